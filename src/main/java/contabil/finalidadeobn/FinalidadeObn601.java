/*
 * Search screen for the CONTABIL_FINALIDADE_OBN table. The overrides supply the grid SQL, column
 * titles and widths, filter and sort fields and the primary key ID_FINALIDADE, and the constructor
 * fills the grid once it is built. Insert and edit swap the grid for a FinalidadeObn601Cad form
 * inside this same panel. That form's callback removes it, restores the grid and the default menu,
 * and refills the grid so changes show. Closing this screen fires the callback given by the
 * caller.
 */
package contabil.finalidadeobn;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

public class FinalidadeObn601 extends ModeloAbstratoBusca {

    /**
     * Caller's callback, run by aoFechar when this screen closes; it may be null, in which case
     * closing notifies no one.
     */
    private Callback callback;
    private Acesso acesso;
    
    
    public FinalidadeObn601(Acesso acesso, Callback callback) {
        super(acesso, "Finalidade OBN");
        this.acesso = acesso;
        this.callback = callback;
        addSubmenu(new FinalidadeObn601Mnu(acesso));
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {
        FinalidadeObn601Cad cad = new FinalidadeObn601Cad(acesso, null);
        // Runs when the form's fechar fires, which happens after Cancelar as well as after Salvar
        // & Fechar, so the grid is reloaded in both cases.
        cad.setCallback(new Callback(){ @Override public void acao() {
                remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();                
        } });
        // Grid and menu are hidden before the form is added so only the form is visible; the
        // callback above reverses exactly these steps.
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        // A null key means no row is selected; the warning is shown and no form is opened.
        String[] chave = getChaveSelecao();
        if (chave == null) { JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE); }
        else {
            FinalidadeObn601Cad cad  = new FinalidadeObn601Cad(acesso, chave);
            cad.setCallback(new Callback(){ @Override public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    preencherGrid();                
            } });
            exibirMenuPadrao(false);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }         
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_FINALIDADE_OBN";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[] {"Id","Código","Finalidade"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_FINALIDADE, CODIGO, FINALIDADE"+
               "\nFROM CONTABIL_FINALIDADE_OBN";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Widths follow the order of getGridColunas: 100 for Id, 150 for Código and 550 for
        // Finalidade.
        return new int[] {100,150,550};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[] {"Id","Código","Finalidade"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[] {"ID_FINALIDADE","CODIGO","FINALIDADE"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[] {4,4,12};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting offers the same names and columns as filtering, so the two lists always stay
        // aligned.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[] {"ID_FINALIDADE"};
    }

    @Override
    protected boolean remover(String[] valor) { return true;}

    @Override
    protected void aoFechar() {
        if (callback != null) callback.acao();
    }

    @Override
    protected void antesRemover(String[] valor) {}

    @Override
    protected void aposRemover(String[] valor) {}
      
}
