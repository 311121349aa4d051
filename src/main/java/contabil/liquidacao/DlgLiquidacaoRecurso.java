/*
 * Shows a modal form for choosing filters, then builds one SQL query over liquidations,
 * commitments, expense fichas, resources and suppliers, and hands it to RptLiquidacaoRecurso to
 * print or preview. The four-argument constructor builds the widgets, loads the resource combo
 * from CONTABIL_RECURSO through the Acesso it receives, and clears that combo's selection. The
 * Imprimir and Visualizar buttons and the F6 and F7 handlers all go through ok. ok calls validar
 * first, appends one fragment per chosen option to the WHERE clause, and picks the report heading
 * from tipo and the resource choice. It disposes the dialog once the report has been shown, and
 * toggling chkInativo reloads the combo.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLiquidacaoRecurso;

/**
 * Holds the filter widgets plus the state ok reads when it builds the report query: tipo, titulo
 * and acesso. titulo starts as the caller's heading and is replaced inside ok before the report is
 * created.
 */
public class DlgLiquidacaoRecurso extends HotkeyDialog {

    /**
     * Radio group of rdTodos and rdSelecao; ok checks it to decide whether to restrict the query
     * to the resource chosen in txtUnidade.
     */
    private ButtonGroup Group;
    /**
     * Radio group of rd_Todas, rd_Processada and rd_NaoProcessada, which choose the PC.ID_PLANO
     * condition in ok; rd_Todas adds no condition.
     */
    private ButtonGroup Group_liquida;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox chkInativo;
    private JCheckBox chkRecurso;
    private JCheckBox ckFicha;
    private JCheckBox ckPeriodo;
    private JCheckBox ckVencimento;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdSelecao;
    private JRadioButton rdTodos;
    private JRadioButton rd_NaoProcessada;
    private JRadioButton rd_Processada;
    private JRadioButton rd_Todas;
    /**
     * Date for the "pagos até" filter; validar rejects it when blank, and ok converts it with
     * Util.brToJavaDate both for the SQL limit and for the report argument.
     */
    private EddyFormattedTextField txtData2;
    /**
     * Lower bound of the inclusive ficha range, compared with txtFicha2 in ok before either is
     * used.
     */
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    /**
     * Lists resources as CampoValor items whose id is the raw ID_RECURSO, filled by
     * preencherUnidade; ok casts the selected item to CampoValor to read that id.
     */
    private JComboBox txtUnidade;
    /**
     * Due-date limit, read only when ckVencimento is checked; validar then requires it to be
     * non-blank.
     */
    private EddyFormattedTextField txtVencimento;

    /**
     * Creates the dialog without building its components.
     */
    public DlgLiquidacaoRecurso(java.awt.Frame parent, boolean modal) {        
        // Only the HotkeyDialog setup runs here; widgets, acesso and the other fields stay null
        // until the four-argument constructor calls initComponents and assigns them.
        super(parent, modal);
    }


