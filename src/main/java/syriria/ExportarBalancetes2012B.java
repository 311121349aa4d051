/*
 * Exports one organ's monthly balance sheets for one exercise as XML files. The current-account
 * file is produced first. That exporter is then handed to the accounting-account exporter. Outside
 * validation, the run then applies corrections when those exporters expose "certo"/"errado"
 * results, cross-checks the totals and writes a registry file. The three steps share state through
 * static setters and getters on ExportarContasCorrentes and ExportarContasContabeis, which the
 * finally block of exportar() clears. When the dialog is disabled, earlier stored months are read
 * from CONTABIL_TRIBUNAL_ARQUIVO and passed in as previous-period maps.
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
 * One instance drives one export run; the three File fields are filled while exportar() runs and
 * are read back through the getters at the end.
 */
public class ExportarBalancetes2012B extends syriria.ExportarSyririaAbstrato {

    private Acesso acesso;
    private TipoBalancete tipoBalancete;
    /**
     * A null here makes getId_orgao() fall back to Global.Orgao.id.
     */
    private String id_orgao;
    /**
     * A null here makes getId_exercicio() fall back to Global.exercicio.
     */
    private Integer id_exercicio;
    /**
     * Each File is set just before its exporter runs, so it names the intended path even if that
     * export later fails. fileCadastro is only set outside validation and when current accounts
     * exist.
     */
    private File fileCorrente;
    private File fileContabil;
    private File fileCadastro;
    /**
     * When not null, this loader is given to every XStream used to read stored documents and also
     * to the registry exporter; null keeps XStream's default loading.
     */
    private ClassLoader classLoader;

