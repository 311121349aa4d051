/*
 * Builds a pipe-delimited MANAD text file for the session órgão and one exercise, reading the data
 * from the accounting database through Acesso and logging progress to a JTextArea. Each record
 * method runs its own query, appends its lines to the file returned by imprime(), and adds to
 * shared counters. aberturaReg0 must run first: it creates or truncates the file and sets
 * ano_inicial, which fornecedor() later reads. The closing methods encerraL, reg9900, encerra9 and
 * encerraArqDig turn those counters into the L990, 9900, 9990 and 9999 totals, so they must come
 * last and in that order. Each method wraps any failure in a RuntimeException.
 */
package txt.manad;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class ExportarManad {

	/**
	 * Progress and error lines are appended here by addLogRow; the constructor clears it.
	 */
	private JTextArea txtLog;

	private Acesso acesso;

	/**
	 * Directory that imprime() joins with "/manad_..." to name the output file.
	 */
	private String caminho;

	private XStream xstream;

	/**
	 * Exercise year as given by the caller; the code strips single quotes before each use, so the
	 * value works with or without them.
	 */
	private String ano;

	/**
	 * Running line count for block L. Every L method adds its rows, and encerraL and reg9900 add
	 * more; encerraArqDig uses the final value in the 9999 total.
	 */
	private int contadorL990 = 0;
	/**
	 * Per-record row counts read only by reg9900. Each is assigned rather than added to, so it
	 * holds the row count of the last call to its method.
	 */
	private int contadorL050 = 0;
	private int contadorL100 = 0;
	private int contadorL150 = 0;
	private int contadorL200 = 0;
	private int contadorL250 = 0;
	private int contadorL300 = 0;
	private int contadorL350 = 0;
	private int contadorL400 = 0;
	private int contadorL450 = 0;
	private int contadorL500 = 0;
	private int contadorL550 = 0;
	private int contadorL600 = 0;
	private int contadorL650 = 0;
	private int contadorL700 = 0;
	private int contadorL750 = 0;

	/**
	 * Starts at 9 and grows by one per optional 9900 line and per closing record, so after
	 * encerra9 it equals the number of block-9 lines; see reg9900 and encerra9 for a traced
	 * example.
	 */
	private int contador9990 = 9;
	private int contadorBloco0 = 0;

	/**
	 * Digits of the órgão CNPJ with '.', '/' and '-' removed; part of the output file name built
	 * by imprime().
	 */
	private String cnpj_entidade;

	/**
	 * Set only by aberturaReg0: the earliest empenho year among the liquidations of the exercise,
	 * or ano when that query returns no row. fornecedor() uses it as the lower bound of its year
	 * filter, so calling fornecedor() before aberturaReg0 leaves it null.
	 */
	private String ano_inicial;

	/**
	 * Construtor.
	 */
	public ExportarManad(JTextArea txtLog, Acesso acesso, String caminho, String ano) {

		// recebe o cnpj do Órgão da sessão
		String sql = "SELECT O.CNPJ FROM CONTABIL_ORGAO O WHERE O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		System.err.println(sql);

		// Uses the acesso parameter, because the field is assigned only further down.
		Vector qry = acesso.getVector(sql);

		// Only the first row is read; a second row for the same órgão id would be ignored.
		Object[] lin = (Object[]) qry.get(0);

		// The CNPJ's digits, as 0050 writes them, form part of the output file name through
		// imprime(). If the órgão has no row, get(0) throws before any field is set.
		cnpj_entidade = Util.extrairStr(lin[0]).replace(".", "").replace("/", "").replace("-", "");	

		this.txtLog = txtLog;
		this.acesso = acesso;
		this.caminho = caminho;

		xstream = new XStream();

		this.ano = ano;

		// Must follow the txtLog assignment; clearLog reads the field.
		clearLog();

	}

	/**
	 * Adiciona uma linha no log.
	 * 
	 * @param row
	 */
	private void addLogRow(String row) {

		// Inserting at the document's current length appends the row after any text already in the
		// log.
		Document d = txtLog.getDocument();

		try {
			d.insertString(d.getLength(), row + "\n", null);
		}
		catch (BadLocationException e) {
		}

	}

	/**
	 * Limpa o log.
	 */
	private void clearLog() {

		txtLog.setText("");

	}

	/**
	 * Verifica se o CPF/CPNJ e válido
	 * tipo 1 = CPF
	 * tipo 2 = CGC
	 * 
	 */
	private boolean verificarCPFCNPJ(String val, int tipo) {

		// Strips the characters . - / \ from the value before validating it. Any tipo other than 1
		// or 2 returns true without checking anything.
		if (tipo == 1) {
			return Util.cpfValido(Util.desmascarar(".-/\\", val));
		}
		else if (tipo == 2) {
			return Util.cgcValido(Util.desmascarar(".-/\\", val));
		}

		return true;
	}

	/**
	 * Ano do exercício como literal SQL
	 * 
	 * @return ano entre aspas
	 */
	private String anoSql() {
		// Removes any quotes from ano and then quotes it again, so ano given with or without
		// quotes yields the same SQL literal.
		return Util.quotarStr(ano.replace("'", ""));
	}

	/**
	 * Busca movimento
	 * 
	 * @param id_ficha
	 * @return valor
	 */

	public double getMovimento(String id_ficha) {

		// Sums the positive credits for one ficha of type O or S in the session órgão and
		// exercise. Only the first column of the first row is read. The C columns in the WHERE
		// clause match the FH columns through the join, so they filter the same rows.
		String sql = "SELECT SUM(C.VALOR) " + " FROM CONTABIL_CREDITO C " + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" + " WHERE C.VALOR > 0 and FH.TIPO_FICHA IN ('O', 'S')" + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ID_EXERCICIO = " + anoSql() + " AND C.ID_FICHA = " + Util.quotarStr(id_ficha);

		Vector qry = acesso.getMatrizPura(sql);
		Object[] lin = (Object[]) qry.get(0);

		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Busca especial
	 * 
	 * @param id_ficha
	 * @return valor
	 */

	public double getEspecial(String id_ficha) {

		// Like getMovimento, but counts only positive credits for fichas of type E, and filters on
		// the FH columns.
		String sql = "SELECT SUM(C.VALOR) " + " FROM CONTABIL_CREDITO C " + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" + " WHERE C.VALOR > 0 and FH.TIPO_FICHA IN ('E')" + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_EXERCICIO = " + anoSql() + " AND FH.ID_FICHA = " + Util.quotarStr(id_ficha);

		Vector qry = acesso.getMatrizPura(sql);
		Object[] lin = (Object[]) qry.get(0);

		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Busca extra
	 * 
	 * @param id_ficha
	 * @return valor
	 */

	public double getExtra(String id_ficha) {

		// Same positive-credit sum as getEspecial, for fichas of type X.
		String sql = "SELECT SUM(C.VALOR) " + " FROM CONTABIL_CREDITO C " + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" + " WHERE C.VALOR > 0 and FH.TIPO_FICHA IN ('X')" + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_EXERCICIO = " + anoSql() + " AND FH.ID_FICHA = " + Util.quotarStr(id_ficha);

		Vector qry = acesso.getMatrizPura(sql);
		Object[] lin = (Object[]) qry.get(0);

		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Busca redução
	 * 
	 * @param id_ficha
	 * @return valor
	 */

	public double getReducao(String id_ficha) {

		// Sums only negative credits for the ficha, with no TIPO_FICHA filter. Multiplying by -1
		// turns the total positive: credits of -100 and -50 give 150.
		String sql = "SELECT SUM(C.VALOR) * -1 " + " FROM CONTABIL_CREDITO C " + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" + " WHERE C.VALOR < 0 " + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_EXERCICIO = " + anoSql() + " AND FH.ID_FICHA = " + Util.quotarStr(id_ficha);

		Vector qry = acesso.getMatrizPura(sql);
		Object[] lin = (Object[]) qry.get(0);

		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Busca liquidado
	 * 
	 * @param id_ficha
	 * @return valor
	 */

	public double getLiquidado(String id_ficha) {

		// Bounds the liquidation dates with literals built in month/day/year order. The range
		// covers the calendar year rather than filtering on ID_EXERCICIO.
		String data1 = Util.quotarStr("01/01/" + ano);
		String data2 = Util.quotarStr("12/31/" + ano);

		String sql = "SELECT SUM(L.VALOR)" + "\nFROM CONTABIL_LIQUIDACAO L " + "\nINNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO " + "\nWHERE L.DATA between " + data1 + " and " + data2 + "\nAND EM.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + "\nAND EM.ID_FICHA = " + Util.quotarStr(id_ficha);

		Vector qry = acesso.getMatrizPura(sql);
		Object[] lin = (Object[]) qry.get(0);

		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Busca Pagamento
	 * 
	 * @param id_ficha
	 * @return valor
	 */

	public double getPagamento(String id_ficha) {

		// Pagamentos are filtered by P.ID_EXERCICIO and by the four empenho TIPO_DESPESA values,
		// the same set used by getLiquidado.
		String sql = "SELECT SUM(P.VALOR)" + "\nFROM CONTABIL_PAGAMENTO P " + "\nINNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO " + "\nWHERE P.ID_EXERCICIO = " + anoSql() + "\nAND EM.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + "\nAND EM.ID_FICHA = " + Util.quotarStr(id_ficha);

		Vector qry = acesso.getMatrizPura(sql);
		Object[] lin = (Object[]) qry.get(0);

		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Busca Empenhada
	 * 
	 * @param id_ficha
	 * @return valor
	 */

	public double getEmpenhada(String id_ficha) {

		// Counts only empenhos of type EMO and EOA, a narrower set than getLiquidado and
		// getPagamento, which also include SEO and SOA.
		String sql = "SELECT SUM(EM.VALOR)" + "\nFROM CONTABIL_EMPENHO EM " + "\nWHERE EM.ID_EXERCICIO = " + anoSql() + "\nAND EM.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")" + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA') " + "\nAND EM.ID_FICHA = " + Util.quotarStr(id_ficha);

		Vector qry = acesso.getMatrizPura(sql);
		Object[] lin = (Object[]) qry.get(0);

		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Cria o arquivo e insere a abertura do arquivo digital
	 * 
	 * 0000
	 */
	public void aberturaReg0(String ibge, String finalidade) {

		// Name, CNPJ and UF of the session órgão; one 0000 line is written per returned row.
		String sql = "SELECT O.NOME, O.CNPJ, O.UF FROM CONTABIL_ORGAO O WHERE O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Abertura Arquivo Digital - " + qry.size());

		// Earliest year of the empenho dates behind the liquidations made in this exercise; it
		// becomes the start year of the 0000 period.
		sql = "select min(extract(year from E.DATA)) \n" + "from CONTABIL_LIQUIDACAO L \n" + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + "where extract(year from L.DATA) = " + anoSql() + "\n" + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		System.err.println(sql);

		Vector qry_ = acesso.getVector(sql);// menor ano dos empenhos liquidados no exercicio

		// Default used when the query returns no row at all.
		ano_inicial = ano; // recebe primeiro ano do exercicio

		if (qry_.size() > 0) {

			Object[] lin_ = (Object[]) qry_.get(0);

			ano_inicial = Util.extrairStr(lin_[0]);

		}

		try {

			// PrintWriter(File) creates the file or empties an existing one. Every later method
			// opens the same path in append mode, so this method has to run first or those lines
			// are lost.
			PrintWriter p = new PrintWriter(imprime());

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				// An empty CNPJ is only logged; the 0000 line is still written with an empty
				// field.
				if (Util.extrairStr(lin[1]).length() == 0) {

					addLogRow("   * Erro >> Linha 0000 " + Util.extrairStr(lin[0]));

				}

				// linha 1
				p.print("0000");
				p.print("|");
				p.print(Util.extrairStr(lin[0]));
				p.print("|");
				p.print(Util.extrairStr(lin[1]));
				p.print("|");
				p.print("");
				p.print("|");
				p.print("");
				p.print("|");
				p.print("");
				p.print("|");
				p.print(Util.extrairStr(lin[2])); // UF
				p.print("|");
				p.print(""); // IE
				p.print("|");
				p.print(ibge); // código Município IBGE
				p.print("|");
				p.print("");
				p.print("|");
				p.print("");
				p.print("|");
				p.print("0");
				p.print("|");
				// Day and month come first: the start field is 0101 followed by ano_inicial, and
				// the end field is 3112 followed by ano, each with quotes removed.
				p.print("0101" + ano_inicial.replace("'", "")); // Ano Inicial do Exercicio
				p.print("|");
				p.print("3112" + ano.replace("'", "")); // Ano Final
				p.print("|");
				p.print("003"); // versão do leiaute
				p.print("|");
				p.print(finalidade); // Tipo da finalidade
				p.print("|");
				p.println("2"); // Forma de tributação
			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Insere a abertura do bloco 0
	 * 
	 * 0001
	 */
	public void abertura0() {

		try {

			// FileOutputStream with append true adds to the file that aberturaReg0 created; the
			// same open-append-close pattern repeats in every record method below.
			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			addLogRow(">> Abertura Bloco 0 - 1");

			p.print("0001");
			p.print("|");
			p.print("0");
			p.println("");

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Insere os dados do contabilista
	 * 
	 * 0050
	 */
	public void dadosContabilista(String nome, String cpf, String crc, String dt_ini, String dt_fin, String end, String num, String compl, String bairro, String cep, String uf, String cx, String fone, String fax, String email) {

		String sql = "SELECT O.NOME, O.CNPJ, O.UF FROM CONTABIL_ORGAO O WHERE O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		System.err.println(sql);

		// Reads the órgão again only for its CNPJ; the contador's own details come from the
		// parameters.
		Vector qry = acesso.getVector(sql);

		addLogRow(">> Dados do Contabilista - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			// One 0050 line per órgão row. The empty-CNPJ check only logs and does not skip the
			// line.
			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				if (Util.extrairStr(lin[1]).length() == 0) {

					addLogRow("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(lin[0]));

				}

				p.print("0050");
				p.print("|" + nome);
				p.print("|" + Util.extrairStr(lin[1]).replace(".", "").replace("/", "").replace("-", ""));
				// Reassigns the value that imprime() uses for the file name, the same digits the
				// constructor kept, so every record stays in one file.
				cnpj_entidade = Util.extrairStr(lin[1]).replace(".", "").replace("/", "").replace("-", "");
				// Only cpf has '.', '/' and '-' removed; the other parameters go out as given. The
				// dates lose their slashes two lines down.
				p.print("|" + cpf.replace(".", "").replace("/", "").replace("-", ""));
				p.print("|" + crc);
				p.print("|" + dt_ini.replace("/", ""));
				p.print("|" + dt_fin.replace("/", ""));
				p.print("|" + end);
				p.print("|" + num);
				p.print("|" + compl);
				p.print("|" + bairro);
				p.print("|" + cep);
				p.print("|" + uf);
				p.print("|" + cx);
				// The município field after cx is always left empty.
				p.print("|");// cod municipio
				p.print("|" + fone);
				p.print("|" + fax);
				p.println("|" + email);

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Insere os dados do técnico
	 * 
	 * 0100
	 */
	public void dadosTecnico(String nome, String cargo, String dt_ini, String dt_fin, String cpf, String fone, String fax, String email) {

		String sql = "SELECT O.NOME, O.CNPJ, O.UF FROM CONTABIL_ORGAO O WHERE O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Dados do Técnico - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			// Takes the first row without a size check, so an órgão id with no row ends in a
			// RuntimeException before anything is written.
			lin = (Object[]) qry.get(0);

			p.print("0100");
			p.print("|" + nome);
			p.print("|" + cargo);
			p.print("|" + dt_ini.replace("/", ""));
			p.print("|" + dt_fin.replace("/", ""));
			// Only '.' and '/' are removed from the CNPJ here, unlike in 0050, where '-' is
			// removed too.
			p.print("|" + Util.extrairStr(lin[1]).replace(".", "").replace("/", ""));
			p.print("|" + cpf);
			p.print("|" + fone);
			p.print("|" + fax);
			p.println("|" + email);

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorBloco0++;
	}

	/**
	 * Encerra o bloco 0
	 * 
	 * 0990
	 */
	public void encerra0() {

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			addLogRow(">> Encerramento 0 - 1");

			p.print("0990");
			p.print("|");
			p.print("5");
			p.println("");

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Insere a abertura do bloco L
	 * 
	 * L001
	 */
	public void aberturaL() {

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			addLogRow(">> Abertura - 1");

			p.print("L001");
			p.print("|");
			p.print("0");
			p.println("");

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		// Counts the L001 line itself in the block-L total.
		contadorL990++;

	}

	/**
	 * Insere dados dos empenhos
	 * 
	 * L050
	 */
	public void empenhosL050() {

		// Non-restos empenhos (EMO, EOA) of the exercise and órgão. Function and subfunction come
		// from the parent and child rows of CONTABIL_FUNCAO, and the rubrica from the parent of
		// the ficha's despesa. The inner joins drop any empenho without a matching fornecedor,
		// subelemento or function chain, so those empenhos produce no L050 line.
		String sql = "select FH.ID_FICHA, FH.ID_UNIDADE, FU.ID_FUNCAO, SU.ID_FUNCAO, FH.ID_PROGRAMA, FH.ID_PROJETO, EL.ID_DESPESA,\n" + "E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_EMPENHO, E.TIPO_DESPESA, E.DATA, E.VALOR, E.HISTORICO, FH.ID_RECURSO, E.ID_FORNECEDOR\n" + "from CONTABIL_EMPENHO E\n" + "join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n" + "join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n" + "join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + "join CONTABIL_DESPESA EL on EL.ID_REGDESPESA = D.ID_PARENTE\n" + "join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n" + "join CONTABIL_FUNCAO SU on SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" + "join CONTABIL_FUNCAO FU on FU.ID_REGFUNCAO = SU.ID_PARENTE\n" + "left join CONTABIL_OBRA O on O.ID_OBRA = E.ID_OBRA and O.ID_ORGAO = E.ID_ORGAO and O.ID_EXERCICIO = E.ID_EXERCICIO \n" + "where E.TIPO_DESPESA in ('EMO', 'EOA') and E.ID_EXERCICIO = " + anoSql() + "\nand E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "order by E.ID_EMPENHO";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Empenhos - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				// recebe Objeto

				lin = (Object[]) qry.get(i);

				// Column 1 is the unidade; an empty value is logged, but the line is still
				// written.
				if (Util.extrairStr(lin[1]).length() == 0) {

					addLogRow("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(lin[0]));

				}

				p.print("L050");
				p.print("|");
				p.print(Global.Orgao.id); // cod entidade
				p.print("|");
				p.print(Util.extrairStr(lin[1])); // cod unidade orcamentaria
				p.print("|");
				p.print(Util.extrairStr(lin[2])); // cod funcao
				p.print("|");
				p.print(Util.extrairStr(lin[3])); // cod subfunção
				p.print("|");
				// The same program code fills this field and the next one.
				p.print(Util.extrairStr(lin[4])); // cod programas
				p.print("|");
				p.print(Util.extrairStr(lin[4])); // interveniente cod programas
				p.print("|");
				p.print(Util.extrairStr(lin[5])); // cod projeto ativ
				p.print("|");
				p.print(Util.extrairStr(lin[6])); // cod rubrica da despesa
				p.print("|");
				// Keeps the first two characters of the recurso code, or the whole code when it is
				// shorter than two characters.
				String cod_recurso = Util.extrairStr(lin[14]);
				p.print(cod_recurso.substring(0, Math.min(2, cod_recurso.length()))); // 2 primeiros digitos do cod recurso
				p.print("|");

				p.print("");
				p.print("|");
				p.print(Util.extrairStr(lin[9])); // num empenho
				p.print("|");
				// The date goes from the database value to the Brazilian day/month/year text and
				// then loses its slashes, giving eight digits.
				p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[11], acesso.getSgbd())).replaceAll("/", "")); // data empenho
				p.print("|");

				// Yields the magnitude: an amount of -250.75 becomes 250.75. The dots are then
				// removed from the formatted text, and so is any minus sign.
				double valor_empenho = Util.extrairDouble(lin[12]) > 0 ? Util.extrairDouble(lin[12]) : Util.extrairDouble(lin[12]) * -1;

				p.print(Util.parseSqlToBrFloat(valor_empenho).replace(".", "").replaceAll("-", ""));// valor empenho

				p.print("|");

				// Verifica tipo do empenho

				String tipo_empenho = "";

				// EMO maps to D and EOA to C. The query selects only these two types, so the empty
				// default is not reached from this query.
				if (Util.extrairStr(lin[10]).equals("EMO")) { // verifica tp empenho orcamentário = D

					tipo_empenho = "D";
				}
				else if (Util.extrairStr(lin[10]).equals("EOA")) { // verifica se o tp empenho corrente = C

					tipo_empenho = "C";
				}

				p.print(Util.Texto.alinharEsquerda(tipo_empenho, 1));// tipo despesa
				p.print("|");
				p.print(Util.extrairStr(lin[15])); // cod fornecedor
				p.print("|");

				// Line breaks are removed with no space put in their place, so the two sides of a
				// break run together. A blank or whitespace-only histórico is replaced by a fixed
				// text.
				String vshistorico = Util.extrairStr(lin[13]).replaceAll("\n", "").trim();

				if (vshistorico.length() > 0) {
					p.println(vshistorico);
				}
				else {
					p.println("EMPENHO EFETUADO NESTA DATA");
				}

			}

			p.close();

		}
		catch (Exception e) {
			{
				throw new RuntimeException(e);
			}
		}

		// The block-L total accumulates; the L050 count is replaced so that reg9900 reports this
		// call's rows.
		contadorL990 += qry.size();
		contadorL050 = qry.size();

	}

	/**
	 * Insere dados da liquidação do empenho
	 * 
	 * L100
	 */
	public void liquidaEmpenhoL100() {

		// Here the date bounds go through Util.parseBrStrToSqlDate from day/month/year text,
		// unlike the literals built in getLiquidado.
		String data1 = Util.quotarStr(Util.parseBrStrToSqlDate("01/01/" + ano));

		String data2 = Util.quotarStr(Util.parseBrStrToSqlDate("31/12/" + ano));

		String sql = "select E.ID_EMPENHO, A.ID_LIQUIDACAO, A.DATA, A.VALOR, E.TIPO_DESPESA, A.HISTORICO, A.ANULACAO\n" + "from CONTABIL_LIQUIDACAO A\n" + "inner join CONTABIL_EMPENHO E on A.ID_REGEMPENHO = E.ID_REGEMPENHO\n" + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SOA', 'SEO') AND A.DATA between " + data1 + " and " + data2 + "\n" + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "order by E.ID_EMPENHO";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Liquidação de Empenho - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				// recebe Objeto

				lin = (Object[]) qry.get(i);

				// Column 1 is the liquidation id; an empty id is logged, and the line is still
				// written.
				if (Util.extrairStr(lin[1]).length() == 0) {

					addLogRow("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(lin[0]));

				}

				p.print("L100");
				p.print("|");
				p.print(Util.extrairStr(lin[0])); // num empenho
				// A constant 012 field follows the empenho number.
				p.print("|012");
				p.print("|");
				p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[2], acesso.getSgbd())).replaceAll("/", ""));// data
				p.print("|");
				// Same magnitude rule as in L050; the D/C field below carries the direction
				// instead of a sign.
				double valor_liquidacao = Util.extrairDouble(lin[3]) > 0 ? Util.extrairDouble(lin[3]) : Util.extrairDouble(lin[3]) * -1;
				p.print(Util.parseSqlToBrFloat(valor_liquidacao).replace(".", ""));// valor liquidacao
				p.print("|");

				String tipo_empenho = "";

				// Only ANULACAO equal to "N" gives D; any other value, including an empty one,
				// gives C.
				if (Util.extrairStr(lin[6]).equals("N")) { // verifica se é anulação ou não
					tipo_empenho = "D";
				}
				else {
					tipo_empenho = "C";
				}

				p.print(tipo_empenho);
				p.print("|");

				// Unlike L050, line breaks here become spaces before trimming.
				String vshistorico = Util.extrairStr(lin[5]).replaceAll("\n", " ").trim();

				if (vshistorico.length() > 0) {
					p.println(vshistorico);
				}
				else {
					p.println("LIQUIDACAO EFETUADO NESTA DATA");
				}

			}

			p.close();

		}
		catch (Exception e) {
			{
				throw new RuntimeException(e);
			}
		}

		contadorL990 += qry.size();
		contadorL100 = qry.size();

	}

	/**
	 * Insere dados dos pagamentos dos empenhos
	 * 
	 * L150
	 */
	public void pagamentoEmpenhoL150() {

		// Each pagamento carries the ficha's unidade, the subelemento's despesa code as the debit
		// classification, and the plano code of the paying conta as the credit classification.
		String sql = "select FR.ID_UNIDADE, E.ID_EMPENHO, A.ID_PAGTO, A.DATA, A.VALOR, E.TIPO_DESPESA, A.HISTORICO, D.ID_DESPESA AS DEBITO,\n"
				+ "P.ID_PLANO AS CREDITO, A.ANULACAO\n"
				+ "FROM CONTABIL_PAGAMENTO A\n"
				+ "INNER JOIN CONTABIL_EMPENHO E ON A.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
				+ "INNER JOIN CONTABIL_FICHA_DESPESA FR ON FR.ID_FICHA = E.ID_FICHA AND FR.ID_ORGAO = E.ID_ORGAO AND FR.ID_EXERCICIO = E.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
				+ "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n"
				+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
				+ "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SOA', 'SEO') and A.ID_EXERCICIO = "                					
                + anoSql() + "\n"
				+ "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
				+ "ORDER BY E.ID_EMPENHO";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Pagamento Empenhos - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				// recebe Objeto

				lin = (Object[]) qry.get(i);

				// Column 1 is the empenho number; an empty value is only logged.
				if (Util.extrairStr(lin[1]).length() == 0) {

					addLogRow("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(lin[0]));

				}

				p.print("L150");
				p.print("|");
				p.print(Util.extrairStr(lin[1])); // cod num empenho
				p.print("|");
				p.print(Util.extrairStr(lin[2])); // cod num pagamento
				p.print("|");
				p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[3], acesso.getSgbd())).replaceAll("/", "")); // data
																		// pagamento
				p.print("|");
				// Amounts are written as magnitudes; the anulação flag below decides D or C.
				double valor_pagto = Util.extrairDouble(lin[4]) > 0 ? Util.extrairDouble(lin[4]) : Util.extrairDouble(lin[4]) * -1;
				p.print(Util.parseSqlToBrFloat(valor_pagto).replace(".", "")); // valor
																  // pagamento
																  // montetario
				p.print("|");

				// verirfica se é anulação do empenho
				String tipo_empenho = "";

				// "N" means the pagamento is not an anulação and gives D; every other value gives
				// C.
				if (Util.extrairStr(lin[9]).equals("N")) {
					tipo_empenho = "D";
				}
				else {
					tipo_empenho = "C";
				}

				p.print(Util.Texto.alinharEsquerda(tipo_empenho, 1));// tipo pagto
				p.print("|");
				// An empty field sits between the D/C flag and the debit classification.
				p.print("");
				p.print("|");
				p.print(Util.extrairStr(lin[7])); // classificação despesa
				p.print("|");
				// The unidade code follows each classification, both the debit one and the credit
				// one.
				p.print(Util.extrairStr(lin[0])); // cod unidade
				p.print("|");
				p.print(Util.extrairStr(lin[8])); // classificação plano
				// contrario
				p.print("|");
				p.print(Util.extrairStr(lin[0])); // cod unidade
				p.println("");

			}

			p.close();

		}
		catch (Exception e) {
			{
				throw new RuntimeException(e);
			}
		}

		contadorL990 += qry.size();
		contadorL150 = qry.size();

	}

	/**
	 * Insere dados do balancete da receita
	 * 
	 * L200
	 */
	public void balanceteReceitaL200() {

		// Groups receipt entries of types REO and ROA per receita code. It also pulls the code of
		// the receita three parent levels up (column 9), the level (S.NIVEL), a literal empty
		// column 5 and a literal 'S' as the classification. SUM(FR.VL_ORCADA) adds the ficha's
		// budgeted value once per joined entry row.
		String sql = "select FR.ID_EXERCICIO, R.ID_RECEITA, FR.ID_ORGAO, SUM(FR.VL_ORCADA), SUM(CL.VALOR), '', \n"
				+ "R.NOME, S.NIVEL, 'S' AS TIPO, RU.ID_RECEITA\n"
				+ "FROM CONTABIL_LANCTO_RECEITA CL\n"
				+ "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CL.ID_FICHA AND FR.ID_ORGAO = CL.ID_ORGAO AND FR.ID_EXERCICIO = CL.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
				+ "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n"
				+ "WHERE FR.ID_ORGAO =" + Util.quotarStr(Global.Orgao.id) + "\n"
				+ "AND FR.ID_EXERCICIO =" + anoSql() + "\n"
				+ "AND CL.TIPO IN ('REO', 'ROA')\n"
				+ "GROUP BY FR.ID_EXERCICIO, R.ID_RECEITA, FR.ID_ORGAO, R.NOME, S.NIVEL, RU.ID_RECEITA\n"
				+ "ORDER BY R.ID_RECEITA";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Balancete da Receita - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				// Column 1 is the receita code; an empty code is logged, and the line is still
				// written.
				if (Util.extrairStr(lin[1]).length() == 0) {

					addLogRow("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(lin[0]));

				}

				p.print("L200");

				p.print("|");
				p.print(ano.replace("'", "")); // Exercicio
				p.print("|");

				double valor_orcada = 0;
				double valor_realizada = 0;
				String id_receita = "";
				
				// verifica se há valor orçado negativo
				if (Util.extrairDouble(lin[3]) < 0) {

					// A negative budgeted total is written as its magnitude.
					valor_orcada = Util.extrairDouble(lin[3]) * -1; // converte para posito
					id_receita = Util.extrairStr(lin[9]); // se há valor orçamentário negativo atribui a conta da coluna 9 à conta do bloco 200
				} else {

					valor_orcada = Util.extrairDouble(lin[3]);
					id_receita = Util.extrairStr(lin[1]); // se não, atribui a conta da coluna 1 à conta do bloco 200

				}
				
				// verifica se há valor realizado negativo
				if (Util.extrairDouble(lin[4]) < 0) {

					// The realized total gets the same sign handling as the budgeted one.
					valor_realizada = Util.extrairDouble(lin[4]) * -1;// converte para posito
					id_receita = Util.extrairStr(lin[1]); // atribui a conta da coluna 1 à conta do bloco 200

				} else {

					valor_realizada = Util.extrairDouble(lin[4]);
					id_receita = Util.extrairStr(lin[1]); // atribui a conta da coluna 1 à conta do bloco 200

				}

				p.print(id_receita); // cod classificação receita
				p.print("|");
				p.print(Util.extrairStr(lin[2])); // cod origem receita
				p.print("|");
				// Dots are removed from the formatted amount, as in every amount field of this
				// file.
				p.print(Util.parseSqlToBrFloat(valor_orcada).replace(".", "")); // valor orçado
				p.print("|");
				p.print(Util.parseSqlToBrFloat(valor_realizada).replace(".", "")); // valor realizada
				p.print("|");
				p.print(Util.extrairStr(lin[5])); // cod recurso zonas rurais
				p.print("|"); 
				p.print(Util.extrairStr(lin[6])); // descrição
				p.print("|"); 
				p.print(Util.extrairStr(lin[8])); // classificação
				p.print("|");
				p.print(Util.extrairStr(lin[7])); // nível da conta
				p.println("");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL200 = qry.size();

	}

	/**
	 * Insere dados do balancete da despesa
	 * 
	 * L250
	 */
	public void balanceteDespesaL250() {

		// One row per despesa ficha of the exercise and órgão, with unidade, rubrica (parent of
		// the ficha's despesa), function chain, program, project and initial dotação. The inner
		// joins drop fichas without a matching unidade, program, function or project.
		String sql = "SELECT FH.ID_EXERCICIO, FH.ID_FICHA, FH.ID_ORGAO, FH.ID_UNIDADE, U.NOME, EL.ID_DESPESA, EL.NOME,\n"
				+ "F.ID_FUNCAO, SF.ID_FUNCAO AS SUBFUNCAO, P.ID_PROGRAMA, PR.ID_PROJETO, \n"
				+ "SUM(FH.VL_ORCADA) AS DOT_INICIAL, FH.ID_APLICACAO\n"
				+ "FROM CONTABIL_FICHA_DESPESA FH\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "WHERE FH.ID_EXERCICIO ="+ anoSql() + "\n"
				+ "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +"\n"
				+ "GROUP BY FH.ID_EXERCICIO, FH.ID_FICHA, FH.ID_ORGAO, FH.ID_UNIDADE, \n"
				+ "U.NOME, EL.ID_DESPESA, EL.NOME, F.ID_FUNCAO, SF.ID_FUNCAO, P.ID_PROGRAMA, \n"
				+ "PR.ID_PROJETO, FH.ID_APLICACAO\n"
				+ "ORDER BY FH.ID_UNIDADE, EL.ID_DESPESA";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Balancete da Despesa - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				// Column 1 is the ficha id, which also drives the seven per-ficha queries below.
				if (Util.extrairStr(lin[1]).length() == 0) {

					addLogRow("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(lin[0]));

				}

				p.print("L250");
				p.print("|");
				p.print(ano.replace("'", "")); // Exercicio
				p.print("|");
				p.print(Util.extrairStr(lin[2])); // cod orgao
				p.print("|");
				p.print(Util.extrairStr(lin[3])); // Cod Unidade Administrativa
				p.print("|");
				p.print(Util.extrairStr(lin[7])); // cod funcao
				p.print("|");
				p.print(Util.extrairStr(lin[8])); // cod subfuncao
				p.print("|");
				p.print(Util.extrairStr(lin[9])); // cod programa
				p.print("|");
				// Program, classification and rubrica each repeat their value in two adjacent
				// fields.
				p.print(Util.extrairStr(lin[9])); // cod programa intervenientes
				p.print("|");
				p.print(Util.extrairStr(lin[10])); //Cod Projeto Atividade
				p.print("|");
				p.print(Util.extrairStr(lin[5])); //cod classificação
				p.print("|");
				p.print(Util.extrairStr(lin[5])); //cod rubrica
				p.print("|"); 
				p.print(Util.extrairStr(lin[12])); //cod aplição de rescuso
				p.print("|");
				p.print(Util.parseSqlToBrFloat(Util.extrairStr(lin[11])).replace(".", "")); //dotação inicial
				p.print("|");
				// The financial addition, anulado, cancelado and the last field are always written
				// as the constant 0,00.
				p.print("0,00"); // dotação Adicional financeiro
				p.print("|");
				// Each of the seven get* calls on this line and the lines below runs its own
				// query, so every ficha costs seven extra round trips to the database.
				p.print(Util.parseSqlToBrFloat(getMovimento(Util.extrairStr(lin[1]))).replace(".", "")); // dotação Adicional movimento
				p.print("|");
				p.print(Util.parseSqlToBrFloat(getEspecial(Util.extrairStr(lin[1]))).replace(".", "")); // dotação Adicional especial
				p.print("|");
				p.print(Util.parseSqlToBrFloat(getExtra(Util.extrairStr(lin[1]))).replace(".", ""));
				p.print("|");
				p.print(Util.parseSqlToBrFloat(getReducao(Util.extrairStr(lin[1]))).replace(".", "")); // redução
				p.print("|");
				p.print("0,00"); //anulado
				p.print("|");
				p.print("0,00"); //cancelado
				p.print("|");
				p.print(Util.parseSqlToBrFloat(getEmpenhada(Util.extrairStr(lin[1]))).replace(".", "")); // empenhado
				p.print("|");
				p.print(Util.parseSqlToBrFloat(getLiquidado(Util.extrairStr(lin[1]))).replace(".", "")); // liquidado
				p.print("|");
				p.print(Util.parseSqlToBrFloat(getPagamento(Util.extrairStr(lin[1]))).replace(".", "")); // pago
				p.print("|");				
				p.println("0,00");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL250 = qry.size();

	}

	/**
	 * Insere dados da Lei do Orçamento
	 * 
	 * L300
	 */
	public void leiOrcamentoL300() {

		// Groups the credit decrees of the exercise by law and credit type. The inner join to
		// CONTABIL_FICHA_RECEITA drops credits whose ficha has no receita ficha, and
		// SUM(R.VL_ORCADA) adds the receita's budget once per joined credit.
		String sql = "SELECT L.ID_LEI, L.DATA, C.ID_TIPOCRED, C.CREDITO_ADICIONAL, SUM(C.VALOR) AS VL_ADICIONAL, SUM(R.VL_ORCADA) AS VL_RED_DOTACAO\n"
					+ "FROM CONTABIL_DECRETO D\n"
					+ "INNER JOIN CONTABIL_CREDITO C ON C.ID_DECRETO = D.ID_DECRETO AND C.ID_ORGAO = D.ID_ORGAO AND C.ID_EXERCICIO = D.ID_EXERCICIO\n"
					+ "INNER JOIN CONTABIL_LEI L ON L.ID_LEI = D.ID_LEI AND L.ID_ORGAO = D.ID_ORGAO AND L.ID_EXERCICIO = D.ID_EXERCICIO\n"
					+ "INNER JOIN CONTABIL_FICHA_RECEITA R ON R.ID_FICHA = C.ID_FICHA AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO\n"
					+ "WHERE D.ID_EXERCICIO ="+ anoSql() +"\n"
					+ "AND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+ "\n"
					+ "GROUP BY L.ID_LEI, L.DATA, C.ID_TIPOCRED, C.CREDITO_ADICIONAL\n"
					+ "ORDER BY L.ID_LEI";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Lei do Orçamento - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				p.print("L300");
				p.print("|");
				p.print(Util.extrairStr(lin[0])); // cod lei
				p.print("|");
				p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[1], acesso.getSgbd())).replaceAll("/", "")); //dt lei
				p.print("|");
				
				// Both amounts are written as magnitudes: a reduction total of -300 comes out as
				// 300 with dots removed.
				double valor_dotacao = Util.extrairDouble(lin[4]) > 0 ? Util.extrairDouble(lin[4]) : Util.extrairDouble(lin[4]) * -1;
				p.print(Util.parseSqlToBrFloat(valor_dotacao).replace(".", ""));// valor dotacao
				p.print("|");
				
				double valor_reducao = Util.extrairDouble(lin[5]) > 0 ? Util.extrairDouble(lin[5]) : Util.extrairDouble(lin[5]) * -1;
				p.print(Util.parseSqlToBrFloat(valor_reducao).replace(".", ""));// valor reducao
				p.print("|");
				
				// Tipo de Crédito Adicional
				String tipo_cred_adic = "";

				// Types 1, 2 and 3 pass through unchanged; any other value leaves the field empty.
				if (Util.extrairStr(lin[2]).equals("1")) {

					tipo_cred_adic = "1"; // Suplementar = 1
				}

				else if (Util.extrairStr(lin[2]).equals("2")) {

					tipo_cred_adic = "2"; // Especial = 2
				}

				else if (Util.extrairStr(lin[2]).equals("3")) {

					tipo_cred_adic = "3"; // Extraordinário = 3
				}
				
				p.print(tipo_cred_adic);//tipo crédito adicional				
				p.print("|");
				
				// Tipo de Origem de Recuso
				
				String tipo_orig_rec = "";

				// Maps CREDITO_ADICIONAL to the output code: 1→5, 2→2, 3→1, 4→3, and 7 or any
				// other value→5. For example, a row with value 4 writes 3.
				if (Util.extrairStr(lin[3]).equals("1")) {

					tipo_orig_rec = "5"; // Excesso ou insuficiência da arrecadação = 5
				}

				else if (Util.extrairStr(lin[3]).equals("2")) {

					tipo_orig_rec = "2"; // Exoneração Tributária = 2
				}
				
				else if (Util.extrairStr(lin[3]).equals("3")) {

					tipo_orig_rec = "1"; // Anulação de Dotações = 1
				}
				
				else if (Util.extrairStr(lin[3]).equals("4")) {

					tipo_orig_rec = "3"; // Superavit financeiro = 3
				}
				
				else if (Util.extrairStr(lin[3]).equals("7")) {

					tipo_orig_rec = "5";
				}
				
				else {

					tipo_orig_rec = "5"; // Excesso ou insuficiência da arrecadação = 5
				}
				
				p.print(tipo_orig_rec); // cod origem do recurso				
				// Ends the line directly after the origin code, with no trailing separator.
				p.println("");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL300 = qry.size();

	}

	/**
	 * Insere dados do Órgão
	 * 
	 * L350
	 */
	public void orgao() {

		// Reads every row of CONTABIL_ORGAO with no órgão or exercise filter, ordered by name;
		// each is written with the current ano.
		String sql = "SELECT O.ID_ORGAO, O.NOME \n"
					+ "FROM CONTABIL_ORGAO O\n"
					+ "ORDER BY O.NOME";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Órgão - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				p.print("L350");
				p.print("|");
				p.print(ano.replace("'", "")); // ano exercicio
				p.print("|");
				p.print(Util.extrairStr(lin[0])); // cod orgao
				p.print("|");
				p.print(Util.extrairStr(lin[1])); //nome orgao
				p.println("");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL350 = qry.size();

	}

	/**
	 * Insere dados das Unidades dos Orçamentos
	 * 
	 * L400
	 */
	public void unidade() {

		// Only units of TIPO_UNIDADE 'E' for the session órgão and exercise. The joined órgão CNPJ
		// is written as stored, without stripping punctuation.
		String sql = "select U.ID_EXERCICIO, U.ID_ORGAO, U.ID_UNIDADE, U.NOME, O.CNPJ\n"
					+ "from CONTABIL_UNIDADE U\n"
					+ "join CONTABIL_ORGAO O on O.ID_ORGAO = U.ID_ORGAO\n"
					+ "where U.ID_EXERCICIO ="+ anoSql() +"\n"
					+ "and U.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+ "\n"
					+ "and U.TIPO_UNIDADE = 'E'\n"
					+ "order by U.ID_UNIDADE";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Unidade- " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				p.print("L400");
				p.print("|");
				p.print(Util.extrairStr(lin[0])); // ano exercicio
				p.print("|");
				p.print(Util.extrairStr(lin[1])); // cod orgao
				p.print("|");
				p.print(Util.extrairStr(lin[2])); //cod unidade
				p.print("|");
				p.print(Util.extrairStr(lin[3])); //nome unidade
				p.print("|");
				
				// verifica o tipo de unidade
				
				String tp_unidade = "";

				// The unit type follows from the órgão id: "020000" gives 01, "010000" gives 02,
				// and any other id gives 06.
				if (Util.extrairStr(lin[1]).equals("020000")) {
					
					tp_unidade = "01"; // Legislativa

				} else if (Util.extrairStr(lin[1]).equals("010000")) {
					
					tp_unidade = "02"; // EXECUITVA
					
				} else {
					
					tp_unidade = "06"; // Não informada
				}
				
				p.print(tp_unidade); //tipo unidade
				p.print("|");
				p.print(Util.extrairStr(lin[4])); //cnpj orgao
				p.println("");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL400 = qry.size();

	}

	/**
	 * Insere dados das Função
	 * 
	 * L450
	 */
	public void funcao() {

		// Distinct parent functions of all despesa fichas in the exercise. There is no órgão
		// filter here, unlike programas().
		String sql = "SELECT distinct FU.ID_FUNCAO, FU.NOME\n"
					+ "FROM CONTABIL_FICHA_DESPESA FH\n"
					+ "join CONTABIL_FUNCAO SU on SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
					+ "join CONTABIL_FUNCAO FU on FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
					+ "where FH.ID_EXERCICIO = " + anoSql() ;

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Função- " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				p.print("L450");
				p.print("|");
				p.print(ano.replace("'", "")); // cod exercicio
				p.print("|");
				p.print(Util.extrairStr(lin[0])); //cod funçãoo
				p.print("|");
				p.print(Util.extrairStr(lin[1])); //nome função
				p.println("");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL450 = qry.size();

	}

	/**
	 * Insere dados das Sub-Função
	 * 
	 * L500
	 */
	public void subFuncao() {

		// Distinct subfunctions of the exercise's fichas; the join to the parent function drops a
		// subfunction that has none.
		String sql = "SELECT distinct SU.ID_FUNCAO, SU.NOME \n" 
					+ "FROM CONTABIL_FICHA_DESPESA FH\n"
					+ "join CONTABIL_FUNCAO SU on SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
					+ "join CONTABIL_FUNCAO FU on FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
					+ "where FH.ID_EXERCICIO = " + anoSql() ;

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Sub-Função - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				p.print("L500");
				p.print("|");
				p.print(ano.replace("'", "")); // cod exercicio
				p.print("|");
				p.print(Util.extrairStr(lin[0])); //cod sub-função
				p.print("|");
				p.print(Util.extrairStr(lin[1])); //nome sub-função
				p.println("");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL500 = qry.size();

	}

	/**
	 * Insere dados dos Programas
	 * 
	 * L550
	 */
	public void programas() {

		// Distinct programs used by the órgão's fichas in the exercise.
		String sql = "SELECT distinct P.ID_EXERCICIO, P.ID_PROGRAMA, P.NOME\n"
					+ "FROM CONTABIL_FICHA_DESPESA FH\n"
					+ "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
					+ "where P.ID_EXERCICIO = "+ anoSql()  + " and FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +"\n"
					+ "ORDER BY P.ID_PROGRAMA";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Programas - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				p.print("L550");
				p.print("|");
				p.print(Util.extrairStr(lin[0])); // cod exercicio
				p.print("|");
				p.print(Util.extrairStr(lin[1])); //cod programas
				p.print("|");
				p.print(Util.extrairStr(lin[2])); //nome programas
				p.println("");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL550 = qry.size();

	}

	/**
	 * Insere dados dos Sub-Programas
	 * 
	 * L600
	 */
	public void subProgramas() {

		// Runs the same query as programas(), so L600 repeats the L550 rows under another record
		// code.
		String sql = "SELECT distinct P.ID_EXERCICIO, P.ID_PROGRAMA, P.NOME\n"
					+ "FROM CONTABIL_FICHA_DESPESA FH\n"
					+ "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
					+ "where P.ID_EXERCICIO = "+ anoSql()  + " and FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +"\n"
					+ "ORDER BY P.ID_PROGRAMA"; 

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Sub Programas - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				p.print("L600");
				p.print("|");
				p.print(Util.extrairStr(lin[0])); // cod exercicio
				p.print("|");
				p.print(Util.extrairStr(lin[1])); //cod programas
				p.print("|");
				p.print(Util.extrairStr(lin[2])); //nome programas
				p.println("");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL600 = qry.size();

	}

	/**
	 * Insere dados dos Projeto Atividade
	 * 
	 * L650
	 */
	public void projetoAtiv() {

		// All projects of the órgão and exercise, whether or not a ficha uses them, ordered by
		// name.
		String sql = "SELECT distinct P.ID_EXERCICIO, P.ID_PROJETO, P.NOME\n"
					+ "FROM CONTABIL_PROJETO P\n"
					+ "WHERE P.ID_EXERCICIO = " + anoSql() + "\n"
					+ "and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +"\n"
					+ "ORDER BY P.NOME";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Projeto Atividade - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				p.print("L650");
				p.print("|");
				p.print(Util.extrairStr(lin[0])); // cod exercicio
				p.print("|");
				p.print(Util.extrairStr(lin[1])); //cod projeto atividade
				p.print("|");
				p.print(Util.extrairStr(lin[2])); //nome projeto atividade
				// A constant 02 closes every L650 line.
				p.println("|02");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL650 = qry.size();

	}
	
	/**
	 * Insere dados das Rubrica da despesa
	 * 
	 * L700
	 */
	public void rubrica() {

		// Distinct rubricas (parents of the fichas' despesas) for the exercise across every órgão,
		// ordered by code.
		String sql = "select distinct EL.ID_DESPESA, EL.NOME, EL.NIVEL\n"
					+ "FROM CONTABIL_FICHA_DESPESA FH\n"
					+ "join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
					+ "join CONTABIL_DESPESA EL on EL.ID_REGDESPESA = D.ID_PARENTE\n"
					+ "where FH.ID_EXERCICIO = " + anoSql() + "\n"
					+ "order by 1";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Rubrica da despesa - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				p.print("L700");
				p.print("|");
				p.print(ano.replace("'", "")); // cod exercicio
				p.print("|");
				p.print(Util.extrairStr(lin[0])); //cod rubrica despesa
				p.print("|");
				p.print(Util.extrairStr(lin[1])); //nome rubrica despesa
				p.print("|");
				// A constant A is written before the level of each rubrica.
				p.print("A");
				p.print("|");
				p.print(Util.extrairStr(lin[2])); //nível da rubrica
				p.println("");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL700 = qry.size();

	}
	
	/**
	 * Insere dados de fornecedor
	 * 
	 * L750
	 */
	public void fornecedor() {

		// Fornecedores with EMO or EMR empenhos of the órgão from ano_inicial through ano. The
		// lower bound strips quotes from ano_inicial and quotes it again, the way anoSql does for
		// ano, so it throws if aberturaReg0 has not set it.
		String sql = "select distinct F.ID_FORNECEDOR, F.NOME, F.ID_TIPO, F.CPF_CNPJ, F.PIS, F.ENDERECO, F.CIDADE, F.ESTADO, F.CEP\n"
					+ "from FORNECEDOR F\n"
					+ "inner join CONTABIL_EMPENHO E on E.ID_FORNECEDOR = F.ID_FORNECEDOR and E.ID_ORGAO = F.ID_ORGAO\n"
					+ "inner join FORNECEDOR_TIPO FT ON FT.ID_TIPO = F.ID_TIPO\n"
					+ "where F.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n"
					+ "and E.ID_EXERCICIO between "+ Util.quotarStr(ano_inicial.replace("'", "")) +" and "+ anoSql() +"\n"
					+ "and E.TIPO_DESPESA in ('EMO', 'EMR')\n"
					+ "order by F.ID_FORNECEDOR";

		System.err.println(sql);

		Vector qry = acesso.getVector(sql);

		addLogRow(">> Fornecedor - " + qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {

				lin = (Object[]) qry.get(i);

				p.print("L750");
				p.print("|");
				p.print(ano.replace("'", "")); // cod exercicio
				p.print("|");
				p.print(Util.extrairStr(lin[0])); //cod fornecedor
				p.print("|");
				p.print(Util.extrairStr(lin[1])); //nome fornecedor
				p.print("|");
				
				// verifica o tipo de fornecedor
				String tp_fornecedor = "";
				
				// ID_TIPO 1 writes 2 and ID_TIPO 2 writes 1; any other value writes 2 as well.
				if (Util.extrairStr(lin[2]).equals("1")) {
					
					tp_fornecedor = "2";
					
				} else if (Util.extrairStr(lin[2]).equals("2")) {
					
					tp_fornecedor = "1";
					
				} else {
					
					tp_fornecedor = "2";
					
				}
				
				p.print(tp_fornecedor); 
				p.print("|");
				
				// preenche a coluna de cpf ou de cnpj conforme o tipo de fornecedor
								
				String cnpj = "";
				String cpf = "";

				// Both branches write the same number of fields, CNPJ slot first and CPF slot
				// second. Type 1 gives "1||digits||address" and type 2 gives "2|digits|||address",
				// with the empty field before the address in both.
				if (tp_fornecedor.equals("1")) { // se tipo de fornecedor = fisica
					
					p.print("|");
					cpf = Util.extrairStr(lin[3]).trim().replace(".", "").replace("/","").replace("-","");
					p.print(cpf); // preenche a coluna cpf do arquivo
					p.print("|");
					
				} else if (tp_fornecedor.equals("2")) { // se tipo de fornecedor = jurídica
					
					cnpj = Util.extrairStr(lin[3]).trim().replace(".", "").replace("/","").replace("-","");
					p.print(cnpj);
					p.print("|");
					p.print("|");

				} 
				
				p.print("|"); //id pais
				p.print(Util.extrairStr(lin[5])); //endereço
				p.print("|"); 
				p.print(Util.extrairStr(lin[6])); //cidade
				p.print("|"); 
				p.print(Util.extrairStr(lin[7])); //estado
				p.print("|");
				// The CEP loses '.', '/' and '-', and the line ends with a trailing separator.
				p.print(Util.extrairStr(lin[8]).trim().replace(".", "").replace("/","").replace("-","")); //cep
				p.print("|");
				p.println("");

			}

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		contadorL990 += qry.size();
		contadorL750 = qry.size();

	}
	
	/**
	 * Insere dados de obras em execução - Registro L800
	 */
	public void obras() {		

		addLogRow(">> Obras - 1");

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			// Written as a bare record with no fields; it is counted in L990 but not in 9900.
			p.print("L800");
			p.println("");
			contadorL990++;

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * Encerra o bloco L - Registro L990
	 */
	public void encerraL() {

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			addLogRow(">> Fechamento - 1");

			p.print("L990");
			p.print("|");
			// The first increment counts this L990 line before it is printed. In the traced
			// example in encerraArqDig, the value printed here is 6.
			contadorL990++;
			// Prints the value, then adds one more. That extra unit and the one in reg9900 stay in
			// contadorL990 for the 9999 sum.
			p.print(contadorL990++);
			p.println("");

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}	
	
	/**
	 * Insere a abertura do Bloco 9 - Registro 9001
	 */
	public void abertura9() {

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			addLogRow(">> Bloco 9 - 1");

			// Opens block 9; the line is counted by the starting value of contador9990, not by an
			// increment here.
			p.print("9001");
			p.print("|");
			p.print("0");
			p.println("");

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Insere os totais de registros do Bloco 9 - Registro 9900
	 */
	public void reg9900() {

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			addLogRow(">> Registro 9900 - 1");

			// Fixed 9900 lines with count 1 for 0000, 0001, 0050, 0100, 0990 and L001. They,
			// together with the L990 and 9001 lines below, are the eight lines behind the starting
			// value of 9.
			p.println("9900|0000|1");
			p.println("9900|0001|1");
			p.println("9900|0050|1");
			p.println("9900|0100|1");
			p.println("9900|0990|1");
			p.println("9900|L001|1");
			// A per-type line is written only when its count is above zero, and each one adds one
			// to contador9990.
			if (contadorL050 > 0){
				p.println("9900|L050|" + contadorL050);
				contador9990++;
			}
			if (contadorL100 > 0){
				p.println("9900|L100|" + contadorL100 );
				contador9990++;
			}
			if (contadorL150 > 0){
				p.println("9900|L150|" + contadorL150 );
				contador9990++;
			}
			if (contadorL200 > 0){
				p.println("9900|L200|" + contadorL200 );
				contador9990++;
			}
			if (contadorL250 > 0){
				p.println("9900|L250|" + contadorL250 );
				contador9990++;
			}
			if (contadorL300 > 0){
				p.println("9900|L300|" + contadorL300 );
				contador9990++;
			}
			if (contadorL350 > 0){
				p.println("9900|L350|" + contadorL350 );
				contador9990++;
			}
			if (contadorL400 > 0){
				p.println("9900|L400|" + contadorL400 );
				contador9990++;
			}
			if (contadorL450 > 0){
				p.println("9900|L450|" + contadorL450 );
				contador9990++;
			}
			if (contadorL500 > 0){
				p.println("9900|L500|" + contadorL500 );
				contador9990++;
			}
			if (contadorL550 > 0){
				p.println("9900|L550|" + contadorL550 );
				contador9990++;
			}
			if (contadorL600 > 0){
				p.println("9900|L600|" + contadorL600 );
				contador9990++;
			}
			if (contadorL650 > 0){
				p.println("9900|L650|" + contadorL650 );
				contador9990++;
			}
			if (contadorL700 > 0){
				p.println("9900|L700|" + contadorL700 );
				contador9990++;
			}
			if (contadorL750 > 0){
				p.println("9900|L750|" + contadorL750);
				contador9990++;
			}			
			p.println("9900|L990|1");
			p.println("9900|9001|1");
			// Counts one of the three closing 9900 lines ahead of the 9900|9900 line; with the +1
			// in that line, the value written equals the number of 9900 lines. Traced with only
			// L050 non-zero (n=1): 9+1 = 10, then 11 here, so it writes 12, which is 8 fixed + 1 +
			// the 9900, 9990 and 9999 lines.
			contador9990++;
			// Counts every 9900 line: those written above, this one and the two that follow.
			p.println("9900|9900|" + (contador9990 + 1));
			// After the three closing lines, contador9990 is 14 in that example, one less than the
			// block-9 line count that encerra9 writes.
			contador9990++;
			p.println("9900|9990|1");
			contador9990++;
			p.println("9900|9999|1");
			contador9990++;

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Adds one to the block-L counter after L990 has already been printed; this feeds only the
		// 9999 total.
		contadorL990++;
		
	}

	/**
	 * Insere o encerramento do Bloco 9 - Registro 9990
	 */
	public void encerra9() {

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			addLogRow(">> Registro 9990 - 1");

			p.print("9990");
			p.print("|");
			// Adds the 9990 line itself. In the example it prints 15: 9001, twelve 9900 lines,
			// 9990 and 9999.
			contador9990++;
			p.println(contador9990);

			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

	}
	
	/**
	 * Insere o encerramento do arquivo digital - Registro 9999
	 */
	public void encerraArqDig() {

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);

			PrintWriter p = new PrintWriter(fos);

			addLogRow(">> Registro 9999 - 1");

			p.print("9999");
			p.print("|");
			// Total line count, written without a line break. Traced with one line each for 0000
			// and 0050, three L050 rows, L800 and nothing else: contadorL990 = 1 + 3 + 1, then +2
			// in encerraL and +1 in reg9900, gives 8; with contador9990 at 15, the result is 8 +
			// 15 + 3 = 26, which is 5 block-0 + 6 block-L + 15 block-9 lines.
			p.print((contadorL990 + contador9990) + 3);
			p.close();

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Cria objeto File com a localização do arquivo MANAD
	 * 
	 * @return File
	 */
	public File imprime() {

		// The path depends on cnpj_entidade and ano at each call. Changing either between calls
		// would split the output across different files.
		return new File(caminho + "/manad_" + cnpj_entidade + "_" + ano.replace("'", "") + ".txt");
	}

}
