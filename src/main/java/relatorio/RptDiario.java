/*
 * Builds an accounting journal report for the current organ and fiscal year. getRelatorio reads
 * journal entries joined to accounts, commitments, payments, liquidations, variations and
 * suppliers, and turns each row into a Tabela bean whose history text getHistorico composes by
 * entry type. exibirRelatorio resets the shared list, fills it, loads organ data and the year's
 * chart of accounts, and fills a compiled Jasper report. It then either writes a
 * semicolon-separated CSV, opens a viewer, or prints. The constructor opens a progress dialog that
 * the row loops advance and exibirRelatorio disposes at its end. getTranscricao appends year-end
 * balance rows to the same list without clearing it.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDiario {
    private Acesso acesso;    
    private DlgProgresso progress;    
    private String cmd = "";    
    private String ano;
    private String where; 
    private String titulo;
    private String orgao;
    private String caminhoCsv;
    /**
     * When true the filled report opens in a viewer; when false it is printed directly. The flag
     * is not consulted when gerarCsv is set.
     */
    private Boolean ver_tela = true;
    /**
     * Shared row list: getRelatorio and getTranscricao append to it, the Jasper data source reads
     * it, and gerarCsv writes it. exibirRelatorio replaces it with a new list before filling.
     */
    private List<Tabela> lista = new ArrayList();
    /**
     * Set through setGerarCsv; when true, exibirRelatorio writes a CSV into caminhoCsv instead of
     * showing or printing the report.
     */
    private boolean gerarCsv = false;
    
    /**
     * The where text is appended verbatim right after the last join with no separator, so it must
     * begin with whitespace and carry its own WHERE keyword. The progress dialog is created and
     * shown here, before any query runs.
     */
    public RptDiario(Acesso acesso, Boolean visualizar, String where, String titulo, HotkeyDialog parent) {
        this.acesso = acesso;        
        this.ver_tela = visualizar;
        this.where = where;
        this.titulo = titulo;
        this.progress = new DlgProgresso(parent);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints the dialog immediately so the message is visible before the blocking queries that
        // follow on the same thread.
        this.progress.update(progress.getGraphics());
    }
    
    /**
     * Runs the whole report: rows, chart of accounts, organ header data, parameters, fill, then
     * output. Any failure while loading or filling shows an error dialog. The progress dialog is
     * disposed on every path.
     */
    public void exibirRelatorio(){        
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String orgao = null;
        
        // A fresh list keeps rows from an earlier call from being repeated in this report.
        lista =  new ArrayList();
        
        getRelatorio();
        
        List contas = new ArrayList();
        // The full chart of accounts for the year goes to the report as the "contas" parameter and
        // forms the second section of the CSV.
        contas = nomeContas(Global.exercicio);
                
        // JRBeanCollectionDataSource reads report fields through the Tabela getters, so the bean
        // property names must match the field names in diario.jasper.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista); 
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id); 
        ResultSet qry = acesso.getQuery(sql);   
        byte[] brasao_bytes = null;
        try{
            // Only the first row is read. If the organ is not found the getters throw, the error
            // is logged, and name, city and state stay null while the report is still filled.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);            
        }
        catch(Exception e){
            System.out.println("Falha ao obter órgao. " + e);
        }

        // The icon only gets an image when the organ has stored image bytes; otherwise the "logo"
        // parameter is not put at all.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        
        String usuario_data = Global.Usuario.nome + " - ";
        // Produces a footer text of the form "<user name> - <today's date>".
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        Map parametros = new HashMap();
        parametros.put("titulo", titulo); 
        parametros.put("municipio", cidade);             
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);      
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("contas", contas);
        if (brasao_bytes != null)
            parametros.put("img", gif_data);
        
        JasperPrint impressao = null;
        try{
            // The compiled layout is read from the classpath, so diario.jasper must be packaged
            // under /rpt.
            InputStream input = getClass().getResourceAsStream("/rpt/diario.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            
            // The report is filled even when only a CSV is wanted, so a layout or fill error also
            // prevents the CSV from being written.
            if (gerarCsv)
                gerarCsv(lista, contas);
            else if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
                
            } else {
                this.progress.setVisible(false);
                // Passing false to printReport sends the job to the default printer without a
                // print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch(Exception e){
             JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
             System.out.println("Falha ao gerar relatorio. " + e);      
        }    
        
        // Runs after both success and failure, so the dialog never stays open.
        progress.dispose();
    }
    
    /**
     * Queries the journal entries selected by where, ordered by date and then by the debit
     * account's system, and appends one Tabela per result row to lista.
     */
    public void getRelatorio() {  
        String campos = "";
        // getHistorico and getHistoricoAdicional read the row by position in this list. 0 is the
        // debit system, 1 the credit system, 2 the date, 3 the debit account code, 4 the credit
        // account code and 5 the type. 6 is the value, 7 the history, 8 the destination account, 9
        // the ficha and 10 the receita. 11 is the commitment number, 12 the payment document, 13
        // the liquidation document, 14 the variation history, 15 the supplier name, 16 CPF/CNPJ
        // and 17 the commitment year. Reordering these columns breaks both methods.
        campos = "N2.SISTEMA, N1.SISTEMA, D.DATA, N2.ID_PLANO, N1.ID_PLANO, D.TIPO, D.VALOR, D.HISTORICO,\n" +
                 "D.ID_CONTA_DEST, D.ID_FICHA, D.ID_RECEITA, E.id_empenho, PG.DOCUMENTO, LI.DOCUMENTO, V.HISTORICO, F.NOME, F.CPF_CNPJ, E.ID_EXERCICIO \n";
        
            // The " --GROUP BY" text is an SQL line comment that ends at its \n. Only the second
            // GROUP BY applies, and it groups by every selected column, so identical result rows
            // are collapsed as with DISTINCT.
            String sql = 
                "SELECT " + campos + 
                "FROM CONTABIL_DIARIO D\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA N1 ON N1.ID_REGPLANO = D.ID_CREDORA\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA N2 ON N2.ID_REGPLANO = D.ID_DEVEDORA\n" +
                "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                "LEFT JOIN CONTABIL_PAGAMENTO PG ON PG.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                "LEFT JOIN CONTABIL_LIQUIDACAO LI ON LI.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                "LEFT JOIN CONTABIL_VARIACAO V ON V.ID_EMPENHO =  E.ID_EMPENHO AND V.ID_VARIACAO = D.ID_LANCTO \n" +
                "LEFT JOIN FORNECEDOR F ON F.ID_ORGAO = COALESCE(E.ID_ORGAO, D.ID_ORGAO) AND F.ID_FORNECEDOR = COALESCE(E.ID_FORNECEDOR, D.ID_FORNECEDOR)" + where +
                " --GROUP BY N2.SISTEMA, N1.SISTEMA, D.DATA, N1.ID_PLANO, N2.ID_PLANO, D.TIPO, D.HISTORICO \n" +
                " GROUP BY " + campos +
                "ORDER BY D.DATA, N2.SISTEMA";

        Vector matriz = acesso.getMatrizPura(sql);
        
        // The maximum is size minus one because the loop index runs from 0 to size-1. With no rows
        // the maximum becomes -1 and the loop body never runs.
        progress.setMaxProgress(matriz.size() - 1);               
        for (int i = 0; i < matriz.size(); i++) { 
            progress.setProgress(i);
                                    
            Object[] itm = (Object[]) matriz.get(i);
            Tabela  tab = new Tabela();         
            String historico = "";
            
            // The section is taken from the debit account's system; when that is blank, for
            // example because no debit account joined, the credit account's system is used.
            // NomeSistema returns "" for an unknown letter.
            if (Util.extrairStr(itm[0]).equals(""))
                tab.setSistema(NomeSistema(Util.extrairStr(itm[1])));
            else 
                tab.setSistema(NomeSistema(Util.extrairStr(itm[0])));

            tab.setData(Util.extrairDate(itm[2], acesso.getSgbd()));            
            tab.setDevedora(Util.extrairStr(itm[3]));
            tab.setCredora(Util.extrairStr(itm[4]));
                       
            // The composed text is upper-cased here, after getHistorico's case-sensitive checks.
            // When it is blank the commitment number is used, giving "EMPENHO: " with nothing
            // after it if that is also empty.
            historico = getHistorico(itm).toUpperCase(); 
            
            if (historico.trim().equals(""))
                historico = "EMPENHO: " + Util.extrairStr(itm[11]);
                
            tab.setHistorico(historico);
            
            tab.setValor(Util.extrairDouble(itm[6]));
            
            lista.add(tab);            
        }        
    }

    /**
     * Builds the history text from the type code in item[5], the stored history in item[7], the
     * type's default text from Global.getHistorico and the suffix from getHistoricoAdicional.
     * Branch order decides the result; types not named fall to the last two branches. For example,
     * PGO with default text G, history H, commitment 123 and document 45 gives "G -  N Empenho:123
     * Doc:45 H".
     */
    private String getHistorico(Object[] item) {
        String strAux = "";
        String tipo = Util.extrairStr(item[5]).trim(); 
        String historico = Util.extrairStr(item[7]).trim(); 
                        
        if (tipo.equals("EMO")){
            strAux = historico;     
            
            // The commitment number is added only when the history does not already contain "EMP."
            // (case-sensitive) and the number is present and not blank.
            if (!historico.contains("EMP.") && item[11] != null && !item[11].toString().trim().equals(""))
                strAux += " EMP." + item[11];
            
            strAux += getHistoricoAdicional(tipo, item);
        }
        else if ( (tipo.equals("LEO") && historico.toUpperCase().contains("EMPENHO LIQUIDADO")) || 
                (tipo.equals("LOA") && historico.toUpperCase().contains("LIQUIDAÇÃO")) || (tipo.equals("PRA"))  || (tipo.equals("ADU")) )
               
            strAux = Global.getHistorico(tipo) + " - " + getHistoricoAdicional(tipo, item);
        
        else if ((tipo.equals("TRB") && historico.contains("TRANF. RECURSOS")) || (tipo.equals("VAR")) || (tipo.equals("CAB")) ||
                 (tipo.equals("AAC")) || (tipo.equals("AAE")) || (tipo.equals("AAU")) || (tipo.equals("ACE")) || (tipo.equals("CAU")) || 
                 (tipo.equals("ECV")) || (tipo.equals("ERV")) || (tipo.equals("OCC")) || (tipo.equals("OCR")) || (tipo.equals("SAC")) || 
                 (tipo.equals("SRE")) )
            strAux = historico + getHistoricoAdicional(tipo, item);
        
        else if (tipo.equals("PGO") || tipo.equals("PGE") || tipo.equals("POA") || tipo.equals("PEA"))  
            strAux = Global.getHistorico(tipo) + " - " + getHistoricoAdicional(tipo, item) + " " + historico;
        
        else if (tipo.equals("EOA")){
            // Same pattern as EMO, but the commitment number is labelled " N Empenho:".
            strAux = historico;
            
            if (!historico.contains("EMP.") && item[11] != null && !item[11].toString().trim().equals(""))
                strAux += " N Empenho:" + item[11]; 
                                         
            strAux += getHistoricoAdicional(tipo, item);
        }
        
        else if (tipo.equals("RET")){
            // The default text is prefixed unless the history already names a retention, checked
            // both with and without the accent.
            if (!historico.contains("RETENÇÃO") && !historico.contains("RETENCAO"))    
                strAux += Global.getHistorico(tipo) + " - ";
            
            strAux += historico; 
                                         
            if (!historico.contains("EMP.") && item[11] != null && !item[11].toString().trim().equals(""))
                strAux += " N Empenho:" + item[11];
                                         
            strAux += getHistoricoAdicional(tipo, item);
        }
        
        else if (tipo.equals("RPE")){
            // RPE gets no extra fields. The receita code is appended when the history lacks
            // "RECEITA" or names an annulment in either spelling, as long as the code is present.
            strAux = historico;
                                         
            if ( (!historico.contains("RECEITA") || historico.contains("ANULACAO") || historico.contains("ANULAÇÃO")) &&
                item[10] != null && !item[10].toString().trim().equals(""))
                strAux += " - " + "RECEITA " + item[10];
        }   
        
        else if (tipo.equals("RDA") || tipo.equals("RDO")){
            String processo = "";
            strAux = historico;
            
            // The reservation lookup runs only when the history does not already carry "PROC:".
            // The date column is passed as text and the ficha as an integer.
            if (!historico.contains("PROC:")){                
                processo = getProcessoReserva(tipo, historico, Util.extrairDouble(item[6]), 
                                                Util.extrairStr(item[2]), Util.extrairInteiro(item[9]));            
                if (!processo.equals("")) 
                    strAux += " - Proc: " + processo;
            }
            
            // The ficha is appended unless the history already has "FICHA:" and the ficha column
            // is present.
            if (!historico.contains("FICHA:") && item[9] != null && !item[9].toString().trim().equals(""))
                strAux += " - " + "Ficha:" + item[9];
            
            strAux += getHistoricoAdicional(tipo, item);
        }
        
        else if (Global.getHistorico(tipo).equals(""))        
            strAux = historico + getHistoricoAdicional(tipo, item); 
        else
            strAux = Global.getHistorico(tipo) + " - " + historico + getHistoricoAdicional(tipo, item); 
                                
        return strAux;
    }

    /**
     * Returns a suffix of labelled fields chosen by type, taking each field only when it is
     * non-null and not blank after trim. Unlisted types get "". Because the text starts empty, "="
     * and "+=" give the same result for a branch's first field. For example, REO with ficha 10 and
     * receita 5 yields " - Ficha:10 - Receita5".
     */
    private String getHistoricoAdicional(String tipo, Object item[]) {
        String camposAdicional = "";
        
        // PIT entries only show the destination account.
        if (tipo.equals("PIT")) {
            if (item[8] != null && !item[8].toString().trim().equals(""))
                camposAdicional = " Conta dest:" + item[8];

            return camposAdicional;
        }
        if (tipo.equals("REO") || tipo.equals("PRR") || tipo.equals("QDD") || tipo.equals("QDA")){
            if (item[9] != null && !item[9].toString().trim().equals(""))
                camposAdicional = " - Ficha:" + item[9];

            if (item[10] != null && !item[10].toString().trim().equals(""))
                camposAdicional = camposAdicional + " - Receita" + item[10];

            return camposAdicional;
        }
        else if (tipo.equals("PGO")){
            if (item[11] != null && !item[11].toString().trim().equals(""))
                camposAdicional = " N Empenho:" + item[11];
            
            if (item[12] != null && !item[12].toString().trim().equals(""))
                camposAdicional += " Doc:" + item[12];
            
            return camposAdicional;
        }
        else if (tipo.equals("LEO")){
            if (item[11] != null && !item[11].toString().trim().equals(""))
                camposAdicional = " N Empenho:" + item[11];
            if (item[15] != null && !item[15].toString().trim().equals(""))
                camposAdicional += " Razão:" + item[15];
            if (item[13] != null && !item[13].toString().trim().equals(""))
                camposAdicional += " Doc:" + item[13];
            
            return camposAdicional;
        }
        else if (tipo.equals("LOA") || tipo.equals("EOA") || tipo.equals("FRP")){
            if (item[15] != null && !item[15].toString().trim().equals(""))
                camposAdicional += " Razão:" + item[15];
            
            return camposAdicional;
        }
        else if (tipo.equals("LRP")){
            if (item[11] != null && !item[11].toString().trim().equals(""))
                camposAdicional = " N Empenho:" + item[11];
                        
            if (item[13] != null && !item[13].toString().trim().equals(""))
                camposAdicional += " Doc:" + item[13];
            
            return camposAdicional;
        }
        else if (tipo.equals("LRP")){
            if (item[11] != null && !item[11].toString().trim().equals(""))
                camposAdicional = " N Empenho:" + item[11];
            
            if (item[13] != null && !item[13].toString().trim().equals(""))
                camposAdicional += " Doc:" + item[13];
            
            return camposAdicional;
        }
        else if (tipo.equals("LRA") || tipo.equals("PRA")){
            if (item[11] != null && !item[11].toString().trim().equals(""))
                camposAdicional = " N Empenho:" + item[11];
        
            if (item[15] != null && !item[15].toString().trim().equals(""))
                camposAdicional += " Razão:" + item[15];
            
            return camposAdicional;
        }
        else if (tipo.equals("POA") || tipo.equals("PGE") || tipo.equals("PGR")){
            if (item[11] != null && !item[11].toString().trim().equals(""))
                camposAdicional += " N Empenho:" + item[11];
            
            if (item[12] != null && !item[12].toString().trim().equals(""))
                camposAdicional += " Doc:" + item[12];
                        
            return camposAdicional;
        }
        else if (tipo.equals("VAR")){
            if (item[12] != null && !item[12].toString().trim().equals(""))
                camposAdicional += " Doc:" + item[12];
            
            if (item[15] != null && !item[15].toString().trim().equals(""))
                camposAdicional += " Razão:" + item[15];
            
            if (item[14] != null && !item[14].toString().trim().equals(""))
                camposAdicional += " Hist:" + item[14];
            
            return camposAdicional;
        }
        else if (tipo.equals("PEA")){
            // This label has no leading space; getHistorico already puts " - " in front of it for
            // PEA.
            if (item[11] != null && !item[11].toString().trim().equals(""))
                camposAdicional = "Emp extra:" + item[11];
            
            return camposAdicional;
        }
        else if (tipo.equals("RET")){
            if (item[12] != null && !item[12].toString().trim().equals(""))
                camposAdicional += " Doc:" + item[12];
            
            if (item[15] != null && !item[15].toString().trim().equals(""))
                camposAdicional += " Razão:" + item[15];
            
            return camposAdicional;
        }
        else if ((tipo.equals("QCO") ||
                 (tipo.equals("COT")) ||
                 (tipo.equals("CAB")) ||
                 (tipo.equals("AAC")) ||
                 (tipo.equals("AAE")) ||
                 (tipo.equals("AAU")) ||
                 (tipo.equals("ACE")) ||
                 (tipo.equals("CAU")) ||
                 (tipo.equals("ECV")) ||
                 (tipo.equals("ERV")) ||
                 (tipo.equals("OCC")) ||
                 (tipo.equals("OCR")) ||
                 (tipo.equals("SAC")) ||
                 (tipo.equals("SRE"))) ||
                 (tipo.equals("EMO"))){

            if (item[15] != null && !item[15].toString().trim().equals(""))
                camposAdicional = " Razão:" + item[15];
        
            return camposAdicional;
        }
        else if (tipo.equals("ADD") || tipo.equals("ADU")){
            if (item[11] != null && !item[11].toString().trim().equals(""))
                camposAdicional = " N Empenho:" + item[11];
                    
            if (item[15] != null && !item[15].toString().trim().equals(""))
                camposAdicional += " Razão:" + item[15];
            
            return camposAdicional;
        }
        else if (tipo.equals("ABE")){
            if (item[11] != null && !item[11].toString().trim().equals("")){
                camposAdicional = " N Empenho: " + item[11];

                if (item[17] != null && Util.extrairInteiro(item[17]) != Global.exercicio)
                    camposAdicional += "/" + item[17];

                if (item[17] != null)
                    camposAdicional += " CNPJ " + item[16];
            }
            else if (item[15] != null && !item[15].toString().trim().equals(""))
                camposAdicional = " Razão:" + item[15];
            
            return camposAdicional;
        }        
        return camposAdicional;
    }
    
    /**
     * Returns the account name for a plan record in the given year, or "" when no row matches.
     */
    private String getDescricaoConta(int regPlano, int idExercicio){
        String sql;
        EddyDataSource.Query qry;
        
        sql = "select pc.nome from contabil_plano_conta pc\n" +
              "where pc.id_exercicio = " + idExercicio + "\n" +
              "and pc.id_regplano = " + regPlano;
        
        qry = acesso.newQuery(sql);
        
        if (qry.next())
            return qry.getString(1);
        
        return "";
    }
    
    /**
     * Adds year-end balance rows from the ledger for the current organ and year, in three groups.
     * Each row is filed under the "TRANSCRIÇÃO DO BALANÇO" section, dated from the text "31/12/"
     * plus the year. Only strictly positive balances are kept. The rows are appended to lista
     * without clearing it.
     */
    public void getTranscricao(){                
        Tabela tab;
        Object[] itm;
        String sql;
        
        //ATIVO
        sql = 
            "select P.ID_PLANO, P.NOME, SUM(R.VL_DEBITO - R.VL_CREDITO)\n" +
            "from CONTABIL_RAZAO R\n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "where R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 12\n" +
            "and P.SISTEMA in ('P', 'F') and P.NATUREZA = 'D' and (substring(P.ID_PLANO from 1 for 1) in ('1', '2') \n" +
            "or substring(P.ID_PLANO from 1 for 5) in ('11111', '11112', '11113'))\n" +
            "group by P.ID_PLANO, P.NOME\n" +
            "ORDER BY 1";
        
        Vector matriz = acesso.getVector(sql);
        
        progress.setMaxProgress(matriz.size() - 1);               
        for (int i = 0; i < matriz.size(); i++) { 
            progress.setProgress(i);            
            itm = (Object[]) matriz.get(i);
            
            tab = new Tabela();
            tab.setSistema(NomeSistema("T"));
            tab.setData(Util.extrairDate("31/12/" + Global.exercicio, acesso.getSgbd()));            
            tab.setDevedora(Util.extrairStr(itm[0]));
            // Asset balances go in the debit column, with "-" in the credit column.
            tab.setCredora("-");
            tab.setHistorico(Util.extrairStr(itm[1]));            
            tab.setValor(Util.extrairDouble(itm[2]));
            
            // Zero and negative balances are skipped.
            if (Util.extrairDouble(itm[2]) > 0d)                
                lista.add(tab);            
        }        
        
        // PASSIVO
        sql = 
            "select P.ID_PLANO, P.NOME, SUM(R.VL_CREDITO - R.VL_DEBITO)\n" +
            "from CONTABIL_RAZAO R\n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "where R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 12\n" +
            "and P.SISTEMA in ('P', 'F') and P.NATUREZA = 'C'\n" +
            "and substring(P.ID_PLANO from 1 for 4) in ('2111', '2224')\n" +
            "group by P.ID_PLANO, P.NOME\n" +
            "ORDER BY 1";
        
        matriz = acesso.getVector(sql);
        
        // The progress range is reset for each query, so the bar restarts for every group.
        progress.setMaxProgress(matriz.size() - 1);               
        for (int i = 0; i < matriz.size(); i++) { 
            progress.setProgress(i);            
            itm = (Object[]) matriz.get(i);
            
            tab = new Tabela();
            tab.setSistema(NomeSistema("T"));
            tab.setData(Util.extrairDate("31/12/" + Global.exercicio, acesso.getSgbd()));            
            tab.setDevedora("-");
            tab.setCredora(Util.extrairStr(itm[0]));
            tab.setHistorico(Util.extrairStr(itm[1]));            
            tab.setValor(Util.extrairDouble(itm[2]));
            
            if (Util.extrairDouble(itm[2]) > 0d)
                lista.add(tab);            
        }      
        
        // PASSIVO RESULTANTE DO EXERCICIO
        sql = 
            "select P.ID_PLANO, P.NOME, SUM(R.VL_CREDITO - R.VL_DEBITO)\n" +
            "from CONTABIL_RAZAO R\n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "where R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 14\n" +
            "and P.SISTEMA in ('P', 'F') and P.NATUREZA = 'C'\n" +
            "and substring(P.ID_PLANO from 1 for 5) in ('21216', '24110')\n" +
            "group by P.ID_PLANO, P.NOME\n" +
            "ORDER BY 1";
        
        matriz = acesso.getVector(sql);
        
        progress.setMaxProgress(matriz.size() - 1);               
        for (int i = 0; i < matriz.size(); i++) { 
            progress.setProgress(i);            
            itm = (Object[]) matriz.get(i);
            
            tab = new Tabela();
            tab.setSistema(NomeSistema("T"));
            tab.setData(Util.extrairDate("31/12/" + Global.exercicio, acesso.getSgbd()));            
            tab.setDevedora("-");
            tab.setCredora(Util.extrairStr(itm[0]));
            tab.setHistorico(Util.extrairStr(itm[1]));            
            tab.setValor(Util.extrairDouble(itm[2]));
            
            if (Util.extrairDouble(itm[2]) > 0d)
                lista.add(tab);            
        }                
    }   
    
    /**
     * Loads every account of the given year, ordered by code, as Conta beans. Any error while
     * reading is swallowed, so the result can be partial or empty.
     */
    private List nomeContas(int idExercicio){
        String sql;
        EddyDataSource.Query qry;
        Map<String, String> contas = null;
        List list = new ArrayList<>();
        Conta c;
        
        sql = "select pc.id_plano, pc.nome, pc.natureza, pc.sistema from contabil_plano_conta pc\n" +
              "where pc.id_exercicio = " + idExercicio + "\n" +
              "order by pc.id_plano";
        
        qry = acesso.newQuery(sql);
        
        try{
            while (qry.next()){
                c = new Conta();
                c.setConta(qry.getString(1));
                c.setDescricao(qry.getString(2));                
                c.setNatureza(qry.getString(3));
                c.setSistema(qry.getString(4));
                list.add(c);
            }
        } catch(Exception e){            
        }
                
        return list;
    }
    
    /**
     * Maps a one-letter system code to its section title. The match is exact and case-sensitive,
     * and any other value, including "", gives "".
     */
    private String NomeSistema(String Nome) {
        if (Nome.equals("C")) {
            return "COMPENSAÇÃO";
        } else if (Nome.equals("F")) {
            return "FINANCEIRO";
        } else if (Nome.equals("O")) {
            return "ORÇAMENTARIO";
        } else if (Nome.equals("P")) {
            return "PATRIMONIAL";
        } else if (Nome.equals("T")) {
            return "TRANSCRIÇÃO DO BALANÇO";
        }
        return "";
    }
    
    /**
     * One journal line, as read by the report's data source and by gerarCsv. The sistema value
     * drives the section lines in the CSV.
     */
    public class Tabela {

        private String sistema;
        private Date data;
        private String devedora;
        private String credora;
        private String historico;
        private double valor;

        public String getSistema() {
            return sistema;
        }

        public void setSistema(String sistema) {
            this.sistema = sistema;
        }

        public Date getData() {
            return data;
        }

        public void setData(Date data) {
            this.data = data;
        }

        public String getDevedora() {
            return devedora;
        }

        public void setDevedora(String devedora) {
            this.devedora = devedora;
        }

        public String getCredora() {
            return credora;
        }

        public void setCredora(String credora) {
            this.credora = credora;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }
    
    /**
     * One chart-of-accounts entry, passed to the report as a parameter list and written in the
     * CSV's second section.
     */
    public class Conta {
        private String conta;
        private String descricao;
        private String natureza;
        private String sistema;

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getSistema() {
            return sistema;
        }

        public void setSistema(String sistema) {
            this.sistema = sistema;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }
    }
    
    /**
     * Writes the journal rows and then the chart of accounts into DIARIO_<yyyyMMddHHmmss>.csv
     * inside caminhoCsv, joining the two with a backslash. An IOException only shows an error
     * message.
     */
    private void gerarCsv(List<Tabela> lista, List<Conta> contas){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String data = sdf.format(new Date());
            String sistema = "";
            String caminho = caminhoCsv + "\\DIARIO_" + data + ".csv";
            FileWriter writer = new FileWriter(caminho);
            
            // The first line is the report title, followed by the column header line.
            writer.append(titulo);
            writer.append('\n');
            
            writer.append("DATA");
            writer.append(';');
            writer.append("DÉBITO");
            writer.append(';');
            writer.append("CRÉDITO");
            writer.append(';');
            writer.append("HISTÓRICO");
            writer.append(';');
            writer.append("VALOR");
            writer.append('\n');

            for (Tabela tab : lista) {
                
                // A section line is written whenever the system changes between consecutive rows.
                // Since rows are sorted by date first, the same section title can appear many
                // times.
                if (!sistema.equals(tab.getSistema())) {
                    writer.append(tab.getSistema());
                    writer.append('\n');
                    sistema = tab.getSistema();
                }
                
                writer.append(Util.parseSqlToBrDate(tab.getData()));
                writer.append(';');
                writer.append(tab.getDevedora());
                writer.append(';');
                writer.append(tab.getCredora());
                writer.append(';');
                // Line breaks are removed so each entry stays on one CSV line.
                writer.append(limpaCaracter(tab.getHistorico()));
                writer.append(';');
                // Adding 0.005 before truncating to two decimals rounds positive values half up.
                // For example, 12.345 becomes 12.35 and 12.344 becomes 12.34.
                writer.append(Util.parseSqlToBrFloat(Util.truncarValor(tab.getValor()+0.005,2)));
                writer.append('\n');
            }
            
            writer.append('\n');
            writer.append('\n');
            writer.append("LISTAGEM PLANO DE CONTAS - " + Global.exercicio);
            writer.append('\n');
            
            writer.append("Conta contábil");
            writer.append(';');
            writer.append("Natureza");
            writer.append(';');
            writer.append("Sistema");
            writer.append(';');
            writer.append("Descrição");
            writer.append('\n');

            for (Conta conta : contas) {
                writer.append(conta.getConta());
                writer.append(';');
                writer.append(conta.getNatureza());
                writer.append(';');
                writer.append(conta.getSistema());
                writer.append(';');
                writer.append(limpaCaracter(conta.getDescricao()));
                writer.append('\n');
            }
            
            writer.flush();
            writer.close();
            
            Util.mensagemInformacao("Arquivo gerado com sucesso");
        } catch (IOException e) {
            Util.mensagemErro("Falha ao gerar CSV");
        }
    }
    
    /**
     * Returns "" for null and otherwise removes only "\n" characters.
     */
    private static String limpaCaracter(String field){
        String newField = "";
        if(field != null){
              newField = field.replace("\n", "");
        }
        return newField;
    }    
    
    /**
     * Finds the process number of a reservation with TIPO 0 holding the given ficha for the
     * current year and organ, or "" when none matches. RDO also matches on value and any of three
     * dates equal to the journal date. RDA with "ANULACAO" matches on the remaining value VALOR
     * minus VL_ADJUDICA and an empty reversal date. RDA with "CANCELAMENTO" matches on value and a
     * reversal date equal to the journal date. Any other RDA filters by ficha only. The first row
     * wins.
     */
    private String getProcessoReserva(String tipo, String historico, double valor, String dataDiario, int idFicha){
        String sql, proc = "";
        EddyDataSource.Query qry;
        
        sql = "SELECT PROCESSO FROM CONTABIL_RESERVA2 R \n" +
              "INNER JOIN CONTABIL_RESERVA2_ITEM I ON R.ID_RESERVA = I.ID_RESERVA \n" +
              "AND R.ID_EXERCICIO = I.ID_EXERCICIO AND R.ID_ORGAO = I.ID_ORGAO \n" +
              "WHERE R.ID_EXERCICIO = " + Global.exercicio + "\n" +
              "AND R.TIPO = 0\n" +
              "AND I.ID_FICHA = " + idFicha + "\n" +
              "AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        if (tipo.equals("RDO")){
            // The double is concatenated with Java's default formatting, for example 1500.0.
            sql += "\nAND I.VALOR = " + valor + "\n" + 
            "AND ((I.DT_CONTABILIZACAO = " + Util.quotarStr(dataDiario) + ") OR " +
            "(I.DATA = " + Util.quotarStr(dataDiario) + ") OR " +
            "(R.DT_ADJUDICA = " + Util.quotarStr(dataDiario) + "))";         
        }
        
        else if (tipo.equals("RDA")){
            if (historico.contains("ANULACAO")){
                sql += "\nAND (I.VALOR - I.VL_ADJUDICA) = " + valor + "\n" +
                "AND DATA_ESTORNO IS NULL\n" +
                "AND ((I.DT_CONTABILIZACAO = " + Util.quotarStr(dataDiario) + ") OR " +
                "(I.DATA = " + Util.quotarStr(dataDiario) + ") OR " +
                "(R.DT_ADJUDICA = " + Util.quotarStr(dataDiario) + "))";                 
            }
            else if (historico.contains("CANCELAMENTO")){
                sql += "\nAND I.VALOR = " + valor + "\n" +
                "AND DATA_ESTORNO = " + Util.quotarStr(dataDiario);
            }
        }
                
        qry = acesso.newQuery(sql);                
        
        try{
            if (qry.next()){             
                proc = Util.extrairStr(qry.getString("PROCESSO")); 
            }
        } catch(Exception e){
            // A query error shows a message and leaves the result as "".
            Util.mensagemErro("Falha ao buscar número do processo da reserva de dotação.");
        }
        
        return proc;
    }

    /**
     * Must be called before exibirRelatorio to take effect.
     */
    public void setGerarCsv(boolean gerarCsv) {
        this.gerarCsv = gerarCsv;
    }

    /**
     * Folder for the CSV. It is used only when gerarCsv is true and must be set before
     * exibirRelatorio.
     */
    public void setCaminhoCsv(String caminhoCsv) {
        this.caminhoCsv = caminhoCsv;
    }
    
}
