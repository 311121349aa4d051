/*
 * Builds a fixed-width text report of revenue collected for the current organ and year and writes
 * it into a JTextArea. montarTxt prints a heading with the organ name, then calls getReceita,
 * which fills the shared list lista. getFonte and getSubAlinea add deeper rows to that list, and
 * each revenue record's amounts come from getArrecadadaAnterior and getArrecadada. montarTxt then
 * prints every row with padded columns and sums the accumulated column into vl_total5 for the
 * closing total line. Every query runs on the one transaction opened in the constructor, and
 * montarTxt closes it at the end.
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

public class execucaoReceita {

    /**
     * Year shown in the report heading; the queries filter by Global.exercicio instead.
     */
    private int ano;
    /**
     * First month of the period, inclusive; it splits "previous" from "bimester" amounts.
     */
    private int bim1;
    /**
     * Last month of the period, inclusive.
     */
    private int bim2;
    private String bimestre;
    private Acesso acesso;
    private EddyConnection transacao;
    /**
     * Rows in print order, each a tabela, filled depth-first so every group row comes just before
     * its children.
     */
    private List lista = new ArrayList();
    /**
     * Running sum of the accumulated column, added to while montarTxt prints rows.
     */
    private double vl_total5 = 0;

    /**
     * The access object is used only to open the transaction that all later queries share.
     */
    public execucaoReceita(Acesso acesso, int exercicio, int bim1, int bim2, String bimestre) {
        this.ano = exercicio;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        transacao = acesso.novaTransacao();
    }
   public void montarTxt(JTextArea txtArq) {
        txtArq.setText("");
        try{
            // The organ id is passed through Util.quotarStr because it is inserted into the SQL as
            // a string literal.
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            // Reads the first row without checking it; if the organ has no row, getString throws
            // and the catch rethrows it unchecked.
            qry.next();
            txtArq.append(qry.getString("NOME")+" - "+bimestre+" - "+ano+"\n");
        }catch(Exception e){
      throw new RuntimeException(e);
        }
        // Must run before the table loop, since it is what fills lista.
        getReceita();
        txtArq.append(".------------------------------------------------------------------------------------------------------------------.\n");
        txtArq.append("|                             DEMONSTRAÇÃO DA RECEITA SEGUNDO AS CATEGORIAS ECONOMICAS                             |\n");
        txtArq.append("|---.--------------------------------------------------------------.-----------------------------------------------|\n");
        txtArq.append("|   |                                                              |           MOVIMENTO DA ARRECADAÇÃO            |\n");
        txtArq.append("|No.| ESPECIFICAÇÕES                                               |---------------.---------------.---------------|\n");
        txtArq.append("|   |                                                              |  ANTERIOR     |   BIMESTRE    |   ACUMULADA   |\n");
        txtArq.append("|---|--------------------------------------------------------------|---------------|---------------|---------------|\n");
        // Cell widths 3, 62, 15, 15 and 15 line up with the header columns above.
        for(int i = 0; i < lista.size(); i++){
             tabela lin = (tabela)lista.get(i);
             txtArq.append("|"+
                           Util.Texto.alinharDireita(lin.getCol1(),3)+"|"+
                           Util.Texto.alinharEsquerda(lin.getCol2(),62)+"|"+
                           Util.Texto.alinharDireita(lin.getCol3(),15)+"|"+
                           Util.Texto.alinharDireita(lin.getCol4(),15)+"|"+
                           Util.Texto.alinharDireita(lin.getCol5(),15)+"|\n");
                // The accumulated cell is stored as formatted text, so it is parsed back to a
                // number to build the grand total.
                vl_total5 += Util.parseBrStrToDouble(lin.getCol5());     }
        txtArq.append("|   |                                                                                              |               |\n");
        txtArq.append("|---|----------------------------------------------------------------------------------------------|---------------|\n");
        // The total spans the first three value columns and lines up only under the accumulated
        // column.
        txtArq.append("|   |TOTAIS GERAIS .....                                                                           |"+Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total5)),15)+"|\n");
        txtArq.append("--- Acme Software Corporation Example Inc -------------------------------------------------------------------------\n");
        txtArq.append("\n");
        // Closing here ends the shared transaction once all queries for the report have run.
        try{
          transacao.close();
        }catch(SQLException ex){
          ex.printStackTrace(); 
        }
    }
    
    /**
     * Sums the revenue entries of one record whose month falls from bim1 to bim2. For example,
     * bim1=3 and bim2=4 covers March and April.
     */
    private double getArrecadada(int id_ficha){
        String sql =  "select SUM(L.VALOR) AS TOTAL\n"+
                      "from CONTABIL_LANCTO_RECEITA L\n"+
                      "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                      "where FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and FH.ID_EXERCICIO = "+Global.exercicio+"\n"+
                      "and FH.ID_FICHA = "+id_ficha+" and extract(month from L.DATA) BETWEEN "+bim1+" and "+bim2;
        double total = 0;
        try{
          ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
          // SUM over no matching entries gives SQL NULL, and getDouble returns 0 for NULL, so a
          // record with no entries in the period shows zero.
          qry_tot.next();
          total = qry_tot.getDouble("TOTAL");
        }catch(SQLException ex){
          // A failed query is raised as a RuntimeException, so no report comes out with a
          // zero in place of the real amount for that record.
          throw new RuntimeException(ex);
        }
        return total;
    }
    
    /**
     * Sums entries of one record dated in months before bim1, so with bim1=3 it covers January and
     * February, and with bim1=1 it is always zero.
     */
    private double getArrecadadaAnterior(int id_ficha){
        String sql =  "select SUM(L.VALOR) AS TOTAL\n"+
                      "from CONTABIL_LANCTO_RECEITA L\n"+
                      "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                      "where FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and FH.ID_EXERCICIO = "+Global.exercicio+"\n"+
                      "and FH.ID_FICHA = "+id_ficha+" and extract(month from L.DATA) < "+bim1;
        double total = 0;
        try{
          ResultSet qry_tot = transacao.createEddyStatement().executeQuery(sql);
          qry_tot.next();
          total = qry_tot.getDouble("TOTAL");
        }catch(SQLException ex){
          throw new RuntimeException(ex);
        }
        return total;
    }
    
    // Fills the list level by level: categories, then sources, then the revenue records of each source
    private void getReceita(){
        // Each call creates and closes its own statement. The nested getFonte call opens another
        // one while this result set is still being read.
        try{
            Statement stmt = transacao.createEddyStatement();
            // The joins climb six parent links from the record's class D up to U, and the join to
            // C keeps only U rows that have a parent. Results are grouped per U, so each yields
            // one heading row.
            String sql = "select U.ID_REGRECEITA, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                         "from CONTABIL_FICHA_RECEITA FH\n"+
                         "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                         "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n"+
                         "where FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and FH.ID_EXERCICIO = "+Global.exercicio+"\n"+           
                         "group by U.ID_REGRECEITA, U.NOME order by 1";
            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            while(qry.next()){
                tab = new tabela();
                tab.setCol1("");
                tab.setCol2(qry.getString("NOME"));
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                lista.add(tab);
                getFonte(qry.getString("ID_REGRECEITA"));
            }
            stmt.close();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Adds one heading row for each F-level class whose parent is the given U, then recurses into
     * its records.
     */
    private void getFonte(String id_registro){
        try{
            Statement stmt = transacao.createEddyStatement();
            String sql = "select F.ID_REGRECEITA, F.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                         "from CONTABIL_FICHA_RECEITA FH\n"+
                         "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                         "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
                         "where FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and FH.ID_EXERCICIO = "+Global.exercicio+"\n"+
                         "and F.ID_PARENTE = "+id_registro+"\n"+
                         "group by F.ID_REGRECEITA, F.NOME order by 1";
            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            while(qry.next()){
                tab = new tabela();
                tab.setCol1("");
                tab.setCol2(qry.getString("NOME"));
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                lista.add(tab);
                getSubAlinea(qry.getString("ID_REGRECEITA"));
            }
            stmt.close();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Adds one data row for each revenue record under the given F class, with previous, bimester
     * and accumulated amounts.
     */
    private void getSubAlinea(String id_registro){
        try{
            Statement stmt = transacao.createEddyStatement();
            String sql = "select FH.ID_FICHA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                         "from CONTABIL_FICHA_RECEITA FH\n"+
                         "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                         "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
                         "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
                         "where FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and FH.ID_EXERCICIO = "+Global.exercicio+"\n"+
                         "and R.ID_PARENTE = "+id_registro+"\n"+
                         "group by FH.ID_FICHA, D.NOME order by 1";
            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            while(qry.next()){
                tab = new tabela();
                // Each record costs two extra queries, one for before the period and one for
                // within it.
                double vl_anterior = getArrecadadaAnterior(qry.getInt("ID_FICHA"));
                double vl_mensal = getArrecadada(qry.getInt("ID_FICHA"));
                // Accumulated equals previous plus bimester. For example, 1000.00 before plus
                // 250.50 in the period gives 1250.50, each formatted by Util.parseSqlToBrFloat.
                double vl_total = vl_anterior + vl_mensal;
                // The record id fills the narrow "No." column; heading rows leave it empty.
                tab.setCol1(qry.getString("ID_FICHA"));
                tab.setCol2(qry.getString("NOME"));
                tab.setCol3(Util.parseSqlToBrFloat(vl_anterior));
                tab.setCol4(Util.parseSqlToBrFloat(vl_mensal));
                tab.setCol5(Util.parseSqlToBrFloat(vl_anterior + vl_mensal));
                lista.add(tab);
            }
            stmt.close();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Display row holding already-formatted text cells: number, description, and the previous,
     * bimester and accumulated amounts. It is non-static, so it can only be created inside an
     * enclosing instance.
     */
    public class tabela{
        
        public tabela(){
            
        }
        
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
