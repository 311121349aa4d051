package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.sql.Conjunto;

import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import relatorio.syriria.RptContaCorrenteSyriria;

public class ExportarContasCorrentes extends ExportarSyririaAbstrato {

    private TipoBalancete tipoBalancete;
    private Acesso acesso;
    private List<ContaCorrente> contasCorrentes;

    /**
     * Each call builds a new set, so callers may change it. The four 295 accounts are included
     * only for exercises after 2010.
     */
    public static Set<String> getContasMes14Consolidado(int exercicio) {
        Set<String> contas = new HashSet<>();
        contas.add("111110000");
        contas.add("111120100");
        contas.add("111129900");
        contas.add("111130700");
        contas.add("111130800");
        contas.add("111139900");
        contas.add("112161200");
        contas.add("112180000");
        contas.add("122110100");
        contas.add("193290100");
        contas.add("193290200");
        contas.add("211610000");
        contas.add("214110100");
        contas.add("214119000");
        contas.add("214200000");
        contas.add("193130202");
        contas.add("193130201");

        if (exercicio > 2010) {
            contas.add("295110100");
            contas.add("295110200");
            contas.add("295120100");
            contas.add("295120200");
        }

        contas.add("512120000");
        contas.add("512170101");
        contas.add("512170102");
        contas.add("512170201");
        contas.add("512170202");
        contas.add("512170401");
        contas.add("512170499");

        contas.add("612120000");
        contas.add("612170105");
        contas.add("612170106");
        contas.add("612170109");
        contas.add("612170205");
        contas.add("612170206");
        contas.add("612170209");
        contas.add("612170301");
        contas.add("612170302");

        return contas;
    }

    /**
     * Each call builds a new set. As in getContasMes14Consolidado, the four 295 accounts are added
     * only when exercicio is above 2010.
     */
    public static Set<String> getContasConsolidado(int exercicio) {
        Set saida = new HashSet();
        saida.add("111110000");
        saida.add("111120100");
        saida.add("111120700");
        saida.add("111129900");
        saida.add("111130700");
        saida.add("111130800");
        saida.add("111139900");
        saida.add("112140100");
        saida.add("112160400");
        saida.add("112160800");
        saida.add("112161200");
        saida.add("112180000");
        saida.add("115110200");
        saida.add("115110400");
        saida.add("115119900");
        saida.add("115120100");
        saida.add("115120200");
        saida.add("115120300");
        saida.add("115129900");
        saida.add("115130100");
        saida.add("115130200");
        saida.add("115140200");
        saida.add("115150100");
        saida.add("115150200");
        saida.add("115150300");
        saida.add("115150400");
        saida.add("115150500");
        saida.add("115160000");
        saida.add("115190000");
        saida.add("115210000");
        saida.add("115220000");
        saida.add("115230000");
        saida.add("115290000");
        saida.add("122110100");
        saida.add("122110230");
        saida.add("191110000");
        saida.add("191130000");
        saida.add("191140000");
        saida.add("191150000");
        saida.add("192110000");
        saida.add("192120100");
        saida.add("192120200");
        saida.add("192120300");
        saida.add("192120400");
        saida.add("192120500");
        saida.add("192130100");
        saida.add("192130200");
        saida.add("192130300");
        saida.add("192130400");
        saida.add("192130500");
        saida.add("192130600");
        saida.add("192140100");
        saida.add("192140200");
        saida.add("192150000");
        saida.add("192190101");
        saida.add("192190109");
        saida.add("193110101");
        saida.add("193110102");
        saida.add("193110103");
        saida.add("193110104");
        saida.add("193110210");
        saida.add("193110220");
        saida.add("193110331");
        saida.add("193110332");
        saida.add("193110339");
        saida.add("193110410");
        saida.add("193110420");
        saida.add("193110531");
        saida.add("193110532");
        saida.add("193110539");
        saida.add("193120101");
        saida.add("193120102");
        saida.add("193130101");
        saida.add("193130102");
        saida.add("193130109");
        saida.add("193130201");
        saida.add("193130202");
        saida.add("193130203");
        saida.add("193130204");
        saida.add("193130205");
        saida.add("193130206");
        saida.add("193130207");
        saida.add("193290100");
        saida.add("193290200");

        saida.add("196010102");

        saida.add("211610000");
        saida.add("214110100");
        saida.add("214119000");
        saida.add("214200000");
        saida.add("291110000");
        saida.add("291120000");
        saida.add("291130000");
        saida.add("291190000");

        saida.add("292110000");
        saida.add("292120200");
        saida.add("292130100");
        saida.add("292130200");
        saida.add("293110101");
        saida.add("293110102");
        saida.add("293110109");

        saida.add("293110211");
        saida.add("293110212");
        saida.add("293110219");

        saida.add("293110310");
        saida.add("293110320");
        saida.add("293110411");
        saida.add("293110412");
        saida.add("293110419");
        saida.add("293110510");
        saida.add("293110520");

        if (exercicio > 2010) {
            saida.add("295110100");
            saida.add("295110200");
            saida.add("295120100");
            saida.add("295120200");
        }

        saida.add("491100000");
        saida.add("491200000");
        saida.add("492100000");
        saida.add("492200000");
        saida.add("493100000");
        saida.add("493200000");
        saida.add("495100000");
        saida.add("496100000");
        saida.add("496200000");
        saida.add("498100000");
        saida.add("498200000");
        saida.add("499100000");
        saida.add("499200000");
        saida.add("512120000");
        saida.add("512170101");
        saida.add("512170102");
        saida.add("512170109");
        saida.add("512170201");
        saida.add("512170202");
        saida.add("512170209");
        saida.add("512170401");
        saida.add("512170499");
        saida.add("522210200");
        saida.add("522290000");
        saida.add("612120000");
        saida.add("612170105");
        saida.add("612170106");
        saida.add("612170109");
        saida.add("612170205");
        saida.add("612170206");
        saida.add("612170209");
        saida.add("612170301");
        saida.add("612170302");
        saida.add("612170401");
        saida.add("612179900");

        return saida;
    }

