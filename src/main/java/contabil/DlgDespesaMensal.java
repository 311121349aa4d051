/*
 * A modal Swing dialog that collects options for a monthly expense report and hands them to one of
 * three report classes. The Acesso constructor builds the widgets, fills the month combo with
 * twelve fixed entries and the unit combo from a database query for Global.exercicio, and
 * setIsPago may change a flag before the user acts. The Imprimir and Visualizar buttons and the F6
 * and F7 keys all call ok. ok reads the three radio groups, the filter checkboxes and the number
 * fields, builds the report picked by the grouping radio, shows it and disposes the dialog.
 * Cancelar, F5 and closing the window only dispose it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDespesaFichaMensal;
import relatorio.RptDespesaMensal;
import relatorio.RptDespesaMensalUnid;

/**
 * Extends HotkeyDialog so that eventoF5, eventoF6 and eventoF7 below can answer the function keys
 * printed on the button labels. The widgets are created in initComponents, filled by the preencher
 * methods and read only by ok.
 */
public class DlgDespesaMensal extends HotkeyDialog {

    /**
     * Passed unchanged as the last argument of whichever report ok builds. It stays false unless
     * setIsPago is called before the user confirms, because ok reads it at that moment.
     */
    private boolean isPago = false;
    /**
     * Nothing in this class assigns it, so when both constructors copy it into labTitulo they
     * replace the IMPRIMIR text with the field's initial value.
     */
    private String titulo;
    /**
     * Set only by the Acesso constructor, after this(null, true) has built the widgets. It is used
     * both to load units in preencherUnidade and as the first argument of every report. When only
     * the Frame constructor is used it stays unset.
     */
    private Acesso acesso;
    
