/*
 * Builds the side panel of the restos a pagar screen with MenuLateral.montar and links its
 * controls to the EmpenhoResto it is given. The settled combo writes an SQL fragment into that
 * screen's sqlCondExtra and then asks it to refill its grid, so the grid's filter lives in that
 * shared field. The two menu entries place the annulment or sub-empenho panel over the main frame,
 * handing on the same Acesso, Callback and FrmPrincipal. The report links open DlgEmissaoResto,
 * passing true from the link labelled as liquidated.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;

import comum.modelo.FrmPrincipal;

import contabil.MenuLateral;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Side menu of the restos a pagar screen: the annulment and sub-empenho screens, the choice of
 * settled (quitado) empenhos shown in the grid, the emission reports and the grid's legend.
 */
public abstract class EmpenhoRestoMnu extends JPanel {

    private Acesso acesso;
    private EmpenhoResto empenho;
    private FrmPrincipal principal;
    private Callback callback;
    /**
     * Item order matters: filtrarQuitados maps index 0 and index 2 to their own filters and every
     * other index to the unsettled filter, so reordering these strings changes what each choice
     * shows.
     */
    private JComboBox cbQuitado = new JComboBox(new String[]{"Todos", "Não quitados", "Quitados"});

    public EmpenhoRestoMnu(Acesso acesso, EmpenhoResto empenho, FrmPrincipal principal, Callback callback) {
        this.acesso = acesso;
        this.empenho = empenho;
        this.principal = principal;
        this.callback = callback;
        // The listener is attached only after this call, so preselecting "Não quitados" neither
        // runs filtrarQuitados nor refills the grid while the menu is built.
        cbQuitado.setSelectedIndex(1);
        cbQuitado.addActionListener(e -> filtrarQuitados());
        MenuLateral.montar(this,
                MenuLateral.titulo("Outros Cadastros"),
                MenuLateral.menu("Anulações", this::cadastroEmpenhoAnula),
                MenuLateral.menu("Sub-empenhos", this::cadastroSubEmpenho),
                MenuLateral.titulo("Exibir"),
                cbQuitado,
                MenuLateral.titulo("Relatórios"),
                MenuLateral.link("Imprimir Empenho", "/img/imprimir_16.png", () -> new DlgEmissaoResto(acesso, false).setVisible(true)),
                MenuLateral.link("Imprimir Empenho Liquidado", "/img/imprimir_16.png", () -> new DlgEmissaoResto(acesso, true).setVisible(true)),
                MenuLateral.titulo("Legendas"),
                MenuLateral.legenda("Anulado", "/img/leg_1.png", Color.RED),
                MenuLateral.legenda("Sub-empenhado", "/img/leg_0.png", new Color(0, 170, 0)));
    }

    /** The default of the screen lists only the empenhos not settled. */
    private void filtrarQuitados() {
        // Index 1 and any unexpected index fall to the default branch, where a null QUITADO counts
        // as not settled; choosing "Quitados" (index 2) keeps only rows with 'S'.
        switch (cbQuitado.getSelectedIndex()) {
            case 0:
                empenho.sqlCondExtra = "";
                break;
            case 2:
                empenho.sqlCondExtra = " and e.QUITADO = 'S'";
                break;
            default:
                empenho.sqlCondExtra = " and (e.QUITADO = 'N' or e.QUITADO is null)";
        }
        // The grid is refilled right after the condition changes; the fragments start with " and"
        // and use the alias e, so they depend on the query EmpenhoResto builds around them.
        empenho.preencherGrid(true);
    }

    /**
     * A new panel is built on each click, sharing this menu's Acesso, Callback and FrmPrincipal.
     */
    private void cadastroEmpenhoAnula() {
        EmpenhoRestoAnula pan = new EmpenhoRestoAnula(acesso, callback, principal);
        principal.sobreporPanel(pan, "ANULAÇÃO DE EMPENHOS DE RESTOS A PAGAR");
    }

    private void cadastroSubEmpenho() {
        SubEmpenhoResto pan = new SubEmpenhoResto(acesso, callback, principal);
        principal.sobreporPanel(pan, "SUB-EMPENHO DE RESTOS A PAGAR");
    }
}
