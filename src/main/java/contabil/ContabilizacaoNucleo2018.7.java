package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2018 extends  contabil.abstrato.ContabilizacaoNucleo{

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface     progressoInterface;
    
    /**
     * Rebuilds the contract-signature, reversal and adjustment entries in three passes. Each where
     * argument is a bare condition; the WHERE keyword is added here. A failure on one row is
     * logged and sets erros, but a failure in a query or statement is rethrown as
     * RuntimeException.
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;
        try {
            // The first branch takes top-level contracts (no parent). The second takes rows whose
            // ID_PARENTE points to another contract and reads the ficha and contratacao type from
            // that parent, so an amendment is booked under its parent's event.
            String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, "
                    + "extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, "
                    + "A.ID_SEQUENCIAL, A.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + where + " and A.id_parente IS NULL \n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, "
                    + "extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, \n"
                    + "A.ID_SEQUENCIAL, C.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"
                    + where_aditivo;

            // The progress maximum is taken from this query's row count only, while the reversal
            // and adjustment passes below keep incrementing the same counter.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops after the current row; entries already written in this transaction
            // are kept.
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                // Column 3 is the accounting date, falling back to the start date when it is null.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                // The exercise comes from the parameter, not from the ID_EXERCICIO column the
                // query computes.
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    // Contratacao type 13 is split into two entries on the same lancto:
                    // VL_MATERIAL booked with the type-1 event and VL_SERVICO with the type-2
                    // event. The second assignment overwrites valor and evento after the first
                    // entry has been written, so the two steps must stay in this order.
                    if (qry.getInt("ID_CONTRATACAO") != 13) {
                        lancto.valor = qry.getDouble("VALOR");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        lancto.valor = qry.getDouble("VL_MATERIAL");
                        // The type-1 event is forced here instead of using the row's own type, so
                        // case 13 in getTipoEventoAssContrato is never reached from this method.
                        getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        lancto.valor = qry.getDouble("VL_SERVICO");
                        getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }
                    if (progressoInterface != null) {
                        setProgress( (progressoInterface.getValue() + 1));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            // Closes the statement behind this result set before qry is reassigned to the next
            // query.
            qry.getStatement().close();

            /**
             * Estorno de contrato...
             */
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_estorno;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13) {
                        // Reversals reuse the signature posting with a negated amount; for
                        // example, a VL_ESTORNO of 1500.00 is booked as -1500.00.
                        lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        // For a type-13 reversal both parts are negated separately, so material
                        // and service reverse their own events.
                        lancto.valor = qry.getDouble("VL_MATERIAL") * -1;
                        getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        lancto.valor = qry.getDouble("VL_SERVICO") * -1;
                        getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }

                    if (progressoInterface != null) {
                        setProgress( (progressoInterface.getValue() + 1));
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

            /**
             * Reajuste de contrato...
             */
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_reajuste;
            // This statement is created without the flag used for the first query, so no row count
            // is available; progress only grows from the first pass's maximum.
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13) {
                        // Adjustments keep their sign as stored, so a negative VL_REAJUSTE books a
                        // reduction.
                        lancto.valor = qry.getDouble("VL_REAJUSTE");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        lancto.valor = qry.getDouble("VL_MATERIAL");
                        getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        lancto.valor = qry.getDouble("VL_SERVICO");
                        getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }

                    if (progressoInterface != null) {
                        setProgress( (progressoInterface.getValue() + 1));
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
     * Sets evento and tipo_evento (always equal) from the contratacao type. Types 2, 3 and 95
     * share the CAS event. An unmapped type leaves both fields as they were and marks erros, but
     * the caller still writes the entry.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2018.LanctoEscriturar lancto) {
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
            default:
                // The log entry is shown only when exibirErro is set; erros is set either way.
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato,
                            "Verifique com a acmesoft",
                            "",
                            TipoItemLog.Critico);
                }
                erros = true;
                break;
        }
    }
}
