/*
 * Holds one agreement record and keeps every field as text, while dates and amounts are read and
 * written through typed accessors. Six date fields are read back as java.util.Date by parsing
 * their text with the yyyy-MM-dd pattern. They are written from a Date through Util.parseDateToXML
 * into a same-named setter that takes the text. Three amount fields are read back as double with
 * Double.parseDouble and written from a double through Util.parseDoubleToXML. All other fields are
 * plain string properties with no conversion or checks.
 */
package contabil.consolidacao.xml;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * There is no declared constructor, so every field starts null; the typed getters read null as
 * missing and return null for dates or 0 for amounts.
 */
public class Convenio {
    private String id_convenio; 
    private String id_orgao; 
    private String id_conta; 
    private String id_aplicacao;
    private String tipo_convenio; 
    private String finalidade; 
    private String convenente;
    private String num_processo; 
    /**
     * Date fields have no String getter, so they can only be read through the Date getters, and
     * their text must follow the pattern those getters parse.
     */
    private String dt_vigencia_inicial; 
    private String dt_vigencia_final; 
    private String dt_prorroga_inicial; 
    private String dt_prorroga_final; 
    /**
     * Amount kept as text; getValor turns it into a double and reads null as 0.
     */
    private String valor; 
    private String num_autorizacao; 
    private String valor_contra; 
    private String tipo_legislacao; 
    private String dt_assinatura; 
    private String dt_convenente; 
    private String id_tipo_fornecedor; 
    private String cpf_cnpj; 
    private String valor_convenente; 
    private String observacao; 
    private String transita; 
    private String presta_conta; 
    private String id_recurso; 
    private String id_recurso_contra; 
    private String controle_arquivo; 
    private String classificacao_orcamentaria; 
    private String comp_cadastro; 
    private String comp_alteracao;
    private String tipo_fornecedor; 

    public String getId_convenio() {
        return id_convenio;
    }

    public void setId_convenio(String id_convenio) {
        this.id_convenio = id_convenio;
    }

    public String getId_orgao() {
        return id_orgao;
    }

    public void setId_orgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    public String getId_conta() {
        return id_conta;
    }

    public void setId_conta(String id_conta) {
        this.id_conta = id_conta;
    }

    public String getId_aplicacao() {
        return id_aplicacao;
    }

    public void setId_aplicacao(String id_aplicacao) {
        this.id_aplicacao = id_aplicacao;
    }

    public String getTipo_convenio() {
        return tipo_convenio;
    }

    public void setTipo_convenio(String tipo_convenio) {
        this.tipo_convenio = tipo_convenio;
    }

    public String getFinalidade() {
        return finalidade;
    }

    public void setFinalidade(String finalidade) {
        this.finalidade = finalidade;
    }

    public String getConvenente() {
        return convenente;
    }

    public void setConvenente(String convenente) {
        this.convenente = convenente;
    }

    public String getNum_processo() {
        return num_processo;
    }

    public void setNum_processo(String num_processo) {
        this.num_processo = num_processo;
    }

