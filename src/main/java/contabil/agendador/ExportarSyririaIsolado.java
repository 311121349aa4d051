/*
 * Exports, for each organ in CONTABIL_ORGAO, the isolated SYRIRIA trial balance of the previous
 * month, but only when that month is closed and no isolated row for it is already stored. executar
 * runs everything on one transaction: it re-runs the accounting through ContabilizacaoNucleo, then
 * drives ExportarBalancetes2012B into the temporary directory, with non-normal export messages
 * written into the shared HTML StringBuilder. salvarBalancetes then reads the three produced XML
 * files back and stores each one, compressed, in CONTABIL_TRIBUNAL_ARQUIVO on a second
 * transaction. The two description fields link the duplicate check in executar to the rows
 * salvarBalancetes writes.
 */
package contabil.agendador;

import syriria.BalanceteSyriria;
import syriria.ExportarBalancetes2012B;
import syriria.FrmBalancetesExportados;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.cadastroscontabeis.ExportarCadastrosContabeis;
import syriria.cadastroscontabeis.xml.CadastrosContabeis_;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascorrentes.ExportarContasCorrentes;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.AgendadorProcesso;
import contabil.ContabilizacaoNucleo;
import contabil.Global;
import contabil.TipoItemLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the scheduled isolated SYRIRIA export for every organ whose previous month is closed, and
 * returns an HTML report of what happened per organ.
 */
public class ExportarSyririaIsolado {

    private Acesso acesso;
    /**
     * Written as DESCRICAO of the conta-corrente row and matched by the duplicate check in
     * executar, so changing this text makes rows saved under the old text invisible to that check;
     * contabil_2 plays the same role for the conta-contábil row.
     */
    private String corrente = "SYRIRIA - CONTA CORRENTE ISOL";
    private String contabil_2 = "SYRIRIA - CONTA CONTABIL ISOL";
    /**
     * Directory the exporter writes into; salvarBalancetes reads the files back from the paths the
     * exporter reports.
     */
    private String tmpDir = System.getProperty("java.io.tmpdir");
    /**
     * Given to the exporter and to every XStream instance, so deserialization resolves the SYRIRIA
     * classes through this loader.
     */
    private ClassLoader classLoader;

    public ExportarSyririaIsolado(Acesso acesso, ClassLoader classLoader) {
        this.classLoader = classLoader;
        this.acesso = acesso;
    }

