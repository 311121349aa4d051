/*
 * Collects the options for an RptQDD budget report and launches it. The report can cover all
 * budget units or a single one, a trimester, a quadrimester or a date range, and the empenhado,
 * liquidado or pago value, or all three together. The (Acesso, String) constructor builds the
 * Swing form, binds the function keys, stores the Acesso and fills the unit combo from
 * CONTABIL_UNIDADE for Global.exercicio. That order matters, since preencherUnidade queries
 * through acesso. Radio handlers switch which controls are enabled: period mode enables the dates
 * and forces the combined value option, and trimester or quadrimester mode restores the
 * single-value options through reverterPeriodo. ok() reads the three radio groups, validates the
 * unit or dates, passes either period numbers or date strings to RptQDD and shows the report.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;

import relatorio.balancete.RptQDD;

/**
 * Dialog whose state lives entirely in its Swing controls plus orgao_publico; nothing is read back
 * until ok() runs.
 */
public class DlgQDD extends javax.swing.JDialog{
    /**
     * Value-type group: rdEmpenho, rdLiquidado, rdPago and rdTodos, so exactly one of them decides
     * tipo_valor in ok().
     */
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Scope group: radConsolida (all units) and radOrgao (one unit chosen in txtUnidade).
     */
    private ButtonGroup buttonGroup;
    private ButtonGroup buttonNivel;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    /**
     * Period-mode group: rdTrimestre, rdQuadrimestre and rdPeriodo; ok() picks the RptQDD
     * constructor from whichever is selected.
     */
    private ButtonGroup periodo; 
    private JPanel pnlCorpo;
    private JRadioButton radConsolida;
    private JRadioButton radOrgao;
    private JRadioButton rdEmpenho;
    private JRadioButton rdLiquidado;
    private JRadioButton rdPago;
    private JRadioButton rdPeriodo;
    private JRadioButton rdQuadrimestre;
    private JRadioButton rdTodos;
    private JRadioButton rdTrimestre;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JComboBox txtQuadrimestre;
    private JComboBox txtTrimestre;
    /**
     * Holds CampoValor items whose id is the unit's ID_UNIDADE, as filled by preencherUnidade.
     */
    private JComboBox txtUnidade;
    
    
    /**
     * Creates and lays out every control and sets the initial state: radConsolida, rdQuadrimestre
     * and rdEmpenho selected, dates and rdTodos disabled. The handlers later assume this state.
     */
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        buttonNivel = new javax.swing.ButtonGroup();
        Group = new javax.swing.ButtonGroup();
        periodo = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jSeparator3 = new javax.swing.JSeparator();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        radConsolida = new javax.swing.JRadioButton();
        radOrgao = new javax.swing.JRadioButton();
        txtUnidade = new JComboBox<CampoValor>();
        txtTrimestre = new javax.swing.JComboBox();
        rdPago = new javax.swing.JRadioButton();
        rdLiquidado = new javax.swing.JRadioButton();
        rdEmpenho = new javax.swing.JRadioButton();
        txtData1 = new EddyFormattedTextField();
        txtData2 = new EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        jSeparator4 = new javax.swing.JSeparator();
        rdTrimestre = new javax.swing.JRadioButton();
        rdPeriodo = new javax.swing.JRadioButton();
        rdTodos = new javax.swing.JRadioButton();
        rdQuadrimestre = new javax.swing.JRadioButton();
        txtQuadrimestre = new JComboBox<CampoValor>();

        // Closing the window disposes the dialog, the same effect as fechar().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione o tipo de emissão do orçamento");

