/*
 * Builds a fixed-width text report of expense by category and group for Global.Orgao.id and
 * Global.exercicio, and writes it into a JTextArea. montarTxt prints the title, then calls
 * getCategoria, which adds a heading row per category and calls getGrupo for each one. getGrupo
 * adds one row per group, using the sum helpers to get the authorized, empenhada and liquidada
 * amounts. Every query runs on the one transaction opened in the constructor. The rows are kept in
 * lista, and montarTxt prints them, sums columns 2 to 6 into the vl_total fields, and closes the
 * transaction.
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
 * Instances serve a single montarTxt call, because that call closes the transaction every query
 * method depends on.
 */
public class execucaoGrupo {
    private int ano;
    /**
     * bim1 and bim2 are month numbers. Bimestre columns cover months bim1 through bim2, and
     * accumulated columns cover every month up to bim2; for example, bim1 = 5 and bim2 = 6 give
     * months 5–6 and months 1–6.
     */
    private int bim1;
    private int bim2;
    /**
     * Printed verbatim in the title line and not used in any query.
     */
    private String bimestre;
    private Acesso acesso;
    /**
     * Opened in the constructor and shared by every query method; montarTxt closes it at its end.
     */
    private EddyConnection transacao;
    /**
     * Holds tabela rows in print order: each category heading row is followed directly by its
     * group rows.
     */
    private List lista = new ArrayList();
    /**
     * Running sums of columns 2 to 6 over every row in lista, accumulated while rows are printed
     * and shown in the TOTAIS GERAIS line.
     */
    private double vl_total2 = 0.0;
    private double vl_total3 = 0.0;
    private double vl_total4 = 0.0;
    private double vl_total5 = 0.0;
    private double vl_total6 = 0.0;

    public execucaoGrupo(Acesso acesso, int exercicio, int bim1, int bim2, String bimestre) {
        this.ano = exercicio;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        // The acesso argument is used only here, to open the transaction.
        this.transacao = acesso.novaTransacao();
    }

