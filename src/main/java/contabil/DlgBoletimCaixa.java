/*
 * Shows a modal dialog where the user picks a cash date from the CONTABIL_CAIXA rows of the
 * current órgão and exercício. It then builds a SQL query for that day and hands it to
 * RptBoletimCaixa for printing or preview. The Acesso constructor builds the widgets, sizes and
 * centres the window, stores the connection and fills the date combo, in that order. The print,
 * preview and cancel buttons and the F5/F6 hooks all end in ok or fechar, and ok disposes the
 * dialog once the report has been shown.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import relatorio.tesouraria.RptBoletimCaixa;

public class DlgBoletimCaixa extends HotkeyDialog {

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
     * Holds one CampoValor per CONTABIL_CAIXA row, newest date first; ok reads its selected item
     * to filter the report query.
     */
    private javax.swing.JComboBox txtData;

    /**
     * Lays out three regions in the content pane's BorderLayout: the title header in the north,
     * the button bar in the south and the date panel in the centre. It must run before
     * preencherCaixa, because it creates txtData.
     */
    private void initComponents() {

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
        txtData = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();

        // Closing the window frees the dialog the same way fechar does, and no report is produced.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("BOLETIM DE CAIXA");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 94, Short.MAX_VALUE)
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
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header panel holds only static labels and an icon loaded from the classpath; a
        // missing image resource would make getResource return null here.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // Imprimir prints straight away by calling ok(false), while Visualizar below calls
        // ok(true) to preview.
        btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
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

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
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
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(57, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The button panel sits in the centre of jPanel2, and jPanel2 fills the south edge at a
        // preferred height of 50.
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setText("Data do Caixa");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel1))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 171, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(30, 30, 30)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(32, 32, 32))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the window from the layouts, but centralizar_form later replaces that size
        // with a fixed 385 x 230.
        pack();
    }

    /**
     * The preview path passes true, which reaches RptBoletimCaixa as its visualizar flag.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * The print path passes false, so the report is sent to print rather than shown on screen.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * The F5 hook does the same as the Cancelar button: it disposes the dialog without running any
     * query.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * The F6 hook matches the Imprimir button, so the keyboard can print; preview has no hook
     * here.
     */
    protected void eventoF6() {
        ok(false);
    }

    // ######################################################
    // Métodos de atalhos de teclas
    // ######################################################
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
            fechar();
        }
    }

    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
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
         * Makes Enter act like Tab by moving focus to the next component. The test compares the
         * exact class, so a subclass of JButton still passes focus on.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            // Enter em botão não passa o foco adiante
            if (c.getClass() != javax.swing.JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * Each action is created once per dialog and registered in pnlCorpo's ActionMap by
     * configurarAtalhos under the key names used there.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    /**
     * Set only by the Acesso constructor and left null by the Frame constructor; preencherCaixa
     * and ok both depend on it.
     */
    private Acesso acesso;

    /**
     * Binds to pnlCorpo's WHEN_IN_FOCUSED_WINDOW map, so each key fires while focus is anywhere in
     * this dialog's window. The string name links the InputMap entry to the ActionMap entry, so
     * the two must be spelled the same.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    // ######################################################

    public DlgBoletimCaixa(Frame parent, boolean modal) {
        // Builds no widgets and loads no data; the Acesso constructor calls it first and then does
        // all the setup.
        super(parent, modal);
    }

    public DlgBoletimCaixa(Acesso acesso) {
        // The order matters: initComponents creates txtData, and centralizar_form must run after
        // pack so that its fixed size wins.
        this(null, true);
        initComponents();
        centralizar_form();
        // Must be assigned before preencherCaixa, which runs its query through this connection.
        this.acesso = acesso;
        preencherCaixa();
    }

    private void fechar() {
        dispose();
    }

    private void centralizar_form() {
        // The cast applies to the difference and the halving is integer division. On a 1920 x 1080
        // screen, x = (1920 - 385) / 2 = 767 and y = (1080 - 230) / 2 = 425.
        setSize(385, 230);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * visualizar is true for preview and false for print. Both paths build the same SQL, pass it
     * to the report and then close the dialog.
     */
    private void ok(Boolean visualizar) {
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        // Nothing is done if the combo is empty (no CONTABIL_CAIXA rows for this órgão and exercício):
        // getSelectedItem() returns null. The combo holds CampoValor items, so the value used here
        // is that item's toString().
        if (txtData.getSelectedItem() == null) {
            return;
        }
        String data1 = txtData.getSelectedItem().toString();
        // Restricts CONTABIL_CAIXA to the current exercício, the current órgão (quoted as a
        // string) and the chosen date. The date is converted by Util.parseSqlDate for the database
        // type reported by Global.gAcesso.
        String where = "\nWHERE CC.ID_EXERCICIO = " + Global.exercicio + "\n   AND CC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\n   AND CC.DATA = " + Util.parseSqlDate(data1.toString(), Global.gAcesso.getSgbd());
        // Adds two computed columns to the stored cash totals. VL_BLOQUEIO sums
        // CONTABIL_MOVIMENTO_BANCO values of tipo 'BLQ' and especie 'R'. These rows must match an
        // adjustment row of tipo 1 on the same account, órgão, exercício and date whose historico
        // starts with 'Bloqueio'. SUBSTRING(...,1,8) takes exactly the eight letters of
        // 'Bloqueio', and the pattern has no wildcards, so LIKE acts as equality. VL_DESBLOQUEIO
        // does the same for especie 'D' and also requires dt_regularizacao to be set. COALESCE
        // turns an empty sum into 0.
        String sql = "SELECT\n"
                + "  CC.ID_CAIXA\n"
                + "  ,CC.VL_RECEITA\n"
                + "  ,CC.VL_RECEITA_EXTRA\n"
                + "  ,CC.VL_DEPOSITO\n"
                + "  ,CC.VL_RETIRADA\n"
                + "  ,CC.VL_ANULA_RECEITA\n"
                + "  ,CC.VL_ANULA_PAGTO\n"
                + "  ,CC.VL_PAGTO_EXTRA\n"
                + "  ,CC.VL_PAGTO\n"
                + "  ,CC.VL_INTER_ATIVA\n"
                + "  ,CC.VL_INTER_PASSIVA\n"
                + "  ,CC.SALDO_ANTERIOR\n"
                + "  ,CC.SALDO_ATUAL\n"
                + "  ,CC.SALDO_BANCO\n"
                + "  ,CC.SALDO_BANCO_ANTERIOR\n"
                + "  ,coalesce((SELECT SUM(CMB.valor)\n"
                + "      FROM CONTABIL_MOVIMENTO_BANCO CMB\n"
                + "        INNER JOIN  CONTABIL_SYRIRIA_CONCIL_AJUSTE CACA\n"
                + "        ON (CMB.id_conta = CACA.id_conta\n"
                + "	AND SUBSTRING(CACA.historico,1,8) like 'Bloqueio'\n"
                + "	AND CACA.tipo = 1\n"
                + "	AND CACA.data = CMB.data\n"
                + "	AND CACA.id_orgao = CMB.id_orgao)\n"
                + "	AND CACA.id_exercicio = CMB.id_exercicio\n"
                + "	AND CACA.id_conta = CMB.id_conta\n"
                + "      WHERE CMB.id_exercicio = " + Global.exercicio + "\n"
                + "	AND CMB.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "            AND CMB.tipo = 'BLQ'\n"
                + "            AND CMB.especie = 'R'\n"
                + " 	 ), 0) as VL_BLOQUEIO\n"
                + "  ,coalesce((SELECT SUM(CMB.valor)\n"
                + "	FROM CONTABIL_MOVIMENTO_BANCO CMB\n"
                + "	INNER JOIN  CONTABIL_SYRIRIA_CONCIL_AJUSTE CACA\n"
                + "	  ON (CMB.id_conta = CACA.id_conta\n"
                + "                  AND SUBSTRING(CACA.historico,1,8) like 'Bloqueio'\n"
                + "                  AND CACA.tipo = 1\n"
                + "                  AND CACA.data = CMB.data\n"
                + "                  AND CACA.id_orgao = CMB.id_orgao)\n"
                + "                  AND CACA.id_exercicio = CMB.id_exercicio\n"
                + "                  AND CACA.id_conta = CMB.id_conta\n"
                + "                  AND CACA.dt_regularizacao is not null\n"
                + "	WHERE CMB.id_exercicio = " + Global.exercicio + "\n"
                + "                  AND CMB.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "                   AND CMB.tipo = 'BLQ'\n"
                + "                    AND CMB.especie = 'D'\n"
                + "	 ), 0) as VL_DESBLOQUEIO\n"
                + "FROM CONTABIL_CAIXA CC (NOLOCK)";

        // Writes the full query to standard output before the report runs; cmd and ord are empty
        // strings, so the text is just sql followed by where.
        System.out.println(sql + where + cmd + ord);
        // The report receives the connection, the preview flag, the assembled SQL, an empty
        // subtitle and the selected date text.
        RptBoletimCaixa rpt = new RptBoletimCaixa(acesso, visualizar, sql + where + cmd + ord, subtitulo, data1);
        rpt.exibirRelatorio();
        // The dialog is disposed only after exibirRelatorio returns, for both print and preview.
        fechar();
    }

    /**
     * Loads every cash date for the current órgão and exercício, newest first. It adds nothing to
     * the combo when no rows match, and ok then returns early.
     */
    private void preencherCaixa() {
        String sql = "SELECT DATA FROM CONTABIL_CAIXA WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " ORDER BY DATA DESC";
        EddyDataSource.Query qry = acesso.newQuery((sql));
        while (qry.next()) {
            // The first argument is the DATA value reformatted by Util.parseSqlToBrDate, and the
            // second is the raw string returned by the query.
            CampoValor cv = new CampoValor(Util.parseSqlToBrDate(qry.getString(1)), qry.getString(1));
            // The combo's default model selects the first item added to an empty list, so the
            // newest date is preselected; repeated dates become repeated entries.
            txtData.addItem(cv);
        }
    }
}
