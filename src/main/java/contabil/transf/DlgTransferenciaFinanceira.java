/*
 * Shows a dialog for printing bank transfers. The user chooses all transfers or only checked
 * organs, a period and, optionally, only transfers between different organs. The constructor
 * builds the form, stores the Acesso connection and then loads the organ list, which needs that
 * connection. The list's model is kept in a field so that ok can read which items are checked. ok
 * turns the choices into one SQL string, hands it to RptListaTransferencia together with a
 * subtitle and the organ condition, shows the report and closes the dialog.
 */
package contabil.transf;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaTransferencia;

/**
 * F5, F6 and F7 from HotkeyDialog are routed to the same actions as the Cancelar, Imprimir and
 * Visualizar buttons.
 */
public class DlgTransferenciaFinanceira extends HotkeyDialog {

    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckTransf;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdOrgao;
    private JRadioButton rdTodos;
    private JScrollPane srcOrgao;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Database access passed to the constructor. preencherOrgao uses it to read organs, and ok
     * passes it on to the report.
     */
    private Acesso acesso;
    /**
     * Model of the organ check list, set by preencherOrgao. ok reads it, so ok depends on
     * preencherOrgao having run in the constructor.
     */
    private ListModel model;

    /**
     * Builds the three areas of the content pane: a header in NORTH, the button bar in SOUTH and
     * the options panel in CENTER. It then packs the dialog to the preferred sizes given in the
     * layouts.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        GroupTipo = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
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
        jSeparator1 = new JSeparator();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdOrgao = new JRadioButton();
        rdTodos = new JRadioButton();
        jSeparator5 = new JSeparator();
        srcOrgao = new JScrollPane();
        ckTransf = new JCheckBox();
        jLabel1 = new JLabel();

        // Closing the window disposes the dialog, which is also all that fechar does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("TRANSFERÊNCIAS BANCÁRIAS");
        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked on the left and the icon sits on the right. The gap
        // between them can stretch up to Short.MAX_VALUE when the dialog is widened.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo)).addPreferredGap(LayoutStyle.RELATED, 188, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(labSubTitulo)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only forwards to a private handler, so the hotkey methods below can
        // call the same logic.
        btnCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            @Override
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

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Buttons are right-aligned by a leading gap that grows from 158 pixels, and the separator
        // spans the full 477-pixel width above them.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(158, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(255, 255, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // Both date fields use a day/month/year mask. ok strips it with Util.desmascarar to test
        // whether anything was typed.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");
        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        rdOrgao.setBackground(new Color(255, 255, 255));
        // rdOrgao and rdTodos share GroupOpcao, so exactly one is selected. rdTodos starts
        // selected, which means the organ list is ignored until the user picks rdOrgao.
        GroupOpcao.add(rdOrgao);
        rdOrgao.setFont(new Font("Dialog", 0, 11));
        rdOrgao.setText("Somente para o(s) orgão(s)");
        rdOrgao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdTodos.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdTodos);
        rdTodos.setFont(new Font("Dialog", 0, 11));
        rdTodos.setSelected(true);
        rdTodos.setText("Todos as transferências");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckTransf.setBackground(new Color(255, 255, 255));
        ckTransf.setFont(new Font("Dialog", 0, 11));
        ckTransf.setText("Somente as trasnferencias entre orgaos");
        ckTransf.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Período:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Vertical order in the panel is: all-transfers option, organ option, the 138-pixel
        // scrolling organ list, the period fields, then the inter-organ checkbox.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(srcOrgao, GroupLayout.DEFAULT_SIZE, 453, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdTodos).add(rdOrgao).add(ckTransf).add(pnlCorpoLayout.createSequentialGroup().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(txtData1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(txtData2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))).add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(rdTodos).addPreferredGap(LayoutStyle.RELATED).add(rdOrgao).addPreferredGap(LayoutStyle.RELATED).add(srcOrgao, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel3).add(jLabel1).add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(ckTransf).addContainerGap()));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        pack();
    }//GEN-END:initComponents

    /**
     * Visualizar calls ok with true and Imprimir calls ok with false. The flag is passed unchanged
     * to RptListaTransferencia.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * F5 mirrors the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors Imprimir, asking ok for the non-preview report.
     */
    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }

    public DlgTransferenciaFinanceira(Acesso acesso) {
        super(null, true);
        // Components must exist before preencherOrgao runs, because it puts the list into srcOrgao
        // and its focus listener touches rdOrgao.
        initComponents();
        centralizar();
        // acesso has to be set before preencherOrgao, which issues its query through it.
        this.acesso = acesso;
        preencherOrgao();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Reads all organs ordered by id and builds a JList of check items from them, one per row. The
     * list goes into the srcOrgao scroll pane and its model is stored for ok.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the query's row count and then filled in the same pass that
        // advances the cursor with next.
        Object orgao[] = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // The displayed text is the id formatted with the ##.##.## mask, then a space and the
            // name. For a six-digit id 123456 this gives "12.34.56 " followed by the name. The raw
            // id is the second argument.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // createData turns each CampoValor into a CheckableItem through toString, so only the text
        // is kept, not the raw id.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        // The check marks come from each CheckableItem's own flag, drawn by CheckListRenderer. The
        // JList selection state does not decide which organs are included.
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A click toggles the flag of the item under the pointer and repaints only that
                // cell's bounds so the checkbox updates.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().
                        getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Giving the list focus switches the choice to rdOrgao, so checking organs implies the
        // organ-only option.
        lstOrgao.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                rdOrgao.setSelected(true);
            }
        });
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each element's toString in an unchecked CheckableItem. It pre-checks an item when the
     * first 8 characters of its text, the width of a ##.##.## id, equal Global.Orgao.id.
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
     * Holds a label and a checked flag for one list row. toString returns the label, which the
     * renderer shows and which ok slices to get the organ code.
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

        @Override
        public String toString() {
            return str;
        }
    }

    /**
     * A single JCheckBox instance renders every row. Each call resets its enabled state, check
     * state, font and text from the current item before returning itself.
     */
    class CheckListRenderer extends JCheckBox
            implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object
                value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Builds the WHERE clause in layers. The first layer limits rows to transfers touching the
     * current organ in the current exercise. Then the period is added, and then either the
     * inter-organ filter alone (rdTodos) or the organ list filter (rdOrgao). The SELECT, WHERE and
     * ORDER BY are concatenated, the report is shown, and the dialog is disposed.
     */
    private void ok(Boolean visualizar) {
        String where = "WHERE (T.ID_ORIGEM IN (" + Util.quotarStr(Global.Orgao.id) + ") OR T.ID_DESTINO IN (" + Util.quotarStr(Global.Orgao.id) + " ))"
                + "AND T.ID_EXERCICIO = " + Global.exercicio;
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";
        String data1 = "";
        String data2 = "";

        // data1 and data2 get a default or the typed date, and they bound the period filter below.
        if (Util.desmascarar(txtData1.getMask(), txtData1.getText()).trim().isEmpty()) {
            data1 = "01/01/" + Global.exercicio;
        } else {
            data1 = txtData1.getText();
        }
        if (Util.desmascarar(txtData2.getMask(), txtData2.getText()).trim().isEmpty()) {
            data2 = "01/01/" + Global.exercicio;
        } else {
            data2 = txtData2.getText();
        }

        where += " AND T.DATA BETWEEN "
                + Util.quotarStr(Util.brToJavaDate(data1))
                + " AND "
                + Util.quotarStr(Util.brToJavaDate(data2))
                + '\n';

        // CONTABIL_CONTA is joined twice, as O for the origin and D for the destination. Each join
        // matches both the account id and the organ of that side, so a transfer with no matching
        // account on either side is left out by the inner joins.
        sql = "SELECT T.DATA, T.ID_ORIGEM||' - '||O.NOME AS ORIGEM, O.NUMERO AS CONTA_ORIGEM, coalesce(O.DIGITO_AGENCIA, '') AS AG_DIGITO1, O.AGENCIA AS AG_ORIGEM, O.DIGITO_CONTA AS DIG_ORIGEM,\n"
                + "T.ID_DESTINO||' - '||D.NOME AS DESTINO,D.NUMERO AS CONTA_DESTINO, coalesce(D.DIGITO_AGENCIA, '') AS AG_DIGITO2, D.AGENCIA AS AG_DESTINO, D.DIGITO_CONTA AS DIG_DESTINO, T.VALOR, T.DOCUMENTO\n"
                + ",T.ID_ORIGEM\n"
                + "FROM CONTABIL_TRANSF_BANCARIA T\n"
                + "\n"
                + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
                + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n";
        String condicao = "";
        String virgula = "";
        CheckableItem item;
        int n = model.getSize();

        // Collects a quoted code for each checked item from the first two characters of its text
        // plus "0000". For an item "12.34.56 Name" this appends '120000', and each entry ends with
        // a comma.
        for (int i = 0; i < n; i++) {
            item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }

        if (rdOrgao.isSelected()) {
            // Strips the trailing comma. If no item is checked, the current organ is used alone.
            if (condicao.length() == 0) {
                condicao = Util.quotarStr(Global.Orgao.id) + ",";
            }
            // Removing the last character drops the trailing comma. For example,
            // '120000','130000', becomes '120000','130000'.
            condicao = condicao.substring(0, condicao.length() - 1);
        } else {
            // With rdTodos selected the checked items are discarded and an empty condition is
            // passed to the report.
            condicao = "";
        }

        System.out.println(condicao);

        if (rdTodos.isSelected()) {
            // The subtitle uses the raw field text, not data1 and data2, so blank fields show as
            // the empty mask rather than the default dates.
            subtitulo = "TRANSFERÊNCIAS FINANCEIRAS - " + txtData1.getText() + " A " + txtData2.getText() + "    ";

            // With the checkbox set, transfers whose origin and destination organ are the same are
            // excluded.
            if (ckTransf.isSelected()) {
                where += " AND T.ID_ORIGEM <> T.ID_DESTINO";
            }
        } else {
            subtitulo = "TRANSFERÊNCIAS FINANCEIRAS PERIODO DE " + txtData1.getText() + " A " + txtData2.getText() + "    ";

            // Under rdOrgao both the origin and the destination must be in the checked list or be
            // the current organ, which is always appended to each IN list. The else branch adds
            // the same filter plus the exclusion of same-organ transfers.
            if (!ckTransf.isSelected()) {
                where += " AND (T.ID_DESTINO IN (" + condicao + "," + Util.quotarStr(Global.Orgao.id) + ") and T.ID_ORIGEM IN (" + condicao + "," + Util.quotarStr(Global.Orgao.id) + ")) ";
            } else {
                where += " AND (T.ID_DESTINO IN (" + condicao + "," + Util.quotarStr(Global.Orgao.id) + ") and T.ID_ORIGEM IN (" + condicao + "," + Util.quotarStr(Global.Orgao.id) + ")) AND T.ID_ORIGEM <> T.ID_DESTINO";
            }
        }

        // Rows are ordered by transfer date only.
        ord = " ORDER BY T.DATA";
        System.out.println(sql + where + cmd + ord);
        // The report receives the connection, the preview flag, the complete SQL, the subtitle and
        // the organ condition string. The condition is the comma-separated codes under rdOrgao and
        // empty otherwise.
        RptListaTransferencia rpt = new RptListaTransferencia(acesso, visualizar,
                sql + where + cmd + ord, subtitulo, condicao);
        rpt.exibirRelatorio();

        // The dialog is disposed after exibirRelatorio returns, whichever of the two report modes
        // was used.
        fechar();
    }
}
