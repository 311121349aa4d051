/*
 * Collects the options for an export of current accounts (contas correntes) and loads the data
 * that export needs: the balances of a stored earlier export, and the files of other bodies
 * (órgãos) to merge in. The constructor lists the stored exports from the
 * CONTABIL_TRIBUNAL_ARQUIVO table. The OK action copies the check boxes into static flags, runs
 * the checks, rebuilds the previous balances through recuperarContaCorrenteAnterior and closes the
 * dialog. The inner class Arquivo reads and checks each XML file to be merged. After the dialog is
 * disposed, code in the same package reads cancelar, mapaContasCorrentesAnterior and
 * balancetesAconsolidar from the instance.
 */
package syriria.contascorrentes;

import syriria.FrmBalancetesExportados;
import syriria.TipoBalancete;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * Modal dialog. The caller only gets results once it closes. fechar decides whether a window close
 * is allowed, and cancelar tells a cancel apart from a confirmed OK.
 */
public class DlgContaCorrente extends HotkeyDialog {

    /**
     * Set from the "Efetuar acerto" check box each time OK is pressed, before any check runs. A
     * click that fails a check still leaves the new value here. Being static, the value outlives
     * the dialog.
     */
    public static boolean acerto;
    /**
     * Set from the "Saldo anterior do arquivo armazenado" check box on OK. When true,
     * mapaContasCorrentesAnterior has been filled, but only if the OK action went on to close the
     * dialog.
     */
    public static boolean saldoAnteriorArquivoArmazenado;
    /**
     * Set from the consolidation check box on OK. When true and the panel was visible,
     * balancetesAconsolidar holds one parsed file per row of tblConsolidar.
     */
    public static boolean consolidarOutroOrgao;
    /**
     * Backs tblArquivo. Column 0 holds an Identificacao (its toString gives the formatted time),
     * and column 1 holds the observation text.
     */
    private EddyTableModel mdlArquivoAnterior;
    /**
     * The model of tblConsolidar, cast once in the constructor. Column 0 holds an Arquivo, and
     * column 1 holds the órgão label from Arquivo.getOrgao.
     */
    private javax.swing.table.DefaultTableModel mdlConsolidar;
    private Acesso acesso;
    /**
     * Month being exported. Month 1 takes its prior balances from month 14 of the previous year.
     * Other months rebuild them by adding up months 1 to mes-1 of the current year. Months below
     * 13 also trigger the per-órgão expense check on OK.
     */
    private int mes;
    private TipoBalancete tipoBalancete;
    /**
     * Read from CONTABIL_ORGAO in the constructor. Arquivo.validar compares it with the Municipio
     * of each file to be merged.
     */
    private int id_siafi;
    /**
     * This órgão's entity code. Arquivo.validar rejects any merge file whose Entidade equals it,
     * so the órgão cannot be merged with itself.
     */
    private int id_tribunal;
    /**
     * Becomes true only when the user confirms Cancelar. A confirmed OK leaves it false, so the
     * caller can tell the two closes apart.
     */
    boolean cancelar = false;
    /**
     * Static, so the file chooser reopens in the last folder used, even in a new dialog.
     */
    private static String ultimaPasta;
    /**
     * Maps getIdCorrente to the ContaCorrente holding the prior balance. It stays null until
     * recuperarContaCorrenteAnterior succeeds. A repeated id keeps the last account put.
     */
    Map<String, ContaCorrente> mapaContasCorrentesAnterior = null;
    /**
     * Filled only on a confirmed OK with consolidation shown and selected, in the same order as
     * the rows of tblConsolidar. Otherwise it stays null.
     */
    DetalheMovimentoMensal_[] balancetesAconsolidar = null;

