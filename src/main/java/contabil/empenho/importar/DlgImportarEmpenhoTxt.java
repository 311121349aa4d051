/*
 * Loads a text payroll file on a background thread and turns its lines into Empenho records
 * through ConverterTxt. It shows them in a table with problem rows in red, and enables import only
 * when no record is flagged. Import runs in one transaction. Each record becomes a
 * CONTABIL_EMPENHO row plus a matching CONTABIL_LIQUIDACAO row, retentions are attached to
 * eligible empenhos, and the budget balance of each ficha is checked. Any ficha left without
 * balance rolls the whole run back. The dialog's state ties the steps together: despesas is set by
 * exibirDespesas and read by importar, the progress dialog is shared, and the thread field tracks
 * the loader. So loading must happen before importing.
 */
package contabil.empenho.importar;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyListModel;
import componente.Util;

import comum.DlgData;
import comum.Funcao;

import contabil.Global;
import contabil.folha.DlgImportarFolhaXml;

import eddydata.modelo.janela.DlgLista;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Modal dialog owned by Global.principal; the Acesso passed in supplies every connection,
 * transaction and generator call used here.
 */
public class DlgImportarEmpenhoTxt extends JDialog {
    private EddyTableModel mdlPrincipal;
    private Acesso acesso;
    /**
     * Records from the last load, kept only when none has a problem; null otherwise, and the
     * Importar button is disabled in that case, so importar only ever sees a fully consistent
     * list.
     */
    private List<Empenho> despesas;
    /**
     * A single progress dialog is reused by both the loading and the import paths; each path
     * disposes it when it finishes or fails.
     */
    private DlgProgresso progresso = new DlgProgresso(this, 0, 0);
    /**
     * The running loader thread, or null. It is set in btnNavegarActionPerformed and cleared when
     * run ends or the progress window is closed.
     */
    private Thread thread;
    private JButton btnConsultarFichasDespesa;
    private JButton btnImportar;
    private JButton btnNavegar;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JLabel lblInconsistencia;
    private JTable tblPrincipal;
    private JTextField txtCaminho;
    
