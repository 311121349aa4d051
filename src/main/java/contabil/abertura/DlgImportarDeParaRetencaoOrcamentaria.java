/*
 * Modal Swing dialog that copies the previous exercise's extra fichas of type 'O' for the current
 * órgão into the current exercise (Global.exercicio), with a table where the user ticks which
 * fichas to copy. Opening the window calls preencherTabela for the previous year, and the Importar
 * button runs importar, which does all deletes, flag updates and inserts on one transaction and
 * commits once at the end. The Remover button deletes the current year's 'O' fichas and reloads
 * the previous year. The field verifica turns true only after a committed import, so the code that
 * opened the dialog can read it through isVerifica. The getCancelado, getReceita and getPagamento
 * methods each sum one kind of movement for a single ficha, órgão and year.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class DlgImportarDeParaRetencaoOrcamentaria extends javax.swing.JDialog {

    /**
     * Database access for every query here; novaTransacao opens a separate connection that the
     * calling method commits or rolls back.
     */
    private Acesso acesso;
    /**
     * Model behind tblPrincipal, set in the constructor. importar reads column 0 as a Boolean
     * checkbox, column 1 as the previous-year ficha id and column 4 as Brazilian-formatted text
     * parsed into VL_ANTERIOR.
     */
    private EddyTableModel mdlPrincipal;
    /**
     * Set to true by importar only after commit; stays false if the user cancels or the import
     * fails.
     */
    private boolean verifica = false;

    /**
     * Lists exercise ids below Global.exercicio, newest first, through acesso.getVector; the
     * returned vector is not stored by this method.
     */
    private void preencherExercicios() {
        String sql = "SELECT ID_EXERCICIO \n"
                + "FROM EXERCICIO \n"
                + "WHERE ID_EXERCICIO < " + Global.exercicio + "\n"
                + "ORDER BY 1 DESC";
        acesso.getVector(sql);
    }

    /**
     * Order matters: initComponents must run before getModel is cast, and inicializarTabela needs
     * mdlPrincipal. super(parent, true) makes the dialog modal; rows are loaded later, when the
     * window opens.
     */
    public DlgImportarDeParaRetencaoOrcamentaria(Acesso acesso, Frame parent) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(parent);
        preencherExercicios();
        // The cast holds because initComponents installs a new EddyTableModel on tblPrincipal.
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
    }

    /**
     * Builds seven columns: a checkbox, then ficha, revenue code and name for the previous
     * exercise, then the same three for the current exercise.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("Selecionar");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        // The year is appended with no space, so with Global.exercicio = 2024 the header reads
        // "Ficha de retenção2023".
        c.setColumn("Ficha de retenção" + (Global.exercicio - 1));
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Código da Receita");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ficha " + Global.exercicio);
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Código da Receita");
        c.setAlign(SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One width per column, seven entries; adding a column without extending this array makes
        // t[i] throw ArrayIndexOutOfBoundsException.
        int t[] = {20, 20, 20, 130, 30, 30, 130};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {

            // Column 0 gets the Boolean renderer so it shows as a checkbox; every other column
            // shares the one EddyTableCellRenderer.
            if (i < 1) {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            } else {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);

            }
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);

        }
        TableCellEditor editor;
        // The Boolean editor lets the user toggle column 0; importar unboxes that value, so a null
        // cell there throws and rolls back the whole import.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(
                editor = tblPrincipal.getDefaultEditor(Boolean.class));

    }

    /**
     * Sums CONTABIL_VARIACAO values for ficha idFicha in the given órgão and exercise. For
     * id_titulo 1 it also matches rows through event debit or credit accounts and negates the sum;
     * for other titles it takes only TIPO_FICHA 'E' rows, unnegated.
     */
    private double getCancelado(int idFicha, int id_titulo, String id_orgao, int id_exercicio) {
     // A month of at most 12 covers every date, so the whole exercise is summed.
     String condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
        String conta = "";
        EddyConnection transacao = acesso.getEddyConexao();
        // The account list depends on the year: id_exercicio 2016 uses the fixed pair below, while
        // 2017 or later asks Funcao.getListaContaCorrente with code "17" on the current
        // connection.
        if (id_exercicio >= 2017) {

            conta = Funcao.getListaContaCorrente(transacao, "17", id_exercicio);
        } else {
            conta = "'631990000', '632910100'";
        }
        String sql;
        if (id_titulo == 1) {
            // Joins go through the ficha's event and event items to reach debit and credit
            // accounts; a row counts if its ficha is in the fixed list or either account is in
            // conta.
            sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V \n"
                + "LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA\n"
                + "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
                + "WHERE (V.ID_FICHA IN (8,50,53,54) or PD.id_plano in ("+conta+") or  PC.id_plano in ("+conta+") )\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND V.ID_EXERCICIO = " + id_exercicio + condicao + "\n"
                
                + "AND ID_EXTRA = " + idFicha;
        } else {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_VARIACAO \n"
                    + "WHERE TIPO_FICHA = 'E'\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND ID_EXTRA = " + idFicha + condicao;
        }
        // SUM without GROUP BY always returns exactly one row, so get(0) exists; when no rows
        // match, the value is SQL NULL and the result depends on Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums CONTABIL_LANCTO_RECEITA values of types 'REE' and 'REA' on extra fichas ('E') for one
     * ficha, órgão and exercise, across all months.
     */
    public double getReceita(int idFicha, String id_orgao, int id_exercicio) {

        String condicao = "";

        condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA \n"
                + "WHERE TIPO IN ('REE', 'REA') AND TIPO_FICHA = 'E'\n"
                + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND ID_EXTRA = " + idFicha + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments joined to their empenho by ID_REGEMPENHO, filtered by the payment's órgão,
     * exercise and date. titulo 1 takes one set of four despesa types with no TIPO_FICHA filter;
     * other titles require TIPO_FICHA 'E' and another set of four types.
     */
    public double getPagamento(int idFicha, int titulo, String id_orgao, int id_exercicio) {
        String condicao = "";
        condicao = " AND EXTRACT(MONTH FROM P.DATA) <= 12";

        String sql;
        if (titulo == 1) {
            sql = "SELECT SUM(P.VALOR) \n"
                    + "FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "WHERE P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') \n"
                    + "AND E.ID_EXTRA = " + idFicha + condicao;

        } else {
            sql = "SELECT SUM(P.VALOR) \n"
                    + "FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "WHERE E.TIPO_FICHA = 'E' \n"
                    + "AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') \n"
                    + "AND E.ID_EXTRA = " + idFicha + condicao;

        }

        // Single aggregate row, as in getCancelado; a NULL sum is passed to Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Finds the revenue of exercicio - 1 linked through contabil_receita_anterior to idRegReceita
     * in exercicio. Returns {id_regreceita, id_receita} as strings; both stay null when nothing
     * matches, and with several matches the last row read wins because the loop overwrites.
     */
    private Object[] procuraReceitaAnterior(int idRegReceita, int exercicio) {
        EddyConnection c = null;
        Object[] receitas = new Object[2];
        String sql = "select r.id_regreceita, r.id_receita from contabil_receita_anterior a\n"
                + "inner join contabil_receita r on r.id_receita = a.id_receita where  a.ID_REGRECEITA =  " + idRegReceita + "\n"
                + "and a.id_exercicio = " + exercicio + " and r.id_exercicio = " + (exercicio - 1);

        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);

            while (rs.next()) {
                receitas[0] = rs.getString(1);
                receitas[1] = rs.getString(2);
            }
        } catch (Exception e) {
            // Any failure is only printed; the caller gets whatever the array held at that point.
            e.printStackTrace();
        }

        return receitas;
    }

    /**
     * Shows a progress dialog (range 0 to 20), runs the query for 'O' extra fichas of id_exercicio
     * and the current órgão, walks the result counting rows in i, then fires fireTableDataChanged
     * so the view repaints.
     */
    private void preencherTabela(int id_exercicio) {
        DlgProgresso dlg = new DlgProgresso(this, 0, 20);
        dlg.getLabel().setText("Carregando retenções...");
        dlg.setVisible(true);

        String sql = "SELECT F.ID_EXTRA, F.ID_EXERCICIO, F.ID_ORGAO\n"
                + "FROM CONTABIL_FICHA_EXTRA F\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND F.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND F.TIPO_FICHA = 'O'";
        // Selects revenue fichas of the same year and órgão whose ficha id is also an 'O' extra
        // ficha.
        String slq = "select cf.id_exercicio, cf.id_orgao, cf.id_aplicacao, cf.id_regreceita from contabil_ficha_receita cf\n"
                + "where cf.id_exercicio = " + id_exercicio + "\n"
                + "and cf.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and cf.id_ficha in (select id_extra from contabil_ficha_extra\n"
                + "where id_exercicio = cf.id_exercicio \n"
                + "and tipo_ficha = 'O'\n"
                + "and id_orgao = cf.id_orgao)";
        String sqlReceita = "";
        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            int i = 0;
            while (rs.next()) {
                i++;

            }
            mdlPrincipal.fireTableDataChanged();
            rs.getStatement().close();
        } catch (SQLException ex) {
            // SQL errors are rethrown unchecked; the finally block still closes the connection and
            // disposes the progress dialog.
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
     * Returns the id_receita of the revenue tied to id_ficha in the given exercise for the current
     * órgão, taking only the first row; returns "" when nothing matches or when the query fails,
     * after printing the error.
     */
    private String getIdReceita(Integer id_ficha, Integer exercicio) {
        String codigo_receita = "";
        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();
            String sql = "select cr.id_receita from contabil_receita cr\n"
                    + "inner join contabil_ficha_receita fr on fr.id_regreceita = cr.id_regreceita\n"
                    + "where fr.id_ficha  = " + id_ficha + "\n"
                    + "and cr.id_exercicio  = " + exercicio + "\n"
                    + "and fr.id_orgao = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                codigo_receita = rs.getString(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return codigo_receita;
    }

    /**
     * Deletes every 'O' extra ficha of the current órgão in id_exercicio on the caller's
     * connection and does not commit. Inside importar, the delete therefore rolls back together
     * with the inserts if anything later fails.
     */
    private void removerFichas(EddyConnection c, int id_exercicio) throws SQLException {
        String sql = "DELETE FROM CONTABIL_FICHA_EXTRA \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND TIPO_FICHA = 'O'";
        Statement s = c.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

    /**
     * Checks Global.exercicio only, not a parameter. COUNT(*) always yields one row, so the
     * unchecked rs.next() is enough.
     */
    private boolean possuiFichaExercicio(EddyConnection c) throws SQLException {
        String sql = "SELECT COUNT(*) \n"
                + "FROM CONTABIL_FICHA_EXTRA \n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND TIPO_FICHA = 'O'";
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int qtde = rs.getInt(1);
        rs.getStatement().close();
        return qtde != 0;
    }

    /**
     * Copies every ticked row from id_exercicio into Global.exercicio on one transaction. If
     * current-year fichas exist, the user either cancels (an alert is shown and the throw leads to
     * rollback) or they are deleted first. For each ticked row it marks the current revenue ficha
     * as a retention and inserts a copy with a remapped account.
     */
    private void importar(int id_exercicio) {

        EddyConnection c = null;
        DlgProgresso dlg = new DlgProgresso(this, 0, mdlPrincipal.getRowCount());
        dlg.getLabel().setText("Importando fichas de retenção...");
        dlg.setVisible(true);

        // Select positions 2 to 11 (ID_EXTRA to ID_RECURSO) match insert positions 2 to 11. Insert
        // position 12 is VL_ANTERIOR, which the select lacks, so from there on values are read by
        // column name, not by index.
        String sql_select = "SELECT ID_EXERCICIO, ID_EXTRA, ID_ORGAO, NOME, ID_TITULO, TIPO_FICHA, ID_RTCE, ID_DTCE, COMP_CADASTRO, ID_FORNECEDOR, ID_RECURSO, CREDOR_IMPRIMIR, INATIVO, ID_REGPLANO, TRANSFERE, ID_CONTRATO, RETENCAO_EXTRA , FONTE_RECURSO_DALLELIX\n"
                + "FROM CONTABIL_FICHA_EXTRA \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_EXERCICIO = " + id_exercicio;

        String sql_insert = "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_EXTRA, ID_ORGAO, NOME, ID_TITULO, TIPO_FICHA, ID_RTCE, ID_DTCE, COMP_CADASTRO, ID_FORNECEDOR, ID_RECURSO, VL_ANTERIOR, CREDOR_IMPRIMIR, INATIVO, ID_REGPLANO, TRANSFERE, ID_CONTRATO, RETENCAO_EXTRA, FONTE_RECURSO_DALLELIX) \n"
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try {
            c = acesso.novaTransacao();

            if (possuiFichaExercicio(c)) {
                // Refusing leads to the throw below, which the catch turns into a rollback and a
                // RuntimeException; the caller sees a failure even for a plain cancel.
                if (!Util.confirmado("Já existem fichas de retenções importadas referente ao exercicio " + Global.exercicio + "\ndeseja atualiza-las?")) {
                    Util.mensagemAlerta("Já possui fichas de retenções importadas!\n Para adicionar ou atualizar as fichas de retenção, \n terá que remover as fichas enteriormente importadas.");
                    throw new RuntimeException("Importação cancelada!");
                } else {
                    // Deletion runs on the same uncommitted connection, so an import that fails
                    // later restores the old fichas.
                    removerFichas(c, Global.exercicio);
                }
            }

            for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
                dlg.setProgress(i);

                Boolean importar = (Boolean) mdlPrincipal.getValueAt(i, 0);

                if (importar) {

                    // Looks up the previous-year row by the ficha id in column 1. rs.next() is not
                    // checked, so a missing row makes the getObject calls throw and the whole
                    // import roll back.
                    ResultSet rs = c.createEddyStatement().executeQuery(sql_select + " AND ID_EXTRA = " + mdlPrincipal.getValueAt(i, 1) + " AND TIPO_FICHA = 'O'");
                    rs.next();
                    PreparedStatement ps = c.prepareStatement(sql_insert);
                    // Flags the current-year revenue ficha with the same number; this relies on
                    // ficha numbers matching between the two years, which is what the warning
                    // label asks the user to confirm.
                    String update_retencao = "UPDATE CONTABIL_FICHA_RECEITA SET RETENCAO = 'S'\n"
                            + "WHERE ID_FICHA = " + mdlPrincipal.getValueAt(i, 1) + "\n"
                            + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

                    c.createEddyStatement().executeUpdate(update_retencao);

                    for (int j = 2; j <= 11; j++) {
                        ps.setObject(j, rs.getObject(j));
                    }

                    // Only the exercise changes; the ficha keeps its previous-year ID_EXTRA and
                    // other copied fields.
                    ps.setInt(1, Global.exercicio);
                    // The cell is cast to String, so a non-text value in column 4 throws
                    // ClassCastException; the text is parsed as a Brazilian number, with a comma
                    // as the decimal separator.
                    ps.setDouble(12, Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 4))); // VL_ANTERIOR
                    ps.setString(13, rs.getString("CREDOR_IMPRIMIR"));
                    ps.setString(14, rs.getString("INATIVO"));
                    // getPlanoContaAtual returns 0 when no current account is found, and 0 is
                    // inserted as ID_REGPLANO in that case.
                    ps.setInt(15, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
                    ps.setString(16, rs.getString("TRANSFERE"));
                    ps.setString(17, rs.getString("ID_CONTRATO"));
                    ps.setString(18, rs.getString("RETENCAO_EXTRA"));
                    ps.setString(19, rs.getString("FONTE_RECURSO_DALLELIX"));
                    ps.executeUpdate();

                }

            }
            // The single commit makes the import all-or-nothing across the delete, the flag
            // updates and every insert.
            c.commit();
            Util.mensagemInformacao("Importação concluída!");
            setVerifica(true);

        } catch (Exception ex) {
            try {
                // c is rolled back before the exception is rethrown, so no partial import is kept.
                c.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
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
     * Maps a previous-year plan record to the current year. It reads the ID_PLANO code of record
     * id, then returns the ID_REGPLANO of a level-6 account in Global.exercicio whose code starts
     * with it. For example, code "ABC" searches LIKE 'ABC%'; 0 is returned, after an alert, if
     * either step finds nothing.
     */
    private int getPlanoContaAtual(EddyConnection c, int id) throws SQLException {
        String id_plano_anterior = "";
        int id_plano_atual = 0;
        //ID DO PLANO ANTERIOR
        String sql = "SELECT ID_PLANO \n"
                + "FROM CONTABIL_PLANO_CONTA \n"
                + "WHERE ID_REGPLANO = " + id;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        if (rs.next()) {
            id_plano_anterior = rs.getString(1);
        } else {
            // The code then stays "", so the second query becomes LIKE '%' and matches any level-6
            // account of the year.
            Util.mensagemAlerta("PLANO DE CONTAS NÃO FOI ENCONTRADO " + id);
        }
        rs.getStatement().close();

        //REG PLANO DE CONTA DO EXERCICIO ATUAL
        sql = "SELECT ID_REGPLANO \n"
                + "FROM CONTABIL_PLANO_CONTA \n"
                + "WHERE NIVEL = 6 \n"
                + "AND ID_EXERCICIO = " + Global.exercicio + " \n"
                + "AND ID_PLANO LIKE " + Util.quotarStr(id_plano_anterior + "%");
        rs = c.createEddyStatement().executeQuery(sql);
        // With several matches and no ORDER BY, which row comes first is left to the database.
        if (rs.next()) {
            id_plano_atual = rs.getInt(1);
        } else {
            Util.mensagemAlerta("PLANO DE CONTAS ATUAL NÃO FOI ENCONTRADO " + id_plano_anterior);
        }
        return id_plano_atual;
    }

    /**
     * Read by the opener after the modal dialog closes to learn whether an import was committed.
     */
    public boolean isVerifica() {
        return verifica;
    }

    public void setVerifica(boolean verifica) {
        this.verifica = verifica;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Creates the widgets, wires the listeners and builds a GroupLayout with the table on top
        // and the buttons, warning label and help link in one row below.
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jButton1 = new JButton();
        jButton2 = new JButton();
        labAjuda1 = new EddyLinkLabel();
        jLabel2 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação das fichas de  retenções do exercício anterior");
        // Loading runs when the window opens rather than in the constructor, so the progress
        // dialog has a visible owner.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // This is the model that the constructor casts to EddyTableModel.
        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        jButton1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton1.setText("Importar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton2.setText("Remover");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atencao_16.png"))); // NOI18N
        jLabel2.setText("ATENÇÃO!!! Selecionar apenas as retenções que as fichas coincidem entre os exercicios.");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 1172, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                        .addGap(70, 70, 70)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2)
                    .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addContainerGap())
        );

        pack();
    }

    /**
     * After the user confirms, deletes the current year's 'O' fichas, commits, clears the table
     * and reloads the previous year's list. On SQLException it rolls back and shows the message
     * instead of rethrowing.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {                                         
        if (Util.confirmado("Deseja remover as retenções do exercício " + Global.exercicio + "?")) {
            EddyConnection c = null;
            try {
                c = acesso.novaTransacao();

                // Range 0 to 0 gives no step count; the dialog only shows that work is running
                // during the delete.
                DlgProgresso dlg = new DlgProgresso(this, 0, 0);
                dlg.getLabel().setText("Carregando retenções...");
                dlg.setVisible(true);

                removerFichas(c, Global.exercicio);
                c.commit();
                mdlPrincipal.clearRows();
                dlg.dispose();

                Util.mensagemAlerta("Retenções removidas com sucesso! Não esqueça de importar as retenções novamente.");

                // Reloads on its own connection; this one is already committed.
                preencherTabela(Global.exercicio - 1);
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
    }                                        

    /**
     * Asks the user to confirm that the selected fichas have the same classification in both years
     * before importing from Global.exercicio - 1; a RuntimeException from importar goes to the
     * Swing event thread.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {                                         
        if (Util.confirmado("A classificação das fichas selecionadas coincidem entre os exercícios?")) {
            importar(Global.exercicio - 1);
        }
    }                                        

    /**
     * Opens the help page through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {                                       
        Util.abrirURL("http://docs.example/helpwiki/index.php/Contabilidade/Importação de Fichas Extras dos Exercícios Anteriores");  
    }                                      

    /**
     * Fills the list with the fichas of the exercise before Global.exercicio.
     */
    private void formWindowOpened(WindowEvent evt) {                                  
        preencherTabela(Global.exercicio - 1);
    }                                 
    // Variables declaration - do not modify                     
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel labAjuda1;
    /**
     * Table shown in jScrollPane1; its model is the mdlPrincipal that importar reads row by row.
     */
    private JTable tblPrincipal;
    // End of variables declaration                   
}
