/*
 * Lets the user pick isolated balancete XML files exported by other entities, loads and checks
 * each one against the current organ, lists the accepted ones, and on OK hands their parsed
 * balancetes over in balancetesAconsolidar. The constructor reads the organ's SIAFI and tribunal
 * codes once. The inner Arquivo class parses a file with XStream and validates it against those
 * codes, Global.exercicio, the dialog's month and the corrente flag. Column 0 of the table model
 * holds the Arquivo objects themselves, so duplicate detection and the final hand-over both read
 * them back from the model. Files are loaded on a background thread while a progress dialog is
 * shown.
 */
package syriria.acerto;

import syriria.BalanceteSyriria;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascorrentes.ExportarContasCorrentes;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.DefaultTableModel;

public class DlgConsolidar extends HotkeyDialog {
	private DefaultTableModel mdlConsolidar;
	private Acesso acesso;
	/**
	 * Chooses which isolated document type validar demands: true requires the CONTA-CORRENTE type,
	 * false the CONTA-CONTABIL one.
	 */
	private boolean corrente;
	private int mes;
	private int id_siafi;
	/**
	 * Tribunal entity code of the logged organ; a file whose descriptor Entidade equals it is
	 * rejected, since only other entities are added.
	 */
	private int id_tribunal;
	boolean cancelar = false;
	/**
	 * Stays null until the OK action runs; then holds one balancete per table row, in row order,
	 * even when the table is empty (a zero-length array).
	 */
	BalanceteSyriria[] balancetesAconsolidar = null;
	
	/**
	 * Static, so every instance shares it. It remembers the folder of the last chosen file; while
	 * it is null the chooser opens in its default directory.
	 */
	private static String ultimoCaminho = null;
	
	public DlgConsolidar(Dialog parent, String titulo, int mes, Acesso acesso, boolean corrente) {
		super(true, parent);
		this.acesso = acesso;
		this.mes = mes;
		this.corrente = corrente;
		initComponents();
		mdlConsolidar = (DefaultTableModel) tblConsolidar.getModel();
		setLocationRelativeTo(null);
		
		// Looks up the SIAFI and tribunal codes of Global.Orgao.id; if no row comes back, v.get(0)
		// throws and the dialog is never built.
		String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		Vector<Object[]> v = acesso.getVector(sql);
		id_siafi = (Integer) v.get(0)[0];
		id_tribunal = (Integer) v.get(0)[1];
		
		setTitle(titulo);
	}
	
	/**
	 * The F6 hotkey runs the same code as the OK button; the event argument is not used there.
	 */
	protected void eventoF6() {
		jButton1ActionPerformed(null);
	}
	
	/**
	 * One loaded file. Two instances are equal when their descriptors carry the same Entidade,
	 * whatever their paths. toString returns the path, which is what column 0 of the table
	 * displays.
	 */
	private class Arquivo {
		private String caminho;
		private BalanceteSyriria balancete;
		
