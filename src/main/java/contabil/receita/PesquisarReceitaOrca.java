/*
 * Search panel that lists the current exercise's revenue launches and their annulments for the
 * current órgão, and shows the selected one in a form on a second tab. The user picks a filter
 * field and types a value, then presses Enter or the Filtrar button; preencherGrid appends a
 * matching condition to the base query and loads the rows into the table. Opening the Cadastro tab
 * runs exibirCadastroSelecao, which reads the TIPO of the selected launch and embeds either a
 * launch form or an annulment form in pnlCad. Closing detaches the panel, runs the callback and
 * ends the transaction of any open form.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.SwingConstants;

public class PesquisarReceitaOrca extends HotkeyPanel 
{
    /**
     * Built once when the instance is created, so the exercise and órgão in Global at that moment
     * stay fixed for this panel's lifetime. The ficha is joined on ficha, órgão and exercise, and
     * the account on account and órgão. Only REO and ROA launches are selected. preencherGrid
     * appends its filter and the ordering to this text, so it must keep ending inside the where
     * clause.
     */
    private String grid_sql =
        "select L.ID_LANCTO, L.DATA, L.ID_FICHA, F.ID_APLICACAO, R.NOME AS RECEITA, C.NOME||' '||C.NUMERO AS CONTA, L.VALOR, L.ID_LANCTO\n" +
        "from CONTABIL_LANCTO_RECEITA L\n" +
        "inner join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
        "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
        "inner join CONTABIL_CONTA C on  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n" +
        "where L.TIPO in ('REO', 'ROA') and L.ID_EXERCICIO = "+contabil.Global.exercicio+" and L.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n";
    /**
     * Key column name handed to ModeloAbstratoBusca.preencherGrid together with chaveValor on
     * every search.
     */
    private String[] chave = { "ID_LANCTO" };  

    /**
     * Same model object as tblPrincipal's; iniciarTabela takes it from the table and defines its
     * seven columns.
     */
    private EddyTableModel eddyModel;
    /**
     * Replaced with a new Vector before each search, so values from an earlier search are not
     * kept.
     */
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    private componente.Callback callback;
    /**
     * The form currently or last embedded in pnlCad; exibirCadastroSelecao ends its transaction
     * and removes it before adding a new one.
     */
    private contabil.receita.LanctoReceitaCad cad;
    private contabil.receita.LanctoReceitaAnulaCad cadAnula;

    protected void eventoF5() {}
    protected void eventoF3() {}
    protected void eventoF4() {}  
    /**
     * F12 closes only while the Fechar button is enabled; the other hotkeys do nothing on this
     * panel.
     */
    protected void eventoF12() { if (btnFechar.isEnabled()) fechar(); }
    protected void eventoF7() {}
    protected void eventoF8() {}
    
    /** Creates new form Pesquisa */
    public PesquisarReceitaOrca(Callback callback, Acesso acesso) 
    {
        this.acesso = acesso;
        this.callback = callback;
        // initComponents must run first, because iniciarTabela reads the model of the table that
        // initComponents creates.
        initComponents();
        iniciarTabela();
        txtBusca.setText("");
    }    
    /**
     * Runs each time the Cadastro tab's panel is shown. Any earlier forms are ended and removed
     * before a new one is built, so pnlCad holds only the form for the current selection.
     */
    private void exibirCadastroSelecao()
    {
        // With no row selected, the view goes back to the Listagem tab and the user is warned, so
        // the Cadastro tab is never left empty without notice.
        if (tblPrincipal.getSelectedRow() == -1)
        {
            jTabbedPane1.setSelectedIndex(0);
            Util.mensagemAlerta("Selecione um item!");
        }
        else
        {
            if (cad != null)
            {
                cad.finalizarTransacao();
                pnlCad.remove(cad);
            }
            if (cadAnula != null)
            {
                cadAnula.finalizarTransacao();
                pnlCad.remove(cadAnula);
            }
            // Column 0 of the model holds ID_LANCTO, which identifies the launch for both the type
            // lookup and the form.
            String id_lancto = Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 0));
            
            // A true result (type REO, or no row found) opens the launch form; any other type,
            // such as ROA, opens the annulment form. The first key element is passed with its SQL
            // quotes included.
            if (getTipoReceita(id_lancto)){        
                cad = new LanctoReceitaCad(acesso, new String [] { "'REO'", id_lancto });
                cad.somenteConsulta();
                pnlCad.add(cad, BorderLayout.CENTER);
                // The form is hidden and then shown again after being added, so it goes through a
                // full hide/show cycle inside pnlCad.
                cad.setVisible(false);
                cad.setVisible(true);
            }else{
                cadAnula = new LanctoReceitaAnulaCad(acesso, new String [] { "'ROA'", id_lancto });
                cadAnula.somenteConsulta();
                pnlCad.add(cadAnula, BorderLayout.CENTER);
                cadAnula.setVisible(false);
                cadAnula.setVisible(true);
            }
        }
    }
    /**
     * Returns true when the launch's TIPO is REO and false for any other stored type.
     * getMatrizPura returns a Vector of Object[] rows, so the first cell of the first row holds
     * TIPO.
     */
    private boolean getTipoReceita(String id){
        String sql = "select TIPO FROM CONTABIL_LANCTO_RECEITA where ID_LANCTO = "+id;
        Vector v = acesso.getMatrizPura(sql);
        if(v.size() > 0){
            return Util.extrairStr(((Object [])v.get(0))[0]).equals("REO");
        }
        // When no row matches the id, the result falls back to true, so the caller opens the
        // launch form.
        return true;
    }
    /**
     * Rebuilds the grid from the base query plus at most one condition chosen by the combo index.
     * An empty search text adds no condition and lists every REO and ROA launch. Rows are cleared
     * first, so an early return on invalid input leaves the grid empty.
     */
    private void preencherGrid()
    {
        String where = "";
        eddyModel.clearRows();
        // Combo indexes follow the order of the items in txtFiltrar: 0 ficha, 1 date, 2 revenue
        // name, 3 value, 4 account, 5 F.ID_APLICACAO, 6 L.ID_CONVENIO. Reordering the combo items
        // requires changing these branches to match.
        if (txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0)
        {
            // For example, typing "12a" with "Ficha Receita" selected returns here, and the grid
            // stays empty because it was already cleared.
            if (!Util.isInteger(txtBusca.getText())) return;
            where = " AND L.ID_FICHA = "+Util.parseSqlInt(txtBusca.getText());
        }
        else
        if (txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0)
            where = " AND L.DATA = "+Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        else
        if (txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0)
            where = " AND UPPER(R.NOME) LIKE "+Util.quotarStr(txtBusca.getText().toUpperCase()+"%");
        else
        if (txtFiltrar.getSelectedIndex() == 3 && txtBusca.getText().length() > 0)
        {
            // The value is first checked in SQL float form, then written into the condition after
            // conversion from Brazilian number format to Java's.
            if (!Util.isFloat(Util.parseSqlFloat(txtBusca.getText()))) return;
            where = " AND L.VALOR = "+Util.brToJavaFloat(txtBusca.getText());
        }
        else
        if (txtFiltrar.getSelectedIndex() == 4 && txtBusca.getText().length() > 0)
            where = " AND UPPER(C.ID_CONTA) LIKE "+Util.quotarStr(txtBusca.getText().toUpperCase()+"%");
        else
        if (txtFiltrar.getSelectedIndex() == 5 && txtBusca.getText().length() > 0)
            where = " AND UPPER(F.ID_APLICACAO) LIKE "+Util.quotarStr(txtBusca.getText().toUpperCase()+"%");
        else
        if (txtFiltrar.getSelectedIndex() == 6 && txtBusca.getText().length() > 0)
            where = " AND UPPER(L.ID_CONVENIO) LIKE "+Util.quotarStr(txtBusca.getText().toUpperCase()+"%");
        
        // The ordering is added after the filter, so results come sorted by launch date whichever
        // field was filtered.
        String sql = grid_sql + where + " order by L.DATA";

        System.out.println(sql);
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        // Raw database values are rewritten for display: column 1 holds the date in Brazilian
        // format, column 2 the ficha formatted with the "000" pattern, and column 6 the value in
        // Brazilian number format.
        for (int i = 0; i < eddyModel.getRowCount(); i++)
        {                         
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(1).getData()), i, 1);
            eddyModel.setValueAt(Util.formatar("000", eddyModel.getRow(i).getCell(2).getData()), i, 2);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(6).getData()), i, 6);
        }
    }
    private void iniciarTabela()
    {
        // Column order here must match the selected columns of grid_sql, since preencherGrid reads
        // cells by position (1 date, 2 ficha, 6 value).
        eddyModel = (EddyTableModel) tblPrincipal.getModel();        
            EddyTableModel.Column c = new EddyTableModel.Column(); c.setColumn("ID."); c.setAlign(SwingConstants.LEFT); c.setDataType(Types.INTEGER); eddyModel.addColumn(c);
            c = new EddyTableModel.Column(); c.setColumn("DATA"); c.setAlign(SwingConstants.LEFT); c.setDataType(Types.VARCHAR); eddyModel.addColumn(c);
            c = new EddyTableModel.Column(); c.setColumn("FICHA"); c.setAlign(SwingConstants.LEFT); c.setDataType(Types.VARCHAR); eddyModel.addColumn(c);
            c = new EddyTableModel.Column(); c.setColumn("APLICAÇÃO"); c.setAlign(SwingConstants.LEFT); c.setDataType(Types.VARCHAR); eddyModel.addColumn(c);
            c = new EddyTableModel.Column(); c.setColumn("DESCRIÇÃO"); c.setAlign(SwingConstants.LEFT); c.setDataType(Types.VARCHAR); eddyModel.addColumn(c);
            c = new EddyTableModel.Column(); c.setColumn("CONTA"); c.setAlign(SwingConstants.LEFT); c.setDataType(Types.VARCHAR); eddyModel.addColumn(c);
            c = new EddyTableModel.Column(); c.setColumn("VALOR"); c.setAlign(SwingConstants.RIGHT); c.setDataType(Types.NUMERIC); eddyModel.addColumn(c);            
        tblPrincipal.setModel(eddyModel);
            
        // One width per model column; the loop below indexes this array for every column, so
        // adding a column requires adding a width here.
        int [] tamanhoColunas = new int [] { 65, 85, 65, 85, 400, 400, 120 };

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
        {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
                    
        instalarListenersEditores();
    }
    /**
     * Both listeners have empty bodies, so key presses and clicks on the table take no action of
     * their own.
     */
    private void instalarListenersEditores()
    {
        tblPrincipal.addKeyListener(new java.awt.event.KeyAdapter() 
        {
            public void keyPressed(java.awt.event.KeyEvent evt) 
            {
            }
        });
        tblPrincipal.addMouseListener(new MouseAdapter() 
        {
            public void mouseClicked(MouseEvent evt) 
            {
            }
        });
    }
 
    /**
     * getParent() must return a container, so this panel has to have been added to one before it
     * is closed.
     */
    private void fechar()
    {
        // The panel is removed from its parent before the callback runs. Both the launch form and
        // the annulment form have their transactions ended here.
        getParent().remove(this);
        if (this.callback != null)
            this.callback.acao();
        // Each reference is set to null after its transaction ends, so the form is not ended a
        // second time by this method.
        if (cad != null) { cad.finalizarTransacao(); cad = null; }
        if (cadAnula != null) { cadAnula.finalizarTransacao(); cadAnula = null; }
    }
    
    
    private void initComponents() {//GEN-BEGIN:initComponents
        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        pnlCentro = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        btnFechar1 = new javax.swing.JButton();
        txtFiltrar = new javax.swing.JComboBox();
        txtBusca = new javax.swing.JTextField();
        btnFechar = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        scrlPlano = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        pnlCad = new javax.swing.JPanel();
        
        setLayout(new java.awt.BorderLayout());
        
        pnlTopo1.setBackground(new java.awt.Color(0, 102, 204)); // NOI18N
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));
        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel9.setForeground(new java.awt.Color(255, 255, 255)); // NOI18N
        jLabel9.setText("CONSULTA RECEITAS ORÇAMENTARIAS"); // NOI18N
        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(434, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );
        
        add(pnlTopo1, java.awt.BorderLayout.NORTH);
        
        pnlCentro.setBackground(new java.awt.Color(255, 255, 255)); // NOI18N
        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Filtrar:"); // NOI18N
        
        btnFechar1.setBackground(new java.awt.Color(218, 74, 56)); // NOI18N
        btnFechar1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        btnFechar1.setForeground(new java.awt.Color(255, 255, 255)); // NOI18N
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar"); // NOI18N
        btnFechar1.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar1.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar1.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });
        
        txtFiltrar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The order of these items fixes the indexes that preencherGrid tests.
        txtFiltrar.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Ficha Receita", "Data de Lançamento", "Descrição da Receita", "Valor", "Conta Bancária (Ficha)", "Fonte de Recurso", "Convênio" }));
        
        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Each released key goes to txtBuscaKeyReleased, which starts a search only on Enter.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });
        
        btnFechar.setBackground(new java.awt.Color(204, 204, 204)); // NOI18N
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnFechar.setMnemonic('F');
        btnFechar.setText("Fechar"); // NOI18N
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });
        
        scrlPlano.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Replaced in iniciarTabela by the same model instance once its columns are defined.
        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        tblPrincipal.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblPrincipal);
        
        jTabbedPane1.addTab("Listagem", scrlPlano);
        
        // Shown events on pnlCad come from switching to the Cadastro tab, which is what loads the
        // selected launch into a form.
        pnlCad.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                pnlCadComponentShown(evt);
            }
        });
        pnlCad.setLayout(new java.awt.BorderLayout());
        
        jTabbedPane1.addTab("Cadastro", pnlCad);
        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 670, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 220, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnFechar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 64, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, btnFechar1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel6)
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(btnFechar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                .addContainerGap())
        );
        
        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

    private void btnFechar1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnFechar1ActionPerformed
    {//GEN-HEADEREND:event_btnFechar1ActionPerformed
        // The button labelled Filtrar runs the same search as pressing Enter in the search field.
        preencherGrid();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnFecharActionPerformed
    {//GEN-HEADEREND:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void pnlCadComponentShown(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_pnlCadComponentShown
    {//GEN-HEADEREND:event_pnlCadComponentShown
        exibirCadastroSelecao();
    }//GEN-LAST:event_pnlCadComponentShown

    private void txtBuscaKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtBuscaKeyReleased
    {//GEN-HEADEREND:event_txtBuscaKeyReleased
        // Only Enter starts a search, so typing characters never queries the database.
        if (evt.getKeyChar() == '\n') preencherGrid();
    }//GEN-LAST:event_txtBuscaKeyReleased

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnFechar1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JPanel pnlCad;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    private javax.swing.JScrollPane scrlPlano;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JTextField txtBusca;
    private javax.swing.JComboBox txtFiltrar;
    // End of variables declaration//GEN-END:variables
    
}
