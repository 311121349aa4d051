package contabil;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptPublicaOrganica;

/**
 * Asks for the month and the value of the publication of the monthly statement of the Lei
 * Orgânica and runs RptPublicaOrganica: F5 closes, F6 prints, F7 previews, as the buttons.
 */
public class DlgPublicaOrganica extends HotkeyDialog {

    private Acesso acesso;
    private JComboBox<String> txtMes = new JComboBox<>();
    private EddyNumericField txtValor = new EddyNumericField();

    public DlgPublicaOrganica(Acesso acesso) {
        // No owner frame; modal, so the call that shows it waits until it closes.
        super((java.awt.Frame) null, true);
        this.acesso = acesso;
        setTitle("Publicação - Lei Orgânica");
        for (int mes = 1; mes <= 12; mes++) {
            txtMes.addItem(Util.getNomeMes(mes));
        }
        // RptPublicaOrganica takes the month zero-based, as the index of this list.
        txtMes.setSelectedIndex(Global.Competencia.mes - 1);
        JLabel labMes = new JLabel("Mês:"), labValor = new JLabel("Valor da publicação:");
        JButton btnCancelar = new JButton("F5 - Cancelar"), btnImprimir = new JButton("F6 - Imprimir"), btnVisualizar = new JButton("F7 - Visualizar");
        btnCancelar.addActionListener(e -> eventoF5());
        btnImprimir.addActionListener(e -> eventoF6());
        btnVisualizar.addActionListener(e -> eventoF7());
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        // The month list and the value field keep fixed widths of 120 and 100.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .add(layout.createSequentialGroup().add(labMes).add(txtMes, 120, 120, 120).add(labValor).add(txtValor, 100, 100, 100))
                .add(layout.createSequentialGroup().add(btnCancelar).add(btnImprimir).add(btnVisualizar)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(labMes).add(txtMes).add(labValor).add(txtValor))
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar).add(btnImprimir).add(btnVisualizar)));
        pack();
        centralizar();
    }

    private void ok(boolean visualizar) {
        double valor;
        try {
            // An invalid value returns before dispose, so the dialog stays open for correction.
            valor = txtValor.getDoubleValue();
        } catch (ParseException ex) {
            Util.mensagemAlerta("Informe um valor válido!");
            return;
        }
        int mes = txtMes.getSelectedIndex();
        // The dialog closes before the report is built, whatever the report then does.
        dispose();
        // The expense of the month by group (grupo de natureza da despesa, whose first two digits
        // the report sums); the revenue side the report reads itself.
        String sql2 = "SELECT ID_DESPESA, NOME FROM CONTABIL_DESPESA WHERE NIVEL = 1 AND ID_EXERCICIO = " + Global.exercicio + " ORDER BY ID_DESPESA";
        // The zero-based index goes to the report. The name uses index + 1: index 2 passes 2 to
        // the report and 3 to getNomeMes.
        new RptPublicaOrganica(acesso, visualizar, "", sql2, "MÊS DE " + Util.getNomeMes(mes + 1) + " DE " + Global.exercicio, mes, valor).exibirRelatorio();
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
