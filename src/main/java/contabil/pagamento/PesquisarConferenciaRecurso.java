/*
 * Builds, for the current órgão and exercício, a per-month reconciliation of bank balances by
 * account and resource, shown in a Swing table. Pressing Filtrar or Enter in the search field runs
 * preencherGrid. preencherGrid first empties CONTABIL_SALDO_RECURSO_TEMP and refills it through
 * alimentarTabelaTemp, one INSERT per query row, with salvarValorTemporario setting a single value
 * column chosen by a two-letter code. It then lists each distinct account and resource pair in
 * that table, and calcularValorInicial and calcularRecurso read the table back to fill the
 * opening, movement and final columns. The temporary table is the shared state between these
 * steps, so the fill must finish before the grid query runs.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;

/**
 * Panel holding the filter controls, the result table and the acesso used by every query; the
 * hotkey handlers come from HotkeyPanel, and only F12 does anything here.
 */
public class PesquisarConferenciaRecurso extends HotkeyPanel {
   /**
    * Lists each distinct account and resource pair in the temporary table. The zero columns only
    * give the grid its fourteen columns in the order iniciarTabela defines, and preencherGrid
    * overwrites them row by row. The órgão and exercício are fixed into this string when the panel
    * is constructed, while the other queries read Global on each call. GROUP BY and ORDER BY are
    * appended by preencherGrid after any filter condition.
    */
   private String grid_sql = "SELECT SR.ID_CONTA, SR.ID_RECURSO, 0 AS VL_INICIAL,\n" +
         "0 AS VL_RECEITA_ORCAMENTARIA, 0 AS VL_RECEITA_EXTRA,\n" +
         "0 AS VL_REDUTOR, 0 AS VL_PAGTO_ORCAMENTARIO,\n" +
         "0 AS VL_PAGTO_RESTO, 0 AS VL_PAGTO_EXTRA,\n" +
         "0 AS VL_RETENCAO, 0 AS VL_RECEITA_RETENCAO,\n" +
         "0 AS VL_ORIGEM, 0 AS VL_DESTINO,\n" +
         "0 AS VL_FINAL\n" +
         "FROM CONTABIL_SALDO_RECURSO_TEMP SR\n" +
         "WHERE SR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +"\n" +
         "AND SR.ID_EXERCICIO = " +Global.exercicio;


   /**
    * Key columns passed with chaveValor to ModeloAbstratoBusca.preencherGrid; they are the same
    * two columns the grid shows first.
    */
   private String[] chave = {"ID_CONTA","ID_RECURSO"};
   /**
    * Model behind tblPrincipal; column indexes 0 to 13 are the ones preencherGrid writes to.
    */
   private EddyTableModel eddyModel;

   private JTable tblPrincipal;
   /**
    * Replaced by a fresh Vector before every grid fill.
    */
   private Vector chaveValor = new Vector();


   /**
    * Supplies every statement and connection used here, so it must be set before any search runs.
    */
   private Acesso acesso;
   /**
    * Notified by fechar after the panel has removed itself; may be null.
    */
   private Callback callback;

   private JButton btnFechar;
   private JButton btnPesquisar;
   private javax.swing.JLabel jLabel6;
   private javax.swing.JLabel jLabel7;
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
   private javax.swing.JComboBox txtMes;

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
    * F12 mirrors the Fechar button and does nothing while that button is disabled.
    */
   protected void eventoF12() {
      if (btnFechar.isEnabled()) {
         fechar();
      }
   }

   /**
    * initComponents must run before iniciarTabela, because iniciarTabela places its own table into
    * the scrlPlano created there.
    */
   public PesquisarConferenciaRecurso(Callback callback, Acesso acessoEntrada) {
      this.acesso = acessoEntrada;
      this.callback = callback;
      initComponents();
      iniciarTabela();
      txtBusca.setText("");
   }

   /**
    * Rebuilds the grid for the month picked in txtMes. Example: choosing MARÇO gives index 2, so
    * mes is 3; the temporary table is filled with months 1 to 3, the Inicial column holds the net
    * balance of months 1 and 2, and each movement column holds month 3 only.
    */
   private void preencherGrid(){
      String filtrar = "";
      String filtro = "";
      String where = "";
      // Collapses the many single-value rows salvarValorTemporario writes for one pair into one
      // grid line.
      String groupBy = "\nGROUP BY SR.ID_CONTA, SR.ID_RECURSO";
      // The month combo is zero-based, so adding 1 turns JANEIRO into 1 and DEZEMBRO into 12.
      int mes = txtMes.getSelectedIndex() + 1;

      // Rows are cleared before the filter is checked, so a rejected account filter leaves an
      // empty grid.
      eddyModel.clearRows();
      // Index 0 of txtFiltrar is the bank account filter; an empty search field means no filter at
      // all.
      if(txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0){
         // The account text goes into the grid SQL unquoted, so a non-numeric value returns at
         // once, before the temporary table is touched.
         if(!Util.isInteger(txtBusca.getText())){
            return;
         }
         // C and R are the codes each fill method checks; filtrar left empty makes them all run
         // unfiltered.
         filtrar = "C";
         filtro = txtBusca.getText();
         where = "\nAND SR.ID_CONTA = " + txtBusca.getText();
      }
      else if(txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0){
         // Resource filter: the grid matches any stored resource containing the trimmed text,
         // while the fill methods receive the untrimmed text and compare it with equality, so only
         // exactly matching resources reach the table.
         filtrar = "R";
         filtro = txtBusca.getText();
         where = "\nAND SR.ID_RECURSO LIKE "+Util.quotarStr("%"+txtBusca.getText().trim()+"%");
      }

      // Must complete before the grid query below, which reads only what this call wrote.
      alimentarTabelaTemp(mes, filtrar, filtro);
      
      String sql = grid_sql + where + groupBy + "\nORDER BY SR.ID_CONTA, SR.ID_RECURSO";
      System.out.println(sql);
      // A new Vector per search, so keys from an earlier search are not carried over.
      chaveValor = new Vector();
      // Loads the pairs into eddyModel with zeros in the value columns; the loop below reads them
      // by row index and overwrites columns 2 to 13.
      ModeloAbstratoBusca.preencherGrid(acesso,eddyModel,sql,chave,chaveValor);
      String idRecurso;
      int idConta;
      for(int i = 0; i < eddyModel.getRowCount(); i++){
         // Columns 0 and 1 hold the pair's keys, which every lookup below uses.
         idConta = Util.extrairInteiro(eddyModel.getCellAt(i,0).getData());
         idRecurso = Util.extrairStr(eddyModel.getCellAt(i,1).getData());
         
         // Column 2 is the balance carried into the month; columns 3 to 12 are the chosen month's
         // totals, one temporary-table column each, in the same order as the headers.
         eddyModel.setValueAt(Util.parseSqlToBrFloat( calcularValorInicial(idConta, idRecurso, mes)),i,2);
         eddyModel.setValueAt(Util.parseSqlToBrFloat( calcularRecurso(idConta, idRecurso, mes, "VL_RECEITA_ORCAMENTARIA")),i,3);
         eddyModel.setValueAt(Util.parseSqlToBrFloat( calcularRecurso(idConta, idRecurso, mes, "VL_RECEITA_EXTRA")),i,4);
         eddyModel.setValueAt(Util.parseSqlToBrFloat( calcularRecurso(idConta, idRecurso, mes, "VL_REDUTOR")),i,5);
         eddyModel.setValueAt(Util.parseSqlToBrFloat( calcularRecurso(idConta, idRecurso, mes, "VL_PAGTO_ORCAMENTARIO")),i,6);
         eddyModel.setValueAt(Util.parseSqlToBrFloat( calcularRecurso(idConta, idRecurso, mes, "VL_PAGTO_RESTO")),i,7);
         eddyModel.setValueAt(Util.parseSqlToBrFloat( calcularRecurso(idConta, idRecurso, mes, "VL_PAGTO_EXTRA")),i,8);
         eddyModel.setValueAt(Util.parseSqlToBrFloat( calcularRecurso(idConta, idRecurso, mes, "VL_RETENCAO")),i,9);
         eddyModel.setValueAt(Util.parseSqlToBrFloat( calcularRecurso(idConta, idRecurso, mes, "VL_RECEITA_RETENCAO")),i,10);
         eddyModel.setValueAt(Util.parseSqlToBrFloat( calcularRecurso(idConta, idRecurso, mes, "VL_ORIGEM")),i,11);
         eddyModel.setValueAt(Util.parseSqlToBrFloat( calcularRecurso(idConta, idRecurso, mes, "VL_DESTINO")),i,12);
         
         
         //calcular saldo final
         BigDecimal inicial = new BigDecimal(Util.parseBrStrToDouble(eddyModel.getCellAt(i, 2).getData().toString()));
         // Values are read back from the formatted cell text, so the final column is computed from
         // the same figures the user sees.
         BigDecimal receitaOrc = new BigDecimal(Util.parseBrStrToDouble(eddyModel.getCellAt(i, 3).getData().toString()));
         BigDecimal receitaExtra = new BigDecimal(Util.parseBrStrToDouble(eddyModel.getCellAt(i, 4).getData().toString()));
         BigDecimal restituicao = new BigDecimal(Util.parseBrStrToDouble(eddyModel.getCellAt(i, 5).getData().toString()));
         BigDecimal pagtoOrc = new BigDecimal(Util.parseBrStrToDouble(eddyModel.getCellAt(i, 6).getData().toString()));
         BigDecimal pagtoResto = new BigDecimal(Util.parseBrStrToDouble(eddyModel.getCellAt(i, 7).getData().toString()));
         BigDecimal pagtoExtra = new BigDecimal(Util.parseBrStrToDouble(eddyModel.getCellAt(i, 8).getData().toString()));
         BigDecimal retencao = new BigDecimal(Util.parseBrStrToDouble(eddyModel.getCellAt(i, 9).getData().toString()));
         BigDecimal receitaRetencao = new BigDecimal(Util.parseBrStrToDouble(eddyModel.getCellAt(i, 10).getData().toString()));
         BigDecimal origem = new BigDecimal(Util.parseBrStrToDouble(eddyModel.getCellAt(i, 11).getData().toString()));
         BigDecimal destino = new BigDecimal(Util.parseBrStrToDouble(eddyModel.getCellAt(i, 12).getData().toString()));

         // BigDecimal keeps the additions exact once the doubles are converted.
         BigDecimal total = new BigDecimal(0);
         // Final adds opening, budget revenue, extra revenue, redutor, retention revenue and
         // incoming transfers, then subtracts the three payment kinds, retention and outgoing
         // transfers, the same signs calcularValorInicial uses. Example: opening 1000, budget
         // revenue 200, budget payment 150 and outgoing transfer 50 give 1000 + 200 − 150 − 50 =
         // 1000.
         total = total.add(inicial).add(receitaOrc).add(receitaExtra).add(restituicao).add(receitaRetencao).add(destino);
         total = total.subtract(pagtoOrc).subtract(pagtoResto).subtract(pagtoExtra).subtract(retencao).subtract(origem);
         // Column 13 is Final.
         eddyModel.setValueAt(Util.parseSqlToBrFloat(total),i,13);         
      }
   }

