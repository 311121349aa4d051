/*
 * Lets the user pick a resource, a date range and either liquidated or paid amounts, then hands
 * those choices to RptFluxoRecurso to print or preview a cash-flow report. The Acesso constructor
 * builds the widgets, sizes and centres the window, stores the database access, loads the resource
 * combo from CONTABIL_RECURSO and sets both dates to today. The buttons and the F5, F6 and F7
 * hotkeys lead to two actions: fechar disposes the dialog, and ok reads the form, runs the report
 * and then disposes the dialog. The acesso field is used by both the combo loader and ok, so it
 * has to be set before either runs.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

import relatorio.tesouraria.RptFluxoRecurso;

public class DlgFluxoRecurso extends HotkeyDialog {

    /**
     * Makes the Liquidada and Paga radio buttons mutually exclusive; since Liquidada starts
     * selected, ok always finds exactly one of them on.
     */
    private ButtonGroup GroupOpcao;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel2;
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
    private JRadioButton rdLiquidada;
    private JRadioButton rdPaga;
    /**
     * Start and end of the period, both under the ##/##/#### mask and both filled with today's
     * date by the Acesso constructor.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Holds CampoValor items whose value is the raw resource id, while the visible text is the
     * masked id followed by the name.
     */
    private JComboBox txtRecurso;
    /**
     * Database access used to load the resources and whose getSgbd value is passed to
     * Util.parseSqlDate when ok formats the dates.
     */
    private Acesso acesso;

    /**
     * Builds the header with title, subtitle and icon in the North, the button bar in the South
     * and the form body in the Center, then packs; the packed size is later replaced by
     * centralizar_form.
     */
    private void initComponents() {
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
        jLabel1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        txtRecurso = new JComboBox<>();
        jLabel2 = new JLabel();
        rdLiquidada = new JRadioButton();
        rdPaga = new JRadioButton();
        // Closing the window releases it the same way fechar does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("FLUXO DE CAIXA POR RECURSO");
        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 146, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(labSubTitulo)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(jPanel1, "North");
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("SansSerif", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("SansSerif", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setForeground(new Color(183, 206, 228));
        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("SansSerif", 0, 11));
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
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(101, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        jPanel2.add(jPanel4, "Center");
        getContentPane().add(jPanel2, "South");
        pnlCorpo.setBackground(new Color(255, 255, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        jLabel1.setFont(new Font("SansSerif", 1, 11));
        jLabel1.setForeground(new Color(0, 0, 255));
        jLabel1.setText("Per\u00edodo:");
        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("SansSerif", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        jLabel3.setFont(new Font("SansSerif", 1, 11));
        jLabel3.setForeground(new Color(0, 0, 255));
        jLabel3.setText("\u00e0");
        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("SansSerif", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        txtRecurso.setBackground(new Color(255, 255, 255));
        jLabel2.setFont(new Font("SansSerif", 1, 11));
        jLabel2.setForeground(new Color(0, 0, 255));
        jLabel2.setText("Selecione o Recurso:");
        rdLiquidada.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdLiquidada);
        rdLiquidada.setFont(new Font("SansSerif", 0, 11));
        // With Liquidada preselected, tipo stays 0 unless the user switches to Paga.
        rdLiquidada.setSelected(true);
        rdLiquidada.setText("Liquidada");
        rdPaga.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdPaga);
        rdPaga.setFont(new Font("SansSerif", 0, 11));
        rdPaga.setText("Paga");
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jLabel2).addContainerGap(320, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(txtRecurso, 0, 423, Short.MAX_VALUE).addContainerGap()).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdPaga).add(rdLiquidada).add(jLabel1).add(pnlCorpoLayout.createSequentialGroup().add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel3).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))).addContainerGap(245, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(jLabel2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(jLabel1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel3).add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(18, 18, 18).add(rdLiquidada).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rdPaga).addContainerGap(18, Short.MAX_VALUE)));
        getContentPane().add(pnlCorpo, "Center");
        pack();
    }

    /**
     * Visualizar passes true as ok's visualizar flag and Imprimir passes false; the flag goes
     * straight through to RptFluxoRecurso.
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
      * F5, F6 and F7 repeat the Cancelar, Imprimir and Visualizar buttons, whose labels show these
      * keys.
      */
     protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
      ok(true);
    }

    private int n_tent = 0;

    /**
     * Only calls the superclass; no widgets are built here, so a dialog made with just this
     * constructor has none of the form.
     */
    public DlgFluxoRecurso(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Creates a modal dialog with no owner frame. The order matters: initComponents must run
     * before centralizar_form, whose setSize overrides the packed size, and before
     * preencherRecurso, which fills txtRecurso; acesso must be assigned before preencherRecurso
     * queries through it.
     */
    public DlgFluxoRecurso(Acesso acesso) {
        this(null, true);
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        preencherRecurso();
	txtData1.setText(Util.hoje());   
	// The period defaults to a single day, from today to today.
	txtData2.setText(txtData1.getText());      
    }

    private void fechar() {
        dispose();
    }

    /**
     * Fixes the size at 485 by 320 and centres the dialog; on a 1920 by 1080 screen x = (1920 -
     * 485) / 2 = 717 and y = (1080 - 320) / 2 = 380.
     */
    public void centralizar_form() {
        setSize(485, 320);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }
    
    /**
     * Loads every CONTABIL_RECURSO row with NIVEL above 0, in id order, into the combo. Each item
     * shows the id passed through Util.mascarar with the ##.###.#### mask, then " - " and the
     * name, but keeps the unmasked id as its value for ok. If the query returns no rows the combo
     * stays empty.
     */
    private void preencherRecurso() {
      String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL > 0 ORDER BY ID_RECURSO";
      Vector qry = acesso.getMatrizPura(sql);
      for (int i = 0; i < qry.size(); i++) {
         Object[] item = (Object[]) qry.get(i);
            txtRecurso.addItem(new CampoValor(Util.mascarar("##.###.####", Util.extrairStr(item[0]))+" - "+Util.extrairStr(item[1]), Util.extrairStr(item[0])));
         }  
    }
    
    /**
     * Reads the form and runs the report. The period is sent as one string, the two dates
     * formatted by Util.parseSqlDate and joined with " AND ", alongside the raw date texts. The
     * resource id is quoted with Util.quotarStr and the name is the combo item's full text. A
     * resource must be selected: with an empty combo getSelectedItem returns null and the getId
     * call throws before any report is built.
     */
    private void ok(Boolean visualizar){
       String cmd = ""; 
       String ord = "";
       String sql = "";
       String data1 = txtData1.getText();
       String data2 = txtData2.getText();
       String where = Util.parseSqlDate(data1.toString(), acesso.getSgbd()) +" AND "+ Util.parseSqlDate(data2.toString(), acesso.getSgbd()); 
       String id_recurso = Util.quotarStr(((CampoValor)txtRecurso.getSelectedItem()).getId());
       String nome_recurso = txtRecurso.getSelectedItem().toString();
       System.out.println(sql+where+cmd+ord);
       // tipo is 0 when Liquidada is selected and 1 when Paga is.
       int tipo = 0;
       if (rdPaga.isSelected()) {
          tipo = 1;
       } 
       RptFluxoRecurso rpt = new RptFluxoRecurso(this, acesso, where, visualizar, data1, data2, id_recurso, nome_recurso, tipo);
       // The dialog is disposed once the report call returns, whether the report was printed or
       // previewed.
       rpt.exibirRelatorio();
       fechar();
    }
}
