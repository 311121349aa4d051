/*
 * Seeds one extra-revenue entry of type REE under a test órgão, with two bank movements on the
 * same entry. It then presses the Inconsistencias screen's Verificar, Selecionar tudo, Corrigir
 * seleção and Fechar buttons in that order, and checks the first collected message. Afterwards
 * both bank movements must still exist.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import componente.Acesso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The inconsistency check corrects the bank movements of revenue entries. */
class InconsistenciasTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @Test
    void receitaExtraSemFichaMantemOsMovimentosBancarios() throws Exception {
        // Leftovers of earlier runs are removed by the test órgão, so the final count sees only
        // the two movements inserted below.
        executar("DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = '991901'");
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '991901'");
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, ID_ORGAO, ID_EXERCICIO, ID_EXTRA, ID_CONTA, DATA, VALOR) "
                + "VALUES (991901, 'REE', '991901', 1919, 77, 1, ?, 100)", java.sql.Date.valueOf("1919-04-10"));
        // Movements 991901 and 991902 both point at entry 991901, and the final count expects 2,
        // so the correction must delete neither of them.
        for (int id : new int[]{991901, 991902}) {
            executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_ORGAO, ID_EXERCICIO, ID_LANCTO, TIPO, ID_CONTA, DATA, VALOR, ESPECIE) "
                    + "VALUES (?, '991901', 1919, 991901, 'REE', 1, ?, 100, 'D')", id, java.sql.Date.valueOf("1919-04-10"));
        }
        // The screen takes the exercise and órgão from Global, so they are set before it is built.
        Global.exercicio = 1919;
        Global.Orgao.id = "991901";

        Inconsistencias tela = new Inconsistencias(acesso, null);
        try (Dialogos dialogos = new Dialogos()) {
            // Each click runs on this thread in turn, so each step acts on what the previous step
            // left in the screen.
            botao(tela, "Verificar").doClick();
            botao(tela, "Selecionar tudo").doClick();
            botao(tela, "Corrigir seleção").doClick();
            botao(tela, "Fechar").doClick();
            List<String> mensagens = dialogos.mensagens();
            assertTrue(mensagens.get(0).contains("Receita excluída remotamente"), mensagens.toString());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT COUNT(*) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = '991901' AND ID_LANCTO = 991901")) {
            ResultSet rs = ps.executeQuery();
            rs.next();
            // Two rows means that the correction left both movements in place.
            assertEquals(2, rs.getInt(1));
        }
    }
}
