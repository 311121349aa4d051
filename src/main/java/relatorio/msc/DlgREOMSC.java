/*
 * Collects a reporting period, a set of checked órgãos and an isolated-or-aggregated choice, then
 * builds and opens one MSC report class chosen by the tipo code passed at construction. The
 * three-argument constructor builds the widgets, loads the órgãos into a checkable list model,
 * fills the period combos and shows or hides controls per tipo. The combo listeners store the
 * period in fields (bim1, bim2, quadrimestre, refQuadrimestral and others). ok() reads those
 * fields, the checked órgãos and the radio buttons, checks that a period was chosen and starts the
 * matching report. The buttons and the F5, F6 and F7 hooks map to close, print (ok(false)) and
 * preview (ok(true)).
 */
package relatorio.msc;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Tela de pedido de relatório. Na criação da instãncia passar três parâmetros:
 * o acesso, o título e o tipo do relatório.
 */
public class DlgREOMSC extends HotkeyDialog {

    /**
     * First and last month of the chosen bimester, written by comboBimActionPerformed and
     * comboMesActionPerformed and passed to most reports; both stay 0 until one of those listeners
     * sets them.
     */
    private int bim1,  bim2;
    private double vl_rcl;
    private String valores_rcl = null;
    private String ret_subst = null;
    /**
     * The bimestral, trimestral and quadrimestral references are the exercise value followed by a
     * two-digit month, filled by comboMesActionPerformed. refAnual and refAnual14 are the exercise
     * value minus one followed by 13 or 14; the subtraction happens before the string
     * concatenation. Among these references, ok() reads only refQuadrimestral, for the two RGF
     * reports.
     */
    private String meses, refBimestral, refTrimestral, refQuadrimestral, refAnual = Global.exercicio - 1 + "13", refAnual14 = Global.exercicio - 1 + "14";
    private String linkTCE = "";
    /**
     * Quadrimester number (1 to 3) set from comboMes and passed to the A2_RGF and A3_RGF reports
     * together with quadMesFinal.
     */
    private int quadrimestre;
    private int trimestre;
    private int qtdTri;
    /**
     * Last month of the chosen quadrimester (4, 8 or 12). It starts at 4, so the RGF reports get
     * the first quadrimester's last month until comboMes picks another.
     */
    private int quadMesFinal = 4;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private JComboBox comboBim;
    private JComboBox comboMes;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labMes;
    private JLabel labMes1;
    private JLabel labMes2;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdConsolidado;
    private JRadioButton rdIsolado;
    private JSpinner spiAno;
    /**
     * Data access used by preencherOrgao for the órgão query and handed to every report; it must
     * be set before preencherOrgao runs.
     */
    private Acesso acesso;

