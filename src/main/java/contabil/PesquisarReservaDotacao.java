/*
 * Queries the reservation items of the current exercise and organ and lists them in a read-only
 * grid, filtered by ficha or processo and by active flag. The constructor builds the Swing
 * components and then replaces the table's placeholder model with a fifteen-column EddyTableModel.
 * The Filtrar button, or Enter in the search field, calls preencherGrid: it appends filters to the
 * fixed query, lets ModeloAbstratoBusca fill the model, then turns raw column values into display
 * dates, booleans, labels and money. Fechar, or F12, detaches the panel from its parent and then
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PesquisarReservaDotacao extends HotkeyPanel
{
    //<editor-fold defaultstate="collapsed" desc="Variaveis">
    
    private String[] chave = {"ID_RESERVA_ITEM"};
    /**
     * Holds the grid's rows. It is created in iniciarTabela, so the constructor must call that
     * before any query; preencherGrid clears it and refills it on each search.
     */
    private EddyTableModel eddyModel;
    /**
     * Passed with chave to ModeloAbstratoBusca on each query; preencherGrid assigns a fresh Vector
     * each time so values from an earlier search are not reused.
     */
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    /**
     * May be null; fechar calls it only when one was supplied.
     */
    private Callback callback;
    /**
     * The SELECT order fixes every column index used in preencherGrid and iniciarTabela: 0
     * reservation, 1 ficha, 2 processo, 3 ativo, 4 tipo, 5 item date, 6 and 7 the two COALESCE
     * dates, 8 expense, 9 deduz, 10–13 amounts, 14 accounting date, 15 item id. Each COALESCE
     * takes the licitação process date for the same processo and exercise and falls back to the
     * reservation's own date when there is none. The LEFT JOIN keeps items that have no expense
     * row. Global values are read once, when the field initialises at construction, so they stay
     * fixed for the panel's lifetime.
     */
    private final String gridSql = "SELECT R.ID_RESERVA,\n" +
