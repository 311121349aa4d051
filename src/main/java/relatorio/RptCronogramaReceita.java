/*
 * Builds a bimonthly revenue forecast report for the current organ and fiscal year. getRelatorio
 * builds one Tabela row per revenue group, and each row holds six sums of
 * CONTABIL_PREVISAO_RECEITA, one per two-month window. exibirRelatorio wraps those rows in a
 * JRBeanCollectionDataSource, adds organ, user and signature parameters, and fills the compiled
 * template for either on-screen viewing or direct printing. getPrevisao and getRedutor share the
 * same join chain and month filter; they differ only in whether top-level codes starting with '95'
 * or '97' are excluded or required. Every query is scoped by Global.Orgao.id and Global.exercicio,
 * so both must be set before the report runs.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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

/**
 * The constructor opens the progress dialog and exibirRelatorio disposes of it at the end, so an
 * instance serves one run: construct it, then call exibirRelatorio once.
 */
public class RptCronogramaReceita {
	
	/**
	 * Database access used by every query here: the organ header, the signatures and each bimester
	 * sum.
	 */
	private Acesso acesso;
	/**
	 * Progress dialog created and shown by the constructor, hidden before printing and disposed
	 * when exibirRelatorio finishes.
	 */
	private DlgProgresso progress;
	
	private String titulo;
	/**
	 * Chooses between the viewer window (true) and direct printing (false); the constructor always
	 * overwrites this default.
	 */
	private Boolean ver_tela=true;
	
	private List<Map<String,String>> receita;
		
