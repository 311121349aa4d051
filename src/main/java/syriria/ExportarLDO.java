/*
 * Builds the municipal LDO planning document as XML and writes it to the export path, in either
 * the initial or the updated variant. exportar drives the whole process. It fills the descriptor,
 * then, unless a negative declaration is requested, finds the PPA covering the current exercise
 * and stores it in id_ppa, which exportarMetasFiscais and exportarProgramasPriorizados both query
 * by. exportarProgramasPriorizados also counts programs into quantidadeProgramas, which
 * exportarSumarioLDO then copies, so it must run first. prepararXStream maps the model classes to
 * element and attribute names and adds a custom converter for the prioritized program list.
 */
package syriria;

import syriria.ppl.xml.AcaoGoverno_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;
import syriria.ppl.xml.Descritor_;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.LegislacaoMunicipal_;
import syriria.ppl.xml.ProgramaContinuadoAnual_;
import syriria.ppl.xml.ProgramaNaoContinuado_;
import syriria.ppl.xml.ldo.Acao_;
import syriria.ppl.xml.ldo.CodigoPrograma_;
import syriria.ppl.xml.ldo.ExecucaoAcaoLDO_;
import syriria.ppl.xml.ldo.LDO_;
import syriria.ppl.xml.ldo.ListaProgramasPriorizados_;
import syriria.ppl.xml.ldo.MetasFiscais_;
import syriria.ppl.xml.ldo.SumarioLDO_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import relatorio.reo.RptREO_AnexoV_2010;
import relatorio.reo.RptREO_AnexoV_2018;
import relatorio.reo.RptREO_AnexoV_diario_2019;

public class ExportarLDO extends ExportarSyririaAbstrato
{

    /**
     * Id of the PPA whose four years include Global.exercicio, set in exportar. If that lookup
     * fails it keeps its earlier value, which is 0 on a fresh instance.
     */
    private int id_ppa;
    private Acesso acesso;
    private XStream xstream;
    /**
     * Sorted content list published by getEntradas. Only the non-negative path of exportar assigns
     * it, so it stays null until that path has run.
     */
    private List entradas;
    /**
     * Picks the updated variant: root alias, document type, month in the descriptor, the source of
     * the legislation number, and how the primary result is obtained.
     */
    private boolean atualizado;
    private boolean declaracaoNegativa;
    /**
     * Reset at the start of exportar, so exporting twice on one instance does not add up counts
     * from both runs.
     */
    private int quantidadeProgramas;

    /**
     * id_ppa and xstream are not set here; exportar fills both before any section is built.
     */
    public ExportarLDO(Acesso acesso, boolean atualizado, boolean declaracaoNegativa)
    {
        this.acesso = acesso;
        this.atualizado = atualizado;
        this.declaracaoNegativa = declaracaoNegativa;
    }

