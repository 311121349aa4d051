/*
 * Builds a fixed-width text report of spending by unit for the organ in Global.Orgao.id and writes
 * it into a JTextArea. montarTxt writes a title line, then calls getOrgao, which adds the organ
 * row to the shared lista and, through getUnidade and getExecutora, the parent units and their
 * executing units beneath it. For each executing unit, getExecutora asks getMovimento,
 * getEspecial, getEmpenhada and getLiquidada for sums up to month bim2 and stores the results as
 * formatted strings. montarTxt then prints every row, adds the printed columns into the vl_total
 * fields for the totals line, and closes the transaction, so one instance serves one call of
 * montarTxt.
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

public class execucaoUnidade {

    /**
     * bim1 and bim2 are the first and last month numbers of the period. getEmpenhada and
     * getLiquidada use both of them, while the credit queries and the accumulated columns use only
     * bim2. ano and bimestre appear only in the title line.
     */
    private int ano, bim1, bim2;
    private String bimestre;
    private Acesso acesso;
    /**
     * One transaction, opened in the constructor, serves every query in the report and is closed
     * at the end of montarTxt.
     */
    private EddyConnection transacao;
    /**
     * Report rows in print order, filled by getOrgao and its nested calls. The elements are tabela
     * instances, read back with a cast.
     */
    private List lista = new ArrayList();
    /**
     * Running sums of the five value columns, added to while rows are printed. They start at zero
     * and montarTxt never resets them.
     */
    private double vl_total2 = 0, vl_total3 = 0,
            vl_total4 = 0, vl_total5 = 0, vl_total6 = 0;

    /**
     * Takes its transaction from a.novaTransacao(). The period values are only stored here and are
     * read when montarTxt runs.
     */
    public execucaoUnidade(Acesso a, int exercicio, int bim1, int bim2, String bimestre) {
        this.ano = exercicio;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.transacao = a.novaTransacao();
    }

    public void montarTxt(JTextArea txtArq) {
        // Clearing first makes the report replace any earlier text instead of appending to it.
        txtArq.setText("");
        try {
            // The title uses the organ name for the same Global.Orgao.id the body filters on,
            // followed by bimestre and the exercicio given to the constructor.
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            qry.next();
            txtArq.append(qry.getString("NOME") + " - " + bimestre + " - " + ano + "\n");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        //CARRAGAR OS ORGAOS ###############################################################################################
        getOrgao();
        //FIM - CARREGANDO AS ORGAOS #########################################################################################

        txtArq.append(".----------------------------------------------------------------------------------------------------------------------------------.\n");
        // The table header is appended only after getOrgao has filled lista, so a query failure
        // throws before any table lines are written.
        txtArq.append("|                                     DEMONSTRAÇÃO DA DESPESA SEGUNDO AS UNIDADES DE DESPESAS                                      |\n");
        txtArq.append("|--------------------------------------------------.---------------.-------------------------------.-------------------------------|\n");
        txtArq.append("|                                                  |               |           EMPENHADA           |            LIQUIDADA          |\n");
        txtArq.append("| ESPECIFICAÇÕES                                   |  AUTORIZADA   |---------------.---------------|---------------.---------------|\n");
        txtArq.append("|                                                  |               |   BIMESTRE    |   ACUMULADA   |   BIMESTRE    |   ACUMULADA   |\n");
        txtArq.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        //LISTA DA TABELA #########################################################################################
        for (int i = 0; i < lista.size(); i++) {
            // Column 1 is left-aligned in 50 characters and columns 2 to 6 are right-aligned in
            // 15, matching the header separators above.
            tabela lin = (tabela) lista.get(i);
            txtArq.append("|" + Util.Texto.alinharEsquerda(lin.getCol1(), 50) + "|"
                    + Util.Texto.alinharDireita(lin.getCol2(), 15) + "|"
                    + Util.Texto.alinharDireita(lin.getCol3(), 15) + "|"
                    + Util.Texto.alinharDireita(lin.getCol4(), 15) + "|"
                    + Util.Texto.alinharDireita(lin.getCol5(), 15) + "|"
                    + Util.Texto.alinharDireita(lin.getCol6(), 15) + "|\n");

            //TOTALIZANDO AS LINHAS DA TABELA ########################################
            vl_total2 += Util.parseBrStrToDouble(lin.getCol2());
            // The totals come from parsing the printed strings back with Util.parseBrStrToDouble,
            // so they add the values as formatted in each row rather than the raw doubles. Organ
            // and parent-unit rows carry empty strings in these columns.
            vl_total3 += Util.parseBrStrToDouble(lin.getCol3());
            vl_total4 += Util.parseBrStrToDouble(lin.getCol4());
            vl_total5 += Util.parseBrStrToDouble(lin.getCol5());
            vl_total6 += Util.parseBrStrToDouble(lin.getCol6());
        }
        //FIM - LISTA DA TABELA #####################################################################################
        txtArq.append("|                                                  |               |               |               |               |               |\n");
        txtArq.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        // Each grand total is formatted back into the same string form as the rows and
        // right-aligned to 15 characters. For example, executing units with AUTORIZADA 1250 and
        // 800 give 2050 in the first total column.
        txtArq.append("|TOTAIS GERAIS .....                               |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total2)), 15)
                + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total3)), 15)
                + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total4)), 15)
                + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total5)), 15)
                + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total6)), 15) + "|\n");
        txtArq.append("--- Acme Sistemas Contabeis e Software SA ------------------------------------------------------------------------------------------\n");
        txtArq.append("\n");

        try {
            // The transaction closes after the whole report is built. A failure to close is only
            // printed, not thrown, so the text already in the area stays.
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    //ORGÃO ###############################################################################################################################################
    private void getOrgao() {
        //CARREGANDO AS ORGAOS #########################################################################
        try {
            // Adds one header row per organ matching Global.Orgao.id, with empty value columns,
            // and loads that organ's units at once so they follow it in lista. The id passes
            // through Util.mascarar with the "##.##.##" pattern before the name.
            Statement stmt = transacao.createEddyStatement();
            String sql = "select O.ID_ORGAO, O.NOME\n"
                    + "from CONTABIL_ORGAO O where O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "order by 1";
            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            while (qry.next()) {
                tab = new tabela();
                tab.setCol1(Util.mascarar("##.##.##", qry.getString("ID_ORGAO")) + " " + qry.getString("NOME"));
                tab.setCol2("");
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                tab.setCol6("");
                lista.add(tab);

                getUnidade(qry.getString("ID_ORGAO")); //PEGAR UNIDADES ##########################
            }
            // The statement closes only after the loop, because getUnidade runs its own statements
            // on the same transaction while this result set is still being read.
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    //FIM - ORGÃO ######################################################################################################################################### 

    //UNIDADE ###############################################################################################################################################
    private void getUnidade(String id_orgao) {
        //CARREAGAR AS UNIDADES (SUPERIORES) #################################################################
        try {
            Statement stmt = transacao.createEddyStatement();
            // Finds parent units by joining each expenditure record FH to its unit EX and then to
            // EX's parent U. Only units that are the parent of a unit with records in this organ
            // and Global.exercicio appear, and each appears once because of the group by.
            String sql = "select U.ID_UNIDADE, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                    + "where FH.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "group by U.ID_UNIDADE, U.NOME order by 1";
            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            while (qry.next()) {
                tab = new tabela();
                // Parent-unit rows are header rows: their value columns stay empty, and the
                // executing units added by getExecutora follow directly beneath them.
                tab.setCol1(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")) + " " + qry.getString("NOME"));
                tab.setCol2("");
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                tab.setCol6("");
                lista.add(tab);

                getExecutora(qry.getString("ID_UNIDADE")); //PEGAR UNIDADES EXECUTORAS ##########################
            }
            // Closed after the loop, since getExecutora queries on the same transaction while this
            // result set is open.
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    //FIM - UNIDADE ######################################################################################################################################### 

    //UNIDADES EXECUTORAS ##############################################################################################
    private void getExecutora(String id_unidade) {
        //CARREAGAR AS UNIDADES EXECUTORAS (INFERIORES) #########################################################
        try {
            Statement stmt = transacao.createEddyStatement();
            // Lists the executing units under one parent, where EX.ID_PARENTE must equal
            // id_unidade. TOTAL sums VL_ORCADA of their records in this organ and Global.exercicio
            // and is the starting authorised amount.
            String sql = "select EX.ID_UNIDADE, EX.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                    + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and EX.ID_PARENTE = " + Util.quotarStr(id_unidade) + "\n"
                    + "and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "group by EX.ID_UNIDADE, EX.NOME order by 1";
            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            while (qry.next()) {
                tab = new tabela();

                //CRÉDITOS DA UNIDADE
                double vl_credito = qry.getDouble("TOTAL") + getMovimento(qry.getString("ID_UNIDADE"));
                double vl_especial = getEspecial(qry.getString("ID_UNIDADE"));

                //EMPENHADA NO BIMESTRE E ACUMULADA
                double vl_empenhada = getEmpenhada(qry.getString("ID_UNIDADE"), false);
                double vl_empenhada_total = getEmpenhada(qry.getString("ID_UNIDADE"), true);

                //LIQUIDADA NO BIMESTRE E ACUMULADA
                double vl_liquidada = getLiquidada(qry.getString("ID_UNIDADE"), false);
                double vl_liquidada_total = getLiquidada(qry.getString("ID_UNIDADE"), true);

                //Coloca os valores na tabela ##################################################################################
                tab.setCol1("   " + Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")) + " " + qry.getString("NOME"));
                tab.setCol2(Util.parseSqlToBrFloat(vl_credito + vl_especial));
                tab.setCol3(Util.parseSqlToBrFloat(vl_empenhada));
                tab.setCol4(Util.parseSqlToBrFloat(vl_empenhada_total));
                tab.setCol5(Util.parseSqlToBrFloat(vl_liquidada));
                tab.setCol6(Util.parseSqlToBrFloat(vl_liquidada_total));
                //FIM - Coloca os valores na tabela #############################################################################

                lista.add(tab); //Joga para lista de impressão ###########################################
            }
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    //FIM - UNIDADE EXECUTORAS ######################################################################################################################################## 

    //EMPENHADA ######################################################################################################################################## 
    private double getEmpenhada(String id_unidade, boolean acumulado) {
        String condicao;
        // The accumulated figure runs from the first month up to bim2. The period figure uses
        // BETWEEN, which includes both bim1 and bim2.
        if (acumulado) {
            condicao = "\nand extract(month from EM.DATA) <= " + bim2;
        } else {
            condicao = "\nand extract(month from EM.DATA) BETWEEN " + bim1 + " and " + bim2;
        }
        // Sums the commitments EM of one executing unit through their expenditure record, matched
        // on record, organ and exercise. The join to U keeps only units that have a parent unit.
        String sql = "select SUM(EM.VALOR) AS TOTAL\n"
                + "from CONTABIL_EMPENHO EM\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and EX.ID_UNIDADE = " + Util.quotarStr(id_unidade) + condicao;
        // SUM over no rows yields SQL NULL, which getDouble reads as 0. An SQLException is
        // rethrown as a RuntimeException, so the report stops instead of showing a zero.
        double total = 0;
        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }
    //FIM - EMPENHADA ######################################################################################################################################## 

    //LIQUIDADA ######################################################################################################################################## 
    private double getLiquidada(String id_unidade, boolean acumulado) {
        // Uses the same month filter as getEmpenhada, applied to the liquidation date L.DATA
        // rather than the commitment date.
        String condicao;
        if (acumulado) {
            condicao = "\nand extract(month from L.DATA) <= " + bim2;
        } else {
            condicao = "\nand extract(month from L.DATA) BETWEEN " + bim1 + " and " + bim2;
        }
        // Liquidations reach the unit through their commitment (ID_REGEMPENHO) and that
        // commitment's expenditure record, so the organ and unit filters apply to the commitment's
        // record.
        String sql = "select SUM(L.VALOR) AS TOTAL\n"
                + "from CONTABIL_LIQUIDACAO L\n"
                + "inner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and EX.ID_UNIDADE = " + Util.quotarStr(id_unidade) + condicao;
        double total = 0;
        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            // As in getEmpenhada, an empty sum reads as 0 and a query error becomes a
            // RuntimeException.
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }
    //FIM - LIQUIDADA ######################################################################################################################################## 

    //CRÉDITOS SUPLEMENTAR ########################################################################################
    public double getMovimento(String id_unidade) {
        // Sums credit entries C for one executing unit, dated up to month bim2, whose expenditure
        // record has TIPO_FICHA O or S. getExecutora adds the result to the budgeted total. The
        // organ and exercise filters are on C, and the join also requires the record to match
        // them.
        String sql = "select SUM(C.VALOR) AS TOTAL\n"
                + " from CONTABIL_CREDITO C\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                + "where FH.TIPO_FICHA IN ('O', 'S')\n"
                + "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and C.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and EX.ID_UNIDADE = " + Util.quotarStr(id_unidade) + "\n"
                + "and extract(month from C.DATA) <= " + bim2;
        double total = 0;
        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }
    //FIM - CRÉDITOS SUPLEMENTAR ######################################################################################

    //CRÉDITOS ESPECIAL ############################################################################################
    public double getEspecial(String id_unidade) {
        // Runs the same query as getMovimento but for records with TIPO_FICHA E or X. Its result
        // is also added into the AUTORIZADA column.
        String sql = "select SUM(C.VALOR) AS TOTAL\n"
                + "from CONTABIL_CREDITO C\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                + "where FH.TIPO_FICHA IN ('E', 'X')\n"
                + "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and C.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and EX.ID_UNIDADE = " + Util.quotarStr(id_unidade) + "\n"
                + "and extract(month from C.DATA) <= " + bim2;
        double total = 0;
        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return total;
    }
    //FIM - CRÉDITOS ESPECIAL ######################################################################################

    //CLASSE QUE SERA TRATADO OS DADOS DO SELECT ANTES DE IMPRIMIR ##############################
    public class tabela {

        /**
         * Six display strings per report row. Column 1 is the description. Columns 2 to 6 hold
         * formatted amounts for AUTORIZADA, empenhada in the period and accumulated, and liquidada
         * in the period and accumulated. Header rows leave columns 2 to 6 empty.
         */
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
    //FIM - CLASSE QUE SERA TRATADO OS DADOS DO SELECT ANTES DE IMPRIMIR ##############################
}
