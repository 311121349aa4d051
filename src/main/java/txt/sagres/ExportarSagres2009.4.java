package txt.sagres;

import syriria.validar.ClassificacaoReceita;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.regex.Pattern;

public class ExportarSagres2009 {
    private Acesso acesso;
    private String caminho;
    private int mes;
    private int ano;
    private String id_tribunal;

    public void estorno() {
        // Rows of type EOA in the month. The value is negated in SQL, so every numeric check and
        // printed amount below uses the sign-flipped value.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, \n" +
                     "E.ID_EMPENHO, E.ID_REGEMPENHO, E.DATA, E.VALOR * -1, E.HISTORICO\n" +
                     "FROM CONTABIL_EMPENHO E\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                     "WHERE TIPO_DESPESA = 'EOA' AND EXTRACT(MONTH FROM E.DATA) = " + mes + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "ORDER BY E.ID_EMPENHO";
        
        Vector qry = acesso.getMatrizPura(sql);
        
        addLogRow(">> Estornos - " + qry.size());
        
        try {
            // Output file name is tribunal id, two-digit month, year and the record kind, e.g.
            // month 3 gives "...03<ano>Estorno.txt". An existing file of that name is overwritten.
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Estorno" + ".txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                // Every record in these files opens and closes with the literal "000000". The
                // fields between them are fixed width, so each width passed to
                // alinharEsquerda/strZero must stay as it is.
                p.print("000000");
                p.print(Global.exercicio);
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replaceAll("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[5])), 16));
                // Line breaks in the history are turned into spaces so that one record stays on
                // one physical line.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]).replaceAll("\n|\r", " "), 120));
                
                // This is the gross liquidated balance of the EMO empenho with the same
                // ID_EMPENHO, for the same órgão and exercício.
                double vl_liquidado = Funcao.getSaldoLiquidadoBruto(acesso, Util.extrairInteiro(lin[2]), 0, "EMO", Global.Orgao.id, Global.exercicio);
                
                // "N" is printed only when the negated value is strictly below the liquidated
                // balance. An equal or larger value prints "S".
                if(Util.extrairDouble(lin[5]) < vl_liquidado)
                    p.print("N");
                else
                    p.print("S");
                
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true when the EMO empenho with NUMERO 0 has at least one non-annulled liquidation in
     * an earlier month of the exercício. COUNT always yields exactly one row, so get(0) is always
     * present. A month value of 1 can never match and returns false.
     */
    public boolean estaLiquidado(int id) {
        String sql = "select count(E.ID_EMPENHO)\n" +
                     "from CONTABIL_EMPENHO E\n" +
                     "JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N'\n" +
                     "WHERE E.TIPO_DESPESA = 'EMO' and E.NUMERO = 0 \n" +
                     "and E.ID_EMPENHO = " + id + "\n" +
                     "AND EXTRACT(MONTH FROM L.DATA) < " + mes + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        Vector qry = acesso.getVector(sql);
        
        return (Util.extrairInteiro(((Object[]) qry.get(0))[0]) > 0);        
    }
    
    public void liquidacao() {
        // The "*" makes an empty Documento match as well. Only characters outside letters and
        // digits are reported.
        String regex = "[\\p{Alnum}]*";
        
        // Keeps only empenhos whose sum of related supplementary records is zero. The code is
        // built from TIPO_DESPESA: for 'EMO' the first branch compares against 'S'+'E'+'O' =
        // "SEO", and the second against 'S'+'O'+'A' = "SOA".
        String sub_sql = "\n and (select coalesce(sum(CE.VALOR), 0) from CONTABIL_EMPENHO CE where (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 3 for 1)) or "
                          + "(CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 3 for 1) || 'A')) and CE.NUMERO = E.NUMERO) and CE.ID_EMPENHO = E.ID_EMPENHO and "
                          + "CE.ID_ORGAO = E.ID_ORGAO and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n";        
        
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, L.DATA, L.VALOR, L.DOCUMENTO,E.NUMERO,L.DT_EMISSAO,L.SERIE\n" +
                     "FROM CONTABIL_EMPENHO E\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                     "JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N'\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') \n" +
                     "AND EXTRACT(MONTH FROM L.DATA) = " + mes + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + sub_sql +
                     "\nORDER BY E.ID_EMPENHO";
        
        Vector qry = acesso.getVector(sql);
        
        addLogRow(">> Liquidação - " + qry.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Liquidacao" + ".txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[])qry.get(i);
                
                //CODIGO DE VALIDACAO DA LIQUIDACAO
                {
                    // A failed check only writes to the log. The liquidation is still exported
                    // below.
                    if (!Pattern.matches(regex, Util.extrairStr(lin[5])))
                        addLogRow("   * Erro >> O campo Documento da liquidacao deve conter somente números ou letras - Empenho: " + Util.extrairStr(lin[2]));
                }

                // Empenhos already liquidated in a previous month are skipped, so each is reported
                // in the first month only. This costs one extra query per row.
                if (!estaLiquidado(Util.extrairInteiro(lin[2]))) {
                    p.print("000000");
                    p.print(Global.exercicio);
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                    p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                    // This field is E.NUMERO, not the liquidation sequence.
                    p.print(Util.Texto.strZero(Util.extrairStr(lin[6]), 7));
                    p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[3], acesso.getSgbd())).replace("/", ""));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]), 15));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[8]), 12));
                    
                    // The emission date is zero-filled to 8 so the field keeps its width.
                    p.print(Util.Texto.strZero(Util.parseSqlToBrDate(Util.extrairDate(lin[7], acesso.getSgbd())).replace("/", ""), 8));
                    
                    p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[4])), 16));
                    p.println("000000");
                }
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void pagamentos() {

        String sql = "  SELECT\n"
                + "      FH.ID_FICHA,\n"
                + "      FH.ID_UNIDADE,\n"
                + "      E.ID_EMPENHO,\n"
                + "      CASE WHEN E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "           THEN (SELECT COUNT(PAG.ID_REGEMPENHO) FROM CONTABIL_PAGAMENTO PAG WHERE PAG.ID_REGEMPENHO = P.ID_REGEMPENHO AND PAG.ID_PAGTO <= P.ID_PAGTO AND PAG.ANULACAO='N')\n"
                + "           ELSE E.NUMERO\n"
                + "      END AS NUMERO,\n"
                + "      P.DATA,\n"
                + "      C.NUMERO,\n"
                + "      P.DOCUMENTO,\n"
                + "      P.ID_ORIGEM,\n"
                + "      P.VALOR\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "     JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "     JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "     JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n"
                + "AND EXTRACT(MONTH FROM P.DATA) = " + mes + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY P.DATA";
        
        System.out.println(sql);
        
        Vector qry = acesso.getVector(sql);
        
        addLogRow(">> Pagamentos - " + qry.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Pagamentos" + ".txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[])qry.get(i);
                
                p.print("000000");
                p.print(Global.exercicio);
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                // Numero zerado e exportado como 1
                int numero = (Util.extrairInteiro(lin[3]) != 0) ? Util.extrairInteiro(lin[3]) : 1;
                // A computed or stored number of 0 is written as 1, so the field is never all
                // zeros.
                p.print(Util.Texto.strZero(numero, 7));                                
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[8])), 16));
                
                // The account number is first padded to 12, then the ".", "-" and "/" mask
                // characters are removed and it is trimmed. It is then zero-filled back to 12
                // below.
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).trim(), 12)).trim();                
                
                p.print(Util.Texto.strZero(num_conta, 12));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
                // 32 blank positions keep the following origin field at its fixed offset.
                p.print(Util.Texto.alinharEsquerda(" ", 32));              
                // ID_ORIGEM is written as a 2-digit zero-filled field.
                p.print(Util.Texto.strZero(Util.extrairInteiro(lin[7]),2));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void EstornoPagamento() {
        // Only annulled payments (ANULACAO = 'S') are selected. NUMERO here comes straight from
        // the empenho, with no per-payment count.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, P.DATA, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.VALOR, P.HISTORICO\n" +
                     "FROM CONTABIL_PAGAMENTO P\n" +
                     "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                     "JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                     "WHERE P.ANULACAO = 'S' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n" +
                     "AND EXTRACT(MONTH FROM P.DATA) = " + mes + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "ORDER BY P.DATA";
        
        System.out.println(sql);
        
        Vector qry = acesso.getVector(sql);
        
        addLogRow(">> Estorno de Pagamentos - " + qry.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "EstornoPagamento" + ".txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[])qry.get(i);
                
                p.print("000000");                
                p.print(Global.exercicio);
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5)); //5
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7)); //7
                
                int numero = (Util.extrairInteiro(lin[3]) != 0) ? Util.extrairInteiro(lin[3]) : 1;

                p.print(Util.Texto.strZero(numero, 7)); //7             
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", "")); //8
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[9]), 120)); //120
                // The flag is always "S" for every row of this file.
                p.print(Util.Texto.alinharEsquerda("S", 1)); //1
                // The stored value is negated before formatting.
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[8]) * -1), 16));//16
                p.println("000000");

            }

            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    public void retencao() {
        // The first column maps the extra-budget ficha's DTCE id onto a code from 1 to 5, with any
        // unlisted id becoming 5. GROUP BY 1 groups by this computed code, so retentions are
        // summed per code and empenho.
        String sql = "SELECT CASE FE.ID_DTCE WHEN 20000015 THEN 1 WHEN 20000016 THEN 2 WHEN 20000013 THEN 3\n" +
                     "WHEN 20000014 THEN 4 WHEN 20000020 THEN 4 WHEN 20000021 THEN 4 WHEN 20000022 THEN 4 WHEN 20000023 THEN 4 ELSE 5 END,\n" +
                     "\n" +
                     "FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, SUM(R.VALOR)\n" +
                     "FROM CONTABIL_RETENCAO R\n" +
                     "JOIN CONTABIL_PAGAMENTO PG ON PG.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                     "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FD ON FD.id_ficha = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO\n" +
                     "JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n" +
                     "JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FE.ID_REGPLANO\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'EME', 'SEE') \n" +
                     "AND PG.ANULACAO = 'N' AND EXTRACT(MONTH FROM PG.DATA) = " + mes + "\n" +
                     "AND PG.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND PG.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "GROUP BY 1, FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO\n" +
                     "ORDER BY E.ID_EMPENHO";
        
        System.out.println(sql);
        
        Vector qry = acesso.getVector(sql);
        
        addLogRow(">> Retenção - " + qry.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Retencao" + ".txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[])qry.get(i);
                
                p.print("000000");
                p.print(Global.exercicio);                 
                // substring(0, 5) throws when the unit id has fewer than 5 characters. The
                // exception then aborts this file through the RuntimeException below.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]).substring(0, 5), 5)); 
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));

                //Numero do empenho zerado sai como 1
                p.print(Util.extrairInteiro(lin[3]) == 0 ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(lin[3]), 7));                
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[4])), 16));
                String id_plano = Util.extrairStr(lin[0]);
                // The retention code from the CASE is written as the last data field, one
                // character wide.
                p.print(id_plano);
                p.println("000000");

            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void receitaOrcamentaria() {
        String sql =
            "select substring(S.ID_RECEITA from 1 for 9), 1, sum(LR.VALOR)\n" +
            "from CONTABIL_LANCTO_RECEITA LR\n" +
            "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
            "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
            "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
            "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + Global.exercicio + " and " +
            "LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and LR.VALOR > 0 and extract(month from LR.DATA) = " + mes + "\n" +
            "group by 1\n" +
            "union\n" +
            //Segunda query (ROA)
            "select substring(S.ID_RECEITA from 1 for 9), 2, sum(LR.VALOR * -1)\n" +
            "from CONTABIL_LANCTO_RECEITA LR\n" +
            "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
            "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
            "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
            "where LR.TIPO = 'ROA' and LR.ID_EXERCICIO = " + Global.exercicio + " and " +
            "LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and " +
            "extract(month from LR.DATA) = " + mes + "\n" +
            "group by 1\n" +
            "union\n" +
            //Terceira query (REO com valor negativo)
            "select substring(S.ID_RECEITA from 1 for 9), 3, sum(LR.VALOR * -1)\n" +
            "from CONTABIL_LANCTO_RECEITA LR\n" +
            "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
            "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
            "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
            "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + Global.exercicio + " and " +
            "LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and LR.VALOR < 0 and extract(month from LR.DATA) = " + mes + "\n" +
            "group by 1\n" +
            "order by 1, 2";
        
        Vector<Object[]> v = acesso.getVector(sql);
        
        System.out.println(sql);
        
        addLogRow(">> Receita orcamentaria - " + v.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "ReceitaOrcamentaria" + ".txt");
            PrintWriter p = new PrintWriter(file);
            
            for(Object[] lin: v) {                
                String id_receita;
                
                p.print("000000");
                
                //Tratar as receitas (9 digitos)
                if(Util.extrairStr(lin[0]).substring(0, 1).equals("9")) {
                    // Codes starting with "9" keep 9 digits when they are present. Shorter ones
                    // fall back to 8, which also requires at least 8 characters.
                    if(Util.extrairStr(lin[0]).length() >= 9) {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 9);
                    } else {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                        //Alerta para o redutor que nao existe no planejamento
                        if(!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null))                                                    
                            addLogRow("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(lin[0]).substring(0, 8));
                    }
                } else {
                    // Non-"9" codes are always cut to 8 digits and then zero-filled to the 9-digit
                    // field.
                    id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                    
                    //Alerta para as receitas diferente de 9xxx que nao existe no planejamento do sagres
                    if(!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null))                                            
                        addLogRow("   * Alerta >> Codigo da receita nao e valido no SAGRES - " + Util.extrairStr(lin[0]).substring(0, 8));                    
                }
                                
                p.print(Util.Texto.strZero(id_receita, 9));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                // The competence is written as two-digit month followed by the exercício, e.g.
                // "03" + exercício.
                p.print(Util.formatar("00", mes) + Global.exercicio);
                p.println("000000");
            }
            
            p.close();
            
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