    /**
     * Creates every widget, wires the button and checkbox listeners, and places three regions with
     * BorderLayout: title band at NORTH, button bar at SOUTH and the filter panel pnlCorpo at
     * CENTER. It must run before preencherUnidade, which writes into txtUnidade.
     */
    private void initComponents() {

        Group = new ButtonGroup();
        Group_liquida = new ButtonGroup();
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
        ckPeriodo = new JCheckBox();
        ckFicha = new JCheckBox();
        txtFicha1 = new EddyNumericField();
        txtFicha2 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdTodos = new JRadioButton();
        rdSelecao = new JRadioButton();
        jSeparator5 = new JSeparator();
        txtUnidade = new JComboBox<String>();
        rd_Todas = new JRadioButton();
        rd_Processada = new JRadioButton();
        rd_NaoProcessada = new JRadioButton();
        jSeparator6 = new JSeparator();
        chkRecurso = new JCheckBox();
        chkInativo = new JCheckBox();
        ckVencimento = new JCheckBox();
        txtVencimento = new EddyFormattedTextField();

        // Closing from the window frame disposes the dialog, the same end as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", Font.BOLD, 14)); 
        // Placeholder heading; the four-argument constructor overwrites it with its titulo
        // argument.
        labTitulo.setText("IMPRIMIR LIQUIDAÇÕES EM ABERTO");

        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12)); 
        jLabel2.setText("Selecione as opções para a impressão");

       
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 187, Short.MAX_VALUE)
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
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        btnCancelar.setMnemonic('C');
        // The F5 label matches eventoF5, which calls the same fechar as this button.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        btnImprimir.setMnemonic('O');
        // Prints directly through ok(false), the same call eventoF6 makes.
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        btnVisualizar.setMnemonic('O');
        // Previews through ok(true), the same call eventoF7 makes.
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(195, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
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

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        ckPeriodo.setText("Pagos até a data:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0)); 
        ckPeriodo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckPeriodoActionPerformed(evt);
            }
        });

        ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        ckFicha.setText("Ficha Depesa Nº:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0)); 

        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new Font("Dialog", Font.BOLD, 11)); 
        // Integer-only input; ok copies this field's text into the BETWEEN bound and into the
        // subtitle.
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); 

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new Font("Dialog", Font.BOLD, 11)); 
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); 

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        jLabel1.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", Font.BOLD, 11)); 
        // The mask fixes the day/month/year layout that Util.brToJavaDate reads in ok; validar
        // treats the field as blank when Util.desmascarar leaves only whitespace.
        txtData2.setMask("##/##/####");
        txtData2.setName(""); 

        rdTodos.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdTodos);
        rdTodos.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        // Default choice is all resources, so ok adds no resource condition unless rdSelecao is
        // picked.
        rdTodos.setSelected(true);
        rdTodos.setText("Todos os recursos");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0)); 

        rdSelecao.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdSelecao);
        rdSelecao.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        rdSelecao.setText("Somente o recurso selecionado");
        rdSelecao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0)); 

        txtUnidade.setBackground(new java.awt.Color(250, 250, 250));
        txtUnidade.setFont(new Font("Dialog", Font.PLAIN, 11)); 

        rd_Todas.setBackground(java.awt.Color.white);
        Group_liquida.add(rd_Todas);
        rd_Todas.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        // Default choice adds no PC.ID_PLANO condition.
        rd_Todas.setSelected(true);
        rd_Todas.setText("Todas a liquidações");

        rd_Processada.setBackground(java.awt.Color.white);
        Group_liquida.add(rd_Processada);
        rd_Processada.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        rd_Processada.setText("Liquidações processadas");

        rd_NaoProcessada.setBackground(java.awt.Color.white);
        Group_liquida.add(rd_NaoProcessada);
        rd_NaoProcessada.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        rd_NaoProcessada.setText("Liquidações não processadas - liquidadas");

        chkRecurso.setBackground(new java.awt.Color(255, 255, 255));
        chkRecurso.setFont(new Font("Dialog", Font.BOLD, 11)); 
        // Checked by default, so the report starts as tipo_relatorio 1, ordered by resource and
        // then by date.
        chkRecurso.setSelected(true);
        chkRecurso.setText("Agrupado por Recurso");

        chkInativo.setBackground(new java.awt.Color(255, 255, 255));
        chkInativo.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        chkInativo.setText("Mostrar recursos inativos");
        chkInativo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkInativoActionPerformed(evt);
            }
        });

        ckVencimento.setBackground(new java.awt.Color(255, 255, 255));
        ckVencimento.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        ckVencimento.setText("Vencimento Até:");
        ckVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0)); 
        ckVencimento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckVencimentoActionPerformed(evt);
            }
        });

        txtVencimento.setForeground(new java.awt.Color(0, 0, 255));
        txtVencimento.setFont(new Font("Dialog", Font.BOLD, 11)); 
        txtVencimento.setMask("##/##/####");
        txtVencimento.setName(""); 

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(jSeparator5)
            .add(jSeparator6)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, rd_Todas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, rd_Processada))
                        .add(52, 52, 52)
                        .add(chkRecurso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rd_NaoProcessada, GroupLayout.PREFERRED_SIZE, 399, GroupLayout.PREFERRED_SIZE)
                            .add(rdTodos)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(17, 17, 17)
                                    .add(txtUnidade, GroupLayout.PREFERRED_SIZE, 427, GroupLayout.PREFERRED_SIZE))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(rdSelecao)
                                    .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(chkInativo)))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                    .add(ckPeriodo, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtData2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(ckVencimento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(ckFicha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                            .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(jLabel1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
                                        .add(txtVencimento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                        .add(54, 54, 54))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdTodos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdSelecao)
                    .add(chkInativo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckPeriodo)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(4, 4, 4)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckVencimento)
                    .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckFicha)
                    .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rd_Todas, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(chkRecurso, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(rd_Processada, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(rd_NaoProcessada, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes set in the layouts above.
        pack();
    }                       

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {                                              
        ok(true);
    }                                             

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {                                            
        fechar();
    }                                           

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {                                            
        ok(false);
    }                                           

    /**
     * Toggling refills txtUnidade; adding to the emptied DefaultComboBoxModel selects its first
     * item, so after a toggle a resource is already chosen, unlike right after construction.
     */
    private void chkInativoActionPerformed(java.awt.event.ActionEvent evt) {                                               
        preencherUnidade();
    }                                              

    private void ckVencimentoActionPerformed(java.awt.event.ActionEvent evt) {                                             
    }                                            

    private void ckPeriodoActionPerformed(java.awt.event.ActionEvent evt) {                                          
    }                                         

    /**
     * Matches the "F5 - Cancelar" button: closes without building a report.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Matches the "F6 - Imprimir" button: ok(false).
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Matches the "F7 - Visualizar" button: ok(true).
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    private class EventoF3 extends javax.swing.AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends javax.swing.AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF5 extends javax.swing.AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    private class EventoF6 extends javax.swing.AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    private class EventoF12 extends javax.swing.AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoENTER extends javax.swing.AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    /**
     * ok compares this with "EMO" and passes it to the report; it must not be null, since ok calls
     * tipo.equals on it.
     */
    private String tipo;
    private String anula;
    /**
     * Starts as the constructor argument shown in labTitulo; ok replaces it with one of four fixed
     * headings before passing it to the report.
     */
    private String titulo;

    private void configurarAtalhos() {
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
    
    /**
     * Reloads txtUnidade from CONTABIL_RECURSO rows with NIVEL > 0, ordered by ID_RECURSO, and
     * needs acesso to be set. Each entry shows the id through the mask "##.###.####", a dash and
     * the name, and carries the unmasked id that ok puts into the resource condition.
     */
    private void preencherUnidade() {
        String where_sql = "";
        // Checked: the list holds only rows with IS_ATIVO = 'N'. Unchecked: there is no IS_ATIVO
        // condition, so rows of both states appear. The fragment ends in AND so it joins the fixed
        // NIVEL condition.
        if (chkInativo.isSelected()) {
            where_sql = "IS_ATIVO = 'N' AND\n";
        }

        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE " +
                where_sql + " NIVEL > 0 ORDER BY ID_RECURSO";

        // Cleared first so each reload replaces the list instead of appending to it.
        txtUnidade.removeAllItems();
        // Each row comes back as an Object[] in SELECT order: index 0 is ID_RECURSO, index 1 is
        // NOME.
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            txtUnidade.addItem(
                    new CampoValor(Util.mascarar("##.###.####", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    private boolean fornecedor_encontrado = false;

    /**
     * Database access used by preencherUnidade and handed to the report; assigned in the
     * four-argument constructor before the first preencherUnidade call.
     */
    private Acesso acesso;
    private int n_tent = 0;

    /**
     * Creates new form DlgLiquidacaoRecurso
     */
    public DlgLiquidacaoRecurso(Acesso acesso, String titulo, String tipo, String anula) {
        // Delegates to the two-argument constructor with no parent frame and modal set.
        this((Frame) null, true);
        // Widgets must exist before the heading is set and the combo is filled below.
        initComponents();
        // Called after initComponents has packed the dialog, so the dialog already has its final
        // size here.
        super.centralizar();
        
        // acesso is assigned before preencherUnidade below, which queries through it.
        this.acesso = acesso;
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;
        labTitulo.setText(titulo);

        preencherUnidade();

        // Filling the combo selected its first item; clearing it opens the dialog with no resource
        // chosen, so choosing rdSelecao without picking one makes ok return without a report.
        txtUnidade.setSelectedIndex(-1);
    }

    /**
     * Disposes the dialog; reached from Cancelar, F5 and the end of ok.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the query from four strings joined in this order: sql (columns and joins), where
     * (fixed conditions), cmd (optional filters) and ord. It then shows the report and closes.
     * Each early return leaves the dialog open with no message: no resource picked under
     * rdSelecao, a first ficha above the second, or unparsable ficha values.
     */
    private void ok(Boolean visualizar) {
        String sql, where, cmd, ord, where_sql, data2, subtitulo;
        int tipo_relatorio;
        if (validar()) {
            where = "WHERE L.ANULACAO = 'N' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
            cmd = "";
            ord = "";
            subtitulo = "";
            // Holds the extra join to CONTABIL_PLANO_CONTA. It is appended to sql so the PC alias
            // exists for the processed and unprocessed conditions.
            where_sql = "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n";
            // Join chain: liquidation to its commitment, then the commitment's expense ficha
            // (matched on ficha, órgão and exercício), its subelement, the ficha's resource and
            // the supplier.
            sql = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, L.ID_LIQUIDACAO, L.ID_REGEMPENHO, L.VALOR, E.ID_EXERCICIO, L.VENCIMENTO\n" +
                "FROM CONTABIL_LIQUIDACAO L\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                    "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + where_sql; 
            
            // tipo "EMO" keeps one set of TIPO_DESPESA codes within the current exercício. Any
            // other tipo uses the other set with an exercício before the current one. The general
            // heading chosen here may be replaced below.
            if (tipo.equals("EMO")) {
                cmd = "AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND E.ID_EXERCICIO = " + Global.exercicio + '\n';
                titulo = "LISTAGEM GERAL DE LIQUIDAÇÕES ORÇAMENTARIAS - POR FONTE DE RECURSO EM ABERTO";
            } else {
                cmd = "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND E.ID_EXERCICIO < " + Global.exercicio + '\n';
                titulo = "LISTAGEM GERAL DE LIQUIDAÇÕES DE RESTOS A PAGAR - POR FONTE DE RECURSO EM ABERTO";
            }
            

            // Only with rdSelecao on: a missing selection ends ok without a report. Otherwise a
            // row matches when the ficha's ID_APLICACAO or the commitment's ID_RECURSO equals the
            // chosen id, and the heading drops the word GERAL.
            if (Group.isSelected(rdSelecao.getModel())) {
                if (txtUnidade.getSelectedIndex() == -1) {
                    return;
                }
                // The parentheses keep the OR inside this one condition, so it does not loosen the
                // AND conditions around it.
                cmd += "AND (FH.ID_APLICACAO = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId()) + '\n'+
                        "OR E.ID_RECURSO = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId()) + ")" + '\n'+
                        "";

                if (tipo.equals("EMO")) {
                    titulo = "LISTAGEM DE LIQUIDAÇÕES ORÇAMENTARIAS - POR FONTE DE RECURSO EM ABERTO";
                } else {
                    titulo = "LISTAGEM DE LIQUIDAÇÕES DE RESTOS A PAGAR - POR FONTE DE RECURSO EM ABERTO";
                }
            }

            

            // validar returns true only with ckPeriodo checked, so this branch always runs once ok
            // gets past validar. It adds an inclusive upper limit on L.DATA and starts the
            // subtitle.
            if (ckPeriodo.isSelected()) {
                data2 = Util.brToJavaDate(txtData2.getText());
                cmd += "AND L.DATA <= " + Util.quotarStr(data2) + '\n';
                subtitulo = "MOVIMENTO ATÉ " + txtData2.getText();
            }

            // Inclusive ficha range; equal bounds select a single ficha. Example: 10 and 20 adds
            // BETWEEN 10 AND 20 and appends " FICHA 10 A 20" to the subtitle; 20 and 10 returns
            // without a report.
            if (ckFicha.isSelected()) {
                try {
                    if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                        return;
                    }
                    cmd += "AND E.ID_FICHA BETWEEN " + txtFicha1.getText() + " AND " + txtFicha2.getText() + '\n';
                    subtitulo += " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText();
                } catch (ParseException ex) {
                    // A parse failure is only printed, and ok stops with the dialog still open.
                    ex.printStackTrace();
                    return;
                }
            }
            
            //processadas ou nao processadas
            
            if (rd_Processada.isSelected())
                cmd += " AND PC.ID_PLANO = '212160201' ";
            else
            if (rd_NaoProcessada.isSelected())
                cmd += " AND PC.ID_PLANO IN ('212160202', '212160203') ";
                
            // tipo_relatorio 0 with date order unless chkRecurso is checked, then 1 with rows
            // ordered by resource and then by date; the report receives both the number and the
            // matching order.
            tipo_relatorio = 0;
            ord = "ORDER BY L.DATA";
            if (chkRecurso.isSelected()){
                tipo_relatorio  = 1;
                ord = "ORDER BY R.ID_RECURSO, L.DATA";
            }

            
            // Due-date condition is added only when the box is checked and the field is not blank;
            // validar has already rejected a checked box with a blank date.
            if ( ckVencimento.isSelected() && !Util.desmascarar(txtVencimento.getMask(), txtVencimento.getText()).trim().isEmpty())
                cmd += "\n AND  L.VENCIMENTO <= " + Util.quotarStr(Util.brToJavaDate(txtVencimento.getText())) + "\n";            
System.out.println(sql + where + cmd + ord);
            // Converted again so the report receives the "pagos até" date as its own argument,
            // apart from the SQL text.
            data2 = Util.brToJavaDate(txtData2.getText());
            // visualizar is true from Visualizar or F7 and false from Imprimir or F6.
            RptLiquidacaoRecurso rpt = new RptLiquidacaoRecurso(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo,tipo, data2, tipo_relatorio);
            rpt.exibirRelatorio();
            // The dialog closes after exibirRelatorio returns.
            fechar();
        }
    }

    /**
     * Returns true only when ckPeriodo is checked and txtData2 holds more than mask characters,
     * and, if ckVencimento is checked, txtVencimento does too. Example: ckPeriodo unchecked gives
     * the "pagos" alert and false whatever the dates hold. ckPeriodo with a date plus ckVencimento
     * with a blank field gives the vencimento alert. Each false result comes with exactly one
     * alert.
     */
    public boolean validar() {
        if (ckPeriodo.isSelected() && !Util.desmascarar(txtData2.getMask(), txtData2.getText()).trim().isEmpty()){
            if (ckVencimento.isSelected() && Util.desmascarar(txtVencimento.getMask(), txtVencimento.getText()).trim().isEmpty()){
                Util.mensagemAlerta("Informe uma data de vencimento!");
                return false;
            }
            return true;
        }
        // Reached when ckPeriodo is unchecked or its date is blank.
        Util.mensagemAlerta("Informe uma data para os pagos!");
        return false;
    }
}
