package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean cancelado;

    private ProgressoInterface progressoInterface;

    private boolean exibirErro;

    private boolean erros;

    /**
     * Builds one accounting entry per agreement, amendment, readjustment and reversal row, then
     * books each through Contabilizacao2021.escrituracaoCON. Each where argument must be a bare
     * condition without the keyword, since "where" is prefixed here; passing an empty string
     * leaves a dangling "where" and the query fails.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where,
            String where_aditivo, String where_estorno_conv,
            String where_reajuste_conv, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        // Each branch of the union gets its own filter because the aliases differ: the amendment
        // branch uses "a" and "c", the readjustment and reversal branches use "C" for the child
        // table and "CC" for the agreement.
        where_aditivo = "\nwhere " + where_aditivo;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;
        where_estorno_conv = "\nwhere " + where_estorno_conv;

        try {

            // Agreements, their amendments, readjustments and reversals in one result set
            String sql = "SELECT C.ID_CONVENIO, "
                    + "coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n"
                    + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao , 'N'  as EXERCICIO_ANTERIOR\n"
                    + "FROM CONTABIL_CONVENIO C\n"
                    + "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" + where
                    + " and c.id_convenio not in ('0021 018') \n"
                    + "union all\n"
                    + "select a.ID_CONVENIO, coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) as DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n"
                    + "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n"
                    + "c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM, a.cod_finalidade, null as tipo_estorno, null as dt_contabilizacao , 'N' as EXERCICIO_ANTERIOR\n"
                    + "from CONTABIL_CONVENIO_ADIT a\n"
                    + "left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" + where_aditivo
                    + "\n"
                    + "union all\n"
                    + "SELECT C.ID_CONVENIO, C.DATA, C.VALOR,\n"
                    + "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, c.dt_contabilizacao, 'N' as EXERCICIO_ANTERIOR\n"
                    + "FROM CONTABIL_CONVENIO_REAJUSTE C\n"
                    + "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao"
                    + where_reajuste_conv + "\n"
                    + "union all\n"
                    + "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1,\n"
                    + "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, c.tipo_estorno, c.dt_contabilizacao, C.EXERCICIO_ANTERIOR\n"
                    + "FROM CONTABIL_CONVENIO_ESTORNO C\n"
                    + "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao"
                    + where_estorno_conv;

            // All four branches must keep the same column order and types for the union to work;
            // the loop reads columns by alias from the first branch, so DT_VIGENCIA_INICIAL also
            // carries the amendment date and the readjustment or reversal DATA.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            Contabilizacao2021.LanctoEscriturar lancto;

            setProgress(0);

            if (progressoInterface != null) {

                // The maximum is the total row count of the union, so the progress bar reaches it
                // only if every row is booked without error.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked once per row; rows already booked stay in the transaction,
            // and the caller decides whether to commit or roll back.
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                System.out.println(lancto.id_lancto);

                // Only readjustment and reversal rows carry dt_contabilizacao; for agreements and
                // amendments it is always null, so their own date column is used.
                if (qry.getDate("dt_contabilizacao") != null
                        && !"".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                }

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Column 1 is ID_CONVENIO, read as text here for the mask, while id_lancto reads
                // the same column as an int.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // Reversal rows arrive already negated by the query (VALOR * -1); amendment values
                // default to 0 when VL_TRANSF is null.
                lancto.valor = qry.getDouble("VALOR");
                // A null FinalidadeAdit reads as 0 through getInt, so only amendment rows with a
                // positive code enter here; otherwise finalidadeAdit keeps whatever default
                // LanctoEscriturar gives it.
                if (qry.getInt("FinalidadeAdit") > 0) {
                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    // Purpose 1 is treated as a suppression: a negative amount is made positive,
                    // for example -500.00 becomes 500.00, because the suppression event itself
                    // carries the direction.
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor *= -1;
                    }
                }

                // Event chosen by agreement type: suppression, reversal or signature
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case 1:
                        // The "> 0" test is redundant with "== 1"; both must hold for the
                        // suppression event.
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";

                        } else if (qry.getInt("tipo_estorno") == 2) {
                            // Reversal rows were negated in the query, so this second negation
                            // makes the booked amount positive again, for example a stored 200.00
                            // comes back as -200.00 and is booked as 200.00; the ERV event
                            // supplies the direction.
                            lancto.valor *= -1;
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
                            lancto.valor *= -1;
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
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "CAC";
                            lancto.tipo_evento = "CAC";
                        }
                        break;
                    case 4:
                        // Types 4, 5, 6 and 91 depend on ORIGEM to pick the event. When ORIGEM is
                        // null a critical log item is added, but the entry is still passed to
                        // escrituracaoCON with no event set.
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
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
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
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
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }

                        break;
                    case 7:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STC";
                            lancto.tipo_evento = "STC";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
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
                            lancto.valor *= -1;
                            lancto.evento = "ETF";
                            lancto.tipo_evento = "ETF";
                        } else {
                            // EXERCICIO_ANTERIOR is the literal 'N' for agreement, amendment and
                            // readjustment rows, so AFA can only be chosen for reversal rows
                            // marked 'S'. A null value from the reversal table would throw here
                            // and abort the whole run through the outer catch.
                            if (!qry.getString("EXERCICIO_ANTERIOR").equals("S")) {
                                lancto.evento = "ATF";
                                lancto.tipo_evento = "ATF";
                            } else {
                                lancto.evento = "AFA";
                                lancto.tipo_evento = "AFA";
                            }
                        }
                        break;
                    case 9:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCC";
                            lancto.tipo_evento = "SCC";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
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
                            lancto.valor *= -1;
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
                            lancto.valor *= -1;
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
                                lancto.valor *= -1;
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }

                        break;
                    case 94:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor *= -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "SAC";
                            lancto.tipo_evento = "SAC";
                        }

                        break;

                }

                // A failure on one entry is caught so the remaining rows are still booked; the
                // erros flag records it, and a log item is added only when exibirErro is set.
                try {
                    Contabilizacao2021.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());

                    // Progress advances only for entries booked without error.
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }

            }

            // Closing the statement also releases its result set. It is skipped if an exception
            // reaches the outer catch.
            qry.getStatement().close();
        } catch (Exception e) {
            // Query or reading errors are rethrown unchecked so the caller can roll back the
            // transaction.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
