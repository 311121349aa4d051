/*
 * Reconciles the current-account items sent before (correntesErrado) with the ones computed now
 * (correntesCerto) and builds the correction list that gerarCorrecao returns. That list holds
 * unchanged items, removals, altered items, inclusions and, optionally, commitment annulments.
 * Both lists are matched by getIdCorrenteAcerto(mes), and account sets from AcertoContabil,
 * ExportarContasCorrentes and the database decide, by month and by the closing-13/14 flags read
 * from tipoDocumento, which items may not be touched. Every outgoing item is summed into
 * mapaContabilNovo, per account and entity and per account with entity 0.
 * acertarMovimentosContabeis then compares those sums with mapaContabil and pushes each credit and
 * debit difference up the chart of accounts into the accounting list. An instance is built,
 * optionally given entities to skip with addEntidadeIgnorar, then run through gerarCorrecao.
 */
package syriria.acerto;

import syriria.LogInterface;
import syriria.cadastroscontabeis.ClassificacaoEconomicaReceita;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.TipoItemLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class AcertoCorrente {

    /**
     * Revenue classifications that are never sent as inclusions; the check is made in the second
     * loop of gerarCorrecao on ClassificacaoEconomicaReceita items.
     */
    private Set<String> receitasIgnorarInclusao = receitasIgnorarInclusao();
    /**
     * Account sets that restrict credit movements, debit movements or all reconciliation in given
     * month ranges; gerarCorrecao, alterarParaAcerto and alterarParaExclusao consult them together
     * with mes.
     */
    private Set<String> contasIgnorarCredJanDez;
    private Set<String> contasIgnorarDebJanDez = AcertoContabil.getContasIgnorarDebitoJaneiroAteDezembro();
    private Set<String> contasIgnorarDebJan = AcertoContabil.getContasIgnorarDebitoJaneiro();
    private Set<String> contasIgnorarJanNov = AcertoContabil.getContasIgnorarJaneiroAteNovembro();
    private Set<String> contasIgnorarJanAteMes13;
    private Set<String> contasIgnorarTudoMenosJaneiro;
    private Set<String> contasIgnorarJaneiro2018;
    private Acesso acesso;
    /**
     * Items reported before and items computed now; gerarCorrecao indexes both by
     * getIdCorrenteAcerto(mes), and items of the first list are changed in place and returned.
     */
    private List<ContaCorrente> correntesErrado, correntesCerto;
    /**
     * Accounting movements already reported, keyed by account and entity;
     * acertarContaContabilRecursivo also stores here any parent movement it creates, so later
     * propagations add to that same object.
     */
    private Map<CodigoContabil_, MovimentoMensal_> mapaContabil;
    /**
     * Sums of the outgoing items built by adicionarNovoMapaContabil, held both under the item's
     * own entity and under entity 0.
     */
    private Map<CodigoContabil_, MovimentoMensal_> mapaContabilNovo;
    private int count_contabeis;
    private int count_removidos = 0;
    private int count_alterados = 0;
    private int count_inseridos = 0;
    /**
     * Accounting list that receives the propagated differences and from which all-zero movements
     * of skipped accounts are pruned at the end of gerarCorrecao.
     */
    private List<MovimentoMensal_> saidaContabil;
    private String tipoDocumento;
    /**
     * Set by the constructor when tipoDocumento contains ENCERRAMENTO-14 or ENCERRAMENTO-13
     * respectively; when both are false the month rules depend on mes alone.
     */
    private boolean mes14;
    private boolean mes13;
    private Set<Integer> entidadesIgnorar = new HashSet<Integer>();
    /**
     * Codes of accounts that keep at least one non-empty item in the output; filled and cleared
     * within gerarCorrecao, and the pruning step skips any starting account found here.
     */
    private Set<CodigoContabil_> setCc = new HashSet<CodigoContabil_>();

    /**
     * Codes of items skipped by the month rules; after propagation their accounting movements are
     * removed when entirely zero.
     */
    private Set<CodigoContabil_> contasNaoPodemAcertar = new HashSet<CodigoContabil_>();
    private LogInterface interf;

     private Set<String> receitasIgnorarInclusao(){
        HashSet<String> ret = new HashSet<String>();
        ret.add("11120431");
        return ret;
    }
    
    /**
     * Items of entities added here pass through unchanged; before 2011 gerarCorrecao empties the
     * set, so the call has no effect for those years.
     */
    public void addEntidadeIgnorar(int codEntidade) {
        entidadesIgnorar.add(codEntidade);
    }

    private int mes;
    /**
     * Accounts whose items go out as reported; this class only reads the set, which starts empty.
     */
    private Set<String> contasIgnorarAcerto = new HashSet<String>();
    private int id_exercicio;
    /**
     * Commitment emissions that had final nature D and were kept instead of removed; they become
     * annulments when anularEmpenhos is set.
     */
    private ArrayList<EmissaoEmpenho_> emissaoEmpenhoRemovido = new ArrayList<EmissaoEmpenho_>();
    private boolean anularEmpenhos;

    public AcertoCorrente(Acesso acesso, List<ContaCorrente> correntesErrado, List<ContaCorrente> correntesCerto,
            Map<CodigoContabil_, MovimentoMensal_> mapaContabil, List<MovimentoMensal_> saidaContabil, String tipoDocumento,
            LogInterface interf, int mes, int id_exercicio, boolean anularEmpenhos) {
        this.correntesErrado = correntesErrado;
        this.correntesCerto = correntesCerto;
        this.acesso = acesso;
        this.mapaContabil = mapaContabil;
        this.mapaContabilNovo = new HashMap<CodigoContabil_, MovimentoMensal_>();
        this.saidaContabil = saidaContabil;
        this.tipoDocumento = tipoDocumento;
        this.interf = interf;
        this.mes = mes;
        this.id_exercicio = id_exercicio;
        this.anularEmpenhos = anularEmpenhos;
        this.mes14 = tipoDocumento.indexOf("ENCERRAMENTO-14") != -1;
        this.mes13 = tipoDocumento.indexOf("ENCERRAMENTO-13") != -1;
        contasIgnorarTudoMenosJaneiro = AcertoContabil.getContasIgnorarTudoMenosJaneiro(id_exercicio);
        contasIgnorarCredJanDez = AcertoContabil.getContasIgnorarCreditoJaneiroAteDezembro();
        contasIgnorarJanAteMes13 = AcertoContabil.getContasIgnorarJaneiroAte13(id_exercicio);
        // getContasIgnorarJaneiro2018 queries the database once per instance and returns an empty
        // set for years before 2018, so the January rule built on it then matches nothing.
        contasIgnorarJaneiro2018 = getContasIgnorarJaneiro2018(id_exercicio, acesso);
    }

    /**
     * A partir de 2018, retorna as contas com conta-corrente do tipo "2" mais
     * as contas 821110100 e 821110200, exceto a 895110200, que devem ser
     * ignoradas no acerto de janeiro.
     */
    public static Set<String> getContasIgnorarJaneiro2018(int exercicio, Acesso acesso) {
        EddyConnection conexao = acesso.getEddyConexao();
        Set<String> ret = new HashSet<String>();
        if (exercicio >= 2018) {
            List<String> contasContaCorrente = new ArrayList<String>();
            contasContaCorrente = Funcao.getContasContaCorrente(conexao, "2", exercicio);
            for (String conta : contasContaCorrente) {
                ret.add(conta);
            }

            ret.add("821110100");
            ret.add("821110200");
            // Removed after the query results and the two fixed accounts are added, so it is left
            // out even when the query returns it.
            ret.remove("895110200");
        }
        return ret;
    }

    /**
     * Adds one outgoing item to mapaContabilNovo twice. The first time it goes under its own code:
     * a new entry takes the item's movement, and an existing entry is accumulated through
     * MovimentoContabil_.acumular. The second time it goes under the same account with entity 0: a
     * new entry starts with zero initial and final balances, and an existing entry only gains the
     * item's credit and debit.
     */
    private void adicionarNovoMapaContabil(ContaCorrente cc) {
        CodigoContabil_ ccont = cc.getCodigoContabil();
        MovimentoMensal_ mm = mapaContabilNovo.get(ccont);
        if (mm == null) {
            mm = cc.getMovimentoMensal();
            mapaContabilNovo.put(mm.getCodigoContabil(), mm);
        } else {
            MovimentoContabil_.acumular(mm.getMovimentoContabil(), cc.getMovimentoContabil());
        }
        // The entity is set to 0 only after the first lookup, so the second lookup and any new key
        // use entity 0.
        ccont.setEntidadeCtb(0);
        mm = mapaContabilNovo.get(ccont);
        if (mm == null) {
            mm = cc.getMovimentoMensal();
            mm.getMovimentoContabil().setSaldoInicial(0d);
            mm.getMovimentoContabil().setSaldoFinal(0d);
            mm.getCodigoContabil().setEntidadeCtb(0);
            mapaContabilNovo.put(mm.getCodigoContabil(), mm);
        } else {
            mm.getMovimentoContabil().setMovimentoCredito(mm.getMovimentoContabil().getMovimentoCreditoDbl()
                    + cc.getMovimentoContabil().getMovimentoCreditoDbl());
            mm.getMovimentoContabil().setMovimentoDebito(mm.getMovimentoContabil().getMovimentoDebitoDbl()
                    + cc.getMovimentoContabil().getMovimentoDebitoDbl());
        }
    }

    public ArrayList<ContaCorrente> gerarCorrecao() {
        if(id_exercicio < 2011) {
            entidadesIgnorar.clear();
        }
        // Keyed by the reconciliation id, so a duplicate id keeps only the last item of its list;
        // capacity equal to the list size with load factor 1 sizes each map to its list.
        Map<String, ContaCorrente> mapaErrado = new HashMap<String, ContaCorrente>(correntesErrado.size(), 1);
        Map<String, ContaCorrente> mapaCorreto = new HashMap<String, ContaCorrente>(correntesCerto.size(), 1);
        for (ContaCorrente cc : correntesErrado) {
            mapaErrado.put(cc.getIdCorrenteAcerto(mes), cc);
        }
        for (ContaCorrente cc : correntesCerto) {
            mapaCorreto.put(cc.getIdCorrenteAcerto(mes), cc);
        }
        ArrayList<ContaCorrente> saida = new ArrayList<ContaCorrente>(correntesCerto.size());
        // Counters restart on every call and are printed before returning.
        count_removidos = 0;
        count_alterados = 0;
        count_inseridos = 0;
        count_contabeis = 0;

        Set<String> contasConsolidado = ExportarContasCorrentes.getContasConsolidado(id_exercicio);

        // First pass: each reported item is kept as is, left out, turned into a removal, or
        // altered toward its current counterpart.
        for (ContaCorrente cc : mapaErrado.values()) {
            if (entidadesIgnorar.contains(cc.getCodTribunalOrgao())) {
                saida.add(cc);
                continue;
            }
            if (contasIgnorarAcerto.contains(cc.getContaContabil())) {
                saida.add(cc);
                continue;
            }
            // Items in these sets cannot be reconciled this month, so they go out unchanged and
            // their accounts are recorded for the pruning done after propagation. For example, in
            // month 5 an account of contasIgnorarJanNov is kept as reported, while in month 12 the
            // same account is reconciled.
            if ((mes <= 11 && contasIgnorarJanNov.contains(cc.getContaContabil()))
                    || (mes13 && contasIgnorarJanAteMes13.contains(cc.getContaContabil()))
                    || (mes14 && AcertoContabil.ignorarContaMes14(cc.getContaContabil()))
                    || (mes != 1 && contasIgnorarTudoMenosJaneiro.contains(cc.getContaContabil()))
                    || (mes == 1 && contasIgnorarJaneiro2018.contains(cc.getContaContabil()))
                    || (mes == 1 && AcertoContabil.getContasIgnorarJaneiro().contains(cc.getContaContabil()))) {

                contasNaoPodemAcertar.add(cc.getCodigoContabil());
                saida.add(cc); //não remover essa linha
                continue;
            }

            // For consolidated documents, accounts outside the consolidated set are left out of
            // the output entirely.
            if (tipoDocumento.indexOf("CONSOLIDADO") != -1) {
                if (!contasConsolidado.contains(cc.getContaContabil())) {
                    // Nao disponivel para CCONC - ver ExporacarContasCorrente
                    continue;
                }
            }
            // se não estiver mais em lote, causa uma exclusão.
            if (!mapaCorreto.containsKey(cc.getIdCorrenteAcerto(mes))) {
                // In months up to 12, an item of a credit-restricted account with final nature D,
                // or of a debit-restricted account with final nature C, is not turned into a
                // removal and goes out unchanged.
                if (mes <= 12 && contasIgnorarCredJanDez.contains(cc.getContaContabil())) {
                    // no saldo final atual não se pode ter débito/credito. 
                    if (cc.getMovimentoContabil().getNatFinal().equals("D")) {
                        // Such commitment emissions are remembered so that an annulment can cancel
                        // their balance after both passes.
                        if(anularEmpenhos && (cc instanceof EmissaoEmpenho_)) {
                            emissaoEmpenhoRemovido.add((EmissaoEmpenho_)cc);
                        }
                        saida.add(cc);
                        continue;
                    }

                } else if (mes <= 12 && contasIgnorarDebJanDez.contains(cc.getContaContabil())
                        || (mes == 1 && contasIgnorarDebJan.contains(cc.getContaContabil()))) {
                    //no saldo final atual não se pode ter débito.
                    if (cc.getMovimentoContabil().getNatFinal().equals("C")) {
                        saida.add(cc);
                        continue;
                    }
                }
                // The item becomes a zeroing entry; an item that had no balance and no movement
                // carries nothing, so it is left out without being counted.
                alterarParaExclusao(cc);
                // se não houve movimento anteriormente, então não precisa enviar o movimento.
                if (cc.getMovimentoContabil().getSaldoInicialDbl() == 0
                        && cc.getMovimentoContabil().getMovimentoCreditoDbl() == 0
                        && cc.getMovimentoContabil().getMovimentoDebitoDbl() == 0
                        && cc.getMovimentoContabil().getSaldoFinalDbl() == 0) {
                    continue;
                }
                saida.add(cc);
                count_removidos++;
                adicionarNovoMapaContabil(cc);
            } else {
                // Same id in both lists: the reported item is kept and, when any balance, movement
                // or nature differs, receives the corrected movement.
                ContaCorrente cc_correto = mapaCorreto.get(cc.getIdCorrenteAcerto(mes));

                if (!valoresEquivalem(cc, cc_correto)) {
                    // When alterarParaAcerto refuses, the item goes out exactly as reported and
                    // still counts toward the accounting sums.
                    if (!alterarParaAcerto(cc, cc_correto, mapaErrado)) {
                        saida.add(cc);
                        adicionarNovoMapaContabil(cc);
                        continue;
                    }
                    count_alterados++;
                    // cc_correto's movement was already rewritten by alterarParaAcerto to keep the
                    // reported initial balance, and the reported item now carries it.
                    cc.setMovimentoContabil(cc_correto.getMovimentoContabil());
                }
                saida.add(cc);
                adicionarNovoMapaContabil(cc);
            }
        }
        // Second pass: current items without a reported counterpart become inclusions, after the
        // same entity, account, month and consolidated filters as the first pass; ids found in
        // mapaErrado were handled there.
        for (ContaCorrente cc : mapaCorreto.values()) {
            if (entidadesIgnorar.contains(cc.getCodTribunalOrgao())) {
                continue;
            }
            if (contasIgnorarAcerto.contains(cc.getContaContabil())) {
                continue;
            }

            if ((mes <= 11 && contasIgnorarJanNov.contains(cc.getContaContabil()))
                    || (mes13 && contasIgnorarJanAteMes13.contains(cc.getContaContabil()))
                    || (mes14 && AcertoContabil.ignorarContaMes14(cc.getContaContabil()))
                    || (mes != 1 && contasIgnorarTudoMenosJaneiro.contains(cc.getContaContabil()))
                    || (mes == 1 && contasIgnorarJaneiro2018.contains(cc.getContaContabil()))
                    || (mes == 1 && AcertoContabil.getContasIgnorarJaneiro().contains(cc.getContaContabil()))) {
                contasNaoPodemAcertar.add(cc.getCodigoContabil());
                continue;
            }
            if (tipoDocumento.indexOf("CONSOLIDADO") != -1) {
                if (!contasConsolidado.contains(cc.getContaContabil())) {
                    // Nao disponivel para CCONC - ver ExporacarContasCorrente
                    continue;
                }
            }
            if (mapaErrado.containsKey(cc.getIdCorrenteAcerto(mes))) {
                continue;
            } else if (cc instanceof ClassificacaoEconomicaReceita
                    && receitasIgnorarInclusao.contains(((ClassificacaoEconomicaReceita) cc).getClassificacaoEconomicaReceita())) {
                continue;
            } else if (anularEmpenhos
                    && (cc.getContaContabil().startsWith("192410101")
                    || cc.getContaContabil().startsWith("192410109"))) {
                if (mes <= 12 && contasIgnorarCredJanDez.contains(cc.getContaContabil())) {
                    // no saldo final atual não se pode ter débito/credito. 
                    if (cc.getMovimentoContabil().getNatFinal().equals("C")) {
                        continue;
                    }

                } else if ((mes <= 12 && contasIgnorarDebJanDez.contains(cc.getContaContabil()))
                        || (mes == 1 && contasIgnorarDebJan.contains(cc.getContaContabil()))) {
                    //no saldo final atual não se pode ter débito.
                    if (cc.getMovimentoContabil().getNatFinal().equals("D")) {
                        continue;
                    }
                }
            } else if ((mes <= 12 && contasIgnorarCredJanDez.contains(cc.getContaContabil()))
                    || (mes <= 12 && contasIgnorarDebJanDez.contains(cc.getContaContabil()))
                    || (mes == 1 && contasIgnorarDebJan.contains(cc.getContaContabil()))) {

                continue;
            }

            alterarParaInclusao(cc);
            saida.add(cc);
            count_inseridos++;
            adicionarNovoMapaContabil(cc);
        }

        // Annulments already in the output, indexed with the same key expression used below for
        // each removed emission, so a new annulment can merge into an existing one.
        HashMap<String, AnulacaoEmpenho_> mapAE = new HashMap<String, AnulacaoEmpenho_>();
        for (ContaCorrente cc : saida) {
            if (cc instanceof AnulacaoEmpenho_) {
                mapAE.put(((AnulacaoEmpenho_) cc).getNumeroEmpenho().getId() + ((AnulacaoEmpenho_) cc).getEntidadeOrcamentaria().getId(), ((AnulacaoEmpenho_) cc));
            }
        }

        if (anularEmpenhos) {

            for (EmissaoEmpenho_ ee : emissaoEmpenhoRemovido) {

                // Built on account 192410109 dated now, copying organ, units and commitment number
                // and year from a clone of the emission.
                AnulacaoEmpenho_ ae = new AnulacaoEmpenho_();
                EmissaoEmpenho_ ee__ = (EmissaoEmpenho_) ee.clonar();
                ae.setContaContabil("192410109");
                ae.setDataEmissaoAnulacao(new Date());
                ae.getEntidadeOrcamentaria().setOrgao(ee__.getEntidadeOrcamentaria().getOrgao());
                ae.getEntidadeOrcamentaria().setUO(ee__.getEntidadeOrcamentaria().getUO());
                ae.getEntidadeOrcamentaria().setUE(ee__.getEntidadeOrcamentaria().getUE());
                ae.getNumeroEmpenho().setNumero(ee__.getNumeroEmpenho().getNumero());
                ae.getNumeroEmpenho().setAno(ee__.getNumeroEmpenho().getAno());

                // The amount to annul is the emission's final balance minus what an existing
                // annulment already carries, and equal amounts add nothing. For example, a final
                // balance of 500 with an existing annulment of 200 gives a new credit of 300.
                double vlAnular = ee.getMovimentoContabil().getSaldoFinalDbl();
                AnulacaoEmpenho_ ae__ = mapAE.get(ee.getNumeroEmpenho().getId() + ee.getEntidadeOrcamentaria().getId());
                if (ae__ != null) {
                    if (ae__.getMovimentoContabil().getSaldoFinalDbl() == ee.getMovimentoContabil().getSaldoFinalDbl()) {
                        continue;
                    }
                    vlAnular -= ae__.getMovimentoContabil().getSaldoFinalDbl();
                }

                ae.getMovimentoContabil().setMovimentoCredito(vlAnular);
                ae.getMovimentoContabil().setSaldoFinal(vlAnular);
                ae.getMovimentoContabil().setNatInicial("C");
                ae.getMovimentoContabil().setNatFinal("C");

                // The annulment is summed into mapaContabilNovo before merging, so its credit
                // reaches the accounting propagation in both branches.
                adicionarNovoMapaContabil(ae);

                // An existing annulment absorbs the new movement instead of a second item being
                // output for the same commitment.
                if (ae__ != null) {
                    MovimentoContabil_.acumular(ae__.getMovimentoContabil(), ae.getMovimentoContabil()
                    );
                } else {
                    saida.add(ae);
                }
            }

        }
        {
            // Entries to drop are first set to null and counted, then the list is rebuilt once,
            // which avoids repeated removals from the middle of the list.
            int numRemover = 0;
            for (int i = 0; i < saida.size(); i++) {
                ContaCorrente cc = saida.get(i);
                // An item whose initial balance, final balance and debit read zero is dropped; the
                // code of every remaining item goes into setCc.
                if (cc.getMovimentoMensal().getMovimentoContabil().getSaldoInicialDbl() == 0 && cc.getMovimentoMensal().getMovimentoContabil().getSaldoFinalDbl() == 0 && cc.getMovimentoMensal().getMovimentoContabil().getMovimentoDebitoDbl() == 0 && cc.getMovimentoMensal().getMovimentoContabil().getSaldoInicialDbl() == 0) {
                    saida.set(i, null);
                    numRemover++;
                } else {
                    setCc.add(cc.getCodigoContabil());
                }
            }
            // In closing month 14, items of accounts chosen by ignorarContaMes14 go back to their
            // initial state in both the item and its aggregated entry: final balance and nature
            // are copied from the initial ones and both movements become zero. Those with zero
            // initial balance are dropped and their aggregated entry removed, so they cause no
            // propagation.
            if (mes14) {
                for (int i = 0; i < saida.size(); i++) {
                    ContaCorrente cc = saida.get(i);
                    if (cc != null && AcertoContabil.ignorarContaMes14(cc.getContaContabil())) {
                        cc.getMovimentoContabil().setSaldoFinal(cc.getMovimentoContabil().getSaldoInicial());
                        cc.getMovimentoContabil().setNatFinal(cc.getMovimentoContabil().getNatInicial());
                        cc.getMovimentoContabil().setMovimentoCredito(0);
                        cc.getMovimentoContabil().setMovimentoDebito(0);
                        MovimentoMensal_ mm = mapaContabilNovo.get(cc.getCodigoContabil());
                        if (mm != null) {
                            mm.getMovimentoContabil().setSaldoFinal(cc.getMovimentoContabil().getSaldoInicial());
                            mm.getMovimentoContabil().setNatFinal(cc.getMovimentoContabil().getNatInicial());
                            mm.getMovimentoContabil().setMovimentoCredito(0);
                            mm.getMovimentoContabil().setMovimentoDebito(0);
                        }
                        if (cc.getMovimentoContabil().getSaldoInicialDbl() == 0) {
                            saida.set(i, null);
                            mapaContabilNovo.remove(cc.getCodigoContabil());
                            numRemover++;
                        }
                    }
                }
            }

            List<ContaCorrente> tmp = new ArrayList<ContaCorrente>(saida.size() - numRemover);
            for (ContaCorrente cc : saida) {
                if (cc != null) {
                    tmp.add(cc);
                }
            }
            saida.clear();
            saida.addAll(tmp);
        }

        System.gc();

        // Runs after compaction and the month-14 reset, so the differences come from the final
        // aggregated sums.
        acertarMovimentosContabeis(saidaContabil);

        // In closing month 13, every account that must be closed but still has a final balance is
        // listed with balance and entity and shown as an error message; processing then continues.
        if (mes13) {
            StringBuilder sb = null;
            boolean possuiContaNaoEncerrada = false;
            for (MovimentoMensal_ mm : saidaContabil) {
                if (ExportarContasCorrentes.isContaDeveEncerrarMes13(mm.getCodigoContabil().getContaContabil())) {
                    if (mm.getMovimentoContabil().getSaldoFinalDbl() != 0) {
                        possuiContaNaoEncerrada = true;
                        if (sb == null) {
                            sb = new StringBuilder();
                            sb.append("As seguintes contas deveriam ter sido encerradas no mês 13:\n\n");
                        }
                        sb.append(" * " + mm.getCodigoContabil().getContaContabil()
                                + " - saldo final: "
                                + Util.parseSqlToBrFloat(mm.getMovimentoContabil().getSaldoFinalDbl())
                                + " - Entidade: " + mm.getCodigoContabil().getEntidadeCtb() + "\n");
                    }

                }
            }
            if (possuiContaNaoEncerrada) {
                // Drops the newline that ends the last listed account.
                sb.delete(sb.length() - 1, sb.length());
                Util.mensagemErro(sb.toString());
            }
        }

        // Index of the accounting list after propagation, including movements created during it.
        HashMap<CodigoContabil_, MovimentoMensal_> mapContabil = new HashMap<CodigoContabil_, MovimentoMensal_>();
        for (MovimentoMensal_ mm : saidaContabil) {
            mapContabil.put(mm.getCodigoContabil(), mm);
        }
        // remove todos os itens que não possuem contas-correntes e possuem saldos finais igual a zero.
        for (CodigoContabil_ cc : contasNaoPodemAcertar) {
            MovimentoMensal_ mm = mapContabil.get(cc);
            if (mm != null
                    && mm.getMovimentoContabil().getSaldoInicialDbl() == 0
                    && mm.getMovimentoContabil().getSaldoFinalDbl() == 0
                    && mm.getMovimentoContabil().getMovimentoCreditoDbl() == 0
                    && mm.getMovimentoContabil().getMovimentoDebitoDbl() == 0
                    && !setCc.contains(cc)) {
                CodigoContabil_ cc_parente = cc;

                while (mm != null
                        && mm.getMovimentoContabil().getSaldoInicialDbl() == 0
                        && mm.getMovimentoContabil().getSaldoFinalDbl() == 0
                        && mm.getMovimentoContabil().getMovimentoCreditoDbl() == 0
                        && mm.getMovimentoContabil().getMovimentoDebitoDbl() == 0) {
                    saidaContabil.remove(mm);
                    cc_parente = new CodigoContabil_();
                    cc_parente.setEntidadeCtb(mm.getCodigoContabil().getEntidadeCtb());
                    cc_parente.setContaContabil(getPrimeiroPai(acesso, mm.getCodigoContabil().getContaContabil(), id_exercicio));
                    if (cc_parente.getContaContabil() == null) {
                        break;
                    }
                    mm = mapContabil.get(cc_parente);
                }
            }
        }
        // Emptied so that a later call starts from empty sets.
        setCc.clear();
        contasNaoPodemAcertar.clear();

        System.out.println("\nAcerto Corrente");
        System.out.println("Removidos: " + count_removidos);
        System.out.println("Alterados: " + count_alterados);
        System.out.println("Inseridos: " + count_inseridos);
        System.out.println("Contábeis: " + count_contabeis);
        System.out.println("Total de itens: " + saida.size());

        // Output ordered by getOrdemExportacao, ascending.
        Collections.sort(saida, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ContaCorrente cc1 = (ContaCorrente) o1;
                ContaCorrente cc2 = (ContaCorrente) o2;
                return cc1.getOrdemExportacao() - cc2.getOrdemExportacao();
            }
        });

        return saida;
    }

    /**
     * For each aggregated entry the difference is the new value minus the reported one. For
     * example, old credit 100 and new credit 150 give dif_cred 50, and old debit 80 with new debit
     * 30 give dif_deb -50. An entry with no reported movement is compared with a blank one, unless
     * its entity is 0, in which case it is skipped. Entries that match in every balance, movement
     * and nature propagate nothing.
     */
    private void acertarMovimentosContabeis(List<MovimentoMensal_> saida) {
        for (MovimentoMensal_ mm_novo : mapaContabilNovo.values()) {
            MovimentoMensal_ mm_antigo = mapaContabil.get(mm_novo.getCodigoContabil());
            if (mm_antigo == null && mm_novo.getCodigoContabil().getEntidadeCtb() == 0) {
                continue;
            }
            if (mm_antigo == null) {
                mm_antigo = new MovimentoMensal_();
                mm_antigo.getMovimentoContabil().setNatFinal("");
                mm_antigo.getMovimentoContabil().setNatInicial("");
            }

            if (!valoresEquivalem(mm_novo.getMovimentoContabil(), mm_antigo.getMovimentoContabil())) {
                count_contabeis++;
                double dif_cred = (mm_antigo.getMovimentoContabil().getMovimentoCreditoDbl()
                        - mm_novo.getMovimentoContabil().getMovimentoCreditoDbl()) * -1;
                double dif_deb = (mm_antigo.getMovimentoContabil().getMovimentoDebitoDbl()
                        - mm_novo.getMovimentoContabil().getMovimentoDebitoDbl()) * -1;

                acertarContaContabilRecursivo(dif_cred, dif_deb, mm_novo.getCodigoContabil(), saida, null, null);
            }
        }
    }

    private String getPrimeiroPai(String conta, int id_exercicio) {
        return getPrimeiroPai(acesso, conta, id_exercicio);
    }

    /**
     * Finds the parent code of conta in the chart of the given year by joining each row to the row
     * whose ID_REGPLANO is its ID_PARENTE. Returns null when the account is not in the chart, when
     * it has no parent row, or when the parent code is 0. While the parent row carries the same
     * code as conta, it climbs again from that parent's ID_REGPLANO, so any non-null result
     * differs from conta.
     */
    public static String getPrimeiroPai(Acesso acesso, String conta, int id_exercicio) {
        String sql = "select P2.ID_PLANO, P2.ID_REGPLANO from CONTABIL_PLANO_CONTA P1\n"
                + "left join CONTABIL_PLANO_CONTA P2 on P2.ID_REGPLANO = P1.ID_PARENTE\n"
                + "where p1.ID_EXERCICIO = " + id_exercicio + " and P1.ID_PLANO = " + Util.quotarStr(conta);

        Vector<Object[]> v = acesso.getVector(sql);
        if (v.isEmpty()) {
            return null;
        }

        String plano = (String) v.get(0)[0];
        if (plano == null) {
            return null;
        }

        while (plano != null && plano.equals(conta)) {
            int id_regplano = Util.extrairInteiro(v.get(0)[1]);

            sql = "select P2.ID_PLANO, P2.ID_REGPLANO from CONTABIL_PLANO_CONTA P1\n"
                    + "left join CONTABIL_PLANO_CONTA P2 on P2.ID_REGPLANO = P1.ID_PARENTE\n"
                    + "where p1.ID_EXERCICIO = " + id_exercicio + " and P1.ID_REGPLANO = " + id_regplano;

            v = acesso.getVector(sql);
            plano = (String) v.get(0)[0];
        }

        return (plano == null || plano.equals("0") ? null : plano);
    }

    /**
     * Adds the credit and debit differences to the movement of cc and then to each ancestor in
     * turn, recursing through getPrimeiroPai until the chart has no parent; the account then
     * becomes null and the chain ends.
     */
    private void acertarContaContabilRecursivo(double vl_credito, double vl_debito, CodigoContabil_ cc, List<MovimentoMensal_> saida,
            String natureza, String naturezaFilho) {

        if (cc.getContaContabil() == null) {
            return;
        }
        MovimentoMensal_ mm;
        if (cc.getContaContabil() != null) {
            mm = mapaContabil.get(cc);
        } else {
            mm = null;
        }
        String nat = null;
        // A missing movement is created with zero balances and added to both mapaContabil and the
        // output list. Its nature is the one passed by the caller; when none is given it is read
        // from the chart, falling back to the child's initial nature. On the first call, where
        // there is no child, a missing nature raises IllegalArgumentException.
        if (mm == null) {
            System.out.println("Movimento contábil não encontrado e criado: " + cc.getContaContabil());
            mm = new MovimentoMensal_();
            CodigoContabil_ cc_novo = new CodigoContabil_();
            cc_novo.setContaContabil(cc.getContaContabil());
            cc_novo.setEntidadeCtb(cc.getEntidadeCtb());
            mm.setCodigoContabil(cc_novo);
            if (natureza == null) {
                String sql = "select first 1 NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio
                        + " and ID_PLANO = " + Util.quotarStr(cc.getContaContabil()) + " and NATUREZA is not null and NATUREZA <> ''";
                natureza = nat = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);
                if (nat == null) {
                    if (naturezaFilho == null) {
                        throw new IllegalArgumentException("A conta '" + mm.getCodigoContabil().getContaContabil() + "' está sem natureza ou não cadastrada!");
                    } else {
                        nat = naturezaFilho;
                    }
                }
            } else {
                nat = natureza;
            }
            mm.getMovimentoContabil().setNatFinal(nat);
            mm.getMovimentoContabil().setNatInicial(nat);
            mm.getMovimentoContabil().setSaldoFinal(0);
            mm.getMovimentoContabil().setSaldoInicial(0);
            mm.getMovimentoContabil().setMovimentoCredito(0);
            mm.getMovimentoContabil().setMovimentoDebito(0);
            mapaContabil.put(cc, mm);
            saida.add(mm);
        }

        double deb = vl_debito + mm.getMovimentoContabil().getMovimentoDebitoDbl();
        double cred = vl_credito + mm.getMovimentoContabil().getMovimentoCreditoDbl();

        mm.getMovimentoContabil().setMovimentoDebito(deb);
        mm.getMovimentoContabil().setMovimentoCredito(cred);

        // The final balance is recomputed with credit positive: initial balance signed by its
        // nature, plus credit, minus debit, then stored as an absolute value with nature D when
        // negative. For example, initial 100 C with credit 30 and debit 50 gives 80 C, and initial
        // 100 D with the same movement gives 120 D.
        double ini = mm.getMovimentoContabil().getSaldoInicialDbl() * (mm.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
        double fin = ini + cred - deb;

        if (fin != mm.getMovimentoContabil().getSaldoFinalDbl()) {
            String natfin;
            if (fin < 0.0) {
                natfin = "D";
                fin *= -1;
            } else {
                natfin = "C";
            }
            mm.getMovimentoContabil().setSaldoFinal(fin);
            mm.getMovimentoContabil().setNatFinal(natfin);
        }

        // The parent's code keeps the entity and replaces the account with the parent code from
        // the chart.
        cc = mm.clonar().getCodigoContabil();

        cc.setContaContabil(getPrimeiroPai(cc.getContaContabil(), id_exercicio));

        // The parent receives the same differences, not the child's totals; nat is non-null only
        // when this call created the movement, otherwise the parent looks up its own nature.
        acertarContaContabilRecursivo(vl_credito, vl_debito, cc, saida, nat, mm.getMovimentoContabil().getNatInicial());
    }

    /**
     * Rewrites cc_correto's movement into the version that replaces the reported one, keeping the
     * reported initial balance and nature, and returns false when the reported item must go out
     * unchanged. From month 2 on, a non-zero initial balance or a changed final balance is logged
     * as a warning.
     */
    private boolean alterarParaAcerto(ContaCorrente cc_errado, ContaCorrente cc_correto, Map<String, ContaCorrente> mapaErrado) {

        if (interf != null) {
            if ((cc_correto.getMovimentoContabil().getSaldoInicialDbl() != 0
                    || cc_errado.getMovimentoContabil().getSaldoInicialDbl() != 0
                    || cc_correto.getMovimentoContabil().getSaldoFinalDbl() != cc_errado.getMovimentoContabil().getSaldoFinalDbl())
                    && mes > 1) {
                interf.addLogItem("Contas correntes",
                        "Saldo inicial diferente do enviado anteriormente (acerto: alteração)",
                        cc_errado.getContaContabil() + " - CC: " + cc_errado.getContaCorrente(),
                        TipoItemLog.Atencao);
            }
        }

        // The current credit with positive sign and the current debit negated, so that a signed
        // initial balance plus these two gives the balance the current movements alone would
        // reach.
        double cc = cc_correto.getMovimentoContabil().getMovimentoCreditoDbl();
        double dc = cc_correto.getMovimentoContabil().getMovimentoDebitoDbl() * -1;

        MovimentoContabil_ mc = cc_correto.getMovimentoContabil();
        MovimentoContabil_ me = cc_errado.getMovimentoContabil();

        mc.setNatInicial(me.getNatInicial());
        mc.setSaldoInicial(me.getSaldoInicial());

        // With a zero reported initial balance and no reported item under this id, the accumulated
        // movements replace the monthly ones; before 2013 no correction is made in that case.
        if (me.getSaldoInicialDbl() == 0 && !mapaErrado.containsKey(cc_correto.getIdCorrenteAcerto(mes))) {
            // NÃO está em lote
            if (id_exercicio < 2013) {
                return false; // não pode acertar
            }

            mc.setMovimentoDebito(mc.getMovimentoDebitoAcumulado());
            mc.setMovimentoCredito(mc.getMovimentoCreditoAcumulado());
        } else {
            // está em lote
            var fc = cc_correto.getMovimentoContabil().getSaldoFinalDbl() * (mc.getNatFinal().equals("C") ? 1 : -1d);
            var ie = cc_errado.getMovimentoContabil().getSaldoInicialDbl() * (me.getNatInicial().equals("C") ? 1 : -1d);

            var vl_acerto = fc - (ie + cc + dc);

            // For commitment accounts under anularEmpenhos only the restricted direction is
            // refused: a positive residual on a credit-restricted account or a negative one on a
            // debit-restricted account. Any other restricted account is never corrected.
            if (anularEmpenhos && (cc_correto.getContaContabil().startsWith("192410101") || cc_correto.getContaContabil().startsWith("192410109"))) {

                if (mes <= 12 && contasIgnorarCredJanDez.contains(cc_correto.getContaContabil())) {
                    // no saldo final atual não se pode ter débito/credito. 
                    if (vl_acerto > 0) {
                        return false;
                    }

                } else if ((mes <= 12 && contasIgnorarDebJanDez.contains(cc_correto.getContaContabil()))
                        || (mes == 1 && contasIgnorarDebJan.contains(cc_correto.getContaContabil()))) {
                    //no saldo final atual não se pode ter débito.
                    if (vl_acerto < 0) {
                        return false;
                    }
                }

            } else if ((mes <= 12 && contasIgnorarCredJanDez.contains(cc_correto.getContaContabil()))
                    || (mes <= 12 && contasIgnorarDebJanDez.contains(cc_correto.getContaContabil()))
                    || (mes == 1 && contasIgnorarDebJan.contains(cc_correto.getContaContabil()))) {
                return false;
            }

            var vl_acerto_deb = 0d;
            var vl_acerto_cred = 0d;

            // A debit residual on an account barred from debits in months up to 12 is logged and
            // refused.
            if (vl_acerto < 0) {
                if (mes <= 12
                        && contasIgnorarDebJanDez.contains(cc_errado.getCodigoContabil().getContaContabil())) {
                    if (interf != null) {
                        interf.addLogItem("Contas contábeis",
                                "Movimento de débito necessário para acertar conta. Não é possível durante jan. e dez.",
                                cc_errado.getCodigoContabil().getContaContabil() + " - CC: " + cc_errado.getContaCorrente(),
                                TipoItemLog.Atencao);
                    }
                    return false; // não pode acertar
                }
                //acertar débito
                vl_acerto_deb = vl_acerto * -1;

                mc.setMovimentoDebito(mc.getMovimentoDebitoDbl() + vl_acerto_deb);
            } else {
                vl_acerto_cred = vl_acerto;
                mc.setMovimentoCredito(mc.getMovimentoCreditoDbl() + vl_acerto_cred);
            }
        }
        return true;
    }

    /**
     * Transforma o item da corrente dado em uma exclusão de forma geral.
     *
     * @param cc
     */
    private void alterarParaExclusao(ContaCorrente cc) {
        if (interf != null) {
            interf.addLogItem("Contas correntes",
                    "Conta enviada não existente atualmente (acerto: remoção)",
                    cc.getContaContabil() + " - CC: " + cc.getContaCorrente(),
                    TipoItemLog.Atencao);
        }
        // The whole initial balance is moved out in the opposite direction and the final balance
        // becomes zero: an initial 250 C becomes a debit of 250 with no credit, and an initial 250
        // D a credit of 250 with no debit. For a C balance on an account barred from debits in
        // months up to 12, the movement is left untouched after logging.
        MovimentoContabil_ m = cc.getMovimentoContabil();
        if (m.getNatInicial().equals("C")) {
            if (mes <= 12 && contasIgnorarDebJanDez.contains(cc.getCodigoContabil().getContaContabil())) {
                if (interf != null) {
                    interf.addLogItem("Contas contábeis",
                            "Movimento de débito necessário para acertar conta. Não é possível durante jan. e dez.",
                            cc.getCodigoContabil().getContaContabil() + " - CC: " + cc.getContaCorrente(),
                            TipoItemLog.Atencao);
                }
                return;
            }
            m.setMovimentoDebito(m.getSaldoInicial());
            m.setMovimentoCredito(0);
        } else {
            m.setMovimentoCredito(m.getSaldoInicial());
            m.setMovimentoDebito(0);
        }
        m.setSaldoFinal(0);

        // The final nature comes from the level-6 chart entry of the account; without such an
        // entry the previous final nature stays.
        String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio + " and ID_PLANO = "
                + Util.quotarStr(cc.getContaContabil()) + " and NIVEL = 6";
        Vector<Object[]> v = acesso.getVector(sql);
        if (v.size() > 0) {
            m.setNatFinal(Util.extrairStr(v.get(0)[0]));
        }
    }

    /**
     * Transforma o item da corrente dado em uma inclusão de forma geral.
     *
     * @param cc
     */
    private void alterarParaInclusao(ContaCorrente cc) {
        if (interf != null) {
            interf.addLogItem("Contas correntes",
                    "CConta não encontrada anteriormente (acerto: inclusão)",
                    cc.getContaContabil() + " - CC: " + cc.getContaCorrente(),
                    TipoItemLog.Atencao);
        }

        MovimentoContabil_ m = cc.getMovimentoContabil();

        String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio + " and ID_PLANO = "
                + Util.quotarStr(cc.getContaContabil()) + " and NIVEL = 6";
        Vector<Object[]> v = acesso.getVector(sql);
        // The signed initial balance is read before the nature is replaced, then folded into the
        // movement of the month, and the initial balance becomes 0. For example, an initial balance
        // of 80 D adds 80 to the month's debit.
        double vl_inicial = m.getSaldoInicialDbl() * (m.getNatInicial().equals("C") ? 1 : -1);
        if (v.size() > 0) {
            m.setNatInicial(Util.extrairStr(v.get(0)[0]));
        }

        // A zero initial balance takes the credit branch and adds nothing.
        if (vl_inicial < 0) {
            m.setMovimentoDebito(m.getMovimentoDebitoDbl() + (vl_inicial * -1));
        } else {
            m.setMovimentoCredito(m.getMovimentoCreditoDbl() + vl_inicial);
        }
        m.setSaldoInicial(0);
    }

    public static boolean valoresEquivalem(ContaCorrente cc1, ContaCorrente cc2) {
        MovimentoContabil_ m2 = cc2.getMovimentoContabil();
        MovimentoContabil_ m1 = cc1.getMovimentoContabil();
        return valoresEquivalem(m1, m2);
    }

    /**
     * Exact comparison of both balances, both movements and both natures; no tolerance is applied,
     * so any difference in the doubles counts as a change and triggers a correction or a
     * propagation.
     */
    public static boolean valoresEquivalem(MovimentoContabil_ m1, MovimentoContabil_ m2) {
        return m1.getSaldoInicialDbl() == m2.getSaldoInicialDbl()
                && m1.getNatInicial().equals(m2.getNatInicial())
                && m1.getMovimentoCreditoDbl() == m2.getMovimentoCreditoDbl()
                && m1.getMovimentoDebitoDbl() == m2.getMovimentoDebitoDbl()
                && m1.getSaldoFinalDbl() == m2.getSaldoFinalDbl()
                && m1.getNatFinal().equals(m2.getNatFinal());
    }
}