    /**
     * initComponents must run first because it creates the table and its EddyTableModel, which the
     * next lines read and fill with columns.
     */
    public DlgImportarEmpenhoTxt(Acesso acesso) {
        super(Global.principal, true);
        this.acesso = acesso;
        initComponents();
        lblInconsistencia.setVisible(false);
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        // Closing the progress window during a load calls the loader's overridden interrupt, which
        // stops it and closes its connection. Clearing the field afterwards keeps a second close
        // from acting on the same thread.
        progresso.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (thread != null) {
                    thread.interrupt();
                    thread = null;
                    Util
                            .mensagemInformacao("Leitura cancelada!");
                }
            }
        });
    }
    
    /**
     * Despite the name, this picks a file. Cancelling clears the path field, which makes
     * btnNavegarActionPerformed return without loading anything.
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
    
    /**
     * Column order here must match the setCellData order in exibirDespesas. The width array t is
     * indexed by column, so seven columns need seven widths; adding a column without a width would
     * throw ArrayIndexOutOfBoundsException.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Linha");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Cód. Ficha");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Ficha-extra/Sub-elemento");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Contrato");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        int[] t = {25, 30, 200, 200, 200, 70, 50};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }
    
    /**
     * Called from the loader thread after conversion. It refills the table, advances the shared
     * progress bar once per record, and then decides from the problem flags whether import may be
     * enabled.
     */
    private void exibirDespesas(List<Empenho> empenhos) {
        mdlPrincipal.clearRows(false);
        boolean possuiInconsistencias = false;
        progresso.getLabel().setText("Processando informações...");
        progresso.setMaxProgress(empenhos.size());
        int p = 1;
        for (Empenho e : empenhos) {
            progresso.setProgress(p++);
            EddyTableModel.Row r = mdlPrincipal.addRow();
            int i = 0;
            r.setCellData(i++, e.getLinha());
            // The second column stores the Empenho object itself rather than a plain code, so
            // whatever reads that cell gets the whole record.
            r.setCellData(i++, e);
            r.setCellData(i++, e.getId_ficha());
            r.setCellData(i++, e.getSubElemento());
            r.setCellData(i++, e.getFornecedor());
            // Purely numeric contract strings are masked as ####/####-########. Other strings are
            // shown unchanged, and a null contract leaves the cell null.
            r.setCellData(i++, (e.getContrato() != null ? (Util.isNumeric(e.getContrato())) ?
                    Util.mascarar("####/####-########", e.getContrato()) : e.getContrato() : null));
            r.setCellData(i++, Util.parseSqlToBrFloat(e.getValor()));
            if (e.isProblema()) {
                r.setRowForeground(Color.RED);
            }
            // OR-accumulates the flags, so a single problem row anywhere is enough to block the
            // import.
            possuiInconsistencias |= e.isProblema();
        }
        mdlPrincipal.fireTableDataChanged();
        progresso.dispose();
        // With any inconsistency, despesas is cleared and both action buttons are disabled. This
        // prevents a partly valid list from being imported after an earlier clean load.
        if (possuiInconsistencias) {
            Util.mensagemAlerta("Existe inconsistência(s) no arquivo! A opção de importar não será habilitada enquanto todas elas não forem resolvidas.");
            btnImportar.setEnabled(false);
            btnConsultarFichasDespesa.setEnabled(false);
            despesas = null;
            lblInconsistencia.setVisible(true);
        } else {
            btnImportar.setEnabled(true);
            btnConsultarFichasDespesa.setEnabled(true);
            despesas = empenhos;
            lblInconsistencia.setVisible(false);
        }
    }
    
    /**
     * Next purchase id is the maximum for the current órgão and exercício plus one; with no rows
     * coalesce gives 0, so the first id is 1.
     */
    private int gerarIdCompra(EddyConnection c) throws SQLException {
        String sql = "select coalesce(max(ID_COMPRA), 0) + 1 from COMPRA\n"
                + "where ID_ORGAO = ? and ID_EXERCICIO = ?";
        PreparedStatement ps = c.prepareStatement(sql);
        ps.setString(1, Global.Orgao.id);
        ps.setInt(2, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        // An aggregate query always returns one row, so next() is not checked. Closing through
        // rs.getStatement() in finally releases the statement even if getInt fails.
        rs.next();
        try {
            return rs.getInt(1);
        } finally {
            rs.getStatement().close();
        }
    }
    
    /**
     * Numbering is per expense type, órgão and exercício; e.g. a maximum of 41 gives 42. Because
     * importar calls this inside its open transaction after each insert, the next call sees the
     * previous row and moves on by one.
     */
    private int gerarIdEmpenho(EddyConnection c, String tipoDespesa) throws SQLException {
        String sql = "select coalesce(max(ID_EMPENHO), 0) + 1 from CONTABIL_EMPENHO\n"
                + "where TIPO_DESPESA = ? and ID_ORGAO = ? and ID_EXERCICIO = ?";
        PreparedStatement ps = c.prepareStatement(sql);
        ps.setString(1, tipoDespesa);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        try {
            return rs.getInt(1);
        } finally {
            rs.getStatement().close();
        }
    }
    
    /**
     * On SQL Server this returns 0 instead of reading a generator; on other databases it reads the
     * Firebird generator named here.
     */
    private int gerarIdRegempenho(EddyConnection c) throws SQLException {
        return (acesso.getSgbd().equals("sqlserver"))
                ? 0
                : Acesso.generatorFirebird(c, "GEN_ID_REGEMPENHO");
    }
    
    private int gerarIdItemcompra(EddyConnection c) throws SQLException {
        return acesso.getSgbd().equals("sqlserver")
                ? 0
                : Acesso.generatorFirebird(c, "GEN_ID_ITEMCOMPRA");
    }
    
    /**
     * Converts the -1 sentinel to null, so ps.setObject writes SQL NULL into ID_SUBELEMENTO
     * instead of -1.
     */
    private Object getIdSubelemento(int id_subelemento) {
        return (id_subelemento == -1)
                ? null
                : id_subelemento;
    }
    
    /**
     * Unlike the other id helpers, this uses Acesso.generator rather than generatorFirebird; SQL
     * Server again gets 0.
     */
    private int gerarIdLiquidacao(EddyConnection c) throws SQLException {
        int id_liquidacao = (acesso.getSgbd().equals("sqlserver"))
                ? 0
                : Acesso.generator(c, "GEN_LIQUIDACAO");
        return id_liquidacao;
    }
    
    /**
     * Decides which inserted empenhos go on the stack that receives retentions. The code is
     * eligible when characters at indices 4–5 are "11" or it starts with one of the listed
     * prefixes; e.g. "31901160" has "11" there and is eligible. The string must have at least six
     * characters, or substring throws.
     */
    static boolean podeReceberSubelemento(String subelemento) {
        return (subelemento.substring(4, 6).equals("11"))
                || subelemento.startsWith("319001")
                || subelemento.startsWith("319003")
                || subelemento.startsWith("319004")
                || subelemento.startsWith("319008")
                || subelemento.startsWith("319009")
                || subelemento.startsWith("319016")
                || subelemento.startsWith("319011")
                || subelemento.startsWith("339034");
    }
    
    /**
     * Holds a ficha number and the most recent balance computed for it, which is negative when
     * reported; the report negates it so the shortfall reads as positive.
     */
    private class FichaSemSaldo {
        int ficha;
        double saldoNecessario;
        
        public FichaSemSaldo(int ficha, double saldoNecessario) {
            this.ficha = ficha;
            this.saldoNecessario = saldoNecessario;
        }
    }
    
    /**
     * Keeps asking until the supplier is authorized. Each confirmation updates the supplier
     * registration for the current órgão, competência and user, then checks again; declining shows
     * a warning and returns false.
     */
    private boolean isFornecedorAutorizado(int id_fornecedor) {
        while (!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id)) {
            if (!Util
                    .confirmado("O fornecedor  não foi autorizado! "
                            + "Deseja autorizá-lo agora?")) {
                Util
                        .mensagemAlerta("O fornecedor deve estar autorizado antes de importar a folha!");
                return false;
            }
            Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id,
                    Global.Competencia.getValue(), Global.Usuario.login);
        }
        return true;
    }
    
    /**
     * The caller owns the transaction and commits only when this returns true. Validation failures
     * return false before anything is written, while several later failures also roll back here.
     */
    boolean importar(EddyConnection c) throws SQLException {
        String dt_str = DlgData.lerData(this, "Digite uma data para os empenhos", Global.exercicio, Global.gAcesso
                .getSgbd());
        // A null date means the prompt was cancelled, so nothing is written.
        if (dt_str == null) {
            Util.mensagemAlerta("É necessário digitar uma data!");
            return false;
        }
        Date dt = Util.parseBrStrToDate(dt_str);
        // The typed date must fall in the working exercício and in the month of the current
        // competência, or the import stops.
        if (Util.getAno(dt) != Global.exercicio) {
            Util.mensagemAlerta("Ano digitado diferente do exercício digitado!");
            return false;
        }
        if (Util.getMes(dt) != Global.Competencia.mes) {
            Util.mensagemAlerta("Mês digitado diferente do mês de trabalho!");
            return false;
        }
        // Rejects a date earlier than the latest EMO empenho of this órgão and exercício. Equal
        // dates pass because the comparison is strictly greater.
        String sql = "select max(DATA) from CONTABIL_EMPENHO where TIPO_DESPESA = 'EMO' "
                + "and ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        if (rs.getDate(1) != null) {
            if (rs.getDate(1).getTime() > dt.getTime()) {
                Util.mensagemAlerta("Há empenho com data superior à data digitada!");
                return false;
            }
        }
        progresso.setVisible(true);
        progresso.getLabel().setText("Importando despesas...");
        // Twenty-three placeholders, filled in order below; the column list and the setter indexes
        // must be kept in step.
        String sql_empenho = "insert into CONTABIL_EMPENHO (ID_REGEMPENHO, "
                + "ID_EMPENHO, TIPO_DESPESA, NUMERO, ID_EXERCICIO, " + "ID_ORGAO, ID_MODALIDADE, "
                + "ID_SUBELEMENTO, ID_FICHA, ID_FORNECEDOR, " + "HISTORICO, VALOR, ORIGEM, "
                + "VENCIMENTO, DATA, VL_ORIGINAL, " + "COMP_CADASTRO, ID_APLICACAO, ID_ORIGEM, "
                + "TIPO_EMPENHO," + "DOCUMENTO, ID_PROCESSO, ID_CONTRATO) values "
                + "(?, ?, ?, ?, ?, " + "?, ?, ?, ?, ?, " + "?, ?, ?, " + "?, ?, ?, "
                + "?, ?, ?, ?, ?, " + "?, ?)";
        // Ten placeholders; ID_REGEMPENHO links each liquidação to the empenho inserted just
        // before it.
        String sql_liquidacao = "insert into CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, "
                + "ID_REGEMPENHO, ANULACAO, DATA, DOCUMENTO, " + "HISTORICO, VALOR, VENCIMENTO, "
                + "IMPRESSO, ID_APLICACAO13) values (?, " + "?, ?, ?, ?, "
                + "?, ?, ?, ?, ?)";
        // Month and year joined by a slash, with no padding added here; it is appended to every
        // liquidação history.
        String competencia = Util.getMes(dt) + "/" + Util.getAno(dt);
        // One origin id is shared by every empenho created in this run.
        int idOrigem = DlgImportarFolhaXml.gerarIdOrigem(c, "FOLHATXT");
        int p = 1;
        progresso.setMaxProgress(despesas.size());
        String historico = "FOLHA DE PAGAMENTO\n"
                + "MÊS " + competencia;
        // Regempenho ids of inserted empenhos whose subelemento can receive retentions. Popping
        // takes the most recently inserted eligible empenho first.
        Stack<Integer> empenhos = new Stack<Integer>();
        ArrayList<Empenho> retencoes = new ArrayList<Empenho>();
        Integer id_regempenho = null;
        // One entry per ficha, ordered by ficha number for the final report, so repeated
        // shortfalls on the same ficha collapse into a single line.
        Map<Integer, FichaSemSaldo> fichasSemSaldo = new TreeMap<Integer, FichaSemSaldo>();
        boolean novoGrupo = false;
        for (Empenho e : despesas) {
            progresso.setProgress(p++);
            
            // Flagged records are skipped; exibirDespesas already withholds any list containing
            // one.
            if (e.isProblema()) {
                continue;
            }
            
            // When a new group starts, the previous group's retentions are flushed and the group
            // state is reset before this record is processed.
            if (novoGrupo) {
                if (!inserirRetencoes(c, id_regempenho, retencoes, empenhos)) {
                    return false;
                }
                novoGrupo = false;
                empenhos.clear();
                retencoes.clear();
                id_regempenho = null;
            }
            
            // An unauthorized supplier the user declines to authorize rolls back everything
            // inserted so far.
            if (!isFornecedorAutorizado(e.getFornecedor())) {
                c.rollback();
                return false;
            }
            
            java.sql.Date data = new java.sql.Date(dt.getTime());
            java.sql.Date vencimento = (e.getVencimento() == null)
                    ? null
                    : new java.sql.Date(e.getVencimento().getTime());
            Object id_subelemento = getIdSubelemento(e.getId_subelemento());
            String documento = e.getDocumento();
            // The generated regempenho id is kept so that the liquidação and the retention stack
            // refer to the same empenho row.
            int idRegempenho = -1;
            
            PreparedStatement ps = c.prepareStatement(sql_empenho);
            // The id comes from gerarIdRegempenho and is assigned inline so it can be reused
            // below.
            ps.setInt(1, idRegempenho = gerarIdRegempenho(c));
            ps.setInt(2, gerarIdEmpenho(c, "EMO"));
            ps.setString(3, "EMO");
            // NUMERO is always written as 0 for imported empenhos.
            ps.setInt(4, 0);
            ps.setInt(5, Global.exercicio);
            
            ps.setString(6, Global.Orgao.id);
            ps.setInt(7, e.getModalidade_empenho());
            ps.setObject(8, id_subelemento);
            ps.setInt(9, e.getId_ficha());
            ps.setInt(10, e.getFornecedor());
            
            String historico_empenho = e.getHistorico();
            ps.setString(11, historico_empenho);
            ps.setDouble(12, e.getValor());
            // Origin is "GEP" when the history starts with GEP, ignoring case, and "FOLHATXT"
            // otherwise. The history must have at least three characters, or substring throws.
            if (!historico_empenho.toUpperCase().substring(0, 3).equals("GEP")) {
                ps.setString(13, "FOLHATXT");
            } else {
                ps.setString(13, "GEP");
            }
            ps.setDate(14, vencimento);
            ps.setDate(15, data);
            // The original value is set to the same amount as VALOR.
            ps.setDouble(16, e.getValor());
            
            ps.setInt(17, Global.Competencia.getValue());
            int id_aplicacao;
            
            // Four exact subelemento codes each map to their own plan account, and every other
            // code uses the default account. The chosen id is also written to the liquidação's
            // ID_APLICACAO13.
            if (e.getSubElemento().equals("31901160")) {
                id_aplicacao = Funcao.getIdPlanoConta(c, "211110106", Global.exercicio);
            } else if (e.getSubElemento().equals("31901301")) {
                id_aplicacao = Funcao.getIdPlanoConta(c, "211410600", Global.exercicio);
            } else if (e.getSubElemento().equals("31901302")) {
                id_aplicacao = Funcao.getIdPlanoConta(c, "211410101", Global.exercicio);
            } else if (e.getSubElemento().equals("33904901")) {
                id_aplicacao = Funcao.getIdPlanoConta(c, "218919902", Global.exercicio);
            } else {
                id_aplicacao = Funcao.getIdPlanoConta(c, "211110101", Global.exercicio);
            }
            ps.setInt(18, id_aplicacao);
            
            ps.setInt(19, idOrigem);
            ps.setString(20, e.getTipo_empenho());
            ps.setString(21, documento);
            ps.setString(22, e.getProcesso());
            ps.setString(23, e.getContrato());

            ps.executeUpdate();
            ps.close();
            // Each empenho gets one liquidação with the same value, date, due date and document,
            // marked as neither an annulment nor printed.
            ps = c.prepareStatement(sql_liquidacao);
            ps.setInt(1, gerarIdLiquidacao(c));
            ps.setInt(2, idRegempenho);
            ps.setString(3, "N");
            ps.setDate(4, data);
            ps.setString(5, documento);
            // The history is overwritten per record, so the earlier FOLHA DE PAGAMENTO text is
            // replaced by the record's own history plus the month line.
            historico = e.getHistorico() + "\n"
                    + "MÊS " + competencia;
            ps.setString(6, historico);
            ps.setDouble(7, e.getValor());
            ps.setDate(8, vencimento);
            ps.setString(9, "N");
            ps.setInt(10, id_aplicacao);
            ps.executeUpdate();
            ps.close();
            // The budget is read after the insert, so this empenho's amount is already reflected.
            // Index 0 minus index 1 is treated as the remaining balance of the ficha at the typed
            // date.
            double[] vlOrcada = Funcao.getOrcadaDespesaContabil(c, Global.Orgao.id, Global.exercicio, e
                    .getId_ficha(), Util.parseSqlDate(dt_str, Global.gAcesso.getSgbd()));
            // Adding 0.005 before truncating to cents ignores sub-cent dust. Budgeted 100.00 and
            // spent 100.004 gives 0.001, which becomes 0.00 and is not negative; spent 100.02
            // gives -0.015, which stays negative and flags the ficha.
            if (Util.truncarValor(vlOrcada[0] - vlOrcada[1] + 0.005, 2) < 0) {
                FichaSemSaldo f = fichasSemSaldo.get(e.getId_ficha());
                if (f == null) {
                    f = new FichaSemSaldo(e.getId_ficha(), vlOrcada[0] - vlOrcada[1]);
                    fichasSemSaldo.put(e.getId_ficha(), f);
                } else {
                    // A later empenho on the same ficha overwrites the entry with the balance
                    // computed after that newest insert.
                    f.saldoNecessario = vlOrcada[0] - vlOrcada[1];
                }
            }
            // Only empenhos whose subelemento passes podeReceberSubelemento become candidates for
            // retentions.
            if (podeReceberSubelemento(e.getSubElemento())) {
                empenhos.push(idRegempenho);
            }
        }
        // Flushes the retentions of the last group, which the loop itself never reaches.
        if (!inserirRetencoes(c, id_regempenho, retencoes, empenhos)) {
            return false;
        }
        progresso.dispose();
        // If any ficha ended without balance, the list is shown and the whole import is rolled
        // back, so nothing is kept even for fichas that had enough balance.
        if (!fichasSemSaldo.isEmpty()) {
            EddyListModel mdl = new EddyListModel();
            for (FichaSemSaldo f : fichasSemSaldo.values()) {
                // Negated so the missing amount appears as a positive value.
                mdl.addElement("Ficha " + f.ficha + " - Saldo necessário: "
                        + Util.parseSqlToBrFloat(-1 * f.saldoNecessario));
            }
            DlgLista dlg = new DlgLista(Global.principal, true, mdl, null, "Fichas sem saldo");
            dlg.setVisible(true);
            c.rollback();
            return false;
        }
        return true;
    }
    
    /**
     * Attaches each retention to a regempenho. With no current empenho it pops one from the stack.
     * Otherwise it checks that existing retentions plus this one fit the current empenho's value;
     * if they don't, it pops candidates until one alone covers the retention. Matching rows are
     * summed; new ones are inserted with the empenho's liquidação id.
     */
    private boolean inserirRetencoes(EddyConnection c, Integer id_regempenho, List<Empenho> retencoes,
            Stack<Integer> empenhos) throws SQLException {
        // SQL Server omits the ID_RETENCAO column and its placeholder. Other databases add both
        // and fill them from a generator as parameter 10.
        String sql_retencao = "insert into CONTABIL_RETENCAO (ID_REGEMPENHO, "
                + "ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, "
                + "ID_CONTRATO, VENCIMENTO, ID_LIQUIDACAO, "
                + (acesso.getSgbd().equals("sqlserver")
                ? ""
                : "ID_RETENCAO") + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?" + (acesso.getSgbd().equals("sqlserver")
                ? ""
                : ", ?") + ")";
        String sql_busca_retencao = "select VALOR from CONTABIL_RETENCAO where "
                + "ID_REGEMPENHO = ? and ID_EXERCICIO = ? and ID_ORGAO = ? and "
                + "ID_EXTRA = ? and TIPO_FICHA = ?";
        String sql_retencao_atualizar = "update CONTABIL_RETENCAO set "
                + "VALOR = ? where ID_REGEMPENHO = ? and ID_EXERCICIO = ? and "
                + "ID_ORGAO = ? and ID_EXTRA = ? and TIPO_FICHA = ?";
        // Descending by value, so the largest retentions claim empenhos first while the most room
        // is still available.
        Collections.sort(retencoes, new Comparator<Empenho>() {
            @Override
            public int compare(Empenho o1, Empenho o2) {
                if (o1.getValor() > o2.getValor()) {
                    return -1;
                }
                if (o1.getValor() < o2.getValor()) {
                    return 1;
                }
                return 0;
            }
        });
        for (Empenho retencao : retencoes) {
            // The first retention of a group takes the top of the stack. An empty stack alerts
            // with the file line and returns false, leaving the rollback to the caller.
            if (id_regempenho == null) {
                if (empenhos.isEmpty()) {
                    Util.mensagemAlerta("Nenhum empenho com classificação para receber retenções "
                            + "foi encontrado.\nLinha: " + retencao.getLinha());
                    return false;
                }
                id_regempenho = empenhos.pop();
            } else {
                // Sums the retentions already stored on this empenho and adds the current one for
                // the comparison below.
                String sql = "select sum(VALOR) from CONTABIL_RETENCAO where ID_REGEMPENHO = "
                        + id_regempenho;
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                rs.next();
                double vl_retencoes = rs.getDouble(1) + retencao.getValor();
                rs.getStatement().close();
                
                sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = "
                        + id_regempenho;
                rs = c.createEddyStatement().executeQuery(sql);
                rs.next();
                double vl_empenho = rs.getDouble(1);
                rs.getStatement().close();
                
                // E.g. empenho value 1000 with 900 already retained and a new retention of 200
                // gives 1100 > 1000, so another empenho must be found or the import is rolled
                // back.
                if (vl_retencoes > vl_empenho) {
                    if (empenhos.isEmpty()) {
                        progresso.dispose();
                        sql = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where "
                                + "ID_REGEMPENHO = " + id_regempenho;
                        rs = c.createEddyStatement().executeQuery(sql);
                        rs.next();
                        Util.mensagemAlerta("Retenção com valor superior ao do empenho.\nEmp.: "
                                + rs.getInt(1) + "; Ficha: " + rs.getInt(2) + "; Valor: "
                                + Util.parseSqlToBrFloat(rs.getDouble(3)) + "; Valor retenções: "
                                + Util.parseSqlToBrFloat(vl_retencoes));
                        rs.getStatement().close();
                        c.rollback();
                        return false;
                    }
                    boolean encontrado = false;
                    // Candidates are popped and compared only against this retention's own value,
                    // not against retentions they may already hold. A candidate that is too small
                    // is dropped from the stack and logged to standard output.
                    while (!empenhos.isEmpty()) {
                        id_regempenho = empenhos.pop();
                        sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = "
                                + id_regempenho;
                        rs = c.createEddyStatement().executeQuery(sql);
                        rs.next();
                        vl_empenho = rs.getDouble(1);
                        if (retencao.getValor() <= vl_empenho) {
                            encontrado = true;
                            break;
                        }
                        System.out.println(Util.parseSqlToBrTimestamp(new java.util.Date())
                                + " INFO: Valor da retenção maior que o do empenho. Emp.: "
                                + Util.parseSqlToBrFloat(vl_empenho) + "; Vl. retenção: "
                                + Util.parseSqlToBrFloat(retencao.getValor())
                                + ". Procurando outro empenho no grupo...");
                    }
                    // When the stack runs out, id_regempenho holds the last candidate popped, and
                    // that empenho is the one reported in the alert.
                    if (!encontrado) {
                        progresso.dispose();
                        sql = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where "
                                + "ID_REGEMPENHO = " + id_regempenho;
                        rs = c.createEddyStatement().executeQuery(sql);
                        rs.next();
                        Util.mensagemAlerta("Retenção com valor superior ao do empenho.\nEmp.: "
                                + rs.getInt(1) + "; Ficha: " + rs.getInt(2) + "; Valor: "
                                + Util.parseSqlToBrFloat(rs.getDouble(3)) + "; Valor retenções: "
                                + Util.parseSqlToBrFloat(retencao.getValor()));
                        rs.getStatement().close();
                        c.rollback();
                        return false;
                    }
                }
            }
            // Looks for an existing retention with the same empenho, exercício, órgão, extra ficha
            // and ficha type, and with the same contract; a null contract is matched with IS NULL.
            String sql = sql_busca_retencao
                    + ((retencao.getContrato() == null)
                    ? " and ID_CONTRATO is null"
                    : " and ID_CONTRATO = " + Util.quotarStr(retencao.getContrato()));
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setInt(1, id_regempenho);
            ps.setInt(2, Global.exercicio);
            ps.setString(3, Global.Orgao.id);
            ps.setInt(4, retencao.getId_ficha());
            // Concatenating an empty string turns the ficha type value into the String the query
            // expects.
            ps.setString(5, retencao.getTipo_empenho() + "");
            ResultSet rs = ps.executeQuery();
            java.sql.Date vencto_retencao = (retencao.getVencimento() == null)
                    ? null
                    : new java.sql.Date(retencao.getVencimento().getTime());
            // A matching row already exists, so its value is increased by this retention instead
            // of adding a second row.
            if (rs.next()) {
                PreparedStatement ps2 = c.prepareStatement(sql_retencao_atualizar);
                ps2.setDouble(1, retencao.getValor() + rs.getDouble(1));
                ps2.setInt(2, id_regempenho);
                ps2.setInt(3, Global.exercicio);
                ps2.setString(4, Global.Orgao.id);
                ps2.setInt(5, retencao.getId_ficha());
                ps2.setString(6, retencao.getTipo_empenho() + "");
                ps2.executeUpdate();
                ps2.close();
            } else {
                // É a primeira vez que se encontra esta retenção para o empenho no banco
                // de dados; porém é preciso verificar se há retenção para este empenho.
                sql = sql_busca_retencao;
                // Repeats the lookup without the contract condition, to find a retention with the
                // same key but another contract on this empenho.
                PreparedStatement ps2 = c.prepareStatement(sql);
                ps2.setInt(1, id_regempenho);
                ps2.setInt(2, Global.exercicio);
                ps2.setString(3, Global.Orgao.id);
                ps2.setInt(4, retencao.getId_ficha());
                ps2.setString(5, retencao.getTipo_empenho() + "");
                ResultSet rs2 = ps2.executeQuery();
                if (rs2.next()) {
                    // Such a clash moves the retention to the next empenho on the stack. With none
                    // left, the whole import is rolled back.
                    if (empenhos.isEmpty()) {
                        progresso.dispose();
                        Util.mensagemAlerta("Duas retenções com a mesma chave para "
                                + "o mesmo empenho sem possibilidade de realocação. " + "Linha da segunda retenção: "
                                + retencao.getLinha());
                        c.rollback();
                        return false;
                    }
                    id_regempenho = empenhos.pop();
                    sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = "
                            + id_regempenho;
                    rs = c.createEddyStatement().executeQuery(sql);
                    rs.next();
                    double vl_empenho = rs.getDouble(1);
                    // Warns with the new empenho's number, ficha and value when the retention
                    // exceeds that empenho's total.
                    if (retencao.getValor() > vl_empenho) {
                        sql = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where "
                                + "ID_REGEMPENHO = " + id_regempenho;
                        rs = c.createEddyStatement().executeQuery(sql);
                        rs.next();
                        Util.mensagemAlerta("Retenção com valor superior ao do empenho.\nEmp.: "
                                + rs.getInt(1) + "; Ficha: " + rs.getInt(2) + "; Valor: "
                                + Util.parseSqlToBrFloat(rs.getDouble(3)) + "; Valor retenções: "
                                + Util.parseSqlToBrFloat(retencao.getValor()));
                        rs.getStatement().close();
                    }
                }
                rs2.getStatement().close();
                // The insert goes to whichever empenho was selected above, possibly one just
                // popped because of a key clash.
                ps2 = c.prepareStatement(sql_retencao);
                ps2.setInt(1, id_regempenho);
                ps2.setInt(2, Global.exercicio);
                ps2.setString(3, Global.Orgao.id);
                ps2.setInt(4, retencao.getId_ficha());
                ps2.setDouble(5, retencao.getValor());
                ps2.setString(6, retencao.getTipo_empenho() + "");
                ps2.setString(7, retencao.getContrato());
                ps2.setDate(8, vencto_retencao);
                // Links the retention to the liquidação created for the same empenho; the first
                // value found is used.
                sql = "select ID_LIQUIDACAO from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = "
                        + id_regempenho;
                Integer id_liquidacao = acesso.getPrimeiroValorInt(c, sql);
                ps2.setObject(9, id_liquidacao);
                if (!acesso.getSgbd().equals("sqlserver")) {
                    ps2.setInt(10, Acesso.generatorFirebird(c,
                            "GEN_CONTABIL_RETENCAO"));
                }
                ps2.executeUpdate();
                ps2.close();
            }
            ps.close();
        }
        return true;
    }
    
    /**
     * Builds the widgets and the GroupLayout. Import and ficha-consultation buttons start disabled
     * and are enabled only by a load with no inconsistencies.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel1 = new JLabel();
        txtCaminho = new JTextField();
        btnNavegar = new JButton();
        lblInconsistencia = new JLabel();
        btnImportar = new JButton();
        btnConsultarFichasDespesa = new JButton();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação da folha de pagamento (TXT)");
        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Caminho a importar:");
        txtCaminho.setEditable(false);
        txtCaminho.setFont(new Font("Dialog", 0, 11));
        btnNavegar.setBackground(new Color(204, 204, 204));
        btnNavegar.setFont(new Font("Dialog", 0, 12));
        btnNavegar.setText("Navegar");
        btnNavegar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnNavegarActionPerformed(evt);
            }
        });
        lblInconsistencia.setFont(new Font("Dialog", 0, 11));
        lblInconsistencia.setForeground(new Color(255, 0, 0));
        // The warning icon is loaded from the classpath, so the image must be packaged under /img.
        lblInconsistencia.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
        lblInconsistencia.setText("Inconsistências");
        btnImportar.setBackground(new Color(204, 204, 204));
        btnImportar.setFont(new Font("Dialog", 0, 12));
        btnImportar.setText("Importar");
        btnImportar.setEnabled(false);
        btnImportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });
        btnConsultarFichasDespesa.setBackground(new Color(204, 204, 204));
        btnConsultarFichasDespesa.setFont(new Font("Dialog", 0, 12));
        btnConsultarFichasDespesa.setText("Consultar fichas de despesa");
        btnConsultarFichasDespesa.setEnabled(false);
        btnConsultarFichasDespesa.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnConsultarFichasDespesaActionPerformed(evt);
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1)
                .addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 377,
                Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(
                layout.createSequentialGroup().addComponent(btnNavegar).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(btnConsultarFichasDespesa)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnImportar)).addComponent(
                lblInconsistencia)).addContainerGap()).addComponent(jScrollPane1,
                GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 748, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE,
                486, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(lblInconsistencia)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnImportar)
                .addComponent(btnConsultarFichasDespesa)
                .addComponent(btnNavegar)).addContainerGap()));
        pack();
    }
    
    /**
     * Runs the import in a fresh transaction. It commits and closes the dialog only on true, and
     * rolls back on false. On an exception it rolls back, closes the progress dialog and reports
     * the error; the connection is closed in every case.
     */
    private void btnImportarActionPerformed(ActionEvent evt) {
        EddyConnection c = acesso.novaTransacao();
        try {
            if (importar(c)) {
                c.commit();
                dispose();
                Util.mensagemInformacao("Arquivo importado com sucesso!");
            } else {
                c.rollback();
            }
        } catch (Exception ex) {
            try {
                c.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            progresso.dispose();
            Util.erro("Falha ao importar folha!", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * After the chooser, an empty path returns at once, and only a regular file starts a load; a
     * directory path does nothing.
     */
    private void btnNavegarActionPerformed(ActionEvent evt) {
        selecionarDiretorio();
        final File f = new File(txtCaminho.getText());
        if (txtCaminho.getText().trim().isEmpty()) {
            return;
        }
        if (f.isFile()) {
            progresso.setVisible(true);
            progresso.getLabel().setText("Carregando arquivo...");
            progresso.setIndeterminado(true);
            // The loader keeps its own connection reference so the overridden interrupt can close
            // it from the progress window's close handler.
            thread = new Thread() {
                private EddyConnection c;
                
                @Override
                public void interrupt() {
                    // Stops the thread held in the field and then closes the loader's connection,
                    // if one was opened.
                    thread.stop();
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
                    try {
                        // Reads all lines first, then opens a read-only transaction just for
                        // conversion; the connection is closed in the inner finally even if
                        // conversion fails.
                        List<String> linhas = new LinkedList<String>();
                        Util.lerTxt(f.getPath(), linhas);
                        c = acesso.novaTransacao();
                        try {
                            c.setReadOnly(true);
                            List<Empenho> despesas = ConverterTxt.converter(c, linhas);
                            progresso.setIndeterminado(false);
                            // The table is filled from this background thread, and exibirDespesas
                            // disposes the progress dialog when it finishes.
                            exibirDespesas(despesas);
                        } finally {
                            c.close();
                        }
                    } catch (Exception ex) {
                        // Any failure is rethrown unchecked and ends the thread. The outer finally
                        // clears the field, so a later close of the progress window does not try
                        // to interrupt a finished loader.
                        throw new RuntimeException(ex);
                    } finally {
                        thread = null;
                    }
                }
            };
            thread.start();
        }
    }
    
    private void btnConsultarFichasDespesaActionPerformed(ActionEvent evt) {
    }
}
