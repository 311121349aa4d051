/*
 * Swing form that records the reversal (anulação) of an extra-budgetary payment in
 * CONTABIL_PAGAMENTO, keyed by ID_PAGTO, on top of the ModeloCadastro base. The user types an
 * expense number and, when the expense has sub-entries, a sub-number. The focus-lost handlers then
 * call selecionarEmpenho and buscarValor, which look up the expense and its unreversed payment.
 * They fill shared fields (id_regempenho, id_conta, id_fornecedor, recurso, idPagAnulado,
 * documento, pagamento_retencao) and show the amount to reverse as a negative value. salvar
 * validates, camposExtrasInserir and camposExtrasSalvar turn the shared fields into extra columns,
 * and aposInserir or aposAlterar post the accounting entry through Contabilizacao. The flags
 * iniciando and mudando_valor mute handlers while the constructor or the code itself is changing
 * fields.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Contabilizacao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PagtoExtraAnulaCad extends ModeloCadastro
{
 private final Acesso acesso;
 /**
  * Key values handed to the base; chave_valor[0] is spliced into SQL as ID_PAGTO in
  * preencherEmpenho and parsed as the entry id in aposAlterar, so it must hold an integer when
  * editing.
  */
 private final String[] chave_valor;
 private Callback callback;
 /**
  * mudando_valor is true while code changes account or loaded values, so txtContaActionPerformed
  * does not copy the combo back into txtCodConta; iniciando stays true until the constructor has
  * set its fields, making selecionarFicha a no-op during that phase.
  */
 private boolean     mudando_valor=false, iniciando=true;
 private Container containerMenu;

 /**
  * Filled by selecionarEmpenho, buscarValor and selecionarFicha; id_pagto is assigned only when
  * camposExtrasInserir draws it from the Firebird generator and is then reused by aposInserir as
  * the entry id.
  */
 private int     id_ficha, id_regempenho, id_pagto, id_conta;
 /**
  * Values copied from the payment being reversed and written back as extra columns by
  * camposExtrasSalvar; idPagAnulado is that payment's ID_PAGTO and becomes ID_ANULACAO of the new
  * row, while historico_banco is built by selecionarEmpenho for inserts only.
  */
 private String  historico_banco, recurso, idPagAnulado, documento, pagamento_retencao;
 private int     id_fornecedor;
 /**
  * Result of isSubEmpenho for the current number; when true the sub-number field is shown and must
  * be filled before the payment is loaded.
  */
 private boolean subempenho;

  public void setMenuContainer(Container container) {this.containerMenu = container;}

  public PagtoExtraAnulaCad(Acesso acesso, String[] chave_valor)
  {
    // Table CONTABIL_PAGAMENTO with ID_PAGTO as the single key column.
    super(acesso,"CONTABIL_PAGAMENTO",new String[] {"ID_PAGTO"},chave_valor);

    this.acesso = acesso;
    this.chave_valor = chave_valor;

    initComponents();
    // Value and retention are filled only from the database lookups, so the user cannot type into
    // or tab through them.
    txtValor.setEditable(false);  txtValor.setFocusable(false); 
    txtRetencao.setEditable(false); txtRetencao.setFocusable(false);
    
    setRoot(pnlCorpo);

    preencherCombos();
    
    // New record: the sub-number defaults to 0 and stays hidden until a number with sub-entries is
    // typed, and the date defaults to the latest payment date from getUltimaData; iniciando is
    // cleared only after these fields are set.
    if (isInsercao())
    { Util.limparCampos(pnlCorpo);
      txtSub.setText("0");
      txtData.setText(getUltimaData());
      iniciando=false;

      txtSub.setVisible(false);
      labSub.setVisible(false);
    }
    else
    {
      // Guards the account combo while the stored values are put into the fields, so its action
      // handler does not overwrite the typed account code.
      mudando_valor=true;

      inserirValoresCampos();

      mudando_valor=false;
      iniciando=false;
      // Runs after iniciando is cleared so that selecionarFicha inside selecionarEmpenho really
      // loads the ficha label and id_ficha; afterwards number, sub-number and retention flag are
      // locked because they identify which payment this row reverses.
      preencherEmpenho();
      txtNumero.setEditable(false); txtNumero.setFocusable(false);
      txtSub.setEditable(false); txtSub.setFocusable(false);
      chkRetencao.setEnabled(false);
      
    }

  }

  public void setCallback(Callback callback) { this.callback = callback; }


  /**
   * Edit mode only: reads the expense number, sub-number and retention flag of the stored row,
   * then re-runs selecionarEmpenho and buscarValor with preencherValor false so the saved amounts
   * stay untouched.
   */
  private void preencherEmpenho()
  {
      String sql = "SELECT E.ID_EMPENHO, E.NUMERO, P.PAGAMENTO_RETENCAO FROM CONTABIL_PAGAMENTO P\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"WHERE ID_PAGTO = " + chave_valor[0];

      Vector v = acesso.getMatrizPura(sql);

       // Takes the first row without checking, so the stored row must join to an expense.
       Object[] l = (Object[])v.get(0);
       txtNumero.setText(Util.extrairStr(l[0]));
       txtSub.setText(Util.extrairStr(l[1]));
       
       selecionarEmpenho();
        // The checkbox is set before buscarValor because buscarValor filters the payment by the
        // checkbox state, not by its argument.
        chkRetencao.setSelected(Util.extrairStr(l[2]).equals("S"));
        buscarValor(chkRetencao.isSelected(), false);
  }

  /**
   * Puts the form back into a blank insert state after "Salvar & Novo"; selecionarFicha("") clears
   * the ficha and supplier labels because iniciando is already false here.
   */
  private void novoRegistro()
  {
      setChaveValor(null);
      Util.limparCampos(pnlCorpo);

       selecionarFicha("");
       exibirSubempenho(false);

      txtNumero.setEditable(true);  txtNumero.setFocusable(true);
      txtSub.setEditable(true); txtSub.setFocusable(true);
      txtSub.setText("0");
       txtHistorico.setText("");
       txtNumero.requestFocus();
       txtData.setText(getUltimaData());
       
  }

  /**
   * Accepts only a parseable date whose month and year equal the global competence; for example,
   * with competence month 3 a date in month 4 is rejected with a message naming the required
   * month.
   */
  private boolean isDataValida()
  { Date data;
    try
    { data = Util.parseBrStrToDate(txtData.getText());
    }
    catch (Exception e)
    { JOptionPane.showMessageDialog(null,"Data digitada inválida!","Atenção",JOptionPane.WARNING_MESSAGE);
      return false;
    }
  
    if (Util.getMes(data)!=Global.Competencia.mes)
    { JOptionPane.showMessageDialog(null,"O mês da data deve ser obrigatoriamente "+Util.getNomeMes(Global.Competencia.mes)+"!","Atenção",JOptionPane.WARNING_MESSAGE);
      return false;
    }
    else if (Util.getAno(data)!=Global.Competencia.ano)
    { JOptionPane.showMessageDialog(null,"O ano da data deve ser obrigatoriamente "+Global.Competencia.ano+"!","Atenção",JOptionPane.WARNING_MESSAGE);
      return false;
    }
    else return true;
   }

   /**
    * Counts rows of the same expense register whose ID_ANULACAO already points at the payment
    * being reversed with the same retention flag; any count above zero means a reversal exists.
    * out starts false, so an SQL error or an empty result also blocks saving.
    */
   private boolean getValidaAnulacao()
  {
    boolean out = false;

    String pagRet = chkRetencao.isSelected()?"'S'":"'N'";

    String sql = "select count(ID_ANULACAO)\n" +
    "from contabil_pagamento cp\n" +
    "where cp.id_regempenho = " + id_regempenho + "\n" +
    "and cp.ID_ANULACAO = " + idPagAnulado + "\n" +
    "and cp.PAGAMENTO_RETENCAO = " + pagRet;
   

    try
      {
        ResultSet rs = acesso.createEddyStatement().executeQuery(sql);

          if (rs.next()){
            if ( rs.getInt(1) > 0 ){
              out =  false;
              Util.mensagemAlerta("Anulação do Pagamento informado já existe. Verifique.");
            }
            else{
              out =  true;  
            }
          }
      }
    catch (SQLException ex)
      {
        Logger.getLogger(PagtoExtraAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
      }

    return out;
  }

  /**
   * Only a non-retention reversal is checked, and only when the expense has retentions: it then
   * needs at least one retention-flagged row with a non-null ID_ANULACAO (COUNT of a column skips
   * nulls). Example: retentions total 50 and no retention reversal yet, so the count is 0 and the
   * alert stops the save; a retention reversal always passes.
   */
  private boolean retencaoPrimeiro(boolean retencao)
  {
      if (!retencao){
          if (somarRetencao(0, true) != 0){
            
              boolean out = false;

            String pagRet = "'S'";

            String sql = "select count(ID_ANULACAO)\n" +
            "from contabil_pagamento cp\n" +
            "where cp.id_regempenho = " + id_regempenho + "\n" +            
            "\nand cp.PAGAMENTO_RETENCAO = " + pagRet;

            try
              {
                ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
                  if (rs.next()){
                    if (rs.getInt(1) == 0){
                        out =  false;
                        Util.mensagemAlerta("Primeiro anule o pagamento de retenção!");
                    }
                    else{
                      out =  true;  
                    }

                  }
              }
            catch (SQLException ex)
              {
                Logger.getLogger(PagtoExtraAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
              }

            return out;
          }
      }
      return true;

  }

 /**
  * The duplicate and retention-order checks run first and can alert before any field check; after
  * them the else-if chain stops at the first failing rule, so only one message is shown per
  * attempt.
  */
 @Override
  public boolean salvar()
  {
   boolean out;
   out = true;

   if (!getValidaAnulacao()) return false;
   if (!retencaoPrimeiro(chkRetencao.isSelected())) return false;

   // An insert must carry a negative value; isCaixaAberto may create a cash day as a side effect
   // when the user agrees.
   if      (txtNumero.getText().equals(""))         { JOptionPane.showMessageDialog(this,"É necessário informar o n\u00b1 do empenho!","Atenção",JOptionPane.WARNING_MESSAGE); out = false; }
   else if (!isDataValida())                        { out = false; }
   else if (!Util.isDate(txtData.getText(), Global.gAcesso.getSgbd()))  { JOptionPane.showMessageDialog(this,"É necessário digitar uma data para o empenho!","Atenção",JOptionPane.WARNING_MESSAGE); out = false; }
   else if (!isCaixaAberto())                       { out = false; }
   else if (isInsercao() && Util.parseBrStrToDouble(txtValor.getText()) >= 0)  { JOptionPane.showMessageDialog(this,"O valor do pagamento deve ser menor que zero!","Atenção",JOptionPane.WARNING_MESSAGE); out = false; }
   else if (txtHistorico.getText().length() == 0)   { JOptionPane.showMessageDialog(this,"É necessário digitar um histórico!","Atenção",JOptionPane.WARNING_MESSAGE); out = false; }

   else if (txtSub.getText().length() == 0)         { JOptionPane.showMessageDialog(this,"Selecione um sub-empenho!","Atenção",JOptionPane.WARNING_MESSAGE); out = false; }
   else if (txtConta.getSelectedIndex() == -1)      { Util.mensagemAlerta("Selecione uma conta!"); out = false; }

   return out;
  }

  /**
   * Sums every payment row of the expense register, reversals included. With the negative amounts
   * this form requires, a payment of 1000 plus a reversal of -1000 sums to 0, which
   * selecionarEmpenho reports as already reversed.
   */
  private double getVlPago()
  {
   String sql;
   sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = "+id_regempenho;
   return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
  }


  /**
   * Loads the name and id of an 'E'-type ficha for the current exercise and órgão; an empty text
   * or an unknown ficha clears both the ficha and supplier labels, while id_ficha keeps its
   * previous value.
   */
  private void selecionarFicha(String ficha)
  {
      if (iniciando) return;
      boolean limpar;

      limpar = (ficha == null || ficha.length() == 0);

      if (!limpar){
          
          String sql = "SELECT F.NOME, T.NOME, F.ID_EXTRA\n" +
            "FROM CONTABIL_FICHA_EXTRA F\n" +
            "INNER JOIN CONTABIL_TITULO_EXTRA T ON T.ID_TITULO = F.ID_TITULO\n" +
            "WHERE F.TIPO_FICHA = 'E' AND F.ID_EXTRA = "+ficha+" AND F.ID_EXERCICIO = "+Global.exercicio+" AND F.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);

          Vector matriz = acesso.getMatrizPura(sql);
           if (!matriz.isEmpty())
           { Object[] lin = (Object[])matriz.get(0);

             labFicha.setText(lin[0].toString());
               id_ficha = Util.extrairInteiro(lin[2]);
            }
           else
           { limpar = true;
           }
      }

      if (limpar) { labFicha.setText(""); labFornecedor.setText(""); }
 }

  /**
   * Shows the account description for the given id, or an empty label when no account of the órgão
   * matches.
   */
  private void selecionarConta(int id)
  {
      String nome_conta = "";
      String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO WHERE C.ID_ORGAO = "+
                       Util.quotarStr(Global.Orgao.id)+" AND C.ID_CONTA = "+id;
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (qry.next())
      {
          nome_conta = qry.getString("NOME")+ " "+qry.getString("NOME") + " "+qry.getString("NUMERO");
      }
      labConta.setText(nome_conta);

  }

  /**
   * Lists active or cash accounts of the órgão in id order; each item shows "id - bank name
   * account name number" and keeps the account id as its value, which txtCodConta and getId_conta
   * read back. The LEFT JOIN keeps accounts that have no bank.
   */
  private void preencherConta()
  {
   String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C"
             + " LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
             + " WHERE C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND (C.ATIVO = 'S' OR C.CAIXA = 'S') ORDER BY C.ID_CONTA";
   Vector matriz = acesso.getMatrizPura(sql);
   for (int i=0; i<matriz.size(); i++)
   { Object[] lin = (Object[])matriz.get(i);
     txtConta.addItem(new CampoValor(lin[0]+" - "+lin[2] + " " + lin[1]+" "+lin[3],lin[0].toString()));
   }
  }

  private void preencherCombos()
  {
      preencherConta();
  }

  public void antesInserir(){}
  
  /**
   * Returns the plan register of the current ficha, or -1 when no 'E'-type ficha row matches; any
   * query failure is rethrown unchecked.
   */
  private int getId_regplano()
  {
     String sql;
     sql = "SELECT FR.ID_REGPLANO FROM CONTABIL_FICHA_EXTRA FR\n" +
        "WHERE FR.TIPO_FICHA = 'E' AND FR.ID_EXTRA = "+id_ficha+" AND FR.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND FR.ID_EXERCICIO = "+Global.exercicio;
     try{
       EddyDataSource.Query qry = acesso.newQuery(sql);
       int id_regplano;
       
       if (qry.next())
           id_regplano = qry.getInt(1);
       else
           id_regplano = -1;

       return id_regplano;
     }
     catch (Exception exception){
      throw  new RuntimeException(exception);
     }

  }

  /**
   * Parses the id of the selected combo item; salvar already rejects an empty selection before
   * this is reached from aposInserir.
   */
  private int getId_conta()
   {
      CampoValor cv;
      cv = (CampoValor)txtConta.getSelectedItem();
      return Integer.parseInt(cv.getId());
   }

   /**
    * Returns the date of the first unreversed payment the database yields for that expense number,
    * exercise and account (no ordering is applied), or null when none is found or the query fails.
    */
   private Date getDataPrevisao(int conta, int idEmpenho)
  {
      Date data = null;
      String sql = "select p.data from contabil_pagamento p\n"+
                    "inner join contabil_empenho e on e.id_regempenho = p.id_regempenho\n" +
                    "where e.id_empenho = " + idEmpenho + "\n"+

                    "and p.anulacao = 'N'\n" +
                    "and e.id_exercicio = " + Global.exercicio + "\n"+
                    "and p.id_conta = " + conta;


      try {
          EddyDataSource.Query qry = acesso.newQuery(sql);
          if (qry.next()) {

              data = qry.getDate("data");
          }

      }
      catch (Exception e){
          System.out.println("Erro: " +e);
      }

      return data;

  }

  /**
   * Builds the accounting entry for the new reversal from the form: value and retention are the
   * negative amounts shown, the account comes from the combo, and the entry id is id_pagto from
   * camposExtrasInserir. A posting failure is printed and reported to the user.
   */
  @Override
  public void aposInserir()
  {
      Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
      lancto.data           = txtData.getText();
      lancto.id_exercicio   = Global.exercicio;
      lancto.id_ficha       = id_ficha;
      lancto.id_lancto      = id_pagto;
      lancto.id_orgao       = Global.Orgao.id;
      lancto.tipo_evento    = "PEA";
      lancto.evento         = "PGE";
      lancto.vl_retencao    = Util.parseBrStrToDouble(txtRetencao.getText());
      lancto.valor          = Util.parseBrStrToDouble(txtValor.getText());
      lancto.documento      = txtDocumento.getText();
      lancto.historico      = txtHistorico.getText();
      lancto.historico_banco= historico_banco;
      lancto.id_conta       = getId_conta();
      lancto.vl_retencao    = Util.parseBrStrToDouble(txtRetencao.getText());
      lancto.id_regplano    = getId_regplano();
      lancto.id_regempenho  = id_regempenho;
      lancto.id_fornecedor  = id_fornecedor;
      // Passes the typed expense number, not id_regempenho, as the expense id.
      lancto.dt_previsao  = getDataPrevisao(lancto.id_conta, Util.extrairInteiro(txtNumero.getText()));
      lancto.tag            = "S";

      try
      {
        Contabilizacao.escriturarPagto_inserir(acesso,lancto, Global.gAcesso.getSgbd());
      }
      catch(Exception e)
      {   e.printStackTrace();
          Util.erro("Falha no processamento do movimento bancário.",e.getMessage());
      }

    }  
  
  public void antesAlterar(){antesInserir();}
  
  /**
   * Counts cash rows for the typed date in the current exercise and órgão. When there are none,
   * the user may create one, and the check repeats; it keeps asking until a row exists or the user
   * answers no.
   */
  private boolean isCaixaAberto()
  {
   String cond;
   cond = "ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND DATA = "+Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
   int qtde = acesso.nItens("CONTABIL_CAIXA",cond);

   if (qtde == 0)
   {
    String[] opcoes = {"Sim","Não"};
    if (JOptionPane.showOptionDialog(this,"Data referente a um caixa não existente. Deseja abrir um novo caixa?","Confirmação",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,opcoes,opcoes[0])==0)
    { Global.cadastrarCaixa(acesso,txtData.getText());
      return isCaixaAberto();
    }
    else return false;
   }
   else return true;
  }

  /**
   * Re-posts the entry of an edited row, using the stored key as entry id and the id_conta loaded
   * by selecionarEmpenho or buscarValor rather than the combo; regempenho, supplier and forecast
   * date are not set here.
   */
  @Override
  public void aposAlterar()
  {
    Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
      lancto.data           = txtData.getText();
      lancto.id_exercicio   = Global.exercicio;
      lancto.id_ficha       = id_ficha;
      lancto.id_lancto      = Integer.parseInt(chave_valor[0]);
      lancto.id_orgao       = Global.Orgao.id;
      lancto.tipo_evento    = "PEA";
      lancto.evento         = "PGE";
      lancto.vl_retencao    = Util.parseBrStrToDouble(txtRetencao.getText());
      lancto.valor          = Util.parseBrStrToDouble(txtValor.getText());
      lancto.documento      = txtDocumento.getText();
      lancto.historico      = txtHistorico.getText();
      lancto.id_conta       = id_conta;
      lancto.vl_retencao    = Util.parseBrStrToDouble(txtRetencao.getText());
      lancto.id_regplano    = getId_regplano();

      try
      {
        Contabilizacao.escriturarPagto_inserir(acesso,lancto, Global.gAcesso.getSgbd());
      }
      catch(Exception e)
      {   e.printStackTrace();
          Util.erro("Falha no processamento do movimento bancário.",e.getMessage());
      }

   }

  /**
   * Seven extra insert columns; the payment key comes from the GEN_PAGAMENTO generator only on
   * Firebird, otherwise slot 2 stays null. The row is flagged ANULACAO 'S', linked to
   * id_regempenho, stamped with the competence, and VL_LIQUIDO gets the same negative value as
   * txtValor.
   */
  public CampoValor[] camposExtrasInserir()
  {
    CampoValor[] campos = new CampoValor[7];
    campos[0] = new CampoValor(Global.exercicio+"","ID_EXERCICIO");
    campos[1] = new CampoValor(Global.Orgao.id,"ID_ORGAO");
    if (acesso.isFirebird())
    { id_pagto = Acesso.generator(acesso.novaTransacao(),"GEN_PAGAMENTO");
      campos[2] = new CampoValor(id_pagto+"","ID_PAGTO");
    }
    campos[3] = new CampoValor("S","ANULACAO");
    campos[4] = new CampoValor(id_regempenho+"","ID_REGEMPENHO");
    campos[5] = new CampoValor(Global.Competencia.getValue()+"","COMP_CADASTRO");
    double valor = Util.parseBrStrToDouble(txtValor.getText());
    campos[6] = new CampoValor(Util.parseSqlToBrFloat(valor),"VL_LIQUIDO");

    return campos;
  }

  /**
   * Extra columns for every save, taken from the payment being reversed: resource, document and
   * retention flag are copied, and ID_ANULACAO is set to that payment's id so getValidaAnulacao
   * can find it later.
   */
  public CampoValor[] camposExtrasSalvar()
  {
      CampoValor[] campos = new CampoValor[4];
      campos[0] = new CampoValor(recurso, "ID_RECURSO");
      campos[1] = new CampoValor(idPagAnulado, "ID_ANULACAO");
      campos[2] = new CampoValor(documento, "DOCUMENTO");
      campos[3] = new CampoValor(pagamento_retencao, "PAGAMENTO_RETENCAO");
      return campos;
  }

  /**
   * Runs the base close and then notifies the registered callback, if any.
   */
  @Override
  public void fechar()
  { super.fechar();
    if(callback!= null) callback.acao();
  }


/**
 * Sums retentions of the expense register for the current exercise and órgão. With retorno true it
 * returns that sum (0.0 when no row comes back); with retorno false it writes the sum into
 * txtRetencao, or 0 when there is no row, and returns 0.0.
 */
private double somarRetencao(double valor, boolean retorno)
{
     double vl_liquido = 0.0;
     String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R " +
         " WHERE R.ID_REGEMPENHO = "+id_regempenho+" AND R.ID_EXERCICIO = "+ Global.exercicio +
         " AND R.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);

   EddyDataSource.Query qry = acesso.newQuery(sql);

   if (retorno)
   {
       if (qry.next())
       { return qry.getDouble(1);
       }
   }
   else
   {
     if (qry.next())
     {
          txtRetencao.setValue(qry.getDouble(1));
          vl_liquido = valor - qry.getDouble(1);
     }
     else
     {
         txtRetencao.setValue(0L);
     }
   }


    return 0.0;
}

/**
 * Shows or hides the sub-number field and its dash label together.
 */
private void exibirSubempenho(boolean exibir)
{
    if (exibir){
       txtSub.setVisible(true);
       labSub.setVisible(true);
    }
    else {
       txtSub.setVisible(false);
       labSub.setVisible(false);
    }
}

/**
 * Default date for new records: the latest payment date of the órgão and exercise, formatted
 * dd/mm/yyyy. A MAX aggregate yields one row even without payments, so the first-of-year fallback
 * applies only when the query yields no rows.
 */
private String getUltimaData(){
    String out;

    String sql = "SELECT MAX(DATA) FROM CONTABIL_PAGAMENTO\n" +
    "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+ " AND ID_EXERCICIO = " +Global.exercicio;

    Vector v = acesso.getMatrizPura(sql);

    if (v.size() != 0){
        Object l[] = (Object[]) v.get(0);

        out = Util.parseSqlToBrDate(l[0]);
    }
    else{
        out = "01/01/" + Global.exercicio;
  }


    return out;

}

/**
 * True when the typed number has at least one 'SEE' row with NUMERO above zero in the current
 * exercise and órgão, meaning the user must choose a sub-number.
 */
private boolean isSubEmpenho()
{
    String cond = "ID_EMPENHO = " + txtNumero.getText() +" AND ID_EXERCICIO = "+Global.exercicio +
                  " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                  " AND TIPO_DESPESA = 'SEE' AND NUMERO > 0";

   int n = acesso.nItens("CONTABIL_EMPENHO",cond);

   return n != 0;
}

 /**
  * Finds the extra-budgetary expense (types 'EME' or 'SEE') for number and sub-number, with its
  * payment joined. It returns false on non-integer input, on no match, or when the net paid is
  * zero or less; otherwise it fills the shared ids and labels and, on insert, the value and
  * history.
  */
 private boolean selecionarEmpenho()
 {
     String sql = "SELECT F.NOME, E.ID_EXTRA, NULL, E.ID_REGEMPENHO, P.ID_CONTA, P.VALOR, P.DOCUMENTO, E.ID_FORNECEDOR, P.ID_RECURSO, P.ID_PAGTO, P.DOCUMENTO, P.PAGAMENTO_RETENCAO \n" +
      "FROM CONTABIL_EMPENHO E \n" +
      "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n" +
      "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n" +
      "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n"  +
      " AND E.ID_EXERCICIO = " + Global.exercicio + " \n"  +
      "AND E.TIPO_FICHA = 'E' \n" +
      "AND E.ID_EMPENHO = "+ txtNumero.getText() + " \n" +
      "AND E.NUMERO = " + txtSub.getText() +" \n" +
      "AND (E.TIPO_DESPESA = 'EME' OR E.TIPO_DESPESA = 'SEE') ";

      // The SQL text is built before this check, but it is only executed once both fields hold
      // integers.
      if (!Util.isInteger(txtNumero.getText()) || !Util.isInteger(txtSub.getText())) return false;

      Vector matriz = acesso.getMatrizPura(sql);

      try {

       if (matriz.isEmpty()) return false;

       // For a number with sub-entries and sub-number empty or 0, it returns true before reading
       // the row, so txtNumeroFocusLost can ask for the sub-number first.
       exibirSubempenho(subempenho = isSubEmpenho());

       if (subempenho && (txtSub.getText().isEmpty() || txtSub.getText().equals("0"))) return true;

       // Only the first row is used; with several payments on the expense, the first the database
       // returns supplies conta, resource, document and ID_ANULACAO.
       Object[] lin = (Object[])matriz.get(0);

       id_regempenho=Util.extrairInteiro(lin[3]);
       id_fornecedor=Util.extrairInteiro(lin[7]);
       id_conta=Util.extrairInteiro(lin[4]);

       labFornecedor.setText(lin[0].toString());

       recurso = Util.extrairStr(lin[8]);
       idPagAnulado = Util.extrairStr(lin[9]);
       documento = Util.extrairStr(lin[10]);
       pagamento_retencao = Util.extrairStr(lin[11]);

       selecionarFicha(lin[1].toString());
       selecionarConta(id_conta);

       // Checked after the labels are filled, so an already reversed expense still shows its
       // supplier and ficha while the alert appears.
       double vl_pago = getVlPago();

       if (vl_pago <= 0){
            Util.mensagemAlerta("Empenho já anulado!");
            return false;
       }




       if (isInsercao()){
           
           //Preenche o valor a anular com o total já pago ou, se este for zero,
           //com o valor do pagamento encontrado.
           txtValor.setValue(vl_pago != 0 ? vl_pago * -1 : Util.extrairDouble(lin[5]) * -1);

          // Forces an immediate repaint of the value before the rest of the lookup runs.
          txtValor.update(txtValor.getGraphics());

          txtValor.setEditable(false);

          // Fills txtRetencao with the expense's total retentions; the history texts below combine
          // the payment document, supplier name and expense number.
          somarRetencao(Util.extrairDouble(lin[2]), false);
          txtHistorico.setText("ANULACAO PAGTO DOC. " +lin[6].toString()+ " " + lin[0].toString());
          historico_banco = "ANULAÇÃO DE PAGTO EXTRA." + txtNumero.getText() + " " + lin[0].toString();

       }


     } catch (Exception e) {
        throw new RuntimeException("Falha ao buscar empenho. "+e);
     }

     return true;

 }

 /**
  * On Enter, moves focus from the window's current focus owner to the next component; the
  * top-level ancestor must be a Window.
  */
 private void proximoFoco(char tecla)
 { if (tecla=='\n')
   {   Component c = ((Window)getTopLevelAncestor()).getFocusOwner();
       c.transferFocus();
   }
 }

 /**
  * Parses the sub-number, so an empty or non-numeric text throws NumberFormatException.
  */
 private boolean isAnulacaoDeSubempenho()
 {
     return Integer.parseInt(txtSub.getText()) != 0;
 }

 /**
  * Finds the unreversed payment of the typed expense and sub-number whose retention flag matches
  * the checkbox, then copies its account, resource, id, flag and document into the shared fields
  * and txtDocumento. Only with preencherValor does it overwrite the amounts. Example: a 300
  * payment flagged 'S' with the box ticked gives value -300 and retention -300; unticked,
  * retention is 0.
  */
 private void buscarValor(boolean retencao, boolean preencherValor){

    if (txtNumero.getText().trim().isEmpty())
       return;

    if (!Util.isInteger(txtNumero.getText()) || !Util.isInteger(txtSub.getText()))
       return;

    // The connection is closed by try-with-resources; SQL errors leave the form unchanged.
    try(EddyConnection c = acesso.novaTransacao();) {

   String pagRet = chkRetencao.isSelected()?"'S'":"'N'";

   String sql = "SELECT P.VALOR, P.ID_CONTA, P.DOCUMENTO, P.ID_RECURSO, P.ID_PAGTO, \n" +
   "   P.PAGAMENTO_RETENCAO \n\n" +
   "FROM CONTABIL_PAGAMENTO P\n" +
    "INNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
    "WHERE P.ID_EXERCICIO = " + Global.exercicio + "\n" +
    "AND P.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n" +
    "AND E.ID_EMPENHO = " + txtNumero.getText() + "\n" +
    "AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA')\n" +     
    "AND P.ANULACAO = 'N'\n" +
    "AND E.NUMERO = "+ txtSub.getText() + "\n" +
    "AND P.PAGAMENTO_RETENCAO = " + pagRet;


      ResultSet rs = c.createEddyStatement().executeQuery(sql);

        if (rs.next()){
          id_conta = rs.getInt(2);          
          recurso = rs.getString(4);
          idPagAnulado = rs.getString(5);
          pagamento_retencao = rs.getString(6);
          documento = rs.getString(3);
          txtDocumento.setText(documento);

          if (preencherValor){

            txtValor.setValue(rs.getDouble(1) * -1);
            txtRetencao.setValue(chkRetencao.isSelected()?rs.getDouble(1) * -1 : 0);
          }
        }

    }catch ( SQLException ex ) {
      }



 }

 /** This method is called from within the constructor to
  * initialize the form.
  */
 @SuppressWarnings("unchecked")
 // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
 private void initComponents() {

  pnlCorpo = new JPanel();
  chkRetencao = new JCheckBox();
  jLabel15 = new JLabel();
  txtNumero = new EddyNumericField();
  txtData = new EddyFormattedTextField();
  jLabel16 = new JLabel();
  jLabel26 = new JLabel();
  txtValor = new EddyNumericField();
  jLabel27 = new JLabel();
  jScrollPane1 = new JScrollPane();
  txtHistorico = new JTextArea();
  jLabel28 = new JLabel();
  txtRetencao = new EddyNumericField();
  labSub = new JLabel();
  txtSub = new EddyNumericField();
  jPanel1 = new JPanel();
  labFornecedor = new JLabel();
  labFicha = new JLabel();
  labConta = new JLabel();
  jLabel38 = new JLabel();
  txtDocumento = new JTextField();
  jLabel36 = new JLabel();
  txtCodConta = new EddyFormattedTextField();
  txtConta = new JComboBox<>();
  pnlBaixo = new JPanel();
  btnSalvar = new JButton();
  btnCancelar = new JButton();
  btnIncluir = new JButton();
  labAjuda1 = new EddyLinkLabel();

  addFocusListener(new FocusAdapter() {
   public void focusGained(FocusEvent evt) {
    formFocusGained(evt);
   }
  });
  setLayout(new BorderLayout());

  pnlCorpo.setBackground(new Color(255, 255, 255));
  pnlCorpo.setFont(new Font("Dialog", 0, 11));

  chkRetencao.setBackground(new Color(255, 255, 255));
  chkRetencao.setFont(new Font("Dialog", 0, 11));
  chkRetencao.setText("Retenção");
  // A mouse click fires both this listener and the action listener, so each reloads through
  // buscarValor.
  chkRetencao.addMouseListener(new MouseAdapter() {
   public void mouseClicked(MouseEvent evt) {
    chkRetencaoMouseClicked(evt);
   }
  });
  chkRetencao.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    chkRetencaoActionPerformed(evt);
   }
  });

  jLabel15.setFont(new Font("Dialog", 1, 11));
  jLabel15.setText("Despesa N°:");

  txtNumero.setDecimalFormat("");
  txtNumero.setFont(new Font("Dialog", 0, 13));
  txtNumero.setIntegerOnly(true);
  txtNumero.setName("");
  txtNumero.addFocusListener(new FocusAdapter() {
   public void focusLost(FocusEvent evt) {
    txtNumeroFocusLost(evt);
   }
  });
  txtNumero.addKeyListener(new KeyAdapter() {
   public void keyPressed(KeyEvent evt) {
    txtNumeroKeyPressed(evt);
   }
   public void keyReleased(KeyEvent evt) {
    txtNumeroKeyReleased(evt);
   }
  });

  txtData.setForeground(Color.red);
  txtData.setFont(new Font("Dialog", 1, 13));
  // The mask fixes the dd/mm/yyyy layout that isDataValida and txtDataKeyReleased rely on.
  txtData.setMask("##/##/####");
  txtData.setName("DATA");
  txtData.addFocusListener(new FocusAdapter() {
   public void focusGained(FocusEvent evt) {
    txtDataFocusGained(evt);
   }
  });
  txtData.addKeyListener(new KeyAdapter() {
   public void keyPressed(KeyEvent evt) {
    txtDataKeyPressed(evt);
   }
   public void keyReleased(KeyEvent evt) {
    txtDataKeyReleased(evt);
   }
  });

  jLabel16.setFont(new Font("Dialog", 1, 11));
  jLabel16.setForeground(Color.red);
  jLabel16.setText("Data Pagto:");

  jLabel26.setFont(new Font("Dialog", 1, 11));
  jLabel26.setText("Valor a Anular:");

  txtValor.setEditable(false);
  txtValor.setFont(new Font("Dialog", 1, 15));
  // The value field flips positive input to negative on focus loss, though it is kept non-editable
  // after initComponents.
  txtValor.setName("VALOR");
  txtValor.addFocusListener(new FocusAdapter() {
   public void focusLost(FocusEvent evt) {
    txtValorFocusLost(evt);
   }
  });

  jLabel27.setFont(new Font("Dialog", 0, 11));
  jLabel27.setText("Histórico:");

  txtHistorico.setColumns(20);
  txtHistorico.setFont(new Font("Courier", 0, 11));
  txtHistorico.setLineWrap(true);
  txtHistorico.setRows(5);
  txtHistorico.setFocusAccelerator('\t');
  txtHistorico.setName("HISTORICO");
  txtHistorico.addFocusListener(new FocusAdapter() {
   public void focusGained(FocusEvent evt) {
    txtHistoricoFocusGained(evt);
   }
  });
  txtHistorico.addKeyListener(new KeyAdapter() {
   public void keyPressed(KeyEvent evt) {
    txtHistoricoKeyPressed(evt);
   }
  });
  jScrollPane1.setViewportView(txtHistorico);

  jLabel28.setFont(new Font("Dialog", 1, 11));
  jLabel28.setText("Retenção:");

  txtRetencao.setFont(new Font("Dialog", 1, 15));
  txtRetencao.setName("VL_RETENCAO");

  labSub.setText("-");

  txtSub.setDecimalFormat("");
  txtSub.setFont(new Font("Dialog", 0, 13));
  txtSub.setIntegerOnly(true);
  txtSub.setName("");
  txtSub.addFocusListener(new FocusAdapter() {
   public void focusGained(FocusEvent evt) {
    txtSubFocusGained(evt);
   }
   public void focusLost(FocusEvent evt) {
    txtSubFocusLost(evt);
   }
  });
  txtSub.addKeyListener(new KeyAdapter() {
   public void keyPressed(KeyEvent evt) {
    txtSubKeyPressed(evt);
   }
  });

  jPanel1.setBackground(new Color(255, 255, 255));
  jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

  labFornecedor.setFont(new Font("Dialog", 1, 11));
  labFornecedor.setText("Benefíciario");

  labFicha.setFont(new Font("Dialog", 1, 11));
  labFicha.setForeground(new Color(204, 0, 51));
  labFicha.setText("Despesa");

  labConta.setFont(new Font("Dialog", 0, 11));
  labConta.setForeground(new Color(0, 102, 0));
  labConta.setText("..");

  GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
  jPanel1.setLayout(jPanel1Layout);
  jPanel1Layout.setHorizontalGroup(
   jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
   .add(jPanel1Layout.createSequentialGroup()
    .addContainerGap()
    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
     .add(labFicha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
     .add(labFornecedor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
     .add(jPanel1Layout.createSequentialGroup()
      .add(labConta, GroupLayout.PREFERRED_SIZE, 551, GroupLayout.PREFERRED_SIZE)
      .addContainerGap(235, Short.MAX_VALUE))))
  );
  jPanel1Layout.setVerticalGroup(
   jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
   .add(jPanel1Layout.createSequentialGroup()
    .addContainerGap()
    .add(labFornecedor)
    .addPreferredGap(LayoutStyle.RELATED)
    .add(labFicha)
    .addPreferredGap(LayoutStyle.RELATED, 15, Short.MAX_VALUE)
    .add(labConta)
    .addContainerGap())
  );

  jLabel38.setFont(new Font("Dialog", 0, 11));
  jLabel38.setText("Documento:");

  txtDocumento.setFont(new Font("Dialog", 0, 13));
  txtDocumento.setName("");
  txtDocumento.addFocusListener(new FocusAdapter() {
   public void focusLost(FocusEvent evt) {
    txtDocumentoFocusLost(evt);
   }
  });
  txtDocumento.addKeyListener(new KeyAdapter() {
   public void keyPressed(KeyEvent evt) {
    txtDocumentoKeyPressed(evt);
   }
   public void keyReleased(KeyEvent evt) {
    txtDocumentoKeyReleased(evt);
   }
  });

  jLabel36.setFont(new Font("Dialog", 0, 11));
  jLabel36.setText("Conta Bancária:");

  txtCodConta.setFont(new Font("Dialog", 1, 13));
  txtCodConta.setName("");
  txtCodConta.addFocusListener(new FocusAdapter() {
   public void focusGained(FocusEvent evt) {
    txtCodContaFocusGained(evt);
   }
  });
  txtCodConta.addKeyListener(new KeyAdapter() {
   public void keyPressed(KeyEvent evt) {
    txtCodContaKeyPressed(evt);
   }
   public void keyReleased(KeyEvent evt) {
    txtCodContaKeyReleased(evt);
   }
  });

  txtConta.setBackground(new Color(254, 254, 254));
  txtConta.setFont(new Font("Dialog", 1, 13));
  txtConta.setName("ID_CONTA");
  txtConta.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    txtContaActionPerformed(evt);
   }
  });
  txtConta.addKeyListener(new KeyAdapter() {
   public void keyPressed(KeyEvent evt) {
    txtContaKeyPressed(evt);
   }
  });

  pnlBaixo.setBackground(new Color(255, 255, 255));

  btnSalvar.setBackground(new Color(204, 204, 204));
  btnSalvar.setFont(new Font("Dialog", 0, 11));
  btnSalvar.setMnemonic('F');
  btnSalvar.setText("Salvar & Fechar");
  btnSalvar.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    btnSalvarActionPerformed(evt);
   }
  });

  btnCancelar.setBackground(new Color(204, 204, 204));
  btnCancelar.setFont(new Font("Dialog", 0, 11));
  btnCancelar.setMnemonic('C');
  btnCancelar.setText("Cancelar");
  btnCancelar.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    btnCancelarActionPerformed(evt);
   }
  });

  btnIncluir.setBackground(new Color(204, 204, 204));
  btnIncluir.setFont(new Font("Dialog", 0, 11));
  btnIncluir.setMnemonic('O');
  btnIncluir.setText("Salvar & Novo");
  btnIncluir.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    btnIncluirActionPerformed(evt);
   }
  });

  labAjuda1.setBackground(new Color(255, 255, 255));
  labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
  labAjuda1.setText("Ajuda");
  labAjuda1.setFont(new Font("Dialog", 0, 11));
  labAjuda1.setName("");
  labAjuda1.setOpaque(false);
  labAjuda1.addMouseListener(new MouseAdapter() {
   public void mouseClicked(MouseEvent evt) {
    labAjuda1MouseClicked(evt);
   }
  });

  GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
  pnlBaixo.setLayout(pnlBaixoLayout);
  pnlBaixoLayout.setHorizontalGroup(
   pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
   .add(pnlBaixoLayout.createSequentialGroup()
    .add(1, 1, 1)
    .add(btnIncluir)
    .addPreferredGap(LayoutStyle.RELATED)
    .add(btnSalvar)
    .addPreferredGap(LayoutStyle.RELATED)
    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
   .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
    .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
     .addContainerGap(728, Short.MAX_VALUE)
     .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
     .addContainerGap()))
  );
  pnlBaixoLayout.setVerticalGroup(
   pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
   .add(pnlBaixoLayout.createSequentialGroup()
    .add(8, 8, 8)
    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
     .add(btnSalvar)
     .add(btnCancelar)
     .add(btnIncluir))
    .addContainerGap(14, Short.MAX_VALUE))
   .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
    .add(pnlBaixoLayout.createSequentialGroup()
     .add(14, 14, 14)
     .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
     .addContainerGap(15, Short.MAX_VALUE)))
  );

  GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
  pnlCorpo.setLayout(pnlCorpoLayout);
  pnlCorpoLayout.setHorizontalGroup(
   pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
   .add(pnlCorpoLayout.createSequentialGroup()
    .addContainerGap()
    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
     .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
     .add(pnlCorpoLayout.createSequentialGroup()
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
       .add(jLabel36)
       .add(jLabel15)
       .add(jLabel16)
       .add(jLabel38)
       .add(jLabel27)
       .add(jLabel26))
      .addPreferredGap(LayoutStyle.RELATED)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
       .add(pnlCorpoLayout.createSequentialGroup()
        .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(txtConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
       .add(pnlCorpoLayout.createSequentialGroup()
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
         .add(pnlCorpoLayout.createSequentialGroup()
          .add(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(labSub)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(txtSub, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
          .add(18, 18, 18)
          .add(chkRetencao))
         .add(pnlCorpoLayout.createSequentialGroup()
          .add(txtValor, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(jLabel28)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(txtRetencao, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))
         .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
          .add(GroupLayout.LEADING, txtData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(GroupLayout.LEADING, txtDocumento, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)))
       .add(0, 0, Short.MAX_VALUE))))
     .add(jScrollPane1)
     .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    .addContainerGap())
  );
  pnlCorpoLayout.setVerticalGroup(
   pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
   .add(pnlCorpoLayout.createSequentialGroup()
    .addContainerGap()
    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
     .add(txtNumero, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
     .add(labSub)
     .add(txtSub, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
     .add(jLabel15)
     .add(chkRetencao))
    .addPreferredGap(LayoutStyle.RELATED)
    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
     .add(jLabel16)
     .add(txtData, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
    .addPreferredGap(LayoutStyle.RELATED)
    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
     .add(jLabel38)
     .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
    .addPreferredGap(LayoutStyle.RELATED)
    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
     .add(jLabel36)
     .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
     .add(txtConta, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
    .addPreferredGap(LayoutStyle.RELATED)
    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
     .add(jLabel26)
     .add(jLabel28)
     .add(txtValor, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
     .add(txtRetencao, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
    .addPreferredGap(LayoutStyle.RELATED)
    .add(jLabel27)
    .add(3, 3, 3)
    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(LayoutStyle.RELATED)
    .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(LayoutStyle.UNRELATED)
    .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    .add(17, 17, 17))
  );

  add(pnlCorpo, BorderLayout.CENTER);
 }// </editor-fold>//GEN-END:initComponents

    /**
     * Keeps the amount negative: a typed 250 becomes -250; empty text is ignored and a parse error
     * is only printed.
     */
    private void txtValorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtValorFocusLost
        if (txtValor.getText().length() == 0) return;
        try{
            if  ((txtValor.getDoubleValue() > 0))
                 txtValor.setValue(txtValor.getDoubleValue() * -1);

        }catch(ParseException ex){
            ex.printStackTrace();
        }
        
}//GEN-LAST:event_txtValorFocusLost

    /**
     * Caps the document at 15 characters after each key release.
     */
    private void txtDocumentoKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtDocumentoKeyReleased
        if (txtDocumento.getText().length() > 15)
        {txtDocumento.setText(txtDocumento.getText().substring(0,15));}
    }//GEN-LAST:event_txtDocumentoKeyReleased

    private void txtDocumentoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDocumentoKeyPressed
   proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDocumentoKeyPressed

  private void txtDataFocusGained(FocusEvent evt)//GEN-FIRST:event_txtDataFocusGained
  { txtData.selectAll();
  }//GEN-LAST:event_txtDataFocusGained

private void txtHistoricoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtHistoricoKeyPressed
   proximoFoco(evt.getKeyChar());
}//GEN-LAST:event_txtHistoricoKeyPressed

private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
   proximoFoco(evt.getKeyChar());
}//GEN-LAST:event_txtDataKeyPressed

private void txtSubKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtSubKeyPressed
   proximoFoco(evt.getKeyChar());
}//GEN-LAST:event_txtSubKeyPressed

private void txtNumeroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
    proximoFoco(evt.getKeyChar());
}//GEN-LAST:event_txtNumeroKeyPressed