    /**
     * Carries each account's balance into this period: an entry found in
     * mapaContasCorrentesAnterior opens with that entry's final balance, and one not found opens
     * at zero. Without a previous entry, in a non-consolidated 2018 or 2021 export, accounts
     * listed by getContasCorrentesMortas2018 or getContasCorrentesMortas2021 are left as they are.
     * Entries matched here are removed from the map, so the map is changed by the call.
     */
    private static void preencherSaldoAnterior(EddyConnection c, int mes, Map<String, ContaCorrente> mapaContasCorrentesAnterior, List<ContaCorrente> entradas, Set<Integer> entidadesIgnorar, Map<CodigoContabil_, Object> mapExportado, int id_exercicio, boolean consolidado) {
        for (int i = 0; i < entradas.size(); i++) {
            ContaCorrente cc = entradas.get(i);

            ContaCorrente cc_ant = mapaContasCorrentesAnterior.get(cc.getIdCorrente());

            if (cc_ant != null) {
                boolean credito_inicial = cc_ant.getMovimentoContabil().getNatFinal().equals("C");
                // Balances are signed, with credit positive and debit negative. If the previous
                // final is 100 D, this gives -100; with credit 30 and debit 50, the final is -120,
                // stored as 120 with nature "D".
                double saldo_inicial = cc_ant.getMovimentoContabil().getSaldoFinalDbl() * (credito_inicial ? 1 : -1);

                double saldo_final = saldo_inicial + (cc.getMovimentoContabil().getMovimentoCreditoDbl() - cc.getMovimentoContabil().getMovimentoDebitoDbl());
                // A final balance of exactly zero is recorded with nature "C".
                boolean credito_final = saldo_final >= 0;
                if (!credito_final) {
                    saldo_final *= -1;
                }

                cc.getMovimentoContabil().setNatInicial(cc_ant.getMovimentoContabil().getNatFinal());
                cc.getMovimentoContabil().setSaldoInicial(cc_ant.getMovimentoContabil().getSaldoFinal());
                cc.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                cc.getMovimentoContabil().setSaldoFinal(saldo_final);

                // The previous entry object is kept and takes this period's movement, then
                // replaces the current entry in the list, so the list holds the object that came
                // from the previous map.
                cc_ant.setMovimentoContabil(cc.getMovimentoContabil());

                entradas.set(i, cc_ant);

                // Removing matched entries leaves in the map only accounts with no entry this
                // period, which the loop after this one carries forward.
                mapaContasCorrentesAnterior.remove(cc.getIdCorrente());
            } else {
                // contas correntes mortas do exercício (fora do consolidado) não recebem saldo
                if ((id_exercicio == 2018 && !consolidado ? !getContasCorrentesMortas2018().contains(cc.getContaContabil())
                        : (id_exercicio != 2021 || consolidado) || !getContasCorrentesMortas2021().contains(cc.getContaContabil()))) {

                    // sem saldo anterior: parte de zero
                    double saldo_inicial = 0;

                    String natureza_inicial;
                    try {
                        // The opening nature comes from the level-6 account plan row for this
                        // exercise. A null value, no row (getString after a false next() throws)
                        // or any other failure falls back to the nature already on the movement.
                        String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio + " and ID_PLANO = " + Util.quotarStr(cc.getContaContabil()) + " and NIVEL = 6";

                        ResultSet rs = c.createEddyStatement().executeQuery(sql);
                        rs.next();
                        natureza_inicial = rs.getString(1);
                        rs.getStatement().close();

                        if (natureza_inicial == null) {
                            natureza_inicial = cc.getMovimentoContabil().getNatInicial();
                        }
                    } catch (Exception ex) {
                        natureza_inicial = cc.getMovimentoContabil().getNatInicial();
                    }

                    double saldo_final = saldo_inicial + (cc.getMovimentoContabil().getMovimentoCreditoDbl() - cc.getMovimentoContabil().getMovimentoDebitoDbl());
                    boolean credito_final = saldo_final >= 0;
                    if (!credito_final) {
                        saldo_final *= -1;
                    }

                    // The changes below go to the object returned by clonar(), not to the movement
                    // previously held by cc.
                    cc.setMovimentoContabil(cc.getMovimentoContabil().clonar());
                    cc.getMovimentoContabil().setNatInicial(natureza_inicial);
                    cc.getMovimentoContabil().setSaldoInicial(0);
                    cc.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                    cc.getMovimentoContabil().setSaldoFinal(saldo_final);

                }
            }
        }

        // Accounts from the previous period with no entry now are added only when their final
        // balance is nonzero. They get that balance as both initial and final, with zero movement,
        // and are marked as exported in mapExportado when it is given.
        for (ContaCorrente cc : mapaContasCorrentesAnterior.values()) {
            MovimentoContabil_ mc = cc.getMovimentoContabil();
            if (mc.getSaldoFinalDbl() != 0) {
                mc.setSaldoInicial(mc.getSaldoFinal());
                mc.setNatInicial(mc.getNatFinal());
                mc.setMovimentoCredito(0);
                mc.setMovimentoDebito(0);

                entradas.add(cc);
                if (mapExportado != null) {
                    mapExportado.put(cc.getCodigoContabil(), null); // foi exportado!
                }
            }
        }

    }

