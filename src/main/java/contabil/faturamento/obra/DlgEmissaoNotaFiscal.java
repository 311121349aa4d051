/*
 * Collects the data needed to print a nota fiscal for one obra's faturamento and passes it to
 * RptEmissaoNotaFiscal. Typing an obra code and leaving that field runs exibirFaturamento, which
 * queries the database through acesso, shows the obra description, total value and installment
 * count, and keeps the faturamento id in id_faturamento. ok(), reached from the F7 button or the
 * F6 and F7 hotkeys, checks that id and the chosen print model, then getMapaValores walks pnlNota
 * and maps each named text component's lowercased name to its text. The report receives acesso,
 * the id, that map and a visualizar flag, and the dialog is disposed once emitir returns.
 */
package contabil.faturamento.obra;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.faturamento.RptEmissaoNotaFiscal;

/**
 * Dialog whose only carried state between the obra lookup and the report call is id_faturamento;
 * every nota field is read fresh from its component at the moment ok() runs, so edits made up to
 * that point are what the report sees.
 */
public class DlgEmissaoNotaFiscal extends HotkeyDialog {
    /**
     * Null until a lookup finds a faturamento, and set back to null by a lookup that finds none;
     * ok() refuses to emit while it is null. When the obra has several faturamento rows it holds
     * the id from whichever row the query returns first.
     */
    private Integer id_faturamento = null;
    /**
     * Assigned by the constructor only after initComponents has run; exibirFaturamento uses it for
     * its query and ok() hands it to the report as is.
     */
    private Acesso acesso;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel25;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlNota;
    /**
     * These field names do not match their role: the Swing names given in initComponents make
     * txtCfop1 and txtCfop2 the "duplicata1" and "duplicata2" entries of the value map, and only
     * txtCfop3 is "cfop".
     */
    private JTextField txtCfop1;
    private JTextField txtCfop2;
    private JTextField txtCfop3;
    /**
     * Each txtNaturezaOp field reaches the report under the name set with setName, not under its
     * field name: txtNaturezaOp is "natureza_op", txtNaturezaOp1 is "ie_substituto_tributario",
     * and txtNaturezaOp2 to txtNaturezaOp14 are the transport entries such as
     * "razao_social_transportadora" or "peso_liquido_transportadora".
     */
    private JTextField txtNaturezaOp;
    private JTextField txtNaturezaOp1;
    private JTextField txtNaturezaOp10;
    private JTextField txtNaturezaOp11;
    private JTextField txtNaturezaOp12;
    private JTextField txtNaturezaOp13;
    private JTextField txtNaturezaOp14;
    private JTextField txtNaturezaOp2;
    private JTextField txtNaturezaOp3;
    private JTextField txtNaturezaOp4;
    private JTextField txtNaturezaOp5;
    private JTextField txtNaturezaOp6;
    private JTextField txtNaturezaOp7;
    private JTextField txtNaturezaOp8;
    private JTextField txtNaturezaOp9;
    /**
     * Read-only display filled by exibirFaturamento from the obra description; it sits in
     * pnlCorpo, outside pnlNota, so it never enters the value map.
     */
    private JTextField txtNomeObra;
    /**
     * Read-only display of how many parcela rows the faturamento has, as counted by the lookup
     * query.
     */
    private EddyNumericField txtNumParcela;
    /**
     * The only input that drives the lookup; it has no Swing name and lives outside pnlNota, so
     * its text reaches the report only indirectly through id_faturamento.
     */
    private EddyFormattedTextField txtObra;
    /**
     * txtObra1 to txtObra5 are date and time inputs despite their names: keys "dt_emissao",
     * "dt_doc", "hora_saida", "vencimento_duplicata1" and "vencimento_duplicata2" in the value
     * map.
     */
    private EddyFormattedTextField txtObra1;
    private EddyFormattedTextField txtObra2;
    private EddyFormattedTextField txtObra3;
    private EddyFormattedTextField txtObra4;
    private EddyFormattedTextField txtObra5;
    /**
     * Holds the single entry "EMDEF"; a DefaultComboBoxModel built from an array starts with its
     * first element selected, so its index starts at 0 rather than -1.
     */
    private JComboBox txtTipoNota;
    /**
     * Read-only total of the faturamento items, set by exibirFaturamento; like txtNumParcela it is
     * outside pnlNota and not sent to the report.
     */
    private EddyNumericField txtValor;
    /**
     * txtValor1 and txtValor2 are named "vl_duplicata1" and "vl_duplicata2"; whether they are
     * collected depends on their type passing the JTextField check in
     * adicionarCamposValorerRecursivo.
     */
    private EddyNumericField txtValor1;
    private EddyNumericField txtValor2;
    private EddyNumericField txtVlOutrasDespesas;

