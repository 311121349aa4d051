package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;

import java.awt.HeadlessException;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo,
                                   String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;
        try {
            // Convenios, aditivos, reajustes e estornos (estes com valor negativo) em uma unica consulta
            String sql =
                    "SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n" +
                            "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                            "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao\n" +
                            "FROM CONTABIL_CONVENIO C\n" +
                            "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" +
                            where + " and c.id_convenio not in ('0021 018') \n" +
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

            // The record count read below sizes the progress bar before iteration starts.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // The loop checks cancelado before every row, so cancelling stops after the current
            // row is written. Rows already escriturated in the transaction are kept.
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                System.out.println(lancto.id_lancto);
                // Only a non-null dt_contabilizacao overrides the first date column. Convenio and
                // aditivo rows always fall to the else-less branch, because the query returns null
                // for them.
                if (qry.getDate("dt_contabilizacao") == null || "".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                }
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Column 1 is ID_CONVENIO. The mask formats it for the history text only;
                // id_convenio keeps the raw string.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");
                // getInt returns 0 for SQL null, so only aditivo rows with a positive finalidade
                // enter here. Convenio, reajuste and estorno rows keep finalidadeAdit at its
                // default.
                if (qry.getInt("FinalidadeAdit") > 0) {


                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    // For finalidade 1 the value is forced positive. For example, VL_TRANSF -500
                    // becomes 500 before the suppression events below are chosen.
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor = lancto.valor * -1;
                    }

                }


                // TIPO_CONVENIO values not listed here leave evento and tipo_evento unset, yet the
                // row is still passed to escrituracaoCON.
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case 1:
                        // The finalidade 1 check comes first, so an aditivo with finalidade 1
                        // never reaches the estorno test, whatever its tipo_estorno.
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            // Estorno rows arrive already negated by the query. tipo_estorno 2
                            // flips them back, so -300 becomes 300 under the reversal event. Other
                            // estornos stay negative under the normal signing event.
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
                            // Only this branch and the other suppression branches prefix the
                            // history; cases 1 and 2 keep the plain text.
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
                        // Types 4, 5, 6 and 91 depend on ORIGEM to pick the event. A null ORIGEM
                        // here is logged as critical, but the row still goes on to escrituracaoCON
                        // with no event set.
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
                                    // Any ORIGEM other than "U", including an empty string, takes
                                    // the else branch.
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;


                    // Type 9 does not consult ORIGEM, so a null ORIGEM is not logged here.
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;

                }

                // Failures are isolated per row. The error is logged only when exibirErro is set,
                // erros records that at least one row failed, and the loop continues. Progress
                // advances only on success.
                try {
                    Contabilizacao2018.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }

            }
            // The statement is closed here only when the loop ends normally. An exception jumps to
            // the outer catch instead.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Writes one status entry per row of contabil_convenio_status. Selection is restricted only by
     * the caller's bare condition, prefixed with "where" below.
     */
    private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;

        try {
            // The inner join drops status rows whose convenio is missing. The left join keeps rows
            // with no matching supplier, for which getInt gives ID_FORNECEDOR 0.
            String sql =
                    "SELECT C.ID_CONVENIO, s.data as data , s.VALOR,\n" +
                            "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                            "F.ID_FORNECEDOR, C.ORIGEM, s.tipo\n" +
                            "FROM contabil_convenio_status s\n" +
                            "inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n" +
                            "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                // Unlike the signing entries, the date always comes from the status row itself,
                // never from the convenio.
                lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");

                // TIPO 0 selects the event by convenio type. TIPO 1 to 8 split convenio types 1,
                // 2, 3 and 9 from all others. Any other TIPO leaves the event unset and the row is
                // still sent on.
                switch (qry.getInt("TIPO")) {

                    case 0:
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
                                // Here ORIGEM is not null-checked. A null value throws, which ends
                                // the whole method through the outer catch rather than the per-row
                                // one.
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

                            case 9:
                                lancto.evento = "OMC";
                                lancto.tipo_evento = "OMC";
                                break;

                            case 91:
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "OUR";
                                    lancto.tipo_evento = "OUR";

                                } else {
                                    lancto.evento = "OER";
                                    lancto.tipo_evento = "OER";

                                }
                                break;

                        }
                        break;

                    case 1:
                        // Type 9 is tested before the 1/2/3 group, so it gets its own event under
                        // TIPO 1. In the later TIPO cases it shares the group event.
                        if (qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                        } else if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3) {
                            lancto.evento = "SCI";
                            lancto.tipo_evento = "SCI";
                        } else {
                            lancto.evento = "CRI";
                            lancto.tipo_evento = "OER";
                        }

                        break;

                    case 2:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";
                        } else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";
                        }

                        break;

                    case 3:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";
                        } else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";
                        }

                        break;

                    case 4:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";
                        } else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";
                        }

                        break;

                    case 5:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCC";
                            lancto.tipo_evento = "CCC";
                        } else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";
                        }

                        break;

                    case 6:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";
                        } else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";
                        }

                        break;

                    case 7:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";
                        } else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";
                        }

                        break;

                    case 8:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";
                        } else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";
                        }
                        break;

                }

                // Same per-row policy as the signing entries: a failed row sets erros, is logged
                // only when exibirErro is set, and does not stop the loop.
                try {
                    Contabilizacao2018.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }

            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns true only when at least one of the four listed SYRIRIA files is stored for this
     * month, body and exercise, and the method is not in silent mode. Silent mode always answers
     * false, so the stored balancete does not block the caller.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        try {
            // The month and exercise are concatenated as numbers. id_orgao goes through quotarStr
            // because it is a string.
            String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes + " and ID_ORGAO = " +
                    Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio + " and ARMAZENADO = 'S' and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // count(1) always yields exactly one row, so next() is not checked.
            rs.next();
            try {
                if (rs.getInt(1) == 0) {
                    return false;
                }

                // This is checked after the count, so the query runs even in silent mode.
                if (silencioso)
                    return false;

                // Without a display the alert cannot be shown. The exception is swallowed so the
                // method still reports true.
                try {
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                } catch (HeadlessException e) {
                }
                return true;
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }


}
