/*
 * Swing dialog that writes adjusting entries into CONTABIL_VARIACAO, and in one option rewrites
 * DATA_PAGTO in CONTABIL_ABERTURA, for the exercise and organ held in Global. The Acertar button
 * picks one routine by the selected index of cbConta. Each routine asks for confirmation, opens
 * its own transaction through acesso, takes each new id from gerarId, uses the ficha numbers typed
 * in txtFichaD, txtFichaC and txtFicha3 and the launch date in txtData1, then commits or rolls
 * back. Choosing a previous exercise loads an XML account file into contasVariacao and the table,
 * which the 632100000 option needs first.
 */
package contabil.abertura;

import syriria.FrmBalancetesExportados;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.VencimentoEmpenho_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class DlgImportarRazaoXML extends JDialog {

    /**
     * Data access used for plain queries and, through novaTransacao, for the separate transaction
     * that each routine opens, commits and closes itself.
     */
    private final Acesso acesso;
    /**
     * Model of tblPrincipal with the four columns built in inicializarTabela. Rows are added while
     * an account file is read and cleared when the exercise changes or after a removal.
     */
    private final EddyTableModel mdlPrincipal;
    private int mes;
    boolean cancelar;
    /**
     * Accounts picked from the loaded account file, shared between the readers and the writers.
     * recuperarContaContabilAnteriorDoArquivo clears and refills it, and conta532700000 adds to it
     * without clearing. acerto632100000 and corrigirVencimento532700000 then walk it, so its
     * contents depend on which of those ran before.
     */
    private final HashSet<ContaCorrente> contasVariacao = new HashSet<ContaCorrente>();
    String observacao = null;
    BalanceteContabilGeral_[] balancetesAconsolidar = null;
    /**
     * Chooser shared by selecionarDiretorio, which sets the spreadsheet path, and importarXls,
     * which reopens the chooser's selected file instead of reading the text field. The XML loader
     * uses its own local chooser, so picking an XML file never changes this selection.
     */
    private final JFileChooser arquivo;
    /**
     * Progress dialog reused by most routines. Each one sets its label, shows it and disposes it
     * in a finally block; a disposed Swing dialog can be shown again, so the next routine can
     * reuse the same instance.
     */
    private final DlgProgresso dlgProgresso = new DlgProgresso(this, 0, 0);
    /**
     * Tribunal code filled by getContasCorrentes14 and read by acerto53270000 right after that
     * call; recuperarContaContabilAnteriorDoArquivo keeps its own local copy and never touches
     * this field.
     */
    private Integer id_tribunal = null;

    /**
     * Fills the exercise combo with every exercise below the current one, newest first. A null
     * entry goes in first so the user can choose no exercise, and txtExercicioActionPerformed then
     * only clears the table without loading a file.
     */
    private void preencherExercicios() {
        String sql = "select ID_EXERCICIO from EXERCICIO where ID_EXERCICIO < " + Global.exercicio + "\n"
                + "order by 1 desc";
        Vector<Object[]> v = acesso.getVector(sql);
        txtExercicio.addItem(null);
        for (Object[] obj : v) {
            txtExercicio.addItem(obj[0]);
        }
    }

    /**
     * Modal dialog. initComponents has to run first because preencherExercicios fills txtExercicio
     * and the table model is read from tblPrincipal, both of which are created there.
     */
    public DlgImportarRazaoXML(Acesso acesso, Frame parent) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(parent);

        arquivo = new JFileChooser();
        preencherExercicios();

        // The model is the table model set inside initComponents, so this cast holds only while
        // initComponents keeps installing that model type.
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
    }

    /**
     * Defines the four display columns (plan code, name, value, D/C). The width array is read by
     * column position for each column in the column model, so adding a column without adding a
     * width makes t[i] go out of bounds.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cód. Plano");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("D/C");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();

        // Preferred widths in column order: plan code 50, name 180, value 45, nature 4.
        int[] t = {50, 180, 45, 4};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }

    /**
     * Deletes every variation row of the current organ and exercise whose ficha is one of the
     * three typed fichas. It uses the caller's connection and leaves commit or rollback to the
     * caller, which is btRemoverActionPerformed.
     */
    private void removerAbertura(EddyConnection c) throws SQLException {
        String sql = "delete from CONTABIL_VARIACAO where ID_ORGAO = ?"
                + " and ID_EXERCICIO = ?"
                + " and ID_FICHA in (?, ?, ?)";
        PreparedStatement s = c.prepareStatement(sql);
        s.setString(1, Global.Orgao.id);
        s.setInt(2, Global.exercicio);
        s.setInt(3, Util.extrairInteiro(txtFichaD.getText()));
        s.setInt(4, Util.extrairInteiro(txtFichaC.getText()));
        s.setInt(5, Util.extrairInteiro(txtFicha3.getText()));
        s.executeUpdate();
        s.close();
    }

    /**
     * Writes one variation per due-date entry in contasVariacao, so an exercise must be chosen
     * first to fill that set. The ficha depends on the initial nature: D goes to txtFichaD,
     * anything else to txtFichaC. VALOR is the initial balance, DATA is the typed launch date and
     * VENCIMENTO is the entry's own due date. On any exception the transaction is rolled back and
     * the error is rethrown unchecked.
     */
    private void acerto632100000() {
        EddyConnection c = null;
        dlgProgresso.getLabel().setText("Importando abertura do razão...");
        dlgProgresso.setVisible(true);

        String sql_insert = "insert into CONTABIL_VARIACAO "
                + "(ID_VARIACAO, ID_EXERCICIO, ID_ORGAO, DATA,  ID_FICHA, ID_EMPENHO, HISTORICO, VALOR, ANO, VENCIMENTO)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            // The transaction opens before the confirmation here. If the user declines, the return
            // still runs the finally block, which closes the connection and disposes the progress
            // dialog.
            c = acesso.novaTransacao();
            if (!Util.confirmado("Confirma geração das variações patrimonais ?")) {
                return;
            }

            int i = contasVariacao.size();

            for (Object o : contasVariacao) {
                dlgProgresso.setProgress(i);

                ContaCorrente cc = (ContaCorrente) o;

                if (o instanceof ContaCorrente) {
                    PreparedStatement ps = c.prepareStatement(sql_insert);
                    // Each row draws a fresh id from the generator through the same connection
                    // before it is inserted.
                    ps.setInt(1, gerarId(c));
                    ps.setInt(2, Global.exercicio);
                    ps.setString(3, Global.Orgao.id);

                    // Only due-date entries are written. Other account types in the set are
                    // skipped but still advance the counter.
                    if (cc instanceof VencimentoEmpenho_) {
                        VencimentoEmpenho_ ve = (VencimentoEmpenho_) cc;
                        Date sqlDate = new Date(ve.getDataVencimento().getTime());
                        // The launch date is parsed again for each row from the field that
                        // btImportarActionPerformed has already checked with Util.isDate.
                        Date dataMovimento = new Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                        ps.setDate(4, dataMovimento);

                        if (cc.getMovimentoMensal().getMovimentoContabil().getNatInicial().equals("D")) {// saldo inicial gera um lançamento C no saldo final (inverte conta)
                            ps.setInt(5, Util.extrairInteiro(txtFichaD.getText()));
                        } else {// saldo inicial gera um lançamento D no saldo final (inverte conta)
                            ps.setInt(5, Util.extrairInteiro(txtFichaC.getText()));
                        }

                        // The commitment number and year come from the entry's commitment key and
                        // fill ID_EMPENHO and ANO, which tie the variation to that commitment.
                        ps.setInt(6, ve.getNumeroEmpenho().getNumero());
                        ps.setString(7, "ACERTO INVERSÃO DE CONTAS DE ANOS ANTERIORES - " + Util.parseSqlToBrDate(ve.getDataVencimento()));

                        // The initial balance is written as read from the file, with no change of
                        // sign. The D/C choice of ficha above carries the direction.
                        ps.setDouble(8, ve.getMovimentoMensal().getMovimentoContabil().getSaldoInicialDbl());
                        ps.setInt(9, ve.getNumeroEmpenho().getAno());
                        ps.setDate(10, sqlDate);

                        ps.executeUpdate();

                        ps.close();
                    }

                }
                i++;
            }
            // Commits only after every entry is inserted, so a failure on any row leaves none of
            // them in the table.
            c.commit();
            Util.mensagemInformacao("Importação concluída!");
        } catch (Exception ex) {
            try {
                if (c != null) {
                    c.rollback();
                }
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }

            throw new RuntimeException(ex);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            dlgProgresso.dispose();
        }

    }

    /**
     * Reverses negative opening balances of plan 213110111 supplier by supplier. First a count
     * query sets the progress maximum, then each matching opening row is copied into ficha C with
     * its supplier and its value unchanged. Example: an opening row with VALOR -150.00 and
     * supplier 42 becomes a variation in txtFichaC with ID_FORNECEDOR 42, VALOR -150.00 and a
     * history ending in FORNECEDOR 42.
     */
    private void acerto213110111() {
        EddyConnection c = null;

        // Confirmation comes before the progress dialog and the transaction, so declining leaves
        // nothing open.
        if (!Util.confirmado("Confirma geração das variações patrimonais ?")) {
            return;
        }

        dlgProgresso.getLabel().setText("Inserindo acertos na variação patrimonial...");
        dlgProgresso.setVisible(true);

        String sql_insert = "insert into CONTABIL_VARIACAO "
                + "(ID_VARIACAO, ID_EXERCICIO, ID_ORGAO, DATA,  ID_FICHA, ID_FORNECEDOR, HISTORICO, VALOR)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            c = acesso.novaTransacao();

            // A count with no GROUP BY always returns exactly one row, which is why rs.next() is
            // not checked before reading the count.
            String sql = "select count(a.ID_ABERTURA)\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio
                    + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO = '213110111'\n"
                    + "and valor < 0";

            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();

            dlgProgresso.setMaxProgress(rs.getInt(1));
            // The statement is closed before rs is reused for the detail query on the same
            // connection.
            rs.getStatement().close();

            // This filter must stay the same as the count query above, or the progress maximum no
            // longer matches the number of rows processed.
            sql = "select a.ID_ABERTURA, a.VALOR, a.ID_FORNECEDOR\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO = '213110111'\n"
                    + "and valor < 0";

            rs = c.createEddyStatement().executeQuery(sql);

            int i = 1;

            while (rs.next()) {
                dlgProgresso.setProgress(i);

                PreparedStatement ps = c.prepareStatement(sql_insert);
                ps.setInt(1, gerarId(c));
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                Date dataMovimento = new Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                ps.setDate(4, dataMovimento);

                ps.setInt(5, Util.extrairInteiro(txtFichaC.getText()));

                ps.setInt(6, rs.getInt("ID_FORNECEDOR"));
                // The history text carries the supplier id read from the same row as
                // ID_FORNECEDOR.
                ps.setString(7, "ACERTO INVERSÃO DE CONTAS DE ANOS ANTERIROES - FORNECEDOR " + rs.getString("ID_FORNECEDOR"));
                ps.setDouble(8, rs.getDouble("VALOR"));

                ps.executeUpdate();

                ps.close();

                i++;
            }

            rs.getStatement().close();

            c.commit();

            Util.mensagemInformacao("Acerto concluído!");
        } catch (Exception ex) {
            try {
                if (c != null) {
                    c.rollback();
                }
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }

            throw new RuntimeException(ex);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            dlgProgresso.dispose();
        }
    }

    /**
     * Runs two passes in one transaction. Opening rows of plan 821120000 go to ficha D with their
     * application code as the resource. Opening rows whose plan starts with 531 go to ficha C with
     * the first character of that code replaced by 0. Both passes keep the opening value and are
     * ordered by value.
     */
    private void acerto821120000() {
        EddyConnection c = null;

        if (!Util.confirmado("Confirma geração das variações patrimonais ?")) {
            return;
        }

        dlgProgresso.getLabel().setText("Inserindo acertos na variação patrimonial...");
        dlgProgresso.setVisible(true);

        String sql_insert = "insert into CONTABIL_VARIACAO "
                + "(ID_VARIACAO, ID_EXERCICIO, ID_ORGAO, DATA,  ID_FICHA, ID_RECURSO, HISTORICO, VALOR)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            c = acesso.novaTransacao();

            // This count sets the progress maximum and filters on plan 821110000.
            String sql = "select count(a.ID_ABERTURA)\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio
                    + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO = '821110000'\n";

            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();

            dlgProgresso.setMaxProgress(rs.getInt(1));
            rs.getStatement().close();

            sql = "select a.ID_ABERTURA, a.VALOR, a.ID_RECURSO, a.ID_APLICACAO\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO = '821120000'\n"
                    + "order by a.VALOR";

            rs = c.createEddyStatement().executeQuery(sql);

            int i = 1;

            while (rs.next()) {
                dlgProgresso.setProgress(i);

                PreparedStatement ps = c.prepareStatement(sql_insert);
                ps.setInt(1, gerarId(c));
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                Date dataMovimento = new Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                ps.setDate(4, dataMovimento);

                ps.setInt(5, Util.extrairInteiro(txtFichaD.getText()));

                ps.setString(6, rs.getString("ID_APLICACAO"));
                ps.setString(7, "ACERTO INVERSÃO DE CONTAS DE ANOS ANTERIROES - RECURSO " + rs.getString("ID_APLICACAO"));
                ps.setDouble(8, rs.getDouble("VALOR"));

                ps.executeUpdate();

                ps.close();

                i++;
            }

            rs.getStatement().close();

            // The second pass reuses the progress dialog, restarting the counter at 1 without
            // setting a new maximum.
            sql = "select a.ID_ABERTURA, a.VALOR, a.ID_RECURSO, a.ID_APLICACAO\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO like '531%' \n"
                    + "order by a.VALOR";

            rs = c.createEddyStatement().executeQuery(sql);

            i = 1;

            while (rs.next()) {
                dlgProgresso.setProgress(i);

                PreparedStatement ps = c.prepareStatement(sql_insert);
                ps.setInt(1, gerarId(c));
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                Date dataMovimento = new Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                ps.setDate(4, dataMovimento);

                ps.setInt(5, Util.extrairInteiro(txtFichaC.getText()));

                // Replaces only the first character of the application code. Example: 1100000
                // becomes 0100000. A null code throws a NullPointerException here, which rolls
                // back the whole transaction.
                ps.setString(6, "0" + rs.getString("ID_APLICACAO").substring(1));
                ps.setString(7, "ACERTO INVERSÃO DE CONTAS DE ANOS ANTERIROES - RECURSO 0" + rs.getString("ID_APLICACAO").substring(1));
                ps.setDouble(8, rs.getDouble("VALOR"));

                ps.executeUpdate();

                ps.close();

                i++;
            }

            c.commit();

            Util.mensagemInformacao("Acerto concluído!");
        } catch (Exception ex) {
            try {
                if (c != null) {
                    c.rollback();
                }
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }

            throw new RuntimeException(ex);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            dlgProgresso.dispose();
        }
    }

    /**
     * Runs three passes in one transaction, each over the opening rows of one plan group. Plan
     * 821110000 goes to ficha D with the application code unchanged. Plan 892110000 goes to ficha
     * C with the code's first character replaced by 0. Every plan whose first two characters are
     * 53 goes to txtFicha3 with the code unchanged. Every pass keeps the opening value and orders
     * by it.
     */
    private void acerto821110000() {
        EddyConnection c = null;

        if (!Util.confirmado("Confirma geração das variações patrimonais ?")) {
            return;
        }

        dlgProgresso.getLabel().setText("Inserindo acertos na variação patrimonial...");
        dlgProgresso.setVisible(true);

        String sql_insert = "insert into CONTABIL_VARIACAO "
                + "(ID_VARIACAO, ID_EXERCICIO, ID_ORGAO, DATA,  ID_FICHA, ID_RECURSO, HISTORICO, VALOR)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            c = acesso.novaTransacao();

            String sql = "select count(a.ID_ABERTURA)\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio
                    + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO = '821110000'\n";

            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();

            dlgProgresso.setMaxProgress(rs.getInt(1));
            rs.getStatement().close();

            sql = "select a.ID_ABERTURA, a.VALOR, a.ID_RECURSO, a.ID_APLICACAO\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO = '821110000'\n"
                    + "order by a.VALOR";

            rs = c.createEddyStatement().executeQuery(sql);

            int i = 1;

            while (rs.next()) {
                dlgProgresso.setProgress(i);

                PreparedStatement ps = c.prepareStatement(sql_insert);
                ps.setInt(1, gerarId(c));
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                Date dataMovimento = new Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                ps.setDate(4, dataMovimento);

                ps.setInt(5, Util.extrairInteiro(txtFichaD.getText()));

                ps.setString(6, rs.getString("ID_APLICACAO"));
                ps.setString(7, "ACERTO INVERSÃO DE CONTAS DE ANOS ANTERIROES - RECURSO " + rs.getString("ID_APLICACAO"));
                ps.setDouble(8, rs.getDouble("VALOR"));

                ps.executeUpdate();

                ps.close();

                i++;
            }

            rs.getStatement().close();

            // The IN list holds a single plan, so this pass behaves like an equality filter on
            // 892110000.
            sql = "select a.ID_ABERTURA, a.VALOR, a.ID_RECURSO, a.ID_APLICACAO\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO in ('892110000') \n"
                    + "order by a.VALOR";

            rs = c.createEddyStatement().executeQuery(sql);

            i = 1;

            while (rs.next()) {
                dlgProgresso.setProgress(i);

                PreparedStatement ps = c.prepareStatement(sql_insert);
                ps.setInt(1, gerarId(c));
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                Date dataMovimento = new Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                ps.setDate(4, dataMovimento);

                ps.setInt(5, Util.extrairInteiro(txtFichaC.getText()));

                ps.setString(6, "0" + rs.getString("ID_APLICACAO").substring(1));
                ps.setString(7, "ACERTO INVERSÃO DE CONTAS DE ANOS ANTERIROES - RECURSO 0" + rs.getString("ID_APLICACAO").substring(1));
                ps.setDouble(8, rs.getDouble("VALOR"));

                ps.executeUpdate();

                ps.close();

                i++;
            }

            rs.getStatement().close();

            sql = "select a.ID_ABERTURA, a.VALOR, a.ID_RECURSO, a.ID_APLICACAO\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and substring(p.ID_PLANO from 1 for 2) in ('53') \n"
                    + "order by a.VALOR";

            rs = c.createEddyStatement().executeQuery(sql);

            i = 1;

            while (rs.next()) {
                dlgProgresso.setProgress(i);

                PreparedStatement ps = c.prepareStatement(sql_insert);
                ps.setInt(1, gerarId(c));
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                Date dataMovimento = new Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                ps.setDate(4, dataMovimento);

                ps.setInt(5, Util.extrairInteiro(txtFicha3.getText()));

                ps.setString(6, rs.getString("ID_APLICACAO"));
                // This history uses the code without its first character. Example: application
                // 1100000 gives ACERTO SALDO DE CONTAS 100000, while ID_RECURSO stays 1100000.
                ps.setString(7, "ACERTO SALDO DE CONTAS " + rs.getString("ID_APLICACAO").substring(1));
                ps.setDouble(8, rs.getDouble("VALOR"));

                ps.executeUpdate();

                ps.close();

                i++;
            }

            c.commit();

            Util.mensagemInformacao("Acerto concluído!");
        } catch (Exception ex) {
            try {
                if (c != null) {
                    c.rollback();
                }
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }

            throw new RuntimeException(ex);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            dlgProgresso.dispose();
        }
    }

    /**
     * Copies variations from one ficha to another. It reads the rows of ficha D dated on the
     * reference date in organ 020000 of the current exercise. For each one it inserts a row in
     * ficha C for the current organ on the launch date, with the same resource and value and a
     * history marked estorno. The count only feeds the progress maximum.
     */
    private void acertoFichas() {
        EddyConnection c = null;

        if (!Util.confirmado("Confirma geração das variações patrimonais ?")) {
            return;
        }

        dlgProgresso.getLabel().setText("Inserindo acertos na variação patrimonial...");
        dlgProgresso.setVisible(true);

        String sql_insert = "insert into CONTABIL_VARIACAO "
                + "(ID_VARIACAO, ID_EXERCICIO, ID_ORGAO, DATA,  ID_FICHA, ID_RECURSO, HISTORICO, VALOR)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            c = acesso.novaTransacao();

            // The reference date is parsed here but never checked by btImportarActionPerformed,
            // which validates only txtData1.
            Date dataReferencia = new Date(Util.parseBrStrToDate(txtDataReferencia.getText()).getTime());

            // java.sql.Date.toString gives yyyy-mm-dd, and that text is quoted straight into the
            // SQL as the date literal.
            String sql = "select count(v.id_variacao) from contabil_variacao v "
                    + "where v.id_ficha in (" + Util.extrairInteiro(txtFichaD.getText()) + ")\n"
                    + "and v.id_exercicio = " + Global.exercicio + "\n"
                    + "and v.data = '" + dataReferencia + "'\n"
                    + "and v.id_orgao = '020000'";

            ResultSet rs = c.createStatement().executeQuery(sql);
            rs.next();

            int numero = rs.getInt(1);

            sql = "select ID_EXERCICIO, ID_ORGAO, DATA,  ID_FICHA, ID_RECURSO, HISTORICO, VALOR" + " "
                    + " from contabil_variacao v\n"
                    + "where v.id_ficha in (" + Util.extrairInteiro(txtFichaD.getText()) + ")\n"
                    + "and v.id_exercicio = " + Global.exercicio + "\n"
                    + "and v.data = '" + dataReferencia + "'\n"
                    + "and v.id_orgao = '020000'";

            rs = c.createStatement().executeQuery(sql);

            dlgProgresso.setMaxProgress(numero);

            int i = 1;

            while (rs.next()) {
                dlgProgresso.setProgress(i);

                PreparedStatement ps = c.prepareStatement(sql_insert);
                ps.setInt(1, gerarId(c));
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                Date dataMovimento = new Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                ps.setDate(4, dataMovimento);

                // Copies always land in ficha C, whatever ficha the source rows were read from.
                ps.setInt(5, Util.extrairInteiro(txtFichaC.getText()));

                ps.setString(6, rs.getString("ID_RECURSO"));
                ps.setString(7, "ACERTO INVERSÃO DE CONTAS DE ANOS ANTERIROES - RECURSO " + rs.getString("ID_RECURSO") + " - estorno");
                ps.setDouble(8, rs.getDouble("VALOR"));

                ps.executeUpdate();

                ps.close();

                i++;
            }

            c.commit();

            Util.mensagemInformacao("Acerto concluído!");
        } catch (Exception ex) {
            try {
                if (c != null) {
                    c.rollback();
                }
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }

            throw new RuntimeException(ex);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            dlgProgresso.dispose();
        }
    }

    /**
     * Moves the opening balances of plan 892120000 into one ficha or the other by their sign. A
     * negative value goes to ficha D as a positive amount, and a zero or positive value goes to
     * ficha C unchanged. Example: -300.00 gives ficha D with 300.00, 120.00 gives ficha C with
     * 120.00, and 0 gives ficha C with 0.
     */
    private void acerto892120000() {
        EddyConnection c = null;

        if (!Util.confirmado("Confirma geração das variações patrimonais ?")) {
            return;
        }

        dlgProgresso.getLabel().setText("Inserindo acertos na variação patrimonial...");
        dlgProgresso.setVisible(true);

        String sql_insert = "insert into CONTABIL_VARIACAO "
                + "(ID_VARIACAO, ID_EXERCICIO, ID_ORGAO, DATA,  ID_FICHA, ID_RECURSO, HISTORICO, VALOR)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            c = acesso.novaTransacao();

            String sql = "select count(a.ID_ABERTURA)\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio
                    + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO = '892120000'\n";

            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();

            dlgProgresso.setMaxProgress(rs.getInt(1));
            rs.getStatement().close();

            sql = "select a.ID_ABERTURA, a.VALOR, a.ID_RECURSO, a.ID_APLICACAO\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO = '892120000'\n"
                    + "order by a.VALOR";

            rs = c.createEddyStatement().executeQuery(sql);

            int i = 1;

            while (rs.next()) {
                dlgProgresso.setProgress(i);

                PreparedStatement ps = c.prepareStatement(sql_insert);
                ps.setInt(1, gerarId(c));
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                Date dataMovimento = new Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                ps.setDate(4, dataMovimento);

                // VALOR is read twice from the same row; both reads return the current row's
                // value, so the sign test and the amount always agree.
                if (rs.getDouble("VALOR") < 0) {
                    ps.setInt(5, Util.extrairInteiro(txtFichaD.getText()));
                    ps.setDouble(8, rs.getDouble("VALOR") * -1);
                } else {
                    ps.setInt(5, Util.extrairInteiro(txtFichaC.getText()));
                    ps.setDouble(8, rs.getDouble("VALOR"));
                }

                ps.setString(6, rs.getString("ID_APLICACAO"));
                ps.setString(7, "CORREÇÃO DO SALDO DE ABERTURA DO ANO ANTERIOR POR RECURSO - RECURSO " + rs.getString("ID_APLICACAO"));

                ps.executeUpdate();

                ps.close();

                i++;
            }

            rs.getStatement().close();

            c.commit();

            Util.mensagemInformacao("Acerto concluído!");
        } catch (Exception ex) {
            try {
                if (c != null) {
                    c.rollback();
                }
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }

            throw new RuntimeException(ex);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            dlgProgresso.dispose();
        }
    }

    /**
     * Same two-pass shape as the other resource routines. Plan 821130100 goes to ficha D with the
     * application code unchanged. Plans starting with 532 go to ficha C with the code's first
     * character replaced by 0. Both passes keep the opening value.
     */
    private void acerto821130100() {
        EddyConnection c = null;

        if (!Util.confirmado("Confirma geração das variações patrimonais ?")) {
            return;
        }

        dlgProgresso.getLabel().setText("Inserindo acertos na variação patrimonial...");
        dlgProgresso.setVisible(true);

        String sql_insert = "insert into CONTABIL_VARIACAO "
                + "(ID_VARIACAO, ID_EXERCICIO, ID_ORGAO, DATA,  ID_FICHA, ID_RECURSO, HISTORICO, VALOR)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            c = acesso.novaTransacao();

            String sql = "select count(a.ID_ABERTURA)\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio
                    + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO = '821130100'\n";

            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();

            dlgProgresso.setMaxProgress(rs.getInt(1));
            rs.getStatement().close();

            sql = "select a.ID_ABERTURA, a.VALOR, a.ID_RECURSO, a.ID_APLICACAO\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO = '821130100'\n"
                    + "order by a.VALOR";

            rs = c.createEddyStatement().executeQuery(sql);

            int i = 1;

            while (rs.next()) {
                dlgProgresso.setProgress(i);

                PreparedStatement ps = c.prepareStatement(sql_insert);
                ps.setInt(1, gerarId(c));
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                Date dataMovimento = new Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                ps.setDate(4, dataMovimento);

                ps.setInt(5, Util.extrairInteiro(txtFichaD.getText()));

                ps.setString(6, rs.getString("ID_APLICACAO"));
                ps.setString(7, "ACERTO INVERSÃO DE CONTAS DE ANOS ANTERIROES - RECURSO " + rs.getString("ID_APLICACAO"));
                ps.setDouble(8, rs.getDouble("VALOR"));

                ps.executeUpdate();

                ps.close();

                i++;
            }

            rs.getStatement().close();

            sql = "select a.ID_ABERTURA, a.VALOR, a.ID_RECURSO, a.ID_APLICACAO\n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_EXERCICIO = " + Global.exercicio + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and p.ID_PLANO like '532%' \n"
                    + "order by a.VALOR";

            rs = c.createEddyStatement().executeQuery(sql);

            i = 1;

            while (rs.next()) {
                dlgProgresso.setProgress(i);

                PreparedStatement ps = c.prepareStatement(sql_insert);
                ps.setInt(1, gerarId(c));
                ps.setInt(2, Global.exercicio);
                ps.setString(3, Global.Orgao.id);

                Date dataMovimento = new Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                ps.setDate(4, dataMovimento);

                ps.setInt(5, Util.extrairInteiro(txtFichaC.getText()));

                // Example: application 2200000 is written as resource 0200000, and the history
                // gets the same text.
                ps.setString(6, "0" + rs.getString("ID_APLICACAO").substring(1));
                ps.setString(7, "ACERTO INVERSÃO DE CONTAS DE ANOS ANTERIROES - RECURSO 0" + rs.getString("ID_APLICACAO").substring(1));
                ps.setDouble(8, rs.getDouble("VALOR"));

                ps.executeUpdate();

                ps.close();

                i++;
            }

            rs.getStatement().close();

            c.commit();

            Util.mensagemInformacao("Acerto concluído!");
        } catch (Exception ex) {
            try {
                if (c != null) {
                    c.rollback();
                }
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }

            throw new RuntimeException(ex);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            dlgProgresso.dispose();
        }
    }

    /**
     * Imports resource adjustments from the first sheet of an .xls workbook on a background
     * thread. Each data row gives two variations of the same value: one in ficha D with the
     * resource code followed by the application code, and one in ficha C with the resource's first
     * character replaced by 0. The whole sheet runs in one transaction, so a bad row rolls back
     * every row before it.
     */
    private void importarXls() {
        // Only checks that the path text is not blank; the thread below opens the chooser's
        // selected file, not this text.
        if (txtCaminho.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Selecione um arquivo!");
            return;
        }

        if (!Util.confirmado("Confirma geração das variações patrimonais ?")) {
            return;
        }

        dlgProgresso.setTitle("Inserindo acertos na variação patrimonial...");
        dlgProgresso.setVisible(true);

        new Thread() {
            @Override
            public void run() {
                // Reads the selection of the shared chooser, so selecionarDiretorio must have been
                // used and approved beforehand.
                String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
                int i = 0;

                try {
                    File f = new File(cam);
                    FileInputStream fis = new FileInputStream(f);
                    HSSFWorkbook workbook = new HSSFWorkbook(fis);
                    HSSFSheet sheet = workbook.getSheetAt(0);
                    // Physical row count, so blank rows in the middle of the sheet are not
                    // counted. The progress maximum adds one to it.
                    int num_total_linha = sheet.getPhysicalNumberOfRows();

                    dlgProgresso.setMaxProgress(num_total_linha + 1);

                    EddyConnection c = acesso.novaTransacao();
                    try {
                        // The counter goes up before each read, so the first row read is index 1
                        // and row 0 is never imported.
                        while (i <= num_total_linha) {
                            i++;

                            dlgProgresso.getLabel()
                                    .setText("Acertando (" + i + "/" + num_total_linha + ")");
                            dlgProgresso.setProgress(i);

                            final HSSFRow row = sheet.getRow(i);

                            // A missing row ends the loop normally; the rows read so far are then
                            // committed.
                            if (row == null) {
                                break;
                            }

                            int posRecurso = 3;
                            int posAplicacao = 4;
                            int posValor = 5;

                            // linha sem recurso, aplicação e valor encerra a leitura
                            if (sheet.getRow(i).getCell(posRecurso) == null
                                    && sheet.getRow(i).getCell(posAplicacao) == null
                                    && sheet.getRow(i).getCell(posValor) == null) {
                                // Pushes the counter past the last row before leaving, so the loop
                                // condition would stop as well.
                                i = num_total_linha + 1;
                                break;
                            }

                            // A cell that is present but prints as an empty string throws. The
                            // outer handler reports the row number, and the rollback drops every
                            // row inserted so far.
                            if (sheet.getRow(i).getCell(posRecurso) == null
                                    || sheet.getRow(i).getCell(posRecurso).toString().equals("")) {
                                throw new RuntimeException("Recurso não preenchido");
                            }
                            if (sheet.getRow(i).getCell(posAplicacao) == null
                                    || sheet.getRow(i).getCell(posAplicacao).toString().equals("")) {
                                throw new RuntimeException("Código de aplicação não preenchido");
                            }
                            if (sheet.getRow(i).getCell(posValor) == null
                                    || sheet.getRow(i).getCell(posValor).toString().equals("")) {
                                throw new RuntimeException("Valor não preenchido!");
                            }

                            // Numeric cells print with a decimal part, such as 110.0, so the text
                            // is parsed as a double and cut to an int before Util.extrairStr turns
                            // it back into text. A non-numeric cell throws NumberFormatException,
                            // which aborts the import.
                            String recurso = Util.extrairStr((int) Double.parseDouble(sheet.getRow(i).getCell(posRecurso).toString().trim()));
                            String aplicacao
                                    = Util.extrairStr((int) Double.parseDouble(sheet.getRow(i).getCell(posAplicacao).toString().trim()));
                            // The value keeps its fraction. Example: a cell showing 1234.56
                            // inserts 1234.56 into both fichas.
                            double valor
                                    = Double.parseDouble(sheet.getRow(i).getCell(posValor).toString().trim());

                            java.sql.Date dataMovimento = new java.sql.Date(Util.parseBrStrToDate(txtData1.getText()).getTime());

                            String sql_insert = "insert into CONTABIL_VARIACAO "
                                    + "(ID_VARIACAO, ID_EXERCICIO, ID_ORGAO, DATA,  ID_FICHA, ID_RECURSO, HISTORICO, VALOR)"
                                    + " values (?, ?, ?, ?, ?, ?, ?, ?)";
                            PreparedStatement ps = c.prepareStatement(sql_insert);
                            ps.setInt(1, gerarId(c));
                            ps.setInt(2, Global.exercicio);
                            ps.setString(3, Global.Orgao.id);
                            ps.setDate(4, dataMovimento);
                            ps.setInt(5, Util.extrairInteiro(txtFichaD.getText()));
                            // The two codes are joined as text. Example: resource 110 and
                            // application 0000 give 1100000, and the counterpart below gives
                            // 0100000.
                            ps.setString(6, recurso + aplicacao);
                            ps.setString(7, "ACERTO INVERSÃO DE CONTAS DE ANOS ANTERIROES - RECURSO " + aplicacao);
                            ps.setDouble(8, valor);

                            ps.executeUpdate();

                            ps.close();

                            ps = c.prepareStatement(sql_insert);
                            ps.setInt(1, gerarId(c));
                            ps.setInt(2, Global.exercicio);
                            ps.setString(3, Global.Orgao.id);
                            ps.setDate(4, dataMovimento);
                            ps.setInt(5, Util.extrairInteiro(txtFichaC.getText()));
                            // Only the resource part loses its first character. A one-digit
                            // resource such as 5 becomes just 0 followed by the application code.
                            ps.setString(6, "0" + recurso.substring(1) + aplicacao);
                            ps.setString(7, "ACERTO INVERSÃO DE CONTAS DE ANOS ANTERIROES - RECURSO 0" + aplicacao);
                            ps.setDouble(8, valor);

                            ps.executeUpdate();

                            ps.close();
                        }

                        c.commit();

                        Util.mensagemInformacao("Acerto finalizado!");
                        dlgProgresso.setVisible(false);
                    } catch (Exception ex) {
                        try {
                            if (c != null) {
                                c.rollback();
                            }
                        } catch (SQLException ex1) {
                            ex1.printStackTrace();
                        }

                        // Rethrown so the outer catch below hides the progress dialog and reports
                        // the row. The inner finally still closes the connection first.
                        throw new RuntimeException(ex);
                    } finally {
                        try {
                            if (c != null) {
                                c.close();
                            }
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }

                        dlgProgresso.dispose();
                    }
                } catch (Exception ex) {
                    dlgProgresso.setVisible(false);
                    // i is the sheet index of the failing row, so i + 1 matches the row number the
                    // spreadsheet shows, which counts from 1.
                    Util.erro("Falha ao importar. Linha:" + (i + 1), ex);
                }
            }
        }.start();
    }

    /**
     * Draws the next variation id by calling gen_id on the GEN_ID_VARIACAO generator, which adds
     * one on each call. The query reads the parameter row of the current exercise and organ, so
     * that row must exist: with no row, rs.next() is false and getInt throws, failing the caller's
     * transaction.
     */
    private int gerarId(EddyConnection c) throws SQLException {
        String sql = "select gen_id(GEN_ID_VARIACAO, 1) from CONTABIL_PARAMETRO"
                + " where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int id = rs.getInt(1);
        rs.getStatement().close();

        return id;
    }

    /**
     * Reads the organ's tribunal code from CONTABIL_ORGAO. A null column comes back as 0 from
     * getInt, and a missing organ row makes getInt throw.
     */
    private int getTribunal(EddyConnection c) throws SQLException {
        String sql = "select ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int id = rs.getInt(1);
        rs.getStatement().close();

        return id;
    }

    /**
     * Runs when an exercise is chosen. On its own thread it asks for an XML file, parses it with
     * XStream into a monthly detail and keeps the entries of account 632100000 for this organ's
     * tribunal that have a positive final balance. Debit-nature entries are all kept.
     * Credit-nature entries are kept only when a kept debit entry has the same commitment number
     * and entity. The action buttons and the exercise combo stay disabled until the thread ends,
     * even on failure.
     */
    private void recuperarContaContabilAnteriorDoArquivo() {
        final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
        final JFileChooser arquivo = new JFileChooser();
        arquivo.setDialogTitle("Selecione o Conta Corrente");

        Thread t = new Thread() {

            @Override
            public void run() {
                btImportar.setEnabled(false);
                btRemover.setEnabled(false);
                txtExercicio.setEnabled(false);

                try {
                    // Cancelling the file dialog skips all loading, leaving the table as the
                    // caller cleared it and contasVariacao as it was.
                    if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {

                        File f = new File(arquivo.getSelectedFile().getAbsoluteFile().toString());
                        FileInputStream fis = null;
                        Integer id_tribunal = null;
                        DetalheMovimentoMensal_ balancete;
                        Set<ContaCorrente> contasDebito = new HashSet<ContaCorrente>();

                        try {
                            dlg.setIndeterminado(true);
                            dlg.getLabel().setText("Aguarde...");
                            dlg.setVisible(true);

                            // The tribunal code is read before the file is opened, so a database
                            // failure here shows the same format warning as a missing file.
                            id_tribunal = getTribunal(acesso.novaTransacao());

                            fis = new FileInputStream(f);

                            XStream xstream = new XStream();
                            // Sets up XStream for the current exercise before parsing. Only
                            // SQLException and FileNotFoundException are caught here, so a parse
                            // error leaves this thread through the outer finally, which still
                            // re-enables the controls.
                            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);

                            balancete = (DetalheMovimentoMensal_) xstream.fromXML(fis);
                        } catch (SQLException ex) {
                            Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");
                            return;
                        } catch (FileNotFoundException ex) {
                            Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");
                            return;
                        } finally {
                            dlg.dispose();

                            try {
                                if (fis != null) {
                                    fis.close();
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }

                        dlg.setIndeterminado(true);
                        dlg.getLabel().setText("Verificando contas...");
                        dlg.setVisible(true);

                        try {
                            // The shared set is emptied only here. This file then replaces
                            // whatever an earlier exercise or the 532700000 option had loaded.
                            contasVariacao.clear();
                            contasDebito.clear();
                            for (ContaCorrente cc : balancete.getContasCorrentes()) {
                                // First pass: every debit-nature 632100000 entry of this tribunal
                                // with a positive final balance is shown, added to the set and
                                // remembered in contasDebito for matching in the second pass.
                                if (cc.getMovimentoContabil().getSaldoFinalDbl() > 0.00
                                        && cc.getMovimentoContabil().getNatInicial().equals("D")
                                        && cc.getContaContabil().equals("632100000")
                                        && cc.getCodTribunalOrgao() == id_tribunal) {

                                    EddyTableModel.Row r = mdlPrincipal.addRow();
                                    r.setCellData(0, cc.getCodigoContabil().getContaContabil());
                                    r.setCellData(1, cc.getContaCorrente());
                                    r.setCellData(2, Util.parseSqlToBrFloat(cc.getMovimentoContabil().getSaldoFinal()));
                                    r.setCellData(3, cc.getMovimentoContabil().getNatFinal());
                                    contasDebito.add(cc);
                                    contasVariacao.add(cc);
                                }
                            }

                            for (ContaCorrente cc : balancete.getContasCorrentes()) {
                                if (cc.getMovimentoContabil().getSaldoFinalDbl() > 0.00
                                        && cc.getMovimentoContabil().getNatInicial().equals("C")
                                        && cc.getContaContabil().equals("632100000")
                                        && cc.getCodTribunalOrgao() == id_tribunal) {
                                    // Credit entries that pass the filter are cast to the due-date
                                    // type, so any other type here throws ClassCastException and
                                    // ends the thread.
                                    VencimentoEmpenho_ ir = (VencimentoEmpenho_) cc;

                                    for (ContaCorrente cc1 : contasDebito) {
                                        VencimentoEmpenho_ ir1 = (VencimentoEmpenho_) cc1;
                                        // The contains check keeps one table row per credit entry
                                        // even when several debit entries share its commitment
                                        // number and entity.
                                        if (ir1.getNumeroEmpenho().equals(ir.getNumeroEmpenho())
                                                && ir1.getEntidadeOrcamentaria().equals(ir.getEntidadeOrcamentaria())
                                                && !contasVariacao.contains(cc)) {

                                            EddyTableModel.Row r = mdlPrincipal.addRow();
                                            r.setCellData(0, cc.getCodigoContabil().getContaContabil());
                                            r.setCellData(1, cc.getContaCorrente());
                                            r.setCellData(2, Util.parseSqlToBrFloat(cc.getMovimentoContabil().getSaldoFinal()));
                                            r.setCellData(3, cc.getMovimentoContabil().getNatFinal());
                                            contasVariacao.add(cc);
                                        }
                                    }
                                }
                            }
                        } finally {
                            dlg.dispose();
                        }
                    }
                } finally {
                    btImportar.setEnabled(true);
                    btRemover.setEnabled(true);
                    txtExercicio.setEnabled(true);
                }
            }
        };

        t.start();
    }

    /**
     * Limits the shared chooser to .xls files and stores the chosen path, or clears the path on
     * cancel so importarXls refuses to run.
     */
    private void selecionarDiretorio() {
        FileNameExtensionFilter fileNameExtensionFilter = new FileNameExtensionFilter("xls", "xls", "xls");
        arquivo.setAcceptAllFileFilterUsed(false);
        arquivo.addChoosableFileFilter(fileNameExtensionFilter);

        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        } else {
            txtCaminho.setText("");
        }
    }

    private boolean isArquivoValidoContabil(BalanceteContabilGeral_ balancete) {
        String doc = null;
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);
        if (v.get(0)[0] != null && v.get(0)[0].equals(balancete.getDescritor().Municipio)) {
            if ((Integer) v.get(0)[1] != balancete.getDescritor().Entidade) {
                Util.mensagemAlerta("A entidade do documento não é a mesma do sistema!");
                return false;
            }
        } else {
            Util.mensagemAlerta("O documento selecionado não pertence ao município!");
            return false;
        }

        return true;
    }

    private boolean isArquivoValido(DetalheMovimentoMensal_ balancete) {
        String doc = null;
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);

        if (balancete.getDescritor().getMesExercicio() != 14) {
            Util.mensagemAlerta("O mês do arquivo não é mês 14");
            return false;
        }
        if (v.get(0)[0] != null && v.get(0)[0].equals(balancete.getDescritor().Municipio)) {
            if ((Integer) v.get(0)[1] != balancete.getDescritor().Entidade) {
                Util.mensagemAlerta("A entidade do documento não é a mesma do sistema!");
                return false;
            }
        } else {
            Util.mensagemAlerta("O documento selecionado não pertence ao município!");
            return false;
        }

        return true;
    }

    /**
     * For each due-date entry in contasVariacao, sets DATA_PAGTO on the opening rows of the
     * current exercise and organ that have the same commitment number and year. The progress
     * maximum is the table row count. The transaction opens before the confirmation, and the
     * finally block closes it even if the user declines.
     */
    private void corrigirVencimento532700000() {
        EddyConnection c = null;

        DlgProgresso dlg = new DlgProgresso(this, 0, mdlPrincipal.getRowCount());

        dlg.getLabel().setText("Importando abertura do razão...");
        dlg.setVisible(true);

        String sql_insert
                = "update CONTABIL_ABERTURA set DATA_PAGTO = ? where ID_EMPENHO = ? and ANO = ? AND ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            c = acesso.novaTransacao();

            if (!Util.confirmado("Confirma a atualização da data de vencimento ?")) {
                return;
            }

            int i = contasVariacao.size();

            for (Object o : contasVariacao) {
                dlg.setProgress(i);

                ContaCorrente cc = (ContaCorrente) o;

                if (o instanceof ContaCorrente) {
                    PreparedStatement ps = c.prepareStatement(sql_insert);

                    if (cc instanceof VencimentoEmpenho_) {
                        VencimentoEmpenho_ ve = (VencimentoEmpenho_) cc;
                        // The due date is copied into a java.sql.Date, so only the day is stored
                        // and any time of day is dropped.
                        Date sqlDate = new Date(ve.getDataVencimento().getTime());

                        ps.setDate(1, sqlDate);

                        ps.setInt(2, ve.getNumeroEmpenho().getNumero());
                        ps.setInt(3, ve.getNumeroEmpenho().getAno());

                        ps.executeUpdate();

                        ps.close();

                    }

                }
                i++;
            }
            c.commit();
            Util.mensagemInformacao("Importação concluída!");
        } catch (Exception ex) {
            try {
                c.rollback();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }

            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            dlg.dispose();
        }

    }

    /**
     * Adds every 632100000 entry of the given tribunal with a positive final balance to the table
     * and the set, whatever its nature. The set is not cleared first, so entries already loaded by
     * choosing an exercise stay in it and are also processed by corrigirVencimento532700000.
     */
    private void conta532700000(List<ContaCorrente> contasCorrentes, Integer id_tribunal) {
        for (ContaCorrente cc : contasCorrentes) {
            if (cc.getMovimentoContabil().getSaldoFinalDbl() > 0.00
                    && cc.getContaContabil().equals("632100000")
                    && cc.getCodTribunalOrgao() == id_tribunal) {

                EddyTableModel.Row r = mdlPrincipal.addRow();
                r.setCellData(0, cc.getCodigoContabil().getContaContabil());
                r.setCellData(1, cc.getContaCorrente());
                r.setCellData(2, Util.parseSqlToBrFloat(cc.getMovimentoContabil().getSaldoFinal()));
                r.setCellData(3, cc.getMovimentoContabil().getNatFinal());
                contasVariacao.add(cc);
            }
        }
    }

    /**
     * Loads the stored account file of this organ for exercise 2014, month 14, from
     * CONTABIL_TRIBUNAL_ARQUIVO. It decompresses the bytes when COMPACTADO is S and parses them
     * with XStream. As a side effect it sets the id_tribunal field, which acerto53270000 reads
     * after this call.
     */
    public List<ContaCorrente> getContasCorrentes14() {
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = 2014 and MES_REFERENCIA = 14\n"
                + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
        EddyConnection c = null;
        DetalheMovimentoMensal_ balancete_corrente;

        try {
            String xml = null;

            try {
                id_tribunal = getTribunal(acesso.novaTransacao());
                c = acesso.novaTransacao();
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                // Only the first matching row is read; if there is none, the exception sends
                // control to the outer fallback with xml still null.
                rs.next();

                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }

                rs.getStatement().close();
                try {
                    // XmlFriendlyReplacer takes the dollar replacement first and the underscore
                    // replacement second. Giving "_" for underscores keeps names such as
                    // DetalheMovimentoMensal_ as they are, instead of doubling the underscore. If
                    // that fails, the default XStream setup is tried next.
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                } catch (Exception ex) {
                    XStream x = new XStream();
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                }

            } catch (Exception ex) {
                // Last fallback after any failure in the block above: parses again with the
                // accounting-account XStream setup. If xml is still null here, this call throws
                // out of the method.
                XStream x = new XStream(new XppDriver());
                ExportarContasContabeis.prepararXStream(x, null, 0);
                balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);

            }
        } finally {
            // Asks for garbage collection after every attempt, whether parsing succeeded or
            // failed.
            System.gc();
        }
        return balancete_corrente.getContasCorrentes();
    }

    private void acerto53270000() {
        // Java evaluates arguments left to right, so getContasCorrentes14 sets id_tribunal before
        // the field is read as the second argument. The table and the set are filled before the
        // dates are updated.
        conta532700000(getContasCorrentes14(), id_tribunal);
        corrigirVencimento532700000();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel1 = new JLabel();
        txtExercicio = new JComboBox<Object>();
        btImportar = new JButton();
        btRemover = new JButton();
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        txtFichaD = new JTextField();
        txtFichaC = new JTextField();
        jLabel5 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel6 = new JLabel();
        cbConta = new JComboBox<Object>();
        jLabel3 = new JLabel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();
        jLabel7 = new JLabel();
        txtFicha3 = new JTextField();
        txtDataReferencia = new EddyFormattedTextField();
        jLabel8 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação de razão de abertura");

        // The model must be installed here, because the constructor reads it back and casts it
        // right after initComponents returns.
        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        jLabel1.setText("Exercício:");

        // Selecting an entry in the exercise combo clears the table and, for a non-null exercise,
        // starts the XML load.
        txtExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtExercicioActionPerformed(evt);
            }
        });

        btImportar.setText("Acertar");
        btImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btImportarActionPerformed(evt);
            }
        });

        btRemover.setText("Remover");
        btRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btRemoverActionPerformed(evt);
            }
        });

        jLabel2.setText("Acertar Conta Contábil:");

        jLabel4.setText("Ficha Variação Anulação:");

        txtFichaD.setToolTipText("");

        txtFichaC.setToolTipText("");

        jLabel5.setText("Ficha Variação Correção:");

        txtData1.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel6.setText("Data do lançamento: ");

        // The order of these items is the index that btImportarActionPerformed dispatches on, so
        // reordering them changes which routine each entry runs.
        cbConta.setModel(new DefaultComboBoxModel<Object>(new String[] { "632100000", "821110000", "213110111", "Por Arquivo", "532700000", "821120000", "821130100", "892120000", "fichas" }));

        jLabel3.setText("Caminho do arquivo:");

        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        jLabel7.setText("Ficha Variação Correção:");

        txtFicha3.setToolTipText("");

        txtDataReferencia.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        txtDataReferencia.setMask("##/##/####");
        txtDataReferencia.setName(""); // NOI18N

        jLabel8.setText("Data referência: ");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btImportar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(btRemover, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addGap(316, 316, 316)
                .addComponent(jLabel1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12))
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(jScrollPane1)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(jLabel7)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(txtFicha3))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(19, 19, 19)
                                .addComponent(jLabel5))
                            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(jLabel2, Alignment.TRAILING)
                                    .addComponent(jLabel4, Alignment.TRAILING))))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(txtFichaC)
                            .addComponent(txtFichaD, Alignment.TRAILING)
                            .addComponent(cbConta, Alignment.TRAILING, 0, 118, Short.MAX_VALUE))))
                .addPreferredGap(ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(Alignment.TRAILING, layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(jLabel6)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(txtData1, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 369, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnProcurar))
                        .addComponent(jLabel3))
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtDataReferencia, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel2)
                            .addComponent(cbConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel4)
                            .addComponent(txtFichaD, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnProcurar))))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(txtFichaC, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(txtData1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel8)
                        .addComponent(txtDataReferencia, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(txtFicha3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel7)))
                .addPreferredGap(ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 378, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btImportar)
                    .addComponent(btRemover))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Deletes the variations of the three typed fichas for the current exercise and organ in one
     * transaction, then clears the table. An SQL failure is rolled back and shown as a message
     * instead of being rethrown.
     */
    private void btRemoverActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btRemoverActionPerformed
        Integer exercicio = (Integer) txtExercicio.getSelectedItem();

        if (Util.confirmado("Deseja remover as fichas extras do exercício de " + Global.exercicio + "?")) {
            EddyConnection c = null;

            try {
                c = acesso.novaTransacao();

                removerAbertura(c);

                c.commit();

                mdlPrincipal.clearRows();

                Util.mensagemInformacao("Removido com sucesso!");
            } catch (SQLException ex) {
                try {
                    c.rollback();
                } catch (SQLException ex2) {
                    ex2.printStackTrace();
                }

                Util.mensagemErro(ex.getMessage());
            } finally {
                try {
                    c.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }//GEN-LAST:event_btRemoverActionPerformed

    /**
     * Checks the launch date, then runs the routine at the selected index. Index 0 also needs an
     * exercise chosen, because only that choice fills contasVariacao. Index 3 returns at once and
     * finishes on its own thread, while the other routines run to the end on the event thread.
     */
    private void btImportarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btImportarActionPerformed
        Integer exercicio = (Integer) txtExercicio.getSelectedItem();

        // Only the launch date is checked. Every routine parses txtData1, so an invalid date is
        // stopped here before any transaction opens.
        if (!Util.isDate(txtData1.getText(), acesso.getSgbd())) {
            Util.mensagemAlerta("Informe uma data de lançamento válida");
            return;
        }

        if (cbConta.getSelectedIndex() == 0) {
            if (exercicio != null) {
                acerto632100000();
            } else {
                Util.mensagemAlerta("Não há nada para importar!");
            }
        } else if (cbConta.getSelectedIndex() == 1) {
            acerto821110000();
        } else if (cbConta.getSelectedIndex() == 2) {
            acerto213110111();
        } else if (cbConta.getSelectedIndex() == 3) {
            importarXls();
        } else if (cbConta.getSelectedIndex() == 4) {
            acerto53270000();
        } else if (cbConta.getSelectedIndex() == 5) {
            acerto821120000();
        } else if (cbConta.getSelectedIndex() == 6) {
            acerto821130100();
        } else if (cbConta.getSelectedIndex() == 7) {
            acerto892120000();
        } else if (cbConta.getSelectedIndex() == 8) {
            acertoFichas();
        }

    }//GEN-LAST:event_btImportarActionPerformed

    /**
     * Clears the table on every change, so the table shows only the file loaded for the newest
     * selection.
     */
    private void txtExercicioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtExercicioActionPerformed
        Integer exercicio = (Integer) txtExercicio.getSelectedItem();

        mdlPrincipal.clearRows();

        if (exercicio != null) {
            recuperarContaContabilAnteriorDoArquivo();
        }
    }//GEN-LAST:event_txtExercicioActionPerformed

    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        selecionarDiretorio();
    }//GEN-LAST:event_btnProcurarActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btImportar;
    private JButton btRemover;
    private JButton btnProcurar;
    /**
     * Adjustment option whose selected index chooses the routine; see the item list in
     * initComponents.
     */
    private JComboBox cbConta;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JTable tblPrincipal;
    private JTextField txtCaminho;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtDataReferencia;
    /**
     * Previous-exercise selector. A non-null choice starts the XML load and is the condition for
     * option 0.
     */
    private JComboBox txtExercicio;
    /**
     * Third ficha, used by removerAbertura and as the target of the plan-53 pass in
     * acerto821110000.
     */
    private JTextField txtFicha3;
    /**
     * Ficha that receives the C-side and sign-based entries in the routines, and one of the three
     * fichas removerAbertura deletes.
     */
    private JTextField txtFichaC;
    /**
     * Ficha that receives the D-side entries, and the source ficha that acertoFichas reads from.
     */
    private JTextField txtFichaD;
    // End of variables declaration//GEN-END:variables

}
