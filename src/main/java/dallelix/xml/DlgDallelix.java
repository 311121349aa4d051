/*
 * Builds an XBRL export from accounting data through a modal Swing dialog. The user picks an item
 * in txtItem, which makes txtItemActionPerformed show and refill txtBim for RREO or RGF, then
 * chooses a destination path and presses Exportar. exportar validates the inputs, reads the
 * municipality code and starts a worker thread that runs dca, rreo or rgf. Each of these collects
 * DallelixCor facts and Context entries from a chain of section builders, sets static fields on
 * EstruturaContext, wraps the results in an Xbrl with a schema reference and a BRL unit, and hands
 * it to DallelixArquivo. The threadExportar field is what stops a second export from starting
 * while one is running.
 */
package dallelix.xml;

import syriria.ppl.xml.Attribute;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modal dialog that exports the DALLELIX XBRL file for one of three items: DCA (annual), RREO (per
 * bimester) or RGF (per quadrimester). The export runs on a separate thread, started from the
 * Exportar button.
 */
public class DlgDallelix extends JDialog {

    /**
     * Database access handed to every section builder; getCodigoIBGE and possuiNotasExplicativas
     * also use it to open their own transactions through novaTransacao.
     */
    private final Acesso acesso;
    /**
     * Non-null while an export runs: exportar starts a worker only when this is null, the worker's
     * finally and its interrupt override set it back to null, and btFecharActionPerformed asks for
     * confirmation while it is set.
     */
    private Thread threadExportar;
    private JButton btFechar;
    private JButton btnImportar;
    private JButton btnProcurar;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JLabel lblBim;
    private JLabel lblCaminho;
    private JLabel lblLog;
    private JLabel lblTitulo;
    private JProgressBar pbProgresso;
    /**
     * Shared period combo used by both RREO and RGF; its items are CampoValor whose id is the last
     * month of the period as text, e.g. "6" for the 3º BIMESTRE and "8" for the 2º QUADRIMESTRE.
     */
    private JComboBox txtBim;
    private JTextField txtCaminho;
    /**
     * Selected index picks the export: 0 runs dca, 1 runs rreo, 2 runs rgf, and -1 means nothing
     * is chosen yet.
     */
    private JComboBox txtItem;
    private JTextArea txtLog;

    /**
     * initComponents must run first because the fill methods and visibility calls below work on
     * the combos and labels it creates.
     */
    public DlgDallelix(Frame parent, Acesso acesso) {
        super(parent, true);
        this.acesso = acesso;
        this.initComponents();
        this.setLocationRelativeTo(parent);
        pbProgresso.setVisible(false);
        // Both combos end with nothing selected, so the user must choose an item and, for RREO or
        // RGF, a period before exportar accepts the request.
        preencherItemExportacao();
        preencherBimestre();
        // The period row stays hidden until txtItemActionPerformed shows it for RREO or RGF.
        lblBim.setVisible(false);
        txtBim.setVisible(false);
    }

