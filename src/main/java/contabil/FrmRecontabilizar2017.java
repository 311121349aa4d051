/*
 * Shows a window that reruns the accounting posts for the current Global.exercicio and
 * Global.Orgao, either for the month picked in txtMes or for months 1 to 12 one after another, on
 * a background thread. When the user confirms, btnOkActionPerformed asks verificaEncerrado whether
 * to go on, and recontabilizar_ then starts ThreadRecontabilizar. That thread marks the run in
 * CONTABIL_CONTABILIZACAO and hands each month to ContabilizacaoNucleo2017, which reports back
 * through progressoInterface to the progress bar, the status label and the log table. In its
 * finally block it clears the mark, restores the buttons and fires the finish callback. The window
 * and the worker share the fields thread, cancelado, erros, exibirErro and problemaCritico, which
 * the Processo and LogInterface methods read.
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

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class FrmRecontabilizar2017 extends HotkeyFrame implements Processo, LogInterface
{

    /**
     * Gives short-lived transactions through novaTransacao for the queries and the worker, and the
     * shared connection from getEddyConexao that setarContabilizando writes and commits on.
     */
    private Acesso acesso;
    /**
     * Set by the worker: true when recontabilizar returned false for the single month, or for at
     * least one month in an all-months run. It decides which closing message is shown.
     */
    private boolean erros;
    /**
     * The running worker, or null when idle. The worker sets it back to null in its finally block,
     * and btnCancelar3ActionPerformed, isExecutando and pararProcesso all check it to tell a
     * running state from an idle one.
     */
    private ThreadRecontabilizar thread;
    /**
     * When true, it suppresses the closing dialog, progress bar updates, status text and
     * re-showing the window. The constructor sets it to false.
     */
    private boolean silencioso;
    /**
     * Set to true only by ThreadRecontabilizar.interrupt. While true, it makes the finally block
     * roll back the worker transaction and skip the completion dialog, and it is reset to false as
     * the last step of run.
     */
    private boolean cancelado;
    /**
     * Reported through podeExibirErro. It is true from the start of each run and false once the
     * run is cancelled.
     */
    private boolean exibirErro;
    /**
     * Run from the worker's finally block after the transaction is closed, so the listener sees
     * the final state of the window.
     */
    private Callback callbackAoFinalizarProcesso;
    /**
     * Run by formWindowClosed only when no worker is running.
     */
    private Callback callbackAoFechar;
    /**
     * Run by ThreadRecontabilizar.start right after the thread is launched, on the thread that
     * called start.
     */
    private Callback callbackAoIniciarProcesso;
    /**
     * Log table model, filled by addLogItem. Column 0 holds the item and its description, and
     * column 1 holds the id, as set up in inicializarTabela.
     */
    private EddyTableModel mdlPrincipal;
    /**
     * Adapter handed to ContabilizacaoNucleo2017 so the core can drive this window's widgets
     * without knowing the frame. Each method forwards to the progress bar, lblStatus, the log
     * methods or the frame itself.
     */
    private ContabilizacaoNucleo2017.ProgressoInterface progressoInterface = new ContabilizacaoNucleo2017.ProgressoInterface()
    {
        @Override
        public void setMaximum(int maximum)
        {
            pbProgresso.setMaximum(maximum);
        }

        @Override
        public int getValue()
        {
            return pbProgresso.getValue();
        }

        @Override
        public void setIndeterminate(boolean indeterminate)
        {
            pbProgresso.setIndeterminate(indeterminate);
        }

        @Override
        public void addLogItem(String item, String message, TipoItemLog tipoItemLog)
        {
            FrmRecontabilizar2017.this.addLogItem(item, message, tipoItemLog);
        }

        @Override
        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog)
        {
            FrmRecontabilizar2017.this.addLogItem(item, descricao, id, tipoItemLog);
        }

        @Override
        public void setAndamento(String andamento)
        {
            // Writes lblStatus directly. The outer setAndamento adds the silencioso and cancelado
            // filter before calling this.
            lblStatus.setText(andamento);
        }

        @Override
        public void showIfHided()
        {
            // Lets the core bring the window back if it was hidden.
            setVisible(true);
        }

        @Override
        public void dispose()
        {
            // Disposes the whole frame, not only the adapter.
            FrmRecontabilizar2017.this.dispose();
        }

        @Override
        public void setProgress(int progress)
        {
            // Routed through mudarProgresso so that silencioso also suppresses progress set by the
            // core.
            mudarProgresso(progress);
        }
    };
    /**
     * Sticky flag: any log item of type Critico sets it through the OR in both addLogItem
     * overloads. Only the start of run clears it. It is exposed by haProblemaCritico.
     */
    private boolean problemaCritico;
    private javax.swing.JButton btnCancelar3;
    private javax.swing.JButton btnOk;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox chkAbertura;
    private javax.swing.JCheckBox chkContas;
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
    private javax.swing.JProgressBar pbProgresso;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdoMes;
    private javax.swing.JRadioButton rdoTudo;
    private javax.swing.JTable tblPrincipal;
    /**
     * Holds 14 entries in a fixed order. Indices 0 to 11 are months 1 to 12, and indices 12 and 13
     * are closing months 13 and 14, so run turns an index into a month by adding 1.
     */
    private JComboBox txtMes;

    public FrmRecontabilizar2017(Acesso acesso)
    {
        this.acesso = acesso;
        this.silencioso = false;
        // initComponents must come first: preencherCombos fills txtMes, and the next line reads
        // the model that initComponents installed.
        initComponents();
        preencherCombos();
        // The cast holds because initComponents sets a new EddyTableModel on tblPrincipal.
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        setLocationRelativeTo(null);
        // Replaces the fixed title text from initComponents with one built from the current
        // Global.exercicio.
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA PCASP - " + Global.exercicio);
    }

    private void preencherMeses()
    {
        // Adds the twelve month names in order, so the combo index equals the month minus 1, for
        // example index 0 is month 1.
        for (byte i = 1; i <= 12; i++)
        {
            txtMes.addItem(Util.getNomeMes(i));
        }
        // These two entries land at indices 12 and 13, which run maps to months 13 and 14.
        txtMes.addItem("ENCERRAMENTO (mês 13)");
        txtMes.addItem("ENCERRAMENTO (mês 14)");
    }

    private void preencherCombos()
    {
        preencherMeses();
    }

    @Override
    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog)
    {
        // Also marks problemaCritico here. The four-argument overload repeats the same OR, which
        // leaves the result unchanged.
        this.problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        // Passes a null id, so the Identificação cell of the new row stays empty.
        addLogItem(item, descricao, null, tipoItemLog);
    }

    /**
     * Upserts the row for the current exercise and organ in CONTABIL_CONTABILIZACAO, setting
     * ESTA_CONTABILIZANDO to S for true or N for false, and USUARIO to the current login. The
     * lookup runs on its own transaction, while the write goes through the shared connection and
     * is committed at once, apart from the worker's own transaction. A SQLException is only
     * printed, so the caller carries on without the mark.
     */
    private void setarContabilizando(boolean execucao)
    {
        try
        {
            String sqlAlteracao = "";
            String sql = "select esta_contabilizando, id from contabil_contabilizacao"
                    + " where id_exercicio = " + Global.exercicio
                    + " and id_orgao = " + Util.quotarStr(Global.Orgao.id);
            EddyConnection consulta = acesso.novaTransacao();
            ResultSet rs = consulta.createEddyStatement().executeQuery(sql);

            // An existing row is updated by its id. Without one, a new row is inserted holding
            // exercise, organ, user and the flag.
            if (rs.next())
            {
                sqlAlteracao = "UPDATE CONTABIL_CONTABILIZACAO SET ESTA_CONTABILIZANDO = "
                        + Util.quotarStr(execucao ? "S" : "N") + ", USUARIO = " + Util.quotarStr(Global.Usuario.login) + " WHERE ID = " + rs.getInt("id");
            }
            else
            {
                sqlAlteracao = "INSERT INTO CONTABIL_CONTABILIZACAO (ESTA_CONTABILIZANDO, ID_EXERCICIO, ID_ORGAO, USUARIO) VALUES ("
                        + Util.quotarStr(execucao ? "S" : "N") + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + Util.quotarStr(Global.Usuario.login) + ");";
            }
            consulta.close();
            // The write and commit run on acesso.getEddyConexao, not on the closed lookup
            // transaction.
            acesso.getEddyConexao().createEddyStatement().execute(sqlAlteracao);
            acesso.getEddyConexao().commit();

        }
        catch (SQLException ex)
        {
            System.out.println("Erro ->" + ex);
        }
    }

    /**
     * Worker thread for one recontabilization. It owns the transaction passed to the core, and
     * that transaction is opened in the constructor, on the thread that creates the worker.
     */
    private class ThreadRecontabilizar extends Thread
    {
        private EddyConnection transacao;

        public ThreadRecontabilizar()
        {
            transacao = acesso.novaTransacao();
        }

        @Override
        public void run()
        {
            try
            {
                // The run is marked first. The finally block clears the mark on a normal finish,
                // on any exception, and on the ThreadDeath that stop raises when the run is
                // cancelled.
                setarContabilizando(true);
                // These resets must come before the core is built. The core receives exibirErro,
                // cancelado and silencioso as Java primitives, so they are copied by value, and
                // later changes to the fields are not seen by it.
                problemaCritico = false;
                cancelado = false;
                exibirErro = true;
                ContabilizacaoNucleo2017 contabilizacaoNucleo = new ContabilizacaoNucleo2017(
                        Global.exercicio,
                        Global.Orgao.id,
                        exibirErro,
                        cancelado,
                        silencioso,
                        progressoInterface);

                // mes == -1 indica que todos os meses (1 a 12) serão recontabilizados
                int mes;
                // Turns the selection into a month number. For example, combo index 4 gives month
                // 5 and index 13 gives month 14. The all-months button and the case with neither
                // button selected both give -1.
                if (rdoMes.isSelected())
                {
                    mes = txtMes.getSelectedIndex() + 1;
                }
                else if (rdoTudo.isSelected())
                {
                    mes = -1;
                }
                else
                {
                    mes = -1;
                }
                if (mes == -1)
                {
                    erros = false;
                    // Runs months 1 to 12 in turn. Months 13 and 14 are not included, which
                    // matches the text on rdoTudo.
                    for (mes = 1; mes <= 12; mes++)
                    {
                        if (mes != 1)
                        {
                            // From month 2 on the checkbox is cleared, so it is ticked only while
                            // month 1 runs. The line after the loop ticks it again.
                            chkAbertura.setSelected(false);
                        }
                        // The result is ORed in, so one failing month makes the whole run report
                        // errors. For example, if only month 7 returns false, erros ends as true.
                        erros |= !contabilizacaoNucleo.recontabilizar(transacao, mes);
                        try
                        {
                            // Each month gets a new transaction: after a month, the old one is
                            // closed and a new one is opened. If renewing fails, an error is shown
                            // and the loop goes on with the current reference.
                            transacao.close();
                            transacao = acesso.novaTransacao();
                        }
                        catch (SQLException ex)
                        {
                            Util.erro("Falha ao renovar transacao.", ex);
                        }
                    }
                    chkAbertura.setSelected(true);
                }
                else
                {
                    // A single month, possibly 13 or 14, runs on the transaction opened in the
                    // constructor.
                    erros = !contabilizacaoNucleo.recontabilizar(transacao, mes);
                }

                final String msg;
                // A cancelled run falls through to the success text, but the next check skips the
                // dialog in that case anyway.
                if (erros && !cancelado)
                {
                    msg = "Contabilização concluída com erro(s). Verifique o log.";
                }
                else
                {
                    msg = "Contabilização concluída!";
                }
                if (!silencioso && !cancelado)
                {
                    // The dialog is opened from the worker thread, so run waits here until the
                    // user closes it.
                    JOptionPane.showMessageDialog(FrmRecontabilizar2017.this, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            finally
            {
                setarContabilizando(false);
                // Puts the idle state back: the button reads Fechar again, and Recontabilizar is
                // enabled.
                btnCancelar3.setText("Fechar");
                btnOk.setEnabled(true);
                // Clearing the reference makes isExecutando return false and lets the Fechar
                // button close the window.
                thread = null;
                lblStatus.setText("Parado");
                // This goes through the filtered setAndamento, so after a cancellation it does not
                // change the label.
                setAndamento("");
                if (progressoInterface != null)
                {
                    progressoInterface.setIndeterminate(false);
                }
                try
                {
                    if (transacao != null)
                    {
                        // Only a cancelled run is rolled back. Otherwise the transaction is just
                        // closed.
                        if (cancelado)
                        {
                            transacao.rollback();
                        }
                        transacao.close();
                    }
                }
                catch (SQLException ex)
                {
                    ex.printStackTrace();
                }
                // The callback runs after the transaction is released and the widgets are reset.
                if (callbackAoFinalizarProcesso != null)
                {
                    callbackAoFinalizarProcesso.acao();
                }
                if (!silencioso)
                {
                    setVisible(true);
                }
                // Reset last, because the rollback and dialog checks above still need to see it.
                cancelado = false;
            }
        }

        // Cancela a contabilização encerrando a thread à força
        @Override
        public void interrupt()
        {
            // Runs before cancelado is set, so the filter in setAndamento still lets this clear
            // through.
            setAndamento("");
            exibirErro = false;
            cancelado = true;
            // Both flags are set before the thread is stopped. stop raises ThreadDeath in the
            // worker, so its finally block sees cancelado as true and rolls back. This override
            // does not call super.interrupt, so the thread's interrupt status is not set here.
            stop();
            if (!silencioso)
            {
                mudarProgresso(0);
                lblStatus.setText("Cancelando... Aguarde...");
                if (progressoInterface != null)
                {
                    progressoInterface.setIndeterminate(true);
                }
                // Runs on the caller's thread, which is the event thread when the Cancelar button
                // is pressed, after the worker has already been told to stop.
                Util.mensagemInformacao("Contabilização cancelada.");
            }
        }

        @Override
        public void start()
        {
            // The thread starts first, so the worker may already be running when
            // callbackAoIniciarProcesso is called.
            super.start();
            if (callbackAoIniciarProcesso != null)
            {
                callbackAoIniciarProcesso.acao();
            }
        }
    }

    private void recontabilizar_()
    {
        // Disabling the button keeps a second worker from starting, and the worker's finally block
        // enables it again.
        btnOk.setEnabled(false);
        // Each run creates a new worker, which opens its own transaction in its constructor.
        thread = new ThreadRecontabilizar();
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    @Override
    public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog)
    {
        // Picks the row background: yellow for Atencao, light red for Critico, and none for any
        // other type.
        this.problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        Color cor;
        switch (tipoItemLog)
        {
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
        // Adds the row and fires the insert event itself for that row's index, so the table shows
        // each log line as it arrives.
        EddyTableModel.Row r = mdlPrincipal.addRow(false);
        r.setCellData(1, id);
        // Joins item and description with "; ". For example, item "Empenho 12" with description
        // "sem conta" gives "Empenho 12; sem conta". A null description leaves the item alone.
        r.setCellData(0, item + (descricao != null ? "; " + descricao : ""));
        r.setRowBackground(cor);
        int idx = mdlPrincipal.getRowIndex(r);
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }

    @Override
    public void setAndamento(String andamento)
    {
        // Status text is dropped in silent mode and after a cancellation.
        if (!silencioso && !cancelado)
        {
            progressoInterface.setAndamento(andamento);
        }
    }

    @Override
    public boolean podeExibirErro()
    {
        // Lets the core ask whether errors should be shown: true while a run goes normally, false
        // after a cancellation.
        return exibirErro;
    }

    @Override
    public boolean haProblemaCritico()
    {
        // True if any Critico item was logged since the current or last run began.
        return problemaCritico;
    }

    private void mudarProgresso(int progresso)
    {
        // In silent mode the bar is left unchanged.
        if (!silencioso)
        {
            pbProgresso.setValue(progresso);
        }
    }

    protected void eventoF6()
    {
        // Acts like the Recontabilizar button, but only while that button is enabled, so not
        // during a run.
        if (btnOk.isEnabled())
        {
            btnOkActionPerformed(null);
        }
    }

    private void fechar()
    {
        // dispose() fires windowClosed, and with it the close handler, only for a displayable window.
        if (!isDisplayable())
        {
            // Here the closed event will not come, so the handler is called directly.
            formWindowClosed(null);
        }
        dispose();
    }

    public Callback getCallbackAoFinalizarProcesso()
    {
        return callbackAoFinalizarProcesso;
    }

    public void setCallbackAoFinalizarProcesso(Callback c)
    {
        this.callbackAoFinalizarProcesso = c;
    }

    public void pararProcesso()
    {
        // Needs a running worker: when idle, thread is null and this line throws a
        // NullPointerException. After the cancel it also closes the window.
        thread.interrupt();
        fechar();
    }

    public boolean isExecutando()
    {
        // Idle is shown mainly by thread being null, because the overridden interrupt does not set
        // the thread's interrupt status.
        return thread != null && !thread.isInterrupted();
    }

    public int getProgresso()
    {
        // Always returns -1, whatever the state of the run.
        return -1;
    }

    public void iniciarProcesso()
    {
        // Always throws, so a run can be started only from the window's button or eventoF6.
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    @Override
    public String getDescricao()
    {
        return "Contabilização";
    }

    @Override
    public void exibirJanelaProcesso()
    {
        setVisible(true);
    }

    public Callback getCallbackAoFechar()
    {
        return callbackAoFechar;
    }

    public void setCallbackAoFechar(Callback callbackAoFechar)
    {
        this.callbackAoFechar = callbackAoFechar;
    }

    public Callback getCallbackAoIniciarProcesso()
    {
        return callbackAoIniciarProcesso;
    }

    public void setCallbackAoIniciarProcesso(Callback callbackAoIniciarProcesso)
    {
        this.callbackAoIniciarProcesso = callbackAoIniciarProcesso;
    }

    private void inicializarTabela()
    {
        EddyTableModel.Column c = new EddyTableModel.Column();

        // Two left-aligned columns are built, Item and Identificação, matching the indices used in
        // addLogItem.
        c.setColumn("Item");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        // Preferred widths in pixels for columns 0 and 1, and the loop length follows this array.
        int[] t =
        {
            160, 220
        };
        // One renderer instance is shared by both columns, which lets it draw the row background
        // set in addLogItem.
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        for (int i = 0; i < t.length; i++)
        {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }

    /**
     * Decides whether a run may start. It counts CONTABIL_DIARIO rows in months 13 and 14 for the
     * current exercise and organ. Only when that count is above zero and
     * Funcao.mesEncerradoContabil returns true for month 12 does it ask the user, and a refusal
     * returns false. Any exception is wrapped in a RuntimeException, which reaches
     * btnOkActionPerformed, so no run starts.
     */
    private boolean verificaEncerrado()
    {
        boolean out = false;
        try
        {
            String sql = "select count(1) from CONTABIL_DIARIO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio
                    + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand mes in (13, 14)";

            EddyConnection consulta = acesso.novaTransacao();
            ResultSet qry = consulta.createEddyStatement().executeQuery(sql);
            // A count query always returns exactly one row, so next is not checked.
            qry.next();
            if ((qry.getInt(1) > 0) && (Funcao.mesEncerradoContabil(consulta, Global.Orgao.id, Global.exercicio, 12)))
            {
                if (Util.confirmado("O mês 13 e 14 já estão contabilizados. Deseja realmente contabilizar o mês?"))
                {
                    out = true;
                }
            }
            else
            {
                out = true;
            }
            // The query connection is closed before the result is returned.
            consulta.close();
            return out;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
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
        txtMes = new javax.swing.JComboBox();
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

        // DISPOSE_ON_CLOSE makes closing the window fire windowClosed, which the listener below
        // sends to formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recontabilização");
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt)
            {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        // The constructor overwrites this text with the current exercise.
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA - PCASP - 2017");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione o mês ou todos os meses para recalcular");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar2_48.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 351, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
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
        btnOk.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar3.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("Fechar");
        btnCancelar3.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCancelar3ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(513, Short.MAX_VALUE)
                .add(btnCancelar3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnOk)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnOk, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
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
        // Single month is the default choice, and both radio buttons share buttonGroup1, so at
        // most one of them is selected.
        rdoMes.setSelected(true);
        rdoMes.setText("Mês:");
        rdoMes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new java.awt.Color(250, 250, 250));
        txtMes.setFont(new java.awt.Font("Dialog", 0, 11));
        // Picking a month also selects rdoMes and sets chkAbertura, as in txtMesActionPerformed.
        txtMes.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                txtMesActionPerformed(evt);
            }
        });

        rdoTudo.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(rdoTudo);
        rdoTudo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdoTudo.setText("Todos os meses (sem o encerramento e dentro do exercício e órgão)");
        rdoTudo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoTudo.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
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
        chkContas.setText("Refazer contabilização das contas do plano de contas");
        chkContas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled, so the user cannot change it and it stays ticked.
        chkContas.setEnabled(false);

        chkAbertura.setBackground(new java.awt.Color(250, 250, 250));
        chkAbertura.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAbertura.setText("Recontabilizar abertura");
        chkAbertura.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled as well. Only code sets it: the month combo, the all-months button and the
        // month loop in run.
        chkAbertura.setEnabled(false);

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        // The constructor reads this model back through getModel and casts it.
        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(lblStatus, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jSeparator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(rdoTudo)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdoMes)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 197, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(chkContas)
                            .add(lblLog)
                            .add(chkAbertura))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkAbertura)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkContas)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdoMes)
                    .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdoTudo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblStatus)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pbProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblLog)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtMesActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_txtMesActionPerformed
    {//GEN-HEADEREND:event_txtMesActionPerformed
        // Choosing any month selects the single-month mode and ticks chkAbertura only for index 0,
        // which is month 1.
        rdoMes.setSelected(true);
        chkAbertura.setSelected(txtMes.getSelectedIndex() == 0);
    }//GEN-LAST:event_txtMesActionPerformed

    private void formWindowClosed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosed
    {//GEN-HEADEREND:event_formWindowClosed
        // While a worker is running the callback is skipped, and the worker's own finish callback
        // reports the end instead.
        if (!isExecutando() && callbackAoFechar != null)
        {
            callbackAoFechar.acao();
        }
    }//GEN-LAST:event_formWindowClosed

    private void btnCancelar3ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelar3ActionPerformed
    {//GEN-HEADEREND:event_btnCancelar3ActionPerformed
        // With a worker running, the button acts as Cancelar: it stops the worker and clears the
        // reference, and the worker's finally block does the same. When idle, it closes the
        // window.
        if (thread != null)
        {
            thread.interrupt();
            thread = null;
        }
        else
        {
            fechar();
        }
    }//GEN-LAST:event_btnCancelar3ActionPerformed

    private void btnOkActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnOkActionPerformed
    {//GEN-HEADEREND:event_btnOkActionPerformed
        // A run starts only if verificaEncerrado agrees. The button text changes to Cancelar so
        // the same button can stop the worker.
        if (verificaEncerrado())
        {
            btnCancelar3.setText("Cancelar");
            recontabilizar_();
        }
        
    }//GEN-LAST:event_btnOkActionPerformed

    private void rdoTudoActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_rdoTudoActionPerformed
    {//GEN-HEADEREND:event_rdoTudoActionPerformed
        // Choosing all months ticks chkAbertura, matching the state the month loop leaves it in
        // when it finishes.
        chkAbertura.setSelected(true);
    }//GEN-LAST:event_rdoTudoActionPerformed

}
