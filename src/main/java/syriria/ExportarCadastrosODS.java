/*
 * Builds the ODS planning-register XML for one órgão and exercise year, and, unless only
 * validating, saves it to a file and keeps a compressed copy in the database. exportar reads the
 * órgão's tribunal and SIAFI codes, picks the budget cycle from the year and finds the PPA
 * covering that year. It then calls exportarProgramas, which turns each ProgramaCadastro in ppl
 * into a ProgramaODS with its ODS and meta codes. The result is serialized with an XStream set up
 * by prepararXStream. All database writes share the inherited transacao, which is committed after
 * the archive insert or rolled back on any exception.
 */
package syriria;

import syriria.ppl.xml.Acao_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;
import syriria.ppl.xml.DescritorPlanejamentoODS_;
import syriria.ppl.xml.ProgramaCadastro;
import syriria.ppl.xml.cadastroplanejamento.CadastroODS_;
import syriria.ppl.xml.cadastroplanejamento.Indicador_;
import syriria.ppl.xml.cadastroplanejamento.LeisDecretos_;
import syriria.ppl.xml.cadastroplanejamento.ListMeta;
import syriria.ppl.xml.cadastroplanejamento.MetaODS;
import syriria.ppl.xml.cadastroplanejamento.ODS;
import syriria.ppl.xml.cadastroplanejamento.ProgramaODS;
import syriria.ppl.xml.cadastroplanejamento.Programa_;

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

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Export step for the ODS planning register, driven through the inherited exportar contract and
 * the flags read by the base class (validar, mes, caminho, log, transacao).
 */
public class ExportarCadastrosODS extends ExportarSyririaAbstrato {

    /**
     * Created fresh on each exportar call and configured by prepararXStream before use.
     */
    private XStream xstream;
    /**
     * Mixed selection list: only ProgramaCadastro entries are exported, and a null list makes
     * exportar return without doing anything.
     */
    private List ppl;
    private String id_orgao;
    private String msgAndamento;
    private Acesso acesso;
    /**
     * id_ppa is resolved in exportar before exportarProgramas runs, because every program and ODS
     * query filters on it; id_tribunal copies the descriptor's Entidade.
     */
    private int id_ppa, id_tribunal;
    /**
     * When true, exportar limits laws to those in force by a cut-off month of the current
     * exercise; when false, no date limit is applied.
     */
    private boolean atualizado;
    /**
     * Rebuilt from where_mes on every exportar call, so values from a previous run never carry
     * over.
     */
    private String where_programa = "", where_acao = "", where_indicador = "";

    private final ArrayList<Indicador_> indicadoresArmazenados = new ArrayList<Indicador_>();
    private final ArrayList<String> indicadoresArmazenadosId = new ArrayList<String>();

    private final ArrayList<Programa_> programasArmazenados = new ArrayList<Programa_>();
    private final ArrayList<String> programasArmazenadosId = new ArrayList<String>();

    private final ArrayList<LeisDecretos_> leisArmazenados = new ArrayList<LeisDecretos_>();
    private final ArrayList<String> leisArmazenadosId = new ArrayList<String>();

    private final ArrayList<Acao_> acoesArmazenados = new ArrayList<Acao_>();
    private final ArrayList<String> acoesArmazenadosId = new ArrayList<String>();

    /**
     * Delegates with atualizado false, so the law filters get no date restriction.
     */
    public ExportarCadastrosODS(Acesso acesso, List ppl, String id_orgao) {
        this(acesso, ppl, id_orgao, false);
    }

    public ExportarCadastrosODS(Acesso acesso, List ppl, String id_orgao, boolean atualizado) {
        this.ppl = ppl;
        this.id_orgao = id_orgao;
        this.acesso = acesso;
        this.atualizado = atualizado;
    }

    /**
     * Returns a correlated subquery column that takes the first non-empty value of the given
     * PPA_META column for the outer program, aliased with the column name; for "OBJETIVO" it
     * yields "(select first 1 M2.OBJETIVO ... ) as OBJETIVO". It refers to alias P, so it only
     * works inside a query that aliases PPA_PROGRAMA as P.
     */
    private String getSqlModalidade(String campo) {
        return "(select first 1 M2." + campo + " from PPA_META M2 where M2.ID_PPA = P.ID_PPA and M2.ID_PROGRAMA = P.ID_PROGRAMA and M2." + campo + " <> '') as " + campo;
    }

