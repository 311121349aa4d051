/*
 * Shows a modal dialog that lists, for one revenue ficha, each date on which revenue was posted
 * under the same eight-character revenue code. For each date it shows the posted total minus what
 * was already restituted against that date, and the user ticks dates and adjusts the amounts to
 * restitute. The constructor fills the header fields, then iniciarTabela builds the table model
 * and calls preencherTab, which runs two queries and merges them by date text. Pressing OK, F5 or
 * Enter turns every ticked row into a Restituicao and hands the list to the Callback; closing the
 * window without OK hands it null. The supplier fields look suppliers up by code as keys are
 * released and by name when focus leaves.
 */
package contabil.receita;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.EddyStatement;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;
import comum.cadastro.fornecedor.FornecedorCad;

import contabil.Global;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.ModeloTeclasPadrao;
import eddydata.modelo.tabela.StatusTabela;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Responsável por selecionar a data de referência da receita para lançar nesta
 * nova data a restituição da mesma.
 *
 */
public class DlgRestituicaoDtReferencia extends HotkeyDialog {

  /**
   * Notified by btnOkActionPerformed with the ticked rows, or by formWindowClosed with null when
   * the dialog closes without OK.
   */
  private Callback callback;
  /**
   * Set to true by btnOkActionPerformed before disposing, so that formWindowClosed, which runs
   * after the dispose, does not also report a cancel with null.
   */
  private boolean ok = false;
  /**
   * The model actually shown in tblPrincipal: column 0 tick box, 1 date, 2 editable value to
   * restitute, 3 available balance. iniciarTabela and btnOkActionPerformed use these indexes
   * directly, so a change in column order must be made in both.
   */
  private EddyTableModel dadosMaterial = new EddyTableModel();
  /**
   * Scratch reference to the row being set up in the loop at the end of iniciarTabela.
   */
  private EddyTableModel.Row linhaEdicao;
  /**
   * Check box used as the cell editor for column 0.
   */
  private final JCheckBox chkDt = new JCheckBox();
  private int posicaoEdicao = -1;
  private final EddyNumericField edtValorSaldo = new EddyNumericField();
  /**
   * Captured from tblPrincipal in the constructor before iniciarTabela replaces the model, so it
   * refers to the designer's empty DefaultTableModel rather than dadosMaterial.
   */
  private DefaultTableModel mdl;
  private final EddyNumericField edtValor = new EddyNumericField();
  private ModeloTeclasPadrao mdlTeclas;
  protected String id_orgao;
  /**
   * Used for the ficha lookups in preencherTab and by isFichaRestituicaoAnoAnterior.
   */
  protected EddyConnection transacao;
  /**
   * Parallel lists filled in row order by preencherTab: the java.sql.Date of each row here, and
   * its net value in chavesVlSaldo.
   */
  private ArrayList chavesDatas = new ArrayList(300);
  private ArrayList chavesVlSaldo = new ArrayList(300);
  /**
   * Starts true when the caller passes a supplier code; the lookup methods update it, and
   * txtCodFornecedorFocusLost clears both supplier fields while it is false.
   */
  private boolean fornecedor_encontrado = false;  //Encontrou algum fornecedor para essa ficha
  private String condExtra;

  /**
   * Supplies the connection for the preencherTab queries and for the supplier lookups.
   */
  private Acesso acesso;
  String key;
  /**
   * Combo of reference dates: preencherTab adds a blank CampoValor first, then one entry per date
   * built from the date text and the net value; isFichaRestituicaoAnoAnterior resets it to just
   * the blank entry.
   */
  final JComboBox edtDtReferencia = new JComboBox();
  /**
   * Net value per date text, as computed in preencherTab.
   */
  Map<String, Double> valorRestituicaoDia = new HashMap();
  /**
   * Sum already recorded in CONTABIL_RESTITUICAO_ITEM for the ficha, keyed by the date text from
   * Util.extrairStr. preencherTab looks it up through the same conversion, so the keys line up.
   */
  Map<String, Double> receitaAnulada = new HashMap();
  Map<String, Double> receitaAnuladaDia = new HashMap();
  Map<String, Double> valorRestituidoLinha = new HashMap();
  Map<String, Double> valorRestituidoChave = new HashMap();

