/*
 * Compares a bank reconciliation XML with a current-account XML and shows, per bank account,
 * balances A, B, C and the difference B − C in a table. The form is built first, then a six-column
 * string table replaces the designer table in the scroll pane. The "Verificar" button runs
 * verificar, which reads both files on a background thread while a progress dialog is shown. For
 * any month after the first, it loads every stored current-account file from month 1 up to the
 * selected month from the database and accumulates them. It then matches accounts by a
 * concatenated bank/agency/account key and adds yellow or red rows.
 */
package contabil.consulta;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contasanuais.conciliacoes.ExportarConciliacoes;
import syriria.contasanuais.conciliacoes.xml.Conciliacao_;
import syriria.contasanuais.conciliacoes.xml.ConciliacoesBancarias_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DomicilioBancario_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Window that compares an Syriria bank reconciliation XML with an Syriria current-account XML. It
 * lists, per bank account, the bank balance (A), the ledger balance (B), the final current-account
 * balance (C) and the difference B - C. Rows with a nonzero difference are yellow. Accounts that
 * appear only in the current-account file are red.
 */
public class ConsultaDivergenciaConciliacaoSyriria extends JFrame {

    /**
     * Table actually shown to the user. iniciarTabela creates it and puts it in jScrollPane1's
     * viewport in place of the designer-built jTable.
     */
    private JTable tblPrincipal;
    /**
     * Result model that verificar fills from its worker thread. It is cleared at the start of each
     * run, so rows from an earlier check never mix with new ones.
     */
    private EddyTableModel eddyModel;
    /**
     * Database access. It opens the transaction held during a check and runs the query that loads
     * the stored monthly files.
     */
    private final Acesso acesso;
    /**
     * Separate chooser instances for the two path fields. Each one is reused across clicks, so it
     * reopens in the folder last browsed for that file.
     */
    private final JFileChooser fileChooser1;
    private final JFileChooser fileChooser2;
    /**
     * Two-decimal pattern with no grouping. Every output of this format has its locale decimal
     * comma replaced by a dot, so 1234.5 shows as "1234.50" whatever the default locale.
     */
    private final DecimalFormat df;

    private JButton btFechar;
    private JButton btProcurarConciliacao;
    private JButton btProcurarCorrente;
    private JButton btVerificar;
    private JCheckBox chkApenasInconsist;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JTable jTable;
    private JTextField txtCaminhoConciliacao;
    private JTextField txtCaminhoCorrente;
    private JTextField txtLeg1;
    private JTextField txtLeg2;

    /**
     * df is assigned before initComponents because the field is final. initComponents must run
     * before iniciarTabela, which needs jScrollPane1 to exist. The choosers are created last,
     * since they are only used from button handlers.
     */
    public ConsultaDivergenciaConciliacaoSyriria(Acesso acesso, String title) {
        this.df = new DecimalFormat("#.00");
        initComponents();
        this.acesso = acesso;
        iniciarTabela();
        setTitle(title);
        this.fileChooser1 = new JFileChooser();
        this.fileChooser2 = new JFileChooser();
    }

