/*
 * Shows a non-modal options dialog for the education annex report and then starts the report class
 * chosen by the fiscal year. The constructor builds the Swing layout, sets the year spinner to
 * Global.exercicio, fills the bimester combo, and loads the organ table into a checkable list.
 * Picking a bimester sets the month pair bim1/bim2. The print and preview buttons, and the F6/F7
 * hooks, call ok(), which reads the checked organs from the shared list model into a quoted code
 * list. ok() then passes that list, the bimester, the publication flag and the FUNDEB / Salário
 * Educação amounts to the report object and asks it to display.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.balanco.RptAnexoVIII_ensino;

/**
 * The eventoF5/F6/F7 overrides give the function keys named on the buttons the same actions as
 * Cancel, Print and Preview.
 */
public class DlgAnexoVIII extends HotkeyDialog {

    /**
     * Report selector given to the constructor; ok() only builds a report when it equals
     * "AnexoVIII", and does nothing for any other value.
     */
    private String anexo;
    /**
     * Database access used to query the organ table, to call Funcao.estaContabilizando, and passed
     * on to every report object.
     */
    Acesso acesso;
    /**
     * Model of the organ JList, assigned in preencherOrgao; ok() reads the checked items from it,
     * so preencherOrgao must have run before any print or preview.
     */
    ListModel model;

    /**
     * First and last month of the chosen bimester, set only by comboBimActionPerformed; both are 0
     * until a real bimester is picked.
     */
    private int bim1;
    private int bim2;

