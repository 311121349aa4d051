/*
 * Collects what a MANAD file needs beyond the database on three tabs: the exercise, the IBGE code,
 * the purpose, the output folder, and the accountant's and technician's details. It then hands
 * these to ExportarManad. initComponents creates every widget, so the constructor must call it
 * before touching txtCaminho. exportar builds one ExportarManad bound to the log area, the access
 * object, the path and the exercise text, then calls its record methods in a fixed sequence. No
 * field is checked here; every value goes through exactly as typed.
 */
package txt.manad;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Exportar MANAD: asks for the exercise, the folder and the data of the file's opening, of the
 * accountant (0050) and of the technician (0100), and writes the MANAD file of the exercise with
 * ExportarManad, record by record, logging each block.
 */
public class FrmExportarManad extends HotkeyDialog {
    private JButton btnExportar;
    private JButton btnProcurar;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator3;
    private JTabbedPane jTabbedPane1;
    private JPanel pnlCorpo;
    private JTextField txtCaminho;
    private JTextArea txtLog;
    /**
     * The exercise text goes to the ExportarManad constructor; the IBGE code and the purpose go to
     * aberturaReg0.
     */
    private JTextField txtAno, txtIbge, txtFinalidade;
    /**
     * Accountant fields, read only by exportar and passed to dadosContabilista in this same order.
     */
    private JTextField ctNome, ctCpf, ctCrc, ctDtIni, ctDtFin, ctEndereco, ctNumero, ctComplemento, ctBairro, ctCep, ctUf, ctCaixa, ctFone, ctFax, ctEmail;
    /**
     * Technician fields, passed to dadosTecnico in this same order; here the CPF follows the
     * dates, unlike on the accountant tab.
     */
    private JTextField tcNome, tcCargo, tcDtIni, tcDtFin, tcCpf, tcFone, tcFax, tcEmail;
    /**
     * Database access handed to ExportarManad, set once by the constructor.
     */
    private Acesso acesso;

    /**
     * Creates and lays out every component; the text fields of all three tabs and the log area
     * exist only after this runs.
     */
    private void initComponents() {
        jTabbedPane1 = new JTabbedPane();
        pnlCorpo = new JPanel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();
        jScrollPane1 = new JScrollPane();
        txtLog = new JTextArea();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        btnExportar = new JButton();
        jSeparator3 = new JSeparator();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Exportar Manad");

        pnlCorpo.setBackground(new Color(250, 250, 250));
        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnProcurar.setText("...");
        // The browse button only fills txtCaminho; the path is used as given when exportar passes
        // it on.
        btnProcurar.addActionListener(evt -> selecionarArquivo());

        // Read-only log area handed to ExportarManad; word wrapping keeps long messages inside the
        // 195-high scroll pane.
        txtLog.setEditable(false);
        txtLog.setColumns(20);
        txtLog.setFont(new Font("Dialog", 0, 10)); // NOI18N
        txtLog.setLineWrap(true);
        txtLog.setRows(5);
        txtLog.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtLog);