    /**
     * Checks run in a fixed order: the path, then the municipality code, then the period. The
     * database query for the code runs on every click, before the path check. When an export is
     * already running, the click does nothing.
     */
    private void exportar() {
        // getCodigoIBGE returns "" when the query finds no row or fails, so that case falls
        // through to the DALLELIX code alert below.
        String codigoIBGE = this.getCodigoIBGE();
        if (txtCaminho.getText().isEmpty()) {
            Util.mensagemAlerta("Informe o caminho para exportação!");
        } else if (codigoIBGE != null && !codigoIBGE.equals("")) {
            // Index 1 (RREO) and index 2 (RGF) read txtBim's selected item in the worker. Without
            // these checks, a null item would reach getId() there and throw a
            // NullPointerException.
            if (txtItem.getSelectedIndex() == 1 && txtBim.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Informe o bimestre!");
                return;
            }
            if (txtItem.getSelectedIndex() == 2 && txtBim.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Informe o quadrimestre!");
                return;
            }
            if (threadExportar == null) {
                // Anonymous Thread subclass that overrides start, run and interrupt so the button,
                // the progress bar and threadExportar stay in step with the worker's life.
                threadExportar = new Thread() {
                    @Override
                    public void start() {
                        btnImportar.setEnabled(false);
                        pbProgresso.setVisible(true);
                        super.start();
                    }

                    @Override
                    public void run() {
                        try {
                            // The code is stored in a static field before any builder is created,
                            // so it is already set when dca, rreo or rgf run.
                            EstruturaContext.codigoIBGE = codigoIBGE;

                            // The item index is read again here, on the worker. An index of -1
                            // matches no case, so the thread just falls through to finally without
                            // writing anything.
                            switch (txtItem.getSelectedIndex()) {
                                case 0:
                                    dca();
                                    break;
                                case 1:
                                    rreo();
                                    break;
                                case 2:
                                    rgf();
                                    break;
                            }
                        } finally {
                            // Running in finally means the button comes back, the bar hides and a
                            // new export is allowed even when a builder throws.
                            btnImportar.setEnabled(true);
                            pbProgresso.setVisible(false);
                            threadExportar = null;
                        }
                    }

                    @Override
                    public void interrupt() {
                        super.interrupt();
                        threadExportar = null;
                        btnImportar.setEnabled(true);
                    }
                };
                threadExportar.start();
            }
        } else {
            Util.mensagemAlerta("Preencha o código do DALLELIX da prefeitura!");
        }
    }

    /**
     * The chooser opens only after an item is selected. On approval the absolute path of the
     * chosen file replaces the text field; cancelling leaves it unchanged.
     */
    private void selecionarCaminho() {
        if (txtItem.getSelectedIndex() != -1) {
            JFileChooser arquivo = new JFileChooser();
            if (arquivo.showSaveDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
                txtCaminho.setText(cam);
            }
        }
    }

    /**
     * With novaLinha true, two line breaks go before the text. On an empty log, addLog("Exportando
     * arquivo...", true) gives "\n\nExportando arquivo...". The caret is then moved to the end of
     * the document so the scroll pane follows the newest line.
     */
    private void addLog(String linha, boolean novaLinha) {
        if (novaLinha) {
            txtLog.setText(txtLog.getText() + "\n\n" + linha);
        } else {
            txtLog.setText(txtLog.getText() + linha);
        }
        txtLog.setCaretPosition(txtLog.getDocument().getLength());
    }

    /**
     * The order of these items sets the indexes that exportar, the worker's switch and
     * txtItemActionPerformed test: 0 DCA, 1 RREO, 2 RGF. Reordering them changes which export
     * runs.
     */
    private void preencherItemExportacao() {
        txtItem.removeAllItems();
        txtItem.addItem("Dallelix DCA");
        txtItem.addItem("Dallelix RREO");
        txtItem.addItem("Dallelix RGF");
        txtItem.setSelectedIndex(-1);
    }

    /**
     * The k-th bimester's id is 2k, its last month: the 1º gives "2" and the 6º gives "12".
     */
    private void preencherBimestre() {
        txtBim.removeAllItems();
        txtBim.addItem(new CampoValor("1º BIMESTRE", "2"));
        txtBim.addItem(new CampoValor("2º BIMESTRE", "4"));
        txtBim.addItem(new CampoValor("3º BIMESTRE", "6"));
        txtBim.addItem(new CampoValor("4º BIMESTRE", "8"));
        txtBim.addItem(new CampoValor("5º BIMESTRE", "10"));
        txtBim.addItem(new CampoValor("6º BIMESTRE", "12"));
        txtBim.setSelectedIndex(-1);
    }

