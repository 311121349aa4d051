/*
 * Builds a text report of tax revenue collected up to a reference month and writes it into a Swing
 * text area. montaTributo prints a heading and then calls getReceita, which fills the shared lista
 * depth-first through getFonte and getSubAlinea, from broad revenue groups down to individual
 * revenue records (fichas). For each ficha, getSubAlinea queries the amounts collected before the
 * reference month and in it, and stores both with their sum. montaTributo prints each row and adds
 * up the three amount columns for the totals line. Every query runs on one transaction that
 * montaTributo closes at the end, so each instance serves one report.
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

public class tributoArrecadado {
    private int ano;
    /**
     * Reference month that splits the "previous" and "this month" columns.
     */
    private int mes_atual;
    private Acesso acesso;
    private EddyConnection transacao;
    private List lista = new ArrayList();
    private double vl_total2 = 0;
    /**
     * vl_total3, vl_total4 and vl_total5 sum the previous, this-month and accumulated columns
     * while montaTributo prints rows.
     */
    private double vl_total3 = 0;
    private double vl_total4 = 0;
    private double vl_total5 = 0;
    private double vl_total6 = 0;

    /**
     * Opens the transaction shared by every query here; montaTributo closes it.
     */
    public tributoArrecadado(Acesso acesso, int exercicio, int mes) {
        this.ano = exercicio;
        this.mes_atual = mes;
        this.transacao = acesso.novaTransacao();
    }

    public void montaTributo(JTextArea txtArq) {
        txtArq.setText("");
        
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = ";
            sql += Util.quotarStr(Global.Orgao.id);
            Statement stmt = this.transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            // next() is not checked, so Global.Orgao.id must exist in CONTABIL_ORGAO for the
            // heading to be read.
            qry.next();
            txtArq.append(qry.getString("NOME") + ( " - REFERÊNCIA: ") + mes_atual + "/" + ano + "\n");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Fills lista before any row is printed, because the totals are summed during printing.
        getReceita();
        
        txtArq.append(".------------------------------------------------------------------------------------------------------------------.\n");
        txtArq.append("|                                      DEMONSTRAÇÃO DE TRIBUTOS ARRECADADOS                                        |\n");
        txtArq.append("|---.--------------------------------------------------------------.-----------------------------------------------|\n");
        
        txtArq.append("|   |                                                              |           MOVIMENTO DA ARRECADAÇÃO            |\n");
        txtArq.append("|No.| ESPECIFICAÇÕES                                               |---------------.---------------.---------------|\n");
        txtArq.append("|   |                                                              |  ANTERIOR     |    DO  MÊS    |   ACUMULADA   |\n");
        txtArq.append("|---|--------------------------------------------------------------|---------------|---------------|---------------|\n");

        // Each row is 1+3+1+62+1+15+1+15+1+15+1 = 116 characters, the width of the border lines.
        for (int i = 0; i < lista.size(); i++) {
            tabela lin = (tabela) lista.get(i);
            
            txtArq.append("|" + Util.Texto.alinharDireita(lin.getCol1(), 3) + "|" + Util.Texto.alinharEsquerda(lin.getCol2(), 62) + "|" + 
            		Util.Texto.alinharDireita(lin.getCol3(), 15) + "|" + Util.Texto.alinharDireita(lin.getCol4(), 15) + "|" + 
            		Util.Texto.alinharDireita(lin.getCol5(), 15) + "|\n");
            
            // Group rows carry empty strings in the amount columns; only ficha rows have values,
            // so each ficha is counted once per column.
            vl_total3 += Util.parseBrStrToDouble(lin.getCol3());
            vl_total4 += Util.parseBrStrToDouble(lin.getCol4());
            vl_total5 += Util.parseBrStrToDouble(lin.getCol5());
        }

        txtArq.append("|   |                                                              |               |               |               |\n");
        txtArq.append("|---|--------------------------------------------------------------|---------------|---------------|---------------|\n");
        txtArq.append("|   |TOTAIS GERAIS .....                                           |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total3), 15) + "|" + 
        		Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total4), 15) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total5), 15) + "|\n");
        txtArq.append("--- Modelo Solucoes em Tecnologia Publica ------------------------------------------------------------------------\n");
        txtArq.append("\n");

        // Ends the shared transaction; the instance cannot run another report after this.
        try {
            this.transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sums the revenue entries of one ficha of the current órgão and year whose date falls in the
     * given month. SUM over no rows gives SQL NULL, which getDouble returns as 0, so a ficha with
     * no entries in that month yields 0.
     */
    private double getArrecadada(int id_ficha, int mes) {
    	String sql = "select SUM(L.VALOR) AS TOTAL\n";
        sql += "from CONTABIL_LANCTO_RECEITA L\n";
        sql += "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n";                
        sql += "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n";
        // Only the month of L.DATA is tested; the year comes from matching ID_EXERCICIO through
        // the join.
        sql += "and FH.ID_FICHA = " + id_ficha + " and extract(month from L.DATA) = " + mes;

        double total = 0;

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
     * Same sum as getArrecadada, but for all months before the given one; with mes = 1 no month
     * qualifies and the result is 0.
     */
    private double getArrecadadaAnterior(int id_ficha, int mes) {
    	String sql = "select SUM(L.VALOR) AS TOTAL\n";
        sql += "from CONTABIL_LANCTO_RECEITA L\n";
        sql += "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n";                
        sql += "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n";
        sql += "and FH.ID_FICHA = " + id_ficha + " and extract(month from L.DATA) < " + mes;

        double total = 0;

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
     * Walks each ficha's revenue classification up through seven ID_PARENTE links (D, S, A, R, F,
     * U, C) and groups by U, adding one heading row per U and calling getFonte for it. Because the
     * joins are inner joins, only fichas whose chain reaches a C level appear anywhere in the
     * report.
     */
    private void getReceita() {
        try {
            Statement stmt = this.transacao.createEddyStatement();
            
            String sql = "select U.ID_REGRECEITA, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n";
            sql += "from CONTABIL_FICHA_RECEITA FH\n";
            sql += "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n";
            sql += "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n";            
            sql += "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n";
            sql += "group by U.ID_REGRECEITA, U.NOME order by 1";
            
            ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;

            while (qry.next()) {
            	tab = new tabela();

                tab.setCol1("");
                tab.setCol2(qry.getString("NOME"));
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                
                lista.add(tab);

                // The outer result set stays open while getFonte runs nested statements on the
                // same transaction.
                getFonte(qry.getString("ID_REGRECEITA"));
            }

            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists the F-level classifications under the given U for the current órgão and year, adds a
     * heading row for each, and calls getSubAlinea with that F's id.
     */
    private void getFonte(String id_registro) {
        try {
            Statement stmt = this.transacao.createEddyStatement();            

            String sql = "select F.ID_REGRECEITA, F.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n";
            sql += "from CONTABIL_FICHA_RECEITA FH\n";
            sql += "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n";
            sql += "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n";
            sql += "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n";
            // Ties the F level to the U row that getReceita is currently reading.
            sql += "and F.ID_PARENTE = " + id_registro + "\n";
            sql += "group by F.ID_REGRECEITA, F.NOME order by 1";
            
            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            
            while (qry.next()) {
            	tab = new tabela();

                tab.setCol1("");
                tab.setCol2(qry.getString("NOME"));
                tab.setCol3("");
                tab.setCol4("");
                tab.setCol5("");
                
                lista.add(tab);

                // Calling after the add keeps each F heading directly followed by its fichas in
                // lista.
                getSubAlinea(qry.getString("ID_REGRECEITA"));
            }

            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists the fichas whose R-level classification sits under the given F, and builds one row
     * each with the collected amounts.
     */
    private void getSubAlinea(String id_registro) {
        try {
            Statement stmt = this.transacao.createEddyStatement();
            
            String sql = "select FH.ID_FICHA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n";
            sql += "from CONTABIL_FICHA_RECEITA FH\n";
            sql += "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n";
            sql += "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n";
            sql += "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n";
            sql += "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n";
            // R.ID_PARENTE is the F id passed in, which places this ficha under the F heading just
            // added.
            sql += "and R.ID_PARENTE = " + id_registro + "\n";
            sql += "group by FH.ID_FICHA, D.NOME order by 1";
            
            ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;
            
            while (qry.next()) {
            	// Two more queries run per ficha. Example with mes_atual = 3 and entries of 100 in
            	// January, 50 in February and 30 in March: previous = 150, this month = 30,
            	// accumulated = 180.
            	double vl_anterior = getArrecadadaAnterior(qry.getInt("ID_FICHA"), mes_atual);
            	double vl_mensal = getArrecadada(qry.getInt("ID_FICHA"), mes_atual);
            	
            	double vl_total = vl_anterior + vl_mensal;

                tab = new tabela();
                // The ficha number fills the 3-character "No." column; heading rows leave it
                // empty.
                tab.setCol1(qry.getString("ID_FICHA"));

                tab.setCol2(qry.getString("NOME"));
                tab.setCol3(Util.parseSqlToBrFloat(vl_anterior));
                tab.setCol4(Util.parseSqlToBrFloat(vl_mensal));
                tab.setCol5(Util.parseSqlToBrFloat(vl_total));
                
                lista.add(tab);
            }
            
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
  
    /**
     * Holds one printed row: col1 the ficha number, col2 the description, col3 to col5 the
     * formatted previous, this-month and accumulated amounts.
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
