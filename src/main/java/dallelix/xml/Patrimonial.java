/*
 * Builds two lists of account-code values from ledger documents stored in
 * CONTABIL_TRIBUNAL_ARQUIVO: one from the patrimonial code table with four group totals under
 * context C0001, and one from the variation table with result totals under C0002. For each organ
 * it reads a closing document (month 14 or 13) plus the monthly ones, decodes them with XStream,
 * merges them through ArquivoAnteriorAcumulado and keeps lines whose codes appear in fixed code
 * tables. Signed balances are summed per code, parent codes are recomputed from their children in
 * the plan of accounts, and preencherLista appends the results to dallelixCors. The constructor
 * fixes the organ list, and getBalancosPatrimonais sets deducoes, which getBalancoVariacao reads.
 */
package dallelix.xml;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Builds the DALLELIX patrimonial balance (context C0001) and the patrimonial variations (context
 * C0002) from the SYRIRIA ledger files stored in CONTABIL_TRIBUNAL_ARQUIVO. The results are
 * collected into dallelixCors and contexts.
 */
public class Patrimonial extends EstruturaContext
{
  /**
   * Source of every query and transaction in this class: newQuery serves the organ lookups,
   * getVector the monthly file reads, and novaTransacao the closing-document reads and the
   * plan-of-accounts queries in getFilhos.
   */
  private Acesso acesso;
  /**
   * Organ ids fixed by the constructor. getBalancosPatrimonais, getBalancoVariacao and
   * variacoesQualitativas each read the documents of these ids in this order and append their
   * lines in the same order.
   */
  private List<String> orgaos;

  /**
   * Holds the last decoded closing ledger document. getBalancosPatrimonais and getBalancoVariacao
   * both overwrite it once per organ before placing it in the last slot of their month array, so
   * after a call it holds the last organ's document.
   */
  private BalanceteContabilGeral_ balanceteContabilGeral;
  /**
   * Ledger entries accumulate here across organs and across calls to getBalancosPatrimonais,
   * because this field is never reset.
   */
  private List<MovimentoMensal_> contasContabeis;

  /**
   * Holds the last decoded month 13 current-account document; variacoesQualitativas overwrites it
   * per organ before placing it in slot 12 of its month array.
   */
  private DetalheMovimentoMensal_ balanceteCorrente;
  /**
   * Current-account lines gathered by variacoesQualitativas across organs. It stays null until the
   * first organ with all 13 documents is merged, and it is never cleared, so a second call appends
   * the same lines again before they are totalled.
   */
  private List<ContaCorrente> contasCorrentes;

  /**
   * Output entries appended by preencherLista: on each call the C0001 entries come first, then the
   * C0002 entries. The list is never cleared, so repeated calls to getBalancosPatrimonais keep
   * growing it.
   */
  private List<DallelixCor> dallelixCors;
  /**
   * Receives one context after each preencherLista block, so on the first call index 0 pairs with
   * the C0001 entries and index 1 with the C0002 entries.
   */
  private List<Context> contexts;

  /**
   * Codes read with their stored sign and subtracted from their parent during revision. It is null
   * until getBalancosPatrimonais assigns it, and getBalancoVariacao and reverSomador both depend
   * on it being set.
   */
  private List<String> deducoes;

  /**
   * The organ query runs here, so Global.exercicio must already hold the wanted year when the
   * object is built. The organ list does not follow later changes to that value.
   */
  public Patrimonial(Acesso acesso)
  {
    this.acesso = acesso;
    this.dallelixCors = new ArrayList<DallelixCor>();
    this.contexts = new ArrayList<Context>();
    preencherOrgaos();
  }

  /**
   * Chooses between all organs in ID order and organ '020000' alone. When a CONJ ledger file
   * exists for '020000' in the year, every later read is limited to that organ, and the files of
   * the other organs are not read at all.
   */
  private void preencherOrgaos()
  {
    orgaos = new ArrayList<String>();
    String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n" +
                        "ORDER BY ID_ORGAO";
    if(possuiArquivosConjuto())
    {
      sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = '020000'\n"
            + "ORDER BY ID_ORGAO";
    }
    // Rows arrive in ID_ORGAO order, and that order is the order in which organs are read and
    // their lines appended.
    EddyDataSource.Query qry = acesso.newQuery(sql);
    while(qry.next())
      orgaos.add(qry.getString("ID_ORGAO"));
  }

  /**
   * True when at least one 'SYRIRIA - CONTA CONTABIL CONJ' file is registered for organ '020000' in
   * Global.exercicio. The month is not checked.
   */
  private boolean possuiArquivosConjuto()
  {
    // count(1) returns one row even when nothing matches, so the else branch only covers a query
    // that yields no row. The year is spliced into the SQL as a bare number.
    String sql = "select count(1)\n"
                + "from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = '020000'\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    if(qry.next())
      return qry.getInt(1) > 0;
    else
      return false;
  }

