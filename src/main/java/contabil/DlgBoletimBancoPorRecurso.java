/*
 * Collects the options for a bank bulletin grouped by resource (recurso) and passes a finished SQL
 * query and display options to RptBoletimBancoPorRecurso. The Acesso constructor builds the Swing
 * form, stores the access object and then fills the recurso combo from CONTABIL_RECURSO, in that
 * order. Print and preview, whether from the buttons or the F6 and F7 hotkeys, both go through ok.
 * ok reads the radio buttons, combo and text fields, builds the query text and subtitle, shows the
 * report and disposes the dialog. Cancel and F5 only dispose it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptBoletimBancoPorRecurso;

/**
 * Diálogo que solicita os parâmetros de impressão do boletim de bancos por
 * recurso.
 *
 */
public class DlgBoletimBancoPorRecurso extends HotkeyDialog
{

    // Declaração de Variaves
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox chkRecurso;
    /**
     * Its checked state goes to the report unchanged, as the last constructor argument built in
     * ok.
     */
    private JCheckBox ckSaldo;
    /**
     * Month names in calendar order; ok adds one to the selected index to get the month number, so
     * this list must keep that order.
     */
    private JComboBox comboMes;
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
    private JRadioButton rdConciliado;
    private JRadioButton rdContabil;
    private JRadioButton rdMensal;
    private JRadioButton rdPeriodo;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Holds the CampoValor items added by preencherRecurso; ok reads it only when chkRecurso is
     * ticked.
     */
    private JComboBox txtRecurso;
    // End of variables declaration//GEN-END:variables

    private void initComponents()
    {//GEN-BEGIN:initComponents
        // Creates and lays out every control but loads no data, so it must run before
        // preencherRecurso adds items to txtRecurso.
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
        rdContabil = new JRadioButton();
        rdConciliado = new JRadioButton();
        jSeparator5 = new JSeparator();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        comboMes = new JComboBox<>();
        rdMensal = new JRadioButton();
        rdPeriodo = new JRadioButton();
        txtRecurso = new JComboBox<>();
        chkRecurso = new JCheckBox();
        ckSaldo = new JCheckBox();

        // Closing from the window frame disposes the dialog, the same end state that fechar
        // produces.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("BOLETIM DE BANCOS");

        labSubTitulo.setFont(new Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo)).addPreferredGap(LayoutStyle.RELATED, 198, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(labSubTitulo)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        // The header panel goes north, the button bar south and the option body in the centre of
        // the BorderLayout content pane.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(211, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        rdContabil.setBackground(new Color(255, 255, 255));
        // buttonGroup makes the contábil and conciliado options mutually exclusive, with contábil
        // selected at start.
        buttonGroup.add(rdContabil);
        rdContabil.setFont(new Font("Dialog", 0, 12)); // NOI18N
        rdContabil.setSelected(true);
        rdContabil.setText("Boletim contábil");
        rdContabil.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdConciliado.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdConciliado);
        rdConciliado.setFont(new Font("Dialog", 0, 12)); // NOI18N
        rdConciliado.setText("Boletim conciliado");
        rdConciliado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // Both date fields take day/month/year text; ok converts it only in period mode.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        comboMes.setFont(new Font("Dialog", 0, 11));
        comboMes.setModel(new DefaultComboBoxModel<>(new String[]
        {
            "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"
        }));

        rdMensal.setBackground(new Color(255, 255, 255));
        // GroupOpcao couples Mensal and Período; Mensal starts selected, so an untouched form
        // produces a monthly report for the first month in comboMes.
        GroupOpcao.add(rdMensal);
        rdMensal.setFont(new Font("Dialog", 0, 11));
        rdMensal.setSelected(true);
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodo.setBackground(new Color(255, 255, 255));
        GroupOpcao.add(rdPeriodo);
        rdPeriodo.setFont(new Font("Dialog", 0, 11));
        rdPeriodo.setText("Período:");
        rdPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtRecurso.setBackground(new Color(254, 254, 254));
        txtRecurso.setFont(new Font("Dialog", 0, 11));

