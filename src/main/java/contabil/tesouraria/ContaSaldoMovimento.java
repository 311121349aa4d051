/*
 * Shows a searchable grid of the current organ's bank accounts, with each account's balance for a
 * chosen day and the period's credits, debits, payment orders, outstanding cheques and other
 * amounts. It then computes, per row, the resulting balance, the balance reached on the previous
 * cash day and the difference between the two. getGridSql builds one query whose dates depend on
 * the static calcular flag: false uses the date and period set through the setters, and true uses
 * the previous cash day from getDataAnteriorCaixa. The CalcularGrid hook registered in the
 * constructor walks the rows, calls getCheque and getPoupanca, sets calcular to rerun the grid
 * query for each account, and resets the flag at the end.
 */
package contabil.tesouraria;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Hooks the base search screen's abstract getters to the fixed column, filter and order arrays
 * below, and supplies its own grid SQL and its own per-row calculation.
 */
public class ContaSaldoMovimento extends ModeloAbstratoBusca {

    /**
     * Notified by aoFechar when the screen closes; it may be null, in which case nothing is
     * called.
     */
    private final Callback callback;
    private static String tabela = "contabil_conta";
    /**
     * Filter value for c.ativo; an empty string drops the filter, and condicoesSqlGrid calls
     * equals on it, so it must not be null when the grid loads.
     */
    String ativo;
    /**
     * Date strings for the grid query: dtAtual picks the saldo row, and dtPeriodoInicial and
     * dtPeriodoFinal bound the movement sums. A dtSaldoAnterior other than the empty string
     * replaces the lookup of the previous cash day.
     */
    String dtAtual;
    String dtSaldoAnterior;
    String dtPeriodoInicial;
    private String dtPeriodoFinal;
    /**
     * Account of the row the calculation loop is processing; it is overwritten on every row.
     */
    int idConta = 0;

    /**
     * The calculation hook addresses these headings by index: 5 saldo, 6 deposit, 7 withdrawal, 8
     * OP, 9 cheque, 10 others, 11 computed balance, 12 previous-day balance, 13 difference.
     */
    private static final String[] gridColunas = new String[]{"Número", "Banco", "Sec", "Especificação", "Conta", "Saldo", "Depósito", "Retirada", "OP", "CH", "Outros", "Saldo", "Saldo Final do Dia Anterior", "Diferenças de Saldo"};
    private final String gridSql = "";

    /**
     * Widths by position, one for each heading in gridColunas.
     */
    private static final int[] gridColunaTamanho = new int[]{40, 100, 50, 120, 80, 80, 80, 80, 80, 80, 80, 80, 100, 100};

    private static final String[] filtrarNomes = new String[]{"Número Conta", "Banco nome", "Conta"};
    /**
     * Filter fields pair by index with filtrarNomes and with the SQL types in filtrarTipo, so
     * id_conta is filtered as an integer and the bank name and account number as text.
     */
    private static final String[] filtrarCampos = new String[]{"c.id_conta", "b.nome", "c.numero"};

    private static final String[] ordernarNomes = new String[]{"Número Conta", "Banco nome", "Conta"};
    private static final int[] filtrarTipo = new int[]{Types.INTEGER, Types.VARCHAR, Types.VARCHAR};
    private static final String[] ordernarCampos = new String[]{"c.id_conta", "b.nome", "c.numero"};
    /**
     * The key is the saldo row id (cs.id), selected last in the grid query from a left join, so an
     * account without a saldo row on the date has no id; alterar treats a key of "NULL" as that
     * case.
     */
    private static final String[] chavePrimaria = new String[]{"id"};
    private Acesso acesso;
    /**
     * Static, so one value is shared by every instance: false makes getGridSql and getCheque use
     * the current date and period, true makes them use the previous cash day.
     */
    private static boolean calcular = false;

