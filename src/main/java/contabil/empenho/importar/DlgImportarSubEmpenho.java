/*
 * Loads a file of expense entries, checks each one against its stored empenho and that empenho's
 * balance, and then inserts new numbered empenho rows with their liquidação and retenção rows.
 * Navegar picks the file and starts a worker thread that converts it with ConverterXml and passes
 * the result to exibirDespesas. That method fills the table, paints failing entries red and
 * enables Importar only when no entry fails. Importar opens a new transaction and hands it to
 * importar, which copies defaults from the original record (NUMERO = 0) for every entry and
 * commits at the end. The parsed file stays in the despesa field between the two steps, and
 * inicializarTabela and exibirDespesas share the table's seven column positions.
 */
package contabil.empenho.importar;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyListModel;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgLista;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * 
 * Esta tela serve para importar um arquivo para o servidor.
 * 
 */
public class DlgImportarSubEmpenho extends JDialog {
	/**
	 * Tabela principal onde são exibidos os dados do arquivo a ser importado.
	 */
	private EddyTableModel mdlPrincipal;
	/**
	 * Objeto {@code Acesso} utilizado para conexão ao banco de dados.
	 */
	private Acesso acesso;
	/**
	 * Progress window shared by loading and importing; closing it while a load runs cancels the
	 * worker thread through the listener set up in the constructor.
	 */
	private DlgProgresso progresso = new DlgProgresso(this, 0, 0);
	/**
	 * Worker that reads and converts the chosen file. It is set just before starting and cleared
	 * in its own finally block, so a non-null value means a load is in progress.
	 */
	private Thread thread;
	/**
	 * Armazena o diretório anterior aberto na caixa de diálogo de importação de
	 * arquivos.
	 */
	private String camAntigo = "";
	/**
	 * Impede a importação de arquivos não verificados ou retificados pelo
	 * sistema.
	 */
	private boolean bloqueado = false;
	/**
	 * Usada para inserir dados na tabela principal.
	 */
	private EddyTableModel.Row r;
	// Dados das retenções
	/**
	 * Usada durante a adição de retenções na tabela principal.
	 */
	private EddyTableModel.Row row;
	/**
	 * Despesa a ser importada.
	 */
	private Despesa despesa;
	/**
	 * Exercício no qual o sistema está trabalhando. Diferente da data de com-
	 * petência!
	 */
	private final int exercicio = Global.exercicio;
	/**
	 * Identificação do órgão no qual o sistema está trabalhando. Diferente do
	 * UG!
	 */
	private final String idOrgao = Global.Orgao.id;

