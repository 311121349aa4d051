/*
 * Shows a searchable grid of non-annulled liquidations of EMR or SER commitments from earlier
 * exercises for the current organ, and supplies the grid SQL, column widths, filter and order
 * fields and key to the ModeloAbstratoBusca base class. After each load, a per-row hook queries
 * the database and colors rows with payments green and rows with annulments red. Insert and edit
 * hide the grid and menu and show a LiquidacaoCad panel. That panel's callback removes it,
 * restores the grid and menu and refreshes. Both actions stop first when the current competence
 * month is closed, and deletion is always refused.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class LiquidacaoResto extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public LiquidacaoResto(Acesso acesso, Callback callback, FrmPrincipal principal) {
        super(acesso, "LIQUIDAÇÕES DE RESTOS A PAGAR");
        this.acesso = acesso;
        this.callback = callback;
        super.setExibirItensParcialmente(true);

        // The submenu asks this callback for the selected liquidation: it parses the first key
        // column (ID_LIQUIDACAO) and returns -1 when no row is selected.
        addSubmenu(new LiquidacaoMnu(acesso, 2, new LiquidacaoMnu.Callback() {
            @Override
            public int acao() {
                String[] c = getChaveSelecao();
                if (c != null) {
                    return Integer.parseInt(c[0]);
                }
                return -1;
            }
        }, principal));

        // Both hooks are installed before the first preencherGrid call, so the very first load is
        // already formatted and colored.
        instalarFiltro();

        preencherGrid();
    }

    private void instalarFiltro() {
        // Display-only formatting of the Empenho and Numero columns: empenho 27 is shown as
        // "0027", numero 5 as "005", and numero "0" as "-"; other columns pass through unchanged.
        super.addExternalFilter(0,
                new EddyTableModel.ExternalFilter() {
                    public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                        switch (col) {
                            case 1:
                                return Util.formatar("0000", Util.extrairInteiro(val));
                            case 2:
                                if (Util.extrairStr(val).equals("0")) {
                                    return "-";
                                }
                                return Util.formatar("000", Util.extrairInteiro(val));
                            default:
                                return val;
                        }
                    }
                });
        // Keys in chaves are matched to grid rows by index, and c[0] is ID_LIQUIDACAO. The payment
        // check comes first, so a liquidation that is both paid and annulled is painted green, not
        // red. Each row can cost up to three database round trips.
        super.setCalcularGrid(new CalcularGrid() {
            public void calcular(EddyTableModel eddyModel, List chaves) {
                //
                // Coloração linhas com liquidações com pagamentos e com anulação
                //
                for (int i = 0; i < eddyModel.getRowCount(); i++) {
                    String c[] = (String[]) chaves.get(i);
                    int id_liquidacao = Integer.parseInt(c[0]);
                    if (Funcao.possuiPagamentoLiquidacao(acesso.getEddyConexao(), id_liquidacao)) {
                        eddyModel.getRow(i).setRowForeground(new Color(0, 170, 0));
                        eddyModel.fireTableRowsUpdated(i, i);
                    } else if (Funcao.possuiAnulacaoLiquidacao(acesso.getEddyConexao(), id_liquidacao)|| verificaAnulacaoLiquidacaoSRA(acesso.getEddyConexao(), id_liquidacao)) {
                        eddyModel.getRow(i).setRowForeground(Color.RED);
                        eddyModel.fireTableRowsUpdated(i, i);
                    }
                }
            }
        });
    }

    /**
     * Works in two steps: it reads the ID_EMPENHO and NUMERO of the liquidation's commitment, then
     * counts annulled liquidations on any SRA-type commitment with that same empenho and number.
     * If the first query finds no row, both values stay 0 and the count still runs with them. A
     * SQLException is rethrown unchecked, so it escapes from the row-coloring hook.
     */
    private boolean verificaAnulacaoLiquidacaoSRA(Connection transacao, int id_liquidacao) {

        int id_empenho = 0;
        int numero = 0;

        String sql = "select id_empenho, numero from CONTABIL_EMPENHO e\n"
                + "    inner join CONTABIL_LIQUIDACAO a on e.id_regempenho = a.id_regempenho and a.id_liquidacao = " + id_liquidacao;
        try {
            ResultSet rsDados = transacao.createStatement().executeQuery(sql);
            if (rsDados.next()) {
                id_empenho = rsDados.getInt("id_empenho");
                numero = rsDados.getInt("numero");
            }
            rsDados.getStatement().close();

            String sql_buscaDados = "select COUNT(a.ID_LIQUIDACAO) \n"
                    + "from CONTABIL_LIQUIDACAO A\n"
                    + "inner join contabil_empenho E2 on e2.id_regempenho = a.id_regempenho\n"
                    + "where E2.TIPO_DESPESA = 'SRA' \n"
                    + "and  A.ANULACAO = 'S' \n"
                    + "and E2.id_empenho = "+ id_empenho +"\n"
                    + "and e2.numero = " + numero;
            ResultSet rs = transacao.createStatement().executeQuery(sql_buscaDados);
            // COUNT always yields exactly one row, so the result of next() does not need checking
            // here.
            rs.next();
            int saida =rs.getInt(1);
            rs.getStatement().close();
            return (saida != 0) ;

        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected String condicoesSqlGrid() {
        // With exercicio N, the grid keeps only commitments from exercise N-1 or earlier whose
        // non-annulled liquidations are dated in year N or before, restricted to the organ in
        // Global.Orgao.
        return "(E.TIPO_DESPESA = 'EMR' OR E.TIPO_DESPESA = 'SER') "
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND L.ANULACAO = 'N' "
                + "AND EXTRACT(YEAR FROM L.DATA) <= " + Global.exercicio + " "
                + "AND E.ID_EXERCICIO < " + Global.exercicio;

    }

    protected void inserir() {
        if (mesEncerrado()) {
            return;
        }
        // A null key opens the panel as a new record, typed as EMR.
        final LiquidacaoCad cad = new LiquidacaoCad(acesso, null, "EMR");
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                atualizarGrid();
            }
        });

        // The grid and default menu are hidden before the panel is added; the callback above
        // reverses these steps once the panel finishes.
        this.exibirMenuPadrao(false);
        exibirGrid(false);

        add(cad);

        cad.setVisible(true);
        cad.requestFocus();

    }

    /**
     * Payments are joined by ID_REGEMPENHO, so a payment on any liquidation of the same commitment
     * marks this one as paid. A sum that extracts to 0.0 counts as unpaid. This relies on a
     * selected row, which alterar ensures before calling it.
     */
    private boolean isPago() {
        String c[] = getChaveSelecao();
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "where l.ID_LIQUIDACAO = " + c[0];
        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]) != 0.0;
    }

    protected void alterar() {
        if (mesEncerrado()) {
            return;
        }

        final String c[] = getChaveSelecao();

        if (c == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final LiquidacaoCad cad = new LiquidacaoCad(acesso, c, "EMR");
            cad.setCallback(new Callback() {
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    atualizarGrid();
                }
            });

            // A paid liquidation opens read-only unless the logged-in user is SUPERVISOR or
            // EDDYDATA.
            if (isPago() && (!Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("EDDYDATA"))) {
                cad.setSomenteLeitura("Essa liquidação possui pagamento.");
            }

            this.exibirMenuPadrao(false);
            exibirGrid(false);

            add(cad);

            cad.setVisible(true);
            cad.requestFocus();
        }

    }

    protected String getTabela() {
        return "CONTABIL_LIQUIDACAO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Data", "Empenho", "Numero", "Conta", "Fornecedor", "Valor", "Retenções", "Saldo", "Id."};
    }

    /**
     * Builds a nine-column query that matches getGridColunas, with ID_LIQUIDACAO last as the key.
     * VALOR adds the commitment's annulment sums to the liquidation value, and SALDO also
     * subtracts retentions. For example, value 1000, annulments 200, SRA annulments 0 and
     * retentions 50 give VALOR 1200 and SALDO 1150. The Conta subquery takes PR.ID_PLANO for EMR
     * and SER. The inner joins to the previous exercise's despesa (exercicio - 1) and both plan
     * accounts drop any liquidation that lacks them.
     */
    protected String getGridSql() {
        String sql_anulacao = "(select coalesce(sum(A.VALOR), 0.00) from CONTABIL_LIQUIDACAO A where A.ID_REGEMPENHO = L.ID_REGEMPENHO and A.ANULACAO = 'S')";
        String sql_retencao = "(select coalesce(sum(R.VALOR), 0.00) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = L.ID_REGEMPENHO)";
        String sql_anulacaoSRA = "( select coalesce(sum(A.VALOR), 0.00) from\n"
                + "CONTABIL_LIQUIDACAO A\n"
                + "inner join contabil_empenho E2 on E2.id_empenho = E.id_empenho and e2.numero = e.numero and e2.id_regempenho = a.id_regempenho\n"
                + "where E2.TIPO_DESPESA = 'SRA' and  A.ANULACAO = 'S'\n"
                + ")";
        return "select l.DATA, e.ID_EMPENHO, e.NUMERO,\n"
                + "(select\n"
                + "case \n"
                + "when e.TIPO_DESPESA = 'EMR' then pr.ID_PLANO\n"
                + "when e.TIPO_DESPESA = 'SER' then PR.ID_PLANO \n"
                + "else P1.ID_PLANO end from CONTABIL_EMPENHO e where e.ID_REGEMPENHO = l.ID_REGEMPENHO and d.NIVEL = 6"
                + "),f.NOME, l.VALOR + " + sql_anulacao + " + " + sql_anulacaoSRA + " AS VALOR, " + sql_retencao + " as VL_RETENCAO, L.VALOR + " + sql_anulacao + " - " + sql_retencao + " + " + sql_anulacaoSRA + " AS SALDO, l.ID_LIQUIDACAO \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "left join FORNECEDOR f ON f.ID_FORNECEDOR = e.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO\n"
                + "left join CONTABIL_FICHA_DESPESA fd ON fd.ID_FICHA = e.ID_FICHA AND fd.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "inner join contabil_despesa d_ ON d_.id_regdespesa = e.id_subelemento\n"
                + "inner join contabil_despesa d1 ON D1.id_despesa = D_.id_despesa AND D1.id_exercicio = " + (Global.exercicio - 1) + "\n"
                + "inner join contabil_plano_conta P1 ON P1.id_regplano = D1.id_contrapartida \n"
                + "inner join contabil_plano_conta PR ON PR.id_regplano = D1.id_contrapartida_resto";
    }

    protected String[] getGridColunasExtras() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{150, 150, 100, 100, 350, 170, 170, 170};
    }

    // String[] getFiltrarNomes, String[] getFiltrarCampos, int[] getFiltrarTipo
    protected String[] getFiltrarNomes() {
        return new String[]{"Data", "Empenho", "Numero", "Conta", "Despesa", "Fornecedor", "Valor", "Id.", "Recurso", "Operador"};
    }

    protected String[] getFiltrarCampos() {
        // Positions line up with getFiltrarNomes and getFiltrarTipo, ten entries each, so a change
        // to one array must be made in all three.
        return new String[]{"L.DATA", "E.ID_EMPENHO", "E.NUMERO", "P1.ID_PLANO", "D.ID_DESPESA", "F.NOME", "L.VALOR", "L.ID_LIQUIDACAO", "FD.ID_APLICACAO", "L.OPERADOR"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.DATE, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.INTEGER, Types.VARCHAR, Types.VARCHAR};
    }

    // String[] getOrdenarNomes, String[] getOrdenarCampos
    protected String[] getOrdenarNomes() {
        // Ordering reuses the ten filter names; the ordering fields follow them by position.
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        // Ordering by Data sorts newest first, with empenho and numero breaking ties.
        return new String[]{"L.DATA DESC, E.ID_EMPENHO DESC, E.NUMERO DESC", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "P1.ID_PLANO", "D.ID_DESPESA", "F.NOME", "L.VALOR", "L.ID_LIQUIDACAO", "FD.ID_APLICACAO", "L.OPERADOR"};
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_LIQUIDACAO"};
    }

    /**
     * Unlike the no-argument isPago, this variant uses the Funcao payment check on the given key
     * and warns the user when it finds a payment.
     */
    private boolean isPago(String c[]) {
        boolean saida = Funcao.possuiPagamentoLiquidacao(acesso.getEddyConexao(), Integer.parseInt(c[0]));
        if (saida) {
            JOptionPane.showMessageDialog(this, "Essa liquidação possui pagamentos.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Uses the Funcao annulment check on the given key and warns the user before returning true.
     */
    private boolean isAnulada(String c[]) {
        boolean saida = Funcao.possuiAnulacaoLiquidacao(acesso.getEddyConexao(), Integer.parseInt(c[0]));
        if (saida) {
            JOptionPane.showMessageDialog(this, "Essa liquidação possui anulação.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    @Override
    protected boolean remover(String[] chave) {
        Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
        return false;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
    double vl_anterior = 0;
    String id_ficha_anterior;
    String data_anterior;
    int id_regempenho;
    int id_exercicio;
    boolean subempenho;

    @Override
    protected void antesRemover(String[] chave) {
    }

    @Override
    protected void aposRemover(String chave[]) {
    }

    /**
     * Clears the LIQUIDACAO link of one stock movement. A failed update is reported with the
     * connection's last message, and exceptions are only printed.
     */
    private void gravarComoNãoLiquidado(int idMovimento) {
        try {
            String sql = "UPDATE ESTOQUE_MOVIMENTO SET LIQUIDACAO = NULL \n"
                    + "WHERE ID_MOVIMENTO = " + idMovimento;
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao remover liquidação.", acesso.getUltimaMensagem());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private int buscaMovimento(Object numEmpSelecionado) {
        int idMovimento = 0;
        return idMovimento;

    }

    /**
     * Returns true when the liquidation's commitment type is SER. It expects the liquidation to
     * exist, because it reads the first row directly.
     */
    private boolean isSubempenho(String id_liquidacao) {
        String sql = "SELECT E.TIPO_DESPESA FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE L.ID_LIQUIDACAO = " + id_liquidacao;
        Vector v = acesso.getMatrizPura(sql);
        return Util.extrairStr(((Object[]) v.get(0))[0]).equals("SER");

    }

    /**
     * Checks the global competence month rather than the row's own date. It warns with no parent
     * window and returns true so that callers abort.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

}