	/**
	 * Loads the faturamento for the obra typed in txtObra and updates the display fields and
	 * id_faturamento; it runs on every focus loss of txtObra and again from ok() when txtObra
	 * still has focus, so it may run twice for one code without harm beyond a repeated query.
	 */
	private void exibirFaturamento(){
		// Passes the masked text through Util.desmascarar with the two characters '/' and space,
		// the separator of the "####/####" mask set on txtObra and the blank used for unfilled
		// positions, before the value is placed in the query.
		String id_obra = Util.desmascarar("/ ", txtObra.getText());
		
		// Joins each faturamento with its obra and computes two values per row with correlated
		// subqueries: the sum of VALOR over its items and the count of its parcelas. For example,
		// a faturamento with items of 100.00 and 50.50 and three parcelas yields VALOR 150.50 and
		// NUM_PARCELA 3; with no parcelas the count is 0, while with no items the sum comes back
		// as SQL NULL.
		String sql = "select O.DESC_SUCINTA, (select sum(I.VALOR) from CONTABIL_FATURAMENTO_ITEM I where I.ID_FATURAMENTO = F.ID_FATURAMENTO) as VALOR, (select count(P.ID_PARCELA) from CONTABIL_FATURAMENTO_PARCELA P where P.ID_FATURAMENTO = F.ID_FATURAMENTO) as NUM_PARCELA," +
				"F.ID_FATURAMENTO " +
				"from CONTABIL_FATURAMENTO F " +
				"inner join CONTABIL_OBRA O on O.ID_OBRA = F.ID_OBRA " +
				"where O.ID_OBRA = " + Util.quotarStr(id_obra);
		// Each returned Object[] holds the columns in select order: o[0] description, o[1] total
		// value, o[2] parcela count, o[3] faturamento id.
		Vector<Object[]> v = acesso.getVector(sql);
		
		// No match clears id_faturamento so that a later ok() stops with its own alert; the name,
		// value and parcela fields keep whatever an earlier successful lookup put there.
		if(v.size() == 0){
			id_faturamento = null;
			Util.mensagemAlerta("O faturamento da obra digitada não existe!");
		}
		else{
			// Only the first row is used; the query has no ORDER BY, so with several faturamentos
			// for one obra the database decides which one that is.
			Object[] o = v.get(0);
			
			txtNomeObra.setText(Util.extrairStr(o[0]));
			// A total of 150.50 from the query is shown as 150.50; a NULL sum from an obra without
			// items goes through Util.extrairDouble like any other value.
			txtValor.setValue(Util.extrairDouble(o[1]));
			txtNumParcela.setText(Util.extrairStr(o[2]));
			
			// Recorded last, after the display fields are filled, so the id that ok() uses always
			// comes from the same row that is on screen.
			id_faturamento = Util.extrairInteiro(o[3]);
		}
	}
	/**
	 * Depth-first walk that appends one CampoValor per named text component found under the
	 * container, in component order; nested panels are entered where they sit, so their fields
	 * appear in the list between the siblings around them.
	 */
	private void adicionarCamposValorerRecursivo(List<CampoValor> camposValores, Container container){
        for(int i = 0; i < container.getComponentCount(); i++){
        	Component c = container.getComponent(i);
        	
        	// A scroll pane's content is inside its viewport rather than among its own children,
        	// so the walk must step into getViewport() to reach it.
        	if(c instanceof JScrollPane)
        		adicionarCamposValorerRecursivo(camposValores, ((JScrollPane)c).getViewport());
        	else if(c instanceof JPanel){
        		// Panels are entered before the name test, which is how jPanel3, itself unnamed,
        		// still yields its fourteen named transport fields; a panel's own name is never
        		// collected.
        		adicionarCamposValorerRecursivo(camposValores, (JPanel)c);
        	}
        	else if(c.getName() == null)
    			continue;
        	else if(c instanceof JTextField){
        		// The name becomes the field name and getText() the value, so the report gets the
        		// text exactly as displayed, including any mask characters it contains.
        		CampoValor cv = new CampoValor();
        		cv.getCampo().setNomeCampo(((JTextField)c).getName());
        		cv.setValor(((JTextField)c).getText());
        		
        		camposValores.add(cv);
        	}
        	else if(c instanceof JTextArea){
        		CampoValor cv = new CampoValor();
        		cv.getCampo().setNomeCampo(((JTextArea)c).getName());
        		cv.setValor(((JTextArea)c).getText());
        		
        		camposValores.add(cv);
        	}
        }
	}
	/**
	 * Builds the name-to-text map sent to the report, read from pnlNota at the time of the call so
	 * that the values reflect the current contents of the fields.
	 */
	private Map<String, String> getMapaValores(){
        List<CampoValor> camposValores = new LinkedList<CampoValor>();
        // Walking starts at pnlNota itself, not at the scroll pane or pnlCorpo, so components
        // outside pnlNota never appear in the map.
        adicionarCamposValorerRecursivo(camposValores, pnlNota);
        
        // Sized to the number of collected entries as an initial capacity; the map still grows if
        // needed.
        HashMap<String, String> mapa = new HashMap<String, String>(camposValores.size());
        
        for(CampoValor cv : camposValores)
        	mapa.put(cv.getCampo().getNomeCampo().toLowerCase(), cv.getValor() == null ? "" : (String)cv.getValor());
        
        return mapa;
	}
    /**
     * Builds the dialog in three BorderLayout regions: a header panel at NORTH, the button bar at
     * SOUTH and pnlCorpo at CENTER. pnlCorpo holds the obra lookup row, the read-only totals, the
     * model combo box and a scroll pane around pnlNota, which in turn holds the nota fields and
     * the transport panel jPanel3. The setName calls here define the keys the report receives, so
     * renaming one changes the map key, and moving a field out of pnlNota drops it from the map.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtObra = new EddyFormattedTextField();
        txtNomeObra = new JTextField();
        jLabel2 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel3 = new JLabel();
        txtNumParcela = new EddyNumericField();
        jSeparator2 = new JSeparator();
        txtTipoNota = new JComboBox<>();
        jLabel4 = new JLabel();
        jScrollPane2 = new JScrollPane();
        pnlNota = new JPanel();
        txtObra4 = new EddyFormattedTextField();
        txtCfop1 = new JTextField();
        jLabel16 = new JLabel();
        jLabel8 = new JLabel();
        txtCfop2 = new JTextField();
        txtObra5 = new EddyFormattedTextField();
        jLabel12 = new JLabel();
        jLabel15 = new JLabel();
        jLabel17 = new JLabel();
        jLabel13 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        txtNaturezaOp1 = new JTextField();
        txtValor1 = new EddyNumericField();
        jLabel5 = new JLabel();
        txtNaturezaOp = new JTextField();
        jLabel14 = new JLabel();
        txtObra3 = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        txtObra1 = new EddyFormattedTextField();
        txtObra2 = new EddyFormattedTextField();
        jLabel9 = new JLabel();
        txtValor2 = new EddyNumericField();
        txtCfop3 = new JTextField();
        jLabel25 = new JLabel();
        txtVlOutrasDespesas = new EddyNumericField();
        jPanel3 = new JPanel();
        jLabel27 = new JLabel();
        txtNaturezaOp2 = new JTextField();
        jLabel28 = new JLabel();
        txtNaturezaOp3 = new JTextField();
        jLabel29 = new JLabel();
        txtNaturezaOp4 = new JTextField();
        jLabel30 = new JLabel();
        txtNaturezaOp5 = new JTextField();
        jLabel32 = new JLabel();
        txtNaturezaOp7 = new JTextField();
        jLabel31 = new JLabel();
        txtNaturezaOp6 = new JTextField();
        jLabel33 = new JLabel();
        txtNaturezaOp8 = new JTextField();
        jLabel34 = new JLabel();
        txtNaturezaOp9 = new JTextField();
        jLabel35 = new JLabel();
        txtNaturezaOp10 = new JTextField();
        jLabel36 = new JLabel();
        txtNaturezaOp11 = new JTextField();
        jLabel37 = new JLabel();
        txtNaturezaOp12 = new JTextField();
        jLabel38 = new JLabel();
        txtNaturezaOp13 = new JTextField();
        jLabel39 = new JLabel();
        txtNaturezaOp14 = new JTextField();

        // Closing the window disposes it, the same end state fechar() reaches from the Cancel
        // button or F5.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("EMISSÃO DE NOTA FISCAL");

        labSubTitulo.setFont(new Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione as opções para a impressão");

        // The icon must be on the classpath at /img/imprimir_48.png; if getResource returns null,
        // ImageIcon(URL) fails on the null URL and the dialog is never built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked on the left and the icon on the right, separated by a gap
        // that starts at 354 pixels and absorbs all extra width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 354, Short.MAX_VALUE)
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
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header goes to NORTH, so it keeps its preferred height of 65 while the body takes
        // the remaining space.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Both buttons delegate to the same methods the hotkeys use, so clicking Cancel and
        // pressing F5 behave the same, as do clicking Visualizar and pressing F7.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading container gap that can grow from 449 pixels pushes both buttons to the right
        // edge, while the separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(449, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE)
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

        // jPanel2 wraps jPanel4 in BorderLayout.CENTER and is placed at SOUTH with a preferred
        // height of 50.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Obra:");

        txtObra.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The mask uses '/' as its separator, the same character exibirFaturamento passes to
        // Util.desmascarar before querying.
        txtObra.setMask("####/####");
        // Losing focus triggers the faturamento lookup, as does ok() while this field has focus.
        // Leaving the obra field empty still runs a query with an empty id.
        txtObra.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtObraFocusLost(evt);
            }
        });

        // Read-only because it is filled only by the lookup; its action listener is called only on
        // Enter, which an uneditable field does not receive from typing.
        txtNomeObra.setEditable(false);
        txtNomeObra.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtNomeObra.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtNomeObraActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Valor:");

        // Read-only; the lookup writes the faturamento total here with setValue.
        txtValor.setEditable(false);
        txtValor.setText("eddyNumericField1");
        txtValor.setFont(new Font("Dialog", 0, 11)); // NOI18N

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Núm. parcelas:");

        // Read-only integer display; the lookup writes the parcela count here as text.
        txtNumParcela.setEditable(false);
        txtNumParcela.setDecimalFormat("");
        txtNumParcela.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtNumParcela.setIntegerOnly(true);

        txtTipoNota.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The selected index of this model is the only thing ok() checks; the chosen model itself
        // is not among the arguments passed to the report.
        txtTipoNota.setModel(new DefaultComboBoxModel<>(new String[] { "EMDEF" }));

        jLabel4.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Modelo de impressão de nota fiscal:");

        // pnlNota is the root of the value map walk; every component that should reach the report
        // needs a name and must sit somewhere inside this panel.
        pnlNota.setOpaque(false);

        txtObra4.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtObra4.setMask("##/##/####");
        // The name is the map key; the dd/mm/yyyy-style mask sets what the field looks like, and
        // its text goes into the map as it appears on screen.
        txtObra4.setName("vencimento_duplicata1");
        txtObra4.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtObra4FocusLost(evt);
            }
        });

        // Despite its field name this is the first duplicata number, sent as "duplicata1".
        txtCfop1.setName("duplicata1");

        jLabel16.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel16.setText("Venc. duplicata 2:");

        jLabel8.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel8.setText("I.E. Substituto tributário:");

        txtCfop2.setName("duplicata2");

        txtObra5.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtObra5.setMask("##/##/####");
        txtObra5.setName("vencimento_duplicata2");
        txtObra5.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtObra5FocusLost(evt);
            }
        });

        jLabel12.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel12.setText("Duplicata 1:");

        jLabel15.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel15.setText("Duplicata 2:");

        jLabel17.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel17.setText("Vl. duplicata 2:");

        jLabel13.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel13.setText("Venc. duplicata 1:");

        jLabel10.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel10.setText("Dt. documento:");

        jLabel11.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel11.setText("Hora saída:");

        // Sent as "ie_substituto_tributario", next to the CFOP field in the second row of pnlNota.
        txtNaturezaOp1.setName("ie_substituto_tributario");

        txtValor1.setText("eddyNumericField1");
        txtValor1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtValor1.setName("vl_duplicata1");

        jLabel5.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel5.setText("Natureza op.:");

        // Sent as "natureza_op"; it spans the full width of the first row of pnlNota.
        txtNaturezaOp.setName("natureza_op");

        jLabel14.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel14.setText("Vl. duplicata 1:");

        txtObra3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtObra3.setMask("##:##:##");
        // Uses a three-pair mask with ':' separators for the departure time, sent as "hora_saida".
        txtObra3.setName("hora_saida");
        txtObra3.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtObra3FocusLost(evt);
            }
        });

        jLabel7.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("CFOP:");

        txtObra1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtObra1.setMask("##/##/####");
        txtObra1.setName("dt_emissao");
        txtObra1.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtObra1FocusLost(evt);
            }
        });

        txtObra2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtObra2.setMask("##/##/####");
        txtObra2.setName("dt_doc");
        txtObra2.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtObra2FocusLost(evt);
            }
        });

        jLabel9.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel9.setText("Dt. emissão:");

        txtValor2.setText("eddyNumericField1");
        txtValor2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtValor2.setName("vl_duplicata2");

        // The CFOP entry of the map comes from this field only; txtCfop1 and txtCfop2 are
        // duplicata numbers.
        txtCfop3.setName("cfop");

        jLabel25.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel25.setText("Vl. outras desp.:");

        txtVlOutrasDespesas.setText("eddyNumericField1");
        txtVlOutrasDespesas.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Sent as "vl_outras_despesas", on its own row below the two duplicata rows.
        txtVlOutrasDespesas.setName("vl_outras_despesas");

        // A non-opaque nested panel for the transport fields; because it is a JPanel inside
        // pnlNota, the value map walk enters it and collects its fields.
        jPanel3.setOpaque(false);

        jLabel27.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel27.setText("Razão social transp.:");

        // First of the fourteen transport fields; each of them is collected only through the
        // JPanel branch of the walk, as jPanel3 itself has no name.
        txtNaturezaOp2.setName("razao_social_transportadora");

        jLabel28.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel28.setText("Endereço transp.:");

        txtNaturezaOp3.setName("endereco_transportadora");

        jLabel29.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel29.setText("Plac. veículo:");

        txtNaturezaOp4.setName("placa_veiculo");

        jLabel30.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel30.setText("UF veículo:");

        txtNaturezaOp5.setName("uf_veiculo");

        jLabel32.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel32.setText("Município transp.:");

        txtNaturezaOp7.setName("municipio_transportadora");

        jLabel31.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel31.setText("CPF/CNPJ transp.:");

        txtNaturezaOp6.setName("cpf_cnpj_transportadora");

        jLabel33.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel33.setText("I.E. transp.:");

        txtNaturezaOp8.setName("ie_transportadora");

        jLabel34.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel34.setText("Qtde. transp.:");

        txtNaturezaOp9.setName("qtde_transportadora");

        jLabel35.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel35.setText("Espécie transp.:");

        txtNaturezaOp10.setName("especie_transportadora");

        jLabel36.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel36.setText("Marca transp.:");

        txtNaturezaOp11.setName("marca_transportadora");

        jLabel37.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel37.setText("Num. transp.:");

        txtNaturezaOp12.setName("numero_transportadora");

        jLabel38.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel38.setText("Peso bruto:");

        txtNaturezaOp13.setName("peso_bruto_transportadora");

        jLabel39.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel39.setText("Peso líquido:");

        txtNaturezaOp14.setName("peso_liquido_transportadora");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Five rows: carrier name; address, plate and plate state; city, CPF/CNPJ and I.E.;
        // quantity, species, brand and number; gross and net weight. Fields with Short.MAX_VALUE
        // as their maximum, such as the carrier name, take the extra width.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel27)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp2, GroupLayout.DEFAULT_SIZE, 803, Short.MAX_VALUE))
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel28)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp3, GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel29)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp4, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel30)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp5, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel32)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp7, GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel31)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp6, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel33)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp8, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE))
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel34)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp9, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel35)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp10, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE)
                .add(36, 36, 36)
                .add(jLabel36)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp11, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel37)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp12, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel38)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp13, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel39)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp14, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                .add(297, 297, 297))
        );
        // Each row is a baseline-aligned parallel group, so every label lines up with the text of
        // the field beside it.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel27)
                    .add(txtNaturezaOp2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel28)
                    .add(jLabel29)
                    .add(txtNaturezaOp4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel30)
                    .add(txtNaturezaOp5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtNaturezaOp3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel32)
                    .add(jLabel31)
                    .add(txtNaturezaOp6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel33)
                    .add(txtNaturezaOp8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtNaturezaOp7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel34)
                    .add(txtNaturezaOp9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel35)
                    .add(txtNaturezaOp10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtNaturezaOp12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel37)
                    .add(jLabel36)
                    .add(txtNaturezaOp11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel38)
                    .add(txtNaturezaOp13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel39)
                    .add(txtNaturezaOp14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            )
        );

        GroupLayout pnlNotaLayout = new GroupLayout(pnlNota);
        pnlNota.setLayout(pnlNotaLayout);
        // The horizontal groups give the widths of pnlNota's rows; the two duplicata rows share a
        // non-resizable trailing group, so their right edges line up, and txtObra5 may stretch to
        // reach that edge.
        pnlNotaLayout.setHorizontalGroup(
            pnlNotaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlNotaLayout.createSequentialGroup()
                .add(jLabel5)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp, GroupLayout.DEFAULT_SIZE, 842, Short.MAX_VALUE))
            .add(pnlNotaLayout.createSequentialGroup()
                .add(pnlNotaLayout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(GroupLayout.LEADING, pnlNotaLayout.createSequentialGroup()
                        .add(jLabel15)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCfop2, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel16)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtObra5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(GroupLayout.LEADING, pnlNotaLayout.createSequentialGroup()
                        .add(jLabel12)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCfop1, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel13)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtObra4, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlNotaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlNotaLayout.createSequentialGroup()
                        .add(jLabel14)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtValor1, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
                    .add(pnlNotaLayout.createSequentialGroup()
                        .add(jLabel17)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtValor2, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))))
            .add(pnlNotaLayout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtObra1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel10)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtObra2, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel11)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtObra3, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
            .add(pnlNotaLayout.createSequentialGroup()
                .add(jLabel25)
                .add(16, 16, 16)
                .add(txtVlOutrasDespesas, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
            .add(pnlNotaLayout.createSequentialGroup()
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCfop3, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNaturezaOp1, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
            .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The vertical group sets the order on screen: natureza op, CFOP with I.E., the three date
        // and time fields, duplicata 1, duplicata 2, other costs, then the transport panel at its
        // preferred height.
        pnlNotaLayout.setVerticalGroup(
            pnlNotaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlNotaLayout.createSequentialGroup()
                .add(pnlNotaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtNaturezaOp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlNotaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCfop3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(jLabel8)
                    .add(txtNaturezaOp1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlNotaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(jLabel10)
                    .add(jLabel11)
                    .add(txtObra1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtObra2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtObra3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlNotaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel12)
                    .add(txtCfop1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13)
                    .add(jLabel14)
                    .add(txtValor1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtObra4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlNotaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtCfop2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16)
                    .add(jLabel17)
                    .add(txtValor2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtObra5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlNotaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtVlOutrasDespesas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
        );

        // pnlNota becomes the scroll pane's view, so the nota fields scroll once the dialog is
        // shorter than their preferred height.
        jScrollPane2.setViewportView(pnlNota);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Rows of pnlCorpo: top separator, obra code and name, total and parcela count, a second
        // separator, the print model combo box and the scroll pane that holds pnlNota.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel2)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtObra, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNomeObra, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 310, Short.MAX_VALUE)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNumParcela, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTipoNota, 0, 0, Short.MAX_VALUE)
                .addContainerGap())
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 623, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Only the scroll pane has an unbounded maximum height here, so extra vertical space goes
        // entirely to the nota fields area.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtObra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtNomeObra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtNumParcela, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTipoNota, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes computed by the layouts above; it runs before
        // centralizar() in the constructor, so centering uses the packed size.
        pack();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        // The mouse path to the report, with the same visualizar value as F7.
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void txtNomeObraActionPerformed(ActionEvent evt) {

    }

    private void txtObraFocusLost(FocusEvent evt) {
    	// Runs the lookup on every focus loss, including when the field is empty or unchanged
    	// since the last lookup.
    	exibirFaturamento();
    }

    private void txtObra1FocusLost(FocusEvent evt) {

    }

    private void txtObra2FocusLost(FocusEvent evt) {

    }

    private void txtObra3FocusLost(FocusEvent evt) {

    }

    private void txtObra4FocusLost(FocusEvent evt) {

    }

    private void txtObra5FocusLost(FocusEvent evt) {

    }

    protected void eventoF5() {
        // F5 closes the dialog without emitting anything.
        fechar();
    }

    protected void eventoF6() {
        // F6 is the only way to call ok with visualizar false; the dialog has no button for it,
        // and RptEmissaoNotaFiscal decides what the flag changes.
        ok(false);
    }

    @Override
    protected void eventoF7() {
        // F7 matches the Visualizar button and passes visualizar true.
        ok(true);
    }

    /**
     * initComponents runs before acesso is assigned. Nothing in it may query the database; the
     * first query happens only on a later focus or key event.
     */
    public DlgEmissaoNotaFiscal(Frame parent, Acesso acesso) {
        // The parent frame and the flag true go to HotkeyDialog before any component exists.
        super(parent, true);
        initComponents();
        // Centering follows initComponents because the size from pack() is needed to place the
        // window.
        centralizar();
        this.acesso = acesso;
    }

