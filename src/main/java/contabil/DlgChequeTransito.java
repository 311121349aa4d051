/*
 * Shows a modal dialog that collects the options for the cheques-in-transit report and launches
 * it. The constructor that takes an Acesso builds the Swing components, sizes and centres the
 * window, stores the database handle and then loads the active accounts of the current
 * Global.Orgao into the account combo. The user picks a reference month and either all accounts or
 * the one chosen in the combo. The Print and Preview buttons and the F6 hook call ok, which builds
 * an account query from those choices, counts its rows and hands both to RptChequeTransito. After
 * the report call returns or fails, the dialog disposes itself; Cancel and F5 only dispose it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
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
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptChequeTransito;

public class DlgChequeTransito extends HotkeyDialog {

    /**
     * Joins rdGeral and rdIndividual so that exactly one of the two scope options is selected at a
     * time.
     */
    private ButtonGroup GroupOpcao;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JComboBox comboMes;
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
    private JRadioButton rdGeral;
    private JRadioButton rdIndividual;
    /**
     * Holds one CampoValor per active account, filled by preencherConta; its selection is used by
     * ok only while rdIndividual is selected.
     */
    private JComboBox txtConta;

    /**
     * Only passes parent and modality to HotkeyDialog; it builds no components, so the other
     * constructor must be used to get a working dialog.
     */
    public DlgChequeTransito(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgChequeTransito(Acesso acesso) {
        // Passes a null parent and modal true, so the dialog blocks its caller until it is
        // disposed.
        this(null, true);
        // Must run before preencherConta, which adds items to txtConta and selects rdGeral, both
        // of which are created here.
        initComponents();
        // Runs after initComponents because pack() there sets a size that this call then replaces
        // with a fixed 460 by 280.
        centralizar_form();
        // Assigned before preencherConta because that method queries through this handle.
        this.acesso = acesso;
        preencherConta();
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Places the window so that its fixed 460 by 280 size is centred on the screen, for example at
     * x = (1920 - 460) / 2 = 730 and y = (1080 - 280) / 2 = 400 on a 1920 by 1080 screen.
     */
    public void centralizar_form() {
        this.setSize(460, 280);
        Dimension dimension = getToolkit().getScreenSize();
        // The difference is cast to int before dividing, so an odd difference rounds down, for
        // example (1366 - 460) / 2 = 453.
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Lists the active accounts of the current organ in account-id order and turns each row into a
     * combo entry whose label joins the id, bank name, account name and account number.
     */
    private void preencherConta() {
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO "
                + "FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE C.ATIVO = 'S' AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " ORDER BY C.ID_CONTA";

        // Each element of the returned Vector is an Object[] row, with the id in column 0 and the
        // composed label in column 1.
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object item[] = (Object[]) qry.get(i);
            // Adding the first item to an empty JComboBox selects it and fires its action
            // listener, which switches the scope to rdIndividual.
            txtConta.addItem(new CampoValor(
                    Util.extrairStr(item[1]),
                    Util.extrairStr(item[0])));
        }
        // Selects rdGeral again after the loop, so the dialog opens on the all-accounts option
        // even though filling the combo fired txtContaActionPerformed.
        rdGeral.setSelected(true);
    }

    /**
     * Builds the report query from the month and scope, counts the accounts it covers and runs
     * RptChequeTransito; visualizar is passed straight to the report, with true from Preview and
     * false from Print and F6.
     */
    private void ok(Boolean visualizar) {
        String ord = "\nORDER BY 1";
        String sql = "";
        // The month list starts at JANEIRO, so the zero-based index plus one is the month number,
        // for example MARÇO at index 2 gives 3.
        int mes = comboMes.getSelectedIndex() + 1;

        // Shared by the count query and the listing query so that the count passed as registro
        // matches the rows the report gets.
        String left_condicao = "WHERE C.ATIVO = 'S' \nAND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        if (rdIndividual.isSelected()) {
            // Narrows both queries to the one account whose getId value belongs to the combo entry
            // chosen by the user.
            left_condicao = left_condicao + " AND C.ID_CONTA = " + ((CampoValor) txtConta.getSelectedItem()).getId();
        }

        sql = "SELECT count(*) "
                + "\nFROM CONTABIL_CONTA C"
                + "\nLEFT JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO"
                + "\n" + left_condicao;
        // A count(*) query without GROUP BY returns one row, so row 0 column 0 holds the number of
        // matching accounts.
        Vector qry = acesso.getVector(sql);
        Object row[] = (Object[]) qry.get(0);
        int registro = (Integer) row[0];

        // Lists each account with its number and its linked resource; the LEFT JOIN keeps accounts
        // that have no resource, with null resource columns.
        sql = "SELECT C.ID_CONTA, C.NOME, C.NUMERO, R.ID_RECURSO, R.NOME "
                + "\nFROM CONTABIL_CONTA C"
                + "\nLEFT JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO"
                + "\n" + left_condicao;

        RptChequeTransito rpt = null;
        // The ORDER BY is added only here, sorting the listing by its first column, the account
        // id; the count query needs no order.
        rpt = new RptChequeTransito(this, acesso, sql + ord, visualizar, mes, registro);
        try {
            rpt.exibirRelatorio();
        } catch (Exception ex) {
            Logger.getLogger(DlgChequeTransito.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Runs whether or not the report succeeded, so each click on Print or Preview ends the
        // dialog.
        fechar();
    }

    /** Metodo chamado pelo construtor para inicializar os componentes */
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
        comboMes = new JComboBox<>();
        rdGeral = new JRadioButton();
        rdIndividual = new JRadioButton();
        txtConta = new JComboBox<>();

        // Closing with the window button disposes the dialog the same way Cancel does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("CHEQUES EM TRÂNSITO");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Header band: title and subtitle stacked on the left and the print icon on the right,
        // with a stretchable gap between them.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(labTitulo)
                .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 152, Short.MAX_VALUE)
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
                .add(labSubTitulo))
                .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        // Bottom band holding the button bar, fixed at a preferred height of 50.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new Color(255, 255, 255));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancel, Print and Preview each only delegate to the handler methods below, which call
        // fechar or ok.
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setBackground(new Color(255, 255, 255));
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

        btnVisualizar.setBackground(new Color(255, 255, 255));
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
        // The stretchable gap before btnImprimir pushes the three buttons to the right edge of the
        // bar.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 103, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .add(16, 16, 16)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(jPanel4Layout.createSequentialGroup()
                .add(16, 16, 16)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnVisualizar)
                .add(btnImprimir)
                .add(btnCancelar))))
                .addContainerGap())
        );
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(255, 255, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        jLabel1.setText("Mês de referência do caixa");
        comboMes.setBackground(new Color(255, 255, 255));
        comboMes.setFont(new Font("Dialog", 0, 11));
        // The position of each name is what ok turns into the month number, so the order must stay
        // January to December.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));
        comboMes.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                comboMesActionPerformed(evt);
            }
        });

        // Both radio buttons get empty borders and a white background so they line up with the
        // white body panel.
        rdGeral.setBackground(Color.white);
        this.GroupOpcao.add(rdGeral);
        rdGeral.setFont(new Font("Dialog", 0, 11));
        rdGeral.setSelected(true);
        rdGeral.setText("Todas as contas");
        rdGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdIndividual.setBackground(Color.white);
        this.GroupOpcao.add(rdIndividual);
        rdIndividual.setFont(new Font("Dialog", 0, 11));
        rdIndividual.setText("Somente a conta selecionada");
        rdIndividual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtConta.setBackground(new Color(255, 255, 255));
        txtConta.setFont(new Font("Dialog", 0, 11));
        // Choosing an account switches the scope to the single-account option; see
        // txtContaActionPerformed.
        txtConta.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The account combo is indented 29 pixels so it sits under the radio buttons, and it
        // stretches with the dialog width.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 468, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(29, 29, 29)
                .add(txtConta, 0, 427, Short.MAX_VALUE)
                .addContainerGap())
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel1)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 218, GroupLayout.PREFERRED_SIZE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                .add(GroupLayout.LEADING, rdGeral, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, rdIndividual, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertical order of the body: separator, month label, month combo, an 18-pixel gap, the
        // two scope options, then the account combo.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(rdGeral)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdIndividual)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        // Packs to the layout's preferred size; centralizar_form later replaces this with a fixed
        // size.
        pack();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void comboMesActionPerformed(ActionEvent evt) {
    }

    /**
     * Picking an account implies the single-account report, so rdIndividual is selected; this also
     * happens when the combo fires during loading.
     */
    private void txtContaActionPerformed(ActionEvent evt) {
        rdIndividual.setSelected(true);
    }

    /**
     * F5 hook: closes without running the report, like the Cancel button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook: prints (visualizar false), like the Print button.
     */
    protected void eventoF6() {
        ok(false);
    }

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

    /**
     * Enter moves focus to the next component, so the user can step through the fields from the
     * keyboard.
     */
    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            // The check compares the exact class, so only a plain JButton keeps focus here, where
            // Enter is left to the focused button; a JButton subclass would still pass focus on.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }

    /**
     * Binds F3, F4, F5, F6, F12 and Enter to the Evento actions through pnlCorpo's
     * WHEN_IN_FOCUSED_WINDOW map, so each key works whichever component in the dialog has focus.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    /**
     * These field initializers run before any constructor body, so the actions exist whenever
     * configurarAtalhos runs.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    /**
     * Database handle set by the Acesso constructor; preencherConta and ok query through it, and
     * ok also hands it to the report.
     */
    private Acesso acesso;
}
