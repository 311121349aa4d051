/*
 * Modal Swing dialog that loads a semicolon-separated file chosen by the user into
 * CONTABIL_LAYOUT_MSC, one row per data line, for the exercise in Global.exercicio. The Import
 * button starts a worker thread that opens a transaction and checks the path. It then looks for
 * existing rows for that exercise and, if the user confirms, deletes them. Next it parses and
 * inserts the lines, commits once, and disposes the dialog. The field threadImportar serves as a
 * busy flag shared by the worker, its interrupt override and the Close button. The worker's
 * finally block clears it, rolls back anything uncommitted and closes the connection.
 */
package galronex;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class DlgImportarGalroNex extends JDialog
{

	private final Acesso acesso;
	/**
	 * Non-null only while an import is running. importar checks it to refuse a second start, and
	 * btFecharActionPerformed checks it to decide whether to ask before closing.
	 */
	private Thread threadImportar;
	private JButton btFechar;
	private JButton btnImportar;
	private JButton btnProcurar;
	private JScrollPane jScrollPane1;
	private JLabel lblCaminho;
	private JLabel lblLog;
	private JLabel lblTitulo;
	private JProgressBar pbProgresso;
	private JTextField txtCaminho;
	private JTextArea txtLog;

	public DlgImportarGalroNex(Frame parent, Acesso acesso)
	{
		// The dialog is modal (true), so the parent window is blocked until dispose is called.
		super(parent, true);
		this.acesso = acesso;
		initComponents();
		setLocationRelativeTo(parent);
		pbProgresso.setVisible(false);
	}

	private void importar()
	{
		// A click while a worker exists does nothing, so two imports never share the dialog at
		// once.
		if (threadImportar == null)
		{
			threadImportar = new Thread()
			{
				// start is overridden so the button is disabled and the progress bar shown on the
				// calling event thread before run begins.
				public void start()
				{
					btnImportar.setEnabled(false);
					pbProgresso.setVisible(true);
					super.start();
				}

				public void run()
				{
					Connection conexao = null;
					try
					{
						// The same transaction carries the optional DELETE and every INSERT, so
						// both are committed together or rolled back together.
						conexao = acesso.novaTransacao();
						File arquivoLayout = new File(txtCaminho.getText());
						// On an empty path or missing file the worker alerts the user and returns
						// early. The finally block still runs and closes the connection opened
						// above.
						if (txtCaminho.getText().isEmpty() || !arquivoLayout.exists())
						{
							Util.mensagemAlerta("Selecione um arquivo válido para importação!");
							threadImportar = null;
							btnImportar.setEnabled(true);
							return;
						}
						addLog("Iniciando importação...", false);

						// Verificar se Já foi Importado para o Exercício e, caso tenha sido, perguntar se deseja excluir para importar novamente
						if (naoImportadoOuSubstituir(conexao))
						{
							processarArquivo(arquivoLayout, conexao);
						}
						// This point is also reached when the user declined replacement;
						// processarArquivo was then skipped, but the success message and close
						// still follow.
						addLog("Importado com sucesso!", true);
						Util.mensagemInformacao("Layout " + Global.exercicio + " importado com sucesso!");
						fechar();
					} catch (SQLException ex)
					{
						Util.mensagemErro("Erro ao executar SQL de importação!");
						ex.printStackTrace();
					} catch (IOException ex)
					{
						Util.mensagemErro("Erro ao processar arquivo de importação!");
						ex.printStackTrace();
					} catch (Exception ex)
					{
						Util.mensagemErro("Erro ao importar layout!");
						ex.printStackTrace();
					} finally
					{
						// Runs after success, any caught exception and the early return. A
						// rollback after a successful commit leaves the committed rows in place.
						threadImportar = null;
						btnImportar.setEnabled(true);
						if (conexao != null)
						{
							try
							{
								conexao.rollback();
							} catch (SQLException ex)
							{
								ex.printStackTrace();
							}
							try
							{
								conexao.close();
							} catch (SQLException ex)
							{
								ex.printStackTrace();
							}
						}
					}
				}

				// Besides interrupting, clears the busy flag and re-enables Import, so a new
				// import can be started.
				public void interrupt()
				{
					super.interrupt();
					threadImportar = null;
					btnImportar.setEnabled(true);
				}
			};
			threadImportar.start();
		}
	}

	private boolean naoImportadoOuSubstituir(Connection conexao) throws SQLException, Exception
	{
		// Global.exercicio is concatenated into the SQL text rather than bound as a parameter.
		String sql = "SELECT COUNT(1) FROM CONTABIL_LAYOUT_MSC WHERE ID_EXERCICIO = " + Global.exercicio;
		// The count runs on a second transaction from acesso.novaTransacao, not on conexao.
		ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);
		if (rs.next())
		{
			if (rs.getInt(1) > 0)
			{
				// On confirmation, the DELETE runs on conexao and stays uncommitted until
				// processarArquivo commits. If an error occurs before then, the rollback in
				// importar undoes it.
				if (Util.confirmado("Layout já importado para o exercício.\nDeseja excluir e importar novamente?"))
				{
					sql = "DELETE FROM CONTABIL_LAYOUT_MSC" + " WHERE ID_EXERCICIO = " + Global.exercicio;
					conexao.createStatement().execute(sql);
					return true;
				} else
				{
					return false;
				}
			}
		}
		// No existing rows (or no result row) means the import proceeds without asking.
		return true;
	}

	private void processarArquivo(File arquivoLayout, Connection conexao) throws IOException, SQLException, Exception
	{
		// FileReader decodes the file with the platform default charset.
		BufferedReader bufferArquivo = new BufferedReader(new FileReader(arquivoLayout));
		String linha = null;
		boolean primeiraLinha = true;
		while ((linha = bufferArquivo.readLine()) != null)
		{
			String[] valoresLinha = linha.split(";");
			// The line read in the loop header is dropped, and so is the next one; the third line
			// is the first data row. For the lines "H1", "H2" and "A;x;B", conta becomes A and
			// tipo1 becomes B. This first data row skips the fewer-than-two-fields check.
			if (primeiraLinha)
			{
				linha = bufferArquivo.readLine();
				linha = bufferArquivo.readLine();
				valoresLinha = linha.split(";");
				primeiraLinha = false;
			} else if (valoresLinha.length < 2)
			{
				continue;
			}
			// Column 0 holds the account and even indexes 2 to 14 fill TIPO1 to TIPO7; odd indexes
			// are ignored. For "1.1;d;PO;d;FR" the length is 5, so tipo1 is PO, tipo2 is FR and
			// the others are null. split drops trailing empty fields, and the length checks turn
			// missing or empty values into null.
			String conta = valoresLinha[0];
			String tipo1 = valoresLinha.length >= 3 && valoresLinha[2] != null && ! valoresLinha[2].isEmpty() ? valoresLinha[2] : null;
			String tipo2 = valoresLinha.length >= 5 && valoresLinha[4] != null && ! valoresLinha[4].isEmpty() ? valoresLinha[4] : null;
			String tipo3 = valoresLinha.length >= 7 && valoresLinha[6] != null && ! valoresLinha[6].isEmpty() ? valoresLinha[6] : null;
			String tipo4 = valoresLinha.length >= 9 && valoresLinha[8] != null && ! valoresLinha[8].isEmpty() ? valoresLinha[8] : null;
			String tipo5 = valoresLinha.length >= 11 && valoresLinha[10] != null && ! valoresLinha[10].isEmpty() ? valoresLinha[10] : null;
			String tipo6 = valoresLinha.length >= 13 && valoresLinha[12] != null && ! valoresLinha[12].isEmpty() ? valoresLinha[12] : null;
			String tipo7 = valoresLinha.length >= 15 && valoresLinha[14] != null && ! valoresLinha[14].isEmpty() ? valoresLinha[14] : null;
			String sql = "INSERT INTO CONTABIL_LAYOUT_MSC(CONTA, ID_EXERCICIO, TIPO1, TIPO2, TIPO3, TIPO4, TIPO5, TIPO6, TIPO7) VALUES (?,?,?,?,?,?,?,?,?)";
			// A new statement is prepared for every line.
			PreparedStatement ps = conexao.prepareStatement(sql);
			ps.setString(1, conta);
			ps.setInt(2, Global.exercicio);
			ps.setString(3, tipo1);
			ps.setString(4, tipo2);
			ps.setString(5, tipo3);
			ps.setString(6, tipo4);
			ps.setString(7, tipo5);
			ps.setString(8, tipo6);
			ps.setString(9, tipo7);
			ps.execute();
		}
		// One commit covers the earlier DELETE and all inserts. An exception in the loop leaves
		// them all for the rollback in importar.
		conexao.commit();
	}

	private void selecionarCaminho()
	{
		JFileChooser arquivo = new JFileChooser();
		// A save dialog is used only to pick a path, so a name that does not exist yet can be
		// entered here; existence is checked later by the worker.
		if (arquivo.showSaveDialog(arquivo) == JFileChooser.APPROVE_OPTION)
		{
			String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
			txtCaminho.setText(cam);
		}
	}

	/**
	 * With novaLinha true, two line breaks come before the text. Moving the caret to the end keeps
	 * the newest text visible in the scroll pane. The worker calls this from outside the event
	 * thread.
	 */
	private void addLog(String linha, boolean novaLinha)
	{
		if (novaLinha)
		{
			txtLog.setText(txtLog.getText() + "\n\n" + linha);
		} else
		{
			txtLog.setText(txtLog.getText() + linha);
		}
		txtLog.setCaretPosition(txtLog.getDocument().getLength());
	}

	public void fechar()
	{
		dispose();
	}

	/**
	 * Builds and lays out the widgets, sizes the dialog to 674x423 and centres it on screen. The
	 * constructor then re-centres it over the parent.
	 */
	private void initComponents()
	{

		btnImportar = new JButton();
		pbProgresso = new JProgressBar();
		lblTitulo = new JLabel();
		btFechar = new JButton();
		lblLog = new JLabel();
		jScrollPane1 = new JScrollPane();
		txtLog = new JTextArea();
		lblCaminho = new JLabel();
		txtCaminho = new JTextField();
		btnProcurar = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Importar Layout MSC");

		btnImportar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnImportar.setText("Importar");
		btnImportar.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnImportarActionPerformed(evt);
			}
		});

		pbProgresso.setVisible(false);

		lblTitulo.setFont(new java.awt.Font("Tahoma", 1, 12));
		lblTitulo.setText("Importar layout - Matriz de Saldo Contábil");

		btFechar.setFont(new java.awt.Font("Dialog", 0, 11));
		btFechar.setText("Fechar");
		btFechar.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btFecharActionPerformed(evt);
			}
		});

		lblLog.setFont(new java.awt.Font("Dialog", 0, 11));
		lblLog.setText("Log:");

		txtLog.setColumns(20);
		txtLog.setFont(new java.awt.Font("Dialog", 0, 13));
		txtLog.setRows(5);
		jScrollPane1.setViewportView(txtLog);

		lblCaminho.setFont(new java.awt.Font("Dialog", 0, 11));
		lblCaminho.setText("Informe Caminho e Nome do arquivo:");

		txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11));

		btnProcurar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnProcurar.setText("Navegar");
		btnProcurar.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnProcurarActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup()
										.addContainerGap()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(pbProgresso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addGap(0, 0, Short.MAX_VALUE)
										.addComponent(btnImportar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)
										.addComponent(btFechar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
										.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 638, Short.MAX_VALUE)
										.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(lblCaminho)
										.addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 569, Short.MAX_VALUE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(btnProcurar))
										.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(lblTitulo)
										.addComponent(lblLog))
										.addGap(0, 355, Short.MAX_VALUE)))
										.addContainerGap())
		);
		layout.setVerticalGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addContainerGap()
										.addComponent(lblTitulo)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(lblCaminho)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
										.addComponent(btnProcurar))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(lblLog)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(btnImportar)
										.addComponent(btFechar))
										.addContainerGap())
		);

		setSize(new java.awt.Dimension(674, 423));
		setLocationRelativeTo(null);
	}

	private void btnImportarActionPerformed(ActionEvent evt)
	{
		importar();
	}

	/**
	 * With no import running, the dialog closes at once. Otherwise the user must confirm, and the
	 * worker is interrupted before dispose.
	 */
	private void btFecharActionPerformed(ActionEvent evt)
	{
		if (threadImportar == null)
		{
			fechar();
		} else if (Util.confirmado("Deseja realmente fechar"))
		{
			threadImportar.interrupt();
			fechar();
		}
	}

	private void btnProcurarActionPerformed(ActionEvent evt)
	{
		selecionarCaminho();
	}

}
