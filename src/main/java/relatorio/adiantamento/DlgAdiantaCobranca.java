/*
 * Builds a modal Swing dialog where the user picks one filter and one sort order for a report on
 * CONTABIL_ADIANTAMENTO records with SITUACAO 'A', then turns those choices into a single SQL
 * string for RptAdiantaCobranca. The Acesso constructor must call initComponents before it sets
 * acesso and fills the unit combo, because preencherUnidade writes into a combo created there and
 * queries through acesso. The Cancelar button and F5 lead to fechar, and the Imprimir button, F6
 * and Visualizar lead to ok. ok joins a fixed SELECT, a WHERE built from global organ and
 * exercise, the filter from the active checkbox and a positional ORDER BY from the active radio
 * button. It validates the typed values with podeimprimir only after the text is built, and it
 * closes the dialog once the report has been shown.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

/**
 * HotkeyDialog supplies the eventoF5 and eventoF6 hooks overridden below and the inherited
 * centralizar used by the constructor.
 */
@SuppressWarnings("serial")
public class DlgAdiantaCobranca extends HotkeyDialog {

    // Declaração de Variáveis
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar2;
    private JButton btnImprimir1;
    private JButton btnVisualizar;
    /**
     * Holds the three filter checkboxes so they act like radio buttons. Selecting one deselects
     * the others, so ok and podeimprimir see a single active filter.
     */
    private ButtonGroup buttonGroup;
    private JCheckBox ckPeriodo;
    private JCheckBox ckProcesso;
    private JCheckBox ckUnidade;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rbFornec;
    private JRadioButton rbInicial;
    private JRadioButton rbProcesso;
    private JRadioButton rbVencimento;
    /**
     * Start and end dates for the period filter. ok converts their text with Util.parseSqlDate,
     * and it also joins them into the period caption sent to the report, whichever filter is
     * active.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Bounds for A.ID_ADIANTAMENTO. ok puts their raw text unquoted inside BETWEEN, so the fields
     * accept integers only.
     */
    private EddyNumericField txtProcesso1;
    private EddyNumericField txtProcesso2;
    /**
     * Filled by preencherUnidade with CampoValor items; ok reads the selected item's id for the
     * FD.ID_UNIDADE filter.
     */
    private JComboBox txtUnidade;
    // Fim da declaração de variáveis
    private String titulo;
    /**
     * Database access received by the constructor; preencherUnidade lists units through it and ok
     * passes it on to the report.
     */
    private Acesso acesso;

