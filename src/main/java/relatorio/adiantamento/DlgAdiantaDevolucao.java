/*
 * Collects the filters for a report on CONTABIL_ADIANTAMENTO rows whose SITUACAO is 'I', builds
 * one SQL statement from them and hands it to RptAdiantaDevolucao to show or print. The Acesso
 * constructor builds the Swing form and stores the database access. It then loads the unit combo
 * from CONTABIL_UNIDADE, so the access object must be set before that query runs. A process-number
 * range or a date period, a unit, a favorecido and a sort order each add a clause in ok(), which
 * validates through podeimprimir() before opening the report and disposing the dialog. Two
 * favorecido lookups share the fornecedor_encontrado flag with the focus handler that erases
 * unmatched codes.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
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
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Inherits from HotkeyDialog, whose eventoF5 and eventoF6 hooks are overridden below. The inner
 * Evento* actions give a second key path through configurarAtalhos.
 */
public class DlgAdiantaDevolucao extends HotkeyDialog {

    /**
     * Creates every component, button group and layout. The Acesso constructor calls it once
     * before anything else touches these fields, because the listeners, podeimprimir() and ok()
     * all dereference the fields created here. The header jPanel1 goes NORTH, the button panel
     * jPanel2/jPanel5 goes SOUTH and the filter panel pnlCorpo goes CENTER.
     */
    private void initComponents() {
        // buttonGroup holds ckProcesso and ckPeriodo, so at most one of those two filters is
        // selected. GroupOrdem holds the four sort radios. GroupFornecedor holds only ckUnidade.
        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupFornecedor = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();
        btnCancelar2 = new JButton();
        btnImprimir1 = new JButton();
        btnVisualizar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        txtUnidade = new JComboBox<>();
        ckProcesso = new JCheckBox();
        txtProcesso1 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtProcesso2 = new EddyNumericField();
        ckPeriodo = new JCheckBox();
        ckUnidade = new JCheckBox();
        jPanel3 = new JPanel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jPanel4 = new JPanel();
        rbFornec = new JRadioButton();
        rbProcesso = new JRadioButton();
        rbVencimento = new JRadioButton();
        rbInicial = new JRadioButton();
        ckFornecedor = new JCheckBox();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();

        // With DISPOSE_ON_CLOSE, closing from the window frame releases the dialog the same way
        // fechar() does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is read from the classpath at /img/imprimir_48.png; if that resource is absent,
        // getResource yields null and building the dialog fails.
        jLabel6.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 168, Short.MAX_VALUE)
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
                        .add(jLabel2)
                        .addContainerGap(12, Short.MAX_VALUE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(5, 5, 5)))
                )
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel5.setBackground(new java.awt.Color(237, 237, 237));
        jPanel5.setOpaque(false);

        btnCancelar2.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar2.setFont(new Font("Dialog", 0, 11));
        btnCancelar2.setMnemonic('C');
        btnCancelar2.setText("F5 - Cancelar");
        // The three button listeners only forward calls: Imprimir calls ok(false), Visualizar
        // calls ok(true) and Cancelar calls fechar(), matching their F6, F7 and F5 labels.
        btnCancelar2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelar2btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir1.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir1.setFont(new Font("Dialog", 0, 11));
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("F6 - Imprimir");
        btnImprimir1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimir1btnImprimirActionPerformed(evt);
            }
        });

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarbtnVizualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap(141, Short.MAX_VALUE)
                .add(btnImprimir1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar2)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir1, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .add(btnCancelar2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14))
        );

        // The button panel is anchored at the line start of jPanel2. Inside jPanel5, the leading
        // container gap of 141 pushes the three buttons toward the right edge.
        jPanel2.add(jPanel5, BorderLayout.LINE_START);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // The mask shapes the text as dd/mm/yyyy. podeimprimir() validates it with Util.isDate,
        // and ok() converts it with Util.brToJavaDate before quoting it into the SQL.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        txtUnidade.setBackground(new java.awt.Color(250, 250, 250));
        txtUnidade.setFont(new Font("Dialog", 0, 11));

        ckProcesso.setBackground(new java.awt.Color(255, 255, 255));
        // Because both checkboxes share a group, selecting Período clears Número do processo and
        // the reverse. ok() relies on this, since the process clause would replace the period
        // clause rather than join it.
        buttonGroup.add(ckProcesso);
        ckProcesso.setFont(new Font("Dialog", 0, 11));
        ckProcesso.setText("Número do processo:");
        ckProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtProcesso1.setForeground(new java.awt.Color(0, 0, 255));
        // An empty decimal format plus integer-only input keeps these fields to whole numbers,
        // which matters because ok() writes their text into the BETWEEN clause without quotes.
        txtProcesso1.setDecimalFormat("");
        txtProcesso1.setFont(new Font("Dialog", 1, 11));
        txtProcesso1.setIntegerOnly(true);
        txtProcesso1.setName(""); // NOI18N

        jLabel1.setText("à");

        txtProcesso2.setForeground(new java.awt.Color(0, 0, 255));
        txtProcesso2.setDecimalFormat("");
        txtProcesso2.setFont(new Font("Dialog", 1, 11));
        txtProcesso2.setIntegerOnly(true);
        txtProcesso2.setName(""); // NOI18N

        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(ckPeriodo);
        ckPeriodo.setFont(new Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckUnidade.setBackground(new java.awt.Color(255, 255, 255));
        GroupFornecedor.add(ckUnidade);
        ckUnidade.setFont(new Font("Dialog", 0, 11));
        ckUnidade.setText("Somente a unidade Selecionada");
        ckUnidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jPanel3.setOpaque(false);

        jLabel4.setFont(new Font("Dialog", 0, 12));
        jLabel4.setForeground(new java.awt.Color(204, 0, 0));
        jLabel4.setText("ATENÇÃO: Serão impressos");

        jLabel5.setFont(new Font("Dialog", 0, 12));
        jLabel5.setForeground(new java.awt.Color(204, 0, 0));
        jLabel5.setText("somente processos finalizados");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                .add(jLabel4, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                .add(jLabel5))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel5))
        );

        jPanel4.setBorder(BorderFactory.createTitledBorder("Ordem de impressão"));
        jPanel4.setOpaque(false);

        // None of the four sort radios is selected at start, so until the user picks one, ok()
        // falls back to its default ORDER BY 8.
        rbFornec.setBackground(new java.awt.Color(255, 255, 255));
        rbFornec.setFont(new Font("Dialog", 0, 11));
        rbFornec.setText("Favorecido");
        rbFornec.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        GroupOrdem.add(rbFornec);

        rbProcesso.setBackground(new java.awt.Color(255, 255, 255));
        rbProcesso.setFont(new Font("Dialog", 0, 11));
        rbProcesso.setText("Processo");
        rbProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        GroupOrdem.add(rbProcesso);

        rbVencimento.setBackground(new java.awt.Color(255, 255, 255));
        rbVencimento.setFont(new Font("Dialog", 0, 11));
        rbVencimento.setText("Vencimento");
        rbVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        GroupOrdem.add(rbVencimento);

        rbInicial.setBackground(new java.awt.Color(255, 255, 255));
        rbInicial.setFont(new Font("Dialog", 0, 11));
        rbInicial.setText("Data Inicial");
        rbInicial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        GroupOrdem.add(rbInicial);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rbFornec)
                    .add(rbProcesso))
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(16, 16, 16)
                        .add(rbVencimento))
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(18, 18, 18)
                        .add(rbInicial)))
                .addContainerGap(250, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rbProcesso)
                    .add(rbInicial, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rbFornec)
                    .add(rbVencimento, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        ckFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        ckFornecedor.setFont(new Font("Dialog", 0, 11));
        ckFornecedor.setText("Favorecido:");
        ckFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // Two listeners drive the favorecido code lookup. Each key release resolves the typed code
        // to a name. Leaving the field erases the code when the most recent lookup found nothing.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field runs a name search that can rewrite both the code and the name.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        // Top to bottom, the filter panel holds: the process range with the red warning panel
        // beside it, the period, the unit checkbox and combo, the favorecido code and name, then
        // the sort-order panel.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckProcesso)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtProcesso1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel1)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtProcesso2, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED, 99, Short.MAX_VALUE)
                        .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(ckPeriodo))
                .addContainerGap())
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(255, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtUnidade, 0, 433, Short.MAX_VALUE)
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckUnidade)
                .addContainerGap(274, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE))
                    .add(ckFornecedor))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(ckProcesso)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtProcesso2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1)
                            .add(txtProcesso1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .add(14, 14, 14)
                .add(ckPeriodo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(19, 19, 19)
                .add(ckUnidade, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(ckFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, 22, Short.MAX_VALUE)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes above, so its size is known by the time
        // the constructor calls centralizar().
        pack();
    }

    /**
     * This is the preview path: visualizar is true and goes on to the report constructor.
     */
    private void btnVisualizarbtnVizualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * This is the direct print path: visualizar is false, the same value that F6 and EventoF6
     * pass.
     */
    private void btnImprimir1btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void btnCancelar2btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Reads the flag left by the latest lookup. A code that matched no favorecido is wiped,
     * together with its name, when focus leaves, so ok() finds no integer code and refuses the
     * favorecido filter.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Runs on every key release, so typing 123 queries codes 1, 12 and then 123, and only the last
     * result stays in txtFornecedor and fornecedor_encontrado. Empty or non-numeric text clears
     * the name but leaves the flag as the previous lookup set it.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Runs on every focus loss, even when the name was just filled by a code lookup. The search
     * result overwrites both fields, and a null result clears them and the flag.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * F5 through the HotkeyDialog hook closes the dialog, like the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        // F6 through the hook prints without preview, like the Imprimir button.
        ok(false);
    }

    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Bound to F5 by configurarAtalhos; it does the same thing as eventoF5.
            fechar();
        }
    }

    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Bound to F6 by configurarAtalhos; it does the same thing as eventoF6.
            ok(false);
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoENTER extends AbstractAction {

        /**
         * Passa o foco para o próximo componente, exceto quando o foco está em um botão.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            // The test compares the exact runtime class, so only a plain JButton keeps focus on
            // Enter; any other component, including a subclass of JButton, passes focus on.
            if (c.getClass() != JButton.class)
                c.transferFocus();
        }
    }

    /**
     * These action instances are created with the dialog. configurarAtalhos places them in
     * pnlCorpo's ActionMap under the same string keys it uses in the InputMap.
     */
    private EventoF3 evF3 = new DlgAdiantaDevolucao.EventoF3();
    private EventoF4 evF4 = new DlgAdiantaDevolucao.EventoF4();
    private EventoF5 evF5 = new DlgAdiantaDevolucao.EventoF5();
    private EventoF6 evF6 = new DlgAdiantaDevolucao.EventoF6();
    private EventoF12 evF12 = new DlgAdiantaDevolucao.EventoF12();
    private EventoENTER evENTER = new DlgAdiantaDevolucao.EventoENTER();

    private String titulo;
    /**
     * Database access used by preencherUnidade and both favorecido lookups, and passed on to
     * RptAdiantaDevolucao. It is assigned in the Acesso constructor before its first use.
     */
    private Acesso acesso;

    /**
     * Uses WHEN_IN_FOCUSED_WINDOW on pnlCorpo, so the keys fire whichever component in the dialog
     * has focus. Each keystroke maps to a string, and that string maps to the action, so both maps
     * must use the same key text for a binding to work.
     */
    private void configurarAtalhos() {
        //Evento F3.
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        //Evento F4.
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        //Evento F5.
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        //Evento F6.
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        //Evento F12.
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        //Evento ENTER.
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }

    /**
     * Fills the unit combo with units of TIPO_UNIDADE 'E' for Global.exercicio, ordered by ID.
     * Each entry is a CampoValor: its label is the masked ID plus the name, and its id is the raw
     * ID that ok() quotes into the FD.ID_UNIDADE clause. The combo selects the first item added,
     * so its selected index stays -1 only when the query returns no rows.
     */
    private void preencherUnidade() {
        Vector qry;
        Object[] item;
        String sql = "SELECT ID_UNIDADE, NOME "
                + "FROM CONTABIL_UNIDADE "
                + "WHERE TIPO_UNIDADE = 'E' "
                + "AND ID_EXERCICIO = " + Global.exercicio + " "
                + "ORDER BY ID_UNIDADE";
        // Each row is an Object[] in select-list order: item[0] is ID_UNIDADE and item[1] is NOME.
        qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            item = (Object[]) qry.get(i);
            txtUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    private ButtonGroup GroupFornecedor;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar2;
    private JButton btnImprimir1;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox ckFornecedor;
    private JCheckBox ckPeriodo;
    private JCheckBox ckProcesso;
    private JCheckBox ckUnidade;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rbFornec;
    private JRadioButton rbInicial;
    private JRadioButton rbProcesso;
    private JRadioButton rbVencimento;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JTextField txtFornecedor;
    private EddyNumericField txtProcesso1;
    private EddyNumericField txtProcesso2;
    private JComboBox txtUnidade;

    /**
     * Set by both buscarFornecedor overloads and read by txtCodFornecedorFocusLost. It starts
     * false, so leaving the code field before any successful lookup clears both favorecido fields.
     */
    private boolean fornecedor_encontrado = false;

    /**
     * Only calls the HotkeyDialog constructor and builds no components; the Acesso constructor is
     * the one that produces a working form.
     */
    public DlgAdiantaDevolucao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters here. initComponents must create labTitulo and txtUnidade before they are
     * used, and acesso must be assigned before preencherUnidade queries with it. The dialog has no
     * parent frame and is modal.
     */
    public DlgAdiantaDevolucao(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        labTitulo.setText(titulo);
        preencherUnidade();
        centralizar();
    }

    /**
     * Releases the window. It is reached from Cancelar, from both F5 paths and after a report is
     * shown.
     */
    private void fechar() {
        dispose();
    }

    /**
     * The three branches are exclusive. With the process filter, both ends need only be non-empty;
     * with the period filter, both dates must pass Util.isDate; with neither, the only requirement
     * is a selected unit, whatever ckUnidade says. Example: process 10 to an empty final value
     * shows the final-number alert and returns false.
     */
    public boolean podeimprimir() {
        if (ckProcesso.isSelected()) {
            if (txtProcesso1.getText().equals("")) {
                Util.mensagemAlerta("Número do processo inicial inválida!");
                return false;
            }
            if (txtProcesso2.getText().equals("")) {
                Util.mensagemAlerta("Número do processo final inválida!");
                return false;
            }
        } else if (ckPeriodo.isSelected()) {
            // The date check uses the SGBD of Global.gAcesso, not the acesso held by this dialog.
            if (!Util.isDate(txtData1.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Data inicial inválida!");
                return false;
            }
            if (!Util.isDate(txtData2.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("Data final inválida!");
                return false;
            }
        } else if (txtUnidade.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma unidade!");
            return false;
        }
        return true;
    }

    /**
     * Builds the final text as sql + where + cmd + ord. Example: process 10 to 20 with Favorecido
     * order appends AND A.ID_ADIANTAMENTO BETWEEN 10 AND 20 and then ORDER BY 9. The favorecido
     * check and the empty-unit check can return before podeimprimir() runs. On any failure the
     * dialog stays open with its filters kept.
     */
    private void ok(Boolean visualizar) {
        // The fixed filter keeps SITUACAO 'I', the current órgão as a quoted string and the
        // current exercício unquoted.
        String where = "WHERE A.SITUACAO = 'I' AND A.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +" AND A.ID_EXERCICIO = "+Global.exercicio+"\n";
        String ord = "";
        String sql = "";
        String cmd = "";
        // The period clause is assigned, not appended. Because buttonGroup keeps process and
        // period exclusive, at most one of these two assignments runs.
        if (ckPeriodo.isSelected()) {
            cmd = "AND A.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
        }
        if (ckProcesso.isSelected()) {
            cmd = "AND A.ID_ADIANTAMENTO BETWEEN " + txtProcesso1.getText() + " AND " + txtProcesso2.getText() + "\n";
        }

        // This clause is appended, so it combines with the period or process filter. It uses
        // the code in txtCodFornecedor. That field is cleared on focus loss when no favorecido was
        // found, and with no code an alert is shown and no report is run.
        if (ckFornecedor.isSelected()) {
            if (!Util.isInteger(txtCodFornecedor.getText())) {
                Util.mensagemAlerta("Selecione um fornecedor!");
                return;
            }
            // The code goes in unquoted; the isInteger check above keeps it numeric. The leading
            // newline separates it from a period clause, which ends without one.
            cmd += "\nAND F.ID_FORNECEDOR = "+txtCodFornecedor.getText();
        }

        // The ORDER BY clauses below refer to columns by position in this select list: 1
        // ID_ADIANTAMENTO, 2 DATA, 8 DT_VENCIMENTO, 9 FORNECEDOR. Adding, removing or reordering
        // columns here changes what each option sorts by. RptAdiantaDevolucao receives this text
        // and reads these columns.
        sql = "select A.ID_ADIANTAMENTO, A.DATA, A.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, A.DT_TERMINO, A.DT_VENCIMENTO, \n"
                + "F.NOME AS FORNECEDOR, A.MOTIVO, A.VALOR, F.CPF_CNPJ, A.CONTA_NUMERO, A.AGENCIA, A.FEBRABAN, A.MOTIVO, A.OBS, A.VL_DEVOLUCAO, SE.ID_DESPESA AS DESPESA, SE.NOME AS NOME_DESPESA, R.ID_RECURSO, R.NOME AS RECURSO \n"
                + "from CONTABIL_ADIANTAMENTO A\n" 
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n"
                + "and FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n"
                + "inner join CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_UNIDADE O ON O.ID_UNIDADE = U.ID_PARENTE\n"
                + "AND O.ID_EXERCICIO = U.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n";
        // With no sort radio selected, the sort is column 8, DT_VENCIMENTO. This print shows the
        // query before the sort choice and the unit filter are applied; the print before the
        // report shows the final text.
        ord = "ORDER BY 8";
        System.out.println(sql + where + cmd + ord);
        // Ordem de impressão
        if (rbProcesso.isSelected()) {
            ord = "";
            ord += "ORDER BY 1\n";
        }
        if (rbFornec.isSelected()) {
            ord = "";
            ord += "ORDER BY 9\n";
        }
        if (rbInicial.isSelected()) {
            ord = "";
            ord += "ORDER BY 2\n";
        }
        if (rbVencimento.isSelected()) {
            ord = "";
            ord += "ORDER BY 8\n";
        }
        // The unit clause is appended to cmd, which still sits before ord in the final text. An
        // empty combo makes ok() return here without an alert.
        if (ckUnidade.isSelected()) {
            if (txtUnidade.getSelectedIndex() == -1) {
                return;
            }
            cmd += " AND FD.ID_UNIDADE = "+Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId())+"\n";
        }
        // Built from the date fields whatever filter is chosen, so with a process filter the
        // report still receives whatever text the date fields hold.
        String periodo = txtData1.getText() + " À " + txtData2.getText();
        if (podeimprimir()) {
            System.out.println(sql + where + cmd + ord);
            // The report receives the preview flag, the full SQL, the period label and this
            // dialog. fechar() runs only after exibirRelatorio returns.
            RptAdiantaDevolucao rpt = new RptAdiantaDevolucao(acesso, visualizar, sql + where + cmd + ord, periodo, this);
            rpt.exibirRelatorio();
            fechar();
        }
    }

    /**
     * Looks up the name for this code in the current órgão. A null result becomes an empty string
     * and a false flag, so the caller always has non-null text for txtFornecedor.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Searches by name with "Fornecedores similares" as the search title. A non-null result is
     * read as the code at index 0 and the name at index 1; a null result clears both fields and
     * the flag.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
}
