/*
 * Represents one precatório entry whose dates and amounts are kept as text and converted at the
 * accessors. Setters turn Date and double values into strings through Util, and getters parse
 * those strings back, dates with the yyyy-MM-dd pattern and amounts as Java double literals. The
 * text fields therefore hold the serialized form, while callers work with typed values.
 */
package syriria.contasanuais.precatorios.xml;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Precatorio_ {
    private String NumAcao;
    /**
     * Holds the text produced by Util.parseDateToXML, not a Date; the getter must be able to read
     * it back with yyyy-MM-dd.
     */
    private String DataAjuizamento;
    private String NumPrecatorio;
    /**
     * Kept as a plain int, so it is 0 until set.
     */
    private int TipoPrecatorio;
    private String NomeBeneficiario;
    private String DataApresentacao;
    /**
     * Each amount field holds the text from Util.parseDoubleToXML and is read back with new
     * Double, so the text must be in Java numeric syntax with a dot as decimal separator.
     */
    private String ValorOriginal;
    private String ValorAtualExercAnterior;
    private String ValorVencido;
    private String ValorAtualMonetaria;
    private String ValorCancelado;
    private String ValorPago;
    private String ValorAtualExerc;
   
    public String getNumAcao() {
        return NumAcao;
    }

    public void setNumAcao(String NumAcao) {
        this.NumAcao = NumAcao;
    }

    public Date getDataAjuizamento() {
    	try {
            // A new formatter on each call, since SimpleDateFormat instances are not safe to share
            // between threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(DataAjuizamento);
        }
        catch ( ParseException ex ) {
            // Wraps the checked ParseException so callers need no throws clause; stored text such
            // as 15/03/2020 would end up here.
            throw new RuntimeException(ex);
        }
    }

    public void setDataAjuizamento(Date DataAjuizamento) {
        this.DataAjuizamento = Util.parseDateToXML(DataAjuizamento);
    }

    public String getNumPrecatorio() {
        return NumPrecatorio;
    }

    public void setNumPrecatorio(String NumPrecatorio) {
        this.NumPrecatorio = NumPrecatorio;
    }

    public int getTipoPrecatorio() {
        return TipoPrecatorio;
    }

    public void setTipoPrecatorio(int TipoPrecatorio) {
        this.TipoPrecatorio = TipoPrecatorio;
    }

    public String getNomeBeneficiario() {
        return NomeBeneficiario;
    }

    public void setNomeBeneficiario(String NomeBeneficiario) {
        this.NomeBeneficiario = NomeBeneficiario;
    }

    /**
     * Same parsing rule as getDataAjuizamento, applied to the presentation date.
     */
    public Date getDataApresentacao() {
    	try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(DataApresentacao);
        }
        catch ( ParseException ex ) {
            throw new RuntimeException(ex);
        }

    }

    public void setDataApresentacao(Date DataApresentacao) {
        this.DataApresentacao = Util.parseDateToXML(DataApresentacao);
    }

    public double getValorOriginal() {
        // Parses the stored text; if the setter was never called the field is null and Double's
        // constructor throws NullPointerException, while text like 1.234,56 throws
        // NumberFormatException.
        return new Double(ValorOriginal);
    }

    public void setValorOriginal(double ValorOriginal) {
        this.ValorOriginal = Util.parseDoubleToXML(ValorOriginal);
    }

    public double getValorAtualExercAnterior() {
        return new Double(ValorAtualExercAnterior);
    }

    public void setValorAtualExercAnterior(double ValorAtualExercAnterior) {
        this.ValorAtualExercAnterior = Util.parseDoubleToXML(ValorAtualExercAnterior);
    }

    public double getValorVencido() {
        return new Double(ValorVencido);
    }

    public void setValorVencido(double ValorVencido) {
        this.ValorVencido = Util.parseDoubleToXML(ValorVencido);
    }

    public double getValorAtualMonetaria() {
        return new Double(ValorAtualMonetaria);
    }

    public void setValorAtualMonetaria(double ValorAtualMonetaria) {
        this.ValorAtualMonetaria = Util.parseDoubleToXML(ValorAtualMonetaria);
    }

    public double getValorCancelado() {
        return new Double(ValorCancelado);
    }

    public void setValorCancelado(double ValorCancelado) {
        this.ValorCancelado = Util.parseDoubleToXML(ValorCancelado);
    }

    public double getValorPago() {
        return new Double(ValorPago);
    }

    public void setValorPago(double ValorPago) {
        this.ValorPago = Util.parseDoubleToXML(ValorPago);
    }

    public double getValorAtualExerc() {
        return new Double(ValorAtualExerc);
    }

    public void setValorAtualExerc(double ValorAtualExerc) {
        this.ValorAtualExerc = Util.parseDoubleToXML(ValorAtualExerc);
    }

}
