/*
 * Lists annulment liquidations of EMR, SER or SRA commitments from earlier exercises for the
 * current organ, limited to the current competence month and exercise year. Insert opens a blank
 * LiquidacaoAnulaCad panel in place of the grid. Edit opens it for the selected row only if the
 * liquidation's own month is still open; a closed current month is overridden only when the
 * annulment was entered today. The panel's callback removes it and reloads the grid. Deletion is
 * always refused, and closing the screen runs the owner's callback.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class LiquidacaoRestoAnula extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private int idPreLiquidacao;

    public LiquidacaoRestoAnula(Acesso acesso, Callback callback) {
        super(acesso, "Liquidação\\Processamento");
        this.acesso = acesso;
        this.callback = callback;

        // Gives the submenu the selected ID_LIQUIDACAO, or -1 when nothing is selected.
        addSubmenu(new LiquidacaoAnulaMnu(acesso, 2, new LiquidacaoAnulaMnu.Callback() {
            @Override
            public int acao() {
                String[] c = getChaveSelecao();
                if (c != null) {
                    return Integer.parseInt(c[0]);
                }
                return -1;
            }
        }));

        // In the Numero column a value of "0" is displayed as "-"; every other value passes
        // through unchanged.
        addExternalFilter(
                new EddyTableModel.ExternalFilter() {
                    public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                        if (col == 2) {
                            if (Util.extrairStr(val).equals("0")) {
                                return "-";
                            }
                            return val;
                        }
                        return val;
                    }
                });
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        // With competence month 3 and exercise N, only annulments dated in month 3 of year N, on
        // commitments from before N, are listed.
        return "(E.TIPO_DESPESA = 'EMR' OR E.TIPO_DESPESA = 'SER'  OR E.TIPO_DESPESA = 'SRA') "
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND L.ANULACAO = 'S'\n"
                + "AND EXTRACT(MONTH FROM L.DATA) = " + Global.Competencia.mes + " "
                + "AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio;
    }

    protected void inserir() {
        if (mesEncerrado()) {
            return;
        }
        final LiquidacaoRestoAnula self = this;

        // A null key opens the panel for a new annulment.
        final LiquidacaoAnulaCad cad = new LiquidacaoAnulaCad(acesso, null, "EMR");
        cad.setCallback(new Callback() {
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

    /**
     * Sums payments across the whole commitment via ID_REGEMPENHO. Any nonzero total counts as
     * paid.
     */
    private boolean isPago() {
        String c[] = getChaveSelecao();
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE L.ID_LIQUIDACAO = " + c[0];
        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]) != 0.0;
    }

    protected void alterar() {

        final String c[] = getChaveSelecao();
        // When the current month is closed, editing continues only if a row is selected and isHoje
        // confirms it was entered today. isHoje shows its own alert when it is not. With a closed
        // month and no selection, this returns silently without the "Selecione" warning.
        if (mesEncerrado() && (c == null || !isHoje(c))) {
            return;
        }
        if (c == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);

        } else if (Funcao.mesEncerradoContabil(acesso.novaTransacao(), Global.Orgao.id, Global.exercicio, getMesLiquidacao(c[0]))) {
            // A second check uses the month taken from the liquidation's own date, so an entry
            // from an earlier closed month stays locked even while the current month is open.
            JOptionPane.showMessageDialog(null, "Mês do lançamento encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final LiquidacaoRestoAnula self = this;

            final LiquidacaoAnulaCad cad = new LiquidacaoAnulaCad(acesso, c, "EMR");

            cad.setCallback(new Callback() {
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

    protected String getTabela() {
        return "CONTABIL_LIQUIDACAO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Data", "Empenho", "Numero", "Fornecedor", "Valor"};
    }

    protected String getGridSql() {
        return "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, F.NOME, L.VALOR, L.ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n";
    }

    protected String[] getGridColunasExtras() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{100, 100, 90, 450, 170};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"L.DATA", "E.ID_EMPENHO", "E.NUMERO", "F.NOME", "L.VALOR"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.DATE, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.NUMERIC};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return new String[]{"L.DATA, E.ID_EMPENHO, E.NUMERO", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "F.NOME", "L.VALOR"};
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_LIQUIDACAO"};
    }
    private double vl = 0;
    private double vl_retencao = 0;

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
    boolean subempenho;

    @Override
    protected void antesRemover(String[] chave) {
    }

    @Override
    protected void aposRemover(String chave[]) {
    }

    /**
     * Reads the liquidation's DATA on a new transaction and returns its month. It returns 0 when
     * the row is missing or the query fails.
     */
    private int getMesLiquidacao(String chave) {
        String sql = "SELECT DATA \n"
                + "from CONTABIL_LIQUIDACAO L\n"
                + "where L.ID_LIQUIDACAO = " + chave;
        try {
            ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
            if (!rs.next()){
                return 0;
            }
            return Util.getMes(rs.getDate(1));
        } catch (SQLException ex) {
            return 0;
        }

    }

    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Returns the linked ID_PRELIQUIDACAO, or 0 when no row matches or an error occurs. Errors are
     * only printed to standard output.
     */
    public int getIdPreLiquidacao(String chave[]) {

        int idPreLiqVincLiq = 0;
        ResultSet rs;
        String sqlIdPreliquidacao = "SELECT ID_PRELIQUIDACAO FROM CONTABIL_LIQUIDACAO \n"
                + "WHERE ID_LIQUIDACAO = " + chave[0];
        try {
            rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sqlIdPreliquidacao);
            if (rs.next()) {
                idPreLiqVincLiq = rs.getInt(1);
            }
            rs.close();
        } catch (Exception e) {
            System.out.println("ERRO -- funcao.getIdPreLiquidacao().LIQUIDACAO_ANULA -- sqlIdPreliquidacao --> " + e);
        }
        return idPreLiqVincLiq;
    }

    /**
     * Returns the stored date text only for rows flagged ANULACAO = 'S'. Otherwise it stays at its
     * initial value, and SQL errors are logged at SEVERE.
     */
    protected String getDataInclusaoAnulacao(String chave[]) {

        String data = "";
        ResultSet rs;
        String sqlDataAnu = "SELECT DATA FROM CONTABIL_LIQUIDACAO \n"
                + "WHERE ID_LIQUIDACAO = " + chave[0] + "\n"
                + "AND ANULACAO = 'S' ";
        try {
            rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sqlDataAnu);
            if (rs.next()) {
                data = rs.getString("DATA");
            }
            rs.close();
        } catch (SQLException ex) {
            Logger.getLogger(Funcao.class.getName()).log(Level.SEVERE, null, ex);
        }
        return data;
    }

    /**
     * The stored date is converted to the format used by Util.hoje and the two strings are
     * compared exactly. On a mismatch the user is alerted and false is returned.
     */
    private boolean isHoje(String[] chave) {
        String hoje = Util.hoje();
        String dtAnula = Util.parseSqlToBrDate(getDataInclusaoAnulacao(chave));
        if (hoje.compareTo(dtAnula) == 0) {
            return true;
        }
        String msg = "Anulação não pode ser excluída!\n"
                + "Data de inclusão da anulação diferente da data de hoje.";
        Util.mensagemAlerta(msg);
        return false;
    }
}
