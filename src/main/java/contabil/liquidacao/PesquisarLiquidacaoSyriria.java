/*
 * Searches CONTABIL_LIQUIDACAO rows joined to their CONTABIL_EMPENHO records for the current
 * Global.exercicio and Global.Orgao, and lists them in a table with liquidated, annulled, paid and
 * retained totals. The constructor builds the widgets first and the table model second, then
 * waits: nothing is queried until the Filtrar button or Enter in the search field calls
 * preencherGrid. preencherGrid turns the combo index and the search text into a WHERE fragment and
 * reuses that fragment inside a correlated subquery. It then loads the query into eddyModel
 * through ModeloAbstratoBusca.preencherGrid and rewrites the cells for display. Closing, by the
 * Fechar button or by F12, removes the panel from its container and then runs the optional
 * callback.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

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
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PesquisarLiquidacaoSyriria extends HotkeyPanel {

    /*
     *Auxiliares.
     */
    private String grid_sql;
    /**
     * Key column names passed to ModeloAbstratoBusca.preencherGrid; the constructor sets the
     * single name ID_EMPENHO, which is column 0 of the query.
     */
    private String chave[] = null;
    /**
     * Model behind tblPrincipal; its 13 columns, in order, must match the 13 expressions in the
     * SELECT built by preencherGrid, because the formatting loop addresses cells by index 0 to 12.
     */
    private EddyTableModel eddyModel;
    /**
     * The table actually shown; iniciarTabela puts it in scrlPlano in place of tblMain.
     */
    private JTable tblPrincipal;

    /**
     * Passed with chave to ModeloAbstratoBusca.preencherGrid; replaced by a new Vector before each
     * search.
     */
    private Vector chaveValor = new Vector();
    ///Variaveis 
    private Acesso acesso;
    /**
     * May be null; fechar calls its acao only when it is set, and only after the panel has been
     * removed.
     */
    private Callback callback;

    /**
     * F12 closes the panel only while the Fechar button is enabled, so the key and the button
     * follow the same state.
     */
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * Order matters: initComponents creates scrlPlano and txtBusca, which iniciarTabela and the
     * setText call use, so running iniciarTabela first would hit null fields; the grid stays empty
     * until the first search.
     */
    public PesquisarLiquidacaoSyriria(Callback callback, Acesso a) {/// iniciar o formulario!!!
        chave = new String[1];
        chave[0] = "ID_EMPENHO";
        acesso = a;
        this.callback = callback;
        initComponents();
        iniciarTabela();
        txtBusca.setText("");
    }

    /**
     * Rebuilds the query from the filter combo and the search text, then refills eddyModel; a
     * non-numeric text with the first filter returns early and leaves the previous rows in place.
     */
    private void preencherGrid() {
        String sql = "";
        // Correlated subquery for the Liquidado column: it sums L_.VALOR over the liquidations of
        // the outer row's ID_REGEMPENHO, with the same joins under underscore aliases. It is left
        // open here; the rewritten filter and "GROUP BY E_.ID_REGEMPENHO)" are appended later, so
        // the outer row's own liquidation always meets it. Example: two liquidations of 100 and 50
        // on one ID_REGEMPENHO, with no filter, give two rows that each show 150.
        String sqlLiq = "(SELECT SUM(L_.VALOR) FROM CONTABIL_EMPENHO E_\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L_ ON E_.ID_REGEMPENHO = L_.ID_REGEMPENHO\n"
                + "LEFT JOIN FORNECEDOR F_ ON F_.ID_FORNECEDOR = E_.ID_FORNECEDOR AND F_.ID_ORGAO = E_.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH_ ON FH_.ID_FICHA = E_.ID_FICHA AND FH_.ID_EXERCICIO = E_.ID_EXERCICIO AND FH_.ID_ORGAO = E_.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_DESPESA D_ ON D_.ID_REGDESPESA = FH_.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC_ ON PC_.ID_REGPLANO = L_.ID_APLICACAO13\n"
                + "LEFT JOIN CONTABIL_UNIDADE EX_ ON EX_.ID_UNIDADE = FH_.ID_UNIDADE AND EX_.ID_EXERCICIO = FH_.ID_EXERCICIO\n"
                + "WHERE E_.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E_.ID_EXERCICIO = " + Global.exercicio + " AND E_.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E_.ID_REGEMPENHO = E.ID_REGEMPENHO";
        // Liq. Anulado column: total of annulled liquidations (ANULACAO = 'S') across every
        // CONTABIL_EMPENHO record sharing the outer row's ID_EMPENHO, órgão, exercício,
        // TIPO_DESPESA and NUMERO; COALESCE yields 0.00 when there are none, and the search filter
        // does not apply.
        String sqlLiqAnula = "(SELECT COALESCE(SUM(LL.VALOR), 0.00) FROM CONTABIL_LIQUIDACAO LL \n"
                + "JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = LL.ID_REGEMPENHO \n"
                + "WHERE EM.ID_EMPENHO = E.ID_EMPENHO AND EM.ID_ORGAO = E.ID_ORGAO \n"
                + "AND EM.ID_EXERCICIO = E.ID_EXERCICIO and EM.TIPO_DESPESA = E.TIPO_DESPESA\n"
                + "AND EM.NUMERO = E.NUMERO\n"
                + "AND LL.ANULACAO = 'S' )";

        // Pago Anulado column, matched to the outer empenho in the same way as sqlLiqAnula, but
        // summing CONTABIL_PAGAMENTO rows with ANULACAO = 'S'.
        String sqlPagAnula
                = " (SELECT COALESCE(SUM(P.VALOR), 0.00) FROM CONTABIL_PAGAMENTO P \n"
                + "JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                + "WHERE EM.ID_EMPENHO = E.ID_EMPENHO AND EM.ID_ORGAO = E.ID_ORGAO \n"
                + "AND EM.ID_EXERCICIO = E.ID_EXERCICIO and EM.TIPO_DESPESA = E.TIPO_DESPESA\n"
                + "AND EM.NUMERO = E.NUMERO and p.ANULACAO = 'S')";
        // Retido Anulado column: sums only negative CONTABIL_RETENCAO values tied either to this
        // liquidation or to its ID_REGEMPENHO with no liquidation set; AND binds tighter than OR,
        // so the IS NULL test applies only to the ID_REGEMPENHO match.
        String sqlRetAnula
                = "(SELECT COALESCE(SUM(R.VALOR), 0.00) FROM CONTABIL_RETENCAO R \n"
                + "WHERE (R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR R.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "AND R.ID_LIQUIDACAO IS NULL) AND R.VALOR < 0)";
        // Holds the filter as a fragment starting with " AND", which is appended to the main query
        // and, after alias rewriting, to sqlLiq. The rewrite only matches an alias preceded by a
        // space or "(", so a new filter must write its columns that way; for example " AND
        // UPPER(F.NOME) LIKE ..." becomes " AND UPPER(F_.NOME) LIKE ...".
        String where = "";
        // The combo index selects the filter, so the order of the labels in txtFiltrar must match
        // these branches: 0 ID_EMPENHO, 1 L.DATA, 2 F.NOME, 3 F.FANTASIA, 4 L.VALOR, 5 ID_FICHA, 6
        // ID_COMPRA, 7 HISTORICO, 8 D.ID_DESPESA, 9 ID_CONVENIO, 10 L.DOCUMENTO, 11 ID_LIQUIDACAO.
        // Indexes 0, 1, 2 and 10 add nothing when the text is empty, and the others always add
        // their condition. After the chain, annulled liquidations are excluded in every case.
        if (txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0) {
            // Guards the numeric filter; returning here skips the query entirely, so the table
            // keeps showing the last result.
            if (!Util.isInteger(txtBusca.getText())) {
                return;
            }
            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0) {
            where = " AND L.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        } else if (txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 3) {
            where = " AND UPPER(F.FANTASIA) LIKE " + Util.parseSqlStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 4) {
            where = " AND L.VALOR = " + Util.parseSqlFloat(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 5) {
            where = " AND E.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 6) {
            where = " AND E.ID_COMPRA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 7) {
            where = " AND UPPER(E.HISTORICO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 8) {
            where = " AND UPPER(D.ID_DESPESA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 9) {
            where = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 10 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(L.DOCUMENTO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 11) {
            where = " AND L.ID_LIQUIDACAO = " + Util.parseSqlInt(txtBusca.getText());
        }
        where += "\nAND L.ANULACAO <> 'S'";
        /*
         * Reaproveita o filtro na subconsulta, trocando os apelidos das tabelas
         * pelos apelidos com sufixo "_".
         */
        sqlLiq = sqlLiq + where.replace(" E.", " E_.").replace(" L.", " L_.").replace(" F.", " F_.").replace(" FH.", " FH_.").replace(" D.", " D_.").replace(" PC.", " PC_.").replace(" EX.", " EX_.").replace("(E.", "(E_.").replace("(L.", "(L_.").replace("(F.", "(F_.").replace("(D.", "(D_.") + " GROUP BY E_.ID_REGEMPENHO)";
        // Exercises after 2013 and earlier ones share the columns and joins but differ in three
        // ways. The earlier form uses SELECT DISTINCT, its Pago total leaves out rows with
        // ANULACAO = 'S', and its Retido total counts only values >= 0. The later form sums all
        // payments and all retentions.
        if (Global.exercicio > 2013) {
            // This column order is what iniciarTabela and the formatting loop rely on: 0
            // ID_EMPENHO, 1 NUMERO, 2 ID_APLICACAO, 3 CPF_CNPJ, 4 NOME, 5 DOCUMENTO, 6 to 11 the
            // six totals, 12 ID_PLANO.
            grid_sql
                    = "SELECT E.ID_EMPENHO, E.NUMERO, FH.ID_APLICACAO, F.CPF_CNPJ, F.NOME, L.DOCUMENTO, " + sqlLiq + ", " + sqlLiqAnula + ",\n"
                    + " (SELECT COALESCE(SUM(P.VALOR), 0.00) FROM CONTABIL_PAGAMENTO P \n"
                    + "JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                    + "WHERE EM.ID_EMPENHO = E.ID_EMPENHO AND EM.ID_ORGAO = E.ID_ORGAO \n"
                    + "AND EM.ID_EXERCICIO = E.ID_EXERCICIO and EM.TIPO_DESPESA = E.TIPO_DESPESA\n"
                    + "AND EM.NUMERO = E.NUMERO), " + sqlPagAnula + ", "
                    + "(SELECT COALESCE(SUM(R.VALOR), 0.00) FROM CONTABIL_RETENCAO R \n"
                    + "WHERE R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR R.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "AND R.ID_LIQUIDACAO IS NULL), " + sqlRetAnula + ",\nPC.ID_PLANO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO13\n"
                    + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        } else {
            grid_sql
                    = "SELECT DISTINCT E.ID_EMPENHO, E.NUMERO, FH.ID_APLICACAO, F.CPF_CNPJ, F.NOME, L.DOCUMENTO, " + sqlLiq + ", " + sqlLiqAnula + ",\n"
                    + " (SELECT COALESCE(SUM(P.VALOR), 0.00) FROM CONTABIL_PAGAMENTO P \n"
                    + "JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                    + "WHERE EM.ID_EMPENHO = E.ID_EMPENHO AND EM.ID_ORGAO = E.ID_ORGAO \n"
                    + "AND EM.ID_EXERCICIO = E.ID_EXERCICIO and EM.TIPO_DESPESA = E.TIPO_DESPESA\n"
                    + "AND EM.NUMERO = E.NUMERO and p.ANULACAO <> 'S'), " + sqlPagAnula + ","
                    + "(SELECT COALESCE(SUM(R.VALOR), 0.00) FROM CONTABIL_RETENCAO R \n"
                    + "WHERE (R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR R.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "AND R.ID_LIQUIDACAO IS NULL) AND R.VALOR >=0), " + sqlRetAnula + ", \n"
                    + "PC.ID_PLANO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO13\n"
                    + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }
        // ORDER BY is appended after the filter, so the WHERE fragment must never carry its own
        // ORDER BY or GROUP BY.
        sql = grid_sql + where + " ORDER BY E.ID_EMPENHO";
        // A fresh Vector is passed on every fill.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        // Rewrites each loaded row in place for display. Columns 0 and 1 go through Util.formatar
        // with the patterns 0000 and 000, column 2 through Util.mascarar with ##.###.####, and the
        // six totals through Util.parseSqlToBrFloat; columns 3, 4, 5 and 12 keep the database
        // values. Because the cells are replaced, anything that reads the model afterwards gets
        // the display values, not the raw ones.
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.formatar("0000", eddyModel.getRow(i).getCell(0).getData()), i, 0); /*
             * Formatar o N° do Empenho
             */
            eddyModel.setValueAt(Util.formatar("000", eddyModel.getRow(i).getCell(1).getData()), i, 1); /*
             * Formatar o Número
             */
            eddyModel.setValueAt(Util.mascarar("##.###.####", eddyModel.getRow(i).getCell(2).getData().toString()), i, 2); /*
             * Mascarar o Recurso
             */
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(6).getData()), i, 6); /*
             * Formatar coluna de valor
             * para o formato brasileiro
             */
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(7).getData()), i, 7); /*
             * Formatar coluna de valor
             * para o formato brasileiro
             */
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(8).getData()), i, 8); /*
             * Formatar coluna de valor
             * para o formato brasileiro
             */
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(9).getData()), i, 9); /*
             * Formatar coluna de valor
             * para o formato brasileiro
             */
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(10).getData()), i, 10); /*
             * Formatar coluna de valor
             * para o formato brasileiro
             */
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(11).getData()), i, 11); /*
             * Formatar coluna de valor
             * para o formato brasileiro
             */
        }
    }

    /**
     * Builds tblPrincipal and its model with one column per SELECT expression, each with a header,
     * an alignment and a java.sql.Types data type; the six monetary columns are NUMERIC and
     * right-aligned.
     */
    private void iniciarTabela() {
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new Font("Dialog", 0, 11));
        // Replaces tblMain, which initComponents put in the same viewport, so tblMain is no longer
        // displayed.
        scrlPlano.setViewportView(tblPrincipal);

        eddyModel = new EddyTableModel();
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Núm.");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CPF/CNPJ");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Documento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Liquidado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Liq. Anulado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Pago Anulado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Retido");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Retido Anulado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Conta");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        // The model is set before the width loop because JTable creates its column model from the
        // model when it is attached; before that there are no columns to configure.
        tblPrincipal.setModel(eddyModel);

        /* Adicionando o renderizador e a largura de cada coluna  */
        int tamanhoColunas[] = new int[]{75, 55, 100, 105, 100, 380, 95, 95, 95, 95, 95, 95, 95, 100};
        // Iterates over the columns actually created (13), giving each a new EddyTableCellRenderer
        // and the width at the same index in tamanhoColunas, so the array needs at least as many
        // entries as there are columns.
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        instalarListenersEditores();
    }

    private void instalarListenersEditores() {
        tblPrincipal.addKeyListener(
                new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
            }
        });

        tblPrincipal.addMouseListener(
                new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
            }
        });
    }

    /**
     * Removes the panel from its container first and then notifies the callback; getParent() is
     * dereferenced directly, so the panel must be inside a container.
     */
    private void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Builds the header bar and the central panel, which holds the filter row and the tabbed
     * listing, both laid out with the org.jdesktop.layout GroupLayout.
     */
    @SuppressWarnings("static-access")
    private void initComponents() {

        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFechar1 = new JButton();
        txtFiltrar = new JComboBox<String>();
        txtBusca = new JTextField();
        tblLiquidacao = new JTabbedPane();

        scrlPlano = new JScrollPane();
        tblMain = new JTable();
        btnFechar = new JButton();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("SansSerif", 1, 12));
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA DE LIQUIDAÇÃO DE EMPENHOS");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
                pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(434, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
                pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel9, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new Color(218, 74, 56));
        btnFechar1.setFont(new Font("Dialog", 0, 11));
        btnFechar1.setForeground(new Color(255, 255, 255));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        // btnFechar1 is the button labelled Filtrar; it runs preencherGrid and shares the mnemonic
        // F with btnFechar.
        btnFechar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setBackground(new Color(254, 254, 254));
        txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // The position of each label is the index that preencherGrid tests; "Data do Empenho"
        // filters on L.DATA and "Valor do Empenho" on L.VALOR, both of which are liquidation
        // columns.
        txtFiltrar.setModel(new DefaultComboBoxModel<String>(new String[]{"Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Empenho", "Nº da Ficha", "O.F.", "Histórico", "Sub-elemento", "Nº Convênio", "Documento", "Id."}));

        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Enter in the search field runs the same search as the Filtrar button.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        scrlPlano.setBorder(null);

        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // tblMain is only a placeholder here; iniciarTabela later sets tblPrincipal as this
        // viewport's view.
        scrlPlano.setViewportView(tblMain);

        // The tabbed pane holds only this one tab, whose scroll pane ends up showing tblPrincipal.
        tblLiquidacao.addTab("Listagem Liquidação", scrlPlano);

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // One row holds the filter label, the combo, the text field and the two buttons, with the
        // tabbed pane below stretching to the panel's width.
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .add(jLabel6)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtBusca, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .add(22, 22, 22)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE))
                .add(GroupLayout.TRAILING, tblLiquidacao, GroupLayout.DEFAULT_SIZE, 665, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, the filter row is aligned on the baseline and the tabbed pane below it takes
        // the remaining height.
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel6)
                .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(txtBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tblLiquidacao, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);
    }

    private void btnFechar1ActionPerformed(ActionEvent evt) {
        preencherGrid();
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void txtBuscaKeyReleased(KeyEvent evt) {
        // keyReleased compares the key char with VK_ENTER, whose value 10 equals the newline
        // character that Enter produces.
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            preencherGrid();
        }
    }

    private void exibirPrevisao() {
    }
    // Variables declaration - do not modify                     
    private JButton btnFechar;
    /**
     * Button labelled Filtrar; it triggers preencherGrid.
     */
    private JButton btnFechar1;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    /**
     * Scroll pane whose viewport ends up holding tblPrincipal.
     */
    private JScrollPane scrlPlano;
    private JTabbedPane tblLiquidacao;
    /**
     * Created and placed in scrlPlano by initComponents, then displaced from the viewport by
     * iniciarTabela.
     */
    private JTable tblMain;
    private JTextField txtBusca;
    /**
     * Filter selector; its selected index chooses the WHERE branch in preencherGrid.
     */
    private JComboBox txtFiltrar;
    // End of variables declaration                  
}
