/*
 * Exports a monthly trial balance for one organ as three XML files: current accounts, accounting
 * accounts and accounting registers. exportar() runs the current-account exporter first, because
 * the accounting exporter receives it and its accounts are later fed to the register exporter.
 * When not only validating, any correction confirmed by the user is applied: first to accounting
 * accounts, then to current accounts. The corrected files are saved and their per-code totals are
 * cross-checked. The sub-exporters share correction state and organ/exercise settings through
 * static members, which the finally block resets. When the dialog is off, the previous balances
 * are rebuilt from stored files of earlier months.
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

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Exporter behind "Balancetes mensais … (ver. 2012A)", configured with a database access and the
 * balance type that goes into file names and the description.
 */
public class ExportarBalancetes2012A extends ExportarSyririaAbstrato {
    private Acesso acesso;
    private TipoBalancete tipoBalancete;
    private String id_orgao;
    private Integer id_exercicio;
    /**
     * Set during exportar() to the paths written by each sub-exporter, so callers can find the
     * produced files afterwards; null until exportar() reaches the matching step.
     */
    private File fileCorrente;
    private File fileContabil;
    private File fileCadastro;
    /**
     * Optional loader handed to XStream when reading stored balances and to the register exporter;
     * when null, XStream keeps its own default loader.
     */
    private ClassLoader classLoader;

    public ExportarBalancetes2012A(Acesso acesso, TipoBalancete tipoBalancete) {
        this.acesso = acesso;
        this.tipoBalancete = tipoBalancete;
    }

    @Override
    public boolean suportaValidar() {
        return true;
    }

    @Override
    public boolean suportaRelatorio() {
        return true;
    }

    @Override
    public boolean suportaExibirDlgContaContabil() {
        return true;
    }

    @Override
    public boolean suportaMes() {
        return true;
    }

    /**
     * Falls back to the global exercise while no explicit value was set, so the same instance can
     * run for another year without touching Global.
     */
    public Integer getId_exercicio() {
        return id_exercicio == null ? Global.exercicio : id_exercicio;
    }

    public void setId_exercicio(Integer id_exercicio) {
        this.id_exercicio = id_exercicio;
    }

    /**
     * Same fallback as the exercise, using the globally selected organ.
     */
    public String getId_orgao() {
        return id_orgao == null ? Global.Orgao.id : id_orgao;
    }

    public void setId_orgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    /**
     * When false, exportar() loads the accumulated previous balances and passes them to the
     * sub-exporters instead of letting them ask the user; the finally block always restores it to
     * true.
     */
    private boolean exibirDlg = true;//Usado na exportação simples (não preserva histórico)

    public boolean isExibirDlg() {
        return exibirDlg;
    }