    public ContaSaldoMovimento(final Acesso a, String titulo, Callback callback) {
        super(a, titulo);
        // Starts each screen in current-period mode, since the static flag is shared with other
        // instances.
        calcular = false;
        this.acesso = a;
        this.callback = callback;
        // Deletion is hidden here, and remover does not delete anything.
        super.lblExcluir.setEnabled(false);
        super.lblExcluir.setVisible(false);
        ContaSaldoMovimentoMnu mnu = new ContaSaldoMovimentoMnu(acesso, this);
        preencherGrid();

        addSubmenu(mnu);

        // Per-row calculation; chaves only supplies the row count, and every value is read from
        // and written to the table model by row index.
        super.setCalcularGrid(new CalcularGrid() {
            @Override
            public void calcular(EddyTableModel eddyTableModel, List chaves) {

                try {
                    // One connection serves every previous-day query in the loop and is closed in
                    // the finally block.
                    EddyConnection c = acesso.novaTransacao();
                    try {

                        BigDecimal saldo = null;
                        BigDecimal creditar = null, debitar = null, op = null, cheque = null, outros = null, total = null;
                        
                        for (int j = 0; j < chaves.size(); j++) {
                            // Cleared at the start of each row so the getCheque call for column 9
                            // uses the period's final date and not the previous cash day set for
                            // the last row's query.
                            calcular = false;

                            //Valor do Saldo Atual
                            saldo = BigDecimal.valueOf(Util.parseBrStrToDouble(eddyTableModel.getCellAt(j, 5).getData().toString()));

                            //valor Outros
                            outros = BigDecimal.valueOf(Util.parseBrStrToDouble(eddyTableModel.getCellAt(j, 10).getData().toString()));

                            //Creditar
                            creditar = BigDecimal.valueOf(Util.parseBrStrToDouble(eddyTableModel.getCellAt(j, 6).getData().toString()));

                            //Debitar
                            debitar = BigDecimal.valueOf(Util.parseBrStrToDouble(eddyTableModel.getCellAt(j, 7).getData().toString()));

                            //Op
                            op = BigDecimal.valueOf(Util.parseBrStrToDouble(eddyTableModel.getCellAt(j, 8).getData().toString()));

                            //Cheque Valor que cai na coluna especifica
                            idConta = Util.extrairInteiro(eddyTableModel.getCellAt(j, 0).getData());
                            // Outstanding cheques are fetched from the database instead of read
                            // from the grid, because the grid query selects null for that column.
                            cheque = BigDecimal.valueOf(getCheque(idConta));
                            // ROUND_UP rounds away from zero, so 12.341 is shown as 12.35.
                            eddyModel.getCellAt(j, 9).setData(Util.formatarDecimal("###,##0.00", cheque.setScale(2, BigDecimal.ROUND_UP)));
                            eddyModel.fireTableRowsUpdated(j, 9);

                            // Example: saldo 1000.00, deposits 200.00, withdrawals 50.00, OP
                            // 100.00, cheques 30.00 and others 10.00 give 1000 + 200 - 50 - 100 -
                            // 30 + 10 = 1030.00.
                            total = saldo.add(creditar).subtract(debitar).subtract(op).subtract(cheque).add(outros);
                            eddyModel.getCellAt(j, 11).setData(Util.formatarDecimal("###,##0.00", total.setScale(2, BigDecimal.ROUND_UP)));
                            // Negative results are painted red; a total of zero or more leaves the
                            // cell's colour unchanged.
                            if (total.doubleValue() < 0) {
                                eddyModel.getCellAt(j, 11).setForeground(Color.RED);
                            }
                            eddyModel.fireTableRowsUpdated(j, 11);
                            
                            // Accounts whose poupanca flag is "S" get a grey row; getPoupanca
                            // opens its own connection for each row.
                            if (getPoupanca(Global.Orgao.id, Util.extrairInteiro(eddyTableModel.getCellAt(j, 0).getData()))) {
                                eddyModel.getRow(j).setRowBackground(Color.LIGHT_GRAY);
                                eddyModel.fireTableRowsUpdated(j, j);
                            }

                            //Pegar saldo do dia anterior
                                calcular = true;
                                // With calcular now true, getGridSql builds the same query for the
                                // previous cash day. The inherited prepararCondicoesSql adds the
                                // screen's conditions, the account filter is appended with AND,
                                // and only the first result row is read.
                                ResultSet rs = c.createStatement().executeQuery(getGridSql() + prepararCondicoesSql("") + " AND c.id_conta = " + idConta);
                                System.out.println(rs);
                                if (rs.next()) {
                                    // Repeats the formula of column 11 on the previous day's
                                    // values. Its cheque amount comes from getCheque, which under
                                    // calcular counts cheques up to the previous cash day.
                                    BigDecimal totalDiaAnterior = BigDecimal.valueOf(rs.getDouble("valor")).add(BigDecimal.valueOf(rs.getDouble("creditar"))).subtract(BigDecimal.valueOf(rs.getDouble("debitar"))).subtract(BigDecimal.valueOf(rs.getDouble("op"))).subtract(BigDecimal.valueOf(getCheque(idConta))).add(BigDecimal.valueOf(rs.getDouble("outro")));
                                    eddyModel.getCellAt(j, 12).setData(Util.formatarDecimal("###,##0.00", totalDiaAnterior.setScale(2, BigDecimal.ROUND_UP)));
                                    eddyModel.fireTableRowsUpdated(j, 12);

                                    // Example: a saldo of 1030.00 against a previous-day result of
                                    // 1000.00 shows 30.00; when the query returns no row, columns
                                    // 12 and 13 are left as they were.
                                    BigDecimal diferencaDiaAnterior = saldo.subtract(totalDiaAnterior);
                                    eddyModel.getCellAt(j, 13).setData(Util.formatarDecimal("###,##0.00", diferencaDiaAnterior.setScale(2, BigDecimal.ROUND_UP)));
                                }
                                // Closes each row's statement, while the shared connection stays
                                // open for the next row.
                                rs.getStatement().close();
                        }
                    } finally {
                        // Resets the shared flag even when a query throws, so later grid loads use
                        // the current period.
                        calcular = false;
                        c.close();
                    }
                } catch (SQLException ex) {
                    // SQL errors are rethrown unchecked to whatever invoked the calculation.
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    /**
     * Reads the poupanca flag of one account of the given organ and returns true only when it
     * equals "S". A missing row, a null flag or an SQLException (printed to standard output) gives
     * false.
     */
    private boolean getPoupanca(String idOrgao, int idConta) {
        boolean retorno = false;
        String sql = "select distinct poupanca from contabil_conta c where c.id_orgao = " + Util.quotarStr(idOrgao) + " and c.id_conta = " + idConta;
        try {
            EddyConnection con = acesso.novaTransacao();
            try {
                ResultSet rs = con.createStatement().executeQuery(sql);
                if (rs.next()) {
                    return (rs.getString("poupanca") != null && rs.getString("poupanca").equals("S"));
                }
            } finally {
                con.close();
            }
        } catch (SQLException e) {
            System.out.println("Erro - >" + e);
        }
        return retorno;

    }

    /**
     * @return the ativo
     */
    public String getAtivo() {
        return ativo;
    }

    /**
     * @param ativo the ativo to set
     */
    public void setAtivo(String ativo) {
        this.ativo = ativo;
    }

    /**
     * @return the dtAtual
     */
    public String getDtAtual() {
        return dtAtual;
    }

    /**
     * @param dtAtual the dtAtual to set
     */
    public void setDtAtual(String dtAtual) {
        this.dtAtual = dtAtual;
    }

    /**
     * @return the dtPeriodoInicial
     */
    public String getDtPeriodoInicial() {
        return dtPeriodoInicial;
    }

    /**
     * @param dtPeriodoInicial the dtPeriodoInicial to set
     */
    public void setDtPeriodoInicial(String dtPeriodoInicial) {
        this.dtPeriodoInicial = dtPeriodoInicial;
    }

    /**
     * @return the dtPeriodoFinal
     */
    public String getDtPeriodoFinal() {
        return dtPeriodoFinal;
    }

    /**
     * @param dtPeriodoFinal the dtPeriodoFinal to set
     */
    public void setDtPeriodoFinal(String dtPeriodoFinal) {
        this.dtPeriodoFinal = dtPeriodoFinal;
    }

    /**
     * @return the dtSaldoAnterior
     */
    public String getDtSaldoAnterior() {
        return dtSaldoAnterior;
    }

    /**
     * @param dtSaldoAnterior the dtSaldoAnterior to set
     */
    public void setDtSaldoAnterior(String dtSaldoAnterior) {
        this.dtSaldoAnterior = dtSaldoAnterior;
    }

    @Override
    protected void inserir() {
        // Opens the insertion dialog with the shared Acesso, positioned over this screen.
        DlgInserirContasSaldo cs = new DlgInserirContasSaldo(this.acesso);
        cs.setLocationRelativeTo(this);
        cs.setVisible(true);
    }
    
    @Override
    protected void iniciarGrid() {
        super.iniciarGrid();
    }

    @Override
    protected String getSql() {
        return super.getSql();
    }

    @Override
    protected String getTabela() {
        return tabela;
    }

    @Override
    protected String[] getGridColunas() {
        return gridColunas;
    }

    /**
     * In normal mode the saldo row is matched on dtAtual and movements are summed from
     * dtPeriodoInicial to dtPeriodoFinal. With calcular set, the previous cash day is both the
     * saldo date and both ends of the interval. A parse error is printed and leaves the affected
     * date strings empty.
     */
    @Override
    protected String getGridSql() {

        String dtAtu = "";

        String dtInicial = "";
        String dtFinal = "";

        String intervalo = "";

        String whereO = "";
        String whereTad = "";
        String whereOp = "";

        String whereDtAt = "";
        String whereR = "";

        try {

            if (calcular) {
                String diaAnterior = getDataAnteriorCaixa(getDtAtual());

                dtAtu = Util.parseSqlDate(diaAnterior);

                // This condition ends up in the left join's ON clause at the end of the query, so
                // an account with no saldo row on that day is still listed, with valor and outro
                // coalesced to 0.
                whereDtAt = " and cs.data = " + dtAtu + "\n";

                dtInicial = Util.parseSqlDate(diaAnterior);
                dtFinal = Util.parseSqlDate(diaAnterior);

            } else {
                dtAtu = Util.parseSqlDate(getDtAtual());

                whereDtAt = " and cs.data = " + dtAtu + "\n";

                dtInicial = Util.parseSqlDate(getDtPeriodoInicial());
                dtFinal = Util.parseSqlDate(getDtPeriodoFinal());
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        // The same interval text closes every between clause, so transfers, authorizations,
        // payment orders and restitutions all share one period.
        intervalo = dtInicial + " and " + dtFinal + "\n";

        whereO = " and o.data between  " + intervalo;

        whereTad = " and tad.data between  " + intervalo;

        whereOp = " and op.data between  " + intervalo;

        whereR = " and r.data between " + intervalo;

        // Credits add transfer items and authorized transfers whose destination is the account;
        // debits add the same with the account as origin. OP adds payment-order items plus
        // non-cheque restitutions of the current exercise. Cheque is null, and the three
        // expressions after outro hold the places of columns 11 to 13, which the hook overwrites.
        return "select c.id_conta , concat( b.febraban, ' - ', b.nome ) as banco, \n"
                + "            null as secretaria, c.nome as especificacao, concat(c.numero, '-', c.digito_conta) as conta,\n"
                + "            coalesce(cs.VALOR ,0 ) as valor, \n"
                + "\t\t\t\t-- pega valor de credito na conta e usa filtros laterais para a data\n"
                + "\t\t\t\t( select (select coalesce(sum(io.valor), 0) \n"
                + "                           from contabil_transf_recurso_item io \n"
                + "                           inner join contabil_transf_recurso o on io.id_transfere = o.id_transfere \n"
                + "                           and io.id_orgao = o.id_orgao and io.id_exercicio = o.id_exercicio\n"
                + "                           inner join contabil_conta cd on cd.id_conta = o.id_conta_destino and cd.id_orgao = o.id_destino\n"
                + "                           where cd.id_conta = c.id_conta and cd.id_orgao = c.id_orgao \n"
                + whereO
                + ") +"
                + "                            (select coalesce( Sum(tad.valor), 0) \n"
                + "                           from contabil_transf_autoriza tad \n"
                + "                           where tad.id_conta_destino = c.id_conta and tad.id_orgao = c.id_orgao \n"
                + whereTad
                + ")\t\t\t\t) \n"
                + "\t\t\tas creditar,\n"
                + "\t\t\t\t-- pega valor de debito na conta e usa filtros laterais para a data\n"
                + "\t\t\t\t( select (select coalesce(sum(io.valor), 0) \n"
                + "                           from contabil_transf_recurso_item io \n"
                + "                           inner join contabil_transf_recurso o on io.id_transfere = o.id_transfere \n"
                + "                           and io.id_orgao = o.id_orgao and io.id_exercicio = o.id_exercicio\n"
                + "                           inner join contabil_conta cd on cd.id_conta = o.id_conta_origem and cd.id_orgao = o.id_origem\n"
                + "                           where cd.id_conta = c.id_conta and cd.id_orgao = c.id_orgao \n"
                + whereO
                + ") +"
                + "                            (select coalesce( Sum(tad.valor), 0) \n"
                + "                           from contabil_transf_autoriza tad \n"
                + "                           where tad.id_conta_origem = c.id_conta and tad.id_orgao = c.id_orgao \n"
                + whereTad
                + ")\t\t\t\t) \n"
                + "\t\t\tas debitar,\n"
                + "\t\t\t\t-- pega o valor das ops das contas e usa como filtro laterais para data \n"
                + "\t\t\t\t( select (select coalesce( Sum(oi.valor) ,0 ) \n"
                + "\t\t\t\t  from contabil_ordem_pagto op\n"
                + "\t\t\t\t  inner join contabil_ordem_item oi on oi.id_ordem = op.id_ordem and op.id_orgao = oi.id_orgao and oi.id_exercicio = op.id_exercicio\n"
                + "\t\t\t\t  where op.id_conta =c.id_conta and op.id_orgao = c.id_orgao\n"
                + whereOp
                + ") +"
                + "                            (select coalesce(sum(i.valor), 0) as soma \n"
                + "                           from contabil_restituicao_item i \n"
                + "                           inner join contabil_restituicao r on r.id_restituicao = i.id_restituicao \n"
                + "                           where i.is_cheque = 'N' and r.id_conta = c.id_conta and r.id_orgao = c.id_orgao \n"
                + "                           and r.id_exercicio = " + Global.exercicio + whereR
                + ") \n"
                + "\t\t\t\t)\n"
                + "\t\t       as op, \n"
                + "\t\t\t\t-- pega o valor dos cheques das contas e usa como filtro laterais para data \n"
                + "                         null as cheque, "
                + "                         \n"
                + "\t\t   coalesce(cs.valor_outro,0) as outro, coalesce(cs.valor_outro,1),'0.0', '0.0', c.id_orgao, cs.id\t\t    \t\t  \n"
                + "            from contabil_conta c\n"
                + "            inner join contabil_banco b on b.id_banco = c.id_banco \n"
                + "            left join contabil_conta_saldo cs on cs.ID_CONTA = c.id_conta and cs.id_orgao = c.id_orgao "
                + whereDtAt;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return gridColunaTamanho;
    }

    @Override
    protected String[] getFiltrarNomes() {
        return filtrarNomes;
    }

    @Override
    protected String[] getFiltrarCampos() {
        return filtrarCampos;
    }

    @Override
    protected String[] getOrdenarNomes() {
        return ordernarNomes;
    }

    @Override
    protected String[] getOrdenarCampos() {
        return ordernarCampos;
    }

    @Override
    protected String[] getChavePrimaria() {
        return chavePrimaria;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void alterar() {

        // Replaces the grid with ContaSaldoMovimentoCad for the selected saldo row; the form's
        // callback removes it and shows the grid and main menu again. The key "NULL" and an empty
        // selection each raise their own warning.
        if (getChaveSelecao() != null && !getChaveSelecao()[0].equals("NULL")) {
            final ContaSaldoMovimentoCad cad = new ContaSaldoMovimentoCad(acesso, this.getChaveSelecao());
            final ContaSaldoMovimento self = this;

            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    self.pnlMenuPrincipal.setVisible(true);
                }
            });
            // The grid and main menu are hidden while the form is shown, so only the form's
            // callback brings them back.
            exibirGrid(false, true);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
            super.pnlMenuPrincipal.setVisible(false);

        } else if (getChaveSelecao() != null && getChaveSelecao()[0].equals("NULL")) {
            Util.mensagemAlerta("O registro selecionado não possui saldo na data informada!");
        } else {
            Util.mensagemAlerta("Nenhum registro selecionado!");
        }
    }

    @Override
    protected int[] getFiltrarTipo() {
        return filtrarTipo;
    }

    @Override
    protected String condicoesSqlGrid() {
        // Restricts rows to the current organ and, when ativo is not empty, to accounts with that
        // ativo value; the text is the condition string handed to the base class.
        String whereC = (getAtivo().equals("") ? "" : " and c.ativo = " + Util.quotarStr(getAtivo()) + " ");
        String where = " c.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " " + whereC;
        return where;
    }

    @Override
    protected boolean remover(String[] chave) {
        // Reports success without touching the database.
        return true;
    }

    /**
     * Returns dtSaldoAnterior when it differs from the empty string, otherwise the latest
     * contabil_caixa date before dataAtual, or an empty string when there is none or the query
     * fails. A null dtSaldoAnterior also takes the first branch and is returned as null.
     */
    private String getDataAnteriorCaixa(String dataAtual) {
        String data = "";
        if (!"".equals(dtSaldoAnterior)) {
            data = dtSaldoAnterior;
        } //AQUI VERIFICA A DATA ANTERIOR CALCULADA
        else {
            // TOP 1 with descending order picks the closest earlier cash day.
            String sql = "select top 1 cc.data from contabil_caixa cc where cc.data < " + Util.parseSqlDate(dataAtual) + "order by data desc";
            try {

                ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);

                if (rs.next()) {
                    data = rs.getString("data");
                }
            } catch (SQLException e) {
                System.out.println("Erro ->" + e);
            }
        }
        return data;
    }

    private double getCreditar(int idConta) {

        try {
            String sql = " select coalesce( Sum(tad.valor), 0) as valor\n"
                    + "from contabil_transf_autoriza tad\n"
                    + "where tad.id_conta_destino = " + idConta + " and tad.data between  '2016-10-01' and '2016-11-07'  and tad.id_orgao = " + Util.quotarStr(Global.Orgao.id);

            ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);
            return rs.next() ? rs.getDouble("valor") : 0;
        } catch (SQLException ex) {
            System.out.println("Erro no preenchimento da tabela de documentos: " + ex);
        }
        return -1.1;
    }

    private double getDebitar(int idConta) {

        try {
            String sql = " select coalesce( Sum(tao.valor), 0) as valor\n"
                    + " from contabil_transf_autoriza tao\n"
                    + "	where tao.id_conta_origem = " + idConta
                    + "	and tao.data between  '2016-10-01' and '2016-11-07' and tao.id_orgao = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);
            return rs.next() ? rs.getDouble("valor") : 0;

        } catch (SQLException ex) {
            System.out.println("Erro no preenchimento da tabela de documentos: " + ex);
        }
        return -1.1;

    }

    /**
     * Sums the account's outstanding cheques as of a cutoff date, which is dtPeriodoFinal normally
     * and the previous cash day when calcular is set.
     */
    private double getCheque(int idConta) {

        try {
            String sql = "";

            String dtFinal = Util.quotarStr(Util.parseBrStrToSqlDate(getDtPeriodoFinal()));
            if (calcular) {
                dtFinal = Util.parseSqlDate(getDataAnteriorCaixa(getDtAtual()));
            }

            // A cheque counts when it has a number, is dated on or before the cutoff, and is
            // neither regularized nor cancelled by then. Value minus retention is added to
            // restitution items paid by cheque in the current exercise under the same rules.
            // Example: a 1000.00 cheque with 100.00 retained and a 50.00 restitution cheque give
            // 950.00.
            sql = "SELECT (SUM(soma) - SUM (ret)) as valor FROM ("
                    + "\nSELECT SUM(C.VALOR) as soma, SUM(C.VL_RETENCAO) as ret "
                    + "\nFROM CONTABIL_CHEQUE C"
                    + "\nWHERE C.ID_CONTA = " + idConta
                    + "\nAND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND C.NUMERO <> ' '"
                    + "\nAND C.DATA <= " + dtFinal
                    + " AND  (C.DT_REGULARIZACAO is null OR C.DT_REGULARIZACAO > " + dtFinal + ") "
                    + "\nAND  (C.DATA_CANCELAMENTO is null  OR C.DATA_CANCELAMENTO >  " + dtFinal + ") "
                    + "\nGROUP BY C.DATA, C.NUMERO "
                    + "\nUNION ALL"
                    + "\nSELECT  I.VALOR as soma, 0  as ret"
                    + "\nFROM CONTABIL_RESTITUICAO_ITEM I"
                    + "\nINNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO"
                    + "\nWHERE I.IS_CHEQUE = 'S' "
                    + "\nAND R.ID_CONTA = " + idConta
                    + "\nAND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND R.ID_EXERCICIO = " + Global.exercicio
                    + "\nAND R.DATA <= " + dtFinal + " "
                    + "\nAND (I.DT_REGULARIZACAO is null OR I.DT_REGULARIZACAO > " + dtFinal + ") "
                    + "\nAND (I.DATA_CANCELAMENTO is null  OR I.DATA_CANCELAMENTO > " + dtFinal + ") \n"
                    + ") as w";

            EddyConnection con = acesso.novaTransacao();
            try {
                ResultSet rs = con.createStatement().executeQuery(sql);

                // With no matching rows the sums are SQL NULL, which getDouble returns as 0.
                return rs.next() ? rs.getDouble("valor") : 0;
            } finally {
                con.close();
            }
        } catch (SQLException ex) {
            System.out.println("Erro no preenchimento da tabela de documentos: " + ex);
        }
        // Reached only after a printed SQLException; the caller then takes -1.1 as the cheque
        // amount.
        return -1.1;
    }

    private double getOp(int idConta) {

        try {
            String sql = " select coalesce( Sum(oi.valor) ,0 ) as valor\n"
                    + "	from contabil_ordem_pagto op\n"
                    + " inner join contabil_ordem_item oi on oi.id_ordem = op.id_ordem and op.id_orgao = oi.id_orgao and oi.id_exercicio = op.id_exercicio"
                    + "	where op.id_conta = " + idConta
                    + "	and op.data between '2016-10-01' and '2016-11-07'"
                    + " and op.id_orgao = " + Util.quotarStr(Global.Orgao.id);

            ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);
            return rs.next() ? rs.getDouble("valor") : 0;

        } catch (SQLException ex) {
            System.out.println("Erro no preenchimento da tabela de documentos: " + ex);
        }
        return -1.1;
    }

}
