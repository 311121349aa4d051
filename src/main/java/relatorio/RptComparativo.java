/*
 * Builds and shows or prints a comparative report for one body over a date range, filling a
 * compiled JasperReports layout with parameters. The constructor stores the filters, opens a
 * transaction and shows a progress dialog. exibirRelatorio then reads the body's name, crest and
 * signatures through acesso, and calls getQuadro1, which gathers the sums. Each sum comes from one
 * getter that runs a SUM query on the shared transaction, split by whether the first two
 * characters of the application code are '01' or not. The transaction is closed at the end of
 * getQuadro1, so every getter must run before that point.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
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

public class RptComparativo {

    private Acesso               acesso;
    private DlgProgresso         progress;
    private EddyConnection       transacao;
    /**
     * Chooses the output: true opens an on-screen viewer, false sends the report straight to the
     * printer.
     */
    private Boolean              ver_tela = true;
    /**
     * data1 and data2 are placed into the SQL unchanged after BETWEEN, so they must arrive as
     * ready SQL date literals.
     */
    private String               data1;
    private String               data2;
    /**
     * Placed inside an IN (...) list by the revenue, commitment and liquidation queries, so it may
     * hold one or more comma-separated ids written as SQL values.
     */
    private String               id_orgao;
    private int                  id_exercicio;
    public RptComparativo(Dialog dlg, Acesso a, boolean visualizar, String data1, String data2, int id_exercicio, String id_orgao) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        // Every getter runs its statements on this transaction, and getQuadro1 closes it once the
        // last sum is read.
        this.transacao = acesso.novaTransacao();
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces the dialog to paint now, since the report work that follows runs on the same
        // thread.
        progress.update(progress.getGraphics());
    }
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null;
        String sql, orgao = null;
        //Obtem dados e brasao do orgao
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The return of next() is ignored; if the body has no row, getString throws, the catch
            // logs it, and name, city, state and crest stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // With no stored crest the report gets the empty icon's image.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        //montar usuario+data+hora
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date()) + " ";
        usuario_data += Util.parseSqlToBrTime(new Date());
        // Preenche parametros que serão inseridos no relatório                
        Map parametros = new HashMap();
        parametros.put("nome", orgao);
        // The period text is built from the same two date values that filter the queries.
        parametros.put("referencia", "PERÍODO: " + Util.parseSqlToBrDate(Util.desmascarar("'", data1)) + " À " + Util.parseSqlToBrDate(Util.desmascarar("'", data2)));
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        try {
            // The sums are gathered before the signatures; if any query fails, the wrapped
            // RuntimeException lands here, the dialog is closed and no report is filled.
            getQuadro1(parametros);
        } catch (RuntimeException e) {
            progress.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
            return;
        }
        //----- Rodapé: Assinaturas
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        qry = acesso.getQuery(sql);
        try {
            // Signature parameters are only set when a row exists for this exercise and body;
            // otherwise the layout gets no value for them.
            if (qry.next()) {
                String assinal = qry.getString("ASSINATURA1");
                String cargo_assinal = qry.getString("CARGO_ASSINA1");
                String assina2 = qry.getString("ASSINATURA2");
                String cargo_assina2 = qry.getString("CARGO_ASSINA2");
                String assina3 = qry.getString("ASSINATURA3");
                String cargo_assina3 = qry.getString("CARGO_ASSINA3");                
                parametros.put("assinatura1", assinal);
                parametros.put("cargo_assina1", cargo_assinal);
                parametros.put("assinatura2", assina2);
                parametros.put("cargo_assina2", cargo_assina2);
                parametros.put("assinatura3", assina3);
                parametros.put("cargo_assina3", cargo_assina3);
            }
            qry.close();
            // The signature query runs again so the data source below gets a fresh cursor that has
            // not yet moved past the row read above.
            qry = acesso.getQuery(sql);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The layout is loaded from the classpath and filled with the parameters and the
            // signature rows.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/gerenciamento.jasper"), parametros, jrRS);
            if (ver_tela) {                
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                progress.setVisible(false);
                // false prints with no print dialog; the progress dialog is hidden first so it
                // does not stay over the printing step.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }        
        progress.dispose();
    }    
    /**
     * Puts the sums into the parameter map under short keys: a1 and b1 hold the same '01' revenue,
     * a3 and b3 the other revenue, t1 the net transfer, a2 and a4 the '01' and other commitments,
     * and b2 and b4 the '01' and other liquidations. Any SQLException from a getter is wrapped in
     * a RuntimeException for exibirRelatorio.
     */
    public void getQuadro1(Map param) {
        // Two steps: 1 before the queries start and 2 once every sum is in the map.
        progress.setMaxProgress(2);
        try {
            progress.setProgress(1);
            double vl_receita1 = getReceita(true, id_orgao);
            double vl_receita2 = getReceita(false, id_orgao);
            // Unlike the other sums, this one uses the global body id, not the id_orgao filter
            // given to the constructor.
            double vl_transferencia = getTransferencia(Global.Orgao.id);
            param.put("a1", vl_receita1);
            param.put("a3", vl_receita2);
            
            param.put("b1", vl_receita1);
            param.put("b3", vl_receita2);
            
            param.put("t1", vl_transferencia);
            double vl_empenhado1 = getEmpenhado(true, id_orgao);
            double vl_empenhado2 = getEmpenhado(false, id_orgao);
            param.put("a2", vl_empenhado1);
            param.put("a4", vl_empenhado2);
            
            double vl_liquidado1 = getLiquidado(true, id_orgao);
            double vl_liquidado2 = getLiquidado(false, id_orgao);
            param.put("b2", vl_liquidado1);
            param.put("b4", vl_liquidado2);            
            progress.setProgress(2);
            transacao.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }    
    }
    
    /**
     * Sums commitments of types EMO and EOA for the exercise and date range. With proprio set,
     * only budget lines whose application code starts with '01' count; otherwise all the rest
     * count, so the two calls split the total with no overlap. An empty match gives a SQL NULL
     * sum, which getDouble reads as 0.
     */
    public double getEmpenhado(boolean proprio, String orgao) {
        String where = "";
        double out = 0;
        if (proprio)            
            where = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '01'";
        else
            where = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '01'";
        String sql = "SELECT SUM(E.VALOR) "
        + "FROM CONTABIL_EMPENHO E "
        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
        + "WHERE E.ID_ORGAO in (" + orgao + ") "
        + "AND E.ID_EXERCICIO = " + id_exercicio + " "
        + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') "
        + where + " "        
        + "AND E.DATA BETWEEN " + data1 + " AND " + data2;
        try {
            System.out.println(sql);
            // Each getter opens its own statement on the shared transaction and closes it through
            // the result set after the single row is read.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }        
        return out;
    }

    /**
     * Sums liquidations joined to their commitments, with the same '01' split as getEmpenhado. The
     * exercise is matched by the year of the liquidation date rather than the commitment's
     * exercise, and the types SEO and SOA are counted along with EMO and EOA.
     */
    public double getLiquidado(boolean proprio, String orgao) {
        String where = "";
        double out = 0;
        if (proprio)            
            where = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '01'";
        else
            where = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '01'";
        String sql = "SELECT SUM(L.VALOR) "
        + "FROM CONTABIL_LIQUIDACAO L "
        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
        + "WHERE E.ID_ORGAO in (" + orgao + ") "
        + "AND EXTRACT(YEAR FROM L.DATA) = " + id_exercicio + " "
        + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
        + where + " "        
        + "AND L.DATA BETWEEN " + data1 + " AND " + data2;
        try {
            System.out.println(sql);
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }        
        return out;
    }

    /**
     * Sums revenue entries of types REO and ROA with the same '01' split on the revenue budget
     * line. The conditions on FH are in the WHERE clause, so only entries that have a matching
     * revenue line are summed, even though the join is a LEFT JOIN.
     */
    public double getReceita(boolean proprio, String orgao) {
        String where = "";
        double out = 0;
        if (proprio)            
            where = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '01'";
        else
            where = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '01'";
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L "
        + "LEFT JOIN CONTABIL_FICHA_RECEITA FH "
        + "ON FH.ID_FICHA = L.ID_FICHA "
        + "AND FH.ID_ORGAO = L.ID_ORGAO "
        + "AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
        + "WHERE FH.ID_ORGAO in (" + orgao + ") "
        + "AND FH.ID_EXERCICIO = " + id_exercicio + " "
        + "AND L.TIPO IN ('REO', 'ROA') "
        + where + " "
        + "AND L.DATA BETWEEN " + data1 + " AND " + data2;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // SUM always returns one row; with no matches its value is NULL, and getDouble turns
            // that into 0.
            qry.next();
            out = qry.getDouble(1);
            System.out.println(out);
            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }        
        return out;
    }    
    
    /**
     * Computes the net amount moved out of the body: transfers sent to other bodies minus
     * transfers received from them, plus extra-budget commitments under title 6, minus
     * extra-budget receipts under title 6. For example, 1000 sent, 200 received, 50 committed and
     * 10 received back gives 1000 - 200 + 50 - 10 = 840.
     */
    public double getTransferencia(String orgao) {
        // Stays empty, so each place it is concatenated adds no extra condition.
        String where = "";
        double out = 0;        
        // Transfers between two accounts of the same body are excluded, because ID_DESTINO must
        // differ from the origin.
        String sql_duodecimo = "SELECT SUM(L.VALOR) FROM CONTABIL_TRANSF_BANCARIA L "        
        + "WHERE L.ID_ORIGEM = " + Util.quotarStr(orgao)        
        + where + " AND L.ID_DESTINO <> " + Util.quotarStr(orgao) + " "
        + "AND L.DATA BETWEEN " + data1 + " AND " + data2;

        String sql_devolucao = "SELECT SUM(L.VALOR) FROM CONTABIL_TRANSF_BANCARIA L "        
        + "WHERE L.ID_DESTINO = " + Util.quotarStr(orgao)        
        + where + " AND L.ID_ORIGEM <> " + Util.quotarStr(orgao) + " "
        + "AND L.DATA BETWEEN " + data1 + " AND " + data2;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql_duodecimo);
            qry.next();
            double vl_duodecimo = qry.getDouble(1);
            qry.getStatement().close();                        
            qry = transacao.createEddyStatement().executeQuery(sql_devolucao);
            qry.next();
            double vl_devolucao = qry.getDouble(1);
            // Empty sums read as 0, so when one direction has no transfers the result is simply
            // the other total with its sign.
            out = vl_duodecimo-vl_devolucao;
            qry.getStatement().close();  
            
            // ENTRA O DUODECIMO DE EXTRA
            String sql_duodecimo_extra = "SELECT SUM(E.VALOR) FROM CONTABIL_FICHA_EXTRA FH\n" +
                                        "JOIN CONTABIL_EMPENHO E ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA " +
                                        "WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) +
                                        where + " AND FH.ID_TITULO = 6 " +
                                        "AND E.DATA BETWEEN " + data1 + " AND " + data2;
            // Extra-budget commitments are matched to their extra line by id, body and line type,
            // and only title 6 lines are counted.
            qry = transacao.createEddyStatement().executeQuery(sql_duodecimo_extra);
            qry.next();
            double vl_duodecimo_extra = qry.getDouble(1);
            qry.getStatement().close();                        
            out += vl_duodecimo_extra;
            
            // SUBTRAI A DEVOLUCAO DE EXTRA
            String sql_devolucao_extra = "SELECT SUM(E.VALOR) FROM CONTABIL_FICHA_EXTRA FH\n" +
                                        "JOIN CONTABIL_LANCTO_RECEITA E ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA " +
                                        "WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) +
                                        where + " AND FH.ID_TITULO = 6 " +
                                        "AND E.DATA BETWEEN " + data1 + " AND " + data2;

            qry = transacao.createEddyStatement().executeQuery(sql_devolucao_extra);
            qry.next();
            double vl_devolucao_extra = qry.getDouble(1);
            qry.getStatement().close();                        
            // Receipts on the same title 6 extra lines are subtracted last, after the commitments
            // have been added.
            out -= vl_devolucao_extra;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }        
        return out;
    }    
        
}
