/*
 * Builds and runs the restitution-by-supplier report. The constructor fills the period with
 * defaults and lays out the fields. When the dialog asks for the report, visualizar checks the
 * dates and assembles the SQL from the organ and exercise in Global plus the fields. It then hands
 * that SQL and a subtitle to RptListaRestituicaoFornecedor.
 */
package contabil.receita;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import contabil.DlgImpressao;
import contabil.Global;

import java.awt.Window;

import javax.swing.JLabel;

import relatorio.RptListaRestituicaoFornecedor;

/**
 * Restitutions of a period by supplier (one supplier, or all when its code is left blank), with
 * the revenue ficha, the account and, for those paid by cheque, the cheque number.
 */
public class DlgImprimirRestituicaoFornecedor extends DlgImpressao {

    private final Acesso acesso;
    private final EddyFormattedTextField txtData1 = campoData();
    private final EddyFormattedTextField txtData2 = campoData();
    private final EddyNumericField txtFornecedor = new EddyNumericField();

    public DlgImprimirRestituicaoFornecedor(Window parent, Acesso acesso) {
        super("RESTITUIÇÕES POR FORNECEDOR");
        this.acesso = acesso;
        // Integer-only with no decimal format, so the code typed here goes into the
        // I.ID_FORNECEDOR condition as a whole number.
        txtFornecedor.setIntegerOnly(true);
        txtFornecedor.setDecimalFormat("");
        txtFornecedor.setColumns(6);
        // The period starts on the first day of the competence month of the exercise, and
        // apostrophes are stripped from the value getPrimeiroDiaMes returns before it is converted
        // for the field. The end of the period defaults to today.
        txtData1.setText(Util.parseSqlToBrDate(Util.getPrimeiroDiaMes(Global.Competencia.mes, Global.exercicio, "firebird").replace("'", "")));
        txtData2.setText(Util.hoje());
        linha(new JLabel("Período:"), txtData1, new JLabel("à"), txtData2);
        linha(new JLabel("Fornecedor (em branco: todos):"), txtFornecedor);
        finalizar();
        setLocationRelativeTo(parent);
    }

    @Override
    protected boolean visualizar(boolean ver) {
        // Both ends must be valid dates, and returning false stops before any query is built. An
        // inverted range is not rejected; BETWEEN simply matches nothing.
        if (!Util.isBrDate(txtData1.getText()) || !Util.isBrDate(txtData2.getText())) {
            Util.mensagemAlerta("Informe o período!");
            return false;
        }
        // The supplier join is INNER, so items without a supplier of the same organ are left out.
        // A blank supplier field omits the ID_FORNECEDOR condition and lists every supplier,
        // ordered by name and then date.
        String sql = "SELECT R.DATA, I.ID_FICHA, F.NOME, I.ID_FORNECEDOR, I.VALOR, C.NUMERO || ' ' || C.NOME AS CONTA, I.IS_CHEQUE, I.DOCUMENTO\n"
                + "FROM CONTABIL_RESTITUICAO_ITEM I\n"
                + "INNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = R.ID_CONTA AND C.ID_ORGAO = R.ID_ORGAO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = I.ID_FORNECEDOR AND F.ID_ORGAO = R.ID_ORGAO\n"
                + "WHERE R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND R.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND R.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText()) + " AND " + Util.parseSqlDate(txtData2.getText()) + "\n"
                + (txtFornecedor.getText().trim().isEmpty() ? "" : "AND I.ID_FORNECEDOR = " + Util.extrairInteiro(txtFornecedor.getText()) + "\n")
                + "ORDER BY F.NOME, R.DATA";
        // A failure while building or showing the report is only shown to the user, and true is
        // returned either way.
        try {
            new RptListaRestituicaoFornecedor(this, acesso, sql, ver, "POR FORNECEDOR DE " + txtData1.getText() + " A " + txtData2.getText()).exibirRelatorio();
        } catch (Exception ex) {
            Util.erro("Falha ao gerar relatório.", ex);
        }
        return true;
    }
}
