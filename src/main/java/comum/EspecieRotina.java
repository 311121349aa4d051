package comum;

/** Kind of routine recorded in the user's routine log (Funcao.registrarRotinaUsuario). */
public enum EspecieRotina {
    /**
     * Stored by name in USUARIO_ROTINA.ESPECIE, so renaming a constant changes the stored text.
     */
    calculo
}