   /**
    * Defines the fourteen columns preencherGrid fills by index: 0 Banco, 1 Recurso, 2 Inicial, 3
    * to 12 the movements, 13 Final.
    */
   private void iniciarTabela() {
      tblPrincipal = new JTable();
      
      tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
      // Automatic resizing is off so the preferred widths set below hold and the table scrolls
      // horizontally.
      tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      // Takes the place of tblMain from initComponents as the table shown in scrlPlano.
      scrlPlano.setViewportView(tblPrincipal);
      scrlPlano.createHorizontalScrollBar();
      // A new model per panel, so the column list below is its only column setup.
      eddyModel = new EddyTableModel();
      EddyTableModel.Column coluna = new Column();
      //nome da coluna
      coluna.setColumn("Banco");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.VARCHAR);
      eddyModel.addColumn(coluna);

      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Recurso");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.VARCHAR);
      eddyModel.addColumn(coluna);

      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Inicial");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);

      
      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Receita Orç.");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);

      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Receita Extra");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);

      
      // Restituição/Fundeb displays VL_REDUTOR.
      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Restituição/Fundeb");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);
      
      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Pagto Orç.");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);

      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Pagto Resto");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);

      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Pagto Extra");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);

      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Retenção");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);

      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Receita de Retenção");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);

      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Origem");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);
      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Destino");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);
      coluna = new Column();
      //nome da coluna
      coluna.setColumn("Final");
      coluna.setAlign(javax.swing.SwingConstants.RIGHT);
      coluna.setDataType(Types.NUMERIC);
      eddyModel.addColumn(coluna);

      tblPrincipal.setModel(eddyModel);
      // Widths in pixels by column index; the loop is bounded by the model's column count, not by
      // this array's length.
      int[] tamanhoColunas = { 65, 80, 100,100, 100, 100, 100, 100, 100, 100,100, 100, 100, 100, 100};
      int colunas = tblPrincipal.getColumnModel().getColumnCount();
      for(int i = 0; i < colunas; i++){
         // Every column gets an EddyTableCellRenderer and its width from tamanhoColunas.
         tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
         tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth( tamanhoColunas[i]);
      }
      instalarListenersEditores();
   }

   private void instalarListenersEditores() {
      tblPrincipal.addKeyListener( new KeyAdapter() {
         public void keyPressed( KeyEvent evt ) {

         }
      });

      tblPrincipal.addMouseListener( new MouseAdapter() {
         public void mouseClicked( MouseEvent evt ) {

         }

      });
   }

   /**
    * Removes the panel from its container before notifying the callback, so the caller reacts
    * after the panel is gone.
    */
   private void fechar(){
      this.getParent().remove(this);
      if(callback != null){
         callback.acao();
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
      scrlPlano = new javax.swing.JScrollPane();
      tblMain = new javax.swing.JTable();
      jLabel6 = new javax.swing.JLabel();
      btnPesquisar = new javax.swing.JButton();
      txtFiltrar = new javax.swing.JComboBox();
      txtBusca = new javax.swing.JTextField();
      jScrollPane1 = new javax.swing.JScrollPane();
      jTable1 = new javax.swing.JTable();
      btnFechar = new javax.swing.JButton();
      txtMes = new javax.swing.JComboBox();
      jLabel7 = new javax.swing.JLabel();

      setLayout(new java.awt.BorderLayout());

      pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
      pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

      jLabel9.setFont(new java.awt.Font("Dialog", 1, 11));
      jLabel9.setForeground(new java.awt.Color(0, 102, 0));
      jLabel9.setText("Conferência de Recursos");

      jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
      jSeparator7.setForeground(new java.awt.Color(0, 102, 0));

      org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
      pnlTopo1.setLayout(pnlTopo1Layout);
      pnlTopo1Layout.setHorizontalGroup(
         pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 743, Short.MAX_VALUE)
         .add(pnlTopo1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jLabel9)
            .addContainerGap(591, Short.MAX_VALUE))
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

      scrlPlano.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      scrlPlano.setAutoscrolls(true);
      scrlPlano.setFont(new java.awt.Font("Dialog", 0, 11));

      tblMain.setFont(new java.awt.Font("Dialog", 0, 11));
      tblMain.setModel(new javax.swing.table.DefaultTableModel(
         new Object [][] {
            new Object[0],
            new Object[0],
            new Object[0],
            new Object[0],
            new Object[0],
            new Object[0],
            new Object[0],
            new Object[0],
            new Object[0],
            new Object[0],
            new Object[0]
         },
         new String [] {

         }
      ));
      tblMain.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
      tblMain.setCellSelectionEnabled(true);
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
      // Index 0 selects the bank account filter and index 1 the resource filter in preencherGrid.
      txtFiltrar.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Conta Bancária", "Recurso" }));

      txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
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

      txtMes.setFont(new java.awt.Font("Dialog", 0, 11));
      // The twelve entries are in calendar order, which preencherGrid relies on when it adds 1 to
      // the index.
      txtMes.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

      jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
      jLabel7.setText("Mês:");

      org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
      pnlCentro.setLayout(pnlCentroLayout);
      pnlCentroLayout.setHorizontalGroup(
         pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(pnlCentroLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
               .add(scrlPlano, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 719, Short.MAX_VALUE)
               .add(pnlCentroLayout.createSequentialGroup()
                  .add(jLabel6)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                  .add(18, 18, 18)
                  .add(jLabel7)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
               .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(jLabel7))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(scrlPlano, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
            .addContainerGap())
      );

      add(pnlCentro, java.awt.BorderLayout.CENTER);

   }// </editor-fold>//GEN-END:initComponents

   private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
      // Enter in the search field runs the same search as the Filtrar button; the null event is
      // never read.
      if(evt.getKeyChar() == KeyEvent.VK_ENTER){
         btnPesquisarActionPerformed(null);
      }
   }//GEN-LAST:event_txtBuscaKeyPressed

   private void btnPesquisarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPesquisarActionPerformed
      preencherGrid();
   }//GEN-LAST:event_btnPesquisarActionPerformed

