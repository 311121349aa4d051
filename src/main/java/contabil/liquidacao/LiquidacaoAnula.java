/*
 * Lists annulled liquidations in a searchable grid and hands inserts and edits to a
 * LiquidacaoAnulaCad form. The grid query joins each liquidation to its commitment, supplier,
 * CONTABIL_FICHA_DESPESA and CONTABIL_DESPESA. condicoesSqlGrid narrows it to annulment rows of
 * EMO or SEO commitments for the current organ, exercise and competence month. While a form is
 * open the grid is hidden, and the form's callback removes the form, shows the grid again and
 * reloads it. Deletion is refused outright, and a LiquidacaoAnulaMnu side menu with tipo 1 sits
 * beside the grid, while two lookup helpers read an annulment's date and its linked
 * pre-liquidation id by liquidation id.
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

@SuppressWarnings({"unchecked", "NonPublicExported"})
public class LiquidacaoAnula
        extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private int idPreliquidacao;

    // <editor-fold defaultstate="collapsed" desc="ESTADO DO MES">

    private boolean mesEncerrado() {
        return false;
    }
    // </editor-fold>

    public LiquidacaoAnula(final Acesso acesso, Callback callback) {
        super(acesso, "Liquidação\\Processamento");
        this.acesso = acesso;
        this.callback = callback;
        // Tipo 1 makes the menu's print update cover EMO and SEO commitments, the same ones this
        // grid shows. The callback returns the selected row's first key value, the ID_LIQUIDACAO
        // declared in getChavePrimaria, or -1 when no row is selected.
        super.addSubmenu(new LiquidacaoAnulaMnu(acesso, 1, new LiquidacaoAnulaMnu.Callback() {
            public int acao() {
                String[] c = getChaveSelecao();
                if (c != null) {
                    return Integer.parseInt(c[0]);
                }
                return -1;
            }
        }));
        // NUMERO ZERADO EXIBIDO COMO "-"
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                // Column 2 is Numero in getGridColunas order (Data 0, Empenho 1, Numero 2). Every
                // other column, and any Numero whose text is not exactly 0, is returned unchanged.
                if (col == 2) {
                    if (Util.extrairStr(val).equals("0"))
                        return "-";
                    return val;
                }
                return val;
            }
        });
        // Runs last so that the submenu and the display filter are already registered when the
        // rows first load.
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        // Only the organ id is quoted; exercicio and the month are concatenated bare and must be
        // numeric. With month 3 the clause reads EXTRACT(MONTH FROM L.DATA) = 3, so only the month
        // of the liquidation date is compared, and the year comes from the commitment's
        // E.ID_EXERCICIO.
        return ""
                + "(E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SEO')"
                + " AND "
                + "E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND "
                + "E.ID_EXERCICIO = " + Global.exercicio
                + " AND "
                + // BUSCAR SEMPRE DO MÊS VIGENTE
                "EXTRACT(MONTH FROM L.DATA) = " + Global.Competencia.mes
                + " AND "
                + "L.ANULACAO = 'S'";
    }

    protected void inserir() {
        if (mesEncerrado()) return;
        final LiquidacaoAnula self = this;
        // A null key opens the form empty for a new annulment; alterar passes the selected key
        // instead.
        final LiquidacaoAnulaCad cad = new LiquidacaoAnulaCad(acesso, null);
        // When the form finishes, it is removed and the grid is shown and refilled so that the
        // changed rows appear.
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
            }
        });
        // The grid is hidden before the form is added so the form takes its place; the callback
        // reverses both steps.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    private boolean isPago() {
        // Requires a selected row, since chave[0] is concatenated into the query unchecked. The
        // sum covers payments on the commitment the liquidation belongs to, matched by
        // ID_REGEMPENHO, and any non-zero total counts as paid.
        String[] chave = getChaveSelecao();
        String sql = ""//
            + "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"//
            + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"//
            + "WHERE L.ID_LIQUIDACAO = " + chave[0];
        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]) != 0;
    }

    protected void alterar() {
        if (mesEncerrado()) return;
        final String[] chave = getChaveSelecao();
        // Without a selection only a warning is shown and no form opens.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final LiquidacaoAnula self = this;
            final LiquidacaoAnulaCad cad = new LiquidacaoAnulaCad(acesso, chave);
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

    // <editor-fold defaultstate="collapsed" desc="MODELO">
    protected String getTabela() {
        return "CONTABIL_LIQUIDACAO";
    }

    protected String[] getGridColunas() {
        // The column titles, widths, filter fields, filter types and sort fields are parallel
        // arrays of eight and must keep the same order; Id. is last and maps to L.ID_LIQUIDACAO.
        return new String[]{"Data", "Empenho", "Numero", "Recurso", "Fornecedor", "Valor", "Operador", "Id."};
    }

    protected String getGridSql() {
        return "" +
            "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, FD.ID_APLICACAO, F.NOME, L.VALOR, L.OPERADOR, L.ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO L\n" +
            "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
            "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA";
    }

    protected String[] getGridColunasExtras() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{100, 100, 90, 90, 450, 170, 80, 50};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"L.DATA", "E.ID_EMPENHO", "E.NUMERO", "FD.ID_APLICACAO", "F.NOME", "L.VALOR", "L.OPERADOR", "L.ID_LIQUIDACAO"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.DATE, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.INTEGER};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        // The first entry sorts by date, then commitment id, then number; the second by commitment
        // id, then number.
        return new String[]{"L.DATA, E.ID_EMPENHO, E.NUMERO", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "FD.ID_APLICACAO", "F.NOME", "L.VALOR", "L.OPERADOR", "L.ID_LIQUIDACAO"};
    }

    protected String[] getChavePrimaria() {
        // getChaveSelecao returns this key's value at index 0, which the submenu callback and the
        // helpers below use as the liquidation id.
        return new String[]{"ID_LIQUIDACAO"};
    }
    // </editor-fold>

    private double vl = 0;
    private double vl_retencao = 0;

    protected boolean remover(String[] chave) {
        // Every delete attempt is refused with an alert and false, so annulments are never removed
        // from this screen.
        Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
        return false;
    }

    protected void aoFechar() {
        // Lets whoever opened the screen react to its closing; nothing happens when no callback
        // was given.
        if (callback != null) {
            callback.acao();
        }
    }
    double vl_anterior = 0;
    String id_ficha_anterior, data_anterior;
    int id_regempenho;
    boolean subempenho;

    protected void antesRemover(String[] chave) {
    }

    protected void aposRemover(String[] chave) {
    }

    @SuppressWarnings("unused")
    protected String getDataInclusaoAnulacao(String[] chave) {
        // Returns the DATA of the liquidation with id chave[0] as text, but only when that row is
        // an annulment. Otherwise, or on an SQL error (which is logged), it returns the empty
        // string.
        String data = "";
        String sqlDataAnu = "SELECT DATA FROM CONTABIL_LIQUIDACAO \n"
                + "WHERE ID_LIQUIDACAO = " + chave[0] + "\n"
                + "AND ANULACAO = 'S' ";
        try {
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sqlDataAnu);
            if (rs.next()) {
                data = rs.getString("DATA");
            }
            rs.close();
        } catch (SQLException ex) {
            Logger.getLogger(Funcao.class.getName()).log(Level.SEVERE, null, ex);
        }
        return data;
    }

    @SuppressWarnings("unused")
    private boolean isHoje(String[] chave) {
        return true;
    }

    // <editor-fold defaultstate="collapsed" desc="<< BUSCAR ID DA PREL. PRA SER USADO NOS LANÇAMENTOS >>">
    public int getIdPreLiquidacao(String[] chave) {
        // <editor-fold defaultstate="collapsed" desc="id_preliquidacao_vinculada">
        int idPreLiqVincLiq = 0;
        // Yields 0 when no row matches, when ID_PRELIQUIDACAO is SQL NULL (getInt returns 0 for
        // that), or when any exception occurs, which is printed to standard output.
        String sqlIdPreliquidacao = ""
            + "SELECT ID_PRELIQUIDACAO FROM CONTABIL_LIQUIDACAO \n"
            + "WHERE ID_LIQUIDACAO = " + chave[0];
        try {
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sqlIdPreliquidacao);
            if (rs.next()) {
                idPreLiqVincLiq = rs.getInt(1);
            }
            rs.close();
        } catch (Exception e) {
            System.out.println("ERRO -- funcao.getIdPreLiquidacao()." + "LIQUIDACAO_ANULA -- " + "sqlIdPreliquidacao --> " + e);
        }
        // </editor-fold>
        return idPreLiqVincLiq;
    }
    // </editor-fold>
}
