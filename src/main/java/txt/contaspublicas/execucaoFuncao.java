/*
 * Builds a fixed-width text report of spent amounts grouped by function and sub-function for the
 * current organ and exercise, and writes it into a Swing text area. montarTxt prints a heading,
 * then getFuncao loads one row per parent function and calls getSubFuncao for each, which adds
 * that function's sub-function rows. Each sub-function row holds amounts from five aggregate
 * queries: authorized credit, committed and liquidated spending, each for the bimester and
 * accumulated. The rows share the list and one transaction opened in the constructor, and
 * montarTxt adds up the column totals and then closes that transaction.
 */
package txt.contaspublicas;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance opens its own transaction in the constructor, and montarTxt closes it at the end,
 * so an instance produces one report.
 */
public class execucaoFuncao {

    private int ano;
    /**
     * bim1 and bim2 are the first and last month of the bimester; for example, 3 and 4 cover March
     * and April.
     */
    private int bim1;
    private int bim2;
    /**
     * Text printed in the first line of the report beside the organ name; no query uses it.
     */
    private String bimestre;
    private Acesso acesso;
    private EddyConnection transacao;
    /**
     * Report rows in print order, each a tabela: a function row followed directly by the rows of
     * its sub-functions.
     */
    private List lista = new ArrayList();
    /**
     * Running sums of columns 2 to 6, filled while montarTxt prints the rows and printed on the
     * totals line.
     */
    private double vl_total2 = 0;
    private double vl_total3 = 0;
    private double vl_total4 = 0;
    private double vl_total5 = 0;
    private double vl_total6 = 0;

    public execucaoFuncao(Acesso acesso, int exercicio, int bim1, int bim2, String bimestre) {
        ano = exercicio;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;

        // Every query in this class runs on this transaction.
        transacao = acesso.novaTransacao();
    }

