/*
 * Builds the yearly XML of political agents' pay for the current body and writes it to the
 * inherited output path. exportar reads the tribunal and municipality codes, optionally collects
 * complement data through a dialog, then reads pay rows sorted by CPF, post and month and groups
 * them into one Remuneracao_ per CPF and post. prepararXStream supplies the prefixed element and
 * attribute names before serialization. Errors in the read-and-write path are reported through
 * Util.erro rather than thrown.
 */
package syriria.contasanuais.rap;

import syriria.ExportarSyririaAbstrato;
import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;
import syriria.contasanuais.rap.xml.RemuneracaoAgentesPoliticos_;
import syriria.contasanuais.rap.xml.RemuneracaoMensal_;
import syriria.contasanuais.rap.xml.Remuneracao_;
import syriria.contasanuais.rap.xml.ValoresRemuneracao_;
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

public class ExportarRemuneracaoAgentesPoliticos extends ExportarSyririaAbstrato
{

  /**
   * Static so any code serializing a RemuneracaoAgentesPoliticos_ tree can configure its XStream
   * the same way; it must run before toXML or the output uses plain field and class names.
   */
  public static void prepararXStream( XStream xstream )
  {
    xstream.useAttributeFor( "xmlns_rem", Attribute.class );
    xstream.useAttributeFor( "xmlns_gen", Attribute.class );
    xstream.useAttributeFor( "xmlns_xsi", Attribute.class );
    xstream.useAttributeFor( "xsi_schemaLocation", Attribute.class );

    // Renames the underscore fields to the prefixed XML attribute names, e.g. xmlns_rem becomes
    // xmlns:rem.
    xstream.aliasAttribute( "xmlns:rem", "xmlns_rem" );
    xstream.aliasAttribute( "xmlns:gen", "xmlns_gen" );
    xstream.aliasAttribute( "xmlns:xsi", "xmlns_xsi" );
    xstream.aliasAttribute( "xsi:schemaLocation", "xsi_schemaLocation" );
    xstream.registerConverter( new AttributeConverter() );

    xstream.alias( "rem:RemuneracaoAgentesPoliticos", RemuneracaoAgentesPoliticos_.class );

    xstream.aliasField( "rem:Descritor", RemuneracaoAgentesPoliticos_.class, "Descritor" );

    // Implicit collection: each entry is written directly under the root, with no wrapping
    // Entradas element.
    xstream.addImplicitCollection( RemuneracaoAgentesPoliticos_.class, "Entradas" );

    xstream.aliasField( "gen:AnoExercicio", DescritorContasAnuais_.class, "AnoExercicio" );
    xstream.aliasField( "gen:TipoDocumento", DescritorContasAnuais_.class, "TipoDocumento" );
    xstream.aliasField( "gen:Entidade", DescritorContasAnuais_.class, "Entidade" );
    xstream.aliasField( "gen:Municipio", DescritorContasAnuais_.class, "Municipio" );
    xstream.aliasField( "gen:DataCriacaoXML", DescritorContasAnuais_.class, "DataCriacaoXML" );
    xstream.aliasField( "gen:AnoReferencia", DescritorContasAnuais_.class, "AnoReferencia" );

    xstream.alias( "rem:Remuneracao", Remuneracao_.class );
    xstream.aliasField( "rem:CPF", Remuneracao_.class, "CPF" );
    xstream.aliasField( "rem:Cargo", Remuneracao_.class, "Cargo" );
    xstream.aliasField( "rem:RemuneracaoMensal", Remuneracao_.class, "RemuneracaoMensal" );

    xstream.addImplicitCollection( Remuneracao_.class, "Entradas" );

    xstream.alias( "rem:RemuneracaoMensal", RemuneracaoMensal_.class );
    xstream.aliasField( "rem:MesRemuneracao", RemuneracaoMensal_.class, "MesRemuneracao" );
    xstream.aliasField( "rem:SemRemuneracao", RemuneracaoMensal_.class, "SemRemuneracao" );
    xstream.aliasField( "rem:ValoresRemuneracao", RemuneracaoMensal_.class, "ValoresRemuneracao" );

    xstream.aliasField( "rem:RemuneracaoBruta", ValoresRemuneracao_.class, "RemuneracaoBruta" );
    xstream.aliasField( "rem:DeducoesFalta", ValoresRemuneracao_.class, "DeducoesFalta" );
    xstream.aliasField( "rem:OutrasDeducoes", ValoresRemuneracao_.class, "OutrasDeducoes" );
    xstream.aliasField( "rem:RemuneracaoLiquida", ValoresRemuneracao_.class, "RemuneracaoLiquida" );
  }

