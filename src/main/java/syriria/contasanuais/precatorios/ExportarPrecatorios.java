/*
 * Builds the annual precatórios map for the current órgão and writes it as an ISO-8859-1 XML file.
 * exportar fills a MapaPrecatorios_ descriptor from CONTABIL_ORGAO and the exercise year. It then
 * reads the previous year's precatórios with their summed payments, checks each row, and adds the
 * rows that pass as Precatorio_ entries; rows that fail are logged as critical and left out.
 * prepararXStream has to be applied to the XStream before toXML so that fields come out under
 * their prec: and gen: prefixed names.
 */
package syriria.contasanuais.precatorios;

import syriria.ExportarSyririaAbstrato;
import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;
import syriria.contasanuais.precatorios.xml.MapaPrecatorios_;
import syriria.contasanuais.precatorios.xml.Precatorio_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

public class ExportarPrecatorios extends ExportarSyririaAbstrato {
  private Acesso acesso;
  
  /**
   * Being static, it needs no instance and can configure any XStream. It maps the namespace holder
   * fields to XML attributes, renames fields and classes to prefixed element names, and makes
   * Entradas an implicit collection.
   */
  public static void prepararXStream(XStream xstream)
  {
    xstream.useAttributeFor("xmlns_prec",            Attribute.class);
    xstream.useAttributeFor("xmlns_gen",            Attribute.class);
    xstream.useAttributeFor("xmlns_xsi",           Attribute.class);
    xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);

    // The holder fields have underscored Java names, so these aliases give the attributes their
    // colon forms, such as xmlns:prec and xsi:schemaLocation.
    xstream.aliasAttribute("xmlns:prec", "xmlns_prec");
    xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
    xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
    xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

    xstream.registerConverter(new AttributeConverter());

    xstream.aliasField("prec:Descritor", MapaPrecatorios_.class, "Descritor");
    // The descriptor fields are declared on DescritorContasAnuais_, so their aliases are
    // registered on that class, where XStream looks them up.
    xstream.aliasField("gen:AnoExercicio",DescritorContasAnuais_.class, "AnoExercicio");
    xstream.aliasField("gen:TipoDocumento",DescritorContasAnuais_.class, "TipoDocumento");
    xstream.aliasField("gen:Entidade",DescritorContasAnuais_.class, "Entidade");
    xstream.aliasField("gen:Municipio",DescritorContasAnuais_.class, "Municipio");
    xstream.aliasField("gen:DataCriacaoXML",DescritorContasAnuais_.class, "DataCriacaoXML");
    xstream.aliasField("gen:AnoReferencia",DescritorContasAnuais_.class, "AnoReferencia");

    
    xstream.aliasField("prec:DeclaracaoNegativa",MapaPrecatorios_.class, "DeclaracaoNegativa");
    
    xstream.alias("prec:MapaPrecatorios",     MapaPrecatorios_.class);        
    // Entries in Entradas are written directly under the root element, each as prec:Precatorio,
    // with no wrapping list element.
    xstream.addImplicitCollection(MapaPrecatorios_.class, "Entradas");


