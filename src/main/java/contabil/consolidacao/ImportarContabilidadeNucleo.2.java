package contabil.consolidacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import contabil.Global;
import contabil.consolidacao.xml.Adiantamento;
import contabil.consolidacao.xml.Banco;
import contabil.consolidacao.xml.Cabecalho;
import contabil.consolidacao.xml.Convenio;
import contabil.consolidacao.xml.DesdobraSubElemento;
import contabil.consolidacao.xml.Reserva;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ImportarContabilidadeNucleo
{ private Acesso acesso;
  private Interface interf;

 
  private void importarAdiantamento(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
  { List adiantamento = cabecalho.getAdiantamentos();
    interf.setMaxProgress(adiantamento.size());
    interf.setStatus("Importando adiantamentos...");
    for (int i=0; i<adiantamento.size(); i++)
    { interf.setProgress(i);
      Adiantamento c = (Adiantamento)adiantamento.get(i);
      ArrayList dados = new ArrayList(15);
      String val_campo[] = new String[] {"ID_FORNECEDOR", c.getId_fornecedor()==0?null:Util.parseSqlInt(c.getId_fornecedor())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(c.getId_orgao())};
      dados.add(val_campo);
      val_campo = new String[] {"DATA", c.getData().equals("") ? "null" : Util.parseSqlStr(c.getData())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_TERMINO", c.getDt_termino().equals("") ? "null" : Util.parseSqlStr(c.getDt_termino())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_VENCIMENTO", c.getDt_vencimento().equals("") ? "null" : Util.parseSqlStr(c.getDt_vencimento())};
      dados.add(val_campo);
      String sql = "select ID_REGEMPENHO from CONTABIL_EMPENHO \n"
                 + "where TIPO_DESPESA = 'EMO' AND ID_EMPENHO = "+c.getId_empenho()+"\n"
                 + "and ID_EXERCICIO = "+c.getId_exercicio()+"\n"
                 + "and ID_ORGAO = "+Util.quotarStr(c.getId_orgao());
      ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
      String id_regempenho = "null";
      if (rs.next())
      { id_regempenho = rs.getString(1);
        val_campo = new String[] {"ID_REGEMPENHO", Util.parseSqlInt(id_regempenho)};
        dados.add(val_campo);
      }
      else
        val_campo = new String[] {"ID_REGEMPENHO", id_regempenho};
      rs.getStatement().close();
      val_campo = new String[] {"VALOR", c.getValor()+""};
      dados.add(val_campo);
      val_campo = new String[] {"VL_COMPLEMENTO", c.getVl_complemento()+""};
      dados.add(val_campo);
      val_campo = new String[] {"SITUACAO", Util.parseSqlStr(c.getSituacao())};
      dados.add(val_campo);
      val_campo = new String[] {"OFICIO", Util.parseSqlStr(c.getOficio())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_MOTIVO", Util.parseSqlStr(c.getId_motivo())};
      dados.add(val_campo);
      val_campo = new String[] {"MOTIVO", Util.parseSqlStr(c.getMotivo())};
      dados.add(val_campo);
      val_campo = new String[] {"OBS", Util.parseSqlStr(c.getObs())};
      dados.add(val_campo);
      val_campo = new String[] {"CONTA_NUMERO", Util.parseSqlStr(c.getConta_numero())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlStr(c.getId_exercicio())};
      dados.add(val_campo);
      val_campo = new String[] {"AGENCIA", Util.parseSqlStr(c.getAgencia())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_LIBERACAO", c.getDt_liberacao().equals("") ? "null" : Util.parseSqlStr(c.getDt_liberacao())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_PRESTACAO", c.getDt_prestacao().equals("") ? "null" : Util.parseSqlStr(c.getDt_prestacao())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_FINAL", c.getDt_final().equals("") ? "null" : Util.parseSqlStr(c.getDt_final())};
      dados.add(val_campo);
      sql =  "select count(*) from CONTABIL_ADIANTAMENTO \n"
           + "where ID_ADIANTAMENTO = "+c.getId_adiantamento()+"\n"
           +"and ID_EXERCICIO = "+c.getId_exercicio()+"\n"
           +"and ID_ORGAO = "+Util.quotarStr(c.getId_orgao());
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      if (qry.getInt(1) == 0)
      {  val_campo = new String[] {"ID_ADIANTAMENTO", Util.parseSqlInt(c.getId_adiantamento())};
         dados.add(val_campo);
         sql = Util.montarInsert(dados, "CONTABIL_ADIANTAMENTO");
      }
      else
      { String cond = "ID_ADIANTAMENTO = "+c.getId_adiantamento()+"\n"
                     +"and ID_EXERCICIO = "+c.getId_exercicio()+"\n"
                     +"and ID_ORGAO = "+Util.quotarStr(c.getId_orgao());
        sql = Util.montarUpdate(dados, "CONTABIL_ADIANTAMENTO", cond);
      }
      qry.getStatement().close();
      EddyStatement s = transacao.createEddyStatement();
      if (acesso.isSqlServer())
         s.execute("SET IDENTITY_INSERT CONTABIL_ADIANTAMENTO ON", false);
      s.executeUpdate(sql);
      if (acesso.isSqlServer())
         s.execute("SET IDENTITY_INSERT CONTABIL_ADIANTAMENTO OFF", false);
      s.close();
    }
  }
  private void importarReservaDotacao(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
  { List reservas = cabecalho.getReservas();
    if (reservas == null)
      return;
    interf.setMaxProgress(reservas.size());
    interf.setStatus("Importando reservas de dotação...");
    String sql = "delete from CONTABIL_RESERVA where ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao())+" and ID_EXERCICIO = "+cabecalho.getId_exercicio();
    Statement s = transacao.createEddyStatement();
    s.executeUpdate(sql);
    s.close();
    for (int i=0; i<reservas.size(); i++)
    { interf.setProgress(i);
      Reserva r = (Reserva)reservas.get(i);
      ArrayList dados = new ArrayList(15);
      if (!acesso.isSqlServer())
      { sql = "select coalesce(max(ID_RESERVA), 0) + 1 from CONTABIL_RESERVA";
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        int id_reserva = rs.getInt(1);
        rs.getStatement().close();
        String val_campo[] = new String[] {"ID_RESERVA", id_reserva+""};
        dados.add(val_campo);
      }
      String val_campo[] = new String[] {"VALOR", r.getValor()+""};
      dados.add(val_campo);
      val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(r.getId_ficha())};
      dados.add(val_campo);
      val_campo = new String[] {"OBSERVACAO", Util.parseSqlStr(r.getObservacao())};
      dados.add(val_campo);
      val_campo = new String[] {"ATIVO", Util.parseSqlStr(r.getAtivo())};
      dados.add(val_campo);
      val_campo = new String[] {"DATA", Util.parseSqlStr(r.getData())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
      dados.add(val_campo);
      sql = Util.montarInsert(dados, "CONTABIL_RESERVA");
      s = transacao.createEddyStatement();
      s.executeUpdate(sql);
      s.close();
    }
  }
  private void importarConvenios(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
  { List convenios = cabecalho.getConvenios();
    interf.setMaxProgress(convenios.size());
    interf.setStatus("Importando convênios...");
    for (int i=0; i<convenios.size(); i++)
    { interf.setProgress(i);
      Convenio c = (Convenio)convenios.get(i);
      ArrayList dados = new ArrayList(15);
      String val_campo[] = new String[] {"ID_CONVENIO", Util.parseSqlStr(c.getId_convenio())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_CONTA", Util.parseSqlInt(c.getId_conta())};
      dados.add(val_campo);
      String id_aplicacao = c.getId_aplicacao()==null || c.getId_aplicacao().equals("") ? null : c.getId_aplicacao();
      val_campo = new String[] {"ID_APLICACAO", Util.parseSqlStr(id_aplicacao)};
      dados.add(val_campo);
      val_campo = new String[] {"TIPO_CONVENIO", Util.parseSqlStr(c.getTipo_convenio().trim())};
      dados.add(val_campo);
      val_campo = new String[] {"FINALIDADE", Util.parseSqlStr(c.getFinalidade())};
      dados.add(val_campo);
      val_campo = new String[] {"CONVENENTE", Util.parseSqlStr(c.getConvenente())};
      dados.add(val_campo);
      val_campo = new String[] {"NUM_PROCESSO", Util.parseSqlStr(c.getNum_processo())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_CONVENENTE", Util.parseSqlDate(c.getDt_convenente(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_VIGENCIA_INICIAL", Util.parseSqlDate(c.getDt_vigencia_inicial(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_VIGENCIA_FINAL", Util.parseSqlDate(c.getDt_vigencia_final(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_PRORROGA_INICIAL", Util.parseSqlDate(c.getDt_prorroga_inicial(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_PRORROGA_FINAL", Util.parseSqlDate(c.getDt_prorroga_final(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"VALOR", c.getValor()+""};
      dados.add(val_campo);
      val_campo = new String[] {"NUM_AUTORIZACAO", Util.parseSqlStr(c.getNum_autorizacao())};
      dados.add(val_campo);
      val_campo = new String[] {"VALOR_CONTRA", c.getValor_contra()+""};
      dados.add(val_campo);
      val_campo = new String[] {"TIPO_LEGISLACAO", Util.parseSqlStr(c.getTipo_legislacao())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_ASSINATURA", Util.parseSqlDate(c.getDt_assinatura(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_TIPO_FORNECEDOR", Util.parseSqlInt(c.getId_tipo_fornecedor())};
      dados.add(val_campo);
      val_campo = new String[] {"CPF_CNPJ", Util.parseSqlStr(c.getCpf_cnpj())};
      dados.add(val_campo);
      val_campo = new String[] {"VALOR_CONVENENTE", c.getValor_convenente()+""};
      dados.add(val_campo);
      val_campo = new String[] {"OBSERVACAO", Util.parseSqlStr(c.getObservacao())};
      dados.add(val_campo);
      val_campo = new String[] {"TRANSITA", Util.parseSqlStr(c.getTransita())};
      dados.add(val_campo);
      val_campo = new String[] {"PRESTA_CONTA", Util.parseSqlStr(c.getPresta_conta())};
      dados.add(val_campo);
      String id_recurso = c.getId_recurso()==null || c.getId_recurso().equals("") ? null : c.getId_recurso();
      val_campo = new String[] {"ID_RECURSO", Util.parseSqlStr(id_recurso)};
      dados.add(val_campo);
      if (id_recurso != null)
        importarRecurso(transacao, cabecalho, id_recurso);
      val_campo = new String[] {"ID_RECURSO_CONTRA", Util.parseSqlInt(c.getId_recurso_contra())};
      dados.add(val_campo);
      val_campo = new String[] {"CONTROLE_ARQUIVO", Util.parseSqlStr(c.getControle_arquivo())};
      dados.add(val_campo);
      val_campo = new String[] {"CLASSIFICACAO_ORCAMENTARIA", Util.parseSqlStr(c.getClassificacao_orcamentaria())};
      dados.add(val_campo);
      val_campo = new String[] {"COMP_CADASTRO", Util.parseSqlInt(c.getComp_cadastro())};
      dados.add(val_campo);
      val_campo = new String[] {"COMP_ALTERACAO", Util.parseSqlInt(c.getComp_alteracao())};
      dados.add(val_campo);
      val_campo = new String[] {"TIPO_FORNECEDOR", Util.parseSqlStr(c.getTipo_fornecedor())};
      dados.add(val_campo);
      String sql = "select count(*) from CONTABIL_CONVENIO where ID_CONVENIO = "+Util.quotarStr(c.getId_convenio())+" and ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao());
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      if (qry.getInt(1) == 0)
      { sql = Util.montarInsert(dados, "CONTABIL_CONVENIO");
      }
      else
      { String cond = "ID_CONVENIO = "+Util.quotarStr(c.getId_convenio())+" and ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao());
        sql = Util.montarUpdate(dados, "CONTABIL_CONVENIO", cond);
      }
      qry.getStatement().close();
      Statement s = transacao.createEddyStatement();
      s.executeUpdate(sql);
      s.close();
    }
  }

  private void importarBancos(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
  { List bancos = cabecalho.getBancos();
    interf.setMaxProgress(bancos.size());
    interf.setStatus("Importando Bancos...");
    for (int i=0; i<bancos.size(); i++)
    { interf.setProgress(i);
          Banco b = (Banco)bancos.get(i);
          ArrayList dados = new ArrayList(5);
          String val_campo[] = new String[] {"NOME", Util.parseSqlStr(b.getNOME())};
          dados.add(val_campo);
          val_campo = new String[] {"FEBRABAN", Util.parseSqlStr(b.getFEBRABAN())};
          dados.add(val_campo);
          val_campo = new String[] {"COD_BANCO", Util.parseSqlInt(b.getCOD_BANCO())};
          dados.add(val_campo);
          val_campo = new String[] {"BOLETO", Util.parseSqlStr(b.getBOLETO())};
          dados.add(val_campo);
          val_campo = new String[] {"COD_CONVENIO_FEBRABAN", Util.parseSqlStr(b.getCOD_CONVENIO_FEBRABAN())};
          dados.add(val_campo);
          String sql_consulta = "SELECT count(*) \n"
          + "FROM CONTABIL_BANCO cb \n"
          + "WHERE cb.FEBRABAN = "+Util.quotarStr(b.getFEBRABAN());
          ResultSet qry = transacao.createEddyStatement().executeQuery(sql_consulta);
          qry.next();
          int qtde_reg = qry.getInt(1);
          qry.getStatement().close();
          if (qtde_reg == 0) {
            String sql = Util.montarInsert(dados, "CONTABIL_BANCO");
            EddyStatement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
          } 
    }
  }

    private void importarDesdobraSubElementos(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        List subElementos = cabecalho.getDesdobraSubElementos();
        interf.setMaxProgress(subElementos.size());
        interf.setStatus("Importando Desdobramento do Sub_Elemento...");
        String id_portaria_ = getIdPortaria();
        for (int i = 0; i < subElementos.size(); i++) {
            interf.setProgress(i);
            DesdobraSubElemento se = (DesdobraSubElemento) subElementos.get(i);
            ArrayList dados = new ArrayList(18);
            String val_campo[] = new String[]{"ID_DESPESA", Util.parseSqlStr(se.getID_DESPESA())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_PARENTE", Util.parseSqlInt(se.getID_PARENTE())};
            dados.add(val_campo);
            // preferencia por utilizar o numero da portaria da linha, se linha nao trouxer, utilizar portaria do cabecalho.            
            String id_portaria = "";
            if (se.getID_PORTARIA() != null && !se.getID_PORTARIA().trim().equals("")) {
                id_portaria = se.getID_PORTARIA();
            } else {
                id_portaria = id_portaria_;
            }
            val_campo = new String[]{"ID_PORTARIA", Util.parseSqlStr(id_portaria)};
            dados.add(val_campo);
            val_campo = new String[]{"NOME", Util.parseSqlStr(se.getNOME())};
            dados.add(val_campo);
            val_campo = new String[]{"NIVEL", Util.parseSqlStr(se.getNIVEL())};
            dados.add(val_campo);
            val_campo = new String[]{"DISCRIMINACAO", Util.parseSqlStr(se.getDISCRIMINACAO())};
            dados.add(val_campo);
            val_campo = new String[]{"ATIVO", Util.parseSqlStr(se.getATIVO())};
            dados.add(val_campo);
            val_campo = new String[]{"MATERIAL", Util.parseSqlStr(se.getMATERIAL())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_REGPLANO", Util.parseSqlInt(se.getID_REGPLANO())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_PARENTE_2", Util.parseSqlInt(se.getID_PARENTE_2())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_CONTRAPARTIDA", Util.parseSqlInt(se.getID_CONTRAPARTIDA())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_VPDADIANTA", Util.parseSqlInt(se.getID_VPDADIANTA())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_FINALIDADE", Util.parseSqlInt(se.getID_FINALIDADE())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(se.getID_EXERCICIO())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_REGDESPESA14", Util.parseSqlInt(se.getID_REGDESPESA14())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_CONTRAPARTIDA_RESTO", Util.parseSqlInt(se.getID_CONTRAPARTIDA_RESTO())};
            dados.add(val_campo);
            // ID_DESPESA_SIOPE 
            val_campo = new String[]{"ID_DESPESA_SIOPE", Util.parseSqlStr(se.getID_DESPESA_SIOPE())};
            dados.add(val_campo);
                    
            String despesaSIOPE_atualizar = se.getID_DESPESA_SIOPE().trim();
            
            String sql_consulta = "SELECT count(*) \n" + "FROM CONTABIL_DESPESA cd \n" + "WHERE cd.ID_EXERCICIO = " + Global.exercicio + " \nAND cd.NIVEL = " + Util.parseSqlInt(se.getNIVEL()) + " \nAND cd.ID_DESPESA = " + Util.quotarStr(se.getID_DESPESA());
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql_consulta);
            qry.next();
            int qtde_reg = qry.getInt(1);
            qry.getStatement().close();
            
            if (qtde_reg == 0) {
                String sql = Util.montarInsert(dados, "CONTABIL_DESPESA");
                EddyStatement s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            }
            else if (qtde_reg == 1 && !despesaSIOPE_atualizar.equals("")){

                String sql_siope =  "SELECT cd.id_despesa, coalesce(cd.ID_DESPESA_SIOPE, '') as despesa_siope \n"+
                                    "FROM CONTABIL_DESPESA cd \n"+
                                    "WHERE cd.ID_EXERCICIO =  " + Global.exercicio + "\nAND cd.NIVEL = " 
                                    + Util.parseSqlInt(se.getNIVEL()) + "\nAND cd.ID_DESPESA = " + Util.quotarStr(se.getID_DESPESA());

                ResultSet rs_siope = transacao.createEddyStatement().executeQuery(sql_siope);
                String despesaSiope = "";
                if(rs_siope.next())
                    despesaSiope = rs_siope.getString(2).trim();
                    
                rs_siope.getStatement().close();

                if (!despesaSIOPE_atualizar.equals(despesaSiope)){

                String update_siope = "update contabil_despesa \n"
                                 + "set ID_DESPESA_SIOPE = "+Util.quotarStr(despesaSIOPE_atualizar)+"  \n"
                                 +"WHERE ID_EXERCICIO = " +Global.exercicio+ "\n"
                                 + "AND NIVEL = "+ Util.parseSqlInt(se.getNIVEL()) + "\n"
                                 +"AND ID_DESPESA = "+Util.quotarStr(se.getID_DESPESA());

                    EddyStatement s = transacao.createEddyStatement();
                    s.executeUpdate(update_siope);
                    s.close();                
                }
            }
        }
    }
}
