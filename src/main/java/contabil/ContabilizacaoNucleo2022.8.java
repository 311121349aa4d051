package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;

import java.awt.HeadlessException;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {
    /**
     * The exercise and órgão fixed for this instance are the ones used by the balance-file check.
     * The re-posting methods take their own copies as parameters.
     */
    private final int id_exercicio;
    private final String id_orgao;
    private final boolean exibirErro;
    private final boolean cancelado;
    private final boolean silencioso;
    /**
     * This flag is set when any single entry fails to post, so a run can finish while still
     * reporting errors.
     */
    private boolean erros;
    private final ProgressoInterface progressoInterface;

    /**
     * This method re-posts convenio status entries that match the given filter. The caller's
     * filter is prefixed with "where" and appended as-is, so it must be a valid condition over the
     * aliases s, c, F, cp, p, ee and ff.
     */
    private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "\nwhere " + where;
        String sql = "";
        try {
            sql = "SELECT C.ID_CONVENIO, s.data as data , cp.vl_prestacao as valor,\n" +
                "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO," +
                "\nF.ID_FORNECEDOR, C.ORIGEM, s.tipo, s.id_convenio_status, s.dt_orgao, p.data as dt_pagto, COALESCE(P.ID_RECURSO, ff.ID_APLICACAO) AS ID_APLICACAO" +
                "\nFROM contabil_convenio_status s" +
                "\ninner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao" +
                "\nLEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao" +
                "\ninner join contabil_convenio_prest cp on cp.id_convenio = s.id_convenio and cp.id_orgao = s.id_orgao" +
                " and cp.dt_prest = s.dt_prestacao" +
                "\ninner join contabil_pagamento p on p.id_pagto = cp.id_pagto " +
                "\ninner join contabil_empenho ee on ee.id_regempenho = p.id_regempenho " +
                "\ninner join contabil_ficha_despesa ff on ff.id_ficha = ee.id_ficha and ff.id_orgao = ee.id_orgao"+
                " and ff.id_exercicio = ee.id_exercicio"
                + where;
            // The result set is opened with the flag set to true, which allows
            // getQuantidadeRegistros to size the progress bar before iterating.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // The loop also stops once the run is cancelled, so rows read after cancellation are
            // never posted. Rows already posted in this transaction are kept.
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("id_convenio_status");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
                lancto.dt_previsao = qry.getDate("dt_orgao");
                lancto.dt_previsao2 = qry.getDate("dt_pagto");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The ficha year is always the exercise being re-posted, not the year selected as
                // ID_EXERCICIO in the query.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.historico = "STATUS DE CONVENIO - " +
                    Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                // The recurso code is the first two characters of the aplicação code padded with
                // six zeros. For example, aplicação "01110000" gives recurso "01000000". When the
                // query yields no aplicação, recurso stays null as well.
                lancto.id_recurso = lancto.id_aplicacao != null ?
                    (lancto.id_aplicacao.substring(0, 2) + "000000") : null;
                // The status TIPO chooses the event family and TIPO_CONVENIO refines it. A pairing
                // that no case matches leaves evento and tipo_evento unset, and the row is still
                // passed to escrituracaoSCO.
                switch (qry.getInt("TIPO")) {
                    case 0:
                        // For TIPO 0, the convenio type maps almost one to one onto a three-letter
                        // event. Types 4, 5, 6 and 91 split further on ORIGEM, where "U" selects
                        // the U-variant and any other origin selects the E-variant.
                        switch (qry.getInt("TIPO_CONVENIO")) {
                            case 1:
                                lancto.evento = "AMC";
                                lancto.tipo_evento = "AMC";
                                break;
                            case 2:
                                lancto.evento = "SMC";
                                lancto.tipo_evento = "SMC";
                                break;
                            case 3:
                                lancto.evento = "CMC";
                                lancto.tipo_evento = "CMC";
                                break;
                            case 4:
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "AUR";
                                    lancto.tipo_evento = "AUR";
                                } else {
                                    lancto.evento = "AER";
                                    lancto.tipo_evento = "AER";
                                }
                                break;
                            case 5:
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "SUR";
                                    lancto.tipo_evento = "SUR";
                                } else {
                                    lancto.evento = "SER";
                                    lancto.tipo_evento = "SER";
                                }
                                break;
                            case 6:
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "CUR";
                                    lancto.tipo_evento = "CUR";
                                } else {
                                    lancto.evento = "CER";
                                    lancto.tipo_evento = "CER";
                                }
                                break;
                            case 7:
                                lancto.evento = "TAC";
                                lancto.tipo_evento = "TAC";
                                break;
                            case 8:
                                lancto.evento = "TFA";
                                lancto.tipo_evento = "TFA";
                                break;
                            case 9:
                                lancto.evento = "OMC";
                                lancto.tipo_evento = "OMC";
                                break;
                            case 10:
                                lancto.evento = "CAT";
                                lancto.tipo_evento = "CAT";
                                break;
                            case 11:
                                lancto.evento = "CAG";
                                lancto.tipo_evento = "CAG";
                                break;
                            // The inner break exits the switch as soon as the "U" origin is
                            // handled. Any other origin falls through to the OER assignment.
                            case 91:
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "OUR";
                                    lancto.tipo_evento = "OUR";
                                    break;
                                }
                                lancto.evento = "OER";
                                lancto.tipo_evento = "OER";
                                break;
                            // Type 94 posts the same event as type 2.
                            case 94:
                                lancto.evento="SMC";
                                lancto.tipo_evento = "SMC";
                                break;
                        }
                        break;
                    case 1:
                        // TIPO_CONVENIO 9 is checked before the 1/2/3/94 group so that it gets its
                        // own event, CCI.
                        if (qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                            break;
                        }
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3
                        || qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "SCI";
                            lancto.tipo_evento = "SCI";
                        } else {
                            // Here evento and tipo_evento differ: the event is CRI, but the type
                            // is OER. In every other branch the two are equal.
                            lancto.evento = "CRI";
                            lancto.tipo_evento = "OER";
                        }
                        break;
                    case 2:
                        // For TIPO 2 through 8, types 1, 2, 3, 9 and 94 take the "CC…"/"CEE"
                        // event. Every other convenio type takes the matching "CR…" event.
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";
                        } else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";
                        }
                        break;
                    case 3:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";
                        } else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";
                        }
                        break;
                    case 4:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";
                        } else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";
                        }
                        break;
                    case 5:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCC";
                            lancto.tipo_evento = "CCC";
                        } else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";
                        }
                        break;
                    case 6:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";
                        } else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";
                        }
                        break;
                    case 7:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";
                        } else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";
                        }
                        break;
                    case 8:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";
                        } else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";
                        }
                        break;
                }
                // A failure on one row is recorded without aborting the loop, so the remaining
                // rows are still posted. The progress counter advances only when posting succeeds.
                try {
                    Contabilizacao2022.escrituracaoSCO(transacao,
                        lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        // The log entry is written only when exibirErro is set. The erros flag is
                        // raised either way, so callers can detect failure in silent runs.
                        addLogItem("Assinatura de Convênio", "",
                            e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            // The statement is closed only on the normal path. An exception in the query or loop
            // is rethrown unchecked without reaching this line.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    /**
     * This method reports whether any of the four SYRIRIA ledger files are already stored for the
     * month. A true result means the month holds archived balance data.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        String sql = null;
        try {
            sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " +
                mes + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and " +
                "ID_EXERCICIO = " + id_exercicio + " and ARMAZENADO = 'S' " +
                "and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL'," +
                " 'SYRIRIA - CONTA CONTABIL CONJ'," +
                " 'SYRIRIA - CONTA CORRENTE ISOL', " +
                "'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // count(1) always returns exactly one row, so next() is not checked.
            rs.next();
            try {
                if (rs.getInt(1) == 0) {
                    return false;
                }
                // In silent mode a stored file is treated as absent, so processing is not blocked
                // and no alert is shown.
                if (silencioso) {
                    return false;
                }
                try {
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                } catch (HeadlessException ignored) { }
                return true;
            } finally {
                // This closes the statement on every return path of the inner block.
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * This method re-posts additional credits as CRE events. The filter is appended after a
     * "where" and may refer to the aliases A, E and FH.
     */
    private void recontabilizarCRE(EddyConnection transacao, String where,
                                   String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql =
                "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR" +
                    ", A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO, " +
                    "FH.DISPONIBILIDADE_ANTERIOR " +
                    "FROM CONTABIL_CREDITO A\n" +
                    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO " +
                    "AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO " +
                    "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND " +
                    "A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA " +
                    "AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.tipo_evento = "CRE";
                lancto.evento = "CRE";
                lancto.valor = rs.getDouble("VALOR");
                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                // The recurso code is the first two characters of the ficha's aplicação followed
                // by six zeros. For example, "02100000" becomes "02000000".
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
                // Any DISPONIBILIDADE_ANTERIOR value other than null or "N" counts as using
                // prior-year availability.
                lancto.disponibilidadeAnterior =
                    rs.getString("DISPONIBILIDADE_ANTERIOR") != null &&
                    !rs.getString("DISPONIBILIDADE_ANTERIOR").equals("N");
                try {
                    Contabilizacao2022.escriturarCredito(transacao,
                        lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto,
                            TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarIDB(EddyConnection transacao, String where,
                                   String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            //todo: A ser definido
            String sql = "" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This method re-posts the same credit rows as CRE but classifies each by the sign of its
     * value.
     */
    private void recontabilizarQDD(EddyConnection transacao, String where,
                                   String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql =
                "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR" +
                    ", A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n" +
                    "FROM CONTABIL_CREDITO A\n" +
                    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = " +
                    "E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO " +
                    "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND " +
                    "A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND " +
                    "FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.valor = rs.getDouble("VALOR");
                // Negative values post as QDD and zero or positive values post as QDA, so a zero
                // amount is treated as QDA.
                if (lancto.valor < 0d) {
                    lancto.tipo_evento = "QDD";
                    lancto.evento = "QDD";
                } else {
                    lancto.tipo_evento = "QDA";
                    lancto.evento = "QDA";
                }
                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
                try {
                    Contabilizacao2022.escriturarCredito(transacao,
                        lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // The stack trace and log entry appear only when exibirErro is set. The erros
                    // flag is raised regardless.
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto,
                            TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
