package componente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import testes.BaseDadosTeste;

class AcessoTest {

    /** A form saved and loaded through Util, the row read back by every path of Acesso, on Firebird. */
    @Test
    void gravaELeNoFirebird() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // 33 characters: Firebird takes 31, and the connection cuts the name as the schema does.
        String tabela = "TESTE_COMPONENTE_ACESSO_NOME_LONG";
        acesso.executarSQL("DROP TABLE " + tabela);
        assertTrue(acesso.executarSQL("CREATE TABLE " + tabela + " (ID INTEGER, NOME VARCHAR(40), DATA DATE, VALOR NUMERIC(15,2))"),
                acesso.getUltimaMensagem());
        try {
            // A form saved as the Cad screens save theirs: each field named after its column.
            CampoInvisivel id = new CampoInvisivel();
            id.setName("ID");
            id.setInfo(String.valueOf(acesso.gerarChave(tabela, "ID", "")));
            JTextField nome = new JTextField("D'Ávila");
            nome.setName("NOME");
            EddyFormattedTextField data = new EddyFormattedTextField();
            data.setMask("##/##/####");
            data.setText("29/02/2024");
            data.setName("DATA");
            EddyNumericField valor = new EddyNumericField();
            valor.setText("1.234,56");
            valor.setName("VALOR");
            JPanel form = new JPanel();
            for (JComponent c : new JComponent[]{id, nome, data, valor}) {
                form.add(c);
            }
            String insert = Util.montarInsert(Util.obterCampos_valores(form, acesso.getQuery("SELECT * FROM " + tabela), acesso.getSgbd()), tabela);
            assertTrue(acesso.executarSQL(insert), acesso.getUltimaMensagem());
            assertFalse(acesso.executarSQL("INSERT INTO " + tabela + " VALUES ('x')"));

            EddyDataSource.Query q = acesso.newQuery("SELECT ID, NOME, DATA, VALOR FROM " + tabela);
            assertEquals(1, q.getRowCount());
            assertTrue(q.next());
            assertEquals(1, q.getInt("ID"));
            assertEquals("D'Ávila", q.getString(2));
            assertEquals("29/02/2024", Util.parseSqlToBrDate(q.getDate("DATA")));
            assertEquals("1.234,56", Util.parseSqlToBrFloat(q.getDouble("VALOR")));
            assertFalse(q.next());

            Util.limparCampos(form);
            ResultSet linha = acesso.getQuery("SELECT * FROM " + tabela);
            assertTrue(linha.next());
            Util.inserirCampos_valores(form, linha);
            assertEquals("29/02/2024", data.getText());
            assertEquals(1234.56, valor.getDoubleValue(), 0);

            EddyConnection t = acesso.novaTransacao();
            assertEquals(1, acesso.executarUpdate(t, "UPDATE " + tabela + " SET VALOR = 0"));
            t.rollback();
            t.close();
            assertEquals(1234.56, acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), "SELECT VALOR FROM " + tabela), 0);
            assertEquals(1, acesso.nItens(tabela, "NOME = " + Util.quotarStr("D'Ávila")));
            assertEquals(2, acesso.gerarChave(tabela, "ID", "ID > 0"));

            EddyStatement st = acesso.getEddyConexao().createEddyStatement(true);
            ResultSet rs = st.executeQuery("SELECT * FROM " + tabela);
            assertEquals(1, st.getQuantidadeRegistros(rs));
            assertTrue(rs.next());
            assertEquals("1234.56", Util.extrairStr(acesso.getVector("SELECT VALOR FROM " + tabela).get(0)[0]));
        } finally {
            acesso.executarSQL("DROP TABLE " + tabela);
        }
    }
}