    /**
     * All six columns are typed VARCHAR because verificar stores already formatted strings. The
     * widths array is indexed by the column loop, so adding a column needs a matching width entry
     * or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void iniciarTabela() {
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new Font("Dialog", Font.PLAIN, 11));
        // With auto-resize off, each column keeps its preferred width and the scroll pane scrolls
        // sideways instead of squeezing the six columns.
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        jScrollPane1.setViewportView(tblPrincipal);
        jScrollPane1.createHorizontalScrollBar();

        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código Banco Sistema Contábil");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Conta Bancária");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo Banco-Conciliação (A)");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo Contábil-Conciliação (B)");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo Final-Conta Corrente (C)");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Diferença = (B) - (C)");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);
        int[] tamanhoColunas = new int[]{150, 120, 150, 150, 150, 150};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().
                    getColumn(i).setCellRenderer(new EddyTableCellRenderer());

            tblPrincipal.getColumnModel().
                    getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Registers key and mouse listeners whose bodies are empty, so table events currently have
        // no effect here.
        instalarListenersEditores();
    }

    private void instalarListenersEditores() {
        tblPrincipal.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
            }
        });
        tblPrincipal.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
            }
        });
    }

    /**
     * Both path fields must be non-blank, ignoring surrounding spaces. A blank field shows an
     * alert and returns before any dialog or thread is created.
     */
    private void verificar() {
        if (txtCaminhoCorrente.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Digite o caminho do arquivo xml conta corrente!");
            return;
        }
        if (txtCaminhoConciliacao.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Digite o caminho do arquivo xml conciliação bancária!");
            return;
        }

        final DlgProgresso dlg = new DlgProgresso(this);
        dlg.setIndeterminado(true);
        dlg.getLabel().setText("Aguarde...");
        // All file reading, database queries and row building run on this thread. The progress
        // dialog label is updated as each file is parsed.
        final Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    try {
                        // Clearing first also resets the row count to zero, which the index i
                        // below depends on.
                        eddyModel.clearRows();
                        File f = new File(txtCaminhoCorrente.getText());
                        FileInputStream fis = new FileInputStream(f);
                        // The transaction is held for the whole check and closed in the inner
                        // finally, along with the two streams.
                        EddyConnection c = acesso.novaTransacao();
                        File f2 = new File(txtCaminhoConciliacao.getText());
                        FileInputStream fis2 = null;
                        try {
                            fis2 = new FileInputStream(f2);
                            // The reconciliation file is parsed first. Its XStream gets the
                            // package allowlist and then the reconciliation mappings. A root
                            // element of another type fails on the cast and ends in the outer
                            // catch.
                            XStream x2 = new XStream();
                            permitirTiposSyriria(x2);
                            ExportarConciliacoes.prepararXStream(x2);

                            ConciliacoesBancarias_ bal2 = (ConciliacoesBancarias_) x2.fromXML(fis2);
                            dlg.getLabel().setText("Analisando Conciliação dados do mês " + bal2.getDescritor().MesExercicio + " (" + bal2.getDescritor().AnoExercicio+")");
                            XStream x = new XStream();
                            permitirTiposSyriria(x);
                            // The current-account mappings depend on the selected exercise, so a
                            // file from another year is read with this year's configuration.
                            ExportarContasCorrentes.prepararXStream(x, null, Global.exercicio);

                            DetalheMovimentoMensal_ bal = (DetalheMovimentoMensal_) x.fromXML(fis);
                            dlg.getLabel().setText("Analisando dados do mês " + bal.getDescritor().getMesExercicio() + " (" + bal.getDescritor().AnoExercicio+")");

                            // The month from the current-account file decides whether stored
                            // months must be accumulated and how many. The reconciliation file's
                            // own month is only displayed.
                            int mes = bal.getDescritor().getMesExercicio();

                            List<ContaCorrente> contaCorrentes = bal.getContasCorrentes();
                            // Acumula os arquivos armazenados do mês 1 até o mês do xml selecionado

                            if (mes != 1) {
                                String xml;
                                // Slot m−1 holds month m. For example, mes = 4 gives slots 0..3
                                // for months 1..4.
                                DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[mes];
                                String especifico = "'" + "SYRIRIA - CONTA CORRENTE ISOL" + "'";
                                for (int m = 1; m <= mes; m++) {
                                    String sql;
                                    // Picks the stored current-account file for one month of the
                                    // current organ and exercise. Only rows flagged as stored
                                    // count, and only the first returned row is used.
                                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + especifico + " and ARMAZENADO = 'S' "
                                            + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = " + m;
                                    Vector<Object[]> v = acesso.getVector(sql);

                                    // A missing month stops the loop. That slot and every later
                                    // one stay null, which the check below rejects. For example,
                                    // with mes = 4 and month 3 absent, slots 2 and 3 are null.
                                    if (v.isEmpty()) {
                                        break;
                                    }

                                    // Column 0 is the compression flag and column 1 the stored
                                    // bytes. Only "S" means the bytes must be decompressed first.
                                    byte[] data = (byte[]) v.get(0)[1];
                                    if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                                        try {
                                            xml = new String(FrmBalancetesExportados.descompactar(data));
                                        } catch (IOException ex) {
                                            // A decompression failure is wrapped unchecked so it
                                            // reaches the outer catch, which reports it as an
                                            // analysis failure.
                                            throw new RuntimeException(ex);
                                        }
                                    } else {
                                        // Uncompressed documents are decoded with the platform
                                        // default charset, the same as the decompressed path.
                                        xml = new String(data);
                                    }
                                    XStream xstream = new XStream();
                                    permitirTiposSyriria(xstream);
                                    ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
                                    DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);

                                    meses[m - 1] = balancete;
                                }

                                boolean ok = true;

                                for (DetalheMovimentoMensal_ balancete : meses) {
                                    if (balancete == null) {
                                        ok = false;
                                        break;
                                    }
                                }

                                if (!ok) {
                                    Util.mensagemAlerta("Falha ao carregar arquivo xml Syriria. \n"
                                            + " Verifique se há armazenado TODOS os anteriores ao mês do xml selecionado.");
                                    // Returning here still runs both finally blocks. The streams
                                    // and transaction are closed, the dialog is disposed, and
                                    // "Verificação finalizada!" appears after this alert.
                                    return;
                                }

                                // Merges months 1 through mes into a single detail. Its entries
                                // replace the selected file's list for the matching below.
                                DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, mes);

                                contaCorrentes = balancete.getContasCorrentes();
                            }

