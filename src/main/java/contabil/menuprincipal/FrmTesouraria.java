package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;

import comum.DlgConciliacaoBanco;

import contabil.DlgBoletimBanco;
import contabil.DlgBoletimCaixa;
import contabil.DlgDiarioCaixa;
import contabil.Global;
import contabil.MovimentoCaixa;
import contabil.TransferenciaInterna;
import contabil.cheque.Cheque;
import contabil.cheque.ConciliacaoManual;
import contabil.pagamento.OrdemPagto;
import contabil.pagamento.PagtoExtra;
import contabil.pagamento.PagtoOrcamentario;
import contabil.pagamento.PagtoResto;
import contabil.receita.LanctoReceita;
import contabil.receita.LanctoReceitaAnula;
import contabil.receita.LanctoReceitaExtra;
import contabil.receita.RestituicaoReceita;
import contabil.transf.TransferenciaBancaria;
import contabil.transf.TransferenciaRecurso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Side panel of the treasury (Tesouraria): links to the payment, revenue, transfer and cash
 * screens, opened in the main window, and to the treasury reports. The links carry the names of
 * the Movimento and Relatório menu items, so the main window's permissions apply to them too.
 */
public abstract class FrmTesouraria extends javax.swing.JPanel {

    private final Acesso acesso;
    @Deprecated
    private final Callback callback;

    public abstract FrmPrincipal getFrmPrincipal();

    public FrmTesouraria(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
    }

    private void exibirPanel(JPanel p, String janela) {
        getFrmPrincipal().exibirPanel(p, janela);
    }

    private void exibir(Window janela) {
        janela.setLocationRelativeTo(getFrmPrincipal());
        janela.setVisible(true);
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
        JLabel titulo = new JLabel("TESOURARIA");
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
        JPanel s = secao(corpo, "PAGAMENTOS");
        link(s, "Orçamentário", "PAGTO_ORCAMENTARIO", () -> exibirPanel(new PagtoOrcamentario(acesso, callback), "Pagamentos Orçamentario"));
        link(s, "Extra-orçamentário", "PAGTO_EXTRA", () -> exibirPanel(new PagtoExtra(acesso, callback), "Pagamentos Extra-Orçamentario"));
        link(s, "Resto a pagar", "PAGTO_RESTO", () -> exibirPanel(new PagtoResto(acesso, callback), "Pagamento de Resto"));
        link(s, "Ordem de pagamento", "ORDEM_PAGTO", () -> exibirPanel(new OrdemPagto(acesso, callback), "Ordem de Pagamento"));
        link(s, "Emissão de cheque", "CHEQUE", () -> exibirPanel(new Cheque(acesso, callback), "Pagamentos por cheque"));
        s = secao(corpo, "RECEITAS");
        link(s, "Orçamentária", "LANCTO_RECEITA_O", () -> exibirPanel(new LanctoReceita(acesso, callback), "Lançamento receita"));
        link(s, "Extra-orçamentária", "LANCTO_RECEITA_E", () -> exibirPanel(new LanctoReceitaExtra(acesso, callback), "Lançamento receita extra"));
        link(s, "Anulação de receita", "RECEITA_ANULA", () -> exibirPanel(new LanctoReceitaAnula(acesso, callback), "Anulação de receita"));
        link(s, "Restituição de receita", "RESTITUICAO_RECEITA", () -> exibirPanel(new RestituicaoReceita(acesso, callback), "Restituição de Receita"));
        s = secao(corpo, "BANCOS E CAIXA");
        link(s, "Transferências bancárias", "TRANSFERE_BANCO_", () -> exibirPanel(new TransferenciaBancaria(acesso, callback), "Transferência Bancária"));
        link(s, "Transferência interna", "TRANSFERENCIA_INTERNA", () -> exibirPanel(new TransferenciaInterna(acesso, callback), "Transferência Interna"));
        link(s, "Transferência de recursos", "TRANSFERENCIA_RECURSO", () -> exibirPanel(new TransferenciaRecurso(acesso, callback), "Transferência de Recursos"));
        link(s, "Movimento caixa", "MOVIMENTO_CAIXA", () -> exibirPanel(new MovimentoCaixa(acesso, callback), "Movimento Caixa"));
        link(s, "Conciliação manual", "CONCILIACAO_MANUAL", () -> exibirPanel(new ConciliacaoManual(acesso, callback), "Conciliacao Manual"));
        s = secao(corpo, "RELATÓRIOS");
        link(s, "Boletim de bancos", "BOLETIM_BANCO", () -> exibir(new DlgBoletimBanco(acesso, Global.Orgao.uf)));
        link(s, "Boletim de caixa diário", "BOLETIM_CAIXA", () -> exibir(new DlgBoletimCaixa(acesso)));
        link(s, "Diário de caixa", "DIARIO_CAIXA", () -> exibir(new DlgDiarioCaixa(acesso)));
        link(s, "Conciliação de banco", "conciliacaoBanc", () -> exibir(new DlgConciliacaoBanco(acesso, getFrmPrincipal(), Global.Orgao.id, Global.exercicio, Global.entidade, Global.getRodape(), Global.Usuario.nome)));

        JPanel norte = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        norte.setOpaque(false);
        norte.add(corpo);
        add(norte, BorderLayout.CENTER);
    }
}
