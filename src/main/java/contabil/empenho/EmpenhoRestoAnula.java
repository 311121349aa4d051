/*
 * Lists CONTABIL_EMPENHO rows with TIPO_DESPESA 'SRA' for the current Global organ and for
 * exercises before Global.exercicio. The list appears in a search grid from ModeloAbstratoBusca,
 * which builds its query from getGridSql, condicoesSqlGrid and the filter and order arrays. Each
 * row is joined to its 'EMR' or 'SER' entry with the same ID_EMPENHO, NUMERO, organ and exercise,
 * which supplies the supplier, expense and resource, and the amount is shown with its sign
 * flipped. Insert and alter hide the grid behind an EmpenhoRestoAnulaCad form and reload the grid
 * when the form calls back. Removal is refused. An EmpenhoRestoAnulaMnu side menu gets a callback
 * to this grid's reload.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JOptionPane;

public class EmpenhoRestoAnula extends ModeloAbstratoBusca {

    /**
     * Run by aoFechar when the screen closes; may be null, which aoFechar checks.
     */
    private final Callback callback;
    private final Acesso acesso;
    private final EmpenhoRestoAnulaMnu menu;

    public EmpenhoRestoAnula(Acesso acesso, Callback callback, FrmPrincipal principal) {
        super(acesso,"ANULAÇÃO DE RESTOS A PAGAR");

        this.acesso = acesso;
        this.callback = callback;

        // The menu's callback reloads this grid, so the menu's 'Atualizar para impresso' action
        // can refresh the list after its update.
        menu = new EmpenhoRestoAnulaMnu(acesso, new Callback() {

            @Override
            public void acao() {
                preencherGrid();
            }
        }, principal);
        super.addSubmenu(menu);

        // Runs after the submenu is attached, so the screen opens already populated.
        preencherGrid();

    }

    @Override
    protected String condicoesSqlGrid() {
        // Global.exercicio is concatenated without quotes, so it is compared as a number: an
        // exercise value of N matches only rows of N-1 and earlier.
        return "A.TIPO_DESPESA = 'SRA' AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND A.ID_EXERCICIO < " + Global.exercicio;
    }
    double vl_anterior = 0;
    String id_ficha_anterior;
    String data_anterior;
    private boolean subempenho;

    @Override
    protected void inserir() {
        // A closed competence month blocks new entries; mesEncerrado has already shown the
        // warning.
        if (mesEncerrado() == true) {
            return;
        }

        // A null key opens the form empty, for a new record.
        final EmpenhoRestoAnulaCad cad = new EmpenhoRestoAnulaCad(acesso, null);
        // The callback undoes the swap made below: it removes the form, shows the grid again and
        // reloads it so the saved row appears.
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
            }
        });
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();

    }

    @Override
    protected void alterar() {

        String[] chave = getChaveSelecao();
        // A null key means no row is selected, so only a warning is shown.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            // Unlike inserir, this path does not check for a closed month before opening the form.
            final EmpenhoRestoAnulaCad cad = new EmpenhoRestoAnulaCad(acesso, chave);
            cad.setCallback(new Callback() {

                @Override
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    preencherGrid();
                }
            });
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }

    }

    @Override
    protected String getTabela() {

        return "CONTABIL_EMPENHO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Data", "Empenho", "Número", "Despesa", "Recurso", "Fornecedor", "Valor", "Id."};
    }

    @Override
    protected String getGridSql() {

        // The column order must match getGridColunas and getGridColunasTamanho. A NUMERO of 0 is
        // shown as '-', and VALOR is multiplied by -1, so a stored -150 shows as 150. The inner
        // joins drop rows that lack a matching 'EMR'/'SER' entry, ficha or expense, while the left
        // join keeps rows that have no supplier.
        return "SELECT A.DATA, A.ID_EMPENHO, case E.NUMERO when 0 then '-' else E.NUMERO end, D.NOME, FD.ID_RECURSO, F.NOME, (A.VALOR * -1) AS VALOR, A.ID_REGEMPENHO FROM CONTABIL_EMPENHO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.NUMERO = A.NUMERO AND (E.TIPO_DESPESA = 'EMR' OR E.TIPO_DESPESA = 'SER')\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
         return new int[]{120, 100, 100, 100, 100, 350, 150, 100};
    }

    @Override
    protected String[] getFiltrarNomes() {

        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // These fields pair by position with the grid headers and getFiltrarTipo. The Despesa
        // header filters on D.ID_DESPESA, while the grid shows D.NOME.
        return new String[]{"A.DATA", "A.ID_EMPENHO","A.NUMERO", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
                return new int[]{Types.DATE, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.INTEGER};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
       // Ordering by the first header, Data, sorts newest first and breaks ties by ID_EMPENHO.
       return new String[]{"A.DATA desc, A.ID_EMPENHO", "A.ID_EMPENHO", "A.NUMERO", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // ID_REGEMPENHO is also the last grid column. It is the key that alterar and the private
        // checks read as chave[0].
        return new String[]{"ID_REGEMPENHO"};
    }

    @Override
    protected boolean remover(String[] chave) {

        // Every removal request gets this warning, and returning false reports that nothing was
        // removed.
        Util.mensagemAlerta("Usuário sem altorização para efetuar a exclusão!");
        return false;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void antesRemover(String[] chave) {
    }
    
    /**
     * Counts CONTABIL_LIQUIDACAO rows for the selected ID_REGEMPENHO and returns true if there is
     * at least one. It reads chave[0] without a null check, so a row must be selected.
     */
    private boolean isEmpenhoLiquidado(){
        
        String[] chave = getChaveSelecao();
        
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + chave[0];        
        Vector v = acesso.getMatrizPura(sql);
        
        return Util.extrairInteiro(((Object[]) v.get(0))[0])!=0;
        
    }

    /**
     * Counts 'SRA' rows that share ID_EMPENHO, NUMERO, organ and exercise with the 'SER' row whose
     * ID_REGEMPENHO is chave[0]. The WHERE clause on E makes the left join act as an inner one, so
     * a key that is not an 'SER' row yields 0.
     */
    private boolean isAnulado(String[] chave) {
        String sql
                = "SELECT COUNT(*) FROM CONTABIL_EMPENHO A\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'SER'\n"
                + "WHERE E.ID_REGEMPENHO = " + chave[0] + " AND A.TIPO_DESPESA = 'SRA'";

        boolean anulado = Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]) != 0;

        if (anulado) {
            JOptionPane.showMessageDialog(this, "Este sub-empenho possui anulação!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }

        return anulado;
    }

    private boolean mesEncerrado() {

        // The dialog has no parent component, so it is not tied to this panel.
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }

        return false;

    }

    /**
     * Returns ID_PRELIQUIDACAO from the first CONTABIL_EMPENHO row whose ID_LIQUIDACAO equals
     * chave[0]. It returns 0 when there is no row, when the value is SQL NULL, or when the query
     * throws; in that last case the error is printed to standard output.
     */
    public int getIdPreLiquidacao(String[] chave) {

        int idPreLiqVincLiq = 0;

        String sqlIdPreliquidacao
                = "SELECT ID_PRELIQUIDACAO FROM CONTABIL_EMPENHO \n"
                + "WHERE ID_LIQUIDACAO = " + chave[0];

        try {
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sqlIdPreliquidacao);
            if (rs.next()) {
                idPreLiqVincLiq = rs.getInt(1);
            }
            rs.close();
        } catch (Exception e) {
            System.out.println("ERRO -- funcao.getIdPreLiquidacao().EMPENHO_RESTO_ANULA -- sqlIdPreliquidacao --> " + e);
        }

        return idPreLiqVincLiq;
    }
    
    /**
     * True when the row with this ID_REGEMPENHO has TIPO_DESPESA 'SOA'. The first result row is
     * read directly, so an id with no row raises an exception instead of returning false.
     */
    private boolean isSubempenho(String id_regempenho){
        
        String sql = "SELECT TIPO_DESPESA FROM CONTABIL_EMPENHO\n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho;
        
        return Util.extrairStr(acesso.getMatrizPura(sql).get(0)[0]).equals("SOA");
        
    }
}
