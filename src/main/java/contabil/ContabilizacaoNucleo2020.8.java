package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import java.sql.ResultSet;

/**
 * Recontabilizes convenio signature entries (COA) for one orgao and exercise, escriturating one
 * entry per row; errors per row set the erros flag and processing continues.
 */
public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;

    private ProgressoInterface progressoInterface;

    /**
     * Each where argument is the bare condition text without the keyword; the method prepends
     * "where" to each, so passing a string that already starts with "where" yields invalid SQL.
     * The first condition must be the last clause before the appended "and", so it cannot end with
     * ORDER BY or GROUP BY.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo, String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {

        where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;

        try {
            // Four branches are unioned with matching column order: convenio, aditivos, reajustes
            // and estornos. Estorno values are negated here, so an estorno of 100 arrives as -100.
            // FinalidadeAdit is only non-null in the aditivo branch, tipo_estorno only in the
            // estorno branch, and dt_contabilizacao only in reajuste and estorno.
            String sql = "" +
                    "SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n" +
                    "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao\n" +
                    "FROM CONTABIL_CONVENIO C\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" +
                    where +
                    " and c.id_convenio not in ('0021 018') \n" +
                    "union all\n" +
                    "select a.ID_CONVENIO, coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) as DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n" +
                    "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n" +
                    "c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM, a.cod_finalidade, null as tipo_estorno, null as dt_contabilizacao\n" +
                    "from CONTABIL_CONVENIO_ADIT a\n" +
                    "left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" +
                    where_aditivo +
                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, c.dt_contabilizacao\n" +
                    "FROM CONTABIL_CONVENIO_REAJUSTE C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" +
                    where_reajuste_conv +
                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, c.tipo_estorno, c.dt_contabilizacao\n" +
                    "FROM CONTABIL_CONVENIO_ESTORNO C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" +
                    where_estorno_conv;
            // The row count is read before iterating so the progress bar maximum matches the
            // number of entries to escriturate.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked once per row; rows already escriturated in this transaction
            // stay written unless the caller rolls back.
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_CONVENIO");

                System.out.println(lancto.id_lancto);
                // The contabilization date wins when present; otherwise the second column is used,
                // which is the contract date in the first branch, the amendment date in the
                // aditivo branch and DATA in the other two, since a union takes its column names
                // from the first select.
                if (qry.getDate("dt_contabilizacao") != null && !"".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                }
                // Orgao and exercise come from the parameters, not from the extracted ID_EXERCICIO
                // column, so every entry is booked in the requested exercise.
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The historico masks the first column, the convenio id, with the pattern
                // ####/####-########.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // getInt returns 0 when the left join finds no supplier, so an entry without a
                // matched supplier carries 0.
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");

                // getInt returns 0 for SQL null, so only aditivo rows with a positive finality set
                // finalidadeAdit; other rows keep the field's default.
                if (qry.getInt("FinalidadeAdit") > 0) {
                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    // Finality 1 is always booked with a positive value, e.g. a transfer of -500
                    // becomes 500, because the SCA/SRA/STC style events carry the direction.
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor = lancto.valor * -1;
                    }
                }

                // Event choice per convenio type follows one pattern: finality 1 gives the
                // suppression event, tipo_estorno 2 gives the reversal event with the sign flipped
                // again, otherwise the type's assignment event. An estorno of 100 reaches the
                // reversal branch as -100 and is booked as 100. Types not listed leave evento
                // unset and the entry is still passed to escrituracaoCON.
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case 1:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            // Only estornos of type 2 turn positive again; estornos of any other
                            // type keep the negative value and use the normal assignment event.
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "AAC";
                                lancto.tipo_evento = "AAC";
                            }
                        }
                        break;

                    case 2:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "SAC";
                                lancto.tipo_evento = "SAC";
                            }
                        }
                        break;

                    case 3:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                            // Only some types prefix the history with "Supressão de"; types 1, 2,
                            // 7, 8, 10, 11 and 94 keep the plain history on suppression.
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "CAC";
                                lancto.tipo_evento = "CAC";
                            }
                        }
                        break;

                    case 4:
                        // Types 4, 5, 6 and 91 require ORIGEM. When it is null a critical log item
                        // is added but the loop still escriturates the entry with no event set.
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor = lancto.valor * -1;
                                    lancto.evento = "ESV";
                                    lancto.tipo_evento = "ESV";
                                } else {
                                    // Any ORIGEM other than "U", including an empty string, falls
                                    // into the second event.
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

                    case 5:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor = lancto.valor * -1;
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

                    case 6:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor = lancto.valor * -1;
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

                    case 7:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STC";
                            lancto.tipo_evento = "STC";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ETC";
                                lancto.tipo_evento = "ETC";
                            } else {
                                lancto.evento = "ACT";
                                lancto.tipo_evento = "ACT";
                            }
                        }
                        break;

                    case 8:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STF";
                            lancto.tipo_evento = "STF";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ETF";
                                lancto.tipo_evento = "ETF";
                            } else {
                                lancto.evento = "ATF";
                                lancto.tipo_evento = "ATF";
                            }
                        }
                        break;

                    case 9:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCC";
                            lancto.tipo_evento = "SCC";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ECV";
                                lancto.tipo_evento = "ECV";
                            } else {
                                lancto.evento = "OCC";
                                lancto.tipo_evento = "OCC";
                            }
                        }
                        break;

                    case 10:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCX";
                            lancto.tipo_evento = "SCX";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "EAC";
                                lancto.tipo_evento = "EAC";
                            } else {
                                lancto.evento = "ACO";
                                lancto.tipo_evento = "ACO";
                            }
                        }
                        break;

                    case 11:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCG";
                            lancto.tipo_evento = "SCG";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ECG";
                                lancto.tipo_evento = "ECG";
                            } else {
                                lancto.evento = "ACG";
                                lancto.tipo_evento = "ACG";
                            }
                        }
                        break;

                    case 91:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SCR";
                                lancto.tipo_evento = "SCR";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor = lancto.valor * -1;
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
                    case 94:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "SAC";
                                lancto.tipo_evento = "SAC";
                            }
                        }
                        break;
                }

                try {
                    // Each entry is escriturated inside the caller's transaction; failures are
                    // caught per row so one bad convenio does not stop the rest.
                    Contabilizacao2020.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());

                    // Progress advances only on success, so after failures the bar ends below its
                    // maximum.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The log item is written only when exibirErro is set, but erros is always set
                    // so the caller can detect partial failure.
                    if(exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            // The statement is closed only on the normal path; an exception before this line
            // leaves it open.
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
