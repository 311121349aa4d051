/*
 * Lets the user choose an export item, a month and an output path, then runs the chosen exporter
 * on a background thread and lists its log messages in a table. The item combo holds exporter
 * objects with plain String dividers between them, and the selected exporter's suporta flags
 * decide which path, month and option controls are shown or enabled. When Exportar is clicked, a
 * thread copies the form choices into the exporter, gives it a fresh transaction and logInterface,
 * and calls exportar(). The exporter sends progress text and problems back through logInterface,
 * which updates the bar and adds rows without duplicates. The class also implements Processo, so
 * outside code can ask about, show or stop a running export, and optional callbacks fire when a
 * run starts, when it finishes and when the window closes.
 */
package syriria;

import syriria.consolidar.ExportarBalanceteContabil;
import syriria.contasanuais.balanco.ExportarBalanco;
import syriria.contasanuais.conciliacoes.ExportarConciliacoes;
import syriria.contasanuais.contratosconcessao.ExportarContratosConcessao;
import syriria.contasanuais.precatorios.ExportarPrecatorios;
import syriria.contasanuais.rap.ExportarRemuneracaoAgentesPoliticos;
import syriria.contascorrentes.Solucao;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.HotkeyFrame;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.Processo;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Keeps at most one export thread, in threadExportar. A non-null field means a run is under way,
 * and exportar, btnCancelarActionPerformed and isExecutando all test it.
 */
public class FrmExportarSyriria extends HotkeyFrame implements Processo {

    /** Instancia privada do acesso. */
    private Acesso acesso;

    /** Thread em execução. */
    private Thread threadExportar;

    /** Indica se o sistema pode mostrar alguma mensagem de erro na interface. */
    private boolean podeExibirErro;

    /** Callback ao finalizar o processo. */
    private Callback callbackAoFinalizarProcesso;

    /** Callback ao fechar a janela. */
    private Callback callbackAoFechar;

    /** Callback ao iniciar o processo. */
    private Callback callbackAoIniciarProcesso;

    /**
     * Model da tabela.
     */
    private EddyTableModel mdlPrincipal;

    /** Construtor padrão do formulário. */
    @SuppressWarnings({"LeakingThisInConstructor", "OverridableMethodCallInConstructor"})
    public FrmExportarSyriria(Acesso acesso) {
        // The order matters here. acesso must be stored before preencherItemExportacao builds
        // exporters from it, and initComponents must run first because it creates tblPrincipal and
        // installs the EddyTableModel cast just below.
        this.acesso = acesso;
        initComponents();
        centralizar();

        // The model is kept in a field so inicializarTabela, limparLog and logInterface can add
        // columns and rows without casting each time.
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();

        inicializarTabela();
        // Runs before preencherMeses, so txtMes is still empty here and its selected index is -1.
        // For exercises up to 2012 that takes the first balancete branch.
        preencherItemExportacao();
        preencherMeses();
        // Starts the duplicate-suppression map empty. The export thread clears it again in its
        // finally block after each run.
        mapaLog = new HashMap();
    }

