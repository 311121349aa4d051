/*
 * Builds the menu tree MOVIMENTO > EMPENHO > SUB_EMPENHO and MOVIMENTO > PAGAMENTO, plus a panel
 * label also named PAGAMENTO. It grants a per-instance profile 'S' on the two upper paths and 'C'
 * on SUB_EMPENHO, and gives PAGAMENTO no row. The calls must run in this order: build the
 * structure from the menu bar, register the 'C' action on the sub-empenho item, apply the
 * structure to the panel, then apply the permissions. The granted items must stay visible, both
 * PAGAMENTO components must be hidden, and the source must report 'C'.
 */
package eddydata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class UsuarioPermissaoTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * With a non-negative nanoTime the id falls between 900000 and 999998, and each test instance
     * draws its own.
     */
    private final int perfil = 900000 + (int) (System.nanoTime() % 99999);

    /**
     * A path is the chain of component names from the top menu, joined by ", ".
     */
    private void permitir(String caminho, String permissao) throws Exception {
        executar("insert into USUARIO_PERFIL_PERMISSAO (ID_PERFIL, CAMINHO, PERMISSAO) values (?, ?, ?)", perfil, caminho, permissao);
    }

    @AfterEach
    void limpar() throws Exception {
        executar("delete from USUARIO_PERFIL_PERMISSAO where ID_PERFIL = ?", perfil);
    }

    /**
     * The name set here is what the permission paths match against.
     */
    private static <T extends JMenuItem> T item(T m, String nome) {
        m.setName(nome);
        return m;
    }

    @Test
    void ocultaOQueOPerfilNaoTemEConsultaValeComoPermitido() throws Exception {
        permitir("MOVIMENTO", "S");
        permitir("MOVIMENTO, EMPENHO", "S");
        permitir("MOVIMENTO, EMPENHO, SUB_EMPENHO", "C");
        JMenu movimento = item(new JMenu(), "MOVIMENTO");
        JMenu empenho = item(new JMenu(), "EMPENHO");
        JMenuItem subEmpenho = item(new JMenuItem(), "SUB_EMPENHO");
        JMenuItem pagamento = item(new JMenuItem(), "PAGAMENTO");
        movimento.add(empenho);
        empenho.add(subEmpenho);
        movimento.add(pagamento);
        JMenuBar barra = new JMenuBar();
        barra.add(movimento);
        JPanel janela = new JPanel();
        JLabel atalhoPagamento = new JLabel();
        atalhoPagamento.setName("PAGAMENTO");
        janela.add(atalhoPagamento);

        UsuarioPermissao up = new UsuarioPermissao(false, acesso);
        up.setFontePermissao(new FontePermissaoPadrao(acesso, perfil));
        up.criarEstrutura(barra);
        // The item exists only after criarEstrutura has walked the menu bar.
        Permissao.Item i = up.getPermissao().getItem("MOVIMENTO, EMPENHO, SUB_EMPENHO");
        // Adding 'C' with the item's 'S' action is what makes the consult grant count as allowed.
        i.addAcao('C', "Consulta", i.getAcao('S'));
        // The label named PAGAMENTO is tied to the same entry as the menu item, so it is hidden
        // along with it.
        up.aplicarEstruturaComponentes(janela);
        up.aplicarPermissoes();

        assertTrue(movimento.isVisible() && empenho.isVisible() && subEmpenho.isVisible());
        assertFalse(pagamento.isVisible());
        assertFalse(atalhoPagamento.isVisible());
        assertEquals('C', up.getFontePermissao().obterPermissao("MOVIMENTO, EMPENHO, SUB_EMPENHO"));
    }
}
