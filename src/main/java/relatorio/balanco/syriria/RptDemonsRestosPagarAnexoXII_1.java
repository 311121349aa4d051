/*
 * Builds an annual Jasper report of expenditure totals, then shows it in a viewer or prints it;
 * the totals come from stored XML export files for months 1 to 12 plus month 13. exibirRelatorio
 * reads the organ header and signatures into a parameter map, then calls getBalancoSyriria13. That
 * method decompresses and parses the files with XStream, merges them and adds thirty C, D, E, F
 * and G totals to the same map. The isolado flag picks which stored export is read, falls back to
 * the consolidated export when that file is absent, and limits accounts to the organ's tribunal
 * entity. The progress dialog opened by the constructor is disposed at the end of exibirRelatorio.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;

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
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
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

public class RptDemonsRestosPagarAnexoXII_1
{
    /**
     * Database access used for every query here; getBalancoSyriria13 also opens its own
     * transactions from it.
     */
    private Acesso acesso;
    /**
     * Visible from construction on; hidden just before direct printing and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Parsed month-13 file, later placed in the last slot of the month array. It stays null when
     * no annual file could be read, and then getBalancoSyriria13 sets no totals.
     */
    private DetalheMovimentoMensal_ balanceteAnual;
    private String cmd = "";
    private int mes;
    private String orgao;
    /**
     * True opens a viewer window; false sends the filled report straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Merged contas correntes from the last run of getBalancoSyriria13 that found all thirteen
     * files.
     */
    private List<ContaCorrente> contasCorrentes;
    /**
     * SQL suffix appended to the file lookups; it selects the isolated or consolidated export by
     * its DESCRICAO.
     */
    private String where_sql;
    /**
     * ID_TRIBUNAL of the current organ. It is -1 until exibirRelatorio reads it, so a direct call
     * to getBalancoSyriria13 compares entities against -1.
     */
    private int tribunal = -1;
    /**
     * True selects the isolated exports and the per-entity filter; a missing isolated file falls
     * back to the consolidated export.
     */
    private boolean isolado;

    /**
     * Shows the progress dialog immediately and paints it at once through update, so the label
     * appears before the slow loads start. The caller must then call exibirRelatorio, which
     * disposes the dialog.
     */
    public RptDemonsRestosPagarAnexoXII_1(Acesso acesso, Boolean visualizar, Boolean isolado) 
    {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        
        this.isolado = isolado;
        if (isolado)
        {
            this.where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
        }
        else
        {
            this.where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
        }
        
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Collects header parameters, adds the totals through getBalancoSyriria13, and fills the
     * report with a one-row data source. It then views or prints the result, depending on
     * ver_tela.
     */
    public void exibirRelatorio()
    {

        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Only the first row is read. tribunal is set here and later used by getBalancoSyriria13 to
        // filter entities, so that call must stay after this block.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // If no row comes back, the reads throw and the catch prints the failure; the header
            // values stay null and tribunal keeps -1.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
            tribunal = qry.getInt(5);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The logo key is added only when the organ has image bytes, so the template receives no
        // logo otherwise.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer stamp: user name, a dash, then today's date as formatted by parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("poder", "Executivo");
        if (brasao_bytes != null)
        {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // The period label is fixed because the totals cover the whole year, months 1 to 12 plus
        // the month-13 file.
        parametros.put("mes", "ANUAL");
        if (brasao_bytes != null)
        {
            parametros.put("img", gif_data);
        }

        // Inserindo Assinaturas
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qryAssinaturas = acesso.newQuery(sql);
        qryAssinaturas.next();

        String assinatura1 = qryAssinaturas.getString("ASSINATURA1");
        String cargoAssinatura1 = qryAssinaturas.getString("CARGO_ASSINA1");
        String assinatura2 = qryAssinaturas.getString("ASSINATURA2");
        String cargoAssinatura2 = qryAssinaturas.getString("CARGO_ASSINA2");
        String assinatura3 = qryAssinaturas.getString("ASSINATURA3");
        String cargoAssinatura3 = qryAssinaturas.getString("CARGO_ASSINA3");


        parametros.put("assinatura1", assinatura1);
        parametros.put("cargo_assina1", cargoAssinatura1);
        parametros.put("assinatura2", assinatura2);
        parametros.put("cargo_assina2", cargoAssinatura2);
        parametros.put("assinatura3", assinatura3);
        parametros.put("cargo_assina3", cargoAssinatura3);


        // Builds one line per organ returned, with the id passed through the ##.##.## mask and
        // joined to the name. When no rows come back, the placeholder title is used instead.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";

        try
        {
            while (qry.next())
            {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        }
        catch (SQLException e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        if (nome_do_orgao.equals(""))
        {
            parametros.put("nome_orgao", "Modelo SYRIRIA");
        }
        else
        {
            parametros.put("nome_orgao", nome_do_orgao);
        }
        
        
        
        // Adds the C, D, E, F and G totals to parametros. When any of the thirteen files is
        // missing, none of those keys is set. An unchecked exception from this call skips the rest
        // of this method, including dispose.
        getBalancoSyriria13(parametros);

        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);       
        
        
        // fields is the single row of the main report; its listar entry holds one map per exercise
        // row, keyed exercicio.
        HashMap fields = new HashMap();
        JasperPrint impressao = null;

        try
        {
            ArrayList<HashMap> listaExercicio = new ArrayList<HashMap>();

            while (qry.next()){
                HashMap camposExercicio = new HashMap();
                camposExercicio.put("exercicio", qry.getString(1));
                listaExercicio.add(camposExercicio);
            }
            
            fields.put("listar", listaExercicio);

            ArrayList<HashMap> listaRelatorio = new ArrayList<HashMap>();
            listaRelatorio.add(fields);

            // The outer list has one element, so the main report iterates exactly once.
            OrcamentoDataSource ds = new OrcamentoDataSource(listaRelatorio);

            // The template is read from the classpath; a missing resource or a fill error goes to
            // the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexo12_1_Despesas.jasper"), parametros, ds);

            // The viewer is built with exit-on-close false, so closing it leaves the application
            // running; printReport with false prints without a print dialog.
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        }
        catch (Exception e)
        {
            // Any failure while filling, viewing or printing shows one generic error dialog and
            // prints the exception to the console.
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after success and after a caught failure, so the dialog closes in both cases.
        progress.dispose();

    }

    /**
     * Loads the month-13 file and the twelve monthly files, merges them, and adds thirty signed
     * totals to param. The totals are keyed by row letter and by a column taken from the first two
     * digits of the expenditure classification. If any of the thirteen files is missing, nothing
     * is written to param.
     */
    public void getBalancoSyriria13(Map param)
    {
        double total_cc11 = 0, total_cc12 = 0, total_cc13 = 0, total_cc16 = 0, total_cc17 = 0, total_cc18 = 0,
               total_dd11 = 0, total_dd12 = 0, total_dd13 = 0, total_dd16 = 0, total_dd17 = 0, total_dd18 = 0,
               total_ee11 = 0, total_ee12 = 0, total_ee13 = 0, total_ee16 = 0, total_ee17 = 0, total_ee18 = 0,
               total_ff11 = 0, total_ff12 = 0, total_ff13 = 0, total_ff16 = 0, total_ff17 = 0, total_ff18 = 0,
               total_gg11 = 0, total_gg12 = 0, total_gg13 = 0, total_gg16 = 0, total_gg17 = 0, total_gg18 = 0;
        
        // Unlike the monthly lookup, this one does not require ARMAZENADO = 'S'.
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13" 
                + where_sql;

        EddyConnection conexaoArquivo = null;
        try
        {
            String xml = null;
            try{                
                
                // Own transaction for reading the document; the finally block closes it even when
                // reading or parsing fails.
                conexaoArquivo = acesso.novaTransacao();

                ResultSet rs = conexaoArquivo.createEddyStatement().executeQuery(sql);

                // When the consolidated file is also absent, rs sits past the end and getString
                // throws. The outer catch sees xml still null, so balanceteAnual keeps its
                // previous value.
                boolean achou = rs.next();
                if (isolado && !achou)
                {
                    rs.getStatement().close();
                    
                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                            + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13\n"
                            + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";                    
                    
                    rs = conexaoArquivo.createEddyStatement().executeQuery(sql);                   
                    rs.next();
                }
                
                // COMPACTADO 'S' marks a compressed document; any other value is read as raw bytes
                // decoded with the platform default charset.
                if (Util.extrairStr(rs.getString(1)).equals("S"))
                {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                }
                else
                {
                    xml = new String(rs.getBytes(2));
                }
                rs.getStatement().close();

                try{
                    // This first attempt expects element names with '$' written as "_-" and '_'
                    // left single, following the XStream replacer's dollar and underscore
                    // arguments.
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balanceteAnual = (DetalheMovimentoMensal_)x.fromXML(xml);
                    
                } catch (Exception ex){
                    
                    // The second attempt uses XStream's default name escaping, with the same
                    // current-accounts mapping.
                    XStream x = new XStream();
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balanceteAnual = (DetalheMovimentoMensal_)x.fromXML(xml);                    
                }
            }catch (Exception ex){
                
                // The last fallback parses with the accounting-accounts mapping instead of the
                // current-accounts one. It runs for any failure in the block above once the file
                // has been read.
                if (xml != null)
                {
                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    balanceteAnual = (DetalheMovimentoMensal_)x.fromXML(xml); 
                }
            }

            
            
            
        }
        finally
        {
            if (conexaoArquivo != null)
            {
                try
                {
                    conexaoArquivo.close();
                }
                catch (Exception ex)
                {
                    Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            System.gc();
        }

        // Slots 0 to 11 hold months 1 to 12, and slot 12 holds the annual file.
        DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[13];

        meses[12] = balanceteAnual;

        // Stops at the first month with no file. The remaining slots stay null, so the check below
        // rejects the whole set.
        for (int m = 1; m < 13; m++)
        {
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "where ARMAZENADO = 'S'\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = " + m
                    + where_sql;

            Vector<Object[]> arquivos = acesso.getVector(sql);
            
            // An isolated month with no file falls back to the consolidated export for the same
            // month.
            if (isolado && arquivos.isEmpty())
            {
                sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "where ARMAZENADO = 'S'\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = " + m
                    + "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";

                arquivos = acesso.getVector(sql);                
                
                if (arquivos.isEmpty())
                {
                    break;
                }
            }

            if (arquivos.isEmpty())
            {
                break;
            }

            // Only the first matching row is used; column 0 is the compression flag and column 1
            // the document bytes.
            byte[] data = (byte[])arquivos.get(0)[1];
            String xml;
            if (Util.extrairStr(arquivos.get(0)[0]).equals("S"))
            {
                try
                {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                }
                catch (IOException ex)
                {
                    // A decompression failure is rethrown unchecked. It leaves this method and
                    // exibirRelatorio without going through their catch blocks.
                    throw new RuntimeException(ex);
                }
            }
            else
            {
                xml = new String(data);
            }


            XStream xstream = new XStream();
            // Monthly files are mapped with the current exercise passed to prepararXStream,
            // whereas the annual file is parsed with 0.
            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_)xstream.fromXML(xml);

            meses[m - 1] = balancete;
        }       

        // The totals are computed only when all thirteen slots are filled.
        boolean ok = true;
        for (DetalheMovimentoMensal_ balancete : meses)
        {
            if (balancete == null)
            {
                ok = false;
                break;
            }
        }

        if (ok)
        {
            
            // The merged balance over slots 1 to 13 supplies the contas correntes read below; the
            // same list is kept in the contasCorrentes field.
            DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);            
            contasCorrentes = balancete.getContasCorrentes();
            
            // A second transaction serves the per-account nature lookups and is closed after the
            // loop.
            EddyConnection conexao = acesso.novaTransacao();

            int i = 0;

            for (ContaCorrente contaCorrente : contasCorrentes)
            {   
                // Java precedence groups this as (entity differs and isolado) or not (final
                // balance > 0). In consolidated mode the entity is not checked, and any account
                // whose final balance is zero or negative is skipped.
                if (contaCorrente.getCodigoContabil().getEntidadeCtb() != tribunal && isolado
                        || !(contaCorrente.getMovimentoContabil().getSaldoFinalDbl() > 0))
                {
                    continue;
                }
                
                String conta = contaCorrente.getCodigoContabil().getContaContabil();
            
                // The nature is looked up on the level-6 plan account of the current exercise.
                sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and ID_PLANO = " + Util.quotarStr(contaCorrente.getContaContabil()) + " and ID_EXERCICIO = " + Global.exercicio;        
                
                String naturezaConta = null;
                                
                try
                {
                    ResultSet rsNatureza  = conexao.createEddyStatement().executeQuery(sql);
                    
                    if (rsNatureza.next())
                    {
                        naturezaConta = rsNatureza.getString(2);
                    }
                    else
                    {
                        // An account absent from the plan is treated as debit nature.
                        naturezaConta = "D";
                    }

                    rsNatureza.getStatement().close();
                }
                catch (SQLException ex)
                {
                    // On a query failure, naturezaConta stays null, the equals below is false, and
                    // the balance is negated.
                    Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
                }                                

                double valor;
                // The sign follows the nature. For example, a final balance of 100 whose final
                // nature is "C" on a "D" account gives -100, while the same nature on both gives
                // +100.
                if (contaCorrente.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta))
                {
                    valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();
                }
                else
                {
                    valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }           
                
            // Deixando valor com sinal negativo.
                
                if (conta.startsWith("6213"))
                {
                  // Any account starting with 6213 is negated regardless of nature; for example, a
                  // balance of 50 gives -50.
                  valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl() *-1;  
                }
                
                
                // Only commitment entries contribute; other contas correntes pass through without
                // touching any total.
                if (contaCorrente instanceof EmissaoEmpenho_)
                {
                    
                    
                    EmissaoEmpenho_ emissao = (EmissaoEmpenho_) contaCorrente;
                    
                    
                    // Column suffixes 11, 12, 13, 16, 17 and 18 correspond to classification
                    // prefixes 31, 32, 33, 44, 45 and 46. The C row takes accounts starting with
                    // 531200000, and the D row those starting with 531700000.
                    if (emissao.getClassificacaoDespesa().startsWith("31") && conta.startsWith("531200000"))
                    {
                        total_cc11 += valor;                        
                    }
                    
                    if (emissao.getClassificacaoDespesa().startsWith("32") && conta.startsWith("531200000"))
                    {
                        total_cc12 += valor;                        
                    }                    

                    if (emissao.getClassificacaoDespesa().startsWith("33") && conta.startsWith("531200000"))
                    {
                        total_cc13 += valor;
                    }     
                    
                    if (emissao.getClassificacaoDespesa().startsWith("44") && conta.startsWith("531200000"))
                    {
                        total_cc16 += valor;
                    } 
                    
                    if (emissao.getClassificacaoDespesa().startsWith("45") && conta.startsWith("531200000"))
                    {
                        total_cc17 += valor;
                    } 
                    
                    if (emissao.getClassificacaoDespesa().startsWith("46") && conta.startsWith("531200000"))
                    {
                        total_cc18 += valor;
                    }                     
                    
                    if (emissao.getClassificacaoDespesa().startsWith("31") && conta.startsWith("531700000"))
                    {
                        total_dd11 += valor;                        
                    }
                    
                    if (emissao.getClassificacaoDespesa().startsWith("32") && conta.startsWith("531700000"))
                    {
                        total_dd12 += valor;                        
                    }                    

                    if (emissao.getClassificacaoDespesa().startsWith("33") && conta.startsWith("531700000"))
                    {
                        total_dd13 += valor;
                    }     
                    
                    if (emissao.getClassificacaoDespesa().startsWith("44") && conta.startsWith("531700000"))
                    {
                        total_dd16 += valor;
                    } 
                    
                    if (emissao.getClassificacaoDespesa().startsWith("45") && conta.startsWith("531700000"))
                    {
                        total_dd17 += valor;
                    } 
                    
                    if (emissao.getClassificacaoDespesa().startsWith("46") && conta.startsWith("531700000"))
                    {
                        total_dd18 += valor;
                    }                     
                    
                    // E sums accounts starting with 896220200 or 896220300, F only those starting
                    // with 896220300, and G those starting with 896220400. For example,
                    // classification 3190 on a 896220300 account with value 200 adds 200 to both
                    // E11 and F11.
                    if (emissao.getClassificacaoDespesa().startsWith("31"))
                    {
                        if (conta.startsWith("896220300") || (conta.startsWith("896220200")))
                        {
                            total_ee11 += valor;  
                        }
                        
                        if (conta.startsWith("896220300"))
                        {
                            total_ff11 += valor; 
                        }  
                        
                        if (conta.startsWith("896220400"))
                        {
                            total_gg11 += valor; 
                        }                        
                    }
                    
                    if (emissao.getClassificacaoDespesa().startsWith("32"))
                    {
                        if (conta.startsWith("896220200") || conta.startsWith("896220300"))
                        {
                            total_ee12 += valor;  
                        }
                        
                        if (conta.startsWith("896220300"))
                        {
                            total_ff12 += valor; 
                        }  
                        
                        if (conta.startsWith("896220400"))
                        {
                            total_gg12 += valor; 
                        }                        
                    }
                    
                    if (emissao.getClassificacaoDespesa().startsWith("33"))
                    {
                        if (conta.startsWith("896220200") || conta.startsWith("896220300"))
                        {
                            total_ee13 += valor;  
                        }
                        
                        if (conta.startsWith("896220300"))
                        {
                            total_ff13 += valor; 
                        }  
                        
                        if (conta.startsWith("896220400"))
                        {
                            total_gg13 += valor; 
                        }                        
                    }    
                    
                    if (emissao.getClassificacaoDespesa().startsWith("44"))
                    {
                        if (conta.startsWith("896220200") || conta.startsWith("896220300"))
                        {
                            total_ee16 += valor;  
                        }
                        
                        if (conta.startsWith("896220300"))
                        {
                            total_ff16 += valor; 
                        }  
                        
                        if (conta.startsWith("896220400"))
                        {
                            total_gg16 += valor; 
                        }                        
                    }     
                    
                    if (emissao.getClassificacaoDespesa().startsWith("45"))
                    {
                        if (conta.startsWith("896220200") || conta.startsWith("896220300"))
                        {
                            total_ee17 += valor;  
                        }
                        
                        if (conta.startsWith("896220300"))
                        {
                            total_ff17 += valor; 
                        }  
                        
                        if (conta.startsWith("896220400"))
                        {
                            total_gg17 += valor; 
                        }                        
                    }     
                    
                    if (emissao.getClassificacaoDespesa().startsWith("46"))
                    {
                        if (conta.startsWith("896220200") || conta.startsWith("896220300"))
                        {
                            total_ee18 += valor;  
                        }
                        
                        if (conta.startsWith("896220300"))
                        {
                            total_ff18 += valor; 
                        }  
                        
                        if (conta.startsWith("896220400"))
                        {
                            total_gg18 += valor; 
                        }                        
                    }                 
                    
                    
                }                
            }
            // A close failure is only logged, so the totals below are still written.
            try
            {
                conexao.close();
            }
            catch (Exception ex)
            {
                Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
            }

            // The keys match the template parameters, and the values are boxed as Double; any
            // total with no matching account stays 0.0.
            param.put("C11", total_cc11);                       
            param.put("C12", total_cc12);                      
            param.put("C13", total_cc13);                      
            param.put("C16", total_cc16);                      
            param.put("C17", total_cc17);                      
            param.put("C18", total_cc18);                      

            param.put("D11", total_dd11);
            param.put("D12", total_dd12);
            param.put("D13", total_dd13);
            param.put("D16", total_dd16);
            param.put("D17", total_dd17);
            param.put("D18", total_dd18);
         
            param.put("E11", total_ee11);
            param.put("E12", total_ee12);
            param.put("E13", total_ee13);
            param.put("E16", total_ee16);
            param.put("E17", total_ee17);
            param.put("E18", total_ee18);
         
            param.put("F11", total_ff11);
            param.put("F12", total_ff12);
            param.put("F13", total_ff13);
            param.put("F16", total_ff16);
            param.put("F17", total_ff17);
            param.put("F18", total_ff18);
            
            param.put("G11", total_gg11);
            param.put("G12", total_gg12);
            param.put("G13", total_gg13);  
            param.put("G16", total_gg16);  
            param.put("G17", total_gg17);  
            param.put("G18", total_gg18);                          
        }            
    }

    /**
     * Minimal Jasper data source. Each item in the list is one report row, and the only field it
     * answers is listar.
     */
    public class OrcamentoDataSource implements JRDataSource
    {

        /**
         * Rows handed to the report; the same list also backs the nested data source returned for
         * listar.
         */
        private List itens;
        /**
         * Cursor starts before the first item, so the first next call lands on index 0.
         */
        private int i = -1;

        public OrcamentoDataSource(List arrayitens)
        {
            itens = arrayitens;
        }

        /**
         * Advances and reports whether the cursor is still inside the list. A one-item list yields
         * true once, then false.
         */
        @Override
        public boolean next() throws JRException
        {
            i += 1;
            return i < itens.size();
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException
        {
            // Each request for listar returns a new bean-collection data source over the whole
            // item list, not just the current row. Any other field name gets null.
            if ("listar".equals(campo.getName()))
            {
                return new JRBeanCollectionDataSource(itens);

            }
            return null;
        }
    }
}
