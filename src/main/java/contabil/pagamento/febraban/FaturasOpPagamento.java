package contabil.pagamento.febraban;

import componente.Util;

/**
 * A bill (utility invoice paid by bar code) of a payment order: segment O of the FEBRABAN file.
 */
public class FaturasOpPagamento {

    /**
     * idFatura identifies the bill but is not written by toString.
     */
    private int idFatura;
    private String codBarras;
    private String concessionaria;
    private String dtVencimento;
    private String dtPagamento;
    private String valor;

    public int getIdFatura() {
        return idFatura;
    }

    public void setIdFatura(int idFatura) {
        this.idFatura = idFatura;
    }

    public String getCodBarras() {
        return codBarras;
    }

    public void setCodBarras(String codBarras) {
        this.codBarras = codBarras;
    }

    public String getConcessionaria() {
        return concessionaria;
    }

    public void setConcessionaria(String concessionaria) {
        this.concessionaria = concessionaria;
    }

    public String getDtVencimento() {
        return dtVencimento;
    }

    public void setDtVencimento(String dtVencimento) {
        this.dtVencimento = dtVencimento;
    }

    public String getDtPagamento() {
        return dtPagamento;
    }

    public void setDtPagamento(String dtPagamento) {
        this.dtPagamento = dtPagamento;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    /**
     * The bill's part of segment O (after its code): bar code, utility company, due and payment
     * dates (ddMMyyyy) and the value in cents.
     */
    @Override
    public String toString() {
        // The widths add up to 105 characters (44+30+8+8+15). The dates must already be ddMMyyyy
        // and the value already in cents without separators, because nothing is converted here.
        return Util.Texto.alinharEsquerda(codBarras, 44) + Util.Texto.alinharEsquerda(concessionaria, 30)
                + Util.Texto.alinharEsquerda(dtVencimento, 8) + Util.Texto.alinharEsquerda(dtPagamento, 8)
                + Util.Texto.strZero(valor, 15);
    }
}
