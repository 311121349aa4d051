/*
 * Lets the user pick a semicolon-separated text file, shows each data line in an 11-column table
 * and inserts it as a row of siops_layout_despesa, tagged with a new import id, today's date,
 * Global.exercicio and the current organ id. Navegar fills the read-only path field, and Importar
 * takes the next id from MAX(ID_IMPORTACAO) and starts a background thread that runs abrirArquivo.
 * That method parses each line into the shared row fields, adds a table row and runs one INSERT
 * per line. Closing the progress window interrupts the thread, which is checked before each line,
 * and an unexpected exception deletes every row carrying the current import id.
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
import java.sql.PreparedStatement;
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

public class DlgImportarSiopsImptDespesa extends JDialog {

    private EddyTableModel mdlPrincipal;
    private Acesso acesso;
    /**
     * Created while fields are initialised, with this dialog as owner; btnImportarActionPerformed
     * shows it and abrirArquivo disposes it after both success and failure.
     */
    private DlgProgresso progresso = new DlgProgresso(this, 0, 0);
    /**
     * Worker started by btnImportarActionPerformed; it is set back to null by abrirArquivo's
     * finally block and by the cancel listener, so a non-null value means an import is running.
     */
    private Thread thread;
    /**
     * Written into dt_importacao of every inserted row; it is set only when Util.isBrDate accepts
     * Util.hoje, otherwise it keeps its earlier value, which is null before the first import.
     */
    private String DataInformada;

    /**
     * Fields of the line currently being parsed, overwritten on every line; linha and coluna hold
     * the tenth and eleventh fields with their first two characters removed.
     */
    private String id_planilha = "";
    private String codigo = "";
    private String v0 = "";
    private String v1 = "";
    private String v2 = "";
    private String v3 = "";
    private String v4 = "";
    private String v5 = "";
    private String v6 = "";
    private String linha = "";
    private String coluna = "";
    private File arquivo;
    /**
     * Shared by every row of one import and by the cleanup DELETE, so a failed run removes only
     * the rows it inserted itself.
     */
    private int idImportacao;

    public DlgImportarSiopsImptDespesa(Acesso acesso) {
        // Modal, with the application's main window as owner.
        super(Global.principal, true);
        this.acesso = acesso;

        initComponents();
        lblInconsistencia.setVisible(false);

        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();

        inicializarTabela();

        // Closing the progress window cancels the import: interrupt sets the flag that
        // abrirArquivo tests before each line. Rows inserted before that check stay in the table,
        // because this path runs no DELETE.
        progresso.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                if (thread != null) {
                    thread.interrupt();
                    thread = null;
                    Util.mensagemInformacao("Leitura cancelada!");
                }
            }
        });
    }

    /**
     * Cancelling the chooser clears the path, and btnImportarActionPerformed then returns at once
     * because of its empty-path check.
     */
    private void selecionarDiretorio() {
        JFileChooser arquivo = new JFileChooser();
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        } else {
            txtCaminho.setText("");
        }
    }

    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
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
        c.setColumn("LINHA");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("COLUNA");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // Widths are matched to columns by position, so this array needs one entry for each of the
        // 11 columns added above.
        int[] t = {70, 100, 70, 70, 70, 70, 70, 70, 70, 90, 90};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }

    }

    boolean importar(EddyConnection c) throws SQLException {
        String sql = "INSERT INTO siops_layout_despesa (dt_importacao, id_planilha, codigo, linha, coluna, id_exercicio, "
                + "id_orgao, bimestre, versao_layout, v0, v1, v2, v3,\n"
                + "v4, v5, v6)\n"
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        acesso.executarSQL(sql);

        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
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

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação do SIOPS - Despesa  (IMPT)");

        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Caminho a importar:");

        txtCaminho.setEditable(false);
        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N

        btnNavegar.setBackground(new Color(204, 204, 204));
        btnNavegar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnNavegar.setText("Navegar");
        btnNavegar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNavegarActionPerformed(evt);
            }
        });

        lblInconsistencia.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblInconsistencia.setForeground(new Color(255, 0, 0));
        lblInconsistencia.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png"))); // NOI18N
        lblInconsistencia.setText("Inconsistências");

        btnImportar.setBackground(new Color(204, 204, 204));
        btnImportar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnImportar.setText("Importar");
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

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

    private void btnImportarActionPerformed(ActionEvent evt) {

        final File f = new File(txtCaminho.getText());

        // Runs before the empty-path check, so even a click with no file selected queries
        // MAX(ID_IMPORTACAO).
        getIdImportacao();

        if (txtCaminho.getText().trim().isEmpty()) {
            return;
        }

        // Only an existing regular file starts the worker; a directory or a missing path is
        // ignored with no message.
        if (f.isFile()) {
            progresso.setVisible(true);
            progresso.getLabel().setText("Carregando arquivo...");
            progresso.setIndeterminado(true);

            // The import runs off the event thread so the progress dialog can be shown and closed
            // while lines are being inserted.
            thread = new Thread() {
                private EddyConnection c;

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

                public void run() {
                    abrirArquivo(f);
                }
            };
            thread.start();
        }

    }

    // Doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapar(String valor) {
        return valor.replace("'", "''");
    }

    /**
     * Called on the worker thread. It reads the file, shows each data line in the table and
     * inserts it, and then closes the dialog on success, on a read error or after a rollback.
     */
    public void abrirArquivo(File f) {
        String linha;
        String today = Util.hoje();
        System.out.println(today);
        try {
            if (Util.isBrDate(today)) {
                this.DataInformada = today;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            // The whole file is read into linhas only to count its lines; the rows themselves come
            // from a second reader over the same file, so the loop bound depends on both reads
            // seeing the same lines.
            List<String> linhas = new LinkedList<>();
            Util.lerTxt(f.getPath(), linhas);

            arquivo = f;

            try (BufferedReader entrada = new BufferedReader(new FileReader(this.arquivo))) {

                mdlPrincipal.clearRows();

                // Skips the header line; the loop then starts at 1 and reads size-1 data lines, so
                // a file of 5 lines gives a header plus 4 rows.
                entrada.readLine();
                for (int i = 1; i < linhas.size(); i++) {
                    // On cancel the method returns without a success message; rows already
                    // inserted are kept, and the finally block still clears thread.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    System.out.println(i);
                    // This assigns the local raw line, not the field this.linha, which is set
                    // further down from the tenth field.
                    linha = entrada.readLine();

                    // String.split drops trailing empty strings, so a line needs 11 fields and a
                    // non-empty last one. With fewer parts the index access throws, and the outer
                    // handler rolls back the whole import.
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
                    // Removes the first two characters, so "xx15" is stored as "15". A field
                    // shorter than two characters throws StringIndexOutOfBoundsException, which
                    // also triggers the rollback.
                    this.linha = textoLinha[9].substring(2);
                    this.coluna = textoLinha[10].substring(2);

                    // Cells are filled in the same order as the columns created in
                    // inicializarTabela.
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
                    r.setCellData(9, this.linha);
                    r.setCellData(10, this.coluna);

                    // Text values pass through escapar, Global.exercicio is written unquoted as a
                    // number, and the organ id and date are quoted. Each statement runs at once
                    // rather than in a batch, so a later failure leaves earlier rows in place
                    // until the DELETE below removes them.
                    String sql = "INSERT INTO siops_layout_despesa(id_importacao, dt_importacao, id_planilha, codigo, linha, coluna, id_exercicio, id_orgao, "
                            + " v0, v1, v2, v3,\n"
                            + "v4, v5, v6)VALUES (" + this.idImportacao + ", "
                            + "'" + DataInformada + "', "
                            + "'" + escapar(id_planilha) + "',"
                            + "'" + escapar(codigo) + "', "
                            + "'" + escapar(this.linha) + "', "
                            + "'" + escapar(this.coluna) + "', "
                            + Global.exercicio + ", "
                            + "'" + Global.Orgao.id + "',"
                            + " '" + escapar(v0) + "', '" + escapar(v1) + "', '" + escapar(v2) + "', '" + escapar(v3)
                            + "', '" + escapar(v4) + "', '" + escapar(v5) + "', '" + escapar(v6) + "')";
                    acesso.executarSQL(sql);

                }
                // Reached only after every data line was inserted; fireTableDataChanged refreshes
                // the view once all rows have been added to the model.
                Util.mensagemInformacao("Arquivo importado com sucesso!");
                mdlPrincipal.fireTableDataChanged();

            } catch (FileNotFoundException ex) {
                JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!", "Receita", JOptionPane.ERROR_MESSAGE);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!", "Receita", JOptionPane.ERROR_MESSAGE);
            }
            // Closes the progress dialog and this dialog after success or a read error.
            progresso.dispose();
            dispose();
        } catch (Exception ex) {
            ex.printStackTrace();
            try (PreparedStatement ps = acesso.prepareStatement("DELETE FROM siops_layout_despesa WHERE id_importacao = ?")) {
                ps.setInt(1, this.idImportacao);
                ps.executeUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progresso.dispose();
            JOptionPane.showMessageDialog(null, "Erro na importação dos dados!", "Receita", JOptionPane.ERROR_MESSAGE);
            dispose();
        } finally {
            // Runs on every exit, including the cancel return, so thread no longer refers to a
            // finished worker.
            thread = null;
        }
    }

    /**
     * Sets idImportacao to one more than the largest id already in siops_layout_despesa.
     */
    private void getIdImportacao() {
        String sql = "SELECT MAX(ID_IMPORTACAO) AS MAX FROM siops_layout_despesa";
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                // JDBC getInt returns 0 for SQL NULL, so an empty table (MAX is NULL) gives 1, and
                // a MAX of 41 gives 42.
                if (rs.getInt("MAX") != 0) {
                    this.idImportacao = rs.getInt("MAX") + 1;
                } else {
                    this.idImportacao = 1;
                }

            } else {
                this.idImportacao = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void btnNavegarActionPerformed(ActionEvent evt) {
        selecionarDiretorio();
    }

    private JButton btnImportar;
    private JButton btnNavegar;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JLabel lblInconsistencia;
    private JTable tblPrincipal;
    private JTextField txtCaminho;
    // End of variables declaration                   
}
