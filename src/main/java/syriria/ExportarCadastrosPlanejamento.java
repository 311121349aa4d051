/*
 * Builds the SYRIRIA planning-register XML. exportar reads the órgão codes and finds the PPA that
 * covers the current exercise, storing it in id_ppa. It then fills one entry list in a fixed
 * order: laws, then the programs found among the ppl objects, then the actions; the helpers depend
 * on id_ppa and msgAndamento being set first. When validating it only builds the XML and logs
 * problems. Otherwise it writes the file to caminho, stores a compressed copy in
 * CONTABIL_TRIBUNAL_ARQUIVO and commits, and any exception rolls the transaction back.
 */
package syriria;

import syriria.ppl.xml.AcaoCadastro;
import syriria.ppl.xml.AcaoGoverno_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;
import syriria.ppl.xml.DescritorPlanejamento_;
import syriria.ppl.xml.LegislacaoMunicipalComDatas_;
import syriria.ppl.xml.ProgramaCadastro;
import syriria.ppl.xml.cadastroplanejamento.Acao_;
import syriria.ppl.xml.cadastroplanejamento.CadastroPlanejamento_;
import syriria.ppl.xml.cadastroplanejamento.Indicador_;
import syriria.ppl.xml.cadastroplanejamento.LeisDecretos_;
import syriria.ppl.xml.cadastroplanejamento.Programa_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import java.io.FileOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Planning register (PLAN-CADASTRO) of the programs and actions that the PPA, LDO and LOA pieces
 * of the same run exported (ppl), with the planning laws. The updated version takes only the laws
 * in force up to the four-month period of the month chosen.
 */
public class ExportarCadastrosPlanejamento extends ExportarSyririaAbstrato {

    /**
     * Only ProgramaCadastro and AcaoCadastro items are read and the rest is ignored; a null list
     * makes exportar do nothing.
     */
    private List ppl;
    private String id_orgao;
    private Acesso acesso;
    /**
     * Set by exportar before any helper runs; every helper query filters on it.
     */
    private int id_ppa;
    /**
     * When true, the PPA amendment laws are added as well.
     */
    private boolean atualizado;
    /**
     * "Validando " or "Exportando ", put before each progress message.
     */
    private String msgAndamento;

    public ExportarCadastrosPlanejamento(Acesso acesso, List ppl, String id_orgao) {
        this(acesso, ppl, id_orgao, false);
    }

    /**
     * The three-argument form passes false, giving the version without amendment laws.
     */
    public ExportarCadastrosPlanejamento(Acesso acesso, List ppl, String id_orgao, boolean atualizado) {
        this.ppl = ppl;
        this.id_orgao = id_orgao;
        this.acesso = acesso;
        this.atualizado = atualizado;
    }

    /** First non-empty value of a PPA_META column among the program's metas, as in ExportarCadastrosODS. */
    private String getSqlModalidade(String campo) {
        // The column name is used verbatim as the selected column, the filter and the alias, e.g.
        // JUSTIFICA yields a subselect aliased JUSTIFICA; <> '' also skips NULLs, so a program
        // whose metas all lack the column gets NULL.
        return "(select first 1 M2." + campo + " from PPA_META M2 where M2.ID_PPA = P.ID_PPA and M2.ID_PROGRAMA = P.ID_PROGRAMA and M2." + campo + " <> '') as " + campo;
    }

