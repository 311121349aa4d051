/*
 * Shows a modal print dialog that asks which value to report by ("empenhado", "liquidado" or
 * "pago") and whether to count all of expense 3.3.90.36.00, then runs
 * RptDespesaPessoalQuadrimestre with those choices. The Acesso constructor lays out the components
 * and keeps the access object. The buttons and the F5, F6 and F7 hooks all route to fechar or to
 * ok, with ok(true) previewing and ok(false) printing. ok reads the radio group and the check box,
 * builds the report on a transaction from Acesso, emits it and then disposes the dialog, even when
 * emission throws.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDespesaPessoalQuadrimestre;

/**
 * Besides the three buttons, the eventoF5, eventoF6 and eventoF7 hooks below repeat the same
 * actions from the keyboard, eventoF7 being marked as an override of HotkeyDialog.
 */
public class DlgPessoalQuadrimestre extends HotkeyDialog {

    /**
     * Group links the three value radio buttons so only one can be on at a time; ok asks it which
     * one is selected to choose the numeric value code.
     */
    private ButtonGroup Group;
    private ButtonGroup Group1;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckServico;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdEmpenho;
    private JRadioButton rdLiquidado;
    private JRadioButton rdPago;
    private String tipo;
    private String anula;
    private String titulo;

    /**
     * Builds the header (NORTH), the button bar (SOUTH) and the option body (CENTER) of the
     * content pane, then packs the window to the layouts' preferred sizes; every other method that
     * touches a component depends on this having run first.
     */
    private void initComponents() {

        Group = new ButtonGroup();
        Group1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jSeparator3 = new JSeparator();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        rdEmpenho = new JRadioButton();
        rdLiquidado = new JRadioButton();
        rdPago = new JRadioButton();
        jSeparator1 = new JSeparator();
        ckServico = new JCheckBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is looked up on the classpath; if the resource is absent, getResource returns
        // null and building the ImageIcon fails, so the dialog cannot be constructed.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 73, Short.MAX_VALUE)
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
                .add(8, 8, 8))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setLayout(new BorderLayout());

        jPanel2.setPreferredSize(new Dimension(100, 50));

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only delegates to a private handler, and the handlers share fechar
        // and ok with the function-key hooks, so mouse and keyboard behave the same.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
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
                .addContainerGap(45, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        Group.add(rdEmpenho);
        rdEmpenho.setFont(new Font("Dialog", 0, 11));
        // Starting with rdEmpenho selected keeps one option always on, which is what lets ok treat
        // "neither empenhado nor liquidado" as the paid value.
        rdEmpenho.setSelected(true);
        rdEmpenho.setText("Pelo valor empenhado");
        rdEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdEmpenho.setMargin(new Insets(0, 0, 0, 0));
        rdEmpenho.setOpaque(false);

        Group.add(rdLiquidado);
        rdLiquidado.setFont(new Font("Dialog", 0, 11));
        rdLiquidado.setText("Pelo valor liquidado");
        rdLiquidado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdLiquidado.setMargin(new Insets(0, 0, 0, 0));
        rdLiquidado.setOpaque(false);

        Group.add(rdPago);
        rdPago.setFont(new Font("Dialog", 0, 11));
        rdPago.setText("Pelo valor pago");
        rdPago.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdPago.setMargin(new Insets(0, 0, 0, 0));
        rdPago.setOpaque(false);

        ckServico.setBackground(new Color(255, 255, 255));
        ckServico.setFont(new Font("Dialog", 0, 11));
        // Starts unchecked; ok passes its state straight to the report as the isServico flag.
        ckServico.setText("Considerar toda despesa 3.3.90.36.00");
        ckServico.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckServico.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdEmpenho)
                    .add(rdLiquidado)
                    .add(rdPago))
                .addContainerGap(225, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckServico)
                .addContainerGap(145, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdEmpenho)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdLiquidado)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdPago, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .add(11, 11, 11)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckServico)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

  /**
   * Preview path: ok(true) asks the report to be shown on screen instead of sent to the printer.
   */
  private void btnVisualizarActionPerformed(ActionEvent evt) {
    ok(true);
  }

  private void btnCancelarActionPerformed(ActionEvent evt)  { fechar(); }

  private void btnImprimirActionPerformed(ActionEvent evt) { ok(false); }

    /**
     * F5 mirrors the Cancel button and closes without producing anything.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors the Print button, calling ok with visualizar false.
     */
    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        // F7 mirrors the Preview button.
        ok(true);
    }
    private boolean fornecedor_encontrado = false;
    /**
     * Set only by the Acesso constructor; ok dereferences it to obtain the report's transaction,
     * so it must not be null by the time a button or key fires.
     */
    private Acesso acesso;
    private int n_tent = 0;

    /**
     * Only hands owner and modality to HotkeyDialog and builds no components; the Acesso
     * constructor calls it with no owner and modal true, then adds the content itself.
     */
    public DlgPessoalQuadrimestre( Frame parent, boolean modal) {
        super(parent, modal);

    }

    public DlgPessoalQuadrimestre(Acesso acesso) {
        this(null, true);

        // Components are created before the access object is stored and before labTitulo is
        // written to, since labTitulo is null until initComponents runs.
        initComponents();

        this.acesso = acesso;
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;

        labTitulo.setText(titulo);
    }

    /**
     * Fecha a janela.
     */
    private void fechar() {
        // Releases the window; every exit path (Cancel, F5, and the end of ok) comes here.
        dispose();
    }
    /**
     * Converts the form into report arguments and runs the report; visualizar selects preview
     * (true) or print (false).
     */
    private void ok( Boolean visualizar ) {
        int tipo_valor;

         // Value code mapping: empenhado is 1, liquidado is 2, anything else is 3; for example,
         // with rdLiquidado on the first test fails, the second passes and tipo_valor becomes 2.
         if ( Group.isSelected(rdEmpenho.getModel() ) ) {
            tipo_valor = 1;
        } else if ( Group.isSelected(rdLiquidado.getModel()) ) {
            tipo_valor = 2;
        } else {
            tipo_valor = 3;
        }
         
        boolean isServico=false;
        if(ckServico.isSelected()) isServico=true;
        
        // The transaction and report are created outside the try, so a failure here propagates to
        // the caller and the dialog is not closed.
        RptDespesaPessoalQuadrimestre rpt = new RptDespesaPessoalQuadrimestre(acesso.novaTransacao(), tipo_valor,isServico);
        
        try {
            
            // Only emission is guarded; visualizar is passed through unchanged to choose preview
            // or print.
            rpt.emitir(visualizar);

        } catch (Exception ex) {
            // Emission errors are reported to the user through Util.erro rather than rethrown, so
            // control still reaches fechar.
            Util.erro("Falha ao gerar relatorio.", ex);
        }
        // Closing after the try means the dialog goes away whether emission succeeded or was
        // reported as failed.
        fechar();
    }

}
