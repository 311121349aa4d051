/*
 * Exports retention data for suppliers as a fixed-width text file named retencao.txt, placed in a
 * folder the user types or picks. The dialog has a path field, a log area and Exportar/Cancelar
 * buttons. Exporting, by button or F6, starts a worker thread. For each row of the query set
 * through setSql, the worker looks up the supplier's liquidated total and its IRRF and INSS
 * retentions for that row's month, writes a line and logs a '#' mark. The threadExportar field is
 * shared by the buttons, the worker and the Processo methods, and a non-null value means an export
 * is running.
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Implements Processo so a host can start, watch, stop and get callbacks from the export; the
 * Acesso constructor must build it and setSql must run before any export.
 */
public class ExportarRetencaoIRRF extends HotkeyDialog implements Processo
{
        
  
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
     * Database access for the main query and for every per-supplier total; it stays null when the
     * Frame constructor is used.
     */
    private Acesso acesso;
    /**
     * Non-null only from the start of an export until the worker's finally block, a cancel, or the
     * overridden interrupt clears it; exportar refuses to start a second export while it is set.
     */
    private Thread threadExportar;
    /**
     * Called on the worker thread after threadExportar is cleared, so isExecutando already returns
     * false inside it.
     */
    private Callback callbackAoFinalizarProcesso;
    /**
     * Called from formWindowClosed, and only when no export is running at that moment.
     */
    private Callback callbackAoFechar;
    /**
     * Called on the calling thread after the button is disabled and before the worker begins.
     */
    private Callback callbackAoIniciarProcesso;
    /**
     * Folder read from txtCaminho when an export starts; imprime appends "/retencao.txt" to it.
     */
    private String caminho;
    /**
     * Main query run as given by exportarRetencao; it must return ID_FORNECEDOR, mes, CPF_CNPJ,
     * NOME and PIS.
     */
    private String sql;
    /**
     * Builds the header panel, the bottom bar holding the progress bar and buttons, and the body
     * holding the path field and log, then packs the dialog; the constructor reads the packed size
     * to center it.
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

        // DISPOSE_ON_CLOSE makes closing fire windowClosed, which is the only path to
        // callbackAoFechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("EXPORTAR RETENCOES ");
        addWindowListener(new WindowAdapter() {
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
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addContainerGap(170, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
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

        jSeparator3.setForeground(new Color(183, 206, 228));
        // Indeterminate because no measured progress exists (getProgresso is -1); start and the
        // worker's finally block toggle its visibility.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        jButton3.setFont(new Font("Dialog", 0, 12));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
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
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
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
        // Read-only for the user; text arrives only through addLogRow and addLog.
        txtLog.setEditable(false);
        txtLog.setFont(new Font("Dialog", 0, 10));
        txtLog.setLineWrap(true);
        txtLog.setRows(5);
        txtLog.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtLog);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(lblAno)
                                .add(20, 20, 20))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)))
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
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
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

        pack();
    }

    private void formWindowClosed(WindowEvent evt) {
        // Closing during an export skips this callback, so the worker's finish callback is then
        // the only notice the host gets.
        if (callbackAoFechar != null && (!isExecutando())) {
            callbackAoFechar.acao();
        }
    }

    private void btnProcurarActionPerformed(ActionEvent evt) {
        selecionarArquivo();
    }

    /**
     * With no export running this just closes the dialog. Otherwise it halts the worker with
     * Thread.stop, which still runs the worker's finally block, and resets the buttons and log
     * here as well.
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
     * F5 closes the dialog directly; unlike the Cancelar button it does not stop a running export
     * first.
     */
    public void eventoF5() {
        fechar();
    }

