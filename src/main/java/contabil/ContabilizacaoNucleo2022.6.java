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

    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE " + " " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;
        try {
            // The second branch of the union brings in additive rows (those with ID_PARENTE). It
            // takes ID_FICHA_VARIACAO and ID_CONTRATACAO from the parent contract C, so an
            // additive is posted with its parent's contracting type. Union column names come from
            // the first branch, so VL_MESCLADO can be read for both branches.
            String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, A.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_MESCLADO\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                    where + " and A.id_parente IS NULL \n" +
                    "union all\n" +
                    "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, \n" +
                    "A.ID_SEQUENCIAL, C.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                // The maximum is set only from this first query's row count. The estorno and
                // reajuste loops below keep advancing the same counter.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancellation is checked once per row. Rows already posted in this transaction stay
            // posted when the loop stops.
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                // The date is read by position (column 3), which is the coalesced
                // contabilidade/início date in both union branches.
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

                    // Types 13, 92 and 93 are split into a material posting and a second posting.
                    // Every other type posts the full VALOR once, with the event chosen by the
                    // type itself.
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 92 && qry.getInt("ID_CONTRATACAO") != 93) {
                        lancto.valor = qry.getDouble("VALOR");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else if (qry.getDouble("VL_MATERIAL") != 0 || qry.getDouble("VL_MESCLADO") != 0) {

                        //Material
                        if (qry.getInt("ID_CONTRATACAO") == 92){
                            // For type 92 the material part uses event type 2. For types 13 and 93
                            // it uses event type 1.
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        }

                        // The same lancto object is reused for the second posting. Only valor and
                        // the event change, so both postings share id_lancto, date and historico.
                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13: { //Mesclado

                                //Servico
                                lancto.valor = qry.getDouble("VL_MESCLADO");
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                                break;
                            }
                            case 92:
                            case 93: {
                                //Servico
                                lancto.valor = qry.getDouble("VL_MESCLADO");
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                                break;
                            }
                        }

                    } else if (exibirErro) {
                        // When both split values are zero, nothing is posted and erros is not set.
                        // The only trace is this warning, and only when exibirErro is true.
                        addLogItem("Assinatura de Contratos ", "", "Valor de Material e Serviço zerados - Verifique o contrato - " + Util.mascarar("####/####-########", qry.getString(1)), TipoItemLog.Atencao);

                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    // A failure on one row is logged and flags erros, but the loop goes on with
                    // the next row.
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            // Each query's statement is closed before the next one is opened on the same
            // transaction.
            qry.getStatement().close();

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n" +
                    "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_MESCLADO\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" +
                    where_estorno;
            // Estornos are read from CONTABIL_CONTRATO_ESTORNO joined to the contract. The
            // contracting type always comes from the contract row A.
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {

                    // Unlike the signature pass, there is no zero check here. A split estorno with
                    // zero parts still produces postings of 0.
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 92 && qry.getInt("ID_CONTRATACAO") != 93) {
                        // Estornos reuse the signature posting with a negated value. For example,
                        // VL_ESTORNO 150.00 is posted as -150.00.
                        lancto.valor = (qry.getDouble("VL_ESTORNO") * -1);
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                    } else {
                        //Material
                        if (qry.getInt("ID_CONTRATACAO") == 92) {
                            // The material event types match the signature pass: 2 for type 92, 1
                            // for types 13 and 93.
                            lancto.valor = (qry.getDouble("VL_MATERIAL") * -1);
                            getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        } else {
                            lancto.valor = (qry.getDouble("VL_MATERIAL") * -1);
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        }


                        //Servico
                        switch (qry.getInt("ID_CONTRATACAO")) {
                            // Service part: type 13 uses event type 2, types 92 and 93 use event
                            // type 4, the same as in the signature pass.
                            case 13: //Mesclado
                                lancto.valor = (qry.getDouble("VL_MESCLADO") * -1);
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                                break;

                            case 92:
                            case 93:
                                lancto.valor = (qry.getDouble("VL_MESCLADO") * -1);
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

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

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n" +
                    "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n" +
                    "A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_SERVICO\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" +
                    "AND E.ID_ORGAO = A.ID_ORGAO\n" +
                    where_reajuste;

            // Reajustes are posted with positive values through the same signature routine, using
            // the same split rules as estornos.
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 92 && qry.getInt("ID_CONTRATACAO") != 93) {
                        // Non-split types post the whole VL_REAJUSTE with the event matching their
                        // contracting type.
                        lancto.valor = qry.getDouble("VL_REAJUSTE");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                    } else {
                        //Material
                        if (qry.getInt("ID_CONTRATACAO") == 92) {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        }


                        //Servico
                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13: //Mesclado
                                // Here the service value is read as VL_SERVICO, the alias this
                                // reajuste query gives to VALOR3.
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                                break;
                            case 92:
                            case 93:
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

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
            // Any exception outside the per-row handlers, such as an SQL error while building or
            // running a query, aborts the whole method as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps a contracting type, or the fixed part codes 1, 2 and 4 used for split contracts, to the
     * event code. evento and tipo_evento always receive the same value.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2022.LanctoEscriturar lancto) {
        switch (tipo) {
            case 1:
                lancto.evento = "CAB";
                lancto.tipo_evento = "CAB";
                break;
            // Types 2, 3 and 95 share one event, which is also used for the service part of type
            // 13 and the material part of type 92.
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
            // For an unmapped type, evento and tipo_evento are left as they were and erros is set.
            // The log entry appears only when exibirErro is true.
            default:
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a acmesoft", "", TipoItemLog.Critico);
                }
                erros = true;
        }
    }

}
