/*
 * Lists the budget payment reversals (ANULACAO = 'S') of the current organ, fiscal year and
 * competence month whose commitment has expense type EMO or SEO. It opens a
 * PagtoOrcamentarioAnulaCad panel in place of the grid to create or edit one. The getGrid*,
 * getFiltrar* and getOrdenar* overrides describe the grid, and their arrays line up index by index
 * with the nine columns selected in getGridSql. inserir and alterar first check whether the
 * accounting month is closed, but alterar still lets a closed month through when the selected
 * reversal's date is today. Deletion is refused every time.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PagtoOrcamentarioAnula extends ModeloAbstratoBusca {

    /**
     * Run by aoFechar when the screen closes; when it is null, closing does nothing extra.
     */
    private Callback callback;
    /**
     * Database access shared with the edit panels, the menu and the two private queries at the end
     * of the class.
     */
    private Acesso acesso;
    private Contabilizacao.LanctoEscriturar lancto;
    public PagtoOrcamentarioAnula(Acesso acesso, Callback callback) {
        super(acesso, "Anulação de Pagamento Orçamentário");

        this.acesso = acesso;
        this.callback = callback;

        // The dialog is handed to the menu, which uses it as the owner of the reversal report it
        // opens.
        Dialog dlg = new HotkeyDialog();
        JPanel mnu = new PagtoOrcamentarioAnulaMnu(dlg, acesso, this);
        super.addSubmenu(mnu);
        mnu.setVisible(true);

        // Registered before preencherGrid runs below; the filter reformats the values of the
        // Empenho and N° columns.
        super.addExternalFilter(new PagtoOrcamentarioExternalFilter());

        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Each piece is joined with AND. For competence month 3 the month test reads EXTRACT(MONTH
        // FROM P.DATA) = 3. The organ id is quoted through Util.quotarStr, while the exercise and
        // month are inlined as numbers. The aliases P and E come from getGridSql.
        return "P.ANULACAO = 'S' AND " +
               "P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND " +
               "P.ID_EXERCICIO = " + Global.exercicio + " AND " +
               "EXTRACT(MONTH FROM P.DATA) = " + Global.Competencia.mes + " "+
               "AND (E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SEO')";
    }

    private boolean mesEncerrado(){
        // Shows the warning itself, so callers only need to return when this yields true.
        if(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)){
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    @Override
    protected void inserir() {
        // A closed month blocks creation outright, with no same-day exception as in alterar.
        if(mesEncerrado()) return;
        final PagtoOrcamentarioAnula self = this;
        // Passes null where alterar passes the selected key.
        final PagtoOrcamentarioAnulaCad cad = new PagtoOrcamentarioAnulaCad(acesso, null);
        cad.setCallback(new Callback() {
            // Runs when the edit panel finishes: it removes the panel, brings back the grid and
            // the default menu, and reloads the grid so the change appears.
            public void acao() {
                self.remove(cad);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                self.preencherGrid();
            }
        });
        cad.setMenuContainer(getMenu());
        // The menu and grid are hidden before the edit panel is added, so only the panel shows in
        // their place until the callback restores them.
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        final String chave[] = getChaveSelecao();
        // Short-circuit order matters: mesEncerrado shows its warning first, and isHoje queries
        // the database only when the month is closed and a row is selected. Example: closed month
        // and a reversal dated today makes isHoje return true, so editing goes on; if it is dated
        // another day, isHoje warns and the method returns. When the month is open, no date check
        // is made.
        if(mesEncerrado() && (chave == null || !isHoje(chave))){
            return;
        }
        // A null key reaches this branch only when the month is open.
        if(chave == null)
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        else {
            final PagtoOrcamentarioAnula self = this;
            final PagtoOrcamentarioAnulaCad cad = new PagtoOrcamentarioAnulaCad(acesso, chave);
            cad.setCallback(new Callback() {
                public void acao() {
                    self.remove(cad);
                    self.exibirGrid(true);
                    self.exibirMenuPadrao(true);
                    self.preencherGrid();
                }
            });
            cad.setMenuContainer(getMenu());
            exibirMenuPadrao(false);
            exibirGrid(false);
            add(cad);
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
        // Labels for the nine columns of getGridSql, in the same order; getFiltrarNomes reuses
        // them.
        return new String[]{"Id.", "Data", "Empenho", "N°", "Ficha", "Conta N°", "Documento", "Fornecedor", "Valor"};
    }

    @Override
    protected String getGridSql() {
        return
                "SELECT " +
                "P.ID_PAGTO, P.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, C.NUMERO, P.DOCUMENTO, " +
                "F.NOME, P.VALOR " +
                "FROM CONTABIL_PAGAMENTO P\n" +
                "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Widths per column in the same order, with the supplier name getting the widest.
        return new int[]{80, 110, 105, 80, 85, 100, 110, 500, 120};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"P.ID_PAGTO", "P.DATA", "E.ID_EMPENHO", "E.NUMERO", "E.ID_FICHA", "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR"};
    }

    /**
     * Mapping per filter field: 4 is INTEGER for the ids and numbers, 91 is DATE for P.DATA, 12 is
     * VARCHAR for account number, document and name, and 2 is NUMERIC for the value.
     */
    @Override
    protected int[] getFiltrarTipo() {
        // valores de java.sql.Types
        return new int[]{ 4, 91, 4, 4, 4, 12, 12, 12, 2 };
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Nine labels and nine fields, aligned index by index; "Empenho" sorts by "E.ID_EMPENHO,
        // E.NUMERO" and "N°" by "E.NUMERO".
        return new String[]{ "Sequência de lançamento", "Data", "Empenho", "N°", "Ficha", "Conta N°", "Documento", "Fornecedor", "Valor" };
    }

    @Override
    protected String[] getOrdenarCampos() {
        return new String[]{ "P.ID_PAGTO", "P.DATA", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "E.ID_FICHA", "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR" };
    }

    @Override
    protected String[] getChavePrimaria() {
        // ID_PAGTO is the only key field, so chave[0] in alterar and getDataInclusaoAnulacao is
        // the payment id.
        return new String[]{"ID_PAGTO"};
    }

    /**
     * Rewrites displayed values by their index in getGridColunas, where 2 is Empenho and 3 is N°;
     * every other column passes through unchanged.
     */
    private class PagtoOrcamentarioExternalFilter extends EddyTableModel.ExternalFilter {
        @Override
        public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
            if(col == 2) {
                // The value is reduced to an integer and formatted with the four-zero pattern.
                return Util.formatar("0000", Util.extrairInteiro(val));
            }

            if(col == 3) {
                // A value equal to the string "0" shows as a dash instead of being formatted.
                if(val.equals("0")) return "-";
                return  Util.formatar("000", Util.extrairInteiro(val));
            }

            return val;
        }
    }

    @Override
    protected boolean remover(String chave[]) {
        Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
        return false;
    }

    /**
     * Looks up the plan-of-accounts register for an expense sub-element. The plan id is '3'
     * followed by the first eight characters of ID_DESPESA, so 'ABCDEFGHIJ' matches ID_PLANO
     * '3ABCDEFGH'. The search is limited to level-6 accounts of the current exercise.
     */
    private int getId_regplano(String id_subelemento) {
        String sql =
                "SELECT P.ID_REGPLANO \n" +
                "FROM CONTABIL_DESPESA D\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n" +
                "WHERE d.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND P.NIVEL = 6 \n" +
                "AND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            int id_regplano;
            // Only the first row is read, and -1 signals that no plan account matched; any failure
            // is rethrown unchecked.
            if(qry.next()) id_regplano = qry.getInt(1);
            else id_regplano = -1;
            return id_regplano;
        } catch(Exception exception) { throw new RuntimeException(exception); }
    }

    @Override
    protected void antesRemover(String chave[]) { }

    @Override
    protected void aposRemover(String chave[]){ }

    @Override
    protected void aoFechar() {
        // Notifies the opener, if one was given, that this screen is closing.
        if(callback != null) callback.acao();
    }
    
    /**
     * Converts the reversal's stored date from SQL to Brazilian format and compares it with
     * Util.hoje. Only exact equality counts, and a mismatch shows an alert and yields false.
     */
    private boolean isHoje(String chave[]){
        String hoje = Util.hoje();
        String dtAnula = Util.parseSqlToBrDate(getDataInclusaoAnulacao(chave));
        
        if(hoje.compareTo(dtAnula) != 0){
            String msg = "Anulação não pode ser excluída!\nData de inclusão da anulação diferente da data de hoje.";
            Util.mensagemAlerta(msg);
            return false;
        }
        return true;
    }

    protected String getDataInclusaoAnulacao(String chave[]){
        String data = "";
        // The ANULACAO = 'S' test limits the lookup to reversals. When no row matches or the query
        // fails, the initial value is returned and the error is only logged.
        String sqlDataAnu = "SELECT DATA FROM CONTABIL_PAGAMENTO \n" +
                "WHERE ID_PAGTO = "+chave[0]+"\n" +
                "AND ANULACAO = 'S' ";
        try {
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sqlDataAnu);
            if(rs.next()){
                data = rs.getString("DATA");
            }
            rs.close();
        } catch (SQLException ex) {
            Logger.getLogger(Funcao.class.getName()).log(Level.SEVERE, null, ex);
        }
        return data;
    }

}
