/*
 * Builds a fixed-width text report of the year's forecast revenue in three nested levels and
 * writes it into a text area. montarTxt prints the organ header and then calls getReceita to fill
 * the shared row list. For each category, getReceita calls getFonte, and for each source, getFonte
 * calls getSubAlinea, so every row lands right under its parent. Each level puts its value in its
 * own column: the category in the fifth, the source in the fourth and the ficha in the third. Only
 * the category column feeds the grand total, and all queries use the transaction opened in the
 * constructor and closed by montarTxt.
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

public class orcamentoReceita {

    private int ano;
    private Acesso acesso;
    /**
     * Opened by the constructor, shared by every query in this instance and closed at the end of
     * montarTxt.
     */
    private EddyConnection transacao;

    /**
     * Rows of tabela in print order, filled depth-first by getReceita, getFonte and getSubAlinea.
     */
    private List lista = new ArrayList();

    /**
     * Grand total, summed only from the category column, so the source and ficha values below are
     * not counted a second time.
     */
    private double vl_total5 = 0;

    /**
     * The exercicio argument only labels the header; the revenue queries filter on
     * Global.exercicio.
     */
    public orcamentoReceita (Acesso a, int exercicio) {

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

        getReceita();

        txtArq.append(".------------------------------------------------------------------------------------------------------------------.\n");
        txtArq.append("|                                           DEMONSTRAÇÃO DA RECEITA                                                |\n");
        txtArq.append("|---.--------------------------------------------------------------.-----------------------------------------------|\n");
        txtArq.append("|   |                                                              |              PREVISÕES DA RECEITA             |\n");
        txtArq.append("|No.| ESPECIFICAÇÕES                                               |---------------.---------------.---------------|\n");
        txtArq.append("|   |                                                              |   SUBALINEA   |     FONTES    |  CATEGORIA    |\n");
        txtArq.append("|---|--------------------------------------------------------------|---------------|---------------|---------------|\n");

        for (int i=0; i<lista.size(); i++) {

            tabela lin = (tabela) lista.get(i);

            // The column widths of 3, 62 and three times 15 match the header borders. The first
            // column holds a ficha number only on ficha rows.
            txtArq.append("|"+Util.Texto.alinharDireita(lin.getCol1(), 3)
                    +"|"+Util.Texto.alinharEsquerda(lin.getCol2(), 62)
                    +"|"+Util.Texto.alinharDireita(lin.getCol3(), 15)
                    +"|"+Util.Texto.alinharDireita(lin.getCol4(), 15)
                    +"|"+Util.Texto.alinharDireita(lin.getCol5(), 15)
                    +"|\n");

            // Only category rows carry a value in the fifth column; source and ficha rows hold an
            // empty string there.
            vl_total5 += Util.parseBrStrToDouble(lin.getCol5());

        }

        txtArq.append("|   |                                                                                              |               |\n");
        txtArq.append("|---|----------------------------------------------------------------------------------------------|---------------|\n");
        txtArq.append("|   |TOTAIS GERAIS .....                                                                           |"
                +Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_total5), 15)+"|\n");
        txtArq.append("--- Acme Sistemas Publicos Exemplares S/A -------------------------------------------------------------------------\n");
        txtArq.append("\n");
        
        try{
            transacao.close();
        } catch (SQLException ex){
            ex.printStackTrace();
	}

    }

    private void getReceita() {

        try {

            Statement stmt = transacao.createEddyStatement();
            // Climbs seven levels from each ficha's account (D, S, A, R, F, U, C) and sums the
            // budgeted value for each ancestor U, the level just below the top C. Only fichas with
            // TIPO_FICHA 'O' are counted, and the inner joins drop any ficha whose account lacks
            // the full chain.
            String sql = "select U.ID_REGRECEITA, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_RECEITA FH\n"
                    + "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "where FH.TIPO_FICHA = 'O' and FH.ID_EXERCICIO = "+Global.exercicio+"\n"
                    + "group by U.ID_REGRECEITA, U.NOME order by 1";

            ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;

            while (qry.next()) {

                tab = new tabela();
                // Every column is set, to an empty string where this level shows no value, so the
                // printer gets a string in each cell.
                tab.setCol1("");
                tab.setCol2(qry.getString("NOME"));
                tab.setCol3("");
                tab.setCol4("");
                // The category total goes in the fifth column, CATEGORIA.
                tab.setCol5(Util.parseSqlToBrFloat(qry.getString("TOTAL")));
                lista.add(tab);

                // The sources of this category are inserted right after it, before the next
                // category row is read.
                getFonte(qry.getString("ID_REGRECEITA"));

            }

            stmt.close();

        } catch (Exception e) { throw new RuntimeException(e); }

    }

    private void getFonte(String id_registro) {

        try {

            Statement stmt = transacao.createEddyStatement();
            // Uses the same chain and filters as getReceita but keeps only sources F whose parent
            // is the given category U, so their sums add up to that category's total.
            String sql = "select F.ID_REGRECEITA, F.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_RECEITA FH\n"
                    + "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "where FH.TIPO_FICHA = 'O' and FH.ID_EXERCICIO = "+Global.exercicio+"\n"
                    + "and F.ID_PARENTE = "+id_registro+"\n"
                    + "group by F.ID_REGRECEITA, F.NOME order by 1";

            ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;

            while (qry.next()) {

                tab = new tabela();
                tab.setCol1("");
                tab.setCol2(qry.getString("NOME"));
                tab.setCol3("");
                // The source total goes in the fourth column, FONTES.
                tab.setCol4(Util.parseSqlToBrFloat(qry.getString("TOTAL")));
                tab.setCol5("");
                lista.add(tab);

                // The fichas of this source follow it directly in the list.
                getSubAlinea(qry.getString("ID_REGRECEITA"));


            }

            stmt.close();

        } catch (Exception e) { throw new RuntimeException(e); }

    }

    private void getSubAlinea(String id_registro) {

        try {

            Statement stmt = transacao.createEddyStatement();
            // Keeps only accounts whose R ancestor has the given source F as its parent. Results
            // are grouped by ficha number, together with the name of the ficha's own account D.
            String sql = "select FH.ID_FICHA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_RECEITA FH\n"
                    + "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "where FH.TIPO_FICHA = 'O' and FH.ID_EXERCICIO = "+Global.exercicio+"\n"
                    + "and R.ID_PARENTE = "+id_registro+"\n"
                    + "group by FH.ID_FICHA, D.NOME order by 1";

            ResultSet qry = stmt.executeQuery(sql);

            tabela tab = null;

            while (qry.next()) {

                // only fichas with a positive forecast are listed
                if (qry.getDouble("TOTAL") > 0) {

                    // Fichas that sum to zero or less are left out here. The category and source
                    // queries have no such filter, so their totals still include them.
                    tab = new tabela();
                    // The ficha number fills the No. column, and its value goes in the third
                    // column, SUBALINEA.
                    tab.setCol1(qry.getString("ID_FICHA"));
                    tab.setCol2(qry.getString("NOME"));
                    tab.setCol3(Util.parseSqlToBrFloat(qry.getString("TOTAL")));
                    tab.setCol4("");
                    tab.setCol5("");
                    lista.add(tab);

                }

            }

            stmt.close();

        } catch (Exception e) { throw new RuntimeException(e); }

    }

    /**
     * One report line: col1 to col5 map to the No. column, the ESPECIFICAÇÕES column and the three
     * forecast columns printed by montarTxt.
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
