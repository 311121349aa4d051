/*
 * Lets the user pick cheques and register them: for each picked cheque or cheque group it inserts
 * a CONTABIL_PAGAMENTO row, flags the cheques as registered, posts the accounting entry through
 * Contabilizacao and then refreshes the cash (caixa) totals. The constructor builds the grid and a
 * DlgFiltroCheque whose callback hands the chosen SQL condition to preencherGrid, which fills the
 * grid and the parallel chaves list. registrarSelecao later maps each ticked row back to its key
 * by row index, so the grid rows and chaves must stay aligned. The variosPorEmpenho flag, fixed at
 * construction, switches both the listing and the posting between single cheques (ID_CHEQUE) and
 * cheque groups (GRUPO_CHEQUE).
 */
package contabil.cheque;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyStatement;
import componente.HotkeyDialog;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Frame;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Modal dialog built on HotkeyDialog; its F12 hotkey and its close button both end in fechar,
 * which disposes the window.
 */
public class DlgRegistrarCheque extends HotkeyDialog {

    private EddyTableModel eddyModel;
    private Acesso acesso;
    /**
     * When true, rows are keyed by GRUPO_CHEQUE and posting reads the group's cheques with an
     * empty NUMERO; when false, rows are keyed by ID_CHEQUE and posting reads that one cheque.
     */
    private boolean variosPorEmpenho;
    /**
     * Filter dialog created once in the constructor and reused on every Filtro click;
     * preencherGrid also reads its getTipoEmpenho while building the query.
     */
    DlgFiltroCheque dlg;
    /**
     * Bridge from the filter dialog to this one: whatever condition the filter produces is passed
     * unchanged to preencherGrid.
     */
    private DlgFiltroCheque.Callback callback;

