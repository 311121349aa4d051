/*
 * Builds a search screen over the decrees in CONTABIL_DECRETO for the current Global organ and
 * fiscal year, showing for each decree its supplemented and annulled totals from CONTABIL_CREDITO.
 * The grid query sums every credit into two columns. An installed CalcularGrid then overwrites
 * them per row with the positive sum and the negative sum. inserir and alterar hide the grid and
 * show a CreditoCad form, registering it with the CreditoMnu submenu; the form's callback removes
 * it, restores the grid and refreshes. remover refuses deletion when the decree's month is closed
 * or credits are linked, and antesRemover counts linked credits and throws to stop the removal.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Controle de decretos de crédito orçamentário.
 */

public class Credito extends ModeloAbstratoBusca {

    /**
     * Run by aoFechar when the screen closes, if one was given.
     */
    private Callback callback;

    private Acesso acesso;

    private CreditoMnu mnu;

    public Credito(Acesso acesso, Callback callback) {

        super(acesso, "Créditos Adicionais");
        setExibirItensParcialmente(true);

        this.acesso = acesso;
        this.callback = callback;

        // The submenu is kept so inserir and alterar can hand it the open form. Its "Nova Lei"
        // link can then refresh that form's law list.
        mnu = new CreditoMnu(acesso);
        super.addSubmenu(mnu);

        mnu.setVisible(true);

        // The row calculator is installed before the first preencherGrid so that fill can already
        // use it.
        instalarFiltro();
        preencherGrid();

    }

    private void instalarFiltro() {
        setCalcularGrid(new ModeloAbstratoBusca.CalcularGrid() {
            // Each entry of chaves matches the model row of the same index. Positions 0 to 5 are
            // read as decree, year, organ, credit type, additional-credit flag and law, the order
            // of getChavePrimaria.
            public void calcular(EddyTableModel eddyModel, List chaves) {
                for (int i = 0; i < eddyModel.getRowCount(); i++) {

                    String[] c = (String[]) chaves.get(i);

                    String id_decreto = String.valueOf(c[0]);
                    String id_ano = String.valueOf(c[1]);
                    String orgao = String.valueOf(c[2]);
                    String tipo_cred = String.valueOf(c[3]);
                    String credito_adicional = String.valueOf(c[4]);
                    String id_lei = String.valueOf(c[5]);

                    // Only positive values are summed here, giving the "Suplementado" total. Key
                    // values are concatenated without quotes, so they must already form valid SQL
                    // literals.
                    String sql = "SELECT SUM(VALOR)\n" +
                            "FROM CONTABIL_CREDITO\n" +
                            "WHERE VALOR > 0 AND ID_DECRETO = " + id_decreto + "\n" +
                            "AND ID_EXERCICIO = " + id_ano + "\n" +
                            "AND ID_ORGAO = " + orgao + "\n" +
                            "AND ID_TIPOCRED = " + tipo_cred + "\n" +
                            "AND CREDITO_ADICIONAL = " + credito_adicional + "\n" +
                            "AND ID_LEI = " + id_lei;

                    double total = 0;

                    EddyDataSource.Query qry = acesso.newQuery(sql);
                    qry.next();
                    total = qry.getDouble(1);

                    // Replaces column 4, which the grid query filled with the sum of all signs.
                    // For example, credits of 500 and -200 first show 300 in both columns. After
                    // this step the row shows 500 here and -200 in column 5.
                    eddyModel.setValueAt(total, i, 4);
                    // ------- anulação --------
                    sql = "SELECT SUM(VALOR)\n" +
                            "FROM CONTABIL_CREDITO\n" +
                            "WHERE VALOR < 0 AND ID_DECRETO = " + id_decreto + "\n" +
                            "AND ID_EXERCICIO = " + id_ano + "\n" +
                            "AND ID_ORGAO = " + orgao + "\n" +
                            "AND ID_TIPOCRED = " + tipo_cred + "\n" +
                            "AND CREDITO_ADICIONAL = " + credito_adicional + "\n" +
                            "AND ID_LEI = " + id_lei;
                    
                    total = 0;
                     
                    qry = acesso.newQuery(sql);
                    qry.next();
                    total = qry.getDouble(1);

                    // The "Anulado" column keeps the negative sum as negative.
                    eddyModel.setValueAt(total, i, 5);
                    // Notifies listeners per row so each recalculated row is repainted.
                    eddyModel.fireTableRowsUpdated(i, i);
                }

            }
        });
    }