	/**
	 * Construtor da classe.
	 * 
	 * @param acesso
	 *          objeto de acesso ao banco de dados
	 */
	public DlgImportarSubEmpenho(Acesso acesso) {
		// Owned by the main window and not modal, so the main window stays usable while this
		// dialog is open.
		super(Global.principal, false);

		this.acesso = acesso;
		initComponents();

		lblInconsistencia.setVisible(false);

		// The model can only be taken after initComponents, which installs a fresh EddyTableModel
		// on the table; inicializarTabela then adds its columns to that same model.
		mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();

		inicializarTabela();

		// Closing the progress window during a load calls the worker's overridden interrupt, which
		// stops the thread and closes its connection; when no load is running, closing it does
		// nothing here.
		progresso.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (thread != null) {
					thread.interrupt();
					thread = null;

					Util.mensagemInformacao("Leitura cancelada!");
				}
			}
		});
	}

	/**
	 * Abre uma nova caixa de diálogo para a seleção de um arquivo.
	 */
	private void selecionarDiretorio() {
		// When a file was chosen before, the chooser opens at that path instead of the default
		// directory.
		JFileChooser arquivo = new JFileChooser();
		if (!camAntigo.equals("")) {
			arquivo = new JFileChooser(camAntigo);
		}

		if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
			String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();

			txtCaminho.setText(cam);

			// Keeps the full path of the chosen file, so the next chooser opens there.
			camAntigo = cam;
		} else
			txtCaminho.setText("");
	}

	/**
	 * Inicializa as colunas que serão exibidas na tabela principal do sistema.
	 */
	private void inicializarTabela() {
		// Seven columns are added in this order. exibirDespesas writes cells by position 0 to 6,
		// so adding, removing or reordering a column here changes which column each setCellData
		// fills.
		EddyTableModel.Column c = new EddyTableModel.Column();
		c.setColumn("Tipo Despesa");
		c.setAlign(SwingConstants.RIGHT);
		mdlPrincipal.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Empenho");
		c.setAlign(SwingConstants.RIGHT);
		mdlPrincipal.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Sub Empenho");
		c.setAlign(SwingConstants.RIGHT);
		mdlPrincipal.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Exercicio");
		c.setAlign(SwingConstants.RIGHT);
		mdlPrincipal.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Valor");
		c.setAlign(SwingConstants.RIGHT);
		mdlPrincipal.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Data");
		c.setAlign(SwingConstants.RIGHT);
		mdlPrincipal.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Data Vencimento");
		c.setAlign(SwingConstants.RIGHT);
		mdlPrincipal.addColumn(c);

		EddyTableCellRenderer cr = new EddyTableCellRenderer();
		// One width per column. The loop indexes this array by column number, so it must have at
		// least as many entries as the columns added above.
		int[] t = { 50, 50, 50, 50, 50, 50, 50 };
		for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
			tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);

			tblPrincipal.getColumn(tblPrincipal.getColumnName(i))
					.setPreferredWidth(t[i]);
		}
	}

	/**
	 * Armazena todas as informações das despesas do arquivo nesta tabela.
	 * 
	 * @param despesas
	 *          objeto {@code Despesa} lido do arquivo a ser importado
	 * @throws SQLException
	 */
	private void exibirDespesas(Despesa despesas) throws SQLException {
		// Rows left from a previously loaded file are removed before any new row is added.
		mdlPrincipal.clearRows(false);
		boolean possuiInconsistencias = false;
		boolean saldoRetencaoMaior = false;
		int size;

		size = despesas.getEmpenhoXml().size();

		progresso.getLabel().setText("Processando informações...");
		progresso.setMaxProgress(size);
		// Maps each empenho id to the last sub number given to it. The first row of an empenho
		// asks gerarNumeroSub for MAX(numero)+1 from the database, and each later row with the
		// same id adds one. Example: with numbers up to 2 already stored and three rows for
		// empenho 15, the rows show 3, 4 and 5. The key is the id alone, so rows with the same id
		// but another exercicio share one counter.
		HashMap empenhos = new HashMap();
		int p = 1;
		mdlPrincipal.clearRows();
		List<EmpenhoXml> emp = despesas.getEmpenhoXml();
		// Empenhos already reported as lacking balance, so each empenho id appears once in the
		// message even when the file holds several of its rows.
		List<Integer> empenhosSemSaldo = new ArrayList<Integer>();

		double saldoEmp = 0;
		double saldoSubEmps = 0;

		StringBuilder mensagemInconsistencia = new StringBuilder();

		int contador = 0;
		for (int i = 0; i < size; i++) {
			int idEmpenho = emp.get(i).getId_empenho();
			Integer exercicioEmp = emp.get(i).getId_exercicio();
			// Gerando um numero sequencial para o subempenho que existe no txt

			// caso vazio, adiciona gera o numero do primeiro subempenho
			if (empenhos.isEmpty()) {
				empenhos.put(idEmpenho, gerarNumeroSub(acesso.getEddyConexao(),
						idEmpenho, exercicioEmp));
			}
			// caso já exista um empenho
			else if (empenhos.containsKey(idEmpenho)) {
				int subEmpenhoNovo = Util.extrairInteiro(empenhos.get(idEmpenho)) + 1;
				empenhos.remove(idEmpenho);
				empenhos.put(idEmpenho, subEmpenhoNovo);
			} else if (!empenhos.containsKey(idEmpenho)) {
				empenhos.put(idEmpenho, gerarNumeroSub(acesso.getEddyConexao(),
						idEmpenho, exercicioEmp));
			}

			// Pega o saldo de retencao relaciona ao empenho, zerado, pois tem que
			// percorrer todos os empenhos.
			boolean dadosInconsistentes = false;
			double saldoTotalRetencao = 0;

			r = null;

			progresso.setProgress(p++);

			r = mdlPrincipal.addRow();

			// The first value is the balance still free on the stored empenho. The second is the
			// total the file asks from it across all rows with the same id, exercicio and tipo,
			// this row included.
			saldoEmp = getSaldoEmpenho(emp.get(i));

			saldoSubEmps = getSaldoSubEmpenhosXML(emp.get(i), emp);

			// A row fails when it alone exceeds the balance. The next check also fails every row
			// of the empenho when only their sum does. Example: balance 1000 and rows of 600 and
			// 500 pass this check, but their sum of 1100 fails both rows.
			if (saldoEmp < emp.get(i).getValor()) {
				// importar skips any entry with this flag set.
				emp.get(i).setProblema(true);
				if (!empenhosSemSaldo.contains(emp.get(i).getId_empenho())) {
					mensagemInconsistencia.append("\n Empenho sem saldo  - "
							+ emp.get(i).getId_empenho());
					empenhosSemSaldo.add(emp.get(i).getId_empenho());
				}
			}
			if (saldoEmp < saldoSubEmps) {
				emp.get(i).setProblema(true);
				if (!empenhosSemSaldo.contains(emp.get(i).getId_empenho())) {
					mensagemInconsistencia
							.append("\n Empenho sem saldo suficiente para todos os subempenhos informados no arquivo - "
									+ emp.get(i).getId_empenho());
					empenhosSemSaldo.add(emp.get(i).getId_empenho());
				}
			}

			if (emp.get(i).getTipo_despesa().equals("")
					|| emp.get(i).getId_empenho() == 0 || emp.get(i).getId_exercicio() == 0
					|| emp.get(i).getData().equals("")
					|| emp.get(i).getVencimento().equals("") || emp.get(i).getValor() == 0)
				dadosInconsistentes = true;

			// Cell positions follow the column order set in inicializarTabela; the sub number
			// comes from the map filled above.
			r.setCellData(0, emp.get(i).getTipo_despesa());
			r.setCellData(1, emp.get(i).getId_empenho());
			r.setCellData(2, empenhos.get(idEmpenho));
			r.setCellData(3, emp.get(i).getId_exercicio());
			r.setCellData(4, Util.parseSqlToBrFloat(emp.get(i).getValor()));
			r.setCellData(5, emp.get(i).getData());
			r.setCellData(6, emp.get(i).getVencimento());

			// Exibir as retencoes de cada empenho
			boolean problema = emp.get(i).isProblema();

			// Obtem o saldo da retencao daquele empenho
			int tamRet = emp.get(i).getRetencao().size();
			// Table indexes of this entry's retention rows, kept so they can be painted red
			// together with the entry row.
			int[] retVermelho = new int[tamRet];
			int qntRet = 0;
			// Each retention becomes its own table row right below its entry and fills only the
			// type, value and due date columns.
			for (Object r : emp.get(i).getRetencao()) {
				Retencao ret = (Retencao) r;
				row = mdlPrincipal.addRow();

				row.setCellData(0, "RET - " + ret.getTipo());
				row.setCellData(4, ret.getValorRetencao());
				row.setCellData(6, ret.getData_vencimento());

				saldoTotalRetencao = saldoTotalRetencao + ret.getValorRetencao();

				retVermelho[qntRet] = mdlPrincipal.getRowIndex(row);

				qntRet++;
			}

			// Retentions above the entry's value make the entry fail. The message is added only
			// for the first such entry in the whole file, because saldoRetencaoMaior is set once
			// and never cleared during the loop.
			if (emp.get(i).getValor() < saldoTotalRetencao) {
				if (!saldoRetencaoMaior) {
					mensagemInconsistencia.append("\n Total Retenção maior que empenho - "
							+ emp.get(i).getId_empenho());
				}
				saldoRetencaoMaior = true;

				problema = true;
			}

			// A due date later than the year after the working exercicio fails the entry and shows
			// an error dialog for each such entry. Example: with exercicio N, a due date in N+1
			// passes and one in N+2 fails.
			if (Util.getAno(emp.get(i).getVencimento()) > Global.exercicio + 1) {
				problema = true;

				Util.mensagemErro("Data de vencimento maior do que o exercício seguinte!");
			}

			// Entries dated in a month already closed for accounting in the working órgão and
			// exercicio fail with no message of their own; the legend label names this case.
			boolean mesEncerrado = Funcao.mesEncerradoContabil(acesso.getEddyConexao(),
					idOrgao, exercicio, Util.getMes(emp.get(i).getData()));

			if (mesEncerrado)
				problema = true;

			// Any failing entry disables importing for the whole file.
			possuiInconsistencias |= problema;

			if (problema) {
				r.setRowForeground(Color.RED);

				for (int j = 0; j < retVermelho.length; j++)
					mdlPrincipal.getRow(retVermelho[j]).setRowForeground(Color.RED);
			}

			// Refreshes the table after every entry, so rows appear while processing goes on.
			mdlPrincipal.fireTableDataChanged();
		}

		// Closes the progress window before any result message is shown.
		progresso.dispose();

		// Importar and Consultar stay disabled until a file with no failing entry is loaded. The
		// collected text lists each empenho without balance and the first retention excess.
		if (possuiInconsistencias) {
			Util.mensagemAlerta("Existe inconsistência(s) no arquivo!\n"
					+ "A opção de importar não será habilitada enquanto todas elas não forem resolvidas.\n"
					+ mensagemInconsistencia);
			btnImportar.setEnabled(false);
			btnConsultarFichasDespesa.setEnabled(false);
			lblInconsistencia.setVisible(true);
		} else {
			btnImportar.setEnabled(true);
			btnConsultarFichasDespesa.setEnabled(true);
			lblInconsistencia.setVisible(false);
		}
	}

	/**
	 * Returns true only when the record's ENVIADO_FASE_IV flag is 'S', with a null flag counted as
	 * 'N', and getExecucaoEmpenho finds no execution row tying the empenho to its contract. Only
	 * the first matching record is read.
	 */
	private boolean getEnviadoFaseIVSyriria(int exercicio, int empenho, String tipo) {
		boolean out = false;
		String sql = "select coalesce(ENVIADO_FASE_IV,'N'),ID_CONTRATO \n"
				+ "from contabil_empenho ce \n" + "where ce.id_exercicio = " + exercicio
				+ " \n" + "and ce.id_empenho = " + empenho + "\n"
				+ "and ce.tipo_despesa = " + Util.quotarStr(tipo) + "\n"
				+ "and ce.id_orgao = " + Util.quotarStr(Global.Orgao.id);
		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (qry.next()) {
			if (qry.getString(1).equals("S")) {// se foi enviado
				// se o empenho não está amarrado a uma execução contratual
				if (!getExecucaoEmpenho(empenho, qry.getString("ID_CONTRATO"))) {
					out = true;
				}
			}
		}
		return out;
	}

	/**
	 * True when at least one contabil_contrato_exec row holds this empenho and contract id; the
	 * row's content is not read.
	 */
	private boolean getExecucaoEmpenho(int empenho, String idcontrato) {// se o empenho está amarrado a uma execução de contrato
		boolean out = false;
		String sql = "SELECT * FROM contabil_contrato_exec\n"
				+ "WHERE ID_EMPENHO = " + empenho + "\n" + "AND id_contrato = "
				+ idcontrato;
		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (qry.next()) {
			out = true;
		}
		return out;
	}

	/*
	 * Saldo do empenho: valor do empenho menos subempenhos, considerando as
	 * anulações de subempenhos e do próprio empenho.
	 */
	private Double getSaldoEmpenho(EmpenhoXml emp) {
		// Each sum below comes from its own query on the same empenho, exercicio and órgão and
		// differs only in TIPO_DESPESA. The types are, in order, the entry's own type, the sub
		// type, the sub annulment type and the empenho annulment type, each chosen by whether the
		// entry is EMO. Each sum is rounded to two decimals with HALF_EVEN.
		int exercicio = emp.getId_exercicio();
		String tipo_despesa = emp.getTipo_despesa();
		int idEmpenho = emp.getId_empenho();
		// Valores do empenho original
		String sql = "select sum(e.VALOR) as valor from CONTABIL_EMPENHO e\n\n"
				+ "where e.ID_EMPENHO = " + idEmpenho + "\n" + "and e.ID_EXERCICIO = "
				+ exercicio + "\n" + "and e.ID_ORGAO = " + Util.quotarStr(idOrgao)
				+ "\n" + "and e.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa);
		EddyDataSource.Query qry = acesso.newQuery(sql);
		qry.next();
		BigDecimal valorTotal = new BigDecimal(qry.getDouble("valor")).setScale(2,
				RoundingMode.HALF_EVEN);

		// Valores dos subempenhos
		sql = "select sum(e.VALOR) as valor from CONTABIL_EMPENHO e\n\n"
				+ "where e.ID_EMPENHO = " + idEmpenho + "\n" + "and e.ID_EXERCICIO = "
				+ exercicio + "\n" + "and e.ID_ORGAO = " + Util.quotarStr(idOrgao)
				+ "\n" + "and e.TIPO_DESPESA = "
				+ ("EMO".equals(tipo_despesa) ? "'SEO'" : "'SER'");
		qry = acesso.newQuery(sql);
		qry.next();
		BigDecimal valorSub = new BigDecimal(qry.getDouble("valor")).setScale(2,
				RoundingMode.HALF_EVEN);

		// Valores de subempenhos anulados

		sql = "select sum(e.VALOR) as valor from CONTABIL_EMPENHO e\n\n"
				+ "where e.ID_EMPENHO = " + idEmpenho + "\n" + "and e.ID_EXERCICIO = "
				+ exercicio + "\n" + "and e.ID_ORGAO = " + Util.quotarStr(idOrgao)
				+ "\n" + "and e.TIPO_DESPESA = "
				+ ("EMO".equals(tipo_despesa) ? "'SOA'" : "'SRA'");
		qry = acesso.newQuery(sql);
		qry.next();
		BigDecimal valorSubAnulados = new BigDecimal(qry.getDouble("valor")).setScale(2,
				RoundingMode.HALF_EVEN);

		// Valor do proprio empenho anulado
		sql = "select sum(e.VALOR) as valor from CONTABIL_EMPENHO e\n\n"
				+ "where e.ID_EMPENHO = " + idEmpenho + "\n" + "and e.ID_EXERCICIO = "
				+ exercicio + "\n" + "and e.ID_ORGAO = " + Util.quotarStr(idOrgao)
				+ "\n" + "and e.TIPO_DESPESA = "
				+ ("EMO".equals(tipo_despesa) ? "'EOA'" : "'ERA'");
		qry = acesso.newQuery(sql);
		qry.next();
		BigDecimal valorEmpenhoAnulado = new BigDecimal(qry.getDouble("valor"))
				.setScale(2, RoundingMode.HALF_EVEN);

		// Sub annulments enter with their sign flipped. Subs and empenho annulments are taken away
		// by their size, whatever sign they are stored with. Example: total 1000, subs 300, sub
		// annulments -50 and empenho annulments 100 give 1000 - 300 + 50 - 100 = 650.
		valorSubAnulados = valorSubAnulados.multiply(new BigDecimal(-1));

		BigDecimal valor_saldo = new BigDecimal(0);
		valor_saldo = valor_saldo.add(valorTotal);

		valor_saldo = (valorSub.doubleValue() < 0) ? valor_saldo.add(valorSub)
				: valor_saldo.subtract(valorSub);
		valor_saldo = valor_saldo.add(valorSubAnulados);
		valor_saldo = (valorEmpenhoAnulado.doubleValue() < 0)
				? valor_saldo.add(valorEmpenhoAnulado)
				: valor_saldo.subtract(valorEmpenhoAnulado);

		return Util.extrairDouble(valor_saldo);
	}

	/**
	 * Sums the values of every file entry with this entry's empenho id, exercicio and tipo, the
	 * entry itself included. Each value is rounded to two decimals before it is added, so the
	 * total is what the empenho must cover for the whole file.
	 */
	public double getSaldoSubEmpenhosXML(EmpenhoXml emp, List<EmpenhoXml> empenhos) {
		BigDecimal saldoSubempenhos = new BigDecimal(0);
		int exercicio = emp.getId_exercicio();
		String tipoDespesa = emp.getTipo_despesa();
		int idEmpenho = emp.getId_empenho();

		for (int i = 0; i < empenhos.size(); i++) {
			if ((empenhos.get(i).getId_empenho() == idEmpenho)
					&& (empenhos.get(i).getId_exercicio() == exercicio)
					&& (empenhos.get(i).getTipo_despesa().equals(tipoDespesa))) {
				saldoSubempenhos = saldoSubempenhos.add(
						new BigDecimal(empenhos.get(i).getValor()).setScale(2,
								RoundingMode.HALF_EVEN));
			}
		}

		return Util.extrairDouble(saldoSubempenhos);
	}

	/**
	 * Returns MAX(numero) + 1 over every stored record with this empenho, órgão and exercicio,
	 * whatever its type, or 1 when there is none. It uses the connection it is given, so rows
	 * inserted earlier in an open transaction on that connection are counted. The statement is
	 * closed after the value is read.
	 */
	private int gerarNumeroSub(EddyConnection c, int id_empenho,
			Integer exercicioSub) throws SQLException {
		String sql = "SELECT COALESCE(MAX(numero), 0) + 1 FROM contabil_empenho\n"
				+ "WHERE id_empenho = ? AND id_orgao = ? AND id_exercicio = ?";
		PreparedStatement ps = c.prepareStatement(sql);
		ps.setInt(1, id_empenho);
		ps.setString(2, idOrgao);
		ps.setInt(3, exercicioSub);

		ResultSet rs = ps.executeQuery();
		rs.next();
		try {
			return rs.getInt(1);
		} finally {
			rs.getStatement().close();
		}
	}

	/**
	 * Turns -1 into null and returns any other id unchanged.
	 */
	private Object getIdSubelemento(int id_subelemento) {
		return (id_subelemento == -1 ? null : id_subelemento);
	}

	/**
	 * Armazenará apenas fichas sem saldo.
	 * 
	 */
	private class FichaSemSaldo {
		int ficha;
		double saldoNecessario;

		public FichaSemSaldo(int ficha, double saldoNecessario) {
			this.ficha = ficha;
			this.saldoNecessario = saldoNecessario;
		}
	}

	/**
	 * Pairs an empenho id with the amount it lacks.
	 */
	private class EmpenhoSemSaldo {
		int empenho;
		double saldoNecessario;

		public EmpenhoSemSaldo(int empenho2, double saldoNecessario) {
			this.empenho = empenho2;
			this.saldoNecessario = saldoNecessario;
		}
	}

	/**
	 * Every insert runs in the given transaction, which is committed only after all rows are
	 * written. The rollback at the end undoes every row of the import.
	 */
	boolean importar(EddyConnection c) throws SQLException {
		progresso.setVisible(true);
		progresso.getLabel().setText("Importando despesas...");

		// The placeholder order in each statement must match the setX calls below: 27 for the
		// empenho, 11 for the liquidação and 11 for each retenção.
		String sql_empenho = "insert into CONTABIL_EMPENHO ( ID_EMPENHO, TIPO_DESPESA, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_MODALIDADE, ID_SUBELEMENTO, ID_FICHA, ID_FORNECEDOR, HISTORICO, VALOR, ORIGEM, VENCIMENTO, DATA, VL_ORIGINAL, COMP_CADASTRO, ID_APLICACAO, ID_ORIGEM, TIPO_EMPENHO, ID_COMPRA, DOCUMENTO, ID_LICITACAO, ID_PROCESSO, ID_CONTRATO, ID_CONVENIO, OPERADOR, IMPRESSO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		String sql_liquidacao = "insert into CONTABIL_LIQUIDACAO ( ID_REGEMPENHO, ANULACAO, DATA, DOCUMENTO, HISTORICO, VALOR, VENCIMENTO, IMPRESSO, ID_APLICACAO13, OPERADOR, DT_EMISSAO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		String sql_retencao = "insert into CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_CONTRATO, VENCIMENTO, ID_LIQUIDACAO, COD_GPS, ID_CEI ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		int p = 1;
		// Armazenará apenas fichas sem saldo.
		Map<Integer, FichaSemSaldo> fichasSemSaldo = new TreeMap<Integer, FichaSemSaldo>();

		List<EmpenhoSemSaldo> empenhosSemSaldo = new ArrayList<EmpenhoSemSaldo>();

		for (Object d : despesa.getEmpenhoXml()) {
			EmpenhoXml e = (EmpenhoXml) d;

			// One progress step per file entry, skipped entries included.
			progresso.setProgress(p++);

			int idRegempenho = 0;
			int idLiquidacao = 0;

			// Copies the attributes of the empenho's original record (NUMERO = 0); the index of
			// each dados entry follows the column order of the query in getDadosEmpenho. When no
			// such record exists the method returns null, the first index access throws, and
			// btnImportarActionPerformed then rolls back.
			Object[] dados = getDadosEmpenho(acesso.getEddyConexao(),
					e.getId_empenho(), e.getId_exercicio(), e.getTipo_despesa());
			int idModalidade = Util.extrairInteiro(dados[0]);
			int idSubelemento = Util.extrairInteiro(dados[1]);
			int idFicha = Util.extrairInteiro(dados[2]);
			int idFornecedor = Util.extrairInteiro(dados[3]);
			Util.extrairStr(dados[4]);
			double vlOriginal = Util.extrairDouble(dados[5]);
			Util.extrairStr(dados[6]);
			int idAplicacao = Util.extrairInteiro(dados[7]);
			int idOrigem = Util.extrairInteiro(dados[8]);
			int idCompra = Util.extrairInteiro(dados[9]);
			Util.extrairStr(dados[10]);
			String idLicitacao = Util.extrairStr(dados[11]);
			String idProcesso = Util.extrairStr(dados[12]);
			String idContrato = Util.extrairStr(dados[13]);
			String idConvenio = (dados[14] != null) ? Util.extrairStr(dados[14]) : null;
			String tipoDespXML = e.getTipo_despesa();
			// New rows get type SEO when the file entry is EMO and SER for any other type, the
			// same sub types that getSaldoEmpenho sums.
			String tipoDesp = "EMO".equals(tipoDespXML) ? "SEO" : "SER";
			int exercicioEmp = Util.extrairInteiro(dados[2]);

			// Entries flagged by the balance checks in exibirDespesas are skipped only after their
			// progress step and data lookup.
			if (e.isProblema() == true)
				continue;

			c.createEddyStatement();
			// The generated key is the new record's id; it links the liquidação and the retenções
			// inserted next.
			PreparedStatement ps = c.prepareStatement(sql_empenho,
					Statement.RETURN_GENERATED_KEYS);
			
			ps.setInt(1, e.getId_empenho());
			ps.setString(2, tipoDesp);

			// The number is recomputed from the database for each row. The earlier rows were
			// inserted in this same transaction, so they count toward MAX.
			int numSub = gerarNumeroSub(c, e.getId_empenho(), e.getId_exercicio());
			ps.setInt(3, numSub);
			ps.setInt(4, e.getId_exercicio());
			ps.setString(5, idOrgao);
			ps.setInt(6, idModalidade);
			ps.setObject(7, idSubelemento);
			ps.setInt(8, idFicha);
			ps.setInt(9, idFornecedor);
			ps.setString(10, e.getHistorico());
			ps.setDouble(11, e.getValor());
			ps.setString(12, "");
			ps.setDate(13, e.getVencimento());
			ps.setDate(14, e.getData());
			ps.setDouble(15, vlOriginal);
			// COMP_CADASTRO is the current competência held in Global.
			ps.setInt(16, Global.Competencia.getValue());
			ps.setInt(17, idAplicacao);
			ps.setInt(18, idOrigem);
			// TIPO_EMPENHO 'E' and IMPRESSO 'N' are the same for every imported row.
			ps.setString(19, "E");
			ps.setInt(20, idCompra);
			ps.setString(21, e.getDocumento());
			ps.setString(22, idLicitacao);
			ps.setString(23, idProcesso);
			ps.setString(24, idContrato);
			ps.setString(25, idConvenio);
			ps.setString(26, Global.Usuario.login);
			ps.setString(27, "N");
			ps.executeUpdate();

			ResultSet rs = ps.getGeneratedKeys();
			rs.next();
			idRegempenho = rs.getInt(1);
			ps.close();

			// Insere registro contabil_liquidacao
			c.createEddyStatement();

			// One liquidação per entry, not an annulment, with the entry's own value and dates;
			// its generated id goes into every retenção row of the entry.
			ps = c.prepareStatement(sql_liquidacao, Statement.RETURN_GENERATED_KEYS);

			ps.setInt(1, idRegempenho);
			ps.setString(2, "N");
			ps.setDate(3, e.getData());
			ps.setString(4, e.getDocumento());
			ps.setString(5, e.getHistorico());
			ps.setDouble(6, e.getValor());
			ps.setDate(7, e.getVencimento());
			ps.setString(8, "N");
			ps.setInt(9, idAplicacao);
			ps.setString(10, Global.Usuario.login);
			ps.setDate(11, e.getData_nota());
			ps.executeUpdate();

			ResultSet rsLiq = ps.getGeneratedKeys();
			rsLiq.next();
			idLiquidacao = rsLiq.getInt(1);
			ps.close();

			// Inserir Retenções
			for (Object ret : e.getRetencao()) {
				Retencao r = (Retencao) ret;

				ps = c.prepareStatement(sql_retencao);
				ps.setInt(1, idRegempenho);
				// Retenções are written with the working exercicio, not the entry's exercicio.
				ps.setInt(2, exercicio);
				ps.setString(3, idOrgao);
				ps.setInt(4, r.getFicha());
				ps.setDouble(5, r.getValorRetencao());
				ps.setString(6, r.getTipo());
				ps.setString(7, idContrato);
				ps.setDate(8, r.getData_vencimento());
				ps.setInt(9, idLiquidacao);
				ps.setInt(10, r.getGps());
				ps.setString(11, r.getCei());
				ps.executeUpdate();
				ps.close();
			}

			// When Funcao decides the new record needs an extra empenho, one is generated from the
			// liquidação just written. It uses that liquidação's historico and the entry's date
			// and due date, converted to the standard format with quotes removed.
			boolean fazer = Funcao.precisaGerarEmpenhoExtra(c,
					idRegempenho);
			if (fazer) {
				String sql = "select HISTORICO from CONTABIL_LIQUIDACAO where ID_LIQUIDACAO = "
						+ idLiquidacao;
				String historicoExtra = acesso.getPrimeiroValorStr(
						c, sql);

				Funcao.gerarEmpenhoExtra(c, idLiquidacao, exercicio,
						Funcao.getDataSqltoPadrao(Util.parseSqlDate(e.getData(),
								acesso.getSgbd()).replace("'", "")),
						Funcao.getDataSqltoPadrao(Util.parseSqlDate(e.getVencimento(),
								acesso.getSgbd()).replace("'", "")),
						idOrgao, Global.Usuario.login, "O", historicoExtra);
			}
		}

		progresso.dispose();

		// fichasSemSaldo is a TreeMap, so shortages are listed in ficha order. Any shortage rolls
		// back the whole transaction and the method returns false.
		if (!fichasSemSaldo.isEmpty()) {
			EddyListModel mdl = new EddyListModel();

			for (FichaSemSaldo f : fichasSemSaldo.values())
				mdl.addElement("Ficha " + f.ficha + " - Saldo necessário: "
						+ Util.parseSqlToBrFloat(Double.valueOf(f.saldoNecessario * -1)));

			DlgLista dlg = new DlgLista(Global.principal, true, mdl, null,
					"Fichas sem saldo");
			dlg.setVisible(true);

			c.rollback();

			return false;
		}

		// The commit happens once, after every entry, so an exception anywhere leaves nothing
		// written once the caller rolls back.
		c.commit();

		return true;
	}

	/**
	 * With a date that is valid for the database in use, returns the empenhado amount at that
	 * date; otherwise returns the overall amount.
	 */
	private double getVlEmpenhada(int id_regempenho, String data) {
		if (Util.isDate(data, Global.gAcesso.getSgbd()))
			return Funcao.getSaldoEmpenhado(acesso.getEddyConexao(), id_regempenho,
					Util.parseBrStrToDate(data), Global.gAcesso.getSgbd());
		else
			return Funcao.getSaldoEmpenhado(acesso, id_regempenho);
	}

	private Object[] getDadosEmpenho(EddyConnection c, int idEmpenho,
			int idExercicio, String tipoDespesa) {
		// Reads the empenho's original record (NUMERO = 0); importar relies on this column order
		// for its dados indexes. Returns the first row, or null when no row matches.
		String sql = "SELECT ID_MODALIDADE, ID_SUBELEMENTO, ID_FICHA, ID_FORNECEDOR,"
				+ " HISTORICO, VL_ORIGINAL, COMP_CADASTRO, ID_APLICACAO, ID_ORIGEM,"
				+ " ID_COMPRA, DOCUMENTO, ID_LICITACAO, ID_PROCESSO, ID_CONTRATO,"
				+ " ID_CONVENIO, id_exercicio\n" + "FROM CONTABIL_EMPENHO E \n"
				+ "WHERE E.ID_EMPENHO = " + idEmpenho + "\n"
				+ "AND E.ID_EXERCICIO = " + idExercicio + "\n"
				+ "AND E.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
				+ "AND E.NUMERO = 0" + "\nAND E.ID_ORGAO = " + Util.quotarStr(idOrgao);

		List<String> lista = new ArrayList<String>();
		Vector v = acesso.getMatrizPura(sql);

		return !v.isEmpty() ? (Object[]) v.get(0) : null;
	}

	private void consultarFichasDespesa() {
	}

	/**
	 * Este método é chamado por init dentro do constructor para inicializar o
	 * formulário. WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		tblPrincipal = new JTable();
		jLabel1 = new JLabel();
		txtCaminho = new JTextField();
		btnNavegar = new JButton();
		lblInconsistencia = new JLabel();
		btnImportar = new JButton();
		btnConsultarFichasDespesa = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Importação de SubEmpenhos e Liquidação");

		tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
		jScrollPane1.setViewportView(tblPrincipal);

		jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel1.setText("Caminho a importar:");

		txtCaminho.setEditable(false);
		txtCaminho.setFont(new Font("Dialog", Font.PLAIN, 11));

		btnNavegar.setBackground(new Color(204, 204, 204));
		btnNavegar.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnNavegar.setText("Navegar");
		btnNavegar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnNavegarActionPerformed(evt);
			}
		});

		lblInconsistencia.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblInconsistencia.setForeground(new Color(255, 0, 0));
		lblInconsistencia.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
		lblInconsistencia.setText("Inconsistências ou mês encerrado");

		btnImportar.setBackground(new Color(204, 204, 204));
		btnImportar.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnImportar.setText("Importar");
		// Both action buttons start disabled; exibirDespesas enables them only after a file loads
		// with no failing entry.
		btnImportar.setEnabled(false);
		btnImportar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnImportarActionPerformed(evt);
			}
		});

		btnConsultarFichasDespesa.setBackground(new Color(204, 204, 204));
		btnConsultarFichasDespesa.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnConsultarFichasDespesa.setText("Consultar fichas de despesa");
		btnConsultarFichasDespesa.setEnabled(false);
		btnConsultarFichasDespesa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnConsultarFichasDespesaActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
							.addGroup(layout.createSequentialGroup()
								.addComponent(jLabel1)
								.addGap(0, 0, Short.MAX_VALUE)))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addComponent(btnNavegar)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(btnConsultarFichasDespesa)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(btnImportar))
							.addComponent(lblInconsistencia,javax.swing.GroupLayout.Alignment.TRAILING))))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(lblInconsistencia))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(txtCaminho, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(btnImportar)
					.addComponent(btnConsultarFichasDespesa)
					.addComponent(btnNavegar))
				.addGap(38, 38, 38))
		);

		pack();
	}// </editor-fold>

	private void btnImportarActionPerformed(ActionEvent evt) {
		// bloqueado is cleared each time Navegar is used; while it is set, Importar only shows a
		// warning.
		if (bloqueado) {
			Util.mensagemAlerta("Verifique os saldos dos empenhos e importe novamente");
			return;
		}

		// Each import uses a fresh transaction that importar commits on success; the finally block
		// closes it on every path.
		EddyConnection c = acesso.novaTransacao();

		try {
			// On a false result nothing is committed and the dialog stays open.
			if (importar(c)) {
				Util.mensagemInformacao("Arquivo importado com sucesso!");

				fechar();
			} else
				c.rollback();
		} catch (Exception ex) {
			// The rollback has its own try, so a failure there still lets the error be shown and
			// the connection closed.
			try {
				c.rollback();
			} catch (SQLException ex1) {
				ex1.printStackTrace();
			}

			progresso.dispose();

			Util.erro("Falha ao importar folha!", ex);
		} finally {
			try {
				c.close();
			} catch (SQLException ex1) {
				ex1.printStackTrace();
			}
		}
	}

	private void btnNavegarActionPerformed(ActionEvent evt) {
		// A new file choice clears any earlier block on importing.
		bloqueado = false;

		selecionarDiretorio();

		final File f = new File(txtCaminho.getText());

		// A cancelled chooser leaves the path empty, so nothing loads and the table keeps its
		// rows.
		if (txtCaminho.getText().trim().isEmpty())
			return;

		// Paths that are not regular files are ignored with no message.
		if (f.isFile()) {
			progresso.setVisible(true);
			progresso.getLabel().setText("Carregando arquivo...");
			progresso.setIndeterminado(true);

			// Loading runs off the event thread so the progress window can repaint; the progress
			// window's close handler calls the overridden interrupt.
			thread = new Thread() {
				private EddyConnection c;

				@Override
				public void interrupt() {
					// Stops the worker at once and closes the connection it opened, if there is
					// one.
					thread.stop();

					try {
						if (c != null)
							c.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void run() {
					try {
						List<String> linhas = new LinkedList<>();
						Util.lerTxt(f.getPath(), linhas);

						// A read-only transaction is opened for the load and closed by the inner
						// finally whether conversion succeeds or fails.
						c = acesso.novaTransacao();

						try {
							c.setReadOnly(true);

							ConverterXml converter = new ConverterXml();

							// The converted result is kept in the despesa field; importar later
							// reads its entries from there.
							despesa = converter.converter(f.getPath());

							// A file with no entries only closes the progress window and leaves
							// the table and buttons as they were.
							if (despesa.getEmpenhoXml().size() == 0)
								progresso.dispose();
							else {
								progresso.setIndeterminado(false);

								exibirDespesas(despesa);
							}
						} finally {
							c.close();
						}
					} catch (Exception ex) {
						// Any failure, including SQL errors from the checks in exibirDespesas,
						// closes the progress window and shows the error.
						progresso.dispose();

						Util.erro("Falha ao carregar arquivo!", ex);
					} finally {
						// Clearing the field marks the load as finished, so closing the progress
						// window later does not try to interrupt.
						thread = null;
					}
				}
			};
			thread.start();
		}
	}

	private void btnConsultarFichasDespesaActionPerformed(ActionEvent evt) {
		// Any exception from the lookup is shown as a problem with the file instead of being
		// thrown.
		try {
			consultarFichasDespesa();
		} catch (Exception ex) {
			Util.mensagemErro(
					"Há algum problema com o arquivo indicado. Inicie a importação para detalhes.");
		}
	}

	private String EmpenhoValido(double vlDespesa, int linha) {
		return "";
	}

	/**
	 * Returns the historico of the original EMO record (NUMERO = 0) for this regempenho in the
	 * working órgão and exercicio, or an empty string when no row matches.
	 */
	private String getHistorico(int id_regempenho) {
		String sql = "SELECT HISTORICO FROM CONTABIL_EMPENHO\n"
				+ "WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
				+ "AND NUMERO = 0 \n" + "AND ID_EXERCICIO = " + exercicio + "\n"
				+ "AND TIPO_DESPESA = 'EMO' \n" + "AND ID_REGEMPENHO = " + id_regempenho;
		Vector v = acesso.getMatrizPura(sql);

		return !v.isEmpty() ? Util.extrairStr(((Object[]) v.get(0))[0]) : "";
	}

	private void fechar() {
		dispose();
	}

	// Variables declaration - do not modify
	private JButton btnConsultarFichasDespesa;
	private JButton btnImportar;
	private JButton btnNavegar;
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	private JLabel lblInconsistencia;
	private JTable tblPrincipal;
	private JTextField txtCaminho;
	// End of variables declaration
}
