/*
 * Swing window that reruns the accounting postings for the current Global.exercicio and organ,
 * either for one chosen month (including closing months 13 and 14) or for months 1 to 12 in
 * sequence. The Recontabilizar button first asks verificaEncerrado whether closing entries already
 * exist, then starts ThreadRecontabilizar, which opens a transaction from acesso and hands each
 * month to ContabilizacaoNucleo2015. The nucleus reports back through progressoInterface, which
 * drives the progress bar, the status label and a log table whose rows are colored by severity.
 * Cancel, close and the Processo callbacks share the thread, cancelado, silencioso and
 * problemaCritico fields, and the worker's finally block restores the buttons and closes the
 * transaction.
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Tela de recontabilizacao
 */
public class FrmRecontabilizar2015 extends HotkeyFrame implements Processo, LogInterface {

    /**
     * Supplies every database handle used here: a fresh transaction per worker and per month, plus
     * the short-lived ones in verificaEncerrado.
     */
    private Acesso acesso;
    /**
     * Result of the last run, written by the worker thread: true when any recontabilizar call
     * returned false.
     */
    private boolean erros;
    /**
     * Non-null only while a run is active; the worker's finally block clears it, and so does the
     * cancel button after interrupting. btnCancelar3 and isExecutando rely on this to choose
     * between cancelling and closing.
     */
    private ThreadRecontabilizar thread;    
    /**
     * Set false by the constructor and not changed in this class; it gates every dialog, progress
     * update and status text below, and whether the window is reshown after a run.
     */
    private boolean silencioso;
    /**
     * Raised by ThreadRecontabilizar.interrupt and read by the worker's finally block to decide on
     * rollback. It is reset only as the last step of that block, so the earlier cleanup steps
     * still see the cancel.
     */
    private boolean cancelado;
    /**
     * True at the start of each run and false once it is cancelled; exposed through
     * podeExibirErro.
     */
    private boolean exibirErro;
    private Callback callbackAoFinalizarProcesso;
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;
    private EddyTableModel mdlPrincipal;
    /**
     * Adapter handed to ContabilizacaoNucleo2015 so the nucleus can report progress without
     * knowing this frame. Each call is forwarded to pbProgresso, lblStatus, the log table or the
     * window itself.
     */
    private ContabilizacaoNucleo2015.ProgressoInterface progressoInterface = new ContabilizacaoNucleo2015.ProgressoInterface() {

        public void setMaximum(int maximum) {
            FrmRecontabilizar2015.this.pbProgresso.setMaximum(maximum);
        }

        public int getValue() {
            return FrmRecontabilizar2015.this.pbProgresso.getValue();
        }

        public void setIndeterminate(boolean indeterminate) {
            FrmRecontabilizar2015.this.pbProgresso.setIndeterminate(indeterminate);
        }

        public void addLogItem(String item, String descricao, TipoItemLog tipoItemLog) {
            // A String item resolves to the frame's three-argument Object overload, which flags
            // critical items and then delegates to the four-argument version with a null id.
            FrmRecontabilizar2015.this.addLogItem(item, descricao, tipoItemLog);
        }

        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2015.this.addLogItem(item, descricao, id, tipoItemLog);
        }

        public void setAndamento(String andamento) {
            FrmRecontabilizar2015.this.lblStatus.setText(andamento);
        }

        public void showIfHided() {
            FrmRecontabilizar2015.this.setVisible(true);
        }

        public void dispose() {
            FrmRecontabilizar2015.this.dispose();
        }

