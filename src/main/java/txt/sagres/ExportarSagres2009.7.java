package txt.sagres;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Writes the month's diary and ledger text files for the current órgão and exercício. Each diary
 * row gets one number from a single counter, and that number ties it to exactly two ledger rows,
 * line "1" then line "2".
 */
public class ExportarSagres2009 {
    private Acesso acesso;
    private String caminho;
    private int mes;
    private int ano;
    private String id_tribunal;

    public void diarioFinanceiro() {
        addLogRow(">> Diario Financeiro e Lancamento Contabil ");
        try {
            // The file names are id_tribunal, the two-digit month and the year, then the suffix.
            // For example, mes 3 and ano 2009 give "<id>032009DiarioFinanceiro.txt". Existing
            // files are overwritten.
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "DiarioFinanceiro.txt");//arquivo saida
            File file1 = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "LancamentoContabil.txt");//arquivo saida

            PrintWriter pd = new PrintWriter(file);
            PrintWriter pl = new PrintWriter(file1);

            String sql
                    = "select T.DATA, T.HISTORICO, PO.ID_PLANO, PD.ID_PLANO, T.VALOR\n"
                    + "from CONTABIL_TRANSF_BANCARIA T\n"
                    + "join CONTABIL_CONTA CO on CO.ID_CONTA = T.ID_CONTA_ORIGEM and CO.ID_ORGAO = T.ID_ORIGEM\n"
                    + "join CONTABIL_PLANO_CONTA PO on PO.ID_REGPLANO = CO.ID_REGPLANO\n"
                    + "join CONTABIL_CONTA CD ON CD.ID_CONTA = T.ID_CONTA_DESTINO AND CD.ID_ORGAO = T.ID_DESTINO\n"
                    + "JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = CD.ID_REGPLANO\n"
                    + "where T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and T.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM T.DATA) = " + mes;

            Vector<Object[]> vcontas = acesso.getVector(sql);

            sql = "select SEQ_DIARIO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio
                    + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            Vector<Object[]> seq = acesso.getVector(sql);
            // This expects one CONTABIL_PARAMETRO row for the exercício and órgão. If there is
            // none, get(0) throws, and the catch ends the export before any rows are written.
            Object qry_seq[] = seq.get(0);



