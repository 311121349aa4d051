/*
 * Holds a set of on/off flags, one per data element such as resource, account, supplier,
 * commitment, contract and many kinds of date, all starting false.
 */
package contabil.abertura;

/**
 * Has no methods; the fields are package-private, so only code in contabil.abertura can read or
 * set them, and a new instance has every flag off.
 */
public class Elemento {

    boolean recurso = false;
    boolean aplicacao = false;
    boolean conta = false;
    boolean fornecedor = false;
    boolean fichaDespesa = false;
    boolean receita = false;
    boolean contrato = false;
    boolean empenho = false;
    boolean convenio = false;
    boolean concessor = false;
    boolean recebedor = false;
    boolean mes = false;
    boolean mesDia = false;
    boolean orgao = false;
    boolean contribuicao = false;
    boolean ano = false;
    boolean contrapartida = false;
    boolean tipoLancamento = false;
    boolean ato = false;
    boolean dtLancamento = false;
    boolean dtPagamento = false;
    boolean dtPublicacao = false;
    boolean dtEmissao = false;
    boolean dtReforco = false;
    boolean dtAnulacao = false;
    boolean dtVencimento = false;
    boolean dtInscricao = false;
    boolean dtCancelamento = false;
    boolean dtPrestContas = false;
    boolean dtDevolucao = false;
    boolean dtConcessao = false;
    boolean dtRecebimento = false;
    boolean dtQuitacao = false;
    boolean dtLiquidacao = false;
    boolean periodoAplicacao = false;
    boolean numProcesso = false;
}