    /** The PPA's own law and, in the updated version, the PPA laws in force up to the period's end. */
    private void exportarLeis(List<CadastroSyriria> entradas) throws SQLException {
        log.setAndamento(msgAndamento + "leis e decretos...");
        // The PPA row exists because exportar found id_ppa in the same table.
        Object[] ppa = acesso.getMatrizPura("SELECT NUMERO_LEGISLACAO, DATA_PUBLICACAO, DATA_VIGENCIA, TIPO_LEGISLACAO FROM PPA WHERE ID_PPA = " + id_ppa).get(0);
        String tipo = Util.extrairStr(ppa[3]);
        // Without a law type nothing is added, the amendments included, but programs and actions
        // still export.
        if (tipo.isEmpty()) {
            log.addLogItem("Leis e decretos", "Nenhum tipo de legislação foi selecionado no PPA.", TipoItemLog.Critico);
            return;
        }
        entradas.add(lei(Util.extrairStr(ppa[0]), tipo, ppa[1], ppa[2], "Plano Plurianual"));
        if (atualizado) {
            // Months 1 to 4 give 4, months 5 to 8 give 8, and any later month gives 12; e.g. mes 6
            // gives 8.
            int ultimoMes = mes <= 4 ? 4 : mes <= 8 ? 8 : 12;
            PreparedStatement ps = transacao.prepareStatement("SELECT NUM_LEI, DT_VIGOR FROM PPA_LEI WHERE ID_PPA = ? AND DT_VIGOR <= ? ORDER BY DT_VIGOR");
            ps.setInt(1, id_ppa);
            // Calendar months are zero-based, so index 8 is September and one day back gives the
            // last day of August; index 12 rolls into January of the next year and one day back
            // gives the last day of December.
            Calendar fim = new GregorianCalendar(Global.exercicio, ultimoMes, 1);
            fim.add(Calendar.DAY_OF_MONTH, -1);
            ps.setDate(2, new java.sql.Date(fim.getTimeInMillis()));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // The amendment's DT_VIGOR is used as both publication and validity date, with the
                // PPA's law type.
                entradas.add(lei(rs.getString(1), tipo, rs.getDate(2), rs.getDate(2), "Alteração do Plano Plurianual"));
            }
            ps.close();
        }
    }

    private LeisDecretos_ lei(String numero, String tipo, Object publicacao, Object vigencia, String descricao) {
        LeisDecretos_ lei = new LeisDecretos_();
        lei.Legislacao = new LegislacaoMunicipalComDatas_();
        lei.Legislacao.Numero = numero;
        // Only the first character of the type is stored; the caller has already rejected an empty
        // type.
        lei.Legislacao.setTipo(tipo.charAt(0));
        // The dates arrive as Object; the java.sql.Date values that JDBC returns pass the cast
        // because they extend java.util.Date.
        lei.Legislacao.DataPublicacao = Util.parseDateToXML((Date) publicacao);
        lei.Legislacao.DataVigencia = Util.parseDateToXML((Date) vigencia);
        lei.Descricao = descricao;
        return lei;
    }

    /**
     * One Programa per program code of the pieces, with name, objective, justification and the
     * indicators of its actions. CLASSIFICACAO 1 to 3 marks a PGM (type 1) and is its class.
     */
    private void exportarProgramas(List<CadastroSyriria> entradas) throws SQLException {
        log.setAndamento(msgAndamento + "programa(s)...");
        Set<String> exportados = new HashSet<String>();
        for (Object obj : ppl) {
            // HashSet.add returns false for a code already seen, so each program code is exported
            // once however many pieces carry it.
            if (!(obj instanceof ProgramaCadastro) || !exportados.add(((ProgramaCadastro) obj).getCodigoPrograma())) {
                continue;
            }
            String codigo = ((ProgramaCadastro) obj).getCodigoPrograma();
            Vector vProg = acesso.getMatrizPura("SELECT first 1 P.NOME, P.CLASSIFICACAO, " + getSqlModalidade("JUSTIFICA") + ", "
                    + getSqlModalidade("OBJETIVO") + " FROM PPA_PROGRAMA P WHERE P.ID_PROGRAMA = " + Util.quotarStr(codigo) + " and P.ID_PPA = " + id_ppa);
            // A program missing from this PPA is logged as critical and left out of the XML.
            if (vProg.isEmpty()) {
                log.addLogItem("Cadastro do programa", "Programa não encontrado no PPA.", "Programa: " + codigo, TipoItemLog.Critico);
                continue;
            }
            Object[] l = (Object[]) vProg.get(0);
            Programa_ programa = new Programa_();
            programa.setNumeroPrograma(codigo);
            programa.setNomePrograma(Util.extrairStr(l[0]));
            int classificacao = Util.extrairInteiro(l[1]);
            // Classification 1, 2 or 3 gives type 1 with that class; anything else, e.g. 0 or 5,
            // gives type 2 with class 0.
            programa.setTipoPrograma(classificacao >= 1 && classificacao <= 3 ? 1 : 2);
            programa.setClassificacaoPrograma(programa.getTipoPrograma() == 1 ? classificacao : 0);
            programa.setJustificativaPrograma(Util.extrairStr(l[2]));
            programa.setObjetivoPrograma(Util.extrairStr(l[3]));

            // Indicators are reached from the program's metas through their actions to the
            // indicators of each action's project; inactive metas and actions are skipped, and
            // DISTINCT lists an indicator shared by several actions once.
            PreparedStatement ps = transacao.prepareStatement("SELECT DISTINCT I.ID_INDICADOR, I.NOME, I.UND_MEDIDA FROM PPA_META M\n"
                    + "INNER JOIN PPA_ACAO A ON A.ID_META = M.ID_META\n"
                    + "INNER JOIN PPA_INDICADOR I ON I.ID_PROJETO = A.ID_PROJETO AND I.ID_PPA = A.ID_PPA AND I.ID_ORGAO = A.ID_ORGAO\n"
                    + "WHERE M.ID_PPA = ? AND M.ID_PROGRAMA = ? AND (A.INATIVO IS NULL OR A.INATIVO = 'N') AND (M.INATIVO IS NULL OR M.INATIVO = 'N')\n"
                    + "ORDER BY I.ID_INDICADOR");
            ps.setInt(1, id_ppa);
            ps.setString(2, codigo);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Indicador_ indicador = new Indicador_();
                indicador.setCodigoIndicador(rs.getInt(1));
                indicador.setNomeIndicador(rs.getString(2));
                indicador.setUnidadeMedida(rs.getString(3));
                programa.getIndicador().add(indicador);
            }
            ps.close();
            // A program without indicators is still exported, with only a warning.
            if (programa.getIndicador().isEmpty()) {
                log.addLogItem("Cadastro do programa", "Programa sem indicadores.", "Programa: " + codigo, TipoItemLog.Atencao);
            }
            entradas.add(programa);
        }
    }

    /**
     * One Acao per action number of the pieces: the project's name and the unit of measure of the
     * action's indicator; the pieces' actions are budget ones (indicator "B").
     */
    private void exportarAcoes(List<CadastroSyriria> entradas) throws SQLException {
        log.setAndamento(msgAndamento + "ação(ões)...");
        // Holds the numbers the pieces ask for; matched ones are removed below, so whatever
        // remains at the end was not found.
        Set<Integer> numeros = new HashSet<Integer>();
        for (Object obj : ppl) {
            if (obj instanceof AcaoCadastro) {
                numeros.add(((AcaoCadastro) obj).getNumeroAcao());
            }
        }
        // One row per project of the PPA's active actions: MAX picks one unit of measure when the
        // actions' parent indicators differ, and the name comes from the project register of the
        // current exercise.
        PreparedStatement ps = transacao.prepareStatement("SELECT A.ID_PROJETO, MAX(I.UND_MEDIDA), "
                + "(SELECT FIRST 1 P.NOME FROM CONTABIL_PROJETO P WHERE P.ID_PROJETO = A.ID_PROJETO AND P.ID_EXERCICIO = ?)\n"
                + "FROM PPA_ACAO A LEFT JOIN PPA_INDICADOR I ON I.ID_INDICADOR = A.ID_INDICADOR_PAI\n"
                + "WHERE A.ID_PPA = ? AND (A.INATIVO IS NULL OR A.INATIVO = 'N') GROUP BY A.ID_PROJETO");
        ps.setInt(1, Global.exercicio);
        ps.setInt(2, id_ppa);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            String idProjeto = Util.extrairStr(rs.getString(1)).trim();
            // The number compared with the pieces is the project id passed through
            // Util.desmascarar and Util.extrairInteiro.
            int numero = Util.extrairInteiro(Util.desmascarar(".", idProjeto));
            // remove both tests and consumes the number, so a project not asked for is skipped and
            // a second project mapping to the same number is not exported again.
            if (!numeros.remove(numero)) {
                continue;
            }
            Acao_ acao = new Acao_();
            acao.AcaoGoverno = new AcaoGoverno_();
            acao.AcaoGoverno.setNumeroAcao(numero);
            // TipoAcao keeps the trimmed project id as read.
            acao.AcaoGoverno.setTipoAcao(idProjeto);
            acao.NomeAcao = Util.extrairStr(rs.getString(3));
            acao.IndicadorAcao = "B";
            acao.UnidadeMedidaAcao = Util.extrairStr(rs.getString(2));
            // An action without a name is still added; the critical log item reports it.
            if (acao.NomeAcao.isEmpty()) {
                log.addLogItem("Cadastro da ação", "Ação sem nome no cadastro de projetos/atividades.", "Ação: " + idProjeto, TipoItemLog.Critico);
            }
            entradas.add(acao);
        }
        ps.close();
        for (Integer n : numeros) {
            log.addLogItem("Cadastro da ação", "Ação não encontrada no PPA.", "Ação: " + n, TipoItemLog.Critico);
        }
    }

    @Override
    public void exportar() {
        if (ppl == null) {
            return;
        }
        msgAndamento = validar ? "Validando " : "Exportando ";
        try {
            XStream xstream = new XStream();
            prepararXStream(xstream);
            CadastroPlanejamento_ cadastros = new CadastroPlanejamento_(Global.exercicio);
            DescritorPlanejamento_ d = cadastros.getDescritor();
            d.setAnoExercicio(Global.exercicio);
            d.setDataCriacaoXML(Util.parseDateToXML(new Date()));
            d.setTipoDocumento("PLAN-CADASTRO");
            // An órgão id with no row makes getInt throw, which ends in the rollback below.
            PreparedStatement ps = transacao.prepareStatement("SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?");
            ps.setString(1, id_orgao);
            ResultSet rs = ps.executeQuery();
            rs.next();
            d.setEntidade(rs.getInt(1));
            d.setMunicipio(rs.getInt(2));
            ps.close();
            // Four-year cycles from 2006, as in ExportarCadastrosODS.
            if (Global.exercicio < 2006) {
                Util.erro("Ciclo orçamentário não suportado pela versão do Syriria.", "");
                return;
            }
            // Cycle 1 covers 2006 to 2009, cycle 2 covers 2010 to 2013, and so on; e.g. 2021 gives
            // (2021 - 2006) / 4 + 1 = 4.
            d.setCicloOrcamento(String.valueOf((Global.exercicio - 2006) / 4 + 1));

            try {
                // Takes the first PPA that has the exercise among its four years; with none,
                // get(0) throws and the user is told to check the PPA register.
                id_ppa = Util.extrairInteiro(acesso.getMatrizPura("SELECT ID_PPA FROM PPA WHERE ANO1 = " + Global.exercicio + " OR ANO2 = " + Global.exercicio
                        + " OR ANO3 = " + Global.exercicio + " OR ANO4 = " + Global.exercicio).get(0)[0]);
            } catch (Exception e) {
                Util.erro("Verifique o cadastro do PPA relativo ao exercício atual.", e.getMessage());
                return;
            }
            // The list is attached before it is filled; the order of the three calls is the order
            // of the entries in the XML.
            List<CadastroSyriria> entradas = new ArrayList<CadastroSyriria>();
            cadastros.setEntradas(entradas);
            exportarLeis(entradas);
            exportarProgramas(entradas);
            exportarAcoes(entradas);

            log.setAndamento("Salvando XML...");
            // The declared ISO-8859-1 matches the bytes written below and stored in the archive,
            // so accented names read back correctly.
            String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xstream.toXML(cadastros);
            // Validation stops here: the XML is built and problems are logged, but no file, row or
            // commit is made.
            if (!validar) {
                try (FileOutputStream fos = new FileOutputStream(caminho)) {
                    fos.write(xml.getBytes("ISO-8859-1"));
                }
                // The archive row holds the same XML compressed, with COMPACTADO 'S' and the
                // inherited mes as the reference month.
                ps = transacao.prepareStatement("insert into CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, "
                        + "MES_REFERENCIA, OBSERVACAO, COMPACTADO) values (?, ?, ?, ?, ?, ?, ?, ?)");
                ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                ps.setString(2, "CADASTROS PLANEJAMENTO");
                ps.setBytes(3, FrmBalancetesExportados.compactar(xml.getBytes("ISO-8859-1")));
                ps.setString(4, Global.Orgao.id);
                ps.setInt(5, Global.exercicio);
                ps.setInt(6, mes);
                ps.setString(7, "Gerado por " + Global.Usuario.nome + ".");
                ps.setString(8, "S");
                ps.executeUpdate();
                ps.close();
                // The commit happens only after both the file and the archive row are written.
                transacao.commit();
            }
        } catch (Exception ex) {
            // Any failure in building, writing or inserting undoes the transaction; the error
            // dialog appears only when log.podeExibirErro allows it.
            try {
                transacao.rollback();
            } catch (SQLException ex_) {
                ex.printStackTrace();
            }
            if (log.podeExibirErro()) {
                Util.erro("Falha ao exportar cadastro planejamento.", ex);
            }
        }
    }

    /**
     * Static, so it needs no instance: it maps the descriptor fields to gen: prefixed elements and
     * the law number to aux:Numero, and lets Entradas and Indicador appear as repeated elements
     * with no wrapper element.
     */
    public static void prepararXStream(XStream xstream) {
        xstream.alias("CadastroPlanejamento", CadastroPlanejamento_.class);
        xstream.alias("Descritor", DescritorPlanejamento_.class);
        for (String f : new String[]{"AnoExercicio", "TipoDocumento", "Entidade", "Municipio", "DataCriacaoXML", "CicloOrcamento"}) {
            xstream.aliasField("gen:" + f, DescritorPlanejamento_.class, f);
        }
        xstream.addImplicitCollection(CadastroPlanejamento_.class, "Entradas");
        xstream.alias("LeisDecretos", LeisDecretos_.class);
        xstream.aliasField("aux:Numero", LegislacaoMunicipalComDatas_.class, "Numero");
        xstream.aliasField("gen:DataPublicacao", LegislacaoMunicipalComDatas_.class, "DataPublicacao");
        xstream.aliasField("gen:DataVigencia", LegislacaoMunicipalComDatas_.class, "DataVigencia");
        xstream.alias("Programa", Programa_.class);
        xstream.addImplicitCollection(Programa_.class, "Indicador", "Indicador", Indicador_.class);
        xstream.alias("Acao", Acao_.class);
        xstream.aliasField("gen:NumeroAcao", AcaoGoverno_.class, "NumeroAcao");
        xstream.aliasField("gen:TipoAcao", AcaoGoverno_.class, "TipoAcao");

        // Attribute instances are written as XML attributes; the aliases restore the colon in the
        // namespace names that the Java field names spell with underscores.
        xstream.useAttributeFor("xmlns", Attribute.class);
        xstream.useAttributeFor("xmlns_aux", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);
        xstream.useAttributeFor("Tipo", Attribute.class);
        xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");
        xstream.registerConverter(new AttributeConverter());
    }

    /**
     * Validation is supported; the next two methods report no report output and no month choice.
     */
    @Override
    public boolean suportaValidar() {
        return true;
    }

    @Override
    public boolean suportaRelatorio() {
        return false;
    }

    @Override
    public boolean suportaMes() {
        return false;
    }

    /**
     * Includes the exercise, e.g. 2021 gives "Cadastros planejamento (ver. 2021A)".
     */
    @Override
    public String getDescricao() {
        return "Cadastros planejamento (ver. " + Global.exercicio + "A)";
    }
}