    /**
     * The organ id is quoted as text while the fiscal year is inserted as a number. Credit type 99
     * is always excluded from the list.
     */
    protected String condicoesSqlGrid() {

        return "D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND D.ID_TIPOCRED <> 99";
    }

    /**
     * Asks Funcao whether the given month is closed for the current Global organ and fiscal year.
     * Being static and package-visible, it can be called without a Credito instance.
     */
    static boolean mesEncerrado(EddyConnection c, int mes) {
        if (Funcao.mesEncerradoContabil(c, Global.Orgao.id,
                Global.exercicio, mes)) {
            return true;
        }
        return false;
    }

    /**
     * The main menu is hidden while the form is shown; the callback below makes it visible again.
     */
    protected void inserir() {
        super.pnlMenuPrincipal.setVisible(false);
        final CreditoCad cad = new CreditoCad(acesso, null);
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);

                // Volta os eventos originais.
                exibirGrid(true);
                exibirMenuPadrao(true);
                pnlMenuPrincipal.setVisible(true);

                // Atualiza e limpa o buscador.
                preencherGrid();
                mnu.setCreditoCad(null);

            }
        });
        // Registered before the form is shown, so the submenu can refresh this form's law combo
        // while it is open. The callback clears it again.
        mnu.setCreditoCad(cad);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected void alterar() {
        // Null when no row is selected, which shows the warning instead of opening the form.
        String[] chave = getChaveSelecao();
        if (chave == null)
            JOptionPane.showMessageDialog(this, "Selecione um item!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
        else {
            super.pnlMenuPrincipal.setVisible(false);
            final CreditoCad cad = new CreditoCad(acesso, chave);
            cad.setCallback(new Callback() {

                public void acao() {

                    remove(cad);

                    // Volta os eventos originais.
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    pnlMenuPrincipal.setVisible(true);

                    // Atualiza e limpa o buscador.
                    preencherGrid();
                    mnu.setCreditoCad(null);

                }
            });
            mnu.setCreditoCad(cad);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    protected String getTabela() {

        return "CONTABIL_DECRETO";

    }

    protected String[] getGridColunas() {

        return new String[] { "Data", "Decreto N.", "Lei N.", "Descrição",
                "Suplementado", "Anulado" };

    }

    protected String getGridSql() {

        // Both SUM(C.VALOR) columns are the same expression and are overwritten per row by the
        // calculator. The LEFT JOINs keep decrees without credits or without a credit-type name.
        return "SELECT D.DATA, D.ID_DECRETO, D.ID_LEI, T.NOME, SUM(C.VALOR), "
                + "SUM(C.VALOR), D.ID_EXERCICIO, D.ID_ORGAO, D.ID_TIPOCRED, D.CREDITO_ADICIONAL\n"
                + "FROM CONTABIL_DECRETO D\n"
                + "LEFT JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = D.ID_TIPOCRED\n"
                + "LEFT JOIN CONTABIL_CREDITO C ON C.ID_DECRETO = D.ID_DECRETO AND C.ID_ORGAO = D.ID_ORGAO "
                + "AND C.ID_EXERCICIO = D.ID_EXERCICIO AND C.ID_TIPOCRED = D.ID_TIPOCRED "
                + "AND C.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL AND C.ID_LEI = D.ID_LEI";
    }

    protected String getOrderGroupBy() {

        // Lists every non-aggregated selected column, as required alongside the SUMs.
        return "\nGROUP BY D.DATA, D.ID_DECRETO, D.ID_LEI, T.NOME, "
                + "D.ID_EXERCICIO, D.ID_ORGAO, D.ID_TIPOCRED, D.CREDITO_ADICIONAL";

    }

    protected String[] getGridColunasExtras() {

        return null;

    }

    protected int[] getGridColunasTamanho() {

        // One width per column of getGridColunas, in the same order.
        return new int[] { 100, 90, 90, 300, 110, 110 };
    }

    protected String[] getFiltrarNomes() {

        // Parallel to getFiltrarCampos and getFiltrarTipo by index; for example, "DATA" filters
        // D.DATA as a DATE.
        return new String[] { "DECRETO", "DATA", "LEI" };

    }

    protected String[] getFiltrarCampos() {

        return new String[] { "D.ID_DECRETO", "D.DATA", "D.ID_LEI" };

    }

    protected int[] getFiltrarTipo() {

        return new int[] { Types.VARCHAR, Types.DATE, Types.VARCHAR };

    }

    protected String[] getOrdenarNomes() {

        // Sorting offers the same names and fields as filtering.
        return getFiltrarNomes();

    }

    protected String[] getOrdenarCampos() {

        return getFiltrarCampos();

    }

    protected String[] getChavePrimaria() {

        return new String[] { "ID_DECRETO", "ID_EXERCICIO", "ID_ORGAO",
                "ID_TIPOCRED", "CREDITO_ADICIONAL", "ID_LEI" };

    }

    // verificar se o mês do decreto está fechado.
    protected boolean remover(String[] chave) {

        // Starts true; each failed check below turns it false.
        boolean out = true;

        // This lookup does not include ID_LEI, so the date of the first matching decree row is
        // used.
        String sql = "select DATA from CONTABIL_DECRETO where ID_DECRETO = "
                + chave[0] + " and ID_EXERCICIO = " + chave[1]
                + " and ID_ORGAO = " + chave[2] + " and ID_TIPOCRED = "
                + chave[3] + " and CREDITO_ADICIONAL = " + chave[4];

        try {

            EddyConnection c = acesso.novaTransacao();

            try {

                ResultSet rs = c.createEddyStatement().executeQuery(sql);

                if (rs.next()) {

                    // The decree's month, taken from its date, decides whether it may still be
                    // removed.
                    if (mesEncerrado(c, Util.getMes(rs.getDate(1)))) {
                        Util.mensagemInformacao("O mês do decreto está encerrado!");
                        out = false;
                    }

                } else {
                    // No matching decree also refuses removal.
                    out = false;
                }

            } finally {
                // The connection is closed in finally, even when the query throws.
                c.close();
            }

        } catch (Exception ex) {
            // Any error during this check reports and blocks removal.
            Util.erro("Falha ao validar remoção.", ex);
            out = false;
        }

        // Se não houver meses fechados, verificar se houve créditos realizados com esse decreto
        if (out) {
            // Unlike the date lookup, this check also matches ID_LEI, the full six-part key.
            String sqlVinculo = "select ID_CREDITO from CONTABIL_CREDITO where ID_DECRETO = "
                    + chave[0] + " and ID_EXERCICIO = " + chave[1]
                    + " and ID_ORGAO = " + chave[2] + " and ID_TIPOCRED = "
                    + chave[3] + " and CREDITO_ADICIONAL = " + chave[4] 
                    + " and ID_LEI = " + chave[5];

            try {

                EddyConnection c = acesso.novaTransacao();

                try {

                    ResultSet rs = c.createEddyStatement().executeQuery(
                            sqlVinculo);

                    if (rs.next()) {
                        Util
                                .mensagemInformacao("Este registro possui lançamentos de ajustes vinculados. "
                                        + "Remova os lançamentos antes de realizar a exclusão.");
                        out = false;
                    }

                } finally {
                    c.close();
                }
            } catch (Exception ex) {
                // An error here is only reported; out keeps its value, so removal is not blocked
                // by this failure.
                Util.erro("Falha ao verificar vínculos.", ex);
            }
        }

        return out;
    }

    protected void aoFechar() {
        if (callback != null)
            callback.acao();
    }

    /**
     * Counts credits linked by the full six-part key. When any exist, it alerts the user and
     * throws RuntimeException to stop the removal.
     */
    protected void antesRemover(String[] chave){
        String sql = "select COUNT(*) from CONTABIL_CREDITO where ID_DECRETO = " + chave[0] + " and ID_EXERCICIO = " + chave[1] 
                     + " and ID_ORGAO = " + chave[2] + " and ID_TIPOCRED = " + chave[3] + " and CREDITO_ADICIONAL = " + chave[4]
                     + " and ID_LEI = " + chave[5];
        // Prints the query to standard output before running it.
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        if(qry.getInt(1) != 0){
            Util.mensagemAlerta("Remova todos os créditos e anulações vinculadas a esse decreto.");
            throw new RuntimeException("Não é possível remover decreto porque há dependências.");
        }
    }

}
