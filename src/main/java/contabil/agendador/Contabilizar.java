/*
 * Re-runs the accounting posting for each configured organ in the exercise year held by
 * Global.exercicio, with one database transaction per organ. For each organ it sets
 * Global.Orgao.id, builds the nucleus class for that year and hands it the Acesso and the shared
 * HTML report builder. It then recalculates either months 1 to 12 plus closing month 13, or only
 * the configured months in ascending order, and skips months for which haBalanceteArmazenadoMes
 * finds stored trial-balance files. The transaction commits after the months run and the
 * connection is always closed; an exception for one organ is logged and the next organ is
 * processed.
 */
package contabil.agendador;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.AgendadorProcesso;
import contabil.ContabilizacaoNucleo2013;
import contabil.ContabilizacaoNucleo2014;
import contabil.ContabilizacaoNucleo2015;
import contabil.ContabilizacaoNucleo2016;
import contabil.ContabilizacaoNucleo2017;
import contabil.ContabilizacaoNucleo2018;
import contabil.ContabilizacaoNucleo2019;
import contabil.ContabilizacaoNucleo2020;
import contabil.ContabilizacaoNucleo2021;
import contabil.ContabilizacaoNucleo2022;
import contabil.Global;
import contabil.TipoItemLog;
import contabil.abstrato.ContabilizacaoNucleo;

