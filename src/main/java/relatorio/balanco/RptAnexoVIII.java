/*
 * Builds the Anexo VIII balance report, which lists, for each function and subfunction pair, the
 * commitment totals split into two groups by application code, and then shows or prints it through
 * JasperReports. A constructor stores the query condition and opens a progress dialog.
 * exibirRelatorio first calls getRelatorio, which reads the distinct function and subfunction
 * pairs and calls Total twice for each one. It then loads the organ header data, fills
 * /rpt/bal_anexoVIII.jasper with the rows and parameters, and disposes the shared progress dialog,
 * so each instance produces one report.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.Util;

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

public class RptAnexoVIII {

   private Acesso acesso;
   private DlgProgresso progress;
   /**
    * Defaults to the global exercise at construction time; only the second constructor replaces
    * it.
    */
   private int exercicio = Global.exercicio;
   /**
    * Inserted verbatim inside every "IN (...)" clause of the queries, so it must hold a
    * comma-separated list of organ id values that are valid in SQL.
    */
   private String where = "";
    //setar como false para imprimir direto
   private Boolean ver_tela = true;
   
   /**
    * One report row, read by JRBeanCollectionDataSource through its getters, so the getter names
    * must match the field names used in the template. valor1 holds the "P" total, valor2 the "V"
    * total and valor3 their sum.
    */
   public class Tabela {
      private String funcao;
      private String subfuncao;
      private String id_funcao;
      private String id_subfuncao;
      private double valor1;
      private double valor2;
      private double valor3;

      /**
       * @return the funcao
       */
      public String getFuncao() {
          return funcao;
      }
      
      /**
       * @param funcao the funcao to set
       */
      public void setFuncao(String funcao) {
          this.funcao = funcao;
      }
      
      /**
       * @return the subfuncao
       */
      public String getSubfuncao() {
          return subfuncao;
      }

      /**
       * @param subfuncao the subfuncao to set
       */
      public void setSubfuncao(String subfuncao) {
          this.subfuncao = subfuncao;
      }

      /**
       * @return the id_funcao
       */
      public String getId_funcao() {
          return id_funcao;
      }

      /**
       * @param id_funcao the id_funcao to set
       */
      public void setId_funcao(String id_funcao) {
          this.id_funcao = id_funcao;
      }

      /**
       * @return the id_subfuncao
       */
      public String getId_subfuncao() {
          return id_subfuncao;
      }

      /**
       * @param id_subfuncao the id_subfuncao to set
       */
      public void setId_subfuncao(String id_subfuncao) {
          this.id_subfuncao = id_subfuncao;
      }

    /**
     * @return the valor1
     */
    public double getValor1() {
        return valor1;
    }

    /**
     * @param valor1 the valor1 to set
     */
    public void setValor1(double valor1) {
        this.valor1 = valor1;
    }

    /**
     * @return the valor2
     */
    public double getValor2() {
        return valor2;
    }

    /**
     * @param valor2 the valor2 to set
     */
    public void setValor2(double valor2) {
        this.valor2 = valor2;
    }

    /**
     * @return the valor3
     */
    public double getValor3() {
        return valor3;
    }

    /**
     * @param valor3 the valor3 to set
     */
    public void setValor3(double valor3) {
        this.valor3 = valor3;
    }
      
   }
   
   /**
    * Shows the progress dialog with a 0..0 range until getRelatorio sets the real maximum;
    * update(getGraphics()) paints it at once, before the queries block the thread.
    */
   public RptAnexoVIII(Dialog dlg, Acesso acesso, String condicao, Boolean visualizar) {
       this.acesso = acesso;
       this.ver_tela = visualizar;
       this.where = condicao;

            this.progress = new DlgProgresso(dlg, 0, 0);
            this.progress.getLabel().setText("Preparando relatório...");
            this.progress.setMinProgress(0);
            this.progress.setVisible(true);
            this.progress.update(this.progress.getGraphics());
  
    }

   /**
    * Same as the other constructor, except that the report exercise is taken from the argument
    * instead of Global.exercicio.
    */
   public RptAnexoVIII(Dialog dlg, Acesso acesso, String condicao, Boolean visualizar, int exercicio) {
       this.acesso = acesso;
       this.ver_tela = visualizar;
       this.where = condicao;
       this.exercicio = exercicio;

            this.progress = new DlgProgresso(dlg, 0, 0);
            this.progress.getLabel().setText("Preparando relatório...");
            this.progress.setMinProgress(0);
            this.progress.setVisible(true);
            this.progress.update(this.progress.getGraphics());
  
    }

    /**
     * Builds the rows before the header queries, so the progress bar advances while the per-row
     * totals are read.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = "";
        String estado = "";

        String setor = "";

        String sql = "";
        String strorg = "";

        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO " +
              "FROM CONTABIL_ORGAO " +
              "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = this.acesso.getQuery(sql);
        byte [] brasao_bytes = null;
        try {
           // The result of next() is not checked; if no organ row exists, the getters throw, the
           // exception is only logged, and cidade and estado stay empty with no logo.
           qry.next();
           strorg = Util.mascarar("##.##.##", qry.getString(1));
           strorg = strorg + " - " + qry.getString(2);
           
           brasao_bytes = qry.getBytes(3);
           cidade = qry.getString(4);
           estado = qry.getString(5);
           
           qry.getStatement().close();
        } catch (Exception e) {
           System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // The image is built only when the organ has stored logo bytes, and the "logo" parameter
        // is added only in that case.
        if (brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

      // Lists every organ in the condition, one per line, as the masked id followed by " - " and
      // the name; two matching organs give a two-line string.
      sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + this.where + ")";

      qry = this.acesso.getQuery(sql);
      String nome_orgao = "";
      try {
         while (qry.next()) {
            nome_orgao = nome_orgao + Util.mascarar("##.##.##", qry.getString(1));
            nome_orgao = nome_orgao + " - " + qry.getString(2) + "\n";
         }

       
      }
      catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }

    Map parametros = new HashMap();
    parametros.put("municipio", cidade);
    parametros.put("nome_orgao", nome_orgao);
    if (brasao_bytes != null) parametros.put("logo", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    parametros.put("setor", setor);

    // The template receives the exercise as text, not as a number.
    parametros.put("exercicio", String.valueOf(this.exercicio));

        JasperPrint impressao = null;
        try {
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoVIII.jasper"), parametros, ds);

            // The viewer is opened with exitOnClose false, so closing it does not end the
            // application. Printing hides the progress dialog first and sends the report without a
            // print dialog.
            if (this.ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                this.progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached on success and after a fill or print failure alike, so the dialog is always
        // closed here.
        this.progress.dispose();
    }



    /**
     * Returns one Tabela per distinct function and subfunction pair that has expense records for
     * the exercise and organs, ordered by function id and then subfunction id.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        double val1 = 0;
        double val2 = 0;
        double val3 = 0;
        String sql = "SELECT F.ID_FUNCAO, F.NOME AS FUNCAO, S.ID_FUNCAO AS ID_SUBFUNCAO, S.NOME AS SUB_FUNCAO "
                + "FROM CONTABIL_FICHA_DESPESA FH " 
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE " 
                + "WHERE FH.ID_EXERCICIO = " + this.exercicio 
                + " AND FH.ID_ORGAO IN (" + this.where + ") "
                + "GROUP BY F.ID_FUNCAO, F.NOME, S.ID_FUNCAO, S.NOME " 
                + "ORDER BY F.ID_FUNCAO, S.ID_FUNCAO ";
       
        Vector matriz = this.acesso.getVector(sql);
        // Progress indexes run from 0 to size - 1; with no rows the maximum becomes -1, the loop
        // is skipped and an empty list is returned.
        this.progress.setMaxProgress(matriz.size() - 1);
        for (int i = 0; i < matriz.size(); i++) {
            this.progress.setProgress(i);
            Object[] itm = (Object[]) matriz.get(i);
                Tabela tab = new Tabela();
                tab.setId_funcao(Util.extrairStr(itm[0]));
                tab.setFuncao(Util.extrairStr(itm[1]));
                tab.setId_subfuncao(Util.extrairStr(itm[2]));
                tab.setSubfuncao(Util.extrairStr(itm[3]));
                // Each row issues two more queries, so N pairs cost 2N round trips besides the
                // listing query.
                val1 = Total(Util.extrairStr(itm[0]),Util.extrairStr(itm[2]),"P");
                val2 = Total(Util.extrairStr(itm[0]),Util.extrairStr(itm[2]),"V");
                tab.setValor1(Util.extrairDouble(val1));
                tab.setValor2(Util.extrairDouble(val2));
                // valor3 is the plain sum, for example P = 1500.00 and V = 250.00 gives 1750.00.
                tab.setValor3(Util.extrairDouble((val1 + val2)));
                lista.add(tab);
            
        }
        return lista;
    }
    
    /**
     * Sums the committed value (EM.VALOR) of commitments of type EMO or EOA for one function and
     * subfunction pair, within the exercise and organs, and restricted by the application-code
     * group chosen by tipo.
     */
    private double Total(String funcao, String subfuncao, String tipo){
        double out = 0;
        String str = "";
        // "P": aplicações iniciadas em 01, 04 ou 1; "V": todas as demais
        if(tipo.equals("P")){
           str = " AND ((SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '04') OR " +
                 "(SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '01') OR " +
                 "(SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 1) = '1'))";
        }else{
                // Any tipo other than "P" or "V" leaves str empty, so no application filter is
                // applied and the result covers both groups.
                if(tipo.equals("V")){
                    str = " AND ((SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '04') AND " +
                          "(SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '01') AND " +
                          "(SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 1) <> '1'))";
                }
        }

                // The inner join to CONTABIL_RECURSO keeps only expense records whose resource
                // exists. The commitment join matches ficha, exercise and organ together.
                String sql = "SELECT SUM(EM.VALOR) AS TOTAL " +
                             "FROM CONTABIL_FICHA_DESPESA FH "+
                             "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "+
                             "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "+
                             "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_RECURSO "+
                             "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO " +
                             "WHERE F.ID_FUNCAO = " + Util.quotarStr(funcao) +
                             " AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) +
                             " AND EM.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.ID_EXERCICIO = " + this.exercicio + 
                             " AND FH.ID_ORGAO IN (" + this.where + ")" + str ;
                ResultSet qry = this.acesso.getQuery(sql);
                try {
                   // SUM always yields one row; when nothing matches it is SQL NULL, which
                   // getDouble reads as 0, so the result is 0.
                   qry.next();
                   out = qry.getDouble(1);
                   qry.getStatement().close();
                }
                catch (Exception e) {
                   System.out.println("Falha ao obter Total. " + e);
                }

        // Returns 0 both when no commitment matches and when the query fails, because failures are
        // only logged.
        return out;
    }
    
}
