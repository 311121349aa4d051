/*
 * Lists the previous-plan mapping rows of the current exercise, each joined to its current plan
 * account through ID_REGPLANO, by handing the base search screen its SQL, column titles, widths,
 * filter and sort fields, and key. Insert and edit both hide the grid and menu and add a
 * MimeRixCad to this panel. The form's callback then removes the form, restores the grid and menu,
 * and refills the grid.
 */
package mimerix;

import componente.Acesso;
import componente.Callback;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

/**
 * Search screen over CONTABIL_PLANO_CONTA_ANTERIOR rows of the current exercise; insert and edit
 * open a MimeRixCad form inside this panel instead of a separate window.
 */
public class MimeRix extends ModeloAbstratoBusca {
    
    /**
     * Owner's callback, run from aoFechar when this screen closes; it may be null.
     */
    private Callback callback;
    private Acesso acesso;
    
    
    public MimeRix(Acesso acesso, Callback callback){
        super(acesso, "Plano de Contas Anterior");
        this.acesso = acesso;
        this.callback = callback;
        
        // The grid is filled once here. After that it is refilled only by the form callbacks set
        // in inserir and alterar.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Limits rows to the current exercise; the alias PA matches the table alias used in
        // getGridSql.
        return "\nPA.id_exercicio = " + Global.exercicio;
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {
        // A null key opens the form for a new record.
        final MimeRixCad cad = new MimeRixCad(acesso, null);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                // Undoes the swap made below. The grid is refilled last, so a record saved in the
                // form shows up.
                MimeRix.this.remove(cad);
                MimeRix.this.exibirGrid(true);
                MimeRix.this.exibirMenuPadrao(true);
                
                preencherGrid();
            }
        });
        
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        // The form's focus listener passes this focus on to its previous-plan combo.
        cad.requestFocus();
    }
    
    @Override
    protected void alterar() {
       String[] chave = getChaveSelecao();
        
        // Null means no row is selected, so no form is opened.
        if (chave == null)
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        else {
            // The key holds the ID_REGPLANO_ITEM value of the selected row, the column named in
            // getChavePrimaria.
            final MimeRixCad cad = new MimeRixCad(acesso, chave);
            cad.setCallback(new Callback() {

                @Override
                public void acao() {
                    MimeRix.this.remove(cad);
                    MimeRix.this.exibirGrid(true);
                    MimeRix.this.exibirMenuPadrao(true);
                    
                    preencherGrid();
                }
            });
            // As in inserir, the default menu is hidden while the form is open.
            exibirMenuPadrao(false);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_PLANO_CONTA_ANTERIOR";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Registro", "Plano Anterior", "Plano Atual"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT PA.ID_REGPLANO_ITEM, PA.ID_PLANO, P.ID_PLANO\n" +
"FROM CONTABIL_PLANO_CONTA_ANTERIOR PA\n" +
"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = PA.ID_REGPLANO";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Widths follow the order of getGridColunas.
        return new int[]{100, 150, 550};
    }

    @Override
    protected String[] getFiltrarNomes() {
       return new String[]{"Registro", "Plano Anterior", "Plano Atual"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Aliased SQL fields, one per name in getFiltrarNomes and in the same order;
        // getFiltrarTipo also holds one code per field in that order.
        return new String[]{"PA.ID_REGPLANO_ITEM", "PA.ID_PLANO", "P.ID_PLANO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{4, 12, 12};
    }

    @Override
    protected String[] getOrdenarNomes() {
         // Sorting reuses the filter names and fields, so the two arrays stay aligned.
         return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        // Must match the key given to MimeRixCad so the selected grid key opens the right
        // record.
        return new String[]{"ID_REGPLANO_ITEM"};
    }
    

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void aoFechar() {
        // The null check lets a screen built without an owner callback close without notifying
        // anyone.
        if(callback != null)
            callback.acao();
    }

    @Override
    protected void antesRemover(String[] chave) {
    }

    @Override
    protected void aposRemover(String[] chave) {
    }
    
}
