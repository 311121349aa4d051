package relatorio.syriria;

import componente.HotkeyDialog;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.jdesktop.layout.GroupLayout;

/**
 * Asks, before the SYRIRIA current-account report, whether the opening balances are to be rebuilt
 * from the stored files of the previous months; the choice stays for the report to read. F5 or OK
 * closes it.
 */
public class DlgCorrente extends HotkeyDialog {

    /**
     * Static, so the choice outlives the dialog. The report reads it through the getter, and the
     * next dialog starts from it.
     */
    private static boolean reconstruirSaldoInicial;
    private JCheckBox chkSaldo = new JCheckBox("Reconstruir o saldo inicial com os arquivos dos meses anteriores");

    public DlgCorrente(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Conta corrente");
        chkSaldo.setSelected(reconstruirSaldoInicial);
        JButton btnOk = new JButton("OK");
        btnOk.addActionListener(e -> eventoF5());
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.TRAILING).add(chkSaldo).add(btnOk));
        layout.setVerticalGroup(layout.createSequentialGroup().add(chkSaldo).add(btnOk));
        pack();
        centralizar();
    }

    /** For the closing month (14) there is nothing to rebuild. */
    public void desabilitaSaldo() {
        // Unchecked as well as disabled, so a following OK stores false.
        chkSaldo.setSelected(false);
        chkSaldo.setEnabled(false);
    }

    public static boolean isReconstruirSaldoInicial() {
        return reconstruirSaldoInicial;
    }

    @Override
    protected void eventoF5() {
        // Only this stores the choice, from OK or F5.
        reconstruirSaldoInicial = chkSaldo.isSelected();
        dispose();
    }
}