    public void montarTxt(JTextArea txtArq) {
        // Clears the area so the report replaces any earlier text.
        txtArq.setText("");
        try {
            // The title shows the constructor's exercicio, while every data query below filters on
            // Global.exercicio.
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Statement stmt = this.transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            // Only the first row is read, and the result of next() is not checked.
            qry.next();
            txtArq.append(qry.getString("NOME") + " - " + this.bimestre + " - " + this.ano + "\n");
        } catch (Exception e) {
            // A failure in the title query aborts the report before lista is built.
            throw new RuntimeException(e);
        }
        // This must run before the printing loop below, because it is the only code that fills
        // lista.
        getCategoria();

        // Border widths match the row layout: 50 characters for the description and 15 for each of
        // the five numeric columns, separated by pipes.
        txtArq.append(".----------------------------------------------------------------------------------------------------------------------------------.\n");
        txtArq.append("|                                                DEMONSTRAÇÃO DA DESPESA POR GRUPOS                                                |\n");
        txtArq.append("|--------------------------------------------------.---------------.-------------------------------.-------------------------------|\n");
        txtArq.append("|                                                  |               |           EMPENHADA           |            LIQUIDADA          |\n");
        txtArq.append("| ESPECIFICAÇÕES                                   |  AUTORIZADA   |---------------.---------------|---------------.---------------|\n");
        txtArq.append("|                                                  |               |   BIMESTRE    |   ACUMULADA   |   BIMESTRE    |   ACUMULADA   |\n");
        txtArq.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");

        for (int i = 0; i < this.lista.size(); i++) {
            tabela lin = (tabela)this.lista.get(i);
            // Each cell is padded to its header width. The numeric cells already hold
            // Brazilian-formatted text from parseSqlToBrFloat.
            txtArq.append("|" + Util.Texto.alinharEsquerda(lin.getCol1(), 50) + "|" + Util.Texto.alinharDireita(lin.getCol2(), 15) + "|" + Util.Texto.alinharDireita(lin.getCol3(), 15) + "|" + Util.Texto.alinharDireita(lin.getCol4(), 15) + "|" + Util.Texto.alinharDireita(lin.getCol5(), 15) + "|" + Util.Texto.alinharDireita(lin.getCol6(), 15) + "|\n");
            // Totals are rebuilt by parsing the same formatted strings that were printed, not from
            // the original doubles.
            this.vl_total2 += Util.parseBrStrToDouble(lin.getCol2());
            this.vl_total3 += Util.parseBrStrToDouble(lin.getCol3());
            this.vl_total4 += Util.parseBrStrToDouble(lin.getCol4());
            this.vl_total5 += Util.parseBrStrToDouble(lin.getCol5());
            this.vl_total6 += Util.parseBrStrToDouble(lin.getCol6());
        }

        txtArq.append("|                                                  |               |               |               |               |               |\n");
        txtArq.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");

        // Totals are formatted back to Brazilian notation and right-aligned to the same
        // 15-character columns as the rows.
        txtArq.append("|TOTAIS GERAIS .....                               |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(this.vl_total2)), 15) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(this.vl_total3)), 15) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(this.vl_total4)), 15) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(this.vl_total5)), 15) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(this.vl_total6)), 15) + "|\n");

        txtArq.append("--- Acme Tecnologia Contabil Exemplo S.A. ------------------------------------------------------------------------------------------\n");
        txtArq.append("\n");
        try {
            // Closing here ends the shared transaction, so no query helper can run after montarTxt
            // returns. A close failure is only printed, and the report text is kept.
            this.transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one heading row per category C, ordered by ID_REGDESPESA. It then calls getGrupo at
     * once, so each category's groups follow its heading in lista.
     */
    private void getCategoria() {
        try {
            Statement stmt = this.transacao.createEddyStatement();
            // The joins climb four ID_PARENTE links from the ficha's expense D through E, M and G
            // up to C, so fichas whose expense has fewer ancestors drop out. TOTAL is selected but
            // not read here.
            String sql = "select C.ID_REGDESPESA, C.NOME, SUM(FH.VL_ORCADA) AS TOTAL\nfrom CONTABIL_FICHA_DESPESA FH\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\ninner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\ninner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\ninner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\nwhere FH.ID_ORGAO = " +

                    Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n" + "group by C.ID_REGDESPESA, C.NOME order by 1";

            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            while (qry.next()) {
                tab = new tabela();
                tab.setCol1(qry.getString("NOME"));
                // Category rows leave the numeric cells empty; only group rows carry amounts.
                tab.setCol2("");
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                tab.setCol6("");
                this.lista.add(tab);

                // Runs while qry is still open, using a separate statement on the same
                // transaction.
                getGrupo(qry.getString("ID_REGDESPESA"));
            }
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For one category id, adds a row for each group G whose parent is that category, ordered by
     * ID_REGDESPESA.
     */
    private void getGrupo(String id_grupo) {
        try {
            Statement stmt = this.transacao.createEddyStatement();
            // Filtering G.ID_PARENTE by the category id selects the same C that getCategoria
            // grouped on, because C is joined on G.ID_PARENTE.
            String sql = "select G.ID_REGDESPESA, G.ID_DESPESA, G.NOME, SUM(FH.VL_ORCADA) AS TOTAL\nfrom CONTABIL_FICHA_DESPESA FH\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\ninner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\ninner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\ninner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\nwhere FH.ID_ORGAO = " +

                    Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + " and G.ID_PARENTE = " + id_grupo + "\n" + "group by G.ID_REGDESPESA, G.ID_DESPESA, G.NOME order by 1";
            ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;
            while (qry.next()) {
                tab = new tabela();

                // The AUTORIZADA cell is the summed VL_ORCADA plus getMovimento plus getEspecial;
                // for example, 1000 + 200 + 50 prints 1250 in column 2.
                double vl_credito = qry.getDouble("TOTAL") + getMovimento(qry.getString("ID_REGDESPESA"));
                double vl_especial = getEspecial(qry.getString("ID_REGDESPESA"));

                // Each group row issues six queries in total: the group query plus five helper
                // calls, each filtered on this group's ID_REGDESPESA.
                double vl_empenhada = getEmpenhada(qry.getString("ID_REGDESPESA"), false);

                double vl_empenhada_total = getEmpenhada(qry.getString("ID_REGDESPESA"), true);

                double vl_liquidada = getLiquidada(qry.getString("ID_REGDESPESA"), false);

                double vl_liquidada_total = getLiquidada(qry.getString("ID_REGDESPESA"), true);

                // Two leading spaces indent group names under their category heading.
                tab.setCol1("  " + qry.getString("NOME"));
                tab.setCol2(Util.parseSqlToBrFloat(vl_credito + vl_especial));
                tab.setCol3(Util.parseSqlToBrFloat(vl_empenhada));
                tab.setCol4(Util.parseSqlToBrFloat(vl_empenhada_total));
                tab.setCol5(Util.parseSqlToBrFloat(vl_liquidada));
                tab.setCol6(Util.parseSqlToBrFloat(vl_liquidada_total));

                this.lista.add(tab);
            }
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This returns the empenhado total for one group, either for the bimestre months or
     * accumulated from the start of the year. An SQL error is rethrown and stops the report.
     */
    private double getEmpenhada(String id_despesa, boolean acumulado) {
        // acumulado chooses the month window. With bim1 = 3 and bim2 = 4, the accumulated filter
        // is "<= 4" and the bimestre filter is "BETWEEN 3 and 4", both inclusive. The year is
        // bounded only through FH.ID_EXERCICIO, since only the month is extracted from EM.DATA.
        String condicao;
        if (acumulado) {
            condicao = "\nand extract(month from EM.DATA) <= " + this.bim2;
        } else {
            condicao = "\nand extract(month from EM.DATA) BETWEEN " + this.bim1 + " and " + this.bim2;
        }

        // Empenho rows are matched to fichas on ficha, organ and exercise together, then climbed
        // to group G. Joining C as well drops groups that lack a category ancestor.
        String sql = "select SUM(EM.VALOR) AS TOTAL\nfrom CONTABIL_EMPENHO EM\ninner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\ninner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\ninner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\ninner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\nwhere FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio +

                "\nand G.ID_REGDESPESA = " + id_despesa + condicao;

        double total = 0.0D;
        try {
            ResultSet qry_tot = this.transacao.createEddyStatement().executeQuery(sql);
            // An aggregate without GROUP BY returns one row even when nothing matches. SUM is then
            // NULL, and getDouble turns it into 0.
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }

    /**
     * Works like getEmpenhada, but sums L.VALOR with the month taken from L.DATA. Each liquidation
     * reaches its ficha through its empenho via ID_REGEMPENHO.
     */
    private double getLiquidada(String id_despesa, boolean acumulado) {
        String condicao;
        if (acumulado) {
            condicao = "\nand extract(month from L.DATA) <= " + this.bim2;
        } else {
            condicao = "\nand extract(month from L.DATA) BETWEEN " + this.bim1 + " and " + this.bim2;
        }

        String sql = "select SUM(L.VALOR) AS TOTAL\nfrom CONTABIL_LIQUIDACAO L\ninner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO\ninner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\ninner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\ninner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\ninner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\nwhere FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio +

                "\nand G.ID_REGDESPESA = " + id_despesa + condicao;

        double total = 0.0D;
        try {
            ResultSet qry_tot = this.transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }

    /**
     * Sums CR.VALOR for credits on fichas with TIPO_FICHA 'O' or 'S' in this group, dated in
     * months up to bim2. With no lower month bound the value is always accumulated; getGrupo adds
     * it to the summed VL_ORCADA.
     */
    public double getMovimento(String id_despesa) {
        String sql = "select SUM(CR.VALOR) AS TOTAL\n from CONTABIL_CREDITO CR\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\ninner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\ninner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\ninner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\nwhere FH.TIPO_FICHA IN ('O', 'S')\nand CR.ID_ORGAO = " +

                Util.quotarStr(Global.Orgao.id) + "\n" + "and CR.ID_EXERCICIO = " + Global.exercicio + "\n" + "and G.ID_REGDESPESA = " + id_despesa + "\n" + "and extract(month from CR.DATA) <= " + this.bim2;

        double total = 0.0D;
        try {
            ResultSet qry_tot = this.transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }

    /**
     * Uses the same query as getMovimento, except that it selects TIPO_FICHA 'E' or 'X'. getGrupo
     * adds the result to the AUTORIZADA cell.
     */
    public double getEspecial(String id_despesa) {
        String sql = "select SUM(CR.VALOR) AS TOTAL\nfrom CONTABIL_CREDITO CR\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\ninner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\ninner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\ninner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\nwhere FH.TIPO_FICHA IN ('E', 'X')\nand CR.ID_ORGAO = " +

                Util.quotarStr(Global.Orgao.id) + "\n" + "and CR.ID_EXERCICIO = " + Global.exercicio + "\n" + "and G.ID_REGDESPESA = " + id_despesa + "\n" + "and extract(month from CR.DATA) <= " + this.bim2;

        double total = 0.0D;
        try {
            ResultSet qry_tot = this.transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }

    /**
     * Holds one printed row: col1 is the description, and col2 to col6 are amounts in header order
     * (AUTORIZADA, EMPENHADA bimestre and acumulada, LIQUIDADA bimestre and acumulada). As a
     * non-static inner class, it is created through an execucaoGrupo instance.
     */
    public class tabela {
        private String col1;
        private String col2;
        private String col3;
        private String col4;
        private String col5;
        private String col6;

        public String getCol1() {
            return this.col1;
        }

        public void setCol1(String col1) {
            this.col1 = col1;
        }

        public String getCol2() {
            return this.col2;
        }

        public void setCol2(String col2) {
            this.col2 = col2;
        }

        public String getCol3() {
            return this.col3;
        }

        public void setCol3(String col3) {
            this.col3 = col3;
        }

        public String getCol4() {
            return this.col4;
        }

        public void setCol4(String col4) {
            this.col4 = col4;
        }

        public String getCol5() {
            return this.col5;
        }

        public void setCol5(String col5) {
            this.col5 = col5;
        }

        public String getCol6() {
            return this.col6;
        }

        public void setCol6(String col6) {
            this.col6 = col6;
        }
    }
}
