/*
 * Builds a fixed-width text report of the year's budgeted expense and writes it into a text area,
 * grouped by category and, under each category, by group. montarTxt prints the organ name as a
 * header and then calls getCategoria to fill the shared row list. For each category row,
 * getCategoria calls getGrupo, so every category is followed at once by its groups. The rows are
 * printed in that order, and only the group column is summed into the grand total. All queries run
 * on the one transaction opened in the constructor, which montarTxt closes at the end.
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

public class orcamentoGrupo {

    private int ano;
    private Acesso acesso;
    /**
     * Opened by the constructor, used for every query of this instance and closed at the end of
     * montarTxt.
     */
    private EddyConnection transacao;

    /**
     * Rows of tabela in print order, filled depth-first by getCategoria and getGrupo and read back
     * by montarTxt.
     */
    private List lista = new ArrayList();

    /**
     * Running grand total, added up from the group column of each printed row.
     */
    private double vl_total2 = 0;

    /**
     * The exercicio argument only labels the header; the expense queries filter on
     * Global.exercicio instead.
     */
    public orcamentoGrupo (Acesso a, int exercicio) {

        this.ano = exercicio;
        this.transacao = a.novaTransacao();

    }

    public void montarTxt (JTextArea txtArq) {

        txtArq.setText("");

        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " +Util.quotarStr(Global.Orgao.id);

            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            // The organ row is expected to exist; if there is none, reading NOME fails and the
            // error is rethrown as a RuntimeException.
            qry.next();

            txtArq.append(qry.getString("NOME") +" - ORÇAMENTO ANUAL: "+ano +"\n");

        } catch (Exception e) { throw new RuntimeException(e); }

        getCategoria();

        txtArq.append(".----------------------------------------------------------------------------------.\n");
        txtArq.append("|                        DEMONSTRAÇÃO DA DESPESA POR GRUPOS                        |\n");
        txtArq.append("|--------------------------------------------------.---------------.---------------|\n");
        txtArq.append("| ESPECIFICAÇÕES                                   |      GRUPO    |   CATEGORIA   |\n");
        txtArq.append("|--------------------------------------------------|---------------|---------------|\n");

        for (int i=0; i<lista.size(); i++) {

            tabela lin = (tabela) lista.get(i);

            txtArq.append("|"+Util.Texto.alinharEsquerda(lin.getCol1(), 50)
                    +"|"+Util.Texto.alinharDireita(lin.getCol2(), 15)
                    +"|"+Util.Texto.alinharDireita(lin.getCol3(), 15)
                    +"|\n");

            // Only group values are added, because a category's value already equals the sum of
            // its groups. For example, a category of 100,00 with groups of 60,00 and 40,00 gives
            // 100,00, not 200,00. The displayed string is parsed back into a number.
            vl_total2 += Util.parseBrStrToDouble(lin.getCol2());

        }

        txtArq.append("|                                                                  |               |\n");
        txtArq.append("|------------------------------------------------------------------|---------------|\n");
        txtArq.append("|TOTAIS GERAIS .....                                               |"
                +Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total2), 15)+"|\n");
        txtArq.append("--- Acme Sistemas Publicos Exemplares S/A ------------------------------------------\n");
        txtArq.append("\n");
        
        try{
            transacao.close();
        } catch (SQLException ex){
            ex.printStackTrace();
	}

    }

    private void getCategoria() {
        try {

            Statement stmt = transacao.createEddyStatement();
            // Walks five levels up the expense tree from each ficha's account (D, E, M, G, C) and
            // sums the budgeted value for each top ancestor C. The inner joins drop any ficha
            // whose account lacks all four ancestors.
            String sql = "select C.ID_REGDESPESA, C.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                    + "where FH.ID_EXERCICIO = "+Global.exercicio+"\n"
                    + "group by C.ID_REGDESPESA, C.NOME order by 1";

            ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;

            while (qry.next()) {

                tab = new tabela();
                tab.setCol1(qry.getString("NOME"));
                // The category total goes in the third column, which leaves the group column empty
                // on these rows.
                tab.setCol3(Util.parseSqlToBrFloat(qry.getString("TOTAL")));
                lista.add(tab);

                // groups of this category are listed right below it
                getGrupo(qry.getString("ID_REGDESPESA"));

            }

            stmt.close();

        } catch (Exception e) { throw new RuntimeException(e); }
    }

    private void getGrupo(String id_grupo) {
        try {

            Statement stmt = transacao.createEddyStatement();
            // Uses the same ancestor chain as getCategoria but keeps only groups G whose parent is
            // the given category, so the group sums add up to that category's total.
            String sql = "select G.ID_DESPESA, G.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                    + "where FH.ID_EXERCICIO = "+Global.exercicio+" and G.ID_PARENTE = "+id_grupo+"\n"
                    + "group by G.ID_DESPESA, G.NOME order by 1";

            ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;

            while (qry.next()) {

                tab = new tabela();
                // Three leading spaces indent each group under its category in the first column.
                tab.setCol1("   "+qry.getString("NOME"));
                tab.setCol2(Util.parseSqlToBrFloat(qry.getString("TOTAL")));

                lista.add(tab);

            }

            stmt.close();

        } catch (Exception e) { throw new RuntimeException(e); }

    }

    public class tabela {

        private String col1;
        private String col2;
        private String col3;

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

    }



}
