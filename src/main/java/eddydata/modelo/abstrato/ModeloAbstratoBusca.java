package eddydata.modelo.abstrato;

import componente.Acesso;
import componente.CallbackMatriz;
import componente.EddyConnection;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Base of the browse windows: a grid of the rows of a table (getGridSql, filtered by
 * condicoesSqlGrid and by the text typed in the search box, ordered by the chosen field) with
 * Incluir, Alterar and Excluir above it, a side menu (Sair and the submenus of the screen) and
 * the removal of the selected row. Inserting and changing open the record form of the screen in
 * the place of the grid (inserir, alterar, cadastro).
 */
public abstract class ModeloAbstratoBusca extends JPanel {

    /** Runs on the grid after it is filled, with the keys of its rows. */
    public abstract class CalcularGrid {

        public abstract void calcular(EddyTableModel eddyModel, List chaves);

        /** A column of the query that the grid does not show, for a row of the grid. */
        protected Object getExtraSqlData(int linha, String coluna) {
            // The row is a model row in fill order. The column is matched regardless of case, and
            // a column the query lacks gives null.
            return extras.get(linha).get(coluna.toUpperCase());
        }
    }

    /** Rows read when only a part of the items is shown (setExibirItensParcialmente). */
    private static final int LIMITE_PARCIAL = 500;

    private final Acesso acesso;
    private final String titulo;
    protected EddyTableModel eddyModel = new EddyTableModel();
    protected JTable tblListagem = new JTable(eddyModel);
    protected JComboBox txtFiltrar = new JComboBox();
    protected JTextField txtBuscar = new JTextField(20);
    private final JComboBox txtOrdenar = new JComboBox();
    public JPanel pnlMenuPrincipal = new JPanel(new GridLayout(0, 1, 0, 4));
    public JLabel lblIncluir = opcao("Incluir");
    public JLabel lblAlterar = opcao("Alterar");
    public JLabel lblExcluir = opcao("Excluir");
    public JLabel lblSair = opcao("Sair");
    private final JPanel pnlMenu = new JPanel();
    private final JPanel pnlGrid = new JPanel(new BorderLayout());
    private final List<JPanel> submenus = new ArrayList<>();
    private final List<EddyTableModel.ExternalFilter> filtros = new ArrayList<>();
    private final List<String[]> chaves = new ArrayList<>();
    private final List<Map<String, Object>> extras = new ArrayList<>();
    private CalcularGrid calcularGrid;
    private boolean exibirItensParcialmente;
    private boolean gridIniciado;
    private String ultimaCondicao;
    private final List<Object> parametros = new ArrayList<>();

