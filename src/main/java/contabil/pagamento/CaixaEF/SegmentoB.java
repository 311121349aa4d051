package contabil.pagamento.CaixaEF;

/**
 * Segment B (payee's address and document) of the Caixa payment file: the same FEBRABAN CNAB 240
 * record as the other banks' files.
 */
public class SegmentoB extends contabil.pagamento.febraban.SegmentoB {
}
