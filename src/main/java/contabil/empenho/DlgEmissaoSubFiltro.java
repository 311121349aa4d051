package contabil.empenho;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import contabil.DlgImpressao;
import contabil.Global;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * The choice of the sub-empenhos (or their annulments) that the emission dialogs print: those not
 * yet printed of the logged-in operator, one by its number, or those of a period; in the order of
 * the empenho, of the supplier's name or of the registration.
 */
abstract class DlgEmissaoSubFiltro extends DlgImpressao {

    protected final Acesso acesso;
    private final boolean comExercicio;
    private final EddyNumericField txtExercicio = numero(4);
    private final EddyNumericField txtEmpenho = numero(6);
    private final EddyNumericField txtNumero = numero(4);
    protected final EddyFormattedTextField txtData1 = campoData();
    protected final EddyFormattedTextField txtData2 = campoData();
    /**
     * filtro() tests these by index: 0 for unprinted, 1 for number, 2 for period. The labels must
     * keep this order.
     */
    protected final JRadioButton[] rdFiltro = opcoes("Somente os não impressos do usuário: " + Global.Usuario.login, "Por número:", "Por período:");
    private final JRadioButton[] rdOrdem = opcoes("Ordem de empenho", "Ordem alfabética", "Ordem de registro");

    /** comExercicio: the number is looked for in the exercise typed with it (restos a pagar). */
    DlgEmissaoSubFiltro(Acesso acesso, String titulo, boolean comExercicio) {
        super(titulo);
        this.acesso = acesso;
        this.comExercicio = comExercicio;
        linha(rdFiltro[0]);
        if (comExercicio) {
            // Starts at the previous exercise, as restos a pagar come from earlier years.
            txtExercicio.setText(String.valueOf(Global.exercicio - 1));
            linha(rdFiltro[1], new JLabel("Exercício"), txtExercicio, new JLabel("Empenho"), txtEmpenho, new JLabel("/"), txtNumero);
        } else {
            linha(rdFiltro[1], txtEmpenho, new JLabel("/"), txtNumero);
        }
        linha(rdFiltro[2], txtData1, new JLabel("à"), txtData2);
        linha(rdOrdem);
    }

    private static EddyNumericField numero(int colunas) {
        EddyNumericField f = new EddyNumericField();
        f.setIntegerOnly(true);
        f.setDecimalFormat("");
        f.setColumns(colunas);
        return f;
    }

    /**
     * The conditions of the choice (each starting with AND) followed by the ORDER BY; null, after
     * a warning, when the number or the dates are missing.
     */
    protected String filtro() {
        String and;
        if (rdFiltro[1].isSelected()) {
            // Only the empenho number, plus the exercise when comExercicio, is required here.
            if (txtEmpenho.getText().trim().isEmpty() || (comExercicio && txtExercicio.getText().trim().isEmpty())) {
                Util.mensagemAlerta("Informe o número do empenho!");
                return null;
            }
            // Both parts of the number are matched; for example, 123 / 2 gives ID_EMPENHO = 123
            // AND E.NUMERO = 2.
            and = "AND E.ID_EMPENHO = " + Util.extrairInteiro(txtEmpenho.getText()) + " AND E.NUMERO = " + Util.extrairInteiro(txtNumero.getText()) + "\n";
            if (comExercicio) {
                and += "AND E.ID_EXERCICIO = " + Util.extrairInteiro(txtExercicio.getText()) + "\n";
            }
        } else if (rdFiltro[2].isSelected()) {
            if (!Util.isBrDate(txtData1.getText()) || !Util.isBrDate(txtData2.getText())) {
                Util.mensagemAlerta("Informe o período!");
                return null;
            }
            and = "AND E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText()) + " AND " + Util.parseSqlDate(txtData2.getText()) + "\n";
        } else {
            and = "AND E.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + " AND E.IMPRESSO = 'N'\n";
        }
        // Alphabetical order sorts by the supplier's name, so the query must join the supplier as
        // F. The empenho number breaks ties.
        if (rdOrdem[1].isSelected()) {
            return and + "ORDER BY F.NOME, E.ID_EMPENHO";
        }
        // With no alphabetical order, the choice is between registration order and the default of
        // empenho, then sub-empenho number.
        return and + (rdOrdem[2].isSelected() ? "ORDER BY E.ID_REGEMPENHO" : "ORDER BY E.ID_EMPENHO, E.NUMERO");
    }
}
