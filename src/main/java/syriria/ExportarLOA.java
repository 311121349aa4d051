/*
 * Builds a LOA XML document from PPA and accounting tables and writes it to the file at caminho.
 * exportar resets the totals and fills the descriptor. It then locates the PPA covering
 * Global.exercicio and builds SQL filter fragments into fields. Next it either records a negative
 * declaration or collects programs, their actions, the summary and, for the updated variant, the
 * Anexo 18 table. exportarProgramas reads id_ppa and where_programa, and exportarAcaoDoProgramaLOA
 * reads where_acao, so both depend on exportar having set those fields first. The result is
 * serialized with an XStream configured by prepararXStream, prefixed with an ISO-8859-1 header,
 * written out, and the inherited transaction is committed.
 */
package syriria;

import syriria.ppl.xml.AcaoGoverno_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;
import syriria.ppl.xml.DemonstrativoAltOrcam_;
import syriria.ppl.xml.Descritor_;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.IndicadorAnual_;
import syriria.ppl.xml.LegislacaoMunicipal_;
import syriria.ppl.xml.ProgramaAnualInterface;
import syriria.ppl.xml.ProgramaContinuadoAnual_;
import syriria.ppl.xml.ProgramaInterface;
import syriria.ppl.xml.ProgramaNaoContinuado_;
import syriria.ppl.xml.QuadroAnexo18_;
import syriria.ppl.xml.loa.AcaoDoProgramaLOA_;
import syriria.ppl.xml.loa.LOA_;
import syriria.ppl.xml.loa.SumarioLOA_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import relatorio.RptCreditoPercentual;

public class ExportarLOA extends ExportarSyririaAbstrato
{

  /**
   * Set in exportar from the first PPA row whose years include the exercise, and embedded in every
   * later query; it is zero before that.
   */
  private int id_ppa;

  /**
   * Reset to zero at the start of each exportar; incremented only for programs that keep at least
   * one indicator.
   */
  private int quantidadeProgramas;
  private double despesaTotalProgramas;
  /**
   * Sums the rounded value of every accepted action row, including rows merged into an existing
   * action.
   */
  private double despesaTotalAcoes;
  private Acesso acesso;
  private XStream xstream;
  /**
   * Assigned only by a non-negative export, so it stays null after a negative declaration unless
   * setEntradas was called.
   */
  private List entradas;
  /**
   * Selects the updated variant: the document type, MesExercicio, root element name, the date
   * cutoff in where_mes and the Anexo 18 entry all depend on it.
   */
  private boolean atualizado;
  private boolean declaracaoNegativa;
  /**
   * The where_* fragments stay empty until exportar builds them; each starts with "and" and is
   * appended directly after a WHERE clause.
   */
  private String where_programa = "";
  private String where_acao = "";
  private String where_indicador = "";
  private String where_indicador_s_leisatreladas = "";

  /**
   * Only stores the options; no database access happens before exportar.
   */
  public ExportarLOA(Acesso acesso, boolean atualizado, boolean declaracaoNegativa) {
    this.acesso = acesso;
    this.atualizado = atualizado;
    this.declaracaoNegativa = declaracaoNegativa;
  }

  /**
   * Copies the counters into the summary, so it must run after exportarProgramas has filled them.
   */
  private void exportarSumarioLOA(LOA_ loa)
  {
    loa.getSumarioLOA().setQuantidadeProgramas(quantidadeProgramas);
    loa.getSumarioLOA().setDespesaTotalAcoes(despesaTotalAcoes);
    loa.getSumarioLOA().setDespesaTotalProgramas(despesaTotalProgramas);
  }