    /**
     * tipoBalancete goes into every generated file name except the registry one, into both
     * exporters and into getDescricao().
     */
    public ExportarBalancetes2012B(Acesso acesso, TipoBalancete tipoBalancete) {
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

    /**
     * exportar() reads the inherited mes field for the file names and for choosing which earlier
     * months to load.
     */
    @Override
    public boolean suportaMes() {
        return true;
    }

    /**
     * Passing null to the setter restores the global default, because the fallback is applied on
     * every read.
     */
    public Integer getId_exercicio() {
        return (id_exercicio == null) ? Global.exercicio : id_exercicio;
    }

    public void setId_exercicio(Integer id_exercicio) {
        this.id_exercicio = id_exercicio;
    }

    public String getId_orgao() {
        return (id_orgao == null) ? Global.Orgao.id : id_orgao;
    }

    public void setId_orgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    /**
     * When false, both exporters get their dialog disabled and receive previous-period maps loaded
     * from stored documents. The finally block in exportar() sets it back to true, so a false
     * value only lasts one run.
     */
    private boolean exibirDlg = true;

    public boolean isExibirDlg() {
        return exibirDlg;
    }

    /**
     * Permite desabilitar o dialogo de contas ignoradas.O padrão é habilitado.
     */
    public void setExibirDlg(boolean exibirDlg) {
        this.exibirDlg = exibirDlg;
    }

    /**
     * @return the classLoader
     */
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * @param classLoader the classLoader to set
     */
    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Pairs a tribunal id with an organ id. exportar() fills a list with just the current organ,
     * and each entry produces one registry file whose name uses that entry's tribunal.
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
        // The try/finally makes sure the static results and flags are cleared even when an
        // exporter or a correction throws.
        try {
            // The organ's SIAFI id and tribunal id feed the file name. With no matching row,
            // v.get(0) throws before any file is produced.
            String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(getId_orgao());
            Vector<Object[]> v = acesso.getVector(sql);
            String id_siafi = v.get(0)[0].toString();
            int id_tribunal = (Integer) Util.extrairInteiro(v.get(0)[1]);

            // The shape is "/<id_siafi>_<tribunal>_ano<exercise>_mes<month>". The month is
            // formatted with the "00" pattern, and suffixes are appended per file below.
            String nomeArquivo = "/" + id_siafi + "_" + id_tribunal + "_ano" + getId_exercicio() + "_mes" + Util.formatarDecimal("00", mes);
            {
                // One minute-precision timestamp is shared by the current, accounting and registry
                // file names, so the files of one run can be matched by name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String data = sdf.format(new Date());
                // subver is handed to both exporters and to every MovimentoMensal_.acumular call
                // in this method.
                String subver = "A";
                if (mes >= 13) {
                    subver = "A";
                }
                // The current-account exporter copies log, mes, relatorio, transacao and validar
                // from this instance. Exercise and organ go through static setters, so they are
                // shared with every other user of that class.
                ExportarContasCorrentes contcorrente = new ExportarContasCorrentes(acesso, tipoBalancete, subver);
                contcorrente.log = log;
                contcorrente.mes = mes;
                contcorrente.relatorio = this.relatorio;
                contcorrente.transacao = this.transacao;
                contcorrente.validar = this.validar;
                ExportarContasCorrentes.setId_exercicio(getId_exercicio());
                ExportarContasCorrentes.setId_orgao(getId_orgao());
                // For tipoBalancete isolado this yields caminho +
                // "/<id_siafi>_<tribunal>_ano<exercise>_mes<month>_isolado_<timestamp>_corrente.xml".
                contcorrente.caminho = this.caminho + nomeArquivo + "_" + tipoBalancete.toString().toLowerCase() + "_" + data + "_corrente.xml";
                fileCorrente = new File(contcorrente.caminho);
                // The accumulated earlier months replace the interactive dialog. The map can be
                // null when the first stored month is missing or any of the earlier ones is.
                if (!isExibirDlg()) {
                    contcorrente.setExibirDlg(false);
                    contcorrente.setMapaAnterior(recuperarContaCorrenteAnterior(mes, getId_orgao(), getId_exercicio()));
                }
                contcorrente.exportar();
                // A non-null isExibir() value, which the finally block sets back to null,
                // overrides exibirDlg before the accounting step and the registry step below read
                // it.
                if (this.isExibir() != null) {
                    this.setExibirDlg(this.isExibir());
                }
                // The accounting exporter receives the current-account exporter in its
                // constructor, so it must be built after contcorrente.exportar() has run.
                ExportarContasContabeis contcontabil = new ExportarContasContabeis(tipoBalancete, acesso, contcorrente, subver);
                contcontabil.log = log;
                contcontabil.mes = mes;
                contcontabil.relatorio = this.relatorio;
                contcontabil.transacao = this.transacao;
                contcontabil.validar = this.validar;
                ExportarContasContabeis.setId_exercicio(getId_exercicio());
                ExportarContasContabeis.setId_orgao(getId_orgao());
                contcontabil.caminho = this.caminho + nomeArquivo + "_" + tipoBalancete.toString().toLowerCase() + "_" + data + "_contabil.xml";
                fileContabil = new File(contcontabil.caminho);
                if (!isExibirDlg()) {
                    contcontabil.setExibirDlg(false);
                    contcontabil.setMapaAnterior(recuperarContaContabilAnterior(mes, getId_orgao(), getId_exercicio()));
                }
                contcontabil.exportar();

                // Both stay null unless the correction branches below run; acertoCont is later
                // used for reconstruirEntidadeAgregadora only inside the current-account branch,
                // where it has already been set.
                AcertoContabil acertoCont = null;
                AcertoCorrente acertoCorr = null;

                // Corrections, the cross-check, the reports and the registry file all happen only
                // outside validation mode.
                if (!validar) {
                    ArrayList<MovimentoMensal_> contAcerto;
                    Map<CodigoContabil_, MovimentoMensal_> mapaContabil;
                    // A non-null static "certo" result from the accounting exporter starts the
                    // accounting correction. It is built from the errado and certo movement lists,
                    // plus the document type and month taken from the certo descriptor.
                    if (ExportarContasContabeis.getCerto() != null) {
                        log.setAndamento("Efetuando acerto...");
                        acertoCont = new AcertoContabil(acesso, ExportarContasContabeis.getErrado().getMovimentoContabil(), ExportarContasContabeis.getCerto().getMovimentoContabil(), ExportarContasContabeis.getCerto().getDescritor().TipoDocumento, null, ExportarContasContabeis.getCerto().getDescritor().getMesExercicio(), getId_exercicio());
                        if (ExportarContasContabeis.getEntidadesIgnorar() != null) {
                            for (Integer ent : ExportarContasContabeis.getEntidadesIgnorar()) {
                                acertoCont.addEntidadeIgnorar(ent);
                            }
                        }
                        contAcerto = acertoCont.gerarCorrecao();
                        //soh usado para validar as contas correntes...
                        mapaContabil = new HashMap<CodigoContabil_, MovimentoMensal_>();
                        // The first movement of each accounting code is stored. Later movements
                        // with that code are passed to acumular with the stored one as first
                        // argument, so the map holds one entry per code even when the list has
                        // several.
                        for (MovimentoMensal_ mm : contAcerto) {
                            MovimentoMensal_ MM = mapaContabil.get(mm.getCodigoContabil());
                            if (MM != null) {
                                MovimentoMensal_.acumular(MM, mm, getId_exercicio(), subver);
                            } else {
                                mapaContabil.put(mm.getCodigoContabil(), mm);
                            }
                        }
                    } else {
                        // Leaving mapaContabil null here is what blocks the current-account
                        // correction below.
                        contAcerto = null;
                        mapaContabil = null;
                    }


                    // Sums the corrected current-account movements per accounting code, for the
                    // comparison against the accounting totals after saving.
                    Map<CodigoContabil_, MovimentoMensal_> mapaCorrente = new HashMap<CodigoContabil_, MovimentoMensal_>();
                    // A current-account correction needs the corrected accounting map. Without it,
                    // only an alert is shown (or printed to the console when the alert throws),
                    // and neither corrected file is saved or reported.
                    if (ExportarContasCorrentes.getCerto() != null) {
                        if (mapaContabil == null) {
                            String msg = "O acerto das contas correntes depende do acerto das contas contábeis.\nExportação cancelada.";
                            try {
                                Util.mensagemAlerta(msg);
                            } catch (Exception ex) {
                                System.out.println(msg);
                            }
                        } else {
                            log.setAndamento("Efetuando acerto...");
                            // Besides both current-account lists, AcertoCorrente receives the
                            // corrected accounting map and list, the certo descriptor's type and
                            // month, and the getAnularEmpenhos() flag.
                            acertoCorr = new AcertoCorrente(acesso, ExportarContasCorrentes.getErrado().getContasCorrentes(), ExportarContasCorrentes.getCerto().getContasCorrentes(), mapaContabil, contAcerto, ExportarContasCorrentes.getCerto().getDescritor().TipoDocumento, null, ExportarContasCorrentes.getCerto().getDescritor().getMesExercicio(), getId_exercicio(), ExportarContasCorrentes.getAnularEmpenhos());
                            if (ExportarContasCorrentes.getEntidadesIgnorar() != null) {
                                for (Integer ent : ExportarContasCorrentes.getEntidadesIgnorar()) {
                                    acertoCorr.addEntidadeIgnorar(ent);
                                }
                            }
                            // The corrected list replaces both certo's accounts and contcorrente's
                            // accounts, so the registry export below works from the corrected
                            // accounts.
                            DetalheMovimentoMensal_ balcorr = ExportarContasCorrentes.getCerto();
                            balcorr.setContasCorrentes(acertoCorr.gerarCorrecao());
                            contcorrente.setContasCorrentes(balcorr.getContasCorrentes());
							// Same fold as the accounting map: the first movement per code is
							// stored and later ones are accumulated into it.
							for(ContaCorrente cc : balcorr.getContasCorrentes())
							{
								MovimentoMensal_ mm = mapaCorrente.get(cc.getCodigoContabil());
								if(mm == null)
									mapaCorrente.put(cc.getCodigoContabil(), cc.getMovimentoMensal());
								else
									MovimentoMensal_.acumular(mm, cc.getMovimentoMensal(), getId_exercicio(), subver);
							}
                            // Saving is skipped when the log already holds a critical problem. A
                            // FileNotFoundException is reported through Util.erro, or as a stack
                            // trace if that throws, while other exceptions leave the method. The
                            // last argument says whether a previous-period map was supplied.
                            try {
                                if (!log.haProblemaCritico()) {
                                    ExportarContasCorrentes.salvar(balcorr, contcorrente.caminho, log, contcorrente.getMapaAnterior() != null);
                                }
                            } catch (FileNotFoundException ex) {
                                try {
                                    Util.erro("Falha ao salvar acerto.", ex);
                                } catch (Exception ex_) {                                    
                                    ex.printStackTrace();
                                }
                            }

                            // The corrected list becomes certo's movement list, and for
                            // non-isolated documents reconstruirEntidadeAgregadora then works on
                            // that same list.
                            BalanceteContabilGeral_ balcont = ExportarContasContabeis.getCerto();
                            balcont.setMovimentoContabil(contAcerto);
                            // Only non-isolated documents (TipoDocumento without "ISOLADO") have
                            // the aggregating entity rebuilt; the per-account map is built again
                            // from the changed list after saving.
                            boolean isolado = balcont.getDescritor().TipoDocumento.indexOf("ISOLADO") != -1;
                            if (!isolado) {
                                acertoCont.reconstruirEntidadeAgregadora(balcont.getMovimentoContabil(), getId_exercicio(), subver);
                            }
                            // Follows the same rule as the current-account save: skipped on a
                            // critical problem, with FileNotFoundException reported and not
                            // rethrown.
                            try {
                                if (!log.haProblemaCritico()) {
                                    ExportarContasContabeis.salvar(balcont, contcontabil.caminho, log);
                                }
                            } catch (FileNotFoundException ex) {
                                try {
                                    Util.erro("Falha ao salvar acerto.", ex);
                                } catch (Exception ex_) {
                                    ex.printStackTrace();
                                }
                            }
                            
                            mapaContabil.clear();
							for (MovimentoMensal_ mm : contAcerto) {
								// The first entry of each code already holds the merged total.
								MovimentoMensal_ MM = mapaContabil.get(mm.getCodigoContabil());
								if (MM == null) {
									mapaContabil.put(mm.getCodigoContabil(), mm);
								}
							}
                            // checa os valores das contas correntes...
                            for(CodigoContabil_ cod : mapaCorrente.keySet())
                            {
                                // Every code summed from current accounts must exist in the
                                // accounting map and pass valoresEquivalemMes, or else a Critico
                                // item is logged. These items arrive after both files were already
                                // saved.
                                MovimentoMensal_ mc = mapaCorrente.get(cod);
                                MovimentoMensal_ mm = mapaContabil.get(cod);
                                if(mm == null)
                                {
                                    log.addLogItem("Contas correntes", "Conta corrente não localizada no balancete contábil.",
                                            "Conta: "+cod.getContaContabil()+"; Entidade: "+cod.getEntidadeCtb(),
                                            TipoItemLog.Critico);
                                }
                                else if(!ExportarContasContabeis.valoresEquivalemMes(mc, mm))
                                {
                                    log.addLogItem("Saldo corrente x contábil", "O valor do somatório das contas correntes não equivale com o valor exportado no balancete contábil."
                                            , "Conta: "+mm.getCodigoContabil().getContaContabil() + "; Entidade: "+mm.getCodigoContabil().getEntidadeCtb(), TipoItemLog.Critico);
                                }
                            }
                            // Reports are emitted only when relatorio is set, the accounting one
                            // before the current-account one, both with the corrected documents.
                            if (relatorio) {
                                ExportarContasContabeis.emitir(acesso, acesso.getEddyConexao(), balcont);
                            }
                            if (relatorio) {
                                ExportarContasCorrentes.emitir(acesso, acesso.getEddyConexao(), balcorr);
                            }
                        }
                        System.gc();
                    }



                    // Only one organ is added, so the loop writes one registry file; its name
                    // reuses id_siafi but takes the tribunal from the entry.
                    java.util.List<Orgao> orgaos = new java.util.Vector<Orgao>(5);
                    orgaos.add(new Orgao(id_tribunal, getId_orgao()));
                    // The registry export runs only when the current-account exporter holds
                    // accounts; after a correction these are the corrected accounts set above.
                    if (contcorrente.getContasCorrentes() != null) {
                        for (Orgao orgao : orgaos) {
                            nomeArquivo = "/" + id_siafi + "_" + orgao.id_tribunal + "_ano" + getId_exercicio() + "_mes" + Util.formatarDecimal("00", mes);
                            syriria.cadastroscontabeis.ExportarCadastrosContabeis cadcontabil = new syriria.cadastroscontabeis.ExportarCadastrosContabeis(true, contcorrente.getContasCorrentes(), orgao.id_orgao);
                            cadcontabil.log = log;
                            cadcontabil.mes = mes;
                            cadcontabil.relatorio = this.relatorio;
                            cadcontabil.transacao = this.transacao;
                            cadcontabil.validar = this.validar;
                            cadcontabil.exibirDlg = isExibirDlg();
                            // The registry name always uses "_isolado_", whatever tipoBalancete
                            // is, and reuses the run's shared timestamp.
                            cadcontabil.caminho = this.caminho + nomeArquivo + "_isolado_" + data + "_cadastro.xml";
                            cadcontabil.classLoader = getClassLoader();
                            fileCadastro = new File(cadcontabil.caminho);
                            cadcontabil.exportar();
                        }
                    }

                }
            }
        } finally { ///aqui reseto tudo.
            // Clears the static certo, errado and ignored-entity values so the next run, even
            // through another instance, does not apply this run's corrections. It also restores
            // the dialog defaults.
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
     * Builds a map keyed by getIdCorrente from stored "SYRIRIA - CONTA CORRENTE ISOL" documents
     * for the period before mes. It returns null when a needed document is missing, and when ids
     * repeat the last account read wins.
     */
    private Map<String, ContaCorrente> recuperarContaCorrenteAnterior(int mes, String id_orgao, int id_exercicio) {
        // January reads only the previous exercise's month-14 document; every other month
        // accumulates months 1 through mes-1 of the same exercise.
        if (mes == 1) { //se for janeiro provavelmente usará o balancete de encerrametno anterior, se este não existir não existirá outro na base...
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where "
                    + "DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CORRENTE ISOL") + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + (id_exercicio - 1) + " and MES_REFERENCIA = 14 and ARMAZENADO = 'S'";
            Vector<Object[]> v = acesso.getVector(sql);
            if (v.isEmpty()) {
                return null;
            }
            // Column 1 holds the document bytes and column 0 a flag, where "S" means compressed. A
            // decompression IOException is rethrown unchecked, and the bytes are turned into text
            // with the platform default charset.
            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            if (Util.extrairStr(v.get(0)[0]).equals("S")) { //compactado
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
            // The XStream setup receives Global.exercicio, not the id_exercicio parameter used in
            // the query.
            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
            Map mapaContasCorrentesAnterior = new HashMap<String, ContaCorrente>(balancete.getContasCorrentes().size());
            for (ContaCorrente cc : balancete.getContasCorrentes()) {
                mapaContasCorrentesAnterior.put(cc.getIdCorrente(), cc);
            }
            System.gc();
            return mapaContasCorrentesAnterior;
        } else {
            // The array has mes slots but only indexes 0 to mes-2 are filled. For mes 4, months 1,
            // 2 and 3 land in meses[0..2], meses[3] stays null and getAcumulado gets the range 1
            // to 3.
            DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[mes];
            for (int m = 1; m < mes; m++) {
                String sql = "select COMPACTADO, DOCUMENTO, MES_REFERENCIA from CONTABIL_TRIBUNAL_ARQUIVO where "
                        + "DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CORRENTE ISOL") + " and ARMAZENADO = 'S' "
                        + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio
                        + " and MES_REFERENCIA = " + m + "";
                // Each month's query is printed to standard output before it runs.
                System.out.println(sql);
                Vector<Object[]> v = acesso.getVector(sql);
                // A single missing month returns null for the whole period, so any earlier months
                // already read are discarded.
                if (v.isEmpty()) {////recomendado para se não achar o balancete do mês anterior, já retornar null.
                    return null;
                }

                byte[] data = (byte[]) v.get(0)[1];
                String xml;
                if (Util.extrairStr(v.get(0)[0]).equals("S")) { //compactado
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
            // The months are combined into one document by ArquivoAnteriorAcumulado.getAcumulado,
            // and the map is then keyed by getIdCorrente as in the January branch.
            DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, mes - 1);
            Map mapaContasCorrentesAnterior = new HashMap<String, ContaCorrente>(balancete.getContasCorrentes().size());
            for (ContaCorrente cc : balancete.getContasCorrentes()) {
                mapaContasCorrentesAnterior.put(cc.getIdCorrente(), cc);
            }
            return mapaContasCorrentesAnterior;
        }
    }

    @Override
    public boolean suportaExibirDlgContaContabil() {
        return true;
    }

    /**
     * Mirrors the current-account loader for "SYRIRIA - CONTA CONTABIL ISOL" documents. The result
     * is keyed by CodigoContabil_, and null is returned when a needed month is missing.
     */
    private Map<CodigoContabil_, MovimentoMensal_> recuperarContaContabilAnterior(int mes, String id_orgao, int id_exercicio) {
        if (mes == 1) { //se for janeiro provavelmente usará o balancete de encerrametno anterior, se este não existir não existirá outro na base...
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where "
                    + "DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CONTABIL ISOL") + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + (id_exercicio - 1) + " and MES_REFERENCIA = 14 and ARMAZENADO = 'S'";
            Vector<Object[]> v = acesso.getVector(sql);
            if (v.isEmpty()) {
                return null;
            }
            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            if (Util.extrairStr(v.get(0)[0]).equals("S")) { //compactado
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
            // This XStream setup receives 0 where the current-account loader passes
            // Global.exercicio.
            ExportarContasContabeis.prepararXStream(xstream, null, 0);
            BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
            // When codes repeat, the last movement read wins.
            Map mapaContasContabeisAnterior = new HashMap<CodigoContabil_, MovimentoMensal_>(balancete.getMovimentoContabil().size());
            for (MovimentoMensal_ mm : balancete.getMovimentoContabil()) {
                mapaContasContabeisAnterior.put(mm.getCodigoContabil(), mm);
            }
            System.gc();
            return mapaContasContabeisAnterior;
        } else {
            // Uses the same indexing as the current-account loader: slots 0 to mes-2 hold months 1
            // to mes-1 and the last slot stays null.
            BalanceteContabilGeral_[] meses = new BalanceteContabilGeral_[mes];
            for (int m = 1; m < mes; m++) {
                String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where "
                        + "DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CONTABIL ISOL") + " and ARMAZENADO = 'S' "
                        + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio
                        + " and MES_REFERENCIA = " + m;
                Vector<Object[]> v = acesso.getVector(sql);
                // A gap in the stored months discards everything read so far and returns null.
                if (v.isEmpty()) {////recomendado para se não achar o balancete do mês anterior, já retornar null.
                    return null;
                }

                byte[] data = (byte[]) v.get(0)[1];
                String xml;
                if (Util.extrairStr(v.get(0)[0]).equals("S")) { //compactado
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
            BalanceteContabilGeral_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, mes - 1);
            Map mapaContasContabeisAnterior = new HashMap<CodigoContabil_, MovimentoMensal_>(balancete.getMovimentoContabil().size());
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
		// The switch covers the three listed types; for isolado the result is "Balancetes mensais
		// isolado (ver. 2012B)".
		switch(tipoBalancete){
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
        return "Balancetes mensais "+extra+" (ver. 2012B)";
    }

    /**
     * These getters return null before the first exportar() and keep the last run's paths
     * afterwards, because the finally block does not clear them.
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
