/*
 * Holds one row of upper-case named fields as a plain bean. Each value is stored and returned as
 * given, with no conversion, validation or links between fields. Five fields are int and the other
 * nine are String.
 */
package contabil.consolidacao.xml;

public class DesdobraSubAlinea {
    /**
     * Int fields read 0 until their setter is called, so an unset ID_REGRECEITA, ID_PARENTE,
     * ID_REGPLANO, ID_EXERCICIO or ID_REGRECEITA14 looks the same as an explicit 0.
     */
    private int ID_REGRECEITA;
    /**
     * ID_RECEITA is kept as text, unlike ID_REGRECEITA, so any leading zeros or separators in it
     * are preserved exactly as set.
     */
    private String ID_RECEITA;
    private int ID_PARENTE;
    private String ID_PORTARIA;
    private String NOME;
    /**
     * NIVEL and ATIVO are Strings, so no numeric or boolean check is made on them here, and any
     * comparison by callers is a text comparison.
     */
    private String NIVEL;
    private String DISCRIMINACAO;
    private String ATIVO;
    private int ID_REGPLANO;
    /**
     * COMPETENCIA is plain text with no format check; whatever the caller sets is returned
     * unchanged.
     */
    private String COMPETENCIA;
    private int ID_EXERCICIO;
    private int ID_REGRECEITA14;
    private String DEDUCAO;
    private String ID_RECEITA_SIOPE;

    public int getID_REGRECEITA() {
        return ID_REGRECEITA;
    }

    public void setID_REGRECEITA(int ID_REGRECEITA) {
        this.ID_REGRECEITA = ID_REGRECEITA;
    }

    public String getID_RECEITA() {
        return ID_RECEITA;
    }

    public void setID_RECEITA(String ID_RECEITA) {
        this.ID_RECEITA = ID_RECEITA;
    }

    public int getID_PARENTE() {
        return ID_PARENTE;
    }

    public void setID_PARENTE(int ID_PARENTE) {
        this.ID_PARENTE = ID_PARENTE;
    }

    public String getID_PORTARIA() {
        return ID_PORTARIA;
    }

    public void setID_PORTARIA(String ID_PORTARIA) {
        this.ID_PORTARIA = ID_PORTARIA;
    }

    public String getNOME() {
        return NOME;
    }

    public void setNOME(String NOME) {
        this.NOME = NOME;
    }

    public String getNIVEL() {
        return NIVEL;
    }

    public void setNIVEL(String NIVEL) {
        this.NIVEL = NIVEL;
    }

    public String getDISCRIMINACAO() {
        return DISCRIMINACAO;
    }

    public void setDISCRIMINACAO(String DISCRIMINACAO) {
        this.DISCRIMINACAO = DISCRIMINACAO;
    }

    public String getATIVO() {
        return ATIVO;
    }

    public void setATIVO(String ATIVO) {
        this.ATIVO = ATIVO;
    }

    public int getID_REGPLANO() {
        return ID_REGPLANO;
    }

    public void setID_REGPLANO(int ID_REGPLANO) {
        this.ID_REGPLANO = ID_REGPLANO;
    }

    public String getCOMPETENCIA() {
        return COMPETENCIA;
    }

    public void setCOMPETENCIA(String COMPETENCIA) {
        this.COMPETENCIA = COMPETENCIA;
    }

    public int getID_EXERCICIO() {
        return ID_EXERCICIO;
    }

    public void setID_EXERCICIO(int ID_EXERCICIO) {
        this.ID_EXERCICIO = ID_EXERCICIO;
    }

    /**
     * ID_REGRECEITA14 is independent of ID_REGRECEITA: setting one leaves the other unchanged, and
     * nothing here keeps them consistent.
     */
    public int getID_REGRECEITA14() {
        return ID_REGRECEITA14;
    }

    public void setID_REGRECEITA14(int ID_REGRECEITA14) {
        this.ID_REGRECEITA14 = ID_REGRECEITA14;
    }

    public String getDEDUCAO() {
        return DEDUCAO;
    }

    public void setDEDUCAO(String DEDUCAO) {
        this.DEDUCAO = DEDUCAO;
    }

    /**
     * ID_RECEITA_SIOPE is stored separately from ID_RECEITA and is not derived from it.
     */
    public String getID_RECEITA_SIOPE() {
        return ID_RECEITA_SIOPE;
    }

    public void setID_RECEITA_SIOPE(String ID_RECEITA_SIOPE) {
        this.ID_RECEITA_SIOPE = ID_RECEITA_SIOPE;
    }
}
