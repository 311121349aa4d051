/*
 * Swing window that recalculates the accounting entries of the current exercise (Global.exercicio)
 * and organ, either for one chosen month or for months 1 to 12 in turn. Each month is handed to
 * ContabilizacaoNucleoThread, which uses the number of worker threads typed by the user. Control
 * runs from the Ok button (or F6) through verificaEncerrado, then recontabilizar_, which starts
 * ThreadRecontabilizar. Its run method drives the core and then restores the window in a finally
 * block. Progress, status text and log rows come back through progressoInterface into the progress
 * bar, the status label and the log table. The thread field marks an active run, and the
 * cancelado, exibirErro and problemaCritico flags are shared between the worker, the cancel path
 * and the Processo/LogInterface queries.
 */
package contabil;

import syriria.LogInterface;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.HotkeyFrame;
import componente.Util;

import comum.Funcao;

import eddydata.Processo;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

/**
 * Acts as the window, as a Processo that other code can query or stop, and as the LogInterface
 * sink that receives log rows from the recalculation core.
 */
public class FrmRecontabilizarThread extends HotkeyFrame implements Processo, LogInterface {

    /**
     * Source of every transaction and connection this window opens: the worker's transaction and
     * the ones used by verificaEncerrado.
     */
    private final Acesso acesso;
    /**
     * Outcome of the last run: true when any recontabilizar call returned false. Months are OR-ed
     * together, so one failing month marks the whole run.
     */
    private boolean erros;
    /**
     * Non-null while a run is active. It is cleared in run's finally block and by the cancel
     * button. eventoF6 and isExecutando read it to decide whether the window is idle.
     */
    private ThreadRecontabilizar thread;
    /**
     * When true, suppresses the completion dialog, progress bar updates, status text and reshowing
     * the window. The constructor sets it to false.
     */
    private boolean silencioso;
    /**
     * Set by the worker's interrupt and reset at the start and end of run. It chooses rollback
     * over a plain close, hides the completion dialog and blocks setAndamento.
     */
    private boolean cancelado;
    /**
     * Returned by podeExibirErro. It is true when a run starts and false once the run is
     * cancelled.
     */
    private boolean exibirErro;        
    private Callback callbackAoFinalizarProcesso;
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;
    /**
     * Model of the log table. It is taken from tblPrincipal after initComponents installs it, and
     * columns 0 and 1 are filled by addLogItem.
     */
    private EddyTableModel mdlPrincipal;
    /**
     * Adapter handed to the recalculation core, so the core reaches this window's widgets and log
     * only through these methods.
     */
    private ContabilizacaoNucleoThread.ProgressoInterface progressoInterface = new ContabilizacaoNucleoThread.ProgressoInterface() {

        @Override
        public void setMaximum(int max) {
            pbProgresso.setMaximum(max);
        }

        @Override
        public int getValue() {
            return pbProgresso.getValue();
        }

        @Override
        public void setIndeterminate(boolean indeterminado) {
            pbProgresso.setIndeterminate(indeterminado);
        }

        @Override
        public void addLogItem(String descricao, String complemento, TipoItemLog tipoItemLog) {
            FrmRecontabilizarThread.this.addLogItem(descricao, complemento, tipoItemLog);
        }

        @Override
        public void addLogItem(Object item, String descricao, String orgao, TipoItemLog tipoItemLog) {
            FrmRecontabilizarThread.this.addLogItem(item, descricao, orgao, tipoItemLog);
        }

        // Writes the label directly. The outer setAndamento routes through here only when the
        // window is neither silent nor cancelled.
        @Override
        public void setAndamento(String andamento) {
            lblStatus.setText(andamento);
        }

        // Lets the core bring the window back on screen if it was hidden.
        @Override
        public void showIfHided() {
            setVisible(true);
        }

        // Disposes the whole frame, not just the adapter.
        @Override
        public void dispose() {
            FrmRecontabilizarThread.this.dispose();
        }

        // Goes through mudarProgresso so that silent mode also suppresses progress updates coming
        // from the core.
        @Override
        public void setProgress(int progresso) {
            mudarProgresso(progresso);
        }

    };
    /**
     * Latched to true by any log item of type Critico. It is reset only at the start of a run and
     * reported by haProblemaCritico.
     */
    private boolean problemaCritico;
    private javax.swing.JButton btnCancelar3;
    private javax.swing.JButton btnOk;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox chkAbertura;
    private javax.swing.JCheckBox chkContas;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblLog;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JSeparator lblThreads;
    private javax.swing.JProgressBar pbProgresso;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdoMes;
    private javax.swing.JRadioButton rdoTudo;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JComboBox txtMes;
    private componente.EddyNumericField txtQtdThreads;
    // End of variables declaration//GEN-END:variables

