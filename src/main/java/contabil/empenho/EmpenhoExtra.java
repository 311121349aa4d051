/*
 * Lists the month's extra-budgetary commitments (type EME) for the current órgão and exercício,
 * and lets the user add, edit and delete them. The inherited search screen builds its grid from
 * the SQL pieces returned by the overrides, using the current selections in Global. After each
 * fill, a grid hook colours every row by checking the database for anulações and subempenhos.
 * Inserting and editing swap the grid for an EmpenhoExtraCad panel, whose callback brings the grid
 * back and refills it. Deletion runs a chain of dependency checks first, and any change is blocked
 * while the accounting month is closed.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EmpenhoExtra extends ModeloAbstratoBusca
{

    private final Callback callback;
    private final Acesso acesso;

    public EmpenhoExtra(final Acesso acesso, final Callback callback, final FrmPrincipal principal)
    {
        super(acesso, "EMPENHOS EXTRA-ORÇAMENTÁRIOS");
        this.acesso = acesso;
        this.callback = callback;
        super.setExibirItensParcialmente(true);

        // Hides the delete label unless the login is SUPERVISOR, ADMIN or EDDYDATA.
        if (!Global.Usuario.login.equals("SUPERVISOR")
                && !Global.Usuario.login.equals("ADMIN")
                && !Global.Usuario.login.equals("EDDYDATA"))
        {
            super.lblExcluir.setVisible(false);
        }

        JPanel mnu = new EmpenhoExtraMnu(acesso, this, principal);
        super.addSubmenu(mnu);
        mnu.setVisible(true);

        // The colouring hook is installed before the first preencherGrid call, so the initial fill
        // already has it in place.
        instalarFiltroGrid();
        preencherGrid();
    }

    private void instalarFiltroGrid() {
        // The hook walks every model row and reads its primary key from keys at the same index.
        // keys.get(i)[0] is ID_REGEMPENHO, the only key column in getChavePrimaria. Each row costs
        // one or two extra queries.
        setCalcularGrid(new CalcularGrid() {
            public void calcular(EddyTableModel eddyModel, List keys) {
                eddyModel.fireTableDataChanged();

                for (int i = 0; i < eddyModel.getRowCount(); i++) {
                    final int id_regempenho = Integer.parseInt(((String[]) keys.get(i))[0]);

                    // The anulação test comes first, so a row that has both an anulação and a
                    // subempenho turns red, not green.
                    if (possuiAnulacaoDespesa(id_regempenho, "EME")) {
                        eddyModel.getRow(i).setRowForeground(Color.RED);
                        eddyModel.fireTableRowsUpdated(i, i);
                    }
                    else if (Funcao.possuiSubempenho(acesso.getEddyConexao(), id_regempenho, "EME")) {
                        eddyModel.getRow(i).setRowForeground(new Color(0, 170, 0));
                        eddyModel.fireTableRowsUpdated(i, i);
                    }
                }
            }
        });
    }

    /**
     * Verifica se o empenho possui anulação de despesa.
     *
     * @param id_regempenho identificador único do empenho.
     * @param tipo_despesa  tipo da despesa. Exemplo: EME - Despesa Extraorçamentária
     * @return true se houver anulação para o empenho.
     */
    public boolean possuiAnulacaoDespesa(int id_regempenho, String tipo_despesa) {
        String sql = "SELECT COUNT(*) FROM CONTABIL_EMPENHO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'EME'\n"
                +"WHERE E.ID_REGEMPENHO = " + id_regempenho + " AND A.TIPO_DESPESA = " + Util.quotarStr(Funcao.getTipoDespesaAnula(tipo_despesa));

        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);

        // COUNT(*) always returns exactly one row, so v.get(0) holds it, and any count other than
        // zero means the empenho has been annulled.
        boolean anulado = Util.extrairInteiro(((Object[]) v.get(0))[0]) != 0;
        return anulado;
    }

    @Override
    protected String condicoesSqlGrid()
    {
        return "E.TIPO_DESPESA = 'EME' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + Global.exercicio
                + " AND EXTRACT(MONTH FROM E.DATA) = " + Global.Competencia.mes;
    }

    @Override
    protected String getTabela()
    {
        return "CONTABIL_EMPENHO";
    }

    @Override
    protected String[] getGridColunas()
    {
        return new String[]
                {
                        "Data", "Empenho", "Fornecedor", "Valor", "Retenções", "Saldo", "Id.", "Empenho Origem"
                };
    }

    @Override
    protected String getGridSql()
    {
        String sql_anulacao = "(select coalesce(sum(A.VALOR), 0.00) from CONTABIL_EMPENHO A where A.ID_EMPENHO = E.ID_EMPENHO and A.NUMERO = E.NUMERO and A.ID_ORGAO = E.ID_ORGAO and A.ID_EXERCICIO = E.ID_EXERCICIO and A.TIPO_DESPESA = 'EEA')";
        String sql_retencao = "(select coalesce(sum(R.VALOR), 0.00) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO)";

        return "select e.DATA, e.ID_EMPENHO, f.NOME, E.VALOR + " + sql_anulacao + " AS VALOR, " + sql_retencao + " AS RETENCOES, "
                + "E.VALOR + " + sql_anulacao + " - " + sql_retencao + " as SALDO, \n"
                + "e.ID_REGEMPENHO, e2.ID_EMPENHO || '-' || f2.NOME AS EMPENHO_ORIGEM \n"
                + "from CONTABIL_EMPENHO e\n"
                + "LEFT JOIN FORNECEDOR f ON f.ID_FORNECEDOR = e.ID_FORNECEDOR AND f.ID_ORGAO = e.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_EMPENHO e2 ON E2.ID_REGEMPENHO = E.ID_ORIGEM_EXTRA\n"
                + "LEFT JOIN FORNECEDOR F2 ON f2.ID_FORNECEDOR = E2.ID_FORNECEDOR AND F2.ID_ORGAO = E2.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA fd ON fd.ID_EXTRA = E.ID_EXTRA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.TIPO_FICHA = E.TIPO_FICHA";
    }

    @Override
    protected String[] getGridColunasExtras()
    {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho()
    {
        return new int[]
                {
                        150, 150, 350, 170, 170, 170, 80, 350
                };
    }

    @Override
    protected String[] getFiltrarNomes()
    {
        return new String[]
                {
                        "Data", "Empenho", "Fornecedor", "Valor", "Id.", "Empenho Origem"
                };
    }

    @Override
    protected String[] getFiltrarCampos()
    {
        return new String[]
                {
                        "E.DATA", "E.ID_EMPENHO", "F.NOME", "E.VALOR", "E.ID_REGEMPENHO", "E2.ID_EMPENHO"
                };
    }

    @Override
    protected int[] getFiltrarTipo()
    {
        return new int[]
                {
                        91, 4, 12, 2, 4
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
        return new String[]
                {
                        "E.DATA DESC", "E.ID_EMPENHO", "F.NOME", "E.VALOR", "E.ID_REGEMPENHO", "E2.ID_EMPENHO"
                };
    }

    @Override
    protected String[] getChavePrimaria()
    {
        return new String[]
                {
                        "ID_REGEMPENHO"
                };
    }

    protected void antesRemover(String[] chave) {
    }

    protected void aposRemover(String[] chave) {
    }

    @Override
    protected boolean remover(String[] chave)
    {
        if (Funcao.possuiChequeVinculado(acesso, "EME", chave[0])) {
            return false;
        }

        String sql = "select count(1) from CONTABIL_ADIANTAMENTO where ID_REGEMPENHO = '" + chave[0] + "'";
        if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Adiantamento, remova-os antes!");
            return false;
        }

        sql = "select count(1) from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = '" + chave[0] + "'";
        if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Liquidação, remova-os antes!");
            return false;
        }

        sql = "select count(1) from CONTABIL_ORDEM_ITEM where ID_REGEMPENHO = '" + chave[0] + "'";
        if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Ordem de Pagamento, remova-os antes!");
            return false;
        }

        sql = "select count(1) from CONTABIL_PAGAMENTO where ID_REGEMPENHO = '" + chave[0] + "'";
        if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Pagamento, remova-os antes!");
            return false;
        }

        sql = "select count(1) from CONTABIL_RETENCAO where ID_REGEMPENHO = '" + chave[0] + "'";
        if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Retenção, remova-os antes!");
            return false;
        }

        sql = "select count(1) from CONTABIL_TRANSF_RECURSO_ITEM where ID_REGEMPENHO = '" + chave[0] + "'";
        if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Transferência de Recurso, remova-os antes!");
            return false;
        }

        if (mesEncerrado()) {
            return false;
        }

        return true;
    }

    // Verifica se o mês está encerrado
    private boolean mesEncerrado() {
        try {
            EddyConnection c = acesso.novaTransacao();
            try {
                if (!Funcao.mesEncerradoContabil(c, Global.Orgao.id, Global.exercicio,
                        Global.Competencia.mes)) {
                    return false;
                }

                JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção",
                        JOptionPane.WARNING_MESSAGE);
                return true;
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao verificar encerramento mensal.", ex);
            return false;
        }
    }

    protected void inserir()
    {
        if (mesEncerrado()) {
            return;
        }

        // A null key makes the cadastro panel start a new record.
        final EmpenhoExtraCad cad = new EmpenhoExtraCad(acesso, null);
        // When the panel finishes, it removes itself, restores the grid and the standard menu, and
        // refills the grid so the new record and its colouring appear.
        cad.setCallback(new Callback()
        {

            @Override
            public void acao()
            {
                EmpenhoExtra.this.remove(cad);
                EmpenhoExtra.this.exibirGrid(true);
                EmpenhoExtra.this.exibirMenuPadrao(true);
                EmpenhoExtra.this.preencherGrid();
            }
        });

        // The grid is hidden before the panel is added, so the panel takes over the visible area.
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

        // getChaveSelecao returns null when no row is selected, and a warning is shown instead of
        // opening the panel.
        String chave[] = getChaveSelecao();

        if (chave == null)
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção",
                    JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            // Passing the selected key makes the panel load the existing record. The callback
            // returns to the grid in the same way as in inserir.
            final EmpenhoExtraCad cad = new EmpenhoExtraCad(acesso, chave);
            cad.setCallback(new Callback()
            {
                @Override
                public void acao()
                {
                    EmpenhoExtra.this.remove(cad);
                    EmpenhoExtra.this.exibirGrid(true);
                    EmpenhoExtra.this.exibirMenuPadrao(true);
                    EmpenhoExtra.this.preencherGrid();
                }
            });
            
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    protected void aoFechar()
    {
        // Notifies the opener, if one was given, that this screen has closed.
        if (callback != null)
        {
            callback.acao();
        }
    }
}
