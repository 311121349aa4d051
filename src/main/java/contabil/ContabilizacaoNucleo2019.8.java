package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;
import comum.Contabilizacao2019;
import java.sql.ResultSet;

/**
 * Re-posts convênio (agreement) signatures, amendments, readjustments and reversals as accounting
 * entries. Errors while posting a single entry set erros and are skipped, so the run continues.
 */
public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Every where argument must be a bare condition with no WHERE keyword, because the keyword is
     * prepended here. Each one filters its own branch of the union, so all four must apply the
     * same organ/year scope or the branches will disagree.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo,
            String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;

        try {
            // The four union branches must keep the same column count and order. Amendments fill
            // FinalidadeAdit. Reversals fill tipo_estorno and negate VALOR, so a stored 100.00 is
            // read as -100.00. The base agreement posts VALOR minus valor_contra, for example 500
            // - 200 = 300. The year column is taken from the raw event date, not from the
            // coalesced posting date.
            String sql = "SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n"
                    + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao\n"
                    + "FROM CONTABIL_CONVENIO C\n"
                    + "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO"
                    + where
                    + " and c.id_convenio not in ('0021 018') \n"
                    + "union all\n"
                    + "select a.ID_CONVENIO, coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) as DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n"
                    + "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n"
                    + "c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM, a.cod_finalidade, null as tipo_estorno, null as dt_contabilizacao\n"
                    + "from CONTABIL_CONVENIO_ADIT a\n"
                    + "left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO"
                    + where_aditivo
                    + "\nunion all\n"
                    + "SELECT C.ID_CONVENIO, C.DATA, C.VALOR,\n"
                    + "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, c.dt_contabilizacao\n"
                    + "FROM CONTABIL_CONVENIO_REAJUSTE C\n"
                    + "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao"
                    + where_reajuste_conv
                    + "\nunion all\n"
                    + "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1,\n"
                    + "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, c.tipo_estorno, c.dt_contabilizacao\n"
                    + "FROM CONTABIL_CONVENIO_ESTORNO C\n"
                    + "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" + where_estorno_conv;
            // The statement is created with true, and the record count below relies on the result
            // set allowing that, presumably because it can be scrolled.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // The cancelado flag is checked only between rows. A row that is already being posted
            // always finishes.
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                System.out.println(lancto.id_lancto);
                // A reversal or readjustment that has its own posting date takes precedence. The
                // first two branches always return null there, so their coalesced date is used
                // instead.
                if (qry.getDate("dt_contabilizacao") != null && !"".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                }

                // The organ and fiscal year come from the caller, not from the row. An event dated
                // in another year is still posted to id_exercicio.
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;

                // Column 1 is ID_CONVENIO. It is read here as a string for the mask but read as an
                // int for id_lancto, so the id must be numeric.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");

                lancto.valor = qry.getDouble("VALOR");
                // getInt returns 0 for SQL null, so branches other than amendments never set
                // finalidadeAdit.
                if (qry.getInt("FinalidadeAdit") > 0) {
                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    // An amendment with purpose 1 is forced positive. The evento chosen below then
                    // carries the reducing meaning, so the amount itself is not negative.
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor = (lancto.valor * -1);
                    }
                }

                // evento contabil conforme o tipo do convenio
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case 1:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "AAC";
                            lancto.tipo_evento = "AAC";
                        }
                        break;
                    case 2:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "SAC";
                            lancto.tipo_evento = "SAC";
                        }
                        break;
                    case 3:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                            // Only some types (3, 4, 5, 6, 9, 91) prefix the history text for a
                            // reduction. Types 1, 2, 7, 8, 10 and 11 keep the plain text.
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "CAC";
                            lancto.tipo_evento = "CAC";
                        }
                        break;
                    // Types 4, 5, 6 and 91 need ORIGEM to tell "U" apart from any other origin.
                    // When ORIGEM is null, only a critical log entry is written. No evento is set,
                    // yet the entry is still sent to escrituracaoCON below.
                    case 4:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "AAU";
                                lancto.tipo_evento = "AAU";
                            } else {
                                lancto.evento = "ARE";
                                lancto.tipo_evento = "ARE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }

                        break;

                    case 5:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "SRU";
                                lancto.tipo_evento = "SRU";
                            } else {
                                lancto.evento = "AAE";
                                lancto.tipo_evento = "AAE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;

                    case 6:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "CAU";
                                lancto.tipo_evento = "CAU";
                            } else {
                                lancto.evento = "SRE";
                                lancto.tipo_evento = "SRE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;

                    case 7:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STC";
                            lancto.tipo_evento = "STC";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ETC";
                            lancto.tipo_evento = "ETC";
                        } else {
                            lancto.evento = "ACT";
                            lancto.tipo_evento = "ACT";
                        }
                        break;

                    case 8:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STF";
                            lancto.tipo_evento = "STF";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ETF";
                            lancto.tipo_evento = "ETF";
                        } else {
                            lancto.evento = "ATF";
                            lancto.tipo_evento = "ATF";
                        }
                        break;

                    case 9:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCC";
                            lancto.tipo_evento = "SCC";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ECV";
                            lancto.tipo_evento = "ECV";
                        } else {
                            lancto.evento = "OCC";
                            lancto.tipo_evento = "OCC";
                        }
                        break;

                    case 10:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCX";
                            lancto.tipo_evento = "SCX";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "EAC";
                            lancto.tipo_evento = "EAC";
                        } else {
                            lancto.evento = "ACO";
                            lancto.tipo_evento = "ACO";
                        }
                        break;

                    case 11:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCG";
                            lancto.tipo_evento = "SCG";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ECG";
                            lancto.tipo_evento = "ECG";
                        } else {
                            lancto.evento = "ACG";
                            lancto.tipo_evento = "ACG";
                        }
                        break;

                    case 91:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SCR";
                                lancto.tipo_evento = "SCR";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "EVR";
                                lancto.tipo_evento = "EVR";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "OCR";
                                lancto.tipo_evento = "OCR";
                            } else {
                                lancto.evento = "ACE";
                                lancto.tipo_evento = "ACE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    // An unknown type leaves evento unset, but the entry is still passed to
                    // escrituracaoCON, whose handling of that case decides the outcome.
                    default:
                        break;
                }

                try {
                    // All entries share the caller's transaction, so committing or rolling back is
                    // the caller's job. One entry that fails does not undo the ones already
                    // posted.
                    Contabilizacao2019.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        // Progress advances only on a successful post. After any failure the bar
                        // stops short of the maximum.
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure is recorded in the log only when exibirErro is set. erros is
                    // always flagged.
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(),
                                TipoItemLog.Critico);
                    }
                    erros = true;
                    continue;
                }

            }
            // The statement is closed only on the normal path. After an exception it stays open.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure of the query itself, or of reading a row, stops the whole run. It is
            // wrapped unchecked and escapes to the caller.
            throw new RuntimeException(e);
        }

    }

}
