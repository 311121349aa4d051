package contabil;

import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;

import java.awt.HeadlessException;
import java.sql.ResultSet;

public class ContabilizacaoNucleoThread {

    private static int id_exercicio;
    private static String id_orgao;
    private final boolean exibirErro;
    /**
     * cancelado and silencioso are static, so they are shared by every instance in the JVM.
     */
    private static boolean cancelado;
    private static boolean silencioso;
    private boolean erros;
    private final ProgressoInterface progressoInterface;

    /**
     * mes_ is not used in the shown code; rows come only from the caller's filter on
     * CONTABIL_CONVENIO_PREST aliased A.
     */
    private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes_) {
        where = " WHERE  " + where;
        try {
            String sql = "select count(*) from CONTABIL_CONVENIO_PREST A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, A.DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n"
                    + "P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE\n"
                    + "from CONTABIL_CONVENIO_PREST A\n"
                    + "inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO\n"
                    + "left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO \n"
                    + "left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO\n"
                    + "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO\n"
                    + "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + where + " and a.VL_PRESTACAO > 0";
            qry = transacao.createEddyStatement().executeQuery(sql);
            // Cancellation is checked only between rows, so a row already being posted finishes
            // first. A per-row failure sets erros and moves on, while query errors abort the pass
            // as a RuntimeException.
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                // The first column is ID_CONVENIO; blanks are replaced by zeros before parsing, so
                // " 12" becomes "012" and then 12. A non-numeric value throws and aborts the whole
                // pass, since this line is outside the per-row try.
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
                lancto.tipo_evento = "QCO";
                // Column 6 is TIPO_FORNECEDOR, so the event is the supplier type; its first
                // character is passed as the event code below and must not be empty.
                lancto.evento = qry.getString(6);
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
                // TIPO_FORNECEDOR must be non-null here, or the equals call throws and ends the
                // pass. "F" rows date the forecast by the payment date, others by the revenue
                // entry date, and both fall back to DT_PREST.
                if (qry.getString("TIPO_FORNECEDOR").equals("F")) {
                    if (qry.getDate("DT_PAGO") != null) {
                        lancto.dt_previsao = qry.getDate("DT_PAGO");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                } else {
                    if (qry.getDate("DT_RECEBE") != null) {
                        lancto.dt_previsao = qry.getDate("DT_RECEBE");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                }

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The mask is applied to the raw ID_CONVENIO, before the blank-to-zero replacement
                // used for id_lancto.
                lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
                lancto.valor = qry.getDouble("VL_PRESTACAO");
                try {
                    Contabilizacao2014.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Quitação de Convenios", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs three passes in order: signatures including addenda, reversals and readjustments. Each
     * where fragment is a bare condition without the WHERE keyword, and every pass is posted as a
     * VAR event.
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;

        try {
            // The progress maximum counts only the base contracts, while the three passes that
            // follow all advance the same counter.
            String sql = "select count(*) from CONTABIL_CONTRATO A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" + where + "\n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.tipo_evento = "COT";
                lancto.evento = "VAR";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                try {
                    Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_ESTORNO, E.VL_ESTORNO, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_ESTORNO) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_estorno;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.tipo_evento = "COT";
                lancto.evento = "VAR";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // Reversals are posted as negative variations, so a reversal of 300 becomes -300.
                lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                try {
                    Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Estorno de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_REAJUSTE, E.VL_REAJUSTE, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_REAJUSTE) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_reajuste;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.tipo_evento = "COT";
                lancto.evento = "VAR";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.valor = qry.getDouble("VL_REAJUSTE");
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                try {
                    Contabilizacao2014.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Reajuste de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * where filters CONTABIL_CONVENIO aliased C and where_aditivo filters the addendum query
     * aliased a; both are bare conditions.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        try {
            ResultSet rs;
            String sql = "select count(1) from CONTABIL_CONVENIO C " + where;

            rs = transacao.createEddyStatement().executeQuery(sql);
            rs.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }
            rs.getStatement().close();

            // In the union the column names come from the first branch, which is why the
            // addendum's DT_PRAZO_INICIAL is read below as DT_VIGENCIA_INICIAL. Addendum value is
            // the transfer plus the counterpart, with nulls counting as zero.
            sql = "SELECT C.ID_CONVENIO, C.DT_VIGENCIA_INICIAL, C.VALOR, \n"
                    + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR\n"
                    + "FROM CONTABIL_CONVENIO C\n"
                    + "LEFT JOIN FORNECEDOR F USING(CPF_CNPJ,ID_ORGAO)" + where + "\n"
                    + "union all\n"
                    + "select a.ID_CONVENIO, a.DT_PRAZO_INICIAL, coalesce(a.VL_TRANSF, 0) + coalesce(a.VL_CONTRAPARTIDA, 0), \n"
                    + "extract(year from a.DT_PRAZO_INICIAL) as ID_EXERCICIO, \n"
                    + "c.TIPO_CONVENIO, F.ID_FORNECEDOR \n"
                    + "from CONTABIL_CONVENIO_ADIT a\n"
                    + "left join contabil_convenio c using(id_convenio, id_orgao)\n"
                    + "LEFT JOIN FORNECEDOR F USING(CPF_CNPJ,ID_ORGAO)" + where_aditivo;

            rs = transacao.createEddyStatement().executeQuery(sql);

            while (rs.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                // Reading ID_CONVENIO as an int fails on non-numeric values, whereas QCO strips
                // blanks first.
                lancto.id_lancto = rs.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DT_VIGENCIA_INICIAL"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", rs.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lancto.id_convenio = rs.getString("ID_CONVENIO");
                lancto.valor = rs.getDouble("VALOR");

                // O tipo do convênio define o evento contábil
                switch (rs.getInt("TIPO_CONVENIO")) {
                    case 1:
                    case 2:
                    case 3:
                        lancto.evento = "ACC";
                        lancto.tipo_evento = "ACC";
                        break;
                    case 4:
                    case 5:
                    case 6:
                        lancto.evento = "ASC";
                        lancto.tipo_evento = "ASC";
                        break;
                    case 9:
                        lancto.evento = "OCC";
                        lancto.tipo_evento = "OCC";
                        break;
                    case 91:
                        lancto.evento = "OCR";
                        lancto.tipo_evento = "OCR";
                        break;
                    default:
                        break;
                }

                try {
                    Contabilizacao2014.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true only when at least one stored SYRIRIA balancete file exists for the month and
     * the run is not silent; in silent mode an existing file is ignored. Uses the static organ and
     * exercise, not parameters.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        ResultSet rs;
        try {
            String sql = "select count(*) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + id_exercicio
                    + " and ARMAZENADO = 'S'"
                    + " and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ',"
                    + " 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            rs = c.createEddyStatement().executeQuery(sql);
            rs.next();

            try {
                if (rs.getInt(1) == 0) {
                    return false;
                }

                if (silencioso) {
                    return false;
                }

                // With no display, the alert throws HeadlessException, which is swallowed here so
                // the method still returns true.
                try {
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                } catch (HeadlessException e) {
                }
                return true;
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // The union branch must be built from the caller's filter before where is overwritten
        // below; it takes every credit type except 1 with a positive value, while the main branch
        // takes type 1 only.
        String where_union = " where a.VALOR > 0 and E.id_tipocred <> 1 and " + where;
        where = " where  E.id_tipocred = 1 and " + where;
        try {
            // The count covers only the type 1 branch, so the progress maximum can be lower than
            // the rows the union query returns.
            String sql = "SELECT COUNT(*) FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND A.ID_LEI = E.ID_LEI AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // Type 1 credits enter with VALOR negated, so a 500 credit is escriturated as -500;
            // the union branch keeps the sign as stored.
            sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR * -1 as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n"
                    + "FROM CONTABIL_CREDITO A\n\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + where
                    + "\nunion all\n"
                    + "select A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n"
                    + "FROM CONTABIL_CREDITO A\n\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + where_union;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.tipo_evento = "CRE";
                lancto.evento = lancto.tipo_evento;
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_ocorrencia = qry.getInt("ID_TIPOCRED");
                lancto.id_credito = qry.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // ID_RECURSO must be non-null and at least two characters; only its first two
                // characters are kept and padded with six zeros, so "0110..." becomes "01000000".
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
                try {
                    Contabilizacao2014.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                // Unlike the other passes, progress advances here even when escriturarCredito
                // throws, and the stack trace is printed only when exibirErro is set.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
