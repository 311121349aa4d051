/*
 * Builds and runs the listing of restitution items of a period. The constructor defaults the dates
 * and lays out the fields and the cheque options. visualizar validates the dates and adds the
 * condition chosen by the selected option. It then passes the SQL, the connection taken from
 * Acesso and a subtitle to RptListaRestituicao.
 */
package contabil.receita;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;

import contabil.DlgImpressao;
import contabil.Global;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

import relatorio.RptListaRestituicao;

/**
 * Listing of the items of the revenue restitutions of a period (all, or only those paid by cheque
 * or only those paid otherwise), with the account each was paid from.
 */
public class DlgListaRestituicao extends DlgImpressao {

    private final Acesso acesso;
    private final EddyFormattedTextField txtData1 = campoData();
    private final EddyFormattedTextField txtData2 = campoData();
    /**
     * The order matters: visualizar reads index 1 as cheques only and index 2 as without cheque,
     * and index 0 adds no condition.
     */
    private final JRadioButton[] rdTipo = opcoes("Todas", "Somente cheques", "Sem cheque");

    public DlgListaRestituicao(Window parent, Acesso acesso) {
        super("LISTAGEM DE RESTITUIÇÕES");
        this.acesso = acesso;
        txtData1.setText(Util.parseSqlToBrDate(Util.getPrimeiroDiaMes(Global.Competencia.mes, Global.exercicio, "firebird").replace("'", "")));
        txtData2.setText(Util.hoje());
        linha(new JLabel("Período:"), txtData1, new JLabel("à"), txtData2);
        linha(rdTipo);
        finalizar();
        setLocationRelativeTo(parent);
    }

    @Override
    protected boolean visualizar(boolean ver) {
        if (!Util.isBrDate(txtData1.getText()) || !Util.isBrDate(txtData2.getText())) {
            Util.mensagemAlerta("Informe o período!");
            return false;
        }
        // Supplier and bank are LEFT joins, so items with no supplier, or accounts with no bank,
        // still appear with those columns null. A null IS_CHEQUE counts as without cheque. If
        // index 1 and index 2 were both selected, the cheques-only test is checked first and wins.
        String sql = "SELECT R.DATA, I.ID_ITEM, F.NOME, I.DOCUMENTO, I.VALOR, R.ID_CONTA, B.NOME AS BANCO, C.NUMERO AS NUM_CONTA, C.NOME AS NOME_CONTA\n"
                + "FROM CONTABIL_RESTITUICAO_ITEM I\n"
                + "INNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = R.ID_CONTA AND C.ID_ORGAO = R.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = I.ID_FORNECEDOR AND F.ID_ORGAO = R.ID_ORGAO\n"
                + "WHERE R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND R.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND R.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText()) + " AND " + Util.parseSqlDate(txtData2.getText()) + "\n"
                + (rdTipo[1].isSelected() ? "AND I.IS_CHEQUE = 'S'\n" : rdTipo[2].isSelected() ? "AND (I.IS_CHEQUE = 'N' OR I.IS_CHEQUE IS NULL)\n" : "")
                + "ORDER BY R.DATA, I.ID_ITEM";
        // Errors while generating the report are shown to the user, and true is still returned.
        try {
            new RptListaRestituicao(this, acesso.getEddyConexao(), sql, ver, "DE " + txtData1.getText() + " A " + txtData2.getText()).exibirRelatorio();
        } catch (Exception ex) {
            Util.erro("Falha ao gerar relatório.", ex);
        }
        return true;
    }
}
