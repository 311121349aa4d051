package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.clicar;

import componente.Acesso;

import java.sql.ResultSet;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Manutenção > Eventos contábeis: an event with its items opens from the list and saves its requirements. */
class EventoContabilCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = 99301");
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 99301");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO BETWEEN 99301 AND 99302");
    }

    @Test
    void abreEventoESalvaExigencias() throws Exception {
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NIVEL, NOME, SISTEMA) VALUES (99301, 1933, '99301000000', 6, 'CAIXA', 'P')");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NIVEL, NOME, SISTEMA) VALUES (99302, 1933, '99302000000', 6, 'BANCOS', 'P')");
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, NOME, ATIVO, REQUER_APLICACAO_DEBITO, REQUER_PROCESSO, TIPO_CONTA_CONTABIL)"
                + " VALUES (99301, 'ARR', 1933, 99301, 'EVENTO DO TESTE', 'S', 'S', 'N', 0)");
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (99301, 99301, 'ARR', 99302, 99301)");
        int exercicio = Global.exercicio;
        Global.exercicio = 1933;
        try (Dialogos dialogos = new Dialogos()) {
            EventoContabil lista = new EventoContabil(acesso, () -> { }, false, "Eventos Contabeis");
            JTable grade = achar(lista, JTable.class).get(0);
            assertEquals(1, grade.getRowCount());
            grade.setRowSelectionInterval(0, 0);
            clicar(lista.lblAlterar);
            EventoContabilCad cad = achar(lista, EventoContabilCad.class).get(0);
            assertEquals(1, achar(cad, JTable.class).get(0).getRowCount(), "o item do evento");
            assertTrue(marca(cad, "Aplicação débito").isSelected());
            marca(cad, "Processo").setSelected(true);
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("[]", dialogos.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
        }
        try (ResultSet rs = acesso.getEddyConexao().createStatement().executeQuery(
                "SELECT REQUER_APLICACAO_DEBITO, REQUER_PROCESSO, TIPO_CONTA_CONTABIL FROM CONTABIL_EVENTO WHERE ID_EVENTO = 99301")) {
            assertTrue(rs.next());
            assertEquals("S|S|0", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getInt(3));
        }
    }

    private static JCheckBox marca(EventoContabilCad cad, String texto) {
        return achar(cad, JCheckBox.class).stream().filter(c -> texto.equals(c.getText())).findFirst().orElseThrow();
    }
}