        // Starts at the current exercise as text. Editing it changes only what ExportarManad
        // receives, not the default dates on the other two tabs.
        txtAno = new JTextField(Global.exercicio + "");
        txtIbge = new JTextField();
        txtFinalidade = new JTextField();
        JLabel lblAno = rotulo("Exercício:"), lblIbge = rotulo("Código IBGE do município:"), lblFinalidade = rotulo("Finalidade:"),
                lblCaminho = rotulo("Informe Caminho:"), lblLog = rotulo("Log:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontal: one row holds exercise (60 wide), IBGE code (90) and purpose (40), with
        // 18-pixel gaps between them. Below it, the path field stretches from 574 to the full
        // width, with the 26-wide browse button to its right. The log pane spans the full width.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane1).add(pnlCorpoLayout.createSequentialGroup().add(lblAno).addPreferredGap(LayoutStyle.RELATED).add(txtAno, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(lblIbge).addPreferredGap(LayoutStyle.RELATED).add(txtIbge, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(lblFinalidade).addPreferredGap(LayoutStyle.RELATED).add(txtFinalidade, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtCaminho, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE).add(lblLog).add(lblCaminho)).addPreferredGap(LayoutStyle.RELATED).add(btnProcurar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        // Vertical: each field is 24 high. The 17-pixel gap before the log label can grow, so
        // extra height goes there while the log pane stays 195 high.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(lblAno).add(txtAno, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(lblIbge).add(txtIbge, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(lblFinalidade).add(txtFinalidade, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(lblCaminho).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtCaminho, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(btnProcurar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 17, Short.MAX_VALUE).add(lblLog).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE).addContainerGap()));

        jTabbedPane1.addTab("Gerar MANAD", pnlCorpo);

        // The date fields start at the first and last day of the current exercise, 01/01/N and
        // 31/12/N for exercise N. The assignments inside the initializer also set the named fields
        // that exportar reads.
        JTextField[] contabilista = {ctNome = new JTextField(), ctCpf = new JTextField(), ctCrc = new JTextField(), ctDtIni = new JTextField("01/01/" + Global.exercicio),
            ctDtFin = new JTextField("31/12/" + Global.exercicio), ctEndereco = new JTextField(), ctNumero = new JTextField(), ctComplemento = new JTextField(),
            ctBairro = new JTextField(), ctCep = new JTextField(), ctUf = new JTextField(), ctCaixa = new JTextField(), ctFone = new JTextField(), ctFax = new JTextField(),
            ctEmail = new JTextField()};
        // The 15 labels match the 15 accountant fields one to one, and formulario pairs them by
        // index.
        jTabbedPane1.addTab("Contabilista", formulario(new String[]{"Nome:", "CPF:", "CRC:", "Data inicial:", "Data final:", "Endereço:", "Número:", "Complemento:",
            "Bairro:", "CEP:", "UF:", "Caixa postal:", "Fone:", "Fax:", "E-mail:"}, contabilista));
        JTextField[] tecnico = {tcNome = new JTextField(), tcCargo = new JTextField(), tcDtIni = new JTextField("01/01/" + Global.exercicio),
            tcDtFin = new JTextField("31/12/" + Global.exercicio), tcCpf = new JTextField(), tcFone = new JTextField(), tcFax = new JTextField(), tcEmail = new JTextField()};
        // Eight labels for the eight technician fields, again paired by index.
        jTabbedPane1.addTab("Técnico", formulario(new String[]{"Nome:", "Cargo:", "Data inicial:", "Data final:", "CPF:", "Fone:", "Fax:", "E-mail:"}, tecnico));

        getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        jLabel1.setFont(new Font("Dialog", 1, 14)); // NOI18N
        jLabel1.setText("EXPORTAR MANAD");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Digite o caminho a exportar");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The header text sits at the left; the growable 451 trailing gap takes the spare width.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel1).add(jLabel2)).addContainerGap(451, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(jLabel2).add(15, 15, 15)));

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setBackground(new Color(255, 255, 255));
        jButton3.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jButton3.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png"))); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Both buttons route through eventoF5 and eventoF6, keeping one entry point per action.
        jButton3.addActionListener(evt -> eventoF5());

        btnExportar.setBackground(new Color(255, 255, 255));
        btnExportar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnExportar.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Exportar");
        btnExportar.addActionListener(evt -> eventoF6());

        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The growable 345 gap before the buttons pushes them to the right edge; the separator
        // spans the full width above them.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(345, Short.MAX_VALUE).add(jButton3).addPreferredGap(LayoutStyle.RELATED).add(btnExportar).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnExportar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        // pack sizes the window from the preferred sizes set above. The constructor's
        // setLocationRelativeTo runs after this, so centering uses the final size.
        pack();
    }

    /**
     * Shared label factory, so every label gets the same 11-point Dialog font as the fields.
     */
    private static JLabel rotulo(String texto) {
        JLabel l = new JLabel(texto);
        l.setFont(new Font("Dialog", 0, 11)); // NOI18N
        return l;
    }

