package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {
    private ProgressoInterface progressoInterface;

    private boolean exibirErro;

    // ADU
    private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE "
                + "(SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= "
                + mes + " ) > 0 AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n"
                + "extract(month FROM DT_TERMINO) =  " + mes + " AND \n"
                + where
                + "";
        try {
            // VL_UTILIZADO and VL_DEVOLUCAO add up the non-annulled and the annulled payments of
            // the empenho's EMO/SEO/SOA/EOA registers, across all months, not just the filtered
            // one.
            String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n"+
                    "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"+
                    "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"+
                    "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"+
                    "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n"+
                    "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"+
                    "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"+
                    "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"+
                    "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n"+
                    "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n" + "from CONTABIL_ADIANTAMENTO A\n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + where;
            // This gets a statement from the caller's transaction. All postings in the loop share
            // it, and committing is left to the caller.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery ( sql );

            setProgress(0);
            // The maximum is set only when a progress listener exists. The count comes from the
            // open result set, before it is iterated.
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros( qry ));
            // Cancelling stops the loop before the next row. Rows already posted stay in the
            // transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ADU";
                lancto.evento = "ADU";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.valor = qry.getDouble("VL_UTILIZADO");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource keeps only the first two characters of the aplicação, padded with
                // six zeros. For example, "02110000" becomes "02000000". A null or one-character
                // ID_RECURSO throws here, and the row is not caught by the per-row handler.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
                lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");

                // A failure on one row is logged only when exibirErro is set. It marks erros and
                // moves on to the next row instead of aborting the run.
                try {
                    Contabilizacao2016.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"),
                            Global.gAcesso.getSgbd());
                    // Progress advances only for rows that posted without an exception.
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // QCO
    private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE  " + where;
        try {
            String sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, COALESCE (A.dt_contabilizacao, A.DT_PREST) AS DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n"
                    + "P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita\n"
                    + "from CONTABIL_CONVENIO_PREST A\n"
                    + "inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO\n"
                    + "left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO " +
                    "left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n" +
                    "left join contabil_receita r on r.id_regreceita = fr.id_regreceita\n" +
                    "left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO\n" +
                    "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO\n" +
                    "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    where + " ";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery ( sql );
            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros( qry ));
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                // Blanks in ID_CONVENIO become zeros before parsing, so a padded code such as "
                // 12" reads as 12. A null ID_CONVENIO fails here.
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
                lancto.tipo_evento = "QCO";
                lancto.evento = qry.getString(6);
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
                String codReceita = qry.getString("ID_RECEITA");
                // SE FOR DA UNIAO
                if (qry.getString("TIPO_FORNECEDOR").equals("F")) {
                    if (qry.getDate("DT_PAGO") != null) {
                        lancto.dt_previsao = qry.getDate("DT_PAGO");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                } else {// SE FOR DE OUTRAS ESFERAS(ESTADUAL OU MUNICIPAL)
                    if (qry.getDate("DT_RECEBE") != null) {
                        lancto.dt_previsao = qry.getDate("DT_RECEBE");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                }
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The convenio code is shown with the ####/#### mask in the history text.
                lancto.historico = "QUITAÇÃO DO CONVENIO - "
                        + Util.mascarar("####/####", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
                lancto.valor = qry.getDouble("VL_PRESTACAO");
                // The first character of TIPO_FORNECEDOR and the number pulled from TIPO_CONVENIO
                // together pick the event. Only the F types carry the empenho link. Any other
                // combination throws, which ends the whole loop and is not logged per row.
                if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 1) {
                    lancto.evento = "QCA";
                    lancto.tipo_evento = "QCA";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 2) {
                    lancto.evento = "QCS";
                    lancto.tipo_evento = "QCS";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 3) {
                    lancto.evento = "QCC";
                    lancto.tipo_evento = "QCC";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 9) {
                    lancto.evento = "QCO";
                    lancto.tipo_evento = "QCO";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 4) {
                    // ORIGEM "E" selects the state event. A null or any other value selects the
                    // federal one.
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QEA";
                    } else {
                        lancto.evento = "QUA";
                    }
                } else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 5) {
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QES";
                    } else {
                        lancto.evento = "QUS";
                    }
                } else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 6) {
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QEC";
                    } else {
                        lancto.evento = "QUC";
                    }
                }else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 91) {
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QCE";
                    } else {
                        lancto.evento = "CRQ";
                    }
                } else
                    throw new RuntimeException(
                            "Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0)+ " tipo de convenio: " + lancto.id_detalhe);

                // Revenue codes starting with 1321 or 1325 trigger an additional posting before
                // the main one.
                if(codReceita != null &&  ( codReceita.startsWith("1321") || codReceita.startsWith("1325") )){
                    // The event is swapped for an extra posting and then restored. The checks
                    // further down and the main posting must still see the original event code.
                    String lanctoAux = lancto.evento;
                    if(qry.getString("ORIGEM").equals("E") && codReceita.startsWith("1321")){
                        lancto.evento = "QAF";
                        Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    }
                    // This is an if/else-if chain of its own, not tied to the QAF test above it.
                    // When ORIGEM is "E" and the code starts with 1321, only QAF is posted,
                    // because none of these branches match.
                    if(qry.getString("ORIGEM").equals("U") && codReceita.startsWith("1321")) {
                        lancto.evento = "QUF";
                        Contabilizacao2016.processarQuitacaoConvenio(transacao, lancto, (lancto.evento).charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    }else if (qry.getString("ORIGEM").equals("E") && codReceita.startsWith("1325")){
                        lancto.evento = "QDB";
                        Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    } else if (qry.getString("ORIGEM").equals("U") && codReceita.startsWith("1325")){
                        lancto.evento = "QUD";
                        Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    }
                    // This restores the event chosen from the convenio type. The later prefix
                    // checks compare against that value, not against QAF/QUF/QDB/QUD.
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR CVI-POP
                if(lancto.evento.equals("CRQ") && codReceita != null  && ( codReceita.startsWith("1761") || codReceita.startsWith("2471") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QCR";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR ADH-POP
                if(lancto.evento.equals("QUA") && codReceita != null  && ( codReceita.startsWith("1761") || codReceita.startsWith("2471") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QAU";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR OUT-POP
                if(lancto.evento.equals("QUC") && codReceita != null  && ( codReceita.startsWith("1761") || codReceita.startsWith("2471") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QCU";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR SIS-POP
                if(lancto.evento.equals("QUS") && codReceita != null  && ( codReceita.startsWith("1761") || codReceita.startsWith("2471") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QSU";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR ADH-ESTADO
                if(lancto.evento.equals("QEA") && codReceita != null  && ( codReceita.startsWith("1762") || codReceita.startsWith("2472") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QAE";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR SIS-ESTADO
                if(lancto.evento.equals("QES") && codReceita != null  && ( codReceita.startsWith("1762") || codReceita.startsWith("2472") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QSE";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR CVI-ESTADO
                if(lancto.evento.equals("QCE") && codReceita != null  && ( codReceita.startsWith("1762") || codReceita.startsWith("2472") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "CQE";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR OUT-ESTADO
                if(lancto.evento.equals("QEC") && codReceita != null  && ( codReceita.startsWith("1762") || codReceita.startsWith("2472") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "CEQ";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR CVI-ESTADO | CVI-POP, DT_PREST FOR DE 2015 EM DIANTE E DT_RECEBE FOR ATE 2014
                if ((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE")) && (qry.getDate("DT_PREST").getYear() >= 115 && qry.getDate("DT_RECEBE").getYear() <= 114)){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARC";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR ADH | OUT | SIS, DT_PREST FOR DE 2015 EM DIANTE E DT_RECEBE FOR ATE 2014
                if ((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") || lancto.evento.equals("QEA") || lancto.evento.equals("QUA") || lancto.evento.equals("QES") || lancto.evento.equals("QUS")) && (qry.getDate("DT_PREST").getYear() >= 115 && qry.getDate("DT_RECEBE").getYear() <= 114)){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARA";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                // Exceptions from the extra postings above are not caught here. They escape to the
                // outer handler and stop the whole recontabilization.
                try {
                    // Rows with a negative value and one of these events skip the main posting,
                    // but the extra postings above have already run. Events QCA, QCS, QCC and QCO
                    // are always posted, whatever the value's sign.
                    if(!((lancto.valor < 0) && (lancto.evento.equals("CRQ") || lancto.evento.equals("QUA")|| lancto.evento.equals("QUC") || lancto.evento.equals("QUS") || lancto.evento.equals("QEA") || lancto.evento.equals("QES") || lancto.evento.equals("QEC") || lancto.evento.equals("QCE")))){
                        Contabilizacao2016.processarQuitacaoConvenio(transacao, lancto, (lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao, Global.gAcesso.getSgbd());
                    }
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro)
                        addLogItem("Quitação de Convenios", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }
            // This closes the statement behind the result set even when the loop ended by
            // cancellation.
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean cancelado;
    private boolean erros;

}