    /**
     * Builds one MetasFiscais_ from sums over PPA_DEMONSTRATIVO for id_ppa and the current
     * exercise, then adds it to the given content list. Each zero value logs an attention item but
     * does not stop the export.
     */
    private void exportarMetasFiscais(List<CadastroSyriria> entradas)
    {
        try
        {
            MetasFiscais_ mf = new MetasFiscais_();

            //METAS
            String sql = "select sum(VALOR1) from PPA_DEMONSTRATIVO where upper(DESCRICAO) like '%DESPESA TOTAL%' and TIPO = 'D01' and ID_PPA = " + id_ppa + " and EXERCICIO = " + Global.exercicio;
            // An aggregate without GROUP BY always yields one row, so next is not checked. With no
            // matching rows SUM is SQL NULL, which getDouble reads as 0.0, so missing and zero
            // rows both trigger the log below.
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            rs.next();
            mf.setMetasDespesasAnuais(rs.getDouble(1));
            if (rs.getDouble(1) == 0.0)
                log.addLogItem("Mestas Fiscais", "Metas Previstas: 'Despesa Total' não preenchido.", "Demonstrativo I - PPA", TipoItemLog.Atencao);
            rs.getStatement().close();

            sql = "select sum(VALOR1) from PPA_DEMONSTRATIVO where upper(DESCRICAO) like '%RECEITA TOTAL%' and TIPO = 'D01' and ID_PPA = " + id_ppa + " and EXERCICIO = " + Global.exercicio;
            rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            rs.next();
            mf.setMetasReceitasAnuais(rs.getDouble(1));
            if (rs.getDouble(1) == 0.0)
                log.addLogItem("Mestas Fiscais", "Metas Previstas: 'Receita Total' não preenchido.", "Demonstrativo I - PPA", TipoItemLog.Atencao);
            rs.getStatement().close();

            // Neither debt query filters on TIPO = 'D01', so it sums matches from every
            // demonstrative type. The description must contain VIDA, MONTANTE and FLUTUANTE (or
            // FUNDADA) in any order, compared in upper case.
            sql = "select sum(VALOR1) from PPA_DEMONSTRATIVO where upper(descricao) like '%VIDA%' and upper(descricao) like '%MONTANTE%' and upper(descricao) like '%FLUTUANTE%' and ID_PPA = " + id_ppa + " and EXERCICIO = " + Global.exercicio;
            rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            rs.next();
            mf.setMontanteDaDividaFlutuante(rs.getDouble(1));
            if (rs.getDouble(1) == 0.0)
                log.addLogItem("Mestas Fiscais", "Metas Previstas: 'Montante da Dívida Flutuante' não preenchido.", "Demonstrativo I - PPA", TipoItemLog.Atencao);
            rs.getStatement().close();

            sql = "select sum(VALOR1) from PPA_DEMONSTRATIVO where upper(descricao) like '%VIDA%' and upper(descricao) like '%MONTANTE%' and upper(descricao) like '%FUNDADA%' and ID_PPA = " + id_ppa + " and EXERCICIO = " + Global.exercicio;
            rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            rs.next();
            mf.setMontanteDaDividaFundada(rs.getDouble(1));
            if (rs.getDouble(1) == 0.0)
                log.addLogItem("Mestas Fiscais", "Metas Previstas: 'Montante da Dívida Fundada' não preenchido.", "Demonstrativo I - PPA", TipoItemLog.Atencao);
            rs.getStatement().close();

            sql = "select sum(VALOR1) from PPA_DEMONSTRATIVO where upper(DESCRICAO) like '%RESULTADO NOMINAL%' and TIPO = 'D01' and ID_PPA = " + id_ppa + " and EXERCICIO = " + Global.exercicio;
            rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            rs.next();
            mf.setResultadoNominal(rs.getDouble(1));
            if (rs.getDouble(1) == 0.0)
                log.addLogItem("Mestas Fiscais", "Metas Previstas: 'Resultado Nominal' não preenchido.", "Demonstrativo I - PPA", TipoItemLog.Atencao);
            rs.getStatement().close();

            // In the updated variant the primary result comes from the REO Anexo V report rather
            // than from the demonstrative table.
            if (atualizado)
            {
                int bim, bim1, bim2;
                // The month picks the three period arguments passed to the report: mes 4 gives
                // 3,3,4 and mes 8 gives 5,7,8. Any other month, 12 included, falls through to
                // 7,11,12.
                if (mes == 4)
                {
                    bim = 3;
                    bim1 = 3;
                    bim2 = 4;
                }
                else if (mes == 8)
                {
                    bim = 5;
                    bim1 = 7;
                    bim2 = 8;
                }
                else
                {
                    bim = 7;
                    bim1 = 11;
                    bim2 = 12;
                }

                // Builds a comma-separated list of every organ id except 070000, each passed
                // through Util.quotarStr and taken in ID_ORGAO order, for the report's organ
                // filter argument.
                String orgaos = "";
                String sqlOrgao = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO \n"
                               + "WHERE ID_ORGAO <> '070000'\n"
                               + "ORDER BY ID_ORGAO";

                EddyDataSource.Query qry = acesso.newQuery(sqlOrgao);
                while (qry.next())
                {
                    if (!orgaos.equals(""))
                        orgaos += ", ";
                    orgaos += Util.quotarStr(qry.getString("ID_ORGAO"));
                }

                // The report class follows the exercise: 2019 or later uses the daily 2019 report,
                // exactly 2018 uses the 2018 report, and any earlier year uses the 2010 layout.
                if(Global.exercicio >= 2019)
                {
                    //Chama o relatório de 2019 no modo que apenas retorna o resultado primário.
                    RptREO_AnexoV_diario_2019 relatorio2019 =  new RptREO_AnexoV_diario_2019(
                        null, 
                        acesso, 
                        false,
                        bim, 
                        bim1, 
                        bim2,
                        "",
                        orgaos
                    );
                    relatorio2019.setRetornarRpLDO(true);
                    relatorio2019.setPublica(false);
                    // getResultadoPrimario is read only after exibirRelatorio has run on this
                    // instance.
                    relatorio2019.exibirRelatorio();

                    mf.setResultadoPrimario(relatorio2019.getResultadoPrimario());                    
                }
                else if (Global.exercicio == 2018)
                {
                    //Chama o relatório de 2018 no modo que apenas retorna o resultado primário.
                    RptREO_AnexoV_2018 relatorio2018 =  new RptREO_AnexoV_2018(
                        null, 
                        acesso, 
                        false,
                        bim, 
                        bim1, 
                        bim2,
                        "",
                        orgaos
                    );
                    relatorio2018.setRetornarRpLDO(true);
                    relatorio2018.setPublica(false);
                    relatorio2018.exibirRelatorio();

                    mf.setResultadoPrimario(relatorio2018.getResultadoPrimario());                    
                }
                else
                {
                    //Chama o relatório de 2010 no modo que apenas retorna o resultado primário.
                    RptREO_AnexoV_2010 relatorio2010 =  new RptREO_AnexoV_2010(
                        null, 
                        acesso, 
                        false,
                        bim, 
                        bim1, 
                        bim2,
                        "",
                        orgaos
                    );
                    relatorio2010.setRetornarRpLDO(true);
                    relatorio2010.setPublica(false);
                    relatorio2010.exibirRelatorio();

                    mf.setResultadoPrimario(relatorio2010.getResultadoPrimario());                    
                }
            }
            else
            {
                // The prefix 'RESULTADO PRIM' matches the description whatever follows it.
                sql = "select sum(VALOR1) from PPA_DEMONSTRATIVO where upper(DESCRICAO) like '%RESULTADO PRIM%' and TIPO = 'D01' and ID_PPA = " + id_ppa + " and EXERCICIO = " + Global.exercicio;
                rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
                rs.next();
                if (rs.getDouble(1) == 0.0)
                    log.addLogItem("Mestas Fiscais", "Metas Previstas: 'Resultado Primário' não preenchido.", "Demonstrativo I - PPA", TipoItemLog.Atencao);
                mf.setResultadoPrimario((rs.getDouble(1)));
                rs.getStatement().close();
            }
            
            // This is the parameter list passed by exportar, which shadows the entradas field; the
            // field itself is not changed here.
            entradas.add(mf);
        }
        catch (SQLException ex)
        {
            // Wrapped as unchecked; exportar's own catch wraps it once more.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Only meaningful after exportarProgramasPriorizados has counted the programs for this run.
     */
    private void exportarSumarioLDO(SumarioLDO_ sumario)
    {
        sumario.setQuantidadeProgramas(quantidadeProgramas);
    }

    /**
     * Steps run in order: descriptor, then either a negative declaration or legislation, fiscal
     * goals, prioritized programs, summary, sort and commit, then XML serialization to caminho.
     */
    public void exportar()
    {
        this.quantidadeProgramas = 0;
        // A new XStream on each call. It is prepared again with prepararParaExportar true just
        // before serialization.
        xstream = new XStream();
        prepararXStream(xstream, false, atualizado);
        LDO_ ldo = new LDO_(Global.exercicio, atualizado);
        ldo.getDescritor().AnoExercicio = Global.exercicio;
        ldo.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());

        if (atualizado)
        {
            ldo.getDescritor().MesExercicio = mes;
        }
        //Criar o descritor e o arquivo começam aqui
        String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Entidade takes ID_TRIBUNAL and Municipio takes ID_SIAFI from the current organ's row.
        // This runs before the try block, so if the row is missing the exception from get(0)
        // propagates unwrapped.
        Vector matriz = acesso.getMatrizPura(sql);
        Object[] linha = (Object[]) matriz.get(0);
        ldo.getDescritor().Entidade = Util.extrairInteiro(linha[0]);
        ldo.getDescritor().Municipio = Util.extrairInteiro(linha[1]);
        ldo.getDescritor().TipoDocumento = atualizado ? "PLAN-LDO-ATUALIZADA" : "PLAN-LDO-INICIAL";
        matriz = null;

        try
        {
            // By default XStream writes nothing for null fields, so this document holds only the
            // descriptor and the declaration text.
            if (declaracaoNegativa)
            {
                ldo.setDeclaracaoNegativa("Nenhum dado a declarar");
                ldo.setLegislacao(null);
                ldo.setSumarioLDO(null);
                ldo.setLDOConteudo(null);
            }
            else
            {
                // Matches a PPA if any of its four years equals the exercise, and takes the first
                // row returned. On failure Util.erro reports the problem and id_ppa is left as it
                // was.
                sql = "SELECT ID_PPA FROM PPA WHERE ANO1 = " + Global.exercicio + " OR ANO2 = " + Global.exercicio + " OR ANO3 = " + Global.exercicio + " OR ANO4 = " + Global.exercicio;
                try
                {
                    id_ppa = Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]);
                }
                catch (Exception e)
                {
                    Util.erro("Verifique o cadastro do PPA relativo ao exercício atual.", e.getMessage());
                }

                sql = "SELECT NUMERO_LEGISLACAO, DATA_PUBLICACAO, DATA_VIGENCIA, MODALIDADE,  TIPO_LEGISLACAO FROM PPA WHERE ID_PPA = " + id_ppa;
                matriz = acesso.getMatrizPura(sql);
                linha = (Object[]) matriz.get(0);

                // The updated variant takes its number from NU_LDO in EXERCICIO, formatted with
                // the mask ####/####. The initial variant uses the PPA's own NUMERO_LEGISLACAO.
                if (atualizado)
                {
                    String sqlAtualizada = "SELECT NU_LDO, DT_LDO\n" +
                            "FROM EXERCICIO\n" + 
                            "WHERE ID_EXERCICIO = " + Global.exercicio;
         
                    Vector matrizLdo = acesso.getMatrizPura(sqlAtualizada);
                    Object[] linhaLdo = (Object[]) matrizLdo.get(0);
             
                    ldo.getLegislacao().Numero = Util.mascarar("####/####",Util.extrairStr(linhaLdo[0]));
                }
                else
                    ldo.getLegislacao().Numero = Util.extrairStr(linha[0]);

                // 1 to 20 letters or digits, a slash, then four digits. For example, 123/2021
                // passes, while 123-2021 logs a critical item and the export still continues.
                if (!Util.gramaticaConfere("[A-Za-z0-9]{1,20}/[0-9]{4}", ldo.getLegislacao().Numero))
                    log.addLogItem("LDO", "Número da legislação inválido.", "Legislação: " + ldo.getLegislacao().Numero, TipoItemLog.Critico);
                // Only the first character of TIPO_LEGISLACAO is used as the type. If it is empty,
                // a critical item is logged and the type is left unset.
                if (Util.extrairStr(linha[4]).equals(""))
                    log.addLogItem("LDO", "Nenhum tipo de legislação foi selecionado no LDO.", TipoItemLog.Critico);
                else
                    ldo.getLegislacao().setTipo(Util.extrairStr(linha[4]).charAt(0));

                // Content list taken from the LDO_; this local variable shadows the entradas field
                // until setEntradas is called below.
                List entradas = ldo.getLDOConteudo();
                List<CodigoPrograma_> programas = new ArrayList<CodigoPrograma_>();

                exportarMetasFiscais(entradas);
                // Must run before exportarSumarioLDO, because it fills quantidadeProgramas.
                exportarProgramasPriorizados(programas);

                ListaProgramasPriorizados_ lpp = new ListaProgramasPriorizados_();
                lpp.addAll(programas);
                entradas.add(lpp);

                exportarSumarioLDO(ldo.getSumarioLDO());

                
                // Every item placed in the content list must implement CadastroSyririaOrdenado, or
                // the cast throws ClassCastException; the XML order of MetasFiscais and
                // ListaProgramasPriorizados comes from getOrdem, not from the order they were
                // added.
                Collections.sort(entradas, new Comparator()
                {
                    public int compare(Object o1, Object o2)
                    {
                        return ((CadastroSyririaOrdenado) o1).getOrdem() - ((CadastroSyririaOrdenado) o2).getOrdem();
                    }
                });

                
                // The commit happens only on this path, after every query has run; a negative
                // declaration never commits.
                transacao.commit();
                this.setEntradas(entradas);
            }



            //Salvando XML
            String xml = null;
            log.setAndamento("Salvando XML...");
            // The second call uses prepararParaExportar true; the same aliases are applied again
            // on the same XStream before toXML.
            prepararXStream(xstream, true, atualizado);
            xml = xstream.toXML(ldo);
            xml = xml.replaceAll("\\x81",""); //Retira o caractere de controle 0x81

            // The declaration is prepended by hand and states ISO-8859-1 as the encoding.
            xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + "\n" + xml;
            Util.criarArquivoTexto(caminho, xml);
        }
        catch (Exception ex)
        {
            // Any failure in the block, including the RuntimeExceptions thrown by the section
            // builders, ends up wrapped here.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Static: it only configures the given XStream, so the same mapping can be applied more than
     * once. atualizado decides the root element name and the name of the content field.
     */
    static void prepararXStream(XStream xstream, boolean prepararParaExportar, boolean atualizado)
    {
        // Updated gives root LDOAtualizada with content field LDOConteudoAtualizado; initial gives
        // root LDOInicial and keeps the field's own name.
        if(atualizado)
        {
            xstream.alias("LDOAtualizada", LDO_.class);
            xstream.aliasField("LDOConteudoAtualizado",LDO_.class,"LDOConteudo");
        }
        else
        {
            xstream.alias("LDOInicial", LDO_.class);
        }
        xstream.alias("MetasFiscais", MetasFiscais_.class);
        xstream.alias("Acao", Acao_.class);
        xstream.alias("SumarioLDO", SumarioLDO_.class);
        xstream.alias("Descritor", Descritor_.class);
        // The gen: and aux: prefixes become part of the element names as written. The matching
        // xmlns:gen and xmlns:aux declarations come from the Attribute fields aliased below.
        xstream.aliasField("gen:AnoExercicio", Descritor_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", Descritor_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", Descritor_.class, "Entidade");
        xstream.aliasField("gen:Municipio", Descritor_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", Descritor_.class, "DataCriacaoXML");
        xstream.aliasField("gen:MesExercicio", Descritor_.class, "MesExercicio");
        xstream.alias("Legislacao", LegislacaoMunicipal_.class);
        xstream.aliasField("aux:Numero", LegislacaoMunicipal_.class, "Numero");
        xstream.aliasField("gen:NumeroAcao", AcaoGoverno_.class, "NumeroAcao");
        xstream.aliasField("gen:TipoAcao", AcaoGoverno_.class, "TipoAcao");
        xstream.aliasField("gen:NumeroAcao", AcaoGoverno_.class, "NumeroAcao");
        xstream.aliasField("gen:TipoAcao", AcaoGoverno_.class, "TipoAcao");
        xstream.alias("ExecucaoAcaoLDO", ExecucaoAcaoLDO_.class);
        xstream.aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroExercicio",
            ExecucaoAcaoLDO_.class,
            "ParQuantidadeMetaFisicaValorCustoFinanceiroExercicio");
        xstream.alias("EntidadeOrcamentaria", Entidade_.class);
        xstream.alias("ListaProgramasPriorizados", ListaProgramasPriorizados_.class);
        xstream.aliasField("gen:Orgao", Entidade_.class, "Orgao");
        xstream.aliasField("gen:UO", Entidade_.class, "UO");
        xstream.aliasField("gen:UE", Entidade_.class, "UE");

        // Each IndicadorAnual entry is written directly inside its program element, without a
        // wrapping list element.
        xstream.addImplicitCollection(ProgramaContinuadoAnual_.class, "IndicadorAnual");
        xstream.addImplicitCollection(ProgramaNaoContinuado_.class, "IndicadorAnual");

        // Fields with these names and type Attribute are written as XML attributes, and
        // AttributeConverter supplies their text.
        xstream.useAttributeFor("xmlns", Attribute.class);
        xstream.useAttributeFor("xmlns_aux", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);

        xstream.useAttributeFor("Modalidade", Attribute.class);
        xstream.useAttributeFor("Tipo", Attribute.class);

        // Maps the underscore field names to the colon-qualified attribute names the XML needs,
        // for example xmlns_gen to xmlns:gen.
        xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");
        xstream.registerConverter(new AttributeConverter());
        // Writes the prioritized list as bare children instead of XStream's default collection
        // form.
        xstream.registerConverter(new Converter()
        {

            // Writes one CodigoPrograma child per entry, holding the code as text. For example,
            // codes 0001 and 0002 give two CodigoPrograma children inside
            // ListaProgramasPriorizados.
            public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context)
            {
                ListaProgramasPriorizados_ lpp = (ListaProgramasPriorizados_) value;
                for (CodigoPrograma_ cp : lpp)
                {
                    writer.startNode("CodigoPrograma");
                    writer.setValue(cp.getCodigoPrograma());
                    writer.endNode();
                }
            }

            // Reverses marshal: the text of each child becomes cod. The child element names are
            // not checked.
            public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
            {
                ListaProgramasPriorizados_ lpp = new ListaProgramasPriorizados_();

                while (reader.hasMoreChildren())
                {
                    reader.moveDown();
                    CodigoPrograma_ cp = new CodigoPrograma_();
                    cp.cod = reader.getValue();
                    lpp.add(cp);
                    reader.moveUp();
                }
                return lpp;
            }

            public boolean canConvert(Class type)
            {
                // Exact class match, so subclasses of ListaProgramasPriorizados_ are not handled
                // by this converter.
                return type.equals(ListaProgramasPriorizados_.class);
            }
        });
    }