    /** Creates new form DlgContaCorrente */
    public DlgContaCorrente(java.awt.Frame parent, int mes, Acesso acesso, TipoBalancete tipoBalancete) {
        // The dialog is modal (second argument true), so the caller waits on setVisible until it
        // is disposed.
        super(parent, true);
        this.acesso = acesso;
        this.mes = mes;
        this.tipoBalancete = tipoBalancete;
        // The components must exist before the check boxes are set and the models below are taken
        // from them.
        initComponents();
        // From exercise 2011 on, any month but January starts with the prior-balance and acerto
        // boxes cleared. January keeps the form's default, where both are selected.
        if (Global.exercicio >= 2011 && mes != 1) {
            ckSaldoAnteriorArquivoArmazenado.setSelected(false);
            ckAcerto.setSelected(false);
        }
        btImportarArquivo.setVisible(false);
        // Taken from the table before the panel is shown, so btnIncluir and validar can add rows
        // to and scan the same model.
        mdlConsolidar = (javax.swing.table.DefaultTableModel) tblConsolidar.getModel();
        iniciarTabela();
        setLocationRelativeTo(null);
        // Fills the stored-export list. When any row exists, the first is preselected (the newest,
        // since the query sorts by HORARIO descending), so OK works without a click.
        preencherTabela();
        if (tblArquivo.getRowCount() > 0) {
            tblArquivo.getSelectionModel().setSelectionInterval(0, 0);
        }
        // The consolidation panel is hidden for isolated statements. A hidden panel is why
        // jButton1ActionPerformed checks ckConsolidar.isVisible before building
        // balancetesAconsolidar.
        pnlConsolidar.setVisible(tipoBalancete != TipoBalancete.isolado);
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);
        // Expects CONTABIL_ORGAO to return a row for the current órgão. An empty result throws
        // here from Vector.get(0), and the dialog is not built.
        id_siafi = (Integer) v.get(0)[0];
        id_tribunal = (Integer) v.get(0)[1];
        // The "Anular empenhos modificados" box is shown only for the two logins named here,
        // compared case-insensitively. It stays disabled until acerto is checked.
        ckAnularEmpenho.setVisible(Global.Usuario.login.equalsIgnoreCase("SUPERVISOR") || Global.Usuario.login.equalsIgnoreCase("EDDYDATA"));
    }

    /**
     * Replaces tblArquivo's model with a new EddyTableModel holding two left-aligned columns.
     * tamanhoColunas needs one width per column, because the loop indexes it by column number.
     */
    private void iniciarTabela() {
        mdlArquivoAnterior = new EddyTableModel();
        tblArquivo.setModel(mdlArquivoAnterior);
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Horário exportação");
        c.setAlign(JLabel.LEFT);
        mdlArquivoAnterior.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Observação");
        c.setAlign(JLabel.LEFT);
        mdlArquivoAnterior.addColumn(c);
        int[] tamanhoColunas = {60, 300};
        tblArquivo.getColumnModel().getColumn(0).setCellRenderer(tblArquivo.getDefaultRenderer(Boolean.class));
        for (int i = 0; i < tblArquivo.getColumnModel().getColumnCount(); i++) {
            // This loop sets the cell renderer of every column, column 0 included, to an
            // EddyTableCellRenderer.
            tblArquivo.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblArquivo.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * One stored export as shown in column 0 of tblArquivo. horario keeps the raw timestamp,
     * exibir is the text shown, and descricao is the DESCRICAO used later to fetch that export's
     * document.
     */
    private class Identificacao {

        Timestamp horario;
        String exibir;
        String descricao;

        @Override
        public String toString() {
            return exibir;
        }
    }

    /**
     * Lists the stored exports (ARMAZENADO = 'S') of the previous period for this órgão, newest
     * first. The previous period of month 5 is month 4 of the same exercise. For month 1 it is
     * month 14 of the exercise before.
     */
    private void preencherTabela() {
        String sql;
        String especifico = null;
        // Each statement type also accepts its own suffixed description (CONS, ISOL or CONJ) next
        // to the plain one. Exports of either name are listed.
        switch (tipoBalancete) {
            case consolidado:
                especifico = "'SYRIRIA - CONTA CORRENTE CONS'";
                break;
            case isolado:
                especifico = "'SYRIRIA - CONTA CORRENTE ISOL'";
                break;
            case conjunto:
                especifico = "'SYRIRIA - CONTA CORRENTE CONJ'";
                break;
        }
        if (mes > 1) {
            sql = "select HORARIO, OBSERVACAO, DESCRICAO from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + (mes - 1) + " and DESCRICAO in ('SYRIRIA - CONTA CORRENTE', " + especifico + ") and ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ARMAZENADO = 'S'\norder by HORARIO desc";
        } else {
            sql = "select HORARIO, OBSERVACAO, DESCRICAO from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = 14 and DESCRICAO in ('SYRIRIA - CONTA CORRENTE', " + especifico + ") and ID_EXERCICIO = " + (Global.exercicio - 1) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ARMAZENADO = 'S'\norder by HORARIO desc";
        }
        Vector<Object[]> v = acesso.getVector(sql);
        EddyTableModel.Row r;
        Identificacao id;
        for (Object[] obj : v) {
            r = mdlArquivoAnterior.addRow(false);
            id = new Identificacao();
            id.horario = Util.extrairTimestamp(obj[0]);
            id.exibir = Util.parseSqlToBrTimestamp(id.horario);
            id.descricao = (String) obj[2];
            // Storing the Identificacao rather than its text keeps descricao reachable from the
            // selected row. recuperarContaCorrenteAnterior needs it.
            r.setCellData(0, id);
            r.setCellData(1, Util.extrairStr(obj[1]));
        }
        mdlArquivoAnterior.fireTableDataChanged();
    }

    /**
     * F6 does the same as the "F6 - Ok" button, by going through the same handler with a null
     * event.
     */
    @Override
    protected void eventoF6() {
        jButton1ActionPerformed(null);
    }

    /**
     * Turns on XStream's default security and then allows only types under the syriria package
     * tree. Any XML naming a class outside it fails to deserialize.
     */
    private static void permitirTipos(com.thoughtworks.xstream.XStream xstream) {
        com.thoughtworks.xstream.XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[]{"syriria.**"});
    }

    /**
     * Rebuilds the previous balances from the export selected in tblArquivo and indexes them by
     * current-account id. It returns false after an alert when a needed stored month is missing.
     * It needs a selected row, which jButton1ActionPerformed checks first. Decompression failures
     * come out as RuntimeException.
     */
    boolean recuperarContaCorrenteAnterior() {
        String sql;
        Identificacao id = (Identificacao) mdlArquivoAnterior.getValueAt(tblArquivo.getSelectedRow(), 0);
        // January reads a single document: month 14 of the previous exercise, with the DESCRICAO
        // of the selected row.
        if (mes == 1) {
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr(id.descricao) + " and ARMAZENADO = 'S' and  MES_REFERENCIA = 14 and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + (Global.exercicio - 1);
            Vector<Object[]> v = acesso.getVector(sql);
            if (v.isEmpty()) {
                Util.mensagemAlerta("O arquivo do mês 14 do ano anterior não foi armazenado no banco de dados! Armazene antes de prosseguir.");
                return false;
            }
            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            // COMPACTADO = 'S' marks a document stored compressed, which
            // FrmBalancetesExportados.descompactar unpacks first. Any other value is read as plain
            // bytes. Either way, new String uses the platform default charset.
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }
            com.thoughtworks.xstream.XStream xstream = new com.thoughtworks.xstream.XStream();
            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
            // The type allow-list is set after prepararXStream, so it works on the instance
            // already set up for these XML classes.
            permitirTipos(xstream);
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
            mapaContasCorrentesAnterior = new HashMap(balancete.getContasCorrentes().size());
            for (ContaCorrente cc : balancete.getContasCorrentes()) {
                mapaContasCorrentesAnterior.put(cc.getIdCorrente(), cc);
            }
            System.gc();
        } else {
            // Sized mes, while only indexes 0 to mes-2 get filled. For mes 4, months 1, 2 and 3 go
            // to meses[0..2], and meses[3] stays null.
            DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[mes];
            // The loop variable hides the field mes, so this.mes is the export month. The loop
            // stops at the first month not stored, so nothing is added up from a partial set.
            for (int mes = 1; mes < this.mes; ++mes) {
                // Each month is fetched under the DESCRICAO of the selected row, not under the
                // stored rows listed in the table. Every earlier month needs a stored document
                // with that same description.
                sql = "select COMPACTADO, DOCUMENTO, MES_REFERENCIA from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr(id.descricao) + " and ARMAZENADO = 'S' and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = " + mes;
                Vector<Object[]> v = acesso.getVector(sql);
                if (v.isEmpty()) {
                    Util.mensagemAlerta("O arquivo do mês " + mes + " não foi armazenado no banco de dados! Armazene antes de prosseguir.");
                    return false;
                }
                byte[] data = (byte[]) v.get(0)[1];
                String xml;
                if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                    try {
                        xml = new String(FrmBalancetesExportados.descompactar(data));
                    } catch (IOException ex) {
                        throw new RuntimeException(ex);
                    }
                } else {
                    xml = new String(data);
                }
                com.thoughtworks.xstream.XStream xstream = new com.thoughtworks.xstream.XStream();
                ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
                permitirTipos(xstream);
                DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
                meses[mes - 1] = balancete;
            }
            // Adds up months 1 to mes-1 into one DetalheMovimentoMensal_. Its current accounts
            // become the prior balances, as in the January branch.
            DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, this.mes - 1);
            mapaContasCorrentesAnterior = new HashMap(balancete.getContasCorrentes().size());
            for (ContaCorrente cc : balancete.getContasCorrentes()) {
                mapaContasCorrentesAnterior.put(cc.getIdCorrente(), cc);
            }
        }
        return true;
    }
    /**
     * Checked by formWindowClosing. Only confirmed cancel and a completed OK set it, so closing
     * the window by other means is refused.
     */
    private boolean fechar = false;

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        tblArquivo = new javax.swing.JTable();
        jButton1 = new javax.swing.JButton();
        ckSaldoAnteriorArquivoArmazenado = new javax.swing.JCheckBox();
        btImportarArquivo = new javax.swing.JButton();
        pnlConsolidar = new javax.swing.JPanel();
        ckConsolidar = new javax.swing.JCheckBox();
        txtCaminhoConsolidar = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        btnProcurar = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        tblConsolidar = new javax.swing.JTable();
        btnRemover = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        labAjuda1 = new componente.EddyLinkLabel();
        ckAcerto = new javax.swing.JCheckBox();
        ckAnularEmpenho = new javax.swing.JCheckBox();

        // DISPOSE_ON_CLOSE only takes effect when formWindowClosing returns normally. Refusing a
        // close depends on the exception thrown there.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Contas Correntes");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        tblArquivo.setFont(new java.awt.Font("DejaVu Sans", 0, 10)); // NOI18N
        jScrollPane1.setViewportView(tblArquivo);

        jButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton1.setText("F6 - Ok");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        ckSaldoAnteriorArquivoArmazenado.setFont(new java.awt.Font("Dialog", 0, 11));
        ckSaldoAnteriorArquivoArmazenado.setSelected(true);
        ckSaldoAnteriorArquivoArmazenado.setText("Saldo anterior do arquivo armazenado");
        ckSaldoAnteriorArquivoArmazenado.setOpaque(false);
        ckSaldoAnteriorArquivoArmazenado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckSaldoAnteriorArquivoArmazenadoActionPerformed(evt);
            }
        });

        btImportarArquivo.setFont(new java.awt.Font("Dialog", 0, 12));
        btImportarArquivo.setText("Importar do arquivo...");
        btImportarArquivo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btImportarArquivoActionPerformed(evt);
            }
        });

        ckConsolidar.setFont(new java.awt.Font("Dialog", 0, 11));
        ckConsolidar.setText("Consolidar com dados de outro órgão");
        ckConsolidar.setOpaque(false);

        txtCaminhoConsolidar.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Caminho do arquivo do órgão:");

        btnProcurar.setBackground(new java.awt.Color(255, 255, 255));
        btnProcurar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        tblConsolidar.setFont(new java.awt.Font("Dialog", 0, 11));
        // Column 0 is declared as Object, so it can hold an Arquivo, which is shown through its
        // toString (the path).
        tblConsolidar.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Caminho", "Órgão"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Object.class, java.lang.String.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jScrollPane3.setViewportView(tblConsolidar);

        btnRemover.setBackground(new java.awt.Color(255, 255, 255));
        btnRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        btnRemover.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoverActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(255, 255, 255));
        btnIncluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlConsolidarLayout = new javax.swing.GroupLayout(pnlConsolidar);
        pnlConsolidar.setLayout(pnlConsolidarLayout);
        pnlConsolidarLayout.setHorizontalGroup(
            pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlConsolidarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup()
                        .addComponent(txtCaminhoConsolidar, javax.swing.GroupLayout.DEFAULT_SIZE, 627, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnProcurar, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnRemover, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnIncluir, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel2)
                    .addComponent(ckConsolidar))
                .addContainerGap())
        );
        pnlConsolidarLayout.setVerticalGroup(
            pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup()
                .addComponent(ckConsolidar, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(pnlConsolidarLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtCaminhoConsolidar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnIncluir)
                    .addComponent(btnRemover)
                    .addComponent(btnProcurar))
                .addContainerGap())
        );

        jButton3.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton3.setText("Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // Starts selected, matching ckSaldoAnteriorArquivoArmazenado. The constructor clears both
        // for months after January from 2011 on.
        ckAcerto.setFont(new java.awt.Font("Dialog", 0, 11));
        ckAcerto.setSelected(true);
        ckAcerto.setText("Efetuar acerto");
        ckAcerto.setOpaque(false);
        ckAcerto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckAcertoActionPerformed(evt);
            }
        });

        ckAnularEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        ckAnularEmpenho.setText("Anular empenhos modificados");
        // Starts disabled. ckAcertoActionPerformed enables it only while acerto is checked.
        ckAnularEmpenho.setEnabled(false);
        ckAnularEmpenho.setOpaque(false);
        ckAnularEmpenho.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckAnularEmpenhoActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlConsolidar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButton3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 399, Short.MAX_VALUE)
                        .addComponent(btImportarArquivo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(ckSaldoAnteriorArquivoArmazenado, javax.swing.GroupLayout.PREFERRED_SIZE, 219, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(ckAcerto)
                        .addGap(18, 18, 18)
                        .addComponent(ckAnularEmpenho)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(ckSaldoAnteriorArquivoArmazenado, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(ckAcerto, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(ckAnularEmpenho, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlConsolidar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton3)
                    .addComponent(btImportarArquivo))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Throwing while the window is closing leaves the window-closing processing before the default
     * close operation runs, so the dialog stays open. Only a confirmed cancel or a finished OK
     * sets fechar first.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        if (!fechar) {
            throw new RuntimeException("Fechamento cancelado.");
        }
    }//GEN-LAST:event_formWindowClosing

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
    }//GEN-LAST:event_formWindowClosed

    private void btImportarArquivoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btImportarArquivoActionPerformed

    }//GEN-LAST:event_btImportarArquivoActionPerformed

    /**
     * Asks for confirmation. On yes it marks the export as cancelled and allows the close, then
     * disposes.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        if (Util.confirmado("Deseja cancelar a exportação?")) {
            cancelar = true;
            fechar = true;
            dispose();
        }
    }//GEN-LAST:event_jButton3ActionPerformed

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Exportar Contas Correntes (Syriria)");
    }//GEN-LAST:event_labAjuda1MouseClicked

    /**
     * Clearing the prior-balance box also clears acerto, because acerto needs prior balances. The
     * import button follows this box even while hidden.
     */
    private void ckSaldoAnteriorArquivoArmazenadoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckSaldoAnteriorArquivoArmazenadoActionPerformed
        btImportarArquivo.setEnabled(ckSaldoAnteriorArquivoArmazenado.isSelected());
        if (!ckSaldoAnteriorArquivoArmazenado.isSelected()) {
            ckAcerto.setSelected(false);
        }
    }//GEN-LAST:event_ckSaldoAnteriorArquivoArmazenadoActionPerformed

    /**
     * Checking acerto forces the prior-balance box on and enables empenho annulment. Unchecking
     * only disables annulment and leaves its checked state as it was.
     */
    private void ckAcertoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckAcertoActionPerformed
        if (ckAcerto.isSelected()) {
            ckSaldoAnteriorArquivoArmazenado.setSelected(true);
            ckAnularEmpenho.setEnabled(true);
        } else {
            ckAnularEmpenho.setEnabled(false);
        }
    }//GEN-LAST:event_ckAcertoActionPerformed

    /**
     * The OK action publishes the check boxes first, then runs the checks in order: a stored
     * export must be selected and loaded; without consolidation, every órgão needs expenses for
     * the month; with consolidation, at least one file is needed. Any failed check returns with
     * the dialog still open.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        acerto = ckAcerto.isSelected();
        consolidarOutroOrgao = ckConsolidar.isSelected();
        saldoAnteriorArquivoArmazenado = ckSaldoAnteriorArquivoArmazenado.isSelected();
        // The annulment choice goes to ExportarContasCorrentes even when the box is hidden or
        // disabled. In that case it carries the box's unchecked default.
        ExportarContasCorrentes.setAnularEmpenhos(ckAnularEmpenho.isSelected());
        if (ckSaldoAnteriorArquivoArmazenado.isSelected() && tblArquivo.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione uma exportação para o saldo inicial!");
            return;
        }
        // Loading happens only after a row is known to be selected, since
        // recuperarContaCorrenteAnterior reads the selected row without checking it.
        if (ckSaldoAnteriorArquivoArmazenado.isSelected() && !recuperarContaCorrenteAnterior()) {
            return;
        }
        // Combined (conjunto) and consolidated statements for months 1 to 12, without file
        // consolidation, need each row of CONTABIL_ORGAO to have a nonzero debit sum on plan
        // account 522910100 for the month. The first órgão whose sum is zero stops the export.
        if (mes < 13 && (tipoBalancete == TipoBalancete.conjunto || tipoBalancete == TipoBalancete.consolidado) && !ckConsolidar.isSelected()) {
            String sql = "select ID_ORGAO from CONTABIL_ORGAO";
            Vector<Object[]> orgaos = acesso.getVector(sql);
            for (Object[] row : orgaos) {
                sql = "select sum(R.VL_DEBITO) as VL_DEBITO from CONTABIL_RAZAO R\n"
                        + "inner join CONTABIL_PLANO_CONTA P on R.ID_REGPLANO = P.ID_REGPLANO\n"
                        + "where P.ID_PLANO = '522910100' and R.MES = " + mes + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.ID_ORGAO = " + Util.quotarStr(Util.extrairStr(row[0])) + "\n";
                // A sum of exactly 0 fails the check. What getPrimeiroValorDbl returns when the
                // sum has no rows is up to that method.
                double count = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);
                if (count == 0) {
                    Util.mensagemAlerta("O órgão " + row[0] + " não possui despesas contabilizadas no mês exportado!");
                    return;
                }
            }
        } else if (ckConsolidar.isSelected() && mdlConsolidar.getRowCount() == 0) {
            Util.mensagemAlerta("Não há arquivos a serem consolidados! Adicione antes de prosseguir.");
            return;
        }
        // Set before dispose, so formWindowClosing lets this close through.
        fechar = true;
        if (ckConsolidar.isVisible() && ckConsolidar.isSelected()) {
            // Copies the parsed statements out of the table rows in row order. The Arquivo objects
            // themselves are not kept.
            balancetesAconsolidar = new DetalheMovimentoMensal_[mdlConsolidar.getRowCount()];
            for (int i = 0; i < mdlConsolidar.getRowCount(); ++i) {
                balancetesAconsolidar[i] = ((Arquivo) mdlConsolidar.getValueAt(i, 0)).balancete;
            }
        }
        dispose();
        System.gc();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Reads every path typed in txtCaminhoConsolidar, separated by ';', on a background thread
     * while an indeterminate progress dialog is shown. An empty field is caught before the dialog
     * opens.
     */
    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
        dlg.getLabel().setText("Carregando XML...");
        dlg.setIndeterminado(true);
        if (txtCaminhoConsolidar.getText().length() == 0) {
            Util.mensagemAlerta("Digite um caminho para importar!");
            return;
        }
        dlg.setVisible(true);
        new Thread() {

            @Override
            public void run() {
                // Paths are split on ';' and each is trimmed, which removes the space btnProcurar
                // puts after each separator. For "/a.xml; /b.xml" it reads "/a.xml" and "/b.xml".
                String[] files = txtCaminhoConsolidar.getText().split(";");
                try {
                    for (String file : files) {
                        try {
                            // A path whose file fails to open, parse or validate is reported on
                            // its own, and the loop goes on to the next path. Validation messages
                            // arrive as RuntimeException and are shown as they are.
                            Arquivo a = new Arquivo(file.trim());
                            mdlConsolidar.addRow(new Object[]{a, a.getOrgao()});
                            // Runs after each file added. A failing path leaves the field as it
                            // was unless an earlier path in the same batch succeeded and cleared
                            // it.
                            txtCaminhoConsolidar.setText("");
                            mdlConsolidar.fireTableRowsInserted(mdlConsolidar.getRowCount(), mdlConsolidar.getRowCount());
                            // Adding any file turns consolidation on, so OK treats the list as
                            // wanted.
                            ckConsolidar.setSelected(true);
                        } catch (FileNotFoundException ex) {
                            Util.erro("Arquivo não encontrado!", ex);
                        } catch (IOException ex) {
                            Util.erro("Erro ao acessar arquivo!", ex);
                        } catch (RuntimeException ex) {
                            Util.mensagemErro(ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                } finally {
                    // The progress dialog is disposed even when a path throws something the inner
                    // catches do not handle.
                    dlg.dispose();
                }
            }
        }.start();

    }//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * Removes the selected merge file from the model. Without a selection it only alerts.
     */
    private void btnRemoverActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRemoverActionPerformed
        if (tblConsolidar.getSelectedRow() != -1) {
            mdlConsolidar.removeRow(tblConsolidar.getSelectedRow());
            mdlConsolidar.fireTableRowsDeleted(tblConsolidar.getSelectedRow(), tblConsolidar.getSelectedRow());
            System.gc();
        } else {
            Util.mensagemAlerta("Selecione um arquivo!");
        }
    }//GEN-LAST:event_btnRemoverActionPerformed

    /**
     * Joins the chosen files into txtCaminhoConsolidar in the same '; '-separated form btnIncluir
     * splits. Nothing is loaded until btnIncluir runs.
     */
    private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        JFileChooser arquivo = new JFileChooser(ultimaPasta);
        arquivo.setMultiSelectionEnabled(true);
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            StringBuilder sb = new StringBuilder();
            for (File f : arquivo.getSelectedFiles()) {
                sb.append("; ").append(f.getAbsoluteFile().toString());
            }
            // Drops the leading "; " left by the loop. For files /a.xml and /b.xml, "; /a.xml;
            // /b.xml" becomes "/a.xml; /b.xml".
            sb.delete(0, 2);
            txtCaminhoConsolidar.setText(sb.toString());
            // Remembers the folder of the selected file as the starting folder for the next
            // chooser.
            ultimaPasta = arquivo.getSelectedFile().getAbsoluteFile().getParent();
        }
    }//GEN-LAST:event_btnProcurarActionPerformed

    private void ckAnularEmpenhoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckAnularEmpenhoActionPerformed
    }//GEN-LAST:event_ckAnularEmpenhoActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btImportarArquivo;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnProcurar;
    private javax.swing.JButton btnRemover;
    /**
     * Public, so code outside the class can read and set these boxes and the help label directly.
     */
    public javax.swing.JCheckBox ckAcerto;
    public javax.swing.JCheckBox ckAnularEmpenho;
    private javax.swing.JCheckBox ckConsolidar;
    private javax.swing.JCheckBox ckSaldoAnteriorArquivoArmazenado;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane3;
    public componente.EddyLinkLabel labAjuda1;
    private javax.swing.JPanel pnlConsolidar;
    private javax.swing.JTable tblArquivo;
    private javax.swing.JTable tblConsolidar;
    private javax.swing.JTextField txtCaminhoConsolidar;
    // End of variables declaration//GEN-END:variables

    private class Arquivo {

        /**
         * Set only after validar passes, so a stored Arquivo always carries its source path.
         */
        private String caminho;
        private DetalheMovimentoMensal_ balancete;

        /**
         * Checks a parsed file in this order: same municipality as id_siafi, same exercise, same
         * month as the export, an entity other than this órgão, and a document type containing
         * both "ISOLADO" and "CONTA-CORRENTE". It then rejects a file whose entity is already in
         * the table. The first failing check throws a RuntimeException with its message.
         */
        private void validar() {
            if (balancete.getDescritor().Municipio != id_siafi) {
                throw new RuntimeException("Município do arquivo não confere com o município do sistema!");
            } else if (balancete.getDescritor().AnoExercicio != Global.exercicio) {
                throw new RuntimeException("Exercício do arquivo não confere com o exercício do sistema!");
            } else if (balancete.getDescritor().getMesExercicio() != mes) {
                throw new RuntimeException("Mês do arquivo não confere com o mês que está sendo exportado!");
            } else if (id_tribunal == balancete.getDescritor().Entidade) {
                throw new RuntimeException("A entidade do arquivo é a mesma que está sendo exportada!");
            } else if (balancete.getDescritor().TipoDocumento.indexOf("ISOLADO") == -1 || balancete.getDescritor().TipoDocumento.indexOf("CONTA-CORRENTE") == -1) {
                throw new RuntimeException("O tipo de documento do arquivo não é conta corrente isolado!");
            }
            for (int i = 0; i < mdlConsolidar.getRowCount(); ++i) {
                // Relies on equals below, which compares only Entidade. Two different files for
                // the same entity count as duplicates.
                if (mdlConsolidar.getValueAt(i, 0).equals(this)) {
                    throw new RuntimeException("Essa entidade já foi adicionada!");
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Arquivo) {
                Arquivo aq2 = (Arquivo) obj;
                return balancete.getDescritor().Entidade == aq2.balancete.getDescritor().Entidade;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 89 * hash + (this.balancete != null ? balancete.getDescritor().Entidade : 0);
            return hash;
        }

        /**
         * Parses the file with a restricted XStream, then validates it. A file that fails to parse
         * becomes RuntimeException "Arquivo inválido!", and a validation failure propagates as
         * thrown. The stream is closed in every case.
         */
        public Arquivo(String caminho) throws FileNotFoundException, IOException {
            FileInputStream fis = new FileInputStream(caminho);
            try {
                com.thoughtworks.xstream.XStream x = new com.thoughtworks.xstream.XStream();
                // Exercise 0 is passed here, while recuperarContaCorrenteAnterior passes
                // Global.exercicio. The exercise of the file is then checked by validar instead.
                ExportarContasCorrentes.prepararXStream(x, null, 0);
                permitirTipos(x);
                try {
                    balancete = (DetalheMovimentoMensal_) x.fromXML(fis);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new RuntimeException("Arquivo inválido!");
                }
                validar();
                this.caminho = caminho;
            } finally {
                fis.close();
                System.gc();
            }
        }

        @Override
        public String toString() {
            return getCaminho();
        }

        public String getCaminho() {
            return caminho;
        }

        public DetalheMovimentoMensal_ getBalancete() {
            return balancete;
        }

        /**
         * Labels the file as "ID_ORGAO - NOME" of the local órgão whose ID_TRIBUNAL matches the
         * file's Entidade. When no row matches, the label is "Desconhecido: " followed by the
         * number.
         */
        public String getOrgao() {
            String sql = "select ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_TRIBUNAL = " + balancete.getDescritor().Entidade;
            Vector<Object[]> v = acesso.getVector(sql);
            return !v.isEmpty() ? (String) v.get(0)[0] : "Desconhecido: " + balancete.getDescritor().Entidade;
        }
    }
}
