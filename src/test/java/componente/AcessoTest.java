/*
 * Tests the database access layer and the form helpers against a live Firebird test database. In
 * the first test, a Swing form is turned into an INSERT, and the row is then read back through
 * queries, a rolled-back transaction and the single-value getters. In the second test, the
 * spreadsheet import screen is driven on the Swing event thread to relink level-6 expense rows.
 * Each test creates its own table, rows or file and removes them in a finally block.
 */
package componente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import contabil.abertura.AtualizarDesdobramentoSubelementoXls;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

class AcessoTest {

    /** A form saved and loaded through Util, the row read back by every path of Acesso, on Firebird. */
    @Test
    void gravaELeNoFirebird() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // 33 characters: Firebird takes 31, and the connection cuts the name as the schema does.
        String tabela = "TESTE_COMPONENTE_ACESSO_NOME_LONG";
        // This drops any table left behind by a failed run. The result is ignored because the
        // table usually does not exist.
        acesso.executarSQL("DROP TABLE " + tabela);
        assertTrue(acesso.executarSQL("CREATE TABLE " + tabela + " (ID INTEGER, NOME VARCHAR(40), DATA DATE, VALOR NUMERIC(15,2))"),
                acesso.getUltimaMensagem());
        try {
            // A form saved as the Cad screens save theirs: each field named after its column.
            CampoInvisivel id = new CampoInvisivel();
            id.setName("ID");
            // On the new empty table, gerarChave gives 1, as the ID assertions further down
            // confirm.
            id.setInfo(String.valueOf(acesso.gerarChave(tabela, "ID", "")));
            JTextField nome = new JTextField("D'Ávila");
            nome.setName("NOME");
            EddyFormattedTextField data = new EddyFormattedTextField();
            data.setMask("##/##/####");
            // A leap day is used so the round trip would show a date that slipped into March.
            data.setText("29/02/2024");
            data.setName("DATA");
            EddyNumericField valor = new EddyNumericField();
            // The value is typed in Brazilian form, with a dot for thousands and a comma for
            // decimals.
            valor.setText("1.234,56");
            valor.setName("VALOR");
            JPanel form = new JPanel();
            for (JComponent c : new JComponent[]{id, nome, data, valor}) {
                form.add(c);
            }
            // The form's fields are matched to the columns of the table's query by name and
            // formatted for the SGBD. montarInsert then joins them into a single INSERT statement.
            String insert = Util.montarInsert(Util.obterCampos_valores(form, acesso.getQuery("SELECT * FROM " + tabela), acesso.getSgbd()), tabela);
            assertTrue(acesso.executarSQL(insert), acesso.getUltimaMensagem());
            // One value for four columns must fail. executarSQL reports the failure by returning
            // false rather than by throwing.
            assertFalse(acesso.executarSQL("INSERT INTO " + tabela + " VALUES ('x')"));

            EddyDataSource.Query q = acesso.newQuery("SELECT ID, NOME, DATA, VALOR FROM " + tabela);
            assertEquals(1, q.getRowCount());
            assertTrue(q.next());
            assertEquals(1, q.getInt("ID"));
            // The apostrophe comes back intact, which shows the insert quoted it.
            assertEquals("D'Ávila", q.getString(2));
            assertEquals("29/02/2024", Util.parseSqlToBrDate(q.getDate("DATA")));
            assertEquals("1.234,56", Util.parseSqlToBrFloat(q.getDouble("VALOR")));
            assertFalse(q.next());

            // The fields are cleared first, so the values checked below can only come from the row
            // refilled by inserirCampos_valores.
            Util.limparCampos(form);
            ResultSet linha = acesso.getQuery("SELECT * FROM " + tabela);
            assertTrue(linha.next());
            Util.inserirCampos_valores(form, linha);
            assertEquals("29/02/2024", data.getText());
            assertEquals(1234.56, valor.getDoubleValue(), 0);

            // The UPDATE runs in a separate transaction and is rolled back, so the main connection
            // still reads 1234.56.
            EddyConnection t = acesso.novaTransacao();
            assertEquals(1, acesso.executarUpdate(t, "UPDATE " + tabela + " SET VALOR = 0"));
            t.rollback();
            t.close();
            assertEquals(1234.56, acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), "SELECT VALOR FROM " + tabela), 0);
            assertEquals(1, acesso.nItens(tabela, "NOME = " + Util.quotarStr("D'Ávila")));
            // With one row whose ID is 1 matching "ID > 0", the next key is 1 + 1 = 2.
            assertEquals(2, acesso.gerarChave(tabela, "ID", "ID > 0"));
            // no row: null (the callers that keep it in an Integer test that); NULL (MAX of nothing): 0
            assertNull(acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "SELECT ID FROM " + tabela + " WHERE ID < 0"));
            assertEquals(0, acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "SELECT MAX(ID) FROM " + tabela + " WHERE ID < 0"));

            EddyStatement st = acesso.getEddyConexao().createEddyStatement(true);
            ResultSet rs = st.executeQuery("SELECT * FROM " + tabela);
            // After the rows are counted, rs.next() still yields the first row, so counting leaves
            // the result set usable.
            assertEquals(1, st.getQuantidadeRegistros(rs));
            assertTrue(rs.next());
            // extrairStr renders the NUMERIC value as Java text, with a dot for decimals.
            assertEquals("1234.56", Util.extrairStr(acesso.getVector("SELECT VALOR FROM " + tabela).get(0)[0]));
        } finally {
            acesso.executarSQL("DROP TABLE " + tabela);
        }
    }

    /**
     * Manutenção > Atualizar desdobramento do Sub-elemento (old main window): the two rows of the
     * sheet change their level-6 expenses, found by their codes (and the sub-element at level 5).
     */
    @Test
    void atualizaDesdobramentosDaPlanilha() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Exercício 2098 keeps the plan accounts apart, so the cleanup by ID_EXERCICIO removes
        // only this test's rows.
        contabil.Global.exercicio = 2098;
        int id = acesso.gerarChave("CONTABIL_DESPESA", "ID_REGDESPESA", "");
        int plano = acesso.gerarChave("CONTABIL_PLANO_CONTA", "ID_REGPLANO", "");
        File xls = File.createTempFile("desdobramento", ".xls");
        try {
            // The level-5 sub-element has parent id − 1. The final check expects each updated
            // level-6 row to get ID_PARENTE_2 = id and ID_PARENTE = id − 1.
            executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NIVEL) VALUES (?, '39999901', ?, 5)", id, id - 1);
            for (int i = 1; i <= 2; i++) {
                executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL) VALUES (?, ?, 6)", id + i, "3999990100" + i);
                // For i = 1 and 2, this creates plan codes 199990101 (key plano + 1) and 299990101
                // (key plano + 2).
                executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, ID_EXERCICIO) VALUES (?, ?, 6, 2098)", plano + i, i + "99990101");
            }
            try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
                HSSFSheet folha = wb.createSheet();
                for (int i = 1; i <= 2; i++) {
                    HSSFRow r = folha.createRow(i - 1);
                    // With the dots removed, column 0 gives 39999901 (the sub-element), and column
                    // 1 gives 39999901001 or 39999901002 (the two level-6 codes). Column 3 carries
                    // the plan code 199990101 in text.
                    String[] c = {"3.9.99.99.01 SUB", "3.9.99.99.01.00" + i + " DESD", "DESD", "199990101 VPD"};
                    for (int k = 0; k < c.length; k++) {
                        r.createCell(k).setCellValue(c[k]);
                    }
                    // A numeric cell holds 299990101; the final check expects it as
                    // ID_CONTRAPARTIDA (plano + 2), while the text code in column 3 becomes
                    // ID_REGPLANO (plano + 1).
                    r.createCell(4).setCellValue(299990101d);
                }
                wb.write(out);
            }
            try (Dialogos d = new Dialogos()) {
                // invokeAndWait runs the screen on the event thread and waits for it, so the count
                // below sees the finished update.
                SwingUtilities.invokeAndWait(() -> {
                    AtualizarDesdobramentoSubelementoXls tela = new AtualizarDesdobramentoSubelementoXls(acesso);
                    Telas.achar(tela, JTextField.class).get(0).setText(xls.getPath());
                    Telas.botao(tela, "Executar atualização").doClick();
                    tela.dispose();
                });
            }
            assertEquals(2, acesso.nItens("CONTABIL_DESPESA", "ID_DESPESA LIKE '399999010%' AND NIVEL = 6 AND ID_PARENTE_2 = " + id
                    + " AND ID_PARENTE = " + (id - 1) + " AND ID_REGPLANO = " + (plano + 1) + " AND ID_CONTRAPARTIDA = " + (plano + 2)));
        } finally {
            // The prefix 39999901 covers the level-5 row and both level-6 rows.
            executar("DELETE FROM CONTABIL_DESPESA WHERE ID_DESPESA LIKE '39999901%'");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = 2098");
            xls.delete();
        }
    }
}
