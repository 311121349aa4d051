package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;

    private ProgressoInterface progressoInterface;

    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno,
            String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;

        try {
            // The first branch takes the contracts with no parent. The second takes the amendments
            // and uses the parent's ID_FICHA_VARIACAO and ID_CONTRATACAO, so an amendment is
            // posted under its parent's hiring type. In a UNION ALL the result columns are named
            // by the first SELECT, which is why reading "VL_MESCLADO" also works for the amendment
            // rows aliased VL_SERVICO.
            String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, A.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" + where
                    + " and A.id_parente IS NULL \n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, \n"
                    + "A.ID_SEQUENCIAL, C.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) {
                // The maximum counts only the signature rows, yet the estorno and reajuste loops
                // below keep adding to the same progress value, so the value can pass the maximum.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancelling stops before the next row. Rows already posted stay in the transaction,
            // and the remaining rows and later queries are skipped.
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                // Column 3 is the coalesced accounting date, so the entry date falls back to
                // DT_INICIO when DT_CONTABILIDADE is null.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                // The exercise comes from the parameter, not from the row's computed ID_EXERCICIO,
                // so every entry is booked in the exercise being processed.
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONTRATO - "
                        + Util.mascarar("####/####-########", qry.getString(1));

                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                // Each row has its own try block, so one failing row is logged and flags erros
                // while the loop continues with the next row.
                try {

                    // Hiring types 13, 92 and 93 are split into two postings, a material part and
                    // a mixed or service part, instead of a single posting of VALOR.
                    if (qry.getInt("ID_CONTRATACAO") == 13 || qry.getInt("ID_CONTRATACAO") == 92 || qry.getInt("ID_CONTRATACAO") == 93) {
                        // A signature is skipped only when both parts are zero; if just one part
                        // is zero it is still posted, with a zero value. The estorno and reajuste
                        // loops below make no such check.
                        if (qry.getDouble("VL_MATERIAL") == 0.0 && qry.getDouble("VL_MESCLADO") == 0.0) {
                            if (exibirErro) {
                                addLogItem("Assinatura de Contratos ", "","Valor de Material e Serviço zerados - Verifique o contrato - " 
                                        + Util.mascarar("####/####-########", qry.getString(1)), TipoItemLog.Atencao);
                            }
                        } else {
                            // For the material part, type 92 uses event code 2 (CAS) and types 13
                            // and 93 use code 1 (CAB).
                            if (qry.getInt("ID_CONTRATACAO") == 92) {
                                lancto.valor = qry.getDouble("VL_MATERIAL");
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                            } else {
                                lancto.valor = qry.getDouble("VL_MATERIAL");
                                getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                            }

                            // The same lancto object is reused here, so the second posting
                            // overwrites valor, evento and tipo_evento set for the first. The
                            // escriturar call therefore has to come before this point.
                            switch (qry.getInt("ID_CONTRATACAO")) {
                                // For the mixed part, type 13 uses code 2 (CAS) and types 92 and
                                // 93 use code 4 (CAA).
                                case 13: {
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                }
                                case 92:
                                case 93: {
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                }
                            }
                        }
                    } else {
                        // For all other types the hiring code itself selects the event, and the
                        // whole VALOR is posted once.
                        lancto.valor = qry.getDouble("VALOR");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    // The exceptions of single rows are always flagged in erros. exibirErro only
                    // decides whether they also reach the log.
                    e.printStackTrace();

                    if (exibirErro) {
                        addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }

                    erros = true;
                }
            }
            // This closes the statement that produced the result set before the next query reuses
            // the qry variable.
            qry.getStatement().close();

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_estorno;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    // Estornos follow the same split and event codes as signatures, but every
                    // value is negated. For example, VL_ESTORNO 1500.00 is posted as -1500.00
                    // under the same event.
                    if (qry.getInt("ID_CONTRATACAO") == 13 || qry.getInt("ID_CONTRATACAO") == 92 || qry.getInt("ID_CONTRATACAO") == 93) {
                        if (qry.getInt("ID_CONTRATACAO") == 92) {
                            // Unlike signatures, no check for both parts being zero is made here,
                            // so zero values are posted.
                            lancto.valor = qry.getDouble("VL_MATERIAL") * -1D;
                            getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL") * -1D;
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        }

                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13: {
                                lancto.valor = qry.getDouble("VL_MESCLADO") * -1D;
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            }
                            case 92:
                            case 93: {
                                lancto.valor = qry.getDouble("VL_MESCLADO") * -1D;
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            }
                        }

                    } else {
                        lancto.valor = qry.getDouble("VL_ESTORNO") * -1D;
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }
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

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_reajuste;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    // Reajustes use the same split and event codes as signatures, with positive
                    // values, and no check for zero values.
                    if (qry.getInt("ID_CONTRATACAO") == 13 || qry.getInt("ID_CONTRATACAO") == 92 || qry.getInt("ID_CONTRATACAO") == 93) {
                        if (qry.getInt("ID_CONTRATACAO") == 92) {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        }

                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13: {
                                // This query aliases the mixed part as VL_SERVICO, so the column
                                // name read here differs from the other two loops.
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            }
                            case 92:
                            case 93: {
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            }
                        }

                    } else {
                        lancto.valor = qry.getDouble("VL_REAJUSTE");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2021.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }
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

        } catch (Exception ex) {
            // A failure outside the per-row blocks, such as in a query, stops the whole run and is
            // rethrown unchecked, leaving the rollback to the caller that owns the transaction.
            throw new RuntimeException(ex);
        }
    }

    // Define o evento contábil do lançamento conforme o tipo de contratação
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2021.LanctoEscriturar lancto) {
        switch (tipo) {
            case 11:
                lancto.evento = "APC";
                lancto.tipo_evento = "APC";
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
            case 1:
                lancto.evento = "CAB";
                lancto.tipo_evento = "CAB";
                break;
            case 13:
                lancto.evento = "AMS";
                lancto.tipo_evento = "AMS";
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
            case 94:
                lancto.evento = "CAI";
                lancto.tipo_evento = "CAI";
                break;
            case 99:
                lancto.evento = "CAO";
                lancto.tipo_evento = "CAO";
                break;
            // An unknown code leaves evento and tipo_evento unchanged and only flags erros. The
            // caller still goes on to call escriturar afterwards. On the second call of a split,
            // the event kept is the one set by the first call.
            default:
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a Acme Sistemas" ,"", TipoItemLog.Critico);
                }
                erros = true;
                break;
        }
    }

}
