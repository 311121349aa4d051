package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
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

/**
 * Relatorio de Resultado Primario conforme o padrao SYRIRIA, a partir dos
 * arquivos de conta corrente armazenados.
 */
public class RptSyririaResPrimario_2020 {

	private Acesso acesso;
	private DlgProgresso progress;
	private DetalheMovimentoMensal_ corrente;
	private ArrayList<DetalheMovimentoMensal_> lstCorrente = new ArrayList();
	private int bim1,bim2;
	private String bimestre;
	private boolean ver_tela = true,isolado=true;
	private String meses;
	private List<String> orgaos;

	/**
	 * Construtor padrao da classe.
	 */
	public RptSyririaResPrimario_2020(Acesso acessoAtual, boolean visualizar, int bim1, int bim2, String bimestre, String meses, boolean isolado,Dialog dlg) {
		this.acesso = acessoAtual;
		this.ver_tela = visualizar;
		this.isolado = isolado;
		this.bim1 = bim1;
		this.bim2 = bim2;
		this.bimestre = bimestre;
		this.meses = meses;
		// The progress dialog is shown as soon as the object is created, so exibirRelatorio must
		// always follow, because it is the only place that disposes it.
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	/** 
	 * Gera o relatorio, em tela ou direto na impressora.
	 */
	public void exibirRelatorio() {
		String sql;

		// recupera os dados da prefeitura
		String cidade = null, secretaria = null, setor = null, estado = null, orgao = null;
		String nome_bim = "";
		sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
				+ "FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try {
			// The result of next() is not checked. If no órgão row exists, the getters throw, the
			// catch only prints, and cidade, estado, orgao and the logo stay null or empty.
			qry.next();
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}

		// pega o brasao do orgao/cidade
		ImageIcon brasao = new ImageIcon();
		// The logo stays an empty ImageIcon when the órgão has no brasão. brasao.getImage() then
		// passes null to the report.
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}

