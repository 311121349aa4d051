/*
 * A modal dialog collects a payment-date range and an output file path, then exports the matching
 * payments as fixed-width text lines. The Confirmar button and the eventoF6 hook both call ok,
 * which runs exportarPagamento and then disposes the dialog. Cancelar and eventoF5 only dispose
 * it. exportarPagamento reads the two date fields and the path field, and uses the acesso handle
 * for the query, the date dialect and a retention lookup per line. So initComponents must have run
 * and acesso must be set before an export starts, as the Acesso constructor does.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Swing dialog built on HotkeyDialog. Its widgets are created in initComponents and laid out in
 * three BorderLayout regions: a header in the north, the inputs in the centre and the buttons with
 * a progress bar in the south.
 */
public class ExportarPagto extends HotkeyDialog {

    private ButtonGroup buttonGroup;
    private ButtonGroup GroupRpt;
    private ButtonGroup GroupOpt;
    private javax.swing.JButton btnCancelar1;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    public componente.EddyLinkLabel labAjuda1;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblAno;
    /**
     * Indeterminate bar, hidden at build time. exportarPagamento shows it when an export starts
     * and hides it again only after the file has been written.
     */
    private javax.swing.JProgressBar pbProgresso;
    private javax.swing.JPanel pnlCorpo;
    /**
     * The path is handed as typed to FileOutputStream. An existing file at that path is truncated
     * and overwritten, and an empty or unusable path makes the export fail into its catch block.
     */
    private javax.swing.JTextField txtCaminho;
    /**
     * Start of the inclusive payment-date range. Its masked text goes straight to
     * Util.parseSqlDate together with the SGBD of acesso.
     */
    private componente.EddyFormattedTextField txtData1;
    /**
     * End of the inclusive range. It is paired with txtData1 in the BETWEEN clause, so a start
     * later than the end selects no rows.
     */
    private componente.EddyFormattedTextField txtData2;

    /**
     * Creates every widget, sets fonts, colours and masks, builds the three GroupLayout panels and
     * packs the dialog. No field other than the ones created here is touched, so this can run
     * before acesso is assigned.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupRpt = new ButtonGroup();
        GroupOpt = new ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        txtCaminho = new javax.swing.JTextField();
        lblAno = new javax.swing.JLabel();
        labAjuda1 = new componente.EddyLinkLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        btnCancelar1 = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();

        // Closing the window disposes the dialog, the same effect as fechar, and no export runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(249, 249, 244));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("EXPORTAR PAGAMENTO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Informe o período de exportação");

        // The header icon is loaded from the classpath, so the image resource must be packaged
        // with the application.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/importar_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(labTitulo)
                .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 100, Short.MAX_VALUE)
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

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask limits input to eight digits laid out as two, two and four around slashes. This
        // is the shape later passed to Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel4.setText("Período:");

        lblAno.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAno.setText("Informe Caminho e o nome do arquivo");

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        // A click on the Ajuda label opens the help page through labAjuda1MouseClicked.
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The date fields are fixed at 80 pixels and the path field at 321. The flexible gaps of
        // 38 and 31 take up any extra width when the dialog is resized.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 38, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(lblAno)
                .addPreferredGap(LayoutStyle.RELATED, 115, GroupLayout.PREFERRED_SIZE))
                .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 321, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(31, Short.MAX_VALUE))
                );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel4)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel3)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblAno)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
                );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel5.setBackground(new java.awt.Color(237, 237, 237));
        jPanel5.setOpaque(false);

        btnCancelar1.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar1.setMnemonic('C');
        btnCancelar1.setText("F5 - Cancelar");
        // Cancelar only disposes the dialog. Nothing is written.
        btnCancelar1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelar1ActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Confirmar");
        // Despite the field name btnImprimir, this button runs the export through ok(false) and
        // then closes the dialog.
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        // Indeterminate mode shows activity without progress values. The loop in exportarPagamento
        // never reports how many rows are done.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar1)
                .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnCancelar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                .addContainerGap())
                );

        jPanel2.add(jPanel5, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Same path as eventoF6 and EventoF6, so the button and the key behave the same.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {

        ok(false);

    }

    private void btnCancelar1ActionPerformed(java.awt.event.ActionEvent evt) {

        fechar();

    }

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {

        // Opens the help page for this export through Util.abrirURL. The address is passed exactly
        // as written, with its spaces and accented characters.
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Exportação de Pagamentos");

    }
    
    /**
     * Hook for F5 that closes the dialog, matching the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Hook for F6 that exports and closes, matching the Confirmar button.
     */
    protected void eventoF6() {
        ok(false);
    }
    
