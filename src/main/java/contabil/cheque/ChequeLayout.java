/*
 * Lists the cheque layouts of the current órgão in a searchable grid, and swaps in a
 * ChequeLayoutCad form to create or edit one. The overrides give the base search model its table,
 * SQL, column headers, widths, filter and sort fields, and primary key. Inserting and editing both
 * hide the grid, add the form, and give it a callback. That callback removes the form, shows the
 * grid again and reloads it, so the grid reflects the saved change. Closing runs the callback the
 * constructor received, if there is one.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

public class ChequeLayout extends ModeloAbstratoBusca
{
    private Callback callback;
    private Acesso acesso;

    public ChequeLayout(Acesso acesso, Callback callback)
    {
        super(acesso, "Layout de cheque");
        this.acesso = acesso;
        this.callback = callback;

        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid()
    {
        // Limits the grid to layouts of the órgão in Global.Orgao.id, which is passed through
        // Util.quotarStr before it is spliced into the SQL text.
        return "L.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
    }

    @Override
    protected void inserir()
    {
        final ChequeLayout self = this;
        // A null key makes the form start a new layout, while alterar passes the selected key
        // instead.
        final ChequeLayoutCad cad = new ChequeLayoutCad(acesso, null);
        cad.setCallback(new Callback()
        {
            public void acao()
            {
                self.remove(cad);
                // The callback undoes the swap made below: the form leaves, the grid returns and
                // is reloaded.
                self.exibirGrid(true);
                self.preencherGrid();
            }
        });

        exibirGrid(false);

        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar()
    {
        String[] chave = getChaveSelecao();

        if(chave == null)
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        final ChequeLayout self = this;
        final ChequeLayoutCad cad = new ChequeLayoutCad(acesso, chave);
        
        cad.setCallback(new Callback()
        {
            public void acao()
            {
                self.remove(cad);
                self.exibirGrid(true);
                self.preencherGrid();
            }
        });

        exibirGrid(false);

        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela()
    {
        return "CONTABIL_CHEQUE_LAYOUT";
    }

    @Override
    protected String[] getGridColunas()
    {
        return new String[] { "Cód. Layout", "Nome", "Banco" };
    }

    @Override
    protected String getGridSql()
    {
        // L.ID_ORGAO is selected as a fourth column past the three headers, so each row carries
        // both parts of the key that getChavePrimaria names.
        return "SELECT L.ID_LAYOUT, L.NOME, B.NOME, L.ID_ORGAO FROM CONTABIL_CHEQUE_LAYOUT L" +
               "\nINNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = L.ID_BANCO";
    }

    @Override
    protected String[] getGridColunasExtras()
    {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho()
    {
        return new int[] { 100, 500, 300 };
    }

    @Override
    protected String[] getFiltrarNomes()
    {
        // Filter names reuse the grid headers, and the sort lists reuse the filter lists, so these
        // names must stay in the same order as the fields in getFiltrarCampos.
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos()
    {
        return new String[] { "L.ID_LAYOUT", "L.NOME", "B.NOME" };
    }

    @Override
    protected int[] getFiltrarTipo()
    {
        return new int[] { };
    }

    @Override
    protected String[] getOrdenarNomes()
    {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos()
    {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria()
    {
        return new String[] { "ID_LAYOUT", "ID_ORGAO" };
    }

    @Override
    protected boolean remover(String[] chave)
    {
        return true;
    }

    @Override
    protected void aoFechar()
    {
        if(callback != null) callback.acao();
    }
}
