/*
 * Imports a spreadsheet of code pairs into the de-para table for the current exercise. The user
 * picks or types a .xls path, and the import button starts a background thread. That thread opens
 * the first sheet, asks for confirmation, deletes the exercise's existing rows and then sends each
 * data line to inserirDePara, all on one transaction that is committed at the end. For each line,
 * inserirDePara resolves the Syriria code to an account's ID_REGPLANO and copies that account's
 * name and SUPERAVIT where needed. On success the optional callback runs and the dialog closes; on
 * an I/O or SQL failure the user is alerted and the dialog stays open.
 */
package galronex;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;

/**
 * Dialog that replaces the de-para between DALLELIX codes and Syriria accounts of the current
 * exercise with the contents of the first sheet of a .xls file. Column 0 holds the Syriria code,
 * column 1 the DALLELIX code and column 2 an optional description, with row 0 as the header.
 */
public class DlgImportarMscAnteriorXls extends HotkeyDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Source of the connection: each import asks it for a fresh transaction, which the worker
     * thread owns and closes.
     */
    private final Acesso acesso;
    /**
     * One chooser is kept for the dialog's lifetime. It carries the .xls filter set in the
     * constructor.
     */
    private final JFileChooser arquivo;
    /**
     * Progress window shared by the worker thread: it is shown before the thread starts and is
     * hidden or disposed on each path the thread handles.
     */
    private final DlgProgresso dlgProgresso = new DlgProgresso(this, 0, 0);
    /**
     * Optional hook run after a successful commit, before the dialog closes. It may be left null,
     * which the import checks.
     */
    private Callback callback;

    private JButton jBtnCancelar, jBtnImportar, jBtnNavegar;
    private JLabel jLblCaminho, jLblSubTitulo, jLblTitulo;
    private JSeparator jSeparator1;
    private JPanel pnlBody, pnlFooter, pnlHeader;
    private JTextField txtCaminho;

    public DlgImportarMscAnteriorXls(Acesso acesso) {
        this.acesso = acesso;
        arquivo = new JFileChooser();
        // The filter is installed once here. selecionarDiretorio later removes the "all files"
        // choice, so .xls is the only filter offered.
        arquivo.setFileFilter(new FileNameExtensionFilter("XLS files", "xls"));
        initComponents();
    }

    private void selecionarDiretorio() {
        // Without the accept-all filter, the chooser lists only .xls files and folders.
        arquivo.setAcceptAllFileFilterUsed(false);
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        } else {
            txtCaminho.setText("");
        }
    }

    private void importarDePara() {
        // Only emptiness is checked here. A path that does not exist passes and fails later in the
        // worker thread with an IOException, which is shown to the user.
        if (txtCaminho.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Selecione um arquivo!");
            return;
        }
        dlgProgresso.setTitle("Importando...");
        dlgProgresso.setVisible(true);

        // The file read and all database work run off the event thread. Progress labels, the
        // confirmation and the final messages are driven from this thread.
        new Thread() {
            @Override
            public void run() {
                // The path is read from txtCaminho, so a path typed by hand is used as well as one
                // chosen with the browse button.
                String cam = txtCaminho.getText().trim();
                try (EddyConnection conexao = acesso.novaTransacao();
                        EddyStatement statement = conexao.createEddyStatement();) {
                    File arquivoXls = new File(cam);
                    // Opening and parsing happen before the confirmation. A missing or unreadable
                    // file therefore fails before anything is deleted, and the user is never
                    // asked.
                    FileInputStream fis = new FileInputStream(arquivoXls);
                    HSSFWorkbook workbook = new HSSFWorkbook(fis);
                    HSSFSheet sheet = workbook.getSheetAt(0);
                    // This counts rows that physically exist, not the last row index, so blank
                    // rows left out of the sheet make it smaller than the highest index.
                    int num_total_linha = sheet.getPhysicalNumberOfRows();
                    int i = 0;
                    // The loop reports progress values from 0 up to num_total_linha, which is one
                    // step past the row count. The maximum is set one higher to cover that.
                    dlgProgresso.setMaxProgress(num_total_linha + 1);
                    // If the user declines, the method returns before the delete. The connection
                    // is closed without a commit and nothing changes.
                    if (!Util.confirmado("Atenção, esta operação irá apagar todos os registros já exixtentes em " + Global.exercicio + "! Deseja realmente continuar?")) {
                        dlgProgresso.setVisible(false);
                        return;
                    }
                    // Global.exercicio is concatenated into the SQL. Only rows of the current
                    // exercise are removed, and other exercises keep their de-para.
                    String sql = "delete from  CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA"
                            + "\nwhere id_exercicio = " + Global.exercicio;
                    statement.executeUpdate(sql);
                    // The delete and every insert share this transaction, committed only after the
                    // last row. If the import fails, closing the connection undoes the delete.
                    // The loop runs from 0 to num_total_linha inclusive: index 0 is the header,
                    // and the final index usually has no row, so getRow returns null and the break
                    // ends the import. With 4 physical rows (header plus 3 data), indexes 1 to 3
                    // are imported and index 4 breaks.
                    DataFormatter formatador = new DataFormatter();
                    while (i <= num_total_linha) {
                        dlgProgresso.getLabel().setText("Importando (" + i + "/" + num_total_linha + ")");
                        dlgProgresso.setProgress(i);
                        // a primeira linha da planilha é o cabeçalho
                        if (i == 0) {
                            i++;
                            continue;
                        }
                        // The loop stops at the first index with no row. For example, if rows 1, 2
                        // and 4 exist, row 4 is never reached.
                        HSSFRow row = sheet.getRow(i);
                        if (row == null) {
                            break;
                        }
                        // Fixed column layout: A is the Syriria code, B is the DALLELIX code and C
                        // is the description.
                        int posPlanoSyriria = 0, posPlanoDallelix = 1, posDescricaoDallelix = 2;
                        // A blank code is only logged. The row is not skipped and still goes to
                        // inserirDePara with an empty code.
                        if (sheet.getRow(i).getCell(posPlanoSyriria) == null
                                || sheet.getRow(i).getCell(posPlanoSyriria).toString().trim().isEmpty()) {
                            Logger.getLogger(DlgImportarMscAnteriorXls.class.getName()).log(Level.INFO, "Plano de Conta SYRIRIA não preenchido.");
                        }
                        if (sheet.getRow(i).getCell(posPlanoDallelix) == null
                                || sheet.getRow(i).getCell(posPlanoDallelix).toString().trim().isEmpty()) {
                            Logger.getLogger(DlgImportarMscAnteriorXls.class.getName()).log(Level.INFO, "Plano de Conta DALLELIX não preenchido.");
                        }
                        // Dots and single quotes are stripped, so a code written as 1.1.1 in the
                        // sheet is looked up as 111. The Syriria value must match ID_PLANO in
                        // CONTABIL_PLANO_CONTA after this stripping.
                        String planoSyriria = formatador.formatCellValue(sheet.getRow(i).getCell(posPlanoSyriria)).trim().replace(".", "").replace("'", "");
                        // The DALLELIX code gets the same dot and quote stripping. It is stored as
                        // this text, without any lookup.
                        String planoDallelix = formatador.formatCellValue(sheet.getRow(i).getCell(posPlanoDallelix)).trim().replace(".", "").replace("'", "");
                        // The description is read with toString, not the formatter. It is not
                        // trimmed or stripped, and a missing cell becomes an empty string, which
                        // inserirDePara replaces with the account name.
                        String descricaoDallelix = sheet.getRow(i).getCell(posDescricaoDallelix) != null
                                ? sheet.getRow(i).getCell(posDescricaoDallelix).toString() : "";

                        // Each row is inserted in the import's transaction; a row that fails ends
                        // the import, and nothing of it is kept.
                        inserirDePara(conexao, planoSyriria, planoDallelix, descricaoDallelix);
                        i++;
                    }
                    // The commit comes only after the loop, so the delete and all inserts become
                    // visible together.
                    conexao.commit();
                    // The progress dialog is hidden or disposed on the cancel path, on success
                    // and when an IOException or SQLException reaches the catch, which also
                    // tells the user.
                    dlgProgresso.dispose();
                    Util.mensagemInformacao("Importação concluída!");
                    if (callback != null) {
                        callback.acao();
                    }
                    // Closing comes after the callback, so the callback runs while this dialog
                    // still exists.
                    fechar();
                } catch (IOException | SQLException excecao) {
                    // Only the message is logged, not the stack trace.
                    Logger.getLogger(DlgImportarMscAnteriorXls.class.getName()).log(Level.WARNING, "Falha ao importar de-para!\n{0}", excecao.getMessage());
                    // The transaction was not committed, and the try-with-resources has already
                    // closed the connection and statement by the time this block runs.
                    dlgProgresso.setVisible(false);
                    Util.mensagemAlerta("Falha ao importar de-para!\n" + excecao.getMessage());
                }
            }
        }.start();
    }

    /**
     * Looks up the Syriria account for the current exercise and inserts one de-para row pointing to
     * its ID_REGPLANO, in the caller's transaction. If no account matches, nothing is inserted and
     * nothing is logged. A failure is logged here and passed on, so it stops the caller's import.
     */
    private void inserirDePara(EddyConnection conexao, String planoSyriria, String planoDallelix, String descricaoDallelix) throws SQLException {
        // The exercise is concatenated, and the stripped Syriria code is passed through
        // Util.quotarStr before it is embedded as a literal.
        String sql = "SELECT ID_REGPLANO, NOME, SUPERAVIT\n"
                + "FROM CONTABIL_PLANO_CONTA\n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_PLANO = " + Util.quotarStr(planoSyriria);

        // Five placeholders, filled in order: DALLELIX code, resolved ID_REGPLANO, description,
        // SUPERAVIT and exercise.
        String sqlInsert = "INSERT INTO CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA(\n"
                + "	ID_PLANO_DALLELIX,\n"
                + "	ID_REGPLANO_SYRIRIA,\n"
                + "	DESCRICAO,\n"
                + "	SUPERAVIT,\n"
                + "	ID_EXERCICIO\n"
                + ") VALUES (?, ?, ?, ?, ?)";

        // A new statement and prepared insert are created for every spreadsheet row. Both are
        // closed before the method returns.
        try (EddyStatement statement = conexao.createEddyStatement();) {
            try (ResultSet resultSet = statement.executeQuery(sql);
                    PreparedStatement preparedStatement = conexao.prepareStatement(sqlInsert)) {

                // Only the first matching account is used. If several rows share the ID_PLANO in
                // the exercise, the others are ignored.
                if (resultSet.next()) {
                    Integer regPlano = resultSet.getInt(1);
                    // A blank or whitespace-only description falls back to the account's NOME. For
                    // example, description "  " with NOME "Caixa" stores "Caixa".
                    String nomeConta = descricaoDallelix.trim().isEmpty() ? resultSet.getString(2) : descricaoDallelix;
                    // A null SUPERAVIT is stored as an empty string rather than as SQL NULL.
                    String superavit = resultSet.getString(3) == null ? "" : resultSet.getString(3);
                    preparedStatement.setString(1, planoDallelix);
                    preparedStatement.setInt(2, regPlano);
                    preparedStatement.setString(3, nomeConta);
                    preparedStatement.setString(4, superavit);
                    preparedStatement.setInt(5, Global.exercicio);
                    preparedStatement.executeUpdate();
                }
            }
        } catch (Exception excecao) {
            // Both codes are logged in their stripped form, the form used in the query and insert.
            Logger.getLogger(DlgImportarMscAnteriorXls.class.getName()).log(Level.WARNING, "Falha ao inserir de-para Syriria: {0}, plano Dallelix: {1}\n{2}",
                    new Object[]{planoSyriria, planoDallelix, excecao.getMessage()});
            // Java's precise rethrow lets this catch of Exception stay within the declared
            // SQLException, so the caller's catch receives it.
            throw excecao;
        }
    }

    private void fechar() {
        // Called by the cancel button and, after a successful import, by the worker thread.
        dispose();
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Set this before the import button is used; the worker thread reads the field only after its
     * commit.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        pnlHeader = new JPanel();
        jLblTitulo = new JLabel();
        jLblSubTitulo = new JLabel();
        pnlBody = new JPanel();
        jSeparator1 = new JSeparator();
        jLblCaminho = new JLabel();
        txtCaminho = new JTextField();
        jBtnNavegar = new JButton();
        pnlFooter = new JPanel();
        jBtnCancelar = new JButton();
        jBtnImportar = new JButton();

        // Closing the window disposes the dialog. An import thread already running keeps going.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importar De-Para Plano de Contas XLS");

        pnlHeader.setBackground(new Color(255, 255, 255));
        pnlHeader.setMinimumSize(new Dimension(100, 65));

        // Font style 1 is bold and style 0 is plain, as in the other labels and buttons.
        jLblTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        jLblTitulo.setText("Importar De-Para do Plano de Contas");

        jLblSubTitulo.setText("Planilha a ser importada:");

        GroupLayout pnlHeaderLayout = new GroupLayout(pnlHeader);
        pnlHeader.setLayout(pnlHeaderLayout);
        pnlHeaderLayout.setHorizontalGroup(
                pnlHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlHeaderLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLblTitulo, GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE)
                                .addComponent(jLblSubTitulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        pnlHeaderLayout.setVerticalGroup(
                pnlHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlHeaderLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLblTitulo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLblSubTitulo)
                        .addContainerGap(23, Short.MAX_VALUE))
        );

        pnlBody.setBackground(new Color(255, 255, 255));
        pnlBody.setPreferredSize(new Dimension(168, 125));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        jSeparator1.setMinimumSize(new Dimension(0, 0));
        jSeparator1.setPreferredSize(new Dimension(0, 2));

        jLblCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLblCaminho.setText("Caminho a importar:");

        jBtnNavegar.setBackground(new Color(204, 204, 204));
        jBtnNavegar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jBtnNavegar.setText("Navegar");
        // Only a mouse click triggers the listener attached here. It opens the chooser and fills
        // the path field.
        jBtnNavegar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jBtnNavegarMouseClicked(evt);
            }
        });

        GroupLayout pnlBodyLayout = new GroupLayout(pnlBody);
        pnlBody.setLayout(pnlBodyLayout);
        pnlBodyLayout.setHorizontalGroup(
                pnlBodyLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, pnlBodyLayout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addGroup(pnlBodyLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLblCaminho)
                                .addGroup(pnlBodyLayout.createSequentialGroup()
                                        .addComponent(txtCaminho)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBtnNavegar)))
                        .addGap(15, 15, 15))
        );
        pnlBodyLayout.setVerticalGroup(
                pnlBodyLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlBodyLayout.createSequentialGroup()
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLblCaminho)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlBodyLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jBtnNavegar))
                        .addGap(0, 46, Short.MAX_VALUE))
        );

        jSeparator1.getAccessibleContext().setAccessibleParent(pnlBody);

        pnlFooter.setBackground(new Color(237, 237, 237));
        pnlFooter.setPreferredSize(new Dimension(0, 61));

        jBtnCancelar.setBackground(new Color(204, 204, 204));
        jBtnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jBtnCancelar.setText("F5 - Cancelar");
        // Cancel only disposes the dialog. It does not stop an import thread that has already
        // started.
        jBtnCancelar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jBtnCancelarMouseClicked(evt);
            }
        });

        jBtnImportar.setBackground(new Color(204, 204, 204));
        jBtnImportar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jBtnImportar.setText("F6 - Importar");
        // A mouse click starts importarDePara. Each click that passes the empty-path check starts
        // another worker thread.
        jBtnImportar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jBtnImportarMouseClicked(evt);
            }
        });

        GroupLayout pnlFooterLayout = new GroupLayout(pnlFooter);
        pnlFooter.setLayout(pnlFooterLayout);
        pnlFooterLayout.setHorizontalGroup(
                pnlFooterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, pnlFooterLayout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jBtnImportar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtnCancelar)
                        .addContainerGap())
        );
        pnlFooterLayout.setVerticalGroup(
                pnlFooterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, pnlFooterLayout.createSequentialGroup()
                        .addContainerGap(25, Short.MAX_VALUE)
                        .addGroup(pnlFooterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jBtnCancelar)
                                .addComponent(jBtnImportar))
                        .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pnlHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(pnlBody, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                .addComponent(pnlFooter, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(pnlHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(pnlBody, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(0, 0, 0)
                        .addComponent(pnlFooter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // pack sizes the dialog from the preferred sizes above, such as the 520-wide body and
        // footer.
        pack();
    }//GEN-END:initComponents

    private void jBtnNavegarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jBtnNavegarMouseClicked
        selecionarDiretorio();
    }//GEN-LAST:event_jBtnNavegarMouseClicked

    private void jBtnCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jBtnCancelarMouseClicked
        fechar();
    }//GEN-LAST:event_jBtnCancelarMouseClicked

    private void jBtnImportarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jBtnImportarMouseClicked
        importarDePara();
    }//GEN-LAST:event_jBtnImportarMouseClicked
}
