/*
 * Lets the user pick one of five "restos a pagar" conference checks and an optional cutoff year,
 * then builds a SQL query over liquidations and passes it to RptConferenciaResto for printing or
 * preview. The Acesso constructor builds the UI through initComponents and keeps the Acesso that
 * is later handed to the report. The buttons, the F5/F6 hooks and the inner key actions all end in
 * either fechar, which disposes the dialog, or ok(boolean). ok reads the radio group, the year
 * checkbox and field, plus Global.exercicio and Global.Orgao.id, and joins a fixed SELECT, a base
 * WHERE, option-specific filters and an ORDER BY into one string.
 */
package contabil;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptConferenciaResto;

/**
 * Swing dialog built on HotkeyDialog; apart from the Acesso given to the report, all of its state
 * lives in the components that initComponents creates.
 */
public class DlgConferenciaResto extends HotkeyDialog {

    /**
     * Holds rdOpcao1 to rdOpcao5, so only one report variant can be selected at a time; ok tests
     * them in order 1 to 5.
     */
    private ButtonGroup Group;
    private ButtonGroup Group_liquida;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * When checked, the year typed in txtExercicio replaces Global.exercicio as the cutoff year in
     * ok, and that year is also added to the subtitle.
     */
    private JCheckBox ckExercicio;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdOpcao1;
    private JRadioButton rdOpcao2;
    private JRadioButton rdOpcao3;
    private JRadioButton rdOpcao4;
    private JRadioButton rdOpcao5;
    private EddyNumericField txtExercicio;