    /**
     * The k-th quadrimester's id is 4k: the 1º gives "4" and the 3º gives "12". Both fill methods
     * clear the combo first and leave the selection at -1.
     */
    private void preencherQuadrimestre() {
        txtBim.removeAllItems();
        txtBim.addItem(new CampoValor("1º QUADRIMESTRE", "4"));
        txtBim.addItem(new CampoValor("2º QUADRIMESTRE", "8"));
        txtBim.addItem(new CampoValor("3º QUADRIMESTRE", "12"));
        txtBim.setSelectedIndex(-1);
    }

    /**
     * Runs six sections in a fixed order, moving the progress bar from 1 to 6. Later builders take
     * contasCorrentes or contContext from earlier ones, so the order matters. Setting
     * EstruturaContext.mes to 0 marks the export as annual, unlike rreo and rgf, which set a
     * month.
     */
    private void dca() {
        DallelixArquivo dallelixArquivo = new DallelixArquivo();
        List<DallelixCor> dallelixCors = new ArrayList<>();
        List<Context> contexts = new ArrayList<>();
        EstruturaContext.mes = 0;

        pbProgresso.setMaximum(6);
        txtLog.setText("");
        addLog("Exportando arquivo...", true);

        addLog("Balanço Patrimonial...", true);
        // Patrimonial must come first: its getContasCorrentes is passed to the revenue, expense
        // and expense-by-function builders.
        Patrimonial patrimonial = new Patrimonial(acesso);
        dallelixCors.addAll(patrimonial.getBalancosPatrimonais());
        contexts.addAll(patrimonial.getContexts());
        pbProgresso.setValue(1);

        addLog("Receita Orçamentária...", true);
        ReceitaOrcamentaria receitaOrcamentaria = new ReceitaOrcamentaria(acesso, patrimonial.getContasCorrentes());
        dallelixCors.addAll(receitaOrcamentaria.getReceitaOrcamentaria());
        contexts.addAll(receitaOrcamentaria.getContexts());
        pbProgresso.setValue(2);

        addLog("Despesa Orçamentária...", true);
        DespesaOrcamentaria despesaOrcamentaria = new DespesaOrcamentaria(acesso, patrimonial.getContasCorrentes());
        dallelixCors.addAll(despesaOrcamentaria.getDespesaOrcamentaria());
        contexts.addAll(despesaOrcamentaria.getContexts());
        pbProgresso.setValue(3);

        addLog("Restos a Pagar...", true);
        RestosPagar restosPagar = new RestosPagar(acesso);
        dallelixCors.addAll(restosPagar.getBalancoRestosPagar());
        contexts.addAll(restosPagar.getContexts());
        pbProgresso.setValue(4);

        addLog("Despesa por Função...", true);
        DespesaPorFuncao despesaFuncao = new DespesaPorFuncao(acesso, patrimonial.getContasCorrentes());
        dallelixCors.addAll(despesaFuncao.getDespesaPorSubfuncao());
        contexts.addAll(despesaFuncao.getContexts());
        pbProgresso.setValue(5);

        addLog("Restos a Pagar por Função...", true);
        // This builder takes values from both despesaFuncao and restosPagar, so it must run after
        // both of them.
        RestosPorFuncao restoFuncao = new RestosPorFuncao(acesso, despesaFuncao.getContContext(), restosPagar.getContasCorrentes());
        dallelixCors.addAll(restoFuncao.getRestosPorFuncao());
        contexts.addAll(restoFuncao.getContexts());
        pbProgresso.setValue(6);

        // Notes are added only when possuiNotasExplicativas counts at least one row. This step
        // does not move the progress bar, which stays at 6. It depends on restoFuncao's
        // contContext.
        if (possuiNotasExplicativas()) {
            Nota notasExplicativas = new Nota(acesso, restoFuncao.getContContext());
            dallelixCors.addAll(notasExplicativas.getNotasExplicativas());
            contexts.addAll(notasExplicativas.getContexts());
        }

        // DCA uses the current exercise year, while rreo and rgf pass Global.exercicio - 1.
        Xbrl xbrl = new Xbrl(Global.exercicio);
        // The DCA schema is dated December 31 of the current exercise year. For example, exercise
        // 2023 gives dallelix-dcamunicipios_2023-12-31.xsd.
        String href = "rep/dca/ep_dcamunicipios/dallelix-dcamunicipios_" + Global.exercicio + "-12-31.xsd";
        xbrl.setSchemaRef(new SchemaRef(new Attribute("simple"), new Attribute(href)));
        xbrl.setContexts(contexts);
        xbrl.setUnit(new Unit(new Attribute("BRL"), "iso4217:BRL"));
        xbrl.setDallelixCors(dallelixCors);

        // The file goes to whatever text is in txtCaminho, whether it was typed or chosen through
        // the chooser.
        dallelixArquivo.exportar(txtCaminho.getText(), xbrl);

        addLog("Arquivo exportado...", true);
        Util.mensagemInformacao("Exportação Concluída!");
        // Of the three exports, only DCA offers a printed report, built from the same fact and
        // context lists that were written to the file.
        if (Util.confirmado("Deseja imprimir o relatório?")) {
            RptDallelixDca rpt = new RptDallelixDca(acesso, dallelixCors, contexts, this);
            rpt.exibirRelatorio();
        }
    }

