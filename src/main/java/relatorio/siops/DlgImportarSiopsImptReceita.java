/*
 * Reads a semicolon-separated text file into a preview table and, on request, writes each data row
 * to contabil_siops_layout_receita. Choosing a file with Navegar runs preencherTabela, which only
 * fills the table. Importar starts a worker thread that runs abrirArquivo, which parses the file
 * again, refills the table and issues one INSERT per row. Both parsers use the instance fields
 * id_planilha, codigo and v0 to v20 as scratch space for the current row. Closing the progress
 * dialog interrupts the worker, which stops the loop between rows.
 */
package relatorio.siops;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Modal dialog that previews and imports the receita layout file; the table, the parsing code and
 * the INSERT all assume the same 26-position row shape.
 */
public class DlgImportarSiopsImptReceita extends javax.swing.JDialog {

    /**
     * Model of tblPrincipal, taken in the constructor only after initComponents has installed it;
     * holds 26 columns: ID, CÓDIGO, V0 to V21, LINHA and COLUNA.
     */
    private EddyTableModel mdlPrincipal;
    private Acesso acesso;
    /**
     * Built once with this dialog as owner and reused; abrirArquivo disposes it at the end of an
     * import or on a general error.
     */
    private DlgProgresso progresso = new DlgProgresso(this, 0, 0);
    /**
     * Worker running abrirArquivo; it is non-null only while an import runs, because the cancel
     * handler and abrirArquivo's finally block both reset it to null.
     */
    private Thread thread;
    /**
     * Import date written to dt_importacao; it is taken from Util.hoje only when Util.isBrDate
     * accepts it, so otherwise it keeps its earlier value or stays null, and literal then writes
     * the text 'null'.
     */
    private String DataInformada;
    /**
     * Per-row scratch value, overwritten for each parsed line and read by the table fill and the
     * INSERT of that same line.
     */
    private String id_planilha = "";
    private String codigo = "";
    /**
     * Scratch values for the current line, copied from split positions 2 to 22 in order (v0 from
     * index 2 up to v20 from index 22).
     */
    private String v0 = "";
    private String v1 = "";
    private String v2 = "";
    private String v3 = "";
    private String v4 = "";
    private String v5 = "";
    private String v6 = "";
    private String v7 = "";
    private String v8 = "";
    private String v9 = "";
    private String v10 = "";
    private String v11 = "";
    private String v12 = "";
    private String v13 = "";
    private String v14 = "";
    private String v15 = "";
    private String v16 = "";
    private String v17 = "";
    private String v18 = "";
    private String v19 = "";
    private String v20 = "";
    private String v21 = "";
    /**
     * Both parse loops declare a local String named linha that shadows this field, so the
     * assignments from position 23, cell 24 and the INSERT all use the local rather than this
     * field.
     */
    private String linha = "";
    private String coluna = "";
    /**
     * Last file handed to a parser; both parsers set it before opening their reader and read it
     * back through this field.
     */
    private File arquivo;
    /**
     * Set by getIdImportacao from the table's current maximum, or to 1 when there is none.
     */
    private int idImportacao;