    /**
     * Creates every component and places them in three regions: header at NORTH, button bar at
     * SOUTH, options panel at LINE_START. The fields stay null until this runs, so it must come
     * before ok or configurarAtalhos touches them. The final pack() sizes the dialog from the
     * preferred sizes set here.
     */
    private void initComponents() {
        Group = new javax.swing.ButtonGroup();
        Group_liquida = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        ckExercicio = new javax.swing.JCheckBox();
        txtExercicio = new componente.EddyNumericField();
        rdOpcao1 = new javax.swing.JRadioButton();
        rdOpcao2 = new javax.swing.JRadioButton();
        rdOpcao3 = new javax.swing.JRadioButton();
        rdOpcao4 = new javax.swing.JRadioButton();
        rdOpcao5 = new javax.swing.JRadioButton();

        // Closing from the title bar disposes the dialog, the same result as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("CONFERÊNCIA DE RESTOS A PAGAR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and instruction label are stacked on the left, and a flexible gap of at least 202
        // pixels pushes the printer icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 202, Short.MAX_VALUE)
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
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header panel goes at the top of the content pane.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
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

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A flexible leading gap of at least 245 pixels right-aligns Imprimir, Visualizar and
        // Cancelar, and the separator spans the whole width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(245, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        // jPanel2 wraps the button bar and sits at the bottom, where its preferred height of 50
        // reserves the bar's space.
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckExercicio.setBackground(new java.awt.Color(255, 255, 255));
        ckExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
        ckExercicio.setText("Até o exercício:");
        ckExercicio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtExercicio.setForeground(new java.awt.Color(0, 0, 255));
        txtExercicio.setDecimalFormat("0");
        txtExercicio.setFont(new java.awt.Font("Dialog", 1, 11));
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setName(""); // NOI18N

        rdOpcao1.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdOpcao1);
        rdOpcao1.setFont(new java.awt.Font("Dialog", 0, 11));
        // Starting with option 1 selected means one ok branch applies even if the user never
        // touches the radio buttons.
        rdOpcao1.setSelected(true);
        rdOpcao1.setText("Restos a Pagar Processados liquidados como não processados");
        rdOpcao1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdOpcao2.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdOpcao2);
        rdOpcao2.setFont(new java.awt.Font("Dialog", 0, 11));
        rdOpcao2.setText("Restos a pagar não processados liquidados como processados");
        rdOpcao2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdOpcao3.setBackground(java.awt.Color.white);
        Group.add(rdOpcao3);
        rdOpcao3.setFont(new java.awt.Font("Dialog", 0, 11));
        rdOpcao3.setText("Sub-Empenhos de restos a pagar processados sem a liquidação do Empenho Original ");

        rdOpcao4.setBackground(java.awt.Color.white);
        Group.add(rdOpcao4);
        rdOpcao4.setFont(new java.awt.Font("Dialog", 0, 11));
        rdOpcao4.setText("Sub-Empenhos de restos a pagar não processados com o Empenho Original Liquidado");

        rdOpcao5.setBackground(java.awt.Color.white);
        Group.add(rdOpcao5);
        rdOpcao5.setFont(new java.awt.Font("Dialog", 0, 11));
        rdOpcao5.setText("Sub-Empenho de restos a pagar processados com liquidação de não processados");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The radio buttons share the left edge, and the year checkbox and field sit side by side
        // on one row below them.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdOpcao5, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                    .add(rdOpcao4, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(ckExercicio)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, rdOpcao1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, rdOpcao2, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)))
                        .addContainerGap())
                    .add(rdOpcao3, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)))
        );
        // Vertical order is separator, options 1 to 5, an 18-pixel gap, then the year row aligned
        // on baseline, with a flexible bottom gap of at least 44.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdOpcao1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdOpcao2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdOpcao3)
                .add(4, 4, 4)
                .add(rdOpcao4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdOpcao5)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckExercicio)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(44, Short.MAX_VALUE))
        );

        // The options panel takes the content pane's leading side.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.LINE_START);

        pack();
    }

    /**
     * Visualizar passes true as the preview flag, which ok forwards unchanged to the report.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Imprimir passes false, the same call that F6 triggers.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Closes the dialog on F5, matching the "F5 - Cancelar" button label.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Prints on F6 the same way the Imprimir button does.
     */
    protected void eventoF6() {
        ok(false);
    }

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

    /**
     * Action bound to F5 by configurarAtalhos; it closes the dialog like eventoF5.
     */
    private class EventoF5 extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * Action bound to F6 by configurarAtalhos; it calls ok(false) like eventoF6.
     */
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

    /**
     * On ENTER, moves focus to the next component, so ENTER steps through the fields instead of
     * firing anything.
     */
    private class EventoENTER extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            // The exact class is compared, so only a plain JButton keeps the focus; any JButton
            // subclass or other component passes focus on.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }

    /**
     * These action objects are created during field initialization, before a constructor body
     * runs, so they already exist when configurarAtalhos registers them.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Set by the Acesso constructor and only read in ok, where it is passed to
     * RptConferenciaResto.
     */
    private Acesso acesso;

    /**
     * Atribui eventos aos atalhos (hotkeys) do teclado.
     */
    private void configurarAtalhos() {
        // With WHEN_IN_FOCUSED_WINDOW the key fires wherever focus is inside this dialog, not only
        // when pnlCorpo itself has focus. Each key gets a name in the input map, and the action
        // map links that name to its action.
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
     * Only calls the superclass. It does not run initComponents, so a dialog made through this
     * constructor alone has no components and null fields.
     */
    public DlgConferenciaResto(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents runs before centralizar so that pack() has set the final size before the
     * dialog is positioned. acesso is stored last, and ok only reads it once a button or key is
     * used.
     */
    public DlgConferenciaResto(Acesso acesso) {
        this((Frame) null, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /**
     * Disposing releases the dialog; nothing else is saved or reset.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Builds the query as sql + where + cmd + ord. Each filter in cmd starts with AND and relies
     * on the newline or space left by the piece before it. The query, title, subtitle and option
     * number 1 to 5 go to the report along with the preview flag.
     */
    private void ok(Boolean visualizar) {

        // Base filter for every option: liquidations with ANULACAO = 'N' whose commitment belongs
        // to the current Global.Orgao.id.
        String where = "WHERE L.ANULACAO = 'N' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
        String cmd = "";
        String ord = "";
        String subtitulo = "";

        // Joins each liquidation to its commitment, expense sheet, expense, resource and supplier.
        // The sheet and supplier joins also match on organ, and the sheet join matches on
        // exercise, so one commitment yields one row per liquidation.
        String sql = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, L.ID_LIQUIDACAO, L.ID_REGEMPENHO, L.VALOR, E.ID_EXERCICIO, L.VENCIMENTO"
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO";

        // The plan-account join column depends on the session year: before 2013 it uses
        // L.ID_APLICACAO, from 2013 on it uses L.ID_APLICACAO13. The filters on PC.ID_PLANO below
        // need this join.
        if (Global.exercicio < 2013) {
            sql += "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n";
        } else {
            sql += "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO13\n";
        }

        // The cutoff year keeps a trailing newline, so every clause that ends with ano is followed
        // by a line break before the next AND.
        String ano = String.valueOf(Global.exercicio) + '\n';

        // The field text goes into the SQL exactly as typed, and the subtitle gets a leading
        // space, for example " EXERCICIO 2020". When unchecked, the subtitle stays empty.
        if (ckExercicio.isSelected()) {
            ano = txtExercicio.getText() + '\n';
            subtitulo += " EXERCICIO " + txtExercicio.getText();
        }

        // Every option is limited to commitments from exercises before the cutoff year. With
        // Global.exercicio 2024 and the checkbox off, this appends "AND E.ID_EXERCICIO < 2024"
        // plus a newline.
        cmd += "AND E.ID_EXERCICIO < " + ano;

        String titulo = "";
        int opcao = 0;
        // Option 1 takes type 'EMR' commitments on the two listed plan codes whose liquidation
        // year is also before the cutoff. With a cutoff of 2024, a commitment from 2022 liquidated
        // in 2023 qualifies.
        if (rdOpcao1.isSelected()) {
            cmd += "AND E.TIPO_DESPESA = 'EMR'\n";
            cmd += " AND PC.ID_PLANO IN ('212160202', '212160203') ";
            titulo = "RESTOS A PAGAR PROCESSADOS LIQUIDADOS COMO NÃO PROCESSADOS";
            cmd += "AND extract(year from L.DATA) < " + ano;
            opcao = 1;
        } else if (rdOpcao2.isSelected()) {
            cmd += "AND E.TIPO_DESPESA = 'EMR'\n";
            cmd += " AND PC.ID_PLANO = '212160201' ";
            titulo = "RESTOS A PAGAR NÃO PROCESSADOS LIQUIDADOS COMO PROCESSADOS";
            cmd += "AND extract(year from L.DATA) = " + ano;
            opcao = 2;
        } else if (rdOpcao3.isSelected()) {
            cmd += "AND E.TIPO_DESPESA = 'SER'\n";
            cmd += " AND PC.ID_PLANO = '212160201' ";
            titulo = "SUB-EMPENHO DE RESTOS A PAGAR PROCESSADOS SEM A LIQUIDAÇÃO DO EMP. ORIGINAL";
            cmd += "AND extract(year from L.DATA) = " + ano;
            opcao = 3;
        } else if (rdOpcao4.isSelected()) {
            cmd += "AND E.TIPO_DESPESA = 'SER'\n";
            cmd += " AND PC.ID_PLANO IN ('212160202', '212160203') ";
            titulo = "SUB-EMPENHO DE RESTOS A PAGAR NÃO PROCESSADOS LIQUIDADO O EMPENHO ORIGINAL";
            cmd += "AND extract(year from L.DATA) = " + ano;
            opcao = 4;
        } else if (rdOpcao5.isSelected()) {
            cmd += "AND E.TIPO_DESPESA = 'SER'\n";
            cmd += " AND PC.ID_PLANO IN ('212160202', '212160203') ";
            // A correlated subquery keeps commitments with at least one CONTABIL_PAGAMENTO row in
            // the cutoff year. The newline carried in ano falls inside the parentheses, and the
            // closing parenthesis ends the clause, so the next filter starts with a space before
            // AND. If no radio button were selected, cmd would hold only the exercise filter,
            // opcao would stay 0 and titulo empty.
            cmd += " AND E.ID_REGEMPENHO IN (SELECT PG.ID_REGEMPENHO FROM CONTABIL_PAGAMENTO PG WHERE PG.ID_REGEMPENHO = E.ID_REGEMPENHO AND EXTRACT(YEAR FROM PG.DATA) = " + ano + ")";
            titulo = "SUB-EMPENHO DE RESTOS A PAGAR NÃO PROCESSADOS COM DATA DE EXERCÍCIOS ANTERIORES PAGOS NO EXERCICIO ";
            cmd += "AND extract(year from L.DATA) < " + ano;
            opcao = 5;
        }

        // Rows are grouped by resource and then ordered by liquidation date.
        ord = "ORDER BY R.ID_RECURSO, L.DATA";

        // Writes the assembled query to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);
        
        // The dialog is passed as owner, and the preview flag comes from the caller: true for
        // Visualizar, false for Imprimir, F6 and the F6 action.
        RptConferenciaResto rpt = new RptConferenciaResto(this, acesso, visualizar, (sql + where + cmd + ord), titulo, subtitulo, opcao);
        rpt.exibirRelatorio();
    }
}
