/*
 * Builds a per-account bank balance report: for every row of a caller-supplied SQL query it works
 * out the opening balance, deposits, withdrawals and closing balance, keeps or drops the row by
 * the chosen filters, and fills a compiled JasperReports layout shown in a viewer or sent to the
 * printer. The constructor stores the options, opens a progress dialog and, with the variation
 * option on, looks up the plan register later spliced into the journal queries. exibirRelatorio
 * picks getRelatorioRO or getRelatorio by state, adds header, signature and note parameters, fills
 * the report and disposes the dialog. The two list builders take figures from
 * getAnterior/getDeposito/getRetirada, or from RptConciliacaoBancoCompensado when reconciled
 * figures are requested, and collect Tabela beans.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import static componente.Util.*;

import comum.DlgConciliacaoBanco;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import relatorio.RptConciliacaoBancoCompensado;

/**
 * One instance serves one report run: the constructor opens the progress dialog, the list builders
 * advance it and exibirRelatorio closes it, so exibirRelatorio is the call that completes the
 * object's work.
 */
public class RptBoletimBanco
{       
    private Acesso acesso;
    /**
     * Opened in the constructor, stepped by getRelatorio/getRelatorioRO once per query row and
     * disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * cmd is run as-is through acesso.getVector; its rows must carry the account key in column 0
     * and the label parts in columns 1, 3 and 6, which the list builders read by position.
     */
    private String cmd = "", subtitulo="", titulo = "";
    /**
     * True opens a JasperViewer window; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Chooses the period filter in getAnterior/getDeposito/getRetirada: true filters by month
     * number mes, false by the data1..data2 range.
     */
    private boolean mensal;
    /**
     * data1 and data2 are concatenated into SQL without quoting, so they must already be SQL date
     * literals; regplano stays empty unless the constructor's variation lookup succeeds.
     */
    private String data1 = "", data2 = "", regplano = "";
    /**
     * Used by the monthly filters and always by the reconciled path, which asks
     * RptConciliacaoBancoCompensado for this month even when mensal is false.
     */
    private int mes = 1;
    /**
     * isSaldo and isMovimento together pick one of four row filters in the list builders;
     * conciliado switches the figures to the reconciliation report's values.
     */
    private boolean isSaldo = false, conciliado;
    private boolean isMovimento;
    /**
     * Only the exact value "RO" changes behaviour: it selects getRelatorioRO, the RO layout,
     * signature parameters and a fixed title.
     */
    private String estado;
    private final String codigo = "TESOURARIA-BLTMDBNCS";
    /**
     * When true, journal entries of type VAR against regplano are added on top of the bank
     * movement sums in all three amount queries.
     */
    private boolean chkVariacaoPatr = false;
    
