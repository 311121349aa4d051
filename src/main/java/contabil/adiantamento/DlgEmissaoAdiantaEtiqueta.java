/*
 * Defines the dialog that prints labels for a range of adiantamento numbers. Two whole-number
 * fields bound the range and a combo picks the first label position on the sheet. visualizar turns
 * these into a WHERE clause for the organ and exercise in Global and passes it to
 * RptEtiquetaProcessoGeral. The numero and etiquetas factories are package-private and static, so
 * DlgEmissaoAdiantaEtiqueta2 builds its fields the same way.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Util;

import contabil.DlgImpressao;
import contabil.Global;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import relatorio.RptEtiquetaProcessoGeral;

/**
 * Labels of a block of adiantamentos of the organ and exercise (from one number to another), two
 * per row, starting at the label of the sheet the user chooses.
 */
public class DlgEmissaoAdiantaEtiqueta extends DlgImpressao {

    private final Acesso acesso;
    private final EddyNumericField txtInicial = numero();
    private final EddyNumericField txtFinal = numero();
    private final JComboBox cbEtiqueta = etiquetas();

    public DlgEmissaoAdiantaEtiqueta(Acesso acesso) {
        super("ETIQUETAS DE ADIANTAMENTO (BLOCO)");
        this.acesso = acesso;
        linha(new JLabel("Adiantamentos de"), txtInicial, new JLabel("até"), txtFinal);
        linha(new JLabel("Começar na etiqueta:"), cbEtiqueta);
        finalizar();
    }

    /**
     * The field accepts whole numbers only, with no decimal format, and is six columns wide.
     */
    static EddyNumericField numero() {
        EddyNumericField f = new EddyNumericField();
        f.setIntegerOnly(true);
        f.setDecimalFormat("");
        f.setColumns(6);
        return f;
    }

    /** The ten labels of the sheet, two per row. */
    static JComboBox etiquetas() {
        JComboBox cb = new JComboBox();
        // Adds one item for each i from 1 to 10, so selected index 0 means label 1 and index 9
        // means label 10.
        for (int i = 1; i <= 10; i++) {
            cb.addItem(Util.formatar("00", i));
        }
        return cb;
    }

    @Override
    protected boolean visualizar(boolean ver) {
        // Both bounds are required. Blank or spaces-only text stops the print here with a warning
        // and returns false.
        if (txtInicial.getText().trim().isEmpty() || txtFinal.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe os adiantamentos inicial e final!");
            return false;
        }
        // BETWEEN includes both ends: from 5 to 12 selects numbers 5 through 12. A start above the
        // end matches no row. The ORDER BY keeps the labels in number order.
        String where = "WHERE A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND A.ID_EXERCICIO = " + Global.exercicio
                + " AND A.ID_ADIANTAMENTO BETWEEN " + Util.extrairInteiro(txtInicial.getText()) + " AND " + Util.extrairInteiro(txtFinal.getText())
                + "\nORDER BY A.ID_ADIANTAMENTO";
        // The report gets a 1-based starting label: the index plus one.
        new RptEtiquetaProcessoGeral(acesso, ver, where, cbEtiqueta.getSelectedIndex() + 1).exibirRelatorio();
        return true;
    }
}
