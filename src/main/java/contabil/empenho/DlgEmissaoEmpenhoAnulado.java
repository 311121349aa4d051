/*
 * Builds and shows the annulment report for empenhos whose TIPO_DESPESA is the type given to the
 * constructor, within the current organ and exercise. montarRelatorio fills sql, cmd and ord from
 * the superclass options. visualizar and imprimir call it, then pass sql, where, cmd and ord,
 * concatenated in that order, to RptEmissaoEmpenhoAnulado. After that they close the dialog.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.ModeloEmissaoEmpenho;

import java.awt.Dimension;

import relatorio.RptEmissaoEmpenhoAnulado;

public class DlgEmissaoEmpenhoAnulado extends ModeloEmissaoEmpenho {

	private Acesso acesso;
	private int id_exercicio;
	private int relatorio;
	private String id_orgao;
	private String usuario;
	private String rodape;
	private boolean admin;
	private String id_unidade;

	private String where = "", cmd = "", ord = "", subtitulo = "";
	private String sql = "";
	/**
	 * Used twice: quoted into where, and compared with "EOA" to decide whether any report is
	 * built.
	 */
	private String tipo_despesa = "";

	public DlgEmissaoEmpenhoAnulado(Acesso vAcesso, String vId_orgao, int vId_exercicio, String vUsuario, String ropdape,
			boolean vAdmin, String vId_unidade, String vTipoDespesa) {
		super("ANULAÇAO DE EMPENHO");

		// centraliza a janela na tela
		Dimension dim = getToolkit().getScreenSize();
		int x = ((int) (dim.getWidth() - this.getSize().getWidth())) / 2;
		int y = ((int) (dim.getHeight() - this.getSize().getHeight())) / 2;
		this.setLocation(x, y);

		acesso = vAcesso;

		id_orgao = vId_orgao;
		id_exercicio = vId_exercicio;
		relatorio = relatorio;
		usuario = vUsuario;
		rodape = rodape;
		admin = vAdmin;
		id_unidade = vId_unidade;
		// vTipoDespesa must not be null, because visualizar and imprimir call equals on it.
		tipo_despesa = vTipoDespesa;

		where = "WHERE E.TIPO_DESPESA = " + Util.quotarStr(vTipoDespesa) + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
				+ " AND E.ID_EXERCICIO = " + Global.exercicio + "\n";

	}

	protected void visualizar() {
		montarRelatorio();

		// sql is only assigned inside montarRelatorio, so that call must come before this line.
		System.out.println(sql + where + cmd + ord);

		// Only the "EOA" type produces a report; for any other type the dialog closes without
		// showing one.
		if (tipo_despesa.equals("EOA")) {
			RptEmissaoEmpenhoAnulado rpt = new RptEmissaoEmpenhoAnulado(acesso, true, sql + where + cmd + ord, "", subtitulo,
					tipo_despesa);
			rpt.exibirRelatorio();
		}
		// Runs whether or not a report was produced.
		fechar();
	}

	protected void imprimir() {

		montarRelatorio();

		if (tipo_despesa.equals("EOA")) {
			RptEmissaoEmpenhoAnulado rpt = new RptEmissaoEmpenhoAnulado(acesso, false, sql + where + cmd + ord, "", subtitulo,
					tipo_despesa);
			rpt.exibirRelatorio();
		}
		fechar();

	}

	private void montarRelatorio() {

		// CONTABIL_EMPENHO is joined to itself. E is the annulment row, and EMO is the original
		// "EMO" row with the same empenho, number, organ and exercise. So VALOR shows the original
		// amount and VL_ANULADO the annulled one. The INNER JOINs drop rows lacking that original,
		// a ficha, expense, executing unit or supplier; only the parent unit is optional.
		sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
				+ "E.ID_CONVENIO, E.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO, \n"
				+ "E.HISTORICO, EMO.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n"
				+ "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, \n"
				+ "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, E.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, NULL AS APLICACAO, FH.ID_REGFUNCAO, E.VALOR AS VL_ANULADO, E.ID_REGEMPENHO\n"
				+ "FROM CONTABIL_EMPENHO E\n"
				+ "INNER JOIN CONTABIL_EMPENHO EMO ON EMO.ID_EMPENHO = E.ID_EMPENHO AND EMO.NUMERO = E.NUMERO AND EMO.ID_ORGAO = E.ID_ORGAO AND EMO.ID_EXERCICIO = E.ID_EXERCICIO AND EMO.TIPO_DESPESA = 'EMO'\n"
				+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
				+ "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

		// Same exclusive priority as the other dialog: date range, then number range, then "not
		// printed".
		if (getEmissaoData()) {
			cmd += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND "
					+ Util.quotarStr(Util.brToJavaDate(getData2())) + "\n";
		} else {
			if (getEmissaoNumero()) {
				cmd += "AND E.ID_EMPENHO BETWEEN " + getEmpenho1() + " AND " + getEmpenho2() + "\n";
			} else {
				if (getNaoImpresso()) {
					cmd += "AND E.IMPRESSO = 'N' \n";
				}
			}
		}

		if (getUsuario()) {
			cmd += "AND E.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + "\n";
		}

		// With no ordering option chosen, ord keeps whatever it held before, empty at first.
		if (getOrdemEmpenho()) {
			ord = "ORDER BY E.ID_EMPENHO, E.NUMERO\n";
		} else {
			if (getOrdemFicha()) {
				ord = "ORDER BY E.ID_FICHA\n";
			} else {
				if (getOrdemData()) {
					ord = "ORDER BY E.DATA\n";
				}
			}
		}
	}

}
