package contabil.liquidacao;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Parceiro;
import componente.Util;

import comum.Funcao;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LiquidacaoCad extends ModeloCadastro {
  static enum StatusGrid {
    INSERCAO,
    ALTERACAO,
    NAVEGACAO
  }

  private Acesso acesso;
  private String[] chave_valor;
  private int id_regempenho;
  private int id_liquidacao;
  private String tipo_despesa;
  private String subelemento;
  private boolean esta_inserindo;
  private HashMap<Integer, CEIGPSContainer> mapCEIGPS = new HashMap<Integer, CEIGPSContainer>();
  private int tipo_pessoa;
  private String id_convenio;
  private String isINSS;
  private String dataPreliq;
  private EddyTableModel mdlRetencao;
  private Vector chaveValorRetencao = new Vector();
  private int posicaoEdicao = -1;
  private JComboBox cbUFDocumentoFiscal;
  private JCheckBox chkEnviadoFaseIV;
  private JTabbedPane jTabbedPane1;
  private EddyNumericField txtAno;
  private EddyFormattedTextField txtData;
  private EddyFormattedTextField txtDataDocumentoFiscal;
  private JTextField txtDocumento;
  private JTextField txtDocumentoFiscal;
  private EddyFormattedTextField txtEmissao;
  private JTextArea txtHistorico;
  private JTextField txtModeloNF;
  private EddyNumericField txtNumero;
  private JTextField txtPatrimonio;
  private JTextField txtPreLiquidacao;
  private EddyNumericField txtRfEmpenhoAlmoxarifado;
  private EddyNumericField txtSaldo;
  private JTextField txtSerie;
  private EddyNumericField txtSubempenho;
  private JComboBox txtTipoDocumento;
  private EddyNumericField txtValor;
  private EddyFormattedTextField txtVencimento;

  private void novoRegistro() {
    if (esta_inserindo) {
      boolean fazer = Funcao.precisaGerarEmpenhoExtra(acesso.getEddyConexao(), id_regempenho);
      // Extra-budget empenhos are offered only when saldo differs from valor, since that
      // difference comes from retentions, and only if the empenho needs them and the global flag
      // is not already set.
      if (!txtSaldo.getText().equals(txtValor.getText()) && fazer && !Global.emp_extra) {
        if (Util.confirmado("Gerar empenhos extra-orçamentarios para as retenções?")) {
          Funcao.gerarEmpenhoExtra(
              acesso.getEddyConexao(), id_liquidacao, Global.exercicio, txtData.getText(), txtVencimento.getText(), Global.Orgao.id, Global.Usuario.login, "O", txtHistorico.getText(), id_convenio);
        }
      }
      if (!txtNumero.getText().trim().isEmpty()) {
        enviarEmail(txtNumero.getText());
      }
    }

    // The pre-liquidation is updated with the id_liquidacao that was just saved, so this must run
    // before id_liquidacao is reset below.
    if (!txtPreLiquidacao.getText().equals("")) {
      Date data = Util.parseBrStrToDate(txtData.getText());
      Funcao.atualizaPreliquidacao(acesso,
          Util.extrairInteiro(txtPreLiquidacao.getText()),
          id_regempenho,
          data,
          dataPreliq,
          id_liquidacao,
          "LE_");
    }

    // The date is kept before the fields are cleared so that consecutive entries reuse the same
    // liquidation date.
    String ultData = txtData.getText();
    setChaveValor(null);
    Util.limparCampos(jTabbedPane1);
    txtNumero.setEditable(true);
    txtNumero.setFocusable(true);
    txtSubempenho.setText("0");
    txtSaldo.setText("");
    if (tipo_despesa.equals("EMO")) {
      txtAno.setText(Global.exercicio + "");
    }
    limparRetencoes();
    txtNumero.requestFocus();
    txtData.setText(ultData);
    // A value of -1 marks that no liquidation is loaded; the CEI/GPS map is cleared with it so old
    // entries do not carry over.
    id_liquidacao = -1;
    mapCEIGPS.clear();
  }

  private void limparRetencoes() {
    /// limpar dados das retençoes
    mdlRetencao.clearRows(true);
    chaveValorRetencao.clear();
    // A value of -1 means no retention row is being edited.
    posicaoEdicao = -1;
    alterarStatusGrid(StatusGrid.NAVEGACAO);
    // After the grid is emptied a blank retention row is inserted at once, so the grid always has
    // a row to edit.
    inserirRetencao();
  }

  private boolean isDataValida() {

    Date data;

    try {
      data = Util.parseBrStrToDate(txtData.getText());
    } catch (java.lang.Exception e) {
      JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    Date vencimento;
    try {
      vencimento = Util.parseBrStrToDate(txtVencimento.getText());
    } catch (java.lang.Exception e) {
      JOptionPane.showMessageDialog(null, "Vencimento digitado inválido!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    String tmp = getDataEmpenho();
    // The empenho date is parsed outside any try block, so a malformed value from getDataEmpenho
    // propagates as an exception instead of showing a warning.
    Date data_empenho = Util.parseBrStrToDate(tmp);
    // dataPreliq stays null when there is no pre-liquidation, and then the pre-liquidation check
    // below is skipped and the EMR five-year rule applies instead.
    Date dataPre = (dataPreliq != null) ? Util.parseBrStrToDate(dataPreliq) : null;

    if (data_empenho.getTime() > data.getTime()) {
      JOptionPane.showMessageDialog(null, "Data inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    if (data_empenho.getTime() > vencimento.getTime()) {
      JOptionPane.showMessageDialog(null, "Vencimento inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    if (dataPre != null) {
      if (data.getTime() < dataPre.getTime()) {
        JOptionPane.showMessageDialog(null,
            "Data da liquidação inferior a data da pré-liquidação!",
            "Atenção",
            JOptionPane.WARNING_MESSAGE);
        return false;
      }
    } else {
      if (tipo_despesa.equals("EMR")) {
        // The limit of -1800 days is about five years: a vencimento more than 1800 days before
        // today is rejected, but only for EMR expenses with no pre-liquidation date.
        if (Funcao.diferencaEntreDatas(Util.parseBrStrToDate(Util.hoje()), Util.parseBrStrToDate(txtVencimento.getText())) < -1800) {
          Util.mensagemAlerta("O vencimento não pode ser inferior a 5 anos do ano atual!");
          return false;
        }
      }
    }
    // Characters 4 and 5 of subelemento are taken as the element code, so subelemento must hold at
    // least 6 characters or substring throws; for "449052" this gives "52".
    String elemento = subelemento.substring(4, 6);
    if (Global.emissaoNota && (tipo_pessoa == 1) && (elemento.equals("30") || elemento.equals("36")
        || elemento.equals("39") || elemento.equals("32")) && isINSS.equals("S")) {
      Date data_nota;
      try {
        data_nota = Util.parseBrStrToDate(txtEmissao.getText());
      } catch (java.lang.Exception e) {
        JOptionPane.showMessageDialog(null, "É necessário informar a data de emissão da nota.", "Atenção", JOptionPane.WARNING_MESSAGE);
        return false;
      }
      if (data_nota.getTime() < data_empenho.getTime()) {
        JOptionPane.showMessageDialog(null, "Data da nota inferior a data do empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }

    // Non-EMR liquidations must fall in the current competence month and year; EMR expenses skip
    // this check.
    if (!tipo_despesa.equals("EMR")) {
      if (Util.getMes(data) != Global.Competencia.mes) {
        JOptionPane.showMessageDialog(null,
            "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!",
            "Atenção",
            JOptionPane.WARNING_MESSAGE);
        return false;
      }

      if (Util.getAno(data) != Global.Competencia.ano) {
        JOptionPane.showMessageDialog(null,
            "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!",
            "Atenção",
            JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }

    // An overdue payment term only shows a warning; validation still returns true.
    if (data.getTime() > vencimento.getTime()) {
      JOptionPane.showMessageDialog(
          null,
          "O prazo para pagamento está vencido.!",
          "Atenção",
          JOptionPane.WARNING_MESSAGE);
    }

    return true;
  }

  private boolean obrigarPatrimonio() {
    return (subelemento.equals("449052") || subelemento.equals("449152"));
  }

  private boolean notificarCasoNecessitarRetencao() {
    try {
      ResultSet rs = null;
      String sql = "select P.ID_PLANO from CONTABIL_EMPENHO E\n"
          + "inner join CONTABIL_RETENCAO R on R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
          + "inner join CONTABIL_FICHA_EXTRA F on F.ID_EXTRA = R.ID_EXTRA and  F.ID_EXERCICIO = R.ID_EXERCICIO and F.TIPO_FICHA = R.TIPO_FICHA and  F.ID_ORGAO = R.ID_ORGAO\n"
          + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = F.ID_REGPLANO\n" + "where E.ID_REGEMPENHO = "
          + id_regempenho;
      // These are the account plan codes of the retentions already recorded for this empenho; the
      // codes checked below are compared against this set.
      Set<String> retencoes = new HashSet<String>();
      try {
        rs = acesso.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
          retencoes.add(rs.getString(1));
        }
      } finally {
        if (rs != null) {
          rs.getStatement().close();
        }
      }

      rs = null;

      sql = "select F.COD_GPS, (select count(1) from FORNECEDOR_CEI FC where FC.ID_ORGAO = F.ID_ORGAO and FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ATIVO = 'S') "
          + "as CEI_QTDE, F.INSS, F.IRRF, F.ID_TIPO from CONTABIL_EMPENHO E\n"
          + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and  F.ID_ORGAO = E.ID_ORGAO\n"
          + "where E.ID_REGEMPENHO = " + id_regempenho;
      try {
        rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
        // The result of next() is not checked, so an empenho with no matching supplier row fails
        // on the reads below and becomes a RuntimeException.
        rs.next();

        // A supplier with a GPS code and at least one active CEI is expected to have an INSS
        // retention.
        if ((rs.getObject(1) != null) && (rs.getInt(2) != 0)) {
          ///confirmar com o usuário caso não tenha retenção do inss
          if (!retencoes.contains("218810102")) {
            // Each check returns the user's answer at once, so at most one confirmation is shown
            // and the later checks are skipped.
            return Util.confirmado("Não houve retenção de INSS. Deseja continuar?");
          }
        }
        if ((rs.getString("IRRF") != null) && rs.getString("IRRF").equals("S")) {
          ///confirmar com o usuário caso não tenha retenção do irrf
          if (((Global.exercicio <= 2012) && !retencoes.contains("411210300"))
              || ((Global.exercicio >= 2013) && !retencoes.contains("411220300"))) {
            if (rs.getInt("ID_TIPO") == 1) {
              return Util.confirmado("Não houve retenção de IRRF. Deseja continuar?");
            }
          }
        }
        if ((rs.getString("INSS") != null) && rs.getString("INSS").equals("S")) {
          ///confirmar com o usuário caso não tenha retenção do inss
          if (!retencoes.contains("218810102")) {
            return Util.confirmado("Não houve retenção de INSS. Deseja continuar?");
          }
        }
        return true;
      } finally {
        if (rs != null) {
          rs.getStatement().close();
        }
      }
    } catch (java.lang.Exception ex) {
      throw new java.lang.RuntimeException(ex);
    }
  }

  private boolean verificarSimplesNacional() {
    try {
      String sql = "select COALESCE(SIMPLES_NACIONAL,'N') as SIMPLES_NACIONAL, COALESCE(INSS,'N') as INSS, COALESCE(IRRF,'N') as IRRF\n"
          + "from CONTABIL_EMPENHO E\n"
          + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and \n"
          + "F.ID_ORGAO = E.ID_ORGAO\n" + "where E.ID_REGEMPENHO = " + id_regempenho;
      ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
      // COALESCE turns a missing flag into 'N', so equals is never called on null; a missing row
      // counts as not Simples Nacional.
      if (rs.next() && rs.getString("SIMPLES_NACIONAL").equals("S")) {
        return true;
      }
      return false;
    } catch (java.lang.Exception ex) {
      throw new java.lang.RuntimeException(ex);
    }
  }

  @Override
  public boolean salvar() {
    boolean out = true;
    boolean isnum = Util.isInteger(txtDocumento.getText());
    String elemento = subelemento.substring(4, 6);

    // The validations form an else-if chain, so only the first failing rule is reported. The
    // database checks for retention and Simples Nacional run only if everything before them
    // passed.
    if (txtNumero.getText().length() == 0) {
      JOptionPane.showMessageDialog(this, "É necessário selecionar um empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (((Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem)) && isnum && (txtSerie.getText().length() == 0)) {
      JOptionPane.showMessageDialog(this, "É necessário digitar a série da nota fiscal!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (!isDataValida()) {
      out = false;
    } else if (txtDocumento.getText().length() == 0) {
      JOptionPane.showMessageDialog(this, "É necessário digitar um documento para a liquidação!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (txtHistorico.getText().length() == 0) {
      JOptionPane.showMessageDialog(this, "É necessário digitar um histórico para a liquidação!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (isInsercao() && (Util.parseBrStrToDouble(txtSaldo.getText()) <= 0)) {
      JOptionPane.showMessageDialog(this, "O valor da liquidação deve ser maior que zero!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (obrigarPatrimonio() && (txtPatrimonio.getText().trim().length() == 0)) {
      JOptionPane.showMessageDialog(this, "É necessário informar o patrimônio!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (Util.desmascarar("/", txtVencimento.getText()).trim().length() == 0) {
      Util.mensagemAlerta("Informe o vencimento para a liquidação!");
      out = false;
    } else if (!notificarCasoNecessitarRetencao()) {
      out = false;
    } else if (verificarSimplesNacional() && (elemento.equals("36") || elemento.equals("39") || elemento.equals("51"))
        && !Util.confirmado("Empresa optante pelo simples nacional, dispensada da retenção de IRRF e INSS desde que apresente declaração.\n"
            + " Se a mesma estiver  enquadrada no ANEXO IV da LEI 123/06, porém, haverá retenção de INSS. "
            + "Deseja continuar?")) {
      out = false;
    } else if (Global.emissaoNota && (tipo_pessoa == 1) && (elemento.equals("30") || elemento.equals("36")
        || elemento.equals("39") || elemento.equals("32")) && (Util.desmascarar("/", txtEmissao.getText()).trim().length() == 0)
        && isINSS.equals("S")) {
      Util.mensagemAlerta("É necessário informar a data de emissão da nota.");
      out = false;
    } else if ((Global.Orgao.uf != null) && Global.Orgao.uf.equals("RO") && (txtTipoDocumento.getSelectedIndex() == -1)) {
      Util.mensagemAlerta("Selecione um tipo de documento");
      out = false;
    } else if ((Global.Orgao.uf != null) && Global.Orgao.uf.equals("RO") && (txtTipoDocumento.getSelectedIndex() == 0)
        && txtModeloNF.getText().trim().isEmpty()) {
      Util.mensagemAlerta("Digite Modelo NF");
      out = false;
    } else if (Global.bloquearDataLiquidacao && !dataLiquidacaoValida()) {
      Util.mensagemAlerta(
          "Data da nova liquidação não pode ser menor que a data da última anulação!\nData de anulação: "
              + Util.parseSqlToBrDate(verificaExisteAnulacao()));
      out = false;
    } else if (chkEnviadoFaseIV.isSelected()) {
        Util.mensagemAlerta("Empenho Enviado para fase IV SYRIRIA sem realizar a execução. ");
    }


    // The SYRIRIA fiscal-document check runs even when an earlier rule already failed, so the user
    // may see a second message. It can only turn out to false.
    try {
      String sql = "SELECT P.ENVIAR_SYRIRIA \n" +
                   "FROM CONTABIL_EMPENHO E \n" +
                   "	LEFT JOIN CONTABIL_EMPENHO O ON O.ID_EMPENHO = E.ID_EMPENHO \n" +
                   "		AND O.ID_ORGAO = E.ID_ORGAO \n" +
                   "		AND O.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                   "		AND O.NUMERO = 0 \n" +
                   "		AND O.TIPO_DESPESA ='EMO' \n" +
                   "	INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = (CASE WHEN O.ID_REGEMPENHO IS NOT NULL THEN O.ID_LICITACAO ELSE E.ID_LICITACAO END) \n" +
                   "		AND P.ID_MODALIDADE = E.ID_MODALIDADE \n" +
                   "		AND P.ID_ORGAO = E.ID_ORGAO \n" +
                   "		AND P.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                   "WHERE E.ID_REGEMPENHO = " + id_regempenho + "\n" +
                   "    AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
      // When there is no licitação process, the fiscal-document fields are not required.
      if (!rs.next()) {
        // ignorar verificação
      } else {
        if (Objects.equals(rs.getString(1), "S")){
          if (!Util.isDate(txtDataDocumentoFiscal.getText(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Data Documento Fiscal invalida!");
            out = false;
          }else if (txtDocumentoFiscal.getText().trim().isEmpty()){
            Util.mensagemAlerta("Digite o Documento Fiscal!");
            out = false;
          }else if (cbUFDocumentoFiscal.getSelectedIndex() < 1){
            Util.mensagemAlerta("Selecione a UF do Documento Fiscal!");
            out = false;
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      Util.mensagemErro("Erro ao verificar empenho!");
      out = false;
    }

    if (Global.checarEstoque) {

    }

    if (out) {
      String refEmpenhoAlmox = txtRfEmpenhoAlmoxarifado.getText();
      int empenho = 0;
      int numero = 0;
      // A positive almoxarifado reference takes priority and is checked with numero 0; otherwise
      // the empenho and subempenho numbers on the form are used.
      if (Util.extrairInteiro(refEmpenhoAlmox) > 0) {
        empenho = Util.extrairInteiro(refEmpenhoAlmox);
      } else {
        empenho = Util.extrairInteiro(txtNumero.getText());
        numero = Util.extrairInteiro(txtSubempenho.getText());
      }

      if (!validaAlmoxarifado(empenho, numero)) {
        Util.mensagemAlerta(
            "Não encontrado entrada no almoxarifado do item referente ao empenho: " +
            txtNumero.getText() + "/" + txtSubempenho.getText() + ", com valor exato de: " + txtValor.getText() + " \n Verifique antes de tentar novamente.");
        out = false;
      }
    }


    // This runs whatever the validation result was, including when out is false.
    verificarMEI();

    return out;
  }

  private boolean dataLiquidacaoValida() {
    boolean data_valida = true;
    Date data_liquidacao = Util.extrairDate(txtData.getText(), acesso.getSgbd());

    // verificar data de anulação
    String data_anulacao = Util.parseSqlToBrDate(verificaExisteAnulacao());

    // When there is no annulment, parseSqlToBrDate is expected to give null, and the date is then
    // accepted.
    if (data_anulacao != null) {
      Date data_anu = Util.extrairDate(data_anulacao, acesso.getSgbd());
      if (data_liquidacao.before(data_anu)) {
        data_valida = false;
      }
    }


    return data_valida;
  }

  private boolean getEnviadoFaseIVSyriria() {

    boolean out = false;
    String sql = "SELECT E.ID_EMPENHO FROM CONTABIL_LIQUIDACAO L\n"
        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
        + "WHERE L.ID_LIQUIDACAO = " + chave_valor[0];
    EddyDataSource.Query qry = acesso.newQuery(sql);
    if (qry.next()) {
      sql = "SELECT coalesce(E.ENVIADO_FASE_IV,'N'), E.ID_EMPENHO, E.ID_CONTRATO FROM CONTABIL_EMPENHO E\n" +
            " WHERE E.TIPO_DESPESA ='EMO' AND E.ID_EMPENHO = " + qry.getString("ID_EMPENHO") + "\n" +
            "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      EddyDataSource.Query qry2 = acesso.newQuery(sql);
      // The result of next() is ignored, so if no EMO row exists, getString fails.
      qry2.next();
      // This returns true only when the empenho was sent to SYRIRIA phase IV and has no recorded
      // execution.
      if (qry2.getString(1).equals("S") && !getExecucaoEmpenho(qry2.getString("ID_EMPENHO"), qry2.getString("ID_CONTRATO"))) {
        out = true;
      }
    }
    return out;
  }
}
