/*
 * Builds a SIOPS revenue report and either shows it in a JasperReports viewer or sends it straight
 * to the printer. The constructor stores the filter values and opens a progress dialog, and
 * exibirRelatorio then calls getDados to build one Despesa bean per revenue code. For each code,
 * getDados runs two sum queries: getReceitaBruta for the gross amount and getReceitaDeducoes for
 * the deductions. Every other column is set to zero. The beans, the header data of a fixed organ
 * row and the period caption are passed to the compiled template /rpt/receitaAdmDireta3.jasper.
 * The same progress dialog is updated during loading and closed at the end.
 */
package relatorio.siops;

import componente.Acesso;
import componente.EddyDataSource;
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptReceitaAdmDireta3 {

     /**
      * Database access that serves both the header lookup and every per-row sum query.
      */
     private Acesso acesso;	
     /**
      * Progress dialog opened in the constructor; getDados sets its maximum and advances it, and
      * exibirRelatorio disposes of it.
      */
     private DlgProgresso progress;
     /**
      * Organ filter spliced verbatim into "ID_ORGAO in (...)", so it must already be a valid SQL
      * list of quoted values, such as '020000','030000'.
      */
     private String orgao = "";
     private String cmd = "";
     private Boolean ver_tela = true;
     private String where = "";
     private String data1 = "";
     private String data2 = "";
     private double vl_empenhada = 0;
     private double vl_liquidada = 0;
     private double vl_paga = 0;
     /**
      * Passed to the template as "total1"; nothing in this class assigns it, so it keeps its
      * default of 0.
      */
     private double sumVal5; 
     /**
      * Only used for the caption when periodo is false, where it is halved: bim 4 gives "2°
      * Bimestre".
      */
     private int bim;
     /**
      * Picks the caption: true prints the data1–data2 date range, false prints the bimester built
      * from bim.
      */
     private boolean periodo;

     /**
      * The dialog appears as soon as the object is built, before any query runs, so callers should
      * call exibirRelatorio right after construction to close it.
      */
     public RptReceitaAdmDireta3(Dialog dlg, Acesso a, String orgao,
                           Boolean visualizar, String data1, String data2, int bim, boolean periodo ) {
          acesso = a;
          this.orgao = orgao; 
          this.ver_tela = visualizar;
          this.data1 = data1;
          this.data2 = data2;
          this.bim = bim;
          this.periodo = periodo;
          // The progress bar starts with a maximum of 0; getDados sets the real maximum once the
          // row count is known.
          progress = new DlgProgresso(dlg, 0, 0);
          progress.getLabel().setText("Preparando relatório...");
          progress.setMinProgress(0);
          progress.setVisible(true);
          // Forces an immediate repaint so the label shows even though the caller keeps the event
          // thread busy.
          progress.update(progress.getGraphics());
     }
      
     /**
      * Loads the rows first, then the header data, fills the template, and shows or prints the
      * result. Any fill, view or print error is reported in a message box and logged. The progress
      * dialog is disposed of on every path.
      */
     public void exibirRelatorio() {
          InputStream gif_data = null;
          String sql = null;
          String cidade = "";
          String estado = "";
          byte[] brasao_bytes = null;
          
           /*REturna as linhas para inserir no relatório*/
          List dados = getDados();
          
          // The template reads each Despesa through its getters by property name, so renaming a
          // getter breaks the matching report field.
          JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
          
          String usuario_data = "";
          
          usuario_data += Util.parseSqlToBrDate(new Date());
          
          // The header always comes from organ "020000", whatever organs the orgao filter selects.
          sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
          		+ "from CONTABIL_ORGAO where ID_ORGAO = "+Util.quotarStr("020000");
          ResultSet qry = acesso.getQuery(sql);
          // If the lookup fails, the error is only logged, and city, state and crest stay empty or
          // null while the report still renders.
          try {
           qry.next();
           
           brasao_bytes = qry.getBytes(3);
           cidade = qry.getString(4);
           estado = qry.getString(5);
          }
       catch (Exception e) {
        System.out.println("Falha ao obter orgao. " + e);       
       }
          ImageIcon brasao = new ImageIcon();
          // Without crest bytes, the "logo" parameter gets the image of an empty ImageIcon.
          if (brasao_bytes != null) {
               brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
          }
          Map parametros = new HashMap();          
          parametros.put("municipio", cidade);
          parametros.put("estado", estado);
          parametros.put("logo", brasao.getImage());
          parametros.put("empresa", Global.getRodape());
          parametros.put("usuario_data", usuario_data);
          
      // For example, periodo false with bim 6 yields "3° Bimestre".
      if(periodo){
    	  parametros.put("orgao", "PERÍODO: "+data1 + " à " +  data2);
      }else{
    	  parametros.put("orgao", (bim/2)+"° Bimestre");
      }
          parametros.put("ano", Global.exercicio);
    	parametros.put("total1", sumVal5);
    	System.out.println(Util.parseSqlToBrFloat(sumVal5));
          
          // Adds "img" only when a crest was read; the value is gif_data, which nothing in this
          // method assigns.
          if (brasao_bytes != null)
           parametros.put("img", gif_data );
     
          JasperPrint impressao = null;
          try {
               impressao =
                   JasperFillManager.fillReport(
                      this.getClass().getResourceAsStream("/rpt/receitaAdmDireta3.jasper"),
                      parametros,
                      ds);
               // In viewer mode, the progress dialog stays open until the dispose call below. The
               // viewer is opened with exit-on-close false, so closing it does not end the
               // application.
               if (ver_tela) {
                  JasperViewer viewer = new JasperViewer(impressao, false);
                  viewer.setVisible(true);
               }
               else {
                  // Hidden before printing; printReport with false sends the job to the default
                  // printer without showing a print dialog.
                  progress.setVisible(false);
                  JasperPrintManager.printReport(impressao, false);
               }
          }
          catch (Exception e) {
               JOptionPane.showMessageDialog(null, ("Falha ao gerar relatório!"), "Erro", JOptionPane.ERROR_MESSAGE);                    
               System.out.println("Falha ao gerar relatorio. " + e);
          }
          
          progress.dispose();
     }
     
     
     /**
      * Lists every current-year revenue code that has at least one entry with a non-null id_siops,
      * one row per code because of the group by. The orgao filter is not applied here. Each row
      * then costs two extra queries, so with N codes the method runs 2N+1 queries.
      */
     public List getDados(){
          List dados = new ArrayList();

          String sql = "select cr.id_receita as idReceita, cr.nome as nome from contabil_receita cr\n" +
	               "inner join contabil_ficha_receita cfr on cr.id_regreceita = cfr.id_regreceita\n" +
	               "\n" +
	               "inner join contabil_lancto_receita clr on clr.id_ficha = cfr.id_ficha\n" +
	               "where clr.id_siops is not null\n" +
	               "and cr.id_exercicio = "+ Global.exercicio +
	               "\n" +
	               "group by cr.id_receita, cr.nome";

          EddyDataSource.Query qry = acesso.newQuery(sql);
          
          // The row count becomes the progress maximum, so the bar reaches its end after the last
          // row.
          int i = qry.getRowCount();
          progress.setMaxProgress(i);
          System.out.println(" Tamanho da MATRIZ ->" + i);
          Despesa row;
          String idReceita = null;
          String nome = null;

          int progresso = 0;
          while(qry.next()){
        	  
            progresso++;
            progress.setProgress(progresso);
        	  
            row = new Despesa();
           
            // The same idReceita is passed to both sum queries, which match it against the revenue
            // code of the entry's ficha.
            idReceita = qry.getString("idReceita");
            row.setidReceita(idReceita);
            row.setNome(qry.getString("nome"));

            //receita total
            row.setReceitaBruta(getReceitaBruta(idReceita));
            row.setReceitaDeducoes(getReceitaDeducoes(idReceita));
            // The remaining columns are fixed at zero so the template shows 0 rather than
            // computing them. Double.valueOf("0.00") unboxes to 0.0.
            row.setReceita(Double.valueOf("0.00"));
            row.setRenuncia(0);
            row.setDeducaoMunicipio(Double.valueOf("0.00"));
            row.setAplicacaoasps(Double.valueOf("0.00"));
            row.setDeducaofundeb(Double.valueOf("0.00"));
            row.setTotalGeral(Double.valueOf("0.00"));
            row.setRenuncia2(Double.valueOf("0.00"));
            row.setConstlegais(Double.valueOf("0.00"));
            row.setPercentualasps(Double.valueOf("0.00"));
            row.setDeducaofundeb2(Double.valueOf("0.00"));
            row.setTotalGeral2(Double.valueOf("0.00"));
            row.setReceitasbrutas(Double.valueOf("0.00"));
            row.setOutras2(Double.valueOf("0.00"));
            row.setRenuncia3(Double.valueOf("0.00"));
            row.setTransmun(Double.valueOf("0.00"));
            row.setCalcuasps(Double.valueOf("0.00"));
            row.setTransconst(Double.valueOf("0.00"));
            row.setTotal(Double.valueOf("0.00"));
                    
                    dados.add(row);
          }

          return dados;
     }
     /**
      * Sums every receipt entry of the current year and the given organs whose grandparent revenue
      * code does not start with '9' and whose revenue code equals receitaId. A database error is
      * logged and yields 0.
      */
     private double getReceitaBruta(String receitaId) {
    	  double receita = 0;
    	  String sql = "select sum(l.VALOR) as soma from CONTABIL_LANCTO_RECEITA l\n" +
			               "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n" +
			               "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
			               "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
			               "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
			               "where substring(r2.ID_RECEITA from 1 for 1) <> '9'\n" +
			               "and r.ID_RECEITA = "+Util.quotarStr(receitaId)+"\n" +
			               "and l.ID_EXERCICIO = "+Global.exercicio+"\n" +
			               "and l.ID_ORGAO in ("+orgao+")";
    	  
    	  // Only one aggregate row can come back, so a single next() is enough; the value stays 0
    	  // when next() is false.
    	  EddyDataSource.Query qry = acesso.newQuery(sql);
    	  try {
    		  if (qry.next())
    			  receita = qry.getDouble("soma"); 
    	  }
    	  catch (Exception e) { 
        		System.out.println("Falha ao obter Total. " + e);       
        	}
    	  
    	  return receita;
    	}

	/**
	 * Sums the entries for this revenue code under a grandparent code starting with '9' whose
	 * ficha has a non-null id_siops. The result is limited to the current year and to the
	 * constructor's organs. Errors are logged and yield 0.
	 */
	private double getReceitaDeducoes(String receitaId) {
		// Same join chain as getReceitaBruta. It differs by requiring the grandparent code to
		// start with '9' and the ficha to have a non-null id_siops. A code counted here is never
		// counted in getReceitaBruta for the same entry.
		double receita = 0;
		String sql = "select sum(l.VALOR) as soma from CONTABIL_LANCTO_RECEITA l\n" +
	               "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n" +
	               "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
	               "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
	               "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
	               "where substring(r2.ID_RECEITA from 1 for 1) = '9'\n" +
	               "and r.ID_RECEITA = "+Util.quotarStr(receitaId)+"\n" +
	               "and f.id_siops is not null\n" +
	               "and l.ID_EXERCICIO = "+Global.exercicio+"\n" +
	               "and l.ID_ORGAO in ("+orgao+")";
		
		// The orgao string is spliced into the IN list exactly as in getReceitaBruta, with the
		// same precondition on its format.
		EddyDataSource.Query qry = acesso.newQuery(sql);
  	  try {
  		  if (qry.next())
  			  receita = qry.getDouble("soma"); 
  	  }
  	  catch (Exception e) { 
      		System.out.println("Falha ao obter Total. " + e);       
      	}

		return receita;
	}
     
     
     /**
      * JavaBean row for the report. The template reads each column through a getter, and getDados
      * fills the values through the setters.
      */
     public class Despesa{
    	 
    	 /**
    	  * Read and written through two getter/setter pairs, getidReceita/setidReceita and
    	  * getIdReceita/setIdReceita.
    	  */
    	 private String idReceita;
    	 private String nome;

    	 /**
    	  * previsaoInicial, previsaoAtualizada and previsaoInicialDeducoes are never set by
    	  * getDados, so the template sees 0 for them.
    	  */
    	 private double previsaoInicial ;
    	 private double previsaoAtualizada ;
    	 private double receita ;
    	 private double receitadeducoes;
    	 private double previsaoInicialDeducoes ;
    	 
    	 /**
    	  * Shared by setReceitabruta and setReceitaBruta, so whichever setter runs last sets this
    	  * value.
    	  */
    	 private double receitabruta;
    	 /**
    	  * getDados never sets dedureceita; the deduction sums go to receitadeducoes through
    	  * setReceitaDeducoes.
    	  */
    	 private double dedureceita;
    	 private double renuncia;
    	 private double deducaoMunicipio;
    	 private double aplicacaoasps;
    	 private double deducaofundeb;
    	 private double totalGeral;
    	 private double renuncia2;
    	 private double constlegais;
    	 private double percentualasps;
    	 private double deducaofundeb2;
    	 private double totalGeral2;
    	 private double receitasbrutas;
    	 private double outras2;
    	 private double renuncia3;
    	 private double transmun;
    	 private double calcuasps;
    	 private double transconst;
    	 private double total;
    	 
    	 
    	public double getReceitabruta() {
			return receitabruta;
		}
		/**
		 * Writes the same field as setReceitaBruta, the setter that getDados calls.
		 */
		public void setReceitabruta(double receitabruta) {
			this.receitabruta = receitabruta;
		}
		public double getDedureceita() {
			return dedureceita;
		}
		public void setDedureceita(double dedureceita) {
			this.dedureceita = dedureceita;
		}
		public double getRenuncia() {
			return renuncia;
		}
		public void setRenuncia(double renuncia) {
			this.renuncia = renuncia;
		}
		public double getDeducaoMunicipio() {
			return deducaoMunicipio;
		}
		public void setDeducaoMunicipio(double deducaomunicipio) {
			deducaoMunicipio = deducaomunicipio;
		}
		public double getAplicacaoasps() {
			return aplicacaoasps;
		}
		public void setAplicacaoasps(double aplicacaoasps) {
			this.aplicacaoasps = aplicacaoasps;
		}
		public double getDeducaofundeb() {
			return deducaofundeb;
		}
		public void setDeducaofundeb(double deducaofundeb) {
			this.deducaofundeb = deducaofundeb;
		}
		public double getTotalGeral() {
			return totalGeral;
		}
		public void setTotalGeral(double totalgeral) {
			totalGeral = totalgeral;
		}
		public double getRenuncia2() {
			return renuncia2;
		}
		public void setRenuncia2(double renuncia2) {
			this.renuncia2 = renuncia2;
		}
		public double getConstlegais() {
			return constlegais;
		}
		public void setConstlegais(double constlegais) {
			this.constlegais = constlegais;
		}
		public double getPercentualasps() {
			return percentualasps;
		}
		public void setPercentualasps(double percentualasps) {
			this.percentualasps = percentualasps;
		}
		public double getDeducaofundeb2() {
			return deducaofundeb2;
		}
		public void setDeducaofundeb2(double deducaofundeb2) {
			this.deducaofundeb2 = deducaofundeb2;
		}
		public double getTotalGeral2() {
			return totalGeral2;
		}
		public void setTotalGeral2(double totalgeral2) {
			totalGeral2 = totalgeral2;
		}
		public double getReceitasbrutas() {
			return receitasbrutas;
		}
		public void setReceitasbrutas(double receitasbrutas) {
			this.receitasbrutas = receitasbrutas;
		}
		public double getOutras2() {
			return outras2;
		}
		public void setOutras2(double outras2) {
			this.outras2 = outras2;
		}
		public double getRenuncia3() {
			return renuncia3;
		}
		public void setRenuncia3(double renuncia3) {
			this.renuncia3 = renuncia3;
		}
		public double getTransmun() {
			return transmun;
		}
		public void setTransmun(double transmun) {
			this.transmun = transmun;
		}
		public double getCalcuasps() {
			return calcuasps;
		}
		public void setCalcuasps(double calcuasps) {
			this.calcuasps = calcuasps;
		}
		public double getTransconst() {
			return transconst;
		}
		public void setTransconst(double transconst) {
			this.transconst = transconst;
		}
		public double getTotal() {
			return total;
		}
		public void setTotal(double total) {
			this.total = total;
		}
		/**
		 * A lowercase-i accessor; getDados writes through setidReceita.
		 */
		public String getidReceita() {
			return idReceita;
		}
		public void setidReceita(String idReceita) {
			this.idReceita = idReceita;
		}
		public String getNome() {
			return nome;
		}
		public void setNome(String nome) {
			this.nome = nome;
		}
		public double getReceita() {
			return receita;
		}
		public void setReceita(double receita) {
			this.receita = receita;
		}
		/**
		 * Returns the same field as getidReceita, so the template can read the code under either
		 * property name.
		 */
		public String getIdReceita() {
			return idReceita;
		}
		public void setIdReceita(String idReceita) {
			this.idReceita = idReceita;
		}
		public double getPrevisaoInicial() {
			return previsaoInicial;
		}
		public void setPrevisaoInicial(double previsaoinicial) {
			previsaoInicial = previsaoinicial;
		}
		public double getPrevisaoAtualizada() {
			return previsaoAtualizada;
		}
		public void setPrevisaoAtualizada(double previsaoAtualizada) {
			this.previsaoAtualizada = previsaoAtualizada;
		}
		/**
		 * Returns the value that getReceitaDeducoes computed for this row.
		 */
		public double getReceitaDeducoes() {
			return receitadeducoes;
		}
		public void setReceitaDeducoes(double receitadeducoes) {
			this.receitadeducoes = receitadeducoes;
		}
		/**
		 * Same field as getReceitabruta, holding the getReceitaBruta sum.
		 */
		public double getReceitaBruta() {
			return receitabruta;
		}
		public void setReceitaBruta(double receitabruta) {
			this.receitabruta = receitabruta;
		}
		public double getPrevisaoInicialDeducoes() {
			return previsaoInicialDeducoes;
		}
		public void setPrevisaoInicialDeducoes(double previsaoInicialDeducoes) {
			this.previsaoInicialDeducoes = previsaoInicialDeducoes;
		}
    	 
    	 
     }

}
