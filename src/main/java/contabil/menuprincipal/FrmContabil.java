package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;

import contabil.Credito;
import contabil.DlgMinuta;
import contabil.Global;
import contabil.Variacao;
import contabil.empenho.EmpenhoExtra;
import contabil.empenho.EmpenhoExtraAnula;
import contabil.empenho.EmpenhoOrcamentariaAnula;
import contabil.empenho.EmpenhoOrcamentario;
import contabil.empenho.EmpenhoResto;
import contabil.empenho.SubEmpenhoExtra;
import contabil.empenho.SubEmpenhoOrcamentario;
import contabil.empenho.SubEmpenhoResto;
import contabil.liquidacao.Liquidacao;
import contabil.liquidacao.LiquidacaoAnula;
import contabil.liquidacao.LiquidacaoEstoque;
import contabil.liquidacao.LiquidacaoResto;
import contabil.liquidacao.LiquidacaoRestoAnula;
import contabil.variacao.DlgDepreciacaoAutomatica;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import patrimonio.Reavaliacao;

/**
 * Side panel of the accounting execution (Contabilidade): links to the commitment, liquidation,
 * additional credit and patrimonial variation screens, opened in the main window. The links carry
 * the names of the Movimento menu items, so the main window's permissions apply to them too.
 */
public abstract class FrmContabil extends javax.swing.JPanel {

    private final Acesso acesso;
    @Deprecated
    private final Callback callback;

    public abstract FrmPrincipal getFrmPrincipal();

    public FrmContabil(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
    }

    private void exibirPanel(JPanel p, String janela) {
        getFrmPrincipal().exibirPanel(p, janela);
    }

    private void cadastroSubEmpenho() {
        boolean consulta = getFrmPrincipal().permissao.getFontePermissao().obterPermissao(FrmPrincipal.path_subempenho_permissao) == 'C';
        exibirPanel(new SubEmpenhoOrcamentario(acesso, callback, consulta, getFrmPrincipal()), "Sub-Empenho Orçamentário");
    }

    private JPanel secao(JPanel corpo, String titulo) {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setOpaque(false);
        JLabel lbl = new JLabel(titulo);
        lbl.setFont(new Font("SansSerif", 1, 11));
        lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
        p.add(lbl);
        corpo.add(p);
        return p;
    }

