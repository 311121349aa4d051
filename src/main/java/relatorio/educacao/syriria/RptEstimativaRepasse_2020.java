/*
 * Builds the repasse estimate report for the current organ and exercise, then shows it in a viewer
 * or sends it to the printer. The constructor stores the period (a date range when mensal,
 * otherwise a quarter picked by mes1) and opens a progress dialog. exibirRelatorio reads the organ
 * header, then calls query helpers that each build the same period filter and sum ledger values.
 * It combines them into G3 (revenue base), G4 (repasses minus reducer) and G14 (G4 as a percentage
 * of G3). These go to the compiled Jasper template as parameters, and the progress dialog is
 * disposed at the end.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance serves one report run. The constructor opens the progress dialog and
 * exibirRelatorio closes it, so exibirRelatorio is meant to be called once after construction.
 */
public class RptEstimativaRepasse_2020
{
    /**
     * Database access used for every query; its SGBD also drives the date parsing in the
     * constructor.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    
    /**
     * mes1 picks the quarter when mensal is false; only the values 1, 4, 7 and 10 add a period
     * filter or a header label.
     */
    private int mes1;
    private int mes2;

    /**
     * SQL date literals, set only when mensal is true and read only on the mensal branches, so
     * they stay null for quarterly runs.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Raw date strings as typed by the caller, kept for the "PERIODO" header text.
     */
    private String data2;
    private String data1;
        
    private boolean mensal;
    /**
     * True opens a JasperViewer; false prints directly without a dialog.
     */
    private Boolean ver_tela = true;

    /**
     * When mensal is true, data1 and data2 must be parseable dates, because both are converted at
     * once into SQL literals for the later BETWEEN filters.
     */
    public RptEstimativaRepasse_2020(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2)
    {
        acesso = a; 
           
        ver_tela = visualizar;
        
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;
        if (mensal)
        {
            // The string is parsed with the SGBD of the given Acesso but formatted with the SGBD
            // of Global.gAcesso, so both connections should use the same database type.
            data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()),Global.gAcesso.getSgbd());
            data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()),Global.gAcesso.getSgbd());
        }
        this.data1 = data1;
        this.data2 = data2;
        
        // The dialog has no owner and is shown right away; update with its own Graphics paints it
        // before the slow queries start.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    /**
     * Fetches the header data, computes the indicators, fills the template and shows or prints the
     * result. The progress dialog is disposed on success and on failure.
     */
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        
        // The organ id is quoted through Util.quotarStr before being joined into the SQL text.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        
        byte[] brasao_bytes = null;
        
        // The return value of next() is not checked. If no organ row exists, the getString call
        // throws, the catch logs it, and name, city, state and crest stay null.
        try
         {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
         }
         catch (Exception e)
         {
            System.out.println("Falha ao obter orgao. " + e);
         }
        // The icon starts empty and gets an image only when crest bytes exist. The "logo"
        // parameter is likewise added only in that case, so the template must accept a missing
        // logo.
        ImageIcon brasao = new ImageIcon();
        
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        // Footer text is the user name, " - ", and today's date in Brazilian format.
        String usuario_data = Global.Usuario.nome + " - ";
        
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        Map parametros = new HashMap();
        
        // The header label follows the same branch order as the SQL filters. Mensal wins, then
        // mes1 picks the quarter. Any other mes1 leaves "exercicio" unset.
        if (mensal)
            parametros.put("exercicio","PERIODO: " + data1 + " A " + data2);
        else if (mes1 == 1)
            parametros.put("exercicio","1º TRIMESTRE - " + Global.exercicio);
        else if (mes1 == 4)
            parametros.put("exercicio","2º TRIMESTRE - " + Global.exercicio);
        else if (mes1 == 7)
            parametros.put("exercicio","3º TRIMESTRE - " + Global.exercicio);
        else if (mes1 == 10)
            parametros.put("exercicio","4º TRIMESTRE - " + Global.exercicio);
        
        parametros.put("municipio", nome_orgao);
        
        parametros.put("estado", estado);
                
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
                    
        parametros.put("orgao", nome_orgao);
                    
        parametros.put("empresa", Global.getRodape());
        
        parametros.put("usuario_data", usuario_data);
        
        if (brasao_bytes != null)
            parametros.put("img", gif_data);