import eddydata.agendador.processos.contabil.xml.Contabilizacao;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Contabilizar {

    /**
     * Supplies the organ ids, the all-months flag and the list of chosen months.
     */
    private Contabilizacao config;
    private Acesso acesso;

    public Contabilizar(Acesso acesso, Contabilizacao config) {
        this.config = config;
        this.acesso = acesso;
    }

    /**
     * Returns the accumulated HTML report. The version header is written once before any organ, so
     * with no organs configured the result is only that header.
     */
    public String executar() {
        StringBuilder retorno = new StringBuilder();
        retorno.append("<b>Contabilidade versão ").append(Global.versao.getVersao()).append("</b><br>");
        // Organs are processed one after another in the order the configuration gives them; each
        // runs fully, through commit or failure, before the next starts.
        for (String id_orgao : config.getOrgaos()) {
            try {
                System.out.println("Conectando...");
                // A fresh transaction per organ means an exception in one organ does not undo the
                // commits already made for the organs before it.
                EddyConnection c = acesso.novaTransacao();
                try {
                    System.out.println("Iniciando contabilização...");
                    // The exercise year passed to the nucleus and the choice of nucleus class
                    // below both come from Global.exercicio.
                    int id_exercicio = Global.exercicio;

                    // Global.Orgao.id is shared static state; it is set before the nucleus is
                    // built and still holds the last organ's id after the loop ends.
                    Global.Orgao.id = id_orgao;

                    // The if chain assigns this for every year: the first test covers years below
                    // 2013 and the open-ended test for 2022 covers the rest.
                    ContabilizacaoNucleo contabilizacaoNucleo = null;

                    // Each year from 2013 to 2021 has its own nucleus class, and later years use
                    // the 2022 one, as the menu's Recontabilizar does. The progress interfaces do
                    // nothing because the job has no UI, and getValue returns -1.
                    if (Global.exercicio < 2013) {
                        // Years before 2013 use the base contabil.ContabilizacaoNucleo; every
                        // branch passes the year, the organ and the same three flags, true, false,
                        // true.
                        contabilizacaoNucleo = new contabil.ContabilizacaoNucleo(id_exercicio, id_orgao, true, false, true, new contabil.ContabilizacaoNucleo.ProgressoInterface() {

                            public void setMaximum(int maximum) {
                            }

                            public int getValue() {
                                return -1;
                            }

                            public void setIndeterminate(boolean indeterminate) {
                            }

                            public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                            }

                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            }

                            public void setAndamento(String status) {
                            }

                            public void showIfHided() {
                            }

                            public void dispose() {
                            }

                            public void setProgress(int progress) {
                            }
                        });
                    } else if (Global.exercicio == 2013) {
                        // From here each branch differs only in the nucleus class and its own
                        // nested ProgressoInterface type; the anonymous implementations are
                        // identical and do nothing.
                        contabilizacaoNucleo = new ContabilizacaoNucleo2013(id_exercicio, id_orgao, true, false, true, new ContabilizacaoNucleo2013.ProgressoInterface() {

                            public void setMaximum(int maximum) {
                            }

                            public int getValue() {
                                return -1;
                            }

                            public void setIndeterminate(boolean indeterminate) {
                            }

                            public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                            }

                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            }

                            public void setAndamento(String status) {
                            }

                            public void showIfHided() {
                            }

                            public void dispose() {
                            }

                            public void setProgress(int progress) {
                            }
                        });
                    } else if (Global.exercicio == 2014) {
                        contabilizacaoNucleo = new ContabilizacaoNucleo2014(id_exercicio, id_orgao, true, false, true, new ContabilizacaoNucleo2014.ProgressoInterface() {

                            public void setMaximum(int maximum) {
                            }

                            public int getValue() {
                                return -1;
                            }

                            public void setIndeterminate(boolean indeterminate) {
                            }

                            public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                            }

                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            }

                            public void setAndamento(String status) {
                            }

                            public void showIfHided() {
                            }

                            public void dispose() {
                            }

                            public void setProgress(int progress) {
                            }
                        });
                    } else if (Global.exercicio == 2015) {
                        contabilizacaoNucleo = new ContabilizacaoNucleo2015(id_exercicio, id_orgao, true, false, true, new ContabilizacaoNucleo2015.ProgressoInterface() {

                            public void setMaximum(int maximum) {
                            }

                            public int getValue() {
                                return -1;
                            }

                            public void setIndeterminate(boolean indeterminate) {
                            }

                            public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                            }

                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            }

                            public void setAndamento(String status) {
                            }

                            public void showIfHided() {
                            }

                            public void dispose() {
                            }

                            public void setProgress(int progress) {
                            }
                        });
                    } else if (Global.exercicio == 2016) {
                        contabilizacaoNucleo = new ContabilizacaoNucleo2016(id_exercicio, id_orgao, true, false, true, new ContabilizacaoNucleo2016.ProgressoInterface() {

                            public void setMaximum(int maximum) {
                            }

                            public int getValue() {
                                return -1;
                            }

                            public void setIndeterminate(boolean indeterminate) {
                            }

                            public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                            }

                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            }

                            public void setAndamento(String status) {
                            }

                            public void showIfHided() {
                            }

                            public void dispose() {
                            }

                            public void setProgress(int progress) {
                            }
                        });

                    } else if (Global.exercicio == 2017) {
                        contabilizacaoNucleo = new ContabilizacaoNucleo2017(id_exercicio, id_orgao, true, false, true, new ContabilizacaoNucleo2017.ProgressoInterface() {

                            public void setMaximum(int maximum) {
                            }

                            public int getValue() {
                                return -1;
                            }

                            public void setIndeterminate(boolean indeterminate) {
                            }

                            public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                            }

                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            }

                            public void setAndamento(String status) {
                            }

                            public void showIfHided() {
                            }

                            public void dispose() {
                            }

                            public void setProgress(int progress) {
                            }
                        });

                    } else if (Global.exercicio == 2018) {
                        contabilizacaoNucleo = new ContabilizacaoNucleo2018(id_exercicio, id_orgao, true, false, true, new ContabilizacaoNucleo2018.ProgressoInterface() {

                            public void setMaximum(int maximum) {
                            }

                            public int getValue() {
                                return -1;
                            }

                            public void setIndeterminate(boolean indeterminate) {
                            }

                            public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                            }

                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            }

                            public void setAndamento(String status) {
                            }

                            public void showIfHided() {
                            }

                            public void dispose() {
                            }

                            public void setProgress(int progress) {
                            }
                        });
                    } else if (Global.exercicio == 2019){
                        // Each year has its own ProgressoInterface type, so the anonymous class
                        // cannot be shared between branches.
                        contabilizacaoNucleo = new ContabilizacaoNucleo2019(id_exercicio, id_orgao, true, false, true, new ContabilizacaoNucleo2019.ProgressoInterface() {
                            public void setMaximum(int maximum) {
                            }

                            public int getValue() {
                                return -1;
                            }

                            public void setIndeterminate(boolean indeterminate) {
                            }

                            public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                            }

                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            }

                            public void setAndamento(String status) {
                            }

                            public void showIfHided() {
                            }

                            public void dispose() {
                            }

                            public void setProgress(int progress) {
                            }
                        });
                    } else if (Global.exercicio == 2020){
                        contabilizacaoNucleo = new ContabilizacaoNucleo2020(id_exercicio, id_orgao, true, false, true, new ContabilizacaoNucleo2020.ProgressoInterface() {
                            public void setMaximum(int maximum) {
                            }

                            public int getValue() {
                                return -1;
                            }

                            public void setIndeterminate(boolean indeterminate) {
                            }

                            public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                            }

                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            }

                            public void setAndamento(String status) {
                            }

                            public void showIfHided() {
                            }

                            public void dispose() {
                            }

                            public void setProgress(int progress) {
                            }
                        });
                    } else if (Global.exercicio == 2021){
                        contabilizacaoNucleo = new ContabilizacaoNucleo2021(id_exercicio, id_orgao, true, false, true, new ContabilizacaoNucleo2021.ProgressoInterface() {
                            public void setMaximum(int maximum) {
                            }

                            public int getValue() {
                                return -1;
                            }

                            public void setIndeterminate(boolean indeterminate) {
                            }

                            public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                            }

                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            }

                            public void setAndamento(String status) {
                            }

                            public void showIfHided() {
                            }

                            public void dispose() {
                            }

                            public void setProgress(int progress) {
                            }
                        });
                    } else if (Global.exercicio >= 2022){
                        // The test is open-ended, so any exercise year from 2022 upward, however
                        // large, is built with ContabilizacaoNucleo2022.
                        contabilizacaoNucleo = new ContabilizacaoNucleo2022(id_exercicio, id_orgao, true, false, true, new ContabilizacaoNucleo2022.ProgressoInterface() {
                            public void setMaximum(int maximum) {
                            }

                            public int getValue() {
                                return -1;
                            }

                            public void setIndeterminate(boolean indeterminate) {
                            }

                            public void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
                            }

                            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            }

                            public void setAndamento(String status) {
                            }

                            public void showIfHided() {
                            }

                            public void dispose() {
                            }

                            public void setProgress(int progress) {
                            }
                        });
                    } else {
                        // No year reaches this branch any more: the ones before 2013 and after
                        // 2021 are matched above.
                        System.out.println("Não foi encontrada contabilização para o ano atual...");
                    }

                    // The Acesso and the report builder are set before any month runs, so text the
                    // nucleus writes during recontabilizar lands in the same report.
                    contabilizacaoNucleo.atualizaGAcessoAgendador(acesso);
                    contabilizacaoNucleo.setRetornoAgendador(retorno);

                    System.out.println("Verificando tipo de configuração...");
                    // The all-months flag decides between the fixed 1 to 13 sequence and the
                    // configured month list.
                    if (config.isTodosMeses()) {
                        System.out.println("Tipo selecionado: todos os meses");
                        // Months whose SYRIRIA trial-balance files are already stored are skipped,
                        // so data that has been submitted is never recalculated.
                        for (int mes = 1; mes <= 12; mes++) {
                            // The stored-file check runs on the same transaction c that the
                            // recalculation then uses.
                            if (!haBalanceteArmazenadoMes(c, mes, id_orgao, id_exercicio)) {
                                retorno.append("Recontabilizando mes ").append(mes).append("... ");
                                System.out.println("Recontabilizando mes " + mes + "... ");
                                // recontabilizar returns true on success; the result only chooses
                                // whether Ok or FALHA is appended after the month label.
                                if (contabilizacaoNucleo.recontabilizar(c, mes)) {
                                    // retorno is replaced with the builder the nucleus returns, so
                                    // later appends and the final text come from that builder.
                                    retorno = contabilizacaoNucleo.getRetornoAgendador();
                                    retorno.append("<b><spam style=\"color: blue\">Ok</spam></b>.<br>\n");
                                } else {
                                    retorno = contabilizacaoNucleo.getRetornoAgendador();
                                    retorno.append("<b><spam style=\"color: red\">FALHA</spam></b>.<br>\n");
                                }
                            } else {
                                // A month with stored files is skipped and reported, while later
                                // months are still processed.
                                retorno.append("<b><spam style=\"color: red\">Mês com Syriria armazendo</spam></b>.<br>\n\n");
                            }
                        }
                        // mês 13 corresponde ao encerramento do exercício
                        retorno.append("Recontabilizando encerramento... ");
                        System.out.println("Recontabilizando encerramento... ");
                        // The closing month runs here with no stored-file check, unlike months 1
                        // to 12 above.
                        if (contabilizacaoNucleo.recontabilizar(c, 13)) {
                            retorno.append("<b><spam style=\"color: blue\">Ok</spam></b>.<br>\n");
                        } else {
                            retorno.append("<b><spam style=\"color: red\">FALHA</spam></b>.<br>\n");
                        }
                    } else {
                        // In this mode only the months in the configuration run; an empty list
                        // runs nothing, but the transaction is still committed.
                        System.out.println("Tipo selecionado: meses pré-selecionados");
                        // Sorting a copy leaves the configured collection untouched; if the
                        // configuration repeats a month, that month is processed twice.
                        List<Integer> meses = new ArrayList<Integer>(config.getMeses());
                        System.out.println("Ordenando meses...");
                        Collections.sort(meses, new Comparator<Integer>() {

                            // Ascending order by subtraction; month numbers are small, so the
                            // difference cannot overflow. For example, 13, 3, 1 sort to 1, 3, 13,
                            // so the closing comes last.
                            public int compare(Integer o1, Integer o2) {
                                return o1 - o2;
                            }
                        });
                        for (int mes : meses) {
                            // Unlike the all-months mode, the closing month 13 is also checked for
                            // stored files here.
                            if (!haBalanceteArmazenadoMes(c, mes, id_orgao, id_exercicio)) {
                                System.out.println("Recontabilizando mes " + mes + "... ");
                                // Any number above 12 is labelled as the closing; 13 prints
                                // "Recontabilizando encerramento... ".
                                if (mes <= 12) {
                                    retorno.append("Recontabilizando mes ").append(mes).append("... ");
                                } else {
                                    retorno.append("Recontabilizando encerramento... ");
                                }
                                // retorno is not reassigned in this mode, so appends keep going to
                                // the builder held before the loop.
                                if (contabilizacaoNucleo.recontabilizar(c, mes)) {
                                    retorno.append("<b><spam style=\"color: blue\">Ok</spam></b>.<br>\n\n");
                                } else {
                                    retorno.append("<b><spam style=\"color: red\">FALHA</spam></b>.<br>\n");
                                }

                            } else {
                                // Skipped months get no separate console line, only this report
                                // entry.
                                retorno.append("<b><spam style=\"color: red\">Mês com Syriria armazendo</spam></b>.<br>\n\n");
                            }
                        }
                    }
                    // Appended once per organ after its months, so with several organs the hint is
                    // repeated.
                    retorno.append("\n\n<br><br>Em caso de falha, execute a <b>contabilização</b> pelo sistema para detalhes.");
                    System.out.println("Comitando.");
                    // The commit comes after every selected month has run, whether each one ended
                    // in Ok or FALHA; an exception before this point skips it.
                    c.commit();
                    System.out.println("Fim da contabilização.");
                } finally {
                    System.out.println("Finalizando conexão.");
                    // Closed on success and on exception, before the outer catch logs the error.
                    c.close();
                }
            } catch (Exception ex) {
                // Logged under the AgendadorProcesso logger. Nothing is added to retorno for this
                // exception, so the report shows only what was written before it.
                Logger.getLogger(AgendadorProcesso.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The text covers every organ processed, including partial output from any organ that
        // failed.
        return retorno.toString();
    }

    /**
     * Returns true when at least one of the four SYRIRIA trial-balance files (isolated or
     * consolidated, account and current account) for the month, organ and year is marked as
     * stored, ARMAZENADO = 'S'.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes, String id_orgao, int id_exercicio) {
        // Any failure, SQL errors included, is rethrown unchecked and reaches the per-organ catch
        // in executar.
        try {
            System.out.println("Passa aqui");
            // Month and year are concatenated as ints, and the organ id is passed through
            // Util.quotarStr before it is concatenated.
            String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio + " and ARMAZENADO = 'S' and DESCRICAO in " + "('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // count(1) returns exactly one row, so a single next() positions the cursor on it.
            rs.next();
            try {
                // For example, two stored files for month 3 give a count of 2 and a return of
                // true, and no stored files give 0 and false.
                if (rs.getInt(1) == 0) {
                    return false;
                } else {
                    System.out.println("Há arquivos armazenados no mês :" + mes);
                    return true;
                }
            } finally {
                // The statement is reached through the result set and closed whether reading the
                // count succeeds or throws.
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
