/*
 * This modal dialog proposes the whole exercise as the period and checks that both dates are valid
 * Brazilian dates. It then closes itself and builds RptPublicacaoEnsino with the period and the
 * three deduction flags. The report is printed or previewed depending on the key or button used.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.jdesktop.layout.GroupLayout;

/**
 * Asks for the period and the deductions of the publicação da aplicação no ensino and runs
 * RptPublicacaoEnsino: F5 closes, F6 prints, F7 previews, as the buttons.
 */
public class DlgPublicacaoEnsino extends HotkeyDialog {

    /**
     * The connection is kept only to hand it to the report.
     */
    private Acesso acesso;
    /**
     * Start and end of the period, typed as dd/mm/yyyy text.
     */
    private EddyFormattedTextField txtData1 = new EddyFormattedTextField(), txtData2 = new EddyFormattedTextField();
    /**
     * Each flag is passed straight to the report, in this order: rendimentos, QSE, QSE do
     * transporte.
     */
    private JCheckBox chkDeduzir = new JCheckBox("Deduzir rendimentos de aplicação"), chkQSE = new JCheckBox("Deduzir salário-educação (QSE)"),
            chkTransporte = new JCheckBox("Deduzir QSE do transporte escolar");

    public DlgPublicacaoEnsino(Acesso acesso) {
        // The dialog has no owner and is modal, so it blocks other input until it is disposed.
        super((java.awt.Frame) null, true);
        this.acesso = acesso;
        setTitle("Publicação da aplicação no ensino");
        txtData1.setMask("##/##/####");
        txtData2.setMask("##/##/####");
        // The defaults are 01/01 and 31/12 of Global.exercicio, so an untouched dialog covers the
        // whole year.
        txtData1.setText("01/01/" + Global.exercicio);
        txtData2.setText("31/12/" + Global.exercicio);
        JLabel labPeriodo = new JLabel("Período:"), labA = new JLabel("a");
        JButton btnCancelar = new JButton("F5 - Cancelar"), btnImprimir = new JButton("F6 - Imprimir"), btnVisualizar = new JButton("F7 - Visualizar");
        // The buttons call the same handlers as the F5, F6 and F7 keys, so both paths behave
        // alike.
        btnCancelar.addActionListener(e -> eventoF5());
        btnImprimir.addActionListener(e -> eventoF6());
        btnVisualizar.addActionListener(e -> eventoF7());
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        // One column holds four rows: the period row with both date fields fixed at 80 pixels, the
        // three checkboxes, and the button row.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .add(layout.createSequentialGroup().add(labPeriodo).add(txtData1, 80, 80, 80).add(labA).add(txtData2, 80, 80, 80))
                .add(chkDeduzir).add(chkQSE).add(chkTransporte)
                .add(layout.createSequentialGroup().add(btnCancelar).add(btnImprimir).add(btnVisualizar)));
        // Rows are stacked top to bottom, and the period and button rows are aligned on the text
        // baseline.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(labPeriodo).add(txtData1).add(labA).add(txtData2))
                .add(chkDeduzir).add(chkQSE).add(chkTransporte)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar).add(btnImprimir).add(btnVisualizar)));
        // pack must run first, because centralizar needs the final size to place the dialog.
        pack();
        centralizar();
    }

    /**
     * The check runs before dispose, so an invalid period only shows the alert and leaves the
     * dialog open for correction.
     */
    private void ok(boolean visualizar) {
        if (!Util.isBrDate(txtData1.getText()) || !Util.isBrDate(txtData2.getText())) {
            Util.mensagemAlerta("Informe um período válido!");
            return;
        }
        // The dialog is closed before the report runs, so the modal window is not left over the
        // preview.
        dispose();
        new RptPublicacaoEnsino(acesso, visualizar, 0, Global.exercicio + "", txtData1.getText(), txtData2.getText(), chkDeduzir.isSelected(),
                chkQSE.isSelected(), chkTransporte.isSelected()).exibirRelatorio();
    }

    @Override
    protected void eventoF5() {
        dispose();
    }

    @Override
    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }
}