    /**
     * Returns the report built so far even when an exception ends the run, because the outer catch
     * only logs it; an export failure returns early instead, and the organs after it are not
     * processed.
     */
    public String executar() {
        // maxMemory is in bytes and is divided by 1024², so 536870912 bytes prints as 512Mb.
        System.out.println("Memória disponível (contabilidade): " + (int) (Runtime.getRuntime().maxMemory() / Math.pow(1024, 2)) + "Mb");
        StringBuilder retorno = new StringBuilder();
        retorno.append("<b>Contabilidade versão ").append(Global.versao.getVersao()).append("</b><br>");

        try {
            // One transaction serves the organ query, the accounting and the export, and the
            // finally below closes it on every path, including the early return.
            EddyConnection c = acesso.novaTransacao();
            try {
                String sql = "select distinct ID_ORGAO from CONTABIL_ORGAO order by 1";
                // mês base zero: corresponde ao mês anterior ao atual
                int mes = new Date().getMonth();
                // Date.getYear() counts from 1900, so 2024 comes back as 124. In January, mes is
                // 0, so December of the year before is used instead.
                int id_exercicio = new Date().getYear() + 1900;
                if (mes == 0) {
                    mes = 12;
                    id_exercicio--;
                    // The nucleus and the exporter read the plan of Global.exercicio.
                    Global.exercicio = id_exercicio;
                }


                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                while (rs.next()) {
                    // At this point mes is 1-based because getMonth is zero-based. An organ whose
                    // month is not closed is skipped without any line in the report.
                    if (!Funcao.mesEncerradoContabil(c, rs.getString(1), id_exercicio, mes)) {
                        continue;
                    }

                    // Counts the stored rows with either isolated description for this organ, year
                    // and month. The organ code is quoted with Util.quotarStr because it is
                    // concatenated into the SQL.
                    sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO "
                            + "where ID_EXERCICIO = " + id_exercicio
                            + " and MES_REFERENCIA = " + mes
                            + " and ID_ORGAO = " + Util.quotarStr(rs.getString(1))
                            + " and DESCRICAO in ('" + contabil_2 + "', '" + corrente + "')";
                    // Any existing row, even for only one of the two descriptions, skips the whole
                    // organ.
                    if (acesso.getPrimeiroValorInt(c,sql) != 0) {
                        retorno.append("<b>O órgão ").append(Util.mascarar("##.##.##", rs.getString(1))).append(" possui movimentação no módulo 'Balancetes exportados', no mês ").append(mes).append(" e será ignorado.</b>");
                        continue;
                    }


                    retorno.append("<b>Exportando órgão ").append(Util.mascarar("##.##.##", rs.getString(1))).append(", mês ").append(mes).append("...</b><br>").append("<ul>").append("<li>Contabilizando...</li>");

                    // Every progress and log callback here is empty and getValue always returns
                    // -1, so nothing from the accounting step reaches the report; only its boolean
                    // result is used.
                    ContabilizacaoNucleo contabilizacaoNucleo = new ContabilizacaoNucleo(id_exercicio, rs.getString(1), true, false, false, new ContabilizacaoNucleo.ProgressoInterface() {

                        @Override
                        public void setMaximum(int maximum) {
                        }

                        @Override
                        public int getValue() {
                            return -1;
                        }

                        @Override
                        public void setIndeterminate(boolean indeterminate) {
                        }

                        @Override
                        public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                        }

                        @Override
                        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                        }

                        @Override
                        public void setAndamento(String status) {
                        }

                        @Override
                        public void showIfHided() {
                        }

                        @Override
                        public void dispose() {
                        }

                        @Override
                        public void setProgress(int progress) {
                        }
                    });

                    // A failed recontabilization skips the export for this organ only. The loop
                    // then continues after the list is closed below.
                    if (!contabilizacaoNucleo.recontabilizar(c, mes)) {
                        retorno.append("<li>Falha ao contabilizar. Faça a contabilização manualmente.</li>")
                                .append("<li>Exportação do Syriria cancelada.</li>");
                    } else {
                        retorno.append("<li>Contabilização concluída.</li>")
                                .append("<li>Iniciando exportação do Syriria...</li>");

                        ExportarBalancetes2012B exportar = new ExportarBalancetes2012B(acesso, TipoBalancete.isolado);
                        exportar.setCaminhoExportar(tmpDir);
                        // Only Alerta-level and Critico-level items, that is, anything other than
                        // Normal, reach the report. Critico is shown in bold as Impeditivo and
                        // every other non-normal level as Indicativo.
                        exportar.setLogInterface(new LogInterface() {

                            @Override
                            public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
                                if (tipoItemLog != TipoItemLog.Normal) {
                                    retorno.append("<li>").append(item).append("</li>");
                                    retorno.append("<ul>");
                                    retorno.append("<li>Descrição: ").append(descricao).append("</li>");
                                    String gravidade = (tipoItemLog == TipoItemLog.Critico) ? "<b>Impeditivo</b>" : "Indicativo";
                                    retorno.append("<li>Gravidade: ").append(gravidade).append("</li>");
                                    retorno.append("</ul>");
                                }
                            }

                            @Override
                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                                // This variant nests the item under its id inside an extra list
                                // level, and closes both levels itself.
                                if (tipoItemLog != TipoItemLog.Normal) {
                                    retorno.append("<ul>");
                                    retorno.append("<li>").append(id).append("</li>");
                                    retorno.append("<ul>");
                                    retorno.append("<li>Item: ").append(item).append("</li>");
                                    retorno.append("<li>Descrição: ").append(descricao).append("</li>");
                                    String gravidade = (tipoItemLog == TipoItemLog.Critico) ? "<b>Impeditivo</b>" : "Indicativo";
                                    retorno.append("<li>Gravidade: ").append(gravidade).append("</li>");
                                    retorno.append("</ul>");
                                    retorno.append("</ul>");
                                }
                            }

                            @Override
                            public void setAndamento(String andamento) {
                            }

                            @Override
                            public boolean podeExibirErro() {
                                return false;
                            }

                            @Override
                            public boolean haProblemaCritico() {
                                return false;
                            }
                        });

                        // Every setter must run before exportar(). setTransacao makes the export
                        // share the transaction c, and setId_exercicio uses the year already moved
                        // back in January.
                        exportar.setMes(mes);
                        exportar.setRelatorio(false);
                        exportar.setTransacao(c);
                        exportar.setValidar(false);
                        exportar.setId_orgao(rs.getString(1));
                        exportar.setId_exercicio(id_exercicio);
                        exportar.setExibirDlg(false);
                        exportar.setClassLoader(classLoader);
                        // A failure closes the open list and returns at once. No files are saved
                        // for this organ, later organs are skipped, and c is still closed by the
                        // finally.
                        try {
                            exportar.exportar();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            retorno.append("</ul>");
                            retorno.append("<b>Falha ao exportar.</b>");
                            return retorno.toString();
                        }

                        // Any exception from saving reaches the outer catch, which ends the loop
                        // for all remaining organs.
                        salvarBalancetes(mes, exportar.getFileCorrente(), exportar.getFileContabil(), exportar.getFileCadastro(), rs.getString(1), id_exercicio);
                    }