    /**
     * Opens modally over Global.principal. The model cast needs initComponents to have run first,
     * and inicializarTabela needs the model.
     */
    public DlgImportarSiopsImptReceita(Acesso acesso) {
        super(Global.principal, true);
        this.acesso = acesso;

        initComponents();
        // The inconsistency label starts hidden, and nothing else in this dialog makes it visible
        // again.
        lblInconsistencia.setVisible(false);
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        // Closing the progress window is the cancel path: interrupting the worker makes
        // abrirArquivo's loop return at its next row check.
        progresso.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The null check covers a close after the import has already finished, when
                // abrirArquivo's finally block has cleared the thread.
                if (thread != null) {
                    thread.interrupt();
                    thread = null;
                    Util.mensagemInformacao("Leitura cancelada!");
                }
            }
        });

    }

    /**
     * Lets the user pick a path and previews it at once. JFileChooser is in files-only mode by
     * default, so the result is a file. Cancelling clears the path, which makes a later Importar
     * return without doing anything.
     */
    private void selecionarDiretorio() {
        JFileChooser arquivo = new JFileChooser();

        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();

            txtCaminho.setText(cam);

            // The File is rebuilt from the text field, so the preview always uses exactly the path
            // that Importar will read later.
            File f = new File(txtCaminho.getText());
            preencherTabela(f);
        } else {
            txtCaminho.setText("");
        }

    }

    /**
     * Declares the 26 table columns in the same order that the parsers fill cells 0 to 25. ID and
     * CÓDIGO are right-aligned; the rest are left-aligned.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("ID");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CÓDIGO");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V0");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V1");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V2");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V3");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V4");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V5");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V6");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V7");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V8");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V9");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V10");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V11");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V12");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V13");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V14");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V15");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V16");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V17");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V18");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V19");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V20");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("V21");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("LINHA");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("COLUNA");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One width per column, 26 in all: 70 for ID, 100 for CÓDIGO, 70 for each of V0 to V21,
        // and 90 for LINHA and COLUNA. A new column needs a width here, or t[i] throws
        // ArrayIndexOutOfBoundsException.
        int t[] = {70, 100, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 90, 90};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            // Columns are looked up by header name, so the header texts set above must stay
            // unique.
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }

    }

    /**
     * Builds a 30-placeholder INSERT text and sends it to acesso.executarSQL, returning true
     * unless that call throws. The parameter c is not referenced in the body, and nothing in this
     * file calls this method.
     */
    boolean importar(EddyConnection c) throws SQLException {
        String sql = "INSERT INTO contabil_siops_layout_receita (dt_importacao, id_planilha, codigo, linha, coluna, id_exercicio, id_orgao, bimestre, versao_layout, v0, v1, v2, v3,\n"
                + "v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14, v15, v16, v17, v18, v19, v20, v21)\n"
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        acesso.executarSQL(sql);
        return true;

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel1 = new JLabel();
        txtCaminho = new JTextField();
        btnNavegar = new JButton();
        lblInconsistencia = new JLabel();
        btnImportar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação do SIOPS - Receita  (IMPT)");

        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel1.setText("Caminho a importar:");

        // The path field is read-only, so a path can only come from the file chooser or be cleared
        // by cancelling it.
        txtCaminho.setEditable(false);
        txtCaminho.setFont(new Font("Dialog", Font.PLAIN, 11));

        btnNavegar.setBackground(new Color(204, 204, 204));
        btnNavegar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnNavegar.setText("Navegar");
        btnNavegar.addActionListener(evt -> btnNavegarActionPerformed(evt));

        lblInconsistencia.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblInconsistencia.setForeground(new Color(255, 0, 0));
        // The icon is loaded from the classpath resource /img/leg_1.png when the dialog is built.
        lblInconsistencia.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
        lblInconsistencia.setText("Inconsistências");

        btnImportar.setBackground(new Color(204, 204, 204));
        btnImportar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnImportar.setText("Importar");
        btnImportar.addActionListener(evt -> btnImportarActionPerformed(evt));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 737, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel1)
                                                        .addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(btnNavegar)
                                                                .addGap(203, 203, 203)
                                                                .addComponent(btnImportar))
                                                        .addComponent(lblInconsistencia))))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel1)
                                        .addComponent(lblInconsistencia))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnImportar)
                                        .addComponent(btnNavegar))
                                .addContainerGap())
        );

        pack();
    }// </editor-fold>                        

    /**
     * Starts the import on a separate thread so the modal progress dialog can show while
     * abrirArquivo parses and inserts the rows.
     */
    private void btnImportarActionPerformed(ActionEvent evt) {

        final File f = new File(txtCaminho.getText());

        // Runs before the empty-path check, so the maximum-id query executes even when no file has
        // been chosen.
        getIdImportacao();

        if (txtCaminho.getText().trim().isEmpty()) {
            return;
        }

        // A directory or a path that does not exist starts no thread, and no message is shown.
        if (f.isFile()) {
            // The progress dialog is modal, so it is shown first and the worker starts once the
            // dialog's event loop is running.
            progresso.setVisible(true);
            progresso.getLabel().setText("Carregando arquivo...");
            progresso.setIndeterminado(true);
            thread = new Thread() {

                private EddyConnection c;

                // Besides setting the interrupt flag, closes this thread's connection if one has
                // been set, so cancelling also releases it; any failure while closing is only
                // printed.
                @Override
                public void interrupt() {
                    super.interrupt();
                    try {
                        if (c != null) {
                            c.close();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void run() {
                    abrirArquivo(f);

                }
            };
            thread.start();
        }
    }

    /**
     * Parses the chosen file and imports it. The first line is taken as a header and skipped. Each
     * later line fills one table row and is inserted at once through acesso.executarSQL with
     * values built into the SQL text. On success it reports, refreshes the table and closes both
     * dialogs.
     */
    public void abrirArquivo(File f) {

        String today = Util.hoje();

        System.out.println(today);

        try {
            if (Util.isBrDate(today)) {
                DataInformada = today;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Util.lerTxt fills this list, and the list is used only for its size. The lines
            // themselves are read again through the BufferedReader below.
            List<String> linhas = new LinkedList<>();
            Util.lerTxt(f.getPath(), linhas);
            this.arquivo = f;

            try (BufferedReader entrada = new BufferedReader(new FileReader(this.arquivo))) {
                mdlPrincipal.clearRows();
                // Discards the header so that the loop, which starts at i = 1, reads data lines
                // only. For example, a list of 4 entries gives i = 1, 2, 3, so three data lines
                // are read.
                entrada.readLine();
                for (int i = 1; i < linhas.size(); i++) {
                    // Cancellation is checked once per row. Returning here skips the success
                    // message and the dispose calls, but the finally block still clears thread.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    System.out.println(i);
                    String linha = entrada.readLine();
                    // String.split drops trailing empty strings, so a line must produce at least
                    // 25 non-trailing-empty positions. A shorter array throws
                    // ArrayIndexOutOfBoundsException, which reaches the outer catch and shows the
                    // generic import error; rows already inserted stay in the table.
                    String[] textoLinha = linha.split(";");

                    id_planilha = textoLinha[0];
                    codigo = textoLinha[1];
                    v0 = textoLinha[2];
                    v1 = textoLinha[3];
                    v2 = textoLinha[4];
                    v3 = textoLinha[5];
                    v4 = textoLinha[6];
                    v5 = textoLinha[7];
                    v6 = textoLinha[8];
                    v7 = textoLinha[9];
                    v8 = textoLinha[10];
                    v9 = textoLinha[11];
                    v10 = textoLinha[12];
                    v11 = textoLinha[13];
                    v12 = textoLinha[14];
                    v13 = textoLinha[15];
                    v14 = textoLinha[16];
                    v15 = textoLinha[17];
                    v16 = textoLinha[18];
                    v17 = textoLinha[19];
                    v18 = textoLinha[20];
                    v19 = textoLinha[21];
                    v20 = textoLinha[22];

                    // Drops the first two characters of positions 23 and 24; a value such as
                    // "xx15" becomes "15", and a value shorter than two characters throws
                    // StringIndexOutOfBoundsException.
                    linha = textoLinha[23].substring(2);
                    coluna = textoLinha[24].substring(2);

                    EddyTableModel.Row r = mdlPrincipal.addRow();

                    r.setCellData(0, id_planilha);
                    r.setCellData(1, codigo);
                    r.setCellData(2, v0);
                    r.setCellData(3, v1);
                    r.setCellData(4, v2);
                    r.setCellData(5, v3);
                    r.setCellData(6, v4);
                    r.setCellData(7, v5);
                    r.setCellData(8, v6);
                    r.setCellData(9, v7);
                    r.setCellData(10, v8);
                    r.setCellData(11, v9);
                    r.setCellData(12, v10);
                    r.setCellData(13, v11);
                    r.setCellData(14, v12);
                    r.setCellData(15, v13);
                    r.setCellData(16, v14);
                    r.setCellData(17, v15);
                    r.setCellData(18, v16);
                    r.setCellData(19, v17);
                    r.setCellData(20, v18);
                    r.setCellData(21, v19);
                    r.setCellData(22, v20);
                    r.setCellData(23, v21);
                    r.setCellData(24, linha);
                    r.setCellData(25, coluna);

                    // Inserts 28 columns with 28 values: five quoted texts, the raw
                    // Global.exercicio, the quoted Global.Orgao.id and v0 to v20. Values are
                    // quoted through literal, and each row is written as soon as it is parsed,
                    // before the next line is read.
                    String sql = "INSERT INTO contabil_siops_layout_receita ( dt_importacao, id_planilha, codigo, linha, coluna, id_exercicio, id_orgao,  v0, v1, v2, v3,\n"
                            + "v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14, v15, v16, v17, v18, v19, v20)"
                            + "VALUES (" + literal(DataInformada) + ", " + literal(id_planilha) + "," + literal(codigo) + ", " + literal(linha) + ", " + literal(coluna) + ", " + Global.exercicio + ", '" + Global.Orgao.id + "', " + literal(v0) + ", " + literal(v1) + ", "
                            + literal(v2) + ", " + literal(v3) + ", " + literal(v4) + ", " + literal(v5) + ", " + literal(v6) + ", " + literal(v7) + ", " + literal(v8) + ", " + literal(v9) + ", " + literal(v10) + ", " + literal(v11) + ", " + literal(v12) + ", " + literal(v13) + ", "
                            + literal(v14) + ", " + literal(v15) + ", " + literal(v16) + ", " + literal(v17) + ", " + literal(v18) + ", " + literal(v19) + ", " + literal(v20) + ")";
                    acesso.executarSQL(sql);

                }
                // Reached only after every counted line has been inserted; the table is refreshed
                // afterwards, when all rows have been added.
                Util.mensagemInformacao("Arquivo importado com sucesso!");
                mdlPrincipal.fireTableDataChanged();
            } catch (FileNotFoundException ex) {
                // After either of these messages, execution still reaches the lines below, which
                // close the progress dialog and this dialog.
                JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!", "Receita", JOptionPane.ERROR_MESSAGE);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!", "Receita", JOptionPane.ERROR_MESSAGE);
            }

            progresso.dispose();
            dispose();
        } catch (Exception ex) {
            ex.printStackTrace();
            progresso.dispose();
            JOptionPane.showMessageDialog(null, "Erro na importação do arquivo!", "Receita", JOptionPane.ERROR_MESSAGE);
        } finally {
            thread = null;
        }

    }

    /**
     * Wraps a value in single quotes and doubles each quote inside it, so O'Neil becomes
     * 'O''Neil'. String.valueOf turns a null into the text null, which is then quoted.
     */
    private static String literal(String valor) {
        return "'" + String.valueOf(valor).replace("'", "''") + "'";
    }

    /**
     * Stores the table's highest ID_IMPORTACAO in idImportacao. An empty table makes MAX return
     * SQL NULL, which getInt reads as 0, so that case and a missing row both give 1. On an error
     * it only prints the trace and leaves the previous value.
     */
    private void getIdImportacao() {
        String sql = "SELECT MAX(ID_IMPORTACAO) AS MAX FROM contabil_siops_layout_receita";
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                if (rs.getInt("MAX") != 0) {
                    idImportacao = rs.getInt("MAX");
                } else {
                    idImportacao = 1;
                }
            } else {
                idImportacao = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preview-only version of the abrirArquivo parse: it clears the table and fills one row per
     * data line but writes nothing to the database. It has no interrupt check and runs on the
     * caller's thread.
     */
    private void preencherTabela(File f) {
        String today = Util.hoje();

        System.out.println(today);

        try {
            if (Util.isBrDate(today)) {
                DataInformada = today;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            List<String> linhas = new LinkedList<>();
            Util.lerTxt(f.getPath(), linhas);
            this.arquivo = f;

            try (BufferedReader entrada = new BufferedReader(new FileReader(this.arquivo))) {
                mdlPrincipal.clearRows();
                // Skips the header line, matching the loop that starts at index 1.
                entrada.readLine();
                for (int i = 1; i < linhas.size(); i++) {
                    System.out.println(i);
                    String linha = entrada.readLine();
                    String[] textoLinha = linha.split(";");

                    id_planilha = textoLinha[0];
                    codigo = textoLinha[1];
                    v0 = textoLinha[2];
                    v1 = textoLinha[3];
                    v2 = textoLinha[4];
                    v3 = textoLinha[5];
                    v4 = textoLinha[6];
                    v5 = textoLinha[7];
                    v6 = textoLinha[8];
                    v7 = textoLinha[9];
                    v8 = textoLinha[10];
                    v9 = textoLinha[11];
                    v10 = textoLinha[12];
                    v11 = textoLinha[13];
                    v12 = textoLinha[14];
                    v13 = textoLinha[15];
                    v14 = textoLinha[16];
                    v15 = textoLinha[17];
                    v16 = textoLinha[18];
                    v17 = textoLinha[19];
                    v18 = textoLinha[20];
                    v19 = textoLinha[21];
                    v20 = textoLinha[22];

                    // Same two-character trim as the import, so the preview shows the LINHA and
                    // COLUNA values that the import writes.
                    linha = textoLinha[23].substring(2);
                    coluna = textoLinha[24].substring(2);

                    EddyTableModel.Row r = mdlPrincipal.addRow();

                    r.setCellData(0, id_planilha);
                    r.setCellData(1, codigo);
                    r.setCellData(2, v0);
                    r.setCellData(3, v1);
                    r.setCellData(4, v2);
                    r.setCellData(5, v3);
                    r.setCellData(6, v4);
                    r.setCellData(7, v5);
                    r.setCellData(8, v6);
                    r.setCellData(9, v7);
                    r.setCellData(10, v8);
                    r.setCellData(11, v9);
                    r.setCellData(12, v10);
                    r.setCellData(13, v11);
                    r.setCellData(14, v12);
                    r.setCellData(15, v13);
                    r.setCellData(16, v14);
                    r.setCellData(17, v15);
                    r.setCellData(18, v16);
                    r.setCellData(19, v17);
                    r.setCellData(20, v18);
                    r.setCellData(21, v19);
                    r.setCellData(22, v20);
                    r.setCellData(23, v21);
                    r.setCellData(24, linha);
                    r.setCellData(25, coluna);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Navegar only opens the chooser; the preview fill happens in selecionarDiretorio once a file
     * is approved.
     */
    private void btnNavegarActionPerformed(ActionEvent evt) {

        selecionarDiretorio();

    }

    // Variables declaration - do not modify
    private JButton btnImportar;
    /**
     * Fields below are assigned in initComponents and used by the constructor and the handlers
     * after it.
     */
    private JButton btnNavegar;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JLabel lblInconsistencia;
    private JTable tblPrincipal;
    private JTextField txtCaminho;
    // End of variables declaration
}
