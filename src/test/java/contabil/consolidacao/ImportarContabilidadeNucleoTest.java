/*
 * Drives a full export-then-import round trip of one organ's accounting for a far-future exercise
 * and checks what lands back in the database, plus one case where the export must not close any
 * month. preparar saves the session organ and exercise from Global, seeds an organ, its
 * parameters, a plan account and an opening entry, then points Global at that organ; limpar undoes
 * all of it after each test. exportarEImportar runs the export dialog into a temporary folder,
 * switches Global back to the saved organ and imports the single file written, failing on any
 * error or alert the import reports.
 */
package contabil.consolidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;

import componente.Acesso;

import contabil.Global;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Importar contabilidade reads back what Exportar contabilidade wrote: here the opening of the exercise; and the export closes the month only when the file was written. */
class ImportarContabilidadeNucleoTest {

    /**
     * Organ id on every seeded row, so cleanup can delete by it without touching other data.
     */
    private static final String ORGAO = "C5TEST";
    private static final int EXERCICIO = 2085;
    /**
     * Negative key of the seeded plan account; the adiantamento test also uses the same number as
     * ID_REGEMPENHO.
     */
    private static final int REG = -20850001;
    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * Session organ and exercise read from Global before the test, put back by limpar.
     */
    private String orgao;
    private int exercicio;
    /**
     * Temporary folder that receives the export file; null until preparar creates it.
     */
    private File pasta;