                            List<Conciliacao_> conciliacoes = bal2.getEntradas();
                            
                            // Orders reconciliation entries by the plain string concatenation of
                            // bank, agency, agency check digit, account and account check digit,
                            // with no separators. A null part takes part as the text "null".
                            Collections.sort(conciliacoes, new Comparator<Conciliacao_>() {

                                @Override
                                public int compare(Conciliacao_ o1, Conciliacao_ o2) {
                                    String aux;
                                    String aux2;
                                    
                                    aux = o1.getDomicilioBancario().getBanco() + o1.getDomicilioBancario().getAgencia()
                                            + o1.getDomicilioBancario().getDVAgencia()
                                            + o1.getDomicilioBancario().getNumeroContaCorrente()
                                            + o1.getDomicilioBancario().getDVContaCorrente();

                                    aux2 = o2.getDomicilioBancario().getBanco() + o2.getDomicilioBancario().getAgencia()
                                            + o2.getDomicilioBancario().getDVAgencia()
                                            + o2.getDomicilioBancario().getNumeroContaCorrente()
                                            + o2.getDomicilioBancario().getDVContaCorrente(); 
                                    return aux.compareTo(aux2);
                                }
                            });

                            // Index of the next row added to eddyModel. It goes up only when a row
                            // is actually added, so getRow(i) styles the row just created.
                            int i = 0;
                            // Bank keys already handled. The key does not include the ledger
                            // account, so a bank account with several current-account entries
                            // produces at most one row.
                            List<String> contaCorrenteList = new ArrayList();
                            boolean encontrou;

