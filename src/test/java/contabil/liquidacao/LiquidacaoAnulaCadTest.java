/*
 * Exercises the form that annuls a liquidation, both when it reopens a saved annulment and when it
 * records a new one. Each test makes its own organ name, supplier, commitment and liquidations,
 * and sets the globals the form is checked against. Every test removes its rows in a finally
 * block, in the order liquidations, commitments, supplier. Tests that save first advance the
 * GEN_LIQUIDACAO generator past the keys they insert by hand. Saving goes through the form's own
 * buttons, and a private field and handler are reached by reflection. Pop-up messages are
 * collected by Dialogos and expected to be empty.
 */
package contabil.liquidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Movimento > Liquidação > Anulação de liquidação: a saved annulment opens on its commitment. */
class LiquidacaoAnulaCadTest {

    /** The liquidation annulled has a saved annulment with its reference date (a DATE column). */
    @Test
    void anulacaoGravadaAbreComOFornecedor() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Appends up to five digits of nanoTime, so each run gets its own organ and the deletes by
        // organ reach only its rows. For example, 123456789 % 100000 gives "N56789".
        String orgao = "N" + (System.nanoTime() % 100000);
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        // The annulment below uses liq + 1, the key next to the generated one.
        int liq = acesso.gerarChave("CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO", "");
        Global.exercicio = 2098;
        Global.Orgao.id = orgao;
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR DA ANULACAO')", orgao);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FORNECEDOR, VALOR) "
                + "VALUES (?, 6, 0, 2098, ?, 'EMO', 1, 800)", emp, orgao);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VENCIMENTO, VALOR, ANULACAO) VALUES (?, ?, '2098-03-05', '2098-03-31', 800, 'N')", liq, emp);
        // The annulment row has value -300 and ANULACAO 'S'. Its ID_ANULACAO points at liq, and
        // its DATA_REFERENCIA equals the annulled liquidation's DATA.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VENCIMENTO, DATA_REFERENCIA, VALOR, ANULACAO, ID_ANULACAO) "
                + "VALUES (?, ?, '2098-03-09', '2098-03-31', '2098-03-05', -300, 'S', ?)", liq + 1, emp, liq);
        try {
            // The form is built on the Swing event thread, opened with the annulment's key.
            SwingUtilities.invokeAndWait(() -> {
                LiquidacaoAnulaCad cad = new LiquidacaoAnulaCad(acesso, new String[]{String.valueOf(liq + 1)});
                // The supplier's name appears only if the form reached the commitment from the
                // annulment row.
                assertTrue(Telas.achar(cad, JLabel.class).stream().anyMatch(l -> "FORNECEDOR DA ANULACAO".equals(l.getText())));
            });
        } finally {
            // Liquidations go first, then the commitment, then the supplier. Being in finally, the
            // cleanup runs even when the assertion fails.
            executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", emp);
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
            executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", orgao);
        }
    }

    /** A new annulment is linked (ID_ANULACAO) to the liquidation of the reference date chosen, the newest by default. */
    @Test
    void novaAnulacaoLigaALiquidacaoDaDataDeReferencia() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        String orgao = "N" + (System.nanoTime() % 100000);
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        int liq = acesso.gerarChave("CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO", "");
        Global.exercicio = 2098;
        Global.Orgao.id = orgao;
        // The competência is March 2098, the month of the dates used below.
        Global.Competencia.mes = 3;
        Global.Competencia.ano = 2098;
        Global.gAcesso = acesso;
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR DA ANULACAO')", orgao);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FORNECEDOR, VALOR, DATA) "
                + "VALUES (?, 6, 0, 2098, ?, 'EMO', 1, 800, '2098-03-02')", emp, orgao);
        // The annulment takes its key from GEN_LIQUIDACAO, which is moved past the keys used here.
        int gerador = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_LIQUIDACAO");
        // GEN_ID adds its increment and returns the new value, and RDB$DATABASE has one row, so
        // the generator ends at liq + 2. For example, at 100 with liq 150 it is raised by 52 to
        // 152.
        if (gerador < liq + 2) {
            acesso.getMatrizPura("SELECT GEN_ID(GEN_LIQUIDACAO, " + (liq + 2 - gerador) + ") FROM RDB$DATABASE");
        }
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VENCIMENTO, VALOR, ANULACAO) VALUES (?, ?, '2098-03-05', '2098-03-31', 500, 'N')", liq, emp);
        // Two liquidations, 500 on 05/03 and 300 on 10/03. The later one, liq + 1, is the default
        // reference the test expects.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VENCIMENTO, VALOR, ANULACAO) VALUES (?, ?, '2098-03-10', '2098-03-31', 300, 'N')", liq + 1, emp);
        try (Dialogos dialogos = new Dialogos()) {
            // A null key opens the form empty, for a new annulment.
            LiquidacaoAnulaCad cad = new LiquidacaoAnulaCad(acesso, null);
            Field numero = LiquidacaoAnulaCad.class.getDeclaredField("txtNumero");
            numero.setAccessible(true);
            ((JTextField) numero.get(cad)).setText("6");
            Method buscar = LiquidacaoAnulaCad.class.getDeclaredMethod("txtNumeroFocusLost", java.awt.event.FocusEvent.class);
            buscar.setAccessible(true);
            // The focus-lost handler is called directly with a null event, loading commitment 6 as
            // leaving the field would.
            buscar.invoke(cad, (Object) null);
            // 15/03/2098 falls after both liquidations and inside the competência month.
            Telas.campo(cad, "DATA").setText("15/03/2098");
            Telas.botao(cad, "Salvar & Fechar").doClick();
            // An empty list of messages means the save raised no warning or error dialog.
            assertEquals("[]", dialogos.mensagens().toString());
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_ANULACAO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ? AND ANULACAO = 'S'")) {
                ps.setInt(1, emp);
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next());
                // liq + 1 is the liquidation of 10/03, the newest, which links the annulment when
                // no other date is chosen.
                assertEquals(liq + 1, rs.getInt(1));
            }
        } finally {
            executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", emp);
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
            executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", orgao);
        }
    }

    /** A saved annulment of the whole liquidation still opens on its commitment. */
    @Test
    void anulacaoTotalGravadaAbreComOFornecedor() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        String orgao = "N" + (System.nanoTime() % 100000);
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        int liq = acesso.gerarChave("CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO", "");
        Global.exercicio = 2098;
        Global.Orgao.id = orgao;
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR DA ANULACAO')", orgao);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FORNECEDOR, VALOR) "
                + "VALUES (?, 6, 0, 2098, ?, 'EMO', 1, 800)", emp, orgao);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VENCIMENTO, VALOR, ANULACAO) VALUES (?, ?, '2098-03-05', '2098-03-31', 800, 'N')", liq, emp);
        // Here the annulment is -800, the whole value of the liquidation.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VENCIMENTO, DATA_REFERENCIA, VALOR, ANULACAO, ID_ANULACAO) "
                + "VALUES (?, ?, '2098-03-09', '2098-03-31', '2098-03-05', -800, 'S', ?)", liq + 1, emp, liq);
        try {
            SwingUtilities.invokeAndWait(() -> {
                LiquidacaoAnulaCad cad = new LiquidacaoAnulaCad(acesso, new String[]{String.valueOf(liq + 1)});
                assertTrue(Telas.achar(cad, JLabel.class).stream().anyMatch(l -> "FORNECEDOR DA ANULACAO".equals(l.getText())));
            });
        } finally {
            executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", emp);
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
            executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", orgao);
        }
    }

    /** After Salvar & Novo, the next commitment typed stays on the form. */
    @Test
    void salvarENovoAceitaOProximoEmpenho() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        String orgao = "N" + (System.nanoTime() % 100000);
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        int liq = acesso.gerarChave("CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO", "");
        Global.exercicio = 2098;
        Global.Orgao.id = orgao;
        Global.Competencia.mes = 3;
        Global.Competencia.ano = 2098;
        Global.gAcesso = acesso;
        // The same generator advance as in the new-annulment test, because Salvar & Novo also
        // saves an annulment.
        int gerador = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_LIQUIDACAO");
        if (gerador < liq + 2) {
            acesso.getMatrizPura("SELECT GEN_ID(GEN_LIQUIDACAO, " + (liq + 2 - gerador) + ") FROM RDB$DATABASE");
        }
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR DA ANULACAO')", orgao);
        // Commitments 6 and 7 get keys emp and emp + 1, and each gets one liquidation of 800 with
        // key liq or liq + 1.
        for (int i = 0; i < 2; i++) {
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FORNECEDOR, VALOR, DATA) "
                    + "VALUES (?, ?, 0, 2098, ?, 'EMO', 1, 800, '2098-03-02')", emp + i, 6 + i, orgao);
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VENCIMENTO, VALOR, ANULACAO) VALUES (?, ?, '2098-03-05', '2098-03-31', 800, 'N')", liq + i, emp + i);
        }
        try (Dialogos dialogos = new Dialogos()) {
            LiquidacaoAnulaCad cad = new LiquidacaoAnulaCad(acesso, null);
            Field campo = LiquidacaoAnulaCad.class.getDeclaredField("txtNumero");
            campo.setAccessible(true);
            JTextField numero = (JTextField) campo.get(cad);
            Method buscar = LiquidacaoAnulaCad.class.getDeclaredMethod("txtNumeroFocusLost", java.awt.event.FocusEvent.class);
            buscar.setAccessible(true);
            numero.setText("6");
            buscar.invoke(cad, (Object) null);
            Telas.campo(cad, "DATA").setText("15/03/2098");
            // Salvar & Novo saves the annulment of commitment 6 and leaves the form open for the
            // next one.
            Telas.botao(cad, "Salvar & Novo").doClick();
            numero.setText("7");
            buscar.invoke(cad, (Object) null);
            // The field still reads 7 after loading, so the reset done by Salvar & Novo did not
            // clear or replace the new number.
            assertEquals("7", numero.getText());
            assertEquals("[]", dialogos.mensagens().toString());
        } finally {
            // Both commitments' liquidations are removed, since emp + 1 was inserted too.
            executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (?, ?)", emp, emp + 1);
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
            executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", orgao);
        }
    }
}