  /**
   * No validation, report or month choice is offered for this export.
   */
  public boolean suportaValidar()
  {
    return false;
  }

  public boolean suportaRelatorio()
  {
    return false;
  }

  public boolean suportaMes()
  {
    return false;
  }
  private Acesso acesso;
  private boolean complemento;

  public ExportarRemuneracaoAgentesPoliticos( Acesso acesso, boolean complemento )
  {
    this.acesso = acesso;
    this.complemento = complemento;
  }

  public void exportar()
  {
    // Esse tipo de exportação suporta só dezembro.
    mes = 12;

    // Keyed by the current exercise; DataCriacaoXML is stamped with the moment of export.
    RemuneracaoAgentesPoliticos_ remuneracoes = new RemuneracaoAgentesPoliticos_( Global.exercicio );
    remuneracoes.getDescritor().DataCriacaoXML = Util.parseDateToXML( new Date() );

    String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
    Vector v = acesso.getMatrizPura( sql );
    // Takes the first row only; if the body is missing from CONTABIL_ORGAO, get(0) throws before
    // anything is written.
    Object[] l = (Object[]) v.get( 0 );

    log.setAndamento( "Exportando remunerações..." );

    remuneracoes.getDescritor().Entidade = Util.extrairInteiro( l[0] );
    remuneracoes.getDescritor().Municipio = Util.extrairInteiro( l[1] );
    remuneracoes.getDescritor().AnoExercicio = Util.getAno( new Date() );
    // The data refers to the previous year, e.g. exercise 2024 gives AnoReferencia 2023, while
    // AnoExercicio is the calendar year of export.
    remuneracoes.getDescritor().AnoReferencia = Global.exercicio - 1;
    remuneracoes.getDescritor().TipoDocumento = complemento ? "Complemento de Remuneração de Agentes Políticos" : "Remuneração de Agentes Políticos";

    // No complemento, os dados são informados num diálogo e gravados num exercício temporário.
    Integer id_temporario;
    if( complemento )
    {
      // For exercise 2024 this gives 92023, the id the query below reads from.
      id_temporario = 90000 + Global.exercicio - 1;
      DlgRemuneracaoAgentePolitico dlg = new DlgRemuneracaoAgentePolitico( null, acesso, null, null, id_temporario );
      dlg.setVisible( true );
    }
    else
    {
      id_temporario = null;
    }

    // Ordering by CPF, then post, then month lets the loop group consecutive rows; without it the
    // same agent would produce several Remuneracao_ entries.
    sql = "select CPF, MES, SEM_REMUNERACAO, VL_REMUNERACAO_BRUTA, VL_DEDUCOES_FALTA, VL_OUTRAS_DEDUCOES, VL_REMUNERACAO_LIQUIDA, CARGO from CONTABIL_SYRIRIA_RAP"
            + " where ID_EXERCICIO = " + (id_temporario != null ? id_temporario : Global.exercicio - 1)
            + " and ID_ORGAO = " + Util.quotarStr( Global.Orgao.id )
            + "\norder by CPF, CARGO, MES";

    try
    {
      EddyConnection c = acesso.novaTransacao();
      try
      {
        ResultSet rs = c.createEddyStatement().executeQuery( sql );
        String cpf = null;
        Integer cargo = null;
        Remuneracao_ remuneracao = null;
        while( rs.next() )
        {
          String cpfNew = rs.getString( "CPF" );
          int cargoNew = rs.getInt( "CARGO" );
          // A new group starts on the first row or when CPF or post changes; cargo is only null
          // before the first row, and the cpf == null test short-circuits before it would be
          // unboxed.
          if( cpf == null || !cpf.equals( cpfNew ) || cargo != cargoNew )
          {
            remuneracao = new Remuneracao_();
            remuneracao.setCPF( cpfNew );
            remuneracao.setCargo( cargoNew );
            remuneracoes.getEntradas().add( remuneracao );
            cpf = cpfNew;
            cargo = cargoNew;
          }

          RemuneracaoMensal_ remuneracaoMensal = new RemuneracaoMensal_();

          remuneracaoMensal.setMesRemuneracao( rs.getInt( "MES" ) );
          Object semRemuneracao = rs.getObject( "SEM_REMUNERACAO" );
          // A non-null flag marks a month without pay, so the values object is set to null and
          // only the flag text is written.
          if( semRemuneracao != null )
          {
            remuneracaoMensal.setSemRemuneracao( semRemuneracao.toString() );
            remuneracaoMensal.setValoresRemuneracao( null );
          }
          else
          {
            remuneracaoMensal.getValoresRemuneracao().setDeducoesFalta( Util.extrairDouble( rs.getObject( "VL_DEDUCOES_FALTA" ) ) );
            remuneracaoMensal.getValoresRemuneracao().setOutrasDeducoes( Util.extrairDouble( rs.getObject( "VL_OUTRAS_DEDUCOES" ) ) );
            remuneracaoMensal.getValoresRemuneracao().setRemuneracaoBruta( Util.extrairDouble( rs.getObject( "VL_REMUNERACAO_BRUTA" ) ) );
            remuneracaoMensal.getValoresRemuneracao().setRemuneracaoLiquida( Util.extrairDouble( rs.getObject( "VL_REMUNERACAO_LIQUIDA" ) ) ); 
              remuneracaoMensal.setSemRemuneracao(null);
              // A month with all four amounts zero is skipped by continue and never added to the
              // group.
              if ((remuneracaoMensal.getValoresRemuneracao().getDeducoesFalta() == 0) &&
                  (remuneracaoMensal.getValoresRemuneracao().getOutrasDeducoes() == 0) && 
                  (remuneracaoMensal.getValoresRemuneracao().getRemuneracaoBruta() == 0) &&
                  (remuneracaoMensal.getValoresRemuneracao().getRemuneracaoLiquida() == 0)){
                  continue;
                  
              }
              else if (remuneracaoMensal.getValoresRemuneracao().getRemuneracaoBruta() <= 0) {
                  log.addLogItem("Remuneração de Agentes Políticos", "O valor da Remuneração Bruta deve ser maior que zero.",  "CPF: " + cpf, TipoItemLog.Critico);
          }
              

          }

          // remuneracao is never null here because the first row always opens a group.
          remuneracao.getEntradas().add( remuneracaoMensal );
        }
        // Limpar os agentes políticos do intervalo
        if( id_temporario != null )
        {
          // Runs only in complement mode, removing the temporary rows after they are read; this
          // commit is the transaction's only one.
          sql = "delete from CONTABIL_SYRIRIA_RAP where ID_EXERCICIO = " + (id_temporario != null ? id_temporario : Global.exercicio) + " and ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
          c.createEddyStatement().executeUpdate( sql );
          c.commit();
        }
      }
      finally
      {
        // Closed whether reading succeeds or not; the XML is written only after the connection is
        // released.
        c.close();
      }

      log.setAndamento( "Salvando XML..." );
      XStream x = new XStream();
      prepararXStream( x );
      // The header declares ISO-8859-1, matching the encoding used for the bytes below.
      String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + x.toXML( remuneracoes );
      // Strips every U+0081 character from the text before encoding.
      xml = xml.replaceAll( "\\x81", "" );
      // Characters with no ISO-8859-1 form are replaced by '?' in this conversion.
      byte[] xmlbytes = xml.getBytes( "ISO-8859-1" );
      xml = null;
      FileOutputStream os = new FileOutputStream( caminho );
      try
      {
        os.write( xmlbytes );
      }
      finally
      {
        os.close();
      }
    }
    catch( Exception ex )
    {
      // Any failure, including SQL and file errors, ends here with a message; nothing is rethrown
      // to the caller.
      Util.erro( "Falha ao exportar Remuneração de Agentes Políticos.", ex );
    }
  }

  /**
   * Label shown for the export, e.g. exercise 2024 in complement mode gives Complemento de
   * Remuneração de Agentes Políticos (ver. 2024A).
   */
  public String getDescricao()
  {
    return complemento
            ? "Complemento de Remuneração de Agentes Políticos (ver. " + Global.exercicio + "A)"
            : "Remuneração de Agentes Políticos (ver. " + Global.exercicio + "A)";
  }
}
