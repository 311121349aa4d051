/*
 * Swing form that records a budget payment against a commitment and validates it before saving.
 * The user types a commitment number, year and sub number. selecionarEmpenho then looks the
 * commitment up and fills fields such as id_regempenho, id_subelemento, id_fornecedor, convenio
 * and adianta. The liquidation, payment, retention, advance and accounting code all reads those
 * fields later, so the lookup must succeed before salvar or aposInserir run. After an insert,
 * aposInserir posts the accounting entry, updates any linked advance and may queue convênio
 * e-mails; when a payment is edited, antesAlterar rewrites the bank movement. The flags
 * mudando_valor, iniciando and alterarRecurso hold back side effects while the constructor loads a
 * stored payment.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.jdesktop.layout.GroupLayout;

/**
 * Form over CONTABIL_PAGAMENTO keyed by ID_PAGTO. The side panel in menu shows the chosen
 * account's balance and the commitment's liquidated and paid totals; this class writes those
 * figures whenever the account or commitment changes.
 */
public class PagtoDespesaCad extends ModeloCadastro {
   private Acesso acesso;
   /**
    * Key of the payment being edited. Edit-mode queries (selecionarChecks, preencherEmpenho,
    * preencherAno, antesAlterar, isAnulado) splice chave_valor[0] into their SQL, so they run only
    * on paths where a key was given.
    */
   private String[] chave_valor;
   private Callback callback;
   /**
    * True while the account combo is changed by code. In that state txtContaActionPerformed blanks
    * the balance instead of querying it, and the caller then triggers one explicit refresh.
    */
   private boolean mudando_valor = false;
   /**
    * Stays true until the constructor has loaded the form; selecionarFicha returns at once while
    * it is set, so loading stored values does not fire ficha lookups.
    */
   private boolean iniciando = true;
   private Container containerMenu;
   private PagtoOrcamentarioCadMnu menu;

   /**
    * Ficha id found by selecionarFicha; aposInserir copies it into the accounting entry.
    */
   private int id_ficha;
   /**
    * Set by selecionarEmpenho from isSubEmpenho; it decides whether leaving the number field
    * validates the commitment itself or asks for a sub number.
    */
   private boolean subempenho;
   /**
    * Internal key of the selected commitment. It is zero until a lookup succeeds, and
    * btnParcelarActionPerformed uses zero to detect that no commitment was chosen. Every total,
    * retention and advance query filters on it.
    */
   private int id_regempenho;
   /**
    * Key of the new payment. On Firebird camposExtrasInserir first takes it from a generator; the
    * save handlers then overwrite it with the key returned by the insert. aposInserir and
    * getId_regplano read it afterwards.
    */
   private int id_pagto;
   private String tipo_despesa;
   private String tipo_despesa_sub;

   /**
    * Expense code of the commitment's subelement. getId_regplano takes substring(4, 6) of it, so
    * it needs at least six characters, and aposInserir compares it with one fixed code to decide
    * on e-mail.
    */
   private String id_subelemento;
   /**
    * Payment value and account code are captured after a stored payment is loaded, before the user
    * edits anything.
    */
   private double vl_anterior;
   private int id_fornecedor;
   private int aplicacao;
   /**
    * Date of the last saved payment, stored by antesInserir and written back into the date field
    * by novoRegistro, so consecutive entries keep the same date.
    */
   private String ultima_data;
   private Map<Integer, CampoValor> mapaOrigem = new HashMap<>();
   /**
    * True when the commitment counts as a personnel expense for installment purposes. For the
    * inSystem partner, selecionarEmpenho sets it from the first two digits of the expense code;
    * for any other partner it is always true.
    */
   private boolean ficha_pessoal;
   private String historico_banco;
   /**
    * Year taken from the commitment date; txtSubFocusLost compares it with the exercise to set
    * ano_diferente.
    */
   private int ano_empenho;
   private boolean ano_diferente = false;
   /**
    * ADIANTAMENTO column of the commitment. When Global.adiantamento is on, the value "S" makes
    * salvar demand an open advance process that has not ended.
    */
   private String adianta;
   private int banco_anterior;
   /**
    * When false, selecionarFicha leaves the resource combo unchanged. The constructor clears it
    * around preencherEmpenho so the stored resource of an edited payment is not replaced by the
    * ficha's default.
    */
   private boolean alterarRecurso = true;
   /**
    * ID_CONVENIO of the commitment, or empty. A non-empty value with the fixed subelement code
    * makes aposInserir start enviarEmail.
    */
   private String convenio = "";
   private String idEmpenho;
   private String documento;
   private boolean pagamentoRetencao;

    public String getIdEmpenho() {
        return idEmpenho;
    }

    /**
     * Holds the commitment number text. mostraBlocoSiops reads it back through getIdEmpenho in the
     * constructor.
     */
    public void setIdEmpenho(String idEmpenho) {
        this.idEmpenho = idEmpenho;
    }

   /**
    * Adds the side panel to the given container and shows it; with null the panel stays detached.
    * The panel's fields are still written even when it is not shown.
    */
   public void setMenuContainer(Container container) {
      containerMenu = container;
      if (container != null) {
         containerMenu.add(menu);
         menu.setVisible(true);
      }
   }

   /**
    * Opens a new payment for a known commitment. The key is null, and the commitment's ID_EMPENHO,
    * ID_EXERCICIO and NUMERO go into the number, year and sub fields. Its date goes into the
    * payment date field. selecionarEmpenho then loads the beneficiary, ficha and default values
    * exactly as if the user had typed them.
    */
   public PagtoDespesaCad(Acesso acesso, int id_regempenho, String tipo_despesa, Callback callback) {
      this(acesso, (String[]) null, tipo_despesa);
      setCallback(callback);

      String sql = "SELECT ID_EMPENHO, NUMERO, ID_EXERCICIO, DATA \n"
              + "FROM CONTABIL_EMPENHO \n"
              + "WHERE id_regempenho = " + id_regempenho;
      EddyDataSource.Query qry = acesso.newQuery(sql);
      txtSiops.setVisible(false);
      if (qry.next()) {
          idEmpenho = qry.getString("id_empenho");
          // Column order matters: index 1 is ID_EMPENHO for the number field, 3 is ID_EXERCICIO
          // for the year and 2 is NUMERO for the sub field.
          txtNumero.setText(qry.getString(1));
          txtAno.setText(qry.getString(3));
          txtSub.setText(qry.getString(2));
          txtData.setText(Util.parseSqlToBrDate(qry.getDate(4)));
          selecionarEmpenho();
      }
   }
   /**
    * Hides the Siops text field and its label together.
    */
   public void falseSiops() {
      txtSiops.setVisible(false);
      lblSiops.setVisible(false);
   }
   
