/*
 * Shows a modal review dialog that lists the accounting records about to be exported, one table
 * row per record: a checkbox, a readable type label, the record's description and its operation.
 * The constructor builds the operation combo box, the table model and the type-label map, then
 * fills the rows from the caller's list. The user can tick, untick, invert or select all rows,
 * search the descriptions and change each row's operation, and the row color follows the
 * operation. Pressing Ok checks the ticked rows, writes the chosen operation back to each record
 * and removes unticked records from the caller's list. Closing the window any other way is blocked
 * until that confirmation has happened.
 */
package syriria;

import syriria.ppl.xml.Operacao;

import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;

public class DlgConferenciaCadastroSyriria extends javax.swing.JDialog
{
	/**
	 * Holds four columns: 0 is a Boolean checkbox, 1 is a Tipo wrapper, 2 is the description text
	 * and 3 is a Valor holding an Operacao.Tipo, or null.
	 */
	private EddyTableModel mdl;
	private Map<String, String> mapaTipo;
	/**
	 * This is the caller's own list, not a copy: fechar removes unticked records from it, so the
	 * caller sees the result once the modal dialog returns.
	 */
	private java.util.List<CadastroSyriria> cadastros;
	/**
	 * The same combo box is shared as the column 3 editor and as the source of the values that
	 * preencherConferencia puts in each row.
	 */
	private JComboBox edtOperacao;

	public DlgConferenciaCadastroSyriria(java.awt.Frame parent, java.util.List<CadastroSyriria> cadastros)
	{
		// The dialog is modal, so a caller's setVisible(true) returns only after the dialog is
		// disposed.
		super(parent, true);
		initComponents();

		// Order matters here: the combo must exist before iniciarTabela installs it as the column
		// 3 editor, and mapaTipo and cadastros must be set before preencherConferencia reads them.
		edtOperacao = new JComboBox();
		// preencherConferencia picks these items by index 0, 1 and 2, so their order must stay
		// INCLUSAO, ALTERACAO, EXCLUSAO.
		edtOperacao.addItem(new Valor(Operacao.Tipo.INCLUSAO, "INCLUSÃO"));
		edtOperacao.addItem(new Valor(Operacao.Tipo.ALTERACAO, "ALTERAÇÃO"));
		edtOperacao.addItem(new Valor(Operacao.Tipo.EXCLUSAO, "EXCLUSÃO"));

		iniciarTabela();
		iniciarMapaTipo();
		this.cadastros = cadastros;
		preencherConferencia();

		setLocationRelativeTo(parent);
	}

	private void iniciarMapaTipo()
	{
		// Maps the codes returned by getTipoCadastroContabil to display labels; any code missing
		// from this map gives a null label in column 1.
		mapaTipo = new HashMap<>();
		mapaTipo.put("ACAO", "Ação");
		mapaTipo.put("PROG", "Programa");
		mapaTipo.put("INDI", "Indicador");
		mapaTipo.put("CODIGOAPLICACAO", "Código de aplicação");
		mapaTipo.put("CONVENIOINICIAL", "Convênio inicial");
		mapaTipo.put("CREDOR", "Credor");
		mapaTipo.put("DOMICILIOBANCARIO", "Domicílio bancário");
		mapaTipo.put("HISTORICOEMPENHO", "Histórico de empenho");
		mapaTipo.put("INSCRICAOGENERICA", "Inscrição genérica");
		mapaTipo.put("CONTRATOINICIAL", "Contrato inicial");
	}