    private void link(JPanel secao, String texto, String nome, Runnable acao) {
        EddyLinkLabel lab = new EddyLinkLabel();
        lab.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
        lab.setText(texto);
        lab.setFont(new Font("SansSerif", 0, 11));
        lab.setName(nome);
        lab.setOpaque(false);
        lab.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                acao.run();
            }
        });
        secao.add(lab);
    }

    private void initComponents() {
        setBackground(Color.WHITE);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel topo = new JPanel(new BorderLayout());
        topo.setOpaque(false);
        JLabel titulo = new JLabel("CONTABILIDADE");
        titulo.setFont(new Font("SansSerif", 0, 24));
        topo.add(titulo, BorderLayout.WEST);
        JLabel usuario = new JLabel("<html>" + Global.Usuario.login + "<br>Exercício: " + Global.exercicio);
        usuario.setIcon(new ImageIcon(getClass().getResource("/img/user_32.png")));
        usuario.setFont(new Font("SansSerif", 0, 11));
        topo.add(usuario, BorderLayout.EAST);
        add(topo, BorderLayout.NORTH);

        JPanel corpo = new JPanel(new GridLayout(0, 3, 20, 20));
        corpo.setOpaque(false);
        corpo.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
        JPanel s = secao(corpo, "EMPENHOS ORÇAMENTÁRIOS");
        link(s, "Empenhos", "EMPENHO_ORCAMENTARIO", () -> exibirPanel(new EmpenhoOrcamentario(acesso, callback, getFrmPrincipal()), "Empenho Orçamentario"));
        link(s, "Sub-empenhos", "SUB_EMPENHO", () -> cadastroSubEmpenho());
        link(s, "Anulação", "EMPENHO_ANULA", () -> exibirPanel(new EmpenhoOrcamentariaAnula(acesso, callback, getFrmPrincipal()), "Anulação de empenho\\sub-empenho orçamentário"));
        link(s, "Anulação por variação", "VARIACAO", () -> exibirPanel(new Variacao(acesso, callback), "Variação Patrimonial"));
        s = secao(corpo, "RESTOS A PAGAR");
        link(s, "Empenhos", "EMPENHO_RESTO", () -> exibirPanel(new EmpenhoResto(acesso, callback, getFrmPrincipal()), "Restos a pagar"));
        link(s, "Sub-empenhos", "SUBEMPENHO_RESTO", () -> exibirPanel(new SubEmpenhoResto(acesso, callback, getFrmPrincipal()), "Sub-empenho de restos a pagar"));
        s = secao(corpo, "EMPENHOS EXTRA-ORÇAMENTÁRIOS");
        link(s, "Empenhos", "PARCELAMENTO_EXTRA", () -> exibirPanel(new EmpenhoExtra(acesso, callback, getFrmPrincipal()), "Empenho Extra-Orçamentário"));
        link(s, "Sub-empenho", "PARCELAMENTO_EXTRA", () -> exibirPanel(new SubEmpenhoExtra(acesso, callback), "Parcelamento Despesa Extra Orçamentario"));
        link(s, "Anulação", "ANULACAO_EXTRA", () -> exibirPanel(new EmpenhoExtraAnula(acesso, callback, getFrmPrincipal()), "Anulação de Empenho/Sub-empenho Extra-Orçamentário"));
        s = secao(corpo, "LIQUIDAÇÕES");
        link(s, "Orçamentário", "LIQUIDA_EMPENHO", () -> exibirPanel(new Liquidacao(acesso, callback, getFrmPrincipal()), "Liquidação\\Processamento"));
        link(s, "Resto a pagar", "LIQUIDA_RESTO", () -> exibirPanel(new LiquidacaoResto(acesso, callback, getFrmPrincipal()), "Liquidação\\Processamento de Restos a Pagar"));
        link(s, "Pelo almoxarifado", "LIQUIDA_RESTO", () -> exibirPanel(new LiquidacaoEstoque(acesso, callback), "Liquidações pelo Estoque"));
        link(s, "Anulação", "LIQUIDACAO_ANULA", () -> exibirPanel(new LiquidacaoAnula(acesso, callback), "Anulação de liquidação"));
        link(s, "Anulação de restos a pagar", "LIQUIDACAO_RESTO_ANULA", () -> exibirPanel(new LiquidacaoRestoAnula(acesso, callback), "Anulação de liquidação de restos a pagar"));
        s = secao(corpo, "CRÉDITOS ADICIONAIS");
        link(s, "Cadastro", "CREDITO", () -> exibirPanel(new Credito(acesso, callback), "Lançamento de Creditos Adicionais"));
        link(s, "Minutas", "CREDITO", () -> {
            DlgMinuta dlg = new DlgMinuta(acesso);
            dlg.setLocationRelativeTo(getFrmPrincipal());
            dlg.setVisible(true);
        });
        s = secao(corpo, "VARIAÇÃO PATRIMONIAL");
        link(s, "Depreciação automática", "DEPRECIACAO_AUTOMATICA", () -> {
            DlgDepreciacaoAutomatica dlg = new DlgDepreciacaoAutomatica(getFrmPrincipal(), acesso);
            dlg.setLocationRelativeTo(getFrmPrincipal());
            dlg.setVisible(true);
        });
        link(s, "Reavaliação de bens", "REAVALIACAO", () -> exibirPanel(new Reavaliacao(acesso, callback), "Reavaliação de Bens Patrimoniais"));

        JPanel norte = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        norte.setOpaque(false);
        norte.add(corpo);
        add(norte, BorderLayout.CENTER);
    }
}
