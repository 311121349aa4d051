/*
 * Builds a patrimonial balance report (ANEXO 14, titled balanço or balancete depending on the
 * month) from ledger totals for a list of organs, then shows it in a viewer or prints it. The
 * constructors only store the period, the organ list and the flags, and raise a progress dialog.
 * exibirRelatorio reads the header and signature data, then calls saldoAtivo,
 * saldoAtivoNaoCirculante, saldoPassivo and saldoPassivoNaoCirculante. Those four calls fill one
 * shared parameter map with per-line totals, and the map plus a one-record PatrimonioDataSource go
 * to the compiled Jasper template. Each total comes from SUM queries over CONTABIL_RAZAO joined to
 * CONTABIL_PLANO_CONTA, filtered by account-code prefix, exercise, month and organ list. Most
 * lines are queried twice: once for the current exercise and once for a comparison period in the
 * previous exercise.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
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

public class RptBalancoPatrimonialMCASP_2019 {
    /**
     * Database access used by exibirRelatorio and by all four saldo methods; every query in the
     * class goes through it.
     */
    private        final   Acesso                conexao;
    /**
     * Created in every constructor. Only the three longer constructors make it visible, and
     * exibirRelatorio disposes of it at the end of its run.
     */
    private        final   DlgProgresso          progress;
    
    /**
     * Reference month, spliced into every "R.MES <=" bound. For example, mes 6 sums every ledger
     * month numbered up to 6. Values 1 to 12 give a balancete title and MENSAL reference; 0, 13
     * and 14 set isBalanco in the longer constructors.
     */
    private        final   int                   mes;
    /**
     * Raw SQL list text pasted verbatim inside "IN (...)" in every query, so each id must already
     * carry its quotes and separating commas, for example '010000' or '010000','020000'.
     * exibirRelatorio also compares the whole text to '010000' to choose the "poder" parameter.
     */
    private        final   String                orgao;
    /**
     * When true, the filled report opens in a JasperViewer; when false, it goes straight to the
     * printer with no dialog.
     */
    private               Boolean               ver_tela = true;
    /**
     * Exercise whose movements form the current column; the comparison column always reads
     * id_exercicio - 1. Constructors that take no exercise leave it at Global.exercicio.
     */
    private               int                   id_exercicio = Global.exercicio;
    /**
     * When true, every balance query adds the fifth-digit exclusion on P.ID_PLANO, in all four
     * saldo methods alike.
     */
    private               boolean               consolidado = false;
    private               boolean               mensal = false;

    // PERÍODO
    private               String                data1="";
    private               String                data2="";
    
    /**
     * Selects the comparison query in every saldo method. True compares against the whole previous
     * exercise (months up to 14); false compares against the previous exercise only up to mes. It
     * starts true, and the first constructor never changes it.
     */
    private               boolean               isBalanco = true;

    /**
     * Minimal constructor: the exercise comes from Global.exercicio, consolidado is false, the
     * viewer is on, and isBalanco stays true for any mes, so even mes 5 compares against the full
     * previous exercise. The progress dialog is created here but not shown.
     */
    @SuppressWarnings({"LeakingThisInConstructor", "OverridableMethodCallInConstructor"})
    public RptBalancoPatrimonialMCASP_2019(Acesso conexao, int mes, String orgao) {
        this.conexao = conexao;
        this.mes     = mes;
        this.orgao   = orgao;
        this.progress = new DlgProgresso(null);
    }

    /**
     * Constructor with an explicit exercise. It shows the progress dialog immediately, so the
     * dialog is up while exibirRelatorio later runs its queries on the same thread.
     */
    @SuppressWarnings({"LeakingThisInConstructor", "OverridableMethodCallInConstructor"})
    public RptBalancoPatrimonialMCASP_2019(Acesso conexao, boolean visualizar, int mes, String orgao, boolean consolidado, int id_exercicio) {
        this.conexao         = conexao;
        this.ver_tela        = visualizar;
        this.mes             = mes;
        this.orgao           = orgao;
        this.consolidado     = consolidado;
        this.id_exercicio    = id_exercicio;
        this.progress        = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog now, through its own Graphics, rather than waiting for the event
        // queue, so the label appears before the long-running work begins.
        progress.update(progress.getGraphics());

        this.isBalanco       = mes==0 || mes==13 || mes==14; //MES 14, 0 E 13 SÃO BALANÇOS, os demais meses são balancetes  
    }
    
    /**
     * Same setup as the previous constructor, but it takes the mensal flag instead of an exercise,
     * so id_exercicio stays at Global.exercicio.
     */
    @SuppressWarnings({"LeakingThisInConstructor", "OverridableMethodCallInConstructor"})
    public RptBalancoPatrimonialMCASP_2019(Acesso conexao, boolean visualizar, int mes, String orgao, boolean consolidado, boolean mensal) {
        this.conexao         = conexao;
        this.ver_tela        = visualizar;
        this.mes             = mes;
        this.orgao           = orgao;
        this.consolidado     = consolidado;
        this.mensal          = mensal;
        this.progress        = new DlgProgresso(null);            
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        this.isBalanco       = mes==0 || mes==13 || mes==14; //MES 14, 0 E 13 SÃO BALANÇOS, os demais meses são balancetes
    }

    /**
     * Period constructor: mes is derived from the end date, mensal is forced to false, and
     * id_exercicio stays at Global.exercicio.
     */
    @SuppressWarnings({"LeakingThisInConstructor", "OverridableMethodCallInConstructor"})
    public RptBalancoPatrimonialMCASP_2019(Acesso conexao, boolean visualizar, String orgao, boolean consolidado, String data1, String data2) {
        this.conexao         = conexao;
        this.ver_tela        = visualizar;
        this.orgao           = orgao;
        this.consolidado     = consolidado;
        this.mensal          = false;
        // Takes characters 3 and 4 of data2. For a date written as dd/MM/yyyy, such as 15/03/2019,
        // that gives "03", so mes becomes 3 and the report is a balancete. A string shorter than
        // five characters throws StringIndexOutOfBoundsException, and non-digits make parseInt
        // throw NumberFormatException, both before the dialog exists.
        String mes2          = data2.substring(3,5);
        this.data1           = data1;
        this.data2           = data2;
        
        this.mes             = Integer.parseInt(mes2);
        // Must come after mes is assigned, because it reads it; the final mes gets exactly one
        // assignment in this constructor.
        this.isBalanco       = mes==0 || mes==13 || mes==14; //MES 14, 0 E 13 SÃO BALANÇOS, os demais meses são balancetes
        
        this.progress        = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    /**
     * Runs the whole report on the calling thread: header query, signature query, the four saldo
     * methods filling parametros, then fill, and finally view or print. The progress dialog stays
     * up throughout and is disposed at the end.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null,
               estado = null,
               setor  = null,
               nome_orgao = null;

        // Header data comes from the session organ Global.Orgao.id, not from the orgao list. A
        // multi-organ run therefore still shows this one organ's name, city, state and coat of
        // arms.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = conexao.getQuery(sql);
        byte[] brasao_bytes = null;
        // Any failure here, including a missing row for the organ, is only printed. nome_orgao,
        // cidade, estado and the image bytes then stay null and the report goes on with those
        // nulls.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade     = qry.getString(3);
            estado     = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }
        
        // The ImageIcon only converts the stored bytes into an Image through Toolkit. "logo" is
        // put only when bytes were read, so without them the key is absent rather than null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        // Produces the user name, then " - ", then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // Raw map shared with all four saldo methods; every value the template reads must be put
        // here before fillReport runs.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        // Compares the whole list text, so "'010000'" alone gives Legislativo, while a list that
        // merely includes that id gives Executivo.
        if (orgao.equals("'010000'"))
            parametros.put("poder", "Legislativo");
        else
            parametros.put("poder", "Executivo");
        parametros.put("orgao", nome_orgao);      
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data",usuario_data);  
        parametros.put("estado",estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // mes 13 prints ANUAL; every other value, including 0 and 14, goes through Util.getNomeMes
        // as a byte.
        if (mes == 13) {
            parametros.put("mes", "ANUAL");
        } else {
            parametros.put("mes", Util.getNomeMes((byte)mes));
        }
        // For example, mes 6 gives MENSAL, while 0, 13 and 14 give ACUMULADO. The same 1-to-12
        // test later picks the title.
        if (mes > 0 && mes < 13) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }

        if (brasao_bytes != null)
            parametros.put("img", gif_data); 

        // Signatures are read from CONTABIL_ASSINATURAS for every organ except 020000, which reads
        // them from EXERCICIO. Both branches select the same six columns by organ and exercise.
        if (!Global.Orgao.id.equals("020000")){
            sql =   "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "+                     
                    "FROM CONTABIL_ASSINATURAS "+
                    "WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)
                    +"AND ID_EXERCICIO = "+ (id_exercicio);
            
        } else 
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "+                     
                  "FROM EXERCICIO "+
                  "WHERE ID_EXERCICIO = "+id_exercicio+"\n"+
                  "AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);

            // Only the assignment just above belongs to the else; despite the indentation,
            // everything from here to the end of the method runs for both branches. The six
            // columns of the first row are copied under their report keys.
            EddyDataSource.Query qry_as = conexao.newQuery(sql);
            qry_as.next();
            String   assinal = qry_as.getString("ASSINATURA1");
            String   cargo_assinal = qry_as.getString("CARGO_ASSINA1");
            String   assina2 = qry_as.getString("ASSINATURA2");
            String   cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
            String   assina3 = qry_as.getString("ASSINATURA3");
            String   cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
            parametros.put("assinatura1", assinal);
            parametros.put("cargo_assina1", cargo_assinal);
            parametros.put("assinatura2", assina2);
            parametros.put("cargo_assina2", cargo_assina2);
            parametros.put("assinatura3", assina3);
            parametros.put("cargo_assina3", cargo_assina3);                        
            
            // Builds the organ caption from the orgao list, in id order, one line per organ. Each
            // line is the id formatted through the ##.##.## mask, then " - ", then the name. A
            // read error is printed and keeps whatever lines were already built.
            sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+orgao+") order by 1";
            qry = conexao.getQuery(sql);
            String nome_do_orgao = "";
            try {
                while (qry.next()) {
                    nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1))+" - "+qry.getString(2)+"\n";                    
                }
            } catch (SQLException e) {
                System.out.println("Falha ao obter orgao. "+e);
            }
            
            // The title follows the same month rule as "referencia": months 1 to 12 give
            // BALANCETE, anything else gives BALANÇO.
            String titulo = "ANEXO 14 - BALANÇO PATRIMONIAL";
            parametros.put("nome_orgao", nome_do_orgao);
            if (mes > 0 && mes < 13) {
                titulo = "ANEXO 14 - BALANCETE PATRIMONIAL";
            }
            parametros.put("titulo", titulo);
            
            // Order among these four calls does not change the map, since each writes its own keys
            // and none reads another's. saldoAtivo and saldoAtivoNaoCirculante write d and c keys;
            // saldoPassivo and saldoPassivoNaoCirculante write g and f keys. All four must run
            // before fillReport.
            saldoAtivo(parametros);
            saldoAtivoNaoCirculante(parametros);
            
            saldoPassivo(parametros);
            saldoPassivoNaoCirculante(parametros);
            
            // This query supplies the nested "listar" rows; it returns at most one row, the
            // current id_exercicio.
            sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+id_exercicio;
            qry = conexao.getQuery(sql);
            
           
            // fields is the only top-level record, and its "listar" entry holds the list of
            // exercise maps built below.
            HashMap  fields = new HashMap();
            JasperPrint impressao = null;
            
            try {
                ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
                while (qry.next()) {                
                    HashMap fields_1 = new HashMap();
                    
                    fields_1.put("exercicio", qry.getString(1));
                    lst_1.add(fields_1);                
                }

                fields.put("listar",lst_1);  


                ArrayList<HashMap> lst = new ArrayList<HashMap>();
                lst.add(fields);            

                // One-record source. The template's values come from parametros, and the "listar"
                // field is answered by PatrimonioDataSource.getFieldValue.
                PatrimonioDataSource ds = new PatrimonioDataSource(lst);

                // The compiled template is loaded from the classpath. A missing resource or a fill
                // error lands in the catch below, not in the caller.
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(
                        "/rpt/balancete_patrimonial_2019.jasper"), parametros, ds);
                
                // The false flag keeps the application running when the viewer window closes. In
                // this branch the progress dialog stays visible until the dispose below.
                if (ver_tela){
                    JasperViewer viewer = new JasperViewer(impressao,false);
                    viewer.setVisible(true); 
                }else{                    
                    // The dialog is hidden before printing, and printReport with false prints
                    // without showing a print dialog.
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao,false);
                }
            } catch (Exception e) {
                // Fill, view and print errors all show one generic message, and the detail goes
                // only to standard output.
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar relatorio. "+e);
            }

            // Reached after both the success path and the caught-failure path. Exceptions thrown
            // earlier, outside the try, leave the method before this line.
            progress.dispose(); 
    }

        /**
         * Fills LINHA 10 to 15 as debit minus credit. For each line the comparison query (sql_m13
         * plus the account filter) goes into the d key, and the current query (sql plus the
         * filter) into the c key. It is public, while the other three saldo methods are private.
         */
        public void saldoAtivo(Map param) {
            
            // No consolidado, desconsidera as contas cujo 5º dígito do plano é 2
            String condicao_consolidado = "";
            if (consolidado) {
                condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2') ";
            }

            
            // Current column: exercise id_exercicio, ledger months up to mes, limited to the organ
            // list. For example, id_exercicio 2019 and mes 6 sum the 2019 movements of months up
            // to 6.
            String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
                         "FROM CONTABIL_RAZAO R\n"+ 
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+ 
                         "WHERE P.ID_EXERCICIO = "+id_exercicio+"\n"+
                         "AND R.MES <= "+mes+"\n"+
                         "AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;

            // sql_anterior is the same sum over the previous exercise up to the same month, for
            // example 2018 through month 6.
            int exercicio_anterior = id_exercicio - 1;
            String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
                         "FROM CONTABIL_RAZAO R\n"+ 
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+ 
                         "WHERE P.ID_EXERCICIO = "+exercicio_anterior+"\n"+
                         "AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;            

            String sql_m13 = "";
            // For a balanço the comparison reads the previous exercise through month 14; otherwise
            // it is sql_anterior. For example, mes 13 in 2019 compares with 2018 through month 14,
            // while mes 6 compares with 2018 through month 6.
            if (isBalanco)
                sql_m13 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
                         "FROM CONTABIL_RAZAO R\n"+ 
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+ 
                         "WHERE P.ID_EXERCICIO = "+exercicio_anterior+"\n"+
                         "AND R.MES <= 14\n"+
                         "AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;
            else
                sql_m13 = sql_anterior;
            
            // where_sql is rebuilt for each line and appended to a base query. Each fragment
            // starts with a newline and AND, so it chains after the organ or consolidated
            // condition that ends the base string.
            String where_sql = "";

            // LINHA 10
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1111')";

            // The comparison query gets the ESCRITURACAO filter only from exercise 2019 on, while
            // the current-column query below always carries it. LINHA 11 to 15 repeat this
            // pattern.
            if (id_exercicio >= 2019)
                where_sql += "\nAND P.ESCRITURACAO = 'S'";
            
            String cmd_sql = sql_m13+where_sql;  

            EddyDataSource.Query qry = conexao.newQuery(cmd_sql);
            
            // The key is put only when a row comes back; otherwise it is left out of the map
            // entirely.
            if (qry.next())
               param.put("d10", qry.getDouble("TOTAL"));

            // Same prefix as above, rebuilt with the ESCRITURACAO filter unconditionally for the
            // current column.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1111')\n"+
                        "AND P.ESCRITURACAO = 'S'";
                        
            cmd_sql = sql+where_sql;        
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("c10", qry.getDouble("TOTAL"));
            
            // LINHA 11
      
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('112', '113')";

            if (id_exercicio >= 2019)
                where_sql += "\nAND P.ESCRITURACAO = 'S'";
            

            // LINHA 11 sums the prefixes 112 and 113 together into one value per column.
            cmd_sql = sql_m13+where_sql;   
            qry = conexao.newQuery(cmd_sql);                
            if (qry.next())
                param.put("d11", qry.getDouble("TOTAL"));

            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('112', '113')\n"+
                        "AND P.ESCRITURACAO = 'S'";
        
            cmd_sql = sql+where_sql;        
            qry = conexao.newQuery(cmd_sql);                
            if (qry.next())
                param.put("c11", qry.getDouble("TOTAL"));            

            
            // LINHA 12
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='114'";

            if (id_exercicio >= 2019)
                where_sql += "\nAND P.ESCRITURACAO = 'S'";

            // LINHA 12 to 15 repeat the same pair of queries, each for one three-digit prefix:
            // 114, 115, 116 and 119.
            cmd_sql = sql_m13+where_sql;    
            qry = conexao.newQuery(cmd_sql);                
            if (qry.next())
                param.put("d12", qry.getDouble("TOTAL"));

            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='114'\n"+
                        "AND P.ESCRITURACAO = 'S'";

            cmd_sql = sql+where_sql;        
            qry = conexao.newQuery(cmd_sql);                
            if (qry.next())
                param.put("c12", qry.getDouble("TOTAL"));


            // LINHA 13
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='115'";

            if (id_exercicio >= 2019)
                where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m13+where_sql;
            qry = conexao.newQuery(cmd_sql);                
            if (qry.next())
                param.put("d13", qry.getDouble("TOTAL"));

            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='115'\n"+
                        "AND P.ESCRITURACAO = 'S'";
                        

            cmd_sql = sql+where_sql;        
            qry = conexao.newQuery(cmd_sql);                
            if (qry.next())
                param.put("c13", qry.getDouble("TOTAL"));


            // LINHA 14
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='116'";

            if (id_exercicio >= 2019)
                where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m13+where_sql;
            qry = conexao.newQuery(cmd_sql);                
            if (qry.next())
                param.put("d14", qry.getDouble("TOTAL"));

            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='116'\n"+
                        "AND P.ESCRITURACAO = 'S'";
                        

            cmd_sql = sql+where_sql;        
            qry = conexao.newQuery(cmd_sql);                
            if (qry.next())
                param.put("c14", qry.getDouble("TOTAL"));


            // LINHA 15
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='119'";

            if (id_exercicio >= 2019)
                where_sql += "\nAND P.ESCRITURACAO = 'S'";
          
            cmd_sql = sql_m13+where_sql;        
            qry = conexao.newQuery(cmd_sql);                
            if (qry.next())
                param.put("d15", qry.getDouble("TOTAL"));

            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='119'\n"+
                        "AND P.ESCRITURACAO = 'S'";
                        

            cmd_sql = sql+where_sql;        
            qry = conexao.newQuery(cmd_sql);                
            if (qry.next())
                param.put("c15", qry.getDouble("TOTAL"));
            
        } // saldo ativo
            
        /**
         * Fills LINHA 17 to 21, 24, 25 and 32 to 35 as debit minus credit, with d keys for the
         * comparison query and c keys for the current one. LINHA 32 to 35 store absolute values.
         */
        private void saldoAtivoNaoCirculante(Map param) {
            
            // No consolidado, desconsidera as contas cujo 5º dígito do plano é 2
            String condicao_consolidado = "";
            if (consolidado) {
                condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2') ";
            }                    
            
            int mesBalanco = 0;
            int exercicioBalanco = id_exercicio;
            int id_exercicio_mes13 = id_exercicio - 1;

            
            if (mes != 12 || mes != 13)
            {
                mesBalanco = mes;
                exercicioBalanco = id_exercicio - 1;
            }
            

            // Current column, built exactly like the one in saldoAtivo.
            String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
                         "FROM CONTABIL_RAZAO R\n"+ 
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+ 
                         "WHERE P.ID_EXERCICIO = "+id_exercicio+"\n"+
                         "AND R.MES <= "+mes+"\n"+
                         "AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;
            
            String sql_m13 = "";
            // For a balanço the comparison reads the previous exercise through month 14. Otherwise
            // it uses exercicioBalanco and mesBalanco, which here hold id_exercicio - 1 and mes,
            // for example 2018 through month 6 for a June 2019 balancete.
            if (isBalanco)
                sql_m13 = "SELECT (SUM(r.VL_DEBITO) - sum(r.VL_CREDITO)) AS TOTAL\n"+
                          "FROM CONTABIL_RAZAO R\n"+
                          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                          "WHERE P.ID_EXERCICIO = "+(id_exercicio - 1)+"\n"+
                          "AND R.MES <= 14\n"+
                          "AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;
            else
                sql_m13 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+ 
                         "FROM CONTABIL_RAZAO R\n"+ 
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+ 
                         "WHERE P.ID_EXERCICIO = "+exercicioBalanco+"\n"+
                         "AND R.MES <= "+mesBalanco+"\n"+ 
                         "AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;
            
            String where_sql = "";

            // LINHA 17 - Classe 121
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('121')";
            // Here ESCRITURACAO is part of where_sql itself. LINHA 17 to 20 therefore apply it to
            // both columns whatever the exercise.
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            String   cmd_sql = sql_m13+where_sql;  

            EddyDataSource.Query qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("d17", qry.getDouble("TOTAL"));

            // The same where_sql serves both columns in this method, whereas saldoAtivo rebuilt it
            // for the current column.
            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("c17", qry.getDouble("TOTAL"));

            
          // LINHA 18 - Classe 122  
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('122') ";                
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m13+where_sql;     
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("d18", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("c18", qry.getDouble("TOTAL"));

            
          // LINHA 19 - Classe 123   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('123') ";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m13+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("d19", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("c19", qry.getDouble("TOTAL"));            

          // LINHA 20 - Classe 124   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('124')\n"+
                        "AND P.ESCRITURACAO = 'S'";
                        
            cmd_sql = sql_m13+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("d20", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("c20", qry.getDouble("TOTAL"));            
            

            // LINHA 21 - Classe 125   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('125')";
                        
            // LINHA 21 (prefix 125) has no ESCRITURACAO condition in either column, so it sums
            // every account under that prefix.
            cmd_sql = sql_m13+where_sql; 

            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("d21", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("c21", qry.getDouble("TOTAL"));                  
            
          // LINHA 24 - Classes 11 e 12 com SUPERAVIT = 'F'   
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11', '12')\n"+
                        "AND P.SUPERAVIT = 'F')";
                        
            // As in saldoAtivo, ESCRITURACAO joins the comparison filter only from exercise 2019
            // on; the current version below always has it.
            if (id_exercicio >= 2019)
                where_sql += "\nAND P.ESCRITURACAO = 'S'";
                        
            cmd_sql = sql_m13+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("d24", qry.getDouble("TOTAL"));            
            
            // The OR form selects the same accounts as the IN form above: the first two digits are
            // 11 or 12. The parentheses keep the OR from absorbing the other WHERE conditions.
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '11' OR SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '12')\n"+
                        "AND P.SUPERAVIT = 'F'\n"+
                        "AND P.ESCRITURACAO = 'S'";
       
            cmd_sql = sql+where_sql;        
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("c24", qry.getDouble("TOTAL"));                  
                        

          // LINHA 25 - Classes 11 e 12 com SUPERAVIT = 'P'   
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11', '12')\n"+
                        "AND P.SUPERAVIT = 'P')";
                        
            if (id_exercicio >= 2019)
                where_sql += "\nAND P.ESCRITURACAO = 'S'";
                        
            // LINHA 25 mirrors LINHA 24 with SUPERAVIT 'P'. Together the two lines split classes
            // 11 and 12 by that flag.
            cmd_sql = sql_m13+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("d25", qry.getDouble("TOTAL"));             
            

            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '11' OR SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '12')\n"+
                        "AND P.SUPERAVIT = 'P'\n"+
                        "AND P.ESCRITURACAO = 'S'";
                        
            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("c25", qry.getDouble("TOTAL"));                  
                        

          // LINHA 32 - Classe 71111 (valor absoluto)   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO from 1 for 5) IN ('71111')";
                        
            // LINHA 32 to 35 query prefixes starting with 71, with no ESCRITURACAO condition, and
            // keep only each total's magnitude.
            cmd_sql = sql_m13+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            // A negative total is flipped and a positive one kept: -1500.0 is stored as 1500.0,
            // and 1500.0 stays 1500.0. getDouble is read again for every use in the expression.
            if (qry.next())
                param.put("d32", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));
                
            cmd_sql = sql+where_sql;
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
                param.put("c32", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));
            
          // LINHA 33 - Classe 7112 (valor absoluto)   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO from 1 for 4) IN ('7112')";
                        
            cmd_sql = sql_m13+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("d33", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));
            
            cmd_sql = sql+where_sql;
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("c33", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));
                     
            
          // LINHA 34 - Classe 7113 (valor absoluto)   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO from 1 for 4) IN ('7113')";
                        
            cmd_sql = sql_m13+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("d34", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));            
            
            
            cmd_sql = sql+where_sql;
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("c34", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));            
                                                      
            
          // LINHA 35 - Classe 7119 (valor absoluto)   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO from 1 for 4) IN ('7119')";
                        
            cmd_sql = sql_m13+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("d35", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));            
                        
            
            cmd_sql = sql+where_sql;
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("c35", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));                            
            
        } // saldoAtivoNaoCirculante - Ativo Não Circulante
                    
        /**
         * Fills LINHA 11 to 16 (prefixes 211, 212, 213, 214, 217 and 218) as credit minus debit. g
         * keys take the comparison query and f keys the current one, and every line applies
         * ESCRITURACAO to both columns.
         */
        private void saldoPassivo(Map param) {

            String cmd_sql = "";
            String where_sql = "";
            String condicao_consolidado = "";
            int id_exercicio_mes13 = id_exercicio - 1;
            int id_exercicio_anterior = id_exercicio - 1;

            // Same fifth-digit exclusion as in the other saldo methods.
            if (consolidado) {
                condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2') ";
            }

            // Credit minus debit, the reverse of the d/c methods. For example, credits of 8000 and
            // debits of 3000 give 5000.
            String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                         "FROM CONTABIL_RAZAO R\n"+ 
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+ 
                         "WHERE P.ID_EXERCICIO = "+id_exercicio+"\n"+
                         "AND R.MES <= "+mes+"\n"+
                         "AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;

            int mesBalanco = 0;
            if (mes != 12 || mes != 13)
            {
                mesBalanco = mes;                            
            }            
                     

            String sql_m14 = "";
            // For a balanço the comparison reads the previous exercise through month 14. Otherwise
            // it reads the previous exercise through mesBalanco, which here holds mes.
            if (isBalanco)
                sql_m14 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                          "FROM CONTABIL_RAZAO R\n"+
                          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                          "WHERE P.ID_EXERCICIO = "+(id_exercicio - 1)+"\n"+
                          "AND R.MES <= 14\n"+
                          "AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;
            else
                sql_m14 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                          "FROM CONTABIL_RAZAO R\n"+
                          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                          "WHERE P.ID_EXERCICIO = "+(id_exercicio - 1)+"\n"+
                          "AND R.MES <= "+mesBalanco+" AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;               

            // LINHA 11 - Classe 211
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('211')";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            // The comparison total goes into the g key and, two queries later, the current total
            // into the f key.
            cmd_sql = sql_m14+where_sql;
            EddyDataSource.Query qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g11", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f11", qry.getDouble("TOTAL"));
                        

          // LINHA 12 - Classe 212 
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('212')\n"+
                        "AND P.ESCRITURACAO = 'S'";
            
            // The ESCRITURACAO condition is written inline here instead of appended, which
            // produces the same SQL as the other lines.
            cmd_sql = sql_m14+where_sql;   
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g12", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f12", qry.getDouble("TOTAL"));
            
          // LINHA 13 - Classe 213   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('213')";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;   
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g13", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f13", qry.getDouble("TOTAL"));
                        

          // LINHA 14 - Classe 214   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('214')";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;   
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g14", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f14", qry.getDouble("TOTAL"));


          // LINHA 15 - Classe 217   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('217')";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;   
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g15", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f15", qry.getDouble("TOTAL"));


          // LINHA 16 - Classe 218   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('218')";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;   
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g16", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f16", qry.getDouble("TOTAL"));            

            
        } // saldoPassivo
        
        /**
         * Fills LINHA 21 to 27, 32 to 37, 39 to 42, 47, 48 and 55 to 58 as credit minus debit,
         * with g keys for the comparison column and f keys for the current one. The LINHA 39 block
         * rewrites the comparison query partway through, so what follows that block depends on it.
         */
        private void saldoPassivoNaoCirculante(Map param) {
            
            int id_exercicio_mes14 = id_exercicio - 1;
            
            // No consolidado, desconsidera as contas cujo 5º dígito do plano é 2
            String condicao_consolidado = "";
            if (consolidado) {
                condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2') ";
            }
             
            // Unlike the other methods, this current query also requires R.ID_EXERCICIO to equal
            // id_exercicio. Ledger rows must therefore belong to the same exercise as the plan row
            // they join.
            String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                         "FROM CONTABIL_RAZAO R\n"+ 
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+ 
                         "WHERE r.MES <= "+mes+" and P.ID_EXERCICIO = "+id_exercicio+" AND R.ID_EXERCICIO = "+id_exercicio+
                         " AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;

            String sql_m13 = "";
            String sql_m14 = "";
            // A balanço builds two comparison queries on the previous exercise: sql_m14 through
            // month 14 for the line totals, and sql_m13 through month 13, used only by the 6311
            // part of LINHA 47. Otherwise both are the same previous-exercise query through mes.
            if (isBalanco)
            {
                sql_m14 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+ 
                          "FROM CONTABIL_RAZAO R\n"+ 
                          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+ 
                          "WHERE P.ID_EXERCICIO = "+(id_exercicio - 1)+"\n"+ 
                          " AND R.ID_EXERCICIO = "+(id_exercicio - 1)+"\n"+ 
                          "AND R.MES <= 14\n"+ 
                          "AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;
                          
                sql_m13 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+ 
                          "FROM CONTABIL_RAZAO R\n"+ 
                          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+ 
                          "WHERE P.ID_EXERCICIO = "+(id_exercicio - 1)+"\n"+ 
                          " AND R.ID_EXERCICIO = "+(id_exercicio - 1)+"\n"+ 
                          "AND R.MES <= 13\n"+ 
                          "AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;             
                
            }
            else
            {
                sql_m14 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+ 
                          "FROM CONTABIL_RAZAO R\n"+ 
                          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+ 
                          "WHERE P.ID_EXERCICIO = "+(id_exercicio - 1)+" AND R.ID_EXERCICIO = "+(id_exercicio - 1)+"\n"+ 
                          "AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;      
                sql_m13 = sql_m14;
            }                     
   
            
            String where_sql = "";     

          // LINHA 21 - Classe 221 
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '221'";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            // LINHA 21 to 27 and 32 to 37 each query one three-digit prefix, with ESCRITURACAO
            // applied to both columns.
            String cmd_sql = sql_m14+where_sql;    
            EddyDataSource.Query qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
                param.put("g21", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f21", qry.getDouble("TOTAL"));
                        
            
          // LINHA 22 - Classe 222   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '222'";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;   
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g22", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f22", qry.getDouble("TOTAL"));


            
          // LINHA 23 - Classe 223   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '223'";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;   
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g23", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f23", qry.getDouble("TOTAL"));
            
          // LINHA 24 - Classe 224   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ( '224' )";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;   
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g24", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f24", qry.getDouble("TOTAL"));
                        

          // LINHA 25 - Classe 227   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('227')";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g25", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f25", qry.getDouble("TOTAL"));
            
          // LINHA 26 - Classe 228   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('228')";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g26", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f26", qry.getDouble("TOTAL"));
            
          // LINHA 27 - Classe 229   
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('229')";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g27", qry.getDouble("TOTAL"));

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f27", qry.getDouble("TOTAL"));    
            
          // LINHA 32 - Classe 231    
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('231')";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g32", qry.getDouble("TOTAL"));            

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f32", qry.getDouble("TOTAL"));            
            
          // LINHA 33 - Classe 232    
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('232')";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g33", qry.getDouble("TOTAL"));            

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f33", qry.getDouble("TOTAL"));            
            
          // LINHA 34 - Classe 233    
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '233'";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g34", qry.getDouble("TOTAL"));            

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f34", qry.getDouble("TOTAL"));            
            
          // LINHA 35 - Classe 234    
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '234'";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g35", qry.getDouble("TOTAL"));            

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f35", qry.getDouble("TOTAL"));            
            
          // LINHA 36 - Classe 235    
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '235'";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g36", qry.getDouble("TOTAL"));            

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f36", qry.getDouble("TOTAL"));            
            
          // LINHA 37 - Classe 236    
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '236'";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";                                    

            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g37", qry.getDouble("TOTAL"));            

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f37", qry.getDouble("TOTAL"));            

            // LINHA 39: RESULTADO DO EXERCICIO (ANTERIOR X ATUAL)
            
            double resultado_exercicio_anterior = 0;
            
            // Only in a balanço, the rewrite below also changes the comparison query for every
            // line after LINHA 39, because LINHA 40 to 58 reuse sql_m14. Moving this block would
            // change those totals.
            if (isBalanco)
            {
                // sql_m14 passa a valer sem o filtro de R.ID_EXERCICIO para as linhas seguintes
                sql_m14 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                          "FROM CONTABIL_RAZAO R\n"+
                          "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                          "WHERE P.ID_EXERCICIO = "+(id_exercicio - 1)+"\n"+
                          "AND R.MES <= 14\n"+
                          "AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;
            
                // In a balanço, the prior-year result is the credit-minus-debit sum over this
                // fixed list of seven-digit accounts.
                where_sql = "\n AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2371101','2371104', '2371201', '2371204', '2371301', '2371304', "+
                            "'2371401', '2371404', '2371501', '2371504', '2372101', '2372104', '2372106', '2372201', '2372204', '2372206', "+
                            "'2372301', '2372304', '2372306', '2372401', '2372404', '2372406', '2372501', '2372504', '2372506')";
                where_sql += "\nAND P.ESCRITURACAO = 'S'";
                            
                cmd_sql = sql_m14+where_sql;
                qry = conexao.newQuery(cmd_sql);

                if (qry.next())
                    resultado_exercicio_anterior = qry.getDouble("TOTAL");
            }
            else
            {
                // In a balancete, the prior-year result is credit minus debit over classes 3 and 4
                // of the previous exercise through mes, for example 2018 through month 6.
                String g39sql_mes = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                                    "FROM CONTABIL_RAZAO R\n"+
                                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                                    "WHERE P.ID_EXERCICIO = "+(id_exercicio - 1)+"\n"+
                                    "AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")\n"+
                                    "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3', '4')"+condicao_consolidado;
                                
                cmd_sql = g39sql_mes;
                qry = conexao.newQuery(cmd_sql);

                if (qry.next())
                    resultado_exercicio_anterior = qry.getDouble("TOTAL");               
                
            }

            // g39 and f39 are always put, as 0 when no row returns, unlike the other keys, which
            // are put only when a row arrives.
            param.put("g39", resultado_exercicio_anterior);

            double resultado_exercicio = 0;
            if (isBalanco)
            {
                // The current-year balanço figure reads months up to mes + 1. So mes 13 reads
                // through month 14, mes 14 through 15, and mes 0 through 1.
                String g39sql_mes_mais_um = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                                    "FROM CONTABIL_RAZAO R\n"+
                                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                                    "WHERE P.ID_EXERCICIO = "+(id_exercicio)+"\n"+
                                    "AND R.MES <= "+(mes+1)+" AND R.ID_ORGAO IN ("+orgao+")"+condicao_consolidado;
            
                where_sql = "\n AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2371101','2371104', '2371201', '2371204', '2371301', '2371304', "+
                            "'2371401', '2371404', '2371501', '2371504', '2372101', '2372104', '2372106', '2372201', '2372204', '2372206', "+
                            "'2372301', '2372304', '2372306', '2372401', '2372404', '2372406', '2372501', '2372504', '2372506')";
                where_sql += "\nAND P.ESCRITURACAO = 'S'";
                            
                cmd_sql = g39sql_mes_mais_um+where_sql;
                qry = conexao.newQuery(cmd_sql);

                if (qry.next())
                    resultado_exercicio = qry.getDouble("TOTAL");
            }
            else
            {
                // Balancete current result: classes 3 and 4 of the current exercise through mes.
                // For example, credits of 50000 and debits of 42000 give f39 = 8000.
                String g39sql_atual = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
                                    "FROM CONTABIL_RAZAO R\n"+
                                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"+
                                    "WHERE P.ID_EXERCICIO = "+id_exercicio+"\n"+
                                    "AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")\n"+
                                    "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3', '4')"+condicao_consolidado;

                cmd_sql = g39sql_atual;
                qry = conexao.newQuery(cmd_sql);

                if (qry.next())
                    resultado_exercicio = qry.getDouble("TOTAL");
            }

            param.put("f39", resultado_exercicio);

            
                               
            
          // LINHA 40    
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2371102', '2371202', '2371302', '2371402', '2371502', "+
                        "'2372102', '2372105', '2372202', '2372205', '2372302', '2372305', '2372402', '2372405', '2372502', '2372505')\n"+ 
                        "AND P.ESCRITURACAO = 'S'";
            
            // LINHA 40 and 41 filter on fixed seven-digit lists. In a balanço, sql_m14 here is the
            // rewritten version without the R.ID_EXERCICIO condition.
            cmd_sql = sql_m14+where_sql;
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
                param.put("g40", qry.getDouble("TOTAL"));            

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
                param.put("f40", qry.getDouble("TOTAL"));            
            
          // LINHA 41    
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) \n"+
                        "in ('2371103', '2371203', '2371303', '2371403', '2371503', '2372103', '2372203', '2372303', '2372403', '2372503')\n"+
                        "AND P.ESCRITURACAO = 'S'";
                        
            cmd_sql = sql_m14+where_sql;            
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
                param.put("g41", qry.getDouble("TOTAL"));             
            
            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f41", qry.getDouble("TOTAL"));              

          // LINHA 42 - Classe 239    
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '239'\n"+
                        "AND P.ESCRITURACAO = 'S'";
                        
            // LINHA 42 is the single prefix 239, with ESCRITURACAO on both columns.
            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g42", qry.getDouble("TOTAL"));            

            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f42", qry.getDouble("TOTAL"));               
            
            // LINHA 47 - Classes 21 e 22 com SUPERAVIT = 'F', mais a classe 6311    
            double valor1 = 0;
                        
            // valor1 holds the current 6311 total and stays 0 if no row comes back.
            where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('6311')\n"+
                        "AND P.ESCRITURACAO = 'S'";
                        
            cmd_sql = sql+where_sql;
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               valor1 = qry.getDouble("TOTAL");
            
            where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 2) in ('21', '22') AND p.SUPERAVIT = 'F' \n"+
                        "AND P.ESCRITURACAO = 'S'";
            
            cmd_sql = sql+where_sql;
            qry = conexao.newQuery(cmd_sql);                
            
            // f47 adds the magnitude of the 6311 total to the 21/22 SUPERAVIT 'F' total. For
            // example, 10000 plus a 6311 total of -2500 gives 12500. f47 is put only when this
            // second query returns a row.
            if (qry.next())
               param.put("f47", qry.getDouble("TOTAL") + (valor1<0 ? valor1*-1 : valor1));                           

            // vl_21 keeps the comparison 21/22 SUPERAVIT 'F' total for g47 below, and stays 0
            // without a row.
            double vl_21 = 0;
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') AND P.SUPERAVIT = 'F' \n"+
                        "AND P.ESCRITURACAO = 'S'";
            cmd_sql = sql_m14+where_sql;
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               vl_21 = qry.getDouble("TOTAL");
       
            // The comparison 6311 part runs on sql_m13 (through month 13 in a balanço) and is
            // added to vl_21 with its sign as returned. g47 is put only when this query returns a
            // row.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6311')\n"+
                        "AND R.ID_EXERCICIO = "+(id_exercicio - 1);
            cmd_sql = sql_m13+where_sql;            
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("g47", vl_21 + qry.getDouble("TOTAL"));

            // LINHA 48 is the SUPERAVIT 'P' counterpart for classes 21 and 22, with ESCRITURACAO
            // on both columns.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') AND P.SUPERAVIT = 'P'";
            where_sql += "\nAND P.ESCRITURACAO = 'S'";

            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g48", qry.getDouble("TOTAL"));                    
            
            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
                param.put("f48", qry.getDouble("TOTAL"));                                                        

          // LINHA 55 - Classe 71211       
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('71211')";
            // LINHA 55 to 58 have no ESCRITURACAO condition. LINHA 56 and 57 store magnitudes,
            // while 55 and 58 keep the signed total.
            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g55", qry.getDouble("TOTAL"));                     
            
            cmd_sql = sql+where_sql;          
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f55", qry.getDouble("TOTAL"));          
           
          // LINHA 56 - Classe 7122 (valor absoluto)       
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7122')";
            
            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g56", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));                         
            
            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
                param.put("f56", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));                        
           
          // LINHA 57 - Classe 7123 (valor absoluto)       
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7123')";
            
            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g57", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));                        
            
            cmd_sql = sql+where_sql;  
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
                param.put("f57", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL")*-1 : qry.getDouble("TOTAL"));                          

          // LINHA 58 - Classe 7129       
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7129')";
            
            cmd_sql = sql_m14+where_sql;  
            qry = conexao.newQuery(cmd_sql);                
            
            if (qry.next())
               param.put("g58", qry.getDouble("TOTAL"));    
            
            cmd_sql = sql+where_sql;          
            qry = conexao.newQuery(cmd_sql);
            
            if (qry.next())
               param.put("f58", qry.getDouble("TOTAL"));                        
            
           
        } // saldoPassivoNaoCirculante
        
    /**
     * Jasper data source over a list of maps. The number of report records equals the list size,
     * which exibirRelatorio sets to one. As a non-static inner class, it needs an enclosing report
     * instance.
     */
    public class PatrimonioDataSource implements JRDataSource {
        /**
         * The list is held by reference, as passed in; it is never modified here.
         */
        private final List itens;
        /**
         * The cursor starts before the first item, so the first next() lands on index 0.
         */
        private int i = -1;
        
        public PatrimonioDataSource(List arrayitens) {
            this.itens  = arrayitens;
        }

        /**
         * Advances the cursor and reports whether an item exists at the new index. A list of size
         * 1 gives true on the first call and false on the second; i keeps growing on later calls.
         */
        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        /**
         * Answers only the field named listar, with a new JRBeanCollectionDataSource over the
         * whole item list each time it is asked, so each request starts from the beginning. Any
         * other field name returns null, and the current cursor position is never consulted.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            if("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }    
    }    
}
