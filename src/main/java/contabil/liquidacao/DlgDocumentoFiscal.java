/*
 * Swing dialog where the user enters fiscal document data for one commitment (empenho): a date, a
 * digits-only document number, a state code, a measurement number and two check boxes. The
 * constructor that takes an Acesso builds the components, fills the state combo from a fixed
 * array, then runs two database queries to fill the measurement combo. That constructor must set
 * the access object and commitment number before the measurement query runs, because the query
 * reads both fields. The OK and Cancel buttons and the F5/F6 methods all dispose the window; the
 * OK paths then also call OK().
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal-capable dialog built on HotkeyDialog. Only the constructor taking an Acesso calls
 * initComponents, so only that constructor yields usable component fields.
 */
public class DlgDocumentoFiscal extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private ButtonGroup GroupTipo;
    private ButtonGroup buttonGroup;

    private JPanel pnlCorpo;
    private JComboBox cbNumMedicao;
    private JComboBox cbUFDocumentoFiscal;
    private JCheckBox chkEnviadoFaseIV;
    private JCheckBox chkRecolhimento;
    private JTextField txtDocumentoFiscal;
    private EddyFormattedTextField txtDataDocumentoFiscal;
    private JLabel labTitulo;
    private JLabel jLabel18;
    private JLabel jLabel2;
    private JLabel jLabel39;
    private JLabel jLabel40;
    private JLabel jLabel41;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JButton btnCancelar;
    private JButton btnVisualizar;

    /**
     * Builds every component and lays out three areas: a header strip to the north, the form body
     * in the center and the button strip to the south. It must run before any method that touches
     * the component fields, which are null until here.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupTipo = new ButtonGroup();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jLabel39 = new JLabel();
        txtDocumentoFiscal = new JTextField();
        jLabel18 = new JLabel();
        txtDataDocumentoFiscal = new EddyFormattedTextField();
        cbUFDocumentoFiscal = new JComboBox<>();
        jLabel40 = new JLabel();
        chkEnviadoFaseIV = new JCheckBox();
        chkRecolhimento = new JCheckBox();
        cbNumMedicao = new JComboBox<>();
        jLabel41 = new JLabel();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        // Closing from the window frame disposes the dialog the same way Cancelar does, without
        // ever calling OK().
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent evt) {
                formWindowGainedFocus(evt);
            }

            public void windowLostFocus(WindowEvent evt) {
            }
        });
        // Fixes the button strip's preferred height at 50 pixels; BorderLayout keeps that height
        // and stretches only the width.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - OK");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The flexible leading gap of at least 150 pixels pushes both buttons against the right
        // edge, OK before Cancelar, while the separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addContainerGap(150, Short.MAX_VALUE)
                                .add(btnVisualizar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jLabel39.setFont(new Font("Dialog", 1, 11));
        jLabel39.setText("Documento Fiscal:");

        // The component names are plain strings on the components and do not affect how this class
        // reads or fills them.
        txtDocumentoFiscal.setName("NUMERO_DOC_FISCAL");
        txtDocumentoFiscal.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDocumentoFiscalFocusGained(evt);
            }
        });
        txtDocumentoFiscal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDocumentoFiscalKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtDocumentoFiscalKeyReleased(evt);
            }

            public void keyTyped(KeyEvent evt) {
                txtDocumentoFiscalKeyTyped(evt);
            }
        });

        jLabel18.setFont(new Font("Dialog", 1, 11));
        jLabel18.setText("Data Documento Fiscal:");

        txtDataDocumentoFiscal.setFont(new Font("Dialog", 1, 12));
        // The mask gives the date field a fixed two/two/four slot pattern separated by slashes.
        txtDataDocumentoFiscal.setMask("##/##/####");
        txtDataDocumentoFiscal.setName("DATA_DOC_FISCAL");
        txtDataDocumentoFiscal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataDocumentoFiscalKeyPressed(evt);
            }
        });

        cbUFDocumentoFiscal.setBackground(new Color(254, 254, 254));
        cbUFDocumentoFiscal.setFont(new Font("Dialog", 0, 12));
        cbUFDocumentoFiscal.setName("");
        cbUFDocumentoFiscal.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                cbUFDocumentoFiscalFocusGained(evt);
            }
        });
        cbUFDocumentoFiscal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbUFDocumentoFiscalActionPerformed(evt);
            }
        });
        cbUFDocumentoFiscal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cbUFDocumentoFiscalKeyPressed(evt);
            }
        });

        jLabel40.setFont(new Font("Dialog", 1, 11));
        jLabel40.setText("UF Documento Fiscal:");


        chkEnviadoFaseIV.setBackground(new Color(255, 255, 255));
        chkEnviadoFaseIV.setFont(new Font("Dialog", 0, 11));
        chkEnviadoFaseIV.setText("Enviado para Fase IV - SYRIRIA");
        chkEnviadoFaseIV.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkRecolhimento.setBackground(new Color(255, 255, 255));
        chkRecolhimento.setFont(new Font("Dialog", 0, 11));
        chkRecolhimento.setText("Recolhimento Encargos Previdenciários");
        chkRecolhimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        cbNumMedicao.setBackground(new Color(254, 254, 254));
        cbNumMedicao.setFont(new Font("Dialog", 0, 12));
        cbNumMedicao.setName("");
        cbNumMedicao.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                cbNumMedicaoFocusGained(evt);
            }
        });
        cbNumMedicao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cbNumMedicaoKeyPressed(evt);
            }
        });

        jLabel41.setFont(new Font("Dialog", 1, 11));
        jLabel41.setText("Número Medição:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Labels share one leading column and inputs share a second column. Passing false to that
        // group keeps it from resizing independently, so the combos and the number field line up
        // to a common width, while the date field stays fixed at 115 pixels.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(jLabel18)
                                                        .add(jLabel39)
                                                        .add(jLabel40)
                                                        .add(jLabel41))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                        .add(txtDataDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                                        .add(cbNumMedicao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(txtDocumentoFiscal, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)
                                                        .add(cbUFDocumentoFiscal, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .add(chkRecolhimento)
                                        .add(chkEnviadoFaseIV))
                                .addContainerGap(27, Short.MAX_VALUE))
        );
        // The rows stack top to bottom in this order: date, document number, state, measurement,
        // then the two check boxes. That order matches the focus the constructor gives the date
        // field first.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(14, 14, 14)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel18)
                                        .add(txtDataDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel39))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(cbUFDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel40))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(cbNumMedicao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel41))
                                .add(18, 18, 18)
                                .add(chkRecolhimento)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(chkEnviadoFaseIV)
                                .addContainerGap(29, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("DOCUMENTO FISCAL");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Informe os documentos fiscais para Fase IV");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/dialogo_16.png")));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(jLabel2))
                                .addPreferredGap(LayoutStyle.RELATED, 103, Short.MAX_VALUE)
                                .add(jLabel6)
                                .addContainerGap())
                        .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(labTitulo)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jLabel2))
                                        .add(jLabel6, GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        // pack sizes the dialog from preferred sizes. centralizar_form later replaces this size
        // with a fixed 430 by 455.
        pack();
    }

    private void formWindowGainedFocus(WindowEvent evt) {
    }

    /**
     * fechar runs first, so OK() executes after dispose has already released the window. dispose
     * does not stop this method, so the call to OK() still runs.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        fechar();
        OK();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void txtDocumentoFiscalFocusGained(FocusEvent evt) {

    }

    private void txtDocumentoFiscalKeyPressed(KeyEvent evt) {
    }

    private void txtDocumentoFiscalKeyReleased(KeyEvent evt) {

    }

    /**
     * Filters typed characters one at a time. Each keystroke's character becomes a one-character
     * string and must appear in the digit list, otherwise consume drops it before the field
     * inserts it. For example, typing 1, 2, a, 3 leaves "123". Only typed characters pass through
     * this check.
     */
    private void txtDocumentoFiscalKeyTyped(KeyEvent evt) {
		// only digits are accepted
		String numeros="0987654321";
		if(!numeros.contains(evt.getKeyChar()+""))
			evt.consume();
    }

    private void txtDataDocumentoFiscalKeyPressed(KeyEvent evt) {

    }

    private void cbUFDocumentoFiscalFocusGained(FocusEvent evt) {

    }

    private void cbUFDocumentoFiscalActionPerformed(ActionEvent evt) {

    }

    private void cbUFDocumentoFiscalKeyPressed(KeyEvent evt) {

    }

    private void cbNumMedicaoFocusGained(FocusEvent evt) {

    }

    private void cbNumMedicaoKeyPressed(KeyEvent evt) {

    }

    /**
     * Mirrors the button labelled "F5 - Cancelar": it disposes the dialog and does nothing else.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Mirrors the button labelled "F6 - OK", in the same order as btnVisualizarActionPerformed:
     * dispose first, then OK().
     */
    protected void eventoF6() {
        fechar();
        OK();
    }

    /**
     * Passes the parent frame and modality to HotkeyDialog but never calls initComponents. A
     * dialog made this way has null component fields, and centralizar_form is the only method here
     * it can call without touching them.
     */
    public DlgDocumentoFiscal(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Sets a fixed size and centers it on the screen. The cast applies before the division, so a
     * 1920 by 1080 screen gives x = 1490 / 2 = 745 and y = 625 / 2 = 312, with integer division
     * dropping the half pixel.
     */
    public void centralizar_form() {
        setSize(430, 455);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }

	/**
	 * Database access used only by preencherNumeroMedicao, which opens a new transaction from it
	 * for each of its two queries.
	 */
	private Acesso acesso;
	/**
	 * Integer that Util.extrairInteiro returns for the num_empenho text. It is concatenated
	 * unquoted into both queries as ID_EMPENHO, while the title label shows the original text.
	 */
	private int numeroEmpenho;

    /**
     * The order of steps matters. initComponents creates the components, then the two fields are
     * assigned, and only after that do the fill methods run, because preencherNumeroMedicao reads
     * acesso and numeroEmpenho. The parameterless HotkeyDialog constructor runs implicitly here,
     * so this dialog has no parent frame.
     */
    public DlgDocumentoFiscal(Acesso acesso, String num_empenho) {
        initComponents();

        this.acesso = acesso;
		this.numeroEmpenho = Util.extrairInteiro(num_empenho);

        // The title label shows the commitment text exactly as passed in, not the extracted
        // integer.
        labTitulo.setText("DOCUMENTO FISCAL - Empenho "+num_empenho);
        preencherUF();
        preencherNumeroMedicao();
		// Runs after both combos are filled, so the fixed size from centralizar_form overrides the
		// size pack chose earlier.
		centralizar_form();
        txtDataDocumentoFiscal.requestFocus();
    }

    /**
     * Releases the window's native resources. The combos and fields keep their Java values, so
     * they can still be read after this call.
     */
    public void fechar() {
        this.dispose();
    }

    private void OK() {

    }

	/**
	 * Adds a blank entry with a null key first. The first item added to an empty JComboBox becomes
	 * its selection, so the dialog opens with no state chosen. Each code in UFs then becomes an
	 * entry whose key and shown text are both the code.
	 */
	private void preencherUF() {
		cbUFDocumentoFiscal.addItem(new CampoValor(null,""));
		for(int i=0; i<UFs.length; i++) {
			cbUFDocumentoFiscal.addItem(new CampoValor(UFs[i],UFs[i]));
		}
	}
	/**
	 * The 27 codes appear in the combo in exactly this array order. A field initializer runs
	 * before the constructor body, so this array is already set when the constructor calls
	 * preencherUF even though it is declared further down.
	 */
	private String[] UFs = {"AC","AL","AM","AP","BA","CE","DF","ES","GO","MA","MG","MS","MT","PA","PB","PE","PI","PR","RJ","RN","RS","RO","RR","SC","SE","SP","TO"};

	/**
	 * Fills the measurement combo in two steps. The first query finds the commitment's contract or
	 * registry record. The second lists the measurement numbers tied to that record or to the
	 * commitment itself. If the first query finds no row, the combo stays empty.
	 */
	private void preencherNumeroMedicao() {
		// Clears old entries first, so a repeated call does not duplicate measurement numbers.
		cbNumMedicao.removeAllItems();
		try {
			// The first query matches only when TIPO_DESPESA is 'EMO' and the row belongs to this
			// commitment and to the current Global.Orgao id. The commitment number goes in as a
			// bare integer and the organ id goes through Util.quotarStr.
			String sql = "SELECT ID_CONTRATO, ID_ATAREGISTRO\n"+
						 "FROM CONTABIL_EMPENHO\n"+
						 "WHERE TIPO_DESPESA = 'EMO' AND ID_EMPENHO = "+this.numeroEmpenho+"\n"+
						 "AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
	
			ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
			// Only the first returned row is read.
			if (rs.next()) {
				String numeroContratoAta = rs.getString("ID_CONTRATO");
				// tipo 0 means the contract column is searched next and tipo 1 means the registry
				// column. A non-null ID_ATAREGISTRO takes precedence and replaces the contract id
				// read just above.
				int tipo = 0;
				if(rs.getString("ID_ATAREGISTRO") != null) {
					tipo = 1;
					numeroContratoAta = rs.getString("ID_ATAREGISTRO");
				}
	
				// Builds the condition (key column = 'id') OR ((ID_EMPENHO = n) AND (ID_ORGAO =
				// 'org')). For example, registry id A1 and commitment 15 give (ID_ATAREGISTRO =
				// 'A1') OR ((ID_EMPENHO = 15) AND (ID_ORGAO = 'org')). A row matching on A1 alone
				// qualifies whatever its organ, while a row matching the commitment must also
				// match the organ.
				sql = "SELECT NUMERO_MEDICAO \n"+
					  "FROM CONTABIL_CONTRATO_EXEC \n"+
					  "WHERE "+((tipo==0)?"(ID_CONTRATO":"(ID_ATAREGISTRO")+" = "+Util.quotarStr(numeroContratoAta)+") \n"+
					  " OR ((ID_EMPENHO = "+this.numeroEmpenho+") \n"+
					  " AND (ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+")) \n";

                rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
               
                // Each row becomes one entry whose key and shown text are both the measurement
                // number, in the order the database returns them. Duplicate numbers are not
                // filtered, so each appears once per matching row.
                while(rs.next()) {
                    String numero_medicao = rs.getString("NUMERO_MEDICAO");
                    cbNumMedicao.addItem(new CampoValor(numero_medicao, numero_medicao));
                }
			}
        
			// Clears the selection left by the first addItem, so the dialog opens with no
			// measurement chosen even when entries exist.
			cbNumMedicao.setSelectedIndex(-1);
			// Closes the statement behind rs as last assigned. That is the second query's
			// statement when the first query found a row, and the first query's statement
			// otherwise.
			rs.getStatement().close();
		} catch(Exception ex) {
			// A failure in either query is only printed. The combo keeps whatever entries were
			// added before the failure, and the constructor goes on to show the dialog.
			ex.printStackTrace();
		}
	}

}
