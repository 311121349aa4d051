/*
 * Checks the orçamentária liquidation form when it is opened from the liquidation list with
 * Alterar. A helper stores the supplier, resource, element, project, ficha, commitment 7 of 800
 * and its liquidation under a test organ and exercise, and sets the matching globals. A second
 * helper opens the list, selects its first row and clicks Alterar. One test changes the history
 * and checks that the value is kept. The other enters a warehouse reference to another supplier's
 * commitment and checks the message and that nothing was stored.
 */
package contabil.liquidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import componente.Acesso;
import componente.EddyNumericField;

import contabil.Global;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Liquidação > Liquidação orçamentária: a liquidation opened with Alterar. */
class LiquidacaoCadTest {

    private static final String ORGAO = "LIQ039";
    private static final int EXERCICIO = 2079;
    /**
     * One Acesso per test instance, used by the helpers, the form and the reads after saving.
     */
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        // Liquidations are found through their commitments, so this delete must run before the
        // commitments are removed.
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?)", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PROJETO WHERE ID_ORGAO = ?", ORGAO);
        // The element and resource are deleted by their fixed keys, as this file does not delete
        // them by organ.
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = -3901");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '39000000'");
    }

    /** The value, named only while the row is read, is shown, and a changed history is saved with the value untouched. */
    @Test
    void alteradaMostraOValorEGravaOHistorico() throws Exception {
        int liq = liquidacao();
        try (Dialogos dialogos = new Dialogos()) {
            LiquidacaoCad cad = alterar();
            Field valor = LiquidacaoCad.class.getDeclaredField("txtValor");
            valor.setAccessible(true);
            // txtValor is private and is reached by reflection. "800,00" is the liquidation's
            // VALOR of 800 written with a comma for decimals.
            assertEquals("800,00", ((EddyNumericField) valor.get(cad)).getText());
            campo(cad, "HISTORICO").setText("NOTA 1 CORRIGIDA");
            botao(cad, "Salvar & Fechar").doClick();
            // No messages means the save passed its checks without a dialog.
            assertEquals("[]", dialogos.mensagens().toString());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT HISTORICO, VALOR FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?")) {
            ps.setInt(1, liq);
            ResultSet rs = ps.executeQuery();
            rs.next();
            // Both columns are joined into one string, so a single assertion checks the new
            // history and the value of 800 kept.
            assertEquals("NOTA 1 CORRIGIDA 800.0", rs.getString(1) + " " + rs.getDouble(2));
        }
    }

    /** Salvar & Fechar with a warehouse reference to another supplier's commitment stores nothing. */
    @Test
    void referenciaDeOutroFornecedorNaoEhGravada() throws Exception {
        int liq = liquidacao();
        // Supplier 2 owns commitment 8, of 300, on the same ficha.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (2, ?, 'OUTRO FORNECEDOR')", ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FORNECEDOR, VALOR, DATA, ID_FICHA) "
                + "VALUES (?, 8, 0, ?, ?, 'EMO', 2, 300, ?, 1)", acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", ""), EXERCICIO, ORGAO,
                java.sql.Date.valueOf(EXERCICIO + "-03-02"));
        try (Dialogos dialogos = new Dialogos()) {
            LiquidacaoCad cad = alterar();
            // Commitment 8 belongs to supplier 2, while the liquidation's commitment 7 belongs to
            // supplier 1.
            campo(cad, "RF_EMPENHO_ALMOXARIFADO").setText("8");
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("[O empenho informado no campo Referência Empenho no Almoxarifado não é do mesmo fornecedor!]", dialogos.mensagens().toString());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT RF_EMPENHO_ALMOXARIFADO FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?")) {
            ps.setInt(1, liq);
            ResultSet rs = ps.executeQuery();
            rs.next();
            // A null column shows that the rejected reference was not stored.
            assertEquals(null, rs.getObject(1));
        }
    }

    /** Supplier 1's commitment 7 of 800, on a ficha of the exercise, and its liquidation; returns the liquidation's key. */
    private int liquidacao() throws Exception {
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        // Competência March of the exercise matches the commitment and liquidation dates below.
        Global.Competencia.mes = 3;
        Global.Competencia.ano = EXERCICIO;
        Global.gAcesso = acesso;
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        int liq = acesso.gerarChave("CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO", "");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR DA LIQUIDACAO')", ORGAO);
        // The commitment's ficha, with the element, project and resource that the form shows.
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('39000000', 'TESOURO 39', 1)");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (-3901, '33903000', 'MATERIAL DE CONSUMO')");
        executar("INSERT INTO CONTABIL_PROJETO (ID_PROJETO, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('2001', ?, ?, 'MANUTENCAO')", EXERCICIO, ORGAO);
        // Ficha 1 ties element -3901, project 2001 and resource 39000000 together, with 5000
        // budgeted.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_PROJETO, ID_APLICACAO, VL_ORCADA) VALUES (1, ?, ?, -3901, '2001', '39000000', 5000)",
                EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FORNECEDOR, VALOR, DATA, ID_FICHA) "
                + "VALUES (?, 7, 0, ?, ?, 'EMO', 1, 800, ?, 1)", emp, EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-03-02"));
        // The liquidation takes the whole 800 of the commitment, dated 05/03 and due 31/03, with
        // history NOTA 1 and document NF 1.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VENCIMENTO, VALOR, ANULACAO, HISTORICO, ID_EXERCICIO, DOCUMENTO) VALUES (?, ?, ?, ?, 800, 'N', 'NOTA 1', ?, 'NF 1')",
                liq, emp, java.sql.Date.valueOf(EXERCICIO + "-03-05"), java.sql.Date.valueOf(EXERCICIO + "-03-31"), EXERCICIO);
        return liq;
    }

    /** The only liquidation of the list, opened with Alterar. */
    private LiquidacaoCad alterar() {
        Liquidacao liquidacoes = new Liquidacao(acesso, null, null);
        JTable grade = achar(liquidacoes, JTable.class).get(0);
        // Row 0 is taken as the liquidation made by liquidacao(), since it is the only one stored
        // for the organ.
        grade.setRowSelectionInterval(0, 0);
        clicar(liquidacoes.lblAlterar);
        // Clicking Alterar places the edit form among the list's components, where it is looked
        // up.
        return achar(liquidacoes, LiquidacaoCad.class).get(0);
    }
}
