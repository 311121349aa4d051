/*
 * Computes ledger balances by account group, adds them up into totals, sets them against a
 * twelve-month revenue figure, and renders the result as a JasperReports document that is either
 * shown or printed. The constructor stores the run settings and opens one database transaction and
 * a progress dialog. exibirRelatorio collects header and signature data, then calls getQuadro1,
 * which writes every numeric cell into the shared parameter map before the compiled template is
 * filled. getQuadro1 builds most cells from two ledger helpers: total_Exercicio gives the opening
 * balance (ledger month 0) and total_Atual gives the movement from month 1 up to a bound, so each
 * later column is the opening balance plus movement through month 4, 8 or 13. The revenue cells
 * come from getCorrenteLiquida, which sums a twelve-month window of revenue entries and then
 * deducts an amount based on two other revenue sums.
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
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

import static componente.Util.erro;
import static componente.Util.extrairDouble;
import static componente.Util.parseSqlToBrDate;
import static componente.Util.quotarStr;

/**
 * Each instance serves one report run. The constructor must come first. getQuadro1 can then run
 * only once, because it closes the transaction that the ledger-sum helpers query through.
 */
public class RptFED_DividaLiquida {

    /**
     * Source of the header, signature and revenue queries, and the provider of the transaction
     * opened in the constructor.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Opened in the constructor and shared by total_Atual, total_Atual_Demais, total_Exercicio,
     * total_Exercicio_Demais and totalRedutor. It is closed at the end of a successful getQuadro1.
     */
    private EddyConnection transacao;
    /**
     * When true, the filled report opens in a JasperViewer. When false, it goes straight to the
     * default printer, because printReport is called with false for the print-dialog flag.
     */
    private Boolean ver_tela = true;
    /**
     * Chooses which columns are computed. With 0, only the g and j cells are written. With 1 or
     * more, the m cells are added. With 2 or more, the p cells are added as well. Inside
     * total_Atual a parameter with the same name shadows this field and means a month bound
     * instead.
     */
    private int quad;
    /**
     * Organ id list that is inserted verbatim between the parentheses of every ID_ORGAO IN (...)
     * clause below. It must already be in a form that SQL accepts inside IN, with several ids
     * separated by commas.
     */
    private String where = "";
    /**
     * Period label that becomes the first part of the report title, before the slash and the
     * exercise year.
     */
    private String quadrimestre;

