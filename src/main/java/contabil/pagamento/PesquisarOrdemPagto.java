/*
 * Lists payment-order items for the exercise and organ held in Global, narrowed by a criterion
 * picked in a combo box and a typed value. The constructor first builds the widgets in
 * initComponents, then iniciarTabela puts an eleven-column EddyTableModel table into the scroll
 * pane. Pressing Enter in the search field or clicking Filtrar runs preencherGrid. That method
 * appends a WHERE fragment to grid_sql, fills the model through ModeloAbstratoBusca.preencherGrid,
 * then rewrites each cell into display form. The Fechar button or F12 removes the panel from its
 * container and notifies the stored callback.
 */
package contabil.pagamento;

import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;

import javax.swing.JTable;

public class PesquisarOrdemPagto extends HotkeyPanel {

    /**
     * Base query, one row per CONTABIL_ORDEM_ITEM row. Its eleven selected expressions must stay
     * in the same order as the columns added in iniciarTabela, because preencherGrid reads and
     * rewrites cells by index 0 to 10. Index 8 is the account id and name joined with a space. The
     * exercise and organ are concatenated when the field is initialised, so the query keeps the
     * Global values current when the panel was built.
     */
    private String grid_sql = "SELECT P.ID_ORDEM, E.ID_EMPENHO, E.NUMERO, FH.ID_APLICACAO, P.DATA, E.ID_FICHA, L.DOCUMENTO, F.NOME, C.ID_CONTA||' '||C.NOME, E.TIPO_DESPESA, I.VALOR \n"
                            +"FROM CONTABIL_ORDEM_ITEM I\n"
                            +"LEFT JOIN CONTABIL_ORDEM_PAGTO P ON P.ID_ORDEM = I.ID_ORDEM AND P.ID_ORGAO = I.ID_ORGAO AND P.ID_EXERCICIO = I.ID_EXERCICIO\n"
                            +"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO\n"
                            +"LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                            +"LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                            +"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                            +"LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                            +"WHERE P.ID_EXERCICIO = " + Global.exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    /**
     * Key column name handed, together with chaveValor, to ModeloAbstratoBusca.preencherGrid on
     * every search.
     */
    private String[] chave = { "ID_EMPENHO" };
    private int ano;
    private double val_anterior;
    private EddyTableModel eddyModel;
    private javax.swing.JTable tblPrincipal;
    private java.util.Vector chaveValor = new java.util.Vector();
    private componente.Acesso acesso;
    private componente.Callback callback;
    private boolean mudando_valor = false;

    private double vlOrcada = 0;

    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    /**
     * Closes only while the Fechar button is enabled, by the same route as clicking it.
     */
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * initComponents must run before iniciarTabela, because iniciarTabela uses scrlPlano, which
     * initComponents creates. The callback is kept for fechar.
     */
    public PesquisarOrdemPagto(componente.Callback callback, componente.Acesso acesso) {
        this.acesso = acesso;
        this.callback = callback; // Para atualização dos dados
        initComponents();
        iniciarTabela();

        mudando_valor = true;
        // Setting the text fires no key event, so no search runs here and the table starts empty
        // until the user filters.
        txtBusca.setText("");
    }

