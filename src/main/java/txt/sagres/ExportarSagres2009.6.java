package txt.sagres;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import relatorio.RptConciliacaoBancoCompensado;
import relatorio.RptConciliacaoBancoCompensado.Tabela;
import relatorio.RptConciliacaoBancoCompensado.TipoConciliacao;

public class ExportarSagres2009 {

    private Acesso acesso;
    private String caminho;
    private int mes;
    private int ano;
    private String id_tribunal;

    public void retencaoRestos() {
        // Column 6 maps the extra-budget account's DTCE code to a retention category 1 to 5;
        // grouping by position 6 keeps one sum per empenho and category. Only payments of
        // prior-year empenhos whose first non-annulled payment falls in this month and exercise
        // are included.
        String sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
                + "E.NUMERO, SUM(R.VALOR), CASE FE.ID_DTCE WHEN 20000015 THEN 1 WHEN 20000016 THEN 2 WHEN 20000013 THEN 3\n"
                + "WHEN 20000014 THEN 4 WHEN 20000020 THEN 4 WHEN 20000021 THEN 4 WHEN 20000022 THEN 4 WHEN 20000023 THEN 4 ELSE 5 END\n"
                + "from CONTABIL_RETENCAO R\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = R.ID_EXTRA and\n"
                + "FE.ID_ORGAO = R.ID_ORGAO and FE.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "and FE.TIPO_FICHA = R.TIPO_FICHA\n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and\n"
                + "FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and\n"
                + "UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n"
                + "UE.ID_EXERCICIO = UO.ID_EXERCICIO\n"
                + "inner join CONTABIL_PAGAMENTO PG on PG.ID_PAGTO =\n"
                + "(select first 1 P2.ID_PAGTO from CONTABIL_PAGAMENTO P2\n"
                + "where P2.ANULACAO = 'N' and P2.ID_REGEMPENHO = E.ID_REGEMPENHO)\n"
                + "where E.TIPO_DESPESA in ('EMR', 'SER') and extract(year from PG.DATA) = " + Global.exercicio
                + "\n"
                + "and extract(month from PG.DATA) = " + mes + " and E.ID_EXERCICIO < " + Global.exercicio
                + " and\n"
                + "R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "GROUP BY E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5), E.ID_EMPENHO, E.NUMERO, 6";

        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Retenção de Restos - " + v.size());

