/*
 * A modal Swing dialog that collects the options for a bank bulletin report, builds the SQL
 * account query from them and hands it to one of two report classes. The constructor builds the
 * widgets; after that, the Print or Preview button, or the F6 or F7 hotkey, calls ok. ok reads
 * each control and composes the query as sql + where + cmd + ord. It works out the month or date
 * range and the balance and movement filters, then picks RptBoletimBanco or RptBoletimBancoTipo
 * based on chkTipo. The dialog disposes itself after the report call, so each instance produces at
 * most one report.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptBoletimBanco;
import relatorio.tesouraria.RptBoletimBancoTipo;

/**
 * Extends HotkeyDialog so that the eventoF5, eventoF6 and eventoF7 overrides below give keyboard
 * access to Cancel, Print and Preview.
 */
public class
        DlgBoletimBanco extends HotkeyDialog {

    /**
     * Holds rdMensal and rdPeriodo, so exactly one date mode applies; rdMensal starts selected.
     */
    private ButtonGroup GroupOpcao;
    /**
     * Holds rdFicha and rdNumero, which ok checks to choose the ORDER BY clause; rdFicha starts
     * selected.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Holds rdContabil and rdConciliado; ok looks only at rdConciliado, so any other state means
     * the accounting query and title.
     */
    private ButtonGroup buttonGroup;
    /**
     * Holds the four account-filter radios; none is selected at start, and ok then treats the
     * report like rdNormal, with saldo and movimento both false.
     */
    private ButtonGroup buttonGroup1;
    private JCheckBox chkTipo;
    private JCheckBox chkVariacaoPatr;
    private JCheckBox ckContaInativa;
    private JCheckBox ckEncerradas;
    /**
     * Month names in calendar order; ok turns the selected index into a month number by adding
     * one.
     */
    private JComboBox comboMes;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator3;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JSeparator jSeparator8;
    private JSeparator jSeparator9;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdConciliado;
    private JRadioButton rdContabil;
    private JRadioButton rdFicha;
    private JRadioButton rdMensal;
    private JRadioButton rdMovimento;
    private JRadioButton rdNormal;
    private JRadioButton rdNumero;
    private JRadioButton rdPeriodo;
    private JRadioButton rdSaldo;
    private JRadioButton rdSaldoMovimento;
    /**
     * Start and end dates in the ##/##/#### mask, read only when rdPeriodo is selected.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Stored by the second constructor and passed unchanged to whichever report ok builds.
     */
    private Acesso acesso;
    /**
     * Stored by the second constructor and passed only to RptBoletimBanco; the grouped report does
     * not receive it.
     */
    private String estado;

    /**
     * Builds every widget, wires the listeners and lays out three areas: a header at NORTH, the
     * option body at CENTER and the button bar at SOUTH. It must run before ok can read any
     * control, which is why the Acesso constructor calls it first.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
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
        rdContabil = new JRadioButton();
        rdConciliado = new JRadioButton();
        rdFicha = new JRadioButton();
        rdNumero = new JRadioButton();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        comboMes = new JComboBox<String>();
        rdMensal = new JRadioButton();
        rdPeriodo = new JRadioButton();
        chkTipo = new JCheckBox();
        rdNormal = new JRadioButton();
        rdSaldo = new JRadioButton();
        rdMovimento = new JRadioButton();
        ckContaInativa = new JCheckBox();
        chkVariacaoPatr = new JCheckBox();
        jSeparator6 = new JSeparator();
        jSeparator7 = new JSeparator();
        jSeparator8 = new JSeparator();
        jSeparator9 = new JSeparator();
        rdSaldoMovimento = new JRadioButton();
        ckEncerradas = new JCheckBox();

        // Disposing on close releases the dialog just as fechar does, so closing the window is the
        // same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("BOLETIM DE BANCOS");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath; getResource returns null if /img/imprimir_48.png
        // is absent, and the ImageIcon constructor then fails.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(labSubTitulo))
                                .addPreferredGap(LayoutStyle.RELATED, 116, Short.MAX_VALUE)
                                .add(jLabel6)
                                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(0, 1, Short.MAX_VALUE)
                                                .add(labTitulo)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(labSubTitulo)
                                                .add(12, 12, 12)))
                                .addContainerGap(8, Short.MAX_VALUE))
        );

        // The header goes at NORTH of the content pane's BorderLayout; the button bar and the
        // option body are placed at SOUTH and CENTER further down.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addContainerGap(75, Short.MAX_VALUE)
                                .add(btnImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnVisualizar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(jSeparator3)
        );

        // Linking the horizontal size gives all three buttons the width of the widest one, so
        // their labels line up.
        jPanel4Layout.linkSize(new Component[]{btnCancelar, btnImprimir, btnVisualizar}, GroupLayout.HORIZONTAL);

        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnImprimir))
                                .addContainerGap())
        );

        // Links the heights as well, so the three buttons keep one height.
        jPanel4Layout.linkSize(new Component[]{btnCancelar, btnImprimir, btnVisualizar}, GroupLayout.VERTICAL);

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        // jPanel2 has a preferred height of 50, which reserves that strip at the bottom for the
        // buttons.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        rdContabil.setBackground(new java.awt.Color(255, 255, 255));
        // rdContabil is selected at start, so a report run without changes uses the accounting
        // query and title.
        buttonGroup.add(rdContabil);
        rdContabil.setFont(new java.awt.Font("Dialog", 0, 11));
        rdContabil.setSelected(true);
        rdContabil.setText("Boletim contábil");
        rdContabil.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdConciliado.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdConciliado);
        rdConciliado.setFont(new java.awt.Font("Dialog", 0, 11));
        rdConciliado.setText("Boletim conciliado");
        rdConciliado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFicha.setBackground(new java.awt.Color(255, 255, 255));
        // With rdFicha selected at start, ok builds its ORDER BY on C.ID_CONTA unless the user
        // picks number order.
        GroupOrdem.add(rdFicha);
        rdFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFicha.setSelected(true);
        rdFicha.setText("Ordem de ficha");
        rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdFichaActionPerformed(evt);
            }
        });

        rdNumero.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdNumero);
        rdNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        rdNumero.setText("Ordem de Número");
        rdNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mask fixes the shape of the text; ok passes that text both to the subtitle and to
        // Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setFont(new java.awt.Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        comboMes.setBackground(new java.awt.Color(250, 250, 250));
        comboMes.setFont(new java.awt.Font("Dialog", 0, 11));
        // Twelve entries, JANEIRO at index 0; ok adds one, so MARÇO at index 2 becomes mes 3.
        comboMes.setModel(new DefaultComboBoxModel<String>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        rdMensal.setBackground(new java.awt.Color(255, 255, 255));
        GroupOpcao.add(rdMensal);
        rdMensal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Mensal starts selected, so by default the comboMes value is used and the date fields are
        // ignored.
        rdMensal.setSelected(true);
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        GroupOpcao.add(rdPeriodo);
        rdPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdPeriodo.setText("Período:");
        rdPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkTipo.setBackground(new java.awt.Color(255, 255, 255));
        chkTipo.setFont(new java.awt.Font("Dialog", 0, 11));
        chkTipo.setText("Agrupar por conta movimento e vinculada");

        rdNormal.setBackground(new java.awt.Color(255, 255, 255));
        // No radio in buttonGroup1 is selected here; until the user chooses one, ok reaches its
        // final else-if with none true and both flags stay false.
        buttonGroup1.add(rdNormal);
        rdNormal.setFont(new java.awt.Font("Dialog", 0, 11));
        rdNormal.setText("Imprimir todas as contas");
        rdNormal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdSaldo.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdSaldo);
        rdSaldo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdSaldo.setText("Imprimir somente contas com saldo");
        rdSaldo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdSaldo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdSaldoActionPerformed(evt);
            }
        });

        rdMovimento.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdMovimento);
        rdMovimento.setFont(new java.awt.Font("Dialog", 0, 11));
        rdMovimento.setText("Imprimir somente contas com movimento");
        rdMovimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMovimento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdMovimentoActionPerformed(evt);
            }
        });

        ckContaInativa.setBackground(new java.awt.Color(255, 255, 255));
        ckContaInativa.setFont(new java.awt.Font("Dialog", 0, 11));
        ckContaInativa.setText("Não Utilizar Contas Inativas");

        chkVariacaoPatr.setBackground(new java.awt.Color(255, 255, 255));
        chkVariacaoPatr.setFont(new java.awt.Font("Dialog", 0, 11));
        // Starts checked; ok passes its state as the last argument to both report classes.
        chkVariacaoPatr.setSelected(true);
        chkVariacaoPatr.setText("Imprimir movimentações de Variação Patrimonial");

        rdSaldoMovimento.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdSaldoMovimento);
        rdSaldoMovimento.setFont(new java.awt.Font("Dialog", 0, 11));
        rdSaldoMovimento.setText("Imprimir contas com saldo e/ou com movimento");
        rdSaldoMovimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckEncerradas.setBackground(new java.awt.Color(255, 255, 255));
        ckEncerradas.setFont(new java.awt.Font("Dialog", 0, 11));
        ckEncerradas.setText("Não Utilizar Contas Encerradas");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontal layout: the separators span up to 400 pixels, and the option rows are
        // indented by the container gap. The date row puts the two 90-pixel fields around the "à"
        // label with a 6-pixel gap on each side.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                        .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                                                        .add(jSeparator7))
                                                .add(0, 0, Short.MAX_VALUE))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(rdNormal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(rdSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(rdMovimento, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
                                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                                                                .add(GroupLayout.LEADING, comboMes, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                                        .add(rdPeriodo)
                                                                                        .add(rdMensal)
                                                                                        .add(rdConciliado)
                                                                                        .add(rdContabil)
                                                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                                                                .add(6, 6, 6)
                                                                                                .add(jLabel3)
                                                                                                .add(6, 6, 6)
                                                                                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))))
                                                                .add(0, 0, Short.MAX_VALUE)))
                                                .addContainerGap())
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(rdSaldoMovimento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .add(104, 104, 104))
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(jSeparator8, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                                                                .addContainerGap(14, Short.MAX_VALUE))
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(jSeparator9, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                                                                        .add(ckContaInativa, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                                                                        .add(chkTipo, GroupLayout.PREFERRED_SIZE, 267, GroupLayout.PREFERRED_SIZE)
                                                                        .add(chkVariacaoPatr, GroupLayout.PREFERRED_SIZE, 267, GroupLayout.PREFERRED_SIZE)
                                                                        .add(rdFicha)
                                                                        .add(rdNumero)
                                                                        .add(ckEncerradas, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE))
                                                                .add(0, 0, Short.MAX_VALUE))))))
        );
        // The vertical order matches the reading order: report type, month or period, account
        // filter, inactive and closed exclusions, grouping and patrimonial variation, then sort
        // order. The gap after ckContaInativa is stretchable and takes up any extra height.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(rdContabil)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdConciliado)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdMensal)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(comboMes, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdPeriodo)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel3))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdNormal)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdSaldo)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdMovimento)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdSaldoMovimento)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jSeparator8, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(ckContaInativa)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(ckEncerradas)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(chkTipo)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(chkVariacaoPatr)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jSeparator9, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdFicha)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdNumero)
                                .add(46, 46, 46))
        );

        // Gives the month combo and both date fields one height, so switching between month and
        // period does not change the row heights.
        pnlCorpoLayout.linkSize(new Component[]{comboMes, txtData1, txtData2}, GroupLayout.VERTICAL);

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog to the preferred sizes of the three panels, so the window has no
        // fixed size of its own.
        pack();
    }

    /**
     * Preview: ok(true) sends visualizar=true to the report.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Closes without building a report.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print: ok(false) sends visualizar=false to the report.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Registered as rdMovimento's listener; ok reads the radio state directly, so this handler
     * adds no behaviour.
     */
    private void rdMovimentoActionPerformed(ActionEvent evt) {
    }

    private void rdSaldoActionPerformed(ActionEvent evt) {
    }

    private void rdFichaActionPerformed(ActionEvent evt) {
    }

    /**
     * The F5 hook does the same as the Cancel button, as its label shows.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    /**
     * The F7 hook previews, the same as btnVisualizar; eventoF6 above prints, the same as
     * btnImprimir.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Only passes parent and modality to the superclass, with no widgets and no acesso or estado
     * set; a dialog made this way has nothing for ok to read.
     */
    public DlgBoletimBanco(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Creates a modal dialog with no parent frame, then builds the widgets; acesso and estado are
     * set after that and are read only later in ok.
     */
    public DlgBoletimBanco(Acesso acesso, String estado) {
        this(null, true);
        initComponents();
        this.estado = estado;
        this.acesso = acesso;

    }

    /**
     * Every path that ends the dialog goes through here, including the end of ok, so the dialog
     * cannot be reused after a report.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the query in four parts that are joined in a fixed order at the report call: sql
     * (select and joins), where (CAIXA = 'N', organ and active filters), cmd (the conciliation
     * type filter) and ord (sort). The date mode, month and filter flags become separate
     * arguments. visualizar only travels through to the report.
     */
    private void ok(Boolean visualizar) {
        // Every query starts limited to C.CAIXA = 'N' and to the organ in Global.Orgao.id; later
        // steps append AND clauses to it.
        String where = "WHERE C.CAIXA = 'N' AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n";
        String cmd = "";
        String ord = "";
        String data1 = "";
        String data2 = "";
        // Starts at 1 and changes only in monthly mode, so a period report still passes mes = 1;
        // in monthly mode data1 and data2 stay empty strings.
        int mes = 1;
        String sql;
        String titulo;
        //Relatório conciliado ou contábil
        if (rdConciliado.isSelected()) {
            // cmd is appended after where, so this AND clause comes after the base conditions and
            // any ATIVO filters.
            cmd += " and C.TIPO_CONTA in ('M', 'C')\n";
            // The conciliated query uses DISTINCT with C.NUMERO as its first column, while the
            // accounting query below starts with C.ID_CONTA. Both queries use the same three-table
            // join.
            sql = "SELECT distinct C.NUMERO, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n" +
                    "FROM CONTABIL_CONTA C\n" +
                    "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                    "INNER JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO\n";
            titulo = "BOLETIM DE BANCOS CONCILIADO";
        } else {
            // In the accounting query cmd stays empty, so there is no TIPO_CONTA restriction and
            // every non-cash account of the organ can appear.
            sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n" +
                    "FROM CONTABIL_CONTA C\n" +
                    "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                    "INNER JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO\n";
            titulo = "BOLETIM DE BANCOS CONTÁBIL";
        }
        //mensal ou período
        String subtitulo;
        boolean mensal = false;
        // Monthly mode builds the subtitle from the month name and Global.exercicio, for example
        // "REFERÊNCIA: MARÇO/" followed by the exercicio value.
        if (rdMensal.isSelected()) {
            subtitulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + Global.exercicio;
            // Converts the zero-based combo index to a month number: JANEIRO gives 1 and DEZEMBRO
            // gives 12.
            mes = comboMes.getSelectedIndex() + 1;
            mensal = true;
        } else {
            // The subtitle shows the raw masked text, while data1 and data2 get the converted form
            // that goes to the report.
            subtitulo = "PERIODO DE " + txtData1.getText() + " A " + txtData2.getText();
            // The conversion also receives Global.gAcesso.getSgbd(), so the date string passed on
            // depends on that value as well as on the typed text.
            data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
        }
        // agrupar por conta movimento e vinculada
        if (!chkTipo.isSelected()) {
            // Without grouping, ord sorts by account id for ficha order or by C.NUMERO for number
            // order; if neither radio is selected, ord stays empty and the query has no ORDER BY.
            if (GroupOrdem.isSelected(rdFicha.getModel())) {
                ord = "ORDER BY C.ID_CONTA";
            } else if (GroupOrdem.isSelected(rdNumero.getModel())) {
                ord = "ORDER BY C.NUMERO";
            }

        } else {
            // With grouping, C.TIPO_CONTA comes first in the ORDER BY, so rows of the same account
            // type are adjacent, sorted inside by id or number as chosen.
            if (GroupOrdem.isSelected(rdFicha.getModel())) {
                ord = "ORDER BY C.TIPO_CONTA, C.ID_CONTA";
            } else if (GroupOrdem.isSelected(rdNumero.getModel())) {
                ord = "ORDER BY C.TIPO_CONTA, C.NUMERO";
            }
        }

        // These two checkboxes add independent exclusions on C.ATIVO ('N' here, 'E' below); with
        // both checked the query gets both AND clauses.
        if (ckContaInativa.isSelected()) {
            where += " AND C.ATIVO != 'N'";
        }

        if (ckEncerradas.isSelected()) {
            where += " AND C.ATIVO != 'E'";
        }

        //todas as contas, somente contas com saldo e/ou somente contas com movimento
        boolean saldo = false;
        boolean movimento = false;
        // Checked in this order, only one branch runs: saldo-and-movimento sets both flags, and
        // the single options set one each. rdNormal, or no selection at all, leaves both false.
        if (rdSaldoMovimento.isSelected()) {
            saldo = true;
            movimento = true;
        } else if (rdSaldo.isSelected()) {
            saldo = true;
        } else if (rdMovimento.isSelected()) {
            movimento = true;
        }

        // chkTipo chooses the report class here, the same flag that put TIPO_CONTA into the ORDER
        // BY above.
        if (!chkTipo.isSelected()) {
            // Both report constructors take the joined query, the subtitle, the date-mode values,
            // the filter flags, the conciliation flag and the title in the same order. This one
            // also takes estado before the patrimonial variation flag.
            RptBoletimBanco rpt = new RptBoletimBanco(this, acesso, visualizar, sql + where + cmd + ord, subtitulo, mensal, data1, data2, mes, saldo, rdConciliado.isSelected(), titulo, movimento, estado, chkVariacaoPatr.isSelected());
            rpt.exibirRelatorio();
        } else {
            // The same argument list without estado.
            RptBoletimBancoTipo rpt = new RptBoletimBancoTipo(this, acesso, visualizar, sql + where + cmd + ord, subtitulo, mensal, data1, data2, mes, saldo, rdConciliado.isSelected(), titulo, movimento, chkVariacaoPatr.isSelected());
            rpt.exibirRelatorio();
        }
        // Runs after exibirRelatorio returns, so this dialog is disposed once the report call
        // finishes.
        fechar();
    }

}