  /**
   * Reads month 14 and months 1 to 13 of each organ's ledger. It keeps the patrimonial accounts,
   * totals the four financial and permanent groups, and then fills both DALLELIX contexts. It
   * returns the shared dallelixCors list, which also holds entries from any earlier call.
   */
  public List<DallelixCor> getBalancosPatrimonais()
  {
    // A fresh zero-valued map is built on every call, so code totals restart each time. Its keys,
    // plus three extra codes, also act as the filter for ledger lines further down.
    Map<String, Double> patrimoniais = contasPatrimoniais();
    contasDeParaPatrimonial();
    // Group totals filled by the prefix tests in the line loop and stored under text keys at the
    // end. Each one starts at zero on every call.
    double ativoFinanceiro = 0.0;
    double ativoPermanente = 0.0;
    double passivoFinanceiro = 0.0;
    double passivoPermanente = 0.0;

    // Assigned before anything reads it. The sign override in the line loop, getBalancoVariacao
    // and reverSomador all consult this list.
    deducoes = contasDeducoes();

    // Each organ is handled on its own. A missing monthly file skips only that organ. A missing or
    // undecodable closing file, or a failed decompression, stops the whole method with an
    // exception.
    for (String org : orgaos)
    {
      // The ISOL file for month 14 is tried first and the CONJ file second. Unlike the monthly
      // queries below, neither of these filters on ARMAZENADO.
      String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                   + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                   + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                   + "and MES_REFERENCIA = 14\n"
                   + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
      try
      {
        // Stays null until a document has been read, which is how the outer handler tells a
        // missing file apart from one that only failed to decode.
        String xml = null;
        try
        {
          EddyConnection conexao = acesso.novaTransacao();
          ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
          // If there is no ISOL row, its statement is closed and the same connection runs the CONJ
          // query. If that is empty too, the read after rs.next() throws while xml is still null,
          // and the outer handler reports the organ.
          if(!rs.next())
          {
            rs.getStatement().close();
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                   + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                   + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                   + "and MES_REFERENCIA = 14\n"
                   + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
            rs = conexao.createEddyStatement().executeQuery(sql);
          }
          rs.next();
          // COMPACTADO equal to 'S' marks a compressed DOCUMENTO.
          // FrmBalancetesExportados.descompactar expands it before the bytes become text in the
          // platform's default charset.
          if(Util.extrairStr(rs.getString(1)).equals("S"))
            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
          else
            xml = new String(rs.getBytes(2));
          rs.getStatement().close();
          conexao.close();
          try
          {
            // First of three decoding attempts: an XppDriver whose XmlFriendlyReplacer escapes '$'
            // as '_-' and leaves '_' unescaped instead of doubling it, prepared by
            // ExportarContasCorrentes. Any failure falls to a default XStream with the same
            // preparation. A failure there reaches the outer handler, which tries the
            // ExportarContasContabeis preparation.
            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-","_")));
            ExportarContasCorrentes.prepararXStream(x, null, 0);
            balanceteContabilGeral = (BalanceteContabilGeral_)x.fromXML(xml);
          }
          catch(Exception ex)
          {
            XStream x = new XStream();
            ExportarContasCorrentes.prepararXStream(x, null, 0);
            balanceteContabilGeral = (BalanceteContabilGeral_)x.fromXML(xml);
          }
        }
        catch(Exception ex)
        {
          // Third attempt. It is reached when reading failed, with xml null, which ends the run
          // with a message. It is also reached when both earlier decodings failed. If this parse
          // throws as well, the exception leaves the method.
          XStream x = new XStream(new XppDriver());
          ExportarContasContabeis.prepararXStream(x, null, 0);
          if(xml==null)
          {
              Util.mensagemErro("Estão faltando arquivos contabeis do orgão: " + org);
              throw new RuntimeException(ex);
          }
          balanceteContabilGeral = (BalanceteContabilGeral_)x.fromXML(xml);
        }
      }
      finally
      {
        // Runs for each organ once the closing document is handled, even when an exception is on
        // its way out.
        System.gc();
      }

      // Slots 0 to 12 receive months 1 to 13 and slot 13 holds the closing document, so meses[m -
      // 1] holds month m. For example, month 13 lands in slot 12.
      BalanceteContabilGeral_[] meses = new BalanceteContabilGeral_[14];

      meses[13] = balanceteContabilGeral;

      // Each month needs a row with ARMAZENADO = 'S', ISOL first and then CONJ. When both are
      // missing, Util.mensagemErro is called and the loop stops. That slot and all later ones stay
      // null, so the check below drops the organ.
      for(int m = 1; m < 14; ++m)
      {
        sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
              + "where ARMAZENADO = 'S'\n"
              + "and ID_ORGAO = " + Util.quotarStr(org) + "\n"
              + "and ID_EXERCICIO = "
              + Global.exercicio + "\n"
              + "and MES_REFERENCIA = "
              + m
              + "\n"
              + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
        // getVector returns the rows as object arrays. An empty vector means no stored row exists
        // for that month and description.
        Vector<Object[]> v = acesso.getVector(sql);
        if(v.isEmpty())
        {
          sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                + "where ARMAZENADO = 'S'\n"
                + "and ID_ORGAO = " + Util.quotarStr(org) + "\n"
                + "and ID_EXERCICIO = "
                + Global.exercicio
                + "\n"
                + "and MES_REFERENCIA = "
                + m + "\n"
                + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
          v = acesso.getVector(sql);
          if(v.isEmpty())
          {
            Util.mensagemErro("O arquivo contabeis do mes " + m + " do orgao " + org + " não foi armazenado");
            break;
          }
        }
        // Only the first returned row is used. Column 0 is COMPACTADO and column 1 is DOCUMENTO,
        // matching the select order.
        byte[] data = (byte[]) v.get(0)[1];
        String xml;
        if(Util.extrairStr((v.get(0))[0]).equals("S"))
        {
          try
          {
            // A failed decompression stops the run with a RuntimeException instead of skipping the
            // organ.
            xml = new String(FrmBalancetesExportados.descompactar(data));
          }
          catch(IOException ex)
          {
            Util.mensagemErro("Estão faltando arquivos contabeis do orgão: " + org);
            throw new RuntimeException(ex);
          }
        }
        else
          xml = new String(data);
        // Monthly documents get a single decoding attempt with the ExportarContasContabeis
        // preparation. An exception here leaves the method, while the closing document gets three
        // tries.
        XStream xstream = new XStream();
        ExportarContasContabeis.prepararXStream(xstream, null, 0);
        BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_)xstream.fromXML(xml);
        meses[(m - 1)] = balancete;
      }
      // All 14 slots must be filled. One null, left by a missing month, means the organ
      // contributes no lines at all.
      boolean ok = true;
      for(BalanceteContabilGeral_ balancete : meses)
      {
        if(balancete==null)
        {
          ok = false;
          break;
        }
      }
      if(ok)
      {
        // ArquivoAnteriorAcumulado.getAcumulado receives the whole array with the range 1 to 14,
        // and only the ledger lines of its result are kept. The first complete organ makes the
        // field refer to that returned list; each later organ, and each later call, appends to it.
        BalanceteContabilGeral_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 14);
        if(contasContabeis==null)
          contasContabeis = balancete.getMovimentoContabil();
        else
          contasContabeis.addAll(balancete.getMovimentoContabil());
      }
    }

    // If no organ has ever been complete, the field becomes an empty list. Nothing is accepted,
    // and every code and group total stays zero.
    if(contasContabeis==null)
      contasContabeis = new ArrayList<MovimentoMensal_>();
    // Accepts exact matches with the table keys, plus three codes that are not keys: 218930000,
    // 121210700 and 228920000. Further down, those three are added into a neighbouring key instead
    // of getting an entry of their own.
    List<MovimentoMensal_> contasAceitas = new ArrayList<MovimentoMensal_>();
    for(MovimentoMensal_ mm : contasContabeis)
    {
      if ((patrimoniais.containsKey(mm.getCodigoContabil().getContaContabil())
          || (mm.getCodigoContabil().getContaContabil().equals("218930000"))
          || (mm.getCodigoContabil().getContaContabil().equals("121210700")))
          || (mm.getCodigoContabil().getContaContabil().equals("228920000")))
      {

              contasAceitas.add(mm);
      }
    }

    String conta;
    String naturezaConta;
    double valor;
    EddyConnection con = acesso.novaTransacao();
    try
    {
      for (MovimentoMensal_ mm : contasAceitas)
      {
        // A line counts only if its initial or final balance is positive and its entity number is
        // not zero. A line whose balances are both zero or below, for instance 0 and -50, is
        // skipped entirely.
        if (((mm.getMovimentoContabil().getSaldoInicialDbl() > 0.0D) || (mm.getMovimentoContabil().getSaldoFinalDbl() > 0.0D))
            && (mm.getCodigoContabil().getEntidadeCtb() != 0))
        {
          conta = mm.getCodigoContabil().getContaContabil();
          // The first digit decides the expected side: codes starting with 1, 3, 5 or 7 expect
          // 'D', and all others expect 'C'. For example, 211310000 expects 'C' and 122910100
          // expects 'D'.
          if ((conta.startsWith("1")) || (conta.startsWith("3")) || (conta.startsWith("5")) || (conta.startsWith("7")))
                  naturezaConta = "D";
          else
                  naturezaConta = "C";

          // A final balance on the expected side keeps its sign, and one on the other side is
          // negated. For example, 211310000 with a final balance of 500 gives -500 when NatFinal
          // is 'D' and 500 when it is 'C'.
          if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta))
                  valor = mm.getMovimentoContabil().getSaldoFinalDbl();
          else
                  valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1.0D;
          // Codes in deducoes skip the side rule and take the stored final balance as it is. For
          // example, 122910100 with a final balance of 300 and NatFinal 'C' gives 300, where the
          // side rule would give -300.
          if (deducoes.contains(conta))
                  valor = mm.getMovimentoContabil().getSaldoFinalDbl();
          // Adds this line to the running total of its patrimonial key, so repeated accounts from
          // several organs or entities add up. After this step, valor still holds this line alone.
          if (patrimoniais.get(conta) != null)
          {
                  patrimoniais.put(conta, valor + patrimoniais.get(conta).doubleValue());
          }
          // 218930000 has no entry of its own, so its value is added to 218920000: a line of 200
          // on a key holding 1000 leaves 1200. 218930000 matches none of the group lists below, so
          // it adds to no group total.
          if(conta.equals("218930000"))
          {
            double linha = valor;
            linha += patrimoniais.get("218920000").doubleValue();
            patrimoniais.put("218920000", linha);
          }
          // 228920000 is folded into 228910000 the same way. Unlike the other two folded codes, it
          // is also on the passivoPermanente list below, so it adds to that total too.
          if(conta.equals("228920000"))
          {
            double linha = valor;
            linha += patrimoniais.get("228910000").doubleValue();
            patrimoniais.put("228910000", linha);
          }
          // 121210700 is folded into 121219800. It is on neither ativo list, so its value reaches
          // only that key.
          if(conta.equals("121210700"))
          {
            double linha = valor;
            linha += patrimoniais.get("121219800").doubleValue();
            patrimoniais.put("121219800", linha);
          }
          // Five exact codes feed ativoFinanceiro. Every accepted code has nine digits, so
          // startsWith against a nine-digit code acts as equality here. The amount added is this
          // line's signed or deduction value alone.
          if (conta.startsWith("111110000") || conta.startsWith("111120000") || conta.startsWith("113210000")
   		  || conta.startsWith("119210000") || conta.startsWith("121210200"))
   	  {
   		ativoFinanceiro += valor;
   	  }

   	  // A long list of codes from groups 112 to 124 feeds ativoPermanente. Some of them are also
   	  // in deducoes, such as 112910000 and 122910100, so they add their stored final balance with
   	  // no sign change.
   	  if (conta.startsWith("112110000") || conta.startsWith("112120000") || conta.startsWith("112130000")
   		  || conta.startsWith("112140000") || conta.startsWith("112150000") || conta.startsWith("112210000")
   		  || conta.startsWith("112310000") || conta.startsWith("112330000") || conta.startsWith("112340000")
	  	  || conta.startsWith("112350000") || conta.startsWith("112410000") || conta.startsWith("112420000")
                  || conta.startsWith("112430000") || conta.startsWith("112440000") || conta.startsWith("112450000")
                  || conta.startsWith("112510000") || conta.startsWith("112520000") || conta.startsWith("112530000")
                  || conta.startsWith("112540000") || conta.startsWith("112550000") || conta.startsWith("112610000")
                  || conta.startsWith("112620000") || conta.startsWith("112630000") || conta.startsWith("112640000")
	  	  || conta.startsWith("112650000") || conta.startsWith("112910000") || conta.startsWith("112920000")
	  	  || conta.startsWith("112930000") || conta.startsWith("112940000") || conta.startsWith("112950000")
          || conta.startsWith("113110000") || conta.startsWith("113310000") || conta.startsWith("113410000")
          || conta.startsWith("113510000") || conta.startsWith("113810000") || conta.startsWith("113910000")
          || conta.startsWith("114110000") || conta.startsWith("114210000") || conta.startsWith("114310000")
          || conta.startsWith("114910000") || conta.startsWith("115110000") || conta.startsWith("115210000")
          || conta.startsWith("115310000") || conta.startsWith("115410000") || conta.startsWith("115510000")
          || conta.startsWith("115610000") || conta.startsWith("115710000") || conta.startsWith("115810000")
          || conta.startsWith("115910000") || conta.startsWith("119110000") || conta.startsWith("119310000")
          || conta.startsWith("119410000") || conta.startsWith("119510000") || conta.startsWith("119610000")
          || conta.startsWith("119710000") || conta.startsWith("119810000") || conta.startsWith("121110100")
          || conta.startsWith("121110200") || conta.startsWith("121110300") || conta.startsWith("121110400")
          || conta.startsWith("121110500") || conta.startsWith("121119900") || conta.startsWith("121120100")
          || conta.startsWith("121120200") || conta.startsWith("121120300") || conta.startsWith("121120400")
          || conta.startsWith("121120500") || conta.startsWith("121130100") || conta.startsWith("121130200")
          || conta.startsWith("121130300") || conta.startsWith("121130400") || conta.startsWith("121130500")
          || conta.startsWith("121139900") || conta.startsWith("121140100") || conta.startsWith("121140200")
          || conta.startsWith("121140300") || conta.startsWith("121140400") || conta.startsWith("121140500")
          || conta.startsWith("121149900") || conta.startsWith("121150100") || conta.startsWith("121150200")
          || conta.startsWith("121150300") || conta.startsWith("121150400") || conta.startsWith("121150500")
          || conta.startsWith("121159900") || conta.startsWith("121210100") || conta.startsWith("121210300")
          || conta.startsWith("121210400") || conta.startsWith("121210500") || conta.startsWith("121210600")
          || conta.startsWith("121219800") || conta.startsWith("121219900") || conta.startsWith("121310100")
          || conta.startsWith("121310300") || conta.startsWith("121319900") || conta.startsWith("121410100")
          || conta.startsWith("121410200") || conta.startsWith("121410300") || conta.startsWith("121410400")
          || conta.startsWith("121410500") || conta.startsWith("121410600") || conta.startsWith("121410700")
          || conta.startsWith("121419800") || conta.startsWith("121419900") || conta.startsWith("121910100")
          || conta.startsWith("121910200") || conta.startsWith("121910300") || conta.startsWith("121910400")
          || conta.startsWith("121910500") || conta.startsWith("121910600") || conta.startsWith("121910700")
          || conta.startsWith("121919900") || conta.startsWith("122110100") || conta.startsWith("122110200")
          || conta.startsWith("122120200") || conta.startsWith("122130100") || conta.startsWith("122130200")
          || conta.startsWith("122140100") || conta.startsWith("122140200") || conta.startsWith("122150100")
          || conta.startsWith("122150200") || conta.startsWith("122210000") || conta.startsWith("122310000")
          || conta.startsWith("122710000") || conta.startsWith("122810100") || conta.startsWith("122910100")
          || conta.startsWith("122910200") || conta.startsWith("122910300") || conta.startsWith("122910400")
          || conta.startsWith("122920100") || conta.startsWith("122920400") || conta.startsWith("122930100")
          || conta.startsWith("122930400") || conta.startsWith("122940100") || conta.startsWith("122940400")
          || conta.startsWith("122950100") || conta.startsWith("122950400") || conta.startsWith("123110000")
          || conta.startsWith("123210000") || conta.startsWith("123810100") || conta.startsWith("123810200")
          || conta.startsWith("123810300") || conta.startsWith("123810400") || conta.startsWith("123810500")
          || conta.startsWith("123810600") || conta.startsWith("123910100") || conta.startsWith("123910200")
          || conta.startsWith("124110000") || conta.startsWith("124210000") || conta.startsWith("124310000")
          || conta.startsWith("124810100") || conta.startsWith("124810200") || conta.startsWith("124810300")
          || conta.startsWith("124910100") || conta.startsWith("124910200") || conta.startsWith("124910300"))
   	  {
   		ativoPermanente += valor;
   	  }

          // The listed codes from groups 211 to 218 feed passivoFinanceiro, using this line's
          // value as computed above.
          if (conta.startsWith("211210100") || conta.startsWith("211210102") || conta.startsWith("211210200")
   		  || conta.startsWith("211210300") || conta.startsWith("211310000") || conta.startsWith("211410101")
                  || conta.startsWith("211410102") || conta.startsWith("211410103") || conta.startsWith("211410104")
                  || conta.startsWith("211410300") || conta.startsWith("211410401") || conta.startsWith("211410402")
                  || conta.startsWith("211410403") || conta.startsWith("211410500") || conta.startsWith("211410600")
                  || conta.startsWith("211410700") || conta.startsWith("211410800") || conta.startsWith("211410900")
                  || conta.startsWith("211411000") || conta.startsWith("211411900") || conta.startsWith("211419800")
                  || conta.startsWith("211420101") || conta.startsWith("211420102") || conta.startsWith("211420103")
                  || conta.startsWith("211420104") || conta.startsWith("211420300") || conta.startsWith("211420401")
                  || conta.startsWith("211420402") || conta.startsWith("211420403") || conta.startsWith("211420500")
                  || conta.startsWith("211420600") || conta.startsWith("211420900") || conta.startsWith("211421900")
                  || conta.startsWith("211429800") || conta.startsWith("211430101") || conta.startsWith("211430102")
                  || conta.startsWith("211430103") || conta.startsWith("211430104") || conta.startsWith("211430300")
                  || conta.startsWith("211430401") || conta.startsWith("211430402") || conta.startsWith("211430403")
                  || conta.startsWith("211430500") || conta.startsWith("211430600") || conta.startsWith("211430900")
                  || conta.startsWith("211431000") || conta.startsWith("211431900") || conta.startsWith("211439800")
                  || conta.startsWith("211440000") || conta.startsWith("211450000") || conta.startsWith("212110103")
   		  || conta.startsWith("212110202") || conta.startsWith("212110203") || conta.startsWith("212130102")
                  || conta.startsWith("212130103") || conta.startsWith("212130202") || conta.startsWith("212130203")
                  || conta.startsWith("212140102") || conta.startsWith("212140103") || conta.startsWith("212140202")
                  || conta.startsWith("212140203") || conta.startsWith("212150102") || conta.startsWith("212150103")
                  || conta.startsWith("212150202") || conta.startsWith("212150203") || conta.startsWith("212210102")
                  || conta.startsWith("212210103") || conta.startsWith("212210202") || conta.startsWith("212210203")
   		  || conta.startsWith("212310200") || conta.startsWith("212310300") || conta.startsWith("212330200")
                  || conta.startsWith("212330300") || conta.startsWith("212340200") || conta.startsWith("212340300")
   		  || conta.startsWith("212350200") || conta.startsWith("212350300") || conta.startsWith("212410200")
                  || conta.startsWith("212410300") || conta.startsWith("212510200") || conta.startsWith("212510300")
                  || conta.startsWith("212530200") || conta.startsWith("212530300") || conta.startsWith("212540200")
                  || conta.startsWith("212540300") || conta.startsWith("212550200") || conta.startsWith("212550300")
                  || conta.startsWith("212610200") || conta.startsWith("212610300") || conta.startsWith("213110102")
                  || conta.startsWith("213110200") || conta.startsWith("213110301") || conta.startsWith("213110302")
                  || conta.startsWith("213110303") || conta.startsWith("213110304") || conta.startsWith("213110305")
                  || conta.startsWith("213210102") || conta.startsWith("213210200") || conta.startsWith("214110100")
                  || conta.startsWith("214110200") || conta.startsWith("214110300") || conta.startsWith("214110400")
                  || conta.startsWith("214110500") || conta.startsWith("214110600") || conta.startsWith("214110700")
                  || conta.startsWith("214110800") || conta.startsWith("214110900") || conta.startsWith("214111000")
                  || conta.startsWith("214111100") || conta.startsWith("214111200") || conta.startsWith("214111300")
                  || conta.startsWith("214210000") || conta.startsWith("214310000") || conta.startsWith("218310000")
                  || conta.startsWith("218410000") || conta.startsWith("218510000") || conta.startsWith("218810000")
                  || conta.startsWith("218810000") || conta.startsWith("218910000"))
 	  {
 		  passivoFinanceiro += valor;
 	  }
          // This is a chain of negated prefix tests that ends in continue. When the code matches
          // none of the listed prefixes, the loop moves on, and only a match reaches the addition
          // to passivoPermanente. The list runs from 211210400 to 239250000 and includes 218920000
          // and 228920000.
          if (!conta.startsWith("211210400") && !conta.startsWith("211210500") && !conta.startsWith("211220000")
   		  && !conta.startsWith("211230000") && !conta.startsWith("211240000") && !conta.startsWith("211250000")
                  && !conta.startsWith("211410105") && !conta.startsWith("211410404") && !conta.startsWith("211411100")
                  && !conta.startsWith("211419900") && !conta.startsWith("211420105") && !conta.startsWith("211420404")
                  && !conta.startsWith("211429900") && !conta.startsWith("211430105") && !conta.startsWith("211430404")
                  && !conta.startsWith("211431100") && !conta.startsWith("211439900") && !conta.startsWith("212110101")
                  && !conta.startsWith("212110201") && !conta.startsWith("212130101") && !conta.startsWith("212130201")
                  && !conta.startsWith("212140101") && !conta.startsWith("212140201") && !conta.startsWith("212150101")
                  && !conta.startsWith("212150201") && !conta.startsWith("212210101") && !conta.startsWith("212210201")
                  && !conta.startsWith("212310100") && !conta.startsWith("212330100") && !conta.startsWith("212340100")
                  && !conta.startsWith("212350100") && !conta.startsWith("212410100") && !conta.startsWith("212510100")
                  && !conta.startsWith("212530100") && !conta.startsWith("212540100") && !conta.startsWith("212550100")
   		  && !conta.startsWith("212610100") && !conta.startsWith("212810000") && !conta.startsWith("212830000")
                  && !conta.startsWith("212840000") && !conta.startsWith("212850000") && !conta.startsWith("212910000")
                  && !conta.startsWith("213110101") && !conta.startsWith("213210101") && !conta.startsWith("214119900")
   		  && !conta.startsWith("217110000") && !conta.startsWith("217310000") && !conta.startsWith("217410000")
                  && !conta.startsWith("217610000") && !conta.startsWith("217910000") && !conta.startsWith("218210000")
                  && !conta.startsWith("218920000") && !conta.startsWith("221110000") && !conta.startsWith("221210000")
                  && !conta.startsWith("221310000") && !conta.startsWith("221410000") && !conta.startsWith("221420000")
                  && !conta.startsWith("221430000") && !conta.startsWith("221440000") && !conta.startsWith("221450000")
                  && !conta.startsWith("222110000") && !conta.startsWith("222130000") && !conta.startsWith("222140000")
                  && !conta.startsWith("222150000") && !conta.startsWith("222210000") && !conta.startsWith("222310000")
                  && !conta.startsWith("222330000") && !conta.startsWith("222340000") && !conta.startsWith("222350000")
                  && !conta.startsWith("222410000") && !conta.startsWith("222510000") && !conta.startsWith("222530000")
                  && !conta.startsWith("222540000") && !conta.startsWith("222550000") && !conta.startsWith("222610000")
                  && !conta.startsWith("222810100") && !conta.startsWith("222830000") && !conta.startsWith("222840000")
                  && !conta.startsWith("222850000") && !conta.startsWith("222910000") && !conta.startsWith("223110000")
                  && !conta.startsWith("223210000") && !conta.startsWith("224110000") && !conta.startsWith("224120000")
                  && !conta.startsWith("224130000") && !conta.startsWith("224210000") && !conta.startsWith("224220000")
                  && !conta.startsWith("224310000") && !conta.startsWith("224320000") && !conta.startsWith("227110000")
                  && !conta.startsWith("227210100") && !conta.startsWith("227210200") && !conta.startsWith("227210300")
                  && !conta.startsWith("227210400") && !conta.startsWith("227210500") && !conta.startsWith("227210600")
                  && !conta.startsWith("227210700") && !conta.startsWith("227310000") && !conta.startsWith("227410000")
                  && !conta.startsWith("227610000") && !conta.startsWith("227910000") && !conta.startsWith("228110000")
                  && !conta.startsWith("228210000") && !conta.startsWith("228310000") && !conta.startsWith("228410000")
                  && !conta.startsWith("228810000") && !conta.startsWith("228910000") && !conta.startsWith("228920000")
                  && !conta.startsWith("229110000") && !conta.startsWith("229210000") && !conta.startsWith("231110000")
                  && !conta.startsWith("231210000") && !conta.startsWith("231220000") && !conta.startsWith("231230000")
                  && !conta.startsWith("231240000") && !conta.startsWith("231250000") && !conta.startsWith("232010000")
                  && !conta.startsWith("232020000") && !conta.startsWith("232030000") && !conta.startsWith("232040000")
                  && !conta.startsWith("232050000") && !conta.startsWith("233110000") && !conta.startsWith("233120000")
                  && !conta.startsWith("233130000") && !conta.startsWith("233140000") && !conta.startsWith("233150000")
                  && !conta.startsWith("233220000") && !conta.startsWith("233230000") && !conta.startsWith("233240000")
                  && !conta.startsWith("233250000") && !conta.startsWith("233310000") && !conta.startsWith("233320000")
                  && !conta.startsWith("233330000") && !conta.startsWith("233340000") && !conta.startsWith("233350000")
                  && !conta.startsWith("233410000") && !conta.startsWith("233420000") && !conta.startsWith("233430000")
                  && !conta.startsWith("233440000") && !conta.startsWith("233450000") && !conta.startsWith("233910000")
                  && !conta.startsWith("233920000") && !conta.startsWith("233930000") && !conta.startsWith("233940000")
                  && !conta.startsWith("233950000") && !conta.startsWith("234110000") && !conta.startsWith("234210000")
                  && !conta.startsWith("235110000") && !conta.startsWith("235120000") && !conta.startsWith("235130000")
                  && !conta.startsWith("235140000") && !conta.startsWith("235150000") && !conta.startsWith("235210000")
                  && !conta.startsWith("235220000") && !conta.startsWith("235230000") && !conta.startsWith("235240000")
                  && !conta.startsWith("235250000") && !conta.startsWith("235310000") && !conta.startsWith("235320000")
                  && !conta.startsWith("235330000") && !conta.startsWith("235340000") && !conta.startsWith("235410000")
                  && !conta.startsWith("235420000") && !conta.startsWith("235430000") && !conta.startsWith("235440000")
                  && !conta.startsWith("235450000") && !conta.startsWith("235510000") && !conta.startsWith("235520000")
                  && !conta.startsWith("235530000") && !conta.startsWith("235540000") && !conta.startsWith("235550000")
                  && !conta.startsWith("235610000") && !conta.startsWith("235620000") && !conta.startsWith("235630000")
                  && !conta.startsWith("235640000") && !conta.startsWith("235650000") && !conta.startsWith("235710000")
                  && !conta.startsWith("235720000") && !conta.startsWith("235730000") && !conta.startsWith("235740000")
                  && !conta.startsWith("235750000") && !conta.startsWith("235910000") && !conta.startsWith("235920000")
                  && !conta.startsWith("235930000") && !conta.startsWith("235940000") && !conta.startsWith("235950000")
                  && !conta.startsWith("236110000") && !conta.startsWith("236120000") && !conta.startsWith("236130000")
                  && !conta.startsWith("236140000") && !conta.startsWith("236150000") && !conta.startsWith("236910000")
                  && !conta.startsWith("236920000") && !conta.startsWith("236930000") && !conta.startsWith("236940000")
                  && !conta.startsWith("236950000") && !conta.startsWith("237110100") && !conta.startsWith("237110200")
                  && !conta.startsWith("237110300") && !conta.startsWith("237110400") && !conta.startsWith("237120100")
                  && !conta.startsWith("237120200") && !conta.startsWith("237120300") && !conta.startsWith("237120400")
                  && !conta.startsWith("237130100") && !conta.startsWith("237130200") && !conta.startsWith("237130300")
                  && !conta.startsWith("237130400") && !conta.startsWith("237140100") && !conta.startsWith("237140200")
                  && !conta.startsWith("237140300") && !conta.startsWith("237140400") && !conta.startsWith("237150100")
                  && !conta.startsWith("237150200") && !conta.startsWith("237150300") && !conta.startsWith("237150400")
                  && !conta.startsWith("237210000") && !conta.startsWith("237210200") && !conta.startsWith("237210300")
                  && !conta.startsWith("237210400") && !conta.startsWith("237210500") && !conta.startsWith("237210600")
                  && !conta.startsWith("237220100") && !conta.startsWith("237220200") && !conta.startsWith("237220300")
                  && !conta.startsWith("237220400") && !conta.startsWith("237220500") && !conta.startsWith("237220600")
                  && !conta.startsWith("237230100") && !conta.startsWith("237230200") && !conta.startsWith("237230300")
                  && !conta.startsWith("237230400") && !conta.startsWith("237230500") && !conta.startsWith("237230600")
                  && !conta.startsWith("237240100") && !conta.startsWith("237240200") && !conta.startsWith("237240300")
                  && !conta.startsWith("237240400") && !conta.startsWith("237240500") && !conta.startsWith("237240600")
                  && !conta.startsWith("237250100") && !conta.startsWith("237250200") && !conta.startsWith("237250300")
                  && !conta.startsWith("237250400") && !conta.startsWith("237250500") && !conta.startsWith("237250600")
                  && !conta.startsWith("239110000") && !conta.startsWith("239120000") && !conta.startsWith("239130000")
                  && !conta.startsWith("239140000") && !conta.startsWith("239150000") && !conta.startsWith("239210000")
                  && !conta.startsWith("239220000") && !conta.startsWith("239230000") && !conta.startsWith("239240000")
                  && !conta.startsWith("239250000"))
                  continue;
          // This is the last statement of the loop body, so the continue above skips only this
          // addition.
          passivoPermanente += valor;
        }

      }
      con.close();
    }
    catch(SQLException e)
    {
    }

    // For example, group totals of 100, 50, 30 and 20 give 100 + 50 - (30 + 20) = 100.
    double saldoPatrimonial = ativoFinanceiro + ativoPermanente - (passivoFinanceiro + passivoPermanente);
    // The five totals go into the same map under text keys. They then pass through reverSomadores
    // like the codes do, and getFilhos looks up children for their first nine characters.
    patrimoniais.put("AtivoFinanceiro", ativoFinanceiro);
    patrimoniais.put("AtivoPermanente", ativoPermanente);
    patrimoniais.put("PassivoFinanceiro", passivoFinanceiro);
    patrimoniais.put("PassivoPermanente", passivoPermanente);
    patrimoniais.put("SaldoPatrimonial", saldoPatrimonial);

    // Must come after deducoes is assigned above. variacoesQualitativas then adds four more text
    // keys to the returned map, reading current-account documents rather than ledger ones.
    Map<String,Double> variacoes = getBalancoVariacao();
    variacoesQualitativas(variacoes);

    // Descending key order puts each child before its parent, for example 111110000, then
    // 111100000, then 111000000, then 110000000. That way reverSomadores sees revised children
    // when it reaches each parent. Text keys such as SaldoPatrimonial start with a letter, which
    // sorts after every digit, so they come first here.
    List listPatrimonial = new LinkedList(patrimoniais.entrySet());
    ordenarInverso(listPatrimonial);
    // The revised map is sorted ascending, so the C0001 entries are written in code order, with
    // the text keys after the codes.
    List listAlteradaPat = new LinkedList(reverSomadores(listPatrimonial).entrySet());
    ordenar(listAlteradaPat);
    // Every revised entry is written, zeros included. Each call therefore lists every table key
    // plus the five text keys under C0001.
    preencherLista(listAlteradaPat, "C0001");

    // The first context is added only after the C0001 entries, using the inherited getEntity and
    // getContext.
    Entity entity = getEntity();
    contexts.add(getContext(entity, true,1));
    // The variation map is sorted descending for the same child-before-parent reason as the
    // patrimonial one.
    List listVariacoes = new LinkedList(variacoes.entrySet());
    ordenarInverso(listVariacoes);
    // Both roots are always present: contasVariacoes seeds 300000000 and 400000000, and
    // reverSomador puts every entry it is given. The unboxing below therefore never meets null.
    Map<String, Double> mapSomadoresVar = reverSomadores(listVariacoes);
    double variacoesAumentativas = mapSomadoresVar.get("400000000");
    double variacoesDiminutivas = mapSomadoresVar.get("300000000");
    // The result is the revised 400000000 total minus the 300000000 total. For example, 1000 and
    // 800 give 200, and with the adjustment fixed at 0.0 the adjusted result is also 200.
    mapSomadoresVar.put("ResultadoPatrimonialDoPeriodo",
    variacoesAumentativas - variacoesDiminutivas);
    mapSomadoresVar.put("AjusteMetodologicoDoPeriodo", 0.0);
    mapSomadoresVar.put("ResultadoAjustadoDoPeriodo",
    variacoesAumentativas - variacoesDiminutivas);

    // These three text keys are added after the revision, so they are written exactly as computed,
    // and the ascending sort places them after the codes.
    List listAlteradaVar = new LinkedList(mapSomadoresVar.entrySet());
    ordenar(listAlteradaVar);
    // C0002 receives every variation key, the four qualitative keys when variacoesQualitativas got
    // that far, and the three result keys.
    preencherLista(listAlteradaVar, "C0002");
    entity = getEntity();
    // The second context is added after the C0002 entries, with the arguments false and 2.
    contexts.add(getContext(entity, false, 2));
    // Returns the field itself, which holds every entry from this call and from any earlier one.
    return dallelixCors;
  }

  /**
   * Uses the same reading scheme as the patrimonial pass, with month 13 as the closing document
   * and months 1 to 12, summed into the zero-seeded variation table. Codes that are contasDePara
   * sources have no entry of their own and are added into their target key. It reads deducoes, so
   * getBalancosPatrimonais must have set it first, and it overwrites balanceteContabilGeral.
   */
  public Map<String, Double> getBalancoVariacao()
  {
    Map<String, Double> variacoes = contasVariacoes();
    Map<String, String> contasDePara = contasDeParaVariacao();
    // Starts empty on every call, unlike the field of the same name that it hides.
    List<MovimentoMensal_> contasContabeis = new ArrayList<MovimentoMensal_>();
    for (String org : orgaos)
    {
      // Month 13 plays the role here that month 14 plays in getBalancosPatrimonais: ISOL first,
      // CONJ second, and no ARMAZENADO filter.
      String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                   + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                   + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                   + "and MES_REFERENCIA = 13\n"
                   + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
      try
      {
        String xml = null;
        try
        {
          EddyConnection conexao = acesso.novaTransacao();
          ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
          // A missing ISOL row switches to CONJ on the same connection. If both are missing, the
          // next read throws while xml is still null, and the run ends with a message and a
          // RuntimeException.
          if(!rs.next())
          {
            rs.getStatement().close();
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                   + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                   + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                   + "and MES_REFERENCIA = 13\n"
                   + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
            rs = conexao.createEddyStatement().executeQuery(sql);
          }
          rs.next();
          if(Util.extrairStr(rs.getString(1)).equals("S"))
            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
          else
            xml = new String(rs.getBytes(2));
          rs.getStatement().close();
          conexao.close();
          // The same three decoding attempts as the patrimonial pass: the replacer driver, then a
          // default XStream, both with the ExportarContasCorrentes preparation, then the
          // ExportarContasContabeis preparation in the outer handler.
          try
          {
            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-","_")));
            ExportarContasCorrentes.prepararXStream(x, null, 0);
            balanceteContabilGeral = (BalanceteContabilGeral_)x.fromXML(xml);
          }
          catch(Exception ex)
          {
            XStream x = new XStream();
            ExportarContasCorrentes.prepararXStream(x, null, 0);
            balanceteContabilGeral = (BalanceteContabilGeral_)x.fromXML(xml);
          }
        }
        catch(Exception ex)
        {
          XStream x = new XStream(new XppDriver());
          ExportarContasContabeis.prepararXStream(x, null, 0);
          if(xml==null)
          {
              Util.mensagemErro("Estão faltando arquivos contabeis do orgão: " + org);
              throw new RuntimeException(ex);
          }
          balanceteContabilGeral = (BalanceteContabilGeral_)x.fromXML(xml);
        }
      }
      finally
      {
        System.gc();
      }

      // Thirteen slots: months 1 to 12 go in slots 0 to 11 and the month 13 document goes in slot
      // 12.
      BalanceteContabilGeral_[] meses = new BalanceteContabilGeral_[13];

      meses[12] = balanceteContabilGeral;

      // A month with neither a stored ISOL row nor a stored CONJ row stops this loop and leaves
      // nulls, so this organ adds nothing to the variations.
      for(int m = 1; m < 13; ++m)
      {
        sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
              + "where ARMAZENADO = 'S'\n"
              + "and ID_ORGAO = " + Util.quotarStr(org) + "\n"
              + "and ID_EXERCICIO = "
              + Global.exercicio + "\n"
              + "and MES_REFERENCIA = "
              + m
              + "\n"
              + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
        Vector<Object[]> v = acesso.getVector(sql);
        if(v.isEmpty())
        {
          sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                + "where ARMAZENADO = 'S'\n"
                + "and ID_ORGAO = " + Util.quotarStr(org) + "\n"
                + "and ID_EXERCICIO = "
                + Global.exercicio
                + "\n"
                + "and MES_REFERENCIA = "
                + m + "\n"
                + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
          v = acesso.getVector(sql);
          if(v.isEmpty())
          {
            Util.mensagemErro("O arquivo contabeis do mes " + m + " do orgao " + org + " não foi armazenado");
            break;
          }
        }
        byte[] data = (byte[]) v.get(0)[1];
        String xml;
        if(Util.extrairStr((v.get(0))[0]).equals("S"))
        {
          try
          {
            xml = new String(FrmBalancetesExportados.descompactar(data));
          }
          catch(IOException ex)
          {
            Util.mensagemErro("Estão faltando arquivos contabeis do orgão: " + org);
            throw new RuntimeException(ex);
          }
        }
        else
          xml = new String(data);
        // Monthly variation documents get one decoding attempt, and a failure ends the method.
        XStream xstream = new XStream();
        ExportarContasContabeis.prepararXStream(xstream, null, 0);
        BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_)xstream.fromXML(xml);
        meses[(m - 1)] = balancete;
      }
      boolean ok = true;
      // All 13 slots must be filled before this organ's lines are added.
      for(BalanceteContabilGeral_ balancete : meses)
      {
        if(balancete==null)
        {
          ok = false;
          break;
        }
      }
      if(ok)
      {
        // getAcumulado is given the range 1 to 13 here, against 1 to 14 in the patrimonial pass.
        BalanceteContabilGeral_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
        // Appends to a list local to this method, so only these 13-period lines are seen by the
        // filter below.
        contasContabeis.addAll(balancete.getMovimentoContabil());
      }

      HashMap<CodigoContabil_,MovimentoMensal_> map = new HashMap<CodigoContabil_,MovimentoMensal_>();
      for(MovimentoMensal_ mm : contasContabeis)
        map.put(mm.getCodigoContabil(), mm);
    }

    // A line is accepted if its code is a variation key or a contasDePara source. The two key sets
    // share no code, so each accepted line feeds exactly one entry below.
    List<MovimentoMensal_> contasAceitas = new ArrayList<MovimentoMensal_>();
    for(MovimentoMensal_ mm : contasContabeis)
    {
      if ((variacoes.containsKey(mm.getCodigoContabil().getContaContabil()))||(contasDePara.containsKey(mm.getCodigoContabil().getContaContabil())))
              contasAceitas.add(mm);
    }

    String conta;
    String naturezaConta;
    double valor;
    EddyConnection con = acesso.novaTransacao();
    try
    {
      for (MovimentoMensal_ mm : contasAceitas)
      {
        // Same filter as the patrimonial pass: a positive initial or final balance and a non-zero
        // entity number.
        if (((mm.getMovimentoContabil().getSaldoInicialDbl() > 0.0D) || (mm.getMovimentoContabil().getSaldoFinalDbl() > 0.0D))
              && (mm.getCodigoContabil().getEntidadeCtb() != 0))
        {
              conta = mm.getCodigoContabil().getContaContabil();
              // Same side rule as the patrimonial pass. Every variation code starts with 3 or 4,
              // so codes in group 3 expect 'D' and codes in group 4 expect 'C'.
              if ((conta.startsWith("1")) || (conta.startsWith("3")) || (conta.startsWith("5")) || (conta.startsWith("7")))
                      naturezaConta = "D";
              else
                      naturezaConta = "C";
              if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta))
                      valor = mm.getMovimentoContabil().getSaldoFinalDbl();
              else
                      valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1.0D;
              // Deduction codes in this table, such as 421119700 and 431910000, keep their stored
              // final balance.
              if (deducoes.contains(conta))
                      valor = mm.getMovimentoContabil().getSaldoFinalDbl();
              // Here valor itself becomes the running total. For a code holding 100 and a line of
              // 40, valor becomes 140 and the key is set to 140.
              if (variacoes.get(conta) != null)
              {
                      valor += variacoes.get(conta).doubleValue();
                      variacoes.put(conta, valor);
              }
              // Source codes carry their value into their target. For example, 312330000 with 50
              // and 312310000 at 100 leaves 312310000 at 150. Several sources can share a target,
              // as 371230000, 371240000 and 371250000 do with 371210000, and each adds in turn.
              // Every target is a seeded key, so get never returns null here.
              if (contasDePara.containsKey(conta))
              {
                      String chave = contasDePara.get(conta);
                      valor += variacoes.get(chave).doubleValue();
                      variacoes.put(chave, valor);
              }
        }
      }
      con.close();
    }
    catch(SQLException e)
    {
    }

    // The map holds code totals before any parent recomputation. getBalancosPatrimonais revises it
    // afterwards through reverSomadores.
    return variacoes;
  }

  /**
   * Feeds the entries, in the list's order, one at a time into reverSomador with a fresh result
   * map. Each parent is checked against the children already placed in that map, which is why
   * callers sort the list descending first. Values are read through Util.extrairDouble.
   */
  private Map<String, Double> reverSomadores(List contasRever)
  {
    Map result = new HashMap();

    for (Iterator it = contasRever.iterator(); it.hasNext(); )
    {
      Map.Entry entry = (Map.Entry)it.next();
      String conta = entry.getKey().toString();
      double valor = Util.extrairDouble(entry.getValue());
      reverSomador(conta, valor, result);
    }
    return result;
  }

  // Substitui o valor do somador pela soma das contas filhas quando houver divergencia
  private void reverSomador(String conta, double valor, Map<String, Double> contasRever)
  {
    double acumulado = 0.0D;
    // entrou records whether any child was found in the result map, and deducao records whether
    // one of those children was a deduction code.
    boolean entrou = false;
    boolean deducao = false;
    // Children come from the plan of accounts, but only those already in the result map count; a
    // child not yet processed, or not a table key, is ignored. Deduction children are subtracted,
    // so normal children of 1000 and a deduction child of 300 sum to 700.
    for (String filho : getFilhos(conta))
    {
      if (contasRever.get(filho) != null)
      {
        if (deducoes.contains(filho))
        {
          deducao = true;
          acumulado -= contasRever.get(filho);
        }
        else
        {
          acumulado += contasRever.get(filho);
        }
        entrou = true;
      }
    }

    // The given value stands when no child was found or when it equals the children's sum exactly
    // as a double. Otherwise the sum replaces it: a parent holding 900 whose children sum to 700
    // becomes 700.
    if ((!entrou) || (valor == acumulado))
    {
      contasRever.put(conta, Double.valueOf(valor));
    }
    else
    {
      // A negative sum is made positive only when a deduction child took part. A normal child of
      // 100 and a deduction child of 400 give -300, which is stored as 300, while -300 from normal
      // children alone stays -300.
      if ((acumulado < 0.0D) && (deducao))
      {
        acumulado *= -1.0D;
      }
      contasRever.put(conta, Double.valueOf(acumulado));
    }
  }

  // Contas filhas diretas da conta informada no plano de contas do exercicio
  private List<String> getFilhos(String conta)
  {
    List result = new ArrayList();
    // Codes longer than nine characters are cut to nine, so a text key such as SaldoPatrimonial is
    // matched as 'SaldoPatr'.
    if (conta.length() > 9)
    {
      conta = conta.substring(0, 9);
    }
    // Selects rows of P whose parent record P2 has the given code in its first nine characters.
    // The year filter applies to P only, and rows of P whose own first nine characters equal the
    // code are left out. Each call opens its own transaction, so one revision issues one query per
    // map entry.
    String sql = "select distinct P.ID_PLANO from CONTABIL_PLANO_CONTA P\ninner join CONTABIL_PLANO_CONTA P2 on P.ID_PARENTE = P2.ID_REGPLANO\nwhere p.ID_EXERCICIO = " + Global.exercicio + "\n" + "and substring(P2.ID_PLANO from 1 for 9) = " + Util.quotarStr(conta) + "\n" + "and substring(P.ID_PLANO from 1 for 9) <> " + Util.quotarStr(conta);

    EddyConnection conexao = null;
    try
    {
      conexao = this.acesso.novaTransacao();
      ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
      while (rs.next())
      {
        result.add(rs.getString(1));
      }
    }
    catch (SQLException e)
    {
    }
    finally
    {
      try
      {
        conexao.close();
      }
      catch (SQLException e)
      {
      }
    }
    // After a failed query the list is empty or partly filled, and reverSomador works with
    // whatever children were read.
    return result;
  }

  /**
   * Adds one DallelixCor per entry to dallelixCors under the given context. Numeric keys are masked
   * and prefixed with "P". For example, "111110000" becomes "P1.1.1.1.1.00.00". Keys without
   * digits are used unchanged.
   */
  public void preencherLista(List lista, String context)
  {
    Iterator it = lista.iterator();

    while (it.hasNext())
    {
      Map.Entry entry = (Map.Entry)it.next();
      String conta = entry.getKey().toString();
      DallelixCor sfc = new DallelixCor();
      if (entry.getKey().toString().matches(".*\\d.*"))
        sfc.setDomain("P" + Util.mascarar("#.#.#.#.#.##.##", conta));
      else
        sfc.setDomain(conta);
      sfc.setContextRef(context);
      // The value passes through Util.extrairDouble and then Util.parseDoubleToXML. Entries are
      // appended in list order, so the caller's sort decides the output order.
      sfc.setValue(Util.parseDoubleToXML(Util.extrairDouble(entry.getValue())));
      dallelixCors.add(sfc);
    }
  }

  /**
   * Reads the current-account documents (CONTA CORRENTE, ISOL then CONJ) for month 13 and months 1
   * to 12 of each organ and merges them with getAcumulado. It then walks all gathered lines once
   * to build four totals, which it puts into the given map under text keys, changing that map in
   * place.
   */
  public void variacoesQualitativas(Map variacoes)
  {
    double desincorporacaoAtivos = 0.0D;
    double desincorporacaoPassivos = 0.0D;
    double incorporacaoAtivos = 0.0D;
    double incorporacaoPassivos = 0.0D;
    for (String org : orgaos) {
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" + "where ID_ORGAO = " + Util.quotarStr(org) + "\n" + "and ID_EXERCICIO = " + Global.exercicio + "\n" + "and MES_REFERENCIA = 13\n" + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
        try
        {
          String xml = null;
          // Each organ needs a month 13 file, with ISOL tried first and CONJ second, and no
          // ARMAZENADO filter.
          try
          {
            EddyConnection conexao = acesso.novaTransacao();
            ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
            if (!rs.next())
            {
              rs.getStatement().close();
              sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\nwhere ID_ORGAO = " + Util.quotarStr(org) + "\n" + "and ID_EXERCICIO = " + Global.exercicio + "\n" + "and MES_REFERENCIA = 13\n" + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
              rs = conexao.createEddyStatement().executeQuery(sql);
            }
            rs.next();
            if (Util.extrairStr(rs.getString(1)).equals("S")) {
              xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
            }
            else
            {
              xml = new String(rs.getBytes(2));
            }
            rs.getStatement().close();
            conexao.close();
            // Two decoding attempts, both prepared by ExportarContasCorrentes with a third
            // argument of 0: the replacer driver, then a plain XppDriver. Unlike the ledger
            // passes, nothing reports a missing file here; the catch goes straight to the second
            // attempt with whatever xml holds.
            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
            ExportarContasCorrentes.prepararXStream(x, null, 0);
            balanceteCorrente = ((DetalheMovimentoMensal_)x.fromXML(xml));
          }
          catch (Exception ex)
          {
            XStream x = new XStream(new XppDriver());
            ExportarContasCorrentes.prepararXStream(x, null, 0);
            balanceteCorrente = ((DetalheMovimentoMensal_)x.fromXML(xml));
          }
        }
        finally
        {
          System.gc();
        }

        // Same layout as the variation pass: months 1 to 12 in slots 0 to 11 and month 13 in slot
        // 12.
        DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[13];

        meses[12] = balanceteCorrente;

        // A month with neither a stored ISOL nor a stored CONJ current-account row is reported and
        // stops the month loop.
        for (int m = 1; m < 13; m++)
        {
          sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n" + "where ARMAZENADO = 'S'\n" + "and ID_ORGAO = " + Util.quotarStr(org) + "\n" + "and ID_EXERCICIO = " + Global.exercicio + "\n" + "and MES_REFERENCIA = " + m + "\n" + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
          Vector<Object[]> v = acesso.getVector(sql);
          if (v.isEmpty())
          {
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n" + "where ARMAZENADO = 'S'\n" + "and ID_ORGAO = " + Util.quotarStr(org) + "\n" + "and ID_EXERCICIO = " + Global.exercicio + "\n" + "and MES_REFERENCIA = " + m + "\n" + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
            v = acesso.getVector(sql);
            if (v.isEmpty())
            {
              Util.mensagemErro("O arquivo corrente do mes " + m + " do orgao " + org + " não foi armazenado");
              break;
            }
          }
          // Only the first returned row is used: column 1 holds the bytes and column 0 the
          // compression flag.
          byte[] data = (byte[]) v.get(0)[1];
          String xml;
          if (Util.extrairStr(v.get(0)[0]).equals("S"))
          {
            try
            {
              xml = new String(FrmBalancetesExportados.descompactar(data));
            }
            catch (IOException ex)
            {
              // A failed decompression ends the run with a message and a RuntimeException.
              Util.mensagemErro("Estão faltando arquivos corrente do orgão: " + org);
              throw new RuntimeException(ex);
            }
          }
          else
          {
            xml = new String(data);
          }
          XStream xstream = new XStream();
          // Monthly current-account documents are prepared with Global.exercicio as the third
          // argument, where every other preparation in this class passes 0.
          ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
          DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_)xstream.fromXML(xml);
          meses[(m - 1)] = balancete;
        }
        boolean ok = true;
        for (DetalheMovimentoMensal_ balancete : meses)
        {
          if (balancete == null)
          {
            ok = false;
            break;
          }
        }

        // A gap here ends the whole method at once: later organs are not read, the line loop below
        // does not run, and none of the four text keys is put into the map.
        if (!ok) {
            return;
        }
        // getAcumulado returns the merged current-account document. The first complete organ makes
        // contasCorrentes refer to its list, and later organs append to it.
        DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
        if (contasCorrentes == null)
        {
          contasCorrentes = balancete.getContasCorrentes();
        }
        else
        {
          contasCorrentes.addAll(balancete.getContasCorrentes());
        }
      }
      // Runs once after all organs, over every line in contasCorrentes, including lines kept from
      // earlier calls.
      for (ContaCorrente mm : contasCorrentes)
      {
        // Stricter than the ledger filters: only a positive initial balance qualifies. The final
        // balance is taken as stored, with no side rule or deduction handling.
        if ((mm.getMovimentoContabil().getSaldoInicialDbl() > 0.0D) && (mm.getCodigoContabil().getEntidadeCtb() != 0))
        {
          String conta = mm.getCodigoContabil().getContaContabil();
          double valor = mm.getMovimentoContabil().getSaldoFinalDbl();
          // Only DotacaoUtilizada_ and PrevisaoReceitaOrcamentaria_ lines reach the first two
          // groups of tests, while every qualifying line reaches the last one.
          if ((mm instanceof DotacaoUtilizada_))
          {
            DotacaoUtilizada_ dt = (DotacaoUtilizada_)mm;
            // Appropriation lines whose expense classification starts with 4 or 5 and whose code
            // starts with one of six prefixes add to desincorporacaoAtivos. For example, a
            // 622130300 line of 1000 classed '44' adds 1000.
            if (((dt.getClassificacaoDespesa().startsWith("4")) || (dt.getClassificacaoDespesa().startsWith("5"))) && ((conta.startsWith("622130200")) || (conta.startsWith("622130300")) || (conta.startsWith("622130400")) || (conta.startsWith("631200000")) || (conta.startsWith("631300000")) || (conta.startsWith("631400000"))))
            {
              desincorporacaoAtivos += valor;
            }
            // Classification 6 counts only on the prefixes 622130200, 622130300 and 622130400 and
            // adds to desincorporacaoPassivos. A line cannot hit both branches, because they
            // require different first digits.
            if ((dt.getClassificacaoDespesa().startsWith("6")) && ((conta.startsWith("622130200")) || (conta.startsWith("622130300")) || (conta.startsWith("622130400"))))
            {
              desincorporacaoPassivos += valor;
            }

          }

          if ((mm instanceof PrevisaoReceitaOrcamentaria_))
          {
            PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_)mm;
            // Revenue forecast lines on 621200000 are split by the first two digits of their
            // economic classification: '21' adds to incorporacaoAtivos, and '22' or '23' adds to
            // incorporacaoPassivos.
            if ((pr.getClassificacaoEconomicaReceita().startsWith("21")) && (conta.startsWith("621200000")))
            {
              incorporacaoAtivos += valor;
            }
            if (((pr.getClassificacaoEconomicaReceita().startsWith("22")) || (pr.getClassificacaoEconomicaReceita().startsWith("23"))) && (conta.startsWith("621200000")))
            {
              incorporacaoPassivos += valor;
            }

          }

          // Any qualifying line of any type whose code starts with 362000000 or 462000000 lowers
          // incorporacaoPassivos. For example, 500 from a '22' forecast and 200 here leave 300.
          if ((conta.startsWith("362000000")) || (conta.startsWith("462000000")))
          {
            incorporacaoPassivos -= valor;
          }

        }

      }

    // Reached only when no organ had a missing month. The values join the map before
    // getBalancosPatrimonais revises and writes it.
    variacoes.put("DesincorporacaoDeAtivos", Double.valueOf(desincorporacaoAtivos));
    variacoes.put("DesincorporacaoDePassivos", Double.valueOf(desincorporacaoPassivos));
    variacoes.put("IncorporacaoDeAtivos", Double.valueOf(incorporacaoAtivos));
    variacoes.put("IncorporacaoDePassivos", Double.valueOf(incorporacaoPassivos));
  }

  /**
   * Sorts map entries in place by key, using the key's natural order. For String keys, digits sort
   * before letters, so codes come before text keys.
   */
  private void ordenar(List values)
  {
    Collections.sort(values, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        return ((Comparable)((Map.Entry)o1).getKey()).compareTo(((Map.Entry)o2).getKey());
      }
    });
  }

  /**
   * Same as ordenar with the comparison negated, giving descending key order. reverSomadores
   * depends on this to meet children before their parents.
   */
  private void ordenarInverso(List values)
  {
    Collections.sort(values, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        return -((Comparable)((Map.Entry)o1).getKey()).compareTo(((Map.Entry)o2).getKey());
      }
    });
  }

  /**
   * Returns the live list, so contexts added by later calls to getBalancosPatrimonais show up in
   * it.
   */
  public List<Context> getContexts()
  {
    return contexts;
  }

  /**
   * Null until variacoesQualitativas has merged at least one complete organ; after that, the live
   * list, which grows with each call.
   */
  public List<ContaCorrente> getContasCorrentes()
  {
    return contasCorrentes;
  }

  /**
   * Seeds every accepted patrimonial code with 0.0. The keys decide which ledger lines are kept
   * and which codes are written under C0001. Parent codes such as 111000000 are keys too, so
   * reverSomador has a value to compare with their children's sum. A code missing here is neither
   * summed nor written, unless it is one of the three codes folded in by getBalancosPatrimonais.
   */
  private Map<String, Double> contasPatrimoniais()
  {
    Map patrimoniais = new HashMap();
    patrimoniais.put("100000000", Double.valueOf(0.0D));
    patrimoniais.put("110000000", Double.valueOf(0.0D));
    patrimoniais.put("111000000", Double.valueOf(0.0D));
    patrimoniais.put("111100000", Double.valueOf(0.0D));
    patrimoniais.put("111110000", Double.valueOf(0.0D));
    patrimoniais.put("111120000", Double.valueOf(0.0D));
    patrimoniais.put("111200000", Double.valueOf(0.0D));
    patrimoniais.put("111210000", Double.valueOf(0.0D));
    patrimoniais.put("112000000", Double.valueOf(0.0D));
    patrimoniais.put("112100000", Double.valueOf(0.0D));
    patrimoniais.put("112110000", Double.valueOf(0.0D));
    patrimoniais.put("112120000", Double.valueOf(0.0D));
    patrimoniais.put("112130000", Double.valueOf(0.0D));
    patrimoniais.put("112140000", Double.valueOf(0.0D));
    patrimoniais.put("112150000", Double.valueOf(0.0D));
    patrimoniais.put("112200000", Double.valueOf(0.0D));
    patrimoniais.put("112210000", Double.valueOf(0.0D));
    patrimoniais.put("112300000", Double.valueOf(0.0D));
    patrimoniais.put("112310000", Double.valueOf(0.0D));
    patrimoniais.put("112330000", Double.valueOf(0.0D));
    patrimoniais.put("112340000", Double.valueOf(0.0D));
    patrimoniais.put("112350000", Double.valueOf(0.0D));
    patrimoniais.put("112400000", Double.valueOf(0.0D));
    patrimoniais.put("112410000", Double.valueOf(0.0D));
    patrimoniais.put("112420000", Double.valueOf(0.0D));
    patrimoniais.put("112430000", Double.valueOf(0.0D));
    patrimoniais.put("112440000", Double.valueOf(0.0D));
    patrimoniais.put("112450000", Double.valueOf(0.0D));
    patrimoniais.put("112500000", Double.valueOf(0.0D));
    patrimoniais.put("112510000", Double.valueOf(0.0D));
    patrimoniais.put("112520000", Double.valueOf(0.0D));
    patrimoniais.put("112530000", Double.valueOf(0.0D));
    patrimoniais.put("112540000", Double.valueOf(0.0D));
    patrimoniais.put("112550000", Double.valueOf(0.0D));
    patrimoniais.put("112600000", Double.valueOf(0.0D));
    patrimoniais.put("112610000", Double.valueOf(0.0D));
    patrimoniais.put("112620000", Double.valueOf(0.0D));
    patrimoniais.put("112630000", Double.valueOf(0.0D));
    patrimoniais.put("112640000", Double.valueOf(0.0D));
    patrimoniais.put("112650000", Double.valueOf(0.0D));
    patrimoniais.put("112900000", Double.valueOf(0.0D));
    patrimoniais.put("112910000", Double.valueOf(0.0D));
    patrimoniais.put("112920000", Double.valueOf(0.0D));
    patrimoniais.put("112930000", Double.valueOf(0.0D));
    patrimoniais.put("112940000", Double.valueOf(0.0D));
    patrimoniais.put("112950000", Double.valueOf(0.0D));
    patrimoniais.put("113000000", Double.valueOf(0.0D));
    patrimoniais.put("113100000", Double.valueOf(0.0D));
    patrimoniais.put("113110000", Double.valueOf(0.0D));
    patrimoniais.put("113200000", Double.valueOf(0.0D));
    patrimoniais.put("113210000", Double.valueOf(0.0D));
    patrimoniais.put("113300000", Double.valueOf(0.0D));
    patrimoniais.put("113310000", Double.valueOf(0.0D));
    patrimoniais.put("113400000", Double.valueOf(0.0D));
    patrimoniais.put("113410000", Double.valueOf(0.0D));
    patrimoniais.put("113500000", Double.valueOf(0.0D));
    patrimoniais.put("113510000", Double.valueOf(0.0D));
    patrimoniais.put("113800000", Double.valueOf(0.0D));
    patrimoniais.put("113810000", Double.valueOf(0.0D));
    patrimoniais.put("113900000", Double.valueOf(0.0D));
    patrimoniais.put("113910000", Double.valueOf(0.0D));
    patrimoniais.put("114000000", Double.valueOf(0.0D));
    patrimoniais.put("114100000", Double.valueOf(0.0D));
    patrimoniais.put("114110000", Double.valueOf(0.0D));
    patrimoniais.put("114200000", Double.valueOf(0.0D));
    patrimoniais.put("114210000", Double.valueOf(0.0D));
    patrimoniais.put("114300000", Double.valueOf(0.0D));
    patrimoniais.put("114310000", Double.valueOf(0.0D));
    patrimoniais.put("114900000", Double.valueOf(0.0D));
    patrimoniais.put("114910000", Double.valueOf(0.0D));
    patrimoniais.put("115000000", Double.valueOf(0.0D));
    patrimoniais.put("115100000", Double.valueOf(0.0D));
    patrimoniais.put("115110000", Double.valueOf(0.0D));
    patrimoniais.put("115200000", Double.valueOf(0.0D));
    patrimoniais.put("115210000", Double.valueOf(0.0D));
    patrimoniais.put("115300000", Double.valueOf(0.0D));
    patrimoniais.put("115310000", Double.valueOf(0.0D));
    patrimoniais.put("115400000", Double.valueOf(0.0D));
    patrimoniais.put("115410000", Double.valueOf(0.0D));
    patrimoniais.put("115500000", Double.valueOf(0.0D));
    patrimoniais.put("115510000", Double.valueOf(0.0D));
    patrimoniais.put("115600000", Double.valueOf(0.0D));
    patrimoniais.put("115610000", Double.valueOf(0.0D));
    patrimoniais.put("115700000", Double.valueOf(0.0D));
    patrimoniais.put("115710000", Double.valueOf(0.0D));
    patrimoniais.put("115800000", Double.valueOf(0.0D));
    patrimoniais.put("115810000", Double.valueOf(0.0D));
    patrimoniais.put("115900000", Double.valueOf(0.0D));
    patrimoniais.put("115910000", Double.valueOf(0.0D));
    patrimoniais.put("119000000", Double.valueOf(0.0D));
    patrimoniais.put("119100000", Double.valueOf(0.0D));
    patrimoniais.put("119110000", Double.valueOf(0.0D));
    patrimoniais.put("119200000", Double.valueOf(0.0D));
    patrimoniais.put("119210000", Double.valueOf(0.0D));
    patrimoniais.put("119300000", Double.valueOf(0.0D));
    patrimoniais.put("119310000", Double.valueOf(0.0D));
    patrimoniais.put("119400000", Double.valueOf(0.0D));
    patrimoniais.put("119410000", Double.valueOf(0.0D));
    patrimoniais.put("119500000", Double.valueOf(0.0D));
    patrimoniais.put("119510000", Double.valueOf(0.0D));
    patrimoniais.put("119600000", Double.valueOf(0.0D));
    patrimoniais.put("119610000", Double.valueOf(0.0D));
    patrimoniais.put("119700000", Double.valueOf(0.0D));
    patrimoniais.put("119710000", Double.valueOf(0.0D));
    patrimoniais.put("119800000", Double.valueOf(0.0D));
    patrimoniais.put("119810000", Double.valueOf(0.0D));
    patrimoniais.put("120000000", Double.valueOf(0.0D));
    patrimoniais.put("121000000", Double.valueOf(0.0D));
    patrimoniais.put("121100000", Double.valueOf(0.0D));
    patrimoniais.put("121110000", Double.valueOf(0.0D));
    patrimoniais.put("121110100", Double.valueOf(0.0D));
    patrimoniais.put("121110200", Double.valueOf(0.0D));
    patrimoniais.put("121110300", Double.valueOf(0.0D));
    patrimoniais.put("121110400", Double.valueOf(0.0D));
    patrimoniais.put("121110500", Double.valueOf(0.0D));
    patrimoniais.put("121119900", Double.valueOf(0.0D));
    patrimoniais.put("121120000", Double.valueOf(0.0D));
    patrimoniais.put("121120100", Double.valueOf(0.0D));
    patrimoniais.put("121120200", Double.valueOf(0.0D));
    patrimoniais.put("121120300", Double.valueOf(0.0D));
    patrimoniais.put("121120400", Double.valueOf(0.0D));
    patrimoniais.put("121120500", Double.valueOf(0.0D));
    patrimoniais.put("121129900", Double.valueOf(0.0D));
    patrimoniais.put("121130000", Double.valueOf(0.0D));
    patrimoniais.put("121130100", Double.valueOf(0.0D));
    patrimoniais.put("121130200", Double.valueOf(0.0D));
    patrimoniais.put("121130300", Double.valueOf(0.0D));
    patrimoniais.put("121130400", Double.valueOf(0.0D));
    patrimoniais.put("121130500", Double.valueOf(0.0D));
    patrimoniais.put("121139900", Double.valueOf(0.0D));
    patrimoniais.put("121140000", Double.valueOf(0.0D));
    patrimoniais.put("121140100", Double.valueOf(0.0D));
    patrimoniais.put("121140200", Double.valueOf(0.0D));
    patrimoniais.put("121140300", Double.valueOf(0.0D));
    patrimoniais.put("121140400", Double.valueOf(0.0D));
    patrimoniais.put("121140500", Double.valueOf(0.0D));
    patrimoniais.put("121149900", Double.valueOf(0.0D));
    patrimoniais.put("121150000", Double.valueOf(0.0D));
    patrimoniais.put("121150100", Double.valueOf(0.0D));
    patrimoniais.put("121150200", Double.valueOf(0.0D));
    patrimoniais.put("121150300", Double.valueOf(0.0D));
    patrimoniais.put("121150400", Double.valueOf(0.0D));
    patrimoniais.put("121150500", Double.valueOf(0.0D));
    patrimoniais.put("121159900", Double.valueOf(0.0D));
    patrimoniais.put("121200000", Double.valueOf(0.0D));
    patrimoniais.put("121210000", Double.valueOf(0.0D));
    patrimoniais.put("121210100", Double.valueOf(0.0D));
    patrimoniais.put("121210200", Double.valueOf(0.0D));
    patrimoniais.put("121210300", Double.valueOf(0.0D));
    patrimoniais.put("121210400", Double.valueOf(0.0D));
    patrimoniais.put("121210500", Double.valueOf(0.0D));
    patrimoniais.put("121210600", Double.valueOf(0.0D));
    // Also receives the value of 121210700 lines.
    patrimoniais.put("121219800", Double.valueOf(0.0D));
    patrimoniais.put("121219900", Double.valueOf(0.0D));
    patrimoniais.put("121300000", Double.valueOf(0.0D));
    patrimoniais.put("121310000", Double.valueOf(0.0D));
    patrimoniais.put("121310100", Double.valueOf(0.0D));
    patrimoniais.put("121310200", Double.valueOf(0.0D));
    patrimoniais.put("121310300", Double.valueOf(0.0D));
    patrimoniais.put("121319900", Double.valueOf(0.0D));
    patrimoniais.put("121400000", Double.valueOf(0.0D));
    patrimoniais.put("121410000", Double.valueOf(0.0D));
    patrimoniais.put("121410100", Double.valueOf(0.0D));
    patrimoniais.put("121410200", Double.valueOf(0.0D));
    patrimoniais.put("121410300", Double.valueOf(0.0D));
    patrimoniais.put("121410400", Double.valueOf(0.0D));
    patrimoniais.put("121410500", Double.valueOf(0.0D));
    patrimoniais.put("121410600", Double.valueOf(0.0D));
    patrimoniais.put("121410700", Double.valueOf(0.0D));
    patrimoniais.put("121419800", Double.valueOf(0.0D));
    patrimoniais.put("121419900", Double.valueOf(0.0D));
    patrimoniais.put("121900000", Double.valueOf(0.0D));
    patrimoniais.put("121910000", Double.valueOf(0.0D));
    patrimoniais.put("121910100", Double.valueOf(0.0D));
    patrimoniais.put("121910200", Double.valueOf(0.0D));
    patrimoniais.put("121910300", Double.valueOf(0.0D));
    patrimoniais.put("121910400", Double.valueOf(0.0D));
    patrimoniais.put("121910500", Double.valueOf(0.0D));
    patrimoniais.put("121910600", Double.valueOf(0.0D));
    patrimoniais.put("121910700", Double.valueOf(0.0D));
    patrimoniais.put("121919900", Double.valueOf(0.0D));
    patrimoniais.put("122000000", Double.valueOf(0.0D));
    patrimoniais.put("122100000", Double.valueOf(0.0D));
    patrimoniais.put("122110000", Double.valueOf(0.0D));
    patrimoniais.put("122110100", Double.valueOf(0.0D));
    patrimoniais.put("122110200", Double.valueOf(0.0D));
    patrimoniais.put("122120000", Double.valueOf(0.0D));
    patrimoniais.put("122120100", Double.valueOf(0.0D));
    patrimoniais.put("122120200", Double.valueOf(0.0D));
    patrimoniais.put("122130000", Double.valueOf(0.0D));
    patrimoniais.put("122130100", Double.valueOf(0.0D));
    patrimoniais.put("122130200", Double.valueOf(0.0D));
    patrimoniais.put("122140000", Double.valueOf(0.0D));
    patrimoniais.put("122140100", Double.valueOf(0.0D));
    patrimoniais.put("122140200", Double.valueOf(0.0D));
    patrimoniais.put("122150000", Double.valueOf(0.0D));
    patrimoniais.put("122150100", Double.valueOf(0.0D));
    patrimoniais.put("122150200", Double.valueOf(0.0D));
    patrimoniais.put("122200000", Double.valueOf(0.0D));
    patrimoniais.put("122210000", Double.valueOf(0.0D));
    patrimoniais.put("122300000", Double.valueOf(0.0D));
    patrimoniais.put("122310000", Double.valueOf(0.0D));
    patrimoniais.put("122700000", Double.valueOf(0.0D));
    patrimoniais.put("122710000", Double.valueOf(0.0D));
    patrimoniais.put("122800000", Double.valueOf(0.0D));
    patrimoniais.put("122810000", Double.valueOf(0.0D));
    patrimoniais.put("122810100", Double.valueOf(0.0D));
    patrimoniais.put("122900000", Double.valueOf(0.0D));
    patrimoniais.put("122910000", Double.valueOf(0.0D));
    patrimoniais.put("122910100", Double.valueOf(0.0D));
    patrimoniais.put("122910200", Double.valueOf(0.0D));
    patrimoniais.put("122910300", Double.valueOf(0.0D));
    patrimoniais.put("122910400", Double.valueOf(0.0D));
    patrimoniais.put("122920000", Double.valueOf(0.0D));
    patrimoniais.put("122920100", Double.valueOf(0.0D));
    patrimoniais.put("122920400", Double.valueOf(0.0D));
    patrimoniais.put("122930000", Double.valueOf(0.0D));
    patrimoniais.put("122930100", Double.valueOf(0.0D));
    patrimoniais.put("122930400", Double.valueOf(0.0D));
    patrimoniais.put("122940000", Double.valueOf(0.0D));
    patrimoniais.put("122940100", Double.valueOf(0.0D));
    patrimoniais.put("122940400", Double.valueOf(0.0D));
    patrimoniais.put("122950000", Double.valueOf(0.0D));
    patrimoniais.put("122950100", Double.valueOf(0.0D));
    patrimoniais.put("122950400", Double.valueOf(0.0D));
    patrimoniais.put("123000000", Double.valueOf(0.0D));
    patrimoniais.put("123100000", Double.valueOf(0.0D));
    patrimoniais.put("123110000", Double.valueOf(0.0D));
    patrimoniais.put("123200000", Double.valueOf(0.0D));
    patrimoniais.put("123210000", Double.valueOf(0.0D));
    patrimoniais.put("123800000", Double.valueOf(0.0D));
    patrimoniais.put("123810000", Double.valueOf(0.0D));
    patrimoniais.put("123810100", Double.valueOf(0.0D));
    patrimoniais.put("123810200", Double.valueOf(0.0D));
    patrimoniais.put("123810300", Double.valueOf(0.0D));
    patrimoniais.put("123810400", Double.valueOf(0.0D));
    patrimoniais.put("123810500", Double.valueOf(0.0D));
    patrimoniais.put("123810600", Double.valueOf(0.0D));
    patrimoniais.put("123900000", Double.valueOf(0.0D));
    patrimoniais.put("123910000", Double.valueOf(0.0D));
    patrimoniais.put("123910100", Double.valueOf(0.0D));
    patrimoniais.put("123910200", Double.valueOf(0.0D));
    patrimoniais.put("124000000", Double.valueOf(0.0D));
    patrimoniais.put("124100000", Double.valueOf(0.0D));
    patrimoniais.put("124110000", Double.valueOf(0.0D));
    patrimoniais.put("124200000", Double.valueOf(0.0D));
    patrimoniais.put("124210000", Double.valueOf(0.0D));
    patrimoniais.put("124300000", Double.valueOf(0.0D));
    patrimoniais.put("124310000", Double.valueOf(0.0D));
    patrimoniais.put("124800000", Double.valueOf(0.0D));
    patrimoniais.put("124810000", Double.valueOf(0.0D));
    patrimoniais.put("124810100", Double.valueOf(0.0D));
    patrimoniais.put("124810200", Double.valueOf(0.0D));
    patrimoniais.put("124810300", Double.valueOf(0.0D));
    patrimoniais.put("124900000", Double.valueOf(0.0D));
    patrimoniais.put("124910000", Double.valueOf(0.0D));
    patrimoniais.put("124910100", Double.valueOf(0.0D));
    patrimoniais.put("124910200", Double.valueOf(0.0D));
    patrimoniais.put("124910300", Double.valueOf(0.0D));
    patrimoniais.put("200000000", Double.valueOf(0.0D));
    patrimoniais.put("210000000", Double.valueOf(0.0D));
    patrimoniais.put("211000000", Double.valueOf(0.0D));
    patrimoniais.put("211100000", Double.valueOf(0.0D));
    patrimoniais.put("211110000", Double.valueOf(0.0D));
    patrimoniais.put("211200000", Double.valueOf(0.0D));
    patrimoniais.put("211210000", Double.valueOf(0.0D));
    patrimoniais.put("211220000", Double.valueOf(0.0D));
    patrimoniais.put("211230000", Double.valueOf(0.0D));
    patrimoniais.put("211240000", Double.valueOf(0.0D));
    patrimoniais.put("211250000", Double.valueOf(0.0D));
    patrimoniais.put("211300000", Double.valueOf(0.0D));
    patrimoniais.put("211310000", Double.valueOf(0.0D));
    patrimoniais.put("211400000", Double.valueOf(0.0D));
    patrimoniais.put("211410000", Double.valueOf(0.0D));
    patrimoniais.put("211420000", Double.valueOf(0.0D));
    patrimoniais.put("211430000", Double.valueOf(0.0D));
    patrimoniais.put("211440000", Double.valueOf(0.0D));
    patrimoniais.put("211450000", Double.valueOf(0.0D));
    patrimoniais.put("212000000", Double.valueOf(0.0D));
    patrimoniais.put("212100000", Double.valueOf(0.0D));
    patrimoniais.put("212110000", Double.valueOf(0.0D));
    patrimoniais.put("212130000", Double.valueOf(0.0D));
    patrimoniais.put("212140000", Double.valueOf(0.0D));
    patrimoniais.put("212150000", Double.valueOf(0.0D));
    patrimoniais.put("212200000", Double.valueOf(0.0D));
    patrimoniais.put("212210000", Double.valueOf(0.0D));
    patrimoniais.put("212300000", Double.valueOf(0.0D));
    patrimoniais.put("212310000", Double.valueOf(0.0D));
    patrimoniais.put("212330000", Double.valueOf(0.0D));
    patrimoniais.put("212340000", Double.valueOf(0.0D));
    patrimoniais.put("212350000", Double.valueOf(0.0D));
    patrimoniais.put("212400000", Double.valueOf(0.0D));
    patrimoniais.put("212410000", Double.valueOf(0.0D));
    patrimoniais.put("212500000", Double.valueOf(0.0D));
    patrimoniais.put("212510000", Double.valueOf(0.0D));
    patrimoniais.put("212530000", Double.valueOf(0.0D));
    patrimoniais.put("212540000", Double.valueOf(0.0D));
    patrimoniais.put("212550000", Double.valueOf(0.0D));
    patrimoniais.put("212600000", Double.valueOf(0.0D));
    patrimoniais.put("212610000", Double.valueOf(0.0D));
    patrimoniais.put("212800000", Double.valueOf(0.0D));
    patrimoniais.put("212810000", Double.valueOf(0.0D));
    patrimoniais.put("212830000", Double.valueOf(0.0D));
    patrimoniais.put("212840000", Double.valueOf(0.0D));
    patrimoniais.put("212850000", Double.valueOf(0.0D));
    patrimoniais.put("212900000", Double.valueOf(0.0D));
    patrimoniais.put("212910000", Double.valueOf(0.0D));
    patrimoniais.put("213000000", Double.valueOf(0.0D));
    patrimoniais.put("213100000", Double.valueOf(0.0D));
    patrimoniais.put("213110000", Double.valueOf(0.0D));
    patrimoniais.put("213200000", Double.valueOf(0.0D));
    patrimoniais.put("213210000", Double.valueOf(0.0D));
    patrimoniais.put("214000000", Double.valueOf(0.0D));
    patrimoniais.put("214100000", Double.valueOf(0.0D));
    patrimoniais.put("214110000", Double.valueOf(0.0D));
    patrimoniais.put("214120000", Double.valueOf(0.0D));
    patrimoniais.put("214130000", Double.valueOf(0.0D));
    patrimoniais.put("214200000", Double.valueOf(0.0D));
    patrimoniais.put("214210000", Double.valueOf(0.0D));
    patrimoniais.put("214220000", Double.valueOf(0.0D));
    patrimoniais.put("214240000", Double.valueOf(0.0D));
    patrimoniais.put("214300000", Double.valueOf(0.0D));
    patrimoniais.put("214310000", Double.valueOf(0.0D));
    patrimoniais.put("214320000", Double.valueOf(0.0D));
    patrimoniais.put("214350000", Double.valueOf(0.0D));
    patrimoniais.put("215000000", Double.valueOf(0.0D));
    patrimoniais.put("215030000", Double.valueOf(0.0D));
    patrimoniais.put("215040000", Double.valueOf(0.0D));
    patrimoniais.put("215050000", Double.valueOf(0.0D));
    patrimoniais.put("217000000", Double.valueOf(0.0D));
    patrimoniais.put("217100000", Double.valueOf(0.0D));
    patrimoniais.put("217110000", Double.valueOf(0.0D));
    patrimoniais.put("217300000", Double.valueOf(0.0D));
    patrimoniais.put("217310000", Double.valueOf(0.0D));
    patrimoniais.put("217400000", Double.valueOf(0.0D));
    patrimoniais.put("217410000", Double.valueOf(0.0D));
    patrimoniais.put("217500000", Double.valueOf(0.0D));
    patrimoniais.put("217530000", Double.valueOf(0.0D));
    patrimoniais.put("217540000", Double.valueOf(0.0D));
    patrimoniais.put("217550000", Double.valueOf(0.0D));
    patrimoniais.put("217600000", Double.valueOf(0.0D));
    patrimoniais.put("217610000", Double.valueOf(0.0D));
    patrimoniais.put("217900000", Double.valueOf(0.0D));
    patrimoniais.put("217910000", Double.valueOf(0.0D));
    patrimoniais.put("218000000", Double.valueOf(0.0D));
    patrimoniais.put("218100000", Double.valueOf(0.0D));
    patrimoniais.put("218110000", Double.valueOf(0.0D));
    patrimoniais.put("218200000", Double.valueOf(0.0D));
    patrimoniais.put("218210000", Double.valueOf(0.0D));
    patrimoniais.put("218300000", Double.valueOf(0.0D));
    patrimoniais.put("218310000", Double.valueOf(0.0D));
    patrimoniais.put("218400000", Double.valueOf(0.0D));
    patrimoniais.put("218410000", Double.valueOf(0.0D));
    patrimoniais.put("218500000", Double.valueOf(0.0D));
    patrimoniais.put("218510000", Double.valueOf(0.0D));
    patrimoniais.put("218800000", Double.valueOf(0.0D));
    patrimoniais.put("218810000", Double.valueOf(0.0D));
    patrimoniais.put("218900000", Double.valueOf(0.0D));
    patrimoniais.put("218910000", Double.valueOf(0.0D));
    // Also receives the value of 218930000 lines.
    patrimoniais.put("218920000", Double.valueOf(0.0D));
    patrimoniais.put("220000000", Double.valueOf(0.0D));
    patrimoniais.put("221000000", Double.valueOf(0.0D));
    patrimoniais.put("221100000", Double.valueOf(0.0D));
    patrimoniais.put("221110000", Double.valueOf(0.0D));
    patrimoniais.put("221200000", Double.valueOf(0.0D));
    patrimoniais.put("221210000", Double.valueOf(0.0D));
    patrimoniais.put("221300000", Double.valueOf(0.0D));
    patrimoniais.put("221310000", Double.valueOf(0.0D));
    patrimoniais.put("221400000", Double.valueOf(0.0D));
    patrimoniais.put("221410000", Double.valueOf(0.0D));
    patrimoniais.put("221420000", Double.valueOf(0.0D));
    patrimoniais.put("221430000", Double.valueOf(0.0D));
    patrimoniais.put("221440000", Double.valueOf(0.0D));
    patrimoniais.put("221450000", Double.valueOf(0.0D));
    patrimoniais.put("222000000", Double.valueOf(0.0D));
    patrimoniais.put("222100000", Double.valueOf(0.0D));
    patrimoniais.put("222110000", Double.valueOf(0.0D));
    patrimoniais.put("222130000", Double.valueOf(0.0D));
    patrimoniais.put("222140000", Double.valueOf(0.0D));
    patrimoniais.put("222150000", Double.valueOf(0.0D));
    patrimoniais.put("222200000", Double.valueOf(0.0D));
    patrimoniais.put("222210000", Double.valueOf(0.0D));
    patrimoniais.put("222300000", Double.valueOf(0.0D));
    patrimoniais.put("222310000", Double.valueOf(0.0D));
    patrimoniais.put("222330000", Double.valueOf(0.0D));
    patrimoniais.put("222340000", Double.valueOf(0.0D));
    patrimoniais.put("222350000", Double.valueOf(0.0D));
    patrimoniais.put("222400000", Double.valueOf(0.0D));
    patrimoniais.put("222410000", Double.valueOf(0.0D));
    patrimoniais.put("222500000", Double.valueOf(0.0D));
    patrimoniais.put("222510000", Double.valueOf(0.0D));
    patrimoniais.put("222530000", Double.valueOf(0.0D));
    patrimoniais.put("222540000", Double.valueOf(0.0D));
    patrimoniais.put("222550000", Double.valueOf(0.0D));
    patrimoniais.put("222600000", Double.valueOf(0.0D));
    patrimoniais.put("222610000", Double.valueOf(0.0D));
    patrimoniais.put("222800000", Double.valueOf(0.0D));
    patrimoniais.put("222810000", Double.valueOf(0.0D));
    patrimoniais.put("222830000", Double.valueOf(0.0D));
    patrimoniais.put("222840000", Double.valueOf(0.0D));
    patrimoniais.put("222850000", Double.valueOf(0.0D));
    patrimoniais.put("222900000", Double.valueOf(0.0D));
    patrimoniais.put("222910000", Double.valueOf(0.0D));
    patrimoniais.put("223000000", Double.valueOf(0.0D));
    patrimoniais.put("223100000", Double.valueOf(0.0D));
    patrimoniais.put("223110000", Double.valueOf(0.0D));
    patrimoniais.put("223200000", Double.valueOf(0.0D));
    patrimoniais.put("223210000", Double.valueOf(0.0D));
    patrimoniais.put("224000000", Double.valueOf(0.0D));
    patrimoniais.put("224100000", Double.valueOf(0.0D));
    patrimoniais.put("224110000", Double.valueOf(0.0D));
    patrimoniais.put("224120000", Double.valueOf(0.0D));
    patrimoniais.put("224130000", Double.valueOf(0.0D));
    patrimoniais.put("224200000", Double.valueOf(0.0D));
    patrimoniais.put("224210000", Double.valueOf(0.0D));
    patrimoniais.put("224220000", Double.valueOf(0.0D));
    patrimoniais.put("224300000", Double.valueOf(0.0D));
    patrimoniais.put("224310000", Double.valueOf(0.0D));
    patrimoniais.put("224320000", Double.valueOf(0.0D));
    patrimoniais.put("224350000", Double.valueOf(0.0D));
    patrimoniais.put("227000000", Double.valueOf(0.0D));
    patrimoniais.put("227100000", Double.valueOf(0.0D));
    patrimoniais.put("227110000", Double.valueOf(0.0D));
    patrimoniais.put("227200000", Double.valueOf(0.0D));
    patrimoniais.put("227210000", Double.valueOf(0.0D));
    patrimoniais.put("227210100", Double.valueOf(0.0D));
    patrimoniais.put("227210200", Double.valueOf(0.0D));
    patrimoniais.put("227210300", Double.valueOf(0.0D));
    patrimoniais.put("227210400", Double.valueOf(0.0D));
    patrimoniais.put("227210500", Double.valueOf(0.0D));
    patrimoniais.put("227210600", Double.valueOf(0.0D));
    patrimoniais.put("227210700", Double.valueOf(0.0D));
    patrimoniais.put("227300000", Double.valueOf(0.0D));
    patrimoniais.put("227310000", Double.valueOf(0.0D));
    patrimoniais.put("227400000", Double.valueOf(0.0D));
    patrimoniais.put("227410000", Double.valueOf(0.0D));
    patrimoniais.put("227500000", Double.valueOf(0.0D));
    patrimoniais.put("227530000", Double.valueOf(0.0D));
    patrimoniais.put("227540000", Double.valueOf(0.0D));
    patrimoniais.put("227550000", Double.valueOf(0.0D));
    patrimoniais.put("227600000", Double.valueOf(0.0D));
    patrimoniais.put("227610000", Double.valueOf(0.0D));
    patrimoniais.put("227900000", Double.valueOf(0.0D));
    patrimoniais.put("227910000", Double.valueOf(0.0D));
    patrimoniais.put("228000000", Double.valueOf(0.0D));
    patrimoniais.put("228100000", Double.valueOf(0.0D));
    patrimoniais.put("228110000", Double.valueOf(0.0D));
    patrimoniais.put("228200000", Double.valueOf(0.0D));
    patrimoniais.put("228210000", Double.valueOf(0.0D));
    patrimoniais.put("228300000", Double.valueOf(0.0D));
    patrimoniais.put("228310000", Double.valueOf(0.0D));
    patrimoniais.put("228400000", Double.valueOf(0.0D));
    patrimoniais.put("228410000", Double.valueOf(0.0D));
    patrimoniais.put("228800000", Double.valueOf(0.0D));
    patrimoniais.put("228810000", Double.valueOf(0.0D));
    patrimoniais.put("228900000", Double.valueOf(0.0D));
    // Also receives the value of 228920000 lines.
    patrimoniais.put("228910000", Double.valueOf(0.0D));
    patrimoniais.put("229000000", Double.valueOf(0.0D));
    patrimoniais.put("229100000", Double.valueOf(0.0D));
    patrimoniais.put("229110000", Double.valueOf(0.0D));
    patrimoniais.put("229200000", Double.valueOf(0.0D));
    patrimoniais.put("229210000", Double.valueOf(0.0D));
    patrimoniais.put("230000000", Double.valueOf(0.0D));
    patrimoniais.put("231000000", Double.valueOf(0.0D));
    patrimoniais.put("231100000", Double.valueOf(0.0D));
    patrimoniais.put("231110000", Double.valueOf(0.0D));
    patrimoniais.put("231200000", Double.valueOf(0.0D));
    patrimoniais.put("231210000", Double.valueOf(0.0D));
    patrimoniais.put("231220000", Double.valueOf(0.0D));
    patrimoniais.put("231230000", Double.valueOf(0.0D));
    patrimoniais.put("231240000", Double.valueOf(0.0D));
    patrimoniais.put("231250000", Double.valueOf(0.0D));
    patrimoniais.put("232000000", Double.valueOf(0.0D));
    patrimoniais.put("232010000", Double.valueOf(0.0D));
    patrimoniais.put("232020000", Double.valueOf(0.0D));
    patrimoniais.put("232030000", Double.valueOf(0.0D));
    patrimoniais.put("232040000", Double.valueOf(0.0D));
    patrimoniais.put("232050000", Double.valueOf(0.0D));
    patrimoniais.put("233000000", Double.valueOf(0.0D));
    patrimoniais.put("233100000", Double.valueOf(0.0D));
    patrimoniais.put("233110000", Double.valueOf(0.0D));
    patrimoniais.put("233120000", Double.valueOf(0.0D));
    patrimoniais.put("233130000", Double.valueOf(0.0D));
    patrimoniais.put("233140000", Double.valueOf(0.0D));
    patrimoniais.put("233150000", Double.valueOf(0.0D));
    patrimoniais.put("233200000", Double.valueOf(0.0D));
    patrimoniais.put("233210000", Double.valueOf(0.0D));
    patrimoniais.put("233220000", Double.valueOf(0.0D));
    patrimoniais.put("233230000", Double.valueOf(0.0D));
    patrimoniais.put("233240000", Double.valueOf(0.0D));
    patrimoniais.put("233250000", Double.valueOf(0.0D));
    patrimoniais.put("233300000", Double.valueOf(0.0D));
    patrimoniais.put("233310000", Double.valueOf(0.0D));
    patrimoniais.put("233320000", Double.valueOf(0.0D));
    patrimoniais.put("233330000", Double.valueOf(0.0D));
    patrimoniais.put("233340000", Double.valueOf(0.0D));
    patrimoniais.put("233350000", Double.valueOf(0.0D));
    patrimoniais.put("233400000", Double.valueOf(0.0D));
    patrimoniais.put("233410000", Double.valueOf(0.0D));
    patrimoniais.put("233420000", Double.valueOf(0.0D));
    patrimoniais.put("233430000", Double.valueOf(0.0D));
    patrimoniais.put("233440000", Double.valueOf(0.0D));
    patrimoniais.put("233450000", Double.valueOf(0.0D));
    patrimoniais.put("233900000", Double.valueOf(0.0D));
    patrimoniais.put("233910000", Double.valueOf(0.0D));
    patrimoniais.put("233920000", Double.valueOf(0.0D));
    patrimoniais.put("233930000", Double.valueOf(0.0D));
    patrimoniais.put("233940000", Double.valueOf(0.0D));
    patrimoniais.put("233950000", Double.valueOf(0.0D));
    patrimoniais.put("234000000", Double.valueOf(0.0D));
    patrimoniais.put("234100000", Double.valueOf(0.0D));
    patrimoniais.put("234110000", Double.valueOf(0.0D));
    patrimoniais.put("234200000", Double.valueOf(0.0D));
    patrimoniais.put("234210000", Double.valueOf(0.0D));
    patrimoniais.put("235000000", Double.valueOf(0.0D));
    patrimoniais.put("235100000", Double.valueOf(0.0D));
    patrimoniais.put("235110000", Double.valueOf(0.0D));
    patrimoniais.put("235120000", Double.valueOf(0.0D));
    patrimoniais.put("235130000", Double.valueOf(0.0D));
    patrimoniais.put("235140000", Double.valueOf(0.0D));
    patrimoniais.put("235150000", Double.valueOf(0.0D));
    patrimoniais.put("235200000", Double.valueOf(0.0D));
    patrimoniais.put("235210000", Double.valueOf(0.0D));
    patrimoniais.put("235220000", Double.valueOf(0.0D));
    patrimoniais.put("235230000", Double.valueOf(0.0D));
    patrimoniais.put("235240000", Double.valueOf(0.0D));
    patrimoniais.put("235250000", Double.valueOf(0.0D));
    patrimoniais.put("235300000", Double.valueOf(0.0D));
    patrimoniais.put("235310000", Double.valueOf(0.0D));
    patrimoniais.put("235320000", Double.valueOf(0.0D));
    patrimoniais.put("235330000", Double.valueOf(0.0D));
    patrimoniais.put("235340000", Double.valueOf(0.0D));
    patrimoniais.put("235350000", Double.valueOf(0.0D));
    patrimoniais.put("235400000", Double.valueOf(0.0D));
    patrimoniais.put("235410000", Double.valueOf(0.0D));
    patrimoniais.put("235420000", Double.valueOf(0.0D));
    patrimoniais.put("235430000", Double.valueOf(0.0D));
    patrimoniais.put("235440000", Double.valueOf(0.0D));
    patrimoniais.put("235450000", Double.valueOf(0.0D));
    patrimoniais.put("235500000", Double.valueOf(0.0D));
    patrimoniais.put("235510000", Double.valueOf(0.0D));
    patrimoniais.put("235520000", Double.valueOf(0.0D));
    patrimoniais.put("235530000", Double.valueOf(0.0D));
    patrimoniais.put("235540000", Double.valueOf(0.0D));
    patrimoniais.put("235550000", Double.valueOf(0.0D));
    patrimoniais.put("235600000", Double.valueOf(0.0D));
    patrimoniais.put("235610000", Double.valueOf(0.0D));
    patrimoniais.put("235620000", Double.valueOf(0.0D));
    patrimoniais.put("235630000", Double.valueOf(0.0D));
    patrimoniais.put("235640000", Double.valueOf(0.0D));
    patrimoniais.put("235650000", Double.valueOf(0.0D));
    patrimoniais.put("235700000", Double.valueOf(0.0D));
    patrimoniais.put("235710000", Double.valueOf(0.0D));
    patrimoniais.put("235720000", Double.valueOf(0.0D));
    patrimoniais.put("235730000", Double.valueOf(0.0D));
    patrimoniais.put("235740000", Double.valueOf(0.0D));
    patrimoniais.put("235750000", Double.valueOf(0.0D));
    patrimoniais.put("235900000", Double.valueOf(0.0D));
    patrimoniais.put("235910000", Double.valueOf(0.0D));
    patrimoniais.put("235920000", Double.valueOf(0.0D));
    patrimoniais.put("235930000", Double.valueOf(0.0D));
    patrimoniais.put("235940000", Double.valueOf(0.0D));
    patrimoniais.put("235950000", Double.valueOf(0.0D));
    patrimoniais.put("236000000", Double.valueOf(0.0D));
    patrimoniais.put("236100000", Double.valueOf(0.0D));
    patrimoniais.put("236110000", Double.valueOf(0.0D));
    patrimoniais.put("236120000", Double.valueOf(0.0D));
    patrimoniais.put("236130000", Double.valueOf(0.0D));
    patrimoniais.put("236140000", Double.valueOf(0.0D));
    patrimoniais.put("236150000", Double.valueOf(0.0D));
    patrimoniais.put("236900000", Double.valueOf(0.0D));
    patrimoniais.put("236910000", Double.valueOf(0.0D));
    patrimoniais.put("236920000", Double.valueOf(0.0D));
    patrimoniais.put("236930000", Double.valueOf(0.0D));
    patrimoniais.put("236940000", Double.valueOf(0.0D));
    patrimoniais.put("236950000", Double.valueOf(0.0D));
    patrimoniais.put("237000000", Double.valueOf(0.0D));
    patrimoniais.put("237100000", Double.valueOf(0.0D));
    patrimoniais.put("237110000", Double.valueOf(0.0D));
    patrimoniais.put("237110100", Double.valueOf(0.0D));
    patrimoniais.put("237110200", Double.valueOf(0.0D));
    patrimoniais.put("237110300", Double.valueOf(0.0D));
    patrimoniais.put("237110400", Double.valueOf(0.0D));
    patrimoniais.put("237120000", Double.valueOf(0.0D));
    patrimoniais.put("237120100", Double.valueOf(0.0D));
    patrimoniais.put("237120200", Double.valueOf(0.0D));
    patrimoniais.put("237120300", Double.valueOf(0.0D));
    patrimoniais.put("237120400", Double.valueOf(0.0D));
    patrimoniais.put("237130000", Double.valueOf(0.0D));
    patrimoniais.put("237130100", Double.valueOf(0.0D));
    patrimoniais.put("237130200", Double.valueOf(0.0D));
    patrimoniais.put("237130300", Double.valueOf(0.0D));
    patrimoniais.put("237130400", Double.valueOf(0.0D));
    patrimoniais.put("237140000", Double.valueOf(0.0D));
    patrimoniais.put("237140100", Double.valueOf(0.0D));
    patrimoniais.put("237140200", Double.valueOf(0.0D));
    patrimoniais.put("237140300", Double.valueOf(0.0D));
    patrimoniais.put("237140400", Double.valueOf(0.0D));
    patrimoniais.put("237150000", Double.valueOf(0.0D));
    patrimoniais.put("237150100", Double.valueOf(0.0D));
    patrimoniais.put("237150200", Double.valueOf(0.0D));
    patrimoniais.put("237150300", Double.valueOf(0.0D));
    patrimoniais.put("237150400", Double.valueOf(0.0D));
    patrimoniais.put("237200000", Double.valueOf(0.0D));
    patrimoniais.put("237210000", Double.valueOf(0.0D));
    patrimoniais.put("237210100", Double.valueOf(0.0D));
    patrimoniais.put("237210200", Double.valueOf(0.0D));
    patrimoniais.put("237210300", Double.valueOf(0.0D));
    patrimoniais.put("237210400", Double.valueOf(0.0D));
    patrimoniais.put("237210500", Double.valueOf(0.0D));
    patrimoniais.put("237210600", Double.valueOf(0.0D));
    patrimoniais.put("237220000", Double.valueOf(0.0D));
    patrimoniais.put("237220100", Double.valueOf(0.0D));
    patrimoniais.put("237220200", Double.valueOf(0.0D));
    patrimoniais.put("237220300", Double.valueOf(0.0D));
    patrimoniais.put("237220400", Double.valueOf(0.0D));
    patrimoniais.put("237220500", Double.valueOf(0.0D));
    patrimoniais.put("237220600", Double.valueOf(0.0D));
    patrimoniais.put("237230000", Double.valueOf(0.0D));
    patrimoniais.put("237230100", Double.valueOf(0.0D));
    patrimoniais.put("237230200", Double.valueOf(0.0D));
    patrimoniais.put("237230300", Double.valueOf(0.0D));
    patrimoniais.put("237230400", Double.valueOf(0.0D));
    patrimoniais.put("237230500", Double.valueOf(0.0D));
    patrimoniais.put("237230600", Double.valueOf(0.0D));
    patrimoniais.put("237240000", Double.valueOf(0.0D));
    patrimoniais.put("237240100", Double.valueOf(0.0D));
    patrimoniais.put("237240200", Double.valueOf(0.0D));
    patrimoniais.put("237240300", Double.valueOf(0.0D));
    patrimoniais.put("237240400", Double.valueOf(0.0D));
    patrimoniais.put("237240500", Double.valueOf(0.0D));
    patrimoniais.put("237240600", Double.valueOf(0.0D));
    patrimoniais.put("237250000", Double.valueOf(0.0D));
    patrimoniais.put("237250100", Double.valueOf(0.0D));
    patrimoniais.put("237250200", Double.valueOf(0.0D));
    patrimoniais.put("237250300", Double.valueOf(0.0D));
    patrimoniais.put("237250400", Double.valueOf(0.0D));
    patrimoniais.put("237250500", Double.valueOf(0.0D));
    patrimoniais.put("237250600", Double.valueOf(0.0D));
    patrimoniais.put("239000000", Double.valueOf(0.0D));
    patrimoniais.put("239100000", Double.valueOf(0.0D));
    patrimoniais.put("239110000", Double.valueOf(0.0D));
    patrimoniais.put("239120000", Double.valueOf(0.0D));
    patrimoniais.put("239130000", Double.valueOf(0.0D));
    patrimoniais.put("239140000", Double.valueOf(0.0D));
    patrimoniais.put("239150000", Double.valueOf(0.0D));
    patrimoniais.put("239200000", Double.valueOf(0.0D));
    patrimoniais.put("239210000", Double.valueOf(0.0D));
    patrimoniais.put("239220000", Double.valueOf(0.0D));
    patrimoniais.put("239230000", Double.valueOf(0.0D));
    patrimoniais.put("239240000", Double.valueOf(0.0D));
    patrimoniais.put("239250000", Double.valueOf(0.0D));
    // These two are the only codes in the table outside groups 1 and 2. No group list matches
    // them, so they appear only as their own entries.
    patrimoniais.put("811000000", Double.valueOf(0.0D));
    patrimoniais.put("812000000", Double.valueOf(0.0D));

    return patrimoniais;
  }

  /**
   * Lists codes whose balances are taken with their stored sign and subtracted from their parent
   * during revision. It mixes patrimonial codes from groups 112 to 239 with variation codes from
   * 421 to 433. Lookups use List.contains, which scans the whole list.
   */
  private List<String> contasDeducoes()
  {
    List listDeducoes = new ArrayList();
    listDeducoes.add("112900000");
    listDeducoes.add("112910000");
    listDeducoes.add("112920000");
    listDeducoes.add("112930000");
    listDeducoes.add("112940000");
    listDeducoes.add("112950000");
    listDeducoes.add("113900000");
    listDeducoes.add("113910000");
    listDeducoes.add("114900000");
    listDeducoes.add("114910000");
    listDeducoes.add("115900000");
    listDeducoes.add("115910000");
    listDeducoes.add("121119900");
    listDeducoes.add("121129900");
    listDeducoes.add("121139900");
    listDeducoes.add("121149900");
    listDeducoes.add("121159900");
    listDeducoes.add("121219900");
    listDeducoes.add("121319900");
    listDeducoes.add("121419900");
    listDeducoes.add("122800000");
    listDeducoes.add("122810000");
    listDeducoes.add("122810100");
    listDeducoes.add("122900000");
    listDeducoes.add("122910000");
    listDeducoes.add("122910100");
    listDeducoes.add("122910200");
    listDeducoes.add("122910300");
    listDeducoes.add("122910400");
    listDeducoes.add("122920000");
    listDeducoes.add("122920100");
    listDeducoes.add("122920400");
    listDeducoes.add("122930000");
    listDeducoes.add("122930100");
    listDeducoes.add("122930400");
    listDeducoes.add("122940000");
    listDeducoes.add("122940100");
    listDeducoes.add("122940400");
    listDeducoes.add("122950000");
    listDeducoes.add("122950100");
    listDeducoes.add("122950400");
    listDeducoes.add("123800000");
    listDeducoes.add("123810000");
    listDeducoes.add("123810100");
    listDeducoes.add("123810200");
    listDeducoes.add("123810300");
    listDeducoes.add("123810400");
    listDeducoes.add("123810500");
    listDeducoes.add("123810600");
    listDeducoes.add("123900000");
    listDeducoes.add("123910000");
    listDeducoes.add("123910100");
    listDeducoes.add("123910200");
    listDeducoes.add("124800000");
    listDeducoes.add("124810000");
    listDeducoes.add("124810100");
    listDeducoes.add("124810200");
    listDeducoes.add("124810300");
    listDeducoes.add("124900000");
    listDeducoes.add("124910000");
    listDeducoes.add("124910100");
    listDeducoes.add("124910200");
    listDeducoes.add("124910300");
    listDeducoes.add("212800000");
    listDeducoes.add("212810000");
    listDeducoes.add("212830000");
    listDeducoes.add("212840000");
    listDeducoes.add("212850000");
    listDeducoes.add("212900000");
    listDeducoes.add("212910000");
    listDeducoes.add("222800000");
    listDeducoes.add("222810000");
    listDeducoes.add("222830000");
    listDeducoes.add("222840000");
    listDeducoes.add("222850000");
    listDeducoes.add("222900000");
    listDeducoes.add("222910000");
    listDeducoes.add("229200000");
    listDeducoes.add("229210000");
    listDeducoes.add("239000000");
    listDeducoes.add("239100000");
    listDeducoes.add("239110000");
    listDeducoes.add("239120000");
    listDeducoes.add("239130000");
    listDeducoes.add("239140000");
    listDeducoes.add("239150000");
    listDeducoes.add("239200000");
    listDeducoes.add("239210000");
    listDeducoes.add("239220000");
    listDeducoes.add("239230000");
    listDeducoes.add("239240000");
    listDeducoes.add("239250000");
    listDeducoes.add("421119700");
    listDeducoes.add("431900000");
    listDeducoes.add("431910000");
    listDeducoes.add("432900000");
    listDeducoes.add("432910000");
    listDeducoes.add("433900000");
    listDeducoes.add("433910000");

    return listDeducoes;
  }

  /**
   * Maps variation codes that have no entry of their own to the seeded key that receives their
   * value. For example, 399920000, 399930000 and 399940000 all map to 399910000. None of the
   * source codes is a key of contasVariacoes.
   */
  private Map<String, String> contasDeParaVariacao()
  {
    Map contas = new HashMap();
    contas.put("312330000", "312310000");
    contas.put("319220000", "319210000");
    contas.put("331220000", "331210000");
    contas.put("332320000", "332310000");
    contas.put("371230000", "371210000");
    contas.put("371240000", "371210000");
    contas.put("371250000", "371210000");
    contas.put("399920000", "399910000");
    contas.put("399930000", "399910000");
    contas.put("399940000", "399910000");
    contas.put("411920000", "411910000");
    contas.put("499920000", "499910000");
    contas.put("499930000", "499910000");
    contas.put("499940000", "499910000");
    contas.put("499950000", "499910000");

    return contas;
  }

  /**
   * Each of the five pairs maps a code ending in 0100 to the code ending in 0200 of the same
   * group, for example 237110100 to 237110200. All ten codes are keys of contasPatrimoniais.
   */
  private Map<String, String> contasDeParaPatrimonial()
  {
    Map contas = new HashMap();
    contas.put("237110100", "237110200");
    contas.put("237120100", "237120200");
    contas.put("237130100", "237130200");
    contas.put("237140100", "237140200");
    contas.put("237150100", "237150200");

    return contas;
  }

  /**
   * Seeds every variation code with 0.0. The keys decide which merged month 13 lines are summed.
   * 300000000 and 400000000 must stay in the table, because getBalancosPatrimonais unboxes their
   * revised values directly.
   */
  private Map<String, Double> contasVariacoes()
  {
    Map variacoes = new HashMap();
    // Root read as variacoesDiminutivas after revision.
    variacoes.put("300000000", Double.valueOf(0.0D));
    variacoes.put("310000000", Double.valueOf(0.0D));
    variacoes.put("311000000", Double.valueOf(0.0D));
    variacoes.put("311100000", Double.valueOf(0.0D));
    variacoes.put("311110000", Double.valueOf(0.0D));
    variacoes.put("311200000", Double.valueOf(0.0D));
    variacoes.put("311210000", Double.valueOf(0.0D));
    variacoes.put("311300000", Double.valueOf(0.0D));
    variacoes.put("311310000", Double.valueOf(0.0D));
    variacoes.put("312000000", Double.valueOf(0.0D));
    variacoes.put("312100000", Double.valueOf(0.0D));
    variacoes.put("312120000", Double.valueOf(0.0D));
    variacoes.put("312200000", Double.valueOf(0.0D));
    variacoes.put("312210000", Double.valueOf(0.0D));
    variacoes.put("312220000", Double.valueOf(0.0D));
    variacoes.put("312230000", Double.valueOf(0.0D));
    variacoes.put("312240000", Double.valueOf(0.0D));
    variacoes.put("312250000", Double.valueOf(0.0D));
    variacoes.put("312300000", Double.valueOf(0.0D));
    variacoes.put("312310000", Double.valueOf(0.0D));
    variacoes.put("312400000", Double.valueOf(0.0D));
    variacoes.put("312410000", Double.valueOf(0.0D));
    variacoes.put("312500000", Double.valueOf(0.0D));
    variacoes.put("312510000", Double.valueOf(0.0D));
    variacoes.put("312900000", Double.valueOf(0.0D));
    variacoes.put("312910000", Double.valueOf(0.0D));
    variacoes.put("312920000", Double.valueOf(0.0D));
    variacoes.put("312930000", Double.valueOf(0.0D));
    variacoes.put("312940000", Double.valueOf(0.0D));
    variacoes.put("312950000", Double.valueOf(0.0D));
    variacoes.put("313000000", Double.valueOf(0.0D));
    variacoes.put("313100000", Double.valueOf(0.0D));
    variacoes.put("313110000", Double.valueOf(0.0D));
    variacoes.put("313200000", Double.valueOf(0.0D));
    variacoes.put("313210000", Double.valueOf(0.0D));
    variacoes.put("313300000", Double.valueOf(0.0D));
    variacoes.put("313310000", Double.valueOf(0.0D));
    variacoes.put("319000000", Double.valueOf(0.0D));
    variacoes.put("319100000", Double.valueOf(0.0D));
    variacoes.put("319110000", Double.valueOf(0.0D));
    variacoes.put("319200000", Double.valueOf(0.0D));
    variacoes.put("319210000", Double.valueOf(0.0D));
    variacoes.put("319900000", Double.valueOf(0.0D));
    variacoes.put("319910000", Double.valueOf(0.0D));
    variacoes.put("320000000", Double.valueOf(0.0D));
    variacoes.put("321000000", Double.valueOf(0.0D));
    variacoes.put("321100000", Double.valueOf(0.0D));
    variacoes.put("321110000", Double.valueOf(0.0D));
    variacoes.put("321200000", Double.valueOf(0.0D));
    variacoes.put("321210000", Double.valueOf(0.0D));
    variacoes.put("321300000", Double.valueOf(0.0D));
    variacoes.put("321310000", Double.valueOf(0.0D));
    variacoes.put("321900000", Double.valueOf(0.0D));
    variacoes.put("321910000", Double.valueOf(0.0D));
    variacoes.put("322000000", Double.valueOf(0.0D));
    variacoes.put("322100000", Double.valueOf(0.0D));
    variacoes.put("322110000", Double.valueOf(0.0D));
    variacoes.put("322200000", Double.valueOf(0.0D));
    variacoes.put("322210000", Double.valueOf(0.0D));
    variacoes.put("322300000", Double.valueOf(0.0D));
    variacoes.put("322310000", Double.valueOf(0.0D));
    variacoes.put("322900000", Double.valueOf(0.0D));
    variacoes.put("322910000", Double.valueOf(0.0D));
    variacoes.put("323000000", Double.valueOf(0.0D));
    variacoes.put("323100000", Double.valueOf(0.0D));
    variacoes.put("323110000", Double.valueOf(0.0D));
    variacoes.put("323200000", Double.valueOf(0.0D));
    variacoes.put("323210000", Double.valueOf(0.0D));
    variacoes.put("323900000", Double.valueOf(0.0D));
    variacoes.put("323910000", Double.valueOf(0.0D));
    variacoes.put("324000000", Double.valueOf(0.0D));
    variacoes.put("324100000", Double.valueOf(0.0D));
    variacoes.put("324110000", Double.valueOf(0.0D));
    variacoes.put("324200000", Double.valueOf(0.0D));
    variacoes.put("324210000", Double.valueOf(0.0D));
    variacoes.put("324300000", Double.valueOf(0.0D));
    variacoes.put("324310000", Double.valueOf(0.0D));
    variacoes.put("324400000", Double.valueOf(0.0D));
    variacoes.put("324410000", Double.valueOf(0.0D));
    variacoes.put("324900000", Double.valueOf(0.0D));
    variacoes.put("324910000", Double.valueOf(0.0D));
    variacoes.put("325000000", Double.valueOf(0.0D));
    variacoes.put("325010000", Double.valueOf(0.0D));
    variacoes.put("329000000", Double.valueOf(0.0D));
    variacoes.put("329100000", Double.valueOf(0.0D));
    variacoes.put("329110000", Double.valueOf(0.0D));
    variacoes.put("329200000", Double.valueOf(0.0D));
    variacoes.put("329210000", Double.valueOf(0.0D));
    variacoes.put("329300000", Double.valueOf(0.0D));
    variacoes.put("329310000", Double.valueOf(0.0D));
    variacoes.put("329900000", Double.valueOf(0.0D));
    variacoes.put("329910000", Double.valueOf(0.0D));
    variacoes.put("330000000", Double.valueOf(0.0D));
    variacoes.put("331000000", Double.valueOf(0.0D));
    variacoes.put("331100000", Double.valueOf(0.0D));
    variacoes.put("331110000", Double.valueOf(0.0D));
    variacoes.put("331200000", Double.valueOf(0.0D));
    variacoes.put("331210000", Double.valueOf(0.0D));
    variacoes.put("332000000", Double.valueOf(0.0D));
    variacoes.put("332100000", Double.valueOf(0.0D));
    variacoes.put("332110000", Double.valueOf(0.0D));
    variacoes.put("332200000", Double.valueOf(0.0D));
    variacoes.put("332210000", Double.valueOf(0.0D));
    variacoes.put("332300000", Double.valueOf(0.0D));
    variacoes.put("332310000", Double.valueOf(0.0D));
    variacoes.put("332400000", Double.valueOf(0.0D));
    variacoes.put("332410000", Double.valueOf(0.0D));
    variacoes.put("333000000", Double.valueOf(0.0D));
    variacoes.put("333100000", Double.valueOf(0.0D));
    variacoes.put("333110000", Double.valueOf(0.0D));
    variacoes.put("333200000", Double.valueOf(0.0D));
    variacoes.put("333210000", Double.valueOf(0.0D));
    variacoes.put("333300000", Double.valueOf(0.0D));
    variacoes.put("333310000", Double.valueOf(0.0D));
    variacoes.put("340000000", Double.valueOf(0.0D));
    variacoes.put("341000000", Double.valueOf(0.0D));
    variacoes.put("341100000", Double.valueOf(0.0D));
    variacoes.put("341110000", Double.valueOf(0.0D));
    variacoes.put("341130000", Double.valueOf(0.0D));
    variacoes.put("341140000", Double.valueOf(0.0D));
    variacoes.put("341150000", Double.valueOf(0.0D));
    variacoes.put("341200000", Double.valueOf(0.0D));
    variacoes.put("341210000", Double.valueOf(0.0D));
    variacoes.put("341300000", Double.valueOf(0.0D));
    variacoes.put("341310000", Double.valueOf(0.0D));
    variacoes.put("341400000", Double.valueOf(0.0D));
    variacoes.put("341410000", Double.valueOf(0.0D));
    variacoes.put("341800000", Double.valueOf(0.0D));
    variacoes.put("341810000", Double.valueOf(0.0D));
    variacoes.put("341830000", Double.valueOf(0.0D));
    variacoes.put("341840000", Double.valueOf(0.0D));
    variacoes.put("341850000", Double.valueOf(0.0D));
    variacoes.put("341900000", Double.valueOf(0.0D));
    variacoes.put("341910000", Double.valueOf(0.0D));
    variacoes.put("342000000", Double.valueOf(0.0D));
    variacoes.put("342100000", Double.valueOf(0.0D));
    variacoes.put("342110000", Double.valueOf(0.0D));
    variacoes.put("342130000", Double.valueOf(0.0D));
    variacoes.put("342140000", Double.valueOf(0.0D));
    variacoes.put("342150000", Double.valueOf(0.0D));
    variacoes.put("342200000", Double.valueOf(0.0D));
    variacoes.put("342210000", Double.valueOf(0.0D));
    variacoes.put("342300000", Double.valueOf(0.0D));
    variacoes.put("342310000", Double.valueOf(0.0D));
    variacoes.put("342400000", Double.valueOf(0.0D));
    variacoes.put("342410000", Double.valueOf(0.0D));
    variacoes.put("342900000", Double.valueOf(0.0D));
    variacoes.put("342910000", Double.valueOf(0.0D));
    variacoes.put("343000000", Double.valueOf(0.0D));
    variacoes.put("343100000", Double.valueOf(0.0D));
    variacoes.put("343110000", Double.valueOf(0.0D));
    variacoes.put("343130000", Double.valueOf(0.0D));
    variacoes.put("343140000", Double.valueOf(0.0D));
    variacoes.put("343150000", Double.valueOf(0.0D));
    variacoes.put("343200000", Double.valueOf(0.0D));
    variacoes.put("343210000", Double.valueOf(0.0D));
    variacoes.put("343300000", Double.valueOf(0.0D));
    variacoes.put("343310000", Double.valueOf(0.0D));
    variacoes.put("343400000", Double.valueOf(0.0D));
    variacoes.put("343410000", Double.valueOf(0.0D));
    variacoes.put("343900000", Double.valueOf(0.0D));
    variacoes.put("343910000", Double.valueOf(0.0D));
    variacoes.put("343930000", Double.valueOf(0.0D));
    variacoes.put("343940000", Double.valueOf(0.0D));
    variacoes.put("343950000", Double.valueOf(0.0D));
    variacoes.put("344000000", Double.valueOf(0.0D));
    variacoes.put("344010000", Double.valueOf(0.0D));
    variacoes.put("349000000", Double.valueOf(0.0D));
    variacoes.put("349100000", Double.valueOf(0.0D));
    variacoes.put("349110000", Double.valueOf(0.0D));
    variacoes.put("349200000", Double.valueOf(0.0D));
    variacoes.put("349210000", Double.valueOf(0.0D));
    variacoes.put("349900000", Double.valueOf(0.0D));
    variacoes.put("349910000", Double.valueOf(0.0D));
    variacoes.put("350000000", Double.valueOf(0.0D));
    variacoes.put("351000000", Double.valueOf(0.0D));
    variacoes.put("351100000", Double.valueOf(0.0D));
    variacoes.put("351120000", Double.valueOf(0.0D));
    variacoes.put("351200000", Double.valueOf(0.0D));
    variacoes.put("351220000", Double.valueOf(0.0D));
    variacoes.put("351300000", Double.valueOf(0.0D));
    variacoes.put("351320000", Double.valueOf(0.0D));
    variacoes.put("351400000", Double.valueOf(0.0D));
    variacoes.put("351420000", Double.valueOf(0.0D));
    variacoes.put("352000000", Double.valueOf(0.0D));
    variacoes.put("352100000", Double.valueOf(0.0D));
    variacoes.put("352110000", Double.valueOf(0.0D));
    variacoes.put("352130000", Double.valueOf(0.0D));
    variacoes.put("352140000", Double.valueOf(0.0D));
    variacoes.put("352150000", Double.valueOf(0.0D));
    variacoes.put("352200000", Double.valueOf(0.0D));
    variacoes.put("352240000", Double.valueOf(0.0D));
    variacoes.put("352300000", Double.valueOf(0.0D));
    variacoes.put("352310000", Double.valueOf(0.0D));
    variacoes.put("352330000", Double.valueOf(0.0D));
    variacoes.put("352340000", Double.valueOf(0.0D));
    variacoes.put("352350000", Double.valueOf(0.0D));
    variacoes.put("352400000", Double.valueOf(0.0D));
    variacoes.put("352410000", Double.valueOf(0.0D));
    variacoes.put("352430000", Double.valueOf(0.0D));
    variacoes.put("352440000", Double.valueOf(0.0D));
    variacoes.put("352450000", Double.valueOf(0.0D));
    variacoes.put("353000000", Double.valueOf(0.0D));
    variacoes.put("353100000", Double.valueOf(0.0D));
    variacoes.put("353110000", Double.valueOf(0.0D));
    variacoes.put("353200000", Double.valueOf(0.0D));
    variacoes.put("353210000", Double.valueOf(0.0D));
    variacoes.put("354000000", Double.valueOf(0.0D));
    variacoes.put("354010000", Double.valueOf(0.0D));
    variacoes.put("355000000", Double.valueOf(0.0D));
    variacoes.put("355010000", Double.valueOf(0.0D));
    variacoes.put("356000000", Double.valueOf(0.0D));
    variacoes.put("356010000", Double.valueOf(0.0D));
    variacoes.put("357000000", Double.valueOf(0.0D));
    variacoes.put("357100000", Double.valueOf(0.0D));
    variacoes.put("357130000", Double.valueOf(0.0D));
    variacoes.put("357140000", Double.valueOf(0.0D));
    variacoes.put("357150000", Double.valueOf(0.0D));
    variacoes.put("357200000", Double.valueOf(0.0D));
    variacoes.put("357210000", Double.valueOf(0.0D));
    variacoes.put("360000000", Double.valueOf(0.0D));
    variacoes.put("361000000", Double.valueOf(0.0D));
    variacoes.put("361100000", Double.valueOf(0.0D));
    variacoes.put("361110000", Double.valueOf(0.0D));
    variacoes.put("361200000", Double.valueOf(0.0D));
    variacoes.put("361210000", Double.valueOf(0.0D));
    variacoes.put("361300000", Double.valueOf(0.0D));
    variacoes.put("361310000", Double.valueOf(0.0D));
    variacoes.put("361400000", Double.valueOf(0.0D));
    variacoes.put("361410000", Double.valueOf(0.0D));
    variacoes.put("361420000", Double.valueOf(0.0D));
    variacoes.put("361430000", Double.valueOf(0.0D));
    variacoes.put("361440000", Double.valueOf(0.0D));
    variacoes.put("361450000", Double.valueOf(0.0D));
    variacoes.put("361500000", Double.valueOf(0.0D));
    variacoes.put("361510000", Double.valueOf(0.0D));
    variacoes.put("361600000", Double.valueOf(0.0D));
    variacoes.put("361610000", Double.valueOf(0.0D));
    variacoes.put("361700000", Double.valueOf(0.0D));
    variacoes.put("361710000", Double.valueOf(0.0D));
    variacoes.put("361720000", Double.valueOf(0.0D));
    variacoes.put("361730000", Double.valueOf(0.0D));
    variacoes.put("361740000", Double.valueOf(0.0D));
    variacoes.put("361750000", Double.valueOf(0.0D));
    variacoes.put("361800000", Double.valueOf(0.0D));
    variacoes.put("361810000", Double.valueOf(0.0D));
    variacoes.put("362000000", Double.valueOf(0.0D));
    variacoes.put("362100000", Double.valueOf(0.0D));
    variacoes.put("362110000", Double.valueOf(0.0D));
    variacoes.put("362200000", Double.valueOf(0.0D));
    variacoes.put("362210000", Double.valueOf(0.0D));
    variacoes.put("362300000", Double.valueOf(0.0D));
    variacoes.put("362310000", Double.valueOf(0.0D));
    variacoes.put("363000000", Double.valueOf(0.0D));
    variacoes.put("363100000", Double.valueOf(0.0D));
    variacoes.put("363110000", Double.valueOf(0.0D));
    variacoes.put("363200000", Double.valueOf(0.0D));
    variacoes.put("363210000", Double.valueOf(0.0D));
    variacoes.put("363300000", Double.valueOf(0.0D));
    variacoes.put("363310000", Double.valueOf(0.0D));
    variacoes.put("363900000", Double.valueOf(0.0D));
    variacoes.put("363910000", Double.valueOf(0.0D));
    variacoes.put("364000000", Double.valueOf(0.0D));
    variacoes.put("364010000", Double.valueOf(0.0D));
    variacoes.put("365000000", Double.valueOf(0.0D));
    variacoes.put("365010000", Double.valueOf(0.0D));
    variacoes.put("370000000", Double.valueOf(0.0D));
    variacoes.put("371000000", Double.valueOf(0.0D));
    variacoes.put("371100000", Double.valueOf(0.0D));
    variacoes.put("371110000", Double.valueOf(0.0D));
    variacoes.put("371200000", Double.valueOf(0.0D));
    variacoes.put("371210000", Double.valueOf(0.0D));
    variacoes.put("371300000", Double.valueOf(0.0D));
    variacoes.put("371310000", Double.valueOf(0.0D));
    variacoes.put("372000000", Double.valueOf(0.0D));
    variacoes.put("372100000", Double.valueOf(0.0D));
    variacoes.put("372110000", Double.valueOf(0.0D));
    variacoes.put("372120000", Double.valueOf(0.0D));
    variacoes.put("372130000", Double.valueOf(0.0D));
    variacoes.put("372140000", Double.valueOf(0.0D));
    variacoes.put("372150000", Double.valueOf(0.0D));
    variacoes.put("372200000", Double.valueOf(0.0D));
    variacoes.put("372210000", Double.valueOf(0.0D));
    variacoes.put("372300000", Double.valueOf(0.0D));
    variacoes.put("372310000", Double.valueOf(0.0D));
    variacoes.put("372900000", Double.valueOf(0.0D));
    variacoes.put("372910000", Double.valueOf(0.0D));
    variacoes.put("390000000", Double.valueOf(0.0D));
    variacoes.put("391000000", Double.valueOf(0.0D));
    variacoes.put("391100000", Double.valueOf(0.0D));
    variacoes.put("391110000", Double.valueOf(0.0D));
    variacoes.put("391200000", Double.valueOf(0.0D));
    variacoes.put("391210000", Double.valueOf(0.0D));
    variacoes.put("391300000", Double.valueOf(0.0D));
    variacoes.put("391310000", Double.valueOf(0.0D));
    variacoes.put("391400000", Double.valueOf(0.0D));
    variacoes.put("391410000", Double.valueOf(0.0D));
    variacoes.put("391500000", Double.valueOf(0.0D));
    variacoes.put("391510000", Double.valueOf(0.0D));
    variacoes.put("391900000", Double.valueOf(0.0D));
    variacoes.put("391910000", Double.valueOf(0.0D));
    variacoes.put("392000000", Double.valueOf(0.0D));
    variacoes.put("392100000", Double.valueOf(0.0D));
    variacoes.put("392110000", Double.valueOf(0.0D));
    variacoes.put("392120000", Double.valueOf(0.0D));
    variacoes.put("392130000", Double.valueOf(0.0D));
    variacoes.put("392140000", Double.valueOf(0.0D));
    variacoes.put("392150000", Double.valueOf(0.0D));
    variacoes.put("394000000", Double.valueOf(0.0D));
    variacoes.put("394100000", Double.valueOf(0.0D));
    variacoes.put("394110000", Double.valueOf(0.0D));
    variacoes.put("394200000", Double.valueOf(0.0D));
    variacoes.put("394210000", Double.valueOf(0.0D));
    variacoes.put("394300000", Double.valueOf(0.0D));
    variacoes.put("394310000", Double.valueOf(0.0D));
    variacoes.put("394400000", Double.valueOf(0.0D));
    variacoes.put("394410000", Double.valueOf(0.0D));
    variacoes.put("394900000", Double.valueOf(0.0D));
    variacoes.put("394910000", Double.valueOf(0.0D));
    variacoes.put("395000000", Double.valueOf(0.0D));
    variacoes.put("395010000", Double.valueOf(0.0D));
    variacoes.put("396000000", Double.valueOf(0.0D));
    variacoes.put("396100000", Double.valueOf(0.0D));
    variacoes.put("396110000", Double.valueOf(0.0D));
    variacoes.put("396200000", Double.valueOf(0.0D));
    variacoes.put("396210000", Double.valueOf(0.0D));
    variacoes.put("396300000", Double.valueOf(0.0D));
    variacoes.put("396310000", Double.valueOf(0.0D));
    variacoes.put("396400000", Double.valueOf(0.0D));
    variacoes.put("396410000", Double.valueOf(0.0D));
    variacoes.put("396500000", Double.valueOf(0.0D));
    variacoes.put("396510000", Double.valueOf(0.0D));
    variacoes.put("397000000", Double.valueOf(0.0D));
    variacoes.put("397100000", Double.valueOf(0.0D));
    variacoes.put("397110000", Double.valueOf(0.0D));
    variacoes.put("397200000", Double.valueOf(0.0D));
    variacoes.put("397210000", Double.valueOf(0.0D));
    variacoes.put("397300000", Double.valueOf(0.0D));
    variacoes.put("397310000", Double.valueOf(0.0D));
    variacoes.put("397400000", Double.valueOf(0.0D));
    variacoes.put("397410000", Double.valueOf(0.0D));
    variacoes.put("397500000", Double.valueOf(0.0D));
    variacoes.put("397530000", Double.valueOf(0.0D));
    variacoes.put("397540000", Double.valueOf(0.0D));
    variacoes.put("397550000", Double.valueOf(0.0D));
    variacoes.put("397600000", Double.valueOf(0.0D));
    variacoes.put("397610000", Double.valueOf(0.0D));
    variacoes.put("397900000", Double.valueOf(0.0D));
    variacoes.put("397910000", Double.valueOf(0.0D));
    variacoes.put("399000000", Double.valueOf(0.0D));
    variacoes.put("399100000", Double.valueOf(0.0D));
    variacoes.put("399120000", Double.valueOf(0.0D));
    variacoes.put("399130000", Double.valueOf(0.0D));
    variacoes.put("399140000", Double.valueOf(0.0D));
    variacoes.put("399150000", Double.valueOf(0.0D));
    variacoes.put("399200000", Double.valueOf(0.0D));
    variacoes.put("399230000", Double.valueOf(0.0D));
    variacoes.put("399240000", Double.valueOf(0.0D));
    variacoes.put("399250000", Double.valueOf(0.0D));
    variacoes.put("399300000", Double.valueOf(0.0D));
    variacoes.put("399310000", Double.valueOf(0.0D));
    variacoes.put("399400000", Double.valueOf(0.0D));
    variacoes.put("399410000", Double.valueOf(0.0D));
    variacoes.put("399420000", Double.valueOf(0.0D));
    variacoes.put("399430000", Double.valueOf(0.0D));
    variacoes.put("399440000", Double.valueOf(0.0D));
    variacoes.put("399450000", Double.valueOf(0.0D));
    variacoes.put("399900000", Double.valueOf(0.0D));
    variacoes.put("399910000", Double.valueOf(0.0D));
    // Root read as variacoesAumentativas after revision.
    variacoes.put("400000000", Double.valueOf(0.0D));
    variacoes.put("410000000", Double.valueOf(0.0D));
    variacoes.put("411000000", Double.valueOf(0.0D));
    variacoes.put("411100000", Double.valueOf(0.0D));
    variacoes.put("411110000", Double.valueOf(0.0D));
    variacoes.put("411200000", Double.valueOf(0.0D));
    variacoes.put("411210000", Double.valueOf(0.0D));
    variacoes.put("411300000", Double.valueOf(0.0D));
    variacoes.put("411310000", Double.valueOf(0.0D));
    variacoes.put("411400000", Double.valueOf(0.0D));
    variacoes.put("411410000", Double.valueOf(0.0D));
    variacoes.put("411900000", Double.valueOf(0.0D));
    variacoes.put("411910000", Double.valueOf(0.0D));
    variacoes.put("412000000", Double.valueOf(0.0D));
    variacoes.put("412100000", Double.valueOf(0.0D));
    variacoes.put("412110000", Double.valueOf(0.0D));
    variacoes.put("412200000", Double.valueOf(0.0D));
    variacoes.put("412210000", Double.valueOf(0.0D));
    variacoes.put("413000000", Double.valueOf(0.0D));
    variacoes.put("413100000", Double.valueOf(0.0D));
    variacoes.put("413110000", Double.valueOf(0.0D));
    variacoes.put("413200000", Double.valueOf(0.0D));
    variacoes.put("413210000", Double.valueOf(0.0D));
    variacoes.put("413300000", Double.valueOf(0.0D));
    variacoes.put("413310000", Double.valueOf(0.0D));
    variacoes.put("413400000", Double.valueOf(0.0D));
    variacoes.put("413410000", Double.valueOf(0.0D));
    variacoes.put("413900000", Double.valueOf(0.0D));
    variacoes.put("413910000", Double.valueOf(0.0D));
    variacoes.put("420000000", Double.valueOf(0.0D));
    variacoes.put("421000000", Double.valueOf(0.0D));
    variacoes.put("421100000", Double.valueOf(0.0D));
    variacoes.put("421110000", Double.valueOf(0.0D));
    variacoes.put("421110100", Double.valueOf(0.0D));
    variacoes.put("421110200", Double.valueOf(0.0D));
    variacoes.put("421110300", Double.valueOf(0.0D));
    variacoes.put("421110400", Double.valueOf(0.0D));
    variacoes.put("421119700", Double.valueOf(0.0D));
    variacoes.put("421119900", Double.valueOf(0.0D));
    variacoes.put("421120000", Double.valueOf(0.0D));
    variacoes.put("421130000", Double.valueOf(0.0D));
    variacoes.put("421140000", Double.valueOf(0.0D));
    variacoes.put("421150000", Double.valueOf(0.0D));
    variacoes.put("421200000", Double.valueOf(0.0D));
    variacoes.put("421210000", Double.valueOf(0.0D));
    variacoes.put("421220000", Double.valueOf(0.0D));
    variacoes.put("421230000", Double.valueOf(0.0D));
    variacoes.put("421240000", Double.valueOf(0.0D));
    variacoes.put("421250000", Double.valueOf(0.0D));
    variacoes.put("421300000", Double.valueOf(0.0D));
    variacoes.put("421310000", Double.valueOf(0.0D));
    variacoes.put("421400000", Double.valueOf(0.0D));
    variacoes.put("421410000", Double.valueOf(0.0D));
    variacoes.put("421500000", Double.valueOf(0.0D));
    variacoes.put("421510000", Double.valueOf(0.0D));
    variacoes.put("421600000", Double.valueOf(0.0D));
    variacoes.put("421610000", Double.valueOf(0.0D));
    variacoes.put("421900000", Double.valueOf(0.0D));
    variacoes.put("421910000", Double.valueOf(0.0D));
    variacoes.put("422000000", Double.valueOf(0.0D));
    variacoes.put("422010000", Double.valueOf(0.0D));
    variacoes.put("423000000", Double.valueOf(0.0D));
    variacoes.put("423010000", Double.valueOf(0.0D));
    variacoes.put("424000000", Double.valueOf(0.0D));
    variacoes.put("424010000", Double.valueOf(0.0D));
    variacoes.put("430000000", Double.valueOf(0.0D));
    variacoes.put("431000000", Double.valueOf(0.0D));
    variacoes.put("431100000", Double.valueOf(0.0D));
    variacoes.put("431110000", Double.valueOf(0.0D));
    variacoes.put("431900000", Double.valueOf(0.0D));
    variacoes.put("431910000", Double.valueOf(0.0D));
    variacoes.put("432000000", Double.valueOf(0.0D));
    variacoes.put("432100000", Double.valueOf(0.0D));
    variacoes.put("432110000", Double.valueOf(0.0D));
    variacoes.put("432900000", Double.valueOf(0.0D));
    variacoes.put("432910000", Double.valueOf(0.0D));
    variacoes.put("433000000", Double.valueOf(0.0D));
    variacoes.put("433100000", Double.valueOf(0.0D));
    variacoes.put("433110000", Double.valueOf(0.0D));
    variacoes.put("433900000", Double.valueOf(0.0D));
    variacoes.put("433910000", Double.valueOf(0.0D));
    variacoes.put("440000000", Double.valueOf(0.0D));
    variacoes.put("441000000", Double.valueOf(0.0D));
    variacoes.put("441100000", Double.valueOf(0.0D));
    variacoes.put("441110000", Double.valueOf(0.0D));
    variacoes.put("441130000", Double.valueOf(0.0D));
    variacoes.put("441140000", Double.valueOf(0.0D));
    variacoes.put("441150000", Double.valueOf(0.0D));
    variacoes.put("441200000", Double.valueOf(0.0D));
    variacoes.put("441210000", Double.valueOf(0.0D));
    variacoes.put("441300000", Double.valueOf(0.0D));
    variacoes.put("441310000", Double.valueOf(0.0D));
    variacoes.put("441330000", Double.valueOf(0.0D));
    variacoes.put("441340000", Double.valueOf(0.0D));
    variacoes.put("441350000", Double.valueOf(0.0D));
    variacoes.put("441400000", Double.valueOf(0.0D));
    variacoes.put("441410000", Double.valueOf(0.0D));
    variacoes.put("442000000", Double.valueOf(0.0D));
    variacoes.put("442100000", Double.valueOf(0.0D));
    variacoes.put("442110000", Double.valueOf(0.0D));
    variacoes.put("442130000", Double.valueOf(0.0D));
    variacoes.put("442140000", Double.valueOf(0.0D));
    variacoes.put("442150000", Double.valueOf(0.0D));
    variacoes.put("442200000", Double.valueOf(0.0D));
    variacoes.put("442210000", Double.valueOf(0.0D));
    variacoes.put("442300000", Double.valueOf(0.0D));
    variacoes.put("442310000", Double.valueOf(0.0D));
    variacoes.put("442400000", Double.valueOf(0.0D));
    variacoes.put("442410000", Double.valueOf(0.0D));
    variacoes.put("442900000", Double.valueOf(0.0D));
    variacoes.put("442910000", Double.valueOf(0.0D));
    variacoes.put("443000000", Double.valueOf(0.0D));
    variacoes.put("443100000", Double.valueOf(0.0D));
    variacoes.put("443110000", Double.valueOf(0.0D));
    variacoes.put("443130000", Double.valueOf(0.0D));
    variacoes.put("443140000", Double.valueOf(0.0D));
    variacoes.put("443150000", Double.valueOf(0.0D));
    variacoes.put("443200000", Double.valueOf(0.0D));
    variacoes.put("443210000", Double.valueOf(0.0D));
    variacoes.put("443300000", Double.valueOf(0.0D));
    variacoes.put("443310000", Double.valueOf(0.0D));
    variacoes.put("443330000", Double.valueOf(0.0D));
    variacoes.put("443340000", Double.valueOf(0.0D));
    variacoes.put("443350000", Double.valueOf(0.0D));
    variacoes.put("443400000", Double.valueOf(0.0D));
    variacoes.put("443410000", Double.valueOf(0.0D));
    variacoes.put("443900000", Double.valueOf(0.0D));
    variacoes.put("443910000", Double.valueOf(0.0D));
    variacoes.put("443930000", Double.valueOf(0.0D));
    variacoes.put("443940000", Double.valueOf(0.0D));
    variacoes.put("443950000", Double.valueOf(0.0D));
    variacoes.put("444000000", Double.valueOf(0.0D));
    variacoes.put("444010000", Double.valueOf(0.0D));
    variacoes.put("445000000", Double.valueOf(0.0D));
    variacoes.put("445100000", Double.valueOf(0.0D));
    variacoes.put("445110000", Double.valueOf(0.0D));
    variacoes.put("445200000", Double.valueOf(0.0D));
    variacoes.put("445210000", Double.valueOf(0.0D));
    variacoes.put("449000000", Double.valueOf(0.0D));
    variacoes.put("449010000", Double.valueOf(0.0D));
    variacoes.put("450000000", Double.valueOf(0.0D));
    variacoes.put("451000000", Double.valueOf(0.0D));
    variacoes.put("451100000", Double.valueOf(0.0D));
    variacoes.put("451120000", Double.valueOf(0.0D));
    variacoes.put("451200000", Double.valueOf(0.0D));
    variacoes.put("451220000", Double.valueOf(0.0D));
    variacoes.put("451300000", Double.valueOf(0.0D));
    variacoes.put("451320000", Double.valueOf(0.0D));
    variacoes.put("451400000", Double.valueOf(0.0D));
    variacoes.put("451420000", Double.valueOf(0.0D));
    variacoes.put("452000000", Double.valueOf(0.0D));
    variacoes.put("452100000", Double.valueOf(0.0D));
    variacoes.put("452110000", Double.valueOf(0.0D));
    variacoes.put("452130000", Double.valueOf(0.0D));
    variacoes.put("452140000", Double.valueOf(0.0D));
    variacoes.put("452200000", Double.valueOf(0.0D));
    variacoes.put("452230000", Double.valueOf(0.0D));
    variacoes.put("452240000", Double.valueOf(0.0D));
    variacoes.put("452300000", Double.valueOf(0.0D));
    variacoes.put("452310000", Double.valueOf(0.0D));
    variacoes.put("452330000", Double.valueOf(0.0D));
    variacoes.put("452340000", Double.valueOf(0.0D));
    variacoes.put("452350000", Double.valueOf(0.0D));
    variacoes.put("452400000", Double.valueOf(0.0D));
    variacoes.put("452410000", Double.valueOf(0.0D));
    variacoes.put("452430000", Double.valueOf(0.0D));
    variacoes.put("452440000", Double.valueOf(0.0D));
    variacoes.put("452450000", Double.valueOf(0.0D));
    variacoes.put("453000000", Double.valueOf(0.0D));
    variacoes.put("453100000", Double.valueOf(0.0D));
    variacoes.put("453110000", Double.valueOf(0.0D));
    variacoes.put("453200000", Double.valueOf(0.0D));
    variacoes.put("453210000", Double.valueOf(0.0D));
    variacoes.put("454000000", Double.valueOf(0.0D));
    variacoes.put("454010000", Double.valueOf(0.0D));
    variacoes.put("455000000", Double.valueOf(0.0D));
    variacoes.put("455010000", Double.valueOf(0.0D));
    variacoes.put("456000000", Double.valueOf(0.0D));
    variacoes.put("456010000", Double.valueOf(0.0D));
    variacoes.put("457000000", Double.valueOf(0.0D));
    variacoes.put("457100000", Double.valueOf(0.0D));
    variacoes.put("457130000", Double.valueOf(0.0D));
    variacoes.put("457140000", Double.valueOf(0.0D));
    variacoes.put("457150000", Double.valueOf(0.0D));
    variacoes.put("457200000", Double.valueOf(0.0D));
    variacoes.put("457210000", Double.valueOf(0.0D));
    variacoes.put("458000000", Double.valueOf(0.0D));
    variacoes.put("458010000", Double.valueOf(0.0D));
    variacoes.put("459000000", Double.valueOf(0.0D));
    variacoes.put("459010000", Double.valueOf(0.0D));
    variacoes.put("460000000", Double.valueOf(0.0D));
    variacoes.put("461000000", Double.valueOf(0.0D));
    variacoes.put("461100000", Double.valueOf(0.0D));
    variacoes.put("461110000", Double.valueOf(0.0D));
    variacoes.put("461200000", Double.valueOf(0.0D));
    variacoes.put("461210000", Double.valueOf(0.0D));
    variacoes.put("461900000", Double.valueOf(0.0D));
    variacoes.put("461910000", Double.valueOf(0.0D));
    variacoes.put("462000000", Double.valueOf(0.0D));
    variacoes.put("462100000", Double.valueOf(0.0D));
    variacoes.put("462110000", Double.valueOf(0.0D));
    variacoes.put("462200000", Double.valueOf(0.0D));
    variacoes.put("462210000", Double.valueOf(0.0D));
    variacoes.put("462300000", Double.valueOf(0.0D));
    variacoes.put("462310000", Double.valueOf(0.0D));
    variacoes.put("463000000", Double.valueOf(0.0D));
    variacoes.put("463100000", Double.valueOf(0.0D));
    variacoes.put("463110000", Double.valueOf(0.0D));
    variacoes.put("463200000", Double.valueOf(0.0D));
    variacoes.put("463210000", Double.valueOf(0.0D));
    variacoes.put("463300000", Double.valueOf(0.0D));
    variacoes.put("463310000", Double.valueOf(0.0D));
    variacoes.put("463900000", Double.valueOf(0.0D));
    variacoes.put("463910000", Double.valueOf(0.0D));
    variacoes.put("464000000", Double.valueOf(0.0D));
    variacoes.put("464010000", Double.valueOf(0.0D));
    variacoes.put("490000000", Double.valueOf(0.0D));
    variacoes.put("491000000", Double.valueOf(0.0D));
    variacoes.put("491010000", Double.valueOf(0.0D));
    variacoes.put("492000000", Double.valueOf(0.0D));
    variacoes.put("492100000", Double.valueOf(0.0D));
    variacoes.put("492110000", Double.valueOf(0.0D));
    variacoes.put("492120000", Double.valueOf(0.0D));
    variacoes.put("492130000", Double.valueOf(0.0D));
    variacoes.put("492140000", Double.valueOf(0.0D));
    variacoes.put("492150000", Double.valueOf(0.0D));
    variacoes.put("492200000", Double.valueOf(0.0D));
    variacoes.put("492210000", Double.valueOf(0.0D));
    variacoes.put("497000000", Double.valueOf(0.0D));
    variacoes.put("497100000", Double.valueOf(0.0D));
    variacoes.put("497110000", Double.valueOf(0.0D));
    variacoes.put("497130000", Double.valueOf(0.0D));
    variacoes.put("497140000", Double.valueOf(0.0D));
    variacoes.put("497150000", Double.valueOf(0.0D));
    variacoes.put("497200000", Double.valueOf(0.0D));
    variacoes.put("497210000", Double.valueOf(0.0D));
    variacoes.put("497220000", Double.valueOf(0.0D));
    variacoes.put("497230000", Double.valueOf(0.0D));
    variacoes.put("497240000", Double.valueOf(0.0D));
    variacoes.put("497250000", Double.valueOf(0.0D));
    variacoes.put("499000000", Double.valueOf(0.0D));
    variacoes.put("499100000", Double.valueOf(0.0D));
    variacoes.put("499120000", Double.valueOf(0.0D));
    variacoes.put("499130000", Double.valueOf(0.0D));
    variacoes.put("499140000", Double.valueOf(0.0D));
    variacoes.put("499150000", Double.valueOf(0.0D));
    variacoes.put("499200000", Double.valueOf(0.0D));
    variacoes.put("499230000", Double.valueOf(0.0D));
    variacoes.put("499240000", Double.valueOf(0.0D));
    variacoes.put("499250000", Double.valueOf(0.0D));
    variacoes.put("499300000", Double.valueOf(0.0D));
    variacoes.put("499310000", Double.valueOf(0.0D));
    variacoes.put("499400000", Double.valueOf(0.0D));
    variacoes.put("499410000", Double.valueOf(0.0D));
    variacoes.put("499420000", Double.valueOf(0.0D));
    variacoes.put("499430000", Double.valueOf(0.0D));
    variacoes.put("499440000", Double.valueOf(0.0D));
    variacoes.put("499450000", Double.valueOf(0.0D));
    variacoes.put("499500000", Double.valueOf(0.0D));
    variacoes.put("499510000", Double.valueOf(0.0D));
    variacoes.put("499600000", Double.valueOf(0.0D));
    variacoes.put("499610000", Double.valueOf(0.0D));
    variacoes.put("499700000", Double.valueOf(0.0D));
    variacoes.put("499710000", Double.valueOf(0.0D));
    variacoes.put("499900000", Double.valueOf(0.0D));
    variacoes.put("499910000", Double.valueOf(0.0D));

    return variacoes;
  }
}
