/*
 * Holds one account's reconciliation. The two balances are kept as strings written by
 * Util.parseDoubleToXML and turned back into doubles by Util.extrairDouble when read. The entries
 * list is handed out live, so callers fill it through getEntradas.
 */
package syriria.contasanuais.conciliacoes.xml;

import componente.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reconciliation of one bank account (cb:Conciliacao): the account, the bank and book balances and
 * the pending items. The extract balance and the two flags serve the conference screen only.
 */
public class Conciliacao_ {

    private ContaCorrenteBancaria_ domicilioBancario = new ContaCorrenteBancaria_();
    /**
     * This field is set only through setSaldoBanco, so its text is always in the parseDoubleToXML
     * form that getSaldoBanco parses back.
     */
    private String saldoBanco;
    private String saldoContabil;
    /**
     * The list starts empty and is never replaced, so every call to getEntradas returns the same
     * list.
     */
    private List<EventoAjuste_> Entradas = new ArrayList<EventoAjuste_>();
    /**
     * The transient modifier keeps these three fields out of Java serialization and out of any XML
     * serializer that honours it.
     */
    private transient double saldoExtrato;
    private transient boolean saldoInconsistente;
    private transient boolean exportar;

    public ContaCorrenteBancaria_ getDomicilioBancario() {
        return domicilioBancario;
    }

    public double getSaldoBanco() {
        return Util.extrairDouble(saldoBanco);
    }

    public void setSaldoBanco(double saldoBanco) {
        this.saldoBanco = Util.parseDoubleToXML(saldoBanco);
    }

    public double getSaldoContabil() {
        return Util.extrairDouble(saldoContabil);
    }

    public void setSaldoContabil(double saldoContabil) {
        this.saldoContabil = Util.parseDoubleToXML(saldoContabil);
    }

    public List<EventoAjuste_> getEntradas() {
        return Entradas;
    }

    public double getSaldoExtrato() {
        return saldoExtrato;
    }

    public void setSaldoExtrato(double saldoExtrato) {
        this.saldoExtrato = saldoExtrato;
    }

    public boolean isSaldoInconsistente() {
        return saldoInconsistente;
    }

    public void setSaldoInconsistente(boolean saldoInconsistente) {
        this.saldoInconsistente = saldoInconsistente;
    }

    public boolean isExportar() {
        return exportar;
    }

    public void setExportar(boolean exportar) {
        this.exportar = exportar;
    }
}
