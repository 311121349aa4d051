/*
 * Runs the PCASP recontabilization of the current exercise and organ from a Swing window, either
 * for one month picked in a combo (1 to 12, or the closing months 13 and 14) or for months 1 to 12
 * in sequence. The button or F6 first checks for existing closing entries and, for one organ, the
 * registered tax rates, then starts a ThreadRecontabilizar worker that drives
 * ContabilizacaoNucleo2019 month by month. The nucleus reports back through progressoInterface,
 * which feeds the progress bar, the status label and the log table filled by addLogItem. The
 * worker marks the run in CONTABIL_CONTABILIZACAO when it starts and clears the mark in its
 * finally block, where it also resets the controls, rolls back on cancellation and fires the
 * finish callback. The fields thread, cancelado, erros and problemaCritico are shared between the
 * event thread and the worker.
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

import org.jdesktop.layout.GroupLayout;

public class FrmRecontabilizar2019 extends HotkeyFrame implements Processo, LogInterface {

    private Acesso acesso;
    /**
     * True when at least one processed month returned false from recontabilizar; the worker sets
     * it and uses it to choose the closing message.
     */
    private boolean erros;
    /**
     * The running worker, or null when idle; it is cleared in run's finally block and by the
     * cancel button, and isExecutando and the cancel button test it.
     */
    private ThreadRecontabilizar thread;
    /**
     * When true, progress values, status text, the end dialog and reopening the window are all
     * suppressed; the constructor sets it to false.
     */
    private boolean silencioso;
    /**
     * Set by the worker's interrupt so that run's finally block rolls back the transaction and the
     * end dialog is skipped; it is reset to false at the start and at the end of each run.
     */
    private boolean cancelado;
    /**
     * Returned by podeExibirErro; a run sets it true at start and a cancellation sets it false.
     */
    private boolean exibirErro;
    /**
     * Invoked in run's finally block after each run, whether it finished, failed or was cancelled.
     */
    private Callback callbackAoFinalizarProcesso;
    /**
     * Invoked from formWindowClosed, and only when no run is in progress.
     */
    private Callback callbackAoFechar;
    /**
     * Invoked from the worker's start right after the thread is launched, on the thread that
     * called start.
     */
    private Callback callbackAoIniciarProcesso;
    /**
     * Model of tblPrincipal, taken in the constructor after initComponents installs it; each log
     * call appends one row.
     */
    private EddyTableModel mdlPrincipal;
    /**
     * Bridge handed to the nucleus: progress calls go to pbProgresso, log calls go to this frame's
     * addLogItem, and the show and dispose calls act on this frame.
     */
    private ContabilizacaoNucleo2019.ProgressoInterface progressoInterface = new ContabilizacaoNucleo2019.ProgressoInterface() {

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
            FrmRecontabilizar2019.this.addLogItem(item, descricao, tipoItemLog);
        }

        @Override
        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
            FrmRecontabilizar2019.this.addLogItem(item, descricao, id, tipoItemLog);
        }

        // Writes the label directly, without the silencioso and cancelado check that the frame's
        // own setAndamento applies.
        @Override
        public void setAndamento(String andamento) {
            lblStatus.setText(andamento);
        }

        @Override
        public void showIfHided() {
            FrmRecontabilizar2019.this.setVisible(true);
        }

        @Override
        public void dispose() {
            FrmRecontabilizar2019.this.dispose();
        }

        // Goes through mudarProgresso, so the bar does not move while silencioso is set.
        @Override
        public void setProgress(int progress) {
            FrmRecontabilizar2019.this.mudarProgresso(progress);
        }
    };
    /**
     * Sticky flag: each logged item's type is OR-ed in, so a single Critico entry keeps it true
     * until the next run resets it at the top of run.
     */
    private boolean problemaCritico;

    /**
     * The order matters: initComponents creates the combo that preencherCombos fills and installs
     * the table model that is read on the next lines, and inicializarTabela needs that model. The
     * title set here replaces the fixed text from initComponents with the current exercise.
     */
    public FrmRecontabilizar2019(Acesso acesso) {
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
     * Adds the twelve month names and then the two closing entries, so combo index + 1 is the
     * month number; for example "ENCERRAMENTO (mês 13)" sits at index 12 and yields month 13.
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

    /**
     * Delegates to the four-argument overload with a null identification, which leaves column 1 of
     * the row empty.
     */
    @Override
    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
        problemaCritico = problemaCritico | tipoItemLog == TipoItemLog.Critico;
        addLogItem(item, descricao, null, tipoItemLog);
    }

    /**
     * Sets the in-progress flag ("S" or "N") and the user's login on the CONTABIL_CONTABILIZACAO
     * row for the current exercise and organ, and inserts that row if it is missing. The worker
     * calls it with true before recontabilizing and with false in its finally block.
     */
    private void setarContabilizando(boolean execucao) {
        try {
            String SQLalteracao = "";
            String sql = "select esta_contabilizando, id from contabil_contabilizacao where id_exercicio = "
                    + Global.exercicio
                    + " and id_orgao = "
                    + Util.quotarStr(Global.Orgao.id);
            // The lookup uses its own transaction, which is closed before the write; the write
            // goes to the connection returned by getEddyConexao and is committed there.
            EddyConnection consulta = acesso.novaTransacao();
            ResultSet rs = consulta.createEddyStatement().executeQuery(sql);
            // Updates by the id of the first matching row; the INSERT branch runs only when no row
            // exists yet for this exercise and organ.
            if (rs.next()) {
                SQLalteracao = "UPDATE CONTABIL_CONTABILIZACAO SET ESTA_CONTABILIZANDO = "
                        + Util.quotarStr(execucao ? "S" : "N")
                        + ", USUARIO = " + Util.quotarStr(Global.Usuario.login)
                        + " WHERE ID = "
                        + rs.getInt("id");
            } else {
                SQLalteracao = "INSERT INTO CONTABIL_CONTABILIZACAO (ESTA_CONTABILIZANDO, ID_EXERCICIO, ID_ORGAO, USUARIO) VALUES ("
                        + Util.quotarStr(execucao ? "S" : "N") + ", "
                        + Global.exercicio + ", "
                        + Util.quotarStr(Global.Orgao.id) + ", "
                        + Util.quotarStr(Global.Usuario.login) + ");";

            }
            consulta.close();
            acesso.getEddyConexao().createEddyStatement().execute(SQLalteracao);
            acesso.getEddyConexao().commit();
        } catch (SQLException ex) {
            System.out.println("Erro ->" + ex);
        }
    }

    /**
     * Returns true without a query for every organ but the one whose id equals the literal below,
     * and for months outside 1 to 12. For that organ and a normal month it looks for a rate item
     * of that month; if none is found it shows an alert and returns false. Example: month 13 makes
     * mesIntervalo false, so the method returns true at once.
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
                    + "WHERE CA.ID_EXERCICIO = " + Global.exercicio
                    + "\nAND CA.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND CI.MES = " + mes;
            try {
                EddyConnection consulta = acesso.novaTransacao();
                ResultSet rs = consulta.createEddyStatement().executeQuery(sql);
                // Any matching item row is enough; its value is not read.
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
     * With "all months" selected, the argument is ignored and months 1 to 12 are checked in order,
     * stopping at the first failure. Example: if month 3 has no rates, one alert is shown for
     * month 3, false is returned, and months 4 to 12 are never queried.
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
     * Background worker for one run. It holds its own transaction, which is renewed between months
     * and closed, or rolled back and closed, when the run ends.
     */
    private class ThreadRecontabilizar extends Thread {

        private EddyConnection transacao;

        /**
         * The transaction opens here, on the thread that builds the worker (the event thread,
         * through recontabilizar_), before run starts.
         */
        public ThreadRecontabilizar() {
            transacao = acesso.novaTransacao();
        }

        @Override
        public void run() {
            try {
                // The in-progress flag is written first; the finally block below clears it even
                // when the run fails or is stopped.
                setarContabilizando(true);
                problemaCritico = false;
                cancelado = false;
                exibirErro = true;
                // The nucleus receives the exercise and organ ids, the current values of the flags
                // and progressoInterface, through which it reports progress and log entries.
                ContabilizacaoNucleo2019 contabilizacaoNucleo = new ContabilizacaoNucleo2019(
                        Global.exercicio,
                        Global.Orgao.id,
                        exibirErro,
                        cancelado,
                        silencioso,
                        progressoInterface);

                int mes;
                // Combo index 0 to 13 becomes month 1 to 14; any other radio state gives -1, which
                // means every month from 1 to 12.
                if (rdoMes.isSelected()) {
                    mes = txtMes.getSelectedIndex() + 1;
                } else if (rdoTudo.isSelected()) {
                    mes = -1;
                } else {
                    mes = -1;
                }
                if (mes == -1) {
                    erros = false;
                    for (mes = 1; mes <= 12; mes++) {
                        // Opening is reconsidered only for January: the checkbox is cleared before
                        // months 2 to 12 and ticked again after the loop.
                        if (mes != 1) {
                            chkAbertura.setSelected(false);
                        }
                        // The non-short-circuit | makes sure recontabilizar still runs for each
                        // month after an earlier failure. Example: month 2 fails and erros becomes
                        // true, yet month 3 is still processed.
                        erros = erros | !contabilizacaoNucleo.recontabilizar(transacao, mes);
                        try {
                            // Each month gets a fresh transaction; if closing the old one throws,
                            // the error is shown, transacao keeps the previous object and the loop
                            // goes on.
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
                // A cancelled run never reports errors, since cancelado takes precedence over
                // erros.
                if (erros && !cancelado) {
                    msg = "Contabilização concluída com erro(s). Verifique o log.";
                } else {
                    msg = "Contabilização concluída!";
                }

                if (!silencioso && !cancelado) {
                    JOptionPane.showMessageDialog(FrmRecontabilizar2019.this, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
                }
            } finally {
                // This block runs on a normal end, on an exception and when interrupt stops the
                // thread, so the in-progress flag, the buttons and the transaction are restored in
                // each of these cases.
                setarContabilizando(false);
                btnCancelar3.setText("Fechar");
                btnOk.setEnabled(true);
                // Clearing the field ends isExecutando and lets the cancel button close the window
                // again.
                thread = null;
                lblStatus.setText("Parado");
                // Passes through the frame's setAndamento, which forwards nothing while cancelado
                // is still true.
                setAndamento("");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
                try {
                    if (transacao != null) {
                        // Only a cancelled run is rolled back; otherwise the transaction is just
                        // closed.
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
                    FrmRecontabilizar2019.this.setVisible(true);
                }
                // Reset here, after the rollback decision has been made, so the next run starts
                // uncancelled.
                cancelado = false;
            }
        }

        /**
         * Cancels the run. exibirErro and cancelado are set before Thread.stop, which throws
         * ThreadDeath inside the worker and unwinds it into run's finally block, so that block
         * already sees cancelado as true and rolls back. The progress and status changes that
         * follow happen on the caller's thread. Thread.interrupt itself is never called here.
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
         * The start callback fires after the worker has been launched, so it may run at the same
         * time as the first steps of run.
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
     * btnOk is disabled before the worker starts, so neither the button nor F6 can launch a second
     * run; the finally block in run enables it again.
     */
    private void recontabilizar_() {
        btnOk.setEnabled(false);

        thread = new ThreadRecontabilizar();
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Picks the row colour from the type: yellow for Atencao, light red (255, 180, 180) for
     * Critico, and the renderer's default for the others. Column 0 joins item and descricao,
     * column 1 holds the id. Example: item "Empenho 12" with descricao "sem conta" gives "Empenho
     * 12; sem conta", and a null descricao gives just "Empenho 12".
     */
    @Override
    public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
        problemaCritico = problemaCritico | tipoItemLog == TipoItemLog.Critico;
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

        // The new row's index is looked up and only that single row is announced to the table.
        int idx = mdlPrincipal.getRowIndex(r);
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }

    /**
     * Forwards nothing while the window is silent or a cancellation is under way.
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
     * Only the value is set; the painted string stays empty, as configured in initComponents.
     */
    private void mudarProgresso(int progresso) {
        if (!silencioso) {
            pbProgresso.setValue(progresso);
        }
    }

    /**
     * F6 follows the same path as the button, and only while btnOk is enabled, so it cannot start
     * a run while another one is in progress.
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
        this.dispose();
    }

    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }

    public void setCallbackAoFinalizarProcesso(Callback c) {
        callbackAoFinalizarProcesso = c;
    }

    /**
     * Precondition: a run is in progress, since the thread field is used without a null check. The
     * window is closed right after the worker has been stopped.
     */
    public void pararProcesso() {
        thread.interrupt();
        fechar();
    }

    /**
     * True while the thread field holds a worker whose interrupt flag is not set; the field is
     * cleared in run's finally block and by the cancel button.
     */
    public boolean isExecutando() {
        return (thread != null && !thread.isInterrupted());
    }

    /**
     * No numeric progress is exposed here; -1 is returned unconditionally.
     */
    public int getProgresso() {
        return -1;
    }

    /**
     * This window starts its work from btnOk or F6, not through this method.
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
     * Defines the two log columns in the order addLogItem fills them: 0 for the item text and 1
     * for the identification.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        // Preferred widths for columns 0 and 1, applied together with one shared renderer.
        int[] t = {160, 220};
        EddyTableCellRenderer cr = new EddyTableCellRenderer();

        for (int i = 0; i < t.length; i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }
    
    /**
     * Returns true when it is fine to continue. If the diary already has entries in months 13 or
     * 14 and Funcao.mesEncerradoContabil reports true for month 12, the user must confirm, and
     * declining returns false. In every other case it returns true without asking.
     */
    private boolean verificaEncerrado() {
        boolean out = false; 
        try { 
            String sql = "select count(1) from CONTABIL_DIARIO "
                    + "\nwhere ID_EXERCICIO = " + Global.exercicio 
                    + "\nand ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)
                    + "\nand mes in (13, 14)";
            EddyConnection consulta = acesso.novaTransacao();
            ResultSet qry = consulta.createEddyStatement().executeQuery(sql);
            // A count query always yields exactly one row, so next is called without a check.
            qry.next();
            if(qry.getInt(1) > 0 && Funcao.mesEncerradoContabil(consulta, Global.Orgao.id, Global.exercicio, 12)){
                if(Util.confirmado("O mês 13 e 14 já estão contabilizados. Deseja realmente contabilizar o mês?")){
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
     * Builds and lays out the widgets: a header, a body with the options, the status, the progress
     * bar and the log table, and a footer with the two buttons.
     */
    @SuppressWarnings("unchecked")
        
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
        txtMes = new javax.swing.JComboBox<String>();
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

        // The window is disposed on close, and the windowClosed listener routes to
        // formWindowClosed, which fires the close callback.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recontabilização");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // Placeholder text; the constructor replaces it with the current exercise.
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA - PCASP - 2019");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione o mês ou todos os meses para recalcular");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar2_48.png"))); // NOI18N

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

        btnOk.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("Recontabilizar");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar3.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("Fechar");
        btnCancelar3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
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
        rdoMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdoMes.setSelected(true);
        rdoMes.setText("Mês:");
        rdoMes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new java.awt.Color(250, 250, 250));
        txtMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtMes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        rdoTudo.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(rdoTudo);
        rdoTudo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdoTudo.setText("Todos os meses (sem o encerramento e dentro do exercício e órgão)");
        rdoTudo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoTudo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdoTudoActionPerformed(evt);
            }
        });

        pbProgresso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // An empty string with string painting on keeps the bar free of percentage text.
        pbProgresso.setString("");
        pbProgresso.setStringPainted(true);

        lblStatus.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblStatus.setText("Parado");

        chkContas.setBackground(new java.awt.Color(250, 250, 250));
        chkContas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkContas.setSelected(true);
        chkContas.setText("Refazer contabilização das contas do plano de contas");
        chkContas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled and pre-selected, so this option cannot be changed here.
        chkContas.setEnabled(false);

        chkAbertura.setBackground(new java.awt.Color(250, 250, 250));
        chkAbertura.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAbertura.setText("Recontabilizar abertura");
        chkAbertura.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled: its state is set only by the combo, the all-months radio and the worker's
        // month loop.
        chkAbertura.setEnabled(false);

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblLog.setText("Log:");

        // The constructor reads this model back into mdlPrincipal.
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
    }

    /**
     * Choosing any month selects the single-month radio; opening is ticked only for January (index
     * 0).
     */
    private void txtMesActionPerformed(java.awt.event.ActionEvent evt) {
        rdoMes.setSelected(true);
        chkAbertura.setSelected(txtMes.getSelectedIndex() == 0);
    }

    /**
     * The close callback is skipped while a run is still in progress.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        if (!isExecutando() && callbackAoFechar != null) {
            callbackAoFechar.acao();
        }
    }

    /**
     * The same button cancels or closes: while a worker exists it is interrupted and the field is
     * cleared, otherwise the window is closed. The run's finally block sets the label back to
     * "Fechar".
     */
    private void btnCancelar3ActionPerformed(java.awt.event.ActionEvent evt) {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        } else {
            fechar();
        }
    }

    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {
        // The month comes from the combo; with "all months" selected the rate check covers months
        // 1 to 12 instead.
        Integer i = txtMes.getSelectedIndex()+1;
        // The short-circuit && runs the rate check only after verificaEncerrado passes or is
        // confirmed; the label becomes "Cancelar" so that the same button can stop the worker.
        if (verificaEncerrado() && verificaAliquotas(i)) {
            btnCancelar3.setText("Cancelar");
            recontabilizar_();
        }
    }

    /**
     * Running all months starts from January, so opening is ticked.
     */
    private void rdoTudoActionPerformed(java.awt.event.ActionEvent evt) {
        chkAbertura.setSelected(true);
    }

   
    /**
     * Widgets created by initComponents. The worker reads rdoMes, rdoTudo and txtMes and writes
     * chkAbertura, lblStatus, btnOk and btnCancelar3 directly from its own thread.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton btnCancelar3;
    private javax.swing.JButton btnOk;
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
    private javax.swing.JComboBox<String> txtMes;
 

}
