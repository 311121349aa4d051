/*
 * Lists the manual bank reconciliation records of CONTABIL_COMPENSADO for the current órgão and
 * exercício, showing account name and number in each row. A ConciliacaoManualCad form is swapped
 * in to add or edit a record. The form's callback removes it, restores the grid and refills it.
 * The ChequeMnu side panel is attached without a Cheque screen, so its multi-cheque checkbox stays
 * hidden.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ConciliacaoManual extends ModeloAbstratoBusca
{
    private Callback callback;
    private Acesso acesso;

    public ConciliacaoManual(Acesso acesso, Callback callback)
    {
        super(acesso, "Conciliação Bancária");
        this.acesso = acesso;
        this.callback = callback;
        
        super.setExibirItensParcialmente(true);

        JPanel mnu = new ChequeMnu(acesso, null);
        super.addSubmenu(mnu);
        mnu.setVisible(true);

        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid()
    {
        // Global.exercicio is appended as-is, without Util.quotarStr, so it enters the SQL as a
        // bare value, while the órgão id is quoted.
        return "C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND C.ID_EXERCICIO = "+Global.exercicio;
    }

    @Override
    protected void inserir()
    {
        // A null key opens the form for a new record.
        final ConciliacaoManualCad cad = new ConciliacaoManualCad(acesso, null);
        cad.setCallback(new Callback()
        {
            public void acao()
            {
                ConciliacaoManual.this.remove(cad);
                ConciliacaoManual.this.exibirGrid(true);
                ConciliacaoManual.this.preencherGrid();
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

        // With no selection, only the warning appears and the grid stays in place.
        if(chave == null)
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        else {

            // The selected key, which holds ID_COMPENSADO as named in getChavePrimaria, opens the
            // form on the existing record.
            final ConciliacaoManualCad cad = new ConciliacaoManualCad(acesso, chave);

            cad.setCallback(new Callback() {
                public void acao() {
                    ConciliacaoManual.this.remove(cad);
                    ConciliacaoManual.this.exibirGrid(true);
                    ConciliacaoManual.this.preencherGrid();
                }
            });

            exibirGrid(false);

            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela()
    {
        return "CONTABIL_COMPENSADO";
    }

    @Override
    protected String[] getGridColunas()
    {
        return new String[] { "Data", "Banco", "N° Cheque", "Valor" };
    }

    @Override
    protected String getGridSql()
    {
        // ID_COMPENSADO is selected as a fifth column past the four headers to supply the key. The
        // LEFT JOINs keep records whose account is not found, and under standard SQL the bank cell
        // of such a row concatenates to null.
        return "SELECT C.DATA, CO.NOME||' '||CO.NUMERO, C.CHEQUE, C.VALOR, C.ID_COMPENSADO FROM CONTABIL_COMPENSADO C"+
               "\nLEFT JOIN CONTABIL_CONTA CO ON CO.ID_ORGAO = C.ID_ORGAO AND CO.ID_CONTA = C.ID_CONTA"+
               "\nLEFT JOIN CONTABIL_BANCO B ON CO.ID_BANCO = B.ID_BANCO";
    }

    @Override
    protected String[] getGridColunasExtras()
    {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho()
    {
        return new int[] { 80, 250, 90, 100 };
    }

    @Override
    protected String[] getFiltrarNomes()
    {
        return new String[] { "Data", "Nome", "N° Cheque", "Valor" };
    }

    @Override
    protected String[] getFiltrarCampos()
    {
        return new String[] { "C.DATA DESC", "CO.NOME", "C.CHEQUE", "C.VALOR" };
    }

    @Override
    protected int[] getFiltrarTipo()
    {
        return new int[] { };
    }

    @Override
    protected String[] getOrdenarNomes()
    {
        return new String[] { "Data", "Conta", "N° cheque", "Valor" };
    }

    @Override
    protected String[] getOrdenarCampos()
    {
        return new String[] { "C.DATA", "CO.NOME", "C.CHEQUE", "C.VALOR" };
    }

    @Override
    protected String[] getChavePrimaria()
    {
        return new String[] { "ID_COMPENSADO" };
    }

    @Override
    protected boolean remover(String[] chave)
    {
        return true;
    }

    @Override
    protected void aoFechar()
    {
        // Closing notifies the creator through the constructor's callback, and a null callback is
        // allowed and skipped.
        if(callback != null) callback.acao();
    }
}
