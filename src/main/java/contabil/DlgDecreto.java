/*
 * Shows a modal dialog for choosing one internal-transfer decree and then printing or previewing
 * its report. The Acesso constructor builds the widgets, centres the window and fills the combo
 * box from a query filtered by the organ and exercise held in Global, plus credit type 99. The
 * print and preview buttons and the F5 and F6 hooks all end in ok or fechar. ok reads the selected
 * CampoValor, collects the id of every row in CONTABIL_ORGAO from a second query, builds an SQL
 * filter fragment and hands it with the decree id to RptDecreto before disposing the dialog.
 * acesso must be set before either query runs, and the constructor's order ensures that.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import relatorio.RptDecreto;

public class DlgDecreto extends HotkeyDialog {

    private javax.swing.ButtonGroup GroupOpcao;
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Holds the CampoValor items added by preencherDecreto, highest decree id first; ok casts the
     * selected item back to CampoValor, so any other item type here would throw a
     * ClassCastException there.
     */
    private javax.swing.JComboBox txtDecreto;
    // End of variables declaration

    private void initComponents() {
        // GEN-BEGIN:initComponents
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupOpcao = new javax.swing.ButtonGroup();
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
        txtDecreto = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();

        // Closing the window disposes it, which is the same effect fechar has for Cancelar and F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("DECRETO DE TRANSFERÊNCIA INTERNA");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // The header puts the title and subtitle in one left column and pushes the printer icon to
        // the right edge through a gap that can grow up to Short.MAX_VALUE.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        // Vertically the two labels stack with a related gap, while the icon stretches to the full
        // height beside them and is anchored to the trailing edge.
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
        // Header goes north, the button bar south and the decree selector centre in the content
        // pane's BorderLayout.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only forwards to its handler method, so behaviour belongs in those
        // handlers rather than here.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The buttons sit right-aligned in the order Imprimir, Visualizar, Cancelar with a fixed
        // 20-pixel right margin; the separator spans the full width above them, with 348 pixels
        // preferred.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .add(20, 20, 20))
        );

        // Vertically a 10-pixel separator comes first, then the buttons on one baseline;
        // Visualizar and Cancelar are fixed at 25 pixels high, while Imprimir may stretch.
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
        jLabel1.setText("Nº do decreto");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The label and the combo share one left column; the combo is fixed at 127 by 21 pixels,
        // and the trailing gap absorbs any extra width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(txtDecreto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 127, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDecreto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sets the preferred size, but the constructor then calls centralizar_form, whose
        // setSize replaces it with 385 by 230.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnVisualizarActionPerformed
        // Preview path: passes true as ok's visualizar argument, which is forwarded unchanged to
        // RptDecreto.
        ok(true);
    }// GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }// GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnImprimirActionPerformed
        // Print path: identical to preview except that it passes false.
        ok(false);
    }// GEN-LAST:event_btnImprimirActionPerformed

    /**
     * HotkeyDialog hook; F5 closes without printing, matching the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 behaves exactly like the Imprimir button.
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }

    private class EventoF3 extends AbstractAction {

        public void actionPerformed(java.awt.event.ActionEvent evt) {
        }
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(java.awt.event.ActionEvent evt) {
        }
    }

    /**
     * Key actions for the bindings made in configurarAtalhos; this one repeats eventoF5 and the
     * next one repeats eventoF6.
     */
    private class EventoF5 extends AbstractAction {

        public void actionPerformed(java.awt.event.ActionEvent evt) {
            fechar();
        }
    }

    private class EventoF6 extends AbstractAction {

        public void actionPerformed(java.awt.event.ActionEvent evt) {
            ok(false);
        }
    }

    private class EventoF12 extends AbstractAction {

        public void actionPerformed(java.awt.event.ActionEvent evt) {
        }
    }

    /**
     * On Enter, focus moves to the next component unless the focused component's class is exactly
     * JButton. Because the test uses getClass rather than instanceof, a subclass of JButton still
     * passes focus on, while a plain button keeps it.
     */
    private class EventoENTER extends AbstractAction {

        public void actionPerformed(java.awt.event.ActionEvent evt) {
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    // Variaveis
    private Acesso acesso;
    // -----------------------------------------------------------------------------
    // Eventos
    private EventoF3 evF3 = new EventoF3();
    /**
     * One action instance per key, created with the dialog, so configurarAtalhos registers these
     * same objects in pnlCorpo's ActionMap.
     */
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Binds F3, F4, F5, F6, F12 and Enter on pnlCorpo with WHEN_IN_FOCUSED_WINDOW, so each key
     * fires while any component of this window has focus; each InputMap name must match its
     * ActionMap key exactly, or the keystroke does nothing.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    // -----------------------------------------------------------------------------
    private int n_tent = 0;

    /**
     * Creates new form DlgDecreto
     */
    public DlgDecreto(java.awt.Frame parent, boolean modal) {
        // Only calls the HotkeyDialog constructor; no widgets exist yet, so the Acesso constructor
        // follows it with initComponents.
        super(parent, modal);
    }

    public DlgDecreto(Acesso acesso) {
        // Order matters: initComponents creates txtDecreto, and acesso must be assigned before
        // preencherDecreto runs its query through acesso.newQuery.
        this(null, true);
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        preencherDecreto();
    }

    private void fechar() {
        // Releases the window; Cancelar, F5 and the end of ok all close the dialog through here.
        dispose();
    }

    public void centralizar_form() {
        // The size is fixed first so that the centring below uses it. The cast applies to the
        // difference before the integer division, so on a 1920 by 1080 screen x is (1920 - 385) /
        // 2 = 767 and y is (1080 - 230) / 2 = 425.
        setSize(385, 230);
        java.awt.Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    private void ok(Boolean visualizar) {
        String sql = "", idDecreto;
        CampoValor selecionado = (CampoValor) txtDecreto.getSelectedItem();
        // With no decree selected, nothing happens and the dialog stays open.
        if (selecionado == null) {
            return;
        }
        idDecreto = selecionado.getId();
        String orgaos = "";
        sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n"
                + "ORDER BY ID_ORGAO";
        EddyDataSource.Query qry_ = acesso.newQuery(sql);
        // Joins every organ id, each passed through Util.quotarStr, with ", " between them. The
        // separator is added only once the string is non-empty, so three rows give q1, q2, q3 with
        // no leading comma. With no rows the list stays empty and the fragment reads IN ().
        while (qry_.next()) {
            if (!orgaos.equals("")) {
                orgaos += ", ";
            }
            orgaos += Util.quotarStr(qry_.getString("ID_ORGAO"));
        }
        // The fragment starts with AND and uses the aliases C and PD. It limits rows to
        // Global.exercicio, the collected organs and the chosen decree id, and it goes to
        // RptDecreto together with idDecreto and the visualizar flag.
        sql = "AND C.ID_EXERCICIO = " + Global.exercicio + " AND C.ID_ORGAO IN (" + orgaos + ")\n"
                + "AND PD.ID_DECRETO = " + Util.quotarStr(idDecreto);
        RptDecreto rpt = new RptDecreto(this, acesso, visualizar, sql, idDecreto);
        // The dialog is disposed only after exibirRelatorio returns.
        rpt.exibirRelatorio();
        fechar();
    }

    private void preencherDecreto() {
        String sql = "";
        // Lists the distinct decree ids of credit type 99 for the current organ and exercise,
        // reached by joining decree to law and to its publication, and sorted in descending order
        // so the highest id appears first.
        sql = "SELECT distinct PD.ID_DECRETO FROM CONTABIL_DECRETO DE \n"
                + " INNER JOIN CONTABIL_LEI L ON DE.ID_LEI = L.ID_LEI\n"
                + " INNER JOIN CONTABIL_PUBLICA_DECRETO PD ON DE.ID_PLUBLICA_DESCRETO = PD.ID_PLUBLICA_DESCRETO\n"
                + " WHERE DE.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND DE.ID_EXERCICIO = " + Global.exercicio + "\n"
                + " AND DE.ID_TIPOCRED = 99\n"
                + " ORDER BY PD.ID_DECRETO DESC";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            String maskDecreto = "";
            String decreto = qry.getString(1);
            // Builds a mask with one '#' for each character before the last four, then appends
            // "/####". A 7-character id gives "###/####"; an id of four characters or fewer gives
            // just "/####", because the loop never runs.
            for (int x = 0; x < decreto.length() - 4; x++) {
                maskDecreto += "#";
            }
            // The displayed label is the masked text, while the raw value of column 1 is passed as
            // the second argument, so the stored id keeps its unmasked form.
            CampoValor cv = new CampoValor(Util.mascarar(maskDecreto + "/####", decreto), qry.getString(1));
            txtDecreto.addItem(cv);
        }
    }
}
