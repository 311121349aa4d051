/*
 * Builds a Jasper report of restos a pagar per fonte de recurso for one year and a list of orgaos,
 * then shows it in a viewer or sends it to the printer. A constructor stores the filters, opens a
 * progress dialog and fills the fonte description map. exibirRelatorio then calls getDados, which
 * lists the distinct fonte codes and, for each one, calls getProcessado and getNaoProcessado to
 * sum values with SQL chosen by tipo. The rows become Tabela beans handed to the template picked
 * by tipo, with header data read from CONTABIL_ORGAO, and the progress dialog is disposed at the
 * end of exibirRelatorio.
 */
package relatorio.saude;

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

public class RptDespesaRestosPagarInscritos 
{
	private Acesso acesso;
	private DlgProgresso progress;
	private String cmd = ""; 
	/**
	 * True opens a JasperViewer window; false prints straight to the default printer without a
	 * dialog.
	 */
	private Boolean ver_tela = true;	
        /**
         * Exercise year pasted into every query; the header passes it to the template as
         * anoEscolhido.
         */
        private int ano;
	private HashMap<String,String> mapFonteRecurso = new HashMap<>();
	/**
	 * Selects the query set, the title and the template together: 1, 2, or any other value for the
	 * third variant.
	 */
	private int tipo;
	private int bim1;
	private int bim2;
	/**
	 * Pasted verbatim inside IN (...) as the orgao filter, so it must already be a valid
	 * comma-separated SQL list.
	 */
	private String where;
	/**
	 * Title suffix; null means no month limit in any query and the whole-year titles.
	 */
	private String bimestre = null;
	
    /**
     * Whole-year variant: bimestre stays null and bim2 stays 0, so no query adds a month limit.
     * The int parameter named bimestre is stored as ano.
     */
    public RptDespesaRestosPagarInscritos(Dialog dlg, Acesso a, String where, Boolean visualizar, int bimestre, int tipo)
    {
        this.acesso = a;
        this.ver_tela = visualizar;
		this.ano = bimestre;
		this.tipo = tipo;
		this.where = where;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once instead of waiting for the Swing event queue, so the message
        // shows before the blocking queries start.
        progress.update(progress.getGraphics());
		
		// Must run before getDados, which reads descriptions from the map.
		preencheMap();
    }	

    /**
     * Bimester variant: a non-null bimestre adds its label to the title and bim2 becomes an
     * inclusive month bound, for example bim2 = 4 adds MONTH(date) <= 4 to each sum.
     */
    public RptDespesaRestosPagarInscritos(Acesso a, Boolean visualizar, int bim, int bim1, int bim2 ,String bimestre, String condicao, Dialog dlg, int tipo, int ano)
    {
        this.acesso = a;
        this.ver_tela = visualizar;
		this.tipo = tipo;
		this.bim1 = bim1;
		this.bim2 = bim2;
		this.bimestre = bimestre;
		this.where = condicao;
		this.ano = ano;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
		
		preencheMap();
    }



