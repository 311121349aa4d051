/*
 * Drives the main window through Swing to check the stored exported balance files and the screens
 * that read them. The first test imports a January conta-corrente file and a conta-contábil file
 * through the file chooser, ticks the former as stored, and checks the Matriz de Saldo Contábil
 * CSV lines for the seeded account. The second imports a month-13 year-end file over twelve stored
 * months and checks the closed months and the Financeiro statement's cash balance. The third
 * stores January's conta-contábil file directly and checks the Dívida flutuante statement's
 * opening balance. Each test clears organ 994400 and year 2044 rows before and after.
 */
package syriria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;

import contabil.menuprincipal.FrmPrincipal;

import galronex.DlgGalroNex;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;

import relatorio.balanco.syriria.DlgBalancoSyriria;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Principal;
import testes.RelatorioAberto;

/** Movimento > Exportação > Balancetes exportados: January's Syriria files imported and stored, then read by the matrix export. */
class BalancetesExportadosTest {

    private static final String ORGAO = "994400"; // numeric, as the Balanço Syriria statements name it unquoted
    /**
     * Year of every seeded row; limpar deletes the year-keyed tables by it.
     */
    private static final int EX = 2044;
    /**
     * The account used in the layout, plan, mapping and January movement; the CSV lines are
     * filtered by it.
     */
    private static final String CONTA = "111110200";
    private final Acesso acesso = BaseDadosTeste.acesso();

