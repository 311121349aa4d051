/*
 * Provides the Swing form for creating and editing a cheque print layout: a record in
 * CONTABIL_CHEQUE_LAYOUT keyed by ID_LAYOUT and ID_ORGAO. Its inputs sit in three panels: pnlCorpo
 * holds the name and bank, the "Posicionamento" tab holds integer X/Y positions for each element
 * printed on the cheque and its stub, and the "Folha" tab holds sheet size and margins. Loading
 * runs the inherited field fill once per panel, moving the inherited root with setRoot each time,
 * then reads the two checkbox flags with a direct query. Saving checks all three panels, writes
 * pnlCorpo through the inherited insert or update, then sends one update statement per tab from
 * aposAlterar. Any save that goes through aposInserir needs chave to have been set by
 * camposExtrasInserir earlier in the same insert.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Edit screen built on ModeloCadastro: the inherited machinery works on one root panel at a time,
 * so each method here that loads, checks or saves points setRoot at the right panel before calling
 * it. The two checkboxes have no component name and are moved to and from the database by hand.
 */
public class ChequeLayoutCad extends ModeloCadastro {

    /**
     * Database access used for the flag query, the bank list, key generation and the per-tab
     * update statements; it is assigned in the constructor before any of those run.
     */
    private Acesso acesso;
    /**
     * Two-element key {ID_LAYOUT, ID_ORGAO} in the text form that inserirValoresCampos pastes
     * straight into its WHERE clause, so element 1 must already be a quoted SQL literal;
     * aposInserir replaces it after an insert.
     */
    private String[] chave_valor;
    /**
     * Optional hook run by fechar on every close path; it stays null unless setCallback is called.
     */
    private Callback callback;
    /**
     * ID_LAYOUT generated by camposExtrasInserir and read back by aposInserir to rebuild the key;
     * it is 0 until an insert generates one.
     */
    private int chave;
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkCanhoto;
    private JCheckBox chkDoisDigitos;
    /**
     * X/Y position inputs of the Posicionamento tab. The number in each field name says nothing
     * about what it holds; the setName value given in initComponents (for example VALOR_X or
     * CANHOTO_DATA_Y) is the only per-field identifier.
     */
    private EddyNumericField eddyNumericField1;
    private EddyNumericField eddyNumericField10;
    private EddyNumericField eddyNumericField11;
    private EddyNumericField eddyNumericField12;
    private EddyNumericField eddyNumericField13;
    private EddyNumericField eddyNumericField14;
    private EddyNumericField eddyNumericField15;
    private EddyNumericField eddyNumericField16;
    private EddyNumericField eddyNumericField17;
    private EddyNumericField eddyNumericField18;
    private EddyNumericField eddyNumericField19;
    private EddyNumericField eddyNumericField2;
    private EddyNumericField eddyNumericField20;
    private EddyNumericField eddyNumericField21;
    private EddyNumericField eddyNumericField22;
    private EddyNumericField eddyNumericField23;
    private EddyNumericField eddyNumericField3;
    private EddyNumericField eddyNumericField4;
    private EddyNumericField eddyNumericField5;
    private EddyNumericField eddyNumericField6;
    private EddyNumericField eddyNumericField7;
    private EddyNumericField eddyNumericField8;
    private EddyNumericField eddyNumericField9;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    /**
     * Both link labels are public fields, so code outside this class can reach them directly.
     */
    public componente.EddyLinkLabel labAjuda1;
    public componente.EddyLinkLabel labVisualizar;
    private JPanel pnlBaixo;
    /**
     * pnlCorpo, pnlPosicionamento and pnlFolha are the three roots passed to setRoot; every field
     * that takes part in load, check or save lives under one of them.
     */
    private JPanel pnlCorpo;
    private JPanel pnlFolha;
    private JPanel pnlPosicionamento;
    private JPanel pnlTopo;
    private JTabbedPane tpPrincipal;
    /**
     * Sheet inputs of the Folha tab, named LARGURA_FOLHA, ALTURA_FOLHA, MARGEM_ESQUERDA and
     * MARGEM_SUPERIOR in initComponents.
     */
    private EddyNumericField txtAltura;
    /**
     * Bank picker holding CampoValor items built by preencherBancos; named ID_BANCO so it travels
     * with pnlCorpo.
     */
    private JComboBox txtBanco;
    /**
     * Read-only display of the layout id; it is set from chave_valor[0] on load and never edited
     * by the user.
     */
    private JTextField txtCodDestino;
    private EddyNumericField txtLargura;
    private EddyNumericField txtMargemEsquerda;
    private EddyNumericField txtMargemSuperior;
    private JTextField txtNome;

    /**
     * Build order matters: the components must exist before focus or data calls, and acesso and
     * chave_valor must be stored before preencherCombos and inserirValoresCampos, which both read
     * those fields rather than the parameters.
     */
    public ChequeLayoutCad(Acesso acesso, String[] chave_valor) {
        // Tells the superclass the table name and the two key columns, in the same order as the
        // values in chave_valor.
        super(acesso, "CONTABIL_CHEQUE_LAYOUT", new String[]{"ID_LAYOUT", "ID_ORGAO"}, chave_valor);
        initComponents();
        // Focus is requested on the form and then on the name field; formFocusGained repeats the
        // second step whenever the form regains focus later.
        requestFocus();
        txtNome.requestFocus();
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        // The bank list is filled before any values are loaded, so the inherited fill finds the
        // items it must select in txtBanco.
        preencherCombos();

        // In insert mode the form starts blank with the key cleared; otherwise the stored layout
        // is loaded into all three panels and both checkboxes.
        if (isInsercao()) {
            novoRegistro();
        } else {
            inserirValoresCampos();
        }
    }

