package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;

    private ProgressoInterface progressoInterface;

    /**
     * Rebuilds contract postings in three passes over the same filters: signatures, then
     * reversals, then readjustments. Each where_* argument is a bare condition without the
     * keyword; this method adds WHERE itself, so passing one that already starts with WHERE yields
     * invalid SQL.
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {

        where = " WHERE " + " " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;

        try {

            // The second branch of the union picks up addenda (rows with ID_PARENTE): they keep
            // their own value, date and sequence but take ID_FICHA_VARIACAO and ID_CONTRATACAO
            // from the parent contract, so an addendum is posted under the parent's contracting
            // type.
            String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, A.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + where + " and A.id_parente IS NULL \n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, \n"
                    + "A.ID_SEQUENCIAL, C.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;

            // Only this statement is created with true, and its count sets the progress maximum;
            // the reversal and readjustment passes also advance progress, so the bar can run past
            // its maximum.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops reading rows but still closes the statement and moves on to the
            // next query, where the same flag ends that loop at once.
            while (qry.next() && !cancelado) {

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();

                // ID_SEQUENCIAL is read by name while the union names the first branch's columns,
                // so both branches must keep columns in the same order for the names to match.
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");

                // Column 3 is the coalesced accounting date, falling back to the start date when
                // none is set.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                // The exercise is always the one passed in, not the ID_EXERCICIO derived from the
                // date in the query.
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    // Types 13 and 93 are split into two postings; every other type goes straight
                    // to the event table in getTipoEventoAssContrato with the full value.
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 93) {
                        lancto.valor = qry.getDouble("VALOR");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        // contratações 13 e 93 são escrituradas em duas partes: material e a parcela mesclada
                        if (qry.getDouble("VL_MATERIAL") == 0 && qry.getDouble("VL_MESCLADO") == 0) {
                            if (exibirErro) {
                                addLogItem("Assinatura de Contratos ", "", "Valor de Material e Serviço zerados - Verifique o contrato - " + Util.mascarar("####/####-########", qry.getString(1)), TipoItemLog.Atencao);
                            }
                        } else {
                            // The same lancto object is reused for the second posting, so only
                            // valor and the event change between the two calls.
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                            // 13 posts the second part as CAS (tipo 2) and 93 as CAA (tipo 4); the
                            // first part is always CAB (tipo 1).
                            switch (qry.getInt("ID_CONTRATACAO")) {
                                case 13:
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                case 93:
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                            }
                        }

                    }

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

            // YEAR() is used here while the first query uses extract(year from ...); either form
            // must be accepted by the connected database.
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" + where_estorno;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();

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
                        // Reversals are posted with the signature events but a negated value, e.g.
                        // VL_ESTORNO 1500.00 becomes -1500.00, which offsets the original
                        // signature.
                        lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL") * -1;
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                            switch (qry.getInt("ID_CONTRATACAO")) {
                                case 13:
                                    lancto.valor = qry.getDouble("VL_MESCLADO") * -1;
                                    getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                case 93:
                                    lancto.valor = qry.getDouble("VL_MESCLADO") * -1;
                                    getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                            }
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
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n" + where_reajuste;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");

                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    // Readjustments use the same event mapping as signatures, with positive
                    // values.
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 93) {
                        lancto.valor = qry.getDouble("VL_REAJUSTE");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                            switch (qry.getInt("ID_CONTRATACAO")) {
                                case 13:
                                    // This query aliases VALOR3 as VL_SERVICO instead of
                                    // VL_MESCLADO, so the column name read here must follow that
                                    // alias.
                                    lancto.valor = qry.getDouble("VL_SERVICO");
                                    getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                case 93:
                                    lancto.valor = qry.getDouble("VL_SERVICO");
                                    getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                            }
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

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps a contracting type to its event code; evento and tipo_evento always receive the same
     * code. An unknown type leaves both fields as they were on the lancto, and the caller still
     * posts the row.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2020.LanctoEscriturar lancto) {
        switch (tipo) {
            case 1:
                lancto.evento = "CAB";
                lancto.tipo_evento = "CAB";
                break;
            // Types 2, 3 and 95 share the CAS event.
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
            case 13:
                lancto.evento = "AMS";
                lancto.tipo_evento = "AMS";
                break;
            case 11:
                lancto.evento = "APC";
                lancto.tipo_evento = "APC";
                break;
            case 99:
                lancto.evento = "CAO";
                lancto.tipo_evento = "CAO";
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
            default:
                // The error flag is set even when exibirErro is off, so the missing event is
                // recorded without a log line.
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a Sistemas Exemplo", "", TipoItemLog.Critico);
                }
                erros = true;
                break;

        }
    }

}
