/*
 * Builds and shows the report of original ("EMO") empenhos for the current organ and exercise,
 * filtered and ordered by the options the dialog's superclass exposes. The constructor stores the
 * fixed WHERE part. visualizar and imprimir both call montarRelatorio first, which rebuilds the
 * extra AND clauses in cmd and the ORDER BY in ord. They then join the static query, where, cmd
 * and ord, in that order, into the SQL handed to RptEmissaoEmpenho.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.ModeloEmissaoEmpenho;

import java.awt.Dimension;

import relatorio.RptEmissaoEmpenho;

public class DlgEmissaoEmpenho extends ModeloEmissaoEmpenho {

	private Acesso acesso;
	private int id_exercicio;
	private String id_orgao;
	private String usuario;
	private String rodape;
	private boolean admin;
	private String id_unidade;

	/**
	 * where takes the organ and exercise from Global, not from the constructor arguments; cmd
	 * lines all start with AND, so they only make sense after where; subtitulo stays empty and is
	 * passed through to the report.
	 */
	private String where = "", cmd = "", ord = "", subtitulo = "";

	public DlgEmissaoEmpenho(Acesso vAcesso, String vId_orgao, int vId_exercicio, String vUsuario, String vRodape, boolean vAdmin,
			String vId_unidade) {
		super("EMPENHO ORÇAMENTARIO");

		// centraliza a janela na tela
		Dimension dim = getToolkit().getScreenSize();
		// Centering uses the size the superclass constructor already set; a window still sized 0x0
		// would put its corner at the screen's middle.
		int x = ((int) (dim.getWidth() - this.getSize().getWidth())) / 2;
		int y = ((int) (dim.getHeight() - this.getSize().getHeight())) / 2;
		this.setLocation(x, y);

		acesso = vAcesso;

		id_orgao = vId_orgao;
		id_exercicio = vId_exercicio;
		usuario = vUsuario;
		admin = vAdmin;
		id_unidade = vId_unidade;
		rodape = vRodape;

		where = "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = "
				+ Global.exercicio + "\n";

	}

	protected void visualizar() {
		montarRelatorio();

		System.out.println(sql_emissao_empenho + where + cmd + ord);
		// Same query as imprimir; only the third argument differs, true here and false there.
		RptEmissaoEmpenho rpt = new RptEmissaoEmpenho(this, acesso, true, sql_emissao_empenho + where + cmd + ord, "", subtitulo,
				"");
		rpt.exibirRelatorio();
	}

	protected void imprimir() {
		montarRelatorio();
		RptEmissaoEmpenho rpt = new RptEmissaoEmpenho(this, acesso, false, sql_emissao_empenho + where + cmd + ord, "", subtitulo,
				"");
		rpt.exibirRelatorio();
	}

	/**
	 * The LEFT JOINs keep empenhos that lack a ficha, supplier, purchase or agreement, with those
	 * columns null; ID_APLICACAO falls back to the ficha's application whenever the empenho's
	 * ID_RECURSO is null.
	 */
	public static String sql_emissao_empenho = "SELECT DISTINCT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
			+ "E.ID_CONVENIO, E.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO, \n"
			+ "E.HISTORICO, E.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n"
			+ "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, \n"
			+ "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, \n"
			+ "E.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, null AS APLICACAO, FH.ID_REGFUNCAO, \n"
			+ "F.NUMERO AS NUM_FORNECEDOR, E.DOCUMENTO, F.FEBRABAN, E.ID_LICITACAO, E.ID_REGEMPENHO, E.ORIGEM, e.NUM_ACAO, e.NUM_PRECATORIO, \n"
			+ "R.PLACA_VEICULO, F.CONTA_CONFIRMADA, CC.TIPO, CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR\n"
			+ "FROM CONTABIL_EMPENHO E\n"
			+ "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
			+ "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
			+ "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
			+ "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO \n"
			+ "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
			+ "LEFT JOIN COMPRA C ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_EXERCICIO = E.ID_EXERCICIO AND C.ID_ORGAO = E.ID_ORGAO\n"
			+ "LEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO\n"
			+ "LEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO\n";

	private void montarRelatorio() {

		// Cleared on each call so repeated previews don't append the same clauses twice.
		cmd = "";

		// The three filters are exclusive and checked in priority order: a date range wins over a
		// number range, which wins over "not printed"; if none is chosen, no extra filter is
		// added.
		if (getEmissaoData()) {
			cmd += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND "
					+ Util.quotarStr(Util.brToJavaDate(getData2())) + "\n";
		} else {
			if (getEmissaoNumero()) {
				// Numbers are inserted unquoted, e.g. 10 and 20 give "AND E.ID_EMPENHO BETWEEN 10
				// AND 20".
				cmd += "AND E.ID_EMPENHO BETWEEN " + getEmpenho1() + " AND " + getEmpenho2() + "\n";
			} else {
				if (getNaoImpresso()) {
					cmd += "AND E.IMPRESSO = 'N' \n";
				}
			}
		}

		// The operator filter is independent and combines with whichever filter above was chosen.
		if (getUsuario()) {
			cmd += "AND E.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + "\n";
		}

		// If no ordering option is set, ord keeps its previous value, which is empty on the first
		// call, giving no ORDER BY.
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
