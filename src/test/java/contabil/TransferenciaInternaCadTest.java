/*
 * Prepares órgão TI4 with two expense fichas on one expense element and one decree publication. It
 * then fills TransferenciaInternaCad with a date, that publication, fichas 1 and 2 as origin and
 * destination, and a value of 100,00, and applies it. The save must succeed without a message and
 * create a decree for the órgão and exercise. It must also write two credits under that decree:
 * minus 100.00 on the origin ficha and plus 100.00 on the destination. Before each test, Global
 * receives the exercise, órgão, competence and Acesso that the screen reads.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.campo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;

import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Movimento > Transferência interna: a new transfer's two credits are written under its decree. */
class TransferenciaInternaCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2093;
        Global.Orgao.id = "TI4";
        // The transfer date typed below falls in this competence month.
        Global.Competencia.ano = 2093;
        Global.Competencia.mes = 3;
        Global.gAcesso = acesso;
        // Every delete runs before any insert, so rows from a previous run cannot enter the decree
        // lookup or the credit list.
        executar("DELETE FROM CONTABIL_CREDITO WHERE ID_ORGAO = 'TI4'");
        executar("DELETE FROM CONTABIL_DECRETO WHERE ID_ORGAO = 'TI4'");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = 'TI4'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 994404");
        executar("DELETE FROM CONTABIL_PUBLICA_DECRETO WHERE ID_PLUBLICA_DESCRETO = 'TI4-2093'");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (994404, '33903000', 'MATERIAL DE CONSUMO')");
        // Both fichas share the expense, unit, program, project, resource and a budget of 1000.
        // Only the ficha number differs.
        for (int ficha : new int[]{1, 2}) {
            executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_UNIDADE, ID_PROGRAMA, ID_PROJETO, "
                    + "ID_RECURSO, VL_ORCADA) VALUES (?, 2093, 'TI4', 994404, '020100', '0001', '2001', '01', 1000)", ficha);
        }
        // TI4-2093 is the key that the screen's publication combo is set to below.
        executar("INSERT INTO CONTABIL_PUBLICA_DECRETO (ID_PLUBLICA_DESCRETO, DATA, ID_DECRETO) VALUES ('TI4-2093', ?, '12093')",
                Date.valueOf("2093-03-01"));
    }

    @Test
    void creditosDaTransferenciaFicamNoSeuDecreto() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            TransferenciaInternaCad cad = new TransferenciaInternaCad(acesso, null);
            campo(cad, "DATA").setText("10/03/2093");
            // The publication combo is reached by its field name through Telas. The ficha combos
            // are private fields, reached with the local helpers.
            Telas.selecionar(cad, "ID_PLUBLICA_DESCRETO", "TI4-2093");
            selecionar(cad, "txtFichaOrigem", "1");
            selecionar(cad, "txtFichaDestino", "2");
            ((EddyNumericField) campoPrivado(cad, "txtValor")).setText("100,00");
            campo(cad, "OBSERVACAO").setText("TRANSFERENCIA ENTRE FICHAS");
            // On failure, the screen's last error text becomes the assertion message.
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro());
            assertEquals(List.of(), dialogos.mensagens());
        }
        // A decree row must now exist for this órgão and exercise. Its id must match both credits.
        int decreto = acesso.getPrimeiroValorInt(acesso.getEddyConexao(),
                "SELECT ID_DECRETO FROM CONTABIL_DECRETO WHERE ID_ORGAO = 'TI4' AND ID_EXERCICIO = 2093");
        assertTrue(decreto != 0);
        // Ordering by VALOR puts the negative origin credit first.
        ResultSet rs = acesso.getEddyConexao().createStatement().executeQuery(
                "SELECT ID_FICHA, VALOR, ID_DECRETO FROM CONTABIL_CREDITO WHERE ID_ORGAO = 'TI4' AND ID_EXERCICIO = 2093 ORDER BY VALOR");
        assertTrue(rs.next());
        // The expected text assumes that the stored value comes back with two decimal places,
        // -100.00 rather than -100.
        assertEquals("1 -100.00 " + decreto, rs.getInt(1) + " " + rs.getBigDecimal(2) + " " + rs.getInt(3));
        assertTrue(rs.next());
        assertEquals("2 100.00 " + decreto, rs.getInt(1) + " " + rs.getBigDecimal(2) + " " + rs.getInt(3));
    }

    private static Object campoPrivado(TransferenciaInternaCad cad, String nome) throws Exception {
        // The lookup is on TransferenciaInternaCad.class itself, so the field must be declared
        // there.
        Field f = TransferenciaInternaCad.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(cad);
    }

    /**
     * Selects the item whose CampoValor id equals the given text. With no match the selection is
     * left unchanged, and with several matches the last one wins.
     */
    private static void selecionar(TransferenciaInternaCad cad, String combo, String id) throws Exception {
        JComboBox c = (JComboBox) campoPrivado(cad, combo);
        for (int i = 0; i < c.getItemCount(); i++) {
            if (((CampoValor) c.getItemAt(i)).getId().equals(id)) {
                c.setSelectedIndex(i);
            }
        }
    }
}