    /**
     * Organ-keyed tables are cleared by ORGAO and year-keyed ones by EX. CONTABIL_ORGAO comes last
     * in its loop, after the rows that name the organ. It runs at the start and in each finally,
     * so a failed run leaves no rows behind.
     */
    private static void limpar() throws Exception {
        for (String tabela : new String[]{"CONTABIL_TRIBUNAL_ARQUIVO", "CONTABIL_PARAMETRO", "CONTABIL_ASSINATURAS", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        for (String tabela : new String[]{"CONTABIL_LAYOUT_MSC", "CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA", "CONTABIL_PLANO_CONTA"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_EXERCICIO = ?", EX);
        }
    }

    /** A file as the Syriria export writes it (its descriptor names the balancete and month). */
    private static File arquivo(File dir, String nome, String xml) throws Exception {
        // The bytes are encoded in ISO-8859-1 to agree with the declared header, so accented
        // characters read back unchanged.
        File f = new File(dir, nome);
        Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xml).getBytes("ISO-8859-1"));
        return f;
    }

    /** Relatório > Balanço - Syriria > item, Isolado, F7 - Visualizar: the texts of the report shown. */
    private static String balanco(FrmPrincipal principal, String item, Dialogos dialogos) throws Exception {
        DlgBalancoSyriria dlg = Principal.janela(DlgBalancoSyriria.class, Principal.item(principal, "Relatório", "Balanço - Syriria", item));
        // invokeAndWait clicks on the event thread and returns once the click handler ends.
        SwingUtilities.invokeAndWait(botao(dlg, "F7 - Visualizar")::doClick);
        JasperPrint impressao = RelatorioAberto.tomar();
        // A null print means no report opened; the dialog messages then explain why.
        assertNotNull(impressao, dialogos.mensagens().toString());
        return RelatorioAberto.textos(impressao);
    }

    private static void importar(FrmArquivosExportados frm, File arquivo, Dialogos dialogos) throws Exception {
        // Messages are counted before the click, so only the two this import adds are compared.
        int antes = dialogos.mensagens().size();
        // invokeLater is used rather than invokeAndWait because the click opens a modal chooser,
        // which would block the caller until it closed.
        SwingUtilities.invokeLater(botao(frm, "Importar")::doClick);
        JFileChooser escolha = null;
        // Polls every 50 ms, at most 200 times (10 s), for a showing dialog that holds a
        // JFileChooser.
        for (int i = 0; i < 200 && escolha == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !achar(w, JFileChooser.class).isEmpty()) {
                    escolha = achar(w, JFileChooser.class).get(0);
                }
            }
        }
        // An effectively final copy, as the lambda below needs.
        JFileChooser seletor = escolha;
        SwingUtilities.invokeAndWait(() -> {
            seletor.setSelectedFile(arquivo);
            // approveSelection acts as the chooser's Open button, closing it with the file
            // selected.
            seletor.approveSelection();
        });
        // "O arquivo está ARMAZENADO no SYRIRIA?" (no: it is ticked below), then the import's message
        assertEquals(List.of("O arquivo está ARMAZENADO no SYRIRIA?", "Arquivo importado com sucesso!"),
                dialogos.aguardar(antes + 2, 20000).subList(antes, dialogos.mensagens().size()));
    }

    @Test
    void arquivosImportadosEArmazenadosSaoLidosPelaMatriz(@TempDir File dir) throws Exception {
        limpar();
        // The organ's PO code 10131 is the second field of each expected CSV line.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CODIGO_PO_DALLELIX) VALUES (?, 'CAMARA BE44', '10131')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EX, ORGAO);
        // TIPO1 PO and TIPO2 FP appear as the third and fifth CSV fields.
        executar("INSERT INTO CONTABIL_LAYOUT_MSC (CONTA, ID_EXERCICIO, TIPO1, TIPO2) VALUES (?, ?, 'PO', 'FP')", CONTA, EX);
        // SUPERAVIT F is the fourth CSV field, between PO and FP.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, SUPERAVIT) VALUES (440500, ?, ?, 6, 'F')", CONTA, EX);
        // Maps the account to plan row 440500.
        executar("INSERT INTO CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA (ID_PLANO_DALLELIX, ID_REGPLANO_SYRIRIA, ID_EXERCICIO) VALUES (?, 440500, ?)", CONTA, EX);
        // With "_" as the underscore replacement, underscores in names stay single instead of
        // taking XStream's default doubled form.
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, null, EX);
        DetalheMovimentoMensal_ corrente = new DetalheMovimentoMensal_(2023, "A");
        // The descriptor's document type and month tell the import which balance and which month
        // the file holds.
        corrente.getDescritor().TipoDocumento = "BALANCETE-ISOLADO-CONTA-CORRENTE";
        corrente.getDescritor().setMesExercicio(1);
        File fCorrente = arquivo(dir, "corrente.xml", x.toXML(corrente));
        BalanceteContabilGeral_ contabil = new BalanceteContabilGeral_(2023, "A");
        contabil.getDescritor().TipoDocumento = "BALANCETE-ISOLADO-CONTA-CONTABIL";
        contabil.getDescritor().setMesExercicio(1);
        // One movement: a debit of 49000 from a zero D opening to a 49000 D close. The CSV reports
        // it as 0 D, a 49000 D change, a 0 C change and 49000 D.
        MovimentoMensal_ m = new MovimentoMensal_();
        m.getCodigoContabil().setContaContabil(CONTA);
        m.getMovimentoContabil().setNatInicial("D");
        m.getMovimentoContabil().setMovimentoDebito(49000);
        m.getMovimentoContabil().setSaldoFinal(49000);
        m.getMovimentoContabil().setNatFinal("D");
        contabil.setMovimentoContabil(new ArrayList<>(Arrays.asList(m)));
        // A fresh instance, so only ExportarContasContabeis' setup applies to this file.
        x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(x, null, EX);
        File fContabil = arquivo(dir, "contabil.xml", x.toXML(contabil));
        File saida = new File(dir, "msc");
        // The export writes into this folder, so it must exist beforehand.
        saida.mkdir();
        // the matrix file is named after the prefeitura's IBGE code (GalroNex reads órgão 020000 for it)
        String ibge = null;
        // Whether organ 020000 already existed decides, in finally, between restoring its IBGE
        // code and deleting the row.
        boolean prefeitura;
        // Closing the statement also closes its result set.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_IBGE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '020000'")) {
            ResultSet rs = ps.executeQuery();
            prefeitura = rs.next();
            ibge = prefeitura ? rs.getString(1) : null;
        }
        if (prefeitura) {
            executar("UPDATE CONTABIL_ORGAO SET ID_IBGE = '3550308' WHERE ID_ORGAO = '020000'");
        } else {
            executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_IBGE) VALUES ('020000', 'PREFEITURA BE44', '3550308')");
        }
        try (Dialogos dialogos = new Dialogos()) {
            // Opens the main window logged into the test organ and year.
            FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EX);
            FrmArquivosExportados frm = Principal.janela(FrmArquivosExportados.class, Principal.item(principal, "Movimento", "Exportação", "Balancetes exportados"));
            // Answers No to confirmations, such as the storage question the import asks.
            dialogos.responder(JOptionPane.NO_OPTION);
            importar(frm, fCorrente, dialogos);
            // The contábil file is imported only after the corrente file's two messages have
            // arrived.
            importar(frm, fContabil, dialogos);
            JTable tabela = achar(frm, JTable.class).get(0);
            // January (the month shown) lists both files under the descriptions the readers look for; the conta corrente file is ticked Armazenado
            SwingUtilities.invokeAndWait(() -> {
                // Column 1 holds the description and column 4 the Armazenado box; the next
                // assertion shows that ticking it sets ARMAZENADO to 'S'.
                for (int i = 0; i < tabela.getRowCount(); i++) {
                    if ("SYRIRIA - CONTA CORRENTE ISOL".equals(tabela.getValueAt(i, 1))) {
                        tabela.setValueAt(true, i, 4);
                    }
                }
            });
            // Rows map to description|stored and are ordered by description, so the contábil file
            // (false) comes before the corrente one (true).
            assertEquals(List.of("SYRIRIA - CONTA CONTABIL ISOL|false", "SYRIRIA - CONTA CORRENTE ISOL|true"), acesso.getMatrizPura(
                    "SELECT DESCRICAO, ARMAZENADO FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = '" + ORGAO + "' AND MES_REFERENCIA = 1 ORDER BY 1").stream()
                    .map(l -> l[0] + "|" + "S".equals(l[1])).collect(Collectors.toList()));

            DlgGalroNex dlg = Principal.janela(DlgGalroNex.class, Principal.item(principal, "Movimento", "Exportação", "Exportar Matriz de Saldo Contábil"));
            SwingUtilities.invokeAndWait(() -> {
                // Sets the first combo to its first item and puts the output folder into the first
                // text field.
                achar(dlg, JComboBox.class).get(0).setSelectedIndex(0);
                achar(dlg, JTextField.class).get(0).setText(saida.getPath());
                achar(dlg, JCheckBox.class).stream().filter(c -> c.getText().equals("Todos os órgãos")).findFirst().get().setSelected(false);
            });
            SwingUtilities.invokeAndWait(botao(dlg, "Exportar")::doClick);
            // Polls every 50 ms, at most 400 times (20 s), since the success message may come
            // after the click returns.
            for (int i = 0; i < 400 && !dialogos.mensagens().contains("Matriz de Saldo Contábil gerada com sucesso!"); i++) {
                Thread.sleep(50);
            }
            assertTrue(dialogos.mensagens().contains("Matriz de Saldo Contábil gerada com sucesso!"), dialogos.mensagens().toString());
        } finally {
            // Every window is disposed on the event thread, so later tests start with none open.
            for (Window w : Window.getWindows()) {
                SwingUtilities.invokeAndWait(w::dispose);
            }
            // Puts back the IBGE code read earlier, or removes the 020000 row this test inserted.
            if (prefeitura) {
                executar("UPDATE CONTABIL_ORGAO SET ID_IBGE = ? WHERE ID_ORGAO = '020000'", ibge);
            } else {
                executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '020000'");
            }
            limpar();
        }
        // The file is read after the database cleanup; the temporary folder keeps it until JUnit
        // removes it.
        File[] csv = saida.listFiles();
        assertEquals(1, csv.length);
        // Each expected line starts with the account, the PO code, PO, F, FP and empty fields,
        // followed by the value, the kind and the nature.
        String ic = CONTA + ";10131;PO;F;FP;;;;;;;;;";
        // From the January movement: opening 0 D, debit change 49000 D, credit change 0 C, closing
        // 49000 D.
        assertEquals(Arrays.asList(ic + "0;beginning_balance;D", ic + "49000;period_change;D", ic + "0;period_change;C", ic + "49000;ending_balance;D"),
                Files.readAllLines(csv[0].toPath()).stream().filter(l -> l.startsWith(CONTA + ";")).collect(Collectors.toList()));
    }

    @Test
    void encerramentoArmazenadoFechaOsMesesEEhLidoPeloFinanceiro(@TempDir File dir) throws Exception {
        limpar();
        // No PO code is set, since this test reads no CSV.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'CAMARA BE49')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EX, ORGAO);
        // months 1 to 12 stored (compressed, as imported), with no account
        XStream x = new XStream();
        ExportarContasCorrentes.prepararXStream(x, null, EX);
        // Months 1 to 12 are inserted directly, compressed by FrmBalancetesExportados.compactar
        // and flagged COMPACTADO and ARMAZENADO 'S', as an import leaves them.
        for (int mes = 1; mes <= 12; mes++) {
            DetalheMovimentoMensal_ m = new DetalheMovimentoMensal_(2023, "A");
            m.getDescritor().setMesExercicio(mes);
            executar("INSERT INTO CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, COMPACTADO, ARMAZENADO)"
                    + " VALUES (CURRENT_TIMESTAMP, 'SYRIRIA - CONTA CORRENTE ISOL', ?, ?, ?, ?, 'S', 'S')", FrmBalancetesExportados.compactar(x.toXML(m).getBytes()), ORGAO, EX, mes);
        }
        // the year-end file: the cash account closes at 49000 D
        DisponibilidadeFinanceira_ caixa = new DisponibilidadeFinanceira_();
        // The cash account and its application code, with a 49000 debit closing at 49000 D.
        caixa.setContaContabil("111110100");
        caixa.setCodigoAplicacao("1100000");
        caixa.getMovimentoContabil().setNatInicial("D");
        caixa.getMovimentoContabil().setMovimentoDebito(49000);
        caixa.getMovimentoContabil().setSaldoFinal(49000);
        caixa.getMovimentoContabil().setNatFinal("D");
        DetalheMovimentoMensal_ encerramento = new DetalheMovimentoMensal_(2023, "A");
        encerramento.getDescritor().TipoDocumento = "BALANCETE-ISOLADO-CONTA-CORRENTE";
        // Month 13 marks the year-end file.
        encerramento.getDescritor().setMesExercicio(13);
        encerramento.getContasCorrentes().add(caixa);
        // Written with the underscore replacer, as files from the export are.
        x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, null, EX);
        File arquivo = arquivo(dir, "encerramento.xml", x.toXML(encerramento));
        try (Dialogos dialogos = new Dialogos()) {
            FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EX);
            FrmArquivosExportados frm = Principal.janela(FrmArquivosExportados.class, Principal.item(principal, "Movimento", "Exportação", "Balancetes exportados"));
            dialogos.responder(JOptionPane.NO_OPTION);
            // Selects ENCERRAMENTO before importing; row 0 of the table is then read as the
            // imported file.
            SwingUtilities.invokeAndWait(() -> achar(frm, JComboBox.class).get(0).setSelectedItem("ENCERRAMENTO"));
            importar(frm, arquivo, dialogos);
            JTable tabela = achar(frm, JTable.class).get(0);
            // the import's thread adds the row, then fills its cells
            for (int i = 0; i < 200 && (tabela.getRowCount() == 0 || tabela.getValueAt(0, 4) == null); i++) {
                Thread.sleep(50);
            }
            // Ticks row 0 as stored, as a user would in the Armazenado column.
            SwingUtilities.invokeAndWait(() -> tabela.setValueAt(true, 0, 4));
            assertEquals(true, tabela.getValueAt(0, 4));
            // a year-end file covers months 1 to 12
            assertEquals("SSSSSSSSSSSS", acesso.getMatrizPura("SELECT MES_FECHADO FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = '" + ORGAO + "'").get(0)[0]);

            // f40: the cash closing balance of the year
            String textos = balanco(principal, "Financeiro", dialogos);
            // The expected number uses #,##0.00 in the JVM's default locale, so its separators
            // follow the machine running the test.
            assertTrue(textos.contains("|f40|" + new DecimalFormat("#,##0.00").format(49000) + "|"), textos);
        } finally {
            for (Window w : Window.getWindows()) {
                SwingUtilities.invokeAndWait(w::dispose);
            }
            limpar();
        }
    }

    @Test
    void dividaFlutuanteLeOSaldoDeJaneiroArmazenado() throws Exception {
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL) VALUES (?, 'CAMARA BE49', 0)", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EX, ORGAO);
        // January's stored file: the suppliers (213) open the year at 1500 C
        BalanceteContabilGeral_ janeiro = new BalanceteContabilGeral_(2023, "A");
        // Month 1, so this is January's file.
        janeiro.getDescritor().setMesExercicio(1);
        MovimentoMensal_ m = new MovimentoMensal_();
        m.getCodigoContabil().setContaContabil("213000000");
        // Opening and closing balance are both 1500 C, with no movement.
        m.getMovimentoContabil().setSaldoInicial(1500);
        m.getMovimentoContabil().setNatInicial("C");
        m.getMovimentoContabil().setSaldoFinal(1500);
        m.getMovimentoContabil().setNatFinal("C");
        janeiro.setMovimentoContabil(new ArrayList<>(Arrays.asList(m)));
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(x, null, EX);
        // Stored uncompressed (COMPACTADO 'N') but with ARMAZENADO 'S', so no import step is
        // needed.
        executar("INSERT INTO CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, COMPACTADO, ARMAZENADO)"
                + " VALUES (CURRENT_TIMESTAMP, 'SYRIRIA - CONTA CONTABIL ISOL', ?, ?, ?, 1, 'N', 'S')", x.toXML(janeiro).getBytes(), ORGAO, EX);
        try (Dialogos dialogos = new Dialogos()) {
            FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EX);
            // c3: the suppliers' balance at the start of the year, read from the one-row query of the January file
            String textos = balanco(principal, "Dívida flutuante", dialogos);
            // c3 must show the 1500 opening balance of account 213000000.
            assertTrue(textos.contains("|c3|" + new DecimalFormat("#,##0.00").format(1500) + "|"), textos);
        } finally {
            for (Window w : Window.getWindows()) {
                SwingUtilities.invokeAndWait(w::dispose);
            }
            limpar();
        }
    }
}
