/*
 * Builds and shows or prints a consolidated report of the funded debt from the accounting balance
 * sheets that have been exported per orgao. The constructor opens a progress dialog, and
 * exibirRelatorio then does the work in a fixed order. It reads the header data of the current
 * orgao, lists all other orgaos and puts the January opening balances into the report parameters
 * "c1".."c6". It then adds the yearly credit and debit movements as "d1".."d6" and "e1".."e6", and
 * fills the jasper report. Both loaders read the same stored XML files through XStream, filtered
 * by where_sql, and share the fields orgaos, balancete__ and progress.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptSyririaDividaFundadaConsolidado 
{
    private Acesso acesso;
    /**
     * Created and shown in the constructor. getBalancoSyriria14 sets its maximum once per file,
     * and exibirRelatorio disposes it on every path, including after a failure.
     */
    private DlgProgresso progress;
    /**
     * Holds the balancete parsed most recently. Both loaders overwrite it for each file, so its
     * value only means something inside the loop that set it.
     */
    private BalanceteContabilGeral_ balancete__;
    private String cmd = "";
    private int mes;
    private String orgao;
    /**
     * True opens the report in a viewer. False hides the progress dialog and sends the report
     * straight to the printer.
     */
    private Boolean ver_tela = true;
    private String where_sql;
    private List<MovimentoMensal_> contasContabeis;
    /**
     * Raw list of parsed BalanceteContabilGeral_ objects. getBalancoSyriria14 clears it at the
     * start of each orgao, so it never holds files from two orgaos at once.
     */
    private ArrayList lstContabil = new ArrayList();
    /**
     * Stays null until preencherOrgao runs. Both loaders loop over it, so they fail if they are
     * called first.
     */
    private List<String> orgaos;

    
    public RptSyririaDividaFundadaConsolidado(Acesso acesso, Boolean visualizar)
    {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        // Starts with a newline so that both loaders can append it directly after the last
        // condition of their query. This limits every file query to stored documents with this one
        // description.
        where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";

        // There is no parent window. The minimum is fixed here, but the maximum is only set once
        // files are being read. The update call paints the dialog at once, before the long work
        // blocks the thread.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // Reads the header data for the orgao that is currently active, not for the orgaos being
        // added up below.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        
        try
        {
            // The result of next() is not checked. If no row exists, getString throws, the catch
            // only prints the error, and the report is still built with null name, city, state and
            // logo.
            qry.next();
            nome_orgao =  qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. "+e);
        }

        ImageIcon brasao = new ImageIcon();

        // The image is only decoded when the column had bytes. Without them the "logo" key is
        // never added, so the report sees null for it.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        // The user's name, then " - ", then the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);

        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());

        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        if (brasao_bytes != null)
            parametros.put("img", gif_data);

        // The order is required: preencherOrgao fills orgaos, which both loaders then iterate.
        // Each loader adds its own keys to parametros before the fill reads them.
        this.preencherOrgao();
        getBalancoSyririaJaneiro(parametros);
        getBalancoSyriria14(parametros);
        
        // Each row returned becomes a map with the single key "exercicio" in lst_1.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;
        qry = acesso.getQuery(sql);

        HashMap fields = new HashMap();
        JasperPrint impressao = null;

        try
        {
            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();

            while (qry.next())
            {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));

                lst_1.add(fields_1);
            }

            fields.put("listar", lst_1);

            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            // lst holds exactly one map, so DividaDataSource gives the main report exactly one
            // record.
            lst.add(fields);

            DividaDataSource ds = new DividaDataSource(lst);
            // The compiled report is loaded from the classpath. The sums reach it only through
            // parametros.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_divida_fundada.jasper"), parametros, ds);
            
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                // The false argument prints without showing a print dialog. The progress dialog is
                // hidden first so it does not stay on screen while printing.
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            // Any failure while reading the exercise, filling, viewing or printing ends up here
            // and shows one error dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }

        progress.dispose();
    }

    /**
     * Replaces the list on each call with every orgao ID except '080000', in ascending ID order.
     */
    private void preencherOrgao()
    {
        orgaos = new ArrayList<String>();
        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \nWHERE ID_ORGAO <> '080000' ORDER BY ID_ORGAO";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next())
            orgaos.add(qry.getString("ID_ORGAO"));
    }

    /**
     * Adds up the credit and debit movements of every stored balancete, up to month 13, across all
     * orgaos in the list. Credits go into the d totals and debits into the e totals, one pair for
     * each of six account prefixes. The totals are written into param under "d1".."d6" and
     * "e1".."e6".
     */
    public void getBalancoSyriria14(Map param)
    {
        double total_d1 = 0;
        double total_d2 = 0;
        double total_d3 = 0;
        double total_d4 = 0;
        double total_d5 = 0;
        double total_d6 = 0;
        double total_e1 = 0;
        double total_e2 = 0;
        double total_e3 = 0;
        double total_e4 = 0;
        double total_e5 = 0;
        double total_e6 = 0;
        
        // The twelve totals are not reset between orgaos, so every orgao adds to the same
        // consolidated sums.
        for (String org : orgaos)
        {
            // only this orgao's balancetes are summed in this pass
            lstContabil.clear();

            try
            {
                // Unlike the January loader, this query takes every matching month row with
                // MES_REFERENCIA up to 13, so the movements of all those months are added.
                String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"+
                    "where ID_ORGAO = "+Util.quotarStr(org)+"\n" +
                    "and ID_EXERCICIO = "+Global.exercicio+"\n" +
                    "and MES_REFERENCIA <= 13"+
                    where_sql;

                EddyConnection c = null;

                try
                {
                    c = acesso.novaTransacao();

                    ResultSet rs = c.createEddyStatement().executeQuery( sql );

                    while (rs.next())
                    {
                        String xml;

                        // A COMPACTADO value of "S" means the DOCUMENTO bytes must be decompressed
                        // before they are read as XML. Any other value is read as plain bytes.
                        if (Util.extrairStr(rs.getString(1)).equals("S"))
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        else
                            xml = new String(rs.getBytes(2));

                        try
                        {
                            // The first parse uses a replacer that maps "_-" to "_" in names. If
                            // it throws, the same XML is parsed again with a default XStream. A
                            // failure in that second parse is caught by the outer catch.
                            XStream x = new XStream(new XppDriver(new  XmlFriendlyReplacer("_-","_")));
                            ExportarContasContabeis.prepararXStream(x, null, 0);
                            lstContabil.add((BalanceteContabilGeral_)x.fromXML(xml));
                        }
                        catch(Exception ex) {
                            XStream x = new XStream();
                            ExportarContasContabeis.prepararXStream(x, null, 0);
                            lstContabil.add((BalanceteContabilGeral_)x.fromXML(xml));
                        }
                    }

                    rs.getStatement().close();
                }
                finally
                {
                    // Runs whether or not reading succeeded. If novaTransacao itself threw, c is
                    // still null at this point.
                    c.close();
                    System.gc();
                }
            }
            catch(Exception ex) {
                // The error is reported and the method moves on. Any files parsed for this orgao
                // before the failure are still added up below.
                Util.erro("Falha ao juntar arquivos.", ex);
            }
            
            for (int i = 0; i < lstContabil.size(); i++)
            {
                balancete__ = (BalanceteContabilGeral_)lstContabil.get(i);

                // The maximum is set to the number of files for the current orgao, so the bar
                // starts again for each orgao.
                progress.setMaxProgress(lstContabil.size());
                progress.setProgress(i);
            
                for (MovimentoMensal_ mm : balancete__.getMovimentoContabil())
                {
                    // A row is only skipped when neither saldo is positive. For example, initial 0
                    // and final 150.00 is kept, while initial 0 and final -20.00 is skipped.
                    if( ! (mm.getMovimentoContabil().getSaldoInicialDbl() > 0) &&
                        ! (mm.getMovimentoContabil().getSaldoFinalDbl() > 0))
                        continue;
                    
                    
                    String conta = mm.getCodigoContabil().getContaContabil();

                    // The six nine-digit prefixes are all different, so each row adds to at most
                    // one group. For example, a 222000000 account with a credit of 300.00 and a
                    // debit of 120.00 adds 300.00 to d2 and 120.00 to e2.
                    if (conta.startsWith("221000000"))
                    {
                        total_d1 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                        total_e1 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    }

                    if (conta.startsWith("222000000"))
                    {
                        total_d2 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                        total_e2 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    }

                    if (conta.startsWith("223000000"))
                    {
                        total_d3 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                        total_e3 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    }

                    if (conta.startsWith("224000000"))
                    {
                        total_d4 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                        total_e4 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    }

                    if (conta.startsWith("227000000"))
                    {
                        total_d5 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                        total_e5 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    }

                    if (conta.startsWith("228000000"))
                    {
                        total_d6 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                        total_e6 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                }
            }
        }
        
        // These values are stored as boxed Double.
        param.put("d1", total_d1);
        param.put("d2", total_d2);
        param.put("d3", total_d3);
        param.put("d4", total_d4);
        param.put("d5", total_d5);
        param.put("d6", total_d6);
        param.put("e1", total_e1);
        param.put("e2", total_e2);
        param.put("e3", total_e3);
        param.put("e4", total_e4);
        param.put("e5", total_e5);
        param.put("e6", total_e6);        
   }

    /**
     * Takes the January balancete of each orgao and adds up the initial saldos of the six account
     * prefixes. Credit-nature saldos count as positive and debit-nature saldos as negative. The
     * totals are stored in param as "c1".."c6".
     */
    public void getBalancoSyririaJaneiro(Map param)
    {        
        double total_c1 = 0;
        double total_c2 = 0;
        double total_c3 = 0;
        double total_c4 = 0;
        double total_c5 = 0;
        double total_c6 = 0;

        for (String org : orgaos)
        {
            // Only MES_REFERENCIA 1 is read, because the opening balance of the year is all this
            // method needs.
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"+
                "where ID_ORGAO = "+Util.quotarStr(org)+"\n" +
                "and ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and MES_REFERENCIA = 1"+
                where_sql;

            EddyConnection c = null;

            try
            {
                String xml = null;

                try
                {
                    c = acesso.novaTransacao();
                    ResultSet rs = c.createEddyStatement().executeQuery( sql );

                    // Reads only the first January file for this orgao, unlike getBalancoSyriria14
                    // which loops over all matching rows. If there is no row, the read below
                    // throws and the catch skips this orgao.
                    rs.next();

                    if (Util.extrairStr(rs.getString(1)).equals("S"))
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    else
                        xml = new String(rs.getBytes(2));

                    rs.getStatement().close();

                    // The same two-step parse is used as in getBalancoSyriria14. The fallback is
                    // only tried when XML text was actually read.
                    XStream x = new XStream(new XppDriver(new  XmlFriendlyReplacer("_-","_")));
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    balancete__ = (BalanceteContabilGeral_)x.fromXML(xml);
                }
                catch(Exception ex) {
                    // A null xml means the failure happened before the document was read. The
                    // orgao is skipped, and the finally block below still runs before the next
                    // orgao.
                    if (xml == null)
                        continue;
                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    balancete__ = (BalanceteContabilGeral_)x.fromXML(xml);
                }
            }
            finally
            {
                try
                {
                    // c is still null when novaTransacao failed, so the check avoids calling close
                    // on null. A failure to close is only logged.
                    if (c != null)
                        c.close();
                }
                catch (Exception ex) {
                    Logger.getLogger(RptSyririaDividaFundadaConsolidado.class.getName()).log(Level.SEVERE, null, ex);
                }
                System.gc();
            }
            
            EddyConnection con = acesso.novaTransacao();
            int i = 0;
            
            try
            {
                for (MovimentoMensal_ mm : balancete__.getMovimentoContabil())
                {
                    // Only the initial saldo is checked here. A row whose initial saldo is zero or
                    // negative is skipped even if its final saldo is positive.
                    if (! (mm.getMovimentoContabil().getSaldoInicialDbl() > 0))
                        continue;
                    
                    String conta = mm.getCodigoContabil().getContaContabil();

                    if (conta.startsWith("221000000"))
                    {
                        // Debit nature makes the amount negative: a saldo of 1000.00 with nature
                        // "D" adds -1000.00 to the total. All six groups test the initial
                        // nature.
                        if (mm.getMovimentoContabil().getNatInicial().equals("D"))
                            total_c1 += (mm.getMovimentoContabil().getSaldoInicialDbl() * -1);
                        else
                            total_c1 += mm.getMovimentoContabil().getSaldoInicialDbl();
                    }

                    if (conta.startsWith("222000000"))
                    {
                        if (mm.getMovimentoContabil().getNatInicial().equals("D"))
                            total_c2 += (mm.getMovimentoContabil().getSaldoInicialDbl() * -1);
                        else
                            total_c2 += mm.getMovimentoContabil().getSaldoInicialDbl();
                    }

                    if (conta.startsWith("223000000"))
                    {
                        if (mm.getMovimentoContabil().getNatInicial().equals("D"))
                            total_c3 += (mm.getMovimentoContabil().getSaldoInicialDbl() * -1);
                        else
                            total_c3 += mm.getMovimentoContabil().getSaldoInicialDbl();
                    }

                    if (conta.startsWith("224000000"))
                    {
                        if (mm.getMovimentoContabil().getNatInicial().equals("D"))
                            total_c4 += (mm.getMovimentoContabil().getSaldoInicialDbl() * -1);
                        else
                            total_c4 += mm.getMovimentoContabil().getSaldoInicialDbl();
                    }

                    if (conta.startsWith("227000000"))
                    {
                        if (mm.getMovimentoContabil().getNatInicial().equals("D"))
                            total_c5 += (mm.getMovimentoContabil().getSaldoInicialDbl() * -1);
                        else
                            total_c5 += mm.getMovimentoContabil().getSaldoInicialDbl();
                    }

                    if (conta.startsWith("228000000"))
                    {
                        if (mm.getMovimentoContabil().getNatInicial().equals("D"))
                            total_c6 += (mm.getMovimentoContabil().getSaldoInicialDbl() * -1);
                        else
                            total_c6 += mm.getMovimentoContabil().getSaldoInicialDbl();
                    }
                }
                con.close();
            } catch (SQLException ex) {
                Logger.getLogger(RptSyririaDividaFundadaConsolidado.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        // The totals can be negative when debit-nature saldos are larger than credit-nature saldos
        // in a group.
        param.put("c1", total_c1);
        param.put("c2", total_c2);
        param.put("c3", total_c3);
        param.put("c4", total_c4);
        param.put("c5", total_c5);
        param.put("c6", total_c6);
    }
    
    /**
     * Report data source over a list of items. The "listar" field gives a bean collection data
     * source over that same list.
     */
    public class DividaDataSource implements JRDataSource
    {
        private List itens;
        /**
         * Starts before the first item, because JasperReports calls next() before it reads any
         * field.
         */
        private int i = -1;


        public DividaDataSource(List arrayitens)
        {
            this.itens = arrayitens;
        }

        public boolean next() throws JRException
        {
            i++;
            // The method returns true once for each item. For the one-element list built in
            // exibirRelatorio, it gives one record and then false.
            return (i < itens.size());
        }

        public Object getFieldValue(JRField campo) throws JRException
        {
            // A new collection data source is built on every call, so each read of the field
            // starts from the beginning of the list. Any other field name gives null.
            if ("listar".equals(campo.getName()))
                return new JRBeanCollectionDataSource(itens);

            return null;
        }
    }
}
