/*
 * Lists payment annulment rows (ANULACAO = 'S') on commitments of expense type EMR or SER for the
 * Global organ, fiscal year and competence month, using the same inherited grid flow as the
 * payment screen. Insert and edit are blocked in a closed month; otherwise they swap the grid for
 * an embedded PagtoOrcamentarioAnulaCad form, whose callback restores the grid and reloads it. The
 * side menu is a PagtoRestoAnulaMnu that gets this screen and a HotkeyDialog, which it uses as the
 * owner of the annulment report for the selected row. Deletion is always refused and closing runs
 * the caller's callback.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Dialog;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PagtoRestoAnula extends ModeloAbstratoBusca {

    /**
     * Caller's hook, run by aoFechar on close; it may be null.
     */
    private Callback callback;

    private Acesso acesso;
    private Contabilizacao.LanctoEscriturar lancto;

    public PagtoRestoAnula(Acesso acesso, Callback callback) {

        super(acesso, "Anulação de Pagamento de Resto a Pagar");
        this.acesso = acesso;
        this.callback = callback;

        // The dialog is created once here and only stored by the menu, which uses it as owner when
        // it opens the report.
        Dialog dlg = new HotkeyDialog();
        JPanel mnu = new PagtoRestoAnulaMnu(dlg, acesso, this);
        super.addSubmenu(mnu);
        mnu.setVisible(true);

        super.addExternalFilter(new PagtoOrcamentarioExternalFilter());
        preencherGrid();
    }

    /**
     * As on the payment screen, the E.TIPO_DESPESA test also removes annulments whose commitment
     * is missing from the LEFT JOIN.
     */
    @Override
    protected String condicoesSqlGrid() {
        // Apenas anulações de pagamento de restos a pagar do mês de competência
        return "P.ANULACAO = 'S' AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND P.ID_EXERCICIO = " + Global.exercicio
                + " AND EXTRACT(MONTH FROM P.DATA) = " + Global.Competencia.mes
                + " AND (E.TIPO_DESPESA = 'EMR' OR E.TIPO_DESPESA = 'SER')";
    }

    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    @Override
    protected void inserir() {

        if (mesEncerrado()) {
            return;
        }

        // A null key starts a new annulment; "EMR" is passed to the form as the type.
        PagtoOrcamentarioAnulaCad cad = new PagtoOrcamentarioAnulaCad(acesso, null, "EMR");
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                // Removes the form, restores the grid and menu, and refills so the change shows.
                PagtoRestoAnula.this.remove(cad);
                PagtoRestoAnula.this.exibirGrid(true);
                PagtoRestoAnula.this.exibirMenuPadrao(true);
                PagtoRestoAnula.this.preencherGrid();
            }
        });

        cad.setMenuContainer(super.getMenu());
        super.exibirMenuPadrao(false);
        super.exibirGrid(false);
        super.add(cad);
        cad.setVisible(true);
        cad.requestFocus();

    }

    @Override
    protected void alterar() {

        if (mesEncerrado()) {
            return;
        }

        // Without a selection only a warning is shown; otherwise index 0 of the key is the
        // ID_PAGTO of the chosen annulment.
        String[] chave = super.getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {

            PagtoOrcamentarioAnulaCad cad = new PagtoOrcamentarioAnulaCad(acesso, chave, "EMR");
            cad.setCallback(new Callback() {

                @Override
                public void acao() {
                    PagtoRestoAnula.this.remove(cad);
                    PagtoRestoAnula.this.exibirGrid(true);
                    PagtoRestoAnula.this.exibirMenuPadrao(true);
                    PagtoRestoAnula.this.preencherGrid();
                }
            });

            cad.setMenuContainer(super.getMenu());
            super.exibirMenuPadrao(false);
            super.exibirGrid(false);
            super.add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_PAGAMENTO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Id.","Data","Empenho","N°","Ficha","Conta N°","Documento","Fornecedor","Valor"};
    }

    @Override
    protected String getGridSql() {

        // Plain P.VALOR is shown, with no annulled-value subquery, and the columns keep the
        // nine-position order used by every array below.
        return "SELECT P.ID_PAGTO, P.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, C.NUMERO, P.DOCUMENTO, F.NOME, P.VALOR FROM CONTABIL_PAGAMENTO P"
                + '\n' + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + '\n' + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                + '\n' + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Widths are listed in the same order as the headers.
        return new int[]{80, 110, 100, 85, 90, 90, 100, 400, 250};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"P.ID_PAGTO", "P.DATA", "E.ID_EMPENHO", "E.NUMERO", "E.ID_FICHA", "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{4, 91, 4, 4, 4, 12, 12, 12, 2};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // "Empenho" orders by id then number, as in the payment screen.
        return new String[]{"P.ID_PAGTO", "P.DATA", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "E.ID_FICHA", "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // Single key column, so the selection key holds only ID_PAGTO.
        return new String[]{"ID_PAGTO"};
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    private class PagtoOrcamentarioExternalFilter extends EddyTableModel.ExternalFilter {

        @Override
        public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {

            // Pads the commitment id with pattern "0000" and its number with "000", turning the
            // string "0" into "-".
            if (col == 2) {
                return Util.formatar("0000", Util.extrairInteiro(val));
            } else if (col == 3) {
                if (val.equals("0")) {
                    return "-";
                } else {
                    return Util.formatar("000", Util.extrairInteiro(val));
                }
            } else {
                return val;
            }
        }
    }

    @SuppressWarnings("unused")
    private boolean isAnulado(String[] chave) {
        // With no ID_PAGTO comparison, any annulment on the commitment counts, including the given
        // row itself when it is an annulment, so an annulment key always yields true.
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_PAGAMENTO PA\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON PA.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE P.ID_PAGTO = " + chave[0] + " AND PA.ANULACAO = 'S'";

        return Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]) != 0;
    }

    @Override
    protected boolean remover(String[] chave) {
        Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
        return false;
    }

    @Override
    protected void antesRemover(String[] chave) {
    }

    private int getId_regplano(String id_subelemento) {
        // Unlike the payment screen, the plan account is also limited to the current fiscal year;
        // it returns -1 when no row matches and rethrows query errors unchecked.
        String sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                + "WHERE p.ID_EXERCICIO = " + Global.exercicio + " and P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            int id_regplano;
            if (qry.next()) {
                id_regplano = qry.getInt(1);
                return id_regplano;
            } else {
                return -1;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