    /**
     * Reads the bimester's last month from the CampoValor id and stores it in
     * EstruturaContext.mes, together with the bimestral flag, before any builder runs. Each of the
     * three sections moves the progress bar by one.
     */
    private void rreo() {
        DallelixArquivo dallelixArquivo = new DallelixArquivo();
        List<DallelixCor> dallelixCors = new ArrayList<>();
        List<Context> contexts = new ArrayList<>();

        // For example, choosing "2º BIMESTRE" gives the id "4", so bim = 4 and mes = 4.
        int bim = Util.extrairInteiro(((CampoValor) txtBim.getSelectedItem()).getId());
        EstruturaContext.mes = bim;
        EstruturaContext.bimestral = true;

        pbProgresso.setMaximum(3);
        txtLog.setText("");
        addLog("Exportando arquivo...", true);

        addLog("Receita...", true);
        // ReceitaRreo runs first because its getContasCorrentes is passed to both the expense
        // builders that follow.
        ReceitaRreo receitaRreo = new ReceitaRreo(acesso, bim);
        dallelixCors.addAll(receitaRreo.getReceitasRreo());
        contexts.addAll(receitaRreo.getContexts());
        pbProgresso.setValue(1);

        addLog("Despesa...", true);
        DespesaRreo despesaRreo = new DespesaRreo(acesso, bim, receitaRreo.getContasCorrentes());
        dallelixCors.addAll(despesaRreo.getDespesasRreo());
        contexts.addAll(despesaRreo.getContexts());
        pbProgresso.setValue(2);

        addLog("Despesa Por Função...", true);
        DespesaPorFuncaoRreo despesaPorFuncaoRreo = new DespesaPorFuncaoRreo(acesso, bim, receitaRreo.getContasCorrentes());
        dallelixCors.addAll(despesaPorFuncaoRreo.getDespesasPorFuncaoRreo());
        contexts.addAll(despesaPorFuncaoRreo.getContexts());
        pbProgresso.setValue(3);

        // The Xbrl and the schema both use the previous year. For exercise 2024 the href ends in
        // dallelix-rreo-municipios_2023-12-31.xsd.
        Xbrl xbrl = new Xbrl(Global.exercicio - 1);
        String href = "rep/rreo/ep_municipios/dallelix-rreo-municipios_" + (Global.exercicio - 1) + "-12-31.xsd";
        xbrl.setSchemaRef(new SchemaRef(new Attribute("simple"), new Attribute(href)));
        xbrl.setContexts(contexts);
        xbrl.setUnit(new Unit(new Attribute("BRL"), "iso4217:BRL"));
        xbrl.setDallelixCors(dallelixCors);

        dallelixArquivo.exportar(txtCaminho.getText(), xbrl);

        addLog("Arquivo exportado...", true);
        Util.mensagemInformacao("Exportação Concluída!");
    }

