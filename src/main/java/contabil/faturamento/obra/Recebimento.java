/*
 * Screen for recording receipts against a construction-work invoice: the user types a work number,
 * which loads its invoice and item rows, then picks an instalment, which fills the history text
 * and pre-selects a revenue ledger for each item from earlier entries. The fatura and parcela
 * fields hold that selection, and both generating and showing receipt entries refuse to run until
 * each is set. Generation replaces the instalment's earlier entries in CONTABIL_LANCTO_RECEITA
 * inside one transaction, inserting one row per item whose value is the item value times the
 * instalment's proportion. Account, date, document and history come from the form, and the owner
 * is told of closing through the Callback.
 */
package contabil.faturamento.obra;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Conjunto;
import eddydata.sql.Valor;

import java.awt.Font;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class Recebimento extends javax.swing.JPanel 
{
  /**
   * Database access used for every query here; a new transaction is opened from it for the
   * multi-statement reads and for the delete-and-insert in gerarReceitas.
   */
  private Acesso acesso;
  /**
   * Instalment loaded by selecionarParcela; null until an instalment is found and reset to null
   * whenever a work is looked up again, so an instalment of a previous invoice is never reused.
   */
  private Parcela parcela;
  /**
   * Invoice of the work typed in txtObra, set by selecionarObra; null when the work has no invoice
   * for the current exercise and body.
   */
  private Fatura fatura;
  /**
   * Model of tblItem, taken from the table after initComponents; column 0 holds the masked
   * material code, 3 a Valor with the raw item value, and 4 the chosen revenue ledger as a Valor.
   */
  private EddyTableModel mdl;
  /**
   * Combo used as cell editor of column 4; its items are Valor pairs of ledger id and a "code -
   * revenue" label loaded once in iniciarTabela.
   */
  private JComboBox edtReceita;
  /**
   * Notified by fechar so the owner can react to the screen closing.
   */
  private Callback callback;
  
  /**
   * Looks up the invoice of the typed work in the current exercise and body and then fills the
   * item table from it. Only the first matching row is used if several come back.
   */
  private void selecionarObra()
  {
    String sql;
    
    // The work number is passed through Util.desmascarar with the '/' separator of the ####/####
    // mask on txtObra, so the query compares against the value without the mask.
    sql  = "select ID_FATURAMENTO, ID_CLIENTE from CONTABIL_FATURAMENTO where ID_OBRA = "+Util.quotarStr(Util.desmascarar("/", txtObra.getText()))+" and ID_EXERCICIO = "+Global.exercicio+" and ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);  
    
    Vector<Object[]> v = acesso.getVector(sql);
    
    if( v.size() == 0 )
    {
      // No invoice: both selections are dropped and every dependent field and the item table are
      // cleared, so nothing from a previous work stays on screen.
      fatura = null;
      parcela = null;
      
      Util.mensagemAlerta("Faturamento da obra n\u00e3o encontrado!");
      
      txtFaturamento.setText("");
      txtParcela.setText("");
      txtDocumento.setText("");
      txtHistorico.setText("");
      mdl.clearRows(true);  
    }
    else
    {
      fatura = new Fatura();
      // A new work always invalidates the instalment; the user must select an instalment again
      // before generating.
      parcela = null;
      fatura.id_faturamento = Util.extrairInteiro(v.get(0)[0]);
      fatura.id_cliente = Util.extrairInteiro(v.get(0)[1]);
      
      txtFaturamento.setText(fatura.id_faturamento+"");
      
      preencherItens();
    }
  }
  
  /**
   * Identifiers of the selected invoice; id_cliente is copied into every receipt entry that
   * gerarReceitas inserts.
   */
  private class Fatura
  {
    int id_faturamento;
    int id_cliente;
  }
  
  /**
   * Instalment of the selected invoice. gerarReceitas reads vl_proporcao as the multiplier of each
   * item value, and reads id_parcela both to delete the old entries and to tag the new ones.
   */
  private class Parcela
  {
    java.util.Date vencimento;
    double vl_proporcao;
    double valor;
    int id_parcela;
  }
  
  /**
   * Replaces the table rows with the items of the selected invoice, one row per
   * CONTABIL_FATURAMENTO_ITEM joined to its material. Requires fatura to be set.
   */
  private void preencherItens()
  {
    String sql;
    
    sql = "select M.ID_MATERIAL, M.UNIDADE, M.NOME, FI.VALOR from CONTABIL_FATURAMENTO_ITEM FI\n"+
          "inner join ESTOQUE_MATERIAL M on M.ID_MATERIAL = FI.ID_MATERIAL\n"+
          "where FI.ID_FATURAMENTO = "+fatura.id_faturamento;
          
    Vector<Object[]> v = acesso.getVector(sql);
    
    mdl.clearRows(false);
    
    for( Object[] obj: v )
    {
      // Rows are added with false and the table is refreshed once by fireTableDataChanged after
      // the loop.
      EddyTableModel.Row r = mdl.addRow(false);
      
      // The code is shown with the ###.#### mask; autoSelecionarFichasReceita and gerarReceitas
      // call Util.desmascarar with "." on this cell to get back ID_MATERIAL.
      r.setCellData(0, Util.mascarar("###.####", Util.extrairStr(obj[0]) ));
      r.setCellData(1, Util.extrairStr(obj[1]).trim() );
      r.setCellData(2, Util.extrairStr(obj[2]) );
      // The Valor keeps the raw database value, which gerarReceitas multiplies, and a
      // Brazilian-formatted text for display.
      r.setCellData(3, new Valor( obj[3] , Util.parseSqlToBrFloat(obj[3])) );
      
      // Column 4 is made editable so the ledger combo editor can be used on each row.
      r.getCell(4).setEditable(true);
    }

    mdl.fireTableDataChanged();
  }
  
  /**
   * Defines the five columns, gives each a renderer and preferred width, and installs the ledger
   * combo as editor of column 4. The widths array has five entries and is indexed by column, so
   * adding a column needs a width here as well.
   */
  private void iniciarTabela()
  {
    EddyTableModel.Column c;
    
    c = new EddyTableModel.Column();
    c.setColumn("C\u00f3d.");
    c.setAlign(JLabel.LEFT);
    c.setDataType(Types.VARCHAR);
    mdl.addColumn(c);
    
    c = new EddyTableModel.Column();
    c.setColumn("Unid.");
    c.setAlign(JLabel.LEFT);
    c.setDataType(Types.VARCHAR);
    mdl.addColumn(c);
    
    c = new EddyTableModel.Column();
    c.setColumn("Material");
    c.setAlign(JLabel.LEFT);
    c.setDataType(Types.VARCHAR);
    mdl.addColumn(c);
    
    c = new EddyTableModel.Column();
    c.setColumn("Valor");
    c.setAlign(JLabel.RIGHT);
    c.setDataType(Types.NUMERIC);
    mdl.addColumn(c);
    
    c = new EddyTableModel.Column();
    c.setColumn("Ficha de receita");
    c.setAlign(JLabel.LEFT);
    c.setDataType(Types.VARCHAR);
    mdl.addColumn(c);
    
    // The model was already attached in initComponents; setting it again after the columns are
    // added lets the table rebuild its column model from them, which the width loop below relies
    // on.
    tblItem.setModel(mdl);
    
    int[] tamanhoColunas = {100, 70, 300, 150, 320};
    
    for( int i = 0 ; i < tblItem.getColumnModel().getColumnCount() ; i++ )
    {
      tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
    }
    
    edtReceita = new JComboBox();
    edtReceita.setFont(new Font("Dialog", Font.PLAIN, 11));
    
    tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtReceita));
    
    String sql;
    
    // Revenue ledgers of the current body and exercise, ordered by ledger id, each joined to its
    // revenue for the label text.
    sql = "select F.ID_FICHA, R.ID_RECEITA || ' - ' || R.NOME from CONTABIL_FICHA_RECEITA F\n"+
          "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"+
          "where F.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and F.ID_EXERCICIO = "+Global.exercicio+"\n"+
          "order by 1";
    
    Vector<Object[]> v = acesso.getVector(sql);
    
    for( Object[] obj: v )
    {
      // The label pads the ledger id to four digits and appends "revenue code - name" from the
      // query, while the raw id stays as the value read by gerarReceitas.
      Valor vl = new Valor( obj[0] , Util.formatarDecimal("0000", obj[0])+" - "+obj[1]);
      
      edtReceita.addItem(vl);
    }
  }
  
  /**
   * For each item row, finds the most recent receipt entry (highest ID_LANCTO) recorded for the
   * same material in this body and exercise, and puts its ledger into column 4 as a default. Rows
   * whose material has no earlier entry keep whatever column 4 already holds. Any failure is
   * rethrown unchecked.
   */
  private void autoSelecionarFichasReceita()
  {
    try
    {
      EddyConnection c = acesso.novaTransacao();
    
      try
      {
        for( int i = 0 ; i < mdl.getRowCount() ; i++ )
        {
          // The left joins keep the entry even when its ledger or revenue is not found, so the row
          // is still returned and its ledger id is used.
          String sql = "select first 1 LR.ID_FICHA, R.ID_RECEITA || ' - ' || R.NOME from CONTABIL_LANCTO_RECEITA LR\n"+
                       "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"+
                       "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"+
                       "where LR.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and LR.ID_EXERCICIO = "+Global.exercicio+" and LR.ID_MATERIAL = "+Util.quotarStr(Util.desmascarar(".", (String)mdl.getValueAt(i,0)))+"\n"+
                       "order by LR.ID_LANCTO desc";
          
          // Each query runs on the same transaction connection; its statement is closed in the
          // inner finally before the next row, so only one cursor is open at a time.
          ResultSet rs = c.createEddyStatement().executeQuery(sql);
          
          try
          {          
            if(rs.next())
            {
              Valor vl = new Valor(rs.getInt(1), Util.formatarDecimal("0000", rs.getInt(1))+" - "+rs.getString(2));

              // Column 4 is set even though the cell editor is not involved; fireTableCellUpdated
              // repaints just that cell.
              mdl.setValueAt(vl , i , 4);
              mdl.fireTableCellUpdated(i,4);
            }
          }
          finally
          {
            rs.getStatement().close();
          }
        }
      }
      finally
      {
        // Nothing is written here, so the connection is closed without a commit.
        c.close();
      }
    }
    catch(Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
  
  /**
   * Loads the typed instalment of the selected invoice. When it is found, it sets the history text
   * and pre-selects the ledgers; otherwise it clears the instalment so generation is blocked.
   */
  private void selecionarParcela()
  {
    if( fatura == null )
    {
      Util.mensagemAlerta("Selecione um faturamento/obra!");
      return;
    }
    
    String sql  = "select VALOR, VL_PROPORCAO, VENCIMENTO from CONTABIL_FATURAMENTO_PARCELA"
                  +" where ID_FATURAMENTO = "+fatura.id_faturamento
                  +" and ID_PARCELA = "+Util.parseSqlInt(txtParcela.getText());
    
    Vector<Object[]> v = acesso.getVector(sql);
    
    if( v.size() == 0 )
    {
      parcela = null;
      Util.mensagemAlerta("Parcela n\u00e3o encontrada!");
    }
    else
    {
      parcela = new Parcela();
      parcela.id_parcela = new Integer(txtParcela.getText());
      parcela.vencimento = Util.extrairDate(v.get(0)[2], acesso.getSgbd());
      parcela.valor = Util.extrairDouble(v.get(0)[0]);
      parcela.vl_proporcao = Util.extrairDouble(v.get(0)[1]);
      
      // The history is rebuilt on every successful selection and overwrites anything typed before,
      // combining the work number and the instalment number.
      txtHistorico.setText("Recebimento da fatura da obra "+txtObra.getText()+ " - parcela "+txtParcela.getText());
      
      // Runs only after parcela is set, so ledger defaults are refreshed each time an instalment
      // is chosen.
      autoSelecionarFichasReceita();
    }
  }
  
  /**
   * Validates the form, then in one transaction deletes the receipt entries already recorded for
   * this invoice and instalment and inserts one entry per item row. The checks run in the order
   * written and stop at the first failure with an alert; the confirmation dialog comes last, so
   * the user is asked only when everything else passed.
   */
  private void gerarReceitas()
  {
    if( fatura == null )
    {
      Util.mensagemAlerta("Selecione uma obra/faturamento!");
      return;
    }
    
    if( parcela == null )
    {
      Util.mensagemAlerta("Selecione uma parcela!");
      return;
    }
    
    if( txtDocumento.getText().trim().length() == 0 )
    {
      Util.mensagemAlerta("Digite um documento!");
      return;
    }
    
    // Verifica se h\u00e1 caixa aberto na data selecionada
    if( ! isCaixaAberto() ) 
    {
      // isCaixaAberto may open a cash register itself when the user agrees; reaching this alert
      // means none exists for the typed date and the user declined.
      Util.mensagemAlerta("\u00c9 necess\u00e1rio abrir um caixa na data digitada antes de prosseguir!");
      return;
    }
    
    if( ! Util.isDate(txtData.getText(), Global.gAcesso.getSgbd()))
    {
      Util.mensagemAlerta("Digite uma data v\u00e1lida!");
      return;
    }
    
    if( txtHistorico.getText().trim().length() == 0 )
    {
      Util.mensagemAlerta("Digite um hist\u00f3rico!");
      return;
    }
    
    if( txtConta.getSelectedIndex() == -1 )
    {
      Util.mensagemAlerta("Selecione uma conta!");
      return;
    }
    
    if( ! Util.confirmado("Deseja gerar lan\u00e7amentos de receita para essa fatura?"))
      return;
    
    try
    {
      EddyConnection c = acesso.novaTransacao();
    
      try
      {
        // Deleting first makes generation repeatable: running it again for the same instalment
        // replaces its entries instead of adding duplicates. Because the delete is in the same
        // transaction, an abort later restores the old entries.
        String sql  = "delete from CONTABIL_LANCTO_RECEITA where ID_FATURAMENTO = "+fatura.id_faturamento+" and ID_PARCELA = "+parcela.id_parcela;

        c.createEddyStatement().executeUpdate(sql);
        
        // Inicializa variaveis comuns
        int id_lancto = 0;
        
        // Account and date are read once before the loop and shared by every inserted row.
        int id_conta = Util.extrairInteiro(((Valor)txtConta.getSelectedItem()).getValor());
        Date dt = new Date(Util.parseBrStrToDate(txtData.getText()).getTime());
        
        for( int i = 0 ; i < mdl.getRowCount() ; i++ )
        {
          if( mdl.getValueAt(i, 4) == null )
          {
            Util.mensagemAlerta("\u00c9 necess\u00e1rio selecionar uma ficha de receita para cada item!");
            // Returning here skips the commit, so the finally block rolls back the delete and any
            // rows already inserted in this run.
            return;
          }
          
          int id_ficha = Util.extrairInteiro(((Valor)mdl.getValueAt(i, 4)).getValor());
          // Each entry's value is the item value scaled by the instalment proportion; for example,
          // an item of 1000.0 with VL_PROPORCAO 0.25 is inserted as 250.0.
          double vl = Util.extrairDouble(((Valor)mdl.getValueAt(i, 3)).getValor()) * parcela.vl_proporcao;
                    
          // On SQL Server the ID_LANCTO column is left out of the insert. On other databases each
          // item row takes its own value from the generator (TIPO and ID_LANCTO are the row's key),
          // as the identity gives it; exibirReceitas reads the distinct ID_LANCTO values.
          if( ! acesso.getSgbd().equals("sqlserver") )
          {
            // Acesso.generator is called with a transaction of its own, separate from c.
            id_lancto = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
          }

          // Both the column list and the values list change together on the database check, so the
          // thirteen ? placeholders keep the same positions for both branches; TIPO is always the
          // literal 'REO'.
          sql = "insert into CONTABIL_LANCTO_RECEITA (TIPO, "+(acesso.getSgbd().equals("sqlserver") ? "" : "ID_LANCTO, ")+"ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, COMP_CADASTRO, DOCUMENTO, ID_CLIENTE, ID_FATURAMENTO, ID_PARCELA, ID_MATERIAL) values ('REO', "+(acesso.getSgbd().equals("sqlserver") ? "" : id_lancto+", ")+"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

          PreparedStatement ps = c.prepareStatement(sql);

          ps.setInt(1, Global.exercicio );
          ps.setString(2, Global.Orgao.id );
          ps.setInt(3, id_conta);
          ps.setInt(4, id_ficha);
          ps.setDate(5, dt);
          ps.setDouble(6, vl);
          ps.setString(7, txtHistorico.getText());
          // The competence value of the session is stored as COMP_CADASTRO on each entry.
          ps.setInt(8, Global.Competencia.getValue());
          ps.setString(9, txtDocumento.getText());
          ps.setInt(10, fatura.id_cliente);
          ps.setInt(11, fatura.id_faturamento);
          ps.setInt(12, parcela.id_parcela);
          // The material code is stored without the "." of the display mask, matching the form
          // used by autoSelecionarFichasReceita.
          ps.setString(13, Util.desmascarar(".", Util.extrairStr(mdl.getValueAt(i, 0))));
          
          ps.executeUpdate();
        }

        // Single commit after all items, so either every item's entry is written together with the
        // delete, or none is.
        c.commit();
        
        Util.mensagemAlerta("Receitas geradas com sucesso!");
      }
      finally
      {
        // Runs on every exit path, including the early return and exceptions, discarding whatever
        // was not committed before the connection is closed.
        c.rollback();
        c.close();
      }
    }
    catch(Exception ex)
    {
      // Any failure, including a failed insert, is reported to the user instead of propagating.
      Util.erro("Falha ao gerar receitas.", ex);
    }
  }
  
  /** Verifica se h\u00e1 caixa aberto na data digitada no componente txtData. Caso n\u00e3o encontre,
   * abre um novo, caso seja esta a inten\u00e7\u00e3o do usu\u00e1rio.*/
  private boolean isCaixaAberto()
  {
    // Number of CONTABIL_CAIXA rows for the typed date in the current exercise and body; zero
    // means no cash register exists for that date.
    int qtde;
    
    String sql  = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA"
                     +" WHERE ID_EXERCICIO = "+Global.exercicio
                     +" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)
                     +" AND DATA = "+Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
    
    try
    {
      // Runs on the shared connection from acesso, not a new transaction; its statement is closed
      // right after the count is read.
      ResultSet qry = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
      
      qry.next();
      qtde = qry.getInt(1);
      
      qry.getStatement().close();
    }
    catch(Exception ex)
    {
      throw new  RuntimeException(ex);
    }
    
    if(qtde == 0)
    {
      String[] opcoes =
      {
        "Sim" ,"N\u00e3o"
      };
      
      // The options array puts "Sim" at index 0, so a return of 0 means the user chose to open the
      // cash register; closing the dialog returns a different value and is treated as no.
      if( JOptionPane.showOptionDialog(this, "Data referente a um caixa n\u00e3o existente. Deseja abrir um novo caixa?"
                                       , "Confirma\u00e7\u00e3o"
                                       , JOptionPane.YES_NO_OPTION 
                                       , JOptionPane.QUESTION_MESSAGE 
                                       , null
                                       , opcoes 
                                       , opcoes[0]) == 0 ) //Sim
      {
        // Abre novo caixa
        Global.cadastrarCaixa(acesso, txtData.getText());
        
        // Counts again after creating the register; if creation did not add a row for that date,
        // the user is asked once more.
        return isCaixaAberto();
      }
      else //no
      {
        return false;
      }
    }
    else //caixa j\u00e1 existente
    {
      return true;
    }
  }
  
  /**
   * Fills the account combo with the active accounts of the current body, each labelled by
   * four-digit id, bank name, account name and resource name, with the account id as its value.
   */
  private void preencherContas()
  {
    String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C"
        + "\nINNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO"
        + "\n INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO"
        + "\nWHERE C.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+" AND ATIVO = 'S'"
        + "\nORDER BY ID_CONTA";
    
    ResultSet qry;
    
    try
    {
      EddyConnection c = acesso.novaTransacao();
    
      try
      {
        qry = c.createEddyStatement().executeQuery(sql);
        
        while( qry.next() )
        {
          Valor valor = new Valor();
          // For account id 7 the label starts with "0007 - " followed by the bank, account and
          // resource names separated by spaces.
          valor.setAlias( Util.formatarDecimal("0000", qry.getInt(1)) + " - "+ qry.getString(4) + " " + qry.getString(2) + " " + qry.getString(3));
          valor.setValor(qry.getInt(1));
          txtConta.addItem(valor);
        }
      }
      finally
      {
        c.close();
      }
    }
    catch(Exception exception)
    {
      
      throw new RuntimeException(exception);
      
    }
    finally
    {
      // Runs after success or failure and leaves no account selected, so gerarReceitas rejects the
      // form until the user picks one.
      txtConta.setSelectedIndex(-1);
    }
  }
  
  /**
   * Opens the revenue-entry editing provided by Global for the entries already generated for the
   * selected invoice and instalment. It tells the user when there are none and returns.
   */
  private void exibirReceitas()
  {
    if( fatura == null )
    {
      Util.mensagemAlerta("\u00c9 necess\u00e1rio selecionar uma fatura/obra!");
      return;
    }
    
    if( parcela == null )
    {
      Util.mensagemAlerta("\u00c9 necess\u00e1rio selecionar uma parcela!");
      return;
    }
    
    // Distinct ids are read because the set passed on must not repeat an entry.
    String sql = "select distinct ID_LANCTO from CONTABIL_LANCTO_RECEITA where ID_FATURAMENTO = "+fatura.id_faturamento+" and ID_PARCELA = "+parcela.id_parcela;
    
    Vector<Object[]> v = acesso.getVector(sql);
    
    if( v.size() == 0 )
    {
      Util.mensagemInformacao("N\u00e3o h\u00e1 receita gerada!");
      return;
    }
    
    Conjunto c = new Conjunto();
    
    for( Object[] obj: v )
    {
      // Ids are added as strings to the Conjunto handed to Global.alterarReceitasOrcamentarias.
      c.addElemento(obj[0].toString());
    }
    
    Global.alterarReceitasOrcamentarias(acesso, c);
  }
  
  /**
   * initComponents must run first: it creates tblItem with the EddyTableModel that the cast below
   * expects, and the combo that preencherContas fills.
   */
  public Recebimento(Acesso acesso, Callback callback)
  {
    initComponents();
    
    this.acesso = acesso;
    this.callback = callback;
    
    mdl = (EddyTableModel)tblItem.getModel();
    
    iniciarTabela();
    preencherContas();
  }
  
  /**
   * Closing is left to the owner through the callback; the panel does not remove itself.
   */
  public void fechar()
  {
    callback.acao();
  }

  /**
   * Builds the three areas: a title bar in the north, the input fields with the item table in the
   * center, and the action buttons in the south. Listeners here connect the fields and buttons to
   * the handlers below.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
  private void initComponents() {

    pnlTopo = new javax.swing.JPanel();
    jLabel8 = new javax.swing.JLabel();
    jSeparator6 = new javax.swing.JSeparator();
    pnlBaixo2 = new javax.swing.JPanel();
    jSeparator8 = new javax.swing.JSeparator();
    btnFechar = new javax.swing.JButton();
    btnFechar1 = new javax.swing.JButton();
    btnFechar2 = new javax.swing.JButton();
    labAjuda1 = new componente.EddyLinkLabel();
    jPanel1 = new javax.swing.JPanel();
    txtObra = new componente.EddyFormattedTextField();
    jLabel15 = new javax.swing.JLabel();
    jLabel16 = new javax.swing.JLabel();
    txtParcela = new componente.EddyNumericField();
    jLabel17 = new javax.swing.JLabel();
    txtFaturamento = new componente.EddyNumericField();
    jScrollPane1 = new javax.swing.JScrollPane();
    tblItem = new javax.swing.JTable();
    jButton1 = new javax.swing.JButton();
    jLabel38 = new javax.swing.JLabel();
    txtDocumento = new javax.swing.JTextField();
    jLabel27 = new javax.swing.JLabel();
    jScrollPane2 = new javax.swing.JScrollPane();
    txtHistorico = new javax.swing.JTextArea();
    jLabel18 = new javax.swing.JLabel();
    txtCodConta = new javax.swing.JTextField();
    txtConta = new javax.swing.JComboBox();
    txtData = new componente.EddyFormattedTextField();
    jLabel19 = new javax.swing.JLabel();

    setLayout(new java.awt.BorderLayout());

    pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
    pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

    jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
    jLabel8.setForeground(new java.awt.Color(0, 102, 204));
    jLabel8.setText("Recebimento de fatura de obra");

    jSeparator6.setForeground(new java.awt.Color(0, 102, 204));

    javax.swing.GroupLayout pnlTopoLayout = new javax.swing.GroupLayout(pnlTopo);
    pnlTopo.setLayout(pnlTopoLayout);
    pnlTopoLayout.setHorizontalGroup(
      pnlTopoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jSeparator6, javax.swing.GroupLayout.DEFAULT_SIZE, 712, Short.MAX_VALUE)
      .addGroup(pnlTopoLayout.createSequentialGroup()
        .addComponent(jLabel8)
        .addContainerGap(540, Short.MAX_VALUE))
    );
    pnlTopoLayout.setVerticalGroup(
      pnlTopoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlTopoLayout.createSequentialGroup()
        .addComponent(jLabel8)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
        .addComponent(jSeparator6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
    );

    add(pnlTopo, java.awt.BorderLayout.NORTH);

    pnlBaixo2.setBackground(new java.awt.Color(255, 255, 255));

    jSeparator8.setForeground(new java.awt.Color(0, 102, 204));

    btnFechar.setBackground(new java.awt.Color(204, 204, 204));
    btnFechar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
    btnFechar.setMnemonic('C');
    btnFechar.setText("Fechar");
    btnFechar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnFecharActionPerformed(evt);
      }
    });

    btnFechar1.setBackground(new java.awt.Color(204, 204, 204));
    btnFechar1.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
    btnFechar1.setMnemonic('G');
    btnFechar1.setText("Gerar receitas");
    btnFechar1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnFechar1ActionPerformed(evt);
      }
    });

    btnFechar2.setBackground(new java.awt.Color(204, 204, 204));
    btnFechar2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
    btnFechar2.setMnemonic('G');
    btnFechar2.setText("Exibir receitas");
    btnFechar2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnFechar2ActionPerformed(evt);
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

    javax.swing.GroupLayout pnlBaixo2Layout = new javax.swing.GroupLayout(pnlBaixo2);
    pnlBaixo2.setLayout(pnlBaixo2Layout);
    pnlBaixo2Layout.setHorizontalGroup(
      pnlBaixo2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jSeparator8, javax.swing.GroupLayout.DEFAULT_SIZE, 712, Short.MAX_VALUE)
      .addGroup(pnlBaixo2Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(btnFechar1)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnFechar2)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 308, Short.MAX_VALUE)
        .addComponent(btnFechar, javax.swing.GroupLayout.PREFERRED_SIZE, 86, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(5, 5, 5))
    );
    pnlBaixo2Layout.setVerticalGroup(
      pnlBaixo2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(pnlBaixo2Layout.createSequentialGroup()
        .addComponent(jSeparator8, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
        .addGroup(pnlBaixo2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(btnFechar1)
          .addComponent(btnFechar2)
          .addComponent(btnFechar)
          .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addContainerGap())
    );

    add(pnlBaixo2, java.awt.BorderLayout.SOUTH);

    jPanel1.setBackground(new java.awt.Color(255, 255, 255));

    txtObra.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    // Work number typed as ####/####; leaving the field triggers selecionarObra.
    txtObra.setMask("####/####");
    txtObra.setName("ID_OBRA"); // NOI18N
    txtObra.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        txtObraFocusLost(evt);
      }
    });
    txtObra.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        txtObraKeyPressed(evt);
      }
    });

    jLabel15.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel15.setText("Obra:");

    jLabel16.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel16.setText("Parcela:");

    // Integer-only field for the instalment number; Enter here or the Selecionar button loads the
    // instalment.
    txtParcela.setDecimalFormat("");
    txtParcela.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    txtParcela.setIntegerOnly(true);
    txtParcela.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        txtParcelaKeyPressed(evt);
      }
    });

    jLabel17.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel17.setText("C\u00f3d. faturamento:");

    // Read-only display of the invoice id found for the work.
    txtFaturamento.setEditable(false);
    txtFaturamento.setDecimalFormat("");
    txtFaturamento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    txtFaturamento.setIntegerOnly(true);

    // This is the model instance the constructor casts into mdl and iniciarTabela configures.
    tblItem.setModel(new eddydata.modelo.tabela.EddyTableModel());
    jScrollPane1.setViewportView(tblItem);

    jButton1.setBackground(new java.awt.Color(204, 204, 204));
    jButton1.setFont(new java.awt.Font("Dialog", 0, 11));
    jButton1.setText("Selecionar");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    jLabel38.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel38.setText("Documento:");

    txtDocumento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    txtDocumento.setName("DOCUMENTO"); // NOI18N
    txtDocumento.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        txtDocumentoFocusLost(evt);
      }
    });
    txtDocumento.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        txtDocumentoKeyPressed(evt);
      }
    });

    jLabel27.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel27.setText("Hist\u00f3rico:");

    txtHistorico.setColumns(20);
    txtHistorico.setFont(new java.awt.Font("Courier", 0, 11)); // NOI18N
    txtHistorico.setLineWrap(true);
    txtHistorico.setRows(5);
    txtHistorico.setFocusAccelerator('\t');
    txtHistorico.setName("HISTORICO"); // NOI18N
    txtHistorico.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        txtHistoricoFocusGained(evt);
      }
    });
    txtHistorico.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        txtHistoricoKeyPressed(evt);
      }
    });
    jScrollPane2.setViewportView(txtHistorico);

    jLabel18.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel18.setText("Banco/Caixa:");

    txtCodConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    // Typing an account code selects the matching combo item on key release, and choosing an item
    // writes its code back, so the two stay in step.
    txtCodConta.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        txtCodContaKeyPressed(evt);
      }
      public void keyReleased(java.awt.event.KeyEvent evt) {
        txtCodContaKeyReleased(evt);
      }
    });

    txtConta.setBackground(new java.awt.Color(254, 254, 254));
    txtConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    txtConta.setName("ID_CONTA"); // NOI18N
    txtConta.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        txtContaActionPerformed(evt);
      }
    });
    txtConta.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        txtContaKeyPressed(evt);
      }
    });

    txtData.setForeground(new java.awt.Color(255, 0, 0));
    txtData.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
    // Date entered as ##/##/####; key release fills month and year once the day has been typed.
    txtData.setMask("##/##/####");
    txtData.setName("DATA"); // NOI18N
    txtData.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        txtDataFocusGained(evt);
      }
      public void focusLost(java.awt.event.FocusEvent evt) {
        txtDataFocusLost(evt);
      }
    });
    txtData.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        txtDataKeyPressed(evt);
      }
      public void keyReleased(java.awt.event.KeyEvent evt) {
        txtDataKeyReleased(evt);
      }
    });

    jLabel19.setFont(new java.awt.Font("Dialog", 0, 11));
    jLabel19.setForeground(new java.awt.Color(255, 0, 0));
    jLabel19.setText("Data:");

    javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
          .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jLabel15)
              .addComponent(txtObra, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jLabel16)
              .addComponent(txtParcela, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jButton1)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(txtDocumento, javax.swing.GroupLayout.PREFERRED_SIZE, 197, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent(jLabel38))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jLabel19)
              .addComponent(txtData, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
              .addComponent(txtFaturamento, 0, 0, Short.MAX_VALUE)
              .addComponent(jLabel17, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
          .addComponent(jLabel27, javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
            .addComponent(jLabel18)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(txtCodConta, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(txtConta, 0, 549, Short.MAX_VALUE)))
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
              .addComponent(jLabel15)
              .addComponent(jLabel16)
              .addComponent(jLabel38)
              .addComponent(jLabel19))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(txtParcela, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(txtDocumento, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(txtData, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jButton1))
              .addComponent(txtObra, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)))
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(jLabel17)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(txtFaturamento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(jLabel27)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(jLabel18)
            .addComponent(txtCodConta, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
          .addComponent(txtConta, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
        .addContainerGap())
    );

    add(jPanel1, java.awt.BorderLayout.CENTER);
  }// </editor-fold>                        

  private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {                                          
    fechar();
  }                                         

  private void txtObraKeyPressed(java.awt.event.KeyEvent evt) {                                   
    
  }                                  

  /**
   * The Selecionar button loads the instalment in the same way as Enter in the instalment field.
   */
  private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
    selecionarParcela();
  }                                        

  /**
   * The invoice and items reload every time the work field loses focus, which also clears the
   * instalment selection.
   */
  private void txtObraFocusLost(java.awt.event.FocusEvent evt) {                                  
    selecionarObra();    
  }                                 

  private void txtParcelaKeyPressed(java.awt.event.KeyEvent evt) {                                      
    // Pressing Enter in the instalment field loads the instalment.
    if( evt.getKeyChar() == java.awt.event.KeyEvent.VK_ENTER )
    {
      selecionarParcela();
    }
  }                                     

  /**
   * The Gerar receitas button runs generation with all its checks and confirmation.
   */
  private void btnFechar1ActionPerformed(java.awt.event.ActionEvent evt) {                                           
    gerarReceitas();
  }                                          

  private void txtDocumentoFocusLost(java.awt.event.FocusEvent evt) {                                       
    
  }                                      

  private void txtDocumentoKeyPressed(java.awt.event.KeyEvent evt) {                                        
    
  }                                       

  private void txtHistoricoFocusGained(java.awt.event.FocusEvent evt) {                                         

  }                                        

  private void txtHistoricoKeyPressed(java.awt.event.KeyEvent evt) {                                        
    
  }                                       

  private void txtCodContaKeyPressed(java.awt.event.KeyEvent evt) {                                       

    
  }                                      

  private void txtCodContaKeyReleased(java.awt.event.KeyEvent evt) {                                        
    // ModeloCadastro is handed the typed text parsed as an integer to pick the matching account in
    // the combo.
    ModeloCadastro.selecionarItemCombo(txtConta, Util.parseSqlInt(txtCodConta.getText()));
  }                                       

  private void txtContaActionPerformed(java.awt.event.ActionEvent evt) {                                         
    if(txtConta.getSelectedItem() != null)
    {
      // The code field shows the id value of the selected account, not its label.
      txtCodConta.setText(ModeloCadastro.extrairValorItemSelecionadoCombo(txtConta).getValor().toString());
    }
    else
    {
      // When no account is selected, for example after preencherContas resets the combo, the code
      // field is emptied.
      txtCodConta.setText(""); 
    }
  }                                        

  private void txtContaKeyPressed(java.awt.event.KeyEvent evt) {                                    

    
  }                                   

  private void txtDataFocusGained(java.awt.event.FocusEvent evt) {                                    
    // Selecting the whole date on focus lets a new date be typed over the old one.
    txtData.selectAll();
  }                                   

  private void txtDataFocusLost(java.awt.event.FocusEvent evt) {                                  

    
  }                                 

  private void txtDataKeyPressed(java.awt.event.KeyEvent evt) {                                   
    
  }                                  

  private void txtDataKeyReleased(java.awt.event.KeyEvent evt) {                                    

    // Completa a data com o mes da competencia e o exercicio ao digitar o dia
    if( Util.desmascarar("  /  /    " , txtData.getText()).length() == 2 )
    {
      // Appends the session's competence month as two digits and the exercise year to the two day
      // digits, producing the full ##/##/#### text.
      txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
    }
  }                                   

  /**
   * The Exibir receitas button opens the entries already generated for the selected instalment.
   */
  private void btnFechar2ActionPerformed(java.awt.event.ActionEvent evt) {                                           
    exibirReceitas();
  }                                          

  private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {                                       
    // The Ajuda link opens the help page for this screen through Util.abrirURL.
    Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Recebimentos de Faturas de Obras");
  }                                      

  // Variables declaration - do not modify                     
  private javax.swing.JButton btnFechar;
  private javax.swing.JButton btnFechar1;
  private javax.swing.JButton btnFechar2;
  private javax.swing.JButton jButton1;
  private javax.swing.JLabel jLabel15;
  private javax.swing.JLabel jLabel16;
  private javax.swing.JLabel jLabel17;
  private javax.swing.JLabel jLabel18;
  private javax.swing.JLabel jLabel19;
  private javax.swing.JLabel jLabel27;
  private javax.swing.JLabel jLabel38;
  private javax.swing.JLabel jLabel8;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JScrollPane jScrollPane2;
  private javax.swing.JSeparator jSeparator6;
  private javax.swing.JSeparator jSeparator8;
  public componente.EddyLinkLabel labAjuda1;
  private javax.swing.JPanel pnlBaixo2;
  private javax.swing.JPanel pnlTopo;
  /**
   * Item table backed by mdl; only column 4 is filled in by the user.
   */
  private javax.swing.JTable tblItem;
  private javax.swing.JTextField txtCodConta;
  /**
   * Account combo whose Valor items carry the account id inserted as ID_CONTA.
   */
  private javax.swing.JComboBox txtConta;
  /**
   * Entry date, also used to find or open the cash register for that day.
   */
  private componente.EddyFormattedTextField txtData;
  private javax.swing.JTextField txtDocumento;
  private componente.EddyNumericField txtFaturamento;
  private javax.swing.JTextArea txtHistorico;
  public componente.EddyFormattedTextField txtObra;
  /**
   * Instalment number read both for the lookup query and for parcela.id_parcela.
   */
  private componente.EddyNumericField txtParcela;
  // End of variables declaration                   
}