    /**
     * Loads an existing layout. The inherited fill runs three times, once per root panel, because
     * it only handles the panel that setRoot currently points at; the flags are then read
     * separately because the checkboxes carry no component name.
     */
    @Override
    public void inserirValoresCampos() {
        // After these three passes the root is left at pnlFolha; later callers set the root
        // themselves before relying on it.
        setRoot(pnlCorpo);
        super.inserirValoresCampos();
        setRoot(pnlPosicionamento);
        super.inserirValoresCampos();
        setRoot(pnlFolha);
        super.inserirValoresCampos();

        // Shows the raw ID_LAYOUT part of the key; for a key {"12", ...} the field reads 12.
        txtCodDestino.setText(chave_valor[0]);

        // Both key parts are pasted into the WHERE text as they are, so chave_valor[1] must
        // already carry its SQL quotes, as the form built by aposInserir does.
        String sql = "SELECT USAR_CANHOTO, DOIS_DIGITOS_ANO \n"
                + "FROM CONTABIL_CHEQUE_LAYOUT \n"
                + "WHERE ID_LAYOUT = " + chave_valor[0] + " AND ID_ORGAO = " + chave_valor[1];

        // Each flag comes from its own run of the same query, taking row 0; the query is expected
        // to return that row for a layout that exists. Column 0 is USAR_CANHOTO and column 1 is
        // DOIS_DIGITOS_ANO.
        String usar_canhoto = Util.extrairStr(acesso.getMatrizPura(sql).get(0)[0]);
        String doisDigitos = Util.extrairStr(acesso.getMatrizPura(sql).get(0)[1]);

        // Only the exact text "S" ticks a box; "N", a lower-case "s" or any other value leaves it
        // cleared. This mirrors the "S"/"N" pair written by camposExtrasSalvar.
        chkCanhoto.setSelected(usar_canhoto.equals("S"));
        chkDoisDigitos.setSelected(doisDigitos.equals("S"));
    }

    /**
     * Fills txtBanco with one CampoValor per bank row, in the order the query returns them. It
     * adds items without clearing first, so calling it twice would list each bank twice.
     */
    private void preencherBancos() {
        // The filter ID_BANCO > 0 leaves out every bank with id 0 or below, so such a bank can
        // never be picked for a layout.
        String sql = "SELECT ID_BANCO, NOME FROM CONTABIL_BANCO WHERE ID_BANCO > 0";
        Vector v = acesso.getMatrizPura(sql);

        for (int i = 0; i < v.size(); i++) {
            Object[] l = (Object[]) v.get(i);
            // The visible text is the id formatted with the "000" pattern, then " - " and the bank
            // name; the stored value is the id's plain toString, so bank 7 keeps the value "7"
            // whatever its label looks like.
            txtBanco.addItem(new CampoValor(Util.formatar("000", l[0]) + " - " + l[1], l[0].toString()));
        }
    }