	/**
	 * Construtor da classe; exibe a janela de progresso
	 * @param dlg janela dona do progresso
	 * @param a acesso ao banco
	 * @param visualizar true para exibir em tela, false para imprimir
	 */
	public RptCronogramaReceita(Dialog dlg,Acesso a,Boolean visualizar){
		acesso=a;
		ver_tela=visualizar;
		progress = new DlgProgresso(dlg,0,0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		// The dialog is made visible here, before any query runs, so it stays on screen during the
		// slow work in exibirRelatorio.
		progress.setVisible(true);
		// Forces an immediate repaint so the label appears even though the work that follows runs
		// on the same thread.
		progress.update(progress.getGraphics());
	}
	/**
	 * Método responsável pela exibição do relatório
	 */
	public void exibirRelatorio(){
		InputStream gif_data = null;
		String cidade=null,estado=null,setor=null;
		Date data_atual=new Date();
		
				
		// Runs every bimester query (17 rows × 6 = 102 sums) before the organ header is read.
		List lista = getRelatorio();
		
		// JasperReports reads each Tabela through its getters, so the template fields must be
		// named nome, a1, b1, c1, d1, e1 and f1.
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
				
		// Fetches the organ's name, coat-of-arms image bytes, city and state for the report
		// header.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		String nome_orgao=null;
		byte[] brasao_bytes=null;
		// If this lookup fails, the error is only logged; name, city, state and image stay null
		// and the report is still filled without them.
		try{
			qry.next();
			nome_orgao=qry.getString(1);
			cidade=qry.getString(3);
			estado=qry.getString(4);
			// Column 2 holds the image bytes and is read last, after the three text columns.
			brasao_bytes=qry.getBytes(2);	
		}catch(Exception e){
			System.out.println("Falha ao obter orgao. "+e);
		}
		ImageIcon brasao = new ImageIcon();
		
		// With no image bytes the icon stays empty, and the "logo" parameter below is skipped
		// entirely rather than set to null.
		if (brasao_bytes!=null){
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}
				
		// Produces the "user - date" footer text, for example the user name followed by " - " and
		// today's date as formatted by Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome+" - ";
		
		usuario_data += Util.parseSqlToBrDate(data_atual);
	
		Map parametros = new HashMap();
		
		// Report subtitle; it embeds Global.exercicio so the title names the year being
		// programmed.
		parametros.put("setor","ESTABELECIMENTO DA PROGRAMAÇÃO FINANCEIRA, COM DESDOBRAMENTO DAS RECEITAS PREVISTAS EM METAS BIMESTRAIS DE ARRECADAÇÃO PARA O ANO "+Global.exercicio);	
		parametros.put("municipio",cidade);
		if (brasao_bytes!=null){
			parametros.put("logo",brasao.getImage());
		}
		parametros.put("orgao",nome_orgao);
		parametros.put("empresa",Global.getRodape());
		parametros.put("usuario_data",usuario_data);
		parametros.put("estado",estado);
		// The year is passed as a String, unlike the numeric value concatenated into the SQL.
		parametros.put("exercicio",String.valueOf(Global.exercicio));
		
		// Reads the three signer names and their titles for the current year and organ; only the
		// first returned row is used.
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "+
			  " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
		EddyDataSource.Query qry_as = acesso.newQuery(sql);
		qry_as.next();
		String assinal=qry_as.getString("ASSINATURA1");
		String cargo_assinal=qry_as.getString("CARGO_ASSINA1");
		String assina2=qry_as.getString("ASSINATURA2");
		String cargo_assina2=qry_as.getString("CARGO_ASSINA2");
		String assina3=qry_as.getString("ASSINATURA3");
		String cargo_assina3=qry_as.getString("CARGO_ASSINA3");
		parametros.put("assinatura1",assinal);
		parametros.put("cargo_assina1",cargo_assinal);
		parametros.put("assinatura2",assina2);
		parametros.put("cargo_assina2",cargo_assina2);
		parametros.put("assinatura3",assina3);
		parametros.put("cargo_assina3",cargo_assina3);
		
		if (brasao_bytes!=null){
			parametros.put("img",gif_data);
		}
		
		try {

			// Loads the compiled template from the classpath; the .jasper file must be packaged
			// under /rpt.
			InputStream input = getClass().getResourceAsStream("/rpt/cronograma_receita.jasper");
            
			// Fills the template with the parameter map and the Tabela rows.
			JasperPrint  impressao = JasperFillManager.fillReport(input, parametros,ds);
			if (ver_tela){
				
				// The false flag keeps the application running when the viewer window is closed.
				JasperViewer viewer = new JasperViewer(impressao,false);
				viewer.setVisible(true);
			}else{
				// The dialog is hidden before printing; printReport with false sends the job
				// straight to the default printer without a print dialog.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao,false);
			}
			
		} catch (Exception e) {
			// Any failure while loading, filling, viewing or printing shows this message and is
			// logged; execution then continues to the dispose call.
			JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
			
			System.out.println("Falha ao gerar relatorio. "+e);
		}
		// Runs after both the success path and the caught failure, so the dialog is closed either
		// way.
		progress.dispose();
	}
	
	/**
	 * Builds the 17 report rows in a fixed order that the template shows as is. Each row calls
	 * getPrevisao or getRedutor six times, with bimesters 1–6 going into a1 to f1 in that order.
	 */
	public List getRelatorio(){
		List lista = new ArrayList();
		Tabela tab;
		// Moves the progress bar once at the start; it is not advanced again as the rows are
		// built.
		progress.setProgress(1);
		tab = new Tabela();
		tab.setNome("IPTU");
		// The filter string is inserted into the SQL unchanged, so it must be a valid predicate on
		// alias D. Here it matches ficha revenues whose code starts with the given 8 characters.
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120200'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120200'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120200'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120200'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120200'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120200'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("ISSQN");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11130500'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11130500'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11130500'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11130500'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11130500'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11130500'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("IRRF");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120430'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120430'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120430'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120430'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120430'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120430'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("ITBI");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120800'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120800'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120800'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120800'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120800'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 8) = '11120800'",6));
		lista.add(tab);
		
		// From this row on, groups are matched by shorter prefixes: 3 characters for this row and
		// the next, then 2 characters.
		tab = new Tabela();
		tab.setNome("TAXAS");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '112'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '112'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '112'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '112'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '112'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '112'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("CONTRIBUIÇÃO DE MELHORIA");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '113'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '113'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '113'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '113'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '113'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 3) = '113'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("PATRIMONIAIS");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '13'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '13'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '13'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '13'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '13'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '13'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("INDUSTRIAIS");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '15'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '15'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '15'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '15'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '15'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '15'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("SERVIÇOS");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '16'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '16'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '16'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '16'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '16'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '16'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("TRANSFERENCIAS CORRENTES");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '17'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '17'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '17'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '17'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '17'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '17'",6));
		lista.add(tab);
		
		// The only row not built from a prefix filter: getRedutor sums every forecast whose
		// top-level ancestor code starts with '95' or '97'. Every other row excludes those codes.
		tab = new Tabela();
		tab.setNome("(-) Contas Redutoras");
		tab.setA1(getRedutor(1));
		tab.setB1(getRedutor(2));
		tab.setC1(getRedutor(3));
		tab.setD1(getRedutor(4));
		tab.setE1(getRedutor(5));
		tab.setF1(getRedutor(6));
		lista.add(tab);
		
		// This row comes after the deduction row, which changes the order the template displays.
		tab = new Tabela();
		tab.setNome("OUTRAS RECEITAS CORRENTES");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '19'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '19'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '19'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '19'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '19'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '19'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("OPERAÇÕES DE CRÉDITO");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '21'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '21'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '21'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '21'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '21'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '21'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("ALIENAÇÃO DE BENS");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '22'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '22'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '22'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '22'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '22'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '22'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("AMORTIZAÇÃO DE EMPRESTIMOS");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '23'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '23'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '23'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '23'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '23'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '23'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("TRANSFERENCIAS DE CAPITAL");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '24'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '24'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '24'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '24'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '24'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '24'",6));
		lista.add(tab);
		
		tab = new Tabela();
		tab.setNome("OUTRAS RECEITAS DE CAPITAL");
		tab.setA1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '25'",1));
		tab.setB1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '25'",2));
		tab.setC1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '25'",3));
		tab.setD1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '25'",4));
		tab.setE1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '25'",5));
		tab.setF1(getPrevisao("substring(D.ID_RECEITA from 1 for 2) = '25'",6));
		lista.add(tab);
		
		// The list is raw-typed; every element is a Tabela.
		return lista;
	}
	
