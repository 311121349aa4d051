/*
 * Plain holder for the text printed on one cheque and its stub: every field is a String that
 * starts null, and each setter stores its argument unchanged, with no formatting, validation or
 * conversion.
 */
package relatorio.tesouraria;

/** One cheque of the sheet printed from the bank's layout (/rpt/cheque.xml): its fields as text. */
public class Cheque {

    /**
     * Getter and setter names follow the JavaBeans pattern with the underscores kept, so a reader
     * working by bean properties sees names such as valor_extenso1 and canhoto_fornecedor exactly
     * as the fields are named; renaming an accessor renames that property.
     */
    private String ano, mes, dia, beneficiario, cidade, valor_extenso1, valor_extenso2, valor, canhoto_data, canhoto_valor, canhoto_fornecedor;

    public String getAno() {
        return ano;
    }

    /**
     * Day, month and year are held as separate strings, so any padding or formatting is done by
     * whoever fills them.
     */
    public void setAno(String ano) {
        this.ano = ano;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(String beneficiario) {
        this.beneficiario = beneficiario;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getValor_extenso1() {
        return valor_extenso1;
    }

    public void setValor_extenso1(String valor_extenso1) {
        this.valor_extenso1 = valor_extenso1;
    }

    public String getValor_extenso2() {
        return valor_extenso2;
    }

    public void setValor_extenso2(String valor_extenso2) {
        this.valor_extenso2 = valor_extenso2;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getCanhoto_data() {
        return canhoto_data;
    }

    public void setCanhoto_data(String canhoto_data) {
        this.canhoto_data = canhoto_data;
    }

    public String getCanhoto_valor() {
        return canhoto_valor;
    }

    public void setCanhoto_valor(String canhoto_valor) {
        this.canhoto_valor = canhoto_valor;
    }

    public String getCanhoto_fornecedor() {
        return canhoto_fornecedor;
    }

    public void setCanhoto_fornecedor(String canhoto_fornecedor) {
        this.canhoto_fornecedor = canhoto_fornecedor;
    }
}
