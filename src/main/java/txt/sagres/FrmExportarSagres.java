/*
 * A dialog that exports accounting data for the Sagres format to a chosen directory for one month,
 * either one selected item or all of them. The constructor builds the widgets, centres the dialog,
 * fills the month list and reads the organ's tribunal id, which both the default path and the
 * exporters use. Exportar or F6 starts a worker thread that picks ExportarSagres2008 or
 * ExportarSagres2009 by Global.exercicio and runs the chosen item. The threadExportar field is the
 * shared state: it is non-null from the start of a run until run's finally block clears it. The
 * Processo methods and the three optional callbacks let outside code watch an export, stop it and
 * learn when it starts, ends or the window closes.
 */
package txt.sagres;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.DlgTermoCaixa;
import contabil.Global;

import eddydata.Processo;

import java.awt.Dimension;

import javax.swing.JFileChooser;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Besides the export itself, the dialog implements the Processo methods near the end of the class
 * and the F5/F6 hotkey handlers, and it can open the cash term dialog through imprimirTermo.
 */
public class FrmExportarSagres extends HotkeyDialog implements Processo {

    /**
     * Month number from 1 to 12, set at the start of each run as the txtMes index plus one; for
     * example, index 0 gives month 1.
     */
    private int mes;
    /**
     * Database access passed in by the main constructor; it is used for the tribunal id query, by
     * both exporters and by the cash term dialog.
     */
    private Acesso acesso;
    /**
     * Read once in the constructor from CONTABIL_ORGAO for Global.Orgao.id; it goes into the
     * default path and into every exporter.
     */
    private String id_tribunal;
    /**
     * Non-null while an export thread is running or still finishing after Cancel, and null when
     * the dialog is idle; the Cancel button, exportar and isExecutando all branch on it.
     */
    private Thread threadExportar;
    /**
     * Optional, where null means none; it runs in run's finally block after the UI is reset and
     * the thread reference is cleared, whether the export ended normally, returned early or threw.
     */
    private Callback callbackAoFinalizarProcesso;
    /**
     * Optional; formWindowClosed calls it after the dialog is disposed, and only when isExecutando
     * reports no active export.
     */
    private Callback callbackAoFechar;
    /**
     * Optional; the overridden start() calls it on the thread that launches the export, before the
     * worker begins running.
     */
    private Callback callbackAoIniciarProcesso;

