/*
 * Swing window that reruns the accounting for the current exercise and organ, either for one
 * chosen period or for months 1 to 12 in turn. The Recontabilizar button first checks the closing
 * months and the rate tables, then starts ThreadRecontabilizar. That worker marks the run in
 * CONTABIL_CONTABILIZACAO, drives ContabilizacaoNucleo2020 with its own transaction, and gets
 * progress and log output back through progressoInterface into the progress bar, status label and
 * log table. The bottom button switches between Cancelar, which stops the worker and rolls its
 * transaction back, and Fechar. Shared fields such as thread and cancelado coordinate the event
 * thread and the worker.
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

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FrmRecontabilizar2020 extends HotkeyFrame implements Processo, LogInterface {

    /**
     * Set by the worker to true when at least one recontabilizar call returned false; read only
     * inside run to pick the final message.
     */
    private boolean erros;
    /**
     * The running worker, or null when idle; run's finally block and the cancel button both clear
     * it, and isExecutando and btnCancelar3ActionPerformed test it.
     */
    private ThreadRecontabilizar thread;

    /**
     * Performs one run off the event thread; recontabilizar_ creates a new instance for each
     * click.
     */
    private class ThreadRecontabilizar extends Thread {

        /**
         * Transaction handed to the core; replaced after each month in all-months mode and closed
         * in run's finally block, with a rollback first if the run was cancelled.
         */
        private EddyConnection transacao;

        /**
         * The transaction is opened on the creating thread, before start, so the worker begins
         * with it ready.
         */
        public ThreadRecontabilizar() {
            transacao = acesso.novaTransacao();
        }

        @Override
        public void run() {
            try {
                // Flags the exercise and organ as running in CONTABIL_CONTABILIZACAO; the finally
                // block clears the flag again even when the run fails or is stopped.
                setarContabilizando(true);
                // Reset on every run because the same window can start several runs in a row.
                problemaCritico = false;
                cancelado = false;
                exibirErro = true;
                // The booleans are copied into the core by value at this point, so later changes
                // to cancelado or exibirErro in this frame do not reach it through these
                // arguments; progress and log output come back through progressoInterface.
                ContabilizacaoNucleo2020 contabilizacaoNucleo = new ContabilizacaoNucleo2020(Global.exercicio, Global.Orgao.id, exibirErro, cancelado, silencioso, progressoInterface);
                contabilizacaoNucleo.setAcesso(acesso);
                // The combo index equals the accounting period: 0 is opening, 1 to 12 the months,
                // 13 and 14 the closing periods, so choosing March gives mes 3. A value of -1
                // means all months.
                int mes;
                if (rdoMes.isSelected()) {
                    mes = txtMes.getSelectedIndex();
                } else if (rdoTudo.isSelected()) {
                    mes = -1;
                } else {
                    mes = -1;
                }

                // All-months mode covers 1 to 12 only; opening (0) and closing (13, 14) are left
                // out, as the radio button's label says.
                if (mes == -1) {
                    erros = false;
                    for (mes = 1; mes <= 12; mes++) {
                        // The non-short-circuit | keeps calling recontabilizar for every month
                        // after a failure. If month 3 fails, erros becomes true and months 4 to 12
                        // still run; with || the call would be skipped once erros was true.
                        erros = erros | !contabilizacaoNucleo.recontabilizar(transacao, mes);
                        // Each month works on a fresh transaction; a failure to renew it is
                        // reported and the loop goes on.
                        try {
                            transacao.close();
                            transacao = acesso.novaTransacao();
                        } catch (SQLException ex) {
                            Util.erro("Falha ao renovar transacao.", ex);
                        }
                    }
                } else {
                    // Single-period mode runs only the chosen index, which may also be 0, 13 or
                    // 14.
                    erros = !contabilizacaoNucleo.recontabilizar(transacao, mes);
                }
                String msg;
                // A cancelled run never reports errors, and the dialog below is skipped for it
                // anyway.
                if (erros && !cancelado) {
                    msg = "Contabilização concluída com erro(s). Verifique o log.";
                } else {
                    msg = "Contabilização concluída!";
                }

                if (!silencioso && !cancelado) {
                    JOptionPane.showMessageDialog(FrmRecontabilizar2020.this, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
                }
            } finally {
                // Cleanup runs after a normal end, after an exception and when interrupt stops the
                // thread. It returns the window to idle: flag cleared, button back to Fechar,
                // Recontabilizar re-enabled and status set to Parado.
                setarContabilizando(false);
                btnCancelar3.setText("Fechar");
                btnOk.setEnabled(true);
                // Clearing thread makes isExecutando false and makes the bottom button close the
                // window again.
                thread = null;
                lblStatus.setText("Parado");
                setAndamento("");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
                try {
                    if (transacao != null) {
                        // The work of a cancelled run is discarded; otherwise the transaction is
                        // only closed.
                        if (cancelado) {
                            transacao.rollback();
                        }
                        transacao.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                // The completion callback fires whether the run ended normally, with errors or by
                // cancellation.
                if (callbackAoFinalizarProcesso != null) {
                    callbackAoFinalizarProcesso.acao();
                }
                if (!silencioso) {
                    setVisible(true);
                }
                // Reset last, after the rollback decision above has read it.
                cancelado = false;
            }
        }

        /**
         * Cancels by stopping the thread with Thread.stop instead of setting the interrupt flag,
         * so isInterrupted stays false. cancelado is set before the stop so that run's finally
         * block sees it and rolls back.
         */
        @Override
        public void interrupt() {
            // Called while cancelado is still false, because setAndamento ignores calls once a
            // cancel is flagged.
            setAndamento("");
            // From here on podeExibirErro reports false.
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

        /**
         * The start callback runs on the caller's thread, right after the worker is launched.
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
     * novaTransacao supplies short-lived transactions; getEddyConexao supplies the connection used
     * to write the running flag.
     */
    private Acesso acesso;
    /**
     * True from a cancel request until the end of run's finally block; it gates setAndamento, the
     * final message and the rollback.
     */
    private boolean cancelado;
    /**
     * Returned by podeExibirErro; true during a run and false after a cancellation.
     */
    private boolean exibirErro;
    private Callback callbackAoFinalizarProcesso;
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;
    private EddyTableModel mdlPrincipal;
    /**
     * Becomes true once any Critico log item arrives; it is reset only at the start of a run and
     * is returned by haProblemaCritico.
     */
    private boolean problemaCritico;
    /**
     * Set false in the constructor and not reassigned in this class; when true, dialogs, progress
     * updates and re-showing the window are skipped.
     */
    private boolean silencioso;
    /**
     * Adapter handed to ContabilizacaoNucleo2020; its calls land on pbProgresso, lblStatus and
     * this frame's log and dispose methods.
     */
    private ContabilizacaoNucleo2020.ProgressoInterface progressoInterface = new ContabilizacaoNucleo2020.ProgressoInterface() {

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
            FrmRecontabilizar2020.this.addLogItem(item, descricao, tipoItemLog);
        }

        @Override
        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2020.this.addLogItem(item, descricao, id, tipoItemLog);
        }

        @Override
        public void setAndamento(String andamento) {
            lblStatus.setText(andamento);
        }

        // Lets the core bring the window back if it was hidden.
        @Override
        public void showIfHided() {
            setVisible(true);
        }

        @Override
        public void dispose() {
            FrmRecontabilizar2020.this.dispose();
        }

        @Override
        public void setProgress(int progress) {
            mudarProgresso(progress);
        }
    };

    /**
     * The order matters: initComponents builds the widgets and puts an EddyTableModel on
     * tblPrincipal, which must exist before the cast and the column setup. The header then shows
     * the current exercise.
     */
    public FrmRecontabilizar2020(Acesso acesso) {
        this.acesso = acesso;
        silencioso = false;
        initComponents();
        preencherCombos();
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        setLocationRelativeTo(null);
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA PCASP - " +Global.exercicio);
    }

    /**
     * Adds 15 entries so that the selected index is the period number itself: 0 opening, 1 to 12
     * the months, 13 and 14 closing.
     */
    private void preencherMeses() {
        txtMes.addItem("ABERTURA");
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
        txtMes.addItem("ENCERRAMENTO (mês 13)");
        txtMes.addItem("ENCERRAMENTO (mês 14)");
    }

    private void preencherCombos() {
        preencherMeses();
    }

    /**
     * Logs with no identification; the four-argument form it calls also updates the critical flag.
     */
    @Override
    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
        problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        addLogItem(item, descricao, null, tipoItemLog);
    }

    /**
     * Looks up the row for the current exercise and organ in a short transaction. It then writes
     * an UPDATE of that row or an INSERT of a new one, with 'S' or 'N' and the current user's
     * login, and commits on the main connection. SQL errors are printed and not rethrown.
     */
    private void setarContabilizando(boolean execucao) {
        try {
            String sqlAlteracao = "";
            String sql = "select esta_contabilizando, id from contabil_contabilizacao where id_exercicio = "
                    + Global.exercicio + " and id_orgao = " + Util.quotarStr(Global.Orgao.id);

            EddyConnection tr = acesso.novaTransacao();
            try {
                ResultSet rs = tr.createEddyStatement().executeQuery(sql);

                // An existing row is updated by its id; without one a row is inserted, so later
                // calls for the same exercise and organ take the UPDATE branch.
                if (rs.next()) {
                    sqlAlteracao = "UPDATE CONTABIL_CONTABILIZACAO SET ESTA_CONTABILIZANDO = "
                            + Util.quotarStr(execucao ? "S" : "N") + ", USUARIO = " + Util.quotarStr(Global.Usuario.login) + " "
                            + "WHERE ID = " + rs.getInt("id");
                } else {
                    sqlAlteracao = "INSERT INTO CONTABIL_CONTABILIZACAO "
                            + "(ESTA_CONTABILIZANDO, ID_EXERCICIO, ID_ORGAO, USUARIO) "
                            + "VALUES (" + Util.quotarStr(execucao ? "S" : "N") + ", " + Global.exercicio + ", "
                            + Util.quotarStr(Global.Orgao.id) + ", " + Util.quotarStr(Global.Usuario.login) + ");";
                }
            } finally {
                // The lookup transaction is closed before the write, which goes through the main
                // connection instead.
                tr.close();
            }

            acesso.getEddyConexao().createEddyStatement().execute(sqlAlteracao);

            acesso.getEddyConexao().commit();
        } catch (SQLException ex) {
            System.out.println("Erro ->" + ex);
        }
    }

    /**
     * Returns true unless the organ equals the fixed id in prefeitura and mes is 1 to 12. In that
     * case it needs at least one CONTABIL_RECEITA_ALIQUOTA_ITENS row for that month; otherwise it
     * warns and returns false. Periods 0, 13 and 14 always pass, and an SQL error leaves the
     * result false.
     */
    private boolean verificaAliquota(Integer mes) {
        String orgao = Global.Orgao.id;
        boolean retorno = true;
        String prefeitura = "020000";
        boolean mesIntervalo = mes >= 1 && mes < 13;

        if (prefeitura.equals(orgao) && mesIntervalo) {
            retorno = false;

            String sql = "SELECT CI.MES FROM CONTABIL_RECEITA_ALIQUOTA CA\n"
                    + "INNER JOIN CONTABIL_RECEITA_ALIQUOTA_ITENS CI ON CI.ID_ALIQUOTA = CA.ID\n"
                    + "WHERE CA.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND CA.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND CI.MES = " + mes;
            try {
                EddyConnection tr = acesso.novaTransacao();
                try {
                    ResultSet rs = tr.createEddyStatement().executeQuery(sql);

                    if (rs.next()) {
                        retorno = true;
                    } else {
                        Util.mensagemAlerta("As alíquotas não estão cadastradas para o mês selecionado");
                    }
                } finally {
                    tr.close();
                }
            } catch (SQLException ex) {
                System.out.println("Erro ->" + ex);
            }
        }
        return retorno;
    }

    /**
     * In month mode only the chosen index is checked. In all-months mode months 1 to 12 are
     * checked and the loop stops at the first month without rates, so at most one warning is
     * shown.
     */
    private boolean verificaAliquotas(Integer mes) {
        if (!rdoTudo.isSelected()) {
            return verificaAliquota(mes);
        }
        for (int m = 1; m <= 12; m++) {
            if (!verificaAliquota(m)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Disables Recontabilizar before starting, so neither the button nor F6 can launch a second
     * worker.
     */
    private void recontabilizar_() {
        btnOk.setEnabled(false);
        thread = new ThreadRecontabilizar();

        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Adds one row to the log table: column 0 holds the item joined to its description with '; ',
     * and column 1 holds the identification. For example, item 'Conta X' with descricao 'sem
     * saldo' shows 'Conta X; sem saldo', and a null descricao shows the item alone. Atencao rows
     * are yellow, Critico rows light red and other types use the default background.
     */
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
        }
        EddyTableModel.Row r = mdlPrincipal.addRow(false);
        r.setCellData(1, id);
        r.setCellData(0, item + (descricao != null ? "; " + descricao : ""));
        r.setRowBackground(cor);
        // Notifies the table of the single inserted row at its own index.
        int idx = mdlPrincipal.getRowIndex(r);
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }

    /**
     * Ignored in silent mode or after a cancel request; the progress adapter's own setAndamento,
     * which the core uses, has no such check.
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
     * The progress bar is left untouched in silent mode.
     */
    private void mudarProgresso(int progresso) {
        if (!silencioso) {
            pbProgresso.setValue(progresso);
        }
    }

    /**
     * Takes the same path as the Recontabilizar button, but only while that button is enabled,
     * which it is not during a run.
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

    // <editor-fold defaultstate="collapsed" desc="Getters e Setters">
    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }

    public void setCallbackAoFinalizarProcesso(Callback c) {
        callbackAoFinalizarProcesso = c;
    }

    /**
     * Stops the worker through its interrupt override, then closes the window.
     */
    public void pararProcesso() {
        thread.interrupt();
        fechar();
    }

    /**
     * True while a worker is registered; run's finally block and the cancel button clear thread,
     * which ends this state.
     */
    public boolean isExecutando() {
        return thread != null && !thread.isInterrupted();
    }

    /**
     * Always -1: no numeric progress is reported to callers, and progress is shown only in
     * pbProgresso.
     */
    public int getProgresso() {
        return -1;
    }

    /**
     * In this class runs start only from the Recontabilizar button or F6, through
     * btnOkActionPerformed; this entry point throws.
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
    // </editor-fold>

    private void inicializarTabela() {
        // Two columns, Item and Identificação, matching the cell indexes 0 and 1 that addLogItem
        // writes; widths of 160 and 220 are applied together with a shared renderer.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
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
     * Counts diary entries in months 13 and 14 for the exercise and organ. If there are any and
     * Funcao.mesEncerradoContabil reports month 12 closed, it asks for confirmation and returns
     * the answer; otherwise it returns true. Errors are rethrown as RuntimeException, so a failed
     * query aborts the click.
     */
    private boolean verificaEncerrado() {
        boolean out = false;
        try {
            String sql = "select count(1) from CONTABIL_DIARIO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and mes in (13, 14)";
            EddyConnection tr = acesso.novaTransacao();
            int qtd;
            try {
                ResultSet qry = tr.createEddyStatement().executeQuery(sql);
                // A count query yields exactly one row, so the result of next is not tested.
                qry.next();
                qtd = qry.getInt(1);
            } finally {
                tr.close();
            }

            if (qtd > 0 && Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 12)) {
                if (Util.confirmado("O mês 13 e 14 já estão contabilizados. Deseja realmente contabilizar o mês?")) {
                    out = true;
                }
            } else {
                out = true;
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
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
        lblLog = new JLabel();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();

        // Closing disposes the window, which fires windowClosed and with it formWindowClosed.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Recontabilização");
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA - PCASP - 2020");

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
            .addPreferredGap(LayoutStyle.RELATED, 351, Short.MAX_VALUE)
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
            .addContainerGap())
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

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar3.setFont(new Font("Dialog", 0, 12));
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
        buttonGroup1.add(rdoMes);
        rdoMes.setFont(new Font("Dialog", 0, 11));
        // Month mode is the default, so the first click recalculates the period shown in the
        // combo.
        rdoMes.setSelected(true);
        rdoMes.setText("Mês:");
        rdoMes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new Color(250, 250, 250));
        txtMes.setFont(new Font("Dialog", 0, 11));
        txtMes.addActionListener(new ActionListener() {

            @Override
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

            @Override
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
        // Shown checked and disabled; nothing in this class reads its state.
        chkContas.setEnabled(false);

        lblLog.setFont(new Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        // This is the model that the constructor casts to EddyTableModel.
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
            .add(lblLog)
            .add(chkContas))
            .add(0, 0, Short.MAX_VALUE)))
            .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(chkContas)
            .add(32, 32, 32)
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
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
            .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Choosing a period switches back to month mode.
     */
    private void txtMesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed
        rdoMes.setSelected(true);
    }//GEN-LAST:event_txtMesActionPerformed

    /**
     * callbackAoFechar is skipped while a worker is still registered.
     */
    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (!isExecutando() && callbackAoFechar != null) {
            callbackAoFechar.acao();
        }
    }//GEN-LAST:event_formWindowClosed

    /**
     * While a run is active the button reads Cancelar and cancels; once idle it reads Fechar and
     * closes the window.
     */
    private void btnCancelar3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelar3ActionPerformed
        if (thread != null) {
            // thread is cleared here as well, so a second click closes the window even before the
            // worker's finally block has run.
            thread.interrupt();
            thread = null;
        } else {
            fechar();
        }
    }//GEN-LAST:event_btnCancelar3ActionPerformed

    /**
     * verificaEncerrado runs first and short-circuits, so a declined confirmation skips the rate
     * checks and their warnings. The index is passed as the month, for example index 13 for
     * closing month 13.
     */
    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        Integer mes = txtMes.getSelectedIndex();
        if (verificaEncerrado() && verificaAliquotas(mes)) {
            // The bottom button becomes the cancel control for the run; run's finally block
            // restores Fechar.
            btnCancelar3.setText("Cancelar");
            recontabilizar_();
        }
    }//GEN-LAST:event_btnOkActionPerformed

    /**
     * No action: the mode is read from rdoTudo when the run starts.
     */
    private void rdoTudoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdoTudoActionPerformed
    }//GEN-LAST:event_rdoTudoActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JButton btnCancelar3;
    private JButton btnOk;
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
