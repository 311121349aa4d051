package syriria;

import componente.EddyConnection;

/**
 * Base of the Syriria exports listed by FrmExportarSyriria: the window sets the options, the
 * transaction, the path and the log, then calls exportar. The combo shows getDescricao.
 */
public abstract class ExportarSyririaAbstrato
{
    protected LogInterface log;
    protected int mes;
    protected boolean relatorio;
    protected boolean validar;
    /**
     * Boxed, so it stays null until setExibir is called; callers of isExibir must allow for null.
     */
    protected Boolean exibir;
    protected String caminho;
    protected EddyConnection transacao;

    /**
     * Runs with whatever the setters left; the window sets the options, path, transaction and log
     * before calling it.
     */
    public abstract void exportar();

    public abstract String getDescricao();

    public abstract boolean suportaValidar();

    public abstract boolean suportaRelatorio();

    public abstract boolean suportaMes();

    public boolean suportaArquivo() { return true; }

    public boolean suportaExibirDlgContaContabil() { return false; }

    /** Whether the path asked for is a folder (true) or a file name (false). */
    public boolean isCaminhoPasta() { return false; }

    public void setLogInterface(LogInterface log) { this.log = log; }

    public void setMes(int mes) { this.mes = mes; }

    public void setRelatorio(boolean relatorio) { this.relatorio = relatorio; }

    public void setValidar(boolean validar) { this.validar = validar; }

    public Boolean isExibir() { return exibir; }

    public void setExibir(Boolean exibir) { this.exibir = exibir; }

    public void setCaminhoExportar(String caminho) { this.caminho = caminho; }

    public EddyConnection getTransacao() { return transacao; }

    public void setTransacao(EddyConnection transacao) { this.transacao = transacao; }

    /**
     * The combo lists these objects, so this is the text the user sees.
     */
    @Override
    public String toString() { return getDescricao(); }
}
