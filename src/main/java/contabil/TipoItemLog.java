/*
 * Three severity levels, in declaration order: Normal, Atencao, Critico.
 */
package contabil;

public enum TipoItemLog {
    Normal,
    Atencao,
    Critico
}
