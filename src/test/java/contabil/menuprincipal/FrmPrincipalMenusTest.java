package contabil.menuprincipal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;
import static testes.Telas.selecionar;

import componente.Acesso;
import componente.EddyNumericField;

import contabil.DlgChequeTransito;
import contabil.Global;
import contabil.Main;
import contabil.cheque.ConciliacaoManual;
import contabil.cheque.ConciliacaoManualCad;

import comum.cadastro.fornecedor.Fornecedor;
import comum.cadastro.fornecedor.FornecedorCad;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The main window's Cadastro, Movimento and Relatório menus open their screens over the test database. */
class FrmPrincipalMenusTest {

    private static final String ORGAO = "MNUTST";
    private static final int EXERCICIO = 2091;
    private final Acesso acesso = BaseDadosTeste.acesso();
    private final int id = -1 - (int) (System.nanoTime() % 1000000);
    private FrmPrincipal principal;

    @BeforeEach
    void abrir() throws Exception {
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (?, 'BANCO MENU')", id);
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO, CAIXA) VALUES (?, ?, ?, 'MOVIMENTO', '12345', 'S', 'N')", id, ORGAO, id);
        // As Main.aposLogar leaves them for an administrator who chose this body, exercise and month.
        Global.administrador = true;
        Global.Usuario.perfil = 0;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.Orgao.nome = "ORGAO MENU";
        Global.Orgao.uf = "SP";
        Global.Competencia.mes = 3;
        Global.Competencia.ano = EXERCICIO;
        Global.Usuario.nome = "TESTE";
        Global.Usuario.login = "TESTE";
        Main.inicializarGlobal(acesso.getEddyConexao());
        Global.gAcesso = acesso;
        principal = new FrmPrincipal(acesso);
        principal.setVisible(true);
        Global.principal = principal;
    }

    @AfterEach
    void fechar() throws Exception {
        principal.dispose();
        executar("DELETE FROM CONTABIL_COMPENSADO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = ?", id);
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
    }

    @Test
    void fornecedorDoMenuCadastroGravaComSuaConta() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            item("CADASTRO", "CONTABIL_FORNECEDOR").doClick();
            Fornecedor tela = achar(principal.getContentPane(), Fornecedor.class).get(0);
            clicar(tela.lblIncluir);
            FornecedorCad cad = achar(tela, FornecedorCad.class).get(0);
            campo(cad, "NOME").setText("PAPELARIA CENTRAL LTDA");
            campo(cad, "CPF_CNPJ").setText("52998224725");
            selecionar(cad, "TIPO_FORNECE", "F");
            botao(cad, "Incluir conta").doClick();
            JTable contas = achar(cad, JTable.class).get(0);
            contas.setValueAt("001", 0, 0);
            contas.setValueAt("1234", 0, 1);
            contas.setValueAt("98765", 0, 2);
            cad.btnSalvar.doClick();
            assertEquals(List.of(), dialogos.mensagens());
            assertEquals(1, achar(tela, JTable.class).get(0).getRowCount(), "a grade mostra o fornecedor gravado");
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT F.NOME, F.COMP_CADASTRO, C.CONTA FROM FORNECEDOR F"
                + " LEFT JOIN FORNECEDOR_CONTA C ON C.ID_FORNECEDOR = F.ID_FORNECEDOR AND C.ID_ORGAO = F.ID_ORGAO WHERE F.ID_ORGAO = ?")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("PAPELARIA CENTRAL LTDA", rs.getString(1));
            assertEquals(Global.Competencia.getValue(), rs.getInt(2));
            assertEquals("98765", rs.getString(3));
        }
    }

    @Test
    void conciliacaoManualDoMenuMovimentoGravaOChequeCompensado() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            item("MOVIMENTO", "TESOURARIA", "CONCILIACAO_MANUAL").doClick();
            ConciliacaoManual tela = achar(principal.getContentPane(), ConciliacaoManual.class).get(0);
            MouseEvent e = new MouseEvent(tela.lblIncluir, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
            for (MouseListener l : tela.lblIncluir.getMouseListeners()) {
                l.mouseClicked(e);
            }
            ConciliacaoManualCad cad = achar(tela, ConciliacaoManualCad.class).get(0);
            Field dia = ConciliacaoManualCad.class.getDeclaredField("txtDia");
            dia.setAccessible(true);
            ((JTextField) dia.get(cad)).setText("15");
            achar(cad, JComboBox.class, "ID_CONTA").setSelectedIndex(0);
            achar(cad, JComboBox.class, "SITUACAO").setSelectedIndex(0);
            achar(cad, JTextField.class, "CHEQUE").setText("987");
            achar(cad, EddyNumericField.class, "VALOR").setValue(150.25);
            botao(cad, "Salvar & Fechar").doClick();

            assertTrue(achar(tela, ConciliacaoManualCad.class).isEmpty(), "o formulário fechou: " + dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT CHEQUE, VALOR, ID_CONTA, DATA, ID_EXERCICIO, SITUACAO FROM CONTABIL_COMPENSADO WHERE ID_ORGAO = ?")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("987", rs.getString(1));
            assertEquals(150.25, rs.getDouble(2), 0.001);
            assertEquals(id, rs.getInt(3));
            assertEquals(java.sql.Date.valueOf(EXERCICIO + "-03-15"), rs.getDate(4));
            assertEquals(EXERCICIO, rs.getInt(5));
            assertEquals(1, rs.getInt(6));
        }
    }

    @Test
    void chequesEmTransitoDoMenuRelatorioAbreComAsContasDoOrgao() throws Exception {
        JMenuItem itm = item("RELATORIO", "RPT_TESOURARIA", "RPT_CHEQUE_TRANSITO");
        SwingUtilities.invokeLater(itm::doClick);
        DlgChequeTransito dlg = null;
        for (long fim = System.currentTimeMillis() + 10000; dlg == null && System.currentTimeMillis() < fim; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof DlgChequeTransito && w.isShowing()) {
                    dlg = (DlgChequeTransito) w;
                }
            }
        }
        assertNotNull(dlg, "o diálogo abriu");
        // The account list holds the one active account of the body, as the dialog's query reads it.
        List<String> contas = new ArrayList<>();
        for (JComboBox c : achar(dlg.getContentPane(), JComboBox.class)) {
            for (int i = 0; i < c.getItemCount(); i++) {
                if (c.getItemAt(i).toString().contains("Banco:")) {
                    contas.add(c.getItemAt(i).toString());
                }
            }
        }
        assertEquals(List.of(id + " - Banco: BANCO MENU MOVIMENTO - Conta num.: 12345"), contas);
        SwingUtilities.invokeAndWait(dlg::dispose);
    }

    private JMenuItem item(String... caminho) {
        Component atual = null;
        Component[] filhos = principal.getJMenuBar().getComponents();
        for (String nome : caminho) {
            atual = null;
            for (Component c : filhos) {
                if (nome.equals(c.getName())) {
                    atual = c;
                }
            }
            assertNotNull(atual, nome);
            if (atual instanceof JMenu) {
                filhos = ((JMenu) atual).getMenuComponents();
            }
        }
        return (JMenuItem) atual;
    }
}