    /**
     * Merges the entries of every balancete into entradas, keyed by getIdCorrente. A new id is
     * appended, and an existing id is accumulated into the entry already present. If
     * mapaContasCorrentesAnterior is not null, opening balances are then applied with the
     * consolidated rules, which skip the dead-account filters.
     */
    public static void consolidarBalancetes(EddyConnection c, int mes, Map<String, ContaCorrente> mapaContasCorrentesAnterior, List<ContaCorrente> entradas, DetalheMovimentoMensal_[] balancetesAconsolidar, Map<CodigoContabil_, Object> mapExportado) {
        int count = 0;
        for (DetalheMovimentoMensal_ b : balancetesAconsolidar) {
            count += b.getContasCorrentes().size();
        }

        // With load factor 1 and a capacity equal to all possible entries, the map never grows.
        // For example, 10 entries plus balancetes of 5 and 7 give a capacity of 22.
        Map<String, ContaCorrente> mapaCorrentes = new HashMap<String, ContaCorrente>(entradas.size() + count, 1f); // evitar redimensionamento

        for (ContaCorrente cc : entradas) {
            mapaCorrentes.put(cc.getIdCorrente(), cc);
        }
        for (DetalheMovimentoMensal_ b : balancetesAconsolidar) {
            for (ContaCorrente cc : b.getContasCorrentes()) {
                ContaCorrente cc_exportada = mapaCorrentes.get(cc.getIdCorrente());

                if (cc_exportada == null) {
                    // não existe! Vamos incluir!
                    ContaCorrente cc__ = cc.clonar();
                    cc__.setMovimentoContabil(cc__.getMovimentoContabil().clonar());
                    entradas.add(cc__);
                    mapaCorrentes.put(cc__.getIdCorrente(), cc__);
                } else {
                    // existe! Vamos atualizar!
                    MovimentoContabil_ codigoContabil = cc_exportada.getMovimentoContabil();
                    // When acumular returns false, the entry leaves both the list and the map, so
                    // a later balancete with the same id is added again as a new entry.
                    if (!MovimentoContabil_.acumular(codigoContabil, cc.getMovimentoContabil())) {
                        // não foi possível acumular: a conta corrente é retirada
                        entradas.remove(cc_exportada);
                        mapaCorrentes.remove(cc_exportada.getIdCorrente());
                    }
                }
            }
        }

        if (mapaContasCorrentesAnterior != null) {

            Set<Integer> entIgnorar = new HashSet<Integer>();

            if (balancetesAconsolidar != null) {
                for (DetalheMovimentoMensal_ bal : balancetesAconsolidar) {
                    entIgnorar.add(bal.getDescritor().Entidade);
                }
            }

            // consolidado is passed as true, and the exercise comes from getId_exercicio(), which
            // follows setId_exercicio or else Global.exercicio.
            preencherSaldoAnterior(c, mes, mapaContasCorrentesAnterior, entradas, entIgnorar, mapExportado, getId_exercicio(), true);
        }
    }

