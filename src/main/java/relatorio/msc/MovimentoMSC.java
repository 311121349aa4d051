/*
 * Reads MSC files, either stored compressed in CONTABIL_MSC_ARQUIVO or passed in as bytes, and
 * turns their semicolon-separated lines into Movimento records gathered in one list per instance.
 * Each database reader selects files by query and decompresses the DOCUMENTO column with
 * FrmBalancetesExportados.descompactar. It then treats the first two lines as header and folds
 * every four following data lines into one Movimento. The first line of a group supplies the
 * account and six tagged values through preencherValorMSC, and each line adds a balance or
 * movement through preencherValorMovimento or its Conferencia variant. The counters i and j are
 * instance fields shared by the readers and these helpers, so reads on one instance must not
 * overlap. No method here clears the list, so successive reads append to it.
 */
package relatorio.msc;

import syriria.FrmBalancetesExportados;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.ArrayList;

public class MovimentoMSC {

    /**
     * Source of the transactions and queries used by every database reader.
     */
    private Acesso acesso;
    /**
     * Receives the records of every read on this instance; each reader returns this same list
     * object rather than a new one.
     */
    private ArrayList lstMovimentoMSC = new ArrayList();
    /**
     * Month used in the WHERE clauses and stamped on records by the readers that do not parse the
     * header; it stays 0 when the one-argument constructor is used.
     */
    private int mes;
    public int i = 0;
    /**
     * Lines still open in the current record group: set to 5 when a group starts, lowered once per
     * data line by the fill helpers, and the record is stored when it reaches 1.
     */
    public int j = 0;
    /**
     * Month parsed from a file's first line by getArquivoMSC12Meses and getArquivoMSCAteMes.
     */
    private int mesReferenciaArquivo;
    /**
     * Year that selects the column layout; it starts as Global.exercicio at construction and is
     * overwritten only by the readers that parse the header, so later reads on the same instance
     * use the last parsed file's year.
     */
    private int anoReferenciaArquivo = Global.exercicio;
    /**
     * Previous year's period 14 as YYYYMM text, e.g. exercicio 2024 gives "202314"; the
     * twelve-month query excludes it.
     */
    private String refAnual14 = (Global.exercicio - 1) + "14";
    /**
     * Previous year's period 13 in the same form, e.g. "202313", also excluded by the twelve-month
     * query.
     */
    private String refAnual13 = (Global.exercicio - 1) + "13";

    /**
     * Form for the readers whose query or records depend on a month.
     */
    public MovimentoMSC(Acesso acesso, int mes) {
        this.acesso = acesso;
        this.mes = mes;
    }

    /**
     * Leaves mes at 0, so month-based queries then look for month 0 and records from
     * getArquivoSelecionado or getArquivoImportado carry month 0.
     */
    public MovimentoMSC(Acesso acesso) {
        this.acesso = acesso;
    }

    /**
     * Stores one value-and-tag pair from a data line in the field named by its two-letter tag; an
     * unknown or empty tag leaves the record unchanged. The FS value goes through
     * Util.Texto.strZero with width 5 before being stored. Returns the object it received.
     */
    private Movimento preencherValorMSC(Movimento m, String valor, String tipo) {

        switch (tipo) {
            case "PO":
                m.setValorPO(valor);
                break;
            case "FS":
                m.setValorFS(Util.Texto.strZero(valor, 5));
                break;
            case "ND":
                m.setValorND(valor);
                break;
            case "ES":
                m.setValorES(valor);
                break;
            case "AI":
                m.setValorAI(valor);
                break;
            case "FR":
                m.setValorFR(valor);
                break;
            case "FP":
                m.setValorFP(valor);
                break;
            case "DC":
                m.setValorDC(valor);
                break;
            case "NR":
                m.setValorNR(valor);
                break;
        }
        return m;
    }

    /**
     * Lowers j first, which is how the readers count the lines of a group, then routes the value
     * by its type. beginning_balance and ending_balance set that balance and its nature; any other
     * type is a movement, filed as credit when the nature is C and as debit for any other nature,
     * including an empty one.
     */
    private Movimento preencherValorMovimento(Movimento m, String valor, String tipo, String natureza) {
        j--;

        if (tipo.equals("beginning_balance")) {
            m.setSaldoInicial(valor);
            m.setNatInicial(natureza);
        } else if (tipo.equals("ending_balance")) {
            m.setSaldoFinal(valor);
            m.setNatFinal(natureza);
        } else if (natureza.equals("C")) {
            m.setMovimentoCredito(valor);
        } else {
            m.setMovimentoDebito(valor);
        }
        return m;

    }

