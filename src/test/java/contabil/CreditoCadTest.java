/*
 * Tests the supplementary-credit form against the database. preparar sets exercise 2026 and órgão
 * T3, then inserts a credit type and a law keyed by n and lei, both derived from nanoTime. limpar
 * removes the decrees of that law, then the law, then the type. The first test fills a new decree
 * and calls aplicar. The second seeds a decree whose credit on ficha 1 has a linked annulment on
 * ficha 2, opens it by key and drives private members through reflection.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;

import componente.Acesso;
import componente.EddyFormattedTextField;

import eddydata.modelo.tabela.EddyTableModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/**
 * A supplementary credit's decree typed with a leading zero (00001/2026) is saved with its number;
 * raising a credit that has a linked annulment checks only the raise against the annulled ficha.
 */
class CreditoCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * n stays in a six-digit range. lei is 10000000 + n as text, so n = 123456 gives "10123456".
     */
    private final int n = 100000 + (int) (System.nanoTime() % 800000);
    private final String lei = String.valueOf(10000000 + n);

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2026;
        Global.Orgao.id = "T3";
        Global.gAcesso = acesso;
        executar("INSERT INTO CONTABIL_TIPO_CREDITO (ID_TIPOCRED, NOME, ANULACAO) VALUES (?, 'ANULACAO DE DOTACOES', 'N')", n);
        executar("INSERT INTO CONTABIL_LEI (ID_LEI, DATA, ID_EXERCICIO, ID_ORGAO) VALUES (?, '2025-12-10', 2026, 'T3')", lei);
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_DECRETO WHERE ID_LEI = ? AND ID_ORGAO = 'T3'", lei);
        executar("DELETE FROM CONTABIL_LEI WHERE ID_LEI = ?", lei);
        executar("DELETE FROM CONTABIL_TIPO_CREDITO WHERE ID_TIPOCRED = ?", n);
    }

    @Test
    void decretoComZeroAEsquerdaSalvaComSeuNumero() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            CreditoCad cad = new CreditoCad(acesso, null);
            campo(cad, "DATA").setText("15/01/2026");
            campo(cad, "DT_PUBLICACAO").setText("15/01/2026");
            Telas.selecionar(cad, "ID_TIPOCRED", String.valueOf(n));
            Telas.selecionar(cad, "ID_LEI", lei);
            achar(cad, JComboBox.class, "CREDITO_ADICIONAL").setSelectedIndex(0);
            EddyFormattedTextField decreto = (EddyFormattedTextField) campo(cad, "ID_DECRETO");
            decreto.setText("00001/2026");
            decreto.commitEdit(); // as leaving the field does (focus lost: COMMIT)
            campo(cad, "OBSERVACAO").setText("SUPLEMENTACAO DE MATERIAL DE CONSUMO");
            // If aplicar fails, the form's last error message becomes the assertion message.
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro());
            // After saving, the five-digit "00001" is shown with four digits, as "0001/2026".
            assertEquals("0001/2026", decreto.getText());
            assertEquals(List.of(), dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT ID_DECRETO, CREDITO_ADICIONAL, ID_TIPOCRED FROM CONTABIL_DECRETO WHERE ID_LEI = ? AND ID_ORGAO = 'T3' AND ID_EXERCICIO = 2026")) {
            ps.setString(1, lei);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            // The decree is stored as number 1 followed by the year 2026, with the leading zeros
            // gone.
            assertEquals("12026", rs.getString(1));
            // Index 0 of CREDITO_ADICIONAL is stored as 1.
            assertEquals(1, rs.getInt(2));
            assertEquals(n, rs.getInt(3));
        }
    }

    @Test
    void aumentoDeCreditoComAnulacaoVinculadaVerificaSoADiferenca() throws Exception {
        Global.Competencia.ano = 2026;
        Global.Competencia.mes = 1;
        // These credit IDs and the T3 2026 fichas are fixed keys, so leftovers from earlier runs
        // are removed before inserting them.
        executar("DELETE FROM CONTABIL_CREDITO WHERE ID_ORGAO = 'T3' AND ID_CREDITO IN (994405, 994406)");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = 'T3' AND ID_EXERCICIO = 2026");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 994405");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (994405, '33903000', 'MATERIAL DE CONSUMO')");
        // ficha 2 gives the annulment: 150 budgeted, 100 already annulled, so 50 are left
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, VL_ORCADA, GASTO_FIXO, TIPO_FICHA) "
                + "VALUES (1, 2026, 'T3', 994405, 0, 'N', 'O')");
        // Raising the credit from 100 to 140 asks ficha 2 for 40 more, which fits in the 50 left.
        // Checking the whole 140 against those 50 would fail.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, VL_ORCADA, GASTO_FIXO, TIPO_FICHA) "
                + "VALUES (2, 2026, 'T3', 994405, 150, 'N', 'O')");
        Date data = Date.valueOf("2026-01-15");
        executar("INSERT INTO CONTABIL_DECRETO (ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI, DATA, DT_PUBLICACAO, OBSERVACAO) "
                + "VALUES (12026, 2026, 'T3', ?, 1, ?, ?, ?, 'SUPLEMENTACAO DE MATERIAL')", n, lei, data, data);
        executar("INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI) "
                + "VALUES (994405, 12026, 2026, 'T3', 1, 100, ?, ?, 1, ?)", data, n, lei);
        // ID_PARENTE ties this annulment of -100 to credit 994405.
        executar("INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI, ID_PARENTE) "
                + "VALUES (994406, 12026, 2026, 'T3', 2, -100, ?, ?, 1, ?, 994405)", data, n, lei);
        try (Dialogos dialogos = new Dialogos()) {
            // The key array holds decree, exercise, quoted órgão, credit type, crédito adicional
            // and quoted law, which opens the seeded decree.
            CreditoCad cad = new CreditoCad(acesso, new String[]{"12026", "2026", "'T3'", String.valueOf(n), "1", "'" + lei + "'"});
            ((JTable) privado(cad, "tblCredito")).setRowSelectionInterval(0, 0);
            // alterarCredito puts the selected row into edit mode. The table value is then changed
            // in column 3 of that row.
            executarPrivado(cad, "alterarCredito");
            ((EddyTableModel) privado(cad, "eddyModelCredito")).setValueAt("140,00", 0, 3);
            // salvarCredito must save without any message: an empty message list means the check
            // against ficha 2 passed.
            executarPrivado(cad, "salvarCredito");
            assertEquals(List.of(), dialogos.mensagens());
        }
        assertEquals(140, acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "SELECT VALOR FROM CONTABIL_CREDITO WHERE ID_CREDITO = 994405"));
        // The linked annulment follows the credit, moving from -100 to -140.
        assertEquals(-140, acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "SELECT VALOR FROM CONTABIL_CREDITO WHERE ID_CREDITO = 994406"));
        // limpar covers only the decree, the law and the type, so the fixed credit rows are
        // deleted here.
        executar("DELETE FROM CONTABIL_CREDITO WHERE ID_ORGAO = 'T3' AND ID_CREDITO IN (994405, 994406)");
    }

    /**
     * Reads a private field of the form by name. A renamed field makes getDeclaredField throw and
     * fail the test.
     */
    private static Object privado(CreditoCad cad, String nome) throws Exception {
        Field f = CreditoCad.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(cad);
    }

    /**
     * Calls a private method with no arguments. Any exception it throws arrives wrapped in an
     * InvocationTargetException.
     */
    private static void executarPrivado(CreditoCad cad, String nome) throws Exception {
        Method m = CreditoCad.class.getDeclaredMethod(nome);
        m.setAccessible(true);
        m.invoke(cad);
    }
}
