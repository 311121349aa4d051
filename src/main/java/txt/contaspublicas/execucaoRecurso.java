/*
 * Builds a plain-text report of expense by funding source for one bimester and writes it into a
 * Swing text area. montarTxt prints a heading with the body's name, then getRecurso lists each
 * resource found in the budget expense records. For each resource, getAplicacao adds one row per
 * application under it, with values from getMovimento, getEspecial, getEmpenhada and getLiquidada.
 * Those helpers read the resource id from the shared field id_recurso_atual, which getAplicacao
 * sets before calling them. All queries run on one transaction opened in the constructor, and
 * montarTxt closes it when it finishes, so each instance produces one report.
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

public class execucaoRecurso {
    /**
     * Year printed in the report heading; the queries filter by Global.exercicio instead.
     */
    private int ano;
    /**
     * First and last month of the bimester: bim1..bim2 bounds the bimester columns, while bim2
     * alone bounds the accumulated columns and the credits.
     */
    private int bim1;
    private int bim2;
    /**
     * Label printed in the first line, next to the body name.
     */
    private String bimestre;
    private Acesso acesso;
    /**
     * Shared by every query in this class and closed at the end of montarTxt.
     */
    private EddyConnection transacao;
    /**
     * Report rows in print order: each resource row is followed by its application rows, as
     * getRecurso and getAplicacao add them.
     */
    private java.util.List lista = new ArrayList();
    /**
     * Resource currently being expanded; set by getAplicacao and read by the four value helpers to
     * restrict their sums to that resource.
     */
    private String id_recurso_atual = null;
    
    /**
     * Running column sums for the TOTAIS GERAIS line, added up row by row in montarTxt's loop.
     */
    private double vl_total2 = 0;
    private double vl_total3 = 0;
    private double vl_total4 = 0;
    private double vl_total5 = 0;
    private double vl_total6 = 0;

    public execucaoRecurso(Acesso acesso, int exercicio, int bim1, int bim2, String bimestre) {
        this.ano = exercicio;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        
        transacao = acesso.novaTransacao();
    }
    
    /**
     * Clears the text area and writes the whole report: heading, column header, one line per row
     * in lista, a totals line and a footer. If no body row is found, reading NOME on an empty
     * result raises an exception, which is rethrown as a RuntimeException.
     */
    public void montarTxt(javax.swing.JTextArea txtArq) {
        txtArq.setText("");
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            qry.next();
            txtArq.append(qry.getString("NOME")+" - "+bimestre+" - "+ano + '\n');
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        
        // Fills lista before any row is printed; the header lines below do not depend on it.
        getRecurso();

        // The box is 132 characters wide: 1 + 50 for the specification cell plus five cells of 15
        // + 1, which matches the padding used for each row.
        txtArq.append(".----------------------------------------------------------------------------------------------------------------------------------.\n");
        txtArq.append("|                                             DEMONSTRAÇÃO DA DESPESA POR FONTES DE RECURSOS                                       |\n");
        txtArq.append("|--------------------------------------------------.---------------.-------------------------------.-------------------------------|\n");
        txtArq.append("|                                                  |               |           EMPENHADA           |            LIQUIDADA          |\n");
        txtArq.append("| ESPECIFICAÇÕES                                   |  AUTORIZADA   |---------------.---------------|---------------.---------------|\n");
        txtArq.append("|                                                  |               |   BIMESTRE    |   ACUMULADA   |   BIMESTRE    |   ACUMULADA   |\n");
        txtArq.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        
        for (int i = 0; i < lista.size(); i++) {
            tabela lin = (tabela) lista.get(i);
            // The label is padded left-aligned to 50 and each value right-aligned to 15, so the
            // cells line up with the header borders.
            txtArq.append(
                "|" +
                Util.Texto.alinharEsquerda(lin.getCol1(),                      50) + "|" +
                 Util.Texto.alinharDireita(lin.getCol2(),                      15) + "|" +
                Util.Texto.alinharDireita(lin.getCol3(),                      15) + "|" +
                Util.Texto.alinharDireita(lin.getCol4(),                      15) + "|" +
                Util.Texto.alinharDireita(lin.getCol5(),                      15) + "|" +
                Util.Texto.alinharDireita(lin.getCol6(),                      15) + "|" + '\n'
            );
            
            // The totals come from the formatted strings parsed back to numbers, so they sum what
            // each row displays.
            vl_total2 += Util.parseBrStrToDouble(lin.getCol2());
            vl_total3 += Util.parseBrStrToDouble(lin.getCol3());
            vl_total4 += Util.parseBrStrToDouble(lin.getCol4());
            vl_total5 += Util.parseBrStrToDouble(lin.getCol5());
            vl_total6 += Util.parseBrStrToDouble(lin.getCol6());
        }
        
        txtArq.append("|                                                  |               |               |               |               |               |\n");
        txtArq.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        txtArq.append(
            "|TOTAIS GERAIS .....                               |" +
            Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total2), 15) + "|" +
            Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total3), 15) + "|" +
            Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total4), 15) + "|" +
            Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total5), 15) + "|" +
            Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total6), 15) + "|" + '\n'
        );
        // Footer line that closes the box.
        txtArq.append("--- Fornecedor Exemplo Sistemas Contabeis ------------------------------------------------------------------------------------------" + '\n');
        txtArq.append(""+ '\n');
        
        try {
            // Closes the transaction opened in the constructor, so montarTxt runs once per
            // instance.
            transacao.close();
        }
        catch (SQLException ex) {
            // A failure to close is only printed, because the report text is already complete.
            ex.printStackTrace();
        }
    }
    
    /**
     * Lists every resource that has budget expense records for the current body and year, ordered
     * by resource id. Each resource becomes a label-only row, and getAplicacao is called right
     * after that row is added, so its application rows follow it in lista.
     */
    private void getRecurso() {
        try {
            Statement stmt = transacao.createEddyStatement();
            
            String sql = 
                "select R.ID_RECURSO, R.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                "from CONTABIL_FICHA_DESPESA FH\n" +
                "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FH.ID_RECURSO\n" +
                "where FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "group by R.ID_RECURSO, R.NOME\n" +
                "order by 1";
                
            ResultSet qry = stmt.executeQuery(sql);
            
            tabela tab = null;
            while (qry.next()) {
                
                tab = new tabela();
                tab.setCol1(qry.getString("ID_RECURSO")+" "+qry.getString("NOME"));
                // Resource rows carry no values; only their label is printed.
                tab.setCol2("");
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                tab.setCol6("");

                lista.add(tab);                
                // Runs while qry is still open, using a new statement from the same transaction.
                getAplicacao(qry.getString("ID_RECURSO"));
            }
            
            stmt.close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Adds one row per application (FH.ID_APLICACAO, joined to CONTABIL_RECURSO) used by the given
     * resource's expense records. The authorized amount is the budgeted sum plus credits on fichas
     * of type O or S plus credits on fichas of type E or X, through bim2. For example, a budget of
     * 1000 with 200 in O/S credits and 50 in E/X credits gives 1250.
     */
    private void getAplicacao(String id_recurso) {
        // Must be set before the helpers run, since they read it to restrict each sum to this
        // resource.
        id_recurso_atual = id_recurso;
        try {
            Statement stmt = transacao.createEddyStatement();
            
            String sql = 
                "select A.ID_RECURSO, A.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                "from CONTABIL_FICHA_DESPESA FH\n" +
                "inner join CONTABIL_RECURSO A on A.ID_RECURSO = FH.ID_APLICACAO\n" +
                "where FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and FH.ID_RECURSO = "+Util.quotarStr(id_recurso)+"\n" +
                "group by A.ID_RECURSO, A.NOME\n" +
                "order by 1";
                
            ResultSet qry = stmt.executeQuery(sql);
            
            tabela tab = null;
            while (qry.next()) {
                tab = new tabela();
                
                double vl_credito = 0;
                double vl_especial = 0;
                double vl_empenhada = 0;
                double vl_empenhada_total = 0;
                double vl_liquidada = 0;
                double vl_liquidada_total = 0;
                
                // ID_RECURSO in this result is the application id (alias A), which the helpers
                // take as id_aplicacao.
                vl_credito = qry.getDouble("TOTAL") + getMovimento(qry.getString("ID_RECURSO"));
                vl_especial = getEspecial(qry.getString("ID_RECURSO"));
                // false selects months bim1..bim2 and true selects months 1..bim2; with bim1=3 and
                // bim2=4, the bimester column covers March and April and the accumulated one
                // covers January to April.
                vl_empenhada = getEmpenhada(qry.getString("ID_RECURSO"), false);
                vl_empenhada_total = getEmpenhada(qry.getString("ID_RECURSO"), true);
                vl_liquidada = getLiquidada(qry.getString("ID_RECURSO"), false);
                vl_liquidada_total = getLiquidada(qry.getString("ID_RECURSO"), true);
                
                // Two leading spaces indent application rows under their resource.
                tab.setCol1("  "+qry.getString("ID_RECURSO")+" "+qry.getString("NOME"));
                tab.setCol2(Util.parseSqlToBrFloat(vl_credito+vl_especial));
                tab.setCol3(Util.parseSqlToBrFloat(vl_empenhada));
                tab.setCol4(Util.parseSqlToBrFloat(vl_empenhada_total));
                tab.setCol5(Util.parseSqlToBrFloat(vl_liquidada));
                tab.setCol6(Util.parseSqlToBrFloat(vl_liquidada_total));

                lista.add(tab);                
            }
            
            stmt.close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    private double getEmpenhada(String id_aplicacao, boolean acumulado) {        
        String condicao = "";
        // The year comes from the ficha join, so only the month is bounded here.
        if (acumulado)
            condicao = "\nand extract(month from EM.DATA) <= "+bim2;
        else
            condicao = "\nand extract(month from EM.DATA) BETWEEN "+bim1+" and "+bim2;
        
        // This query filters by application and by the resource being listed, so equal application
        // ids under different resources get separate totals.
        String sql = 
            "select SUM(EM.VALOR) AS TOTAL\n" +
                "from CONTABIL_EMPENHO EM\n" +
            "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "where FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and FH.ID_APLICACAO = "+Util.quotarStr(id_aplicacao)+" and FH.ID_RECURSO = "+Util.quotarStr(id_recurso_atual) +
            condicao;
        
        double total = 0;
        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            // When no commitment matches, SUM yields NULL and getDouble returns 0, so the cell
            // shows zero.
            total = qry_tot.getDouble("TOTAL");
        }
        catch (SQLException ex) {
            // A query error is rethrown and stops the report, instead of a zero in that cell.
            throw new RuntimeException(ex);
        }
        
        return total;
    }

    
    /**
     * Uses the same month windows as getEmpenhada, applied to the liquidation date; liquidations
     * reach the ficha through their commitment via ID_REGEMPENHO.
     */
    private double getLiquidada(String id_aplicacao, boolean acumulado) {
        
        String condicao = "";
        if (acumulado)
            condicao = "\nand extract(month from L.DATA) <= "+bim2;
        else
            condicao = "\nand extract(month from L.DATA) BETWEEN "+bim1+" and "+bim2;
        
        String sql = 
            "select SUM(L.VALOR) AS TOTAL\n" +
                "from CONTABIL_LIQUIDACAO L\n" +
            "inner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
            "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "where FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and FH.ID_APLICACAO = "+Util.quotarStr(id_aplicacao)+" and FH.ID_RECURSO = "+Util.quotarStr(id_recurso_atual) +
            condicao;
        
        double total = 0;
        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            // A NULL sum, when nothing matches, reads as 0.
            total = qry_tot.getDouble("TOTAL");
        }
        catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        
        return total;
    }
    
    /**
     * Credits on records of type O or S, counted from the start of the year through bim2. A query
     * error is rethrown.
     */
    public double getMovimento(String id_aplicacao) {
        // Body and year are matched both in the join to the ficha and directly on the credit.
        String sql =
            "select SUM(C.VALOR) AS TOTAL\n" +
            " from CONTABIL_CREDITO C\n" +
            "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
            "where FH.TIPO_FICHA IN ('O', 'S')\n" +
            "and C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
            "and C.ID_EXERCICIO = "+Global.exercicio+"\n" +
            "and FH.ID_APLICACAO = "+Util.quotarStr(id_aplicacao)+"\n" +
            "and FH.ID_RECURSO = "+Util.quotarStr(id_recurso_atual)+"\n" +
            "and extract(month from C.DATA) <= "+bim2;

        double total = 0;
        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();

            total = qry_tot.getDouble("TOTAL");
        }
        catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        
        return total;
    }
    
    /**
     * Same query as getMovimento but for fichas of type E or X; getAplicacao adds both results to
     * the budget to form the authorized amount. A NULL sum reads as 0, and a query error is
     * rethrown.
     */
    public double getEspecial(String id_aplicacao) {
        String sql =
            "select SUM(C.VALOR) AS TOTAL\n" +
            "from CONTABIL_CREDITO C\n" +
            "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
            "where FH.TIPO_FICHA IN ('E', 'X')\n" +
            "and C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
            "and C.ID_EXERCICIO = "+Global.exercicio+"\n" +
            "and FH.ID_APLICACAO = "+Util.quotarStr(id_aplicacao)+"\n" +
            "and FH.ID_RECURSO = "+Util.quotarStr(id_recurso_atual)+"\n" +
            "and extract(month from C.DATA) <= "+bim2;

        double total = 0;
        try {
            ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
            qry_tot.next();
            total = qry_tot.getDouble("TOTAL");
        }
        catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        
        return total;
    }
    
    /**
     * One printed row: col1 is the label, col2 the authorized amount, col3 and col4 the committed
     * amounts for the bimester and accumulated, and col5 and col6 the liquidated amounts for the
     * bimester and accumulated. Values are stored already formatted as strings, and as an inner
     * class it is created through the enclosing instance.
     */
    public class tabela { 
        private String col1;
        private String col2;
        private String col3;
        private String col4;
        private String col5;
        private String col6;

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