private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
   fechar();
}//GEN-LAST:event_btnFecharActionPerformed

   /**
    * Refills the temporary table from scratch: clear it, load the opening balance, then every
    * month from 1 to meses, because calcularValorInicial needs the earlier months to carry the
    * balance forward. Example: meses 3 runs the monthly block three times, for months 1, 2 and 3.
    * Each step reports its own errors and returns, so later steps still run with whatever rows
    * were written.
    */
   private void alimentarTabelaTemp(int meses, String filtrar, String filtro){
      // Clearing first keeps rows from a previous search out of the sums.
      limparTabelaTemp();
      aberturaInicial(filtrar, filtro);


      // The month loop is inclusive, so the chosen month itself is also loaded.
      for(int i = 1 ; i <= meses ; i ++){
         //acumular receita orçamentária
         int mes = i;
         acumularReceitaOrcamentaria(mes,filtrar, filtro);

         //acumular receita extra
         acumularReceitaExtra(mes,filtrar, filtro);

         //acumular redutores FUNDEB e restituição
         acumularRedutores(mes,filtrar, filtro);

         //acumular pagamentos
         String tipoDespesa = "'EMO', 'EOA', 'SEO', 'SOA'"; //Pagamentos orçamentários
         // Each list is spliced as-is into an IN clause, so the codes must already be quoted and
         // comma-separated; PO, PR and PE choose the column salvarValorTemporario writes.
         acumularPagamentos(mes,filtrar, filtro, tipoDespesa, "PO");

         tipoDespesa = "'EMR', 'ERA', 'SER', 'SRA'"; //Pagamentos restos a pagar
         acumularPagamentos(mes,filtrar, filtro, tipoDespesa, "PR");

         tipoDespesa = "'EME', 'EEA', 'SEE', 'SEA'"; //Pagamentos extras
         acumularPagamentos(mes,filtrar, filtro, tipoDespesa, "PE");

         //acumular receitas de retenção recolhidas
         acumularReceitaRetencao(mes,filtrar, filtro);
         
         //Acumular transferências origem
         acumularTransfAutomaticaOrigem(mes, filtrar, filtro);
         // Outgoing transfers come from three sources: plain bank transfers, transfers split over
         // resource slots, and resource transfers; the first query excludes the rows the other two
         // read.
         acumularTransfManualOrigem(mes, filtrar, filtro);
         acumularTransfRecursoOrigem(mes, filtrar, filtro);

         //Acumular transferências destino
         acumularTransfAutomaticaDestino(mes, filtrar, filtro);
         acumularTransfManualDestino(mes, filtrar, filtro);
         acumularTransfRecursoDestino(mes, filtrar, filtro);
      }

   }

   /**
    * Deletes every row of the temporary table, with no órgão or exercício condition, before a new
    * fill.
    */
   private void limparTabelaTemp() {
      try{
         String sql = "DELETE FROM CONTABIL_SALDO_RECURSO_TEMP";
         EddyStatement stmt = acesso.createEddyStatement();
         stmt.executeUpdate(sql);
      }
      catch(Exception ex){
         // A failed delete is reported and the fill still goes on.
         Util.erro("Falha ao limpar tabela temporária.", ex);
      }
   }

   /**
    * Stores each opening balance of the exercício from CONTABIL_ABERTURA as an IN row in month 1.
    * Only plan accounts starting with 11 whose CONTA_CORRENTE is 2 count, and rows with
    * DESMEMBRADO set to anything but N or null are left out. The resource is the abertura's own
    * ID_APLICACAO or, when that is null, the bank account's ID_RECURSO.
    */
   private void aberturaInicial(String filtrar, String filtro) {
      try{
         String conta = "";
         String recurso = "";
         if (filtrar.equals("C")){
            conta = "AND A.ID_CONTA = "+Util.extrairInteiro(filtro);
         } else if (filtrar.equals("R")){
            // A filter beginning with 9 has that digit replaced by 0 before it is compared with
            // the source rows, since stored opening rows carry the 9 form. Example: 912345678
            // becomes 012345678. substring(1, 9) needs at least nine characters; a shorter filter
            // starting with 9 throws, and the catch below reports it with no opening rows stored.
            if (filtro.startsWith("9")){
               filtro = "0" + filtro.substring(1, 9);
            }
            recurso = "\nAND (COALESCE(A.ID_APLICACAO, C.ID_RECURSO) = "+Util.quotarStr(filtro)+")";
         }
         // The account filter is appended after the plan subquery's closing parenthesis, as its
         // own AND line.
         String sql ="SELECT A.ID_CONTA, COALESCE(A.ID_APLICACAO, C.ID_RECURSO) AS ID_RECURSO, A.VALOR FROM CONTABIL_ABERTURA A\n" +
"INNER JOIN CONTABIL_CONTA C ON A.ID_CONTA = C.ID_CONTA AND A.ID_ORGAO = C.ID_ORGAO\n" +
"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = A.ID_REGPLANO\n" +
"WHERE A.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+recurso+"\n" +
"AND (A.DESMEMBRADO = 'N' OR A.DESMEMBRADO IS NULL)\n" +
"AND A.ID_EXERCICIO = " +Global.exercicio+ "\n" +
"AND PC.ID_PLANO IN\n" +
"	(SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA\n" +
"		WHERE ID_EXERCICIO = " +Global.exercicio+ "\n" +
"               AND CONTA_CORRENTE = 2\n" +
"		AND ID_PLANO LIKE '11%')\n" +conta+"\n" +
"ORDER BY A.ID_CONTA";
         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
         while(rs.next()){
            // The opening balance is always stored under month 1, with the first character of
            // ID_RECURSO replaced by "9" and only characters 2 to 9 kept. A null or shorter
            // ID_RECURSO cannot take that form, so such a row is skipped and reading goes on.
            String idRecursoAbertura = rs.getString("ID_RECURSO");
            if(idRecursoAbertura == null || idRecursoAbertura.length() < 9){
               continue;
            }
            salvarValorTemporario(rs.getInt("ID_CONTA"), 1, "9"+idRecursoAbertura.substring(1, 9), rs.getDouble("VALOR"), "IN");
         }
      }
      catch(Exception ex){
         // Reading stops at the first error; rows already inserted stay in the table.
         Util.mensagemErro("Problema ao buscar abertura inicial."+ex.getMessage());
      }
   }

   /**
    * Sums one month's REO and ROA revenue entries per bank account and ficha aplicação, leaving
    * out account 0 and any ficha flagged REDUTOR or REDUTOR_FUNDEB, and stores each positive sum
    * as an RO row. All conditions sit in the inner join's ON clause, where they filter the same
    * rows a WHERE would.
    */
   private void acumularReceitaOrcamentaria(int mes, String filtrar, String filtro) {
      try{
         String conta = "";
         String recurso = "";
         if (filtrar.equals("C")){
            conta = "AND L.ID_CONTA = "+Util.extrairInteiro(filtro);
         } else if (filtrar.equals("R")){
            // The resource filter is compared with the ficha's ID_APLICACAO.
            recurso = "\nAND (R.ID_APLICACAO = "+Util.quotarStr(filtro)+")";
         }
         // The text after -- is an SQL comment running to the end of its line; recurso starts with
         // a newline so it is not swallowed, and conta sits inside the parentheses, giving for
         // example (L.ID_CONTA <> 0 AND L.ID_CONTA = 5).
         String sql = "SELECT L.ID_CONTA, R.ID_APLICACAO, SUM(L.VALOR) AS VALOR FROM CONTABIL_LANCTO_RECEITA L\n" +
 "INNER JOIN CONTABIL_FICHA_RECEITA R ON L.ID_FICHA = R.ID_FICHA AND L.ID_ORGAO = R.ID_ORGAO AND L.ID_EXERCICIO = R.ID_EXERCICIO\n" +
 "AND L.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+"\n" +
 "AND L.ID_EXERCICIO = " +Global.exercicio+ "\n" +
 "AND MONTH(L.DATA) = " +mes+ "\n" +
 "AND L.TIPO IN ('REO', 'ROA')\n"+
 "AND (L.ID_CONTA <> 0 "+conta+") --EXCLUIR BANCO CAIXA"+recurso+ "\n" +
 "AND (R.REDUTOR_FUNDEB = 'N' OR R.REDUTOR_FUNDEB IS NULL)\n" +
 "AND (R.REDUTOR = 'N' OR R.REDUTOR IS NULL)\n" +
 "GROUP BY L.ID_CONTA, R.ID_APLICACAO";
         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
         while(rs.next()){
             // Groups summing to zero or less are not stored; getDouble reads an SQL NULL as 0, so
             // a null sum is skipped as well.
             if(rs.getDouble("VALOR")>0)
                salvarValorTemporario(rs.getInt("ID_CONTA"), mes, rs.getString("ID_APLICACAO"), rs.getDouble("VALOR"), "RO");
         }

      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao buscar receita orçamentária."+ex.getMessage());
      }
   }
   /**
    * Same pattern for extra-budget revenue: REA and REE entries linked to a CONTABIL_FICHA_EXTRA
    * with TIPO_FICHA E, grouped by account and the extra ficha's resource, each positive sum
    * stored as RE.
    */
   private void acumularReceitaExtra(int mes, String filtrar, String filtro) {
      try{
         String conta = "";
         String recurso = "";
         if (filtrar.equals("C")){
            conta = "AND L.ID_CONTA = "+Util.extrairInteiro(filtro);
         } else if (filtrar.equals("R")){
            // The resource filter uses the extra ficha's ID_RECURSO.
            recurso = "\nAND (E.ID_RECURSO = "+Util.quotarStr(filtro)+")";
         }
         String sql = "SELECT L.ID_CONTA, E.ID_RECURSO, SUM(L.VALOR) AS VALOR FROM CONTABIL_LANCTO_RECEITA L\n" +
 "INNER JOIN CONTABIL_FICHA_EXTRA E ON L.ID_EXTRA = E.ID_EXTRA AND L.ID_ORGAO = E.ID_ORGAO AND L.ID_EXERCICIO = E.ID_EXERCICIO AND L.TIPO_FICHA = 'E'\n" +
 "AND L.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+"\n" +
 "AND L.ID_EXERCICIO = " +Global.exercicio+ "\n" +
 "AND MONTH(L.DATA) = " +mes+ "\n" +
 "AND L.TIPO IN ('REA', 'REE')\n"+
 "AND (L.ID_CONTA <> 0 "+conta+") --EXCLUIR BANCO CAIXA"+recurso+"\n" +
 "GROUP BY L.ID_CONTA, E.ID_RECURSO";
         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
         while(rs.next()){
            if(rs.getDouble("VALOR")>0)
               salvarValorTemporario(rs.getInt("ID_CONTA"), mes, rs.getString("ID_RECURSO"), rs.getDouble("VALOR"), "RE");
         }
      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao buscar receita extra."+ex.getMessage());
      }
   }
   /**
    * Sums one month's entries of fichas with REDUTOR_FUNDEB or REDUTOR set to S, with no TIPO
    * restriction, and stores them as RD. acumularReceitaOrcamentaria requires both flags to be N
    * or null, so no ficha is counted by both methods.
    */
   private void acumularRedutores(int mes, String filtrar, String filtro) {
      try{
         String conta = "";
         String recurso = "";
         if (filtrar.equals("C")){
            conta = "AND L.ID_CONTA = "+Util.extrairInteiro(filtro);
         } else if (filtrar.equals("R")){
            recurso = "\nAND (R.ID_APLICACAO = "+Util.quotarStr(filtro)+")";
         }
         // As in the budget revenue query, recurso begins with a newline so the -- comment does
         // not cover it.
         String sql =  "SELECT L.ID_CONTA, R.ID_APLICACAO, SUM(L.VALOR) AS VALOR FROM CONTABIL_LANCTO_RECEITA L\n" +
"INNER JOIN CONTABIL_FICHA_RECEITA R ON L.ID_FICHA = R.ID_FICHA AND L.ID_ORGAO = R.ID_ORGAO AND L.ID_EXERCICIO = R.ID_EXERCICIO\n" +
"AND L.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ "\n" +
"AND L.ID_EXERCICIO = " +Global.exercicio+ "\n" +
"AND MONTH(L.DATA) = " +mes+ "\n" +
"AND (L.ID_CONTA <> 0 "+conta+") --EXCLUIR BANCO CAIXA"+recurso+"\n" +
"AND (R.REDUTOR_FUNDEB = 'S' OR R.REDUTOR = 'S')\n" +
"GROUP BY L.ID_CONTA, R.ID_APLICACAO";
         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
         while(rs.next()){
            if(rs.getDouble("VALOR")>0)
               salvarValorTemporario(rs.getInt("ID_CONTA"), mes, rs.getString("ID_APLICACAO"), rs.getDouble("VALOR"), "RD");
         }
      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao buscar restituições."+ex.getMessage());
      }
   }
   /**
    * Sums one month's payments per account and resource for empenhos whose TIPO_DESPESA is in the
    * given list. The net VL_LIQUIDO goes under tipoPagto and VL_RETENCAO under RN, each only when
    * positive; each of the three calls per month adds its own RN rows, and the grid sums them
    * together.
    */
   private void acumularPagamentos(int mes, String filtrar, String filtro, String tipoDespesa, String tipoPagto){
      try{
         String conta = "";
         String recurso = "";         
         if (filtrar.equals("C")){
            conta = "AND P.ID_CONTA = "+Util.extrairInteiro(filtro);
         } else if (filtrar.equals("R")){
            // The resource filter compares the payment's own ID_RECURSO.
            recurso = "\nAND (P.ID_RECURSO = "+Util.quotarStr(filtro)+")";
         }
         String sql = "SELECT P.ID_CONTA, P.ID_RECURSO, SUM(P.VL_LIQUIDO) AS VALOR, SUM(P.VL_RETENCAO) AS RETENCAO FROM CONTABIL_PAGAMENTO P\n" +
                      "INNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                      "WHERE P.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ "\n" +
                      "AND P.ID_EXERCICIO = " +Global.exercicio+ "\n" +
                      "AND MONTH(P.DATA) = " +mes+ "\n" +
                      "AND (P.ID_CONTA <> 0 "+conta+") --EXCLUIR BANCO CAIXA"+recurso+"\n" +
                      "AND E.TIPO_DESPESA IN ("+tipoDespesa+")\n" +                      
                      "GROUP BY  P.ID_CONTA, P.ID_RECURSO";

         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
         while(rs.next()){
             // The two checks are independent, so a payment group can yield a value row, a
             // retention row, both or neither.
             if(rs.getDouble("VALOR")>0)
               salvarValorTemporario(rs.getInt("ID_CONTA"), mes, rs.getString("ID_RECURSO"), rs.getDouble("VALOR"), tipoPagto);
             if(rs.getDouble("RETENCAO")>0)
                salvarValorTemporario(rs.getInt("ID_CONTA"), mes, rs.getString("ID_RECURSO"), rs.getDouble("RETENCAO"), "RN");
         }
      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao buscar pagamento orçamentário."+ex.getMessage());
      }
   }
   /**
    * Records each bank transfer leaving this órgão in the month as an OR row at its full VALOR,
    * under the origin account's ID_RECURSO, one row per transfer since there is no GROUP BY.
    * Transfers with rows in CONTABIL_TRANSF_BANCARIA_APLICACAO are left to
    * acumularTransfManualOrigem. Transfers with an ID_TRANSF_RECURSO, or matching a resource
    * transfer on date, both accounts and total, are left out as well. Example: a 500 transfer is
    * skipped when a resource transfer on that date between the same accounts has items summing to
    * 500, and counted here if they sum to 499.
    */
   private void acumularTransfAutomaticaOrigem(int mes, String filtrar, String filtro){
      try{
         String conta = "";
         String recurso = "";
         
         if (filtrar.equals("C")){
            conta = "AND T.ID_CONTA_ORIGEM = "+Util.extrairInteiro(filtro);
         } else if (filtrar.equals("R")){
            // The resource filter applies to the origin account's ID_RECURSO, the same column the
            // row is stored under.
            recurso = "\nAND (CO.ID_RECURSO = "+Util.quotarStr(filtro)+")";
         }
         String sql ="SELECT T.ID_CONTA_ORIGEM, CO.ID_RECURSO, T.VALOR AS VALOR\n" +
"FROM CONTABIL_TRANSF_BANCARIA T\n" +
"INNER JOIN CONTABIL_CONTA CO ON CO.ID_CONTA = T.ID_CONTA_ORIGEM AND CO.ID_ORGAO = T.ID_ORIGEM\n" +
"WHERE T.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+"\n" +
"AND T.ID_ORIGEM = " +Util.quotarStr(Global.Orgao.id)+"\n" +
"AND T.ID_EXERCICIO = " +Global.exercicio+ "\n" +
"AND MONTH(T.DATA) = "+mes+"\n"+
"AND (T.ID_CONTA_ORIGEM <> 0 "+conta+") --EXCLUIR BANCO CAIXA"+recurso+"\n" +
"AND T.ID_TRANSFERE NOT IN \n" +
"	(SELECT TBA.ID_TRANSFERE\n" +
"		FROM CONTABIL_TRANSF_BANCARIA_APLICACAO TBA\n" +
"		WHERE TBA.ID_TRANSFERE = T.ID_TRANSFERE AND TBA.ID_ORGAO = T.ID_ORGAO\n" +
"		AND TBA.ID_EXERCICIO = T.ID_EXERCICIO\n" +
"	)\n" +
"AND (T.ID_TRANSF_RECURSO IS NULL AND T.ID_TRANSFERE NOT IN \n" +
"	(SELECT TR.ID_TRANSFERE\n" +
"		FROM CONTABIL_TRANSF_RECURSO TR\n" +
"		INNER JOIN CONTABIL_TRANSF_RECURSO_ITEM TRI ON TR.ID_TRANSFERE = TRI.ID_TRANSFERE\n" +
"		AND TR.ID_ORGAO = TRI.ID_ORGAO AND TR.ID_EXERCICIO = TRI.ID_EXERCICIO\n" +
"		WHERE TR.ID_EXERCICIO = T.ID_EXERCICIO\n" +
"		AND TR.ID_ORGAO = T.ID_ORGAO\n" +
"		AND TR.DATA = T.DATA\n" +
"		AND TR.ID_CONTA_ORIGEM = T.ID_CONTA_ORIGEM\n" +
"		AND TR.ID_CONTA_DESTINO = T.ID_CONTA_DESTINO\n" +
"		GROUP BY TR.ID_TRANSFERE\n" +
"		HAVING SUM(TRI.VALOR) = T.VALOR\n" +
"	))";

         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
         while(rs.next()){
            if(rs.getDouble("VALOR")>0)
               salvarValorTemporario(rs.getInt("ID_CONTA_ORIGEM"), mes, rs.getString("ID_RECURSO"), rs.getDouble("VALOR"), "OR");
         }
      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao buscar transferência automática."+ex.getMessage());
      }
   }
   /**
    * A split transfer keeps up to six resource and value pairs in the numbered ID_APLIC_ORIGEM and
    * VL_APLIC_ORIGEM columns. The loop runs one grouped query per slot and stores each positive
    * slot sum as OR under that slot's resource. Only transfers with
    * CONTABIL_TRANSF_BANCARIA_APLICACAO rows are read, because of the inner join.
    */
   private void acumularTransfManualOrigem(int mes, String filtrar, String filtro){
      try{                  
         String conta = "";
         String recurso = "";
         if (filtrar.equals("C")){
            conta = "\nAND TB.ID_CONTA_ORIGEM = "+Util.extrairInteiro(filtro);
         }
         // Slots 1 to 6 are queried separately because each slot is a different pair of columns.
         for(int i = 1 ; i <= 6 ; i ++){
            int num = i;
            // conta is built once because its column is the same for every slot; recurso is
            // rebuilt each pass because its column name changes with num.
            if (filtrar.equals("R")){
               recurso = "\nAND (TA.ID_APLIC_ORIGEM"+num+" = "+Util.quotarStr(filtro)+")";
            }
            
            String sql = "SELECT TB.ID_CONTA_ORIGEM, TA.ID_APLIC_ORIGEM"+num+" AS ID_RECURSO, SUM(TA.VL_APLIC_ORIGEM"+num+") AS VALOR\n" +
""
+ "FROM CONTABIL_TRANSF_BANCARIA TB\n" +
"INNER JOIN CONTABIL_TRANSF_BANCARIA_APLICACAO TA ON TA.ID_TRANSFERE = TB.ID_TRANSFERE\n" +
"AND TA.ID_ORGAO = TB.ID_ORGAO AND TA.ID_EXERCICIO = TB.ID_EXERCICIO\n" +
"WHERE TB.ID_EXERCICIO = " +Global.exercicio+ "\n" +
"AND TB.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+"\n" +
"AND TB.ID_ORIGEM = " +Util.quotarStr(Global.Orgao.id)+ "\n" +
"AND MONTH(TB.DATA) = "+mes+recurso+conta+ "\n"+
"GROUP BY TB.ID_CONTA_ORIGEM, TA.ID_APLIC_ORIGEM"+num;

            EddyConnection conexao = acesso.getEddyConexao();
            java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);         
             while(rs.next()){
               // A slot unused in every transfer of a group sums to NULL, which getDouble reads as
               // 0, so it is skipped.
               if(rs.getDouble("VALOR")>0)   
                  salvarValorTemporario(rs.getInt("ID_CONTA_ORIGEM"), mes, rs.getString("ID_RECURSO"), rs.getDouble("VALOR"), "OR");
            }
         }
      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao buscar transferência manual."+ex.getMessage());
      }
   }
   /**
    * Mirror of acumularTransfManualOrigem for transfers arriving at this órgão: the destination
    * account, the numbered ID_APLIC_DESTINO and VL_APLIC_DESTINO slots, and DE rows.
    */
   private void acumularTransfManualDestino(int mes, String filtrar, String filtro){
      try{
         String conta = "";
         String recurso = "";
         if (filtrar.equals("C")){
            conta = "\nAND TB.ID_CONTA_DESTINO = "+Util.extrairInteiro(filtro);
         }
         // Same six-slot loop as the origin side, with recurso rebuilt per slot.
         for(int i = 1 ; i <= 6 ; i ++){
            int num = i;

            if (filtrar.equals("R")){
               recurso = "\nAND (TA.ID_APLIC_DESTINO"+num+" = "+Util.quotarStr(filtro)+")";
            }
            String sql = "SELECT TB.ID_CONTA_DESTINO, TA.ID_APLIC_DESTINO"+num+" AS ID_RECURSO, SUM(TA.VL_APLIC_DESTINO"+num+") AS VALOR\n" +
""
+ "FROM CONTABIL_TRANSF_BANCARIA TB\n" +
"INNER JOIN CONTABIL_TRANSF_BANCARIA_APLICACAO TA ON TA.ID_TRANSFERE = TB.ID_TRANSFERE\n" +
"AND TA.ID_ORGAO = TB.ID_ORGAO AND TA.ID_EXERCICIO = TB.ID_EXERCICIO\n" +
"WHERE TB.ID_EXERCICIO = " +Global.exercicio+ "\n" +
"AND TB.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+"\n" +
"AND TB.ID_DESTINO = " +Util.quotarStr(Global.Orgao.id)+ "\n" +
"AND MONTH(TB.DATA) = "+mes+recurso+conta+ "\n"+
"GROUP BY TB.ID_CONTA_DESTINO, TA.ID_APLIC_DESTINO"+num;

            EddyConnection conexao = acesso.getEddyConexao();
            java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);         
            while(rs.next()){
               if(rs.getDouble("VALOR")>0)
               salvarValorTemporario(rs.getInt("ID_CONTA_DESTINO"), mes, rs.getString("ID_RECURSO"), rs.getDouble("VALOR"), "DE");
            }
         }
      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao buscar transferência manual."+ex.getMessage());
      }
   }
   /**
    * Derives the net amount of each resource transfer and stores the monthly sum per origin
    * account and resource as OR. The inner query takes the resource from the empenho's latest
    * payment, else its ordem de pagamento item, else its despesa ficha. It subtracts from the item
    * total the retentions on the empenho's latest liquidação, or those on the empenho with no
    * liquidação. Example: items totalling 1000 with retentions of 100 give 900; with no
    * liquidação, L is null, no retention matches and the full 1000 is kept.
    */
   private void acumularTransfRecursoOrigem(int mes, String filtrar, String filtro){
      try{
         String conta = "";
         String recurso = "";
         if (filtrar.equals("C")){
            conta = "\n\tAND TR.ID_CONTA_ORIGEM = "+Util.extrairInteiro(filtro);
         } else if (filtrar.equals("R")){
            // The filter repeats the COALESCE so it compares the same derived resource the query
            // groups by.
            recurso = "\n\tAND COALESCE(P.ID_RECURSO, OI.ID_RECURSO, D.ID_RECURSO) = "+Util.quotarStr(filtro);
         }
         // The inner grouping includes the liquidação and the transfer, so each transfer's
         // retention is subtracted once before the outer query sums per account and resource.
         String sql = "SELECT T.ID_CONTA_ORIGEM, T.ID_RECURSO, SUM(T.VALOR_LIQUIDO) AS VL_LIQUIDO FROM\n" +
"(\tSELECT COALESCE(P.ID_RECURSO, OI.ID_RECURSO, D.ID_RECURSO) AS ID_RECURSO, TR.ID_TRANSFERE,\n" +
"	TR.ID_CONTA_ORIGEM, TR.ID_CONTA_DESTINO,\n" +
"		SUM(TRI.VALOR) - (SELECT COALESCE(SUM(R.VALOR), 0.00) FROM CONTABIL_RETENCAO R\n" +
"		WHERE R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR (R.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
"		AND R.ID_LIQUIDACAO IS NULL)) AS VALOR_LIQUIDO\n" +
"	FROM CONTABIL_TRANSF_RECURSO TR\n" +
"	INNER JOIN CONTABIL_TRANSF_RECURSO_ITEM TRI ON TR.ID_TRANSFERE = TRI.ID_TRANSFERE\n" +
"	INNER JOIN CONTABIL_EMPENHO E ON TRI.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
"	LEFT JOIN CONTABIL_ORDEM_PAGTO OP ON TR.ID_ORDEM = OP.ID_ORDEM AND TR.ID_EXERCICIO = OP.ID_EXERCICIO\n" +
"		AND TR.ID_ORGAO = OP.ID_ORGAO\n" +
"	LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OP.ID_ORDEM = OI.ID_ORDEM AND OP.ID_EXERCICIO = OI.ID_EXERCICIO\n" +
"		AND OP.ID_ORGAO = OI.ID_ORGAO AND OI.ID_REGEMPENHO = TRI.ID_REGEMPENHO\n" +
"	LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO AND L.ID_LIQUIDACAO =\n" +
"		(SELECT MAX(CL.ID_LIQUIDACAO) FROM CONTABIL_LIQUIDACAO CL WHERE CL.ID_REGEMPENHO = E.ID_REGEMPENHO)\n" +
"	INNER JOIN CONTABIL_FICHA_DESPESA D ON D.ID_FICHA = E.ID_FICHA AND D.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"		AND E.ID_ORGAO = D.ID_ORGAO	AND TR.ID_ORGAO = TRI.ID_ORGAO AND TR.ID_EXERCICIO = TRI.ID_EXERCICIO\n" +
"    LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO AND P.ID_PAGTO =\n" +
"		(SELECT MAX(CP.ID_PAGTO) FROM CONTABIL_PAGAMENTO CP WHERE CP.ID_REGEMPENHO = E.ID_REGEMPENHO)\n" +
"   WHERE TR.ID_EXERCICIO = " +Global.exercicio+ "\n" +
"	AND TR.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ "\n" +
"	AND MONTH(TR.DATA) = "+mes+conta+recurso+"\n" +
"	GROUP BY L.ID_LIQUIDACAO, L.ID_REGEMPENHO, COALESCE(P.ID_RECURSO, OI.ID_RECURSO, D.ID_RECURSO),\n" +
"	TR.ID_TRANSFERE, TR.ID_CONTA_ORIGEM, TR.ID_CONTA_DESTINO\n" +
") AS T\n" +
"GROUP BY T.ID_CONTA_ORIGEM, T.ID_RECURSO";

         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql,false);
         while(rs.next()){
             // Only positive net amounts are stored, so a transfer fully offset by retentions adds
             // nothing.
             if(rs.getDouble("VL_LIQUIDO")>0)
               salvarValorTemporario(rs.getInt("ID_CONTA_ORIGEM"), mes, rs.getString("ID_RECURSO"), rs.getDouble("VL_LIQUIDO"), "OR");
         }
      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao buscar transferência de recursos origem."+ex.getMessage());
      }      
   }
   /**
    * Mirror of acumularTransfRecursoOrigem grouped by the destination account and stored as DE.
    * The inner query is the same, so a resource transfer counts as OR on its origin account and DE
    * on its destination.
    */
   private void acumularTransfRecursoDestino(int mes, String filtrar, String filtro){
       try {   
         String conta = "";
         String recurso = "";
         if (filtrar.equals("C")){
            conta = "\n\tAND TR.ID_CONTA_DESTINO = "+Util.extrairInteiro(filtro);
         } else if (filtrar.equals("R")){
            // Same derived-resource filter as the origin side.
            recurso = "\n\tAND COALESCE(P.ID_RECURSO, OI.ID_RECURSO, D.ID_RECURSO) = "+Util.quotarStr(filtro);
         }
         String sql = "SELECT T.ID_CONTA_DESTINO, T.ID_RECURSO, SUM(T.VALOR_LIQUIDO) AS VL_LIQUIDO FROM\n" +
"(\tSELECT COALESCE(P.ID_RECURSO, OI.ID_RECURSO, D.ID_RECURSO) AS ID_RECURSO, TR.ID_TRANSFERE,\n" +
"	TR.ID_CONTA_ORIGEM, TR.ID_CONTA_DESTINO,\n" +
"		SUM(TRI.VALOR) - (SELECT COALESCE(SUM(R.VALOR), 0.00) FROM CONTABIL_RETENCAO R\n" +
"		WHERE R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR (R.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
"		AND R.ID_LIQUIDACAO IS NULL)) AS VALOR_LIQUIDO\n" +
"	FROM CONTABIL_TRANSF_RECURSO TR\n" +
"	INNER JOIN CONTABIL_TRANSF_RECURSO_ITEM TRI ON TR.ID_TRANSFERE = TRI.ID_TRANSFERE\n" +
"	INNER JOIN CONTABIL_EMPENHO E ON TRI.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
"	LEFT JOIN CONTABIL_ORDEM_PAGTO OP ON TR.ID_ORDEM = OP.ID_ORDEM AND TR.ID_EXERCICIO = OP.ID_EXERCICIO\n" +
"		AND TR.ID_ORGAO = OP.ID_ORGAO\n" +
"	LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OP.ID_ORDEM = OI.ID_ORDEM AND OP.ID_EXERCICIO = OI.ID_EXERCICIO\n" +
"		AND OP.ID_ORGAO = OI.ID_ORGAO AND OI.ID_REGEMPENHO = TRI.ID_REGEMPENHO\n" +
"	LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO AND L.ID_LIQUIDACAO =\n" +
"		(SELECT MAX(CL.ID_LIQUIDACAO) FROM CONTABIL_LIQUIDACAO CL WHERE CL.ID_REGEMPENHO = E.ID_REGEMPENHO)\n" +
"	INNER JOIN CONTABIL_FICHA_DESPESA D ON D.ID_FICHA = E.ID_FICHA AND D.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"		AND E.ID_ORGAO = D.ID_ORGAO	AND TR.ID_ORGAO = TRI.ID_ORGAO AND TR.ID_EXERCICIO = TRI.ID_EXERCICIO\n" +
"    LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO AND P.ID_PAGTO =\n" +
"		(SELECT MAX(CP.ID_PAGTO) FROM CONTABIL_PAGAMENTO CP WHERE CP.ID_REGEMPENHO = E.ID_REGEMPENHO)\n" +
"   WHERE TR.ID_EXERCICIO = " +Global.exercicio+ "\n" +
"	AND TR.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ "\n" +
"	AND MONTH(TR.DATA) = "+mes+conta+recurso+"\n" +
"	GROUP BY L.ID_LIQUIDACAO, L.ID_REGEMPENHO, COALESCE(P.ID_RECURSO, OI.ID_RECURSO, D.ID_RECURSO),\n" +
"	TR.ID_TRANSFERE, TR.ID_CONTA_ORIGEM, TR.ID_CONTA_DESTINO\n" +
") AS T\n" +
"GROUP BY T.ID_CONTA_DESTINO, T.ID_RECURSO";

         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql,false);
         while(rs.next()){
             if(rs.getDouble("VL_LIQUIDO")>0)
               salvarValorTemporario(rs.getInt("ID_CONTA_DESTINO"), mes, rs.getString("ID_RECURSO"), rs.getDouble("VL_LIQUIDO"), "DE");
         }
      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao buscar transferência de recursos destino."+ex.getMessage());
      }
   }
   /**
    * Mirror of acumularTransfAutomaticaOrigem for transfers arriving at this órgão: it uses the
    * destination account and its ID_RECURSO, stores DE rows and applies the same exclusions of
    * split and resource-linked transfers.
    */
   private void acumularTransfAutomaticaDestino(int mes, String filtrar, String filtro){
      try{
         String conta = "";
         String recurso = "";
         if (filtrar.equals("C")){
            conta = "AND T.ID_CONTA_DESTINO = "+Util.extrairInteiro(filtro);
         } else if (filtrar.equals("R")){
            // The resource filter applies to the destination account's ID_RECURSO.
            recurso = "\nAND (CD.ID_RECURSO = "+Util.quotarStr(filtro)+")";
         }
         
         String sql ="SELECT T.ID_CONTA_DESTINO, CD.ID_RECURSO, T.VALOR AS VALOR\n" +
"FROM CONTABIL_TRANSF_BANCARIA T\n" +
"INNER JOIN CONTABIL_CONTA CD ON CD.ID_CONTA = T.ID_CONTA_DESTINO AND CD.ID_ORGAO = T.ID_DESTINO\n" +
"WHERE T.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+"\n" +
"AND T.ID_DESTINO = " +Util.quotarStr(Global.Orgao.id)+"\n" +
"AND T.ID_EXERCICIO = " +Global.exercicio+ "\n" +
"AND MONTH(T.DATA) = "+mes+"\n"+
"AND (T.ID_CONTA_DESTINO <> 0 "+conta+") --EXCLUIR BANCO CAIXA"+recurso+"\n" +
"AND T.ID_TRANSFERE NOT IN \n" +
"	(SELECT TBA.ID_TRANSFERE\n" +
"		FROM CONTABIL_TRANSF_BANCARIA_APLICACAO TBA\n" +
"		WHERE TBA.ID_TRANSFERE = T.ID_TRANSFERE AND TBA.ID_ORGAO = T.ID_ORGAO\n" +
"		AND TBA.ID_EXERCICIO = T.ID_EXERCICIO\n" +
"	)\n" +
"AND (T.ID_TRANSF_RECURSO IS NULL AND T.ID_TRANSFERE NOT IN \n" +
"	(SELECT TR.ID_TRANSFERE\n" +
"		FROM CONTABIL_TRANSF_RECURSO TR\n" +
"		INNER JOIN CONTABIL_TRANSF_RECURSO_ITEM TRI ON TR.ID_TRANSFERE = TRI.ID_TRANSFERE\n" +
"		AND TR.ID_ORGAO = TRI.ID_ORGAO AND TR.ID_EXERCICIO = TRI.ID_EXERCICIO\n" +
"		WHERE TR.ID_EXERCICIO = T.ID_EXERCICIO\n" +
"		AND TR.ID_ORGAO = T.ID_ORGAO\n" +
"		AND TR.DATA = T.DATA\n" +
"		AND TR.ID_CONTA_ORIGEM = T.ID_CONTA_ORIGEM\n" +
"		AND TR.ID_CONTA_DESTINO = T.ID_CONTA_DESTINO\n" +
"		GROUP BY TR.ID_TRANSFERE\n" +
"		HAVING SUM(TRI.VALOR) = T.VALOR\n" +
"	))";
         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
         while(rs.next()){
            if(rs.getDouble("VALOR")>0)
               salvarValorTemporario(rs.getInt("ID_CONTA_DESTINO"), mes, rs.getString("ID_RECURSO"), rs.getDouble("VALOR"), "DE");
         }
      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao buscar transferência automática."+ex.getMessage());
      }
   }
   /**
    * Sums one month's revenue entries tied to an empenho and stores them as RR against the bank
    * account of that empenho's latest payment, not an account on the entry. The resource is the
    * budget ficha's aplicação when TIPO_FICHA is O, else the extra ficha's resource. Budget fichas
    * flagged as redutores are left out, while entries with no budget ficha pass because the
    * redutor columns are then null.
    */
   private void acumularReceitaRetencao(int mes, String filtrar, String filtro){
      try{
         String conta = "";
         String recurso = "";
         if (filtrar.equals("C")){
            conta = "\nAND P.ID_CONTA = "+Util.extrairInteiro(filtro);
         } else if (filtrar.equals("R")){
            // The filter repeats the COALESCE so it matches the resource the rows are grouped and
            // stored under.
            recurso = "\nAND (COALESCE(R.ID_APLICACAO, EX.ID_RECURSO) = "+Util.quotarStr(filtro)+")";
         }String sql = "SELECT P.ID_CONTA, COALESCE(R.ID_APLICACAO, EX.ID_RECURSO) AS ID_RECURSO, SUM(L.VALOR) AS VALOR FROM CONTABIL_LANCTO_RECEITA L\n" +
"LEFT JOIN CONTABIL_FICHA_RECEITA R ON L.ID_FICHA = R.ID_FICHA AND L.ID_ORGAO = R.ID_ORGAO AND L.ID_EXERCICIO = R.ID_EXERCICIO AND R.TIPO_FICHA = 'O'\n" +
"LEFT JOIN CONTABIL_FICHA_EXTRA EX ON L.ID_EXTRA = EX.ID_EXTRA AND L.ID_ORGAO = EX.ID_ORGAO AND L.ID_EXERCICIO = EX.ID_EXERCICIO AND EX.TIPO_FICHA = 'E'\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_PAGAMENTO P ON L.ID_REGEMPENHO = P.ID_REGEMPENHO AND P.ID_PAGTO = \n" +
"	(SELECT MAX(CP.ID_PAGTO) FROM CONTABIL_PAGAMENTO CP WHERE CP.ID_REGEMPENHO = E.ID_REGEMPENHO)\n" +
"AND L.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+"\n" +
"AND L.ID_EXERCICIO = " +Global.exercicio+ "\n" +
"AND MONTH(L.DATA) = " +mes+conta+recurso+
"\nAND (R.REDUTOR_FUNDEB = 'N' OR R.REDUTOR_FUNDEB IS NULL)\n" +
"AND (R.REDUTOR = 'N' OR R.REDUTOR IS NULL)\n" +
"GROUP BY P.ID_CONTA, COALESCE(R.ID_APLICACAO, EX.ID_RECURSO)";

         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
         while(rs.next()){
            // Only positive sums are stored, as in the other fill methods.
            if(rs.getDouble("VALOR")>0)
               salvarValorTemporario(rs.getInt("ID_CONTA"), mes, rs.getString("ID_RECURSO"), rs.getDouble("VALOR"), "RR");
         }
      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao buscar receitas de retenção."+ex.getMessage());
      }
   }

   /**
    * Writes one new row per call and sets only the column chosen by tipoDado, so one account,
    * month and resource usually has many rows, and every reader sums them with COALESCE. Codes: IN
    * opening, RO and RE budget and extra revenue, RD redutor, PO, PR and PE payments, OR and DE
    * transfers out and in, RN retention, RR retention revenue.
    */
   private void salvarValorTemporario(int idConta, int mes, String recurso, double valor, String tipoDado) {
      try{         String campo = "";
         switch(tipoDado){
            case "IN":
               campo = "VL_INICIAL";
               break;
            case "RO":
               campo = "VL_RECEITA_ORCAMENTARIA";
               break;
            case "RE":
               campo = "VL_RECEITA_EXTRA";
               break;
            case "RD":
               campo = "VL_REDUTOR";
               break;
            case "PO":
               campo = "VL_PAGTO_ORCAMENTARIO";
               break;
            case "PR":
               campo = "VL_PAGTO_RESTO";
               break;
            case "PE":
               campo = "VL_PAGTO_EXTRA";
               break;
            case "OR":
               campo = "VL_ORIGEM";
               break;
            case "DE":
               campo = "VL_DESTINO";
               break;
            case "RN":
               campo = "VL_RETENCAO";
               break;
            case "RR":
               campo = "VL_RECEITA_RETENCAO";
               break;
            // Any other code leaves campo empty, which makes the INSERT invalid; the catch reports
            // it and no row is written.
            default:
               break;
         }
         Statement stmt = acesso.createEddyStatement();
         String sql = "INSERT INTO CONTABIL_SALDO_RECURSO_TEMP (ID_ORGAO, ID_EXERCICIO, ID_CONTA, MES, ID_RECURSO, "+campo+") " +
                      "VALUES("+Util.quotarStr(Global.Orgao.id)+", " +Global.exercicio+ ", "+idConta+", "+mes+", "+Util.quotarStr(recurso)+", "+valor+")";
         stmt.executeUpdate(sql);
         // Each insert is committed at once, one commit per stored value.
         stmt.getConnection().commit();
      }
      catch(Exception ex){
         Util.mensagemErro("Problema ao salvar valores na tabela temporária."+ex.getMessage());
      }
   }

   
   /**
    * For month 1 returns only the opening balance stored under month 1. For later months it
    * returns the net of every column over the earlier months, with the same signs as the final
    * column in preencherGrid. Example: mes 3 reads months 1 and 2; opening 1000, month 1 budget
    * revenue 200 and month 2 budget payment 300 give 1000 + 200 − 300 = 900.
    */
   public double calcularValorInicial(int idConta, String idRecurso, int mes){
      String sqlMes;
      String sqlCampos;
      // Month 1 has no earlier months, so only the opening balance applies.
      if(mes == 1){
         sqlMes = "\nAND SA.MES = "+mes;
         sqlCampos = "SUM(COALESCE(SA.VL_INICIAL,0))";
      }
      else{
         // MES below the chosen month includes month 1, so the opening balance is part of this sum
         // too.
         sqlMes = "\nAND SA.MES < "+mes;
         sqlCampos = "SUM(COALESCE(SA.VL_INICIAL,0)) + SUM(COALESCE(SA.VL_RECEITA_ORCAMENTARIA, 0)) + SUM(COALESCE(SA.VL_RECEITA_EXTRA,0))\n" +
         "+ SUM(COALESCE(SA.VL_REDUTOR,0)) - SUM(COALESCE(SA.VL_PAGTO_ORCAMENTARIO,0)) - SUM(COALESCE(SA.VL_PAGTO_RESTO,0))\n" +
         "- SUM(COALESCE(SA.VL_PAGTO_EXTRA,0)) - SUM(COALESCE(SA.VL_RETENCAO,0)) + SUM(COALESCE(SA.VL_RECEITA_RETENCAO,0))\n" +
         "- SUM(COALESCE(SA.VL_ORIGEM,0)) + SUM(COALESCE(SA.VL_DESTINO,0))";
      }
      try{
         String sql =   "SELECT SA.ID_CONTA, SA.ID_RECURSO, " +sqlCampos+" AS SALDO\n" +
"FROM CONTABIL_SALDO_RECURSO_TEMP SA\n" +
"WHERE SA.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ "\n" +
"AND SA.ID_EXERCICIO = " +Global.exercicio+ "\n" +
"AND SA.ID_CONTA = " +idConta+"\n"+
"AND SA.ID_RECURSO = " +Util.quotarStr(idRecurso)+ sqlMes+"\n" +
"GROUP BY SA.ID_CONTA,SA.ID_RECURSO";
         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
         // A pair with no rows before the month forms no group and returns 0.
         if(!rs.next()){
            return 0.0;
         }
         else{
            return rs.getDouble("SALDO");
         }
      }
      catch(Exception ex){
         // Errors show a message and count as 0, so the rest of the row is still filled.
         Util.mensagemErro("Problema ao calcular saldo inicial."+ex.getMessage());
         return 0.0;
      }
   }
   /**
    * Sums one value column for a single account, resource and month. campo is placed in the SQL as
    * a column name, so it must be one of the temporary table's value columns. A pair with no rows
    * in that month returns 0, as happens when all its movement falls in earlier months.
    */
   public double calcularRecurso(int idConta, String idRecurso, int mes, String campo){
      try{
         // COALESCE turns a column that is null in every row of the group into 0, since each row
         // carries only one value column.
         String sql = "SELECT COALESCE(SUM(SR."+campo+"),0) AS SALDO\n" +
 "FROM CONTABIL_SALDO_RECURSO_TEMP SR\n" +
 "WHERE SR.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ "\n" +
 "AND SR.ID_EXERCICIO = " +Global.exercicio+ "\n" +
 "AND SR.ID_CONTA = " +idConta+ "\n" +
 "AND SR.ID_RECURSO = " +Util.quotarStr(idRecurso)+ "\n" +
 "AND SR.MES = " +mes+ "\n" +
 "GROUP BY SR.ID_CONTA, SR.ID_RECURSO\n" +
 "ORDER BY SR.ID_CONTA, SR.ID_RECURSO";

         EddyConnection conexao = acesso.getEddyConexao();
         java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
         if(!rs.next()){
            return 0.0;
         }
         else{
            return rs.getDouble("SALDO");
         }
      }
      catch(Exception ex){
         // As in calcularValorInicial, a failure is shown and treated as 0.
         Util.mensagemErro("Problema ao calcular recurso."+ex.getMessage());
         return 0.0;
      }
   }

}
