/*
 * Builds a report of outstanding balances carried over from earlier exercises, one row per
 * commitment returned by a caller-supplied query. The constructor stores the query, title, cutoff
 * date and the include-paid flag, and opens a progress dialog at once, so exibirRelatorio should
 * follow to close it. getRelatorio runs the query and, for each row, asks four helper queries for
 * cancellations and payments in the current exercise up to the cutoff and in earlier exercises. It
 * then derives the balance and fills Tabela beans. exibirRelatorio adds the organ header from
 * CONTABIL_ORGAO, fills the compiled Jasper template, and then shows or prints it; the organ id
 * and exercise come from Global.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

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

public class RptRestoPosicaoCompleto {
	// atributos recebidos
	private boolean incluirPagos;
	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * Rows of this query are read by position: 0 funcao, 1 date, 2 commitment id, 3 ficha, 4
	 * supplier, 5 expense, 6 resource, 7 unit, 8 committed value and 10 the commitment's year;
	 * index 9 is not read.
	 */
	private String cmd = "";
	private String titulo = "";
	/**
	 * Concatenated as-is into the cancellation and payment queries as the upper date bound, so it
	 * must already be a valid SQL date literal.
	 */
	private String data_resto = "";
	private Boolean ver_tela = true;

	public RptRestoPosicaoCompleto(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String data, boolean incluirPagos) {
		acesso = a;
		ver_tela = visualizar;
		cmd = sql;
		this.titulo = titulo;
		this.data_resto = data;
		this.incluirPagos = incluirPagos;
		
		// The range is set later in getRelatorio once the row count is known; the dialog is
		// disposed at the end of exibirRelatorio.
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Forces an immediate repaint so the label appears before the blocking queries start.
		progress.update(progress.getGraphics());
		
	}

	/**
	 * Exibe o relatorio de posicao de restos a pagar
	 */
	public void exibirRelatorio() {
		String cidade = null;
		String secretaria = null;
		String setor = null;
		String estado = null;
		String orgao = null;

		// Builds the rows first, so the progress bar advances while the per-row queries run.
		List lista = this.getRelatorio();
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

		// busca as informacoes do orgao
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try {
			// Only the first row is read; if the organ is missing, the exception is caught, the
			// header values stay null and the report is still generated.
			qry.next();
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Falha ao obter orgao. " + e);
		}

		// cria o objeto para incluir o brasao
		ImageIcon brasao = new ImageIcon();
		// Without a crest the icon stays empty, and the logo parameter gets its null image.
		if (brasao_bytes != null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

		// informacoes do usuario
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

		// informacoes do cabecalho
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

		// cria o relatorio
		JasperPrint impressao = null;
		try {
			InputStream input = this.getClass().getResourceAsStream("/rpt/restoposicao_completo.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);

			// visualiza o relatorio ou imprime
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				progress.setVisible(false);
				// false prints straight to the default printer without a print dialog.
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",
					JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}

		// Runs whether or not filling succeeded, so the dialog opened in the constructor is always
		// closed here.
		progress.dispose();
	}

	/**
	 * Obtem os dados para o relatorio de restos
	 */
	public List getRelatorio() {
		List lista = new ArrayList();

		Vector qry = acesso.getMatrizPura(this.cmd);
		// Maximum is size - 1 because progress is set to the zero-based index, which reaches it on
		// the last row.
		this.progress.setMaxProgress(qry.size() - 1);

		double total = 0;

		for (int i = 0; i < qry.size(); i++) {
			progress.setProgress(i);

			Object[] itm = (Object[]) qry.get(i);

			Tabela tab = new Tabela();

			// tenta obter os valores utilizados para o saldo
			double vl_cancelado = getCancelamento(Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[10]));
			double vl_canceladoAnterior = getCancelaAnterior(Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[10]));
			double vl_pagamento = getPagamento(Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[10]));
			double vl_pagto_anterior = getPagtoAnterior(Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[10]));
			// Worked example: committed 1000, earlier payments 300, earlier cancellations 100,
			// current payments 200, current cancellations 50 gives 1000 - 400 - 250 = 350.
			double vl_resto = Util.extrairDouble(itm[8]) - (vl_pagto_anterior + vl_canceladoAnterior)
					- (vl_pagamento + vl_cancelado);

			// Adding 0.005 before truncating to two places treats tiny float residues as zero,
			// e.g. 0.004 becomes 0.009 and truncates to 0.00. A zero-balance row is skipped unless
			// paid entries were requested and there was a payment this exercise.
			if (Util.truncarValor(vl_resto + 0.005, 2) == 0 && !(this.incluirPagos && vl_pagamento != 0))
				continue;

			tab.setFuncao(Util.extrairStr(itm[0]));
			tab.setData(Util.parseSqlToBrDate(itm[1]));
			tab.setId_empenho(Util.extrairInteiro(itm[2]));
			tab.setId_ficha(Util.extrairInteiro(itm[3]));
			tab.setFornecedor(Util.extrairStr(itm[4]));
			tab.setDespesa(Util.extrairStr(itm[5]));
			tab.setId_recurso(Util.extrairStr(itm[6]));
			// The unit code is formatted with the mask ##.##.##.
			tab.setId_unidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
			tab.setEmpenho(Util.extrairDouble(itm[8]));
			// Value still open at the start of the current exercise; in the example above, 1000 -
			// 400 = 600.
			double vl_inscrito = Util.extrairDouble(itm[8]) - (vl_pagto_anterior + vl_canceladoAnterior);
			tab.setValor0(vl_inscrito);
			tab.setValor1(vl_pagamento);
			tab.setValor2(vl_cancelado);
			tab.setValor3(vl_resto);
			lista.add(tab);
		}

		return lista;
	}

	/**
	 * Obtem o valor do estorno (em restos a pagar o cancelamento é feito através
	 * da movimentação 631910000)
	 * 
	 * @param id_empenho Codigo do Empenho
	 * @return double Valor do cancelamento
	 */
	private double getCancelamento(int id_empenho, int ano) {
		// From 2017 on, the accounts come from the current-account list for code 17; before that,
		// a fixed account list is used. Either way, variations on fichas 8, 53, 50 and 54 also
		// count regardless of account. The sum covers the current exercise, dates up to the cutoff
		// and the given commitment year. It is returned negated.
		String conta = "";
		EddyConnection transacao = acesso.getEddyConexao();
		if (Global.exercicio >= 2017)
			conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
		else
			conta = "'631910000', '631990000', '632910100', '632910200'";

		String sql = "SELECT SUM(V.VALOR) * -1 \n" +
				"FROM CONTABIL_VARIACAO V\n" +
				"left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
				"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
				"WHERE (p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 53, 50, 54))\n" +
				" AND V.ID_EMPENHO = " + id_empenho + "\n" +
				"AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
				"AND V.DATA <= " + this.data_resto + " AND V.ANO = " + ano + "\n" +
				"AND V.ID_EXERCICIO = " + Global.exercicio;

		// An aggregate without GROUP BY yields exactly one row, so index 0 is always present.
		Vector v = acesso.getVector(sql);

		double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

		return total;
	}
	
	/**
	 * Same account and ficha filter as getCancelamento, but over all earlier exercises and with no
	 * date bound; the value is negated per row before summing.
	 */
	private double getCancelaAnterior(int id_empenho, int ano) {
		String conta = "";
		EddyConnection transacao = acesso.getEddyConexao();
		if (Global.exercicio >= 2017)
			conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
		else
			conta = "'631910000', '631990000', '632910100', '632910200'";

		String sql = "SELECT SUM(V.VALOR * -1) \n" +
				"FROM CONTABIL_VARIACAO V\n" +
				"left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
				"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
				"WHERE (p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 53, 50, 54))\n" +
				"AND V.ID_EMPENHO = " + id_empenho + "\n" +
				"AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
				"AND V.ANO = " + ano + "\n" +
				"AND V.ID_EXERCICIO < " + Global.exercicio;
		Vector v = acesso.getVector(sql);

		double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

		return total;
	}
	
	/**
	 * Sums payments made in the current exercise up to the cutoff, only for commitments of types
	 * EMR, SER or SRA. The commitment is matched by id and by its own exercise, which is the year
	 * argument.
	 */
	private double getPagamento(int id_empenho, int ano) {
		String sql ="SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " +
					Util.quotarStr(Global.Orgao.id) + "\n" +
					"AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
					"AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
					"AND P.DATA <= " + this.data_resto + " AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

		Vector v = acesso.getVector(sql);
		double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
		
		return total;
	}
	
	/**
	 * Same as getPagamento but over payments from earlier exercises, with no date bound.
	 */
	private double getPagtoAnterior(int id_empenho, int ano) {
		String sql ="SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " +
					Util.quotarStr(Global.Orgao.id) + "\n" +
					"AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
					"AND P.ID_EXERCICIO < " + Global.exercicio + "\n" +
					"AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

		Vector v = acesso.getVector(sql);
		double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
		
		return total;
	}

	// classe necessaria para compatibilidade com o jasperreport
	public class Tabela {
		private String funcao;
		private String data;
		private int id_empenho;
		private String fornecedor;
		private String despesa;
		private String id_recurso;
		private String id_unidade;
		private int id_ficha;
		/**
		 * valor0 to valor3 hold, in order, the opening value in this exercise, current payments,
		 * current cancellations and the remaining balance, as set in getRelatorio.
		 */
		private double valor0;
		private double valor1;
		private double valor2;
		private double valor3;
		/**
		 * Original committed value from column 8, before any payment or cancellation.
		 */
		private double empenho;

		public String getFuncao() {
			return funcao;
		}

		public void setFuncao(String funcao) {
			this.funcao = funcao;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public int getId_empenho() {
			return id_empenho;
		}

		public void setId_empenho(int id_empenho) {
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

		public String getId_recurso() {
			return id_recurso;
		}

		public void setId_recurso(String id_recurso) {
			this.id_recurso = id_recurso;
		}

		public String getId_unidade() {
			return id_unidade;
		}

		public void setId_unidade(String id_unidade) {
			this.id_unidade = id_unidade;
		}

		public int getId_ficha() {
			return id_ficha;
		}

		public void setId_ficha(int id_ficha) {
			this.id_ficha = id_ficha;
		}

		public double getValor1() {
			return valor1;
		}

		public void setValor1(double valor1) {
			this.valor1 = valor1;
		}

		public double getValor2() {
			return valor2;
		}

		public void setValor2(double valor2) {
			this.valor2 = valor2;
		}

		public double getValor3() {
			return valor3;
		}

		public void setValor3(double valor3) {
			this.valor3 = valor3;
		}

		public double getEmpenho() {
			return empenho;
		}

		public void setEmpenho(double empenho) {
			this.empenho = empenho;
		}

		public double getValor0() {
			return valor0;
		}

		public void setValor0(double valor0) {
			this.valor0 = valor0;
		}
	}
}