  /**
   * Attaches action rows to programs already accepted by exportarProgramas; mapProg keys are
   * program code concatenated with the entity id.
   */
  private void exportarAcaoDoProgramaLOA(Map<String, ProgramaInterface> mapProg)
  {
    String sql = "SELECT ANO1, ANO2, ANO3, ANO4 FROM PPA WHERE ID_PPA = " + id_ppa;
    Vector<Object[]> v = acesso.getMatrizPura(sql);
    // Throws if no PPA row exists for id_ppa.
    Object[] l = v.get(0);
    // anoidx is the position of the exercise among ANO1..ANO4; if ANO3 matches, anoidx is 2 and
    // the meta and summed value come from columns 7 and 11. No match is reported through
    // Util.erro.
    int anoidx = -1;
    if (Util.extrairInteiro(l[0]) == Global.exercicio) {
      anoidx = 0;
    }
    else if (Util.extrairInteiro(l[1]) == Global.exercicio) {
      anoidx = 1;
    }
    else if (Util.extrairInteiro(l[2]) == Global.exercicio) {
      anoidx = 2;
    }
    else if (Util.extrairInteiro(l[3]) == Global.exercicio) {
      anoidx = 3;
    }
    else {
      Util.erro("Exercicio não encontrado no PPA.", "");
    }
    // Columns: 0 program, 1 project, 2-4 organ/UO/UE tribunal codes, 5-8 indicator goals per year,
    // 9-12 summed action goals per year, 13 function, 14 subfunction. where_acao keeps actions
    // with no law, or the highest ID_ACAO among matching law-linked rows.
    sql = "SELECT PROG.ID_PROGRAMA, PROJ.ID_PROJETO, O.ID_TRIBUNAL AS ORGAO, UO.ID_TRIBUNAL AS UO,\n"
            + "UE.ID_TRIBUNAL AS UE, \n"
            + "I.META_ANO1, I.META_ANO2, I.META_ANO3, I.META_ANO4,"
            + "sum(A.META_ANO1), sum(A.META_ANO2), sum(A.META_ANO3), sum(A.META_ANO4), F.ID_FUNCAO AS FUNCAO,\nSF.ID_FUNCAO AS SUBFUNCAO FROM PPA_ACAO A\n"
            + "INNER JOIN PPA_PROJETO PROJ ON PROJ.ID_PROJETO = A.ID_PROJETO AND PROJ.ID_PPA = A.ID_PPA AND PROJ.ID_ORGAO = A.ID_ORGAO\n"
            + "INNER JOIN PPA_META M ON M.ID_META = A.ID_META\n"
            + "INNER JOIN PPA_PROGRAMA PROG ON PROG.ID_PROGRAMA = M.ID_PROGRAMA AND PROG.ID_PPA = M.ID_PPA AND PROG.ID_REGFUNCAO = M.ID_REGFUNCAO\n"
            + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = PROG.ID_REGFUNCAO\n"
            + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
            + "INNER JOIN PPA_UNIDADE UE ON UE.ID_UNIDADE = A.ID_UNIDADE AND UE.ID_PPA = A.ID_PPA\n"
            + "INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_PPA = UE.ID_PPA AND UO.ID_ORGAO = UE.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n\n"
            + "INNER JOIN PPA_INDICADOR I ON I.ID_INDICADOR = A.ID_INDICADOR_PAI\n"
            + "WHERE (A.INATIVO IS NULL OR A.INATIVO = 'N') AND (M.INATIVO IS NULL OR M.INATIVO = 'N') AND A.ID_PPA = "
            + id_ppa + where_acao
            + "\nGROUP BY PROG.ID_PROGRAMA, PROJ.ID_PROJETO, O.ID_TRIBUNAL, UO.ID_TRIBUNAL, UE.ID_TRIBUNAL,\n"
            + "I.META_ANO1, I.META_ANO2, I.META_ANO3, I.META_ANO4,F.ID_FUNCAO, SF.ID_FUNCAO";
    System.out.println(sql);
    v = acesso.getMatrizPura(sql);
    log.setAndamento("Exportando " + v.size() + " dados da(s) ação(ões)...");
    // Keyed by action id plus program code, so grouped rows for the same action and program merge
    // into one object.
    Map<String, AcaoDoProgramaLOA_> mapaDadosAcao = new HashMap<String, AcaoDoProgramaLOA_>(v.size());
    for (int i = 0; i < v.size(); i++) {
      l = v.get(i);
      AcaoDoProgramaLOA_ acaoLOA = new AcaoDoProgramaLOA_();
      String codPrograma = Util.extrairStr(l[0]);
      acaoLOA.getEntidadeOrcamentaria().setOrgao(Util.extrairInteiro(l[2]));
      acaoLOA.getEntidadeOrcamentaria().setUO(Util.extrairInteiro(l[3]));
      acaoLOA.getEntidadeOrcamentaria().setUE(Util.extrairInteiro(l[4]));
      // Rows whose program was dropped by exportarProgramas (no actions or no indicators) find
      // nothing here and are skipped.
      ProgramaInterface prog = mapProg.get(codPrograma + acaoLOA.getEntidadeOrcamentaria().getId());
      if (prog != null) {
        // The project id, trimmed and passed through Util.desmascarar with ".", becomes the
        // integer action code.
        acaoLOA.setCodigoAcao(Util.extrairInteiro(Util.desmascarar(".", l[1].toString().trim())));
        acaoLOA.setFuncaoGoverno(Util.extrairStr(l[13]));
        acaoLOA.setSubfuncaoGoverno(Util.extrairStr(l[14]));

        AcaoDoProgramaLOA_ acaoLOA__;
        try {
          // The lookup runs before parsing so a second row for the same key adds to the first
          // instead of creating a new action.
          acaoLOA__ = mapaDadosAcao.get(acaoLOA.getId() + codPrograma);
          // The meta comes from the indicator goal column for the exercise and is parsed as a
          // Brazilian-format string; the value comes from the matching summed action column.
          double meta = Util.parseBrStrToDouble(String.valueOf(l[5 + anoidx]));
          // Adding 0.005 before truncating to two places rounds to the nearest cent when
          // Util.truncarValor cuts digits: 10.126 becomes 10.131, then 10.13.
          double valor = Util.truncarValor(Util.extrairDouble(l[9 + anoidx]) + 0.005, 2);
          if (acaoLOA__ == null) {
            acaoLOA.getMFCFAno().setQuantidadeMetaFisica(meta);
            acaoLOA.getMFCFAno().setValorCustoFinanceiro(valor);
            mapaDadosAcao.put(acaoLOA.getId() + codPrograma, acaoLOA);
          }
          else {
            acaoLOA__.getMFCFAno().setValorCustoFinanceiro(acaoLOA__.getMFCFAno().getValorCustoFinanceiro() + valor);
            acaoLOA__.getMFCFAno().setQuantidadeMetaFisica(acaoLOA__.getMFCFAno().getQuantidadeMetaFisica() + meta);
          }
          despesaTotalAcoes += valor;
        }
        catch (Exception ex2) {
          log.addLogItem("LOA", "Valor(es) da(s) meta(s) física(s) inválido(s)", "Programa: " + l[0], TipoItemLog.Critico);
          // Skipping the row also keeps acaoLOA__ definitely assigned for the check below, since a
          // failed parse leaves it unused.
          continue;
        }
        // Only the first row for a key is added to the program; later rows update that same
        // object, which is already in the list.
        if (acaoLOA__ == null) {
          prog.getAcoes().add(acaoLOA);
        }
      }
    }
  }

