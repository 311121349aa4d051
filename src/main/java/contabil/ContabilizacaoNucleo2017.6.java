package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Posts, in order, contract signings (parent contracts plus amendments), then reversals, then
     * readjustments, all on the given transaction. Each where argument is a bare SQL condition
     * without the WHERE keyword and is concatenated into the query text as given. A failure on a
     * single row is printed, optionally logged, and sets erros while the loop continues; a failure
     * outside the row loops is rethrown wrapped in RuntimeException. Setting cancelado stops the
     * current loop, and the later sections still run but end at once on their first row check.
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;

        try {

            EddyStatement eddyStatement;
            ResultSet qry;
            {
                // The first branch takes contracts with no parent. The second takes amendments,
                // rows whose ID_PARENTE points to another contract, and uses the parent's
                // variation form and contracting type so an amendment gets the same event as its
                // contract. The date is the accounting date when set, otherwise the start date.
                String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL,A.ID_CONTRATACAO\n"
                        + "FROM CONTABIL_CONTRATO A\n"
                        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                        + where + " and A.id_parente IS NULL \n"
                        + "union all\n"
                        + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL,C.ID_CONTRATACAO\n"
                        + "FROM CONTABIL_CONTRATO A\n"
                        + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"
                        + where_aditivo;

                // The progress maximum is set from this first query's row count only. Reversal and
                // readjustment rows keep adding to the same counter, so the bar can go past its
                // maximum.
                eddyStatement = transacao.createEddyStatement(true);
                qry = eddyStatement.executeQuery(sql);

                setProgress(0);
                if (progressoInterface != null) {
                    // getQuantidadeRegistros is read before the loop starts.
                    progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
                }

                Contabilizacao2017.LanctoEscriturar lancto;

                while (qry.next() && !cancelado) {
                    lancto = new Contabilizacao2017.LanctoEscriturar();

                    lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                    // Column 3 is the coalesced date alias; the read is by position, so the select
                    // order must stay as it is.
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                    lancto.id_orgao = id_orgao;
                    lancto.id_exercicio = id_exercicio;
                    // The contract id is formatted with the mask, for example 8+4+4 digits, before
                    // it is put into the history text.
                    lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                    // The form's fiscal year is always the caller's year, not the ID_EXERCICIO
                    // column the query computes.
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_contrato =   qry.getString("ID_CONTRATO");
                    lancto.valor = qry.getDouble("VALOR");

                    // For any contract type other than 13 the event code is resolved here and then
                    // again inside the try below, so an unmapped type is logged and flags the
                    // error twice; keep both calls in step if the mapping changes.
                    if(qry.getInt("ID_CONTRATACAO") != 13){
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"),   lancto);
                    }

                    try {
                        // Type 13 maps to "AMS" in getTipoEventoAssContrato too, so the else
                        // branch below sets the same values it already holds; both branches post
                        // through the same call.
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        if(qry.getInt("ID_CONTRATACAO") != 13){
                            Contabilizacao2017.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        }else{
                            lancto.evento= "AMS";
                            lancto.tipo_evento = "AMS";
                            Contabilizacao2017.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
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

                //fecha o qry
                qry.getStatement().close();
            }

            //ESTORNO DE CONTRATOS
            {
                // Unlike the signing query, this one uses YEAR(...) instead of extract, and the
                // result is not read here.
                String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                        + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"
                        + "FROM CONTABIL_CONTRATO A\n"
                        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                        + where_estorno;
                eddyStatement = transacao.createEddyStatement();
                qry = eddyStatement.executeQuery(sql);

                Contabilizacao2017.LanctoEscriturar lancto;

                while (qry.next() && !cancelado) {
                    lancto = new Contabilizacao2017.LanctoEscriturar();
                    lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                    lancto.id_orgao = id_orgao;
                    lancto.id_exercicio = id_exercicio;
                    lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_contrato =  qry.getString("ID_CONTRATO");
                    // Reversal amounts are read as positive and negated here, so they post through
                    // the same contract-signing routine as a deduction; a stored value of 250.00
                    // is posted as -250.00.
                    lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                    // An unmapped contracting type is logged here, but the reversal is still
                    // posted with whatever event fields the new object holds.
                    getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);

                    try {
                        Contabilizacao2017.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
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
            }

            //Reajuste DE CONTRATOS
            {
                String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n"
                        + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n"
                        + "A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"
                        + "FROM CONTABIL_CONTRATO A\n"
                        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                        + "AND E.ID_ORGAO = A.ID_ORGAO\n"
                        + where_reajuste;
                eddyStatement = transacao.createEddyStatement();
                qry = eddyStatement.executeQuery(sql);

                Contabilizacao2017.LanctoEscriturar lancto;

                while (qry.next() && !cancelado) {
                    lancto = new Contabilizacao2017.LanctoEscriturar();
                    lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                    lancto.id_orgao = id_orgao;
                    lancto.id_exercicio = id_exercicio;
                    lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_contrato =  qry.getString("ID_CONTRATO");
                    lancto.valor = qry.getDouble("VL_REAJUSTE");
                    getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);

                    try {
                        Contabilizacao2017.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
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
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Sets both evento and tipo_evento from the contracting type code. Several codes (2, 3, 95)
     * share "CAS". Any other code leaves both fields untouched, sets erros, and logs only when
     * exibirErro is set.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2017.LanctoEscriturar lancto){
        switch (tipo){
            case 11:
                lancto.evento = "APC";
                lancto.tipo_evento = "APC";
                break;
            case 1:
                lancto.evento = "CAB";
                lancto.tipo_evento = "CAB";
                break;
            case 4:
                lancto.evento = "CAA";
                lancto.tipo_evento = "CAA";
                break;
            case 3:
            case 2:
            case 95:
                lancto.evento = "CAS";
                lancto.tipo_evento = "CAS";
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
            case 13:
                lancto.evento = "AMS";
                lancto.tipo_evento = "AMS";
                break;
            default:
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a sistemax", "", TipoItemLog.Critico);
                }
                erros = true;
                break;
        }
    }

}