	private void iniciarTabela()
	{
		mdl = new EddyTableModel()
		{
			// Recolors a row whenever column 3 changes. For example, picking EXCLUSÃO in the combo
			// turns the row light red, while null or any type other than the three listed clears
			// the color. The same three colors are written out again in preencherConferencia, so
			// the two places must be kept in step.
			@Override
			public void setValueAt(Object val, int row, int column)
			{
				super.setValueAt(val, row, column);

				if (column == 3)
				{
					Color cor = null;

					Valor v = (Valor) val;

					if (v != null)
					{
						switch ((Operacao.Tipo) v.getValor())
						{
							case INCLUSAO:
								cor = new Color(180, 255, 180);
								break;

							case ALTERACAO:
								cor = new Color(180, 180, 255);
								break;

							case EXCLUSAO:
								cor = new Color(255, 180, 180);
								break;
						}
					}

					// The row background is not cell data, so the row is reported as changed
					// explicitly to make the table repaint it.
					getRow(row).setRowBackground(cor);
					fireTableRowsUpdated(row, row);
				}
			}
		};

		tbl.setModel(mdl);

		EddyTableModel.Column c = new EddyTableModel.Column();
		c.setColumn("Exportar");
		c.setAlign(SwingConstants.LEFT);
		mdl.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Item");
		c.setAlign(SwingConstants.LEFT);
		mdl.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Descrição");
		c.setAlign(SwingConstants.LEFT);
		mdl.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Operação");
		c.setAlign(SwingConstants.LEFT);
		mdl.addColumn(c);

		// Preferred widths are indexed by column, so the array needs one entry for each of the
		// four columns added above.
		int tamanhoColunas[] =
		{
			60, 85, 550, 80
		};

		// Column 0 uses JTable's Boolean renderer, and below its Boolean editor, so it shows and
		// edits as a checkbox.
		tbl.getColumnModel().getColumn(0).setCellRenderer(tbl.getDefaultRenderer(Boolean.class));
		tbl.getColumnModel().getColumn(0).setPreferredWidth(tamanhoColunas[0]);

		for (int i = 1; i < tbl.getColumnModel().getColumnCount(); i++)
		{
			tbl.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
			tbl.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
		}

		tbl.getColumnModel().getColumn(0).setCellEditor(tbl.getDefaultEditor(Boolean.class));
		tbl.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtOperacao));
	}

	/**
	 * Serves as the value of the column 1 cell. It shows the type label through toString and keeps
	 * a reference to its record, which fechar reads back to link each row to its record.
	 */
	private class Tipo
	{
		CadastroSyriria cadastroSyriria;
		String tipo = new String();

		@Override
		public String toString()
		{
			return tipo;
		}
	}

	/**
	 * Adds one row per record, in list order, setting the initial tick, the label, the
	 * description, the operation cell and the color from each record's current operation.
	 */
	private void preencherConferencia()
	{
		EddyTableModel.Row r;
		boolean selecionar;
		Color cor;
		Operacao op;
		Tipo t;

		for (CadastroSyriria c : cadastros)
		{
			r = mdl.addRow();

			// A record without an Operacao stops the fill with an exception, which also aborts the
			// constructor.
			if (c.getOperacao() == null)
			{
				throw new RuntimeException("Lançamento sem operação.");
			}

			// A row starts ticked unless its type is NAOEXPORTAR, NENHUMANAOSELECIONAR or
			// INCLUSAONAOSELECIONAR. For example, INCLUSAONAOSELECIONAR shows as INCLUSÃO but
			// starts unticked.
			selecionar = c.getOperacao().getOperacao() != Operacao.Tipo.NAOEXPORTAR
					  && c.getOperacao().getOperacao() != Operacao.Tipo.NENHUMANAOSELECIONAR
					  && c.getOperacao().getOperacao() != Operacao.Tipo.INCLUSAONAOSELECIONAR;

			r.setCellData(0, selecionar);

			t = new Tipo();
			t.cadastroSyriria = c;
			t.tipo = mapaTipo.get(c.getTipoCadastroContabil());
			r.setCellData(1, t);

			r.setCellData(2, c.getDescricao());

			op = c.getOperacao();

			if (op != null && op.getOperacao() != null)
			{
				switch (op.getOperacao())
				{
					case INCLUSAO:
					// Both inclusion types share the INCLUSÃO item; only the checkbox set above
					// tells them apart.
					case INCLUSAONAOSELECIONAR:
						cor = new Color(180, 255, 180);
						r.setCellData(3, edtOperacao.getItemAt(0));
						r.getCell(3).setEditable(true);
						break;

					case ALTERACAO:
						cor = new Color(180, 180, 255);
						r.setCellData(3, edtOperacao.getItemAt(1));
						r.getCell(3).setEditable(true);
						break;

					case EXCLUSAO:
						cor = new Color(255, 180, 180);
						r.setCellData(3, edtOperacao.getItemAt(2));
						r.getCell(3).setEditable(true);
						break;

					// NENHUMA rows get a fixed operation that cannot be edited; fechar later turns
					// both NENHUMA kinds into a null type.
					case NENHUMASELECIONAR:
						cor = new Color(180, 255, 180);
						r.setCellData(3, new Valor(Operacao.Tipo.NENHUMASELECIONAR, "NENHUMA"));
						r.getCell(3).setEditable(false);
						break;

					case NENHUMANAOSELECIONAR:
						r.setCellData(3, new Valor(Operacao.Tipo.NENHUMANAOSELECIONAR, "NENHUMA"));
						r.getCell(3).setEditable(false);
						cor = null;
						break;

					// Covers NAOEXPORTAR and any other type. The row shows no operation but stays
					// editable, so a user who ticks it must choose an operation before Ok is
					// accepted.
					default:
						r.setCellData(3, null);
						cor = null;
						r.getCell(3).setEditable(true);
						break;
				}
			}
			else
			{
				// This branch is reached only when the Operacao holds a null type, because a null
				// Operacao already threw above.
				cor = new Color(180, 255, 180);
				r.setCellData(3, null);
				r.getCell(3).setEditable(false);
			}

			r.setRowBackground(cor);
			r.getCell(0).setEditable(true);
		}

		// One notification is sent after all rows are added, rather than one per row.
		mdl.fireTableDataChanged();
	}
	/**
	 * Set only by fechar after validation has passed; formWindowClosing refuses to close the
	 * dialog while this is false.
	 */
	private boolean fechar = false;
	private javax.swing.JButton btnBusca;
	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JButton jButton3;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JScrollPane jScrollPane1;
	public componente.EddyLinkLabel labAjuda1;
	private javax.swing.JTable tbl;
	private javax.swing.JTextField txtBusca;

	/**
	 * Works in two passes. The first pass only validates: if any ticked row lacks an operation,
	 * the user is warned and no record is touched. The second pass writes the results back.
	 */
	private void fechar()
	{
		Object vl;
		Operacao.Tipo op;
		CadastroSyriria c;

		for (int i = 0; i < mdl.getRowCount(); i++)
		{
			if ((Boolean) mdl.getValueAt(i, 0))
			{
				vl = mdl.getValueAt(i, 3);
				op = vl != null ? (Operacao.Tipo) ((Valor) vl).getValor() : null;

				if (op == null)
				{
					Util.mensagemAlerta("Há itens selecionados para exportação sem operação!");
					return;
				}

			}

		}

		for (int i = 0; i < mdl.getRowCount(); i++)
		{
			// The record is taken from the Tipo wrapper rather than matched by row index, so each
			// row updates its own record.
			c = ((Tipo) mdl.getValueAt(i, 1)).cadastroSyriria;

			if (!(Boolean) mdl.getValueAt(i, 0))
			{
				// Remover os que não se deseja exportar
				cadastros.remove(c);
				// The record is removed from the list and also marked NAOEXPORTAR, so any code
				// still holding it sees it as excluded.
				c.setOperacao(new Operacao(Operacao.Tipo.NAOEXPORTAR));
			}
			else
			{
				vl = mdl.getValueAt(i, 3);
				// The value cannot be null here, because the first pass returned on any ticked row
				// without an operation.
				op = (Operacao.Tipo) ((Valor) vl).getValor();

				// NENHUMA is only a display marker; the record receives an Operacao whose type is
				// null.
				if (op == Operacao.Tipo.NENHUMANAOSELECIONAR || op == Operacao.Tipo.NENHUMASELECIONAR)
				{
					op = null;
				}

				c.setOperacao(new Operacao(op));
			}

		}

		// Marks the review as confirmed before disposing, so the closing guard no longer blocks.
		fechar = true;
		dispose();
	}

	/**
	 * Flips each checkbox on its own rather than setting them all the same way (the "Inverter
	 * seleção" button).
	 */
	private void inverterSelecao()
	{
		for (int i = 0; i < mdl.getRowCount(); i++)
		{
			// The cast to Boolean relies on every row having a checkbox value, which
			// preencherConferencia always sets.
			mdl.setValueAt(!(Boolean) mdl.getValueAt(i, 0), i, 0);
			mdl.fireTableDataChanged();
		}

	}
	
	/**
	 * Ticks every row but leaves the operations unchanged, so rows that have no operation need one
	 * before Ok is accepted.
	 */
	private void selecionarTodos()
	{
		for (int i = 0; i < mdl.getRowCount(); i++)
		{
			mdl.setValueAt(true, i, 0);
			mdl.fireTableDataChanged();
		}

	}

	/**
	 * Finds the next row whose description contains the search text, ignoring case and surrounding
	 * spaces. It starts after the selected row and wraps around: with five rows and row 2
	 * selected, it checks rows 3, 4, 0 and 1. The selected row itself is checked only when nothing
	 * is selected, because sel -1 starts the first loop at 0 and leaves the second loop empty.
	 */
	private void buscar()
	{
		int sel = tbl.getSelectedRow();
		String str;

		for (int i = (sel == -1 ? 0 : sel + 1); i < tbl.getRowCount(); i++)
		{
			str = Util.extrairStr(tbl.getValueAt(i, 2)).toUpperCase();

			// An empty search text matches the first row checked, since indexOf of an empty string
			// returns 0.
			if (str.indexOf(txtBusca.getText().trim().toUpperCase()) != -1)
			{
				tbl.getSelectionModel().clearSelection();
				tbl.getSelectionModel().addSelectionInterval(i, i);
				// Scrolls the description cell of the match into view and leaves it as the only
				// selection, so the next search continues after it.
				tbl.scrollRectToVisible(tbl.getCellRect(i, 2, true));
				return;
			}

		}

		for (int i = 0; i < sel; i++)
		{
			str = Util.extrairStr(tbl.getValueAt(i, 2)).toUpperCase();

			if (str.indexOf(txtBusca.getText().trim().toUpperCase()) != -1)
			{
				tbl.getSelectionModel().clearSelection();
				tbl.getSelectionModel().addSelectionInterval(i, i);
				tbl.scrollRectToVisible(tbl.getCellRect(i, 2, true));
				return;
			}

		}

		// Reached when no row other than the currently selected one matches.
		componente.Util.mensagemInformacao("Nenhum item encontrado!");
	}



    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        tbl = new javax.swing.JTable();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        txtBusca = new javax.swing.JTextField();
        btnBusca = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        labAjuda1 = new componente.EddyLinkLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conferência de exportação");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        tbl.setFont(new java.awt.Font("Dialog", 0, 10)); // NOI18N
        // With no row sorter, view rows match model rows; buscar uses view indices while the other
        // methods use model indices.
        tbl.setRowSorter(null);
        jScrollPane1.setViewportView(tbl);

        jButton1.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButton1.setText("Ok");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButton2.setText("Inverter seleção");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButton3.setText("Selecionar todos");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Busca rápida:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        btnBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnBusca.setText("Buscar");
        btnBusca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBuscaActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // Places the buttons, search field and help link on one row under the table, with the
        // table taking the extra space.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtBusca, javax.swing.GroupLayout.PREFERRED_SIZE, 108, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnBusca)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
                            .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 750, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jButton1)
                        .addComponent(jButton2)
                        .addComponent(jButton3)
                        .addComponent(jLabel1)
                        .addComponent(txtBusca, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnBusca, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2)
                        .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Ok closes the dialog only if fechar's validation passes; otherwise the dialog stays open
     * after the warning.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
    	fechar();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
	// A exceção interrompe o fechamento enquanto a conferência não for confirmada
	if (!fechar)
	{
		Util.mensagemInformacao("Verifique a conferência e pressione o botão OK!");
	    throw new RuntimeException("Fechamento cancelado.");
	}

    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        inverterSelecao();
    }

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        selecionarTodos();
    }

    private void btnBuscaActionPerformed(java.awt.event.ActionEvent evt) {
	buscar();
    }

    /**
     * For Enter, getKeyChar returns '\n', whose value equals VK_ENTER, so pressing Enter runs the
     * same search as the Buscar button.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ENTER)
		{
			buscar();
		}
    }

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {
        // Opens the help page for this dialog through Util.abrirURL.
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Conferência de exportação (Syriria)");
    }
}