    private void fechar() {
        dispose();
    }

    /**
     * Emits the report only when a faturamento is loaded and a print model is selected; on either
     * failure it shows an alert and returns with the dialog still open, so the user can correct
     * the input and retry.
     */
    private void ok(boolean visualizar) {
    	// When ok() runs while focus is still inside txtObra, that field's focusLost has not yet
    	// run, so the lookup is done here to load the faturamento for the code as currently typed.
    	if(txtObra.isFocusOwner())
    		exibirFaturamento();
    	// A failed lookup, whether just now or earlier, leaves id_faturamento null and stops here
    	// before the model check.
    	if(id_faturamento == null){
    		Util.mensagemAlerta("Selecione uma obra para a emissão de boletos!");
    		return;
    	}
    	else if(txtTipoNota.getSelectedIndex() == -1){
    		Util.mensagemAlerta("Selecione um tipo de nota fiscal!");
    		return;
    	}
    	// getMapaValores is evaluated here, after both checks, so it reads the nota fields exactly
    	// as they are when the user asks for the report.
    	RptEmissaoNotaFiscal rpt = new RptEmissaoNotaFiscal(acesso, id_faturamento, getMapaValores(), visualizar);
    	rpt.emitir();

        // Reached only after emitir returns normally; if emitir throws, the dialog is not
        // disposed.
        fechar();
    }
}
