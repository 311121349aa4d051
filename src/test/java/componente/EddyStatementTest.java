/*
 * Saves an extra-budgetary revenue through its screen and checks the stored revenue row and its
 * bank movement. The test seeds a bank account, a cash day, a ficha and a posting event under a
 * random órgão. It pre-inserts a bank movement keyed the way the cash screen keys its own. Cleanup
 * deletes by órgão and by the fixed event id −9401.
 */
package componente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;

import contabil.Global;
import contabil.receita.LanctoReceitaExtraCad;

import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/**
 * Movimento > Receita > Receita extra-orçamentária: the row is inserted with the key the database
 * answers (ID_LANCTO, not TIPO), its ficha, and its bank movement under a key of its own after a
 * movement that the cash screen keyed as MAX + 1.
 */
class EddyStatementTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private final String orgao = "R" + (System.nanoTime() % 100000);

    @AfterEach
    void limpar() throws Exception {
        for (String t : new String[]{"CONTABIL_DIARIO", "CONTABIL_RAZAO", "CONTABIL_LANCTO_RECEITA", "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_FICHA_EXTRA", "CONTABIL_CAIXA", "CONTABIL_CONTA"}) {
            executar("DELETE FROM " + t + " WHERE ID_ORGAO = ?", orgao);
        }
        // Event items are deleted before their event.
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = -9401");
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = -9401");
    }

    @Test
    void receitaExtraGravaComSuaChaveESeuMovimento() throws Exception {
        Global.exercicio = 2094;
        Global.Orgao.id = orgao;
        Global.Competencia.ano = 2094;
        Global.Competencia.mes = 3;
        Global.Usuario.login = "TESTE";
        // The screen may reach the database through Global as well, so it gets the same Acesso.
        Global.gAcesso = acesso;
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, ATIVO, ID_RECURSO) VALUES (1, ?, 1, 'MOVIMENTO', 'S', '01')", orgao);
        executar("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA) VALUES (12, 2094, ?, '2094-03-12')", orgao);
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, ID_TITULO) VALUES (2094, ?, 7, 'E', 'INSS RETIDO', 2)", orgao);
        // the event that posts the revenue: without it the save fails and is rolled back
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ESTORNO) VALUES (-9401, 'REE', 2094, -9401, 'N')");
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (-9401, -9401, 'REE', -9401, -9402)");
        // The bank and resource rows are shared and never deleted, so they are inserted only when
        // missing.
        if (acesso.nItens("CONTABIL_BANCO", "ID_BANCO = 1") == 0) {
            executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (1, 'BANCO')");
        }
        if (acesso.nItens("CONTABIL_RECURSO", "ID_RECURSO = '01'") == 0) {
            executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('01', 'TESOURO', 1)");
        }
        // the cash screen's movement takes MAX + 1, the number the generator would give next
        int id = acesso.gerarChave("CONTABIL_MOVIMENTO_BANCO", "ID_REGBANCO", "");
        // GEN_ID with step 0 reads the generator without advancing it.
        int gerador = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "SELECT GEN_ID(GEN_MOVIMENTO_BANCO, 0) FROM RDB$DATABASE");
        // This lifts the generator to id − 1 so its next value equals MAX + 1. For example, with
        // MAX 40 the id is 41; a generator at 30 is advanced by 10 to 40.
        if (gerador < id - 1) {
            acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "SELECT GEN_ID(GEN_MOVIMENTO_BANCO, " + (id - 1 - gerador) + ") FROM RDB$DATABASE");
        }
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR) "
                + "VALUES (?, 2094, ?, '2094-03-12', 'MBA', ?, 1, 'D', 10)", Math.max(id, gerador + 1), orgao, id);
        try (Dialogos d = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> {
                LanctoReceitaExtraCad cad = new LanctoReceitaExtraCad(acesso, null);
                campo(cad, "DATA").setText("12/03/2094");
                achar(cad, JComboBox.class, "ID_EXTRA, TIPO_FICHA").setSelectedIndex(0);
                achar(cad, JComboBox.class, "ID_CONTA").setSelectedIndex(0);
                campo(cad, "VALOR").setText("1.234,56");
                campo(cad, "HISTORICO").setText("RETENCAO INSS");
                botao(cad, "Salvar & Fechar").doClick();
            });
            assertEquals(List.of(), d.mensagens());
        }
        // A LEFT JOIN keeps the revenue row even when no movement matches, so a missing movement
        // shows up as null columns.
        Vector<Object[]> v = acesso.getMatrizPura("SELECT L.ID_LANCTO, L.ID_EXTRA, L.TIPO_FICHA, M.ESPECIE, M.VALOR FROM CONTABIL_LANCTO_RECEITA L "
                + "LEFT JOIN CONTABIL_MOVIMENTO_BANCO M ON M.TIPO = L.TIPO AND M.ID_LANCTO = L.ID_LANCTO AND M.ID_ORGAO = L.ID_ORGAO "
                + "WHERE L.TIPO = 'REE' AND L.ID_ORGAO = '" + orgao + "'");
        // Exactly one revenue row must exist. Its ficha 7/'E' and its deposit movement 'D' of
        // 1234.56 are checked below.
        assertEquals(1, v.size());
        assertEquals(7, ((Number) v.get(0)[1]).intValue());
        assertEquals("E", v.get(0)[2].toString().trim());
        assertEquals("D", v.get(0)[3]);
        assertEquals(1234.56, ((Number) v.get(0)[4]).doubleValue(), 0.001);
    }
}
