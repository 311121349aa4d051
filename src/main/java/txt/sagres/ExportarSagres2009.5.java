package txt.sagres;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

// Exports accounting data to the SAGRES 2009 text files.
public class ExportarSagres2009 {

    private Acesso acesso;
    private String caminho;
    private int mes;
    private int ano;
    private String id_tribunal;

    public void receitaExtra() {
        // Three selects joined by UNION: positive 'REE' entries as type 1, all 'REA' entries as
        // type 2 with the sign flipped, and negative 'REE' entries as type 2 with the sign
        // flipped. Accounts whose plan code starts with 21216 are left out. Because UNION drops
        // duplicate rows, two branches yielding the same account, type and total collapse into one
        // line.
        String sql = "select substring(P.ID_PLANO from 1 for 14), 1, sum(LR.VALOR)\n" +
"from CONTABIL_LANCTO_RECEITA LR\n" +
"inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
"FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
"where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and LR.VALOR > 0\n" +
"and extract(month from LR.DATA) = " + mes + "\n" +
"group by 1\n" +
"union\n" +
"select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n" +
"from CONTABIL_LANCTO_RECEITA LR\n" +
"inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
"FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
"where LR.TIPO = 'REA' and LR.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"\n" +
"and extract(month from LR.DATA) = " + mes + "" +
"group by 1\n" +
"union\n" +
"select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n" +
"from CONTABIL_LANCTO_RECEITA LR\n" +
"inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
"FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
"where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and LR.VALOR < 0\n" +
"and extract(month from LR.DATA) = " + mes + "\n" +
"group by 1\n" +
"order by 1, 2";
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Receita extra - " + v.size());

        try {
            // File name is the tribunal id, a two-digit month and the year, then the layout name.
            // For example, month 3 of 2009 gives <id>032009ReceitaExtra.txt.
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "ReceitaExtra.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                // Each record starts and ends with six zeros. The account is zero-padded to 15
                // digits, the type to 1 digit and the value to 16 digits. Then come the two-digit
                // month and the exercise.
                p.print("000000");
                // The 14-character plan prefix must parse as an int, or the whole file stops at
                // that row. The exception is only printed, so the file is left partly written and
                // never closed.
                int id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.print(Util.formatar("00", mes) + Global.exercicio);
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void despesaExtra() {
        // Rows from unreversed payments (ANULACAO 'N') are type 1. Reversals are type 2 and
        // negated. The third branch adds type 1 payments of the types 'EMR' and 'SER' made this
        // exercise, and it filters on the payment's exercise instead of the commitment's. With
        // "order by 1, 2", each account's type 1 lines come before its type 2 lines.
        String sql = "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n" +
"from CONTABIL_PAGAMENTO PG\n" +
"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
"inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
"where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'N' and E.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and extract(month from PG.DATA) = " + mes + "\n" +
"group by 1\n" +
"union\n" +
"select substring(P.ID_PLANO from 1 for 14), 2, sum(PG.VALOR * -1)\n" +
"from CONTABIL_PAGAMENTO PG\n" +
"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
"inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
"where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'S' and E.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and extract(month from PG.DATA) = " + mes + "\n" +
"group by 1\n" +
"union\n" +
"select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n" +
"from CONTABIL_PAGAMENTO PG\n" +
"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
"inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = " + Global.exercicio + " AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
"where E.TIPO_DESPESA IN ('EMR', 'SER') and PG.ANULACAO = 'N' and PG.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and extract(month from PG.DATA) = " + mes + "\n" +
"group by 1\n" +
"order by 1, 2";
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Despesa extra - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "DespesaExtra.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                p.print("000000");
                int id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.print(Util.formatar("00", mes) + Global.exercicio);
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Uses the month passed as the argument, not the field mes, so it can total any month of the
     * current exercise. Payments of the four listed expense types are summed with no filter on
     * ANULACAO, so reversals are counted like ordinary payments.
     */
    public double getPagtoResto(int mes) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio
                + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND EXTRACT(MONTH FROM P.DATA) = " + mes;

        Vector qry = acesso.getVector(sql);
        // SUM over no rows still gives one row holding null, so get(0) is always present. The null
        // total is read through extrairDouble.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    public void transfRecebida() {
        // Totals transfers received from other bodies, grouped by the sender's tribunal id and the
        // transfer type. The condition ID_DESTINO <> ID_ORIGEM keeps out transfers a body makes to
        // itself.
        String sql = "select O.ID_TRIBUNAL, TB.ID_TIPO, sum(TB.VALOR)\n" +
"from CONTABIL_TRANSF_BANCARIA TB\n" +
"\n" +
"inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_ORIGEM\n" +
"where TB.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id) + " and TB.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and extract(month from TB.DATA) = " + mes + " and TB.ID_DESTINO <> TB.ID_ORIGEM\n" +
"group by 1, 2\n" +
"order by 1, 2";
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Transferencia recebida - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "TransfRecebida.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                // Type 0 is logged as a type the export does not accept. The row is still written
                // to the file.
                if (Util.extrairInteiro(lin[1]) == 0) {
                    addLogRow("   * Erro >> O tipo de transferência bancária informada não aceito no SAGRES" +
                            " - Valor da transf.=>" + Util.parseSqlToBrFloat(lin[2]));
                }
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 6));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void transfConcedida() {
        // Mirror of transfRecebida: grouped by the receiver's tribunal id, and ordered only by
        // that id, so the order of types within one receiver is not fixed.
        String sql = "select O.ID_TRIBUNAL, TB.ID_TIPO, sum(TB.VALOR)\n" +
"from CONTABIL_TRANSF_BANCARIA TB\n" +
"\n" +
"inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_DESTINO\n" +
"where TB.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id) + " and TB.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and extract(month from TB.DATA) = " + mes + " and TB.ID_DESTINO <> TB.ID_ORIGEM\n" +
"group by 1, 2\n" +
"order by 1";
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Transferencia concedida - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "TransfConcedida.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                if (Util.extrairInteiro(lin[1]) == 0) {
                    addLogRow("   * Erro >> O tipo de transferência bancária informada não aceito no SAGRES" +
                            " - Valor da transf.=>" + Util.parseSqlToBrFloat(lin[2]));
                }
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 6));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void cancelamentoRestos() {
        // Cancellations come from variations on the funds 8 and 50 against 'EMR' commitments. The
        // value is negated. The last column is 'S' when the commitment's settlements add up to a
        // non-zero total and 'N' otherwise. When it has no settlements the sum is null, the
        // comparison is not true, and the column gives 'N'.
        String sql = "select V.ANO, substring(UO.ID_UNIDADE from 1 for 5), V.ID_EMPENHO, V.ID_VARIACAO, V.DATA, V.VALOR * -1,\n" +
"V.HISTORICO, case when (select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n" +
"where L.ID_REGEMPENHO = E.ID_REGEMPENHO) <> 0 then 'S' else 'N' end\n" +
"from CONTABIL_VARIACAO V\n" +
"inner join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and\n" +
"E.ID_EXERCICIO = V.ANO and E.ID_ORGAO = V.ID_ORGAO and E.TIPO_DESPESA = 'EMR'\n" +
"inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA\n" +
"and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
"inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n" +
"UO.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
"where V.ID_FICHA IN (8,50) and V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and V.ID_EXERCICIO = " + Global.exercicio +
" and extract(month from V.DATA) = " + mes;
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Cancelamento de Restos - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "CancelamentoRestos.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                // Date written with the slashes removed, so it is eight digits with no separators.
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[5]), 16));
                // History is padded or cut to 120 characters, left-aligned.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 120));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[7]), 1));
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void pagamentosRestos() {
        // Lists each unreversed payment of the types 'EMR' and 'SER' made in the month, one line
        // per payment, with no grouping.
        String sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n" +
"E.NUMERO, P.DATA, P.VALOR, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM FROM\n" +
"CONTABIL_PAGAMENTO P\n" +
"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"inner join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n" +
"inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and\n" +
"F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n" +
"inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = F.ID_UNIDADE and\n" +
"UE.ID_EXERCICIO = F.ID_EXERCICIO\n" +
"inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n" +
"UO.ID_EXERCICIO = F.ID_EXERCICIO\n" +
"where P.ANULACAO = 'N' and P.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and\n" +
"extract(month from P.DATA) = " + mes + " and E.TIPO_DESPESA in ('EMR', 'SER')";
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Pagamento de Restos a Pagar - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "PagamentosRestos.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                System.out.println(Util.extrairStr(lin[3]));
                // A commitment number of 0, or one that can't be read, is written as 1.
                int numero = (Util.extrairInteiro(lin[3]) != 0 ? Util.extrairInteiro(lin[3]) : 1);
                p.print(Util.Texto.strZero(numero, 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[5]), 16));
                // Account number is fitted to 12 characters, stripped of '.', '-' and '/',
                // trimmed, then zero-padded to 12.
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                p.print(Util.Texto.alinharEsquerda(lin[7], 6));
                // Blank fields of 11, 3, 6 and 12 characters keep the fixed positions of the
                // columns that follow.
                p.print(Util.Texto.alinharEsquerda("", 11));
                p.print(Util.Texto.alinharEsquerda("", 3));
                p.print(Util.Texto.alinharEsquerda("", 6));
                p.print(Util.Texto.alinharEsquerda("", 12));
                // Payment origin goes in the last field, zero-padded to 2 digits.
                p.print(Util.Texto.strZero(lin[8], 2));
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void EstornoPagamentoRestos() {
        // Same query as pagamentosRestos but for reversals (ANULACAO 'S'). It also selects the
        // history column.
        String sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n" +
"E.NUMERO, P.DATA, P.VALOR, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.HISTORICO FROM\n" +
"CONTABIL_PAGAMENTO P\n" +
"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"inner join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n" +
"inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and\n" +
"F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n" +
"inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = F.ID_UNIDADE and\n" +
"UE.ID_EXERCICIO = F.ID_EXERCICIO\n" +
"inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n" +
"UO.ID_EXERCICIO = F.ID_EXERCICIO\n" +
"where P.ANULACAO = 'S' and P.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and\n" +
"extract(month from P.DATA) = " + mes + " and E.TIPO_DESPESA in ('EMR', 'SER')";
        System.out.println(sql);

        Vector qry = acesso.getVector(sql);
        addLogRow(">> Estorno de Pagamentos - " + qry.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "EstornoPagamentoRestos.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                // Unit here is left-aligned with spaces, while the other layouts pad it with
                // zeros.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));

                int numero = (Util.extrairInteiro(lin[3]) != 0 ? Util.extrairInteiro(lin[3]) : 1);
                p.print(Util.Texto.strZero(numero, 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[9]), 120));
                p.print(Util.Texto.alinharEsquerda("S", 1));
                // Value written here is lin[8], the payment's ID_ORIGEM, negated and formatted as
                // money. P.VALOR (lin[5]) and the account number (lin[6]) are selected but never
                // written in this layout.
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[8]) * -1), 16));
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