        /**
         * Creates every component and wires the three buttons to their handlers. It lays out the
         * title band (NORTH), the button bar (SOUTH) and the form body (CENTER) with GroupLayout.
         * It ends with pack, so the dialog has its preferred size before the constructor centres
         * it.
         */
        private void initComponents() {
                
                        /* Componente e Variaveis */
                        buttonGroup = new ButtonGroup();
                        GroupOrdem = new ButtonGroup();
                        jPanel1 = new JPanel();
                        labTitulo = new JLabel();
                        jLabel2 = new JLabel();
                        jLabel6 = new JLabel();
                        jSeparator1 = new JSeparator();
                        jPanel2 = new JPanel();
                        jPanel5 = new JPanel();
                        btnCancelar2 = new JButton();
                        btnImprimir1 = new JButton();
                        btnVisualizar = new JButton();
                        jSeparator3 = new JSeparator();
                        pnlCorpo = new JPanel();
                        txtData1 = new EddyFormattedTextField();
                        jLabel3 = new JLabel();
                        txtData2 = new EddyFormattedTextField();
                        txtUnidade = new JComboBox();
                        ckProcesso = new JCheckBox();
                        txtProcesso1 = new EddyNumericField();
                        jLabel1 = new JLabel();
                        txtProcesso2 = new EddyNumericField();
                        ckPeriodo = new JCheckBox();
                        ckUnidade = new JCheckBox();
                        jPanel3 = new JPanel();
                        rbFornec = new JRadioButton();
                        rbProcesso = new JRadioButton();
                        rbVencimento = new JRadioButton();
                        rbInicial = new JRadioButton();

                        /* Configurações iniciais */
                        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                        // With DISPOSE_ON_CLOSE set above, the window's close button releases the
                        // dialog the same way fechar does, and builds no query.
                        setTitle("Imprimir");

                        /* Configuraçõe do Painel do Título */
                        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
                        // Only the 65-pixel height matters here, because the BorderLayout NORTH
                        // slot stretches the width to the dialog's width.
                        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

                        /* Configurações do texto do título */
                        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
                        labTitulo.setText("COBRANÇA DE ADIANTAMENTOS");

                        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
                        jLabel2.setText("Selecione as opções para a impressão");

                        //Imagem no titulo
                        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

                        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
                        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

                        /* Layout do Painel Titulo */
                        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
                        jPanel1.setLayout(jPanel1Layout);
                        // The elastic gap pushes the icon to the right of the two labels, and the
                        // separator runs the full width beneath them.
                        jPanel1Layout.setHorizontalGroup(
                                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 191, Short.MAX_VALUE).add(jLabel6).addContainerGap())
                                .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE));
                        jPanel1Layout.setVerticalGroup(
                                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(labTitulo)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel2).add(6, 6, 6)).add(jLabel6, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

                        // The title band goes in the north slot; the button bar goes south and the
                        // form body fills the centre.
                        getContentPane().add(jPanel1, BorderLayout.NORTH);

                        /* Configurações do Painel Baixo */
                        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
                        // BorderLayout lets the button panel fill the whole 50-pixel bottom band.
                        jPanel2.setLayout(new BorderLayout());

                        jPanel5.setBackground(new java.awt.Color(237, 237, 237));
                        jPanel5.setOpaque(false);

                        /* Configurações do botao cancelar */
                        btnCancelar2.setBackground(new Color(250, 250, 250));
                        btnCancelar2.setFont(new java.awt.Font("Dialog", 0, 11));
                        btnCancelar2.setMnemonic('C');
                        btnCancelar2.setText("F5 - Cancelar");
                        // Each button calls a private handler; the F5 and F6 overrides further
                        // down reach the same fechar and ok calls directly.
                        btnCancelar2.addActionListener(new java.awt.event.ActionListener() {
                                public void actionPerformed(java.awt.event.ActionEvent evt) {
                                        btnCancelarActionPerformed(evt);
                                }
                        });

                        /* Configurações do botao imprimir */
                        btnImprimir1.setBackground(new Color(250, 250, 250));
                        btnImprimir1.setFont(new java.awt.Font("Dialog", 0, 11));
                        btnImprimir1.setMnemonic('O');
                        btnImprimir1.setText("F6 - Imprimir");
                        // Calls ok with visualizar false; ok passes that flag unchanged to the
                        // report.
                        btnImprimir1.addActionListener(new java.awt.event.ActionListener() {
                                public void actionPerformed(java.awt.event.ActionEvent evt) {
                                        btnImprimirActionPerformed(evt);
                                }
                        });

                        /* Configurações do botao visualizar */
                        btnVisualizar.setBackground(new Color(250, 250, 250));
                        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
                        btnVisualizar.setMnemonic('O');
                        btnVisualizar.setText("F7 - Visualizar");
                        // Calls ok with visualizar true, which is the only difference from the
                        // Imprimir button.
                        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
                                public void actionPerformed(java.awt.event.ActionEvent evt) {
                                        btnVizualizarActionPerformed(evt);
                                }
                        });

                        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
                        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

                        /* Layout do Painel de Baixo */
                        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
                        jPanel5.setLayout(jPanel5Layout);
                        // The buttons sit left-aligned in the order print, preview, cancel, with a
                        // full-width separator above them.
                        jPanel5Layout.setHorizontalGroup(
                                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel5Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(btnImprimir1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnVisualizar)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnCancelar2).addContainerGap(169, Short.MAX_VALUE))
                                .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE));
                        jPanel5Layout.setVerticalGroup(
                                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnCancelar2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnImprimir1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

                        jPanel2.add(jPanel5, BorderLayout.CENTER);

                        getContentPane().add(jPanel2, BorderLayout.SOUTH);

                        //Painel do Corpo
                        pnlCorpo.setBackground(new Color(255, 255, 255));

                        txtData1.setForeground(new Color(0, 0, 255));
                        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
                        // Both date fields use the same two-two-four digit mask. podeimprimir
                        // checks the text with Util.isDate for the database in use before any
                        // report runs.
                        txtData1.setMask("##/##/####");
                        txtData1.setName("");

                        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
                        jLabel3.setText("à");

                        txtData2.setForeground(new Color(0, 0, 255));
                        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
                        txtData2.setMask("##/##/####");
                        txtData2.setName("");

                        txtUnidade.setBackground(new java.awt.Color(255, 255, 255));
                        txtUnidade.setFont(new java.awt.Font("Dialog", 0, 11));

                        ckProcesso.setBackground(new java.awt.Color(255, 255, 255));
                        // Because the three checkboxes share buttonGroup and ckProcesso starts
                        // selected, one filter is active from the start. Clicking another box
                        // moves the selection instead of clearing it.
                        buttonGroup.add(ckProcesso);
                        ckProcesso.setFont(new java.awt.Font("Dialog", 0, 11));
                        ckProcesso.setSelected(true);
                        ckProcesso.setText("Número do Processo:");
                        ckProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

                        txtProcesso1.setForeground(new Color(0, 0, 255));
                        txtProcesso1.setDecimalFormat("");
                        txtProcesso1.setFont(new java.awt.Font("Dialog", 1, 11));
                        // Integer-only input matters because ok places this text unquoted in the
                        // SQL. podeimprimir only rejects empty text.
                        txtProcesso1.setIntegerOnly(true);
                        txtProcesso1.setName("");

                        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
                        jLabel1.setText("à");

                        txtProcesso2.setForeground(new Color(0, 0, 255));
                        txtProcesso2.setDecimalFormat("");
                        txtProcesso2.setFont(new java.awt.Font("Dialog", 1, 11));
                        txtProcesso2.setIntegerOnly(true);
                        txtProcesso2.setName("");

                        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
                        buttonGroup.add(ckPeriodo);
                        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
                        ckPeriodo.setText("Período Processo:");
                        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

                        ckUnidade.setBackground(new java.awt.Color(255, 255, 255));
                        buttonGroup.add(ckUnidade);
                        ckUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
                        ckUnidade.setText("Unidade Selecionada:");
                        ckUnidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

                        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
                        // The titled border frames the four sort-order radio buttons placed below.
                        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Ordem de impressão", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 11)));
                        jPanel3.setOpaque(false);

                        rbFornec.setBackground(new java.awt.Color(255, 255, 255));
                        GroupOrdem.add(rbFornec);
                        rbFornec.setFont(new java.awt.Font("Dialog", 0, 11));
                        rbFornec.setText("Favorecido");
                        rbFornec.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

                        rbProcesso.setBackground(new java.awt.Color(255, 255, 255));
                        GroupOrdem.add(rbProcesso);
                        rbProcesso.setFont(new java.awt.Font("Dialog", 0, 11));
                        // Processo is the default sort, which matches the ORDER BY 11 that ok
                        // starts from.
                        rbProcesso.setSelected(true);
                        rbProcesso.setText("Processo");
                        rbProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

                        rbVencimento.setBackground(new java.awt.Color(255, 255, 255));
                        GroupOrdem.add(rbVencimento);
                        rbVencimento.setFont(new java.awt.Font("Dialog", 0, 11));
                        rbVencimento.setText("Vencimento");
                        rbVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

                        rbInicial.setBackground(new java.awt.Color(255, 255, 255));
                        GroupOrdem.add(rbInicial);
                        rbInicial.setFont(new java.awt.Font("Dialog", 0, 11));
                        rbInicial.setText("Data Inicial");
                        rbInicial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

                        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
                        jPanel3.setLayout(jPanel3Layout);
                        jPanel3Layout.setHorizontalGroup(
                                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel3Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(rbFornec)
                                .add(rbProcesso)).add(16, 16, 16)
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(rbVencimento)
                                .add(rbInicial)).addContainerGap(281, Short.MAX_VALUE)));
                        jPanel3Layout.setVerticalGroup(
                                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel3Layout.createSequentialGroup()
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(rbProcesso)
                                .add(rbInicial)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(rbFornec)
                                .add(rbVencimento, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

                        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
                        pnlCorpo.setLayout(pnlCorpoLayout);
                        // The body has three rows (process range, period range and unit combo)
                        // with each checkbox in the left column. The ordering panel is stretched
                        // across the bottom.
                        pnlCorpoLayout.setHorizontalGroup(
                                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                .add(12, 12, 12)
                                .add(ckUnidade))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(ckProcesso)
                                .add(ckPeriodo, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)))).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, txtProcesso1, 0, 0, Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, txtData1, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtProcesso2, 0, 0, Short.MAX_VALUE))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))).add(107, 107, 107)).add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtUnidade, 0, 322, Short.MAX_VALUE)
                                .addContainerGap())))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap()));
                        pnlCorpoLayout.setVerticalGroup(
                                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                .add(16, 16, 16)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(ckProcesso)
                                .add(txtProcesso1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(ckPeriodo)
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel1)
                                .add(txtProcesso2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel3)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(ckUnidade, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                                .add(txtUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap()));

                        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

                        pack();
        }

        /**
         * Closes the dialog without building any query.
         */
        private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
                fechar();
        }

        private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
                ok(false);
        }

        private void btnVizualizarActionPerformed(java.awt.event.ActionEvent evt) {
                ok(true);
        }

    /**
     * The F5 hook from the base dialog closes the dialog, just like the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * The F6 hook runs ok(false), the same action as the Imprimir button.
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }

    
    /**
     * Lists the CONTABIL_UNIDADE rows with TIPO_UNIDADE 'E' for the global exercise, sorted by id,
     * through acesso, so acesso must already be set. An entry with id "0" is added before the
     * query rows. Each row then becomes a CampoValor whose label is the id passed through
     * Util.mascarar, then " - " and the name, and whose id is the raw unit id. If the query
     * returns no rows, only the first entry remains.
     */
    private void preencherUnidade() {
        // Global.exercicio is concatenated straight into the SQL text, as ok does with the same
        // value.
        String sql =    "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE "
                        + "WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + Global.exercicio + " ORDER BY ID_UNIDADE";

        // Each element of the Vector is an Object array ordered like the SELECT list: index 0 is
        // ID_UNIDADE and index 1 is NOME.
        Vector qry = acesso.getMatrizPura(sql);
        // This entry is the first item added to the combo's default model, so it is the one
        // selected at start. Choosing the unit filter without picking a row therefore filters on
        // id "0".
        txtUnidade.addItem(new CampoValor("", "0"));
        for (int i = 0; i < qry.size(); i++) {
            Object item[] = (Object[]) qry.get(i);
            txtUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Builds only the bare dialog, with no components and no acesso. The Acesso constructor chains
     * here with a null parent and modal set to true.
     */
    public DlgAdiantaCobranca(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order of steps matters. initComponents creates txtUnidade and labTitulo. acesso must be
     * set before preencherUnidade queries it. centralizar runs after pack, so the final size is
     * known when the dialog is positioned.
     */
    public DlgAdiantaCobranca(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        labTitulo.setText(titulo);
        //Preencher a Unidade
        preencherUnidade();
        centralizar();
    }


    private void fechar() {
        this.dispose();
    }

    /**
     * Checks only the inputs of the active filter. It shows an alert for the first problem and
     * returns false; otherwise it returns true. Process bounds are checked only for being empty,
     * not for their order, so a start of 30 with an end of 10 passes. Dates go through Util.isDate
     * with the DBMS of Global.gAcesso. The last branch runs whenever neither of the first two
     * boxes is selected, and it rejects only a combo with nothing selected.
     */
    public boolean podeimprimir() {
        if ( ckProcesso.isSelected()) {
                    if (txtProcesso1.getText().length() == 0) {
                        Util.mensagemAlerta("Número do processo inicial inválido!");
                        return false;
                    }
                    if (txtProcesso2.getText().length() == 0) {
                        Util.mensagemAlerta("Número do processo final inválido!");
                        return false;
                    }
                } else if ( ckPeriodo.isSelected()) {
                    if (!Util.isDate(txtData1.getText(), Global.gAcesso.getSgbd())) {
                        Util.mensagemAlerta("Data inicial inválida!");
                        return false;
                    }
                    if (!Util.isDate(txtData2.getText(), Global.gAcesso.getSgbd())) {
                        Util.mensagemAlerta("Data final inválida!");
                        return false;
                    }
                } else if (txtUnidade.getSelectedIndex() == -1) { 
                    // If ok already stopped on an empty combo selection before calling this
                    // method, this alert is never reached.
                    Util.mensagemAlerta("Selecione uma unidade!");
                    return false;
                }


                return true;
    }

    /**
     * visualizar is passed unchanged to the report; the Visualizar button sends true, and the
     * Imprimir button and F6 send false.
     */
    private void ok(Boolean visualizar) {

        // The base filter is SITUACAO 'A', the global organ id wrapped by Util.quotarStr, and the
        // global exercise inserted as is. The trailing newline separates it from the filter text
        // that follows.
        String where = "WHERE A.SITUACAO = 'A' AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND A.ID_EXERCICIO = " + Global.exercicio + "\n";
        String ord   = "";
        String sql   = "";
        // cmd holds the filter for the active checkbox. sql receives the fixed SELECT below, whose
        // inner joins to empenho, expense ficha, unit and despesa drop any record that lacks a
        // match in one of them. The left join to FORNECEDOR keeps records with no matching
        // supplier, which leaves the name, CPF_CNPJ and ID_TIPO null.
        String cmd   = "";

        // The period and process branches each assign cmd instead of appending to it. Only one of
        // their checkboxes can be selected. The unit filter further down appends to whatever cmd
        // holds.
        if ( ckPeriodo.isSelected()) {
            // Util.parseSqlDate converts the typed dates into SQL for the DBMS of Global.gAcesso,
            // not the one behind this.acesso.
            cmd = "AND A.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }

        if ( ckProcesso.isSelected()) {
            // Example: bounds 10 and 25 give the clause AND A.ID_ADIANTAMENTO BETWEEN 10 AND 25.
            cmd = "AND A.ID_ADIANTAMENTO BETWEEN " + txtProcesso1.getText() + " AND " + txtProcesso2.getText() + "\n";
        }

         /* SQL PRINCIPAL */
            sql =  "SELECT F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, A.DATA,\n" +
                   "A.DT_TERMINO, A.DT_PRESTACAO, A.MOTIVO, U.NOME AS UNIDADE, A.VALOR, A.ID_ADIANTAMENTO, A.DT_VENCIMENTO\n" +
                   "FROM CONTABIL_ADIANTAMENTO A\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO\n" +
                   "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO\n" +
                   "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR\n" +
                   "AND F.ID_ORGAO = E.ID_ORGAO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n" +
                   "AND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE AND U.ID_EXERCICIO = FD.ID_EXERCICIO AND U.ID_ORGAO = FD.ID_ORGAO\n" +
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n";

           // Ordenar Campos
       ord = "ORDER BY 11";
        // Prints the query before the chosen sort and the unit filter are applied; the text that
        // is actually sent is printed again before the report runs.
        System.out.println(sql + where + cmd + ord);

        // ORDER BY uses positions in the select list: 11 is A.ID_ADIANTAMENTO, 1 the supplier name
        // aliased RESPONSAVEL, 5 A.DATA and 12 A.DT_VENCIMENTO. Adding or moving a column in the
        // SELECT shifts these sorts. Each branch resets ord, so the single selected radio button
        // decides; the ORDER BY 11 set earlier is the fallback.
        if (rbProcesso.isSelected()) {
                ord = "";
                ord = ord + "ORDER BY 11\n";
         }

         if (rbFornec.isSelected()) {
                ord = "";
                ord = ord + "ORDER BY 1\n";
         }

         if (rbInicial.isSelected()) {
                ord = "";
                ord = ord + "ORDER BY 5\n";
         }

         if (rbVencimento.isSelected()) {
                ord = "";
                ord = ord + "ORDER BY 12\n";
         }
        
            // Quando selecionado para listagem por Unidade
                if ( ckUnidade.isSelected()) {
                    // Returns from ok with no alert and no report when the combo has nothing
                    // selected.
                    if (txtUnidade.getSelectedIndex() == -1) {
                        return;
                    }
                    // The leading space separates this clause from the filter text before it. The
                    // unit id comes from the selected CampoValor and is wrapped by Util.quotarStr,
                    // as the organ id is.
                    cmd = cmd + " AND FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId()) + "\n";
                }

               
        // Built from the two date fields whichever filter is active, so a process or unit report
        // still receives whatever dates are typed there.
        String periodo = txtData1.getText() + " À " + txtData2.getText();

        

        // Validation runs only here, after the query text is built, and the report is created only
        // when podeimprimir returns true.
        if (podeimprimir()){
            System.out.println(sql + where + cmd + ord);

             // The report receives acesso, the preview flag, the full SQL in the order SELECT,
             // WHERE, filter, ORDER BY, the period caption and this dialog.
             RptAdiantaCobranca rpt = new RptAdiantaCobranca(acesso, visualizar, sql + where + cmd + ord, periodo, this);
             rpt.exibirRelatorio();
             // Closes only after exibirRelatorio returns; when validation fails the dialog stays
             // open so the user can correct the fields.
             this.fechar();

        }
    }
}
