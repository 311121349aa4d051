/*
 * Swing panel that exports the additional credits of the current exercise and organ to an XLS
 * spreadsheet built with Apache POI, for a date range the user types. The constructor builds the
 * form and fills the range with the whole exercise. The Exportar button passes the path text to
 * exportar, which writes a header row, builds one SQL query, runs it in a read-only transaction
 * and copies each result row into a sheet before saving the workbook to disk. The shared porId
 * flag is set by the checkbox listeners and read by exportar; it switches both the column layout
 * and how credit and annulment sums are grouped. F12 or Fechar removes the panel and runs the
 * callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ExportarCredito extends HotkeyPanel {

    /**
     * Database access used for the SGBD-specific date literals, the SQL Server check and opening
     * the export transaction.
     */
    private Acesso acesso;
    /**
     * Optional hook run by fechar after the panel has been removed; null is allowed and then
     * skipped.
     */
    private Callback callback;
    /**
     * When true, exportar adds an ID Crédito first column and an ID Anulação last column, and sums
     * credits by credit id instead of by ficha. It starts false to match the unchecked checkbox.
     */
    private boolean porId = false;
    private JButton btnExportar;
    private JButton btnFechar;
    private JCheckBox chkPorId;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JTextField txtCaminho;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;

    /**
     * F3, F4, F5, F7 and F8 are overridden as no-ops, so those keys do nothing on this panel.
     */
    @Override
    protected void eventoF3() {
    }

    @Override
    protected void eventoF4() {
    }

    @Override
    protected void eventoF5() {
    }

    @Override
    protected void eventoF7() {
    }

    @Override
    protected void eventoF8() {
    }

    @Override
    protected void eventoF12() {
        // Closing by F12 follows the button's enabled state, so disabling btnFechar also blocks
        // the hotkey.
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * initComponents must run first, because the date fields are null until it creates them.
     */
    public ExportarCredito(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
        // The default range covers the whole exercise: "01/01/" and "31/12/" followed by
        // Global.exercicio, matching the ##/##/#### mask.
        txtData1.setText("01/01/" + Global.exercicio);
        txtData2.setText("31/12/" + Global.exercicio);
    }

    private void fechar() {
        // Removes the panel from its current container, so it expects to have a parent; the
        // callback then runs after removal.
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * The workbook is filled entirely in memory and only written to caminho at the end. A failed
     * query is reported through Util.erro, but the write step still runs with the header and
     * whatever rows were read before the failure.
     */
    public void exportar(String caminho) {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet();
        HSSFRow linha = null;

        int r = 0;

        // Row 0 is the header. r then points at 1, so data rows start right below it.
        linha = sheet.createRow(r++);

        // Header labels are positional: cell n takes column n of the query, so this order has to
        // follow the select list. In porId mode every label moves one cell right and ID Anulação
        // is added as cell 18.
        if (porId) {
            linha.createCell(0).setCellValue("ID Crédito");
            linha.createCell(1).setCellValue("Cód. ficha");
            linha.createCell(2).setCellValue("Sub-elemento");
            linha.createCell(3).setCellValue("Nome unidade administrativa");
            linha.createCell(4).setCellValue("Nome unidade executora");
            linha.createCell(5).setCellValue("Ocorrência");
            linha.createCell(6).setCellValue("Elemento");
            linha.createCell(7).setCellValue("Programa");
            linha.createCell(8).setCellValue("Projeto");
            linha.createCell(9).setCellValue("Aplicação");
            linha.createCell(10).setCellValue("Valor crédito");
            linha.createCell(11).setCellValue("Valor anulação");
            linha.createCell(12).setCellValue("Decreto");
            linha.createCell(13).setCellValue("Lei");
            linha.createCell(14).setCellValue("Data");
            linha.createCell(15).setCellValue("Tipo de crédito");
            linha.createCell(16).setCellValue("Modalidade");
            linha.createCell(17).setCellValue("Justificativa");
            linha.createCell(18).setCellValue("ID Anulação");
        } else {
            linha.createCell(0).setCellValue("Cód. ficha");
            linha.createCell(1).setCellValue("Sub-elemento");
            linha.createCell(2).setCellValue("Nome unidade administrativa");
            linha.createCell(3).setCellValue("Nome unidade executora");
            linha.createCell(4).setCellValue("Ocorrência");
            linha.createCell(5).setCellValue("Elemento");
            linha.createCell(6).setCellValue("Programa");
            linha.createCell(7).setCellValue("Projeto");
            linha.createCell(8).setCellValue("Aplicação");
            linha.createCell(9).setCellValue("Valor crédito");
            linha.createCell(10).setCellValue("Valor anulação");
            linha.createCell(11).setCellValue("Decreto");
            linha.createCell(12).setCellValue("Lei");
            linha.createCell(13).setCellValue("Data");
            linha.createCell(14).setCellValue("Tipo de crédito");
            linha.createCell(15).setCellValue("Modalidade");
            linha.createCell(16).setCellValue("Justificativa");
        }

        // Zero-based positions of VL_CREDITO and VL_ANULACAO in the select list. In porId mode
        // ID_CREDITO comes first, so the sums sit at 10 and 11. Otherwise FD.ID_FICHA is column 0
        // and the sums sit at 9 and 10.
        int posV1 = 0;
        int posV2 = 0;
        if (porId) {
            posV1 = 10;
            posV2 = 11;
        } else {
            posV1 = 9;
            posV2 = 10;
        }

        String sql_credito;
        // Correlated subquery summing positive VALOR rows that share the outer row's date, decree,
        // credit type and additional flag. Rows are matched by credit id in porId mode and by
        // ficha otherwise. When nothing matches, the sum is SQL NULL.
        if (porId) {
            sql_credito =
                    "\n(select sum(C2.VALOR) from CONTABIL_CREDITO C2 where"
                    + " C2.ID_EXERCICIO = FD.ID_EXERCICIO and C2.ID_ORGAO = FD.ID_ORGAO and C2.ID_CREDITO = C.ID_CREDITO and C2.VALOR > 0 and"
                    + " C2.DATA = C.DATA and C2.ID_DECRETO = D.ID_DECRETO and C2.ID_TIPOCRED = D.ID_TIPOCRED and C2.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL) as VL_CREDITO\n";
        } else {
            sql_credito =
                    "\n(select sum(C2.VALOR) from CONTABIL_CREDITO C2 where"
                    + " C2.ID_EXERCICIO = FD.ID_EXERCICIO and C2.ID_ORGAO = FD.ID_ORGAO and C2.ID_FICHA = FD.ID_FICHA and C2.VALOR > 0 and"
                    + " C2.DATA = C.DATA and C2.ID_DECRETO = D.ID_DECRETO and C2.ID_TIPOCRED = D.ID_TIPOCRED and C2.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL) as VL_CREDITO\n";
        }

        String sql_anulacao;
        // Same shape as the credit sum but over negative VALOR rows, so the annulment total stays
        // negative. In porId mode rows are matched through ID_PARENTE instead of the ficha.
        if (porId) {
            sql_anulacao =
                    "\n(select sum(C2.VALOR) from CONTABIL_CREDITO C2 where"
                    + " C2.ID_EXERCICIO = FD.ID_EXERCICIO and C2.ID_ORGAO = FD.ID_ORGAO and C2.ID_PARENTE = C.ID_PARENTE and C2.VALOR < 0 and"
                    + " C2.DATA = C.DATA and C2.ID_DECRETO = D.ID_DECRETO and C2.ID_TIPOCRED = D.ID_TIPOCRED and C2.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL) as VL_ANULACAO\n";
        } else {
            sql_anulacao =
                    "\n(select sum(C2.VALOR) from CONTABIL_CREDITO C2 where"
                    + " C2.ID_EXERCICIO = FD.ID_EXERCICIO and C2.ID_ORGAO = FD.ID_ORGAO and C2.ID_FICHA = FD.ID_FICHA and C2.VALOR < 0 and"
                    + " C2.DATA = C.DATA and C2.ID_DECRETO = D.ID_DECRETO and C2.ID_TIPOCRED = D.ID_TIPOCRED and C2.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL) as VL_ANULACAO\n";
        }

        String sql_tipo_credito;
        // Maps CREDITO_ADICIONAL 1, 2 and 3 to their species labels. Any other value falls through
        // the case and yields NULL.
        sql_tipo_credito = "case cast(D.CREDITO_ADICIONAL as INTEGER) when 1 then 'Suplementar' when 2 then 'Especial' when 3 then 'Extraordinário' end as ESPECIE";

        // distinct collapses rows whose projected values coincide, for example several credit rows
        // of one ficha on one date, since their subquery sums are identical. In porId mode an
        // annulment row reports its parent's id as ID_CREDITO, so it lines up with the credit it
        // annuls. Its own parent id, cast to text, goes into ID_ANULACAO; rows without a parent
        // show " - " there.
        String sql = "select distinct " + (porId ? "CASE\n   WHEN C.ID_PARENTE IS NOT NULL THEN C.ID_PARENTE\n   ELSE C.ID_CREDITO\nEND AS ID_CREDITO," : "")
                + " FD.ID_FICHA, DE.ID_DESPESA||' '||DE.NOME as SUBELEMENTO, UA.ID_UNIDADE||' '||UA.NOME as ADMINISTRATIVA,"
                + " UE.ID_UNIDADE||' '||UE.NOME as EXECUTORA, TC.ID_TIPOCRED||' '||TC.NOME as TIPO_CREDITO,"
                + " E.ID_DESPESA||' '||E.NOME as ELEMENTO, FU.ID_FUNCAO||SF.ID_FUNCAO||PR.ID_PROGRAMA||' '||PR.NOME as PROGRAMA,"
                + " PJ.ID_PROJETO||' '||PJ.NOME as PROJETO, A.ID_RECURSO||' '||A.NOME as APLICACAO, "
                + sql_credito
                + ", "
                + sql_anulacao
                + ","
                + " C.ID_DECRETO, D.ID_LEI, C.DATA, "
                + sql_tipo_credito
                + ","
                + " M.ID_DESPESA||' '||M.NOME as MODALIDADE, D.OBSERVACAO "
                + (porId ? ",\nCASE\n   WHEN C.ID_PARENTE IS NOT NULL THEN CAST(C.ID_PARENTE AS VARCHAR)\n   ELSE ' - '\nEND AS ID_ANULACAO" : "")
                + "\nfrom CONTABIL_DECRETO D\n"
                + "inner join CONTABIL_CREDITO C on C.ID_DECRETO = D.ID_DECRETO and C.ID_EXERCICIO = D.ID_EXERCICIO and C.ID_ORGAO = D.ID_ORGAO and C.ID_TIPOCRED = D.ID_TIPOCRED and C.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL and C.ID_LEI = D.ID_LEI\n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = C.ID_FICHA and FD.ID_ORGAO = C.ID_ORGAO and FD.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = DE.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "inner join CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UA on UA.ID_UNIDADE = UE.ID_PARENTE and UA.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                + "inner join CONTABIL_TIPO_CREDITO TC on TC.ID_TIPOCRED = D.ID_TIPOCRED\n"
                + "inner join CONTABIL_PROGRAMA PR on PR.ID_PROGRAMA = FD.ID_PROGRAMA and PR.ID_EXERCICIO = FD.ID_EXERCICIO and PR.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "inner join CONTABIL_PROJETO PJ on PJ.ID_PROJETO = FD.ID_PROJETO and PJ.ID_EXERCICIO = FD.ID_EXERCICIO and PJ.ID_ORGAO = FD.ID_ORGAO\n"
                + "inner join CONTABIL_RECURSO A on A.ID_RECURSO = FD.ID_APLICACAO\n"
                + "where D.ID_EXERCICIO = " + Global.exercicio + " and"
                + " D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and"
                + " C.DATA between " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + " and " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());

        // Both branches sort by decree, ficha and date. The SQL Server branch names the decree
        // column by its output name instead of the D alias.
        if (acesso.isSqlServer()) {
            sql += "\norder by ID_DECRETO, C.ID_FICHA, C.DATA";
        } else {
            sql += "\norder by D.ID_DECRETO, C.ID_FICHA, C.DATA";
        }

        // Prints the full query text to standard output on every export.
        System.out.println(sql);

        EddyConnection transacao = acesso.novaTransacao();
        try {
            // Read-only because the export only selects. The finally block closes the transaction
            // on both success and failure.
            transacao.setReadOnly(true);
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

            while (rs.next()) {
                // r keeps growing across rows, so each result row becomes the next sheet row after
                // the header.
                linha = sheet.createRow(r++);

                // Cell index i is zero-based, and JDBC columns are one-based, hence j = i + 1. The
                // column count comes from the result metadata, so the number of cells follows the
                // select list of the active mode.
                for (short i = 0; i < rs.getMetaData().getColumnCount(); i++) {
                    int j = i + 1;
                    // The two sums are written as numeric cells. getDouble returns 0 for SQL NULL,
                    // so a date with no annulment shows 0 instead of an empty cell.
                    if (i == posV1 || i == posV2) {
                        linha.createCell(i).setCellValue(rs.getDouble(j));
                    } else {
                        // Every other column is turned into display text by Util.exibirValor,
                        // using the column's SQL type.
                        linha.createCell(i).setCellValue(Util.exibirValor(rs.getMetaData().getColumnType(j), rs.getObject(j)));
                    }
                }
            }
        } catch (Exception e) {
            // Errors from building rows or reading results are reported here and not rethrown, so
            // control goes on to the file write below.
            Util.erro("Falha ao exportar créditos.", e);
        } finally {
            try {
                // Close failures are only printed, so they never hide an earlier error already
                // reported.
                transacao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        //Escreva o workbook no sistema de arquivos
        try {
            // Util.criarArquivoBranco runs before the stream is opened on the same path, which the
            // stream then overwrites.
            Util.criarArquivoBranco(caminho);
            FileOutputStream saida = new FileOutputStream(caminho);
            workbook.write(saida);
            // The stream is closed only on the success path. If write throws, the catch blocks
            // report the error without closing it.
            saida.close();
        } catch (FileNotFoundException ex) {
            Util.erro("Falha ao criar arquivo.", ex);
        } catch (IOException ex) {
            Util.erro("Falha ao escrever no arquivo.", ex);
        }
        
        // Reached after both try blocks whatever their outcome, so this message also appears after
        // a reported failure.
        Util.mensagemInformacao("Crédios exportados com sucesso!");
    }

    /**
     * Builds three white panels on a BorderLayout: the title in the north, the form in the center
     * and the help link in the south. Each panel uses a fixed-gap GroupLayout.
     */
    private void initComponents() {
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        btnExportar = new JButton();
        jLabel7 = new JLabel();
        txtCaminho = new JTextField();
        btnFechar = new JButton();
        chkPorId = new JCheckBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        labAjuda1 = new EddyLinkLabel();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 45));

        jLabel9.setFont(new Font("SansSerif", 0, 24));
        jLabel9.setText("Exportar Créditos Adicionais para XLS");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
                pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlTopo1Layout.createSequentialGroup()
                        .add(33, 33, 33)
                        .add(jLabel9, GroupLayout.PREFERRED_SIZE, 415, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(124, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
                pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                        .add(0, 13, Short.MAX_VALUE)
                        .add(jLabel9))
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Período:");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("SansSerif", 1, 12));
        // The mask fixes input to day/month/year digits, which is the text exportar hands to
        // Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        txtData1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("SansSerif", 1, 12));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        btnExportar.setBackground(new Color(218, 74, 56));
        btnExportar.setFont(new Font("Dialog", 1, 11));
        btnExportar.setForeground(new Color(255, 255, 255));
        btnExportar.setMnemonic('F');
        btnExportar.setText("Exportar");
        btnExportar.setMaximumSize(new Dimension(90, 25));
        btnExportar.setMinimumSize(new Dimension(90, 25));
        btnExportar.setPreferredSize(new Dimension(110, 25));
        btnExportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnExportarActionPerformed(evt);
            }
        });

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Caminho:");

        txtCaminho.setFont(new Font("SansSerif", 0, 12));
        // Default output path shown to the user. exportar uses whatever text the field holds when
        // Exportar is pressed.
        txtCaminho.setText("C:\\Creditos.xls");

        btnFechar.setBackground(new Color(0, 153, 51));
        btnFechar.setFont(new Font("Dialog", 1, 11));
        btnFechar.setForeground(new Color(255, 255, 255));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        chkPorId.setBackground(new Color(255, 255, 255));
        chkPorId.setText("Exportar por ID");
        // Two listeners keep porId in step with the checkbox: a mouse handler and the action
        // listener below.
        chkPorId.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                chkPorIdMouseClicked(evt);
            }
        });
        chkPorId.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                porId = chkPorId.isSelected();
            }
        });

        // The dates, the "à" label and the checkbox share one row, aligned on their baselines. The
        // path field is fixed at 508 pixels wide.
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(39, 39, 39)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(btnExportar, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel6)
                    .add(jLabel7)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                        .add(43, 43, 43)
                        .add(chkPorId))
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 508, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(25, Short.MAX_VALUE))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(41, 41, 41)
                .add(jLabel6)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(chkPorId))
                .add(18, 18, 18)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(30, 30, 30)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnExportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(49, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(204, 204, 204));

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The help icon is loaded from the classpath under /img. If the resource is absent,
        // getResource returns null, and the ImageIcon constructor fails while the panel is built.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 572, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void btnExportarActionPerformed(ActionEvent evt) {
        // Exports straight to the current path text, with no check of the dates or the path
        // beforehand.
        exportar(txtCaminho.getText());
    }

    private void txtData1KeyReleased(KeyEvent evt) {
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        // Opens the contabilidade help page for credit export in the user's browser through
        // Util.abrirURL.
        Util.abrirURL("http://www2.fornecedor.example/helpwiki/index.php/Contabilidade/Exportação de Crédito");
    }

    /**
     * porId follows the checkbox on mouse clicks here and on every toggle, keyboard included,
     * through the checkbox action listener.
     */
    private void chkPorIdMouseClicked(MouseEvent evt) {
        if (chkPorId.isSelected()) {
            porId = true;
        } else {
            porId = false;
        }
    }
}