"I.ID_FICHA,\n" +
"R.PROCESSO,\n" +
"I.ATIVO,\n" +
"R.TIPO,\n" +
"I.DATA,\n" +
"\n" +
"COALESCE((SELECT LP.DT_HOMOLOGACAO\n" +
"FROM LICITACAO_PROCESSO LP\n" +
"WHERE LP.PROCESSO = R.PROCESSO\n" +
"and lp.id_exercicio = r.id_exercicio), R.DT_ADJUDICA),\n" +
"\n" +
"COALESCE(\n" +
"(SELECT LP.DT_CANCELA\n" +
"FROM LICITACAO_PROCESSO LP\n" +
"WHERE LP.PROCESSO = R.PROCESSO\n" +
"and lp.id_exercicio = r.id_exercicio), R.DT_CANCELAMENTO),\n" +
"\n" +
"D.ID_DESPESA || ' - ' || D.NOME,\n" +
"I.DEDUZ,\n" +
"I.VL_MES,\n" +
"I.VALOR,\n" +
"I.VL_ADJUDICA,\n" +
"I.VL_EMPENHADO,\n" +
"I.DT_CONTABILIZACAO,\n" +
"I.ID_RESERVA_ITEM\n" +
"FROM CONTABIL_RESERVA2 R\n" +
"INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = R.ID_RESERVA\n" +
"LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = I.ID_REGDESPESA\n" +
"WHERE R.ID_EXERCICIO = " + Global.exercicio + "\n" +
"AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="Teclas de Atalho Tela">
    
    @Override
    protected void eventoF3() 
    {
       
    }

    @Override
    protected void eventoF4() 
    {
       
    }

    @Override
    protected void eventoF5() 
    {
        
    }
    
    @Override
    protected void eventoF7() 
    {
       
    }

    @Override
    protected void eventoF8() 
    {
       
    }

    @Override
    protected void eventoF12() 
    {
        // The hotkey closes the panel only while the Fechar button is enabled, so it matches the
        // button's availability.
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }
    
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="Funções">
    
    private void preencherGrid()
    {
        // Starts empty, so a blank search box adds no ficha or processo condition and only the
        // checkbox filters, if any, apply.
        String where = "";
        
        // Rows are cleared before validation, so a rejected search leaves the grid empty instead
        // of showing the previous results.
        eddyModel.clearRows();
        
        // Index 0 of txtFiltrar is Ficha and index 1 is Processo, fixed by the combo model built
        // in initComponents. For Ficha the text must be an integer: "12a" returns here with an
        // empty grid, while "12" adds "AND I.ID_FICHA = 12".
        if (txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0) {
            if (!Util.isInteger(txtBusca.getText())) {
                return;
            }
            where = " AND I.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        }else if (txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0) {
            where = " AND R.PROCESSO = " + Util.quotarStr(txtBusca.getText());
        }
        
        // With both boxes ticked the two conditions exclude each other and no rows come back. With
        // neither ticked, items in both states are listed.
        if (chkAtivo.isSelected()) {
            where += " and I.ATIVO = 'S'";
        }
        if (chkInativo.isSelected()) {
            where += " and I.ATIVO = 'N'";
        }
        
        // The filters attach after gridSql's WHERE, so each must begin with AND. The ordering
        // keeps items of the same reservation together.
        String sql = gridSql + where + " order by R.ID_RESERVA";
        // Writes the final statement to standard output before it runs.
        System.out.println(sql);
        chaveValor = new Vector();
        
        // Fills eddyModel with the query's rows; chave names ID_RESERVA_ITEM, the last selected
        // column, which has no visible column in the grid.
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        
        // The conversion has to run after the fill, because it reads each cell's raw SQL value and
        // writes the display value back in place. The indices follow gridSql's select order.
        for(int i = 0; i < eddyModel.getRowCount(); i++)
        {
            // Columns 5, 6, 7 and 14 hold dates; each is rewritten from SQL form into the
            // Brazilian date format.
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(5).getData()), i, 5);
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(6).getData()), i, 6);
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(7).getData()), i, 7);
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(14).getData()), i, 14);
            // Ativo (3) and Deduz (9) become true only for "S" and false for any other value.
            // iniciarTabela gives these two columns the Boolean renderer, so they appear as check
            // boxes.
            if (eddyModel.getRow(i).getCell(3).getData().toString().equals("S")) { eddyModel.setValueAt(true, i, 3); }else { eddyModel.setValueAt(false, i, 3); }
            if (eddyModel.getRow(i).getCell(9).getData().toString().equals("S")) { eddyModel.setValueAt(true, i, 9); }else { eddyModel.setValueAt(false, i, 9); }
            // A tipo of "0" is shown as "Preempenho" and any other value as "Sem Preempenho".
            if (eddyModel.getRow(i).getCell(4).getData().toString().equals("0")) { eddyModel.setValueAt("Preempenho", i, 4); }else { eddyModel.setValueAt("Sem Preempenho", i, 4); }
            // Columns 10 to 13 are monetary values, reformatted from SQL numbers into Brazilian
            // decimal text.
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(10).getData()), i, 10);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(11).getData()), i, 11);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(12).getData()), i, 12);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(13).getData()), i, 13);
        }
        
    }
    
    // Alinhamento: 0 = centro, 2 = esquerda, 4 = direita; tipos seguem java.sql.Types
    private void iniciarTabela()
    {
        // The columns added below, in order, must line up with gridSql's first fifteen select
        // items. The sixteenth, the item key, gets no column.
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        
        c.setColumn("ID Reserva");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.INTEGER);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.INTEGER);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Processo");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Ativo");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.BOOLEAN);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Tipo");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Dt Reserva");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Dt Adjudica");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Dt Cancelamento");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Subelemento");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
                
        c = new EddyTableModel.Column();
        c.setColumn("Deduz");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.BOOLEAN);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl Mês");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl Reserva");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl Adjudica");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl Empenhado");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Data Contab.");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        
        // This replaces the empty placeholder model set in initComponents, so it has to run after
        // initComponents has created tblPrincipal.
        tblPrincipal.setModel(eddyModel);
        // There is one width per column. The loop runs to the column model's count, so this array
        // needs at least as many entries as there are columns.
        int[] tamanhoColunas = {65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65};
        for(int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
        {
            // Every column first gets the EddyTableCellRenderer; the branch below then replaces it
            // for the two boolean columns.
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            
            // Columns 3 and 9 use the table's default Boolean renderer so the true and false
            // values written by preencherGrid appear as check boxes.
            if (i == 3) {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            }else if (i == 9) {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            }
        }
        
    }
    
    
    
    private void fechar()
    {
        // The panel is removed from its container first; the callback runs after removal so the
        // caller sees the panel already detached.
        this.getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }
    
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="Configurações Iniciais">
    
    public PesquisarReservaDotacao(Callback callback, Acesso acesso) 
    {
        // The fields are stored before the components are built. iniciarTabela follows
        // initComponents because it needs tblPrincipal.
        this.acesso = acesso;
        this.callback = callback;
        
        initComponents();
        
        iniciarTabela();
        // Starts with an empty search box; no query runs until the user asks for one.
        txtBusca.setText("");
    }
    
    //</editor-fold>
    
    
    @SuppressWarnings("unchecked")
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
    chkAtivo = new JCheckBox();
    chkInativo = new JCheckBox();
    jScrollPane1 = new JScrollPane();
    tblPrincipal = new JTable();

    setLayout(new BorderLayout());

    // Blue title bar with white bold text, placed at the top of the BorderLayout.
    pnlTopo1.setBackground(new Color(0, 102, 204));
    pnlTopo1.setPreferredSize(new Dimension(100, 23));

    jLabel9.setFont(new Font("Dialog", 1, 11));
    jLabel9.setForeground(new Color(255, 255, 255));
    jLabel9.setText("CONSULTA RESERVA DE DOTAÇÃO");

    GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
    pnlTopo1.setLayout(pnlTopo1Layout);
    pnlTopo1Layout.setHorizontalGroup(
      pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlTopo1Layout.createSequentialGroup()
        .addContainerGap()
        .add(jLabel9)
        .addContainerGap(673, Short.MAX_VALUE))
    );
    pnlTopo1Layout.setVerticalGroup(
      pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jLabel9, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
    );

    add(pnlTopo1, BorderLayout.NORTH);

    pnlCentro.setBackground(new Color(255, 255, 255));

    jLabel6.setFont(new Font("Dialog", 0, 11));
    jLabel6.setText("Filtrar:");

    // This button, labelled Filtrar, triggers the search; btnFechar below closes the screen.
    btnFechar1.setBackground(new Color(218, 74, 56));
    btnFechar1.setFont(new Font("Dialog", 1, 11));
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

    txtFiltrar.setFont(new Font("Dialog", 0, 11));
    // The order of these items defines the indices that preencherGrid checks: 0 filters by ficha,
    // 1 by processo.
    txtFiltrar.setModel(new DefaultComboBoxModel<>(new String[] { "Ficha", "Processo" }));

    txtBusca.setFont(new Font("Dialog", 0, 11));
    // Key releases in the search box are forwarded so Enter can start a search without the button.
    txtBusca.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        txtBuscaKeyReleased(evt);
      }
    });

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

    chkAtivo.setBackground(new Color(255, 255, 255));
    chkAtivo.setFont(new Font("Dialog", 0, 11));
    chkAtivo.setText("Somente Ativo");

    chkInativo.setBackground(new Color(255, 255, 255));
    chkInativo.setFont(new Font("Dialog", 0, 11));
    chkInativo.setText("Somente Inativo");

    // This empty model is only a placeholder. iniciarTabela replaces it with eddyModel right after
    // construction.
    tblPrincipal.setModel(new DefaultTableModel(
      new Object [][]{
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
    // One horizontal row holds the label, filter combo, search box, both buttons and both
    // checkboxes, with the table's scroll pane below taking the remaining width.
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
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(chkAtivo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(chkInativo)
            .add(0, 58, Short.MAX_VALUE)))
        .addContainerGap())
    );
    // The controls share one line along the baseline, and the scroll pane below grows with the
    // panel's height.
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
            .add(btnFechar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(chkAtivo)
            .add(chkInativo)))
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
        .addContainerGap())
    );

    add(pnlCentro, BorderLayout.CENTER);
  }// </editor-fold>//GEN-END:initComponents

    private void btnFechar1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnFechar1ActionPerformed
    {//GEN-HEADEREND:event_btnFechar1ActionPerformed
        // Runs the search with the current combo choice, text and checkboxes.
        preencherGrid();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    private void btnFecharActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnFecharActionPerformed
    {//GEN-HEADEREND:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void txtBuscaKeyReleased(KeyEvent evt)//GEN-FIRST:event_txtBuscaKeyReleased
    {//GEN-HEADEREND:event_txtBuscaKeyReleased
        // Only Enter starts a search; other keys just edit the text.
        if (evt.getKeyChar() == '\n') {
            preencherGrid();
        }
    }//GEN-LAST:event_txtBuscaKeyReleased

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton btnFechar;
  /**
   * This is the Filtrar button, wired to btnFechar1ActionPerformed.
   */
  private JButton btnFechar1;
  private JCheckBox chkAtivo;
  private JCheckBox chkInativo;
  private JLabel jLabel6;
  private JLabel jLabel9;
  private JScrollPane jScrollPane1;
  private JPanel pnlCentro;
  private JPanel pnlTopo1;
  private JTable tblPrincipal;
  private JTextField txtBusca;
  /**
   * Raw combo box; only its selected index is read, never the item text.
   */
  private JComboBox txtFiltrar;
  // End of variables declaration//GEN-END:variables
}
