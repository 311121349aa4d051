/*
 * Holds the account and the list of files that one consolidation run reads; it is filled from the
 * form and passed to the process as is.
 */
package eddydata.agendador.processos.contabil.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuração da consolidação agendada: os arquivos XML (smb://...) a importar e a conta que os lê.
 */
public class Consolidacao {

    private String dominio;
    private String usuario;
    private String senha;
    /**
     * Starts empty, so getArquivos is not null on a fresh object; setArquivos replaces the list
     * instead of copying into it.
     */
    private List<String> arquivos = new ArrayList<>();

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

    public List<String> getArquivos() {
        return arquivos;
    }

    public void setArquivos(List<String> arquivos) {
        this.arquivos = arquivos;
    }
}
