/*
 * A modal Swing dialog that rebuilds cash-book data for the exercicio and orgao held in Global.
 * The user picks a scope: one caixa date, one month, or every caixa date of the year. With month
 * scope only, the dialog can also renumber that month's caixa rows and regenerate
 * CONTABIL_MOVIMENTO_BANCO entries, for cash accounts (tipo_conta 'C') and for the other accounts.
 * recalcularCaixa drives the run: it collects dates with getDatas, runs the chosen month-level
 * rebuilds (the two movement rebuilds each in their own transaction), then calls
 * Contabilizacao.atualizarCaixa for every date and each of ten type codes, reporting through
 * lblStatus and pbProgresso.
 */
package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao;

import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Dialog whose work is reached through the F6 button, the eventoF6 handler or the public
 * recalcularCaixa. The public setters let a caller preset the month and the renumber flag before
 * calling recalcularCaixa(false) without showing the dialog.
 */
public class DlgRecalcularCaixa extends HotkeyDialog {

    /**
     * Data access object handed in by the caller. Every query, direct update and transaction in
     * this class is opened through it, so it must be connected before the constructor runs,
     * because the constructor already queries CONTABIL_CAIXA.
     */
    private Acesso acesso;

    /** Creates new form DlgRecalcularCaixa */
    public DlgRecalcularCaixa(Acesso acesso) {
        // Passing a null owner with modal true makes this a modal dialog with no parent window.
        // initComponents must run before anything below, because the later steps read the packed
        // size and fill the combos it creates.
        super(null, true);
        initComponents();

        // centralizar form
        Dimension dimensao = this.getToolkit().getScreenSize();
        // Centres the dialog using the size set by pack() in initComponents. Example: a
        // 1280-pixel-wide screen and a 440-pixel-wide dialog give x = (1280 - 440) / 2 = 420.
        int x = (int) (dimensao.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimensao.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);

        // acesso must be assigned before preencherCaixa, which runs its query through it.
        this.acesso = acesso;
        // preencherCaixa runs before preencherMes. Adding the first month to the empty txtMes
        // combo makes it the selected item, which fires txtMesActionPerformed and selects rdoMes.
        // The scope chosen last therefore wins over the rdoCaixa default set in initComponents.
        preencherCaixa();
        preencherMes();

        // With the inSystem partnership all four options are shown. With any other partnership,
        // the renumber box stays visible only for the logins ADMIN, SUPERVISOR and EDDYDATA
        // (compared ignoring case), and the three rebuild boxes are hidden. A hidden box keeps its
        // selected state, which is unselected unless a caller changed it, so its branch in
        // recalcularCaixa is skipped.
        if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
            chkiRenumerar.setVisible(true);
            chkCaixa.setVisible(true);
            chkReceita.setVisible(true);
            chkBanco.setVisible(true);
        } else {
            if (!Global.Usuario.login.equalsIgnoreCase("ADMIN")
                    && !Global.Usuario.login.equalsIgnoreCase("SUPERVISOR")
                    && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
                chkiRenumerar.setVisible(false);
            }
            chkCaixa.setVisible(false);
            chkReceita.setVisible(false);
            chkBanco.setVisible(false);
        }
        // Replaces the text set in initComponents with the current exercicio. The field is not
        // editable, and no query reads it back.
        txtAno.setText(String.valueOf(Global.exercicio));

    }

    /**
     * Closes the dialog. The F5 - Fechar button calls this through jButton3ActionPerformed.
     */
    protected void eventoF5() {
        dispose();
    }

    /**
     * Runs the full recalculation and shows the success box at the end. The F6 - Ok button calls
     * this through jButton2ActionPerformed.
     */
    protected void eventoF6() {
        recalcularCaixa(true);
    }

    /**
     * Moves the progress bar, but forces an immediate repaint only when the value is a multiple of
     * 10 (0, 10, 20 ...). The work runs on the calling thread, so without update(getGraphics())
     * the bar would not be drawn until the long loop ends; repainting every tenth step limits the
     * cost.
     */
    private void mudarProgresso(int progresso) {
        pbProgresso.setValue(progresso);

        // Example: after the values 8, 9, 10, only 10 passes this test, so the dialog is redrawn
        // once for those three steps.
        if (progresso % 10 == 0) {
            update(getGraphics());
        }
    }

    /**
     * Loads every caixa date of the current exercicio and orgao, in ascending order, into
     * txtCaixa. Each date is converted with Util.parseSqlToBrDate, so the combo holds the same
     * form of string that getDatas returns for the other two scopes.
     */
    private void preencherCaixa() {
        String sql = "SELECT DATA FROM CONTABIL_CAIXA \n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY 1";
        // The query runs once, when the dialog is built, so caixa rows created later do not appear
        // until a new dialog is opened.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            txtCaixa.addItem(Util.parseSqlToBrDate(qry.getString("DATA")));
        }
    }

    /**
     * Fills txtMes with twelve month names. Index 0 holds month 1, so every reader of the combo
     * adds 1 to getSelectedIndex to get the SQL month number.
     */
    private void preencherMes() {
        for (int i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes((byte) i));
        }
    }

    /**
     * Returns the caixa dates to recalculate, as a raw List. With rdoCaixa, the single combo item
     * is added; with an empty combo getSelectedItem returns null and that null becomes the only
     * entry. With rdoMes, the dates of the chosen month are loaded. Otherwise all dates of the
     * exercicio are loaded. The 10 is only the initial capacity.
     */
    private List getDatas() {
        ArrayList datas = new ArrayList(10);

        if (rdoCaixa.isSelected()) {
            datas.add(txtCaixa.getSelectedItem());
        } else if (rdoMes.isSelected()) {
            // Month scope. Example: with the fourth name selected, getSelectedIndex is 3 and
            // EXTRACT(MONTH FROM DATA) = 4. The exercicio and orgao come from Global, as in every
            // query of this class.
            String sql = "SELECT DATA FROM CONTABIL_CAIXA \n"
                    + "WHERE EXTRACT(MONTH FROM DATA) = " + (txtMes.getSelectedIndex() + 1) + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY DATA";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                datas.add(Util.parseSqlToBrDate(qry.getObject(1)));
            }
        } else {
            String sql = "SELECT DATA FROM CONTABIL_CAIXA \n"
                    + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY DATA";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                datas.add(Util.parseSqlToBrDate(qry.getObject(1)));
            }
        }

        // recalcularCaixa casts each element to String and passes it on as a date text.
        return datas;
    }
    /**
     * Ten type codes passed in this order to Contabilizacao.atualizarCaixa for each date. The
     * local variable of the same name inside recalcularCaixa hides this field, which is why that
     * method reads it as DlgRecalcularCaixa.tipo.
     */
    private static final String[] tipo = {"REO", "ROA", "REE", "REA", "PGO", "POA", "PGE", "PEA", "PGR", "BLQ"};

    /**
     * Lets a caller set the renumber box without the user. It only takes effect when month scope
     * is selected.
     */
    public void setRenumerar(boolean renumerar) {
        chkiRenumerar.setSelected(renumerar);
    }

    /**
     * Selecting an index fires the combo's action listener, which selects rdoMes. A call to setMes
     * is therefore enough to switch the run to month scope. Valid indexes are 0 to 11.
     */
    public void setMes(int index) {
        txtMes.setSelectedIndex(index);
    }

    /**
     * Main entry point. mensagem controls only the final success box. The errors shown inside the
     * day loop and by the month-level rebuilds appear even when it is false.
     */
    public void recalcularCaixa(boolean mensagem) {
        List datas = getDatas();

        // The maximum is set to size - 1 because the day loop reports its 0-based index. Example:
        // 22 dates give steps 0 to 21 against a maximum of 21. An empty list sets -1 and the day
        // loop does not run at all.
        pbProgresso.setMaximum(datas.size() - 1);

        //Renumerar o caixa
        if ((chkiRenumerar.isSelected() == true) && (rdoMes.isSelected() == true)) {
            // Renumbering, and the two rebuilds below, run only with month scope, and always
            // before the per-day loop. So atualizarCaixa sees the new caixa numbers and the
            // rebuilt movements. Order matters: renumbering comes first, then cash accounts, then
            // bank accounts.
            renumerarCaixa();
        }

        //Mudando o movimento das contas de caixa: Caixa normal e receitas extras
        if ((chkCaixa.isSelected() || chkReceita.isSelected()) && (rdoMes.isSelected() == true)) {
            // Runs when either cash option is ticked. The two handlers at the end of the file keep
            // at most one of them ticked, and chkReceita additionally makes movimentoCaixa delete
            // and reinsert the retention receipt rows.
            movimentoCaixa();
        }

        //Mudando o movimento das contas de bancos: Todas as contas que não são caixa
        if ((chkBanco.isSelected() == true) && (rdoMes.isSelected() == true)) {
            // Rebuilds the movements of all non-cash accounts for the month. It commits separately
            // from movimentoCaixa, so a failure here does not undo the cash rebuild.
            movimentoBanco();
        }

        // The rebuild methods reset the bar's maximum to 10 and left it at their own last value,
        // so the bar is set back to 0 here. The maximum computed above is not restored.
        mudarProgresso(0);

        // Each date is processed independently. The status label shows the date being worked on,
        // but it is only redrawn when mudarProgresso repaints.
        for (int i = 0; i < datas.size(); i++) {
            String data = (String) datas.get(i);
            lblStatus.setText("Recalculando dia " + data);

            // For one date, the ten codes are applied in array order. Example: with 3 dates there
            // are 30 calls to atualizarCaixa.
            for (int j = 0; j < tipo.length; j++) {
                String tipo = DlgRecalcularCaixa.tipo[j];

                // A failure for one date and code is printed and shown to the user, then the loop
                // goes on with the next code. Because of this, the success message at the end can
                // appear after errors.
                try {
                    Contabilizacao.atualizarCaixa(acesso, data, tipo, Global.Orgao.id, Global.exercicio);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Util.erro("Falha ao recalcular caixa.", ex);
                }

            }

            // Progress advances once per date, after all ten codes for that date.
            mudarProgresso(i);
        }

        mudarProgresso(0);
        lblStatus.setText("Parado");

        // The success box is shown whenever mensagem is true, whatever happened inside the loop.
        if (mensagem) {
            JOptionPane.showMessageDialog(null, "Caixa(s) recalculado(s) com sucesso!");
        }
    }

    /**
     * Renumbers ID_CAIXA for the caixa rows of the selected month so that they carry on from the
     * last caixa of the previous month. Every UPDATE goes through executarSQLDireto and not
     * through a transaction, so rows already renumbered stay changed if a later statement fails.
     */
    private void renumerarCaixa() {
        int num_caixa;
        int i = 0;

        // The 0-based selected index equals the 1-based number of the previous month. Example: the
        // third name has index 2, so the query looks at month 2.
        int mes_anterior = (txtMes.getSelectedIndex());
        String sql = "select MAX(DATA) from CONTABIL_CAIXA\n"
                + "where EXTRACT(MONTH FROM DATA) = " + mes_anterior + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The MAX(DATA) text is kept as returned, and is then used as a literal in the next query.
        String data_anterior = qry.next() ? qry.getString(1) : "";

        lblStatus.setText("Renumerar o caixa");

        //Pegar o último caixa do mês anterior.
        if (data_anterior.length() != 0) {
            // Reads ID_CAIXA of the previous month's last caixa, or uses 1 when that date has no
            // row.
            sql = "SELECT id_caixa FROM CONTABIL_CAIXA\n"
                    + "WHERE data = " + Util.quotarStr(data_anterior) + "\n"
                    + "AND id_orgao = " + Util.quotarStr(Global.Orgao.id);
            qry = acesso.newQuery(sql);
            num_caixa = qry.next() ? qry.getInt(1) : 1;
        } // Caso não seja encontrado nenhum caixa anterior, será colocado '0' no primeiro caixa do ano.

        else {
            // When no previous date is found, the caixa of 01/01 of the exercicio is set to number
            // 0, and the month is numbered from 1.
            num_caixa = 1;

            String sql_caixa = "UPDATE CONTABIL_CAIXA SET id_caixa = 0\n"
                    + "WHERE data = '01/01/" + Global.exercicio + "'\n"
                    + "AND id_exercicio = " + Global.exercicio + "\n"
                    + "AND id_orgao = " + Util.quotarStr(Global.Orgao.id);
            acesso.executarSQLDireto(sql_caixa);
        }

        // Lists the selected month's caixa rows in date order. The 01/01 row is excluded so that
        // the 0 given to it above is kept.
        sql = "select DATA, ID_EXERCICIO, ID_ORGAO from CONTABIL_CAIXA\n"
                + "where EXTRACT(MONTH FROM DATA) = " + (txtMes.getSelectedIndex() + 1) + "\n"
                + "and DATA <> " + Util.quotarStr("01/01/" + Global.exercicio) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "order by DATA";
        qry = acesso.newQuery(sql);

        // The bar's maximum is the number of rows to renumber, and i counts them from 0.
        pbProgresso.setMaximum(qry.getRowCount());
        // Works out the first number for this month. Example: if the previous month ended at 31,
        // this month starts at 32; if the previous number is 1, or none was found, this month
        // starts at 1.
        int numCaixaMes = num_caixa > 1 ? num_caixa + 1 : num_caixa;

        // Each row is updated by its full key: date, exercicio and orgao, as read from the row
        // itself. The number is then raised by one, so caixas get consecutive numbers in date
        // order.
        while (qry.next()) {
            String sql_update = "UPDATE CONTABIL_CAIXA SET ID_CAIXA = " + numCaixaMes + "\n"
                    + "where DATA = " + Util.quotarStr(qry.getString(1)) + "\n"
                    + "and ID_EXERCICIO = " + qry.getInt(2) + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(qry.getString(3));
            acesso.executarSQLDireto(sql_update);

            mudarProgresso(i++);
            numCaixaMes++;
        }
    }

    /**
     * Rebuilds CONTABIL_MOVIMENTO_BANCO rows of cash accounts (tipo_conta 'C') for the selected
     * month, inside one transaction. It first deletes the month's rows whose transf_anterior is
     * 'N'. With chkReceita it also deletes the 'RETEN%' REO/REE receipt rows. It then reinserts
     * rows from retentions, receipts, payments and transfers; all inserted rows get
     * transf_anterior 'N', so a second run deletes them again and does not duplicate them.
     */
    private void movimentoCaixa() {
        // 1 = Janeiro
        // 12 = Dezembro
        int mes = txtMes.getSelectedIndex() + 1;

        // The connection is opened in the try below and is used by the catch and the finally, so
        // it is declared here.
        EddyConnection conn = null;
        String sql = "";

        // Insert for one retention receipt row. The fifteen placeholders follow the column list in
        // order, and the (B) loop binds them by those positions.
        String sql_ree = "insert into CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, DATA, VALOR, HISTORICO, ID_EXTRA, TIPO_FICHA, ID_REGEMPENHO, COMP_CADASTRO, ID_FICHA, NUM_GUIA, ID_FORNECEDOR) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Movement insert shared by every section of this method. When the SGBD is not sqlserver,
        // the ID_REGBANCO column and one extra placeholder are added, and each section binds a
        // generator value at position 1 only in that case.
        String sql_mb = "insert into CONTABIL_MOVIMENTO_BANCO ("
                + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_REGBANCO, ")
                + "ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, DOCUMENTO, HISTORICO, COMPETENCIA, COMP_CADASTRO, TRANSF_ANTERIOR) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + (acesso.getSgbd().equals("sqlserver") ? "" : ", ?") + ")";
        // Shared progress counter. Each section resets it before its loop.
        int i = 0;

        try {
            // Every delete, query and insert below uses this one connection, so they are committed
            // or rolled back together.
            conn = acesso.novaTransacao();
            Statement stmt = null;

            // The receipt delete runs only with chkReceita, because only then does section (B)
            // reinsert those rows. The LIKE 'RETEN%' pattern matches the 'RETENÇÃO EMPENHO No.'
            // history written in (B).
            if (chkReceita.isSelected()) {
                sql = "delete from contabil_lancto_receita l\n"
                        + "where l.historico like 'RETEN%' and\n"
                        + "l.tipo in ('REO', 'REE') and\n"
                        + "l.id_conta = (select c.id_conta from contabil_conta c\n"
                        + "where c.id_conta = l.id_conta and c.id_orgao = l.id_orgao\n"
                        + "and c.tipo_conta = 'C') and extract(month from l.data) = " + mes + "\n"
                        + "and l.id_exercicio = " + Global.exercicio + "\n"
                        + "and l.id_orgao = " + Util.quotarStr(Global.Orgao.id);

                stmt = conn.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            }

            // Clears the month's movements on cash accounts, except those marked transf_anterior
            // other than 'N'. Sections (B) to (H) rebuild everything that is removed here.
            sql = "delete from contabil_movimento_banco l\n"
                    + "where l.transf_anterior = 'N' and\n"
                    + "l.id_conta = (select c.id_conta from contabil_conta c\n"
                    + "where c.id_conta = l.id_conta and c.id_orgao = l.id_orgao\n"
                    + "and c.tipo_conta = 'C') and extract(month from l.data) = " + mes + "\n"
                    + "and l.id_exercicio = " + Global.exercicio + "\n"
                    + "and l.id_orgao = " + Util.quotarStr(Global.Orgao.id);

            stmt = conn.createEddyStatement();
            stmt.executeUpdate(sql);
            stmt.close();

            /* ************************************* *
             * (B) Começo - Inserindo ree e contabil_movimento_banco
             * ************************************* */
            sql = "select p.data, r.id_regempenho, e.id_empenho, r.id_extra, r.tipo_ficha, c.id_caixa, p.documento, f.id_fornecedor, f.nome, sum(r.valor) as total \n"
                    + "from contabil_retencao r\n"
                    + "inner join contabil_empenho e on e.id_regempenho = r.id_regempenho\n"
                    + "inner join contabil_pagamento p on p.id_regempenho = r.id_regempenho\n"
                    + "inner join contabil_conta c on c.id_conta = p.id_conta and c.id_orgao = p.id_orgao\n"
                    + "inner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n"
                    + "where r.id_exercicio = " + Global.exercicio + " and extract(month from p.data) = " + mes + "\n"
                    + " and r.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "group by p.data, r.id_regempenho, e.id_empenho, r.id_extra, r.tipo_ficha, c.id_caixa, p.documento, f.id_fornecedor, f.nome";

            // One row per payment date, empenho, extra, tipo_ficha, cash account, document and
            // supplier, with the retention values summed into TOTAL.
            ResultSet rs_ree = conn.createEddyStatement().executeQuery(sql);

            // Each section sets the maximum to 10 whatever its row count, so the bar fills after
            // ten rows of a section.
            pbProgresso.setMaximum(10);
            lblStatus.setText("Refazendo lançamentos do caixa");
            i = 1;

            // Retention rows are rewritten only with the inSystem partnership. Otherwise the
            // result set is read no further, and the (D) query below keeps the retention receipts.
            if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                //Inserir o REE, REO e movimento_banco.
                while (rs_ree.next()) {
                    // Holds the new receipt id when chkReceita is on, and -1 otherwise. The
                    // movement row in (C) stores this value as ID_LANCTO.
                    int id_lancto;

                    if (chkReceita.isSelected()) {
                        // A new PreparedStatement is prepared for each row, with the same SQL.
                        PreparedStatement ps_ree = conn.prepareStatement(sql_ree);

                        // gerarId runs on this same connection, so it sees the rows inserted
                        // earlier in this transaction. Successive rows therefore get max + 1, max
                        // + 2, and so on.
                        id_lancto = gerarId(conn, "CONTABIL_LANCTO_RECEITA", "ID_LANCTO");
                        // TIPO_FICHA 'E' gives the code REE; any other value gives REO. The
                        // movement in (C) uses the same rule for its own tipo.
                        ps_ree.setString(1, rs_ree.getString("TIPO_FICHA").equals("E") ? "REE" : "REO"); // tipo
                        ps_ree.setInt(2, id_lancto);
                        ps_ree.setInt(3, Global.exercicio);
                        ps_ree.setString(4, Global.Orgao.id);
                        // The receipt is booked on the payment account's ID_CAIXA column, taken
                        // from contabil_conta.
                        ps_ree.setInt(5, rs_ree.getInt("ID_CAIXA")); // id_conta do caixa
                        ps_ree.setDate(6, rs_ree.getDate("DATA"));
                        ps_ree.setDouble(7, rs_ree.getDouble("TOTAL"));
                        ps_ree.setString(8, "RETENÇÃO EMPENHO No." + rs_ree.getString("ID_EMPENHO") + " - " + rs_ree.getString("NOME"));
                        // ID_EXTRA goes to column 9 (ID_EXTRA) when TIPO_FICHA is 'E', and to
                        // column 13 (ID_FICHA) when it is 'O'. With any other value, both columns
                        // get null.
                        ps_ree.setObject(9, rs_ree.getString("TIPO_FICHA").equals("E") ? rs_ree.getInt("ID_EXTRA") : null); // id_extra
                        ps_ree.setString(10, rs_ree.getString("TIPO_FICHA").equals("E") ? rs_ree.getString("TIPO_FICHA") : null); // tipo_ficha
                        ps_ree.setInt(11, rs_ree.getInt("ID_REGEMPENHO"));
                        // COMP_CADASTRO is the integer sum of the exercicio and the month number
                        // returned by Util.getMes. Example: 2008 + 3 gives 2011.
                        ps_ree.setInt(12, Global.exercicio + Util.getMes(rs_ree.getDate("DATA"))); // comp_cadastro
                        ps_ree.setObject(13, rs_ree.getString("TIPO_FICHA").equals("O") ? rs_ree.getInt("ID_EXTRA") : null); // id_ficha
                        // The guide number is the text "90000" followed by the empenho id, parsed
                        // as an int. Example: empenho 123 gives "90000123", stored as 90000123. A
                        // long id can exceed the int range and throw NumberFormatException, which
                        // rolls the whole transaction back.
                        String num_guia = "90000" + rs_ree.getString("ID_EMPENHO");
                        ps_ree.setInt(14, Integer.parseInt(num_guia));
                        ps_ree.setInt(15, rs_ree.getInt("ID_FORNECEDOR"));
                        ps_ree.executeUpdate();
                    } else {
                        // Without chkReceita no receipt is inserted, and the movement rows below
                        // carry -1 as their ID_LANCTO.
                        id_lancto = -1;
                    }


                    /* ***************************************************************************************************** *
                     * (C) Começo - Inserir retenção no movimento de banco para as FICHAS de pagtos referente ao CAIXA (caixa)
                     * ******************************************************************************************************** */
                    PreparedStatement ps_mb = conn.prepareStatement(sql_mb);

                    // The generator value is needed only when ID_REGBANCO is in the column list,
                    // which is the case for every SGBD except sqlserver.
                    if (acesso.getSgbd().equals("sqlserver") == false) {
                        int id_regbanco = Acesso.generator(conn, "GEN_MOVIMENTO_BANCO");
                        ps_mb.setInt(1, id_regbanco);
                    }
                    ps_mb.setInt(2, Global.exercicio); // id_exercicio
                    ps_mb.setString(3, Global.Orgao.id); // id_orgao
                    ps_mb.setDate(4, rs_ree.getDate("DATA"));
                    // Uses the same REE/REO rule as the receipt row, so the movement and its
                    // receipt carry matching codes.
                    ps_mb.setString(5, rs_ree.getString("TIPO_FICHA").equals("E") ? "REE" : "REO"); // tipo
                    ps_mb.setInt(6, id_lancto);
                    ps_mb.setInt(7, rs_ree.getInt("ID_CAIXA"));
                    // Retentions enter the cash account as 'D' movements with the summed TOTAL.
                    // The payment's DOCUMENTO is kept so that the movement can be traced to its
                    // payment.
                    ps_mb.setString(8, "D"); // especie
                    ps_mb.setDouble(9, rs_ree.getDouble("TOTAL"));
                    ps_mb.setString(10, rs_ree.getString("DOCUMENTO")); // documento = n° do pagamento
                    ps_mb.setString(11, "RETENÇÃO EMPENHO No." + rs_ree.getString("ID_EMPENHO") + " - " + rs_ree.getString("NOME"));
                    ps_mb.setInt(12, Global.exercicio + Util.getMes(rs_ree.getDate("DATA"))); // competencia
                    ps_mb.setInt(13, Global.exercicio + Util.getMes(rs_ree.getDate("DATA"))); // comp_cadastro
                    ps_mb.setString(14, "N"); // transf_anterior
                    ps_mb.executeUpdate();
                    mudarProgresso(i++);
                }

                // This close sits inside the inSystem branch, so rs_ree is closed only on that
                // path.
                rs_ree.close();
            }
            /* ************************************* *
             * (B) Fim - Inserindo ree e contabil_movimento_banco
             * ************************************* */


            /* ************************************* *
             * (D) Começo - Movimento de banco para as receitas do caixa
             * ************************************* */
            if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                // inSystem excludes histories containing RETEN, because (B) has just written those
                // receipts as movements. Counting them again here would book each retention twice.
                sql = "select r.data, r.id_lancto, r.id_ficha, r.tipo_ficha, c.id_conta, r.historico, r.valor as total, r.tipo \n"
                        + "from contabil_lancto_receita r\n"
                        + "inner join contabil_conta c on c.id_conta = r.id_conta and c.id_orgao = r.id_orgao\n"
                        + "where r.historico not like '%RETEN%' and r.id_exercicio = " + Global.exercicio + "\n"
                        + "and extract(month from r.data) = " + mes + " and r.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and c.tipo_conta = 'C'\n"
                        + "order by r.data";
            } else {
                // Other partnerships skip (B), so here every receipt of a cash account for the
                // month becomes a movement, including the retention ones.
                sql = "select r.data, r.id_lancto, r.id_ficha, r.tipo_ficha, c.id_conta, r.historico, r.valor as total, r.tipo \n"
                        + "from contabil_lancto_receita r\n"
                        + "inner join contabil_conta c on c.id_conta = r.id_conta and c.id_orgao = r.id_orgao\n"
                        + "where r.id_exercicio = " + Global.exercicio + "\n"
                        + "and extract(month from r.data) = " + mes + " and r.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and c.tipo_conta = 'C'\n"
                        + "order by r.data";
            }

            // Each receipt row below gives one movement carrying the receipt's own id, account and
            // history.
            ResultSet rs_reo = conn.createEddyStatement().executeQuery(sql);

            pbProgresso.setMaximum(10);
            lblStatus.setText("Refazendo lanctos de receitas na conta caixa");
            i = 1;

            while (rs_reo.next()) {
                PreparedStatement ps_mb = conn.prepareStatement(sql_mb);

                if (acesso.getSgbd().equals("sqlserver") == false) {
                    int id_regbanco = Acesso.generator(conn, "GEN_MOVIMENTO_BANCO");
                    ps_mb.setInt(1, id_regbanco);
                }
                ps_mb.setInt(2, Global.exercicio); // id_exercicio
                ps_mb.setString(3, Global.Orgao.id); // id_orgao
                ps_mb.setDate(4, rs_reo.getDate("DATA"));

                double valor;
                String especie;

                // ROA and REA values are multiplied by -1 and booked as 'R', while every other
                // type is booked as 'D'. Example: a stored ROA of -50.00 becomes a 50.00 'R'
                // movement.
                if (rs_reo.getString("TIPO").equals("ROA") || rs_reo.getString("TIPO").equals("REA")) {
                    valor = rs_reo.getDouble("TOTAL") * (-1); // multiplicar por -1 para inverter o negativo
                    especie = "R";
                } else {
                    valor = rs_reo.getDouble("TOTAL");
                    especie = "D";
                }

                // The movement type comes from TIPO_FICHA rather than the receipt's own TIPO: null
                // gives REE, and any value gives REO.
                if (rs_reo.getString("TIPO_FICHA") == null) {
                    ps_mb.setString(5, "REE"); // tipo
                } else {
                    ps_mb.setString(5, "REO"); // tipo
                }

                ps_mb.setInt(6, rs_reo.getInt("ID_LANCTO"));
                ps_mb.setInt(7, rs_reo.getInt("ID_CONTA"));
                ps_mb.setString(8, especie); // especie
                ps_mb.setDouble(9, valor);
                // Receipt movements get an empty DOCUMENTO, unlike the payment and transfer
                // sections, which copy the source document.
                ps_mb.setString(10, ""); // documento
                ps_mb.setString(11, rs_reo.getString("HISTORICO"));
                ps_mb.setInt(12, Global.exercicio + Util.getMes(rs_reo.getDate("DATA"))); // competencia
                ps_mb.setInt(13, Global.exercicio + Util.getMes(rs_reo.getDate("DATA"))); // comp_cadastro
                ps_mb.setString(14, "N"); // transf_anterior

                ps_mb.executeUpdate();
                mudarProgresso(i++);
            }

            rs_reo.close();
            /* ************************************* *
             * (D) Fim - Movimento de banco para as receitas do caixa
             * ************************************* */


            /* ************************************* *
             * (E) Começo - Movimento de banco para as retenções dos pagamentos
             * ************************************* */
            sql = "select p.id_pagto, p.data, e.tipo_despesa, p.id_regempenho, e.id_empenho, c.id_caixa, p.documento, f.nome, p.vl_retencao as total \n"
                    + "from contabil_pagamento p\n"
                    + "inner join contabil_empenho e on p.id_regempenho = e.id_regempenho\n"
                    + "inner join contabil_conta c on c.id_conta = p.id_conta and c.id_orgao = p.id_orgao\n"
                    + "inner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n"
                    + "where p.id_exercicio = " + Global.exercicio + " and extract(month from p.data) = " + mes
                    + " and p.vl_retencao > 0\n"
                    + "and p.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "order by p.data";
            // Payments with a positive vl_retencao. There is no tipo_conta filter here; the
            // movement goes to the account's ID_CAIXA column, as 'R' with the retained value.
            ResultSet rs_pg = conn.createEddyStatement().executeQuery(sql);

            i = 0;
            // i restarts at 0 here, while the receipt sections start at 1.
            while (rs_pg.next()) {
                PreparedStatement ps_mb = conn.prepareStatement(sql_mb);

                if (acesso.getSgbd().equals("sqlserver") == false) {
                    int id_regbanco = Acesso.generator(conn, "GEN_MOVIMENTO_BANCO");
                    ps_mb.setInt(1, id_regbanco);
                }
                ps_mb.setInt(2, Global.exercicio); // id_exercicio
                ps_mb.setString(3, Global.Orgao.id); // id_orgao
                ps_mb.setDate(4, rs_pg.getDate("DATA"));

                String tipo_despesa = "";
                // Per the comments below, orçamentária (EMO, SEO) and restos (EMR, SER) both map
                // to PGO here, and anything else maps to PGE. movimentoBanco maps restos to PGR
                // instead.
                if (rs_pg.getString("TIPO_DESPESA").equals("EMO") || rs_pg.getString("TIPO_DESPESA").equals("SEO")) {
                    // Orçamentária
                    tipo_despesa = "PGO";
                } else if (rs_pg.getString("TIPO_DESPESA").equals("EMR") || rs_pg.getString("TIPO_DESPESA").equals("SER")) {
                    // Restos
                    tipo_despesa = "PGO";
                } else {
                    // Extraorçamentária
                    tipo_despesa = "PGE";
                }

                // The movement's ID_LANCTO is the payment id, so each retention movement points to
                // its payment.
                ps_mb.setString(5, tipo_despesa);
                ps_mb.setInt(6, rs_pg.getInt("ID_PAGTO"));
                ps_mb.setInt(7, rs_pg.getInt("ID_CAIXA"));
                ps_mb.setString(8, "R"); // especie
                ps_mb.setDouble(9, rs_pg.getDouble("TOTAL"));
                ps_mb.setString(10, rs_pg.getString("DOCUMENTO")); // documento
                ps_mb.setString(11, "RETENÇÃO EMPENHO No." + rs_pg.getString("ID_EMPENHO") + " - " + rs_pg.getString("NOME"));
                ps_mb.setInt(12, (Global.exercicio + Util.getMes(rs_pg.getDate("DATA")))); // competencia
                ps_mb.setInt(13, (Global.exercicio + Util.getMes(rs_pg.getDate("DATA")))); // comp_cadastro
                ps_mb.setString(14, "N"); // transf_anterior

                ps_mb.executeUpdate();
                mudarProgresso(i++);
            }

            rs_pg.close();
            /* ************************************* *
             * (E) Fim - Movimento de banco para as retenções dos pagamentos
             * ************************************* */

            /* ************************************* *
             * (F) Começo - Movimento de banco para o próprio CAIXA
             * ************************************* */
            sql = "select p.id_pagto, p.data, e.tipo_despesa, p.id_regempenho, e.id_empenho, c.id_caixa, p.documento, f.nome, p.vl_liquido as total \n"
                    + "from contabil_pagamento p\n"
                    + "inner join contabil_empenho e on p.id_regempenho = e.id_regempenho\n"
                    + "inner join contabil_conta c on c.id_conta = p.id_conta and c.id_orgao = p.id_orgao\n"
                    + "inner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n"
                    + "where p.id_exercicio = " + Global.exercicio + " and extract(month from p.data) = " + mes
                    + " and c.tipo_conta = 'C'\n"
                    + "and p.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "order by p.data";
            // Net payments (vl_liquido) made from cash accounts, booked as 'R' on ID_CAIXA. The
            // same tipo_despesa mapping as section (E) follows.
            ResultSet rs_po = conn.createEddyStatement().executeQuery(sql);

            i = 0;
            while (rs_po.next()) {
                PreparedStatement ps_mb = conn.prepareStatement(sql_mb);

                if (acesso.getSgbd().equals("sqlserver") == false) {
                    int id_regbanco = Acesso.generator(conn, "GEN_MOVIMENTO_BANCO");
                    ps_mb.setInt(1, id_regbanco);
                }
                ps_mb.setInt(2, Global.exercicio); // id_exercicio
                ps_mb.setString(3, Global.Orgao.id); // id_orgao
                ps_mb.setDate(4, rs_po.getDate("DATA"));

                String tipo_despesa = "";
                if (rs_po.getString("TIPO_DESPESA").equals("EMO") || rs_po.getString("TIPO_DESPESA").equals("SEO")) {
                    // Orçamentária
                    tipo_despesa = "PGO";
                } else if (rs_po.getString("TIPO_DESPESA").equals("EMR") || rs_po.getString("TIPO_DESPESA").equals("SER")) {
                    // Restos
                    tipo_despesa = "PGO";
                } else {
                    // Extraorçamentária
                    tipo_despesa = "PGE";
                }

                ps_mb.setString(5, tipo_despesa);
                ps_mb.setInt(6, rs_po.getInt("ID_PAGTO"));
                // Sections (B), (E) and (F) all book on ID_CAIXA of the joined account, while (D)
                // books on the account's own ID_CONTA.
                ps_mb.setInt(7, rs_po.getInt("ID_CAIXA"));
                ps_mb.setString(8, "R"); // especie
                ps_mb.setDouble(9, rs_po.getDouble("TOTAL"));
                ps_mb.setString(10, rs_po.getString("DOCUMENTO")); // documento
                ps_mb.setString(11, "PAGTO EMPENHO No." + rs_po.getString("ID_EMPENHO") + " - " + rs_po.getString("NOME"));
                ps_mb.setInt(12, (Global.exercicio + Util.getMes(rs_po.getDate("DATA")))); // competencia
                ps_mb.setInt(13, (Global.exercicio + Util.getMes(rs_po.getDate("DATA")))); // comp_cadastro
                ps_mb.setString(14, "N"); // transf_anterior

                ps_mb.executeUpdate();
                mudarProgresso(i++);
            }

            rs_po.close();
            /* ************************************* *
             * (F) Fim - Movimento de banco para o próprio CAIXA
             * ************************************* */


            /* ***************************************************** *
             * (G) Começo - Movimento de banco para transferencia do caixa
             * ***************************************************** */
            sql = "select t.id_transfere, t.data, c.id_caixa, t.documento, t.historico, t.valor as total, t.id_destino\n"
                    + "from contabil_transf_bancaria t\n"
                    + "inner join contabil_conta c on c.id_conta = t.id_conta_destino and c.id_orgao = t.id_orgao\n"
                    + "where t.id_exercicio = " + Global.exercicio + " and extract(month from t.data) = " + mes
                    + " and c.tipo_conta = 'C'\n"
                    + "and t.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "order by t.data";
            // Transfers whose destination account is a cash account, joined on id_conta_destino.
            // Each one enters as a 'D' movement.
            ResultSet rs_tr = conn.createEddyStatement().executeQuery(sql);

            i = 0;
            while (rs_tr.next()) {
                PreparedStatement ps_mb = conn.prepareStatement(sql_mb);

                if (acesso.getSgbd().equals("sqlserver") == false) {
                    int id_regbanco = Acesso.generator(conn, "GEN_MOVIMENTO_BANCO");
                    ps_mb.setInt(1, id_regbanco);
                }
                ps_mb.setInt(2, Global.exercicio); // id_exercicio
                // The movement's orgao is the transfer's ID_DESTINO, not Global.Orgao, although
                // the query filters on the transfer's own id_orgao.
                ps_mb.setString(3, rs_tr.getString("ID_DESTINO")); // id_orgao
                ps_mb.setDate(4, rs_tr.getDate("DATA"));
                ps_mb.setString(5, "TRB"); // tipo
                ps_mb.setInt(6, rs_tr.getInt("ID_TRANSFERE")); // id_lancto
                ps_mb.setInt(7, rs_tr.getInt("ID_CAIXA"));
                // Money arriving in the cash account is a 'D' movement. Section (H) books the
                // other side of the transfer as 'R'.
                ps_mb.setString(8, "D"); // especie
                ps_mb.setDouble(9, rs_tr.getDouble("TOTAL"));
                ps_mb.setString(10, rs_tr.getString("DOCUMENTO")); // documento
                ps_mb.setString(11, "TRANSFERENCIA DOCUMENTO: " + rs_tr.getString("DOCUMENTO"));
                ps_mb.setInt(12, Global.exercicio + Util.getMes(rs_tr.getDate("DATA"))); // competencia
                ps_mb.setInt(13, Global.exercicio + Util.getMes(rs_tr.getDate("DATA"))); // comp_cadastro
                ps_mb.setString(14, "N"); // transf_anterior

                ps_mb.executeUpdate();
                mudarProgresso(i++);
            }

            rs_tr.close();
            /* ************************************* *
             * (G) Fim - Movimento de banco para transferencia do caixa
             * ************************************* */

            /* ************************************* *
             * (H) Começo - Movimento de banco para transferencia
             * ************************************* */
            sql = "select t.id_transfere, t.data, c.id_caixa, t.documento, t.historico, t.valor as total, t.id_origem\n"
                    + "from contabil_transf_bancaria t\n"
                    + "inner join contabil_conta c on c.id_conta = t.id_conta_origem and c.id_orgao = t.id_orgao\n"
                    + "where t.id_exercicio = " + Global.exercicio + " and extract(month from t.data) = " + mes
                    + " and c.tipo_conta = 'C'\n"
                    + "and t.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "order by t.data";
            // Reuses rs_tr for transfers whose origin account is a cash account, joined on
            // id_conta_origem.
            rs_tr = conn.createEddyStatement().executeQuery(sql);

            i = 0;
            while (rs_tr.next()) {
                PreparedStatement ps_mb = conn.prepareStatement(sql_mb);

                if (acesso.getSgbd().equals("sqlserver") == false) {
                    int id_regbanco = Acesso.generator(conn, "GEN_MOVIMENTO_BANCO");
                    ps_mb.setInt(1, id_regbanco);
                }
                ps_mb.setInt(2, Global.exercicio); // id_exercicio
                // Here the orgao is the transfer's ID_ORIGEM, the mirror of the destination case
                // in (G).
                ps_mb.setString(3, rs_tr.getString("ID_ORIGEM")); // id_orgao
                ps_mb.setDate(4, rs_tr.getDate("DATA"));
                ps_mb.setString(5, "TRB"); // tipo
                ps_mb.setInt(6, rs_tr.getInt("ID_TRANSFERE")); // id_lancto
                ps_mb.setInt(7, rs_tr.getInt("ID_CAIXA"));
                // Money leaving the cash account is booked as 'R'. The history text is built from
                // the document number only, in the same way as in (G).
                ps_mb.setString(8, "R"); // especie
                ps_mb.setDouble(9, rs_tr.getDouble("TOTAL"));
                ps_mb.setString(10, rs_tr.getString("DOCUMENTO")); // documento
                ps_mb.setString(11, "TRANSFERENCIA DOCUMENTO: " + rs_tr.getString("DOCUMENTO"));
                ps_mb.setInt(12, Global.exercicio + Util.getMes(rs_tr.getDate("DATA"))); // competencia
                ps_mb.setInt(13, Global.exercicio + Util.getMes(rs_tr.getDate("DATA"))); // comp_cadastro
                ps_mb.setString(14, "N"); // transf_anterior

                ps_mb.executeUpdate();
                mudarProgresso(i++);
            }

            rs_tr.close();
            /* ************************************* *
             * (H) Fim - Movimento de banco para transferencia
             * ************************************* */


            conn.commit();

            // Reached only after the commit. Any exception in the steps above skips both the
            // commit and this message.
            Util.mensagemInformacao("Lançamentos no caixa refeitos com sucesso!");
        } catch (Exception ex) {
            // Any failure in the steps above undoes every delete and insert of this method, so the
            // month is left as it was before the call.
            try {
                conn.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }

            // Only the exception message is shown. The stack trace is not printed, unlike in the
            // rollback failure just above.
            Util.mensagemErro(ex.getMessage());
        } finally {
            // The connection is closed on both the success and the failure path.
            try {
                conn.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds CONTABIL_MOVIMENTO_BANCO rows of non-cash accounts (tipo_conta <> 'C') for the
     * selected month, in one transaction. It deletes the month's 'N' rows for those accounts, then
     * reinserts REE/REA receipts, REO/ROA receipts, payments, and both sides of transfers. Unlike
     * movimentoCaixa, it books on each account's own ID_CONTA, and its section (B) carries on past
     * a failing row.
     */
    private void movimentoBanco() {
        // 1 = Janeiro
        // 12 = Dezembro
        int mes = txtMes.getSelectedIndex() + 1;

        EddyConnection conn = null;
        String sql = "";

        // This insert lists ID_REGBANCO for every SGBD. The generator value is still bound at
        // position 1 only when the SGBD is not sqlserver.
        String sql_mb = "insert into CONTABIL_MOVIMENTO_BANCO "
                + "(ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, DOCUMENTO, HISTORICO, COMPETENCIA, COMP_CADASTRO, TRANSF_ANTERIOR) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        int i = 0;

        try {
            // All statements below share this connection, so the deletes and inserts are committed
            // or rolled back together, except for the row errors that section (B) handles itself.
            conn = acesso.novaTransacao();
            Statement stmt = null;

            // The mirror of the cash delete in movimentoCaixa: the same month and transf_anterior
            // filter, restricted to non-cash accounts.
            sql = "delete from contabil_movimento_banco l\n"
                    + "where l.transf_anterior = 'N' and\n"
                    + "l.id_conta = (select c.id_conta from contabil_conta c\n"
                    + "where c.id_conta = l.id_conta and c.id_orgao = l.id_orgao\n"
                    + "and c.tipo_conta <> 'C') and extract(month from l.data) = " + mes + "\n"
                    + "and l.id_exercicio = " + Global.exercicio + "\n"
                    + "and l.id_orgao = " + Util.quotarStr(Global.Orgao.id);

            stmt = conn.createEddyStatement();
            stmt.executeUpdate(sql);
            stmt.close();

            /* ************************************* *
             * (A) Começo - Movimento de banco para REE / REA
             * ************************************* */
            sql = "select r.id_lancto, r.tipo, r.data, r.historico, r.id_extra, c.id_conta, c.numero, r.valor, r.num_guia \n"
                    + "from contabil_lancto_receita r\n"
                    + "inner join contabil_conta c on c.id_conta = r.id_conta and c.id_orgao = r.id_orgao\n"
                    + "where r.tipo in ('REE', 'REA') and r.id_exercicio = " + Global.exercicio + " and extract(month from r.data) = " + mes + "\n"
                    + "and r.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and c.tipo_conta <> 'C'\n"
                    + "order by r.data";
            // Extra receipts on non-cash accounts. REE rows are booked as 'D' with their value,
            // and REA rows as 'R' with the value multiplied by -1.
            ResultSet rs_ree = conn.createEddyStatement().executeQuery(sql);

            pbProgresso.setMaximum(10);
            lblStatus.setText("Refazendo lançamentos de receitas extras");
            i = 1;

            // One movement per receipt, carrying the receipt's own TIPO, ID_LANCTO and account.
            while (rs_ree.next()) {
                PreparedStatement ps_mb = conn.prepareStatement(sql_mb);

                if (acesso.getSgbd().equals("sqlserver") == false) {
                    int id_regbanco = Acesso.generator(conn, "GEN_MOVIMENTO_BANCO");
                    ps_mb.setInt(1, id_regbanco);
                }
                ps_mb.setInt(2, Global.exercicio); // id_exercicio
                ps_mb.setString(3, Global.Orgao.id); // id_orgao
                ps_mb.setDate(4, rs_ree.getDate("DATA"));
                ps_mb.setString(5, rs_ree.getString("TIPO")); // tipo
                ps_mb.setInt(6, rs_ree.getInt("ID_LANCTO"));
                ps_mb.setInt(7, rs_ree.getInt("ID_CONTA"));
                String especie;
                double valor;
                // Example: a stored REA of -120.00 gives an 'R' movement of 120.00, while an REE
                // of 80.00 gives a 'D' movement of 80.00.
                if (rs_ree.getString("TIPO").equals("REE")) {
                    especie = "D";
                    valor = rs_ree.getDouble("VALOR");
                } else {
                    especie = "R";
                    valor = rs_ree.getDouble("VALOR") * (-1);
                }
                if (valor == 1379.61) {
                    System.out.println(especie);
                }
                ps_mb.setString(8, especie); // especie
                ps_mb.setDouble(9, valor);
                // For inSystem, the document is "G. " plus the guide number formatted by
                // Util.mascarar with the pattern "000000"; for other partnerships it is "CX. "
                // plus the account number.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    ps_mb.setString(10, "G. " + Util.mascarar("000000", rs_ree.getString("NUM_GUIA"))); // documento
                } else {
                    ps_mb.setString(10, "CX. " + rs_ree.getString("NUMERO")); // documento
                }
                ps_mb.setString(11, rs_ree.getString("HISTORICO"));
                ps_mb.setInt(12, Global.exercicio + Util.getMes(rs_ree.getDate("DATA"))); // competencia
                ps_mb.setInt(13, Global.exercicio + Util.getMes(rs_ree.getDate("DATA"))); // comp_cadastro
                ps_mb.setString(14, "N"); // transf_anterior

                ps_mb.executeUpdate();
                mudarProgresso(i++);
            }

            rs_ree.close();
            /* ************************************* *
             * (A) Fim - Movimento de banco para REE / REA
             * ************************************* */


            /* ************************************* *
             * (B) Começo - Movimento de banco para REO / ROA
             * ************************************* */
            sql = "select r.data, r.id_lancto, r.id_ficha, r.tipo, c.id_conta, c.numero, r.historico, r.valor, r.num_guia \n"
                    + "from contabil_lancto_receita r\n"
                    + "inner join contabil_conta c on c.id_conta = r.id_conta and c.id_orgao = r.id_orgao\n"
                    + "where r.tipo in ('REO', 'ROA') and r.id_exercicio = " + Global.exercicio + "\n"
                    + "and extract(month from r.data) = " + mes + " and r.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and c.tipo_conta <> 'C'\n"
                    + "order by r.data";
            // Budget receipts on non-cash accounts. The same D/R and sign rule applies, keyed on
            // REO.
            ResultSet rs_reo = conn.createEddyStatement().executeQuery(sql);

            pbProgresso.setMaximum(10);
            lblStatus.setText("Refazendo lanctos de receitas orçamentarias");
            i = 1;

            while (rs_reo.next()) {
                // Unlike every other section, errors here are caught for each row: the row is
                // skipped and reported, and the loop and the final commit go on.
                try {
                    PreparedStatement ps_mb = conn.prepareStatement(sql_mb);

                    if (acesso.getSgbd().equals("sqlserver") == false) {
                        int id_regbanco = Acesso.generator(conn, "GEN_MOVIMENTO_BANCO");
                        ps_mb.setInt(1, id_regbanco);
                    }
                    ps_mb.setInt(2, Global.exercicio); // id_exercicio
                    ps_mb.setString(3, Global.Orgao.id); // id_orgao
                    ps_mb.setDate(4, rs_reo.getDate("DATA"));
                    ps_mb.setString(5, rs_reo.getString("TIPO")); // tipo
                    ps_mb.setInt(6, rs_reo.getInt("ID_LANCTO"));
                    ps_mb.setInt(7, rs_reo.getInt("ID_CONTA"));
                    // REO gives a 'D' movement with the stored value; ROA gives an 'R' movement
                    // with the value multiplied by -1.
                    ps_mb.setString(8, rs_reo.getString("TIPO").equals("REO") ? "D" : "R"); // especie
                    ps_mb.setDouble(9, rs_reo.getString("TIPO").equals("REO") ? rs_reo.getDouble("VALOR") : rs_reo.getDouble("VALOR") * (-1));
                    if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                        // A null NUM_GUIA produces the fixed document "G. ANULACAO". Section (A),
                        // by contrast, passes NUM_GUIA straight to mascarar.
                        if (rs_reo.getString("NUM_GUIA") != null) {
                            // guias
                            ps_mb.setString(10, "G. " + rs_reo.getString("NUM_GUIA")); // documento
                        } else {
                            // guia de anulaçao, sem número
                            ps_mb.setString(10, "G. ANULACAO"); // documento
                        }
                    } else {
                        // cx
                        ps_mb.setString(10, "CX. " + rs_reo.getString("NUMERO")); // documento
                    }

                    ps_mb.setString(11, rs_reo.getString("HISTORICO"));
                    ps_mb.setInt(12, Global.exercicio + Util.getMes(rs_reo.getDate("DATA"))); // competencia
                    ps_mb.setInt(13, Global.exercicio + Util.getMes(rs_reo.getDate("DATA"))); // comp_cadastro
                    ps_mb.setString(14, "N"); // transf_anterior

                    ps_mb.executeUpdate();
                } catch (Exception ex) {
                    // The row's error is printed and shown, and the row is skipped, but its
                    // generator value has already been drawn.
                    ex.printStackTrace();
                    Util.mensagemErro(ex.getMessage());
                }
                // Progress advances for failed rows too, so the bar counts rows read, not rows
                // inserted.
                mudarProgresso(i++);
            }

            rs_reo.close();
            /* ************************************* *
             * (B) Fim - Movimento de banco para REO / ROA
             * ************************************* */


            /* ************************************* *
             * (C) Começo - Movimento de banco para os pagtos
             * ************************************* */
            sql = "select p.id_pagto, p.data, e.tipo_despesa, p.id_regempenho, e.id_empenho, c.id_conta, p.documento, f.nome, p.vl_liquido as total \n"
                    + "from contabil_pagamento p\n"
                    + "inner join contabil_empenho e on p.id_regempenho = e.id_regempenho\n"
                    + "inner join contabil_conta c on c.id_conta = p.id_conta and c.id_orgao = p.id_orgao\n"
                    + "inner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n"
                    + "where p.id_exercicio = " + Global.exercicio + " and extract(month from p.data) = " + mes + "\n"
                    + "and c.tipo_conta <> 'C' and p.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "order by p.data";
            // Net payments from non-cash accounts, booked as 'R' on the payment account's own
            // ID_CONTA.
            ResultSet rs_po = conn.createEddyStatement().executeQuery(sql);

            i = 0;
            while (rs_po.next()) {
                PreparedStatement ps_mb = conn.prepareStatement(sql_mb);

                if (acesso.getSgbd().equals("sqlserver") == false) {
                    int id_regbanco = Acesso.generator(conn, "GEN_MOVIMENTO_BANCO");
                    ps_mb.setInt(1, id_regbanco);
                }
                ps_mb.setInt(2, Global.exercicio); // id_exercicio
                ps_mb.setString(3, Global.Orgao.id); // id_orgao
                ps_mb.setDate(4, rs_po.getDate("DATA"));

                String tipo_despesa = "";
                // Here restos (EMR, SER) map to PGR, while the cash rebuild maps them to PGO.
                // Orçamentária gives PGO and anything else PGE, as there.
                if (rs_po.getString("TIPO_DESPESA").equals("EMO") || rs_po.getString("TIPO_DESPESA").equals("SEO")) {
                    // Orçamentária
                    tipo_despesa = "PGO";
                } else if (rs_po.getString("TIPO_DESPESA").equals("EMR") || rs_po.getString("TIPO_DESPESA").equals("SER")) {
                    // Restos
                    tipo_despesa = "PGR";
                } else {
                    // Extraorçamentária
                    tipo_despesa = "PGE";
                }

                // As in the cash rebuild, the payment id becomes ID_LANCTO, so each movement can
                // be traced to its payment.
                ps_mb.setString(5, tipo_despesa);
                ps_mb.setInt(6, rs_po.getInt("ID_PAGTO"));
                // The account comes from c.id_conta, the account the payment was made from, not
                // c.id_caixa as in the cash rebuild.
                ps_mb.setInt(7, rs_po.getInt("ID_CONTA"));
                ps_mb.setString(8, "R"); // especie
                ps_mb.setDouble(9, rs_po.getDouble("TOTAL"));
                ps_mb.setString(10, rs_po.getString("DOCUMENTO")); // documento
                ps_mb.setString(11, "PAGTO EMPENHO No." + rs_po.getString("ID_EMPENHO") + " - " + rs_po.getString("NOME"));
                ps_mb.setInt(12, (Global.exercicio + Util.getMes(rs_po.getDate("DATA")))); // competencia
                ps_mb.setInt(13, (Global.exercicio + Util.getMes(rs_po.getDate("DATA")))); // comp_cadastro
                ps_mb.setString(14, "N"); // transf_anterior

                ps_mb.executeUpdate();
                mudarProgresso(i++);
            }

            rs_po.close();
            /* ************************************* *
             * (C) Fim - Movimento de banco para os pagtos
             * ************************************* */


            /* ************************************* *
             * (D) Começo - Movimento de banco para destino
             * ************************************* */
            sql = "select t.id_transfere, t.data, c.id_conta, t.documento, t.historico, t.valor as total, t.id_destino\n"
                    + "from contabil_transf_bancaria t\n"
                    + "inner join contabil_conta c on c.id_conta = t.id_conta_destino and c.id_orgao = t.id_orgao\n"
                    + "where t.id_exercicio = " + Global.exercicio + " and extract(month from t.data) = " + mes + "\n"
                    + "and c.tipo_conta <> 'C'\n"
                    + "and t.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "order by t.data";
            // Transfers into non-cash accounts, joined on the destination account, each booked as
            // 'D'.
            ResultSet rs_tr = conn.createEddyStatement().executeQuery(sql);

            i = 0;
            while (rs_tr.next()) {
                PreparedStatement ps_mb = conn.prepareStatement(sql_mb);

                if (acesso.getSgbd().equals("sqlserver") == false) {
                    int id_regbanco = Acesso.generator(conn, "GEN_MOVIMENTO_BANCO");
                    ps_mb.setInt(1, id_regbanco);
                }
                ps_mb.setInt(2, Global.exercicio); // id_exercicio
                // As in the cash rebuild, the destination side takes the transfer's ID_DESTINO as
                // its orgao.
                ps_mb.setString(3, rs_tr.getString("ID_DESTINO")); // id_orgao
                ps_mb.setDate(4, rs_tr.getDate("DATA"));
                ps_mb.setString(5, "TRB"); // tipo
                ps_mb.setInt(6, rs_tr.getInt("ID_TRANSFERE")); // id_lancto
                ps_mb.setInt(7, rs_tr.getInt("ID_CONTA"));
                // Together with section (E), a transfer between two non-cash accounts yields one
                // 'D' movement and one 'R' movement.
                ps_mb.setString(8, "D"); // especie
                ps_mb.setDouble(9, rs_tr.getDouble("TOTAL"));
                ps_mb.setString(10, rs_tr.getString("DOCUMENTO")); // documento
                ps_mb.setString(11, "TRANSFERENCIA DOCUMENTO: " + rs_tr.getString("DOCUMENTO"));
                ps_mb.setInt(12, Global.exercicio + Util.getMes(rs_tr.getDate("DATA"))); // competencia
                ps_mb.setInt(13, Global.exercicio + Util.getMes(rs_tr.getDate("DATA"))); // comp_cadastro
                ps_mb.setString(14, "N"); // transf_anterior

                ps_mb.executeUpdate();
                mudarProgresso(i++);
            }

            rs_tr.close();
            /* ************************************* *
             * (D) Fim - Movimento de banco para destino
             * ************************************* */


            /* ************************************* *
             * (E) Começo - Movimento de banco para origem
             * ************************************* */
            sql = "select t.id_transfere, t.data, c.id_conta, t.documento, t.historico, t.valor as total, t.id_origem\n"
                    + "from contabil_transf_bancaria t\n"
                    + "inner join contabil_conta c on c.id_conta = t.id_conta_origem and c.id_orgao = t.id_orgao\n"
                    + "where t.id_exercicio = " + Global.exercicio + " and extract(month from t.data) = " + mes + " and c.tipo_conta <> 'C'\n"
                    + "and t.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "order by t.data";
            // Transfers out of non-cash accounts, joined on the origin account, each booked as 'R'
            // with the origin orgao.
            rs_tr = conn.createEddyStatement().executeQuery(sql);

            i = 0;
            while (rs_tr.next()) {
                PreparedStatement ps_mb = conn.prepareStatement(sql_mb);

                if (acesso.getSgbd().equals("sqlserver") == false) {
                    int id_regbanco = Acesso.generator(conn, "GEN_MOVIMENTO_BANCO");
                    ps_mb.setInt(1, id_regbanco);
                }
                ps_mb.setInt(2, Global.exercicio); // id_exercicio
                // The origin side uses ID_ORIGEM as its orgao, the mirror of section (D).
                ps_mb.setString(3, rs_tr.getString("ID_ORIGEM")); // id_orgao
                ps_mb.setDate(4, rs_tr.getDate("DATA"));
                ps_mb.setString(5, "TRB"); // tipo
                ps_mb.setInt(6, rs_tr.getInt("ID_TRANSFERE")); // id_lancto
                ps_mb.setInt(7, rs_tr.getInt("ID_CONTA"));
                // Money leaving the account is booked as 'R' with the full transfer value. The
                // value is not negated, unlike the ROA and REA receipts.
                ps_mb.setString(8, "R"); // especie
                ps_mb.setDouble(9, rs_tr.getDouble("TOTAL"));
                ps_mb.setString(10, rs_tr.getString("DOCUMENTO")); // documento
                ps_mb.setString(11, "TRANSFERENCIA DOCUMENTO: " + rs_tr.getString("DOCUMENTO"));
                ps_mb.setInt(12, Global.exercicio + Util.getMes(rs_tr.getDate("DATA"))); // competencia
                ps_mb.setInt(13, Global.exercicio + Util.getMes(rs_tr.getDate("DATA"))); // comp_cadastro
                ps_mb.setString(14, "N"); // transf_anterior

                ps_mb.executeUpdate();
                mudarProgresso(i++);
            }

            rs_tr.close();
            /* ************************************* *
             * (E) Fim - Movimento de banco para origem
             * ************************************* */

            conn.commit();

            // Also shown when some REO/ROA rows failed in section (B), since those errors do not
            // stop the commit.
            Util.mensagemInformacao("Lançamentos refeitos com sucesso!");
        } catch (Exception ex) {
            // A failure outside section (B)'s per-row catch rolls back the deletes and all inserts
            // made by this method.
            try {
                conn.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }

            Util.mensagemErro(ex.getMessage());

        } finally {
            try {
                conn.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the next id for the given table and column, worked out as the current maximum plus
     * one. An empty table gives coalesce(null, 0) + 1 = 1, and a maximum of 57 gives 58. The table
     * and column names are joined into the SQL text, so the callers pass literals only.
     */
    private int gerarId(EddyConnection conn, String tabela, String campo) throws SQLException {
        // It runs on the caller's connection, so the uncommitted rows inserted earlier in that
        // transaction are counted.
        String sql = "select coalesce(max(" + campo + "), 0) + 1 from " + tabela;
        ResultSet rs = conn.createEddyStatement().executeQuery(sql);
        // An aggregate query without GROUP BY returns one row, so the value is read without
        // testing the result of next().
        rs.next();
        // Named id_regempenho, but it is the next id for whatever table and column were passed.
        int id_regempenho = rs.getInt(1);
        rs.getStatement().close();

        return id_regempenho;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the form: a body panel with the scope radios, combos, options, status label and
        // progress bar; a bottom bar with the two buttons; and a header with the title and icon.
        buttonGroup1 = new javax.swing.ButtonGroup();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        rdoCaixa = new javax.swing.JRadioButton();
        txtCaixa = new javax.swing.JComboBox();
        rdoMes = new javax.swing.JRadioButton();
        txtMes = new javax.swing.JComboBox();
        rdoTodos = new javax.swing.JRadioButton();
        jSeparator2 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        lblStatus = new javax.swing.JLabel();
        chkiRenumerar = new javax.swing.JCheckBox();
        chkReceita = new javax.swing.JCheckBox();
        chkCaixa = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        jSeparator4 = new javax.swing.JSeparator();
        txtAno = new javax.swing.JTextField();
        chkBanco = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jButton3 = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        // Closing the window disposes the dialog, the same effect as the F5 button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recalcular Caixa");
        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        // buttonGroup1 holds rdoCaixa, rdoMes and rdoTodos, so exactly one scope is selected at a
        // time. getDatas and recalcularCaixa read that choice.
        buttonGroup1.add(rdoCaixa);
        rdoCaixa.setBackground(new java.awt.Color(250, 250, 250));
        rdoCaixa.setFont(new java.awt.Font("Dialog", 0, 11));
        // rdoCaixa is the initial scope, but the combo listeners change it when the combos are
        // filled.
        rdoCaixa.setSelected(true);
        rdoCaixa.setText("Caixa único:");
        rdoCaixa.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtCaixa.setFont(new java.awt.Font("Dialog", 0, 11));
        // Picking a date selects the single-caixa scope through txtCaixaActionPerformed.
        txtCaixa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtCaixaActionPerformed(evt);
            }
        });

        buttonGroup1.add(rdoMes);
        rdoMes.setBackground(new java.awt.Color(250, 250, 250));
        rdoMes.setFont(new java.awt.Font("Dialog", 0, 11));
        rdoMes.setText("Mês:");
        rdoMes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setFont(new java.awt.Font("Dialog", 0, 11));
        // Picking a month, or calling setMes, selects the month scope through
        // txtMesActionPerformed.
        txtMes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        buttonGroup1.add(rdoTodos);
        rdoTodos.setBackground(new java.awt.Color(250, 250, 250));
        rdoTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        rdoTodos.setText("Todos");
        rdoTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        lblStatus.setFont(new java.awt.Font("Dialog", 0, 11));
        lblStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblStatus.setText("Parado");

        chkiRenumerar.setBackground(new java.awt.Color(250, 250, 250));
        chkiRenumerar.setFont(new java.awt.Font("Dialog", 0, 11));
        chkiRenumerar.setText("Renumerar o caixa");

        chkReceita.setBackground(new java.awt.Color(250, 250, 250));
        chkReceita.setFont(new java.awt.Font("Dialog", 0, 11));
        chkReceita.setText("Refazer lançamentos na conta caixa e receitas extras");
        // The two cash options clear each other when clicked, so the user can tick at most one of
        // them.
        chkReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkReceitaActionPerformed(evt);
            }
        });

        chkCaixa.setBackground(new java.awt.Color(250, 250, 250));
        chkCaixa.setFont(new java.awt.Font("Dialog", 0, 11));
        chkCaixa.setText("Refazer lançamentos na conta caixa ");
        chkCaixa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkCaixaActionPerformed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabel3.setText("Obs: Para renumerar o caixa e refazer os lançamentos é nescessário selecionar por mês");

        // Display only: the year shown is the exercicio set in the constructor.
        txtAno.setEditable(false);
        txtAno.setFont(new java.awt.Font("Dialog", 0, 11));
        txtAno.setText("2008");

        chkBanco.setBackground(new java.awt.Color(250, 250, 250));
        chkBanco.setFont(new java.awt.Font("Dialog", 0, 11));
        chkBanco.setText("Refazer lançamentos nas contas bancárias");

        // Layout of the body panel, built with the org.jdesktop GroupLayout.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jSeparator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
                                .add(1, 1, 1))
                            .add(lblStatus, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                            .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE))
                        .add(21, 21, 21))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(chkBanco, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                        .add(101, 101, 101))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(rdoCaixa)
                                    .add(txtCaixa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 109, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(rdoMes)
                                    .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 127, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(24, 24, 24)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(rdoTodos)
                                    .add(txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(jLabel3)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, chkiRenumerar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, chkCaixa, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, chkReceita, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)))
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(rdoCaixa)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(txtCaixa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(rdoMes)
                            .add(28, 28, 28)))
                    .add(rdoTodos))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkiRenumerar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkReceita)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkCaixa)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkBanco)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 39, Short.MAX_VALUE)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblStatus)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pbProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // The body fills the centre of the dialog, the button bar sits at the south and the header
        // at the north.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F6 - Ok");
        // The "F6 - Ok" button starts the recalculation through eventoF6.
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setMnemonic('O');
        jButton3.setText("F5 - Fechar");
        jButton3.setActionCommand("F5 - Fechar");
        // The "F5 - Fechar" button closes the dialog through eventoF5.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(269, Short.MAX_VALUE)
                .add(jButton3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton2)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel1.setText("RECALCULAR CAIXA");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Ajuste as configurações para recalcular o caixa");

        // The header icon is loaded from the classpath at /img/calculadora_48.png.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/calculadora_48.png")));
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 102, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        // pack() fixes the dialog's size, which the constructor then uses to centre it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Close button handler; it delegates to eventoF5.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        eventoF5();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Ok button handler; it delegates to eventoF6.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        eventoF6();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Ticking or unticking the receipts option clears the plain cash option. Both options lead to
     * movimentoCaixa, and only chkReceita adds the receipt rebuild.
     */
    private void chkReceitaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkReceitaActionPerformed
        chkCaixa.setSelected(false);
    }//GEN-LAST:event_chkReceitaActionPerformed

    /**
     * The reverse of the handler above: any click on chkCaixa clears chkReceita.
     */
    private void chkCaixaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkCaixaActionPerformed
        chkReceita.setSelected(false);
    }//GEN-LAST:event_chkCaixaActionPerformed

    /**
     * Also fired when preencherMes adds the first month and when setMes is called, so those paths
     * select month scope too.
     */
    private void txtMesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed
        rdoMes.setSelected(true);
    }//GEN-LAST:event_txtMesActionPerformed

    /**
     * Also fired when preencherCaixa adds the first date, which selects rdoCaixa.
     */
    private void txtCaixaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCaixaActionPerformed
        rdoCaixa.setSelected(true);
    }//GEN-LAST:event_txtCaixaActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Controls movimentoBanco. It is shown only with the inSystem partnership.
     */
    private javax.swing.JCheckBox chkBanco;
    private javax.swing.JCheckBox chkCaixa;
    private javax.swing.JCheckBox chkReceita;
    /**
     * Renumber option. It takes effect only with month scope, and it stays visible for the logins
     * the constructor allows.
     */
    private javax.swing.JCheckBox chkiRenumerar;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel lblStatus;
    /**
     * Progress bar. Its maximum is reset by recalcularCaixa, by renumerarCaixa and by each rebuild
     * section.
     */
    private javax.swing.JProgressBar pbProgresso;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdoCaixa;
    private javax.swing.JRadioButton rdoMes;
    private javax.swing.JRadioButton rdoTodos;
    private javax.swing.JTextField txtAno;
    /**
     * Holds the caixa dates, converted by Util.parseSqlToBrDate. With single-caixa scope, its
     * selected item is passed straight to atualizarCaixa.
     */
    private javax.swing.JComboBox txtCaixa;
    /**
     * Twelve month names. The selected index plus 1 gives the SQL month, and renumerarCaixa uses
     * the index itself as the previous month.
     */
    private javax.swing.JComboBox txtMes;
    // End of variables declaration//GEN-END:variables
}