/**
 * While the number has sub-entries and the sub-number is still empty, editing the number hides the
 * sub-field again and resets it to 0.
 */
private void txtNumeroKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyReleased
    if (subempenho && txtSub.getText().length() == 0){
        exibirSubempenho(false);

        txtSub.setText("0");
    }
}//GEN-LAST:event_txtNumeroKeyReleased

private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
   txtNumero.requestFocus();
}//GEN-LAST:event_formFocusGained

    /**
     * Runs only for integer text. An unknown expense triggers a warning and a reset of number,
     * sub-number, labels and history. An expense with sub-entries opens the empty sub-field and
     * moves focus there. buscarValor runs before any reset, so it still sees the rejected number.
     */
    private void txtNumeroFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtNumeroFocusLost
      boolean limpar=false;
      if (Util.isInteger(txtNumero.getText()))
      { if (!selecionarEmpenho())
        { JOptionPane.showMessageDialog(this,"Despesa não existe!","Atenção",JOptionPane.WARNING_MESSAGE);

          limpar = true;
          
        }
        else{
            if (subempenho){
              exibirSubempenho(true);
              txtSub.setText("");
              txtSub.requestFocus();

            }

        }

        buscarValor(chkRetencao.isSelected(), true);

        if (limpar)
         { exibirSubempenho(false);
           txtNumero.setText(""); txtSub.setText("0"); selecionarFicha(""); txtNumero.requestFocus(); txtHistorico.setText("");
         }
      }
    }//GEN-LAST:event_txtNumeroFocusLost

