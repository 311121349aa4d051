/*
 * Lists annulled budget commitments (type 'EOA') for the current fiscal year and organ in a
 * searchable grid, and shows one of them in detail on a second tab. A search starts from the
 * Filter button or from Enter in the search box and runs preencherGridEmpenho. That method appends
 * a WHERE clause chosen by the filter combo to a fixed base query, fills the table model and a
 * parallel key list, then reformats cells and writes the totals. Showing the detail tab reads the
 * key at the selected row to build a detail panel, and returning to the list tab discards that
 * panel.
 */
package contabil.empenho;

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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.ArrayList;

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

/**
 * A hotkey-aware panel that is added into a parent container and removes itself from it on close.
 */
public class PesquisarEmpenhoAnulado extends HotkeyPanel {

    /**
     * The base query is built when the panel is created, so the year and organ in effect at that
     * moment stay fixed for the panel's life. Supplier is a LEFT JOIN, so commitments without a
     * supplier still appear, while the fiche and expense joins are INNER, so rows without a match
     * there are dropped.
     */
    private String grid_sql_empenho =
            "SELECT E.ID_EMPENHO, E.DATA, F.NOME, E.VALOR, E.ID_FICHA, E.ID_COMPRA, E.HISTORICO, D.ID_DESPESA, E.ID_CONVENIO,  E.ID_REGEMPENHO\n" +
            "FROM CONTABIL_EMPENHO E\n" +
            "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
            "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
            "WHERE E.TIPO_DESPESA IN ('EOA') AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Key column names handed to the grid filler; ID_REGEMPENHO is the last selected column and
     * has no visible table column.
     */
    private String[] chave = {"ID_REGEMPENHO"};
    /**
     * Table model whose nine columns match, by index, the first nine selected columns of the base
     * query.
     */
    private EddyTableModel mdlEmpenho;
    private JTable tblEmpenho;
    /**
     * Key list filled alongside the grid, one String[] per row in row order, read by row index
     * when the detail tab is shown.
     */
    private ArrayList chavesEmpenho = new ArrayList();
    private Acesso acesso;
    private Callback callback;

    /**
     * F3 to F8 have no action on this screen.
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
     * F12 closes the panel only while the Close button is enabled.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * The callback and access are stored before the components are built, and the table is set up
     * after initComponents because it needs scrlEmpenho to exist.
     */
    public PesquisarEmpenhoAnulado(Callback callback, Acesso a) {
        acesso = a;
        this.callback = callback;
        initComponents();
        iniciarTabelaEmpenho();
        txtBusca.setText("");
    }

