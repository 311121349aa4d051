package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;

import java.awt.HeadlessException;
import java.sql.ResultSet;

/**
 * Recontabilization core for the 2019 exercise. It rebuilds accounting entries from source tables
 * (agreement statuses, credits, QDD changes, transfer forecasts). Each row goes through
 * Contabilizacao2019 as a LanctoEscriturar. A failing row sets erros and is logged, but the loop
 * goes on to the next row.
 */
public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {

    //////////////
    // ATRIBUTOS
    /////////////

    private int id_exercicio;
    /**
     * Used only by haBalanceteArmazenadoMes. The recontabilizar methods take the organ and
     * exercise as parameters, and those can differ from these fields.
     */
    private String id_orgao;
    /**
     * When false, row failures still set erros but no log item is written.
     */
    private boolean exibirErro;
    /**
     * Checked before each row is read. Setting it stops the loop, and entries already written in
     * the transaction stay written.
     */
    private boolean cancelado;
    /**
     * In silent mode haBalanceteArmazenadoMes always answers false, so stored balancetes never
     * block the caller.
     */
    private boolean silencioso;
    /**
     * Sticky flag. It is set by any row that fails and is never cleared in these methods.
     */
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /////////////
    // FUNÇÕES PRIVADAS
    /////////////    


    private void recontabilizarSCO(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio) {

        String sql;
        // The caller's condition is appended as raw SQL after "where". It must be a non-empty,
        // valid predicate over the aliases s, c and F, or the query fails and a RuntimeException
        // is thrown.
        String where_ = "\nwhere  " + where;

        try {
            sql =
                    "SELECT C.ID_CONVENIO, s.data as data , s.VALOR,\n" +
                    "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, C.ORIGEM, s.tipo\n" +
                    "FROM contabil_convenio_status s\n" +
                    "inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao" +
                    where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                // The maximum is the row count of the query, so progress runs from 0 to that
                // count.
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is tested only between rows. A row being written always completes or
            // fails on its own.
            while (qry.next() && !cancelado) {

                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The ficha exercise is always the exercise passed in, not the year extracted from
                // DT_VIGENCIA_INICIAL.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // Column 1 is ID_CONVENIO, masked into the ####/####-######## layout for the
                // history text.
                lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                // getInt returns 0 when the LEFT JOIN finds no supplier.
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");
                
                // A TIPO or TIPO_CONVENIO value not listed leaves evento and tipo_evento unset,
                // and the entry is still sent to escrituracaoSCO.
                switch (qry.getInt("TIPO")) {
                    case 0: //convenio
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
                                // ORIGEM "U" selects the *UR event. Any other origin selects the
                                // *ER event.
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
                                lancto.evento = "TAF";
                                lancto.tipo_evento = "TAF";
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
                    case 1: //crI
                        // TIPO_CONVENIO 9 is tested before 1, 2 and 3. For status 1 these give
                        // different events (CCI and SCI), while statuses 2 to 8 treat 1, 2, 3 and
                        // 9 alike.
                        if (qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                        } else if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3) {
                            lancto.evento = "SCI";
                            lancto.tipo_evento = "SCI";
                        } else {
                            lancto.evento = "CRI";
                            // Here the event and the event type differ: the event is CRI, the type
                            // is OER.
                            lancto.tipo_evento = "OER";
                        }
                        break;
                    case 2: //crN
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";
                        } else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";
                        }
                        break;
                    case 3: //crS
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";
                        } else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";
                        }
                        break;
                    case 4: //crH
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";
                        } else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";
                        }
                        break;
                    case 5: //crC
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCC";
                            lancto.tipo_evento = "CCC";
                            
                        } else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";
                        }
                        break;
                    case 6: //crA
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";
                        } else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";
                        }
                        break;
                    case 7: //crR
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";
                        } else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";
                        }
                        break;
                    case 8: //crF
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";
                        } else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";
                        }
                        break;
                }
                
                // escritura dos lancamentos
                try{
                    // Progress advances only when the entry is written. Failed rows are not
                    // counted, so the bar can end below its maximum.
                    Contabilizacao2019.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        this.setProgress(progressoInterface.getValue() + 1);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        // Only this method always prints the stack trace, whether or not
                        // exibirErro is set.
                        this.addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    this.erros = true;
                }

            }
            // The statement is closed only on the normal path. An exception before this point
            // leaves it open.
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        
    }

    /**
     * Answers true only when at least one of the four SYRIRIA account files is stored (ARMAZENADO =
     * 'S') for the month, the organ field and the exercise field, and the mode is not silent. In
     * that case the user is also warned.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        try {
            String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = "+mes+" and ID_ORGAO = "+
                    Util.quotarStr(id_orgao)+" and ID_EXERCICIO = "+id_exercicio+
                    " and ARMAZENADO = 'S' and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // count(1) always returns exactly one row, so next() is not checked.
            rs.next();
            try {
                if (rs.getInt(1)==0)
                    return false;
                else {
                    if (this.silencioso)
                        return false;
                    
                    // With no display available the alert throws HeadlessException. It is ignored
                    // and the method still returns true.
                    try {
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                    } catch (HeadlessException e) {
                        // não fazer nada
                    }
                    return true;
                }
            }
            finally {
                // Closing in finally releases the statement on both return paths.
                rs.getStatement().close();
            }
        }
        catch (Exception ex) {
            // Any SQL failure propagates unchecked, so callers cannot tell it from a "false"
            // answer.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Rewrites supplementary credit entries (event CRE). The where clause may use aliases A, E and
     * FH.
     */
    private void recontabilizarCRE(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio) {

        String sql;
        // The condition is appended raw, as in recontabilizarSCO. An empty string leaves a bare
        // "where" and the query fails.
        String where_ = " where " + where;

        try {
            sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n" +
                    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));

            }

            while (rs.next() && !cancelado) {

                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.tipo_evento = "CRE";
                lancto.evento = "CRE";
                lancto.valor = rs.getDouble("VALOR");
                // The credit type and the additional-credit flag come from the decree row (E),
                // which the join forces to match the credit row.
                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                // The resource is the first two characters of the application padded to eight with
                // zeros. For example, "01100000" becomes "01000000". ID_APLICACAO must therefore
                // have at least two characters.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                // id_credito_id repeats the credit id, so the credit entry and its source row
                // share the same key.
                lancto.id_credito_id = lancto.id_lancto;


                try {
                    Contabilizacao2019.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }

                // Unlike recontabilizarSCO, progress advances even when the row failed.
                if (this.progressoInterface != null) {
                    this.setProgress(progressoInterface.getValue() + 1);
                }

            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
    }

    private void recontabilizarIDB(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio) {

        String sql;
        String where_ = " where " + where;

        try {
            sql =
                    "" + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));

            }

            while (rs.next() && !cancelado) {

                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the same credit rows as recontabilizarCRE but writes them as QDD changes. The sign of
     * the value picks the event.
     */
    private void recontabilizarQDD(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio) {

        String sql;
        String where_ = " where " + where;

        try {
            sql =
                    "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n" +
                    "FROM CONTABIL_CREDITO A\n" +
                    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO"
                    + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));

            }

            while (rs.next() && !cancelado) {

                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.valor = rs.getDouble("VALOR");

                // Negative values become QDD. Zero and positive values become QDA, for example
                // -500.0 gives QDD and 0.0 gives QDA.
                if (lancto.valor < 0) {
                    lancto.tipo_evento = "QDD";
                    lancto.evento = "QDD";
                } else {
                    lancto.tipo_evento = "QDA";
                    lancto.evento = "QDA";
                }

                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                // Same two-character resource rule as for CRE. For example, "02000000" stays
                // "02000000".
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;


                try {
                    Contabilizacao2019.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
                if (this.progressoInterface != null) {
                    this.setProgress(progressoInterface.getValue() + 1);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Recontabiliza as previsões de transferência financeira.
     * 
     * @param transacao           Conexão SQL.
     * @param id_orgao            Seleciona somente contabilizações do órgão
     *                            informado.
     * @param id_exercicio        Seleciona somente contabilizações do exercício
     *                            informado.
     * @param mes                 Seleciona somente contabilizações do mês informado.
     * @param inicial             Se true, seleciona somente as previsões de
     *                            espécie 'I' do mês 1 em
     *                            CONTABIL_PREVISAO_TRANSFERE.
     */
    private void recontabilizarPrevisaoTransfere(EddyConnection transacao,final String id_orgao, final int id_exercicio, final int mes, final boolean inicial) {
        String sql;
        // Zero-valued forecasts are always excluded, in both modes.
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            if (!inicial) {
                String especie = "'A','R', 'I'";
                // In month 1 the 'I' rows are left out of the regular run. The inicial mode
                // selects exactly those rows (ESPECIE 'I', MES 1), so they are processed there
                // instead.
                if (mes == 1) {
                    especie = "'A','R'";
                }
                
                where_ += " and p.ESPECIE in ("+especie+") and P.MES = " + mes;
                
                sql =
                        "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n"
                        + where_;
            } else {
                
                // The inicial mode replaces the whole filter, not just adds to it. Only 'I' rows
                // of month 1 are read, and ESPECIE is returned as the literal 'I'.
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " +
                        id_exercicio + " and P.MES = 1";
                sql =
                        "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA FROM CONTABIL_PREVISAO_TRANSFERE p\n"
                        + where_;
            }
            System.out.println(sql);
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));

            }

            while (rs.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                // A null especie is treated as 'I'.
                char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);
                lancto.valor = rs.getDouble(2);
                if (inicial) {
                    // Initial forecasts are always dated 1 January of the exercise.
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // The month is not zero-padded. For example, March 2019 gives "01/3/2019".
                    lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
                }

                
                // getInt returns 0 for a null MES_REFERENCIA. In that case the forecast date falls
                // back to MES: MES 4 with no reference gives 01/4/<exercise>.
                if (rs.getInt("MES_REFERENCIA") == 0)
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
                else
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                
                // Column 4 is TIPO_TRANSFERE. Only these type and especie pairs are renamed: PTR/A
                // and PRE/A both become PRA. Any other pair keeps TIPO_TRANSFERE as its event.
                if (rs.getString(4).equals("PTC") && tipo == 'A') {
                    lancto.tipo_evento = "PCA";
                    lancto.evento = "PCA";
                } else if (rs.getString(4).equals("PCE") && tipo == 'R') {
                    lancto.tipo_evento = "PCE";
                    lancto.evento = "PCE";
                } else if (rs.getString(4).equals("PTR") && tipo == 'A') {
                    lancto.tipo_evento = "PRA";
                    lancto.evento = "PRA";
                } else if (rs.getString(4).equals("PTE") && tipo == 'R') {
                    lancto.tipo_evento = "PRE";
                    lancto.evento = "PRE";
                } else if (rs.getString(4).equals("PRE") && tipo == 'A') {
                    lancto.tipo_evento = "PRA";
                    lancto.evento = "PRA";
                } else {
                    lancto.tipo_evento = rs.getString(4);
                    lancto.evento = rs.getString(4);
                }

                lancto.id_lancto = rs.getInt(5);
                lancto.id_aplicacao = rs.getString(7);

                // Column 1 is read again here. Unlike the tipo computed above, a null value is not
                // replaced with 'I' at this step.
                lancto.previsao_especie = rs.getString(1).trim();
                try {
                    // The especie character goes in twice: once as tipo, with the null default,
                    // and once read directly from column 1.
                    Contabilizacao2019.processarTransferencia2013(transacao, lancto, tipo, 0D, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null)
                        this.setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        this.addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            // As in recontabilizarSCO, the statement is closed only when the loop finishes without
            // an exception.
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