        chkRecurso.setBackground(new Color(255, 255, 255));
        chkRecurso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        chkRecurso.setText("Recurso:");
        chkRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckSaldo.setBackground(new Color(254, 254, 254));
        ckSaldo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        ckSaldo.setText("Somente  contas com saldo");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdContabil).add(rdConciliado)).addContainerGap(354, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdMensal).add(rdPeriodo)).add(9, 9, 9).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(txtData1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtData2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)).add(comboMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(194, Short.MAX_VALUE)).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap().add(chkRecurso).addPreferredGap(LayoutStyle.RELATED).add(txtRecurso, 0, 392, Short.MAX_VALUE).addContainerGap()).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(ckSaldo).addContainerGap(302, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(rdContabil).addPreferredGap(LayoutStyle.RELATED).add(rdConciliado).add(2, 2, 2).add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(rdMensal).add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(rdPeriodo).add(jLabel3).add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(chkRecurso).add(txtRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(ckSaldo).addContainerGap(23, Short.MAX_VALUE)));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes given in the layouts above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnVisualizarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnVisualizarActionPerformed
    {//GEN-HEADEREND:event_btnVisualizarActionPerformed
        // Preview passes true to ok, while the Imprimir handler below passes false; everything
        // else in the flow is shared.
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnImprimirActionPerformed
    {//GEN-HEADEREND:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    @Override
    protected void eventoF5()
    {
        fechar();
    }

    @Override
    protected void eventoF6()
    {
        ok(false);
    }

    @Override
    protected void eventoF7()
    {
        ok(true);
    }
    private int n_tent = 0;

    /**
     * Only forwards to HotkeyDialog and builds no components itself; the Acesso constructor calls
     * initComponents after this.
     */
    public DlgBoletimBancoPorRecurso(Frame parent, boolean modal)
    {

        super(parent, modal);
    }

    private void preencherRecurso()
    {
        // Loads only recursos with NIVEL of at least 1, ordered by id so the combo lists them in
        // code order.
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL >= 1 ORDER BY ID_RECURSO, NOME";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next())
        {
            // Each row becomes one item whose label joins id and name, while the bare id is kept
            // as the second argument. For example, id "10" with name "X" shows as "10 - X" and
            // keeps "10".
            txtRecurso.addItem(new CampoValor(qry.getCurrentRow().getString(1) + " - " + qry.getCurrentRow().getString(2), qry.getCurrentRow().getString(1)));

        }
    }

    public DlgBoletimBancoPorRecurso(Acesso acesso)
    {
        // No parent frame and modal, so the caller blocks until the dialog is disposed.
        this(null, true);
        initComponents();
        // acesso must be assigned before preencherRecurso runs, because that method queries
        // through it and txtRecurso must already exist from initComponents.
        this.acesso = acesso;
        preencherRecurso();
    }

    private void fechar()
    {
        this.dispose();
    }
    private Acesso acesso;

    /**
     * visualizar is forwarded unchanged to the report. The flag is true from Visualizar/F7 and
     * false from Imprimir/F6.
     */
    private void ok(Boolean visualizar)
    {
        // Base filter keeps accounts with CAIXA 'N' and ATIVO 'S' that belong to the current
        // Global.Orgao. The trailing newline puts any later AND clause on its own line.
        String where = "WHERE C.CAIXA = 'N' AND C.ATIVO = 'S' AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
        String cmd = "";

        // Sorting by recurso and then by account keeps each recurso's accounts together in the
        // result.
        String ord = "\nORDER BY C.ID_RECURSO, C.ID_CONTA";

        String subtitulo = "";
        String sql = "";
        String data1 = "";
        String data2 = "";
        int mes = 1;
        // Selects account, bank and recurso data; the inner joins leave out any account whose bank
        // or recurso row has no match.
        sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                + "FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";
        if (buttonGroup.isSelected(rdConciliado.getModel()))
        {
        }
        boolean mensal;
        // Monthly mode: selecting MARÇO (index 2) gives mes 3 and a subtitle of "REFERÊNCIA:
        // MARÇO/" followed by Global.exercicio. data1 and data2 stay empty strings in this mode.
        if (rdMensal.isSelected())
        {
            subtitulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + Global.exercicio;
            mes = comboMes.getSelectedIndex() + 1;
            mensal = true;
        }
        else
        {
            // Period mode: the subtitle shows the typed text as is, while data1 and data2 become
            // SQL date text for the database type from Global.gAcesso. mes keeps its default of 1
            // here.
            subtitulo = "PERÍODO DE " + txtData1.getText() + " A " + txtData2.getText();
            data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
            mensal = false;
        }

        // Adds an equality filter on the chosen recurso id and clears the subtitle, so any month
        // or period text is dropped from the header. It casts the selected item to CampoValor, so
        // the combo must hold a selection when the box is ticked.
        if (chkRecurso.isSelected())
        {
            CampoValor cv = (CampoValor) txtRecurso.getSelectedItem();
            where += "AND C.ID_RECURSO = " + Util.quotarStr(cv.getId());
            subtitulo = "";
        }

        System.out.println(sql + where + cmd + ord);

        // The report receives the full query as the concatenation of select, filter and ordering,
        // along with subtitle, mode flag, both dates, month and the saldo option, in that order.
        RptBoletimBancoPorRecurso rpt = new RptBoletimBancoPorRecurso(this, acesso, visualizar, sql + where + cmd + ord, subtitulo, mensal, data1, data2, mes, this.ckSaldo.isSelected());

        // The report is shown first and then the dialog is disposed, so every print or preview
        // closes the dialog and returns control to a modal caller.
        rpt.exibirRelatorio();
        fechar();

    }
}