		/**
		 * Runs its checks in order and throws a RuntimeException on the first failure; btnIncluir
		 * shows that message to the user. The last check walks the table rows and uses equals, so
		 * a second file from an entity already listed is refused.
		 */
		private void validar() {
			String tipobalancete = corrente ? "CONTA-CORRENTE" : "CONTA-CONTABIL";
			if (balancete.getDescritor().Municipio != id_siafi)
				throw new RuntimeException("Município do arquivo não confere com o município do sistema!");
			if (balancete.getDescritor().AnoExercicio != Global.exercicio)
				throw new RuntimeException("Exercício do arquivo não confere com o exercício do sistema!");
			if (balancete.getDescritor().getMesExercicio() != mes)
				throw new RuntimeException("Mês do arquivo não confere com o mês que está sendo exportado!");
			if (id_tribunal == balancete.getDescritor().Entidade)
				throw new RuntimeException("A entidade do arquivo é a mesma que está sendo exportada!");
			// Months from 13 on skip the type check. Example with corrente true and month 8:
			// TipoDocumento must be exactly "BALANCETE-ISOLADO-CONTA-CORRENTE".
			if (!balancete.getDescritor().TipoDocumento.equals("BALANCETE-ISOLADO-" + tipobalancete) && (balancete.getDescritor().getMesExercicio() < 13))
				throw new RuntimeException("O tipo de documento do arquivo não é isolado!");
			for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
				if (mdlConsolidar.getValueAt(i, 0).equals(this))
					throw new RuntimeException("Essa entidade já foi adicionada!");
			}
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof Arquivo) {
				Arquivo aq2 = (Arquivo) obj;
				return this.balancete.getDescritor().Entidade == aq2.balancete.getDescritor().Entidade;
			}
			return false;
		}

		/**
		 * Kept in line with equals, which compares only Entidade. A null balancete adds 0, giving
		 * 89 * 5 = 445.
		 */
		@Override
		public int hashCode() {
			int hash = 5;
			hash = 89 * hash + (this.balancete != null ? this.balancete.getDescritor().Entidade : 0);
			return hash;
		}
		
		/**
		 * Opens the file, parses it and validates it; caminho is set only once validation has
		 * passed. If parsing or validation fails, the constructor throws and no row is added. The
		 * stream is closed in finally on every path.
		 */
		public Arquivo(String caminho) throws FileNotFoundException, IOException {
			FileInputStream fis = new FileInputStream(caminho);
			try {
				XStream x = new XStream();
				// Both preparations go onto the same XStream, so one instance can read either a
				// conta-corrente or a conta-contábil document.
				ExportarContasCorrentes.prepararXStream(x, null, 0);
				ExportarContasContabeis.prepararXStream(x, null, 0);
				// Default security is set first, and then only types under the syriria package are
				// allowed to be deserialized.
				XStream.setupDefaultSecurity(x);
				x.allowTypesByWildcard(new String[] {"syriria.**"});
				try {
					// The cast sits inside the try, so a well-formed XML document of another root
					// type also ends up as "Arquivo inválido!".
					balancete = (BalanceteSyriria) x.fromXML(fis);
				} catch (Exception ex) {
					throw new RuntimeException("Arquivo inválido!");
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
			return getCaminho();
		}
		
		public String getCaminho() {
			return caminho;
		}

		public BalanceteSyriria getBalancete() {
			return balancete;
		}
		
		/**
		 * Returns "ID_ORGAO - NOME" from the first organ row whose ID_TRIBUNAL matches the file's
		 * Entidade. With no match it returns a fallback, e.g. Entidade 12 gives "Desconhecido:
		 * 12".
		 */
		public String getOrgao() {
			String sql = "select ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_TRIBUNAL = " + this.balancete.getDescritor().Entidade;
			Vector<Object[]> v = acesso.getVector(sql);
			return v.size() != 0 ? (String) v.get(0)[0] : ("Desconhecido: " + this.balancete.getDescritor().Entidade);
		}
	}
	
	/**
	 * Builds the components, wires their listeners and lays them out. It must run before the
	 * constructor reads tblConsolidar's model.
	 */
	private void initComponents() {
        jButton1 = new JButton();
        pnlConsolidar = new JPanel();
        txtCaminhoConsolidar = new JTextField();
        jLabel2 = new JLabel();
        btnProcurar = new JButton();
        jScrollPane3 = new JScrollPane();
        tblConsolidar = new JTable();
        btnRemover = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jButton1.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jButton1.setText("F6 - Ok");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        txtCaminhoConsolidar.setFont(new Font("Dialog", 0, 11));

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Caminho do arquivo do órgão:");

        btnProcurar.setBackground(new Color(255, 255, 255));
        btnProcurar.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png")));
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        tblConsolidar.setFont(new Font("Dialog", 0, 11));
        // Column 0 is typed Object because it stores Arquivo instances, which render through
        // toString as their path; column 1 stores the organ text from getOrgao.
        tblConsolidar.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Caminho", "Órgão"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Object.class, java.lang.String.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jScrollPane3.setViewportView(tblConsolidar);

        btnRemover.setBackground(new Color(255, 255, 255));
        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        btnRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRemoverActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(255, 255, 255));
        btnIncluir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        GroupLayout pnlConsolidarLayout = new GroupLayout(pnlConsolidar);
        pnlConsolidar.setLayout(pnlConsolidarLayout);
        pnlConsolidarLayout.setHorizontalGroup(
            pnlConsolidarLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlConsolidarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlConsolidarLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 475, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup()
                        .addComponent(txtCaminhoConsolidar, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnProcurar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnRemover, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnIncluir, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel2))
                .addContainerGap())
        );
        pnlConsolidarLayout.setVerticalGroup(
            pnlConsolidarLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlConsolidarLayout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(pnlConsolidarLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtCaminhoConsolidar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnIncluir)
                    .addComponent(btnRemover)
                    .addComponent(btnProcurar))
                .addContainerGap())
        );

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(345, Short.MAX_VALUE)
                .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
            .addComponent(pnlConsolidar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(pnlConsolidar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }

	/**
	 * Copies the balancete of each row, in table order, into balancetesAconsolidar and then closes
	 * the dialog.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
		balancetesAconsolidar = new BalanceteSyriria[mdlConsolidar.getRowCount()];
		for (int i = 0; i < mdlConsolidar.getRowCount(); i++) 
			balancetesAconsolidar[i] = ((Arquivo)mdlConsolidar.getValueAt(i, 0)).balancete;
		dispose();
		System.gc();
	}

	private void formWindowClosing(WindowEvent evt) {
	}

	private void formWindowClosed(WindowEvent evt) {
	}

	/**
	 * Multi-selection: each absolute path is appended as "; path", and the leading "; " is then
	 * deleted. Example: picking a and b gives "; a; b", then "a; b". This matches the split on ";"
	 * plus trim in btnIncluir. Cancelling leaves the text field untouched.
	 */
	private void btnProcurarActionPerformed(ActionEvent evt) {
		JFileChooser arquivo = new JFileChooser(ultimoCaminho);
		arquivo.setMultiSelectionEnabled(true);
		if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
			StringBuffer sb = new StringBuffer();
			for (File f : arquivo.getSelectedFiles()) {
				sb.append("; " + f.getAbsoluteFile().toString());
			}
			sb.delete(0, 2);
			txtCaminhoConsolidar.setText(sb.toString());
			// getSelectedFile is the primary selection; its parent folder is where the next
			// chooser opens.
			ultimoCaminho = arquivo.getSelectedFile().getAbsoluteFile().getParent();
		}
	}

	/**
	 * Removes the selected row, or warns the user when no row is selected.
	 */
	private void btnRemoverActionPerformed(java.awt.event.ActionEvent evt) {
		if (tblConsolidar.getSelectedRow() != -1) {
			mdlConsolidar.removeRow(tblConsolidar.getSelectedRow());
			mdlConsolidar.fireTableRowsDeleted(tblConsolidar.getSelectedRow(), tblConsolidar.getSelectedRow());
			System.gc();
		} else
			Util.mensagemAlerta("Selecione um arquivo!");
	}

	/**
	 * Shows an indeterminate progress dialog and loads the files on a separate thread. The field
	 * text is split on ";" and each trimmed path is tried on its own, so a failing file is
	 * reported and the remaining ones are still loaded. Example: "a.xml; b.xml" gives "a.xml" and
	 * " b.xml", which trims to "b.xml".
	 */
	private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {
		final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
		dlg.getLabel().setText("Carregando XML...");
		dlg.setIndeterminado(true);
		
		if (txtCaminhoConsolidar.getText().length() != 0) {
			dlg.setVisible(true);
			new Thread() {
				@Override
				public void run() {
					String[] files = txtCaminhoConsolidar.getText().split(";");
					try {
						for (String file : files) {
							try {
								Arquivo a = new Arquivo(file.trim());
								// The Arquivo object itself goes into column 0; validar and the OK
								// action both depend on that.
								mdlConsolidar.addRow(new Object[] {a, a.getOrgao()});
								// The field is cleared after each successful file, so when at
								// least one file loads, the original list is gone.
								txtCaminhoConsolidar.setText("");
								mdlConsolidar.fireTableRowsInserted(mdlConsolidar.getRowCount(), mdlConsolidar.getRowCount());
							} catch (FileNotFoundException ex) {
								Util.erro("Arquivo não encontrado!", ex);
							} catch (IOException ex) {
								Util.erro("Erro ao acessar arquivo!", ex);
							} catch (RuntimeException ex) {
								Util.mensagemErro(ex.getMessage());
							}
						}
					} finally {
						// The progress dialog is disposed in finally, so it closes even if a file
						// throws something that is not caught here.
						dlg.dispose();
					}
				}
			}.start();
		} else
			Util.mensagemAlerta("Digite um caminho para importar!");
	}

	/**
	 * Opens the help wiki page for this screen through Util.abrirURL.
	 */
	private void labAjuda1MouseClicked(MouseEvent evt) {
		Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Consolidar Dados (Syriria)");
	}

    private JButton btnIncluir;
    private JButton btnProcurar;
    private JButton btnRemover;
    private JButton jButton1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane3;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlConsolidar;
    private JTable tblConsolidar;
    private JTextField txtCaminhoConsolidar;

}
