/*
 * Builds a modal dialog where the user picks either a calendar month or a date range, then turns
 * that choice into a SQL query over bank transfers and hands it to RptListaTransferencia. The
 * constructor builds and packs the Swing layout and keeps the Acesso object for later use by the
 * report. The three buttons and the F5/F6/F7 hotkeys all lead to fechar or ok. ok reads which
 * radio button is selected and adds either a month filter or a date-range filter to a fixed
 * organization and fiscal-year clause. It then orders the rows by date, shows the report and
 * disposes the dialog.
 */
package contabil.transf;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaTransferencia;

/**
 * Report-filter dialog for bank transfers; its only outside inputs are the Acesso given to the
 * constructor and the organization and fiscal year read from Global inside ok.
 */
public class DlgTransferencia extends HotkeyDialog
{
   private ButtonGroup GroupConta;
   /**
    * GroupOpcao is the group that holds rdMensal and rdPeriodo, so exactly one of them is selected
    * and ok can choose the filter by testing rdMensal alone.
    */
   private ButtonGroup GroupOpcao;
   private ButtonGroup GroupTipo;
   private JButton btnCancelar;
   private JButton btnImprimir;
   private JButton btnVisualizar;
   private ButtonGroup buttonGroup;
   private JComboBox comboMes;
   private JLabel jLabel3;
   private JLabel jLabel6;
   private JPanel jPanel1;
   private JPanel jPanel2;
   private JPanel jPanel4;
   private JSeparator jSeparator1;
   private JSeparator jSeparator3;
   private JLabel labSubTitulo;
   private JLabel labTitulo;
   private JPanel pnlCorpo;
   private JRadioButton rdMensal;
   private JRadioButton rdPeriodo;
   private EddyFormattedTextField txtData1;
   private EddyFormattedTextField txtData2;
   /**
    * Assigned after the UI is built and read only in ok, where it is passed straight to the
    * report.
    */
   private Acesso acesso;