                    // Closes the list opened for this organ, in both the success branch and the
                    // accounting-failure branch.
                    retorno.append("</ul>");
                }
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Logger.getLogger(AgendadorProcesso.class.getName()).log(Level.SEVERE, null, ex);
        }

        return retorno.toString();
    }

    /**
     * Does nothing unless all three files exist, so a partial export stores no rows and adds
     * nothing to the report. Each insert is committed on its own, so a failure on a later file
     * leaves the earlier rows stored.
     */
    private void salvarBalancetes(int mes, File fileCorrente, File fileContabil, File fileCadastro, String id_orgao, int id_exercicio) throws SQLException, FileNotFoundException, IOException {
        if (fileCorrente.exists() && fileContabil.exists() && fileCadastro.exists()) {
            EddyConnection c = acesso.novaTransacao();
            try {
                for (File f : new File[]{fileCorrente, fileContabil}) {
                    FileInputStream fis = new FileInputStream(f);
                    // A new XStream is built per file and prepared with both the conta-contábil
                    // and the conta-corrente mappings, so either file parses to a
                    // BalanceteSyriria.
                    XStream x = new XStream();
                    x.setClassLoader(classLoader);
                    ExportarContasContabeis.prepararXStream(x, null, 0);
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    BalanceteSyriria bal = (BalanceteSyriria) x.fromXML(fis);
                    String descricao = null;

                    // The description comes from TipoDocumento. A type containing both ISOLADO and
                    // CONTA-CORRENTE gets corrente, and one containing ISOLADO and CONTA-CONTABIL
                    // gets contabil_2. Any other type leaves descricao null, and that row would
                    // then not match the duplicate check.
                    if (bal.getDescritor().TipoDocumento.indexOf("ISOLADO") != -1
                            && bal.getDescritor().TipoDocumento.indexOf("CONTA-CORRENTE") != -1) {
                        descricao = corrente;
                    } else if (bal.getDescritor().TipoDocumento.indexOf("ISOLADO") != -1
                            && bal.getDescritor().TipoDocumento.indexOf("CONTA-CONTABIL") != -1) {
                        descricao = contabil_2;
                    }

                    String sql = "insert into CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, OBSERVACAO, COMPACTADO, ARMAZENADO)"
                            + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    PreparedStatement ps = c.prepareStatement(sql);
                    ps.setDate(1, new java.sql.Date(new Date().getTime()));
                    ps.setString(2, descricao);
                    // The document stored is the object serialized again by the same XStream, not
                    // the raw file bytes. It is compressed, which is why COMPACTADO is set to S.
                    ps.setBytes(3, FrmBalancetesExportados.compactar(x.toXML(bal).getBytes()));
                    ps.setString(4, id_orgao);
                    ps.setInt(5, id_exercicio);
                    // The month here comes from the file's descriptor, while the cadastro row
                    // below uses the mes parameter.
                    ps.setInt(6, bal.getDescritor().getMesExercicio());
                    ps.setString(7, "Gerado pelo Agendador de Processos");
                    ps.setString(8, "S");
                    ps.setString(9, "N");
                    ps.executeUpdate();
                    c.commit();
                }

                FileInputStream fis = new FileInputStream(fileCadastro);
                XStream x = new XStream();
                x.setClassLoader(classLoader);
                ExportarCadastrosContabeis.prepararXStream(x);
                // The cadastro file needs its own XStream mappings from
                // ExportarCadastrosContabeis, which is why it is parsed outside the loop.
                CadastrosContabeis_ bal = (CadastrosContabeis_) x.fromXML(fis);
                String sql = "insert into CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, OBSERVACAO, COMPACTADO, ARMAZENADO)"
                        + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
                PreparedStatement ps = c.prepareStatement(sql);
                ps.setDate(1, new java.sql.Date(new Date().getTime()));
                // This fixed description is not among those the duplicate check in executar looks
                // for.
                ps.setString(2, "CADASTROS CONTÁBEIS");
                ps.setBytes(3, FrmBalancetesExportados.compactar(x.toXML(bal).getBytes()));
                ps.setString(4, id_orgao);
                ps.setInt(5, id_exercicio);
                ps.setInt(6, mes);
                ps.setString(7, "Gerado pelo Agendador de Processos");
                ps.setString(8, "S");
                ps.setString(9, "N");
                ps.executeUpdate();
                c.commit();
            } finally {
                c.close();
            }
        }
    }
}
