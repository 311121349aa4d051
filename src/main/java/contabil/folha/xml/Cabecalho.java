/*
 * Holds a header record made of two text values and five lists. Each list starts empty, so callers
 * can add to it through its getter without a null check. Getters hand back the stored list itself,
 * so additions made through them change this object. A setter replaces the list outright, possibly
 * with null. The lists are raw, so nothing here fixes their element type.
 */
package contabil.folha.xml;

import java.util.ArrayList;
import java.util.List;

public class Cabecalho {
    /**
     * Importado and Identificacao have no default and stay null until set.
     */
    private String Importado;
    private String Identificacao;
    private List DespesaOrcamentaria = new ArrayList();
    private List ObrigacoesPatronaisFGTS = new ArrayList();
    private List ObrigacoesPatronaisINSS = new ArrayList();
    private List PrevidenciaMunicipal = new ArrayList();
    private List DespesaExtraOrcamentaria = new ArrayList();

    public List getDespesaOrcamentaria() {
        return DespesaOrcamentaria;
    }

    /**
     * Storing the caller's list means later changes the caller makes to it show up here too.
     */
    public void setDespesaOrcamentaria(List DespesaOrcamentaria) {
        this.DespesaOrcamentaria = DespesaOrcamentaria;
    }

    public List getObrigacoesPatronaisFGTS() {
        return ObrigacoesPatronaisFGTS;
    }

    public void setObrigacoesPatronaisFGTS(List ObrigacoesPatronaisFGTS) {
        this.ObrigacoesPatronaisFGTS = ObrigacoesPatronaisFGTS;
    }

    public List getObrigacoesPatronaisINSS() {
        return ObrigacoesPatronaisINSS;
    }

    public void setObrigacoesPatronaisINSS(List ObrigacoesPatronaisINSS) {
        this.ObrigacoesPatronaisINSS = ObrigacoesPatronaisINSS;
    }

    public List getPrevidenciaMunicipal() {
        return PrevidenciaMunicipal;
    }

    public void setPrevidenciaMunicipal(List PrevidenciaMunicipal) {
        this.PrevidenciaMunicipal = PrevidenciaMunicipal;
    }

    public String getImportado() {
        return Importado;
    }

    public void setImportado(String Importado) {
        this.Importado = Importado;
    }

    public List getDespesaExtraOrcamentaria() {
        return DespesaExtraOrcamentaria;
    }

    public void setDespesaExtraOrcamentaria(List DespesaExtraOrcamentaria) {
        this.DespesaExtraOrcamentaria = DespesaExtraOrcamentaria;
    }

    public String getIdentificacao() {
        return Identificacao;
    }

    public void setIdentificacao(String Identificacao) {
        this.Identificacao = Identificacao;
    }
}
