package syriria.contasanuais.conciliacoes.xml;

import componente.Util;

/**
 * A pending item of a bank reconciliation (cb:Data, cb:Historico, cb:Valor). Each kind is a
 * subclass; getOrdem places the kinds in the order the reconciliation lists them.
 */
public abstract class EventoAjuste_ {

    /** Written as cb:Data; read back as "data", the spelling prepararXStream aliases last. */
    private String data;
    private String Historico;
    /**
     * Text produced by parseDoubleToXML; setValor is the only way it is set here.
     */
    private String Valor;
    /** Row of CONTABIL_SYRIRIA_CONCIL_AJUSTE (or cheque) the item came from; not written. */
    public transient int id_conciliacao;

    /**
     * Sort key of the kinds, equal to the TIPO_AJUSTE of the kind.
     */
    public abstract int getOrdem();

    public void setData(String data) {
        this.data = data;
    }

    public void setHistorico(String Historico) {
        this.Historico = Historico;
    }

    public void setValor(double Valor) {
        this.Valor = Util.parseDoubleToXML(Valor);
    }
}
