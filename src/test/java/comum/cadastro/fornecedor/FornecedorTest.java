package comum.cadastro.fornecedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import componente.Acesso;
import componente.CampoValor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The supplier registry as the Cadastro menu opens it: Incluir, fill the form, Salvar & Fechar. */
class FornecedorTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private final String orgao = "T" + (System.nanoTime() % 100000);

    @AfterEach
    void limpar() throws Exception {
        for (String t : new String[]{"FORNECEDOR_CONTA", "FORNECEDOR"}) {
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("DELETE FROM " + t + " WHERE ID_ORGAO = ?")) {
                ps.setString(1, orgao);
                ps.executeUpdate();
            }
        }
    }

    @Test
    void incluirSalvaFornecedorComContaNoOrgao() throws Exception {
        Fornecedor[] pan = new Fornecedor[1];
        List<String> mensagens;
        try (Dialogos d = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> {
                pan[0] = new Fornecedor(() -> { }, acesso, orgao, 202403, false, "TESTE");
                FornecedorCad cad = abrirFormulario(pan[0]);
                texto(cad, "NOME", "PAPELARIA CENTRAL LTDA");
                texto(cad, "CPF_CNPJ", "52998224725");
                selecionar(cad, "TIPO_FORNECE", "F");
                botao(cad, "Incluir conta").doClick();
                JTable contas = componente(cad, JTable.class);
                contas.setValueAt("001", 0, 0);
                contas.setValueAt("1234", 0, 1);
                contas.setValueAt("98765", 0, 2);
                cad.btnSalvar.doClick();
            });
            mensagens = d.mensagens();
        }
        assertEquals(List.of(), mensagens);
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT F.ID_FORNECEDOR, F.NOME, F.COMP_CADASTRO, C.CONTA"
                + " FROM FORNECEDOR F LEFT JOIN FORNECEDOR_CONTA C ON C.ID_FORNECEDOR = F.ID_FORNECEDOR AND C.ID_ORGAO = F.ID_ORGAO WHERE F.ID_ORGAO = ?")) {
            ps.setString(1, orgao);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals("PAPELARIA CENTRAL LTDA", rs.getString(2));
            assertEquals(202403, rs.getInt(3));
            assertEquals("98765", rs.getString(4));
        }
        assertEquals(1, componente(pan[0], JTable.class).getRowCount());
    }

    @Test
    void cpfInvalidoNaoSalva() throws Exception {
        List<String> mensagens;
        try (Dialogos d = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> {
                FornecedorCad cad = abrirFormulario(new Fornecedor(() -> { }, acesso, orgao, 202403, false, "TESTE"));
                texto(cad, "NOME", "FULANO");
                texto(cad, "CPF_CNPJ", "52998224700");
                selecionar(cad, "TIPO_FORNECE", "F");
                cad.btnSalvar.doClick();
            });
            mensagens = d.mensagens();
        }
        assertEquals(List.of("CPF/CNPJ inválido!"), mensagens);
        assertEquals(0, acesso.nItens("FORNECEDOR", "ID_ORGAO = '" + orgao + "'"));
    }

    private static FornecedorCad abrirFormulario(Fornecedor pan) {
        pan.lblIncluir.dispatchEvent(new MouseEvent(pan.lblIncluir, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        return componente(pan, FornecedorCad.class);
    }

    static <T> T componente(Container c, Class<T> tipo) {
        for (Component f : c.getComponents()) {
            if (tipo.isInstance(f)) {
                return tipo.cast(f);
            }
            if (f instanceof Container) {
                T t = componente((Container) f, tipo);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static Component campo(Container c, String nome) {
        for (Component f : c.getComponents()) {
            if (nome.equals(f.getName())) {
                return f;
            }
            Component x = f instanceof Container ? campo((Container) f, nome) : null;
            if (x != null) {
                return x;
            }
        }
        return null;
    }

    private static void texto(Container c, String nome, String valor) {
        ((JTextComponent) campo(c, nome)).setText(valor);
    }

    private static void selecionar(Container c, String nome, String id) {
        JComboBox combo = (JComboBox) campo(c, nome);
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (((CampoValor) combo.getItemAt(i)).getId().equals(id)) {
                combo.setSelectedIndex(i);
            }
        }
    }

    private static JButton botao(Container c, String texto) {
        for (Component f : c.getComponents()) {
            if (f instanceof JButton && texto.equals(((JButton) f).getText())) {
                return (JButton) f;
            }
            if (f instanceof Container) {
                JButton b = botao((Container) f, texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