    /**
     * Runs all queries and the report fill on the calling thread, then disposes the progress
     * dialog whether the fill succeeded or not, because fill errors are caught.
     */
    public void exibirRelatorio()
    {
		InputStream gif_data = null;
        String sql = null;
        String nome = "", cidade = "", estado = "", strorg = "";
        byte[] brasao_bytes = null;
        String titulo = "";

        // Data is fetched first, so every per-fonte query runs while the progress dialog is
        // showing.
        List dados = getDados();

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
		String usuario_data = "";

        usuario_data = usuario_data + Util.parseSqlToBrDate(new java.util.Date());

        // obtem dados do orgao
		sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n" +
                "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		ResultSet qry = acesso.getQuery(sql);							
		try	{
			// The result of next() is not checked; with no matching orgao the getString calls
			// throw, the catch below logs it, and nome and estado stay empty while brasao_bytes
			// stays null.
			qry.next();
	        strorg = Util.mascarar("##.##.##", qry.getString(1));
			strorg = strorg + " - " + qry.getString(2);
			brasao_bytes = qry.getBytes(3);
			nome = qry.getString(2);
			cidade = qry.getString(4);
			estado = qry.getString(5);
		}
		catch (Exception e)	{
			System.out.println("Falha ao obter orgao. " + e);
		}



        // With no brasao the icon holds no image, so the logo parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

		Map parametros = new HashMap();

        parametros.put("orgao", nome);
        parametros.put("estado", estado);
        
		parametros.put("anoEscolhido", ano);
		parametros.put("logo", brasao.getImage());
        
        // Title rules: tipo 1 gives Tabela 6 and tipo 2 gives Tabela 5, each with " - " plus the
        // label when bimestre is set and the ".1" form when it is null. Any other tipo gets Tabela
        // 4 whatever bimestre holds.
        if (tipo == 1 && bimestre != null) {
			parametros.put("titulo", "Tabela 6 -  Restos a Pagar Cancelados no ano - " + bimestre);
		} else if (tipo == 1 && bimestre == null) {
			parametros.put("titulo", "Tabela 6.1 -  Restos a Pagar Cancelados no ano");
		} else if (tipo == 2 && bimestre != null) {
			parametros.put("titulo", "Tabela 5 -  Restos a Pagar Pagos no ano - " + bimestre);
		} else if (tipo == 2 && bimestre == null) {
			parametros.put("titulo", "Tabela 5.1 -  Restos a Pagar Pagos no ano");
		} else {
			parametros.put("titulo", "Tabela 4 -  Restos a Pagar Inscritos no ano");
		}
        
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            // The template follows the same tipo values as the title and the queries, so all three
            // branches must stay in step when a tipo is added.
            if (tipo == 1) {
				impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/SIOPSrelatorioRestosPagarCancelados.jasper"), parametros, ds );
			} else if (tipo == 2) {
				impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/SIOPSrelatorioRestosPagarPagos.jasper"), parametros, ds );
			} else {
				impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/SIOPSrelatorioRestosPagarInscritoAno.jasper"), parametros, ds );
			}
			
			if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            }
            else {
                // The dialog is hidden before printing because printReport with false sends the
                // job without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

                progress.dispose();

        
    }


    /**
     * Returns one Tabela per fonte code found in CONTABIL_FICHA_DESPESA for the orgaos in where
     * and exercicio ano under the parent funcao '10', ordered by code. Each row runs two more
     * queries, so the cost grows with the number of codes.
     */
    public List getDados()
	{
		List lista = new ArrayList();
		
		// fontes 214 e 215 sao agrupadas na 212
		String sql = "SELECT DISTINCT\n" +
					" CASE\n" +
					" \tWHEN SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = '214' THEN '212'\n" +
					" \tWHEN SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = '215' THEN '212'\n" +
					" ELSE\n" +
					" \tSUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3)\n" +
					" END\n" +
					"FROM CONTABIL_FICHA_DESPESA FH\n" +
					"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
					"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
					"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
					"WHERE FH.ID_ORGAO IN (" + this.where + ") AND FH.ID_EXERCICIO = " + ano + "\n" +
					"AND F.ID_FUNCAO = '10'\n" +
					"ORDER BY 1";

		EddyDataSource.Query qry = acesso.newQuery(sql);
		// The maximum is the number of fonte rows, but i counts only rows that are kept, so the
		// bar can stop short of the maximum.
		int registro = qry.getRowCount();
        progress.setMaxProgress(registro);
		
		String nome_intra = "";

        int i = 0;

       while(qry.next())
		{
			Tabela tab = new Tabela();
			
			progress.setProgress(i);
			
			if (qry.getString(1) != null && !qry.getString(1).isEmpty()){
				// The label is the code, a space and its map description; a code missing from the
				// map gets the text "null" after it.
				tab.setFonte_recurso(qry.getString(1) + " " + mapFonteRecurso.get(qry.getString(1)));
			} else {
				tab.setFonte_recurso("SEM FONTE DE RECURSO PREENCHIDO");
			}
			
			// A null or empty code is passed on, and the sum queries then select fichas whose
			// FONTE_RECURSO_DALLELIX is null.
			double vl_processado = getProcessado(qry.getString(1));
			
			tab.setRp_processado(vl_processado);
			
			double vln_processado = getNaoProcessado(qry.getString(1));
			
			// The second column is the difference of the two sums, for example getNaoProcessado
			// 1000.0 and getProcessado 300.0 give 700.0.
			tab.setRpn_processado(vln_processado-vl_processado);
			
			// A null code is never kept, and an empty code is kept only when its getNaoProcessado
			// sum is nonzero. Any non-empty code is kept even when both sums are zero.
			if (qry.getString(1) != null && (!qry.getString(1).isEmpty() || vln_processado != 0)){

                lista.add(tab);

                i++;
            }
		}
		return lista;
	}
	