                                for (ContaCorrente cc : contaCorrentes) {
                                    // Only bank-domicile entries are compared. Other
                                    // current-account types are skipped entirely.
                                    if (cc instanceof DomicilioBancario_) {
                                        encontrou = false;
                                        // Every reconciliation entry is checked against this
                                        // account. The key list keeps a second entry with the same
                                        // key from adding another row.
                                        for (Conciliacao_ con : conciliacoes) {
                                            boolean segue = true;

                                            // A null agency check digit is treated as empty on
                                            // both sides, so absent and null digits still match.
                                            // The other key parts are concatenated as they come.
                                            String dvAgenciaCon = con.getDomicilioBancario().getDVAgencia() != null ? con.getDomicilioBancario().getDVAgencia() : "";
                                            String dvAgenciaCC = ((DomicilioBancario_) cc).getDVAgencia() != null ? ((DomicilioBancario_) cc).getDVAgencia() : "";
                                            String auxConciliacao = con.getDomicilioBancario().getBanco() + con.getDomicilioBancario().getAgencia()
                                                    + dvAgenciaCon + con.getDomicilioBancario().getNumeroContaCorrente() + con.getDomicilioBancario().getDVContaCorrente();
                                            String auxContaCorrente = ((DomicilioBancario_) cc).getBanco() + ((DomicilioBancario_) cc).getAgencia()
                                                    + dvAgenciaCC + ((DomicilioBancario_) cc).getNumeroContaCorrente() + ((DomicilioBancario_) cc).getDVContaCorrente();

                                            // Display form, e.g. bank "001", agency "1234", digit
                                            // "5", account "67890", digit "1" gives key
                                            // "00112345678901" and label "001 12345 678901".
                                            String contaCorrenteformat = ((DomicilioBancario_) cc).getBanco() + " " + ((DomicilioBancario_) cc).getAgencia()
                                                    + dvAgenciaCC + " " + ((DomicilioBancario_) cc).getNumeroContaCorrente() + ((DomicilioBancario_) cc).getDVContaCorrente();

                                            if (auxConciliacao.equals(auxContaCorrente)) {
                                                // Only ledger accounts whose code starts with
                                                // "11111" are reported. A code shorter than five
                                                // characters makes substring throw, which aborts the
                                                // whole check through the outer catch.
                                                if (cc.getCodigoContabil().getContaContabil().substring(0, 5).equals("11111") && !contaCorrenteList.contains(auxContaCorrente)) {
                                                    // C sums every entry with this bank key and this
                                                    // exact ledger account (see getSaldoFinalCC), not
                                                    // just the matched entry.
                                                    Double saldoCC = getSaldoFinalCC(contaCorrentes, auxContaCorrente, cc.getCodigoContabil().getContaContabil());
                                                    String saldo = df.format(saldoCC).replace(",", ".");
                                                    // B − C from the reconciliation's ledger balance.
                                                    // For example, B = 1500.00 and C = 1200.50 give
                                                    // "299.50", which produces a yellow row.
                                                    String diferenca = df.format(con.getSaldoContabil() - saldoCC).replace(",", ".");
                                                    // With the filter on, a zero difference adds no row.
                                                    // The key is still recorded and the account still
                                                    // counts as found, so it also gets no red row.
                                                    if (chkApenasInconsist.isSelected()) {
                                                        // The rounded string is tested, not the raw double,
                                                        // so the filter and the yellow marking see the same
                                                        // value the row shows.
                                                        if (Util.extrairDouble(diferenca) == 0) {
                                                            segue = false;
                                                        }
                                                    }
                                                    if (segue) {
                                                        EddyTableModel.Row row = eddyModel.addRow();
                                                        row.setCellData(0, cc.getCodigoContabil().getContaContabil());
                                                        row.setCellData(1, contaCorrenteformat);
                                                        row.setCellData(2, df.format(con.getSaldoBanco()).replace(",", "."));
                                                        row.setCellData(3, df.format(con.getSaldoContabil()).replace(",", "."));
                                                        row.setCellData(4, saldo);
                                                        row.setCellData(5, diferenca == null ? "0.00" : diferenca);
                                                        // Rows are read-only. Yellow marks any nonzero
                                                        // two-decimal difference.
                                                        eddyModel.getRow(i).setRowEditable(false);
                                                        if (Util.extrairDouble(diferenca) != 0) {
                                                            eddyModel.getRow(i).setRowBackground(Color.YELLOW);
                                                        }
                                                        // The table is refreshed after each row, so rows
                                                        // appear while the check is still running.
                                                        eddyModel.fireTableDataChanged();
                                                        i++;
                                                    }
                                                    // Recording the key marks the account as handled for
                                                    // the rest of the loop, whether or not a row was
                                                    // shown.
                                                    contaCorrenteList.add(auxContaCorrente);
                                                    encontrou = true;
                                                }
                                            }
                                        }
                                        // Also reached when a matching entry exists but was
                                        // skipped for its ledger prefix or an already-seen key.
                                        // The repeated prefix and key checks below then add
                                        // nothing.
                                        if (!encontrou) {
                                            String dvAgenciaCC = ((DomicilioBancario_) cc).getDVAgencia() != null ? ((DomicilioBancario_) cc).getDVAgencia() : "";
                                            String auxContaCorrente = ((DomicilioBancario_) cc).getBanco() + ((DomicilioBancario_) cc).getAgencia()
                                                    + dvAgenciaCC + ((DomicilioBancario_) cc).getNumeroContaCorrente() + ((DomicilioBancario_) cc).getDVContaCorrente();
                                            String contaCorrenteformat = ((DomicilioBancario_) cc).getBanco() + " " + ((DomicilioBancario_) cc).getAgencia()
                                                    + dvAgenciaCC + " " + ((DomicilioBancario_) cc).getNumeroContaCorrente() + ((DomicilioBancario_) cc).getDVContaCorrente();
                                            // The inconsistency filter does not apply here: an
                                            // account that exists only in the current-account file
                                            // is always shown.
                                            if (!contaCorrenteList.contains(auxContaCorrente)) {
                                                if (((DomicilioBancario_) cc).getContaContabil().substring(0, 5).equals("11111")) {
                                                    Double saldoCC = getSaldoFinalCC(contaCorrentes, auxContaCorrente, ((DomicilioBancario_) cc).getCodigoContabil().getContaContabil());
                                                    String saldo = df.format(saldoCC).replace(",", ".");
                                                    // With A and B taken as zero, the difference is −C.
                                                    // For example, C = 800.00 gives "-800.00".
                                                    String diferenca = df.format(saldoCC * -1).replace(",", ".");

                                                    EddyTableModel.Row row = eddyModel.addRow();
                                                    row.setCellData(0, cc.getCodigoContabil().getContaContabil() + " NÃO encontrado no arquivo de conciliação...");
                                                    row.setCellData(1, contaCorrenteformat);
                                                    row.setCellData(2, "0.00");
                                                    row.setCellData(3, "0.00");
                                                    row.setCellData(4, saldo);
                                                    row.setCellData(5, diferenca);
                                                    eddyModel.getRow(i).setRowEditable(false);
                                                    // Red marks an account missing from the
                                                    // reconciliation file, matching the red legend
                                                    // swatch.
                                                    eddyModel.getRow(i).setRowBackground(Color.red);
                                                    eddyModel.fireTableDataChanged();
                                                    contaCorrenteList.add(auxContaCorrente);
                                                    i++;
                                                }
                                            }
                                        }
                                    }
                                }                            
                        } finally {
                            // fis2 may still be null if opening the reconciliation file failed,
                            // hence the check. fis was opened before this try.
                            fis.close();
                            if (fis2 != null) {
                                fis2.close();
                            }
                            c.close();
                        }
                    } finally {
                        // This runs on every path, success or failure. On failure, the catch below
                        // shows its error after "Verificação finalizada!".
                        dlg.dispose();
                        Util.mensagemInformacao("Verificação finalizada!");
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao analisar informações.", ex);
                }
            }
        };
        // Closing the progress window calls stop on the worker thread instead of letting it
        // finish.
        dlg.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                thread.stop();
            }
        });
        thread.start();
        // The dialog is shown after the worker starts. The worker disposes it in its outer
        // finally.
        dlg.setVisible(true);
    }
    
    /**
     * Applies XStream's default security, then allows only classes under the syriria package tree
     * to be built from the XML. Types outside it cause the parse to fail.
     */
    private static void permitirTiposSyriria(XStream xstream) {
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[]{"syriria.**"});
    }

    /**
     * Adds the final balances of all bank-domicile entries whose key and ledger account both
     * match. Entries whose final nature is "C" are added as credits and all others as debits. The
     * result is the absolute value of credit minus debit: credits 500 and debits 800 give |−300| =
     * 300. No match gives 0.
     */
    private double getSaldoFinalCC(List<ContaCorrente> contaCorrentes, String contaCorrente, String contaContabil){
        double saldo = 0;
        double valorCred = 0;
        double valorDeb = 0;
        
        for (ContaCorrente cc : contaCorrentes) {
            if (cc instanceof DomicilioBancario_) {
                // The key is built exactly as in verificar, with a null agency check digit treated
                // as empty, so the passed key can match.
                String dvAgenciaCC = ((DomicilioBancario_) cc).getDVAgencia() != null ? ((DomicilioBancario_) cc).getDVAgencia() : "";
                String auxContaCorrente = ((DomicilioBancario_) cc).getBanco() + ((DomicilioBancario_) cc).getAgencia()
                        + dvAgenciaCC + ((DomicilioBancario_) cc).getNumeroContaCorrente() + ((DomicilioBancario_) cc).getDVContaCorrente();
                
                if (auxContaCorrente.equals(contaCorrente)) {
                    if (cc.getCodigoContabil().getContaContabil().equals(contaContabil)) {
                        if (cc.getMovimentoContabil().getNatFinal().equals("C")) {
                            valorCred += cc.getMovimentoContabil().getSaldoFinalDbl();
                        }
                        else{
                            valorDeb += cc.getMovimentoContabil().getSaldoFinalDbl();
                        }
                    }
                }
            }
        }
        saldo = valorCred - valorDeb;
        saldo = saldo < 0 ? saldo * -1 : saldo;
        return saldo;
    }    
    
    
    /**
     * Builds the designer form: two path fields with browse buttons, the filter checkbox, a
     * results table, a color legend and the Verificar and Fechar buttons.
     */
    private void initComponents() {

        btProcurarConciliacao = new JButton();
        jLabel2 = new JLabel();
        txtCaminhoConciliacao = new JTextField();
        btFechar = new JButton();
        txtCaminhoCorrente = new JTextField();
        jLabel1 = new JLabel();
        btProcurarCorrente = new JButton();
        btVerificar = new JButton();
        jScrollPane1 = new JScrollPane();
        jTable = new JTable();
        txtLeg1 = new JTextField();
        txtLeg2 = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        chkApenasInconsist = new JCheckBox();

        // The title-bar close button does nothing, since no window listener is added here. Only
        // Fechar disposes the frame.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        btProcurarConciliacao.setFont(new Font("Dialog", Font.PLAIN, 11));
        btProcurarConciliacao.setText("Procurar");
        btProcurarConciliacao.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btProcurarConciliacaoActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel2.setText("Caminho Arquivo xml conciliação bancária:");

        txtCaminhoConciliacao.setFont(new Font("Dialog", Font.PLAIN, 12));

        btFechar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btFechar.setText("Fechar");
        btFechar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btFecharActionPerformed(evt);
            }
        });

        txtCaminhoCorrente.setFont(new Font("Dialog", Font.PLAIN, 12));

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel1.setText("Caminho Arquivo xml conta corrente:");

        btProcurarCorrente.setFont(new Font("Dialog", Font.PLAIN, 11));
        btProcurarCorrente.setText("Procurar");
        btProcurarCorrente.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btProcurarCorrenteActionPerformed(evt);
            }
        });

        btVerificar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btVerificar.setText("Verificar diferenças");
        btVerificar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btVerificarActionPerformed(evt);
            }
        });

        jTable.setAutoCreateRowSorter(true);
        jTable.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Designer placeholder model, typed Double and read-only. iniciarTabela later puts
        // tblPrincipal in this scroll pane instead.
        jTable.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{
                    "Código Banco Sistema Contábil", "Conta bancária", "Saldo Banco\\Conciliação (A)", "Saldo Contabil\\Conciliação (B)", "Saldo Final\\Conta Corrente (C)", "Diferença = (B) - (C)"
                }
        ) {
            Class[] types = new Class[]{
                String.class, String.class, Double.class, Double.class, Double.class, Double.class
            };
            boolean[] canEdit = new boolean[]{
                false, false, false, false, false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jTable);

        // Non-editable colored fields used as legend swatches: yellow for a difference, red for an
        // account not found.
        txtLeg1.setEditable(false);
        txtLeg1.setBackground(new Color(255, 255, 0));
        txtLeg1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                txtLeg1ActionPerformed(evt);
            }
        });

        txtLeg2.setEditable(false);
        txtLeg2.setBackground(new Color(255, 0, 0));
        txtLeg2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                txtLeg2ActionPerformed(evt);
            }
        });

        jLabel3.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabel3.setText("Registro com diferença no valor");

        jLabel4.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabel4.setText("Registro NÃO encontrado em um dos arquivos xml");

        chkApenasInconsist.setFont(new Font("Tahoma", Font.BOLD, 11));
        chkApenasInconsist.setText("Filtrar apenas inconsistentes");

        // Top to bottom: current-account path, reconciliation path, filter checkbox, table, then
        // the legend and buttons on one row. Only the path fields and the table grow with the
        // window.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 996, Short.MAX_VALUE)
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(txtCaminhoCorrente, GroupLayout.DEFAULT_SIZE, 915, Short.MAX_VALUE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btProcurarCorrente))
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(txtLeg1, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jLabel3)
                                        .addGap(29, 29, 29)
                                        .addComponent(txtLeg2, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jLabel4)
                                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(btVerificar)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btFechar))
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(txtCaminhoConciliacao)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btProcurarConciliacao))
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jLabel1)
                                                .addComponent(jLabel2)
                                                .addComponent(chkApenasInconsist))
                                        .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(txtCaminhoCorrente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btProcurarCorrente))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(txtCaminhoConciliacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btProcurarConciliacao))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(chkApenasInconsist)
                .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(btVerificar)
                                        .addComponent(btFechar))
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(txtLeg1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtLeg2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel3)
                                        .addComponent(jLabel4)))
                        .addContainerGap())
        );

        // Initial size, centered on screen by the null-relative placement.
        setSize(new Dimension(1032, 571));
        setLocationRelativeTo(null);
    }

    /**
     * Uses the save-style dialog with only an XML filter. A typed name that does not exist is
     * accepted here and fails later when verificar opens it.
     */
    private void btProcurarConciliacaoActionPerformed(ActionEvent evt) {

        FileNameExtensionFilter fileNameExtensionFilter;
        fileNameExtensionFilter = new FileNameExtensionFilter("xml", "xml", "xml");
        fileChooser1.setAcceptAllFileFilterUsed(false);
        fileChooser1.addChoosableFileFilter(fileNameExtensionFilter);
        if (fileChooser1.showSaveDialog(fileChooser1) == JFileChooser.APPROVE_OPTION) {
            String cam = fileChooser1.getSelectedFile().getAbsoluteFile().toString();
            txtCaminhoConciliacao.setText(cam);
        }
    }

    /**
     * The only way this frame closes, given DO_NOTHING_ON_CLOSE.
     */
    private void btFecharActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Same flow as the reconciliation browse button, but with its own chooser and path field.
     */
    private void btProcurarCorrenteActionPerformed(ActionEvent evt) {
        FileNameExtensionFilter fileNameExtensionFilter;
        fileNameExtensionFilter = new FileNameExtensionFilter("xml", "xml", "xml");
        fileChooser2.setAcceptAllFileFilterUsed(false);
        fileChooser2.addChoosableFileFilter(fileNameExtensionFilter);
        if (fileChooser2.showSaveDialog(fileChooser2) == JFileChooser.APPROVE_OPTION) {
            String cam = fileChooser2.getSelectedFile().getAbsoluteFile().toString();
            txtCaminhoCorrente.setText(cam);
        }
    }

    /**
     * Everything, including validation, happens in verificar.
     */
    private void btVerificarActionPerformed(ActionEvent evt) {
        verificar();
    }

    /**
     * Legend swatches have empty handlers, so pressing Enter in them does nothing.
     */
    private void txtLeg1ActionPerformed(ActionEvent evt) {
    }

    private void txtLeg2ActionPerformed(ActionEvent evt) {
    }
}
