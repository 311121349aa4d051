/*
 * Exports one month's balance for one orgao and exercise as up to three XML files: current
 * accounts, accounting accounts and a cadastro file. exportar runs the current-account exporter
 * first, then the accounting exporter, which is built with the finished current-account exporter,
 * and copies this object's log, month, report, transaction and validation flags into each. When
 * not validating and the exporters expose a certo balance through their static getters, it
 * corrects the accounting movements, corrects the current accounts against them, cross-checks
 * sums, natures and final-balance groups, and saves both files only if no critical item was
 * logged. A finally block clears the exporters' static certo, errado and ignored-entity state.
 * When no dialog is shown, previous-period maps for both exporters are rebuilt from archived XML
 * in CONTABIL_TRIBUNAL_ARQUIVO.
 */
package syriria;

import syriria.acerto.AcertoContabil;
import syriria.acerto.AcertoCorrente;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.validar.ContasNISCredito;
import syriria.validar.ContasNISDebito;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Declares that it supports report output, month selection and the accounting-account dialog, but
 * not validation.
 */
public class ExportarBalancetes2013A extends ExportarSyririaAbstrato {

    private Acesso acesso;
    private TipoBalancete tipoBalancete;
    /**
     * Null means the getter falls back to Global.Orgao.id.
     */
    private String id_orgao;
    /**
     * Null means the getter falls back to Global.exercicio.
     */
    private Integer id_exercicio;
    /**
     * Each is set in exportar before its sub-export runs, so they are null before exportar;
     * fileCadastro also stays null when validating or when no current accounts were produced.
     */
    private File fileCorrente, fileContabil, fileCadastro;
    private ClassLoader classLoader;

    public ExportarBalancetes2013A(Acesso acesso, TipoBalancete tipoBalancete) {
        this.acesso = acesso;
        this.tipoBalancete = tipoBalancete;
    }

    @Override
    public boolean suportaValidar() {
        return false;
    }

    @Override
    public boolean suportaRelatorio() {
        return true;
    }

    @Override
    public boolean suportaMes() {
        return true;
    }

    /**
     * The file names, lookups and checks in exportar all take the exercise from this getter, so an
     * explicit value overrides Global.exercicio for the whole export.
     */
    public Integer getId_exercicio() {
        return id_exercicio == null ? Global.exercicio : id_exercicio;
    }

    public void setId_exercicio(Integer id_exercicio) {
        this.id_exercicio = id_exercicio;
    }

    public String getId_orgao() {
        return id_orgao == null ? Global.Orgao.id : id_orgao;
    }