    /**
     * Reads the program name from the given PPA and throws a RuntimeException when no row matches,
     * rather than returning null.
     */
    private String getNomePrograma(int id_ppa, String id_programa) {
        String sql = "select first 1 nome from PPA_PROGRAMA where ID_PPA = " + id_ppa + " and ID_PROGRAMA = " + Util.quotarStr(id_programa);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            throw new RuntimeException("Programa não encontrado: " + id_programa);
        }
        return qry.getString(1);
    }

    /**
     * Adds one ProgramaODS to entradas per distinct program code found in the current PPA,
     * following the order of ppl. id_ppa must already be set. A program missing from the PPA is
     * logged as critical and skipped, so the export goes on with the rest.
     */
    private void exportarProgramas(CadastroODS_ entradas) throws SQLException {

        // Program codes already written in this call; a code listed twice in ppl or returned in
        // several rows is exported once.
        Set<String> exportados = new HashSet<String>();

        for (Object obj : ppl) {
            if (obj instanceof ProgramaCadastro) {
                ProgramaCadastro prog = (ProgramaCadastro) obj;
                // Looks the selected program up by code within the current PPA; distinct collapses
                // repeated rows.
                String sql = "SELECT distinct P.ID_PROGRAMA, null, " + getSqlModalidade("JUSTIFICA") + ", null, " + getSqlModalidade("OBJETIVO") + ", null,"
                        + "P.CLASSIFICACAO FROM PPA_PROGRAMA P\n"
                        + "WHERE P.ID_PROGRAMA = " + Util.quotarStr(prog.getCodigoPrograma())
                        + " and P.ID_PPA = " + id_ppa;

                System.out.println(sql);
                Vector vProg = acesso.getMatrizPura(sql);
                log.setAndamento("Exportando programa(s)...");
                // No rows means the code is not in this PPA; the critical log item records it and
                // nothing is added for it.
                if (vProg.isEmpty()) {
                    log.addLogItem("Cadastro do programa", "Programa não encontrado no PPA.", "Programa: " + prog.getCodigoPrograma(), TipoItemLog.Critico);
                } else {
                    for (int i = 0; i < vProg.size(); i++) {
                        Object l[] = (Object[]) vProg.get(i);
                        String numProg = Util.extrairStr(l[0]);

                        if (!exportados.contains(numProg)) {
                            exportados.add(numProg);

                            ProgramaODS programa = new ProgramaODS();
                            programa.setNumeroPrograma(numProg);

                            // Filled with one ODS per distinct ODS reached through the program's
                            // meta links; each row gives the ODS code and the internal id used for
                            // the metas query.
                            List<ODS> ods = new ArrayList<ODS>();
                            String sqlOds = "select distinct o.cod_ods, o.id\n"
                                    + "from ppa_programa_ods po \n"
                                    + "inner join ppa_meta_ods m on m.id = po.id_meta \n"
                                    + "inner join ppa_ods o on o.id = m.id_ods\n"
                                    + "where po.id_ppa = " + id_ppa + " and po.id_programa = " + numProg;
                            ResultSet rs = acesso.getQuery(sqlOds);

                            while (rs.next()) {

                                // A new ListMeta for each ODS, so meta codes of one ODS never leak
                                // into the next.
                                ListMeta metas = new ListMeta();

                                ODS o = new ODS();
                                o.setCodigoODS(rs.getInt("cod_ods"));

                                // For each ODS, the codes of its metas linked to this program are
                                // loaded into a ListMeta, which the custom converter writes as
                                // repeated CodigoMeta elements.
                                String sqlMetas = "select distinct m.cod_meta_ods as cod_meta_ods from ppa_meta_ods m \n"
                                        + "inner join ppa_programa_ods po on po.id_meta = m.id\n"
                                        + "where m.id_ods = " + rs.getInt("id")
                                        + " and po.id_ppa = " + id_ppa + " and po.id_programa = " + numProg;

                                ResultSet rsMetas = acesso.getQuery(sqlMetas);

                                while (rsMetas.next()) {
                                    MetaODS m = new MetaODS();
                                    m.setCodigoMeta(rsMetas.getInt("cod_meta_ods"));
                                    metas.add(m);
                                }

                                o.setMetas(metas);

                                ods.add(o);

                            }
                            
                            // A program with no linked ODS gets the not-linked marker set to an
                            // empty string instead of an ods list, so only one of the two is
                            // filled for each program.
                            if (ods.isEmpty()){
                                programa.setNaoAtreladoODS(new String());   
                            }
                           
                            
                            else{
                                programa.setOds(ods);
                            }
                            
                            
                            

                            // Appends to the same list that exportar set on the CadastroODS_
                            // before calling this method.
                            entradas.getEntradas().add(programa);

                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the whole export in a fixed order: build the law filters, fill the descriptor, resolve
     * the PPA, add the programs, serialize, and then, unless validating, write the file, archive
     * it and commit.
     */
    @Override
    public void exportar() {
        if (ppl == null) {
            return;
        }
        String where_mes = "";
        // Picks the cut-off month from mes in steps of four: mes 6 with atualizado gives laws in
        // force by August of the exercise year or in any earlier year. Every branch ends with the
        // parenthesis that closes the select max subquery in the filters below, so the plain ")"
        // branch, taken when atualizado is false or mes is above 12, must stay.
        if (mes <= 4 && atualizado) {
            where_mes = "\nand (extract(month from L.DT_VIGOR) <= 4 and extract(year from L.DT_VIGOR) = " + Global.exercicio + " or extract(year from L.DT_VIGOR) < " + Global.exercicio + "))";
        } else if (mes > 4 && mes <= 8 && atualizado) {
            where_mes = "\nand (extract(month from L.DT_VIGOR) <= 8 and extract(year from L.DT_VIGOR) = " + Global.exercicio + " or extract(year from L.DT_VIGOR) < " + Global.exercicio + "))";
        } else if (mes > 8 && mes <= 12 && atualizado) {
            where_mes = "\nand (extract(month from L.DT_VIGOR) <= 12 and extract(year from L.DT_VIGOR) = " + Global.exercicio + " or extract(year from L.DT_VIGOR) < " + Global.exercicio + "))";
        } else {
            where_mes = ")";
        }

        // Keeps meta rows with no law, or whose ids match the highest ones among law-linked rows
        // passing the date cut-off; it expects the outer query to alias PPA_META as M.
        where_programa = "\nand (M.ID_LEI IS NULL OR M.ID_REGFUNCAO = "
                + "(select max(P.ID_REGFUNCAO) from PPA_META P \n"
                + "inner join PPA_LEI L on L.ID_LEI = P.ID_LEI \n"
                + "where P.ID_UNIDADE = M.ID_UNIDADE and P.ID_REGFUNCAO = M.ID_REGFUNCAO and \n"
                + "P.ID_PROGRAMA = M.ID_PROGRAMA and P.ID_PPA = M.ID_PPA " + where_mes + ")\n"
                + "and (M.ID_LEI IS NULL OR M.ID_PROGRAMA = "
                + "(select max(P.ID_PROGRAMA) from PPA_META P \n"
                + "inner join PPA_LEI L on L.ID_LEI = P.ID_LEI\n"
                + "where P.ID_UNIDADE = M.ID_UNIDADE and P.ID_REGFUNCAO = M.ID_REGFUNCAO and \n"
                + "P.ID_PROGRAMA = M.ID_PROGRAMA and P.ID_PPA = M.ID_PPA " + where_mes + ")";

        // Same law rule for actions; the outer query must alias PPA_ACAO as A.
        where_acao = "\nand (A.ID_LEI IS NULL OR A.ID_ACAO = "
                + "(select max(P.ID_ACAO) from PPA_ACAO P \n"
                + "inner join PPA_LEI L on L.ID_LEI = P.ID_LEI\n"
                + "where P.ID_PROJETO = A.ID_PROJETO and P.ID_PPA = A.ID_PPA " + where_mes + ")";

        // Same rule for indicators, keeping the row tied to the highest qualifying law; the outer
        // query must alias PPA_INDICADOR as I.
        where_indicador = "\nand (I.ID_LEI IS NULL OR I.ID_LEI = "
                + "(select max(PI.ID_LEI) from PPA_INDICADOR PI \n"
                + "inner join PPA_LEI L on L.ID_LEI = PI.ID_LEI\n"
                + "where PI.ID_INDICADOR = I.ID_INDICADOR " + where_mes + ")";

        msgAndamento = validar ? "Validando " : "Exportando ";
        try {

            xstream = new XStream();
            prepararXStream(xstream);
            CadastroODS_ cadastros = new CadastroODS_(Global.exercicio);
            cadastros.getDescritor().setAnoExercicio(Global.exercicio);
            cadastros.getDescritor().setDataCriacaoXML(Util.parseDateToXML(new Date()));

            // ID_TRIBUNAL becomes the descriptor's Entidade and ID_SIAFI its Municipio; only the
            // first row is read.
            String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            rs.next();
            cadastros.getDescritor().setEntidade(rs.getInt(1));
            id_tribunal = cadastros.getDescritor().getEntidade();
            cadastros.getDescritor().setMunicipio(rs.getInt(2));
            cadastros.getDescritor().setTipoDocumento("PLAN-CADASTRO-ODS");
            rs.getStatement().close();

            // Cycles are four-year blocks from 2006: 2006–2009 is "1" and 2019 falls in 2018–2021,
            // giving "4". Years outside 2006–2025 are reported through Util.erro and leave the
            // cycle unset.
            if (Global.exercicio >= 2006 && Global.exercicio <= 2009) {
                cadastros.getDescritor().setCicloOrcamento("1");
            } else if (Global.exercicio >= 2010 && Global.exercicio <= 2013) {
                cadastros.getDescritor().setCicloOrcamento("2");
            } else if (Global.exercicio >= 2014 && Global.exercicio <= 2017) {
                cadastros.getDescritor().setCicloOrcamento("3");
            } else if (Global.exercicio >= 2018 && Global.exercicio <= 2021) {
                cadastros.getDescritor().setCicloOrcamento("4");
            } else if (Global.exercicio >= 2022 && Global.exercicio <= 2025) {
                cadastros.getDescritor().setCicloOrcamento("5");
            } else {
                Util.erro("Ciclo orçamentário não suportado pela versão do Syriria.", "");
            }

            List<ProgramaODS> entradas = new ArrayList<ProgramaODS>();
            cadastros.setEntradas(entradas);

            // Finds the PPA that has the exercise year in any of its four year columns and uses
            // the first row. When none is found, get(0) fails and the error is reported; if
            // Util.erro returns, id_ppa keeps its earlier value, which is 0 on a new instance.
            sql = "SELECT ID_PPA FROM PPA WHERE ANO1 = " + Global.exercicio + " OR ANO2 = " + Global.exercicio + " OR ANO3 = " + Global.exercicio
                    + " OR ANO4 = " + Global.exercicio;
            try {
                id_ppa = Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]);
            } catch (Exception e) {
                Util.erro("Verifique o cadastro do PPA relativo ao exercício atual.", e.getMessage());
            }
            exportarProgramas(cadastros);

            log.setAndamento("Aguardando confer\u00eancia...");

            String xml = null;
            try {
                log.setAndamento("\nSalvando XML...");
                // The aliases and converters from prepararXStream decide the element names;
                // XStream writes no declaration of its own, so one is prepended.
                xml = xstream.toXML(cadastros);
                // The declaration names ISO-8859-1, and the file bytes below are encoded in it.
                xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xml;
            } catch (Exception e) {
                Util.erro("Falha ao gerar XML.", e);
            }
            // In validation mode nothing is written, archived or committed; the XML is only built.
            if (!validar) {
                try {
                    // The stream is closed in finally even when write fails. Only
                    // FileNotFoundException is reported here; other I/O errors reach the outer
                    // catch and roll back.
                    FileOutputStream fos = new FileOutputStream(caminho);
                    byte[] xmlbytes = xml.getBytes("ISO-8859-1");
                    try {
                        fos.write(xmlbytes);
                    } finally {
                        fos.close();
                    }
                } catch (FileNotFoundException ex) {
                    Util.erro("Falha ao salvar XML.", ex);
                }

                // Takes the archive timestamp from the database server. SQL Server needs no FROM
                // clause, and any other sgbd value gets the Firebird-style RDB$DATABASE form.
                if (acesso.getSgbd().equals("sqlserver")) {
                    sql = "SELECT CURRENT_TIMESTAMP AS AGORA ";
                } else {
                    sql = "SELECT CURRENT_TIMESTAMP AS AGORA FROM RDB$DATABASE";
                }

                rs = transacao.createEddyStatement().executeQuery(sql);
                rs.next();
                Timestamp agora = rs.getTimestamp(1);
                rs.getStatement().close();

                // Archives the generated document. The DOCUMENTO column gets the output of
                // FrmBalancetesExportados.compactar and COMPACTADO 'S' marks it as compressed.
                // MES_REFERENCIA comes from Global.Competencia.mes, not from the mes field.
                sql = "insert into CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, OBSERVACAO, COMPACTADO) values (?, ?, ?, ?, ?, ?, ?, ?)";
                PreparedStatement ps = transacao.prepareStatement(sql);
                ps.setTimestamp(1, agora);
                ps.setString(2, "CADASTROS PLANEJAMENTO");
                ps.setBytes(3, FrmBalancetesExportados.compactar(xml.getBytes()));
                ps.setString(4, Global.Orgao.id);
                ps.setInt(5, Global.exercicio);
                ps.setInt(6, Global.Competencia.mes);
                ps.setString(7, "Gerado por " + Global.Usuario.nome + ".");
                ps.setString(8, "S");
                ps.executeUpdate();
                ps.close();
                // The only commit; it follows both the file write and the archive insert.
                transacao.commit();
            }
        } catch (Exception ex) {
            // Any failure, including a file write error, undoes the archive insert. If the
            // rollback itself fails, the original exception's stack trace is printed.
            try {
                transacao.rollback();
            } catch (SQLException ex_) {
                ex.printStackTrace();
            }

            // The error dialog appears only when the log allows it; otherwise the failure ends
            // quietly after the rollback.
            if (log.podeExibirErro()) {
                Util.erro("Falha ao exportar cadastro planejamento.", ex);
            }
        }
    }

    /**
     * Static so that any XStream can be given the same element mapping. Descriptor fields get
     * gen:-prefixed element names. The Entradas and ods implicit collections place Programa
     * elements directly under CadastroPlanejamento and Ods elements directly under Programa, with
     * no wrapper elements.
     */
    public static void prepararXStream(XStream xstream) {
        xstream.alias("CadastroPlanejamento", CadastroODS_.class);
        xstream.alias("Descritor", DescritorPlanejamentoODS_.class);
        xstream.aliasField("gen:AnoExercicio", DescritorPlanejamentoODS_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", DescritorPlanejamentoODS_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", DescritorPlanejamentoODS_.class, "Entidade");
        xstream.aliasField("gen:Municipio", DescritorPlanejamentoODS_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", DescritorPlanejamentoODS_.class, "DataCriacaoXML");
        xstream.aliasField("gen:CicloOrcamento", DescritorPlanejamentoODS_.class, "CicloOrcamento");
        
        xstream.alias("Programa", ProgramaODS.class);
        xstream.addImplicitCollection(CadastroODS_.class, "Entradas");
        
        xstream.addImplicitCollection(ProgramaODS.class, "ods");
        xstream.alias("Ods", ODS.class);
        xstream.aliasAttribute("codigoODS", "CodigoODS");
        xstream.aliasField("Metas", ODS.class, "metas");
        
        
        
        // Fields with these names and type Attribute are written as XML attributes instead of
        // child elements.
        xstream.useAttributeFor("xmlns", Attribute.class);
        xstream.useAttributeFor("xmlns_aux", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);
        xstream.useAttributeFor("Modalidade", Attribute.class);
        xstream.useAttributeFor("Tipo", Attribute.class);

        // Java field names cannot contain a colon, so underscore field names are mapped to the
        // prefixed namespace and schema attribute names.
        xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        
        // Writes a ListMeta as one CodigoMeta child per meta with the integer as text: codes 3 and
        // 7 under the Metas element give <CodigoMeta>3</CodigoMeta><CodigoMeta>7</CodigoMeta>.
        // Reading does the reverse and takes the text of every child, whatever its name.
        // canConvert tests exact class equality, so subclasses of ListMeta do not use this
        // converter.
        xstream.registerConverter(new Converter() {
            @Override
            public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc) {
                ListMeta lpp = (ListMeta) o;
                for (MetaODS cp : lpp) {
                    writer.startNode("CodigoMeta");
                    writer.setValue(cp.getCodigoMeta() + "");
                    writer.endNode();
                }
            }

            @Override
            public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
                ListMeta lpp = new ListMeta();
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                   MetaODS cp = new MetaODS(); 
                   cp.setCodigoMeta(Util.extrairInteiro(reader.getValue()));
                        lpp.add(cp);
                    reader.moveUp();
                }
                return lpp;
            }

            @Override
            public boolean canConvert(Class type) {
                return type.equals(ListMeta.class);
            }
        });
        xstream.registerConverter(new AttributeConverter());
    }

    @Override
    public boolean suportaValidar() {
        return true;
    }

    @Override
    public boolean suportaRelatorio() {
        return false;
    }

    @Override
    public String getDescricao() {
        return "Cadastros planejamento (ver. 2013A)";
    }

    @Override
    public boolean suportaMes() {
        return false;
    }
}
