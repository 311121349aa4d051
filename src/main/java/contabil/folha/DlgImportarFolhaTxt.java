/*
 * Loads a payroll text file, shows its converted rows for review, and writes them to the
 * accounting tables as commitments with withholdings, all inside one database transaction.
 * Choosing a file starts a background thread that reads the lines, converts them with ConverterTxt
 * on a read-only transaction, and hands the rows to exibirDespesas, which stores them in despesas
 * only when no row has a problem. Import then walks despesas in file order: each commitment row
 * inserts a purchase, purchase item, commitment and liquidation, and each run of withholding rows
 * that follows is attached to the commitments just written by inserirRetencoes. The empRet map
 * from the converter and the empenhosGepZerada map built during import are used together only when
 * the GEP Zerada box is ticked. Any false result or exception makes the caller roll back the whole
 * transaction.
 */
package contabil.folha;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyListModel;
import componente.Util;

import comum.DlgData;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgLista;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;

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
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Modal dialog whose Swing fields are declared near the end of the class, because initComponents
 * builds them.
 */
public class DlgImportarFolhaTxt extends JDialog {

    /**
     * Model of tblPrincipal, fetched once in the constructor after initComponents has installed
     * it.
     */
    private EddyTableModel mdlPrincipal;
    private Acesso acesso;
    /**
     * Rows ready to import, assigned only by exibirDespesas and left null while the loaded file
     * has any problem row; importar and consultarFichasDespesa both read it.
     */
    private List<Despesa> despesas;
    /**
     * A single progress window shared by file loading and import, so closing it also runs the
     * listener added in the constructor.
     */
    private DlgProgresso progresso = new DlgProgresso(this, 0, 0);
    /**
     * Loading thread while a file is being read; run clears it in its finally block, and the
     * progress listener clears it on cancel.
     */
    private Thread thread;
    /**
     * Date typed at import time; inserirRetencoes builds the extra commitments' DATA and
     * COMP_CADASTRO from it, so importar has to set it before any group is flushed.
     */
    private Date DataInformada;
    /**
     * Filled by the converter on load; maps each withholding row to the line number of the
     * commitment row it belongs to, and that number is then looked up in empenhosGepZerada.
     */
    private HashMap<Despesa, Integer> empRet = new HashMap<Despesa, Integer>();
    /**
     * Maps the file line of each commitment that may receive withholdings to the ID_REGEMPENHO
     * written for it; importar fills it and inserirRetencoes reads it in GEP Zerada mode.
     */
    private HashMap<Integer, Integer> empenhosGepZerada = new HashMap<Integer, Integer>();

