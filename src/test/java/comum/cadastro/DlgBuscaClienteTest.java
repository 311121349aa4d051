/*
 * Drives the client search dialog on the Swing event thread with clients filed under a random
 * orgao, presses its buttons through a polling timer, and checks what the dialog hands to its
 * callback. The callback's value is kept in a one-element array so the lambda can write it and the
 * test read it after invokeAndWait returns. Clients of the orgao are deleted after each test.
 */
package comum.cadastro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import componente.Acesso;
import componente.EddyConnection;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** The client search as FaturamentoCad.buscarCliente runs it: the text searched, OK on the row found. */
class DlgBuscaClienteTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private final String orgao = "T" + (System.nanoTime() % 100000);

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_CLIENTE WHERE ID_ORGAO = ?", orgao);
    }

    @Test
    void okDevolveOClienteEncontrado() throws Exception {
        inserir(7, "MARIA DA SILVA", "11144477735");
        inserir(8, "JOSE SOUZA", "22255588846");
        DlgBuscaCliente.Cliente[] escolhido = new DlgBuscaCliente.Cliente[1];
        EddyConnection c = acesso.novaTransacao();
        try {
            SwingUtilities.invokeAndWait(() -> {
                DlgBuscaCliente dlg = new DlgBuscaCliente(c, orgao, cliente -> escolhido[0] = cliente);
                // Lower-case "silva" must find MARIA DA SILVA and not JOSE SOUZA.
                dlg.setBusca("silva");
                // The timer is started before setVisible, so the press still arrives if setVisible
                // does not return until the dialog closes.
                apertar("OK");
                dlg.setVisible(true);
            });
        } finally {
            c.close();
        }
        assertEquals(7, escolhido[0].id_cliente);
        assertEquals("MARIA DA SILVA", escolhido[0].nome);
        // The CPF_CNPJ column comes back in the cnpj_cpf field.
        assertEquals("11144477735", escolhido[0].cnpj_cpf);
    }

    @Test
    void cancelarDevolveNull() throws Exception {
        inserir(7, "MARIA DA SILVA", "11144477735");
        // Starts non-null, so the null checked below can only come from the callback.
        DlgBuscaCliente.Cliente[] escolhido = {new DlgBuscaCliente.Cliente()};
        SwingUtilities.invokeAndWait(() -> {
            DlgBuscaCliente dlg = new DlgBuscaCliente(acesso.getEddyConexao(), orgao, cliente -> escolhido[0] = cliente);
            apertar("Cancelar");
            dlg.setVisible(true);
        });
        assertNull(escolhido[0]);
    }

    private void inserir(int id, String nome, String cpf) throws Exception {
        executar("INSERT INTO CONTABIL_CLIENTE (ID_CLIENTE, ID_ORGAO, NOME, CPF_CNPJ) VALUES (?, ?, ?, ?)", id, orgao, nome, cpf);
    }

    /** Presses the button of the search dialog once it shows. */
    private static void apertar(String texto) {
        // Fires every 100 ms on the event thread until a showing DlgBuscaCliente is found and
        // stops before clicking, so the button is pressed once; if no such dialog ever shows it
        // keeps polling.
        Timer t = new Timer(100, null);
        t.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DlgBuscaCliente && w.isShowing()) {
                    t.stop();
                    botao(w, texto).doClick();
                }
            }
        });
        t.start();
    }
}