    /**
     * The rows must be loaded before any of them can be printed, so getFuncao runs after the organ
     * line and before the table heading.
     */
    public void montarTxt(javax.swing.JTextArea txtArq) {

        txtArq.setText("");

        // ORGAO
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            java.sql.Statement stmt = transacao.createStatement();
            java.sql.ResultSet qry = stmt.executeQuery(sql);
            // next() is not checked, so an organ id with no row in CONTABIL_ORGAO makes getString
            // fail, and the catch rethrows that as a RuntimeException.
            qry.next();
            txtArq.append(qry.getString("NOME") + " - " + bimestre + " - " + ano + "\n");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        getFuncao();

        // Each row has a 50-character text column, five 15-character value columns and seven
        // pipes, 132 characters in all, which matches the border width.
        txtArq.append(".----------------------------------------------------------------------------------------------------------------------------------.\n");
        txtArq.append("|                                           DEMONSTRAÇÃO DA DESPESA POR FUNÇÕES E SUB-FUNÇÕES                                      |\n");
        txtArq.append("|--------------------------------------------------.---------------.-------------------------------.-------------------------------|\n");
        txtArq.append("|                                                  |               |           EMPENHADA           |            LIQUIDADA          |\n");
        txtArq.append("| ESPECIFICAÇÕES                                   |  AUTORIZADA   |---------------.---------------|---------------.---------------|\n");
        txtArq.append("|                                                  |               |   BIMESTRE    |   ACUMULADA   |   BIMESTRE    |   ACUMULADA   |\n");
        txtArq.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");

        for (int i = 0; i < lista.size(); i++) {
            tabela lin = (tabela) lista.get(i);
            // Text that does not fill its column is padded, left-aligned in the description column
            // and right-aligned in the value columns.
            txtArq.append("|" + Util.Texto.alinharEsquerda(lin.getCol1(), 50)
                    + "|" + Util.Texto.alinharDireita(lin.getCol2(), 15)
                    + "|" + Util.Texto.alinharDireita(lin.getCol3(), 15)
                    + "|" + Util.Texto.alinharDireita(lin.getCol4(), 15)
                    + "|" + Util.Texto.alinharDireita(lin.getCol5(), 15)
                    + "|" + Util.Texto.alinharDireita(lin.getCol6(), 15)
                    + "|\n");
            // Values are read back from the Brazilian-formatted strings in the rows, so the totals
            // come from the same text that was printed.
            vl_total2 = vl_total2 + Util.parseBrStrToDouble(lin.getCol2());
            vl_total3 = vl_total3 + Util.parseBrStrToDouble(lin.getCol3());
            vl_total4 = vl_total4 + Util.parseBrStrToDouble(lin.getCol4());
            vl_total5 = vl_total5 + Util.parseBrStrToDouble(lin.getCol5());
            vl_total6 = vl_total6 + Util.parseBrStrToDouble(lin.getCol6());

        }
        txtArq.append("|                                                  |               |               |               |               |               |\n");
        txtArq.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        // The five sums are formatted back into Brazilian number format so they line up under the
        // value columns.
        txtArq.append("|TOTAIS GERAIS .....                               |"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total2)), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total3)), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total4)), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total5)), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total6)), 15) + "|\n");
        txtArq.append("--- Eddydata Servicos de Informatica Ltda ------------------------------------------------------------------------------------------\n");
        txtArq.append("\n");

        // The report is complete at this point; a failure while closing is only printed and does
        // not throw.
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds function rows to lista, and each is followed at once by its sub-function rows, because
     * getSubFuncao runs inside the loop.
     */
    private void getFuncao() {

        try {
            java.sql.Statement stmt = transacao.createStatement();

            // The parent function F is reached through the sub-function S that each expense sheet
            // points to, so the query lists only functions that have at least one sheet for the
            // organ and exercise.
            String sql = "select F.ID_REGFUNCAO, F.ID_FUNCAO, F.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "group by F.ID_REGFUNCAO, F.ID_FUNCAO, F.NOME\n"
                    + "order by 1";

            java.sql.ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;

            // Function rows carry only the code and name; their value columns are empty strings.
            while (qry.next()) {
                tab = new tabela();
                tab.setCol1(qry.getString("ID_FUNCAO") + " " + qry.getString("NOME"));
                tab.setCol2("");
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                tab.setCol6("");
                lista.add(tab);
                // Runs while this result set is still open, so the child rows are appended right
                // after their parent's row.
                getSubFuncao(qry.getString("ID_REGFUNCAO"));
            }

            stmt.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * id_funcao receives the parent's ID_REGFUNCAO and is placed in the SQL without quotes, so it
     * must be numeric text.
     */
    private void getSubFuncao(String id_funcao) {

        try {
            java.sql.Statement stmt = transacao.createStatement();

            // Groups the expense sheets by sub-function, keeping only those whose parent is the
            // given function; TOTAL is the budgeted amount of the sheets.
            String sql = "select S.ID_REGFUNCAO, S.ID_FUNCAO, S.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and S.ID_PARENTE = " + id_funcao + "\n"
                    + "group by S.ID_REGFUNCAO, S.ID_FUNCAO, S.NOME\n"
                    + "order by 1";

            java.sql.ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            double vl_credito;
            double vl_especial;
            double vl_empenhada;
            double vl_liquidada;
            double vl_empenhada_total;
            double vl_liquidada_total;

            // Each sub-function row runs six more queries: movement, special credit, and committed
            // and liquidated amounts for the bimester and accumulated.
            while (qry.next()) {

                tab = new tabela();

                // Authorized amount is the budget plus the 'O' and 'S' sheet credits up to bim2,
                // plus the 'E' and 'X' sheet credits on the next line. For example, a budget of
                // 1000, credits of 200 and special credits of 50 give 1250 in column 2.
                vl_credito = qry.getDouble("TOTAL") + getMovimento(qry.getString("ID_REGFUNCAO"));
                vl_especial = getEspecial(qry.getString("ID_REGFUNCAO"));

                // The false call covers months bim1 to bim2; the true call covers every month up
                // to bim2.
                vl_empenhada = getEmpenhada(qry.getString("ID_REGFUNCAO"), false);
                vl_empenhada_total = getEmpenhada(qry.getString("ID_REGFUNCAO"), true);

                vl_liquidada = getLiquidada(qry.getString("ID_REGFUNCAO"), false);
                vl_liquidada_total = getLiquidada(qry.getString("ID_REGFUNCAO"), true);

                // Three leading spaces indent sub-functions under their function in the
                // description column.
                tab.setCol1("   " + qry.getString("ID_FUNCAO") + " " + qry.getString("NOME"));
                tab.setCol2(Util.parseSqlToBrFloat(vl_credito + vl_especial));
                tab.setCol3(Util.parseSqlToBrFloat(vl_empenhada));
                tab.setCol4(Util.parseSqlToBrFloat(vl_empenhada_total));
                tab.setCol5(Util.parseSqlToBrFloat(vl_liquidada));
                tab.setCol6(Util.parseSqlToBrFloat(vl_liquidada_total));
                lista.add(tab);

            }

            stmt.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }



    }

    /**
     * Sums commitment values for one sub-function (an ID_REGFUNCAO) in the organ and exercise set
     * in Global.
     */
    private double getEmpenhada(String id_funcao, boolean acumulado) {

        String condicao;

        // With bim1 = 3 and bim2 = 4, the accumulated form keeps months 1 to 4 and the bimester
        // form keeps months 3 and 4.
        if (acumulado) {
            condicao = "\nand extract(month from EM.DATA) <= " + bim2;
        } else {
            condicao = "\nand extract(month from EM.DATA) BETWEEN " + bim1 + " and " + bim2;
        }

        String sql = "select SUM(EM.VALOR) AS TOTAL\n"
                + "from CONTABIL_EMPENHO EM\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and S.ID_REGFUNCAO = " + id_funcao
                + condicao;

        java.sql.ResultSet qry_tot;

        double total = 0.0;
        try {
            qry_tot = transacao.createStatement().executeQuery(sql);
            // SUM without GROUP BY always returns exactly one row; when nothing matches, SUM is
            // NULL and JDBC getDouble returns 0.
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        return total;
    }

    /**
     * Same method as getEmpenhada, but it sums liquidation values and filters by liquidation date.
     * Each liquidation is tied to its sheet through its commitment.
     */
    private double getLiquidada(String id_funcao, boolean acumulado) {

        String condicao;

        if (acumulado) {
            condicao = "\nand extract(month from L.DATA) <= " + bim2;
        } else {
            condicao = "\nand extract(month from L.DATA) BETWEEN " + bim1 + " and " + bim2;
        }

        // Organ and exercise are checked on the commitment's sheet, because a liquidation reaches
        // them only through CONTABIL_EMPENHO.
        String sql = "select SUM(L.VALOR) AS TOTAL\n"
                + "from CONTABIL_LIQUIDACAO L\n"
                + "inner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and S.ID_REGFUNCAO = " + id_funcao
                + condicao;

        java.sql.ResultSet qry_tot;

        double total = 0.0;
        try {
            qry_tot = transacao.createStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        return total;

    }

    /**
     * Adds up credits for one sub-function dated up to bim2, counting only credits on sheets of
     * type 'O' or 'S'. Bim1 is not used, so the sum always starts in January.
     */
    public double getMovimento(String id_funcao) {

        //Total Suplementação + Anulação de Sumplementação
        String sql;
        java.sql.ResultSet qry_tot;
        sql = "select SUM(C.VALOR) AS TOTAL\n"
                + " from CONTABIL_CREDITO C\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "where FH.TIPO_FICHA IN ('O', 'S')\n"
                + "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and C.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and S.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and extract(month from C.DATA) <= " + bim2;

        double total = 0.0;

        try {
            qry_tot = transacao.createStatement().executeQuery(sql);
            qry_tot.next();
            // A sub-function without matching credits gets 0, because getDouble returns 0 when SUM
            // is NULL.
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        return total;
    }

    /**
     * Same query as getMovimento, except that it counts credits on sheets of type 'E' or 'X'. The
     * caller adds both results to the budgeted amount.
     */
    public double getEspecial(String id_funcao) {

        // Total dos créditos das fichas especiais e extraordinárias
        String sql;
        java.sql.ResultSet qry_tot;
        sql = "select SUM(C.VALOR) AS TOTAL\n"
                + "from CONTABIL_CREDITO C\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "where FH.TIPO_FICHA IN ('E', 'X')\n"
                + "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and C.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and S.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and extract(month from C.DATA) <= " + bim2;

        double total = 0.0;

        try {
            qry_tot = transacao.createStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        return total;
    }

    /**
     * One report line: col1 is the description, and col2 to col6 are the authorized, bimester
     * committed, accumulated committed, bimester liquidated and accumulated liquidated amounts, as
     * text ready to print.
     */
    public class tabela {

        /**
         * Values are stored already formatted, so montarTxt parses them back to numbers to build
         * the totals.
         */
        private String col1;
        private String col2;
        private String col3;
        private String col4;
        private String col5;
        private String col6;

        public tabela() {
        }

        public String getCol1() {
            return col1;
        }

        public void setCol1(String col1) {
            this.col1 = col1;
        }

        public String getCol2() {
            return col2;
        }

        public void setCol2(String col2) {
            this.col2 = col2;
        }

        public String getCol3() {
            return col3;
        }

        public void setCol3(String col3) {
            this.col3 = col3;
        }

        public String getCol4() {
            return col4;
        }

        public void setCol4(String col4) {
            this.col4 = col4;
        }

        public String getCol5() {
            return col5;
        }

        public void setCol5(String col5) {
            this.col5 = col5;
        }

        public String getCol6() {
            return col6;
        }

        public void setCol6(String col6) {
            this.col6 = col6;
        }
    }
}
