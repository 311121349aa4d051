package contabil.liquidacao;

import componente.Acesso;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.Global;
import contabil.MenuLateral;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JPanel;

import relatorio.RptGrd;

/**
 * Side menu of the liquidation screens. tipo 1 serves the budget liquidations (EMO/SEO), tipo 2
 * the restos a pagar (EMR/SER): the annulment screen, listings and printing status follow it.
 */
public class LiquidacaoMnu extends JPanel {

    /**
     * acao returns the id of the selected liquidation, or -1 when none is selected.
     */
    public abstract static class Callback {

        public abstract int acao();
    }

    /** Whether the listing covers only the current exercise; set by the budget screen. */
    private static boolean liquidacaoOrcamentaria;

    private Acesso acesso;
    private int tipo;
    private Callback callback;
    private FrmPrincipal principal;

    public LiquidacaoMnu(Acesso acesso, int tipo, Callback callback, FrmPrincipal principal) {
        this.acesso = acesso;
        this.tipo = tipo;
        this.callback = callback;
        this.principal = principal;
        // The flag is static, so every menu shares it. Building a menu resets it to false, so the
        // budget screen's call to the boolean constructor has to come after this one for the flag
        // to stay set.
        liquidacaoOrcamentaria = false;
        initComponents();
    }

    /** Marks the listings as those of the current exercise (budget liquidations). */
    public LiquidacaoMnu(boolean liquidacaoOrcamentaria) {
        // This only sets the shared flag. This instance builds no components, and its other fields
        // stay null.
        LiquidacaoMnu.liquidacaoOrcamentaria = liquidacaoOrcamentaria;
    }

    private void initComponents() {
        MenuLateral.montar(this,
                MenuLateral.titulo("Outros Cadastros"),
                MenuLateral.menu(tipo == 1 ? "Anulações de Liquidação" : "Anulações de Liquidação de Restos", this::cadastroAnulacao),
                MenuLateral.titulo("Relatórios"),
                MenuLateral.link("Listagem das liquidações", "/img/listagem_16.png", this::listagem),
                MenuLateral.link("Nota de liquidação", "/img/imprimir_16.png", this::notaLiquidacao),
                MenuLateral.link("Imprimir GRD da selecionada", "/img/imprimir_16.png", this::imprimirGrd),
                MenuLateral.link("Atualizar para impresso", "/img/registrar_16.png", this::atualizarImpresso));
    }

    private void cadastroAnulacao() {
        if (tipo == 1) {
            principal.sobreporPanel(new LiquidacaoAnula(acesso, principal.callback), "ANULAÇÃO DE LIQUIDAÇÃO");
        } else {
            principal.sobreporPanel(new LiquidacaoRestoAnula(acesso, principal.callback), "ANULAÇÃO DE LIQUIDAÇÃO DE RESTOS A PAGAR");
        }
    }

    private void listagem() {
        DlgListaLiquidacao dlg = new DlgListaLiquidacao(acesso, tipo);
        // The shared flag is read at click time, so whichever constructor ran last decides the
        // scope of the listing.
        dlg.setLiquidacaoOrcamentaria(liquidacaoOrcamentaria);
        dlg.setVisible(true);
    }

    private void notaLiquidacao() {
        DlgNotaLiquidacao dlg = new DlgNotaLiquidacao(acesso, tipo);
        dlg.setVisible(true);
    }

    /** GRD (2 copies) of the retentions of the selected liquidation. */
    private void imprimirGrd() {
        // The callback returns -1 when nothing is selected; any other value is taken as a
        // liquidation id.
        int id_liquidacao = callback.acao();
        if (id_liquidacao == -1) {
            Util.mensagemAlerta("Selecione uma liquidação!");
            return;
        }
        // The id is an int, so the concatenated text holds only digits or a minus sign. An
        // annulled selection matches no row.
        String where = "\nwhere l.ANULACAO = 'N' and l.ID_LIQUIDACAO = " + id_liquidacao;
        // This listing dialog is never shown. It only serves as the report's owner and is disposed
        // once the report returns.
        DlgListaLiquidacao dlg = new DlgListaLiquidacao(acesso, tipo);
        RptGrd rpt = new RptGrd(dlg, acesso, true, where, "", "", 2);
        rpt.exibirRelatorio();
        dlg.dispose();
    }

    /** Marks as printed the liquidations of the logged-in operator still unprinted. */
    private void atualizarImpresso() {
        if (Util.confirmado("Confirma ?")) {
            // Only rows of the logged-in login that are neither annulled nor already printed
            // change, so other operators' liquidations stay as they are and a second run changes
            // nothing more. A failure is shown to the user, not rethrown.
            try (PreparedStatement ps = acesso.prepareStatement("UPDATE CONTABIL_LIQUIDACAO SET IMPRESSO = 'S' "
                    + "WHERE ANULACAO = 'N' AND OPERADOR = ? AND IMPRESSO = 'N'")) {
                ps.setString(1, Global.Usuario.login);
                ps.executeUpdate();
            } catch (SQLException ex) {
                Util.erro("Falha ao atualizar liquidação.", ex);
            }
        }
    }
}
