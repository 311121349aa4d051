/*
 * Collects the report filters in a dialog and runs the report. Blank filters are passed as null.
 * Each run opens a new transaction and passes the dates of the period, converted and quoted.
 */
package contabil;

import componente.Acesso;
import componente.ModeloImprimirData;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import relatorio.RptEmpenhoLiquidadoPorPlano;

/**
 * Asks for the period of the liquidations, and optionally the account (ID_PLANO) and a range of
 * commitments, of the listagem de empenho liquidado por plano de contas; an empty field lists all.
 */
public class DlgEmpenhoLiquidadoPorPlano extends ModeloImprimirData {

    private Acesso acesso;
    private JTextField txtConta = new JTextField(10), txtEmpenho1 = new JTextField(5), txtEmpenho2 = new JTextField(5);

    public DlgEmpenhoLiquidadoPorPlano(Acesso acesso) {
        super(Global.exercicio);
        this.acesso = acesso;
        setTitle("Listagem de empenho liquidado por plano de contas");
        JPanel filtros = new JPanel(new FlowLayout());
        filtros.add(new JLabel("Conta:"));
        filtros.add(txtConta);
        filtros.add(new JLabel("Empenhos:"));
        filtros.add(txtEmpenho1);
        filtros.add(new JLabel("a"));
        filtros.add(txtEmpenho2);
        getContentPane().add(filtros, BorderLayout.NORTH);
        pack();
        setLocationRelativeTo(null);
    }

    private void ok(boolean visualizar) {
        // A blank account becomes null, which lists every account.
        String conta = txtConta.getText().trim().isEmpty() ? null : txtConta.getText().trim();
        String emp1 = null, emp2 = null;
        // Filling either number sets a range. A blank end repeats the start, so "10" and "" give
        // 10 to 10.
        if (!txtEmpenho1.getText().trim().isEmpty() || !txtEmpenho2.getText().trim().isEmpty()) {
            emp1 = String.valueOf(Util.extrairInteiro(txtEmpenho1.getText().trim()));
            emp2 = txtEmpenho2.getText().trim().isEmpty() ? emp1 : String.valueOf(Util.extrairInteiro(txtEmpenho2.getText().trim()));
        }
        // Each run gets its own new transaction. The Brazilian dates of the period are converted
        // to Java form and quoted before they are passed.
        new RptEmpenhoLiquidadoPorPlano(acesso.novaTransacao(), conta, emp1, emp2, Util.quotarStr(Util.brToJavaDate(getData1())),
                Util.quotarStr(Util.brToJavaDate(getData2()))).emitir(visualizar);
    }

    @Override
    protected void visualizar() {
        ok(true);
    }

    @Override
    protected void imprimir() {
        ok(false);
    }
}