        try {
            // File names are the tribunal id, two-digit month, year and record kind, e.g. month 3
            // of 2009 gives <id>032009RetencaoRestos.txt.
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "RetencaoRestos.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                p.print("000000"); //Codigo do orgao - Executor
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));

                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));  // Codigo da unidade gestora

                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                // An empenho number of zero is written as the fixed value 1 padded to 7 digits
                // instead of zeros.
                p.print((Util.extrairInteiro(lin[3]) == 0) ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(lin[3]), 7));  // Codigo do empenho

                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[4]), 16));

                String id_plano = Util.extrairStr(lin[5]);

                p.print(id_plano);
                p.print("000000"); //Codigo do orgao governamental superior
                p.println();
            }
            p.close();
        } catch (Exception e) {
            // Any write failure is only printed, leaving a partial or missing file without a log
            // entry.
            System.out.println(e);
        }
    }

    private boolean isAnoBisexto(int ano) {
        return ((ano % 4 == 0) && (ano % 100 != 0)) || (ano % 400 == 0);
    }

    private int numDiasMes(int mes, int ano) {
        int dias = 31;
        switch (mes) {
            case 2:
                dias = (isAnoBisexto(ano)) ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dias = 30;
                break;
        }
        return dias;
    }

    private double getContaDisponivel(int id_conta){
        // The date is built without zero padding, e.g. month 3 of 2009 gives '2009-3-31'; the
        // cutoff is the last day of the month, inclusive.
        String data = "'" + Global.exercicio + "-" + mes + "-" + numDiasMes(mes, Global.exercicio) + "'";
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + id_conta + " AND DATA <= " + data;
        double vl_deposito = Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + id_conta + " AND DATA <= " + data;
        double vl_retirada = Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
        // Rounding through the Brazilian text format and back keeps the balance at the precision
        // later written to the file.
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_deposito - vl_retirada));
    }

    /**
     * Writes one type-1 line per active account number with the available balance summed over all
     * ID_CONTA sharing that number, then, for non-cash accounts, one line per pending
     * reconciliation item.
     */
    public void conciliacaoBancaria() {
        String sql = "select distinct NUMERO from CONTABIL_CONTA where ATIVO = 'S' and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Conciliacao bancaria - " + vcontas.size());
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "ConciliacaoBancaria.txt");
            PrintWriter p = new PrintWriter(file);

            sql = "select SEQ_BANCO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            Vector<Object[]> seq = acesso.getVector(sql);
            Object[] qry_seq = seq.get(0);
            // A stored sequence of zero or less restarts numbering at 1; seq.get(0) throws if no
            // parameter row exists for this exercise and orgao, and the catch below then skips the
            // whole export.
            int sequencial = (Util.extrairInteiro(qry_seq[0]) > 0) ? Util.extrairInteiro(qry_seq[0]) : 1;

            String dt = Util.formatarDecimal("00", numDiasMes(mes, Global.exercicio)) + Util.formatarDecimal("00", mes) + Util.formatarDecimal("0000", Global.exercicio);

            for (Object[] conta : vcontas) {
                sql = "select ID_CONTA, NOME, CAIXA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));
                Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);
                // Name and cash flag come from the first matching row only, even when several
                // ID_CONTA share the number.
                Object[] qry_conta = vcontasdetalhadas.get(0);
                
                p.print("000000");
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(conta[0]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));  // Numero da conta
                // The sequence increments once per written line, shared by the balance line and
                // every reconciliation line across all accounts, so numbers stay unique within the
                // file.
                p.print(Util.Texto.strZero(String.valueOf(sequencial++), 8));  // Numero da seq de conciliação
                p.print("1"); // TIPO - Saldo segundo o extrato bancário

                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(qry_conta[1]), 150)); //Historico
                p.print(Util.Texto.alinharEsquerda(dt, 8));
                p.print(Util.Texto.strZero("", 6)); //Nrº Documento
                p.print(Util.Texto.alinharEsquerda("", 11));  //CPF/CNPJ
                double vlDisponivel = 0;                
                for (Object[] contaDetalhada : vcontasdetalhadas){
                    // The direct cast to Integer fails if the driver returns another numeric type;
                    // the reconciliation loop below uses extrairInteiro instead.
                    int id_conta = (Integer) contaDetalhada[0];
                    vlDisponivel += getContaDisponivel(id_conta);
                }
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(vlDisponivel)), 16));  // Valor
                p.println("000000");  //Codigo do orgao
                // Only accounts whose CAIXA flag is exactly "N" get reconciliation lines; any
                // other value, including empty, skips them.
                if (Util.extrairStr(qry_conta[2]).equals("N")){                     //Adiciona as conciliacoes se nao for conta caixa
                    for (Object[] contaDetalhada : vcontasdetalhadas){                    
                        int id_conta = Util.extrairInteiro(contaDetalhada[0]);
                        RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, true, null, null,
                                                                              mes, id_conta, Global.Orgao.id,
                                                                              Global.exercicio, Global.entidade, Global.getRodape(), Global.Usuario.nome);
                        List<Tabela> conciliacao = rpt.getRelatorio();
                        for (Tabela t : conciliacao) {
                            // Normal, no-movement and statement-balance rows are already covered
                            // by the type-1 balance line, so only the remaining types are
                            // exported.
                            if (t.getTipo() != TipoConciliacao.Normal &&
                                    t.getTipo() != TipoConciliacao.SemMovimentacao &&
                                    t.getTipo() != TipoConciliacao.SaldoConformeExtratoBancario) {
                                p.print("000000");  //Codigo do orgao
                                num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(conta[0]).trim(), 12)).trim();
                                p.print(Util.Texto.strZero(num_conta, 12));  // Numero da conta
                                p.print(Util.Texto.strZero(String.valueOf(sequencial++), 8));  // Numero da seq de conciliação
                                // The record type code is the enum position plus one, so
                                // reordering TipoConciliacao changes the codes written to the
                                // file.
                                p.print(String.valueOf(t.getTipo().ordinal() + 1));

                                if (t.getTipo() == TipoConciliacao.EntradaNaoConsideradaPelaContabilidade
                                        || t.getTipo() == TipoConciliacao.EntradaNaoConsideradaPeloBanco
                                        || t.getTipo() == TipoConciliacao.SaidaNaoConsideradaPelaContabilidade
                                        || t.getTipo() == TipoConciliacao.SaidaNaoConsideradaPeloBanco) {
                                    addLogRow("   * Atenção >>  Conta " + Util.Texto.strZero(num_conta, 12) + " " + t.getTipo().toString() + " " + Util.parseSqlToBrFloat(Double.valueOf((t.getRetirada() != 0) ? t.getRetirada() : t.getDeposito())));
                                }

                                // Documents longer than six characters are only logged; the line
                                // is still written with the value as strZero returns it, which may
                                // break the fixed width.
                                if (t.getDocumento().length() > 6) {
                                    addLogRow("   * Erro >> Tamanho informado para o documento não pode ser maior que 6 caracteres -> " + t.getDocumento());
                                }
                                p.print(Util.Texto.alinharEsquerda("CHEQUE EM TRANSITO", 150));
                                p.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", t.getData()), 8));
                                p.print(Util.Texto.strZero(t.getDocumento(), 6)); //Nrº Documento
                                p.print(Util.Texto.alinharEsquerda("", 11));  //CPF/CNPJ
                                // A single value field carries either the withdrawal or, when that
                                // is zero, the deposit.
                                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf((t.getRetirada() != 0) ? t.getRetirada() : t.getDeposito())), 16));  // Valor
                                p.println("000000");  //Codigo do orgao
                            }
                        }
                    }
                }

            }
            p.close();

            //UPDATE SEQUENCIAL
            int conte = sequencial + 1;
            String sql_update = "update CONTABIL_PARAMETRO set SEQ_BANCO = " + conte + "\n"
                    + "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            acesso.executarSQLDireto(sql_update);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saldoInicial() {
        // The initial balance file is produced only for January; other months write nothing.
        if (mes == 1) {
            String sql = "select DISTINCT NUMERO from CONTABIL_CONTA  where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector<Object[]> vcontas = acesso.getVector(sql);

            addLogRow(">> Saldo inicial - " + vcontas.size());

            try {
                File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "SaldoInicial.txt");
                PrintWriter p = new PrintWriter(file);

                for (Object[] conta : vcontas) {
                    sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));
                    Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);
                    double saldo = 0.0;
                    for (Object[] contaDetalhada : vcontasdetalhadas){
                        int id_conta = (Integer) contaDetalhada[0];
                        saldo += getSaldoInicial(id_conta);
                    }
                           
                    p.print("000000");  //Codigo do orgao
                    String num_conta = Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(conta[0])), 12).trim();
                    p.print(Util.Texto.strZero(num_conta, 12));  // Numero da conta
                    p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(saldo)), 16));
                    p.println("000000");  //Codigo do orgao
                }
                p.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sums movements flagged as carried over from the previous exercise; an account with none
     * yields whatever extrairDouble returns for a null sum.
     */
    public double getSaldoInicial(int id){
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE TRANSF_ANTERIOR = 'S' AND ID_CONTA = " + id
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> qry = acesso.getVector(sql);
        Object[] lin = qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    public void saldoMensal() {
        String sql = "select distinct C1.NUMERO, (select first 1 C2.NOME \n"
                + "from CONTABIL_CONTA C2 where C2.NUMERO = C1.NUMERO) as NOME \n"
                + "from CONTABIL_CONTA C1 where \n"
                + "C1.ATIVO = 'S' AND C1.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Saldo mensal - " + vcontas.size());
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "SaldoMensal.txt");
            PrintWriter p = new PrintWriter(file);

            for (Object[] conta : vcontas) {
                sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));
                Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);
                double saldo = 0;
                for (Object[] contaDetalhada : vcontasdetalhadas){
                    int id_conta = (Integer) contaDetalhada[0];
                    
                    // Monthly balance is the prior balance plus deposits minus withdrawals of the
                    // Normal and statement-balance rows of this month's reconciliation, summed
                    // over every ID_CONTA with the same number.
                    saldo += RptConciliacaoBancoCompensado.getSaldoAnterior(acesso, id_conta, mes, null, null, true);
                    RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, true, null, null,
                                                                          mes, id_conta, Global.Orgao.id,
                                                                          Global.exercicio, Global.entidade, Global.getRodape(), Global.Usuario.nome);

                    List<Tabela> conciliacao = rpt.getRelatorio();
                    
                    for (Tabela t : conciliacao) {
                        if (t.getTipo() == TipoConciliacao.SaldoConformeExtratoBancario || t.getTipo() == TipoConciliacao.Normal) {
                            saldo -= t.getRetirada();
                            saldo += t.getDeposito();
                        }
                    }

                }

                p.print("000000");  //Codigo do orgao
                String num_conta = Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(conta[0])), 12).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                // A negative balance no larger than 0.009 in magnitude is a rounding remnant and
                // is flipped positive, e.g. -0.004 becomes 0.004, so it is not reported as an
                // error.
                if (saldo < 0 && saldo >= -.009) {
                    saldo *= -1;
                }

                // Real negative balances are still written to the file; the log entry is the only
                // signal.
                if (saldo < 0) {
                    addLogRow("   * Erro >> Saldo da conta esta negativo - Conta: " + num_conta);
                }
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(saldo)), 16));
                p.println("000000");  //Codigo do orgao
            }
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
