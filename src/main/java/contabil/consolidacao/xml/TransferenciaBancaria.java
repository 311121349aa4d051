/*
 * Mutable holder of eleven values for a movement from an origin to a destination, each with one
 * plain getter and setter. Nothing is parsed, validated or derived: the date stays a string and
 * the amount a double, so callers own the format and any checks, such as origin differing from
 * destination.
 */
package contabil.consolidacao.xml;

public class TransferenciaBancaria {

    /**
     * Unlike Variacao, the date is stored and returned as a raw string with no parsing, so an
     * ill-formed value passes through unnoticed.
     */
    private String data;
    private String id_origem;
    /**
     * Account ids are primitives and read 0 when never set.
     */
    private int id_conta_origem;
    private String id_destino;
    /**
     * The field and its accessors keep the spelling id_conta_detino; renaming it changes
     * getId_conta_detino and setId_conta_detino, which callers use by name.
     */
    private int id_conta_detino;
    private String id_tipo;
    private String documento;
    private String historico;
    private double valor;
    private String comp_cadastro;
    private String comp_alteracao;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId_origem() {
        return id_origem;
    }

    public void setId_origem(String id_origem) {
        this.id_origem = id_origem;
    }

    public int getId_conta_origem() {
        return id_conta_origem;
    }

    public void setId_conta_origem(int id_conta_origem) {
        this.id_conta_origem = id_conta_origem;
    }

    public String getId_destino() {
        return id_destino;
    }

    public void setId_destino(String id_destino) {
        this.id_destino = id_destino;
    }

    public int getId_conta_detino() {
        return id_conta_detino;
    }

    public void setId_conta_detino(int id_conta_detino) {
        this.id_conta_detino = id_conta_detino;
    }

    public String getId_tipo() {
        return id_tipo;
    }

    public void setId_tipo(String id_tipo) {
        this.id_tipo = id_tipo;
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

    public String getComp_cadastro() {
        return comp_cadastro;
    }

    public void setComp_cadastro(String comp_cadastro) {
        this.comp_cadastro = comp_cadastro;
    }

    public String getComp_alteracao() {
        return comp_alteracao;
    }

    public void setComp_alteracao(String comp_alteracao) {
        this.comp_alteracao = comp_alteracao;
    }

}
