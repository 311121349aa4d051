package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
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

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

// Gera o relatório do Anexo VIII (receitas com ensino) a partir do modelo Jasper,
// exibindo-o em tela ou enviando-o para a impressora.
public class RptAnexoVIII_ensino_2019 {

    private final Acesso acesso;

    private final DlgProgresso progress;

    private final String bimestre;
    private boolean ver_tela = false;
    private String orgao="";
    private boolean publica=false;
    private String vlPublica;
    private String VlLDO;
    private final int exercicio;

    private final  String data1;
    private final String data2;

    private final  String data1_sql = "";

    private boolean mensal = false;
    private final boolean bimestral = false;
    private final String data2_sql = "";

    private final int bimestre1;
    private final int bimestre2;

    private final String sql_empe;
    
    private final String sql_tipo;

    private double concBancFundeb;
    private double valorRecFundeb;
    private double outrosValFundeb;
    private double concBancSal;
    private double valorRecSal;
    private double outrosValSal;


    public RptAnexoVIII_ensino_2019(Component  parent, Acesso acesso, boolean ver_tela, String bimestre,int de,int ate, String orgao, int exercicio, boolean porMes, boolean porPeriodo,java.awt.Dialog parentDialog, boolean publica) {

      this.exercicio = exercicio;
        this.bimestre=bimestre;
        this.acesso = acesso;
        this.bimestre1 = de;
        this.bimestre2 = ate;
        // The period always starts on the first day of January and ends on the last day of month
        // "ate", so figures are cumulative for the year; with ate = 4 it covers the first day of
        // January through the last day of April.
        data2 = Util.getUltimoDiaMes(ate, exercicio, acesso.getSgbd());
        data1 = Util.getPrimeiroDiaMes(1, exercicio, acesso.getSgbd());
        this.ver_tela = ver_tela;
        if (porMes) {
            mensal = true;
        }

        this.orgao=orgao;

        // These are the type codes kept for queries; sql_empe holds only the first of them.
        sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";

        sql_empe="'EMR'";

         // The progress dialog appears during construction and stays up until exibirRelatorio
         // finishes.
         progress = new DlgProgresso(parentDialog, 0, 0);

         progress.getLabel().setText("Preparando relatório...");
            progress.setMinProgress(0);
	    progress.setVisible(true);
            progress.update(progress.getGraphics());
    }

    @SuppressWarnings("null")
    public void exibirRelatorio() throws SQLException {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // The orgao field is placed inside an IN list, so it is expected to hold one or more
        // comma-separated ids.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO in ( " + orgao + ")";
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read, so with several ids the name, city, state and crest come
            // from whichever row the database returns first. If there is no row, the getter
            // throws, the failure is printed and the fields stay null.
            qry.next();
           
            nome_orgao = qry.getString(1);
            
            cidade = qry.getString(3);
            estado = qry.getString(4);
            
            brasao_bytes = qry.getBytes(2);
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The icon stays empty when there is no crest, and the "logo" parameter is then omitted.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new java.util.Date());
        // Parâmetros usados na impressão
        Map parametros = new HashMap();
        Map params = new HashMap();
        ArrayList campos1 = new ArrayList();
        
          // The label follows the closing month alone: an even month m gives bimestre m/2, so ate
          // = 6 prints "3º BIMESTRE". Any other value leaves both "periodo" and "exercicio" unset.
          if(bimestre2==2) {
             parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "1º BIMESTRE DE " + exercicio);
          } else if (bimestre2==4) {
              parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "2º BIMESTRE DE " + exercicio);
          } else if (bimestre2==6) {
               parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "3º BIMESTRE DE " + exercicio);
          } else if (bimestre2==8) {
               parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "4º BIMESTRE DE " + exercicio);
          } else if (bimestre2==10) {
               parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "5º BIMESTRE DE " + exercicio);
          } else if (bimestre2==12) {
               parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "6º BIMESTRE DE " + exercicio);
          } 
        
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
       
        if (brasao_bytes != null) {
            parametros.put("logo",brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
       
       if (brasao_bytes != null) {
        parametros.put("img", gif_data);
       }
       // This is passed as an int, not a String like "exercicio".
       parametros.put("exercicio_anterior", exercicio - 1);
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR FROM EXERCICIO WHERE ID_EXERCICIO = "+exercicio;
        qry = acesso.getQuery(sql);
        try {
            // Only the first exercise row is used. If it is missing, the signature parameters are
            // left out, but "vlPublicacao" may already have been set.
            qry.next();
            parametros.put("vlPublicacao",vlPublica);
            parametros.put("assinatura1", qry.getString("ASSINATURA1"));
            parametros.put("cargo_assina1", qry.getString("CARGO_ASSINA1"));
            parametros.put("assinatura2", qry.getString("ASSINATURA2"));
            parametros.put("cargo_assina2", qry.getString("CARGO_ASSINA2"));
            parametros.put("assinatura3", qry.getString("ASSINATURA3"));
            parametros.put("cargo_assina3", qry.getString("CARGO_ASSINA3"));
        } catch(SQLException e) {
            System.out.println("Falha ao obter assinaturas. " + e);
        }
       
       // The same parameter map is later given to the fill, so this call must stay before
       // fillReport.
       List mainLst = getReport(parametros);
       JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
        JasperPrint impressao;
		try {
			// Carrega o relatório
                        InputStream input = getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino.jasper");
			// preenche os dados
			impressao = JasperFillManager.fillReport(input,parametros,ds); 
                        if (ver_tela) {
                            // exibe
				JasperViewer viewer = new JasperViewer(impressao, false);
                 		viewer.setVisible(true);
                             }
                        else {
                                // On the print path the progress dialog is hidden first. The print
                                // call passes false, so it prints without showing a dialog.
                                progress.setVisible(false);
                                // imprime
                                JasperPrintManager.printReport(impressao ,false);
                             }
        } catch (JRException e) {
           JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",JOptionPane.ERROR_MESSAGE);
           System.out.println("Falha ao gerar relatorio. "+e);
        }
         // This runs after either path and after a caught JRException. Any other exception thrown
         // above skips it and leaves the dialog open.
         progress.dispose();
    }
}
