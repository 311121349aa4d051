package contabil;

import componente.HotkeyDialog;
import componente.Util;

import comum.modelo.FrmPrincipal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Changes the month of competence of the session (Global.Competencia.mes), which the screens use
 * to filter and date their entries; the main window shows the new month in its status bar.
 */
public class DlgMudarMes extends HotkeyDialog {

    private final FrmPrincipal principal;
    private final JComboBox cbMes = new JComboBox();

    public DlgMudarMes(FrmPrincipal principal) {
        super(principal, true);
        this.principal = principal;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alterar mês");
        // Item i is month i + 1.
        for (int mes = 1; mes <= 12; mes++) {
            cbMes.addItem(Util.getNomeMes(mes));
        }
        // A month outside 1 to 12 leaves the first item, the first month, selected.
        if (Global.Competencia.mes >= 1 && Global.Competencia.mes <= 12) {
            cbMes.setSelectedIndex(Global.Competencia.mes - 1);
        }
        JPanel pnlCorpo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlCorpo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlCorpo.add(new JLabel("Mês de competência (" + Global.exercicio + "):"));
        pnlCorpo.add(cbMes);
        add(pnlCorpo, BorderLayout.CENTER);
        JButton btnOk = new JButton("F6 - Confirmar");
        btnOk.addActionListener(e -> eventoF6());
        JButton btnCancelar = new JButton("F5 - Cancelar");
        btnCancelar.addActionListener(e -> eventoF5());
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnCancelar);
        pnlBotoes.add(btnOk);
        add(pnlBotoes, BorderLayout.SOUTH);
        pack();
        centralizar();
    }

    @Override
    protected void eventoF5() {
        dispose();
    }

    /** Sets the month and shows the main window's default body, whose status bar shows it. */
    @Override
    protected void eventoF6() {
        // The index 0 to 11 becomes month 1 to 12. The year is always the session's exercise.
        Global.Competencia.mes = (byte) (cbMes.getSelectedIndex() + 1);
        Global.Competencia.ano = Global.exercicio;
        dispose();
        // This also closes the open screen, ending its transactions, since exibirCorpoPadrao
        // finalizes them first.
        principal.exibirCorpoPadrao();
    }
}