    /**
     * Builds three areas: a header (title, subtitle, icon), a body (year spinner, bimester combo,
     * month combo, Isolado/Agregada radios) and a footer (Imprimir, Visualizar, Cancelar). It only
     * wires listeners; combo contents and visibility are set afterwards by the constructor.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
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
        labMes = new JLabel();
        labMes1 = new JLabel();
        spiAno = new JSpinner();
        // Created empty; preencherBimestre fills it later, so the item index equals the bimester
        // number.
        comboBim = new JComboBox<>();
        comboMes = new JComboBox<>();
        labMes2 = new JLabel();
        rdIsolado = new JRadioButton();
        rdConsolidado = new JRadioButton();
        // Closing the window disposes it, the same as fechar().
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Window title only; the heading shown in labTitulo is replaced with the constructor's
        // titulo.
        setTitle("Balancetes");
        jPanel1.setBackground(new Color(249, 249, 244));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("RREO");
        labSubTitulo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labSubTitulo.setText("Selecione o ano, bimestre ou mes");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout
                .createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(labTitulo)
                                .add(labSubTitulo,
                                        GroupLayout.PREFERRED_SIZE, 195,
                                        GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED,
                                305, Short.MAX_VALUE)
                        .add(jLabel6).addContainerGap()));
        jPanel1Layout
                .setVerticalGroup(jPanel1Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanel1Layout
                                                .createSequentialGroup()
                                                .add(labTitulo)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(labSubTitulo,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        15,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE,
                                                53, Short.MAX_VALUE))
                                .addContainerGap()));
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jButton3.setBackground(new Color(250, 250, 250));
        jButton3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Cancel goes through fechar(), the same as the F5 hook.
        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jButton2.setBackground(new Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("F7 - Visualizar");
        // Visualizar calls ok(true), the preview path; Imprimir below calls ok(false).
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout
                .createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout
                        .createSequentialGroup()
                        .add(502, 502, 502)
                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 58,
                                Short.MAX_VALUE))
                .add(GroupLayout.TRAILING,
                        jPanel4Layout
                                .createSequentialGroup()
                                .addContainerGap(225, Short.MAX_VALUE)
                                .add(btnImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jButton2).addPreferredGap(LayoutStyle.RELATED)
                                .add(jButton3).addContainerGap()));
        jPanel4Layout
                .setVerticalGroup(jPanel4Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel4Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel4Layout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(jButton3, GroupLayout.PREFERRED_SIZE,
                                                25, GroupLayout.PREFERRED_SIZE)
                                        .add(jButton2,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)
                                        .add(btnImprimir)).add(114, 114, 114)
                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE,
                                        10, GroupLayout.PREFERRED_SIZE)
                                .add(28, 28, 28)));
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(249, 249, 244));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        labMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labMes.setText("Selecione o Bimestre:");
        labMes1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labMes1.setText("Exercício:");
        spiAno.setFont(new Font("Dialog", 1, 11)); // NOI18N
        comboBim.setBackground(new Color(250, 250, 250));
        // Swing fires this listener whenever the selection changes, including when addItem puts
        // the first item into an empty model. So comboBimActionPerformed already runs with index 0
        // while preencherBimestre fills the combo.
        comboBim.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                comboBimActionPerformed(evt);
            }
        });
        comboMes.setBackground(new Color(254, 254, 254));
        // Initial twelve-month model, where index 0 is JANEIRO. The constructor replaces it for
        // the A1, A2, A3, A6, A2_RGF and A3_RGF tipos; every other tipo keeps it.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[]{
            "JANEIRO", "FEVEREIRO", "MARÇO",
            "ABRIL", "MAIO", "JUNHO",
            "JULHO", "AGOSTO", "SETEMBRO",
            "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));
        // Leaves no month chosen (index -1). The listener is attached afterwards, so this call
        // does not run comboMesActionPerformed.
        comboMes.setSelectedIndex(-1);
        comboMes.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                comboMesActionPerformed(evt);
            }
        });
        labMes2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labMes2.setText("Mês:");
        rdIsolado.setBackground(new Color(255, 255, 255));
        // The button group makes Isolado and Agregada exclusive. ok() passes only
        // rdIsolado.isSelected() to the reports, so false means Agregada.
        buttonGroup1.add(rdIsolado);
        rdIsolado.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdIsolado.setSelected(true);
        rdIsolado.setText("Isolado");
        rdIsolado.setBorder(BorderFactory
                .createEmptyBorder(0, 0, 0, 0));
        rdIsolado.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                rdIsoladoMouseClicked(evt);
            }
        });
        rdConsolidado.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdConsolidado);
        rdConsolidado.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdConsolidado.setText("Agregada");
        rdConsolidado.setBorder(BorderFactory
                .createEmptyBorder(0, 0, 0, 0));
        rdConsolidado.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                rdConsolidadoMouseClicked(evt);
            }
        });
        // Body layout: year, bimester and month columns side by side, each with its label above,
        // and the two radio buttons on a row below.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout
                .setHorizontalGroup(pnlCorpoLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jSeparator1)
                        .add(pnlCorpoLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout
                                                .createSequentialGroup()
                                                .add(pnlCorpoLayout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING)
                                                        .add(labMes1)
                                                        .add(spiAno,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                65,
                                                                GroupLayout.PREFERRED_SIZE))
                                                .add(18, 18, 18)
                                                .add(pnlCorpoLayout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING)
                                                        .add(labMes)
                                                        .add(pnlCorpoLayout
                                                                .createSequentialGroup()
                                                                .add(1, 1, 1)
                                                                .add(comboBim,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        113,
                                                                        GroupLayout.PREFERRED_SIZE)))
                                                .add(18, 18, 18)
                                                .add(pnlCorpoLayout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING)
                                                        .add(labMes2)
                                                        .add(comboMes,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                169,
                                                                GroupLayout.PREFERRED_SIZE)))
                                        .add(pnlCorpoLayout
                                                .createSequentialGroup()
                                                .add(rdIsolado)
                                                .add(18, 18, 18)
                                                .add(rdConsolidado)))
                                .add(69, 158, Short.MAX_VALUE)));
        pnlCorpoLayout
                .setVerticalGroup(pnlCorpoLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout
                                .createSequentialGroup()
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE,
                                        11, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout
                                        .createParallelGroup(GroupLayout.TRAILING)
                                        .add(pnlCorpoLayout
                                                .createSequentialGroup()
                                                .add(labMes1)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(spiAno,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        21,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCorpoLayout
                                                .createSequentialGroup()
                                                .add(labMes)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(comboBim,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        21,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCorpoLayout
                                                .createSequentialGroup()
                                                .add(labMes2)
                                                .add(27, 27, 27))
                                        .add(comboMes,
                                                GroupLayout.PREFERRED_SIZE, 23,
                                                GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(pnlCorpoLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(rdIsolado).add(rdConsolidado))
                                .addContainerGap(21, Short.MAX_VALUE)));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        // Sizes the dialog to the preferred sizes set in the layouts above; the dialog is later
        // made non-resizable.
        pack();
    }

    /**
     * Print path. An SQLException from the report is only logged, and the dialog stays open.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        try {
            ok(false);
        } catch (SQLException ex) {
            Logger.getLogger(DlgREOMSC.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Preview path. It matches the Imprimir handler except that visualizar is true.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        try {
            ok(true);
        } catch (SQLException ex) {
            Logger.getLogger(DlgREOMSC.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
    }

    /**
     * Maps the comboMes index to period fields. The meaning depends on the model loaded: with the
     * quadrimester model, indexes 1 to 3 give quadrimestre 1 to 3 and quadMesFinal 4, 8 or 12.
     * Example: index 2 gives bim1 3, bim2 4, quadrimestre 2, quadMesFinal 8 and refQuadrimestral
     * ending in 08. Index 0, -1 or above 6 changes nothing, so values from an earlier selection
     * remain.
     */
    private void comboMesActionPerformed(ActionEvent evt) {
        if(comboMes.getSelectedIndex() ==1){
            bim1 = 1;
            bim2 = 2;
            quadrimestre = 1;
            trimestre = 1;
            qtdTri = 3;
            quadMesFinal = 4;
            meses = "1,2";
            // Each reference is the exercise value followed by a two-digit month, for instance the
            // bimester ending in month 02.
            refBimestral = Global.exercicio+"02";
            refTrimestral = Global.exercicio+"03";
            refQuadrimestral = Global.exercicio+"04";
        }else if(comboMes.getSelectedIndex() ==2){
            bim1 = 3;
            bim2 = 4;
            quadrimestre = 2;
            quadMesFinal = 8;
            trimestre = 2;
            qtdTri = 6;
            meses = "3,4";
            refBimestral = Global.exercicio+"04";
            refTrimestral = Global.exercicio+"06";
            refQuadrimestral = Global.exercicio+"08";
        }else if(comboMes.getSelectedIndex() ==3){
            bim1 = 5;
            bim2 = 6;
            quadrimestre = 3;
            quadMesFinal = 12;
            trimestre = 3;
            qtdTri = 9;
            meses = "5,6";
            refBimestral = Global.exercicio+"06";
            refTrimestral = Global.exercicio+"09";
            refQuadrimestral = Global.exercicio+"12";
        }else if(comboMes.getSelectedIndex() ==4){
            bim1 = 7;
            bim2 = 8;
            trimestre = 4;
            qtdTri = 12;
            meses = "7,8";
            refBimestral = Global.exercicio+"08";
            refTrimestral = Global.exercicio+"12";
        }else if(comboMes.getSelectedIndex() ==5){
            bim1 = 9;
            bim2 = 10;
            meses = "9,10";
            refBimestral = Global.exercicio+"10";
        }else if(comboMes.getSelectedIndex() ==6){
            bim1 = 11;
            bim2 = 12;
            meses = "11,12";
            refBimestral = Global.exercicio+"12";
        }   
    }

