/*
 * Builds a monthly stock balance for each SYRIRIA account group of the current organ and exercise,
 * then shows it in a JasperReports viewer or sends it straight to the printer. The constructor
 * stores the period and opens a progress dialog. exibirRelatorio reads the organ header, calls
 * getRelatorio for the rows, fills the compiled report and then disposes the dialog. getRelatorio
 * runs one group query and then per-material queries. It values opening and closing stock as a
 * material balance times an average entry cost, and it sums the month's entries and exits for each
 * group. All three steps share the progress dialog.
 */
package almoxarifado.relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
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

public class RptBalancoGrupoPadraoGeral
{
  private Acesso acesso;
  private String cmd = "";
  /**
   * Text placed before the year in the report heading, as in "BALANÇO DO MÊS DE <titulo>/<ano>".
   */
  private String titulo = "";
  /**
   * A month number from 1 to 12. Dates are built from it as "mes/1/ano", and it is tested for
   * January and December.
   */
  private int mes = 0;
  /**
   * The year is kept as text: it is concatenated into SQL and dates, and parsed with
   * Util.extrairInteiro when the next year is needed.
   */
  private String ano = "";
  private String subtitulo = "";
  private DlgProgresso progress;
  /**
   * True opens the on-screen viewer; false prints directly.
   */
  private boolean ver_tela = true;
  private boolean saldoMaiorZero;
  private double vl_total;
  private double vl_total_anterior;
  private double vl_total_entrada;
  private double vl_total_saida;
  
  /**
   * Chooses the DlgProgresso constructor that matches the parent's window type. Any other
   * component, and null, gives a dialog built with a null owner.
   */
  public RptBalancoGrupoPadraoGeral(Acesso a, Boolean visualizar,   int mes, String ano, String titulo,  Component parent)
  {
    this.acesso = a;
    // Unboxing means a null visualizar throws NullPointerException here.
    this.ver_tela = visualizar.booleanValue();
    this.ano = ano;    
    this.mes = mes;
    this.saldoMaiorZero = saldoMaiorZero;
    this.titulo = titulo;
    this.subtitulo = subtitulo;
    if ((parent instanceof Frame)) {
      this.progress = new DlgProgresso((Frame)parent);
    } else if ((parent instanceof Dialog)) {
      this.progress = new DlgProgresso((Dialog)parent, 0, 0);
    } else {
      this.progress = new DlgProgresso(null);
    }
    this.progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");
    this.progress.setMinProgress(0);
    this.progress.setVisible(true);
    // Makes the dialog paint its warning at once, instead of waiting for a normal repaint.
    this.progress.update(this.progress.getGraphics());
  }
  
