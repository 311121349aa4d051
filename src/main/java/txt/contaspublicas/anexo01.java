/*
 * Builds a plain-text annual balance report for the current organ and exercise, with revenues on
 * the left and expenses on the right, and writes it into a Swing text area. montaAnexo01 prints
 * the organ name, then calls getCategoria, which fills four shared row lists. getCategoria walks
 * the top revenue and expense categories and, for each one, calls getFonte or getGrupo to append
 * that category's child rows right after it. montaAnexo01 then prints the detail table and a
 * summary of top categories only. It closes the transaction at the end, and the lists are never
 * cleared, so each instance serves one report.
 */
package txt.contaspublicas;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

/**
 * Each row object fills either the revenue side (col1 to col3) or the expense side (col4 to col6).
 * Rows from the two sides are printed next to each other by list position.
 */
public class anexo01 {

    /**
     * The year is concatenated unquoted into every query as FH.ID_EXERCICIO.
     */
    private final int exercicio;
    private Acesso acesso;
    /**
     * Every query in this class runs on this one transaction, and montaAnexo01 closes it when it
     * finishes.
     */
    private final EddyConnection transacao;
    /**
     * lista1 holds revenue rows in print order: each category row, followed by its child rows from
     * getFonte. lista2 does the same for expenses, using getGrupo.
     */
    private final List lista1 = new ArrayList();
    private final List lista2 = new ArrayList();
    /**
     * resum1 and resum2 hold only the top category rows. They are the same objects that were added
     * to lista1 and lista2, so one setter call changes both the detail and the summary.
     */
    private final List resum1 = new ArrayList();
    private final List resum2 = new ArrayList();

    /**
     * Only the transaction is taken from acesso. The constructor runs no queries.
     */
    public anexo01(Acesso acesso, int exercicio) {
        this.exercicio = exercicio;
        transacao = acesso.novaTransacao();
    }

