/*
 * Shows a dialog where the user enters a date range and ticks one or more organs from
 * CONTABIL_ORGAO, then builds and shows the comparative revenue and expense report. The
 * three-argument constructor builds the widgets, then preencherOrgao loads the organs. createData
 * wraps them in CheckableItem objects and pre-checks the one matching Global.Orgao.id. The list
 * model is kept in a field so that ok can later read the checked state. Each of the two report
 * buttons calls ok, which turns the checked organs into a quoted SQL list, converts both dates,
 * runs RptComparativo and disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptComparativo;

public class DlgComparativo extends HotkeyDialog {

    private JButton btnImprimir;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labMes1;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JScrollPane srcOrgao;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private Acesso acesso;
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        labMes1 = new JLabel();
        srcOrgao = new JScrollPane();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();

        // Closing the window disposes the dialog, the same thing fechar does for the Cancel
        // button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("COMPARATIVO RECEITA E DESPESA");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo.setText("Informe o período");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 125, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, jLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, javax.swing.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(127, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton3)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton3, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, javax.swing.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .add(btnImprimir, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        labMes1.setFont(new java.awt.Font("Dialog", 0, 11));
        labMes1.setText("Período:");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask fixes the day/month/year text that ok later passes unchanged to
        // Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        // The body lays out one row holding the two dates and below it the organ scroll pane,
        // which takes all the extra height. srcOrgao is empty here until preencherOrgao sets its
        // viewport.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(labMes1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData1, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 6, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData2, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(219, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(srcOrgao, javax.swing.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 11, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labMes1)
                    .add(jLabel3)
                    .add(txtData1, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(srcOrgao, javax.swing.GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>                        

    /**
     * F6 print button: runs the report with visualizar false, unlike the F7 button, which passes
     * true.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {                                            
    	ok(false);
    }                                           

    /**
     * F5 cancel only disposes the dialog, with no report and no checks.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        fechar();
    }                                        

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {                                         
    	ok(true);
    }                                        

    private String tipo = "";
            
    /**
     * Creates new form DlgComparativo
     */
    public DlgComparativo(java.awt.Frame parent, boolean modal) {
        // Only sets the parent and modality: no widgets are built and no organs loaded, so this
        // constructor on its own leaves every component field null.
        super(parent, modal);
    }

    /**
     * Order matters here: initComponents must create srcOrgao and labTitulo before they are used,
     * and acesso must be assigned before preencherOrgao runs its query. The dialog is modal and
     * has no parent frame.
     */
    public DlgComparativo(Acesso acesso, String titulo, String tipo){
    	this(null, true);
        initComponents();
    	this.acesso = acesso;
    	this.tipo = tipo;
    	labTitulo.setText(titulo);
    	preencherOrgao();
    }
    
    private void fechar(){
    	this.dispose();
    }
    
    /**
     * Package-private handle to the organ list's model, written by preencherOrgao and read by ok.
     * ok therefore needs preencherOrgao to have run first.
     */
    ListModel model;
    
    @SuppressWarnings("unchecked")
	private void preencherOrgao() {
		
		// Rows come back ordered by id, so the checkbox list shows the organs in id order.
		String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		// The array is sized from the row count before the rows are read, and the loop fills it in
		// that order with one entry per row.
		Object[] orgao = new Object[qry.getRowCount()];
		int i = 0;
		while (qry.next()) {
			// The label is the masked id, a space, then the name. For example, id 010203 with name
			// X gives "01.02.03 X", and the raw id is kept as the value. createData reads each
			// entry only through toString, so the label's leading id is what both pre-checking and
			// ok depend on.
			orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
			i++;
		}
		
		final JList lstOrgao = new JList(createData(orgao));
	    lstOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));
		lstOrgao.setCellRenderer(new CheckListRenderer());
		// Only one row can be highlighted at a time. The ticks live in each CheckableItem, not in
		// the selection model, so any number of organs can be checked at once.
		lstOrgao.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		lstOrgao.setBorder(new EmptyBorder(0, 4,0,0));
		// clicking an item toggles its checkbox
		lstOrgao.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// locationToIndex maps the click point to a cell index. Flipping the item's own
				// flag changes what the renderer draws, so only that cell's bounds need
				// repainting.
				int index = lstOrgao.locationToIndex(e.getPoint());
				CheckableItem item = (CheckableItem)
				lstOrgao.getModel().getElementAt(index);
				item.setSelected(!item.isSelected());
				Rectangle rect = lstOrgao.getCellBounds(index,index);
				lstOrgao.repaint(rect);
			}
		});
		
		model = lstOrgao.getModel();
		
		// The list is created here rather than in initComponents, so the scroll pane shows nothing
		// until this runs.
		this.srcOrgao.setViewportView(lstOrgao);
		
	}
	
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        // Builds one CheckableItem per entry, in the same order, with all unchecked unless they
        // match the check below.
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
          items[i] = new CheckableItem(strs[i].toString());
          // The first 8 characters of the display text are the masked id ("##.##.##" is exactly 8
          // characters). They are compared with Global.Orgao.id masked the same way, so that
          // organ starts checked.
          // This depends on the label beginning with the masked id, as built in preencherOrgao.
          if (strs[i].toString().substring(0, 8).equals(Util.mascarar("##.##.##", Global.Orgao.id))){
        	  items[i].setSelected(true);
          }
        }
        return items;
      }

    /**
     * Holds a label and a checked flag of its own. The list model holds these objects, so mouse
     * clicks change them and ok reads them. toString returns the label for both the renderer and
     * the id prefix.
     */
    class CheckableItem {
        private String str;
        private boolean isSelected;

        public CheckableItem(String str) {
          this.str = str;
          isSelected = false;
        }
        public void setSelected(boolean b) {
          isSelected = b;
        }
        public boolean isSelected() {
          return isSelected;
        }
        public String toString() {
          return str;
        }
      }

    /**
     * A single JCheckBox is reused to paint every cell. Each call resets its enabled state, tick,
     * font and text from the list and the item, so nothing from one row carries over to the next.
     * The isSelected and hasFocus arguments are not used, so the tick, not the highlight, shows a
     * row's state.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {
        public CheckListRenderer() {
          setBackground(UIManager.getColor("List.textBackground"));
          setForeground(UIManager.getColor("List.textForeground"));
        }
        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean hasFocus)
        {
          setEnabled(list.isEnabled());
          // The value is cast to CheckableItem, so the list must hold only items built by
          // createData.
          setSelected(((CheckableItem)value).isSelected());
          setFont(list.getFont());
          setText(value.toString());
          return this;
        }
    }
    
    private void ok(boolean visualizar){
    	
    	String condicao = "";
    	// Every item in the model is scanned, and the checked ones are added in list order.
    	for (int i= 0; i< model.getSize(); i++){
    		CheckableItem item = (CheckableItem)model.getElementAt(i);
    		if (item.isSelected()) {
    			// Takes the first two characters of the label, the leading pair of the masked id,
    			// and pads them with 0000. For example, checking "01.02.03 X" and "02.00.00 Y"
    			// gives "'010000','020000',". Two checked organs that share a leading pair each
    			// add the same entry again.
    			condicao += "'" + item.toString().substring(0, 2) + "0000',";
    		}
    	}
    	
    	// With nothing checked, the user gets a warning and the dialog stays open, so no report
    	// runs.
    	if (condicao.length() == 0) {
    		Util.mensagemAlerta("Selecione um órgão!");
    		return;
    	}
    	
    	// Drops the trailing comma, so the example becomes "'010000','020000'", ready for an SQL
    	// IN list.
    	condicao = condicao.substring(0, condicao.length() -1);
    	
    	// The SQL date format follows the database type reported by Global.gAcesso, not by this
    	// dialog's acesso field.
    	String data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
    	String data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
		
		// The report gets this dialog, the connection, the view-or-print flag, both dates,
		// Global.exercicio and the organ list. The dialog is disposed once exibirRelatorio
		// returns.
		RptComparativo rpt = new RptComparativo(this, acesso, visualizar, data1, data2, Global.exercicio, condicao);
		rpt.exibirRelatorio();
		fechar();
    }

}
