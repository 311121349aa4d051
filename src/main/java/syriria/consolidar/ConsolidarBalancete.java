/*
 * Merges an array of balancetes of one kind into its first element and returns that element,
 * labelled with a document type. When contaContabil is true every element is cast to
 * BalanceteContabilGeral_ and merged through ExportarContasContabeis; otherwise each is cast to
 * DetalheMovimentoMensal_ and merged through ExportarContasCorrentes. In both branches a new list
 * is handed to the helper and then installed as the first balancete's entries, so the caller's
 * array is changed in place. For consolidated current-account output the entries are also filtered
 * against the account sets for id_exercicio, and current-account entries are always sorted by
 * export order.
 */
package syriria.consolidar;

import syriria.BalanceteSyriria;
import syriria.TipoBalancete;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import componente.Acesso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class ConsolidarBalancete {

    /**
     * Chooses the branch in consolidar and therefore the class that every element of balancetes
     * must have.
     */
    private boolean contaContabil;
    private BalanceteSyriria[] balancetes;
    private TipoBalancete tipoBalancete;
    private Acesso acesso;
    private Map mapaAnterior;
    private int mes;
    private int id_exercicio;
    /**
     * Passed only to the accounting-account merge; the current-account branch does not use it.
     */
    private String subver;

    public ConsolidarBalancete(Acesso acesso, boolean contaContabil, Map mapaAnterior, BalanceteSyriria[] balancetes, TipoBalancete tipoBalancete, int mes, int id_exercicio, String subver) {
        this.contaContabil = contaContabil;
        this.balancetes = balancetes;
        this.tipoBalancete = tipoBalancete;
        this.acesso = acesso;
        this.mapaAnterior = mapaAnterior;
        this.mes = mes;
        this.id_exercicio = id_exercicio;
        this.subver = subver;
    }

    /**
     * The array must hold at least one element, because index 0 becomes the returned root. An
     * element of the wrong class for the branch throws ClassCastException before any merging
     * starts.
     */
    public BalanceteSyriria consolidar() {
        if (contaContabil) {
            //Contas contabeis.
            ArrayList entradas = new ArrayList();
            BalanceteContabilGeral_[] bs = new BalanceteContabilGeral_[balancetes.length];
            int i = 0;
            for (BalanceteSyriria b : balancetes) {
                bs[i++] = (BalanceteContabilGeral_) b;
            }
            // The empty entradas list goes to the helper and is then set as the root's movement
            // list, so whatever the helper adds to it becomes the merged content.
            ExportarContasContabeis.consolidarBalancete(acesso.getEddyConexao(), mapaAnterior, entradas, bs, acesso, mes, null, subver);
            BalanceteContabilGeral_ broot = (BalanceteContabilGeral_) balancetes[0];
            broot.setMovimentoContabil(entradas);

            //Definindo o tipo do documento.
            String tipo_documento = null;
            // Months 1 to 12 get a plain name. Month 13 and above embed the number, e.g. mes 13
            // with consolidado gives "BALANCETE-CONSOLIDADO-ENCERRAMENTO-13-CONTA-CONTABIL". A
            // tipoBalancete other than conjunto or consolidado leaves the type null.
            if (mes < 13) {
                switch (tipoBalancete) {
                    case conjunto:
                        tipo_documento = "BALANCETE-CONJUNTO-CONTA-CONTABIL";
                        break;
                    case consolidado:
                        tipo_documento = "BALANCETE-CONSOLIDADO-CONTA-CONTABIL";
                        break;

                }
            } else {
                switch (tipoBalancete) {
                    case conjunto:
                        tipo_documento = "BALANCETE-CONJUNTO-ENCERRAMENTO-" + mes + "-CONTA-CONTABIL";
                        break;
                    case consolidado:
                        tipo_documento = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-" + mes + "-CONTA-CONTABIL";
                        break;

                }
            }
            //Aplicando ao descritor.
            broot.getDescritor().TipoDocumento = tipo_documento;
            return broot;
        } else {
            //Contas correntes
            ArrayList entradas = new ArrayList();
            DetalheMovimentoMensal_[] bs = new DetalheMovimentoMensal_[balancetes.length];
            int i = 0;
            for (BalanceteSyriria b : balancetes) {
                bs[i++] = (DetalheMovimentoMensal_) b;
            }
            // As in the accounting branch, the helper receives the empty entradas list, which then
            // replaces the root's current-account list.
            ExportarContasCorrentes.consolidarBalancetes(acesso.getEddyConexao(), mes, mapaAnterior, entradas, bs, null);
            DetalheMovimentoMensal_ broot = (DetalheMovimentoMensal_) balancetes[0];
            broot.setContasCorrentes(entradas);

            //Definindo o tipo do documento.
            String tipo_documento = null;
            if (mes < 13) {
                switch (tipoBalancete) {
                    case conjunto:
                        tipo_documento = "BALANCETE-CONJUNTO-CONTA-CORRENTE";
                        break;
                    case consolidado:
                        tipo_documento = "BALANCETE-CONSOLIDADO-CONTA-CORRENTE";
                        // Only consolidated balancetes are filtered. Entries whose accounting
                        // account is missing from the exercise's set are first set to null in
                        // place and counted, then dropped in one copying pass.
                        Set<String> contasConsolidado = ExportarContasCorrentes.getContasConsolidado(id_exercicio);
                        int numRemover = 0;
                        for (int zz = 0; zz < broot.getContasCorrentes().size(); zz++) {
                            ContaCorrente cc = broot.getContasCorrentes().get(zz);
                            if (mes <= 13) {
                                if (!contasConsolidado.contains(cc.getContaContabil())) {
                                    broot.getContasCorrentes().set(zz, null);
                                    numRemover++;
                                }
                            }
                        }
                        System.gc();
                        // The count sizes the new list exactly. For example, 10 entries with 3
                        // nulled gives a capacity of 7.
                        ArrayList<ContaCorrente> ccs = new ArrayList<ContaCorrente>(broot.getContasCorrentes().size() - numRemover);
                        for (ContaCorrente cc : broot.getContasCorrentes()) {
                            if (cc != null) {
                                ccs.add(cc);
                            }
                        }
                        broot.setContasCorrentes(ccs);
                        // entradas is reassigned so the sort below works on the filtered list that
                        // the root now holds, not on the unfiltered one.
                        entradas = ccs;
                        System.gc();
                        break;

                }
            } else {
                switch (tipoBalancete) {
                    case conjunto:
                        tipo_documento = "BALANCETE-CONJUNTO-ENCERRAMENTO-" + mes + "-CONTA-CORRENTE";
                        break;
                    case consolidado:
                        tipo_documento = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-" + mes + "-CONTA-CORRENTE";
                        Set<String> contasConsolidado = ExportarContasCorrentes.getContasConsolidado(id_exercicio);
                        Set<String> contasMes14 = ExportarContasCorrentes.getContasMes14Consolidado(id_exercicio);
                        int numRemover = 0;
                        for (int zz = 0; zz < broot.getContasCorrentes().size(); zz++) {
                            ContaCorrente cc = broot.getContasCorrentes().get(zz);
                            // For mes 13 an entry is dropped when its account is not in
                            // contasConsolidado. For mes 14 it is dropped when its account is not
                            // in contasMes14. For mes above 14 neither clause holds, so nothing is
                            // removed.
                            if ((!contasConsolidado.contains(cc.getContaContabil()) && (mes <= 13)) || ((mes == 14) && !contasMes14.contains(cc.getContaContabil()))) {
                                broot.getContasCorrentes().set(zz, null);
                                numRemover++;
                            }
                        }
                        System.gc();
                        ArrayList<ContaCorrente> ccs = new ArrayList<ContaCorrente>(broot.getContasCorrentes().size() - numRemover);
                        for (ContaCorrente cc : broot.getContasCorrentes()) {
                            if (cc != null) {
                                ccs.add(cc);
                            }
                        }
                        broot.setContasCorrentes(ccs);
                        entradas = ccs;
                        System.gc();
                        break;

                }
            }
            // Both encerramento names embed mes, e.g. mes 14 with conjunto gives
            // "BALANCETE-CONJUNTO-ENCERRAMENTO-14-CONTA-CORRENTE".
            broot.getDescritor().TipoDocumento = tipo_documento;
            //Ordenando as contas-correntes
            Collections.sort(entradas, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    ContaCorrente cc1 = (ContaCorrente) o1;
                    ContaCorrente cc2 = (ContaCorrente) o2;
                    return cc1.getOrdemExportacao() - cc2.getOrdemExportacao();
                }
            });
            return broot;
        }
    }
}
