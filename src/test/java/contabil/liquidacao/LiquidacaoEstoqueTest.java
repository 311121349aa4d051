package contabil.liquidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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
        Acesso acesso = BaseDadosTeste.acesso();
        String orgao = "E" + (System.nanoTime() % 100000);
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        int mov = -1 - (int) (System.nanoTime() % 1000000);
        Global.exercicio = 2097;
        Global.Orgao.id = orgao;
        Global.Competencia.mes = 3;
        Global.Competencia.ano = 2097;
        Global.Usuario.login = "TESTE";
        Global.gAcesso = acesso;
        // The liquidation takes its key from GEN_LIQUIDACAO, which is moved past the keys in use.
        int liq = acesso.gerarChave("CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO", "");
        int gerador = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_LIQUIDACAO");
        if (gerador < liq) {
            acesso.getMatrizPura("SELECT GEN_ID(GEN_LIQUIDACAO, " + (liq - gerador) + ") FROM RDB$DATABASE");
        }
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO) VALUES (?, '3390300100', 'GENEROS ALIMENTICIOS', 6, 2097)", mov);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'MERCADO CENTRAL')", orgao);
        executar("INSERT INTO ESTOQUE (ID_ESTOQUE, ID_ORGAO, NOME) VALUES (1, ?, 'ALMOXARIFADO CENTRAL')", orgao);
        executar("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, UNIDADE) VALUES (?, 'ARROZ 5KG', 'PCT')", orgao);
        executar("INSERT INTO RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO) VALUES (1, 2097, ?)", orgao);
        executar("INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR) VALUES (1, 2097, ?, 1, 1)", orgao);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_SUBELEMENTO, ID_FORNECEDOR, ID_COMPRA, DATA, VALOR, HISTORICO) "
                + "VALUES (?, 4, 0, 2097, ?, 'EMO', ?, 1, 1, '2097-03-02', 300, 'COMPRA DE ARROZ')", emp, orgao, mov);
        executar("INSERT INTO ESTOQUE_MOVIMENTO (ID_MOVIMENTO, ID_ESTOQUE, ID_ORGAO, DATA, DATA_DOC, DOCUMENTO, ENTRADA, ID_COMPRA, ID_EXERCICIOOF, ID_FORNECEDOR) "
                + "VALUES (?, 1, ?, '2097-03-10', '2097-03-09', 'NF 77', 'S', 1, 2097, 1)", mov, orgao);
        executar("INSERT INTO ESTOQUE_MOVIMENTO_ITEM (ID_MOVIMENTO, ID_MATERIAL, QUANTIDADE, VL_UNITARIO, VL_TOTAL) VALUES (?, ?, 10, 30, 300)", mov, orgao);
        try (Dialogos dialogos = new Dialogos()) {
            LiquidacaoEstoque tela = new LiquidacaoEstoque(acesso, null);
            tela.txtEstoque.setSelectedIndex(1);
            for (String[] campo : new String[][]{{"txtData", "10/03/2097"}, {"txtVenctoVista", "11/03/2097"}}) {
                Field f = LiquidacaoEstoque.class.getDeclaredField(campo[0]);
                f.setAccessible(true);
                ((JTextField) f.get(tela)).setText(campo[1]);
            }
            Telas.botao(tela, "Filtrar").doClick();
            Telas.botao(tela, "Liquidar...").doClick();
            assertEquals(List.of("Tem certeza que deseja LIQUIDAR as entradas marcadas na grade?", "Liquidação concluída!"), dialogos.mensagens());
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT L.VALOR, L.DOCUMENTO, L.DATA, M.LIQUIDACAO FROM CONTABIL_LIQUIDACAO L, ESTOQUE_MOVIMENTO M"
                    + " WHERE L.ID_REGEMPENHO = ? AND M.ID_MOVIMENTO = ?")) {
                ps.setInt(1, emp);
                ps.setInt(2, mov);
                ResultSet rs = ps.executeQuery();
                rs.next();
                assertEquals("300.00|NF 77|2097-03-10|S", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getDate(3) + "|" + rs.getString(4));
            }
        } finally {
            executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", emp);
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
