/*
 * Recomputes the accounting entries of the current exercise and organ, month by month, in a
 * background thread, and shows a progress bar, a status line and a log table in a Swing window.
 * The Recontabilizar button first runs two checks: whether the closing months 13 and 14 already
 * exist, and whether rate items are registered. It then starts ThreadRecontabilizar. That thread
 * marks the run in CONTABIL_CONTABILIZACAO, hands each month to ContabilizacaoNucleo2018 and
 * clears the mark in its finally block. The core reports back through progressoInterface, which
 * forwards to the bar, the status label and addLogItem. The flags cancelado, exibirErro,
 * problemaCritico and thread are written both by the worker and by the button handlers.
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
import java.awt.event.KeyEvent;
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

/**
 * Serves both as a Processo, which a host can watch through isExecutando, pararProcesso and the
 * three callbacks, and as the LogInterface sink that fills the log table.
 */
public class FrmRecontabilizar2018 extends HotkeyFrame implements Processo, LogInterface {

    private Acesso acesso;
    /**
     * True when recontabilizar returned false for the chosen month, or for any of months 1 to 12.
     * It is read only to pick the closing message.
     */
    private boolean erros;
    /**
     * Non-null while a run is attached. run's finally block and the Cancel handler set it to null,
     * and isExecutando and the Close/Cancel button use that to tell running from idle.
     */
    private ThreadRecontabilizar thread;
    /**
     * When true, dialogs, progress changes and re-showing the window are skipped. The constructor
     * sets it to false and nothing in this class changes it afterwards.
     */
    private boolean silencioso;
    /**
     * Set by interrupt. It silences setAndamento and the closing message, and makes the finally
     * block roll the transaction back. Both the start of run and the end of its finally block
     * reset it to false.
     */
    private boolean cancelado;
    /**
     * Exposed through podeExibirErro. Each run sets it to true at its start, and a cancel sets it
     * to false.
     */
    private boolean exibirErro;
    private Callback callbackAoFinalizarProcesso;
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;
    private EddyTableModel mdlPrincipal;
    /**
     * Adapter passed to ContabilizacaoNucleo2018, so the core reaches this window's widgets only
     * through these methods. setProgress goes through mudarProgresso and so respects silent mode.
     * setMaximum, getValue and setIndeterminate act on the bar directly.
     */
    private ContabilizacaoNucleo2018.ProgressoInterface progressoInterface = new ContabilizacaoNucleo2018.ProgressoInterface() {
        @Override
        public void setMaximum(int max) {
            pbProgresso.setMaximum(max);
        }

        @Override
        public int getValue() {
            return pbProgresso.getValue();
        }

        @Override
        public void setIndeterminate(boolean b) {
            pbProgresso.setIndeterminate(b);
        }

        @Override
        public void addLogItem(String identificador, String descricao, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2018.this.addLogItem(identificador, descricao, tipoItemLog);
        }

        @Override
        public void addLogItem(Object item, String descricao, String identificador, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2018.this.addLogItem(item, descricao, identificador, tipoItemLog);
        }

        @Override
        public void setAndamento(String andamento) {
            FrmRecontabilizar2018.this.lblStatus.setText(andamento);
        }

        @Override
        public void showIfHided() {
            // Brings the window back into view when a host had it hidden during a run.
            FrmRecontabilizar2018.this.setVisible(true);
        }

        @Override
        public void dispose() {
            FrmRecontabilizar2018.this.dispose();
        }

        @Override
        public void setProgress(int i) {
            mudarProgresso(i);
        }
    };
    /**
     * Becomes true as soon as any log item of type Critico arrives, and stays true until run
     * resets it at the start of the next run. Hosts read it through haProblemaCritico.
     */
    private boolean problemaCritico;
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
    /**
     * Holds 14 entries: indexes 0 to 11 are months and 12 and 13 are the closing entries. Index
     * plus one is the month number passed to the core, so index 12 becomes month 13.
     */
    private JComboBox txtMes;

    /**
     * The order matters: initComponents must create the table before its model is read, and
     * inicializarTabela adds its columns to that model. The last line replaces the fixed year in
     * the title text with Global.exercicio.
     */
    public FrmRecontabilizar2018(Acesso acesso) {
        this.acesso = acesso;
        silencioso = false;
        initComponents();        
        preencherCombos();
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        setLocationRelativeTo(null);
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA PCASP - " + Global.exercicio);
    }