/**
 * Re-runs the lookup with the chosen sub-number; an unknown one is cleared with a warning and
 * focus returns to the field, and buscarValor still runs afterwards.
 */
private void txtSubFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtSubFocusLost
    boolean limpar=false;

   if (Util.isInteger(txtSub.getText()))
   {
    if (!selecionarEmpenho())
     { txtSub.setText(""); txtSub.requestFocus();
         JOptionPane.showMessageDialog(this,"Sub-Empenho não existe!","Atenção",JOptionPane.WARNING_MESSAGE);
       limpar = true;
     }
   }


   buscarValor(chkRetencao.isSelected(), true);

    if (limpar){
      txtSub.setText(""); txtSub.requestFocus();
    }
}//GEN-LAST:event_txtSubFocusLost

/**
 * Scrolls the history area into view and selects its text so typing replaces it.
 */
private void txtHistoricoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtHistoricoFocusGained
   pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
   txtHistorico.selectAll();
}//GEN-LAST:event_txtHistoricoFocusGained

/**
 * aplicar is inherited; on success the form is reset for the next reversal, otherwise the base's
 * last error message is shown if there is one.
 */
private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
    if (aplicar())
    {  novoRegistro();
    }
    else
    {  if (getUltimaMsgErro()!=null) Util.erro("Falha ao salvar.",getUltimaMsgErro());
    }
}//GEN-LAST:event_btnIncluirActionPerformed

