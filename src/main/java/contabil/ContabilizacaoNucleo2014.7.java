package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;

import java.awt.HeadlessException;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2014 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Método para recontabilizar Assinaturas de Convenios
     *
     * @param transacao
     * @param where filtro dos convênios
     * @param where_aditivo filtro dos aditamentos
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo,
            String id_orgao, int id_exercicio) {

        where = "\nwhere  " + where;

        where_aditivo = "\nwhere " + where_aditivo;

        try {

            // The progress maximum comes from the convênios filter alone. Aditivo rows returned by
            // the union are not included in it.
            String sql = "select count(1) from CONTABIL_CONVENIO C " + where;

            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            rs.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }
            rs.getStatement().close();

            // In the UNION ALL, the result columns take their names from the first SELECT, so for
            // aditivo rows DT_VIGENCIA_INICIAL holds DT_ADITAMENTO and VALOR holds the transfer
            // plus counterpart sum. Renaming a column in the first branch changes what both
            // branches are read as.
            sql = "SELECT C.ID_CONVENIO, C.DT_VIGENCIA_INICIAL, C.VALOR, \n"
                    + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR\n"
                    + "FROM CONTABIL_CONVENIO C\n"
                    + "LEFT JOIN FORNECEDOR F USING(CPF_CNPJ,ID_ORGAO)"
                    + where
                    + "\n"
                    + "union all\n"
                    + "select a.ID_CONVENIO, a.DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0) + coalesce(a.VL_CONTRAPARTIDA, 0), \n"
                    + "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n"
                    + "c.TIPO_CONVENIO, F.ID_FORNECEDOR \n"
                    + "from CONTABIL_CONVENIO_ADIT a\n"
                    + "left join contabil_convenio c using(id_convenio, id_orgao)\n"
                    + "LEFT JOIN FORNECEDOR F USING(CPF_CNPJ,ID_ORGAO)"
                    + where_aditivo;

            rs = transacao.createEddyStatement().executeQuery(sql);
            while (rs.next()) {

                if (cancelado) {
                    break;
                }

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                // Aditivo rows reuse the ID_CONVENIO of their convênio, so the entry id and the
                // history text match the parent convênio.
                lancto.id_lancto = rs.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DT_VIGENCIA_INICIAL"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONVENIO - "
                        + Util.mascarar("####/####-########", rs.getString(1));

                lancto.id_exercicio_ficha = lancto.id_exercicio;

                lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lancto.id_convenio = rs.getString("ID_CONVENIO");

                lancto.valor = rs.getDouble("VALOR");

                // Types 1-3 map to ACC, 4-6 to ASC, 9 to OCC and 91 to OCR. Any other value leaves
                // evento and tipo_evento as they were created.
                switch (rs.getInt("TIPO_CONVENIO")) {
                    case 1:
                    case 2:
                    case 3:
                        lancto.evento = "ACC";
                        lancto.tipo_evento = "ACC";
                        break;
                    case 4:
                    case 5:
                    case 6:
                        lancto.evento = "ASC";
                        lancto.tipo_evento = "ASC";
                        break;
                    case 9:
                        lancto.evento = "OCC";
                        lancto.tipo_evento = "OCC";
                        break;
                    case 91:
                        lancto.evento = "OCR";
                        lancto.tipo_evento = "OCR";
                        break;
                }

                try {

                    Contabilizacao2014.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());

                    // Progress advances only when the posting succeeds. A failed row leaves the
                    // bar short of its maximum.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    // A failure on one row is recorded in erros and the loop goes on with the next
                    // row. Only the outer catch stops the whole run.
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }

            }
            rs.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            // Query failures outside the per-row try are rethrown unchecked, so the caller's
            // transaction sees the error.
            throw new RuntimeException(e);
        }
    }

    /**
     * Verifica se há balancete SYRIRIA armazenado no mês, avisando o usuário
     * quando não estiver em modo silencioso.
     *
     * @param c
     * @param mes
     * @return true se houver balancete armazenado e o modo não for silencioso
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        try {

            String sql = "select count(*) from CONTABIL_TRIBUNAL_ARQUIVO"
                    + " where MES_REFERENCIA = " + mes
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + id_exercicio
                    + " and ARMAZENADO = 'S'"
                    + " and DESCRICAO in ("
                    + "'SYRIRIA - CONTA CONTABIL ISOL',"
                    + " 'SYRIRIA - CONTA CONTABIL CONJ',"
                    + " 'SYRIRIA - CONTA CORRENTE ISOL',"
                    + " 'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            try {
                // A count of zero means no SYRIRIA balancete is stored for this month, organ and
                // year, so there is nothing to block.
                if (rs.getInt(1) == 0) {
                    return false;
                }
                // In silent mode the stored balancete is ignored and the method reports false, so
                // batch runs proceed without asking.
                if (silencioso) {
                    return false;
                }
                // A headless server cannot show the alert. The exception is swallowed so the
                // method still returns true there.
                try {
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                } catch (HeadlessException e) {
                    // Ignorado quando rodando servidor HEADLESS
                }
                return true;
            } finally {
                // The statement is closed in finally, so it is closed on every return path,
                // including the early returns.
                rs.getStatement().close();
            }

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     *
     * Método para recontabilizar Créditos
     *
     * @param transacao
     * @param where filtro dos créditos
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarCRE(EddyConnection transacao, String where,
            String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {

            // The count uses the same decreto join as the main query but not the ficha join.
            // Credits without a matching ficha are counted yet never read.
            String sql = "SELECT COUNT(*) FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND A.ID_LEI = E.ID_LEI AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + where;
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            rs.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(rs.getInt(1));
            }
            rs.getStatement().close();

            sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + where;
            rs = transacao.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                if (cancelado) {
                    break;
                }

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.tipo_evento = "CRE";
                lancto.evento = lancto.tipo_evento;
                lancto.valor = rs.getDouble("VALOR");
                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                // The resource is the first two characters of the application padded with six
                // zeros. For example, "0110000" becomes "01000000". ID_APLICACAO must have at
                // least two characters.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;

                try {
                    Contabilizacao2014.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // Without exibirErro the failure is neither printed nor logged. Only the erros
                    // flag records it.
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(),
                                "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }

                // Unlike the other loops, progress here advances for failed rows too.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Método para recontabilizar Previsão de transferência financeira do mês
     *
     * @param transacao
     * @param id_orgao
     * @param id_exercicio
     * @param mes
     * @param inicial
     */
    private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {

        // This base filter drives the progress count. The query below narrows it by especie and
        // month, so the maximum can exceed the rows processed.
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

        try {

            String sql = "select count(*) from CONTABIL_PREVISAO_TRANSFERE P " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            qry.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            if (!inicial) {

                where_ = where_ + " and p.ESPECIE in ('A','E') and P.MES = " + mes;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n"
                        + where_;

            } else {

                // The initial branch rebuilds the filter from scratch rather than appending to it.
                // It keeps only especie 'I' rows for the whole year.
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio;

                sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA FROM CONTABIL_PREVISAO_TRANSFERE p\n"
                        + where_;
            }
            System.out.println(sql);
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next()) {

                if (cancelado) {
                    break;
                }

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                // A null especie is treated as initial ('I').
                char tipo = qry.getString(1) == null ? 'I' : qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // The month is not zero-padded. For example, month 3 gives "01/3/2014".
                    lancto.data = "01/" + qry.getInt(3) + "/" + id_exercicio;
                }
                // getInt returns 0 for a null MES_REFERENCIA, so a null reference month also falls
                // back to MES.
                if (qry.getInt("MES_REFERENCIA") == 0) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + qry.getInt("MES") + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + qry.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                }


                // PTC and PTR rows are split by especie: A gives PCA or PRA, and E gives PCE or
                // PRE. Any other combination uses TIPO_TRANSFERE itself as the event.
                if (qry.getString(4).equals("PTC") && tipo == 'A') {
                    lancto.tipo_evento = "PCA";
                    lancto.evento = "PCA";
                } else if (qry.getString(4).equals("PTC") && tipo == 'E') {
                    lancto.tipo_evento = "PCE";
                    lancto.evento = "PCE";
                } else if (qry.getString(4).equals("PTR") && tipo == 'A') {
                    lancto.tipo_evento = "PRA";
                    lancto.evento = "PRA";
                } else if (qry.getString(4).equals("PTR") && tipo == 'E') {
                    lancto.tipo_evento = "PRE";
                    lancto.evento = "PRE";
                } else {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                }

                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.previsao_especie = qry.getString(1).trim();

                try {

                    // The especie is passed twice: once as tipo, which defaults to 'I' on null,
                    // and once as the raw first character.
                    Contabilizacao2014.processarTransferencia2013(transacao, lancto, tipo, 0.00, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Previsão de transferência financeira", e.getMessage()
                                , "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Método para recontabilizar Previsão de Fixação da despesa
     *
     * @param transacao
     * @param id_orgao
     * @param id_exercicio
     * @param mes
     * @param inicial
     */
    private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {

        // The count covers every nonzero prevision of the organ and year. The query below keeps
        // only the current month's A/E rows, or the initial rows.
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

        try {

            String sql = "select count(*) from CONTABIL_PREVISAO_DESPESA P " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            qry.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            if (!inicial) {
                where_ = where_ + " and p.ESPECIE in ('A','E') and p.MES = " + mes;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n"
                        + "\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;
            } else {
                // The initial branch replaces the filter with especie 'I' over the whole year,
                // with no month restriction.
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n"
                        + "\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;
            }
            System.out.println(sql);
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next()) {

                if (cancelado) {
                    break;
                }

                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                // DATA is read in both modes but used only outside the initial load. The initial
                // load dates every entry on January 1.
                Date dt = qry.getDate("DATA");
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    lancto.data = Util.parseSqlToBrDate(dt);
                }

                if (inicial) {
                    // The month is zero-padded here. For example, MES 3 gives "01/03/2014", the
                    // month the prevision applies to.
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }

                // Initial previsions post FOD, the fixation. A and E previsions post PAD.
                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = lancto.tipo_evento;

                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                // Both years come from the ficha through the LEFT JOIN. A prevision without a
                // matching ficha gets 0 from getInt.
                lancto.id_exercicio_ficha = qry.getInt(9);
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();

                try {

                    // The method parameter id_exercicio is still passed here, separately from the
                    // ficha year stored in lancto.
                    Contabilizacao2014.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0.00, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Fixação da despesa", e.getMessage()
                                , "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
