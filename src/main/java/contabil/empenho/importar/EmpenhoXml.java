/*
 * Holds one empenho read from the import XML, keeping the file's field names, plus a problema
 * flag. Apart from getRetencao, every member is a plain getter or setter. Dates are kept as
 * java.sql.Date, the type PreparedStatement.setDate takes.
 */
package contabil.empenho.importar;

/**
 * Empenho of the imported XML file (EmpenhoXml element of Despesa), with its retentions; problema marks one the import must skip.
 */
public class EmpenhoXml {

    private String Tipo_despesa;
    /**
     * Int fields default to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int Id_empenho;
    private int Id_exercicio;
    private double Valor;
    private java.sql.Date Data;
    private java.sql.Date Vencimento;
    private java.sql.Date Data_nota;
    private String Documento;
    private String Historico;
    /**
     * Raw List: nothing here checks its element type, so readers cast each item; it may be null,
     * which only getRetencao hides.
     */
    private java.util.List Retencao;
    /**
     * Defaults to false, so an empenho counts as importable until something sets it.
     */
    private boolean problema;

    public String getTipo_despesa() {
        return Tipo_despesa;
    }

    public void setTipo_despesa(String Tipo_despesa) {
        this.Tipo_despesa = Tipo_despesa;
    }

    public int getId_empenho() {
        return Id_empenho;
    }

    public void setId_empenho(int Id_empenho) {
        this.Id_empenho = Id_empenho;
    }

    public int getId_exercicio() {
        return Id_exercicio;
    }

    public void setId_exercicio(int Id_exercicio) {
        this.Id_exercicio = Id_exercicio;
    }

    public double getValor() {
        return Valor;
    }

    public void setValor(double Valor) {
        this.Valor = Valor;
    }

    public java.sql.Date getData() {
        return Data;
    }

    public void setData(java.sql.Date Data) {
        this.Data = Data;
    }

    public java.sql.Date getVencimento() {
        return Vencimento;
    }

    public void setVencimento(java.sql.Date Vencimento) {
        this.Vencimento = Vencimento;
    }

    public java.sql.Date getData_nota() {
        return Data_nota;
    }

    public void setData_nota(java.sql.Date Data_nota) {
        this.Data_nota = Data_nota;
    }

    public String getDocumento() {
        return Documento;
    }

    public void setDocumento(String Documento) {
        this.Documento = Documento;
    }

    public String getHistorico() {
        return Historico;
    }

    public void setHistorico(String Historico) {
        this.Historico = Historico;
    }

    /**
     * With no list set, the returned empty list is immutable, so adding through it throws;
     * otherwise the stored list itself is returned and changes to it show in this object.
     */
    public java.util.List getRetencao() {
        // XStream leaves the list null when the element has no Retencao items
        return Retencao == null ? java.util.Collections.emptyList() : Retencao;
    }

    public void setRetencao(java.util.List Retencao) {
        this.Retencao = Retencao;
    }

    public boolean isProblema() {
        return problema;
    }

    public void setProblema(boolean problema) {
        this.problema = problema;
    }
}