    /**
     * Creates and lays out every component field; until it runs those fields are null, which is
     * why the constructor calls it before anything else.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupRpt = new ButtonGroup();
        GroupOpt = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        lblDataLayout = new JLabel();
        labMes1 = new JLabel();
        labMes = new JLabel();
        comboBim = new JComboBox<>();
        spiAno = new JSpinner();
        labJornal = new JLabel();
        publicaNao = new JRadioButton();
        publicaSim = new JRadioButton();
        labPubl = new JLabel();
        txtValorPub = new EddyNumericField();
        labSuperavit = new JLabel();
        valorRecFundeb = new EddyNumericField();
        concBancFundeb = new EddyNumericField();
        labLDO = new JLabel();
        srcOrgao = new JScrollPane();
        labSuperavit1 = new JLabel();
        outrosValFundeb = new EddyNumericField();
        concBancSal = new EddyNumericField();
        valorRecSal = new EddyNumericField();
        outrosValSal = new EddyNumericField();
        labLDO1 = new JLabel();
        labLDO3 = new JLabel();

        // Disposing on close together with setModal(false) means the constructor's caller is not
        // blocked while the dialog is open.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setModal(false);

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // In the Font constructor the style 1 is Font.BOLD and 0 is Font.PLAIN; the same numbers
        // are used for the other labels and fields below.
        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("ANEXOS");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        // Header strip: title and subtitle on the left, the printer icon pushed to the right by a
        // stretchable gap, and a separator across the full width underneath.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(jLabel2))
                                .addPreferredGap(LayoutStyle.RELATED, 412, Short.MAX_VALUE)
                                .add(jLabel6)
                                .addContainerGap())
                        .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 728, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(6, 6, 6)
                                                .add(labTitulo)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jLabel2))
                                        .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED, 15, Short.MAX_VALUE)
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button calls a small handler: Cancel disposes the dialog, Print calls ok(false) and
        // Preview calls ok(true), and the dialog stays open after a print or preview.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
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
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button bar: a stretchable leading gap pushes Print, Preview and Cancel to the right
        // edge, with the separator above them.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addContainerGap(326, Short.MAX_VALUE)
                                .add(btnImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnVisualizar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 728, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        lblDataLayout.setFont(new Font("Dialog", 0, 11)); // NOI18N

        labMes1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labMes1.setText("Exercício:");

        labMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labMes.setText("Selecione o Bimestre:");

        comboBim.setBackground(new Color(250, 250, 250));
        // Each selection change recomputes bim1/bim2 from the selected index, so the values always
        // follow the last bimester chosen.
        comboBim.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboBimActionPerformed(evt);
            }
        });

        spiAno.setFont(new Font("Dialog", 1, 11)); // NOI18N

        labJornal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labJornal.setText("Publicação em Jornal:");

        publicaNao.setBackground(new Color(249, 249, 244));
        publicaNao.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        publicaNao.setSelected(true);
        publicaNao.setText("Não");
        publicaNao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The click handlers are empty; ok() reads publicaNao and publicaSim directly when the
        // report is built.
        publicaNao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                publicaNaoMouseClicked(evt);
            }
        });

        publicaSim.setBackground(new Color(249, 249, 244));
        publicaSim.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        publicaSim.setText("Sim");
        publicaSim.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        publicaSim.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                publicaSimMouseClicked(evt);
            }
        });

        labPubl.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labPubl.setText("Valor da Publicação:");

        txtValorPub.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtValorPub.setName("SALDO_ANTERIOR");

        labSuperavit.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labSuperavit.setText("Valor a Recuperar");

        valorRecFundeb.setFont(new Font("Dialog", 1, 11)); // NOI18N
        valorRecFundeb.setName("SALDO_ANTERIOR");

        concBancFundeb.setFont(new Font("Dialog", 1, 11)); // NOI18N
        concBancFundeb.setName("SALDO_ANTERIOR");

        labLDO.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labLDO.setText("Conciliação Bancária");

        labSuperavit1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labSuperavit1.setText("Outros Valores Extra");

        outrosValFundeb.setFont(new Font("Dialog", 1, 11)); // NOI18N
        outrosValFundeb.setName("SALDO_ANTERIOR");

        concBancSal.setFont(new Font("Dialog", 1, 11)); // NOI18N
        concBancSal.setName("SALDO_ANTERIOR");

        valorRecSal.setFont(new Font("Dialog", 1, 11)); // NOI18N
        valorRecSal.setName("SALDO_ANTERIOR");

        outrosValSal.setFont(new Font("Dialog", 1, 11)); // NOI18N
        outrosValSal.setName("SALDO_ANTERIOR");

        labLDO1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labLDO1.setText("Salário Educação");

        labLDO3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labLDO3.setText("FUNDEB");

        // Horizontal layout of the body: the year, bimester and publication controls on the left,
        // then a FUNDEB column and a Salário Educação column of three 139-pixel fields each, and
        // the organ scroll pane in a separate parallel group spanning the width.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(lblDataLayout, GroupLayout.PREFERRED_SIZE, 417, GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(publicaSim)
                                                                        .add(labJornal)
                                                                        .add(publicaNao)
                                                                        .add(txtValorPub, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                .add(140, 140, 140)
                                                                .add(labSuperavit)
                                                                .add(29, 29, 29))
                                                        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                                .add(0, 0, Short.MAX_VALUE)
                                                                .add(labSuperavit1)
                                                                .addPreferredGap(LayoutStyle.RELATED))
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(labMes1)
                                                                        .add(spiAno, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                                                .add(18, 18, 18)
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                                .add(1, 1, 1)
                                                                                .add(comboBim, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                                                                                .add(53, 53, 53))
                                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                                .add(labMes)
                                                                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .add(labLDO)
                                                                                .addPreferredGap(LayoutStyle.UNRELATED)))))
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(concBancFundeb, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                                        .add(valorRecFundeb, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                                        .add(outrosValFundeb, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                                        .add(labLDO3))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(concBancSal, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                                        .add(valorRecSal, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                                        .add(outrosValSal, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                                        .add(labLDO1))
                                                .add(33, 33, 33))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(labPubl)
                                                .add(0, 0, Short.MAX_VALUE))))
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 697, Short.MAX_VALUE)
                                        .add(19, 19, 19))
                        )
        );
        // Vertical layout: the two column headers sit on top, and each FUNDEB field lines up on a
        // baseline with its row label (bank reconciliation, amount to recover, other amounts). The
        // organ scroll pane starts 201 pixels down in its own parallel group, so its place does
        // not depend on the rows above it.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(labLDO1, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                .add(9, 9, 9))
                                        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                .add(labLDO3, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.UNRELATED)))
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(labMes1)
                                                        .add(labMes))
                                                .add(19, 19, 19)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(spiAno, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                        .add(comboBim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                                .add(18, 18, 18)
                                                .add(labJornal)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(publicaNao)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(24, 24, 24)
                                                                .add(publicaSim)))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(labPubl)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtValorPub, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(concBancSal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(valorRecSal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(outrosValSal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                .add(concBancFundeb, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                                .add(labLDO, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                .add(valorRecFundeb, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                                .add(labSuperavit))
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                .add(outrosValFundeb, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                                .add(labSuperavit1)))))
                                .add(192, 192, 192)
                                .add(lblDataLayout, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(201, 201, 201)
                                        .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                                        .add(74, 74, 74))
                        )
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes computed by the three GroupLayouts.
        pack();
    }

    /**
     * Preview: ok(true) asks the report to show on screen rather than print.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print: ok(false) sends the same report without preview.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Maps combo index k (1 to 6) to the months 2k-1 and 2k; for example the 3rd bimester, index
     * 3, gives bim1 = 5 and bim2 = 6. Index 0 ("SELECIONE...") matches no case and leaves
     * bim1/bim2 unchanged. This relies on the item order set in preencherBimestre.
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
    }

    private void publicaNaoMouseClicked(MouseEvent evt) {
    }

    private void publicaSimMouseClicked(MouseEvent evt) {
    }


    /**
     * F5 closes the dialog, like the Cancel button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Unlike the Print button, the F6 key disposes the dialog once ok returns, so no second run
     * can be made from it.
     */
    protected void eventoF6() {
        ok(false);
        fechar();
    }

