/*
 * Lists the cash dates stored in CONTABIL_CAIXA for the organ id in Global.Orgao and
 * Global.exercicio, then runs RptBoletimPagto for the chosen date. The constructor fills the combo
 * box from the database with the newest date first. Printing (F6 or Imprimir) and previewing (F7
 * or Visualizar) both go through ok and differ only in the visualizar flag they pass. Cancel, F5
 * and the window's close button just dispose, and ok disposes after running the report.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

import relatorio.tesouraria.RptBoletimPagto;

/**
 * Modal hotkey dialog that is fully built only by the Acesso constructor; the (Frame, boolean)
 * constructor skips component creation and the date query.
 */
public class DlgBoletimPagto extends HotkeyDialog {

    /**
     * Lays out a title strip at the top, the date combo in the centre and the Imprimir, Visualizar
     * and Cancelar buttons at the bottom. The layout sizes are preferred sizes only, since the
     * separators and gaps can stretch to Short.MAX_VALUE.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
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
        // The combo holds CampoValor objects rather than plain strings, and ok reads the selected
        // one through toString.
        txtData = new JComboBox<>();
        jLabel1 = new JLabel();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("BOLETIM DE PAGAMENTO");
        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 81, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(labSubTitulo)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(jPanel1, "North");
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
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
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(51, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        jPanel2.add(jPanel4, "Center");
        getContentPane().add(jPanel2, "South");
        pnlCorpo.setBackground(new Color(255, 255, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        txtData.setBackground(new Color(250, 250, 250));
        jLabel1.setText("Data do caixa:");
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtData, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE).add(jLabel1)).addContainerGap(231, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).add(26, 26, 26).add(jLabel1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addContainerGap(25, Short.MAX_VALUE)));
        getContentPane().add(pnlCorpo, "Center");
        pack();
    }

    /**
     * Passes true as the visualizar argument, while Imprimir and F6 pass false; this flag is the
     * only difference between the two report paths.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * F5 mirrors the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors the Imprimir button, calling ok(false).
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 mirrors the Visualizar button, calling ok(true).
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Filled once by preencherCaixa; it is the only input the report takes from this dialog
     * besides acesso.
     */
    private JComboBox txtData;
    /**
     * Used by preencherCaixa for the query and handed on to the report, so it must be set before
     * preencherCaixa runs.
     */
    private Acesso acesso;
    private int n_tent = 0;

    public DlgBoletimPagto(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters. initComponents must create txtData, and acesso must be assigned before
     * preencherCaixa queries and fills the combo; otherwise a NullPointerException would be
     * thrown.
     */
    public DlgBoletimPagto(Acesso acesso) {
        this(null, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
        preencherCaixa();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Takes the displayed dd/MM/yyyy text of the selected CampoValor, which the report parses for
     * its filter and shows in its subtitle. The dialog always closes after the report call,
     * whether it was printed or previewed.
     */
    private void ok(Boolean visualizar) {
        // If the query returned no dates, getSelectedItem is null and no report is run.
        if (txtData.getSelectedItem() == null) {
            Util.mensagemAlerta("Nenhuma data de caixa disponível.");
            return;
        }
        String data1 = txtData.getSelectedItem().toString();
        RptBoletimPagto rpt = new RptBoletimPagto(acesso, visualizar, data1);
        rpt.exibirRelatorio();
        fechar();
    }

    /**
     * Appends one item per row without clearing earlier items, so it relies on being called only
     * once, from the constructor.
     */
    private void preencherCaixa() {
        // The organ id is quoted through Util.quotarStr, while the exercise is concatenated as it
        // is. DESC ordering puts the latest date first, and a JComboBox selects the first item
        // added to an empty model, so that latest date is the default selection.
        String sql = "SELECT DATA FROM CONTABIL_CAIXA WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = "
                + Global.exercicio
                + " ORDER BY DATA DESC";
        // Column 1 is DATA, the only selected column. The loop adds items in result order, so the
        // combo's order matches the query's descending dates.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            // Each item pairs the date converted to Brazilian format, which is shown and what the
            // report receives, with the raw database string.
            CampoValor cv = new CampoValor(Util.parseSqlToBrDate(qry.getString(1)), qry.getString(1));
            txtData.addItem(cv);
        }
    }
}
