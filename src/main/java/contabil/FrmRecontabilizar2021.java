/*
 * Runs the accounting again for the current exercise and organ, either for one chosen period or
 * for months 1 through 12, on a background thread behind a Swing window. The OK button first
 * checks the closing months and the rates, then starts ThreadRecontabilizar. That thread flags the
 * run in a control table, passes each month and a transaction to ContabilizacaoNucleo2021, and
 * gets progress and log rows back through progressoInterface into the progress bar, status label
 * and log table. The Cancel button stops the thread, whose finally block clears the flag, rolls
 * back if cancelled, restores the buttons and fires the callbacks. Processo lets other code show,
 * watch or stop the run; the two threads share the plain fields thread, cancelado, erros and
 * problemaCritico.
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

public class FrmRecontabilizar2021 extends HotkeyFrame implements Processo, LogInterface {
    private Acesso acesso;
    /**
     * True when the last run had at least one month whose core call returned false; it is reset at
     * the start of a full-year run and overwritten by a single-month run.
     */
    private boolean erros;
    /**
     * Non-null only while a run is in progress: set by recontabilizar_, and cleared by the
     * worker's finally block or by the Cancel button. Other methods test it to choose between
     * cancelling and closing.
     */
    private ThreadRecontabilizar thread;
    private boolean silencioso; // se true nao exibira caixas de dialogo (ou wizards ou qualquer coisa que requeira interacao do usuario)
    private boolean cancelado; // indica que a contabilizacao foi cancelada.
    private boolean exibirErro; // indica que devera exibir erros de contabilizacao.
    private Callback callbackAoFinalizarProcesso; // executa alguma acao apos o processo
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;
    /**
     * Log table model, taken from tblPrincipal in the constructor; its column 0 holds the item
     * text and column 1 the identification.
     */
    private EddyTableModel mdlPrincipal;
    /**
     * Adapter that the accounting core uses to report back: maximum, value and progress go to the
     * progress bar, andamento goes to the status label, log items go to this window's table, and
     * showIfHided and dispose act on the window itself.
     */
    private ContabilizacaoNucleo2021.ProgressoInterface progressoInterface = new ContabilizacaoNucleo2021.ProgressoInterface() {
        public void setMaximum(int i) {
            pbProgresso.setMaximum(i);
        }
        public int getValue() {
            return pbProgresso.getValue();
        }
        public void setIndeterminate(boolean b) {
            pbProgresso.setIndeterminate(b);
        }
        public void addLogItem(String item, String descricao, TipoItemLog tipo) {
            FrmRecontabilizar2021.this.addLogItem(item, descricao, tipo);
        }
        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipo) {
            FrmRecontabilizar2021.this.addLogItem(item, descricao, id, tipo);
        }
        public void setAndamento(String andamento) {
            lblStatus.setText(andamento);
        }
        public void showIfHided() {
            FrmRecontabilizar2021.this.setVisible(true);
        }
        public void dispose() {
            FrmRecontabilizar2021.this.dispose();
        }
        public void setProgress(int i) {
            // Goes through mudarProgresso, so in silent mode the core's progress updates are
            // dropped, while setMaximum and setIndeterminate above still reach the bar.
            mudarProgresso(i);
        }
    };

    /**
     * Set by either addLogItem overload when any Critico item is logged, and reset to false when a
     * run starts; haProblemaCritico exposes it.
     */
    private boolean problemaCritico;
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

    public FrmRecontabilizar2021(Acesso a) {
        // The order matters: txtMes must exist before preencherCombos fills it, and the table
        // model must be fetched before inicializarTabela adds columns to it.
        acesso = a;
        silencioso = false;
        initComponents();
        preencherCombos();
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        setLocationRelativeTo(null);
        // Replaces the title text set in initComponents with one that carries the current exercise
        // year.
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA PCASP - " + Global.exercicio);
    }

    /**
     * Fills 15 entries so that an entry's index equals the month number given to the core: index 0
     * is the opening, 1 to 12 are the months, and 13 and 14 are the two closing periods. For
     * example, picking the third month gives index 3.
     */
    private void preencherMeses() {
        txtMes.addItem("ABERTURA");
        for(byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
        txtMes.addItem("ENCERRAMENTO (mês 13)");
        txtMes.addItem("ENCERRAMENTO (mês 14)");
    }

    private void preencherCombos() {
        preencherMeses();
    }

    // Repassado para log.
    public void addLogItem(Object item, String desc, TipoItemLog tipo) {
        problemaCritico |= tipo == TipoItemLog.Critico;
        this.addLogItem(item, desc, null, tipo);
    }

    // sinaliza ao crud que o sistema esta contabilizando.
    private void setarContabilizando(boolean execucao){
        try {
            String sqlAlteracao = "";
            String sql = "select esta_contabilizando, id from contabil_contabilizacao " +
            "where id_exercicio = " + Global.exercicio + " and id_orgao = " + Util.quotarStr(Global.Orgao.id);
            EddyConnection consulta = acesso.novaTransacao();
            ResultSet rs = consulta.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                sqlAlteracao = "UPDATE CONTABIL_CONTABILIZACAO SET ESTA_CONTABILIZANDO = " +
                Util.quotarStr(execucao ? "S" : "N") + ", USUARIO = " + Util.quotarStr(Global.Usuario.login) + " WHERE ID = " + rs.getInt("id");
            } else{
                sqlAlteracao = "INSERT INTO CONTABIL_CONTABILIZACAO (ESTA_CONTABILIZANDO, ID_EXERCICIO, ID_ORGAO, USUARIO) VALUES (" +
                Util.quotarStr(execucao ? "S" : "N") + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id)+ ", " + Util.quotarStr(Global.Usuario.login)+ ");" ;
            }
            consulta.close();
            acesso.getEddyConexao().createEddyStatement().execute(sqlAlteracao);
            acesso.getEddyConexao().commit();
        } catch(SQLException ex){
            System.out.println("Erro ->" + ex);
        }
    }
    /**
     * Returns true without querying unless the organ id equals the prefeitura literal and mes is
     * from 1 to 12, so the opening (0) and the closing periods (13, 14) always pass. Otherwise it
     * needs at least one rate item for that month in the exercise. If none is found it shows an
     * alert and returns false. A query failure is printed and also gives false.
     */
    private boolean verificaAliquota(Integer mes){
        String orgao = Global.Orgao.id;
        boolean retorno = true;
        String prefeitura = "020000";
        boolean mesIntervalo = mes >= 1 && mes < 13;
        if(prefeitura.equals(orgao) && mesIntervalo) {
            retorno = false;
            String sql = "SELECT CI.MES FROM CONTABIL_RECEITA_ALIQUOTA CA\n" +
            "INNER JOIN CONTABIL_RECEITA_ALIQUOTA_ITENS CI ON CI.ID_ALIQUOTA = CA.ID\n" +
            "WHERE CA.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND CA.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "AND CI.MES = " + mes;
            try {
                EddyConnection consulta = acesso.novaTransacao();
                ResultSet rs = consulta.createEddyStatement().executeQuery(sql);
                if(rs.next()){
                    retorno = true;
                } else{
                    Util.mensagemAlerta("As alíquotas não estão cadastradas para o mês selecionado");
                }
                consulta.close();
            } catch(SQLException ex){
                System.out.println("Erro ->" + ex);
            }
        }
        return retorno;
    }

    /**
     * With "all months" selected, the given index is ignored and months 1 to 12 are checked in
     * order, stopping at the first month that fails, so at most one alert appears. Otherwise only
     * the selected index is checked.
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
    // Contabiliza propriamente
    private class ThreadRecontabilizar extends Thread {
        private EddyConnection transacao;
        public ThreadRecontabilizar() {
            // The transaction is opened at construction, on the thread that creates the worker,
            // and is then owned by run, which renews and finally closes it.
            transacao = acesso.novaTransacao();
        }
        @Override
        public void run() {
            try {
                // The in-progress flag is set before any work, and the finally block always clears
                // it again, whether the run ends normally, fails or is stopped.
                setarContabilizando(true);
                problemaCritico = false;
                cancelado = false;
                exibirErro = true;
                // exibirErro, cancelado and silencioso are primitives, so the core receives copies
                // of their values at this point; changes made to the fields later do not reach it
                // through these arguments.
                ContabilizacaoNucleo2021 contabilizacaoNucleo = new ContabilizacaoNucleo2021(Global.exercicio, Global.Orgao.id, exibirErro, cancelado, silencioso, progressoInterface);
                contabilizacaoNucleo.setAcesso(acesso);
                int mes;
                if(rdoMes.isSelected()) {
                    // The combo index is the month number: 0 for the opening, 1 to 12 for the
                    // months, and 13 or 14 for closing.
                    mes = txtMes.getSelectedIndex();
                } else if(rdoTudo.isSelected()) {
                    mes = -1;
                } else {
                    mes = -1;
                }

                // A full-year run covers only months 1 to 12, never the opening or the closing
                // periods. Errors accumulate with OR, so one failing month, for example month 5,
                // leaves erros true even if months 6 to 12 succeed.
                if(mes == -1) {
                    erros = false;
                    for(mes = 1; mes <= 12; mes++) {
                        erros |= !contabilizacaoNucleo.recontabilizar(transacao, mes);
                        try {
                            // Each month gets a fresh transaction. After the last month, the
                            // unused transaction opened here is the one the finally block closes.
                            transacao.close();
                            transacao = acesso.novaTransacao();
                        } catch (SQLException ex) {
                            Util.erro("Falha ao renovar transacao.", ex);
                        }
                    }
                } else {
                    erros = !contabilizacaoNucleo.recontabilizar(transacao, mes);
                }

	            String msg;

	            // A cancelled run never reports errors, and in silent mode or after a cancel no
	            // dialog is shown at all.
	            if(erros && !cancelado) {
	                msg = "Contabilização concluída com erro(s). Verifique o log.";
	            } else {
	                msg = "Contabilização concluída!";
	            }
	            if(!silencioso && !cancelado) {
	                JOptionPane.showMessageDialog(FrmRecontabilizar2021.this, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
	            }
	        } finally {
        	    // Cleanup runs in finally so that the flag, the buttons and the thread reference
        	    // are restored even when the thread is stopped, because stopping it raises an
        	    // error inside run.
        	    setarContabilizando(false);
	            btnCancelar3.setText("Fechar");
	            btnOk.setEnabled(true);
	            thread = null;
	            lblStatus.setText("Parado");
	            setAndamento("");
	            if(progressoInterface != null) {
	                progressoInterface.setIndeterminate(false);
	            }
	            try {
	                if(transacao != null) {
	                    // Only a cancelled run rolls back its open transaction before closing it;
	                    // otherwise the transaction is just closed.
	                    if(cancelado)
	                    	transacao.rollback();
	                    transacao.close();
	                }
	            } catch (SQLException ex) {
	                ex.printStackTrace();
	            }
	            if(callbackAoFinalizarProcesso != null) {
	                callbackAoFinalizarProcesso.acao();
	            }
	            if(!silencioso) {
	                setVisible(true);
	            }
	            // Cleared last, so the status and progress updates above still see the cancelled
	            // state from this run.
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
                // The user is told about the cancellation here, on the caller's thread, while the
                // worker's cleanup may still be running.
                Util.mensagemInformacao("Contabilização cancelada.");
            }
        }

        @Override
        public void start() {
            // The start callback runs on the thread that called start, after the worker has been
            // launched, so it may overlap the first steps of run.
            super.start();
            if(callbackAoIniciarProcesso != null){
                callbackAoIniciarProcesso.acao();
            }
        }
    }

    private void recontabilizar_() {
        // Also stops the F6 shortcut, because eventoF6 acts only while this button is enabled; the
        // finally block in run enables it again.
        btnOk.setEnabled(false); // proteje de uma chamada da thread enquanto esta executa
        thread = new ThreadRecontabilizar();
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }
    @Override
    public void addLogItem(Object item, String desc, String id, TipoItemLog tipo) {
        problemaCritico |= tipo == TipoItemLog.Critico;
        Color cor;
        switch (tipo) {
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
        r.setCellData(0, item + (desc != null ? "; " + desc : ""));
        r.setRowBackground(cor);

        // The row is added with false and then the insert is announced for its own index, so the
        // table shows the new row.
        int idx = mdlPrincipal.getRowIndex(r);
        mdlPrincipal.fireTableRowsInserted(idx, idx);
    }
    @Override
    public void setAndamento(String andamento) {
        // Status text is dropped in silent mode and after a cancel, so the core's messages cannot
        // overwrite the cancellation status.
        if (!(silencioso || cancelado)) {
            progressoInterface.setAndamento(andamento);
        }
    }
    public boolean podeExibirErro() {
        return exibirErro;
    }
    public boolean haProblemaCritico() {
        return problemaCritico;
    }
    private void mudarProgresso(int prog) {
        // Used both by the core through progressoInterface and by the cancel path, which resets
        // the bar to 0; in silent mode the bar is never moved.
        if (!silencioso) {
            pbProgresso.setValue(prog);
        }
    }
    /**
     * Keyboard shortcut that does the same as the OK button, but only while that button is
     * enabled, so it cannot start a second run.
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
    ///////////////////////////////////////////////// Inicio das implementacoes do processo
    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }
    public void setCallbackAoFinalizarProcesso(Callback c) {
        callbackAoFinalizarProcesso = c;
    }
    public void pararProcesso() {
        // Requires a run in progress, because thread is dereferenced without a null check; it
        // cancels the run and then closes the window.
        thread.interrupt();
        fechar();
    }
    public boolean isExecutando() {
        // Depends mainly on the thread field, which is cleared when a run finishes or is cancelled
        // from the button.
        return thread != null && !thread.isInterrupted();
    }
    public int getProgresso() {
        // Always reports an indeterminate value, even though the window itself shows a progress
        // bar.
        return -1; // indeterminado
    }
    public void iniciarProcesso() {
       // Runs can only be started from this window's button or F6, not through the Processo
       // interface.
       throw new UnsupportedOperationException("Operação não suportada.");
    }
    public String getDescricao() {
        return "Contabilização";
    }

    public void exibirJanelaProcesso() {
        setVisible(true);
    }
    ///////////////////////////////////////////// Fim das implementacoes do processo

    public Callback getCallbackAoFechar() {
        return callbackAoFechar;
    }

    public void setCallbackAoFechar(Callback c) {
        callbackAoFechar = c;
    }

    public Callback getCallbackAoIniciarProcesso() {
        return callbackAoIniciarProcesso;
    }

    public void setCallbackAoIniciarProcesso(Callback c) {
        callbackAoIniciarProcesso = c;
    }

    /**
     * The widths are matched to columns by position, so t[0] goes to Item and t[1] to
     * Identificação. Any new column needs an entry here or the loop will not reach it.
     */
    private void inicializarTabela() {
        // Configuracao das colunas
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        // larguras das colunas
        int t[] = new int[]{160, 220};

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        for (int i = 0; i < t.length; i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }
    /**
     * Asks for confirmation only when the diary already has entries in months 13 or 14 for this
     * exercise and organ and the helper reports month 12 as closed. In every other case it returns
     * true without asking. A count query always returns one row, so next is not checked. Any
     * failure is rethrown unchecked, which ends the button handler.
     */
    private boolean verificaEncerrado(){
        boolean out = false;
        try {
            String sql = "select count(1) from CONTABIL_DIARIO \n" +
            "where ID_EXERCICIO = " + Global.exercicio + "\n" +
            "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and mes in (13, 14)";

            EddyConnection consulta = acesso.novaTransacao();
            ResultSet qry = consulta.createEddyStatement().executeQuery(sql);
            qry.next();
            if(qry.getInt(1) > 0 && Funcao.mesEncerradoContabil(consulta, Global.Orgao.id, Global.exercicio, 12)) {
                if(Util.confirmado("O mês 13 e 14 já estão contabilizados. Deseja realmente contabilizar o mês?")) {
                    out = true;
                }
            } else {
                out = true;
            }
            consulta.close();
            return out;
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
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
        lblLog = new JLabel();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();

        // With DISPOSE_ON_CLOSE, closing the window disposes it and fires windowClosed, which
        // leads to formWindowClosed and the close callback.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recontabilização");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        // This placeholder is replaced in the constructor with the current exercise year.
        labTitulo.setText("CONTABILIZAÇÃO SYRIRIA - PCASP - 2021");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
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
        buttonGroup1.add(rdoMes);
        rdoMes.setFont(new Font("Dialog", 0, 11));
        // Single-month mode is the default selection; rdoMes and rdoTudo share buttonGroup1, so
        // exactly one of them is selected.
        rdoMes.setSelected(true);
        rdoMes.setText("Mês:");
        rdoMes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtMes.setBackground(new Color(250, 250, 250));
        txtMes.setFont(new Font("Dialog", 0, 11));
        // Choosing an entry in the combo also switches the mode to single month.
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
        // The checkbox is fixed as checked and disabled, so the user cannot change it.
        chkContas.setEnabled(false);

        lblLog.setFont(new Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        // The constructor casts this model to EddyTableModel, so it must stay that type.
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
     * Makes a period pick take effect even when "all months" was selected before.
     */
    private void txtMesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed
        rdoMes.setSelected(true);
    }//GEN-LAST:event_txtMesActionPerformed

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // The close callback is skipped while a run is still active.
        if (!isExecutando() && callbackAoFechar != null) {
            callbackAoFechar.acao();
        }
    }//GEN-LAST:event_formWindowClosed

    private void btnCancelar3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelar3ActionPerformed
        // When a run is active the button acts as Cancel: it stops the worker and drops the
        // reference, and the worker's finally block later turns the label back to Fechar. With no
        // run active it closes the window.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        } else { // fechar
            fechar();
        }
    }//GEN-LAST:event_btnCancelar3ActionPerformed

    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
    	// The combo index, meaning the month number, is used for the rate check. In all-months
    	// mode verificaAliquotas ignores it.
    	Integer i=(Integer) txtMes.getSelectedIndex();
        // Both checks run on the event thread before the worker starts. Because of short-circuit
        // evaluation, the rates are not checked when the user declines the closing-month
        // confirmation.
        if (verificaEncerrado() && verificaAliquotas(i)){ 
            btnCancelar3.setText("Cancelar");
            recontabilizar_();
        }
    }//GEN-LAST:event_btnOkActionPerformed

    private void rdoTudoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdoTudoActionPerformed
    }//GEN-LAST:event_rdoTudoActionPerformed

}
