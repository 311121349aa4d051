/*
 * Swing panel for searching patrimonial variation records of the current fiscal year and órgão and
 * showing them in a six-column table. The constructor builds the widgets, then installs the table
 * model. The user picks a field in the combo, types a value, and presses Enter or the Filtrar
 * button. preencherGrid then appends a matching condition to a fixed base query, loads the rows,
 * and reformats the date and value columns. Closing removes the panel from its container and then
 * runs the optional callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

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
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PesquisarVariacao extends HotkeyPanel {

    /**
     * Key column name handed to ModeloAbstratoBusca.preencherGrid together with chaveValor, so
     * each loaded row can be tied to its ID_VARIACAO.
     */
    private String[] chave = {"ID_VARIACAO"};
    private EddyTableModel eddyModel;
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    private Callback callback;
    /**
     * Instance field initializer, so the year and órgão are read from Global once, when the panel
     * is created; later changes to Global do not affect this panel. The LEFT JOIN keeps variations
     * that have no matching event, with a null name column. Column order here fixes the cell
     * indexes used in preencherGrid and iniciarTabela (2 = DATA, 4 = VALOR).
     */
    private final String gridSql = "SELECT V.ID_VARIACAO, V.ID_FICHA, V.DATA, E.NOME, V.VALOR, v.historico \n"
            + "FROM CONTABIL_VARIACAO V\n"
            + "LEFT JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.ID_EXERCICIO = V.ID_EXERCICIO\n\n"
            + "WHERE v.ID_EXERCICIO = " + Global.exercicio + "\n"
            + "AND v.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    /**
     * initComponents must run first because it creates tblPrincipal, which iniciarTabela
     * configures. The grid stays empty until the first search.
     */
    public PesquisarVariacao(Callback callback, Acesso acessoEntrada) {
        acesso = acessoEntrada;
        this.callback = callback;
        initComponents();
        iniciarTabela();
        txtBusca.setText("");

    }

    /**
     * F3, F4, F5, F7 and F8 are overridden with empty bodies, so those hotkeys do nothing on this
     * panel.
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

    /**
     * Guarded by the Fechar button's enabled state, so disabling that button also blocks closing
     * through F12.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * Clears the grid first, so every search replaces the previous results. Each combo index adds
     * one condition only when the text is non-empty. With empty text no branch matches and every
     * variation of the year and órgão is listed.
     */
    private void preencherGrid() {
        String where = "";
        eddyModel.clearRows();
        if (txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0) {
            // Only the id filter checks that the text is an integer. On failure it returns after
            // the rows were already cleared, leaving the table empty.
            if (!Util.isInteger(txtBusca.getText())) {
                return;
            }
            where = " AND V.ID_VARIACAO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0) {
            where = " AND V.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0) {
            where = " AND V.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        } else if (txtFiltrar.getSelectedIndex() == 3 && txtBusca.getText().length() > 0) {
            where = " AND UPPER(E.NOME) like " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 4 && txtBusca.getText().length() > 0) {
            where = " AND V.VALOR = " + Util.parseSqlFloat(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 5 && txtBusca.getText().length() > 0) {
            where = " AND V.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        }
        // Sorted by variation id so results come back in a stable order across searches.
        String sql = gridSql + where + " order by v.id_variacao ";
        System.out.println(sql);
        // A fresh Vector for each search, so keys from an earlier result are not mixed with the
        // new rows.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        // Rewrites cells in place after loading. Column 2 (DATA) goes through
        // Util.parseSqlToBrDate and column 4 (VALOR) through Util.parseSqlToBrFloat. The index
        // numbers must follow the column order of gridSql.
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(2).getData()), i, 2);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(4).getData()), i, 4);
        }

    }

    /**
     * Replaces the placeholder model set in initComponents. The order in which columns are added
     * must match the SELECT list, since rows are filled by position.
     */
    private void iniciarTabela() {
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID Variação");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Especificação");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Histórico");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        tblPrincipal.setModel(eddyModel);
        // One width per column, in column order. Adding a column without extending this array
        // makes the loop below index past its end.
        int[] tamanhoColunas = {10, 10, 10, 350, 10, 350};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Requires the panel to be inside a container, since getParent() is dereferenced. It is
     * detached before the callback runs, so the callback sees the panel already removed.
     */
    private void fechar() {
        getParent().remove(this);
        if (callback != null) {
            this.callback.acao();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFechar1 = new JButton();
        txtFiltrar = new JComboBox<>();
        txtBusca = new JTextField();
        btnFechar = new JButton();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA VARIAÇÃO PATRIMONIAL");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(657, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel9, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new Color(218, 74, 56));
        btnFechar1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        btnFechar1.setForeground(new Color(255, 255, 255));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        btnFechar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Item positions 0 to 5 are the indexes tested in preencherGrid. Reordering or inserting
        // items changes which SQL condition each choice produces.
        txtFiltrar.setModel(new DefaultComboBoxModel<>(new String[] { "Id. variação", "Ficha de variação", "Data", "Descrição", "Valor", "Empenho Nº" }));

        txtBusca.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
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

        // Placeholder model with no columns. iniciarTabela, called right after initComponents,
        // swaps it for the EddyTableModel.
        tblPrincipal.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(tblPrincipal);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .add(0, 260, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, txtFiltrar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, btnFechar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel6)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(btnFechar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Handler of the "Filtrar" button. It runs the same search as pressing Enter in txtBusca.
     */
    private void btnFechar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFechar1ActionPerformed
        preencherGrid();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    /**
     * Fires on key release and searches only when the released key's character is a newline, which
     * is Enter.
     */
    private void txtBuscaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        if (evt.getKeyChar() == '\n') {
            preencherGrid();
        }
    }//GEN-LAST:event_txtBuscaKeyReleased

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnFechar;
    /**
     * The button labelled "Filtrar", which triggers the search. Its mnemonic 'F' is also set on
     * btnFechar.
     */
    private JButton btnFechar1;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JTable tblPrincipal;
    private JTextField txtBusca;
    /**
     * Field selector. Its selected index chooses the WHERE condition in preencherGrid.
     */
    private JComboBox txtFiltrar;
    // End of variables declaration//GEN-END:variables
}