    /**
     * Order matters: initComponents creates the table, its model is taken next, and only then can
     * inicializarTabela add columns to it.
     */
    public DlgImportarFolhaTxt(Acesso acesso) {
        super(Global.principal, true);
        this.acesso = acesso;
        initComponents();
        lblInconsistencia.setVisible(false);
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        // Closing the progress window during a load calls the thread's overridden interrupt, which
        // stops it and closes its connection; after loading ends thread is null, so closing the
        // window only hides it.
        progresso.addWindowListener(new WindowAdapter() {

            @Override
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
     * Shows a chooser in its default mode and copies the chosen path into txtCaminho.
     */
    private void selecionarDiretorio() {
        JFileChooser arquivo = new JFileChooser();
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        } else {
            // A cancelled chooser empties the path, which makes btnNavegarActionPerformed return
            // without loading anything.
            txtCaminho.setText("");
        }
    }

    /**
     * Adds the eight table columns in display order; column 1 receives the whole Despesa object,
     * not one of its fields.
     */
    private void inicializarTabela() {
        Column c = new Column();
        c.setColumn("Linha");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);
        c = new Column();
        c.setColumn("C\u00f3d. Ficha");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);
        c = new Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        c = new Column();
        c.setColumn("Ficha-extra/Sub-elemento");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        c = new Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        c = new Column();
        c.setColumn("Contrato");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        c = new Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);
        c = new Column();
        c.setColumn("Mod.");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One width per column, indexed in the same order as the columns added above, so any new
        // column needs an entry here too or the loop runs past the end of the array.
        int[] t = {25, 30, 185, 185, 190, 60, 50, 50};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }

    /**
     * Runs on the loading thread; it rebuilds every row from the converted list, colours problem
     * rows red, and decides whether import is allowed based on whether any row is flagged.
     */
    private void exibirDespesas(List<Despesa> despesas) {
        mdlPrincipal.clearRows(false);
        boolean possuiInconsistencias = false;
        progresso.getLabel().setText("Processando informações...");
        progresso.setMaxProgress(despesas.size());
        int p = 1;
        for (Despesa d : despesas) {
            progresso.setProgress(p++);
            EddyTableModel.Row r = mdlPrincipal.addRow();
            int i = 0;
            r.setCellData(i++, d.getLinha());
            // The Despesa object itself goes into the cell.
            r.setCellData(i++, d);
            r.setCellData(i++, d.getFicha());
            r.setCellData(i++, d.getSubelemento());
            if (d.isEmpenho()) {
                r.setCellData(i++, d.getFornecedor());
            } else {
                // Withholding rows show the supplier that will actually be used:
                // verificarFornecedorFicha swaps in the extra ficha's own supplier when that ficha
                // has credor_imprimir = 'S', otherwise the row's supplier stays. Each such row
                // costs one query on the access connection.
                int idForn = verificarFornecedorFicha(acesso.getEddyConexao(), Util.extrairInteiro(d.getId_ficha_retencao()),
                        Util.extrairInteiro(d.getId_fornecedor()), Global.exercicio );
                
                String fornecedor = idForn + " - "+Funcao.buscarNomeFornecedor(acesso.getEddyConexao(), Global.Orgao.id, idForn);
                
                // For a problem row whose supplier text begins with "CPF/CNPJ", the converter's
                // text is kept in front of the resolved supplier, so the user can see both.
                if (d.getFornecedor().startsWith("CPF/CNPJ")
                        && d.isProblema()) {
                    r.setCellData(i++, d.getFornecedor() + " " + fornecedor);
                } else {
                    r.setCellData(i++, fornecedor);
                }
            }
            // A contract made only of digits is shown through the mask, other text as it is, and a
            // missing contract leaves the cell empty.
            r.setCellData(i++, (d.getContrato() != null
                    ? (Util.isNumeric(d.getContrato())
                    ? Util.mascarar("####/####-########", d.getContrato())
                    : d.getContrato()) : null));
            r.setCellData(i++, Util.parseSqlToBrFloat(d.getVl()));
            r.setCellData(i++, d.getModalidade());
            if (d.isProblema()) {
                r.setRowForeground(Color.RED);
            }
            // One problem row is enough to block the whole file.
            possuiInconsistencias |= d.isProblema();
        }
        mdlPrincipal.fireTableDataChanged();
        progresso.dispose();
        // With problems, despesas is set to null and both actions are disabled, so neither import
        // nor the ficha lookup can run until a clean file is loaded.
        if (possuiInconsistencias) {
            Util.mensagemAlerta("Existe(m) inconsistência(s) no arquivo!"
                    + " A opção de importar não será habilitada enquanto"
                    + " todas elas não forem resolvidas.");
            btnImportar.setEnabled(false);
            btnConsultarFichasDespesa.setEnabled(false);
            this.despesas = null;
            lblInconsistencia.setVisible(true);
        } else {
            btnImportar.setEnabled(true);
            btnConsultarFichasDespesa.setEnabled(true);
            this.despesas = despesas;
            lblInconsistencia.setVisible(false);
        }
    }

    /**
     * Next purchase number for the current órgão and exercise, as the maximum plus one, read in
     * the import transaction so rows this import has already inserted are counted; a maximum of 41
     * gives 42, and no rows give 1.
     */
    private int gerarIdCompra(EddyConnection c) throws SQLException {
        // The coalesce makes an empty table yield 1 instead of NULL.
        String sql = "select coalesce(max(ID_COMPRA), 0) + 1 from COMPRA\n"
                + "where ID_ORGAO = ? and ID_EXERCICIO = ?";
        PreparedStatement ps = c.prepareStatement(sql);
        ps.setString(1, Global.Orgao.id);
        ps.setInt(2, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        try {
            return rs.getInt(1);
        } finally {
            rs.getStatement().close();
        }
    }

    /**
     * Same max-plus-one scheme as gerarIdCompra, with the sequence kept separately for each
     * TIPO_DESPESA.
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
     * Returns the expense ficha's DISPONIBILIDADE_ANTERIOR flag so it can be copied into the new
     * commitment.
     */
    private String isDisponibilidadeAnterior(EddyConnection c, Integer ficha) throws SQLException {
        String sql = "select F.DISPONIBILIDADE_ANTERIOR from CONTABIL_FICHA_DESPESA F\n"
                + "where F.ID_FICHA = ? and F.ID_ORGAO = ? and F.ID_EXERCICIO = ?";
        PreparedStatement ps = c.prepareStatement(sql);
        ps.setInt(1, ficha);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        try {
            // A NULL flag is stored as "N".
            return rs.getString(1) == null ? "N" : rs.getString(1);
        } finally {
            rs.getStatement().close();
        }
    }

    /**
     * Reads the next value of a Firebird generator; called only when the database is not SQL
     * Server, since on SQL Server the column is left out of the insert.
     */
    private int gerarIdRegempenho(EddyConnection c) throws SQLException {
        return acesso.generatorFirebird(c, "GEN_ID_REGEMPENHO");
    }

    private int gerarIdItemcompra(EddyConnection c) throws SQLException {
        return acesso.generatorFirebird(c, "GEN_ID_ITEMCOMPRA");
    }

    /**
     * -1 marks a row with no sub-element; turning it into null makes setObject write SQL NULL.
     */
    private Object getIdSubelemento(int id_subelemento) {
        return id_subelemento == -1 ? null : id_subelemento;
    }

    /**
     * Liquidation key from acesso.generator; importar calls it only outside SQL Server, where
     * ID_LIQUIDACAO is one of the inserted columns.
     */
    private int gerarIdLiquidacao(EddyConnection c) throws SQLException {
        int id_liquidacao = acesso.generator(c, "GEN_LIQUIDACAO");
        return id_liquidacao;
    }

    /**
     * Eligibility rule for exercises before 2020. A code qualifies when its characters at index 4
     * and 5 are "11" or when it starts with one of the listed prefixes; "31901101" qualifies
     * through the "11" test. Because && binds tighter than ||, the final exclusion only qualifies
     * the "33909101" prefix. A code shorter than six characters makes substring throw.
     */
    static boolean podeReceberSubelemento(String subelemento) {
        return subelemento.substring(4, 6).equals("11")
                || subelemento.startsWith("319001") || subelemento.startsWith("319003")
                || subelemento.startsWith("339034") || subelemento.startsWith("319008")
                || subelemento.startsWith("319009") || subelemento.startsWith("319016")
                || subelemento.startsWith("319011") || subelemento.startsWith("31909415")
                || subelemento.startsWith("31909106") || subelemento.startsWith("31900599")
                || subelemento.startsWith("319001") || subelemento.startsWith("319004")
                || subelemento.startsWith("31909101") || subelemento.startsWith("33909101") && !subelemento.startsWith("31900415");
    }

    /**
     * Eligibility rule from 2020 on, read from the database on its own new transaction rather than
     * the import transaction. Any exception is printed and counts as not eligible.
     */
    public boolean podeReceberRetencao (String subelemento){
        boolean retorno = false;

        try (EddyConnection c = acesso.novaTransacao()) {

            // The sub-element text is bound as a LIKE pattern wrapped in %, so it matches anywhere
            // inside "id_despesa - nome".
            String sql =  "select aceita_retencao from contabil_despesa\n" +
                        "WHERE id_exercicio = "+ Global.exercicio+"\n" +
                        "AND (SUBSTRING(id_despesa , 4 , 6) = '11' \n" +
                        "OR CONCAT (id_despesa, ' - ', nome) LIKE ?)";

            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, "%" + subelemento + "%");
            ResultSet rs = ps.executeQuery();

            // Only the first returned row is examined, and only an exact "S" makes the code
            // eligible; NULL or any other value gives false.
            if (rs.next() && rs.getString("aceita_retencao") != null && rs.getString("aceita_retencao").equals("S")){
                    
                    retorno = true;
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return retorno;
    }

    /**
     * Shortfall record for one ficha, collected during import and listed to the user before the
     * transaction is rolled back.
     */
    private class FichaSemSaldo {

        int ficha;
        /**
         * Budgeted minus used value, negative whenever a record exists; the listing shows it
         * negated, so -250.00 appears as a needed balance of 250.00.
         */
        double saldoNecessario;

        public FichaSemSaldo(int ficha, double saldoNecessario) {
            this.ficha = ficha;
            this.saldoNecessario = saldoNecessario;
        }
    }

    /**
     * Esta função é necesária quando o fornecedor não estiver previamente
     * autorizado. O usuário poderá escolher se deseja autorizar o fornecedor no
     * momento da importação.
     *
     * @param id_fornecedor Fornecedor a autorizar.
     * @return Retorna <b>true</b> se o fornecedor foi ou já está autorizado.
     */
    private boolean isFornecedorAutorizado(int id_fornecedor) {
        // Re-checks after every authorization attempt, so if alterarCadastroFornecedor does not
        // leave the supplier authorized the user is asked again; declining at any point ends with
        // false.
        while (!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id)) {
            if (!Util.confirmado("O fornecedor  não foi autorizado! Deseja autorizá-lo agora?")) {
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes de importar a folha!");
                return false;
            } else {
                Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id,
                        Global.Competencia.getValue(), Global.Usuario.login);
            }
        }
        return true;
    }

    /**
     * Needs despesas to be non-null, which exibirDespesas ensures only for a clean file. The typed
     * date is checked first, then the rows are walked in file order. A run of withholding rows
     * forms a group with the commitments before it, and the group is written when the next
     * commitment row arrives or the loop ends. Every false return leads the caller to roll back.
     */
    boolean importar(EddyConnection c) throws SQLException {
        String dt_str = DlgData.lerData(this, "Digite uma data para os empenhos",
                Global.exercicio, Global.gAcesso.getSgbd());
        // A null date means the date dialog was cancelled.
        if (dt_str == null) {
            Util.mensagemAlerta("É necessário digitar uma data!");
            return false;
        }
        Date dt = Util.parseBrStrToDate(dt_str);
        DataInformada = dt;
        // The year must equal the working exercise and the month the working competence, so the
        // date always falls in the open month being imported.
        if (Util.getAno(dt) != Global.exercicio) {
            Util.mensagemAlerta("Ano digitado diferente do exercício digitado!");
            DataInformada = null;
            return false;
        }
        if (Util.getMes(dt) != Global.Competencia.mes) {
            Util.mensagemAlerta("Mês digitado diferente do mês de trabalho!");
            DataInformada = null;
            return false;
        }

        // A month already closed in accounting cannot receive new commitments.
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Util.getMes(dt))) {
            Util.mensagemAlerta("Mês encerrado!");
            DataInformada = null;
            return false;
        }

        // Looks up the latest existing commitment date for this órgão and exercise; if it is later
        // than the typed date the import is refused, so commitment dates never go backwards.
        String sql = "select max(DATA) from CONTABIL_EMPENHO where TIPO_DESPESA = 'EMO' and ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        if (rs.getDate(1) != null && rs.getDate(1).getTime() > dt.getTime()) {
            Util.mensagemAlerta("Há empenho com data superior à data digitada!");
            return false;
        }

        progresso.setVisible(true);
        progresso.getLabel().setText("Importando despesas...");

        // On SQL Server the generated key columns are left out, so the Firebird statements carry
        // one more trailing parameter (9, 27 and 11 for the item, commitment and liquidation
        // inserts) that is set only in that case.
        String sql_compra = "insert into COMPRA (ID_EXERCICIO, ID_ORGAO, ID_COMPRA, DATA, VENCIMENTO, TIPO_COMPRA, ID_FICHA, ID_SUBELEMENTO, ID_MODALIDADE, ID_FORNECEDOR, DOCUMENTO, EXCLUIDA, ID_LICITACAO, ID_PROCESSO, ID_CONTRATO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        String sql_compra_item = "insert into COMPRA_ITEM ( QUANTIDADE, UNIDADE, DESCRICAO, VL_UNITARIO, VALOR, ID_COMPRA, ID_EXERCICIO, ID_ORGAO" + (acesso.isSqlServer() ? "" : ", ID_ITEMCOMPRA") + ") values (?, ?, ?, ?, ?, ?, ?, ?" + (acesso.isSqlServer() ? "" : ", ?") + ")";
        String sql_empenho = "insert into CONTABIL_EMPENHO ( ID_EMPENHO, TIPO_DESPESA, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_MODALIDADE, ID_SUBELEMENTO, ID_FICHA, ID_FORNECEDOR, HISTORICO, VALOR, ORIGEM, VENCIMENTO, DATA, VL_ORIGINAL, COMP_CADASTRO, ID_APLICACAO, ID_ORIGEM, TIPO_EMPENHO, ID_COMPRA,DOCUMENTO, ID_LICITACAO, ID_PROCESSO, ID_CONTRATO, operador, DISPONIBILIDADE_ANTERIOR" + (acesso.isSqlServer() ? "" : ", ID_REGEMPENHO") + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + (acesso.isSqlServer() ? "" : ", ?") + ")";
        String sql_liquidacao = "insert into CONTABIL_LIQUIDACAO ( ID_REGEMPENHO, ANULACAO, DATA, DOCUMENTO, HISTORICO, VALOR, VENCIMENTO, IMPRESSO, ID_APLICACAO13, operador" + (acesso.isSqlServer() ? "" : ", ID_LIQUIDACAO") + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + (acesso.isSqlServer() ? "" : ", ?") + ")";
        // Month and year joined without padding, so month 3 gives "3/" followed by the year; it is
        // appended to each liquidation history.
        String competencia = Util.getMes(dt) + "/" + Util.getAno(dt);
        // One origin id shared by every commitment and extra commitment written in this run.
        int idOrigem = DlgImportarFolhaXml.gerarIdOrigem(c, "FOLHATXT");
        int p = 1;
        // The maximum counts every row, including problem rows the loop skips.
        progresso.setMaxProgress(despesas.size());
        String historico = "FOLHA DE PAGAMENTO\nMÊS " + competencia;
        // Stack of ID_REGEMPENHO values in the current group that may receive withholdings;
        // retencoes gathers that group's withholding rows until the group is flushed.
        Stack<Integer> empenhos = new Stack<Integer>();
        ArrayList<Despesa> retencoes = new ArrayList<Despesa>();
        // Never assigned anything but null here, so each call to inserirRetencoes picks its first
        // commitment from the stack.
        Integer id_regempenho = null;
        String historico_empenho = null;
        // Keyed by ficha number, so the shortfall list comes out sorted by ficha.
        Map<Integer, FichaSemSaldo> fichasSemSaldo = new TreeMap<Integer, FichaSemSaldo>();
        // Becomes true at the first withholding row after commitments, and tells the next
        // commitment row to flush the group before starting a new one.
        boolean novoGrupo = false;
        // Raised inside the transaction and lowered only on the success path, so a rollback also
        // reverts it.
        setEstaImportandoFolha(c, true);
        for (final Despesa d : despesas) {
            progresso.setProgress(p++);
            // Problem rows are skipped here as well, although exibirDespesas already blocks import
            // when any exist.
            if (d.isProblema()) {
                continue;
            }
            if (d.isEmpenho()) {
                // The previous group is written with the GEP and folha flags taken from the
                // history of its last commitment, then all group state is cleared.
                if (novoGrupo) {
                    if (!inserirRetencoes(c, id_regempenho, retencoes, empenhos, idOrigem, isGep(historico_empenho), isFolha(historico_empenho))) {
                        System.out.println(id_regempenho + "--" + retencoes + "---" + empenhos);
                        return false;
                    }
                    novoGrupo = false;
                    empenhos.clear();
                    retencoes.clear();
                    id_regempenho = null;
                }
                // An unauthorized supplier rolls back everything written so far and stops the
                // import.
                if (!isFornecedorAutorizado(d.getId_fornecedor())) {
                    c.rollback();
                    return false;
                }
                java.sql.Date data = new java.sql.Date(dt.getTime());
                java.sql.Date vencimento = d.getVencimento() == null ? null : new java.sql.Date(d.getVencimento().getTime());
                Object id_subelemento = getIdSubelemento(d.getId_subelemento());
                String documento = d.getDespesa_documento();
                // The purchase is inserted first because the commitment row refers to its
                // ID_COMPRA.
                int idCompra = gerarIdCompra(c);
                PreparedStatement ps = c.prepareStatement(sql_compra);
                ps.setInt(1, Global.exercicio);
                ps.setString(2, Global.Orgao.id);
                ps.setInt(3, idCompra); //ID_COMPRA
                ps.setDate(4, data);
                ps.setDate(5, vencimento);
                ps.setString(6, "O"); //TIPO_COMPRA - Outros
                ps.setInt(7, d.getId_ficha()); //ID_FICHA_DESPESA
                ps.setObject(8, id_subelemento); //ID_SUBELEMENTO
                ps.setInt(9, d.getModalidade()); //ID_MODALIDADE
                ps.setInt(10, d.getId_fornecedor());
                // Only the purchase row's DOCUMENTO is shortened: a 30-character document is
                // stored as its first 24 characters, while one of 24 or fewer is kept whole. The
                // item and commitment store the full text.
                if (documento.length() >= 25) {
                    ps.setString(11, documento.substring(0, 24)); //DOCUMENTO
                } else {
                    ps.setString(11, documento); //DOCUMENTO
                }
                ps.setString(12, "N");
                ps.setString(13, d.getLicitacao());
                ps.setString(14, d.getProcesso());
                ps.setString(15, d.getContrato());
                ps.executeUpdate();
                ps.close();
                ps = c.prepareStatement(sql_compra_item);
                // Parameter 9 exists only in the Firebird form of the item insert.
                if (!acesso.isSqlServer()) {
                    ps.setInt(9, gerarIdItemcompra(c));
                }
                ps.setDouble(1, 1d); //QUANTIDADE
                ps.setString(2, null); //UNIDADE
                ps.setString(3, documento); //DESCRICAO
                ps.setDouble(4, d.getVl()); //VL_UNITARIO
                ps.setDouble(5, d.getVl()); //VALOR
                ps.setInt(6, idCompra); //ID_COMPRA
                ps.setInt(7, Global.exercicio);
                ps.setString(8, Global.Orgao.id);
                ps.executeUpdate();
                ps.close();
                int idRegempenho = -1;
                c.createEddyStatement();
                // Generated keys are requested so that on SQL Server the new ID_REGEMPENHO can be
                // read back after the insert; on Firebird it comes from the generator, and -1 is
                // never used by either path.
                ps = c.prepareStatement(sql_empenho, Statement.RETURN_GENERATED_KEYS);
                if (!acesso.isSqlServer()) {
                    ps.setInt(27, idRegempenho = gerarIdRegempenho(c));
                }
                int idEmpenho = gerarIdEmpenho(c, "EMO");
                ps.setInt(1, idEmpenho); //ID_EMPENHO
                ps.setString(2, "EMO"); //TIPO_DESPESA
                ps.setInt(3, 0); //NUMERO
                ps.setInt(4, Global.exercicio);
                ps.setString(5, Global.Orgao.id);
                ps.setInt(6, d.getModalidade()); //ID_MODALIDADE
                ps.setObject(7, id_subelemento); //ID_SUBELEMENTO
                ps.setInt(8, d.getId_ficha()); //ID_FICHA_DESPESA
                ps.setInt(9, d.getId_fornecedor());
                historico_empenho = d.getHistorico();
                ps.setString(10, historico_empenho); //HISTORICO
                ps.setDouble(11, d.getVl()); //VALOR
                // The first three letters of the commitment history decide ORIGEM: "GEP" in any
                // case gives GEP, anything else gives FOLHATXT.
                if (historico_empenho.toUpperCase().substring(0, 3).equals("GEP")) {
                    ps.setString(12, "GEP");
                } else {
                    ps.setString(12, "FOLHATXT"); //ORIGEM
                }
                ps.setDate(13, vencimento);
                ps.setDate(14, data);
                ps.setDouble(15, d.getVl()); //VL_ORIGINAL
                ps.setInt(16, Global.Competencia.getValue()); //COMP_CADASTRO
                // The liquidation's ID_APLICACAO13 comes from the expense's ID_CONTRAPARTIDA,
                // while the commitment's ID_APLICACAO is the row's resource parsed as an integer;
                // a non-numeric resource throws, and the caller rolls back.
                int id_aplicacao = sugerirAplicacao(c, d.getDespesa_subelemento());
                ps.setInt(17, Integer.parseInt(d.getRecurso())); //ID_APLICACAO
                ps.setInt(18, idOrigem); //ID_ORIGEM
                ps.setString(19, "O"); //TIPO_EMPENHO
                ps.setInt(20, idCompra); //ID_COMPRA
                ps.setString(21, documento); //DOCUMENTO
                ps.setString(22, d.getLicitacao());
                ps.setString(23, d.getProcesso());
                ps.setString(24, d.getContrato());
                ps.setString(25, Global.Usuario.login);
                ps.setString(26, isDisponibilidadeAnterior(c, d.getId_ficha()));
                // SQL Server fills ID_REGEMPENHO itself, so the value is read from the generated
                // keys for the liquidation and the withholding stack.
                if (acesso.isSqlServer()) {
                    ps.executeUpdate();
                    ResultSet rs1 = ps.getGeneratedKeys();
                    rs1.next();
                    idRegempenho = rs1.getInt(1);
                } else {
                    ps.executeUpdate();
                }

                ps.close();
                // Each commitment is liquidated for its full value on the same date, and that
                // liquidation is later referenced by its withholdings.
                ps = c.prepareStatement(sql_liquidacao);
                if (!acesso.isSqlServer()) {
                    ps.setInt(11, gerarIdLiquidacao(c));
                }
                ps.setInt(1, idRegempenho); //ID_REGEMPENHO
                ps.setString(2, "N"); //ANULACAO
                ps.setDate(3, data); //DATA
                ps.setString(4, documento); //DOCUMENTO
                historico = d.getHistorico() + "\nMÊS " + competencia;
                ps.setString(5, historico); //HISTORICO
                ps.setDouble(6, d.getVl()); //VALOR
                ps.setDate(7, vencimento);
                ps.setString(8, "N");
                ps.setInt(9, id_aplicacao); //ID_APLICACAO13
                ps.setString(10, Global.Usuario.login);
                // A zero modality only triggers a warning; the liquidation is still inserted.
                if (d.getModalidade() == 0) {
                    Util.mensagemErro("Confira a modalidade do empenho " + idEmpenho);
                }
                ps.executeUpdate();
                ps.close();
                // Budget check after each commitment: index 0 minus index 1 is the remaining
                // balance. Adding 0.005 before truncating to two decimals keeps a gap under half a
                // cent from counting, so -0.004 becomes 0.001, truncates to 0.00 and is not
                // reported.
                double vlOrcada[] = Funcao.getOrcadaDespesaContabil(c, Global.Orgao.id, Global.exercicio, d.getId_ficha(), Util.parseSqlDate(dt_str, Global.gAcesso.getSgbd()));
                if (Util.truncarValor((vlOrcada[0] - vlOrcada[1]) + 0.005, 2) < 0) {
                    // One entry per ficha, overwritten with the balance after that ficha's latest
                    // commitment in the file.
                    FichaSemSaldo f = fichasSemSaldo.get(d.getId_ficha());
                    if (f == null) {
                        f = new FichaSemSaldo(d.getId_ficha(), vlOrcada[0] - vlOrcada[1]);
                        fichasSemSaldo.put(d.getId_ficha(), f);
                    } else {
                        f.saldoNecessario = vlOrcada[0] - vlOrcada[1];
                    }
                }
                // Exercises before 2020 use the hard-coded prefix rule, later ones the database
                // flag; only eligible commitments go on the stack and into empenhosGepZerada.
                if (Global.exercicio < 2020) {
                    if (podeReceberSubelemento(d.getSubelemento())) {
                        empenhos.push(idRegempenho);
                        empenhosGepZerada.put(d.getLinha(), idRegempenho);
                    }
                } else {
                    if (podeReceberRetencao(d.getSubelemento()) ){
                        empenhosGepZerada.put(d.getLinha(), idRegempenho);
                        empenhos.push(idRegempenho);
                    }
                }
            } else {
                // The first withholding row after commitments opens the group.
                if (!novoGrupo) {
                    novoGrupo = true;
                    // The sort test uses this withholding row's history, while the flush uses the
                    // last commitment's history.
                    if (isGep(d.getHistorico()) || isFolha(d.getHistorico())) {
                        Collections.sort(empenhos, new Comparator<Integer>() {
                            @Override
                            public int compare(Integer o1, Integer o2) {
                                final String sql = "select VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = ";
                                // Sorts ascending by commitment value, so pop returns the largest
                                // first; the difference is cast to int, so values less than 1.00
                                // apart count as equal, for example 1500.75 against 1500.20 gives
                                // (int) 0.55 = 0. Each comparison runs two queries.
                                return (int) (acesso.getPrimeiroValorDbl(c, sql + o1) - acesso.getPrimeiroValorDbl(c, sql + o2));
                            }
                        });
                    }
                }
                retencoes.add(d);
            }
        }

        // Writes the last group, since no commitment row follows it to trigger the flush.
        if (!inserirRetencoes(c, id_regempenho, retencoes, empenhos, idOrigem, isGep(historico_empenho), isFolha(historico_empenho))) {
            System.out.println(id_regempenho + "--" + retencoes + "---" + empenhos);
            return false;
        }
        progresso.dispose();

        // Any ficha without balance rolls the whole import back and false is returned, so the
        // caller reports no success.
        if (!fichasSemSaldo.isEmpty()) {
            // Each line shows the needed balance as a positive number, because saldoNecessario is
            // negative.
            EddyListModel mdl = new EddyListModel();

            for (FichaSemSaldo f : fichasSemSaldo.values()) {
                mdl.addElement("Ficha " + f.ficha + " - Saldo necessário: "
                        + Util.parseSqlToBrFloat(f.saldoNecessario * -1));
            }
            DlgLista dlg = new DlgLista(Global.principal, true, mdl, null, "Fichas sem saldo");
            dlg.setVisible(true);
            c.rollback();
            return false;
        }
        // The flag is lowered only here, once every group has been written and no ficha is short.
        setEstaImportandoFolha(c, false);
        return true;
    }

    /**
     * Null-safe and requires more than three characters, so "GEP" alone is false and "GEP MARCO"
     * is true.
     */
    private boolean isGep(String historico_empenho) {
        return historico_empenho != null && historico_empenho.length() > 3
                && historico_empenho.toUpperCase().substring(0, 3).equals("GEP");
    }

    /**
     * Same test as isGep with the five-letter prefix and a minimum length of six.
     */
    private boolean isFolha(String historico_empenho) {
        return historico_empenho != null && historico_empenho.length() > 5
                && historico_empenho.toUpperCase().substring(0, 5).equals("FOLHA");
    }

    /**
     * Returns the expense's ID_CONTRAPARTIDA for the current exercise, or 0 when no row exists;
     * SQL errors are rethrown unchecked, which the caller's catch turns into a rollback.
     */
    private int sugerirAplicacao(EddyConnection transacao, String id_subelemento) {
        System.out.println(id_subelemento.substring(0, 6));
        int id_contrapartida = 0;
        String sql = "select d.ID_CONTRAPARTIDA FROM CONTABIL_DESPESA D\n"
                + "where d.ID_EXERCICIO = " + Global.exercicio
                + " and d.ID_DESPESA = "
                + Util.quotarStr(id_subelemento);
        ResultSet qry = null;
        try {
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                id_contrapartida = qry.getInt(1);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return id_contrapartida;
    }

    /**
     * Places one group's withholdings. They are sorted largest first; then each one either uses
     * the commitment linked by the converter (GEP Zerada mode) or takes commitments from the stack
     * and checks that the existing withholdings plus this one fit within the commitment value. A
     * withholding with an existing matching row adds to its value; otherwise a new row is inserted
     * and, for types other than 'O', an extra commitment is created as well. Every false return
     * leads the caller to roll back.
     */
    private boolean inserirRetencoes(EddyConnection c, Integer id_regempenho,
            List<Despesa> retencoes, Stack<Integer> empenhos, int id_origem,
            boolean isGep, boolean isFolha) throws SQLException {

        // As in importar, the Firebird form adds ID_RETENCAO as a trailing parameter (10 here, 23
        // in the extra-commitment insert).
        String sql_retencao = "insert into CONTABIL_RETENCAO "
                + "(ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_CONTRATO, VENCIMENTO, ID_LIQUIDACAO "
                + (acesso.isSqlServer() ? "" : " , ID_RETENCAO") + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?"
                + (acesso.isSqlServer() ? "" : ", ?") + ")";
        // Key of an existing withholding: commitment, exercise, órgão, extra ficha, type and
        // contract.
        String sql_busca_retencao = "select VALOR from CONTABIL_RETENCAO where ID_REGEMPENHO = ? "
                + "and ID_EXERCICIO = ? and ID_ORGAO = ? and ID_EXTRA = ? and TIPO_FICHA = ? and ID_CONTRATO = ?";
        String sql_retencao_atualizar = "update CONTABIL_RETENCAO set VALOR = ? "
                + "where ID_REGEMPENHO = ? and ID_EXERCICIO = ? and ID_ORGAO = ? and ID_EXTRA = ? and TIPO_FICHA = ? and ID_CONTRATO = ?";
        String sql_insert_extra = "insert into CONTABIL_EMPENHO "
                + "(ID_EXERCICIO, ID_EMPENHO, NUMERO, DATA, VENCIMENTO, ID_EXTRA, TIPO_FICHA, ID_ORGAO, ID_FORNECEDOR, HISTORICO, IMPRESSO, OPERADOR, "
                + "VALOR, VL_ORIGINAL, COMP_CADASTRO, TIPO_DESPESA, DOCUMENTO, ID_CONVENIO, ID_ORIGEM_EXTRA, ORIGEM, ID_ORIGEM, ID_CONTRATO"
                + (acesso.isSqlServer() ? "" : ", ID_REGEMPENHO ") + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
                + (acesso.isSqlServer() ? "" : ", ?") + ")";
        // Largest value first, so the biggest withholdings are placed while the commitments have
        // the most room; values 50, 300 and 120 are handled as 300, 120, 50.
        Collections.sort(retencoes, new Comparator<Despesa>() {

            @Override
            public int compare(Despesa o1, Despesa o2) {
                if (o1.getVl() > o2.getVl()) {
                    return -1;
                } else if (o1.getVl() < o2.getVl()) {
                    return 1;
                }
                return 0;
            }
        });

        // Copy of the stack as it was on entry, used by the branch that starts the search over
        // from the full group.
        Stack<Integer> empenhosAux = new Stack<Integer>();
        empenhosAux.addAll(empenhos);

        for (int i = 0; i < retencoes.size(); i++) {
            Despesa retencao = retencoes.get(i);

            // In GEP Zerada mode the stack and the capacity checks are skipped: the target is the
            // commitment written for the line the converter linked to this withholding. A
            // withholding missing from empRet makes the int unboxing throw NullPointerException,
            // which the caller turns into a rollback.
            if (chkGepZerada.isSelected()) {
                int linhaDoEmp = empRet.get(retencao);
                id_regempenho = empenhosGepZerada.get(linhaDoEmp);
                System.out.println("Ret - " + retencao.getVl() + "- "
                        + " Emp - " + id_regempenho);

            } else {
                // id_regempenho persists across iterations, so later withholdings keep going to
                // the same commitment until one no longer fits.
                if (id_regempenho == null && !empenhos.isEmpty()) {
                    id_regempenho = empenhos.pop();
                }
                if (id_regempenho == null) {
                    if (empenhos.isEmpty()) {
                        Util.mensagemAlerta("Nenhum empenho com classificação para receber retenções foi encontrado.\n"
                                + "Linha: " + retencao.getLinha());
                        return false;
                    }
                    id_regempenho = empenhos.pop();
                } else {
                    // Capacity check: withholdings already on the commitment plus this one,
                    // rounded to cents, against the commitment value. With a commitment of
                    // 1000.00, 900.00 already withheld and 150.00 new, the total of 1050.00 does
                    // not fit. A commitment with no withholdings sums to NULL, which getDouble
                    // reads as 0.
                    String sql = "select sum(VALOR) from CONTABIL_RETENCAO where ID_REGEMPENHO = " + id_regempenho;
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    rs.next();
                    double vl_retencoes = rs.getDouble(1) + retencao.getVl();
                    vl_retencoes = Util.truncarValor(vl_retencoes + 0.005, 2);
                    rs.getStatement().close();
                    sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
                    rs = c.createEddyStatement().executeQuery(sql);
                    rs.next();
                    double vl_empenho = rs.getDouble(1);

                    System.out.println("Valor EMPENHO: " + vl_empenho);
                    rs.getStatement().close();
                    // Without GEP or folha history an overflow only alerts and returns false; the
                    // GEP and folha branches go looking for another commitment.
                    if (vl_retencoes > vl_empenho) {
                        if (isGep || isFolha) {
                            if (!empenhos.isEmpty()) {
                                boolean encontrado = false;
                                ResultSet rs2;
                                // Every commitment popped here is gone from the stack for the rest
                                // of the group, whether or not it fits; the fit test here uses the
                                // unrounded sum.
                                while (!empenhos.isEmpty()) {
                                    id_regempenho = empenhos.pop();
                                    sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
                                    rs = c.createEddyStatement().executeQuery(sql);
                                    rs.next();
                                    vl_empenho = rs.getDouble(1);

                                    sql = "select sum(VALOR) from CONTABIL_RETENCAO where ID_REGEMPENHO = " + id_regempenho;
                                    rs2 = c.createEddyStatement().executeQuery(sql);
                                    rs2.next();
                                    double vl_retencoesEmp = rs2.getDouble(1);
                                    if ((retencao.getVl() + vl_retencoesEmp) <= vl_empenho) {
                                        encontrado = true;
                                        break;
                                    } else {
                                        System.out.println(Util.parseSqlToBrTimestamp(new java.util.Date())
                                                + " INFO: Valor da retenção maior que o do empenho. "
                                                + "Emp.: " + Util.parseSqlToBrFloat(vl_empenho)
                                                + "; Vl. retenção: " + Util.parseSqlToBrFloat(retencao.getVl())
                                                + ". Procurando outro empenho no grupo...");
                                    }
                                }
                                // When the search ends without a fit the stack is already empty,
                                // so the pops are skipped and the last check repeats the test on
                                // the last commitment tried, leading to the alert and a rollback.
                                if (!encontrado) {
                                    progresso.dispose();
                                    sql = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
                                    rs = c.createEddyStatement().executeQuery(sql);
                                    rs.next();
                                    if (!empenhos.isEmpty()) {
                                        id_regempenho = empenhos.pop();
                                    }

                                    while (!empenhos.isEmpty() && !podeReterEmpenho(c, id_regempenho, retencao.getVl())) {
                                        //o ultimo do empenhos não foi visto, mas talvez consiga receber retenção.
                                        id_regempenho = empenhos.pop();
                                    }

                                    if (empenhos.isEmpty() && !podeReterEmpenho(c, id_regempenho, retencao.getVl())) {
                                        Util.mensagemAlerta("Retenção com valor superior ao do empenho."
                                                + "\nEmp.: " + rs.getInt(1) + "; Ficha: " + rs.getInt(2)
                                                + "; Valor: " + Util.parseSqlToBrFloat(rs.getDouble(3))
                                                + "; Valor retenções: " + Util.parseSqlToBrFloat(retencao.getVl()));
                                        rs.getStatement().close();
                                        c.rollback();
                                        return false;
                                    }
                                }
                            } else {
                                // The alert reports the overflow, then the search starts again
                                // from the entry snapshot; if one of those commitments passes
                                // podeReterEmpenho the withholding is placed there and processing
                                // continues.
                                progresso.dispose();
                                sql = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
                                rs = c.createEddyStatement().executeQuery(sql);
                                if (rs.next()) {
                                    Util.mensagemAlerta("Retenção com valor superior ao do empenho."
                                            + "\nEmp.: " + rs.getInt(1) + "; Ficha: " + rs.getInt(2)
                                            + "; Valor: " + Util.parseSqlToBrFloat(rs.getDouble(3))
                                            + "; Valor retenções: " + Util.parseSqlToBrFloat(vl_retencoes));
                                } else {
                                    Util.mensagemAlerta("Retenção com valor superior ao do empenho."
                                            + "\nValor:  R$ 0.00; Valor retenções: " + Util.parseSqlToBrFloat(vl_retencoes));
                                }
                                // The snapshot becomes the working stack and is popped directly,
                                // so commitments popped earlier in this call are candidates again.
                                empenhos = empenhosAux;
                                id_regempenho = empenhos.pop();
                                while (!empenhos.isEmpty() && !podeReterEmpenho(c, id_regempenho, retencao.getVl())) {
                                    //o ultimo do empenhos não foi visto, mas talvez consiga receber retenção.
                                    id_regempenho = empenhos.pop();
                                }

                                if (empenhos.isEmpty() && !podeReterEmpenho(c, id_regempenho, retencao.getVl())) {
                                    Util.mensagemAlerta("Retenção com valor superior ao do empenho."
                                            + "\nEmp.: " + rs.getInt(1) + "; Ficha: " + rs.getInt(2)
                                            + "; Valor: " + Util.parseSqlToBrFloat(rs.getDouble(3))
                                            + "; Valor retenções: " + Util.parseSqlToBrFloat(retencao.getVl()));
                                    rs.getStatement().close();
                                    c.rollback();
                                    return false;
                                }
                            }
                        } else {
                            // Returns without rolling back here; the caller does the rollback on
                            // false.
                            progresso.dispose();
                            sql = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
                            rs = c.createEddyStatement().executeQuery(sql);
                            if (rs.next()) {
                                Util.mensagemAlerta("Retenção com valor superior ao do empenho."
                                        + "\nEmp.: " + rs.getInt(1) + "; Ficha: " + rs.getInt(2)
                                        + "; Valor: " + Util.parseSqlToBrFloat(rs.getDouble(3))
                                        + "; Valor retenções: " + Util.parseSqlToBrFloat(vl_retencoes));
                            }
                            return false;
                        }
                    }
                }
            }

            // A null contract is matched with IS NULL; the other key parts are bound as
            // parameters.
            String sql = sql_busca_retencao + (retencao.getContrato() == null
                    ? " and ID_CONTRATO is null"
                    : " and ID_CONTRATO = " + Util.quotarStr(retencao.getContrato()));
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setInt(1, id_regempenho); //ID_REGEMPENHO
            ps.setInt(2, Global.exercicio);
            ps.setString(3, Global.Orgao.id);
            ps.setInt(4, retencao.getId_ficha_retencao()); //ID_EXTRA
            ps.setString(5, retencao.getTipo_retencao() + ""); //TIPO_FICHA
            ps.setString(6, retencao.getContrato());
            ResultSet rs = ps.executeQuery();
            java.sql.Date vencto_retencao = retencao.getVencimento() == null ? null : new java.sql.Date(retencao.getVencimento().getTime());
            // With no matching row, the query is run again without the extra contract clause.
            if (!rs.next()) {
                sql = sql_busca_retencao;
                PreparedStatement ps2 = c.prepareStatement(sql);
                ps2.setInt(1, id_regempenho); //ID_REGEMPENHO
                ps2.setInt(2, Global.exercicio);
                ps2.setString(3, Global.Orgao.id);
                ps2.setInt(4, retencao.getId_ficha_retencao()); //ID_EXTRA
                ps2.setString(5, retencao.getTipo_retencao() + ""); //TIPO_FICHA
                ps2.setString(6, retencao.getContrato());
                ResultSet rs2 = ps2.executeQuery();
                // If that query still finds a row on the current commitment, the withholding moves
                // to the next commitment on the stack, and an empty stack rolls everything back.
                if (rs2.next()) {
                    if (empenhos.isEmpty()) {
                        progresso.dispose();
                        Util.mensagemAlerta("Duas retenções com a mesma chave para o mesmo empenho"
                                + " sem possibilidade de realocação. Linha da segunda retenção: "
                                + retencao.getLinha());
                        c.rollback();
                        return false;
                    }
                    id_regempenho = empenhos.pop();

                    sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
                    rs = c.createEddyStatement().executeQuery(sql);
                    rs.next();
                    double vl_empenho = rs.getDouble(1);
                    // This overflow only alerts; the withholding is still written to the new
                    // commitment.
                    if (retencao.getVl() > vl_empenho) {
                        sql = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
                        rs = c.createEddyStatement().executeQuery(sql);
                        rs.next();
                        Util.mensagemAlerta("Retenção com valor superior ao do empenho."
                                + "\nEmp.: " + rs.getInt(1) + "; Ficha: " + rs.getInt(2)
                                + "; Valor: " + Util.parseSqlToBrFloat(rs.getDouble(3))
                                + "; Valor retenções: " + Util.parseSqlToBrFloat(retencao.getVl()));
                        rs.getStatement().close();
                    }
                }
                rs2.getStatement().close();
                // Plan account of the extra ficha, left as "" when none is found; its code decides
                // whether a withholding row is written and whether the extra commitment gets a
                // link.
                String id_plano = "";
                sql = "select p.ID_PLANO from CONTABIL_FICHA_EXTRA fh \n"
                        + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO\n"
                        + "where fh.ID_EXTRA = " + retencao.getId_ficha_retencao()
                        + " and fh.ID_EXERCICIO = " + Global.exercicio
                        + "\nand fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " and tipo_ficha = " + Util.quotarStr(retencao.getTipoFicha().charAt(0));
                rs2 = c.createEddyStatement().executeQuery(sql);
                if (rs2.next()) {
                    id_plano = rs2.getString(1);
                }
                String sqlFichaExtra = "SELECT ID_EXTRA FROM CONTABIL_FICHA_EXTRA\n"
                        + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND ID_EXTRA = " + retencao.getId_ficha_retencao() + "\n"
                        + "AND TIPO_FICHA = " + Util.quotarStr(retencao.getTipo_retencao());

                try {
                    // The query run here is the plan lookup held in sql, so an extra ficha with no
                    // joined plan account counts as not found and cancels the import.
                    try (ResultSet rsFichaExtra = c.createEddyStatement().executeQuery(sql)) {
                        if (rsFichaExtra.next()) {
                            // Plans 113810800 and 113810900 get no CONTABIL_RETENCAO row and are
                            // only printed; every other plan, 218819900 included, gets a row with
                            // the same values.
                            if (!id_plano.equals("113810800")
                                    && !id_plano.equals("113810900")
                                    && !id_plano.equals("218819900")) {
                                ps2 = c.prepareStatement(sql_retencao);
                                ps2.setInt(1, id_regempenho);
                                ps2.setInt(2, Global.exercicio);
                                ps2.setString(3, Global.Orgao.id);
                                ps2.setInt(4, retencao.getId_ficha_retencao());
                                ps2.setDouble(5, retencao.getVl());
                                ps2.setString(6, retencao.getTipo_retencao() + "");
                                ps2.setString(7, retencao.getContrato());
                                ps2.setDate(8, vencto_retencao); //VENCIMENTO
                                // The withholding is tied to the liquidation importar created for
                                // this commitment.
                                sql = "SELECT ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO where ID_REGEMPENHO = " + id_regempenho;
                                Integer id_liquidacao = acesso.getPrimeiroValorInt(c, sql); //ID_LIQUIDACAO
                                ps2.setObject(9, id_liquidacao);
                                if (!acesso.isSqlServer()) {
                                    ps2.setInt(10, acesso.generatorFirebird(c, "GEN_CONTABIL_RETENCAO")); //ID_RETENCAO
                                }
                                ps2.executeUpdate();
                                ps2.close();
                            } else if (id_plano.equals("113810800") || id_plano.equals("113810900")) {
                                System.out.println(">>>> " + id_regempenho + " Valor:" + retencao.getVl());
                            } else {
                                rs2.getStatement().close();
                                ps2 = c.prepareStatement(sql_retencao);
                                ps2.setInt(1, id_regempenho); //ID_REGEMPENHO
                                ps2.setInt(2, Global.exercicio);
                                ps2.setString(3, Global.Orgao.id);
                                ps2.setInt(4, retencao.getId_ficha_retencao()); //ID_EXTRA
                                ps2.setDouble(5, retencao.getVl()); //VALOR
                                ps2.setString(6, retencao.getTipo_retencao() + ""); //TIPO_FICHA
                                ps2.setString(7, retencao.getContrato());
                                ps2.setDate(8, vencto_retencao); //VENCIMENTO
                                sql = "SELECT ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + id_regempenho;
                                Integer id_liquidacao = acesso.getPrimeiroValorInt(c, sql); //ID_LIQUIDACAO
                                ps2.setObject(9, id_liquidacao);
                                if (!acesso.isSqlServer()) {
                                    ps2.setInt(10, acesso.generatorFirebird(c, "GEN_CONTABIL_RETENCAO")); //ID_RETENCAO
                                }
                                ps2.executeUpdate();
                                ps2.close();
                            }

                        } else {
                            Util.mensagemAlerta("Ficha: " + retencao.getId_ficha_retencao() + " não encontrada!");
                            Util.mensagemInformacao("Operação cancelada!");
                            progresso.dispose();
                            c.rollback();
                            return false;
                        }
                    }
                } catch (SQLException e) {
                    // A SQL error in this block is only printed, and the loop goes on to the extra
                    // commitment.
                    System.out.println("Erro ao buscar ficha!");
                    e.printStackTrace();
                }

                // Types other than 'O' also get an extra commitment of type EME for the withheld
                // amount.
                if (retencao.getTipo_retencao().charValue() != 'O') { //EXTRA
                    int ano = Util.getAno(DataInformada);
                    int mes = Util.getMes(DataInformada);
                    String AnoMes;
                    // COMP_CADASTRO takes the year followed by a two-digit month, so month 3 gives
                    // the year then "03"; DataInformadaStr leaves month and day unpadded, as in
                    // year-3-5.
                    AnoMes = String.valueOf(ano) + String.valueOf(Funcao.esqpad(String.valueOf(mes), "0", 2));
                    String DataInformadaStr = String.valueOf(Util.getAno(DataInformada) + "-" + Util.getMes(DataInformada) + "-" + Util.getDia(DataInformada));
                    PreparedStatement ps3 = c.prepareStatement(sql_insert_extra);
                    ps3.setInt(1, Global.exercicio);
                    // The extra commitment's number comes from Funcao.gerarIdEmpenho, separate
                    // from this class's max-plus-one lookup.
                    ps3.setInt(2, Funcao.gerarIdEmpenho(c, 1, Global.exercicio, Global.Orgao.id)); //ID_EMPENHO
                    ps3.setInt(3, 0); //NUMERO
                    ps3.setString(4, DataInformadaStr); //DATA
                    ps3.setDate(5, vencto_retencao); //VENCIMENTO
                    ps3.setInt(6, retencao.getId_ficha_retencao()); //ID_EXTRA
                    ps3.setString(7, retencao.getTipo_retencao() + ""); //TIPO_FICHA
                    ps3.setString(8, String.valueOf(Global.Orgao.id));
                    // The extra ficha's own supplier is used when that ficha has credor_imprimir =
                    // 'S', otherwise the withholding row's supplier.
                    ps3.setInt(9, verificarFornecedorFicha(c, retencao.getId_ficha_retencao(), retencao.getId_fornecedor(), Global.exercicio)); //ID_FORNECEDOR
                    // Built after the withholding row above was inserted, so the history query can
                    // find it.
                    ps3.setString(10, buscarHistorico(c, id_regempenho)); //HISTORICO
                    ps3.setInt(11, 0); //IMPRESSO
                    ps3.setString(12, Global.Usuario.login);
                    ps3.setDouble(13, retencao.getVl()); //VALOR
                    ps3.setDouble(14, retencao.getVl()); //VL_ORIGINAL
                    ps3.setInt(15, Integer.valueOf(AnoMes)); //COMP_CADASTRO
                    ps3.setString(16, "EME"); //TIPO_DESPESA
                    ps3.setString(17, retencao.getDespesa_documento()); //DOCUMENTO
                    ps3.setString(18, null);
                    // For the two plans that got no withholding row, ID_ORIGEM_EXTRA is left NULL
                    // instead of pointing at the commitment.
                    if (id_plano.equals("113810800")
                            || id_plano.equals("113810900")) {
                        ps3.setNull(19, Types.NULL);
                    } else {
                        ps3.setInt(19, id_regempenho); //ID_ORIGEM_EXTRA
                    }
                    // ORIGEM follows the group's GEP flag, which comes from the last commitment's
                    // history.
                    if (isGep) {
                        ps3.setString(20, "GEP"); //ORIGEM
                    } else {
                        ps3.setString(20, "FOLHATXT"); //ORIGEM
                    }
                    ps3.setInt(21, id_origem); //ID_ORIGEM
                    ps3.setString(22, retencao.getContrato());
                    if (!acesso.isSqlServer()) {
                        ps3.setInt(23, gerarIdRegempenho(c)); //ID_REGEMPENHO
                    }
                    System.out.println("-->" + retencao.getVl() + "---" + retencao.getId_ficha_retencao());
                    ps3.executeUpdate(); //Para criar o empenho extra
                    ps3.close();
                }
            } else {
                // A withholding whose key already exists on this commitment increases that row, so
                // 40.00 already stored plus 10.00 becomes 50.00, and no extra commitment is
                // created on this path.
                PreparedStatement ps2 = c.prepareStatement(sql_retencao_atualizar);
                ps2.setDouble(1, retencao.getVl() + rs.getDouble(1));
                ps2.setInt(2, id_regempenho);
                ps2.setInt(3, Global.exercicio);
                ps2.setString(4, Global.Orgao.id);
                ps2.setInt(5, retencao.getId_ficha_retencao());
                ps2.setString(6, retencao.getTipo_retencao() + "");
                ps2.setString(7, retencao.getContrato());
                ps2.executeUpdate();
                ps2.close();
            }
            ps.close();
        }
        return true;
    }

    /**
     * Returns the extra ficha's supplier when the ficha is marked credor_imprimir = 'S' for this
     * exercise and órgão, otherwise the supplier passed in; a SQL error is printed and also falls
     * back to the passed supplier.
     */
    private int verificarFornecedorFicha(EddyConnection c, int idExtra, int idFornecedor, int exercicio) {
        int fornecedor = idFornecedor;
        String sql = "select id_fornecedor from contabil_ficha_extra where id_exercicio = "
                + exercicio + "\nand id_orgao = " + Util.quotarStr(Global.Orgao.id)
                + "\nand credor_imprimir is not null and credor_imprimir = 'S'\n"
                + "and id_extra = " + idExtra;
        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                fornecedor = rs.getInt("id_fornecedor");
            }
        } catch (SQLException ex) {
            System.out.println("Erro ->" + ex);
        }
        return fornecedor;
    }

    /**
     * A commitment whose withholdings would exactly equal its value is accepted, as the checks in
     * inserirRetencoes accept it. Runs on the import transaction c, so the commitments and
     * withholdings this import has written are counted.
     */
    private boolean podeReterEmpenho(EddyConnection c, int id_regempenho, double retencao) throws SQLException {
        // A commitment with 450.00 withheld and a new 50.00 against a value of 500.00 gives 500 >=
        // 500, so it is accepted.
        String sql = "select sum(VALOR) from CONTABIL_RETENCAO where ID_REGEMPENHO = " + id_regempenho;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        double vl_retencoes = rs.getDouble(1) + retencao;
        rs.getStatement().close();
        sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
        rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        double vl_empenho = rs.getDouble(1);

        // A missing sum reads as 0 through getDouble, so a commitment with no withholdings is
        // judged only against the new value.
        return vl_empenho >= vl_retencoes;
    }

    /**
     * Passes despesas as it stands; the button is enabled only when exibirDespesas has stored a
     * clean list.
     */
    private void consultarFichasDespesa() {
        DlgFolhaTxtConsultarFichasDespesa dlg = new DlgFolhaTxtConsultarFichasDespesa(this, acesso, despesas);
        dlg.setVisible(true);
    }

    /**
     * Builds the dialog's widgets and layout; import and ficha lookup start disabled until a clean
     * file has been loaded.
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
        chkGepZerada = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação da folha de pagamento (TXT)");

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
            @Override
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
        // Enabled only by exibirDespesas after a file with no problem rows.
        btnImportar.setEnabled(false);
        btnImportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        btnConsultarFichasDespesa.setBackground(new Color(204, 204, 204));
        btnConsultarFichasDespesa.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnConsultarFichasDespesa.setText("Consultar fichas de despesa");
        btnConsultarFichasDespesa.setEnabled(false);
        btnConsultarFichasDespesa.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnConsultarFichasDespesaActionPerformed(evt);
            }
        });

        // Read twice: by the converter when a file is loaded, and by inserirRetencoes when
        // importing, so toggling it between the two steps changes how withholdings are placed.
        chkGepZerada.setText("GEP Zerada");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addComponent(chkGepZerada)
                                                                .addComponent(jLabel1))
                                                        .addGap(0, 0, Short.MAX_VALUE)))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(btnNavegar)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(btnConsultarFichasDespesa)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(btnImportar))
                                                .addComponent(lblInconsistencia))))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 429, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chkGepZerada)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(lblInconsistencia))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnImportar)
                                .addComponent(btnConsultarFichasDespesa)
                                .addComponent(btnNavegar))
                        .addContainerGap())
        );

        pack();
    }

    /**
     * Runs the whole import in one new transaction: commit and close the dialog only when importar
     * returns true, roll back on false or on any exception, and always close the connection.
     */
    private void btnImportarActionPerformed(ActionEvent evt) {
        final EddyConnection c = acesso.novaTransacao();
        try {
            // importar itself asks for the date and shows its own alerts, so a false result here
            // needs no further message.
            if (importar(c)) {
                c.commit();
                dispose();
                Util.mensagemInformacao("Arquivo importado com sucesso!");
            } else {
                c.rollback();
            }
        } catch(Exception ex) {
            try {
                c.rollback();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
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
     * After a file is chosen, reading and conversion run on a background thread with the progress
     * window showing; a cancelled or empty path returns before anything is read.
     */
    private void btnNavegarActionPerformed(ActionEvent evt) {
        selecionarDiretorio();
        final File f = new File(txtCaminho.getText());
        // The File is created before this check, but it is used only when the path is not blank.
        if (txtCaminho.getText().trim().isEmpty()) {
            return;
        }
        if (f.isFile()) {
            progresso.setVisible(true);
            progresso.getLabel().setText("Carregando arquivo...");
            progresso.setIndeterminado(true);
            // Anonymous thread that keeps its own connection so interrupt can close it.
            thread = new Thread() {
                private EddyConnection c;

                @Override
                public void interrupt() {
                    // Stops the thread held in the field and closes the connection, so a query in
                    // progress ends with it.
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
                        List<String> linhas = new LinkedList<String>();
                        Util.lerTxt(f.getPath(), linhas);
                        c = acesso.novaTransacao();
                        try {
                            // Conversion only reads, so its transaction is marked read-only and
                            // closed afterwards.
                            c.setReadOnly(true);
                            ConverterTxt converter = new ConverterTxt();
                            // The converter receives the checkbox state as it is at load time.
                            converter.setGepZerada(chkGepZerada.isSelected());
                            List<Despesa> despesas = converter.converter(c, linhas);
                            // The converter's withholding-to-commitment links are kept for
                            // inserirRetencoes in GEP Zerada mode.
                            empRet = converter.getEmpRet();
                            progresso.setIndeterminado(false);
                            exibirDespesas(despesas);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            c.close();
                        }
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    } finally {
                        // Clearing the field means a later close of the progress window does not
                        // try to interrupt a finished thread.
                        thread = null;
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Any exception while opening the lookup is reduced to a general message that points the user
     * to the import, where the detailed checks run.
     */
    private void btnConsultarFichasDespesaActionPerformed(ActionEvent evt) {
        try {
            consultarFichasDespesa();
        } catch (Exception ex) {
            Util.mensagemErro("Há algum problema com o arquivo indicado."
                    + " Inicie a importação para detalhes.");
        }
    }

    private JButton btnConsultarFichasDespesa;
    private JButton btnImportar;
    private JButton btnNavegar;
    private JCheckBox chkGepZerada;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JLabel lblInconsistencia;
    private JTable tblPrincipal;
    private JTextField txtCaminho;

    /**
     * Builds the extra commitment's history from the first 'E'-type withholding on the commitment,
     * in the form REF.month/year DOC. FAV. EMP.; it returns "" when there is none, and a SQL error
     * is shown and also yields "".
     */
    private String buscarHistorico(EddyConnection c, int idRegempenho) {
        String historico = "";
        try {
            String sql = "select distinct E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, "
                    + "L.DATA, E.VENCIMENTO, R.ID_EXTRA, R.TIPO_FICHA, E.ID_ORGAO, E.ID_FORNECEDOR, "
                    + "E.HISTORICO, E.IMPRESSO, E.OPERADOR, R.VALOR, E.DOCUMENTO, "
                    + "FH.ID_FORNECEDOR AS FORNECEDOR_FICHA, F.NOME, "
                    + "L.VALOR AS VL_LIQUIDACAO, PC.ID_PLANO, R.VENCIMENTO AS VENCTO, "
                    + "E.TIPO_DESPESA, E.DATA AS DT_EMPENHO, E.DOCUMENTO AS DOC_EMPENHO, "
                    + "FH.CREDOR_IMPRIMIR, FD.ID_APLICACAO, E.ID_CONVENIO, E.ID_REGEMPENHO, "
                    + "fd.DISPONIBILIDADE_ANTERIOR from CONTABIL_RETENCAO R\n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                    + "left join CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO and L.ANULACAO = 'N'\n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA "
                    + "AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "left join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA "
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "where R.TIPO_FICHA = 'E' AND R.ID_REGEMPENHO = " + idRegempenho;
            final ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                // Commitments not of type EME or SEE take the reference date, document and value
                // from their liquidation; EME and SEE take date and document from the commitment
                // itself and add no value.
                if (!rs.getString("TIPO_DESPESA").equals("EME")
                        && !rs.getString("TIPO_DESPESA").equals("SEE")) {
                    historico = "REF." + Util.getMes(rs.getDate("DATA")) + "/" + Util.getAno(rs.getDate("DATA"))
                            + " DOC." + rs.getString("DOCUMENTO") + " FAV." + rs.getString("NOME")
                            + " EMP." + rs.getString("ID_EMPENHO")
                            + " " + Util.parseSqlToBrFloat(rs.getDouble("VL_LIQUIDACAO"));
                } else {
                    historico = "REF." + Util.getMes(rs.getDate("DT_EMPENHO")) + "/" + Util.getAno(rs.getDate("DT_EMPENHO"))
                            + " DOC." + rs.getString("DOC_EMPENHO") + " FAV." + rs.getString("NOME")
                            + " EMP." + rs.getString("ID_EMPENHO");
                }
                // Two plan codes also get the expense ficha's application code appended on a new
                // line.
                if (rs.getString("ID_PLANO").equals("211110200") || rs.getString("ID_PLANO").equals("218810102")) {
                    historico += " \nCod. Aplicação " + rs.getString("ID_APLICACAO");
                }
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao consultar histórico! ", ex);
        }
        return historico;
    }

    /**
     * Sets the import flag and user name on this órgão and exercise's IMPORTACAO_FOLHA row inside
     * the given transaction, so a rollback reverts it; errors are only printed.
     */
    private void setEstaImportandoFolha(EddyConnection c, boolean estaImportando) {
        String sql = "UPDATE IMPORTACAO_FOLHA SET ESTA_IMPORTANDO = "
                + (estaImportando ? " 'S' " : " 'N'") + ", USUARIO = " + Util.quotarStr(Global.Usuario.nome)
                + " WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            c.createEddyStatement().executeUpdate(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