        // The icon is loaded from the classpath resource next to the title in the header panel.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked on the left, and the icon is pushed to the right by a gap
        // of at least 80 that grows with the width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 80, Short.MAX_VALUE)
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
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The content pane is split by BorderLayout: header NORTH, button bar SOUTH, form body
        // CENTER.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The button and the F5 key both end in fechar(), so the two paths behave the same.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Ok");
        // The button and the F6 key both end in ok().
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The separator spans the full width, and the two buttons sit at the right after a
        // flexible gap of at least 190 with a fixed 6 pixel margin.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap(190, Short.MAX_VALUE)
                .add(btnCancelar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(btnImprimir)
                .add(6, 6, 6))
            .add(GroupLayout.TRAILING, jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar)
                    .add(btnImprimir))
                .add(20, 20, 20))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        radConsolida.setBackground(new java.awt.Color(255, 255, 255));
        // Selected by default, so a report started without touching the scope covers all units
        // (orgao_publico "").
        buttonGroup.add(radConsolida);
        radConsolida.setFont(new java.awt.Font("Dialog", 0, 11));
        radConsolida.setSelected(true);
        radConsolida.setText("Todos");
        radConsolida.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radConsolida.setContentAreaFilled(false);
        // Choosing all units clears the unit combo, so a stale unit is not shown as chosen.
        radConsolida.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radConsolidaActionPerformed(evt);
            }
        });

        radOrgao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(radOrgao);
        radOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        radOrgao.setText("Por unidade");
        radOrgao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radOrgao.setContentAreaFilled(false);
        radOrgao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radOrgaoActionPerformed(evt);
            }
        });

        txtUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
        txtUnidade.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                txtUnidadeItemStateChanged(evt);
            }
        });

        txtTrimestre.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTrimestre.setForeground(new java.awt.Color(0, 0, 153));
        // Four entries; ok() sends getSelectedIndex()+1, so "3° TRIMESTRE" at index 2 becomes
        // trimester 3.
        txtTrimestre.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "1° TRIMESTRE", "2° TRIMESTRE", "3° TRIMESTRE", "4° TRIMESTRE" }));
        txtTrimestre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTrimestreActionPerformed(evt);
            }
        });

        Group.add(rdPago);
        rdPago.setFont(new java.awt.Font("Dialog", 0, 11));
        rdPago.setText("Pelo valor pago");
        rdPago.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdPago.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdPago.setOpaque(false);

        Group.add(rdLiquidado);
        rdLiquidado.setFont(new java.awt.Font("Dialog", 0, 11));
        rdLiquidado.setText("Pelo valor liquidado");
        rdLiquidado.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdLiquidado.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdLiquidado.setOpaque(false);

        Group.add(rdEmpenho);
        rdEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        // Default value type, consistent with quadrimester being the default period mode; ok()
        // maps it to tipo_valor 1.
        rdEmpenho.setSelected(true);
        rdEmpenho.setText("Pelo valor empenhado");
        rdEmpenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdEmpenho.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdEmpenho.setOpaque(false);

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        // Dates start disabled because the default period mode is quadrimester; only
        // rdPeriodoActionPerformed enables them.
        txtData1.setEnabled(false);
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // Both date fields use a dd/mm/yyyy style mask, and ok() validates the typed text with
        // Util.isDate before using it.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setEnabled(false);
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");
        jLabel3.setEnabled(false);

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        jSeparator4.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator4.setForeground(new java.awt.Color(183, 206, 228));

        rdTrimestre.setBackground(new java.awt.Color(255, 255, 255));
        periodo.add(rdTrimestre);
        rdTrimestre.setFont(new java.awt.Font("Dialog", 0, 11));
        rdTrimestre.setText("Por Trimestre");
        rdTrimestre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdTrimestreActionPerformed(evt);
            }
        });

        rdPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        periodo.add(rdPeriodo);
        rdPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdPeriodo.setText("Por Período");
        rdPeriodo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdPeriodoActionPerformed(evt);
            }
        });

        Group.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        rdTodos.setText("Pelo valor empenhado, liquidado e pago");
        rdTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The combined option starts disabled; it only becomes usable, and is then forced on, in
        // period mode.
        rdTodos.setEnabled(false);
        rdTodos.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdTodos.setOpaque(false);

        rdQuadrimestre.setBackground(new java.awt.Color(255, 255, 255));
        periodo.add(rdQuadrimestre);
        rdQuadrimestre.setFont(new java.awt.Font("Dialog", 0, 11));
        // Default period mode, so pressing Ok right away builds an RptQDD for the first
        // quadrimester.
        rdQuadrimestre.setSelected(true);
        rdQuadrimestre.setText("Por Quadrimestre");
        rdQuadrimestre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdQuadrimestreActionPerformed(evt);
            }
        });

        txtQuadrimestre.setFont(new java.awt.Font("Dialog", 0, 11));
        txtQuadrimestre.setForeground(new java.awt.Color(0, 0, 153));
        // Three entries; index 0 to 2 reaches RptQDD as quadrimester 1 to 3.
        txtQuadrimestre.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "1° QUADRIMESTRE", "2° QUADRIMESTRE", "3° QUADRIMESTRE" }));
        txtQuadrimestre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtQuadrimestreActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontal layout of the body: scope radios with the indented unit combo, the period
        // radio with the two indented date fields, the trimester and quadrimester radios side by
        // side, and the value-type radios with the two period combos beside them.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtUnidade, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(radOrgao)
                                        .add(282, 282, 282)
                                        .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(radConsolida)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .add(rdPeriodo)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(21, 21, 21)
                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel3)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)))
                                .add(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdPago)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdTrimestre)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(rdQuadrimestre)
                        .add(68, 68, 68))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdEmpenho)
                            .add(rdLiquidado)
                            .add(rdTodos)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(21, 21, 21)
                                .add(txtTrimestre, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 11, Short.MAX_VALUE)
                        .add(txtQuadrimestre, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()))
        ));
        // Top-to-bottom order: scope radios, unit combo, period radio and dates,
        // trimester/quadrimester radios, their combos, then the four value-type radios.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(14, 14, 14)
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(radConsolida)))
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(radOrgao)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtUnidade, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(rdPeriodo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdTrimestre, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(rdQuadrimestre, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTrimestre, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtQuadrimestre, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(rdEmpenho)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdLiquidado)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdTodos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdPago)
                .addContainerGap(29, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes computed by the three GroupLayouts.
        pack();
    }

    private void txtUnidadeItemStateChanged(java.awt.event.ItemEvent evt) {                                            
    }                                           

    /**
     * Deselects the unit and resets orgao_publico. ok() recomputes orgao_publico from the scope
     * group anyway, so the reset only matters for code that reads the field before ok().
     */
    private void radConsolidaActionPerformed(java.awt.event.ActionEvent evt) {                                             
        txtUnidade.setSelectedIndex(-1);
        orgao_publico = "";
    }                                            
    
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {                                            
        fechar();
    }                                           

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {                                            
        ok();
    }                                           

    private void txtTrimestreActionPerformed(java.awt.event.ActionEvent evt) {                                             
    }                                            

    private void rdPeriodoActionPerformed(java.awt.event.ActionEvent evt) {                                          
        // Period mode allows only the combined value. The three single-value radios are disabled
        // and rdTodos is selected, so ok() always sends tipo_valor 4 with a date range.
        if (rdPeriodo.isSelected()) {
            txtData1.setEnabled(true);
            txtData2.setEnabled(true);
            jLabel3.setEnabled(true);
            txtTrimestre.setEnabled(false);            
            rdTodos.setEnabled(true);
            rdEmpenho.setEnabled(false);
            rdLiquidado.setEnabled(false);
            rdPago.setEnabled(false);        

            rdTodos.setSelected(true);
         }
    }                                         

    private void rdTrimestreActionPerformed(java.awt.event.ActionEvent evt) {                                            
        if (rdTrimestre.isSelected()) {
            // Re-applies the non-period state, even when coming from quadrimester mode, where it
            // is already in effect.
            reverterPeriodo();
        }
    }                                           

    /**
     * Trimester and quadrimester modes reverse period mode. They disable the dates and the
     * combined option and reselect "empenhado". Otherwise rdTodos would stay selected while
     * disabled.
     */
    private void reverterPeriodo() {
        // Mirrors rdPeriodoActionPerformed step by step in reverse, so switching back and forth
        // leaves the controls consistent.
        txtData1.setEnabled(false);
        txtData2.setEnabled(false);
        jLabel3.setEnabled(false);
        txtTrimestre.setEnabled(true);
        rdTodos.setEnabled(false);
        rdEmpenho.setEnabled(true);
        rdLiquidado.setEnabled(true);
        rdPago.setEnabled(true);

        // Reselecting empenhado makes ok() send tipo_valor 1 after leaving period mode, whatever
        // single value was chosen before.
        rdEmpenho.setSelected(true);
    }

    private void radOrgaoActionPerformed(java.awt.event.ActionEvent evt) {                                         
    }                                        

    private void rdQuadrimestreActionPerformed(java.awt.event.ActionEvent evt) {                                               
        if (rdQuadrimestre.isSelected()) {
            reverterPeriodo();
        }
    }                                              

    private void txtQuadrimestreActionPerformed(java.awt.event.ActionEvent evt) {                                                
    }                                              
    
    private class EventoF3 extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * F5 closes the dialog, matching the "F5 - Cancelar" button text.
     */
    private class EventoF5 extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * F6 confirms, matching the "F6 - Ok" button text.
     */
    private class EventoF6 extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            ok();
        }
    }

    private class EventoF12 extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Enter acts as Tab: focus moves to the next component. When focus is on a component whose
     * class is exactly JButton, nothing happens here and the button keeps the focus.
     */
    private class EventoENTER extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
         Component c = getFocusOwner();
         // Compares the exact runtime class, so subclasses of JButton still have focus
         // transferred.
         if (c.getClass() != JButton.class) {
              c.transferFocus();
          }
        }    
    }
    
    /**
     * Built by field initializers during the (Frame, boolean) constructor, before initComponents
     * and configurarAtalhos run in the other constructor, so the actions exist when they are
     * bound.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();        
    /**
     * Database access used for the unit query, the date checks (getSgbd) and report generation;
     * set by the constructor before preencherUnidade.
     */
    Acesso acesso;    

    /**
     * Must run after initComponents because it binds on pnlCorpo. Each key is mapped in the
     * InputMap to a string and the same string is mapped in the ActionMap to an action.
     * WHEN_IN_FOCUSED_WINDOW makes the keys fire wherever focus is inside the dialog.
     */
    private void configurarAtalhos(){
        // atalhos...
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);

    
    }
    int n_tent = 0;
    /**
     * Id of the chosen unit, or "" for all units; set in ok() right before it is passed to RptQDD.
     */
    private String orgao_publico = "";
    
    public DlgQDD(java.awt.Frame parent, boolean modal){
        // Creates the dialog with no modality; the key-action field initializers run at this
        // point.
        super(parent, false);                        
        
    }
    
    public DlgQDD(Acesso acesso, String titulo){
        // No owner frame is given, then the form is built and wired in the order the later steps
        // depend on.
        this(null, true);
        initComponents();
        
        configurarAtalhos();
        
        this.acesso = acesso;        
        labTitulo.setText(titulo);        
        // Loads units before clearing the selection, because adding the first item to an empty
        // combo model selects it.
        preencherUnidade();
        // Leaves no unit preselected, so choosing "Por unidade" without picking one makes ok()
        // show an alert.
        txtUnidade.setSelectedIndex(-1);
        
    }

    /**
     * Fills txtUnidade with the units of type 'U' for the current Global.exercicio, ordered by
     * ID_UNIDADE. The exercise value is concatenated into the SQL text.
     */
    private void preencherUnidade(){
        // carrega todas as unidade orçamentárias
        String sql = "select ID_UNIDADE, NOME \n"
                + "from CONTABIL_UNIDADE \n"
                + "where TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "order by ID_UNIDADE";
        
        // Depends on acesso already being assigned; the constructor sets it just before this call.
        ResultSet qry = acesso.getQuery(sql);
        try{
            while (qry.next()){
                // The label shows "id - name" and the id alone is the value; ok() reads it back
                // with getId().
                txtUnidade.addItem(new CampoValor(qry.getString(1)+" - "+qry.getString(2), qry.getString(1)));
            }
            // Closes the statement that produced the result set once every row is loaded.
            qry.getStatement().close();
        }
        catch (Exception e){
            // A failure is only printed. The combo keeps whatever rows were added before the
            // error, so the dialog still opens.
            System.out.println("Falha ao obter orgao. " + e);
        }
        
    }
    
        
    /**
     * Releases the dialog; used by the Cancel button and F5.
     */
    private void fechar(){
        dispose();
    }

    /**
     * Resolves scope, value type and period from the controls, validates them, and stops with an
     * alert at the first problem. Otherwise it builds and shows the report; the dialog stays open
     * afterwards.
     */
    private void ok(){
        // A single unit is requested only when radOrgao is the selected scope. For example, with
        // unit "02 - Saúde" chosen, orgao_publico becomes "02".
        if (buttonGroup.isSelected(radOrgao.getModel())) {
            CampoValor cv = (CampoValor)txtUnidade.getSelectedItem();
            // A null item means no unit is selected (index -1 after the constructor or
            // radConsolida), so the report is not built.
            if (cv == null) {
                Util.mensagemAlerta("Selecione uma unidade!");
                return;
            }
            orgao_publico = cv.getId();
        }
        else {
            orgao_publico = "";
        }
        // 1 = empenhado, 2 = liquidado, 3 = pago, 4 = todos
        int tipo_valor;
        // rdTodos falls through to 4. It can only be selected in period mode, so trimester and
        // quadrimester reports get 1 to 3.
        if (rdEmpenho.isSelected()) tipo_valor = 1;
        else if (rdLiquidado.isSelected()) tipo_valor = 2;
        else if (rdPago.isSelected()) tipo_valor = 3;
        else tipo_valor = 4;
        
        // Dates are checked only in period mode, start date first; an invalid start date stops
        // before the end date is looked at.
        if (rdPeriodo.isSelected()) {
            // Validation depends on the database type reported by acesso.getSgbd(), passed to
            // Util.isDate with the field text.
            if (!Util.isDate(txtData1.getText(), acesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data inicial válida!"); 
                return;
            }
            if (!Util.isDate(txtData2.getText(), acesso.getSgbd())) {
                Util.mensagemAlerta("Digite uma data final válida!"); 
                return;
            }
            txtData1.getText().trim().equals("");
        }
        
        RptQDD rpt;
        // Trimester sends (trimester, 0), quadrimester sends (0, quadrimester) and period mode
        // sends the two date strings. For example, the 2nd quadrimester selected gives
        // RptQDD(acesso, orgao_publico, tipo_valor, 0, 2).
        if (rdTrimestre.isSelected()) {
            rpt = new RptQDD(acesso, orgao_publico, tipo_valor, txtTrimestre.getSelectedIndex()+1, 0);
        }
        else if (rdQuadrimestre.isSelected()) {
            rpt = new RptQDD(acesso, orgao_publico, tipo_valor, 0, txtQuadrimestre.getSelectedIndex()+1);
        }
        else {
            rpt = new RptQDD(acesso, orgao_publico, tipo_valor, txtData1.getText(), txtData2.getText());
        }
        // Shows the report built for the chosen scope, value type and period.
        rpt.exibirRelatorio();
    }

}