private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
    fechar();
}//GEN-LAST:event_btnCancelarActionPerformed

/**
 * On success the form is first reset and then closed, which also fires the callback through
 * fechar.
 */
private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
    if (aplicar())
    {  novoRegistro();
       fechar();
    }
    else
    {  if (getUltimaMsgErro()!=null) Util.erro("Falha ao salvar.",getUltimaMsgErro());
       
    }
}//GEN-LAST:event_btnSalvarActionPerformed

/**
 * When only the day digits are typed, appends the two-digit competence month and the exercise
 * year; for day 15 and month 3 the text becomes "15", "03" and the year.
 */
private void txtDataKeyReleased(KeyEvent evt){//GEN-FIRST:event_txtDataKeyReleased
    if (Util.desmascarar("  /  /    ",txtData.getText()).length()==2) txtData.setText(txtData.getText().substring(0,2)+Util.formatar("00",Global.Competencia.mes)+Global.exercicio);
}//GEN-LAST:event_txtDataKeyReleased

/**
 * Rebuilds the history from the document and supplier label each time the document loses focus,
 * replacing any text typed before.
 */
private void txtDocumentoFocusLost(FocusEvent evt){//GEN-FIRST:event_txtDocumentoFocusLost
    txtHistorico.setText("ANULAÇÃO PAGTO DOC. " +txtDocumento.getText()+ " " + labFornecedor.getText());
}//GEN-LAST:event_txtDocumentoFocusLost

