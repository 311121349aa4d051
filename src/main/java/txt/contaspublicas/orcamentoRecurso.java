/*
 * Builds a fixed-width text report of the year's budgeted expense by resource source and writes it
 * into a text area. montarTxt prints the organ header and then calls getRecurso to fill the shared
 * row list. getRecurso adds one heading row per resource, and each heading is followed at once by
 * the application rows that getAplicacao finds for it. Only application rows carry a value, and
 * those values are summed into the grand total. All queries share the transaction opened in the
 * constructor, which montarTxt closes at the end.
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

public class orcamentoRecurso {

    private int ano;
    private Acesso acesso;
    private EddyConnection transacao;

    /**
     * Rows of tabela in print order: each resource heading, then its applications.
     */
    private List lista = new ArrayList();

    /**
     * Grand total summed from the value column; resource heading rows hold an empty string there.
     */
    private double vl_total2 = 0;

    /**
     * The exercicio argument only labels the header; the queries filter on Global.exercicio.
     */
    public orcamentoRecurso (Acesso a, int exercicio) {

        this.ano = exercicio;
        this.transacao = a.novaTransacao();

    }

    public void montarTxt (JTextArea txtArq) {

        txtArq.setText("");

        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " +Util.quotarStr(Global.Orgao.id);

            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            qry.next();

            txtArq.append(qry.getString("NOME") +" - ORÇAMENTO ANUAL: "+ano +"\n");

        } catch (Exception e) { throw new RuntimeException(e); }

        getRecurso();

        txtArq.append(".----------------------------------------------------------------------------------.\n");
        txtArq.append("|                  DEMONSTRAÇÃO DA DESPESA POR FONTES DE RECURSOS                  |\n");
        txtArq.append("|------------------------------------------------------------------.---------------|\n");
        txtArq.append("| ESPECIFICAÇÕES                                                   |    ORÇADA     |\n");
        txtArq.append("|------------------------------------------------------------------|---------------|\n");

        for (int i=0; i<lista.size(); i++) {

            tabela lin = (tabela) lista.get(i);

            txtArq.append("|"+Util.Texto.alinharEsquerda(lin.getCol1(), 66)
                    +"|"+Util.Texto.alinharDireita(lin.getCol2(), 15)
                    +"|\n");

            // For example, a resource with applications of 70,00 and 30,00 adds 100,00, while its
            // heading row shows no value of its own.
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

    private void getRecurso() {
        try {

            Statement stmt = transacao.createEddyStatement();
            // Sums the budgeted value for each resource linked through the ficha's ID_RECURSO.
            // TOTAL is read but not placed in the row, because the heading only names the
            // resource.
            String sql = "select R.ID_RECURSO, R.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FH.ID_RECURSO\n"
                    + "where FH.ID_EXERCICIO = "+Global.exercicio+"\n"
                    + "group by R.ID_RECURSO, R.NOME\n"
                    + "order by 1";

            ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;

            while (qry.next()) {

                tab = new tabela();
                // The resource code and name form the heading, and the value cell is left empty.
                tab.setCol1(qry.getString("ID_RECURSO")+" "+qry.getString("NOME"));
                tab.setCol2("");
                lista.add(tab);

                // The application rows for this resource are inserted right after its heading.
                getAplicacao(qry.getString("ID_RECURSO"));
             
            }

            stmt.close();

        } catch (Exception e) { throw new RuntimeException(e); }
    }

    private void getAplicacao(String id_recurso) {
        try {

            Statement stmt = transacao.createEddyStatement();
            // Joins the same resource table, this time through the ficha's ID_APLICACAO, so each
            // row is an application code. Only fichas of the given resource are kept, so the sums
            // across applications add up to that resource's total.
            String sql = "select A.ID_RECURSO, A.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_RECURSO A on A.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "where FH.ID_EXERCICIO = "+Global.exercicio+" and FH.ID_RECURSO = "+Util.quotarStr(id_recurso)+"\n"
                    + "group by A.ID_RECURSO, A.NOME\n"
                    + "order by 1";

            ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;

            while (qry.next()) {

                tab = new tabela();
                // Indented three spaces under its resource heading.
                tab.setCol1("   "+qry.getString("ID_RECURSO")+" "+qry.getString("NOME"));
                tab.setCol2(Util.parseSqlToBrFloat(qry.getString("TOTAL")));
                lista.add(tab);

            }

            stmt.close();

        } catch (Exception e) { throw new RuntimeException(e); }

    }

    /**
     * One report line: the description in col1 and the formatted value in col2.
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
