package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;

import java.awt.HeadlessException;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {
    private int id_exercicio;
    private String id_orgao;

    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    //*****************CONVENIO**********************************
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo, String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {
        String sql;
        where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;

        // The four branches must keep the same column count and order, because UNION ALL matches
        // columns by position, not by name; the aditivo, reajuste and estorno branches rely on the
        // aliases of the first branch, so a column added to one branch has to be added to all
        // four.
        try {
            sql = "SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n"
                    + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao\n"
                    + "FROM CONTABIL_CONVENIO C\n"
                    + "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO"
                    + where
                    + "\nunion all\n"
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
                    + "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao"
                    + where_estorno_conv;


            // The row count is read before the loop so the progress maximum is known; progress
            // then advances by one for each row that posts without an exception.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            Contabilizacao2017.LanctoEscriturar lancto;
            // The cancel flag is checked only between rows, so a row already being posted finishes
            // before the loop stops, and the rows not yet read are never posted.
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                // The contabilization date is filled only in the reajuste and estorno branches;
                // for the base and aditivo rows it is always null, so the start date or aditamento
                // date, coalesced in the SQL, is used instead.
                if (qry.getDate("dt_contabilizacao") != null && !"".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                }
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The history uses the first column, ID_CONVENIO, shaped by the mask; the
                // supressão cases below put a prefix in front of this text.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");

                // getInt returns 0 for a SQL null, so only aditivo rows with a positive finalidade
                // set finalidadeAdit; every other row keeps the default of the new object.
                if (qry.getInt("FinalidadeAdit") > 0) {
                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    // For finalidade 1, a negative transfer is turned positive, for example -500.0
                    // becomes 500.0, so the supressão events below receive the amount without its
                    // sign.
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor = lancto.valor * -1;
                    }
                }
                // A TIPO_CONVENIO with no matching case leaves evento unset, and the row is still
                // sent to escrituracaoCON.
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case (1):
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {

                            // Estorno rows already come out of the SQL negated; tipo_estorno 2
                            // negates them again, so an estorno of 300.0 reaches here as -300.0
                            // and is posted as 300.0 under the estorno event. Other estorno types
                            // keep the negative amount under the normal event.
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
                    case (2):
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
                    case (3):
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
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
                    case (4):
                        // For types 4, 5, 6 and 91 the event depends on ORIGEM, so a null ORIGEM
                        // is only logged as critical, and the row still goes to posting with no
                        // event set.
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
                                        lancto.evento = "AAU";
                                        lancto.tipo_evento = "AAU";
                                    } else {
                                        lancto.evento = "ARE";
                                        lancto.tipo_evento = "ARE";
                                    }
                                }
                            }
                        } else {
                            //Gerar Log
                            this.addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    case (5):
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
                            //gerar Log
                            this.addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    case (6):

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
                            //Gerar Log
                            this.addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    case (9):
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
                    case (91):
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
                            //Gerar Log
                            this.addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                }

                // A failure on one row is recorded and the loop goes on, so one bad convenio does
                // not stop the rest; the log entry is written only when exibirErro is set, but the
                // erros flag is always raised.
                try {
                    Contabilizacao2017.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        this.addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            // The statement is closed only on the normal path; any exception from the query or
            // from reading rows is wrapped in a RuntimeException and goes to the caller.
            qry.getStatement().close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        where = "\nwhere  " + where;
        try {
            // One row per status entry; the exercise year taken here comes from the convenio start
            // date, but the lancto uses the id_exercicio passed to the method instead.
            sql = "SELECT C.ID_CONVENIO, s.data as data , s.VALOR,\n" +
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
            Contabilizacao2017.LanctoEscriturar lancto;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");
                // TIPO 0 chooses the event from the convenio type and origin; TIPO 1 to 8 choose
                // it from whether the type is in the group 1, 2, 3 or 9 or outside it.
                switch (qry.getInt("TIPO")) {
                    case (0):
                        switch (qry.getInt("TIPO_CONVENIO")) {
                            case (1):
                                lancto.evento = "AMC";
                                lancto.tipo_evento = "AMC";
                                break;
                            case (2):
                                lancto.evento = "SMC";
                                lancto.tipo_evento = "SMC";
                                break;
                            case (3):
                                lancto.evento = "CMC";
                                lancto.tipo_evento = "CMC";
                                break;
                            case (4):
                                // Unlike recontabilizarCOA, ORIGEM is not checked for null here,
                                // so a null ORIGEM on these types throws, and that aborts the
                                // whole run through the outer catch.
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "AUR";
                                    lancto.tipo_evento = "AUR";
                                } else {
                                    lancto.evento = "AER";
                                    lancto.tipo_evento = "AER";
                                }
                                break;
                            case (5):
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "SUR";
                                    lancto.tipo_evento = "SUR";
                                } else {
                                    lancto.evento = "SER";
                                    lancto.tipo_evento = "SER";
                                }
                                break;
                            case (6):
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "CUR";
                                    lancto.tipo_evento = "CUR";
                                } else {
                                    lancto.evento = "CER";
                                    lancto.tipo_evento = "CER";
                                }
                                break;
                            case (9):
                                lancto.evento = "OMC";
                                lancto.tipo_evento = "OMC";
                                break;
                            case (91):
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "OUR";
                                    lancto.tipo_evento = "OUR";
                                } else {
                                    lancto.evento = "OER";
                                    lancto.tipo_evento = "OER";
                                }

                        }
                        break;
                    case (1):
                        if (qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                        } else if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3) {
                            lancto.evento = "SCI";
                            lancto.tipo_evento = "SCI";
                        } else {
                            // In this branch evento and tipo_evento are given different codes,
                            // while every other branch sets the two to the same code.
                            lancto.evento = "CRI";
                            lancto.tipo_evento = "OER";
                        }
                        break;
                    case (2):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";
                        } else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";
                        }
                        break;
                    case (3):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";
                        } else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";
                        }
                        break;
                    case (4):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";
                        } else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";
                        }
                        break;
                    case (5):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCC";
                            lancto.tipo_evento = "CCC";
                        } else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";
                        }
                        break;
                    case (6):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";
                        } else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";
                        }
                        break;
                    case (7):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";
                        } else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";
                        }
                        break;
                    case (8):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";
                        } else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";
                        }
                        break;
                }

                // Errors are handled as in recontabilizarCOA: the row is skipped, erros is set,
                // and the log entry is written only when exibirErro is set.
                try {
                    Contabilizacao2017.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        this.addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns true only when at least one of the four stored SYRIRIA balancete files exists for the
     * month, órgão and exercise and the run is not silent; silent mode always returns false, so it
     * never shows the alert and never reports the month as taken.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        try {
            String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes + " and "
                    + "ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio
                    + " and ARMAZENADO = 'S'"
                    + " and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL'"
                    + ", 'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // count(1) always returns exactly one row, so next() is not checked.
            rs.next();
            try {
                if (rs.getInt(1) == 0) {
                    return false;
                }
                if (silencioso) {
                    return false;
                }
                // In an environment with no display the alert throws HeadlessException; that is
                // ignored and the method still returns true.
                try {
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                }
                catch (HeadlessException hex) {}
                return true;
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
