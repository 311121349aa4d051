/*
 * Builds a modal dialog with no owner that holds two date fields and three buttons; the buttons
 * and the F5, F6 and F7 keys bound by HotkeyDialog reach the same hooks, so a click and a key
 * behave alike. F6 and F7 check both dates first and only then call the subclass's imprimir or
 * visualizar. The constructor packs and centers the dialog but does not show it, so callers still
 * call setVisible.
 */
package componente;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog that asks for a period (two dd/MM/yyyy dates, the exercício by default) and prints
 * (F6) or shows (F7) a report of it; F5 cancels. Subclasses write the report in imprimir and
 * visualizar, reading the period with getData1 and getData2.
 */
public abstract class ModeloImprimirData extends HotkeyDialog {

    private final EddyFormattedTextField txtData1 = new EddyFormattedTextField();
    private final EddyFormattedTextField txtData2 = new EddyFormattedTextField();

    public ModeloImprimirData(int exercicio) {
        super((Frame) null, true);
        setTitle("Período");
        txtData1.setMask("##/##/####");
        txtData2.setMask("##/##/####");
        // Both defaults already fit the mask and pass isBrDate, so F6 or F7 work at once:
        // exercício N gives 01/01/N to 31/12/N.
        txtData1.setText("01/01/" + exercicio);
        txtData2.setText("31/12/" + exercicio);
        txtData1.setColumns(8);
        txtData2.setColumns(8);
        JPanel datas = new JPanel(new FlowLayout());
        datas.add(new JLabel("Período:"));
        datas.add(txtData1);
        datas.add(new JLabel("a"));
        datas.add(txtData2);
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(botao("F7 - Visualizar", this::eventoF7));
        botoes.add(botao("F6 - Imprimir", this::eventoF6));
        botoes.add(botao("F5 - Cancelar", this::eventoF5));
        getContentPane().add(datas, BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    private static JButton botao(String texto, Runnable acao) {
        JButton b = new JButton(texto);
        b.addActionListener(e -> acao.run());
        return b;
    }

    public String getData1() {
        return txtData1.getText();
    }

    public String getData2() {
        return txtData2.getText();
    }

    /**
     * Each date must have the form d/M/yyyy and exist under strict parsing, so a 31/02 date fails;
     * on failure one alert shows and the dialog stays open.
     */
    private boolean periodoValido() {
        if (!Util.isBrDate(getData1()) || !Util.isBrDate(getData2())) {
            Util.mensagemAlerta("Informe um período válido!");
            return false;
        }
        return true;
    }

    protected abstract void visualizar();

    protected abstract void imprimir();

    @Override
    protected void eventoF5() {
        dispose();
    }

    @Override
    protected void eventoF6() {
        if (periodoValido()) {
            imprimir();
        }
    }

    @Override
    protected void eventoF7() {
        if (periodoValido()) {
            visualizar();
        }
    }
}
