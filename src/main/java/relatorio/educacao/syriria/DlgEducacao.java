/*
 * Collects the options for a set of education reports and launches the report chosen by the type
 * code passed to the constructor. The constructors build the form, fill the quarter combo, show or
 * hide the option controls that apply to that code and, for code E3, fill a checkable list of
 * órgãos. The Imprimir and Visualizar buttons and the F6/F7 keys all call ok(). It checks the
 * period and publication value, builds an órgão filter for E3, turns the period into a start and
 * end month, picks a report class by type code and by Global.exercicio, runs it and closes the
 * dialog. The órgão list keeps its checks in CheckableItem objects drawn by CheckListRenderer, and
 * ok() reads them through the shared model field.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgEducacao extends HotkeyDialog {

    /**
     * Makes Período and Trimestral mutually exclusive; ok() tests rdMes and rdTrimestre to decide
     * whether months come from the typed dates or from the chosen quarter.
     */
    private ButtonGroup GroupOpcao;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Pairs the Sim and Não publication buttons so only one is on; ok() passes
     * publicaSim.isSelected() to the reports that take a publication flag.
     */
    private ButtonGroup buttonGroup1;
    /**
     * Created hidden and shown by atualizaBotoes only for E5 and E6; ok() reads it only for the
     * FUNDEB report from 2019 on and the 2018 recurso próprio report.
     */
    private JCheckBox chkIncluir3391;
    /**
     * Shown for E1, E3, E5 and E6; ok() passes it to the E3 reports and through setBuscarDiario to
     * the 2018-style E1, E5 and E6 reports.
     */
    private JCheckBox chkPagtoDiario;
    private JCheckBox chkVinculoConvenio;
    private JComboBox comboTrimestre;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labJornal;
    private JLabel labPubl;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JLabel lblDataLayout;
    private JPanel pnlCorpo;
    private JRadioButton publicaNao;
    private JRadioButton publicaSim;
    private JRadioButton rdMes;
    private JRadioButton rdTrimestre;
    private JScrollPane srcOrgao;
    /**
     * Start of the Período range; ok() requires it to be filled when rdMes is on and takes its
     * month with Util.extrairDate and Util.getMes, using the database type from acesso.
     */
    private EddyFormattedTextField txtData1;
    /**
     * End of the Período range, checked and converted the same way as txtData1; its month becomes
     * mes2.
     */
    private EddyFormattedTextField txtData2;
    /**
     * Publication value, sent to the reports as raw text; enabled only by clicking Sim and
     * required to be non-empty by ok() whenever Sim is selected.
     */
    private EddyNumericField txtValorPub;
    
    /**
     * Set by the two working constructors; supplies the query for the órgão list and the database
     * type used to parse dates.
     */
    private Acesso acesso;
    
    /**
     * Builds the dialog in three BorderLayout regions: a title header in the north, the button bar
     * in the south and the option body in the centre. Every field used by the later methods is
     * created here, so the constructors must call this before filling or hiding any control.
     */
    private void initComponents() {

        GroupOpcao = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        chkVinculoConvenio = new JCheckBox();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        rdMes = new JRadioButton();
        rdTrimestre = new JRadioButton();
        comboTrimestre = new JComboBox<>();
        txtData1 = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        txtValorPub = new EddyNumericField();
        labPubl = new JLabel();
        publicaSim = new JRadioButton();
        publicaNao = new JRadioButton();
        labJornal = new JLabel();
        chkPagtoDiario = new JCheckBox();
        lblDataLayout = new JLabel();
        srcOrgao = new JScrollPane();
        chkIncluir3391 = new JCheckBox();
        // Hidden as soon as it is created so it stays invisible for every type except those
        // atualizaBotoes later shows it for.
        chkIncluir3391.setVisible(false);


        chkVinculoConvenio.setBackground(new Color(254, 254, 254));
        chkVinculoConvenio.setFont(new Font("Dialog", 0, 11));
        chkVinculoConvenio.setText("Vinculado a um convênio");

        // Disposing on close releases the dialog the same way fechar() does after a report runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("EDUCAÇÃO - SYRIRIA");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header layout: the title and subtitle stack on the left and the print icon sits on the
        // right, with a stretchable gap of at least 216 pixels between them.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 216, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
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

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button's listener only forwards to a handler method, so the same behaviour can also
        // be reached from the F5, F6 and F7 keys.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button bar: a stretchable gap pushes Imprimir, Visualizar and Cancelar to the right
        // edge, with a 10-pixel separator above them.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 0, 11));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        rdMes.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdMes);
        rdMes.setFont(new Font("Dialog", 0, 11));
        // Período is the default mode, so ok() validates and uses the two date fields unless the
        // user picks Trimestral.
        rdMes.setSelected(true);
        rdMes.setText("Período");

        rdTrimestre.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdTrimestre);
        rdTrimestre.setFont(new Font("Dialog", 0, 11));
        rdTrimestre.setText("Trimestral");

        // Choosing a quarter switches the mode to Trimestral, so the user does not need to click
        // the radio button as well.
        comboTrimestre.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboTrimestreActionPerformed(evt);
            }
        });

        txtData1.setFont(new Font("Dialog", 0, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("VENCIMENTO");
        // Any key pressed in either date field switches the mode back to Período, so typed dates
        // are the ones ok() uses.
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel1.setText("a");

        txtData2.setFont(new Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("VENCIMENTO");
        txtData2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        // Starts disabled to match Não being the default publication choice.
        txtValorPub.setEnabled(false);
        txtValorPub.setFont(new Font("Dialog", 1, 11));
        txtValorPub.setName("SALDO_ANTERIOR");

        labPubl.setFont(new Font("Dialog", 0, 11));
        labPubl.setText("Valor da Publicação:");

        publicaSim.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(publicaSim);
        publicaSim.setFont(new Font("SansSerif", 0, 11));
        publicaSim.setText("Sim");
        publicaSim.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Enabling follows mouse clicks on Sim and Não, not the selection state itself.
        publicaSim.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                publicaSimMouseClicked(evt);
            }
        });

        publicaNao.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(publicaNao);
        publicaNao.setFont(new Font("SansSerif", 0, 11));
        publicaNao.setSelected(true);
        publicaNao.setText("Não");
        publicaNao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        publicaNao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                publicaNaoMouseClicked(evt);
            }
        });

        labJornal.setFont(new Font("Dialog", 0, 11));
        labJornal.setText("Publicação em Jornal:");

        chkPagtoDiario.setBackground(new Color(254, 254, 254));
        chkPagtoDiario.setFont(new Font("Dialog", 0, 11));
        // Checked by default, so the reports that take this flag receive true unless the user
        // clears it.
        chkPagtoDiario.setSelected(true);
        chkPagtoDiario.setText("Pagamentos pelo Diário - TCE_SP ");

        lblDataLayout.setFont(new Font("Dialog", 0, 11));

        chkIncluir3391.setBackground(new Color(254, 254, 254));
        chkIncluir3391.setFont(new Font("Dialog", 0, 11));
        chkIncluir3391.setText("Incluir 3391");

        // Body layout: the period controls, option check boxes, publication controls, the órgão
        // scroll pane (171 pixels high) and the layout-date label stacked top to bottom and
        // indented from the left edge.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(srcOrgao)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(publicaNao)
                            .add(publicaSim)
                            .add(rdTrimestre)
                            .add(rdMes)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(21, 21, 21)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(comboTrimestre, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel1)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))))
                            .add(labJornal)
                            .add(chkPagtoDiario)
                            .add(lblDataLayout, GroupLayout.PREFERRED_SIZE, 417, GroupLayout.PREFERRED_SIZE)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, txtValorPub, 0, 0, Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, labPubl))
                            .add(chkIncluir3391))
                        .add(0, 103, Short.MAX_VALUE)))
                .addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(rdMes)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdTrimestre)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboTrimestre, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 26, Short.MAX_VALUE)
                .add(chkIncluir3391)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkPagtoDiario)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(labJornal, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(publicaNao)
                        .addPreferredGap(LayoutStyle.RELATED, 21, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED, 21, Short.MAX_VALUE)
                        .add(publicaSim)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labPubl, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtValorPub, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblDataLayout, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the non-resizable dialog to the preferred sizes of the three panels.
        pack();
    }                        

    // Ver relatorio
    private void btnVisualizarActionPerformed(ActionEvent evt) {                                              
        // true asks the report to be shown on screen instead of sent to the printer.
        ok(true);
    }                                             

    private void btnCancelarActionPerformed(ActionEvent evt) {                                            
        // Closes without running any report.
        fechar();
    }                                           

    private void btnImprimirActionPerformed(ActionEvent evt) {                                            
        // false asks the report to be printed instead of previewed.
        ok(false);
    }                                           

    private void txtData1KeyPressed(KeyEvent evt) {                                    
        rdMes.setSelected(true);
    }                                    

    private void txtData2KeyPressed(KeyEvent evt) {                                    
        rdMes.setSelected(true);
    }                                    

    private void comboTrimestreActionPerformed(ActionEvent evt) {                                               
        rdTrimestre.setSelected(true);
    }                                              

    private void publicaSimMouseClicked(MouseEvent evt) {                                        
        txtValorPub.setEnabled(true);
    }                                       

    private void publicaNaoMouseClicked(MouseEvent evt) {                                        
        txtValorPub.setEnabled(false);
    }                                       


    /**
     * Hotkeys matching the button captions: F5 cancels, F6 prints and F7 previews.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);        
    }
    
    /**
     * Report type code, such as E1 to E8 or E51; it decides which controls atualizaBotoes shows
     * and which report class ok() builds.
     */
    private String tipo  = "";
    /**
     * Optional text shown under the form; only the three-argument constructor sets it.
     */
    private String data_layout  = null;
    /**
     * Model of the órgão list currently in srcOrgao; stays null unless the E3 path of the
     * two-argument constructor fills the list, and ok() treats null as an empty list.
     */
    ListModel model;

    /**
     * Base constructor used by the two others; on its own it builds no controls, so the dialog is
     * empty if it is called directly.
     */
    public DlgEducacao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    /**
     * initComponents must run before preencherTrimestre and atualizaBotoes, which work on the
     * controls it creates, and tipo must be set before atualizaBotoes reads it.
     */
    public DlgEducacao(Acesso acesso, String tipo) {
        this(null, true);
        initComponents();
        // Passing null centres the dialog on the screen rather than over a parent window.
        setLocationRelativeTo(null);
        this.acesso = acesso;
        this.tipo = tipo;
        preencherTrimestre();
        atualizaBotoes();
        
        if(tipo.equals("E3")) {
            // Order matters: preencherOrgao runs after preencherEntidade, so the órgão list, whose
            // ids ok() passes to the report, replaces the entity list both on screen and in model.
            preencherEntidade();
            preencherOrgao();
        }
    }    
    
    /**
     * Same setup as the two-argument constructor but without the E3 órgão list; for E3 the list
     * stays empty and ok() then filters by the current Global.Orgao.id only.
     */
    public DlgEducacao(Acesso acesso, String tipo, String data_layout) {
        this(null, true);
        initComponents();
        setLocationRelativeTo(null);
        this.acesso = acesso;
        this.tipo = tipo;
        this.data_layout = data_layout;
        preencherTrimestre();
        atualizaBotoes();
        // Leaves the label blank when no layout date is given.
        if(data_layout != null) {
           lblDataLayout.setText("Data de atualização do layout: " + data_layout);
        }
    }    
    
    /**
     * Used both by Cancelar/F5 and at the end of ok(), so a run closes the dialog after the report
     * call returns.
     */
    private void fechar() {
        this.dispose();
    }
    
    /**
     * Validation comes first and returns without closing, so the user can correct the form; once
     * it passes, exactly one report branch runs for a known type code and the dialog closes even
     * if the code matches no branch.
     */
    private void ok(Boolean visualizar) {
        
        // Blank dates only matter in Período mode; in Trimestral mode the date fields may be empty
        // because months come from the combo.
        if(rdMes.isSelected()) {
            // A field left blank unmasks to eight spaces, so either blank date stops the run with
            // an alert.
            if(Util.desmascarar("##/##/####", txtData1.getText()).equals("        ") || 
               Util.desmascarar("##/##/####", txtData2.getText()).equals("        ") ){
                Util.mensagemAlerta("Período incorreto!");
                return;
            }
        }
        // Sim needs a value because the value text is passed straight to the report.
        if(publicaSim.isSelected() && txtValorPub.getText().equals("")) {
            Util.mensagemAlerta("Digite um valor!");
            return;
        }
        // Órgão filter for the E3 report; stays empty for every other type.
        String condicao = "";
        
        if(tipo.equals("E3")) {
            
            String prefeitura = "'X'";
            String camara = "'X'";
            String autarquia = "'X'";
            String fundacao = "'X'";
            String _txtData1 = txtData1.getText();
            String _txtData2 = txtData2.getText();
            
            // With no list built, n is 0 and the loop adds nothing, which leads to the
            // Global.Orgao.id fallback below.
            final int n = model == null ? 0 : model.getSize();
            for(int i = 0; i < n; i++) {
                CheckableItem item = (CheckableItem) model.getElementAt(i);
                if(item.isSelected() && tipo.equals("E3") ) {
                    // Each checked item adds its first two characters plus 0000 as a quoted
                    // literal with a trailing comma; an item whose text starts with 02 adds
                    // '020000',.
                    condicao += "'" + item.toString().substring(0,2) + "0000',";
                }
            }
            
            if(tipo.equals("E3")) {
                // With nothing checked the filter falls back to the current órgão; otherwise the
                // last comma is cut, so '020000','030000', becomes ( '020000','030000' ).
                if (condicao.trim().isEmpty())
                    condicao = " (" + Util.quotarStr(Global.Orgao.id) + ") ";
                else
                    condicao = " ( " + condicao.substring(0,condicao.length() - 1) + " ) ";
            }
        }
        
        int mes1 = 0;
        int mes2 = 0;
        int referencia = 0;
        boolean mensal = false;
        if(rdTrimestre.isSelected()) {
            // The combo index is zero-based, so index 1 gives quarter 2, which maps below to
            // months 4 through 6; with no selection the index is -1, referencia is 0 and both
            // months stay 0.
            referencia = comboTrimestre.getSelectedIndex() + 1;
            if(referencia == 1) {
                mes1 = 1;
                mes2 = 3;
            } else if(referencia == 2) {
                mes1 = 4;
                mes2 = 6;
            } else if(referencia == 3) {
                mes1 = 7;
                mes2 = 9;
            } else if(referencia == 4) {
                mes1 = 10;
                mes2 = 12;
            }
            
        } else {
            // mensal tells the report that the months came from typed dates; the date texts are
            // passed along in both modes.
            mensal = true;
            mes1 = Util.getMes(Util.extrairDate(txtData1.getText(), acesso.getSgbd()));
            mes2 = Util.getMes(Util.extrairDate(txtData2.getText(), acesso.getSgbd()));
        }
        
        // From 2018 on the newer report classes are used, and some types split again by year: 2019
        // and 2020 for E2, 2019 for E5 and 2020 for E3 and E8.
        boolean novaReceita = Global.exercicio > 2017; // 2018
        if(tipo.equals("E1")) {
            if(novaReceita) {
                RptImposto_2018 rpt = new RptImposto_2018(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText());
                rpt.setBuscarDiario(chkPagtoDiario.isSelected());
                rpt.exibirRelatorio();
            } else {
                RptImposto rpt = new RptImposto(this, acesso, visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText());
                rpt.exibirRelatorio();                
            }
        } else if(tipo.equals("E2")) {
            if(novaReceita) {
                 // Within the 2018-or-later range, 2020 and later use the 2020 class, 2019 exactly
                 // uses the 2019 class and only 2018 reaches the 2018 class.
                 if(Global.exercicio >= 2020) {
                    RptReceitaVinculada_2020 rpt = new RptReceitaVinculada_2020(this, acesso, visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), publicaSim.isSelected(), txtValorPub.getText());
                    rpt.exibirRelatorio();
                } else if(Global.exercicio == 2019) {
                    RptReceitaVinculada_2019 rpt = new RptReceitaVinculada_2019(this, acesso, visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), publicaSim.isSelected(), txtValorPub.getText());
                    rpt.exibirRelatorio();
                } else {
                    RptReceitaVinculada_2018 rpt = new RptReceitaVinculada_2018(this, acesso, visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), publicaSim.isSelected(), txtValorPub.getText());
                    rpt.exibirRelatorio();
                }
            } else {
                RptReceitaVinculada rpt = new RptReceitaVinculada(this, acesso, visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), publicaSim.isSelected(), txtValorPub.getText());
                rpt.exibirRelatorio();
            }
            
        } else if(tipo.equals("E3")) {
            
            // E3 splits only at 2020 and is the only type that receives the órgão filter built
            // above.
            if(Global.exercicio >= 2020) {
                                
                RptDespesaEducacao_2020 rpt = new RptDespesaEducacao_2020(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), chkPagtoDiario.isSelected(), condicao);
                rpt.exibirRelatorio();
            } else {
                
                RptDespesaEducacao rpt = new RptDespesaEducacao(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), chkPagtoDiario.isSelected(), condicao);
                rpt.exibirRelatorio();
            }
        } else if(tipo.equals("E4")) {
            RptMovimentoFinanceiro rpt = new RptMovimentoFinanceiro(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText());
            rpt.exibirRelatorio();
            
        } else if(tipo.equals("E5")) {
            if(novaReceita) {
                // For E5 the 2018 class is reached only when the year is exactly 2018; only the
                // 2019 class takes the year and the 3391 flag, and only the 2018 class gets the
                // Diário flag.
                if(Global.exercicio >= 2019) {
                    RptFundeb_2019 rpt = new RptFundeb_2019(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), publicaSim.isSelected(), txtValorPub.getText(), Global.exercicio, chkIncluir3391.isSelected());
                    rpt.exibirRelatorio();
                } else {
                    RptFundeb_2018 rpt = new RptFundeb_2018(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), publicaSim.isSelected(), txtValorPub.getText());
                    rpt.setBuscarDiario(chkPagtoDiario.isSelected());
                    rpt.exibirRelatorio();
                }
            } else {
                RptFundeb rpt = new RptFundeb(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), publicaSim.isSelected(), txtValorPub.getText());
                rpt.exibirRelatorio();
            }
            
        } else if(tipo.equals("E51")) {
            RptFundeb1 rpt = new RptFundeb1(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), publicaSim.isSelected(), txtValorPub.getText());
            rpt.exibirRelatorio();
            
        } else if(tipo.equals("E6")) {
            
            if(novaReceita) {
                RptRecursoProprio_2018 rpt = new RptRecursoProprio_2018(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), publicaSim.isSelected(), txtValorPub.getText(), chkIncluir3391.isSelected());
                rpt.setBuscarDiario(chkPagtoDiario.isSelected());
                rpt.exibirRelatorio();
            } else {
                RptRecursoProprio rpt = new RptRecursoProprio(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), publicaSim.isSelected(), txtValorPub.getText());
                rpt.exibirRelatorio();
            }
                                                
        } else if(tipo.equals("E8")) {
            if(Global.exercicio >= 2020) {
                RptEstimativaRepasse_2020 rpt = new RptEstimativaRepasse_2020(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText());
                rpt.exibirRelatorio();
                
            } else {
                RptEstimativaRepasse rpt = new RptEstimativaRepasse(this, acesso,  visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText());
                rpt.exibirRelatorio();
            }
            
        }
                
        // Runs after the chosen report's exibirRelatorio returns.
        this.fechar();
    }
    
    /**
     * Fills four quarter entries in order, so combo index 0 to 3 lines up with quarters 1 to 4 as
     * ok() expects.
     */
    private void preencherTrimestre() {
        
        // Clearing first keeps the combo at four entries if this is called again.
        comboTrimestre.removeAllItems();
        // 1 
        Valor valor = new Valor();
        valor.setAlias("1º Trimestre");
        valor.setValor("1");
        comboTrimestre.addItem(valor);
        // 2 
        valor = new Valor();
        valor.setAlias("2º Trimestre");
        valor.setValor("2");
        comboTrimestre.addItem(valor);
        // 3 
        valor = new Valor();
        valor.setAlias("3º Trimestre");
        valor.setValor("3");
        comboTrimestre.addItem(valor);
        // 4 
        valor = new Valor();
        valor.setAlias("4º Trimestre");
        valor.setValor("4");
        comboTrimestre.addItem(valor);
        
    }
    
    /**
     * Starts with the Diário box shown, then hides controls the current type does not use.
     */
    private void atualizaBotoes() {
        chkPagtoDiario.setVisible(true);
        // Publication controls stay visible only for E2, E5, E51 and E6, the types whose reports
        // take the publication flag and value.
        if(!tipo.equals("E2") && !tipo.equals("E5") && !tipo.equals("E51") && !tipo.equals("E6")) {
            labJornal.setVisible(false);
            publicaNao.setVisible(false);
            publicaSim.setVisible(false);
            labPubl.setVisible(false);
            txtValorPub.setVisible(false);
        }        
        // The Diário box stays only for E1, E3, E5 and E6.
        if(!tipo.equals("E1") && !tipo.equals("E5") && !tipo.equals("E6") && !tipo.equals("E3") ) {
            chkPagtoDiario.setVisible(false);
        }  
        
        // The 3391 box is shown only for E5 and E6.
        if(tipo.equals("E5") || tipo.equals("E6")) {
            chkIncluir3391.setVisible(true);
        }
        
    }
    
    /**
     * Builds a checkable list of four entity kinds and installs it as model and in srcOrgao; in
     * the E3 constructor preencherOrgao runs right after and replaces both.
     */
    private void preencherEntidade() {
        
        Object[] entidade = new Object[4];
        entidade[0] = new CampoValor("CÂMARA MUNICIPAL", "C");
        entidade[1] = new CampoValor("PREFEITURA MUNICIPAL", "P");
        entidade[2] = new CampoValor("AUTARQUIAS MUNICIPAIS", "A");
        entidade[3] = new CampoValor("FUNDAÇÕES MUNICIPAIS", "F");

        // createData compares the first eight characters of each label with Global.Orgao.id to
        // decide the initial checks.
        final JList lstOrgao = new JList(createData(entidade));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // A click toggles the checked flag of the item under the pointer, independent of the
        // list's own selection, and repaints only that cell so the renderer redraws the box.
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem)lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });        
        // ok() reads checks through this shared model, so the last list installed is the one that
        // counts.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }
    
    private void preencherOrgao() {
        
        // Órgãos come ordered by id, which is the order they appear in the list.
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        // The array is sized from the query's row count before the rows are read, so each row read
        // fills one slot.
        Object[] orgao = new Object[qry.getRowCount()];
        
        int i = 0;
        while(qry.next()) {
            // The label is the id formatted with the ##.##.## mask, a space and the name; ok()
            // later takes the first two characters of this label to build the filter.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
            
        // Same list setup and click toggle as the entity list, now holding the órgão items.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem)lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });        
        // Replaces any model left by preencherEntidade, so ok() sees only órgão items.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }  
    
    /**
     * Wraps each element's text in a CheckableItem, keeping order; an empty input gives an empty
     * array.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i=0 ; i<n ; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // Pre-checks items whose first eight characters equal the current Global.Orgao.id;
            // each text must be at least eight characters long, since substring(0, 8) throws
            // otherwise.
            if( strs[i].toString().substring(0, 8).equals(Global.Orgao.id) ) {
                items[i].setSelected(true);
            }
        }
        return items;
    }    
    
    // An object that represents a item in the list
    class CheckableItem {
        private String str;
        private boolean isSelected;

        public CheckableItem(String str) {
            this.str = str;
            isSelected = false;
        }
        public void setSelected(boolean b) { isSelected = b; }
        public boolean isSelected()        { return isSelected; }
        public String toString()           { return str; }
    } 
    
    // A renderer for CheckableItems
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {
      public CheckListRenderer() {
        setBackground(UIManager.getColor("List.textBackground"));
        setForeground(UIManager.getColor("List.textForeground"));
      }

      public Component getListCellRendererComponent(
          JList list, Object value, int index,
          boolean isSelected, boolean hasFocus) {
        setEnabled(list.isEnabled());
        // Uses the item's checked flag, not the isSelected argument, so a check shows whether or
        // not the row is selected.
        setSelected(((CheckableItem)value).isSelected());
        setFont(list.getFont());
        setText(value.toString());
        // Returning the same instance for every cell works because the list only paints with it
        // and then asks again for the next cell.
        return this;
      }
    }
}