    /**
     * Preview by key, then the dialog is disposed, as with F6.
     */
    protected void eventoF7() {
        ok(true);
        fechar();
    }

    /**
     * The order matters: initComponents creates spiAno, comboBim and srcOrgao, and acesso must be
     * assigned before preencherOrgao queries through it. The data_layout argument is not read
     * here.
     */
    public DlgAnexoVIII(Acesso acesso, String anexo, String data_layout) {


        initComponents();
        // The year spinner starts at the current fiscal year; the 2019 and later report classes
        // receive the spinner's value, not Global.exercicio.
        spiAno.setValue(Global.exercicio);
        this.acesso = acesso;
        this.anexo = anexo;
        preencherExercicio();
        preencherBimestre();
        preencherOrgao();
    }

    /**
     * Empty body; the year comes only from the spinner value set in the constructor.
     */
    private void preencherExercicio() {
    }

    /**
     * Clearing first keeps repeated calls from adding duplicates. Placing the placeholder at index
     * 0 makes the combo index equal the bimester number, which comboBimActionPerformed depends on.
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
     * Releases the window; the dialog is not reused afterwards.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the organ list from CONTABIL_ORGAO ordered by ID_ORGAO. Each entry is labelled with
     * the id formatted as "##.##.##", then a space and the organ name, and keeps the raw id as its
     * value. An empty table gives an empty list, and ok() then shows its "select an organ" alert.
     */
    private void preencherOrgao() {
        // Orgao
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the row count before iterating, so one slot is filled per row
        // returned by next().
        Object[] orgao = new Object[qry.getRowCount()];

        int i = 0;
        while (qry.next()) {
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        // createData turns the entries into CheckableItems, pre-checking the current organ, before
        // the list is built.
        final JList<CheckableItem> lstOrgao = new JList<>(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // A click flips the check flag of the item under the pointer instead of using JList
        // selection, so several organs can be checked while selection stays single. Only that cell
        // is repainted, because changing a CheckableItem does not notify the list model.
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept so ok() can walk every item and read its check flag.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each entry's toString() text in a CheckableItem and pre-checks the one whose first 8
     * characters equal Global.Orgao.id. With the "##.##.##" mask those 8 characters are the
     * formatted id, such as "02.00.00". Each text must be at least 8 characters long, because
     * substring(0, 8) throws otherwise.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            if (strs[i].toString().substring(0, 8).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Pairs a row's display text with its own check flag; the flag is changed in place by the
     * click listener and read by the renderer and by ok().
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
     * A single JCheckBox is reused to paint every row, so each call must reset the enabled state,
     * check state, font and text to avoid carrying values over from the previous row. The JList
     * selection and focus arguments are not used; only the item's own flag is drawn.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());

            return this;
        }
    }

    /**
     * Turns the dialog state into a report run. It collects the checked organs into a
     * comma-separated list of quoted codes, stops with an alert when none is checked, and reads
     * the bimester label. For "AnexoVIII" it then picks the report class from the year and the
     * revenue classification, sets the numeric amounts on it and calls exibirRelatorio. The
     * visualizar flag is passed straight to the report constructor.
     */
    private void ok(Boolean visualizar) {
        boolean isConsolidado = false;
        Funcao.estaContabilizando(acesso, Global.exercicio, Global.Orgao.id);

        int mes = 0;

        String condicao = "";
        String nome_orgao = "";
        int n = model.getSize();
        int qtdeOrgaos = 0;
        // Each checked item adds its first two characters plus "0000" in quotes: a text starting
        // "02.00.00" becomes "'020000',". Its full text also goes into nome_orgao, one per line.
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
                nome_orgao += item.toString() + "\n";
                qtdeOrgaos++;
            }
        }
        // More than one checked organ marks the run as consolidated.
        if (qtdeOrgaos > 1) {
            isConsolidado = true;
        }
        // Drops the trailing comma left by the loop, turning "'020000','030000'," into
        // "'020000','030000'". With no organ checked, the user is alerted instead.
        if (qtdeOrgaos == 0) {
            Util.mensagemAlerta("Selecione um órgão.");
            return;
        }
        condicao = condicao.substring(0, condicao.length() - 1);
        System.out.println(condicao);

        // Nothing here rejects the "SELECIONE..." entry; in that case bim1 and bim2 keep their
        // last values, which are 0 and 0 if no bimester was ever picked.
        String nome_bim = comboBim.getSelectedItem().toString();
        // naoPublica is true when "Não" is selected. The report constructors instead receive
        // publicaSim.isSelected(), so the two flags hold opposite values.
        boolean naoPublica = publicaNao.isSelected();

        // Only this selector builds a report. The month flags are fixed to bimonthly, so every
        // class below receives mensal = false and bimestral = true.
        if (anexo.equals("AnexoVIII")) {
            mes = bim2;
            boolean mensal = false;
            boolean bimestral = true;

            // Funcao.novaClassificacaoReceita picks between the year-based classes and the older
            // RptAnexoVIII_ensino, which gets no extra amounts.
            if (Funcao.novaClassificacaoReceita(Global.exercicio)) {
                try {
                    // The class is chosen from Global.exercicio, not from the spinner. For
                    // example, a fiscal year of 2020 uses the 2019 class even when the spinner
                    // shows another year, and that class then receives the spinner year as its
                    // year argument.
                    if (Global.exercicio >= 2022) {
                        RptAnexoVIII_ensino_receita_2021 rpt = new RptAnexoVIII_ensino_receita_2021(this, acesso, visualizar, nome_bim, bim1, bim2, condicao, Util.extrairInteiro(spiAno.getValue()), mensal, bimestral, this, publicaSim.isSelected());
                        // A blank field is passed as 0 rather than read with getDoubleValue; the
                        // same pattern repeats for each amount. In this branch the FUNDEB bank
                        // reconciliation field is not passed.
                        rpt.setConcBancSal(concBancSal.getText().isEmpty() ? 0 : concBancSal.getDoubleValue());
                        rpt.setValorRecFundeb(valorRecFundeb.getText().isEmpty() ? 0 : valorRecFundeb.getDoubleValue());
                        rpt.setValorRecSal(valorRecSal.getText().isEmpty() ? 0 : valorRecSal.getDoubleValue());
                        rpt.setOutrosValFundeb(outrosValFundeb.getText().isEmpty() ? 0 : outrosValFundeb.getDoubleValue());
                        rpt.setOutrosValSal(outrosValSal.getText().isEmpty() ? 0 : outrosValSal.getDoubleValue());
                        rpt.exibirRelatorio();
                    } else if (Global.exercicio >= 2019 && Global.exercicio <= 2021) {
                        RptAnexoVIII_ensino_2019 rpt = new RptAnexoVIII_ensino_2019(this, acesso, visualizar, nome_bim, bim1, bim2, condicao, Util.extrairInteiro(spiAno.getValue()), mensal, bimestral, this, publicaSim.isSelected());
                        // The 2019–2021 class receives all six amounts: bank reconciliation,
                        // amount to recover and other amounts, each for FUNDEB and for Salário
                        // Educação.
                        rpt.setConcBancFundeb(concBancFundeb.getText().isEmpty() ? 0 : concBancFundeb.getDoubleValue());
                        rpt.setConcBancSal(concBancSal.getText().isEmpty() ? 0 : concBancSal.getDoubleValue());
                        rpt.setValorRecFundeb(valorRecFundeb.getText().isEmpty() ? 0 : valorRecFundeb.getDoubleValue());
                        rpt.setValorRecSal(valorRecSal.getText().isEmpty() ? 0 : valorRecSal.getDoubleValue());
                        rpt.setOutrosValFundeb(outrosValFundeb.getText().isEmpty() ? 0 : outrosValFundeb.getDoubleValue());
                        rpt.setOutrosValSal(outrosValSal.getText().isEmpty() ? 0 : outrosValSal.getDoubleValue());
                        rpt.exibirRelatorio();
                    } else {
                        // Before 2019 the year passed is Global.exercicio. The FUNDEB bank
                        // reconciliation field's raw text is passed as the LDO value, and
                        // naoPublica is passed as well as publicaSim.
                        RptAnexoVIII_ensino_2018 rpt = new RptAnexoVIII_ensino_2018(this, acesso, visualizar, nome_bim, bim1, bim2, condicao, Global.exercicio, mensal, bimestral, this, publicaSim.isSelected());
                        rpt.setVlLDO(concBancFundeb.getText());
                        rpt.setPublica(naoPublica);
                        rpt.exibirRelatorio();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Older revenue classification: the report gets the same organ list, bimester and
                // publication flag, but none of the typed amounts.
                RptAnexoVIII_ensino rpt = new RptAnexoVIII_ensino(this, acesso, visualizar, nome_bim, bim1, bim2, condicao, Global.exercicio, mensal, bimestral, this, publicaSim.isSelected());
                try {
                    rpt.exibirRelatorio();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup GroupOpt;
    private ButtonGroup GroupRpt;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    /**
     * Declared as a raw JComboBox; it holds CampoValor items in bimester order, with the
     * placeholder first.
     */
    private JComboBox comboBim;
    /**
     * Read as the FUNDEB bank reconciliation amount for 2019–2021, and as the LDO text for earlier
     * years.
     */
    private EddyNumericField concBancFundeb;
    /**
     * Salário Educação bank reconciliation; passed to the 2019 and 2022 report classes.
     */
    private EddyNumericField concBancSal;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labJornal;
    private JLabel labLDO;
    private JLabel labLDO1;
    private JLabel labLDO3;
    private JLabel labMes;
    private JLabel labMes1;
    private JLabel labPubl;
    private JLabel labSuperavit;
    private JLabel labSuperavit1;
    private JLabel labTitulo;
    private JLabel lblDataLayout;
    /**
     * The "other amounts" fields, FUNDEB and Salário Educação, are passed only to the 2019 and
     * 2022 report classes, with blank text sent as 0.
     */
    private EddyNumericField outrosValFundeb;
    private EddyNumericField outrosValSal;
    private JPanel pnlCorpo;
    /**
     * publicaNao feeds naoPublica for the pre-2019 class; publicaSim.isSelected() is passed to
     * every report constructor.
     */
    private JRadioButton publicaNao;
    private JRadioButton publicaSim;
    /**
     * Holds the report year; set from Global.exercicio in the constructor and read with
     * Util.extrairInteiro in ok().
     */
    private JSpinner spiAno;
    /**
     * Viewport for the organ check list installed by preencherOrgao.
     */
    private JScrollPane srcOrgao;
    private EddyNumericField txtValorPub;
    /**
     * The "amount to recover" fields for FUNDEB and Salário Educação, passed only to the 2019 and
     * 2022 report classes.
     */
    private EddyNumericField valorRecFundeb;
    private EddyNumericField valorRecSal;
    // End of variables declaration//GEN-END:variables
}
