/*
 * A Swing panel that lists revenue restitutions for the organ and exercise year held in Global and
 * shows one chosen record, read-only, in a second tab. The SQL in grid_sql is built when the
 * instance is created. preencherGrid adds at most one filter clause, picked by the combo box index
 * and the search text, then rewrites the date, ficha and value cells for display. Selecting the
 * "Dados da Restituição" tab fires componentShown on pnlCad, which calls exibirCadastroSelecao to
 * replace any earlier editor with a new RestituicaoReceitaCad for the selected row. Closing
 * detaches the panel, runs the callback and finishes the open editor's transaction.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.SwingConstants;

public class PesquisarRestituicaoReceita extends HotkeyPanel {

    /**
     * Global.Orgao.id and Global.exercicio are read once, when the field is set during
     * construction, so an open panel keeps those values even if the globals change later. VALOR is
     * a correlated subquery that sums the restitution items, and the last selected column repeats
     * ID_RESTITUICAO. preencherGrid reformats cells by position (1 date, 2 ficha, 5 value), so the
     * column order here must not change.
     */
    private String grid_sql = "SELECT R.ID_RESTITUICAO, R.DATA, F.ID_FICHA, RE.NOME AS NOME_RECEITA, C.NOME||' '||C.NUMERO,\n"
            + "(select sum(RI.VALOR) from CONTABIL_RESTITUICAO_ITEM RI where RI.ID_RESTITUICAO = R.ID_RESTITUICAO) as VALOR,\n"
            + "R.ID_RESTITUICAO FROM CONTABIL_RESTITUICAO R\n"
            + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = R.ID_FICHA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = F.ID_REGRECEITA\n"
            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = R.ID_CONTA AND C.ID_ORGAO = R.ID_ORGAO\n"
            + "WHERE R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND R.ID_EXERCICIO = " + Global.exercicio;
    /**
     * Key column name passed with chaveValor to ModeloAbstratoBusca.preencherGrid on every
     * refresh.
     */
    private String chave[] = {"ID_RESTITUICAO"};
    private EddyTableModel eddyModel;
    /**
     * Replaced by a new Vector before each grid fill, so keys from an earlier search are not
     * carried over.
     */
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    private Callback callback;
    /**
     * The editor currently shown in the data tab; its transaction is finished before it is
     * replaced in exibirCadastroSelecao or dropped in fechar.
     */
    private RestituicaoReceitaCad cad;
    /**
     * When not null, it is finished and removed from pnlCad together with cad in
     * exibirCadastroSelecao.
     */
    private LanctoReceitaAnulaCad cadAnula;

    /**
     * F3, F4, F5, F7 and F8 do nothing in this panel; F12 is the only hotkey with an action.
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

    @Override
    protected void eventoF12() {
        // F12 closes the panel only while the Fechar button is enabled, so disabling the button
        // also blocks the hotkey.
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * initComponents must run before iniciarTabela, which reads the table model it creates. The
     * grid starts empty and gets rows only after Filtrar is pressed or Enter is released in the
     * search box.
     */
    public PesquisarRestituicaoReceita(Callback callback, Acesso acesso) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
        iniciarTabela();
        txtBusca.setText("");
    }

    /**
     * Runs each time the data tab becomes visible. With no row selected it switches back to the
     * listing tab and warns. Otherwise it finishes and removes any earlier editors, then opens a
     * new read-only RestituicaoReceitaCad keyed on column 0 of the selected row.
     */
    private void exibirCadastroSelecao() {

        if (tblPrincipal.getSelectedRow() == -1) {
            // Moving back to tab 0 hides pnlCad, so the user is not left on an empty data tab.
            jTabbedPane1.setSelectedIndex(0);
            Util.mensagemAlerta("Selecione um item!");
        } else {
            if (cad != null) {
                // The earlier editor's transaction is ended before the editor leaves the panel, so
                // it is not left open once the reference is replaced.
                cad.finalizarTransacao();
                pnlCad.remove(cad);
            }
            if (cadAnula != null) {
                cadAnula.finalizarTransacao();
                pnlCad.remove(cadAnula);
            }

            String chave[] = new String[1];
            // Column 0 is "Cód.", the ID_RESTITUICAO loaded by the grid query; it becomes the
            // one-element key for the editor.
            chave[0] = Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 0));


            cad = new RestituicaoReceitaCad(acesso, chave);
            cad.somenteConsulta();

            pnlCad.add(cad, BorderLayout.CENTER);
            // Hiding and then showing the editor makes the change of visibility take effect on a
            // panel that is already on screen.
            cad.setVisible(false);
            cad.setVisible(true);
        }
    }

    /**
     * Returns true when TIPO for the given launch is "REO", and also when no row exists for the
     * id. The id is put into the SQL without quotes, so it has to be a numeric literal.
     */
    private boolean getTipoReceita(String id) {
        String sql = "select TIPO FROM CONTABIL_LANCTO_RECEITA where ID_LANCTO = " + id;
        Vector v = acesso.getMatrizPura(sql);
        if (v.size() > 0) {
            return Util.extrairStr(((Object[]) v.get(0))[0]).equals("REO");
        } else {
            return true;
        }
    }

    /**
     * The model is cleared first, so an early return on bad input leaves an empty grid rather than
     * old rows. Combo indexes map to filters: 0 ficha, 1 date, 2 conta, 3 fornecedor, 4 cheque, 5
     * valor. With an empty search text no clause is added, and every restitution of the organ and
     * year is listed.
     */
    private void preencherGrid() {
        String where = "";
        eddyModel.clearRows();

        // Each branch checks the index and that the text is not empty. For example, index 2 with
        // "caixa" adds AND C.NOME LIKE '%CAIXA%'. The date is converted for the database reported
        // by Global.gAcesso.getSgbd(). For fornecedor and cheque, the first(1) subquery already
        // keeps only matching items, so a restitution is listed when at least one of its items
        // matches. Only the fornecedor text is uppercased; the cheque text is used as typed.
        if (txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0) {
            // por ficha
            if (!Util.isInteger(txtBusca.getText())) {
                // Ficha text that is not an integer, such as "12a", ends the search here, and the
                // grid stays empty.
                return;
            }
            where = "\n" + "AND F.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0) {
            // por data da restituição
            where = "\n" + "AND R.DATA = " + Util.parseSqlDate(txtBusca.getText(),Global.gAcesso.getSgbd());
        } else if (txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0) {
            // por conta
            where = "\n" + "AND C.NOME LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 3 && txtBusca.getText().length() > 0) {
            // por fornecedor
            where = "\n" + "AND (select first(1) FO.NOME from FORNECEDOR FO INNER JOIN CONTABIL_RESTITUICAO_ITEM CRI on FO.ID_FORNECEDOR = CRI.ID_FORNECEDOR and FO.ID_ORGAO = CRI.ID_ORGAO where CRI.ID_RESTITUICAO = R.ID_RESTITUICAO AND FO.NOME LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase() + "%") + ") LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 4 && txtBusca.getText().length() > 0) {
            // por cheque
            where = "\n" + "AND (select first(1) ri.DOCUMENTO from CONTABIL_RESTITUICAO_ITEM ri where ri.ID_RESTITUICAO = R.ID_RESTITUICAO AND IS_CHEQUE = 'S' AND ri.DOCUMENTO LIKE " + Util.quotarStr("%" + txtBusca.getText() + "%") + ")" + "LIKE " + Util.quotarStr("%" + txtBusca.getText() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 5 && txtBusca.getText().length() > 0) {
            // por valor
            if (!Util.isFloat(Util.parseSqlFloat(txtBusca.getText()))) {
                // Value text that fails the check after parseSqlFloat ends the search with an
                // empty grid. Otherwise brToJavaFloat converts the text before it is compared with
                // the summed item value.
                return;
            }
            where = "\n" + "and (select sum(RI.VALOR) from CONTABIL_RESTITUICAO_ITEM RI where RI.ID_RESTITUICAO = R.ID_RESTITUICAO) = " + Util.brToJavaFloat(txtBusca.getText());
        }

        // Rows sort by ID_RESTITUICAO first, so date, ficha and conta only decide the order
        // between rows with the same id.
        String sql =
                grid_sql
                + where
                + "\n"
                + "order by R.ID_RESTITUICAO, R.DATA DESC, F.ID_FICHA, C.NOME";

        // Writes the full query to standard output on every refresh.
        System.out.println(sql);


        // chaveValor is replaced before the fill, which is handed chave and this Vector with the
        // query.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        // The cells are rewritten in place after the fill: cell 1 turns the database date into
        // display text, cell 2 formats the ficha with the pattern "000", and cell 5 turns the
        // summed value into display text.
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(1).getData()), i, 1);
            eddyModel.setValueAt(Util.formatar("000", eddyModel.getRow(i).getCell(2).getData()), i, 2);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(5).getData()), i, 5);
        }
    }

    /**
     * Defines six columns in the order preencherGrid depends on (1 DATA, 2 FICHA, 5 VALOR). DATA
     * and FICHA are typed VARCHAR because they hold formatted text after a refresh. VALOR is the
     * only right-aligned column.
     */
    private void iniciarTabela() {
        // obtendo o modelo da tabela para customizar
        eddyModel = (EddyTableModel) tblPrincipal.getModel();

        // definindo as colunas do modelo para obter um
        // alinhamento padrão por tipo
        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Cód.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("DATA");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("FICHA");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("DESCRIÇÃO");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("CONTA");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("VALOR");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);

        // definindo o tamanho e o renderizador das colunas
        int tamanhoColunas[] = {80, 100, 80, 350, 350, 100};
        // The widths array has six entries and is indexed by column, so this loop needs the column
        // model to hold exactly the six columns added above.
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        instalarListenersEditores();
    }

    /**
     * Both listeners have empty bodies, so key presses and clicks on the table only do what a
     * JTable does by default; details open through the data tab instead.
     */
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
     * The panel is detached first, then the caller is notified, and then the editor's transaction
     * is finished and the reference cleared, so a later close does not finish it a second time.
     */
    private void fechar() {
        this.getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
        if (cad != null) {
            cad.finalizarTransacao();
            cad = null;
        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        btnFechar1 = new javax.swing.JButton();
        txtFiltrar = new javax.swing.JComboBox<String>();
        txtBusca = new javax.swing.JTextField();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        scrlPlano = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        pnlCad = new javax.swing.JPanel();
        btnFechar = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel9.setForeground(new java.awt.Color(17, 110, 194));
        jLabel9.setText("Consulta de Restituição de Receita");

        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(340, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar1.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar1.setPreferredSize(new java.awt.Dimension(110, 25));
        // This button is labelled "Filtrar" (mnemonic F) and runs the search, while btnFechar
        // closes the panel.
        btnFechar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The order of the items sets the indexes that preencherGrid tests, so reordering them
        // changes which filter each choice runs.
        txtFiltrar.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Ficha", "Data Restituição", "Conta", "Fornecedor", "Cheque", "Valor" }));

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Releasing Enter in the search box also refreshes the grid, through txtBuscaKeyReleased.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        scrlPlano.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // iniciarTabela later casts this model to EddyTableModel and adds the columns to it.
        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        // With auto-resize off, the preferred widths set in iniciarTabela are kept and the scroll
        // pane can scroll sideways.
        tblPrincipal.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblPrincipal);

        jTabbedPane1.addTab("Listagem", scrlPlano);

        pnlCad.setBackground(new java.awt.Color(255, 255, 255));
        pnlCad.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // componentShown fires when the "Dados da Restituição" tab is selected, and that is what
        // loads the editor for the selected row.
        pnlCad.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                pnlCadComponentShown(evt);
            }
        });
        pnlCad.setLayout(new java.awt.BorderLayout());
        jTabbedPane1.addTab("Dados da Restituição", pnlCad);

        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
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
                    .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnFechar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 19, Short.MAX_VALUE)))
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
                    .add(btnFechar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(10, 10, 10)
                .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void btnFechar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFechar1ActionPerformed
        preencherGrid();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    private void pnlCadComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlCadComponentShown
        exibirCadastroSelecao();
    }//GEN-LAST:event_pnlCadComponentShown

    private void txtBuscaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        // Only Enter (key char '\n') starts a search; other keys only edit the text.
        if (evt.getKeyChar() == '\n') {
            preencherGrid();
        }
    }//GEN-LAST:event_txtBuscaKeyReleased

    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnFechar1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JPanel pnlCad;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    private javax.swing.JScrollPane scrlPlano;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JTextField txtBusca;
    private javax.swing.JComboBox<String> txtFiltrar;
    // End of variables declaration//GEN-END:variables
}