    @BeforeEach
    void preparar() throws Exception {
        orgao = Global.Orgao.id;
        exercicio = Global.exercicio;
        // Cleanup runs first so leftovers of an interrupted run do not clash with the inserts;
        // orgao and exercicio were just read, so restoring Global here changes nothing, and pasta
        // is still null, so no folder is touched.
        limpar();
        pasta = Files.createTempDirectory("h2-consolidacao").toFile();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_SIAFI, ID_TRIBUNAL) VALUES (?, 'ORGAO DO TESTE', 123, 456)", ORGAO);
        // Twelve month flags, all N; caminhoInvalidoNaoFechaOMes expects exactly this string after
        // a failed export.
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, MES_FECHADO) VALUES (?, ?, 'NNNNNNNNNNNN')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, NATUREZA, NOME, ID_EXERCICIO) VALUES (?, '934500000', 6, 'D', 'CONTA DO TESTE', ?)", REG, EXERCICIO);
        // Opening entry of value 10 with a revenue and an expense code, the row
        // aberturaImportadaGuardaReceitaEDespesa expects back.
        executar("INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR, ID_RECEITA, ID_DESPESA, ID_ORGAO, ID_EXERCICIO) VALUES (-20851, 'ABE', 'D', ?, 10, '11120000', '33903900', ?, ?)",
                REG, ORGAO, EXERCICIO);
        // Global is switched only after the inserts, so the dialogs built in the tests read the
        // seeded organ and exercise.
        Global.Orgao.id = ORGAO;
        Global.exercicio = EXERCICIO;
    }

    @AfterEach
    void limpar() throws Exception {
        // Global is restored before the deletes, so a failing delete still leaves the session as
        // it was found.
        Global.Orgao.id = orgao;
        Global.exercicio = exercicio;
        // Rows that name ORGAO or REG go first; CONTABIL_PARAMETRO and CONTABIL_ORGAO are removed
        // last.
        executar("DELETE FROM CONTABIL_ABERTURA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ADIANTAMENTO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA_PLANO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CAIXA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", REG);
        executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        if (pasta != null) {
            // Files are deleted first because File.delete does not remove a directory that still
            // holds files.
            for (File f : pasta.listFiles()) {
                f.delete();
            }
            pasta.delete();
        }
    }

    /** Exports January of ORGAO with a normal export and imports the file, working in another organ. */
    private void exportarEImportar() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            DlgExportarContabilidade dlg = new DlgExportarContabilidade(acesso);
            // Only the "Exportação normal" box ends ticked; every other check box is cleared.
            for (JCheckBox ck : achar(dlg.getContentPane(), JCheckBox.class)) {
                ck.setSelected("Exportação normal".equals(ck.getText()));
            }
            achar(dlg.getContentPane(), JComboBox.class).get(0).setSelectedIndex(0);
            // The folder path goes into the first editable text field.
            achar(dlg.getContentPane(), JTextField.class).stream().filter(JTextField::isEditable).findFirst().get().setText(pasta.getPath());
            // eventoF6 runs the export; the last collected message must be the completion notice,
            // and the whole list becomes the failure text.
            dlg.eventoF6();
            dlg.dispose();
            assertEquals("Exportação finalizada!", dialogos.mensagens().get(dialogos.mensagens().size() - 1), dialogos.mensagens().toString());
        }
        File[] arquivos = pasta.listFiles();
        // Exactly one file is expected, since the folder was created empty for this test.
        assertEquals(1, arquivos.length);
        List<String> erros = new ArrayList<>();
        // Global goes back to the session organ before importing, while ORGAO lives only in the
        // file; the later queries by ORGAO show the rows were written under the file's organ.
        Global.Orgao.id = orgao;
        try (Dialogos dialogos = new Dialogos()) {
            // Progress and information callbacks do nothing; error and alert callbacks append to
            // erros, so any problem the import reports fails the assertion below with its text.
            new ImportarContabilidadeNucleo(arquivos[0], acesso, new ImportarContabilidadeNucleo.Interface() {
                public void setStatus(String status) {
                }

                public void setDlgProgressVisible(boolean visible) {
                }

                public void setProgress(int progress) {
                }

                public void setMaxProgress(int max) {
                }

                public void setIndeterminate(boolean indeterminate) {
                }

                public void disposeDlgProgress() {
                }

                public void mensagemErro(String mensagem) {
                    erros.add(mensagem);
                }

                public void mensagemAlerta(String mensagem) {
                    erros.add(mensagem);
                }

                public void mensagemInformacao(String mensagem) {
                }

                public void erro(String mensagem, Exception ex) {
                    erros.add(mensagem + " " + ex);
                }

                public void erro(String mensagem, String causa) {
                    erros.add(mensagem + " " + causa);
                }
            }, false, false, true, "ADMIN", "C5WORK", EXERCICIO).importar();
            assertEquals(List.of(), erros, dialogos.mensagens().toString());
        }
    }

    @Test
    void aberturaImportadaGuardaReceitaEDespesa() throws Exception {
        exportarEImportar();
        List<String> linhas = new ArrayList<>();
        // Reads back every opening row of ORGAO and the exercise as
        // "especie|account|value|revenue|expense".
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT ESPECIE, ID_REGPLANO, VALOR, ID_RECEITA, ID_DESPESA FROM CONTABIL_ABERTURA WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?")) {
            ps.setString(1, ORGAO);
            ps.setInt(2, EXERCICIO);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                linhas.add(rs.getString(1) + "|" + rs.getInt(2) + "|" + rs.getBigDecimal(3) + "|" + rs.getString(4) + "|" + rs.getString(5));
            }
        }
        // VALOR 10 comes back as 10.00 from getBigDecimal, so the expected line fixes the scale as
        // well as the codes: D|-20850001|10.00|11120000|33903900.
        assertEquals(List.of("D|" + REG + "|10.00|11120000|33903900"), linhas);
    }

    @Test
    void adiantamentoImportadoGuardaSituacaoEMotivo() throws Exception {
        // Empenho keyed by REG and dated 10 January, inside the exported month; the adiantamento
        // below points at it.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, DATA, VALOR) VALUES (?, 7, 0, 'EMO', ?, ?, ?, 300)",
                REG, EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-01-10"));
        // Adiantamento with situation A, motive id 4 and text VIAGEM, the three fields checked
        // after the round trip.
        executar("INSERT INTO CONTABIL_ADIANTAMENTO (ID_ADIANTAMENTO, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, DATA, VALOR, SITUACAO, ID_MOTIVO, MOTIVO) VALUES (1, ?, ?, ?, ?, 300, 'A', '4', 'VIAGEM')",
                EXERCICIO, ORGAO, REG, java.sql.Date.valueOf(EXERCICIO + "-01-10"));
        exportarEImportar();
        List<String> linhas = new ArrayList<>();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT ID_ADIANTAMENTO, SITUACAO, ID_MOTIVO, MOTIVO FROM CONTABIL_ADIANTAMENTO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?")) {
            ps.setString(1, ORGAO);
            ps.setInt(2, EXERCICIO);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                linhas.add(rs.getInt(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4));
            }
        }
        assertEquals(List.of("1|A|4|VIAGEM"), linhas);
    }

    @Test
    void receitaImportadaGuardaALancamentoNaContaDoOrgaoImportado() throws Exception {
        // Movement account 9341 of ORGAO; the revenue entry below is booked on it.
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, NUMERO, TIPO_CONTA) VALUES (9341, ?, 'CONTA MOVIMENTO', '1234-5', 'M')", ORGAO);
        // Revenue entry REO of 25 on 15 January, inside the exported month.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_CONTA, DATA, VALOR, ID_ORGAO, ID_EXERCICIO) VALUES ('REO', -20851, 9341, ?, 25, ?, ?)",
                java.sql.Date.valueOf(EXERCICIO + "-01-15"), ORGAO, EXERCICIO);
        exportarEImportar();
        List<String> linhas = new ArrayList<>();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT TIPO, ID_CONTA, DATA, VALOR FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?")) {
            ps.setString(1, ORGAO);
            ps.setInt(2, EXERCICIO);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                linhas.add(rs.getString(1) + "|" + rs.getInt(2) + "|" + rs.getDate(3) + "|" + rs.getBigDecimal(4));
            }
        }
        // After import the entry must still point at account 9341, with its date and the value
        // 25.00.
        assertEquals(List.of("REO|9341|" + EXERCICIO + "-01-15|25.00"), linhas);
    }

    @Test
    void caminhoInvalidoNaoFechaOMes() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            DlgExportarContabilidade dlg = new DlgExportarContabilidade(acesso);
            for (JCheckBox ck : achar(dlg.getContentPane(), JCheckBox.class)) {
                // Every check box cleared, unlike exportarEImportar.
                ck.setSelected(false);
            }
            // The third entry of the first combo is chosen here.
            achar(dlg.getContentPane(), JComboBox.class).get(0).setSelectedIndex(2);
            // A path that does not exist.
            achar(dlg.getContentPane(), JTextField.class).stream().filter(JTextField::isEditable).findFirst().get().setText("/inexistente/h2-exportar");
            dlg.eventoF6();
            // The month-closing confirmation comes first and the path rejection second; with only
            // these two, the completion notice never appears.
            assertEquals(List.of("Ao exportar, o(s) mês(es) serão fechados! Tem certeza que deseja continuar?", "Caminho digitado inválido!"), dialogos.mensagens());
            dlg.dispose();
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT MES_FECHADO FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?")) {
            ps.setString(1, ORGAO);
            ps.setInt(2, EXERCICIO);
            ResultSet rs = ps.executeQuery();
            rs.next();
            // All twelve flags still N show the month was not closed when the file could not be
            // written.
            assertEquals("NNNNNNNNNNNN", rs.getString(1));
        }
    }
}