    /**
     * Runs the search for the chosen filter and rebuilds the grid, the key list and the three
     * totals.
     */
    private void preencherGridEmpenho() {
        String sql;
        String where = "";
        mdlEmpenho.clearRows();
        // Each combo index maps to one filter in the order of the combo model; index 0 is the
        // commitment number, 2 is the supplier name and 9 is the internal register id. The text
        // filters are uppercase prefix matches, so typing silva under Razão Social searches for
        // names starting with SILVA.
        if (txtFiltrar.getSelectedIndex() == 0) {
            // A non-numeric commitment number ends the search with an empty grid, since the rows
            // were already cleared, and the totals keep their previous values.
            if(!Util.isInteger(txtBusca.getText())){
                return;
            } 
            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1) {
            where = " AND E.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        } else if (txtFiltrar.getSelectedIndex() == 2) {
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 3) {
            where = " AND E.VALOR = " + Util.parseSqlFloat(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 4) {
            where = " AND E.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 5) {
            where = " AND E.ID_COMPRA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 6) {
            where = " AND UPPER(E.HISTORICO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 7) {
            where = " AND UPPER(D.ID_DESPESA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 8) {
            where = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 9) {
            where = " AND E.ID_REGEMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        }
        // Results are ordered by commitment number, which is also the order of the key list.
        sql = grid_sql_empenho + where + " ORDER BY E.ID_EMPENHO";
        // The final SQL is printed to standard output on every search.
        System.out.println(sql);
        // A fresh list is handed to the filler so that keys from a previous search cannot shift
        // the row-to-key mapping.
        chavesEmpenho = new ArrayList();
        // Fills the model rows and, for each row, the value of the ID_REGEMPENHO key into
        // chavesEmpenho.
        ModeloAbstratoBusca.preencherGrid(acesso, mdlEmpenho, sql, chave, chavesEmpenho);
        double vl = 0;
        double vl_pago = 0;
        for (int i = 0; i < mdlEmpenho.getRowCount(); i++) {
            // The cells are rewritten in place for display: column 0 with the pattern 0000, column
            // 1 from SQL to Brazilian date format.
            mdlEmpenho.setValueAt(Util.formatar("0000", mdlEmpenho.getRow(i).getCell(0).getData()), i, 0);
            mdlEmpenho.setValueAt(Util.parseSqlToBrDate(mdlEmpenho.getRow(i).getCell(1).getData()), i, 1);
            // The value is added to the total before column 3 is rewritten in Brazilian format,
            // because afterwards the cell would hold the display text instead of the raw value.
            vl += Util.extrairDouble(mdlEmpenho.getRow(i).getCell(3).getData());
            mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlEmpenho.getRow(i).getCell(3).getData()), i, 3);
            // a máscara do sub-elemento ganha mais um nível a partir de 2013
            if(mdlEmpenho.getRow(i).getCell(7).getData() != null){
                // Rows without a sub-element code are left as they are; for example, year 2012
                // uses the five-group mask and year 2013 or later the six-group one.
                if(Global.exercicio < 2013){
                    mdlEmpenho.setValueAt(Util.mascarar("#.#.##.##.##", mdlEmpenho.getRow(i).getCell(7).getData().toString()), i, 7);
                } else {
                    mdlEmpenho.setValueAt(Util.mascarar("#.#.##.##.##.###", mdlEmpenho.getRow(i).getCell(7).getData().toString()), i, 7);
                }
            }
        }
        // vl sums the annulled values of the rows. The select carries no paid value, so vl_pago
        // stays zero and the debt equals vl.
        txtValorEmp.setText(Util.parseSqlToBrFloat(vl));
        txtValorPago.setText(Util.parseSqlToBrFloat(vl_pago));
        txtDivida.setText(Util.parseSqlToBrFloat(vl - vl_pago));
    }

    /**
     * Builds the table, its nine columns and their widths; the column order must stay in step with
     * the cell indices used in preencherGridEmpenho.
     */
    private void iniciarTabelaEmpenho() {
        tblEmpenho = new JTable();
        tblEmpenho.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrlEmpenho.setViewportView(tblEmpenho);
        mdlEmpenho = new EddyTableModel();
        // The value column is typed NUMERIC and right-aligned, and the other eight are VARCHAR.
        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("O.F.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Histórico");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Sub-Elemento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Convênio");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);
        tblEmpenho.setModel(mdlEmpenho);
        // One width per column; the loop runs over the column count, so adding a column needs a
        // matching width here.
        int[] tamanhoColunas = {65, 80, 400, 80, 70, 70, 250, 90, 70};
        for (int i = 0; i < tblEmpenho.getColumnModel().getColumnCount(); i++) {
            tblEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Automatic resizing is off, so these widths hold and the scroll pane scrolls horizontally
        // when they exceed its width.
        tblEmpenho.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * The panel is removed from its parent before the optional callback runs, so the caller is
     * notified after the screen is gone.
     */
    private void fechar() {
        this.getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Does nothing when no row is selected, leaving the detail tab empty.
     */
    private void exibirEmpenhoOrcamentario() {
        if (tblEmpenho.getSelectedRow() != -1) {
            // The selected row index picks the matching key array, whose only element is the
            // ID_REGEMPENHO of that row.
            String id_regempenho = ((String[]) chavesEmpenho.get(tblEmpenho.getSelectedRow()))[0];
            // The detail panel gets the key as a one-element array and a null third argument.
            EmpenhoOrcamentarioAnulaCad pan = new EmpenhoOrcamentarioAnulaCad(acesso, new String[]{id_regempenho}, null);
            // The panel is placed in the detail tab's viewport; jPanel1ComponentShown clears that
            // viewport again when the list tab returns.
            pnlEmpenho.getViewport().add(pan);
            // The lower part of the detail panel is hidden here.
            pan.exibirPnlInferior(false);
            pan.setVisible(true);
        }
    }

    private void exibirPrevisao() {
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFechar1 = new JButton();
        txtFiltrar = new JComboBox();
        txtBusca = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        scrlEmpenho = new JScrollPane();
        txtValorEmp = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        txtValorPago = new JTextField();
        jLabel4 = new JLabel();
        txtDivida = new JTextField();
        pnlEmpenho = new JScrollPane();
        btnFechar = new JButton();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("Dialog", 1, 11));
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA EMPENHOS ORÇAMENTÁRIOS ANULADOS");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(374, Short.MAX_VALUE))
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
        btnFechar1.setFont(new Font("Dialog", 1, 11));
        btnFechar1.setForeground(new Color(255, 255, 255));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        // Despite its name, btnFechar1 is the Filter button (mnemonic F) and runs the search.
        btnFechar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // The order of these items defines the indices tested in preencherGridEmpenho, so
        // reordering or inserting an item changes which filter each entry applies.
        txtFiltrar.setModel(new DefaultComboBoxModel(new String[] { "Nº de Empenho", "Data do Empenho", "Razão Social", "Valor do Empenho", "Nº da ficha", "O.F.", "Histórico", "Sub-elemento", "Nº Convênio", "Id." }));

        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Enter in the search box runs the same search as the Filter button.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        jPanel1.setOpaque(false);
        // Becoming visible again clears the detail view, so a detail panel is only kept while its
        // tab is shown.
        jPanel1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });

        txtValorEmp.setFont(new Font("Dialog", 0, 11));

        // The three totals sit under the grid; in this query the paid total always shows zero.
        jLabel2.setText("Total empenhado:");

        jLabel3.setText("Total pago:");

        txtValorPago.setFont(new Font("Dialog", 0, 11));

        jLabel4.setText("Dívida:");

        txtDivida.setFont(new Font("Dialog", 0, 11));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtValorEmp, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .add(22, 22, 22)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtValorPago, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDivida, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .add(59, 59, 59))
            .add(scrlEmpenho, GroupLayout.DEFAULT_SIZE, 638, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(scrlEmpenho, GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtValorEmp, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtValorPago, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDivida, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addContainerGap())
        );

