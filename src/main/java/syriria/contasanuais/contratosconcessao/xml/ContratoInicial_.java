/*
 * Holds a contract's initial terms as text ready for XML. Setters turn money and dates into text
 * through Util, and getters parse that text back, so each getter needs its field set first.
 */
package syriria.contasanuais.contratosconcessao.xml;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContratoInicial_ {
    /**
     * Fields are kept as the strings that get serialized; only TipoContrato stays numeric.
     */
    private int TipoContrato;
    private String NomeContratado;
    private String CNPJContratado;
    private String Objeto;
    private String Valor;
    private String DataIniVigencia;
    private String DataFimVigencia;
    private String DataRescisao;

    public int getTipoContrato() {
        return TipoContrato;
    }

    public void setTipoContrato(int TipoContrato) {
        this.TipoContrato = TipoContrato;
    }

    public String getNomeContratado() {
        return NomeContratado;
    }

    public void setNomeContratado(String NomeContratado) {
        this.NomeContratado = NomeContratado;
    }

    public String getCNPJContratado() {
        return CNPJContratado;
    }

    public void setCNPJContratado(String CNPJContratado) {
        this.CNPJContratado = CNPJContratado;
    }

    public String getObjeto() {
        return Objeto;
    }

    public void setObjeto(String Objeto) {
        this.Objeto = Objeto;
    }

    /**
     * The Double constructor reads the stored text, so Util.parseDoubleToXML must give Java
     * decimal syntax (a dot, no grouping). Text like "1,5" throws NumberFormatException.
     */
    public double getValor() {
        return new Double(Valor);
    }

    public void setValor(double Valor) {
        this.Valor = Util.parseDoubleToXML(Valor);
    }

    /**
     * A new yyyy-MM-dd formatter is built on each call. Stored "2012-03-15" becomes midnight local
     * time on that day. The checked ParseException is rethrown unchecked, so callers need no try
     * block.
     */
    public Date getDataIniVigencia() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(DataIniVigencia);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setDataIniVigencia(Date DataIniVigencia) {
        this.DataIniVigencia = Util.parseDateToXML(DataIniVigencia);
    }

    public Date getDataFimVigencia() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(DataFimVigencia);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setDataFimVigencia(Date DataFimVigencia) {
        this.DataFimVigencia = Util.parseDateToXML(DataFimVigencia);
    }

    /**
     * Parses like the other date getters, so an unset DataRescisao throws instead of returning
     * null.
     */
    public Date getDataRescisao() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(DataRescisao);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }
    

    public void setDataRescisao(Date DataRescisao) {
        this.DataRescisao = Util.parseDateToXML(DataRescisao);
    }

}
