package contabil.abertura.entidades.ficha;

/**
 * Project (action) of an expense ficha brought from the previous year: the same record as the
 * consolidation file's project.
 */
public class Projeto extends contabil.consolidacao.xml.Projeto {
}