    public ModeloAbstratoBusca(Acesso acesso, String titulo) {
        this.acesso = acesso;
        this.titulo = titulo;
        setLayout(new LayoutBusca());

        pnlMenu.setLayout(new BoxLayout(pnlMenu, BoxLayout.Y_AXIS));
        pnlMenu.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        pnlMenuPrincipal.add(lblSair);
        pnlMenuPrincipal.setAlignmentX(LEFT_ALIGNMENT);
        // This caps the height at the preferred height measured now, so BoxLayout does not stretch
        // the main menu over the submenus below it.
        pnlMenuPrincipal.setMaximumSize(new Dimension(Short.MAX_VALUE, pnlMenuPrincipal.getPreferredSize().height));
        pnlMenu.add(pnlMenuPrincipal);
        add(pnlMenu);

        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(lblTitulo.getFont().deriveFont(Font.BOLD, 13f));
        JPanel pnlBusca = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlBusca.add(lblTitulo);
        pnlBusca.add(new JLabel("   Filtrar por:"));
        pnlBusca.add(txtFiltrar);
        pnlBusca.add(txtBuscar);
        pnlBusca.add(new JLabel("Ordenar por:"));
        pnlBusca.add(txtOrdenar);
        // Incluir, Alterar and Excluir go with the grid, so a screen that hides the side menu
        // (pnlMenuPrincipal) still has them, and a form that takes the grid's place hides them.
        pnlBusca.add(lblIncluir);
        pnlBusca.add(lblAlterar);
        pnlBusca.add(lblExcluir);
        pnlGrid.add(pnlBusca, BorderLayout.NORTH);
        tblListagem.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pnlGrid.add(new JScrollPane(tblListagem), BorderLayout.CENTER);
        add(pnlGrid);

        lblIncluir.addMouseListener(clique(this::inserir));
        lblAlterar.addMouseListener(clique(this::alterar));
        lblExcluir.addMouseListener(clique(this::excluir));
        lblSair.addMouseListener(clique(this::aoFechar));
        txtBuscar.addActionListener(e -> preencherGrid(true));
        txtOrdenar.addActionListener(e -> {
            // Filling txtOrdenar in iniciarGrid selects its first item and fires this listener.
            // gridIniciado is still false then, so the guard keeps preencherGrid from running
            // again from inside itself.
            if (gridIniciado) {
                preencherGrid(true);
            }
        });
        tblListagem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && tblListagem.getSelectedRow() != -1) {
                    alterar();
                }
            }
        });
        tblListagem.getSelectionModel().addListSelectionListener(e -> {
            // Intermediate events of a selection in progress are skipped. With no row selected,
            // aoMudarSelecao gets null.
            if (!e.getValueIsAdjusting()) {
                aoMudarSelecao(getChaveSelecao());
            }
        });
    }

    private static JLabel opcao(String texto) {
        JLabel l = new JLabel(texto);
        l.setForeground(new java.awt.Color(23, 135, 202));
        l.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return l;
    }

    private static MouseAdapter clique(Runnable acao) {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A JLabel gets mouse clicks even when disabled, so this check is what makes
                // setEnabled(false) turn an option off.
                if (e.getComponent().isEnabled()) {
                    acao.run();
                }
            }
        };
    }

    // ------------------------------------------------------------ hooks of the screens

    protected abstract String getTabela();

    protected abstract String[] getGridColunas();

    protected abstract String getGridSql();

    protected abstract int[] getGridColunasTamanho();

    protected abstract String[] getFiltrarNomes();

    protected abstract String[] getFiltrarCampos();

    /** The java.sql.Types of each filter field; null treats them all as text. */
    protected abstract int[] getFiltrarTipo();

    protected abstract String[] getOrdenarNomes();

    protected abstract String[] getOrdenarCampos();

    /** The key columns, read from the grid query; the keys are given as SQL literals. */
    protected abstract String[] getChavePrimaria();

    protected abstract String condicoesSqlGrid();

    protected abstract void inserir();

    protected abstract void alterar();

    /** Whether the row may be removed; the base then deletes it from getTabela(). */
    protected abstract boolean remover(String[] chave);

    protected abstract void aoFechar();

    protected void antesRemover(String[] chave) {
    }

    protected void aposRemover(String[] chave) {
    }

    protected String[] getGridColunasExtras() {
        return null;
    }

    /** Text put after the conditions (a GROUP BY); an ORDER BY in it replaces the chosen order. */
    protected String getOrderGroupBy() {
        return null;
    }

    protected void aoMudarSelecao(String[] chave) {
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
    }

    /** Formats each value read into the grid; null leaves the standard formatting. */
    protected CallbackMatriz getCallbackMatriz() {
        return null;
    }

    // ------------------------------------------------------------ grid

    /** Builds the columns of the grid and the filter and order choices. */
    protected void iniciarGrid() {
        String[] colunas = getGridColunas();
        int[] tamanhos = getGridColunasTamanho();
        for (String nome : colunas) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(nome);
            eddyModel.addColumn(c);
        }
        // The JTable creates these columns from the model. Columns beyond getGridColunasTamanho,
        // or all of them when it is null, keep the default width.
        for (int i = 0; i < tblListagem.getColumnCount(); i++) {
            tblListagem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            if (tamanhos != null && i < tamanhos.length) {
                tblListagem.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
            }
        }
        if (getFiltrarNomes() != null) {
            for (String s : getFiltrarNomes()) {
                txtFiltrar.addItem(s);
            }
        }
        if (getOrdenarNomes() != null) {
            for (String s : getOrdenarNomes()) {
                txtOrdenar.addItem(s);
            }
        }
    }

    /** Fills the grid again, emptying the search box first. */
    public void preencherGrid() {
        preencherGrid(false);
    }

    /** Fills the grid with the rows of getSql(); manterBusca keeps the text of the search box. */
    public void preencherGrid(boolean manterBusca) {
        if (!gridIniciado) {
            iniciarGrid();
            gridIniciado = true;
        }
        if (!manterBusca) {
            txtBuscar.setText("");
        }
        // This is reset on each fill so that a filter from an earlier search is not taken as
        // present. prepararCondicoesSql sets it only when a filter applies.
        ultimaCondicao = null;
        String sql = getSql();
        // The parameters are bound only when the filter condition built for this fill is in the
        // final SQL. A getSql override that leaves it out then runs without the single ? value.
        boolean comParametros = ultimaCondicao != null && sql.contains(ultimaCondicao);
        eddyModel.clearRows(false);
        chaves.clear();
        extras.clear();
        CallbackMatriz callback = getCallbackMatriz();
        String[] chave = getChavePrimaria();
        int colunas = eddyModel.getColumnCount();
        // The limit applies only while the search box is blank; a search lists every matching row.
        boolean parcial = exibirItensParcialmente && txtBuscar.getText().trim().isEmpty();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql)) {
            if (comParametros) {
                for (int i = 0; i < parametros.size(); i++) {
                    ps.setObject(i + 1, parametros.get(i));
                }
            }
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            int[] colunasChave = colunasChave(md, chave);
            // The count is of rows already added, so at most LIMITE_PARCIAL (500) rows are listed.
            // rs.next() runs first, so the 501st row is read but not added.
            while (rs.next() && !(parcial && eddyModel.getRowCount() >= LIMITE_PARCIAL)) {
                int linha = eddyModel.getRowCount();
                EddyTableModel.Row r = eddyModel.addRow(false);
                // Grid column c shows query column c + 1. Query columns beyond the grid's columns
                // reach only extras.
                for (int c = 0; c < colunas && c < md.getColumnCount(); c++) {
                    Object v = rs.getObject(c + 1);
                    // A CallbackMatriz replaces the standard formatting and receives the raw value
                    // and the 0-based column. The filters then run in list order, each on the
                    // previous one's result.
                    v = callback != null ? callback.Callback(rs, c, v) : exibir(md, c + 1, v);
                    for (EddyTableModel.ExternalFilter f : filtros) {
                        v = f.filter(eddyModel, v, linha, c);
                    }
                    r.setCellData(c, v);
                }
                Map<String, Object> extra = new HashMap<>();
                // Every column goes in, shown or not, keyed by its upper-cased label. With a
                // repeated label, the last column's value stays.
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    extra.put(md.getColumnLabel(c).toUpperCase(), rs.getObject(c));
                }
                extras.add(extra);
                // chaves and extras get exactly one entry per added row, at the model row's index.
                // getChaveSelecao and CalcularGrid rely on that index.
                chaves.add(valoresChave(rs, md, colunasChave));
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao preencher a listagem.", ex);
        }
        // This also runs after an SQLException, so the rows read before the failure stay listed
        // and calcular still runs.
        eddyModel.fireTableDataChanged();
        if (calcularGrid != null) {
            calcularGrid.calcular(eddyModel, chaves);
        }
    }

    /** Fills the grid again keeping the search and, when it still exists, the selected row. */
    public void atualizarGrid() {
        // The selection is restored by row index, not by key, so rows that moved can leave another
        // record selected. The bound check covers a shorter list.
        int sel = tblListagem.getSelectedRow();
        preencherGrid(true);
        if (sel != -1 && sel < tblListagem.getRowCount()) {
            tblListagem.setRowSelectionInterval(sel, sel);
        }
    }

    /** The query of the grid: getGridSql, its conditions, getOrderGroupBy and the chosen order. */
    protected String getSql() {
        String sql = getGridSql() + prepararCondicoesSql(txtBuscar.getText());
        String grupo = getOrderGroupBy();
        if (grupo != null) {
            sql += grupo;
        }
        String[] campos = getOrdenarCampos();
        // With no order chosen (index -1), the first order field is used.
        int i = Math.max(txtOrdenar.getSelectedIndex(), 0);
        // An ORDER BY already in getOrderGroupBy, in any case, stops the chosen order being added
        // a second time.
        if ((grupo == null || !grupo.toUpperCase().contains("ORDER BY")) && campos != null && i < campos.length) {
            sql += "\nORDER BY " + campos[i];
        }
        return sql;
    }

    /**
     * The WHERE of the grid: condicoesSqlGrid and, when busca is not empty, the condition on the
     * chosen filter field, whose value is a parameter of the query.
     */
    protected String prepararCondicoesSql(String busca) {
        List<String> condicoes = new ArrayList<>();
        String cond = condicoesSqlGrid();
        if (cond != null && !cond.trim().isEmpty()) {
            condicoes.add("(" + cond + ")");
        }
        // Cleared on each build, so parametros holds only the value for the one ? of the current
        // filter, or nothing.
        parametros.clear();
        String[] campos = getFiltrarCampos();
        // This is -1 when getFiltrarNomes gave no entries, and then no filter condition is added.
        int i = txtFiltrar.getSelectedIndex();
        if (busca != null && !busca.trim().isEmpty() && campos != null && i >= 0 && i < campos.length) {
            int[] tipos = getFiltrarTipo();
            // A field without a type, because there are fewer types than fields or the types are
            // null, is searched as text.
            String filtro = condicaoFiltro(campos[i], tipos != null && i < tipos.length ? tipos[i] : Types.VARCHAR, busca.trim());
            condicoes.add(filtro);
            ultimaCondicao = filtro;
        }
        return condicoes.isEmpty() ? "" : "\nWHERE " + String.join(" AND ", condicoes);
    }

    private String condicaoFiltro(String campo, int tipo, String busca) {
        // Each value is added only after it parses, so a failed parse adds nothing and exactly one
        // parameter is added either way. CAST to DATE compares timestamps by day only.
        try {
            switch (tipo) {
                case Types.DATE:
                case Types.TIMESTAMP:
                    parametros.add(Util.parseBrStrToSqlDate(busca));
                    return "CAST(" + campo + " AS DATE) = ?";
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                    parametros.add(new BigDecimal(Util.brToJavaFloat(busca)));
                    return campo + " = ?";
                default:
                    break;
            }
        } catch (RuntimeException ex) {
            // not a date or number: searched as text
        }
        // This is a prefix search that ignores case: "ana" becomes "ANA%" and matches values that
        // start with ana. A % or _ typed in the box acts as a LIKE wildcard.
        parametros.add(busca.toUpperCase() + "%");
        return "UPPER(" + campo + ") LIKE ?";
    }

    private static Object exibir(ResultSetMetaData md, int col, Object v) throws SQLException {
        return v == null ? null : Util.exibirValor(tipo(md, col), v);
    }

    /** The JDBC type of a column, integers kept in NUMERIC(n, 0) taken as integers. */
    private static int tipo(ResultSetMetaData md, int col) throws SQLException {
        int tipo = md.getColumnType(col);
        // For example, NUMERIC(10,0) is shown and keyed as BIGINT, while NUMERIC(10,2) stays
        // NUMERIC.
        return (tipo == Types.NUMERIC || tipo == Types.DECIMAL) && md.getScale(col) == 0 ? Types.BIGINT : tipo;
    }

    private static int[] colunasChave(ResultSetMetaData md, String[] chave) throws SQLException {
        int[] out = new int[chave == null ? 0 : chave.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = -1;
            // The scan runs from the last column to the first, so the first column with the label
            // wins. A key absent from the query stays -1 and gives a null key value.
            for (int c = md.getColumnCount(); c >= 1; c--) {
                if (md.getColumnLabel(c).equalsIgnoreCase(chave[i])) {
                    out[i] = c;
                }
            }
        }
        return out;
    }

    private static String[] valoresChave(ResultSet rs, ResultSetMetaData md, int[] colunas) throws SQLException {
        String[] out = new String[colunas.length];
        for (int i = 0; i < out.length; i++) {
            if (colunas[i] != -1) {
                Object v = rs.getObject(colunas[i]);
                // Keys are always formatted as literals for "firebird", whatever the connection's
                // SGBD. A null value stays null instead of becoming the literal NULL.
                out[i] = v == null ? null : Util.formatarValor(tipo(md, colunas[i]), v, "firebird");
            }
        }
        return out;
    }

    /**
     * Fills a grid with the rows of a query: the first columns of each row, as the database gives
     * them, and in chaveValor the key columns of each row as SQL literals.
     */
    public static void preencherGrid(Acesso acesso, EddyTableModel eddyModel, String sql, String[] chave, List chaveValor) {
        preencherGrid(acesso.getEddyConexao(), eddyModel, sql, chave, null, chaveValor, acesso.getSgbd());
    }

    @SuppressWarnings("unchecked")
    public static void preencherGrid(EddyConnection transacao, EddyTableModel eddyModel, String sql, String[] chave,
            CallbackMatriz callback, List chaveValor, String sgbd) {
        eddyModel.clearRows(false);
        // chaveValor gets one key array per row, in row order, matching the grid rows.
        if (chaveValor != null) {
            chaveValor.clear();
        }
        try (java.sql.Statement st = transacao.createStatement()) {
            ResultSet rs = st.executeQuery(sql);
            ResultSetMetaData md = rs.getMetaData();
            int[] colunas = colunasChave(md, chave);
            while (rs.next()) {
                EddyTableModel.Row r = eddyModel.addRow(false);
                for (int c = 0; c < r.getCellCount() && c < md.getColumnCount(); c++) {
                    // These values are read as strings and, without a callback, go in unformatted,
                    // unlike the screen's own grid.
                    Object v = rs.getString(c + 1);
                    r.setCellData(c, callback != null ? callback.Callback(rs, c, v) : v);
                }
                if (chaveValor != null) {
                    chaveValor.add(valoresChave(rs, md, colunas));
                }
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao preencher a grade.", ex);
        }
        eddyModel.fireTableDataChanged();
    }

    /** The key of the selected row (SQL literals), or null when no row is selected. */
    public String[] getChaveSelecao() {
        int i = tblListagem.getSelectedRow();
        if (i == -1) {
            return null;
        }
        // The selected view row is converted to its model row, because chaves is indexed by model
        // row. This keeps the key right when the view is sorted.
        i = tblListagem.convertRowIndexToModel(i);
        // This gives null for a row the model has but the last fill did not add.
        return i < chaves.size() ? chaves.get(i) : null;
    }

    public void addExternalFilter(EddyTableModel.ExternalFilter filtro) {
        filtros.add(filtro);
    }

    /** Adds a filter at the given place of the order in which the filters run. */
    public void addExternalFilter(int posicao, EddyTableModel.ExternalFilter filtro) {
        // posicao follows List.add: it must be 0 to the number of filters, otherwise
        // IndexOutOfBoundsException.
        filtros.add(posicao, filtro);
    }

    public void setCalcularGrid(CalcularGrid calcularGrid) {
        this.calcularGrid = calcularGrid;
    }

    /** With true, only the first rows are listed until something is searched. */
    public void setExibirItensParcialmente(boolean exibirItensParcialmente) {
        this.exibirItensParcialmente = exibirItensParcialmente;
    }

    public String getTitulo() {
        return titulo;
    }

    // ------------------------------------------------------------ menu and panels

    public void addSubmenu(JPanel submenu) {
        submenu.setAlignmentX(LEFT_ALIGNMENT);
        submenus.add(submenu);
        pnlMenu.add(submenu);
        pnlMenu.revalidate();
    }

    /** The side menu, where the forms put their own menus. */
    public JPanel getMenu() {
        return pnlMenu;
    }

    /**
     * This hides the main menu and the submenus but leaves pnlMenu visible, so the menus a form
     * puts through getMenu stay on screen.
     */
    public void exibirMenuPadrao(boolean exibir) {
        pnlMenuPrincipal.setVisible(exibir);
        for (JPanel p : submenus) {
            p.setVisible(exibir);
        }
    }

    public void exibirMenuEsquerdo(boolean exibir) {
        pnlMenu.setVisible(exibir);
        revalidate();
    }

    public void exibirGrid(boolean exibir) {
        exibirGrid(exibir, false);
    }

    /** Shows or hides the grid; atualizar fills it again when it is shown. */
    public void exibirGrid(boolean exibir, boolean atualizar) {
        pnlGrid.setVisible(exibir);
        if (exibir && atualizar) {
            atualizarGrid();
        }
        revalidate();
        repaint();
    }

    /** Shows the grid and the menus again, as after a form is closed. */
    public void exibirPanel() {
        exibirGrid(true);
        exibirMenuPadrao(true);
        pnlMenuPrincipal.setVisible(true);
    }

    @Override
    public void remove(Component comp) {
        // A form removed from this panel disappears at once, and the grid, laid out in the same
        // area, shows again.
        super.remove(comp);
        revalidate();
        repaint();
    }

    private void excluir() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        if (!Util.confirmado("Confirma a exclusão do registro selecionado?")) {
            return;
        }
        try {
            // remover decides; false ends silently without deleting. antesRemover runs only after
            // both the confirmation and remover agree.
            if (!remover(chave)) {
                return;
            }
            antesRemover(chave);
            String[] campos = getChavePrimaria();
            List<String> cond = new ArrayList<>();
            // The conditions follow getChavePrimaria, the same order in which chaves were read, so
            // chave[i] belongs to campos[i].
            for (String c : campos) {
                cond.add(c + " = ?");
            }
            EddyConnection c = acesso.novaTransacao();
            try (PreparedStatement ps = c.prepareStatement("DELETE FROM " + getTabela() + " WHERE " + String.join(" AND ", cond))) {
                for (int i = 0; i < campos.length; i++) {
                    // The literal is turned back into a value. Under SQL rules, a key part that is
                    // null never satisfies "= ?", so such a row is not deleted.
                    ps.setObject(i + 1, valorLiteral(chave[i]));
                }
                ps.executeUpdate();
                // The delete runs in a transaction of its own. aposRemover and the refill run only
                // after the commit; on an SQLException it is rolled back and the error is shown.
                c.commit();
            } catch (SQLException ex) {
                c.rollback();
                throw ex;
            } finally {
                c.close();
            }
            aposRemover(chave);
            preencherGrid(true);
        } catch (Exception ex) {
            Util.erro("Falha ao remover o registro.", ex);
        }
    }

    /** The value of an SQL literal of a key: quotes removed, NULL as null. */
    private static Object valorLiteral(String literal) {
        if (literal == null || literal.equalsIgnoreCase("NULL")) {
            return null;
        }
        // For example, 'D''AGUA' gives D'AGUA. An unquoted literal, such as a number, is passed as
        // its text.
        if (literal.length() > 1 && literal.startsWith("'") && literal.endsWith("'")) {
            return literal.substring(1, literal.length() - 1).replace("''", "'");
        }
        return literal;
    }

    /** The side menu at the left, with its preferred width; each other child fills the rest. */
    private class LayoutBusca implements LayoutManager {

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            int w = 0, h = 0;
            for (Component c : parent.getComponents()) {
                // The menu is left out here because every other child shares one area; the widest
                // and tallest visible child sets that area, and the menu width is added on.
                if (c.isVisible() && c != pnlMenu) {
                    w = Math.max(w, c.getPreferredSize().width);
                    h = Math.max(h, c.getPreferredSize().height);
                }
            }
            Insets in = parent.getInsets();
            int menu = pnlMenu.isVisible() ? pnlMenu.getPreferredSize().width : 0;
            return new Dimension(w + menu + in.left + in.right, Math.max(h, pnlMenu.getPreferredSize().height) + in.top + in.bottom);
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            // A zero minimum lets the window shrink the panel freely.
            return new Dimension(0, 0);
        }

        @Override
        public void layoutContainer(Container parent) {
            Insets in = parent.getInsets();
            int x = in.left, h = parent.getHeight() - in.top - in.bottom;
            if (pnlMenu.isVisible()) {
                // The menu gets its preferred width but at least 150 px. Every other child gets
                // the same remaining area, so whichever one is visible, the grid or a form, fills
                // it.
                int w = Math.max(pnlMenu.getPreferredSize().width, 150);
                pnlMenu.setBounds(x, in.top, w, h);
                x += w;
            }
            for (Component c : parent.getComponents()) {
                if (c != pnlMenu) {
                    c.setBounds(x, in.top, parent.getWidth() - in.right - x, h);
                }
            }
        }
    }
}
