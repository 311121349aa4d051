package syriria.contascontabeis;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.acerto.AcertoContabil;
import syriria.acerto.AcertoCorrente;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.AcertoConvenios2021;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;
import syriria.ppl.xml.DescritorContabil_;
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
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import relatorio.syriria.RptContaContabilSyriria;

public class ExportarContasContabeis extends ExportarSyririaAbstrato {

    private BalanceteContabilGeral_[] balancetesAconsolidar;
    /**
     * This field is static, so every export in the process shares it.
     */
    private static Integer id_exercicio;
    private boolean exibirDlg = true;
    private Map mapaAnterior;

    /**
     * This prepares the previous-period map for 2021. It maps old accounts to new ones, skips
     * accounts in the ignore list, and merges in the convênio map. It also removes 8956 entries
     * and deducts 711210100 from 795000000 and 790000000, then runs the sum revision.
     */
    private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2021Etapa0(Acesso acesso, Connection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos,
            String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
        double mc7956 = 0, md7956 = 0, sf7956 = 0, si7956 = 0;
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2021Etapa0(acesso);
        Set<String> ignorar = ExportarContasCorrentes.getContasIgnorarMapaAnterior2021();
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
        ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<>();
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            // Remapped entries are moved, not copied. Their CodigoContabil_ is rewritten in place,
            // so the same objects end up in novoMapa and stay in mapaAnterior under a code that no
            // longer matches their key there.
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
            if (novaConta != null) {
                if (ignorar.contains(novaConta)) {
                    continue;
                }
                mm.getCodigoContabil().setContaContabil(novaConta);
                movimentoMensaisRever.add(mm);
                // Two old accounts that map to the same new code and entity are merged. The second
                // is accumulated into whichever object was stored first.
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
                // valores da conta 711210100 são descontados adiante das contas 795000000 e 790000000
                if (mm.getCodigoContabil().getContaContabil().equals("711210100")) {
                    MovimentoContabil_ mc = mm.getMovimentoContabil();
                    mc7956 = mc.getMovimentoCreditoDbl();
                    md7956 = mc.getMovimentoDebitoDbl();
                    sf7956 = mc.getSaldoFinalDbl();
                    si7956 = mc.getSaldoInicialDbl();
                }
            } else {
                if (ignorar.contains(mm.getCodigoContabil().getContaContabil())) {
                    continue;
                }
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            }
        }
        // putAll lets convênio movements overwrite entries with equal codes.
        AcertoConvenios2021 acerto = new AcertoConvenios2021(transacao, novoMapa);
        acerto.setIdExercicio(getId_exercicio());
        acerto.setOrgaos(Global.Orgao.id);
        Map<CodigoContabil_, MovimentoMensal_> mpconvenios = acerto.getMapaContabil();
        novoMapa.putAll(mpconvenios);
        // This second pass needs the 711210100 values gathered by the first loop. It also sees the
        // remapped codes, because the objects are shared. Any code shorter than four characters
        // makes substring throw.
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            if (mm.getCodigoContabil().getContaContabil().substring(0, 4).equals("8956")) {
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    // remove(key, mm) drops the entry only while novoMapa still holds this very
                    // object under that code. An entry that the convênio map replaced with another
                    // object under the same code stays in the result.
                    novoMapa.remove(mm.getCodigoContabil(), mm);
                }
            }
            // The 711210100 movement is subtracted from both totals, and mm is changed even when
            // it is not in novoMapa. Example: credit 1000 on 795000000 and credit 300 on 711210100
            // leave 700.
            if (mm.getCodigoContabil().getContaContabil().equals("795000000") || mm.getCodigoContabil().getContaContabil().equals("790000000")) {
                MovimentoContabil_ mc = mm.getMovimentoContabil();
                mc.setMovimentoCredito(mc.getMovimentoCreditoDbl() - mc7956);
                mc.setMovimentoDebito(mc.getMovimentoDebitoDbl() - md7956);
                mc.setSaldoFinal(mc.getSaldoFinalDbl() - sf7956);
                mc.setSaldoInicial(mc.getSaldoInicialDbl() - si7956);
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    // replace only takes effect when a different object is stored under the code.
                    // If mm__ is mm itself, the subtraction above already shows in the map.
                    novoMapa.replace(mm.getCodigoContabil(), mm__, mm);
                }
            }
        }
        ArrayList<MovimentoMensal_> entradas = new ArrayList<>(novoMapa.values());
        ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<>();
        for (MovimentoMensal_ mm : movimentoMensaisRever) {
            acumularSaldosRecursivo(acesso, novoMapa, mm.getCodigoContabil(), mm.getMovimentoContabil(), entradas, codigosContabeisRever);
        }
        // The map is rebuilt from entradas after each pass. This way it holds whatever the pass
        // left in the list, and a later entry with an equal code overwrites an earlier one.
        novoMapa.clear();
        for (MovimentoMensal_ mm : entradas) {
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        for (CodigoContabil_ cc : codigosContabeisRever) {
            AcertoContabil.reverSomadorRecursivo(acesso, Global.exercicio, cc, entradas);
        }
        novoMapa.clear();
        for (MovimentoMensal_ mm : entradas) {
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        return novoMapa;
    }

    /**
     * This returns a new set on each call.
     */
    private static HashSet<String> getContasCorrentesRever2022() {
        HashSet<String> contasCorrentesRever = new HashSet<>();
        contasCorrentesRever.add("218810100");
        return contasCorrentesRever;
    }

    /**
     * This is the 2022 counterpart. It has no ignore list, no convênio step and no 711210100
     * deduction. Accounts returned by getContasCorrentesRever2022 are queued for sum revision.
     */
    private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2022Etapa0(Acesso acesso, Connection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos,
            String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2022Etapa0(acesso);
        ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<>();
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
        ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<>();
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
            if (getContasCorrentesRever2022().contains(mm.getCodigoContabil().getContaContabil())) {
                // The code object itself is queued. If the account is remapped just below, the
                // queued code becomes the new account.
                codigosContabeisRever.add(mm.getCodigoContabil());
            }
            if (novaConta != null) {
                mm.getCodigoContabil().setContaContabil(novaConta);
                movimentoMensaisRever.add(mm);
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            } else {
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            }
        }
        ArrayList<MovimentoMensal_> entradas = new ArrayList<>(novoMapa.values());

        for (MovimentoMensal_ mm : movimentoMensaisRever) {
            acumularSaldosRecursivo(acesso, novoMapa, mm.getCodigoContabil(), mm.getMovimentoContabil(), entradas, codigosContabeisRever);
        }
        novoMapa.clear();
        for (MovimentoMensal_ mm : entradas) {
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        for (CodigoContabil_ cc : codigosContabeisRever) {
            AcertoContabil.reverSomadorRecursivo(acesso, Global.exercicio, cc, entradas);
        }
        novoMapa.clear();
        for (MovimentoMensal_ mm : entradas) {
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        return novoMapa;
    }

    /**
     * Only credit and debit movements are compared, not balances. The doubles must be exactly
     * equal, so values summed in a different order can differ.
     */
    public static boolean valoresEquivalemMes(MovimentoMensal_ cc1, MovimentoMensal_ cc2) {
        MovimentoContabil_ m2 = cc2.getMovimentoContabil();
        MovimentoContabil_ m1 = cc1.getMovimentoContabil();
        return (m1.getMovimentoCreditoDbl() == m2.getMovimentoCreditoDbl()
                && m1.getMovimentoDebitoDbl() == m2.getMovimentoDebitoDbl());
    }

    private static String getPrimeiroPai(Acesso acesso, String conta) {
        return AcertoCorrente.getPrimeiroPai(acesso, conta, getId_exercicio());
    }

    private static void acertarContaContabilRecursivo(Acesso acesso, double vl_credito, double vl_debito, CodigoContabil_ cc, List<MovimentoMensal_> saida, String natureza,
            Map<CodigoContabil_, MovimentoMensal_> mapaContabil, String naturezaFilho) {
        // Recursion stops on zero movement, or once getPrimeiroPai yields a null account above the
        // top of the tree.
        if (vl_credito == 0 && vl_debito == 0) {
            return;
        }
        if (cc.getContaContabil() != null) {

            MovimentoMensal_ mm = mapaContabil.get(cc);
            String nat = null;
            // A missing account is created with zero balances and added to both mapaContabil and
            // saida. Without a nature from the caller, the plan or the child, it throws
            // IllegalArgumentException.
            if (mm == null) {
                System.out.println("Movimento contábil não encontrado e criado: " + cc.getContaContabil());
                mm = new MovimentoMensal_();
                CodigoContabil_ cc_novo = new CodigoContabil_();
                cc_novo.setContaContabil(cc.getContaContabil());
                cc_novo.setEntidadeCtb(cc.getEntidadeCtb());
                mm.setCodigoContabil(cc_novo);
                if (natureza == null) {
                    // This reads the static id_exercicio field, so it uses the exercise set for
                    // the whole process.
                    String sql = "select first 1 NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio + " and ID_PLANO = " + Util.quotarStr(cc.getContaContabil()) + " and NATUREZA is not null and NATUREZA <> ''";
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
                mm.getMovimentoContabil().setSaldoFinal(0.00);
                mm.getMovimentoContabil().setSaldoInicial(0.00);
                mm.getMovimentoContabil().setMovimentoCredito(0.00);
                mm.getMovimentoContabil().setMovimentoDebito(0.00);
                mapaContabil.put(cc, mm);
                saida.add(mm);
            }

            double deb = vl_debito + mm.getMovimentoContabil().getMovimentoDebitoDbl();
            double cred = vl_credito + mm.getMovimentoContabil().getMovimentoCreditoDbl();

            mm.getMovimentoContabil().setMovimentoDebito(deb);
            mm.getMovimentoContabil().setMovimentoCredito(cred);

            // The balance is signed: credit nature counts as positive and debit as negative.
            // Example: opening 100 D gives -100. Adding credit 30 and debit 50 gives -120, which
            // is stored as 120 with nature D.
            double ini = mm.getMovimentoContabil().getSaldoInicialDbl() * (mm.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
            double fin = ini + cred - deb;
            // This compares the signed result with the stored magnitude. When they differ, the
            // final balance and nature are rewritten from the signed value.
            if (fin != mm.getMovimentoContabil().getSaldoFinalDbl()) {
                String natfin;
                if (fin < 0) {
                    natfin = "D";
                    fin *= -1;
                } else {
                    natfin = "C";
                }
                mm.getMovimentoContabil().setSaldoFinal(fin);
                mm.getMovimentoContabil().setNatFinal(natfin);
            }
            // propaga os mesmos valores para a conta pai
            cc = mm.clonar().getCodigoContabil();
            cc.setContaContabil(getPrimeiroPai(acesso, cc.getContaContabil()));
            // nat is non-null only when this node was just created, so a created parent inherits
            // it without a lookup. The node's opening nature is the fallback when the parent has
            // none in the plan.
            acertarContaContabilRecursivo(acesso, vl_credito, vl_debito, cc, saida, nat, mapaContabil, mm.getMovimentoContabil().getNatInicial());
        }
    }

    public static void prepararXStream(XStream xstream, Integer mes, int id_exercicio) {
        // With no month, all three root aliases are registered. A month of 13 or more uses a
        // suffixed root, e.g. 13 gives BalanceteContabilGeral_13.
        if (mes == null) {
            xstream.alias("BalanceteContabilGeral", BalanceteContabilGeral_.class);
            xstream.alias("BalanceteContabilGeral_13", BalanceteContabilGeral_.class);
            xstream.alias("BalanceteContabilGeral_14", BalanceteContabilGeral_.class);
        } else if (mes >= 13) {
            xstream.alias("BalanceteContabilGeral_" + mes, BalanceteContabilGeral_.class);
        } else {
            xstream.alias("BalanceteContabilGeral", BalanceteContabilGeral_.class);
        }
        xstream.aliasField("gen:AnoExercicio", DescritorContabil_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", DescritorContabil_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", DescritorContabil_.class, "Entidade");
        xstream.aliasField("gen:Municipio", DescritorContabil_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", DescritorContabil_.class, "DataCriacaoXML");
        xstream.aliasField("gen:MesExercicio", DescritorContabil_.class, "MesExercicio");
        xstream.useAttributeFor("xmlns", Attribute.class);
        xstream.useAttributeFor("xmlns_aux", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);

        xstream.useAttributeFor("Modalidade", Attribute.class);
        xstream.useAttributeFor("Tipo", Attribute.class);
        // Java fields cannot hold a colon, so underscore field names are written as prefixed XML
        // attributes.
        xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        xstream.alias("MovimentoMensal", MovimentoMensal_.class);
        xstream.aliasField("gen:Numero", CNPJ_.class, "Numero");
        xstream.aliasField("gen:Numero", CPF_.class, "Numero");
        xstream.aliasField("gen:Numero", IdentificacaoEspecial_.class, "Numero");

        // MovimentoContabil items are written directly under the root, with no wrapping list
        // element.
        xstream.addImplicitCollection(BalanceteContabilGeral_.class, "MovimentoContabil");

        xstream.registerConverter(new AttributeConverter());
    }

    public static void consolidarBalancete(EddyConnection conexao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, List<MovimentoMensal_> entradas, BalanceteContabilGeral_[] balancetesAconsolidar, Acesso acesso, int mes, ExportarContasCorrentes corrente, String subver) {
        int count = 0;
        for (BalanceteContabilGeral_ b : balancetesAconsolidar) {
            count += b.getMovimentoContabil().size();
        }
        count += entradas.size();
        // Every entry gets a twin with entidade 0 that carries the sum across entities. Both
        // copies live in mapaContabil and in entradas.
        Map<CodigoContabil_, MovimentoMensal_> mapaContabil = new HashMap<>(count, 1.0f);
        List novasEntradas = new ArrayList(count);
        for (MovimentoMensal_ m : entradas) {
            mapaContabil.put(m.getCodigoContabil(), m);
            MovimentoMensal_ m_agreg = m.clonar();
            m_agreg.getCodigoContabil().setEntidadeCtb(0);
            mapaContabil.put(m_agreg.getCodigoContabil(), m_agreg);
            novasEntradas.add(m_agreg);
        }
        entradas.addAll(novasEntradas);
        novasEntradas = null;
        for (BalanceteContabilGeral_ b : balancetesAconsolidar) {
            for (MovimentoMensal_ mm : b.getMovimentoContabil()) {
                MovimentoMensal_ m_exportado = mapaContabil.get(mm.getCodigoContabil());
                if (m_exportado == null) {
                    entradas.add(mm);
                    mapaContabil.put(mm.getCodigoContabil(), mm);
                } else {
                    // A movement already exported for the same code and entity is accumulated.
                    // Otherwise the foreign movement itself is added to entradas.
                    MovimentoMensal_.acumular(m_exportado, mm, id_exercicio, subver);
                }
                // agregado com entidade 0
                MovimentoMensal_ m_agreg = mm.clonar();
                m_agreg.getCodigoContabil().setEntidadeCtb(0);
                m_exportado = mapaContabil.get(m_agreg.getCodigoContabil());
                if (m_exportado == null) {
                    entradas.add(m_agreg);
                    mapaContabil.put(m_agreg.getCodigoContabil(), m_agreg);
                } else {
                    MovimentoMensal_.acumular(m_exportado, m_agreg, getId_exercicio(), subver);
                }
            }
        }

        if (mapaAnterior != null) {
            // The entities of the consolidated balancetes are collected and passed to the fill
            // methods.
            Set<Integer> entIgnorar = new HashSet<>();
            if (balancetesAconsolidar != null) {
                for (BalanceteContabilGeral_ bal : balancetesAconsolidar) {
                    entIgnorar.add(bal.getDescritor().Entidade);
                }
            }
            List<MovimentoMensal_> xtra;
            // Month 1 takes the January path for previous balances. Every other month takes the
            // general one.
            if (mes == 1) {
                xtra = preencherSaldoAnteriorJaneiro2018(conexao, mapaAnterior, entradas, mapaContabil, entIgnorar, corrente);
            } else {
                xtra = preencherSaldoAnterior(conexao, mapaAnterior, entradas, mapaContabil, entIgnorar, corrente);
            }
            // Rows added by the fill methods get an entidade-0 twin only when none exists yet.
            // They are never accumulated into an existing one.
            for (MovimentoMensal_ mm : xtra) {
                MovimentoMensal_ m_agreg = mm.clonar();
                m_agreg.getCodigoContabil().setEntidadeCtb(0);
                MovimentoMensal_ m_exportado = mapaContabil.get(m_agreg.getCodigoContabil());
                if (m_exportado == null) {
                    entradas.add(m_agreg);
                    mapaContabil.put(m_agreg.getCodigoContabil(), m_agreg);
                }
            }
        }
    }

    public static String getEddydataComment() {
        return "<!--\nSistemas Exemplo Ltda\nContabilidade - ver. " + Global.versao.getVersao() + "\n-->\n";
    }

    public static void salvar(BalanceteContabilGeral_ b, String caminho, LogInterface log) throws FileNotFoundException {
        String xml = null;
        // XmlFriendlyReplacer is given "_" for underscores, so names such as
        // BalanceteContabilGeral_13 keep a single underscore instead of a doubled one.
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        prepararXStream(x, b.getDescritor().getMesExercicio(), b.getDescritor().AnoExercicio);
        log.setAndamento("Gerando XML...");
        xml = x.toXML(b);

        // XStream's toXML writes no declaration, so the ISO-8859-1 header and the comment are
        // prepended by hand.
        xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + getEddydataComment() + xml;
        xml = xml.replaceAll("\\x81", "");
        log.setAndamento("Salvando XML...");
        Util.criarArquivoTexto(caminho, xml);
    }

    public static void emitir(Acesso acesso, EddyConnection transacao, BalanceteContabilGeral_ b) {
        String subtitulo = ": " + b.getDescritor().TipoDocumento;
        RptContaContabilSyriria contabil = new RptContaContabilSyriria(acesso, transacao, "CONTAS CONTÁBEIS", subtitulo, b);
        // Report failures are only printed, so the caller is not told when emission fails.
        try {
            contabil.emitir(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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

    private static class DadosBalancete {

        private double vl_debito;
        private double vl_credito;
        private double vl_anterior;
        private boolean credito;
        private String id_plano;
        private boolean exportou;

        public DadosBalancete(double vl_debito, double vl_credito, double vl_anterior, String id_plano, boolean credito, boolean exportou) {
            this.setVl_debito(vl_debito);
            this.setVl_credito(vl_credito);
            this.setVl_anterior(vl_anterior);
            this.setId_plano(id_plano);
            this.setCredito(credito);
            this.setExportou(exportou);
        }

        public double getVl_debito() {
            return vl_debito;
        }

        public void setVl_debito(double vl_debito) {
            this.vl_debito = vl_debito;
        }

        public double getVl_credito() {
            return vl_credito;
        }

        public void setVl_credito(double vl_credito) {
            this.vl_credito = vl_credito;
        }

        public double getVl_anterior() {
            return vl_anterior;
        }

        public void setVl_anterior(double vl_anterior) {
            this.vl_anterior = vl_anterior;
        }

        public String getId_plano() {
            return id_plano;
        }

        public void setId_plano(String id_plano) {
            this.id_plano = id_plano;
        }

        public boolean isCredito() {
            return credito;
        }

        public void setCredito(boolean credito) {
            this.credito = credito;
        }

        public boolean isExportou() {
            return exportou;
        }

        public void setExportou(boolean exportou) {
            this.exportou = exportou;
        }

    }
}