    /**
     * For index n from 1 to 6, the switch sets bim1 to 2n-1 and bim2 to 2n; for example, index 3
     * gives months 5 and 6. Index 0 and index -1 (the combo cleared by removeAllItems) leave bim1
     * and bim2 unchanged.
     */
    private void comboBimActionPerformed(ActionEvent evt) {
        switch (comboBim.getSelectedIndex()) {
            case 1:
                bim1 = 1;
                bim2 = 2;
                break;
            case 2:
                bim1 = 3;
                bim2 = 4;
                break;
            case 3:
                bim1 = 5;
                bim2 = 6;
                break;
            case 4:
                bim1 = 7;
                bim2 = 8;
                break;
            case 5:
                bim1 = 9;
                bim2 = 10;
                break;
            case 6:
                bim1 = 11;
                bim2 = 12;
                break;
        }
        // Choosing a bimester disables comboMes and going back to SELECIONE re-enables it. The
        // month selection itself is not cleared, so getNomePeriodo still prefers comboMes if it
        // had an index above 0.
        if( comboBim.getSelectedIndex()==0 )
            comboMes.setEnabled( true );
        else if( comboBim.getSelectedIndex()>0 )
            comboMes.setEnabled( false );        
    }

    private void rdIsoladoMouseClicked(MouseEvent evt) {
    }