    public DlgRegistrarCheque(Acesso acesso, boolean variosPorEmpenho) {
        super((Frame) null, true);
        this.initComponents();
        // initComponents ends with pack(), so centring here uses the packed size; swapping these
        // two calls would centre a window that has not been sized yet.
        this.setLocationRelativeTo(null);

        this.acesso = acesso;
        this.variosPorEmpenho = variosPorEmpenho;

        callback = new DlgFiltroCheque.Callback() {
            @Override
            public void acao(String condicao_sql) {
                preencherGrid(condicao_sql);
            }
        };
        // dlg must exist before btnFiltroActionPerformed runs two lines below, because that method
        // dereferences it.
        dlg = new DlgFiltroCheque(acesso, callback);

        // The table model has to be in place before the filter opens, since the filter's callback
        // writes rows into eddyModel through preencherGrid.
        iniciarTabela();
        btnFiltroActionPerformed(null);
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * F12 is the key shown on the close button text, so the hotkey and the button share the same
     * exit path.
     */
    @Override
    protected void eventoF12() {
        fechar();
    }

    /**
     * Builds a four-column model: selection, supplier, cheque number, net value. Column 0 is
     * declared VARCHAR but holds Boolean data, and the Boolean renderer and editor set below make
     * it show as a toggleable checkbox.
     */
    private void iniciarTabela() {

        eddyModel = new EddyTableModel();
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Seleção");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Número do cheque");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);
        // Widths are read by column index; a new column needs a matching entry here, or the loop
        // below reads past the end of this array.
        int[] tamanhoColunas = new int[]{60, 250, 150, 120};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            if (i == 0) {
                // The default Boolean renderer draws a checkbox for the selection column; every
                // other column uses the project's renderer.
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            } else {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            }

            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Together with setEditable(true) on each row's first cell in preencherGrid, this editor
        // lets the user untick rows.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(tblPrincipal.getDefaultEditor(Boolean.class));

    }

    /**
     * Keys parallel to the grid rows: index i holds GRUPO_CHEQUE (variosPorEmpenho) or ID_CHEQUE
     * for row i. It is cleared whenever the rows are cleared, so registrarSelecao can read it by
     * the same index.
     */
    private List<Integer> chaves = new ArrayList<>();


    /**
     * Runs one grouped query over CONTABIL_CHEQUE joined to empenho and supplier, limited to the
     * current orgão and to cheques whose amounts add up (see the predicates below), then appends
     * condicao_sql after AND and directly before the GROUP BY text. Each result row becomes a
     * ticked grid row, and its key goes to chaves in the same order.
     */
    private void preencherGrid(String condicao_sql) {
        // COALESCE takes the cheque's own NOME when present and falls back to the supplier name.
        // Grouping by ID_CHEQUE gives one row per cheque, so several rows can share a GRUPO_CHEQUE
        // in group mode.
        String groupby = "GROUP BY COALESCE(C.NOME, F.NOME), C.NUMERO, C.ID_CHEQUE, C.GRUPO_CHEQUE";

        // The third column is the net cheque amount: if a cheque's VALOR sums to 1000 and its
        // VL_RETENCAO to 150, the grid shows 850; a null retention counts as 0.
        String sql = "SELECT COALESCE(C.NOME, F.NOME) AS NOME, C.NUMERO, SUM(C.VALOR) - SUM(COALESCE(C.VL_RETENCAO, 0.00)), \n" +
                "C.ID_CHEQUE, C.GRUPO_CHEQUE FROM CONTABIL_CHEQUE C\n";

        String sql_extra = "";

        // When the filter's getTipoEmpenho is 0 or 2, this adds the VALOR of EME/SEE empenhos
        // behind the group's unnumbered cheques. The fragment is only spliced into the
        // variosPorEmpenho predicate.
        if(dlg.getTipoEmpenho() == 0 || dlg.getTipoEmpenho() == 2){
            sql_extra += "+ COALESCE((SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                    "                     INNER JOIN CONTABIL_CHEQUE C__ ON C__.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                    "                     WHERE C__.GRUPO_CHEQUE = C.GRUPO_CHEQUE " +
                    "                     AND C__.NUMERO = '' " +
                    "                     AND E.TIPO_DESPESA IN ('EME', 'SEE')),0) \n";
        }

        String somenteTotalmentePagos = "";
        // Group mode keeps a group only when the net of its numbered cheques (NUMERO <> '') equals
        // the liquidated value behind its unnumbered cheques, plus the optional extra term, minus
        // their retentions. Arithmetic binds tighter than "=", so this reads A = B + extra − C.
        // Example: numbered cheques 700 + 300 with no retention give 1000; liquidation 1100 minus
        // retention 100 gives 1000, so the group is listed.
        if (variosPorEmpenho) {
            somenteTotalmentePagos = "COALESCE((SELECT SUM(C_.VALOR) - SUM(COALESCE(C_.VL_RETENCAO, 0.00)) \n" +
                    " FROM CONTABIL_CHEQUE C_\n" +
                    "WHERE C_.GRUPO_CHEQUE = C.GRUPO_CHEQUE AND C_.NUMERO <> ''),0) \n" +
                    "= " +
                    "COALESCE((SELECT SUM(L.VALOR) \n" +
                    "    FROM CONTABIL_LIQUIDACAO L\n" +
                    "    INNER JOIN CONTABIL_CHEQUE C__ ON C__.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                    "    WHERE C__.GRUPO_CHEQUE = C.GRUPO_CHEQUE AND C__.NUMERO = ''),0) \n" +
                    sql_extra +
                    " - COALESCE((SELECT SUM(R.VALOR) \n" +
                    "                   FROM CONTABIL_RETENCAO R \n" +
                    "                   INNER JOIN CONTABIL_CHEQUE C__ ON C__.ID_REGEMPENHO = R.ID_REGEMPENHO \n" +
                    "                   WHERE C__.GRUPO_CHEQUE = C.GRUPO_CHEQUE AND C__.NUMERO = '' ), 0) \n";
        } else {
            // Single mode lists a cheque when its empenho is not EME/SEE and the net of all
            // cheques on that ID_REGEMPENHO equals the liquidations minus the retentions, or when
            // the empenho is EME/SEE with no amount check. The outer parentheses keep the OR from
            // escaping the ANDs added below.
            somenteTotalmentePagos = "(E.TIPO_DESPESA not in ('EME', 'SEE') \n" +
                    "AND (SELECT SUM(C_.VALOR) - SUM(COALESCE(C_.VL_RETENCAO, 0.00)) \n" +
                    "         FROM CONTABIL_CHEQUE C_  \n" +
                    "         WHERE C_.ID_REGEMPENHO = C.ID_REGEMPENHO) = (SELECT SUM(L.VALOR) \n" +
                    "                                                                                                     FROM CONTABIL_LIQUIDACAO L \n" +
                    "                                                                                                     WHERE L.ID_REGEMPENHO = C.ID_REGEMPENHO) \n" +
                    "                                                                                                 - COALESCE((SELECT SUM(R.VALOR) \n" +
                    "                                                                                                                        FROM CONTABIL_RETENCAO R \n" +
                    "                                                                                                                        WHERE R.ID_REGEMPENHO = C.ID_REGEMPENHO \n" +
                    "                                                                                                                        AND (R.ID_LIQUIDACAO >= R.ID_LIQUIDACAO or R.ID_LIQUIDACAO IS NULL)), 0) " +
                    "                                                                                                                        OR E.TIPO_DESPESA IN ('EME', 'SEE')) ";
        }

        sql += "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO \n" +
                "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n" +
                "LEFT JOIN CONTABIL_CONTA CONTA ON C.ID_CONTA = CONTA.ID_CONTA AND CONTA.ID_ORGAO = C.ID_ORGAO \n" +
                "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n AND " + somenteTotalmentePagos + " AND " + condicao_sql + groupby;

        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // chaves is emptied together with the rows so that index i of both keeps referring to the
        // same cheque.
        chaves.clear();

        eddyModel.clearRows();
        while (qry.next()) {
            EddyTableModel.Row r = eddyModel.addRow();
            r.getCell(0).setEditable(true);
            // Every row starts ticked, so "Registrar seleção" processes everything listed unless
            // the user unticks rows first.
            r.setCellData(0, true);
            r.setCellData(1, qry.getString(1));
            r.setCellData(2, qry.getString(2));
            // The numeric sum goes into the grid already converted for display by
            // Util.parseSqlToBrFloat.
            r.setCellData(3, Util.parseSqlToBrFloat(qry.getDouble(3)));
            // Column 5 is GRUPO_CHEQUE and column 4 is ID_CHEQUE, following the SELECT order
            // above; the key kind must match what registrarSelecao puts in its WHERE clause.
            chaves.add(variosPorEmpenho ? qry.getInt(5) : qry.getInt(4));
        }

        // Tells the JTable the whole data set changed, so the rows added above are repainted.
        eddyModel.fireTableDataChanged();
    }

    /**
     * Returns true when CONTABIL_CAIXA has a row for the exercise, orgão and date. If there is
     * none, it asks whether to open one. On "Sim" it calls Global.cadastrarCaixa and checks again
     * by recursion, so the question comes back until a caixa exists or the user answers "Não",
     * which returns false.
     */
    private boolean isCaixaAberto(String data) {
        String sql;
        sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA \n" +
                "WHERE ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND DATA = " + Util.parseSqlDate(data, Global.gAcesso.getSgbd());
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // COUNT(*) with no GROUP BY always yields exactly one row, so next() is called without
        // checking its result.
        qry.next();
        int qtde = qry.getInt(1);
        if (qtde == 0) {
            Object[] opcoes = {"Sim", "Não"};
            int res = JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
            if (res == JOptionPane.YES_OPTION) {
                Global.cadastrarCaixa(acesso, data);
                return isCaixaAberto(data);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * For each distinct ticked key it first blocks on retentions that lack a settled retention OP.
     * Then, for each cheque row of that key, it checks the caixa, builds the document text,
     * inserts the payment, flags the cheques, resolves the plan account and posts the entry, and
     * finally refreshes the caixa for every date and type it touched. An early return leaves
     * earlier keys registered and skips the grid reload at the end.
     */
    private void registrarSelecao() throws SQLException {
        boolean entra = true;
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            // The selection cell holds the Boolean set in preencherGrid or written by the Boolean
            // editor, so this cast matches what the column stores.
            if ((Boolean) eddyModel.getCellAt(i, 0).getData()) {
                // chaves.get(i) depends on the row-to-key alignment. The Set means ticking several
                // rows of one group processes that group once.
                ids.add(chaves.get(i));
            }
        }

        for (int id : ids) {
            String sql;


            // Single mode reads the one cheque: VALOR is its cheque sum and RETENCAO is every
            // retention on the empenho. Group mode reads the group's unnumbered cheques: VALOR is
            // the empenho's liquidations, or its EME/SEE value when there are none (a sum over no
            // rows is null). RETENCAO counts retentions at or after the latest annulled
            // liquidation, or those with no liquidation. With no annulled liquidation, the
            // COALESCE falls back to the retention's own id, so every retention counts.
            sql = !variosPorEmpenho
                    ? "SELECT C.ID_REGEMPENHO, C.DATA, C.ID_CONTA, \n" +
                    "sum(C.VALOR) as VALOR, \n" +
                    "(select \n" +
                    "coalesce(sum(R.VALOR), 0) \n" +
                    "from CONTABIL_RETENCAO R \n" +
                    "where R.ID_REGEMPENHO = C.ID_REGEMPENHO \n" +
                    ") as RETENCAO, \n" +
                    "coalesce(FH.ID_APLICACAO, FE.ID_RECURSO) as ID_RECURSO, \n" +
                    "E.TIPO_DESPESA, \n" +
                    "E.ID_FICHA, \n" +
                    "E.ID_EXTRA, E.ID_EMPENHO, F.NOME, C.ID_RECURSO AS RECURSO_CHEQUE, c.id_cheque \n" +
                    "FROM CONTABIL_CHEQUE C\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO\n" +
                    "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.ID_ORGAO = E.ID_ORGAO and FE.ID_EXTRA = E.ID_EXTRA and FE.TIPO_FICHA = E.TIPO_FICHA\n" +
                    "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                    "WHERE C.ID_CHEQUE = " + id +
                    " GROUP BY C.ID_REGEMPENHO, C.DATA, C.ID_CONTA, coalesce(FH.ID_APLICACAO, FE.ID_RECURSO), E.TIPO_DESPESA, E.ID_FICHA, E.ID_EXTRA, E.ID_EMPENHO, F.NOME, C.ID_RECURSO, c.id_cheque"
                    : "SELECT C.ID_REGEMPENHO, C.DATA, C.ID_CONTA, \n"
                    + "\tcoalesce((select sum(L.VALOR) \n"
                    + "\tfrom CONTABIL_LIQUIDACAO L \n"
                    + "\twhere L.ID_REGEMPENHO = C.ID_REGEMPENHO),  "
                    + "(select coalesce(sum(E.VALOR), 0) \n"
                    + " from CONTABIL_EMPENHO E \n"
                    + " where E.ID_REGEMPENHO = C.ID_REGEMPENHO AND E.TIPO_DESPESA IN ('EME', 'SEE'))) as VALOR, \n"
                    + "                           \n"
                    + "\t(select coalesce(sum(R.VALOR), 0) \n"
                    + "\t\tfrom CONTABIL_RETENCAO R \n"
                    + "\t\twhere R.ID_REGEMPENHO = C.ID_REGEMPENHO and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from \n"
                    + "                            CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and \n"
                    + "                            LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null))\n"
                    + "\t as RETENCAO, \n"
                    + "\t\t\t\t\t\t\t\n"
                    + "\tcoalesce(FH.ID_APLICACAO, FE.ID_RECURSO) as ID_RECURSO,\n"
                    + "\tE.TIPO_DESPESA, \n"
                    + "    E.ID_FICHA, E.ID_EXTRA, E.ID_EMPENHO, F.NOME, C.ID_RECURSO AS RECURSO_CHEQUE , c.id_cheque \n"
                    + "FROM CONTABIL_CHEQUE C\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.ID_ORGAO = E.ID_ORGAO and FE.ID_EXTRA = E.ID_EXTRA \n"
                    + "\tand FE.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE C.GRUPO_CHEQUE = " + id + "  and C.NUMERO = ''\n"
                    + "GROUP BY C.ID_REGEMPENHO, C.DATA, C.ID_CONTA, coalesce(FH.ID_APLICACAO, FE.ID_RECURSO), E.TIPO_DESPESA, E.ID_FICHA, E.ID_EXTRA, E.ID_EMPENHO, F.NOME, C.ID_RECURSO, c.id_cheque";
            // This first pass only validates retentions. The same SQL is opened again further down
            // for posting, because this query has been consumed.
            EddyDataSource.Query qryVerPagOpRet = acesso.newQuery(sql, false);

            int idRegEmp;
            int somador = 0;

            List<Integer> empSemOP = new ArrayList<>();

            while (qryVerPagOpRet.next()) {
                idRegEmp = qryVerPagOpRet.getInt("id_regempenho");

                // An empenho blocks posting when Funcao reports a retention above zero and
                // verificaOpRetencaoBaixada returns false for it.
                Boolean temRetencao = Funcao.getRetencaoPorDespesa(acesso, idRegEmp) > 0;
                if (temRetencao && !Funcao.verificaOpRetencaoBaixada(acesso, idRegEmp)) {
                    somador++;
                    empSemOP.add(idRegEmp);
                }
            }

            // A single blocked empenho aborts the whole method before anything is written for this
            // key. Keys handled in earlier iterations stay registered.
            if (somador > 0) {
                Util.mensagemAlerta("Existem empenhos cujas as retenções não foram incluídas em OP´s de retenção ou essas OP´s não foram baixadas. \nFavor verificar antes de realizar a baixa do valor líquido do empenho.");
                return;
            }

            EddyDataSource.Query qry = acesso.newQuery(sql, false);
            // For a key, the lot document is asked for once: entra is reset per key, and later
            // rows with a long cheque list reuse historicoAux.
            StringBuilder historicoAux = new StringBuilder();
            entra = true;
            List<String> atualizaTipo = new ArrayList<>();
            List<String> atualizaData = new ArrayList<>();

            while (qry.next()) {
                /* CRIA OS LANÇAMENTOS */
                String data__ = Util.parseSqlToBrDate(qry.getObject("DATA"));
                // Declining to open a caixa returns immediately. Remaining rows and keys are
                // skipped, and so is the atualizarCaixa step for rows already posted under this
                // key.
                if (!isCaixaAberto(data__)) {
                    return;
                }

                // The numbered cheques that go into the document: the whole group in group mode,
                // or every numbered cheque on the same empenho in single mode. Column 1
                // (id_cheque) is used later to flag them.
                sql = "SELECT NUMERO, id_cheque \n"
                        + "FROM CONTABIL_CHEQUE \n"
                        + "WHERE " + (variosPorEmpenho ? "GRUPO_CHEQUE = " + id : "ID_REGEMPENHO = " + qry.getString("ID_REGEMPENHO")) + " AND NUMERO <> ''";
                Vector<Object[]> v = acesso.getVector(sql);
                StringBuilder sb = new StringBuilder();
                for (Object[] o : v) {
                    sb.append(Util.extrairStr(o[0])).append(", ");
                }
                // Drops the trailing ", ". This expects v to have at least one row, since the
                // start index is the length minus two.
                sb.delete(sb.length() - 2, sb.length());
                // A list longer than 100 characters opens DlgDocumentoLote so the user can type a
                // document. For example, fifteen 6-digit numbers give 90 + 14×2 = 118 characters,
                // which triggers the dialog.
                if (sb.length() > 100 && entra) {
                    DlgDocumentoLote rl = new DlgDocumentoLote(this, sb.toString());
                    rl.setModal(true);
                    rl.setVisible(true);
                    sb = new StringBuilder(rl.getDocumento());
                    historicoAux = sb;
                    entra = false;
                } else if (sb.length() > 100 && !entra) {
                    sb = historicoAux;
                }

                int id_regempenho = qry.getInt("ID_REGEMPENHO");
                // The same date is kept in two forms: data__ (converted by parseSqlToBrDate) for
                // the caixa check and the entry, and data as the SQL literal for the INSERT.
                String data = Util.parseSqlDate(qry.getObject("DATA"), Global.gAcesso.getSgbd());
                int id_conta = qry.getInt("ID_CONTA");
                String documento = sb.toString();
                String historico = "PAGTO EMP." + qry.getString("ID_EMPENHO") + " " + qry.getString("NOME");
                double valor = qry.getDouble("VALOR");
                double vl_retencao = qry.getDouble("RETENCAO");
                // The payment stores the net amount in both VALOR and VL_LIQUIDO, with VL_RETENCAO
                // inserted as 0.0. Example: VALOR 1000 and RETENCAO 150 give 850 in both columns.
                double vl_liquido = valor - vl_retencao;
                valor = vl_liquido;
                int competencia = Global.Competencia.getValue();
                int id_pagto = 0;
                // Outside SQL Server the id comes from the GEN_PAGAMENTO generator before the
                // insert. On SQL Server the column is left out and read back after the insert.
                if (!acesso.getSgbd().equals("sqlserver")) {
                    id_pagto = Acesso.generator(acesso.novaTransacao(), "GEN_PAGAMENTO");
                }

                String id_recurso_ch = qry.getString("RECURSO_CHEQUE");
                String id_recurso = qry.getString("ID_RECURSO");
                // When the cheque's own resource starts with "9", the first character of the
                // computed resource is replaced by "9" and the rest is kept.
                if (id_recurso_ch.substring(0, 1).equals("9")) {
                    id_recurso = "9" + id_recurso.substring(1);
                }
                // Both values become SQL literals through Util.parseSqlStr, which is why
                // id_recurso is concatenated into the INSERT without further quoting.
                id_recurso_ch = Util.parseSqlStr(id_recurso_ch);
                id_recurso = Util.parseSqlStr(id_recurso);

                // Funcao.preencheLiquidacao supplies the ID_LIQUIDACAO stored on the payment for
                // this empenho.
                int id_liquidacao = Funcao.preencheLiquidacao(acesso.getEddyConexao(), qry.getInt("ID_REGEMPENHO"));
                // The column list and the value list must stay in the same order, and ID_PAGTO
                // must appear in both or in neither, depending on the database.
                sql = "INSERT INTO CONTABIL_PAGAMENTO (" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_PAGTO, ")
                        + "ANULACAO, ID_REGEMPENHO, DATA, ID_CONTA, DOCUMENTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, HISTORICO, VALOR, VL_LIQUIDO, VL_RETENCAO, ID_RECURSO, PAGAMENTO_RETENCAO, ID_LIQUIDACAO) VALUES ("
                        + (acesso.getSgbd().equals("sqlserver") ? "" : id_pagto + ", ")
                        + "'N', "
                        + id_regempenho + ", "
                        + data + ", "
                        + id_conta + ", "
                        + Util.quotarStr(documento) + ", "
                        + competencia + ", "
                        + Global.exercicio + ", "
                        + Util.quotarStr(Global.Orgao.id) + ", "
                        + Util.quotarStr(historico) + ", "
                        + valor + ", "
                        + vl_liquido + ", "
                        + 0.0 + " , "
                        + id_recurso + ", "
                        + "'N' , "
                        + id_liquidacao
                        + ")";
                System.out.println(sql);
                System.out.println(id_regempenho);
                // When the insert fails, the error is shown and the row is skipped. None of its
                // cheques is flagged, no entry is posted, and its date and type are not queued for
                // the caixa refresh.
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao gerar pagamento."
                            , acesso.getUltimaMensagem() + "id_regempenho" + id_regempenho);
                    continue;
                }
                // Flags every numbered cheque listed in v, then the row's own cheque. A failed
                // update is only reported and the loop carries on.
                String sql_registrar = "update contabil_cheque set registrado = 'S' where id_cheque =  ";
                for (Object[] o : v) {
                    System.out.println(sql_registrar + o[1]);
                    if (!acesso.executarSQL(sql_registrar + o[1])) {
                        Util.erro("Falha ao registrar o cheque."
                                , acesso.getUltimaMensagem() + " Numero " + o[1]);
                    }
                }
                String id_cheque = qry.getString("id_cheque");
                System.out.println(sql_registrar + id_cheque);
                if (!acesso.executarSQL(sql_registrar + id_cheque)) {
                    Util.erro("Falha ao registrar o cheque."
                            , acesso.getUltimaMensagem() + " Numero " + id_cheque);
                }

                if (acesso.getSgbd().equals("sqlserver")) {
                    EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
                    // On SQL Server the largest ID_PAGTO for the exercise and orgão is taken as
                    // the payment just inserted, so the entry below links to it.
                    ResultSet rs1 = stm.executeQuery("select max(ID_PAGTO) from CONTABIL_PAGAMENTO where  ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
                    rs1.next();
                    id_pagto = rs1.getInt(1);
                }

                String tipo_;
                String tipo;
                int id_ficha;
                int id_regplano;
                tipo_ = qry.getString("TIPO_DESPESA");
                // A non-EME/SEE empenho posts as PGO, using the budget ficha and the plan account
                // derived from its subelement. EME/SEE posts as PGE, using ID_EXTRA and the extra
                // ficha's plan account. Both lookups return -1 when nothing matches.
                if (!tipo_.equals("EME") && !tipo_.equals("SEE")) {
                    tipo = "PGO";
                    id_ficha = qry.getInt("ID_FICHA");
                    id_regplano = getId_regplano(id_regempenho);

                } else {
                    tipo = "PGE";
                    id_ficha = qry.getInt("ID_EXTRA");
                    id_regplano = getId_regplanoextra(id_ficha);
                }
                // Collects distinct dates and event types so the caixa is refreshed once per
                // combination after all rows of the key are posted.
                if (!(atualizaTipo.contains(tipo))) {
                    atualizaTipo.add(tipo);
                }
                if (!(atualizaData.contains(data__))) {
                    atualizaData.add(data__);
                }
                try {
                    // id_lancto ties the entry to the payment id. vl_retencao is 0 because valor
                    // already has the retention taken out.
                    Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                    lancto.data = data__;
                    lancto.id_exercicio = Global.exercicio;
                    lancto.id_ficha = id_ficha;
                    lancto.id_lancto = id_pagto;
                    lancto.id_orgao = Global.Orgao.id;
                    lancto.tipo_evento = tipo;
                    lancto.evento = tipo;
                    lancto.valor = valor;
                    lancto.documento = documento;
                    lancto.historico = historico;
                    lancto.historico_banco = historico;
                    lancto.id_conta = id_conta;
                    lancto.vl_retencao = 0.00;
                    lancto.id_regplano = id_regplano;

                    Contabilizacao.escriturarPagto_inserir(acesso, lancto, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.erro("Falha ao gerar movimento bancário automático!", e.getMessage());
                }
            }

            try {
                // Runs atualizarCaixa for every date paired with every type. For example, 2 dates
                // and 2 types give 4 calls, even if some pairs had no payment.
                if (atualizaTipo.size() > 0 && atualizaData.size() > 0) {
                    for (int i = 0; i < atualizaData.size(); i++) {
                        for (int j = 0; j < atualizaTipo.size(); j++) {
                            Contabilizacao.atualizarCaixa(acesso, atualizaData.get(i), atualizaTipo.get(j), Global.Orgao.id, Global.exercicio);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.erro("Falha ao atualizar caixa!", e.getMessage());
            }
        }

        // Clears rows and keys together, then reopens the filter so the grid is rebuilt from a
        // fresh query.
        eddyModel.clearRows(true);
        chaves.clear();

        Util.mensagemAlerta("Cheques registrados!");
        btnFiltroActionPerformed(null);
    }


    /**
     * Looks up the subelement's ID_DESPESA, then the level-6 plan account of the current exercise
     * whose ID_PLANO is "3" followed by the first eight characters of that code. For example, code
     * abcdefghij searches for 3abcdefgh. Returns -1 when nothing matches; query errors are
     * rethrown unchecked.
     */
    private int getId_regplano(int id_regempenho) {
        String id_subelemento = getSubelemento(id_regempenho);

        String sql = "select P.ID_REGPLANO \n"
                + "from CONTABIL_DESPESA d\n\n"
                + "inner join CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n\n"
                + "where d.ID_EXERCICIO = " + Global.exercicio + " and p.NIVEL = 6 "
                + "AND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);


        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            int id_regplano;

            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                id_regplano = -1;
            }

            return id_regplano;

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads the plan account of the type 'E' extra ficha for the current orgão and exercise.
     * Returns -1 when the ficha is absent and rethrows query errors unchecked.
     */
    private int getId_regplanoextra(int id_ficha) {
        String sql = "SELECT FR.ID_REGPLANO \n"
                + "FROM CONTABIL_FICHA_EXTRA FR\n"
                + "WHERE FR.TIPO_FICHA = 'E' AND FR.ID_EXTRA = " + id_ficha + "\n"
                + "AND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND FR.ID_EXERCICIO = " + Global.exercicio;

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            int id_regplano;

            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                id_regplano = -1;
            }

            return id_regplano;

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Joins the empenho's ID_SUBELEMENTO to CONTABIL_DESPESA.ID_REGDESPESA. Returns "0" when there
     * is no match, and getId_regplano then searches with that value.
     */
    private String getSubelemento(int id_regempenho) {
        String sql = "SELECT D.ID_DESPESA FROM CONTABIL_DESPESA D\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_SUBELEMENTO = D.ID_REGDESPESA\n"
                + "WHERE E.ID_REGEMPENHO = " + id_regempenho;

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            String out;

            if (qry.next()) {
                out = qry.getString(1);
            } else {
                out = "0";
            }

            return out;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupRpt = new javax.swing.ButtonGroup();
        GroupOpt = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnImprimir = new javax.swing.JButton();
        btnFiltro = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();

        // Closing from the title bar disposes the dialog, the same result as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cheques");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("REGISTRO DE CHEQUES");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione os cheques a serem registrados");

        // Icons are loaded from the classpath under /img.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cifrao_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 177, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F12 - Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnImprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cifrao_16.png"))); // NOI18N
        btnImprimir.setMnemonic('m');
        // This button runs registrarSelecao through btnImprimirActionPerformed.
        btnImprimir.setText("Registrar seleção");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        btnFiltro.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnFiltro.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/filtro_16.png"))); // NOI18N
        btnFiltro.setMnemonic('F');
        btnFiltro.setText("Filtro");
        btnFiltro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFiltroActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnFiltro)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 121, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnFiltro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                )
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jScrollPane1.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane1.setBorder(null);
        jScrollPane1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Empty placeholder model; iniciarTabela replaces it with eddyModel right after
        // initComponents.
        tblPrincipal.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(tblPrincipal);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Hides the filter's registered checkbox and bank field, passes on the current
     * variosPorEmpenho and shows the filter. Its callback then reloads the grid.
     */
    private void btnFiltroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFiltroActionPerformed
        dlg.chkRegistrado.setVisible(false);
        dlg.txtBanco.setVisible(false);
        dlg.labBanco.setVisible(false);
        dlg.variosPorEmpenho = this.variosPorEmpenho;
        dlg.setVisible(true);
    }//GEN-LAST:event_btnFiltroActionPerformed

    /**
     * An SQLException from registration is only printed to the stack trace; no dialog reports it
     * to the user.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        try {
            registrarSelecao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Shares fechar with the F12 hotkey.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed

        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private String getEmpenho(int idRegEmp) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private javax.swing.ButtonGroup GroupOpt;
    private javax.swing.ButtonGroup GroupRpt;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnFiltro;
    private javax.swing.JButton btnImprimir;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;

    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblPrincipal;

}
