package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;

import contabil.Global;
import contabil.PrevisaoConceder;
import contabil.PrevisaoReceber;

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

import planejamento.CotaMensal;

/**
 * Side panel of the annual budget planning (Planejamento, LOA): the revenue and expense schedules
 * (FrmPrevisao, which returns here through getFrmPlaneja), the monthly quota and the transfers to
 * receive and to grant, opened in the main window.
 */
public abstract class FrmPlanejamento extends javax.swing.JPanel {

    private final Acesso acesso;
    @Deprecated
    private final Callback callback;

    public abstract FrmPrincipal getFrmPrincipal();

    public FrmPlanejamento(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
    }

    private void exibirPanel(JPanel p, String janela) {
        getFrmPrincipal().exibirPanel(p, janela);
    }

    /** tipo 1 opens the general expense schedule, 2 the initial revenue forecast. */
    private void exibirPrevisao(int tipo) {
        exibirPanel(new FrmPrevisao(acesso, callback, tipo) {
            @Override
            public FrmPlanejamento getFrmPlaneja() {
                return FrmPlanejamento.this;
            }
        }, "Planejamento de previsões da receita e despesa");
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
        JLabel titulo = new JLabel("PLANEJAMENTO");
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
        JPanel s = secao(corpo, "ORÇAMENTO ANUAL");
        link(s, "Cronograma da despesa", "PREVISAO_DESPESA", () -> exibirPrevisao(1));
        link(s, "Previsão da receita", "PREVISAO_RECEITA", () -> exibirPrevisao(2));
        link(s, "Cota mensal", "COTA_MENSAL", () -> exibirPanel(new CotaMensal(callback, acesso), "Cota mensal"));
        s = secao(corpo, "TRANSFERÊNCIAS");
        link(s, "Transferências a receber", "TRANSFERENCIA_RECEBER", () -> exibirPanel(new PrevisaoReceber(getFrmPrincipal(), acesso), "Transferências a Receber"));
        link(s, "Transferências a conceder", "TRANSFERENCIA_CONCEDER", () -> exibirPanel(new PrevisaoConceder(getFrmPrincipal(), acesso), "Transferências a Conceder"));

        JPanel norte = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        norte.setOpaque(false);
        norte.add(corpo);
        add(norte, BorderLayout.CENTER);
    }
}