    /**
     * Closes the form. The callback runs first, while the form is still open, and is skipped when
     * none was set; every path shown here (Cancelar, F5, both save-and-close actions) goes through
     * this method.
     */
    @Override
    public void fechar() {
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    /**
     * Registers the hook that fechar runs; a later call replaces the earlier hook.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the form for a fresh entry after a save or on opening in insert mode. All three root
     * panels are cleared, not only the current root.
     */
    private void novoRegistro() {
        // Clears the stored key before the fields are cleared.
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        Util.limparCampos(pnlPosicionamento);
        Util.limparCampos(pnlFolha);
        txtNome.requestFocus();
        // The checkboxes are reset by hand because, having no component name, they are handled
        // outside the named-field handling; both start unticked, which saves as "N".
        chkCanhoto.setSelected(false);
        chkDoisDigitos.setSelected(false);
    }

    /**
     * Builds every component, its font and name, and the GroupLayout trees. Font style 0 is plain
     * and 1 is bold. A component's setName value is what ties it to a stored value, so renaming
     * one changes which value it holds.
     */
    private void initComponents() {

        jLabel5 = new JLabel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCorpo = new JPanel();
        jLabel1 = new JLabel();
        txtCodDestino = new JTextField();
        jLabel2 = new JLabel();
        tpPrincipal = new JTabbedPane();
        pnlPosicionamento = new JPanel();
        jPanel9 = new JPanel();
        jLabel21 = new JLabel();
        eddyNumericField17 = new EddyNumericField();
        jLabel22 = new JLabel();
        eddyNumericField18 = new EddyNumericField();
        jPanel5 = new JPanel();
        jLabel13 = new JLabel();
        eddyNumericField9 = new EddyNumericField();
        jLabel14 = new JLabel();
        eddyNumericField10 = new EddyNumericField();
        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        eddyNumericField1 = new EddyNumericField();
        jLabel4 = new JLabel();
        eddyNumericField2 = new EddyNumericField();
        jPanel10 = new JPanel();
        jLabel23 = new JLabel();
        eddyNumericField19 = new EddyNumericField();
        jLabel24 = new JLabel();
        eddyNumericField20 = new EddyNumericField();
        jPanel6 = new JPanel();
        jLabel15 = new JLabel();
        eddyNumericField11 = new EddyNumericField();
        jLabel16 = new JLabel();
        eddyNumericField12 = new EddyNumericField();
        jPanel2 = new JPanel();
        jLabel6 = new JLabel();
        eddyNumericField3 = new EddyNumericField();
        jLabel7 = new JLabel();
        eddyNumericField4 = new EddyNumericField();
        jPanel4 = new JPanel();
        jLabel11 = new JLabel();
        eddyNumericField7 = new EddyNumericField();
        jLabel12 = new JLabel();
        eddyNumericField8 = new EddyNumericField();
        jPanel7 = new JPanel();
        jLabel17 = new JLabel();
        eddyNumericField13 = new EddyNumericField();
        jLabel18 = new JLabel();
        eddyNumericField14 = new EddyNumericField();
        chkDoisDigitos = new JCheckBox();
        jPanel12 = new JPanel();
        jLabel27 = new JLabel();
        eddyNumericField22 = new EddyNumericField();
        jLabel28 = new JLabel();
        eddyNumericField23 = new EddyNumericField();
        jPanel3 = new JPanel();
        jLabel9 = new JLabel();
        eddyNumericField5 = new EddyNumericField();
        jLabel10 = new JLabel();
        eddyNumericField6 = new EddyNumericField();
        jPanel11 = new JPanel();
        jLabel26 = new JLabel();
        eddyNumericField21 = new EddyNumericField();
        chkCanhoto = new JCheckBox();
        jPanel8 = new JPanel();
        jLabel19 = new JLabel();
        eddyNumericField15 = new EddyNumericField();
        jLabel20 = new JLabel();
        eddyNumericField16 = new EddyNumericField();
        pnlFolha = new JPanel();
        jLabel29 = new JLabel();
        txtLargura = new EddyNumericField();
        jLabel30 = new JLabel();
        txtAltura = new EddyNumericField();
        jLabel31 = new JLabel();
        txtMargemEsquerda = new EddyNumericField();
        txtMargemSuperior = new EddyNumericField();
        jLabel32 = new JLabel();
        txtNome = new JTextField();
        jLabel25 = new JLabel();
        txtBanco = new JComboBox<>();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labVisualizar = new componente.EddyLinkLabel();
        labAjuda1 = new componente.EddyLinkLabel();

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel5.setText("Número:");

        // Whenever the form itself gains focus, focus is moved on to the name field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // Border layout with the title strip at NORTH, the editing body at CENTER and the button
        // bar at SOUTH.
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        // Preferred height 23 keeps the title strip thin; its width follows the border layout.
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel8.setText("Dados do Layout");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));