    public RptBoletimBanco(Dialog dlg, Acesso acesso, Boolean visualizar, String sql, String subtitulo, 
            boolean mensal, String data1, String data2, int mes, boolean isSaldo, boolean conciliado,
            String titulo, boolean isMovimento, String estado, boolean chkVariacaoPatr)
    {    
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.subtitulo = subtitulo;
        this.titulo = titulo;
        this.mensal = mensal;
        this.data1 = data1;
        this.data2 = data2;
        this.mes = mes;
        this.isSaldo = isSaldo;
        this.conciliado = conciliado;
        this.isMovimento = isMovimento;
        this.estado = estado;
        this.chkVariacaoPatr = chkVariacaoPatr;
        
        // The dialog is shown here, before any query runs, and update(getGraphics()) forces it to
        // paint immediately instead of waiting for the event queue, which is busy while the report
        // is built on this thread.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        
        
        // The lookup is only needed when variation entries are included, because regplano is only
        // read inside the chkVariacaoPatr branches of the amount queries.
        if (chkVariacaoPatr) {
            EddyConnection transacao = acesso.novaTransacao();
            // Takes the first row of level-6 plan accounts for this fixed plan code in the current
            // exercise; its id_regplano is later compared to id_devedora and ID_CREDORA in
            // CONTABIL_DIARIO.
            String qry2 = "select id_regplano from CONTABIL_PLANO_CONTA where id_plano = '111111900' and nivel = 6 and id_exercicio = " + Global.exercicio;
            try {
                ResultSet rs = transacao.createEddyStatement().executeQuery(qry2);
                rs.next();
                regplano = rs.getString(1);
            } catch (SQLException ex) {
                Logger.getLogger(DlgConciliacaoBanco.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Synchronized so two threads sharing one instance cannot interleave list building, parameter
     * setup and dialog disposal on the shared fields.
     */
    public synchronized void exibirRelatorio()
    {             
        String secretaria = null, setor = null; 
        String orgao = null, uf = null;
        
        
        // The list is built before any header query, so the progress dialog advances during the
        // slow per-account work; JRBeanCollectionDataSource then reads each Tabela through its
        // getters, matching report fields by property name.
        List lista;
        if (estado.equals("RO"))
        {
            lista = getRelatorioRO();
        }
        else
        {
            lista = getRelatorio();
        }
    
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Only the first organ row is read; name, state and crest bytes go to the header, while
        // CIDADE is fetched but not used.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + quotarStr(Global.Orgao.id) ;
        ResultSet qry = acesso.getQuery(sql);
        
        byte[] brasao_bytes = null;
        try
        {
            qry.next();
            orgao = qry.getString(1);
            uf = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } 
        catch (Exception e)
        {  
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty ImageIcon is used when no crest bytes came back, so the "logo" parameter is
        // then whatever getImage returns for an icon without an image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
        {
            brasao.setImage((Toolkit.getDefaultToolkit().createImage(brasao_bytes)));
        }        
        // Footer text is the user name, a dash and today's date as formatted by parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);    
        parametros.put("logo", brasao.getImage());    
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned, so these two parameters are always null.
        parametros.put("secretaria",secretaria);
        parametros.put("setor",setor);
        parametros.put("estado",uf);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("subtitulo",subtitulo);
        parametros.put("titulo",titulo);
        // The explanatory note is fetched for the current organ and exercise under the same report
        // code string held in the codigo field.
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, Global.Orgao.id, Global.exercicio, "TESOURARIA-BLTMDBNCS"));
        // The RO layout also needs three signers with their positions plus the internal control
        // signer, read from the first signature row of this organ and exercise.
        if (estado.equals("RO"))
        {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE " + 
                  " FROM CONTABIL_ASSINATURAS "+
                  " WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + quotarStr(Global.Orgao.id);
            EddyDataSource.Query qry_as = acesso.newQuery(sql);
            qry_as.next();

            String assinal = qry_as.getString("ASSINATURA1");
            String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
            String assina2 = qry_as.getString("ASSINATURA2");
            String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
            String assina3 = qry_as.getString("ASSINATURA3");
            String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");                    

            parametros.put("assinatura1",assinal);
            parametros.put("cargo_assina1",cargo_assinal);
            parametros.put("assinatura2",assina2);
            parametros.put("cargo_assina2",cargo_assina2);
            parametros.put("assinatura3",assina3);
            parametros.put("cargo_assina3",cargo_assina3);
            parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));

            // Overrides the caller's titulo for the RO layout only.
            parametros.put("titulo","DEMONSTRATIVO ANALÍTICO DA CONTA BANCOS");                
            // An empty data2 marks monthly mode, so the subtitle becomes the last day of month
            // mes; otherwise it is data2 with its SQL quotes stripped.
            if (data2.equals(""))
            {
                // The deprecated Date(String) constructor reads "mes/01/year" as month/day/year,
                // e.g. mes 2 with exercise 2024 gives 1 February 2024.
                Date data_referencia = new Date(mes + "/01/" + Global.exercicio);
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(data_referencia);
                // getActualMaximum yields the real month length including leap years: February
                // 2024 gives 29, so the string parsed below is "29/2/2024".
                int dia = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                int mes = cal.get(Calendar.MONTH) + 1;
                int ano = cal.get(Calendar.YEAR);  
                
                System.out.println(dia + "/" + mes +"/" + ano);
                try {
                    // Parsing back through dd/MM/yyyy turns the computed day into a Date so
                    // parseSqlToBrDate can format it; a ParseException only prints a trace and
                    // leaves the caller's subtitulo in place.
                    Date data = new SimpleDateFormat("dd/MM/yyyy").parse(dia + "/" + mes +"/" + ano);
                    parametros.put("subtitulo", parseSqlToBrDate(data));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
       
                
            }
            else
                parametros.put("subtitulo", parseSqlToBrDate(data2.replace("'", "")));
        }

        try
        {
            InputStream input = null;
            // The compiled layouts are loaded from the classpath, so both
            // /rpt/boletimbancoRO.jasper and /rpt/boletimbanco.jasper must be packaged with the
            // application.
            if (estado.equals("RO"))
            {
                input = getClass().getResourceAsStream("/rpt/boletimbancoRO.jasper");
            }
            else
            {
                input = getClass().getResourceAsStream("/rpt/boletimbanco.jasper"); 
            }
            
            // Filling consumes the bean data source built earlier; any exception from filling,
            // viewing or printing lands in the catch below, which shows an error box and prints
            // the cause.
            JasperPrint impressao = JasperFillManager.fillReport(input,parametros,ds); 
            if (ver_tela)
            {                
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao,false); 
                viewer.setVisible(true);
            }
            else
            {
                // The progress dialog is hidden before printing so it does not sit above the print
                // job; it is disposed afterwards in either mode.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao,false); 
            }
        }
        catch(Exception e) 
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        // Runs after the try/catch, so the dialog is also closed when filling or printing failed.
        progress.dispose();                 
    }
    
    /**
     * Builds the Tabela rows for the standard layout, one candidate per row of cmd, with ficha
     * taken from the data and the label made of columns 3, 1 and 6 joined by spaces.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList<>();
        Vector qry = acesso.getVector(cmd);
        // The maximum is size minus one because progress is set to the zero-based row index, so
        // the last row fills the bar.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++)
        {
            progress.setProgress(i);
            // In reconciled mode column 0 is read as an account number rather than an account id.
            if (conciliado)
            {
                Object[] itm = (Object[])qry.get(i);
                String numero = extrairStr(itm[0]);

                // Every CONTABIL_CONTA of the current organ sharing that number is gathered, and
                // their figures are summed into one report row.
                String sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + quotarStr(Global.Orgao.id) +
                             " and NUMERO = " + quotarStr(numero);
                Vector<Object[]> vcontas = acesso.getVector(sql);

                double vl_deposito = 0, vl_retirada = 0, vl_anterior = 0, vl_saldo = 0;

                // Each matching account gets its own RptConciliacaoBancoCompensado run for month
                // mes, built without a dialog and with the global organ, exercise, entity, footer
                // and user values.
                for (Object[] conta : vcontas)
                {
                    int id_conta = (int)conta[0];
                    RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false, null,
                                                                                        null, null, true, null, 
                                                                                        null, mes, id_conta,
                                                                                        Global.Orgao.id, 
                                                                                        Global.exercicio, 
                                                                                        Global.entidade, 
                                                                                        Global.getRodape(), 
                                                                                        Global.Usuario.nome);

                    List<RptConciliacaoBancoCompensado.Tabela> conciliacao = rpt.getRelatorio();
                    // The opening balance comes from the first row of each reconciliation result,
                    // while deposits and withdrawals are summed over its rows.
                    vl_anterior += conciliacao.get(0).getAnterior();

                    // Only rows of type Normal and SaldoConformeExtratoBancario count toward
                    // deposits and withdrawals; every other row type falls through the switch and
                    // is ignored.
                    for (RptConciliacaoBancoCompensado.Tabela t : conciliacao) {
                        switch (t.getTipo()) {
                            case Normal:
                            case SaldoConformeExtratoBancario:
                                vl_deposito += t.getDeposito();
                                vl_retirada += t.getRetirada();
                                break;
                        }
                    }
                }
                
                // vl_saldo starts at zero, so this is simply opening plus deposits minus
                // withdrawals, e.g. 1000 + 300 - 450 = 850.
                vl_saldo += vl_anterior + vl_deposito - vl_retirada;
                                
                Tabela tab = new Tabela();                
                // The ficha shown is the ID_CONTA of the first account found for the number, even
                // when several were summed.
                Object[] id_ficha = vcontas.get(0);
                tab.setFicha(extrairInteiro(id_ficha[0]));
                tab.setConta(extrairStr(itm[3]) + " " + extrairStr(itm[1]) + " " + extrairStr(itm[6]));
                tab.setAnterior(vl_anterior);
                tab.setDeposito(vl_deposito);
                tab.setRetirada(vl_retirada);
                tab.setSaldo(vl_saldo);

                // Row filter: saldo plus movement keeps rows with any non-zero figure, saldo alone
                // needs a non-zero balance, movement alone needs a deposit or withdrawal, and
                // neither flag keeps every row.
                if (isSaldo && isMovimento)
                {
                    if (vl_saldo != 0 || vl_deposito != 0 || vl_retirada != 0)
                    {
                        lista.add(tab);    
                    }
                }
                else if (isSaldo)
                {
                    // Here the balance is compared exactly, unlike the unreconciled branch which
                    // rounds to cents first.
                    if (vl_saldo != 0)
                    {
                        lista.add(tab);
                    }                
                }
                else if (isMovimento)
                {
                    if (vl_deposito != 0 || vl_retirada != 0)
                    {
                        lista.add(tab);
                    }
                }
                else
                {
                    lista.add(tab);
                }
            }
            else
            {
                Object[] itm = (Object[])qry.get(i);                              
                Tabela tab = new Tabela();                
                // In unreconciled mode column 0 is the account id, used both as the ficha and as
                // the key for the three amount queries.
                tab.setFicha(extrairInteiro(itm[0]));
                tab.setConta(extrairStr(itm[3]) + " " + extrairStr(itm[1]) + " " + extrairStr(itm[6]));
                // Each row costs three to nine SQL queries: getAnterior runs three, plus two when
                // chkVariacaoPatr; getDeposito and getRetirada one each, plus one each with that
                // option.
                double vl_anterior = getAnterior(extrairInteiro(itm[0]));
                tab.setAnterior(vl_anterior);                
                double vl_deposito = getDeposito(extrairInteiro(itm[0]));
                tab.setDeposito(vl_deposito);
                double vl_retirada = getRetirada(extrairInteiro(itm[0]));
                tab.setRetirada(vl_retirada);
                // Closing balance is opening plus deposits minus withdrawals, e.g. 850 + 200 - 100
                // = 950.
                double vl_saldo = vl_anterior + vl_deposito - vl_retirada;
                tab.setSaldo(vl_saldo);
                
                if (isSaldo && isMovimento)
                {
                    if (vl_saldo != 0 || vl_deposito != 0 || vl_retirada != 0)
                    {
                        lista.add(tab);    
                    }
                }
                else if (isSaldo)
                {
                    // Adding 0.005 and truncating to two places rounds to cents, so floating
                    // residue is not taken as a balance: 0.004 becomes 0.009, truncates to 0.00
                    // and the row is dropped, while 0.0051 becomes 0.0101, truncates to 0.01 and
                    // is kept.
                    if (truncarValor(vl_saldo + 0.005, 2) != 0) //ROUND
                    {
                        lista.add(tab);
                    }                
                }
                else if (isMovimento)
                {
                    if (vl_deposito != 0 || vl_retirada != 0)
                    {
                        lista.add(tab);
                    }
                }
                else
                {
                    lista.add(tab);
                }
            }
        }
        return lista;
    }
    
    /**
     * Same figures and filters as getRelatorio for the RO layout, but ficha is a running sequence
     * number and the unreconciled rows also carry the account number and a credit/debit nature.
     */
    public List getRelatorioRO()
    {
        List lista = new ArrayList<>();
        Vector qry = acesso.getVector(cmd);
        progress.setMaxProgress(qry.size() - 1);
        // ordem is incremented for every row processed, before the filter runs, so numbers of
        // dropped rows are skipped: if row 2 of 3 is filtered out, the kept rows show 1 and 3.
        int ordem = 1;
        for (int i = 0; i < qry.size(); i++)
        {
            progress.setProgress(i);
            if (conciliado)
            {
                Object[] itm = (Object[])qry.get(i);
                String numero = extrairStr(itm[0]);

                String sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + quotarStr(Global.Orgao.id) +
                             " and NUMERO = " + quotarStr(numero);
                Vector<Object[]> vcontas = acesso.getVector(sql);

                double vl_deposito = 0, vl_retirada = 0, vl_anterior = 0, vl_saldo = 0;

                for (Object[] conta : vcontas)
                {
                    int id_conta = (int)conta[0];
                    RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false, null,
                                                                                        null, null, true, null, 
                                                                                        null, mes, id_conta,
                                                                                        Global.Orgao.id, 
                                                                                        Global.exercicio, 
                                                                                        Global.entidade, 
                                                                                        Global.getRodape(), 
                                                                                        Global.Usuario.nome);

                    List<RptConciliacaoBancoCompensado.Tabela> conciliacao = rpt.getRelatorio();
                    vl_anterior += conciliacao.get(0).getAnterior();

                    for (RptConciliacaoBancoCompensado.Tabela t : conciliacao) {
                        switch (t.getTipo()) {
                            case Normal:
                            case SaldoConformeExtratoBancario:
                                vl_deposito += t.getDeposito();
                                vl_retirada += t.getRetirada();
                                break;
                        }
                    }
                }
                
                vl_saldo += vl_anterior + vl_deposito - vl_retirada;
                                
                Tabela tab = new Tabela();                
                Object[] id_ficha = vcontas.get(0);
                // The reconciled RO row is numbered by ordem rather than by account id, and numero
                // and natureza stay unset on it, so those fields are null for these rows.
                tab.setFicha(extrairInteiro(ordem));
                ordem++;
                tab.setConta(extrairStr(itm[3]) + " " + extrairStr(itm[1]) + " " + extrairStr(itm[6]));
                tab.setAnterior(vl_anterior);
                tab.setDeposito(vl_deposito);
                tab.setRetirada(vl_retirada);
                tab.setSaldo(vl_saldo);

                if (isSaldo && isMovimento)
                {
                    if (vl_saldo != 0 || vl_deposito != 0 || vl_retirada != 0)
                    {
                        lista.add(tab);    
                    }
                }
                else if (isSaldo)
                {
                    if (vl_saldo != 0)
                    {
                        lista.add(tab);
                    }                
                }
                else if (isMovimento)
                {
                    if (vl_deposito != 0 || vl_retirada != 0)
                    {
                        lista.add(tab);
                    }
                }
                else
                {
                    lista.add(tab);
                }
            }
            else
            {
                Object[] itm = (Object[])qry.get(i);                              
                Tabela tab = new Tabela();                
                // Column 0 is still passed as the account id to the amount queries; only the
                // displayed number comes from ordem.
                tab.setFicha(ordem);
                ordem++;
                // Unlike the standard layout, column 6 is left out of the label and kept in the
                // separate numero field.
                tab.setConta(extrairStr(itm[3]) + " " + extrairStr(itm[1]));
                double vl_anterior = getAnterior(extrairInteiro(itm[0]));
                tab.setAnterior(vl_anterior);                
                double vl_deposito = getDeposito(extrairInteiro(itm[0]));
                tab.setDeposito(vl_deposito);
                double vl_retirada = getRetirada(extrairInteiro(itm[0]));
                tab.setRetirada(vl_retirada);
                double vl_saldo = vl_anterior + vl_deposito - vl_retirada;
                tab.setSaldo(vl_saldo);                
                tab.setNumero(extrairStr(itm[6]));
                
                // The nature uses the same half-cent rounding as the balance filter, so a balance
                // that rounds to zero counts as CREDORA; only a balance below zero after rounding
                // is DEVEDORA.
                if (truncarValor(vl_saldo + 0.005, 2) >= 0){
                    tab.setNatureza("CREDORA");
                }else{
                    tab.setNatureza("DEVEDORA");
                }
                
                if (isSaldo && isMovimento)
                {
                    if (vl_saldo != 0 || vl_deposito != 0 || vl_retirada != 0)
                    {
                        lista.add(tab);    
                    }
                }
                else if (isSaldo)
                {
                    if (truncarValor(vl_saldo + 0.005, 2) != 0) //ROUND
                    {
                        lista.add(tab);
                    }                
                }
                else if (isMovimento)
                {
                    if (vl_deposito != 0 || vl_retirada != 0)
                    {
                        lista.add(tab);
                    }
                }
                else
                {
                    lista.add(tab);
                }
            }
        }
        return lista;
    }
    
