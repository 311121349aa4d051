/*
 * Carries the settings for one transparency export run as plain properties, which
 * FrmAgendador.criarConfig fills and hands to the process unchanged.
 */
package eddydata.agendador.processos.contabil;

/**
 * Configuração da exportação dos relatórios de transparência para uma pasta compartilhada.
 */
public class ExportarTransp {

    private String orgao;
    private String caminho;
    /**
     * Set from the form's checkbox; the domain, user and password below are copied from the form
     * whether it is checked or not.
     */
    private boolean autenticar;
    private String dominio;
    private String usuario;
    /**
     * Filled from the network password field each time a config is built.
     */
    private String senha;

    public String getOrgao() {
        return orgao;
    }

    public void setOrgao(String orgao) {
        this.orgao = orgao;
    }

    /** A pasta de destino, como smb://servidor/pasta */
    public String getCaminho() {
        return caminho;
    }

    public void setCaminho(String caminho) {
        this.caminho = caminho;
    }

    public boolean isAutenticar() {
        return autenticar;
    }

    public void setAutenticar(boolean autenticar) {
        this.autenticar = autenticar;
    }

    public String getDominio() {
        return dominio;
    }

    public void setDominio(String dominio) {
        this.dominio = dominio;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}