  /**
   * Fills the report from the header parameters and the row list from getRelatorio.
   */
  public void exibirRelatorio()
  {
    String cidade = null;String endereco = null;String setor = null;String estado = null;String orgao = null;
    String titulo_rel = null;
    String estoque = null;
    
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = this.acesso.getQuery(sql);
    byte[] brasao_bytes = (byte[])null;
    try
    {
      // The result of next is not checked. If the organ row is missing, the getters throw, the
      // exception is only logged, and the report is filled with null header values, including a
      // null titulo.
      qry.next();
      orgao = qry.getString(1);
      brasao_bytes = qry.getBytes(2);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      endereco = qry.getString(5);
      
      
      titulo_rel = "BALANÇO DO MÊS DE " + this.titulo + "/" + this.ano;
    }
    catch (Exception e)
    {
      System.out.println("Falha ao obter orgao. " + e);
    }
    ImageIcon brasao = new ImageIcon();
    // Without logo bytes the icon holds no image, so the "brasao" parameter is passed as null.
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
    estoque = "TODOS OS ESTOQUES";
    
    // This call can take long and moves the shared progress bar.
    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
    
    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("brasao", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    parametros.put("titulo", titulo_rel);
    parametros.put("estoque", estoque);
    
    JasperPrint impressao = null;
    try
    {
    	// The compiled template is loaded from the classpath. If it is absent, the stream is null,
    	// filling fails, and the catch below shows the error dialog.
    	InputStream input = getClass().getResourceAsStream("/rpt/balancogrupoaudesp.jasper");
        impressao = JasperFillManager.fillReport(input, parametros, ds);      
      if (this.ver_tela)
      {
        // The false argument keeps the application running when the viewer window is closed.
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      }
      else
      {
        // In print mode the dialog is hidden first, and printing runs without a print dialog.
        this.progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    }
    catch (Exception e)
    {
      javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Reached after both the successful fill and a caught fill failure.
    this.progress.dispose();
  }
  
  /**
   * Returns one Tabela per row of the group query, or an empty list when the exercise has no group
   * rows.
   */
  public List getRelatorio()
  {	  
	String data_custo = "";
	String data_custo_ant = "";
	int ano_g = 0;
	int mes_g = 0;	  
    List lista = new ArrayList();
    // The inner join keeps only groups whose plan account is at level 6 in the same exercise, and
    // it returns the plan id, its name and the group number.
    String sql_syriria = " SELECT p.ID_PLANO AS ID_SYRIRIA, p.NOME, g.grupo_syriria as ID_GRUPOAUDESP "
    		+ " FROM ESTOQUE_GRUPO_SYRIRIA g "
    		+ " inner join contabil_plano_conta p on p.id_regplano = g.id_regplano "
    		+ " and p.nivel = 6 and p.id_exercicio = "+Global.exercicio
    		+ " where g.id_exercicio = "+Global.exercicio;
    
    EddyDataSource.Query qry1 = this.acesso.newQuery(sql_syriria);
    
    // The bar's maximum is first the group count, but the inner loops below reset it for each
    // group.
    this.progress.setMaxProgress(qry1.getRowCount());
    if (qry1.getRowCount() == 0) {
        return lista;
      }
    // i counts groups and t counts materials within the current loop.
    int i = 0;
    int t = 0;
    while (qry1.next())
    {
      this.progress.setProgress(i);i++;
      Tabela tab = new Tabela();
    
      // Formats the plan id with the dotted mask before it is shown.
      tab.setId_syriria(Util.mascarar("#.#.#.#.#.##.##", qry1.getString("ID_SYRIRIA")));
      tab.setNome(qry1.getString("NOME"));
      
      /* Obtem o saldo anterior */      
      String data = this.mes + "/" + 1 + "/" + this.ano;
      
      // Lists every material of this group with a movement dated before the first day of the
      // report month. For mes 3 the bound is "3/1/" followed by ano.
      String sql_anterior = " SELECT DISTINCT I.ID_MATERIAL " +
        " FROM ESTOQUE_MOVIMENTO_ITEM I " +
        " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO " +
        " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL " +
        " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO " +
        " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio+
        " WHERE " +
        " GA.GRUPO_SYRIRIA = "+qry1.getString("ID_GRUPOAUDESP")+
        " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
        " AND M.DATA < " + Util.quotarStr(data);
      EddyDataSource.Query qry_anterior = this.acesso.newQuery(sql_anterior);
      double vl_total_anterior = 0.0;
      // From here on the bar shows progress through this group's materials, not through the
      // groups.
      progress.setProgress(0);
      t=0;
      progress.setMaxProgress(qry_anterior.getRowCount());
     while (qry_anterior.next())
      {    	     	  					
    	  
    	progress.setProgress(t);	  	
		t++;
		
    	data_custo_ant = this.mes + "/" + 1 + "/" + this.ano;
		    	
			  		  
		 // Average cost is the summed value of entry ('S') items divided by their summed quantity.
		 // For example, 10 units for 50 and 30 units for 210 give 260 / 40 = 6.5. With no entries
		 // the sums are null, the CASE test fails and the cost is 0, so there is no division by
		 // zero.
		 String sql_custo1 = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) " +
			    " ELSE 0 END AS CUSTO_MEDIO  " +			    
			    " FROM ESTOQUE_MOVIMENTO_ITEM I " +
			    " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO " +			    
			    " WHERE " +
			    " I.ID_MATERIAL = "+ Util.quotarStr(qry_anterior.getString("ID_MATERIAL")) +
			    " AND M.ENTRADA = 'S' " +
			    " AND M.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
		      // A strict bound before the month start keeps the report month's entries out of the
		      // opening cost.
		      sql_custo1 =  sql_custo1 + " AND M.DATA < "+ Util.quotarStr(data_custo_ant);
		       
			EddyDataSource.Query  qry_custo1 = this.acesso.newQuery(sql_custo1);
			// An aggregate with no GROUP BY returns one row, so one next positions the cursor on
			// it.
			qry_custo1.next();
     	  				     	           	    
	    	  // The material's quantity for the report month and year, from
	    	  // Funcao.getSaldoMaterialConsolidado, times the average cost adds to the group's
	    	  // opening value.
	    	  double saldo_material_anterior = Funcao.getSaldoMaterialConsolidado(acesso, qry_anterior.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes, ano, true);
	          double valor_anterior = saldo_material_anterior * qry_custo1.getDouble("CUSTO_MEDIO");	          
	          vl_total_anterior += valor_anterior;
	          
	  	  	  
      }
      /* fim do saldo anterior */
            
     double saldo_inventario = Funcao.getSaldoGrupoInventarioVl(acesso, qry1.getString("ID_GRUPOAUDESP"), Global.id_estoque, Global.exercicio, Global.Orgao.id, ano,true,"G");     		
     
     // Em janeiro o saldo de inventario entra no saldo anterior e sai das entradas
     double saldoAnterior = 0;
     // In January the year's inventory balance is moved from entries into the opening balance. It
     // is added here and subtracted from the entries at line 253, so saldoAnterior + vlEntrada in the final balance
     // stays the same for January. Example: opening balance 100, inventory 40, raw entries 70.
     // That gives opening 140 and entries 30, and their sum is still 170.
     if (mes == 1)
     {    	  
    	  saldoAnterior = saldo_inventario + vl_total_anterior; 
     }
     else
     {    	 
    	  saldoAnterior = vl_total_anterior;
     }
      tab.setSaldo_anterior(saldoAnterior);
      
      // This keeps the opening balance without the inventory adjustment. It is not read again; the
      // final balance uses saldoAnterior.
      double saldo_anterior = vl_total_anterior;
      
      // Sums the item value of movements of types 'S' and 'R' dated in the report month and year.
      // Exits below use types 'N' and 'T', so the two sets never overlap.
      String sql_entrada = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA " +
    		    " FROM ESTOQUE_MOVIMENTO_ITEM EMI " +
    		    " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO " +
    		    " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL " +
    		    " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO " +
    		    " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio+
    		    " WHERE" +
    		    " GA.GRUPO_SYRIRIA = "+qry1.getInt("ID_GRUPOAUDESP")+
    		    " AND EMO.ENTRADA IN ('S', 'R') " +
    		    " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
    		    " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes +
    		    " AND EXTRACT(YEAR FROM EMO.DATA) = " + this.ano;
      
      EddyDataSource.Query qry_entrada = this.acesso.newQuery(sql_entrada);
      // Both aggregate queries return a single row even when nothing matches.
      qry_entrada.next();
      
      
      double vlEntrada = 0;
      if (mes == 1) {
    	  vlEntrada = qry_entrada.getDouble("ENTRADA") - saldo_inventario;
      }
      else
      {
    	  vlEntrada = qry_entrada.getDouble("ENTRADA");
      }
      
      tab.setEntrada(vlEntrada);
      
      String sql_saida = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA" +
    		    " FROM ESTOQUE_MOVIMENTO_ITEM EMI " +
    		    " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO" +
    		    " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL " +
    		    " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO " +
    		    " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio+
    		    " WHERE " +
    		    " GA.GRUPO_SYRIRIA = "+qry1.getInt("ID_GRUPOAUDESP")+
    		    " AND EMO.ENTRADA IN ('N', 'T') " +
    		    " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
    		    " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes +
    		    " AND EXTRACT(YEAR FROM EMO.DATA) = " + this.ano;
      EddyDataSource.Query qry_saida = this.acesso.newQuery(sql_saida);
      qry_saida.next();
      
      // Exits take no inventory adjustment in any month.
      tab.setSaida(qry_saida.getDouble("SAIDA"));
      
      /* CUSTO ATUAL */      
            
      if (mes == 12) {         
    	  // In December the cutoff rolls to January 1 of the next year. In other months it is the
    	  // first day of the next month, so mes 5 gives "6/1/" followed by ano.
    	  int ano_p = Util.extrairInteiro(ano) + 1;
    	  data_custo =  "1/1/" + ano_p;
      }
      else
      {
    	  data_custo =  (mes+1) + "/" + 1 + "/" + this.ano;
      }
      
      
      
      
      // Materials of the group with any movement before the cutoff, that is, up to the end of the
      // report month.
      String sql3 = " SELECT DISTINCT I.ID_MATERIAL " +
			    " FROM ESTOQUE_MOVIMENTO_ITEM I " +
			    " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO " +
			    " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL " +
			    " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO " +
			    " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio+
			    " WHERE " +
			    " GA.GRUPO_SYRIRIA = "+qry1.getString("ID_GRUPOAUDESP") +
			    " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
			    " AND M.DATA < " + Util.quotarStr(data_custo);
      
      // Writes this group's material query to standard output.
      System.out.println("SQL TODOS = "+sql3);
      EddyDataSource.Query  qry3 = this.acesso.newQuery(sql3);
      double vl_total = 0.0;
      this.progress.setProgress(0);
      t=0;
      progress.setMaxProgress(qry3.getRowCount());
      while (qry3.next())
      {    	     	  					
    	  
      	this.progress.setProgress(t);	  	
  		t++;   
      
      // The same average-cost rule as the opening value, but the cutoff now includes the report
      // month's entries.
      String sql_custo = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) " +
		    " ELSE 0 END AS CUSTO_MEDIO  " +			    
		    " FROM ESTOQUE_MOVIMENTO_ITEM I " +
		    " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO " +			    
		    " WHERE " +
		    " I.ID_MATERIAL = "+ Util.quotarStr(qry3.getString("ID_MATERIAL")) +
		    " AND M.ENTRADA = 'S' " +
		    " AND M.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
	      
	  sql_custo =  sql_custo + " AND M.DATA < "+ Util.quotarStr(data_custo);    
       
		EddyDataSource.Query  qry_custo = this.acesso.newQuery(sql_custo);
		qry_custo.next();
		   double valor = 0;
		  // Both branches ask for the balance at the month after the report month. December uses
		  // the consolidated balance for January of the next year; the other months use
		  // getSaldoMaterialTipo with mes + 1 in the same year.
		  if (Util.extrairInteiro(mes) == 12) {
			  int mes_proximo = 1;
			  int ano_proximo = Util.extrairInteiro(ano) + 1;
	    	  
	    	  double saldo_material = 0.0;	          
	      	  saldo_material = Funcao.getSaldoMaterialConsolidado(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes_proximo, Util.extrairStr(ano_proximo), true);
	          valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");	          
	      }
	      else
	      {
	    	  double saldo_material = 0.0;
	      	  saldo_material = Funcao.getSaldoMaterialTipo(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes + 1, ano, true);          
	          valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");
	      }
	            
       // Adds this material's closing value to the group total.
       vl_total += valor;
      }
      // The closing value of the group, found from balances and costs rather than from movements.
      tab.setValor(vl_total);
     
      /* FIM DO CUSTO ATUAL */
      
      double saldoFinal = saldoAnterior + vlEntrada - qry_saida.getDouble("SAIDA");     
      
      // The variation is the closing value computed from costs minus the balance computed from
      // movements (opening + entries - exits). Example: value 500, saldoAnterior 300, vlEntrada 250, exits 100. The
      // expected balance is 450, so the variation is 50.
      tab.setVariacao(vl_total - saldoFinal);
      
      // Groups are added in the order the group query returns them.
      lista.add(tab);
    } 
    return lista;
  }
  
  /**
   * Each row of the report is one SYRIRIA group, read by JRBeanCollectionDataSource through these
   * getters. The property names must match the fields in the compiled report.
   */
  public class Tabela {
    /**
     * The plan id already formatted by Util.mascarar.
     */
    private String id_syriria;
    private String nome;
    /**
     * The opening value, which includes the inventory balance in January.
     */
    private double saldo_anterior;
    /**
     * The month's entries, with the inventory balance subtracted in January.
     */
    private double entrada;
    private double saida;
    /**
     * The closing value, computed as the sum of material balances times average cost.
     */
    private double valor;
    /**
     * valor minus the balance computed from movements.
     */
    private double variacao;
    
    /**
     * Tabela is an inner, non-static class, so each instance is created through an instance of the
     * outer report class, as in getRelatorio.
     */
    public Tabela() {}
    
    public String getId_syriria() {
      return this.id_syriria;
    }
    public void setId_syriria(String id_syriria) {
      this.id_syriria = id_syriria;
    }
    
    public String getNome() {
      return this.nome;
    }
    public void setNome(String nome) {
      this.nome = nome;
    }
    
    public double getSaldo_anterior() {
      return this.saldo_anterior;
    }
    public void setSaldo_anterior(double saldo_anterior) {
      this.saldo_anterior = saldo_anterior;
    }
    
    public double getEntrada() {
      return this.entrada;
    }
    public void setEntrada(double entrada) {
      this.entrada = entrada;
    }
    
    public double getSaida() {
      return this.saida;
    }
    public void setSaida(double saida) {
      this.saida = saida;
    }
    
    public double getValor() {
      return this.valor;
    }
    public void setValor(double valor) {
      this.valor = valor;
    }
    
    public double getVariacao() {
      return this.variacao;
    }
    public void setVariacao(double variacao) {
      this.variacao = variacao;
    }
  }
}
