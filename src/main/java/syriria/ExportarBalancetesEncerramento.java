/*
 * Exports the closing-period balance sheets for month 13 or 14. It runs the current-account
 * exporter first and then the ledger-account exporter, and both receive this exporter's log,
 * transaction and flags plus file names built from the SIAFI id, tribunal number, year, balance
 * type and a timestamp. When not validating, it reads the right and wrong results those exporters
 * leave in static fields, builds correction movements, drops current accounts that do not belong
 * in the file, saves both XML files again and can emit reports. Order matters: the ledger exporter
 * is given the current-account exporter, and the current-account correction needs the ledger
 * correction map. A register file is then exported for the organ from the current accounts held by
 * contcorrente.
 */
package syriria;

import syriria.acerto.AcertoContabil;
import syriria.acerto.AcertoCorrente;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Exporta balancete de encerramento, para os meses 13 ou 14.
 */
public class ExportarBalancetesEncerramento extends ExportarSyririaAbstrato
{

    private Acesso acesso;
    private TipoBalancete tipoBalancete;
    /**
     * Closing month, checked in the constructor to be 13 or 14. It is used as the month of every
     * sub-exporter, in the file names and in the filtering rules.
     */
    private int mesEncerramento;

    /**
     * Construtor.
     * @param acesso
     * @param tipoBalancete
     * @param mes Indica o mês. Deve ser 13 ou 14!
     */
    public ExportarBalancetesEncerramento(Acesso acesso, TipoBalancete tipoBalancete, int mes)
    {
        this.acesso = acesso;
        this.tipoBalancete = tipoBalancete;
        this.mesEncerramento = mes;

        // The check runs in the constructor, so an exporter with any other month is never handed
        // out.
        if(mes != 13 && mes != 14)
            throw new IllegalArgumentException("O mês deve ser 13 ou 14!");
    }

    @Override
    public boolean suportaValidar()
    {
        return false;
    }

    @Override
    public boolean suportaRelatorio()
    {
        return true;
    }

    @Override
    public boolean suportaMes()
    {
        return false;
    }

    /**
     * Pairs a tribunal number with an organ id. exportar writes one register file per entry.
     */
    private class Orgao
    {
        int id_tribunal;
        String id_orgao;

        public Orgao(int id_tribunal, String id_orgao)
        {
            this.id_tribunal = id_tribunal;
            this.id_orgao = id_orgao;
        }
        
    }
    
