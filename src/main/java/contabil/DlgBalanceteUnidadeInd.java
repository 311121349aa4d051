/*
 * Shows a dialog where the user picks a month and a unit, then prints or previews one of two
 * balance-sheet reports for that unit. The constructor that takes an Acesso builds the components,
 * stores the connection and report type, and fills the month list and the unit list. The unit list
 * comes from a CONTABIL_UNIDADE query for the current exercise. It then preselects the current
 * competence month and sets the title. The Imprimir and Visualizar buttons call ok with false or
 * true, and Cancelar disposes the window. The tipo string picks which units are listed and which
 * report class ok builds.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.balancete.RptBalanceteSubUA;
import relatorio.balancete.RptBalanceteSubUnidade;

/**
 * Dialogo para impressao do balancete mensal de uma unidade.
 * 
 */
public class DlgBalanceteUnidadeInd extends HotkeyDialog {

    private JButton btnImprimir;
    private JComboBox comboMes;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labMes;
    private JLabel labMes1;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Unit selector; each item is a CampoValor whose label is "id - name" and whose value is the
     * unit id that ok uses in the report filter.
     */
    private JComboBox txtUnidade_;
    /**
     * Database access used both for the unit query and by the report classes; it is set only by
     * the constructor that takes an Acesso.
     */
    private Acesso acesso;
    ListModel model;
    /**
     * Report type: "BSUA" lists type U units and runs RptBalanceteSubUA, "BSU" runs
     * RptBalanceteSubUnidade, and any other value lists type E units while ok produces no report.
     */
    private String tipo;

    /**
     * Builds three regions with GroupLayout: a header with title, subtitle and print icon at the
     * top, month and unit selectors in the center, and a button bar at the bottom, then packs the
     * dialog to the preferred sizes.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir = new JButton();
        pnlCorpo = new JPanel();
        labMes = new JLabel();
        comboMes = new JComboBox();
        txtUnidade_ = new JComboBox();
        labMes1 = new JLabel();

        // Disposing on close matches what fechar does, so closing the window and pressing Cancelar
        // end the same way.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        // Placeholder title; the Acesso constructor replaces it with the titulo argument after
        // this method runs.
        labTitulo.setText("BALANCETES MENSAIS");

        labSubTitulo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labSubTitulo.setText("Selecione o mês para impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 224, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(24, 24, 24)
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(11, 11, 11)
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.UNRELATED)))
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jButton3.setBackground(new Color(250, 250, 250));
        jButton3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Each button listener only forwards to its handler method, so the handlers hold the real
        // behaviour.
        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jButton2.setMnemonic('O');
        // The F5, F6 and F7 labels are only text here; no key binding is set in this method.
        jButton2.setText("F7 - Visualizar");
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(137, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton3)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));
        labMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labMes.setText("Mês:");

        comboMes.setBackground(new Color(250, 250, 250));
        comboMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // This twelve-month model is temporary: preencherMes clears it and installs thirteen
        // items, starting with the opening-of-year entry.
        comboMes.setModel(new DefaultComboBoxModel(new String[]{
            "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"
        }));

        txtUnidade_.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labMes1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labMes1.setText("Unidade:");
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(labMes)
                    .add(labMes1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtUnidade_, 0, 384, Short.MAX_VALUE)
                    .add(comboMes, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(17, 17, 17)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labMes)
                    .add(comboMes, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtUnidade_, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labMes1))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        // Sends the report straight to printing; the Visualizar button passes true to preview it
        // instead.
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        ok(true);
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Construtor
     * @param parent
     * @param modal
     */
    public DlgBalanceteUnidadeInd(java.awt.Frame parent, boolean modal) {
        // Only sets the owner and modality and creates no components; the Acesso constructor calls
        // initComponents itself.
        super(parent, modal);
    }