    /**
     * Builds a single Gestão Fiscal section for the chosen quadrimester, so the progress bar's
     * maximum is 1. The quadrimester's last month goes into EstruturaContext.mes.
     */
    private void rgf() {
        DallelixArquivo dallelixArquivo = new DallelixArquivo();
        List<DallelixCor> dallelixCors = new ArrayList<>();
        List<Context> contexts = new ArrayList<>();

        // For example, "2º QUADRIMESTRE" has the id "8", so quadrimestre = 8, and that same value
        // goes to both EstruturaContext.mes and GestaoFiscal.
        int quadrimestre = Util.extrairInteiro(((CampoValor) txtBim.getSelectedItem()).getId());
        EstruturaContext.mes = quadrimestre;

        pbProgresso.setMaximum(1);
        txtLog.setText("");
        addLog("Exportando arquivo...", true);

        addLog("Gestão Fiscal...", true);
        GestaoFiscal gestaoFiscal = new GestaoFiscal(acesso, quadrimestre);
        dallelixCors.addAll(gestaoFiscal.getGestaoFiscal());
        contexts.addAll(gestaoFiscal.getContexts());
        pbProgresso.setValue(1);

        // As in rreo, the year is exercicio - 1. Exercise 2024 gives
        // dallelix-rgf-estadosmunicipios_2023-12-31.xsd.
        Xbrl xbrl = new Xbrl(Global.exercicio - 1);
        String href = "rep/rgf/ep_estadosmunicipios/dallelix-rgf-estadosmunicipios_" + (Global.exercicio - 1) + "-12-31.xsd";
        xbrl.setSchemaRef(new SchemaRef(new Attribute("simple"), new Attribute(href)));
        xbrl.setContexts(contexts);
        xbrl.setUnit(new Unit(new Attribute("BRL"), "iso4217:BRL"));
        xbrl.setDallelixCors(dallelixCors);

        dallelixArquivo.exportar(txtCaminho.getText(), xbrl);

        addLog("Arquivo exportado...", true);
        Util.mensagemInformacao("Exportação Concluída!");
    }

