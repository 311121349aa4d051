package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2013;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2013 extends contabil.abstrato.ContabilizacaoNucleo {
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    
    /**
     * Decides whether an EMR empenho from a prior exercise counts as processed. It returns false
     * when no EMR row matches the empenho and exercise. It throws a RuntimeException on any
     * database failure.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
        try {
            double vl_processado, vl_cancelado, vl_canceladoNP, vl_pagamento;
            String sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA,\n"
                    + "FH.ID_APLICACAO, FH.ID_UNIDADE, E.VALOR, E.ID_REGEMPENHO, E.ID_EXERCICIO, R.ID_RECURSO, f.ID_FORNECEDOR\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano
                    + "\nAND E.TIPO_DESPESA = 'EMR' ";
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                System.out.println("Problema no empenhho: " + id_empenho + " exercicio: " + ano);
                return false;
            }
            
            vl_cancelado = getCancelado(transacao, id_empenho, ano);
            vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
            vl_processado = getProcessado(transacao, id_empenho, ano);
            vl_pagamento = getPagamento(transacao, id_empenho, ano);
            
            // The remaining balance is the value minus every cancellation and payment. Example:
            // VALOR 1000, cancelado 100, canceladoNP 50, pagamento 200 gives resto 650.
            double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
            double vl_naoprocessado = 0;

            // The processed amount is reduced by the processed cancellations and the payments, but
            // not by canceladoNP. Continuing the example, processado 500 becomes 500 - 300 = 200.
            vl_processado = vl_processado - (vl_cancelado + vl_pagamento);
            // The non-processed part is derived only when something remains. With resto 650 and
            // processado 200 it is 450. When resto is exactly 0 it stays 0.
            if (vl_resto != 0) {
                vl_naoprocessado = vl_resto - vl_processado;
            }
            //Verificãoes para ano anterior
            if (vl_processado > 0 && vl_naoprocessado > 0) {
                sql = "SELECT count(*)\nfrom CONTABIL_LIQUIDACAO l\n"
                        + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nand e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano
                        + "\nAND e.NUMERO = " + numero
                        + "\nAND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;

                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                if (qry.getInt(1) > 0) {
                    return true;
                } else {
                    return false;
                }

            } else if (vl_processado > 0 && vl_naoprocessado == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Responsável pelas contabilizações de QUITAÇÃO de ADIANTAMENTO
     */
    private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO"
                + " WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0"
                + " AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n"
                + "extract(month FROM DT_TERMINO) =  " + mes + " AND \n" +
                where;
        try {
            // The progress maximum comes from this count. The count does not use the INNER JOIN on
            // the ficha that the main query has, so it can exceed the number of rows actually
            // processed.
            String sql = "select count(*) from CONTABIL_ADIANTAMENTO A join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n"
                    + "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                    + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                    + "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                    + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n"
                    + "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                    + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                    + "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                    + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n"
                    + "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n"
                    + "from CONTABIL_ADIANTAMENTO A\n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // The cancel flag is tested after next() has already advanced. A cancelled run stops
            // without handling the fetched row, and the rows left behind are not accounted.
            while (qry.next() && !cancelado) {

                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ADU";
                lancto.evento = "ADU";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                // The used value sums only non-annulled payments of the EMO, SEO, SOA and EOA
                // types. The annulled ones, VL_DEVOLUCAO, are passed separately to
                // adiantamentoGasto.
                lancto.valor = qry.getDouble("VL_UTILIZADO");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource keeps the first two characters of the application and pads with six
                // zeros, so "01100000" becomes "01000000". The application needs at least two
                // characters, otherwise substring throws outside the per-row try and aborts the
                // whole method.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
                lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                // A failure on one advance is printed, optionally logged and flagged in erros, and
                // the loop continues with the next row.
                try {
                    comum.Contabilizacao2013.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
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
     * Responsável pelas contabilizações de quitação de convênios
     */
    private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes_) {
        where = " WHERE  " + where;
        try {
            // The count ignores the VL_PRESTACAO > 0 filter of the main query, so the progress
            // maximum can be higher than the rows handled.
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
            while (qry.next() && !cancelado) {

                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                // Spaces in ID_CONVENIO are turned into zeros before parsing, so " 12013" becomes
                // "012013". A non-numeric id throws here, outside the per-row try, and aborts the
                // whole pass.
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim()); 
                lancto.tipo_evento = "QCO";
                // The event code is the supplier type. Its first character selects the handling in
                // processarQuitacaoConvenio, so an empty value fails for that row.
                lancto.evento =  qry.getString(6);// coluna TIPO_FORNECEDOR
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
                // For supplier type F the forecast date is the payment date. For any other type it
                // is the revenue receipt date. Both fall back to DT_PREST when the join found
                // nothing. A null TIPO_FORNECEDOR throws here and aborts the pass.
                if((qry.getString("TIPO_FORNECEDOR").equals("F"))){
                    if((qry.getDate("DT_PAGO") != null)){
                        lancto.dt_previsao = qry.getDate("DT_PAGO");
                    }else{
                      lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                }else{
                    if((qry.getDate("DT_RECEBE") != null)){
                        lancto.dt_previsao = qry.getDate("DT_RECEBE");
                    }else{
                      lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                }
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
                lancto.valor = qry.getDouble("VL_PRESTACAO");

                // Errors on a single convenio are recorded in erros and do not stop the loop.
                try {
                    comum.Contabilizacao2013.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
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
     * Responsável pelas contabilizações de contratos
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste,
            String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;
        try {
            // The progress maximum counts only contracts matching where. Aditivo, estorno and
            // reajuste rows also advance progress, so the value can go past the maximum.
            String sql = "select count(*) from CONTABIL_CONTRATO A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // The second branch of the UNION ALL brings aditivos, which take ID_FICHA_VARIACAO
            // from the parent contract (ID_PARENTE) rather than from their own row. Both branches
            // must keep the same column order, because the date is read by index 3.
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + where + "\n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {

                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                // Every lancto of the same contract shares ID_SEQUENCIAL as its id, across
                // signature, estorno and reajuste.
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
                    comum.Contabilizacao2013.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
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
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" + where_estorno;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {

                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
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
                // Estornos are booked through the same variation routine with a negated value, so
                // an estorno of 500 posts -500.
                lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                try {
                    comum.Contabilizacao2013.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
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

            // Reajustes keep their value positive and use DT_REAJUSTE, read by column index 3, as
            // the lancto date.
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_REAJUSTE, E.VL_REAJUSTE, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_REAJUSTE) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n" + where_reajuste;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {

                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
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
                // As in the other passes, a failed reajuste is flagged in erros and does not
                // interrupt the remaining rows.
                try {
                    comum.Contabilizacao2013.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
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
}
