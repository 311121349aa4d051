/*
 * A Swing window that re-runs the 2016 PCASP accounting posting for the current exercise and
 * organ, either for one chosen month (1 to 14) or for months 1 to 12 in sequence. The
 * Recontabilizar button, or F6, first checks whether closing months 13 and 14 already exist, then
 * starts a worker thread. The thread drives ContabilizacaoNucleo2016, which reports back through
 * progressoInterface to the progress bar, status label and log table. The Fechar/Cancelar button
 * either stops the worker or closes the window. Callbacks let an outside caller react when a run
 * starts, ends or the window closes.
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FrmRecontabilizar2016 extends HotkeyFrame implements Processo, LogInterface {

    /**
     * Supplies database transactions: one for the count query in verificaEncerrado, and a fresh
     * one per month for each worker run.
     */
    private Acesso acesso;
    /**
     * Result of the last run. It is true when any month's recontabilizar call returned false, and
     * it picks the final message shown in run.
     */
    private boolean erros;
    /**
     * The worker that is running, or null when idle. run's finally block and the cancel button
     * both reset it to null, and isExecutando and the button handlers read it.
     */
    private ThreadRecontabilizar thread;
    /**
     * When true, progress, status text, the final dialog and the re-show of the window are all
     * suppressed. The constructor sets it to false, and nothing in this class changes it.
     */
    private boolean silencioso;
    /**
     * Set by ThreadRecontabilizar.interrupt. While true, setAndamento is muted, the final dialog
     * is skipped and the transaction is rolled back; run's finally clears it again.
     */
    private boolean cancelado;
    /**
     * Exposed through podeExibirErro. A run sets it to true, and a cancel sets it to false, so
     * errors raised after a cancel are not shown.
     */
    private boolean exibirErro;
    private Callback callbackAoFinalizarProcesso;
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;
    private EddyTableModel mdlPrincipal;
    /**
     * Adapter handed to ContabilizacaoNucleo2016 so the posting core can drive this window's
     * progress bar, status label, log table, visibility and disposal without holding Swing
     * components itself.
     */
    private ContabilizacaoNucleo2016.ProgressoInterface progressoInterface = new ContabilizacaoNucleo2016.ProgressoInterface() {
        @Override
        public void setMaximum(int maximum) {
            pbProgresso.setMaximum(maximum);
        }

        @Override
        public int getValue() {
            return pbProgresso.getValue();
        }

        @Override
        public void setIndeterminate(boolean indeterminate) {
            pbProgresso.setIndeterminate(indeterminate);
        }

        @Override
        public void addLogItem(String item, String descricao, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2016.this.addLogItem(item, descricao, tipoItemLog);
        }

        @Override
        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2016.this.addLogItem(item, descricao, id, tipoItemLog);
        }

        @Override
        public void setAndamento(String andamento) {
            lblStatus.setText(andamento);
        }

        @Override
        public void showIfHided() {
            setVisible(true);
        }

        @Override
        public void dispose() {
            FrmRecontabilizar2016.this.dispose();
        }

        @Override
        public void setProgress(int progress) {
            mudarProgresso(progress);
        }
    };
    /**
     * Sticky flag that turns true as soon as any Critico log item arrives. It is reset only at the
     * start of each run, and haProblemaCritico reports it.
     */
    private boolean problemaCritico;

    /**
     * Builds the form, fills the month combo, prepares the log table columns, centres the window
     * and puts the exercise year in the title.
     */
    public FrmRecontabilizar2016(Acesso acesso) {
        this.acesso = acesso;
        this.silencioso = false;
        initComponents();
        preencherCombos();

        // This cast relies on initComponents having installed an EddyTableModel on tblPrincipal.
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();

        setLocationRelativeTo(null);
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA PCASP - " + Global.exercicio);
    }

    /**
     * Adds 14 entries so that combo index plus one is the month number. For example, index 0 is
     * January (month 1), and index 12 is "ENCERRAMENTO (mês 13)" (month 13).
     */
    private void preencherMeses() {
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
        txtMes.addItem("ENCERRAMENTO (mês 13)");
        txtMes.addItem("ENCERRAMENTO (mês 14)");
    }

    private void preencherCombos() {
        preencherMeses();
    }

    @Override
    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
        // The |= keeps the flag true once set, so a later non-critical item cannot clear it.
        problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        addLogItem(item, descricao, null, tipoItemLog);
    }

    /**
     * Worker that runs the posting off the event thread. It owns a transaction created on the
     * calling thread and replaces it after each month in the all-months loop.
     */
    private class ThreadRecontabilizar extends Thread {

        private EddyConnection transacao;

        public ThreadRecontabilizar() {
            transacao = acesso.novaTransacao();
        }

        @Override
        public void run() {
            try {
                // Flags are reset before the core is built, because their current values are
                // passed into its constructor.
                problemaCritico = false;
                cancelado = false;
                exibirErro = true;
                ContabilizacaoNucleo2016 contabilizacaoNucleo = new ContabilizacaoNucleo2016(Global.exercicio,
                        Global.Orgao.id,
                        exibirErro,
                        cancelado,
                        silencioso,
                        progressoInterface);

                int mes;
                // The combo index maps to a month number. Picking "ENCERRAMENTO (mês 14)" (index
                // 13) gives mes 14; the two other branches both choose the all-months path.
                if (rdoMes.isSelected()) {
                    mes = txtMes.getSelectedIndex() + 1;
                } else if (rdoTudo.isSelected()) {
                    mes = -1;
                } else {
                    mes = -1;
                }
                // All-months path: months 1 to 12 each run in their own transaction, closing
                // months 13 and 14 are never included, and a failure in any month marks the whole
                // run as erroneous without stopping the loop.
                if (mes == -1) {
                    erros = false;
                    for (mes = 1; mes <= 12; mes++) {
                        // Only January keeps the opening-balance checkbox as it was. It is cleared
                        // for months 2 to 12 and restored to checked after the loop.
                        if (mes != 1) {
                            chkAbertura.setSelected(false);
                        }
                        erros |= !contabilizacaoNucleo.recontabilizar(transacao, mes);
                        // Closing and reopening here commits each month separately. A failure to
                        // renew is reported, and the loop goes on with the old transaction object.
                        try {
                            transacao.close();
                            transacao = acesso.novaTransacao();
                        } catch (SQLException ex) {
                            Util.erro("Falha ao renovar transacao.", ex);
                        }
                    }
                    chkAbertura.setSelected(true);
                } else {
                    erros = !contabilizacaoNucleo.recontabilizar(transacao, mes);
                }

                String msg;
                // A cancelled run is never reported as failed. The dialog below is skipped
                // entirely when the run is cancelled or silent.
                if (erros && !cancelado) {
                    msg = "Contabilização concluída com erro(s). Verifique o log.";
                } else {
                    msg = "Contabilização concluída!";
                }
                if (!silencioso && !cancelado) {
                    JOptionPane.showMessageDialog(FrmRecontabilizar2016.this, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
                }

            } finally {
                // Runs on both normal end and cancel. It restores the idle UI (button text
                // "Fechar", Recontabilizar enabled, status "Parado"), releases the thread
                // reference and closes the transaction. The setAndamento("") call overwrites
                // "Parado" with an empty status unless the run was cancelled or silent.
                btnCancelar3.setText("Fechar");
                btnOk.setEnabled(true);
                thread = null;
                lblStatus.setText("Parado");
                setAndamento("");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
                try {
                    if (transacao != null) {
                        // A cancelled run rolls back the month in progress; earlier months in the
                        // all-months loop were already closed separately.
                        if (cancelado) {
                            transacao.rollback();
                        }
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
                // Cleared last, so setAndamento and the rollback test above still see the cancel.
                cancelado = false;
            }
        }

        @Override
        public void interrupt() {
            setAndamento("");
            exibirErro = false;
            cancelado = true;
            super.stop();
            if (!silencioso) {
                mudarProgresso(0);
                lblStatus.setText("Cancelando... Aguarde...");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }

                Util.mensagemInformacao("Contabilização cancelada.");
            }
        }

        @Override
        public void start() {
            super.start();
            if (callbackAoIniciarProcesso != null) {
                callbackAoIniciarProcesso.acao();
            }
        }
    }

    /**
     * The button is disabled here and re-enabled only in run's finally block, which prevents a
     * second worker from starting while one is active.
     */
    private void recontabilizar_() {
        btnOk.setEnabled(false);
        thread = new ThreadRecontabilizar();
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    @Override
    public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
        problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        Color cor;

        switch (tipoItemLog) {
            case Atencao:
                cor = Color.yellow;
                break;
            case Critico:
                cor = new Color(255, 180, 180);
                break;
            default:
                cor = null;
                break;
        }

        EddyTableModel.Row r = mdlPrincipal.addRow(false);
        r.setCellData(1, id);
        r.setCellData(0, item + (descricao != null ? "; " + descricao : ""));
        r.setRowBackground(cor);
        int idx = mdlPrincipal.getRowIndex(r);
        // The row is added without its own notification, so this event is what makes the table
        // show the new row.
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }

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

    private void mudarProgresso(int progresso) {
        if (!silencioso) {
            pbProgresso.setValue(progresso);
        }
    }

    /**
     * Hotkey path for the Recontabilizar button. It acts only when the button is enabled, that is,
     * when no run is in progress.
     */
    protected void eventoF6() {
        if (btnOk.isEnabled()) {
            btnOkActionPerformed(null);
        }
    }

    private void fechar() {
        // dispose() fires windowClosed, and with it the close handler, only for a displayable window.
        if (!isDisplayable()) {
            formWindowClosed(null);
        }
        dispose();
    }

    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }

    public void setCallbackAoFinalizarProcesso(Callback callbackAoFinalizarProcesso) {
        this.callbackAoFinalizarProcesso = callbackAoFinalizarProcesso;
    }

    /**
     * Expects a running worker, because it calls thread.interrupt() without a null check; it then
     * closes the window.
     */
    public void pararProcesso() {
        thread.interrupt();
        fechar();
    }

    /**
     * True from the moment recontabilizar_ creates the worker until run's finally block or the
     * cancel button sets thread back to null.
     */
    public boolean isExecutando() {
        return thread != null && !thread.isInterrupted();
    }

    public int getProgresso() {
        // Always returns -1, so no numeric progress is reported to callers; progress appears only
        // on this window's bar.
        return -1;
    }

    /**
     * Runs can be started only from this window, through the Recontabilizar button or F6.
     */
    public void iniciarProcesso() {
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    @Override
    public String getDescricao() {
        return "Contabilização";
    }

    @Override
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
     * Column order must match addLogItem, which writes the description to column 0 and the id to
     * column 1. Preferred widths are 160 and 220 pixels.
     */
    private void inicializarTabela() {

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        int[] t = new int[]{160, 220};
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        for (int i = 0; i < t.length; i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }

    }

    /**
     * Returns whether the run may go ahead. If any diary rows for months 13 or 14 exist for this
     * exercise and organ, and Funcao.mesEncerradoContabil reports month 12 as closed, the user
     * must confirm; in every other case it returns true. Any failure, including SQL errors, is
     * rethrown as a RuntimeException.
     */
    private boolean verificaEncerrado() {
        boolean out = false;
        try {
            String sql = "select count(1) from CONTABIL_DIARIO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and mes in (13, 14)";

            EddyConnection conexao = acesso.novaTransacao();
            try {
                ResultSet qry = conexao.createEddyStatement().executeQuery(sql);
                qry.next();
                if (qry.getInt(1) > 0
                        && Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 12)) {
                    if (Util.confirmado("O mês 13 e 14 já estão contabilizados. Deseja realmente contabilizar o mês?")) {
                        out = true;
                    }
                } else {
                    out = true;
                }
                qry.close();
            } finally {
                // The transaction used only for this count query is closed even when the query
                // throws.
                conexao.close();
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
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
        txtMes = new JComboBox<>();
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

        // With dispose on close, the windowClosed event below reaches formWindowClosed, which
        // fires callbackAoFechar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recontabilização");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        // This placeholder is replaced in the constructor by a title that carries
        // Global.exercicio.
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA - PCASP - 2016");

        labSubTitulo.setFont(new Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione o mês ou todos os meses para recalcular");

        jLabel6.setIcon(new ImageIcon(FrmRecontabilizar2016.this.getClass().getResource("/img/atualizar2_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(labTitulo).add(labSubTitulo)).addPreferredGap(LayoutStyle.RELATED, 351, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(labSubTitulo))
                                .add(jLabel6)).addContainerGap()));

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnOk.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("Recontabilizar");
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar3.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("Fechar");
        btnCancelar3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelar3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(513, Short.MAX_VALUE).add(btnCancelar3)
                                .addPreferredGap(LayoutStyle.RELATED).add(btnOk).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10,
                                GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnOk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnCancelar3,
                                                GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .add(14, 14, 14)));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        rdoMes.setBackground(new Color(250, 250, 250));
        buttonGroup1.add(rdoMes);
        rdoMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdoMes.setSelected(true);
        rdoMes.setText("Mês:");
        rdoMes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new Color(250, 250, 250));
        txtMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtMes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        rdoTudo.setBackground(new Color(250, 250, 250));
        buttonGroup1.add(rdoTudo);
        rdoTudo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdoTudo.setText("Todos os meses (sem o encerramento e dentro do exercício e órgão)");
        rdoTudo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoTudo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rdoTudoActionPerformed(evt);
            }
        });

        pbProgresso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        pbProgresso.setString("");
        pbProgresso.setStringPainted(true);

        lblStatus.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
        lblStatus.setText("Parado");

        chkContas.setBackground(new Color(250, 250, 250));
        chkContas.setFont(new Font("Dialog", 0, 11)); // NOI18N
        chkContas.setSelected(true);
        chkContas.setText("Refazer contabilização das contas do plano de contas");
        chkContas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled: this box always stays checked and cannot be changed by the user.
        chkContas.setEnabled(false);

        chkAbertura.setBackground(new Color(250, 250, 250));
        chkAbertura.setFont(new Font("Dialog", 0, 11)); // NOI18N
        chkAbertura.setText("Recontabilizar abertura");
        chkAbertura.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled for the user; code changes its checked state from the month combo, the
        // all-months radio and the all-months loop in run.
        chkAbertura.setEnabled(false);

        lblLog.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblLog.setText("Log:");

        // Installs the model that the constructor later casts to EddyTableModel.
        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE).add(lblStatus, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE).add(jSeparator2, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                                .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                                .add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdoTudo).add(pnlCorpoLayout.createSequentialGroup().add(rdoMes).addPreferredGap(LayoutStyle.RELATED)
                                                                .add(txtMes, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE))
                                                        .add(chkContas).add(lblLog).add(chkAbertura))
                                        .add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED).add(chkAbertura).addPreferredGap(LayoutStyle.RELATED).add(chkContas).addPreferredGap(LayoutStyle.RELATED).add(jSeparator4, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(rdoMes).add(txtMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED).add(rdoTudo).addPreferredGap(LayoutStyle.RELATED).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
                        .add(lblStatus).addPreferredGap(LayoutStyle.RELATED).add(pbProgresso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
                        .add(lblLog).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE).addContainerGap()));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

	private void txtMesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed
            // Choosing a month also selects single-month mode, and the opening box is checked only
            // when January (index 0) is chosen.
            rdoMes.setSelected(true);
            chkAbertura.setSelected(txtMes.getSelectedIndex() == 0);
	}//GEN-LAST:event_txtMesActionPerformed

	private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
            // Skipped while a run is active, so closing the window mid-run does not fire the close
            // callback.
            if (!isExecutando() && callbackAoFechar != null) {
                callbackAoFechar.acao();
            }
	}//GEN-LAST:event_formWindowClosed

	private void btnCancelar3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelar3ActionPerformed
            // One button with two roles: while a worker exists, it cancels the run (the button
            // then reads "Cancelar"); otherwise it closes the window.
            if (thread != null) {
                thread.interrupt();
                thread = null;
            } else {
                fechar();
            }
	}//GEN-LAST:event_btnCancelar3ActionPerformed

    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        // Nothing starts if the user declines the months 13/14 confirmation. The button text
        // changes before the thread starts, so the cancel role is already in place.
        if (verificaEncerrado()) {
            btnCancelar3.setText("Cancelar");
            recontabilizar_();
        }
    }//GEN-LAST:event_btnOkActionPerformed

	private void rdoTudoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdoTudoActionPerformed
                // The all-months loop starts at January, which includes the opening, so the box is
                // checked to match.
                chkAbertura.setSelected(true);
	}//GEN-LAST:event_rdoTudoActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar3;
    private JButton btnOk;
    private ButtonGroup buttonGroup1;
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
    private JProgressBar pbProgresso;
    private JPanel pnlCorpo;
    private JRadioButton rdoMes;
    private JRadioButton rdoTudo;
    private JTable tblPrincipal;
    private JComboBox txtMes;
    // End of variables declaration//GEN-END:variables
}