    private void rdConsolidadoMouseClicked(MouseEvent evt) {
    }

    /**
     * F5 hook, matching the "F5 - Cancelar" button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook, matching "F6 - Imprimir": ok(false), with SQLException logged.
     */
    protected void eventoF6() {
        try {
            ok(false);
        } catch (SQLException ex) {
            Logger.getLogger(DlgREOMSC.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * F7 hook, matching "F7 - Visualizar": ok(true), with SQLException logged.
     */
    protected void eventoF7() {
        try {
            ok(true);
        } catch (SQLException ex) {
            Logger.getLogger(DlgREOMSC.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Report code compared by the constructor (visibility, combo contents) and by ok() (which
     * report to build). It stays empty when only the two-argument constructor is used.
     */
    private String tipo = "";
    /**
     * Model of CheckableItem órgãos, assigned by preencherOrgao. ok() reads the checked flags from
     * it, so it is null unless the three-argument constructor ran.
     */
    ListModel model;

    /**
     * Builds no widgets. The three-argument constructor chains here and then calls initComponents
     * itself.
     */
    public DlgREOMSC(Frame parent, boolean modal) {
        super(parent, false);
        setResizable(false);
    }

    /**
     * Index 0 is the placeholder and index i is the i-th bimester, which is the mapping
     * comboBimActionPerformed and periodoSelecionado rely on. Each CampoValor carries a display
     * text and a code.
     */
    private void preencherBimestre() {
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("SELECIONE...", "0"));
        comboBim.addItem(new CampoValor("1º BIMESTRE", "1"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "3"));
        comboBim.addItem(new CampoValor("4º BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("5º BIMESTRE", "5"));
        comboBim.addItem(new CampoValor("6º BIMESTRE", "6"));
    }

    /**
     * Clears and refills the given combo with a placeholder and two semesters. In the constructor
     * it runs right after preencherMes on comboMes, so the month items are replaced and index 1 or
     * 2 then means a semester.
     */
    private void preencherSemestre(JComboBox combobox) {
        combobox.removeAllItems();
        combobox.addItem(new CampoValor("SELECIONE...", "0"));
        combobox.addItem(new CampoValor("1º SEMESTRE", "1"));
        combobox.addItem(new CampoValor("2º SEMESTRE", "2"));
    }

    /**
     * Uses Valor items instead of CampoValor. Index 0 is the placeholder and indexes 1 to 3 are
     * the quadrimesters, which comboMesActionPerformed maps to months 4, 8 and 12.
     */
    private void preencherQuadrimestre() {
        comboMes.removeAllItems();

        Valor valor = new Valor();
        valor.setAlias("SELECIONE..");
        valor.setValor("0");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("1º QUADRIMESTRE");
        valor.setValor("1");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("2º QUADRIMESTRE");
        valor.setValor("2");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("3º QUADRIMESTRE");
        valor.setValor("3");
        comboMes.addItem(valor);
    }

    /**
     * Unlike the other fillers, it adds no placeholder, so index 0 here is the first trimester.
     */
    private void preencherTrimestre() {
        comboMes.removeAllItems();

        Valor valor = new Valor();
        valor.setAlias("1º TRIMESTRE");
        valor.setValor("1");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("2º TRIMESTRE");
        valor.setValor("2");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("3º TRIMESTRE");
        valor.setValor("3");
        comboMes.addItem(valor);

        valor = new Valor();
        valor.setAlias("4º TRIMESTRE");
        valor.setValor("4");
        comboMes.addItem(valor);
    }

    /**
     * Index 0 is the placeholder, so each month's index equals its month number, and DEZEMBRO is
     * at index 12.
     */
    private void preencherMes() {
        comboMes.removeAllItems();

        comboMes.addItem(new CampoValor("SELECIONE...", "0"));
        comboMes.addItem(new CampoValor("JANEIRO", "1"));
        comboMes.addItem(new CampoValor("FEVEREIRO", "2"));
        comboMes.addItem(new CampoValor("MARÇO", "3"));
        comboMes.addItem(new CampoValor("ABRIL", "4"));
        comboMes.addItem(new CampoValor("MAIO", "5"));
        comboMes.addItem(new CampoValor("JUNHO", "6"));
        comboMes.addItem(new CampoValor("JULHO", "7"));
        comboMes.addItem(new CampoValor("AGOSTO", "8"));
        comboMes.addItem(new CampoValor("SETEMBRO", "9"));
        comboMes.addItem(new CampoValor("OUTUBRO", "10"));
        comboMes.addItem(new CampoValor("NOVEMBRO", "11"));
        comboMes.addItem(new CampoValor("DEZEMBRO", "12"));
    }

    /**
     * Order matters here: initComponents must create the widgets before anything touches them, and
     * acesso must be assigned before preencherOrgao runs its query. The tipo checks that follow
     * are separate ifs, so one code can match more than one block, and the last matching block
     * wins.
     */
    public DlgREOMSC(Acesso acesso, String titulo, String tipo) {
        this(null, true);
        initComponents();
        setResizable(false);
        this.acesso = acesso;
        this.tipo = tipo;
        // Only the A1BO report reads the year back from this spinner; the other branches use
        // Global.exercicio directly.
        spiAno.setValue(Global.exercicio);
        labTitulo.setText(titulo);
        
        preencherOrgao();
        preencherBimestre();
        // A6 also matches the next condition, which runs after this one and leaves comboMes hidden
        // and labMes2 blank.
        if(tipo.equals("A6")){
            comboMes.setVisible( true );
            labMes2.setVisible( true );
        }           
        // For these tipos the period comes from comboBim. comboMes is hidden but holds semester
        // items at index 0, so periodoSelecionado still works, and its error message then shows an
        // empty label text.
        if (tipo.equals("A3") || tipo.equals("A2") || tipo.equals("A6") || tipo.equals("A1")) {
            comboMes.setVisible(false);
            preencherMes();
            preencherSemestre(comboMes);
            labMes2.setVisible(true);
            labMes2.setText("");
        }
        // Quadrimester mode: the month combo holds quadrimesters, and the bimester combo and its
        // label are hidden while staying at index 0. A period therefore counts as chosen only when
        // comboMes is above 0.
        if (tipo.equals("A2_RGF")) {
            preencherQuadrimestre();            
            comboBim.setVisible( false );
            labMes.setVisible( false );
            labMes2.setText("Quadrimestre");
            mostraGrupoIsolado( true );
        }
        if (tipo.equals("A3_RGF")) {
            preencherQuadrimestre();            
            comboBim.setVisible( false );
            labMes.setVisible( false );
            labMes2.setText("Quadrimestre");
            mostraGrupoIsolado( true );
        }
        // A4 shows only the year and the bimester combo.
        if (tipo.equals("A4")) {
            comboMes.setVisible(false);
            labMes2.setVisible(false);
        }
    }

    private void fechar() {
        dispose();
    }

    /**
     * Loads every row of CONTABIL_ORGAO in ID_ORGAO order. The array is sized from getRowCount
     * before iterating. Each entry's display text is the id masked with ##.##.## plus a space and
     * the name, and its code is the raw id. The display text's leading characters are what
     * createData and ok() slice.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        final JList lstOrgao = new JList<>(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // A click toggles the checked flag of the item under the pointer and repaints only that
        // cell, without changing the JList selection.
        lstOrgao.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item =
                        (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });

        // Only the list model is kept; ok() walks it by index.
        model = lstOrgao.getModel();
    }

    /**
     * Returns one CheckableItem per input, in the same order, so index i matches the i-th órgão by
     * ID_ORGAO. The A10 and F9 branch of ok() depends on this order.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // The first 8 characters of the display text (the masked id) are compared with
            // Global.Orgao.id in the same mask, so the current órgão starts checked: the list is
            // never placed in the dialog, so this is the only choice ok() reads. Text shorter than
            // 8 characters would throw here.
            if (strs[i].toString().substring(0, 8).equals(
                    Util.mascarar("##.##.##", Global.Orgao.id))) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Pairs a display text with a checked flag kept apart from the JList selection. toString
     * returns that text, which the renderer shows and ok() slices.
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
     * One JCheckBox is reused for every cell. Each call overwrites its enabled state, check mark,
     * font and text from the item, so no state carries over between cells. The isSelected and
     * hasFocus arguments are ignored.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Does nothing unless periodoSelecionado accepts the period. Otherwise it builds condicao from
     * the checked órgãos and constructs the report for tipo, passing visualizar, the period fields
     * and the Isolado flag. A tipo with no matching branch builds no report.
     */
    private void ok(boolean visualizar) throws SQLException {
        if (periodoSelecionado()) {
            boolean publica = false;
            String condicao = "";
            String prefeitura = "'X'",
                    camara = "'X'", autarquia = "'X'", fundacao = "'X'";

            int mes = 0;

            // With the twelve-month layout, index 12 gives 1 and any other index gives index + 1;
            // for example, index 3 gives 4. The A1 and A3 branches assign mes again.
            if (comboMes.getSelectedIndex() == 12) {
                mes = 1;
            } else {
                mes = comboMes.getSelectedIndex() + 1;
            }
            // Visits every item, checked or not; only checked items add to condicao.
            int n = model.getSize();
            condicao = "";
            for (int i = 0; i < n; i++) {
                CheckableItem item = (CheckableItem) model.getElementAt(i);
                if (item.isSelected()) {

                    // For A10 and F9 the code comes from the list position: 0 is C, 1 is P, 2 is
                    // A, 3 is F, and positions beyond 3 add nothing. Example: with items 0 and 2
                    // checked, condicao is 'C','A', camara becomes 'C', autarquia becomes 'A', and
                    // prefeitura and fundacao stay 'X'.
                    if (tipo.equals("A10") || tipo.equals("F9")) {

                        if (i == 0) {
                            condicao += condicao.length() == 0 ? "'C'" : ",'C'";
                            camara = "'C'";
                        } else if (i == 1) {
                            condicao += condicao.length() == 0 ? "'P'" : ",'P'";
                            prefeitura = "'P'";
                        } else if (i == 2) {
                            condicao += condicao.length() == 0 ? "'A'" : ",'A'";
                            autarquia = "'A'";
                        } else if (i == 3) {
                            condicao += condicao.length() == 0 ? "'F'" : ",'F'";
                            fundacao = "'F'";
                        }
                    } else {
                        // Other tipos use the first two characters of the display text, the first
                        // group of the masked id, followed by 0000 in quotes. A text beginning
                        // 02.01.00 gives '020000', and a second checked item appends ",
                        // '030000'"-style entries. If nothing is checked, condicao stays empty.
                        if (condicao.equals("")) {
                            condicao = "'" + item.toString().substring(0, 2) + "0000'";
                        } else {
                            condicao += ", '" + item.toString().substring(0, 2) + "0000'";
                        }
                    }
                }

            }

            // A1 computes mes from the semester index (6 or 12) or from twice the bimester index.
            // It passes bim1 through Util.extrairStr, bim2 as is, the exercise, condicao and the
            // Isolado flag.
            if (tipo.equals("A1")) {
                boolean mesCampo = false;
                if (comboMes.getSelectedIndex() == 1) {
                    mes = 6;
                    mesCampo = true;
                } else if (comboMes.getSelectedIndex() == 2) {
                    mes = 12;
                    mesCampo = true;
                } else {
                    mes = comboBim.getSelectedIndex() * 2;
                }
                RptDespesaPessoalMSC rpt = new RptDespesaPessoalMSC(this,acesso,true,Util.extrairStr(bim1),bim2, Global.exercicio,condicao,rdIsolado.isSelected());
                rpt.exibirRelatorio();
            } else if (tipo.equals("A2")) {
                // Anexo II receives the bimester months and the period name; it does not receive
                // condicao.
                RptFED_AnexoII_MSC rpt = new RptFED_AnexoII_MSC(acesso, visualizar, bim1, bim2, getNomePeriodo(), this, rdIsolado.isSelected());
                rpt.exibirRelatorio();
            } else if (tipo.equals("A2_RGF")) {
                // The RGF reports take quadrimestre, refQuadrimestral and quadMesFinal, all set
                // only by comboMesActionPerformed.
                RptMscDividaLiquida rpt = new RptMscDividaLiquida(acesso, true, quadrimestre, getNomePeriodo(), refQuadrimestral, rdIsolado.isSelected(), quadMesFinal, this);
                rpt.exibirRelatorio();
            }  else if (tipo.equals("A3_RGF")) {
                RptMscGarantiasContragarantias rpt = new RptMscGarantiasContragarantias(acesso, true, quadrimestre, getNomePeriodo(), refQuadrimestral, rdIsolado.isSelected(), quadMesFinal, this);
                rpt.exibirRelatorio();
            } else if (tipo.equals("A3")) {
                // Same mes derivation as the A1 branch, but the Anexo III report receives bim1,
                // bim2, the period name and the exercise.
                boolean mesCampo = false;
                if (comboMes.getSelectedIndex() == 1) {
                    mes = 6;
                    mesCampo = true;
                } else if (comboMes.getSelectedIndex() == 2) {
                    mes = 12;
                    mesCampo = true;
                } else {
                    mes = comboBim.getSelectedIndex() * 2;
                }

                RptMSCAnexoIII rpt = new RptMSCAnexoIII(acesso,visualizar, bim1,bim2, getNomePeriodo(), Global.exercicio, this, rdIsolado.isSelected());
                rpt.exibirRelatorio();

            } else if (tipo.equals("A11")) {
                RptMSCAnexoXI rpt = new RptMSCAnexoXI(acesso, visualizar, bim1, bim2, getNomePeriodo(), Global.exercicio, this, rdIsolado.isSelected());
                rpt.exibirRelatorio();
            } else if (tipo.equals("A4")) {
                // Anexo IV receives bim2 in two consecutive argument positions, after bim1.
                RptMSCAnexoIV rpt = new RptMSCAnexoIV(this,acesso,visualizar, getNomePeriodo(), bim1, bim2, bim2, rdIsolado.isSelected());
                rpt.exibirRelatorio();
            } else if (tipo.equals("A6")) {
                RptMSCAnexoVIResultadoPrimarioENominal rpt = new RptMSCAnexoVIResultadoPrimarioENominal(acesso,visualizar, bim1,bim2, getNomePeriodo(), Global.exercicio, this, rdIsolado.isSelected());
                rpt.exibirRelatorio();
            } else if (tipo.equals("A7")) {
                RptMscAnexoVII rpt = new RptMscAnexoVII(acesso,visualizar, getNomePeriodo(), bim1, bim2, rdIsolado.isSelected());
                rpt.exibirRelatorio();
            }  else if (tipo.equals("A1BO")) {
                
                // The only branch that reads the year spinner, and the only one besides A1 that
                // receives condicao; it also receives the selected bimester item's text.
                RptMSC_RREO_AnexoI rpt = new RptMSC_RREO_AnexoI(this,acesso, visualizar, bim1, bim1, bim2, comboBim.getSelectedItem().toString(), condicao, 1, this, rdIsolado.isSelected(), Integer.parseInt( spiAno.getValue().toString() ));
                rpt.exibirRelatorio();
            }
            
        }
    }

    /**
     * Prefers comboMes over comboBim, even when comboMes is hidden. Example: comboMes at 0 and
     * comboBim on 3º BIMESTRE gives "3º BIMESTRE". If neither is above 0, the result is "".
     */
    private String getNomePeriodo() {
        String resposta = "";
        if (comboMes.getSelectedIndex() > 0) {
            resposta = comboMes.getSelectedItem().toString();
        } else if (comboBim.getSelectedIndex() > 0) {
            resposta = comboBim.getSelectedItem().toString();
        }
        return resposta;
    }

    /**
     * Rejects only the exact pair of zero indexes, so an index of -1 in either combo passes. On
     * rejection it shows an error that embeds labMes2's current text.
     */
    private boolean periodoSelecionado() {
        boolean resposta = true;
        if (comboMes.getSelectedIndex() == 0
                && comboBim.getSelectedIndex() == 0) {
            resposta = false;
            Util.mensagemErro("Por favor, escolha um Bimestre ou um " + labMes2.getText() + "!");
        }
        return resposta;
    }

    /**
     * Shows or hides the Isolado and Agregada radios together.
     */
    private void mostraGrupoIsolado( boolean mostra ){
        rdIsolado.setVisible( mostra );
        rdConsolidado.setVisible( mostra );
    }
    /**
     * Shows or hides the month combo together with its label.
     */
    private void mostraComboMes( boolean mostra ){
        comboMes.setVisible( mostra );
        labMes2.setVisible( mostra );
    }
}