private void txtCodContaFocusGained(FocusEvent evt){//GEN-FIRST:event_txtCodContaFocusGained
   pnlCorpo.scrollRectToVisible(txtCodConta.getBounds());
}//GEN-LAST:event_txtCodContaFocusGained

private void txtCodContaKeyPressed(KeyEvent evt)
{ proximoFoco(evt.getKeyChar());
}//GEN-LAST:event_txtCodContaKeyPressed

/**
 * Selects the combo item matching the typed code, or clears the selection when the code is empty.
 * mudando_valor blocks the combo's handler during that change, and the direct call afterwards
 * copies the selected item's id back into the code field.
 */
private void txtCodContaKeyReleased(KeyEvent evt)
{ mudando_valor = true;
  String val = txtCodConta.getText();
  if (val.length()==0) txtConta.setSelectedIndex(-1);
  else Util.selecionarItemCombo(val,txtConta);
  mudando_valor = false;
  txtContaActionPerformed(null);
}//GEN-LAST:event_txtCodContaKeyReleased

/**
 * Keeps txtCodConta in step with the chosen account unless code is already driving the change or
 * nothing is selected.
 */
private void txtContaActionPerformed(ActionEvent evt)
{ if (mudando_valor || txtConta.getSelectedItem()==null) return;
  String val = ((CampoValor)txtConta.getSelectedItem()).getId();
  txtCodConta.setText(val);
}//GEN-LAST:event_txtContaActionPerformed

