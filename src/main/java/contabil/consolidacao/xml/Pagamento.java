/*
 * Plain data holder for a payment: ten fields with a getter and setter each and no logic, so
 * values come back exactly as set.
 */
package contabil.consolidacao.xml;

/**
 * Payment of an empenho in the consolidation file.
 */
public class Pagamento {

    /**
     * Annulment flag kept as free text; any string is accepted.
     */
    private String anulacao;
    /**
     * Date as text, with no format check.
     */
    private String data;
    /**
     * The account is an int while the other ids are strings; unset it reads 0, indistinguishable
     * from account 0.
     */
    private int id_conta;
    private String id_origem;
    private String documento;
    private String historico;
    /**
     * The gross, net and withheld amounts are set independently; nothing here derives one from the
     * others or checks that they agree.
     */
    private double valor;
    private double vl_liquido;
    private double vl_retencao;
    /**
     * Resource id as text, so codes keep leading zeros.
     */
    private String id_recurso;

    public String getAnulacao() {
        return anulacao;
    }

    public void setAnulacao(String anulacao) {
        this.anulacao = anulacao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getId_conta() {
        return id_conta;
    }

    public void setId_conta(int id_conta) {
        this.id_conta = id_conta;
    }

    public String getId_origem() {
        return id_origem;
    }

    public void setId_origem(String id_origem) {
        this.id_origem = id_origem;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String historico) {
        this.historico = historico;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public double getVl_liquido() {
        return vl_liquido;
    }

    public void setVl_liquido(double vl_liquido) {
        this.vl_liquido = vl_liquido;
    }

    public double getVl_retencao() {
        return vl_retencao;
    }

    public void setVl_retencao(double vl_retencao) {
        this.vl_retencao = vl_retencao;
    }

    public String getId_recurso() {
        return id_recurso;
    }

    public void setId_recurso(String id_recurso) {
        this.id_recurso = id_recurso;
    }
}
