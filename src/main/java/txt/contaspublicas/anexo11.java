/*
 * Builds the text of Annex 11, a per-unit comparison of the spending that was authorised against
 * the spending that was committed, and writes it into a Swing text area. montaAnexo11 writes the
 * body's name and then calls getDespesa, which walks a four-level tree (unit, category, group,
 * element) and fills lista with one tabela row per node. Each level's query starts the next one
 * down for each row it returns, and all of them run on the one transaction opened in the
 * constructor. Only element rows carry amounts, taken from getMovimento, getEspecial and
 * getEmpenhada, and montaAnexo11 then prints lista and sums the columns into the totals line.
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

public class anexo11 {
    /**
     * Used only in the report title; every query filters by Global.exercicio instead.
     */
    private int ano;
    private Acesso acesso;
    private EddyConnection transacao;
    /**
     * Holds the report rows in print order, one per unit, category, group and element, each parent
     * just before its children. getDespesa and the methods below it append to it, and montaAnexo11
     * reads it.
     */
    private List lista = new ArrayList();

    /**
     * Running column totals, added to by montaAnexo11 as it prints each row and read for the
     * TOTAIS GERAIS line.
     */
    private double vl_total2 = 0;
    private double vl_total3 = 0;
    private double vl_total4 = 0;
    private double vl_total5 = 0;
    private double vl_total6 = 0;

    /**
     * Opens the transaction that every query in the class runs on; the acesso argument is not
     * stored.
     */
    public anexo11(Acesso acesso, int exercicio) {
        this.ano = exercicio;
        transacao = acesso.novaTransacao();
    }

    /**
     * Order matters: the body's name is written first, then getDespesa must fill lista before the
     * header and rows are printed. A failed name query is wrapped in a RuntimeException and stops
     * the report.
     */
    public void montaAnexo11(JTextArea txtArq) {
        txtArq.setText("");
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            qry.next();
            txtArq.append(qry.getString("NOME") + "\n");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        getDespesa();

        txtArq.append("ANEXO 11 - COMPARATIVO DA DESPESA AUTORIZADA COM A REALIZADA " + ano + "\n");
        txtArq.append(".------------------------------------------------------.--------------------.--------------------.--------------------.--------------------.----------------------.\n");
        txtArq.append("|   T Í T U L O S                                      |CRED.ORC.E SUPL     |CRED.ESPECIAIS      |  T O T A I S       |   REALIZADA        |   DIFERENÇAS         |\n");
        txtArq.append("|------------------------------------------------------|--------------------|--------------------|--------------------|--------------------|----------------------|\n");

        // Rows are printed in the order getDespesa added them, with widths of 54, 20, 20, 20, 20
        // and 22 characters to match the dashed header.
        for (int i = 0; i < lista.size(); i++) {
            tabela lin = (tabela) lista.get(i);

            txtArq.append("|" + Util.Texto.alinharEsquerda(lin.getCol1(), 54) + "|" +
                          Util.Texto.alinharDireita(lin.getCol2(), 20) + "|" +
                          Util.Texto.alinharDireita(lin.getCol3(), 20) + "|" +
                          Util.Texto.alinharDireita(lin.getCol4(), 20) + "|" +
                          Util.Texto.alinharDireita(lin.getCol5(), 20) + "|" +
                          Util.Texto.alinharDireita(lin.getCol6(), 22) + "|\n");
            // The totals are rebuilt by parsing each row's formatted column text back to a number,
            // not from the doubles getElemento worked out. Unit, category and group rows hold
            // empty strings in these columns, so only element rows bring amounts.
            vl_total2 += Util.parseBrStrToDouble(lin.getCol2());
            vl_total3 += Util.parseBrStrToDouble(lin.getCol3());
            vl_total4 += Util.parseBrStrToDouble(lin.getCol4());
            vl_total5 += Util.parseBrStrToDouble(lin.getCol5());
            vl_total6 += Util.parseBrStrToDouble(lin.getCol6());

        }
        txtArq.append("|                                                      |                    |                    |                    |                    |                      |\n");
        txtArq.append("|------------------------------------------------------|--------------------|--------------------|--------------------|--------------------|----------------------|\n");
        // Each total is formatted and right-aligned to the same widths as the data rows so that
        // the columns line up.
        txtArq.append("| TOTAIS GERAIS .....                                  |" +
                      Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total2), 20) + "|" +
                      Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total3), 20) + "|" +
                      Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total4), 20) + "|" +
                      Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total5), 20) + "|" +
                      Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total6), 22) + "|\n");
        txtArq.append("--- Exemplo Sistemas Contabeis Publicos SA -----------------------------------------------------------------------------------------------------------------------\n");
        txtArq.append("\n");
        // Closes the transaction opened by the constructor once the text is complete. A failure
        // here is only printed and the report stays as written.
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sums the commitments of types EMO and EOA on fichas of one spending record, for the body and
     * the year, where the ficha's unit has the given unit as its parent. The value fills the
     * REALIZADA column.
     */
    private double getEmpenhada(int id_registro, String id_unidade) {
        String sql = "select SUM(EM.VALOR) AS TOTAL\n" +
                "from CONTABIL_EMPENHO EM\n" +
                "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
                "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and FH.ID_REGDESPESA = " + id_registro + "\n" +
                "and EM.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                "and U.ID_UNIDADE = " + Util.quotarStr(id_unidade);

        ResultSet qry_tot;
        double total = 0;
        try {
            // SUM over no rows gives SQL NULL, and getDouble returns 0 for it, so an element with
            // no commitments shows 0,00. An SQLException is rethrown and stops the report.
            qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }

    /**
     * Sums credits on fichas of type O or S for one spending record under the given parent unit.
     * getElemento adds this to the budgeted amount for the first column. As in getEmpenhada, an
     * empty SUM reads as 0 through getDouble, and an SQLException becomes a RuntimeException.
     */
    public double getMovimento(int id_registro, String id_unidade) {
        String sql = "select SUM(C.VALOR) AS TOTAL\n" +
                " from CONTABIL_CREDITO C\n" +
                "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
                "where FH.TIPO_FICHA IN ('O', 'S')\n" +
                "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and C.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and FH.ID_REGDESPESA = " + id_registro + " and U.ID_UNIDADE = " + Util.quotarStr(id_unidade);

        ResultSet qry_tot;
        double total = 0;
        try {
            qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;

    }

    /**
     * Same query shape as getMovimento, but only fichas of type E or X are counted, giving the
     * special-credits column.
     */
    public double getEspecial(int id_registro, String id_unidade) {
        String sql = "select SUM(C.VALOR) AS TOTAL\n" +
                "from CONTABIL_CREDITO C\n" +
                "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
                "where FH.TIPO_FICHA IN ('E', 'X')\n" +
                "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and C.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and FH.ID_REGDESPESA = " + id_registro + " and U.ID_UNIDADE = " + Util.quotarStr(id_unidade);


        ResultSet qry_tot;
        double total = 0;
        try {
            qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;

    }

    /**
     * Top level of the tree. Each unit that is the parent of a ficha's unit in this body and year
     * becomes one row: code and name in the first column, the amount columns left empty.
     */
    private void getDespesa() {
        try {
            Statement stmt = transacao.createEddyStatement();
            String sql = "select U.ID_UNIDADE, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                    "from CONTABIL_FICHA_DESPESA FH\n" +
                    "inner join CONTABIL_UNIDADE E on E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                    "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "group by U.ID_UNIDADE, U.NOME";
            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            // The outer result set stays open while getCategoria runs its own statements on the
            // same transaction. This depth-first order puts each unit's categories directly under
            // it in lista.
            while (qry.next()) {
                tab = new tabela();
                tab.setCol1(qry.getString("ID_UNIDADE") + " " + qry.getString("NOME"));
                tab.setCol2("");
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                tab.setCol6("");

                lista.add(tab);
                // The row is added to lista before getCategoria is called, so the unit heading
                // comes before its children.
                getCategoria(qry.getString("ID_UNIDADE"));
            }
            stmt.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Second level. It climbs four parent links from the ficha's spending record (D, E, M, G, then
     * C) and groups by C, the ancestor four levels up, for fichas under this unit. Each category
     * gets a row indented by one space.
     */
    private void getCategoria(String id_unidade) {
        try {
            Statement stmt = transacao.createEddyStatement();
            String sql = "select C.ID_REGDESPESA, C.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                    "from CONTABIL_FICHA_DESPESA FH\n" +
                    "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                    "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                    "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                    "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n" +
                    "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                    "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
                    "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and U.ID_UNIDADE = " + Util.quotarStr(id_unidade) + "\n" +
                    "group by C.ID_REGDESPESA, C.NOME";

            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            while (qry.next()) {
                tab = new tabela();
                tab.setCol1(" " + qry.getString("NOME"));
                tab.setCol2("");
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                tab.setCol6("");

                lista.add(tab);
                // The category's record id is passed down so that getGrupo lists only groups whose
                // parent is this category.
                getGrupo(id_unidade, qry.getInt("ID_REGDESPESA"));
            }
            stmt.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Third level. It uses the same chain of joins as getCategoria but keeps only rows whose C is
     * the given category and groups by G, the ancestor three levels above the ficha's record. Its
     * rows are indented by two spaces.
     */
    private void getGrupo(String id_unidade, int id_registro) {
        try {
            Statement stmt = transacao.createEddyStatement();
            String sql = "select G.ID_REGDESPESA, G.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                    "from CONTABIL_FICHA_DESPESA FH\n" +
                    "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                    "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                    "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                    "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n" +
                    "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                    "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
                    "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and U.ID_UNIDADE = " + Util.quotarStr(id_unidade) + " and C.ID_REGDESPESA = " + id_registro + "\n" +
                    "group by G.ID_REGDESPESA, G.NOME";

            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            while (qry.next()) {
                tab = new tabela();
                tab.setCol1("  " + qry.getString("NOME"));
                tab.setCol2("");
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                tab.setCol6("");

                lista.add(tab);
                getElemento(id_unidade, qry.getInt("ID_REGDESPESA"));
            }
            stmt.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lowest level. It groups by the ficha's own spending record D, keeping those whose ancestor
     * three levels up is the given group and whose unit's parent is id_unidade. It is the only
     * level that fills the amount columns, with three extra queries for each element.
     */
    private void getElemento(String id_unidade, int id_registro) {
        try {
            Statement stmt = transacao.createEddyStatement();
            String sql = "select D.ID_REGDESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                    "from CONTABIL_FICHA_DESPESA FH\n" +
                    "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                    "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                    "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                    "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                    "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
                    "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and U.ID_UNIDADE = " + Util.quotarStr(id_unidade) + " and G.ID_REGDESPESA = " + id_registro + "\n" +
                    "group by D.ID_REGDESPESA, D.NOME";

            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            double vl_credito, vl_especial, vl_empenhada;
            while (qry.next()) {
                // The authorised original credit is the budgeted sum plus credits on O/S fichas.
                // For example, 1000 budgeted plus 200 in credits gives 1200.
                vl_credito = qry.getDouble("TOTAL") + getMovimento(qry.getInt("ID_REGDESPESA"), id_unidade);
                vl_especial = getEspecial(qry.getInt("ID_REGDESPESA"), id_unidade);
                vl_empenhada = getEmpenhada(qry.getInt("ID_REGDESPESA"), id_unidade);

                tab = new tabela();
                tab.setCol1("   " + qry.getString("NOME"));
                tab.setCol2(Util.parseSqlToBrFloat(vl_credito));
                tab.setCol3(Util.parseSqlToBrFloat(vl_especial));
                tab.setCol4(Util.parseSqlToBrFloat(vl_credito + vl_especial));
                tab.setCol5(Util.parseSqlToBrFloat(vl_empenhada));
                // The difference is committed minus total authorised. Going on with the example,
                // 50 in special credits makes a total of 1250, and with 900 committed the
                // difference is 900 − 1250 = −350, so a negative value means less was committed
                // than authorised.
                tab.setCol6(Util.parseSqlToBrFloat(vl_empenhada - (vl_credito + vl_especial)));
                lista.add(tab);
            }
            stmt.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds one printed line: col1 is the indented title and col2 to col6 are already-formatted
     * amounts, or empty strings for heading rows.
     */
    public class tabela {
        private String col1, col2, col3, col4, col5, col6;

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