    /**
     * Builds, styles and lays out every widget, and is called once from the Frame constructor. It
     * also sets the defaults that ok relies on: all units, all months and grouping by elemento are
     * preselected, and every filter checkbox starts unticked. So a report confirmed with no
     * changes gets month 12, no ficha, elemento or sub-elemento filter and no unit.
     */
    private void initComponents() {

		// buttonGroup1 holds the two month-scope radios, buttonGroup2 the three grouping radios
		// and buttonGroup3 the two unit-scope radios. Each group allows one selected button at a
		// time, which is what lets ok test a single radio per choice.
		buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtUnidade = new JComboBox<>();
        jSeparator2 = new JSeparator();
        jSeparator4 = new JSeparator();
        rdTodasUnidades = new JRadioButton();
        rdUnidadeSelecao = new JRadioButton();
        rdTodosMeses = new JRadioButton();
        rdMesSelecao = new JRadioButton();
        ckSubElemento = new JCheckBox();
        txtSubElemento = new EddyNumericField();
        txtElemento = new EddyNumericField();
        ckElemento = new JCheckBox();
        ckFicha = new JCheckBox();
        txtFicha1 = new EddyNumericField();
        labFicha = new JLabel();
        txtFicha2 = new EddyNumericField();
        txtMes = new JComboBox<>();
        rdElemento = new JRadioButton();
        rdFicha = new JRadioButton();
        jRadioButton3 = new JRadioButton();

		// Disposing on close ends the dialog the same way fechar does, so the window close box,
		// Cancelar and F5 all finish without building a report.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

		jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

		labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

		// Loaded from the classpath. If /img/imprimir_48.png is absent, getResource returns null
		// and the ImageIcon constructor throws, so initComponents and both constructors fail.
		jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

		// The header stacks the bold title over the subtitle on the left and puts the icon on the
		// right. A stretchable gap between them absorbs extra width.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel1Layout.createSequentialGroup().addContainerGap().add(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(
            jLabel2)).addPreferredGap(LayoutStyle.RELATED, 87, Short.MAX_VALUE).add(
            jLabel6).add(73, 73, 73))
        );

		// Vertically the icon spans the full header height while the title and subtitle stack
		// beside it.
		jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel1Layout.createSequentialGroup().addContainerGap().add(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel6,
                                              GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                              Short.MAX_VALUE).add(
            jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(
                                                                               LayoutStyle.RELATED).add(jLabel2))).addContainerGap()));

		// The header goes north, the buttons south and the option panel pnlCorpo in the centre of
		// the content pane.
		getContentPane().add(jPanel1, BorderLayout.NORTH);

		// jPanel2 only wraps jPanel4 in its centre so the footer keeps a fixed preferred height of
		// 50.
		jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

		jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

		btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button forwards to a private handler. Imprimir and Visualizar differ only in the
        // flag they pass to ok, which ok hands on to the report as its second argument.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    btnCancelarActionPerformed(evt);
                }
            });

		btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    btnImprimirActionPerformed(evt);
                }
            });

		jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

		btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    btnVisualizarActionPerformed(evt);
                }
            });

		// The footer right-aligns Imprimir, Visualizar and Cancelar after a leading gap of at
		// least 90 that takes any extra width. The separator spans the full width above them.
		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                                                                             jPanel4Layout.createSequentialGroup().addContainerGap(90,
                                                                                                                                   Short.
                                                                                                                                   MAX_VALUE).
                                                                             add(btnImprimir).
                                                                             addPreferredGap(LayoutStyle.
                                                                    RELATED).
                                                                             add(btnVisualizar).
                                                                             addPreferredGap(LayoutStyle.
                                                                    RELATED).
                                                                             add(btnCancelar).addContainerGap()).add(
            jSeparator3, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
        );
        // Vertically the 10-pixel separator sits above one baseline-aligned row holding the three
        // buttons.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                                                                        jPanel4Layout.createSequentialGroup().
                                                                        add(jSeparator3,
                                                                            GroupLayout.PREFERRED_SIZE,
                                                                            10,
                                                                            GroupLayout.
                                                                            PREFERRED_SIZE).addPreferredGap(LayoutStyle.
                                                RELATED).add(jPanel4Layout.
                                                             createParallelGroup(GroupLayout.
                                                                                 BASELINE).add(
                                                                                 btnVisualizar,
                                                                                 GroupLayout.
                                                                                 PREFERRED_SIZE, 25,
                                                                                 GroupLayout.
                                                                                 PREFERRED_SIZE).add(
                                                                                 btnCancelar,
                                                                                 GroupLayout.
                                                                                 PREFERRED_SIZE, 25,
                                                                                 GroupLayout.
                                                                                 PREFERRED_SIZE).
                                                             add(btnImprimir, GroupLayout.
                                                                 PREFERRED_SIZE, 24,
                                                                 GroupLayout.PREFERRED_SIZE)).
                                                                        addContainerGap())
        );
		jPanel2.add(jPanel4, BorderLayout.CENTER);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		// pnlCorpo holds the three option blocks in this order: unit scope, month scope, then
		// filters beside the grouping choice.
		pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

		jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

		// Filled by preencherUnidade. ok reads its selected item only when rdUnidadeSelecao is on.
		txtUnidade.setBackground(new java.awt.Color(250, 250, 250));
        txtUnidade.setFont(new java.awt.Font("Dialog", 0, 11));

		// Starts selected, so no unit is sent to the report until the user picks rdUnidadeSelecao.
		rdTodasUnidades.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup3.add(rdTodasUnidades);
        rdTodasUnidades.setFont(new java.awt.Font("Dialog", 0, 11));
        rdTodasUnidades.setSelected(true);
        rdTodasUnidades.setText("Todas as Unidades");
        // The radio handlers only set their own button again. A click has already selected it in
        // its group, so the group state stays the same.
        rdTodasUnidades.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    rdTodasUnidadesActionPerformed(evt);
                }
            });

		rdUnidadeSelecao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup3.add(rdUnidadeSelecao);
        rdUnidadeSelecao.setFont(new java.awt.Font("Dialog", 0, 11));
        rdUnidadeSelecao.setText("Apenas a Unidade Selecionada");
        rdUnidadeSelecao.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    rdUnidadeSelecaoActionPerformed(evt);
                }
            });

		// Starts selected, which makes ok send 12 as the month until rdMesSelecao is chosen.
		rdTodosMeses.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdTodosMeses);
        rdTodosMeses.setFont(new java.awt.Font("Dialog", 0, 11));
        rdTodosMeses.setSelected(true);
        rdTodosMeses.setText("Todos os meses");
        rdTodosMeses.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    rdTodosMesesActionPerformed(evt);
                }
            });

		// When selected, ok parses the month from the txtMes item instead of using 12.
		rdMesSelecao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdMesSelecao);
        rdMesSelecao.setFont(new java.awt.Font("Dialog", 0, 11));
        rdMesSelecao.setText("Apenas até o mes selecionado");
        rdMesSelecao.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    rdMesSelecaoActionPerformed(evt);
                }
            });

		// Each filter checkbox pairs with the field on its row. ok sends a field's text only when
		// its checkbox is ticked and the text is not empty; otherwise it sends null.
		ckSubElemento.setBackground(new java.awt.Color(255, 255, 255));
        ckSubElemento.setFont(new java.awt.Font("Dialog", 0, 11));
        ckSubElemento.setText("Sub-Elemento:");
        ckSubElemento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		txtSubElemento.setForeground(new java.awt.Color(0, 0, 255));
        // The number fields are set up through setDecimalFormat and setIntegerOnly. ok never
        // converts their content and passes the raw getText string to the reports.
        txtSubElemento.setDecimalFormat("");
        txtSubElemento.setFont(new java.awt.Font("Dialog", 1, 11));
        txtSubElemento.setIntegerOnly(true);
        txtSubElemento.setName(""); // NOI18N

		txtElemento.setForeground(new java.awt.Color(0, 0, 255));
        txtElemento.setDecimalFormat("");
        txtElemento.setFont(new java.awt.Font("Dialog", 1, 11));
        txtElemento.setIntegerOnly(true);
        txtElemento.setName(""); // NOI18N

		ckElemento.setBackground(new java.awt.Color(255, 255, 255));
        ckElemento.setFont(new java.awt.Font("Dialog", 0, 11));
        ckElemento.setText("Elemento:");
        ckElemento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckElemento.setName("ckElemento"); // NOI18N

		ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        ckFicha.setText("Ficha:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFicha.setName("ckFicha"); // NOI18N

		// txtFicha1 and txtFicha2 hold the two ends of a ficha range, shown side by side with
		// labFicha between them. Both are governed by the single ckFicha checkbox, but each end is
		// sent or nulled on its own.
		txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N

		labFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        labFicha.setHorizontalAlignment(SwingConstants.CENTER);
        labFicha.setText("à");

		txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); // NOI18N

		// Filled by preencherMes. ok reads its selected item only when rdMesSelecao is on.
		txtMes.setBackground(new java.awt.Color(250, 250, 250));
        txtMes.setFont(new java.awt.Font("Dialog", 0, 11));

		// Starts selected, so ok builds RptDespesaMensal unless the user picks another grouping.
		rdElemento.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdElemento);
        rdElemento.setFont(new java.awt.Font("Dialog", 0, 11));
        rdElemento.setSelected(true);
        rdElemento.setText("Por elemento de despesa");

		rdFicha.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdFicha);
        rdFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFicha.setText("Por ficha de despesa");

		// ok never tests this button. It is simply the case left when neither rdElemento nor
		// rdFicha is selected, and that case builds RptDespesaMensalUnid.
		jRadioButton3.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(jRadioButton3);
        jRadioButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jRadioButton3.setText("Por Unidade Administrativa");

		// Horizontally the filter rows form three columns: checkbox labels, then the fields, where
		// the ficha pair sets the width that the elemento and sub-elemento fields stretch to, then
		// after a gap the three grouping radios. The unit and month combos are indented by 21
		// under their radios, and the separators span the full width.
		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
	            jSeparator1, GroupLayout.DEFAULT_SIZE,
                                  437, Short.MAX_VALUE).add(
                                  pnlCorpoLayout.createSequentialGroup().addContainerGap().add(
                                                     pnlCorpoLayout.createParallelGroup(GroupLayout.
                                                          LEADING).add(
                                                          ckElemento).add(
                                                          ckFicha).add(
                                                                       ckSubElemento)).addPreferredGap(LayoutStyle.
                                                          RELATED).add(
                                                                       pnlCorpoLayout.createParallelGroup(GroupLayout.
                                                          LEADING, false).add(
                                                                                           pnlCorpoLayout.createSequentialGroup().
                                                                                           add(txtFicha1,
                                                                                               GroupLayout.
                                                                                               PREFERRED_SIZE,
                                                                                               49,
                                                                                               GroupLayout.
                                                                                               PREFERRED_SIZE).addPreferredGap(LayoutStyle.
                                                                                                              RELATED).
                                                                                           add(labFicha).
                                                                                           addPreferredGap(LayoutStyle.
                                                                                                           RELATED).
                                                                                           add(txtFicha2,
                                                                                               GroupLayout.
                                                                                               PREFERRED_SIZE,
                                                                                               50,
                                                                                               GroupLayout.
                                                                                               PREFERRED_SIZE)).
                                                          add(txtElemento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                                                          txtSubElemento, GroupLayout.DEFAULT_SIZE,
                                                          GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED, 42,
                                                                                                                      Short.MAX_VALUE).add(
                                                                                                                                            pnlCorpoLayout.createParallelGroup(GroupLayout.
                                                          TRAILING, false).add(
                                                                                                                                                               jRadioButton3,
                                                          GroupLayout.
                                                          DEFAULT_SIZE,
                                                          GroupLayout.
                                                          DEFAULT_SIZE,
                                                          Short.MAX_VALUE).add(
                                                          rdElemento,
                                                          GroupLayout.
                                                          DEFAULT_SIZE,
                                                          GroupLayout.
                                                          DEFAULT_SIZE,
                                                          Short.MAX_VALUE).add(
                                                          rdFicha,
                                                          GroupLayout.
                                                          DEFAULT_SIZE,
                                                          GroupLayout.
                                                          DEFAULT_SIZE,
                                                          Short.MAX_VALUE)).addContainerGap()).add(
                                       pnlCorpoLayout.createSequentialGroup().addContainerGap().add(
                                                          pnlCorpoLayout.createParallelGroup(GroupLayout.
                                                               LEADING).add(
                                                               rdUnidadeSelecao).add(
                                                               rdTodasUnidades).add(
                                                                                       pnlCorpoLayout.createSequentialGroup().add(21,
                                                                           21,
                                                                           21).
                                                                                           add(txtUnidade,
                                                          GroupLayout.
                                                          PREFERRED_SIZE,
                                                          373,
                                                          GroupLayout.
                                                          PREFERRED_SIZE))).addContainerGap(35,
                                                                                            Short.
                                                                                            MAX_VALUE)).
                                  add(pnlCorpoLayout.createSequentialGroup().addContainerGap().
                                                     add(pnlCorpoLayout.createParallelGroup(GroupLayout
                                                          .LEADING).add(
                                                          pnlCorpoLayout.createSequentialGroup().add(
                                                               rdMesSelecao).addContainerGap()).add(
                                                          pnlCorpoLayout.createSequentialGroup().add(
                                                               21, 21, 21).add(txtMes,
                                                                               GroupLayout.
                                                                               PREFERRED_SIZE, 229,
                                                                               GroupLayout.
                                                                               PREFERRED_SIZE).
                                                               addContainerGap()).add(
                                                          pnlCorpoLayout.createSequentialGroup().add(
                                                               rdTodosMeses).add(308, 308, 308)))).
                                  add(GroupLayout.TRAILING, jSeparator4,
                                      GroupLayout.DEFAULT_SIZE, 437,
                                      Short.MAX_VALUE).add(GroupLayout.TRAILING, jSeparator2,
                                                           GroupLayout.DEFAULT_SIZE, 437,
                                                           Short.MAX_VALUE)
        );
        // Vertically the order is: separator, the two unit radios and txtUnidade, separator, the
        // two month radios and txtMes, separator, then three baseline rows. Each row pairs a
        // filter with a grouping radio: ficha with rdElemento, elemento with rdFicha, sub-elemento
        // with jRadioButton3.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
            pnlCorpoLayout.createSequentialGroup().add(jSeparator1,
                                                       GroupLayout.PREFERRED_SIZE,
                                                       GroupLayout.DEFAULT_SIZE,
                                                       GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).
                                               add(rdTodasUnidades, GroupLayout.
                                                                    PREFERRED_SIZE, 18,
                                                   GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                   LayoutStyle.RELATED).add(rdUnidadeSelecao,
                                                            GroupLayout.PREFERRED_SIZE, 21,
                                                            GroupLayout.PREFERRED_SIZE).
                                               addPreferredGap(LayoutStyle.RELATED).add(txtUnidade,
                                    GroupLayout.PREFERRED_SIZE, 21,
                                                                                        GroupLayout
                                    .PREFERRED_SIZE).addPreferredGap(LayoutStyle.
                                                                     RELATED).add(jSeparator2,
                             GroupLayout.PREFERRED_SIZE, 2,
                             GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.
                                             UNRELATED).add(rdTodosMeses, GroupLayout.
                                                            PREFERRED_SIZE, 18,
                                                            GroupLayout.PREFERRED_SIZE).
                                               addPreferredGap(LayoutStyle.RELATED).add(rdMesSelecao,
                                    GroupLayout.PREFERRED_SIZE, 20,
                                                                                        GroupLayout
                                    .PREFERRED_SIZE).addPreferredGap(LayoutStyle.
                                                                     RELATED).add(txtMes,
                             GroupLayout.PREFERRED_SIZE, 21,
                             GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.
                                             RELATED).add(jSeparator4,
                                                          GroupLayout.PREFERRED_SIZE, 2,
                                                          GroupLayout.PREFERRED_SIZE).
                                               addPreferredGap(LayoutStyle.RELATED).add(
                                               pnlCorpoLayout.createParallelGroup(GroupLayout.
                                                BASELINE).add(txtFicha1,
                                                              GroupLayout.PREFERRED_SIZE,
                                                              GroupLayout.DEFAULT_SIZE,
                                                              GroupLayout.PREFERRED_SIZE).add(
                                                              ckFicha).add(labFicha).add(
                                                                                             txtFicha2,
                             GroupLayout.PREFERRED_SIZE, GroupLayout.
                             DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(
                             rdElemento)).addPreferredGap(LayoutStyle.
                                                             RELATED).add(pnlCorpoLayout.
                                                                              createParallelGroup(GroupLayout.
                                      BASELINE).add(
                                      txtElemento, GroupLayout.
                                      PREFERRED_SIZE, GroupLayout.
                                      DEFAULT_SIZE, GroupLayout.
                                      PREFERRED_SIZE).add(ckElemento).add(
                                      rdFicha)).addPreferredGap(LayoutStyle.
                                                                   RELATED).add(pnlCorpoLayout.
                                                                                    createParallelGroup(GroupLayout.
                               BASELINE).add(
                                                                                               txtSubElemento,
                               GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                               GroupLayout.PREFERRED_SIZE).add(
                               ckSubElemento).add(jRadioButton3)).addContainerGap(20, Short.MAX_VALUE))
        );
		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		// pack sizes the dialog from the layouts' preferred sizes. It has to run after all three
		// panels are added, or the dialog would be sized without them.
		pack();
    }

    // Variables declaration - do not modify
    private ButtonGroup buttonGroup1;
    /**
     * Grouping choice; which of its buttons is selected decides the report class ok builds.
     */
    private ButtonGroup buttonGroup2;
    /**
     * Unit scope; ok reads rdUnidadeSelecao directly rather than asking this group.
     */
    private ButtonGroup buttonGroup3;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckElemento;
    private JCheckBox ckFicha;
    private JCheckBox ckSubElemento;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    /**
     * Grouping by administrative unit, reached in ok as the else branch.
     */
    private JRadioButton jRadioButton3;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labFicha;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdElemento;
    private JRadioButton rdFicha;
    private JRadioButton rdMesSelecao;
    private JRadioButton rdTodasUnidades;
    private JRadioButton rdTodosMeses;
    private JRadioButton rdUnidadeSelecao;
    private EddyNumericField txtElemento;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    /**
     * Its items are the CampoValor entries from preencherMes. ok casts the selected item to
     * CampoValor.
     */
    private JComboBox txtMes;
    private EddyNumericField txtSubElemento;
    /**
     * Its items are the CampoValor entries from preencherUnidade. An empty list leaves the
     * selection null.
     */
    private JComboBox txtUnidade;
    // End of variables declaration

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        // Visualizar passes true to ok; Imprimir passes false.
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        // Cancel builds no report and only disposes the dialog.
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void rdTodasUnidadesActionPerformed(ActionEvent evt) {
        rdTodasUnidades.setSelected(true);
    }

    private void rdUnidadeSelecaoActionPerformed(ActionEvent evt) {
        rdUnidadeSelecao.setSelected(true);
    }

    private void rdTodosMesesActionPerformed(ActionEvent evt) {
        rdTodosMeses.setSelected(true);
    }

    private void rdMesSelecaoActionPerformed(ActionEvent evt) {
        rdMesSelecao.setSelected(true);
    }

    /**
     * F5 mirrors the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        // F6 mirrors the Imprimir button.
        ok(false);
    }

    @Override
    protected void eventoF7() {
        // F7 mirrors the Visualizar button.
        ok(true);
    }

    /**
     * Loads the units of the current exercise into txtUnidade and is called once, from the Acesso
     * constructor, after acesso is set. It does not clear the combo first, so a second call would
     * append the units again.
     */
    private void preencherUnidade() {
        // Only rows with TIPO_UNIDADE 'U' for the exercise in Global.exercicio are read. The value
        // is joined straight into the SQL text, and ordering by ID_UNIDADE fixes which unit
        // appears first.
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE "
                + "WHERE TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + Global.exercicio + " "
                + "ORDER BY ID_UNIDADE";
        // Each element of the returned Vector is cast to an Object array whose positions follow
        // the SELECT list, so index 0 is ID_UNIDADE and index 1 is NOME.
        Vector qry = acesso.getMatrizPura(sql);
        // If the query returns no rows, the combo stays empty. ok then gets a null selected item
        // when rdUnidadeSelecao is on, and calling getCampo on it throws.
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            // The display text is the id formatted through the ##.##.## mask, a dash and the name,
            // and the raw id is stored beside it. ok later reads both parts back through getCampo
            // and getValor.
            txtUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Builds the widgets only. Neither combo is filled and acesso stays unset, so ok can build
     * reports only after the Acesso constructor has done the rest.
     */
    public DlgDespesaMensal(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        labTitulo.setText(titulo);
        // The unit combo is still empty here, so there is no selection to clear yet.
        txtUnidade.setSelectedIndex(-1);
    }

    /**
     * Fills txtMes with the twelve months in calendar order. removeAllItems runs first so a
     * repeated call does not duplicate entries. After the fill the default combo model has
     * selected the first item, JANEIRO, so choosing rdMesSelecao without touching the combo sends
     * that entry's month.
     */
    private void preencherMes() {
        txtMes.removeAllItems();
        txtMes.addItem(new CampoValor("JANEIRO", "1"));
        txtMes.addItem(new CampoValor("FEVEREIRO", "2"));
        txtMes.addItem(new CampoValor("MARÇO", "3"));
        txtMes.addItem(new CampoValor("ABRIL", "4"));
        txtMes.addItem(new CampoValor("MAIO", "5"));
        txtMes.addItem(new CampoValor("JUNHO", "6"));
        txtMes.addItem(new CampoValor("JULHO", "7"));
        txtMes.addItem(new CampoValor("AGOSTO", "8"));
        txtMes.addItem(new CampoValor("SETEMBRO", "9"));
        txtMes.addItem(new CampoValor("OUTUBRO", "10"));
        txtMes.addItem(new CampoValor("NOVEMBRO", "11"));
        // DEZEMBRO is the last entry. Its value matches the 12 that ok sends when rdTodosMeses is
        // on, so both paths give the reports a month in the same range.
        txtMes.addItem(new CampoValor("DEZEMBRO", "12"));
    }

    /**
     * The order of steps matters. this(null, true) builds the widgets, acesso must be set before
     * preencherUnidade queries through it, and the combos are filled last.
     */
    public DlgDespesaMensal(Acesso acesso) {
        this(null, true);
        this.acesso = acesso;
        // The combo is empty at this point, so this -1 does not last. When preencherUnidade adds
        // the first unit, the default combo model selects it, so the unit with the lowest
        // ID_UNIDADE is the initial choice.
        txtUnidade.setSelectedIndex(-1);
        labTitulo.setText(titulo);
        preencherMes();
        preencherUnidade();
    }

    /**
     * Shared exit for Cancelar, F5 and the end of ok. dispose releases the window, so the dialog
     * is not reused after a report.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * ok passes the same argument list to all three report classes, in this order: acesso, the
     * preview flag, the month, the ficha start and end, the elemento, the sub-elemento, the unit's
     * two CampoValor parts, and isPago. Only the class chosen by the grouping radio differs. The
     * dialog is disposed after the report is shown.
     */
    private void ok(Boolean visualizar) {
        // Exactly one grouping radio is selected, because buttonGroup2 starts with rdElemento on.
        // So one of the three branches always runs.
        if (rdElemento.isSelected()) {
            // Month example: with rdMesSelecao on and OUTUBRO chosen, the month is
            // Integer.parseInt of that item's getCampo, and with rdTodosMeses it is 12. Filter
            // example: ckFicha ticked, txtFicha1 empty and txtFicha2 holding 15 give null and 15.
            // Both unit arguments come from the same selected item, so they are either both null
            // or both set.
            RptDespesaMensal rpt = new RptDespesaMensal(
                    acesso,
                    visualizar,
                    (buttonGroup1.isSelected(rdMesSelecao.getModel())) ? Integer.parseInt(((CampoValor) txtMes.getSelectedItem()).getCampo()) : 12,
                    // FICHAS (INICIAL E FINAL) UTILIZADAS APENAS EM CASOS ESPECIFICOS
                    (ckFicha.isSelected() && (txtFicha1.getText().length() > 0)) ? txtFicha1.getText() : null,
                    (ckFicha.isSelected() && (txtFicha2.getText().length() > 0)) ? txtFicha2.getText() : null,
                    (ckElemento.isSelected() && (txtElemento.getText().length() > 0)) ? txtElemento.getText() : null,
                    (ckSubElemento.isSelected() && (txtSubElemento.getText().length() > 0)) ? txtSubElemento.getText() : null,
                    // UNIDADE QUANDO APENAS UMA DELAS FOR SOLICITADA
                    rdUnidadeSelecao.isSelected() ? ((CampoValor) txtUnidade.getSelectedItem()).getCampo() : null,
                    rdUnidadeSelecao.isSelected() ? ((CampoValor) txtUnidade.getSelectedItem()).getValor() : null,
                    isPago);
            // exibirRelatorio receives no arguments here. Whether to preview or print was already
            // fixed by the visualizar argument passed to the constructor.
            rpt.exibirRelatorio();
        } else if (rdFicha.isSelected()) {
            // Same arguments as the elemento branch; only the report class changes.
            RptDespesaFichaMensal rpt = new RptDespesaFichaMensal(
                    acesso,
                    visualizar,
                    (buttonGroup1.isSelected(rdMesSelecao.getModel())) ? Integer.parseInt(((CampoValor) txtMes.getSelectedItem()).getCampo()) : 12,
                    // FICHAS (INICIAL E FINAL) UTILIZADAS APENAS EM CASOS ESPECIFICOS
                    (ckFicha.isSelected() && (txtFicha1.getText().length() > 0)) ? txtFicha1.getText() : null,
                    (ckFicha.isSelected() && (txtFicha2.getText().length() > 0)) ? txtFicha2.getText() : null,
                    (ckElemento.isSelected() && (txtElemento.getText().length() > 0)) ? txtElemento.getText() : null,
                    (ckSubElemento.isSelected() && (txtSubElemento.getText().length() > 0)) ? txtSubElemento.getText() : null,
                    // UNIDADE QUANDO APENAS UMA DELAS FOR SOLICITADA
                    rdUnidadeSelecao.isSelected() ? ((CampoValor) txtUnidade.getSelectedItem()).getCampo() : null,
                    rdUnidadeSelecao.isSelected() ? ((CampoValor) txtUnidade.getSelectedItem()).getValor() : null,
                    isPago);
            rpt.exibirRelatorio();
        } else {
            // Reached when jRadioButton3 is the selected grouping. It takes the same arguments as
            // the other two branches.
            RptDespesaMensalUnid rpt = new RptDespesaMensalUnid(
                    acesso,
                    visualizar,
                    (buttonGroup1.isSelected(rdMesSelecao.getModel())) ? Integer.parseInt(((CampoValor) txtMes.getSelectedItem()).getCampo()) : 12,
                    // FICHAS (INICIAL E FINAL) UTILIZADAS APENAS EM CASOS ESPECIFICOS
                    (ckFicha.isSelected() && (txtFicha1.getText().length() > 0)) ? txtFicha1.getText() : null,
                    (ckFicha.isSelected() && (txtFicha2.getText().length() > 0)) ? txtFicha2.getText() : null,
                    (ckElemento.isSelected() && (txtElemento.getText().length() > 0)) ? txtElemento.getText() : null,
                    (ckSubElemento.isSelected() && (txtSubElemento.getText().length() > 0)) ? txtSubElemento.getText() : null,
                    // UNIDADE QUANDO APENAS UMA DELAS FOR SOLICITADA
                    rdUnidadeSelecao.isSelected() ? ((CampoValor) txtUnidade.getSelectedItem()).getCampo() : null,
                    rdUnidadeSelecao.isSelected() ? ((CampoValor) txtUnidade.getSelectedItem()).getValor() : null,
                    isPago);
            rpt.exibirRelatorio();
        }
        // Runs after whichever report was shown, so one confirmation produces one report and
        // closes the dialog. If building or showing the report throws, this line is skipped and
        // the dialog stays open.
        fechar();
    }

    /**
     * ok reads the flag only when the user confirms, so this must be called before then, usually
     * before the dialog is made visible.
     */
    public void setIsPago(boolean isPago) {
        this.isPago = isPago;
    }
}
