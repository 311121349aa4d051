/*
 * Builds a plain-text table of budgeted expenditure for the fiscal year and writes it into a Swing
 * text area. montarTxt prints a heading with the current órgão's name, then calls getOrgao, which
 * fills the shared lista in depth-first order: each órgão, then getUnidade's parent units, then
 * getExecutora's child units under each parent. Only the child-unit rows carry an amount, and
 * montarTxt adds those into vl_total2 for the grand total. All queries run on one transaction that
 * montarTxt closes at the end, so an instance produces a single report.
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

//Demonstração do Orçamento por Unidades

public class orcamentoUnidade {
	/**
	 * Only printed in the heading; the queries filter by Global.exercicio instead.
	 */
	private int ano;
    private Acesso acesso;
    private EddyConnection transacao;
    /**
     * Rows in the exact order they are printed; getOrgao, getUnidade and getExecutora append to it
     * while nesting, so the order of appends is the tree layout.
     */
    private List lista = new ArrayList();
    /**
     * Running sum of the amount column, filled while montarTxt prints rows.
     */
    private double vl_total2 = 0;

    /**
     * Opens the transaction that every query in this class shares and that montarTxt closes.
     */
    public orcamentoUnidade(Acesso acesso, int exercicio) {
        this.ano = exercicio;
        this.transacao = acesso.novaTransacao();
    }

    public void montarTxt(JTextArea txtArq) {
        txtArq.setText("");
        
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = ";
            sql += Util.quotarStr(Global.Orgao.id);
            Statement stmt = this.transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            // The result of next() is not checked, so Global.Orgao.id must match a row in
            // CONTABIL_ORGAO for the heading to be read.
            qry.next();
            txtArq.append(qry.getString("NOME") + (" - ORÇAMENTO ANUAL: ") + ano + "\n");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // lista must be complete before the table is printed, because totals are summed during
        // printing.
        getOrgao();

        txtArq.append(".----------------------------------------------------------------------------------.\n");
        txtArq.append("| DEMONSTRAÇÃO DA DESPESA SEGUNDO AS UNIDADES DE DESPESAS                          |\n");
        txtArq.append("|------------------------------------------------------------------.---------------|\n");        

        txtArq.append("| UNIDADES ORÇAMENTARIAS                                           |    ORÇADA     |\n");
        txtArq.append("|------------------------------------------------------------------|---------------|\n");

        // Each row is 1 + 66 + 1 + 15 + 1 = 84 characters, matching the width of the border lines
        // above.
        for (int i = 0; i < lista.size(); i++) {
            tabela lin = (tabela) lista.get(i);
            
            txtArq.append("|" + Util.Texto.alinharEsquerda(lin.getCol1(), 66) + "|" + Util.Texto.alinharDireita(lin.getCol2(), 15) + "|\n");

            // Órgão and parent-unit rows hold an empty amount; only child-unit rows hold a value,
            // so each budgeted amount enters the total once.
            vl_total2 += Util.parseBrStrToDouble(lin.getCol2());
        }

        txtArq.append("|                                                                  |               |\n");
        txtArq.append("|------------------------------------------------------------------|---------------|\n");
        txtArq.append("|TOTAIS GERAIS .....                                               |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total2), 15) + "|\n");
        txtArq.append("--- Modelo Solucoes em Tecnologia Publica ------------------------------------------\n");
        txtArq.append("\n");

        // Ends the shared transaction; a later call on this instance would have no open
        // transaction.
        try {
            this.transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lists every órgão ordered by id, adds a heading row with an empty amount, and calls
     * getUnidade for it before reading the next órgão.
     */
    private void getOrgao() {
        try {
            Statement stmt = this.transacao.createEddyStatement();
            
            String sql = "select O.ID_ORGAO, O.NOME\n";
            sql += "from CONTABIL_ORGAO O\n";
            sql += "order by 1";

            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;

            while (qry.next()) {
            	tab = new tabela();

                tab.setCol1(Util.mascarar("##.##.##", qry.getString("ID_ORGAO")) + " " + qry.getString("NOME"));
                tab.setCol2("");
                
                lista.add(tab);

                // This result set stays open while getUnidade runs its own statement on the same
                // transaction, so the connection must allow several open statements at once.
                getUnidade(qry.getString("ID_ORGAO"));
            }

            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds the parent units (ID_PARENTE of the units that hold expense records) for the given
     * órgão in the current year, adds one row each with an empty amount, and calls getExecutora
     * for each before moving on.
     */
    private void getUnidade(String id_orgao) {
        try {
            Statement stmt = this.transacao.createEddyStatement();            

            String sql = "select U.ID_UNIDADE, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n";
            sql += "from CONTABIL_FICHA_DESPESA FH\n";
            sql += "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n";
            sql += "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n";
            sql += "where FH.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n";            
            sql += "group by U.ID_UNIDADE, U.NOME order by 1";
            
            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;

            while (qry.next()) {
            	tab = new tabela();

                tab.setCol1(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")) + " " + qry.getString("NOME"));
                tab.setCol2("");
                
                lista.add(tab);

                // Placing the call after the add keeps each parent directly followed by its
                // children in lista.
                getExecutora(qry.getString("ID_UNIDADE"));
            }

            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists the child units of the given parent with their summed budgeted amount (VL_ORCADA) for
     * the current year; these are the only rows with a value.
     */
    private void getExecutora(String id_unidade) {
        try {
            Statement stmt = this.transacao.createEddyStatement();
            
            String sql = "select EX.ID_UNIDADE, EX.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n";
            sql += "from CONTABIL_FICHA_DESPESA FH\n";
            sql += "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n";
            sql += "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n";
            sql += "where EX.ID_PARENTE = " + Util.quotarStr(id_unidade) + " and FH.ID_EXERCICIO = " + Global.exercicio + "\n";            
            sql += "group by EX.ID_UNIDADE, EX.NOME order by 1";
            
            ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;

            while (qry.next()) {
                tab = new tabela();
                // The six leading spaces indent child units under their parent in the printed
                // column.
                tab.setCol1("      " + Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")) + " " + qry.getString("NOME"));
                // The sum is stored as a Brazilian-formatted string, which montarTxt parses back
                // into a double for the grand total.
                tab.setCol2(Util.parseSqlToBrFloat(qry.getString("TOTAL")));
                
                lista.add(tab);
            }
            
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds one printed row: col1 is the label text and col2 the formatted amount or an empty
     * string.
     */
    public class tabela {
    	private String col1;
        private String col2;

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
    }
    
}
