/*
 * Drives LiquidacaoEstoque from its buttons, to check that a stock entry is liquidated on the
 * commitment of its purchase. The helper liquidar builds a full chain for one body: expense class,
 * supplier, stock, material, RCMS, purchase, a commitment of the given value and an entry of
 * 300.00. It then opens the screen, sets the dates, clicks Filtrar and Liquidar..., and returns
 * the messages followed by each liquidation row. The two tests differ only in the commitment
 * value, 300 or 1000. Everything the helper inserts is deleted in its finally block before the
 * caller asserts.
 */
package contabil.liquidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Movimento > Liquidação pelo almoxarifado: the checked stock entries are liquidated on their commitments. */
class LiquidacaoEstoqueTest {

    /** An entry of the whole commitment value is liquidated on the commitment and leaves the grid. */
    @Test
    void entradaMarcadaGravaALiquidacao() throws Exception {
        // With a commitment of 300 equal to the entry, the liquidation lands on the commitment
        // itself, of type EMO with number 0.
        assertEquals(List.of("Tem certeza que deseja LIQUIDAR as entradas marcadas na grade?", "Liquidação concluída!",
                "EMO|0|300.00|NF 77|2097-03-10|S"), liquidar(300));
    }

    /** An entry smaller than the commitment gets a sub-commitment of its value, which the liquidation is made on. */
    @Test
    void entradaParcialLiquidaOSubEmpenhoQueGera() throws Exception {
        // With a commitment of 1000 and an entry of 300, the liquidation lands on a row of type
        // SEO with number 1, and its value is the 300 of the entry.
        assertEquals(List.of("Tem certeza que deseja LIQUIDAR as entradas marcadas na grade?", "Liquidação concluída!",
                "SEO|1|300.00|NF 77|2097-03-10|S"), liquidar(1000));
    }

