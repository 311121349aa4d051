/*
 * Builds a report of revenue fichas whose application code has '12' at characters 3-4, grouped by
 * organ, resource and application, and then shows it or prints it. exibirRelatorio puts the organ
 * header, logo and signatures into the report parameters and calls getRelatorio for the rows. It
 * then fills /rpt/receita_alienacao.jasper and either opens a viewer or sends the report to the
 * printer. For each row, getRelatorio takes its values either from the older per-table query
 * helpers or from journal account balances read by getPagaDiario, and the year in Global.exercicio
 * or the ano field decides which. The constructor opens the transaction that getRelatorio closes
 * and shows the progress dialog that exibirRelatorio disposes.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptReceitaAlienacao {


    /**
     * Database access used for the header query, the signature query and every per-row helper
     * query. Only getRelatorio's main query runs on transacao instead.
     */
    private Acesso acesso;

    /**
     * Progress dialog shown by the constructor, advanced once per row in getRelatorio and disposed
     * at the end of exibirRelatorio.
     */
    private DlgProgresso progress;

    private int trimestre;

    private String exercicio;

    private String orgao;

    /**
     * Transaction opened in the constructor. Only getRelatorio's main query uses it, and
     * getRelatorio closes it after reading all rows.
     */
    private EddyConnection transacao;

    /**
     * True opens the filled report in a JasperViewer; false prints it at once without a print
     * dialog.
     */
    private Boolean ver_tela = true;

    /**
     * Lower month bound, used only when a helper is called with bim true.
     */
    private int bim1;

    /**
     * Upper month bound. Helpers called with bim false sum every month from the start of the year
     * up to this one.
     */
    private int bim2;

    private String pre = "";

    private String cam = "";

    private String aut = "";

    private String fun = "";

    /**
     * Comma-separated organ id list that getRelatorio and getSaldoAnterior paste verbatim inside
     * an SQL IN (...) clause, so it must already be valid quoted SQL text.
     */
    private String where = "";

    /**
     * Report year that chooses how the opening balance is computed and that getPagaDiario filters
     * on. It is separate from Global.exercicio, which drives the other branches.
     */
    private Integer ano = 0;


    public RptReceitaAlienacao(Dialog dlg, Acesso acesso, boolean ver_tela, int bimestre, int bim1, int bim2, String where, Integer ano) {

        this.acesso = acesso;
        this.ver_tela = ver_tela;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.where = where;
        this.ano = ano;

        transacao = acesso.novaTransacao();
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once on the calling thread, so the message shows before the long
        // queries start.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        // Header query. A missing row or a read error is only printed, which leaves orgao, cidade,
        // estado and the logo bytes null.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user name, a dash and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));


        // The third signature fills nomePrefeito and the second fills nomeSecretarioFinanca.
        // Because titulo is also put inside this try, a missing signature row leaves the title
        // parameter unset as well.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry2 = acesso.getQuery(sql);
            qry2.next();
            String assina1 = qry2.getString("ASSINATURA1");
            String cargo_assina1 = qry2.getString("CARGO_ASSINA1");
            String assina2 = qry2.getString("ASSINATURA2");
            String cargo_assina2 = qry2.getString("CARGO_ASSINA2");
            String assina3 = qry2.getString("ASSINATURA3");
            String cargo_assina3 = qry2.getString("CARGO_ASSINA3");

            parametros.put("nomePrefeito", assina3);
            parametros.put("cargoPrefeito", cargo_assina3);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("cargoSecretarioFinanca", cargo_assina2);
            parametros.put("nomeContador", qry2.getString("CONTADOR"));
            parametros.put("cargoContador", qry2.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", qry2.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry2.getString("CARGO_CONTROLE"));
            parametros.put("titulo", "DEMONSTRATIVO DA RECEITA DE ALIENAÇÃO DE ATIVOS E APLICAÇÃO DOS RECURSOS");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This call sits outside any try, so a failure in getRelatorio leaves this method as a
        // RuntimeException before the report is filled or the progress dialog is disposed.
        LinkedList<Map> data = getRelatorio();

        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            // Each map in data becomes one report row. Its keys (orgao, recurso, aplicacao, valor1
            // to valor8) must match the field names in the compiled template.
            JRDataSource dataSource = new JRMapCollectionDataSource((java.util.Collection) data);
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/receita_alienacao.jasper"), parametros, dataSource);
            // On the viewer path the progress dialog stays visible until the dispose below; the
            // print path hides it first. Passing false to JasperViewer means closing the viewer
            // does not exit the application.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and failure of filling, because the catch above swallows the
        // exception.
        progress.dispose();
    }

    /**
     * Turns each group from the query into one row map. When the query finds nothing, it returns a
     * single "NADA CONSTA" row with a blank resource and application and no valor keys.
     */
    public LinkedList<Map> getRelatorio() {
        LinkedList<Map> data = new LinkedList<Map>();
        try {
            // The resource column is the first two characters of the application code, and the
            // application column is the part from character 3 on (up to 10 characters). Grouping
            // by columns 1 to 5 sums vl_orcada for each organ and pair.
            String sql = "select o.id_orgao, o.nome as nome_orgao, substring(re.id_recurso, 1, 2) as id_recurso, substring(fr.id_aplicacao, 3, 10) as id_aplicacao, re.nome as nome_aplicacao, sum(fr.vl_orcada) as orcada\n"
                    + "from contabil_ficha_receita fr \n"
                    + "inner join contabil_orgao o on o.id_orgao = fr.id_orgao\n"
                    + "inner join contabil_recurso re on re.id_recurso = fr.id_aplicacao\n"
                    + "where fr.id_exercicio = " + Global.exercicio + "\n"
                    + "and substring(fr.id_aplicacao, 3, 2) = '12'\n"
                    + "and o.id_orgao in (" + where + ")\n"
                    + "group by 1, 2, 3, 4, 5\n"
                    + "order by 1, 3, 4";

            // The only query run on transacao; the per-row helpers go through acesso.
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

            // This first next() both tests for an empty result and moves to the first row, so the
            // loop body reads the current row before it advances.
            if (!rs.next()) {
                HashMap fields = new HashMap();
                fields.put("orgao", "NADA CONSTA");
                fields.put("recurso", " ");
                fields.put("aplicacao", " ");
                data.add(fields);
            } else {
                boolean cont = true;
                while (cont) {
                    progress.setProgress(progress.getProgress() + 1);
                    HashMap fields = new HashMap();
                    fields.put("orgao", rs.getString("id_orgao") + " " + rs.getString("nome_orgao"));
                    // The resource name comes from the level-0 resource whose first two characters
                    // equal this prefix.
                    fields.put("recurso", rs.getString("id_recurso") + " " + getNomeRecurso(rs.getString("id_recurso")));
                    fields.put("aplicacao", rs.getString("id_aplicacao") + " " + rs.getString("nome_aplicacao"));

                    // Joining the two-character prefix and the rest rebuilds the application code.
                    // For example, prefix "01" and rest "12000" give "0112000", which
                    // getSaldoAnterior compares with ID_RECURSO.
                    String recurso = rs.getString("id_recurso") + rs.getString("id_aplicacao");
                    String plano_conta = "";
                    double movimento = 0.0;

                    // Opening balance by report year. Up to 2015 it is the saved resource balance.
                    // For 2016 and 2017 it is the previous year's journal: the credit balance of
                    // accounts starting '892', less the four listed accounts. From 2018 it is the
                    // ABE entries of the report year itself. For example, ano 2017 gives ano - 1 =
                    // 2016, which is not below 2015 but is below 2017, so the middle branch reads
                    // year 2016.
                    double saldo_anterior = 0;
                    if ((ano - 1) < 2015) {
                        saldo_anterior = getSaldoAnterior(recurso, 1);
                    } else if (ano - 1 < 2017) {
                        plano_conta = "'892'";
                        saldo_anterior = getPagaDiario("", plano_conta, 3, "C", ano - 1);

                        plano_conta = "'891210100','891220100', '891220200', '891220500'";
                        saldo_anterior -= getPagaDiario("", plano_conta, 9, "C", ano - 1);
                    } else {
                        // The "ABE" marker makes getPagaDiario drop the revenue joins and filter
                        // on entry type ABE instead. That switch also needs the ano field above
                        // 2017, which always holds in this branch.
                        plano_conta = "'821110100', '821110200'";
                        saldo_anterior = getPagaDiario("ABE", plano_conta, 9, "C", ano);
                    }
                    fields.put("valor1", saldo_anterior);

                    movimento = rs.getDouble("orcada") + getPrevisaoAtualizada(rs.getString("id_orgao"), false, rs.getString("id_aplicacao"));
                    double valor1 = movimento;

                    // Every getPagaDiario figure is filtered by Global.Orgao.id and year only, not
                    // by this row's organ or application, so all rows of one run get the same
                    // journal-based values.
                    double valor2 = 0;
                    String condicao = "";

                    // From here the branches test Global.exercicio, while the journal reads use
                    // the ano field as their year. valor2 works as follows. Before 2015 it sums
                    // revenue entries through getReceita1. In 2015 it is the debit balance of
                    // accounts starting '521'. After that it is the debit balance of '521110000'
                    // plus that of accounts starting '5212'.
                    if (Global.exercicio < 2015) {
                        valor2 = getReceita1(rs.getString("id_orgao"), false, rs.getString("id_aplicacao"));
                    } else if (Global.exercicio == 2015) {
                        plano_conta = "'521'";
                        valor2 = getPagaDiario("", plano_conta, 3, "D", ano);
                    } else{
                        plano_conta = "'521110000'";

                        valor2 = getPagaDiario("", plano_conta, 9, "D", ano);
                        
                        plano_conta = "'5212'";
                        valor2 += getPagaDiario("", plano_conta, 4, "D", ano);
                    }

                    fields.put("valor2", valor2);

                    // Before 2013, valor3 comes from getReceita2. From 2013 it is the credit
                    // balance of '621200000' less that of '621320000' and '621390000', limited by
                    // condicao to revenue items whose code starts with '22' or with one of the
                    // listed prefixes. Before 2018 the condition also limits journal entries to
                    // tipo REO or ROA.
                    double valor3 = 0;
                    if (Global.exercicio < 2013) {
                        valor3 = getReceita2(rs.getString("id_orgao"), false, rs.getString("id_aplicacao"));
                    } else {
                        if (Global.exercicio >= 2018) {
                            // condicao begins with a newline and AND because getPagaDiario appends
                            // it straight after its own filters. It refers to the aliases de and d
                            // from that method's joins.
                            condicao = "\nAND (SUBSTRING(de.ID_RECEITA, 1, 2) = '22' OR SUBSTRING(de.ID_RECEITA, 1, 8)  in ('13210011', '13210051','19180500')) ";
                        } else {
                            condicao = "\nAND (SUBSTRING(de.ID_RECEITA, 1, 2) = '22' OR SUBSTRING(de.ID_RECEITA, 1, 4)  in ('1325', '1321')) \n"
                                    + "and d.tipo IN ('REO', 'ROA')";
                        }


                        plano_conta = "'621200000'";
                        valor3 = getPagaDiario(condicao, plano_conta, 9, "C", ano);

                        plano_conta = "'621320000', '621390000'";
                        valor3 -= getPagaDiario(condicao, plano_conta, 9, "C", ano);
                    }
                    fields.put("valor3", valor3);

                    double valor4 = 0;
                    double orcada = getOrcada(rs.getString("id_orgao"), false, rs.getString("id_aplicacao"));
                    if (Global.exercicio < 2013) {
                        valor4 = getMovimento(rs.getString("id_orgao"), false, rs.getString("id_aplicacao")) + orcada;
                    } else {
                        // Every account starting '52213' also starts with '5221', so the
                        // subtraction removes that sub-group. For example, 900 under '5221' with
                        // 200 under '52213' gives 700.
                        plano_conta = "'5221'";
                        valor4 = getPagaDiario("", plano_conta, 4, "D", ano);

                        plano_conta = "'52213'";
                        valor4 -= getPagaDiario("", plano_conta, 5, "D", ano);
                    }
                    fields.put("valor4", valor4);

                    // The local names and the report keys differ: valor7 is stored as valor5,
                    // valor8 as valor6 and valor9 as valor7. From 2013 these are the credit
                    // balances of accounts starting '62213', of '622130300' plus '622130400', and
                    // of '622130400' alone.
                    double valor7 = 0;
                    if (Global.exercicio < 2013) {
                        valor7 = getEmpenhado(rs.getString("id_orgao"), false, rs.getString("id_aplicacao"));
                    } else {
                        plano_conta = "'62213'";
                        valor7 = getPagaDiario("", plano_conta, 5, "C", ano);
                    }

                    fields.put("valor5", valor7);

                    double valor8 = 0;
                    if (Global.exercicio < 2013) {
                        valor8 = getLiquidado(rs.getString("id_orgao"), false, rs.getString("id_aplicacao"));
                    } else {
                        plano_conta = "'622130300', '622130400'";
                        valor8 = getPagaDiario("", plano_conta, 9, "C", ano);
                    }

                    fields.put("valor6", valor8);

                    double valor9 = 0;
                    if (Global.exercicio < 2013) {
                        valor9 = getPagamento(rs.getString("id_orgao"), false, rs.getString("id_aplicacao"));
                    } else {
                        plano_conta = "'622130400'";
                        valor9 = getPagaDiario("", plano_conta, 9, "C", ano);
                    }

                    fields.put("valor7", valor9);
                    // Closing figure: the opening balance plus valor3 minus the amount stored as
                    // valor5. For example, 1000 + 400 - 300 = 1100.
                    fields.put("valor8", saldo_anterior + valor3 - valor7);

                    data.add(fields);

                    // Advancing at the end of the body ends the loop once the last row has been
                    // mapped.
                    if (!rs.next()) {
                        cont = false;
                    }
                }
            }
            // Closes the statement and the constructor's transaction. Nothing in the class reopens
            // transacao.
            rs.getStatement().close();
            transacao.close();
        } catch (Exception e) {
            // Any SQL or read failure, including one inside a helper, is rethrown unchecked, so
            // the rows built so far are discarded.
            throw new RuntimeException(e);
        }
        return data;
    }

    /**
     * Sums CONTABIL_EXCESSO values for the organ and for the application (characters 3 on) in
     * Global.exercicio, with months limited by bim. Because each step up the CONTABIL_RECEITA
     * parent chain is an INNER JOIN, an entry counts only when its revenue item has six ancestor
     * levels.
     */
    public double getPrevisaoAtualizada(String id, boolean bim, String aplicacao) {
        String condicao = "";
        condicao = "\nand substring(fh.ID_APLICACAO, 3, 10) = " + Util.quotarStr(aplicacao);

        // With bim true, bim1 = 3 and bim2 = 4 keep months 3 and 4. With bim false only bim2
        // applies, which gives months 1 to 4.
        if (bim) {
            condicao += "\nAND MONTH(L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND MONTH(L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_EXCESSO L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + condicao
                + "\nAND FH.ID_ORGAO = " + Util.quotarStr(id);

        // An aggregate without GROUP BY yields one row even when nothing matches, so the no-match
        // result depends on how Query.getDouble reads a NULL sum.
        EddyDataSource.Query qry = acesso.newQuery(sql, false);
        if (!qry.next()) {
            return 0.0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Sums revenue entries of type REO or ROA for the organ and application in Global.exercicio.
     * It keeps revenue codes starting with '22', plus codes starting with '1325' before 2018, or
     * with '13210011' from 2018.
     */
    public double getReceita1(String id, boolean bim, String aplicacao) {
        String condicao = "";
        condicao = "\nAND (SUBSTRING(d.ID_RECEITA, 1, 2) = '22' OR SUBSTRING(d.ID_RECEITA, 1, 4) = '1325')\n"
                + "and substring(fh.ID_APLICACAO, 3, 10) = " + Util.quotarStr(aplicacao);

        // The 2018 condition replaces the earlier one entirely, which is why the application
        // filter is written again inside it.
        if (Global.exercicio >= 2018) {
            condicao = "\nAND (SUBSTRING(d.ID_RECEITA, 1, 2) = '22' OR SUBSTRING(d.ID_RECEITA, 1, 8) = '13210011')\n"
                    + "and substring(fh.ID_APLICACAO, 3, 10) = " + Util.quotarStr(aplicacao);
        }

        if (bim) {
            condicao += "\nAND MONTH(L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND MONTH(L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio
                + condicao
                + "\nAND FH.ID_ORGAO = " + Util.quotarStr(id);

        EddyDataSource.Query qry = acesso.newQuery(sql, false);
        if (!qry.next()) {
            return 0.0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Same sum as getReceita1, with its own code filter for each year range.
     */
    public double getReceita2(String id, boolean bim, String aplicacao) {
        String condicao = "";
        condicao = "\nAND (SUBSTRING(d.ID_RECEITA, 1, 2) = '22' OR SUBSTRING(d.ID_RECEITA, 1, 4) = '1325')\n"
                + "and substring(fh.ID_APLICACAO, 3, 10) = " + Util.quotarStr(aplicacao);

        // Order matters: from 2018 both ifs fire and the second one overwrites the first. So 2019
        // uses the '22', '13210011' and '22200011' filter, while 2017 keeps the one with
        // '19180500'. The third alternative tests s, the parent of the revenue item, rather than
        // d.
        if (Global.exercicio >= 2017) {
            condicao = "\nAND (SUBSTRING(d.ID_RECEITA, 1, 2) = '22' \n"
                    + "OR SUBSTRING(d.ID_RECEITA, 1, 4) = '1325'\n"
                    + "OR SUBSTRING(s.ID_RECEITA, 1, 8) = '19180500')\n"
                    + "and substring(fh.ID_APLICACAO, 3, 10) = " + Util.quotarStr(aplicacao);
        }

        if (Global.exercicio >= 2018) {
            condicao = "\nAND (SUBSTRING(d.ID_RECEITA, 1, 2) = '22' \n"
                    + "OR SUBSTRING(d.ID_RECEITA, 1, 8) = '13210011'\n"
                    + "OR SUBSTRING(s.ID_RECEITA, 1, 8) = '22200011')\n"
                    + "and substring(fh.ID_APLICACAO, 3, 10) = " + Util.quotarStr(aplicacao);
        }

        if (bim) {
            condicao += "\nAND MONTH(L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND MONTH(L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio
                + condicao
                + "\nAND FH.ID_ORGAO = " + Util.quotarStr(id);

        EddyDataSource.Query qry = acesso.newQuery(sql, false);
        if (!qry.next()) {
            return 0.0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Sums CONTABIL_EMPENHO values of types EMO and EOA for the organ, exercise and application.
     * It joins only the ficha's own expense item, so no chain of parent levels is required.
     */
    public double getEmpenhado(String id, boolean bim, String aplicacao) {

        String condicao = "\nand substring(fh.ID_APLICACAO, 3, 10) = " + Util.quotarStr(aplicacao);
        if (bim) {
            condicao += "\nAND MONTH(EM.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND MONTH(EM.DATA) <= " + bim2;
        }
        
        String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE EM.ID_EXERCICIO = " + Global.exercicio
                + "\nAND EM.ID_ORGAO = " + Util.quotarStr(id)
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA') "
                + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql, false);
        if (!qry.next()) {
            return 0.0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Sums CONTABIL_LIQUIDACAO values whose empenho has type EMO, EOA, SEO or SOA. The year filter
     * is on the calendar year of L.DATA rather than an exercise column, and the expense item needs
     * four parent levels.
     */
    public double getLiquidado(String id, boolean bim, String aplicacao) {
        String condicao = "";
        condicao = "\nand  substring(fh.ID_APLICACAO, 3, 10) = " + Util.quotarStr(aplicacao);
        if (bim) {
            condicao += "\nAND MONTH(l.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND MONTH(l.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE YEAR(L.DATA) = " + Global.exercicio
                + "\nAND EM.ID_ORGAO = " + Util.quotarStr(id)
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql, false);
        if (!qry.next()) {
            return 0.0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Same shape as getLiquidado but over CONTABIL_PAGAMENTO, taking the year from P.ID_EXERCICIO
     * and the organ from P.ID_ORGAO.
     */
    public double getPagamento(String id, boolean bim, String aplicacao) {
        String condicao = "";
        condicao = "\nand  substring(fh.ID_APLICACAO, 3, 10) = " + Util.quotarStr(aplicacao);
        if (bim) {
            condicao += "\nAND MONTH(P.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND MONTH(P.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE P.ID_EXERCICIO = " + Global.exercicio
                + "\nAND P.ID_ORGAO = " + Util.quotarStr(id)
                + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql, false);
        if (!qry.next()) {
            return 0.0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Sums CONTABIL_CREDITO values for expense fichas of types O, S, E and X in the organ,
     * exercise and application, with months limited by bim.
     */
    public double getMovimento(String id, boolean bim, String aplicacao) {
        String condicao = "";
        condicao = "\nand substring(fh.ID_APLICACAO, 3, 10) = " + Util.quotarStr(aplicacao);
        if (bim) {
            condicao += "\nAND MONTH(cr.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND MONTH(cr.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio
                + "\nAND CR.ID_ORGAO = " + Util.quotarStr(id) + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql, false);
        if (!qry.next()) {
            return 0.0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Sums VL_ORCADA of expense fichas for the organ, exercise and application. The bim argument
     * does not enter the query, and unlike its siblings it uses the one-argument newQuery.
     */
    public double getOrcada(String id, boolean bim, String aplicacao) {
        String condicao = "";
        condicao = "\nand  substring(fh.ID_APLICACAO, 3, 10) = " + Util.quotarStr(aplicacao);
        String sql = "SELECT SUM(FH.VL_ORCADA) \n"
                + "FROM CONTABIL_FICHA_DESPESA FH \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND FH.ID_ORGAO = " + Util.quotarStr(id) + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Sums saved resource balances across all organs in the where list. Each balance is counted
     * once when at least one matching revenue ficha exists.
     */
    public double getSaldoAnterior(String id, int tipo) {
        // The id is compared with the full ID_RECURSO, so callers pass the rebuilt application
        // code. The tipo argument does not enter the query.
        String condicao = "";
        condicao = "\nand sr.ID_RECURSO = " + Util.quotarStr(id);

        String sql = "SELECT SUM(sr.VALOR) \n"
                + "FROM CONTABIL_RECURSO_SALDO sr \n"
                + "WHERE sr.ID_EXERCICIO = " + Global.exercicio
                + "\nAND EXISTS (SELECT 1 FROM CONTABIL_FICHA_RECEITA fh WHERE fh.ID_APLICACAO = sr.ID_RECURSO"
                + " AND FH.ID_ORGAO IN (" + where + "))" + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql, false);
        if (!qry.next()) {
            return 0.0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Returns the name of the first level-0 resource whose ID_RECURSO starts with the two given
     * characters, or an empty string when none exists. When several match, the row order decides.
     */
    public String getNomeRecurso(String id) {
        String condicao = "";
        condicao = "\nand substring(r.ID_RECURSO, 1, 2) = " + Util.quotarStr(id);
        String sql = "SELECT r.NOME \n"
                + "FROM CONTABIL_RECURSO r \n"
                + "WHERE r.NIVEL = 0 " + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql, false);
        if (qry.next()) {
            return qry.getString(1);
        } else {
            return "";
        }
    }

    // Saldo das contas no diário: crédito menos débito para o tipo "C", o inverso nos demais
    private double getPagaDiario(String where_sql, String plano_conta, int tamanho, String tipo, Integer id_exercicio) {
        double credito = 0.0;
        double debito = 0.0;
        // These revenue joins provide the alias de that callers' conditions refer to. The credit
        // and debit queries share them along with all the other filters.
        String inner = "\ninner join CONTABIL_FICHA_RECEITA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA de on de.ID_REGRECEITA = fh.ID_REGRECEITA";
        // This local where hides the organ-list field, so the journal is read for Global.Orgao.id
        // only. Entry type GEN is always excluded, and only applications with '12' at characters
        // 3-4 count.
        String where = "\nwhere d.TIPO <> 'GEN' \n"
                + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and SUBSTRING(d.ID_APLICACAO FROM 3 FOR 2) IN ('12')";

        // tamanho sets how many leading characters of the account id are compared with
        // plano_conta. For example, tamanho 4 with '5212' matches any account id beginning with
        // 5212. The list must hold quoted SQL literals of that length.
        String whereCred = "\nand SUBSTRING(pc.ID_PLANO FROM 1 FOR " + tamanho + ") IN (" + plano_conta + ")";
        String whereDev = "\nand SUBSTRING(pd.ID_PLANO FROM 1 FOR " + tamanho + ") IN (" + plano_conta + ")";

        // A month bound of 13 lets every month value through.
        String condicao = "\nAND MONTH(d.DATA) <= 13";
        
        // The test reads the ano field, not id_exercicio. On the ABE path the revenue joins are
        // dropped and entries are limited to type ABE. where_sql is cleared because it holds the
        // marker here, not SQL text.
        if (ano > 2017 && "ABE".equals(where_sql)) {
            inner = "";
            condicao = "\nAND D.TIPO = 'ABE' ";
            where_sql = "";
        }
            
        // COALESCE turns an empty sum into 0.0, so the single result row always holds a number for
        // extrairDouble.
        String sql = "select COALESCE(sum(d.VALOR), 0.0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA" + inner
                + where + whereCred + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        credito = Util.extrairDouble(lin[0]);

        // Same filters, but joined through the debit account instead of the credit account.
        sql = "select COALESCE(sum(d.VALOR), 0.0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA" + inner
                + where + whereDev + condicao + where_sql;

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);

        // For example, credit 500 and debit 120 yield 380 with "C" and -380 with "D".
        if (tipo.equals("C")) {
            return credito - debito;
        } else {
            return debito - credito;
        }
    }
}
