/*
 * Produces a one-page Jasper report of eight totals for the period data1 to data2, over the organ
 * ids passed as condicao. The totals are payments and variations on commitments, split by
 * liquidation status, for two groups of resource and application code prefixes. The constructor
 * opens a transaction and shows a progress dialog. exibirRelatorio reads the current organ's
 * header data, then has getQuadro1 run eight SUM queries on that transaction into parameters a1 to
 * a4 and b1 to b4. It fills sauderesto.jasper over a single exercise row and either opens a viewer
 * or prints, and the dialog stays open until it disposes it.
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

public class RptSaudeResto {
  private Acesso acesso;
  private DlgProgresso progress;
  private int trimestre;
  private String exercicio, orgao;
  /**
   * Created in the constructor, used only by getQuadro1 and closed at the end of that method.
   */
  private EddyConnection transacao;
  /**
   * True opens the report in a viewer; false sends it straight to the printer.
   */
  private Boolean ver_tela=true;
  /**
   * The period bounds are converted per database by Util.parseSqlDate inside every query and shown
   * unchanged in the titulo parameter; where is placed as-is inside each query's ID_ORGAO IN
   * (...), so it must be a list of organ ids that is valid SQL there.
   */
  private String data1,data2;private String where="";

  public RptSaudeResto(Dialog dlg, Acesso acessoSistema, boolean visualizar,String data1,String data2,String condicao) {
    this.acesso = acessoSistema;
    this.ver_tela = visualizar;
    this.exercicio = exercicio;
    this.data1=data1;
    this.data2=data2;
    this.where=condicao;
    transacao = this.acesso.novaTransacao();

    /* Prepara monitor de progresso */
    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    // Calling update with the dialog's own Graphics paints it at once, so the label is visible
    // before the blocking queries run on this same thread.
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }

  public void exibirRelatorio() {
    InputStream gif_data = null;
    String cidade = null, estado = null, setor = null, orgao = null;

    /* Obtem dados do órgão */
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
                 " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = this.acesso.getQuery(sql);

    byte[] brasao_bytes = null;
    // If reading the organ row fails, the error is only logged and orgao, cidade and estado stay
    // null, so the report is still filled with empty header values.
    try {
      qry.next();
      orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
    }
    catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

    /* Obtem brasão */
    ImageIcon brasao = new ImageIcon();
    // Without crest bytes the icon holds no image, so the logo parameter below is null.
    if (brasao_bytes != null)
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new java.util.Date());

    /* Seta parâmetros */
    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("logo", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("setor", setor);
    parametros.put("estado", estado);
    parametros.put("titulo","PERÍODO: "+this.data1+" A "+this.data2);
    parametros.put("exercicio",String.valueOf(Global.exercicio));

    // Adds a1 to a4 and b1 to b4 to this same map before filling; it is called outside the try, so
    // a query failure reaches this method's caller as a RuntimeException.
    getQuadro1(parametros);

       // The data source is just the row of the current exercise, so the report detail is driven
       // by that one row and every figure comes from the parameters.
       sql="SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;
      qry=acesso.getQuery(sql);

      JasperPrint impressao = null;
      try {
        JRResultSetDataSource jrRS= new JRResultSetDataSource(qry);

        impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/sauderesto.jasper"), parametros, jrRS);
        if (this.ver_tela) {
          JasperViewer viewer = new JasperViewer(impressao,false);
          viewer.setVisible(true);
        }else {
            // The progress dialog is hidden before printing; printReport with false prints without
            // showing a print dialog.
            progress.setVisible(false);
           JasperPrintManager.printReport(impressao, false);
         }

      }
      catch (Exception e) {
        JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
        System.out.println("Falha ao gerar relatorio. " + e);
      }
    // Reached after the viewer, the print and the catch, so the dialog opened in the constructor
    // is closed on each of these paths.
    progress.dispose();
  }
  /**
   * Stores each SUM as a Double under keys a1 to a4 (resource or application prefix 013 or 913)
   * and b1 to b4 (prefix 0530, 9530, 0230 or 9230), all within the data1 to data2 period.
   */
  public void getQuadro1(Map param){
    String whereSql1;
      // Filter used by a4 and b4; for exercise 2016 it becomes (p.ID_PLANO IN ('631990000') or
      // V.ID_FICHA IN (50, 54)), from 2017 both accounts are listed, and before 2013 only the
      // fichas are tested.
      if (Global.exercicio < 2013) {
        whereSql1 = "V.ID_FICHA IN (50, 54)";
    } else {
        String conta = "";
        if (Global.exercicio >= 2017) {
            conta = "'631910000', '631990000'";
        } else {
            conta = "'631990000'";
        }
        whereSql1 = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (50, 54))";
    }

      // Filter used by a3 and b3; for exercise 2017 it becomes (p.ID_PLANO IN ('632910100',
      // '632990000') or V.ID_FICHA IN (8, 53)), and before 2013 only the fichas are tested.
      String whereSql2;
      if (Global.exercicio < 2013) {
        whereSql2 = "V.ID_FICHA IN (8, 53)";
    } else {
        String conta = "";
        if (Global.exercicio >= 2017) {
            conta = ", '632990000'";
        }
        whereSql2 = "(p.ID_PLANO IN ('632910100'" + conta + ") or V.ID_FICHA IN (8, 53))";
    }

    int i=0;
    String sql="";
    progress.setMaxProgress(20);
    try{

      // a1 sums payments in the period on commitments of the four listed types that have a
      // liquidation dated in a year before the current exercise.
      sql="SELECT SUM(P.VALOR)\n" +
"FROM CONTABIL_PAGAMENTO P\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA', 'ERA')\n" +
"AND E.ID_REGEMPENHO IN (SELECT L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L\n" +
"WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND EXTRACT(YEAR FROM L.DATA) < "+Global.exercicio+")\n" +
"AND P.DATA BETWEEN "+ Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+ Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+"\n" +
"AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 3) IN ('013', '913') AND P.ID_ORGAO IN ("+where+")";
      System.out.println(sql);
      ResultSet qry=transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      // getDouble returns 0 for a SQL NULL, so a SUM over no rows is stored as 0.0.
      param.put("a1",qry.getDouble(1));

     // a2 is the complement of a1: the same payments on commitments with no earlier-year
     // liquidation, further limited by the inner joins to commitments whose expense ficha and
     // organ rows exist.
     sql="SELECT SUM(P.VALOR)\n" +
"FROM CONTABIL_PAGAMENTO P\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
"WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA', 'ERA')\n" +
"AND E.ID_REGEMPENHO NOT IN (SELECT L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L\n" +
"WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND EXTRACT(YEAR FROM L.DATA) < "+Global.exercicio+")\n" +
"AND P.DATA BETWEEN "+ Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+ Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+"\n" +
"AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 3) IN ('013', '913') AND P.ID_ORGAO IN ("+where+")";
      qry=transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      param.put("a2",qry.getDouble(1));

      // a3 sums variations with the sign reversed, only on EMR commitments that have any
      // liquidation; the left joins keep variations with no event, where p.ID_PLANO is null and
      // only the ficha test in whereSql2 can match.
      sql="SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V \n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
"left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n" +
"WHERE "+whereSql2+"\n" +
"AND E.ID_REGEMPENHO in (SELECT L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L\n" +
"WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) AND E.TIPO_DESPESA = 'EMR'\n" +
"AND V.DATA BETWEEN "+ Util.parseSqlDate(data1, Global.gAcesso.getSgbd())+" AND "+ Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+"\n" +
"AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) IN ('013', '913') AND V.ID_ORGAO IN ("+where+")";
      qry=transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      param.put("a3",qry.getDouble(1));

       // a4 mirrors a3 with whereSql1 and only EMR commitments that have no liquidation at all.
       sql="SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V \n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n" +
"WHERE  "+whereSql1+"\n" +
"AND E.ID_REGEMPENHO not in (SELECT L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L\n" +
"WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) AND E.TIPO_DESPESA = 'EMR'\n" +
"AND V.DATA BETWEEN "+ Util.parseSqlDate(data1, Global.gAcesso.getSgbd())+" AND "+ Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+"\n" +
"AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) IN ('013', '913') AND V.ID_ORGAO IN ("+where+")";
      qry=transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      param.put("a4",qry.getDouble(1));

    //B
    sql="SELECT SUM(P.VALOR)\n" +
"FROM CONTABIL_PAGAMENTO P\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA', 'ERA')\n" +
"AND E.ID_REGEMPENHO IN (SELECT L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L\n" +
"WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND EXTRACT(YEAR FROM L.DATA) < "+Global.exercicio+")\n" +
"AND P.DATA BETWEEN "+ Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+ Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+"\n" +
"AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 4) IN ('0530', '9530', '0230', '9230') AND P.ID_ORGAO IN ("+where+")";
      // b1 to b4 repeat a1 to a4 in the same order, changing only the prefix test to the first
      // four characters of the resource or application code.
      System.out.println(sql);
      qry=transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      param.put("b1",qry.getDouble(1));


      sql="SELECT SUM(P.VALOR)\n" +
"FROM CONTABIL_PAGAMENTO P\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
"WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA', 'ERA')\n" +
"AND E.ID_REGEMPENHO NOT IN (SELECT L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L\n" +
"WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND EXTRACT(YEAR FROM L.DATA) < "+Global.exercicio+")\n" +
"AND P.DATA BETWEEN "+ Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+ Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+"\n" +
"AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 4) IN ('0530', '9530', '0230', '9230') AND P.ID_ORGAO IN ("+where+")";
      qry=transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      param.put("b2",qry.getDouble(1));

       sql="SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V \n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
"left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n" +
"WHERE "+whereSql2+"\n" +
"AND E.ID_REGEMPENHO IN (SELECT L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L\n" +
"WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) AND E.TIPO_DESPESA = 'EMR'\n" +
"AND V.DATA BETWEEN "+ Util.parseSqlDate(data1, Global.gAcesso.getSgbd())+" AND "+ Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+"\n" +
"AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 4) IN ('0530', '9530', '0230', '9230') AND V.ID_ORGAO IN ("+where+")";
      qry=transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      param.put("b3",qry.getDouble(1));

      sql="SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V \n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n" +
"WHERE  "+whereSql1+"\n" +
"AND E.ID_REGEMPENHO not in (SELECT L.ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO L\n" +
"WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) AND E.TIPO_DESPESA = 'EMR'\n" +
"AND V.DATA BETWEEN "+ Util.parseSqlDate(data1, Global.gAcesso.getSgbd())+" AND "+ Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+"\n" +
"AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 4) IN ('0530', '9530', '0230', '9230') AND V.ID_ORGAO IN ("+where+")";
      qry=transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      param.put("b4",qry.getDouble(1));

      // Closes the statement behind the last result set, then the transaction opened in the
      // constructor.
      qry.getStatement().close();
      this.transacao.close();


    }catch(Exception e){
       // Any SQL or JDBC failure is rethrown unchecked, wrapping the original exception.
       throw new RuntimeException(e);
    }
  }
}
