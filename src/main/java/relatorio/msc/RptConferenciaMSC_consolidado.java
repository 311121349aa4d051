/*
 * Builds a conference report that checks, for eight account groups, totals taken from a monthly
 * MSC listing against totals recomputed from the ledger tables, and marks each group CONFERE or
 * NÃO CONFERE. The constructor opens a transaction and a progress dialog. exibirRelatorio then
 * loads the organ header and the signatures into a parameter map and calls getBalancoMSC,
 * getBalanceteRazao and getAnalise, in that order. getAnalise compares the totalMSCGrupo and
 * totalRazaoGrupo fields that the first two calls fill. The ledger side walks the chart of
 * accounts recursively through exportarRecursivo, rolling totals up the tree and passing each
 * qualifying account to exportarPlanoConta, where the closing balances of the group roots become
 * g1B..g8B. The month comes from pegarNoMes when it has been set, otherwise from bim1.
 */
package relatorio.msc;

import syriria.contascontabeis.xml.MovimentoMensal_;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptConferenciaMSC_consolidado {
  private Acesso acesso;
  private Connection transacao;
  private DlgProgresso progress;
  /**
   * Month used by both the MSC and the ledger side whenever pegarNoMes is still -1.
   */
  private int bim1;
  private int bim2;
  private String bimestre = "";
  /**
   * Assigned only by its initializer, so exibirRelatorio always takes the viewer branch.
   */
  private boolean ver_tela = true;
  private double totExercicioAnt;
  private double totExercicioAtual;
  private double totExercicioAtual2;
  private double totExercicioAtual3;
  private String mesReferencia;
  private int exercicio;
  private String condicaoOrgao;
  private boolean isIsolado;
  private double totalGeral = 0;
  /**
   * -1 means not set. Any other value replaces bim1 as the month in getBalancoMSC and
   * exportarRecursivo, and it suppresses printing in exibirRelatorio.
   */
  int pegarNoMes = -1;
  private List<MovimentoMensal_> contasContabeis;
  
  /**
   * Magnitudes of the MSC group sums, written by getBalancoMSC. They start at 0.0, so a group with
   * no MSC rows is compared as zero.
   */
  private Double totalMSCGrupo1 = 0.0;
  private Double totalMSCGrupo2 = 0.0;
  private Double totalMSCGrupo3 = 0.0;
  private Double totalMSCGrupo4 = 0.0;
  private Double totalMSCGrupo5 = 0.0;
  private Double totalMSCGrupo6 = 0.0;
  private Double totalMSCGrupo7 = 0.0;
  private Double totalMSCGrupo8 = 0.0;
  
  private Double totalAudepsGrupo1 = 0.0;
  private Double totalAudepsGrupo2 = 0.0;
  private Double totalAudepsGrupo3 = 0.0;
  private Double totalAudepsGrupo4 = 0.0;
  private Double totalAudepsGrupo5 = 0.0;
  private Double totalAudepsGrupo6 = 0.0;
  private Double totalAudepsGrupo7 = 0.0;
  private Double totalAudepsGrupo8 = 0.0;
  
  /**
   * Closing balances of the root accounts 100000000..800000000, written by exportarPlanoConta. A
   * root that is never exported keeps 0.0 and is compared as zero in getAnalise.
   */
  private Double totalRazaoGrupo1 = 0.0;
  private Double totalRazaoGrupo2 = 0.0;
  private Double totalRazaoGrupo3 = 0.0;
  private Double totalRazaoGrupo4 = 0.0;
  private Double totalRazaoGrupo5 = 0.0;
  private Double totalRazaoGrupo6 = 0.0;
  private Double totalRazaoGrupo7 = 0.0;
  private Double totalRazaoGrupo8 = 0.0;
  
  private HashMap mapaExportados = new HashMap();
  
  /**
   * Each instance opens its own transaction here and closes it at the end of exibirRelatorio, so
   * one instance serves one report run.
   */
  public RptConferenciaMSC_consolidado(Acesso acesso, Boolean visualizar, int bim1, Dialog dlg, String mesReferencia, String condicaoOrgao) {
    this.acesso = acesso;
    this.bim1 = bim1;
    this.bim2 = this.bim2;
    this.bimestre = this.bimestre;
    this.isIsolado = this.isIsolado;
    this.mesReferencia = mesReferencia;
    this.condicaoOrgao = condicaoOrgao;
    transacao = acesso.novaTransacao();

    // With a parent dialog the progress window is created owned by it; otherwise it has no owner.
    if (dlg != null)
        progress = new DlgProgresso(dlg, 0, 0);
    else
        progress = new DlgProgresso(null);
    
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    if (visualizar)
        progress.setVisible(true);
    // Repaints straight away so the label appears before the long queries that follow on the same
    // thread.
    progress.update(progress.getGraphics());
  }
  
  /**
   * Collects header, signature and comparison parameters, fills the compiled report from a single
   * exercise row and shows it. Errors in the fill step are reported in a dialog, and cleanup runs
   * either way.
   */
  @SuppressWarnings("unchecked")
  public void exibirRelatorio() {
    String secretaria = null;
    String setor = null;
    String estado = null;
    String orgao = null;
    String tipo = null;
    
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try {
      // If the organ row is missing or a read fails, the exception is only printed: orgao, estado
      // and the crest stay null and the report still fills.
      qry.next();
      orgao = qry.getString(1);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);        
    } catch(Exception e) {
       System.out.println("Falha ao obter orgao. " + e);
    }
    ImageIcon brasao = new ImageIcon();
    // Without crest bytes an empty ImageIcon is used, so the logo parameter gets that icon's
    // image.
    if (brasao_bytes != null)
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());
    
    // condicaoOrgao is a quoted SQL list, not a bare code. Only a list made of exactly one of
    // these two quoted codes yields ISOLADO; a list such as "'010000','020000'" yields
    // CONSOLIDADO.
    if (condicaoOrgao.equals("'020000'") || condicaoOrgao.equals("'010000'"))
        tipo = "ISOLADO";
    else
        tipo = "CONSOLIDADO";
    
    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("titulo", mesReferencia);
    parametros.put("logo", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    // secretaria and setor are never assigned above, so these parameters are always null.
    parametros.put("secretaria", secretaria);
    parametros.put("setor", setor);
    parametros.put("estado", estado);
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    parametros.put("tipo", tipo);
    
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
     + " FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
    
    EddyDataSource.Query qry_as = acesso.newQuery(sql);
    // The result of next() is not checked, so the getString calls below assume that a row exists
    // for Global.exercicio.
    qry_as.next();
    String assinal = qry_as.getString("ASSINATURA1");
    String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
    String assina2 = qry_as.getString("ASSINATURA2");
    String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
    String assina3 = qry_as.getString("ASSINATURA3");
    String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
    String conInterno = qry_as.getString("CONTROLE");
    String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");
    
    parametros.put("nomePrefeito", assinal);
    parametros.put("cargoPrefeito",cargo_assinal);
    parametros.put("nomeSecretarioFinanca", assina2);
    parametros.put("cargoSecretarioFinanca",cargo_assina2);
    parametros.put("nomeContador", assina3);
    parametros.put("cargoContador", cargo_assina3);
    parametros.put("nomeControleInterno", conInterno);
    parametros.put("cargoControleInterno", cargo_conInterno);
    
    // Order matters: getAnalise reads the group fields that getBalancoMSC and getBalanceteRazao
    // set, so it must run last.
    getBalancoMSC(parametros);
    getBalanceteRazao(parametros);
    getAnalise(parametros);
    System.out.println("total geral: " + getTotalGeral());
    // The data source is only the one exercise row. All figures reach the report through
    // parametros.
    sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
    qry = acesso.getQuery(sql);
    JasperPrint impressao = null;
    try {
      JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
      impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/conferenciaMSC_consolidado.jasper"), parametros, jrRS );
      if (ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      }
      else if (!ver_tela && pegarNoMes == -1){
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Reached after a failed fill too, since the catch does not return, so the dialog is disposed
    // and the transaction closed in both cases.
    progress.dispose();
    try {
      transacao.close();
    } catch (SQLException e) {
      System.out.println("Falha ao fechar transacao. " + e);
    }
  }
  
  /**
   * Loads the MSC rows for the chosen month and, per first digit of the account code, adds the
   * initial balance, the debit movement and the credit movement as parsed from their strings. Each
   * group's sum is then stored as a magnitude in totalMSCGrupoN and put into g1..g8.
   */
  public void getBalancoMSC(Map param){
    MovimentoMSC mov;
    
    if(pegarNoMes != -1){
       mov = new MovimentoMSC(acesso, pegarNoMes);
    }
    else{
        mov = new MovimentoMSC(acesso, bim1); 
    }
    ArrayList<MovimentoMSC.Movimento> lista = null;
    lista = mov.getArquivoMSCNoMesConferencia(false);
    
    double valorGrupo1 = 0.0;
    double valorGrupo2 = 0.0;
    double valorGrupo3 = 0.0;
    double valorGrupo4 = 0.0;
    double valorGrupo5 = 0.0;
    double valorGrupo6 = 0.0;
    double valorGrupo7 = 0.0;
    double valorGrupo8 = 0.0;
    
    // Rows whose code starts with 0, 9 or any other character fall into no group and are skipped.
    // A non-numeric amount string makes parseDouble throw, and that aborts exibirRelatorio.
    for (int i = 0; i < lista.size(); i++) {
         MovimentoMSC.Movimento obj = lista.get(i);
        
         // The prefixes are single distinct digits, so at most one branch matches a row even
         // though the chain mixes if and else if. For example, code "2110101" with "100", "50" and
         // "30" adds 180.0 to group 2.
         if (obj.getContaContabil().startsWith("1")) {
           valorGrupo1 += (Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito())+ Double.parseDouble(obj.getMovimentoCredito()));  
         
         } if (obj.getContaContabil().startsWith("2")) {
          valorGrupo2 += (Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito())+ Double.parseDouble(obj.getMovimentoCredito()));
         
         } if (obj.getContaContabil().startsWith("3")) {
          valorGrupo3 += (Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito())+ Double.parseDouble(obj.getMovimentoCredito()));   
         
         }else if (obj.getContaContabil().startsWith("4")) {
          valorGrupo4 += (Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito())+ Double.parseDouble(obj.getMovimentoCredito()));
         
         }else if (obj.getContaContabil().startsWith("5")) {
          valorGrupo5 += (Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito())+ Double.parseDouble(obj.getMovimentoCredito()));
          
         }else if (obj.getContaContabil().startsWith("6")) {
          valorGrupo6 += (Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito())+ Double.parseDouble(obj.getMovimentoCredito()));
          
         }else if (obj.getContaContabil().startsWith("7")) {
          valorGrupo7 += (Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito())+ Double.parseDouble(obj.getMovimentoCredito()));
          
         }else if (obj.getContaContabil().startsWith("8")) {
          valorGrupo8 += (Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito())+ Double.parseDouble(obj.getMovimentoCredito()));
        }  
    }
    // Negative sums are stored negated, e.g. -250.5 becomes 250.5. The ledger side is also a
    // non-negative closing balance, so both sides compare as magnitudes.
    if(valorGrupo1 < 0)
        totalMSCGrupo1 = valorGrupo1 * (-1);
    else
        totalMSCGrupo1 = valorGrupo1;
    
    if(valorGrupo2 < 0)
        totalMSCGrupo2 = valorGrupo2 * (-1);
    else
        totalMSCGrupo2 = valorGrupo2;
    
    if(valorGrupo3 < 0)
        totalMSCGrupo3 = valorGrupo3 * (-1);
    else
        totalMSCGrupo3 = valorGrupo3;
    
    if(valorGrupo4 < 0)
        totalMSCGrupo4 = valorGrupo4 * (-1);
    else
        totalMSCGrupo4 = valorGrupo4;
    
    if(valorGrupo5 < 0)
        totalMSCGrupo5 = valorGrupo5 * (-1);
    else
        totalMSCGrupo5 = valorGrupo5;
    
    if(valorGrupo6 < 0)
        totalMSCGrupo6 = valorGrupo6 * (-1);
    else
        totalMSCGrupo6 = valorGrupo6;
    
    if(valorGrupo7 < 0)
        totalMSCGrupo7 = valorGrupo7 * (-1);
    else
        totalMSCGrupo7 = valorGrupo7;
    
    if(valorGrupo8 < 0)
        totalMSCGrupo8 = valorGrupo8 * (-1);
    else
        totalMSCGrupo8 = valorGrupo8;
     
    param.put("g1", totalMSCGrupo1);
    param.put("g2", totalMSCGrupo2);
    param.put("g3", totalMSCGrupo3);
    param.put("g4", totalMSCGrupo4);
    param.put("g5", totalMSCGrupo5);
    param.put("g6", totalMSCGrupo6);
    param.put("g7", totalMSCGrupo7);
    param.put("g8", totalMSCGrupo8);
     
  }
  
  /**
   * For each selected organ, the progress maximum counts the level-0 accounts once while the
   * counter keeps growing across organs, so with more than one organ the progress value goes past
   * its maximum. Each root is walked, but the inner sums filter by the whole condicaoOrgao rather
   * than the current organ, so every organ repeats the same totals, and the last write of g1B..g8B
   * wins. Any SQL failure here is printed and shown to the user, and the report still fills with
   * whatever totals were set.
   */
  private void getBalanceteRazao(Map param) {
    try {
      int i = 0; 
      String sql = "select count(*) from CONTABIL_PLANO_CONTA p where p.NIVEL = 0 \n" +
                   "and p.ID_EXERCICIO = " + Global.exercicio;
      
      ResultSet qry = transacao.createStatement().executeQuery(sql);
      qry.next();      
      // The maximum is the number of level-0 accounts. Each root visited below advances the
      // counter by one.
      progress.setMaxProgress(qry.getInt(1));
      // Pesquisando órgãos e, para cada um, o plano de contas
      sql = "select ID_ORGAO from CONTABIL_ORGAO WHERE ID_ORGAO IN (" + condicaoOrgao + ") ";

      qry = transacao.createStatement().executeQuery(sql);
      while (qry.next()) {
        // The same level-0 roots are read once for every organ row, ordered by ID_PLANO.
        sql = "select p.ID_REGPLANO from CONTABIL_PLANO_CONTA p where p.NIVEL = 0 \n" +
            "and p.ID_EXERCICIO = " + Global.exercicio +"\n" + "order by p.ID_PLANO";
            
        ResultSet qry2 = transacao.createStatement().executeQuery(sql);
        while (qry2.next()) {
          i++;
          progress.setProgress(i);
          progress.update(progress.getGraphics());
          // Each root is walked at level 0 with the current organ id. The returned totals are not
          // used here; results reach param only through exportarPlanoConta.
          exportarRecursivo(qry2.getInt(1), 0,qry.getString(1), param);
        }        
        qry2.getStatement().close();      
      }      
      qry.getStatement().close();
    } catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(null, "Falha ao obter saldos do razão!", "Erro", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Returns the subtree totals of one account: its own month debits and credits plus those of
   * every descendant, and an opening balance signed by this account's nature. Exported accounts
   * are written along the way.
   */
  private DadosBalancete exportarRecursivo(int id_regplano, int nivel,String id_orgao, Map param) throws SQLException {
    String condicao = "";
    String sql = "";
    double vl_debito = 0;
    double vl_credito = 0;
    double saldo_inicial = 0;
    boolean credito = false;
    // Same month choice as getBalancoMSC, so both sides of the comparison use one month.
    int mesReferencia = pegarNoMes != -1 ? pegarNoMes : bim1;
    
    // Month 13 is read from the rows stored with MES = 14; any other month value is used as the
    // month number directly.
    if (mesReferencia == 13)
        condicao = "\nAND R.MES = 14";
    else
        condicao = "\nAND R.MES = " + mesReferencia;
    
      // Month movement of this account alone, summed over every organ in condicaoOrgao rather than
      // only id_orgao.
      sql = "select sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO \n" +
          "from CONTABIL_PLANO_CONTA P\n" +
          "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n" +
          "where R.ID_EXERCICIO = " + Global.exercicio + "\n" +
          "and R.ID_ORGAO IN (" + condicaoOrgao + ") \n" +
          "and P.ID_REGPLANO = " + id_regplano + "\n" +
          "and p.ID_EXERCICIO = " + Global.exercicio + condicao;

      ResultSet qry = transacao.createStatement().executeQuery(sql);
      // When no ledger rows match, the sums are SQL null and getDouble returns 0, so the movement
      // stays 0.
      if (qry.next()) {
        vl_debito = vl_debito + qry.getDouble("VL_DEBITO");
        vl_credito = vl_credito + qry.getDouble("VL_CREDITO");
      }
      qry.getStatement().close();

    sql = "select p.NATUREZA, p.NIVEL, p.ID_PLANO, p.NOME, P.SUPERAVIT \n" +
          "from CONTABIL_PLANO_CONTA p \n" +
          "where p.ID_REGPLANO = " + id_regplano + "\n" +
          "and p.ID_EXERCICIO = " + Global.exercicio;

    qry = transacao.createStatement().executeQuery(sql);
    // The account is assumed to exist in the exercise; with no row, the reads below throw
    // SQLException, which ends the whole walk.
    qry.next();
    String nat = Util.extrairStr(qry.getString("NATUREZA")).trim();
    String id_plano = qry.getString("ID_PLANO");

    String nome = qry.getString("NOME");
    String superavit = qry.getString("SUPERAVIT") == null ? "" : qry.getString("SUPERAVIT");
    qry.getStatement().close();
    // With a blank NATUREZA, the nature comes from the code. Codes starting "49" are debit;
    // otherwise the first character's value decides: '2' (50) and '4' (52) are even, so credit,
    // while '1' (49) and '3' (51) are odd, so debit.
    if (nat.length() == 0) {
      // conta padrao do sacp
      if (id_plano.equals("0"))
        return new DadosBalancete(0, 0, 0, id_plano, false);
      if (id_plano.substring(0, 2).equals("49"))
        credito = false;
      else
        credito = (id_plano.charAt(0) % 2) == 0;      
    } else
      credito = nat.toUpperCase().equals("C");

    // The opening balance covers every month before the selected one; with month 13 this is
    // months below 14, and with month 1 no row matches, so both sums are null, getDouble returns
    // 0 and the opening balance is 0.
    if (mesReferencia == 13)
        condicao = "\nAND R.MES < 14";
    else
        condicao = "\nand R.MES < " + mesReferencia;
    sql = "select sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO from CONTABIL_PLANO_CONTA P\n" +
          "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n" +
          "where R.ID_EXERCICIO = " + Global.exercicio + "\n" +
          "and R.ID_ORGAO IN (" + condicaoOrgao + ") \n" +
          "and P.ID_REGPLANO = " + id_regplano + "\n" +
          "and p.ID_EXERCICIO = " + Global.exercicio + condicao;
    qry = transacao.createStatement().executeQuery(sql);
    if (qry.next()) {
      // The balance is signed by this account's own nature. A credit account with prior debits of
      // 300 and credits of 500 starts at 200; a debit account with the same sums starts at -200.
      if (credito)
        saldo_inicial = qry.getDouble(2) - qry.getDouble(1);
      else
        saldo_inicial = qry.getDouble(1) - qry.getDouble(2);
    }    
    qry.getStatement().close();
    String sql_ = sql;
    // Children come in descending ID_PLANO order. The trailing level filter sits inside an SQL
    // comment, so every child with this parent is read, whatever its NIVEL.
    sql = "select p.ID_REGPLANO from CONTABIL_PLANO_CONTA p where p.ID_PARENTE = " + id_regplano + "\n" +
        "and p.ID_EXERCICIO = " + Global.exercicio + "\n" + "order by p.ID_PLANO desc /*and NIVEL = " + (nivel + 1) + "*/";
    qry = transacao.createStatement().executeQuery(sql);
    // Child movements are added as they are. A child's opening balance is subtracted when its
    // nature differs: a debit parent at 100 with a credit child at 40 ends at 60.
    while (qry.next()) {
      DadosBalancete vls = exportarRecursivo(qry.getInt(1), nivel + 1, id_orgao, param);
      vl_debito = vl_debito + vls.getVl_debito();
      vl_credito = vl_credito + vls.getVl_credito();
      if (credito != vls.isCredito())
        saldo_inicial = saldo_inicial - vls.getVl_anterior();
      else
        saldo_inicial = saldo_inicial + vls.getVl_anterior();
    }    
    qry.getStatement().close();
    
    // Only levels 0 to 6 with some non-zero amount are exported; deeper accounts still add into
    // their ancestors through the returned totals.
    if(nivel <= 6){
      if((vl_debito != 0) || (vl_credito != 0 || saldo_inicial != 0)){
        // Under the 3339032 prefix, only 333903200 itself is exported. Its siblings are skipped
        // here but still roll up into their parent.
        boolean c3339032 = id_plano.substring(0, 7).equals("3339032");
        if (c3339032 && id_plano.equals("333903200") || c3339032 == false) {
           exportarPlanoConta(vl_debito, vl_credito, saldo_inicial, credito, id_regplano, id_plano, nome, superavit, param);          
        }
      }
    }

    return new DadosBalancete(vl_debito, vl_credito, saldo_inicial, id_plano, credito);
  }

  /**
   * Subtree totals passed up the recursion. vl_anterior is the opening balance, already signed by
   * the nature in credito.
   */
  private class DadosBalancete {
    private double vl_debito;
    private double vl_credito;
    private double vl_anterior;
    private boolean credito;
    private String id_plano;
    
      public DadosBalancete(double vl_debito, double vl_credito, double vl_anterior, String id_plano, boolean credito) {
        setVl_debito(vl_debito);
        setVl_credito(vl_credito);
        setVl_anterior(vl_anterior);
        setId_plano(id_plano);
        setCredito(credito);
      }

    public double getVl_debito() {
        return vl_debito;
    }

    public void setVl_debito(double vl_debito) {
        this.vl_debito = vl_debito;
    }

    public double getVl_credito() {
        return vl_credito;
    }

    public void setVl_credito(double vl_credito) {
        this.vl_credito = vl_credito;
    }

    public double getVl_anterior() {
        return vl_anterior;
    }

    public void setVl_anterior(double vl_anterior) {
        this.vl_anterior = vl_anterior;
    }

    public String getId_plano() {
        return id_plano;
    }

    public void setId_plano(String id_plano) {
        this.id_plano = id_plano;
    }

    public boolean isCredito() {
        return credito;
    }

    public void setCredito(boolean credito) {
        this.credito = credito;
    }
    
  }
  
  /**
   * Derives the closing balance and both natures for one account. For the group roots it records
   * that closing balance as a ledger total and as g1B..g8B.
   */
  public void exportarPlanoConta(double vl_debito, double vl_credito, double saldo_inicial, boolean naturezaInicial, int id_regplano, String id_plano, String nome, String superavit, Map param) {
    
    boolean naturezaFinal = naturezaInicial;
    MovimentoMensal_ m = new MovimentoMensal_();
      
    double saldo_final;
    
    // Movement is taken in the direction of the account's nature, then the opening balance is
    // added. For example, a debit account with debit 100, credit 300 and opening 50 gives -150.
    if (naturezaFinal)
      saldo_final = vl_credito - vl_debito;
    else
      saldo_final = vl_debito - vl_credito;
    saldo_final = saldo_final + saldo_inicial;
    // A negative closing balance flips the nature and keeps the magnitude, so the -150 above
    // becomes 150 with nature C.
    if (saldo_final < 0) {
      naturezaFinal = !naturezaFinal;
      saldo_final *= -1;
    }

    // The opening balance is flipped on its own, so the initial and final natures can differ for
    // the same account.
    if (saldo_inicial < 0) {
      saldo_inicial *= -1;
      naturezaInicial = !naturezaInicial;
    }

    String natureza_inicial = naturezaInicial ? "C" : "D";
    String natureza_final = naturezaFinal ? "C" : "D";
    
    // m is local to this call; only its closing balance is read back below, and only for the root
    // accounts.
    m.getCodigoContabil().setContaContabil(id_plano);
    m.getMovimentoContabil().setMovimentoCredito(vl_credito);
    m.getMovimentoContabil().setMovimentoDebito(vl_debito);
    m.getMovimentoContabil().setSaldoFinal(saldo_final);
    m.getMovimentoContabil().setSaldoInicial(saldo_inicial);
    m.getMovimentoContabil().setNatFinal(natureza_final);
    m.getMovimentoContabil().setNatInicial(natureza_inicial);
    
    // Only these exact nine-digit root codes set a ledger group total. Every other exported
    // account leaves the totals and param untouched.
    if(id_plano.equals("100000000"))
    {
        this.totalRazaoGrupo1 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
        param.put("g1B", totalRazaoGrupo1);
        
    }
    if(id_plano.equals("200000000"))
    {
        this.totalRazaoGrupo2 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
        param.put("g2B", totalRazaoGrupo2);
    }
    
    if(id_plano.equals("300000000"))
    {
        this.totalRazaoGrupo3 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
        param.put("g3B", totalRazaoGrupo3);
    }
    
    if(id_plano.equals("400000000"))
    {
        this.totalRazaoGrupo4 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
        param.put("g4B", totalRazaoGrupo4);
    }
    
    if(id_plano.equals("500000000"))
    {
        this.totalRazaoGrupo5 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
        param.put("g5B", totalRazaoGrupo5);
    }
    
    if(id_plano.equals("600000000"))
    {
        this.totalRazaoGrupo6 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
        param.put("g6B", totalRazaoGrupo6);
    }
    if(id_plano.equals("700000000"))
    {
        this.totalRazaoGrupo7 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
        param.put("g7B", totalRazaoGrupo7);
    }
    if(id_plano.equals("800000000"))
    {
        this.totalRazaoGrupo8 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
        param.put("g8B", totalRazaoGrupo8);
    }
  }

  /**
   * Compares each pair of group totals after formatting both to exactly two decimals in the
   * default locale, so values that round to the same cents match. For example, 1234.564 and
   * 1234.561 both format to the same text and give CONFERE.
   */
  public void getAnalise(Map param){
      NumberFormat df1 = NumberFormat.getNumberInstance();
      df1.setMaximumFractionDigits(2);
      df1.setMinimumFractionDigits(2);
      
      if(df1.format(this.totalMSCGrupo1).equals(df1.format(this.totalRazaoGrupo1)))
      {
        param.put("c1", "CONFERE");
      }
      else{
        param.put("c1", "NÃO CONFERE");
      }
      
      if(df1.format(this.totalMSCGrupo2).equals(df1.format(this.totalRazaoGrupo2)))
      {
        param.put("c2", "CONFERE");
      }
      else{
        param.put("c2", "NÃO CONFERE");
      }
      
      if(df1.format(this.totalMSCGrupo3).equals(df1.format(this.totalRazaoGrupo3)))
      {
        param.put("c3", "CONFERE");
      }
      else{
        param.put("c3", "NÃO CONFERE");
      }
      
      if(df1.format(this.totalMSCGrupo4).equals(df1.format(this.totalRazaoGrupo4)))
      {
        param.put("c4", "CONFERE");
      }
      else{
        param.put("c4", "NÃO CONFERE");
      }
      
      if(df1.format(this.totalMSCGrupo5).equals(df1.format(this.totalRazaoGrupo5)))
      {
        param.put("c5", "CONFERE");
      }
      else{
        param.put("c5", "NÃO CONFERE");
      }
      
      if(df1.format(this.totalMSCGrupo6).equals(df1.format(this.totalRazaoGrupo6)))
      {
        param.put("c6", "CONFERE");
      }
      else{
        param.put("c6", "NÃO CONFERE");
      }
      
      if(df1.format(this.totalMSCGrupo7).equals(df1.format(this.totalRazaoGrupo7)))
      {
        param.put("c7", "CONFERE");
      }
      else{
        param.put("c7", "NÃO CONFERE");
      }
      
      if(df1.format(this.totalMSCGrupo8).equals(df1.format(this.totalRazaoGrupo8)))
      {
        param.put("c8", "CONFERE");
      }
      else{
        param.put("c8", "NÃO CONFERE");
      }
      
  }    
  
  /**
   * Holds eight group amounts with getters and setters, and does no computation of its own.
   */
  public class Tabela{
      private double g1A;
      private double g2A;
      private double g3A;
      private double g4A;
      private double g5A;
      private double g6A;
      private double g7A;
      private double g8A;

    public double getG1A() {
        return g1A;
    }

    public void setG1A(double g1A) {
        this.g1A = g1A;
    }

    public double getG2A() {
        return g2A;
    }

    public void setG2A(double g2A) {
        this.g2A = g2A;
    }

    public double getG3A() {
        return g3A;
    }

    public void setG3A(double g3A) {
        this.g3A = g3A;
    }

    public double getG4A() {
        return g4A;
    }

    public void setG4A(double g4A) {
        this.g4A = g4A;
    }

    public double getG5A() {
        return g5A;
    }

    public void setG5A(double g5A) {
        this.g5A = g5A;
    }

    public double getG6A() {
        return g6A;
    }

    public void setG6A(double g6A) {
        this.g6A = g6A;
    }

    public double getG7A() {
        return g7A;
    }

    public void setG7A(double g7A) {
        this.g7A = g7A;
    }

    public double getG8A() {
        return g8A;
    }

    public void setG8A(double g8A) {
        this.g8A = g8A;
    }
      
  }

  public double getTotExercicioAnt() {
    return totExercicioAnt;
  }

  public void setTotExercicioAnt(double totExercicioAnt) {
    this.totExercicioAnt = totExercicioAnt;
  }

  public double getTotExercicioAtual() {
    return totExercicioAtual;
  }

  public void setTotExercicioAtual(double totExercicioAtual) {
    this.totExercicioAtual = totExercicioAtual;
  }

  public double getTotExercicioAtual2() {
    return totExercicioAtual2;
  }

  public void setTotExercicioAtual2(double totExercicioAtual2) {
    this.totExercicioAtual2 = totExercicioAtual2;
  }

  public double getTotExercicioAtual3() {
    return totExercicioAtual3;
  }

  public void setTotExercicioAtual3(double totExercicioAtual3) {
    this.totExercicioAtual3 = totExercicioAtual3;
  }

  /**
   * totalGeral is assigned only by its initializer. exibirRelatorio prints it after the three
   * computing steps.
   */
  public double getTotalGeral() {
    return totalGeral;
  }
  
  /**
   * Must be called before exibirRelatorio to take effect. Passing -1 returns the month choice to
   * bim1 and re-enables printing when ver_tela is false.
   */
  public void setPegarNoMes(int pegarNoMes) {
      this.pegarNoMes = pegarNoMes;
  }
}
