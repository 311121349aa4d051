/*
 * Reads a bank return text file, turns each payment in it into a receipt bean, then fills the
 * comprovante_BB.jasper template and opens it in a viewer. getRelatorio loads every line into a
 * list and walks it by index. It takes bank data from the first line and agency and account from
 * lines that match a fixed organ text. It takes payment details from the line before a 'Z' marker
 * and emits a bean on the 'Z' line itself. Values read earlier carry into later beans until
 * overwritten, so the lines must come in that order, and a line starting with a fixed
 * eight-character prefix stops the scan.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptImprimirComprovanteBB {
	private Acesso acesso;
	private DlgProgresso progress;
	/**
	 * Assigned only here and never changed in this class, so exibirRelatorio takes the viewer
	 * branch.
	 */
	private Boolean ver_tela = true;
	private String caminhoArquivo;

	/**
	 * The progress dialog is shown at construction, before the file is read, and exibirRelatorio
	 * disposes it at the end.
	 */
	public RptImprimirComprovanteBB(Acesso acesso, Dialog parent, File arquivo, String caminhoArquivo) {
		this.acesso = acesso;
		this.caminhoArquivo = caminhoArquivo;
		progress = new DlgProgresso(parent, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	public void exibirRelatorio() {
		List lista = getRelatorio();

		int tamanho = lista.size();
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

		Map parametros = new HashMap();

		JasperPrint impressao = null;
		try {

			// The template gets no parameters, so every value comes from the beans.
			InputStream input = getClass().getResourceAsStream("/rpt/comprovante_BB.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			Util.erro("Falha ao gerar comprovante.", e);
		}
		progress.dispose();
	}

	/**
	 * Reads the same file twice: the list filled by Util.lerTxt and indexed by i supplies the
	 * text, while readLine only decides when the loop ends. Any exception, such as a line too
	 * short for a substring, is reported through Util.erro and the beans built so far are
	 * returned.
	 */
	public List getRelatorio() {
		List lista = new ArrayList();
		int i = 0;
		int contPr = 0;
		int j=2;


		try {

			ArrayList<String> linhas = new ArrayList<String>();
			Util.lerTxt(caminhoArquivo, linhas);

			FileReader arq = new FileReader(caminhoArquivo);
			BufferedReader lerArq = new BufferedReader(arq);

			String linha = lerArq.readLine();

			String numeroBanco = "";
			String banco = "";
			String orgao= "";
			Date dataAtual = new Date();
			// The receipt date is today's date, not a date read from the file.
			String data = new SimpleDateFormat("dd/MM/yyyy").format(dataAtual);
			String agencia = "";
			String conta_corrente = "";
			String nome = "";
			String linhaDig = "";
			String desc = "";
			String dtvenc = "";
			String dtpag = "";
			String valor_nominal = "";
			String valor_desconto = "";
			String valor_deducoes = "";
			String valor_pagamento = "";
			String autenticacao = "";

			while (linha != null) {
				Tabela tb = new Tabela();
				// This end test runs before any other, including on the first line, and returns
				// without reading the remaining lines.
				String linhaFinal = "00199999";

				if (linhas.get(i).substring(0, 8).equals(linhaFinal)) {
					System.out.println("teste");
					return lista;
				}
				System.out.println(linha);
				
				
				// Branches are tried in order and only the first match is used: the first line,
				// then the organ text test, then a 'Z' on the next line, then a 'Z' on this line.
				// The organ branch takes the account from columns 58 to 69 plus a check character
				// at column 70. It takes the agency from columns 49 to 56 with leading zeros
				// dropped, plus a check character read from the first line rather than the current
				// one, so "00001234" becomes "1234".
				if (i == 0) {

					numeroBanco = linhas.get(i).substring(0, 3);

					banco = linhas.get(i).substring(101, 125);

					// Header values stay set for every bean that follows.
					orgao = linhas.get(i).substring(72, 92);

				} else if (verificaMunicipio(linhas, i) == true) {

					// pega a conta_corrente
					conta_corrente = linhas.get(i).substring(58, 70) + "-" + linhas.get(i).substring(70, 71);

					// pega o numero da agencia
					agencia = linhas.get(i).substring(49, 57).replaceFirst("0*", "") + "-" + linhas.get(0).substring(57, 58);

				}

				else if (verificaEmpresa(linhas, i) == true) {

					// The detail line is the one just before the 'Z' line, which is why
					// verificaEmpresa looks one line ahead. On the last line that lookup throws,
					// and the catch ends the scan.
					nome = linhas.get(i).substring(61, 91);

					linhaDig = linhas.get(i).substring(17, 61);

					desc = "";

					dtvenc = Util.mascarar("##/##/####",linhas.get(i).substring(91, 99));

					dtpag = Util.mascarar("##/##/####",linhas.get(i).substring(99, 107));

					// The integer part and two cents digits are joined with a dot, then leading
					// zeros are removed: "0000000012345" and "67" give "12345.67". An all-zero
					// integer part gives ".67" before conversion.
					String valor = linhas.get(i).substring(107, 120) + "." + linhas.get(i).substring(120, 122);

					valor_nominal = Util.parseSqlToBrFloat(valor.replaceFirst("0*", ""));

					// Discount and deductions are fixed at zero, which is why the paid value
					// equals the nominal value.
					valor_desconto = "0,00";

					valor_deducoes = "0,00";

					valor_pagamento = valor_nominal;
				}

				else if (verificaAutenticacao(linhas, i) == true) {

					// The 'Z' line closes one payment, and its bean gets the header, account data
					// and detail values gathered so far.
					autenticacao = Util.mascarar("#.###.###.###.###.###",linhas.get(i).substring(78, 94));

					tb.setNumeroBanco(numeroBanco);
					tb.setBanco(banco);
					tb.setOrgao(orgao);
					tb.setData(data);
					tb.setAgencia(agencia);
					tb.setNome_beneficiario(nome);
					tb.setLinha_digitavel(linhaDig);
					tb.setDescricao_titulo(desc);
					tb.setDt_vencimento(dtvenc);
					tb.setDt_pagamento(dtpag);
					tb.setValor_nominal(valor_nominal);
					tb.setValor_desconto(valor_desconto);
					tb.setValor_deducoes(valor_deducoes);
					tb.setValor_pagamento(valor_pagamento);
					tb.setAutenticacao_eletronica(autenticacao);
					tb.setConta_corrente(conta_corrente);

					lista.add(tb);
					
					// Only payment fields are cleared, so bank, organ, agency and account carry
					// over to the next payment.
					nome = "";

					linhaDig = "";

					desc = "";

					dtvenc = "";

					dtpag = "";

					valor_nominal = "";

					valor_desconto = "";

					valor_deducoes = "";

					valor_pagamento = "";

					autenticacao = "";

					

				}
				
				
			
				
				
				 // i must advance with each readLine so the list index and the reader stay on the
				 // same line.
				 i++;

				linha = lerArq.readLine();

			}

		} catch (Exception ex) { Util.erro("Falha ao gerar comprovante.", ex); }

		return lista;
	}

	/**
	 * True when columns 72 to 90 of the line equal a fixed organ text.
	 */
	public boolean verificaMunicipio(ArrayList<String> linhas, int linhaAtual) {
		String linha = linhas.get(linhaAtual).substring(72, 91);
		if (linha.equals("MUNICÍPIO DE ALVORA"))
			return true;
		return false;
	}

	/**
	 * Reads column 13 of the following line, so callers must not pass the last index.
	 */
	public boolean verificaEmpresa(ArrayList<String> linhas, int linhaAtual) {
		String linha = linhas.get(linhaAtual + 1).substring(13, 14);

		if (linha.equals("Z"))
			return true;
		return false;
	}

	/**
	 * The same column test as verificaEmpresa, but on the current line.
	 */
	public boolean verificaAutenticacao(ArrayList<String> linhas, int linhaAtual) {
		String linha = linhas.get(linhaAtual).substring(13, 14);

		if (linha.equals("Z"))
			return true;
		return false;
	}

	/**
	 * Bean read by JRBeanCollectionDataSource through its getters, with every value already
	 * formatted as text.
	 */
	public class Tabela {
		private String banco;
		private String numeroBanco;
		private String orgao;
		private String data;
		private String nome_beneficiario;
		private String linha_digitavel;
		private String descricao_titulo;
		private String agencia;
		private String conta_corrente;
		private String dt_vencimento;
		private String dt_pagamento;
		private String valor_nominal;
		private String valor_desconto;
		private String valor_deducoes;
		private String valor_pagamento;
		private String autenticacao_eletronica;

		public String getBanco() {
			return banco;
		}

		public void setBanco(String banco) {
			this.banco = banco;
		}

		public String getNumeroBanco() {
			return numeroBanco;
		}

		public void setNumeroBanco(String numeroBanco) {
			this.numeroBanco = numeroBanco;
		}

		public String getOrgao() {
			return orgao;
		}

		public void setOrgao(String orgao) {
			this.orgao = orgao;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public String getNome_beneficiario() {
			return nome_beneficiario;
		}

		public void setNome_beneficiario(String nome_beneficiario) {
			this.nome_beneficiario = nome_beneficiario;
		}

		public String getLinha_digitavel() {
			return linha_digitavel;
		}

		public void setLinha_digitavel(String linha_digitavel) {
			this.linha_digitavel = linha_digitavel;
		}

		public String getDescricao_titulo() {
			return descricao_titulo;
		}

		public void setDescricao_titulo(String descricao_titulo) {
			this.descricao_titulo = descricao_titulo;
		}

		public String getAgencia() {
			return agencia;
		}

		public void setAgencia(String agencia) {
			this.agencia = agencia;
		}

		public String getConta_corrente() {
			return conta_corrente;
		}

		public void setConta_corrente(String conta_corrente) {
			this.conta_corrente = conta_corrente;
		}

		public String getDt_vencimento() {
			return dt_vencimento;
		}

		public void setDt_vencimento(String dt_vencimento) {
			this.dt_vencimento = dt_vencimento;
		}

		public String getDt_pagamento() {
			return dt_pagamento;
		}

		public void setDt_pagamento(String dt_pagamento) {
			this.dt_pagamento = dt_pagamento;
		}

		public String getValor_nominal() {
			return valor_nominal;
		}

		public void setValor_nominal(String valor_nominal) {
			this.valor_nominal = valor_nominal;
		}

		public String getValor_desconto() {
			return valor_desconto;
		}

		public void setValor_desconto(String valor_desconto) {
			this.valor_desconto = valor_desconto;
		}

		public String getValor_deducoes() {
			return valor_deducoes;
		}

		public void setValor_deducoes(String valor_deducoes) {
			this.valor_deducoes = valor_deducoes;
		}

		public String getValor_pagamento() {
			return valor_pagamento;
		}

		public void setValor_pagamento(String valor_pagamento) {
			this.valor_pagamento = valor_pagamento;
		}

		public String getAutenticacao_eletronica() {
			return autenticacao_eletronica;
		}

		public void setAutenticacao_eletronica(String autenticacao_eletronica) {
			this.autenticacao_eletronica = autenticacao_eletronica;
		}

	}

}