    /**
     * Opening balance for account id: deposits minus withdrawals before the period in the current
     * year, plus all carry-over movements of the year and, optionally, net variation journal
     * entries before the period.
     */
    private double getAnterior(int id)
    {
        String condicao;
        // Monthly mode counts movements from months before mes; range mode counts those dated
        // before data1, so the period itself never enters the opening balance.
        if (mensal)
            condicao = "AND EXTRACT(MONTH FROM M.DATA) < " + mes;
        else
            condicao = "AND M.DATA < " + data1;
        
       // This query picks the year by the movement date rather than by ID_EXERCICIO and excludes
       // carry-over rows (TRANSF_ANTERIOR = 'N') and cash accounts (CAIXA = 'N').
       String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                 +  "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                 +  "WHERE  M.ID_ORGAO = " + quotarStr(Global.Orgao.id) + " "
                 +  "AND EXTRACT(YEAR FROM M.DATA) = " + Global.exercicio + " "
                 +  "AND M.ESPECIE = 'D' "
                 +  "AND M.TRANSF_ANTERIOR = 'N' "
                 +  "AND C.CAIXA = 'N' "
                 +  "AND M.ID_CONTA = " + id + " " + condicao;        
        // SUM yields a single row, so row 0 always exists; extrairDouble reads its value.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);
        double vl_deposito = extrairDouble(lin[0]);
        
        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M " 
            +  "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
            +  "WHERE  M.ID_ORGAO = " + quotarStr(Global.Orgao.id) + " "
            +  "AND EXTRACT(YEAR FROM M.DATA) = " + Global.exercicio + " "
            +  "AND M.ESPECIE = 'R' "
            +  "AND M.TRANSF_ANTERIOR = 'N' "
            +  "AND C.CAIXA = 'N' "
            +  "AND M.ID_CONTA = " + id + " " + condicao;        
        qry = acesso.getVector(sql);
        lin = (Object[])qry.get(0);
        double vl_retirada = extrairDouble(lin[0]);
        
        // Net movement so far, e.g. deposits 1000 minus withdrawals 400 gives 600.
        double vl_anterior = vl_deposito - vl_retirada;
        
        // Carry-over rows are summed whole: no ESPECIE filter and no period condition, so they
        // count in every period of the year; e.g. 600 above plus 250 carried over gives 850.
        sql = "SELECT SUM(M.VALOR) "
         + "FROM CONTABIL_MOVIMENTO_BANCO M "
         + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
         + "WHERE M.ID_ORGAO = " + quotarStr(Global.Orgao.id) + " "
         + "AND EXTRACT(YEAR FROM M.DATA) = " + Global.exercicio + " "
         + "AND C.CAIXA = 'N' "
         + "AND M.TRANSF_ANTERIOR = 'S' "
         + "AND M.ID_CONTA = " + id ;

        qry = acesso.getVector(sql);
        lin = (Object[])qry.get(0);
        double vl_ano_anterior = extrairDouble(lin[0]);
        
        double vl_variacao_deposito = 0, vl_variacao_retirada = 0;
        // The variation entries reuse the same period condition; the inner select exposes DATA so
        // the appended M.DATA filter works on the journal rows.
        if (chkVariacaoPatr)
        {            
            // Debits to regplano add to the balance; the next query subtracts credits to it.
            sql ="SELECT SUM(M.VALOR) \n" +
                "FROM CONTABIL_CONTA C \n" +
                "INNER JOIN (select VALOR, ID_CONTA, "+ 
                "ID_ORGAO, ID_EXERCICIO, TIPO, DATA "+
                " from CONTABIL_DIARIO where id_devedora = " + regplano +
                " and id_exercicio = " + Global.exercicio + 
                " and id_orgao = "  + quotarStr(Global.Orgao.id) + 
                " and tipo = 'VAR') M " + 
                " ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n" +
                "WHERE M.ID_ORGAO = " + quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + Global.exercicio + " " +
                "AND M.TIPO = 'VAR' " + 
                "AND C.CAIXA = 'N' " +
                "AND M.ID_CONTA = " + id + " " + condicao;
            
            qry = acesso.getMatrizPura(sql);
            lin = (Object[]) qry.get(0);
            vl_variacao_deposito = extrairDouble(lin[0]);
            
            sql ="SELECT SUM(M.VALOR) \n" +
                "FROM CONTABIL_CONTA C \n" +
                "INNER JOIN (select VALOR, ID_CONTA, "+ 
                "ID_ORGAO, ID_EXERCICIO, TIPO, DATA from CONTABIL_DIARIO where ID_CREDORA = " + regplano +
                " and id_exercicio = " + Global.exercicio + 
                " and id_orgao = "  + quotarStr(Global.Orgao.id) + 
                " and tipo = 'VAR') M " + 
                " ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n" +
                "WHERE M.ID_ORGAO = " + quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + Global.exercicio + " " +
                "AND M.TIPO = 'VAR' " +
                "AND C.CAIXA = 'N' " +
                "AND M.ID_CONTA = " + id + " " + condicao;
            
            qry = acesso.getMatrizPura(sql);
            lin = (Object[]) qry.get(0);
            vl_variacao_retirada += extrairDouble(lin[0]);
        }  
        
        // e.g. 600 net movement, variation debits 50 and credits 20, carry-over 250: 600 + (50 -
        // 20) + 250 = 880.
        return vl_anterior + (vl_variacao_deposito - vl_variacao_retirada) + vl_ano_anterior;
    }
    
