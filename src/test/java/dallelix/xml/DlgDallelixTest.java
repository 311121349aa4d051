/*
 * Exercises the DALLELIX export end to end, and three of its fact builders on their own.
 * armazenarOAno stores serialized Syriria ledgers for months 1 to 14, and current-account files
 * for months 1 to 13, in CONTABIL_TRIBUNAL_ARQUIVO for a single órgão, once for the whole class.
 * exportar then drives the real main window to the export dialog, waits for its worker thread and
 * reduces the written XML to its dallelix-cor facts as "name=value". The DCA, RREO and RGF tests
 * check sums drawn from those stored files, while the last three tests feed DespesaRreo,
 * DespesaPorFuncao and DespesaOrcamentaria in-memory empenhos built by empenho. limparOAno removes
 * the stored year after all tests.
 */
package dallelix.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;

import contabil.menuprincipal.FrmPrincipal;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import syriria.cadastroscontabeis.HistoricoEmpenho;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;
import syriria.contascorrentes.xml.ReforcoEmpenho_;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;

/**
 * Movimento > Exportação > Exportar DALLELIX of the prefeitura's year, read from its stored Syriria
 * files: the bank holds 14.150,30 from January on and the revenue of December is 24.450,30.
 */
class DlgDallelixTest {

    private static final String ORGAO = "020000";
    private static final int EX = 2023;
    private static final Acesso acesso = BaseDadosTeste.acesso();

    /**
     * Stores one file's XML as ISO-8859-1 bytes with COMPACTADO 'N', under the given description
     * and with the month as MES_REFERENCIA.
     */
    private static void armazenar(String descricao, int mes, String xml) throws Exception {
        executar("INSERT INTO CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, COMPACTADO, ARMAZENADO)"
                + " VALUES (CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, 'N', 'S')", descricao, xml.getBytes("ISO-8859-1"), ORGAO, EX, mes);
    }