    @Override
    public void exportar()
    {
        // Reads the SIAFI id and tribunal number of the current organ. Only the first row is used,
        // and if no row exists v.get(0) throws before anything is exported.
        String sql = "select ID_SIAFI, ID_TRIBUNAL from " +
                "CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);

        String id_siafi = v.get(0)[0].toString();
        int id_tribunal = Util.extrairInteiro(v.get(0)[1]);
        
        // Base of the output names. For example, SIAFI id 123, tribunal 4 and year 2012 give
        // "/123_4_ano2012".
        String nomeArquivo = "/" + id_siafi + "_" + id_tribunal + "_ano" + Global.exercicio;
        
        // Minute-resolution timestamp shared by both balance files and the register file, so all
        // files from one run carry the same stamp.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String data = sdf.format( new Date() );

        //Exportar contas correntes:
        ExportarContasCorrentes contcorrente = new ExportarContasCorrentes(acesso, tipoBalancete, "A");
        contcorrente.log = this.log;
        contcorrente.mes = this.mesEncerramento;
        contcorrente.relatorio = this.relatorio;
        contcorrente.transacao = this.transacao;
        contcorrente.validar = this.validar;
        // The name appends the lower-cased balance type, the timestamp and
        // "_corrente_encerramento_mes" plus the month, for example "..._mes13.xml".
        contcorrente.caminho = this.caminho + nomeArquivo
                + "_" + tipoBalancete.toString().toLowerCase() + "_" + data + "_corrente_encerramento_mes" +
                mesEncerramento + ".xml";
        // The year is set through a static setter before exporting, so it applies to the class as
        // a whole, not only to this instance.
        ExportarContasCorrentes.setId_exercicio(Global.exercicio);
        contcorrente.exportar();

        //Exportar contas contábeis:
        ExportarContasContabeis contcontabil = new ExportarContasContabeis(tipoBalancete, acesso, contcorrente, "A");
        // The ledger exporter is built with the current-account exporter after that exporter has
        // run, which is why current accounts are exported first.
        contcontabil.log = this.log;
        contcontabil.mes = this.mesEncerramento;
        contcontabil.relatorio = relatorio;
        contcontabil.transacao = transacao;
        contcontabil.validar = validar;
        ExportarContasContabeis.setId_exercicio(Global.exercicio);
        contcontabil.caminho = this.caminho + nomeArquivo +
                "_" + tipoBalancete.toString().toLowerCase() + "_" + data + "_contabil_encerramento_mes" +
                mesEncerramento + ".xml";
        contcontabil.exportar();

        // Both stay null unless the matching correction below runs.
        AcertoContabil acertoCont = null;
        AcertoCorrente acertoCorr = null;
        
        //Se não for validar, realizar o acerto:
        if(!validar)
        {
            //Acerto da conta contábil:
            ArrayList<MovimentoMensal_> contAcerto;
            // Correction movements keyed by ledger code. It stays null when no right ledger result
            // exists, and that later blocks the current-account correction.
            Map<CodigoContabil_, MovimentoMensal_> mapaContabil;
            // getCerto and getErrado are static results left behind by contcontabil.exportar(). A
            // non-null right result starts the ledger correction.
            if(ExportarContasContabeis.getCerto() != null)
            {
                log.setAndamento("Efetuando acerto...");
                // The correction compares the wrong movements with the right ones, using the right
                // result's document type and month. The log is passed only from 2011 on; earlier
                // years get null.
                acertoCont = new AcertoContabil(acesso, ExportarContasContabeis.getErrado().getMovimentoContabil(),
                    ExportarContasContabeis.getCerto().getMovimentoContabil(),
                    ExportarContasContabeis.getCerto().getDescritor().TipoDocumento, 
                    (Global.exercicio >= 2011 ? log : null),
                    ExportarContasContabeis.getCerto().getDescritor().getMesExercicio(),
                    Global.exercicio);

                // Entities the exporter marked to be ignored are excluded from the correction.
                if(ExportarContasContabeis.getEntidadesIgnorar() != null)
                    for(Integer ent : ExportarContasContabeis.getEntidadesIgnorar())
                        acertoCont.addEntidadeIgnorar(ent);
                    

                contAcerto = acertoCont.gerarCorrecao();

                //Popular rapidamente o mapa dos movimentos contábeis:
                //Mas estes mapas só serão usados caso haja acerto de contas correntes.
                mapaContabil = new HashMap<>();
                // Movements that share a ledger code are accumulated into the first one seen, so
                // the map holds one entry per code. For example, three movements for one code
                // leave a single entry holding all three.
                for(MovimentoMensal_ mm : contAcerto)
                {
                    MovimentoMensal_ MM = mapaContabil.get(mm.getCodigoContabil());
                    if(MM != null)
                        MovimentoMensal_.acumular(MM, mm, Global.exercicio, "A");
                    else
                        mapaContabil.put(mm.getCodigoContabil(), mm);
                }
            }
            else
            {
                contAcerto = null;
                mapaContabil = null;
            }
    
            // The current-account correction runs only when the exporter left a right result, and
            // it also needs mapaContabil from the ledger step.
            if(ExportarContasCorrentes.getCerto() != null)
            {
                //Sem acerto contábil não é possível acertar as contas correntes:
                if(mapaContabil == null)
                    Util.mensagemAlerta("O acerto das contas correntes depende do acerto "
                                    + "das contas contábeis.\nAcerto não efetuado.");
                else
                {
                    log.setAndamento("Efetuando acerto...");
                    // Besides the wrong and right accounts, the correction receives the ledger map
                    // and list, the document type, the month, the year and the flag for cancelling
                    // commitments.
                    acertoCorr = new AcertoCorrente(acesso, ExportarContasCorrentes.getErrado().getContasCorrentes(),
                        ExportarContasCorrentes.getCerto().getContasCorrentes(),
                        mapaContabil, contAcerto,
                        ExportarContasCorrentes.getCerto().getDescritor().TipoDocumento,
                        (Global.exercicio >= 2011 ? log : null),
                        ExportarContasCorrentes.getCerto().getDescritor().getMesExercicio(),
                        Global.exercicio,
                        ExportarContasCorrentes.getAnularEmpenhos());

                    DetalheMovimentoMensal_ balcorr = ExportarContasCorrentes.getCerto();

                    if(ExportarContasCorrentes.getEntidadesIgnorar() != null)
                        for(Integer ent : ExportarContasCorrentes.getEntidadesIgnorar())
                            acertoCorr.addEntidadeIgnorar(ent);

                    // The corrected list replaces the accounts of the right result, which is then
                    // filtered and saved.
                    balcorr.setContasCorrentes( acertoCorr.gerarCorrecao() );
                    //Como o balancete de conta corrente sofreu acerto, deve-se retirar as linhas
                    //inválidas.

                    //Remover contas que não pertencem a este arquivo:
                    boolean consolidado = balcorr.getDescritor().TipoDocumento.indexOf("CONSOLIDADO") != -1;
                    // Allowed ledger accounts for consolidated files, for month-14 consolidated
                    // files and for month-14 isolated files, all for the current year.
                    Set<String> contasConsolidado = ExportarContasCorrentes.getContasConsolidado(Global.exercicio);
                    Set<String> contasMes14Con    = ExportarContasCorrentes.getContasMes14Consolidado(Global.exercicio);
                    Set<String> contasMes14Iso    = ExportarContasCorrentes.getContasMes14Isolado(Global.exercicio);

                    // Filtering runs for consolidated files in either month and for month 14; an
                    // isolated month-13 file keeps every corrected account.
                    if(consolidado || mesEncerramento == 14)
                    {
                        //Caso seja um relatório consolidado qualquer mês ou isolado mes 14:
                        int numRemover = 0;
                        // Rejected entries are set to null in place and counted, then compacted
                        // into a new list, so nothing is removed from the list while it is being
                        // looped over.
                        for(int i=0; i < balcorr.getContasCorrentes().size(); i++)
                        {
                            // Drop rules: in month 13 (which here implies consolidated) drop
                            // accounts outside the consolidated set; in consolidated month 14 drop
                            // accounts outside the month-14 consolidated set unless the ledger
                            // account starts with 1931302; in isolated month 14 drop accounts
                            // outside the month-14 isolated set. Null entries are skipped.
                            ContaCorrente cc = balcorr.getContasCorrentes().get(i);

                            //Remover se a conta contábil não pertencer ao arquivo OU
                            //Remover se for encerramento e não pertencer ao arquivo OU
                            //Remover se for isolado mês 14 e não pertencer ao arquivo:
                            if( cc == null ) ;
                            else if(
                                    (!contasConsolidado.contains(cc.getContaContabil())
                                           && mesEncerramento <= 13)
                                            //Ou se não pertencer às contas do mês 14, exceto as 1931302...:
                            ||  (consolidado && mesEncerramento == 14
                                        && (!contasMes14Con.contains(cc.getContaContabil()) && !cc.getContaContabil().substring(0,7).equals("1931302") ))
                            || (!consolidado && mesEncerramento == 14
                                        && (!contasMes14Iso.contains(cc.getContaContabil())) ))
                            {
                                balcorr.getContasCorrentes().set(i, null);
                                numRemover++;
                            }
                        }

                        System.gc();

                        //Remover os null da lista:
                        ArrayList<ContaCorrente> ccs = new ArrayList<>(balcorr.getContasCorrentes().size()-numRemover);
                        // The new list is pre-sized to size minus numRemover, which matches the
                        // number of non-null entries copied into it.
                        for(ContaCorrente cc : balcorr.getContasCorrentes())
                            if(cc != null)
                                ccs.add(cc);

                        balcorr.setContasCorrentes(ccs);

                        System.gc();
                    }

                    //Salvar o arquivo de contas corrente:
                    contcorrente.setContasCorrentes(balcorr.getContasCorrentes());
                    // contcorrente now holds the filtered list, and the register export at the end
                    // reads it from there.
                    try
                    {
                        //Não regerar se o mês for 14 ou se não houver mapa anterior.
                        ExportarContasCorrentes.salvar(balcorr, contcorrente.caminho,
                                log, contcorrente.getMapaAnterior() != null
                                    && mesEncerramento != 14);
                    }
                    catch(FileNotFoundException ex)
                    {
                        // A failed save is reported and the method goes on to the ledger file.
                        Util.erro("Falha ao salvar acerto.", ex);
                    }

                    // The right ledger result receives the corrected movement list itself, whose
                    // entries may have been accumulated into while the map was built.
                    BalanceteContabilGeral_ balcont = ExportarContasContabeis.getCerto();
                    balcont.setMovimentoContabil(contAcerto);

                    //Não fazer no relatório isolado!
                    boolean isolado = balcont.getDescritor().TipoDocumento.indexOf("ISOLADO") != -1;
                    if(!isolado)
                    {
                        AcertoContabil contabil1 = acertoCont;
                        //Reconstrução de agregadora, se necessário:
                        AcertoContabil.reconstruirEntidadeAgregadora(balcont.getMovimentoContabil(),
                                Global.exercicio, "A");
                    }

                    try
                    {
                        // Saved after any aggregating-entity reconstruction, so the file reflects
                        // it.
                        ExportarContasContabeis.salvar(balcont, contcontabil.caminho, log);
                    }
                    catch(FileNotFoundException ex)
                    {
                        Util.erro("Falha ao salvar acerto.", ex);
                    }

                    if (relatorio) {
                        // Reports are emitted only when requested, the ledger first and then the
                        // current accounts, both from the corrected results.
                        ExportarContasContabeis.emitir(acesso, acesso.getEddyConexao(), balcont);
                    }
                    if (relatorio) {
                        ExportarContasCorrentes.emitir(acesso, acesso.getEddyConexao(), balcorr);
                    }
                }

                // The static results are cleared so a later export does not reuse them. This
                // happens only when a right current-account result existed.
                ExportarContasCorrentes.setCerto(null);
                ExportarContasCorrentes.setErrado(null);
                ExportarContasContabeis.setCerto(null);
                ExportarContasContabeis.setErrado(null);

                System.gc();
            }
        }
        
        //Exportar cadastro contábil para cada órgão:
        List<Orgao> orgaos = new Vector<>(5);
        // The list holds only the current organ, so exactly one register file is written.
        orgaos.add(new Orgao(id_tribunal, Global.Orgao.id));

        for(Orgao orgao : orgaos)
        {
            // For example, SIAFI id 123, tribunal 4, year 2012 and month 14 give
            // "/123_4_ano2012_mes14", to which "_isolado_", the timestamp and "_cadastro.xml" are
            // appended.
            nomeArquivo = "/" + id_siafi + "_" + orgao.id_tribunal + "_ano" + Global.exercicio +
                    "_mes" + mesEncerramento;
            
            // Takes contcorrente's accounts, which are the filtered ones when the current-account
            // correction ran.
            syriria.cadastroscontabeis.ExportarCadastrosContabeis cadcontabil
                    = new syriria.cadastroscontabeis.ExportarCadastrosContabeis(true,
                    contcorrente.getContasCorrentes(), orgao.id_orgao);

            cadcontabil.log = this.log;
            cadcontabil.mes = this.mesEncerramento;
            cadcontabil.relatorio = this.relatorio;
            cadcontabil.transacao = this.transacao;
            cadcontabil.validar = this.validar;
            
            // The register name always contains "isolado", whatever the balance type.
            cadcontabil.caminho = this.caminho + nomeArquivo
                    + "_isolado_" + data + "_cadastro.xml";

            cadcontabil.exportar();
        }
    }

    @Override
    public boolean isCaminhoPasta() { return true; }

    @Override
    public String getDescricao()
    {
        String extra = null;
        // Maps the balance type to the word shown in the description.
        switch(tipoBalancete)
        {
            case consolidado:
                extra = "consolidado";
                break;
            case isolado:
                extra = "isolado";
                break;
            case conjunto:
                extra = "conjunto";
        }

        // For example, month 14 consolidated in 2012 gives "Balancetes encerramento - mês 14
        // consolidado (ver. 2012A)".
        return "Balancetes encerramento - mês " + mesEncerramento
            + " " + extra + " (ver. " + Global.exercicio + "A)";
    }
    
}