/*
“G3” - Receitas próprias + transferências federais + transferências estaduais
“G4” - Valor dos repasses (-) Redutores 
“G14” - G4 X 100 / G3
*/      
        double vl_1 = getReceitasProprias();
        
        double vl_2 = getTransferenciasFederais();
        
        double vl_3 = getTransferenciasEstaduais(); 
        
        // G3 is the revenue base: own revenues plus federal and state transfers.
        double g3 = vl_1 + vl_2 + vl_3;

        double vl_5 = getValorRepasses();
        
        double vl_6 = getRedutor();

        // G4 is the repasse total net of the reducer. Example: repasses 600 and reducer 150 give
        // G4 = 450.
        double g4 = vl_5 - vl_6;
        
        double g14 = 0.0;
        
        // The zero check keeps the division from producing NaN or Infinity. Example: G3 = 1800 and
        // G4 = 450 give G14 = 450 / 1800 * 100 = 25.0.
        if (g3 != 0)
            g14 = (g4/g3) * 100;
        else
            g14 = 0.0;
                
        parametros.put("G3", g3);
        parametros.put("G4", g4);
        parametros.put("G14", g14);
        
        // The threshold is inclusive. G14 = 25.0 gives "ATENDEU", and 24.99 gives "NÃO ATENDEU". A
        // zero G3 yields G14 = 0 and so "NÃO ATENDEU".
        if( g14 >= 25)
        {
            parametros.put("resultado", "ATENDEU");
        }
        else
        {
            parametros.put("resultado", "NÃO ATENDEU");
        }
      
        // The organ query is run again because the first ResultSet was already advanced; this
        // fresh result set is the row source the template iterates.
        qry = acesso.getQuery(sql);
        
        JasperPrint impressao = null;
         
        try
         {  
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            
            // The template is loaded from the classpath, so /rpt/estimativa_repasse.jasper must be
            // bundled with the application.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/estimativa_repasse.jasper"), parametros, jrRS);
                        
            // JasperViewer with false does not exit the application when the viewer window closes.
            if (ver_tela)
                {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                }
                else
                {
                    // In print mode the progress dialog is hidden first. printReport with false
                    // sends the job to the default printer without a print dialog.
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar relatorio. " + e);
            }
            // Runs after the try/catch, so the dialog is released whether the fill succeeded or
            // failed.
            progress.dispose();
    }

    /**
     * Sums revenue entries of types REO and ROA whose ficha is flagged redutor_fundeb = 'S' and
     * whose parent revenue code (alias t) starts with 171 or 172. This is the deduction taken from
     * repasses when G4 is built.
     */
    private double getRedutor()
    {
        String condicao = "";
        
        // Mensal uses the date range. A first-quarter run restricts months to 1 through 3, and
        // later quarters accumulate from January. For example, mes1 = 7 keeps months 1 to 9. An
        // unmatched mes1 adds no filter, so the whole exercise is summed.
        if (mensal)
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (mes1 == 1)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
        else if (mes1 == 4)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        else if (mes1 == 7)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
        else if (mes1 == 10)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        
        // The six inner joins climb the revenue tree from d up to f, so only entries whose revenue
        // has at least five ancestors are summed.
        String sql = "select sum(l.VALOR) \n" +
                        "from CONTABIL_LANCTO_RECEITA l\n" +
                        "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                        "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
                        "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
                        "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                        "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                        "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                        "where l.TIPO in ('REO', 'ROA')\n" +
                        "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                        "and l.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "and (substring(t.ID_RECEITA from 1 for 3) in ('171') \nor substring(t.ID_RECEITA from 1 for 3) in ('172'))\n" +
                        "and (fh.redutor_fundeb = 'S') " +
                        condicao;
    
        // An aggregate without GROUP BY returns exactly one row even when nothing matches, which
        // makes get(0) valid. The sum itself may be SQL null in that case.
        Vector qry = acesso.getVector(sql);
        
        Object[] lin = (Object[]) qry.get(0);
        
        return Util.extrairDouble(lin[0]);
    }  

    /**
     * Generic revenue sum for the period. where_sql is appended straight after the period filter,
     * so callers must pass a fragment starting with its own " and".
     */
    private double getReceita(String where_sql)
    {
        double resultado = 0;
        String condicao = "";
        
        // For mes1 = 1 the "<= 3" form selects the same months 1 to 3 as the BETWEEN used by the
        // other helpers.
        if (mensal)
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (mes1 == 1)
            condicao = " and extract(month from l.DATA) <= 3";
        else if (mes1 == 4)
            condicao = " and extract(month from l.DATA) <= 6";
        else if (mes1 == 7)
            condicao = " and extract(month from l.DATA) <= 9";
        else if (mes1 == 10)
            condicao = " and extract(month from l.DATA) <= 12";
               
        // fh is left joined, but the inner join on r requires a matching ficha, and the chain r to
        // ru requires three ancestor levels.
        String sql = "select sum(l.VALOR) " +
                        "from CONTABIL_LANCTO_RECEITA l\n" +          
                        "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
                        "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                        "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" +
                        "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
                        "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
                        "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and l.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        condicao +

                        where_sql;
                         
        Vector qry = acesso.getVector(sql);
        
        Object[] lin = (Object[]) qry.get(0);
        
        resultado = Util.extrairDouble(lin[0]);
        
        return resultado;
    }
    
    /**
     * Sums bank movements carried over from the previous exercise (TRANSF_ANTERIOR = 'S') with
     * ESPECIE 'D' on accounts whose resource code starts with 012. It has no period filter, so the
     * result covers the whole exercise.
     */
    public double getSaldoInicial()
    {
        String sql = "select sum(m.VALOR) \n" +
                     "from CONTABIL_MOVIMENTO_BANCO m\n" +
                     "inner join CONTABIL_CONTA c on c.ID_CONTA = m.ID_CONTA and c.ID_ORGAO = m.ID_ORGAO\n" +
                     "where m.TRANSF_ANTERIOR = 'S' \n" +
                     "and m.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "and m.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "and m.ESPECIE = 'D' " +
                     "and substring(c.ID_RECURSO from 1 for 3) = '012' ";

        Vector qry = acesso.getVector(sql);

        double vl_deposito = Util.extrairDouble(((Object[]) qry.get(0))[0]);
        
        return vl_deposito;
    }
    
    /**
     * Outflows for resource prefix 012. Payments are linked through empenho and despesa ficha to
     * the applied resource, and bank transfers are added by their source account. The two sums are
     * returned together.
     */
    private double getSaida()
    {
        double vl_resultado = 0;
        
        String condicao = "";
        
        // Both queries alias their main table as p, which lets the one filter string serve both
        // SQL statements.
        if (mensal)
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (mes1 == 1)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";
        else if (mes1 == 4)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
        else if (mes1 == 7)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 9";
        else if (mes1 == 10)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
        
        String sql = "select sum(p.VALOR) " +
                    "from CONTABIL_PAGAMENTO p\n" +
                    "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                    "where p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and p.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and substring(r.ID_RECURSO from 1 for 3) = '012' " +
                    condicao;

        Vector qry = acesso.getVector(sql);
        
        Object[] lin = (Object[]) qry.get(0);
        
        double vl_saida = Util.extrairDouble(lin[0]);

        // Transfers are matched by ID_CONTA_ORIGEM, so money leaving a 012 account counts as
        // outflow.
        sql = "select sum(p.VALOR) " +
                    "from CONTABIL_TRANSF_BANCARIA p\n" +
                    "inner join CONTABIL_CONTA c on c.ID_CONTA = p.ID_CONTA_ORIGEM and c.ID_ORGAO = p.ID_ORGAO\n" +
                    "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = c.ID_RECURSO\n" +
                    "where p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and p.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and substring(c.ID_RECURSO from 1 for 3) = '012' " +
                    condicao;
    
        qry = acesso.getVector(sql);
        
        lin = (Object[]) qry.get(0);
        
        double  vl_transf = Util.extrairDouble(lin[0]);
        
        // Example: payments 800 and outgoing transfers 200 give 1000.
        vl_resultado = vl_saida + vl_transf;
        
        return vl_resultado;
    }
    
    /**
     * Inflow for resource prefix 012: bank transfers into a destination account with that prefix
     * and DUODECIMO = 'EDUCAÇÃO'.
     */
    private double getEntrada()
    {
        double vl_resultado = 0;
        String condicao = "";
        
        if (mensal)
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (mes1 == 1)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
        else if (mes1 == 4)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        else if (mes1 == 7)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
        else if (mes1 == 10)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
      
        double vl_entrada = 0;
                
        // The join is on ID_CONTA_DESTINO, the mirror of the origin join in getSaida.
        String sql = "select sum(l.VALOR) " +
                    "from CONTABIL_TRANSF_BANCARIA l\n" +
                    "inner join CONTABIL_CONTA c on c.ID_CONTA = l.ID_CONTA_DESTINO and c.ID_ORGAO = l.ID_ORGAO\n" +
                    "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = c.ID_RECURSO\n" +
                    "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and l.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and l.DUODECIMO = 'EDUCAÇÃO' \n" +
                    "and substring(c.ID_RECURSO from 1 for 3) = '012' "+
                    condicao;
        
        Vector qry = acesso.getVector(sql);
        
        Object[] lin = (Object[]) qry.get(0);
        
        double vl_transf = Util.extrairDouble(lin[0]);
        
        // vl_entrada stays 0, so the result equals the transfer sum.
        vl_resultado = vl_entrada + vl_transf;
        
        return vl_resultado;
    }

    /**
     * Sums REO and ROA entries whose own revenue code (alias d) starts with one of the listed
     * 8-character prefixes. Fichas flagged as FUNDEB reducers are left out, so the same entries do
     * not also fall into getRedutor.
     */
    public double getReceitasProprias()
    {   
        String condicao = "";
        
        if (mensal)
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (mes1 == 1)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
        else if (mes1 == 4)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        else if (mes1 == 7)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
        else if (mes1 == 10)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        
        // The null check on REDUTOR_FUNDEB keeps fichas that were never flagged. A plain = 'N'
        // test would drop them.
        String sql = "select sum(l.VALOR) "+
                    "from CONTABIL_LANCTO_RECEITA l\n"+
                    "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"+
                    "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"+
                    "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                    "where l.TIPO in ('REO', 'ROA')\n" +
                    "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                    "and l.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and substring(d.ID_RECEITA from 1 for 8) in ('11130311' , '11130312' , '11130313', '11130314' , '11130343', '11130349', '11130315' , '11130316', '11130317' , '11130318' , '11130319' , '11130341' , '11130342' , '11130344' , '11130345' , '11130346' , '11130347' , '11130348' ," +
                                                                "'11180111' , '11180112' , '11180113' , '11180114' , '11180115' , '11180116' , '11180117' ,  '11180118' , '11180119' ," +
                                                                " '11180233' , '11180231' , '11180232' , '11180234' , '11180235' , '11180236' , '11180237' , '11180238' , '11180239' , '11180141' , '11180142', '11180143' , '11180144' , '11180149' , '11180145' , '11180146' , '11180147' , '11180148') \n" +
                    "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')" +
                    condicao;

                    // The full SQL text is written to standard output on every run.
                    System.out.println("--sql get receitas proprias \n" + sql);
        
        Vector qry = acesso.getVector(sql);
        
        Object[] lin = (Object[]) qry.get( 0 );
        
        double vl_ReceitasProprias = Util.extrairDouble(lin[0]);
        
        return vl_ReceitasProprias;
    }
    
    /**
     * Same structure as getReceitasProprias, but it matches the first 6 characters of the revenue
     * code against three prefixes.
     */
    public double getTransferenciasFederais()
    {
        String condicao = "";
        
        if (mensal)
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (mes1 == 1)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
        else if (mes1 == 4)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        else if (mes1 == 7)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
        else if (mes1 == 10)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        
        // As in the other revenue sums, the six-level join keeps only revenues deep enough in the
        // tree to reach alias f.
        String sql = "select sum(l.VALOR) "+
                    "from CONTABIL_LANCTO_RECEITA l\n" +
                    "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +    
                    "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"+
                    "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"+
                    "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"+
                    "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"+
                    "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                    "where l.TIPO in ('REO', 'ROA')\n" +
                    "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                    "and l.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and substring(d.ID_RECEITA from 1 for 6) in ('171152', '171151', '171806')\n" +
                    "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')" + 
                    condicao;
        
        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        double vl_TransferenciasFederais = Util.extrairDouble(lin[0]);

        return vl_TransferenciasFederais;
    }
    
    /**
     * Same structure as getTransferenciasFederais, matching 8-character prefixes of the revenue
     * code, and it logs the result to standard output.
     */
    public double getTransferenciasEstaduais()
    {
        String condicao = "";
        
        if (mensal)
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (mes1 == 1)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
        else if (mes1 == 4)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        else if (mes1 == 7)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
        else if (mes1 == 10)
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        
        // Reducer-flagged fichas are excluded here too, so a flagged entry counts in the reducer
        // and not in the G3 base.
        String sql = "select sum(l.VALOR) "+
                    "from CONTABIL_LANCTO_RECEITA l\n" +
                    "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                    "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"+
                    "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"+
                    "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"+
                    "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"+
                    "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                    "where l.TIPO in ('REO', 'ROA')\n" +
                    "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and l.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and substring(d.ID_RECEITA from 1 for 8) in ('17215001', '17215101', '17215201')\n" +
                    "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')" + 
                    condicao;
        Vector qry = acesso.getVector(sql);
        
        Object[] lin = (Object[]) qry.get(0);
        
        double vl_TransferenciasEstaduais = Util.extrairDouble(lin[0]);
        
        System.out.println("Value of double vl_TransferenciasEstaduais = Util.extrairDouble(lin[0]); = " + vl_TransferenciasEstaduais);
        
        return vl_TransferenciasEstaduais;
    }
    
    /**
     * Net movement on plan account 895110200 in the journal for the period: credits minus debits.
     * This is the gross repasse figure before the reducer.
     */
    public double getValorRepasses()
    {
        String condicao = "";
        
        // The filter is built on d.DATA because both journal queries alias contabil_diario as d.
        if (mensal)
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (mes1 == 1)
            condicao = " AND EXTRACT(MONTH FROM d.DATA) BETWEEN 1 AND 3";
        else if (mes1 == 4)
            condicao = " AND EXTRACT(MONTH FROM d.DATA) <= 6";
        else if (mes1 == 7)
            condicao = " AND EXTRACT(MONTH FROM d.DATA) <= 9";
        else if (mes1 == 10)
            condicao = " AND EXTRACT(MONTH FROM d.DATA) <= 12";
        
        // Matches entries where the account is on the credit side (pc). The pd join still requires
        // a valid debit account to exist.
        String sql_C = "select SUM(d.valor) from contabil_diario d\n" +
                        "inner join contabil_plano_conta pc on pc.id_regplano = d.id_credora\n" +
                        "inner join contabil_plano_conta pd on pd.id_regplano = d.id_devedora\n" +
                        "where d.id_exercicio = " + Global.exercicio + "\n" +
                        "and d.id_orgao = " +  Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and pc.id_plano IN  ('895110200')" +
                        condicao;
                     
        Vector qryC = acesso.getVector( sql_C );
        
        Object[] linC = (Object[]) qryC.get( 0 );
        
        double vl_Credito = Util.extrairDouble(linC[0]);
        
        // Mirror query with the account on the debit side. Only the alias in the IN test changes.
        String sql_D = "select SUM(d.valor) from contabil_diario d\n" +
                        "inner join contabil_plano_conta pc on pc.id_regplano = d.id_credora\n" +
                        "inner join contabil_plano_conta pd on pd.id_regplano = d.id_devedora\n" +
                        "where d.id_exercicio = " + Global.exercicio + "\n" +
                        "and d.id_orgao = " + Util.quotarStr( Global.Orgao.id) + "\n" +
                        "and pd.id_plano IN  ('895110200')" +
                        condicao;
        
        Vector qryD = acesso.getVector( sql_D );
        
        Object[] linD = (Object[]) qryD.get( 0 );
        
        double vl_Debito = Util.extrairDouble(linD[0]);
        
        // Example: credits 700 and debits 100 give 600. The result is negative if debits exceed
        // credits.
        double valorRepasses = vl_Credito - vl_Debito;
        
        return valorRepasses;
    }
    
    
}