   /**
    * Opens the form for the EMO expense type, which is the type that hides the year field and
    * fixes it to the current exercise.
    */
   public PagtoDespesaCad(Acesso acesso, String[] chave_valor) {
      this(acesso, chave_valor, "EMO");
   }
   /**
    * Reads ENVIADO_FASE_IV of the edited payment. The checkbox is ticked only when the stored
    * value is exactly "S", so null or any other value leaves it clear. The method needs the
    * payment row to exist, because it reads the first row without checking.
    */
   private void selecionarChecks() {
      String sql = "SELECT ENVIADO_FASE_IV \n"
              + "FROM CONTABIL_PAGAMENTO \n"
              + "WHERE ID_PAGTO = " + chave_valor[0];
      Vector qry = acesso.getVector(sql);
      boolean enviadoFaseIV = Objects.equals(((Object[]) qry.get(0))[0], "S");
      chkEnviadoFaseIV.setSelected(enviadoFaseIV);
   }
   /**
    * Shows the Siops description linked to a commitment. Both widgets are hidden first and become
    * visible only when a row is found, so an empty id or a commitment without Siops leaves them
    * hidden. Any query error is rethrown unchecked.
    */
   public void mostraBlocoSiops(String idEmpenho) {
        txtSiops.setVisible(false);
        lblSiops.setVisible(false);
        if (idEmpenho == null || idEmpenho.isEmpty()) {
            return;
        }
        String sql = "SELECT cs.DESCRICAO AS descricao \n"
                + "FROM CONTABIL_SIOPS cs\n"
                + "INNER JOIN CONTABIL_EMPENHO ce ON ce.ID_SIOPS = cs.ID_SIOPS\n"
                + "WHERE ce.ID_EMPENHO = " + Util.extrairInteiro(idEmpenho);
        try {
            ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                txtSiops.setVisible(true);
                lblSiops.setVisible(true);
                txtSiops.setText(qry.getString("descricao"));
            }
            // The field is made read-only whether or not a row was found.
            txtSiops.setEditable(false);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
   /**
    * Main constructor. setTipoDespesa runs first because later steps test tipo_despesa.
    * initComponents must run before the combos are filled. menu must exist before anything writes
    * to its fields. For a stored payment, the values are loaded with side effects switched off,
    * then the account balance, year, commitment and Siops are refreshed in that order.
    */
   public PagtoDespesaCad(Acesso acesso, String[] chave_valor, String tipoDespesa) {
      super(acesso, "CONTABIL_PAGAMENTO", new String[]{"ID_PAGTO"}, chave_valor);
      this.acesso = acesso;
      this.chave_valor = chave_valor;
      
      setTipoDespesa(tipoDespesa);
      initComponents();
      setRoot(pnlCorpo);

      menu = new PagtoOrcamentarioCadMnu();
      btnParcelar.setVisible(false);
      System.out.println(Global.entidade);
      // The value, net and retention fields are made editable only when installment payments are
      // enabled. The organization id must also differ from one fixed code, and its state must be
      // unset or "SP".
      if (Global.parcelarPagto && !Global.Orgao.id.equals("020000") && (Global.Orgao.uf == null || Global.Orgao.uf.equals("SP"))) {
         txtValor.setEditable(true);
         txtLiquido.setEditable(true);
         txtValor.setFocusable(true);
         txtLiquido.setFocusable(true);
         txtRetencao.setEditable(true);
         txtRetencao.setFocusable(true);
      }

      preencherCombos();

        // The document type combo is filled and shown only for organizations in "RO"; salvar also
        // demands a choice only there.
        if (Global.Orgao.uf != null && Global.Orgao.uf.equals("RO")) {
            preencherTipoDocumento();
        } else {
            lblTipo.setVisible(false);
            txtTipoDocumento.setVisible(false);
        }
      // New payment: the sub field defaults to "0" and is hidden, and iniciando is released at
      // once because there are no stored values to load.
      if (isInsercao()) {
         Util.limparCampos(pnlCorpo);
         txtSub.setText("0");
         txtData.setText(ultima_data);
         iniciando = false;
         txtSub.setVisible(false);
         labSub.setVisible(false);
      } else {
         selecionarChecks();
         txtCodConta.setEnabled(false);
         txtConta.setEnabled(false);
         // Outside two fixed logins and one fixed profile number, users cannot change the resource
         // of a stored payment.
         if (!Global.Usuario.login.equalsIgnoreCase("SUPERVISOR") && Global.Usuario.perfil != 78 && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            txtRecurso.setEnabled(false);
         }

         // mudando_valor is raised so that selecting the stored account while loading does not
         // query its balance; the explicit txtContaActionPerformed call below does that once,
         // after loading.
         mudando_valor = true;
         inserirValoresCampos();
         mudando_valor = false;
         iniciando = false;
         txtContaActionPerformed(null);
         // preencherAno must run before preencherEmpenho, because selecionarEmpenho and
         // selecionarFicha filter on the year field.
         preencherAno();
         alterarRecurso = false;
         preencherEmpenho();
         alterarRecurso = true;
         txtNumero.setEditable(false);
         txtNumero.setFocusable(false);
         txtSub.setEditable(false);
         txtSub.setFocusable(false);
         txtAno.setEditable(false);
         txtAno.setFocusable(false);
         mostraBlocoSiops(getIdEmpenho());
         // Value and account are captured only after the stored row and commitment are loaded, so
         // they reflect the saved payment.
         vl_anterior = Util.parseBrStrToDouble(txtValor.getText());
         banco_anterior = Util.extrairInteiro(txtCodConta.getText());
         // A payment followed by an annulment of the same commitment is shown read-only by hiding
         // the save buttons.
         if (isAnulado()) {
            btnIncluir.setVisible(false);
            btnSalvar.setVisible(false);
            btnParcelar.setVisible(false);
            Util.mensagemAlerta("O pagamento selecionado possui anulação! Modo somente leitura.");
         }
      }

      // EMO commitments belong to the current exercise: the year field is hidden and, for a new
      // payment, set to Global.exercicio.
      if (tipo_despesa.equals("EMO")) {
         labAno.setVisible(false);
         txtAno.setVisible(false);
         if (isInsercao()) {
            txtAno.setText(Global.exercicio + "");
         }
      }
   }

   /**
    * Hides the button bar. preencherConta has already run in the constructor by the time this is
    * called, so the account list keeps its active-only filter.
    */
   public void somenteConsulta() {
      pnlBaixo.setVisible(false);
   }

   /**
    * Stores the type and the matching sub-commitment type that selecionarEmpenho and isSubEmpenho
    * accept.
    */
   private void setTipoDespesa(String tipoDespesa) {
      tipo_despesa = tipoDespesa;
      tipo_despesa_sub = Funcao.getTipoDespesaSubEmpenho(tipoDespesa);
   }

   public void setCallback(Callback callback) {
      this.callback = callback;
   }

   /**
    * Reads the commitment number and sub number of the edited payment through its ID_REGEMPENHO,
    * then reruns selecionarEmpenho so that every derived field is set. The method needs that row,
    * because it reads the first element without checking.
    */
   private void preencherEmpenho() {
      String sql = "SELECT E.ID_EMPENHO, E.NUMERO \n"
              + "FROM CONTABIL_PAGAMENTO P\n"
              + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
              + "WHERE ID_PAGTO = " + chave_valor[0];
      Vector v = new Vector();
      acesso.getMatrizPura(sql, v);
      Object[] l = (Object[]) v.get(0);
      txtNumero.setText(Util.extrairStr(l[0]));
      txtSub.setText(Util.extrairStr(l[1]));
      setIdEmpenho(txtNumero.getText());
      selecionarEmpenho();

   }

   /**
    * Function keys map to buttons: F5 cancels, F6 saves and closes, F3 saves and starts a new
    * entry, F8 opens installments.
    */
   protected void eventoF5() {
      btnCancelarActionPerformed(null);
   }

   protected void eventoF6() {
      btnSalvarActionPerformed(null);
   }

   protected void eventoF3() {
      btnIncluirActionPerformed(null);
   }

   protected void eventoF8() {
      btnParcelarActionPerformed(null);
   }

   /**
    * Copies the commitment's exercise into the year field, or blanks it when the payment has no
    * commitment row.
    */
   private void preencherAno() {
      String sql = "SELECT E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO \n"
              + "FROM CONTABIL_PAGAMENTO P\n\n"
              + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
              + "WHERE ID_PAGTO = " + chave_valor[0];
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (qry.next()) {
         txtAno.setText(qry.getString(1));
      } else {
         txtAno.setText("");
      }
   }

   /**
    * Lists payment-blocking penalties of the commitment's supplier that are still valid on the
    * typed payment date, within the current organization. Any row shows an alert and returns true.
    * A SQL failure reports an error and returns false, so the save is not held back by this check.
    */
   private boolean isFornecedorPenalizado() {
      try {
         EddyConnection c = acesso.getEddyConexao();
         boolean out = false;
         String sql = "SELECT P.MOTIVO, F.NOME, F.ID_FORNECEDOR \n"
                 + "FROM FORNECEDOR F \n"
                 + "INNER JOIN FORNECEDOR_PENALIDADE P ON P.ID_FORNECEDOR = F.ID_FORNECEDOR AND \tP.ID_ORGAO = F.ID_ORGAO \n"
                 + "WHERE F.ID_FORNECEDOR = " + id_fornecedor + "\n"
                 + "AND P.DT_VENCIMENTO >= " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()) + "\n"
                 + "AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                 + "AND P.BLOQUEIO_PAGAMENTO = 'S'\n"
                 + "ORDER BY 3, 2";
         StringBuilder sb = new StringBuilder();
         Integer last = null;
         ResultSet rs = c.createEddyStatement().executeQuery(sql);
         while (rs.next()) {
            int id = rs.getInt(3);
            String nome = rs.getString(2);
            String motivo = rs.getString(1);
            // Rows are ordered by supplier id, so a header line is written only when the id
            // changes. For example, two reasons for supplier 12 produce "* 12 - NAME:" followed by
            // two indented reason lines.
            if (last == null || !last.equals(id)) {
               sb.append("* ").append(id).append(" - ").append(nome).append(":\n");
               last = id;
            }
            sb.append("    - ").append(motivo).append("\n");
         }
         if (sb.length() != 0) {
            out = true;
            Util.mensagemAlerta("O(s) fornecedor(es) abaixo está(ão) penalizado(s):\n\n" + sb);
         }
         return out;
      } catch (SQLException ex) {
         Util.erro("Falha ao validar penalidades dos fornecedores.", ex);
         return false;
      }
   }

   /**
    * Resets the form to a blank insert after a save. The key is cleared, labels and side-panel
    * figures are reset through selecionarFicha(""), and the date is kept from ultima_data. The
    * number and sub fields are reopened for typing, and focus goes to the first field for the
    * expense type.
    */
   private void novoRegistro() {
      setChaveValor(null);
      Util.limparCampos(pnlCorpo);
      selecionarFicha("");
      exibirSubempenho(false);
      txtData.setText(ultima_data);
      txtNumero.setEditable(true);
      txtNumero.setFocusable(true);
      txtSub.setEditable(true);
      txtSub.setFocusable(true);
      txtSub.setText("0");
      txtHistorico.setText("");
      if (tipo_despesa.equals("EMO")) {
         txtAno.setText(Global.exercicio + "");
      } else {
         txtAno.setEditable(true);
         txtAno.setFocusable(true);
      }
      setIdEmpenho(txtNumero.getText());
      formFocusGained(null);
   }

   /**
    * Compares every payment of the commitment with the liquidated total, including retention
    * payments (getVlPago leaves those out). It returns true when nothing is left. For example,
    * 1000.00 liquidated against 1000.00 paid gives true, and so does an overpayment.
    */
   private boolean isPago() {
      String sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO \n"
              + "WHERE ID_REGEMPENHO = " + id_regempenho;
      Vector v = acesso.getVector(sql);
      double vl_pago = Util.extrairDouble(((Object[]) v.get(0))[0]);
      double vl_processado = getVlLiquidado();
      boolean out = vl_processado - vl_pago <= 0;
      return out;
   }

   /**
    * True when the commitment has at least one advance record.
    */
   private boolean isAdiantamento() {
      String sql = "SELECT COUNT(ID_ADIANTAMENTO) \n"
              + "FROM CONTABIL_ADIANTAMENTO \n"
              + "WHERE ID_REGEMPENHO = " + id_regempenho;
      Vector v = acesso.getMatrizPura(sql);
      return (Util.extrairDouble(((Object[]) v.get(0))[0]) > 0);
   }

   /**
    * Checks the first advance row of the commitment. A termination date that formats as 31/12/1969
    * counts as not set and returns false. Otherwise the advance counts as ended only when the
    * payment date is strictly later than the termination date. An unparsable payment date shows a
    * warning and returns false.
    */
   private boolean isAdiantamentoEncerrado() {
      String sql = "SELECT DT_TERMINO \n"
              + "FROM CONTABIL_ADIANTAMENTO \n"
              + "WHERE ID_REGEMPENHO = " + id_regempenho;
      Vector v = acesso.getVector(sql);
      Date dt_termino = Util.extrairDate(((Object[]) v.get(0))[0]);
      if (!Util.parseSqlToBrDate(dt_termino).equals("31/12/1969")) {
         Date data;
         try {
            data = Util.parseBrStrToDate(txtData.getText());
         } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
         }
         if (data.getTime() > dt_termino.getTime()) {
            return true;
         }
      }