    public void setExibirDlg(boolean exibirDlg) {
        this.exibirDlg = exibirDlg;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Pairs a tribunal id with an organ id for the register loop; only one entry is ever added,
     * the current organ.
     */
    private class Orgao {
        int id_tribunal;
        String id_orgao;

        public Orgao(int id_tribunal, String id_orgao) {
            this.id_tribunal = id_tribunal;
            this.id_orgao = id_orgao;
        }
    }

    @Override
    public void exportar() {
        try {
            // Assumes the organ row exists: with no row, v.get(0) throws IndexOutOfBoundsException
            // and only the finally cleanup runs.
            String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(getId_orgao());
            Vector<Object[]> v = acesso.getVector(sql);
            String id_siafi = v.get(0)[0].toString();
            int id_tribunal = Util.extrairInteiro(v.get(0)[1]);

            // Base name shared by the contas correntes and contas contábeis files, e.g. SIAFI id
            // S, tribunal 7 and mes 3 give "/S_7_anoE_mes03", where E is the exercise and the
            // month is formatted with the pattern "00".
            String nomeArquivo = "/" + id_siafi + "_" + id_tribunal + "_ano" + getId_exercicio() + "_mes" + Util.formatarDecimal("00", mes);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            // The timestamp is computed once so that all files of this run carry the same suffix
            // and can be matched together.
            String data = sdf.format(new Date());

            //CONTAS CORRENTES
            ExportarContasCorrentes contcorrente = new ExportarContasCorrentes(acesso, tipoBalancete, "A");
            // Copies this exporter's log, month, report, transaction and validation flags so that
            // the sub-exporter reports into the same log and transaction.
            contcorrente.log = log;
            contcorrente.mes = mes;
            contcorrente.relatorio = relatorio;
            contcorrente.transacao = transacao;
            contcorrente.validar = validar;
            // These setters are static, so the organ and exercise stay set on the class for any
            // later use until something sets them again.
            ExportarContasCorrentes.setId_exercicio(getId_exercicio());
            ExportarContasCorrentes.setId_orgao(getId_orgao());
            contcorrente.caminho = caminho + nomeArquivo + "_" + tipoBalancete.toString().toLowerCase() + "_" + data + "_corrente.xml";
            fileCorrente = new File(contcorrente.caminho);
            // Previous balances are needed only when there is no dialog to ask for them; if
            // nothing is stored for a needed month, a null map is passed.
            if (!isExibirDlg()) {//Recupera balancete anterior
                contcorrente.setExibirDlg(false);
                contcorrente.setMapaAnterior(recuperarContaCorrenteAnterior(mes, getId_orgao(), getId_exercicio()));
            }
            contcorrente.exportar();
            // The current-account step may record a user choice in isExibir(); it overrides
            // exibirDlg so the accounting step below follows the same choice.
            if (isExibir() != null) {
                setExibirDlg(isExibir());
            }

            //CONTAS CONTÁBEIS
            ExportarContasContabeis contcontabil = new ExportarContasContabeis(tipoBalancete, acesso, contcorrente, "A");
            contcontabil.log = log;
            contcontabil.mes = mes;
            contcontabil.relatorio = relatorio;
            contcontabil.transacao = transacao;
            contcontabil.validar = validar;
            ExportarContasContabeis.setId_exercicio(getId_exercicio());
            ExportarContasContabeis.setId_orgao(getId_orgao());
            contcontabil.caminho = caminho + nomeArquivo + "_" + tipoBalancete.toString().toLowerCase() + "_" + data + "_contabil.xml";
            fileContabil = new File(contcontabil.caminho);
            if (!isExibirDlg()) {//Recupera balancete anterior
                contcontabil.setExibirDlg(false);
                // Same recovery as for current accounts, keyed by accounting code instead of
                // current-account id.
                contcontabil.setMapaAnterior(recuperarContaContabilAnterior(mes, getId_orgao(), getId_exercicio()));
            }
            contcontabil.exportar();

            AcertoContabil acertoCont = null;
            AcertoCorrente acertoCorr = null;
            // Corrections, saving of corrected files and register export happen only in a real
            // export, never in validation-only runs.
            if (!validar) {
                //ACERTAR I) Se usuário confirmou acerto, fazer o acerto
                ArrayList<MovimentoMensal_> contAcerto;
                Map<CodigoContabil_, MovimentoMensal_> mapaContabil;
                // A non-null certo means the accounting exporter left a corrected balance
                // confirmed by the user; errado holds the one being replaced.
                if (ExportarContasContabeis.getCerto() != null) {
                    log.setAndamento("Efetuando acerto...");
                    acertoCont = new AcertoContabil(acesso, ExportarContasContabeis.getErrado().getMovimentoContabil(),
                            ExportarContasContabeis.getCerto().getMovimentoContabil(),
                            ExportarContasContabeis.getCerto().getDescritor().TipoDocumento, null, ExportarContasContabeis.getCerto().getDescritor().getMesExercicio(), getId_exercicio());
                    // Entities the user chose to skip are excluded from the correction.
                    if (ExportarContasContabeis.getEntidadesIgnorar() != null) {
                        for (Integer ent : ExportarContasContabeis.getEntidadesIgnorar()) {
                            acertoCont.addEntidadeIgnorar(ent);
                        }
                    }
                    contAcerto = acertoCont.gerarCorrecao();//Aplica acerto e retorna contGerada com os MovimentoContabil errados trocados pelos corretos

                    //CALCULAR mapa acertado
                    mapaContabil = new HashMap<>();//Para conferência acertos correntes
                    // Folds movements sharing a code into the first one met, e.g. two entries for
                    // code C with 10 and 5 leave one map entry for C holding 15; acumular changes
                    // that first object in place.
                    for (MovimentoMensal_ mm : contAcerto) {
                        MovimentoMensal_ MM = mapaContabil.get(mm.getCodigoContabil());
                        if (MM != null) {
                            MovimentoMensal_.acumular(MM, mm, getId_exercicio(), "A");
                        } else {
                            mapaContabil.put(mm.getCodigoContabil(), mm);
                        }
                    }
                } else {
                    contAcerto = null;
                    mapaContabil = null;
                }
                //ACERTAR II) Se usuário confirmou acerto, fazer o acerto
                Map<CodigoContabil_, MovimentoMensal_> mapaCorrente = new HashMap<>();//Para conferência acertos correntes
                // A current-account correction needs the corrected accounting map and list, so it
                // is refused when no accounting correction was made.
                if (ExportarContasCorrentes.getCerto() != null) {
                    if (mapaContabil == null) {//Não foi feito acerto contábil
                        String msg = "O acerto das contas correntes depende do acerto das contas contábeis." + "\nExportação cancelada.";
                        // Util.mensagemAlerta may fail when no interface is available; the message
                        // then goes to standard output.
                        try {
                            Util.mensagemAlerta(msg);
                        } catch (Exception ex) {
                            System.out.println(msg);
                        }
                    } else {
                        log.setAndamento("Efetuando acerto...");
                        // The correction receives the corrected accounting map and list so that
                        // current accounts can be matched to the corrected accounting movements.
                        acertoCorr = new AcertoCorrente(acesso, ExportarContasCorrentes.getErrado().getContasCorrentes(), ExportarContasCorrentes.getCerto().getContasCorrentes(),
                                mapaContabil, contAcerto,
                                ExportarContasCorrentes.getCerto().getDescritor().TipoDocumento, null, ExportarContasCorrentes.getCerto().getDescritor().getMesExercicio(),
                                getId_exercicio(), ExportarContasCorrentes.getAnularEmpenhos());
                        if (ExportarContasCorrentes.getEntidadesIgnorar() != null) {
                            for (Integer ent : ExportarContasCorrentes.getEntidadesIgnorar()) {
                                acertoCorr.addEntidadeIgnorar(ent);
                            }
                        }
                        DetalheMovimentoMensal_ balcorr = ExportarContasCorrentes.getCerto();
                        balcorr.setContasCorrentes(acertoCorr.gerarCorrecao());//Aplica acerto e retorna contCorrenteGerada com as ContaCorrente erradas trocadas pelas corretas
                        // The corrected accounts are pushed back into the exporter, because the
                        // register export below reads them from there.
                        contcorrente.setContasCorrentes(balcorr.getContasCorrentes());

                        //CALCULAR mapa acertado
                        for (ContaCorrente cc : balcorr.getContasCorrentes()) {
                            // Builds per-code totals of current accounts, with the same
                            // first-entry accumulation as the accounting map.
                            MovimentoMensal_ mm = mapaCorrente.get(cc.getCodigoContabil());
                            if (mm == null) {
                                mapaCorrente.put(cc.getCodigoContabil(), cc.getMovimentoMensal());
                            } else {
                                MovimentoMensal_.acumular(mm, cc.getMovimentoMensal(), getId_exercicio(), "A");
                            }
                        }
                        try {
                            // A critical log item blocks writing the corrected file, so a failed
                            // correction leaves the file as the sub-exporter wrote it.
                            if (!log.haProblemaCritico()) {
                                // The last argument is true only when previous balances were
                                // loaded for a dialog-free export.
                                ExportarContasCorrentes.salvar(balcorr, contcorrente.caminho, log, (contcorrente.getMapaAnterior() != null));
                            }
                        } catch (FileNotFoundException ex) {
                            try {
                                Util.erro("Falha ao salvar acerto.", ex);
                            } catch (Exception ex2) {
                                ex.printStackTrace();
                            }
                        }

                        BalanceteContabilGeral_ balcont = ExportarContasContabeis.getCerto();
                        // The corrected accounting balance takes the corrected list produced by
                        // the first correction step.
                        balcont.setMovimentoContabil(contAcerto);
                        // Only non-isolated document types get their aggregating entity rebuilt;
                        // the map is then rebuilt from the updated list so that the check below
                        // compares against the rebuilt totals.
                        boolean isolado = balcont.getDescritor().TipoDocumento.indexOf("ISOLADO") != -1;
                        if (!isolado) {
                            acertoCont.reconstruirEntidadeAgregadora(balcont.getMovimentoContabil(), getId_exercicio(), "A");
                            mapaContabil.clear();
                            for (MovimentoMensal_ mm : contAcerto) {
                                // The first entry of each code already holds the merged total.
                                MovimentoMensal_ MM = mapaContabil.get(mm.getCodigoContabil());
                                if (MM == null) {
                                    mapaContabil.put(mm.getCodigoContabil(), mm);
                                }
                            }
                        }

                        try {
                            if (!log.haProblemaCritico()) {
                                // Saving of the accounting file comes after the aggregating entity
                                // was rebuilt, so the saved file holds the rebuilt movements.
                                ExportarContasContabeis.salvar(balcont, contcontabil.caminho, log);
                            }
                        } catch (FileNotFoundException ex) {
                            try {
                                Util.erro("Falha ao salvar acerto.", ex);
                            } catch (Exception ex2) {
                                ex.printStackTrace();
                            }
                        }

                        //VERIFICAR TOTALIZAÇÃO MOVIMENTOS
                        for (CodigoContabil_ cod : mapaCorrente.keySet()) {
                            // Every current-account code must exist in the accounting map and
                            // match its month values; either failure is logged as critical rather
                            // than thrown.
                            MovimentoMensal_ mc = mapaCorrente.get(cod);
                            MovimentoMensal_ mm = mapaContabil.get(cod);
                            if (mm == null) {
                                log.addLogItem("Contas correntes", "Conta corrente não localizada no balancete contábil.",
                                        "Conta: " + cod.getContaContabil() + "; Entidade: " + cod.getEntidadeCtb(),
                                        TipoItemLog.Critico);
                            } else if (!ExportarContasContabeis.valoresEquivalemMes(mc, mm)) {
                                //GERAR Erro critico
                                log.addLogItem("Saldo corrente x contábil", "O valor do somatório das contas correntes não equivale com o valor exportado no balancete contábil.",
                                        "Conta: " + mm.getCodigoContabil().getContaContabil() + "; Entidade: " + mm.getCodigoContabil().getEntidadeCtb(),
                                        TipoItemLog.Critico);
                            }
                        }

                        // Reports are emitted only for the corrected balances, using the
                        // accounting connection from acesso.
                        if (relatorio) {
                            ExportarContasContabeis.emitir(acesso, acesso.getEddyConexao(), balcont);
                        }
                        if (relatorio) {
                            ExportarContasCorrentes.emitir(acesso, acesso.getEddyConexao(), balcorr);
                        }
                    }
                    // Runs whether or not the current-account correction was applied.
                    System.gc();
                }

                //CADASTRO CONTÁBEIS (ISOLADO)
                List<Orgao> orgaos = new Vector<Orgao>(5);
                orgaos.add(new Orgao(id_tribunal, getId_orgao()));
                // Registers are exported only when the current-account exporter holds accounts,
                // because they are built from them.
                if (contcorrente.getContasCorrentes() != null) {
                    for (Orgao orgao : orgaos) {
                        // Rebuilds the base name with the tribunal of each listed organ; the files
                        // are always marked "_isolado_" whatever the balance type.
                        nomeArquivo = "/" + id_siafi + "_" + orgao.id_tribunal + "_ano" + getId_exercicio() + "_mes" + Util.formatarDecimal("00", mes);
                        syriria.cadastroscontabeis.ExportarCadastrosContabeis cadcontabil = new syriria.cadastroscontabeis.ExportarCadastrosContabeis(true, contcorrente.getContasCorrentes(), orgao.id_orgao);
                        cadcontabil.log = log;
                        cadcontabil.mes = mes;
                        cadcontabil.relatorio = relatorio;
                        cadcontabil.transacao = transacao;
                        cadcontabil.validar = validar;
                        // Passes on the dialog flag as it stands after the current-account step
                        // may have changed it.
                        cadcontabil.exibirDlg = isExibirDlg();
                        cadcontabil.caminho = caminho + nomeArquivo + "_isolado_" + data + "_cadastro.xml";
                        cadcontabil.classLoader = getClassLoader();
                        fileCadastro = new File(cadcontabil.caminho);
                        cadcontabil.exportar();
                    }
                }
            }
        } finally {
            // Clears the shared static correction state and restores the dialog flag even after a
            // failure, so the next export does not reuse a previous user's confirmation.
            setExibir(null);
            ExportarContasCorrentes.setCerto(null);
            ExportarContasCorrentes.setErrado(null);
            ExportarContasCorrentes.setEntidadesIgnorar(null);
            ExportarContasContabeis.setCerto(null);
            ExportarContasContabeis.setErrado(null);
            ExportarContasContabeis.setEntidadesIgnorar(null);
            setExibirDlg(true);
            System.gc();
        }
    }

    /**
     * Returns the previous current accounts keyed by getIdCorrente(), or null when any stored file
     * needed is absent.
     */
    private Map<String, ContaCorrente> recuperarContaCorrenteAnterior(int mes, String id_orgao, int id_exercicio) {
        // For January the stored record with reference month 14 of the previous exercise is used
        // as a single file, without accumulation.
        if (mes == 1) {
            //Se mes anterior eh dezembro, recuperar em base do exercício anterior
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CORRENTE ISOL")
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + (id_exercicio - 1)
                    + " and MES_REFERENCIA = 14 and ARMAZENADO = 'S'";
            Vector<Object[]> v = acesso.getVector(sql);
            if (v.isEmpty()) {
                return null;
            }
            // Column 0 tells whether DOCUMENTO is compressed; only "S" triggers decompression, and
            // any other value is read as plain bytes.
            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    // A decompression failure is turned into an unchecked exception, so it ends
                    // exportar() after the finally cleanup.
                    throw new RuntimeException(ex);//Isto não deve acontecer em condições normais
                }
            } else {
                xml = new String(data);
            }

            // A new XStream is set up for each file, with the optional class loader and the
            // aliases used by the current-account exporter.
            XStream xstream = new XStream();
            if (getClassLoader() != null) {
                xstream.setClassLoader(getClassLoader());
            }
            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
            // Accounts sharing an id overwrite each other, so the last one read wins.
            Map mapaContasCorrentesAnterior = new HashMap(balancete.getContasCorrentes().size());
            for (ContaCorrente cc : balancete.getContasCorrentes()) {
                mapaContasCorrentesAnterior.put(cc.getIdCorrente(), cc);
            }
            System.gc();
            return mapaContasCorrentesAnterior;
        } else {
            //Recuperar acumulado de janeiro até mês anterior
            DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[mes];
            // Loads months 1 to mes-1, e.g. mes 4 fills meses[0..2] from months 1, 2 and 3 and
            // leaves meses[3] null; one missing month makes the whole result null.
            for (int m = 1; m < mes; m++) {
                String sql = "select COMPACTADO, DOCUMENTO, MES_REFERENCIA from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CORRENTE ISOL")
                        + " and ARMAZENADO = 'S' and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio + " and MES_REFERENCIA = " + m;
                // Prints each query to standard output before running it.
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
                        throw new RuntimeException(ex);//Isto não deve acontecer em condições normais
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
            // Combines the loaded months from 1 through mes-1 into one accumulated balance.
            DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, mes - 1);
            Map mapaContasCorrentesAnterior = new HashMap(balancete.getContasCorrentes().size());
            for (ContaCorrente cc : balancete.getContasCorrentes()) {
                mapaContasCorrentesAnterior.put(cc.getIdCorrente(), cc);
            }
            return mapaContasCorrentesAnterior;
        }
    }

    /**
     * Accounting counterpart of the method above: same stored-file lookup, decompression and
     * accumulation, keyed by accounting code.
     */
    private Map<CodigoContabil_, MovimentoMensal_> recuperarContaContabilAnterior(int mes, String id_orgao, int id_exercicio) {
        if (mes == 1) {//Se mes anterior eh dezembro, recuperar em base do exercício anterior
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CONTABIL ISOL")
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + (id_exercicio - 1)
                    + " and MES_REFERENCIA = 14 and ARMAZENADO = 'S'";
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
                    throw new RuntimeException(ex);//Isto não deve acontecer em condições normais
                }
            } else {
                xml = new String(data);
            }

            XStream xstream = new XStream();
            if (getClassLoader() != null) {
                xstream.setClassLoader(getClassLoader());
            }
            // Prepares XStream with 0 as the last argument, unlike the current-account reader,
            // which passes the global exercise.
            ExportarContasContabeis.prepararXStream(xstream, null, 0);
            BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
            Map mapaContasContabeisAnterior = new HashMap(balancete.getMovimentoContabil().size());
            // Movements sharing a code overwrite each other, so the last one read is the one
            // returned.
            for (MovimentoMensal_ mm : balancete.getMovimentoContabil()) {
                mapaContasContabeisAnterior.put(mm.getCodigoContabil(), mm);
            }
            System.gc();
            return mapaContasContabeisAnterior;
        } else {
            //Recuperar acumulado de janeiro até mês anterior
            BalanceteContabilGeral_[] meses = new BalanceteContabilGeral_[mes];
            // A missing month makes the result null, which the accounting exporter receives as "no
            // previous balance".
            for (int m = 1; m < mes; m++) {
                String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CONTABIL ISOL")
                        + " and ARMAZENADO = 'S' and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio + " and MES_REFERENCIA = " + m;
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
                        throw new RuntimeException(ex);//Isto não deve acontecer em condições normais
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
            // Combines months 1 through mes-1 into one accumulated balance before the map is
            // built.
            BalanceteContabilGeral_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, mes - 1);
            Map mapaContasContabeisAnterior = new HashMap(balancete.getMovimentoContabil().size());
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

    @Override
    public String getDescricao() {
        String extra = null;
        // Maps the three balance types to the lowercase word used in the description.
        switch (tipoBalancete) {
            case consolidado:
                extra = "consolidado";
                break;
            case isolado:
                extra = "isolado";
                break;
            case conjunto:
                extra = "conjunto";
                break;
        }
        return "Balancetes mensais " + extra + " (ver. 2012A)";
    }

    /**
     * Path of the last register file written, or null when registers were not exported.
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
}