    /** The files of months 1 to 14 as the Syriria export writes them, stored. */
    @BeforeAll
    static void armazenarOAno() throws Exception {
        // Rows an interrupted earlier run left for this órgão and year are removed before the year
        // is stored again.
        limparOAno();
        // the export reads the files of every órgão of the base: the prefeitura is the only one
        // (other tests leave theirs, with no files)
        executar("DELETE FROM CONTABIL_ORGAO");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_IBGE) VALUES (?, 'PREFEITURA DX23', '3550308')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EX, ORGAO);
        // XmlFriendlyReplacer here writes '$' as "_-" and keeps each underscore single instead of
        // doubling it, so element names keep their trailing '_'.
        XStream corrente = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        // Each XStream is set up by the export's own prepararXStream for EX, so the stored XML has
        // the shape that code reads.
        ExportarContasCorrentes.prepararXStream(corrente, null, EX);
        XStream contabil = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(contabil, null, EX);
        // Months 13 and 14 follow December: the current-account file is stored for months 1 to 13
        // only, while the ledger is stored for all 14.
        for (int mes = 1; mes <= 14; mes++) {
            DetalheMovimentoMensal_ correntes = new DetalheMovimentoMensal_(EX, "A");
            correntes.getDescritor().setMesExercicio(mes);
            // Only December's current-account file has an entry: a 24.450,30 revenue credited on
            // account 621200000, with nature C at start and end.
            if (mes == 12) {
                PrevisaoReceitaOrcamentaria_ receita = new PrevisaoReceitaOrcamentaria_();
                receita.setEntidade(1);
                receita.setContaContabil("621200000");
                receita.setClassificacaoEconomicaReceita("11120100");
                receita.setFonteRecursos("1");
                receita.setCodigoAplicacao("1100000");
                receita.setMes(12);
                receita.getMovimentoContabil().setNatInicial("C");
                receita.getMovimentoContabil().setMovimentoCredito(24450.30);
                receita.getMovimentoContabil().setSaldoFinal(24450.30);
                receita.getMovimentoContabil().setNatFinal("C");
                correntes.getContasCorrentes().add(receita);
            }
            if (mes <= 13) {
                armazenar("SYRIRIA - CONTA CORRENTE ISOL", mes, corrente.toXML(correntes));
            }
            // the bank in every month's ledger: 14.150,30 deposited in January
            MovimentoMensal_ banco = new MovimentoMensal_();
            banco.getCodigoContabil().setContaContabil("111110000");
            banco.getCodigoContabil().setEntidadeCtb(1);
            // January opens at zero and takes the 14.150,30 debit; later months open and close at
            // 14.150,30 with no movement, so every month ends with the same balance.
            banco.getMovimentoContabil().setSaldoInicial(mes == 1 ? 0 : 14150.30);
            banco.getMovimentoContabil().setNatInicial("D");
            banco.getMovimentoContabil().setMovimentoDebito(mes == 1 ? 14150.30 : 0);
            banco.getMovimentoContabil().setSaldoFinal(14150.30);
            banco.getMovimentoContabil().setNatFinal("D");
            // and an FGTS installment debt of 5.000,00, owed since the year before
            MovimentoMensal_ fgts = new MovimentoMensal_();
            fgts.getCodigoContabil().setContaContabil("221410300");
            fgts.getCodigoContabil().setEntidadeCtb(1);
            // The debt opens and closes every month at 5.000,00 credit, with no movement.
            fgts.getMovimentoContabil().setSaldoInicial(5000);
            fgts.getMovimentoContabil().setNatInicial("C");
            fgts.getMovimentoContabil().setSaldoFinal(5000);
            fgts.getMovimentoContabil().setNatFinal("C");
            BalanceteContabilGeral_ contas = new BalanceteContabilGeral_(EX, "A");
            contas.getDescritor().setMesExercicio(mes);
            // Both accounts go into one balancete per month, stored as that month's ledger file.
            contas.setMovimentoContabil(new ArrayList<>(Arrays.asList(banco, fgts)));
            armazenar("SYRIRIA - CONTA CONTABIL ISOL", mes, contabil.toXML(contas));
        }
    }

    @AfterAll
    static void limparOAno() throws Exception {
        for (String tabela : new String[]{"CONTABIL_TRIBUNAL_ARQUIVO", "CONTABIL_ASSINATURAS"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?", ORGAO, EX);
        }
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    /**
     * Exportar DALLELIX, the item (and its period, if any), the file, Exportar, Fechar: the facts of
     * the written file, parsed as XML, as "name=value" ("Deseja imprimir o relatório?" answered No).
     */
    private static List<String> exportar(File arquivo, String item, int periodo) throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            // Message dialogs shown while Dialogos is open are answered with NO_OPTION, which
            // covers the print question at the end.
            dialogos.responder(JOptionPane.NO_OPTION);
            FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EX);
            DlgDallelix dlg = Principal.janela(DlgDallelix.class, Principal.item(principal, "Movimento", "Exportação", "Exportar DALLELIX"));
            SwingUtilities.invokeAndWait(() -> {
                // The first text field is taken as the output path, the first combo as the report
                // and the second as its period; a negative periodo leaves the period combo
                // untouched.
                achar(dlg, JTextField.class).get(0).setText(arquivo.getPath());
                achar(dlg, JComboBox.class).get(0).setSelectedItem(item);
                if (periodo >= 0) {
                    achar(dlg, JComboBox.class).get(1).setSelectedIndex(periodo);
                }
            });
            // Exportar is clicked in a later invokeAndWait, so the values set above are already in
            // place.
            SwingUtilities.invokeAndWait(botao(dlg, "Exportar")::doClick);
            // the export runs on a thread of its own; once it has ended (Exportar enabled again), Fechar
            for (int i = 0; i < 2400 && dlg.isShowing(); i++) {
                Thread.sleep(50);
                if (botao(dlg, "Exportar").isEnabled()) {
                    SwingUtilities.invokeAndWait(botao(dlg, "Fechar")::doClick);
                }
            }
            // The success message must have been shown; otherwise the failure lists every message
            // seen.
            assertTrue(dialogos.mensagens().contains("Exportação Concluída!"), dialogos.mensagens().toString());
        } finally {
            // Every window, the main one included, is disposed even on failure, so later tests
            // start with none open.
            for (Window w : Window.getWindows()) {
                SwingUtilities.invokeAndWait(w::dispose);
            }
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // Only direct children of the root are examined, with namespaces on, so getPrefix gives
        // the prefix and getNodeName keeps it: entries read like
        // "dallelix-cor:TotalReceitas=24450.3".
        NodeList fatos = f.newDocumentBuilder().parse(arquivo).getDocumentElement().getChildNodes();
        List<String> valores = new ArrayList<>();
        for (int i = 0; i < fatos.getLength(); i++) {
            if (fatos.item(i) instanceof Element && "dallelix-cor".equals(fatos.item(i).getPrefix())) {
                valores.add(fatos.item(i).getNodeName() + "=" + fatos.item(i).getTextContent());
            }
        }
        return valores;
    }

    /**
     * Used in failure messages: it lists only the facts whose value is not "0", to keep the
     * message readable.
     */
    private static String comValor(List<String> fatos) {
        return fatos.stream().filter(fato -> !fato.endsWith("=0")).collect(Collectors.toList()).toString();
    }

    @Test
    void dcaEhXmlComOBancoEAReceitaDoAno(@TempDir File dir) throws Exception {
        // as an RREO of the 6º bimestre exported before in the same session leaves the period
        EstruturaContext.mes = 12;
        EstruturaContext.bimestral = true;
        // -1 leaves the period combo alone, so the export runs with whatever the DCA item sets.
        List<String> fatos = exportar(new File(dir, "dca.xml"), "Dallelix DCA", -1);
        // The bank's 14.150,30 and December's 24.450,30 revenue must both show up, as the doubles
        // 14150.3 and 24450.3.
        assertTrue(fatos.contains("dallelix-cor:P1.1.1.1.1.00.00=14150.3") && fatos.contains("dallelix-cor:TotalReceitas=24450.3"), comValor(fatos));
        // the year's contexts run from January
        String xml = Files.readString(new File(dir, "dca.xml").toPath());
        // 2023-11-01 is where the 6th bimestre set above begins, so its absence shows the DCA did
        // not take that period.
        assertTrue(xml.contains("<xbrli:startDate>2023-01-01</xbrli:startDate>") && !xml.contains("2023-11-01"), xml.substring(0, 2000));
    }

    @Test
    void rreoDoSextoBimestreGravaAReceitaDoAno(@TempDir File dir) throws Exception {
        // Period index 5 is the 6th bimestre, the one ending in December, so the revenue stored
        // for month 12 falls in it.
        List<String> fatos = exportar(new File(dir, "rreo.xml"), "Dallelix RREO", 5);
        assertTrue(fatos.contains("dallelix-cor:ReceitaTributaria=24450.3"), comValor(fatos));
        // the percentages of a revenue without forecast too are numbers
        fatos.forEach(fato -> Double.parseDouble(fato.substring(fato.indexOf('=') + 1)));
    }

    @Test
    void rgfDoPrimeiroQuadrimestreDaADividaDoFgtsComUmSoSinal(@TempDir File dir) throws Exception {
        // Period index 0 is the 1st quadrimestre.
        List<String> fatos = exportar(new File(dir, "rgf.xml"), "Dallelix RGF", 0);
        // the year before (from January's opening balance) and the 1st quadrimestre
        String fgts = "dallelix-cor:RGF2ParcelamentoERenegociacaoDeDividasDoFGTS=";
        // Exactly two facts must equal 5000, so a -5000, a third copy or a missing one all fail.
        assertEquals(2, fatos.stream().filter((fgts + "5000")::equals).count(), comValor(fatos));
    }

    /**
     * Empenho nº numero of órgão 1, function 10.301, emitted in January for 1.000,00, of which
     * 200,00 was annulled and 300,00 reinforced: 1.100,00 committed.
     */
    private static List<ContaCorrente> empenho(int numero, String classificacao) {
        EmissaoEmpenho_ emissao = new EmissaoEmpenho_();
        emissao.setClassificacaoDespesa(classificacao);
        emissao.setFuncao("10");
        emissao.setSubFuncao("301");
        emissao.setDataEmissao(Date.valueOf(EX + "-01-10"));
        AnulacaoEmpenho_ anulacao = new AnulacaoEmpenho_();
        anulacao.setDataEmissaoAnulacao(Date.valueOf(EX + "-01-20"));
        ReforcoEmpenho_ reforco = new ReforcoEmpenho_();
        reforco.setDataEmissaoReforco(Date.valueOf(EX + "-01-30"));
        // Each row pairs an event with its ledger account and final balance: 1000 emitted, 200
        // annulled and 300 reinforced, so 1000 - 200 + 300 = 1100 is what the tests expect.
        Object[][] contas = {{emissao, "522920101", 1000.0}, {anulacao, "522920103", 200.0}, {reforco, "522920102", 300.0}};
        List<ContaCorrente> lista = new ArrayList<>();
        for (Object[] conta : contas) {
            // All three events get the same number, year and órgão below, so they count as one
            // empenho.
            ContaCorrente cc = (ContaCorrente) conta[0];
            cc.setContaContabil((String) conta[1]);
            cc.getMovimentoContabil().setSaldoFinal((Double) conta[2]);
            cc.getMovimentoContabil().setNatFinal("D");
            ((HistoricoEmpenho) cc).getNumeroEmpenho().setNumero(numero);
            ((HistoricoEmpenho) cc).getNumeroEmpenho().setAno(EX);
            ((HistoricoEmpenho) cc).getEntidadeOrcamentaria().setOrgao(1);
            lista.add(cc);
        }
        return lista;
    }

    @Test
    void rreoSomaUmaVezOEmpenhoIntraOrcamentarioComAnulacaoEReforco() {
        // Month 12 and classification 33913900, which the test name counts as intra-budgetary; the
        // intra total in context C0011 must appear exactly once, with 1100.
        List<DallelixCor> fatos = new DespesaRreo(acesso, 12, empenho(7101, "33913900")).getDespesasRreo();
        List<String> intra = fatos.stream().filter(f -> f.getDomain().equals("DespesasIntraOrcamentariasTotal") && f.getContextRef().equals("C0011"))
                .map(DallelixCor::getValue).collect(Collectors.toList());
        assertEquals(Arrays.asList("1100"), intra);
    }

    @Test
    void dcaPorFuncaoSomaAnulacaoEReforcoDoEmpenho() {
        // Two empenhos of 1100 each: 33903900, the non-intra one, and 33913900, the intra one.
        List<ContaCorrente> empenhos = empenho(7102, "33903900");
        empenhos.addAll(empenho(7103, "33913900"));
        List<DallelixCor> fatos = new DespesaPorFuncao(acesso, empenhos).getDespesaPorSubfuncao();
        // the last ten facts: empenhada, liquidada, paga and restos of the non-intra, then of the intra total
        assertEquals("1100", fatos.get(fatos.size() - 10).getValue());
        assertEquals("1100", fatos.get(fatos.size() - 5).getValue());
    }

    @Test
    void dcaDespesaOrcamentariaSomaAnulacaoEReforcoDoEmpenho() {
        List<DallelixCor> fatos = new DespesaOrcamentaria(acesso, empenho(7104, "33903900")).getDespesaOrcamentaria();
        // the last five facts are the totals, empenhada first
        assertEquals("1100", fatos.get(fatos.size() - 5).getValue());
    }
}
