/*
 * Dialog that lets the user pick one of four report types, a bimester and a target directory, then
 * runs the matching exporter and reports the outcome. The constructor that takes the access object
 * builds the widgets, centers the dialog, loads settings and fills the bimester combo. The Export
 * button or F6 leads to exportar, which turns the bimester into a month range and creates
 * exporters from the type index. Two of the branches run their exporters inline and check for
 * missing SIOPS classifications; the other two are run by the shared code after the switch. Cancel
 * or F5 closes the dialog, with Cancel first checking for a running export thread.
 */
package txt.siops;

import syriria.ExportarSiopsAbstrato;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Propriedades;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FrmExportarSiops extends HotkeyDialog {
    private JButton btnExportar;
    private JButton btnProcurar;
    private JComboBox comboBim;
    private ButtonGroup group1;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JTabbedPane jTabbedPane1;
    private JLabel lblAno;
    private JLabel lblAno1;
    private JLabel lblAno3;
    private JLabel lblAno4;
    private JProgressBar pbProgresso;
    private JPanel pnlCorpo;
    private JRadioButton radioBim;
    private JTextField txtCaminho;
    private JTextArea txtLog;
    /**
     * Its selected index, 0 to 3, is the only thing exportar switches on to choose the exporter,
     * so the item order set in initComponents must match the cases there.
     */
    private JComboBox<String> txtTipo;
    /**
     * Passed unchanged to the "Despesa por Fonte" exporter; no code here sets it.
     */
    private String ano;
    private Acesso acesso;
    private Propriedades prop;
    /**
     * Checked by the Cancel button to decide between closing the dialog and interrupting the
     * export.
     */
    private Thread threadExportar;

    /**
     * Builds the header panel (NORTH), the form tab (CENTER) and the button bar with the progress
     * bar (SOUTH), and ends with pack(). The constructor relies on pack() for the size it uses to
     * center the dialog.
     */
    private void initComponents() {
        group1 = new ButtonGroup();
        jTabbedPane1 = new JTabbedPane();
        pnlCorpo = new JPanel();
        lblAno = new JLabel();
        txtCaminho = new JTextField();
        lblAno1 = new JLabel();
        btnProcurar = new JButton();
        jScrollPane1 = new JScrollPane();
        txtLog = new JTextArea();
        txtTipo = new JComboBox<>();
        comboBim = new JComboBox<>();
        radioBim = new JRadioButton();
        lblAno3 = new JLabel();
        jSeparator1 = new JSeparator();
        lblAno4 = new JLabel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        btnExportar = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();

        // Closing disposes the dialog, which fires windowClosed; that handler does nothing.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The constructor replaces this title with "Exportar SIOPS" after this method returns.
        setTitle("Exportar Manad");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        pnlCorpo.setBackground(new Color(250, 250, 250));

        lblAno.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAno.setText("Informe Caminho:");

        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N

        lblAno1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAno1.setText("Log:");

        btnProcurar.setText("...");
        btnProcurar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        jScrollPane1.setEnabled(false);

        txtLog.setEditable(false);
        txtLog.setColumns(20);
        txtLog.setFont(new Font("Dialog", 0, 10)); // NOI18N
        txtLog.setLineWrap(true);
        txtLog.setRows(5);
        txtLog.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtLog);

        // Index order matters: 0 restos a pagar cancelados, 1 despesa por fonte, 2 previsão
        // despesa, 3 previsão receita, matching the cases in exportar.
        txtTipo.setModel(new DefaultComboBoxModel<>(new String[]{"Despesa Custeada Restos a Pagar Cancelados", "Despesa por Fonte e Restos a Pagar", "Previsão e Execução das Despesas Orçamentárias", "Previsão e Execução das Receitas Orçamentárias"}));

        comboBim.setBackground(new Color(254, 254, 254));
        comboBim.setFont(new Font("Dialog", 0, 11)); // NOI18N

        radioBim.setBackground(new Color(255, 255, 255));
        radioBim.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Starts selected, and nothing here unselects it, so the bimester check in exportar passes
        // unless other code clears it.
        radioBim.setSelected(true);
        radioBim.setText("Por bimestre:");

        lblAno3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAno3.setText("Escolha o tipo de arquivo a ser exportado");

        lblAno4.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAno4.setText("Escolha o período");

        // Rows from top to bottom: report type, separator, period label, bimester radio with
        // combo, path field with browse button, then the log area at a fixed height of 195.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1).add(jScrollPane1).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtCaminho, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE).add(lblAno1).add(lblAno)).addPreferredGap(LayoutStyle.RELATED).add(btnProcurar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(lblAno3).add(18, 18, 18).add(txtTipo, 0, 383, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(radioBim).addPreferredGap(LayoutStyle.RELATED).add(comboBim, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)).add(lblAno4)).add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(lblAno3).add(txtTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(lblAno4).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(radioBim).add(comboBim, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(lblAno).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtCaminho, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(btnProcurar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 17, Short.MAX_VALUE).add(lblAno1).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE).addContainerGap()));

        jTabbedPane1.addTab("Gerar SIOPS", pnlCorpo);

        getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

        jTabbedPane1.getAccessibleContext().setAccessibleName("Gerar SIOPS");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        jLabel1.setFont(new Font("Dialog", 1, 14)); // NOI18N
        jLabel1.setText("EXPORTAR SIOPS");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Digite o caminho a exportar");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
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
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        btnExportar.setBackground(new Color(255, 255, 255));
        btnExportar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnExportar.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Exportar");
        btnExportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnExportarActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        // Starts hidden and in indeterminate mode; nothing in this dialog shows it.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap().add(pbProgresso, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(jButton3).addPreferredGap(LayoutStyle.RELATED).add(btnExportar).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.TRAILING).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnExportar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pack();
    }

    private void formWindowClosed(WindowEvent evt) {
    }

    /**
     * When no export thread is recorded the dialog closes; otherwise the thread is only
     * interrupted, and the dialog stays open so the user can see the log.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        if (threadExportar == null) {
            fechar();
        } else {
            threadExportar.interrupt();
        }
    }

    private void btnExportarActionPerformed(ActionEvent evt) {
        // Blocks the export until a report type is selected.
        if(txtTipo.getSelectedIndex() == -1){
            Util.mensagemAlerta("Selecione se é exportação de Receita ou Despesa!");
        }else{
            exportar();
        }
        
    }

    private void btnProcurarActionPerformed(ActionEvent evt) {
        // The directory chooser opens only after a report type is selected, the same guard the
        // Export button uses.
        if(txtTipo.getSelectedIndex() == -1){
            Util.mensagemAlerta("Selecione se é exportação de Receita ou Despesa!");
        }else{
             selecionarArquivo();
        }
       
    }
    
    
    
    /**
     * Filled by the type-2 branch of exportar and read again after the switch, where a non-empty
     * list suppresses the generic success message.
     */
    private List<String> semClassificacaoSiops = new ArrayList<>();
    /**
     * Replaced with the receita exporter's own list on every type-3 run.
     */
    private List<String> semClassificacaoSiopsReceita = new ArrayList<>();
    /**
     * F5 hotkey: always closes, even while an export thread is recorded, unlike the Cancel button.
     */
    public void eventoF5() {
        fechar();
    }

    /**
     * F6 hotkey: calls exportar directly, without the selection check the Export button does
     * first.
     */
    public void eventoF6() {
        exportar();
    }

    /**
     * This constructor only passes parent and modality to the superclass; it does not call
     * initComponents, so the widgets stay null.
     */
    public FrmExportarSiops(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Working constructor: no owner frame and not modal. It must call initComponents before
     * centering, since the dialog's size comes from pack().
     */
    public FrmExportarSiops(Acesso acesso) {
        super((Frame) null, false);
        this.acesso = acesso;
        initComponents();

        // Centers on the screen: on a 1920×1080 screen a 640×480 dialog gets x = (1920-640)/2 =
        // 640 and y = (1080-480)/2 = 300.
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        setLocation(x, y);
        txtCaminho.setText("C:\\");
        txtCaminho.setSelectionStart(0);
        txtCaminho.requestFocus();
        // Settings are read from acesso.ini. A read failure only prints the stack trace, and the
        // dialog still opens.
        prop = new Propriedades("acesso.ini");
        try {
            prop.carregar();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        setTitle("Exportar SIOPS");
        preencherMes();

    }
    
    /**
     * Each item pairs a label with an id from "1" to "6". exportar parses that id back into an
     * integer, so the ids must stay numeric.
     */
    private void preencherMes(){
        comboBim.removeAllItems();
        comboBim.addItem(new CampoValor("1° BIMESTRE", "1"));
        comboBim.addItem(new CampoValor("2º BIMESTRE", "2"));
        comboBim.addItem(new CampoValor("3º BIMESTRE", "3"));
        comboBim.addItem(new CampoValor("4° BIMESTRE", "4"));
        comboBim.addItem(new CampoValor("5° BIMESTRE", "5"));
        comboBim.addItem(new CampoValor("6° BIMESTRE", "6"));
    }

    private void fechar() {
        dispose();
    }

    /**
     * Turns the bimester into a month pair, builds one or more exporters for the chosen type, and
     * reports the result. Types 0 and 1 only build the exporter, which runs after the switch.
     * Types 2 and 3 export inside their cases. Any exception ends in an error dialog with its
     * message.
     */
    private void exportar() {
        ExportarSiopsAbstrato exp = null;
        int bim = 0;
        int bim1 = 1;
        int bim2 = 12;
        // The combo always has a selection after preencherMes, so the cast of the selected item to
        // CampoValor and the id read are expected to succeed.
        bim = Util.extrairInteiro(((CampoValor) comboBim.getSelectedItem()).getId());
        // Bimester n maps to months 2n-1 and 2n, so 3 gives 5 to 6. Any value outside 1 to 6 keeps
        // the defaults, the whole year 1 to 12.
        switch (bim) {
            case 1:
                bim1 = 1;
                bim2 = 2;
                break;
            case 2:
                bim1 = 3;
                bim2 = 4;
                break;
            case 3:
                bim1 = 5;
                bim2 = 6;
                break;
            case 4:
                bim1 = 7;
                bim2 = 8;
                break;
            case 5:
                bim1 = 9;
                bim2 = 10;
                break;
            case 6:
                bim1 = 11;
                bim2 = 12;
                break;
        }
        try {
            switch (txtTipo.getSelectedIndex()) {
                case 0:
                    exp = new ExportarRestosPagarCancelados(txtLog, acesso, txtCaminho.getText(), this);
                    break;
                case 1:
                    exp = new ExportarDespesaFonte(txtLog, acesso, txtCaminho.getText(), ano, this,bim1,bim2);
                    break;
                case 2:
                  
                        // Records every file created by the loop, so that all of them can be
                        // deleted when any expense lacks a SIOPS classification.
                        List<File> arquivosGerados = new ArrayList();

                        // A set removes the repeated expense codes found across the many source
                        // and subfunction runs.
                        Set<String> unicos = new HashSet();
                        // Cleared first so that codes from an earlier click don't carry over,
                        // since the list is a field.
                        semClassificacaoSiops.clear();
                        // One exporter runs for each pair of source key and subfunction key. With
                        // 3 sources and 4 subfunctions this makes 12 exports into the same
                        // directory. If either map is empty, no exporter is created and exp stays
                        // null, which leads to "Dados não encontrados!".
                        for (Object fonteRecurso : MapSiops.getMapFonteRecursoPrevisaoExecucao().keySet()) {
                            for (Object subFuncao : MapSiops.getMapSubFuncao().keySet()) {

                               
                                // Each pair gets a new exporter, so after the loop exp holds only
                                // the last one. The code after the switch uses it only for the
                                // bimester check, since index 2 is skipped for the shared export.
                                exp = new ExportarPrevisaoDespesaOrcamentaria(txtLog, acesso, txtCaminho.getText(), this, bim1, bim2, fonteRecurso.toString(), subFuncao.toString());
                                exp.exportar();
                                ExportarPrevisaoDespesaOrcamentaria despesaOrcamentaria = (ExportarPrevisaoDespesaOrcamentaria) exp;
                                // Unclassified expenses are collected across all pairs. The list
                                // is a field and is cleared before the loop.
                                semClassificacaoSiops.addAll(despesaOrcamentaria.getSemClasificacaoSiops());
                                arquivosGerados.add(despesaOrcamentaria.getArquivo());
                                // A zero-length file means that pair had no data, so it is removed
                                // at once instead of being left empty in the directory.
                                if(despesaOrcamentaria.getArquivo().length() == 0){
                                    despesaOrcamentaria.getArquivo().delete();
                                }

                            }
                        }
                        // Deduplication happens only once, after all pairs have run.
                        unicos.addAll(semClassificacaoSiops);
                        if (!semClassificacaoSiops.isEmpty()) {
                            // The deduplicated set's text form, trimmed at both ends, becomes the
                            // content of the unclassified-expenses file.
                            String semClassificacao = unicos.toString().substring(2);
                            semClassificacao = semClassificacao.substring(0, semClassificacao.length() -1);
                            
                            // Any missing classification discards every file this run produced, so
                            // a partial set of valid files is never left behind.
                            for (int i = 0; i < arquivosGerados.size(); i++) {
                                arquivosGerados.get(i).delete();
                            }
                            // Whether the user confirms or declines, the unclassified list is
                            // written to the same path. Declining also shows the warning that
                            // export needs every expense to be classified.
                            if (Util.confirmado("Algumas classificações da despesa não contém a classificação do SIOPS.\nDeseja gerar um arquivo com as despesas?")) {
                                Util.criarArquivoTexto(txtCaminho.getText() + "/Despesas_nao_classificadas_pelo_siops", semClassificacao);
                                 Util.mensagemInformacao("Arquivo gerado no caminho: \n" + txtCaminho.getText() + "/Despesas_nao_classificadas_pelo_siops");
                            } else {
                                Util.criarArquivoTexto(txtCaminho.getText() + "/Despesas_nao_classificadas_pelo_siops", semClassificacao);
                                Util.mensagemInformacao("Arquivo gerado no caminho: \n" + txtCaminho.getText() + "/Despesas_nao_classificadas_pelo_siops");
                                Util.mensagemAlerta("Os arquivos só poderão ser exportados quando todas as classificações de despesa tiverem a classificação do siops!");
                            }
                        }
                    
                    break;
                    
                case 3:
                    // A fresh list is created here, and the exporter's own list then replaces it.
                    semClassificacaoSiopsReceita = new ArrayList();
                    exp = new ExportarPrevisaoReceitaOrcamentaria(txtLog, acesso, txtCaminho.getText(), this, bim1,bim2);
                    ExportarPrevisaoReceitaOrcamentaria expAux = (ExportarPrevisaoReceitaOrcamentaria) exp;
                    // The receita export runs here, not in the shared call after the switch,
                    // because its unclassified list must be inspected and its progress window
                    // closed in this branch.
                    expAux.exportar();
                    semClassificacaoSiopsReceita = expAux.getSemClassificacaoSiops();
                    if (!semClassificacaoSiopsReceita.isEmpty()) {

                        // Only when the user confirms is the list file written and the generated
                        // receita file deleted. Declining keeps the receita file, and no success
                        // message is shown.
                        if (Util.confirmado("Algumas classificações da receita não contém a classificação do SIOPS.\nDeseja gerar um arquivo com as receitas e as fichas?")) {
                            Util.criarArquivoTexto(txtCaminho.getText() + "/Receitas_nao_classificadas_pelo_siops", semClassificacaoSiopsReceita.toString());
                            Util.mensagemInformacao("Arquivo gerado no caminho: \n" + txtCaminho.getText() + "/Receitas_nao_classificadas_pelo_siops");
                            expAux.getFile().delete();
                            // Each of the three outcomes disposes the exporter's progress window.
                            // This branch must do it, because the shared code after the switch
                            // does not handle index 3.
                            expAux.getProgress().dispose();
                        }else{
                            expAux.getProgress().dispose();
                        }
                    }else{
                        expAux.getProgress().dispose();
                         Util.mensagemInformacao("Arquivo Exportado");
                    }
                    
                    break;
                default:
                    break;

            }
            // This point is reached only for an unknown index or an empty source or subfunction
            // map in type 2, because types 0, 1 and 3 always assign an exporter.
            if (exp == null) {
                Util.mensagemAlerta("Dados não encontrados!");
            } else if (exp.usarBimetre() && !radioBim.isSelected()) {
                Util.mensagemAlerta("Selecione o bimestre para exportação!");
            } else {
               // Indexes 2 and 3 already exported inside their cases and are excluded here.
               if(txtTipo.getSelectedIndex() != 2 && txtTipo.getSelectedIndex() != 3){
                   exp.exportar();
               }
               // Index 3 shows its own success or warning messages, so the generic confirmation is
               // skipped for it, and for index 2 when its files were deleted for lacking a SIOPS
               // classification.
               if(txtTipo.getSelectedIndex() != 3 && (txtTipo.getSelectedIndex() != 2 || semClassificacaoSiops.isEmpty())){
                    Util.mensagemInformacao("Arquivo Exportado");
               }
                
            }

        } catch (Exception ex) {
            // Any exception in building or running an exporter, or in writing the unclassified
            // file, ends here, and only its message is shown.
            Util.mensagemErro(ex.getMessage());
        }
    }

    /**
     * Lets the user pick the target directory with a chooser; the chosen path replaces the text
     * field.
     */
    private void selecionarArquivo() {

        // The chooser starts at the C: root, whatever path is already in the text field.
        JDirectoryChooser dlg = new JDirectoryChooser("c:\\");

        dlg.setVisible(true);
        // Cancelling leaves the current path unchanged.
        if (dlg.showOpenDialog(dlg) == JDirectoryChooser.APPROVE_OPTION) {

            // The absolute form of the chosen directory is written into the text field, which
            // every exporter reads as its output path.
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();

            txtCaminho.setText(cam);

        }
    }

}