	/**
	 * Sums the forecast values that match the caller's predicate for one bimester. For example,
	 * bim=3 adds "C.ESPECIE = 'I' and C.MES between 5 and 6". A bim outside 1–6 adds no especie or
	 * month filter, so the sum covers the whole year and every especie.
	 */
	public double getPrevisao(String where, int bim){
		String condicao="";
		if (bim==1){
			condicao=" and C.ESPECIE = 'I' and C.MES between 1 and 2";
		}else if (bim==2){
			condicao=" and C.ESPECIE = 'I' and C.MES between 3 and 4";
		}else if (bim==3){
			condicao=" and C.ESPECIE = 'I' and C.MES between 5 and 6";
		}else if (bim==4){
			condicao=" and C.ESPECIE = 'I' and C.MES between 7 and 8";
		}else if (bim==5){
			condicao=" and C.ESPECIE = 'I' and C.MES between 9 and 10";
		}else if (bim==6){
			condicao=" and C.ESPECIE = 'I' and C.MES between 11 and 12";
		}
		
		// D is the revenue linked to the ficha, and S, A, R, F and U climb five levels up through
		// ID_PARENTE. Because these are inner joins, any revenue with fewer than five ancestors is
		// left out of the sum. Then U's first two characters decide whether a row counts as a
		// deduction.
		String sql = 
			"SELECT SUM(C.VALOR) "+
			"\nFROM CONTABIL_PREVISAO_RECEITA C "+
			"\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"+
			"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"+
			"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"+
			"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"+
			"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"+
			"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"+
			"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"+
			"\nWHERE C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
			"\nAND C.ID_EXERCICIO = "+Global.exercicio+
			"\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"+
			"\nand "+where+condicao;
		
		// An aggregate SUM with no GROUP BY always returns exactly one row, which is why row 0 can
		// be read directly.
		Vector qry = acesso.getVector(sql);
		
		Object lin[] = (Object[]) qry.get(0);
		
		// The single SUM column is converted by Util.extrairDouble, including the case where no
		// forecast matched and the SUM is null.
		return Util.extrairDouble(lin[0]);
	}
	