    /**
     * Stores the settings, opens a new transaction from acesso for the ledger queries and shows a
     * progress dialog owned by dlg. The progress bar's maximum is set later, in getQuadro1.
     */
    public RptFED_DividaLiquida(Dialog dlg, Acesso a, boolean visualizar, int quad, String quadrimestre, String condicao) {
        acesso = a;
        ver_tela = visualizar;
        this.quadrimestre = quadrimestre;
        this.quad = quad;
        where = condicao;
        transacao = acesso.novaTransacao();
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once with its own Graphics, so the label is visible before the long
        // work that follows.
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report in order: organ header, signatures, numeric cells from getQuadro1,
     * then fill and show or print. The data source is the EXERCICIO row for the current exercise,
     * so the template gets at most one record and reads almost all of its content from the
     * parameter map.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        //obter os dados do orgão
        String nome_orgao = null;
        // The organ id is quoted with quotarStr, because this query filters on the single current
        // organ rather than on the where list.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM "
                + "CONTABIL_ORGAO WHERE ID_ORGAO = " + quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If the organ is missing, next() returns false and the
            // getString call throws. That exception, like any query error, is printed and leaves
            // the name, city, state and crest as null, so the report still runs with empty header
            // values.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // With no crest bytes, the icon keeps no image, and the logo parameter receives null.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text is the user name, a dash, and today's date formatted by parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += parseSqlToBrDate(new Date());
        //montar mapa de parametros
        Map parametros = new HashMap();
        parametros.put("orgao", nome_orgao);
        // Title is label/year. For example, label Q and exercise year Y give "Q/Y".
        parametros.put("titulo", quadrimestre + "/" + String.valueOf(Global.exercicio));
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // setor is never assigned in this method, so this parameter is always null.
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // assinaturas
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, "
                + "CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND "
                + "ID_ORGAO = " + quotarStr(Global.Orgao.id);
        // Signatures are looked up for the current exercise and current organ only, not for the
        // whole where list.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        // Only the first signature row is used. ASSINATURA3 and its cargo fill the prefeito
        // parameters, ASSINATURA2 fills the finance secretary parameters, and ASSINATURA1 is
        // selected but not placed in the map.
        qry_as.next();
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));

        //preencher parametros
        getQuadro1(parametros);
        // By this point getQuadro1 has written every computed cell into parametros. A failure
        // inside it surfaces as a RuntimeException before this query runs.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath. A missing resource, a fill error
            // or a print error all land in the catch below, which shows an error dialog and writes
            // the exception to standard output.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_dividaliquida.jasper"), parametros, jrRS);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                //imprimir relatório
                progress.setVisible(false);
                // The progress dialog is hidden first so it does not sit over the printing, and
                // the report is printed without asking the user for a printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after the viewer opens, after printing, and after a caught fill failure alike.
        progress.dispose();
    }

    /**
     * Writes every numeric cell into param under a key made of a column letter and a row number.
     * Column g is the opening balance (ledger month 0). Column j adds movement of months 1 to 4.
     * Column m, written only when quad >= 1, adds months 1 to 8. Column p, written only when quad
     * >= 2, adds months 1 to 13. Total rows are read back from param, so their parts must be
     * written first.
     */
    public void getQuadro1(Map param) {
        // Twenty-one steps, matching the setProgress calls 1 to 21 spread through the sections
        // below.
        progress.setMaxProgress(21);
        try {
            progress.setProgress(1);
            // contas is matched on seven-character prefixes and contas2 on nine characters, as the
            // quant arguments show. "C" means credit minus debit.
            String contas = "'2221101', '2221301','2221401','2221501'";
            String contas2 = "'222210100'";
            // Row 13 example: opening balances of 1000 and 0 with month 1–4 movements of 150 and
            // 50 give g13 = 1000 and j13 = 1000 + 150 + 50 = 1200.
            Double vl_anterior = total_Exercicio(contas, 7, "C") + total_Exercicio(contas2, 9, "C");
            param.put("g13", vl_anterior);
            param.put("j13", vl_anterior + total_Atual(contas, 7, "C", 4) + total_Atual(contas2, 9, "C", 4));
            // m13 and p13 are left out of the map entirely when the period does not reach them,
            // rather than being stored as zero.
            if (quad >= 1) {
                param.put("m13", vl_anterior + total_Atual(contas, 7, "C", 8) + total_Atual(contas2, 9, "C", 8));
            }
            if (quad >= 2) {
                param.put("p13", vl_anterior + total_Atual(contas, 7, "C", 13) + total_Atual(contas2, 9, "C", 13));
            }

            progress.setProgress(2);
            // Row 14 starts from every account beginning with 212, matched on three characters.
            // The four nine-character accounts in contasMenos are subtracted from it.
            contas = "'212'";
            String contasMenos = "'212110205','212130205', '212140205', '212150205'";
            // The extra nine-character list depends on the exercise year. 2017 and 2016 each have
            // their own list, and any other year uses the last list.
            if (Global.exercicio == 2017) {
                contas2 = "'221410100','221410200','221410300','221430101','221430200','221431202','221430300',"
                        + "'222110200','222130200','222140200','222150200',"
                        + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                        + "'224110200','224130200','224210100','224240100',"
                        + "'224310100','224350100'";
            } else if (Global.exercicio == 2016) {
                contas2 = "'221410100','221410200','221410300','221430101','221430200',"
                        + "'222110200','222130200','222140200','222150200',"
                        + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                        + "'224110200','224130200','224210100','224240100',"
                        + "'224310100','224350100'";
            } else {
                contas2 = "'221410100','221410200','221410300','221430101','221440101','221450101',"
                        + "'222110200','222130200','222140200','222150200',"
                        + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                        + "'224110200','224130200','224210100','224240100','224210100',"
                        + "'224310100','224350100'";
            }

            // g14 = opening of 212 − opening of contasMenos + opening of contas2. For example, 800
            // − 100 + 50 = 750.
            vl_anterior = total_Exercicio(contas, 3, "C") - total_Exercicio(contasMenos, 9, "C")
                    + total_Exercicio(contas2, 9, "C");
            param.put("g14", vl_anterior);
            // contas2 is set again to the same year list before each column, so j14, m14 and p14
            // use the same accounts as g14.
            if (Global.exercicio == 2017) {
                contas2 = "'221410100','221410200','221410300','221430101','221430200','221431202','221430300',"
                        + "'222110200','222130200','222140200','222150200',"
                        + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                        + "'224110200','224130200','224210100','224240100',"
                        + "'224310100','224350100'";
            } else if (Global.exercicio == 2016) {
                contas2 = "'221410100','221410200','221410300','221430101','221430200',"
                        + "'222110200','222130200','222140200','222150200',"
                        + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                        + "'224110200','224130200','224210100','224240100',"
                        + "'224310100','224350100'";
            } else {
                contas2 = "'221410100','221410200','221410300','221430101','221440101','221450101',"
                        + "'222110200','222130200','222140200','222150200',"
                        + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                        + "'224110200','224130200','224210100','224240100','224210100',"
                        + "'224310100','224350100'";
            }
            // Each movement term mirrors a term of the opening balance: 212 movement, minus
            // contasMenos movement, plus contas2 movement, all for months 1 to 4.
            param.put("j14", vl_anterior + total_Atual(contas, 3, "C", 4) - total_Atual(contasMenos, 9, "C", 4)
                    + total_Atual(contas2, 9, "C", 4));
            if (quad >= 1) {
                if (Global.exercicio == 2017) {
                    contas2 = "'221410100','221410200','221410300','221430101','221430200','221431202','221430300',"
                            + "'222110200','222130200','222140200','222150200',"
                            + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                            + "'224110200','224130200','224210100','224240100',"
                            + "'224310100','224350100'";
                } else if (Global.exercicio == 2016) {
                    contas2 = "'221410100','221410200','221410300','221430101','221430200',"
                            + "'222110200','222130200','222140200','222150200',"
                            + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                            + "'224110200','224130200','224210100','224240100',"
                            + "'224310100','224350100'";
                } else {
                    contas2 = "'221410100','221410200','221410300','221430101','221440101','221450101',"
                            + "'222110200','222130200','222140200','222150200',"
                            + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                            + "'224110200','224130200','224210100','224240100','224210100',"
                            + "'224310100','224350100'";
                }
                param.put("m14", vl_anterior + total_Atual(contas, 3, "C", 8) - total_Atual(contasMenos, 9, "C", 8)
                        + total_Atual(contas2, 9, "C", 8));
            }
            if (quad >= 2) {
                if (Global.exercicio == 2017) {
                    contas2 = "'221410100','221410200','221410300','221430101','221430200','221431202','221430300',"
                            + "'222110200','222130200','222140200','222150200',"
                            + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                            + "'224110200','224130200','224210100','224240100',"
                            + "'224310100','224350100'";
                } else if (Global.exercicio == 2016) {
                    contas2 = "'221410100','221410200','221410300','221430101','221430200',"
                            + "'222110200','222130200','222140200','222150200',"
                            + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                            + "'224110200','224130200','224210100','224240100',"
                            + "'224310100','224350100'";
                } else {
                    contas2 = "'221410100','221410200','221410300','221430101','221440101','221450101',"
                            + "'222110200','222130200','222140200','222150200',"
                            + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000',"
                            + "'224110200','224130200','224210100','224240100','224210100',"
                            + "'224310100','224350100'";
                }
                param.put("p14", vl_anterior + total_Atual(contas, 3, "C", 13) - total_Atual(contasMenos, 9, "C", 13)
                        + total_Atual(contas2, 9, "C", 13));
            }
            progress.setProgress(3);
            // Row 15 uses a year-dependent list of nine-character accounts: one list for 2017, one
            // for 2016, and the last for any other year.
            if (Global.exercicio == 2017) {
                contas = "'211110502','211110512','211210402','211210412','211210502','211210512','211310302',"
                        + "'211310312','211310402','211310412','213110502','213110512','213110602',"
                        + "'213110612','213110702','213110712','213110802','213110812','221110302',"
                        + "'221110312','221110402','221110412','221210202','221210212','221210302','221210312','221310202',"
                        + "'221310212','221310302','221310312','223110402','223110412','223110502',"
                        + "'223110512','223110602','223110612','223110702','223110712'";
            } else if (Global.exercicio == 2016) {
                contas = "'211110303','211110403','211210303','211210403','211230303','211230403','211240303','211240403','211250303',"
                        + "'211250403','213110203','213110213','213110403','213110413'";
            } else {
                contas = "'211110303','211110403','211210303','211210403','211230303','211230403','211240303',"
                        + "'211240403','211250303','211250403','213110203','213110213','213110403','213110413'";
            }
            // vl_anterior holds the opening balance of the row 15 accounts. It is queried again
            // with the same list before j15, m15 and p15, so each of those columns adds its
            // movement to that same opening value.
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("g15", vl_anterior);
            if (Global.exercicio == 2017) {
                contas = "'211110502','211110512','211210402','211210412','211210502','211210512','211310302',"
                        + "'211310312','211310402','211310412','213110502','213110512','213110602',"
                        + "'213110612','213110702','213110712','213110802','213110812','221110302',"
                        + "'221110312','221110402','221110412','221210202','221210212','221210302','221210312','221310202',"
                        + "'221310212','221310302','221310312','223110402','223110412','223110502',"
                        + "'223110512','223110602','223110612','223110702','223110712'";
            } else if (Global.exercicio == 2016) {
                contas = "'211110303','211110403','211210303','211210403','211230303','211230403','211240303','211240403','211250303',"
                        + "'211250403','213110203','213110213','213110403','213110413'";
            } else {
                contas = "'211110303','211110403','211210303','211210403','211230403','211230303','211240303',"
                        + "'211240403','211250303','211250403','213110203','213110213','213110403','213110413'";
            }
            vl_anterior = total_Exercicio(contas, 9, "C");
            // j15 = opening + movement of months 1 to 4. For example, 300 + 40 gives 340.
            param.put("j15", vl_anterior + total_Atual(contas, 9, "C", 4));
            if (quad >= 1) {
                if (Global.exercicio == 2017) {
                    contas = "'211110502','211110512','211210402','211210412','211210502','211210512','211310302',"
                            + "'211310312','211310402','211310412','213110502','213110512','213110602',"
                            + "'213110612','213110702','213110712','213110802','213110812','221110302',"
                            + "'221110312','221110402','221110412','221210202','221210212','221210302','221210312','221310202',"
                            + "'221310212','221310302','221310312','223110402','223110412','223110502',"
                            + "'223110512','223110602','223110612','223110702','223110712'";
                } else if (Global.exercicio == 2016) {
                    contas = "'211110303','211110403','211210303','211210403','211230403','211230303','211240303','211240403','211250303',"
                            + "'211250403','213110203','213110213','213110403','213110413'";
                } else {
                    contas = "'211110303','211110403','211210303','211210403','211230403','211230303','211240303',"
                            + "'211240403','211250303','211250403','213110203','213110213','213110403','213110413'";
                }
                vl_anterior = total_Exercicio(contas, 9, "C");
                param.put("m15", vl_anterior + total_Atual(contas, 9, "C", 8));
            }
            if (quad >= 2) {
                if (Global.exercicio == 2017) {
                    contas = "'211110502','211110512','211210402','211210412','211210502','211210512','211310302',"
                            + "'211310312','211310402','211310412','213110502','213110512','213110602',"
                            + "'213110612','213110702','213110712','213110802','213110812','221110302',"
                            + "'221110312','221110402','221110412','221210202','221210212','221210302','221210312','221310202',"
                            + "'221310212','221310302','221310312','223110402','223110412','223110502',"
                            + "'223110512','223110602','223110612','223110702','223110712'";
                } else if (Global.exercicio == 2016) {
                    contas = "'211110303','211110403','211210303','211210403','211230403','211230303','211240303','211240403','211250303',"
                            + "'211250403','213110203','213110213','213110403','213110413'";
                } else {
                    contas = "'211110303','211110403','211210303','211210403','211230403','211230303','211240303',"
                            + "'211240403','211250303','211250403','213110203','213110213','213110403','213110413'";
                }
                vl_anterior = total_Exercicio(contas, 9, "C");
                param.put("p15", vl_anterior + total_Atual(contas, 9, "C", 13));
            }
            progress.setProgress(4);
            // Row 16 has its own year-dependent list. The 2016 list adds 228910300, which the list
            // for other years does not contain.
            if (Global.exercicio == 2017) {
                contas = "'221110100','221110500','221111500','221310100','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110800','223110900',"
                        + "'223111800','223111900','223200000','224110100','224119900','224130100','224139900',"
                        + "'224140000','224150000','224219900','224249900','224319900','224359900',"
                        + "'228100000','228200000','228300000','228400000','228610000','228810100',"
                        + "'228910100','228910200','228910500','228919904','228919905','228919906','228910300'";
            } else if (Global.exercicio == 2016) {
                contas = "'221110100','221110201','221110204','221110205','221210101','221210104','221210105',"
                        + "'221300000','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110203','223110204','223110303','223110304','223200000','224110100',"
                        + "'224119900','224130100','224139900','224140000','224150000','224219900',"
                        + "'224229900','224249900','224319900','224359900','228100000','228200000','228300000',"
                        + "'228400000','228810100','228910100','228910200','228910401','228910404','228910500',"
                        + "'228919904','228919905','228919906','228910300'";
            } else {
                contas = "'221110100','221110201','221110204','221110205','221210101','221210104','221210105',"
                        + "'221300000','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110203','223110204','223110303','223110304','223200000','224110100',"
                        + "'224119900','224130100','224139900','224140000','224150000','224219900',"
                        + "'224229900','224249900','224319900','224359900','228100000','228200000','228300000',"
                        + "'228400000','228810100','228910100','228910200','228910401','228910404','228910500',"
                        + "'228919904','228919905','228919906'";
            }
            // g16 is the credit balance of the row 16 accounts at month 0.
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("g16", vl_anterior);
            if (Global.exercicio == 2017) {
                contas = "'221110100','221110500','221111500','221310100','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110800','223110900',"
                        + "'223111800','223111900','223200000','224110100','224119900','224130100','224139900',"
                        + "'224140000','224150000','224219900','224249900','224319900','224359900',"
                        + "'228100000','228200000','228300000','228400000','228610000','228810100',"
                        + "'228910100','228910200','228910500','228919904','228919905','228919906','228910300'";
            } else if (Global.exercicio == 2016) {
                contas = "'221110100','221110201','221110204','221110205','221210101','221210104','221210105',"
                        + "'221300000','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110203','223110204','223110303','223110304','223200000','224110100',"
                        + "'224119900','224130100','224139900','224140000','224150000','224219900',"
                        + "'224229900','224249900','224319900','224359900','228100000','228200000','228300000',"
                        + "'228400000','228810100','228910100','228910200','228910401','228910404','228910500',"
                        + "'228919904','228919905','228919906','228910300'";
            } else {
                contas = "'221110100','221110201','221110204','221110205','221210101','221210104','221210105',"
                        + "'221300000','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110203','223110204','223110303','223110304','223200000','224110100',"
                        + "'224119900','224130100','224139900','224140000','224150000','224219900',"
                        + "'224229900','224249900','224319900','224359900','228100000','228200000','228300000',"
                        + "'228400000','228810100','228910100','228910200','228910401','228910404','228910500',"
                        + "'228919904','228919905','228919906'";
            }
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("j16", vl_anterior + total_Atual(contas, 9, "C", 4));
            if (Global.exercicio == 2017) {
                contas = "'221110100','221110500','221111500','221310100','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110800','223110900',"
                        + "'223111800','223111900','223200000','224110100','224119900','224130100','224139900',"
                        + "'224140000','224150000','224219900','224249900','224319900','224359900',"
                        + "'228100000','228200000','228300000','228400000','228610000','228810100',"
                        + "'228910100','228910200','228910500','228919904','228919905','228919906','228910300'";
            } else if (Global.exercicio == 2016) {
                contas = "'221110100','221110201','221110204','221110205','221210101','221210104','221210105',"
                        + "'221300000','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110203','223110204','223110303','223110304','223200000','224110100',"
                        + "'224119900','224130100','224139900','224140000','224150000','224219900',"
                        + "'224229900','224249900','224319900','224359900','228100000','228200000','228300000',"
                        + "'228400000','228810100','228910100','228910200','228910401','228910404','228910500',"
                        + "'228919904','228919905','228919906','228910300'";
            } else {
                contas = "'221110100','221110201','221110204','221110205','221210101','221210104','221210105',"
                        + "'221300000','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110203','223110204','223110303','223110304','223200000','224110100',"
                        + "'224119900','224130100','224139900','224140000','224150000','224219900',"
                        + "'224229900','224249900','224319900','224359900','228100000','228200000','228300000',"
                        + "'228400000','228810100','228910100','228910200','228910401','228910404','228910500',"
                        + "'228919904','228919905','228919906'";
            }
            vl_anterior = total_Exercicio(contas, 9, "C");
            // m16 is written only when quad >= 1, although the opening balance above is queried
            // either way.
            if (quad >= 1) {
                param.put("m16", vl_anterior + total_Atual(contas, 9, "C", 8));
            }
            if (Global.exercicio == 2017) {
                contas = "'221110100','221110500','221111500','221310100','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110800','223110900',"
                        + "'223111800','223111900','223200000','224110100','224119900','224130100','224139900',"
                        + "'224140000','224150000','224219900','224249900','224319900','224359900',"
                        + "'228100000','228200000','228300000','228400000','228610000','228810100',"
                        + "'228910100','228910200','228910500','228919904','228919905','228919906','228910300'";
            } else if (Global.exercicio == 2016) {
                contas = "'221110100','221110201','221110204','221110205','221210101','221210104','221210105',"
                        + "'221300000','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110203','223110204','223110303','223110304','223200000','224110100',"
                        + "'224119900','224130100','224139900','224140000','224150000','224219900',"
                        + "'224229900','224249900','224319900','224359900','228100000','228200000','228300000',"
                        + "'228400000','228810100','228910100','228910200','228910401','228910404','228910500',"
                        + "'228919904','228919905','228919906','228910300'";
            } else {
                contas = "'221110100','221110201','221110204','221110205','221210101','221210104','221210105',"
                        + "'221300000','221419900','221439900','221449900','221459900',"
                        + "'223110100','223110203','223110204','223110303','223110304','223200000','224110100',"
                        + "'224119900','224130100','224139900','224140000','224150000','224219900',"
                        + "'224229900','224249900','224319900','224359900','228100000','228200000','228300000',"
                        + "'228400000','228810100','228910100','228910200','228910401','228910404','228910500',"
                        + "'228919904','228919905','228919906'";
            }
            vl_anterior = total_Exercicio(contas, 9, "C");
            // p16 is written only when quad >= 2. The list and opening balance are rebuilt just
            // before, exactly as for j16 and m16.
            if (quad >= 2) {
                param.put("p16", vl_anterior + total_Atual(contas, 9, "C", 13));
            }
            progress.setProgress(5);
            // Row 12 is the sum of rows 13 to 16 for each column, read back through extrairDouble.
            // The m and p entries exist only when quad enabled them above.
            double g12 = extrairDouble(param.get("g13")) + extrairDouble(param.get("g14"))
                    + extrairDouble(param.get("g15")) + extrairDouble(param.get("g16"));
            param.put("g12", g12);

            double j12 = extrairDouble(param.get("j13")) + extrairDouble(param.get("j14"))
                    + extrairDouble(param.get("j15")) + extrairDouble(param.get("j16"));
            param.put("j12", j12);

            double m12 = extrairDouble(param.get("m13")) + extrairDouble(param.get("m14"))
                    + extrairDouble(param.get("m15")) + extrairDouble(param.get("m16"));
            param.put("m12", m12);

            double p12 = extrairDouble(param.get("p13")) + extrairDouble(param.get("p14"))
                    + extrairDouble(param.get("p15")) + extrairDouble(param.get("p16"));
            param.put("p12", p12);

            progress.setProgress(6);
            //quadro 2
            contas = "'111'";
            // Row 18 is the debit balance (debit minus credit) of accounts starting 111, less
            // accounts starting 11112. vl_atual holds the movement part. For example, an opening
            // of 500 and a month 1–4 movement of −80 give j18 = 420.
            contasMenos = "'11112'";
            vl_anterior = total_Exercicio(contas, 3, "D") - total_Exercicio(contasMenos, 5, "D");
            param.put("g18", vl_anterior);
            Double vl_atual = total_Atual(contas, 3, "D", 4) - total_Atual(contasMenos, 5, "D", 4);
            param.put("j18", vl_anterior + vl_atual);
            if (quad >= 1) {
                vl_atual = total_Atual(contas, 3, "D", 8) - total_Atual(contasMenos, 5, "D", 8);
                param.put("m18", vl_anterior + vl_atual);
            }

            if (quad >= 2) {
                vl_atual = total_Atual(contas, 3, "D", 13) - total_Atual(contasMenos, 5, "D", 13);
                param.put("p18", vl_anterior + vl_atual);
            }
            progress.setProgress(7);
            // Row 19 takes the listed five-character accounts and the seven-character contas2
            // accounts, both on the debit side. The list repeats 11391, but inside IN this adds no
            // second match.
            contas = "'11221','11223','11224','11225','11231','11233','11234','11241','11243','11244',"
                    + "'11245','11321','11331','11341','11381','11383','11384','11385','11391',"
                    + "'11391','11393','11394','11395'";
            contas2 = "'1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'";
            vl_anterior = total_Exercicio(contas, 5, "D") + total_Exercicio(contas2, 7, "D");
            param.put("g19", vl_anterior);
            // Accounts starting 114 enter only through their movement in j19, m19 and p19. g19
            // includes no 114 opening balance.
            String contasMais = "'114'";
            vl_atual = total_Atual(contas, 5, "D", 4) + total_Atual(contas2, 7, "D", 4)
                    + total_Atual(contasMais, 3, "D", 4);
            param.put("j19", vl_anterior + vl_atual);
            if (quad >= 1) {
                vl_atual = total_Atual(contas, 5, "D", 8) + total_Atual(contas2, 7, "D", 8)
                        + total_Atual(contasMais, 3, "D", 8);
                param.put("m19", vl_anterior + vl_atual);
            }

            if (quad >= 2) {
                vl_atual = total_Atual(contas, 5, "D", 13) + total_Atual(contas2, 7, "D", 13)
                        + total_Atual(contasMais, 3, "D", 13);
                param.put("p19", vl_anterior + vl_atual);
            }
            // finanças
            progress.setProgress(8);
            // For 2017 and 2016, row 20 is the credit balance of the listed 891 accounts. For any
            // other year, it is the balance of 631300000 and 632100000 less the long list in
            // contasMenos.
            if (Global.exercicio == 2017) {
                contasMenos = "'891210100','891220200'";
                vl_anterior = total_Exercicio(contasMenos, 9, "C");
            } else if (Global.exercicio == 2016) {
                contasMenos = "'891210100'";
                vl_anterior = total_Exercicio(contasMenos, 9, "C");
            } else {
                contas = "'631300000','632100000'";
                contasMenos = "'211110303','211210303','211230303',"
                        + "'211240303','211250303','213110203','213110403','212110101',"
                        + "'212110102','212110109','212110201','212110205','212110209','212110301',"
                        + "'212130101','212130102','212130109','212130201','212130205','212130209',"
                        + "'212130301','212140101','212140102','212140109','212140201','212140205',"
                        + "'212140209','212140301','212150101','212150102','212150109','212150201',"
                        + "'212150205','212150209','212150301','212210101','212210201','212310101',"
                        + "'212310102','212310103','212310109','212310200','212330101','212330102',"
                        + "'212330103','212330109','212330200','212340101','212340102','212340103',"
                        + "'212340109','212340200','212350101','212410101','212410102'";
                vl_anterior = total_Exercicio(contas, 9, "C") - total_Exercicio(contasMenos, 9, "C");
            }
            param.put("g20", vl_anterior);
            // The movement part follows the same year split, so j20 = g20 + the matching month 1–4
            // movement.
            if (Global.exercicio == 2017) {
                contasMenos = "'891210100','891220200'";
                vl_atual = total_Atual(contasMenos, 9, "C", 4);
            } else if (Global.exercicio == 2016) {
                contasMenos = "'891210100'";
                vl_atual = total_Atual(contasMenos, 9, "C", 4);
            } else {
                contasMenos = "'211110303','211210303','211230303',"
                        + "'211240303','211250303','213110203','213110403','212110101',"
                        + "'212110102','212110109','212110201','212110205','212110209','212110301',"
                        + "'212130101','212130102','212130109','212130201','212130205','212130209',"
                        + "'212130301','212140101','212140102','212140109','212140201','212140205',"
                        + "'212140209','212140301','212150101','212150102','212150109','212150201',"
                        + "'212150205','212150209','212150301','212210101','212210201','212310101',"
                        + "'212310102','212310103','212310109','212310200','212330101','212330102',"
                        + "'212330103','212330109','212330200','212340101','212340102','212340103',"
                        + "'212340109','212340200','212350101','212410101','212410102'";
                contas = "'631300000','632100000'";
                vl_atual = total_Atual(contas, 9, "C", 4) - total_Atual(contasMenos, 9, "C", 4);
            }
            param.put("j20", vl_anterior + vl_atual);
            // m20 and p20 repeat the split with month bounds 8 and 13 and add that movement to the
            // same g20 opening value.
            if (quad >= 1) {
                if (Global.exercicio == 2017) {
                    contasMenos = "'891210100','891220200'";
                    vl_atual = total_Atual(contasMenos, 9, "C", 8);
                } else if (Global.exercicio == 2016) {
                    contasMenos = "'891210100'";
                    vl_atual = total_Atual(contasMenos, 9, "C", 8);
                } else {
                    contasMenos = "'211110303','211210303','211230303',"
                            + "'211240303','211250303','213110203','213110403','212110101',"
                            + "'212110102','212110109','212110201','212110205','212110209','212110301',"
                            + "'212130101','212130102','212130109','212130201','212130205','212130209',"
                            + "'212130301','212140101','212140102','212140109','212140201','212140205',"
                            + "'212140209','212140301','212150101','212150102','212150109','212150201',"
                            + "'212150205','212150209','212150301','212210101','212210201','212310101',"
                            + "'212310102','212310103','212310109','212310200','212330101','212330102',"
                            + "'212330103','212330109','212330200','212340101','212340102','212340103',"
                            + "'212340109','212340200','212350101','212410101','212410102'";
                    contas = "'631300000','632100000'";
                    vl_atual = total_Atual(contas, 9, "C", 8) - total_Atual(contasMenos, 9, "C", 8);
                }
                param.put("m20", vl_anterior + vl_atual);
            }
            if (quad >= 2) {
                if (Global.exercicio == 2017) {
                    contasMenos = "'891210100','891220200'";
                    vl_atual = total_Atual(contasMenos, 9, "C", 13);
                } else if (Global.exercicio == 2016) {
                    contasMenos = "'891210100'";
                    vl_atual = total_Atual(contasMenos, 9, "C", 13);
                } else {
                    contasMenos = "'211110303','211210303','211230303',"
                            + "'211240303','211250303','213110203','213110403','212110101',"
                            + "'212110102','212110109','212110201','212110205','212110209','212110301',"
                            + "'212130101','212130102','212130109','212130201','212130205','212130209',"
                            + "'212130301','212140101','212140102','212140109','212140201','212140205',"
                            + "'212140209','212140301','212150101','212150102','212150109','212150201',"
                            + "'212150205','212150209','212150301','212210101','212210201','212310101',"
                            + "'212310102','212310103','212310109','212310200','212330101','212330102',"
                            + "'212330103','212330109','212330200','212340101','212340102','212340103',"
                            + "'212340109','212340200','212350101','212410101','212410102'";
                    contas = "'631300000','632100000'";
                    vl_atual = total_Atual(contas, 9, "C", 13) - total_Atual(contasMenos, 9, "C", 13);
                }
                param.put("p20", vl_anterior + vl_atual);
            }
            progress.setProgress(9);
            // Row 17 is row 18 + row 19 − row 20, floored at zero. A negative result moves to row
            // 36 and row 17 becomes 0. For example, 100 + 50 − 200 = −50 gives g17 = 0 and g36 =
            // −50, while 100 + 50 − 20 = 130 gives g17 = 130 and g36 = 0.
            double g17 = extrairDouble(param.get("g18")) + extrairDouble(param.get("g19"))
                    - extrairDouble(param.get("g20"));
            double g36 = 0.00;
            if (g17 < 0) {
                g36 = g17;
                g17 = 0.00;
            }
            param.put("g17", g17);
            param.put("g36", g36);

            // The same split is applied to j, m and p. For m and p, a missing row 18–20 entry is
            // read through extrairDouble like any other.
            double j17 = extrairDouble(param.get("j18")) + extrairDouble(param.get("j19"))
                    - extrairDouble(param.get("j20"));
            double j36 = 0.00;
            if (j17 < 0) {
                j36 = j17;
                j17 = 0.00;
            }
            param.put("j17", j17);
            param.put("j36", j36);

            double m17 = extrairDouble(param.get("m18")) + extrairDouble(param.get("m19"))
                    - extrairDouble(param.get("m20"));
            double m36 = 0.00;
            if (m17 < 0) {
                m36 = m17;
                m17 = 0.00;
            }
            param.put("m17", m17);
            param.put("m36", m36);

            double p17 = extrairDouble(param.get("p18")) + extrairDouble(param.get("p19"))
                    - extrairDouble(param.get("p20"));
            double p36 = 0.00;
            if (p17 < 0) {
                p36 = p17;
                p17 = 0.00;
            }
            param.put("p17", p17);
            param.put("p36", p36);

            progress.setProgress(10);
            //dívida liquida
            double g21 = extrairDouble(param.get("g12")) - extrairDouble(param.get("g17"));
            // Row 21 is row 12 minus row 17. Because row 17 is never negative, a negative 18 + 19
            // − 20 result does not increase row 21.
            param.put("g21", g21);
            double j21 = extrairDouble(param.get("j12")) - extrairDouble(param.get("j17"));
            param.put("j21", j21);
            double m21 = extrairDouble(param.get("m12")) - extrairDouble(param.get("m17"));
            param.put("m21", m21);
            double p21 = extrairDouble(param.get("p12")) - extrairDouble(param.get("p17"));
            param.put("p21", p21);
            progress.setProgress(11);
            // receita corrente liquida
            double rcl = getCorrenteLiquida(12, Global.exercicio - 1);
            // g22 is revenue for the whole previous exercise. getCorrenteLiquida with month 12
            // reads every month of the year it is given.
            param.put("g22", rcl);

            // j22, m22 and p22 are twelve-month windows ending at months 4, 8 and 12 of the
            // current exercise. Passing 5 reads months 5 to 12 of the prior year plus months 1 to
            // 4 of this year.
            param.put("j22", getCorrenteLiquida(5, Global.exercicio));
            if (quad >= 1) {
                param.put("m22", getCorrenteLiquida(9, Global.exercicio));
            }
            if (quad >= 2) {
                param.put("p22", getCorrenteLiquida(12, Global.exercicio));
            }
            progress.setProgress(12);
            // Row 25 is 120% of row 22. For example, g22 = 1000 gives g25 = 1200.
            double porc_limite = 1.20;
            double g25 = extrairDouble(param.get("g22")) * porc_limite;
            param.put("g25", g25);
            double j25 = extrairDouble(param.get("j22")) * porc_limite;
            param.put("j25", j25);
            double m25 = extrairDouble(param.get("m22")) * porc_limite;
            param.put("m25", m25);
            double p25 = extrairDouble(param.get("p22")) * porc_limite;
            param.put("p25", p25);
            double g23 = 0;
            double j23 = 0;
            double m23 = 0;
            double p23 = 0;

            double g24 = 0;
            double j24 = 0;
            double m24 = 0;
            double p24 = 0;

            // Rows 23 and 24 are percentages of row 22, computed only when row 22 is positive so a
            // zero or negative base never divides. Otherwise they stay 0. For example, g12 = 600,
            // g21 = 300 and g22 = 1000 give g23 = 60 and g24 = 30.
            if (extrairDouble(param.get("g22")) > 0) {
                g23 = extrairDouble(param.get("g12")) / extrairDouble(param.get("g22")) * 100;
                g24 = extrairDouble(param.get("g21")) / extrairDouble(param.get("g22")) * 100;
            }
            param.put("g23", g23);
            param.put("g24", g24);

            if (extrairDouble(param.get("j22")) > 0) {
                j23 = extrairDouble(param.get("j12")) / extrairDouble(param.get("j22")) * 100;
                j24 = extrairDouble(param.get("j21")) / extrairDouble(param.get("j22")) * 100;
            }
            param.put("j23", j23);
            param.put("j24", j24);

            if (extrairDouble(param.get("m22")) > 0) {
                m23 = extrairDouble(param.get("m12")) / extrairDouble(param.get("m22")) * 100;
                m24 = extrairDouble(param.get("m21")) / extrairDouble(param.get("m22")) * 100;
            }
            param.put("m23", m23);
            param.put("m24", m24);

            if (extrairDouble(param.get("p22")) > 0) {
                p23 = extrairDouble(param.get("p12")) / extrairDouble(param.get("p22")) * 100;
                p24 = extrairDouble(param.get("p21")) / extrairDouble(param.get("p22")) * 100;
            }
            param.put("p23", p23);
            param.put("p24", p24);

            //fundeb
            contas = "'224110200','224130200','224210100','224240100','224310100','224350100'";
            // Row 28 is the credit balance of six nine-character accounts, plus movement through
            // months 4, 8 or 13.
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("g28", vl_anterior);
            param.put("j28", vl_anterior + total_Atual(contas, 9, "C", 4));
            if (quad >= 1) {
                param.put("m28", vl_anterior + total_Atual(contas, 9, "C", 8));
            }

            if (quad >= 2) {
                param.put("p28", vl_anterior + total_Atual(contas, 9, "C", 13));
            }
            //receita FUNDEB
            progress.setProgress(13);
            // Row 30 takes its opening balance over four accounts.
            contas = "'221410100','221430101','221440101','221450101'";
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("g30", vl_anterior);
            contasMenos = "'221440101','221450101'";
            // The movements of 221440101 and 221450101 are added through contas and subtracted
            // again through contasMenos. So j30, m30 and p30 carry only the movement of the first
            // two accounts, while g30 includes the opening balance of all four.
            param.put("j30", vl_anterior + total_Atual(contas, 9, "C", 4) - total_Atual(contasMenos, 9, "C", 4));
            if (quad >= 1) {
                param.put("m30", vl_anterior + total_Atual(contas, 9, "C", 8) - total_Atual(contasMenos, 9, "C", 8));
            }

            if (quad >= 2) {
                param.put("p30", vl_anterior + total_Atual(contas, 9, "C", 13) - total_Atual(contasMenos, 9, "C", 13));
            }
            progress.setProgress(14);
            // Row 31's account list grows with the year: three accounts for 2017, two for 2016,
            // and one for any other year.
            if (Global.exercicio == 2017) {
                contas = "'221410200','221430200','221431202'";
            } else if (Global.exercicio == 2016) {
                contas = "'221410200','221430200'";
            } else {
                contas = "'221410200'";
            }
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("g31", vl_anterior);
            if (Global.exercicio == 2017) {
                contas2 = "'221410200','221430200','221431202'";
            } else if (Global.exercicio == 2016) {
                contas2 = "'221410200','221430200'";
            } else {
                contas2 = "'221410200'";
            }
            vl_anterior = total_Exercicio(contas, 9, "C");
            // j31, m31 and p31 add two movement sums. The first matches contas on nine characters.
            // The second matches the same list through a five-character prefix comparison.
            param.put("j31", vl_anterior + total_Atual(contas, 9, "C", 4) + total_Atual(contas2, 5, "C", 4));
            if (quad >= 1) {
                if (Global.exercicio == 2017) {
                    contas2 = "'221410200','221430200','221431202'";
                } else if (Global.exercicio == 2016) {
                    contas2 = "'221410200','221430200'";
                } else {
                    contas2 = "'221410200'";
                }
                vl_anterior = total_Exercicio(contas, 9, "C");
                param.put("m31", vl_anterior + total_Atual(contas, 9, "C", 8) + total_Atual(contas2, 5, "C", 8));
            }
            if (quad >= 2) {
                if (Global.exercicio == 2017) {
                    contas2 = "'221410200','221430200','221431202'";
                } else if (Global.exercicio == 2016) {
                    contas2 = "'221410200','221430200'";
                } else {
                    contas2 = "'221410200'";
                }
                vl_anterior = total_Exercicio(contas, 9, "C");
                param.put("p31", vl_anterior + total_Atual(contas, 9, "C", 13) + total_Atual(contas2, 5, "C", 13));
            }

            //receita OUTROS
            progress.setProgress(15);
            // Row 32 uses 221410300 for 2017 and 2016. Any other year adds 221430300.
            if (Global.exercicio == 2017) {
                contas = "'221410300'";
            } else if (Global.exercicio == 2016) {
                contas = "'221410300'";
            } else {
                contas = "'221410300','221430300'";
            }
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("g32", vl_anterior);
            if (Global.exercicio == 2017) {
                contas = "'221410300'";
            } else if (Global.exercicio == 2016) {
                contas = "'221410300'";
            } else {
                contas = "'221410300','221430300'";
            }
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("j32", vl_anterior + total_Atual(contas, 9, "C", 4));
            if (quad >= 1) {
                if (Global.exercicio == 2017) {
                    contas = "'221410300'";
                } else if (Global.exercicio == 2016) {
                    contas = "'221410300'";
                } else {
                    contas = "'221410300','221430300'";
                }
                vl_anterior = total_Exercicio(contas, 9, "C");
                param.put("m32", vl_anterior + total_Atual(contas, 9, "C", 8));
            }

            if (quad >= 2) {
                if (Global.exercicio == 2017) {
                    contas = "'221410300'";
                } else if (Global.exercicio == 2016) {
                    contas = "'221410300'";
                } else {
                    contas = "'221410300','221430300'";
                }
                vl_anterior = total_Exercicio(contas, 9, "C");
                param.put("p32", vl_anterior + total_Atual(contas, 9, "C", 13));
            }
            progress.setProgress(16);
            //quadro 3
            contas = "'212'";
            // Row 33 has the same shape as row 14: 212 minus the four nine-character accounts,
            // plus a contas2 list. Here contas2 is fixed and does not change with the year.
            contasMenos = "'212110205','212130205','212140205','212150205'";
            contas2 = "'222110200','222130200','222140200','222150200',"
                    + "'222210200','222300000','222400000','222500000','222600000','222800000','222900000'";
            // g33 is built in two steps: opening of 212 minus contasMenos, then plus the opening
            // of contas2.
            vl_anterior = total_Exercicio(contas, 3, "C") - total_Exercicio(contasMenos, 9, "C");
            vl_anterior = vl_anterior + total_Exercicio(contas2, 9, "C");
            param.put("g33", vl_anterior);
            vl_atual = total_Atual(contas, 3, "C", 4) - total_Atual(contasMenos, 9, "C", 4);
            vl_atual = vl_atual + total_Atual(contas2, 9, "C", 4);
            param.put("j33", vl_anterior + vl_atual);
            if (quad >= 1) {
                vl_atual = total_Atual(contas, 3, "C", 8) - total_Atual(contasMenos, 9, "C", 8);
                vl_atual = vl_atual + total_Atual(contas2, 9, "C", 8);
                param.put("m33", vl_anterior + vl_atual);
            }

            if (quad >= 2) {
                vl_atual = total_Atual(contas, 3, "C", 13) - total_Atual(contasMenos, 9, "C", 13);
                vl_atual = vl_atual + total_Atual(contas2, 9, "C", 13);
                param.put("p33", vl_anterior + vl_atual);
            }
            progress.setProgress(17);
            // Row 35 uses a long year-dependent account list for 2017, a shorter list for 2016,
            // and the same shorter list for other years.
            if (Global.exercicio == 2017) {
                contas = "'211110401','211110403','211110411','211110413','211110501','211110503','211110511','211110513',"
                        + "'211210401','211210403','211210411','211210413','211210501','211210503','211210511','211210513',"
                        + "'211310301','211310303','211310311','211310313','211310401','211310403','211310411','211310413',"
                        + "'213110501','213110503','213110511','213110513','213110601','213110603','213110611','213110613',"
                        + "'213110701','213110703','213110711','213110713','213110801','213110803','213110811','213110813',"
                        + "'221110301','221110303','221110311','221110313','221110401','221110403','221110411','221110413',"
                        + "'221210201','221210203','221210211','221210213',"
                        + "'221210301','221210303','221210311','221210313','221310201','221310203',"
                        + "'221310211','221310213','221310301','221310303','221310311','221310313','223110401',"
                        + "'223110403','223110411','223110413','223110501','223110503','223110511','223110513',"
                        + "'223110601','223110603','223110611','223110613','223110701','223110703','223110711','223110713',"
                        + "'228910400'";
            } else if (Global.exercicio == 2016) {
                contas = "'211110302','211110402','211210302','211210402','211210302',"
                        + "'211230302','211230402','211240302','211240402',"
                        + "'211250302','211250402','213110212','213110402','213110412','221110202',"
                        + "'221110203','221210102','221210103','223110201',"
                        + "'223110202','223110301','223110302','228910402','228910403'";
            } else {
                contas = "'211110302','211110402','211210302','211210402','211210302',"
                        + "'211230302','211230402','211240302','211240402',"
                        + "'211250302','211250402','213110212','213110402','213110412','221110202',"
                        + "'221110203','221210102','221210103','223110201',"
                        + "'223110202','223110301','223110302','228910402','228910403'";
            }
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("g35", vl_anterior);
            if (Global.exercicio == 2017) {
                contas = "'211110401','211110403','211110411','211110413','211110501','211110503','211110511','211110513',"
                        + "'211210401','211210403','211210411','211210413','211210501','211210503','211210511','211210513',"
                        + "'211310301','211310303','211310311','211310313','211310401','211310403','211310411','211310413',"
                        + "'213110501','213110503','213110511','213110513','213110601','213110603','213110611','213110613',"
                        + "'213110701','213110703','213110711','213110713','213110801','213110803','213110811','213110813',"
                        + "'221110301','221110303','221110311','221110313','221110401','221110403','221110411','221110413',"
                        + "'221210201','221210203','221210211','221210213',"
                        + "'221210301','221210303','221210311','221210313','221310201','221310203',"
                        + "'221310211','221310213','221310301','221310303','221310311','221310313','223110401',"
                        + "'223110403','223110411','223110413','223110501','223110503','223110511','223110513',"
                        + "'223110601','223110603','223110611','223110613','223110701','223110703','223110711','223110713',"
                        + "'228910400'";
            } else if (Global.exercicio == 2016) {
                contas = "'211110302','211110402','211210302','211210402','211210302',"
                        + "'211230302','211230402','211240302','211240402',"
                        + "'211250302','211250402','213110212','213110402','213110412','221110202',"
                        + "'221110203','221210102','221210103','223110201',"
                        + "'223110202','223110301','223110302','228910402','228910403'";
            } else {
                contas = "'211110302','211110402','211210302','211210402','211210302',"
                        + "'211230302','211230402','211240302','211240402',"
                        + "'211250302','211250402','213110212','213110402','213110412','221110202',"
                        + "'221110203','221210102','221210103','223110201',"
                        + "'223110202','223110301','223110302','228910402','228910403'";
            }
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("j35", vl_anterior + total_Atual(contas, 9, "C", 4));
            // m35 and p35 compute from contas, which still holds the year list set before j35. The
            // contas2 assignments in these blocks do not enter the sums.
            if (quad >= 1) {
                if (Global.exercicio == 2017) {
                    contas2 = "'211110401','211110403','211110411','211110413','211110501','211110503','211110511','211110513',"
                            + "'211210401','211210403','211210411','211210413','211210501','211210503','211210511','211210513',"
                            + "'211310301','211310303','211310311','211310313','211310401','211310403','211310411','211310413',"
                            + "'213110501','213110503','213110511','213110513','213110601','213110603','213110611','213110613',"
                            + "'213110701','213110703','213110711','213110713','213110801','213110803','213110811','213110813',"
                            + "'221110301','221110303','221110311','221110313','221110401','221110403','221110411','221110413',"
                            + "'221210201','221210203','221210211','221210213',"
                            + "'221210301','221210303','221210311','221210313','221310201','221310203',"
                            + "'221310211','221310213','221310301','221310303','221310311','221310313','223110401',"
                            + "'223110403','223110411','223110413','223110501','223110503','223110511','223110513',"
                            + "'223110601','223110603','223110611','223110613','223110701','223110703','223110711','223110713',"
                            + "'228910400'";
                } else if (Global.exercicio == 2016) {
                    contas2 = "'211110302','211110402','211210302','211210402','211210302',"
                            + "'211230302','211230402','211240302','211240402',"
                            + "'211250302','211250402','213110212','213110402','213110412','221110202',"
                            + "'221110203','221210102','221210103','223110201',"
                            + "'223110202','223110301','223110302','228910402','228910403'";
                } else {
                    contas2 = "'211110302','211110402','211210302','211210402','211210302',"
                            + "'211230302','211230402','211240302','211240402',"
                            + "'211250302','211250402','213110212','213110402','213110412','221110202',"
                            + "'221110203','221210102','221210103','223110201',"
                            + "'223110202','223110301','223110302','228910402','228910403'";
                }
                vl_anterior = total_Exercicio(contas, 9, "C");
                param.put("m35", vl_anterior + total_Atual(contas, 9, "C", 8));
            }
            if (quad >= 2) {
                if (Global.exercicio == 2017) {
                    contas2 = "'211110401','211110403','211110411','211110413','211110501','211110503','211110511','211110513',"
                            + "'211210401','211210403','211210411','211210413','211210501','211210503','211210511','211210513',"
                            + "'211310301','211310303','211310311','211310313','211310401','211310403','211310411','211310413',"
                            + "'213110501','213110503','213110511','213110513','213110601','213110603','213110611','213110613',"
                            + "'213110701','213110703','213110711','213110713','213110801','213110803','213110811','213110813',"
                            + "'221110301','221110303','221110311','221110313','221110401','221110403','221110411','221110413',"
                            + "'221210201','221210203','221210211','221210213',"
                            + "'221210301','221210303','221210311','221210313','221310201','221310203',"
                            + "'221310211','221310213','221310301','221310303','221310311','221310313','223110401',"
                            + "'223110403','223110411','223110413','223110501','223110503','223110511','223110513',"
                            + "'223110601','223110603','223110611','223110613','223110701','223110703','223110711','223110713',"
                            + "'228910400'";
                } else if (Global.exercicio == 2016) {
                    contas2 = "'211110302','211110402','211210302','211210402','211210302',"
                            + "'211230302','211230402','211240302','211240402',"
                            + "'211250302','211250402','213110212','213110402','213110412','221110202',"
                            + "'221110203','221210102','221210103','223110201',"
                            + "'223110202','223110301','223110302','228910402','228910403'";
                } else {
                    contas2 = "'211110302','211110402','211210302','211210402','211210302',"
                            + "'211230302','211230402','211240302','211240402',"
                            + "'211250302','211250402','213110212','213110402','213110412','221110202',"
                            + "'221110203','221210102','221210103','223110201',"
                            + "'223110202','223110301','223110302','228910402','228910403'";
                }
                vl_anterior = total_Exercicio(contas, 9, "C");
                param.put("p35", vl_anterior + total_Atual(contas, 9, "C", 13));
            }

            progress.setProgress(18);
            //fundeb não utilizado
            contas = "'218810200','218810300','218810400','228810200','228810300','228810400'";
            // Rows 37, 38 and 39 follow the plain pattern: opening credit balance in g, plus
            // movement through months 4, 8 and 13 in j, m and p.
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("g37", vl_anterior);
            param.put("j37", vl_anterior + total_Atual(contas, 9, "C", 4));
            if (quad >= 1) {
                param.put("m37", vl_anterior + total_Atual(contas, 9, "C", 8));
            }
            if (quad >= 2) {
                param.put("p37", vl_anterior + total_Atual(contas, 9, "C", 13));
            }
            progress.setProgress(19);
            //adiantamento parcelas
            contas = "'631100000','631200000'";
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("g38", vl_anterior);
            param.put("j38", vl_anterior + total_Atual(contas, 9, "C", 4));
            if (quad >= 1) {
                param.put("m38", vl_anterior + total_Atual(contas, 9, "C", 8));
            }
            if (quad >= 2) {
                param.put("p38", vl_anterior + total_Atual(contas, 9, "C", 13));
            }
            progress.setProgress(20);
            //restos a pagar fundeb
            contas = "'212110205','212130205','212140205','212150205'";
            vl_anterior = total_Exercicio(contas, 9, "C");
            param.put("g39", vl_anterior);
            param.put("j39", vl_anterior + total_Atual(contas, 9, "C", 4));
            if (quad >= 1) {
                param.put("m39", vl_anterior + total_Atual(contas, 9, "C", 8));
            }
            if (quad >= 2) {
                param.put("p39", vl_anterior + total_Atual(contas, 9, "C", 13));
            }
            progress.setProgress(21);
            /*
             * calcular totais
             */
            // soma receitas do fundeb
            double g29 = extrairDouble(param.get("g30")) + extrairDouble(param.get("g31"));
            // Row 29 is row 30 + row 31 for each column.
            param.put("g29", g29);
            double j29 = extrairDouble(param.get("j30")) + extrairDouble(param.get("j31"));
            param.put("j29", j29);
            double m29 = extrairDouble(param.get("m30")) + extrairDouble(param.get("m31"));
            param.put("m29", m29);
            double p29 = extrairDouble(param.get("p30")) + extrairDouble(param.get("p31"));
            param.put("p29", p29);
            // total recebido fundeb
            double g27 = extrairDouble(param.get("g28")) + extrairDouble(param.get("g29"))
                    + extrairDouble(param.get("g32"));
            // Row 27 is row 28 + row 29 + row 32, so it must follow the row 29 totals above.
            param.put("g27", g27);
            double j27 = extrairDouble(param.get("j28")) + extrairDouble(param.get("j29"))
                    + extrairDouble(param.get("j32"));
            param.put("j27", j27);
            double m27 = extrairDouble(param.get("m28")) + extrairDouble(param.get("m29"))
                    + extrairDouble(param.get("m32"));
            param.put("m27", m27);
            double p27 = extrairDouble(param.get("p28")) + extrairDouble(param.get("p29"))
                    + extrairDouble(param.get("p32"));
            param.put("p27", p27);
            // restos a pagar recebidos no exercicio
            double g26 = extrairDouble(param.get("g27")) + extrairDouble(param.get("g33"));
            // Row 26 is row 27 + row 33. For example, g27 = 400 and g33 = 250 give g26 = 650.
            param.put("g26", g26);
            double j26 = extrairDouble(param.get("j27")) + extrairDouble(param.get("j33"));
            param.put("j26", j26);
            double m26 = extrairDouble(param.get("m27")) + extrairDouble(param.get("m33"));
            param.put("m26", m26);
            double p26 = extrairDouble(param.get("p27")) + extrairDouble(param.get("p33"));
            param.put("p26", p26);
            // total recebido fundeb
            double g34 = extrairDouble(param.get("g35")) + extrairDouble(param.get("g36"))
                    + extrairDouble(param.get("g37")) + extrairDouble(param.get("g38"))
                    + extrairDouble(param.get("g39"));
            // Row 34 adds rows 35, 37, 38 and 39 to row 36, which is zero or the negative
            // remainder moved out of row 17. For example, 100 + (−50) + 10 + 0 + 20 = 80.
            param.put("g34", g34);
            double j34 = extrairDouble(param.get("j35")) + extrairDouble(param.get("j36"))
                    + extrairDouble(param.get("j37")) + extrairDouble(param.get("j38"))
                    + extrairDouble(param.get("j39"));
            param.put("j34", j34);
            double m34 = extrairDouble(param.get("m35")) + extrairDouble(param.get("m36"))
                    + extrairDouble(param.get("m37")) + extrairDouble(param.get("m38"))
                    + extrairDouble(param.get("m39"));
            param.put("m34", m34);
            double p34 = extrairDouble(param.get("p35")) + extrairDouble(param.get("p36"))
                    + extrairDouble(param.get("p37")) + extrairDouble(param.get("p38"))
                    + extrairDouble(param.get("p39"));
            param.put("p34", p34);
            // Closed only when every step above succeeded. After this, the ledger-sum helpers
            // cannot run on this instance again.
            transacao.close();

        } catch (Exception e) {
            // Any failure in the steps above, including a runtime failure, reaches the caller
            // wrapped in a RuntimeException. The ledger helpers already catch their own
            // SQLException and return 0.00.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the net movement for months 1 to quad of the current exercise and the organs in
     * where, over accounts whose ID_PLANO starts with a listed code. id must be a comma-separated
     * list of quoted codes of length quant, because the prefix is compared through SUBSTRING(...
     * FOR quant). natureza "D" gives debit minus credit, and any other value gives credit minus
     * debit. Month 0 is excluded, so callers add total_Exercicio for the opening balance.
     */
    private double total_Atual(String id, int quant, String natureza, int quad) {
        ResultSet qry = null;
        String condicao = "",
                select
                = "";
        double out = 0.00;
        condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
        // The month range starts at 1 so the opening entries stored as month 0 are never counted
        // twice. A bound of 4 covers months 1 to 4.
        condicao += "\nAND R.MES BETWEEN 1 AND " + quad;
        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }
        try {
            String sql = select + "\nFROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE R.ID_ORGAO IN (" + where + ")\nAND R.ID_EXERCICIO = " + Global.exercicio
                    + "\n" + condicao;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // SUM yields SQL NULL when no row matches, and JDBC getDouble turns that into 0, so an
            // account set with no entries adds nothing.
            double vl_inicial = qry.getDouble(1);
            qry.getStatement().close();
            out = vl_inicial;
        } catch (SQLException ex) {
            // On a query error the message goes through erro and the method returns 0.00. The cell
            // is then computed as if those accounts had no movement.
            erro("Falha ao gerar relatório!", ex);
        }
        return out;
    }

    /**
     * Builds and runs the same query as total_Atual, so it returns the same value for the same
     * arguments.
     */
    private double total_Atual_Demais(String id, int quant, String natureza, int quad) {
        ResultSet qry = null;
        String condicao = "",
                select
                = "";
        double out = 0.00;
        condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
        condicao += "\nAND R.MES BETWEEN 1 AND " + quad;
        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }
        try {
            String sql = select + "\nFROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE R.ID_ORGAO IN (" + where + ")\nAND R.ID_EXERCICIO = " + Global.exercicio
                    + "\n" + condicao;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double vl_inicial = qry.getDouble(1);
            qry.getStatement().close();
            out = vl_inicial;
        } catch (SQLException ex) {
            erro("Falha ao gerar relatório!", ex);
        }
        return out;
    }

    /**
     * Sums revenue entries of type REO or ROA for the organs in where and the current exercise. It
     * keeps entries whose revenue code D starts with a listed prefix of length quant and whose
     * ancestor five levels up the ID_PARENTE chain (alias U) starts with 95 or 97. The month
     * filter 1..quad is added only when ano equals the current exercise, while the exercise filter
     * itself always uses Global.exercicio.
     */
    public double totalRedutor(String id, int quad, int quant, int ano) {
        ResultSet qry = null;
        double out = 0;
        String condicao = "";
        // Every revenue level must exist for a row to count, because all the hierarchy joins below
        // are inner joins.
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") in (" + id + ")";
        if (ano == Global.exercicio) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN 1 AND " + quad;
        }
        try {
            String sql = "SELECT SUM(L.VALOR)\n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio
                    + condicao
                    + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')\n"
                    + "AND FH.ID_ORGAO IN (" + where + ")";
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // The sum is returned with its sign flipped. A stored total of −250 becomes 250, and
            // no matching rows give 0 × −1 = 0.
            double valor = qry.getDouble(1) * -1;
            qry.getStatement().close();
            out = valor;
        } catch (SQLException ex) {
            // A query error is reported through erro and leaves the result at 0.
            erro("Falha ao gerar relatório!", ex);
        }
        return out;
    }

    /**
     * Returns the opening balance of the exercise: ledger rows with MES = 0 for the organs in
     * where, over accounts whose first quant characters match a code in id. natureza "D" gives
     * debit minus credit, and any other value gives credit minus debit. No matches give 0 through
     * getDouble, and a query error is reported and gives 0.00.
     */
    private double total_Exercicio(String id, int quant, String natureza) {
        double out = 0.00;
        String select;
        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }
        try {
            String sql = select + "\nFROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE R.ID_ORGAO IN (" + where + ")\nAND R.MES = 0 AND R.ID_EXERCICIO = " + Global.exercicio
                    + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double vl_inicial = qry.getDouble(1);
            qry.getStatement().close();
            out = vl_inicial;
        } catch (SQLException ex) {
            erro("Falha ao gerar relatório!", ex);
        }
        return out;
    }

    /**
     * Builds and runs the same month-0 query as total_Exercicio and returns the same value for the
     * same arguments.
     */
    private double total_Exercicio_Demais(String id, int quant, String natureza) {
        ResultSet qry = null;
        String select = "";
        double out = 0.00;
        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }
        try {
            String sql = select + "\nFROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE R.ID_ORGAO IN (" + where + ")\nAND R.MES = 0 AND R.ID_EXERCICIO = " + Global.exercicio
                    + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double vl_inicial = qry.getDouble(1);
            qry.getStatement().close();
            out = vl_inicial;
        } catch (SQLException ex) {
            erro("Falha ao gerar relatório!", ex);
        }
        return out;
    }

    /**
     * Returns a twelve-month revenue total that ends just before month mes of ano_receita, or
     * covers the whole year when mes is 12. It runs three sums over the same window: current
     * revenue (S code starting with 1, U code not starting with 95 or 97), revenue under S code
     * 17240100, and revenue under U codes 95 or 97. The result is current revenue less the smaller
     * of the second sum and the negated third.
     */
    public double getCorrenteLiquida(int mes, int ano_receita) {
        int referencia = mes;
        int ano_;
        // For mes below 12, the window starts at month mes of the previous year. For 12, it is the
        // whole of ano_receita, read by one query from month 1.
        if (referencia < 12) {
            ano_ = ano_receita - 1;
        } else {
            ano_ = ano_receita;
            referencia = 1;
        }
        //somar ao mes anterior
        String camposinner = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE";

        // First part: months from referencia to 12 of year ano_. For example, mes 5 reads months 5
        // to 12 of the previous year.
        String sql = camposinner + "  WHERE L.TIPO IN ('REO', 'ROA') AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 1) = '1' "
                + "AND EXTRACT(MONTH FROM L.DATA) >= " + referencia + "AND l.ID_EXERCICIO = " + ano_
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "and fh.ID_ORGAO in (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double total_receita_corrente = qry.getDouble(1);
        // Eleven increments move referencia one month short of where it started, wrapping past 12
        // to 1 and advancing the year. For example, from 5: 6, 7, …, 12, then 1 in the next year,
        // up to 4. So the second query reads months 1 to 4 of ano_receita. With mes 1, no second
        // query runs and the window is the whole previous year.
        if (referencia != 1) {
            for (int i = 0; i < 11; i++) {
                if (referencia > 11) {
                    ano_++;
                    referencia = 0;
                }
                referencia++;
            }
            //somar mes atual
            sql = camposinner + "  WHERE L.TIPO IN ('REO', 'ROA') AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 1) = '1' "
                    + "AND EXTRACT(MONTH FROM L.DATA) <= " + referencia + "AND l.ID_EXERCICIO = " + ano_
                    + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                    + "and fh.ID_ORGAO in (" + where + ")";
            qry = acesso.newQuery(sql);
            qry.next();
            total_receita_corrente += qry.getDouble(1);
        }

        // The window is reset to the same start, because referencia and ano_ were advanced by the
        // loop above.
        referencia = mes;
        if (referencia < 12) {
            ano_ = ano_receita - 1;
        } else {
            ano_ = ano_receita;
            referencia = 1;
        }
        //somar ao mes anterior
        sql = camposinner + "  WHERE L.TIPO IN ('REO', 'ROA')\n"
                + "AND EXTRACT(MONTH FROM L.DATA) >= " + referencia + "\n"
                + "AND l.ID_EXERCICIO = " + ano_ + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17240100')\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "and fh.ID_ORGAO in (" + where + ")";
        qry = acesso.newQuery(sql);
        qry.next();
        double total_fundeb_recebido = qry.getDouble(1);
        // Same wrap as above, so this sum also ends at month mes − 1 of ano_receita.
        if (referencia != 1) {
            for (int i = 0; i < 11; i++) {
                if (referencia > 11) {
                    ano_++;
                    referencia = 0;
                }
                referencia++;
            }
            //somar mes atual
            sql = camposinner + "  WHERE L.TIPO IN ('REO', 'ROA')\n"
                    + "AND EXTRACT(MONTH FROM L.DATA) <= " + referencia + "\n"
                    + "AND l.ID_EXERCICIO = " + ano_ + "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17240100')\n"
                    + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                    + "and fh.ID_ORGAO in (" + where + ")";
            qry = acesso.newQuery(sql);
            qry.next();
            total_fundeb_recebido += qry.getDouble(1);
        }
        // retido
        referencia = mes;
        // Third sum: the same window again, reset first, over entries whose U code starts with 95
        // or 97.
        if (referencia < 12) {
            ano_ = ano_receita - 1;
        } else {
            ano_ = ano_receita;
            referencia = 1;
        }
        //somar ao mes anterior
        sql = camposinner + "  WHERE L.TIPO IN ('REO', 'ROA')\n"
                + "AND EXTRACT(MONTH FROM L.DATA) >= " + referencia + "\n"
                + "AND l.ID_EXERCICIO = " + ano_ + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')\n"
                + "and fh.ID_ORGAO in (" + where + ")";
        qry = acesso.newQuery(sql);
        qry.next();
        double total_fundeb_retido = qry.getDouble(1);
        if (referencia != 1) {
            //somar mes atual
            for (int i = 0; i < 11; i++) {
                if (referencia > 11) {
                    ano_++;
                    referencia = 0;
                }
                referencia++;
            }
            sql = camposinner + "  WHERE L.TIPO IN ('REO', 'ROA')\n"
                    + "AND EXTRACT(MONTH FROM L.DATA) <= " + referencia + "\n"
                    + "AND l.ID_EXERCICIO = " + ano_ + "\n"
                    + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')\n"
                    + "and fh.ID_ORGAO in (" + where + ")";
            qry = acesso.newQuery(sql);
            qry.next();
            total_fundeb_retido += qry.getDouble(1);
        }
        double rcl = 0;
        // Current revenue is reduced by the smaller of total_fundeb_recebido and
        // −total_fundeb_retido. For example, with revenue 1000 and retained −150, received 100
        // gives 1000 − 100 = 900, while received 200 gives 1000 + (−150) = 850.
        if (total_fundeb_recebido > total_fundeb_retido * -1) {
            rcl = total_receita_corrente + total_fundeb_retido;
        } else {
            rcl = total_receita_corrente - total_fundeb_recebido;
        }
        return rcl;
    }//getCorrenteLiquida
}
