/*
 * Builds an XML file of the public service concession and permission contracts for the year before
 * the current exercise, and writes it to the inherited output path. exportar first fills the
 * descriptor from the organ's row. It then reads the organ's contracts joined with their
 * suppliers, skips rows with a bad number or CNPJ, and maps the rest into Contrato_ and
 * ContratoInicial_ objects. A modal DlgConferenciaContrato lets the user uncheck contracts,
 * trimming the same entries list in place. The result is serialized with an XStream set up by
 * prepararXStream and written as ISO-8859-1 bytes.
 */
package syriria.contasanuais.contratosconcessao;

import syriria.ExportarSyririaAbstrato;
import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;
import syriria.contasanuais.contratosconcessao.xml.ContratoInicial_;
import syriria.contasanuais.contratosconcessao.xml.Contrato_;
import syriria.contasanuais.contratosconcessao.xml.ContratosConcessao_;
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

public class ExportarContratosConcessao extends ExportarSyririaAbstrato{

    /**
     * Used both for the organ lookup and to open the transaction the contracts are read through.
     */
    private Acesso acesso;
    
    public ExportarContratosConcessao(Acesso acesso) {
        this.acesso = acesso;
    }
    
    /**
     * Must be applied before toXML: it turns the underscore field names into the prefixed XML
     * names. For example, xmlns_cont becomes the attribute xmlns:cont, and NumContrato becomes the
     * element cont:NumContrato.
     */
    public static void prepararXStream(XStream xstream) {
        xstream.useAttributeFor("xmlns_cont", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);
        xstream.aliasAttribute("xmlns:cont", "xmlns_cont");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        // Converts the Attribute-typed fields marked above so their values are written as XML
        // attributes.
        xstream.registerConverter(new AttributeConverter());

        xstream.aliasField("cont:Descritor", ContratosConcessao_.class, "Descritor");
        xstream.aliasField("gen:AnoExercicio", DescritorContasAnuais_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", DescritorContasAnuais_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", DescritorContasAnuais_.class, "Entidade");
        xstream.aliasField("gen:Municipio", DescritorContasAnuais_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", DescritorContasAnuais_.class, "DataCriacaoXML");
        xstream.aliasField("gen:AnoReferencia", DescritorContasAnuais_.class, "AnoReferencia");

        xstream.alias("cont:ContratosConcessao", ContratosConcessao_.class);
        xstream.alias("cont:Contrato", Contrato_.class);
        xstream.aliasField("cont:NumContrato", Contrato_.class, "NumContrato");
        xstream.aliasField("cont:DataAssinatura", Contrato_.class, "DataAssinatura");
        xstream.aliasField("cont:ContratoInicial", Contrato_.class, "ContratoInicial");
        xstream.aliasField("cont:AlteracaoContrato", Contrato_.class, "AlteracaoContrato");
        xstream.aliasField("cont:TipoContrato", ContratoInicial_.class, "TipoContrato");
        xstream.aliasField("cont:NomeContratado", ContratoInicial_.class, "NomeContratado");
        xstream.aliasField("cont:CNPJContratado", ContratoInicial_.class, "CNPJContratado");
        xstream.aliasField("cont:Objeto", ContratoInicial_.class, "Objeto");
        xstream.aliasField("cont:Valor", ContratoInicial_.class, "Valor");
        xstream.aliasField("cont:DataIniVigencia", ContratoInicial_.class, "DataIniVigencia");
        xstream.aliasField("cont:DataFimVigencia", ContratoInicial_.class, "DataFimVigencia");
        xstream.aliasField("cont:DataRescisao", ContratoInicial_.class, "DataRescisao");
        // Writes each entry of Entradas directly under the root element, with no wrapping
        // collection element.
        xstream.addImplicitCollection(ContratosConcessao_.class, "Entradas");

    }
    
    /**
     * This export offers no validation; the report and month options below are likewise answered
     * with false.
     */
    public boolean suportaValidar() {
        return false;
    }
    
    public boolean suportaRelatorio() {
        return false;
    }

    public boolean suportaMes() {
        return false;
    }
    
    @Override
    public void exportar() {
        log.setAndamento("Exportando contratos...");

        XStream x = new XStream();
        prepararXStream(x);        
        ContratosConcessao_ cont = new ContratosConcessao_(Global.exercicio);
        cont.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());

        // Takes the first row for the current organ; with no row, v.get(0) throws here, before the
        // try, so the error leaves exportar instead of reaching Util.erro.
        String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector v = acesso.getMatrizPura(sql);
        Object[] l = (Object[]) v.get(0);
        cont.getDescritor().Entidade = Util.extrairInteiro(l[0]);
        cont.getDescritor().Municipio = Util.extrairInteiro(l[1]);
        // The reference year is the exercise minus one (exercise N gives N-1), while AnoExercicio
        // comes from the system clock, not from Global.exercicio.
        cont.getDescritor().AnoReferencia = Global.exercicio - 1;
        cont.getDescritor().AnoExercicio = Util.getAno(new Date());
        cont.getDescritor().TipoDocumento = "Relação de Contratos de Concessão e Permissão de Serviço Público";
        
        // TIPO < 2 keeps only types 0 and 1. The year filter keeps every contract started in the
        // reference year or any earlier year, so there is no lower bound.
        sql = "select C.TIPO, C.ID_CONTRATO, F.CPF_CNPJ, F.NOME, C.DT_INICIO," +
                " C.DT_TERMINO, C.OBJETO, C.VALOR from CONTABIL_CONTRATO C\n" +
                "inner join FORNECEDOR F on F.ID_FORNECEDOR = C.ID_FORNECEDOR and F.ID_ORGAO = C.ID_ORGAO\n" +
                "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                " and TIPO < 2 /* 2 = outros */\n" +
                "and extract(YEAR from C.DT_INICIO) <= " + (Global.exercicio - 1);


        try {            
            // The connection is closed in the inner finally, whether the query, the dialog or the
            // save fails.
            EddyConnection c = acesso.novaTransacao();
            try {
                ResultSet rs = c.createEddyStatement().executeQuery(sql);                                
                while (rs.next()) {
                    Contrato_ contrato = new Contrato_();

                    String id_contrato = rs.getString("ID_CONTRATO");
                    contrato.setNumContrato(id_contrato);
                    // The start date serves as both the signing date and, below, the start of
                    // validity.
                    contrato.setDataAssinatura(rs.getDate("DT_INICIO"));
                    
                    // The number must be 1 to 60 letters, digits, hyphens, slashes or underscores;
                    // otherwise a critical log entry is written and the row is skipped.
                    if (!Util.gramaticaConfere("[A-Za-z0-9\\-/_]{1,60}", id_contrato)) {
                        log.addLogItem("Contrato", "Número do Contratado inválido. Contrato ignorado.", "Contrato: " + Util.mascarar("####/####", contrato.getNumContrato()), TipoItemLog.Critico);
                        continue;
                    }

                    ContratoInicial_ contratoInicial = new ContratoInicial_();
                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    // A CNPJ that fails cgcValido, or that parses to zero, skips the row with a
                    // critical log entry. The Long parse only runs after cgcValido passes.
                    if (!Util.cgcValido(cpf_cnpj) || new Long(cpf_cnpj).equals(0l)) {
                        log.addLogItem("Contrato", "CNPJ do Contratado inválido. Contrato ignorado.", "Contrato: " + Util.mascarar("####/####", contrato.getNumContrato()), TipoItemLog.Critico);
                        continue;
                    }
                    contratoInicial.setCNPJContratado(cpf_cnpj);
                    contratoInicial.setDataFimVigencia(rs.getDate("DT_TERMINO"));
                    contratoInicial.setDataIniVigencia(rs.getDate("DT_INICIO"));
                    contratoInicial.setDataRescisao(null);
                    contratoInicial.setNomeContratado(rs.getString("NOME"));
                    String objeto = rs.getString("OBJETO");
                    // A missing or empty object gets a fixed text. Longer ones are cut to their
                    // first 300 characters, so a 450-character object keeps characters 0 to 299.
                    if (objeto == null || objeto.length() == 0)
                        objeto = "Contrato sem objeto.";
                    if (objeto.length() > 300)
                        objeto = objeto.substring(0, 300);
                    contratoInicial.setObjeto(objeto);
                    contratoInicial.setValor(rs.getDouble("VALOR"));
                    
                    // TIPO 0 maps to 11; any other value, which the query limits to 1, maps to 12.
                    switch (rs.getInt("TIPO")) {
                        case 0 : contratoInicial.setTipoContrato(11); break;
                        default : contratoInicial.setTipoContrato(12); break;
                    }
                    
                    contrato.setContratoInicial(contratoInicial);
                    cont.getEntradas().add(contrato);
                }
                 
                log.setAndamento("Aguardando conferência...");
                // Blocks until the dialog closes; the dialog edits cont.getEntradas() in place, so
                // only checked contracts reach the XML.
                DlgConferenciaContrato dlgConferenciaContrato = new DlgConferenciaContrato(null, cont.getEntradas());
                dlgConferenciaContrato.setVisible(true);
                log.setAndamento("Salvando XML...");
                
                // The declared encoding matches the getBytes charset used below.
                String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + x.toXML(cont);
                // Strips every U+0081 character from the text before it is encoded.
                xml = xml.replaceAll("\\x81", "");
                try {
                    byte[] xmlbytes = xml.getBytes("ISO-8859-1");
                    xml = null;
                    // caminho is the output path inherited from the base class; an existing file
                    // is overwritten.
                    FileOutputStream os = new FileOutputStream(caminho);
                    try {
                        os.write(xmlbytes);
                    } finally {
                        os.close();
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao salvar.", ex);
                }
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao exportar.", ex);
        }
    }

    @Override
    public String getDescricao() {
        // Exercise N yields "Concessão de contratos (ver. NA)".
        return "Concessão de contratos " + "(ver. " + Global.exercicio + "A)";
    }

}
