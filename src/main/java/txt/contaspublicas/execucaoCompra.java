/*
 * Builds a monthly text listing of purchases for the current body and exercise and writes it into
 * a Swing text area. montarTxt prints the body name, month and year and the table header, then two
 * lines for each purchase that matches. For each purchase it calls getCompraItem, which prints
 * that purchase's items and a closing total. Both methods run on the transaction opened in the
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

public class execucaoCompra {
    /**
     * ano is used only in the title; the purchase query filters the year by Global.exercicio and
     * the month by mes.
     */
    private int ano, mes;
    private String nome_mes;
    private Acesso acesso;
    private EddyConnection transacao;
    private List lista = new ArrayList();

    /**
     * Total of the current purchase's items; getCompraItem sets it back to zero for each purchase.
     */
    private double vl_soma = 0;
    /**
     * Opens the transaction used by all the queries in this class; the acesso argument is not
     * stored.
     */
    public execucaoCompra(Acesso acesso, int exercicio, int mes, String nome_mes) {
        this.ano = exercicio;
        this.mes = mes;
        this.nome_mes = nome_mes;

        transacao = acesso.novaTransacao();
    }

    /**
     * An SQLException in the main query is printed and ends the listing early, but the transaction
     * is still closed in the second try block.
     */
    public void montarTxt(JTextArea txtArq) {
        txtArq.setText("");
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql);
            qry.next();
            txtArq.append(qry.getString("NOME") + " - " + nome_mes + " - " + ano + "\n");

            txtArq.append(".---------------------------------------------------------------------------------------------------------------------------------------------------------------.\n");
            txtArq.append("|                                                                    COMPRAS - DESPESA EMPENHADA                                                                |\n");
            txtArq.append("|--------------------------------------------------------------------------------------------------------------.------------------------------------------------|\n");
            txtArq.append("| UNIDADE ADMINISTRATIVA                                      UND.EXECUTORA                                    |                                                |\n");
            txtArq.append("| FORNECEDOR                                                  CNPJ                            OF N.    DATA    |                                                |\n");
            txtArq.append("| DESCRIÇÃO DO MATERIAL OU SERVIÇO                                                                             |  QUANTIDADE  | PREÇO UNITÁRIO |   PREÇO TOTAL  |\n");
            txtArq.append("|--------------------------------------------------------------------------------------------------------------|--------------|----------------|----------------|\n");

            // Keeps purchases in month mes whose ficha's spending record has a parent (E) whose
            // ID_DESPESA holds one of four listed codes in characters 5 and 6. The unit shown is
            // the parent of the ficha's executing unit, and rows are ordered by purchase id.
            sql = "select C.ID_COMPRA, C.DATA, F.NOME, F.CPF_CNPJ, EX.NOME AS EXECUTORA, U.NOME AS UNIDADE\n" +
                    "from COMPRA C\n" +
                    "inner join FORNECEDOR F on F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO\n" +
                    "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
                    "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                    "inner join CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                    "inner join CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
                    "where C.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM C.DATA) = " + mes + " and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and substring(E.ID_DESPESA from 5 for 2) in ('30', '31', '32', '52')\n" +
                    "order by 1";
            qry = stmt.executeQuery(sql);
            // Each purchase prints a unit line and a supplier line, both with the right-hand
            // 48-character block left blank, followed by its item lines from getCompraItem.
            while (qry.next()) {
                txtArq.append("|" + Util.Texto.alinharEsquerda(qry.getString("UNIDADE"), 60) +  Util.Texto.alinharEsquerda(qry.getString("EXECUTORA"), 50) + "|" +
                              Util.Texto.alinharEsquerda("", 48) + "|\n");

                // The supplier line sets the name in 60 characters, then the CNPJ/CPF label and
                // document in 24, the purchase number formatted with the pattern "0000" in 7, and
                // the date in Brazilian form in 10.
                txtArq.append("|" + Util.Texto.alinharEsquerda(qry.getString("NOME"), 60)  + "CNPJ/CPF " +
                              Util.Texto.alinharEsquerda(qry.getString("CPF_CNPJ"), 24) + Util.Texto.alinharEsquerda(Util.formatar("0000", qry.getInt("ID_COMPRA")), 7) +
                              Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(qry.getString("DATA")), 10) + "|" +
                              Util.Texto.alinharEsquerda("", 48) + "|\n");
                // The id is passed as a string and placed into the item query as it is.
                getCompraItem(txtArq, qry.getString("ID_COMPRA"));
            }

            txtArq.append("--- Exemplo Sistemas Contabeis Publicos SA ---------------------------------------------------------------------------------------------------------------------\n");
            txtArq.append("\n");

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lists the items of one purchase in id order, then prints a total line and a closing rule.
     * The total is the sum of the VALOR column, not quantity times unit price worked out here. Any
     * exception is wrapped in a RuntimeException, which the SQLException handler in montarTxt does
     * not catch.
     */
    private void getCompraItem(JTextArea txtArq, String id_compra) {
        try {
            Statement stmt = transacao.createEddyStatement();
            String sql = "select I.ID_ITEMCOMPRA, I.DESCRICAO, I.QUANTIDADE, I.VL_UNITARIO, I.VALOR\n" +
                    "from COMPRA_ITEM I\n" +
                    "inner join COMPRA C on C.ID_COMPRA = I.ID_COMPRA and C.ID_EXERCICIO = I.ID_EXERCICIO AND C.ID_ORGAO = I.ID_ORGAO\n" +
                    "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and C.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and C.ID_COMPRA = " + id_compra + "\n" +
                    "order by 1";

            ResultSet qry = stmt.executeQuery(sql);
            // Must be reset here because vl_soma is a field shared across every call; without the
            // reset each purchase total would include the ones before it.
            vl_soma = 0;
            while (qry.next()) {
                txtArq.append("|" + Util.Texto.alinharEsquerda(qry.getString("DESCRICAO"), 70) + "|" +
                              Util.Texto.alinharEsquerda("", 39) + "|" +
                              Util.Texto.alinharDireita(Util.parseSqlToBrFloat(qry.getDouble("QUANTIDADE")), 14) + "|" +
                              Util.Texto.alinharDireita(Util.parseSqlToBrFloat(qry.getDouble("VL_UNITARIO")), 16) + "|" +
                              Util.Texto.alinharDireita(Util.parseSqlToBrFloat(qry.getDouble("VALOR")), 16) + "|\n");

                vl_soma = vl_soma + qry.getDouble("VALOR");
            }
            // The TOTAL label ends at the same column as the price-total field so that the sum
            // sits under the PREÇO TOTAL column. A purchase with no items prints a total of zero.
            txtArq.append("|                                                                                                              |                         TOTAL |" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(vl_soma), 16) + "|\n");
            txtArq.append("|_______________________________________________________________________________________________________________________________________________________________|\n");
            stmt.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