   /**
    * Builds three areas on the content pane: the title header to the north, the button bar to the
    * south and the filter body in the center, then packs the dialog to their preferred sizes.
    */
   private void initComponents() {
      this.buttonGroup = new ButtonGroup();
      this.GroupTipo = new ButtonGroup();
      this.GroupOpcao = new ButtonGroup();
      this.GroupConta = new ButtonGroup();
      this.jPanel1 = new JPanel();
      this.labTitulo = new JLabel();
      this.labSubTitulo = new JLabel();
      this.jLabel6 = new JLabel();
      this.jSeparator1 = new JSeparator();
      this.jPanel2 = new JPanel();
      this.jPanel4 = new JPanel();
      this.btnCancelar = new JButton();
      this.btnImprimir = new JButton();
      this.jSeparator3 = new JSeparator();
      this.btnVisualizar = new JButton();
      this.pnlCorpo = new JPanel();
      this.txtData1 = new EddyFormattedTextField();
      this.jLabel3 = new JLabel();
      this.txtData2 = new EddyFormattedTextField();
      this.comboMes = new JComboBox();
      this.rdMensal = new JRadioButton();
      this.rdPeriodo = new JRadioButton();
      // DISPOSE_ON_CLOSE frees the dialog when the window is closed, the same as Cancelar.
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      this.setTitle("Imprimir");
      this.jPanel1.setBackground(new Color(237, 237, 237));
      this.jPanel1.setPreferredSize(new Dimension(100, 65));
      this.labTitulo.setFont(new Font("Dialog", 1, 14));
      this.labTitulo.setText("TRANSFER\u00caNCIAS BANC\u00c1RIAS");
      this.labSubTitulo.setFont(new Font("Dialog", 0, 11));
      this.labSubTitulo.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");
      // The icon comes from the classpath; if the resource is absent, getResource returns null and
      // the ImageIcon constructor throws, so the dialog cannot be built.
      this.jLabel6.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));
      this.jSeparator1.setBackground(new Color(239, 243, 231));
      this.jSeparator1.setForeground(new Color(183, 206, 228));
      GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
      this.jPanel1.setLayout(jPanel1Layout);
      // Title and subtitle stack on the left, and a gap that may grow up to Short.MAX_VALUE pushes
      // the icon to the right edge; the separator spans the full width below them.
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.labTitulo).add(this.labSubTitulo)).addPreferredGap(LayoutStyle.RELATED, 96, Short.MAX_VALUE).add(this.jLabel6).addContainerGap())
            .add(GroupLayout.TRAILING, this.jSeparator1, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE));
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(6, 6, 6).add(this.labTitulo).addPreferredGap(LayoutStyle.RELATED).add(this.labSubTitulo)).add(this.jLabel6)).addPreferredGap(LayoutStyle.UNRELATED).add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, 5, Short.MAX_VALUE)));
      this.getContentPane().add(this.jPanel1, "North");
      this.jPanel2.setPreferredSize(new Dimension(100, 50));
      this.jPanel2.setLayout(new BorderLayout());
      this.jPanel4.setBackground(new Color(237, 237, 237));
      this.jPanel4.setOpaque(false);
      this.btnCancelar.setBackground(new Color(250, 250, 250));
      this.btnCancelar.setFont(new Font("Dialog", 0, 11));
      this.btnCancelar.setMnemonic('C');
      // The label names F5 because eventoF5 runs the same fechar call as this button.
      this.btnCancelar.setText("F5 - Cancelar");
      this.btnCancelar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            DlgTransferencia.this.btnCancelarActionPerformed(evt);
         }
      });
      this.btnImprimir.setBackground(new Color(250, 250, 250));
      this.btnImprimir.setFont(new Font("Dialog", 0, 11));
      this.btnImprimir.setMnemonic('O');
      this.btnImprimir.setText("F6 - Imprimir");
      this.btnImprimir.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            DlgTransferencia.this.btnImprimirActionPerformed(evt);
         }
      });
      this.jSeparator3.setBackground(new Color(238, 238, 238));
      this.jSeparator3.setForeground(new Color(183, 206, 228));
      this.btnVisualizar.setBackground(new Color(250, 250, 250));
      this.btnVisualizar.setFont(new Font("Dialog", 0, 11));
      this.btnVisualizar.setMnemonic('O');
      this.btnVisualizar.setText("F7 - Visualizar");
      this.btnVisualizar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            DlgTransferencia.this.btnVisualizarActionPerformed(evt);
         }
      });
      GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
      this.jPanel4.setLayout(jPanel4Layout);
      // A leading container gap of at least 103 that can grow keeps the three buttons
      // right-aligned in the order Imprimir, Visualizar, Cancelar.
      jPanel4Layout.setHorizontalGroup(
         jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(103, Short.MAX_VALUE).add(this.btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(this.btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(this.btnCancelar).addContainerGap())
            .add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
      );
      jPanel4Layout.setVerticalGroup(
         jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(this.btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
      );
      this.jPanel2.add(this.jPanel4, "Center");
      this.getContentPane().add(this.jPanel2, "South");
      this.pnlCorpo.setBackground(new Color(255, 255, 255));
      this.txtData1.setForeground(new Color(0, 0, 255));
      this.txtData1.setFont(new Font("Dialog", 1, 11));
      // The masked text is passed as typed to Util.brToJavaDate in ok, so changing this mask
      // changes what that conversion receives.
      this.txtData1.setMask("##/##/####");
      this.txtData1.setName("");
      // Only the first date field has this listener; focusing it switches the filter to period
      // mode.
      this.txtData1.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent evt) {
            DlgTransferencia.this.txtData1FocusGained(evt);
         }
      });
      this.jLabel3.setFont(new Font("Dialog", 0, 11));
      this.jLabel3.setText("\u00e0");
      this.txtData2.setForeground(new Color(0, 0, 255));
      this.txtData2.setFont(new Font("Dialog", 1, 11));
      this.txtData2.setMask("##/##/####");
      this.txtData2.setName("");
      this.comboMes.setBackground(new Color(250, 250, 250));
      // ok turns the selected index into a month number by adding one, so the list must stay in
      // calendar order starting at JANEIRO; for example, ABRIL is index 3 and yields month 4.
      this.comboMes.setModel(new DefaultComboBoxModel(new String[]{"JANEIRO", "FEVEREIRO", "MAR\u00c7O", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));
      this.rdMensal.setBackground(new Color(255, 255, 255));
      this.GroupOpcao.add(this.rdMensal);
      this.rdMensal.setFont(new Font("Dialog", 0, 11));
      // Monthly mode is the default, and the combo model starts on its first item, so pressing F6
      // at once filters on month 1.
      this.rdMensal.setSelected(true);
      this.rdMensal.setText("Mensal:");
      this.rdMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.rdPeriodo.setBackground(new Color(255, 255, 255));
      this.GroupOpcao.add(this.rdPeriodo);
      this.rdPeriodo.setFont(new Font("Dialog", 0, 11));
      this.rdPeriodo.setText("Per\u00edodo:");
      this.rdPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
      this.pnlCorpo.setLayout(pnlCorpoLayout);
      // The date fields are fixed at 90 pixels wide and the "à" label at 6 pixels, while the month
      // combo stretches to line up with the period row.
      pnlCorpoLayout.setHorizontalGroup(
         pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(pnlCorpoLayout.createSequentialGroup().add(this.rdMensal).add(10, 10, 10).add(this.comboMes, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().add(this.rdPeriodo).addPreferredGap(LayoutStyle.RELATED).add(this.txtData1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.txtData2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))).addContainerGap(89, Short.MAX_VALUE))
      );
      pnlCorpoLayout.setVerticalGroup(
         pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap(36, Short.MAX_VALUE).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(44, 44, 44).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel3).add(this.txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.rdMensal).add(this.comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(23, 23, 23).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.rdPeriodo)))).add(23, 23, 23))
      );
      this.getContentPane().add(this.pnlCorpo, "Center");
      this.pack();
   }

   /**
    * Lets the user type a range without clicking rdPeriodo first; otherwise ok would still apply
    * the month filter and ignore the dates.
    */
   private void txtData1FocusGained(FocusEvent evt) {
      this.rdPeriodo.setSelected(true);
   }

   /**
    * Visualizar and F7 call ok with true, Imprimir and F6 with false; ok passes the flag unchanged
    * to RptListaTransferencia.
    */
   private void btnVisualizarActionPerformed(ActionEvent evt) {
      this.ok(true);
   }

   private void btnCancelarActionPerformed(ActionEvent evt) {
      this.fechar();
   }

   private void btnImprimirActionPerformed(ActionEvent evt) {
      this.ok(false);
   }

   /**
    * These hotkey handlers repeat the button actions, so the keyboard and mouse paths stay
    * identical.
    */
   protected void eventoF5() {
      this.fechar();
   }

   protected void eventoF6() {
      this.ok(false);
   }

   protected void eventoF7() {
      this.ok(true);
   }

   /**
    * acesso is set after initComponents; that order is harmless because only ok reads it, and ok
    * runs later from a button or hotkey.
    */
   public DlgTransferencia(Acesso acesso) {
      super(null, true);
      this.initComponents();
      this.centralizar();
      this.acesso = acesso;
   }

   /**
    * Called both on cancel and at the end of ok, so the dialog closes whether or not a report was
    * produced.
    */
   private void fechar() {
      this.dispose();
   }

   /**
    * Builds the query text in parts (select, where, order) and joins them only when the report is
    * created. The base WHERE limits rows to the organization id in Global.Orgao and the fiscal
    * year in Global.exercicio.
    */
   private void ok(Boolean visualizar) {
      String where = "WHERE T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND T.ID_EXERCICIO = " + Global.exercicio;
      String cmd = "";
      String ord = "";
      String subtitulo = "";
      String sql = "";
      int mes = 1;
      // Joins the transfer table to CONTABIL_CONTA twice, as O for the origin account and D for
      // the destination account, each matched on both account id and organization id. coalesce
      // turns a null account digit into an empty string so the report gets text in place of null.
      sql = "SELECT T.DATA, O.DIGITO_AGENCIA AS AG_DIGITO1, O.AGENCIA AS AG_ORIGEM, O.NOME AS ORIGEM, O.NUMERO AS CONTA_ORIGEM, coalesce(O.DIGITO_CONTA, '') AS DIG_ORIGEM, D.DIGITO_AGENCIA AS AG_DIGITO2, D.AGENCIA AS AG_DESTINO, D.NOME AS DESTINO, D.NUMERO AS CONTA_DESTINO, coalesce(D.DIGITO_CONTA, '') AS DIG_DESTINO, T.VALOR, T.DOCUMENTO\n,T.ID_ORIGEM\nFROM CONTABIL_TRANSF_BANCARIA T\nINNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\nINNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n";
      // The radio group guarantees that when rdMensal is not selected, rdPeriodo is, so the else
      // branch always means a date range.
      if (this.rdMensal.isSelected()) {
         // The subtitle pairs the month name with Global.exercicio; the month number then filters
         // through EXTRACT. For example, choosing MARÇO gives index 2, so the filter becomes
         // EXTRACT(MONTH FROM T.DATA) = 3.
         subtitulo = "REFER\u00caNCIA: " + this.comboMes.getSelectedItem().toString() + "/" + Global.exercicio + "    ";
         mes = this.comboMes.getSelectedIndex() + 1;
         where = where + " AND EXTRACT(MONTH FROM T.DATA) = " + mes;
      } else {
         // Both dates go through brToJavaDate and are then quoted into SQL. BETWEEN includes both
         // ends, so if the second date comes before the first, no rows match and the report comes
         // out empty.
         subtitulo = "PERIODO DE " + this.txtData1.getText() + " A " + this.txtData2.getText() + "    ";
         where = where + " AND T.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(this.txtData2.getText())) + '\n';
      }

      // ORDER BY begins with a space, so the query stays valid whether or not the WHERE clause
      // ended with the newline added in the period branch.
      ord = " ORDER BY T.DATA";
      System.out.println(sql + where + cmd + ord);
      // The report receives the access object, the preview flag, the full query, the subtitle and
      // the organization id; once it has been shown, the dialog disposes itself.
      RptListaTransferencia rpt = new RptListaTransferencia(this.acesso, visualizar, sql + where + cmd + ord, subtitulo, Global.Orgao.id);
      rpt.exibirRelatorio();
      this.fechar();
   }
}
