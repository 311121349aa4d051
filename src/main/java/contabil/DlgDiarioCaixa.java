package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

import relatorio.tesouraria.RptDiarioCaixa;
import relatorio.tesouraria.RptDiarioCaixa2;

/**
 * The cash diary of a period: one cash bulletin for each cash day of the organ and exercise
 * between the two dates, in one of the two layouts of the report.
 */
public class DlgDiarioCaixa extends DlgImpressao {

    private final Acesso acesso;
    private final EddyFormattedTextField txtData1 = campoData();
    private final EddyFormattedTextField txtData2 = campoData();
    private final JRadioButton[] rdModelo = opcoes("Modelo 1", "Modelo 2");

    public DlgDiarioCaixa(Acesso acesso) {
        super("DIÁRIO DE CAIXA");
        this.acesso = acesso;
        // The working month, as the other report dialogs start.
        txtData1.setText(Util.parseSqlToBrDate(Util.getPrimeiroDiaMes(Global.Competencia.mes, Global.exercicio, acesso.getSgbd()).replace("'", "")));
        txtData2.setText(Util.parseSqlToBrDate(Util.getUltimoDiaMes(Global.Competencia.mes, Global.exercicio, acesso.getSgbd()).replace("'", "")));
        linha(new JLabel("Período:"), txtData1, new JLabel("à"), txtData2);
        linha(rdModelo);
        finalizar();
    }

    @Override
    protected boolean visualizar(boolean ver) {
        // Both dates must be valid dd/mm/yyyy. Returning false keeps the dialog open for
        // correction.
        if (!Util.isBrDate(txtData1.getText()) || !Util.isBrDate(txtData2.getText())) {
            Util.mensagemAlerta("Informe o período!");
            return false;
        }
        // The two SQL dates are joined by "and", the range the report takes. Nothing checks their
        // order.
        String where = Util.parseSqlDate(txtData1.getText()) + " and " + Util.parseSqlDate(txtData2.getText());
        String data = "PERÍODO: " + txtData1.getText() + " A " + txtData2.getText();
        if (rdModelo[0].isSelected()) {
            new RptDiarioCaixa(this, acesso, where, ver, data).exibirRelatorio();
        } else {
            new RptDiarioCaixa2(this, acesso, where, ver, data).exibirRelatorio();
        }
        return true;
    }
}