    /**
     * Reads the one stored file of the current exercise, organ and month mes, isolated (MSC) or
     * aggregated (MSC - AGREGADA), and appends its records. Returns null after showing an error
     * when no file matches; on an exception it shows an error and returns the list as filled so
     * far. Only the first result row is parsed.
     */
    public ArrayList getArquivoMSCNoMes(Boolean isIsolado) {
        String condicao;
        // A null argument throws NullPointerException here on unboxing, before the try block.
        if (isIsolado) {
            condicao = "MSC";
        } else {
            condicao = "MSC - AGREGADA";
        }
        try {

            String VIRGULA = ";";
            // condicao is wrapped in quotes by this text, while the organ id goes through
            // Util.quotarStr.
            String sql = ""
                    + "SELECT COMPACTADO, DOCUMENTO\n"
                    + "FROM CONTABIL_MSC_ARQUIVO\n"
                    + "WHERE ARMAZENADO = 'S'\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND MES_REFERENCIA = " + mes + "\n"
                    + "AND DESCRICAO = '" + condicao + "'";

            Connection c = null;
            try {
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql);
                // The early return still passes through the finally block, which closes the
                // transaction.
                if (rs.getRowCount() == 0) {
                    Util.erro("Faltam arquivos " + condicao + " no Órgão " + Global.Orgao.id, "");
                    return null;
                }

                if (rs.next()) {

                    InputStream is = null;

                    // Column 2 is DOCUMENTO; the decompressed bytes are read with the platform
                    // default charset, since InputStreamReader is given none.
                    byte[] content = FrmBalancetesExportados.descompactar(rs.getBytes(2));
                    is = new ByteArrayInputStream(content);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    // pegas linha a linha do arquivo

                    String linha = null;
                    Movimento objeto = null;
                    // Starting i at 1 makes the first two lines header; j at 0 makes the first
                    // data line open a group.
                    i = 1;
                    j = 0;

                    while ((linha = reader.readLine()) != null) {

                        if (i <= 2) {
                            i++;
                        } else {

                            // String.split drops trailing empty fields, so a line shorter than the
                            // layout throws ArrayIndexOutOfBoundsException, which the outer catch
                            // reports.
                            String[] dadosCSV = linha.split(VIRGULA);

                            // Only the first line of each group supplies the account (field 0) and
                            // the six tag pairs at fields 1 to 12; the next three lines reuse this
                            // object.
                            if (j == 0) {
                                objeto = new Movimento();
                                objeto.setContaContabil(dadosCSV[0]);
                                objeto = preencherValorMSC(objeto, dadosCSV[1], dadosCSV[2]);
                                objeto = preencherValorMSC(objeto, dadosCSV[3], dadosCSV[4]);
                                objeto = preencherValorMSC(objeto, dadosCSV[5], dadosCSV[6]);
                                objeto = preencherValorMSC(objeto, dadosCSV[7], dadosCSV[8]);
                                objeto = preencherValorMSC(objeto, dadosCSV[9], dadosCSV[10]);
                                objeto = preencherValorMSC(objeto, dadosCSV[11], dadosCSV[12]);
                                objeto.setMesReferencia(mes);
                                // Together with the decrement in the fill helper and the check
                                // below, 5 gives four lines per group: 5→4, 4→3, 3→2, 2→1, and at
                                // 1 the record is stored.
                                j = 5;
                            }

                            i++;
                            // Files of years 2020 and 2021 carry value, type and nature at fields
                            // 15 to 17; other years at 13 to 15. The year here is the
                            // anoReferenciaArquivo field, not this file's header.
                            if (anoReferenciaArquivo >= 2020 && anoReferenciaArquivo < 2022) {
                                objeto = preencherValorMovimento(objeto, dadosCSV[15], dadosCSV[16], dadosCSV[17]);
                            } else {
                                objeto = preencherValorMovimento(objeto, dadosCSV[13], dadosCSV[14], dadosCSV[15]);
                            }

                            // j reaches 1 after the fourth line of a group; storing the record and
                            // dropping j to 0 makes the next line open a new one. When the data
                            // lines are not a multiple of four, the last partial record is not
                            // stored.
                            if (j == 1) {
                                lstMovimentoMSC.add(objeto);
                                j--;
                            }

                        }

                    }
                    reader.close();

                }
            } finally {
                c.close();
                System.gc();
            }

        } catch (Exception ex) {
            Util.erro("Falha ao imprimir relatório.", ex);
        }
        return lstMovimentoMSC;
    }

    /**
     * Reads up to twelve stored files ending at month mes of the current exercise, reaching back
     * into the previous exercise, newest first. It appends the records of all of them, each
     * stamped with its own header month and year. Error handling matches getArquivoMSCNoMes.
     */
    public ArrayList getArquivoMSC12Meses(Boolean isIsolado) {
        String condicao;
        if (isIsolado) {
            condicao = "MSC";
        } else {
            condicao = "MSC - AGREGADA";
        }
        try {
            String VIRGULA = ";";

            // Builds the cutoff as YYYYMM text, e.g. exercicio 2024 with mes 3 gives "202403" and
            // with mes 11 gives "202411".
            String mesReferencia = String.valueOf(Global.exercicio);
            if (mes < 10) {
                mesReferencia = mesReferencia + "0" + String.valueOf(mes);
            } else {
                mesReferencia = mesReferencia + String.valueOf(mes);
            }

            // The SQL Server expression pads the month to two digits, e.g. year 2023 and month 7
            // give '00'+'7' → right 2 → '07' → '202307'; it is used for the cutoff, the exclusion
            // of the previous year's periods 13 and 14, and the ordering. The uncorrelated
            // subquery counts every file of the current exercise for this organ and description,
            // ARMAZENADO or not. Unless that count reaches mes, no row at all is returned.
            String sql = "SELECT TOP(12) COMPACTADO, DOCUMENTO, concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) AS REFERENCIA FROM CONTABIL_MSC_ARQUIVO\n"
                    + "WHERE ID_ORGAO = '" + Global.Orgao.id + "'\n"
                    + "AND DESCRICAO = '" + condicao + "'\n"
                    + "AND ARMAZENADO = 'S'\n"
                    + "AND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) <= " + mesReferencia + "\n"
                    + "AND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2)))  NOT IN (" + refAnual14 + "," + refAnual13 + ")\n"
                    + "AND ID_EXERCICIO IN (" + Global.exercicio + ", " + (Global.exercicio - 1) + ")\n"
                    + "AND (SELECT COUNT(*) FROM CONTABIL_MSC_ARQUIVO \n"
                    + "WHERE ID_ORGAO = '" + Global.Orgao.id + "'\n"
                    + "AND DESCRICAO = '" + condicao + "'\n"
                    + "AND ID_EXERCICIO = '" + Global.exercicio + "') >= " + mes + "\n"
                    + "ORDER BY REFERENCIA DESC";

            EddyConnection c = null;
            try {
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql);
                // Also reached when the count condition in the subquery fails.
                if (rs.getRowCount() == 0) {
                    Util.erro("Faltam arquivos " + condicao + " no Órgão " + Global.Orgao.id, "");
                    return null;
                }

                // Every returned file is parsed, newest first, into the same list.
                while (rs.next()) {

                    InputStream is = null;

                    byte[] content = FrmBalancetesExportados.descompactar(rs.getBytes(2));
                    is = new ByteArrayInputStream(content);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    // pegas linha a linha do arquivo

                    String linha = null;
                    Movimento objeto = null;
                    i = 1;
                    j = 0;

                    while ((linha = reader.readLine()) != null) {

                        String[] dadosCSV = linha.split(VIRGULA);

                        if (i == 1) {
                            int index = dadosCSV[1].indexOf("-");
                            mesReferenciaArquivo = Integer.parseInt(dadosCSV[1].substring(index + 1, index + 3));
                            // Storing the year in the field also drives the layout choice for this
                            // file and for later reads on this instance.
                            anoReferenciaArquivo = Integer.parseInt(dadosCSV[1].substring(0, 4));
                            i++;

                        } else if (i == 2) {
                            i++;

                        } else {
                            if (j == 0) {
                                objeto = new Movimento();
                                objeto.setContaContabil(dadosCSV[0]);
                                objeto = preencherValorMSC(objeto, dadosCSV[1], dadosCSV[2]);
                                objeto = preencherValorMSC(objeto, dadosCSV[3], dadosCSV[4]);
                                objeto = preencherValorMSC(objeto, dadosCSV[5], dadosCSV[6]);
                                objeto = preencherValorMSC(objeto, dadosCSV[7], dadosCSV[8]);
                                objeto = preencherValorMSC(objeto, dadosCSV[9], dadosCSV[10]);
                                objeto = preencherValorMSC(objeto, dadosCSV[11], dadosCSV[12]);
                                // Records take the header's month and year rather than mes, since
                                // each file here covers a different month.
                                objeto.setMesReferencia(mesReferenciaArquivo);
                                objeto.setAnoReferencia(anoReferenciaArquivo);
                                j = 5;
                            }

                            i++;

                            // The layout follows the year just read from this file's header.
                            if (anoReferenciaArquivo >= 2020 && anoReferenciaArquivo < 2022) {
                                objeto = preencherValorMovimento(objeto, dadosCSV[15], dadosCSV[16], dadosCSV[17]);
                            } else {
                                objeto = preencherValorMovimento(objeto, dadosCSV[13], dadosCSV[14], dadosCSV[15]);
                            }

                            if (j == 1) {
                                lstMovimentoMSC.add(objeto);
                                j--;
                            }
                        }

                    }
                    reader.close();

                }
            } finally {
                c.close();
                System.gc();
            }

        } catch (Exception ex) {
            Util.erro("Falha ao imprimir relatório.", ex);
        }
        return lstMovimentoMSC;
    }

    /**
     * Reads the stored file for month mes as getArquivoMSCNoMes does, but signs the values through
     * preencherValorMovimentoConferencia. Unlike the other readers, an exception prints its stack
     * trace and returns null instead of the partial list.
     */
    public ArrayList getArquivoMSCNoMesConferencia(Boolean isIsolado) {
        String condicao;
        if (isIsolado) {
            // Here the quotes belong to condicao itself, so the SQL appends it without adding any.
            condicao = "'MSC'";
        } else {
            condicao = "'MSC - AGREGADA'";
        }
        try {
            String VIRGULA = ";";
            String sql = ""
                    + "SELECT COMPACTADO, DOCUMENTO\n"
                    + "FROM CONTABIL_MSC_ARQUIVO\n"
                    + "WHERE ARMAZENADO = 'S'\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND MES_REFERENCIA = " + mes + "\n"
                    + "AND DESCRICAO = " + condicao;

            Connection c = null;
            try {
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql);
                if (rs.getRowCount() == 0) {
                    Util.erro("Faltam arquivos corrente no Órgão " + Global.Orgao.id + " refetente ao mes " + mes + ".", "");

                    return null;
                }

                if (rs.next()) {

                    InputStream is = null;

                    byte[] content = FrmBalancetesExportados.descompactar(rs.getBytes(2));
                    is = new ByteArrayInputStream(content);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    // pegas linha a linha do arquivo

                    String linha = null;
                    Movimento objeto = null;
                    i = 1;
                    j = 0;

                    while ((linha = reader.readLine()) != null) {

                        if (i <= 2) {
                            i++;

                        } else {

                            String[] dadosCSV = linha.split(VIRGULA);

                            if (j == 0) {
                                objeto = new Movimento();
                                objeto.setContaContabil(dadosCSV[0]);
                                objeto = preencherValorMSC(objeto, dadosCSV[1], dadosCSV[2]);
                                objeto = preencherValorMSC(objeto, dadosCSV[3], dadosCSV[4]);
                                objeto = preencherValorMSC(objeto, dadosCSV[5], dadosCSV[6]);
                                objeto = preencherValorMSC(objeto, dadosCSV[7], dadosCSV[8]);
                                objeto = preencherValorMSC(objeto, dadosCSV[9], dadosCSV[10]);
                                objeto = preencherValorMSC(objeto, dadosCSV[11], dadosCSV[12]);
                                objeto.setMesReferencia(mes);
                                j = 5;
                            }

                            i++;
                            // The layout is chosen by Global.exercicio, not by the
                            // anoReferenciaArquivo field the other readers use.
                            if (Global.exercicio >= 2020 && Global.exercicio < 2022) {
                                objeto = preencherValorMovimentoConferencia(objeto, dadosCSV[15], dadosCSV[16], dadosCSV[17]);
                            } else {
                                objeto = preencherValorMovimentoConferencia(objeto, dadosCSV[13], dadosCSV[14], dadosCSV[15]);
                            }

                            if (j == 1) {
                                lstMovimentoMSC.add(objeto);
                                j--;
                            }

                        }

                    }
                    reader.close();

                }
            } finally {
                c.close();
            }

        } catch (Exception ex) {
            // Records added before the failure remain in the shared list even though null is
            // returned.
            ex.printStackTrace();
            return null;
        }
        return lstMovimentoMSC;
    }

    /**
     * Same j decrement and routing as preencherValorMovimento, but a beginning balance of nature D
     * and any non-C movement are parsed with Double.parseDouble and stored negated, e.g. "250.75"
     * becomes "-250.75". Credits and all ending balances stay as given. Text that is not a double,
     * such as an empty value or a comma decimal, throws NumberFormatException, and Double.toString
     * writes magnitudes from 10^7 in E notation, e.g. 12500000 becomes "-1.25E7".
     */
    private Movimento preencherValorMovimentoConferencia(Movimento m, String valor, String tipo, String natureza) {
        j--;

        if (tipo.equals("beginning_balance") && natureza.equals("D")) {
            double ml = 0;
            ml = Double.parseDouble(valor) * -1;
            m.setSaldoInicial(Double.toString(ml));
            m.setNatInicial(natureza);
        } else if (tipo.equals("beginning_balance") && natureza.equals("C")) {
            m.setSaldoInicial(valor);
            m.setNatInicial(natureza);
        } else if (tipo.equals("ending_balance")) {
            m.setSaldoFinal(valor);
            m.setNatFinal(natureza);
        } else if (natureza.equals("C")) {
            m.setMovimentoCredito(valor);
        } else {
            double ml = 0;
            ml = Double.parseDouble(valor) * -1;
            m.setMovimentoDebito(Double.toString(ml));
        }
        return m;

    }

    /**
     * Reads every stored file of the current exercise with month up to mes, newest month first,
     * and appends the records of all of them, each stamped with its own header month and year.
     * Error handling matches getArquivoMSCNoMes.
     */
    public ArrayList getArquivoMSCAteMes(Boolean isIsolado) {
        String condicao;
        if (isIsolado) {
            condicao = "MSC";
        } else {
            condicao = "MSC - AGREGADA";
        }
        try {

            String VIRGULA = ";";
            String sql = ""
                    + "SELECT COMPACTADO, DOCUMENTO\n"
                    + "FROM CONTABIL_MSC_ARQUIVO\n"
                    + "WHERE ARMAZENADO = 'S'\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND MES_REFERENCIA <= " + mes + "\n"
                    + "AND DESCRICAO = '" + condicao + "'\n"
                    + "ORDER BY ID_EXERCICIO, MES_REFERENCIA DESC";

            Connection c = null;
            try {
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql);
                if (rs.getRowCount() == 0) {
                    Util.erro("Faltam arquivos " + condicao + " no Órgão " + Global.Orgao.id, "");
                    return null;
                }

                // All matching files are parsed into the same list, so a record's month comes only
                // from its header.
                while (rs.next()) {

                    InputStream is = null;

                    byte[] content = FrmBalancetesExportados.descompactar(rs.getBytes(2));
                    is = new ByteArrayInputStream(content);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    // pegas linha a linha do arquivo

                    String linha = null;
                    Movimento objeto = null;
                    i = 1;
                    j = 0;

                    while ((linha = reader.readLine()) != null) {

                        String[] dadosCSV = linha.split(VIRGULA);

                        // Same header parsing as getArquivoMSC12Meses; the parsed year also picks
                        // this file's column layout.
                        if (i == 1) {
                            int index = dadosCSV[1].indexOf("-");
                            mesReferenciaArquivo = Integer.parseInt(dadosCSV[1].substring(index + 1, index + 3));
                            anoReferenciaArquivo = Integer.parseInt(dadosCSV[1].substring(0, 4));
                            i++;

                        } else if (i == 2) {
                            i++;

                        } else {
                            if (j == 0) {
                                objeto = new Movimento();
                                objeto.setContaContabil(dadosCSV[0]);
                                objeto = preencherValorMSC(objeto, dadosCSV[1], dadosCSV[2]);
                                objeto = preencherValorMSC(objeto, dadosCSV[3], dadosCSV[4]);
                                objeto = preencherValorMSC(objeto, dadosCSV[5], dadosCSV[6]);
                                objeto = preencherValorMSC(objeto, dadosCSV[7], dadosCSV[8]);
                                objeto = preencherValorMSC(objeto, dadosCSV[9], dadosCSV[10]);
                                objeto = preencherValorMSC(objeto, dadosCSV[11], dadosCSV[12]);
                                objeto.setMesReferencia(mesReferenciaArquivo);
                                objeto.setAnoReferencia(anoReferenciaArquivo);
                                j = 5;
                            }

                            i++;

                            if (anoReferenciaArquivo >= 2020 && anoReferenciaArquivo < 2022) {
                                objeto = preencherValorMovimento(objeto, dadosCSV[15], dadosCSV[16], dadosCSV[17]);
                            } else {
                                objeto = preencherValorMovimento(objeto, dadosCSV[13], dadosCSV[14], dadosCSV[15]);
                            }

                            if (j == 1) {
                                lstMovimentoMSC.add(objeto);
                                j--;
                            }
                        }

                        // Prints to standard output for every line read, header lines included.
                        System.out.println("Dentro ate mes variavel i: " + i + " mes de referencia: " + mesReferenciaArquivo);

                    }
                    reader.close();

                }
            } finally {
                c.close();
                System.gc();
            }

        } catch (Exception ex) {
            Util.erro("Falha ao imprimir relatório: \n", ex);
        }
        return lstMovimentoMSC;
    }

    /**
     * Reads the stored file of the current exercise and organ chosen by HORARIO and description,
     * parsing only the first matching row. horario is concatenated without quotes, so the caller
     * must pass it as a ready SQL literal; descricao goes through Util.quotarStr.
     */
    public ArrayList getArquivoSelecionado(String horario, String descricao) {

        try {

            String VIRGULA = ";";
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_MSC_ARQUIVO "
                    + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " "
                    + "and HORARIO = " + horario + " and DESCRICAO = " + Util.quotarStr(descricao);
            Connection c = null;
            try {
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql);
                if (rs.getRowCount() == 0) {
                    Util.erro("Faltam arquivos MSC no Órgão " + Global.Orgao.id, "");
                    return null;
                }

                if (rs.next()) {

                    InputStream is = null;

                    byte[] content = FrmBalancetesExportados.descompactar(rs.getBytes(2));
                    is = new ByteArrayInputStream(content);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    // pegas linha a linha do arquivo

                    String linha = null;
                    Movimento objeto = null;
                    i = 1;
                    j = 0;

                    while ((linha = reader.readLine()) != null) {

                        if (i <= 2) {
                            i++;
                        } else {

                            String[] dadosCSV = linha.split(VIRGULA);

                            if (j == 0) {
                                objeto = new Movimento();
                                objeto.setContaContabil(dadosCSV[0]);
                                objeto = preencherValorMSC(objeto, dadosCSV[1], dadosCSV[2]);
                                objeto = preencherValorMSC(objeto, dadosCSV[3], dadosCSV[4]);
                                objeto = preencherValorMSC(objeto, dadosCSV[5], dadosCSV[6]);
                                objeto = preencherValorMSC(objeto, dadosCSV[7], dadosCSV[8]);
                                objeto = preencherValorMSC(objeto, dadosCSV[9], dadosCSV[10]);
                                objeto = preencherValorMSC(objeto, dadosCSV[11], dadosCSV[12]);
                                // Records get this instance's mes, which is 0 with the
                                // one-argument constructor, not the header's month.
                                objeto.setMesReferencia(mes);
                                j = 5;
                            }

                            i++;
                            // This method never reads the header, so the layout follows whatever
                            // year anoReferenciaArquivo already holds.
                            if (anoReferenciaArquivo >= 2020 && anoReferenciaArquivo < 2022) {
                                objeto = preencherValorMovimento(objeto, dadosCSV[15], dadosCSV[16], dadosCSV[17]);
                            } else {
                                objeto = preencherValorMovimento(objeto, dadosCSV[13], dadosCSV[14], dadosCSV[15]);
                            }

                            if (j == 1) {
                                lstMovimentoMSC.add(objeto);
                                j--;
                            }

                        }

                    }
                    reader.close();

                }
            } finally {
                c.close();
                System.gc();
            }

        } catch (Exception ex) {
            Util.erro("Falha ao imprimir relatório.", ex);
        }
        return lstMovimentoMSC;
    }

    /**
     * Parses CSV bytes supplied by the caller, already decompressed, with no database access,
     * using the same header skip and four-line grouping as getArquivoMSCNoMes. A null array makes
     * ByteArrayInputStream throw NullPointerException, which the catch reports; the list is
     * returned either way.
     */
    public ArrayList getArquivoImportado(byte[] content) {

        try {

            String VIRGULA = ";";
            InputStream is = null;
            is = new ByteArrayInputStream(content);

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            // pegas linha a linha do arquivo

            String linha = null;
            Movimento objeto = null;
            i = 1;
            j = 0;

            while ((linha = reader.readLine()) != null) {

                if (i <= 2) {
                    i++;
                } else {

                    String[] dadosCSV = linha.split(VIRGULA);

                    if (j == 0) {
                        objeto = new Movimento();
                        objeto.setContaContabil(dadosCSV[0]);
                        objeto = preencherValorMSC(objeto, dadosCSV[1], dadosCSV[2]);
                        objeto = preencherValorMSC(objeto, dadosCSV[3], dadosCSV[4]);
                        objeto = preencherValorMSC(objeto, dadosCSV[5], dadosCSV[6]);
                        objeto = preencherValorMSC(objeto, dadosCSV[7], dadosCSV[8]);
                        objeto = preencherValorMSC(objeto, dadosCSV[9], dadosCSV[10]);
                        objeto = preencherValorMSC(objeto, dadosCSV[11], dadosCSV[12]);
                        objeto.setMesReferencia(mes);
                        j = 5;
                    }

                    i++;
                    if (anoReferenciaArquivo >= 2020 && anoReferenciaArquivo < 2022) {
                        objeto = preencherValorMovimento(objeto, dadosCSV[15], dadosCSV[16], dadosCSV[17]);
                    } else {
                        objeto = preencherValorMovimento(objeto, dadosCSV[13], dadosCSV[14], dadosCSV[15]);
                    }

                    if (j == 1) {
                        lstMovimentoMSC.add(objeto);
                        j--;
                    }

                }

            }
            reader.close();

        } catch (Exception ex) {
            Util.erro("Falha ao imprimir relatório.", ex);
        }
        return lstMovimentoMSC;
    }

    /**
     * Returns the shared list itself, holding whatever the reads so far have appended.
     */
    public ArrayList getLstMovimentoMSC() {
        return lstMovimentoMSC;
    }

    /**
     * One account's data gathered from four consecutive file lines, all held as text: the account,
     * the tagged values filled by preencherValorMSC, both balances with their natures, and the
     * credit and debit movements. As an inner class, each instance belongs to a MovimentoMSC.
     */
    public class Movimento implements Comparable<Movimento> {

        private String ContaContabil = "";
        private String valorPO = "";
        private String valorFR = "";
        private String valorFP = "";
        private String valorFS = "";
        private String valorND = "";
        private String valorNR = "";
        private String valorES = "";
        private String valorAI = "";
        private String valorDC = "";
        private String SaldoInicial = "";
        private String NatInicial = "";
        /**
         * Movements and the ending balance default to "0" while the beginning balance and natures
         * default to empty, so a group lacking one of those lines shows zero or empty there.
         */
        private String MovimentoCredito = "0";
        private String MovimentoDebito = "0";
        private String SaldoFinal = "0";
        private String NatFinal = "";
        /**
         * Stays null unless set; getArquivoMSCNoMes, getArquivoMSCNoMesConferencia,
         * getArquivoSelecionado and getArquivoImportado never set anoReferencia.
         */
        private Integer mesReferencia;
        private Integer anoReferencia;

        public String getContaContabil() {
            return ContaContabil;
        }

        public void setContaContabil(String ContaContabil) {
            this.ContaContabil = ContaContabil;
        }

        public String getValorPO() {
            return valorPO;
        }

        public void setValorPO(String valorPO) {
            this.valorPO = valorPO;
        }

        public String getValorFS() {
            return valorFS;
        }

        public void setValorFS(String valorFS) {
            this.valorFS = valorFS;
        }

        public String getValorND() {
            return valorND;
        }

        public void setValorND(String valorND) {
            this.valorND = valorND;
        }

        public String getValorES() {
            return valorES;
        }

        public void setValorES(String valorES) {
            this.valorES = valorES;
        }

        public String getValorAI() {
            return valorAI;
        }

        public void setValorAI(String valorAI) {
            this.valorAI = valorAI;
        }

        public String getValorFR() {
            return valorFR;
        }

        public void setValorFR(String valorFR) {
            this.valorFR = valorFR;
        }

        public String getValorFP() {
            return valorFP;
        }

        public void setValorFP(String valorFP) {
            this.valorFP = valorFP;
        }

        public String getValorDC() {
            return valorDC;
        }

        public void setValorDC(String valorDC) {
            this.valorDC = valorDC;
        }

        public String getValorNR() {
            return valorNR;
        }

        public void setValorNR(String valorNR) {
            this.valorNR = valorNR;
        }

        public String getSaldoInicial() {
            return SaldoInicial;
        }

        public void setSaldoInicial(String SaldoInicial) {
            this.SaldoInicial = SaldoInicial;
        }

        public String getNatInicial() {
            return NatInicial;
        }

        public void setNatInicial(String NatInicial) {
            this.NatInicial = NatInicial;
        }

        public String getMovimentoCredito() {
            return MovimentoCredito;
        }

        public void setMovimentoCredito(String MovimentoCredito) {
            this.MovimentoCredito = MovimentoCredito;
        }

        public String getMovimentoDebito() {
            return MovimentoDebito;
        }

        public void setMovimentoDebito(String MovimentoDebito) {
            this.MovimentoDebito = MovimentoDebito;
        }

        public String getSaldoFinal() {
            return SaldoFinal;
        }

        public void setSaldoFinal(String SaldoFinal) {
            this.SaldoFinal = SaldoFinal;
        }

        public String getNatFinal() {
            return NatFinal;
        }

        public Integer getMesReferencia() {
            return mesReferencia;
        }

        public void setMesReferencia(Integer mesReferencia) {
            this.mesReferencia = mesReferencia;
        }

        public void setNatFinal(String NatFinal) {
            this.NatFinal = NatFinal;
        }

        public Integer getAnoReferencia() {
            return anoReferencia;
        }

        public void setAnoReferencia(Integer anoReferencia) {
            this.anoReferencia = anoReferencia;
        }

        @Override
        public String toString() {
            return "Movimento: \n" + "ContaContabil: " + ContaContabil
                    + ", valorPO: " + valorPO + ", valorFR: " + valorFR
                    + ", valorFP: " + valorFP + ", valorFS: " + valorFS
                    + ", valorND: " + valorND + ", valorNR: " + valorNR
                    + ", valorES: " + valorES + ", valorAI: " + valorAI
                    + ", valorDC: " + valorDC + ", SaldoInicial: " + SaldoInicial
                    + ", NatInicial: " + NatInicial + ", MovimentoCredito: " + MovimentoCredito
                    + ", MovimentoDebito:" + MovimentoDebito + ", SaldoFinal: " + SaldoFinal
                    + ", NatFinal: " + NatFinal + ", mesReferencia: " + mesReferencia
                    + ", anoReferencia: " + anoReferencia;
        }

        /**
         * Every pair compares equal, so sorting by natural order with a stable sort such as
         * Collections.sort leaves the order unchanged.
         */
        @Override
        public int compareTo(Movimento o) {
            return 0;
        }

        /**
         * Maps the stored PO code to a description for the four known codes; any other value,
         * including the empty default, gives an empty string.
         */
        public String getDescricaoPO() {
            String resposta = "";
            switch (valorPO) {

                case "10131":
                    resposta = "Prefeitura Municipal";
                    break;
                case "10132":
                    resposta = "RPPS Municipal";
                    break;
                case "20231":
                    resposta = "Câmara Municipal";
                    break;
                case "20232":
                    resposta = "Tribunal de Contas do Município";
                    break;

            }
            return resposta;
        }

        /**
         * Maps the four known PO codes to the executive or legislative branch; any other code
         * gives an empty string.
         */
        public String getTipoPO() {
            String resposta = "";
            switch (valorPO) {
                case "10131":
                    resposta = "Poder Executivo";
                    break;
                case "10132":
                    resposta = "Poder Executivo";
                    break;
                case "20231":
                    resposta = "Poder Legislativo";
                    break;
                case "20232":
                    resposta = "Poder Legislativo";
                    break;
            }
            return resposta;
        }

    }

    /**
     * Same mapping as Movimento.getDescricaoPO for a code passed in; a null code throws
     * NullPointerException at the switch.
     */
    public static String getDescricaoPO(String po) {
        String resposta = "";
        switch (po) {

            case "10131":
                resposta = "Prefeitura Municipal";
                break;
            case "10132":
                resposta = "RPPS Municipal";
                break;
            case "20231":
                resposta = "Câmara Municipal";
                break;
            case "20232":
                resposta = "Tribunal de Contas do Município";
                break;
        }
        return resposta;
    }

    /**
     * Same mapping as Movimento.getTipoPO for a code passed in; a null code throws
     * NullPointerException at the switch.
     */
    public static String getTipoPO(String po) {
        String resposta = "";
        switch (po) {
            case "10131":
                resposta = "Poder Executivo";
                break;
            case "10132":
                resposta = "Poder Executivo";
                break;
            case "20231":
                resposta = "Poder Legislativo";
                break;
            case "20232":
                resposta = "Poder Legislativo";
                break;
        }
        return resposta;
    }

}
