/*
 * Lists the CONTABIL_LEI records on a generic search screen. The overrides supply the table name,
 * SQL, column titles and widths, filter and sort fields, and the primary key. Insert and edit hide
 * the grid and menu and show a LeiCad form; the form's callback removes it, restores the grid and
 * menu, and reloads the data. Closing the screen runs the callback passed to the constructor.
 */
package contabil;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JOptionPane;

public class Lei extends ModeloAbstratoBusca {
    private Callback callback;
    private Acesso acesso;

    public Lei(Acesso acesso, Callback callback){
        super(acesso, "Leis");
        this.acesso = acesso;
        this.callback = callback;
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected String getOrderGroupBy() {
        return null;
    }

    /**
     * The null key arguments open LeiCad on a new record; the grid reappears only when the form's
     * callback runs.
     */
    protected void inserir(){
        final Lei self = this;
        final LeiCad cad = new LeiCad(this.acesso, null, null);
        cad.setCallback(new Callback(){
            public void acao(){
                self.remove(cad);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                self.preencherGrid();
            }
        });
        this.exibirMenuPadrao(false);
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    /**
     * Warns the user and stops when no row is selected; otherwise it passes the selected key
     * values, together with the key column names, so the form loads that record.
     */
    protected void alterar(){
        String[] chave = getChaveSelecao();

        if(chave == null)
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        else{
            final Lei self = this;
            final LeiCad cad = new LeiCad(this.acesso, chave, getChavePrimaria());
            cad.setCallback(new Callback(){
                public void acao(){
                    self.remove(cad);
                    self.exibirGrid(true);
                    self.exibirMenuPadrao(true);
                    self.preencherGrid();
                }
            });
            exibirMenuPadrao(true);
            exibirGrid(false);
            this.add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    protected String getTabela(){
        return "CONTABIL_LEI";
    }

    protected String[] getGridColunas(){
        return new String[]{
            "Lei N.",
            "Data",
            "Observacao"
        };
    }

    /**
     * ID_EXERCICIO and ID_ORGAO follow the three displayed columns so that every column named by
     * `getChavePrimaria` is present in the result.
     */
    protected String getGridSql(){
        return "SELECT ID_LEI, DATA, OBSERVACAO, ID_EXERCICIO, ID_ORGAO\n" +
               "FROM CONTABIL_LEI";
    }

    protected String[] getGridColunasExtras(){ return null; }

    /**
     * One width for each displayed column, in the same order as `getGridColunas`.
     */
    protected int[] getGridColunasTamanho(){
        return new int[]{
            100,
            150,
            550
        };
    }

    protected String[] getFiltrarNomes(){ return new String[]{"Lei N.", "Data"}; }

    /**
     * Only the first two grid columns can be filtered; "Observacao" is not offered because it has
     * no field.
     */
    protected String[] getFiltrarCampos(){ return new String[]{"ID_LEI", "DATA"}; }

    /**
     * SQL types for the filter fields, matched by position to `getFiltrarCampos`: ID_LEI is
     * filtered as an integer and DATA as a date.
     */
    protected int[] getFiltrarTipo(){
        return new int[]{
            Types.INTEGER,
            Types.DATE
        };
    }

    protected String[] getOrdenarNomes(){ return getFiltrarNomes(); }

    protected String[] getOrdenarCampos(){ return getFiltrarCampos(); }

    /**
     * On "sqlserver" ID_LEI alone is the key; on any other database the key is the exercise, organ
     * and law id together.
     */
    protected String[] getChavePrimaria(){
        if(this.acesso.getSgbd().equals("sqlserver")){
            return new String[]{"ID_LEI"};
        }
        else{
            return new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_LEI"};
        }
    }

    protected void antesRemover(String[] chave){}

    protected void aposRemover(String[] chave){}

    protected boolean remover(String[] chave){ return true; }

    /**
     * Lets the screen that opened this list react when it closes; nothing happens if no callback
     * was given.
     */
    protected void aoFechar(){
        if(callback != null)
            callback.acao();
    }
}