    /**
     * Clears txtArq and then appends to it in this order: organ name, title, detail table,
     * summary, a deficit or surplus line, and totals.
     */
    public void montaAnexo01(JTextArea txtArq) {
        double vlRedutor = 0.00;
        txtArq.setText("");
        try {
            // The report's first line is the NOME of the organ whose id is Global.Orgao.id, read
            // from a single row.
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            qry.next();
            txtArq.append(qry.getString("NOME") + "\n");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Must run before any printing, because the table and summary loops read the lists it
        // fills.
        getCategoria();
        txtArq.append("ANEXO 01 - BALANÇO DO EXERCÍCIO " + exercicio + "\n");
        txtArq.append(".-----------------------------------------------------.---------------.---------------.-----------------------------------------------------.---------------.---------------.\n");
        txtArq.append("|  RECEITAS                                           |               |               |  DESPESAS                                           |               |               |\n");
        txtArq.append("|-----------------------------------------------------|---------------|---------------|-----------------------------------------------------|---------------|---------------|\n");
        tabela lin1, lin2;
        // The longer of the two lists sets the row count. For example, with 7 revenue rows and 4
        // expense rows, rows 4 to 6 on the right come from a blank tabela with zero values.
        int max = lista1.size() > lista2.size() ? lista1.size() : lista2.size();
        for (int i = 0; i < max; i++) {
            if (i < lista1.size()) {
                lin1 = (anexo01.tabela) lista1.get(i);
            } else {
                lin1 = new anexo01.tabela();
            }
            if (i < lista2.size()) {
                lin2 = (anexo01.tabela) lista2.get(i);
            } else {
                lin2 = new anexo01.tabela();
            }
            // Category rows carry their value in col3 or col6, and child rows carry it in col2 or
            // col5. Each row therefore shows its amount in one column and the default 0 in the
            // other.
            txtArq.append("|" + Util.Texto.alinharEsquerda(lin1.getCol1(), 53) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(lin1.getCol2()), 15) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(lin1.getCol3()), 15) + "|" +
                          Util.Texto.alinharEsquerda(lin2.getCol4(), 53) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(lin2.getCol5()), 15) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(lin2.getCol6()), 15) + "|\n");
        }
        txtArq.append("|---------------------------------------------------------------------------------------------------------------------------------------------------------------------------|\n");
        txtArq.append("|                                                                             R  E  S  U   M   0                                                                            |\n");
        txtArq.append("|---------------------------------------------------------------------.---------------.---------------------------------------------------------------------.---------------|\n");
        txtArq.append("| R E C E I T A S                                                     |               | D E S P E S A S                                                     |               |\n");
        // The summary pairs resum1 and resum2 the same way, padding the shorter side with blank
        // rows.
        max = resum1.size() > resum2.size() ? resum1.size() : resum2.size();
        double total1 = 0.00, total2 = 0.00;
        for (int i = 0; i < max; i++) {
            if (i < resum1.size()) {
                lin1 = (anexo01.tabela) resum1.get(i);
            } else {
                lin1 = new anexo01.tabela();
            }
            if (i < resum2.size()) {
                lin2 = (anexo01.tabela) resum2.get(i);
            } else {
                lin2 = new anexo01.tabela();
            }
            // Only the category value columns col3 and col6 appear here. The child amounts stay in
            // the detail table.
            txtArq.append("|" + Util.Texto.alinharEsquerda(lin1.getCol1(), 69) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(lin1.getCol3()), 15) + "|" +
                          Util.Texto.alinharEsquerda(lin2.getCol4(), 69) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(lin2.getCol6()), 15) + "|\n");
            // A blank filler row adds 0, so padding never changes the totals.
            total1 += lin1.getCol3();
            total2 += lin2.getCol6();
        }
        /*soma deficit*/
        double vl_resultado = 0.00;
        // Any gap is placed on the smaller side so the two TOTAIS GERAIS match. For example,
        // revenues 1000 and expenses 1200 give a 200 deficit on the revenue side, and both totals
        // print as 1200.
        if (total1 < total2) {
            vl_resultado = (total2 - total1);
            txtArq.append(Util.Texto.alinharEsquerda("|Déficit Apurado no Exercício", 70) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_resultado), 15) +
                          Util.Texto.alinharEsquerda("|", 70) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(0), 15) + "|\n");
            // Adding the deficit makes total1 equal total2.
            total1 += vl_resultado;
        } else {
            /*soma superavit*/
            vl_resultado = (total1 - total2);
            // This branch also covers equal totals, which prints a zero surplus. For example,
            // revenues 1500 and expenses 1200 give a 300 surplus on the expense side. Only the
            // printed surplus gets 0.005 added before truncarValor; the value added to total2 does
            // not.
            txtArq.append(Util.Texto.alinharEsquerda("|", 70) +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(0), 15) + "|" +
                          Util.Texto.alinharEsquerda("|Superavit Apurado no Exercicio", 70) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Util.truncarValor((vl_resultado+0.005), 2)), 15) + "|\n");
            // Adding the surplus makes total2 equal total1.
            total2 += vl_resultado;
        }

        txtArq.append("|                                                                     |               |                                                                     |               |\n");
        // After the adjustment above, both totals print the same value, up to floating-point
        // rounding.
        txtArq.append("| TOTAIS GERAIS                                                       |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(total1), 15) + "| TOTAIS GERAIS                                                       |" +
                      Util.Texto.alinharDireita(Util.parseSqlToBrFloat(total2), 15) + "|\n");
        txtArq.append("--- Fornecedora Modelo Sistemas Publico SA ----------------------------------------------------------------------------------------------------------------------------------\n");
        txtArq.append("\n");
        // The transaction is closed here, so this instance cannot run its queries again. A failure
        // to close is only printed and does not stop the report.
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills all four lists: revenue categories first, then expense categories. Any SQL failure is
     * rethrown unchecked, which aborts montaAnexo01.
     */
    private void getCategoria() {
        try {
            Statement stmt_rec = transacao.createEddyStatement();
            // C is the sixth ancestor of each revenue ficha's account (D, S, A, R, F, U, C)
            // through ID_PARENTE. The inner joins drop fichas whose chain is shorter than that.
            // Only ID_REGRECEITA and NOME are read from this query, not the budgeted TOTAL.
            String sql = "select C.ID_REGRECEITA, C.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                         "from CONTABIL_FICHA_RECEITA FH\n"+
                         "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                         "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n"+
                         "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + exercicio + "\n"+
                         "group by C.ID_REGRECEITA, C.NOME";
            ResultSet qry_rec = stmt_rec.executeQuery(sql);
            tabela tab = null;
            // The child queries run while this result set is still open, so each category's child
            // rows land in lista1 directly after it.
            while (qry_rec.next()) {
                // Sums the collected revenue entries of every ficha that sits under category C for
                // this organ and year.
                sql = "select SUM(L.VALOR) AS TOTAL\n"+
                      "from CONTABIL_LANCTO_RECEITA L\n"+
                      "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                      "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                      "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                      "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                      "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
                      "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
                      "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
                      "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n"+
                      "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + exercicio + "\n"+
                      "and C.ID_REGRECEITA = "+qry_rec.getString("ID_REGRECEITA");
                ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
                qry_tot.next();
                // If a category has no entries, SUM returns SQL NULL, which JDBC getDouble reads
                // as 0.
                double vl_arrecada = qry_tot.getDouble("TOTAL");
                tab = new anexo01.tabela();
                tab.setCol1(qry_rec.getString("NOME"));
                // The category amount goes in col3, which the summary loop adds into total1.
                tab.setCol3(vl_arrecada);
                lista1.add(tab);
                // The same object is added to both lists, so the summary shows the same value as
                // the detail row.
                resum1.add(tab);
                // Must be called right after lista1.add so the category's children follow their
                // own category row.
                getFonte(qry_rec.getString("ID_REGRECEITA"));
            }
            stmt_rec = transacao.createEddyStatement();
            // On the expense side, C is the fourth ancestor of the ficha's account (D, E, M, G,
            // C). Only the id and name are used from this query.
            sql = "select C.ID_REGDESPESA, C.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                         "from CONTABIL_FICHA_DESPESA FH\n"+
                         "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                         "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"+
                         "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"+
                         "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"+
                         "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"+
                         "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + exercicio + "\n"+
                         "group by C.ID_REGDESPESA, C.NOME";
            qry_rec = stmt_rec.executeQuery(sql);
            while (qry_rec.next()) {
                // Sums commitments under category C, counting only rows whose TIPO_DESPESA is
                // 'EMO' or 'EOA'.
                sql = "select SUM(EM.VALOR) AS TOTAL\n"+
                      "from CONTABIL_EMPENHO EM\n"+
                      "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"+
                      "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                      "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"+
                      "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"+
                      "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"+
                      "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"+
                      "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + exercicio + "\n"+
                      "and C.ID_REGDESPESA = "+qry_rec.getString("ID_REGDESPESA")+"\n"+
                      "AND EM.TIPO_DESPESA IN ('EMO', 'EOA')";
                ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
                qry_tot.next();
                // With no matching commitments, the NULL sum reads as 0.
                double vl_despesa = qry_tot.getDouble("TOTAL");
                tab = new anexo01.tabela();
                tab.setCol4(qry_rec.getString("NOME"));
                // The category amount goes in col6, which the summary loop adds into total2.
                tab.setCol6(vl_despesa);
                lista2.add(tab);
                resum2.add(tab);
                // Appends this category's G-level child rows to lista2 right after the category
                // row.
                getGrupo(qry_rec.getString("ID_REGDESPESA"));
            }
            stmt_rec.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds one lista1 row for each revenue account U whose parent is id_receita. The value is the
     * collected amount, not the budget. These rows are not added to resum1, so they never count
     * toward the totals.
     */
    private void getFonte(String id_receita) {
        try {
            Statement stmt_fon = transacao.createEddyStatement();
            // U is the fifth ancestor of the ficha's account, one level below the category C
            // passed in. id_receita is concatenated into the query unquoted.
            String sql = "select U.ID_REGRECEITA, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                         "from CONTABIL_FICHA_RECEITA FH\n"+
                         "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                         "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
                         "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + exercicio + "\n"+
                         "and U.ID_PARENTE = "+id_receita+"\n"+
                         "group by U.ID_REGRECEITA, U.NOME";
            ResultSet qry_fon = stmt_fon.executeQuery(sql);
            tabela tab = null;
            while (qry_fon.next()) {
                // Same entry sum as the category query, restricted to the child U.
                sql = "select SUM(L.VALOR) AS TOTAL\n"+
                      "from CONTABIL_LANCTO_RECEITA L\n"+
                      "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                      "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                      "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                      "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                      "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
                      "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
                      "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
                      "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + exercicio + "\n"+
                      "and U.ID_REGRECEITA = "+qry_fon.getString("ID_REGRECEITA");
                System.out.println(sql);
                ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
                qry_tot.next();
                double vl_arrecada = qry_tot.getDouble("TOTAL");
                tab = new anexo01.tabela();
                // The two leading spaces indent the child name beneath its category in the printed
                // table.
                tab.setCol1("  "+qry_fon.getString("NOME"));
                // col2 is the detail column; col3 stays 0 for child rows.
                tab.setCol2(vl_arrecada);
                lista1.add(tab);
            }
            stmt_fon.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds one lista2 row for each expense group G directly under id_despesa, valued by its
     * filtered commitments. These rows stay out of resum2 and the totals.
     */
    private void getGrupo(String id_despesa) {
        try {
            Statement stmt_des = transacao.createEddyStatement();
            // G is the third ancestor of the ficha's account, one level below the expense
            // category.
            String sql = "select G.ID_REGDESPESA, G.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                         "from CONTABIL_FICHA_DESPESA FH\n"+
                         "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                         "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"+
                         "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"+
                         "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"+
                         "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + exercicio + "\n"+
                         "and G.ID_PARENTE = "+id_despesa+"\n"+
                         "group by G.ID_REGDESPESA, G.NOME";

            ResultSet qry_des = stmt_des.executeQuery(sql);
            tabela tab = null;
            while (qry_des.next()) {

                // Uses the same 'EMO' and 'EOA' filter as the category total, restricted to group
                // G.
                sql = "select SUM(EM.VALOR) AS TOTAL\n"+
                      "from CONTABIL_EMPENHO EM\n"+
                      "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"+
                      "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                      "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"+
                      "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"+
                      "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"+
                      "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + exercicio + "\n"+
                      "and G.ID_REGDESPESA = "+qry_des.getString("ID_REGDESPESA")+"\n"+
                      "AND EM.TIPO_DESPESA IN ('EMO', 'EOA')";
                ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
                qry_tot.next();
                double vl_despesa = qry_tot.getDouble("TOTAL");
                tab = new anexo01.tabela();
                // The two leading spaces indent the group name beneath its category.
                tab.setCol4("  "+qry_des.getString("NOME"));
                // col5 is the detail column; col6 stays 0 for group rows.
                tab.setCol5(vl_despesa);
                lista2.add(tab);
            }
            stmt_des.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unset name columns stay null and unset amounts default to 0. montaAnexo01 relies on those
     * zeros when it pads the shorter side with a new tabela.
     */
    public class tabela {

        /**
         * col1 to col3 are the revenue name, child amount and category amount.
         */
        private String col1;
        private double col2;
        private double col3;
        /**
         * col4 to col6 are the expense name, group amount and category amount.
         */
        private String col4;
        private double col5;
        private double col6;

        public String getCol1() {
            return col1;
        }

        public void setCol1(String col1) {
            this.col1 = col1;
        }

        public double getCol2() {
            return col2;
        }

        public void setCol2(double col2) {
            this.col2 = col2;
        }

        public double getCol3() {
            return col3;
        }

        public void setCol3(double col3) {
            this.col3 = col3;
        }

        public String getCol4() {
            return col4;
        }

        public void setCol4(String col4) {
            this.col4 = col4;
        }

        public double getCol5() {
            return col5;
        }

        public void setCol5(double col5) {
            this.col5 = col5;
        }

        public double getCol6() {
            return col6;
        }

        public void setCol6(double col6) {
            this.col6 = col6;
        }

    }
}
