/*
 * Drives the liquidation-annulment screen for an empenho with one open liquidation and expects the
 * save to succeed without any message. Each instance gets a random órgão and a fresh empenho key.
 * The cleanup after each test deletes by those values.
 */
package componente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;
import static testes.Telas.campo;

import contabil.Global;
import contabil.liquidacao.LiquidacaoAnulaCad;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Liquidação > Anulação de liquidação: the date chosen in the reference combo passes the date check. */
class DataDeReferenciaTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * A random órgão keeps these rows apart from other data, so the cleanup by órgão touches only
     * them.
     */
    private final String orgao = "A" + (System.nanoTime() % 100000);
    /**
     * gerarChave gives the next free key, which is computed when the test object is built.
     */
    private final int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");

    @AfterEach
    void limpar() throws Exception {
        // the annulment row carries no órgão
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", emp);
        for (String t : new String[]{"CONTABIL_EMPENHO", "FORNECEDOR"}) {
            executar("DELETE FROM " + t + " WHERE ID_ORGAO = ?", orgao);
        }
    }

    @Test
    void anulaALiquidacao() throws Exception {
        Global.exercicio = 2099;
        Global.Orgao.id = orgao;
        Global.Competencia.ano = 2099;
        Global.Competencia.mes = 3;
        Global.Usuario.nome = "ADMINISTRADOR";
        Global.Usuario.login = "TESTE";
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR')", orgao);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FORNECEDOR, VALOR) "
                + "VALUES (?, 5, 0, 2099, ?, 'EMO', 1, 800)", emp, orgao);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VENCIMENTO, VALOR, ANULACAO, ID_ORGAO) "
                + "VALUES (GEN_ID(GEN_LIQUIDACAO, 1), ?, '2099-03-05', '2099-03-31', 800, 'N', ?)", emp, orgao);
        try (Dialogos d = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    LiquidacaoAnulaCad cad = new LiquidacaoAnulaCad(acesso, null);
                    // The number field is private, so it is reached by reflection.
                    Field f = LiquidacaoAnulaCad.class.getDeclaredField("txtNumero");
                    f.setAccessible(true);
                    JTextField numero = (JTextField) f.get(cad);
                    numero.setText("5");
                    // Setting text fires no focus event, so every focus listener is called by hand
                    // to act as if the user left the field.
                    for (FocusListener l : numero.getFocusListeners()) {
                        l.focusLost(new FocusEvent(numero, FocusEvent.FOCUS_LOST));
                    }
                    // 17/03/2099 falls in competência month 3 and after the liquidation date of
                    // 05/03.
                    campo(cad, "DATA").setText("17/03/2099");
                    campo(cad, "HISTORICO").setText("ANULACAO");
                    botao(cad, "Salvar & Fechar").doClick();
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            });
            // An empty message list means the save passed the date check.
            assertEquals(List.of(), d.mensagens());
        }
        // The annulment is stored as a row with ANULACAO = 'S', the value negated to −800 and the
        // date typed on the screen.
        assertEquals(1, acesso.nItens("CONTABIL_LIQUIDACAO", "ID_REGEMPENHO = " + emp + " AND ANULACAO = 'S' AND VALOR = -800 AND DATA = '2099-03-17'"));
    }
}
