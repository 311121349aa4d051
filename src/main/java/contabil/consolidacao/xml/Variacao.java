/*
 * Mutable holder of fifteen values with plain accessors, except the date, which is kept internally
 * as a string. setData turns a Date into that string through Util.parseDateToXML, and getData
 * parses it back with the pattern yyyy-MM-dd, returning null when nothing was stored.
 */
package contabil.consolidacao.xml;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Variacao {

    /**
     * Holds the date in string form; it is null until setData runs.
     */
    private String data;
    private String id_orgao;
    private int id_exercicio;
    private String especie;
    private String id_empenho;
    private String historico;
    private double valor;
    private String id_extra;
    private String tipo_ficha;
    private String ano;
    private String id_regplano;
    private String id_ficha;
    private String id_fornecedor;
    private String id_contrato;
    private String id_receita;

    public String getId_orgao() {
        return id_orgao;
    }

    public void setId_orgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    public int getId_exercicio() {
        return id_exercicio;
    }

    public void setId_exercicio(int id_exercicio) {
        this.id_exercicio = id_exercicio;
    }

    public String getEspecie() {
        return especie;
    }

    public void setEspecie(String especie) {
        this.especie = especie;
    }

    public String getId_empenho() {
        return id_empenho;
    }

    public void setId_empenho(String id_empenho) {
        this.id_empenho = id_empenho;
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

    public String getId_extra() {
        return id_extra;
    }

    public void setId_extra(String id_extra) {
        this.id_extra = id_extra;
    }

    public String getTipo_ficha() {
        return tipo_ficha;
    }

    public void setTipo_ficha(String tipo_ficha) {
        this.tipo_ficha = tipo_ficha;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    public String getId_regplano() {
        return id_regplano;
    }

    public void setId_regplano(String id_regplano) {
        this.id_regplano = id_regplano;
    }

    public Date getData() {
        // A new formatter is built on each call rather than shared, since SimpleDateFormat keeps
        // mutable state and is not thread-safe.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // parse reads from the start of the string and may ignore trailing text, so the stored
            // value must begin with a yyyy-MM-dd date for a correct result.
            return sf.parse(data);
        } catch (ParseException ex) {
            // A string that does not fit the pattern surfaces as an unchecked RuntimeException
            // wrapping the ParseException, so callers handle no checked exception.
            throw new RuntimeException(ex);
        } catch (NullPointerException ex) {
            // A null data field makes parse throw NullPointerException, which becomes a null
            // result for an unset date.
            return null;
        }
    }

    public void setData(Date data) {
        // The round trip with getData holds only if this helper writes the date in yyyy-MM-dd
        // form.
        this.data = Util.parseDateToXML(data);
    }

    public String getId_ficha() {
        return id_ficha;
    }

    public void setId_ficha(String id_ficha) {
        this.id_ficha = id_ficha;
    }

    public String getId_fornecedor() {
        return id_fornecedor;
    }

    public void setId_fornecedor(String id_fornecedor) {
        this.id_fornecedor = id_fornecedor;
    }

    public String getId_contrato() {
        return id_contrato;
    }

    public void setId_contrato(String id_contrato) {
        this.id_contrato = id_contrato;
    }

    public String getId_receita() {
        return id_receita;
    }

    public void setId_receita(String id_receita) {
        this.id_receita = id_receita;
    }

}