    /**
     * Deposits of account id inside the period: bank movements of kind 'D' that are not
     * carry-overs, plus, with chkVariacaoPatr, variation journal entries debiting regplano.
     */
    private double getDeposito(int id)
    {
        String condicao;
        // Month mode takes only month mes; range mode uses BETWEEN, which includes both data1 and
        // data2.
        if (mensal)
            condicao = "AND EXTRACT(MONTH FROM M.DATA) = " + mes;            
        else
            condicao = "AND M.DATA between " + data1 + " and " + data2;
        
       // Here the year is chosen by M.ID_EXERCICIO rather than by the movement date, and
       // TRANSF_ANTERIOR <> 'S' leaves carry-overs to getAnterior.
       String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                 +  "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                 +  "WHERE M.ID_ORGAO = " + quotarStr(Global.Orgao.id) + " "
                 +  "AND M.ID_EXERCICIO = " + Global.exercicio + " "
                 +  "AND C.CAIXA = 'N' "
                 +  "AND M.TRANSF_ANTERIOR <> 'S' "
                 +  "AND M.ESPECIE = 'D' "
                 +  "AND M.ID_CONTA = " + id + " " + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);
        double deposito = extrairDouble(lin[0]);       
        
        if (chkVariacaoPatr)
        {
            sql ="SELECT SUM(M.VALOR) \n" +
                "FROM CONTABIL_CONTA C \n" +
                "INNER JOIN (select VALOR, ID_CONTA, "+ 
                "ID_ORGAO, ID_EXERCICIO, TIPO, DATA from CONTABIL_DIARIO where id_devedora = " + regplano +
                " and id_exercicio = " + Global.exercicio + 
                " and id_orgao = "  + quotarStr(Global.Orgao.id) + 
                " and tipo = 'VAR') M " + 
                " ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n" +
                "WHERE M.ID_ORGAO = " + quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + Global.exercicio + " " +
                "AND M.TIPO = 'VAR' " +
                "AND C.CAIXA = 'N' " +
                "AND M.ID_CONTA = " + id + " " + condicao;
            
            qry = acesso.getMatrizPura(sql);
            lin = (Object[]) qry.get(0);
            deposito += extrairDouble(lin[0]);
        } 
        