    /**
     * The txtFiltrar index follows the combo entries set in initComponents: 0 order number, 1
     * date, 2 empenho, 3 supplier name prefix, 4 item value, 5 account prefix, 6 account resource
     * prefix. With empty search text no extra condition is added, and every order item of the
     * exercise and organ is listed.
     */
    private void preencherGrid() {
        String where = "";
        // Rows are cleared before validation, so an early return on bad input leaves an empty
        // table rather than the previous results.
        eddyModel.clearRows();

        if (txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0) {
            // For example, "12a" with filter 0 returns with the grid empty, while "12" appends "
            // AND P.ID_ORDEM = 12".
            if (!Util.isInteger(txtBusca.getText())) return;
            where = " AND P.ID_ORDEM = " + txtBusca.getText();
        } else if (txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0) {
            where = " AND P.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        } else if (txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0) {
            // Same integer check as for the order number, applied to the empenho id.
            if (!Util.isInteger(txtBusca.getText())) return;
            where = " AND E.ID_EMPENHO = " + txtBusca.getText();
        } else if (txtFiltrar.getSelectedIndex() == 3 && txtBusca.getText().length() > 0) {
            where = " AND F.NOME LIKE " + Util.quotarStr(txtBusca.getText() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 4 && txtBusca.getText().length() > 0) {
            // The value must pass Util.isFloat, and is converted by Util.brToJavaFloat before it
            // is placed in the SQL as an exact comparison.
            if (!Util.isFloat(txtBusca.getText())) return;
            where = " AND I.VALOR = " + Util.brToJavaFloat(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 5 && txtBusca.getText().length() > 0) {
            where = " AND P.ID_CONTA LIKE " + Util.quotarStr(txtBusca.getText() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 6 && txtBusca.getText().length() > 0) {
            where = " AND C.ID_RECURSO LIKE " + Util.quotarStr(txtBusca.getText() + "%");
        }

        // Items of the same order come out on adjacent rows because the query starts from the item
        // table and is sorted by order number.
        String sql = grid_sql + where + " ORDER BY P.ID_ORDEM";

        System.out.println(sql);

        // Replaced before each fill, so the vector handed over starts empty on every search.
        chaveValor = new java.util.Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);

        // Rewrites the raw database values in place as display text. Columns 0 and 1 get the
        // pattern "0000", column 2 gets "00", column 4 is shown as a Brazilian date and column 10
        // as a Brazilian number. Column 8 is left as returned.
        for (int i=0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.formatar("0000", eddyModel.getRow(i).getCell(0).getData()), i, 0);
            eddyModel.setValueAt(Util.formatar("0000", eddyModel.getRow(i).getCell(1).getData()), i, 1);
            eddyModel.setValueAt(Util.formatar("00", eddyModel.getRow(i).getCell(2).getData()), i, 2);
            // The expense-file join is a LEFT JOIN, so the application can be null. The mask is
            // applied only when a value exists, because toString is called on it.
            if (eddyModel.getRow(i).getCell(3).getData() != null)
                eddyModel.setValueAt(Util.mascarar("##.###.####", eddyModel.getRow(i).getCell(3).getData().toString()), i, 3);
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(4).getData()), i, 4);
            eddyModel.setValueAt(eddyModel.getRow(i).getCell(5).getData(), i, 5);
            eddyModel.setValueAt(eddyModel.getRow(i).getCell(6).getData(), i, 6);
            eddyModel.setValueAt(eddyModel.getRow(i).getCell(7).getData(), i, 7);
            // Replaces the three-letter expense type in column 9 with its label from getEspecie.
            eddyModel.setValueAt(getEspecie(Util.extrairStr(eddyModel.getRow(i).getCell(9).getData())), i, 9);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(10).getData()), i, 10);
        }

    }

    /**
     * Maps the six type codes (EMO, SEO, EME, SEE, EMR, SER) to their labels. Any other code,
     * including an empty one, yields "". tipo must not be null, since equals is called on it.
     */
    private String getEspecie(String tipo) {
        if (tipo.equals("EMO"))
            return "EMPENHO ORCAMENTARIO";
        else if (tipo.equals("SEO"))
            return "SUB ORCAMENTARIO";
        else if (tipo.equals("EME"))
            return "EMPENHO EXTRA";
        else if (tipo.equals("SEE"))
            return "SUB EXTRA";
        else if (tipo.equals("EMR"))
            return "RESTO A PAGAR";
        else if (tipo.equals("SER"))
            return "SUB RESTO A PAGAR";
        return "";
    }

    /**
     * Creates tblPrincipal and makes it the scroll pane's view. It takes over from tblMain, which
     * initComponents had placed there earlier in the constructor.
     */
    private void iniciarTabela() {
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // With auto-resize off, columns keep the widths set below, and the always-present
        // horizontal scrollbar lets the user scroll across them.
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        scrlPlano.setViewportView(tblPrincipal);
        scrlPlano.createHorizontalScrollBar();

        eddyModel = new EddyTableModel();

        EddyTableModel.Column c = null;

        // Columns are added in select-list order. Adding, removing or moving one needs matching
        // changes in grid_sql, tamanhoColunas and the indexes used in preencherGrid.
        c = new EddyTableModel.Column();
        c.setColumn("O.P.");
        // The columns are aligned LEFT or RIGHT only. Numeric codes and amounts are aligned RIGHT,
        // and text LEFT.
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Num.");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Documento");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Conta Bancária");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Especie");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);

        // Preferred widths in pixels, one per column by position, totalling 1510
        // (65+65+50+80+80+60+180+400+250+180+100). The array needs at least as many entries as the
        // model has columns, or the loop below indexes past its end.
        int[] tamanhoColunas = { 65, 65, 50, 80, 80, 60, 180, 400, 250, 180, 100 };

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own EddyTableCellRenderer instance.
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        instalarListenersEditores();
    }

    private void instalarListenersEditores() {
        tblPrincipal.addKeyListener(
            new KeyAdapter() {
                public void keyPressed(KeyEvent evt) {
                }
            }
        );

        tblPrincipal.addMouseListener(
            new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                }
            }
        );
    }

    /**
     * Must be called while the panel is still inside a container, because getParent is
     * dereferenced directly. The callback runs after removal, so the caller can refresh its own
     * view.
     */
    private void fechar() {
        this.getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Builds a header strip with the title and a separator at NORTH. The central panel at CENTER
     * holds the filter row (label, combo, text field, two buttons) above the scroll pane, laid out
     * with org.jdesktop.layout.GroupLayout.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        scrlPlano = new javax.swing.JScrollPane();
        tblMain = new javax.swing.JTable();
        jLabel6 = new javax.swing.JLabel();
        btnPesquisar = new javax.swing.JButton();
        txtFiltrar = new javax.swing.JComboBox();
        txtBusca = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        btnFechar = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        // Keeps the header strip at a preferred height of 23 pixels.
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));
        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel9.setForeground(new java.awt.Color(0, 102, 0));
        jLabel9.setText("Consulta de Ordens de Pagamentos");
        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 102, 0));
        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jLabel9)
            .addContainerGap(338, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
            .add(jLabel9)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 7, Short.MAX_VALUE)
            .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        // Always shows the horizontal scrollbar, so wide result rows can be scrolled sideways.
        scrlPlano.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrlPlano.setAutoscrolls(true);
        scrlPlano.setFont(new java.awt.Font("Dialog", 0, 11));
        tblMain.setFont(new java.awt.Font("Dialog", 0, 11));
    tblMain.setModel(new javax.swing.table.DefaultTableModel(
        new Object [][] {
            new Object [] {

            },
            new Object [] {

            },
            new Object [] {

            },
            new Object [] {

            },
            new Object [] {

            },
            new Object [] {

            },
            new Object [] {

            },
            new Object [] {

            },
            new Object [] {

            },
            new Object [] {

            },
            new Object [] {

            }
        },
        new String [] {

        }
    ));
        tblMain.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        tblMain.setCellSelectionEnabled(true);
        // This view is replaced by tblPrincipal when iniciarTabela runs after this method.
        scrlPlano.setViewportView(tblMain);
        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");
        btnPesquisar.setBackground(new java.awt.Color(204, 204, 204));
        btnPesquisar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnPesquisar.setMnemonic('F');
        btnPesquisar.setText("Filtrar");
        btnPesquisar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnPesquisar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnPesquisar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnPesquisar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPesquisarActionPerformed(evt);
            }
        });
        txtFiltrar.setFont(new java.awt.Font("Dialog", 0, 11));
        // The order of these entries defines the indexes tested in preencherGrid. Reordering them
        // changes which filter each entry runs.
        txtFiltrar.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Nº da O.P.", "Data da O.P.", "Nº do Empenho", "Razão Social", "Valor do Empenho", "Conta Bancária", "Recurso da C. B." }));
        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        // The search field reacts to Enter through txtBuscaKeyPressed.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setAutoscrolls(true);
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4", "Title 5"
            }
        ));
        jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
        jScrollPane1.setViewportView(jTable1);
        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setMnemonic('e');
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });
        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrlPlano, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE)
            .add(pnlCentroLayout.createSequentialGroup()
            .add(jLabel6)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnPesquisar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
            .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(jLabel6)
            .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(btnPesquisar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(scrlPlano, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
            .addContainerGap())
        );
        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtBuscaKeyPressed
    {//GEN-HEADEREND:event_txtBuscaKeyPressed
        // Enter arrives as '\n' and runs the same search as the Filtrar button, passing a null
        // event, which the handler ignores.
        if (evt.getKeyChar() == '\n')
            btnPesquisarActionPerformed(null);
    }//GEN-LAST:event_txtBuscaKeyPressed

    /**
     * Delegates directly to preencherGrid; this is the single entry point for a search.
     */
    private void btnPesquisarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnPesquisarActionPerformed
    {//GEN-HEADEREND:event_btnPesquisarActionPerformed
        preencherGrid();
    }//GEN-LAST:event_btnPesquisarActionPerformed

    /**
     * Same path as F12, except that it does not check whether the button is enabled.
     */
    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnFecharActionPerformed
    {//GEN-HEADEREND:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void exibirPrevisao() {
    }



    //GEN-BEGIN:variables
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnPesquisar;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JTable jTable1;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    private javax.swing.JScrollPane scrlPlano;
    private javax.swing.JTable tblMain;
    private javax.swing.JTextField txtBusca;
    private javax.swing.JComboBox txtFiltrar;
    //GEN-END:variables

}