    /**
     * Liquidates, from the screen, a stock entry of 300.00 on a commitment of the given value; answers the messages
     * shown and the liquidation as commitment type|number|value|document|date|whether the entry is marked liquidated.
     */
    private List<String> liquidar(double valorEmpenho) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // The per-run body code is also used as the material's ID_MATERIAL, in both the material
        // and the entry item, so the cleanup can delete the material by it.
        String orgao = "E" + (System.nanoTime() % 100000);
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        // For example, a nanoTime ending in 123456 gives -123457. This single number serves as the
        // movement key, the expense class key and the commitment's ID_SUBELEMENTO, which ties the
        // sub-element to the inserted expense class.
        int mov = -1 - (int) (System.nanoTime() % 1000000);
        Global.exercicio = 2097;
        Global.Orgao.id = orgao;
        Global.Competencia.mes = 3;
        Global.Competencia.ano = 2097;
        Global.Usuario.login = "TESTE";
        Global.gAcesso = acesso;
        // The keys of the liquidation and of the sub-commitment come from generators, moved past the keys in use.
        String[][] geradores = {{"GEN_LIQUIDACAO", "CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO"}, {"GEN_ID_REGEMPENHO", "CONTABIL_EMPENHO", "ID_REGEMPENHO"}};
        // For each pair, livre is the value one past gerarChave's result. When the generator is
        // behind, GEN_ID advances it by the difference: a result of 500 gives livre 501, so a
        // generator at 490 is moved forward by 11 to 501. A generator already at or past livre is
        // left alone. RDB$DATABASE is Firebird's one-row system table, so the SELECT runs the
        // increment once.
        for (String[] g : geradores) {
            int livre = acesso.gerarChave(g[1], g[2], "") + 1;
            int gerador = Acesso.generatorFirebird(acesso.getEddyConexao(), g[0]);
            if (gerador < livre) {
                acesso.getMatrizPura("SELECT GEN_ID(" + g[0] + ", " + (livre - gerador) + ") FROM RDB$DATABASE");
            }
        }
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO) VALUES (?, '3390300100', 'GENEROS ALIMENTICIOS', 6, 2097)", mov);
        // Supplier 1, stock 1, RCMS 1 and purchase 1 all belong to the per-run body, so their
        // fixed keys only need to be unique within that body.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'MERCADO CENTRAL')", orgao);
        executar("INSERT INTO ESTOQUE (ID_ESTOQUE, ID_ORGAO, NOME) VALUES (1, ?, 'ALMOXARIFADO CENTRAL')", orgao);
        executar("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, UNIDADE) VALUES (?, 'ARROZ 5KG', 'PCT')", orgao);
        executar("INSERT INTO RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO) VALUES (1, 2097, ?)", orgao);
        // Purchase 1 is the link: both the commitment and the stock entry below name ID_COMPRA 1,
        // and so does supplier 1.
        executar("INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR) VALUES (1, 2097, ?, 1, 1)", orgao);
        // The commitment is dated 02/03, before the entry of 10/03, and its value is the one the
        // test passes.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_SUBELEMENTO, ID_FORNECEDOR, ID_COMPRA, DATA, VALOR, HISTORICO) "
                + "VALUES (?, 4, 0, 2097, ?, 'EMO', ?, 1, 1, '2097-03-02', ?, 'COMPRA DE ARROZ')", emp, orgao, mov, valorEmpenho);
        // ENTRADA 'S' marks the row as an entry. Its date 10/03 and document "NF 77" are the
        // values expected back in the liquidation row.
        executar("INSERT INTO ESTOQUE_MOVIMENTO (ID_MOVIMENTO, ID_ESTOQUE, ID_ORGAO, DATA, DATA_DOC, DOCUMENTO, ENTRADA, ID_COMPRA, ID_EXERCICIOOF, ID_FORNECEDOR) "
                + "VALUES (?, 1, ?, '2097-03-10', '2097-03-09', 'NF 77', 'S', 1, 2097, 1)", mov, orgao);
        // 10 units at 30 give the total of 300 that is liquidated.
        executar("INSERT INTO ESTOQUE_MOVIMENTO_ITEM (ID_MOVIMENTO, ID_MATERIAL, QUANTIDADE, VL_UNITARIO, VL_TOTAL) VALUES (?, ?, 10, 30, 300)", mov, orgao);
        try (Dialogos dialogos = new Dialogos()) {
            LiquidacaoEstoque tela = new LiquidacaoEstoque(acesso, null);
            // The stock is chosen before Filtrar, which runs after it.
            tela.txtEstoque.setSelectedIndex(1);
            // txtData and txtVenctoVista are private fields, so they are filled by reflection. The
            // date 10/03 is the one expected on the liquidation.
            for (String[] campo : new String[][]{{"txtData", "10/03/2097"}, {"txtVenctoVista", "11/03/2097"}}) {
                Field f = LiquidacaoEstoque.class.getDeclaredField(campo[0]);
                f.setAccessible(true);
                ((JTextField) f.get(tela)).setText(campo[1]);
            }
            // Filtrar runs first to fill the grid that Liquidar... then acts on.
            Telas.botao(tela, "Filtrar").doClick();
            Telas.botao(tela, "Liquidar...").doClick();
            // The messages are copied into a new list, so the database rows can be appended after
            // them.
            List<String> out = new ArrayList<>(dialogos.mensagens());
            // ESTOQUE_MOVIMENTO is joined with a comma, with no join condition, and restricted to
            // mov. Each liquidation row of the body therefore carries the entry's LIQUIDACAO flag
            // as its last field.
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT E.TIPO_DESPESA, E.NUMERO, L.VALOR, L.DOCUMENTO, L.DATA, M.LIQUIDACAO"
                    + " FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO, ESTOQUE_MOVIMENTO M"
                    + " WHERE E.ID_ORGAO = ? AND M.ID_MOVIMENTO = ?")) {
                ps.setString(1, orgao);
                ps.setInt(2, mov);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    out.add(rs.getString(1) + "|" + rs.getInt(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "|" + rs.getDate(5) + "|" + rs.getString(6));
                }
            }
            // The list is returned from inside the try, and the finally block still runs before
            // the caller sees it.
            return out;
        } finally {
            // Rows are deleted from dependents to the rows they point at: liquidations,
            // commitments, entry items, entries, material, then purchase, RCMS, stock and supplier
            // by body, and last the expense class.
            executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?)", orgao);
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
            executar("DELETE FROM ESTOQUE_MOVIMENTO_ITEM WHERE ID_MOVIMENTO = ?", mov);
            executar("DELETE FROM ESTOQUE_MOVIMENTO WHERE ID_ORGAO = ?", orgao);
            executar("DELETE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", orgao);
            for (String tabela : new String[]{"COMPRA", "RCMS", "ESTOQUE", "FORNECEDOR"}) {
                executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", orgao);
            }
            executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", mov);
        }
    }
}
