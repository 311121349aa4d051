package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;

    private boolean cancelado;
    private boolean erros;

    private ProgressoInterface progressoInterface;

    /**
     * Posts signatures (including amendments), reversals and readjustments of contracts, in that
     * order. Each where argument is a bare condition without the keyword; the keyword is prefixed
     * below. A failure on one row is logged and flags the run without stopping the other rows,
     * while a failure in a query aborts the whole method as a RuntimeException.
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo,
            String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        String sql;
        EddyStatement eddyStatement;
        ResultSet qry;

        //Contabilizar contratos
        where = " WHERE " + " " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;

        try {
            // The second union branch covers amendments (rows with a parent); they take the
            // variation fiche and contracting type from the parent contract but keep their own
            // value and date.
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, "
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL,A.ID_CONTRATACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + where
                    + " and A.id_parente IS NULL \n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, "
                    + "C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL,C.ID_CONTRATACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"
                    + where_aditivo;
            eddyStatement = transacao.createEddyStatement(true);
            qry = eddyStatement.executeQuery(sql);
            // The maximum is set only from the signature query count, while progress keeps
            // advancing through reversals and readjustments, so the bar can pass its maximum.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next()) {
                // Cancellation stops only the current loop; the later queries still run and are
                // checked again on their first row.
                if (cancelado) {
                    break;
                }
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                // Column 3 is the accounting date, falling back to the start date when none is
                // recorded.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                // Every entry is stamped with the exercise passed in, not the ID_EXERCICIO year
                // derived in the query, so the where clause must already restrict rows to that
                // exercise.
                lancto.id_exercicio = id_exercicio;

                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.valor = qry.getDouble("VALOR");
                // Contracting type 13 takes no single mapped event here; it is posted twice below,
                // as CAS and then CAB, so the mapping is skipped to avoid logging it as an
                // unregistered event.
                if (qry.getInt("ID_CONTRATACAO") != 13) {
                    getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                }

                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13) {
                        Contabilizacao2016.escriturarAssinaturaContrato(transacao, lancto, false,
                                Global.gAcesso.getSgbd());

                    } else {
                        // contratação 13 escritura os eventos CAS e CAB
                        lancto.evento = "CAS";
                        lancto.tipo_evento = "CAS";
                        Contabilizacao2016.escriturarAssinaturaContrato(transacao, lancto, false,
                                Global.gAcesso.getSgbd());
                        // The same lancto object is reused for the second posting, with only the
                        // event fields changed, so both entries carry identical value, date and
                        // contract.
                        lancto.evento = "CAB";
                        lancto.tipo_evento = "CAB";
                        Contabilizacao2016.escriturarAssinaturaContrato(transacao, lancto, false,
                                Global.gAcesso.getSgbd());
                    }

                    if (progressoInterface != null) {
                        // Progress advances only after a successful posting, so failed rows leave
                        // the counter short.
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

            // Each query's statement is closed before the next is opened on the same transaction;
            // on an exception these closes are skipped.
            qry.getStatement().close();

            //ESTORNO DE CONTRATO
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_estorno;

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next()) {
                if (cancelado) {
                    break;
                }
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // Reversal amounts are stored positive and are negated here, so an estorno of
                // 500.00 is posted through the same signature routine as a value of -500.00.
                lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                // Unlike the signature loop, reversals of type-13 contracts still go through the
                // mapping and its default branch, which logs them as unregistered and marks the
                // run as failed.
                getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);

                try {
                    Contabilizacao2016.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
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

            //REAJUSTE DE CONTRATO
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_reajuste;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next()) {
                if (cancelado) {
                    break;
                }
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.valor = qry.getDouble("VL_REAJUSTE");
                getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);

                try {
                    Contabilizacao2016.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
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
     * Maps the contracting type to the event code posted for a contract signature. For an unknown
     * type both event fields are left unchanged, the error flag is set, and posting still proceeds
     * with whatever event the entry already held.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2016.LanctoEscriturar lancto) {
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

            // Types 2, 3 and 95 share CAS; any type not listed, including 13, ends here.
            default:
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a eddydata", "",
                            TipoItemLog.Critico);
                }
                erros = true;
                break;
        }
    }
}
