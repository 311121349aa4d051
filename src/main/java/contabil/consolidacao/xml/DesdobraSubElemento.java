/*
 * Holds one row of upper-case named fields as a plain bean, laid out like DesdobraSubAlinea but
 * with more link fields. Values are stored and returned unchanged, with no conversion, validation
 * or cross-field checks. Ten fields are int and eight are String.
 */
package contabil.consolidacao.xml;

public class DesdobraSubElemento {
    /**
     * Every int field reads 0 until its setter runs, so an unset ID_REGDESPESA, ID_PARENTE or
     * ID_CONTRAPARTIDA cannot be told apart from an explicit 0.
     */
    private int ID_REGDESPESA;
    /**
     * ID_DESPESA is text while ID_REGDESPESA is an int. The two are set separately, and nothing
     * here keeps them consistent.
     */
    private String ID_DESPESA;
    private int ID_PARENTE;
    private String ID_PORTARIA;
    private String NOME;
    private String NIVEL;
    private String DISCRIMINACAO;
    private String ATIVO;
    /**
     * MATERIAL is kept as a String like ATIVO, so no boolean parsing or validation happens here.
     */
    private String MATERIAL;
    private int ID_REGPLANO;
    /**
     * ID_PARENTE_2 is a separate field from ID_PARENTE; each setter changes only its own field.
     */
    private int ID_PARENTE_2;
    private int ID_CONTRAPARTIDA;
    private int ID_VPDADIANTA;
    private int ID_FINALIDADE;
    private int ID_EXERCICIO;
    private int ID_REGDESPESA14;
    /**
     * ID_CONTRAPARTIDA_RESTO is independent of ID_CONTRAPARTIDA, so both must be set when both are
     * needed.
     */
    private int ID_CONTRAPARTIDA_RESTO;
    /**
     * ID_DESPESA_SIOPE is plain text with no format check, stored alongside ID_DESPESA but not
     * derived from it.
     */
    private String ID_DESPESA_SIOPE;

    public int getID_REGDESPESA() {
        return ID_REGDESPESA;
    }

    public void setID_REGDESPESA(int ID_REGDESPESA) {
        this.ID_REGDESPESA = ID_REGDESPESA;
    }

    public String getID_DESPESA() {
        return ID_DESPESA;
    }

    public void setID_DESPESA(String ID_DESPESA) {
        this.ID_DESPESA = ID_DESPESA;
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

    public String getMATERIAL() {
        return MATERIAL;
    }

    public void setMATERIAL(String MATERIAL) {
        this.MATERIAL = MATERIAL;
    }

    public int getID_REGPLANO() {
        return ID_REGPLANO;
    }

    public void setID_REGPLANO(int ID_REGPLANO) {
        this.ID_REGPLANO = ID_REGPLANO;
    }

    public int getID_PARENTE_2() {
        return ID_PARENTE_2;
    }

    public void setID_PARENTE_2(int ID_PARENTE_2) {
        this.ID_PARENTE_2 = ID_PARENTE_2;
    }

    public int getID_CONTRAPARTIDA() {
        return ID_CONTRAPARTIDA;
    }

    public void setID_CONTRAPARTIDA(int ID_CONTRAPARTIDA) {
        this.ID_CONTRAPARTIDA = ID_CONTRAPARTIDA;
    }

    public int getID_VPDADIANTA() {
        return ID_VPDADIANTA;
    }

    public void setID_VPDADIANTA(int ID_VPDADIANTA) {
        this.ID_VPDADIANTA = ID_VPDADIANTA;
    }

    public int getID_FINALIDADE() {
        return ID_FINALIDADE;
    }

    public void setID_FINALIDADE(int ID_FINALIDADE) {
        this.ID_FINALIDADE = ID_FINALIDADE;
    }

    public int getID_EXERCICIO() {
        return ID_EXERCICIO;
    }

    public void setID_EXERCICIO(int ID_EXERCICIO) {
        this.ID_EXERCICIO = ID_EXERCICIO;
    }

    /**
     * ID_REGDESPESA14 is an int like ID_REGDESPESA but is never copied from it; an unset value
     * reads 0.
     */
    public int getID_REGDESPESA14() {
        return ID_REGDESPESA14;
    }

    public void setID_REGDESPESA14(int ID_REGDESPESA14) {
        this.ID_REGDESPESA14 = ID_REGDESPESA14;
    }

    public int getID_CONTRAPARTIDA_RESTO() {
        return ID_CONTRAPARTIDA_RESTO;
    }

    public void setID_CONTRAPARTIDA_RESTO(int ID_CONTRAPARTIDA_RESTO) {
        this.ID_CONTRAPARTIDA_RESTO = ID_CONTRAPARTIDA_RESTO;
    }

    public String getID_DESPESA_SIOPE() {
        return ID_DESPESA_SIOPE;
    }

    public void setID_DESPESA_SIOPE(String ID_DESPESA_SIOPE) {
        this.ID_DESPESA_SIOPE = ID_DESPESA_SIOPE;
    }
}
