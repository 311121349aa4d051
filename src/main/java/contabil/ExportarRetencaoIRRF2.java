/*
 * Shows a dialog that exports withheld IRRF and INSS amounts to a fixed-width text file named
 * retencao.txt in a chosen folder. Export runs on its own worker thread. It executes the caller's
 * SQL, looks up each row's withholdings with extra queries, and merges consecutive rows sharing
 * CPF_CNPJ and ID_DESPESA into one output line. Callers set the query with setSql, and optionally
 * setTabela and setTodos, before the export starts. The worker and the Swing controls share
 * threadExportar, the buttons, the progress bar and the log. Optional callbacks report start,
 * finish and close to a host through the Processo methods.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import eddydata.Processo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ExportarRetencaoIRRF2 extends HotkeyDialog implements Processo {

    private JButton btnExportar;
    private JButton btnProcurar;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel lblAno;
    private JLabel lblAno1;
    private JProgressBar pbProgresso;
    private JPanel pnlCorpo;
    private JTextField txtCaminho;
    private JTextArea txtLog;
    /**
     * Database access used for the main query and every lookup query; only the (Acesso, Window)
     * constructor sets it.
     */
    private Acesso acesso;
    /**
     * Non-null only while an export is running. exportar refuses to start a second worker while it
     * is set, the Cancel button uses it to choose between closing and cancelling, and it is
     * cleared by run's finally, by interrupt and by cancel.
     */
    private Thread threadExportar;
    /**
     * Each of the three callbacks is optional; every call site checks it for null first.
     */
    private Callback callbackAoFinalizarProcesso;
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;
    /**
     * Folder copied from the path field when an export starts; imprime appends the file name to
     * it.
     */
    private String caminho;
    /**
     * Main query. It must return the columns ID_LIQ_PAGTO, ID_REGEMPENHO, CPF_CNPJ, ID_DESPESA,
     * PIS, NOME, DATA and VALOR. Only consecutive rows with the same CPF_CNPJ and ID_DESPESA are
     * merged, so the rows should arrive ordered by those two columns.
     */
    private String sql;
    private boolean imprimirIRRF;
    private boolean imprimirINSS;
    /**
     * True exports every row of the query; false keeps only rows whose empenho has some
     * withholding.
     */
    private boolean todos;
    
    /**
     * Builds a header at the north, a body in the centre (path field, browse button and read-only
     * log) and a bar at the south (progress bar, Export and Cancel). It also registers the close
     * listener. pack at the end fixes the size that the constructor centres on screen.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnExportar = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        jButton3 = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        lblAno = new JLabel();
        txtCaminho = new JTextField();
        lblAno1 = new JLabel();
        btnProcurar = new JButton();
        jScrollPane1 = new JScrollPane();
        txtLog = new JTextArea();

        // Disposing on close fires windowClosed, which is the event formWindowClosed listens for.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("EXPORTAR RETENCOES ");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        jLabel1.setFont(new Font("Dialog", 1, 14));
        jLabel1.setText("EXPORTAR TXT");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Digite o caminho a exportar");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addContainerGap(170, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnExportar.setFont(new Font("Dialog", 0, 12));
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Exportar");
        btnExportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExportarActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        // The bar is indeterminate because no row count is known. It is shown only between the
        // worker's start and the end of its run.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        jButton3.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnExportar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton3)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnExportar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        lblAno.setFont(new Font("Dialog", 0, 11));
        lblAno.setText("Informe Caminho:");

        txtCaminho.setFont(new Font("Dialog", 0, 11));

        lblAno1.setFont(new Font("Dialog", 0, 11));
        lblAno1.setText("Log:");

        btnProcurar.setText("...");
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        jScrollPane1.setEnabled(false);

        txtLog.setColumns(20);
        txtLog.setEditable(false);
        txtLog.setFont(new Font("Dialog", 0, 10));
        txtLog.setLineWrap(true);
        txtLog.setRows(5);
        txtLog.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtLog);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(lblAno)
                                .add(20, 20, 20))
                            .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnProcurar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(94, 94, 94))
                    .add(lblAno1))
                .addContainerGap())
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblAno)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar))
                .add(6, 6, 6)
                .add(lblAno1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // The constructor reads getSize right after this call to centre the dialog, so pack must
        // run first.
        pack();
    }

    /**
     * The close callback fires only when no export is running, as reported by isExecutando.
     */
    private void formWindowClosed(WindowEvent evt) {
        if (callbackAoFechar != null && !isExecutando()) {
            callbackAoFechar.acao();
        }
    }

    private void btnProcurarActionPerformed(ActionEvent evt) {
        selecionarArquivo();
    }

    /**
     * With no export running, this closes the dialog. Otherwise it halts the worker with
     * Thread.stop instead of interrupt, so the per-row interrupt check plays no part. The buttons
     * and bar are reset here directly, and run's finally still runs as the thread unwinds.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        if (threadExportar == null) {
            fechar();
        } else {
            threadExportar.stop();
            threadExportar = null;
            btnExportar.setEnabled(true);
            pbProgresso.setVisible(false);
            addLogRow("");
            addLogRow("------------------------------------------------------");
            addLogRow("Exportação cancelada.");
        }
    }

    private void btnExportarActionPerformed(ActionEvent evt) {
        exportar();
    }

    /**
     * Selects the lookup query: "CONTABIL_PAGAMENTO" uses payment ids, and any other value,
     * including the empty default, uses liquidação ids.
     */
    private String tabela = "";

    /**
     * Only disposes the dialog. Unlike the Cancel button, it does not stop a running export.
     */
    public void eventoF5() {
        fechar();
    }
    
    /**
     * Same path as the Export button, so a second press while an export runs does nothing.
     */
    public void eventoF6() {
        exportar();
    }
    
    /**
     * Only passes owner and modality to the superclass. No components are built and acesso stays
     * null, so exporting needs the other constructor.
     */
    public ExportarRetencaoIRRF2(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds the components before centring, because the dialog size comes from pack. For example,
     * a 1920x1080 screen and a 350x330 dialog give x = (1920-350)/2 = 785 and y = (1080-330)/2 =
     * 375.
     */
    public ExportarRetencaoIRRF2(Acesso acesso, Window parent) {
        super(parent, true);
        initComponents();
        this.acesso = acesso;
        
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);

        txtCaminho.setText("c:\\ ");
        txtCaminho.setSelectionStart(0);

        txtCaminho.requestFocus();
    }

    private void fechar() {
        dispose();
    }

    /**
     * The path is read here, on the calling thread, so the worker uses the value present at the
     * moment of the click. With a worker already set, the call is ignored.
     */
    private void exportar() {
        caminho = txtCaminho.getText();
        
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
                    // The finally block restores the controls, clears threadExportar and fires the
                    // finish callback. It does so whether the export completes, returns early on
                    // an interruption or a file error, or throws.
                    try {
                        exportarRetencao();
                    } finally {
                        pbProgresso.setVisible(false);
                        btnExportar.setEnabled(true);
                        setVisible(true);
                        threadExportar = null;
                        if (callbackAoFinalizarProcesso != null) {
                            callbackAoFinalizarProcesso.acao();
                        }
                    }
                }

                @Override
                public void interrupt() {
                    super.interrupt();
                    threadExportar = null;
                    btnExportar.setEnabled(true);
                    
                    pbProgresso.setVisible(false);
                    addLogRow("");
                    addLogRow("------------------------------------------------------");
                    addLogRow("Exportação cancelada.");
                }
            };

            threadExportar.start();
        }
    }

    /**
     * Runs the main query and opens the output file. It writes a header and then walks the rows,
     * summing VALOR and both withholdings per CPF_CNPJ and ID_DESPESA group. It writes a group's
     * line when the key changes and writes the last group after the loop. A SQLException is only
     * logged, which skips the success messages.
     */
    private void exportarRetencao() {

        System.out.println(sql);
        
        addLogRow("------------------------------------------------------");
        addLogRow("Executando.");
      
        try {
            ResultSet qry = acesso.createEddyStatement().executeQuery(sql);

            FileOutputStream fos = null;
            try {
                // Passing false truncates any existing retencao.txt. If the file cannot be opened,
                // the error is logged and the method returns before writing anything.
                fos = new FileOutputStream(imprime(), false);
            } catch (FileNotFoundException ex) {
                Logger.getLogger(ExportarRetencaoIRRF2.class.getName()).log(Level.SEVERE, null, ex);
                addLogRow("");
                addLogRow("------------------------------------------------------");
                addLogRow("Erro "+ex+".Tente outro diretório.");
                return;
            }
            PrintWriter p = new PrintWriter(fos);

            // The header uses the same widths as every data line (16, 65, 19, 19, 19, 18, 18 and
            // 14, for 188 characters) so the columns line up.
            p.print(Util.Texto.alinharEsquerda("CPF/CNPJ", 16));
            p.print(Util.Texto.alinharEsquerda("Fornecedor", 65));
            p.print(Util.Texto.alinharDireita("PIS", 19));
            p.print(Util.Texto.alinharDireita("Liquidação", 19));
            p.print(Util.Texto.alinharDireita("Valor Irenda", 19));
            p.print(Util.Texto.alinharDireita("Valor INSS", 18));
            p.print(Util.Texto.alinharDireita("Mês",18));
            p.print(Util.Texto.alinharDireita("Subelemento", 14));
            p.print("\n");
            
            addLogRow("------------------------------------------------------");
            addLogRow("Gerando TXT.\n");
            
            
            // Counts the '#' marks written to the log, one per row. A newline is inserted after
            // every 46, so 100 rows show lines of 46, 46 and 8 marks.
            int contChar = 0;
            // The previous row's key plus the running totals of the open group. The totals are
            // reset to zero after each group line is written.
            String fornecedorAnterior = "";
            double totalLinhaVl_irrf = 0;
            double totalLinha_vl_inss = 0;
            double totalLinha_liquidacao = 0;
            
            String data = "";                          
            double liquidacao = 0.0;
            // Stays false until the first row has been accumulated. This stops the first key
            // change, from the empty initial key to the first real one, from writing an empty
            // line.
            boolean primeiraVez = false;
           
            String pis = "";
            String CPF_CNPJ = "";
            String subelemento = "";
            String subelementoAnterior = "";
            String fornecedor= "";
            
            // Default-locale format with exactly two decimals, so 1234.5 prints as 1,234.50 under
            // a US locale or 1.234,50 under a Brazilian one.
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);

            // Contas de retenção variam conforme o exercício
            String where_IRRF;
            // Each fragment begins with a newline and is spliced after WHERE in the lookup
            // queries. For example, exercicio 2014 matches neither the first nor the second test
            // and takes the single-account branch.
            if (Global.exercicio < 2013) {
                where_IRRF = "\nF.TIPO_FICHA = 'O' AND PC.ID_PLANO IN ('411120431', '411120434')";
            } else if (Global.exercicio >= 2015) {
                where_IRRF = "\nF.TIPO_FICHA = 'O' AND PC.ID_PLANO IN ('411210301', '411210302')";
            } else {
                where_IRRF = "\nF.TIPO_FICHA = 'O' AND PC.ID_PLANO = '411210300'";
            }
            
            String where_INSS;
            // INSS accounts switch only once: two accounts before 2013 and one from 2013 on.
            if (Global.exercicio < 2013) {
                where_INSS = "\nF.TIPO_FICHA = 'E' AND PC.ID_PLANO IN ('211110100', '211110200')";
            } else {
                where_INSS = "\nF.TIPO_FICHA = 'E' AND PC.ID_PLANO = '218810102'";
            }

            while (qry.next()) {
                // Checked once per row before any work, so an interrupt takes effect between rows.
                // The file is closed without the open group's line, and run's finally resets the
                // controls.
                if (Thread.currentThread().isInterrupted()) {
                    p.close();
                    return;
                }
                try {
                    
                    if(contChar == 46) {
                        addLog("\n");
                        contChar = 0;
                    }
                    addLog("#");
                    contChar++;
                    String id_liq_pagto = qry.getString("ID_LIQ_PAGTO");

                    // Two lookup queries per row. Both return 0 for an empty ID_REGEMPENHO, and
                    // with tabela set to CONTABIL_PAGAMENTO they return 0 for every payment except
                    // the empenho's highest one.
                    double vl_irrf = getRetencaoIRRF(qry.getString("ID_REGEMPENHO"),id_liq_pagto, tabela, where_IRRF);
                    double vl_inss = getRetencaoINSS(qry.getString("ID_REGEMPENHO"),id_liq_pagto, tabela, where_INSS);
                   
                    if(todos){
                        // A change of CPF_CNPJ or ID_DESPESA writes the previous group from the
                        // stored values, not from the current row. For example, rows A/1 with 100,
                        // A/1 with 50 and B/1 with 30 write A/1 at 150 when B/1 arrives, and B/1
                        // is written after the loop.
                        if (!fornecedorAnterior.equals(qry.getString("CPF_CNPJ")) || !subelementoAnterior.equals(qry.getString("ID_DESPESA"))) {
                            if (primeiraVez) {
                                p.print(Util.Texto.alinharEsquerda(CPF_CNPJ, 16));
                                p.print(Util.Texto.alinharEsquerda(fornecedor, 65));
                                if (!"".equals(pis)) {
                                    p.print(Util.Texto.alinharDireita(pis, 19));
                                } else {
                                    p.print(Util.Texto.alinharDireita("", 19));
                                }
                                p.print(Util.Texto.alinharDireita(nf.format(totalLinha_liquidacao), 19));
                                p.print(Util.Texto.alinharDireita(nf.format(totalLinhaVl_irrf), 19));
                                p.print(Util.Texto.alinharDireita(nf.format(totalLinha_vl_inss), 18));
                                p.print(Util.Texto.alinharDireita(data, 18));
                                p.print(Util.Texto.alinharDireita(subelemento, 14));
                                p.print("\n");
                                totalLinhaVl_irrf = 0;
                                totalLinha_vl_inss = 0;
                                totalLinha_liquidacao = 0;
                            }
                        }
                        pis = qry.getString("PIS");
                        fornecedor= qry.getString("NOME");
                        CPF_CNPJ = qry.getString("CPF_CNPJ");
                        subelemento = qry.getString("ID_DESPESA");
                        // Keeps the characters at index 3 and 4 of the converted string; for a
                        // string shaped like 15/03/2014 that is 03, printed under the Mês header.
                        // Each row overwrites it, so a group shows its last row's value.
                        data = Util.parseSqlToBrDate(qry.getString("DATA")).substring(3, 5);
                        liquidacao = qry.getDouble("VALOR");
                        totalLinha_liquidacao += liquidacao;
                        totalLinha_vl_inss += vl_inss;
                        totalLinhaVl_irrf += vl_irrf;
                        fornecedorAnterior = qry.getString("CPF_CNPJ");
                        subelementoAnterior = qry.getString("ID_DESPESA");
                        primeiraVez = true;

                    }else{
                        // The || short-circuits, so possuiRetencao queries only when both sums are
                        // zero. A row whose own share is zero, such as an older payment of an
                        // empenho that has withholdings, is still kept and adds its VALOR to the
                        // group.
                        if (vl_inss != 0 || vl_irrf != 0 || possuiRetencao(qry.getString("ID_REGEMPENHO"), where_IRRF, where_INSS)) {
                            if (!fornecedorAnterior.equals(qry.getString("CPF_CNPJ")) || !subelementoAnterior.equals(qry.getString("ID_DESPESA"))) {
                                if (primeiraVez) {
                                    p.print(Util.Texto.alinharEsquerda(CPF_CNPJ, 16));
                                    p.print(Util.Texto.alinharEsquerda(fornecedor, 65));
                                    if (!"".equals(pis)) {
                                        p.print(Util.Texto.alinharDireita(pis, 19));
                                    } else {
                                        p.print(Util.Texto.alinharDireita("", 19));
                                    }
                                    p.print(Util.Texto.alinharDireita(nf.format(totalLinha_liquidacao), 19));
                                    p.print(Util.Texto.alinharDireita(nf.format(totalLinhaVl_irrf), 19));
                                    p.print(Util.Texto.alinharDireita(nf.format(totalLinha_vl_inss), 18));
                                    p.print(Util.Texto.alinharDireita(data, 18));
                                    p.print(Util.Texto.alinharDireita(subelemento, 14));
                                    p.print("\n");
                                    totalLinhaVl_irrf = 0;
                                    totalLinha_vl_inss = 0;
                                    totalLinha_liquidacao = 0;
                                }
                            }
                            pis = qry.getString("PIS");
                            fornecedor= qry.getString("NOME");
                            CPF_CNPJ = qry.getString("CPF_CNPJ");
                            subelemento = qry.getString("ID_DESPESA");
                            data = Util.parseSqlToBrDate(qry.getString("DATA")).substring(3, 5);
                            
                            liquidacao = qry.getDouble("VALOR");
                            
                            totalLinha_liquidacao += liquidacao;
                            
                            totalLinha_vl_inss += vl_inss;
                            totalLinhaVl_irrf += vl_irrf;
                            
                            fornecedorAnterior = qry.getString("CPF_CNPJ");
                            subelementoAnterior = qry.getString("ID_DESPESA");
                            primeiraVez = true;
                        }
                    }
                    
                } catch (Exception e) {
                    addLogRow("");
                    addLogRow("------------------------------------------------------");
                    addLogRow("Erro "+ e);
                    throw new RuntimeException(e);
                }
            }

            // Writes the group still open after the loop. With no rows accumulated, the line still
            // appears, with empty text fields and totals of 0.00 in the default locale's format.
            p.print(Util.Texto.alinharEsquerda(CPF_CNPJ, 16));
            p.print(Util.Texto.alinharEsquerda(fornecedor, 65));
            if (!"".equals(pis)) {
                p.print(Util.Texto.alinharDireita(pis, 19));
            } else {
                p.print(Util.Texto.alinharDireita("", 19));
            }
            p.print(Util.Texto.alinharDireita(nf.format(totalLinha_liquidacao), 19));
            p.print(Util.Texto.alinharDireita(nf.format(totalLinhaVl_irrf), 19));
            p.print(Util.Texto.alinharDireita(nf.format(totalLinha_vl_inss), 18));
            p.print(Util.Texto.alinharDireita(data,18));
            p.print(Util.Texto.alinharDireita(subelemento, 14));
            p.print("\n");
            
            p.close();
            
            addLogRow("");
            addLogRow("------------------------------------------------------");
            addLogRow("CONCLUIDO COM SUCESSO.");
            componente.Util.mensagemInformacao("CONCLUIDO COM SUCESSO");
        } catch (SQLException ex) {
            Logger.getLogger(ExportarRetencaoIRRF2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Inserting at getLength appends the text plus a newline to the end of the log. It is called
     * from both the event thread and the worker.
     */
    private void addLogRow(String row) {
        Document d = txtLog.getDocument();
        try {
            d.insertString(d.getLength(), row + "\n", null);
        } catch (BadLocationException e) {
        }
    }
    
    /**
     * Appends without a newline, then moves the caret to the end so the scroll pane follows the
     * newest '#' marks.
     */
    private void addLog(String row) {
        txtLog.append(row);
        txtLog.setCaretPosition(txtLog.getText().length());
    }
    
    /**
     * Opens a directory chooser rooted at the C: drive and, on approval, puts the selection's
     * absolute path in the path field, where the next export reads it.
     */
    private void selecionarArquivo() {
        
        JDirectoryChooser dlg = new JDirectoryChooser("c:\\");        
        dlg.setVisible(true);
        
        int retorno = dlg.showOpenDialog(dlg);
        // Any other value leaves the path unchanged.
        if (retorno == JDirectoryChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);  
        }
    }
    
    /**
     * Entry point for the host. It dereferences threadExportar directly, so it must only be called
     * while an export runs. The interrupt override resets the controls before the dialog is
     * disposed.
     */
    public void pararProcesso() {
        threadExportar.interrupt();
        fechar();
    }

    /**
     * True from exportar until run's finally, Cancel or the interrupt override clears the field;
     * it also turns false once the interrupt flag is set.
     */
    public boolean isExecutando() {
        return threadExportar != null && !threadExportar.isInterrupted();
    }

    /**
     * -1 is returned at every stage, matching the indeterminate progress bar.
     */
    public int getProgresso() {
        return -1;
    }

    /**
     * Exports start only through exportar, from the Export button or F6, never through this
     * Processo method.
     */
    public void iniciarProcesso() {
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    @Override
    public String getDescricao() {
        return "Exportando Arquivo Judiciario";
    }

    @Override
    public void exibirJanelaProcesso() {
        setVisible(true);
    }

    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }

    public void setCallbackAoFinalizarProcesso(Callback callbackAoFinalizarProcesso) {
        this.callbackAoFinalizarProcesso = callbackAoFinalizarProcesso;
    }

    public Callback getCallbackAoFechar() {
        return callbackAoFechar;
    }

    public void setCallbackAoFechar(Callback callbackAoFechar) {
        this.callbackAoFechar = callbackAoFechar;
    }

    public Callback getCallbackAoIniciarProcesso() {
        return callbackAoIniciarProcesso;
    }

    public void setCallbackAoIniciarProcesso(Callback callbackAoIniciarProcesso) {
        this.callbackAoIniciarProcesso = callbackAoIniciarProcesso;
    }

    /**
     * Joins the folder and the file name with "/", so a caminho of D:\saida gives
     * D:\saida/retencao.txt.
     */
    public File imprime() {
        return new File(caminho + "/retencao.txt");
    }
  
    /**
     * Must be called before an export starts, since the worker reads this field when it runs.
     */
    public void setSql(String sql) {
        this.sql = sql;
    }
    
    /**
     * Returns 0 for an empty empenho id. A blank liquidação or payment id sums every IRRF
     * withholding of the empenho. In payment mode, only the empenho's highest ID_PAGTO receives
     * the empenho's total and other payments get 0, so the amount counts once; for example, with
     * payments 10 and 12, only 12 gets the sum. Liquidação mode sums withholdings tied to that
     * liquidação plus the empenho's withholdings with no liquidação. COALESCE turns an empty match
     * into 0.00.
     */
    private double getRetencaoIRRF(String id, String id_liq_pagto, String tabela, String where_IRRF) {
        String sql = "";

        if (id.length() == 0) {
            return 0;
        }

        if (id_liq_pagto.trim().equals("")) {
            sql = "SELECT COALESCE(SUM(R.VALOR), 0.00) AS TOTAL\n"
                    + "FROM CONTABIL_RETENCAO R\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                    + "WHERE "+where_IRRF+"\n"
                    + "AND ID_REGEMPENHO = " + id;

        } else {
            if (tabela.equals("CONTABIL_PAGAMENTO")) {
                if (!id_liq_pagto.equals(getMaxIdPagto(id))) {
                    return 0;
                }

                sql = "SELECT COALESCE(SUM(R.VALOR), 0.00) AS TOTAL\n"
                        + "FROM CONTABIL_PAGAMENTO P\n"
                        + "INNER JOIN CONTABIL_RETENCAO R ON  R.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                        + "WHERE "+where_IRRF+"\n"
                        + "AND P.ID_PAGTO = " + id_liq_pagto;
            } else {
                sql = "SELECT COALESCE(SUM(R.VALOR), 0.00) AS TOTAL\n"
                        + "FROM CONTABIL_LIQUIDACAO L\n"
                        + "INNER JOIN CONTABIL_RETENCAO R ON  R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                        + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                        + "WHERE "+where_IRRF+"\n"
                        + "AND (R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR (R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                        + "AND R.ID_LIQUIDACAO IS NULL))\n"
                        + "AND L.ID_LIQUIDACAO = " + id_liq_pagto;
            }

        }

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble("TOTAL");
        } else {
            return 0;
        }
    }
    
    /**
     * Same three cases as getRetencaoIRRF, using INSS accounts. With a blank id, it keeps only
     * withholdings with a null liquidação or one at or above the empenho's highest annulled
     * liquidação. With annulled liquidações 5 and 8, withholdings on 3 are dropped while those on
     * 8 and 9 stay. With none annulled, the inner coalesce falls back to the row's own id and the
     * test passes.
     */
    private double getRetencaoINSS(String id, String id_liq_pagto, String tabela, String where_INSS) {
        String sql = "";

        if (id.length() == 0) {
            return 0;
        }

        if (id_liq_pagto.trim().equals("")) {
            sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                    + "FROM CONTABIL_RETENCAO R\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                    + "WHERE "+where_INSS+"\n"
                    + "AND ID_REGEMPENHO = " + id +
                    " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        } else {
            if (tabela.equals("CONTABIL_PAGAMENTO")) {
                if (!id_liq_pagto.equals(getMaxIdPagto(id))) {
                    return 0;
                }

                sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                        + "FROM CONTABIL_PAGAMENTO P\n"
                        + "INNER JOIN CONTABIL_RETENCAO R ON  R.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                        + "WHERE "+where_INSS+"\n"
                        + "AND P.ID_PAGTO = " + id_liq_pagto;
            } else {
                sql = "SELECT COALESCE(SUM(R.VALOR), 0.00) AS TOTAL\n"
                        + "FROM CONTABIL_LIQUIDACAO L\n"
                        + "INNER JOIN CONTABIL_RETENCAO R ON  R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                        + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                        + "WHERE "+where_INSS+"\n"
                        + "AND (R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR (R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                        + "AND R.ID_LIQUIDACAO IS NULL))\n"
                        + "AND L.ID_LIQUIDACAO = " + id_liq_pagto;
            }

        }

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble("TOTAL");
        } else {
            return 0;
        }
    }
    
    /**
     * Returns the highest ID_PAGTO of the empenho as text, or the empty string when the query
     * yields no row. Callers compare it to the row's id as strings, so both must be formatted
     * alike.
     */
    private String getMaxIdPagto(String idRegempenho) {
        String sql
                = "select max(ID_PAGTO) as ID_PAGTO from CONTABIL_PAGAMENTO where ID_REGEMPENHO = " + idRegempenho;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString("ID_PAGTO");
        }
        return "";
    }
    
    /**
     * True when the empenho has any withholding in the year's IRRF or INSS accounts, whatever its
     * liquidação or payment and without the INSS annulment filter. Each fragment is wrapped in
     * parentheses so its inner AND is evaluated before the OR.
     */
    private boolean possuiRetencao(String idRegempenho, String where_IRRF, String where_INSS) {
        String sql = "select R.ID_RETENCAO \n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                + "WHERE (("+where_IRRF+") OR ("+where_INSS+"))\n"
                + "AND ID_REGEMPENHO = " + idRegempenho;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next();
    }
    
     /**
      * Read by the worker, so it must be set before the export starts.
      */
     public void setTodos(boolean todos) {
        this.todos = todos;
    }
     
    /**
     * Read by both lookup methods on the worker thread, so it must be set before the export
     * starts.
     */
    public void setTabela(String tabela) {
        this.tabela = tabela;
    }
}
