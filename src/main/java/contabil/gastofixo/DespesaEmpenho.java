/*
 * Holds one commitment found by ConverterTxt.getEmpenhos: its ids, modality, purchase, contract
 * and bidding values.
 */
package contabil.gastofixo;

class DespesaEmpenho {
    private int id_compra;
    private int id_empenho;
    private int id_regempenho;
    private String contrato;
    private String licitacao;
    /**
     * Declared as Integer, but getEmpenhos fills it with getInt, so a SQL NULL arrives as 0 rather
     * than null.
     */
    private Integer modalidade;

    public int getId_compra() {
        return id_compra;
    }

    public void setId_compra(int id_compra) {
        this.id_compra = id_compra;
    }

    public int getId_empenho() {
        return id_empenho;
    }

    public void setId_empenho(int id_empenho) {
        this.id_empenho = id_empenho;
    }

    public int getId_regempenho() {
        return id_regempenho;
    }

    public void setId_regempenho(int id_regempenho) {
        this.id_regempenho = id_regempenho;
    }

    public String getContrato() {
        return contrato;
    }

    public void setContrato(String contrato) {
        this.contrato = contrato;
    }

    public String getLicitacao() {
        // The value "00000000" returns the four-letter text "null", not a null reference.
        // getEmpenhos stores "" for SQL NULL, so the field is non-null on that path.
        if (licitacao.equals("00000000")) {
            return "null";
        }
        return licitacao;
    }

    public void setLicitacao(String licitacao) {
        this.licitacao = licitacao;
    }

    public Integer getModalidade() {
        return modalidade;
    }

    public void setModalidade(Integer modalidade) {
        this.modalidade = modalidade;
    }
}
