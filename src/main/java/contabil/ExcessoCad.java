/*
 * Swing panel that shows one budget credit, read-only, above an editable grid of the excess
 * records tied to it in CONTABIL_EXCESSO. The constructor builds the form, fills the credit
 * header, sets up the grid columns, editors and the receipt-ficha combo, and then loads the
 * existing excess rows. A ModeloTeclas instance runs a three-state cycle (NAVEGACAO, INSERCAO,
 * ALTERACAO): it calls the private inserir/alterar/salvar/cancelar/remover handlers, and each
 * handler returns the next state, which also toggles the link labels. The handlers share
 * linhaEdicao, the row being edited, and linhaAntiga, its snapshot for undo. The overridden table
 * model keeps the Ficha and Receita columns in step.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class ExcessoCad extends javax.swing.JPanel
{

  private Callback callbackFechar;
  private int id_credito;
  private Acesso acesso;
  /**
   * Grid model whose setValueAt links the columns. Column 0 holds an Id whose id is ID_EXCESSO and
   * whose label is the date text. Column 1 holds the ficha number. Column 2 holds the Id chosen in
   * the receipt combo. This initializer runs before the constructor body, so initComponents
   * installs this very instance on tblPrincipal.
   */
  private EddyTableModel mdl = new EddyTableModel() {
    @SuppressWarnings("unchecked")
    public void setValueAt(Object obj, int linha, int coluna) {
      switch (coluna) {
        case 0:
          if (obj instanceof Id) {
            Id id = (Id) obj;
            id.exibir = obj.toString();
          } else if (getRow(linha).getCell(0).getData() instanceof Id) {
            obj = new Id(((Id) getRow(linha).getCell(0).getData()).id, Util.extrairStr(obj));
          }
           break;
        case 1:
          // The lookup works because Id.equals compares only the numeric id, so a probe with a
          // null label matches the full combo item. If no item has that id, column 2 is cleared.
          Id id = new Id(Util.extrairInteiro(obj), null);
          edtReceita.setSelectedItem(id);
          // The equality check matters because a non-editable JComboBox keeps its previous
          // selection when the requested item is not in its list.
          id = id.equals(edtReceita.getSelectedItem()) ? (Id) edtReceita.getSelectedItem() : null;
          // Writing through super skips the case 2 branch, which would otherwise copy the id back
          // into column 1 and loop between the two columns.
          super.setValueAt(id, linha, 2);
          mdl.fireTableCellUpdated(linha, 2);
          break;
        case 2:
          // A combo choice in column 2 pushes its numeric ficha id into column 1. With Id(15,
          // label) chosen, column 1 becomes 15.
          id = (Id) obj;
          super.setValueAt(id.id, linha, 1);
          mdl.fireTableCellUpdated(linha, 1);
          break;
      }
      // Every column, including the rewrapped Id from case 0, is stored here after the linked
      // column has been updated.
      super.setValueAt(obj, linha, coluna);
    }
   };
  /**
   * Keyboard and state controller built in iniciarTabela. Its state decides whether salvarItem
   * inserts or updates, and whether cancelarItem drops or restores the row.
   */
  private ModeloTeclas modeloTeclas;
  /**
   * Row currently being inserted or altered. It is null while navigating and reset to null after a
   * save or a cancel.
   */
  private EddyTableModel.Row linhaEdicao;
  /**
   * Copy of the cell data that alterarItem took before editing began. desfazerEdicaoLinha writes
   * it back when the change is cancelled.
   */
  private EddyTableModel.Row linhaAntiga;
  private componente.EddyFormattedTextField edtData;
  private componente.EddyNumericField edtFicha;
  private javax.swing.JComboBox edtReceita;
  private componente.EddyNumericField edtValor;
  /**
   * When true, the Fechar button refuses to close the panel while the grid has no rows.
   */
  private boolean validarQtd;
  private javax.swing.JButton btnCancelar;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JLabel jLabel7;
  private javax.swing.JLabel jLabel8;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JScrollPane jScrollPane1;
  public componente.EddyLinkLabel labAjuda1;
  public componente.EddyLinkLabel lblAlterar;
  public componente.EddyLinkLabel lblCancelar;
  public componente.EddyLinkLabel lblInserir;
  public componente.EddyLinkLabel lblRemover;
  public componente.EddyLinkLabel lblSalvar;
  private javax.swing.JTable tblPrincipal;
  private componente.EddyFormattedTextField txtData;
  private componente.EddyFormattedTextField txtDecreto;
  private javax.swing.JTextField txtFicha;
  private componente.EddyFormattedTextField txtLei;
  private javax.swing.JTextField txtOcorrencia;
  private javax.swing.JTextField txtTipoCredito;
  private javax.swing.JTextField txtValor;

  /**
   * The order of these calls matters. initComponents must run first because the next three methods
   * use its fields. The columns from iniciarTabela must exist before preencherExcessos fills cells
   * by index.
   */
  public ExcessoCad(Callback callbackFechar, int id_credito, Acesso acesso, boolean validarQtd)
  {
    this.initComponents();
    this.callbackFechar = callbackFechar;
    this.id_credito = id_credito;
    this.acesso = acesso;
    this.validarQtd = validarQtd;
    this.exibirCredito();
    this.iniciarTabela();
    this.preencherExcessos();
  }

  private void iniciarTabela()
  {
    edtData = new EddyFormattedTextField();
    edtData.setMask("##/##/####");
    edtFicha = new EddyNumericField();
    edtFicha.setIntegerOnly(true);
    edtFicha.setDecimalFormat(null);
    // Combo used both as the column 2 editor and as the lookup table for the column 1
    // ficha-to-receipt match in the model.
    edtReceita = new JComboBox<>();
    edtValor = new EddyNumericField();
    // Preencher combo com fichas de receita
    String sql = "select FR.ID_FICHA,  FR.ID_FICHA || ' - ' || R.ID_RECEITA || ' - ' || R.NOME as RECEITA from CONTABIL_FICHA_RECEITA FR\n" +
      "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
      "where FR.ID_EXERCICIO = " + Global.exercicio + " and FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
      "order by FR.ID_FICHA";
    // Each result row is [ID_FICHA, display label]. It becomes an Id so the combo shows the label,
    // while equality and column 1 use only the number.
    Vector<Object[]> v = acesso.getVector(sql);
    for (Object[] obj : v) {
      Id id = new Id(Util.extrairInteiro(obj[0]), Util.extrairStr(obj[1]));
      edtReceita.addItem(id);
    }
    // This returns the same anonymous model instance that initComponents installed, so the field
    // keeps pointing at it.
    mdl = (EddyTableModel) tblPrincipal.getModel();
    EddyTableModel.Column c = new EddyTableModel.Column();
    c.setColumn("Data");
    c.setAlign(javax.swing.SwingConstants.CENTER);
    mdl.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Ficha");
    c.setAlign(javax.swing.SwingConstants.RIGHT);
    mdl.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Receita");
    c.setAlign(javax.swing.SwingConstants.LEFT);
    mdl.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Valor");
    c.setAlign(javax.swing.SwingConstants.RIGHT);
    mdl.addColumn(c);

    // Preferred widths are indexed by column position, so this array has to stay as long as the
    // number of columns added above.
    int[] tamanhoColunas = {80, 80, 200, 80};
    for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
      tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
    }
    // Each column gets its own editor: the masked date field, an integer-only field for ficha, the
    // receipt combo and a numeric field for the value.
    tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtData));
    tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtFicha));
    tblPrincipal.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtReceita));
    tblPrincipal.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValor));

    // The handlers below do the work and return the state to enter next. setStatusTabela then
    // enables Inserir/Alterar/Remover while navigating, or Salvar/Cancelar while editing.
    modeloTeclas = new ModeloTeclas() {

      public StatusTabela inserir()
      {
        return inserirItem();
      }

      public StatusTabela salvar()
      {
        return salvarItem();
      }

      public StatusTabela cancelar()
      {
        return cancelarItem();
      }

      public StatusTabela remover()
      {
        return removerItem();
      }

      public StatusTabela alterar()
      {
        return alterarItem();
      }

      @Override
      public void setStatusTabela(StatusTabela statusTabela)
      {
        // Label toggling and the call to super only happen when the state actually changes.
        if (statusTabela != getStatusTabela()) {
          switch (statusTabela) {
            case INSERCAO:
            case ALTERACAO:
              lblInserir.setEnabled(false);
              lblAlterar.setEnabled(false);
              lblRemover.setEnabled(false);
              lblCancelar.setEnabled(true);
              lblSalvar.setEnabled(true);
              break;
            case NAVEGACAO:
              lblInserir.setEnabled(true);
              lblAlterar.setEnabled(true);
              lblRemover.setEnabled(true);
              lblCancelar.setEnabled(false);
              lblSalvar.setEnabled(false);
              break;
          }
          super.setStatusTabela(statusTabela);
        }
      }
    };
    modeloTeclas.instalar(tblPrincipal);
  }

  //--------------------------------- Regras de modeloTeclas ----------------------------

  private StatusTabela alterarItem()
  {
    // A row must be selected. Otherwise a warning is shown and the current state is returned
    // unchanged.
    if (tblPrincipal.getSelectedRow() != -1) {
      tblPrincipal.setEditingRow(tblPrincipal.getSelectedRow());
      this.linhaEdicao = mdl.getRow(tblPrincipal.getEditingRow());
      // Snapshot of every cell's data object, taken before any edit, so cancelarItem can put the
      // row back.
      this.linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
      for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
        linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
      }
      // All four cells get the alteration colour and become editable.
      for (int i = 0; i < 4; i++) {
        linhaEdicao.getCell(i).setForeground(CorTabela.CorAlteracao);
        linhaEdicao.getCell(i).setEditable(true);
      }
      // The index is looked up from the row object and used to repaint only that row.
      int i = mdl.getRowIndex(linhaEdicao);
      mdl.fireTableRowsUpdated(i, i);
      return StatusTabela.ALTERACAO;
    } else {
      JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return modeloTeclas.getStatusTabela();
    }
  }

  private StatusTabela removerItem()
  {
    int posicaoEdicao = tblPrincipal.getSelectedRow();
    // With no selection the state stays as it is.
    if (posicaoEdicao == -1) {
      Util.mensagemAlerta("Selecione um item!");
      return modeloTeclas.getStatusTabela();
    } else {
      String opcoes[] = {"Sim", "Não"};
      // Option 0 is "Sim". Any other answer, including closing the dialog, leaves the row and the
      // database untouched.
      if ((JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
        null, opcoes, opcoes[0])) == 0) {
        // The database key comes from the Id in column 0 of the selected row.
        int id_excesso = ((Id) mdl.getRow(tblPrincipal.getSelectedRow()).getCell(0).getData()).id;
        String sql = "DELETE FROM CONTABIL_EXCESSO WHERE ID_EXCESSO = " + id_excesso;
        acesso.executarSQL(sql);
        // The model row is removed only after the DELETE has been sent.
        mdl.removeRow(posicaoEdicao);
        mdl.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
        // Removing the last row opens an insertion at once, so the grid never stays empty. The
        // state is applied directly because the value returned below is read back from
        // modeloTeclas.
        if (mdl.isEmpty()) {
          modeloTeclas.setStatusTabela(this.inserirItem());
        }
      }
      return modeloTeclas.getStatusTabela();
    }
  }

  /**
   * Copies each saved cell from linhaAntiga back into linhaEdicao, position by position. It needs
   * alterarItem to have filled linhaAntiga first.
   */
  private void desfazerEdicaoLinha()
  {
    for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
      linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
    }
  }

  /**
   * Without a row in edit, this just returns to navigation.
   */
  private StatusTabela cancelarItem()
  {
    if (linhaEdicao != null) {
      // JTable.editCellAt first stops any open cell editor and then does nothing for row -1. This
      // closes the editor before the row is dropped or restored, so a late write from the editor
      // cannot undo the restore.
      tblPrincipal.editCellAt(-1, -1);
      //-- Remover linha em edição ---------------------------------------
      if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
        int idx = mdl.getRowIndex(linhaEdicao);
        if (idx != -1) {
          mdl.removeRow(idx);
        }
      } else {
        // Desfazer alterações feitas na edição
        this.desfazerEdicaoLinha();
        //Resetar dados originais da tabela
        mdl.fireTableDataChanged();
        //Marcar linha como não editável
        linhaEdicao.setRowEditable(false);
        //Definir cor do texto da linha para padrão
        for (int i = 0; i < 4; i++) {
          linhaEdicao.getCell(i).setForeground(null);
        }
        //Notificar a tabela da atualização da linha
        int idx_edicao = mdl.getRowIndex(linhaEdicao);
        mdl.fireTableRowsUpdated(idx_edicao, idx_edicao);
      }
      linhaEdicao = null;
      // If cancelling removed the only row, a new insertion starts and the INSERCAO state is
      // returned instead of NAVEGACAO.
      if (mdl.getRowCount() == 0) {
        return this.inserirItem();
      }
    }
    return StatusTabela.NAVEGACAO;
  }

  /**
   * Appends an empty row, colours its four cells, selects it and marks it as the editing row. It
   * returns INSERCAO, which salvarItem later reads to choose INSERT.
   */
  private StatusTabela inserirItem()
  {
    // Criar uma linha na tabela para edição de dados
    linhaEdicao = mdl.addRow();
    //Obter índice da linha em edição
    int posicao = mdl.getRowIndex(linhaEdicao);
    // Aplicar cor de inserção para a nova linha
    for (int i = 0; i < 4; i++) {
      linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
      linhaEdicao.getCell(i).setEditable(true);
    }
    // Notificar a tabela que uma ou mais linhas foram inseridas
    mdl.fireTableRowsInserted(posicao, posicao);
    tblPrincipal.setRowSelectionInterval(posicao, posicao);
    tblPrincipal.setEditingRow(posicao);
    return StatusTabela.INSERCAO;
  }

  /**
   * Checks, in order, the date text against the current database's date rules, a chosen receipt Id
   * in column 2, and a non-empty value in column 3. It alerts on the first failure and stops
   * there. Column 1 is not checked because the model derives it from column 2.
   */
  private boolean podeSalvarItem()
  {
    String data = Util.extrairStr(linhaEdicao.getCell(0).getData());
    Id ficha = (Id) linhaEdicao.getCell(2).getData();
    String valor = Util.extrairStr(linhaEdicao.getCell(3).getData());
    if (!Util.isDate(data, acesso.getSgbd())) {
      Util.mensagemAlerta("É necessário digitar uma data!");
      return false;
    }
    if (ficha == null) {
      Util.mensagemAlerta("É necessário selecionar uma ficha de receita!");
      return false;
    }
    if (valor.length() == 0) {
      Util.mensagemAlerta("É necessário digitar um valor!");
      return false;
    }
    return true;
  }

  /**
   * Validates and writes the row in one transaction, then commits only when exactly one database
   * row was affected. On every failure it returns the current state, so the row stays open for
   * correction.
   */
  private StatusTabela salvarItem()
  {
    try {
      // Stopping the editor pushes the value still being typed into the model before validation
      // reads it. The exception is swallowed because no editor may be active.
      tblPrincipal.getCellEditor().stopCellEditing();
    } catch (Exception e) {
    }
    try {
      // The connection is closed in the finally block on every path, including the early returns
      // for validation and row-count failures.
      EddyConnection c = acesso.novaTransacao();
      try {
        //Validar dados
        if (!podeSalvarItem()) {
          return modeloTeclas.getStatusTabela();
        }
        String data = Util.extrairStr(linhaEdicao.getCell(0).getData());
        int id_ficha = ((Id) linhaEdicao.getCell(2).getData()).id;
        double valor = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(3).getData()));
        //Realizar a inserção ou atualização. Transação já foi iniciada.
        int idx_edicao = mdl.getRowIndex(linhaEdicao);
        PreparedStatement ps = null;
        // On SQL Server, ID_EXCESSO is an identity column. Inserting an explicit value needs
        // IDENTITY_INSERT switched on around the statement and off afterwards.
        if (acesso.isSqlServer()) {
          // Habilitar a inserção forçada de ID_EXCESSO
          acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_EXCESSO ON", false);
        }
        //----------------------------------- INSERÇÃO -----------------------------
        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
          //Obter o ID_EXCESSO que será utilizado no novo registro
          String sql = "select coalesce(max(ID_EXCESSO), 0) + 1 from CONTABIL_EXCESSO";
          ResultSet rs = c.createEddyStatement().executeQuery(sql);
          rs.next();
          int id_excesso = rs.getInt(1);
          rs.getStatement().close();
          // Column 0 now holds the new key with the date label, so a later alteration or removal
          // of this row finds its database record.
          linhaEdicao.setCellData(0, new Id(id_excesso, data));
          //Inserir o registro
          sql = "insert into CONTABIL_EXCESSO (ID_EXCESSO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, VALOR, ID_CREDITO, DATA) values (?, ?, ?, ?, ?, ?, ?)";
          ps = acesso.prepareStatement(sql);
          ps.setInt(1, id_excesso);
          ps.setInt(2, id_ficha);
          ps.setInt(3, Global.exercicio);
          ps.setString(4, Global.Orgao.id);
          ps.setDouble(5, valor);
          ps.setInt(6, id_credito);
          // The date text typed in the masked dd/mm/yyyy editor is turned into a java.sql.Date for
          // the DATE column.
          ps.setDate(7, new java.sql.Date(Util.parseBrStrToDate(data).getTime()));
          //----------------------------------- ALTERAÇÃO -----------------------------
        } else if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
          // An update keeps the key already stored in column 0 and rewrites only ficha, value and
          // date.
          int id_excesso = ((Id) linhaEdicao.getCell(0).getData()).id;
          String sql = "update CONTABIL_EXCESSO set ID_FICHA = ?, VALOR = ?, DATA = ? where ID_EXCESSO = " + id_excesso;
          ps = c.prepareStatement(sql);
          ps.setInt(1, id_ficha);
          ps.setDouble(2, valor);
          ps.setDate(3, new java.sql.Date(Util.parseBrStrToDate(data).getTime()));
        }
        //Enviar comandos INSERT ou UPDATE ao servidor      
        int itensAfetados = ps.executeUpdate();
        if (acesso.isSqlServer()) {
          // Desabilitar a inserção forçada de ID_EXCESSO
          acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_EXCESSO OFF", false);
        }
        // Zero or several affected rows leave the transaction uncommitted and the row still in
        // edit.
        if (itensAfetados == 0) {
          Util.mensagemErro("Nenhum item inserido.");
          return modeloTeclas.getStatusTabela();
        } else if (itensAfetados > 1) {
          Util.mensagemErro("Múltiplos itens afetados.");
          return modeloTeclas.getStatusTabela();
        } else {
          try {
            c.commit();
          } catch (SQLException ex) {
            throw new RuntimeException(ex);
          }
          // The row index captured before the write is used to clear the editing colour and the
          // editable flag after the commit.
          EddyTableModel.Row row = mdl.getRow(idx_edicao);
          row.setRowEditable(false);
          row.setRowForeground(null);
          mdl.fireTableRowsUpdated(idx_edicao, idx_edicao);
          linhaEdicao = null;
          return StatusTabela.NAVEGACAO;
        }
      } finally {
        c.close();
      }
    } catch (SQLException ex) {
      // SQL failures from opening or using the transaction are rethrown unchecked.
      throw new RuntimeException(ex);
    }
  }

  //--------------------------------- Classes de apoio do TableModel ----------------------------
  private class Id
  {

    /**
     * Numeric key. It holds ID_EXCESSO in grid column 0, and ID_FICHA in column 2 and in the combo
     * items.
     */
    int id;
    /**
     * Display text returned by toString. This is the date for column 0 and the composed receipt
     * label for fichas.
     */
    String exibir;

    /**
     * Equality looks only at the numeric id and ignores the label. The combo lookup in the model
     * depends on this, and hashCode matches it.
     */
    @Override
    public boolean equals(Object obj)
    {
      if (obj == null) {
        return false;
      }
      Id id = (Id) obj;
      return id.id == this.id;
    }

    @Override
    public int hashCode()
    {
      return this.id;
    }

    public Id(int id_excesso, String exibir)
    {
      this.id = id_excesso;
      this.exibir = exibir;
    }

    @Override
    public String toString()
    {
      return exibir;
    }
  }

  /**
   * Loads every excess for id_credito, building the four cells the same way the model and
   * salvarItem expect. Column 2 gets an Id, so podeSalvarItem accepts the loaded rows when they
   * are altered.
   */
  private void preencherExcessos()
  {
    String sql = "select E.ID_EXCESSO, E.DATA, E.ID_FICHA, E.ID_FICHA || ' - ' || R.ID_RECEITA || ' - ' || R.NOME as RECEITA, E.VALOR from CONTABIL_EXCESSO E\n" +
      "LEFT JOIN CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = E.ID_FICHA and FR.ID_ORGAO = E.ID_ORGAO and FR.ID_EXERCICIO = E.ID_EXERCICIO\n" +
      "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
      "where E.ID_CREDITO = " + id_credito;
    try {
      EddyConnection c = acesso.novaTransacao();
      try {
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
          EddyTableModel.Row r = mdl.addRow(false);
          r.setCellData(0, new Id(rs.getInt("ID_EXCESSO"), Util.parseSqlToBrDate(rs.getDate("DATA"))));
          r.setCellData(1, rs.getString("ID_FICHA"));
          r.setCellData(2, new Id(rs.getInt("ID_FICHA"), rs.getString("RECEITA")));
          r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("VALOR")));
        }
        // One full refresh after all rows are added, instead of one notification per row.
        mdl.fireTableDataChanged();
      } finally {
        c.close();
      }
    } catch (Exception ex) {
      // Any failure is reported, and the grid keeps whatever rows were added before it.
      Util.erro("Falha ao preencher tabela!", ex);
    }
  }

  /**
   * Carregar os dados do crédito.
   */
  private void exibirCredito()
  {
    String sql = "select C.DATA, C.ID_DECRETO, C.ID_LEI, C.CREDITO_ADICIONAL, C.ID_TIPOCRED || ' - ' || TC.NOME as OCORRENCIA, C.ID_FICHA || ' - ' || D.ID_DESPESA || ' - ' || D.NOME as DESPESA,C.VALOR from CONTABIL_CREDITO C\n" +
      "left join CONTABIL_TIPO_CREDITO TC on TC.ID_TIPOCRED = C.ID_TIPOCRED\n" +
      "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = C.ID_FICHA and FD.ID_ORGAO = C.ID_ORGAO and FD.ID_EXERCICIO = C.ID_EXERCICIO\n" +
      "left join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
      "where C.ID_CREDITO = " + id_credito;
    try {
      EddyConnection c = acesso.novaConexao();
      try {
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        txtData.setText(Util.parseSqlToBrDate(rs.getDate("DATA")));
        txtDecreto.setText(rs.getString("ID_DECRETO"));
        txtLei.setText(rs.getString("ID_LEI"));
        String credito_adicional = null;
        // Code 1 is shown as SUPLEMENTAR, 2 as ESPECIAL and 3 as EXTRAORDINÁRIO. Any other code,
        // including 0, shows an empty field.
        switch (rs.getInt("CREDITO_ADICIONAL")) {
          case 1:
            credito_adicional = "SUPLEMENTAR";
            break;
          case 2:
            credito_adicional = "ESPECIAL";
            break;
          case 3:
            credito_adicional = "EXTRAORDINÁRIO";
            break;
          default:
            credito_adicional = "";
            break;
        }
        txtTipoCredito.setText(credito_adicional);
        txtOcorrencia.setText(rs.getString("OCORRENCIA"));
        txtFicha.setText(rs.getString("DESPESA"));
        txtValor.setText(Util.parseSqlToBrFloat(rs.getDouble("VALOR")));
      } finally {
        c.close();
      }
    } catch (Exception ex) {
      Util.erro("Falha ao preencher crédito!", ex);
    }
  }

  /**
   * Form-designer layout. It creates the read-only credit header fields, the grid in a scroll pane
   * and the link-label toolbar, and wires each control to the handlers below. It also installs mdl
   * on the grid before iniciarTabela adds the columns.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    btnCancelar = new javax.swing.JButton();
    jPanel2 = new javax.swing.JPanel();
    jLabel2 = new javax.swing.JLabel();
    txtData = new componente.EddyFormattedTextField();
    jLabel3 = new javax.swing.JLabel();
    jLabel4 = new javax.swing.JLabel();
    jLabel5 = new javax.swing.JLabel();
    jLabel7 = new javax.swing.JLabel();
    txtDecreto = new componente.EddyFormattedTextField();
    txtLei = new componente.EddyFormattedTextField();
    txtTipoCredito = new javax.swing.JTextField();
    txtOcorrencia = new javax.swing.JTextField();
    jLabel6 = new javax.swing.JLabel();
    txtFicha = new javax.swing.JTextField();
    jLabel8 = new javax.swing.JLabel();
    txtValor = new javax.swing.JTextField();
    jScrollPane1 = new javax.swing.JScrollPane();
    tblPrincipal = new javax.swing.JTable();
    lblInserir = new componente.EddyLinkLabel();
    lblAlterar = new componente.EddyLinkLabel();
    lblSalvar = new componente.EddyLinkLabel();
    lblCancelar = new componente.EddyLinkLabel();
    lblRemover = new componente.EddyLinkLabel();
    labAjuda1 = new componente.EddyLinkLabel();

    btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
    btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
    btnCancelar.setMnemonic('F');
    btnCancelar.setText("Fechar");
    btnCancelar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnCancelarActionPerformed(evt);
      }
    });

    jPanel2.setBackground(new java.awt.Color(255, 255, 255));
    jPanel2.setOpaque(false);

    jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel2.setText("Data:");

    // Every header field is made non-editable because it only displays the credit loaded by
    // exibirCredito.
    txtData.setEditable(false);
    txtData.setFont(new java.awt.Font("Dialog", 0, 11));
    txtData.setMask("##/##/####");
    txtData.setName("DATA"); // NOI18N

    jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel3.setText("Tipo crédito:");

    jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel4.setText("Lei:");

    jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel5.setText("Decreto:");

    jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel7.setText("Ocorrência:");

    txtDecreto.setEditable(false);
    txtDecreto.setFont(new java.awt.Font("Dialog", 0, 11));
    txtDecreto.setMask("####/####");
    txtDecreto.setName("ID_DECRETO"); // NOI18N

    txtLei.setEditable(false);
    txtLei.setFont(new java.awt.Font("Dialog", 0, 11));
    txtLei.setMask("####/####");
    txtLei.setName("ID_DECRETO"); // NOI18N

    txtTipoCredito.setEditable(false);
    txtTipoCredito.setFont(new java.awt.Font("Dialog", 0, 11));

    txtOcorrencia.setEditable(false);
    txtOcorrencia.setFont(new java.awt.Font("Dialog", 0, 11));

    jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel6.setText("Ficha de despesa:");

    txtFicha.setEditable(false);
    txtFicha.setFont(new java.awt.Font("Dialog", 0, 11));

    jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel8.setText("Valor do crédito:");

    txtValor.setEditable(false);
    txtValor.setFont(new java.awt.Font("Dialog", 0, 11));

    GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
      jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel2Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jLabel2)
          .addComponent(jLabel3)
          .addComponent(jLabel6))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(jPanel2Layout.createSequentialGroup()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(txtTipoCredito, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
              .addComponent(txtData, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
              .addComponent(jLabel7)
              .addComponent(jLabel5))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(txtDecreto, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addGap(21, 21, 21)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtLei, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
              .addComponent(txtOcorrencia, GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE)))
          .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
            .addComponent(txtFicha, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel8)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(txtValor, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap())
    );
    jPanel2Layout.setVerticalGroup(
      jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel2Layout.createSequentialGroup()
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel2)
          .addComponent(txtDecreto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel4)
          .addComponent(jLabel5)
          .addComponent(txtLei, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .addComponent(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel3)
          .addComponent(jLabel7)
          .addComponent(txtTipoCredito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(txtOcorrencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel6)
          .addComponent(jLabel8)
          .addComponent(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(txtFicha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
    );

    // Attaches the anonymous model from the field initializer. iniciarTabela later reads it back
    // and adds the columns.
    tblPrincipal.setModel(mdl);
    jScrollPane1.setViewportView(tblPrincipal);

    lblInserir.setBackground(new java.awt.Color(255, 255, 255));
    lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
    lblInserir.setText("Inserir");
    lblInserir.setFont(new java.awt.Font("Dialog", 0, 11));
    lblInserir.setName(""); // NOI18N
    lblInserir.setOpaque(false);
    lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        lblInserirMouseClicked(evt);
      }
    });

    lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
    lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
    lblAlterar.setText("Alterar");
    lblAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
    lblAlterar.setName(""); // NOI18N
    lblAlterar.setOpaque(false);
    lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        lblAlterarMouseClicked(evt);
      }
    });

    lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
    lblSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
    lblSalvar.setText("Salvar");
    lblSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
    lblSalvar.setName(""); // NOI18N
    lblSalvar.setOpaque(false);
    lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        lblSalvarMouseClicked(evt);
      }
    });

    lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
    lblCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
    lblCancelar.setText("Cancelar");
    lblCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
    lblCancelar.setName(""); // NOI18N
    lblCancelar.setOpaque(false);
    lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        lblCancelarMouseClicked(evt);
      }
    });

    lblRemover.setBackground(new java.awt.Color(255, 255, 255));
    lblRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
    lblRemover.setText("Remover");
    lblRemover.setFont(new java.awt.Font("Dialog", 0, 11));
    lblRemover.setName(""); // NOI18N
    lblRemover.setOpaque(false);
    lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        lblRemoverMouseClicked(evt);
      }
    });

    labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
    labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
    labAjuda1.setText("Ajuda");
    labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
    labAjuda1.setName(""); // NOI18N
    labAjuda1.setOpaque(false);
    labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        labAjuda1MouseClicked(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 75, Short.MAX_VALUE)
        .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(btnCancelar)
            .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap())
    );
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Closes the panel through the caller's callback. When validarQtd is set and the grid is empty,
   * it only shows an alert and stays open.
   */
  @SuppressWarnings("unchecked")
  private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
    if (validarQtd && tblPrincipal.getModel().getRowCount() == 0) {
      Util.mensagemAlerta("Necessário inserir 1 item!");
    } else {
      callbackFechar.acao();
    }
  }//GEN-LAST:event_btnCancelarActionPerformed

  /**
   * The toolbar clicks go through ModeloTeclas rather than calling the handlers directly, so the
   * same state handling applies as for the keys it installed on the grid.
   */
  @SuppressWarnings("unchecked")
  private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
    modeloTeclas.invocarInserir();
  }//GEN-LAST:event_lblInserirMouseClicked

  @SuppressWarnings("unchecked")
  private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
    modeloTeclas.invocarAlterar();
  }//GEN-LAST:event_lblAlterarMouseClicked

  @SuppressWarnings("unchecked")
  private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
    modeloTeclas.invocarSalvar();
  }//GEN-LAST:event_lblSalvarMouseClicked

  @SuppressWarnings("unchecked")
  private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
    modeloTeclas.invocarCancelar();
  }//GEN-LAST:event_lblCancelarMouseClicked

  @SuppressWarnings("unchecked")
  private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
    modeloTeclas.invocarRemover();
  }//GEN-LAST:event_lblRemoverMouseClicked

  @SuppressWarnings("unchecked")
  private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
    // Opens the help page for this screen.
    Util.abrirURL("http://wiki.example/helpwiki/index.php/Contabilidade/Cadastro de Excessos");
  }//GEN-LAST:event_labAjuda1MouseClicked
}
