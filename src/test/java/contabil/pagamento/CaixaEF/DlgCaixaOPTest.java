/*
 * Checks that exporting a payment order to the Caixa remittance file marks it as exported, so a
 * repeat export writes no second file for it. preparar first clears, then inserts one órgão, bank,
 * account, supplier, commitment and payment order 27 with a single item of 300, and points the
 * Global session state and a Propriedades file at the test's temporary folder. exportar drives the
 * dialog as a user would, while a Swing Timer approves the folder in any file chooser that shows
 * during gerarArquivo. limpar runs both before and after each test and deletes the rows in reverse
 * order of insertion.
 */
package contabil.pagamento.CaixaEF;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Propriedades;

import contabil.Global;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Pagamento > Arquivo OP - Caixa Federal: the remittance file of the chosen payment orders. */
class DlgCaixaOPTest {

    /**
     * Every inserted row except the bank carries this órgão, so limpar can remove them by ID_ORGAO
     * alone; the bank is deleted by its own id 997271.
     */
    private static final String ORGAO = "CX27";
    private final Acesso acesso = BaseDadosTeste.acesso();

    /**
     * JUnit gives each test a fresh folder, which holds both the properties file and the exported
     * files that the test counts.
     */
    @TempDir
    Path pasta;

    @BeforeEach
    void preparar() throws Exception {
        // Clearing first removes rows left by a run that stopped before its @AfterEach, so the
        // inserts below don't meet existing keys.
        limpar();
        Global.exercicio = 2087;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        // The properties file lives in the temporary folder, so the test reads and writes no
        // shared settings file.
        Global.propriedades = new Propriedades(pasta.resolve("prop.txt").toString());
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ENDERECO, NUMERO, CIDADE, CEP, ESTADO) "
                + "VALUES (?, 'PREFEITURA CX27', 'RUA A', '10', 'CIDADE', '12345678', 'SP')", ORGAO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, COD_BANCO, NOME) VALUES (997271, '104', 'CAIXA')");
        executar("INSERT INTO CONTABIL_CONTA_CNPJ (ID_CONTA_CNPJ, ID_ORGAO, CNPJ) VALUES (1, ?, '12.345.678/0001-90')", ORGAO);
        // The account refers to bank 997271 and CNPJ 1, inserted just above, and order 27 below
        // names this account, so the inserts follow those references.
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, ID_CONTA_CNPJ, COD_CONVENIO_FEBRABAN, AGENCIA, "
                + "DIGITO_AGENCIA, NUMERO, DIGITO_CONTA, ATIVO) VALUES (997271, ?, 997271, 1, 123456, '1234', '5', '98765', '0', 'S')", ORGAO);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, FEBRABAN, BANCO_AGENCIA, BANCO_CONTA, ID_TIPO, CPF_CNPJ, "
                + "ENDERECO, NUMERO, CIDADE, CEP, ESTADO, BAIRRO) VALUES (997271, ?, 'FORNECEDOR CX', '001', '4321-0', '55555-1', 1, "
                + "'98.765.432/0001-10', 'RUA B', '20', 'CIDADE', '87654321', 'SP', 'CENTRO')", ORGAO);
        // Commitment 997271 ties the supplier to the order item below, and both hold the value
        // 300.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, TIPO_DESPESA, "
                + "VALOR, DATA, VENCIMENTO) VALUES (997271, 27, 0, 2087, ?, 997271, 'EMO', 300, DATE '2087-03-01', DATE '2087-03-20')", ORGAO);
        executar("INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA) VALUES (27, 2087, ?, DATE '2087-03-10', 997271)", ORGAO);
        executar("INSERT INTO CONTABIL_ORDEM_ITEM (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, VALOR) VALUES (27, 2087, ?, 997271, 300)", ORGAO);
    }

    @AfterEach
    void limpar() throws Exception {
        // Rows that point at others go first, the reverse of the inserts in preparar.
        executar("DELETE FROM CONTABIL_ORDEM_ITEM WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA_CNPJ WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = 997271");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    /** Once its file is written the order counts as exported, so a second export finds nothing to send. */
    @Test
    void ordemExportadaNaoSaiNoutroArquivo() throws Exception {
        // The first export writes the file and flags the order; the second must find order 27
        // already exported and write nothing for it.
        exportar();
        exportar();
        long arquivos;
        // Files.list keeps the directory open until closed, hence the try-with-resources; only
        // names containing _OP-27_ are counted, so prop.txt in the same folder is ignored.
        try (var s = Files.list(pasta)) {
            arquivos = s.filter(p -> p.getFileName().toString().contains("_OP-27_")).count();
        }
        assertEquals(1, arquivos);
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = 27 AND ID_ORGAO = ?")) {
            ps.setString(1, ORGAO);
            // The order's single row must carry 'S' in EXPORTADO_FEBRABAN after the exports.
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals("S", rs.getString(1));
        }
    }

    /** Exports order 27 as the user does: its number typed, Exportar confirmed and the folder chosen. */
    private void exportar() throws Exception {
        // The dialog is built with no owner window.
        DlgCaixaOP dlg = new DlgCaixaOP(null, acesso);
        // The first order-number field is private, so it is reached through reflection; only this
        // field is filled, with 27.
        Field f = DlgCaixaOP.class.getDeclaredField("txtOPIni");
        f.setAccessible(true);
        ((EddyNumericField) f.get(dlg)).setText("27");
        // The Timer fires on the event thread every 50 ms, so it can still act while gerarArquivo
        // waits on a modal dialog; it is stopped in finally so it does not outlive this export.
        Timer escolher = new Timer(50, e -> escolherPasta(pasta.toFile()));
        escolher.start();
        try (Dialogos dialogos = new Dialogos()) {
            // gerarArquivo is private and takes no arguments; invoke wraps anything it throws in
            // an InvocationTargetException.
            Method gerar = DlgCaixaOP.class.getDeclaredMethod("gerarArquivo");
            gerar.setAccessible(true);
            gerar.invoke(dlg);
        } finally {
            escolher.stop();
            // Disposing in finally releases the dialog even when the export throws.
            dlg.dispose();
        }
    }

    /**
     * Runs on each Timer tick: for every showing JDialog it selects dir in each JFileChooser found
     * inside and approves it; while no chooser is showing, a tick does nothing and the next one
     * tries again.
     */
    private static void escolherPasta(File dir) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                for (JFileChooser fc : Telas.achar(w, JFileChooser.class)) {
                    fc.setSelectedFile(dir);
                    fc.approveSelection();
                }
            }
        }
    }
}