	/**
	 * Keys are the three characters taken by SUBSTRING(FONTE_RECURSO_DALLELIX, 2, 3). Because of
	 * that, 214 and 215 never reach the map once getDados folds them into 212.
	 */
	private void preencheMap(){
		mapFonteRecurso.put("001", "Recursos Ordinários");
		mapFonteRecurso.put("090", "Outros Recursos Não Vinculados");
		mapFonteRecurso.put("111", "Receitas de Impostos e de Transferência de Impostos - Educação");
		mapFonteRecurso.put("112", "Transferências do FUNDEB 60%");
		mapFonteRecurso.put("113", "Transferências do FUNDEB 40%");
		mapFonteRecurso.put("114", "Transferências do FUNDEB 60% ? Complementação da União");
		mapFonteRecurso.put("115", "Transferências do FUNDEB 40% ? Complementação da União");
		mapFonteRecurso.put("120", "Transferência do Salário-Educação");
		mapFonteRecurso.put("121", "Transferências de Recursos do FNDE Referentes ao Programa Dinheiro Direto na Escola (PDDE)");
		mapFonteRecurso.put("122", "Transferências de Recursos do FNDE Referentes ao Programa Nacional de Alimentação Escolar (PNAE)");
		mapFonteRecurso.put("123", "Transferências de Recursos do FNDE Referentes ao Programa Nacional de Apoio ao Transporte Escolar (PNATE)");
		mapFonteRecurso.put("124", "Outras Transferências de Recursos do FNDE");
		mapFonteRecurso.put("125", "Transferências de Convênios - Educação");
		mapFonteRecurso.put("130", "Operações de Crédito Vinculadas à Educação");
		mapFonteRecurso.put("140", "Royalties do Petróleo destinados à Educação");
		mapFonteRecurso.put("190", "Outros Recursos Destinados à Educação");
		mapFonteRecurso.put("211", "Receitas de Impostos e de Transferência de Impostos - Saúde");
		mapFonteRecurso.put("212", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal");
		mapFonteRecurso.put("213", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Estadual");
		mapFonteRecurso.put("220", "Transferências de Convênios destinadas à Saúde");
		mapFonteRecurso.put("230", "Operações de Crédito vinculadas à Saúde");
		mapFonteRecurso.put("240", "Royalties do Petróleo destinados à Saúde");
		mapFonteRecurso.put("290", "Outros Recursos Destinados à Saúde");
		mapFonteRecurso.put("311", "Transferência de Recursos do Fundo Nacional de Assistência Social - FNAS");
		mapFonteRecurso.put("312", "Transferências de Convênios - Assistência Social");
		mapFonteRecurso.put("390", "Outros Recursos Destinados à Assistência Social");
		mapFonteRecurso.put("410", "Recursos destinados ao RPPS - Plano Previdenciário");
		mapFonteRecurso.put("420", "Recursos destinados ao RPPS - Plano Financeiro");
		mapFonteRecurso.put("450", "Recursos destinados ao RGPS");
		mapFonteRecurso.put("910", "Recursos próprios dos consórcios");
		mapFonteRecurso.put("920", "Recursos de Operações de Crédito");
		mapFonteRecurso.put("930", "Recursos de Alienação de Bens/Ativos");
		mapFonteRecurso.put("940", "Outras vinculações de transferências");
		mapFonteRecurso.put("950", "Outras vinculações de taxas e contribuições");
		mapFonteRecurso.put("970", "Recursos extraorçamentários");
		mapFonteRecurso.put("980", "Recursos não classificados ? a classificar");
		mapFonteRecurso.put("990", "Outras Destinações Vinculadas de Recursos");
	}
		
	/**
	 * Returns the first column of the first row of a SUM query built for the current tipo, or 0
	 * when the query yields no row.
	 */
	public double getProcessado(String fonte_recurso){
		
		String sql = "";

		// 212 is widened to 212, 214 and 215 so the sum matches the grouping done in getDados. A
		// non-empty code becomes an equality test with a quoted value. A null or empty code stays
		// as it is and leads to the IS NULL filter.
		if ("212".equals(fonte_recurso)){
			fonte_recurso = " in( '212', '214', '215')";
		} else {
			if (fonte_recurso != null && ! fonte_recurso.isEmpty()){
				
				fonte_recurso = "= " + Util.quotarStr(fonte_recurso);
			}
		}
		
		// This local where holds the account filter and hides the field; the orgao list is read
		// through this.where, and the two must not be swapped.
		if (tipo == 1) {
			String where = "\n" +
							"and ((PD.id_plano in ( '632910000','632990000','632910100','632910200') or  PC.id_plano in ( '632910000','632990000','632910100','632910200') )\n" + 
							") ";
			// The sum is negated. Without a bimestre the year filter is on the empenho exercicio;
			// with one it is on the variacao exercicio, plus the month bound on V.DATA.
			sql = "select SUM(V.VALOR) * -1 from contabil_variacao   v\n" + 
					"inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n" + 
					"inner join contabil_evento_item i on e.id_evento = i.id_evento\n" + 
					"inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n" + 
					"inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n" + 
					"inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n" +
					"inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n" +
					"inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n" + 
					"inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n" + 
					"where " + ((bimestre == null) ? "EMP.ID_EXERCICIO" : "V.ID_EXERCICIO") + " = " + ano + " " + 
					"AND EMP.ID_ORGAO in (" + this.where + ")\n" + 
					"and emp.tipo_despesa = 'EMR' " +
					"and fu.id_funcao = 10" +
					((bimestre == null) ? "" : "\nAND MONTH(V.DATA) <= " + bim2) + 
					where +
					((fonte_recurso != null && !fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX, 2, 3) " + fonte_recurso : "\nAND FD.FONTE_RECURSO_DALLELIX is null ") 
					;
		} else if (tipo == 2){
			// Sums non-annulled payments dated in ano on empenhos of exercicios before
			// Global.exercicio whose first liquidation, taken as MIN(DATA) per empenho, falls in a
			// year before ano.
			sql = "SELECT SUM(P.VALOR)\n" +
					"FROM CONTABIL_PAGAMENTO P\n" +
					"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
					"INNER JOIN (SELECT ID_REGEMPENHO, MIN(DATA) AS DATA FROM CONTABIL_LIQUIDACAO GROUP BY ID_REGEMPENHO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
					"INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n" +
					"INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n" +
					"\n" +
					"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n" +
					"INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n" +
					"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
					"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n" +
					"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
					"LEFT JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_ORDEM_ITEM) OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
					"WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO in (" + this.where + ") AND E.ID_EXERCICIO < " +  Global.exercicio + "\n" +
					"AND P.ANULACAO = 'N'\n" +
					"AND YEAR(L.DATA) < "+ano+"\n" +
					"AND YEAR(P.DATA) ="+ano+
					((bimestre == null) ? "" : "\nAND MONTH(P.DATA) <= " + bim2) +
					"\nAND FU.ID_FUNCAO = '10'" +
					((fonte_recurso != null && !fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(F.FONTE_RECURSO_DALLELIX, 2, 3) " + fonte_recurso : "\nAND F.FONTE_RECURSO_DALLELIX is null ") 
					;
		} else {
			// Sums liquidations dated in ano on empenhos of exercicio ano with the listed
			// tipo_despesa values.
			sql = "SELECT SUM(L.VALOR)\n" +
			"FROM CONTABIL_LIQUIDACAO L\n" +
			"left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
			"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
			"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
			"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
			"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
			"WHERE E.ID_EXERCICIO = " + ano + "\n" +
			"AND E.ID_ORGAO IN (" + this.where + ")\n" +
			"AND F.ID_FUNCAO = '10'\n" +
			"AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
			"AND YEAR(L.DATA) = " + ano +
			((bimestre == null) ? "" : "\nAND MONTH(L.DATA) <= " + bim2) +
			((fonte_recurso != null && !fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) " + fonte_recurso : "\nAND FH.FONTE_RECURSO_DALLELIX is null ") 
			;
		}
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		// A query that returns no row yields 0 instead of failing.
		if (qry.next()){
			return qry.getDouble(1);
		}
		
		return 0;
		
	}
	
	/**
	 * Same contract as getProcessado: builds a SUM query for the current tipo and fonte and
	 * returns its first value, or 0 without a row. getDados subtracts the getProcessado result
	 * from this one.
	 */
	public double getNaoProcessado(String fonte_recurso){
		
		String sql = "";
		
		// Same fonte translation as getProcessado, so both sums cover the same codes for a row;
		// for example "212" matches 212, 214 and 215.
		if ("212".equals(fonte_recurso)){
			fonte_recurso = " in ('212', '214', '215')";
		} else {
			if (fonte_recurso != null && ! fonte_recurso.isEmpty()){
				fonte_recurso = " = " + Util.quotarStr(fonte_recurso);
			}
		}
		
		if (tipo == 1) {
			// This account list holds all four codes of the getProcessado list plus two more. Rows
			// counted by both queries cancel in the subtraction in getDados, leaving the amount
			// matched only through the two extra codes.
			String where = "\n" +
							"and ((PD.id_plano in ( '631910000','631990000', '632990000','632910000','632910100','632910200') or  PC.id_plano in ( '631910000','631990000', '632990000','632910000','632910100','632910200') )\n" + 
							")";
			sql = "select SUM(V.VALOR) * -1 from contabil_variacao   v\n" + 
					"inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n" + 
					"inner join contabil_evento_item i on e.id_evento = i.id_evento\n" + 
					"inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n" + 
					"inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n" + 
					"inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n" +
					"inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n" +
					"inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n" + 
					"inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n" + 
					"where " + ((bimestre == null) ? "EMP.ID_EXERCICIO" : "V.ID_EXERCICIO") + " = " + ano + " " + 
					"AND EMP.ID_ORGAO in (" + this.where + ")\n" + 
					"and emp.tipo_despesa = 'EMR' " +
					"   and fu.id_funcao = 10" +
					((bimestre == null) ? "" : "\nAND MONTH(V.DATA) <= " + bim2) + 
					where +
					((fonte_recurso != null && !fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX, 2, 3) " + fonte_recurso : "\nAND FD.FONTE_RECURSO_DALLELIX is null ") 
					;
		} else if (tipo == 2){
			// Same as the paid processed query, but without the liquidation year limit, so it
			// covers every payment in ano, and with restos of exercicios before ano, where that
			// query takes those before Global.exercicio.
			sql = "SELECT SUM(P.VALOR)\n" +
					"FROM CONTABIL_PAGAMENTO P\n" +
					"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
					"INNER JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
					"INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n" +
					"INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n" +
					"\n" +
					"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = F.ID_REGFUNCAO\n" +
					"INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = S.ID_PARENTE\n" +
					"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
					"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n" +
					"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
					"LEFT JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_ORDEM_ITEM) OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
					"WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO in (" + this.where + ") AND E.ID_EXERCICIO < " +  ano + "\n" +
					"AND P.ANULACAO = 'N'\n" +
					"AND YEAR(P.DATA) ="+ano+
					((bimestre == null) ? "" : "\nAND MONTH(P.DATA) <= " + bim2) +
					"\nAND FU.ID_FUNCAO = '10'" +
					((fonte_recurso != null && !fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(F.FONTE_RECURSO_DALLELIX, 2, 3) " + fonte_recurso : "\nAND F.FONTE_RECURSO_DALLELIX is null ") 
					;
		} else {
			// Sums the value of empenhos of exercicio ano with tipo_despesa EMR dated in ano. The
			// WHERE test on FU.ID_FUNCAO drops rows where the left joins found nothing, so they
			// filter like inner joins.
			sql = "SELECT SUM(E.VALOR)\n" +
			"FROM CONTABIL_EMPENHO E\n" +
			"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
			"LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
			"LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n" +
			"WHERE E.ID_EXERCICIO = " + ano + "\n" +
			"AND E.ID_ORGAO IN (" + this.where + ")\n" +
			"AND FU.ID_FUNCAO = '10'\n" +
			"AND E.TIPO_DESPESA IN ('EMR')\n" +
			"AND YEAR(E.DATA) = " + ano +
			((bimestre == null) ? "" : "\nAND MONTH(E.DATA) <= " + bim2) +
			((fonte_recurso != null && !fonte_recurso.isEmpty()) ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) " + fonte_recurso : "\nAND FH.FONTE_RECURSO_DALLELIX is null ") 
			;
		}
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		if (qry.next()){
			return qry.getDouble(1);
		}
		
		return 0;
		
	}
	
     
/**
 * Row bean for JRBeanCollectionDataSource, which reads it through the getters. It is a non-static
 * inner class, so each instance needs an enclosing report object, as in getDados. rpn_processado
 * holds the difference computed in getDados, not a raw sum.
 */
public class Tabela
{	
	private String fonte_recurso;
	private Double rp_processado;
	private Double rpn_processado;

	public String getFonte_recurso() {
		return fonte_recurso;
	}

	public void setFonte_recurso(String fonte_recurso) {
        this.fonte_recurso = fonte_recurso;
        }

    public Double getRp_processado() {
        return rp_processado;
        }

    public void setRp_processado(Double rp_processado) {
		this.rp_processado = rp_processado;
	}
	
	public Double getRpn_processado() {
		return rpn_processado;
	}

	public void setRpn_processado(Double rpn_processado) {
        this.rpn_processado = rpn_processado;
        }

    }

}