    /** Creates new form DlgBalanceteUnidadeInd */
    public DlgBalanceteUnidadeInd(Acesso acesso, String titulo, String tipo) {
        // No owner frame and non-modal, so the caller keeps control once the dialog is shown.
        this(null, false);
        // Must run first, because preencherMes, preencherUnidade and the selection below all use
        // combos created here.
        initComponents();

        this.acesso = acesso;
        // acesso and tipo are assigned before preencherUnidade, which reads both to build and run
        // its query.
        this.tipo = tipo;      
        preencherMes();
        preencherUnidade();
        // Because index 0 is the opening entry, an index equals its month number, so a value of 3
        // selects MARÇO.
        comboMes.setSelectedIndex(Global.Competencia.mes);
        labTitulo.setText(titulo);
    }

    /**
     * Sair da janela
     */
    private void fechar() {
        dispose();
    }

    /**
     * Swaps the designer's month list for thirteen CampoValor items, keeping position and month
     * number aligned from 0 to 12; ok depends on this when it passes getSelectedIndex as the
     * month.
     */
    private void preencherMes() {
        comboMes.removeAllItems();
        comboMes.addItem(new CampoValor("ABERTURA EXERCICIO", "0"));
        comboMes.addItem(new CampoValor("JANEIRO", "1"));
        comboMes.addItem(new CampoValor("FEVEREIRO", "2"));
        comboMes.addItem(new CampoValor("MARÇO", "3"));
        comboMes.addItem(new CampoValor("ABRIL", "4"));
        comboMes.addItem(new CampoValor("MAIO", "5"));
        comboMes.addItem(new CampoValor("JUNHO", "6"));
        comboMes.addItem(new CampoValor("JULHO", "7"));
        comboMes.addItem(new CampoValor("AGOSTO", "8"));
        comboMes.addItem(new CampoValor("SETEMBRO", "9"));
        comboMes.addItem(new CampoValor("OUTUBRO", "10"));
        comboMes.addItem(new CampoValor("NOVEMBRO", "11"));
        comboMes.addItem(new CampoValor("DEZEMBRO", "12"));
    }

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

    //<editor-fold defaultstate="collapsed" desc="ok">    
    private void ok(boolean visualizar) {
        String condicao = "";

        // If the unit list is empty, getSelectedItem returns null and no report is produced.
        CampoValor cv = (CampoValor) txtUnidade_.getSelectedItem();
        if (cv == null) {
            return;
        }
        // The unit id goes through Util.quotarStr before being handed to the report as its unit
        // condition.
        condicao = Util.quotarStr(cv.getId());

        if (tipo.equals("BSUA")) {
            // The report gets the month index (0 for the opening entry, 1 to 12 for months), the
            // exercise year as a string, and the month item's toString text as its label.
            RptBalanceteSubUA rpt = new RptBalanceteSubUA(this, acesso, visualizar, comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao, true);
            rpt.exibirRelatorio();
        } else if (tipo.equals("BSU")) {
            RptBalanceteSubUnidade rpt = new RptBalanceteSubUnidade(this, acesso, visualizar, comboMes.getSelectedIndex(), Global.exercicio + "", comboMes.getSelectedItem().toString(), condicao, true);
            rpt.exibirRelatorio();
        }
        
    }
    //</editor-fold>    

    private void preencherUnidade() {
        String tipoSql = "";

        // "BSUA" maps to unit type U and every other tipo maps to E, so "BSU" lists type E units.
        if (tipo.equals("BSUA")) {
            tipoSql = "U";
        } else {
            tipoSql = "E";
        }

        // Both values are fixed by the code above: tipoSql is U or E and the exercise is
        // Global.exercicio. Ordering by ID_UNIDADE fixes the order of the combo entries.
        String sql = "select ID_UNIDADE, NOME \n"
                + "from CONTABIL_UNIDADE \n"
                + "where TIPO_UNIDADE = '" + tipoSql + "' "
                + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "order by ID_UNIDADE";

        ResultSet qry = acesso.getQuery(sql);

        try {            
            while (qry.next()) {
                // Column 1 serves twice, as the prefix of the visible label and as the item's id
                // value, so "10 - FINANCAS" would carry the value "10".
                txtUnidade_.addItem(new CampoValor(qry.getString(1)  + " - " + qry.getString(2), qry.getString(1)));
            }
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
    }    
}