            // SEQ_DIARIO is the first number used. A value of zero or less starts at 1. All five
            // sections below share this counter, so changing their order renumbers every later
            // entry.
            int sequencial = (Util.extrairInteiro(qry_seq[0]) > 0) ? (Util.extrairInteiro(qry_seq[0])) : 1; //contador total lct, pagamento e recebimento
            //Transferencia
            for (Object conta[] : vcontas) {
                // Each diary row has fixed widths: 6 + 8 code + 8 date + 2 type + 150 history + 6
                // = 180 characters. Each ledger row is 6 + 8 + 15 account + 1 side + 16 value + 6
                // = 52 characters.
                pd.print("000000"); //emd
                pd.print(Util.Texto.strZero(sequencial, 8)); //codigo
                // The date is taken as dd/MM/yyyy with the slashes removed, which leaves 8 digits.
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8)); //Data
                pd.print("12");
                // Line breaks in the history are turned into spaces so that one entry stays on one
                // physical line.
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                pl.print("000000"); //emd
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario
                // In a transfer, the destination plan account (conta[3]) goes on line "1" and the
                // origin account (conta[2]) on line "2". Both lines carry the same amount.
                int id_conta = Integer.parseInt(Util.extrairStr(conta[3]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta
                pl.print("1");//deb_cre
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(conta[4])), 16));
                pl.println("000000");//final

                pl.print("000000"); //emd
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta
                pl.print("2"); //deb_cred
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(conta[4])), 16));
                pl.println("000000");//final

                sequencial++;//incrementar para novo numero
            }


            //receita orcamentaria CONTABIL_LANCTO_RECEITA
            sql
                    = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, RE.ID_RECEITA, RE.ID_RECEITA AS CONTA, R.ID_FICHA\n"
                    + "from CONTABIL_LANCTO_RECEITA R\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
                    + "join CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "where R.TIPO IN ('REO', 'ROA') AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and R.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + mes;

            vcontas = acesso.getVector(sql);
            double valor = 0;
            for (Object conta[] : vcontas) {
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                // REO rows are type 12 and always carry a positive value. Any other type here
                // (ROA) is type 22 with the sign flipped. For example, an ROA of 100.00 is written
                // as -100.00, and an ROA of -50 becomes 50.
                if (Util.extrairStr(conta[4]).equals("REO")) {
                    pd.print("12");
                    valor = (valor < 0) ? valor *= -1 : valor;//sempre positivo
                } else {
                    pd.print("22");
                    valor *= -1;//deb = credito
                }

                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                String id_conta = "0";
                // An empty receita id is logged and written as account 0, so the row pair is still
                // emitted and the numbering stays continuous.
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(conta[6]) + " para Ficha de receita - " + Util.extrairStr(conta[7]));
                    id_conta = "0";
                } else if (Util.extrairStr(conta[5]).substring(0, 1).equals("9")) {
                    id_conta = getIdConta(Util.extrairStr(conta[5]).substring(0, 9));
                } else {
                    id_conta = getIdConta(Util.extrairStr(conta[5]).substring(0, 8));
                }
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta


                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");//final

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                // For receitas, line "2" is the bank plan account from the CONTABIL_CONTA join,
                // and line "1" is the account derived from the receita.
                id_conta = Util.extrairStr(conta[2]);
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor
                pl.println("000000");//final

                sequencial++;
            }

            //receita Extra CONTABIL_LANCTO_RECEITA
            sql
                    = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, PH.ID_PLANO AS CONTA, R.ID_EXTRA\n"
                    + "from CONTABIL_LANCTO_RECEITA R\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where R.TIPO IN ('REE', 'REA') AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and R.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + mes;

            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);

                // The rule is the same as for receita orçamentária: REE is type 12 with a positive
                // value, and anything else (REA) is type 22 with the sign flipped.
                if (Util.extrairStr(conta[4]).equals("REE")) {
                    pd.print("12");
                    valor = (valor < 0) ? valor *= -1 : valor;//sempre positivo
                } else {
                    pd.print("22");
                    valor *= -1;//deb = credito
                }

                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                pl.print("000000"); //emd
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario
                int id_conta = 0;
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha extra - " + Util.extrairStr(conta[6]));
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta
                pl.print("1");//deb_cre
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");//final

                pl.print("000000"); //emd
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("2"); //deb_cred

                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor
                pl.println("000000");//final

                sequencial++;//incrementar para novo numero
            }

            //pagamento de despesa orcamentaria
            sql
                    = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_FICHA\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;

            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                //saida
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));

                valor = Util.extrairDouble(conta[3]);
                // ANULACAO "N" is a normal payment: type 12 with a positive value. Any other value
                // is treated as a reversal: type 22 with the sign flipped.
                if (Util.extrairStr(conta[4]).equals("N")) {
                    pd.print("12");
                    valor = (valor < 0) ? valor *= -1 : valor;//sempre positivo
                } else {
                    pd.print("22");
                    valor *= -1;//deb = credito
                }

                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                //auxiliar
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                //parametros input
                int id_conta = 0;

                // For payments, line "1" is the bank account (conta[2]). Line "2" is the plan
                // account matched on '3' plus the first 8 characters of ID_DESPESA.
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta


                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor
                pl.println("000000");//final

                //segunda linha lct
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));

                //parametros segunda linha

                id_conta = 0;
                // conta[6] equals "300000000" only when the first 8 characters of ID_DESPESA are
                // all zeros. That case is logged, but processing still continues to the PH check
                // below.
                if (Util.extrairStr(conta[6]).equals("300000000")) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(conta[7]) + " (" + Util.extrairStr(conta[2]) + ")");

                }
                // With no matching PH plan account, line "2" is written with account 0, and the
                // row pair is kept.
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(conta[6]) + " para Ficha de despesa - " + Util.extrairStr(conta[7]));
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }

                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor total
                pl.println("000000");//final

                sequencial++;//incrementar para novo numero
            }


            //pagamento de resto a pagar
            sql
                    = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_EMPENHO, E.ID_EXERCICIO\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "where E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;


            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                //saida
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                if (Util.extrairStr(conta[4]).equals("N")) {
                    pd.print("12");
                    valor = (valor < 0) ? valor *= -1 : valor;//sempre positivo
                } else {
                    pd.print("22");
                    valor *= -1;//deb = credito
                }

                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                //auxiliar
                pl.print("000000"); //emd
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario
                //parametros input
                int id_conta = 0;

                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta


                pl.print("1");//deb_cre
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor
                pl.println("000000");//final

                //segunda linha lct
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));

                //parametros segunda linha

                id_conta = 0;
                if (Util.extrairStr(conta[6]).equals("300000000")) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(conta[7]) + " (" + Util.extrairStr(conta[2]) + ")");
                }
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(conta[6]) + " para o Empenho de Resto No. - " + Util.extrairStr(conta[7]) + "/" + Util.extrairStr(conta[8]));
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor total
                pl.println("000000");//final

                sequencial++;//incrementar para novo numero
            }

            //pagamentos extra

            sql
                    = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, E.ID_EXTRA, E.ID_EMPENHO, E.ID_EXERCICIO\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;
            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                //saida
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));

                valor = Util.extrairDouble(conta[3]);
                if (Util.extrairStr(conta[4]).equals("N")) {
                    pd.print("12");
                    valor = (valor < 0) ? valor *= -1 : valor;//sempre positivo
                } else {
                    pd.print("22");
                    valor *= -1;//deb = credito
                }

                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                //auxiliar
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));

                //parametros input
                int id_conta = 0;

                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("1"); //deb/credito
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor total
                pl.println("000000");//final

                //segunda linha
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario

                //parametros segunda linha

                id_conta = 0;

                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para o Ficha Extra - " + Util.extrairStr(conta[6]));
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }

                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor total
                pl.println("000000");//final

                sequencial++;//incrementar para novo numero
            }

            // Both writers are closed only on this path. If anything above throws, the files are
            // left open and partly written.
            pd.close();
            pl.close();

            // This stores one more than the next unused number. For example, if the last entry
            // written was 57, sequencial is now 58, and 59 is saved as the start for the next run.
            int conte = sequencial + 1;

            // This runs only after both files have been fully written, so a failed export does not
            // advance SEQ_DIARIO.
            String sql_update = "update CONTABIL_PARAMETRO set SEQ_DIARIO = " + conte + "\n"
                    + "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            acesso.executarSQLDireto(sql_update);

        } catch (Exception e) {
            // Errors are only printed. The caller gets no signal that the export failed.
            e.printStackTrace();
        }
    }
}
