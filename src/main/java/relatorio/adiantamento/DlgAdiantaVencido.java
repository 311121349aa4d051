/*
 * Dialog that gathers a period, an optional budget unit and a sort order, then builds the SQL for
 * open advances (SITUACAO 'A') of the current organ and exercise whose due date is on or before
 * the end date, and passes it to RptAdiantaVencido to print or preview. The Acesso constructor
 * builds the widgets, fills the unit combo from CONTABIL_UNIDADE and then calls centralizar. The
 * Imprimir and Vizualizar buttons both go through ok, differing only in the flag handed to the
 * report. Cancelar, EventoF5 and eventoF5 all dispose the dialog through fechar. Global supplies
 * the exercise, organ and database type used throughout.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgAdiantaVencido extends HotkeyDialog {

    private ButtonGroup GroupFornecedor;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar2;
    private JButton btnImprimir1;
    private JButton btnVisualizar;
    /**
     * Groups the four sort-order radios so only one can be on at a time; rbProcesso starts
     * selected, so ok always has exactly one ORDER BY to pick.
     */
    private ButtonGroup buttonGroup;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rbFornec;
    private JRadioButton rbInicial;
    private JRadioButton rbProcesso;
    private JRadioButton rbVencimento;
    /**
     * Not in any ButtonGroup, so it toggles on and off by itself; when off, ok adds no unit filter
     * and captions the report TODAS AS UNIDADES.
     */
    private JRadioButton rdSelecao;
    /**
     * Masked date fields: ok sends their text through Util.brToJavaDate for the SQL and uses it
     * raw for the period caption, while podeimprimir validates it.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Holds CampoValor items built by preencherUnidade; ok reads the selected item's getId for the
     * SQL filter and its toString for the report caption.
     */
    private JComboBox txtUnidade;
    
    

    /**
     * Binds F3, F4, F5, F6, F12 and Enter on pnlCorpo with WHEN_IN_FOCUSED_WINDOW, so a key fires
     * whichever child inside the window holds focus. Each key name is used both as the InputMap
     * value and as the ActionMap key, so the two strings must match for a binding to reach its
     * action.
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

    
    /**
     * Loads units of type 'E' for Global.exercicio, sorted by ID_UNIDADE, into txtUnidade. It
     * needs acesso assigned and txtUnidade created, which is why the constructor calls it after
     * initComponents and after setting the field. Items are only appended, so calling it twice
     * would list every unit twice.
     */
    private void preencherUnidade(){
        
        String sql = "SELECT ID_UNIDADE, NOME" +
                " FROM CONTABIL_UNIDADE" +
                " WHERE TIPO_UNIDADE = 'E'" +
                " AND ID_EXERCICIO = "+Global.exercicio+
                " ORDER BY ID_UNIDADE";
        
        // Each row is an Object[] in SELECT order, so item[0] is ID_UNIDADE and item[1] is NOME.
        // An empty result leaves the combo empty, and ok then returns early whenever rdSelecao is
        // checked.
        Vector qry = acesso.getMatrizPura(sql);
        
        for(int i=0;i<qry.size();i++){
            Object item [] = (Object[])qry.get(i);
            // Display text is the ID shaped by Util.mascarar with the ##.##.## mask, then ' - '
            // and the name; the second argument carries the unmasked ID apart from that text.
            txtUnidade.addItem(new CampoValor(
                    Util.mascarar("##.##.##", Util.extrairStr(item[0]))+" - "+Util.extrairStr(item[1]),Util.extrairStr(item[0])
                    ));
            
        }
        
    }

    private class EventoF3 extends AbstractAction {

        public EventoF3() {
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        public EventoF4() {
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Prints without preview: ok(false) builds the query and sends it to the report, the same path
     * as the F6 - Imprimir button.
     */
    private class EventoF6 extends AbstractAction {

        public EventoF6() {
        }

        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    /**
     * Closes the dialog through fechar, the same path as the Cancelar button and eventoF5.
     */
    private class EventoF5 extends AbstractAction {

        public EventoF5() {
        }

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    private class EventoF12 extends AbstractAction {

        public EventoF12() {
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Makes Enter behave like Tab by moving focus to the next component. The check compares the
     * exact runtime class, so focus stays on a plain JButton, while a JButton subclass would still
     * pass focus on.
     */
    private class EventoENTER extends AbstractAction {

        public EventoENTER() {
        }

        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * Action instances are created once per dialog by field initializers, which run right after
     * the superclass constructor and before any constructor body, so they exist whenever
     * configurarAtalhos registers them.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Written into labTitulo by the Acesso constructor, replacing the IMPRIMIR text set in
     * initComponents.
     */
    private String titulo;
    /**
     * Used by preencherUnidade for the unit query and handed to RptAdiantaVencido; only the Acesso
     * constructor assigns it.
     */
    private Acesso acesso;

    /**
     * Same outcome as EventoF5 and the Cancelar button: the dialog is disposed.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Same outcome as EventoF6 and the Imprimir button: ok(false), printing without preview.
     */
    protected void eventoF6() {
        ok(false);
    }
    
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * The only caller that passes true to ok, so this is the only path that sends visualizar as
     * true to RptAdiantaVencido.
     */
    private void btnVizualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }
    
    /**
     * Builds only the bare HotkeyDialog; no widgets, data access or unit list are set up here, so
     * on its own it gives an empty dialog.
     */
    public DlgAdiantaVencido(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: initComponents must create labTitulo and txtUnidade before they are used, and
     * acesso must be assigned before preencherUnidade queries through it. The dialog is modal and
     * has no parent Frame.
     */
    public DlgAdiantaVencido(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        labTitulo.setText(titulo);
        preencherUnidade();
        centralizar();
    }

    /**
     * Disposing releases the window; because initComponents sets DISPOSE_ON_CLOSE, closing from
     * the title bar has the same effect.
     */
    private void fechar() {
        dispose();
    }

    
    /**
     * Checks each date field with Util.isDate, using the SGBD type from Global.gAcesso, and stops
     * at the first bad field with an alert naming it. A start date later than the end date still
     * passes, and the BETWEEN in ok then matches no row.
     */
    public boolean podeimprimir() {
        if (!Util.isDate(this.txtData1.getText(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Data inicial inválida!");
            return false;
        }
        if (!Util.isDate(this.txtData2.getText(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Data final inválida!");
            return false;
        }
        return true;
    }

    /**
     * Assembles the report SQL from four strings: sql (select and joins), where (fixed filters),
     * cmd (period plus the optional unit) and ord (sort). Dates are validated only afterwards, so
     * the string is built even for bad input but is used only when podeimprimir passes. On success
     * the report is shown and the dialog disposed; on a date error or an empty unit selection the
     * dialog stays open.
     */
    private void ok(Boolean visualizar) {
        // Fixed filters: open advances (SITUACAO 'A') of the current organ and exercise whose
        // DT_VENCIMENTO is on or before the end date. The trailing newline keeps it apart from
        // cmd.
        String where = "WHERE A.SITUACAO = 'A' AND" +
                " A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                " AND A.ID_EXERCICIO = "+Global.exercicio+
                " AND A.DT_VENCIMENTO <= "+
                Util.quotarStr(Util.brToJavaDate(txtData2.getText()))+"\n";
        // Restricts A.DATA to the typed period with both ends inclusive, using the same converted
        // end date as the due-date limit above.
        String cmd = "AND A.DATA BETWEEN "+
           Util.quotarStr(Util.brToJavaDate(txtData1.getText()))+" AND "+
           Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
        String ord = "";
        String sql = "";

        // Joins each advance to its commitment by ID_REGEMPENHO within the same organ and
        // exercise, then to the expense card and the expense. The supplier join is LEFT, so an
        // advance with no matching FORNECEDOR row still appears, with null RESPONSAVEL, CPF_CNPJ
        // and ID_TIPO; the INNER joins drop rows that lack a card or an expense.
        sql = "SELECT F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, A.DATA,\n" +
        "A.DT_TERMINO, A.DT_PRESTACAO, A.MOTIVO, A.OBS, A.VALOR, A.ID_ADIANTAMENTO, A.DT_VENCIMENTO\n" +
        "FROM CONTABIL_ADIANTAMENTO A\n" +
        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO\n" +
        "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO\n" +
        "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR\n" +
        "AND F.ID_ORGAO = E.ID_ORGAO\n" +
        "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n" +
        "AND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n" +
        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n";

        // ORDER BY uses select-list positions, so reordering the SELECT columns changes the sort:
        // 1 is RESPONSAVEL, 5 is A.DATA, 11 is A.ID_ADIANTAMENTO and 12 is A.DT_VENCIMENTO.
        ord = "ORDER BY 11";
        System.out.println(sql + where + cmd + ord);
        // Because buttonGroup keeps only one radio on, exactly one of these branches replaces ord.
        // For example, the default rbProcesso gives ORDER BY 11, which sorts by advance ID, and
        // rbVencimento gives ORDER BY 12.
        if (rbProcesso.isSelected()){
            ord = "";
            ord += "ORDER BY 11\n";
        }
        if (rbFornec.isSelected()){
            ord = "";
            ord += "ORDER BY 1\n";
        }
        if (rbInicial.isSelected()){
            ord = "";
            ord += "ORDER BY 5\n";
        }
        if (rbVencimento.isSelected()){
            ord = "";
            ord += "ORDER BY 12\n";
        }                  
        
        
        String nome_unidade = "";
        
        
        // With the unit option checked but nothing selected (index -1, as when the unit query
        // returned no rows), the method returns with no alert and leaves the dialog open.
        if (rdSelecao.isSelected()) {
            if (txtUnidade.getSelectedIndex() == -1) {
                return;
            }
            
            // The unit filter is added to cmd after ord was chosen, but cmd is still joined before
            // ord, so the filter lands in the WHERE part of the final string.
            cmd += " AND FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId()) + "\n";
            
            nome_unidade = txtUnidade.getSelectedItem().toString();
        } else {
            nome_unidade = "TODAS AS UNIDADES";
        }
        
        // Report caption built from the raw typed text: the start text, then ' À ', then the end
        // text.
        String periodo = txtData1.getText()+" À "+txtData2.getText();
        
        if (podeimprimir()) {
            System.out.println(sql + where + cmd + ord);
            // The dialog itself is passed to the report along with the full SQL and the period and
            // unit captions; fechar runs only after exibirRelatorio returns.
            RptAdiantaVencido rpt = new RptAdiantaVencido(acesso, visualizar, (sql + where + cmd + ord),periodo, nome_unidade,this);            
            rpt.exibirRelatorio();
            fechar();
            
        }
        

    }

    /**
     * Creates and lays out every widget: a header in NORTH, the Imprimir, Vizualizar and Cancelar
     * bar in SOUTH, and pnlCorpo with the period, unit and sort options. It must run before any
     * method that touches a component field.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupFornecedor = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();
        btnCancelar2 = new JButton();
        btnImprimir1 = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        jSeparator5 = new JSeparator();
        jLabel5 = new JLabel();
        txtUnidade = new JComboBox<>();
        rdSelecao = new JRadioButton();
        jSeparator6 = new JSeparator();
        jPanel3 = new JPanel();
        rbFornec = new JRadioButton();
        rbProcesso = new JRadioButton();
        rbVencimento = new JRadioButton();
        rbInicial = new JRadioButton();

        // Closing from the window frame disposes the dialog, the same as fechar.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is Font.BOLD; the style 0 used elsewhere is Font.PLAIN.
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The image must exist at /img/imprimir_48.png on the classpath, because the URL returned
        // by getResource goes straight into ImageIcon.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 156, Short.MAX_VALUE)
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

        jPanel5.setBackground(new Color(237, 237, 237));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new Dimension(426, 40));

        btnCancelar2.setBackground(new Color(250, 250, 250));
        btnCancelar2.setFont(new Font("Dialog", 0, 11));
        btnCancelar2.setMnemonic('C');
        btnCancelar2.setText("F5 - Cancelar");
        btnCancelar2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir1.setBackground(new Color(250, 250, 250));
        btnImprimir1.setFont(new Font("Dialog", 0, 11));
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("F6 - Imprimir");
        btnImprimir1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Vizualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVizualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnImprimir1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .add(2, 2, 2)
                .add(btnCancelar2)
                .addContainerGap(132, Short.MAX_VALUE))
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 5, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnImprimir1)
                    .add(btnVisualizar)
                    .add(btnCancelar2))
                .addContainerGap())
        );

        jPanel2.add(jPanel5, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // The mask fixes the ##/##/#### shape of the text that podeimprimir validates and ok
        // converts.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        jLabel5.setBackground(new Color(254, 254, 254));
        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Período:");

        txtUnidade.setBackground(new Color(250, 250, 250));
        txtUnidade.setFont(new Font("Dialog", 0, 11));

        rdSelecao.setBackground(new Color(254, 254, 254));
        rdSelecao.setFont(new Font("Dialog", 0, 11));
        rdSelecao.setText("Somente a unidade selecionada");
        rdSelecao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jPanel3.setBackground(new Color(254, 254, 254));
        jPanel3.setBorder(BorderFactory.createTitledBorder("Ordem de impressão"));
        jPanel3.setOpaque(false);

        rbFornec.setBackground(new Color(255, 255, 255));
        // All four order radios join buttonGroup, the group that ok relies on to pick a single
        // ORDER BY.
        buttonGroup.add(rbFornec);
        rbFornec.setFont(new Font("Dialog", 0, 11));
        rbFornec.setText("Favorecido");
        rbFornec.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbProcesso.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rbProcesso);
        rbProcesso.setFont(new Font("Dialog", 0, 11));
        // The default sort is by process, which ok turns into ORDER BY 11.
        rbProcesso.setSelected(true);
        rbProcesso.setText("Processo");
        rbProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbVencimento.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rbVencimento);
        rbVencimento.setFont(new Font("Dialog", 0, 11));
        rbVencimento.setText("Vencimento");
        rbVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbInicial.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rbInicial);
        rbInicial.setFont(new Font("Dialog", 0, 11));
        rbInicial.setText("Data Inicial");
        rbInicial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rbProcesso)
                    .add(rbFornec))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rbInicial)
                    .add(rbVencimento))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rbProcesso)
                    .add(rbInicial))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rbFornec)
                    .add(rbVencimento, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(GroupLayout.LEADING, jSeparator5)
                    .add(GroupLayout.LEADING, jSeparator6))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtUnidade, 0, 407, Short.MAX_VALUE)
                            .add(jLabel5)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                            .add(rdSelecao, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(12, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel5, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(4, 4, 4)
                        .add(jSeparator6, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(rdSelecao)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(41, 41, 41))
        );

        // BEFORE_LINE_BEGINS is BorderLayout's LINE_START region, so the body sits at the start
        // edge between the header and the button bar while CENTER stays empty.
        getContentPane().add(pnlCorpo, BorderLayout.BEFORE_LINE_BEGINS);

        // pack sizes the dialog from its preferred sizes before the constructor calls centralizar,
        // so that call sees the final size.
        pack();
    }
}
