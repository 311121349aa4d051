/*
 * Builds a plain-text table, written into a JTextArea, that compares the budgeted revenue with the
 * collected revenue for the organ in Global.Orgao.id and the year in Global.exercicio.
 * montaAnexo10 writes the organ name, then calls getReceita to fill lista, then prints one line
 * per stored row and a grand-total line. getReceita sums the budget of each revenue category,
 * queries that category's collected amount and splits the difference into an excess or a shortfall
 * column. After each category it calls getFonte, which adds that category's child rows the same
 * way. The row list and the running totals are instance state shared by these three methods.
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

public class anexo10 {

    private int ano;
    private Acesso acesso;
    private EddyConnection transacao;
    /**
     * Rows in print order: each category row is followed at once by its child rows; getReceita and
     * getFonte append here, montaAnexo10 only reads.
     */
    private List lista = new ArrayList();
    /**
     * vl_total2 and vl_total3 hold budgeted and collected sums over category rows only; vl_total4
     * and vl_total5 sum their per-row excess and shortfall.
     */
    private double vl_total2 = 0;
    private double vl_total3 = 0;
    private double vl_total4 = 0;
    private double vl_total5 = 0;

    /**
     * All queries in this class run on the transaction opened here, and montaAnexo10 closes it
     * once it ends.
     */
    public anexo10(Acesso a, int exercicio) {
        this.ano = exercicio;
        this.transacao = a.novaTransacao();
    }

    public void montaAnexo10(JTextArea txtArq) {
        tabela lin;
        txtArq.setText("");
        /// Acha nome do orgao
        try {
            // The single row's NOME becomes the first report line; any failure in this block is
            // rethrown unchecked and stops the report.
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Statement stmt = transacao.createEddyStatement();
            ResultSet qry  = stmt.executeQuery(sql);
            qry.next();
            txtArq.append(qry.getString("NOME") + "\n");
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Must run before the header and row loop, since it fills lista and the totals the loop
        // and the TOTAIS GERAIS line read.
        getReceita();
        // The year printed in the title is the constructor's exercicio, while every query filters
        // on Global.exercicio.
        txtArq.append("ANEXO 10 - COMPARATIVO DA RECEITA PREVISTA COM A REALIZADA "+ano+"\n");
        txtArq.append(".-------------------------------------------------.--------------------.--------------------.-----------------------------------------.\n");
        txtArq.append("|                                                 |                    |                    |      D  I  F  E  R  E  N  Ç  A  S       |\n");
        txtArq.append("|                T  Í  T  U  L  O  S              |      ORÇADA        |    ARRECADADA      |--------------------.--------------------|\n");
        txtArq.append("|                                                 |                    |                    |     PARA MAIS      |   PARA MENOS       |\n");
        txtArq.append("|-------------------------------------------------|--------------------|--------------------|--------------------|--------------------|\n");
        for (int i=0;i<lista.size();i++) {
            lin = (tabela)lista.get(i);
            // Widths 49 and 20 match the dash segments of the header border; each value goes
            // through Util.parseSqlToBrFloat before right alignment.
            txtArq.append("|"+ Util.Texto.alinharEsquerda(lin.getCol1(),49)+"|"+Util.Texto.alinharDireita(Util.parseSqlToBrFloat(lin.getCol2()),20)+"|"+Util.Texto.alinharDireita(Util.parseSqlToBrFloat(lin.getCol3()),20)+"|"+Util.Texto.alinharDireita(Util.parseSqlToBrFloat(lin.getCol4()),20)+"|"+Util.Texto.alinharDireita(Util.parseSqlToBrFloat(lin.getCol5()),20)+"|" + "\n");
        }        
        /// Total Geral
        double totalMais = (vl_total3>vl_total2) ? vl_total3 - vl_total2 : 0;
        double totalMenos = (vl_total2>vl_total3) ? vl_total2 - vl_total3 : 0;
        txtArq.append("|                                                 |                    |                    |                    |                    |" + "\n");
        txtArq.append("|-------------------------------------------------|--------------------|--------------------|--------------------|--------------------|" + "\n");
        txtArq.append("| TOTAIS GERAIS .....                             |"+Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total2),20)+"|"+Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total3),20)+"|"+Util.Texto.alinharDireita(Util.parseSqlToBrFloat(totalMais),20)+"|"+Util.Texto.alinharDireita(Util.parseSqlToBrFloat(totalMenos),20)+"|" + "\n");
        txtArq.append("--- Exemplo Sistemas S.A. -----------------------------------------------------------------------------------------------------------------" + "\n");
        txtArq.append("\n");
        // Closing here ends the transaction, so an instance can run one report; a close failure is
        // only printed.
        try {
            transacao.close();
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs one grouped query for budget per category, then for each result row a second query for
     * its collected sum, so the outer ResultSet stays open while inner statements run on the same
     * transaction.
     */
    private void getReceita() {
        double vl_mais = 0;
        double vl_menos = 0;
        double vl_resultado = 0;
        tabela tab = null;
        try {
            Statement stmt_rec = this.transacao.createEddyStatement();
            // The joins climb from the ficha's own revenue record D through six parent links to U
            // and require a parent C above U; a ficha whose chain is shorter drops out of the
            // inner joins.
            String sql = "select U.ID_REGRECEITA, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL" + "\n"
                        +"from CONTABIL_FICHA_RECEITA FH" + "\n"
                        +"inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n"
                        +"inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE" + "\n"
                        +"where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                        +"group by U.ID_REGRECEITA, U.NOME";
            ResultSet qry_rec = stmt_rec.executeQuery(sql);
            // Each category row yields one row in lista, then getFonte appends its children before
            // the next category is read.
            while (qry_rec.next()) {
                // pega arrecadado
                sql =  "select SUM(L.VALOR) AS TOTAL" + "\n"
                        +"from CONTABIL_LANCTO_RECEITA L" + "\n"
                        +"inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO" + "\n"
                        +"inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n"
                        +"inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE" + "\n"
                        +"where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                        +"and U.ID_REGRECEITA = " + qry_rec.getString("ID_REGRECEITA");
                // The SUM query has no GROUP BY, so it returns one row; with no collection entries
                // SUM yields NULL and getDouble reads it as 0.
                ResultSet qry_tot = this.transacao.createEddyStatement().executeQuery(sql);
                qry_tot.next();
                double vl_arrecada = qry_tot.getDouble("TOTAL");
                /// Nova linha
                tab = new tabela();
                tab.setCol1(qry_rec.getString("NOME"));
                tab.setCol2(qry_rec.getDouble("TOTAL"));
                tab.setCol3(vl_arrecada);
                // Only category rows add to these totals; child rows from getFonte are already
                // part of their category's sum.
                vl_total2 = vl_total2+qry_rec.getDouble("TOTAL");
                vl_total3 = vl_total3+vl_arrecada;
                /// Totaliza
                vl_resultado = qry_rec.getDouble("TOTAL") - vl_arrecada;
                vl_mais=0.00;
                vl_menos=0.00;
                if (qry_rec.getDouble("TOTAL") < vl_arrecada) {
                    if (vl_resultado < 0) {
                        vl_mais = vl_resultado * -1;
                    }
                    else {
                        vl_mais = vl_resultado;
                    }
                    vl_total4 = vl_total4+vl_mais;
                }
                else {
                    if (vl_resultado < 0) {
                        vl_menos = vl_resultado * -1;
                    }
                    else {
                        vl_menos = vl_resultado;
                    }
                    vl_total5 = vl_total5+vl_menos;
                }
                tab.setCol4(vl_mais);
                tab.setCol5(vl_menos);
                lista.add(tab);
                /// Fontes da receita
                getFonte(qry_rec.getString("ID_REGRECEITA"));
            }
            stmt_rec.close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same budget and collection queries as getReceita, one level lower: F is the record four
     * parents above the ficha's own revenue and its ID_PARENTE must equal id_receita, the U id of
     * the current category.
     */
    private void getFonte(String id_receita) {
        double vl_mais = 0;
        double vl_menos = 0;
        double vl_resultado = 0;
        tabela tab = null;
        try {
            Statement stmt_fon = this.transacao.createEddyStatement();
            // Unlike getReceita, this chain stops at F, so a ficha only needs five levels of
            // parents to be counted here.
            String sql = "select F.ID_REGRECEITA, F.NOME, SUM(FH.VL_ORCADA) AS TOTAL" + "\n"
                        +"from CONTABIL_FICHA_RECEITA FH" + "\n"
                        +"inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n"
                        +"inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE" + "\n"
                        +"where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                        +"and F.ID_PARENTE = " + id_receita + "\n"
                        +"group by F.ID_REGRECEITA, F.NOME";
            ResultSet qry_fon = stmt_fon.executeQuery(sql);
            while (qry_fon.next()) {
                // pega arrecadado
                sql =  "select SUM(L.VALOR) AS TOTAL" + "\n"
                        +"from CONTABIL_LANCTO_RECEITA L" + "\n"
                        +"inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO" + "\n"
                        +"inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n"
                        +"inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE" + "\n"
                        +"inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE" + "\n"
                        +"where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                        +"and F.ID_REGRECEITA = " + qry_fon.getString("ID_REGRECEITA");
                System.out.println(sql);
                ResultSet qry_tot = this.transacao.createEddyStatement().executeQuery(sql);
                qry_tot.next();
                // A child with no collection entries reads as 0 here too, as the SUM of no rows is
                // NULL.
                double vl_arrecada = qry_tot.getDouble("TOTAL");
                tab = new tabela();
                // The two leading spaces indent child rows under their category in the
                // 49-character title column.
                tab.setCol1("  "+qry_fon.getString("NOME"));
                tab.setCol2(qry_fon.getDouble("TOTAL"));
                tab.setCol3(vl_arrecada);
                // The excess or shortfall split follows the same rule as in getReceita, but none
                // of these values go into the vl_total fields.
                vl_resultado = qry_fon.getDouble("TOTAL") - vl_arrecada;
                vl_mais=0.00;
                vl_menos=0.00;
                if (qry_fon.getDouble("TOTAL") < vl_arrecada) {
                    if (vl_resultado < 0) {
                        vl_mais = vl_resultado * -1;
                    }
                    else {
                        vl_mais = vl_resultado;
                    }
                }
                else {
                    if (vl_resultado < 0) {
                        vl_menos = vl_resultado * -1;
                    }
                    else {
                        vl_menos = vl_resultado;
                    }
                }
                tab.setCol4(vl_mais);
                tab.setCol5(vl_menos);
                lista.add(tab);
            }
            stmt_fon.close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

//******************** classes internas *****************************************************
    public class tabela {

        /**
         * Label of the row; child rows carry two leading spaces.
         */
        private String col1;
        /**
         * Budgeted amount, the sum of VL_ORCADA.
         */
        private double col2;
        /**
         * Collected amount, the sum of VALOR, 0 when there were no entries.
         */
        private double col3;
        /**
         * Amount collected above budget, 0 otherwise.
         */
        private double col4;
        /**
         * Amount collected below budget, 0 otherwise.
         */
        private double col5;

        public String getCol1() {
            return (col1);
        }

        public void setCol1(String col1) {
            this.col1 = col1;
        }

        public double getCol2() {
            return (col2);
        }

        public void setCol2(double col2) {
            this.col2 = col2;
        }

        public double getCol3() {
            return (col3);
        }

        public void setCol3(double col3) {
            this.col3 = col3;
        }

        public double getCol4() {
            return (col4);
        }

        public void setCol4(double col4) {
            this.col4 = col4;
        }

        public double getCol5() {
            return (col5);
        }

        public void setCol5(double col5) {
            this.col5 = col5;
        }
    }  ///  Fim Classe
}