  /**
   * One ticked row returned to the caller: dt_referencia is the text of column 1, vl_saldo the
   * balance in column 3 and vl_restituido the possibly edited value in column 2. The document and
   * supplier fields are copied from the header, the same for every row.
   */
  public class Restituicao {

    public String dt_referencia;
    public Double vl_saldo;
    public String documento;
    public String cod_credor;
    public String credor;
    public Double vl_restituido;
  }

  /**
   * Implemented by the caller. acao receives a non-empty list when OK is pressed with at least one
   * ticked row, and null when OK is pressed with none ticked or the window closes without OK.
   */
  public static abstract class Callback {

    public abstract void acao(ArrayList<Restituicao> restituicoes);

  }

  /**
   * Key model in which every table operation throws UnsupportedOperationException, so anything
   * that invokes insert, save, cancel, remove or alter through it gets that exception.
   */
  private ModeloTeclas modeloTeclasTbl = new ModeloTeclas() {
    @Override
    public StatusTabela inserir() {
      throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public StatusTabela salvar() {
      throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public StatusTabela cancelar() {
      throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public StatusTabela remover() {
      throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public StatusTabela alterar() {
      throw new UnsupportedOperationException("Not supported yet.");
    }
  };

  /**
   * Order matters: initComponents must create the widgets before they are filled. txtCodReceita
   * must also hold id_ficha before iniciarTabela runs, because preencherTab reads the ficha number
   * back from that field. documento, cod_credor and credor pass through Util.extrairStr before
   * display.
   */
  DlgRestituicaoDtReferencia(EddyConnection transacao, Acesso acesso, Callback callback, String id_ficha, String nome_ficha,
          String descricaoJanela, String documento, Integer cod_credor, String credor) {
    super(null, true);
    this.acesso = acesso;
    this.id_orgao = id_orgao;
    this.transacao = transacao;
    this.callback = callback;
    initComponents();
    mdl = (DefaultTableModel) tblPrincipal.getModel();
    txtCodReceita.setText(id_ficha);
    txtNomeFicha.setText(nome_ficha);
    txtDocumento.setText(Util.extrairStr(documento));
    txtCodFornecedor.setText(Util.extrairStr(cod_credor));
    txtFornecedor.setText(Util.extrairStr(credor));
    // A supplier counts as found whenever the caller supplied a code, before any lookup has run.
    fornecedor_encontrado = cod_credor != null;
    this.setSize(600, 400);
    this.callback = callback;
    this.condExtra = condExtra;
    super.centralizar();

    iniciarTabela();
    lblTexto.setText(descricaoJanela);
    tblPrincipal.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

  }

  /**
   * Disposes the dialog; the window-closed handler then decides from ok whether to report a
   * cancel.
   */
  private void fechar() {
    this.dispose();
  }

  /**
   * Builds the four columns of dadosMaterial and installs it in tblPrincipal, then loads the rows
   * and marks which cells can be edited.
   */
  private void iniciarTabela() {

    edtValorSaldo.setFont(new java.awt.Font("Dialog", 0, 11));
    edtValor.setFont(new java.awt.Font("Dialog", 0, 11));

    //Configurando dados do formato da coluna da Tabela
    EddyTableModel.Column c = new EddyTableModel.Column();
    c.setColumn("");
    c.setAlign(SwingConstants.CENTER);
    c.setDataType(Types.BOOLEAN);
    dadosMaterial.addColumn(c);

    c = new EddyTableModel.Column();
    c.setColumn("Dt. Referência");
    c.setAlign(SwingConstants.CENTER);
    c.setDataType(Types.DATE);
    dadosMaterial.addColumn(c);

    c = new EddyTableModel.Column();
    c.setColumn("Valor");
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(Types.DOUBLE);
    dadosMaterial.addColumn(c);

    c = new EddyTableModel.Column();
    c.setColumn("Saldo Disponível");
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(Types.DOUBLE);
    dadosMaterial.addColumn(c);

    tblPrincipal.setModel(dadosMaterial);

    // One width per column. The array must grow with the column list, or the loop below indexes
    // past its end.
    int[] tamanhoColunas = new int[]{10, 100, 100, 100};
    for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {

      tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
    }

    // Columns 2 and 3 get the numeric double editor. Column 0 then gets the boolean renderer and
    // the check box editor, replacing the renderer set in the loop.
    Util.addOnColumnEddyDoubleEditor(tblPrincipal.getFont(), tblPrincipal.getColumnModel().getColumn(2));
    Util.addOnColumnEddyDoubleEditor(tblPrincipal.getFont(), tblPrincipal.getColumnModel().getColumn(3));

    tblPrincipal.getColumnModel().getColumn(0).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
    tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(
            chkDt));

    //Preenche a tabela
    preencherTab();

    // Every row starts unticked with an explicit false rather than an empty cell, because
    // btnOkActionPerformed casts column 0 to Boolean and unboxes it. Only the tick box and the
    // value column are made editable, so the balance in column 3 stays as loaded.
    for (int posEdicao = 0; posEdicao < tblPrincipal.getRowCount(); posEdicao++) {

      linhaEdicao = dadosMaterial.getRow(posEdicao);
      linhaEdicao.getCell(0).setEditable(true);
      linhaEdicao.setCellData(0, false);
      linhaEdicao.getCell(2).setEditable(true);
    }

    edtValor.setSelectAllOnFocus(false);
  }
  /**
   * Gate for setVisible: a true argument reaches the superclass only while this is true.
   */
  private boolean exibir = true;

  /**
   * Calls with false are ignored here; the dialog is closed through fechar, which disposes it.
   */
  @Override
  public void setVisible(boolean b) {
    if (b && exibir) {
      super.setVisible(true);
    }
  }

  /**
   * Loads the table from two queries. The first, sql2, sums CONTABIL_RESTITUICAO_ITEM per
   * reference date for this ficha and orgao into receitaAnulada. The second sums revenue postings
   * per date, newest first, over every non-reducing ficha of the exercise and orgao whose revenue
   * code shares its first eight characters with this ficha's code. Each date's net value goes to
   * the combo, valorRestituicaoDia, the table and the parallel key lists.
   */
  private void preencherTab() {
    // Only the rows are cleared, not the combo or the maps, so a second call appends to them.
    dadosMaterial.clearRows();
    edtDtReferencia.addItem(new CampoValor());

    // The receita id is looked up through transacao and cut to its first eight characters. The SQL
    // compares substring(re.id_receita, 1, 8), which is the same prefix because SQL substring
    // counts from 1.
    String idReceita = Funcao.getIdReceitaPelaFicha(transacao, Util.extrairInteiro(txtCodReceita.getText()), Global.exercicio, Global.Orgao.id).substring(0, 8);

    String sql = "select l.data, sum(l.valor) as valor from contabil_ficha_receita fh\n" +
            "inner join contabil_receita re on re.id_regreceita = fh.id_regreceita\n" +
            "inner join contabil_lancto_receita l on l.id_ficha = fh.id_ficha and l.id_exercicio = fh.id_exercicio and l.id_orgao = fh.id_orgao\n" +
            "where (fh.redutor is null or fh.redutor = 'N')\n" +
            "and fh.id_exercicio = " + Global.exercicio + "\n" +
            "and fh.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and substring (re.id_receita, 1, 8) = " + Util.quotarStr(idReceita);
    // From exercise 2021 on, only fichas with the same aplicacao as this ficha are counted.
    if (Global.exercicio >= 2021) {
      String idAplicacao = Funcao.getIdAplicacaoPelaFicha(transacao, Util.extrairInteiro(txtCodReceita.getText()), Global.exercicio, Global.Orgao.id);

      sql += "\nand fh.id_aplicacao = " + Util.quotarStr(idAplicacao);
    }
    sql += "\ngroup by l.data \n" +
            "order by l.data desc";

    String sql2 = "select dt_referencia_receita, sum(valor) as valor from CONTABIL_RESTITUICAO_ITEM\n"
            + "where id_ficha = " + Util.extrairInteiro(txtCodReceita.getText()) + "\n"
            + "and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "group by dt_referencia_receita\n"
            + "order by dt_referencia_receita";

    try {

      // Both queries run on acesso's connection, while the ficha lookups above use transacao.
      EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());

      // Restituted sums must be loaded before the posting loop, which subtracts them per date.
      ResultSet rs = stm.executeQuery(sql2);
      while (rs.next()) {

        receitaAnulada.put(Util.extrairStr(rs.getDate("DT_REFERENCIA_RECEITA")), Util.extrairDouble(rs.getString("VALOR")));
      }

      stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());

      rs = stm.executeQuery(sql);

      while (rs.next()) {
        // The net value is the posted total minus the restituted total for the same date text. For
        // example, postings summing 1000.00 on a date with 300.00 already restituted give 700.00
        // in both Valor and Saldo Disponível.
        Double valor = Util.extrairDouble(rs.getString("VALOR")) - Util.extrairDouble(receitaAnulada.get(Util.extrairStr(rs.getDate("DATA"))));
        String label = Util.extrairStr(rs.getDate("DATA"));
        edtDtReferencia.addItem(new CampoValor(label, "" + Util.extrairStr(valor)));

        valorRestituicaoDia.put(label, valor);

        EddyTableModel.Row r = dadosMaterial.addRow();
        r.setCellData(1, rs.getDate("DATA"));
        r.setCellData(2, Util.extrairDouble(valor));
        r.setCellData(3, Util.extrairDouble(valor));

        // Fired after each added row, so the table refreshes as the rows arrive.
        dadosMaterial.fireTableDataChanged();

        chavesDatas.add(rs.getDate("DATA"));
        chavesVlSaldo.add(valor);
      }
      rs.getStatement().close();
    } catch (SQLException exception) {
      Util.erro("Erro no preebchimento da tabela de dt de referência! ", exception);
    }

  }

  /**
   * Verifica se a ficha escolhida é redutora e está vinculada a uma conta do
   * plano iniciada em 237; neste caso limpa as datas de referência e os
   * valores já carregados.
   */
  private boolean isFichaRestituicaoAnoAnterior(int idFicha) {

    String sql = "SELECT pc.id_plano\n"
            + "FROM CONTABIL_RECEITA C\n"
            + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_REGRECEITA = c.ID_REGRECEITA\n"
            + "inner join CONTABIL_PLANO_CONTA pc on pc.id_regplano = c.id_regplano\n"
            + "WHERE C.ID_EXERCICIO = " + Global.exercicio
            + "\nAND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "AND FR.REDUTOR = 'S'\n"
            + "AND FR.ID_FICHA = " + idFicha;

    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

      // Only the first row is checked. When its plan account starts with 237, the combo is reduced
      // to the blank entry and three of the maps are cleared, but the table rows stay as they
      // were. Any other result, including no row, returns false and changes nothing; query errors
      // are rethrown unchecked.
      if (qry.next()) {
        if (qry.getString(1).startsWith("237")) {
          edtDtReferencia.removeAllItems();
          edtDtReferencia.addItem(new CampoValor());
          //limpar os mapas
          valorRestituicaoDia.clear();
          receitaAnulada.clear();
          valorRestituidoChave.clear();
          return true;
        }
      }
      return false;

    } catch (Exception exception) {
      throw new RuntimeException(exception);
    }

  }