    public boolean isCodigoContabilExportado(int id_tribunal, String id_plano) {
        CodigoContabil_ cc = new CodigoContabil_();
        cc.setContaContabil(id_plano);
        cc.setEntidadeCtb(id_tribunal);
        return isCodigoContabilExportado(cc);
    }

    @Override
    public boolean suportaValidar() {
        return true;
    }

    @Override
    public boolean suportaRelatorio() {
        return true;
    }

    @Override
    public void setValidar(boolean b) {
        super.setValidar(b);
    }

    @Override
    public String getDescricao() {
        String extra = null;

        // A null tipoBalancete makes the switch throw NullPointerException. A constant not listed
        // leaves extra null, and the text ends in "null".
        switch (tipoBalancete) {
            case conjunto:
                extra = "conjunto (ver. 2010A)";
                break;
            case consolidado:
                extra = "consolidado (ver. 2010A)";
                break;
            case isolado:
                extra = "isolado (ver. 2010A)";
                break;
        }

        return "Contas correntes " + extra;
    }

    @Override
    public boolean suportaMes() {
        return true;
    }

    public List<ContaCorrente> getContasCorrentes() {
        return contasCorrentes;
    }

    public void setContasCorrentes(List<ContaCorrente> contasCorrentes) {
        this.contasCorrentes = contasCorrentes;
        // Setting the list also passes it to gerarMapaContabil; assigning the field directly would
        // skip that.
        gerarMapaContabil(contasCorrentes);
    }

