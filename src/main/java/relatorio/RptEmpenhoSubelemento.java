/*
 * Builds a report of empenhos per subelement. getRelatorio runs the caller-supplied SQL and turns
 * each row into a Tabela bean. For each row it runs three more queries, for the empenhado,
 * liquidado and pago totals, and sets divida to liquidado minus pago. exibirRelatorio then reads
 * the organ header, fills one of three compiled Jasper templates chosen by the fornecedor and
 * comQuebra flags, and either opens a viewer or prints directly. The constructor must run first:
 * it opens the progress dialog and chooses the type-code lists the total queries depend on, and
 * exibirRelatorio disposes that dialog at the end.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.cadastro.Despesa;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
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

public class RptEmpenhoSubelemento {
   private Acesso acesso;
   private DlgProgresso progress;
   private String cmd = "";
   private String titulo = "";
   private String subtitulo = "";
   /**
    * Comma-separated quoted type codes pasted verbatim into the IN clauses of getLiquidado and
    * getPago.
    */
   private String sql_tipo = "";
   /**
    * Narrower code list, used only by getEmpenhado's IN clause.
    */
   private String sql_empe = "";
   private Boolean ver_tela = true;
   /**
    * Both dates are stored already quoted, so the query methods concatenate them directly as SQL
    * literals.
    */
   private String data1, data2;
   /**
    * Together with fornecedor, this picks the template and how the subelemento text is cut;
    * fornecedor takes precedence over it.
    */
   private boolean comQuebra;
   private boolean fornecedor;

   /**
    * The progress dialog is shown at once and stays open until exibirRelatorio disposes it. tipo
    * must be non-null: "EMO" selects the first pair of code lists, and any other value selects the
    * second.
    */
   public RptEmpenhoSubelemento(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo, String data1, String data2, boolean comQuebra, boolean fornecedor) {
      acesso = a;
      ver_tela = visualizar;
      cmd = sql;
      this.titulo = titulo;
      this.subtitulo = subtitulo;
      this.data1 = Util.quotarStr(data1);
      this.data2 = Util.quotarStr(data2);
      this.comQuebra = comQuebra;
      this.fornecedor = fornecedor;

      progress = new DlgProgresso(dlg, 0, 0);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      progress.update(progress.getGraphics());
      if (tipo.equals("EMO")) {
         sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
         sql_empe = "'EMO', 'EOA'";
      } else {
         sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
         sql_empe = "'EMR', 'ERA'";
      }
   }

   /**
    * The row list is built before the organ lookup, so the progress bar advances while the per-row
    * queries run.
    */
   public void exibirRelatorio() {
      String cidade = null;
      String secretaria = null;
      String setor = null;
      String estado = null;
      String orgao = null;

      List lista = getRelatorio();

      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet qry = acesso.getQuery(sql);
      byte[] brasao_bytes = null;
      try {
         // The result of next() is not checked. If no organ row exists, the getters throw and the
         // catch leaves orgao, cidade, estado and brasao_bytes null.
         qry.next();
         orgao = qry.getString(1);
         cidade = qry.getString(3);
         estado = qry.getString(4);
         brasao_bytes = qry.getBytes(2);
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. "+e);
      }
      // Without brasao bytes the icon keeps no image, so the "logo" parameter receives null.
      ImageIcon brasao = new ImageIcon();
      if (brasao_bytes != null)
         brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

      String usuario_data = Global.Usuario.nome+" - ";
      usuario_data += Util.parseSqlToBrDate(new Date());

      Map parametros = new HashMap();
      parametros.put("orgao", orgao);
      parametros.put("logo", brasao.getImage());
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("secretaria", secretaria);
      parametros.put("setor", setor);
      parametros.put("estado", estado);
      parametros.put("exercicio", String.valueOf(Global.exercicio));
      parametros.put("titulo", titulo);
      parametros.put("subtitulo", subtitulo);

      JasperPrint impressao = null;
      try {
         InputStream input;
         // When fornecedor is true its template is used whatever comQuebra holds. Otherwise
         // comQuebra true picks empenhosubelemento.jasper and false picks the SemQuebra variant.
         if(fornecedor){
             input = getClass().getResourceAsStream("/rpt/empenhosubelementoforne.jasper");
         }else{
             if(comQuebra){
                 input = getClass().getResourceAsStream("/rpt/empenhosubelemento.jasper");
             }else{
                 input = getClass().getResourceAsStream("/rpt/empenhosubelementoSemQuebra.jasper");
             }
         }
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         if (ver_tela) {
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
         } else {
            // The progress dialog is hidden before printing, because printReport with false prints
            // straight away without a print dialog.
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
         }		
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. "+e);
      }
      progress.dispose();
   }

   /**
    * Reads cmd's columns by position: 0 date, 1 empenho number, 2 sub-number, 3 ficha, 4
    * fornecedor, 5 despesa, 7 unidade, 8 subelemento, 10 documento, 11 historico. Columns 6 and 9
    * are not read. An empty result sets the progress maximum to -1 and returns an empty list.
    */
   public List getRelatorio() {
      List lista = new ArrayList();

      Vector qry = acesso.getVector(cmd);
      progress.setMaxProgress(qry.size()-1);
      for (int i=0; i<qry.size(); i++) {
         progress.setProgress(i);

         Object[] itm = (Object[])qry.get(i);
         Tabela t = new Tabela();
         t.setData(Util.parseSqlToBrDate(itm[0]));
         // The slash suffix is added only when the sub-number is above zero. For example, itm[2] =
         // 0 yields the "0000"-formatted number alone, while itm[2] = 3 appends "/" and 3
         // formatted with "000".
         if (Util.extrairInteiro(itm[2]) > 0)
            t.setId_empenho(Util.formatar("0000", itm[1])+"/"+Util.formatar("000", itm[2]));
         else
            t.setId_empenho(Util.formatar("0000", itm[1]));
         t.setId_ficha(Util.extrairInteiro(itm[3]));
         t.setDespesa(Util.mascarar(Despesa.mascara, Util.extrairStr(itm[5])));
         t.setFornecedor(Util.extrairStr(itm[4]));
         if(fornecedor){
             // Both the fornecedor and the comQuebra layouts keep the full subelemento text.
             t.setSubelemento(Util.extrairStr(itm[8]));
         }else if(comQuebra){
            t.setSubelemento(Util.extrairStr(itm[8]));
         }else{
            // Only the text before the first " - " is kept, so "A - B" becomes "A". Text without
            // that separator is kept whole.
            t.setSubelemento(Util.extrairStr(itm[8]).split(" - ")[0]);
         }
         t.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
         t.setDocumento(Util.extrairStr(itm[10]));
         t.setHistorico(Util.extrairStr(itm[11]));

      // All three totals are keyed only on the empenho number in itm[1], so rows sharing a number
      // get identical totals. Each row costs three extra queries.
      double vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]));
         double vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]));
         double vl_pago = getPago(Util.extrairInteiro(itm[1]));

         // seta os valores obtidos
         t.setEmpenhado(vl_empenhado);
         t.setLiquidado(vl_liquidado);
         t.setPago(vl_pago);
         // Example: liquidado 500 and pago 300 give a divida of 200.
         double vl_divida = vl_liquidado-vl_pago;
         t.setDivida(vl_divida);

         lista.add(t);

      }

      return lista;
   }

   /**
    * Sums the empenho value for this organ and exercise, with data1 and data2 as inclusive bounds.
    * v.get(0) relies on an aggregate without GROUP BY always returning exactly one row.
    */
   public double getEmpenhado(int id_empenho) {
      String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = "+id_empenho+
              " AND TIPO_DESPESA IN ("+sql_empe+") AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
              " AND ID_EXERCICIO = "+Global.exercicio+" AND DATA BETWEEN " + data1 + " AND " + data2;

      Vector v = acesso.getVector(sql);
      return Util.extrairDouble(((Object[])v.get(0))[0]);
   }

   /**
    * Has no lower date bound: it sums every liquidation in the exercise year up to data2. Joining
    * on ID_REGEMPENHO gathers liquidations from every register of this empenho number whose type
    * is in sql_tipo.
    */
   public double getLiquidado(int id_empenho) {
      String sql =
         "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"+
         "WHERE E.TIPO_DESPESA IN ("+sql_tipo+") AND E.ID_EMPENHO = "+id_empenho+"\n"+
         "AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
         "AND EXTRACT(YEAR FROM L.DATA) = "+Global.exercicio+" AND L.DATA <= "+data2;
      Vector v = acesso.getVector(sql);
      return Util.extrairDouble(((Object[])v.get(0))[0]);
   }

   /**
    * Like getLiquidado, but the year filter uses the payment's ID_EXERCICIO column rather than the
    * year of its date. The upper bound is still data2.
    */
   public double getPago(int id_empenho) {
      String sql =
         "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"+
         "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"+
         "WHERE E.TIPO_DESPESA IN ("+sql_tipo+") AND E.ID_EMPENHO = "+id_empenho+
         " AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND P.ID_EXERCICIO = "+Global.exercicio+"" +
                 " AND P.DATA <= " + data2;
      Vector v = acesso.getVector(sql);
      return Util.extrairDouble(((Object[])v.get(0))[0]);
   }

   /**
    * A bean read by JRBeanCollectionDataSource through its getters. Property names must match the
    * template's field names, so renaming a getter breaks that binding. As a non-static inner
    * class, it is instantiated through the outer report.
    */
   public class Tabela {
      private String data;
      private String id_empenho;
      private String fornecedor;
      private String despesa;
      private String subelemento;
      private String unidade;
      private int id_ficha;
      private double empenhado;
      private double liquidado;
      private double pago;
      private double divida;
      private String documento;
      private String historico;

      public String getData() {
         return data;
      }

      public void setData(String data) {
         this.data = data;
      }

      public String getId_empenho() {
         return id_empenho;
      }

      public void setId_empenho(String id_empenho) {
         this.id_empenho = id_empenho;
      }

      public String getFornecedor() {
         return fornecedor;
      }

      public void setFornecedor(String fornecedor) {
         this.fornecedor = fornecedor;
      }

      public String getDespesa() {
         return despesa;
      }

      public void setDespesa(String despesa) {
         this.despesa = despesa;
      }

      public String getUnidade() {
         return unidade;
      }

      public void setUnidade(String unidade) {
         this.unidade = unidade;
      }

      public double getEmpenhado() {
         return empenhado;
      }

      public void setEmpenhado(double empenhado) {
         this.empenhado = empenhado;
      }

      public double getLiquidado() {
         return liquidado;
      }

      public void setLiquidado(double liquidado) {
         this.liquidado = liquidado;
      }

      public double getPago() {
         return pago;
      }

      public void setPago(double pago) {
         this.pago = pago;
      }

      public double getDivida() {
         return divida;
      }

      public void setDivida(double divida) {
         this.divida = divida;
      }

      public int getId_ficha() {
         return id_ficha;
      }

      public void setId_ficha(int id_ficha) {
         this.id_ficha = id_ficha;
      }

      public String getSubelemento() {
         return subelemento;
      }

      public void setSubelemento(String subelemento) {
         this.subelemento = subelemento;
      }

      public String getDocumento() {
         return documento;
      }

      public void setDocumento(String documento) {
         this.documento = documento;
      }

      public String getHistorico() {
         return historico;
      }

      public void setHistorico(String historico) {
         this.historico = historico;
      }
   }
}
