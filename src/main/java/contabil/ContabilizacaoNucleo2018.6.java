package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {



    private boolean exibirErro, cancelado, erros;
    private ProgressoInterface progressoInterface;

    private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON " +
                "EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND " +
                "EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0 AND " +
                "EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n" +
                "extract(month FROM DT_TERMINO) =  " + mes + " AND \n" +
                where;
        try {
        String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n"
                + "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                + "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and "
                + "EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n"
                + "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                + "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and "
                + "EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n"
                + "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n"
                + "from CONTABIL_ADIANTAMENTO A\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
                + where;
      
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Setting cancelado stops the loop before the next row. Entries already posted are not
            // undone here.
            while (qry.next() && !cancelado) {

                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ADU";
                lancto.evento = lancto.tipo_evento;
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                // The amount is the sum of non-annulled payments of the commitment for the listed
                // expense types. The sum of annulled payments is passed separately, as the refund,
                // to adiantamentoGasto.
                lancto.valor = qry.getDouble("VL_UTILIZADO");

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");

                lancto.id_exercicio_ficha = lancto.id_exercicio;

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource code is the first two characters of the application code, padded
                // with zeros. For example, application "01110000" gives resource "01000000". An
                // application code shorter than two characters throws here and aborts the whole
                // query loop.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
                lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");

                // A failure on one advance is logged only when exibirErro is set, and always sets
                // erros. The loop then carries on with the next row, so one bad record does not
                // stop the batch.
                try {
                    Contabilizacao2018.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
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
            // The statement is closed only on the normal path. On an exception it is left to
            // whatever owns the transaction.
            qry.getStatement().close();
        } catch (Exception e) {
            // Any query or setup failure is rethrown unchecked, which aborts the whole month's run
            // for this event type.
            throw new RuntimeException(e);
        }

    }

    private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {

        where = " WHERE  " + where;
        try {
            String sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, COALESCE (A.dt_contabilizacao, A.DT_PREST) AS DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n"
                    + "P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita\n"
                    + "from CONTABIL_CONVENIO_PREST A\n"
                    + "inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO\n"
                    + "left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO "
                    + "left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n"
                    + "left join contabil_receita r on r.id_regreceita = fr.id_regreceita\n"
                    + "left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO\n"
                    + "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO\n"
                    + "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + where + " ";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                // Spaces in the agreement id are turned into zeros before it is parsed as an
                // integer, so an id padded with blanks still parses.
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
                lancto.tipo_evento = "QCO";
                // The event starts as the supplier type in column 6. Its first letter, together
                // with the agreement type number, picks the final event below.
                lancto.evento = qry.getString(6);
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
                qry.getString("ID_RECEITA");

                // For supplier type "F", the forecast date is the payment date. For any other type
                // it is the receipt date. Both fall back to the rendering date when they are
                // missing.
                if (qry.getString("TIPO_FORNECEDOR").equals("F")) {
                    if (qry.getDate("DT_PAGO") != null) {
                        lancto.dt_previsao = qry.getDate("DT_PAGO");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                } else if (qry.getDate("DT_RECEBE") != null) {
                    lancto.dt_previsao = qry.getDate("DT_RECEBE");
                } else {
                    lancto.dt_previsao = qry.getDate("DT_PREST");
                }

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The agreement id is masked as ####/#### for the history text.
                lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####",
                        qry.getString(1));

                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
                lancto.valor = qry.getDouble("VL_PRESTACAO");

                // Type "F" covers agreement types 1, 2, 3 and 9, and these take the commitment
                // from the linked payment. Type "C" covers types 4, 5, 6 and 91, and there ORIGEM
                // "E" picks the E-variant event. Any other combination throws. That throw falls
                // outside the per-row catch, so it aborts the whole loop.
                if ((lancto.evento.charAt(0) == 'F') && (lancto.id_detalhe == 1)) {
                    lancto.evento = "QCA";
                    lancto.tipo_evento = "QCA";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if ((lancto.evento.charAt(0) == 'F') && (lancto.id_detalhe == 2)) {
                    lancto.evento = "QCS";
                    lancto.tipo_evento = "QCS";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if ((lancto.evento.charAt(0) == 'F') && (lancto.id_detalhe == 3)) {
                    lancto.evento = "QCC";
                    lancto.tipo_evento = "QCC";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if ((lancto.evento.charAt(0) == 'F') && (lancto.id_detalhe == 9)) {
                    lancto.evento = "QCO";
                    lancto.tipo_evento = "QCO";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if ((lancto.evento.charAt(0) == 'C') && (lancto.id_detalhe == 4)) {
                    if (qry.getString("ORIGEM") != null
                            && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QEA";
                    } else {
                        lancto.evento = "QUA";
                    }
                } else if ((lancto.evento.charAt(0) == 'C') && (lancto.id_detalhe == 5)) {
                    if (qry.getString("ORIGEM") != null
                            && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QES";
                    } else {
                        lancto.evento = "QUS";
                    }
                } else if ((lancto.evento.charAt(0) == 'C') && (lancto.id_detalhe == 6)) {
                    if (qry.getString("ORIGEM") != null
                            && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QEC";
                    } else {
                        lancto.evento = "QUC";
                    }
                } else if ((lancto.evento.charAt(0) == 'C') && (lancto.id_detalhe == 91)) {
                    if (qry.getString("ORIGEM") != null
                            && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QCE";
                    } else {
                        lancto.evento = "CRQ";
                    }
                } else {
                    throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0) + " tipo de convenio: " + lancto.id_detalhe);
                }
                // java.sql.Date.getYear() counts from 1900, so 115 is 2015 and 114 is 2014. This
                // extra ARC entry is posted only when the rendering of accounts is dated 2015 or
                // later and the money was received in 2014 or earlier.
                if ((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE")) && (qry.getDate("DT_PREST").getYear() >= 115) && qry.getDate("DT_RECEBE") != null && (qry.getDate("DT_RECEBE").getYear() <= 114)) {
                    // The event is swapped to ARC only for this extra call and then restored, so
                    // the main posting below still uses the CRQ or QCE event.
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARC";
                    Contabilizacao2018.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }
                // Same year rule as the CRQ/QCE case above, but for the aid, subsidy and
                // contribution events, which get an extra ARA entry instead.
                if ((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") || lancto.evento.equals("QEA") || lancto.evento.equals("QUA") || lancto.evento.equals("QES") || lancto.evento.equals("QUS")) && (qry.getDate("DT_PREST").getYear() >= 115) && qry.getDate("DT_RECEBE") != null && (qry.getDate("DT_RECEBE").getYear() <= 114) ){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARA";
                    Contabilizacao2018.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                    
                }

                // Only the main posting is guarded per row. An error in the extra ARC/ARA postings
                // above escapes to the outer catch.
                try {
                    // For these events a negative rendered amount is skipped and nothing is
                    // posted. The progress bar still advances for the skipped row.
                    if (lancto.valor < 0 && (lancto.evento.equals("CRQ") || lancto.evento.equals("QUA") || lancto.evento.equals("QUC") || lancto.evento.equals("QUS") || lancto.evento.equals("QEA") || lancto.evento.equals("QES") || lancto.evento.equals("QEC") || lancto.evento.equals("QCE"))) {
                        //não contabiliza..
                    } else {
                        Contabilizacao2018.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Quitação de Convenios", "", e.getMessage(),
                                TipoItemLog.Critico);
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