      return false;

   }

   /**
    * Returns the date of the first non-annulled liquidation row returned, in Brazilian format.
    * Without any liquidation it falls back to 01/01 of the exercise, so the date check then only
    * blocks dates before the year starts.
    */
   private String getDataLiquidacao() {
      String sql = "SELECT DATA \n"
              + "FROM CONTABIL_LIQUIDACAO \n"
              + "WHERE ANULACAO = 'N' \n"
              + "AND ID_REGEMPENHO = " + id_regempenho;
      Vector v = acesso.getMatrizPura(sql);
      if (v.size() > 0) {
         return Util.parseSqlToBrDate(((Object[]) v.get(0))[0]);
      }
      return "01/01/" + Global.exercicio;
   }

   /**
    * The payment date must parse, must not be earlier than the liquidation date, and must fall in
    * the competence month and year. For example, with competence 05/2023 the date 10/06/2023 fails
    * on the month even though it is after the liquidation.
    */
   private boolean isDataValida() {
      Date data;
      try {
         data = Util.parseBrStrToDate(txtData.getText());
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
         return false;
      }

      String tmp = getDataLiquidacao();
      Date data_liquidacao = Util.parseBrStrToDate(tmp);

      if (data_liquidacao.getTime() > data.getTime()) {

         JOptionPane.showMessageDialog(null, "Data inferior a data liquidada!", "Atenção", JOptionPane.WARNING_MESSAGE);
         return false;
      }

      if (Util.getMes(data) != Global.Competencia.mes) {
         JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
         return false;
      }
      if (Util.getAno(data) != Global.Competencia.ano) {
         JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
         return false;
      }

      return true;
   }

   /**
    * Runs the save checks as one else-if chain, so only the first failing rule shows a message.
    * The order matters: the date must be valid before isCaixaAberto puts it into SQL, and a
    * commitment must be selected before the advance and penalty checks.
    */
   @Override
   public boolean salvar() {
      boolean out = true;
      boolean isNumero = false;
      double vl_liquido = 0;

        // A document whose first character is a digit is marked for the all-digits rule further
        // down.
        if (txtDocumento.getText().length() > 0 && Util.isInteger(txtDocumento.getText().substring(0, 1))) {
            isNumero = true;
        }

      try {
         // An unparsable net value stays 0, which passes the negative-value check.
         vl_liquido = txtLiquido.getDoubleValue();
      } catch (ParseException ex) {
         ex.printStackTrace();
      }

      if (txtNumero.getText().equals("")) {
         JOptionPane.showMessageDialog(this, "É necessário informar o número do empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
         out = false;
      } else if (!isDataValida()) {
         out = false;
      } else if (!Util.isDate(txtData.getText(), Global.gAcesso.getSgbd())) {
         JOptionPane.showMessageDialog(this, "É necessário digitar uma data para o empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
         out = false;
      } else if (!isCaixaAberto()) {
         out = false;
      } else if (txtRecurso.getSelectedIndex() == -1) {
         JOptionPane.showMessageDialog(this, "É necessário selecionar uma fonte de recurso!", "Atenção", JOptionPane.WARNING_MESSAGE);
         out = false;
      } else if (txtConta.getSelectedIndex() == -1) {
         JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta bancária!", "Atenção", JOptionPane.WARNING_MESSAGE);
         out = false;
      } else if (isInsercao() && Util.parseBrStrToDouble(txtValor.getText()) <= 0) {
         JOptionPane.showMessageDialog(this, "O valor do pagamento deve ser maior que zero!", "Atenção", JOptionPane.WARNING_MESSAGE);
         out = false;
      } else if (txtHistorico.getText().length() == 0) {
         JOptionPane.showMessageDialog(this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE);
         out = false;
      } else if (isInsercao() && getVlContaDisponivel(Integer.parseInt(((CampoValor) txtConta.getSelectedItem()).getId())) < getValorLiquido()) {
         JOptionPane.showMessageDialog(this, "Não há saldo na conta para efetuar pagamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
         out = Global.pagarSemSaldo;
      } else if (txtSub.getText().length() == 0) {
         JOptionPane.showMessageDialog(this, "Selecione um sub-empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
         out = false;
      } else if (Global.adiantamento && adianta.equals("S") && !isAdiantamento()) {
         Util.mensagemAlerta("Atenção! Este empenho é um adiantamento e não consta processo aberto.\n"
                 + "Entre em contato com o setor de adiantamento para providências.");
         out = false;
      } else if (Global.adiantamento && adianta.equals("S")) {
         if (isAdiantamentoEncerrado()) {
            Util.mensagemAlerta("Atenção! Este empenho é um adiantamento e já se encontra encerrado.\n"
                    + "Entre em contato com o setor de adiantamento e verifique a data de término.");
            out = false;
         }
      } else if (isNumero && Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
         if (!Util.isInteger(txtDocumento.getText().trim())) {
            JOptionPane.showMessageDialog(this, "Todo documento começado com números é considerado um número de cheque \n"
                    + "e não pode conter lebras ou simbolos!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
         }
      } else if (vl_liquido < 0) {
         Util.mensagemAlerta("O valor líquido do pagamento esta negativo, por favor verifica a liquidação deste empenho!");
         out = false;
      } else if (isFornecedorPenalizado()) {
         out = false;
      } else if (Global.Orgao.uf != null && Global.Orgao.uf.equals("RO") && txtTipoDocumento.getSelectedIndex() == -1) {
          Util.mensagemAlerta("Selecione um tipo de documento");
          out = false;
      }else if(getCanceladoVariacao(Util.extrairInteiro(txtNumero.getText()), Util.extrairInteiro(txtAno.getText()), Global.Orgao.id, txtSub.isVisible() ? Util.extrairInteiro(txtSub.getText()) : 0)){
          Util.mensagemAlerta("Empenho Cancelado");
          out = false;
      }
      return out;
   }

   /**
    * Sums all liquidations of the commitment, then passes the sum through the display format and
    * back. The result therefore equals the text shown in the side panel, and comparisons such as
    * isPago use the displayed precision.
    */
   private double getVlLiquidado() {
      String sql = "SELECT SUM(VALOR) \n"
              + "FROM CONTABIL_LIQUIDACAO \n"
              + "WHERE ID_REGEMPENHO = " + id_regempenho;
      double vl_liq = Util.extrairDouble(acesso.getVector(sql).get(0)[0]);
      String trunc = Util.parseSqlToBrFloat(vl_liq);
      vl_liq = Util.parseBrStrToDouble(trunc);
      return vl_liq;
   }

   /**
    * Sums the commitment's payments, excluding those flagged PAGAMENTO_RETENCAO = 'S'; a null flag
    * counts as an ordinary payment. The sum is rounded through the display format like
    * getVlLiquidado.
    */
   private double getVlPago() {
      String sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + id_regempenho + " AND (PAGAMENTO_RETENCAO IS NULL OR (PAGAMENTO_RETENCAO IS NOT NULL AND PAGAMENTO_RETENCAO = 'N'))";
      double vl_pag = Util.extrairDouble(acesso.getVector(sql).get(0)[0]);
      String trunc = Util.parseSqlToBrFloat(vl_pag);
      vl_pag = Util.parseBrStrToDouble(trunc);
      return vl_pag;
   }

   /**
    * Net value as typed, or 0 when the field does not parse.
    */
   private double getValorLiquido() {
      try {
         return txtLiquido.getDoubleValue();
      } catch (ParseException ex) {
         ex.printStackTrace();
      }
      return 0;
   }

   /**
    * Fills the beneficiary panel from a ficha of the year in txtAno and the current organization.
    * The unit is masked as ##.##.##*. The expense line is built as expense id, ".", the
    * function/subfunction/program/project code, then the name. An empty or unknown ficha resets
    * the labels and blanks the side-panel figures.
    */
   private void selecionarFicha(String ficha) {
      if (iniciando) {
         return;
      }

      boolean limpar = ficha == null || ficha.length() == 0;
      if (!limpar) {
         String sql = "SELECT U.ID_UNIDADE|| ' - ' ||U.NOME AS UNIDADE, \n"
                 + "FU.ID_FUNCAO || SF.ID_FUNCAO || PR.ID_PROGRAMA || ' . ' || F.ID_PROJETO, \n"
                 + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n"
                 + "D.ID_DESPESA, D.NOME, F.VL_ORCADA, F.ID_FICHA, F.ID_APLICACAO\n"
                 + "FROM CONTABIL_FICHA_DESPESA F\n"
                 + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                 + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                 + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = F.ID_PROGRAMA AND PR.ID_EXERCICIO = F.ID_EXERCICIO AND PR.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                 + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = F.ID_REGFUNCAO \n"
                 + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE \n"
                 + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_APLICACAO\n"
                 + "WHERE F.ID_FICHA = " + ficha
                 + " AND F.ID_EXERCICIO = " + Util.extrairInteiro(txtAno.getText())
                 + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
         Vector matriz = acesso.getVector(sql);
         if (!matriz.isEmpty()) {
            Object[] lin = (Object[]) matriz.get(0);
            labUnidade.setText(Util.mascarar("##.##.##*", Util.extrairStr(lin[0])));
            labFicha.setText(lin[3] + "." + lin[1] + " " + lin[4]);
            labRecurso.setText(Util.extrairStr(lin[2]));
            id_ficha = Util.extrairInteiro(lin[6]);
            // The resource combo follows the ficha's application unless the constructor has
            // switched this off for a stored payment.
            if (alterarRecurso) {
               Util.selecionarItemCombo(Util.extrairStr(lin[7]), txtRecurso);
            }
         } else {
            limpar = true;
         }
      }
      if (limpar) {
         labFornecedor.setText("Beneficiário");
         labFicha.setText("Despesa");
         labUnidade.setText("Unidade");
         labRecurso.setText("Recurso");
         menu.txtConta.setText("");
         menu.txtLiquidado.setText("");
         menu.txtPagto.setText("");
      }
   }

   /**
    * Loads the organization's accounts into the combo, showing "id - bank name account name
    * number" with the account id as key. Only active accounts are listed while the button bar is
    * visible, which is always the case when this runs from the constructor.
    */
   private void preencherConta() {
      String where_sql = "";

      if (pnlBaixo.isVisible()) {
         where_sql = "\nAND C.ATIVO = 'S' ";
      }

      String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO \n"
              + "FROM CONTABIL_CONTA C \n"
              + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO \n"
              + "WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
              + where_sql + "\n"
              + "ORDER BY C.ID_CONTA";
      List matriz = acesso.getVector(sql);
      for (int i = 0; i < matriz.size(); i++) {
         Object[] lin = (Object[]) matriz.get(i);
         txtConta.addItem(new CampoValor(lin[0] + " - " + lin[2] + " " + lin[1] + " " + lin[3], Util.extrairStr(lin[0])));
      }
   }

   /**
    * Loads every resource of level 1 or deeper, shown as "id - name" and keyed by id.
    */
   private void preencherRecurso() {
      String sql = "SELECT ID_RECURSO, NOME \n"
              + "FROM CONTABIL_RECURSO \n"
              + "WHERE NIVEL >= 1 \n"
              + "ORDER BY ID_RECURSO";
      List matriz = acesso.getVector(sql);
      for (int i = 0; i < matriz.size(); i++) {
         Object[] lin = (Object[]) matriz.get(i);
         txtRecurso.addItem(new CampoValor(Util.extrairStr(lin[0]) + " - " + Util.extrairStr(lin[1]), Util.extrairStr(lin[0])));
      }
   }

   private void preencherCombos() {
      preencherConta();
      preencherRecurso();
   }

   /**
    * Remembers the typed date so novoRegistro can prefill it on the next blank entry.
    */
   public void antesInserir() {
      ultima_data = txtData.getText();
   }

   /**
    * Finds the accounting plan register for the entry. Before 2013 it is looked up through plan
    * account '3' plus the first eight digits of the expense code at level 6. When characters five
    * and six of the subelement are "32", the match is on the first six digits; otherwise it must
    * be exact. From 2013 on it comes from the expense linked to payment id_pagto, so id_pagto must
    * already hold the new key. No row gives -1.
    */
   private int getId_regplano() {
      String sql;

      String inner;
      String where;
      if (id_subelemento.substring(4, 6).equals("32")) {
         inner = "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)";
         where = "\nWHERE d.ID_EXERCICIO = " + Global.exercicio + "\nAND P.NIVEL = 6 \nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) = " + Util.quotarStr(id_subelemento.substring(0, 6));
      } else {
         inner = "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)";
         where = "\nWHERE d.ID_EXERCICIO = " + Global.exercicio + "\nAND P.NIVEL = 6 \nAND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);
      }

      if (Global.exercicio < 2013) {
         sql = "SELECT P.ID_REGPLANO \n"
                 + "FROM CONTABIL_DESPESA D" + inner + where;
      } else {
         sql = "SELECT D.ID_REGPLANO \n"
                 + "FROM CONTABIL_PAGAMENTO P\n"
                 + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                 + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                 + "WHERE ID_PAGTO = " + id_pagto;
      }

      try {
         EddyDataSource.Query qry = acesso.newQuery(sql);
         int id_regplano;
         if (qry.next()) {
            id_regplano = qry.getInt(1);
         } else {
            id_regplano = -1;
         }
         return id_regplano;
      } catch (Exception exception) {
         throw new RuntimeException(exception);
      }
   }

   /**
    * Posts the accounting entry for a payment that has just been inserted. EMR commitments use
    * event PGR and all others PGO. A non-zero retention also refreshes the cash record of that
    * date with type "REE", and any advance is then updated. Any exception is reported, asking the
    * user to remove the payment, because the inserted row is not removed here.
    */
   @Override
   public void aposInserir() {
      try {
         Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
         lancto.data = txtData.getText();
         lancto.id_exercicio = Global.exercicio;
         lancto.id_ficha = id_ficha;
         lancto.id_lancto = id_pagto;
         lancto.id_orgao = Global.Orgao.id;
         // Convênio e-mails are queued only for one fixed subelement code, and only when the
         // commitment has a convênio.
         if (id_subelemento.equals("33909302") && !convenio.isEmpty()) {
            enviarEmail();
         }
         if (tipo_despesa.equals("EMR")) {
            lancto.tipo_evento = "PGR";
            lancto.evento = "PGR";
         } else {
            lancto.tipo_evento = "PGO";
            lancto.evento = "PGO";
         }

         lancto.valor = Util.parseBrStrToDouble(txtValor.getText());
         lancto.documento = txtDocumento.getText();
         lancto.historico = txtHistorico.getText();
         lancto.historico_banco = historico_banco;
         lancto.id_conta = Integer.parseInt(txtCodConta.getText());
         lancto.vl_retencao = Util.parseBrStrToDouble(txtRetencao.getText());
         lancto.id_regplano = getId_regplano();
         lancto.nguia = labFornecedor.getText();
         lancto.id_regempenho = id_regempenho;
         lancto.id_aplicacao = ((CampoValor) txtRecurso.getSelectedItem()).getId();
         // The resource is the first two characters of the application followed by five zeros; for
         // example, "0211003" becomes "0200000". A code shorter than two characters would throw.
         lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "00000";
         lancto.id_fornecedor = id_fornecedor;
         lancto.aplicacao_liquidacao = aplicacao;
         lancto.pagto_retencao = Funcao.isPagamentoRetencao(acesso, id_regempenho);
         Contabilizacao.escriturarPagto_inserir(acesso, lancto, Global.gAcesso.getSgbd());
         if (lancto.vl_retencao > 0) {
            Contabilizacao.atualizarCaixa(acesso, lancto.data, "REE", Global.Orgao.id, Global.exercicio);
         }
         atualizarAdiantamento();
      } catch (Exception e) {
         e.printStackTrace();
         Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente novamente.", e);
      }
   }

   /**
    * When the commitment has an advance in this organization and exercise, stamps the first one
    * found with the payment date as release date. The due date is 30 days later and the final date
    * 60 days later. Account number, agency and bank code are copied from the selected account. For
    * example, payment on 10/03 gives due 09/04 and final 09/05. A failed update is only reported.
    */
   private void atualizarAdiantamento() {
      String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_ORGAO, A.ID_REGEMPENHO \n"
              + "FROM CONTABIL_ADIANTAMENTO A\n"
              + "WHERE A.ID_REGEMPENHO = " + id_regempenho + "\n"
              + "AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "AND A.ID_EXERCICIO = " + Global.exercicio;
      List v = acesso.getMatrizPura(sql);
      if (v.size() > 0) {
         Date dtVcto = somarData(Util.parseBrStrToDate(txtData.getText()), 30);
         Date dtFinal = somarData(dtVcto, 30);
         Object[] l = (Object[]) v.get(0);
         sql = "UPDATE CONTABIL_ADIANTAMENTO SET "
                 + "DT_LIBERACAO = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd())
                 + ", CONTA_NUMERO = (SELECT CONCAT(NUMERO,'-',DIGITO_CONTA) \n"
                 + "FROM CONTABIL_CONTA \n"
                 + "\nWHERE ID_CONTA = " + ((CampoValor) txtConta.getSelectedItem()).getCampo() + "\n"
                 + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ")"
                 + ", AGENCIA = (SELECT CONCAT( AGENCIA ,'-',DIGITO_AGENCIA) \n"
                 + "FROM CONTABIL_CONTA \n"
                 + "WHERE ID_CONTA = " + ((CampoValor) txtConta.getSelectedItem()).getCampo() + "\n"
                 + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ")"
                 + ", DT_VENCIMENTO = " + Util.parseSqlDate(dtVcto, Global.gAcesso.getSgbd())
                 + ", DT_FINAL = " + Util.parseSqlDate(dtFinal, Global.gAcesso.getSgbd())
                 + ", FEBRABAN = (SELECT CB.FEBRABAN \n"
                 + "FROM CONTABIL_BANCO CB \n"
                 + "INNER JOIN CONTABIL_CONTA CC ON CC.ID_BANCO = CB.ID_BANCO \n"
                 + "WHERE CC.ID_CONTA = " + ((CampoValor) txtConta.getSelectedItem()).getCampo() + "\n"
                 + "AND CC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ")"
                 + "\nWHERE ID_ADIANTAMENTO=" + l[0]
                 + "\nAND ID_ORGAO = " + Util.quotarStr(l[1]) + ""
                 + "\nAND ID_EXERCICIO = " + Global.exercicio;
         if (!acesso.executarSQLDireto(sql, false)) {
            Util.erro("Falha ao salvar dados no adiantamento", "Falha");
         }
      }
   }

  /**
   * Opens its own transaction and reads the first variation row for the commitment number, year
   * and organization, limited to the sub number when it is above zero. The commitment counts as
   * cancelled when the negated variation covers the net payment: -500.00 against a net of 500.00
   * gives 500 ≥ 500, so true. Errors are printed and give false, and the connection is closed in
   * every case.
   */
  private boolean getCanceladoVariacao(int idEmpenho, int idExercicio, String orgao, int numero) {
    boolean cancelado = false;
    Connection c = acesso.novaTransacao();
    String and = "";
    if (numero > 0) {
      and = "\nAND V.NUMERO = " + numero;
    }
    String sql = " SELECT v.valor\n"
        + "FROM CONTABIL_VARIACAO V\n"
        + "LEFT JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.ID_EXERCICIO = V.ID_EXERCICIO\n"
        + "WHERE V.ID_ORGAO = " + Util.quotarStr(orgao)
        + "\nAND V.ano = " + idExercicio + ""
        + "\nAND V.ID_EMPENHO = " + idEmpenho + ""
        + and;
    try {
      ResultSet rs = c.createStatement().executeQuery(sql);
      if (rs.next() && rs.getDouble("valor") * -1 >= Util.parseBrStrToDouble(txtLiquido.getText())) {
        cancelado = true;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        c.close();
      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
    return cancelado;
    

  }

   /**
    * Adds whole days through a calendar, so month and year changes are handled: 20/12 plus 30 days
    * is 19/01.
    */
   private Date somarData(Date dt, int quant) {
      GregorianCalendar dt_pagto = new GregorianCalendar();
      dt_pagto.setTime(dt);
      dt_pagto.add(GregorianCalendar.DATE, quant);
      return dt_pagto.getTime();
   }

   public void antesAlterar() {
      // The edited date is also kept, so a later blank entry starts from it.
      antesInserir();
      // Before the update, the linked bank movement (type PGO, or PGR for EMR) is rewritten with
      // the new date, the document and the net value (value minus retention). Failure is reported but does not stop the save.
      String sql = "UPDATE CONTABIL_MOVIMENTO_BANCO M\n"
              + "SET M.DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()) + "\n"
              + ", M.DOCUMENTO = " + Util.quotarStr(txtDocumento.getText()) + "\n"
              + ", M.VALOR = " + (Util.parseBrStrToDouble(txtValor.getText()) - Util.parseBrStrToDouble(txtRetencao.getText())) + "\n"
              + "WHERE M.TIPO = " + Util.quotarStr(tipo_despesa.equals("EMR") ? "PGR" : "PGO") + " AND M.ID_LANCTO = (SELECT P.ID_PAGTO \n"
              + "FROM CONTABIL_PAGAMENTO P \n"
              + "WHERE P.ID_PAGTO = " + chave_valor[0] + ")";
      if (!acesso.executarSQL(sql)) {
         Util.erro("Falha ao atualizar a data do movimento bancario", "Falha");
      }
   }

   /**
    * Checks that a cash-day record exists for the payment date. If none does, the user may open
    * one through Global.cadastrarCaixa, after which the check runs again; while that registration
    * creates no row, the question repeats. Answering no returns false.
    */
   private boolean isCaixaAberto() {
      String cond = "ID_EXERCICIO = " + Global.exercicio + "\n"
              + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "AND DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
      int qtde = acesso.nItens("CONTABIL_CAIXA", cond);
      if (qtde == 0) {
         String[] opcoes = {"Sim", "Não"};
         if (JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?",
                 "Confirmação",
                 JOptionPane.YES_NO_OPTION,
                 JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
            Global.cadastrarCaixa(acesso, txtData.getText());
            return isCaixaAberto();
         } else {
            return false;
         }
      } else {
         return true;
      }
   }
   private void enviarEmail() {
      // The e-mail work runs on a separate thread with its own transaction. The values of txtValor
      // and txtData are read before the thread starts, so the e-mail carries the saved values.
      final String valorPagto = txtValor.getText();
      final String dataPagto = txtData.getText();
      Thread t1 = new Thread() {
         @Override
         public void run() {
            try {
               String message = null;
               EddyConnection c = acesso.novaTransacao();
               try {
                  String sql = "SELECT C.FINALIDADE, C.CONVENENTE, C.OBJETO, CE.EMAIL, C.ID_CONVENIO, C.ID_CODIGO \n"
                          + "FROM CONTABIL_CONVENIO C\n"
                          + "INNER JOIN CONTABIL_CONVENIO_EMAIL CE on C.ID_CONVENIO = CE.ID_CONVENIO AND C.ID_ORGAO = CE.ID_ORGAO\n"
                          + "WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                          + "AND C.ID_CONVENIO = " + Util.quotarStr(convenio);
                  ResultSet rs = c.createEddyStatement().executeQuery(sql);
                  // One e-mail is stored per address row of the convênio; the body is rebuilt for
                  // each row, and the subject is the same fixed text every time.
                  while (rs.next()) {
                     message = "<p><i>Esse e-mail foi gerado automaticamente. Por favor, não responda.</i></p><br>\n"
                             + "<p><b>Convênio: </b>" + rs.getString(1) + "\n<br><b>Celebrado com: </b>" + rs.getString(2)
                             + "\n<br><b>Objeto: </b>" + rs.getString(3) + "\n<br><b>Nº do Convênio: </b>" + rs.getString(6)
                             + "\n<br><b>Nº Sistemax: </b>" + Util.mascarar("####/####", rs.getString(5)) + "\n</p><br>"
                             + "<p><b>At. Gestores, responsáveis e demais relacionados</b></p>\n<br>"
                             + "<p>Comunicamos o lançamento de <b>Pagamento</b> de empenho, no valor de R$ " + valorPagto + ". O pagamento de empenho foi registrada na Contabilidade na data de " + dataPagto + ".</p>\n<br>"
                             + "<p><b>Cadastro de Convênios<br>Secretaria de Finanças</b></p>";
                     salvarEmail(message, "Devolução Recursos de Convênio", rs.getString(4));
                  }
               } finally {
                  c.close();
               }
            } catch (Exception ex) {
               Util.erro("Falha ao efetuar consulta.", ex);
            }
         }
      };
      t1.start();
   }

   /**
    * Inserts one queued e-mail in its own transaction. On databases other than SQL Server,
    * REGEMAIL comes from the GEN_CONTABIL_EMAIL generator; on SQL Server the column is left out of
    * the statement. Commit and close run in finally, and errors are reported to the user.
    */
   private void salvarEmail(String mensagem, String assunto, String dest) {
      try {
         EddyConnection c = acesso.novaTransacao();
         try {
            int id_email = 0;
            if (!acesso.getSgbd().equals("sqlserver")) {
               id_email = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_EMAIL");
            }
            String sql = "INSERT INTO CONTABIL_EMAIL ("
                    + "" + (acesso.getSgbd().equals("sqlserver") ? "" : "REGEMAIL, ") + "DESTINATARIO, ASSUNTO, MENSAGEM) "
                    + "VALUES ("
                    + "" + (acesso.getSgbd().equals("sqlserver") ? "" : id_email + ", ") + "\n"
                    + "" + Util.quotarStr(dest) + ", " + Util.quotarStr(assunto) + ",\n"
                    + "" + Util.quotarStr(mensagem) + ")";
            c.createEddyStatement().executeUpdate(sql);
         } finally {
            c.commit();
            c.close();
         }
      } catch (Exception ex) {
         Util.erro("Falha ao inserir e-mail.", ex);
      }
   }

   /**
    * Returns the extra column values for the insert as value/column pairs in eight slots. Slot 1
    * (ID_PAGTO) is filled only on Firebird, using a generator value that is also kept in id_pagto.
    * Slot 7 (ID_LIQUIDACAO) is filled only from exercise 2020 on and only when a non-annulled
    * liquidation exists. Otherwise those slots stay null.
    */
   public CampoValor[] camposExtrasInserir() {
      CampoValor[] campos = new CampoValor[8];
      campos[0] = new CampoValor(Global.Orgao.id, "ID_ORGAO");

      if (acesso.isFirebird()) {
         id_pagto = Acesso.generator(acesso.novaTransacao(), "GEN_PAGAMENTO");
         campos[1] = new CampoValor(id_pagto + "", "ID_PAGTO");
      }

      campos[2] = new CampoValor("N", "ANULACAO");
      campos[3] = new CampoValor(id_regempenho + "", "ID_REGEMPENHO");
      campos[4] = new CampoValor(Global.Competencia.getValue() + "", "COMP_CADASTRO");
      campos[5] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
      campos[6] = new CampoValor("N", "PAGAMENTO_RETENCAO");
      if (Global.exercicio >= 2020) {
         int liquidacao = preencheLiquidacao();
         if (liquidacao != 0) {
            campos[7] = new CampoValor(liquidacao + "", "ID_LIQUIDACAO");
         }
      }
      return campos;
   }

   /**
    * Extra columns for an update: the competence of today and the Fase IV checkbox stored as "S"
    * or "N".
    */
   public CampoValor[] camposExtrasSalvar() {
      CampoValor[] campos = new CampoValor[2];
      campos[0] = new CampoValor(Funcao.getCompetenciaHoje(acesso) + "", "COMP_ALTERACAO");
      String enviadoFaseIV = chkEnviadoFaseIV.isSelected() ? "S" : "N";
      campos[1] = new CampoValor(enviadoFaseIV, "ENVIADO_FASE_IV");
      return campos;
   }

   /**
    * Closes the side panel and the form first, then runs the callback, if one was given.
    */
   @Override
   public void fechar() {
      menu.fechar();
      super.fechar();
      if (callback != null) {
         callback.acao();
      }
   }

   /**
    * Sets retention and net for a given gross value. The sum covers the commitment's retentions in
    * the current exercise (EMO) or up to it (other types). It keeps only retentions without a
    * liquidation, or tied to the latest liquidation that is neither annulled nor cancelled by an
    * annulment dated on its own date, or a later one. When no such liquidation exists, coalesce
    * falls back to the retention's own id and every retention counts. For example, 1000.00 gross
    * with 150.00 retained gives a net of 850.00.
    */
   private void somarRetencao(double valor) {
      String where_sql = "";

      if (tipo_despesa.equals("EMO")) {
         where_sql = "\nAND R.ID_EXERCICIO = " + Global.exercicio;
      } else {
         where_sql = "\nAND R.ID_EXERCICIO <= " + Global.exercicio;
      }
      String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R \n"
              + "WHERE R.ID_REGEMPENHO = " + id_regempenho + "\n"
              + "AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
              + where_sql
              + "\nAND (R.ID_LIQUIDACAO >= coalesce((SELECT max(LL.ID_LIQUIDACAO) \n"
              + "FROM CONTABIL_LIQUIDACAO LL \n"
              + "WHERE LL.ID_REGEMPENHO = R.ID_REGEMPENHO \n"
              + "AND LL.ANULACAO = 'N' \n"
              + "AND LL.ID_LIQUIDACAO NOT IN (select L2.ID_ANULACAO \n"
              + "     from CONTABIL_LIQUIDACAO L2 \n"
              + "     where L2.ID_REGEMPENHO = LL.ID_REGEMPENHO\n"
              + "     and l2.data_referencia = LL.DATA\n"
              + "     and l2.ANULACAO = 'S')), \n"
              + "R.ID_LIQUIDACAO) \n"
              + "OR R.ID_LIQUIDACAO IS NULL)";
      EddyDataSource.Query qry = acesso.newQuery(sql);
      // Retention is applied only when Funcao.isPagamentoRetencao holds for the commitment;
      // otherwise net equals gross and retention is 0.
      if (qry.next() && Funcao.isPagamentoRetencao(acesso, id_regempenho)) {
         txtRetencao.setValue(qry.getDouble(1));
         double vlLiquido = valor - qry.getDouble(1);
         txtLiquido.setValue(vlLiquido);

      } else {
         txtLiquido.setValue(valor);
         txtRetencao.setValue(0L);
      }

   }

   /**
    * Sums every retention of the commitment in the current exercise and organization, with no
    * liquidation filter. selecionarEmpenho subtracts this sum from the liquidated total to get the
    * default value.
    */
   private double somarRetencao() {
      String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R  "
              + "WHERE R.ID_REGEMPENHO = " + id_regempenho
              + " AND R.ID_EXERCICIO = " + Global.exercicio
              + " AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (qry.next()) {
         return qry.getDouble(1);
      } else {
         return 0;
      }
   }

   private void exibirSubempenho(boolean exibir) {
      if (exibir) {
         txtSub.setVisible(true);
         labSub.setVisible(true);
      } else {
         txtSub.setVisible(false);
         labSub.setVisible(false);
      }
   }

   /**
    * True when the same commitment number, year and organization has at least one row of the
    * sub-commitment type with NUMERO above zero.
    */
   private boolean isSubEmpenho() {
      String cond = "ID_EMPENHO = " + Util.extrairInteiro(txtNumero.getText()) + "\n"
              + "AND ID_EXERCICIO = " + Util.extrairInteiro(txtAno.getText()) + "\n"
              + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "AND TIPO_DESPESA = '" + tipo_despesa_sub + "'\n"
              + "AND NUMERO > 0";
      int n = acesso.nItens("CONTABIL_EMPENHO", cond);
      return n != 0;
   }

   /**
    * Balance available for paying from an account. A cash account (TIPO_CONTA 'C') uses the latest
    * cash-day balance. Any other account uses the first value from Funcao.getVlConta minus the
    * second; for example, [5000.00, 1200.00] gives 3800.00. Both results are rounded through the
    * display format.
    */
   private double getVlContaDisponivel(int id_conta) {
      if (isContaCaixa(id_conta)) {
         double saldo = saldoCaixa();
         String trunc = Util.parseSqlToBrFloat(saldo);
         saldo = Util.parseBrStrToDouble(trunc);
         return saldo;
      } else {
         double[] vl = Funcao.getVlConta(acesso, id_conta, Global.Orgao.id, Global.exercicio);
         double vl_conta = vl[0] - vl[1];
         String trunc = Util.parseSqlToBrFloat(vl_conta);
         vl_conta = Util.parseBrStrToDouble(trunc);
         return vl_conta;
      }
   }

   /**
    * Opens the installment dialog for the commitment.
    */
   private void parcelarPagamento(int id_regempenho) {
      DlgParcelarPagamento dlg = new DlgParcelarPagamento(acesso, id_regempenho);
      dlg.setVisible(true);
   }

   /**
    * True only when the account exists in this organization and its type is "C".
    */
   private boolean isContaCaixa(int id_conta) {
      String sql = "SELECT C.TIPO_CONTA FROM CONTABIL_CONTA C\n"
              + "WHERE C.ID_CONTA = " + id_conta + "\n"
              + "AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (qry.next() && qry.getString(1) != null && qry.getString(1).equals("C")) {
         return true;
      }
      return false;
   }

   /**
    * Reads the latest cash-day date of the organization and exercise, then that day's SALDO_ATUAL.
    * It returns 0 when that day has no row.
    */
   private double saldoCaixa() {
      double saldo = 0;
      String sql = "SELECT MAX(DATA)\n"
              + "FROM CONTABIL_CAIXA \n"
              + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "AND ID_EXERCICIO = " + Global.exercicio;
      EddyDataSource.Query qry = acesso.newQuery(sql);
      qry.next();
      String data = qry.getString(1);

      if (data.length() > 0) {
         sql = "SELECT SALDO_ATUAL\n"
                 + "FROM CONTABIL_CAIXA \n"
                 + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                 + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                 + "AND DATA = " + Util.quotarStr(data);
         qry = acesso.newQuery(sql);
         if (qry.next()) {
            saldo = qry.getDouble(1);
         }
      }
      return saldo;
   }

   /**
    * Looks up the commitment by number, sub number, year, organization and either accepted type,
    * and returns false when nothing matches. The previous state is then left as it was. On a match
    * it sets the shared fields, fills the ficha panel and side-panel totals, and for new payments
    * fills the defaults. Because liquidations are LEFT JOINed, a commitment with several
    * liquidations returns several rows and only the first is used.
    */
   private boolean selecionarEmpenho() {
      String sql = "SELECT F.NOME, E.ID_FICHA, EXTRACT(YEAR FROM E.DATA), E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, L.ID_APLICACAO, TIPO_EMPENHO, ADIANTAMENTO, E.ID_CONVENIO, L.DOCUMENTO, L.SERIE \n"
              + "FROM CONTABIL_EMPENHO E \n"
              + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
              + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
              + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
              + "WHERE E.ID_EMPENHO = " + Util.extrairInteiro(txtNumero.getText())
              + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
              + "\nAND E.NUMERO = " + Util.extrairInteiro(txtSub.getText())
              + "\nAND (E.TIPO_DESPESA = '" + tipo_despesa + "' OR E.TIPO_DESPESA = '" + tipo_despesa_sub + "' )\n"
              + "AND E.ID_EXERCICIO = " + Util.extrairInteiro(txtAno.getText());
      Vector matriz = acesso.getMatrizPura(sql);
      try {
         if (matriz.isEmpty()) {
            return false;
         } else {
            // Stores the sub-commitment result and shows or hides the sub field in the same step.
            exibirSubempenho(subempenho = isSubEmpenho());
            Object[] lin = (Object[]) matriz.get(0);
            convenio = Util.extrairStr(lin[9]);
            id_regempenho = Util.extrairInteiro(lin[3]);
            id_subelemento = Util.extrairStr(lin[4]);
            id_fornecedor = Util.extrairInteiro(lin[5]);
            aplicacao = Util.extrairInteiro(lin[6]);
            labFornecedor.setText(lin[0].toString());
            if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
               ficha_pessoal = Util.extrairStr(lin[4]).substring(0, 2).equals("31");
            } else {
               ficha_pessoal = true;
            }
            ano_empenho = Util.extrairInteiro(lin[2]);
            adianta = Util.extrairStr(lin[8]);
            selecionarFicha(lin[1].toString());
            double vl_liquidado = getVlLiquidado();
            double vl_pago = getVlPago();
            double vl_retencao = somarRetencao();
            menu.txtLiquidado.setText(Util.parseSqlToBrFloat(vl_liquidado));
            menu.txtPagto.setText(Util.parseSqlToBrFloat(vl_pago));
            txtDocumento.setText(txtDocumento.getText());
            // New payments start from liquidated minus retentions, with retention 0 and net equal
            // to that value. For example, 1000.00 liquidated and 150.00 retained gives 850.00 in
            // both value and net. The history text and the bank history get the same "PAGTO EMP."
            // text.
            if (isInsercao()) {
               double vl_liquido = vl_liquidado - vl_retencao;
               txtValor.setValue(vl_liquido);
               txtRetencao.setValue(0.0);
               txtLiquido.setValue(vl_liquido);
               txtHistorico.setText("PAGTO EMP. " + txtNumero.getText() + " " + lin[0].toString());
               historico_banco = "PAGTO EMP. " + txtNumero.getText() + " " + lin[0].toString();

               if (ficha_pessoal && Global.parcelarPagto && tipo_despesa.equals("EMO") && !subempenho) {
                  Util.extrairStr(lin[7]);
               }
            }
            return true;
         }
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Fills the document type combo with seven fixed options, keyed 1 to 6 and 99; the combo is
    * named TIPO_DOCUMENTO.
    */
   private void preencherTipoDocumento() {
        try {
            CampoValor campo;
            campo = new CampoValor("Depósito", "1");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Cheque", "2");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Ordem Bancária", "3");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Transferência", "4");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("TED", "5");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("DOC", "6");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Outros", "99");
            txtTipoDocumento.addItem(campo);

        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

   /**
    * On Enter, passes focus from the current focus owner to the next component. The form must sit
    * inside a Window for the cast to work.
    */
   private void proximoFoco(char tecla) {
      if (tecla == KeyEvent.VK_ENTER) {
         Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
         c.transferFocus();
      }
   }

   /**
    * A payment counts as annulled when the same commitment has an annulment payment with a higher
    * ID_PAGTO. For example, payment 40 followed by annulment 41 gives true, while an annulment
    * numbered 39 does not count.
    */
   private boolean isAnulado() {
      int idPag = Util.extrairInteiro(chave_valor[0]);
      String sql = "SELECT COUNT(*) AS QTDE \n"
              + "FROM CONTABIL_PAGAMENTO PA\n"
              + "INNER JOIN CONTABIL_PAGAMENTO P ON PA.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
              + "WHERE P.ID_PAGTO = " + idPag + "\n"
              + "AND PA.ANULACAO = 'S' \n"
              + "AND PA.ID_PAGTO > " + idPag;
      return Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]) != 0;
   }

   /**
    * Highest id among the commitment's non-annulled liquidations, or 0 when there is none;
    * camposExtrasInserir skips the column on 0.
    */
   private Integer preencheLiquidacao() {
        int id_liquidacao = 0;
        String sql = "SELECT MAX(id_liquidacao) FROM CONTABIL_LIQUIDACAO\n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                + "AND ANULACAO = 'N'";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            id_liquidacao = qry.getInt(1);
        }
        return id_liquidacao;
    }

   /**
    * Builds the widgets and layout. Fields that take part in saving are named after columns (DATA,
    * VALOR, HISTORICO, ID_CONTA, VL_RETENCAO, VL_LIQUIDO, DOCUMENTO, ID_RECURSO, TIPO_DOCUMENTO).
    * The number, sub, year and account-code fields get empty names because they only drive
    * lookups.
    */
   @SuppressWarnings("unchecked")
   private void initComponents() {

      pnlCorpo = new javax.swing.JPanel();
      jLabel15 = new javax.swing.JLabel();
      txtNumero = new componente.EddyNumericField();
      txtData = new componente.EddyFormattedTextField();
      jLabel16 = new javax.swing.JLabel();
      jLabel26 = new javax.swing.JLabel();
      txtValor = new componente.EddyNumericField();
      jLabel27 = new javax.swing.JLabel();
      jScrollPane1 = new javax.swing.JScrollPane();
      txtHistorico = new javax.swing.JTextArea();
      txtCodConta = new componente.EddyFormattedTextField();
      jLabel36 = new javax.swing.JLabel();
      txtConta = new javax.swing.JComboBox<>();
      jLabel28 = new javax.swing.JLabel();
      txtRetencao = new componente.EddyNumericField();
      txtLiquido = new componente.EddyNumericField();
      jLabel29 = new javax.swing.JLabel();
      labSub = new javax.swing.JLabel();
      txtSub = new componente.EddyNumericField();
      jLabel38 = new javax.swing.JLabel();
      txtDocumento = new javax.swing.JTextField();
      jPanel1 = new javax.swing.JPanel();
      labFornecedor = new javax.swing.JLabel();
      labRecurso = new javax.swing.JLabel();
      labUnidade = new javax.swing.JLabel();
      labFicha = new javax.swing.JLabel();
      jLabel24 = new javax.swing.JLabel();
      txtRecurso = new javax.swing.JComboBox<>();
      labAno = new javax.swing.JLabel();
      txtAno = new componente.EddyNumericField();
      jLabel1 = new javax.swing.JLabel();
      pnlEspaco = new javax.swing.JPanel();
      pnlBaixo = new javax.swing.JPanel();
      btnSalvar = new javax.swing.JButton();
      btnCancelar = new javax.swing.JButton();
      btnIncluir = new javax.swing.JButton();
      btnParcelar = new javax.swing.JButton();
      labAjuda1 = new componente.EddyLinkLabel();
      lblSiops = new javax.swing.JLabel();
      txtSiops = new javax.swing.JTextField();
      lblTipo = new javax.swing.JLabel();
      txtTipoDocumento = new javax.swing.JComboBox<>();
      chkEnviadoFaseIV = new javax.swing.JCheckBox();

      // Focus on the form itself is forwarded to the first input field.
      addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusGained(java.awt.event.FocusEvent evt) {
            formFocusGained(evt);
         }
      });
      setLayout(new java.awt.BorderLayout());

      pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
      pnlCorpo.setFont(new java.awt.Font("Dialog", 0, 11));

      jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
      jLabel15.setText("Empenho N°:");

      txtNumero.setDecimalFormat("");
      txtNumero.setFont(new java.awt.Font("Dialog", 1, 13));
      // Number, sub and year fields accept integers only, which the focus-lost handlers rely on
      // when they call Util.isInteger.
      txtNumero.setIntegerOnly(true);
      txtNumero.setName(""); // NOI18N
      txtNumero.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            txtNumeroFocusLost(evt);
         }
      });
      txtNumero.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            txtNumeroKeyPressed(evt);
         }
         public void keyReleased(java.awt.event.KeyEvent evt) {
            txtNumeroKeyReleased(evt);
         }
      });

      txtData.setForeground(new java.awt.Color(255, 0, 0));
      txtData.setFont(new java.awt.Font("Dialog", 1, 13));
      // The date mask is ##/##/####; txtDataKeyReleased completes it after the day is typed.
      txtData.setMask("##/##/####");
      txtData.setName("DATA"); // NOI18N
      txtData.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusGained(java.awt.event.FocusEvent evt) {
            txtDataFocusGained(evt);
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

      jLabel16.setFont(new java.awt.Font("Dialog", 1, 11));
      jLabel16.setForeground(new java.awt.Color(255, 0, 0));
      jLabel16.setText("Data Pagto:");

      jLabel26.setFont(new java.awt.Font("Dialog", 1, 11));
      jLabel26.setText("Valor Pagto:");

      // Value, retention and net start read-only and unfocusable; only the installment condition
      // in the constructor unlocks them.
      txtValor.setEditable(false);
      txtValor.setFocusable(false);
      txtValor.setFont(new java.awt.Font("Dialog", 1, 15));
      txtValor.setName("VALOR"); // NOI18N
      txtValor.setOpaque(false);

      jLabel27.setFont(new java.awt.Font("Dialog", 0, 11));
      jLabel27.setText("Histórico:");

      txtHistorico.setColumns(20);
      txtHistorico.setFont(new java.awt.Font("Courier", 0, 11));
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
      jScrollPane1.setViewportView(txtHistorico);

      txtCodConta.setFont(new java.awt.Font("Dialog", 0, 13));
      txtCodConta.setName(""); // NOI18N
      txtCodConta.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusGained(java.awt.event.FocusEvent evt) {
            txtCodContaFocusGained(evt);
         }
      });
      txtCodConta.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            txtCodContaKeyPressed(evt);
         }
         public void keyReleased(java.awt.event.KeyEvent evt) {
            txtCodContaKeyReleased(evt);
         }
      });

      jLabel36.setFont(new java.awt.Font("Dialog", 0, 11));
      jLabel36.setText("Conta Bancária:");

      txtConta.setBackground(new java.awt.Color(254, 254, 254));
      txtConta.setFont(new java.awt.Font("Dialog", 0, 13));
      txtConta.setName("ID_CONTA"); // NOI18N
      // Choosing an account copies its id into the code field and refreshes the balance in the
      // side panel.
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

      jLabel28.setFont(new java.awt.Font("Dialog", 1, 11));
      jLabel28.setText("Retenção:");

      txtRetencao.setEditable(false);
      txtRetencao.setFocusable(false);
      txtRetencao.setFont(new java.awt.Font("Dialog", 1, 15));
      txtRetencao.setName("VL_RETENCAO"); // NOI18N
      txtRetencao.setOpaque(false);

      txtLiquido.setEditable(false);
      txtLiquido.setForeground(new java.awt.Color(255, 0, 0));
      txtLiquido.setFocusable(false);
      txtLiquido.setFont(new java.awt.Font("Dialog", 1, 15));
      txtLiquido.setName("VL_LIQUIDO"); // NOI18N
      txtLiquido.setOpaque(false);

      jLabel29.setFont(new java.awt.Font("Dialog", 1, 11));
      jLabel29.setForeground(new java.awt.Color(255, 0, 0));
      jLabel29.setText("Valor Liquido:");

      labSub.setText("-");

      txtSub.setDecimalFormat("");
      txtSub.setFont(new java.awt.Font("Dialog", 1, 13));
      txtSub.setIntegerOnly(true);
      txtSub.setName(""); // NOI18N
      txtSub.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            txtSubFocusLost(evt);
         }
      });
      txtSub.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            txtSubKeyPressed(evt);
         }
      });

      jLabel38.setFont(new java.awt.Font("Dialog", 0, 11));
      jLabel38.setText("Documento:");

      txtDocumento.setFont(new java.awt.Font("Dialog", 0, 11));
      txtDocumento.setName("DOCUMENTO"); // NOI18N
      txtDocumento.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            txtDocumentoFocusLost(evt);
         }
      });
      txtDocumento.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            txtDocumentoActionPerformed(evt);
         }
      });
      txtDocumento.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            txtDocumentoKeyPressed(evt);
         }
         public void keyReleased(java.awt.event.KeyEvent evt) {
            txtDocumentoKeyReleased(evt);
         }
      });

      jPanel1.setBackground(new java.awt.Color(255, 255, 255));

      labFornecedor.setFont(new java.awt.Font("Dialog", 1, 14));
      labFornecedor.setText("Beneficiário");

      labRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
      labRecurso.setForeground(new java.awt.Color(0, 102, 0));
      labRecurso.setText("Recurso");

      labUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
      labUnidade.setForeground(new java.awt.Color(0, 0, 153));
      labUnidade.setText("Unidade");

      labFicha.setFont(new java.awt.Font("Dialog", 1, 11));
      labFicha.setForeground(new java.awt.Color(204, 0, 51));
      labFicha.setText("Despesa");

      // Beneficiary, expense line, unit and resource labels are stacked vertically and stretch to
      // the panel width.
      GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
         .add(jPanel1Layout.createSequentialGroup()
            .add(0, 0, 0)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
               .add(GroupLayout.TRAILING, labUnidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .add(GroupLayout.TRAILING, labFicha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .add(labFornecedor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .add(labRecurso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
               .addContainerGap())
      );
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
         .add(jPanel1Layout.createSequentialGroup()
            .add(labFornecedor)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(labFicha)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(labUnidade)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(labRecurso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addContainerGap())
      );

      jLabel24.setFont(new java.awt.Font("Dialog", 0, 11));
      jLabel24.setText("Fonte Recurso:");

      txtRecurso.setBackground(new java.awt.Color(254, 254, 254));
      txtRecurso.setFont(new java.awt.Font("Dialog", 0, 13));
      txtRecurso.setName("ID_RECURSO"); // NOI18N
      txtRecurso.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            txtRecursoFocusLost(evt);
         }
      });
      txtRecurso.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            txtRecursoKeyPressed(evt);
         }
      });

      labAno.setFont(new java.awt.Font("Dialog", 1, 11));
      labAno.setText("Ano empenho:");

      txtAno.setDecimalFormat("");
      txtAno.setFont(new java.awt.Font("Dialog", 1, 13));
      txtAno.setIntegerOnly(true);
      txtAno.setName(""); // NOI18N
      txtAno.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            txtAnoFocusLost(evt);
         }
      });
      txtAno.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            txtAnoKeyPressed(evt);
         }
      });

      jLabel1.setText(" ");

      pnlEspaco.setOpaque(false);

      org.jdesktop.layout.GroupLayout pnlEspacoLayout = new org.jdesktop.layout.GroupLayout(pnlEspaco);
      pnlEspaco.setLayout(pnlEspacoLayout);
      pnlEspacoLayout.setHorizontalGroup(
         pnlEspacoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(0, 0, Short.MAX_VALUE)
      );
      pnlEspacoLayout.setVerticalGroup(
         pnlEspacoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(0, 0, Short.MAX_VALUE)
      );

      pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

      btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
      btnSalvar.setFont(new java.awt.Font("Dialog", 0, 12));
      btnSalvar.setMnemonic('F');
      btnSalvar.setText("Salvar & Fechar");
      btnSalvar.setToolTipText("Salvar & Fechar - F6");
      btnSalvar.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            btnSalvarActionPerformed(evt);
         }
      });

      btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
      btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
      btnCancelar.setMnemonic('C');
      btnCancelar.setText("Cancelar");
      btnCancelar.setToolTipText("Cancelar - F5");
      btnCancelar.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            btnCancelarActionPerformed(evt);
         }
      });

      btnIncluir.setBackground(new java.awt.Color(0, 102, 0));
      btnIncluir.setForeground(new java.awt.Color(255, 255, 255));
      btnIncluir.setMnemonic('O');
      btnIncluir.setText("Salvar & Novo");
      btnIncluir.setToolTipText("Salvar & Novo - F3");
      btnIncluir.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            btnIncluirActionPerformed(evt);
         }
      });
      btnIncluir.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            btnIncluirKeyPressed(evt);
         }
      });

      btnParcelar.setBackground(new java.awt.Color(254, 244, 216));
      btnParcelar.setFont(new java.awt.Font("Dialog", 0, 12));
      btnParcelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/dinheiro_16.png"))); // NOI18N
      btnParcelar.setMnemonic('P');
      btnParcelar.setText("F8 - Parcelar Pagamento");
      btnParcelar.setToolTipText("Parcelar - F8");
      btnParcelar.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            btnParcelarActionPerformed(evt);
         }
      });

      labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
      labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
      labAjuda1.setText("Ajuda");
      labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
      labAjuda1.setName(""); // NOI18N
      labAjuda1.setOpaque(false);
      labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseClicked(java.awt.event.MouseEvent evt) {
            labAjuda1MouseClicked(evt);
         }
      });

      // Button bar order: Save & New, Save & Close, Cancel, a stretchable gap, installments, then
      // help.
      GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
      pnlBaixo.setLayout(pnlBaixoLayout);
      pnlBaixoLayout.setHorizontalGroup(
         pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
         .add(pnlBaixoLayout.createSequentialGroup()
            .add(0, 0, 0)
            .add(btnIncluir)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnSalvar)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 96, Short.MAX_VALUE)
            .add(btnParcelar)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
      );
      pnlBaixoLayout.setVerticalGroup(
         pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
         .add(pnlBaixoLayout.createSequentialGroup()
            .add(8, 8, 8)
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(btnSalvar)
               .add(btnCancelar)
               .add(btnIncluir)
               .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .add(btnParcelar))
            .addContainerGap(14, Short.MAX_VALUE))
      );

      lblSiops.setFont(new java.awt.Font("Dialog", 1, 11));
      lblSiops.setText("Bloco Siops");

      txtSiops.setFont(new java.awt.Font("Dialog", 0, 13));
      txtSiops.setName(""); // NOI18N
      txtSiops.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            txtSiopsFocusLost(evt);
         }
      });
      txtSiops.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            txtSiopsKeyPressed(evt);
         }
         public void keyReleased(java.awt.event.KeyEvent evt) {
            txtSiopsKeyReleased(evt);
         }
      });

      lblTipo.setFont(new java.awt.Font("Dialog", 1, 11));
      lblTipo.setText("Tipo de Documento:");

      txtTipoDocumento.setBackground(new java.awt.Color(251, 251, 251));
      txtTipoDocumento.setFont(new java.awt.Font("Dialog", 0, 13));
      txtTipoDocumento.setName("TIPO_DOCUMENTO"); // NOI18N

      chkEnviadoFaseIV.setBackground(new java.awt.Color(255, 255, 255));
      chkEnviadoFaseIV.setFont(new java.awt.Font("Dialog", 0, 11));
      chkEnviadoFaseIV.setText("Enviado para Fase IV - SYRIRIA");

      // The main panel lays labels in one column and fields in the next. Siops and document-type
      // widgets sit to the right of the document, value, retention and net fields, and the history
      // box, beneficiary panel and button bar span the full width.
      GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
      pnlCorpo.setLayout(pnlCorpoLayout);
      pnlCorpoLayout.setHorizontalGroup(
         pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
         .add(pnlEspaco, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .add(pnlCorpoLayout.createSequentialGroup()
            .add(10, 10, 10)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
               .add(jLabel26)
               .add(jLabel27)
               .add(jLabel28))
            .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
         .add(pnlCorpoLayout.createSequentialGroup()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlCorpoLayout.createSequentialGroup()
                  .add(10, 10, 10)
                  .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
               .add(pnlCorpoLayout.createSequentialGroup()
                  .add(10, 10, 10)
                  .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
               .add(pnlCorpoLayout.createSequentialGroup()
                  .addContainerGap()
                  .add(jScrollPane1)))
            .addContainerGap())
         .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
               .add(jLabel29)
               .add(jLabel24)
               .add(jLabel36)
               .add(jLabel16)
               .add(jLabel15)
               .add(labAno)
               .add(jLabel38))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlCorpoLayout.createSequentialGroup()
                  .add(chkEnviadoFaseIV)
                  .add(0, 0, Short.MAX_VALUE))
               .add(pnlCorpoLayout.createSequentialGroup()
                  .add(445, 445, 445)
                  .add(jLabel1, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
               .add(pnlCorpoLayout.createSequentialGroup()
                  .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                     .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                     .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                           .add(pnlCorpoLayout.createSequentialGroup()
                              .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                 .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
                                 .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                       .add(GroupLayout.LEADING, txtAno, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                       .add(GroupLayout.LEADING, txtData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                       .add(GroupLayout.LEADING, txtNumero, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(labSub)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(txtSub, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)))
                              .add(0, 0, Short.MAX_VALUE))
                           .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                              .add(txtLiquido, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                              .add(pnlCorpoLayout.createSequentialGroup()
                                 .add(txtRetencao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                 .add(1, 1, 1))))
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                           .add(txtSiops)
                           .add(txtTipoDocumento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                           .add(pnlCorpoLayout.createSequentialGroup()
                              .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                 .add(lblTipo)
                                 .add(lblSiops, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                              .add(0, 0, Short.MAX_VALUE))))
                     .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                  .add(10, 10, 10))
            .add(pnlCorpoLayout.createSequentialGroup()
               .add(txtRecurso, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addContainerGap())))
      );
      pnlCorpoLayout.setVerticalGroup(
         pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
         .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(txtAno, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
               .add(labAno))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(jLabel1)
               .add(txtNumero, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
               .add(labSub)
               .add(txtSub, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
               .add(jLabel15))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(txtData, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
               .add(jLabel16))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
               .add(txtConta, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
               .add(jLabel36))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
               .add(jLabel24))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlEspaco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
               .add(jLabel38)
               .add(lblTipo))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(txtValor, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
               .add(jLabel26)
               .add(txtTipoDocumento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(jLabel28)
               .add(txtRetencao, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
               .add(lblSiops))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(jLabel29)
               .add(txtLiquido, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
               .add(txtSiops, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(chkEnviadoFaseIV)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(jLabel27)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(18, 18, 18)
            .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
      );

      add(pnlCorpo, java.awt.BorderLayout.CENTER);
   }//GEN-END:initComponents

/**
 * Installments are allowed only for a commitment with sub number 0 that has been selected and
 * counts as a personnel expense. Each rule that fails shows its own alert.
 */
private void btnParcelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnParcelarActionPerformed
   if (new Integer(txtSub.getText()) != 0) {
      Util.mensagemAlerta("Não é possível parcelar um sub-empenho!");
   } else {
      if (id_regempenho == 0) {
         Util.mensagemAlerta("Informe o número do empenho!");
         txtNumero.requestFocus();
      } else {
         if (ficha_pessoal) {
            // closes the form and always opens the installment dialog
            try {
               fechar();
               throw new RuntimeException("Pagamento cancelado.");
            } finally {
               parcelarPagamento(id_regempenho);
            }
         } else {
            Util.mensagemAlerta("Para efetuar parcelamento a despesa deve ser de vencimento!");
         }
      }
   }
}//GEN-LAST:event_btnParcelarActionPerformed

   private void txtRecursoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtRecursoFocusLost
   }//GEN-LAST:event_txtRecursoFocusLost

   private void txtDataFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDataFocusGained
      txtData.selectAll();
   }//GEN-LAST:event_txtDataFocusGained

   private void txtHistoricoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtHistoricoKeyPressed
      proximoFoco(evt.getKeyChar());
   }//GEN-LAST:event_txtHistoricoKeyPressed

   private void txtDocumentoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDocumentoKeyPressed
      proximoFoco(evt.getKeyChar());
   }//GEN-LAST:event_txtDocumentoKeyPressed

   private void txtRecursoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtRecursoKeyPressed
      proximoFoco(evt.getKeyChar());
   }//GEN-LAST:event_txtRecursoKeyPressed

   private void txtContaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtContaKeyPressed
      proximoFoco(evt.getKeyChar());
   }//GEN-LAST:event_txtContaKeyPressed

   private void txtCodContaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyPressed
      proximoFoco(evt.getKeyChar());
   }//GEN-LAST:event_txtCodContaKeyPressed

   private void txtDataKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
      proximoFoco(evt.getKeyChar());
   }//GEN-LAST:event_txtDataKeyPressed

   private void txtSubKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtSubKeyPressed
      proximoFoco(evt.getKeyChar());
   }//GEN-LAST:event_txtSubKeyPressed

   private void txtNumeroKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
      proximoFoco(evt.getKeyChar());
   }//GEN-LAST:event_txtNumeroKeyPressed

   private void txtAnoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtAnoKeyPressed
      proximoFoco(evt.getKeyChar());
   }//GEN-LAST:event_txtAnoKeyPressed

   /**
    * Cuts the document to 20 characters after every key release.
    */
   private void txtDocumentoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDocumentoKeyReleased
      if (txtDocumento.getText().length() > 20) {
         txtDocumento.setText(txtDocumento.getText().substring(0, 20));
      }
   }//GEN-LAST:event_txtDocumentoKeyReleased

   /**
    * Changing the year reruns the commitment lookup with the same number.
    */
   private void txtAnoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtAnoFocusLost
      txtNumeroFocusLost(null);
   }//GEN-LAST:event_txtAnoFocusLost

   /**
    * Clearing the sub field of a sub-commitment hides it again and sets it back to "0".
    */
   private void txtNumeroKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyReleased
      if (subempenho && txtSub.getText().length() == 0) {
         exibirSubempenho(false);
         txtSub.setText("0");
      }
   }//GEN-LAST:event_txtNumeroKeyReleased

   /**
    * Shows the selected account's id and balance unless a programmatic change is in progress or no
    * account is selected; in those cases the balance is blanked.
    */
   private void txtContaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtContaActionPerformed
      if (!mudando_valor && txtConta.getSelectedItem() != null) {
         String id_conta = ((CampoValor) txtConta.getSelectedItem()).getId();
         txtCodConta.setText(id_conta);
         menu.txtConta.setText(Util.parseSqlToBrFloat(getVlContaDisponivel(Integer.parseInt(id_conta))));
      } else {
         menu.txtConta.setText("");
      }
   }//GEN-LAST:event_txtContaActionPerformed

   /**
    * Typing an account code selects the matching combo item, and an empty code clears the
    * selection. The combo's own action is suppressed during the change, and one explicit call then
    * refreshes the balance.
    */
   private void txtCodContaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyReleased
      mudando_valor = true;
      String val = txtCodConta.getText();
      if (val.length() == 0) {
         txtConta.setSelectedIndex(-1);
      } else {
         Util.selecionarItemCombo(val, txtConta);
      }
      mudando_valor = false;
      txtContaActionPerformed(null);
   }//GEN-LAST:event_txtCodContaKeyReleased

   private void txtCodContaFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodContaFocusGained
      pnlCorpo.scrollRectToVisible(txtCodConta.getBounds());

   }//GEN-LAST:event_txtCodContaFocusGained

   /**
    * Focus goes to the number for EMO, whose year is fixed, and to the year otherwise.
    */
   private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
      if (tipo_despesa.equals("EMO")) {
         txtNumero.requestFocus();
      } else {
         txtAno.requestFocus();
      }
   }//GEN-LAST:event_formFocusGained

   /**
    * Refreshes Siops, then validates the commitment once both number and year are integers. An
    * unknown commitment clears the entry. A plain commitment must have some liquidation and must
    * not be fully paid before focus moves to the date. A sub-commitment shows an empty sub field
    * for input, unless it is a personnel EMO commitment with installments enabled and sub 0.
    */
   private void txtNumeroFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtNumeroFocusLost
      boolean limpar = false;
      System.out.println(txtNumero.getText() + "  " + txtAno.getText());
        txtSiops.setText("");
        String idEmpenho = txtNumero.getText();
        txtSiops.setVisible(false);
        lblSiops.setVisible(false);
        mostraBlocoSiops(idEmpenho);
        if (Util.isInteger(txtNumero.getText()) && Util.isInteger(txtAno.getText())) {
            if (!selecionarEmpenho()) {
                JOptionPane.showMessageDialog(this, "Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limpar = true;
            } else if (!subempenho) {
         if (getVlLiquidado() == 0) {
            JOptionPane.showMessageDialog(this, "Empenho não liquidado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            limpar = true;
         } else if (isPago()) {
            JOptionPane.showMessageDialog(this, "Empenho está pago!", "Atenção", JOptionPane.WARNING_MESSAGE);
            limpar = true;
         } else if (ficha_pessoal && Global.parcelarPagto && tipo_despesa.equals("EMO")) {
         }
         txtData.requestFocus();
      } else {
         if (!ficha_pessoal || !Global.parcelarPagto || !tipo_despesa.equals("EMO") || new Integer(txtSub.getText()) != 0) {
            exibirSubempenho(true);
            txtSub.setText("");
            txtSub.requestFocus();
         }
      }
        }
      // Clearing resets the number, sub, beneficiary panel and history, and puts focus back on the
      // number.
      if (limpar) {
         exibirSubempenho(false);
         txtNumero.setText("");
         txtSub.setText("0");
         selecionarFicha("");
         txtNumero.requestFocus();
         txtHistorico.setText("");
      }
   }//GEN-LAST:event_txtNumeroFocusLost

   /**
    * Looks the commitment up again with the typed sub number. An unknown or fully paid
    * sub-commitment clears the sub field and keeps focus there. Unlike the number check, there is
    * no test for liquidated value.
    */
   private void txtSubFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtSubFocusLost
      boolean limpar = false;

      if (Util.isInteger(txtSub.getText())) {
         if (!selecionarEmpenho()) {
            JOptionPane.showMessageDialog(this, "Sub-Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            limpar = true;
         } else if (isPago()) {
            JOptionPane.showMessageDialog(this, "Sub-Empenho está pago!", "Atenção", JOptionPane.WARNING_MESSAGE);
            limpar = true;
         }
      }
      ano_diferente = false;
      if (ano_empenho != Global.exercicio) {
         ano_diferente = true;
      }

      if (limpar) {
         txtSub.setText("");
         txtSub.requestFocus();
      }
   }//GEN-LAST:event_txtSubFocusLost

   private void txtHistoricoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtHistoricoFocusGained
      pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
   }//GEN-LAST:event_txtHistoricoFocusGained

   private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
      salvarPagto();
   }//GEN-LAST:event_btnIncluirActionPerformed

   private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
      fechar();
   }//GEN-LAST:event_btnCancelarActionPerformed

   /**
    * Single quotes are removed from the history first. A new payment is inserted, then posted by
    * aposInserir, reset and closed; a zero key means the insert failed and its last error is
    * shown. A stored payment is updated through aplicar and the form closes.
    */
   private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
      txtHistorico.setText(txtHistorico.getText().replace("'", ""));
      if (isInsercao()) {
         id_pagto = inserirComRetornoChave();
         if (id_pagto != 0) {
            aposInserir();
            novoRegistro();
            fechar();
         } else {
            if (getUltimaMsgErro() != null) {
               Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
         }
      } else {
         if (aplicar()) {
            txtHistorico.setText(txtHistorico.getText());
            txtDocumento.getText();
            fechar();
         } else {
            if (getUltimaMsgErro() != null) {
               Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
         }
      }
   }//GEN-LAST:event_btnSalvarActionPerformed

   private void txtDataKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDataKeyReleased
      // once the day is typed, completes the date with the competence month and year
      if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
         // For example, typing "15" with competence month 3 in exercise 2024 sets "15032024",
         // shown through the mask as 15/03/2024; the year comes from the exercise, not from the
         // competence.
         txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
      }
   }//GEN-LAST:event_txtDataKeyReleased

   private void txtDocumentoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDocumentoFocusLost
      if (isInsercao()) {
         txtHistorico.setText("PAGTO DOC. " + txtDocumento.getText() + " " + labFornecedor.getText());
      }
   }//GEN-LAST:event_txtDocumentoFocusLost

   /**
    * Enter on the Save & New button saves just like a click.
    */
   private void btnIncluirKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_btnIncluirKeyPressed
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
         salvarPagto();
      }
   }//GEN-LAST:event_btnIncluirKeyPressed

   /**
    * Same save flow as btnSalvarActionPerformed but keeps the form open. After either an insert or
    * an update, novoRegistro turns the form into a blank new entry.
    */
   private void salvarPagto() {
      txtHistorico.setText(txtHistorico.getText().replace("'", ""));
      if (isInsercao()) {
         id_pagto = inserirComRetornoChave();
         if (id_pagto != 0) {
            aposInserir();
            novoRegistro();
         } else {
            if (getUltimaMsgErro() != null) {
               Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
         }
      } else {
         if (aplicar()) {
            novoRegistro();
         } else {
            if (getUltimaMsgErro() != null) {
               Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
         }
      }
   }

   /**
    * Opens the help page for this form in the browser.
    */
   private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
      Util.abrirURL("http://www2.sistemax.example/helpwiki/index.php/Contabilidade/Cadastro de Pagamentos Orçamentários");
   }//GEN-LAST:event_labAjuda1MouseClicked

    private void txtSiopsFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtSiopsFocusLost
    }//GEN-LAST:event_txtSiopsFocusLost

    private void txtSiopsKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtSiopsKeyPressed
    }//GEN-LAST:event_txtSiopsKeyPressed

    private void txtSiopsKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtSiopsKeyReleased
    }//GEN-LAST:event_txtSiopsKeyReleased

    private void txtDocumentoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtDocumentoActionPerformed
    }//GEN-LAST:event_txtDocumentoActionPerformed


   // Variables declaration//GEN-BEGIN:variables
   private javax.swing.JButton btnCancelar;
   public javax.swing.JButton btnIncluir;
   private javax.swing.JButton btnParcelar;
   private javax.swing.JButton btnSalvar;
   private javax.swing.JCheckBox chkEnviadoFaseIV;
   private javax.swing.JLabel jLabel1;
   private javax.swing.JLabel jLabel15;
   private javax.swing.JLabel jLabel16;
   private javax.swing.JLabel jLabel24;
   private javax.swing.JLabel jLabel26;
   private javax.swing.JLabel jLabel27;
   private javax.swing.JLabel jLabel28;
   private javax.swing.JLabel jLabel29;
   private javax.swing.JLabel jLabel36;
   private javax.swing.JLabel jLabel38;
   private javax.swing.JPanel jPanel1;
   private javax.swing.JScrollPane jScrollPane1;
   public componente.EddyLinkLabel labAjuda1;
   private javax.swing.JLabel labAno;
   private javax.swing.JLabel labFicha;
   private javax.swing.JLabel labFornecedor;
   private javax.swing.JLabel labRecurso;
   private javax.swing.JLabel labSub;
   private javax.swing.JLabel labUnidade;
   private javax.swing.JLabel lblSiops;
   private javax.swing.JLabel lblTipo;
   private javax.swing.JPanel pnlBaixo;
   private javax.swing.JPanel pnlCorpo;
   private javax.swing.JPanel pnlEspaco;
   private componente.EddyNumericField txtAno;
   private componente.EddyFormattedTextField txtCodConta;
   /**
    * Items are CampoValor entries whose id is the account id; txtCodConta and salvar parse that id
    * as an integer.
    */
   private javax.swing.JComboBox txtConta;
   private componente.EddyFormattedTextField txtData;
   private javax.swing.JTextField txtDocumento;
   private javax.swing.JTextArea txtHistorico;
   private componente.EddyNumericField txtLiquido;
   private componente.EddyNumericField txtNumero;
   /**
    * Items are CampoValor entries whose id is the resource code; aposInserir takes its first two
    * characters.
    */
   private javax.swing.JComboBox txtRecurso;
   private componente.EddyNumericField txtRetencao;
   private javax.swing.JTextField txtSiops;
   private componente.EddyNumericField txtSub;
   /**
    * Filled and shown only for organizations in "RO"; elsewhere it stays empty and hidden.
    */
   private javax.swing.JComboBox txtTipoDocumento;
   private componente.EddyNumericField txtValor;
   // End of variables declaration//GEN-END:variables

}
