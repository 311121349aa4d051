package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {

    private final boolean exibirErro;
    private final boolean cancelado;

    private boolean erros;
    private final ProgressoInterface progressoInterface;

    /**
     * Recontabiliza regras de Baixa Automatica de ADIANTAMENTO
     */
    private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where =   " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0" +
                " AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n" +
                "extract(month FROM DT_TERMINO) =  " + mes + " AND \n" + where;
        try {
            String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n" +
                    "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
                    "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
                    "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
                    "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n" +
                    "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
                    "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
                    "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
                    "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n" +
                    "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n" +
                    "from CONTABIL_ADIANTAMENTO A\n" +
                    "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery( sql);

            setProgress(0);
            if (progressoInterface != null) {
                // The maximum is set from the row count before iterating. Rows that fail do not
                // advance progress, so the bar can stop short after errors.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros( qry));
            }
            // Cancellation is checked before each row. Entries already written stay in the
            // transaction and are not rolled back here.
            while (qry.next() && !cancelado) {

                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // Dados do adiantamento
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ADU";
                lancto.evento = "ADU";
                // Column 3 is read by position, so reordering the select list changes the date.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.valor = qry.getDouble("VL_UTILIZADO");

                // Dados adicionais
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Unlike QCO, ID_RECURSO comes from an inner join and is assumed non-null and at
                // least two characters long. Otherwise substring throws, which aborts the whole
                // run instead of only the row.
                lancto.id_recurso = lancto.id_aplicacao.substring(0,2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
                lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");

                // Tenta contabilizar o adiantamento
                try {
                    Contabilizacao2022.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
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

            // The statement is closed only on the normal path. If an exception occurs before this
            // line, it is left open.
            qry.getStatement().close();
        } catch (Exception e) {
            // SQL and setup errors, including ones raised outside the per-row try, are rethrown
            // unchecked, so the caller sees the whole step fail.
            throw new RuntimeException(e);
        }
    }

    /**
     * Recontabilizes adiantamento prestação de contas (ACA) for adiantamentos whose DT_PRESTACAO
     * falls in the given month and year. The caller's where is appended after an AND, the same as
     * in recontabilizarADU.
     */
    private void recontabilizarACA(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG \n" +
                "                  INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO \n" +
                "                  WHERE EA.ID_EMPENHO = E.ID_EMPENHO \n" +
                "                  AND EA.ID_ORGAO = E.ID_ORGAO \n" +
                "                  AND EA.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                "AND MONTH(PG.DATA) <= " + mes + " and (pg.desconsiderar_adiantamento = 'S' or pg.desconsiderar_adiantamento is null)) > 0 \n" +
                "AND YEAR(DT_PRESTACAO) =  " + id_exercicio + " \n" +
                "AND MONTH(DT_PRESTACAO) =  " + mes + " \n" + where;
        try {
            // The third column falls back to DT_TERMINO when there is no prestação date.
            // getDate(3) below relies on this column position.
            String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, coalesce(A.DT_PRESTACAO, A.DT_TERMINO), E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA, \n" +
                    "(SELECT COALESCE(SUM(PA.VALOR),0) \n" +
                    "     FROM CONTABIL_PAGAMENTO PA \n" +
                    "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
                    "     WHERE PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
                    "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
                    "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                    "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO, \n" +
                    "(SELECT COALESCE(sum(PA.VALOR),0)  \n" +
                    "     FROM CONTABIL_PAGAMENTO PA \n" +
                    "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
                    "     WHERE PA.ANULACAO = 'S' \n" +
                    "     AND EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
                    "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
                    "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                    "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO, \n" +
                    " E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO, \n" +
                    " (SELECT DISTINCT(PA.desconsiderar_adiantamento)\n" +
                    "     FROM CONTABIL_PAGAMENTO PA \n" +
                    "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
                    "     WHERE PA.DESCONSIDERAR_ADIANTAMENTO = 'S'\n" +
                    "     AND PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
                    "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
                    "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                    "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS DESCONSIDERAR_ADIANTAMENTO, A.VALOR AS VALOR_ADIANTAMENTO FROM CONTABIL_ADIANTAMENTO A \n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n" +
                    "LEFT JOIN CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO \n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO \n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery( sql, false);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros( qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // Dados do adiantamento
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ACA";
                lancto.evento = "ACA";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.vl_original = qry.getDouble("VALOR_ADIANTAMENTO");
                lancto.valor = qry.getDouble("VL_UTILIZADO");

                // Dados adicionais
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0,2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                // Any value other than 'S' from the DESCONSIDERAR_ADIANTAMENTO subquery becomes
                // "N". The subquery returns 'S' or null, so tipo ends up as "S" or "N".
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";

                // Tenta contabilizar a prestação de contas
                try {
                    Contabilizacao2022.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Prestação de Contas do Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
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
     * Recontabilizes convênio quitações. The where argument must be a complete condition, because
     * only "WHERE" is prefixed to it.
     */
    private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE  " + where;
        try {
            String sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, \n" +
                "A.DT_PREST , A.VALOR, COALESCE(FR.ID_APLICACAO, PG.ID_RECURSO) AS ID_APLICACAO, \n" +
                "P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, \n" +
                "pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita, A.DT_CONTABILIZACAO  \n" +
                "from CONTABIL_CONVENIO_PREST A \n" +
                "inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO \n" +
                "left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO \n" +
                "left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n" +
                "left join contabil_receita r on r.id_regreceita = fr.id_regreceita \n" +
                "left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO \n" +
                "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO \n" +
                "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + where + "  ";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery( sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros( qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // Dados da tabela de convenios
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ","0").trim());
                lancto.tipo_evento = "QCO";
                lancto.evento = qry.getString(6);
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                // The resource is the first two characters of the aplicação followed by six zeros,
                // for example "01110000" becomes "01000000". It stays null when neither the
                // receita ficha nor the pagamento supplies an aplicação.
                lancto.id_recurso = lancto.id_aplicacao != null ? lancto.id_aplicacao.substring(0,2) + "000000" : null;
                // This value is read and discarded, so it has no effect on the entry.
                qry.getString("ID_RECEITA");
                // dt_previsao2 is assigned only when a receita lançamento was joined, so otherwise
                // it keeps its default value.
                if(qry.getDate("DT_RECEBE") != null){
                    lancto.dt_previsao2 = qry.getDate("DT_RECEBE");
                }
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_CONTABILIZACAO"));
                lancto.dt_previsao = qry.getDate("DT_PREST");
                // Dados adicionais
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Historico
                lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
                lancto.valor = qry.getDouble("VL_PRESTACAO");

                // Define o evento de quitação pelo tipo de fornecedor e de convenio
                if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 1){
                    lancto.evento = "QCA";
                    lancto.tipo_evento = "QCA";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 2){
                    lancto.evento = "QCS";
                    lancto.tipo_evento = "QCS";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 3){
                    lancto.evento = "QCC";
                    lancto.tipo_evento = "QCC";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 7){
                    lancto.evento = "QCT";
                    lancto.tipo_evento = "QCT";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 8){
                    lancto.evento = "QTF";
                    lancto.tipo_evento = "QTF";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 10){
                    lancto.evento = "QAC";
                    lancto.tipo_evento = "QAC";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 11){
                    lancto.evento = "QCG";
                    lancto.tipo_evento = "QCG";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 9){
                    lancto.evento = "QCO";
                    lancto.tipo_evento = "QCO";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 94){
                    lancto.evento = "QCS";
                    lancto.tipo_evento = "QCS";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 4){
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QEA";
                    } else {
                        lancto.evento = "QUA";
                    }
                }else if(lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 5){
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QES";
                    } else {
                        lancto.evento = "QUS";
                    }
                }else if(lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 6){
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QEC";
                    } else {
                        lancto.evento = "QUC";
                    }
                }else if(lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 91){
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QCE";
                    } else {
                        lancto.evento = "CRQ";
                    }
                } else {
                    // An unknown combination is thrown outside the per-row try, so it is not
                    // logged per row. The outer catch wraps it and stops the remaining rows.
                    throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0) + " tipo de convenio: " + lancto.id_detalhe);
                }

                // Date.getYear() counts from 1900, so 115 is 2015 and 114 is 2014: the extra ARC
                // entry is posted only when contabilization falls in 2015 or later but the receipt
                // was in 2014 or earlier. DT_RECEBE comes from a left join, so a null receipt date
                // throws here, outside the inner try, and aborts the whole run.
                if((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE")) && qry.getDate("DT_CONTABILIZACAO").getYear() >= 115 && qry.getDate("DT_RECEBE").getYear() <= 114){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARC";
                    // The event is swapped to ARC only for this call, because
                    // processarQuitacaoConvenio receives the first letter of lancto.evento. The
                    // next line puts the original event back.
                    Contabilizacao2022.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }else if((lancto.evento.equals("QUC") || lancto.evento.equals("QEC")|| lancto.evento.equals("QEA")|| lancto.evento.equals("QUA") || lancto.evento.equals("QES") || lancto.evento.equals("QUS")) && qry.getDate("DT_CONTABILIZACAO").getYear() >= 115 && qry.getDate("DT_RECEBE").getYear() <= 114){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARA";
                    Contabilizacao2022.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                // Tenta contabilizar convenio
                try {
                    if(!(lancto.valor < 0 && (lancto.evento.equals("CRQ") || lancto.evento.equals("QUA") || lancto.evento.equals("QUC") || lancto.evento.equals("QUS") || lancto.evento.equals("QEA") || lancto.evento.equals("QES") || lancto.evento.equals("QEC") || lancto.evento.equals("QCE")))){
                        Contabilizacao2022.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    }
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
}