    /**
     * These static fields are shared by every instance and thread.
     */
    private static DetalheMovimentoMensal_ errado;
    private static DetalheMovimentoMensal_ certo;

    public static DetalheMovimentoMensal_ getErrado() {
        return errado;
    }

    public static void setErrado(DetalheMovimentoMensal_ errado) {
        ExportarContasCorrentes.errado = errado;
    }

    public static DetalheMovimentoMensal_ getCerto() {
        return certo;
    }

    public static void setCerto(DetalheMovimentoMensal_ certo) {
        ExportarContasCorrentes.certo = certo;
    }

    /**
     * Filters the entries, stores the filtered list back into the balancete and writes the XML.
     * The balancete passed in keeps the filtered list afterwards.
     */
    public static void salvar(DetalheMovimentoMensal_ balancete, String caminho, LogInterface log, boolean otimizarTamanho) throws FileNotFoundException {
        log.setAndamento("Gerando XML...");

        // The replacer writes '$' as "_-" and keeps '_' as a single underscore, so names ending in
        // '_' are not doubled in the XML.
        XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

        // The aliases depend on the month and year of the descriptor, so they are registered
        // before serializing.
        prepararXStream(xstream, balancete.getDescritor().getMesExercicio(), balancete.getDescritor().AnoExercicio);

        // In this mode an entry with no credit or debit movement is dropped even if it carries a
        // balance.
        if (otimizarTamanho) {
            // retirar as contas correntes sem movimento
            int numRemover = 0;
            ArrayList<ContaCorrente> entradas = balancete.getContasCorrentes();
            for (int i = 0; i < entradas.size(); i++) {
                ContaCorrente cc = entradas.get(i);
                
                if (cc.getMovimentoContabil().getMovimentoCreditoDbl() == 0
                        && cc.getMovimentoContabil().getMovimentoDebitoDbl() == 0) {
                    // Entries are nulled and compacted in a second pass, which avoids shifting the
                    // list on every removal.
                    entradas.set(i, null);
                    numRemover++;
                }
            }

            ArrayList entradasLimpo = new ArrayList(entradas.size() - numRemover);
            for (int i = 0; i < entradas.size(); i++) {
                ContaCorrente cc = entradas.get(i);
                if (cc != null) {
                    entradasLimpo.add(cc);
                }
            }
            entradas = entradasLimpo;
            // The filtered list must be set back before toXML, because the serialized object is
            // the balancete, not the local variable.
            balancete.setContasCorrentes(entradasLimpo);
        } else {
            // In this mode an entry is dropped only when it has no movement and a zero initial
            // balance.
            int numRemover = 0;
            ArrayList<ContaCorrente> entradas = balancete.getContasCorrentes();
            for (int i = 0; i < entradas.size(); i++) {
                ContaCorrente cc = entradas.get(i);
                
                if (cc.getMovimentoContabil().getMovimentoCreditoDbl() == 0
                        && cc.getMovimentoContabil().getMovimentoDebitoDbl() == 0 && cc.getMovimentoContabil().getSaldoInicialDbl() == 0) {
                    entradas.set(i, null);
                    numRemover++;
                }
            }

            ArrayList entradasLimpo = new ArrayList(entradas.size() - numRemover);
            for (int i = 0; i < entradas.size(); i++) {
                ContaCorrente cc = entradas.get(i);
                if (cc != null) {
                    entradasLimpo.add(cc);
                }
            }
            entradas = entradasLimpo;

            balancete.setContasCorrentes(entradasLimpo);
        }

        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + ExportarContasContabeis.getEddydataComment() + xstream.toXML(balancete);

        // Every U+0081 character is removed from the text before it is saved.
        xml = xml.replaceAll("\\x81", "");

        log.setAndamento("Salvando XML...");
        Util.criarArquivoTexto(caminho, xml);
    }