        // The separator stretches across the full width and the bold title sits above it; the 506
        // gap pushes the title to the left edge.
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE)
                .add(pnlTopoLayout.createSequentialGroup()
                        .add(jLabel8)
                        .addContainerGap(506, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                        .add(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Title strip added to the top region of the form.
        add(pnlTopo, java.awt.BorderLayout.NORTH);

        // White body background; the titled group panels below are set non-opaque so this white
        // shows through them.
        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Cód. Layout:");

        // The code field is both non-editable and non-focusable, so tabbing skips it and its value
        // only changes through inserirValoresCampos.
        txtCodDestino.setEditable(false);
        txtCodDestino.setFocusable(false);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Nome:");

        // Group for the stub's beneficiary position. Each group panel in this tab follows the same
        // pattern: a titled border, a "Pos. X:" row and a "Pos. Y:" row, each with one integer
        // field.
        jPanel9.setBorder(BorderFactory.createTitledBorder(null, "Beneficiário canhoto", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel9.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jPanel9.setName(""); // NOI18N
        jPanel9.setOpaque(false);

        jLabel21.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel21.setText("Pos. X:");

        // An empty decimal format together with integer-only input means positions are whole
        // numbers, such as 120, with no fraction part.
        eddyNumericField17.setDecimalFormat("");
        eddyNumericField17.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField17.setIntegerOnly(true);
        // The name links this field to the stub beneficiary X position; the Y field below follows
        // the same naming form with the _Y suffix.
        eddyNumericField17.setName("CANHOTO_BENEFICIARIO_X"); // NOI18N

        jLabel22.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel22.setText("Pos. Y:");

        eddyNumericField18.setDecimalFormat("");
        eddyNumericField18.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField18.setIntegerOnly(true);
        eddyNumericField18.setName("CANHOTO_BENEFICIARIO_Y"); // NOI18N

        // Horizontal tree: label and field side by side on each row, the field stretching from its
        // default size up to any width; the numbers 66 and 65 are only preferred widths.
        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel9Layout.createSequentialGroup()
                        .add(jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel9Layout.createSequentialGroup()
                                        .add(jLabel21)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField17, GroupLayout.DEFAULT_SIZE, 66, Short.MAX_VALUE))
                                .add(jPanel9Layout.createSequentialGroup()
                                        .add(jLabel22)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField18, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        // Vertical tree: each label is aligned to its field's baseline, the fields are fixed at 21
        // pixels high, and the gap at the bottom may grow from 19 to fill the row height.
        jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel9Layout.createSequentialGroup()
                        .add(jPanel9Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel21)
                                .add(eddyNumericField17, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel9Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel22)
                                .add(eddyNumericField18, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(19, Short.MAX_VALUE))
        );

        // Group for the day position of the date on the cheque face (DIA_X and DIA_Y).
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Dia", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jPanel5.setName(""); // NOI18N
        jPanel5.setOpaque(false);

        jLabel13.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel13.setText("Pos. X:");

        eddyNumericField9.setDecimalFormat("");
        eddyNumericField9.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField9.setIntegerOnly(true);
        // DIA_X and DIA_Y hold the day's X and Y positions on the cheque face.
        eddyNumericField9.setName("DIA_X"); // NOI18N

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel14.setText("Pos. Y:");

        eddyNumericField10.setDecimalFormat("");
        eddyNumericField10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField10.setIntegerOnly(true);
        eddyNumericField10.setName("DIA_Y"); // NOI18N

        // Same two-row pattern as the stub beneficiary group, with a larger bottom gap of 35 so
        // this panel can match the taller panels in its row.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel5Layout.createSequentialGroup()
                                        .add(jLabel13)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField9, GroupLayout.DEFAULT_SIZE, 66, Short.MAX_VALUE))
                                .add(jPanel5Layout.createSequentialGroup()
                                        .add(jLabel14)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField10, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel13)
                                .add(eddyNumericField9, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel14)
                                .add(eddyNumericField10, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(35, Short.MAX_VALUE))
        );

        // Group for the numeric amount (VALOR_X and VALOR_Y); unlike most groups it sets no font
        // on the panel itself.
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Valor", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel1.setOpaque(false);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Pos. X:");

        // Amount X position, whole numbers only.
        eddyNumericField1.setDecimalFormat("");
        eddyNumericField1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField1.setIntegerOnly(true);
        eddyNumericField1.setName("VALOR_X"); // NOI18N

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Pos. Y:");

        eddyNumericField2.setDecimalFormat("");
        eddyNumericField2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField2.setIntegerOnly(true);
        eddyNumericField2.setName("VALOR_Y"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Here the fields have a minimum width of 1 and a preferred width taken from the field, so
        // they can shrink almost to nothing when the column is narrow.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel1Layout.createSequentialGroup()
                                        .add(jLabel3)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField1, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                                .add(jPanel1Layout.createSequentialGroup()
                                        .add(jLabel4)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField2, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        // No container gap closes this vertical tree, so the panel is only as tall as its two rows
        // plus the border.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel3)
                                .add(eddyNumericField1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel4)
                                .add(eddyNumericField2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
        );

        // Group for the stub amount (CANHOTO_VALOR_X and CANHOTO_VALOR_Y).
        jPanel10.setBorder(BorderFactory.createTitledBorder(null, "Valor canhoto", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jPanel10.setName(""); // NOI18N
        jPanel10.setOpaque(false);

        jLabel23.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel23.setText("Pos. X:");

        eddyNumericField19.setDecimalFormat("");
        eddyNumericField19.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField19.setIntegerOnly(true);
        eddyNumericField19.setName("CANHOTO_VALOR_X"); // NOI18N

        jLabel24.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel24.setText("Pos. Y:");

        eddyNumericField20.setDecimalFormat("");
        eddyNumericField20.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField20.setIntegerOnly(true);
        eddyNumericField20.setName("CANHOTO_VALOR_Y"); // NOI18N

        // Same pattern, with a bottom gap of 18 that can grow to fill the row.
        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel10Layout.createSequentialGroup()
                        .add(jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel10Layout.createSequentialGroup()
                                        .add(jLabel23)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField19, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE))
                                .add(jPanel10Layout.createSequentialGroup()
                                        .add(jLabel24)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField20, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        jPanel10Layout.setVerticalGroup(jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel10Layout.createSequentialGroup()
                        .add(jPanel10Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel23)
                                .add(eddyNumericField19, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel10Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel24)
                                .add(eddyNumericField20, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(18, Short.MAX_VALUE))
        );

        // Group for the month position (MES_X and MES_Y).
        jPanel6.setBorder(BorderFactory.createTitledBorder(null, "Mês", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jPanel6.setName(""); // NOI18N
        jPanel6.setOpaque(false);

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel15.setText("Pos. X:");

        eddyNumericField11.setDecimalFormat("");
        eddyNumericField11.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField11.setIntegerOnly(true);
        eddyNumericField11.setName("MES_X"); // NOI18N

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel16.setText("Pos. Y:");

        eddyNumericField12.setDecimalFormat("");
        eddyNumericField12.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField12.setIntegerOnly(true);
        eddyNumericField12.setName("MES_Y"); // NOI18N

        // Same two-row pattern with a growable bottom gap of 35.
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                        .add(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel6Layout.createSequentialGroup()
                                        .add(jLabel15)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField11, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE))
                                .add(jPanel6Layout.createSequentialGroup()
                                        .add(jLabel16)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField12, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                        .add(jPanel6Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel15)
                                .add(eddyNumericField11, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel6Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel16)
                                .add(eddyNumericField12, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(35, Short.MAX_VALUE))
        );

        // Group for the first line of the amount in words (VALOR_EXTENSO1_X and VALOR_EXTENSO1_Y).
        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Valor extenso 1", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel2.setOpaque(false);

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Pos. X:");

        eddyNumericField3.setDecimalFormat("");
        eddyNumericField3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField3.setIntegerOnly(true);
        eddyNumericField3.setName("VALOR_EXTENSO1_X"); // NOI18N

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("Pos. Y:");

        eddyNumericField4.setDecimalFormat("");
        eddyNumericField4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField4.setIntegerOnly(true);
        eddyNumericField4.setName("VALOR_EXTENSO1_Y"); // NOI18N

        // Like the amount group, these fields can shrink to width 1 and the tree has no bottom
        // gap.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel2Layout.createSequentialGroup()
                                        .add(jLabel6)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField3, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                                .add(jPanel2Layout.createSequentialGroup()
                                        .add(jLabel7)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField4, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel6)
                                .add(eddyNumericField3, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel7)
                                .add(eddyNumericField4, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
        );

        // Group for the city position (CIDADE_X and CIDADE_Y).
        jPanel4.setBorder(BorderFactory.createTitledBorder(null, "Cidade", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jPanel4.setOpaque(false);

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel11.setText("Pos. X:");

        eddyNumericField7.setDecimalFormat("");
        eddyNumericField7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField7.setIntegerOnly(true);
        eddyNumericField7.setName("CIDADE_X"); // NOI18N

        jLabel12.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel12.setText("Pos. Y:");

        eddyNumericField8.setDecimalFormat("");
        eddyNumericField8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField8.setIntegerOnly(true);
        eddyNumericField8.setName("CIDADE_Y"); // NOI18N

        // Field widths here come fully from the fields' defaults and stretch without limit.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel4Layout.createSequentialGroup()
                                        .add(jLabel11)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(jPanel4Layout.createSequentialGroup()
                                        .add(jLabel12)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel11)
                                .add(eddyNumericField7, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel12)
                                .add(eddyNumericField8, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(18, Short.MAX_VALUE))
        );

        // Group for the year position (ANO_X and ANO_Y), plus the two-digit checkbox.
        jPanel7.setBorder(BorderFactory.createTitledBorder(null, "Ano", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jPanel7.setName(""); // NOI18N
        jPanel7.setOpaque(false);

        jLabel17.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel17.setText("Pos. X:");

        eddyNumericField13.setDecimalFormat("");
        eddyNumericField13.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField13.setIntegerOnly(true);
        eddyNumericField13.setName("ANO_X"); // NOI18N

        jLabel18.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel18.setText("Pos. Y:");

        eddyNumericField14.setDecimalFormat("");
        eddyNumericField14.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField14.setIntegerOnly(true);
        eddyNumericField14.setName("ANO_Y"); // NOI18N

        // This checkbox has no component name, so its state is loaded by the flag query in
        // inserirValoresCampos and saved as DOIS_DIGITOS_ANO by camposExtrasSalvar.
        chkDoisDigitos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkDoisDigitos.setText("Dois dígitos");
        // The empty border and zero margins let the checkbox line up flush with the labels above
        // it.
        chkDoisDigitos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkDoisDigitos.setMargin(new Insets(0, 0, 0, 0));
        chkDoisDigitos.setOpaque(false);
        chkDoisDigitos.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkDoisDigitosActionPerformed(evt);
            }
        });

        // The checkbox gets its own third row; the trailing 0-to-any gap keeps it at its natural
        // width at the left edge.
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel7Layout.createSequentialGroup()
                        .add(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel7Layout.createSequentialGroup()
                                        .add(jLabel17)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(jPanel7Layout.createSequentialGroup()
                                        .add(jLabel18)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(jPanel7Layout.createSequentialGroup()
                                        .add(chkDoisDigitos)
                                        .add(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        // An unrelated-size gap sets the checkbox further apart from the two position rows than
        // those rows are from each other.
        jPanel7Layout.setVerticalGroup(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel7Layout.createSequentialGroup()
                        .add(jPanel7Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel17)
                                .add(eddyNumericField13, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel7Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel18)
                                .add(eddyNumericField14, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkDoisDigitos)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Group for the second line of the amount in words (VALOR_EXTENSO2_X and
        // VALOR_EXTENSO2_Y).
        jPanel12.setBorder(BorderFactory.createTitledBorder(null, "Valor extenso 2", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel12.setOpaque(false);

        jLabel27.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel27.setText("Pos. X:");

        eddyNumericField22.setDecimalFormat("");
        eddyNumericField22.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField22.setIntegerOnly(true);
        eddyNumericField22.setName("VALOR_EXTENSO2_X"); // NOI18N

        jLabel28.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel28.setText("Pos. Y:");

        eddyNumericField23.setDecimalFormat("");
        eddyNumericField23.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField23.setIntegerOnly(true);
        eddyNumericField23.setName("VALOR_EXTENSO2_Y"); // NOI18N

        // Same two-row pattern, with no bottom gap.
        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel12Layout.createSequentialGroup()
                        .add(jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel12Layout.createSequentialGroup()
                                        .add(jLabel27)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField22, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(jPanel12Layout.createSequentialGroup()
                                        .add(jLabel28)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField23, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        jPanel12Layout.setVerticalGroup(jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel12Layout.createSequentialGroup()
                        .add(jPanel12Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel27)
                                .add(eddyNumericField22, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel12Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel28)
                                .add(eddyNumericField23, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
        );

        // Group for the beneficiary position on the cheque face (BENEFICIARIO_X and
        // BENEFICIARIO_Y).
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Beneficiário", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jPanel3.setOpaque(false);

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel9.setText("Pos. X:");

        eddyNumericField5.setDecimalFormat("");
        eddyNumericField5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField5.setIntegerOnly(true);
        eddyNumericField5.setName("BENEFICIARIO_X"); // NOI18N

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel10.setText("Pos. Y:");

        eddyNumericField6.setDecimalFormat("");
        eddyNumericField6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField6.setIntegerOnly(true);
        eddyNumericField6.setName("BENEFICIARIO_Y"); // NOI18N

        // Like the amount groups, these fields may shrink to width 1 and the panel has no bottom
        // gap.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel3Layout.createSequentialGroup()
                                        .add(jLabel9)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField5, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                                .add(jPanel3Layout.createSequentialGroup()
                                        .add(jLabel10)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField6, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel9)
                                .add(eddyNumericField5, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel10)
                                .add(eddyNumericField6, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
        );

        // "Outros" group: the cheque height field and the stub checkbox, laid out one per line
        // instead of in X/Y rows.
        jPanel11.setBorder(BorderFactory.createTitledBorder(null, "Outros", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel11.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jPanel11.setName(""); // NOI18N
        jPanel11.setOpaque(false);

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel26.setText("Altura do cheque:");

        // Cheque height is a whole number like the positions, and is named CHEQUE_ALTURA.
        eddyNumericField21.setDecimalFormat("");
        eddyNumericField21.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField21.setIntegerOnly(true);
        eddyNumericField21.setName("CHEQUE_ALTURA"); // NOI18N

        // No component name here either; its state is read by the flag query on load and written
        // as USAR_CANHOTO on save.
        chkCanhoto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkCanhoto.setText("Usar canhoto");
        chkCanhoto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkCanhoto.setMargin(new Insets(0, 0, 0, 0));
        chkCanhoto.setOpaque(false);
        chkCanhoto.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkCanhotoActionPerformed(evt);
            }
        });

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        // Label, field and checkbox share one left-aligned column; the field's preferred width is
        // 114.
        jPanel11Layout.setHorizontalGroup(jPanel11Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel11Layout.createSequentialGroup()
                        .add(jPanel11Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel26)
                                .add(eddyNumericField21, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                                .add(chkCanhoto))
                        .addContainerGap())
        );
        // A fixed 3-pixel gap sits under the label, and a growable gap pushes the checkbox to the
        // bottom of the panel.
        jPanel11Layout.setVerticalGroup(jPanel11Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel11Layout.createSequentialGroup()
                        .add(jLabel26)
                        .add(3, 3, 3)
                        .add(eddyNumericField21, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(chkCanhoto)
                        .addContainerGap())
        );

        // Group for the stub date position (CANHOTO_DATA_X and CANHOTO_DATA_Y).
        jPanel8.setBorder(BorderFactory.createTitledBorder(null, "Data canhoto", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jPanel8.setName(""); // NOI18N
        jPanel8.setOpaque(false);

        jLabel19.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel19.setText("Pos. X:");

        eddyNumericField15.setDecimalFormat("");
        eddyNumericField15.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField15.setIntegerOnly(true);
        eddyNumericField15.setName("CANHOTO_DATA_X"); // NOI18N

        jLabel20.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel20.setText("Pos. Y:");

        eddyNumericField16.setDecimalFormat("");
        eddyNumericField16.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyNumericField16.setIntegerOnly(true);
        eddyNumericField16.setName("CANHOTO_DATA_Y"); // NOI18N

        // Same two-row pattern with a growable bottom gap of 35.
        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel8Layout.createSequentialGroup()
                        .add(jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel8Layout.createSequentialGroup()
                                        .add(jLabel19)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField15, GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE))
                                .add(jPanel8Layout.createSequentialGroup()
                                        .add(jLabel20)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(eddyNumericField16, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        jPanel8Layout.setVerticalGroup(jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel8Layout.createSequentialGroup()
                        .add(jPanel8Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel19)
                                .add(eddyNumericField15, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel8Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel20)
                                .add(eddyNumericField16, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(35, Short.MAX_VALUE))
        );

        // The tab is a grid of twelve group panels in four columns and three rows. GroupLayout
        // needs each component in both the horizontal and the vertical tree, so moving a panel
        // means editing its column group here and its row group below.
        GroupLayout pnlPosicionamentoLayout = new GroupLayout(pnlPosicionamento);
        pnlPosicionamento.setLayout(pnlPosicionamentoLayout);
        pnlPosicionamentoLayout.setHorizontalGroup(pnlPosicionamentoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlPosicionamentoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlPosicionamentoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlPosicionamentoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlPosicionamentoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlPosicionamentoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        pnlPosicionamentoLayout.setVerticalGroup(pnlPosicionamentoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlPosicionamentoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlPosicionamentoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlPosicionamentoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(jPanel7, GroupLayout.PREFERRED_SIZE, 107, Short.MAX_VALUE)
                                .add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlPosicionamentoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel11, 0, 91, Short.MAX_VALUE)
                                .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Positions tab comes first, so it is the one shown when the form opens.
        tpPrincipal.addTab("Posicionamento", pnlPosicionamento);

        jLabel29.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel29.setText("Largura da folha:");

        // Sheet width, whole numbers only, named LARGURA_FOLHA; the height and both margins below
        // use the same setup.
        txtLargura.setDecimalFormat("");
        txtLargura.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtLargura.setIntegerOnly(true);
        txtLargura.setName("LARGURA_FOLHA"); // NOI18N

        jLabel30.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel30.setText("Altura da folha:");

        txtAltura.setDecimalFormat("");
        txtAltura.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtAltura.setIntegerOnly(true);
        txtAltura.setName("ALTURA_FOLHA"); // NOI18N

        jLabel31.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel31.setText("Margem esquerda:");

        txtMargemEsquerda.setDecimalFormat("");
        txtMargemEsquerda.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtMargemEsquerda.setIntegerOnly(true);
        txtMargemEsquerda.setName("MARGEM_ESQUERDA"); // NOI18N

        txtMargemSuperior.setDecimalFormat("");
        txtMargemSuperior.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtMargemSuperior.setIntegerOnly(true);
        txtMargemSuperior.setName("MARGEM_SUPERIOR"); // NOI18N

        jLabel32.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel32.setText("Margem superior:");

        // Single left column of label/field pairs; each field is fixed at 129 wide and a gap of
        // 433 or more fills the rest of the width.
        GroupLayout pnlFolhaLayout = new GroupLayout(pnlFolha);
        pnlFolha.setLayout(pnlFolhaLayout);
        pnlFolhaLayout.setHorizontalGroup(pnlFolhaLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlFolhaLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlFolhaLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(txtLargura, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel29)
                                .add(txtAltura, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel30)
                                .add(jLabel31)
                                .add(txtMargemEsquerda, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel32)
                                .add(txtMargemSuperior, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(433, Short.MAX_VALUE))
        );
        // Labels and fields are stacked in order width, height, left margin, top margin, with a
        // growable gap of 107 at the bottom.
        pnlFolhaLayout.setVerticalGroup(pnlFolhaLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlFolhaLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel29)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtLargura, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel30)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtAltura, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel31)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtMargemEsquerda, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel32)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtMargemSuperior, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(107, Short.MAX_VALUE))
        );

        // Sheet tab added second.
        tpPrincipal.addTab("Folha", pnlFolha);

        txtNome.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // NOME ties the name field to its stored value; salvar also checks it directly for
        // emptiness.
        txtNome.setName("NOME"); // NOI18N

        jLabel25.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel25.setText("Banco:");

        txtBanco.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The name ID_BANCO makes the bank choice part of pnlCorpo's named fields.
        txtBanco.setName("ID_BANCO"); // NOI18N

        // The body puts the code and name side by side, then the bank label and combo at full
        // width, then the tab pane; the code field is fixed at 101 wide and the name takes the
        // rest.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(GroupLayout.LEADING, tpPrincipal)
                                .add(GroupLayout.LEADING, txtBanco, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(txtCodDestino, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                                                .add(jLabel1))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jLabel2)
                                                .add(txtNome)))
                                .add(GroupLayout.LEADING, jLabel25))
                        .addContainerGap())
        );
        // Vertically: labels, then the code and name fields on one baseline at height 21, then the
        // bank with a fixed 5-pixel gap above the combo, and the tab pane takes the remaining
        // height.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel1)
                                .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtCodDestino, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel25)
                        .add(5, 5, 5)
                        .add(txtBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(tpPrincipal)
                        .addContainerGap())
        );

        // Body added to the center region, so it gets all the space left over by the title strip
        // and the button bar.
        add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));

        // Save-and-close button; its tooltip names F6, which reaches eventoF6, and that path does
        // more than this button does.
        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // Alt-key mnemonics: F for save-and-close, C for cancel, O for save-and-new.
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.setToolTipText("Salvar & Fechar - F6");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // Save-and-new button; its tooltip names F3, which maps to eventoF3 with the same
        // behavior.
        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.setToolTipText("Salvar & Novo - F3");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        // Preview link, created disabled.
        labVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        // getResource returns null when the image is not on the classpath, and ImageIcon then
        // fails while the form is being built, so both icon files must ship with the application.
        labVisualizar.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        labVisualizar.setText("Pré-visualizar cheque");
        labVisualizar.setVerticalAlignment(SwingConstants.BOTTOM);
        labVisualizar.setEnabled(false);
        labVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labVisualizar.setName("FICHA_RECEITA"); // NOI18N
        labVisualizar.setOpaque(false);
        labVisualizar.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labVisualizarMouseClicked(evt);
            }
        });

        // Help link; a click is handled by labAjuda1MouseClicked.
        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // The bar runs: save-and-new, save-and-close, cancel at width 95, then a growable gap of
        // at least 63 that pushes the two links to the right edge.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnIncluir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSalvar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 63, Short.MAX_VALUE)
                        .add(labVisualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
        );
        // A 2-pixel separator sits on top, and all buttons and links share one baseline beneath
        // it.
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnIncluir)
                                .add(btnSalvar)
                                .add(btnCancelar)
                                .add(labVisualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Button bar added to the bottom region.
        add(pnlBaixo, java.awt.BorderLayout.SOUTH);

    }

    private void labVisualizarMouseClicked(MouseEvent evt) {

    }

    private void chkCanhotoActionPerformed(ActionEvent evt) {

    }

    /**
     * Sends focus straight on to the name field, so the user can start typing as soon as the form
     * becomes active.
     */
    private void formFocusGained(FocusEvent evt) {
        txtNome.requestFocus();
    }

    /**
     * Save and new: on success the form is blanked for the next layout; on failure an error is
     * shown only when a stored message exists. A refusal from salvar has already shown its own
     * dialog and leaves no stored message from this class.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Cancel closes without saving, through fechar, so the callback still runs.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Save and close: fechar is reached only when aplicar succeeds, so a failed save keeps the
     * form open with the user's input intact.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Opens the help page for this screen with Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Cadastro de Layouts de Cheque");
    }

    private void chkDoisDigitosActionPerformed(ActionEvent evt) {

    }

    /**
     * Insert uses the same preparation as update: the root is moved to pnlCorpo so the main
     * statement covers only the name and bank fields.
     */
    protected void antesInserir() {
        antesAlterar();
    }

    /**
     * Runs after the main insert. It rebuilds the key from chave, the value generated by
     * camposExtrasInserir during the same insert, and the current órgão, then stores the per-tab
     * positions and sheet values through aposAlterar.
     */
    @Override
    protected void aposInserir() {
        // The órgão id is quoted here because inserirValoresCampos pastes chave_valor[1] straight
        // into SQL; for chave 12 the array becomes {"12", Util.quotarStr(id)}.
        chave_valor = new String[]{chave + "", Util.quotarStr(Global.Orgao.id)};
        // The new key is set before aposAlterar runs, so the per-tab statements are built once it
        // is in place.
        setChaveValor(chave_valor);
        aposAlterar();
    }

    /**
     * Points the inherited save at pnlCorpo; the tab panels are written afterwards in aposAlterar.
     */
    protected void antesAlterar() {
        setRoot(pnlCorpo);
    }

    /**
     * Writes the two tabs after the main save, one statement per panel, pointing the root at each
     * panel before asking the superclass for its update text. A failure is reported in a dialog
     * and the next statement still runs; neither failure changes the outcome of the save.
     */
    @Override
    protected void aposAlterar() {
        //pnlFolha
        setRoot(pnlFolha);
        // The statement text is taken only after setRoot(pnlFolha), so it covers the sheet size
        // and margin fields.
        String sql = super.getSqlAlteracao();
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar item.", acesso.getUltimaMensagem());
        }

        //pnlPosicionamento
        setRoot(pnlPosicionamento);
        // Same step for the positions tab; the root is left at pnlPosicionamento afterwards, and
        // antesAlterar or antesInserir moves it back before the next save.
        sql = super.getSqlAlteracao();
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar item.", acesso.getUltimaMensagem());
        }
    }

    /**
     * Supplies the key columns for a new row. A fresh ID_LAYOUT is generated on each call and also
     * kept in chave for aposInserir.
     */
    protected CampoValor[] camposExtrasInserir() {
        chave = acesso.gerarChave("CONTABIL_CHEQUE_LAYOUT", "ID_LAYOUT", "");
        CampoValor[] out = new CampoValor[2];
        out[0] = new CampoValor(chave + "", "ID_LAYOUT");
        // The raw órgão id is passed here, unlike the quoted form that aposInserir stores in
        // chave_valor.
        out[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        return out;
    }

    /**
     * Adds the two flag columns to every save, since the checkboxes have no component names for
     * the inherited handling to pick up.
     */
    protected CampoValor[] camposExtrasSalvar() {
        CampoValor[] out = new CampoValor[2];

        // Ticked saves "S" and unticked saves "N", the values inserirValoresCampos compares
        // against when it loads.
        String usar_canhoto = chkCanhoto.isSelected() ? "S" : "N";
        String doisDigitos = chkDoisDigitos.isSelected() ? "S" : "N";

        out[0] = new CampoValor(usar_canhoto, "USAR_CANHOTO");
        out[1] = new CampoValor(doisDigitos, "DOIS_DIGITOS_ANO");
        return out;
    }

    /**
     * Checks the input before a save, in this order: a non-empty name, a selected bank, then the
     * required fields of all three panels. Each refusal shows its own dialog and returns false.
     */
    @Override
    protected boolean salvar() {

        // Only a truly empty name is refused; a name of spaces has length above 0 and passes this
        // check.
        if (txtNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um nome para o Destino!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Index -1 means no bank is selected, for example when preencherBancos found no bank with
        // an id above 0.
        if (txtBanco.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um banco!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        boolean todosPreenchidos = true;

        setRoot(pnlCorpo);
        // The &= operator evaluates its right side every time, so all three panels are checked
        // even after one fails, and the root is moved before each check to match the panel passed
        // in.
        todosPreenchidos &= super.todosCamposNotNull(pnlCorpo, acesso.getSgbd());
        setRoot(pnlPosicionamento);
        todosPreenchidos &= super.todosCamposNotNull(pnlPosicionamento, acesso.getSgbd());
        setRoot(pnlFolha);
        todosPreenchidos &= super.todosCamposNotNull(pnlFolha, acesso.getSgbd());

        // One combined warning is shown when any panel has a required field left empty; it does
        // not say which field.
        if (!todosPreenchidos) {
            Util.mensagemAlerta("Todos os campos devem estar preenchidos!");
            return false;
        }

        return true;
    }

    /**
     * Only the bank list needs filling; this runs once, from the constructor.
     */
    private void preencherCombos() {
        preencherBancos();
    }

    /**
     * F3 does the same as the save-and-new button: save, then a blank form on success, or an error
     * message on failure.
     */
    protected void eventoF3() {
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * F5 closes without saving, like the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 saves, then blanks the form and closes it; on failure the form stays open with the error
     * shown.
     */
    protected void eventoF6() {
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

}