    /** A tab of labelled fields, one a row. */
    private static JPanel formulario(String[] rotulos, JTextField[] campos) {
        JPanel p = new JPanel();
        p.setBackground(new Color(250, 250, 250));
        GroupLayout layout = new GroupLayout(p);
        p.setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        GroupLayout.ParallelGroup colRotulos = layout.createParallelGroup(), colCampos = layout.createParallelGroup();
        GroupLayout.SequentialGroup linhas = layout.createSequentialGroup();
        // Loops over campos, so rotulos needs at least as many entries. Each label goes into the
        // first column, its field into the second (preferred 400, growable), and the pair into one
        // baseline-aligned row.
        for (int i = 0; i < campos.length; i++) {
            JLabel l = rotulo(rotulos[i]);
            campos[i].setFont(new Font("Dialog", 0, 11)); // NOI18N
            colRotulos.add(l);
            colCampos.add(campos[i], GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE);
            linhas.add(layout.createParallelGroup(GroupLayout.BASELINE).add(l).add(campos[i]));
        }
        // With the two columns side by side, every field starts right after the widest label, so
        // the fields line up.
        layout.setHorizontalGroup(layout.createSequentialGroup().add(colRotulos).add(colCampos));
        layout.setVerticalGroup(linhas);
        return p;
    }

    @Override
    public void eventoF5() {
        // Closes without writing anything, since exportar is never reached.
        dispose();
    }

    @Override
    public void eventoF6() {
        exportar();
    }

    public FrmExportarManad(Acesso acesso) {
        super((Frame) null, false);
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(null);
        // Default folder, shown before focus moves to the path field.
        txtCaminho.setText("C:\\");
        txtCaminho.setSelectionStart(0);
        txtCaminho.requestFocus();
    }

    /** The records in the order of the file: block 0, block L, block 9 (whose counts follow these calls). */
    private void exportar() {
        try {
            // A new ExportarManad is built on each click. The calls below must keep this order,
            // because each one writes the next records of the file.
            ExportarManad exp = new ExportarManad(txtLog, acesso, txtCaminho.getText(), txtAno.getText());
            // Block 0 carries the values typed on the first tab and on the two people tabs.
            exp.aberturaReg0(txtIbge.getText(), txtFinalidade.getText());
            exp.abertura0();
            exp.dadosContabilista(ctNome.getText(), ctCpf.getText(), ctCrc.getText(), ctDtIni.getText(), ctDtFin.getText(), ctEndereco.getText(),
                    ctNumero.getText(), ctComplemento.getText(), ctBairro.getText(), ctCep.getText(), ctUf.getText(), ctCaixa.getText(), ctFone.getText(),
                    ctFax.getText(), ctEmail.getText());
            exp.dadosTecnico(tcNome.getText(), tcCargo.getText(), tcDtIni.getText(), tcDtFin.getText(), tcCpf.getText(), tcFone.getText(), tcFax.getText(),
                    tcEmail.getText());
            exp.encerra0();
            // Block L runs from aberturaL to encerraL, and the calls between them fix the order of
            // its records.
            exp.aberturaL();
            exp.empenhosL050();
            exp.liquidaEmpenhoL100();
            exp.pagamentoEmpenhoL150();
            exp.balanceteReceitaL200();
            exp.balanceteDespesaL250();
            exp.leiOrcamentoL300();
            exp.orgao();
            exp.unidade();
            exp.funcao();
            exp.subFuncao();
            exp.programas();
            exp.subProgramas();
            exp.projetoAtiv();
            exp.rubrica();
            exp.fornecedor();
            exp.encerraL();
            exp.abertura9();
            exp.reg9900();
            exp.encerra9();
            // The success message appears only if every step above returned normally.
            exp.encerraArqDig();
            Util.mensagemInformacao("Arquivo Exportado");
        } catch (Exception ex) {
            Util.mensagemErro(ex.getMessage());
        }
    }

    private void selecionarArquivo() {

        // The chooser opens at the C: root whatever txtCaminho holds.
        JDirectoryChooser dlg = new JDirectoryChooser("c:\\");

        dlg.setVisible(true);
        // Only an approved choice replaces the path, with the chosen folder's absolute path;
        // cancelling keeps the current text.
        if (dlg.showOpenDialog(dlg) == JDirectoryChooser.APPROVE_OPTION) {

            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();

            txtCaminho.setText(cam);

        }
    }

}
