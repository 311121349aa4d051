package contabil.tesouraria;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;

import contabil.MenuLateral;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Side menu of the account balance screen: the balance date, the period of the movements, the
 * date of the previous balance (blank: the last cash day before the balance date) and the
 * accounts listed (active, inactive or all). The screen reads them before each fill of its grid.
 */
public class ContaSaldoMovimentoMnu extends JPanel {

    private ContaSaldoMovimento tela;
    private EddyFormattedTextField txtData = data(Util.hoje());
    private EddyFormattedTextField txtInicial = data(Util.hoje());
    private EddyFormattedTextField txtFinal = data(Util.hoje());
    /**
     * Blank by default: the screen then takes the last cash day before the balance date.
     */
    private EddyFormattedTextField txtAnterior = data("");
    private JComboBox cbSituacao = new JComboBox(new String[]{"Ativas", "Inativas", "Todas"});

    public ContaSaldoMovimentoMnu(Acesso acesso, ContaSaldoMovimento tela) {
        this.tela = tela;
        JButton btnAtualizar = new JButton("Atualizar");
        btnAtualizar.addActionListener(e -> atualizar());
        MenuLateral.montar(this,
                MenuLateral.titulo("Saldo"),
                new JLabel("Data do saldo:"), txtData,
                new JLabel("Saldo anterior em:"), txtAnterior,
                MenuLateral.titulo("Movimento"),
                new JLabel("De:"), txtInicial,
                new JLabel("Até:"), txtFinal,
                MenuLateral.titulo("Contas"),
                cbSituacao,
                btnAtualizar);
        // Fills the screen's filters while the menu is built, so its first fill uses today's dates
        // even before Atualizar.
        aplicarFiltros();
    }

    private static EddyFormattedTextField data(String valor) {
        EddyFormattedTextField f = new EddyFormattedTextField();
        f.setMask("##/##/####");
        f.setText(valor);
        return f;
    }

    /**
     * Any text that is not a valid dd/MM/yyyy date, the empty mask included, reaches the screen as
     * "".
     */
    private static String texto(EddyFormattedTextField f) {
        return Util.isBrDate(f.getText()) ? f.getText() : "";
    }

    /** Hands the dates and the situation to the screen. */
    private void aplicarFiltros() {
        tela.setDtAtual(texto(txtData));
        tela.setDtSaldoAnterior(texto(txtAnterior));
        tela.setDtPeriodoInicial(texto(txtInicial));
        tela.setDtPeriodoFinal(texto(txtFinal));
        // Indexed by combo position: Ativas gives "S", Inativas "N", Todas "" (no filter). This
        // order must match the combo items.
        String[] situacao = {"S", "N", ""};
        tela.setAtivo(situacao[cbSituacao.getSelectedIndex()]);
    }

    private void atualizar() {
        // The previous-balance date may stay blank; the other three are required. The screen keeps
        // its old filters when one is missing.
        if (texto(txtData).isEmpty() || texto(txtInicial).isEmpty() || texto(txtFinal).isEmpty()) {
            Util.mensagemAlerta("Informe a data do saldo e o período do movimento!");
            return;
        }
        aplicarFiltros();
        tela.preencherGrid(true);
    }
}
