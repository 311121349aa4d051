/*
 * Builds a dialog that merges several per-entity trial-balance XML files into one combined file.
 * Each file picked with btnIncluir is parsed by XStream into an Arquivo row and checked against
 * the municipality, the fiscal year and the first file added. The first file fixes mes and
 * balanceteContabil for the rest. eventoF6 then runs on a background thread: it can load last
 * month's file into mapaAnterior, passes every row's balancete to ConsolidarBalancete, and writes
 * the result as XML to the export path. The xstream field is shared by loading and saving, and
 * each of those steps replaces or reconfigures it.
 */
package syriria.consolidar;

import syriria.BalanceteSyriria;
import syriria.TipoBalancete;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class DlgConsolidarBalancete extends HotkeyDialog {
	/**
	 * Shared XStream instance. btnIncluirActionPerformed replaces it before files are parsed, and
	 * eventoF6 replaces it again before the result is written, so its aliases depend on the last
	 * action taken.
	 */
	private XStream xstream;

	/**
	 * Table model of tblConsolidar. Column 0 holds the Arquivo object itself (shown through its
	 * toString path) and column 1 holds the organ label; eventoF6 casts column 0 back to Arquivo.
	 */
	private DefaultTableModel mdlConsolidar;
	private Acesso acesso;

	/**
	 * Municipality code from CONTABIL_ORGAO. Every loaded file and the previous-month file must
	 * carry this value in descritor Municipio.
	 */
	private int id_siafi;
	private int id_tribunal;
	/**
	 * Fiscal month taken from the first file added. Later files must match it, and it picks the
	 * expected previous-month document in isBalanceteAnteriorValido.
	 */
	private int mes;
	/**
	 * Set from the first file's TipoDocumento: true when it contains "CONTA-CONTABIL". It chooses
	 * between the accounting-account and current-account paths when reading the previous file and
	 * when consolidating.
	 */
	private boolean balanceteContabil;
	/**
	 * Opening balances keyed by account id, built by one of the two recuperar...DoArquivo methods
	 * and handed to ConsolidarBalancete. The raw Map type lets it hold ContaCorrente or
	 * MovimentoMensal_ values.
	 */
	private Map mapaAnterior;

	public DlgConsolidarBalancete(java.awt.Frame parent, Acesso acesso) {
		super(parent, true);
		this.acesso = acesso;
		initComponents();
		centralizar();

		// The cast holds because initComponents installs a DefaultTableModel subclass on
		// tblConsolidar before this line runs.
		mdlConsolidar = ((DefaultTableModel) tblConsolidar.getModel());

		// Takes the first row for the current organ. An empty result makes v.get(0) throw, so the
		// dialog cannot be built for an organ missing from CONTABIL_ORGAO.
		String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id);
		Vector<Object[]> v = acesso.getVector(sql);
		id_siafi = (Integer) v.get(0)[0];
		id_tribunal = (Integer) v.get(0)[1];
		// A fresh XStream starts with no restrictions, so configurarPermissoes must follow before
		// any fromXML call.
		xstream = new XStream();
		configurarPermissoes(xstream);

	}

	/**
	 * Denies every type by default and then whitelists nulls, primitives, arrays, collections,
	 * maps, dates, String, BigDecimal, BigInteger and the syriria packages. Any other class in a
	 * file makes fromXML throw.
	 */
	private static void configurarPermissoes(XStream x) {
		x.addPermission(NoTypePermission.NONE);
		x.addPermission(NullPermission.NULL);
		x.addPermission(PrimitiveTypePermission.PRIMITIVES);
		x.addPermission(ArrayTypePermission.ARRAYS);
		x.allowTypeHierarchy(Collection.class);
		x.allowTypeHierarchy(Map.class);
		x.allowTypeHierarchy(java.util.Date.class);
		x.allowTypes(new Class[] { String.class, java.math.BigDecimal.class,
				java.math.BigInteger.class });
		x.allowTypesByWildcard(new String[] { "syriria.**" });
	}

	/**
	 * One isolated balance file loaded from disk and validated when constructed. Rows of the table
	 * hold these objects, and duplicates are detected by entity code through equals.
	 */
	private class Arquivo {
		private String caminho;
		private BalanceteSyriria balancete;

		/**
		 * Checks a freshly parsed file against the system and against rows already in the table,
		 * throwing RuntimeException with a user-facing message. The checks on mes and
		 * balanceteContabil apply only once a row exists. When the table is empty, the last block
		 * stores this file's month and type as the reference for every later file.
		 */
		private void validar() {
			if (balancete.getDescritor().Municipio != id_siafi) {
				throw new RuntimeException(
						"Município do arquivo não confere com o município do sistema!");
			}
			if (balancete.getDescritor().AnoExercicio != Global.exercicio) {
				throw new RuntimeException(
						"Exercício do arquivo não confere com o exercício do sistema!");
			}

			// Skipped for the first file because mes has not been set yet; the block at the end of
			// this method sets it.
			if (mdlConsolidar.getRowCount() != 0
					&& balancete.getDescritor().getMesExercicio() != mes) {
				throw new RuntimeException(
						"Mês do arquivo não confere com o mês que está sendo exportado!");
			}

			// TipoDocumento must contain "ISOLADO", so already combined outputs cannot be fed back
			// in as inputs.
			if (balancete.getDescritor().TipoDocumento.indexOf("ISOLADO") == -1) {
				throw new RuntimeException(
						"O tipo de documento do arquivo não é isolado!");
			}

			if (mdlConsolidar.getRowCount() != 0
					&& balanceteContabil != (balancete.getDescritor().TipoDocumento
							.indexOf("CONTABIL") != -1)) {
				throw new RuntimeException(
						"O tipo de documento é diferente dos arquivos adicionados previamente!");
			}

			// Compares each row's Arquivo with this one. Through equals, two files for the same
			// Entidade count as the same entity even when their paths differ.
			for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
				if (mdlConsolidar.getValueAt(i, 0).equals(this)) {
					throw new RuntimeException(
							"Essa entidade já foi adicionada!");
				}
			}

			// Runs only after every check has passed, so a rejected first file leaves mes and
			// balanceteContabil unchanged.
			if (mdlConsolidar.getRowCount() == 0) {
				balanceteContabil = balancete.getDescritor().TipoDocumento
						.indexOf("CONTA-CONTABIL") != -1;
				mes = balancete.getDescritor().getMesExercicio();
			}
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof Arquivo) {
				Arquivo aq2 = (Arquivo) obj;
				// Identity is the descritor's Entidade code alone. The path and the rest of the
				// content are ignored.
				return balancete.getDescritor().Entidade == aq2.balancete
						.getDescritor().Entidade;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Example: Entidade 3 gives 89 * 5 + 3 = 448; a null balancete gives 445.
			int hash = 5;
			hash = 89
					* hash
					+ (this.balancete != null ? balancete.getDescritor().Entidade
							: 0);
			return hash;
		}

		/**
		 * Reads and parses the whole file, then validates it. Parse failures of any kind are
		 * turned into an "Arquivo inválido" RuntimeException, and validation failures escape as
		 * RuntimeException too. caminho is set only after validar succeeds, and the stream is
		 * closed on every path.
		 */
		public Arquivo(String caminho) throws FileNotFoundException, IOException {
			java.io.FileInputStream fis = new java.io.FileInputStream(caminho);
			try {
				try {
					// The cast to BalanceteSyriria depends on the aliases that
					// btnIncluirActionPerformed registered on xstream for both document kinds.
					balancete = (BalanceteSyriria) xstream.fromXML(fis);
				} catch (Exception ex) {
					throw new RuntimeException("Arquivo inválido!\n\n"
							+ ex.getMessage());
				}
				validar();
				this.caminho = caminho;
			} finally {
				fis.close();
				System.gc();
			}

		}

		@Override
		public String toString() {
			// The table's first column renders the Arquivo through this method, so the row shows
			// the file path.
			return getCaminho();
		}

		public String getCaminho() {
			return caminho;
		}

		public BalanceteSyriria getBalancete() {
			return balancete;
		}

		public String getOrgao() {
			// Looks up the organ whose ID_TRIBUNAL equals the file's Entidade. With no match it
			// returns a placeholder, e.g. Entidade 42 gives "Desconhecido: 42".
			String sql = "select ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_TRIBUNAL = "
					+ balancete.getDescritor().Entidade;
			Vector<Object[]> v = acesso.getVector(sql);
			return v.size() != 0 ? (String) v.get(0)[0] : "Desconhecido: "
					+ balancete.getDescritor().Entidade;
		}
	}

	/**
	 * Loads last month's current-account file from txtCaminhoAnterior and indexes its
	 * ContaCorrente entries by getIdCorrente into mapaAnterior. It returns false and shows an
	 * alert when the file fails isBalanceteAnteriorValido or cannot be read or parsed, and
	 * eventoF6 then stops. Duplicate ids keep the last entry put.
	 */
	private boolean recuperarContaCorrenteAnteriorDoArquivo() {
		File f = new File(txtCaminhoAnterior.getText());

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			// Registers the current-account aliases on the shared xstream before parsing. The
			// month argument is null because the file's month is not known yet.
			ExportarContasCorrentes.prepararXStream(xstream, null,
					Global.exercicio);
			DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream
					.fromXML(fis);

			if (!isBalanceteAnteriorValido(balancete)) {
				return false;
			}

			mapaAnterior = new HashMap(balancete.getContasCorrentes().size());
			for (ContaCorrente cc : balancete.getContasCorrentes()) {
				mapaAnterior.put(cc.getIdCorrente(), cc);
			}

			// In January, a previous file from the 2009 year is passed through
			// prepararMapaAnterior2010 before use.
			if (mes == 1 && balancete.getDescritor().AnoExercicio == 2009) {
				mapaAnterior = ExportarContasCorrentes
						.prepararMapaAnterior2010(mapaAnterior, mes);
			}

			System.gc();
			return true;
		} catch (Exception ex) {
			Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");
			return false;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Needs at least two rows. It shows a progress dialog and does the work on a new thread: it
	 * picks the output type from the combo, optionally loads opening balances, collects the
	 * balancetes in table order, consolidates, and writes XML to txtCaminhoExportar. A return
	 * inside the try still reaches finally, which closes the progress dialog.
	 */
	protected void eventoF6() {
		final DlgProgresso dlg;

		if (mdlConsolidar.getRowCount() == 0) {
			Util.mensagemAlerta("Não há balancetes para consolidar!");
		} else if (mdlConsolidar.getRowCount() == 1) {
			Util.mensagemAlerta("É necessário mais de um balancete para consolidar!");
		} else {
			dlg = new DlgProgresso(this, 0, 0);
			dlg.getLabel().setText("Consolidando balancete. Aguarde...");
			dlg.setIndeterminado(true);
			dlg.setVisible(true);
			new Thread() {
				public void run() {
					try {

						final TipoBalancete tipo;
						// Combo index 0 is "CONJUNTO" and any other index is "CONSOLIDADO",
						// matching the model set in initComponents.
						switch (txtTipoDocumento.getSelectedIndex()) {
						case 0:
							tipo = TipoBalancete.conjunto;
							break;
						default:
							tipo = TipoBalancete.consolidado;
						}

						// Only when the checkbox is ticked is mapaAnterior rebuilt from the
						// previous file. Otherwise the field is null.
						mapaAnterior = null;
						if (ckBasearSaldoAnterior.isSelected()) {
							// The previous file must be of the same kind as the loaded rows, so
							// the reader is chosen by balanceteContabil.
							if (balanceteContabil) {
								if (!recuperarContaContabilAnteriorDoArquivo()) {
									return;
								}
							}else{
								if (!recuperarContaCorrenteAnteriorDoArquivo()) {
									return;
								}
							}
						}
						
						BalanceteSyriria[] balancetes = new BalanceteSyriria[mdlConsolidar.getRowCount()];
						for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
							balancetes[i] = ((Arquivo) mdlConsolidar
									.getValueAt(i, 0)).getBalancete();
						}
						// efetua consolidação
						ConsolidarBalancete c = new ConsolidarBalancete(acesso,
								balanceteContabil, mapaAnterior, balancetes,
								tipo, mes, Global.exercicio, null);
						
						// Returns either a DetalheMovimentoMensal_ or a BalanceteContabilGeral_;
						// the branch below casts on that.
						BalanceteSyriria bal = c.consolidar();
						dlg.getLabel().setText("Salvando XML...");

						// exporta e salva o balancete
						xstream = new XStream(new XppDriver(
								new XmlFriendlyReplacer("_-", "_")));
						configurarPermissoes(xstream);

						// Registers the aliases for whichever document kind was produced, using
						// the result's own month and year rather than the dialog fields.
						if (bal instanceof DetalheMovimentoMensal_) {
							ExportarContasCorrentes.prepararXStream(xstream,
									((DetalheMovimentoMensal_) bal)
											.getDescritor().getMesExercicio(),
									((DetalheMovimentoMensal_) bal)
											.getDescritor().AnoExercicio);
						} else {
							ExportarContasContabeis.prepararXStream(xstream,
									((BalanceteContabilGeral_) bal)
											.getDescritor().getMesExercicio(),
									((BalanceteContabilGeral_) bal)
											.getDescritor().AnoExercicio);
						}
						// Prepends an XML declaration that names ISO-8859-1, then writes the
						// serialized text to the chosen export path.
						String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
								+ xstream.toXML(bal);
						Util.criarArquivoTexto(txtCaminhoExportar.getText(), xml);
						xml = xml.replaceAll("\\x81", "");
						// A successful export empties the table, so the next consolidation must
						// reload its files and the next first file sets mes and type again.
						mdlConsolidar.setRowCount(0);
						Util.mensagemInformacao("Balancete consolidado gerado com sucesso!");
					} catch (java.io.FileNotFoundException ex) {
						dlg.dispose();
						Util.erro("Falha ao exportar arquivo!", ex);
					} finally {
						dlg.dispose();
						System.gc();
					}
				}
			}.start();
		}

	}

	@Override
	protected void eventoF7() {
		dispose();
	}

	/**
	 * Works out the TipoDocumento that last month's file must have, then checks it along with the
	 * municipality and month. Months 2 to 13 expect a plain document, e.g. mes 5, combo 0,
	 * contabil → "BALANCETE-CONJUNTO-CONTA-CONTABIL". Other months expect an ENCERRAMENTO
	 * document: mes 1 → "...ENCERRAMENTO-14-...", mes 14 → "...ENCERRAMENTO-13-...". Each failure
	 * shows its own alert and returns false.
	 */
	private boolean isBalanceteAnteriorValido(BalanceteSyriria balancete) {
		String doc = null;
		if (mes > 1 && mes <= 13) {
			if (txtTipoDocumento.getSelectedIndex() == 0) {
				if (balanceteContabil) {
					doc = "BALANCETE-CONJUNTO-CONTA-CONTABIL";
				} else {
					doc = "BALANCETE-CONJUNTO-CONTA-CORRENTE";
				}
			} else {
				if (balanceteContabil) {
					doc = "BALANCETE-CONSOLIDADO-CONTA-CONTABIL";
				} else {
					doc = "BALANCETE-CONSOLIDADO-CONTA-CORRENTE";
				}
			}
		} else {
			if (txtTipoDocumento.getSelectedIndex() == 0) {
				if (balanceteContabil) {
					doc = "BALANCETE-CONJUNTO-ENCERRAMENTO-" + (mes == 1 ? 14 : mes - 1) + "-CONTA-CONTABIL";
				} else {
					doc = "BALANCETE-CONJUNTO-ENCERRAMENTO-" + (mes == 1 ? 14 : mes - 1) + "-CONTA-CORRENTE";
				}
			} else {
				if (balanceteContabil) {
					doc = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-" + (mes == 1 ? 14 : mes - 1) + "-CONTA-CONTABIL";
				} else {
					doc = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-" + (mes == 1 ? 14 : mes - 1) + "-CONTA-CORRENTE";
				}
			}
		}


		if (!doc.equals(balancete.getDescritor().TipoDocumento)) {
			Util.mensagemAlerta("O documento selecionado não é compatível com o documento que está sendo exportado!");
			return false;
		}

		if (balancete.getDescritor().Municipio != id_siafi) {
			Util.mensagemAlerta("O documento selecionado não pertence ao município!");
			return false;
		}

		// The file's month must be mes - 1 or 14. For mes 1 the first test needs 0, so only a
		// month-14 file passes.
		if (balancete.getDescritor().getMesExercicio() != this.mes - 1
				&& balancete.getDescritor().getMesExercicio() != 14) {
			Util.mensagemAlerta("O mês do arquivo não é "
					+ Util.getNomeMes(((byte) (this.mes - 1))).toLowerCase() + ".");
			return false;
		}

		return true;
	}

	

	/**
	 * Same flow as the current-account reader, but it reads a BalanceteContabilGeral_ and keys
	 * MovimentoMensal_ entries by getCodigoContabil. Depending on the previous file's year,
	 * January runs apply the 2010 or 2014 map conversion.
	 */
	private boolean recuperarContaContabilAnteriorDoArquivo() {

		File f = new File(txtCaminhoAnterior.getText());

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			// Registers accounting-account aliases on the shared xstream. A null month and year 0
			// are passed because the file's values are not known before parsing.
			ExportarContasContabeis.prepararXStream(xstream, null,
					0);
			BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream
					.fromXML(fis);

			if (!isBalanceteAnteriorValido(balancete)) {
				return false;
			}

			mapaAnterior = new HashMap(balancete.getMovimentoContabil()
					.size());
			for (MovimentoMensal_ mm : balancete.getMovimentoContabil()) {
				mapaAnterior.put(mm.getCodigoContabil(), mm);
			}

			

			if (mes == 1 && balancete.getDescritor().AnoExercicio == 2009) {
				mapaAnterior = ExportarContasContabeis
						.prepararMapaAnterior2010(mapaAnterior);
			}
			if (mes == 1 && balancete.getDescritor().AnoExercicio == 2014) {
				mapaAnterior = ExportarContasContabeis
						.prepararMapaAnterior2014(mapaAnterior);
			}
			
			if (mes == 1 && balancete.getDescritor().AnoExercicio == 2015) {
			}
			
			System.gc();

			return true;
		} catch (Exception ex) {
			Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");
			return false;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Starting folder shared by all three file choosers. Each successful pick updates it to the
	 * chosen file's parent folder.
	 */
	private String ultimaPasta = "";

	private javax.swing.JButton btnIncluir;
	private javax.swing.JButton btnProcurar;
	private javax.swing.JButton btnProcurar2;
	private javax.swing.JButton btnProcurar3;
	private javax.swing.JButton btnRemover;
	private javax.swing.JCheckBox ckBasearSaldoAnterior;
	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JScrollPane jScrollPane3;
	public componente.EddyLinkLabel labAjuda1;
	private javax.swing.JPanel pnlConsolidar;
	private javax.swing.JTable tblConsolidar;
	private javax.swing.JTextField txtCaminhoAnterior;
	private javax.swing.JTextField txtCaminhoConsolidar;
	private javax.swing.JTextField txtCaminhoExportar;
	private javax.swing.JComboBox txtTipoDocumento;

	/**
	 * Creates and lays out the widgets with GroupLayout and connects each button, the help label,
	 * the checkbox and the previous-path field to the handlers below. The constructor reads
	 * tblConsolidar's model right after this runs.
	 */
	private void initComponents() {
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();
		pnlConsolidar = new javax.swing.JPanel();
		txtCaminhoConsolidar = new javax.swing.JTextField();
		jLabel2 = new javax.swing.JLabel();
		btnProcurar = new javax.swing.JButton();
		jScrollPane3 = new javax.swing.JScrollPane();
		tblConsolidar = new javax.swing.JTable();
		btnRemover = new javax.swing.JButton();
		btnIncluir = new javax.swing.JButton();
		labAjuda1 = new componente.EddyLinkLabel();
		jLabel3 = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		txtCaminhoExportar = new javax.swing.JTextField();
		btnProcurar2 = new javax.swing.JButton();
		txtTipoDocumento = new javax.swing.JComboBox();
		jLabel7 = new javax.swing.JLabel();
		txtCaminhoAnterior = new javax.swing.JTextField();
		btnProcurar3 = new javax.swing.JButton();
		jLabel8 = new javax.swing.JLabel();
		ckBasearSaldoAnterior = new javax.swing.JCheckBox();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Consolidar balancete");

		jButton1.setFont(new java.awt.Font("Dialog", 0, 12));
		jButton1.setText("F6 - Ok");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		jButton2.setFont(new java.awt.Font("Dialog", 0, 12));
		jButton2.setText("F7 - Fechar");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		txtCaminhoConsolidar.setFont(new java.awt.Font("Dialog", 0, 11));

		jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel2.setText("Arquivo isolado do órgão a ser consolidado:");

		btnProcurar.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/localizar_16.png")));
		btnProcurar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnProcurarActionPerformed(evt);
			}
		});

		tblConsolidar.setFont(new java.awt.Font("Dialog", 0, 11));
		// Column 0 is declared as Object because it holds Arquivo instances and not plain strings.
		tblConsolidar.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][] {

				}, new String[] { "Caminho", "Órgão" }) {
			Class[] types = new Class[] { java.lang.Object.class,
					java.lang.String.class };

			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}
		});
		jScrollPane3.setViewportView(tblConsolidar);

		btnRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/cancelar_16.png")));
		btnRemover.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnRemoverActionPerformed(evt);
			}
		});

		btnIncluir.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/incluir_16.png")));
		btnIncluir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnIncluirActionPerformed(evt);
			}
		});

		labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
		labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/ajuda_16.png")));
		labAjuda1.setText("Ajuda");
		labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
		labAjuda1.setName("");
		labAjuda1.setOpaque(false);
		labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				labAjuda1MouseClicked(evt);
			}
		});

		jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel3.setText("Balancetes isolados:");

		javax.swing.GroupLayout pnlConsolidarLayout = new javax.swing.GroupLayout(
				pnlConsolidar);
		pnlConsolidar.setLayout(pnlConsolidarLayout);
		pnlConsolidarLayout.setHorizontalGroup(pnlConsolidarLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						pnlConsolidarLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										pnlConsolidarLayout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.TRAILING)
												.addComponent(
														jScrollPane3,
														javax.swing.GroupLayout.Alignment.LEADING,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														606, Short.MAX_VALUE)
												.addGroup(
														pnlConsolidarLayout
																.createSequentialGroup()
																.addComponent(
																		txtCaminhoConsolidar,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		522,
																		Short.MAX_VALUE)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		btnProcurar,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		22,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		btnRemover,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		22,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		btnIncluir,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		22,
																		javax.swing.GroupLayout.PREFERRED_SIZE))
												.addComponent(
														jLabel2,
														javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(
														pnlConsolidarLayout
																.createSequentialGroup()
																.addComponent(
																		jLabel3)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																		458,
																		Short.MAX_VALUE)
																.addComponent(
																		labAjuda1,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.PREFERRED_SIZE)))
								.addContainerGap()));
		pnlConsolidarLayout
				.setVerticalGroup(pnlConsolidarLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								pnlConsolidarLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												pnlConsolidarLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																labAjuda1,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel3))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												jScrollPane3,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												194, Short.MAX_VALUE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlConsolidarLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addGroup(
																pnlConsolidarLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel2)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				txtCaminhoConsolidar,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				javax.swing.GroupLayout.PREFERRED_SIZE))
														.addComponent(
																btnIncluir)
														.addComponent(
																btnRemover)
														.addComponent(
																btnProcurar))
										.addContainerGap()));

		jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel6.setText("Caminho a exportar:");

		txtCaminhoExportar.setFont(new java.awt.Font("Dialog", 0, 11));

		btnProcurar2.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/localizar_16.png")));
		btnProcurar2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnProcurar2ActionPerformed(evt);
			}
		});

		txtTipoDocumento.setFont(new java.awt.Font("Dialog", 0, 11));
		// The order of these two entries is the index that eventoF6 and isBalanceteAnteriorValido
		// test for.
		txtTipoDocumento.setModel(new javax.swing.DefaultComboBoxModel(
				new String[] { "CONJUNTO", "CONSOLIDADO" }));

		jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel7.setText("Tipo de documento que será gerado:");

		txtCaminhoAnterior.setFont(new java.awt.Font("Dialog", 0, 11));
		txtCaminhoAnterior.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtCaminhoAnteriorKeyPressed(evt);
			}
		});

		btnProcurar3.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/localizar_16.png")));
		btnProcurar3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnProcurar3ActionPerformed(evt);
			}
		});

		jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel8.setText("Arquivo enviado no mês anterior:");

		ckBasearSaldoAnterior.setFont(new java.awt.Font("Dialog", 0, 11));
		ckBasearSaldoAnterior
				.setText("Basear saldo anterior por arquivo enviado anteriormente ");
		ckBasearSaldoAnterior
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						ckBasearSaldoAnteriorActionPerformed(evt);
					}
				});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup().addContainerGap()
								.addComponent(jLabel6)
								.addContainerGap(519, Short.MAX_VALUE))
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(txtCaminhoExportar,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										578, Short.MAX_VALUE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(
										btnProcurar2,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										22,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addContainerGap())
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(ckBasearSaldoAnterior)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED,
										137, Short.MAX_VALUE)
								.addComponent(jButton2)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jButton1).addContainerGap())
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(txtCaminhoAnterior,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										578, Short.MAX_VALUE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(
										btnProcurar3,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										22,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addContainerGap())
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(
														txtTipoDocumento,
														0,
														606, Short.MAX_VALUE)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		jLabel7)
																.addGap(355, 355,
																		355)))
								.addContainerGap())
				.addComponent(pnlConsolidar,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(
						layout.createSequentialGroup().addContainerGap()
								.addComponent(jLabel8)
								.addContainerGap(456, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addComponent(pnlConsolidar,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jLabel7)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(
										txtTipoDocumento,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jLabel8)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.TRAILING)
												.addComponent(
														txtCaminhoAnterior,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(btnProcurar3))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.TRAILING)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		jLabel6)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		txtCaminhoExportar,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.PREFERRED_SIZE))
												.addComponent(btnProcurar2))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(jButton2)
												.addGroup(
														layout.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
																.addComponent(
																		jButton1)
																.addComponent(
																		ckBasearSaldoAnterior)))
								.addContainerGap()));

		pack();
	}

	/**
	 * Lets the user pick several files and joins their absolute paths with "; " into
	 * txtCaminhoConsolidar for btnIncluir to split later.
	 */
	private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt) {
		final javax.swing.JFileChooser arquivo = new javax.swing.JFileChooser(
				ultimaPasta);
		arquivo.setMultiSelectionEnabled(true);

		if (arquivo.showOpenDialog(arquivo) == javax.swing.JFileChooser.APPROVE_OPTION) {
			StringBuilder sb = new StringBuilder();
			for (File f : arquivo.getSelectedFiles()) {
				sb.append("; ").append(f.getAbsoluteFile().toString());
			}
			// Removes the leading "; " added before the first path, e.g. "; a; b" becomes "a; b".
			sb.delete(0, 2);

			txtCaminhoConsolidar.setText(sb.toString());
			ultimaPasta = arquivo.getSelectedFile().getAbsoluteFile()
					.getParent();
		}
	}

	/**
	 * Removes the selected row; with nothing selected it only shows an alert.
	 */
	private void btnRemoverActionPerformed(java.awt.event.ActionEvent evt) {
		if (tblConsolidar.getSelectedRow() != -1) {
			mdlConsolidar.removeRow(tblConsolidar.getSelectedRow());
			mdlConsolidar.fireTableRowsDeleted(tblConsolidar.getSelectedRow(),
					tblConsolidar.getSelectedRow());
			System.gc();
		} else {
			Util.mensagemAlerta("Selecione um arquivo!");
		}
	}

	/**
	 * Resets xstream with permissions and with the aliases for both document kinds, so either kind
	 * of isolated file can be parsed. It then loads each path from txtCaminhoConsolidar on a
	 * background thread.
	 */
	private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {
		xstream = new XStream();
		configurarPermissoes(xstream);
		ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
		ExportarContasContabeis.prepararXStream(xstream, null, 0);
		final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
		dlg.getLabel().setText("Carregando XML...");
		dlg.setIndeterminado(true);
		if (txtCaminhoConsolidar.getText().length() != 0) {
			dlg.setVisible(true);
			new Thread() {
				public void run() {
					// Paths are split on ";" and trimmed, which matches the "; " separator written
					// by btnProcurarActionPerformed.
					String[] files = txtCaminhoConsolidar.getText().split(";");
					try {
						for (String file : files) {
							try {
								// Each path is handled on its own: a failure shows a message for
								// that file and the loop goes on with the next one. Validation
								// messages from Arquivo reach the user through the
								// RuntimeException branch.
								Arquivo a = new Arquivo(file.trim());
								mdlConsolidar.addRow(new Object[] { a,
										a.getOrgao() });
								// Clearing the field after each success means a fully successful
								// batch leaves it empty.
								txtCaminhoConsolidar.setText("");
								mdlConsolidar.fireTableRowsInserted(
										mdlConsolidar.getRowCount(),
										mdlConsolidar.getRowCount());
							} catch (FileNotFoundException ex) {
								ex.printStackTrace();
								Util.mensagemErro("Arquivo não encontrado!");
							} catch (IOException ex) {
								ex.printStackTrace();
								Util.mensagemErro("Erro ao acessar arquivo!");
							} catch (RuntimeException ex) {
								Util.mensagemErro(ex.getMessage());
							}
						}
					} finally {
						dlg.dispose();
					}
				}
			}.start();
		} else {
			Util.mensagemAlerta("Digite um caminho para importar!");
		}
	}

	/**
	 * Picks the output file path for the combined XML written by eventoF6.
	 */
	private void btnProcurar2ActionPerformed(java.awt.event.ActionEvent evt) {
		final javax.swing.JFileChooser arquivo = new javax.swing.JFileChooser(
				ultimaPasta);
		if (arquivo.showOpenDialog(arquivo) == javax.swing.JFileChooser.APPROVE_OPTION) {
			String caminho = arquivo.getSelectedFile().getAbsoluteFile()
					.toString();
			ultimaPasta = new File(caminho).getParent();
			txtCaminhoExportar.setText(caminho);
		}
	}

	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
		eventoF7();
	}

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		eventoF6();
	}

	/**
	 * Picks last month's file and ticks the checkbox, so eventoF6 will load opening balances from
	 * it.
	 */
	private void btnProcurar3ActionPerformed(java.awt.event.ActionEvent evt) {
		final javax.swing.JFileChooser arquivo = new javax.swing.JFileChooser(
				ultimaPasta);
		if (arquivo.showOpenDialog(arquivo) == javax.swing.JFileChooser.APPROVE_OPTION) {
			String caminho = arquivo.getSelectedFile().getAbsoluteFile()
					.toString();
			ultimaPasta = new File(caminho).getParent();
			txtCaminhoAnterior.setText(caminho);
			ckBasearSaldoAnterior.setSelected(true);
		}
	}

	private void ckBasearSaldoAnteriorActionPerformed(
			java.awt.event.ActionEvent evt) {
	}

	/**
	 * Typing a path by hand also ticks the checkbox, the same way picking a file does.
	 */
	private void txtCaminhoAnteriorKeyPressed(java.awt.event.KeyEvent evt) {
		ckBasearSaldoAnterior.setSelected(true);
	}

	/**
	 * Opens the help page for this screen through Util.abrirURL.
	 */
	private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {
		Util.abrirURL("http://wiki.example/helpwiki/index.php/Contabilidade/Consolidar Balancete (Syriria)");
	}

}
