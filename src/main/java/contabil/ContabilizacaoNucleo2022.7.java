package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
import java.sql.ResultSet;

/**
 * Recontabilizacao of convenio entries (assinatura, aditivos, reajustes and estornos) and
 * their posting to the accounting routine.
 */
public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {

    private final boolean exibirErro;
    private final boolean cancelado;
    private boolean erros;
    private final ProgressoInterface progressoInterface;

    /**
     * Builds one query over four sources, signatures, aditivos, reajustes and estornos, and posts
     * each row through escrituracaoCON. The where arguments are raw SQL fragments without the
     * keyword; each must be non-empty and valid for its own branch's aliases, because "where" is
     * prepended here.
     */
    private void recontabilizarCOA(final EddyConnection transacao,String where , String where_aditivo
            ,String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {

        where = "\nwhere  " + where;
        // The aditivo branch aliases the aditivo as a and the convenio as c, so its filter must
        // use those aliases and not the C/CC aliases of the other branches.
        where_aditivo = "\nwhere " + where_aditivo;
        // In the estorno and reajuste branches C is the movement row and CC is the convenio, the
        // reverse of the first branch, so filters on convenio columns must use CC here.
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;

        try {
            // The four SELECTs are joined by UNION ALL and must keep the same column count and
            // order. Columns are read by the names of the first branch, so the aditivo date, value
            // and cod_finalidade arrive as DT_VIGENCIA_INICIAL, VALOR and FinalidadeAdit. The
            // signature value is VALOR minus valor_contra, and estornos come out negated, for
            // example a VALOR of 500 yields -500.
            String sql = "SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n" +
                    "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao , 'N' as EXERCICIO_ANTERIOR\n" +
                    "FROM CONTABIL_CONVENIO C\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" +
                    where +
                    " and c.id_convenio not in ('0021 018') \n" +

                    "union all\n" +
                    "select a.ID_CONVENIO, coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) as DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n" +
                    "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n" +
                    "c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM, a.cod_finalidade, null as tipo_estorno, null as dt_contabilizacao , 'N' as EXERCICIO_ANTERIOR\n" +
                    "from CONTABIL_CONVENIO_ADIT a\n" +
                    "left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" +
                    where_aditivo +

                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, c.dt_contabilizacao, 'N' as EXERCICIO_ANTERIOR\n" +
                    "FROM CONTABIL_CONVENIO_REAJUSTE C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" +
                    where_reajuste_conv +

                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, c.tipo_estorno, c.dt_contabilizacao, C.EXERCICIO_ANTERIOR\n" +
                    "FROM CONTABIL_CONVENIO_ESTORNO C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" +
                    where_estorno_conv;

            // The query is run once and the row count is read up front so the progress maximum can
            // be set before the loop begins.
            final EddyStatement eddyStatement = transacao.createEddyStatement(true);
            final ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked only between rows. Once set, the remaining rows are not
            // posted, and any row already posted stays in the transaction.
            while (qry.next() && !cancelado) {

                final Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                System.out.println(lancto.id_lancto);
                // Only the reajuste and estorno branches fill dt_contabilizacao. Signatures and
                // aditivos fall back to the first-branch date column, which already holds
                // coalesce(dt_contabilidade, start or aditamento date).
                if (qry.getDate("dt_contabilizacao") != null && !"".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                }
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Column 1 is ID_CONVENIO in every branch, so every row, even an aditivo or
                // estorno, gets the signature text masked with the convenio number.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");

                // getInt returns 0 for a SQL null, so only aditivo rows with a positive
                // cod_finalidade reach this branch. Finalidade 1 is forced positive, for example a
                // value of -300 becomes 300, so the posted amount does not depend on the sign
                // stored on the aditivo.
                if (qry.getInt("FinalidadeAdit") > 0) {
                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor *= -1;
                    }
                }

                // The event code is chosen from TIPO_CONVENIO. In every case finalidade 1 takes
                // the first branch, then tipo_estorno 2 flips the sign again, and otherwise the
                // type's default event applies. A type with no case here leaves evento unset but
                // is still posted below.
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case 1: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            // Because the estorno branch already negated VALOR, a tipo_estorno of
                            // 2 flips it back, so for example a stored 500 is posted as 500 under
                            // the estorno event.
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "AAC";
                                lancto.tipo_evento = "AAC";
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "SAC";
                                lancto.tipo_evento = "SAC";
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "CAC";
                                lancto.tipo_evento = "CAC";
                            }
                        }
                        break;
                    }
                    case 4: {
                        // Types 4, 5, 6 and 91 need ORIGEM to choose between the "U" event and the
                        // other one. When ORIGEM is null only a critical log item is written, and
                        // the row still falls through to posting with no event.
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0
                                    && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor *= -1;
                                    lancto.evento = "ESV";
                                    lancto.tipo_evento = "ESV";
                                } else {
                                    // ORIGEM is compared exactly with "U"; any other non-null
                                    // value, including lowercase, takes the second event.
                                    if (qry.getString("ORIGEM").equals("U")) {
                                        lancto.evento = "AAU";
                                        lancto.tipo_evento = "AAU";
                                    } else {
                                        lancto.evento = "ARE";
                                        lancto.tipo_evento = "ARE";
                                    }
                                }
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    }

                    case 5: {
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0
                                    && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor *= -1;
                                    lancto.evento = "ESV";
                                    lancto.tipo_evento = "ESV";
                                } else {
                                    if (qry.getString("ORIGEM").equals("U")) {
                                        lancto.evento = "SRU";
                                        lancto.tipo_evento = "SRU";
                                    } else {
                                        lancto.evento = "AAE";
                                        lancto.tipo_evento = "AAE";
                                    }
                                }
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    }
                    case 6: {
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0
                                    && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor *= -1;
                                    lancto.evento = "ESV";
                                    lancto.tipo_evento = "ESV";
                                } else {
                                    if (qry.getString("ORIGEM").equals("U")) {
                                        lancto.evento = "CAU";
                                        lancto.tipo_evento = "CAU";
                                    } else {
                                        lancto.evento = "SRE";
                                        lancto.tipo_evento = "SRE";
                                    }
                                }
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    }
                    case 7: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STC";
                            lancto.tipo_evento = "STC";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ETC";
                                lancto.tipo_evento = "ETC";
                            } else {
                                lancto.evento = "ACT";
                                lancto.tipo_evento = "ACT";
                            }
                        }
                        break;
                    }
                    case 8: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STF";
                            lancto.tipo_evento = "STF";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ETF";
                                lancto.tipo_evento = "ETF";
                            } else {
                                // Only type 8 looks at EXERCICIO_ANTERIOR. The literal 'N' in the
                                // signature, aditivo and reajuste branches means only estorno rows
                                // can carry "S" here.
                                if ("S".equals(qry.getString("EXERCICIO_ANTERIOR"))) {
                                    lancto.evento = "ATF";
                                    lancto.tipo_evento = "ATF";
                                } else {
                                    lancto.evento = "AFA";
                                    lancto.tipo_evento = "AFA";
                                }
                            }
                        }
                        break;
                    }
                    case 9: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCC";
                            lancto.tipo_evento = "SCC";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ECV";
                                lancto.tipo_evento = "ECV";
                            } else {
                                lancto.evento = "OCC";
                                lancto.tipo_evento = "OCC";
                            }
                        }
                        break;
                    }
                    case 10: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCX";
                            lancto.tipo_evento = "SCX";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "EAC";
                                lancto.tipo_evento = "EAC";
                            } else {
                                lancto.evento = "ACO";
                                lancto.tipo_evento = "ACO";
                            }
                        }
                        break;
                    }
                    case 11: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCG";
                            lancto.tipo_evento = "SCG";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ECG";
                                lancto.tipo_evento = "ECG";
                            } else {
                                lancto.evento = "ACG";
                                lancto.tipo_evento = "ACG";
                            }
                        }
                        break;
                    }
                    case 91: {
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0
                                    && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SCR";
                                lancto.tipo_evento = "SCR";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor *= -1;
                                    lancto.evento = "EVR";
                                    lancto.tipo_evento = "EVR";
                                } else {
                                    if (qry.getString("ORIGEM").equals("U")) {
                                        lancto.evento = "OCR";
                                        lancto.tipo_evento = "OCR";
                                    } else {
                                        lancto.evento = "ACE";
                                        lancto.tipo_evento = "ACE";
                                    }
                                }
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    }
                    case 94: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "SAC";
                                lancto.tipo_evento = "SAC";
                            }
                        }
                        break;
                    }
                }

                // A failure posting one row is caught per row. The row is skipped, erros is set,
                // and the loop goes on, so the rows before and after it are still posted in the
                // same transaction.
                try {
                    Contabilizacao2022.escrituracaoCON(transacao, lancto, false,Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        // Progress advances only after a successful posting, so the bar stays
                        // short of the maximum by the number of failed rows.
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The log entry depends on exibirErro, but erros is set either way so that
                    // callers can still detect the failure.
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                    continue;
                }

            }
            // The statement is closed only on the normal path. If the query or the loop throws,
            // control goes to the outer catch without this close.
            qry.getStatement().close();
        } catch (Exception e) {
            // Failures outside the per-row handler, such as the query itself or reading a column,
            // end the whole run and are rethrown unchecked with the original cause.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
