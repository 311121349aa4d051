package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo
{

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    private void recontabilizarCOT(EddyConnection transacao, String where,
            String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;
        try {
            //Assinatura de Contrato e aditivos
            String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, "
                    + "extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, A.ID_CONTRATACAO,"
                    + " A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + where
                    + " and A.id_parente IS NULL \n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, "
                    + "extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, \n"
                    + "A.ID_SEQUENCIAL, C.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"
                    + where_aditivo;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            // The progress maximum is set from this first query only; the reversal and
            // readjustment loops below keep adding to the same counter.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            Contabilizacao2019.LanctoEscriturar lancto;
            // Cancellation is checked once per row, so entries already posted for earlier rows
            // stay in the transaction.
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                // Column 3 is the coalesced accounting date, so DT_CONTABILIDADE wins over
                // DT_INICIO when both are filled.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                // The ficha exercise comes from the id_exercicio argument, not from the
                // ID_EXERCICIO column the query computes.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // Each row has its own try, so one failing contract is logged, sets erros and the
                // loop moves on to the next row.
                try {
                    // Contracting types 13 and 93 are split into two postings: the material part
                    // with the event for type 1, then the second value with the event for type 2
                    // (for 13) or 4 (for 93).
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 93) {
                        lancto.valor = qry.getDouble("VALOR");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        // Only when both parts are zero is nothing posted; if just one is zero, a
                        // zero-valued posting is still made for it.
                        if (qry.getDouble("VL_MATERIAL") == 0 && qry.getDouble("VL_MESCLADO") == 0) {
                            if (exibirErro)
                                addLogItem("Assinatura de Contratos ", "", "Valor de Material e Serviço zerados - Verifique o contrato - " + Util.mascarar("####/####-########", qry.getString(1)), TipoItemLog.Atencao);

                        } else {
                            // The same lancto object is reused for both postings; only valor,
                            // evento and tipo_evento change between them.
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                            switch (qry.getInt("ID_CONTRATACAO")) {
                                case 13:
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                case 93:
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                            }
                        }
                    }
                    // Progress advances only after the row's postings succeed; a failed row is not
                    // counted.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }
            // The statement is closed before qry is reassigned, because the next query opens a new
            // statement.
            qry.getStatement().close();
            //Estorno de Contrato
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, "
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_estorno;
            // Unlike the first query, this statement is created without the argument and its row
            // count is not used.
            qry = transacao.createEddyStatement().executeQuery(sql);
            lancto = null;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 93) {
                        // Reversals are posted through the same contract-signing routine with a
                        // negated value, e.g. VL_ESTORNO 1500.00 is posted as -1500.00.
                        lancto.valor = (qry.getDouble("VL_ESTORNO") * -1);
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        // Reversals have no zero check on the split values, so types 13 and 93
                        // always produce both postings, even at 0.
                        lancto.valor = (qry.getDouble("VL_MATERIAL") * -1);
                        getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13:
                                lancto.valor = (qry.getDouble("VL_MESCLADO") * -1);
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            case 93:
                                lancto.valor = (qry.getDouble("VL_MESCLADO") * -1);
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                        }
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Estorno de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();

            //Reajuste de Contrato
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n" + where_reajuste;
            qry = transacao.createEddyStatement().executeQuery(sql);
            lancto = null;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 93) {
                        // Same split as signing: types 13 and 93 post material first, then the
                        // second value.
                        lancto.valor = qry.getDouble("VL_REAJUSTE");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        lancto.valor = qry.getDouble("VL_MATERIAL");
                        getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13:
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            case 93:
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                        }
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Reajuste de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Define o evento contábil do lançamento conforme o tipo de contratação
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2019.LanctoEscriturar lancto) {
        // Types 2, 3 and 95 share one event. The split postings call this with the fixed types 1,
        // 2 and 4 rather than the row's own type.
        switch (tipo) {
            case 1:
                lancto.evento = "CAB";
                lancto.tipo_evento = "CAB";
                break;
            case 2:
            case 3:
            case 95:
                lancto.evento = "CAS";
                lancto.tipo_evento = "CAS";
                break;
            case 4:
                lancto.evento = "CAA";
                lancto.tipo_evento = "CAA";
                break;
            case 11:
                lancto.evento = "APC";
                lancto.tipo_evento = "APC";
                break;
            case 13:
                lancto.evento = "AMS";
                lancto.tipo_evento = "AMS";
                break;
            case 94:
                lancto.evento = "CAI";
                lancto.tipo_evento = "CAI";
                break;
            case 96:
                lancto.evento = "ACS";
                lancto.tipo_evento = "ACS";
                break;
            case 97:
                lancto.evento = "CAP";
                lancto.tipo_evento = "CAP";
                break;
            case 98:
                lancto.evento = "CAE";
                lancto.tipo_evento = "CAE";
                break;
            case 99:
                lancto.evento = "CAO";
                lancto.tipo_evento = "CAO";
                break;
            // An unmapped type only logs and sets erros; evento and tipo_evento are left unchanged
            // and the caller still posts the entry afterwards.
            default:
                if (exibirErro)
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a acmesoft", "", TipoItemLog.Critico);
                erros = true;
                break;
        }
    }
}
