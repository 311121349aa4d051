/*
 * Defines the dialog that prints labels for the adiantamento numbers the user types as a list. The
 * numbers are kept only if they parse, normalized, and joined into an IN clause for the organ and
 * exercise in Global. RptEtiquetaPersonalizada receives that clause, the 1-based starting label
 * and the horizontal spacing. The field factories come from DlgEmissaoAdiantaEtiqueta.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Util;

import contabil.DlgImpressao;
import contabil.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import relatorio.RptEtiquetaPersonalizada;

/**
 * Labels of the adiantamentos the user lists (numbers separated by commas) of the organ and
 * exercise, starting at the chosen label of the sheet, with the horizontal space between the
 * columns of labels.
 */
public class DlgEmissaoAdiantaEtiqueta2 extends DlgImpressao {

    private final Acesso acesso;
    private final JTextField txtAdiantamentos = new JTextField(20);
    private final JComboBox cbEtiqueta = DlgEmissaoAdiantaEtiqueta.etiquetas();
    /**
     * The spacing uses the same whole-number field as the range dialog. It starts at "0".
     */
    private final EddyNumericField txtEspaco = DlgEmissaoAdiantaEtiqueta.numero();

    public DlgEmissaoAdiantaEtiqueta2(Acesso acesso) {
        super("ETIQUETAS DE ADIANTAMENTO (SELEÇÃO)");
        this.acesso = acesso;
        txtEspaco.setText("0");
        linha(new JLabel("Adiantamentos (ex.: 3, 7, 12):"), txtAdiantamentos);
        linha(new JLabel("Começar na etiqueta:"), cbEtiqueta, new JLabel("Espaço horizontal:"), txtEspaco);
        finalizar();
    }

    @Override
    protected boolean visualizar(boolean ver) {
        List<String> numeros = new ArrayList<>();
        // Splits on any run of commas, semicolons or spaces, so "3, 7;12" gives 3, 7 and 12.
        // Integer.parseInt then drops leading zeros, so "007" becomes 7. Repeated numbers are not
        // removed, but a repeat inside IN selects the row only once.
        for (String s : txtAdiantamentos.getText().split("[,; ]+")) {
            if (Util.isInteger(s.trim())) {
                numeros.add(String.valueOf(Integer.parseInt(s.trim())));
            }
        }
        // When no token is a whole number, no query is built.
        if (numeros.isEmpty()) {
            Util.mensagemAlerta("Informe os adiantamentos!");
            return false;
        }
        // The list "3, 7, 12" becomes "IN (3, 7, 12)".
        String where = "WHERE A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND A.ID_EXERCICIO = " + Global.exercicio
                + " AND A.ID_ADIANTAMENTO IN (" + String.join(", ", numeros) + ")\nORDER BY A.ID_ADIANTAMENTO";
        try {
            // An IOException from the report is shown as an error. The method still returns true
            // afterwards.
            new RptEtiquetaPersonalizada(acesso, ver, where, cbEtiqueta.getSelectedIndex() + 1, Util.extrairInteiro(txtEspaco.getText())).exibirRelatorio();
        } catch (IOException ex) {
            Util.erro("Falha ao emitir relatório.", ex);
        }
        return true;
    }
}