        // Tab 0 holds the list with its totals.
        jTabbedPane1.addTab("Listagem de empenho", jPanel1);

        // Showing the detail scroll pane, that is selecting its tab, builds the detail panel for
        // the current selection; hiding it does nothing.
        pnlEmpenho.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                pnlEmpenhoComponentHidden(evt);
            }
            public void componentShown(ComponentEvent evt) {
                pnlEmpenhoComponentShown(evt);
            }
        });
        // Tab 1 shows the detail panel for the row chosen on tab 0.
        jTabbedPane1.addTab("Dados do empenho", pnlEmpenho);

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        // The grey Close button removes the panel and fires the callback.
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jTabbedPane1)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Emptying the viewport here means each new visit to the detail tab builds a new panel for
     * whichever row is selected then.
     */
    private void jPanel1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
        pnlEmpenho.getViewport().removeAll();
    }//GEN-LAST:event_jPanel1ComponentShown

    /**
     * Reacts on key release and only to the Enter character; other keys do not search.
     */
    private void txtBuscaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        if (evt.getKeyChar() == '\n') {
            preencherGridEmpenho();
        }
    }//GEN-LAST:event_txtBuscaKeyReleased

    private void pnlEmpenhoComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlEmpenhoComponentHidden
    }//GEN-LAST:event_pnlEmpenhoComponentHidden

    /**
     * Each time the detail tab appears, a new detail panel is added for the selected row.
     */
    private void pnlEmpenhoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlEmpenhoComponentShown
        exibirEmpenhoOrcamentario();
    }//GEN-LAST:event_pnlEmpenhoComponentShown

    /**
     * Filter button handler; it shares the search with the Enter key in the search box.
     */
    private void btnFechar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFechar1ActionPerformed
        preencherGridEmpenho();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    /**
     * Close button handler; F12 reaches the same close path while this button is enabled.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnFechar;
    /**
     * The Filter button, named like a close button.
     */
    private JButton btnFechar1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JTabbedPane jTabbedPane1;
    private JPanel pnlCentro;
    /**
     * Scroll pane that is the detail tab and holds at most one detail panel at a time.
     */
    private JScrollPane pnlEmpenho;
    private JPanel pnlTopo1;
    private JScrollPane scrlEmpenho;
    private JTextField txtBusca;
    private JTextField txtDivida;
    /**
     * The filter selector; its selected index chooses the WHERE clause added to the base query.
     */
    private JComboBox txtFiltrar;
    private JTextField txtValorEmp;
    private JTextField txtValorPago;
    // End of variables declaration//GEN-END:variables
}