        return deposito;
    }
    
    /**
     * Withdrawals of account id inside the period: the mirror of getDeposito with kind 'R'
     * movements and variation entries crediting regplano.
     */
    private double getRetirada(int id)
    {
        String condicao="";
        if (mensal)
            condicao = "AND EXTRACT(MONTH FROM M.DATA) = " + mes;
        else
            condicao = "and M.DATA between " + data1 + " and " + data2;
       String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                 +  "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                 +  "WHERE  M.ID_ORGAO = " + quotarStr(Global.Orgao.id) + " "
                 +  "AND M.ID_EXERCICIO = " + Global.exercicio + " "
                 +  "AND C.CAIXA = 'N' "
                 +  "AND M.TRANSF_ANTERIOR <> 'S' "
                 +  "AND M.ESPECIE = 'R' "
                 +  "AND M.ID_CONTA = " + id + " " + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);
        double retirada = extrairDouble(lin[0]);
        
        // Credits to regplano are added as withdrawals, matching the subtraction of the same
        // entries in getAnterior.
        if (chkVariacaoPatr)
        {
            sql ="SELECT SUM(M.VALOR) \n" +
                "FROM CONTABIL_CONTA C \n" +
                "INNER JOIN (select VALOR, ID_CONTA, "+ 
                "ID_ORGAO, ID_EXERCICIO, TIPO, DATA from CONTABIL_DIARIO where ID_CREDORA = " + regplano +
                " and id_exercicio = " + Global.exercicio + 
                " and id_orgao = "  + quotarStr(Global.Orgao.id) + 
                " and tipo = 'VAR') M " + 
                " ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n"+
                "WHERE M.ID_ORGAO = " + quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + Global.exercicio + " " +
                "AND M.TIPO = 'VAR' " +
                "AND C.CAIXA = 'N' " +
                "AND M.ID_CONTA = " + id + " " + condicao;
            
            qry = acesso.getMatrizPura(sql);
            lin = (Object[]) qry.get(0);
            retirada += extrairDouble(lin[0]);
        }

        return retirada;
    }
    
    /**
     * Bean row handed to JRBeanCollectionDataSource; the report layouts read its values through
     * these getter names, so renaming a getter breaks the matching report field.
     */
    public class Tabela
    {        
        /**
         * Account id or account-number id in the standard layout, running sequence number in the
         * RO layout.
         */
        private int ficha;
        private String conta;
        /**
         * Set only by the unreconciled RO branch.
         */
        private String numero;
        /**
         * Either "CREDORA" or "DEVEDORA"; set only by the unreconciled RO branch.
         */
        private String natureza;
        private double anterior;
        private double deposito;
        private double retirada;
        private double saldo;
          
        public int getFicha(){
            return ficha;
        }        
        public void setFicha(int ficha){
            this.ficha = ficha;
        }        
        public String getConta(){
            return conta;
        }        
        public void setConta(String conta){
            this.conta = conta;
        }        
        public double getAnterior(){
            return anterior;
        }        
        public void setAnterior(double anterior){
            this.anterior = anterior;
        }        
        public double getDeposito(){
            return deposito;
        }        
        public void setDeposito(double deposito){
            this.deposito = deposito;
        }        
        public double getRetirada(){
            return retirada;
        }        
        public void setRetirada(double retirada){
            this.retirada = retirada;
        }       
        public double getSaldo(){
            return saldo;
        }        
        public void setSaldo(double saldo){
            this.saldo = saldo;
        }
        
        public String getNumero(){
            return numero;
        }        
        public void setNumero(String numero){
            this.numero = numero;
        }
        
        public String getNatureza(){
            return natureza;
        }        
        public void setNatureza(String natureza){
            this.natureza = natureza;
        }
    }
}