    /**
     * Builds a new formatter on each call, so no formatter state is shared between calls or
     * threads. The default formatter is lenient and reads only from the start of the text, so
     * out-of-range month or day values roll over instead of failing, and trailing characters are
     * ignored. Text that cannot be parsed surfaces as an unchecked RuntimeException wrapping the
     * ParseException. A null field lands in the NullPointerException handler and yields null, so
     * callers must handle a null Date.
     */
    public Date getDt_vigencia_inicial() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        
        try {
            return sf.parse(dt_vigencia_inicial);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        } catch(NullPointerException ex) {
            return null;
        }
    }

    /**
     * Converts the Date with Util.parseDateToXML and stores the result through the
     * setDt_vigencia_inicial(String) overload below. The getter parses that text back with
     * yyyy-MM-dd, so both must agree on the format for a round trip to return the same day.
     */
    public void setDt_vigencia_inicial(Date dt_vigencia_inicial) {
        this.setDt_vigencia_inicial(Util.parseDateToXML(dt_vigencia_inicial));
    }

    /**
     * Same parsing rules as getDt_vigencia_inicial: null text gives null, and unparseable text
     * throws RuntimeException.
     */
    public Date getDt_vigencia_final() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        
        try {
            return sf.parse(dt_vigencia_final);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        } catch(NullPointerException ex) {
            return null;
        }
    }

    public void setDt_vigencia_final(Date dt_vigencia_final) {
        this.setDt_vigencia_final(Util.parseDateToXML(dt_vigencia_final));
    }

    /**
     * Same parse-or-null logic applies to the dt_prorroga fields; each getter reads only its own
     * field.
     */
    public Date getDt_prorroga_inicial() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        
        try {
            return sf.parse(dt_prorroga_inicial);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        } catch(NullPointerException ex) {
            return null;
        }
    }

    public void setDt_prorroga_inicial(Date dt_prorroga_inicial) {
        this.setDt_prorroga_inicial(Util.parseDateToXML(dt_prorroga_inicial));
    }

    public Date getDt_prorroga_final() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        
        try {
            return sf.parse(dt_prorroga_final);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        } catch(NullPointerException ex) {
            return null;
        }
    }

    public void setDt_prorroga_final(Date dt_prorroga_final) {
        this.setDt_prorroga_final(Util.parseDateToXML(dt_prorroga_final));
    }

    /**
     * A null field reads as 0, so a missing amount cannot be told apart from a stored zero. Text
     * that is not a number makes Double.parseDouble throw NumberFormatException. For example,
     * stored text "1500.5" returns 1500.5.
     */
    public double getValor() {
        if (valor == null) {
            return 0;
        }
        return Double.parseDouble(valor);
    }

    /**
     * Stores the double in the text form produced by Util.parseDoubleToXML. getValor reads it back
     * with Double.parseDouble, which accepts only a dot as decimal separator, so that form must
     * use a dot for the value to survive a round trip.
     */
    public void setValor(double valor) {
        this.valor = Util.parseDoubleToXML(valor);
    }

    public String getNum_autorizacao() {
        return num_autorizacao;
    }

    public void setNum_autorizacao(String num_autorizacao) {
        this.num_autorizacao = num_autorizacao;
    }

    /**
     * Same null-as-zero rule as getValor, applied to valor_contra.
     */
    public double getValor_contra() {
        if (valor_contra == null) {
            return 0;
        }
        return Double.parseDouble(valor_contra);
    }

    public void setValor_contra(double valor_contra) {
        this.valor_contra = Util.parseDoubleToXML(valor_contra);
    }

    public String getTipo_legislacao() {
        return tipo_legislacao;
    }

    public void setTipo_legislacao(String tipo_legislacao) {
        this.tipo_legislacao = tipo_legislacao;
    }

    public Date getDt_assinatura() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        
        try {
            return sf.parse(dt_assinatura);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        } catch(NullPointerException ex) {
            return null;
        }
    }

    /**
     * Like the other Date setters, this stores text through the String overload, so
     * getDt_assinatura parses what Util.parseDateToXML produced.
     */
    public void setDt_assinatura(Date dt_assinatura) {
        this.setDt_assinatura(Util.parseDateToXML(dt_assinatura));
    }

    public Date getDt_convenente() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        
        try {
            return sf.parse(dt_convenente);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        } catch(NullPointerException ex) {
            return null;
        }
    }

    public void setDt_convenente(Date dt_convenente) {
        this.setDt_convenente(Util.parseDateToXML(dt_convenente));
    }

    /**
     * The String overloads store the text as given without checking it. A value not in yyyy-MM-dd
     * form is accepted here and only fails later, when the matching Date getter parses it.
     */
    public void setDt_vigencia_inicial(String dt_vigencia_inicial) {
        this.dt_vigencia_inicial = dt_vigencia_inicial;
    }

    public void setDt_vigencia_final(String dt_vigencia_final) {
        this.dt_vigencia_final = dt_vigencia_final;
    }

    public void setDt_prorroga_inicial(String dt_prorroga_inicial) {
        this.dt_prorroga_inicial = dt_prorroga_inicial;
    }

    public void setDt_prorroga_final(String dt_prorroga_final) {
        this.dt_prorroga_final = dt_prorroga_final;
    }

    public void setDt_assinatura(String dt_assinatura) {
        this.dt_assinatura = dt_assinatura;
    }

    public void setDt_convenente(String dt_convenente) {
        this.dt_convenente = dt_convenente;
    }

    public String getId_tipo_fornecedor() {
        return id_tipo_fornecedor;
    }

    public void setId_tipo_fornecedor(String id_tipo_fornecedor) {
        this.id_tipo_fornecedor = id_tipo_fornecedor;
    }

    public String getCpf_cnpj() {
        return cpf_cnpj;
    }

    public void setCpf_cnpj(String cpf_cnpj) {
        this.cpf_cnpj = cpf_cnpj;
    }

    /**
     * Same behaviour as getValor, written with an explicit else: null gives 0, and non-numeric
     * text throws NumberFormatException.
     */
    public double getValor_convenente() {
        if (valor_convenente == null) {
            return 0;
        } else {
            return Double.parseDouble(valor_convenente);
        }
    }

    public void setValor_convenente(double valor_convenente) {
        this.valor_convenente = Util.parseDoubleToXML(valor_convenente);
    }

    /**
     * From here on the properties are plain pass-throughs that store and return values exactly as
     * given, null included.
     */
    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getTransita() {
        return transita;
    }

    public void setTransita(String transita) {
        this.transita = transita;
    }

    public String getPresta_conta() {
        return presta_conta;
    }

    public void setPresta_conta(String presta_conta) {
        this.presta_conta = presta_conta;
    }

    public String getId_recurso() {
        return id_recurso;
    }

    public void setId_recurso(String id_recurso) {
        this.id_recurso = id_recurso;
    }

    public String getId_recurso_contra() {
        return id_recurso_contra;
    }

    public void setId_recurso_contra(String id_recurso_contra) {
        this.id_recurso_contra = id_recurso_contra;
    }

    public String getControle_arquivo() {
        return controle_arquivo;
    }

    public void setControle_arquivo(String controle_arquivo) {
        this.controle_arquivo = controle_arquivo;
    }

    public String getClassificacao_orcamentaria() {
        return classificacao_orcamentaria;
    }

    public void setClassificacao_orcamentaria(String classificacao_orcamentaria) {
        this.classificacao_orcamentaria = classificacao_orcamentaria;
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

    /**
     * tipo_fornecedor is stored independently of id_tipo_fornecedor; setting one does not update
     * the other.
     */
    public String getTipo_fornecedor() {
        return tipo_fornecedor;
    }

    public void setTipo_fornecedor(String tipo_fornecedor) {
        this.tipo_fornecedor = tipo_fornecedor;
    }
}
