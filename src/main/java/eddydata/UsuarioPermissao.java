package eddydata;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Aplica as permissões de um perfil a uma janela: a árvore de permissões vem dos nomes dos menus
 * (criarEstrutura); os demais componentes com o nome de um item o acompanham
 * (aplicarEstruturaComponentes); aplicarPermissoes oculta, ou desabilita, o que o perfil não pode
 * usar.
 */
public class UsuarioPermissao {

    private final boolean desabilitar;
    private final Permissao permissao = new Permissao();
    private FontePermissaoPadrao fontePermissao;

    /**
     * @param desabilitar true desabilita os componentes negados em vez de ocultá-los
     * @param acesso a conexão da janela; a leitura das permissões é da fonte dada em setFontePermissao
     */
    public UsuarioPermissao(boolean desabilitar, Acesso acesso) {
        // Permissions are read from the source given in setFontePermissao, not through acesso.
        this.desabilitar = desabilitar;
    }

    public void setFontePermissao(FontePermissaoPadrao fontePermissao) {
        this.fontePermissao = fontePermissao;
    }

    public FontePermissaoPadrao getFontePermissao() {
        return fontePermissao;
    }

    public Permissao getPermissao() {
        return permissao;
    }

    public void criarEstrutura(JMenuBar barra) {
        for (int i = 0; i < barra.getMenuCount(); i++) {
            if (barra.getMenu(i) != null) {
                criarEstrutura(barra.getMenu(i), null);
            }
        }
    }

    /**
     * Builds paths depth-first. A menu without a name adds no level, so its children take the
     * parent's path: MOVIMENTO > (unnamed) > EMPENHO gives "MOVIMENTO, EMPENHO".
     */
    private void criarEstrutura(JMenuItem m, String pai) {
        String nome = m.getName();
        String caminho = pai;
        if (nome != null && !nome.trim().isEmpty()) {
            // The ", " separator must match the CAMINHO values stored in USUARIO_PERFIL_PERMISSAO.
            caminho = pai == null ? nome : pai + ", " + nome;
            permissao.criarItem(nome, caminho).componentes.add(m);
        }
        if (m instanceof JMenu) {
            for (Component c : ((JMenu) m).getMenuComponents()) {
                if (c instanceof JMenuItem) {
                    criarEstrutura((JMenuItem) c, caminho);
                }
            }
        }
    }

    /** Liga aos itens de mesmo nome os componentes nomeados da janela que não estão nos menus. */
    public void aplicarEstruturaComponentes(Container janela) {
        // Compared by reference, not equals, so the menu items already in the tree are not linked
        // a second time.
        Map<Component, Boolean> jaLigados = new IdentityHashMap<>();
        for (Permissao.Item item : permissao.getItens()) {
            for (Component c : item.componentes) {
                jaLigados.put(c, true);
            }
        }
        ligar(janela, jaLigados);
    }

    private void ligar(Container pai, Map<Component, Boolean> jaLigados) {
        for (Component c : pai.getComponents()) {
            String nome = c.getName();
            // Matched by name only, not by path, so a component joins every item that has its
            // name, in any menu.
            if (c instanceof JComponent && nome != null && !nome.isEmpty() && !jaLigados.containsKey(c)) {
                for (Permissao.Item item : permissao.getItens()) {
                    if (nome.equals(item.getNome())) {
                        item.componentes.add(c);
                    }
                }
            }
            // The menu bar is skipped; its items reach the tree through criarEstrutura.
            if (c instanceof Container && !(c instanceof JMenuBar)) {
                ligar((Container) c, jaLigados);
            }
        }
    }

    public void aplicarPermissoes() {
        for (Permissao.Item item : permissao.getItens()) {
            // setFontePermissao must have been called first. A code with no action on the item
            // comes back as null and counts as denied.
            Permissao.Acao acao = item.getAcao(fontePermissao.obterPermissao(item.getCaminho()));
            if (acao == null || !acao.isPermitida()) {
                for (Component c : item.componentes) {
                    // Only hides or disables. Nothing is re-enabled or shown, so a later call with
                    // wider permissions does not undo an earlier one.
                    if (desabilitar) {
                        c.setEnabled(false);
                    } else {
                        c.setVisible(false);
                    }
                }
            }
        }
    }
}