        public void setProgress(int progress) {
            // Routed through mudarProgresso rather than the bar directly, so progress is ignored
            // in silent mode.
            mudarProgresso(progress);
        }
    };
    /**
     * Accumulates with OR across all log entries of a run: once a Critico item is logged it stays
     * true until the next run resets it in run(). Read through haProblemaCritico.
     */
    private boolean problemaCritico;

    /**
     * Construtor
     */
    public FrmRecontabilizar2015(Acesso acesso) {
        this.acesso = acesso;
        this.silencioso = false;

        // initComponents must come first because preencherCombos and the table setup use the
        // components it creates, including the EddyTableModel installed on tblPrincipal.
        initComponents();

        preencherCombos();

        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        setLocationRelativeTo(null);

        // Replaces the designer's fixed title with one built from the current exercise.
        labTitulo.setText("RECONTABILIZAÇÃO SYRIRIA PCASP - " + Global.exercicio);
    }

    /**
     * Preenche o combo de meses
     */
    private void preencherMeses() {
        // Combo index i-1 holds month i, which ThreadRecontabilizar turns back into a month number
        // with getSelectedIndex() + 1.
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
        //Inclui tambem os meses de encerramento
        txtMes.addItem("ENCERRAMENTO (mês 13)");
        // Indexes 12 and 13 hold the closing periods, so the same +1 rule yields months 13 and 14;
        // for example, picking "ENCERRAMENTO (mês 14)" (index 13) runs month 14.
        txtMes.addItem("ENCERRAMENTO (mês 14)");
    }

    /**
     * Preenche os combos com os valores
     */
    private void preencherCombos() {
        preencherMeses();
    }

    @Override
    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
        // The four-argument overload sets the same flag again; because the OR is idempotent,
        // logging one Critico item counts only once.
        problemaCritico |= (tipoItemLog == TipoItemLog.Critico);
        addLogItem(item, descricao, null, tipoItemLog);
    }

    /**
     * Thread de recontabilizacao
     *
     */
    private class ThreadRecontabilizar extends Thread {

        /**
         * Opened in the constructor, so on the calling thread before start(). The loop below
         * replaces it month by month, and the finally block closes whichever instance is current.
         */
        private EddyConnection transacao;

        public ThreadRecontabilizar() {
            transacao = acesso.novaTransacao();
        }

        @Override
        public void run() {
            try {
                // Per-run state is reset here, so a window reused for a second run starts clean.
                problemaCritico = false;

                cancelado = false;
                exibirErro = true;
                // exibirErro and cancelado are passed as boolean values, fixed at the moment the
                // nucleus is built.
                ContabilizacaoNucleo2015 contabilizacaoNucleo = new ContabilizacaoNucleo2015(Global.exercicio, Global.Orgao.id, exibirErro, cancelado,
                        silencioso, progressoInterface);

                int mes;
                // Only the single-month option gives a month number; the "all months" option and
                // any other state both fall back to -1, which means the full 1–12 run.
                if (rdoMes.isSelected()) {
                    mes = txtMes.getSelectedIndex() + 1;
                } else if (rdoTudo.isSelected()) {
                    mes = -1;
                } else {
                    mes = -1;
                }

                if (mes == -1) {
                    erros = false;
                    //Recontabilizar todos os meses
                    for (mes = 1; mes <= 12; mes++) {
                        if (mes != 1) {
                            //Abertura somente no mes 1
                            chkAbertura.setSelected(false);
                        }
                        // Errors accumulate with OR, so one failing month marks the whole run. For
                        // example, if month 5 returns false and the others return true, erros ends
                        // up true.
                        erros |= !contabilizacaoNucleo.recontabilizar(transacao, mes);

                        //Renova a transacao a cada mes
                        try {
                            // Each month after the first gets its own transaction. If close or
                            // novaTransacao throws, the error is shown through Util.erro and the
                            // loop continues with the current reference.
                            transacao.close();
                            transacao = acesso.novaTransacao();
                        } catch (SQLException ex) {
                            Util.erro("Falha ao renovar transacao.", ex);
                        }

                    }
                    chkAbertura.setSelected(true);
                } else {
                    //Somente o selecionado
                    erros = !contabilizacaoNucleo.recontabilizar(transacao, mes);
                }

                // A cancelled run never reports errors, and the dialog below is shown only when
                // the run was neither silent nor cancelled.
                final String msg = (erros && !cancelado) ? "Recontabilização concluída com erro(s)."
                        + " Verifique o log." : "Recontabilização concluída!";
                if (!silencioso && !cancelado) {
                    JOptionPane.showMessageDialog(FrmRecontabilizar2015.this, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
                }
            } finally {
                // Cleanup runs whether the run ends normally, with an exception, or is stopped by
                // interrupt(). It re-enables the Ok button and restores "Fechar" so the same
                // button closes the window again.
                btnCancelar3.setText("Fechar");                
                btnOk.setEnabled(true);

                thread = null;

                // setAndamento writes to the same label through progressoInterface. After a normal
                // run the label therefore ends empty; "Parado" remains only when that call is
                // suppressed, in silent mode or while cancelado is still true.
                lblStatus.setText("Parado");
                setAndamento("");

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
                
                //Fecha a conexao
                try {
                    if(transacao != null) {
                        // Work is rolled back only on cancel. Otherwise the connection is just
                        // closed, and any close failure is printed, not rethrown.
                        if(cancelado)
                            transacao.rollback();
                        transacao.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }

                if (callbackAoFinalizarProcesso != null) {
                    callbackAoFinalizarProcesso.acao();
                }

                if (!silencioso) {
                    setVisible(true);
                }
                
                // Reset last, after the rollback decision and the setAndamento check above have
                // used it.
                cancelado = false;
            }
        }

        @Override
        public void interrupt() {
            // Called before cancelado is raised, because setAndamento does nothing once cancelado
            // is true; this is the last chance to clear the status text.
            setAndamento("");

            exibirErro = false;
            cancelado = true;

            // Uses Thread.stop instead of a real interrupt, so the worker is halted where it is
            // and only its finally block runs. The interrupted flag is never set, which affects
            // isExecutando.
            super.stop();

            if (!silencioso) {
                mudarProgresso(0);
                // The bar is switched to indeterminate to show the rollback and close still
                // running; the worker's finally block turns it back off.
                lblStatus.setText("Cancelando... Aguarde...");

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }

                Util.mensagemInformacao("Contabilização cancelada.");
            }
        }

        @Override
        public void start() {
            // The thread is started before the callback, so callbackAoIniciarProcesso can run at
            // the same time as the work.
            super.start();
            if (callbackAoIniciarProcesso != null) {
                callbackAoIniciarProcesso.acao();
            }
        }
    }

    /**
     * Recontabiliza
     */
    private void recontabilizar_() {
        // Disabling Ok blocks a second run both from the button and from eventoF6 until the
        // worker's finally block re-enables it.
        btnOk.setEnabled(false);
        thread = new ThreadRecontabilizar();
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }
    
    @Override
    public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
        // Also reached directly from progressoInterface with an id, so this overload must flag
        // critical items itself.
        problemaCritico |= (tipoItemLog == TipoItemLog.Critico);

        Color cor;

        // Atencao rows are yellow and Critico rows light red; any other type gets a null
        // background.
        switch (tipoItemLog) {
            case Atencao:
                cor = Color.yellow;
                break;

            case Critico:
                cor = new Color(0xFF, 0xB4, 0xB4);
                break;

            default:
                cor = null;
                break;
        }

        // Column 0 is the item, with "; descricao" appended when a description is given; column 1
        // is the id. For example, item "Empenho 12" with descricao "sem conta" shows "Empenho 12;
        // sem conta", and a null descricao shows just "Empenho 12".
        EddyTableModel.Row r = mdlPrincipal.addRow(false);
        r.setCellData(1, id);
        r.setCellData(0, item + (descricao != null ? "; " + descricao : ""));
        r.setRowBackground(cor);
        int idx = mdlPrincipal.getRowIndex(r);
        // The row is added without its own notification, so this event for its index is what makes
        // the table display it.
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }

    /**
     * Ignored when silent or after a cancel, so a stopped run cannot overwrite the "Cancelando..."
     * text.
     */
    public void setAndamento(String andamento) {
        if (!silencioso && !cancelado) {
            progressoInterface.setAndamento(andamento);
        }
    }

    public boolean podeExibirErro() {
        return exibirErro;
    }

    public boolean haProblemaCritico() {
        return problemaCritico;
    }

    /**
     * Muda o progresso
     *
     * @param progresso
     */
    private void mudarProgresso(int progresso) {
        if (!silencioso) {
            pbProgresso.setValue(progresso);
        }
    }

    /**
     * Starts a run only while Ok is enabled, so the hotkey cannot start a second run while one is
     * active.
     */
    protected void eventoF6() {
        if (btnOk.isEnabled()) {
            btnOkActionPerformed(null);
        }
    }

    /**
     * Fecha o form
     */
    private void fechar() {
        // Called directly only when dispose will not notify the listener, for a window no longer
        // displayable, so the callback runs once. It runs only when no run is active.
        if (!isDisplayable()) {
            formWindowClosed(null);
        }
        // Dispose also fires windowClosed, which reaches formWindowClosed through the listener
        // registered in initComponents.
        dispose();
    }

    public Callback getCallbackAoFinalizarProcesso() {
        return this.callbackAoFinalizarProcesso;
    }

    public void setCallbackAoFinalizarProcesso(Callback c) {
        this.callbackAoFinalizarProcesso = c;
    }

    public void pararProcesso() {
        // Needs an active worker: with thread null this call throws NullPointerException before
        // fechar is reached.
        thread.interrupt();
        fechar();
    }

    public boolean isExecutando() {
        // Since interrupt() here never sets the interrupted flag, this reports true for as long as
        // thread is non-null.
        return thread != null && !thread.isInterrupted();
    }

    public int getProgresso() {
        // No numeric progress is reported through Processo; it always returns -1, and progress
        // appears only on the bar.
        return -1;
    }

    public void iniciarProcesso() {
        // Runs are started only from this window's Ok button or eventoF6, never through the
        // Processo interface.
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    @Override
    public String getDescricao() {
        return "Recontabilização";
    }

    public void exibirJanelaProcesso() {
        setVisible(true);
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
     * Inicializa a tabela de log
     */
    private void inicializarTabela() {
        //Column
        EddyTableModel.Column c = new EddyTableModel.Column();
        // Column order must match addLogItem, which writes the item text to index 0 and the id to
        // index 1.
        c.setColumn("Item");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        //Column
        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        //Largura das colunas
        int[] t = {160, 220};

        EddyTableCellRenderer cr = new EddyTableCellRenderer();

        // Widths are applied by position, so t must not have more entries than the model has
        // columns.
        for (int i = 0; i < t.length; i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }

    //Pede confirmacao quando os meses 13 e 14 ja estao contabilizados
    private boolean verificaEncerrado() {
        boolean out = false;
        EddyConnection transacao = null;
        EddyConnection conexao = null;
        try {
            // Counts journal rows in closing months 13 and 14 for the current exercise and organ.
            // The organ id is quoted with Util.quotarStr, and the exercise number is concatenated
            // directly.
            String sql = "select count(1) from CONTABIL_DIARIO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"

                    + "and mes in (13, 14)";

            transacao = acesso.novaTransacao();
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // A count query always returns one row, so next() is called without checking its
            // result.
            qry.next();
            int total = qry.getInt(1);
            qry.close();

            if (total > 0) {
                // A second connection is opened only when closing rows exist, since it is used
                // only by the month-12 check below.
                conexao = acesso.novaConexao();
            }

            //Se tem encerramento entao tem que ver se vai rodar tudo
            if (total > 0 && Funcao.mesEncerradoContabil(conexao, Global.Orgao.id, Global.exercicio, 12)) {
                if (Util.confirmado("O mês 13 e 14 já estão contabilizados. Deseja realmente recontabilizar o mês?")) {
                    out = true;
                }
            } else {
                out = true;
            }

            return out;
        } catch (Exception e) {
            // Any failure, SQL or otherwise, is rethrown unchecked, so btnOkActionPerformed never
            // starts a run after an error here.
            throw new RuntimeException(e);
        } finally {
            // Both handles are closed separately, so a failure closing one still lets the other
            // close; close errors are only printed.
            try {
                if (conexao != null) {
                    conexao.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                if (transacao != null) {
                    transacao.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    //GEN-BEGIN:initComponents  
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        btnCancelar3 = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        rdoMes = new JRadioButton();
        txtMes = new JComboBox<String>();
        rdoTudo = new JRadioButton();
        jSeparator2 = new JSeparator();
        pbProgresso = new JProgressBar();
        lblStatus = new JLabel();
        jSeparator4 = new JSeparator();
        chkContas = new JCheckBox();
        chkAbertura = new JCheckBox();
        lblLog = new JLabel();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();

        // Closing the window disposes it, which fires windowClosed and so formWindowClosed; the
        // close callback is skipped while a run is active.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Recontabilização");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        // Placeholder text; the constructor replaces it with the current exercise.
        labTitulo.setText("RECONTABILIZAÇÃO SYRIRIA - PCASP - 2015");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione o mês ou todos os meses para recalcular");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/atualizar2_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 339, Short.MAX_VALUE)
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
                .add(jLabel6))
                .addContainerGap()
                )
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnOk.setFont(new Font("Dialog", 0, 12));
        btnOk.setMnemonic('O');
        btnOk.setText("Recontabilizar");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar3.setFont(new Font("Dialog", 0, 12));
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("Fechar");
        btnCancelar3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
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
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnOk)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnOk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        rdoMes.setBackground(new Color(250, 250, 250));
        // rdoMes and rdoTudo share buttonGroup1, so exactly one scope is chosen, with the single
        // month as the default.
        buttonGroup1.add(rdoMes);
        rdoMes.setFont(new Font("Dialog", 0, 11));
        rdoMes.setSelected(true);
        rdoMes.setText("Mês:");
        rdoMes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new Color(250, 250, 250));
        txtMes.setFont(new Font("Dialog", 0, 11));
        // Picking a month selects rdoMes automatically and updates the opening-balance checkbox.
        txtMes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        rdoTudo.setBackground(new Color(250, 250, 250));
        buttonGroup1.add(rdoTudo);
        rdoTudo.setFont(new Font("Dialog", 0, 11));
        rdoTudo.setText("Todos os meses (sem o encerramento e dentro do exercício e órgão)");
        rdoTudo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoTudo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdoTudoActionPerformed(evt);
            }
        });

        pbProgresso.setFont(new Font("Dialog", 0, 11));
        pbProgresso.setString("");
        pbProgresso.setStringPainted(true);

        lblStatus.setFont(new Font("Dialog", 0, 11));
        lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
        lblStatus.setText("Parado");

        chkContas.setBackground(new Color(250, 250, 250));
        chkContas.setFont(new Font("Dialog", 0, 11));
        chkContas.setSelected(true);
        chkContas.setText("Refazer contabilização das contas do plano de contas");
        chkContas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Both checkboxes are disabled for the user; chkAbertura is changed only by code (month
        // choice, the full-year loop and rdoTudo).
        chkContas.setEnabled(false);

        chkAbertura.setBackground(new Color(250, 250, 250));
        chkAbertura.setFont(new Font("Dialog", 0, 11));
        chkAbertura.setText("Recontabilizar abertura");
        chkAbertura.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkAbertura.setEnabled(false);

        lblLog.setFont(new Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(lblStatus, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdoTudo)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdoMes)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtMes, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE))
                            .add(chkContas)
                            .add(lblLog)
                            .add(chkAbertura))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkAbertura)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkContas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdoMes)
                    .add(txtMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdoTudo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblStatus)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pbProgresso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblLog)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents
/**
 * Any combo choice switches to single-month mode. The opening-balance box is checked only for
 * January, index 0; for example, index 12 (month 13) clears it.
 */
private void txtMesActionPerformed(ActionEvent evt) { 
        rdoMes.setSelected(true);
        chkAbertura.setSelected(txtMes.getSelectedIndex() == 0);
    }

/**
 * Reached from windowClosed and, when the window is no longer displayable, from fechar.
 */
private void formWindowClosed(WindowEvent evt) {
        if (!isExecutando() && callbackAoFechar != null) { //Só executa quando fechar se não estiver executando um serviço em background
            this.callbackAoFechar.acao();
        }
    }

/**
 * One button has two roles, shown by its text: while a run is active it cancels it, and otherwise
 * it closes the window. Clearing thread here lets a second click close the window.
 */
private void btnCancelar3ActionPerformed(ActionEvent evt) {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        } else {
            fechar();
        }
    }

/**
 * If the user declines the confirmation, or verificaEncerrado finds no reason to ask and returns
 * true, the outcome decides whether the button text and run change; a declined run leaves the
 * window untouched.
 */
private void btnOkActionPerformed(ActionEvent evt) {
        if (verificaEncerrado()) {

            btnCancelar3.setText("Cancelar");
            recontabilizar_();
        }
    }

private void rdoTudoActionPerformed(ActionEvent evt) {
        // A full run starts at month 1, where the opening balance is included.
        chkAbertura.setSelected(true);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JButton btnCancelar3;
    private JButton btnOk;
    private JCheckBox chkAbertura;
    private JCheckBox chkContas;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JLabel lblLog;
    private JLabel lblStatus;
    /**
     * Shared with progressoInterface and mudarProgresso, which set its maximum, value and
     * indeterminate mode from both threads.
     */
    private JProgressBar pbProgresso;
    private JPanel pnlCorpo;
    private JRadioButton rdoMes;
    private JRadioButton rdoTudo;
    private JTable tblPrincipal;
    /**
     * Holds 14 entries: months 1–12 followed by the two closing periods, mapped to month numbers
     * by index + 1.
     */
    private JComboBox txtMes;
    // End of variables declaration//GEN-END:variables

}