private void txtContaKeyPressed(KeyEvent evt)
{ proximoFoco(evt.getKeyChar());
}//GEN-LAST:event_txtContaKeyPressed

private void labAjuda1MouseClicked(MouseEvent evt)
{Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Anulações de Pagamentos Extra Orçamentários");
}//GEN-LAST:event_labAjuda1MouseClicked

private void chkRetencaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_chkRetencaoMouseClicked

    buscarValor(chkRetencao.isSelected(), true);
}//GEN-LAST:event_chkRetencaoMouseClicked

private void txtSubFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtSubFocusGained
}//GEN-LAST:event_txtSubFocusGained

private void chkRetencaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkRetencaoActionPerformed
    buscarValor(chkRetencao.isSelected(), true);
}//GEN-LAST:event_chkRetencaoActionPerformed

 // Variables declaration - do not modify//GEN-BEGIN:variables
 private JButton btnCancelar;
 private JButton btnIncluir;
 private JButton btnSalvar;
 private JCheckBox chkRetencao;
 private JLabel jLabel15;
 private JLabel jLabel16;
 private JLabel jLabel26;
 private JLabel jLabel27;
 private JLabel jLabel28;
 private JLabel jLabel36;
 private JLabel jLabel38;
 private JPanel jPanel1;
 private JScrollPane jScrollPane1;
 public EddyLinkLabel labAjuda1;
 private JLabel labConta;
 private JLabel labFicha;
 private JLabel labFornecedor;
 private JLabel labSub;
 private JPanel pnlBaixo;
 private JPanel pnlCorpo;
 private EddyFormattedTextField txtCodConta;
 /**
  * Holds CampoValor items built by preencherConta; both getId_conta and the code sync cast the
  * selection to CampoValor.
  */
 private JComboBox txtConta;
 private EddyFormattedTextField txtData;
 private JTextField txtDocumento;
 private JTextArea txtHistorico;
 private EddyNumericField txtNumero;
 private EddyNumericField txtRetencao;
 private EddyNumericField txtSub;
 private EddyNumericField txtValor;
 // End of variables declaration//GEN-END:variables

}