		// recupera os dados do usuario
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());

		// Only these six exact labels, with the "º" character, produce a period title. Any other
		// value leaves nome_bim empty, and the title shows only the isolado/consolidado suffix.
		if (bimestre.equals("1º BIMESTRE")) {
			nome_bim = "PERÍODO: JANEIRO A FEVEREIRO "  + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
		} else if (bimestre.equals("2º BIMESTRE")) {
			nome_bim = "PERÍODO: JANEIRO A ABRIL "  + Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
		} else if (bimestre.equals("3º BIMESTRE")) {
			nome_bim = "PERÍODO: JANEIRO A JUNHO "  + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
		} else if (bimestre.equals("4º BIMESTRE")) {
			nome_bim = "PERÍODO: JANEIRO A AGOSTO "  + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";
		} else if (bimestre.equals("5º BIMESTRE")) {
			nome_bim = "PERÍODO: JANEIRO A OUTUBRO "  + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
		} else if (bimestre.equals("6º BIMESTRE")) {
			nome_bim = "PERÍODO: JANEIRO A DEZEMBRO "  + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
		}
		String tipoRelatorio = "";
		if (isolado) {
			tipoRelatorio = " /ISOLADO";
		} else {
			tipoRelatorio = " /CONSOLIDADO";
		}

		// Keys here must match the parameter names declared in anexoV_syriria_2020.jasper. A
		// renamed key reaches the template as a missing parameter.
		Map parametros = new HashMap();
		parametros.put("orgao", cidade);
		parametros.put("titulo", nome_bim +tipoRelatorio);
		parametros.put("logo", brasao.getImage());
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("secretaria", secretaria);
		parametros.put("setor", setor);
		parametros.put("estado", estado);
		parametros.put("exercicio", String.valueOf(Global.exercicio));
		parametros.put("ano",String.valueOf(Global.exercicio));

		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE " + " FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

		EddyDataSource.Query qry_as = acesso.newQuery(sql);
		// The signature row for the exercício is read without checking next(). These values go to
		// the report as they are, null included.
		qry_as.next();
		String assinal = qry_as.getString("ASSINATURA1");
		String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
		String assina2 = qry_as.getString("ASSINATURA2");
		String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
		String assina3 = qry_as.getString("ASSINATURA3");
		String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
		String conInterno = qry_as.getString("CONTROLE");
		String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");
		parametros.put("nomePrefeito",assinal);
		parametros.put("cargoPrefeito",cargo_assinal);
		parametros.put("nomeSecretarioFinanca",assina2);
		parametros.put("cargoSecretarioFinanca",cargo_assina2);
		parametros.put("nomeContador",assina3);
		parametros.put("cargoContador",cargo_assina3);
		parametros.put("nomeControleInterno",conInterno);
		parametros.put("cargoControleInterno",cargo_conInterno);

		// If several rows match, each put overwrites the last, so the last row wins. With no rows,
		// "i99" is absent from the map.
		sql = "SELECT VALOR1\n" + "FROM PPA_DEMONSTRATIVO \n" + "WHERE TIPO = 'D01' AND EXERCICIO = " + Global.exercicio + "\n" + "AND DESCRICAO = 'RESULTADO PRIMÁRIO'";
		EddyDataSource.Query qry2 = acesso.newQuery(sql);
		while (qry2.next()) {
			parametros.put("i99",qry2.getDouble(1));
		}
		// The órgão list must be filled before getReceita, which loads one set of files per entry.
		// getDespesa then reuses the files getReceita loaded, so these three calls must stay in
		// this order.
		preencherOrgao();
		if (!this.getReceita(parametros)) {
			progress.dispose();
			return;
		}
		this.getDespesa(parametros);
		// The report data source is the single exercício row. Every figure the template prints
		// comes from the parameters filled above.
		sql = "SELECT ID_EXERCICIO FROM EXERCICIO " + "WHERE ID_EXERCICIO = " + Global.exercicio;
		qry = acesso.getQuery(sql);
		JasperPrint impressao;

		// exibe ou imprime o relatorio
		try {
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

			impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoV_syriria_2020.jasper"), parametros, jrRS);
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				// The progress dialog is hidden before printing so it does not sit over the print
				// dialog. It is disposed in both the preview and print paths.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		progress.dispose();
	}
	/**
	 * Preenche a lista de orgaos: somente o orgao atual quando isolado,
	 * senao todos os orgaos cadastrados.
	 */
	private void preencherOrgao() {
		// The list is rebuilt on every call. Isolado uses only the current órgão. Consolidado uses
		// every órgão in ID order, and each one must then have its own stored files.
		orgaos = new ArrayList<String>();
		if(isolado){
			orgaos.add(Global.Orgao.id);
		}else{

			String sql ="SELECT ID_ORGAO FROM CONTABIL_ORGAO \n"
					+ "ORDER BY ID_ORGAO";


			EddyDataSource.Query qry = acesso.newQuery(sql);
			while(qry.next()) {
				orgaos.add(qry.getString("ID_ORGAO"));
			}
		}
	}

	/**
	 * Carrega os arquivos de conta corrente dos orgaos e soma as receitas
	 * nos parametros do relatorio.
	 * 
	 * @param param
	 * @return false quando faltam arquivos de um órgão e nada foi posto em param
	 */
	public boolean getReceita(Map param) {  
		for (String org : orgaos) {

			try{

				// MES_REFERENCIA <= bim2 loads every month from January to the end of the chosen
				// bimestre. The totals are cumulative and match the "JANEIRO A ..." period in the
				// title.
				String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
						+ "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
						+ "AND ID_EXERCICIO = " + Global.exercicio + "\n"
						+ "AND MES_REFERENCIA <= " + bim2 + "\n"
						+ "AND ARMAZENADO = 'S'\n"
						+ "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";

				Connection c = null;
				try{
					c = acesso.novaTransacao();
					EddyDataSource.Query rs = acesso.newQuery(sql);
					// Each month up to bim2 is expected as its own stored file, so fewer rows than
					// bim2 means a month is missing. The return leaves the whole method, not just
					// this órgão: later órgãos are not loaded and none of the c/d/e receita keys
					// are put into param.
					if(rs.getRowCount()<bim2){
						Util.erro("Faltam arquivos correntes no Orgão "+"\"" + org + "\"" ,"");
						return false;
					}
					while(rs.next()){

						String xml;
						// Column 1 flags whether column 2 holds compressed bytes. Only "S" is
						// decompressed, and anything else is read as plain XML.
						if (Util.extrairStr(rs.getString(1)).equals("S")) {
							xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
						} else {
							xml = new String(rs.getBytes(2));
						}

						try { 
							// A new XStream is built per file. The replacer maps the "$" escape to
							// "_-" and writes "_" as itself, so the trailing underscore in the xml
							// class names reads as a single "_" instead of "__".
							XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

							ExportarContasCorrentes.prepararXStream(x, null, Global.exercicio);
							// The cast assumes every stored file has a DetalheMovimentoMensal_
							// root. Any other root throws ClassCastException, which the catch
							// below reports as an invalid file.
							lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
						} catch (Exception ex) {
							// An unreadable file is reported and skipped, and the remaining rows
							// of this órgão are still read.
							Util.erro("Arquivo Inválido", ex);
						}
					}
				}finally {
					c.close();
					// Each file can be large once decompressed, so a collection is requested after
					// each órgão.
					System.gc();
				}

			} catch (Exception ex) {
				// A failure here is reported per órgão, and the loop moves on to the next órgão.
				Util.erro("Falha ao imprimir relatório.", ex);
			}
		}

		double total_c11 = 0,total_c13 = 0,total_c14 = 0,total_c16 = 0,total_c17 = 0,total_c18 = 0,
				total_c21 = 0,total_c23 = 0,total_c24 = 0,total_c25 = 0,total_c27 = 0,total_c28 = 0,total_c29 = 0,
				total_c31 = 0;
		double total_d11 = 0,total_d13 = 0,total_d14 = 0,total_d16 = 0,total_d17 = 0,total_d18 = 0,
				total_d21 = 0,total_d23 = 0,total_d24 = 0,total_d25 = 0,total_d27 = 0,total_d28 = 0,total_d29 = 0,
				total_d31 = 0;
		double total_e11 = 0,total_e13 = 0,total_e14 = 0,total_e16 = 0,total_e17 = 0,total_e18 = 0,
				total_e21 = 0,total_e23 = 0,total_e24 = 0,total_e25 = 0,total_e27 = 0,total_e28 = 0,total_e29 = 0,
				total_e31 = 0;


		// lstCorrente is a field that is never cleared. It holds every file loaded for every
		// órgão, and getDespesa walks the same list, so getReceita must run before getDespesa. A
		// second call on the same instance adds the files again and counts them twice.
		for(int j = 0; j < lstCorrente.size() ; j++) {
			corrente = lstCorrente.get(j); 
			for(ContaCorrente mm : corrente.getContasCorrentes()) { 
				if(mm instanceof PrevisaoReceitaOrcamentaria_) { //Receitas orçadas
					PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_ )mm; 

					// The c and d blocks add debit minus credit and the e block (6212) adds credit
					// minus debit. For example, debit 100 and credit 30 adds 70 to a c/d total but
					// -70 to an e total.
					if(pr.getContaContabil().startsWith("52111")){
						// These are separate ifs, not an else-if chain, so one classification can
						// feed more than one total. A code starting with "1321" adds to both c16
						// (prefix "13") and c17. A code starting with "1218" is kept out of c14 by
						// the explicit exclusion.
						if(pr.getClassificacaoEconomicaReceita().startsWith("11")){
							total_c11 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("1218")){ //Transferencia Administracao Direta/Entidades
							total_c13 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("12") && !pr.getClassificacaoEconomicaReceita().startsWith("1218")){ //Receitas de Capital (exceto operacoes de credito)
							total_c14 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("13")){ //Serviços 
							total_c16 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("1321") || pr.getClassificacaoEconomicaReceita().startsWith("1322")
								|| pr.getClassificacaoEconomicaReceita().startsWith("1323")){ //Receita de Concessoes e Permissoes
							total_c17 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("17")){ //Transferencia Voluntaria (exceto de Convenio)
							total_c18 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("14")||pr.getClassificacaoEconomicaReceita().startsWith("15")
								||pr.getClassificacaoEconomicaReceita().startsWith("16")||pr.getClassificacaoEconomicaReceita().startsWith("19")){  //Receitas Intraorcamentarias
							total_c21 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("21")){ //Operacoes de Credito - Exercicio Atual 
							total_c23 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("23")){ //Operacoes de Credito - Exercicios Anteriores
							total_c24 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("22")){  //Outras Receitas de Capital
							total_c25 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("241810") || pr.getClassificacaoEconomicaReceita().startsWith("242810")
								|| pr.getClassificacaoEconomicaReceita().startsWith("243810") ||  pr.getClassificacaoEconomicaReceita().startsWith("244810")){ //Transferencias de FUNDEB de outros Estados - Exercicio Atual 
							total_c27 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						// This takes every "24" code except the four FUNDEB prefixes above, so c27
						// and c28 never count the same row.
						if(pr.getClassificacaoEconomicaReceita().startsWith("24") && !pr.getClassificacaoEconomicaReceita().startsWith("241810") 
								&& !pr.getClassificacaoEconomicaReceita().startsWith("242810") && !pr.getClassificacaoEconomicaReceita().startsWith("243810") 
								&& !pr.getClassificacaoEconomicaReceita().startsWith("244810")){ // Transferencias de outros Estados - Exercicio Atual
							total_c28 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("29")){ //Outras - Extras OFSS
							total_c29 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}

					}
					if(pr.getContaContabil().startsWith("52112")){ //Estimativas de Renuncia de Receita
						// Negating credit minus debit gives debit minus credit, the same sign as
						// the other c totals. Debit 50 and credit 20 gives (20 - 50) * -1 = 30.
						total_c31 += ((pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl())*-1);
					}
					// A 52112 row is counted both in c31 above and here in d31, because this test
					// is independent of that one.
					if(pr.getContaContabil().startsWith("52112") ||pr.getContaContabil().startsWith("521210301") ||pr.getContaContabil().startsWith("521210400") || 
							pr.getContaContabil().startsWith("521219900")){ //Renuncia Receita OFSS
						total_d31 += ((pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl())*-1);
					}
					if(pr.getContaContabil().startsWith("6213")){ //Disponibilidade de caixa
						// For 6213 the sign is credit minus debit, written as (debit - credit) *
						// -1. Debit 10 and credit 40 gives 30.
						total_e31 += ((pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl())*-1);
					}

					// The d block covers a wider set of accounts than the c block (52111 only), so
					// every c row is also a d row. The classification tests must stay the same in
					// both blocks so the columns line up.
					if(pr.getContaContabil().startsWith("52111") || pr.getContaContabil().startsWith("5212101")
							||pr.getContaContabil().startsWith("5212102") || pr.getContaContabil().startsWith("52129")){ //OFSS - Receitas orçadas

						if(pr.getClassificacaoEconomicaReceita().startsWith("11")){
							total_d11 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("1218")){ //Transferencia Administracao Direta/Entidades
							total_d13 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("12") && !pr.getClassificacaoEconomicaReceita().startsWith("1218")){ //Receitas de Capital (exceto operacoes de credito)
							total_d14 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("13")){ //Serviços 
							total_d16 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("1321") || pr.getClassificacaoEconomicaReceita().startsWith("1322")
								|| pr.getClassificacaoEconomicaReceita().startsWith("1323")){ //Receita de Concessoes e Permissoes
							total_d17 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("17")){ //Transferencia Voluntaria (exceto de Convenio)
							total_d18 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("14")||pr.getClassificacaoEconomicaReceita().startsWith("15")
								||pr.getClassificacaoEconomicaReceita().startsWith("16")||pr.getClassificacaoEconomicaReceita().startsWith("19")){  //Receitas Intraorcamentarias
							total_d21 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("21")){ //Operacoes de Credito - Exercicio Atual 
							total_d23 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("23")){ //Operacoes de Credito - Exercicios Anteriores
							total_d24 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("22")){  //Outras Receitas de Capital
							total_d25 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("241810") || pr.getClassificacaoEconomicaReceita().startsWith("242810")
								|| pr.getClassificacaoEconomicaReceita().startsWith("243810") ||  pr.getClassificacaoEconomicaReceita().startsWith("244810")){ //Transferencias de FUNDEB de outros Estados - Exercicio Atual 
							total_d27 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("24") && !pr.getClassificacaoEconomicaReceita().startsWith("241810") 
								&& !pr.getClassificacaoEconomicaReceita().startsWith("242810") && !pr.getClassificacaoEconomicaReceita().startsWith("243810") 
								&& !pr.getClassificacaoEconomicaReceita().startsWith("244810")){ // Transferencias de outros Estados - Exercicio Atual
							total_d28 += pr.getMovimentoContabil().getMovimentoDebitoDbl()- pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("29")){ //Outras - Extras OFSS
							total_d29 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
						}
					}
					// This is the same classification split as the c and d blocks, but with the
					// opposite sign, because realized receita is kept as credit minus debit.
					if(pr.getContaContabil().startsWith("6212")){ //Receita Realizada
						if(pr.getClassificacaoEconomicaReceita().startsWith("11")){
							total_e11 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("1218")){ //Transferencia Administracao Direta/Entidades
							total_e13 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("12") && !pr.getClassificacaoEconomicaReceita().startsWith("1218")){ //Receitas de Capital (exceto operacoes de credito)
							total_e14 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("13")){ //Serviços 
							total_e16 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("1321") || pr.getClassificacaoEconomicaReceita().startsWith("1322")
								|| pr.getClassificacaoEconomicaReceita().startsWith("1323")){ //Receita de Concessoes e Permissoes
							total_e17 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("17")){ //Transferencia Voluntaria (exceto de Convenio)
							total_e18 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("14")||pr.getClassificacaoEconomicaReceita().startsWith("15")
								||pr.getClassificacaoEconomicaReceita().startsWith("16")||pr.getClassificacaoEconomicaReceita().startsWith("19")){  //Receitas Intraorcamentarias
							total_e21 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("21")){ //Operacoes de Credito - Exercicio Atual 
							total_e23 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("23")){ //Operacoes de Credito - Exercicios Anteriores
							total_e24 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("22")){  //Outras Receitas de Capital
							total_e25 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("241810") || pr.getClassificacaoEconomicaReceita().startsWith("242810")
								|| pr.getClassificacaoEconomicaReceita().startsWith("243810") ||  pr.getClassificacaoEconomicaReceita().startsWith("244810")){ //Transferencias de FUNDEB de outros Estados - Exercicio Atual 
							total_e27 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("24") && !pr.getClassificacaoEconomicaReceita().startsWith("241810") 
								&& !pr.getClassificacaoEconomicaReceita().startsWith("242810") && !pr.getClassificacaoEconomicaReceita().startsWith("243810") 
								&& !pr.getClassificacaoEconomicaReceita().startsWith("244810")){ // Transferencias de outros Estados - Exercicio Atual
							total_e28 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(pr.getClassificacaoEconomicaReceita().startsWith("29")){ //Outras - Extras OFSS
							total_e29 += pr.getMovimentoContabil().getMovimentoCreditoDbl()- pr.getMovimentoContabil().getMovimentoDebitoDbl();
						}
					}

				}

			}

		}
		//C.1) RECEITAS CORRENTES (I)
		param.put("c11", total_c11);
		//C.2) TRANSFERÊNCIAS CORRENTES - Recursos Recebidos da Administração Pública Direta e Indireta (II)
		param.put("c13", total_c13);
		//C.3) RECEITAS DE CAPITAL (III)
		param.put("c14", total_c14);
		//C.4) SERVIÇOS (IV)
		param.put("c16", total_c16);
		//C.5) CONCESSÕES E PERMISSÕES (V)
		param.put("c17", total_c17);
		//C.6) TRANSFERÊNCIAS DE CAPITAL (exceto de Convênios) - Recursos recebidos da Administração Pública Direta e Indireta (VI)
		param.put("c18", total_c18);
		//C.7) RECEITAS INTRAORÇAMENTÁRIAS CORRENTES (VII)
		param.put("c21", total_c21);
		//C.8) OPERAÇÕES DE CRÉDITO - Exercício Atual (VIII)
		param.put("c23", total_c23);
		//C.9) OPERAÇÕES DE CRÉDITO - Exercícios Anteriores (IX)
		param.put("c24", total_c24);
		//C.10) OUTRAS RECEITAS DE CAPITAL (X)
		param.put("c25", total_c25);
		//C.11) TRANSFERÊNCIAS DE FUNDEB de outros Estados - Exercício Atual (XI)
		param.put("c27", total_c27);
		//C.12) TRANSFERÊNCIAS de outros Estados - Exercício Atual (XII)
		param.put("c28", total_c28);
		//C.13) OUTRAS (XIII)
		param.put("c29", total_c29);
		//C.14) ESTIMATIVAS DE RENÚNCIA DE RECEITA (XIV)
		param.put("c31", total_c31);
		//D.1) RECEITAS CORRENTES (XV)
		param.put("d11", total_d11);
		//D.2) TRANSFERÊNCIAS CORRENTES - Recursos Recebidos da Administração Pública Direta e Indireta (XVI)
		param.put("d13", total_d13);
		//D.3) RECEITAS DE CAPITAL (XVII)
		param.put("d14", total_d14);
		//D.4) SERVIÇOS (XVIII)
		param.put("d16", total_d16);
		//D.5) CONCESSÕES E PERMISSÕES (XIX)
		param.put("d17", total_d17);
		//D.6)  TRANSFERÊNCIAS DE CAPITAL (exceto de Convênios) - Recursos recebidos da Administração Pública Direta e Indireta (XX)
		param.put("d18", total_d18);
		//D.7) RECEITAS INTRAORÇAMENTÁRIAS CORRENTES (XXI)
		param.put("d21", total_d21);
		//D.8) OPERAÇÕES DE CRÉDITO - Exercício Atual (XXII)
		param.put("d23", total_d23);
		//D.9) OPERAÇÕES DE CRÉDITO - Exercícios Anteriores (XXIII)
		param.put("d24", total_d24);
		//D.10) OUTAS RECEITAS DE CAPITAL (XXIV)
		param.put("d25", total_d25);
		//D.11) TRANSFERÊNCIAS DE FUNDEB de outros Estados - Exercício Atual (XXV)
		param.put("d27", total_d27);
		//D.12) TRANSFERÊNCIAS de outros Estados - Exercício Atual (XXVI)
		param.put("d28", total_d28);
		//D.13) OUTRAS (XXVII)
		param.put("d29", total_d29);
		//D.14) RENÚNCIA DE RECEITA OFSS (XXVIII)
		param.put("d31", total_d31);
		//E.1) RECEITAS CORRENTES (XXIX)
		param.put("e11", total_e11);
		//E.2) TRANSFERÊNCIAS CORRENTES - Recursos Recebidos da Administração Pública Direta e Indireta (XXX)
		param.put("e13", total_e13);
		//E.3) RECEITAS DE CAPITAL (XXXI)
		param.put("e14", total_e14);
		//E.4) SERVIÇOS (XXXII)
		param.put("e16", total_e16);
		//E.5) CONCESSÕES E PERMISSÕES (XXXIII)
		param.put("e17", total_e17);
		//E.6) TRANSFERÊNCIAS DE CAPITAL (exceto de Convênios) - Recursos recebidos da Administração Pública Direta e Indireta (XXXIV)
		param.put("e18", total_e18);
		//E.7) RECEITAS INTRAORÇAMENTÁRIAS CORRENTES (XXXV)
		param.put("e21", total_e21);
		//E.8) OPERAÇÕES DE CRÉDITO - Exercício Atual (XXXVI)
		param.put("e23", total_e23);
		//E.9) OPERAÇÕES DE CRÉDITO - Exercícios Anteriores (XXXVII)
		param.put("e24", total_e24);
		//E.10) OUTAS RECEITAS DE CAPITAL (XXXVIII)
		param.put("e25", total_e25);
		//E.11) TRANSFERÊNCIAS DE FUNDEB de outros Estados - Exercício Atual (XXXIX)
		param.put("e27", total_e27);
		//E.12) TRANSFERÊNCIAS de outros Estados - Exercício Atual (XL)
		param.put("e28", total_e28);
		//E.13) OUTRAS (XLI)
		param.put("e29", total_e29);
		//E.14) DISPONIBILIDADE DE CAIXA - Exercícios Anteriores (XLII)
		param.put("e31", total_e31);

		return true;
	}
	public void getDespesa(Map param) { 

		double total_c36 = 0,total_c37 = 0,total_c38 = 0,
				total_c41 = 0,total_c43 = 0,total_c44 = 0,total_c45 = 0,total_c46 = 0,
				total_c48 = 0;
		double total_d36 = 0,total_d37 = 0,total_d38 =0,
				total_d41 = 0,total_d43 = 0,total_d44 = 0,total_d45 = 0,total_d46 = 0,
				total_d48 = 0;
		double total_e36 = 0,total_e37 = 0,total_e38 = 0,
				total_e41 = 0,total_e43 = 0,total_e44 = 0,total_e45 = 0,total_e46 = 0,
				total_e48 = 0;


		for(int j = 0; j < lstCorrente.size() ; j++) {
			corrente = lstCorrente.get(j); 
			for(ContaCorrente mm : corrente.getContasCorrentes()) { 
				if(mm instanceof DotacaoOrcamentaria_) { //Despesas orçadas
					DotacaoOrcamentaria_ dot = (DotacaoOrcamentaria_) mm;
					// Column c takes only the exact account 522110100. Column d below takes every
					// 5221 prefix except 52213 and also adds AlteracaoDotacaoOrcamentaria_ rows,
					// so d can differ from c even with no alterations.
					if(dot.getContaContabil().equals("522110100")) { 
						// substring(2, 4) runs only after startsWith succeeds, because &&
						// short-circuits. A two-character classification such as "31" still throws
						// StringIndexOutOfBoundsException, so codes must have at least 4
						// characters. Codes with "91" in positions 2-3 are left out of every group
						// that tests it.
						if(dot.getClassificacaoEconomicaDespesa().startsWith("31") && !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){ //Pessoal e Encargos Sociais
							total_c36 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("32") && !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Juros e Encargos da Dívida
							total_c37 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("33") && !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Outras Despesas Correntes
							total_c38 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("44") && !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Investimentos
							total_c41 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("45") && dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66") 
								&& !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Amortização de Operações de Crédito
							total_c43 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("45") && dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64")
								&& !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){ // Concessão de Empréstimos e Financiamentos
							total_c44 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						// This starts a second if chain, separate from the one above. A "45" code
						// that is neither 64 nor 66 in positions 4-5 lands here. The 46 and 9
						// groups hang off this if, so they are tested only when this one fails,
						// which it does for any non-"45" code.
						if(dot.getClassificacaoEconomicaDespesa().startsWith("45") && !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91") && !dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64")
								&&!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66")){  //Inversões Financeiras
							total_c45 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("46")){   // Transferências de Capital
							total_c46 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("9")){  //Reserva de Contingência
							total_c48 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
					}
					/////////////////////////////////////////////////////
					if(dot.getContaContabil().startsWith("5221") && !dot.getContaContabil().startsWith("52213")) { 
						if(dot.getClassificacaoEconomicaDespesa().startsWith("31") && !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){ //Pessoal e Encargos Sociais
							total_d36 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("32") && !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Juros e Encargos da Dívida
							total_d37 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("33") && !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Outras Despesas Correntes
							total_d38 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(dot.getClassificacaoEconomicaDespesa().startsWith("44") && !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Investimentos
							total_d41 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("45") && dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66") 
								&& !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Amortização de Operações de Crédito
							// d36..d48 are fed by both DotacaoOrcamentaria_ rows here and
							// AlteracaoDotacaoOrcamentaria_ rows below, so both paths must use the
							// same account and classification tests.
							total_d43 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("45") && dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64")
								&& !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){ // Concessão de Empréstimos e Financiamentos
							total_d44 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(dot.getClassificacaoEconomicaDespesa().startsWith("45") && !dot.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91") && 
								!dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64") && !dot.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66")){  //Inversões Financeiras
							total_d45 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("46")){   // Transferências de Capital
							total_d46 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(dot.getClassificacaoEconomicaDespesa().startsWith("9")){  //Reserva de Contingência
							total_d48 += dot.getMovimentoContabil().getMovimentoDebitoDbl()-dot.getMovimentoContabil().getMovimentoCreditoDbl();
						}
					}


				}
				else if(mm instanceof DotacaoUtilizada_) {  
					DotacaoUtilizada_ du = (DotacaoUtilizada_) mm;
					// Executed despesa uses credit minus debit, the opposite sign of the orçado
					// columns. Credit 80 and debit 5 adds 75.
					if(du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")) {
						// This chain has no branch for "32". Juros for this column is summed in
						// the separate block below, so each of the two blocks must keep excluding
						// what the other handles.
						if(du.getClassificacaoDespesa().startsWith("31") && !du.getClassificacaoDespesa().substring(2, 4).equals("91")){ //Pessoal e Encargos Sociais
							total_e36 += du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						else if(du.getClassificacaoDespesa().startsWith("33") && !du.getClassificacaoDespesa().substring(2, 4).equals("91")){  //Outras Despesas Correntes
							total_e38 += du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						else if(du.getClassificacaoDespesa().startsWith("44") && !du.getClassificacaoDespesa().substring(2, 4).equals("91")){  //Investimentos
							total_e41 += du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						else if(du.getClassificacaoDespesa().startsWith("45") && du.getClassificacaoDespesa().substring(4, 6).equals("66")
								&& !du.getClassificacaoDespesa().substring(2, 4).equals("91")){  //Amortização de Operações de Crédito
							total_e43 += du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						else if(du.getClassificacaoDespesa().startsWith("45") && du.getClassificacaoDespesa().substring(4, 6).equals("64")
								&& !du.getClassificacaoDespesa().substring(2, 4).equals("91")){ // Concessão de Empréstimos e Financiamentos
							total_e44 += du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						if(du.getClassificacaoDespesa().startsWith("45") && !du.getClassificacaoDespesa().substring(2, 4).equals("91")
								&& !du.getClassificacaoDespesa().substring(4, 6).equals("64") && !du.getClassificacaoDespesa().substring(4, 6).equals("66")){  //Inversões Financeiras
							total_e45 += du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						else if(du.getClassificacaoDespesa().startsWith("46")){   // Transferências de Capital
							total_e46 += du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						else if(du.getClassificacaoDespesa().startsWith("9")){  //Reserva de Contingência
							total_e48 += du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
						}

					}

					// This repeats the same account test as above, only to sum the "32" group into
					// e37.
					if(du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")) {
						if(du.getClassificacaoDespesa().startsWith("32") && !du.getClassificacaoDespesa().substring(2, 4).equals("91")){  //Juros e Encargos da Dívida
							total_e37 += du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
						}

					}

				}
				else if(mm instanceof AlteracaoDotacaoOrcamentaria_) { 
					AlteracaoDotacaoOrcamentaria_ ad = (AlteracaoDotacaoOrcamentaria_) mm;

					if(ad.getContaContabil().startsWith("5221") && !ad.getContaContabil().startsWith("52213")) { 
						if(ad.getClassificacaoEconomicaDespesa().startsWith("31") && !ad.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){ //Pessoal e Encargos Sociais
							total_d36 += ad.getMovimentoContabil().getMovimentoDebitoDbl()-ad.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(ad.getClassificacaoEconomicaDespesa().startsWith("32") && !ad.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Juros e Encargos da Dívida
							total_d37 += ad.getMovimentoContabil().getMovimentoDebitoDbl()-ad.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(ad.getClassificacaoEconomicaDespesa().startsWith("33") && !ad.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Outras Despesas Correntes
							total_d38 += ad.getMovimentoContabil().getMovimentoDebitoDbl()-ad.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						if(ad.getClassificacaoEconomicaDespesa().startsWith("44") && !ad.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Investimentos
							total_d41 += ad.getMovimentoContabil().getMovimentoDebitoDbl()-ad.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(ad.getClassificacaoEconomicaDespesa().startsWith("45") && ad.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66")
								&& !ad.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){  //Amortização de Operações de Crédito
							total_d43 += ad.getMovimentoContabil().getMovimentoDebitoDbl()-ad.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(ad.getClassificacaoEconomicaDespesa().startsWith("45") && ad.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64")
								&& !ad.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")){ // Concessão de Empréstimos e Financiamentos
							total_d44 += ad.getMovimentoContabil().getMovimentoDebitoDbl()-ad.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						// As in the other blocks, this second chain handles Inversões (45 except
						// 64/66), then 46 and 9 when the 45 test fails.
						if(ad.getClassificacaoEconomicaDespesa().startsWith("45") && !ad.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91") 
								&& !ad.getClassificacaoEconomicaDespesa().substring(4, 6).equals("64") && !ad.getClassificacaoEconomicaDespesa().substring(4, 6).equals("66")){  //Inversões Financeiras
							total_d45 += ad.getMovimentoContabil().getMovimentoDebitoDbl()-ad.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(ad.getClassificacaoEconomicaDespesa().startsWith("46")){   // Transferências de Capital
							total_d46 += ad.getMovimentoContabil().getMovimentoDebitoDbl()- ad.getMovimentoContabil().getMovimentoCreditoDbl();
						}
						else if(ad.getClassificacaoEconomicaDespesa().startsWith("9")){  //Reserva de Contingência
							total_d48 += ad.getMovimentoContabil().getMovimentoDebitoDbl()-ad.getMovimentoContabil().getMovimentoCreditoDbl();
						}
					}
				}
			}}
		//C.15) PESSOAL E ENCARGOS SOCIAIS (XLIII)
		param.put("c36", total_c36);
		//C.16) JUROS E ENCARGOS DA DÍVIDA (XLIV)
		param.put("c37", total_c37);
		//C.17) OUTRAS DESPESAS CORRENTES (XLV)
		param.put("c38", total_c38);
		//C.18) INVESTIMENTOS (XLVI)
		param.put("c41", total_c41);
		//C.19) AMORTIZAÇÃO DE OPERAÇÕES DE CRÉDITO (XLVII)
		param.put("c43", total_c43);
		//C.20) CONCESSÃO DE EMPRÉSTIMOS OU FINANCIAMENTOS (XLVIII)
		param.put("c44", total_c44);
		//C.21) INVERSÕES FINANCEIRAS (XLIX)
		param.put("c45", total_c45);
		//C.22) TRANSFERÊNCIAS DE CAPITAL (L)
		param.put("c46", total_c46);
		//C.23) RESERVA DE CONTINGÊNCIA (LI)
		param.put("c48", total_c48);
		//D.15) PESSOAL E ENCARGOS SOCIAIS (LII)
		param.put("d36", total_d36);
		//D.16) JUROS E ENCARGOS DA DÍVIDA (LIII)
		param.put("d37", total_d37);
		//D.17) OUTRAS (DESPESAS CORRENTES - LIV)
		param.put("d38", total_d38);
		//D.18) INVESTIMENTOS (LV)
		param.put("d41", total_d41);
		//D.19) AMORTIZAÇÃO DE OPERAÇÕES DE CRÉDITO (LVI)
		param.put("d43", total_d43);
		//D.20) CONCESSÃO DE EMPRÉSTIMOS OU FINANCIAMENTOS (LVII)
		param.put("d44", total_d44);
		//D.21) INVERSÕES FINANCEIRAS (LVIII)
		param.put("d45", total_d45);
		//D.22) TRANSFERÊNCIAS DE CAPITAL (LIX)
		param.put("d46", total_d46);
		//D.23) RESERVA DE CONTINGÊNCIA (LX)
		param.put("d48", total_d48);
		//E.15) PESSOAL E ENCARGOS SOCIAIS (LXI)
		param.put("e36", total_e36);
		//E.16) JUROS E ENCARGOS DA DÍVIDA (LXII)
		param.put("e37", total_e37);
		//E.17) OUTRAS DESPESAS CORRENTES (LXIII)
		param.put("e38", total_e38);
		//E.18) INVESTIMENTOS (LXIV)
		param.put("e41", total_e41);
		//E.19) AMORTIZAÇÃO DE OPERAÇÕES DE CRÉDITO (LXV)
		param.put("e43", total_e43);
		//E.20) CONCESSÃO DE EMPRÉSTIMOS OU FINANCIAMENTOS (LXVI)
		param.put("e44", total_e44);
		//E.21) INVERSÕES FINANCEIRAS (LXVII)
		param.put("e45", total_e45);
		//E.22) TRANSFERÊNCIAS DE CAPITAL (LXVIII)
		param.put("e46", total_e46);
		//E.23) RESERVA DE CONTINGÊNCIA (LXIX)
		param.put("e48", total_e48);
	}

}