  /**
   * The parameter shadows the entradas field; accepted programs go into it and into mapProg before
   * actions are attached.
   */
  private void exportarProgramas(List entradas)
  {
    String sql = "select ANO1, ANO2, ANO3, ANO4 from PPA where ID_PPA = " + id_ppa;
    EddyDataSource.Query qry = acesso.newQuery(sql);
    // Assumes the PPA row exists; next() is not checked.
    qry.next();

    // The year is compared as a string here, whereas exportarAcaoDoProgramaLOA compares integers.
    String ano = String.valueOf(Global.exercicio);
    Map<String, ProgramaInterface> mapProg = new HashMap<String, ProgramaInterface>();
    int anoidx = -1;
    if (ano.equals(qry.getString(1))) {
      anoidx = 0;
    }
    else if (ano.equals(qry.getString(2))) {
      anoidx = 1;
    }
    else if (ano.equals(qry.getString(3))) {
      anoidx = 2;
    }
    else if (ano.equals(qry.getString(4))) {
      anoidx = 3;
    }
    else {
      Util.erro("Exercicio não encontrado no PPA.", "");
    }

    // Columns: 0 program, 1 UE, 2 UO, 3 organ, 4-7 summed action goals per year. Grouping by
    // program and unit gives one row per unit, and the inner joins on PPA_UNIDADE drop programs
    // without actions.
    sql = "SELECT P.ID_PROGRAMA, U.ID_TRIBUNAL AS UE, UO.ID_TRIBUNAL AS UO, O.ID_TRIBUNAL AS ORGAO, SUM(A.META_ANO1), SUM(A.META_ANO2), SUM(A.META_ANO3), SUM(A.META_ANO4) FROM PPA_PROGRAMA P\n"
            + "LEFT JOIN PPA_META M ON M.ID_PPA = P.ID_PPA AND M.ID_PROGRAMA = P.ID_PROGRAMA AND P.ID_REGFUNCAO = M.ID_REGFUNCAO\n"
            + "LEFT JOIN PPA_ACAO A ON A.ID_META = M.ID_META\n"
            + "INNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = A.ID_UNIDADE AND U.ID_PPA = A.ID_PPA\n"
            + "INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = U.ID_PARENTE AND UO.ID_PPA = U.ID_PPA and U.ID_ORGAO = UO.ID_ORGAO\n"
            + "LEFT JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n"
            + "WHERE (A.INATIVO IS NULL OR A.INATIVO = 'N') AND (M.INATIVO IS NULL OR M.INATIVO = 'N') AND P.ID_PPA = " + id_ppa
            + where_programa + "\nGROUP BY 1, 2, 3, 4";
    Vector vProg = acesso.getMatrizPura(sql);
    log.setAndamento("Exportando " + vProg.size() + " programa(s)...");
    Set<String> programasExportado = new HashSet<String>();
    for (int i = 0; i < vProg.size(); i++) {
      Object[] l = (Object[]) vProg.get(i);
      // Counts years with a nonzero summed goal: 0, 500, 0, 0 gives 1 and a
      // ProgramaNaoContinuado_, while 100, 200, 0, 0 gives 2 and a ProgramaContinuadoAnual_.
      int count = 0;
      for (int j = 4; j < 8; j++) {
        if (Util.extrairDouble(l[j]) != 0) {
          count++;
        }
      }
      ProgramaAnualInterface p;
      if (count <= 1) {
        p = new ProgramaNaoContinuado_();
      }
      else {
        p = new ProgramaContinuadoAnual_();
      }
      p.setCodigoPrograma(Util.extrairStr(l[0]));
      // A repeated code is only logged; the program is still processed and may be exported once
      // per unit.
      if (programasExportado.contains(p.getCodigoPrograma())) {
        log.addLogItem("LOA", "Programa duplicado. Unidades diferentes não podem compartilhar o mesmo código de programa.", "Programa: " + l[0],
                TipoItemLog.Atencao);
      }
      programasExportado.add(p.getCodigoPrograma());

      //------------------------ Verifica se o programa possui alguma ação --------------------------------------
      String sqlTipo = "SELECT count(1) \nFROM PPA_PROGRAMA P\n"
              + "INNER JOIN PPA_META M ON M.ID_PPA = P.ID_PPA AND M.ID_PROGRAMA = P.ID_PROGRAMA AND P.ID_REGFUNCAO = M.ID_REGFUNCAO\n"
              + "INNER JOIN PPA_ACAO A ON A.ID_META = M.ID_META\nWHERE P.ID_PROGRAMA = " + Util.extrairStr(l[0]);

      // Counts actions for this program code without filtering on PPA or INATIVO; zero leaves the
      // program out of entradas and mapProg.
      Vector v2 = acesso.getMatrizPura(sqlTipo);
      Object[] obj = (Object[]) v2.get(0);
      if (Util.extrairInteiro(obj[0]) == 0) {
        log.addLogItem("PPA", "Programa sem ação! ", "Programa: " + l[0], TipoItemLog.Normal);
      }
      else {
        p.getEntidadeOrcamentaria().setUE(Util.extrairInteiro(l[1]));
        p.getEntidadeOrcamentaria().setUO(Util.extrairInteiro(l[2]));
        p.getEntidadeOrcamentaria().setOrgao(Util.extrairInteiro(l[3]));
        // The annual cost is the summed action goal for the exercise column.
        p.setCustoAnualPrograma(Util.extrairDouble(l[4 + anoidx]));

        // Zero tribunal codes are logged as warnings, but the program is kept.
        if (p.getEntidadeOrcamentaria().getOrgao() == 0) {
          log.addLogItem("LOA", "Órgão do programa com código do tribunal zero.", "Programa: " + l[0], TipoItemLog.Atencao);
        }
        if (p.getEntidadeOrcamentaria().getUE() == 0) {
          log.addLogItem("LOA", "Unidade Executora do programa com código do tribunal zero.", "Programa: " + l[0], TipoItemLog.Atencao);
        }
        if (p.getEntidadeOrcamentaria().getUO() == 0) {
          log.addLogItem("LOA", "Unidade Orçamentária do programa com código do tribunal zero.", "Programa: " + l[0],
                  TipoItemLog.Atencao);
        }

        // Indicadores do programa
        sql = "SELECT distinct I.NOME, I.UND_MEDIDA, I.RECENTE, I.FUTURO, I.PREV_ANO1, I.PREV_ANO2, I.PREV_ANO3, I.PREV_ANO4, I.ID_INDICADOR\n"
                + "FROM PPA_META M\nLEFT JOIN PPA_ACAO A ON A.ID_META = M.ID_META\n"
                + "INNER JOIN PPA_INDICADOR I on I.ID_PROJETO = A.ID_PROJETO and i.ID_PPA = a.ID_PPA and i.ID_ORGAO = a.ID_ORGAO\n"
                + "INNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = A.ID_UNIDADE AND U.ID_PPA = A.ID_PPA\n"
                + "INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = U.ID_PARENTE AND UO.ID_PPA = U.ID_PPA and UO.ID_ORGAO = U.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n"
                + "WHERE (A.INATIVO IS NULL OR A.INATIVO = 'N') AND (M.INATIVO IS NULL OR M.INATIVO = 'N') AND M.ID_META in (select ID_META from PPA_META where ID_PPA = "
                + id_ppa + " and ID_PROGRAMA = " + Util.quotarStr(p.getCodigoPrograma()) + ") and U.ID_TRIBUNAL = "
                + p.getEntidadeOrcamentaria().getUE() + " and UO.ID_TRIBUNAL = "
                + p.getEntidadeOrcamentaria().getUO() + " and O.ID_TRIBUNAL = "
                + p.getEntidadeOrcamentaria().getOrgao() + where_indicador + "\norder by I.ID_INDICADOR";
        // Columns: 1 unit of measure, 4-7 PREV_ANO1..4, 8 indicator id. Rows are limited to this
        // program's metas in the PPA and to the same tribunal codes, and are ordered by indicator
        // id.
        Vector vIndic = acesso.getMatrizPura(sql);
        System.out.println(sql);
        for (int j = 0; j < vIndic.size(); j++) {
          Object[] k = (Object[]) vIndic.get(j);
          IndicadorAnual_ indicador = new IndicadorAnual_();
          indicador.setCodigoIndicador(Util.extrairInteiro(k[8]));

          try {
            // The recent index uses the previous year column, or the same column in the first
            // year: with anoidx 2 the future index comes from k[6] and the recent one from k[5];
            // with anoidx 0 both come from k[4].
            int ano_anterior = 0;
            if (anoidx > 0) {
              ano_anterior = anoidx - 1;
            }
            // Values have "R$%" removed, are converted from Brazilian number format and are
            // parsed; a NumberFormatException zeroes both indices and logs a warning.
            indicador.setIndiceFuturo(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(k[4 + anoidx])))));
            indicador.setIndiceRecente(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(k[4 + ano_anterior])))));
          }
          catch (NumberFormatException ex) {
            indicador.setIndiceFuturo(0.0);
            indicador.setIndiceRecente(0.0);
            log.addLogItem("LOA", "O programa " + l[0] + " possui índices não numéricos.", TipoItemLog.Atencao);
          }
          String unidadeMedida = Util.extrairStr(k[1]);
          // An indicator without a unit of measure is logged as critical and not attached.
          if (unidadeMedida.length() == 0) {
            log.addLogItem("LOA", "Indicador sem unidade de medida.", "Programa: " + l[0], TipoItemLog.Critico);
          }
          else {
            indicador.setUnidadeMedida(unidadeMedida);
            p.getIndicadorAnual().add(indicador);
          }
        }
        // A program left without indicators is excluded here, so its actions are never exported
        // either.
        if (p.getIndicadorAnual().isEmpty()) {
          log.addLogItem("LOA", "Programa sem indicadores: " + l[0] + ". Item ignorado.", TipoItemLog.Atencao);
        }
        else {
          entradas.add(p);
          // The key concatenates the code and entity id exactly as the lookup in
          // exportarAcaoDoProgramaLOA does.
          mapProg.put(p.getCodigoPrograma() + p.getEntidadeOrcamentaria().getId(), p);
          quantidadeProgramas++;
          despesaTotalProgramas += p.getCustoAnualPrograma();
        }
      }
    }
    // Runs after the loop so mapProg holds every accepted program.
    exportarAcaoDoProgramaLOA(mapProg);
  }

  /**
   * Builds the Anexo 18 from RptCreditoPercentual for the inherited mes. Each report row becomes
   * one DemonstrativoAltOrcam_ with its special (valor4-6) and supplementary (valor1-3) amounts,
   * and these are also summed into the totals.
   */
  private QuadroAnexo18_ exportarQuadroAnexo18()
  {
    RptCreditoPercentual p = new RptCreditoPercentual(acesso, false, mes,"");
    QuadroAnexo18_ quadroAnexo__ = new QuadroAnexo18_();
    Map map = p.getParametros();

    // The percentage and expected revenue come from the report parameters as Brazilian-format
    // strings.
    quadroAnexo__.setPercentualAutorizadoSuplementacao(Util.parseBrStrToDouble((String)map.get("percentual")));
    quadroAnexo__.setReceitaPrevista(Util.parseBrStrToDouble((String)map.get("receita")));

    double totalEspecialAnulacao = 0, totalEspecialExcesso = 0, totalEspecialSuperavit = 0;
    double totalSuplementacaoAnulacao = 0, totalSuplementacaoExcesso = 0, totalSuplementacaoSuperavit = 0;

    ArrayList<DemonstrativoAltOrcam_> listaDemonstrativoAltOrcam = new ArrayList<DemonstrativoAltOrcam_>();
    for (RptCreditoPercentual.Tabela creditoPercentual_ : (ArrayList<RptCreditoPercentual.Tabela>)p.getRelatorio()) {
      DemonstrativoAltOrcam_ demonstrativoAltOrcam__ = new DemonstrativoAltOrcam_();
      demonstrativoAltOrcam__.setEspecialAnulacao(creditoPercentual_.getValor4());
      totalEspecialAnulacao += creditoPercentual_.getValor4();
      demonstrativoAltOrcam__.setEspecialExcesso(creditoPercentual_.getValor5());
      totalEspecialExcesso += creditoPercentual_.getValor5();
      demonstrativoAltOrcam__.setEspecialSuperavit(creditoPercentual_.getValor6());
      totalEspecialSuperavit += creditoPercentual_.getValor6();
      demonstrativoAltOrcam__.setFinalidade(creditoPercentual_.getObservacao());

      LegislacaoMunicipal_ LegislacaoMunicipal__ = new LegislacaoMunicipal_();

      // The same PPA legislation row is read again for each report row; only its type and number
      // are used.
      String sql = "SELECT NUMERO_LEGISLACAO, DATA_PUBLICACAO, DATA_VIGENCIA, MODALIDADE,  TIPO_LEGISLACAO FROM PPA WHERE ID_PPA = "
              + id_ppa;
      Vector v = acesso.getMatrizPura(sql);
      Object[] l = (Object[]) v.get(0);

      if (Util.extrairStr(l[4]).equals("")) {
        log.addLogItem("LOA", "Nenhum tipo de legislação foi selecionado no LOA.", TipoItemLog.Critico);
      }
      else {
        LegislacaoMunicipal__.setTipo(Util.extrairStr(l[4]).charAt(0));
      }
      // A blank law id falls back to the PPA law number. Otherwise the first eight characters are
      // split 4/4, so "00122013" becomes "0012/2013"; an id shorter than eight characters would
      // throw.
      if ((creditoPercentual_.getId_lei() == null) || creditoPercentual_.getId_lei().trim().equals("")) {
        LegislacaoMunicipal__.Numero = Util.extrairStr(l[0]);
      }
      else {
        LegislacaoMunicipal__.Numero = creditoPercentual_.getId_lei().substring(0, 4) + "/" + creditoPercentual_.getId_lei().substring(4, 8);
      }
      // Expects 1-20 letters or digits, a slash and four digits; a mismatch is logged but the
      // value is kept.
      if (!Util.gramaticaConfere("[A-Za-z0-9]{1,20}/[0-9]{4}", LegislacaoMunicipal__.Numero)) {
        log.addLogItem("LOA", "Número da legislação inválido.", "Legislação: " + LegislacaoMunicipal__.Numero, TipoItemLog.Critico);
      }
      demonstrativoAltOrcam__.setLegislacao(LegislacaoMunicipal__);

      demonstrativoAltOrcam__.setSuplementacaoAnulacao(creditoPercentual_.getValor1());
      totalSuplementacaoAnulacao += creditoPercentual_.getValor1();
      demonstrativoAltOrcam__.setSuplementacaoExcesso(creditoPercentual_.getValor2());
      totalSuplementacaoExcesso += creditoPercentual_.getValor2();
      demonstrativoAltOrcam__.setSuplementacaoSuperavit(creditoPercentual_.getValor3());
      totalSuplementacaoSuperavit += creditoPercentual_.getValor3();

      listaDemonstrativoAltOrcam.add(demonstrativoAltOrcam__);
    }

    quadroAnexo__.setTotalEspecialAnulacao(totalEspecialAnulacao);
    quadroAnexo__.setTotalEspecialExcesso(totalEspecialExcesso);
    quadroAnexo__.setTotalEspecialSuperavit(totalEspecialSuperavit);
    quadroAnexo__.setTotalSuplementacaoAnulacao(totalSuplementacaoAnulacao);
    quadroAnexo__.setTotalSuplementacaoExcesso(totalSuplementacaoExcesso);
    quadroAnexo__.setTotalSuplementacaoSuperavit(totalSuplementacaoSuperavit);
    quadroAnexo__.setDemonstrativoAltOrcam(listaDemonstrativoAltOrcam);
    return quadroAnexo__;
  }

  @Override
  public void exportar() {

    // Resetting here stops a second call on the same instance from adding to the previous totals.
    quantidadeProgramas = 0;
    despesaTotalProgramas = 0;
    despesaTotalAcoes = 0;

    xstream = new XStream();
    prepararXStream(xstream, atualizado);
    LOA_ loa = new LOA_(Global.exercicio, atualizado);
    loa.getDescritor().AnoExercicio = Global.exercicio;
    loa.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());
    // The entity and municipality codes come from the first CONTABIL_ORGAO row of the current
    // organ; no row throws.
    String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    Vector v = acesso.getMatrizPura(sql);
    Object[] l = (Object[]) v.get(0);

    loa.getDescritor().Entidade = Util.extrairInteiro(l[0]);
    loa.getDescritor().Municipio = Util.extrairInteiro(l[1]);

    // MesExercicio is filled only for the updated document.
    loa.getDescritor().TipoDocumento = atualizado ? "PLAN-LOA-ATUALIZADA" : "PLAN-LOA-INICIAL";
    if (atualizado) {
      loa.getDescritor().MesExercicio = mes;
    }
    v = null;

    // Takes the first PPA whose any year equals the exercise; an empty result is reported through
    // Util.erro.
    sql = "SELECT ID_PPA FROM PPA WHERE ANO1 = " + Global.exercicio + " OR ANO2 = " + Global.exercicio + " OR ANO3 = "
            + Global.exercicio + " OR ANO4 = " + Global.exercicio;
    try {
      id_ppa = Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]);
    }
    catch (Exception e) {
      Util.erro("Verifique o cadastro do PPA relativo ao exercício atual.", e.getMessage());
    }
    // For an updated export, laws count if they took effect in an earlier year or this year up to
    // the month cutoff: mes 1-4 gives April, 5-8 gives August, 9-12 gives December; mes 6 uses 8.
    // Every variant ends with the parenthesis that closes the enclosing subquery, and ")" alone
    // applies no date filter.
    String where_mes = "";
    if (mes <= 4 && atualizado == true) {
      where_mes = "\nand ((month (L.DT_VIGOR) <= 4 and year (L.DT_VIGOR) = "+Global.exercicio+") or year (L.DT_VIGOR) < "+(Global.exercicio)+"))";
    } else if (mes > 4 && mes <= 8 && atualizado == true) {
      where_mes = "\nand ((month (L.DT_VIGOR) <= 8 and year (L.DT_VIGOR) = "+Global.exercicio+") or year (L.DT_VIGOR) < "+(Global.exercicio)+"))";
    } else if (mes > 4 && mes <= 12  && atualizado == true) {
      where_mes = "\nand ((month (L.DT_VIGOR) <= 12 and year (L.DT_VIGOR) = "+Global.exercicio+") or year (L.DT_VIGOR) < "+(Global.exercicio)+"))";
    } else {
      where_mes = ")";
    }
    // Keeps metas with no law, or whose regfuncao and program equal the maximum among active,
    // law-linked metas of the same unit, regfuncao, program and PPA within the date cutoff.
    where_programa = "\nand (M.ID_LEI IS NULL OR M.ID_REGFUNCAO = "
            + "(select max(P.ID_REGFUNCAO) from PPA_META P \ninner join PPA_LEI L on L.ID_LEI = P.ID_LEI \nwhere P.ID_UNIDADE = M.ID_UNIDADE and P.ID_REGFUNCAO = M.ID_REGFUNCAO and (p.INATIVO IS NULL OR p.INATIVO = 'N') and \nP.ID_PROGRAMA = M.ID_PROGRAMA and P.ID_PPA = M.ID_PPA "+where_mes+")\n"
            + "and (M.ID_LEI IS NULL OR M.ID_PROGRAMA = (select max(P.ID_PROGRAMA) from PPA_META P \ninner join PPA_LEI L on L.ID_LEI = P.ID_LEI\n"
            + "where P.ID_UNIDADE = M.ID_UNIDADE and P.ID_REGFUNCAO = M.ID_REGFUNCAO and (p.INATIVO IS NULL OR p.INATIVO = 'N') and \n"
            + "P.ID_PROGRAMA = M.ID_PROGRAMA and P.ID_PPA = M.ID_PPA " + where_mes + ")";
    // Keeps actions with no law, or the highest ID_ACAO among active, law-linked actions of the
    // same project, PPA and unit whose active meta shares the regfuncao and program.
    where_acao = "\nand (A.ID_LEI IS NULL OR A.ID_ACAO = (select max(P.ID_ACAO) from PPA_ACAO P \ninner join PPA_LEI L on L.ID_LEI = P.ID_LEI\n"
            + "inner join PPA_META MM on MM.ID_META = P.ID_META\nwhere P.ID_PROJETO = A.ID_PROJETO and P.ID_PPA = A.ID_PPA\n"
            + "and (p.INATIVO IS NULL OR p.INATIVO = 'N') and  (mm.INATIVO IS NULL OR mm.INATIVO = 'N')"
            + "\nand MM.ID_REGFUNCAO = M.ID_REGFUNCAO and MM.ID_PROGRAMA = M.ID_PROGRAMA and P.ID_UNIDADE = A.ID_UNIDADE " + where_mes + ")";
    // Keeps indicators with no law, or whose law is the highest law id among its rows within the
    // date cutoff, or the highest one found through ppa_leis_atreladas.
    where_indicador = "\nand (I.ID_LEI IS NULL OR I.ID_LEI = "
            + "(select max(PI.ID_LEI) from PPA_INDICADOR PI \ninner join PPA_LEI L on L.ID_LEI = PI.ID_LEI\n"
            + "where PI.ID_INDICADOR = I.ID_INDICADOR " + where_mes
            + " OR I.ID_LEI = (select max(PI.ID_LEI) from PPA_INDICADOR PI \ninner join ppa_leis_atreladas L on L.NUM_LEI = PI.ID_LEI\n"
            + "where PI.ID_INDICADOR = I.ID_INDICADOR ))";
    // The same filter as where_indicador without the ppa_leis_atreladas alternative.
    where_indicador_s_leisatreladas = "\nand (I.ID_LEI IS NULL OR I.ID_LEI = "
            + "(select max(PI.ID_LEI) from PPA_INDICADOR PI \ninner join PPA_LEI L on L.ID_LEI = PI.ID_LEI\n"
            + "where PI.ID_INDICADOR = I.ID_INDICADOR " + where_mes + ")";    

    try {
      // A negative declaration nulls the legislation, summary and content but still serializes and
      // writes the file; the entradas field is left as it was.
      if (declaracaoNegativa) {

        loa.setDeclaracaoNegativa("Nenhum dado a declarar");
        loa.setLegislacao(null);
        loa.setSumarioLOA(null);
        loa.setLOAConteudo(null);

      }
      else {

        sql = "SELECT NUMERO_LEGISLACAO, DATA_PUBLICACAO, DATA_VIGENCIA, MODALIDADE,  TIPO_LEGISLACAO FROM PPA WHERE ID_PPA = "
                + id_ppa;
        v = acesso.getMatrizPura(sql);
        l = (Object[]) v.get(0);

        // The updated document takes its law number from EXERCICIO, masked as "####/####"; the
        // initial one uses the PPA's NUMERO_LEGISLACAO.
        if (atualizado) {
          String sqlAtualizada = "SELECT NU_LEI, DT_LEI\n"
                  + "FROM EXERCICIO\n"
                  + "WHERE ID_EXERCICIO = "+Global.exercicio;
          Vector qry = acesso.getMatrizPura(sqlAtualizada);
          Object[] obj = (Object[]) qry.get(0);
          loa.getLegislacao().Numero = Util.mascarar("####/####", Util.extrairStr(obj[0]));
        }
        else {
          loa.getLegislacao().Numero = Util.extrairStr(l[0]);
        }
        if (!Util.gramaticaConfere("[A-Za-z0-9]{1,20}/[0-9]{4}", loa.getLegislacao().Numero)) {
          log.addLogItem("LOA", "Número da legislação inválido.", "Legislação: " + loa.getLegislacao().Numero, TipoItemLog.Critico);
        }
        if (Util.extrairStr(l[4]).equals("")) {
          log.addLogItem("LOA", "Nenhum tipo de legislação foi selecionado no LOA.", TipoItemLog.Critico);
        }
        else {
          loa.getLegislacao().setTipo(Util.extrairStr(l[4]).charAt(0));
        }

        // The list owned by loa is filled in place, so entries added below appear in the
        // serialized document.
        List entradas = loa.getLOAConteudo();
        loa.setLOAConteudo(entradas);
        List<ProgramaInterface> programas = new LinkedList<ProgramaInterface>();
        exportarProgramas(programas);
        entradas.addAll(programas);
        // Runs after exportarProgramas because the summary reads the totals it accumulated.
        exportarSumarioLOA(loa);

        // Anexo 18 is added only for the updated document; the sort below places it by its order
        // value.
        if (atualizado) {
          QuadroAnexo18_ f = exportarQuadroAnexo18();
          entradas.add(f);
        }
        // Entries are sorted by getOrdem so the elements come out in the order the schema expects.
        // Every entry must implement CadastroSyririaOrdenado, or the cast throws
        // ClassCastException.
        Collections.sort(entradas, new Comparator() {

          @Override
          public int compare(Object o1, Object o2) {
            return (((CadastroSyririaOrdenado) o1).getOrdem()) - ((CadastroSyririaOrdenado) o2).getOrdem();
          }
        }
        );

        // Exposes the sorted list through getEntradas.
        this.entradas = entradas;

      }
      String xml = null;
      log.setAndamento("Salvando XML...");
      prepararXStream(xstream, atualizado);
      xml = xstream.toXML(loa);
      // Removes any U+0081 character from the XML text before it is encoded.
      xml = xml.replaceAll("\\x81", "");
      // The declaration is prepended by hand because XStream's toXML output has none.
      xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xml;

      try {
        // caminho is inherited; a FileNotFoundException is reported through Util.erro, and any
        // other failure is wrapped below.
        FileOutputStream fos = new FileOutputStream(caminho);
        // The bytes are encoded as ISO-8859-1, matching the charset declared in the header.
        byte[] xmlbytes = xml.getBytes("ISO-8859-1");
        try {
          fos.write(xmlbytes);
        }
        finally {
          fos.close();
        }
      }
      catch (FileNotFoundException ex) {
        Util.erro("Falha ao salvar XML.", ex);
      }
      // The inherited transaction is committed only after the file has been written.
      transacao.commit();

    }
    catch (Exception ex) {
      // Checked exceptions from encoding, writing or the queries leave as unchecked
      // RuntimeException.
      throw new RuntimeException(ex);
    }
  }

  /**
   * Maps the model classes to element names and prefixed gen:/aux: field names, renders the listed
   * fields as attributes, and flattens lists into repeated elements without a wrapper. The root
   * name follows atualizado, and the updated variant also renames LOAConteudo.
   */
  static void prepararXStream(XStream xstream, boolean atualizado) {
    xstream.alias("Descritor", Descritor_.class);
    xstream.aliasField("gen:AnoExercicio", Descritor_.class, "AnoExercicio");
    xstream.aliasField("gen:TipoDocumento", Descritor_.class, "TipoDocumento");
    xstream.aliasField("gen:Entidade", Descritor_.class, "Entidade");
    xstream.aliasField("gen:Municipio", Descritor_.class, "Municipio");
    xstream.aliasField("gen:DataCriacaoXML", Descritor_.class, "DataCriacaoXML");
    xstream.aliasField("gen:MesExercicio", Descritor_.class, "MesExercicio");

    xstream.alias("Legislacao", LegislacaoMunicipal_.class);
    xstream.alias("SumarioLOA", SumarioLOA_.class);


    xstream.aliasField("aux:Numero", LegislacaoMunicipal_.class, "Numero");
    xstream.aliasField("aux:DataPublicacao", LegislacaoMunicipal_.class, "DataPublicacao");
    xstream.aliasField("aux:DataVigencia", LegislacaoMunicipal_.class, "DataVigencia");

    xstream.aliasField("gen:Orgao", Entidade_.class, "Orgao");
    xstream.aliasField("gen:UE", Entidade_.class, "UE");
    xstream.aliasField("gen:UO", Entidade_.class, "UO");

    xstream.alias("IndicadorAnual", IndicadorAnual_.class);
    xstream.alias("ProgramaContinuadoAnual", ProgramaContinuadoAnual_.class);
    xstream.alias("ProgramaNaoContinuado", ProgramaNaoContinuado_.class);
    xstream.alias("QuadroAnexo18", QuadroAnexo18_.class);
    xstream.alias("DemonstrativoAltOrcam", DemonstrativoAltOrcam_.class);
    xstream.alias("AcaoDoProgramaLOA", AcaoDoProgramaLOA_.class);

    // Fields with these names and of type Attribute are written as XML attributes instead of child
    // elements.
    xstream.useAttributeFor("xmlns", Attribute.class);
    xstream.useAttributeFor("xmlns_aux", Attribute.class);
    xstream.useAttributeFor("xmlns_gen", Attribute.class);
    xstream.useAttributeFor("xmlns_xsi", Attribute.class);
    xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);
    xstream.useAttributeFor("Modalidade", Attribute.class);
    xstream.useAttributeFor("Tipo", Attribute.class);
    xstream.useAttributeFor("TipoAlteracao", Attribute.class);
    xstream.useAttributeFor("TipoCreditoAdicional", Attribute.class);
    xstream.useAttributeFor("TipoOcorrencia", Attribute.class);
    xstream.aliasField("gen:NumeroAcao", AcaoGoverno_.class, "NumeroAcao");
    xstream.aliasField("gen:TipoAcao", AcaoGoverno_.class, "TipoAcao");

    // Implicit collections make each indicator, action or demonstrativo appear directly inside its
    // parent element.
    xstream.addImplicitCollection(ProgramaContinuadoAnual_.class, "IndicadorAnual");
    xstream.addImplicitCollection(ProgramaNaoContinuado_.class, "IndicadorAnual");
    xstream.addImplicitCollection(ProgramaContinuadoAnual_.class, "Acoes");
    xstream.addImplicitCollection(ProgramaNaoContinuado_.class, "Acoes");
    xstream.addImplicitCollection(QuadroAnexo18_.class, "DemonstrativoAltOrcam");

    if (atualizado) {
      xstream.alias("LOAAtualizada", LOA_.class);
      xstream.aliasField("LOAConteudoAtualizado", LOA_.class, "LOAConteudo");

    }
    else {
      xstream.alias("LOAInicial", LOA_.class);
    }
    // Maps the underscore field names to the colon-prefixed attribute names the namespace
    // declarations need.
    xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
    xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
    xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
    xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

    // AttributeConverter handles the Attribute values marked above.
    xstream.registerConverter(new AttributeConverter());
  }

  /**
   * The exporter offers no validation, report or month selection.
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
    return "LOA inicial (ver. 2013A)";
  }

  /**
   * Null until a non-negative export finishes or setEntradas is called.
   */
  public List getEntradas() {
    return entradas;
  }

  public void setEntradas(List entradas) {
    this.entradas = entradas;
  }
}