    /**
     * Reads ID_IBGE from the first CONTABIL_ORGAO row whose ID_ORGAO is '020000', using a fresh
     * transaction that is closed in finally. A NULL column comes back as null, which exportar also
     * treats as a missing code.
     */
    private String getCodigoIBGE() {
        String sql = "SELECT O.ID_IBGE "
                + "\nFROM CONTABIL_ORGAO O "
                + "\nWHERE ID_ORGAO = '020000'";
        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                return rs.getString("ID_IBGE");
            }
        } catch (SQLException ex) {
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
        return "";
    }

    /**
     * Counts the explanatory notes for the current Global.Orgao.id and Global.exercicio. It
     * returns true only when the count is greater than zero; a query error or an empty result
     * gives false.
     */
    private boolean possuiNotasExplicativas() {
        String sql = "SELECT COUNT(*) "
                + "\nFROM CONTABIL_NOTA_EXPLICATIVA "
                + "\nWHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND ID_EXERCICIO = " + Global.exercicio;
        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                return rs.getInt(1) > 0;
            }
        } catch (SQLException ex) {
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
        return false;
    }

    public void fechar() {
        dispose();
    }

    /**
     * Creates the widgets, connects each button and the item combo to its handler method, and
     * arranges everything with GroupLayout.
     */
    private void initComponents() {

        btnImportar = new JButton();
        pbProgresso = new JProgressBar();
        lblTitulo = new JLabel();
        btFechar = new JButton();
        lblLog = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtLog = new JTextArea();
        lblCaminho = new JLabel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();
        jLabel4 = new JLabel();
        txtItem = new JComboBox<>();
        txtBim = new JComboBox();
        lblBim = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar DALLELIX");

        btnImportar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImportar.setText("Exportar");
        // The Exportar button only triggers exportar; the validation and the thread handling live
        // there.
        btnImportar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        pbProgresso.setVisible(false);

        lblTitulo.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        lblTitulo.setText("Exportar DALLELIX");

        btFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btFechar.setText("Fechar");
        btFechar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btFecharActionPerformed(evt);
            }
        });

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        txtLog.setColumns(20);
        txtLog.setFont(new java.awt.Font("Dialog", 0, 13));
        txtLog.setRows(5);
        jScrollPane1.setViewportView(txtLog);

        lblCaminho.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCaminho.setText("Informe Caminho e Nome do arquivo:");

        txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11));

        btnProcurar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Item:");

        txtItem.setFont(new java.awt.Font("Dialog", 0, 11));
        // Changing the item runs txtItemActionPerformed, which shows, hides and refills the period
        // row.
        txtItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtItemActionPerformed(evt);
            }
        });

        txtBim.setFont(new java.awt.Font("Dialog", 0, 11));

        lblBim.setFont(new java.awt.Font("Dialog", 0, 11));
        lblBim.setText("Bimestre:");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(pbProgresso, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(btnImportar, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(btFechar, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 638, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(lblCaminho)
                                                        .addComponent(txtCaminho, javax.swing.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnProcurar)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(jLabel4)
                                                                .addGap(257, 257, 257))
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addGap(0, 0, Short.MAX_VALUE)
                                                                .addComponent(txtItem, javax.swing.GroupLayout.PREFERRED_SIZE, 279, javax.swing.GroupLayout.PREFERRED_SIZE))))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(lblTitulo)
                                                        .addComponent(lblLog)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(lblBim)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(txtBim, javax.swing.GroupLayout.PREFERRED_SIZE, 134, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(lblTitulo)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblCaminho)
                                        .addComponent(jLabel4))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(txtCaminho, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnProcurar)
                                        .addComponent(txtItem, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblBim)
                                        .addComponent(txtBim, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(lblLog)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(pbProgresso, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(btnImportar)
                                        .addComponent(btFechar))
                                .addContainerGap())
        );

        // The dialog is first centered on the screen here; the constructor then calls
        // setLocationRelativeTo(parent), which replaces this position.
        setSize(new java.awt.Dimension(674, 423));
        setLocationRelativeTo(null);
    }

    private void btnImportarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImportarActionPerformed
        exportar();
    }//GEN-LAST:event_btnImportarActionPerformed

    /**
     * When no export is running, the dialog closes at once. Otherwise it needs confirmation, then
     * interrupts the worker through the override and disposes the dialog.
     */
    private void btFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btFecharActionPerformed
        if (threadExportar == null) {
            fechar();
        } else if (Util.confirmado("Deseja realmente fechar")) {
            threadExportar.interrupt();
            fechar();
        }
    }//GEN-LAST:event_btFecharActionPerformed

    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        selecionarCaminho();
    }//GEN-LAST:event_btnProcurarActionPerformed

    /**
     * RREO and RGF share lblBim and txtBim, and each switch refills the combo, so any period
     * picked before the switch is lost and its selection goes back to -1.
     */
    private void txtItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtItemActionPerformed

        switch (txtItem.getSelectedIndex()) {
            case 1:
                lblBim.setVisible(true);
                lblBim.setText("Bimestre");
                preencherBimestre();
                txtBim.setVisible(true);
                break;
            case 2:
                lblBim.setVisible(true);
                lblBim.setText("Quadrimestre");
                preencherQuadrimestre();
                txtBim.setVisible(true);
                break;
            // Covers DCA (index 0) and no selection (-1). The path label changes only for index 0;
            // the RREO and RGF cases leave lblCaminho as it is.
            default:
                lblBim.setVisible(false);
                txtBim.setVisible(false);
                if (txtItem.getSelectedIndex() != -1) {
                    lblCaminho.setText("Informe a Pasta:");
                }
                break;
        }
    }//GEN-LAST:event_txtItemActionPerformed

}
