/*
 * Lists the month's anulações of extra-budgetary commitments and subempenhos (types EEA and SEA)
 * for the current órgão and exercício. The inherited search screen builds its grid from these
 * overrides. Each anulação is joined to its originating EME or SEE row to show the ficha, the
 * despesa and the fornecedor. Inserting and editing swap the grid for an EmpenhoExtraAnulaCad
 * panel whose callback refills the grid. Filtering by value is rebuilt by hand so it matches the
 * negative stored amounts, and deletion is always refused.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

public class EmpenhoExtraAnula extends ModeloAbstratoBusca
{

    private final Callback callback;
    private final Acesso acesso;

    public EmpenhoExtraAnula(final Acesso acesso, final Callback callback, final FrmPrincipal principal)
    {
        super(acesso, "ANULAÇÃO DE EMPENHO E SUB EXTRA-ORÇAMENTÁRIO");
        this.acesso = acesso;
        this.callback = callback;

        EmpenhoExtraAnulaMnu mnu = new EmpenhoExtraAnulaMnu(acesso, this, principal);
        super.addSubmenu(mnu);
        mnu.setVisible(true);

        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid()
    {
        return "(A.TIPO_DESPESA = 'EEA' OR A.TIPO_DESPESA = 'SEA') AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND A.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(MONTH FROM A.DATA) = " + Global.Competencia.mes;
    }
    double vl_anterior = 0.00d;
    String id_ficha_anterior;
    String data_anterior;
    
    private boolean subempenho;
    private int id_regempenho;

    private boolean isSubempenho(String id_regempenho) {
        String sql = "SELECT TIPO_DESPESA FROM CONTABIL_EMPENHO\n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho;
        if (Util.extrairStr(acesso.getMatrizPura(sql).get(0)[0]).equals("SOA")) {
            return true;
        }else{
            return false;
        }
    }
    
    @Override
    protected String[] getChavePrimaria()
    {
        return new String[]{"ID_REGEMPENHO"};
    }

    protected void antesRemover(String[] chave) {
    }


    /**
     * Asks Funcao whether the competência month is closed, and warns the user when it is. A true
     * result stops inserir and alterar before any panel opens.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio,
                Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção",
                    JOptionPane.WARNING_MESSAGE);
            return true;
        } else {
            return false;
        }
    }

    protected void inserir()
    {
        if (mesEncerrado()) {
            return;
        }

        // A null key opens the panel for a new anulação. The callback removes the panel, shows the
        // grid again and refills it.
        final EmpenhoExtraAnulaCad cad = new EmpenhoExtraAnulaCad(acesso, null);
        cad.setCallback(new Callback()
        {

            @Override
            public void acao()
            {
                EmpenhoExtraAnula.this.remove(cad);
                EmpenhoExtraAnula.this.exibirGrid(true, true);
                EmpenhoExtraAnula.this.preencherGrid();
            }
        });

        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected void alterar()
    {
        if (mesEncerrado()) {
            return;
        }

        // With no row selected, only a warning is shown.
        String chave[] = getChaveSelecao();

        if (chave == null)
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção",
                    JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            final EmpenhoExtraAnulaCad cad = new EmpenhoExtraAnulaCad(acesso, chave);
            cad.setCallback(new Callback()
            {
                @Override
                public void acao()
                {
                    EmpenhoExtraAnula.this.remove(cad);
                    EmpenhoExtraAnula.this.exibirGrid(true, true);
                    EmpenhoExtraAnula.this.preencherGrid();
                }
            });

            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    protected String getTabela()
    {
        return "CONTABIL_EMPENHO";
    }

    protected String[] getGridColunas()
    {
        return new String[]
                {
                    "Data", "Empenho", "Ficha", "Despesa", "Fornecedor", "Valor", "Id."
                };
    }

    @Override
    protected String getGridSql()
    {
        // Each anulação row A is linked to the EME or SEE row with the same ID_EMPENHO, NUMERO,
        // ID_ORGAO and ID_EXERCICIO. Because the joins are LEFT JOINs, an anulação with no match
        // still appears, with empty ficha and fornecedor. Stored values are negative, so they are
        // multiplied by -1 for display. For example, -200 shows as 200.
        return "SELECT A.DATA, A.ID_EMPENHO, E.ID_EXTRA, FD.NOME, F.NOME, (A.VALOR * -1) AS VALOR, A.ID_REGEMPENHO FROM CONTABIL_EMPENHO A\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.NUMERO = A.NUMERO AND (E.TIPO_DESPESA = 'EME' OR E.TIPO_DESPESA = 'SEE')\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA FD ON FD.ID_EXTRA = E.ID_EXTRA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.TIPO_FICHA = E.TIPO_FICHA\n";
    }

    @Override
    protected String[] getGridColunasExtras()
    {
        return null;
    }

    protected int[] getGridColunasTamanho()
    {
        return new int[]
                {
                    120, 100, 100, 100, 350, 150, 80
                };
    }

    @Override
    protected String[] getFiltrarNomes()
    {
        // Reuses the grid labels, so each filter index lines up with getFiltrarCampos and
        // getFiltrarTipo.
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos()
    {
        return new String[]
                {
                    "A.DATA", "A.ID_EMPENHO", "FD.ID_EXTRA", "FD.NOME", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO"
                };
    }

    @Override
    protected String getSql() {
        String gridSql = getGridSql();

        // Index 5 is the "Valor" filter. The typed amount is negated to match the stored sign. For
        // example, "150,00" becomes -150.0 and the query adds A.VALOR = -150.0. The WHERE clause
        // is written out here in full, and every other filter goes through the inherited query.
        switch (txtFiltrar.getSelectedIndex()) {
            case 5:
                // Valores de anulação são gravados negativos
                double valor = Util.parseBrStrToDouble(txtBuscar.getText())*-1;
                String sql = gridSql + "\n"
                        + "WHERE (A.TIPO_DESPESA = 'EEA' OR A.TIPO_DESPESA = 'SEA') \n"
                        + "AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND A.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND EXTRACT(MONTH FROM A.DATA) = " + Global.Competencia.mes + "\n"
                        + "AND A.VALOR = " + valor;
                return sql;
            default:
                return super.getSql();
        }
    }

    @Override
    protected int[] getFiltrarTipo()
    {
        return new int[]
                {
                    91, 4, 4, 12, 12, 2, 4
                };
    }

    @Override
    protected String[] getOrdenarNomes()
    {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos()
    {
        // Sorting by "Data" orders by date and then by empenho number.
        return new String[]
                {
                    "A.DATA, A.ID_EMPENHO", "A.ID_EMPENHO", "E.ID_EXTRA", "FD.NOME", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO"
                };
    }

    @Override
    protected boolean remover(String[] chave)
    {
        // Removal always fails here. The user is told to register an anulação instead.
        Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
        return false;
    }

    @Override
    protected void aoFechar()
    {
        // Notifies the opener, if one was given, that this screen has closed.
        if (callback != null)
        {
            callback.acao();
        }
    }
}