    /**
     * Método executado para preencher o item da exportação.
     */
    private void preencherItemExportacao() {
        // Rebuilds the whole list on every call, including calls from txtMesActionPerformed. Each
        // branch below must add the same number of entries so that indexes stay stable.
        txtItem.removeAllItems();

        txtItem.addItem(new ExportarPecasPlanejamentoInicialGeral(acesso));
        txtItem.addItem(new ExportarPecasPlanejamentoAtualizadoGeral(acesso, false));
        txtItem.addItem(new ExportarPecasPlanejamentoAtualizadoGeral(acesso, true));

        // Divider entries are plain Strings. txtItemActionPerformed moves the selection past them,
        // so an exporter is what ends up selected.
        txtItem.addItem("--------");
        // Picks the balancete layout from the exercise and the month index, where 0 is January.
        // Exercise 2011 always gets 2012A. Exercise 2012 gets 2012A with April selected (index 3)
        // and 2012B with May (index 4). Exercise 2013 or later gets 2013A. Each branch adds one
        // isolado and one conjunto entry.
        if ((Global.exercicio <= 2012 && txtMes.getSelectedIndex() < 4) || Global.exercicio < 2012) {
            txtItem.addItem(new ExportarBalancetes2012A(acesso, TipoBalancete.isolado));
            txtItem.addItem(new ExportarBalancetes2012A(acesso, TipoBalancete.conjunto));
        } else if (Global.exercicio == 2012) {
            txtItem.addItem(new ExportarBalancetes2012B(acesso, TipoBalancete.isolado));
            txtItem.addItem(new ExportarBalancetes2012B(acesso, TipoBalancete.conjunto));
        } else {
            txtItem.addItem(new ExportarBalancetes2013A(acesso, TipoBalancete.isolado));
            txtItem.addItem(new ExportarBalancetes2013A(acesso, TipoBalancete.conjunto));
        }

        // The encerramento exports, with 13 and with 14, are added in both consolidation modes
        // whatever month is chosen.
        txtItem.addItem(new ExportarBalancetesEncerramento(acesso, TipoBalancete.isolado, 13));
        txtItem.addItem(new ExportarBalancetesEncerramento(acesso, TipoBalancete.conjunto, 13));
        txtItem.addItem(new ExportarBalancetesEncerramento(acesso, TipoBalancete.isolado, 14));
        txtItem.addItem(new ExportarBalancetesEncerramento(acesso, TipoBalancete.conjunto, 14));

        txtItem.addItem(new ExportarCadastrosContabeis());

        txtItem.addItem("--------");
        txtItem.addItem(new ExportarBalanco(acesso, TipoBalancete.isolado));
        txtItem.addItem(new ExportarBalanco(acesso, TipoBalancete.conjunto));

        txtItem.addItem(new ExportarConciliacoes(acesso, false));
        txtItem.addItem(new ExportarConciliacoes(acesso, true));

        txtItem.addItem(new ExportarContratosConcessao(acesso));
        txtItem.addItem(new ExportarPrecatorios(acesso));

        txtItem.addItem(new ExportarRemuneracaoAgentesPoliticos(acesso, false));
        txtItem.addItem(new ExportarRemuneracaoAgentesPoliticos(acesso, true));

        txtItem.addItem("--------");
        // Only this exporter receives the form itself as well as acesso.
        txtItem.addItem(new ExportarBalanceteContabil(this, acesso));

    }

    /**
     * Preenche os meses disponíveis para exportação.
     */
    private void preencherMeses() {
        // Adds month names for i = 1 to 12, so combo index i-1 stands for month i. run() turns it
        // back with getSelectedIndex() + 1.
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
    }

    /**
     * Fecha a janela.
     */
    private void fechar() {
        // Calls the close handler directly before dispose, so callbackAoFechar gets its chance
        // even when the window is closed from code.
        formWindowClosed(null);
        dispose();
    }

    /**
     * Executam a exportação Syriria.
     */
    private void exportar() {
        // Set to true at every new run. btnCancelarActionPerformed sets it to false, and the
        // exporter reads it through logInterface.podeExibirErro to keep error dialogs quiet while
        // a cancel is under way.
        podeExibirErro = true;
        // Clears the previous run's rows and critical flag before the new thread starts, so
        // haProblemaCritico covers only this run.
        limparLog();
        // Clicking again during a run does nothing, because the field stays set until the run ends
        // or is cancelled.
        if (threadExportar == null) {
            threadExportar = new Thread() {

                /** Flag que informa se a operação foi cancelada. */
                private boolean cancelado = false;

                @Override
                public void start() {
                    // start runs on the calling thread, so the button is disabled and the bar
                    // shown before run begins. The start callback fires only after super.start has
                    // launched the thread.
                    btnExportar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    super.setPriority(Thread.MAX_PRIORITY);
                    super.start();
                    if (callbackAoIniciarProcesso != null) {
                        callbackAoIniciarProcesso.acao();
                    }
                }

                @Override
                public void run() {
                    // The cast expects an exporter to be selected. txtItemActionPerformed keeps
                    // that true by moving off divider Strings.
                    ExportarSyririaAbstrato exportar = (ExportarSyririaAbstrato) txtItem.getSelectedItem();
                    // Each run gets its own transaction, which is handed to the exporter and
                    // closed in finally whatever the outcome.
                    EddyConnection c = acesso.novaTransacao();


                    try {
                        // All form values are copied into the exporter before exportar() is
                        // called.
                        exportar.setRelatorio(ckEmitirRelatorio.isSelected());
                        exportar.setValidar(ckValidar.isSelected());
                        // Combo index 0 is January, so the exporter receives a month from 1 to 12.
                        exportar.setMes(txtMes.getSelectedIndex() + 1);
                        exportar.setTransacao(c);
                        exportar.setCaminhoExportar(txtCaminho.getText());
                        // The exporter sends progress text and log items through this object,
                        // which writes into this form's bar and table.
                        exportar.setLogInterface(logInterface);
                        exportar.setExibir(ckExibir.isSelected());

                        exportar.exportar();
                        pbProgresso.setVisible(false);
                        // Reached only when exportar() returns normally. An exception skips this
                        // message and goes straight through finally.
                        Util.mensagemInformacao("Exportação finalizada!");
                    } finally {
                        // Clearing the map after the run lets the same message appear again in the
                        // next export. limparLog already empties the table when the next run
                        // starts.
                        mapaLog.clear();
                        try {
                            // An error while closing the connection is swallowed, so the UI reset
                            // and the finish callback below still run.
                            c.close();
                        } catch (SQLException ex) {
                            // Do nothing.
                        }

                        pbProgresso.setVisible(false);
                        btnExportar.setEnabled(true);
                        // Setting the field to null marks the run as over for isExecutando and
                        // lets the next Exportar click start a new thread.
                        threadExportar = null;
                        // Shows the window again at the end of the run, in case it was hidden
                        // while the export ran.
                        setVisible(true);

                        // Se tiver um callback ao finalizar, chama.
                        if (callbackAoFinalizarProcesso != null) {
                            // Fires on both normal and exceptional exit, after the controls have
                            // been restored.
                            callbackAoFinalizarProcesso.acao();
                        }
                    }

                }

                @Override
                public void interrupt() {
                    // Stops the thread with stop, not by setting the interrupt flag. It then
                    // clears threadExportar, so isExecutando reports false and a later Cancelar
                    // click closes the window.
                    super.stop();
                    pbProgresso.setString("Cancelando... Aguarde...");
                    cancelado = true;
                    threadExportar = null;
                    Util.mensagemInformacao("Exportação cancelada.");
                }

            };

            // Calls the overridden start above, which prepares the controls before launching run.
            threadExportar.start();
        }
    }