    /**
     * Adds the twelve names from Util.getNomeMes(1..12) and then the two closing entries, so
     * selected index plus one runs from 1 to 14 without gaps.
     */
    private void preencherMeses() {
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }

        txtMes.addItem("ENCERRAMENTO (mês 13)");
        txtMes.addItem("ENCERRAMENTO (mês 14)");
    }

    @SuppressWarnings("unchecked")
    private void preencherCombos() {
        preencherMeses();
    }

    /**
     * Routes to the four-argument overload with a null identifier. That overload sets
     * problemaCritico as well, so the flag ends up the same either way.
     */
    @Override
    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
        problemaCritico |= tipoItemLog == TipoItemLog.Critico;
        addLogItem(item, descricao, null, tipoItemLog);
    }

    /**
     * Writes the running mark for this exercise and organ as "S" when a run starts and "N" in
     * run's finally block. It reads through its own transaction and closes it, then writes through
     * acesso's main connection and commits there. SQL errors are only printed, so a failure here
     * never stops or fails the run.
     */
    private void setarContabilizando(boolean execucao) {
        try {
            String sqlAlteracao = "";
            String sql = "select esta_contabilizando, id from contabil_contabilizacao where id_exercicio = " + Global.exercicio + " and id_orgao = " + Util.quotarStr(Global.Orgao.id);
            EddyConnection consulta = acesso.novaTransacao();
            ResultSet rs = consulta.createEddyStatement().executeQuery(sql);
            // An existing row is updated by id, and the current user's login is recorded with the
            // mark. Otherwise a new row is inserted with exercise, organ and user.
            if (rs.next()) {
                sqlAlteracao = "UPDATE CONTABIL_CONTABILIZACAO SET ESTA_CONTABILIZANDO = " + Util.quotarStr(execucao ? "S" : "N") + ", USUARIO = " + Util.quotarStr(Global.Usuario.login) + " WHERE ID = " + rs.getInt("id");
            } else {
                sqlAlteracao = "INSERT INTO CONTABIL_CONTABILIZACAO (ESTA_CONTABILIZANDO, ID_EXERCICIO, ID_ORGAO, USUARIO) VALUES (" + Util.quotarStr(execucao ? "S" : "N") + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + Util.quotarStr(Global.Usuario.login) + ");";
            }
            consulta.close();
            acesso.getEddyConexao().createEddyStatement().execute(sqlAlteracao);
            acesso.getEddyConexao().commit();
        } catch (SQLException ex) {
            System.out.println("Erro ->" + ex);
        }
    }

    /**
     * The query only runs when the organ id equals the value in prefeitura and the month is 1 to
     * 12. In every other case it returns true without touching the database. For that organ the
     * result is true only if at least one item row exists for the month. Otherwise it warns the
     * user, and on an SQL error it returns false with the error printed. Example: mes 13 makes
     * mesIntervalo false, so the result is true.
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
                EddyConnection consulta = acesso.novaTransacao();
                ResultSet rs = consulta.createEddyStatement().executeQuery(sql);
                if (rs.next()) {
                    retorno = true;
                } else {
                    Util.mensagemAlerta("As alíquotas não estão cadastradas para o mês selecionado");
                }
                consulta.close();

            } catch (SQLException ex) {
                System.out.println("Erro ->" + ex);
            }
        }
        return retorno;
    }

    /**
     * With "all months" selected, the given month is ignored. Months 1 to 12 are checked in order,
     * and the loop stops at the first failure so only one warning appears.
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
     * The worker behind one run. Its constructor opens the first transaction on the thread that
     * creates it, so the connection exists before start is called.
     */
    private class ThreadRecontabilizar extends Thread {

        private EddyConnection transacao;

        public ThreadRecontabilizar() {
            transacao = acesso.novaTransacao();
        }

        @Override
        public void run() {
            try {
                // The mark is set before any work, and the finally block always clears it, even
                // after a cancel or an exception.
                setarContabilizando(true);
                FrmRecontabilizar2018.this.problemaCritico = false;
                FrmRecontabilizar2018.this.cancelado = false;
                FrmRecontabilizar2018.this.exibirErro = true;
                // Java passes these booleans by value, so the core receives exibirErro, cancelado
                // and silencioso as they are at this moment. A later cancel does not change these
                // arguments.
                ContabilizacaoNucleo2018 contabilizacaoNucleo = new ContabilizacaoNucleo2018(Global.exercicio, Global.Orgao.id, exibirErro, cancelado, silencioso, progressoInterface);

                int mes;
                // Maps the radio choice to a month: combo index 0 gives month 1 and index 13 gives
                // month 14. The value -1 stands for every month from 1 to 12.
                if (rdoMes.isSelected()) {
                    mes = txtMes.getSelectedIndex() + 1;
                } else if (rdoTudo.isSelected()) {
                    mes = -1;
                } else {
                    mes = -1;
                }
                // Months run one by one, and after each month the transaction is closed and
                // replaced with a new one, so no single transaction spans the year. chkAbertura is
                // cleared from month 2 on so that only January counts as an opening, and it is
                // checked again after the loop. The |= makes one failing month mark the whole run:
                // months 1 to 12 all true except 7 still leaves erros true.
                if (mes == -1) {
                    erros = false;
                    for (mes = 1; mes <= 12; mes++) {
                        if (mes != 1) {
                            chkAbertura.setSelected(false);
                        }
                        erros |= !contabilizacaoNucleo.recontabilizar(transacao, mes);
                        // If closing or reopening fails, Util.erro reports it and the loop still
                        // moves on to the next month.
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
                if (erros && !cancelado) {
                    msg = "Contabilização concluída com erro(s). Verifique o log.";
                } else {
                    msg = "Contabilização concluída!";
                }
                if (!silencioso && !cancelado) {
                    JOptionPane.showMessageDialog(FrmRecontabilizar2018.this, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
                }
            } finally {
                setarContabilizando(false);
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
                cancelado = false;
            }
        }

        /**
         * Clears the status first, because setAndamento ignores calls once cancelado is true. It
         * then marks the cancel and calls Thread.stop, which ends run through its finally block.
         * super.interrupt is never called, so isInterrupted stays false, and isExecutando relies
         * on thread being null.
         */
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

        /**
         * The start callback fires on the calling thread after super.start returns, so run may
         * already be working when it executes.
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
     * Disabling Ok before the thread starts blocks a second run from both the button and F6, until
     * run's finally block enables it again.
     */
    private void recontabilizar_() {
        btnOk.setEnabled(false);
        thread = new ThreadRecontabilizar();
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Atencao rows are yellow, Critico rows pale red and all others use the default color. Column
     * 0 holds the item joined with the description: item "Empenho 12" and descricao "sem conta"
     * give "Empenho 12; sem conta", and a null descricao leaves just the item. The row is added
     * silently and then announced with fireTableRowsInserted for its own index only.
     */
    @Override
    public void addLogItem(Object item, String descricao, String identificador, TipoItemLog tipoItemLog) {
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
        r.setCellData(1, identificador);                
        r.setCellData(0, item + (descricao != null ? "; " + descricao : ""));
        r.setRowBackground(cor);
        int idx = mdlPrincipal.getRowIndex(r);
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }

    /**
     * Forwards to progressoInterface, which writes lblStatus. Calls are ignored in silent mode and
     * after a cancel.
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

    private void mudarProgresso(int progresso) {
        if (!silencioso) {
            pbProgresso.setValue(progresso);
        }
    }

    /**
     * Takes the same path as the button, and only while Ok is enabled, which means no run is
     * active.
     */
    protected void eventoF6() {
        if (btnOk.isEnabled()) {
            btnOkActionPerformed(null);
        }
    }

    private void fechar() {
        // The close callback runs once, only when no run is attached: from the windowClosed event
        // that dispose fires, or from here for a window no longer displayable, which fires none.
        if (!isDisplayable()) {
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
     * Needs an attached run: thread is used without a null check. After the cancel, fechar
     * disposes the window while the run is still marked.
     */
    public void pararProcesso() {
        thread.interrupt();
        fechar();
    }

    /**
     * Effectively true while thread is non-null, because the overridden interrupt never sets the
     * interrupted flag.
     */
    public boolean isExecutando() {
        return thread != null && !thread.isInterrupted();
    }

    /**
     * Always -1, so hosts get no progress figure from here.
     */
    public int getProgresso() {
        return -1;
    }

    /**
     * Runs start only from the window's button or F6, never through the Processo interface.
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
     * Sets up two left-aligned columns, Item and Identificação, at widths 160 and 220 with one
     * shared renderer. The width array must match the column count, or getColumn fails.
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
        int[] t = {160,220};
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        for (int i = 0; i < t.length; i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }

    /**
     * Counts diary rows in months 13 and 14. The user is asked to confirm only when such rows
     * exist and Funcao.mesEncerradoContabil reports month 12 as closed. Otherwise the result is
     * true without asking. Any failure is rethrown as a RuntimeException, which leaves
     * btnOkActionPerformed before the run starts.
     */
    private boolean verificaEncerrado() {
        boolean out = false;
        try {
            String sql = "select count(1) from CONTABIL_DIARIO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and mes in (13, 14)";
            EddyConnection consulta = acesso.novaTransacao();
            ResultSet qry = consulta.createEddyStatement().executeQuery(sql);
            qry.next();
            if (qry.getInt(1) > 0 && Funcao.mesEncerradoContabil(consulta, Global.Orgao.id, Global.exercicio, 12)) {
                if (Util.confirmado("O mês 13 e 14 já estão contabilizados. Deseja realmente contabilizar o mês?")) {
                    out = true;
                }
            } else {
                out = true;
            }
            consulta.close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // DISPOSE_ON_CLOSE together with the window listener means that closing the frame fires
        // windowClosed, which runs formWindowClosed.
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

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recontabilização");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        // A placeholder only: the constructor replaces it with the current exercise.
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA - PCASP - 2018");

        labSubTitulo.setFont(new Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione o mês ou todos os meses para recalcular");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/atualizar2_48.png"))); // NOI18N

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

        btnOk.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnOk.setMnemonic(KeyEvent.VK_O);
        btnOk.setText("Recontabilizar");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar3.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelar3.setMnemonic(KeyEvent.VK_C);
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
        buttonGroup1.add(rdoMes);
        rdoMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdoMes.setSelected(true);
        rdoMes.setText("Mês:");
        rdoMes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new Color(250, 250, 250));
        txtMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtMes.addActionListener(new ActionListener() {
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
        // Disabled and always checked, so it only shows the user that accounts are rebuilt.
        chkContas.setEnabled(false);

        chkAbertura.setBackground(new Color(250, 250, 250));
        chkAbertura.setFont(new Font("Dialog", 0, 11)); // NOI18N
        chkAbertura.setText("Recontabilizar abertura");
        chkAbertura.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled for the user. The month combo, the all-months radio and the worker loop set it
        // from code to show whether the opening is included.
        chkAbertura.setEnabled(false);

        lblLog.setFont(new Font("Dialog", 0, 11)); // NOI18N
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
     * Picking any entry selects the single-month mode. The opening box is checked only for January
     * (index 0).
     */
    private void txtMesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed
        rdoMes.setSelected(true);
        chkAbertura.setSelected(txtMes.getSelectedIndex() == 0);
    }//GEN-LAST:event_txtMesActionPerformed

    /**
     * While a run is still attached the close callback is skipped, so hosts hear about closing
     * only from an idle window.
     */
    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (!isExecutando() && callbackAoFechar != null) {
            callbackAoFechar.acao();
        }
    }//GEN-LAST:event_formWindowClosed

    /**
     * While a run exists the button acts as Cancel, and it clears thread right away so that a
     * second click closes the window. With no run it closes the window.
     */
    private void btnCancelar3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelar3ActionPerformed
        if (thread != null) {
            thread.interrupt();
            thread = null;
        } else {
            fechar();
        }
    }//GEN-LAST:event_btnCancelar3ActionPerformed

    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        // Computed even in all-months mode, where verificaAliquotas ignores it.
        Integer i = txtMes.getSelectedIndex() + 1;
        // With "all months" selected the aliquota check covers months 1 to 12. Both checks must
        // pass before the button turns into "Cancelar" and the run starts.
        if (verificaEncerrado() && verificaAliquotas(i)) {
            btnCancelar3.setText("Cancelar");
            recontabilizar_();
        }
    }//GEN-LAST:event_btnOkActionPerformed

    /**
     * All months always start with month 1, so the opening is included.
     */
    private void rdoTudoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdoTudoActionPerformed
        chkAbertura.setSelected(true);
    }//GEN-LAST:event_rdoTudoActionPerformed
}
