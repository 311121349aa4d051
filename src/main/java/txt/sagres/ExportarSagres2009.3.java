package txt.sagres;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

public class ExportarSagres2009 {
  
  private Acesso acesso;
  private String caminho;
  private int mes;
  private int ano;
  private String id_tribunal;
  
  /**
   * Writes one line per active bank account and paying-source pair. The fixed width is 6 zeros, a
   * 12-digit account, a 2-digit source and 6 zeros.
   */
  public void RelacionamentoCCorrenteFontePagadora()
  {
    String sql = "";
    
    // January takes every account registered up to month 1, so accounts registered before the year
    // are included; later months take only accounts registered in that month. The two queries
    // differ only in "<=" versus "=".
    if (mes == 1)
      sql = "SELECT DISTINCT case when SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11111' then '000000000000' else c.numero end, O.ID_ORIGEM\n" +
        "FROM CONTABIL_CONTA C\n" +
        "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
        "INNER JOIN CONTABIL_CONTA_ORIGEM O ON O.ID_CONTA = C.ID_CONTA AND O.ID_ORGAO = C.ID_ORGAO\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n" +
        "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113')\n" +
        "AND C.ATIVO = 'S' AND O.COMP_CADASTRO <= " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "ORDER BY 2,1";
    else 
      sql = "SELECT DISTINCT case when SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11111' then '000000000000' else c.numero end , O.ID_ORIGEM\n" +
        "FROM CONTABIL_CONTA C\n" +
        "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
        "INNER JOIN CONTABIL_CONTA_ORIGEM O ON O.ID_CONTA = C.ID_CONTA AND O.ID_ORGAO = C.ID_ORGAO\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n" +
        "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113')\n" +
        "AND C.ATIVO = 'S' AND O.COMP_CADASTRO = " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "ORDER BY 2,1";
    Vector qry = acesso.getVector(sql);
    addLogRow(">> Relacionamento fonte pagadora - " + qry.size());
    
    try
    {
      // The file name is the court id, the two-digit month, the year and the record name, for
      // example id + "03" + ano + "...txt". Each run overwrites the previous file for that month.
      File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "RelacionamentoCCorrenteFontePagadora.txt");
      PrintWriter p = new PrintWriter(file);
      
      Object[] lin = null;
      
      for (int i=0; i<qry.size(); i++)
      {
        lin = (Object[]) qry.get(i);
        p.print("000000");
        // Align to 12 first, then strip '.', '-' and '/' and trim, so a masked number shrinks to
        // digits before strZero pads it back to 12. Cash accounts (plan prefix 11111) come from
        // the query as twelve zeros.
        String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).trim(), 12)).trim();
        p.print(Util.Texto.strZero(num_conta, 12));
        // The row is still written when the source is empty; the log entry is the only sign of it,
        // and the field prints whatever extrairInteiro yields for an empty value.
        if (Util.extrairStr(lin[1]).length() == 0)
        {
          addLogRow("   * Erro >> Conta bancaria sem relacionamento com a fonte pagadora - " + Util.extrairStr(lin[0]));
        }
        p.print(Util.formatar("00", Util.extrairInteiro(lin[1])));
        p.print("000000");
        p.println("");
      }
      p.close();
    }
    catch (Exception e) {
      // Any I/O failure is rethrown unchecked. The writer is not closed on that path, so a partial
      // file may remain.
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Exports the month's budget credits. Positive and negative values are summed separately, so an
   * addition and a reduction under the same decree both appear as separate lines.
   */
  public void atualizacaoOrcamentaria()
  {
    String sql = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
      "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(C.VALOR), C.ID_DECRETO, '1', CASE FH.TIPO_FICHA WHEN 'X' THEN 10 ELSE C.ID_TIPOCRED END, C.CREDITO_ADICIONAL\n" +
      "FROM CONTABIL_CREDITO C\n" +
      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
      "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
      "WHERE C.VALOR > 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
      "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
      "AND EXTRACT(MONTH FROM C.DATA) = " + mes + "\n" +
      "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
      "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\n" +
      "UNION\n" +
      "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
      "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(C.VALOR) * -1, C.ID_DECRETO, '2', CASE FH.TIPO_FICHA WHEN 'X' THEN 10 ELSE C.ID_TIPOCRED END, C.CREDITO_ADICIONAL\n" +
      "FROM CONTABIL_CREDITO C\n" +
      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
      "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
      "WHERE C.VALOR < 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
      "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
      "AND EXTRACT(MONTH FROM C.DATA) = " + mes + "\n" +
      "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
      "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\n" +
      "ORDER BY 2,3,4,5,6,7";
    
    Vector qry = acesso.getVector(sql);
    addLogRow(">> Atualizações orcamentarias exportadas - " + qry.size());
    try
    {
      
      File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "AtualizacaoOrcamentaria.txt");
      PrintWriter p = new PrintWriter(file);
      
      Object[] lin = null;
      for (int i=0; i<qry.size(); i++)
      {
        lin = (Object[]) qry.get(i);
        
        if (Util.extrairStr(lin[0]).length() < 4)
        {
          addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(lin[0]));
        }
        
        // A decree that getDecreto does not find is logged but still exported with its number.
        int quant = getDecreto(Util.extrairStr(lin[8]));
        if (quant == 0)
        {
          addLogRow("   * Erro >> Decreto nao foi localizado -> " + Util.extrairStr(lin[8]));
        }
        
        p.print("000000");
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 2));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 3));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]), 4));
        p.print("000000");
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[8]), 8));
        // Column 9 is the literal '1' from the positive-value half of the UNION and '2' from the
        // negative half, so reductions always print code 11 and only additions go through the
        // credit-type mapping below.
        if (Util.extrairStr(lin[9]).equals("1"))
        {
          // Additions map the pair (credit type, additional-credit kind) to a two-digit code.
          // Types 4,3,2,1,5 with kind 1 give 1 to 5; with kind 2, type 2 gives 9 and type 1 gives
          // 8, not in sequence. Kind 3 gives 10 whatever the type, and type 7 gives 11. A pair
          // matching none of these prints nothing, so every later field on the line shifts left by
          // two characters.
          if (Util.extrairInteiro(lin[10]) == 4 && Util.extrairInteiro(lin[11]) == 1)
          {
            p.print(Util.formatar("00", 1));
          }
          else if (Util.extrairInteiro(lin[10]) == 3 && Util.extrairInteiro(lin[11]) == 1)
          {
            p.print(Util.formatar("00", 2));
          }
          else if (Util.extrairInteiro(lin[10]) == 2 && Util.extrairInteiro(lin[11]) == 1)
          {
            p.print(Util.formatar("00", 3));
          }
          else if (Util.extrairInteiro(lin[10]) == 1 && Util.extrairInteiro(lin[11]) == 1)
          {
            p.print(Util.formatar("00", 4));
          }
          else if (Util.extrairInteiro(lin[10]) == 5 && Util.extrairInteiro(lin[11]) == 1)
          {
            p.print(Util.formatar("00", 5));
          }
          else if (Util.extrairInteiro(lin[10]) == 4 && Util.extrairInteiro(lin[11]) == 2)
          {
            p.print(Util.formatar("00", 6));
          }
          else if (Util.extrairInteiro(lin[10]) == 3 && Util.extrairInteiro(lin[11]) == 2)
          {
            p.print(Util.formatar("00", 7));
          }
          else if (Util.extrairInteiro(lin[10]) == 2 && Util.extrairInteiro(lin[11]) == 2)
          {
            p.print(Util.formatar("00", 9));
          }
          else if (Util.extrairInteiro(lin[10]) == 1 && Util.extrairInteiro(lin[11]) == 2)
          {
            p.print(Util.formatar("00", 8));
          }
          else if (Util.extrairInteiro(lin[11]) == 3)
          {
            p.print(Util.formatar("00", 10));
          }
          else if (Util.extrairInteiro(lin[10]) == 7)
          {
            p.print(Util.formatar("00", 11));
          }
        }
        else
        {
          p.print("11");
        }
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
        // The value is converted to Brazilian decimal format, then zero-padded to 16. Reductions
        // were negated in the query, so the printed sums are never negative.
        p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[7])), 16));
        p.print("000000");
        p.println("");
      }
      p.close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  public void decretos()
  {
    String sql = "SELECT ID_LEI, ID_DECRETO\n" +
      "FROM CONTABIL_DECRETO\n" +
      "WHERE EXTRACT(MONTH FROM DATA) = " + mes + " AND EXTRACT(YEAR FROM DATA) = " + Global.exercicio + "\n" +
      "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
      "ORDER BY 2";
    
    Vector qry = acesso.getVector(sql);
    addLogRow(">> Decretos - " + qry.size());
    
    try
    {
      File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Decretos.txt");
      PrintWriter p = new PrintWriter(file);
      
      Object[] lin = null;
      for (int i=0; i<qry.size(); i++)
      {
        lin = (Object[]) qry.get(i);
        if (Util.extrairStr(lin[0]).length() == 0)
        {
          addLogRow("   * Erro >> É necessario informar número do lei");
        }
        if (Util.extrairStr(lin[1]).length() == 0)
        {
          addLogRow("   * Erro >> É necessario informar número da decreto");
        }
        p.print("000000");
        p.print(Global.exercicio);
        p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 8));
        p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 8));
        p.print("000000");
        p.println("");
      }
      p.close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  public void empenhos()
  {
    
    String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, FU.ID_FUNCAO||SU.ID_FUNCAO, FH.ID_PROGRAMA, FH.ID_PROJETO, SE.ID_DESPESA,\n" +
      "E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_EMPENHO, E.TIPO_EMPENHO, E.DATA, E.VALOR, E.HISTORICO, F.CPF_CNPJ, E.ID_META, E.ID_OBRA, O.TIPO_INVESTE\n" +
      "FROM CONTABIL_EMPENHO E\n" +
      "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
      "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
      "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
      "JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n" +
      "JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
      "JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
      "JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n" +
      "LEFT JOIN CONTABIL_OBRA O ON O.ID_OBRA = E.ID_OBRA AND O.ID_ORGAO = E.ID_ORGAO AND O.ID_EXERCICIO = E.ID_EXERCICIO \n" +
      "WHERE TIPO_DESPESA = 'EMO' AND EXTRACT(MONTH FROM E.DATA) = " + mes + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
      "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
      "ORDER BY E.ID_EMPENHO";
    System.err.println(sql);
    Vector qry = acesso.getVector(sql);
    addLogRow(">> Empenhos - " + qry.size());
    
    try
    {
      File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Empenhos.txt");
      PrintWriter p = new PrintWriter(file);
      
      Object[] lin = null;
      for (int i=0; i<qry.size(); i++)
      {
        lin = (Object[]) qry.get(i);
        
        if (Util.extrairStr(lin[1]).length() == 0)
        {
          addLogRow("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(lin[0]));
        }
        if (Util.extrairStr(lin[2]).length() == 0)
        {
          addLogRow("   * Erro >> O codigo do programa deve ter 5 digitos - Ficha " + Util.extrairStr(lin[0]));
        }
        // Modality 9 is the one case where a bid number must be absent. Other modalities need one,
        // and the check further down flags modality 9 rows that have one.
        if (Util.extrairStr(lin[7]).length() == 0 && Util.extrairInteiro(lin[6]) != 9)
        {
          addLogRow("   * Erro >> O codigo da licitacao deve ter 8 digitos - Empenho " + Util.extrairStr(lin[8]));
        }
        if (Util.extrairStr(lin[14]).length() == 0)
        {
          addLogRow("   * Erro >> É obrigatorio selecionar meta para o empenho - " + Util.extrairStr(lin[8]));
        }
        // The meta check above does not cover a missing sub-function or program code: the next two
        // lines call substring on lin[1] and lin[5], so a unit code shorter than 5 characters or
        // an expense code shorter than 8 throws StringIndexOutOfBoundsException, and the
        // RuntimeException wrapper aborts the whole file, not just this row.
        if (Util.extrairStr(lin[15]).length() == 0 && Util.extrairInteiro(lin[14]) == 4)
        {
          addLogRow("   * Erro >> E obrigatorio ter um numero de obra para este empenho - " + Util.extrairStr(lin[8]));
        }
        // The history must be at least 100 characters. Longer text is still padded or cut to 510
        // columns, with line breaks replaced by spaces so the record stays on one line.
        if (Util.extrairStr(lin[12]).length() < 100)
        {
          addLogRow("   * Erro >> Historico do empenho precisar ter no minimo 100 caracteres - " + Util.extrairStr(lin[8]));
        }
        if (Util.extrairInteiro(lin[6]) == 9 && Util.extrairStr(lin[7]).length() > 0)
        {
          addLogRow("   * Erro >> Inconsistência verifique a modalidade ou número da licitação e o processo empenho - " + Util.extrairStr(lin[8]));
        }
        p.print("000000");
        p.print(Global.exercicio);
        p.print(Util.Texto.strZero(Util.extrairStr(lin[1]).substring(0, 5), 5));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 5));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 4));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
        p.print("000000");
        // The expense code is split into fields of 1, 1, 2, 2 and 2 characters. For example
        // "33903900" becomes 3|3|90|39|00.
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(0, 1), 1));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(1, 2), 1));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(2, 4), 2));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(4, 6), 2));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(6, 8), 2));
        p.print(Util.formatar("00", Util.extrairInteiro(lin[6])));
        p.print(Util.Texto.strZero(Util.extrairStr(lin[7]), 9));
        p.print(Util.Texto.strZero(Util.extrairStr(lin[8]), 7));
        
        // Types O, E and G become 1, 2 and 3; any other value falls back to 1.
        String tipo_empenho = "1";
        if (Util.extrairStr(lin[9]).equals("O"))
        {
          tipo_empenho = "1";
        }
        else if (Util.extrairStr(lin[9]).equals("E"))
        {
          tipo_empenho = "2";
        }
        else if (Util.extrairStr(lin[9]).equals("G"))
        {
          tipo_empenho = "3";
        }
        p.print(Util.Texto.alinharEsquerda(tipo_empenho, 1));
        // The date is printed in Brazilian form with the slashes removed, for example 15/03/2009
        // becomes 15032009.
        p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[10], acesso.getSgbd())).replaceAll("/", ""));
        p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[11])), 16));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[12]).replaceAll("\n|\r", " "), 510));
        // The CPF/CNPJ is stripped of '/', '.' and '-' and then zero-padded to 14 on the left, so
        // an 11-digit CPF gets three leading zeros.
        String cpf_cnpj = Util.Texto.alinharEsquerda(Util.desmascarar("/.-", Util.extrairStr(lin[13])), 14).trim();
        p.print(Util.Texto.strZero(cpf_cnpj, 14));
        System.out.println(Util.Texto.strZero(cpf_cnpj, 14));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[14]), 1));
        // The work number is exported only when the linked work has TIPO_INVESTE 1; if there is no
        // work, or it is of another type, eight zeros are printed.
        if (!Util.extrairStr(lin[15]).equals(""))
        {
          if (Util.extrairInteiro(lin[16]) == 1)
            p.print(Util.Texto.strZero(Util.extrairStr(lin[15]), 8));
          else
            p.print(Util.Texto.strZero("0", 8));
        }
        else
          p.print("00000000");
        p.print("000000");
        p.println("");
      }
      p.close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
}