    public void setId_orgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    /**
     * When this is false, exportar turns the sub-exporters' dialogs off and gives them
     * previous-period maps rebuilt from archived files instead.
     */
    public boolean isExibirDlg() {
        return exibir;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Pairs a tribunal id with an orgao id for one cadastro export. exportar fills the list with
     * the current orgao only.
     */
    private class Orgao {

        int id_tribunal;
        String id_orgao;

        public Orgao(int id_tribunal, String id_orgao) {
            this.id_tribunal = id_tribunal;
            this.id_orgao = id_orgao;
        }
    }

    /**
     * The sequence is fixed: current accounts, accounting accounts, correction, then cadastro. Any
     * exception other than the handled FileNotFoundException leaves exportar, but the finally
     * block still resets the shared exporter state.
     */
    @Override
    public void exportar() {
        try {
            // The orgao must have a row in CONTABIL_ORGAO. With an empty result, v.get(0) throws
            // and exportar ends after the finally cleanup.
            String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO "
                    + "where ID_ORGAO = " + Util.quotarStr(getId_orgao());
            Vector<Object[]> v = acesso.getVector(sql);

            String id_siafi = v.get(0)[0].toString();
            int id_tribunal = Util.extrairInteiro(v.get(0)[1]);

            // The prefix is shared by all three files. For example, siafi 123, tribunal 45,
            // exercise 2017 and month 3 give /123_45_ano2017_mes03. The corrente and contabil
            // names then add the balance type's lower-cased name and the yyyyMMddHHmm stamp held
            // in data.
            String nomeArquivo = "/" + id_siafi + "_" + id_tribunal
                    + "_ano" + getId_exercicio()
                    + "_mes" + Util.formatarDecimal("00", mes);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            String data = sdf.format(new Date());

            // A single sub-version value is passed to both exporters and to every acumular call
            // here, so changing it changes all of them together.
            final String subver = "A";

            ExportarContasCorrentes contcorrente = new ExportarContasCorrentes(acesso, tipoBalancete, subver);
            contcorrente.log = log;
            contcorrente.mes = mes;
            contcorrente.relatorio = relatorio;
            contcorrente.transacao = transacao;
            contcorrente.validar = validar;
            // These are static calls, so they configure the exporter class rather than
            // contcorrente. They run before contcorrente.exportar().
            ExportarContasCorrentes.setId_exercicio(getId_exercicio());
            ExportarContasCorrentes.setId_orgao(getId_orgao());
            contcorrente.caminho = caminho + nomeArquivo + "_" + tipoBalancete.toString().toLowerCase() + "_" + data + "_corrente.xml";
            fileCorrente = new File(contcorrente.caminho);
            // A null map is passed through unchanged. The recuperar methods return null when an
            // archived month is missing.
            if (!isExibirDlg()) {
                contcorrente.setExibirDlg(false);
                contcorrente.setMapaAnterior(recuperarContaCorrenteAnterior(mes, getId_orgao(), getId_exercicio()));
            }
            contcorrente.exportar();

            // Receives contcorrente after its exportar() has already run.
            ExportarContasContabeis contcontabil = new ExportarContasContabeis(tipoBalancete, acesso, contcorrente, subver);
            contcontabil.log = log;
            contcontabil.mes = mes;
            contcontabil.relatorio = relatorio;
            contcontabil.transacao = transacao;
            contcontabil.validar = validar;
            ExportarContasContabeis.setId_exercicio(getId_exercicio());
            ExportarContasContabeis.setId_orgao(getId_orgao());
            contcontabil.caminho = caminho + nomeArquivo + "_" + tipoBalancete.toString().toLowerCase() + "_" + data + "_contabil.xml";
            fileContabil = new File(contcontabil.caminho);
            if (!isExibirDlg()) {
                contcontabil.setExibirDlg(false);
                contcontabil.setMapaAnterior(recuperarContaContabilAnterior(mes, getId_orgao(), getId_exercicio()));
            }
            contcontabil.exportar();

            AcertoContabil acertoCont = null;

            AcertoCorrente acertoCorr = null;

            // Correction and the cadastro export happen only when not validating. In validation
            // mode only the two sub-exports above run.
            if (!validar) {

                ArrayList<MovimentoMensal_> contAcerto;
                Map<CodigoContabil_, MovimentoMensal_> mapaContabil;
                // A non-null certo balance from the accounting exporter triggers the correction.
                // Its errado balance is read in the same call, so both are expected to be set
                // together.
                if (ExportarContasContabeis.getCerto() != null) {
                    log.setAndamento("Efetuando acerto...");
                    acertoCont = new AcertoContabil(acesso,
                            ExportarContasContabeis.getErrado().getMovimentoContabil(),
                            ExportarContasContabeis.getCerto().getMovimentoContabil(),
                            ExportarContasContabeis.getCerto().getDescritor().TipoDocumento,
                            null,
                            ExportarContasContabeis.getCerto().getDescritor().getMesExercicio(),
                            getId_exercicio());
                    // The ignored entities come from the accounting exporter's static state and
                    // may be null, in which case nothing is added.
                    if (ExportarContasContabeis.getEntidadesIgnorar() != null) {
                        for (Integer ent : ExportarContasContabeis.getEntidadesIgnorar()) {
                            acertoCont.addEntidadeIgnorar(ent);
                        }
                    }
                    // gerarCorrecao may return several entries for the same CodigoContabil_. The
                    // loop below groups them by code.
                    contAcerto = acertoCont.gerarCorrecao();
                    mapaContabil = new HashMap<>();
                    for (MovimentoMensal_ mm : contAcerto) {
                        // The map keeps the first list entry seen for each code. Each later entry
                        // of that code is passed to acumular with that first entry as the target.
                        MovimentoMensal_ MM = mapaContabil.get(mm.getCodigoContabil());
                        if (MM != null) {
                            MovimentoMensal_.acumular(MM, mm, getId_exercicio(), subver);
                        } else {
                            mapaContabil.put(mm.getCodigoContabil(), mm);
                        }
                    }

                } else {
                    // Both stay null when no accounting correction ran. The current-account branch
                    // below tests mapaContabil to detect this.
                    contAcerto = null;
                    mapaContabil = null;
                }

                Map<CodigoContabil_, MovimentoMensal_> mapaCorrente = new HashMap<>();
                if (ExportarContasCorrentes.getCerto() != null) {
                    // Current accounts are only corrected on top of the accounting correction.
                    // Without it, the user is alerted and nothing in this branch is corrected or
                    // saved, but the cadastro step further down still runs.
                    if (mapaContabil == null) {
                        String msg = "O acerto das contas correntes depende do acerto das contas contábeis.\nExportação cancelada.";
                        // If showing the alert fails, the message is written to standard output
                        // instead.
                        try {
                            Util.mensagemAlerta(msg);
                        } catch (Exception ex) {
                            System.out.println(msg);
                        }
                    } else {
                        log.setAndamento("Efetuando acerto...");
                        // Receives both the per-code map and the full correction list, so current
                        // accounts are corrected against the accounting result. getAnularEmpenhos
                        // also comes from the current-account exporter's static state.
                        acertoCorr = new AcertoCorrente(acesso,
                                ExportarContasCorrentes.getErrado().getContasCorrentes(),
                                ExportarContasCorrentes.getCerto().getContasCorrentes(),
                                mapaContabil,
                                contAcerto,
                                ExportarContasCorrentes.getCerto().getDescritor().TipoDocumento,
                                null,
                                ExportarContasCorrentes.getCerto().getDescritor().getMesExercicio(),
                                getId_exercicio(),
                                ExportarContasCorrentes.getAnularEmpenhos());
                        if (ExportarContasCorrentes.getEntidadesIgnorar() != null) {
                            for (Integer ent : ExportarContasCorrentes.getEntidadesIgnorar()) {
                                acertoCorr.addEntidadeIgnorar(ent);
                            }
                        }

                        DetalheMovimentoMensal_ balcorr = ExportarContasCorrentes.getCerto();
                        // The certo balance object itself receives the corrected accounts and is
                        // then shared with contcorrente, so the cadastro export below reads the
                        // corrected list.
                        balcorr.setContasCorrentes(acertoCorr.gerarCorrecao());

                        contcorrente.setContasCorrentes(balcorr.getContasCorrentes());

                        // Sums current-account movements per accounting code. The first account's
                        // movement is stored for its code, and later accounts of the same code are
                        // passed to acumular with it as the target.
                        for (ContaCorrente cc : balcorr.getContasCorrentes()) {

                            MovimentoMensal_ mm = mapaCorrente.get(cc.getCodigoContabil());
                            if (mm == null) {
                                mapaCorrente.put(cc.getCodigoContabil(), cc.getMovimentoMensal());
                            } else {
                                MovimentoMensal_.acumular(mm, cc.getMovimentoMensal(), getId_exercicio(), subver);
                            }
                        }

                        // Rebuilt from contAcerto after AcertoCorrente has run, since that class
                        // received the same list.
                        mapaContabil.clear();
                        for (MovimentoMensal_ mm : contAcerto) {
                            // The first entry of each code already holds the merged total.
                            MovimentoMensal_ MM = mapaContabil.get(mm.getCodigoContabil());
                            if (MM == null) {
                                mapaContabil.put(mm.getCodigoContabil(), mm);
                            }
                        }

                        // Every code that has current accounts must exist in the accounting result
                        // and match it for the month. A missing code or a mismatch is logged as
                        // Critico, which later prevents both files from being saved.
                        for (CodigoContabil_ cod : mapaCorrente.keySet()) {

                            MovimentoMensal_ mc = mapaCorrente.get(cod);
                            MovimentoMensal_ mm = mapaContabil.get(cod);

                            if (mm == null) {
                                log.addLogItem("Contas correntes", "Conta corrente não localizada no balancete contábil.",
                                        "Conta: " + cod.getContaContabil() + "; Entidade: " + cod.getEntidadeCtb(), TipoItemLog.Critico);
                            } else {
                                if (!ExportarContasContabeis.valoresEquivalemMes(mc, mm)) {
                                    log.addLogItem("Saldo corrente x contábil", "O valor do somatório das contas correntes não equivale com o valor exportado no balancete contábil.",
                                            "Conta: " + mm.getCodigoContabil().getContaContabil() + "; Entidade: " + mm.getCodigoContabil().getEntidadeCtb(), TipoItemLog.Critico);

                                }
                            }
                        }
                        // Account-number sets queried with contains(int) to check the expected
                        // nature of each account.
                        ContasNISCredito contasCredito = new ContasNISCredito();

                        ContasNISDebito contasDebito = new ContasNISDebito();

                        for (ContaCorrente cc : balcorr.getContasCorrentes()) {

                            // Each account goes through four checks. A wrong initial nature with a
                            // positive initial balance is only Atencao, while a wrong final nature
                            // with a positive final balance is Critico and blocks saving. For
                            // example, an account in the debit set with final nature C and final
                            // balance 100 logs Critico, but with final balance 0 it logs nothing.
                            // The account number must parse as an int, otherwise
                            // NumberFormatException ends exportar.
                            if (contasDebito.contains(Integer.parseInt(cc.getContaContabil()))
                                    && !cc.getMovimentoContabil().getNatInicial().equals("D")
                                    && cc.getMovimentoContabil().getSaldoInicialDbl() > 0) {
                                log.addLogItem("A natureza final da conta deve ser débito", cc.getContaCorrente() + " " + cc.getMovimentoMensal().getMovimentoContabil().getSaldoFinal(), cc.getContaContabil(), TipoItemLog.Atencao);

                            }

                            if (contasCredito.contains(Integer.parseInt(cc.getContaContabil()))
                                    && !cc.getMovimentoContabil().getNatInicial().equals("C")
                                    && cc.getMovimentoContabil().getSaldoInicialDbl() > 0) {
                                log.addLogItem("A natureza final da conta deve ser crédito", cc.getContaCorrente() + " " + cc.getMovimentoMensal().getMovimentoContabil().getSaldoFinal(), cc.getContaContabil(), TipoItemLog.Atencao);

                            }
                            if (contasDebito.contains(Integer.parseInt(cc.getContaContabil()))
                                    && !cc.getMovimentoContabil().getNatFinal().equals("D")
                                    && cc.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                                log.addLogItem("A natureza final da conta deve ser débito", cc.getContaCorrente() + " " + cc.getMovimentoMensal().getMovimentoContabil().getSaldoFinal(), cc.getContaContabil(), TipoItemLog.Critico);

                            }
                            if (contasCredito.contains(Integer.parseInt(cc.getContaContabil()))
                                    && !cc.getMovimentoContabil().getNatFinal().equals("C")
                                    && cc.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                                log.addLogItem("A natureza final da conta deve ser crédito", cc.getContaCorrente() + " " + cc.getMovimentoMensal().getMovimentoContabil().getSaldoFinal(), cc.getContaContabil(), TipoItemLog.Critico);

                            }
                        }

                        try {

                            // Each EmissaoEmpenho_ without a contract type gets one looked up by
                            // its empenho number and year, one query per empenho. If no row is
                            // found or the query fails, the type is set to an empty string.
                            for (int i = 0; i < balcorr.getContasCorrentes().size(); i++) {
                                if (balcorr.getContasCorrentes().get(i) instanceof EmissaoEmpenho_
                                        && ((EmissaoEmpenho_) balcorr.getContasCorrentes().get(i)).getTipoContratacao() == null) {
                                    int idEmpenho = ((EmissaoEmpenho_) balcorr.getContasCorrentes().get(i)).getNumeroEmpenho().getNumero();
                                    int idExercicio = ((EmissaoEmpenho_) balcorr.getContasCorrentes().get(i)).getNumeroEmpenho().getAno();
                                    String tipoCont = getTipoContratacaoEmpenho(idEmpenho, idExercicio);
                                    ((EmissaoEmpenho_) balcorr.getContasCorrentes().get(i)).setTipoContratacao(tipoCont);
                                }

                            }
                            // The last argument is true only when a previous-period map was set
                            // and the month is not January.
                            if (!log.haProblemaCritico()) {

                                ExportarContasCorrentes.salvar(balcorr, contcorrente.caminho, log, contcorrente.getMapaAnterior() != null && mes != 1);
                            }
                        } catch (java.io.FileNotFoundException ex) {
                            try {
                                Util.erro("Falha ao salvar acerto.", ex);
                            } catch (Exception e) {
                                ex.printStackTrace();
                            }
                        }
                        // The accounting certo balance takes the whole correction list as its
                        // movements, including later same-code entries that the grouping loop
                        // passed to acumular.
                        BalanceteContabilGeral_ balcont = ExportarContasContabeis.getCerto();
                        balcont.setMovimentoContabil(contAcerto);

                        // When TipoDocumento contains ISOLADO, the aggregating entity is not
                        // rebuilt, and mapaContabil keeps the contents from the earlier rebuild.
                        boolean isolado = balcont.getDescritor().TipoDocumento.indexOf("ISOLADO") != -1;

                        if (!isolado) {

                            AcertoContabil acertoContabilCopia = acertoCont;
                            // After the aggregating entity is rebuilt from the balance's
                            // movements, the per-code map is rebuilt again from contAcerto.
                            AcertoContabil.reconstruirEntidadeAgregadora(balcont.getMovimentoContabil(), getId_exercicio(), subver);

                            mapaContabil.clear();
                            for (MovimentoMensal_ mm : contAcerto) {
                                // The first entry of each code already holds the merged total.
                                MovimentoMensal_ MM = mapaContabil.get(mm.getCodigoContabil());
                                if (MM == null) {
                                    mapaContabil.put(mm.getCodigoContabil(), mm);
                                }
                            }
                        }

                        // Runs the same four nature checks as for current accounts, this time per
                        // accounting movement, using the account number from its CodigoContabil_.
                        for (MovimentoMensal_ cc : balcont.getMovimentoContabil()) {
                            if (contasDebito.contains(Integer.parseInt(cc.getCodigoContabil().getContaContabil()))
                                    && !cc.getMovimentoContabil().getNatInicial().equals("D")
                                    && cc.getMovimentoContabil().getSaldoInicialDbl() > 0) {
                                log.addLogItem("A natureza final da conta deve ser débito", cc.getCodigoContabil().getContaContabil() + " " + cc.getMovimentoContabil().getSaldoFinal(), cc.getCodigoContabil().getContaContabil(), TipoItemLog.Atencao);

                            }

                            if (contasCredito.contains(Integer.parseInt(cc.getCodigoContabil().getContaContabil()))
                                    && !cc.getMovimentoContabil().getNatInicial().equals("C")
                                    && cc.getMovimentoContabil().getSaldoInicialDbl() > 0) {
                                log.addLogItem("A natureza final da conta deve ser crédito", cc.getCodigoContabil().getContaContabil() + " " + cc.getMovimentoContabil().getSaldoFinal(), cc.getCodigoContabil().getContaContabil(), TipoItemLog.Atencao);

                            }
                            if (contasDebito.contains(Integer.parseInt(cc.getCodigoContabil().getContaContabil()))
                                    && !cc.getMovimentoContabil().getNatFinal().equals("D")
                                    && cc.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                                log.addLogItem("A natureza final da conta deve ser débito", cc.getCodigoContabil().getContaContabil() + " " + cc.getMovimentoContabil().getSaldoFinal(), cc.getCodigoContabil().getContaContabil(), TipoItemLog.Critico);

                            }
                            if (contasCredito.contains(Integer.parseInt(cc.getCodigoContabil().getContaContabil()))
                                    && !cc.getMovimentoContabil().getNatFinal().equals("C")
                                    && cc.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                                log.addLogItem("A natureza final da conta deve ser crédito", cc.getCodigoContabil().getContaContabil() + " " + cc.getMovimentoContabil().getSaldoFinal(), cc.getCodigoContabil().getContaContabil(), TipoItemLog.Critico);

                            }
                        }
                        // Uses getId_orgao, quoted inside IN (...).
                        sql = "select distinct ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO in (" + Util.quotarStr(getId_orgao()) + ")";
                        // Each distinct ID_TRIBUNAL becomes one entity for the group check. An
                        // orgao with no row gives an empty list, and then no group is checked.
                        List<Object[]> entidadesobj = acesso.getVector(sql);
                        List<Integer> entidades = new ArrayList<>();
                        for (int i = 0; i < entidadesobj.size(); i++) {
                            entidades.add(Util.extrairInteiro(entidadesobj.get(i)[0]));
                        }
                        // Final-balance groups are checked against the tribunal ids of these
                        // orgaos, with getId_exercicio as the year.
                        validarSaldoFinal(log, mapaContabil, entidades, getId_exercicio());

                        try {
                            if (!log.haProblemaCritico()) {

                                // Saved only if nothing critical was logged, including nature
                                // errors and group mismatches found above.
                                ExportarContasContabeis.salvar(balcont, contcontabil.caminho, log);
                            }
                        } catch (java.io.FileNotFoundException ex) {
                            try {
                                Util.erro("Falha ao salvar acerto.", ex);
                            } catch (Exception e) {
                                ex.printStackTrace();
                            }
                        }
                        // Both reports are emitted whenever relatorio is set, even if a save above
                        // was skipped because of critical problems.
                        if (relatorio) {
                            ExportarContasContabeis.emitir(acesso, acesso.getEddyConexao(), balcont);
                        }
                        if (relatorio) {
                            ExportarContasCorrentes.emitir(acesso, acesso.getEddyConexao(), balcorr);
                        }
                    }
                    System.gc();
                }

                // Only the current orgao is added. The loop below writes one cadastro file per
                // Orgao in the list.
                List<Orgao> orgaos = new Vector<>(5);
                orgaos.add(new Orgao(id_tribunal, getId_orgao()));

                // The cadastro export needs the current-account list, which is the corrected one
                // when correction ran. Its file name always carries _isolado_, whatever the
                // balance type.
                if (contcorrente.getContasCorrentes() != null) {
                    for (Orgao orgao : orgaos) {
                        // Rebuilt per orgao from that orgao's tribunal id. For the single current
                        // orgao this gives the same prefix as before.
                        nomeArquivo = "/" + id_siafi + "_" + orgao.id_tribunal
                                + "_ano" + getId_exercicio()
                                + "_mes" + Util.formatarDecimal("00", mes);

                        syriria.cadastroscontabeis.ExportarCadastrosContabeis cadcontabil
                                = new syriria.cadastroscontabeis.ExportarCadastrosContabeis(true, contcorrente.getContasCorrentes(), orgao.id_orgao);
                        cadcontabil.log = log;
                        cadcontabil.mes = mes;
                        cadcontabil.relatorio = relatorio;
                        cadcontabil.transacao = transacao;
                        cadcontabil.validar = validar;
                        cadcontabil.exibirDlg = isExibirDlg();
                        cadcontabil.caminho = caminho + nomeArquivo + "_isolado_" + data + "_cadastro.xml";
                        cadcontabil.classLoader = getClassLoader();
                        fileCadastro = new File(cadcontabil.caminho);
                        cadcontabil.exportar();
                    }
                }
            }

        } finally {
            // Runs even when exportar throws. It resets exibir and the static certo, errado and
            // ignored-entity state of both exporters, so none of it carries into a later call.
            setExibir(null);
            ExportarContasCorrentes.setCerto(null);
            ExportarContasCorrentes.setErrado(null);
            ExportarContasCorrentes.setEntidadesIgnorar(null);
            ExportarContasContabeis.setCerto(null);
            ExportarContasContabeis.setErrado(null);
            ExportarContasContabeis.setEntidadesIgnorar(null);
            System.gc();
        }
    }

    /**
     * For each entity and each group of codes, reads each code's final balance from the map and
     * requires all of them to be equal after rounding. Any group that differs logs its codes, as
     * Critico from 2016 on and as Atencao before that.
     */
    private static void validarSaldoFinal(LogInterface log, Map<CodigoContabil_, MovimentoMensal_> mapaContabil, List<Integer> entidades, int id_exercicio) {
        final String[][] contas;

        // grupos de contas cujos saldos finais devem coincidir em cada entidade
        if (id_exercicio >= 2017) {
            contas = new String[][]{
                new String[]{"892000000", "792000000"},
                new String[]{"621000000", "521000000"},
                new String[]{"522000000", "622000000"},
                new String[]{"822110100", "722110100"},
                new String[]{"822110200", "722110200"},
                new String[]{"722110300", "822110300"},
                new String[]{"822110302", "351120200"},
                new String[]{"522910000", "622910000"},
                new String[]{"522920000", "622920000"},
                new String[]{"522920000", "622130000"},
                new String[]{"791100000", "891100000"},
                new String[]{"630000000", "530000000"},
                new String[]{"891200000", "791200000"},
                new String[]{"520000000", "620000000"},
                new String[]{"700000000", "800000000"},
                new String[]{"710000000", "810000000"},
                new String[]{"720000000", "820000000"},
                new String[]{"730000000", "830000000"},
                new String[]{"740000000", "840000000"},
                new String[]{"790000000", "890000000"},
            };
        } else {
            // Before 2017 there are no groups, so the loops below check and log nothing.
            contas = new String[0][];
        }

        for (Integer integer : entidades) {
            int entidade = integer;
            for (String[] contas_ : contas) {
                // Holds one final balance per code in the group, using 0 when the entity has no
                // movement for that code.
                double[] saldos = new double[contas_.length];
                for (int z = 0; z < contas_.length; z++) {
                    MovimentoMensal_ mm = mapaContabil.get(new CodigoContabil_(contas_[z], entidade));
                    saldos[z] = mm == null
                            ? 0
                            : mm.getMovimentoContabil().getSaldoFinalDbl();
                }
                boolean saldoOk = true;
                // Neighbouring values are compared after adding 0.005 and truncating to two
                // places. For example, 100.004 and 100.001 both become 100.00 and pass, while
                // 100.004 and 100.006 become 100.00 and 100.01 and fail. Equal neighbours along
                // the chain mean all values are equal, and the first difference stops the loop.
                for (int z = 1; z < saldos.length; z++) {
                    double primeiraConta = Util.truncarValor(saldos[z - 1] + 0.005, 2);
                    double segundaConta = Util.truncarValor(saldos[z] + 0.005, 2);
                    if (primeiraConta != segundaConta) {
                        saldoOk = false;
                        break;
                    }
                }

                if (!saldoOk) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : contas_) {
                        sb.append(s).append(", ");
                    }
                    // Removes the trailing ", " so the detail reads, for example, 621000000,
                    // 521000000.
                    sb.delete(sb.length() - 2, sb.length());

                    log.addLogItem("Contas contábeis",
                            "A soma dos saldos Finais dos seguintes códigos contábeis deve ser igual a zero. ", sb.toString(),
                            id_exercicio >= 2016 ? TipoItemLog.Critico : TipoItemLog.Atencao);
                }
            }
        }
    }

    /**
     * Returns the previous-period current accounts keyed by getIdCorrente. In January it reads the
     * previous exercise's archived file with MES_REFERENCIA 14. In later months it reads months 1
     * to mes-1 of the same exercise and merges them with getAcumulado. A single missing month
     * returns null, so any gap disables the previous map.
     */
    private Map<String, ContaCorrente> recuperarContaCorrenteAnterior(int mes, String id_orgao, int id_exercicio) {

        if (mes == 1) {
            String sql
                    = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where "
                    + "DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CORRENTE ISOL")
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + (id_exercicio - 1)
                    + " and MES_REFERENCIA = 14 and ARMAZENADO = 'S'";
            Vector<Object[]> v = acesso.getVector(sql);

            if (v.isEmpty()) {
                return null;
            }

            // Column 1 holds the document bytes. When COMPACTADO is S, they are passed through
            // descompactar first, and an IOException there is rethrown unchecked. new String
            // decodes with the platform default charset.
            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }

            XStream xstream = new XStream();
            if (getClassLoader() != null) {
                xstream.setClassLoader(getClassLoader());
            }
            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
            // If two accounts share an id, put keeps the last one read.
            Map mapaContasCorrentesAnterior = new HashMap<>(balancete.getContasCorrentes().size());
            for (ContaCorrente cc : balancete.getContasCorrentes()) {
                mapaContasCorrentesAnterior.put(cc.getIdCorrente(), cc);
            }

            System.gc();
            return mapaContasCorrentesAnterior;
        }
        // For mes 4, months 1 to 3 fill meses[0] to meses[2], and meses[3] stays null. Only the
        // range 1 to mes-1 is passed to getAcumulado.
        DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[mes];
        for (int m = 1; m < mes; m++) {
            String sql
                    = "select COMPACTADO, DOCUMENTO, MES_REFERENCIA from CONTABIL_TRIBUNAL_ARQUIVO where "
                    + "DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CORRENTE ISOL")
                    + " and ARMAZENADO = 'S'"
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + id_exercicio
                    + " and MES_REFERENCIA = " + m;
            System.out.println(sql);
            Vector<Object[]> v = acesso.getVector(sql);

            if (v.isEmpty()) {
                return null;
            }

            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }

            XStream xstream = new XStream();
            if (getClassLoader() != null) {
                xstream.setClassLoader(getClassLoader());
            }
            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
            meses[m - 1] = balancete;
        }
        // Merges the loaded months into a single balance, from which the map is then built.
        DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, mes - 1);
        Map mapaContasCorrentesAnterior = new HashMap<>(balancete.getContasCorrentes().size());
        for (ContaCorrente cc : balancete.getContasCorrentes()) {
            mapaContasCorrentesAnterior.put(cc.getIdCorrente(), cc);
        }
        return mapaContasCorrentesAnterior;

    }

    @Override
    public boolean suportaExibirDlgContaContabil() {
        return true;
    }

    /**
     * Works like recuperarContaCorrenteAnterior, but reads the CONTA CONTABIL archive, keys the
     * map by CodigoContabil_ and passes 0 to prepararXStream. A missing month, or an absent file
     * for the previous exercise in January, returns null.
     */
    private Map<CodigoContabil_, MovimentoMensal_> recuperarContaContabilAnterior(int mes, String id_orgao, int id_exercicio) {

        if (mes == 1) {
            String sql
                    = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where "
                    + "DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CONTABIL ISOL")
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + (id_exercicio - 1)
                    + " and MES_REFERENCIA = 14  and ARMAZENADO = 'S'";

            Vector<Object[]> v = acesso.getVector(sql);

            if (v.isEmpty()) {
                return null;
            }

            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }

            XStream xstream = new XStream();
            if (getClassLoader() != null) {
                xstream.setClassLoader(getClassLoader());
            }
            ExportarContasContabeis.prepararXStream(xstream, null, 0);
            BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
            Map mapaContasContabeisAnterior = new HashMap<>(balancete.getMovimentoContabil().size());
            for (MovimentoMensal_ mm : balancete.getMovimentoContabil()) {
                mapaContasContabeisAnterior.put(mm.getCodigoContabil(), mm);
            }

            System.gc();
            return mapaContasContabeisAnterior;

        } else {
            BalanceteContabilGeral_[] meses = new BalanceteContabilGeral_[mes];
            for (int m = 1; m < mes; m++) {
                String sql
                        = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where "
                        + "DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CONTABIL ISOL")
                        + " and ARMAZENADO = 'S'"
                        + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " and ID_EXERCICIO = " + id_exercicio
                        + " and MES_REFERENCIA = " + m;

                Vector<Object[]> v = acesso.getVector(sql);

                if (v.isEmpty()) {
                    return null;
                }

                byte[] data = (byte[]) v.get(0)[1];
                String xml;
                if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                    try {
                        xml = new String(FrmBalancetesExportados.descompactar(data));
                    } catch (IOException ex) {
                        throw new RuntimeException(ex);
                    }
                } else {
                    xml = new String(data);
                }

                XStream xstream = new XStream();
                if (getClassLoader() != null) {
                    xstream.setClassLoader(getClassLoader());
                }
                ExportarContasContabeis.prepararXStream(xstream, null, 0);
                BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
                meses[m - 1] = balancete;
            }
            // For mes 4, this merges the balances loaded for months 1 to 3.
            BalanceteContabilGeral_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, mes - 1);
            Map mapaContasContabeisAnterior = new HashMap<>(balancete.getMovimentoContabil().size());
            for (MovimentoMensal_ mm : balancete.getMovimentoContabil()) {
                mapaContasContabeisAnterior.put(mm.getCodigoContabil(), mm);
            }

            System.gc();
            return mapaContasContabeisAnterior;
        }
    }

    @Override
    public boolean isCaminhoPasta() {
        return true;
    }

    /**
     * Uses Global.exercicio, not the exercise set on this object. For example, Global.exercicio
     * 2017 with an isolado balance gives "Balancetes mensais isolado (ver. 2017A)".
     */
    @Override
    public String getDescricao() {
        String extra = null;
        switch (tipoBalancete) {
            case consolidado: {
                extra = "consolidado";
                break;
            }
            case isolado: {
                extra = "isolado";
                break;
            }
            case conjunto: {
                extra = "conjunto";
                break;
            }
        }
        return "Balancetes mensais " + extra + " (ver. " + Global.exercicio + "A)";
    }

    /**
     * Null until exportar has built this path. The path is set before the sub-export runs, so the
     * object can be non-null even when saving was skipped.
     */
    public File getFileCadastro() {
        return fileCadastro;
    }

    public File getFileContabil() {
        return fileContabil;
    }

    public File getFileCorrente() {
        return fileCorrente;
    }

    /**
     * Returns the ID_CONTRATACAO of the expense linked to the empenho's subelement. The SQL maps a
     * null value and the codes 98, 97, 96 and 95 to 99, so a null becomes '00' through coalesce
     * and then '99'. Returns an empty string when no row matches or the query fails, and a failure
     * is logged as SEVERE.
     */
    private String getTipoContratacaoEmpenho(int idEmpenho, int idExercicio) {
        String out = "";

        String sql = " SELECT (case coalesce(DP.ID_CONTRATACAO, '00')\n"
                + "\t\twhen '00' then '99' \n"
                + "\t\twhen '98' then '99' \n"
                + "\t\twhen '97' then '99' \n"
                + "\t\twhen '96' then '99' \n"
                + "\t\twhen '95' then '99' \n"
                + "\t\telse DP.ID_CONTRATACAO\n"
                + "END) as TIPO_CONTRATACAO\n"
                + "FROM CONTABIL_EMPENHO ce\n"
                + "INNER JOIN CONTABIL_DESPESA dp ON dp.ID_REGDESPESA=ce.ID_SUBELEMENTO\n"
                + "WHERE ce.ID_EMPENHO = " + idEmpenho + " and ce.ID_EXERCICIO = " + idExercicio;

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);

            try {
                if (rs.next()) {
                    out = rs.getString("TIPO_CONTRATACAO");
                }
            } finally {
                // Closing the statement taken from the result set releases the statement that
                // createEddyStatement opened. It runs in finally, so it also happens when reading
                // the row fails.
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            Logger.getLogger(ExportarBalancetes2013A.class.getName()).log(Level.SEVERE, null, ex);
        }
        return out;
    }
}
