/*
 * A modal dialog that collects a reporting period and launches one of six health reports, either
 * as a preview or as a print. The period is either a range of two typed dates or a quarter picked
 * from a combo box. Both are reduced to a first and last month before the chosen report class is
 * built. The constructor must run initComponents before anything else, because the centering,
 * combo filling and control hiding that follow all touch widgets created there. Each button, and
 * the F5/F6 hotkey overrides, funnels into fechar or ok. ok always disposes the dialog after it
 * dispatches on the report type code given at construction.
 */
package relatorio.saude;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public class DlgSaudeSyriria extends HotkeyDialog
{

    /**
     * Base constructor: it only hands parent and modality to HotkeyDialog. Used on its own, it
     * builds no widgets, so any other method called on such an instance would meet null fields.
     */
    public DlgSaudeSyriria(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
    }

    /**
     * Builds a modal dialog with no parent frame and readies it for use. The order matters:
     * widgets exist only after initComponents, preencherTrimestre and atualizaBotoes dereference
     * them, and centralizar_form reads the size that initComponents sets. vtipo is kept as-is and
     * only compared later in ok, so a code other than S1 to S6 builds a dialog whose Print or
     * Preview just closes it.
     */
    @SuppressWarnings("LeakingThisInConstructor")
    public DlgSaudeSyriria(Acesso vassessor, String vtipo)
    {
        this(null, true);
        initComponents();
        centralizar_form(); //Centraliza o formulário na tela
        assessor = vassessor;
        tipo = vtipo;
        preencherTrimestre();
        atualizaBotoes();
    }

    /**
     * Single exit point used by Cancel, F5, EventoF5 and the end of ok. It disposes the window
     * rather than hiding it, so the dialog is not meant to be shown again.
     */
    private void fechar()
    {
        dispose();
    }

    /**
     * Recenters the window on the primary screen from its current size. Example: a 1366x768 screen
     * and the 347x418 bounds from initComponents give x = (1366-347)/2 = 509 and y = (768-418)/2 =
     * 175. The int cast truncates odd remainders.
     */
    public void centralizar_form()
    {
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Validates the inputs, turns the period into a month range, builds and shows the report
     * chosen by tipo, then closes the dialog. visualizar is passed straight to the report
     * constructor, true from the preview button and false from print and F6. The only date check
     * here is that both fields are filled. The check that the year matches the logged exercise
     * lives in btnVisualizarActionPerformed, so print calls reach this method without it.
     */
    private void ok(Boolean visualizar)
    {
        if (rdMes.isSelected())
        {
            // Both fields use the ##/##/#### mask, which has eight digit positions. A field whose
            // unmasked text is eight blanks is treated as not filled in.
            if (Util.desmascarar("##/##/####", txtData1.getText()).equals("        ")
                    || Util.desmascarar("##/##/####", txtData2.getText()).equals("        "))
            {
                Util.mensagemAlerta("Período incorreto!");
                return;
            }
        }
        // publicaNao starts selected in initComponents and atualizaBotoes hides both publication
        // radios. Under those conditions this branch is only reached if publicaSim is selected in
        // some other way.
        if (publicaSim.isSelected() && txtValorPub.getText().equals(""))
        {
            Util.mensagemAlerta("Digite um valor!");
            return;
        }
        // referencia is set in the quarterly branch and read only there. mensal stays false for
        // quarters, and that flag tells each report which kind of period it received.
        int mes1 = 0, mes2 = 0, referencia = 0;
        boolean mensal = false;
        if (rdTrimestre.isSelected())
        {
            // Converte o trimestre escolhido no intervalo de meses
            referencia = comboTrimestre.getSelectedIndex() + 1;
            // Quarter q maps to months 3q-2 through 3q. For example, the third entry has index 2,
            // so referencia 3 gives months 7 to 9. If the combo has no selection the index is -1,
            // referencia is 0, no branch matches, and both months stay 0.
            if (referencia == 1)
            {
                mes1 = 1;
                mes2 = 3;
            }
            else if (referencia == 2)
            {
                mes1 = 4;
                mes2 = 6;
            }
            else if (referencia == 3)
            {
                mes1 = 7;
                mes2 = 9;
            }
            else if (referencia == 4)
            {
                mes1 = 10;
                mes2 = 12;
            }
        }
        else
        {
            // In date-range mode only the month of each date is kept, so the day and year are
            // dropped. For example, 15/02 to 10/05 gives mes1 2 and mes2 5. The raw date texts are
            // still handed to the report alongside these months. The date parsing depends on the
            // database type that assessor reports.
            mensal = true;
            mes1 = Util.getMes(Util.extrairDate(txtData1.getText(), assessor.getSgbd()));
            mes2 = Util.getMes(Util.extrairDate(txtData2.getText(), assessor.getSgbd()));
        }
        // Each report code picks one report class. These constructors take their arguments in
        // different orders and numbers, so check each signature when adding a parameter.
        if (tipo.equals("S1"))
        {
            RptImpostoSaude rpt = new RptImpostoSaude(this, assessor, visualizar, mes1, mes2, txtData1.getText(), txtData2.getText(), mensal);
            rpt.exibirRelatorio();
        }
        else if (tipo.equals("S2"))
        {
            // S2 also receives the publication choice and the raw text of the value field, with no
            // numeric conversion done here.
            RptReceitaVinculadaSaude rpt = new RptReceitaVinculadaSaude(this, assessor, visualizar, mes1, mes2, txtData1.getText(), txtData2.getText(), mensal, publicaSim.isSelected(), txtValorPub.getText());
            rpt.exibirRelatorio();
        }
        else if (tipo.equals("S3"))
        {
            RptDespesaSaudeSyriria rpt = new RptDespesaSaudeSyriria(this, assessor, visualizar, mes1, mes2, txtData1.getText(), txtData2.getText(), mensal);
            rpt.exibirRelatorio();
        }
        else if (tipo.equals("S4"))
        {
            RptMovimentoFinanceiroSaude rpt = new RptMovimentoFinanceiroSaude(this, assessor, visualizar, mes1, mes2, txtData1.getText(), txtData2.getText(), mensal);
            rpt.exibirRelatorio();
        }
        else if (tipo.equals("S5"))
        {
            // S5 takes mensal before the two date texts, unlike the other reports, and receives
            // mes2 a second time as its last argument.
            RptRecursoProprioSaude rpt = new RptRecursoProprioSaude(this, assessor, visualizar, mes1, mes2, mensal, txtData1.getText(), txtData2.getText(), publicaSim.isSelected(), txtValorPub.getText(), mes2);
            rpt.exibirRelatorio();
        }
        else if (tipo.equals("S6"))
        {
            RptAplicacaoVinculadaSaude rpt = new RptAplicacaoVinculadaSaude(this, assessor, visualizar, mes1, mes2, txtData1.getText(), txtData2.getText(), mensal, publicaSim.isSelected(), txtValorPub.getText());
            rpt.exibirRelatorio();
        }

        // Runs for every tipo, including codes that match no branch, once exibirRelatorio has
        // returned. The dialog therefore closes after a single report.
        fechar();
    }

    /**
     * Rebuilds the quarter list from scratch, so calling it twice does not duplicate entries. ok
     * derives the quarter from the selected index, not from the stored value, so these four
     * entries must stay in order 1 to 4.
     */
    private void preencherTrimestre()
    {
        comboTrimestre.removeAllItems();
        Valor valor = new Valor();
        valor.setAlias("1º Trimestre");
        valor.setValor("1");
        comboTrimestre.addItem(valor);

        valor = new Valor();
        valor.setAlias("2º Trimestre");
        valor.setValor("2");
        comboTrimestre.addItem(valor);

        valor = new Valor();
        valor.setAlias("3º Trimestre");
        valor.setValor("3");
        comboTrimestre.addItem(valor);

        valor = new Valor();
        valor.setAlias("4º Trimestre");
        valor.setValor("4");
        comboTrimestre.addItem(valor);
    }

    // Oculta as opções de publicação em jornal
    private void atualizaBotoes()
    {

        labJornal.setVisible(false);
        publicaNao.setVisible(false);
        publicaSim.setVisible(false);
        labPubl.setVisible(false);
        txtValorPub.setVisible(false);

    }

    /**
     * Creates and lays out every widget and wires the button and mouse listeners. Every field that
     * other methods touch gets its value here, so it has to run before them. The closing setBounds
     * fixes the size at 347x418 and centers it, which centralizar_form later repeats.
     */
    @SuppressWarnings("unchecked")

    private void initComponents()
    {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupOpcao = new javax.swing.ButtonGroup();
        jornal = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        txtData2 = new componente.EddyFormattedTextField();
        rdMes = new javax.swing.JRadioButton();
        rdTrimestre = new javax.swing.JRadioButton();
        jLabel1 = new javax.swing.JLabel();
        comboTrimestre = new javax.swing.JComboBox<>();
        txtData1 = new componente.EddyFormattedTextField();
        labPubl = new javax.swing.JLabel();
        txtValorPub = new componente.EddyNumericField();
        publicaSim = new javax.swing.JRadioButton();
        labJornal = new javax.swing.JLabel();
        publicaNao = new javax.swing.JRadioButton();

        // DISPOSE_ON_CLOSE matches fechar, so closing from the title bar also releases the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("SAÚDE - SYRIRIA");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 42, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Button clicks go through the private handlers below, which share ok and fechar with the
        // hotkey overrides. Clicks and keys therefore follow the same path.
        btnCancelar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtData2.setFont(new java.awt.Font("Dialog", 0, 11));
        // txtData2 and txtData1 share this mask. ok and btnVisualizarActionPerformed both unmask
        // with the same pattern, so changing one mask means changing those checks too.
        txtData2.setMask("##/##/####");
        txtData2.setName("VENCIMENTO"); // NOI18N

        rdMes.setBackground(new java.awt.Color(255, 255, 255));
        // rdMes and rdTrimestre share GroupOpcao, so exactly one is selected. rdMes starts
        // selected, which makes date-range mode the default read by ok.
        GroupOpcao.add(rdMes);
        rdMes.setFont(new java.awt.Font("Dialog", 0, 11));
        rdMes.setSelected(true);
        rdMes.setText("Período");

        rdTrimestre.setBackground(new java.awt.Color(255, 255, 255));
        GroupOpcao.add(rdTrimestre);
        rdTrimestre.setFont(new java.awt.Font("Dialog", 0, 11));
        rdTrimestre.setText("Trimestral");

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("a");

        txtData1.setFont(new java.awt.Font("Dialog", 0, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("VENCIMENTO"); // NOI18N

        labPubl.setFont(new java.awt.Font("Dialog", 0, 11));
        labPubl.setText("Valor da Publicação:");

        // The value field starts disabled and is enabled only by a mouse click on publicaSim, then
        // disabled again by a click on publicaNao.
        txtValorPub.setEnabled(false);
        txtValorPub.setFont(new java.awt.Font("Dialog", 1, 11));
        txtValorPub.setName("SALDO_ANTERIOR"); // NOI18N

        publicaSim.setBackground(new java.awt.Color(255, 255, 255));
        jornal.add(publicaSim);
        publicaSim.setFont(new java.awt.Font("SansSerif", 0, 11));
        publicaSim.setText("Sim");
        publicaSim.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // These are mouse listeners, not item or action listeners. Changing the radio selection
        // without a mouse click leaves the value field's enabled state as it was.
        publicaSim.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                publicaSimMouseClicked(evt);
            }
        });

        labJornal.setFont(new java.awt.Font("Dialog", 0, 11));
        labJornal.setText("Publicação em Jornal:");

        publicaNao.setBackground(new java.awt.Color(255, 255, 255));
        jornal.add(publicaNao);
        publicaNao.setFont(new java.awt.Font("SansSerif", 0, 11));
        // publicaNao starts selected, which keeps publicaSim.isSelected() false in ok unless the
        // user changes it.
        publicaNao.setSelected(true);
        publicaNao.setText("Não");
        publicaNao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        publicaNao.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                publicaNaoMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(21, 21, 21)
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(rdMes))
                .addContainerGap(102, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(21, 21, 21)
                        .add(comboTrimestre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 180, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(rdTrimestre))
                .addContainerGap(122, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labJornal)
                    .add(publicaNao)
                    .add(publicaSim)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, txtValorPub, 0, 0, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, labPubl)))
                .addContainerGap(215, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(rdMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jLabel1))
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdTrimestre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(comboTrimestre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(labJornal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(publicaNao)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 21, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 21, Short.MAX_VALUE)
                        .add(publicaSim)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labPubl, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtValorPub, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(28, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Fixes the window at 347x418 and centers it from the default toolkit's screen size. The
        // constructor's later centralizar_form call computes the same position from these bounds.
        setBounds((screenSize.width-347)/2, (screenSize.height-418)/2, 347, 418);
    }

    /**
     * Preview path: in date-range mode it adds stricter checks before calling ok(true). Both dates
     * must parse, and both must fall in Global.exercicio. For example, with exercise year E, a
     * range starting 31/12 of E-1 is rejected even if it ends inside E. In quarterly mode no check
     * runs here, and the quarter is read against no year in ok.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt)
    {
        if (rdMes.isSelected())
        {
            try
            {
                // This empty-field test repeats the one at the start of ok. It has to come before
                // parsing, because a blank field would otherwise reach parseBrStrToDate.
                if (Util.desmascarar("##/##/####", txtData1.getText()).equals("        ")
                        || Util.desmascarar("##/##/####", txtData2.getText()).equals("        "))
                {
                    Util.mensagemAlerta("Período incorreto!");
                    return;
                }
                Calendar dataInicial = Calendar.getInstance();
                Calendar dataFinal = Calendar.getInstance();
                dataInicial.setTime(Util.parseBrStrToDate(txtData1.getText()));
                dataFinal.setTime(Util.parseBrStrToDate(txtData2.getText()));

                if (dataInicial.get(Calendar.YEAR) != Global.exercicio
                        || dataFinal.get(Calendar.YEAR) != Global.exercicio)
                {
                    Util.mensagemAlerta("Período deve estar dentro do exercício logado (" + Global.exercicio + ")!");
                    return;
                }
            }
            catch (Exception e)
            {
                // Any parse failure, or any other exception in the block, is printed to standard
                // output and shown as an error. Control then returns without opening the report.
                System.out.println(e.getMessage());
                Util.mensagemErro("Data incorreta");
                return;
            }
        }
        ok(true);
    }

    /**
     * Cancel only disposes the dialog and produces no report.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)
    {
        fechar();
    }

    /**
     * Print goes straight to ok(false), so it skips the parse and exercise-year checks that
     * preview applies.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt)
    {
        ok(false);
    }

    private void publicaSimMouseClicked(java.awt.event.MouseEvent evt)
    {
        txtValorPub.setEnabled(true);
    }

    private void publicaNaoMouseClicked(java.awt.event.MouseEvent evt)
    {
        txtValorPub.setEnabled(false);
    }

    /**
     * Overrides of the HotkeyDialog hooks: F5 closes the dialog and F6 prints without preview, the
     * same as the Cancel and Print buttons.
     */
    @Override
    protected void eventoF5()
    {
        fechar();
    }

    @Override
    protected void eventoF6()
    {
        ok(false);
    }

    private class EventoF3 extends AbstractAction
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
        }
    }

    private class EventoF4 extends AbstractAction
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
        }
    }

    /**
     * Key-binding actions registered by configurarAtalhos on pnlCorpo. The F5 and F6 ones repeat
     * the eventoF5 and eventoF6 overrides.
     */
    private class EventoF5 extends AbstractAction
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            fechar();
        }
    }

    private class EventoF6 extends AbstractAction
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ok(false);
        }
    }

    private class EventoF12 extends AbstractAction
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
        }
    }

    /**
     * Lets Enter act like Tab on input fields. If the focused component's class is exactly
     * JButton, focus stays put. The test compares classes exactly, so a JButton subclass would
     * still have focus moved.
     */
    private class EventoENTER extends AbstractAction
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class)
            {
                c.transferFocus();
            }
        }
    }
    /**
     * The action instances are created once per dialog and shared through pnlCorpo's ActionMap,
     * under the names configurarAtalhos puts in the InputMap.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Binds F3, F4, F5, F6, F12 and Enter on pnlCorpo with WHEN_IN_FOCUSED_WINDOW, so they fire
     * wherever focus is inside the dialog. Each key name in the InputMap must match its ActionMap
     * entry or the binding does nothing.
     */
    private void configurarAtalhos()
    {
        //  Criando atalhos
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    /**
     * Session access object given to the constructor. ok uses it for the database type when
     * parsing dates, and every report receives it.
     */
    private Acesso assessor;
    /**
     * Report code S1 to S6 that ok dispatches on. The empty default matches no branch, so an
     * instance made through the base constructor closes without a report.
     */
    private String tipo = "";
    /**
     * Holds rdMes and rdTrimestre. ok relies on exactly one of them being selected to choose
     * between date-range and quarterly mode.
     */
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupOrdem;
    private ButtonGroup buttonGroup;
    /**
     * Holds publicaSim and publicaNao, so choosing one clears the other.
     */
    private ButtonGroup jornal;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Raw type, filled with Valor items by preencherTrimestre. Only the selected index is read
     * back in ok.
     */
    private JComboBox comboTrimestre;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel labJornal;
    private JLabel labPubl;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel jPanel1, jPanel2, jPanel4, pnlCorpo;
    private JRadioButton publicaNao;
    private JRadioButton publicaSim;
    private JRadioButton rdMes;
    private JRadioButton rdTrimestre;
    private JSeparator jSeparator1, jSeparator3;
    /**
     * Start and end of the date range, both masked ##/##/####. Their text goes to every report
     * even in quarterly mode.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Publication value. Its text is passed unconverted to the S2, S5 and S6 reports, and it is
     * enabled only through mouse clicks on the publication radios.
     */
    private EddyNumericField txtValorPub;
}
