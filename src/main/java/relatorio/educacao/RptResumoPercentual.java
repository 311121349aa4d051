/*
 * Builds an education spending summary report for the organ in Global.Orgao.id and the year in
 * Global.exercicio over a date range, then shows it in a JasperReports viewer or prints it. The
 * constructor turns the two dates into SQL literals, opens a transaction and shows a progress
 * dialog. exibirRelatorio loads the organ header, calls getQuadro1 to put every computed figure
 * into the parameter map, and fills one of two compiled templates. getQuadro1 gets its totals from
 * the private query helpers, each summing receipt launches, commitments, liquidations or payments
 * between the two dates, and derives shares and percentages from them. The constructor must come
 * first; getQuadro1 closes the transaction when it succeeds and exibirRelatorio closes it when it
 * fails.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptResumoPercentual {
     
  /**
   * Connection helper that runs every query in this class: the organ lookup, the report row source
   * and all the sum helpers.
   */
  private componente.Acesso acesso;
  /**
   * Created and shown by the constructor; exibirRelatorio disposes it in the getQuadro1 failure
   * branch and again at its normal end.
   */
  private DlgProgresso progress;
  private int trimestre;
  /**
   * data1_sql and data2_sql are SQL date literals spliced into every BETWEEN clause, so both ends
   * of the range are inclusive; data1 and data2 keep the caller's text for the "periodo" label.
   */
  private String exercicio, orgao, data2_sql, data1_sql, data2, data1;
  /**
   * True opens the filled report in a viewer window; false sends it to printing with no print
   * dialog.
   */
  private Boolean ver_tela = true;
  /**
   * Opened in the constructor and closed either at the end of a successful getQuadro1 or in
   * exibirRelatorio's failure branch.
   */
  private EddyConnection transacao;
  /**
   * deduzir_rendimento narrows subfunction 361 to quadro 21 and fills the valor16 deductions;
   * deduzir_qse fills valor17 from quadro 24; qseTransporte adds the subfunction 362 figures
   * (valor33) and picks the second template.
   */
  private boolean deduzir_rendimento, deduzir_qse, qseTransporte;
    
  public RptResumoPercentual(componente.Acesso a, Boolean visualizar, int trimestre, String exercicio, 
                             String data1, String data2, boolean deduzir, boolean qse, boolean qseTransporte) {
    acesso = a;
    transacao = acesso.novaTransacao();
    ver_tela = visualizar;
    this.trimestre = trimestre;
    this.exercicio = exercicio;    
    // Each date string is parsed according to the SGBD of the passed Acesso and then written as a
    // literal for the SGBD of Global.gAcesso.
    data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
    data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
    this.data1 = data1;
    this.data2 = data2;
    this.deduzir_rendimento = deduzir;    
    this.deduzir_qse = qse;
    this.qseTransporte = qseTransporte;
        
    // exibe progresso
    progress = new DlgProgresso(null);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    // Calling update with the dialog's own Graphics paints it right away, so the label shows
    // before the long query work that follows on the same thread.
    progress.update(progress.getGraphics());
  }
  
  public void exibirRelatorio() {
      InputStream gif_data = null;

      // Parametros
      String cidade = null,
             estado = null,
             setor = null,
             orgao_nome = null;

      // Obtem dados do orgao
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                 + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

      // One row is expected for the organ id. If there is none, next() returns false, the
      // getString calls throw, and the catch below leaves name, city, state and logo null.
      ResultSet qry = acesso.getQuery(sql);

      byte[] brasao_bytes = null;

      try {
        qry.next();

        orgao_nome = qry.getString(1);
        cidade = qry.getString(3);
        estado = qry.getString(4);
        brasao_bytes = qry.getBytes(2);

        qry.close();
      }
      catch (Exception e) {System.out.println("Falha ao obter orgao. " + e);}

      // Obtem o brasao
      ImageIcon brasao = new ImageIcon();

      // The logo is only decoded and passed when the column held bytes; with a null value the
      // "logo" and "img" keys are never set.
      if (brasao_bytes != null)
        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

      // Footer text is the logged user's name, a dash, then today's date in Brazilian format.
      String usuario_data = Global.Usuario.nome + " - ";
      usuario_data += Util.parseSqlToBrDate(new Date());

      Map parametros = new HashMap();
      if (brasao_bytes != null)
        parametros.put("logo", brasao.getImage());

      // The "orgao" key carries the city read above, not orgao_nome, and "setor" is still null at
      // this point.
      parametros.put("orgao", cidade);
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("estado", estado);
      parametros.put("setor", setor);
      // Built from the raw caller strings, not the SQL literals, joined by " À ".
      parametros.put("periodo", data1 +" À "+ data2);
      parametros.put("exercicio", String.valueOf(Global.exercicio));
      
      // gif_data is never assigned, so "img" maps to null whenever a logo exists.
      if (brasao_bytes != null)
        parametros.put("img", gif_data);
      
      try {
        // getQuadro1 adds every valorNN entry to this same map, so it must run before fillReport,
        // which reads them as parameters.
        getQuadro1(parametros);
      }
      catch (RuntimeException e) {
        try { transacao.close(); } catch (Exception ex) {}
        progress.dispose();
        JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
        System.out.println("Falha ao gerar relatorio. " + e);
        return;
      }
      

      // The organ query is run again because the first ResultSet was closed; this one is the
      // report's row source, giving one detail row per matching organ row.
      qry = acesso.getQuery(sql);

      JasperPrint impressao = null;

      try {
          JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

          // The second template goes with qseTransporte, the only case in which the valor33 keys
          // are put into the map.
          if (qseTransporte) {
              impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentualeducacao_2.jasper"), parametros, jrRS);
          }          
          else {
              impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentualeducacao.jasper"), parametros, jrRS);
          } 

          if (ver_tela) {
              // The false argument keeps the application running when the viewer window is closed.
              JasperViewer viewer = new JasperViewer(impressao, false);
              viewer.setVisible(true);
          }
          else {                
              // The dialog is hidden first because printing runs on this thread and may take a
              // while; printReport with false prints without a print dialog.
              progress.setVisible(false);
              JasperPrintManager.printReport(impressao, false);
          }
      }
      catch (Exception e) {
        // By this point getQuadro1 has already closed the transaction, so only the dialog remains
        // to be released below.
        JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
        System.out.println("Falha ao gerar relatorio. " + e);
      }
          
      // Runs after success and after a caught fill or print failure alike.
      progress.dispose();
      
  }
  
  /**
   * Computes every figure of the table and stores it in param under keys valor01 to valor32_3.
   * Where a row has three columns, suffix _1 is committed, _2 liquidated and _3 paid, and the tipo
   * 1, 2 and 3 arguments of the helpers follow the same order. All values are doubles from
   * separate queries, so later formulas mix these columns only as written below.
   */
  public void getQuadro1(Map param) {

        // Seta unidades de progresso
        progress.setMaxProgress(2);

        try {
            progress.setProgress(1);
            
            //Receitas Arrecadadas
            double valor1 = getArrecadada("'111202', '111208', '111305', '111204', '193111', '193112', '193113', '191311', '191313', '191312', '191138', '191139', '191140'", 6);
            // valor1 matches the first 6 characters of the parent receita code (see
            // getArrecadada), valor2 and valor3 the first 8, which is why each list holds codes of
            // exactly that length.
            double valor2 = getArrecadada("'17210102', '17210105', '17213600'", 8);
            double valor3 = getArrecadada("'17220101', '17220102', '17220104'", 8);
            param.put("valor01", valor1);
            param.put("valor02", valor2);
            param.put("valor03", valor3);
            
            // A quarter of the three receipt groups. For example, 600,000 + 300,000 + 100,000
            // gives 1,000,000, so valor04 is 250,000.
            double vl_aplicacao = 25*(valor1 + valor2 + valor3)/100;
            param.put("valor04", vl_aplicacao);
            
            // The sign of the 95/97 receipt total is flipped. If getRedutor returns -40,000,
            // vl_redutor is 40,000, and valor06 becomes 250,000 - 40,000 = 210,000.
            double vl_redutor = getRedutor() * (-1);
            param.put("valor05", vl_redutor);
            param.put("valor06", vl_aplicacao - vl_redutor);
            
            // Receipts whose aplicacao starts with one of these five-character codes; this value
            // is the base for the percentages and for the branch at the end.
            double valor7 = getRecurso("'02261', '02262', '05261', '05262'");
            param.put("valor07", valor7);
            
            // Both totals count only receipt fichas with ENSINO = 100; tipo 2 keeps receita codes
            // starting 1325 and tipo 1 keeps all others.
            double valor8 = getAplicacao(2);
            param.put("valor08", valor8);
            
            double valor9 = getAplicacao(1);
            param.put("valor09", valor9);
            
            //Subfunção 122
            double valor11_1 = this.getEmpenhado("12", "122", "'21'");
            double valor11_2 = this.getLiquidado("12", "122", "'21'");
            double valor11_3 = this.getPago("12", "122", "'21'");
            // Rows 11 to 15 share one pattern: committed, liquidated and paid totals under
            // function 12 and the given subfunction, limited to the quoted quadro list, which is
            // spliced as is into an IN clause.
            param.put("valor11_1", valor11_1);
            param.put("valor11_2", valor11_2);
            param.put("valor11_3", valor11_3);
            
            //Subfunção 361
            double valor12_1 = 0, valor12_2 = 0, valor12_3 = 0;
            
            // With deduzir_rendimento the 361 row counts quadro 21 only; otherwise quadros 21 and
            // 24 are both counted.
            if (deduzir_rendimento) {
                valor12_1 = this.getEmpenhado("12", "361", "'21'");
                valor12_2 = this.getLiquidado("12", "361", "'21'");
                valor12_3 = this.getPago("12", "361", "'21'");
            }
            else {
                valor12_1 = this.getEmpenhado("12", "361", "'21', '24'");
                valor12_2 = this.getLiquidado("12", "361", "'21', '24'");
                valor12_3 = this.getPago("12", "361", "'21', '24'");
            }
                        
            param.put("valor12_1", valor12_1);
            param.put("valor12_2", valor12_2);
            param.put("valor12_3", valor12_3);
            
            //Subfunção 365
            double valor13_1 = this.getEmpenhado("12", "365", "'22'");
            double valor13_2 = this.getLiquidado("12", "365", "'22'");
            double valor13_3 = this.getPago("12", "365", "'22'");
            param.put("valor13_1", valor13_1);
            param.put("valor13_2", valor13_2);
            param.put("valor13_3", valor13_3);
            
            //Subfunção 362
            double valor33_1 = 0, valor33_2 = 0, valor33_3 = 0;
            // Only when qseTransporte, the QSE helpers match a single recurso id instead of a
            // quadro list. Otherwise valor33_x stay 0, still take part in the valor31 sums, and
            // their keys are never set.
            if (qseTransporte) {
                valor33_1 = this.getEmpenhadoQSE("12", "362", "'022200004'");
                valor33_2 = this.getLiquidadoQSE("12", "362", "'022200004'");
                valor33_3 = this.getPagoQSE("12", "362", "'022200004'");

                param.put("valor33_1", valor33_1);
                param.put("valor33_2", valor33_2);
                param.put("valor33_3", valor33_3);
            }
                        
            //Subfunção 366
            double valor14_1 = this.getEmpenhado("12", "366", "'21'");
            double valor14_2 = this.getLiquidado("12", "366", "'21'");
            double valor14_3 = this.getPago("12", "366", "'21'");
            param.put("valor14_1", valor14_1);
            param.put("valor14_2", valor14_2);
            param.put("valor14_3", valor14_3);

            //Subfunção 367
            double valor15_1 = this.getEmpenhado("12", "367", "'22'");
            double valor15_2 = this.getLiquidado("12", "367", "'22'");
            double valor15_3 = this.getPago("12", "367", "'22'");
            param.put("valor15_1", valor15_1);
            param.put("valor15_2", valor15_2);
            param.put("valor15_3", valor15_3);
            
            // valor19 is stored as valor7 + valor19, the combined receipts used as divisor for
            // every percentage below.
            double valor19 = getRecurso("'02263', '05263'");
            param.put("valor19", valor7 + valor19);
            
            // 95% of the combined receipts. For example, 100,000 + 20,000 = 120,000 gives valor20
            // = 114,000.
            double valor20 = (valor7 + valor19)*95/100;
            param.put("valor20", valor20);
            
            //Deducoes do fundeb
            double valor16_1 = 0;
            double valor16_2 = 0;
            double valor16_3 = 0;
                        
            // A receipt total has no committed, liquidated or paid stage, so the same deduction
            // goes into all three columns.
            if (deduzir_rendimento) {
                double vl_rendimento = getDeducaoRendimento("'01211', '01221', '01231', '01241'");
                valor16_1 = vl_rendimento;
                valor16_2 = vl_rendimento;
                valor16_3 = vl_rendimento;
            }
            param.put("valor16_1", valor16_1);
            param.put("valor16_2", valor16_2);
            param.put("valor16_3", valor16_3);

            double valor17_1 = 0;
            double valor17_2 = 0;
            double valor17_3 = 0;            
            
            // Quadro 24 spending per stage: tipo 1 committed, 2 liquidated, 3 paid.
            if (deduzir_qse) {
                valor17_1 = getQSE(1);
                valor17_2 = getQSE(2);
                valor17_3 = getQSE(3);
            }            
            
            param.put("valor17_1", valor17_1);
            param.put("valor17_2", valor17_2);
            param.put("valor17_3", valor17_3);
            
            // valor18_x are never filled and stay 0, but they remain in the deduction terms of the
            // valor31 formulas.
            double valor18_1 = 0;
            double valor18_2 = 0;
            double valor18_3 = 0;            
            
            // Matches characters 3 to 5 of the aplicacao, so an aplicacao starting 02261 matches
            // '261'.
            double valor22_1 = this.getAplicacaoMinima("'261', '264'", 1);
            double valor22_2 = this.getAplicacaoMinima("'261', '264'", 2);
            double valor22_3 = this.getAplicacaoMinima("'261', '264'", 3);
            param.put("valor22_1", valor22_1);
            param.put("valor22_2", valor22_2);
            param.put("valor22_3", valor22_3);
            
            // Share of combined receipts. With valor22_1 = 60,000 and 120,000 of receipts,
            // valor23_1 is 50. If the receipts are 0, double division gives NaN or Infinity
            // instead of throwing.
            double valor23_1 = valor22_1/(valor7+valor19)*100;
            double valor23_2 = valor22_2/(valor7+valor19)*100;
            double valor23_3 = valor22_3/(valor7+valor19)*100;
            param.put("valor23_1", valor23_1);
            param.put("valor23_2", valor23_2);
            param.put("valor23_3", valor23_3);
            
            // Same as valor22 but for aplicacao middle codes 262, 263 and 265.
            double valor24_1 = this.getAplicacaoMinima("'262', '263', '265'", 1);
            double valor24_2 = this.getAplicacaoMinima("'262', '263', '265'", 2);
            double valor24_3 = this.getAplicacaoMinima("'262', '263', '265'", 3);
            param.put("valor24_1", valor24_1);
            param.put("valor24_2", valor24_2);
            param.put("valor24_3", valor24_3);
            
            double valor25_1 = valor24_1/(valor7+valor19)*100;
            double valor25_2 = valor24_2/(valor7+valor19)*100;
            double valor25_3 = valor24_3/(valor7+valor19)*100;
            param.put("valor25_1", valor25_1);
            param.put("valor25_2", valor25_2);
            param.put("valor25_3", valor25_3);

            // Totals of both aplicacao groups per stage, and below their share of the combined
            // receipts.
            param.put("valor26_1", valor22_1+valor24_1);
            param.put("valor26_2", valor22_2+valor24_2);
            param.put("valor26_3", valor22_3+valor24_3);
            
            param.put("valor27_1", ((valor22_1+valor24_1)/(valor7+valor19)*100));
            param.put("valor27_2", ((valor22_2+valor24_2)/(valor7+valor19)*100));
            param.put("valor27_3", ((valor22_3+valor24_3)/(valor7+valor19)*100));

            // Same aplicacao prefixes as valor19, but getRecursoRendimento does not join the
            // receita tree, so it has no 95/97 exclusion and counts receitas at any depth. It is
            // copied into all three columns and subtracted in every valor31 formula.
            double valor_28 = getRecursoRendimento("'02263', '05263'");
            double valor28_1 = valor_28;
            double valor28_2 = valor_28;
            double valor28_3 = valor_28;
            param.put("valor28_1", valor28_1);
            param.put("valor28_2", valor28_2);
            param.put("valor28_3", valor28_3);
            
            // Uses only the committed column: spending of both groups minus the 95% target.
            double valor21 = valor22_1 + valor24_1 - valor20;
            param.put("valor21", valor21);

            // Defaults used when a branch below leaves a column untouched.
            double valor31_1 = 0;
            double valor31_2 = 0;
            double valor31_3 = 0;
            
            double valor29_1 = 0;
            double valor29_2 = 0;
            double valor29_3 = 0;
            
            double valor32_1 = 0;
            double valor32_2 = 0;
            double valor32_3 = 0;
           
            // Case where valor7 is below the 95/97 total. The negative difference is stored as
            // valor29_x and added to every valor31_x, lowering it; valor30_x are not set in this
            // case. Example: valor7 = 50,000 and vl_redutor = 80,000 put -30,000 into valor29_1.
            if (valor7 < vl_redutor) {
                param.put("valor29_1", valor7 - vl_redutor);
                param.put("valor29_2", valor7 - vl_redutor);
                param.put("valor29_3", valor7 - vl_redutor);
                
                // Rows 11 to 15 plus 362, minus deductions 16 to 18, plus both aplicacao groups,
                // minus valor28.
                valor31_1 = valor11_1 + valor12_1 + valor13_1 + valor33_1 + valor14_1 + valor15_1 - (valor16_1 + valor17_1 + valor18_1) + (valor22_1 + valor24_1) - valor28_1;
                
                param.put("valor31_1", valor31_1 + (valor7 - vl_redutor));
 
                valor31_2 = valor11_2 + valor12_2 + valor13_2 + valor33_2 + valor14_2 + valor15_2 - (valor16_2 + valor17_2 + valor18_2) + (valor22_2 + valor24_2) - valor28_2;
                
                param.put("valor31_2", valor31_2 + (valor7 - vl_redutor));
                
                valor31_3 = valor11_3 + valor12_3 + valor13_3 + valor33_3 + valor14_3 + valor15_3 - (valor16_3 + valor17_3 + valor18_3) + (valor22_3 + valor24_3) - valor28_3;
                
                param.put("valor31_3", valor31_3 + (valor7 - vl_redutor));
                
                // Result as a percentage of valor1 + valor2 + valor3. For example, 260,000 over
                // 1,000,000 gives 26.
                valor32_1 = ((valor31_1 + (valor7 - vl_redutor))/(valor1 + valor2 + valor3))*100;
                valor32_2 = ((valor31_2 + (valor7 - vl_redutor))/(valor1 + valor2 + valor3))*100;
                valor32_3 = ((valor31_3 + (valor7 - vl_redutor))/(valor1 + valor2 + valor3))*100;
            }
            else {
                // Here valor7 is at least vl_redutor, so vl_ganholiquido is zero or positive.
                // valor29 is both aplicacao groups minus combined receipts, plus that gain.
                // Example: valor7 = 100,000, vl_redutor = 80,000 gives a gain of 20,000; with
                // groups of 110,000 and receipts of 120,000, valor29_1 = 10,000.
                double vl_ganholiquido = valor7 - vl_redutor;
                valor29_1 = valor22_1 + valor24_1 - (valor7 + valor19) + (valor7 - vl_redutor);
                valor31_1 = valor11_1 + valor12_1 + valor13_1 + valor33_1 + valor14_1 + valor15_1 - (valor16_1 + valor17_1 + valor18_1) + (valor22_1 + valor24_1) - valor28_1;
                
                // Console trace of the two values compared next; nothing in the report depends on
                // it.
                System.out.println(Util.parseSqlToBrFloat(valor29_1));
                System.out.println(Util.parseSqlToBrFloat(vl_ganholiquido));
                
                // Taken together, the three cases subtract max(valor29, 0) capped at the gain from
                // valor31, and store the amount taken as valor30. In the example, 10,000 is taken;
                // with groups of 130,000 valor29_1 would be 30,000, so only the 20,000 gain is
                // taken.
                if (valor29_1 < vl_ganholiquido) {
                    
                    if (valor29_1 < 0) {
                        valor29_1 = 0;
                        param.put("valor31_1", valor31_1);
                        valor32_1 = (valor31_1/ (valor1 + valor2 + valor3)) * 100;
                    }
                    else {
                        param.put("valor31_1", valor31_1 - valor29_1);
                        valor32_1 = ((valor31_1 - valor29_1)/ (valor1 + valor2 + valor3)) * 100;
                    }
                    param.put("valor30_1", valor29_1);
                }
                else {
                    param.put("valor30_1", vl_ganholiquido);
                    param.put("valor31_1", valor31_1 - vl_ganholiquido);
                    valor32_1 = ((valor31_1 - vl_ganholiquido)/ (valor1 + valor2 + valor3)) * 100;
                }
                
                // Same rule for the liquidated column, reusing the gain computed above.
                valor29_2 = valor22_2 + valor24_2 - (valor7 + valor19) + (valor7 - vl_redutor);
                valor31_2 = valor11_2 + valor12_2 + valor13_2 + valor33_2 + valor14_2 + valor15_2 - (valor16_2 + valor17_2 + valor18_2) + (valor22_2 + valor24_2) - valor28_2;
                                
                if (valor29_2 < vl_ganholiquido) {                    
                    if (valor29_2 < 0) {
                        valor29_2 = 0;                    
                        param.put("valor31_2", valor31_2);
                        valor32_2 = (valor31_2/ (valor1 + valor2 + valor3)) * 100;
                    }
                    else {
                        param.put("valor31_2", valor31_2 - valor29_2);
                        valor32_2 = ((valor31_2 - valor29_2)/ (valor1 + valor2 + valor3)) * 100;
                    }                
                    param.put("valor30_2", valor29_2);
                }
                else {
                    param.put("valor30_2", vl_ganholiquido);
                    param.put("valor31_2", valor31_2 - vl_ganholiquido);
                    valor32_2 = ((valor31_2 - vl_ganholiquido)/ (valor1 + valor2 + valor3)) * 100;
                }
                
                // Same rule for the paid column.
                valor29_3 = valor22_3 + valor24_3 - (valor7 + valor19) + (valor7 - vl_redutor);
                valor31_3 = valor11_3 + valor12_3 + valor13_3 + valor33_3 + valor14_3 + valor15_3 - (valor16_3 + valor17_3 + valor18_3) + (valor22_3 + valor24_3) - valor28_3;
                                
                if (valor29_3 < vl_ganholiquido) {                    
                    if (valor29_3 < 0) {
                        valor29_3 = 0;
                        param.put("valor31_3", valor31_3);
                        valor32_3 = (valor31_3/ (valor1 + valor2 + valor3)) * 100;
                    }
                    else {
                        param.put("valor31_3", valor31_3 - valor29_3);
                        valor32_3 = ((valor31_3 - valor29_3)/ (valor1 + valor2 + valor3)) * 100;
                    }
                    param.put("valor30_3", valor29_3);    
                }
                else {
                    param.put("valor30_3", vl_ganholiquido);
                    param.put("valor31_3", valor31_3 - vl_ganholiquido);
                    valor32_3 = ((valor31_3 - vl_ganholiquido)/ (valor1 + valor2 + valor3)) * 100;
                }
            }
            
            // Unlike valor29 to valor31, these three keys are set whichever branch ran.
            param.put("valor32_1", valor32_1);
            param.put("valor32_2", valor32_2);
            param.put("valor32_3", valor32_3);
            
            // The transaction is closed here only after every query has succeeded; a failure skips
            // this line and exibirRelatorio closes it instead.
            progress.setProgress(2);
            transacao.close();
        }
        catch (Exception e) {
            // This is thrown unchecked. The call in exibirRelatorio catches it, closes the
            // transaction, disposes the progress dialog and returns without filling the report.
            throw new RuntimeException(e);
        }

  }
  
  //_____________________________________________________________
  private double getLiquidado(String funcao, String subfuncao, String recurso) {        
      double ret;
      
      // Liquidated total for function funcao and subfuncao, matched through the parent
      // CONTABIL_FUNCAO record, for quadros in recurso (an already quoted, comma-separated list),
      // dated by liquidation date.
      String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                   "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                   "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                   "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                   "AND F.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n" +
                   "AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n" +
                   "AND R.QUADRO IN (" +recurso+")\n"+ 
                   "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      
      // The single aggregate row's first column is read; if no records match, SUM returns SQL
      // NULL, and that is what extrairDouble receives.
      Vector qry= acesso.getVector(sql);    
      Object[] lin = (Object[]) qry.get(0);      
      ret = Util.extrairDouble(lin[0]);
      
      return ret;
  }    

  //_____________________________________________________________
  private double getLiquidadoQSE(String funcao, String subfuncao, String recurso) {        
      double ret;
      
      // Same as getLiquidado except the ficha's recurso id must equal recurso, which must carry
      // its own quotes.
      String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                   "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                   "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                   "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                   "AND F.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n" +
                   "AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n" +
                   "AND R.ID_RECURSO = " + recurso+"\n"+ 
                   "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
          
      Vector qry= acesso.getVector(sql);    
      Object[] lin = (Object[]) qry.get(0);      
      ret = Util.extrairDouble(lin[0]);
      
      return ret;
      
  }    

  //_____________________________________________________________
  private double getEmpenhado(String funcao, String subfuncao, String recurso) {        
      double ret;
      
      // Committed total by commitment date; only types EMO and EOA count here, while the
      // liquidated and paid helpers also take SEO and SOA.
      String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                   "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                   "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                   "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                   "AND F.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n" +
                   "AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n" +
                   "AND R.QUADRO IN (" +recurso+")\n"+ 
                   "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      
      Vector qry= acesso.getVector(sql);    
      Object[] lin = (Object[]) qry.get(0);      
      ret = Util.extrairDouble(lin[0]);
      
      return ret;
  }  
  
  //_____________________________________________________________
  private double getEmpenhadoQSE(String funcao, String subfuncao, String recurso) {        
      double ret;
      
      // Committed variant of the single recurso id match used by the 362 row.
      String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                   "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                   "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                   "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                   "AND F.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n" +
                   "AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n" +
                   "AND R.ID_RECURSO = " + recurso+"\n"+ 
                   "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
    
      Vector qry= acesso.getVector(sql);    
      Object[] lin = (Object[]) qry.get(0);      
      ret = Util.extrairDouble(lin[0]);
      
      return ret;
  }  
  
  /**
   * Totals by stage for fichas whose aplicacao characters 3 to 5 are in recurso, with no function
   * filter. Callers here pass tipo 1 committed, 2 liquidated or 3 paid; each picks its own table
   * and date column.
   */
  private double getAplicacaoMinima(String recurso, int tipo) {        
      double ret;
      String sql = "";
      
      if (tipo == 1) {
          sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + recurso+")\n"+ 
                "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      }
      else if (tipo == 2) {
          sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + recurso+")\n"+ 
                "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      }
      else if (tipo == 3) {
          // The paid variant filters organ and year on the payment record rather than on the
          // commitment.
          sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + recurso+")\n"+ 
                "AND P.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      }
      
      Vector qry= acesso.getVector(sql);    
      Object[] lin = (Object[]) qry.get(0);      
      ret = Util.extrairDouble(lin[0]);
           
      return ret;
  }    

  /**
   * Same three stages as getAplicacaoMinima, but fixed to quadro 24 and with no aplicacao or
   * function filter.
   */
  private double getQSE(int tipo) {        
      double ret;
      String sql = "";
      
      if (tipo == 1) {
          sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND R.QUADRO = 24\n" +
                "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      }
      else if (tipo == 2) {
          sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND R.QUADRO = 24\n"+ 
                "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      }
      else if (tipo == 3) {
          sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND R.QUADRO = 24\n"+ 
                "AND P.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      }
        
      Vector qry= acesso.getVector(sql);    
      Object[] lin = (Object[]) qry.get(0);      
      ret = Util.extrairDouble(lin[0]);    
        
      return ret;
  }

  //_____________________________________________________________
  private double getPago(String funcao, String subfuncao, String recurso) {        
      double ret;
      
      // Paid total by payment date, with the same function, subfunction and quadro filters as
      // getLiquidado.
      String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                   "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                   "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                   "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                   "AND F.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n" +
                   "AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n" +
                   "AND R.QUADRO IN (" +recurso+")\n"+ 
                   "AND P.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      
      Vector qry= acesso.getVector(sql);    
      Object[] lin = (Object[]) qry.get(0);      
      ret = Util.extrairDouble(lin[0]);
      
      return ret;
  }  
  
  private double getPagoQSE(String funcao, String subfuncao, String recurso) {        
      double ret;
      
      // Paid variant of the single recurso id match.
      String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                   "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                   "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                   "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                   "AND F.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n" +
                   "AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n" +
                   "AND R.ID_RECURSO = " + recurso+"\n"+ 
                   "AND P.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      
      Vector qry= acesso.getVector(sql);    
      Object[] lin = (Object[]) qry.get(0);      
      ret = Util.extrairDouble(lin[0]);
      
      return ret;
  } 
  
  /**
   * tipo 1 excludes receita codes starting 1325, and any other value keeps only them. Both require
   * ENSINO = 100 on the ficha.
   */
  private double getAplicacao(int tipo) {
    String sql;
    double ret;
    
    String where = "";
    if (tipo == 1) {
      where = "\nAND FH.ENSINO = 100 AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) <> '1325'";
    }
    else {
      where = "\nAND FH.ENSINO = 100 AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) = '1325'";
    }

    // The two extra joins need the receita to have a parent and a grandparent; the grandparent's
    // code must not start with 95 or 97.
    sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
          "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
          "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
          "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
          "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
          "WHERE L.TIPO IN ('REO', 'ROA') \n" +
          "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
          "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
          "AND L.ID_EXERCICIO = " + Global.exercicio + where + 
          "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      
    Vector qry= acesso.getVector(sql);    
    Object[] lin = (Object[]) qry.get(0);      
    ret = Util.extrairDouble(lin[0]);    
      
    return ret;
  }
  
  /**
   * Receipts whose aplicacao starts with one of the quoted five-character codes, with the same
   * receita tree joins and 95/97 exclusion as getAplicacao; this helper reads through
   * getMatrizPura.
   */
  private double getRecurso(String id_recurso) {
    String sql;
    double ret;
    
    sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
          "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
          "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
          "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
          "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
          "WHERE L.TIPO IN ('REO', 'ROA') \n" +
          "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
          "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
          "AND L.ID_EXERCICIO = " + Global.exercicio + 
          "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN ("+id_recurso+")" +
          "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

    Vector qry= acesso.getMatrizPura(sql);    
    Object[] lin = (Object[]) qry.get(0);      
    ret = Util.extrairDouble(lin[0]);
           
    return ret;
  }    
  
  /**
   * No join to the receita tree, so every launch on a matching ficha counts; condicao is empty and
   * adds nothing to the SQL.
   */
  private double getRecursoRendimento(String id_recurso) {
    String sql;
    double ret;
    String condicao = "";
    sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
          "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
          "WHERE L.TIPO IN ('REO', 'ROA') \n" +
          "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
          "AND L.ID_EXERCICIO = " + Global.exercicio + 
          "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN ("+id_recurso+")" +
          "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql +  condicao; 
    Vector qry= acesso.getVector(sql);    
    Object[] lin = (Object[]) qry.get(0);
    ret = Util.extrairDouble(lin[0]);           
    return ret;
  } 

  /**
   * Receipts on the given aplicacao prefixes whose receita code starts 1325; only the direct
   * receita is joined, so no parent levels are required.
   */
  private double getDeducaoRendimento(String id_recurso) {
    String sql;
    double ret;
    String condicao = "";
    sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
          "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
          "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
          "WHERE L.TIPO IN ('REO', 'ROA') \n" +
          "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
          "AND L.ID_EXERCICIO = " + Global.exercicio + 
          "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN ("+id_recurso+")"+
          "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) = '1325'" +
          "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql + condicao; 
    Vector qry= acesso.getVector(sql);    
    Object[] lin = (Object[]) qry.get(0);
    ret = Util.extrairDouble(lin[0]);           
    return ret;
  } 
  
  
  /**
   * Matches the first quant characters of the parent (S) receita code against id_receita,
   * excluding grandparents starting 95 or 97. Each code in the list must be quant characters long
   * to match.
   */
  public double getArrecadada(String id_receita, int quant) {
    String sql;
    double ret;
    sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
          "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
          "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
          "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
          "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
          "WHERE L.TIPO IN ('REO', 'ROA') \n" +
          "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
          "AND L.ID_EXERCICIO = " + Global.exercicio +
          "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR " + quant +") IN ("+ id_receita + ")" +
          "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
          "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      
    Vector qry= acesso.getVector(sql);    
    Object[] lin = (Object[]) qry.get(0);      
    ret = Util.extrairDouble(lin[0]);
           
    return ret;
  }
  
  /**
   * Complement of the exclusion used elsewhere: only receipts whose grandparent code starts with
   * 95 or 97; getQuadro1 flips the sign of this total.
   */
  public double getRedutor() {
    String sql;
    double ret;
    sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
          "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
          "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
          "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
          "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
          "WHERE L.TIPO IN ('REO', 'ROA') \n" +
          "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
          "AND L.ID_EXERCICIO = " + Global.exercicio +
          "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')" +
          "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
      
    Vector qry= acesso.getVector(sql);    
    Object[] lin = (Object[]) qry.get(0);      
    ret = Util.extrairDouble(lin[0]);
           
    return ret;
  }
}