  /**
   * Interrupted and cleared, when set, both on OK and on window close.
   */
  private Thread thread = null;

  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
  @SuppressWarnings("unchecked")
  //GEN-BEGIN:initComponents
  private void initComponents() {

    jPanel1 = new javax.swing.JPanel();
    pnlCentro = new javax.swing.JPanel();
    pnlCorpo = new javax.swing.JPanel();
    jSeparator1 = new javax.swing.JSeparator();
    txtCodFornecedor = new componente.EddyNumericField();
    txtNomeFicha = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();
    txtFornecedor = new javax.swing.JTextField();
    jScrollPane1 = new javax.swing.JScrollPane();
    tblPrincipal = new javax.swing.JTable();
    txtCodReceita = new javax.swing.JTextField();
    jLabel3 = new javax.swing.JLabel();
    txtDocumento = new javax.swing.JTextField();
    jLabel25 = new javax.swing.JLabel();
    pnlBaixo = new javax.swing.JPanel();
    btnOk = new javax.swing.JButton();
    jSeparator3 = new javax.swing.JSeparator();
    jPanel2 = new javax.swing.JPanel();
    lblTexto = new javax.swing.JLabel();
    jLabel6 = new javax.swing.JLabel();
    pnlExtra = new javax.swing.JPanel();

    // Closing the window disposes it, which fires windowClosed and so formWindowClosed.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Data de Referência da Restituição");
    addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        formFocusGained(evt);
      }
    });
    addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentShown(java.awt.event.ComponentEvent evt) {
        formComponentShown(evt);
      }
    });
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowActivated(java.awt.event.WindowEvent evt) {
        formWindowActivated(evt);
      }
      public void windowClosed(java.awt.event.WindowEvent evt) {
        formWindowClosed(evt);
      }
    });

    jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentShown(java.awt.event.ComponentEvent evt) {
        jPanel1ComponentShown(evt);
      }
    });
    jPanel1.setLayout(new java.awt.BorderLayout());

    pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
    pnlCentro.setLayout(new java.awt.BorderLayout());

    pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

    jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
    jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

    // Code and name of the supplier are display fields, filled by the constructor and the lookup
    // methods.
    txtCodFornecedor.setEditable(false);
    txtCodFornecedor.setForeground(new java.awt.Color(51, 51, 255));
    txtCodFornecedor.setDecimalFormat("");
    txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
    txtCodFornecedor.setIntegerOnly(true);
    txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
    txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        txtCodFornecedorFocusLost(evt);
      }
    });
    txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        txtCodFornecedorKeyPressed(evt);
      }
      public void keyReleased(java.awt.event.KeyEvent evt) {
        txtCodFornecedorKeyReleased(evt);
      }
    });

    txtNomeFicha.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
    txtNomeFicha.setForeground(new java.awt.Color(0, 102, 204));
    txtNomeFicha.setText("Nome da Ficha");

    jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    jLabel2.setText("Ficha:");

    txtFornecedor.setEditable(false);
    txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
    txtFornecedor.setForeground(new java.awt.Color(51, 51, 255));
    txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        txtFornecedorFocusLost(evt);
      }
    });
    txtFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        txtFornecedorKeyPressed(evt);
      }
    });

    tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    // Designer model. iniciarTabela replaces it with dadosMaterial, after which these types and
    // canEdit flags no longer apply.
    tblPrincipal.setModel(new javax.swing.table.DefaultTableModel(
      new Object [][] {

      },
      new String [] {
        "", "Dt. Referência", "Valor", "Saldo Disponível"
      }
    ) {
      Class[] types = new Class [] {
        java.lang.Boolean.class, java.lang.String.class, java.lang.Double.class, java.lang.Double.class
      };
      boolean[] canEdit = new boolean [] {
        true, false, true, false
      };

      public Class getColumnClass(int columnIndex) {
        return types [columnIndex];
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit [columnIndex];
      }
    });
    jScrollPane1.setViewportView(tblPrincipal);

    txtCodReceita.setEditable(false);
    txtCodReceita.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
    txtCodReceita.setForeground(new java.awt.Color(51, 51, 255));
    txtCodReceita.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        txtCodReceitaFocusLost(evt);
      }
    });

    jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    jLabel3.setText("Documento:");

    // Unlike the other header fields, this one stays editable, and btnOkActionPerformed copies its
    // current text into each Restituicao.
    txtDocumento.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
    txtDocumento.setForeground(new java.awt.Color(51, 51, 255));
    txtDocumento.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        txtDocumentoFocusLost(evt);
      }
    });

    jLabel25.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    jLabel25.setText("Fornecedor:");

    org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
    pnlCorpo.setLayout(pnlCorpoLayout);
    pnlCorpoLayout.setHorizontalGroup(
      pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
      .add(pnlCorpoLayout.createSequentialGroup()
        .addContainerGap()
        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(pnlCorpoLayout.createSequentialGroup()
            .add(jLabel2)
            .add(34, 34, 34)
            .add(txtCodReceita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(18, 18, 18)
            .add(txtNomeFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 400, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(0, 57, Short.MAX_VALUE))
          .add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane1)
          .add(pnlCorpoLayout.createSequentialGroup()
            .add(jLabel3)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(txtDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(18, 18, 18)
            .add(jLabel25)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
            .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 54, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(txtFornecedor)))
        .addContainerGap())
    );
    pnlCorpoLayout.setVerticalGroup(
      pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
        .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
          .add(txtCodReceita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
          .add(jLabel2)
          .add(txtNomeFicha))
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(jLabel3)
            .add(jLabel25)
            .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
          .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
            .add(0, 0, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(org.jdesktop.layout.GroupLayout.TRAILING, txtDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
              .add(org.jdesktop.layout.GroupLayout.TRAILING, txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 470, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );

    pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

    jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

    pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

    btnOk.setBackground(new java.awt.Color(250, 250, 250));
    btnOk.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    btnOk.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
    btnOk.setMnemonic('O');
    // The F5 label matches eventoF5, which calls the same handler.
    btnOk.setText("F5 - Ok");
    btnOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnOkActionPerformed(evt);
      }
    });

    jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

    org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
    pnlBaixo.setLayout(pnlBaixoLayout);
    pnlBaixoLayout.setHorizontalGroup(
      pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(btnOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
      .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE)
    );
    pnlBaixoLayout.setVerticalGroup(
      pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
        .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(btnOk)
        .addContainerGap())
    );

    jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

    jPanel2.setBackground(new java.awt.Color(255, 255, 255));
    jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

    lblTexto.setFont(new java.awt.Font("Dialog", 1, 14));
    lblTexto.setText("Data de Referência da Restituição");

    jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/alterar_24.png"))); // NOI18N

    pnlExtra.setOpaque(false);
    pnlExtra.setLayout(new java.awt.BorderLayout());

    org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
      jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(jPanel2Layout.createSequentialGroup()
        .addContainerGap()
        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(lblTexto)
          .add(pnlExtra, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 572, Short.MAX_VALUE))
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
    );
    jPanel2Layout.setVerticalGroup(
      jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
      .add(jPanel2Layout.createSequentialGroup()
        .add(23, 23, 23)
        .add(lblTexto)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(pnlExtra, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)
        .add(2, 2, 2))
    );

    jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

    getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

    pack();
  }// </editor-fold>//GEN-END:initComponents

  private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown

  }//GEN-LAST:event_formComponentShown

  private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
  }//GEN-LAST:event_jPanel1ComponentShown

  private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained

  }//GEN-LAST:event_formFocusGained

  /**
   * Runs after dispose, whether the close came from OK or from the window frame. The callback gets
   * null only while ok is still false, that is, when the user left without confirming.
   */
  private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed

    if (callback != null) {
      if (!ok) {
        callback.acao(null);
      }

    }
    if (thread != null) {
      thread.interrupt();
      thread = null;
    }
  }//GEN-LAST:event_formWindowClosed

  private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated

  }//GEN-LAST:event_formWindowActivated

  /**
   * Collects every ticked row, in table order, into a Restituicao and passes the list to the
   * callback, or null when none is ticked. ok must be set before fechar, because the dispose in
   * fechar triggers formWindowClosed, which would otherwise also report a cancel.
   */
  private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed

    Restituicao rest;
    if (callback != null) {
      ArrayList<Restituicao> restituicoes = new ArrayList<Restituicao>();
      for (int i = 0; i < tblPrincipal.getRowCount(); i++) {

        // Relies on column 0 holding a Boolean in every row, as set up by iniciarTabela.
        if ((Boolean) tblPrincipal.getValueAt(i, 0)) {
          rest = new Restituicao();
          // Column 1 holds the date loaded by preencherTab, converted here to text with
          // Util.extrairStr.
          rest.dt_referencia = Util.extrairStr(tblPrincipal.getValueAt(i, 1));
          rest.vl_saldo = Util.extrairDouble(tblPrincipal.getValueAt(i, 3));
          rest.documento = Util.extrairStr(txtDocumento.getText());
          rest.cod_credor = Util.extrairStr(txtCodFornecedor.getText());
          rest.credor = Util.extrairStr(txtFornecedor.getText());
          // The value to restitute is the possibly edited column 2, while column 3 keeps the
          // balance as loaded.
          rest.vl_restituido = Util.extrairDouble(tblPrincipal.getValueAt(i, 2));
          restituicoes.add(rest);
        }
      }
      if (restituicoes.size() != 0) {
        callback.acao(restituicoes);
      } else {
        callback.acao(null);
      }
    }
    ok = true;
    if (thread != null) {
      thread.interrupt();
      thread = null;
    }
    fechar();
  }//GEN-LAST:event_btnOkActionPerformed

  private void txtCodReceitaFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodReceitaFocusLost

  }//GEN-LAST:event_txtCodReceitaFocusLost

  private void txtDocumentoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDocumentoFocusLost

  }//GEN-LAST:event_txtDocumentoFocusLost

  private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
    //Se nenhum fornecedor foi encontrado, limpa o código e o nome

    if (!fornecedor_encontrado) {
      txtCodFornecedor.setText("");
      txtFornecedor.setText("");
    }
  }//GEN-LAST:event_txtCodFornecedorFocusLost


  private void txtCodFornecedorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyPressed

  }//GEN-LAST:event_txtCodFornecedorKeyPressed

  /**
   * Returns the supplier name for the code and orgao, or null when no row matches. As a side
   * effect it colours txtFornecedor red when INATIVO is 'S' and black otherwise. Query errors are
   * rethrown unchecked.
   */
  public String buscarNomeFornecedor(String id_orgao, int id) {

    String sql_NomeF = "SELECT NOME, INATIVO FROM FORNECEDOR "
            + "WHERE ID_FORNECEDOR = " + id + " "
            + "AND ID_ORGAO = " + Util.quotarStr(id_orgao);
    try {
      EddyDataSource.Query qry_NomeF = acesso.newQuery(sql_NomeF);
      if (qry_NomeF.next()) {
        if (qry_NomeF.getString(2).equals("S")) {
          txtFornecedor.setForeground(new java.awt.Color(204, 0, 51));
          return qry_NomeF.getString(1);
        } else {
          txtFornecedor.setForeground(java.awt.Color.BLACK);
          return qry_NomeF.getString(1);
        }
      } else {
        return null;
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Wraps the name lookup for the current orgao. It records in fornecedor_encontrado whether a
   * supplier matched and turns a miss into an empty string.
   */
  private String buscarFornecedor(int id_fornecedor) {
    
    String saida = buscarNomeFornecedor(Global.Orgao.id, id_fornecedor);
    if (saida != null) {
      fornecedor_encontrado = true;
      return saida;
    } else {
      fornecedor_encontrado = false;
      return "";
    }
  }

  /**
   * Searches suppliers by name, and a hit fills the code and name from the first two entries of
   * the returned array. With no hit it opens supplier registration, whose callback fills both
   * fields and marks the supplier found. If either field is still empty when cadastrarFornecedor
   * returns, both are cleared and the flag is reset.
   */
  private void buscarFornecedor(String nome) {
    String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");

    if (fornecedor != null) {
      fornecedor_encontrado = true;
      txtCodFornecedor.setText(fornecedor[0]);
      txtFornecedor.setText(fornecedor[1]);
    } else {
      FornecedorCad.Callback callback_voltar = new FornecedorCad.Callback() {
        @Override
        public void acao(int id_fornecedor, String id_orgao) {
          fornecedor_encontrado = true;
          txtFornecedor.setText(Funcao.buscarNomeFornecedor(acesso, id_orgao, id_fornecedor));
          txtCodFornecedor.setText(String.valueOf(id_fornecedor));
        }
      };

      Funcao.cadastrarFornecedor(acesso, Global.Orgao.id, callback_voltar, Global.Competencia.getValue(), Global.camposComplementaresFornecedor, Global.Usuario.login);
      if (txtFornecedor.getText().isEmpty() || txtCodFornecedor.getText().isEmpty()) {
        fornecedor_encontrado = false;
        txtCodFornecedor.setText("");
        txtFornecedor.setText("");
      }
    }
  }

  /**
   * Looks the supplier up on every key release while Util.isInteger accepts the text, so typing
   * 123 queries 1, 12 and 123 in turn. Text it rejects clears the name.
   */
  private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased

    if (Util.isInteger(txtCodFornecedor.getText())) {
      txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
    } else {
      txtFornecedor.setText("");
    }
  }//GEN-LAST:event_txtCodFornecedorKeyReleased

  /**
   * Leaving the name field always runs the name search, even when the text did not change, and a
   * miss opens registration.
   */
  private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
    buscarFornecedor(txtFornecedor.getText());  
  }//GEN-LAST:event_txtFornecedorFocusLost

  private void txtFornecedorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFornecedorKeyPressed
    
  }//GEN-LAST:event_txtFornecedorKeyPressed
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton btnOk;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel25;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JSeparator jSeparator1;
  private javax.swing.JSeparator jSeparator3;
  private javax.swing.JLabel lblTexto;
  protected javax.swing.JPanel pnlBaixo;
  private javax.swing.JPanel pnlCentro;
  private javax.swing.JPanel pnlCorpo;
  protected javax.swing.JPanel pnlExtra;
  private javax.swing.JTable tblPrincipal;
  private componente.EddyNumericField txtCodFornecedor;
  private javax.swing.JTextField txtCodReceita;
  private javax.swing.JTextField txtDocumento;
  private javax.swing.JTextField txtFornecedor;
  private javax.swing.JLabel txtNomeFicha;
  // End of variables declaration//GEN-END:variables

  /**
   * Tecla F5 confirma as datas de referência marcadas
   */
  @Override
  protected void eventoF5() {
    // Passes null as the event, which the handler never reads.
    btnOkActionPerformed(null);
  }

  /**
   * Tecla ENTER confirma as datas de referência marcadas
   */
  @Override
  protected void eventoEnter() {
    // Enter confirms in the same way as F5 and the OK button, through the same handler.
    btnOkActionPerformed(null);
  }

}