    // *** eventos de teclas
    private class EventoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    private class EventoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            // The check compares the exact class, so only a plain JButton keeps focus on Enter. A
            // subclass of JButton, like every other component, passes focus to the next field.
            if (c.getClass() != JButton.class) {
                c.transferFocus(); // passa o foco para o próximo campo
            }
        }
    }
    /**
     * Each action instance is created once per dialog and shared by the bindings that
     * configurarAtalhos places in pnlCorpo's maps.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    private String titulo;
    /**
     * Database handle given to the Acesso constructor. exportarPagamento uses it for getVector,
     * for getSgbd in date parsing and for Funcao.getRetencaoPorDespesa.
     */
    Acesso acesso;

    /**
     * Each key is bound with WHEN_IN_FOCUSED_WINDOW on pnlCorpo, so it fires wherever focus sits
     * in the dialog. pnlCorpo must already exist, so this can only run after initComponents.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    int n_tent = 0;

    /**
     * This constructor only sets the parent and modality. It neither builds the widgets nor sets
     * acesso, so calling ok on an instance made only this way would find null fields.
     */
    public ExportarPagto(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Passes a null parent and modal=true, builds the widgets, then stores the handle that every
     * later export depends on.
     */
    public ExportarPagto(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * The export runs synchronously before the dispose. When the export throws, the exception is
     * caught inside exportarPagamento, so the dialog still closes.
     */
    private void ok(Boolean visualizar) {
        exportarPagamento();
        fechar();
    }

    /**
     * Builds one SQL query, loads all its rows at once with getVector, and writes one fixed-width
     * line to the chosen file for each row with a positive net value. Each written line also makes
     * a retention lookup.
     */
    public void exportarPagamento() {

        pbProgresso.setVisible(true);

        // Correlated subquery that returns the ID_COMPRA of the EMO row sharing E's ID_EMPENHO,
        // exercise and organ. An SEO row therefore reports the value recorded on its matching EMO
        // row.
        String sql_of = "(select  EE.ID_COMPRA from CONTABIL_EMPENHO EE where EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO and EE.TIPO_DESPESA = 'EMO')";
        // The positions in this SELECT list are the lin[] indexes used below. lin[0] is
        // ID_EMPENHO, lin[2] is the subquery, lin[5] is VL_LIQUIDO, lin[6] is ID_REGEMPENHO and
        // lin[10] is VL_EMPENHO. Inserting or moving a column shifts every index after it.
        // L is the liquidation the payment settles (the latest in force when it names none), so a
        // payment gives one line however many liquidations the empenho has.
        String sql = "SELECT E.ID_EMPENHO, E.NUMERO, " + sql_of + ", P.DATA, L.DOCUMENTO, P.VL_LIQUIDO, E.ID_REGEMPENHO, F.CPF_CNPJ, F.NOME, F.BANCO_CONTA, E.VALOR AS VL_EMPENHO\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ID_LIQUIDACAO = COALESCE(P.ID_LIQUIDACAO, (SELECT MAX(LL.ID_LIQUIDACAO) FROM CONTABIL_LIQUIDACAO LL WHERE LL.ID_REGEMPENHO = E.ID_REGEMPENHO AND LL.ANULACAO = 'N'))\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE SUBSTRING(D.ID_DESPESA FROM 1 FOR 4) <> '3190' AND P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO') "
                + "AND P.ID_EXERCICIO = " + Global.exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND P.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd()) + "\n"
                + "ORDER BY P.DATA";

        // Prints the full query to standard output before it runs, including the converted dates.
        System.out.println(sql);

        // The query keeps non-annulled payments of Global.exercicio and Global.Orgao.id of type
        // EMO or SEO, inclusive of both range dates, ordered by payment date. It excludes despesas
        // whose ID_DESPESA begins with 3190.
        Vector qry = acesso.getVector(sql);

        try {
            // Opening the file creates it or truncates it before any row is written. If no row
            // qualifies, the result is an empty file plus the success message.
            FileOutputStream out = new FileOutputStream(txtCaminho.getText());
            // PrintStream encodes text with the platform default charset, which decides how
            // accented supplier names are written.
            PrintStream p = new PrintStream(out);

            Object[] lin = null;

            for (int i = 0; i < qry.size(); i++) {

                lin = (Object[]) qry.get(i);

                // Payments whose VL_LIQUIDO is zero or negative are skipped, so they produce no
                // line, while the loop moves on to the next row.
                if (Util.extrairDouble(lin[5]) > 0) {

                    // Field widths per line are 6, 4, 10, 7, 8, 20, 16, 16, 16, 18, 60, 25 and 6.
                    // That totals 212 characters before the line separator, provided every helper
                    // returns exactly its commented width.
                    p.print("000000"); // 6
                    p.print(Global.exercicio); // 4
                    // Two values joined into one field: the empenho id padded to 7 and NUMERO
                    // padded to 3, giving the 10-character NE.
                    p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 7) + Util.Texto.strZero(Util.extrairStr(lin[1]), 3)); // 10 (NE)
                    p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7)); // 7 (OF)
                    // The date is turned into its Brazilian text form and every slash is removed.
                    // A dd/mm/yyyy string thus becomes the eight digits ddmmyyyy.
                    p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[3], acesso.getSgbd())).replace("/", "")); // 8 (DATA)
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 20)); // 20 (DOCUMENTO)
                    // Amounts pass through parseSqlToBrFloat before padding to 16. That helper
                    // decides the decimal separator and the number of decimal digits written.
                    p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[10])), 16)); // 16 (VL_EMPENHO)
                    p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[5])), 16)); // 16 (VL_LIQUIDO)
                    // The retention amount is fetched separately for each written line, keyed by
                    // the row's ID_REGEMPENHO. A file with many payments therefore makes one extra
                    // lookup per line.
                    double vl_retencao = Funcao.getRetencaoPorDespesa(acesso, Util.extrairInteiro(lin[6]));
                    p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(vl_retencao), 16)); // 16 (VL_RETENCAO)
                    // Text fields go through alinharEsquerda at their fixed widths, so CPF_CNPJ,
                    // NOME and BANCO_CONTA each take the same span on every line.
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[7]), 18)); // 18 (CNPJ)
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[8]), 60)); // 60 (NOME)
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[9]), 25)); // 25 (CONTA)
                    // println ends each record with the platform line separator, so line endings
                    // follow the operating system that runs the export.
                    p.println("000000"); // 6

                }

            }
            // Closing the PrintStream flushes it and closes the underlying FileOutputStream. Data
            // reaches the file only once this point is reached.
            p.close();
            pbProgresso.setVisible(false);
            // The success message appears only when every row has been written and the file
            // closed.
            Util.mensagemInformacao("Pagamentos exportados!");

        } catch (Exception e) {
            // Any failure, such as an unopenable path or an error from a helper, is printed to
            // standard error only. The user gets no message, and the progress bar stays shown
            // until ok disposes the dialog.
            System.err.println(e);
        }

    }

}