    xstream.alias("prec:Precatorio", Precatorio_.class);        
    xstream.aliasField("prec:NumAcao", Precatorio_.class, "NumAcao");
    xstream.aliasField("prec:DataAjuizamento", Precatorio_.class, "DataAjuizamento");
    xstream.aliasField("prec:NumPrecatorio", Precatorio_.class, "NumPrecatorio");
    xstream.aliasField("prec:TipoPrecatorio", Precatorio_.class, "TipoPrecatorio");
    xstream.aliasField("prec:NomeBeneficiario", Precatorio_.class, "NomeBeneficiario");
    xstream.aliasField("prec:DataApresentacao", Precatorio_.class, "DataApresentacao");
    xstream.aliasField("prec:ValorOriginal", Precatorio_.class, "ValorOriginal");
    xstream.aliasField("prec:ValorAtualExercAnterior", Precatorio_.class, "ValorAtualExercAnterior");
    xstream.aliasField("prec:ValorVencido", Precatorio_.class, "ValorVencido");
    xstream.aliasField("prec:ValorAtualMonetaria", Precatorio_.class, "ValorAtualMonetaria");
    xstream.aliasField("prec:ValorCancelado", Precatorio_.class, "ValorCancelado");
    xstream.aliasField("prec:ValorPago", Precatorio_.class, "ValorPago");
    xstream.aliasField("prec:ValorAtualExerc", Precatorio_.class, "ValorAtualExerc");
  }
  
  public ExportarPrecatorios(Acesso acesso) {
    this.acesso=acesso;
  }
  
  @Override
  public void exportar() {
    
    log.setAndamento("Exportando precatórios...");
    XStream x = new XStream();
    prepararXStream(x);
  
     
    MapaPrecatorios_ prec = new MapaPrecatorios_(Global.exercicio);
    // The creation stamp is today's date as XML date text.
    prec.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());
        
    //ÓRGÃO
    String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) ;
    Vector v = acesso.getMatrizPura(sql);
    // Takes the first row without checking it; ID_TRIBUNAL becomes Entidade and ID_SIAFI becomes
    // Municipio. With no matching row, get(0) throws before the try below is reached, so Util.erro
    // does not see it.
    Object[] l = (Object[])v.get(0);
    prec.getDescritor().Entidade=Util.extrairInteiro(l[0]);
    prec.getDescritor().Municipio=Util.extrairInteiro(l[1]);
    
    // Reporting covers the prior year. With Global.exercicio 2020, AnoReferencia is 2019 and the
    // query below reads ID_EXERCICIO 2019, while AnoExercicio is the year of today's date.
    prec.getDescritor().AnoReferencia= Global.exercicio-1;
    prec.getDescritor().AnoExercicio= Util.getAno(new Date());
    prec.getDescritor().TipoDocumento= "Mapa de Precatórios";
    
    // The left joins keep a precatório with no empenho or payment yet, whose VALORPAGO is then
    // null and read as 0; VALORPAGO is the sum of payments, not the VL_PAGO column.
    sql = "select P.NUM_ACAO, P.NUM_PRECATORIO, TIPO_PRECATORIO, DT_APRESENTACAO, DT_AJUIZAMENTO, BENEFICIARIO as NOME, P.VL_ORIGINAL, VL_ATUAL_ANT, VL_VENCIDO, VL_ATUALIZACAO, VL_CANCELADO, VL_PAGO, VL_ATUAL_EXERC, sum(pag.valor) as VALORPAGO \n" +
                 "from CONTABIL_PRECATORIO P \n" +
                 "left join contabil_empenho e on e.num_precatorio = p.num_precatorio AND P.id_orgao = E.id_orgao AND E.id_exercicio = P.id_exercicio " +
                 "     AND E.NUM_ACAO = P.NUM_ACAO \n" +
                 "left join contabil_pagamento pag on pag.id_regempenho = e.id_regempenho AND P.id_orgao = PAG.id_orgao \n"+
                 "where P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and P.ID_EXERCICIO = "+(Global.exercicio-1)+
                 " group by p.NUM_ACAO, p.NUM_PRECATORIO, TIPO_PRECATORIO, DT_APRESENTACAO, DT_AJUIZAMENTO, BENEFICIARIO , \n" +
                 "p.VL_ORIGINAL, VL_ATUAL_ANT, VL_VENCIDO, VL_ATUALIZACAO, VL_CANCELADO, VL_PAGO, VL_ATUAL_EXERC";   
    try {
      // The finally below closes this transaction's connection whether the query or the file write
      // fails.
      EddyConnection c = acesso.novaTransacao();
      try {
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
          //Precatorios
          Precatorio_ p = new Precatorio_();
          p.setNumAcao(rs.getString("NUM_ACAO"));
          p.setNumPrecatorio(rs.getString("NUM_PRECATORIO"));
          p.setTipoPrecatorio(rs.getInt("TIPO_PRECATORIO"));
          // A missing presentation date, or one later than 31/12/2050, drops the row with a
          // critical log entry; in the null case the entry names only the ação number.
          if (rs.getDate("DT_APRESENTACAO") == null) {            
            log.addLogItem("Mapa de precatórios", "Data de apresentação inválida.", " Num Ação :"+p.getNumAcao(),TipoItemLog.Critico);
            continue;
          }else if (rs.getDate("DT_APRESENTACAO").getTime()>Util.parseBrStrToDate("31/12/2050").getTime()) {
            log.addLogItem("Mapa de precatórios", "Data de apresentação inválida.", "Núm. prec.: "+p.getNumPrecatorio()+"; Num Ação :"+p.getNumAcao(),TipoItemLog.Critico);
            continue;
          }
            p.setDataApresentacao(rs.getDate("DT_APRESENTACAO"));
          
            // The ajuizamento date and the amounts are copied without checks, and any null amount
            // column reads as 0.
            p.setDataAjuizamento(rs.getDate("DT_AJUIZAMENTO"));
            p.setNomeBeneficiario(rs.getString("NOME"));
            p.setValorAtualExerc(rs.getDouble("VL_ATUAL_EXERC"));
            p.setValorAtualExercAnterior(rs.getDouble("VL_ATUAL_ANT"));
            p.setValorCancelado(rs.getDouble("VL_CANCELADO"));
            p.setValorOriginal(rs.getDouble("VL_ORIGINAL"));
            p.setValorPago(rs.getDouble("VALORPAGO"));
            p.setValorVencido(rs.getDouble("VL_VENCIDO"));
            p.setValorAtualMonetaria(rs.getDouble("VL_ATUALIZACAO"));
            
            // Must hold: ValorAtualExerc = previous balance + monetary update - cancelled - paid,
            // rounded to the cent, which strips the double sum's error (1000.10 + 50.00 - 100.10
            // gives 949.9999999999999, that is 950.00). For example 1000.00 + 50.00 - 0 - 200.00
            // gives 850.00; any other stored value drops the row.
            double vlAtual = Math.round((p.getValorAtualExercAnterior()+p.getValorAtualMonetaria()-p.getValorCancelado() - p.getValorPago()) * 100) / 100.0;
            // Both sides are whole cents here, so the double comparison is exact.
            if ((p.getValorAtualExerc()!= vlAtual)) {
              String msg = "O valor informado para o campo Valor " + p.getValorAtualExerc() + " Atualizado até 31/12 do Exercício não está de acordo com os outros valores informados.";
              log.addLogItem("Mapa de precatórios",msg,"Núm. prec.: "+p.getNumPrecatorio()+"; Num Ação :"+p.getNumAcao(), TipoItemLog.Critico);
              continue;
            }
            // This runs only after the consistency check passes, so a negative balance that
            // matches the other values is still rejected here.
            if (p.getValorAtualExerc()<0) {
              String msg = "O valor atual no exercício é negativo.";
              log.addLogItem("Mapa de precatórios",msg,"Núm. prec.: "+p.getNumPrecatorio()+"; Num Ação :"+p.getNumAcao(), TipoItemLog.Critico);
              continue;
            }
            
            prec.getEntradas().add(p);                    
        }      
        log.setAndamento("Salvando XML...");
        // The declared ISO-8859-1 encoding matches the getBytes call below; the header is
        // prepended because toXML writes no XML declaration of its own.
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"+x.toXML(prec);
        
        // Removes every U+0081 character from the text before it is encoded.
        xml = xml.replaceAll("[\\x81]","");
        try {
          byte[] xmlbytes = xml.getBytes("ISO-8859-1");
          
          // Clearing the string leaves only the byte copy reachable during the write.
          xml = null;
          // Replaces any existing file at caminho; the finally closes the stream even when the
          // write fails.
          FileOutputStream os = new FileOutputStream(caminho);
          try {
            os.write(xmlbytes);
          } finally {
            os.close();
          }

        } catch (Exception ex) {
          // Save failures are reported separately from query failures, each with its own message.
          Util.erro("Falha ao salvar.", ex);
        }
      } finally {
        c.close();
      }      
    } catch (Exception ex) {
      // Failures while opening the transaction, running the query or reading rows arrive here and
      // are passed to Util.erro with the export message.
      Util.erro("Falha ao exportar.", ex);
    }
    
   
  }

  /**
   * This export offers no validation, report or per-month mode; all three capability flags return
   * false.
   */
  @Override
  public boolean suportaValidar() {
    return false;
  }

  @Override
  public boolean suportaRelatorio() {
    return false;
  }

  @Override
  public boolean suportaMes() {
    return false;
  }

  @Override
  public String getDescricao() {
    // The label carries the exercise year followed by A; for example, it reads ver. 2020A when
    // Global.exercicio is 2020.
    return "Mapa de Precatórios (ver. "+Global.exercicio+"A)";
  }
  
}
