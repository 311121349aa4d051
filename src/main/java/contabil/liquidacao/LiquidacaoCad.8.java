package contabil.liquidacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class LiquidacaoCad extends ModeloCadastro
{
  private Acesso acesso;
  private LiquidacaoCadMnu menu;
  private int id_regempenho;
  private int id_liquidacao;
  private boolean somente_leitura = false;
  private String tipo_despesa;
  private boolean insercaoResto;

  private Integer idPreLiquidacaoEscolhida;
  private String dataPreliq;

  private String[] chaveRetencao = new String[]
  {
    "ID_RETENCAO"
  };
  private EddyTableModel mdlRetencao;
  private JTable tblRetencao;
  private Vector chaveValorRetencao = new Vector();
  private final JComboBox editorFicha = new JComboBox();
  private final EddyFormattedTextField editorContrato = new EddyFormattedTextField();
  private final JComboBox editorCEI = new JComboBox();
  /**
   * -1 while no grid row is being edited.
   */
  private int posicaoEdicao = -1;
  private StatusGrid statusGrid; 

  private void salvarRetencaoAutomatica()
  {

    // A retention row needs ID_LIQUIDACAO, so a liquidação still being inserted is written first
    // to obtain its key; the number field is then locked because the record now exists.
    if(isInsercao())
    {
      String sql = getSqlInsercao();
      try
      {
        id_liquidacao = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
        setChaveValor(new String[]
        {
          Util.extrairStr(id_liquidacao)
        });
      } catch(SQLException e)
      {
        System.out.println("Erro -> " + e);
      }
      aposInserir();
      txtNumero.setEditable(false);
      txtNumero.setFocusable(false);
    }

    double valor;

    try
    {
      // Grid columns read here: 3 is the value, 4 the due date, 5 the GPS code and 7 the contract.
      valor = Util.parseBrStrToDouble(mdlRetencao.getValueAt(posicaoEdicao, 3).toString());
    } catch(Exception ex)
    {
      Util.mensagemAlerta("Digite um valor válido para a retenção!");
      return;
    }
    // The balance is recalculated before the insert and again after it.
    calcularSaldo();

    // The ficha item carries two ids: [0] is ID_EXTRA and [1] is the ficha type, which is quoted
    // as text.
    String id_extra = ((CampoValor) editorFicha.getSelectedItem()).getMultId()[0];
    String tipo_ficha = Util.quotarStr(((CampoValor) editorFicha.getSelectedItem()).getMultId()[1]);
    String id_cei;
    if(editorCEI.getSelectedIndex() != -1 && !((CampoValor) editorCEI.getSelectedItem()).getId().equals(""))
    {
      id_cei = (((CampoValor) editorCEI.getSelectedItem()).getId());
    } else
    {
      // No selection, or an item with an empty id, is written as SQL NULL rather than as a quoted
      // empty string.
      id_cei = "NULL";
    }
    int cod_gps = Util.extrairInteiro(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 5)));
    String idContrato = Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 7));

    if(idContrato.isEmpty())
    {
      if(fichaRequerContrato(id_extra))
      {
        Util.mensagemAlerta("Ficha requer contrato!");
        return;
      }
      // A Java null concatenated into the statement becomes the text null, so the column is stored
      // as SQL NULL.
      idContrato = null;
    } else
    {
      idContrato = Util.quotarStr(Util.desmascarar(editorContrato.getMask(), idContrato));
    }

    int id_retencao = 0;

    // On databases other than SQL Server the key comes from the generator before the insert and is
    // written explicitly. On SQL Server it is read back after the insert.
    if(!acesso.getSgbd().equals("sqlserver"))
    {
      id_retencao = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
    }

    // The column list and the value list both leave out ID_RETENCAO on SQL Server, where the
    // database generates it. Change both together or the columns and values no longer line up.
    String sql = "INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, "
            + "TIPO_FICHA, VENCIMENTO, COD_GPS, ID_CEI, ID_LIQUIDACAO, " + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_RETENCAO, ")
            + "ID_CONTRATO) VALUES ("
            + id_regempenho + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", "
            + id_extra + ", " + valor + ", " + tipo_ficha + ", "
            + Util.parseSqlDate(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 4)), Global.gAcesso.getSgbd())
            + ", " + cod_gps + ", " + id_cei + ", " + id_liquidacao + ", "
            + (acesso.getSgbd().equals("sqlserver") ? "" : id_retencao + ", ")
            + idContrato + ")";

    System.out.println("SQL para inserir retencao: " + sql);
    if(!acesso.getSgbd().equals("sqlserver"))
    {
      String[] chave = new String[chaveRetencao.length];
      chave[0] = id_retencao + "";

      // The key is placed at the grid index of the edited row, so chaveValorRetencao stays in step
      // with the rows of mdlRetencao.
      chaveValorRetencao.add(posicaoEdicao, chave);
      if(!acesso.executarSQL(sql))
      {
        Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
      }
    } else
    {
      try
      {
        id_retencao = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
      } catch(SQLException e)
      {
        System.out.println("Erro ->" + e);
      }
      String[] chave = new String[chaveRetencao.length];
      chave[0] = id_retencao + "";
      chaveValorRetencao.add(posicaoEdicao, chave);
    }

    calcularSaldo();
    // Once saved, the row is locked and its highlight colours are cleared, and the grid goes back
    // to navigation.
    EddyTableModel.Row row = mdlRetencao.getRow(posicaoEdicao);
    row.setRowEditable(false);
    row.setRowBackground(null);
    row.setRowForeground(null);
    mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
    alterarStatusGrid(StatusGrid.NAVEGACAO);
  }

  private void teclaPrecionada(KeyEvent evt)
  {
    // A read-only form ignores every key in the grid.
    if(somente_leitura)
    {
      return;
    }
    // Key codes are KeyEvent values: 40 down, 38 up, 27 Esc, 127 Delete, 9 Tab, 37 and 39 left and
    // right. Pressing down on the last row while navigating opens a new retention row.
    if(evt.getKeyCode() == 40 && mdlRetencao.getRowCount() == tblRetencao.getSelectedRow() + 1 && statusGrid == StatusGrid.NAVEGACAO)
    {
      inserirRetencao();
    } else if((evt.getKeyCode() == 40 || evt.getKeyCode() == 38)
            && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) 
            && posicaoEdicao == tblRetencao.getSelectedRow())
    {
      salvarRetencao();
    } else if(evt.getKeyCode() == 27 && statusGrid != StatusGrid.NAVEGACAO)
    {
      cancelarRetencao();
    } else if(statusGrid == StatusGrid.NAVEGACAO && evt.getKeyCode() == 127 && mdlRetencao.getRowCount() > 0)
    {
      removerRetencao();
    } else if(statusGrid == StatusGrid.NAVEGACAO && mdlRetencao.getRowCount() > 0 && evt.getKeyCode() != 9 && evt.getKeyCode() != 38 && evt.getKeyCode() != 40 && evt.getKeyCode() != 27 && evt.getKeyCode() != 37 && evt.getKeyCode() != 39)
    {
      alterarRetencao();
    }
  }

  /**
   * One message is queued for each supplier row of this commitment that has ENVIAR_EMAIL = 'S'.
   * The amount is taken from the menu's balance field.
   */
  private void enviarEmail(String empenho)
  {
    try
    {
      try(EddyConnection c = acesso.novaTransacao())
      {
        String sql = "SELECT F.E_MAIL, F.NOME FROM FORNECEDOR F\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FORNECEDOR = F.ID_FORNECEDOR AND E.ID_ORGAO = F.ID_ORGAO\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND F.ENVIAR_EMAIL = 'S'\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_EMPENHO = " + Util.extrairInteiro(empenho);

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        while(rs.next())
        {
          String message = "<p><i>Esse e-mail foi gerado automaticamente. Por favor, não responda.</i></p><br>\n"
                  + "<p><b>Orgão: </b>" + Global.Orgao.nome
                  + "\n<br><b>Foi liquidado no dia: </b>" + txtData.getText()
                  + "\n<br><b>Referente ao empenho: </b>" + empenho
                  + "\n<br><b>Nota: </b>" + txtDocumento.getText()
                  + "\n<br><b>Valor de : </b> R$ " + menu.txtSaldo.getText()
                  + "\n<br><b>Para o fornecedor: </b>" + rs.getString(2) + "\n</p>";
          salvarEmail(message, "Liquidação de Empenho", rs.getString(1));
        }
      }
    } catch(Exception ex)
    {
      Util.erro("Falha ao efetuar consulta.", ex);
    }
  }

  /**
   * Each message uses its own transaction.
   */
  private void salvarEmail(String mensagem, String assunto, String dest)
  {
    try
    {
      EddyConnection c = acesso.novaTransacao();
      try
      {
        String sql;
        if(acesso.isSqlServer())
        {
          sql = "INSERT INTO CONTABIL_EMAIL ( DESTINATARIO, ASSUNTO, MENSAGEM) VALUES (\n"
                  + Util.quotarStr(dest) + ", " + Util.quotarStr(assunto) + ",\n"
                  + Util.quotarStr(mensagem) + ")";
        } else
        {
          int id_email = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_EMAIL");
          sql = "INSERT INTO CONTABIL_EMAIL (REGEMAIL, DESTINATARIO, ASSUNTO, MENSAGEM) VALUES ("
                  + id_email + ", \n" + Util.quotarStr(dest) + ", " + Util.quotarStr(assunto) + ",\n"
                  + Util.quotarStr(mensagem) + ")";
        }
        c.createEddyStatement().executeUpdate(sql);
      } finally
      {
        // The commit also runs when the insert throws, and the error is reported afterwards.
        c.commit();
        c.close();
      }
    } catch(Exception ex)
    {
      Util.erro("Falha ao inserir e-mail.", ex);
    }
  }

  public boolean isInsercaoResto()
  {
    return insercaoResto;
  }

  /**
   * INSS and IRRF are calculated only when the due date has digits after the slashes are removed
   * and the balance is above zero. An empty masked date gives length 0.
   */
  public void setInsercaoResto(boolean insercaoResto)
  {
    this.insercaoResto = insercaoResto;
    if(Util.desmascarar("/", txtVencimento.getText()).trim().length() > 0
            && Util.parseBrStrToDouble(txtSaldo.getText()) > 0)
    {
      inserirCalculoINSS();
      inserirCalculoIRRF();
    }
  }

  /**
   * Returns 0 when there is no parameter row for the year and órgão, or when the query fails.
   */
  private double getTetoInss() throws SQLException
  {
    try
    {
      try(EddyConnection c = acesso.novaTransacao())
      {
        String sql = "SELECT TETO_INSS FROM CONTABIL_PARAMETRO \n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        if(rs.next())
        {
          return rs.getDouble(1);
        }
      }
    } catch(Exception ex)
    {
      Util.erro("Falha ao consultar Teto INSS", ex);
    }
    return 0;
  }

  private int getIdLiquidacao()
  {
    EddyConnection c = acesso.novaTransacao();
    int id = 0;
    try
    {
      // COALESCE makes an empty table return 0 instead of NULL.
      String sql = "SELECT COALESCE(MAX(ID_LIQUIDACAO), 0)\n"
              + "FROM CONTABIL_LIQUIDACAO";
      ResultSet rs = c.createEddyStatement().executeQuery(sql);
      if(rs.next())
      {
        id = rs.getInt(1);
      }
    } catch(SQLException ex)
    {
      // falha na consulta: devolve o valor obtido até aqui
    } finally
    {
      try
      {
        c.close();
      } catch(SQLException ex)
      {
      }
    }
    return id;
  }

  /**
   * Same rules as getTetoInss: 0 when no row is found or the query fails.
   */
  private double getTetoMaximoInss() throws SQLException
  {
    try
    {
      try(EddyConnection c = acesso.novaTransacao())
      {
        String sql = "SELECT TETO_MAXIMO_INSS FROM CONTABIL_PARAMETRO \n"
                + " WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        if(rs.next())
        {
          return rs.getDouble(1);
        }
      }
    } catch(Exception ex)
    {
      Util.erro("Falha ao consultar Teto INSS", ex);
    }
    return 0;
  }

  /**
   * Only level-6 expense rows are used. For type EMR the carry-over counterpart account is shown,
   * otherwise the regular one.
   */
  private void exibirDetalhamento()
  {
    EddyConnection c = acesso.novaTransacao();
    try
    {
      String sql = "SELECT P.id_plano || ' - ' || P.nome AS contrapartida, PR.id_plano || ' - ' || PR.nome AS contrapartida_resto\n"
              + "FROM contabil_empenho E\n"
              + "INNER JOIN contabil_despesa D_ ON D_.id_regdespesa = E.id_subelemento\n"
              + "INNER JOIN contabil_despesa D ON D.id_despesa = D_.id_despesa AND D.id_exercicio = " + Global.exercicio + "\n"
              + "INNER JOIN contabil_plano_conta P ON P.id_regplano = D.id_contrapartida\n"
              + "INNER JOIN contabil_plano_conta PR ON PR.id_regplano = D.id_contrapartida_resto\n"
              + "WHERE E.id_regempenho = " + id_regempenho + "\n"
              + "and d.nivel = 6";
      ResultSet rs = c.createEddyStatement().executeQuery(sql);

      if(rs.next())
      {
        if(!tipo_despesa.equals("EMR"))
        {
          txtDetalhamento.setText(rs.getString("contrapartida"));
        } else
        {
          txtDetalhamento.setText(rs.getString("contrapartida_resto"));
        }
      } else
      {
        txtDetalhamento.setText("Detalhamento não encontrado, verifique na classificação da despesa!");
      }
    } catch(Exception ex)
    {
      Util.erro("Falha ao verificar detalhamento!", ex);
    } finally
    {
      try
      {
        c.close();
      } catch(SQLException ex)
      {
      }
    }
  }

  /**
   * When a matching pre-liquidação is found, its document data and a computed due date fill the
   * form. When none is found, the user either continues without a link or the commitment is
   * cleared.
   */
  public void verificaPreLiquidacao()
  {
    Date data = Util.parseBrStrToDate(txtData.getText());
    Double valor = Util.parseBrStrToDouble(txtValor.getText());
    Integer idEmpenho = Util.extrairInteiro(txtNumero.getText());
    int anoEmp = Util.extrairInteiro(txtAno.getText());

    Object[] dadosPreLiq = Funcao.verificaExistenciaPreliquidacao(acesso, data, valor, idEmpenho, anoEmp, Global.Orgao.id, "liquidacao");
    if(dadosPreLiq != null
            && Util.extrairInteiro(dadosPreLiq[0]) != 0)
    {
      // A "SIM" result skips the prefill and falls through to clear the commitment.
      if(!dadosPreLiq[0].equals("SIM"))
      {
        int prazo = Funcao.buscaPrazo(acesso, id_regempenho, Global.exercicio, Global.Orgao.id);
        Integer idPreLiq = Util.extrairInteiro(dadosPreLiq[0]);
        String dataPre = String.valueOf(dadosPreLiq[1]) != null ? String.valueOf(dadosPreLiq[1]) : "";

        // The due date is the pre-liquidação date plus the commitment's term.
        Date dataRef = Util.extrairDate(dataPre, "SQLSERVER");
        Date dataCalculada = Util.calculaPrazoVencimento(dataRef, prazo);
        String dia = Util.extrairStr(Util.getDia(dataCalculada));
        // Day and month are zero-padded to build dd/MM/yyyy, for example day 5 and month 3 give
        // 05/03/yyyy.
        dia = dia.length() == 1 ? "0" + dia : dia;
        String mes = Util.extrairStr(Util.getMes(dataCalculada));
        mes = mes.length() == 1 ? "0" + mes : mes;
        String ano = Util.extrairStr(Util.getAno(dataCalculada));
        String dataVencimento = dia + "/" + mes + "/" + ano;

        String doc = String.valueOf(dadosPreLiq[2]) != null ? String.valueOf(dadosPreLiq[2]) : "";
        String docEmissao = Util.parseSqlToBrDate(String.valueOf(dadosPreLiq[3]) != null ? String.valueOf(dadosPreLiq[3]) : "");
        String docSerie = String.valueOf(dadosPreLiq[4]) != null ? String.valueOf(dadosPreLiq[4]) : "";
        String docTipoNF = String.valueOf(dadosPreLiq[5]) != null ? String.valueOf(dadosPreLiq[5]) : "";
        String docTipoRec = String.valueOf(dadosPreLiq[6]) != null ? String.valueOf(dadosPreLiq[6]) : "";
        String docTipoOutro = String.valueOf(dadosPreLiq[7]) != null ? String.valueOf(dadosPreLiq[7]) : "";
        // Index 0 is the invoice, 1 the receipt and 99 any other type. If none of the flags is
        // "S", the index is null.
        Integer indexTipoDoc = docTipoNF.equals("S") ? 0 : docTipoRec.equals("S") ? 1 : docTipoOutro.equals("S") ? 99 : null;

        idPreLiquidacaoEscolhida = idPreLiq;
        dataPreliq = dataPre;
        txtDocumento.setText(doc);
        txtEmissao.setText(docEmissao);
        txtSerie.setText(docSerie);
        txtVencimento.setText(Util.extrairStr(dataVencimento));
        txtPreLiquidacao.setText(Util.extrairStr(idPreLiquidacaoEscolhida));
        txtTipoDocumento.setSelectedIndex(indexTipoDoc);

        return;
      }
    } else
    {
      String msg = "Não foi(ram) encontrada(s) pré-liquidação(ões) para esse empenho/sub-empenho \n"
              + "com o mesmo valor e data inferior ou igual a da liquidação. \n"
              + "É necessário incluí-la(s). \n"
              + "Deseja continuar sem a vinculação com a pré-liquidação?";
      int opcao = -2;
      String[] opcoes = new String[2];
      opcoes[0] = "Sim";
      opcoes[1] = "Não";

      // repete a pergunta enquanto o diálogo for fechado sem escolha
      while(opcao == -1 || opcao == -2)
      {
        // showOptionDialog returns -1 when the dialog is closed without a choice, so the question
        // repeats until Sim (0) or Não (1) is chosen.
        opcao = JOptionPane.showOptionDialog(null, msg, "Confirmação",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null, opcoes, opcoes[0]);
      }
      // "Sim" keeps the form as it is, without a pre-liquidação link.
      if(opcao == 0)
      {
        return;
      }
    }
    // Reached on "Não" and on a "SIM" result: the commitment and the date are cleared and focus
    // returns to the number.
    limparEmpenho();
    txtData.setText("");
    txtNumero.setFocusable(true);
    txtNumero.grabFocus();

  }
  
  /**
   * Grid mode. INSERCAO and ALTERACAO mean a row is open for editing at posicaoEdicao.
   */
  enum StatusGrid {
    INSERCAO,
    ALTERACAO,
    NAVEGACAO
  }
  
  private EddyNumericField txtAno;
  private EddyFormattedTextField txtData;
  private JLabel txtDetalhamento;
  private JTextField txtDocumento;
  private EddyFormattedTextField txtEmissao;
  private EddyNumericField txtNumero;
  private JTextField txtPreLiquidacao;
  private EddyNumericField txtSaldo;
  private JTextField txtSerie;
  private JComboBox txtTipoDocumento;
  private EddyNumericField txtValor;
  private EddyFormattedTextField txtVencimento;
}
