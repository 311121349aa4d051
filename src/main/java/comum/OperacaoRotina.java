package comum;

/** Operation recorded in the user's routine log (Funcao.registrarRotinaUsuario). */
public enum OperacaoRotina {
    /**
     * Renaming or reordering a constant changes its name() or ordinal() as Java reports them.
     */
    insercao, exclusao
}