    public static void emitir(Acesso acesso, EddyConnection transacao, DetalheMovimentoMensal_ balancete) {
        String subtitulo = "Mês: " + balancete.getDescritor().getMesExercicio() + " - SIAFI do município do documento: " + balancete.getDescritor().Municipio;
        RptContaCorrenteSyriria rpt = new RptContaCorrenteSyriria(acesso, transacao, "CONTAS CORRENTES", subtitulo, balancete);
        // Report errors are printed and swallowed, so the caller is not told that emission failed.
        try {
            rpt.emitir(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean exibirDlg = true;
    private Map mapaAnterior;

    public boolean isExibirDlg() {
        return exibirDlg;
    }

    public void setExibirDlg(boolean exibirDlg) {
        this.exibirDlg = exibirDlg;
    }

    public Map getMapaAnterior() {
        return mapaAnterior;
    }

    public void setMapaAnterior(Map mapaAnterior) {
        this.mapaAnterior = mapaAnterior;
    }

    private static List<Integer> entidadesIgnorar;

    public static List<Integer> getEntidadesIgnorar() {
        return entidadesIgnorar;
    }

    public static void setEntidadesIgnorar(List<Integer> aEntidadesIgnorar) {
        entidadesIgnorar = aEntidadesIgnorar;
    }

    private static String id_orgao;

    public static String getId_orgao() {
        // When no value is set, or after it is set to null, this falls back to Global.Orgao.id.
        return id_orgao == null ? Global.Orgao.id : id_orgao;
    }

    public static void setId_orgao(String aId_orgao) {
        id_orgao = aId_orgao;
    }

    private static Integer id_exercicio;

    public static Integer getId_exercicio() {
        // When no value is set, or after it is set to null, this falls back to Global.exercicio.
        return id_exercicio == null ? Global.exercicio : id_exercicio;
    }

    public static void setId_exercicio(Integer aId_exercicio) {
        id_exercicio = aId_exercicio;
    }

    public static boolean getAnularEmpenhos() {
        return anularEmpenhos;
    }

    public static void setAnularEmpenhos(boolean aAnularEmpenhos) {
        anularEmpenhos = aAnularEmpenhos;
    }

    /**
     * The value is false until set.
     */
    private static boolean anularEmpenhos;

    /**
     * Runs the domicílio bancário export on its own transaction, opened in the constructor from
     * acesso.novaTransacao(). The rows go into the balancete's own entry list, read once at
     * construction.
     */
    static class DomicilioBancarioThread extends Thread {

        private final LogInterface log;
        private final String msgExportar;
        private final EddyConnection transacao;
        private final Conjunto orgaos;
        private final int mes;
        private final boolean validar;
        private final boolean calcularSaldoAnterior;
        private final Acesso acesso;
        private final DetalheMovimentoMensal_ balancete;
        private final ArrayList<ContaCorrente> entradas;

        public DomicilioBancarioThread(LogInterface log, String msgExportar, Conjunto orgaos, int mes, boolean validar, boolean calcularSaldoAnterior, Acesso acesso, DetalheMovimentoMensal_ balancete) {
            this.log = log;
            this.msgExportar = msgExportar;
            this.orgaos = orgaos;
            this.mes = mes;
            this.validar = validar;
            this.calcularSaldoAnterior = calcularSaldoAnterior;
            this.acesso = acesso;
            this.transacao = acesso.novaTransacao();
            this.balancete = balancete;
            this.entradas = this.balancete.getContasCorrentes();
        }

        @Override
        public void run() {
            try {
                // An SQLException is logged at SEVERE and the thread ends without rethrowing, and
                // the progress message is not sent.
                DomicilioBancario db = new DomicilioBancario(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior);
                db.exportar(entradas);
                log.setAndamento(msgExportar + " domicílio bancário...");
                transacao.close();
            } catch (SQLException ex) {
                Logger.getLogger(ExportarContasCorrentes.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        /**
         * This is the same list the thread fills, so read it only after the thread has finished,
         * for example after join().
         */
        public ArrayList<ContaCorrente> getEntradas() {
            return entradas;
        }
    }
}