    public FrmRecontabilizarThread(Acesso aThis) {
        this.acesso = aThis;
        silencioso = false;
        initComponents();
        preencherCombos();
        this.mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        setLocationRelativeTo(null);
        labTitulo.setText(labSubTitulo.getText() + Global.exercicio);
        txtQtdThreads.setText("2");       
    }

    /**
     * Combo index 0 to 11 holds months 1 to 12, and index 12 is the closing entry. run adds 1 to
     * the index, so the closing entry becomes month 13.
     */
    private void preencherMeses() {
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
        txtMes.addItem("ENCERRAMENTO (m\u00eas 13 e 14)");
    }

    private void preencherCombos() {
        preencherMeses();
    }

    /**
     * Three-argument form, used when no organ is given. It records critical items and delegates
     * with a null organ, so column 1 of the row stays empty.
     */
    @Override
    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
        problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        addLogItem(item, descricao, null, tipoItemLog);
    }

    /**
     * Background worker for one run. Each start needs a new instance, because the transaction is
     * opened in its constructor, on the thread that creates it.
     */
    private class ThreadRecontabilizar extends Thread {

        private EddyConnection transacao;

        public ThreadRecontabilizar() {
            // Opened before start, so run always begins with a transaction ready for the first
            // month.
            transacao = acesso.novaTransacao();
        }

        @Override
        public void run() {
            int mes;

            try {
                // Per-run flags are reset here, so a previous cancel or critical log does not
                // carry into this run.
                problemaCritico = false;
                cancelado = false;
                exibirErro = true;
                // With an empty thread count, the alert is shown and the method returns. The
                // finally block still re-enables Ok, resets the labels and closes the unused
                // transaction.
                if (txtQtdThreads.getText().trim().isEmpty()) {
                    Util.mensagemAlerta("Verifique a quantidade de threads!");
                    return;
                }
                int qtdThreads = Integer.parseInt(txtQtdThreads.getText());
                // The core receives the flag values as they are at this moment, together with the
                // progress adapter and the parsed thread count.
                ContabilizacaoNucleoThread contabilizacaoNucleo =
                        new ContabilizacaoNucleoThread(Global.exercicio,
                        Global.Orgao.id,
                        exibirErro,
                        cancelado,
                        silencioso,
                        progressoInterface,
                        qtdThreads);

                // Maps the combo index to a month number. For example, index 2 (March) gives month
                // 3, and the closing entry at index 12 gives month 13. The "all months" option, or
                // no selection, yields -1.
                if (rdoMes.isSelected()) {
                    mes = txtMes.getSelectedIndex() + 1;
                } else if (rdoTudo.isSelected()) {
                    mes = -1;
                } else {
                    mes = -1;
                }

                // All-months mode recalculates months 1 to 12 one after another, each in a fresh
                // transaction.
                if (mes == -1) {
                    erros = false;
                    for (mes = 1; mes <= 12; mes++) {
                        // Only month 1 runs with the opening option checked; it is cleared for
                        // months 2 to 12 and checked again after the loop.
                        if (mes != 1) {
                            chkAbertura.setSelected(false);
                        }
                        // Accumulates failures. For example, if every month succeeds except month
                        // 5, erros ends true.
                        erros |= !contabilizacaoNucleo.recontabilizar(transacao, mes);
                        try {
                            // The month's transaction is closed and replaced before the next month
                            // starts, so each month's work is finished independently of the rest.
                            transacao.close();
                            transacao = acesso.novaTransacao();
                        } catch (SQLException ex) {
                            Util.erro("Falha ao renovar transacao.", ex);
                        }
                    }
                    chkAbertura.setSelected(true);
                } else {
                    // Single-month mode uses the transaction opened in the constructor.
                    erros = !contabilizacaoNucleo.recontabilizar(transacao, mes);
                }

                String msg;
                // A cancelled run never reports errors here, even if erros is true.
                if (erros && !cancelado) {
                    msg = "Recontabiliza\u00e7\u00e3o conclu\u00edda com erro(s). Verifique o log.";
                } else {
                    msg = "Recontabiliza\u00e7\u00e3o conclu\u00edda!";
                }

                if (!silencioso && !cancelado) {
                    JOptionPane.showMessageDialog(FrmRecontabilizarThread.this,
                            msg,
                            "Informa\u00e7\u00e3o",
                            JOptionPane.INFORMATION_MESSAGE);
                }

            } finally {
                // Runs on normal end, early return, exception or stop, and puts the window back in
                // its idle state: the button reads Fechar, Ok is enabled and the thread is
                // cleared.
                btnCancelar3.setText("Fechar");
                btnOk.setEnabled(true);
                thread = null;
                lblStatus.setText("Parado");
                // Calls the outer setAndamento, which has no effect once cancelado is set. The
                // status label text set just above still shows Parado.
                setAndamento("");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
                try {
                    if (transacao != null) {
                        // A cancelled run rolls back whatever the current transaction holds before
                        // closing. Otherwise the transaction is only closed.
                        if (cancelado) {
                            transacao.rollback();
                        }
                        transacao.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }

                // Fires after the transaction is closed, so the callback sees the finished state.
                if (callbackAoFinalizarProcesso != null) {
                    callbackAoFinalizarProcesso.acao();
                }

                if (!silencioso) {
                    setVisible(true);
                }
                // Cleared last, after the callback, so the next run starts uncancelled.
                cancelado = false;

            }
        }

        /**
         * Cancels the run. exibirErro and cancelado are set before the thread is stopped, so run's
         * finally block sees them and rolls back. setAndamento("") comes first because it is
         * ignored once cancelado is true.
         */
        @Override
        public void interrupt() {
            setAndamento("");
            exibirErro = false;
            cancelado = true;
            // Thread.stop raises ThreadDeath inside the worker, which unwinds run through its
            // finally block.
            super.stop();
            if (!silencioso) {
                mudarProgresso(0);
                lblStatus.setText("Cancelando... Aguarde...");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
                Util.mensagemInformacao("Contabiliza\u00e7\u00e3o cancelada.");
            }
        }

        /**
         * The start callback fires after the thread has been started, so the worker may already be
         * running when the callback executes.
         */
        @Override
        public void start() {
            super.start();
            if (callbackAoIniciarProcesso != null) {
                callbackAoIniciarProcesso.acao();
            }
        }
    }

    /**
     * Disabling Ok here blocks a second run until run's finally block re-enables it.
     */
    private void recontabilizar_() {
        btnOk.setEnabled(false);
        thread = new ThreadRecontabilizar();
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Adds one log row, yellow for Atencao, light red for Critico, default background otherwise.
     * Column 0 joins item and description, for example "Empenho 10" and "sem conta" give "Empenho
     * 10; sem conta", or just "Empenho 10" when the description is null. Column 1 holds the organ.
     */
    @Override
    public void addLogItem(Object item, String descricao, String orgao, TipoItemLog tipoItemLog) {
        problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        Color cor;
        switch (tipoItemLog) {
            case Atencao:
                cor = Color.YELLOW;
                break;
            case Critico:
                cor = new Color(255, 180, 180);
                break;
            default:
                cor = null;
        }
        EddyTableModel.Row r = mdlPrincipal.addRow(false);
        r.setCellData(1, orgao);
        r.setCellData(0, item + (descricao != null ? "; " + descricao : ""));
        r.setRowBackground(cor);
        // The table is notified of the single inserted row by its index.
        int idx = mdlPrincipal.getRowIndex(r);
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }

    /**
     * Forwards to the status label only when the window is neither silent nor cancelled.
     */
    @Override
    public void setAndamento(String andamento) {
        if (!silencioso && !cancelado) {
            progressoInterface.setAndamento(andamento);
        }
    }

    @Override
    public boolean podeExibirErro() {
        return exibirErro;
    }

    @Override
    public boolean haProblemaCritico() {
        return problemaCritico;
    }

    /**
     * Every progress update, from the core or from cancel, passes here so that silent mode leaves
     * the bar untouched.
     */
    private void mudarProgresso(int progresso) {
        if (!silencioso) {
            pbProgresso.setValue(progresso);
        }
    }

    /**
     * F6 hotkey. It does the same as the Ok button, but only when no run is active and Ok is
     * enabled.
     */
    protected void eventoF6() {
        if (thread == null && btnOk.isEnabled()) {
            btnOkActionPerformed(null);
        }
    }

    private void fechar() {
        // dispose() fires windowClosed, and with it the close handler, only for a displayable window.
        if (!isDisplayable()) {
            // Not displayable means never shown or already disposed. Calling the handler directly
            // still delivers callbackAoFechar.
            formWindowClosed(null);
        }
        dispose();
    }

    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }

    public void setCallbackAoFinalizarProcesso(Callback c) {
        this.callbackAoFinalizarProcesso = c;
    }

    /**
     * Call only while a run is active, because thread is null when idle. It cancels the worker and
     * then closes the window.
     */
    public void pararProcesso() {
        this.thread.interrupt();
        this.fechar();
    }

    /**
     * True while the thread field is set and that thread is not flagged as interrupted.
     */
    public boolean isExecutando() {
        return thread != null && !thread.isInterrupted();
    }

    /**
     * Returns -1 every time, because progress is shown only on the bar through progressoInterface.
     */
    public int getProgresso() {
        return -1;
    }

    /**
     * Runs here start only from the Ok button or F6, so starting through Processo throws.
     */
    public void iniciarProcesso() {
        throw new UnsupportedOperationException("Opera\u00e7\u00e3o n\u00e3o suportada.");
    }

    @Override
    public String getDescricao() {
        return "Recontabiliza\u00e7\u00e3o";
    }

    @Override
    public void exibirJanelaProcesso() {
        this.setVisible(true);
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
     * The column order must match addLogItem, which writes Item into column 0 and the organ into
     * column 1. The widths in t are applied by index, so t cannot be longer than the number of
     * columns.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Identifica\u00e7\u00e3o");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        int[] t = {160, 220};
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        for (int i = 0; i < t.length; i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }

    /**
     * Decides whether a run may start. If closing-month entries (13 or 14) exist for the exercise
     * and month 12 is closed for the organ, the user must confirm. For example, with a count of 3,
     * month 12 closed and the answer No, it returns false and no run starts. Any failure is
     * rethrown unchecked, so nothing starts either.
     */
    private boolean verificaEncerrado() {
        boolean out = false;
        EddyConnection transacao = null;
        EddyConnection conexao = null;
        try {

            // The count spans the whole exercise across all organs. Only the month-12 check below
            // is filtered by organ.
            String sql = ""
                    + "select count(1) from CONTABIL_DIARIO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and mes in (13, 14)";

            // Opens a new transaction and a new connection just for this check; they are
            // closed in the finally block below.
            transacao = acesso.novaTransacao();
            ResultSet qry = transacao
                    .createEddyStatement()
                    .executeQuery(sql);
            // A count query returns one row, so next is not tested.
            qry.next();
            // The connection is opened only when the count is above zero, because of short-circuit
            // evaluation. It can therefore stay null, which the finally block checks.
            if ((qry.getInt(1) > 0
                    && Funcao.mesEncerradoContabil(conexao = acesso.novaConexao(), Global.Orgao.id, Global.exercicio, 12))) {
                if (Util.confirmado("O m\u00eas 13 e 14 j\u00e1 est\u00e3o contabilizados. Deseja realmente recontabilizar o m\u00eas?")) {
                    out = true;
                }
            } else {
                out = true;
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (transacao != null) {
                    transacao.close();
                }
                if (conexao != null) {
                    conexao.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return out;
    }
    

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnCancelar3 = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        rdoMes = new javax.swing.JRadioButton();
        txtMes = new javax.swing.JComboBox<>();
        rdoTudo = new javax.swing.JRadioButton();
        jSeparator2 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        lblStatus = new javax.swing.JLabel();
        jSeparator4 = new javax.swing.JSeparator();
        chkContas = new javax.swing.JCheckBox();
        chkAbertura = new javax.swing.JCheckBox();
        lblLog = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        lblThreads = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        txtQtdThreads = new componente.EddyNumericField();

        // Closing the window disposes it, which fires windowClosed and so formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recontabiliza\u00e7\u00e3o");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        // The constructor replaces this text with the subtitle text followed by the exercise.
        labTitulo.setText("RECONTABILIZA\u00c7\u00c3O SYRIRIA - THREADS (Beta)");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione o m\u00eas ou todos os meses para recalcular");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar2_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 319, Short.MAX_VALUE)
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
                        .add(labSubTitulo))
                    .add(jLabel6))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnOk.setFont(new java.awt.Font("Dialog", 0, 12));
        btnOk.setMnemonic('O');
        btnOk.setText("Recontabilizar");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar3.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("Fechar");
        btnCancelar3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelar3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(513, Short.MAX_VALUE)
                .add(btnCancelar3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnOk)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnOk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        rdoMes.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(rdoMes);
        rdoMes.setFont(new java.awt.Font("Dialog", 0, 11));
        // Single-month mode is the default, so a run with untouched radios uses the combo's month.
        rdoMes.setSelected(true);
        rdoMes.setText("M\u00eas:");
        rdoMes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new java.awt.Color(250, 250, 250));
        txtMes.setFont(new java.awt.Font("Dialog", 0, 11));
        txtMes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        rdoTudo.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(rdoTudo);
        rdoTudo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdoTudo.setText("Todos os meses (sem o encerramento e dentro do exerc\u00edcio e \u00f3rg\u00e3o)");
        rdoTudo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoTudo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdoTudoActionPerformed(evt);
            }
        });

        pbProgresso.setFont(new java.awt.Font("Dialog", 0, 11));
        pbProgresso.setString("");
        pbProgresso.setStringPainted(true);

        lblStatus.setFont(new java.awt.Font("Dialog", 0, 11));
        lblStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblStatus.setText("Parado");

        chkContas.setBackground(new java.awt.Color(250, 250, 250));
        chkContas.setFont(new java.awt.Font("Dialog", 0, 11));
        chkContas.setSelected(true);
        chkContas.setText("Refazer contabiliza\u00e7\u00e3o das contas do plano de contas");
        chkContas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Always checked and disabled, so it only informs the user.
        chkContas.setEnabled(false);

        chkAbertura.setBackground(new java.awt.Color(250, 250, 250));
        chkAbertura.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAbertura.setText("Recontabilizar abertura");
        chkAbertura.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled for the user. Its checked state is driven by the combo, the all-months radio
        // and the run loop.
        chkAbertura.setEnabled(false);

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        // The constructor casts this model to EddyTableModel, so it must stay of that type.
        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Threads:");

        txtQtdThreads.setDecimalFormat("");
        txtQtdThreads.setFont(new java.awt.Font("Dialog", 0, 11));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, lblThreads, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(lblStatus, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkContas)
                            .add(chkAbertura)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtQtdThreads, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(rdoTudo)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdoMes)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtMes, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE))
                            .add(lblLog))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkAbertura)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkContas)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(lblThreads, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtQtdThreads, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(13, 13, 13)
                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdoMes)
                    .add(txtMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdoTudo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblStatus)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pbProgresso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblLog)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Picking a month switches to single-month mode. The opening option is checked only for
     * January, at index 0.
     */
    private void txtMesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed
        rdoMes.setSelected(true);
        chkAbertura.setSelected(txtMes.getSelectedIndex() == 0);
    }//GEN-LAST:event_txtMesActionPerformed

    /**
     * callbackAoFechar is skipped while a run is still active.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (!this.isExecutando() && callbackAoFechar != null) {
            callbackAoFechar.acao();
        }
    }//GEN-LAST:event_formWindowClosed

    /**
     * One button with two roles. While running, its label is Cancelar and it cancels the worker.
     * When idle, its label is Fechar and it closes the window. run's finally block sets the label
     * back to Fechar.
     */
    private void btnCancelar3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelar3ActionPerformed
        if (thread != null) {
            thread.interrupt();
            thread = null;
        } else {
            fechar();
        }
    }//GEN-LAST:event_btnCancelar3ActionPerformed

    /**
     * The label changes to Cancelar only after verificaEncerrado approves. An exception from the
     * check leaves the window idle.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        if (verificaEncerrado()) {
            btnCancelar3.setText("Cancelar");
            recontabilizar_();
        }
    }//GEN-LAST:event_btnOkActionPerformed

    /**
     * All-months mode begins with month 1, which uses the opening option, so it is checked here.
     */
    private void rdoTudoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdoTudoActionPerformed
        chkAbertura.setSelected(true);
    }//GEN-LAST:event_rdoTudoActionPerformed

}