    /**
     * These capability flags report that this exporter offers no validation, no report and no
     * month selection.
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

    public String getDescricao()
    {
        return "LDO inicial (ver. 2012A)";
    }

    /**
     * Null until exportar has finished its non-negative path.
     */
    public List getEntradas()
    {
        return entradas;
    }

    public void setEntradas(List entradas)
    {
        this.entradas = entradas;
    }

    /**
     * Works out which PPA year column holds the current exercise, then collects the programs
     * marked as prioritized for that year and counts them.
     */
    private void exportarProgramasPriorizados(List<CodigoPrograma_> programas)
    {
        String sql = "select ANO1, ANO2, ANO3, ANO4 from PPA where ID_PPA = " + id_ppa;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String ano = String.valueOf(Global.exercicio);
        String anoidx = null;
        // The matching year column picks the suffix of the PRIORIZADO column. For example, PPA
        // years 2022 to 2025 with exercise 2024 match ANO3, so anoidx is 3 and the query reads
        // PRIORIZADO3; a match on ANO1 reads plain PRIORIZADO.
        if (ano.equals(qry.getString(1)))
        {
            anoidx = "";
        }
        else if (ano.equals(qry.getString(2)))
        {
            anoidx = "2";
        }
        else if (ano.equals(qry.getString(3)))
        {
            anoidx = "3";
        }
        else if (ano.equals(qry.getString(4)))
        {
            anoidx = "4";
        }
        else
        {
            Util.erro("Exercicio não encontrado no PPA.", "");
        }

        // Distinct program ids flagged 'S' for that year, in ascending order.
        sql = "SELECT distinct P.ID_PROGRAMA FROM PPA_PROGRAMA P\n"
            + "WHERE P.ID_PPA = " + id_ppa + " AND P.PRIORIZADO" + anoidx + " = 'S' ORDER BY 1";
        qry = acesso.newQuery(sql);
        while (qry.next())
        {
            CodigoPrograma_ cp = new CodigoPrograma_();
            cp.cod = qry.getString(1);
            programas.add(cp);
            // Incremented once per distinct id; this is the count exportarSumarioLDO writes into
            // the summary.
            quantidadeProgramas++;
        }
        // With no programs a critical item is logged, and the list is still added to the content
        // with no CodigoPrograma children.
        if (quantidadeProgramas == 0)
            log.addLogItem("LDO", "Nenhum programa priorizado foi encontrado.", TipoItemLog.Critico);
    }
}
