package contabil.abertura.entidades.ficha;

/**
 * Program of an expense ficha brought from the previous year: the same record as the
 * consolidation file's program.
 */
public class Programa extends contabil.consolidacao.xml.Programa {
}
