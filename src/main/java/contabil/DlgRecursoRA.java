/*
 * Fills a combo with the active bank accounts of the current organ, with an "all accounts" entry
 * first. It then passes the chosen account id, the period and the transfers option to
 * RptRecursoRA, for preview or print.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.ModeloImprimirData;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import relatorio.RptRecursoRA;

/**
 * Asks for the period, the bank account (or all of them) and whether the transfers count, of the
 * report Recursos - restos a pagar (RptRecursoRA).
 */
public class DlgRecursoRA extends ModeloImprimirData {

    private Acesso acesso;
    private JComboBox txtConta = new JComboBox();
    private JCheckBox chkTransferencia = new JCheckBox("Incluir transferências");

    public DlgRecursoRA(Acesso acesso) {
        super(Global.exercicio);
        this.acesso = acesso;
        setTitle("Recursos - restos a pagar");
        // The id "0" stands for all accounts; ok turns it into the integer 0 sent to the report.
        txtConta.addItem(new CampoValor("Todas as contas", "0"));
        Vector qry;
        // Only active accounts of the current organ are read, ordered by id, with their bank name
        // and number in the label.
        try (PreparedStatement ps = acesso.prepareStatement("SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME || ' ' || C.NOME || ' - Conta num.: ' || C.NUMERO "
                + "FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO WHERE C.ATIVO = 'S' AND C.ID_ORGAO = ? ORDER BY C.ID_CONTA")) {
            ps.setString(1, Global.Orgao.id);
            qry = acesso.getMatrizPura(ps.executeQuery());
        } catch (SQLException ex) {
            // A failed read aborts building the dialog with an unchecked exception, so no dialog
            // is created.
            throw new RuntimeException(ex);
        }
        for (int i = 0; i < qry.size(); i++) {
            // Column 1 is the label and column 0 the id, which ok reads back through getId.
            Object[] item = (Object[]) qry.get(i);
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
        JPanel filtros = new JPanel(new FlowLayout());
        filtros.add(new JLabel("Conta:"));
        filtros.add(txtConta);
        filtros.add(chkTransferencia);
        getContentPane().add(filtros, BorderLayout.NORTH);
        pack();
        setLocationRelativeTo(null);
    }

    private void ok(boolean visualizar) {
        // The id of the selected entry is converted to an integer, so the first entry gives 0.
        int id_conta = Util.extrairInteiro(((CampoValor) txtConta.getSelectedItem()).getId());
        new RptRecursoRA(this, acesso, visualizar, Util.brToJavaDate(getData1()), Util.brToJavaDate(getData2()), id_conta,
                chkTransferencia.isSelected()).exibirRelatorio();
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