    /**
     * Método executado para limpar o log.
     */
    private void limparLog() {
        // Resets the flag that haProblemaCritico returns, so only items logged after this point
        // count.
        problemaCritico = false;
        mdlPrincipal.clearRows();
        pbProgresso.setString("");
    }

    /**
     * Seleciona o caminho para exportação.
     */
    private void selecionarCaminho() {
        // The selected exporter decides whether the user picks a folder or a file to save.
        ExportarSyririaAbstrato eaa = (ExportarSyririaAbstrato) txtItem.getSelectedItem();
        if (eaa != null) {
            // isCaminhoPasta also sets the label text in txtItemActionPerformed, so the chooser
            // type and the prompt agree.
            if (eaa.isCaminhoPasta()) {
                JDirectoryChooser dlg = new JDirectoryChooser();
                dlg.setVisible(true);
                // Only an approved choice replaces txtCaminho. Cancelling the dialog keeps
                // whatever path was typed.
                if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
                    String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
                    txtCaminho.setText(cam);
                }
            } else {
                JFileChooser arquivo = new JFileChooser();
                // Same rule for the save dialog: txtCaminho changes only on approval.
                if (arquivo.showSaveDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                    String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
                    txtCaminho.setText(cam);
                }
            }
        }
    }

    /**
     * Método referente a interface Processo para parar a operação.
     */
    @Override
    public void pararProcesso() {
        // Cancels the running export through the overridden interrupt and then closes the window.
        threadExportar.interrupt();
        fechar();
    }

    /**
     * Método que indica se há alguma operação em execução.
     */
    @Override
    public boolean isExecutando() {
        // The overridden interrupt clears the field, so a cancelled export reads as not running
        // here.
        return (threadExportar != null) && (!threadExportar.isInterrupted());
    }

    /**
     * Método indicando o progresso da operação.
     */
    @Override
    public int getProgresso() {
        // No numeric progress is kept. The bar is indeterminate and only shows the text passed to
        // setAndamento.
        return -1;
    }

    /**
     * Método que inicia o processo. Gera uma exceção.
     */
    @Override
    public void iniciarProcesso() {
        // Exports are started only from the Exportar button, not through Processo.
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    /**
     * Método que retorna a descrição da operação.
     */
    @Override
    public String getDescricao() {
        return "Exportando Syriria";
    }

    /**
     * Método que exibe a janela de operação.
     */
    @Override
    public void exibirJanelaProcesso() {
        // Lets outside code bring back the window of a running export.
        this.setVisible(true);
    }

    /** Tabela principal do sistema. */
    private JTable tblPrincipal;

    /**
     * Método generated by NetBeans Form Editor.<br>
     * WARNING! Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnExportar = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        lblCaminho = new JLabel();
        txtCaminho = new JTextField();
        lblLog = new JLabel();
        btnProcurar = new JButton();
        txtMes = new JComboBox();
        lblMes = new JLabel();
        txtItem = new JComboBox();
        jLabel4 = new JLabel();
        ckValidar = new JCheckBox();
        ckEmitirRelatorio = new JCheckBox();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        labAjuda1 = new EddyLinkLabel();
        ckExibir = new JCheckBox();

        // Closing the window disposes it, which fires windowClosed and so reaches formWindowClosed
        // through the listener below.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar Syriria");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setPreferredSize(new Dimension(100, 65));

        jLabel1.setFont(new Font("Dialog", 1, 14)); // NOI18N
        jLabel1.setText("EXPORTAR SYRIRIA");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Digite o caminho a exportar");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/syriria.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 318, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel6)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnExportar.setFont(new Font("Dialog", 0, 12));
        btnExportar.setMnemonic('O');
        btnExportar.setText("Exportar");
        btnExportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnExportarActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        pbProgresso.setFont(new Font("Dialog", 0, 11));
        // The bar never shows a percentage. Its text comes from setAndamento or from the cancel
        // message.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("");
        pbProgresso.setStringPainted(true);
        // Stays hidden until the thread's start makes it visible, and run's finally hides it
        // again.
        pbProgresso.setVisible(false);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 728, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnExportar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(btnExportar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(btnCancelar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        lblCaminho.setFont(new Font("Dialog", 0, 11));
        lblCaminho.setText("Informe Caminho e Nome do arquivo:");

        txtCaminho.setFont(new Font("Dialog", 0, 11));

        lblLog.setFont(new Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        btnProcurar.setFont(new Font("Dialog", 0, 11));
        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        txtMes.setFont(new Font("Dialog", 0, 11));
        // Every month change rebuilds the item list through txtMesActionPerformed.
        txtMes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        lblMes.setFont(new Font("Dialog", 0, 11));
        lblMes.setText("Mês:");

        txtItem.setFont(new Font("Dialog", 0, 11));
        // Runs on every selection change, including those made from code with setSelectedIndex.
        txtItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtItemActionPerformed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Item:");

        ckValidar.setFont(new Font("Dialog", 0, 11));
        ckValidar.setText("Validar somente");
        ckValidar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckValidar.setOpaque(false);
        // Both option boxes start hidden. txtItemActionPerformed shows them only when the selected
        // exporter supports validation or reports.
        ckValidar.setVisible(false);
        ckValidar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ckValidarActionPerformed(evt);
            }
        });

        ckEmitirRelatorio.setFont(new Font("Dialog", 0, 11));
        ckEmitirRelatorio.setText("Emitir relatório");
        ckEmitirRelatorio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckEmitirRelatorio.setOpaque(false);
        ckEmitirRelatorio.setVisible(false);

        // The constructor casts this model into mdlPrincipal, so it must stay an EddyTableModel.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        ckExibir.setFont(new Font("Dialog", 0, 11));
        // Ticked by default, so exporters that support the account dialog show it unless the user
        // unticks it.
        ckExibir.setSelected(true);
        ckExibir.setText("Exibir janela C.Contábil");
        ckExibir.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckExibir.setOpaque(false);

        ckEmitirRelatorio.setVisible(false);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 728, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblCaminho)
                            .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(lblMes)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtMes, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnProcurar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel4)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(ckValidar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(ckEmitirRelatorio)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(ckExibir)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(txtItem, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblLog)
                        .add(0, 683, Short.MAX_VALUE))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 704, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(lblCaminho)
                        .add(jLabel4))
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar)
                    .add(txtItem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(ckValidar)
                        .add(ckEmitirRelatorio)
                        .add(ckExibir))
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(lblMes)
                        .add(txtMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblLog)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void tblPrincipalMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblPrincipalMouseClicked
        // Only a double click on a selected row does anything. Column 1 holds the logged item
        // object, as set in addLogItem.
        if (evt.getClickCount() == 2) {
            int idx = tblPrincipal.getSelectedRow();
            if (idx != -1) {
                Object obj = mdlPrincipal.getCellAt(idx, 1).getData();
                // Items that implement Solucao can run their own fix. Any other item only gets a
                // warning.
                if (obj instanceof Solucao) {
                    Solucao solucao = (Solucao) obj;
                    solucao.executarSolucao();
                } else {
                    Util.mensagemAlerta("Não há solução prática para o problema selecionado!");
                }
            }
        }
    }//GEN-LAST:event_tblPrincipalMouseClicked

    private void ckValidarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckValidarActionPerformed
        // While validate-only is ticked, the path field, the browse button and the report box are
        // disabled.
        txtCaminho.setEnabled(!ckValidar.isSelected());
        btnProcurar.setEnabled(txtCaminho.isEnabled());
        ckEmitirRelatorio.setEnabled(!ckValidar.isSelected());
    }//GEN-LAST:event_ckValidarActionPerformed

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // The close callback is skipped while an export is still running, so a window closed
        // mid-run does not report itself as closed.
        if (callbackAoFechar != null && !isExecutando()) {
            callbackAoFechar.acao();
        }
    }//GEN-LAST:event_formWindowClosed

    private void txtItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtItemActionPerformed
        // Picking a divider String moves the selection one step down. setSelectedIndex fires this
        // handler again, which then sets the controls for that exporter. No divider is last in the
        // list, so the next index always exists.
        if (txtItem.getSelectedItem() instanceof String) {
            txtItem.setSelectedIndex(txtItem.getSelectedIndex() + 1);
        } else if (txtItem.getSelectedItem() != null) {
            ExportarSyririaAbstrato exportar = (ExportarSyririaAbstrato) txtItem.getSelectedItem();
            // Each control follows one capability flag of the exporter, so a new exporter only
            // needs to answer these flags to get the right form.
            ckEmitirRelatorio.setVisible(exportar.suportaRelatorio());
            txtCaminho.setEnabled(exportar.suportaArquivo());
            ckExibir.setVisible(exportar.suportaExibirDlgContaContabil());
            btnProcurar.setEnabled(exportar.suportaArquivo());
            lblCaminho.setEnabled(exportar.suportaArquivo());
            ckValidar.setVisible(exportar.suportaValidar());
            txtMes.setVisible(exportar.suportaMes());
            // The month label follows the combo, so neither is shown alone.
            lblMes.setVisible(txtMes.isVisible());

            String textoCaminho = exportar.isCaminhoPasta() ? "Informe a Pasta:" : "Informe Caminho e Nome do arquivo:";
            lblCaminho.setText(textoCaminho);
        }
    }//GEN-LAST:event_txtItemActionPerformed

    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        selecionarCaminho();
    }//GEN-LAST:event_btnProcurarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // With no run in progress, Cancelar closes the window. During a run it cancels the export
        // and leaves the window open.
        if (threadExportar == null) {
            fechar();
        } else {
            // Set before interrupting, so the exporter sees the cancel through podeExibirErro and
            // does not show errors from the stopped run.
            podeExibirErro = false;
            threadExportar.interrupt();
        }

    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnExportarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnExportarActionPerformed
        exportar();
    }//GEN-LAST:event_btnExportarActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Exportar Syriria (Syriria)");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void txtMesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtMesActionPerformed
        // Refilling can put a different balancete class at the same place, because
        // preencherItemExportacao reads the month. Each branch adds two entries, so the saved
        // index still points at the same position in the 22-entry list.
        int idx = txtItem.getSelectedIndex();
        preencherItemExportacao();
        // Reselecting fires txtItemActionPerformed, which sets the controls again for the rebuilt
        // exporter.
        txtItem.setSelectedIndex(idx);
    }//GEN-LAST:event_txtMesActionPerformed

    /**
     * Mapa do log.
     */
    private HashMap mapaLog = new HashMap();

    /**
     * Indica se algum item crítico foi registrado na exportação atual.
     */
    private boolean problemaCritico = false;

    /**
     * Log da exportação.
     */
    private LogInterface logInterface = new LogInterface() {

        @Override
        public void setAndamento(String andamento) {
            // Called by the exporter from the export thread to show its current step as the bar
            // text.
            pbProgresso.setString(andamento);
        }

        @Override
        public boolean podeExibirErro() {
            // Returns the form's flag: true during a normal run, false once Cancelar has been
            // pressed.
            return podeExibirErro;
        }

        @Override
        public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
            // The flag is set here and again in the overload called next. It is reset when the
            // log is cleared at the start of each export, so it only reflects the current run.
            problemaCritico |= (tipoItemLog == TipoItemLog.Critico);
            // Forwards with a null id, which becomes the text "null" inside the duplicate key.
            addLogItem(item, descricao, null, tipoItemLog);
        }

        @Override
        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {

            // Sticky for the run: once a critical item is seen, the flag stays true until
            // limparLog.
            problemaCritico |= (tipoItemLog == TipoItemLog.Critico);

            Color cor;
            String tipo;

            // Maps the log level to a row colour and label. Atencao gives yellow and "Atenção",
            // Critico a light red and "Impeditivo", and any other level no colour and "Normal".
            switch (tipoItemLog) {
                case Atencao:
                    cor = Color.yellow;
                    tipo = "Atenção";
                    break;
                case Critico:
                    tipo = "Impeditivo";
                    cor = new Color(255, 180, 180);
                    break;
                default:
                    cor = null;
                    tipo = "Normal";
            }

            // Key for duplicate suppression. A null id turns into "null" in the concatenation, so
            // item "A", id null, description "x" and type "Normal" give "AnullxNormal". Logging
            // the same message twice in one run adds only one row.
            String itemBusca = item + id + descricao + tipo;

            if (!FrmExportarSyriria.this.mapaLog.containsKey(itemBusca)) {

                EddyTableModel.Row r;

                // Critical items go through addRow(0) and all others through addRow(false).
                if (tipoItemLog == TipoItemLog.Critico) {
                    r = mdlPrincipal.addRow(0);
                } else {
                    r = mdlPrincipal.addRow(false);
                }

                // Cell order matches the columns built in inicializarTabela: Tipo, Item,
                // Identificação, Descrição.
                r.setCellData(0, tipo);
                r.setCellData(2, id);
                r.setCellData(1, item);
                r.setCellData(3, descricao);
                r.setRowBackground(cor);

                // The index is read back from the model rather than assumed, so the insert event
                // names the row wherever addRow placed it.
                int idx = mdlPrincipal.getRowIndex(r);
                mdlPrincipal.fireTableRowsInserted(idx, idx);
                // Only the key matters here; the stored value is null.
                FrmExportarSyriria.this.mapaLog.put(itemBusca, null);
            }
        }

        @Override
        public boolean haProblemaCritico() {
            // Lets the exporter ask whether anything blocking has been logged in this run.
            return problemaCritico;
        }
    };

    /**
     * @return the callbackAoFinalizarProcesso
     */
    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }

    /**
     * @param callbackAoFinalizarProcesso the callbackAoFinalizarProcesso to set
     */
    public void setCallbackAoFinalizarProcesso(Callback callbackAoFinalizarProcesso) {
        this.callbackAoFinalizarProcesso = callbackAoFinalizarProcesso;
    }

    /**
     * @return the callbackAoFechar
     */
    public Callback getCallbackAoFechar() {
        return callbackAoFechar;
    }

    /**
     * @param callbackAoFechar the callbackAoFechar to set
     */
    public void setCallbackAoFechar(Callback callbackAoFechar) {
        this.callbackAoFechar = callbackAoFechar;
    }

    /**
     * @return the callbackAoIniciarProcesso
     */
    public Callback getCallbackAoIniciarProcesso() {
        return callbackAoIniciarProcesso;
    }

    /**
     * @param callbackAoIniciarProcesso the callbackAoIniciarProcesso to set
     */
    public void setCallbackAoIniciarProcesso(Callback callbackAoIniciarProcesso) {
        this.callbackAoIniciarProcesso = callbackAoIniciarProcesso;
    }

    /**
     * Método executado para inicializar a tabela.
     */
    private void inicializarTabela() {
        // Columns are added in the order addLogItem fills cells: 0 Tipo, 1 Item, 2 Identificação,
        // 3 Descrição. tblPrincipalMouseClicked reads the item from index 1.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Tipo");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        // Preferred widths in pixels, one per column in the same order. The loop runs over
        // t.length, so this array and the column count must stay equal.
        int[] t = {80, 160, 80, 380};

        // One renderer instance is shared by all four columns.
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        for (int i = 0; i < t.length; i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnExportar;
    private JButton btnProcurar;
    private JCheckBox ckEmitirRelatorio;
    private JCheckBox ckExibir;
    private JCheckBox ckValidar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    public EddyLinkLabel labAjuda1;
    private JLabel lblCaminho;
    private JLabel lblLog;
    private JLabel lblMes;
    private JProgressBar pbProgresso;
    private JPanel pnlCorpo;
    private JTextField txtCaminho;
    /**
     * Holds exporter objects and divider Strings, not text labels.
     */
    private JComboBox txtItem;
    /**
     * Holds month names. Its selected index plus one is the month passed to the exporter, and it
     * also steers which balancete class is listed.
     */
    private JComboBox txtMes;
    // End of variables declaration//GEN-END:variables
}