	/**
	 * Mirror of getPrevisao with no caller predicate, using the same bimester mapping; it keeps
	 * only forecasts whose top-level ancestor U starts with '95' or '97'.
	 */
	public double getRedutor(int bim){
		String condicao="";
		if (bim==1){
			condicao=" and C.ESPECIE = 'I' and C.MES between 1 and 2";
		}else if (bim==2){
			condicao=" and C.ESPECIE = 'I' and C.MES between 3 and 4";
		}else if (bim==3){
			condicao=" and C.ESPECIE = 'I' and C.MES between 5 and 6";
		}else if (bim==4){
			condicao=" and C.ESPECIE = 'I' and C.MES between 7 and 8";
		}else if (bim==5){
			condicao=" and C.ESPECIE = 'I' and C.MES between 9 and 10";
		}else if (bim==6){
			condicao=" and C.ESPECIE = 'I' and C.MES between 11 and 12";
		}
		
		// Same six-table chain as getPrevisao, so the same inner-join rule applies: revenues
		// without five ancestors are not counted.
		String sql = 
			"SELECT SUM(C.VALOR) "+
			"\nFROM CONTABIL_PREVISAO_RECEITA C "+
			"\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"+
			"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"+
			"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"+
			"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"+
			"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"+
			"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"+
			"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"+
			"\nWHERE C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
			"\nAND C.ID_EXERCICIO = "+Global.exercicio+
			"\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')"+
			condicao;
		
		Vector qry = acesso.getVector(sql);
		
		// Same single-row reasoning as in getPrevisao: the ungrouped SUM always returns one row.
		Object lin[] = (Object[]) qry.get(0);
		
		return Util.extrairDouble(lin[0]);
	}
	
	/**
	 * Bean for one report row. It is a public inner class, so each instance is tied to the
	 * enclosing report. Its getters are what the JasperReports data source reads.
	 */
	public class Tabela{
		/**
		 * Row label shown in the first column, for example "IPTU" or "(-) Contas Redutoras".
		 */
		private String nome;
		/**
		 * b1 holds bimester 2 (months 3–4); the fields are declared out of order, but setB1 is
		 * always called with bim=2.
		 */
		private double b1;
		/**
		 * Bimester 1 (months 1–2), set from getPrevisao or getRedutor with bim=1.
		 */
		private double a1;
		private double c1;
		private double d1;
		private double e1;
		private double f1;
			
		/**
		 * Property getters read by name by the report template, so renaming any of them breaks the
		 * matching template field.
		 */
		public double getA1() {
			return a1;
		}
		public void setA1(double a1) {
			this.a1 = a1;
		}
		public double getB1() {
			return b1;
		}
		public void setB1(double b1) {
			this.b1 = b1;
		}
		public double getC1() {
			return c1;
		}
		public void setC1(double c1) {
			this.c1 = c1;
		}
		public double getD1() {
			return d1;
		}
		public void setD1(double d1) {
			this.d1 = d1;
		}
		public double getE1() {
			return e1;
		}
		public void setE1(double e1) {
			this.e1 = e1;
		}
		public double getF1() {
			return f1;
		}
		public void setF1(double f1) {
			this.f1 = f1;
		}
		public String getNome() {
			return nome;
		}
		public void setNome(String nome) {
			this.nome = nome;
		}
	}
	
	
}
