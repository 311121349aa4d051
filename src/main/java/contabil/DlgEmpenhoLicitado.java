/*
 * A modal dialog that gathers a date range, a grouping choice, a payments flag and an optional
 * supplier, then passes them to RptAnexoXXIIIF to print or preview. The supplier is picked through
 * two linked fields: typing a code fills in the name, and leaving the name field searches by name
 * and fills in both. Both lookups set fornecedor_encontrado, and ok reads that flag before it
 * checks the dates. The buttons and the F6/F7 keys all go through ok, with visualizar true for
 * preview and false for print. Cancel and F5 only dispose the dialog.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.balanco.RptAnexoXXIIIF;

public class DlgEmpenhoLicitado extends HotkeyDialog {

    /**
     * Set only by the two buscarFornecedor overloads and by the code field's key handler. ok reads
     * it only while "Somente o fornecedor selecionado" is chosen, and it starts false, so that
     * mode cannot run until a lookup succeeds.
     */
    private boolean fornecedor_encontrado=false;  
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox chkPagto;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lblMes;
    private JPanel pnlCorpo;
    private JRadioButton rdElemento;
    private JRadioButton rdFornecedor;
    private JRadioButton rdPorFornecedor;
    private JRadioButton rdRecurso;
    /**
     * ok passes this field's text to the report in every grouping mode, not only when the
     * single-supplier option is chosen.
     */
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JTextField txtFornecedor;
    /**
     * Assigned in the constructor after initComponents. It is used by both lookups and by the
     * report, none of which can run before the user acts on the dialog.
     */
    Acesso acesso;

  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    // Groups the four radio buttons below so only one grouping mode is selected at a time.
    // rdElemento starts selected.
    buttonGroup = new ButtonGroup();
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
    lblMes = new JLabel();
    txtData1 = new EddyFormattedTextField();
    jLabel3 = new JLabel();
    txtData2 = new EddyFormattedTextField();
    rdElemento = new JRadioButton();
    rdRecurso = new JRadioButton();
    chkPagto = new JCheckBox();
    txtFornecedor = new JTextField();
    txtCodFornecedor = new EddyNumericField();
    jSeparator2 = new JSeparator();
    rdFornecedor = new JRadioButton();
    rdPorFornecedor = new JRadioButton();

    // Closing the window frees the dialog in the same way that fechar does.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");
    jPanel1.setBackground(new Color(237, 237, 237));
    jPanel1.setPreferredSize(new Dimension(100, 65));
    labTitulo.setFont(new Font("Dialog", 1, 14));
    labTitulo.setText("EMPENHOS LICITADOS E N\u00c3O LICITADOS");
    jLabel2.setFont(new Font("Dialog", 0, 12));
    jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");
    jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N
    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
          .add(labTitulo)
          .add(jLabel2))
        .addPreferredGap(LayoutStyle.RELATED, 10, Short.MAX_VALUE)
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
    jPanel4.setBackground(new Color(237, 237, 237));
    jPanel4.setOpaque(false);
    btnCancelar.setBackground(new Color(250, 250, 250));
    btnCancelar.setFont(new Font("Dialog", 0, 11));
    btnCancelar.setMnemonic('C');
    btnCancelar.setText("F5 - Cancelar");
    // Each button only delegates. Imprimir calls ok with false, Visualizar calls ok with true, and
    // Cancelar calls fechar.
    btnCancelar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnCancelarActionPerformed(evt);
      }
    });
    btnImprimir.setBackground(new Color(250, 250, 250));
    btnImprimir.setFont(new Font("Dialog", 0, 11));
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
        .addContainerGap(40, Short.MAX_VALUE)
        .add(btnImprimir)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnVisualizar)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnCancelar)
        .addContainerGap())
      .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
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
    jSeparator1.setBackground(new Color(239, 243, 231));
    jSeparator1.setForeground(new Color(183, 206, 228));
    lblMes.setFont(new Font("Dialog", 0, 11));
    lblMes.setText("Per\u00edodo:");
    txtData1.setForeground(new Color(0, 0, 255));
    txtData1.setFont(new Font("Dialog", 1, 11)); // NOI18N
    // ok treats an unmasked value of eight spaces as an empty date. Eight is the count of '#'
    // places in this mask, so a change to the mask also needs a change to those checks.
    txtData1.setMask("##/##/####");
    txtData1.setName(""); // NOI18N
    jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
    jLabel3.setText("\u00e0");
    txtData2.setForeground(new Color(0, 0, 255));
    txtData2.setFont(new Font("Dialog", 1, 11)); // NOI18N
    txtData2.setMask("##/##/####");
    txtData2.setName(""); // NOI18N
    rdElemento.setBackground(new Color(255, 255, 255));
    buttonGroup.add(rdElemento);
    rdElemento.setFont(new Font("Dialog", 0, 11));
    rdElemento.setSelected(true);
    rdElemento.setText("Por elemento da despesa");
    rdRecurso.setBackground(new Color(255, 255, 255));
    buttonGroup.add(rdRecurso);
    rdRecurso.setFont(new Font("Dialog", 0, 11));
    rdRecurso.setText("Por Fonte de recurso");
    chkPagto.setBackground(new Color(255, 255, 255));
    chkPagto.setFont(new Font("Dialog", 0, 11)); // NOI18N
    chkPagto.setText("Considerar os Lan\u00e7amentos pelos pagamentos");
    txtFornecedor.setFont(new Font("Dialog", 1, 11)); // NOI18N
    // Both supplier fields stay disabled until rdFornecedorStateChanged enables them for the
    // single-supplier mode.
    txtFornecedor.setEnabled(false);
    txtFornecedor.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        txtFornecedorFocusLost(evt);
      }
    });
    // Whole numbers only, so the key handler's integer check normally fails only on an empty field
    // or one being edited.
    txtCodFornecedor.setDecimalFormat("");
    txtCodFornecedor.setEnabled(false);
    txtCodFornecedor.setFont(new Font("Dialog", 1, 11)); // NOI18N
    txtCodFornecedor.setIntegerOnly(true);
    txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
    // On key release the field already holds the new character, so the lookup sees the updated
    // code.
    txtCodFornecedor.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        txtCodFornecedorKeyReleased(evt);
      }
    });
    rdFornecedor.setBackground(new Color(255, 255, 255));
    buttonGroup.add(rdFornecedor);
    rdFornecedor.setFont(new Font("Dialog", 0, 11)); // NOI18N
    rdFornecedor.setText("Somente o fornecedor selecionado");
    // A ChangeListener also fires on rollover and press, not only on selection. The handler reads
    // isSelected each time, so repeated calls leave the same state. It also fires when another
    // button in the group takes the selection, and that disables the fields.
    rdFornecedor.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        rdFornecedorStateChanged(evt);
      }
    });
    rdPorFornecedor.setBackground(new Color(255, 255, 255));
    buttonGroup.add(rdPorFornecedor);
    rdPorFornecedor.setFont(new Font("Dialog", 0, 11)); // NOI18N
    rdPorFornecedor.setText("Por Fornecedor");
    GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
    pnlCorpo.setLayout(pnlCorpoLayout);
    pnlCorpoLayout.setHorizontalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jSeparator1)
      .add(pnlCorpoLayout.createSequentialGroup()
        .addContainerGap()
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
          .add(rdFornecedor)
          .add(pnlCorpoLayout.createSequentialGroup()
            .add(lblMes)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtData1, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel3)
            .add(12, 12, 12)
            .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
          .add(rdRecurso)
          .add(rdElemento)
          .add(chkPagto, GroupLayout.PREFERRED_SIZE, 335, GroupLayout.PREFERRED_SIZE)
          .add(rdPorFornecedor)
          .add(pnlCorpoLayout.createSequentialGroup()
            .add(20, 20, 20)
            .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)))
        .addContainerGap())
      .add(jSeparator2)
    );
    pnlCorpoLayout.setVerticalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(lblMes)
          .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(jLabel3)
          .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .add(14, 14, 14)
        .add(rdElemento)
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(rdRecurso)
        .add(1, 1, 1)
        .add(rdPorFornecedor)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(rdFornecedor)
        .add(5, 5, 5)
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(chkPagto)
        .addContainerGap(15, Short.MAX_VALUE))
    );
    getContentPane().add(pnlCorpo, BorderLayout.CENTER);

    // Sizes the dialog to the preferred sizes set by the layouts above.
    pack();
  }// </editor-fold>
  // GEN-END:initComponents

  private void btnVisualizarActionPerformed(ActionEvent evt) {
      // Preview path: the report is shown on screen rather than sent to the printer.
      ok(true);
  }

  private void btnCancelarActionPerformed(ActionEvent evt) {
      fechar();
  }

  private void btnImprimirActionPerformed(ActionEvent evt) {
  		ok(false);
  }

  private void txtFornecedorFocusLost(FocusEvent evt) {
      // Runs whenever the name field loses focus, even if its text did not change. The typed text
      // is the search term. A miss clears both supplier fields.
      buscarFornecedor(txtFornecedor.getText());
  }

  /**
   * Runs on every key release, so the name is looked up again for each digit typed. For example,
   * typing 1 then 2 looks up supplier 1 and then 12. Anything that is not an integer, including an
   * empty field, blanks the name and clears the found flag.
   */
  private void txtCodFornecedorKeyReleased(KeyEvent evt) {
      if (Util.isInteger(txtCodFornecedor.getText())) {
          txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
      } else {
          fornecedor_encontrado = false;
          txtFornecedor.setText("");
      }
  }

  /**
   * Only the enabled state changes. The code, the name and fornecedor_encontrado keep their values
   * when another mode is chosen, so an earlier code is still passed to the report.
   */
  private void rdFornecedorStateChanged(ChangeEvent evt) {
      if (rdFornecedor.isSelected()) {
          txtFornecedor.setEnabled(true);
          txtCodFornecedor.setEnabled(true);
      } else {
          txtFornecedor.setEnabled(false);
          txtCodFornecedor.setEnabled(false);
      }
  }

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        // fechar runs after ok returns, whether ok built the report or stopped at an alert.
        ok(false);
        fechar();
    }

    @Override
    protected void eventoF7() {
        // Same sequence as eventoF6, but in preview mode.
        ok(true);
        fechar();
    }

    /**
     * Modal and owned by Global.principal. The components are built before acesso is stored, which
     * works because no handler can run until the dialog is shown.
     */
    public DlgEmpenhoLicitado(Acesso acesso) {
        super(Global.principal, true);
        initComponents();
        this.acesso = acesso;
    }

    /**
     * Used by Cancel, F5 and every path that ends after a report.
     */
    private void fechar() {
        dispose();
    }

    private void ok(Boolean visualizar) {

    // Runs before the date checks, so a print with "Somente o fornecedor selecionado" chosen and
    // no matched supplier stops here even when the dates are filled in. The flag is set by the
    // two buscarFornecedor methods and cleared when the code field no longer holds an integer.
    if (rdFornecedor.isSelected() && !fornecedor_encontrado) {
        Util.mensagemAlerta("Fornecedor não encontrado!");
        return;
    }

    // Only an entirely blank date stops here. A partly typed date goes on to the report in its
    // masked form.
    if (Util.desmascarar(txtData1.getMask(), txtData1.getText()).equals("        ")) {
        Util.mensagemAlerta("Verifique a data!");
        return;
    }

    // Same blank check for the end date. The two dates are not compared with each other.
    if (Util.desmascarar(txtData2.getMask(), txtData2.getText()).equals("        ")) {
        Util.mensagemAlerta("Verifique a data!");
        return;
    } 
         
    // Both dates are passed in masked dd/mm/yyyy form. Of the four radio buttons, only rdElemento
    // and rdPorFornecedor are passed as flags. When neither is set, the report gets false for
    // both, and the single-supplier choice reaches it only through the code text.
    RptAnexoXXIIIF rpt = new RptAnexoXXIIIF(this, acesso, visualizar, txtData1.getText(), txtData2.getText(), rdElemento.isSelected(), chkPagto.isSelected(), txtCodFornecedor.getText(), rdPorFornecedor.isSelected());
    // Display comes first. The dialog is disposed only after exibirRelatorio returns.
    rpt.exibirRelatorio();
    fechar();        

    }

    /**
     * Looks up the name for a code within the current Global.Orgao.id. A found name sets the flag
     * and is returned. A null result clears the flag and returns an empty string. For example, if
     * code 12 has no match, the name field is blanked and the flag is false.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(this.acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Searches by the typed text within the current Global.Orgao.id. On a match, element 0 goes
     * into the code field and element 1 into the name field. On null, both fields are cleared.
     * Either way, the flag follows whichever lookup ran last.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(this.acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            // Setting the code here does not trigger the key handler, because that handler listens
            // only for key releases.
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

}