    public void eventoF6() {
        exportar();
    }
    
    
    /**
     * Does not call initComponents, so components and acesso stay null; only the Acesso
     * constructor yields a usable dialog.
     */
    public ExportarRetencaoIRRF(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents must run before centering, because pack sets the size used below.
     */
    public ExportarRetencaoIRRF(Acesso acesso, Window parent) {
        super(parent, true);
        initComponents();
        this.acesso = acesso;

        Dimension dimension = getToolkit().getScreenSize();
        // Centers the dialog: on a 1366-pixel-wide screen with a 350-pixel dialog, x = (1366 -
        // 350) / 2 = 508.
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;

        setLocation(x, y);
       
        txtCaminho.setText("c:\\ ");
        
       
        txtCaminho.setSelectionStart(0);
        txtCaminho.requestFocus();
    }

  

    private void fechar() {
        dispose();
    }


    /**
     * Reads the path on the event thread before the worker starts, so the worker never touches the
     * text field; a second press while threadExportar is set does nothing.
     */
    private void exportar() {

        

        caminho = txtCaminho.getText();
        

        if (threadExportar == null) {
            threadExportar = new Thread() {

                // The overridden start updates the UI and fires the start callback on the calling
                // thread, and only then launches the worker through super.start.
                public void start() {
                    btnExportar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    if (callbackAoIniciarProcesso != null) {
                        callbackAoIniciarProcesso.acao();
                    }
                    super.start();
                }

                // The finally block runs on success, on the RuntimeException thrown by
                // exportarRetencao, and on Thread.stop. It clears threadExportar before the finish
                // callback so the host sees the export as ended.
                public void run() {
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

                // Reached through pararProcesso; it clears the running flag, restores the buttons
                // and logs the cancellation, the same way the Cancelar button does.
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
     * Writes a header and then one line per qualifying query row. The column widths are 16, 65,
     * 19, 19, 19, 18 and 18, so each line has 174 characters before the newline. Per-row failures
     * are logged and rethrown, which ends the export.
     */
    private void exportarRetencao() {

        System.out.println(sql);
        addLogRow("------------------------------------------------------");
        addLogRow("Executando.");
        // Runs the query set by setSql; each row gives one supplier and one month to look up.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        FileOutputStream fos = null;
        try {
            // The false argument truncates any existing retencao.txt. If the file cannot be
            // opened, the error is logged and the method returns, and the worker's finally block
            // then resets the UI.
            fos = new FileOutputStream(imprime(), false);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ExportarRetencaoIRRF.class.getName()).log(Level.SEVERE, null, ex);
              addLogRow("");
            addLogRow("------------------------------------------------------");
            addLogRow("Erro "+ex + ".Tente outro diretório.");   
            return;
        }

        PrintWriter p = new PrintWriter(fos);

        p.print(Util.Texto.alinharEsquerda("CPF/CNPJ", 16));
        p.print(Util.Texto.alinharEsquerda("Fornecedor", 65));
        p.print(Util.Texto.alinharDireita("PIS", 19));
        p.print(Util.Texto.alinharDireita("Liquidação", 19));
        p.print(Util.Texto.alinharDireita("Valor Irenda", 19));
        p.print(Util.Texto.alinharDireita("Valor INSS", 18));
        p.print(Util.Texto.alinharDireita("Mês", 18));
        p.print("\n");

        addLogRow("------------------------------------------------------"); 
        addLogRow("Gerando TXT.\n");       
        
        int contChar = 0;

        while (qry.next()) {
            
            try {
                
                // Wraps the progress marks, so after 46 '#' characters a newline goes to the log
                // and the count restarts at 0.
                if(contChar == 46) {
                 addLog("\n"); contChar=0;
                }
                
                addLog("#");
                contChar++;
             
                // Both the supplier id and the month come from the current row; an empty id gives
                // 0 without querying.
                double vl_liquidado = getLiquidado(qry.getString("ID_FORNECEDOR"),qry.getInt("mes"));
                
                // Rows whose supplier has no liquidation in that month still get a '#' mark but
                // write no line to the file.
                if(vl_liquidado>0){
                
                double vl_irrf = getRetencaoIRRF(qry.getString("ID_FORNECEDOR"), qry.getInt("mes")); 
                double vl_inss = getRetencaoINSS(qry.getString("ID_FORNECEDOR"), qry.getInt("mes")); 

               

                // CPF/CNPJ is padded to 16 and the name to 65, matching the header widths so the
                // columns line up.
                p.print(Util.Texto.alinharEsquerda(qry.getString("CPF_CNPJ"), 16));
                p.print(Util.Texto.alinharEsquerda(qry.getString("NOME"), 65));
                // A null PIS reads as "" (Query.getString), so it is written blank.
                if (!qry.getString("PIS").equals("")) {
                    p.print(Util.Texto.alinharDireita(qry.getString("PIS"), 19));
                } else {
                    p.print(Util.Texto.alinharDireita("", 19));
                }
                // The liquidated total is formatted by the numeric overload of alinharDireita into
                // a 19-wide column.
                p.print(Util.Texto.alinharDireita(vl_liquidado, 19));
                
                
                
                if (vl_liquidado > 0) {
                    p.print(Util.Texto.alinharDireita(vl_irrf, 19));   
                    p.print(Util.Texto.alinharDireita(vl_inss, 18)); 
                    
                } else {
                    p.print(Util.Texto.alinharDireita(0, 19));   
                    p.print(Util.Texto.alinharDireita(0, 18));  
                }

                // The month number goes last, right-aligned in 18 characters like the "Mês"
                // header.
                p.print(Util.Texto.alinharDireita(qry.getInt("mes"), 18));                
                p.print("\n");
                
            }
            } catch (Exception e) {               
                
                addLogRow("");
            addLogRow("------------------------------------------------------");
            addLogRow("Erro "+e);                      
                    
                // Wrapping in RuntimeException stops the loop, and the worker's finally block then
                // restores the buttons.
                throw new RuntimeException(e);
            }
        }
        
        // Closing flushes the PrintWriter's buffer into the file; without it, buffered lines may
        // never reach disk.
        p.close();
        
         addLogRow("");
            addLogRow("------------------------------------------------------");
            addLogRow("CONCLUIDO COM SUCESSO.");
                 
        // Shown from the worker thread once the file is written.
        Util.mensagemInformacao("CONCLUIDO COM SUCESSO");



    }

    /**
     * Appends a full line at the document's end; the offset is always the current length, so the
     * caught BadLocationException is ignored.
     */
    private void addLogRow(String row) {
        Document d = txtLog.getDocument();
        try {
            d.insertString(d.getLength(), row + "\n", null);
        } catch (BadLocationException e) {
        }
    }
    
    
       /**
        * Adds text with no newline, for the '#' marks, and moves the caret to the end so the
        * scroll view follows the newest text.
        */
       private void addLog(String row) {
        txtLog.append(row);   
        txtLog.setCaretPosition(txtLog.getText().length()); 
    }

    /**
     * Puts the chosen directory's absolute path in txtCaminho; if the user cancels, the field
     * keeps its text.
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
       * Requires a running export, since threadExportar must be non-null. It calls the overridden
       * interrupt, which resets the UI, and then disposes the dialog.
       */
      public void pararProcesso() {
        threadExportar.interrupt();
        fechar();
    }

    public boolean isExecutando() {
        // True while a worker exists and its interrupt flag is unset; the overridden interrupt
        // also clears the field, so either check ends it.
        return (threadExportar != null && (!threadExportar.isInterrupted()));
    }

    public int getProgresso() {
        // Always -1, matching the indeterminate progress bar.
        return -1;
    }

    public void iniciarProcesso() {
        // Hosts cannot start the export through Processo; it starts only through exportar, from
        // the button or F6.
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    public String getDescricao() {
        return "Exportando Arquivo Judiciario";
    }

    public void exibirJanelaProcesso() {
        // The dialog is modal, so this call blocks the caller until the dialog is hidden or
        // disposed.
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
     * Sums the liquidation values of every empenho of the supplier whose liquidation date falls in
     * the given month and year of Global.exercicio, for the current organ; with no rows it returns
     * 0.
     */
    private double getLiquidado(String id, int mes) {
        
       // An empty id returns 0 before any query, so suppliers without an id are skipped by
       // exportarRetencao.
       if (id.length() == 0) {
        return 0;
    }  
       
    // The id is parsed as a long after trimming, so " 123 " becomes ID_FORNECEDOR = 123; a
    // non-numeric id throws NumberFormatException, and exportarRetencao turns that into an aborted
    // export.
    String sql = "SELECT SUM(L.VALOR) AS TOTAL\n" +
                 "from CONTABIL_LIQUIDACAO L\n" +
                 "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +   
                 "WHERE  E.ID_FORNECEDOR = " + Long.parseLong(id.trim()) + "\n" +
                 "and extract(month from l.DATA) = " + mes + "\n" + 
                 "and extract(year from l.DATA) = " + Global.exercicio + "\n" +
                 "and e.id_orgao = " + literalSql(String.valueOf(Global.Orgao.id)) + " ";
       
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next()?qry.getDouble("TOTAL"):0d;                 
    }
    
    /**
     * IRRF retention total for a supplier and month of the current organ. The plan accounts change
     * at fiscal year 2013. Each retention counts once, on its own liquidation (or on each of the
     * empenho's when it names none).
     */
    private double getRetencaoIRRF(String id,int mes) {  
    
    
    String where_sql;    
       // The fiscal year picks the accounts: before 2013 it is 411120431 or 411120434, from 2013
       // on it is 411210300; only fichas of type 'O' count.
       if(Global.exercicio <2013) {
        where_sql = "\nWHERE F.TIPO_FICHA = 'O' AND P.ID_PLANO IN ('411120431', '411120434')";
    } else {
      where_sql = "\nWHERE F.TIPO_FICHA = 'O' AND P.ID_PLANO IN ('411210300')";  
    }
    
    if (id.length() == 0) {
        return 0;
    }       
    
    // The month and year filter applies to the liquidation date; the ficha join matches on extra,
    // organ, year and type so each retention finds its own ficha.
    String sql =   "SELECT SUM(R.VALOR) AS TOTAL\n" +
	               "FROM CONTABIL_RETENCAO R\n" +
                   "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = R.ID_REGEMPENHO AND (R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR R.ID_LIQUIDACAO IS NULL)\n" +
                   "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"+
                   "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"+where_sql+"\n"+
                   "AND E.ID_FORNECEDOR = " + Long.parseLong(id.trim()) + "\n" +
                   "and extract(month from l.DATA) = " +mes +"\n" + 
                   "and extract(year from l.DATA) = " +Global.exercicio + "\n" +
                   "and e.id_orgao = " + literalSql(String.valueOf(Global.Orgao.id));
       
                
        // Returns the first row's TOTAL, or 0 when the query gives no row.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next()?qry.getDouble("TOTAL"):0d;                   
    }
    
    /**
     * Same joins and filters as getRetencaoIRRF, but with fichas of type 'E'. A retention with no
     * ID_LIQUIDACAO joins to each of the empenho's liquidations in that month.
     */
    private double getRetencaoINSS(String id,int mes) {  
    
    
    String where_sql;    
    // Before 2013 it counts accounts 211110100 and 211110200; from 2013 on only 218810102.
    if(Global.exercicio <2013) {
        where_sql = "\nWHERE F.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')";
    } else {
      where_sql = "\nWHERE F.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('218810102')";  
    }
    
    
    // Checked after the account choice, so an empty id returns 0 without building or running SQL.
    if (id.length() == 0) {
        return 0;
    }       
    
    String sql =   "SELECT SUM(R.VALOR) AS TOTAL\n" +
	               "FROM CONTABIL_RETENCAO R\n" +
                   "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = R.ID_REGEMPENHO AND (R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR R.ID_LIQUIDACAO IS NULL)\n" +
                   "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"+
                   "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"+where_sql+"\n"+
                   "AND E.ID_FORNECEDOR = " + Long.parseLong(id.trim()) + "\n" +
                   "and extract(month from l.DATA) = " +mes +"\n" + 
                   "and extract(year from l.DATA) = " +Global.exercicio + "\n" +
                   "and e.id_orgao = " + literalSql(String.valueOf(Global.Orgao.id));
       
                
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next()?qry.getDouble("TOTAL"):0d;                   
    }   
    
    /**
     * Makes a quoted SQL string literal by doubling each single quote, so O'B becomes 'O''B'; here
     * it is used for the organ id.
     */
    private static String literalSql(String valor) {
        return "'" + valor.replace("'", "''") + "'";
    }
    
   
    /**
     * Builds the output file by joining caminho and "/retencao.txt", so "c:\dados" gives
     * c:\dados/retencao.txt; caminho must already be set by exportar.
     */
    public File imprime () {
        
       
      File file = new File(caminho+"/retencao.txt");
        
      return file;
      
    }
    
    /**
     * Must be called before exporting; the query is stored and run unchanged by exportarRetencao.
     */
    public void setSql(String sql){
        this.sql=sql;        
    }
    
}
