/*
 * Builds a fixed-width text report of the annual budget by function and subfunction and writes it
 * into a JTextArea. montarTxt writes a title line with the organ name, then calls getFuncao, which
 * adds a header row for each parent function to the shared lista and, through getSubFuncao, one
 * valued row per subfunction. montarTxt then prints every row, adds column 2 into vl_total2 for
 * the totals line, and closes the transaction, so an instance serves one call of montarTxt. The
 * amounts are VL_ORCADA sums over Global.exercicio, and unlike the title, the function queries
 * have no organ filter.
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

public class orcamentoFuncao {

    private int ano;
    private Acesso acesso;
    /**
     * One transaction from the constructor is shared by every query and closed at the end of
     * montarTxt.
     */
    private EddyConnection transacao;
    /**
     * Report rows in print order, stored as tabela objects and read back with a cast.
     */
    private List lista = new ArrayList();
    /**
     * Running grand total of column 2. It starts at zero and montarTxt never resets it.
     */
    private double vl_total2 = 0;

    public orcamentoFuncao(Acesso a, int exercicio) {
        ano = exercicio;
        this.transacao = a.novaTransacao();
    }

    public void montarTxt(JTextArea txtArq) {
        // Clearing first makes the report replace any earlier text in the area.
        txtArq.setText("");
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            qry.next();
            // ano, from the constructor, appears only here; the queries filter by
            // Global.exercicio.
            txtArq.append(qry.getString("NOME") + " - ORÇAMENTO ANUAL: " + ano + "\n");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        //CARREGAR AS FUNÇÕES ###############################################################################################
        getFuncao();
        //FIM - CARREGANDO AS FUNÇÕES #########################################################################################

        txtArq.append(".--------------------------------------------------------------------------------------------------.\n");
        txtArq.append("|                          DEMONSTRAÇÃO DA DESPESA POR FUNÇÕES E SUB-FUNÇÕES                       |\n");
        txtArq.append("|----------------------------------------------------------------------------------.---------------|\n");
        txtArq.append("| ESPECIFICAÇÕES                                                                   |    VALORES    |\n");
        txtArq.append("|----------------------------------------------------------------------------------|---------------|\n");
        //LISTA DA TABELA #########################################################################################
        for (int i = 0; i < lista.size(); i++) {
            tabela lin = (tabela) lista.get(i);
            // Column 1 is left-aligned in 82 characters and column 2 right-aligned in 15, matching
            // the header separators.
            txtArq.append("|" + Util.Texto.alinharEsquerda(lin.getCol1(), 82) + "|"
                    + Util.Texto.alinharDireita(lin.getCol2(), 15) + "|\n");

            //TOTALIZANDO AS LINHAS DA TABELA ########################################
            vl_total2 += Util.parseBrStrToDouble(lin.getCol2());
        }
        //FIM - LISTA DA TABELA #####################################################################################
        txtArq.append("|                                                                                  |               |\n");
        txtArq.append("|----------------------------------------------------------------------------------|---------------|\n");
        txtArq.append("|TOTAIS GERAIS .....                                                               |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(vl_total2)), 15) + "|\n");
        txtArq.append("--- Acme Sistemas Contabeis e Software SA ----------------------------------------------------------\n");
        txtArq.append("\n");

        try {
            // A failure to close is only printed, so the finished report stays in the area.
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    //FUNÇÃO ###############################################################################################################################################
    private void getFuncao() {
        //CARREGANDO AS FUNÇÕES #########################################################################
        try {
            Statement stmt = transacao.createEddyStatement();
            // Groups expenditure records by the parent function F of each record's subfunction S.
            // A function appears only if some record in Global.exercicio points to one of its
            // subfunctions. The function row itself gets an empty value column, and its amounts
            // appear on the subfunction rows.
            String sql = "select F.ID_REGFUNCAO, F.ID_FUNCAO, F.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "where FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "group by F.ID_REGFUNCAO, F.ID_FUNCAO, F.NOME\n"
                    + "order by 1";
            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            while (qry.next()) {
                tab = new tabela();
                tab.setCol1(qry.getString("ID_FUNCAO") + " " + qry.getString("NOME"));
                tab.setCol2("");
                lista.add(tab);

                // Passes ID_REGFUNCAO, not the displayed ID_FUNCAO, because subfunctions point to
                // their parent through S.ID_PARENTE = F.ID_REGFUNCAO. The subfunction rows
                // therefore follow their function in lista.
                getSubFuncao(qry.getString("ID_REGFUNCAO")); //PEGAR SUBFUNÇÕES ##########################
            }
            // Closed only after the loop, because getSubFuncao queries on the same transaction
            // while this result set is open.
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    //FIM - FUNÇÃO ####################################################################################################################################### 

    //SUBFUNÇÃO ###############################################################################################################################################
    private void getSubFuncao(String id_funcao) {
        //CARREGAR AS SUBFUNÇÕES #################################################################
        try {
            Statement stmt = transacao.createEddyStatement();
            // Sums VL_ORCADA per subfunction whose parent is id_funcao, for Global.exercicio. For
            // example, two records of 300 and 200 on one subfunction give a row of 500, and that
            // 500 also goes into the grand total.
            String sql = "select S.ID_FUNCAO, S.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "where FH.ID_EXERCICIO = " + Global.exercicio + " and S.ID_PARENTE = " + id_funcao + "\n"
                    + "group by S.ID_FUNCAO, S.NOME\n"
                    + "order by 1";
            ResultSet qry = stmt.executeQuery(sql);
            tabela tab = null;
            while (qry.next()) {
                tab = new tabela();
                tab.setCol1("   " + qry.getString("ID_FUNCAO") + " " + qry.getString("NOME"));
                // TOTAL is read as a string and passed to Util.parseSqlToBrFloat. The three-space
                // prefix above indents subfunctions under their function.
                tab.setCol2(Util.parseSqlToBrFloat(qry.getString("TOTAL")));
                lista.add(tab);
            }
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    //FIM - SUBFUNÇÃO ######################################################################################################################################## 

    //CLASSE QUE SERA TRATADO OS DADOS DO SELECT ANTES DE IMPRIMIR ##############################
    public class tabela {

        /**
         * col1 holds the description and col2 the formatted amount, which is empty on function
         * rows.
         */
        private String col1, col2;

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
    //FIM - CLASSE QUE SERA TRATADO OS DADOS DO SELECT ANTES DE IMPRIMIR ##############################
}
