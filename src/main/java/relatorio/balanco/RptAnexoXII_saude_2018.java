/*
 * Builds the revenue and expense figures of one Jasper report for the organ and exercise held in
 * Global, then shows it in a viewer or prints it without a dialog. The constructor stores the
 * period options and opens a progress dialog; exibirRelatorio reads the organ header and
 * signatures, calls preenchimentoReceita and preenchimentoDespesa to put each cell value into the
 * parameter map, and fills the report with a one-record data source. Every figure is a separate
 * SQL aggregate built by string concatenation, and all helpers read the shared fields mes, mensal,
 * isDiario and the SQL date strings set by the constructor.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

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

public class RptAnexoXII_saude_2018 {

      /**
       * Shared database gateway; every query in the class goes through it, via getQuery, newQuery,
       * getMatrizPura or getVector, depending on how the caller reads the result.
       */
      private Acesso acesso;
      /**
       * Created and made visible by the constructor; exibirRelatorio hides it before printing and
       * disposes it at the end, whether or not the fill succeeded.
       */
      private DlgProgresso progress;
      private String cmd = "";
      /**
       * Reference month, compared as a number: most helpers keep rows up to and including it,
       * while the journal and commitment helpers round it up to the end of its two-month block. It
       * is also turned into a month name for the "mes" parameter.
       */
      private int mes;
      /**
       * Used only for the Legislativo/Executivo label and by getExcessoReceita; every other query
       * takes the organ from Global.Orgao.id instead.
       */
      private String orgao;
      /**
       * True opens a JasperViewer window; false sends the filled report straight to the printer.
       */
      private Boolean ver_tela = true;
      /**
       * When true, the journal, commitment and liquidation helpers filter on the range
       * data1_sql..data2_sql instead of on the two-month block of mes.
       */
      private Boolean mensal = null;
      /**
       * Chooses the source of several figures: false reads budget fichas, commitments,
       * liquidations and revenue entries, while true derives the same figures from CONTABIL_DIARIO
       * postings.
       */
      private Boolean isDiario = false;
      /**
       * Both SQL date fields are copied only when mensal is true and otherwise stay null. They are
       * pasted into SQL text without quoting or conversion, so their content must already be valid
       * SQL at the point of use.
       */
      private String data2_sql;
      private String data1_sql;
      private String data2;
      private String data1;
      double totalArrecadaNoExercicio = 0;
      double totalDespesaEmpenhada = 0;
      double totalSaldoDeExercicioAnteriores = 0;
      double totalSaldoDespesasLiquidada = 0;
      double totalSaldoDespesasPaga = 0;
      double totalSaldoDisponibilidade = 0;
      

      /**
       * Records the report options and shows the progress dialog at once, so it is on screen
       * before any query runs. The SQL dates are taken only when mensal is true; when it is false
       * they stay null, and no helper reads them on that path, because every bim argument passed
       * in this class is false and the mensal branches are skipped.
       */
      public RptAnexoXII_saude_2018(Acesso acesso, boolean visualizar, int mes, String orgao, Dialog dlg, boolean mensal, String data1, String data2, boolean isDiario) {
            this.acesso = acesso;
            this.ver_tela = visualizar;
            this.mes = mes;
            this.orgao = orgao;
            progress = new DlgProgresso(dlg, 0, 0);
            progress.getLabel().setText("Preparando relatório...");
            progress.setMinProgress(0);
            progress.setVisible(true);
            // Painting with the dialog's own Graphics draws the label immediately rather than
            // waiting for a later repaint.
            progress.update(progress.getGraphics());
            this.mensal = mensal;
            this.data1 = data1;
            this.data2 = data2;
            
            // The date strings are used exactly as the caller passed them; nothing here checks or
            // reformats them.
            if(mensal){
                  data1_sql = data1;
                  data2_sql = data2;
            }
            this.isDiario = isDiario;
      }

      /**
       * Runs the whole report: header data first, then the signatures, then the revenue and
       * expense cells, then the fill. Both preenchimento methods finish before fillReport, so
       * every cell parameter is already in the map when the report is filled. A failure in the
       * fill or print step shows an error dialog, and the progress dialog is disposed in both
       * cases.
       */
      public void exibirRelatorio() {

            String cidade = null;
            String nome_orgao = null;
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = acesso.getQuery(sql);
            byte[] brasao_bytes = null;
            // If the organ row is missing or unreadable, the catch only logs the error, leaving
            // the name, city and crest null, and the report is still produced with empty header
            // fields.
            try {
                  qry.next();
                  nome_orgao = qry.getString(1);
                  cidade = qry.getString(3);
                  brasao_bytes = qry.getBytes(2);
            } catch (Exception e) {
                  System.out.println("Falha ao obter orgao. " + e);
            }

            // The crest image is built from the stored bytes; "logo" is set only when bytes exist,
            // so an organ without a crest gives the report no logo parameter at all.
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {
                  brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            // Footer text: the user's name, " - ", and today's date as formatted by
            // Util.parseSqlToBrDate.
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            // Raw map passed to JasperFillManager; its keys must match the parameter names
            // declared in the compiled report, including cell keys such as c13 or f19 added later
            // by the preenchimento methods.
            Map parametros = new HashMap();
            parametros.put("municipio", cidade);
            if (brasao_bytes != null) {
                  parametros.put("logo", brasao.getImage());
            }

            // Organ code 010000, bare or quoted, is labelled Legislativo and any other code is
            // labelled Executivo.
            if(orgao.equals("010000") || orgao.equals("'010000'")){
                  parametros.put("poder", "Legislativo");
            }else{
                  parametros.put("poder", "Executivo");
            }
            // The exercise is passed as a string, and "empresa" takes whatever Global.getRodape
            // returns.
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("orgao", nome_orgao);
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            // Util.getNomeMes takes a byte, so mes is narrowed before the call; for months 1 to 12
            // the value is unchanged.
            parametros.put("mes", Util.getNomeMes((byte) mes));

            // The three signer names and roles come from the current exercise's row and are passed
            // unchanged as assinatura1..3 and cargo_assina1..3.
            String sqlAs = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO "
                    + "WHERE ID_EXERCICIO = " + Global.exercicio;


            EddyDataSource.Query qry_as = acesso.newQuery(sqlAs);
            qry_as.next();
            String assinal = qry_as.getString("ASSINATURA1");
            String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
            String assina2 = qry_as.getString("ASSINATURA2");
            String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
            String assina3 = qry_as.getString("ASSINATURA3");
            String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
            parametros.put("assinatura1", assinal);
            parametros.put("cargo_assina1", cargo_assinal);
            parametros.put("assinatura2", assina2);
            parametros.put("cargo_assina2", cargo_assina2);
            parametros.put("assinatura3", assina3);
            parametros.put("cargo_assina3", cargo_assina3);
            
            // Revenue cells first, then expense cells. Each method catches its own exceptions and
            // prints the stack trace, so a query failing part-way leaves the remaining keys of
            // that section unset while the report is still filled with what was gathered.
            preenchimentoReceita(parametros);
            preenchimentoDespesa(parametros);
            
            // The exercise query returns the current exercise's ID if that row exists. Each row
            // becomes a map with key "exercicio" in lst_1, which is stored under "listar" in the
            // single map held by lst.
            sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
            qry = acesso.getQuery(sql);
            try {
                  HashMap fields = new HashMap();

                  ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();

                  // Normally at most one row, since the query filters on the exercise's own key.
                  while (qry.next()) {
                        HashMap fields_1 = new HashMap();
                        fields_1.put("exercicio", qry.getString(1));
                        lst_1.add(fields_1);
                  }              

                  fields.put("listar", lst_1);


                  ArrayList<HashMap> lst = new ArrayList<HashMap>();
                  lst.add(fields);


                  // lst always has exactly one element, so the data source yields exactly one
                  // record.
                  RptDataSource ds = new RptDataSource(lst);

                  // The compiled report is loaded from the classpath. JasperViewer's false
                  // argument keeps the application running when the viewer window closes; in print
                  // mode the progress dialog is hidden first, and printReport's false argument
                  // skips the print dialog.
                  JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXII_saude_rec.jasper"), parametros, ds);
                  if (ver_tela) {
                        JasperViewer viewer = new JasperViewer(impressao, false);
                        viewer.setVisible(true);
                  } else {
                        progress.setVisible(false);
                        JasperPrintManager.printReport(impressao, false);
                  }
            } catch (Exception e) {
                  JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                  System.out.println("Falha ao gerar relatório. " + e);
            }

            // Runs after both the success path and the catch path.
            progress.dispose();
            
      }
      
      /**
       * Fills the revenue columns of each report row: cNN holds the initial forecast, dNN the
       * updated forecast and eNN the amount collected, all up to month mes. Code lists are written
       * as the inside of a quoted SQL list, because the two-argument helpers wrap them in IN
       * ('...'), and the number passed is how many leading characters of ID_RECEITA are compared.
       */
      public void preenchimentoReceita(Map param){
            String id_receitas = "";
            
            try{
                  // Example: "11125001','11125008" becomes IN ('11125001','11125008') once
                  // wrapped, and with length 8 a revenue code counts when its first 8 characters
                  // equal either value.
                  id_receitas = "11125001','11125008";
                  // In each row, the initial forecast subtracts PRI entries from PIR entries, the
                  // updated one also adds PAR entries, and the collected figure follows isDiario,
                  // reading revenue entries or journal postings.
                  param.put("c13", getPrevisaoInicial(id_receitas, 8));
                  param.put("d13", getPrevisaoAtualizada(id_receitas, 8));
                  param.put("e13", getArrecadado(id_receitas, 8));
                  
                  id_receitas = "11125301','11125308";
                  param.put("c14", getPrevisaoInicial(id_receitas, 8));
                  param.put("d14", getPrevisaoAtualizada(id_receitas, 8));
                  param.put("e14", getArrecadado(id_receitas, 8));
                  
                  id_receitas = "11145111','11145118";
                  param.put("c15", getPrevisaoInicial(id_receitas, 8));
                  param.put("d15", getPrevisaoAtualizada(id_receitas, 8));
                  param.put("e15", getArrecadado(id_receitas, 8));
                  
                  // Four codes in one row; a revenue code whose first 8 characters equal any of
                  // them is summed into all three columns.
                  id_receitas = "11130311','11130318','11130341','11130348";
                  param.put("c16", getPrevisaoInicial(id_receitas, 8));
                  param.put("d16", getPrevisaoAtualizada(id_receitas, 8));
                  param.put("e16", getArrecadado(id_receitas, 8));
                  
                  // The pieces join into one list body: the first string ends with '11125306' and
                  // its closing quote, "," separates, and the last string opens with a quote and
                  // ends without one, so the helper's closing quote completes '11145116'.
                  id_receitas = "11130312', '11130315', '11130316','11125002', '11125005', '11125006','11125302', '11125305', '11125306'"
                          + ","
                          + "'11145112', '11145115', '11145116";
                  param.put("c18", getPrevisaoInicial(id_receitas, 8));
                  // For rows 18, 26 and 19 only, the updated forecast adds the excess revenue from
                  // getExcessoReceita to the PIR/PAR-minus-PRI total; the other rows use the
                  // forecast alone.
                  param.put("d18", getPrevisaoAtualizada(id_receitas, 8) + getExcessoReceita(id_receitas , 8));
                  param.put("e18", getArrecadado(id_receitas, 8));
                  
                  id_receitas = "11130314', '11130317', '11130318', '11125004', '11125007', '11125008', '11125304', '11125307', '11125308'"
                          + ", "
                          + "'11145114', '11145117', '11145118";
                  param.put("c26", getPrevisaoInicial(id_receitas, 8));
                  param.put("d26", getPrevisaoAtualizada(id_receitas, 8) + getExcessoReceita(id_receitas , 8));
                  param.put("e26", getArrecadado(id_receitas, 8));
                  
                  id_receitas = "11130313', '11125003', '11125303', '11145113";
                  param.put("c19", getPrevisaoInicial(id_receitas, 8));
                  param.put("d19", getPrevisaoAtualizada(id_receitas, 8) + getExcessoReceita(id_receitas , 8));
                  param.put("e19", getArrecadado(id_receitas, 8));
                  
                  // Rows 20 to 25 use the one-argument overloads, which compare the first N
                  // characters of ID_RECEITA with '=', N being the code's own length, so
                  // "17115111" is matched on 8 characters.
                  id_receitas = "17115111";
                  param.put("c20", getPrevisaoInicial(id_receitas));
                  param.put("d20", getPrevisaoAtualizada(id_receitas));
                  param.put("e20", getArrecadado(id_receitas));
                  
                  id_receitas = "17115201";
                  param.put("c21", getPrevisaoInicial(id_receitas));
                  param.put("d21", getPrevisaoAtualizada(id_receitas));
                  param.put("e21", getArrecadado(id_receitas));
                  
                  id_receitas = "17215101";
                  param.put("c22", getPrevisaoInicial(id_receitas));
                  param.put("d22", getPrevisaoAtualizada(id_receitas));
                  param.put("e22", getArrecadado(id_receitas));
                  
                  id_receitas = "17215001";
                  param.put("c23", getPrevisaoInicial(id_receitas));
                  param.put("d23", getPrevisaoAtualizada(id_receitas));
                  param.put("e23", getArrecadado(id_receitas));
                                    
                  id_receitas = "17215201";
                  param.put("c24", getPrevisaoInicial(id_receitas));
                  param.put("d24", getPrevisaoAtualizada(id_receitas));
                  param.put("e24", getArrecadado(id_receitas));
                  
                  id_receitas = "17195101";
                  param.put("c25", getPrevisaoInicial(id_receitas));
                  param.put("d25", getPrevisaoAtualizada(id_receitas));
                  param.put("e25", getArrecadado(id_receitas));
                 
                  
                  // From here each row also filters on the resource: the fonte string is compared
                  // with the first 3 characters of ID_APLICACAO, and the revenue codes with the
                  // given length. The three Double holders are reassigned for every row before
                  // being put into the map.
                  String fonteRecurso = "";
                  Double valPrevInic = 0.0;
                  Double valPrevAtual = 0.0;
                  Double valArrecad = 0.0;
                  // Row 27 compares only 6 characters of the revenue code, so any code starting
                  // with 171350 counts, limited to resource 053.
                  id_receitas = "171350";
                  fonteRecurso = "053";
                  // The transfer helpers take the resource first and the revenue code second.
                  valPrevInic = getPrevisaoInicialTransferencia(fonteRecurso, id_receitas, 6);
                  param.put("c27", valPrevInic);
                  valPrevAtual = getPrevisaoAtualizadaTransferencia(fonteRecurso, id_receitas, 6);
                  param.put("d27", valPrevAtual);
                  valArrecad = getArrecadadoTransferencia(fonteRecurso, id_receitas, 6);
                  param.put("e27", valArrecad);                  
                  
                  id_receitas = "17235001";
                  fonteRecurso = "023";
                  valPrevInic = getPrevisaoInicialTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("c28", valPrevInic);
                  valPrevAtual = getPrevisaoAtualizadaTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("d28", valPrevAtual);
                  valArrecad = getArrecadadoTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("e28", valArrecad);
                  
                  // Two resources in one string: "023','053" wraps to IN ('023','053'), so both
                  // resources are summed into the same cells.
                  id_receitas = "13210101','13210201','13210301','13210501";
                  fonteRecurso = "023','053";
                  valPrevInic = getPrevisaoInicialTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("c32", valPrevInic);
                  valPrevAtual = getPrevisaoAtualizadaTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("d32", valPrevAtual);
                  valArrecad = getArrecadadoTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("e32", valArrecad);
                  
                  // The fragments concatenate into a single list body. Where a fragment ends with
                  // "', '" or "', ", the next one starts a new element, either directly or after
                  // its own opening quote, so the helper's outer quotes close only the first and
                  // last elements.
                  id_receitas = "17235001','24181011','24281011','24381011','24180311','17181010','17181011','17281010','17281011','17380110','17380111','17381010"
                          + "','17381011','17480110"
                          + "', '"
                          + "17480111','24181010"
                          + "','24181011"
                          + "', "
                          + "'24280310','24280311"
                          + "','24225001','24381010"
                          + "','24480111','77320101','77325001','77325101','84325101";
                  // Row 29 applies both resources and the 8-character comparison to the long list
                  // above.
                  fonteRecurso = "023','053";
                  valPrevInic = getPrevisaoInicialTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("c29", valPrevInic);
                  valPrevAtual = getPrevisaoAtualizadaTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("d29", valPrevAtual);
                  valArrecad = getArrecadadoTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("e29", valArrecad);
                  
                  // Codes listed twice in an IN list still match each row once, so the repeats do
                  // not double the totals.
                  id_receitas = "21125101','21225101', '21125101', '21180121', '21225101', '81125101";
                  fonteRecurso = "023','053";
                  valPrevInic = getPrevisaoInicialTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("c30", valPrevInic);
                  valPrevAtual = getPrevisaoAtualizadaTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("d30", valPrevAtual);
                  valArrecad = getArrecadadoTransferencia(fonteRecurso, id_receitas, 8);
                  param.put("e30", valArrecad);
                  
                  // Row 31 passes three resource prefixes with an empty revenue code and a
                  // comparison length of 0.
                  fonteRecurso = "013', '063', '083";
                  valPrevInic = getPrevisaoInicialTransferencia(fonteRecurso, "", 0);
                  param.put("c31", valPrevInic);
                  valPrevAtual = getPrevisaoAtualizadaTransferencia(fonteRecurso, "", 0);
                  param.put("d31", valPrevAtual);
                  valArrecad = getArrecadadoTransferencia(fonteRecurso, "", 0);
                  param.put("e31", valArrecad);
                  
                  
            }catch(Exception ex){
                  // Any failing query ends the revenue section here; keys already put stay in the
                  // map and later ones are missing.
                  ex.printStackTrace();
            }
            
            
      }
      
      /**
       * Fills the expense columns: f holds the initial appropriation, g the updated one, h the
       * liquidated and i the committed amount, while the _d keys form a separate block per
       * subfunction. Most rows share where_sql, which restricts to function prefix 10 and the
       * listed subfunctions; every query that receives it joins CONTABIL_FUNCAO as fu and su and
       * CONTABIL_DESPESA as de, which these fragments refer to.
       */
      public void preenchimentoDespesa(Map param){
            double vl_inicial = 0;
            double vl_dotacaoAtualizada = 0;          
            double vl_empenhado = 0;
            double vl_liquidado = 0;
            double total = 0;
            double deduzir = 0;
            String where="";
            String where_despesa="";
            String where_sql="";
            String funcao="";
            String subFuncao="";
            String idDespesa="";
            try{
                  funcao="'10'";
                  subFuncao="'301','302', '303', '304', '305','306', '846'";
                  // funcao and subFuncao already carry their quotes, because they are pasted
                  // straight after = and inside IN (...).
                  where_sql="\nand substring(fu.ID_FUNCAO from 1 for 2) = " + funcao + "\n"
                          + "and substring(su.ID_FUNCAO from 1 for 3) in ("+subFuncao+")";
                  
                  // Account prefix lists for the journal sums: the commitment figure adds the
                  // 5-character prefix 62213 to four 9-character accounts, and the liquidated
                  // figure uses its own 9-character list.
                  String plano_conta_empenhado = "'62213'";
                  String plano_conta_empenhado_2018 = "'853210000','853220000','853230000','853240000'";
                  String plano_conta_liquidado = "'622130300', '622130400','853230000','853240000'";
                  
                  // Rows 13 to 18 each select one expense category by the first 2 characters of
                  // ID_DESPESA: 31, 32, 33, 44, 46 and 99. The initial value comes from
                  // getDotacaoInicial, which applies its own function filter and does not use
                  // where_sql.
                  idDespesa = "31";
                  vl_inicial = getDotacaoInicial(idDespesa);
                           
                  // The category condition is appended last, so where holds the function,
                  // subfunction and category tests together.
                  where_despesa = "\nand substring(de.ID_DESPESA from 1 for 2) in ('"+idDespesa+"')";
                  
                  where = where_sql + where_despesa;
                  
                  // The committed amount is the sum on the 5-character list plus the sum on the
                  // 9-character list, both with the same where.
                  vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                  vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                  vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  
                  param.put("f13", vl_inicial);
                  // g13 is the 5221 balance minus its 52213 part, with the sign flipped. Example:
                  // total -1000 and deduzir -200 give (-1000 - -200) * -1 = 800. When the
                  // difference is exactly 0, the ternary yields 0.0 rather than the negative zero
                  // the multiplication would give.
                  total = getSomaDiario(where, "'5221'", 4);
                  deduzir = getSomaDiario(where, "'52213'", 5);
          
                  param.put("g13",total - deduzir != 0 ? (total - deduzir) * -1 : 0);
                  
                  // In every expense row, h holds the liquidated amount and i the committed
                  // amount.
                  param.put("h13", vl_liquidado);
                  param.put("i13", vl_empenhado);
                  
                  
                  // Rows 14 to 18 compute g from getSomaDiario on the 5221 and 52213 prefixes with
                  // the same sign flip as row 13, then the commitment and liquidation sums.
                  idDespesa = "32";
                  vl_inicial = getDotacaoInicial(idDespesa);
                  
                  where_despesa = "\nand substring(de.ID_DESPESA from 1 for 2) in ('"+idDespesa+"')";
                  
                  where = where_sql + where_despesa;
                  
                  total = getSomaDiario(where, "5221", 4);
                  deduzir = getSomaDiario(where, "52213", 5);
          
                  param.put("g14",total - deduzir != 0 ? (total - deduzir) * -1 : 0);
                  
                  vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                  vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                  vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  param.put("f14", vl_inicial);
                  param.put("h14", vl_liquidado);
                  param.put("i14", vl_empenhado);
                  
                  idDespesa = "33";
                  vl_inicial = getDotacaoInicial(idDespesa);
                  
                  where_despesa = "\nand substring(de.ID_DESPESA from 1 for 2) in ('"+idDespesa+"')";
                  
                  where = where_sql + where_despesa;
                  
                  total = getSomaDiario(where, "5221", 4);
                  deduzir = getSomaDiario(where, "52213", 5);
                 
                  param.put("g15",total - deduzir != 0 ? (total - deduzir) * -1 : 0);
                  
                  vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                  vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                  vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  param.put("f15", vl_inicial);
                  param.put("h15", vl_liquidado);
                  param.put("i15", vl_empenhado);
                  
                  
                  idDespesa = "44";
                  vl_inicial = getDotacaoInicial(idDespesa);
                  
                  where_despesa = "\nand substring(de.ID_DESPESA from 1 for 2) in ('"+idDespesa+"')";
                  
                  where = where_sql + where_despesa;
                  
                  total = getSomaDiario(where, "5221", 4);
                  deduzir = getSomaDiario(where, "52213", 5);
                 
                  param.put("g16",total - deduzir != 0 ? (total - deduzir) * -1 : 0);
                  
                  vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                  vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                  vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  param.put("f16", vl_inicial);
                  param.put("h16", vl_liquidado);
                  param.put("i16", vl_empenhado);
                  
                  idDespesa = "46";
                  vl_inicial = getDotacaoInicial(idDespesa);
                  
                  where_despesa = "\nand substring(de.ID_DESPESA from 1 for 2) in ('"+idDespesa+"')";
                  
                  where = where_sql + where_despesa;
                  
                  total = getSomaDiario(where, "5221", 4);
                  deduzir = getSomaDiario(where, "52213", 5);
                 
                  param.put("g17",total - deduzir != 0 ? (total - deduzir) * -1 : 0);
                  
                  vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                  vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                  vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  param.put("f17", vl_inicial);
                  param.put("h17", vl_liquidado);
                  param.put("i17", vl_empenhado);
                  
                  idDespesa = "99";
                  vl_inicial = getDotacaoInicial(idDespesa);
                  
                  where_despesa = "\nand substring(de.ID_DESPESA from 1 for 2) in ('"+idDespesa+"')";
                  
                  where = where_sql + where_despesa;
                  
                  total = getSomaDiario(where, "5221", 4);
                  deduzir = getSomaDiario(where, "52213", 5);
                 
                  param.put("g18",total - deduzir != 0 ? (total - deduzir) * -1 : 0);
                  
                  vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                  vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                  vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  param.put("f18", vl_inicial);
                  param.put("h18", vl_liquidado);
                  param.put("i18", vl_empenhado);
                  
                  
                  // Row 19 switches to 6-character element codes and excludes fichas whose
                  // ID_APLICACAO has '3' as its third character. From here each row reads fichas,
                  // commitments and liquidations when isDiario is false, or the journal when it is
                  // true.
                  idDespesa = "'319001','319003','319005'";
                  where = where_sql + "\n"
                          + "and substring(de.ID_DESPESA , 1 , 6) in (" + idDespesa + ") "
                          + "and substring(fh.ID_APLICACAO , 3 , 1 ) <> '3'";
                  
                  // Both branches set the same three variables, so the puts below do not depend on
                  // which branch ran.
                  if(!isDiario){
                        vl_inicial = getDotacaoOutras(where);
                        vl_empenhado = getDespesa(where);
                        vl_liquidado = getDespesaLiquidada(where);
                  }else{
                        // In journal mode the initial value is the debit side of account
                        // 522110100. The condition is added only to this call, because
                        // getDespesaDiario joins the plan account as pd on the debit side.
                        vl_inicial = getDespesaDiario(where + "\n"
                           + "and SUBSTRING(pd.ID_PLANO , 1 , 9) IN ('522110100')");

                        vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                        vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                        vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  }
                  // The updated appropriation always comes from the journal, with the row's where
                  // but without the 522110100 condition, whatever isDiario says.
                  vl_dotacaoAtualizada = getDotacaoAtualizadaDespesa(where);
                  param.put("f19", vl_inicial);
                  param.put("g19", vl_dotacaoAtualizada);
                  param.put("i19", vl_empenhado);
                  param.put("h19", vl_liquidado);
                  
                  where = where_sql + "\n" 
                          + "and (substring(de.ID_DESPESA from 1 for 4) = '3391' "
                          + "AND substring(fh.ID_APLICACAO , 3 , 1) <> '3')";
                  // Row 28 selects elements starting with 3391, with the same third-character
                  // exclusion on the resource.
                  if(!isDiario){
                        vl_inicial = getDotacaoOutras(where);
                        vl_empenhado = getDespesa(where);
                        vl_liquidado = getDespesaLiquidada(where);
                  }else{
                        vl_inicial = getDespesaDiario(where + "\n"
                                      + "and SUBSTRING(pd.ID_PLANO , 1 , 9) IN ('522110100')");

                        vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                        vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                        vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  }
                  
                  vl_dotacaoAtualizada = getDotacaoAtualizadaDespesa(where);
                  param.put("f28", vl_inicial);
                  param.put("g28", vl_dotacaoAtualizada);
                  param.put("i28", vl_empenhado);
                  param.put("h28", vl_liquidado);
                  
                  
                  // Row 20 filters by resource: tamanho is the trimmed length of recurso, 3 for
                  // "053", so the condition becomes substring(fh.ID_APLICACAO from 1 for 3) in
                  // ('053').
                  String recurso = "053";
                  int tamanho = recurso.trim().length();
                  where = where_sql + "\n" 
                          + "and substring(fh.ID_APLICACAO FROM 1 FOR " + tamanho + ") in ('" + recurso + "')";
                  if(!isDiario){
                        vl_inicial = getDotacaoOutras(where);
                        vl_empenhado = getDespesa(where);
                        vl_liquidado = getDespesaLiquidada(where);
                  }else{
                        vl_inicial = getDespesaDiario(where + "\n"
                                      + "and SUBSTRING(pd.ID_PLANO , 1 , 9) IN ('522110100')");

                        vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                        vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                        vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  }
                  
                  vl_dotacaoAtualizada = getDotacaoAtualizadaDespesa(where);
                  param.put("f20", vl_inicial);
                  param.put("g20", vl_dotacaoAtualizada);
                  param.put("i20", vl_empenhado);
                  param.put("h20", vl_liquidado);
                  
                  // Row 21 repeats the resource filter for 023, with the length again taken from
                  // the string.
                  recurso = "023";
                  tamanho = recurso.trim().length();
                  where = where_sql + "\n" 
                          + "and substring(fh.ID_APLICACAO from 1 for " + tamanho + " ) in ('" + recurso + "')";
                  if(!isDiario){
                        vl_inicial = getDotacaoOutras(where);
                        vl_empenhado = getDespesa(where);
                        vl_liquidado = getDespesaLiquidada(where);
                  }else{
                        vl_inicial = getDespesaDiario(where + "\n"
                                      + "and SUBSTRING(pd.ID_PLANO , 1 , 9) IN ('522110100')");

                        vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                        vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                        vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  }
                  
                  vl_dotacaoAtualizada = getDotacaoAtualizadaDespesa(where);
                  param.put("f21", vl_inicial);
                  param.put("g21", vl_dotacaoAtualizada);
                  param.put("i21", vl_empenhado);
                  param.put("h21", vl_liquidado);
                  
                  
                   
                  // Rows 22 and 23 give two resources each; the string already holds its quotes
                  // because it goes straight inside IN (...), and the length is fixed at 3.
                  recurso = "'073','973'";

                  where = where_sql + "\n" 
                          + "and substring(fh.ID_APLICACAO from 1 for 3 ) in (" + recurso + ")";
                  if(!isDiario){
                        vl_inicial = getDotacaoOutras(where);
                        vl_empenhado = getDespesa(where);
                        vl_liquidado = getDespesaLiquidada(where);
                  }else{
                        vl_inicial = getDespesaDiario(where + "\n"
                                      + "and SUBSTRING(pd.ID_PLANO , 1 , 9) IN ('522110100')");

                        vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                        vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                        vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  }
                  
                  vl_dotacaoAtualizada = getDotacaoAtualizadaDespesa(where);
                  param.put("f22", vl_inicial);
                  param.put("g22", vl_dotacaoAtualizada);
                  param.put("i22", vl_empenhado);
                  param.put("h22", vl_liquidado);

                  
                  recurso = "'063','963'";

                  where = where_sql + "\n" 
                          + "and substring(fh.ID_APLICACAO from 1 for 3 ) in (" + recurso + ")";
                  if(!isDiario){
                        vl_inicial = getDotacaoOutras(where);
                        vl_empenhado = getDespesa(where);
                        vl_liquidado = getDespesaLiquidada(where);
                  }else{
                        vl_inicial = getDespesaDiario(where + "\n"
                                      + "and SUBSTRING(pd.ID_PLANO , 1 , 9) IN ('522110100')");

                        vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                        vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                        vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  }
                  
                  vl_dotacaoAtualizada = getDotacaoAtualizadaDespesa(where);
                  param.put("f23", vl_inicial);
                  param.put("g23", vl_dotacaoAtualizada);
                  param.put("i23", vl_empenhado);
                  param.put("h23", vl_liquidado);
                  
                  // Row 24 leaves out elements starting with 3391 and element 319005, and keeps
                  // fichas whose resource begins with 03 or whose first five characters are 01110.
                  recurso = "'063', '963'";
                  where = where_sql + "\n" 
                          + "and (substring(de.ID_DESPESA from 1 for 4) <> '3391' "
                          + "AND substring(de.ID_DESPESA from 1 for 6) <> '319005')\n"
                          + "and (substring(fh.ID_APLICACAO from 1 for 2 ) = '03'  OR substring(fh.ID_APLICACAO , 1 , 5 ) = '01110')";
                  
                  if(!isDiario){
                        vl_inicial = getDotacaoOutras(where);
                        vl_empenhado = getDespesa(where);
                        vl_liquidado = getDespesaLiquidada(where);
                  }else{
                        vl_inicial = getDespesaDiario(where + "\n"
                                      + "and SUBSTRING(pd.ID_PLANO , 1 , 9) IN ('522110100')");

                        vl_empenhado = getSomaDiario(where, plano_conta_empenhado, 5);
                        vl_empenhado += getSomaDiario(where, plano_conta_empenhado_2018, 9);
                        vl_liquidado = getSomaDiario(where, plano_conta_liquidado, 9);
                  }
                  
                  vl_dotacaoAtualizada = getDotacaoAtualizadaDespesa(where);
                  param.put("f24", vl_inicial);
                  param.put("g24", vl_dotacaoAtualizada);
                  param.put("i24", vl_empenhado);
                  param.put("h24", vl_liquidado);

                  // The subfunction 122 block is filled only for exercises before 2018; from 2018
                  // on, the f35_d to j35_d keys are never set.
                  if(Global.exercicio < 2018){

                        param.put("f35_d", getOrcada("6", "F", "122"));
                        param.put("g35_d", getMovimento("6", false, "F", "122") + getOrcada("6", "F", "122"));
                        param.put("h35_d", getEmpenhado("6", false, "F", "122"));
                        param.put("j35_d", getLiquidacao("6", false, "F", "122"));                  
                  }





                  // Per-subfunction block, always for ID_REGFUNCAO 6 with alias F: f is the ficha
                  // budget, g that budget plus credit movements, h commitments and j liquidations,
                  // each up to mes except the budget, which has no month filter. Example: budget
                  // 1000 and credits 250 give g29_d = 1250.
                  param.put("f29_d", getOrcada("6", "F", "301"));
                  param.put("g29_d", getMovimento("6", false, "F", "301") + getOrcada("6", "F", "301"));
                  param.put("h29_d", getEmpenhado("6", false, "F", "301"));
                  param.put("j29_d", getLiquidacao("6", false, "F", "301"));

                  param.put("f30_d", getOrcada("6", "F", "302"));
                  param.put("g30_d", getMovimento("6", false, "F", "302") + getOrcada("6", "F", "302"));
                  param.put("h30_d", getEmpenhado("6", false, "F", "302"));
                  param.put("j30_d", getLiquidacao("6", false, "F", "302"));

                  param.put("f31_d", getOrcada("6", "F", "303"));
                  param.put("g31_d", getMovimento("6", false, "F", "303") + getOrcada("6", "F", "303"));
                  param.put("h31_d", getEmpenhado("6", false, "F", "303"));
                  param.put("j31_d", getLiquidacao("6", false, "F", "303"));

                  param.put("f32_d", getOrcada("6", "F", "304"));
                  param.put("g32_d", getMovimento("6", false, "F", "304") + getOrcada("6", "F", "304"));
                  param.put("h32_d", getEmpenhado("6", false, "F", "304"));
                  param.put("j32_d", getLiquidacao("6", false, "F", "304"));

                  param.put("f33_d", getOrcada("6", "F", "305"));
                  param.put("g33_d", getMovimento("6", false, "F", "305") + getOrcada("6", "F", "305"));
                  param.put("h33_d", getEmpenhado("6", false, "F", "305"));
                  param.put("j33_d", getLiquidacao("6", false, "F", "305"));

                  param.put("f34_d", getOrcada("6", "F", "306"));
                  param.put("g34_d", getMovimento("6", false, "F", "306") + getOrcada("6", "F", "306"));
                  param.put("h34_d", getEmpenhado("6", false, "F", "306"));
                  param.put("j34_d", getLiquidacao("6", false, "F", "306"));

                    
                  param.put("f36_d", getOrcada("6", "F", "846"));
                  param.put("g36_d", getMovimento("6", false, "F", "846") + getOrcada("6", "F", "846"));
                  param.put("h36_d", getEmpenhado("6", false, "F", "846"));
                  param.put("j36_d", getLiquidacao("6", false, "F", "846"));

                  
            }catch(Exception ex){
                  ex.printStackTrace();
            }
      }
      
      /**
       * Sums liquidation values reached through their commitment and ficha, where S is the ficha's
       * CONTABIL_FUNCAO row and F its parent. id_regfuncao and id_funcao are pasted unquoted into
       * the = tests, while condicao repeats the regfuncao test through the alias with the value
       * quoted. Only commitment types EMO, EOA, SEO and SOA count.
       */
      public double getLiquidacao(String id_regfuncao, boolean bim, String alias, String id_funcao) {
        String condicao = "";
        String sql_intra = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);


        Double result = 0.0;

            if (bim) {
                condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + data1_sql + " AND " + data2_sql;
            } else {
                condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
            }

            // sql_intra is empty, so the WHERE clause starts directly with the exercise test; with
            // bim false, condicao keeps liquidations dated in months up to mes.
            String sql = "SELECT COALESCE(SUM(L.VALOR),0)\n"
            + "FROM CONTABIL_LIQUIDACAO L\n"
            + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA "
            + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "WHERE " + sql_intra + "\n"
            + "E.ID_EXERCICIO = " + Global.exercicio + "\n"
            + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ") \n"
            + "AND F.ID_REGFUNCAO = "+id_regfuncao+" \n"
            + "AND S.ID_FUNCAO = "+id_funcao+" \n"
            + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
            + condicao;

            EddyDataSource.Query qry = acesso.newQuery(sql);
            // No row gives 0.0; with COALESCE, a row without matches also gives 0.
            result = qry.next() ? qry.getDouble(1) : 0.0;
      
        return result;
    }
    
    /**
     * Sums commitments of types EMO and EOA for the organ and exercise. Unlike getLiquidacao, the
     * parent F is filtered only through condicao, so the alias argument decides which table's
     * ID_REGFUNCAO is compared; with bim false the cutoff is mes on E.DATA.
     */
    public double getEmpenhado(String id_regfuncao, boolean bim, String alias, String id_funcao) {
        String condicao = "";
        String sql_intra = "";
        String sql = "";
        double result = 0.0;


        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);


            if (bim) {
                condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + data1_sql + " AND " + data2_sql;
            } else {
                condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + mes;
            }

            // The ficha join is a left join, but the inner joins to S, F and D that follow drop
            // commitments whose ficha has no function or expense row.
            sql =  "SELECT COALESCE(SUM(E.VALOR),0)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA "
                + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + "\n"
                + "E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ") \n"
                + "AND S.ID_FUNCAO = "+id_funcao+" \n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + condicao;

             EddyDataSource.Query qry = acesso.newQuery(sql);
             result = qry.next() ? qry.getDouble(1) : 0.0;

        return result;
    }
    
    /**
     * Sums CONTABIL_CREDITO values for fichas of type O, S, E or X under the given parent and
     * function, in months up to mes. The caller adds this to getOrcada to build the g..._d
     * columns.
     */
    public double getMovimento(String id_regfuncao, boolean bim, String alias, String id_funcao) {
        String condicao = "";
        String sql_intra = "";
        
        condicao = "\nand " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

            // In the bim branch the two SQL dates go through Util.parseSqlDate before being
            // compared with the extracted month; every call in this class takes the mes branch.
            if (bim) {
                condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN "
                + Util.parseSqlDate(data1_sql)
                + " AND " + Util.parseSqlDate(data2_sql);
            } else {
                condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + mes;
            }

            String sql = "SELECT COALESCE(SUM(CR.VALOR),0)\n"
            + "FROM CONTABIL_CREDITO CR \n"
            + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
            + "WHERE " + sql_intra 
            + " FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
            + "AND FH.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id)+") "
            + " and F.ID_REGFUNCAO = "+id_regfuncao+" "
            + " and S.ID_FUNCAO = "+id_funcao+" \n"
            + "AND CR.ID_EXERCICIO = " + Global.exercicio
            + condicao;

          EddyDataSource.Query qry = acesso.newQuery(sql);
          return qry.next() ? qry.getDouble(1) : 0.0;
      
    }
    
    /**
     * Sums VL_ORCADA of type-O fichas under the given parent and function for the current
     * exercise. It has no month or date filter, so the value is the same for any mes or period.
     */
    public double getOrcada(String id_regfuncao, String alias, String id_funcao) {
        String condicao = "";
        String sql_intra = "";

        condicao = "\nAND "+alias+".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);


            String sql = "SELECT COALESCE(SUM(FH.VL_ORCADA),0)\n"
            + "FROM CONTABIL_FICHA_DESPESA FH  \n"
            + "left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O')\n"
            + "AND FH.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ") \n"
            + "AND F.ID_REGFUNCAO = " + id_regfuncao + " \n"
            + "AND S.ID_FUNCAO = " + id_funcao + " \n"
            + "AND FH.ID_EXERCICIO = " + Global.exercicio
            + condicao;

            EddyDataSource.Query qry = acesso.newQuery(sql);
            return qry.next() ? qry.getDouble(1) : 0.0;
      
    }

      /**
       * Sums journal values for the revenue code list, organ, exercise and months up to mes. The
       * plan account table is joined as pc on the credit side for "cred", as pd on the debit side
       * for "dev", or both for any other string; condicao may only refer to an alias that the
       * chosen join creates.
       */
      private Double getValRecConta(int tam, String id_receita, String credOrDev, String condicao) {
            Double result = 0.0;
            String credDev = "";

            // The mode is matched with equals, so only the exact lowercase strings select a single
            // side.
            if (credOrDev.equals("cred")) {
                  credDev = "\nINNER JOIN contabil_plano_conta pc on pc.id_regplano = d.id_credora";
            } else if (credOrDev.equals("dev")) {
                  credDev = "\nINNER JOIN contabil_plano_conta pd on pd.id_regplano = d.id_devedora";
            } else {
                  credDev = "\nINNER JOIN contabil_plano_conta pc on pc.id_regplano = d.id_credora\n"
                          + "INNER JOIN contabil_plano_conta pd on pd.id_regplano = d.id_devedora";
            }

           // The revenue list goes inside IN ('...') and is compared on its first tam characters,
           // as in the revenue helpers.
           String sql = "SELECT COALESCE(SUM(D.VALOR),0)\n"
                  + "FROM CONTABIL_DIARIO D" + credDev + "\n"
                  + "WHERE D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                  + "AND D.ID_EXERCICIO = " + Global.exercicio
                  + condicao + "\n"
                  + "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR " + tam + ") IN ('" + id_receita + "')\n"
                  + "AND EXTRACT(MONTH FROM D.DATA) <= " + mes;

            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {
                  result = qry.getDouble(1);
            }

            return result;
      }
      
      /**
       * Minimal JRDataSource over a list: i starts at -1, so the first next() moves to index 0,
       * and next() returns false once i reaches the list size, on the first call for an empty
       * list.
       */
      public class RptDataSource implements JRDataSource {

            private List itens;
            private int i = -1;

            public RptDataSource(List arrayitens) {
                  itens = arrayitens;
            }

            public boolean next() throws JRException {
                  i++;
                  return (i < itens.size());
            }

            /**
             * For the field "listar" it returns a new JRBeanCollectionDataSource over the whole
             * item list on each call; any other field name gives null.
             */
            public Object getFieldValue(JRField campo) throws JRException {
                  if ("listar".equals(campo.getName())) {
                        return new JRBeanCollectionDataSource(itens);
                  }
                  return null;
            }
      }

      /**
       * Initial forecast for one revenue code: the PIR total minus the PRI total, each for the
       * exercise, organ and D.MES up to mes. The code is compared with the first N characters of
       * ID_RECEITA, N being its own length. Example: PIR 5000 and PRI 300 give 4700.
       */
      public double getPrevisaoInicial(String id_receita){
            double result = 0.0;
            double prevIni=0.0;
            double redIni=0.0;
            int tamanho = id_receita.length();

          String sql_inicial =  "SELECT COALESCE(SUM(D.VALOR),0) \n"
                              + "FROM CONTABIL_DIARIO D \n"
                              + "WHERE D.TIPO = 'PIR' \n"
                              + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n"
                              + "AND D.ID_ORGAO = " + Global.Orgao.id + "\n"
                              + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR "+tamanho+") = " + id_receita + "\n"
                              + "AND D.MES <= " + mes;
          EddyDataSource.Query qry = acesso.newQuery(sql_inicial);
          if (qry.next()) {
              prevIni = qry.getDouble(1);
          }

          String sql_reducao =  "SELECT COALESCE(SUM(D.VALOR),0) \n"
                              + "FROM CONTABIL_DIARIO D \n"
                              + "WHERE D.TIPO = 'PRI' \n"
                              + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n"
                              + "AND D.ID_ORGAO = " + Global.Orgao.id + "\n"
                              + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR "+tamanho+") = " + id_receita + "\n"
                              + "AND D.MES <= " + mes;
          EddyDataSource.Query qry2 = acesso.newQuery(sql_reducao);
        
          if (qry2.next()) {
              redIni = qry2.getDouble(1);
          }

          // If reductions exceed the forecast, the negative difference is returned unchanged.
          result = prevIni - redIni;
          return result;
      }
      
      /**
       * Same subtraction as the one-argument version, but the code list is wrapped in IN ('...')
       * and the comparison length comes from tam, so several codes can share one call.
       */
      public double getPrevisaoInicial(String id_receita, int tam){
            double result = 0.0;
            double prevIni=0.0;
            double redIni=0.0;

          String sql_inicial =  "SELECT COALESCE(SUM(D.VALOR),0) \n"
                              + "FROM CONTABIL_DIARIO D \n"
                              + "WHERE D.TIPO = 'PIR' \n"
                              + "AND D.ID_EXERCICIO = " + Global.exercicio + " \n"
                              + "AND D.ID_ORGAO = " + Global.Orgao.id + "\n"
                              + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR "+tam+") IN ('" + id_receita + "')\n"
                              + "AND D.MES <= " + mes;
          EddyDataSource.Query qry = acesso.newQuery(sql_inicial);

          if (qry.next()) {
            prevIni = qry.getDouble(1);
          }

          String sql_red =  "SELECT COALESCE(SUM(D.VALOR),0) \n"
                          + "FROM CONTABIL_DIARIO D \n"
                          + "WHERE D.TIPO = 'PRI' \n"
                          + "AND D.ID_EXERCICIO = " + Global.exercicio + " \n"
                          + "AND D.ID_ORGAO = " + Global.Orgao.id + "\n"
                          + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR "+tam+") IN ('" + id_receita + "')\n"
                          + "AND D.MES <= " + mes;
          EddyDataSource.Query qry2 = acesso.newQuery(sql_red);
          if (qry2.next()) {
              redIni = qry2.getDouble(1);
          }

          result = prevIni - redIni;
          return result;
      
      }
      
      /**
       * Updated forecast: the sum of PIR and PAR entries minus the PRI entries, up to month mes.
       * Example: PIR 5000, PAR 800 and PRI 300 give 5500. The code is matched on its own length,
       * as in the one-argument getPrevisaoInicial.
       */
      public double getPrevisaoAtualizada(String id_receita){
            double result = 0.0;
            double redAtu=0.0;
            double prevAtu= 0.0;
            int tamanho = id_receita.length();

          String sql_att =   "SELECT COALESCE(SUM(D.VALOR),0)\n" 
              + "FROM CONTABIL_DIARIO D \n"
              + "WHERE D.TIPO IN ('PIR', 'PAR') \n"
              + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n"
              + "AND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR "+tamanho+") = " + id_receita + "\n"
              + "AND D.MES <= " + mes;

          EddyDataSource.Query qry = acesso.newQuery(sql_att);
          if (qry.next()) {
                prevAtu = qry.getDouble(1);
          }

          String sql_red =  "SELECT COALESCE(SUM(D.VALOR),0)\n" 
                          + "FROM CONTABIL_DIARIO D \n"
                          + "WHERE D.TIPO = ('PRI') \n"
                          + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n"
                          + "AND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                          + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR "+tamanho+") = " + id_receita + "\n"
                          + "AND D.MES <= " + mes;

          EddyDataSource.Query qry2 = acesso.newQuery(sql_red);
          if (qry2.next()) {
                redAtu = qry2.getDouble(1);
          }

          result = prevAtu - redAtu;
          return result;
      
      }
      
      /**
       * List form of the updated forecast, with IN ('...') and the given length; used by the rows
       * with several codes.
       */
      public double getPrevisaoAtualizada(String id_receita, int tam){
            double result = 0.0;
            double prevAtu=0.0;
            double redAtu=0.0;

          String sql_att =   "SELECT COALESCE(SUM(D.VALOR),0) \n"
                          + "FROM CONTABIL_DIARIO D \n"
                          + "WHERE D.TIPO IN ('PIR', 'PAR') \n"
                          + "AND D.ID_EXERCICIO = " + Global.exercicio + " \n"
                          + "AND D.ID_ORGAO = " + Global.Orgao.id + "\n"
                          + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR "+tam+") IN ('" + id_receita + "')\n"
                          + "AND D.MES <= " + mes;
          EddyDataSource.Query qry = acesso.newQuery(sql_att);
          if (qry.next()) {
              prevAtu = qry.getDouble(1);
          }

          String sql_red =  "SELECT COALESCE(SUM(D.VALOR),0) \n"
                          + "FROM CONTABIL_DIARIO D \n"
                          + "WHERE D.TIPO = ('PRI') \n"
                          + "AND D.ID_EXERCICIO = " + Global.exercicio + " \n"
                          + "AND D.ID_ORGAO = " + Global.Orgao.id + "\n"
                          + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR "+tam+") IN ('" + id_receita + "')\n"
                          + "AND D.MES <= " + mes;
          EddyDataSource.Query qry2 = acesso.newQuery(sql_red);
          if (qry2.next()) {
            redAtu = qry2.getDouble(1);
          }

          result = prevAtu - redAtu;
          return result;
      
      }
      
      /**
       * Sums CONTABIL_EXCESSO values through the revenue ficha and revenue code, for the organ in
       * the orgao field rather than Global.Orgao.id, the current exercise and months up to mes on
       * CE.DATA.
       */
      public double getExcessoReceita(String id_receita, int tam){

          String condicao = " AND EXTRACT(MONTH FROM CE.DATA) <= " + mes;
          String sql = "SELECT COALESCE(SUM(CE.VALOR),0) \n" 
                  + "FROM CONTABIL_EXCESSO CE\n"
                  + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CE.ID_FICHA \n"
                  + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA \n"
                  + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FR.ID_ORGAO\n"
                  + "WHERE O.ID_ORGAO = " + Util.quotarStr(orgao)+ "\n"
                  + "AND FR.ID_EXERCICIO = " + Global.exercicio + "\n"
                  + "AND SUBSTRING(R.ID_RECEITA from 1 for "+tam+") in ('"+id_receita+"')"
                  + condicao;
          // The aggregate without GROUP BY yields one row, whose first column is converted by
          // Util.extrairDouble.
          Vector qry = acesso.getMatrizPura(sql);
          Object lin[] = (Object[]) qry.get(0);
          return Util.extrairDouble(lin[0]);
      
      }
      
      /**
       * Collected revenue for one code matched on its own length. Outside journal mode it sums
       * entries of types REO and ROA up to month mes; in journal mode the figure comes from
       * getValDiario without a resource filter.
       */
      public double getArrecadado(String id_receita){
            double result = 0.0;
            String condicao = "";

        
          int tam = id_receita.length();

          if(!isDiario){
              // The inner joins climb five parent levels from the ficha's revenue code, so an
              // entry counts only if that whole parent chain exists. Fichas with redutor_fundeb
              // 'S' are left out, and since NULL <> 'S' is not true in SQL, so are fichas where it
              // is null.
              String sql =  "select COALESCE(sum(l.VALOR),0) \n"
                          + "from CONTABIL_LANCTO_RECEITA l\n"

                          + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                          + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                          + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                          + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                          + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                          + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                          + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"

                          + "where l.TIPO in ('REO', 'ROA')\n"
                          + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+ "\n"
                          + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                          + "and SUBSTRING(d.ID_RECEITA from 1  FOR "+tam+")  = " + id_receita + "\n"
                          + "and fh.redutor_fundeb <> 'S' "
                          + condicao + "\n"
                          + "AND EXTRACT(MONTH FROM L.DATA) <= " + mes;

              EddyDataSource.Query qry = acesso.newQuery(sql);
              if (qry.next()) {
                  result = qry.getDouble(1);
              }
          }else{
              // The length handed to the journal path is the code's own length, so both paths
              // compare the same prefix.
              result = getValDiario(tam, id_receita, false, "");             
          }
          
            return result;
      
      }
      
      /**
       * List form of getArrecadado: the same query with IN ('...') and the given length, and the
       * same journal fallback.
       */
      public double getArrecadado(String id_receita, int tam){
            double result = 0.0;
            String condicao = "";
            String sql = "";

          if(!isDiario){
                sql = "SELECT COALESCE(SUM(l.VALOR),0) \n"
                        + "FROM CONTABIL_LANCTO_RECEITA l\n"

                        + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                        + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA r ON r.ID_REGRECEITA = a.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA f ON f.ID_REGRECEITA = r.ID_PARENTE\n"

                        + "WHERE l.TIPO in ('REO', 'ROA')\n"
                        + "AND l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND l.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND SUBSTRING(d.ID_RECEITA from 1  FOR "+tam+") IN ('" + id_receita + "')\n"
                        + "AND FH.REDUTOR_FUNDEB <> 'S'"
                        + condicao + "\n"
                        + "AND EXTRACT(MONTH FROM L.DATA) <= " + mes;

                EddyDataSource.Query qry = acesso.newQuery(sql);
                if (qry.next()) {
                    result = qry.getDouble(1);
                }
          }else{
              result = getValDiario(tam, id_receita, false, "");
          }
          
          return result;
      
      }
      
      // Arrecadação pelo diário: saldo da conta 621200000 menos as contas 621320000 e 621390000
      public double getValDiario(int tam, String id_receita, Boolean temRecurso, String id_aplicacao){
            // Each account is measured as credit-side sum minus debit-side sum through
            // getValRecConta, giving geral for 621200000 and debito for the other two together.
            // Example: geral 1000 and debito 150 give 850; geral 1000 and debito -150 also give
            // 850; geral -500 and debito 100 give -400. If geral is 0, or geral is negative and
            // debito is 0, no branch applies and the result stays 0.0.
            double result = 0.0;
            // The resource test is added to all six conditions only when temRecurso is true;
            // id_aplicacao goes inside IN ('...'), so "023','053" selects both resource prefixes.
            String condIdAplic = "\nAND SUBSTRING(D.ID_APLICACAO, 1, 3) IN ('" + id_aplicacao + "')";
            String condiCredora = "\nAND pc.id_plano = '621200000'";
            condiCredora = temRecurso ? condiCredora + condIdAplic : condiCredora;

            String condiCont1cred = "\nAND pc.id_plano = '621320000'";
            condiCont1cred = temRecurso ? condiCont1cred + condIdAplic : condiCont1cred;
            String condiCont2cred = "\nAND pc.id_plano = '621390000'";
            condiCont2cred = temRecurso ? condiCont2cred + condIdAplic : condiCont2cred;
            String condiDevedora = "\nAND pd.id_plano = '621200000'";
            condiDevedora = temRecurso ? condiDevedora + condIdAplic : condiDevedora;
            String condiCont1Dev = "\nAND pd.id_plano = '621320000'";
            condiCont1Dev = temRecurso ? condiCont1Dev + condIdAplic : condiCont1Dev;
            String condiCont2dev = "\nAND pd.id_plano = '621390000'";
            condiCont2dev = temRecurso ? condiCont2dev + condIdAplic : condiCont2dev;

            // Credit-side conditions use pc and debit-side ones use pd, matching the join that
            // getValRecConta adds for "cred" and "dev".
            Double credora = getValRecConta(tam, id_receita, "cred", condiCredora);
            Double devedora = getValRecConta(tam, id_receita, "dev", condiDevedora);

            Double cont1cred = getValRecConta(tam, id_receita, "cred", condiCont1cred);
            Double cont1Dev = getValRecConta(tam, id_receita, "dev", condiCont1Dev);

            Double cont2cred = getValRecConta(tam, id_receita, "cred", condiCont2cred);
            Double cont2dev = getValRecConta(tam, id_receita, "dev", condiCont2dev);

            // debito adds the two account balances together before the sign cases below decide
            // whether it is subtracted or added.
            Double geral = credora - devedora;
            Double debito = (cont1cred - cont1Dev) + (cont2cred - cont2dev);

            if (geral > 0 && debito >= 0) {
                  result = geral - debito;
            } else if (geral > 0 && debito < 0 || geral < 0 && debito > 0 || geral < 0 && debito < 0) {
                  result = geral + debito;
            }
            
            return result;
      
      }
      
      /**
       * The PIR and PRI queries both filter by organ.
       */
      public double getPrevisaoInicialTransferencia(String id_aplicacao, String id_receita, int tam){
            double result = 0.0;
            double prevIni=0.0;
            double redIni=0.0;

          // Initial forecast per resource: PIR minus PRI, each restricted to the first 3
          // characters of ID_APLICACAO and the first tam characters of ID_RECEITA, with D.MES up
          // to mes. Example for row 28: resource 023 and code 17235001 compared on 8 characters.
          String sql_inicial =  "SELECT COALESCE(SUM(D.VALOR),0) \n"
                              + "FROM CONTABIL_DIARIO D\n"
                              + "WHERE D.TIPO = 'PIR' \n"
                              + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n"
                              + "AND D.ID_ORGAO = " + Global.Orgao.id + "\n"
                              + "AND SUBSTRING(D.ID_APLICACAO, 1, 3) IN ('"+id_aplicacao+"')\n"
                              + "AND SUBSTRING(D.ID_RECEITA, 1, "+tam+") IN ('"+id_receita+"')\n"
                              + "AND D.MES <= " + mes;

          EddyDataSource.Query qry = acesso.newQuery(sql_inicial);
          if (qry.next()) {
            prevIni = qry.getDouble(1);
          }

          String sql_reducao =  "SELECT COALESCE(SUM(D.VALOR),0) \n"
                              + "FROM CONTABIL_DIARIO D \n"
                              + "WHERE D.TIPO = 'PRI' \n"
                              + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n" 
                              + "AND D.ID_ORGAO = " + Global.Orgao.id + "\n"
                              + "AND SUBSTRING(D.ID_APLICACAO, 1, 3) IN ('" + id_aplicacao + "')\n"
                              + "AND SUBSTRING(D.ID_RECEITA, 1, " + tam + ") in  ('" + id_receita + "')\n"
                              + "AND D.MES <= " + mes;

          EddyDataSource.Query qry2 = acesso.newQuery(sql_reducao);
          if (qry2.next()) {
              redIni = qry2.getDouble(1);
          }

          // A negative result means reductions exceeded the forecast for that resource and is
          // returned as is.
          result = prevIni - redIni;
          return result;
      
      }
      
      /**
       * Updated forecast per resource: PIR plus PAR minus PRI, with the same resource and revenue
       * filters as getPrevisaoInicialTransferencia.
       */
      public double getPrevisaoAtualizadaTransferencia(String id_aplicacao, String id_receita, int tam){
            double result = 0.0;
            double prevAtu=0.0;
            double redAtu= 0.0;

          String sql_att =   "SELECT COALESCE(SUM(D.VALOR),0) \n" 
                          + "FROM CONTABIL_DIARIO D \n" 
                          + "WHERE D.TIPO IN ('PIR', 'PAR') \n"
                          + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n"
                          + "AND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                          + "AND SUBSTRING(D.ID_APLICACAO , 1 , 3) IN ('" + id_aplicacao + "')\n"
                          + "AND SUBSTRING(D.ID_RECEITA , 1 , "+tam+") IN ('"+id_receita+"')\n"
                          + "AND D.MES <= " + mes;

          EddyDataSource.Query qry = acesso.newQuery(sql_att);
          if (qry.next()) {
              prevAtu = qry.getDouble(1);
          }

          String sql_red =  "SELECT COALESCE(SUM(D.VALOR),0) \n"
                          + "FROM CONTABIL_DIARIO D \n"
                          + "WHERE D.TIPO in ('PRI') \n"
                          + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n"
                          + "AND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                          + "AND SUBSTRING(D.ID_APLICACAO , 1 , 3) in ('" + id_aplicacao + "')\n"
                          + "AND SUBSTRING(D.ID_RECEITA , 1 , " + tam + ") in ('" + id_receita + "')\n"
                          + "AND D.MES <= " + mes;

          EddyDataSource.Query qry2 = acesso.newQuery(sql_red);
          if (qry2.next()) {
              redAtu = qry2.getDouble(1);
          }
        result = prevAtu - redAtu;
        return result;
      
      }
      
      /**
       * Collected revenue per resource. Outside journal mode it sums REO and ROA entries for
       * fichas whose first 3 ID_APLICACAO characters are in the list; in journal mode getValDiario
       * runs with the resource filter switched on.
       */
      public double getArrecadadoTransferencia(String id_aplicacao, String id_receita, int tamanho){
          double result = 0.0;
        
          if(!isDiario){
              // Only three parent levels are joined here, and fichas with redutor 'S' are
              // excluded; the month test uses MONTH(L.DATA).
              String sql = "SELECT COALESCE(SUM(L.VALOR),0) \n"
                      + "FROM CONTABIL_LANCTO_RECEITA L\n"
                      + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                      + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                      + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                      + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                      + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                      + "WHERE l.TIPO in ('REO', 'ROA') \n"
                      + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                      + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                      + "AND SUBSTRING(FH.ID_APLICACAO , 1 , 3) in ('" + id_aplicacao + "')\n"
                      + "AND SUBSTRING(D.ID_RECEITA , 1 , " + tamanho + ") IN ('" + id_receita + "')\n"
                      + "AND fh.redutor <> 'S' \n"
                      + "AND MONTH(L.DATA) <= " + mes;


              EddyDataSource.Query qry = acesso.newQuery(sql);
              if (qry.next()) {
                  result = qry.getDouble(1);
              }
          }else{
              result = getValDiario(tamanho, id_receita, true, id_aplicacao);
          }
          
        return result;
      
      }
      
      
      
      /**
       * Initial appropriation of one expense category: the sum of journal entries whose debit
       * account starts with 52211, for the organ's fichas in the exercise whose expense code
       * starts with id and whose function starts with 10. The ficha is joined on
       * ID_EXERCICIO_FICHA, and there is neither a month filter nor a subfunction filter, so the
       * value ignores mes and where_sql.
       */
      public double getDotacaoInicial(String id){
            double result = 0.0;
          String sql =  " SELECT COALESCE(SUM(d.valor),0) \n"
                      + "    FROM CONTABIL_DIARIO d\n"
                      + "    INNER JOIN CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = d.ID_FICHA and fd.ID_EXERCICIO = d.ID_EXERCICIO_FICHA and fd.ID_ORGAO = d.ID_ORGAO\n"
                      + "    INNER JOIN CONTABIL_DESPESA de on de.ID_REGDESPESA = fd.ID_REGDESPESA\n"
                      + "    INNER JOIN CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                      + "    INNER JOIN CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                      + "    INNER JOIN CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                      + "    INNER JOIN CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                      + "WHERE fd.ID_ORGAO =" + Util.quotarStr(Global.Orgao.id) + "\n"
                      + "AND fd.ID_EXERCICIO = " + Global.exercicio + "\n"
                      + "AND SUBSTRING(de.ID_DESPESA FROM 1 FOR 2) = '" + id + "' \n"
                      + "AND SUBSTRING(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                      + "AND (pd.ID_PLANO LIKE '52211%')";

          EddyDataSource.Query qry = acesso.newQuery(sql);

          if (qry.next()) {
              result = qry.getDouble(1);
          }
          return result;
          
      }
      
      /**
       * Sums journal values other than type GEN for the organ and exercise, joining only the debit
       * plan account as pd, so the where argument may test pd but not pc.
       */
      public double getDespesaDiario(String where){
            double result = 0.0;
            String condicao="";
            String sql="";

          // With mensal true the dates bound the entries directly; otherwise the month is rounded
          // up to the end of its two-month block.
          if(mensal){
              condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
          }else{
              // Example: mes 3 or 4 keeps months up to 4, and mes 1 or 2 keeps months 1 and 2. A
              // mes outside 1 to 12 leaves the date filter empty, so the whole exercise counts.
              if(mes == 1 || mes == 2){
                  condicao = "\nand extract(month from d.DATA) between 1 AND 2";
              }else if(mes == 3 || mes == 4){
                  condicao = "\nand extract(month from d.DATA) <= 4";
              }else if(mes == 5 || mes == 6){
                  condicao = "\nand extract(month from d.DATA) <= 6";
              }else if(mes == 7 || mes == 8){
                  condicao = "\nand extract(month from d.DATA) <= 8";
              }else if(mes == 9 || mes == 10){
                  condicao = "\nand extract(month from d.DATA) <= 10";
              }else if(mes == 11 || mes == 12){
                  condicao = "\nand extract(month from d.DATA) <= 12";
              }
          }

          sql = "select COALESCE(sum(d.VALOR),0) \n"
              + "from CONTABIL_DIARIO d\n"
              + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
              + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
              + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
              + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
              + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
              + "where d.TIPO <> 'GEN' and d.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +" and d.ID_EXERCICIO = "+ Global.exercicio + condicao + where;

              EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {
                result = qry.getDouble(1);
            }

          return result;
      
      }
      
      /**
       * Budgeted amount of fichas whose ID_APLICACAO starts with id_aplicacao, compared on its
       * trimmed length, under the given function and subfunctions; funcao and subFuncao are pasted
       * as is and must carry their own quotes.
       */
      public double getDotacaoIn(String id_aplicacao, String funcao, String subFuncao){
            double result = 0.0;
            int tamanho = id_aplicacao.trim().length();
            String sql ="";
          
          // In journal mode no query runs and 0 is returned; the ficha branch also prints its SQL
          // to standard output.
          if(!isDiario){
                sql = "select COALESCE(sum(FH.VL_ORCADA),0) \n"
                      + "from CONTABIL_FICHA_DESPESA FH\n"
                      + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"        
                      + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                      + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                      + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                      + "and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                      + "and substring(fh.ID_APLICACAO FROM 1 FOR "+tamanho+") in ('"+id_aplicacao+"')\n"
                      + "and substring(fu.ID_FUNCAO from 1 for 2) = "+funcao+"\n"
                      + "and substring(su.ID_FUNCAO from 1 for 3) in ("+subFuncao+")";
              System.out.println("\n" + sql);
              EddyDataSource.Query qry = acesso.newQuery(sql);
              if (qry.next()) {
                  result = qry.getDouble(1);
              }
          }else{
              result = 0;
          }
          
          return result;
      
      }


      
      /**
       * Sum of VL_ORCADA for the organ's fichas in the exercise, plus whatever the where fragment
       * adds; there is no date filter, so in ficha mode the initial appropriation does not depend
       * on mes. The fragment must begin with a line break and AND, as every caller's does.
       */
      public double getDotacaoOutras(String where){
            double result = 0.0;     
            String sql ="";
          
                sql = "select COALESCE(sum(FH.VL_ORCADA),0) \n"
                        + "from CONTABIL_FICHA_DESPESA FH\n"
                        + "inner join CONTABIL_DESPESA De ON De.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                        + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                        + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                        + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"
                        + "and FH.ID_EXERCICIO = " + Global.exercicio + where;
            System.out.println("\n" + sql);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                  result = qry.getDouble(1);
            }
          
          return result;
      
      }

      // Saldo (crédito menos débito) das contas do plano informadas, no diário
      private double getSomaDiario(String where_sql, String plano_conta, int tamanho){
            
            // Two queries: the first sums entries whose credit account's first tamanho characters
            // are in plano_conta, the second does the same for the debit account. plano_conta is
            // pasted inside IN (...) as is, so the caller supplies the quotes. Example: credit
            // 1200 and debit 200 give 1000.
            double credito = 0;
            double debito = 0;
            String condicao="";
            
          // Same period rule as getDespesaDiario: a date range when mensal is true, otherwise
          // months up to the end of the two-month block of mes.
          if(mensal){
              condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

          }else{
              if(mes == 1 || mes == 2){
                  condicao = "\nAND extract(month from d.DATA) between 1 AND 2";
              }else if(mes == 3 || mes == 4){
                  condicao = "\nAND extract(month from d.DATA) <= 4";
              }else if(mes == 5 || mes == 6){
                  condicao = "\nAND extract(month from d.DATA) <= 6";
              }else if(mes == 7 || mes == 8){
                  condicao = "\nAND extract(month from d.DATA) <= 8";
              }else if(mes == 9 || mes == 10){
                  condicao = "\nAND extract(month from d.DATA) <= 10";
              }else if(mes == 11 || mes == 12){
                  condicao = "\nAND extract(month from d.DATA) <= 12";
              }
          }
          
          String sql = "select COALESCE(sum(d.VALOR),0) \n"
                          + "from CONTABIL_DIARIO d\n"
                          + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                          + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                          + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                          + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                          + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                          + "where d.TIPO <> 'GEN' \n"
                          + "and d.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n"
                          + "and d.ID_EXERCICIO = "+ Global.exercicio + "\n"
                          + "and SUBSTRING(pc.ID_PLANO FROM 1 FOR "+tamanho+") IN ("+plano_conta+")"
                          + condicao
                          + where_sql;
          // The aggregate without GROUP BY returns one row, so the first element of the vector
          // holds the sum.
          Vector qry = acesso.getVector(sql);
          Object lin[] = (Object[]) qry.get(0);
          credito = Util.extrairDouble(lin[0]);
          
           sql = "select COALESCE(sum(d.VALOR),0) \n"
               + "from CONTABIL_DIARIO d\n"
               + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
               + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
               + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
               + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
               + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
               + "where d.TIPO <> 'GEN' \n"
               + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
               + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
               + "and SUBSTRING(pd.ID_PLANO FROM 1 FOR "+tamanho+") IN ("+plano_conta+")"
               + condicao
               + where_sql;
               qry = acesso.getVector(sql);
          lin = (Object[]) qry.get(0);
          debito = Util.extrairDouble(lin[0]);
          // A positive result means more credit than debit on the listed accounts; the sign is
          // left to the caller, as in the g13 flip.
          return credito - debito;

      }

      /**
       * Commitments of types EMO and EOA for the organ and exercise, with the two-month or
       * date-range period on e.DATA and the caller's where; fh, de, su and fu are joined so the
       * where can test them.
       */
      private double getDespesa(String where_sql){
            double resultado = 0;
       
            String condicao = "";   
            String sql="";

          if(mensal){
              condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
          }else{
              if(mes == 1 || mes == 2){
                  condicao = "\nand extract(month from e.DATA) between 1 AND 2";
              }else if(mes == 3 || mes == 4){
                  condicao = "\nand extract(month from e.DATA) <= 4";
              }else if(mes == 5 || mes == 6){
                  condicao = "\nand extract(month from e.DATA) <= 6";
              }else if(mes == 7 || mes == 8){
                  condicao = "\nand extract(month from e.DATA) <= 8";
              }else if(mes == 9 || mes == 10){
                  condicao = "\nand extract(month from e.DATA) <= 10";
              }else if(mes == 11 || mes == 12){
                  condicao = "\nand extract(month from e.DATA) <= 12";
              }
          }

          sql = "select COALESCE(sum(e.VALOR),0) \n"
              + "from CONTABIL_EMPENHO e\n"
              + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
              + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
              + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
              + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
              + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
              + "and e.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n"
              + "and e.ID_EXERCICIO = "+ Global.exercicio+condicao+where_sql;

          Vector qry = acesso.getVector(sql);
          Object lin[] = (Object[]) qry.get(0);
          resultado = Util.extrairDouble(lin[0]);

          return resultado;
      
      }

      /**
       * Liquidations reached through their commitment, counting commitment types EMO, EOA, SEO and
       * SOA, with the period on l.DATA and the caller's where.
       */
      private double getDespesaLiquidada(String where){
      
        double resultado = 0;
       
        String condicao = "";   
        String sql="";

        if(mensal){
             condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }else{
          if(mes == 1 || mes == 2){
            condicao = "\nand extract(month from l.DATA) between 1 AND 2";
          }else if(mes == 3 || mes == 4){
            condicao = "\nand extract(month from l.DATA) <= 4";
          }else if(mes == 5 || mes == 6){
            condicao = "\nand extract(month from l.DATA) <= 6";
          }else if(mes == 7 || mes == 8){
            condicao = "\nand extract(month from l.DATA) <= 8";
          }else if(mes == 9 || mes == 10){
            condicao = "\nand extract(month from l.DATA) <= 10";
          }else if(mes == 11 || mes == 12){
            condicao = "\nand extract(month from l.DATA) <= 12";
          }
        }

        sql = "select COALESCE(sum(l.VALOR),0) \n"
            + "from CONTABIL_LIQUIDACAO l\n"
            + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
            + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
            + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
            + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
            + "where E.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')\n"
            + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and e.ID_EXERCICIO = " + Global.exercicio+condicao+where;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
      
        return resultado;
      
      }

      /**
       * Updated appropriation from the journal: credit minus debit on accounts starting with 5221
       * but not 52213, with the same period rule and the caller's where.
       */
      public double getDotacaoAtualizadaDespesa(String where){
          double result = 0.0;
          double credito = 0;
          double debito = 0;
          String condicao = "";
          if (mensal) {
              condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
          } else {
              if (mes == 1 || mes == 2) {
                  condicao = "\nAND extract(month from d.DATA) between 1 AND 2";
              } else if (mes == 3 || mes == 4) {
                  condicao = "\nAND extract(month from d.DATA) <= 4";
              } else if (mes == 5 || mes == 6) {
                  condicao = "\nAND extract(month from d.DATA) <= 6";
              } else if (mes == 7 || mes == 8) {
                  condicao = "\nAND extract(month from d.DATA) <= 8";
              } else if (mes == 9 || mes == 10) {
                  condicao = "\nAND extract(month from d.DATA) <= 10";
              } else if (mes == 11 || mes == 12) {
                  condicao = "\nAND extract(month from d.DATA) <= 12";
              }
          }

          String sql = "select COALESCE(sum(d.VALOR),0) \n" 
              + "from CONTABIL_DIARIO d\n"
              + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
              + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
              + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
              + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
              + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
              + "where d.TIPO <> 'GEN' \n" 
              + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
              + "and SUBSTRING(pc.ID_PLANO , 1 , 4) IN ('5221') and SUBSTRING(pc.ID_PLANO , 1 , 5) NOT IN ('52213')"
              + condicao
              + where;
          // The first row of each vector holds the single aggregate value.
          Vector qry = acesso.getVector(sql);
          Object[] lin = (Object[]) qry.get(0);
          credito = Util.extrairDouble(lin[0]);

          sql = "select COALESCE(sum(d.VALOR),0) \n"
              + "from CONTABIL_DIARIO d\n"
              + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
              + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
              + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
              + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
              + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
              + "where d.TIPO <> 'GEN' \n"
              + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
              + "and SUBSTRING(pd.ID_PLANO , 1 , 4) IN ('5221') and SUBSTRING(pd.ID_PLANO , 1 , 5) NOT IN ('52213')"
              + condicao
              + where;
          qry = acesso.getVector(sql);
          lin = (Object[]) qry.get(0);
          debito = Util.extrairDouble(lin[0]);

          result = credito - debito;

          // The result is returned as an absolute value: credit 300 and debit 1500 give -1200,
          // returned as 1200.
          return result < 0 ? result * -1 : result;
      }
}