    /**
     * Only calls super: it creates no components and leaves acesso and id_tribunal unset, so
     * everything else in the class works only after the Acesso constructor.
     */
    public FrmExportarSagres(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds a header at the north, a bar with the progress bar and buttons at the south, and the
     * input and log area in the centre. pack() at the end gives the dialog its preferred size,
     * which the constructor then reads to centre it.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        btnExportar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        lblAno = new javax.swing.JLabel();
        txtCaminho = new javax.swing.JTextField();
        lblAno1 = new javax.swing.JLabel();
        btnProcurar = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtLog = new javax.swing.JTextArea();
        txtMes = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        txtItem = new javax.swing.JComboBox();
        jLabel4 = new javax.swing.JLabel();
        jToggleButton1 = new javax.swing.JToggleButton();

        // Disposing on close fires windowClosed, and that event is what runs formWindowClosed and
        // the close callback.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar Sagres");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel1.setText("EXPORTAR SAGRES");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Digite o caminho a exportar");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sagres.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 93, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel6)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        btnExportar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Exportar");
        btnExportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportarActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        // Indeterminate and hidden, because no percentage is tracked; start() shows the bar, and
        // both interrupt() and run's finally hide it again.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnExportar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(btnExportar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jButton3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pbProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        lblAno.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAno.setText("Informe Caminho:");

        txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11));

        lblAno1.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAno1.setText("Log:");

        btnProcurar.setText("...");
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        jScrollPane1.setEnabled(false);

        txtLog.setColumns(20);
        // Read-only for the user; text arrives through the exporters, which receive this area, and
        // through addLogRow.
        txtLog.setEditable(false);
        txtLog.setFont(new java.awt.Font("Dialog", 0, 10));
        txtLog.setLineWrap(true);
        txtLog.setRows(5);
        txtLog.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtLog);

        txtMes.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Mês:");

        txtItem.setFont(new java.awt.Font("Dialog", 0, 11));
        // The positions in this list are the switch indices in sagres2008 and sagres2009. Its 35
        // entries are indices 0 to 34, with 0 meaning all files; the constructor appends three
        // more (35 to 37) when the exercise is after 2008.
        txtItem.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Todos os arquivos", "Elenco Contábil", "Orçamento", "Unidades orçamentarias", "Programas", "Ação", "Dotação", "Receita Prevista", "Relacionamento Receita Orçamentaria", "Relacionamento Receita Extra", "Relacionamento Despesa Extra", "Cadastro de Contas", "Atualização Orçamentaria", "Decretos", "Empenhos", "Estornos", "Liquidação", "Pagamentos", "Retenção", "Receita orçamentária", "Receita extra", "Despesa extra", "Transferência recebida", "Transferência concedida", "Cancelamento restos", "Pagamento restos", "Retenção de restos", "Conciliação bancária", "Saldo inicial", "Saldo mensal", "Diário Financeiro/Lancto Contábil", "Fornecedores", "Cadastro de Obra", "Início da Obra", "Situação da Obra" }));
        // The handler is empty, so changing the item does nothing at once; the selected index is
        // read only when an export runs.
        txtItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtItemActionPerformed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Item:");

        jToggleButton1.setBackground(new java.awt.Color(255, 255, 255));
        jToggleButton1.setFont(new java.awt.Font("Dialog", 0, 11));
        jToggleButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        jToggleButton1.setText("Imprimir Termo de Caixa");
        // Each click opens a new cash term dialog through imprimirTermo, independent of any export
        // in progress.
        jToggleButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtCaminho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnProcurar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(6, 6, 6))
                            .add(lblAno))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 102, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel3))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtItem, 0, 182, Short.MAX_VALUE)
                            .add(jLabel4)))
                    .add(lblAno1))
                .addContainerGap())
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jToggleButton1)
                .addContainerGap(364, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(lblAno)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtItem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar))
                .add(6, 6, 6)
                .add(lblAno1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jToggleButton1)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to its content; the centring math in the constructor depends on this
        // having run first.
        pack();
    }

    private void jToggleButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        imprimirTermo();
    }

    /**
     * isExecutando counts a thread whose interrupt flag is set as not running. So after Cancel the
     * callback still fires on close, even though the worker may not have reached its finally block
     * yet.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        if (callbackAoFechar != null && !isExecutando()) {
            callbackAoFechar.acao();
        }
    }

    /**
     * Empty: the selection is read only when sagres2008 or sagres2009 runs.
     */
    private void txtItemActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt) {
        selecionarArquivo();
    }

    /**
     * When idle the button closes the dialog. During an export it only interrupts the worker, so
     * the dialog stays open and shows the cancel notice that interrupt() writes to the log.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        if (threadExportar == null) {
            fechar();
        } else {
            threadExportar.interrupt();
        }
    }

    private void btnExportarActionPerformed(java.awt.event.ActionEvent evt) {
        exportar();
    }

    /** @inheritDoc */
    public void eventoF5() {
        fechar();
    }

    /** @inheritDoc */
    public void eventoF6() {
        exportar();
    }

    /**
     * The order matters: acesso must be set before the tribunal query, and initComponents must
     * pack the dialog before its size is read for centring.
     */
    public FrmExportarSagres(Acesso acesso) {
        super(null, false);
        this.acesso = acesso;
        initComponents();

        // Centres on screen with integer division of the spare space; for example, a 1366×768
        // screen and a 557×400 dialog give x = 809/2 = 404 and y = 368/2 = 184.
        Dimension d = this.getToolkit().getScreenSize();
        int x = (int) (d.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (d.getHeight() - getSize().getHeight()) / 2;
        this.setLocation(x, y);
        // Month entries are added in order, so that index i holds month i+1, which is what run
        // relies on.
        preencherMeses();
        // The organ id is quoted with Util.quotarStr before being concatenated into the SQL text.
        String sql = "SELECT ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        // Moves to the first row and reads its first column; the code expects the organ to have a
        // row in CONTABIL_ORGAO.
        qry.next();

        id_tribunal = qry.getString(1);

        // Default export path by exercise year: up to 2009 it is
        // c:\Sagres2009\<id_tribunal>\Importar (for 2009), and from 2010 on it is
        // c:\Sagres\captura2010\<id_tribunal>\Importar (for 2010). The user can still edit it or
        // browse for another directory.
        if (Global.exercicio <= 2009) {
            txtCaminho.setText("c:\\Sagres" + Global.exercicio + "\\" + id_tribunal + "\\Importar");
            txtCaminho.setSelectionStart(0);

        } else {
            txtCaminho.setText("c:\\Sagres\\captura" + Global.exercicio + "\\" + id_tribunal + "\\Importar");
            txtCaminho.setSelectionStart(0);

        }
        txtCaminho.requestFocus();

        // These entries become indices 35 to 37, which only sagres2009 handles; that method is
        // used for exercises after 2008, the same condition checked here.
        if (Global.exercicio > 2008) {
            txtItem.addItem("Relacionamento Fonte Pagadora");
            txtItem.addItem("Estorno de pagamento");
            txtItem.addItem("Estorno pagamento de restos");
        }
    }

    /**
     * Relies on Util.getNomeMes for the names of months 1 through 12 and adds them in order.
     */
    private void preencherMeses() {
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
    }

    /**
     * dispose() triggers windowClosed, so every path that closes the dialog also reaches
     * formWindowClosed.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Starts the export only when no worker is active, so a second click or F6 while an export
     * runs, or still runs after Cancel, does nothing; the reference is cleared again only by
     * run()'s finally block.
     */
    private void exportar() {
        if (threadExportar == null) {
            threadExportar = new Thread() {

                @Override
                public void start() {
                    btnExportar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    if (callbackAoIniciarProcesso != null) {
                        callbackAoIniciarProcesso.acao();
                    }
                    super.start();
                }

                @Override
                public void run() {
                    try {
                        // The month and, later, the path and item are read inside the worker when
                        // it starts, not when the button was pressed.
                        mes = txtMes.getSelectedIndex() + 1;

                        // The exercise year picks the format: for example, 2008 uses
                        // ExportarSagres2008 and 2009 uses ExportarSagres2009.
                        if (Global.exercicio <= 2008) {
                            sagres2008(mes);
                        } else {
                            sagres2009(mes);
                        }
                    } finally {
                        pbProgresso.setVisible(false);
                        btnExportar.setEnabled(true);
                        setVisible(true);
                        // The reference is cleared before the finish callback runs, so a callback
                        // that checks isExecutando sees false and may start a new export.
                        threadExportar = null;
                        if (callbackAoFinalizarProcesso != null) {
                            callbackAoFinalizarProcesso.acao();
                        }
                    }

                }

                // Cancelling hides the progress bar at once and writes a separator and a cancel
                // notice to the log. super.interrupt() only sets the thread's flag, so the export
                // calls already running go on; the finally block in run() then clears the
                // reference and re-enables Exportar, so no second export starts meanwhile.
                @Override
                public void interrupt() {
                    super.interrupt();
                    pbProgresso.setVisible(false);
                    addLogRow("");
                    addLogRow("------------------------------------------------------");
                    addLogRow("Exportação cancelada.");
                }
            };

            // This goes through the overridden start(), so the UI changes and the start callback
            // happen before run() begins.
            threadExportar.start();

        }
    }

    /**
     * Exporter for exercises after 2008. It receives the log area, the current path text, the
     * month, the year and the tribunal id, and each of its methods below produces one item.
     */
    private void sagres2009(Integer mes) {
        ExportarSagres2009 sagres = new ExportarSagres2009(txtLog,
                acesso, txtCaminho.getText(), mes, Global.exercicio, id_tribunal);
        // Writes the selected item index to standard output on every run.
        System.out.println(txtItem.getSelectedIndex());
        // the cases follow the order of the entries in txtItem
        switch (txtItem.getSelectedIndex()) {
            // For "all files", the credit check runs first; when it returns false, nothing is
            // exported and run's finally still resets the dialog. Otherwise every item runs in
            // list order, followed by the three items that exist only from 2009 on.
            case 0:
                /////////// validar creditos
                if (!sagres.ValidarCreditos()) {
                    return;
                }

                sagres.elencoContabil();
                sagres.orcamento();
                sagres.unidadeOrcamentaria();
                sagres.programas();
                sagres.acao();
                sagres.dotacao();
                sagres.receitaPrevista();
                sagres.relacionamentoReceitaOrcamentaria();
                sagres.relacionamentoReceitaExtra();
                sagres.relacionamentoDespesaExtra();
                sagres.cadastroContas();
                sagres.atualizacaoOrcamentaria();
                sagres.decretos();

                sagres.empenhos();
                sagres.estorno();
                sagres.liquidacao();
                sagres.pagamentos();
                sagres.retencao();
                sagres.receitaOrcamentaria();
                sagres.receitaExtra();
                sagres.despesaExtra();
                sagres.transfRecebida();
                sagres.transfConcedida();

                sagres.cancelamentoRestos();
                sagres.pagamentosRestos();
                sagres.retencaoRestos();
                sagres.conciliacaoBancaria();
                sagres.saldoInicial();
                sagres.saldoMensal();
                sagres.diarioFinanceiro();
                sagres.fornecedor();
                sagres.obraCadastro();
                sagres.obraInicio();
                sagres.obraSituacao();
                // These three match the entries the constructor appends for exercises after 2008,
                // and in "all files" they run last.
                sagres.RelacionamentoCCorrenteFontePagadora();
                sagres.EstornoPagamento();
                sagres.EstornoPagamentoRestos();

                break;

            // Each single-item case runs only its own export and skips the credit check that case
            // 0 performs first.
            case 1:
                sagres.elencoContabil();
                break;

            case 2:
                sagres.orcamento();
                break;

            case 3:
                sagres.unidadeOrcamentaria();
                break;

            case 4:
                sagres.programas();
                break;

            case 5:
                sagres.acao();
                break;

            case 6:
                sagres.dotacao();
                break;

            case 7:
                sagres.receitaPrevista();
                break;

            case 8:
                sagres.relacionamentoReceitaOrcamentaria();
                break;

            case 9:
                sagres.relacionamentoReceitaExtra();
                break;

            case 10:
                sagres.relacionamentoDespesaExtra();
                break;

            case 11:
                sagres.cadastroContas();
                break;

            case 12:
                sagres.atualizacaoOrcamentaria();
                break;

            case 13:
                sagres.decretos();
                break;

            case 14:
                sagres.empenhos();
                break;

            case 15:
                sagres.estorno();
                break;
            case 16:
                sagres.liquidacao();
                break;

            case 17:
                sagres.pagamentos();
                break;

            case 18:
                sagres.retencao();
                break;

            case 19:
                sagres.receitaOrcamentaria();
                break;

            case 20:
                sagres.receitaExtra();
                break;

            case 21:
                sagres.despesaExtra();
                break;

            case 22:
                sagres.transfRecebida();
                break;

            case 23:
                sagres.transfConcedida();
                break;

            case 24:
                sagres.cancelamentoRestos();
                break;

            case 25:
                sagres.pagamentosRestos();
                break;

            case 26:
                sagres.retencaoRestos();
                break;

            case 27:
                sagres.conciliacaoBancaria();
                break;

            case 28:
                sagres.saldoInicial();
                break;

            case 29:
                sagres.saldoMensal();
                break;

            case 30:
                sagres.diarioFinanceiro();
                break;

            case 31:
                sagres.fornecedor();
                break;

            case 32:
                sagres.obraCadastro();
                break;

            case 33:
                sagres.obraInicio();
                break;
            case 34:
                sagres.obraSituacao();
                break;

            // Reachable only because the constructor appended these entries, which happens under
            // the same year condition that routes exports to this method.
            case 35:
                sagres.RelacionamentoCCorrenteFontePagadora();
                break;

            case 36:
                sagres.EstornoPagamento();
                break;

            case 37:
                sagres.EstornoPagamentoRestos();
                break;

        }
    }

    /**
     * Exporter for exercises up to 2008. It has the same layout as sagres2009 but only indices 0
     * to 34, because the constructor adds no extra items for those years.
     */
    private void sagres2008(Integer mes) {
        ExportarSagres2008 sagres = new ExportarSagres2008(txtLog,
                acesso, txtCaminho.getText(), mes, Global.exercicio, id_tribunal);
        System.out.println(txtItem.getSelectedIndex());
        switch (txtItem.getSelectedIndex()) {
            // Credit validation gates only the "all files" run; if it fails, the method returns
            // before any item is exported.
            case 0:
                /////////// validar creditos
                if (!sagres.ValidarCreditos()) {
                    return;
                }

                sagres.elencoContabil();
                sagres.orcamento();
                sagres.unidadeOrcamentaria();
                sagres.programas();
                sagres.acao();
                sagres.dotacao();
                sagres.receitaPrevista();
                sagres.relacionamentoReceitaOrcamentaria();
                sagres.relacionamentoReceitaExtra();
                sagres.relacionamentoDespesaExtra();
                sagres.cadastroContas();
                sagres.atualizacaoOrcamentaria();
                sagres.decretos();

                sagres.empenhos();
                sagres.estorno();
                sagres.liquidacao();
                sagres.pagamentos();
                sagres.retencao();
                sagres.receitaOrcamentaria();
                sagres.receitaExtra();
                sagres.despesaExtra();
                sagres.transfRecebida();
                sagres.transfConcedida();

                sagres.cancelamentoRestos();
                sagres.pagamentosRestos();
                sagres.retencaoRestos();
                sagres.conciliacaoBancaria();
                sagres.saldoInicial();
                sagres.saldoMensal();
                sagres.diarioFinanceiro();
                sagres.fornecedor();
                sagres.obraCadastro();
                sagres.obraInicio();
                sagres.obraSituacao();

                break;

            // As in sagres2009, each case runs one item without the credit check.
            case 1:
                sagres.elencoContabil();
                break;

            case 2:
                sagres.orcamento();
                break;

            case 3:
                sagres.unidadeOrcamentaria();
                break;

            case 4:
                sagres.programas();
                break;

            case 5:
                sagres.acao();
                break;

            case 6:
                sagres.dotacao();
                break;

            case 7:
                sagres.receitaPrevista();
                break;

            case 8:
                sagres.relacionamentoReceitaOrcamentaria();
                break;

            case 9:
                sagres.relacionamentoReceitaExtra();
                break;

            case 10:
                sagres.relacionamentoDespesaExtra();
                break;

            case 11:
                sagres.cadastroContas();
                break;

            case 12:
                sagres.atualizacaoOrcamentaria();
                break;

            case 13:
                sagres.decretos();
                break;

            case 14:
                sagres.empenhos();
                break;

            case 15:
                sagres.estorno();
                break;
            case 16:
                sagres.liquidacao();
                break;

            case 17:
                sagres.pagamentos();
                break;

            case 18:
                sagres.retencao();
                break;

            case 19:
                sagres.receitaOrcamentaria();
                break;

            case 20:
                sagres.receitaExtra();
                break;

            case 21:
                sagres.despesaExtra();
                break;

            case 22:
                sagres.transfRecebida();
                break;

            case 23:
                sagres.transfConcedida();
                break;

            case 24:
                sagres.cancelamentoRestos();
                break;

            case 25:
                sagres.pagamentosRestos();
                break;

            case 26:
                sagres.retencaoRestos();
                break;

            case 27:
                sagres.conciliacaoBancaria();
                break;

            case 28:
                sagres.saldoInicial();
                break;
            case 29:
                sagres.saldoMensal();
                break;
            case 30:
                sagres.diarioFinanceiro();
                break;
            case 31:
                sagres.fornecedor();
                break;
            case 32:
                sagres.obraCadastro();
                break;
            case 33:
                sagres.obraInicio();
                break;
            case 34:
                sagres.obraSituacao();
                break;
        }
    }

    /**
     * Appends the row and a newline at the current end of the log document. If the insert throws
     * BadLocationException, the exception is swallowed and the row is lost.
     */
    private void addLogRow(String row) {
        Document d = txtLog.getDocument();
        try {
            d.insertString(d.getLength(), row + "\n", null);
        } catch (BadLocationException ex) {
        }
    }

    /**
     * The chooser starts at c:\. Only an approved choice replaces txtCaminho, with the absolute
     * path of the selected directory; cancelling keeps the current text.
     */
    private void selecionarArquivo() {
        JDirectoryChooser dlg = new JDirectoryChooser("c:\\");
        dlg.setVisible(true);

        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }

    /**
     * Opens the cash term dialog with the same Acesso, centred over this window.
     */
    private void imprimirTermo() {
        DlgTermoCaixa dlg = new DlgTermoCaixa(acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    /**
     * Expects an export to be active, because it calls interrupt on threadExportar without a null
     * check. The overridden interrupt() logs the cancel notice, and then the dialog is disposed
     * while the worker may still be running.
     */
    public void pararProcesso() {
        threadExportar.interrupt();
        fechar();
    }

    /**
     * True only while a worker reference exists and its interrupt flag is unset. After Cancel the
     * reference stays set until run ends, but this already returns false.
     */
    public boolean isExecutando() {
        return threadExportar != null && !threadExportar.isInterrupted();
    }

    /**
     * Returns -1 on every call, since the export tracks no percentage; the dialog's own bar is
     * indeterminate.
     */
    public int getProgresso() {
        return -1;
    }

    /**
     * Exports start only through exportar, from the button or F6; this Processo entry point always
     * throws.
     */
    public void iniciarProcesso() {
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    @Override
    public String getDescricao() {
        return "Exportando Sagres";
    }

    @Override
    public void exibirJanelaProcesso() {
        setVisible(true);
    }

    /**
     * @return the callbackAoFinalizarProcesso
     */
    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }

    /**
     * @param callbackAoFinalizarProcesso the callbackAoFinalizarProcesso to set
     */
    public void setCallbackAoFinalizarProcesso(Callback callbackAoFinalizarProcesso) {
        // Read in run's finally block when an export ends, so setting it while an export is
        // running still affects that export.
        this.callbackAoFinalizarProcesso = callbackAoFinalizarProcesso;
    }

    /**
     * @return the callbackAoFechar
     */
    public Callback getCallbackAoFechar() {
        return callbackAoFechar;
    }

    /**
     * @param callbackAoFechar the callbackAoFechar to set
     */
    public void setCallbackAoFechar(Callback callbackAoFechar) {
        this.callbackAoFechar = callbackAoFechar;
    }

    public Callback getCallbackAoIniciarProcesso() {
        return callbackAoIniciarProcesso;
    }

    /**
     * Read in start() when an export begins, so setting it during a run affects only later
     * exports.
     */
    public void setCallbackAoIniciarProcesso(Callback callbackAoIniciarProcesso) {
        this.callbackAoIniciarProcesso = callbackAoIniciarProcesso;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnExportar;
    private javax.swing.JButton btnProcurar;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JToggleButton jToggleButton1;
    private javax.swing.JLabel lblAno;
    private javax.swing.JLabel lblAno1;
    private javax.swing.JProgressBar pbProgresso;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Read once per export, when the exporter is built, and passed to it unchanged; the
     * constructor fills it with a default derived from the year.
     */
    private javax.swing.JTextField txtCaminho;
    /**
     * Holds 35 entries, or 38 after 2008; the selected index is the switch value in sagres2008 and
     * sagres2009.
     */
    private javax.swing.JComboBox txtItem;
    private javax.swing.JTextArea txtLog;
    /**
     * Twelve month names; the selected index plus one becomes the mes field when an export runs.
     */
    private javax.swing.JComboBox txtMes;
    // End of variables declaration//GEN-END:variables
}
